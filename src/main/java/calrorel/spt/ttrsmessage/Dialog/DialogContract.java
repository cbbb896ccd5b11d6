/*
 * Declares two dialog operations: a logout confirmation that reports a result or a cancel, and a
 * cancel-send-message prompt that reports only an OK, each through its own nested listener.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.app.Activity;
import android.content.Context;

public interface DialogContract {

    void alertLogout(Context context, alertLogoutListener listener);

    interface alertLogoutListener {
        void resultLogout();

        void cancel();
    }

    void dialogCancelSendMessage(Activity activity, dialogCancelSendMessageListener listener);

    interface dialogCancelSendMessageListener {
        void ok();
    }
}
