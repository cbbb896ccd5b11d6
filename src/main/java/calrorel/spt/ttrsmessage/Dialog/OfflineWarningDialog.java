/*
 * Builds an unshown dialog with the offline warning message and one OK button.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import calrorel.spt.ttrsmessage.R;

public class OfflineWarningDialog {

    public interface Listener {
        void onOkClick();
    }

    public static AlertDialog create(Context context, Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.offline_warning_message));
        // OK dismisses the dialog, then calls the listener.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            listener.onOkClick();
        });

        return builder.create();
    }
}
