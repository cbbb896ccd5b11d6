/*
 * Builds a dialog that asks the user to confirm the mobile number on record, or to edit it and
 * send the change through ApiClient. create inflates the layout, keeps its views in instance
 * fields and wires up the buttons. The private handlers then switch which container is visible:
 * confirm, edit, loading, success or failure. Confirming, or finishing a successful update, saves
 * the user through PreferUser and calls Listener.onClickCorrect. getInstance must be called before
 * create, because create uses the static context that getInstance stores.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin.DataStatusUpdateMobileOrEmailDao;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;

public class ConfirmMobileNumberDialog {
    /**
     * Static, so each getInstance call replaces it; inflation, the keyboard service and toasts all
     * use the context from the latest call.
     */
    private static Context mContext;
    private static ConfirmMobileNumberDialog instance;
    private TextView mobileTv;
    private TextView usernameTv;
    private EditText mobileEdt;
    private View correctContainer;
    private View updateContainer;
    private View loadingContainer;
    private View updateSuccessContainer;
    private View updateFailContainer;
    private View retryBtn;
    private View cancelBtn;
    private View updateSuccessBtn;

    public static ConfirmMobileNumberDialog getInstance(Context context) {
        mContext = context;
        // A fresh object is made on every call, so the view fields of an earlier dialog are never
        // reused.
        instance = new ConfirmMobileNumberDialog();
        return instance;
    }

    public AlertDialog create(final User user, final Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_confirm_mobile_number, null);
        builder.setView(view);
        usernameTv = view.findViewById(R.id.dialog_confirm_login_username_tv);
        usernameTv.setText(user.getName() + " " + user.getLastname());
        mobileTv = view.findViewById(R.id.dialog_confirm_login_mobile_tv);
        mobileTv.setText(user.getMobile());

        // Correct saves the user unchanged, through the context from Contextor rather than
        // mContext.
        view.findViewById(R.id.dialog_confirm_correct_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferUser preferUser = new PreferUser(Contextor.getInstance().getContext());
                preferUser.saveUserLogin(user);
                listener.onClickCorrect();
            }
        });

        mobileEdt = view.findViewById(R.id.dialog_confirm_login_mobile_edt);
        updateContainer = view.findViewById(R.id.dialog_confirm_update_container);
        correctContainer = view.findViewById(R.id.dialog_confirm_confirm_container);
        loadingContainer = view.findViewById(R.id.dialog_confirm_login_loading_container);
        updateSuccessContainer = view.findViewById(R.id.dialog_confirm_update_success_container);
        updateSuccessBtn = view.findViewById(R.id.dialog_confirm_update_success_btn);
        updateFailContainer = view.findViewById(R.id.dialog_confirm_update_fail_container);
        retryBtn = view.findViewById(R.id.dialog_confirm_update_retry_btn);
        cancelBtn = view.findViewById(R.id.dialog_confirm_update_cancel_btn);

        // Retry runs the same update again with whatever number is now in the field.
        retryBtn.setOnClickListener(view1 -> onClickUpdate(user, listener));
        // Cancel after a failure puts back the original number and re-enables the field, which
        // onClickUpdate disabled, before returning to the confirm view.
        cancelBtn.setOnClickListener(view1 -> {
            updateFailContainer.setVisibility(View.GONE);
            mobileEdt.setText(user.getMobile());
            mobileEdt.setEnabled(true);
            onClickCancel();
        });

        view.findViewById(R.id.dialog_confirm_not_correct_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNotCorrect(user);
            }
        });

        view.findViewById(R.id.dialog_confirm_cancel_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCancel();
            }
        });

        view.findViewById(R.id.dialog_confirm_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickUpdate(user, listener);
            }
        });

        // The dialog is returned without being shown; the caller shows it and dismisses it.
        return builder.create();
    }

    private void onClickNotCorrect(User user) {
        String phoneNumber = user.getMobile();
        mobileEdt.setText(phoneNumber);
        // Places the cursor after the last character; a 10-character number gets selection 10.
        // getMobile must not return null here.
        mobileEdt.setSelection(phoneNumber.length());
        mobileEdt.setVisibility(View.VISIBLE);
        mobileEdt.requestFocus();

        updateContainer.setVisibility(View.VISIBLE);
        correctContainer.setVisibility(View.GONE);
        mobileTv.setVisibility(View.GONE);
    }

    private void onClickCancel() {
        updateContainer.setVisibility(View.GONE);
        correctContainer.setVisibility(View.VISIBLE);
        mobileTv.setVisibility(View.VISIBLE);
        mobileEdt.setVisibility(View.GONE);
    }

    private void onClickUpdate(User user, final Listener listener) {
        final String newMobileNumber = mobileEdt.getText().toString();
        // Entries shorter than 10 characters are ignored silently, so a 9-character entry leaves
        // the edit view as it is. Only the length is checked, not whether the characters are
        // digits.
        if (newMobileNumber.length() < 10) {
            return;
        }
        // The field is locked and the keyboard hidden before the request is sent, so the number
        // cannot change while it is in flight.
        mobileEdt.setEnabled(false);
        loadingContainer.setVisibility(View.VISIBLE);
        updateContainer.setVisibility(View.GONE);
        updateFailContainer.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mobileEdt.getWindowToken(), 0);
        new ApiClient().updatePhoneNumberOrEmail("phone", newMobileNumber, user.getPassword(), new Api.UpdatePhoneNumberOrEmailListener() {
            @Override
            public void onSuccess(DataStatusUpdateMobileOrEmailDao statusUpdateMobileOrEmailDao) {
                // Changes the User object that was passed to create, so the caller's reference
                // also carries the new number.
                user.setMobile(newMobileNumber);
                new PreferUser(Contextor.getInstance().getContext()).saveUserLogin(user);
                loadingContainer.setVisibility(View.GONE);
                updateSuccessContainer.setVisibility(View.VISIBLE);
                // This button gets its handler only here, so it does nothing until an update has
                // succeeded.
                updateSuccessBtn.setOnClickListener(view -> listener.onClickCorrect());
            }

            @Override
            public void onFail(String message) {
                // The server message is not shown; a generic string appears, and the view with
                // retry and cancel takes over.
                Toast.makeText(mContext, mContext.getText(R.string.error_please_try_again), Toast.LENGTH_SHORT).show();
                loadingContainer.setVisibility(View.GONE);
                updateFailContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public interface Listener {
        void onClickCorrect();
    }
}
