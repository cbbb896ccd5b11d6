/*
 * Calls the fragment makes: init fills the list, and onItemClick handles a tapped row by its
 * position.
 */
package calrorel.spt.ttrsmessage.SpeedDial;

public interface SpeedDialPresenter {

    void init();

    void onItemClick(int position);
}
