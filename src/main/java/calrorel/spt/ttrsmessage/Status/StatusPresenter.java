/*
 * Presenter calls for the status bar. init and removeListener pair with resume and pause,
 * onClickStatusBar opens the chooser, and onChooseLocation applies a picked place.
 */
package calrorel.spt.ttrsmessage.Status;

import th.or.calrorel.userlocationmanager.Models.Location;

public interface StatusPresenter {

    void init();

    void removeListener();

    void onClickStatusBar();

    void onChooseLocation(Location location);
}
