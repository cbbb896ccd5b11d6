/*
 * Holds an upload-progress dialog with separate image and video progress sections and sending,
 * success and failure panels. The caller drives it by toggling these sections and pushing progress
 * values. Button clicks are only passed on to the listener; none of them closes the dialog, so the
 * caller has to call dismiss.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import calrorel.spt.ttrsmessage.R;

import timber.log.Timber;

public class UploadingDialog {
    private Context mContext;
    private AlertDialog dialog;
    private UploadingDialogListener mListener;
    private ProgressBar imageUploadPgb;
    private ProgressBar vdoUploadPgb;
    private View uploadOkContainer;
    private View okBtn;
    private View uploadNotOkContainer;
    private View resendBtn;
    private View cancelBtn;
    private View sendingContainer;
    private View imageUploadContainer;
    private TextView imageUploadPercentTv;
    private View vdoUploadContainer;
    private TextView vdoUploadPercentTv;

    public interface UploadingDialogListener {
        void onResendButtonClick();
        void onCancelButtonClick();
        void onOkButtonClick();
    }

    /**
     * Builds the dialog but does not show it; call show.
     */
    public UploadingDialog(Context context, UploadingDialogListener listener) {
        mContext = context;
        mListener = listener;
        init();
    }

    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The context must be an AppCompatActivity, or this cast throws.
        LayoutInflater inflater = ((AppCompatActivity) mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_uploading, null);

        imageUploadPgb = view.findViewById(R.id.image_upload_pgb);
        vdoUploadPgb = view.findViewById(R.id.vdo_upload_pgb);

        uploadOkContainer = view.findViewById(R.id.upload_ok_ll);
        okBtn = view.findViewById(R.id.ok_btn);

        uploadNotOkContainer = view.findViewById(R.id.upload_not_ok_ll);
        resendBtn = view.findViewById(R.id.resend_btn);
        cancelBtn = view.findViewById(R.id.cancel_btn);
        sendingContainer = view.findViewById(R.id.sending_ll);

        imageUploadContainer = view.findViewById(R.id.image_upload_ll);
        imageUploadPercentTv = view.findViewById(R.id.image_upload_percent_tv);
        vdoUploadContainer = view.findViewById(R.id.vdo_upload_ll);
        vdoUploadPercentTv = view.findViewById(R.id.vdo_upload_percent_tv);

        builder.setView(view);
        dialog = builder.create();
        // The OK, resend and cancel buttons only call back. Hiding or closing the dialog is left
        // to the listener.
        okBtn.setOnClickListener(v -> mListener.onOkButtonClick());

        resendBtn.setOnClickListener(v -> mListener.onResendButtonClick());

        cancelBtn.setOnClickListener(v -> mListener.onCancelButtonClick());
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The label shows the raw value followed by "/100%". For example, 40 shows "40/100%", so
     * callers are expected to pass values from 0 to 100.
     */
    public void setUploadImageProgress(int progress) {
        Timber.d("setUploadImageProgress: %s", progress);
        imageUploadPgb.setProgress(progress);
        imageUploadPercentTv.setText(progress+"/100%");
    }

    public void setUploadVdoProgress(int progress) {
        vdoUploadPgb.setProgress(progress);
        vdoUploadPercentTv.setText(progress+"/100%");
    }

    public void hideImageUpload() {
        imageUploadContainer.setVisibility(View.GONE);
    }

    public void showImageUpload() {
        imageUploadContainer.setVisibility(View.VISIBLE);
    }

    public void showSending() {
        sendingContainer.setVisibility(View.VISIBLE);
    }

    public void hideSending() {
        sendingContainer.setVisibility(View.GONE);
    }

    public void showVdoUpload() {
        vdoUploadContainer.setVisibility(View.VISIBLE);
    }

    public void hideVdoUpload() {
        vdoUploadContainer.setVisibility(View.GONE);
    }

    /**
     * This only makes the success panel visible. The sending and progress sections stay as they
     * are unless the caller hides them.
     */
    public void showUploadComplete() {
        uploadOkContainer.setVisibility(View.VISIBLE);
    }

    public void showUploadFail() {
        uploadNotOkContainer.setVisibility(View.VISIBLE);
    }

    public void hideUploadFail() {
        uploadNotOkContainer.setVisibility(View.GONE);
    }

    public void showResendButton() {
        resendBtn.setVisibility(View.VISIBLE);
    }

    public void hideResendButton() {
        resendBtn.setVisibility(View.GONE);
    }

    public void hideCancelButton() {
        cancelBtn.setVisibility(View.GONE);
    }
}
