package calrorel.spt.ttrsmessage.Dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import calrorel.spt.ttrsmessage.R;

/**
 * Builds and shows the logout and discard-draft confirmations; each listener runs only on the
 * confirming button.
 */
public class DialogManager implements DialogContract {

    @Override
    public void alertLogout(Context context, alertLogoutListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.confermLogout));
        // This button only calls the listener, because an AlertDialog button already closes the
        // dialog.
        builder.setPositiveButton(context.getString(R.string.logout), (dialogInterface, i) -> listener.resultLogout());
        // Unlike the discard prompt, cancelling here also reports back, so the caller can react to
        // a refused logout.
        builder.setNegativeButton(context.getString(R.string.cancel), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            listener.cancel();
        });
        builder.create().show();
    }

    /**
     * Asks whether to discard the message being written; cancel only closes the prompt, so the
     * draft stays.
     */
    @Override
    public void dialogCancelSendMessage(Activity activity, dialogCancelSendMessageListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.confirm_cancel_send_message));
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            listener.ok();
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.create().show();
    }
}
