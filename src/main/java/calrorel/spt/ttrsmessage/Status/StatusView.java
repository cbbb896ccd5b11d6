/*
 * What the presenter needs from the status fragment: a context, a setter for the status line, and
 * a way to open the location chooser.
 */
package calrorel.spt.ttrsmessage.Status;

import android.content.Context;

public interface StatusView {
    Context getContext();

    void setStatusText(String text);

    void startLocationChooserActivity();
}
