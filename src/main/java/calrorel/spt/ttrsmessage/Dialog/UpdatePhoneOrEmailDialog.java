/*
 * Shows a dialog for changing the user's phone number or email, where mTag (PHONE or EMAIL)
 * decides the title, hint, input type and validation. Construction inflates the layout, binds the
 * annotated views and shows the dialog immediately. Pressing update validates the input, locks the
 * fields and shows a loading view, then calls ApiClient. On success the listener gets the new
 * value and the success view appears. On failure the listener gets the message and the form is
 * unlocked for another try.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin.DataStatusUpdateMobileOrEmailDao;
import calrorel.spt.ttrsmessage.R;

public class UpdatePhoneOrEmailDialog {
    /**
     * Created and shown in init, so show and dismiss are usable as soon as the constructor
     * returns.
     */
    private AlertDialog dialog;
    private Listener mListener;
    private Context mContext;
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    /**
     * Expected to equal PHONE or EMAIL. Any other tag leaves the default title and input type, and
     * no format check runs.
     */
    private String mTag;
    /**
     * These fields are filled by ButterKnife.bind in init and must not be read before it.
     */
    @BindView(R.id.update_phonenumber)
    View update;
    @BindView(R.id.ed_phone)
    EditText phoneOrEmailEdt;
    @BindView(R.id.confirm_password_edt)
    EditText passwordEdt;
    @BindView(R.id.loadingContainer)
    View loadingContainer;
    @BindView(R.id.successContainer)
    View successContainer;
    @BindView(R.id.buttonContainer)
    View buttonContainer;
    @BindView(R.id.title_updateEmailOrPhone)
    TextView title;

    public interface Listener {
        void onSuccess(String phone);

        void error(String error);

        void cancel();
    }

    /**
     * The constructor shows the dialog; the caller does not need to call show. phoneOrEmail must
     * not be null, because its length is read to place the cursor.
     */
    public UpdatePhoneOrEmailDialog(Context context, String phoneOrEmail,
                                    String tag, Listener listener) {
        mContext = context;
        mListener = listener;
        mTag = tag;
        init(phoneOrEmail);
    }

    private void init(String phoneOrEmail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The context must be an AppCompatActivity for this cast.
        View contentLayout = ((AppCompatActivity) mContext).getLayoutInflater().inflate(R.layout.alert_builder_update_numberphone_layout, null);
        builder.setView(contentLayout);
        ButterKnife.bind(this, contentLayout);

        if (mTag.equals(PHONE)) {
            // Title and hint text come from the Contextor singleton's context, while error text
            // below comes from mContext.
            title.setText(Contextor.getInstance().getContext().getString(R.string.telephonenumber));
            phoneOrEmailEdt.setHint(Contextor.getInstance().getContext().getString(R.string.telephonenumber));
            phoneOrEmailEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The 10-character input cap matches the exact length that isValid requires for
            // phones.
            phoneOrEmailEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (mTag.equals(EMAIL)) {
            title.setText(Contextor.getInstance().getContext().getString(R.string.email));
            phoneOrEmailEdt.setHint(Contextor.getInstance().getContext().getString(R.string.email));
            phoneOrEmailEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        phoneOrEmailEdt.setText(phoneOrEmail);
        // Places the cursor after the prefilled value.
        phoneOrEmailEdt.setSelection(phoneOrEmail.length());
        contentLayout.findViewById(R.id.cancel_update_phonenumber).setOnClickListener(v -> {
            dismiss();
        });
        // If validation fails, the form stays editable and no request is sent.
        update.setOnClickListener(v -> {
            if (isValid(phoneOrEmailEdt.getText().toString(), passwordEdt.getText().toString(), mTag)){
                loadingContainer.setVisibility(View.VISIBLE);
                buttonContainer.setVisibility(View.GONE);
                phoneOrEmailEdt.setEnabled(false);
                passwordEdt.setEnabled(false);
                // Hiding the keyboard through passwordEdt works because hideKeyboard only needs a
                // view's window token.
                hideKeyboard(passwordEdt);
                updatePhoneOrEmail(mTag, phoneOrEmailEdt.getText().toString(), passwordEdt.getText().toString(), mListener);
            }
        });

        contentLayout.findViewById(R.id.okBtn).setOnClickListener(v -> dismiss());
        dialog = builder.create();
        dialog.show();
        // Keeps the soft keyboard open while the dialog is up, so the user can type right away.
        if (dialog.getWindow() != null){
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * The password check runs even if the first field fails, so both errors can appear at once.
     * Empty input sets an inline field error, while length and format errors go to the listener
     * instead. Example: the phone "081234567" has 9 characters, so it fails the check of 10 and
     * listener.error is called.
     */
    private boolean isValid(String newPhoneOrEmail, String password, String tag) {
        boolean result = true;

        if (newPhoneOrEmail.isEmpty()) {
            if (tag.equals(PHONE)) {
                phoneOrEmailEdt.setError(mContext.getString(R.string.plsInputPhoneNumber));
            } else if (tag.equals(EMAIL)) {
                phoneOrEmailEdt.setError(mContext.getString(R.string.plsinputEmail));
            }
            result = false;
        } else if (tag.equals(PHONE) && newPhoneOrEmail.length() != 10) {
            mListener.error(mContext.getString(R.string.invalidlengthPhoneNumber));
            result = false;
        } else if (tag.equals(EMAIL) && !Patterns.EMAIL_ADDRESS.matcher(newPhoneOrEmail).matches()) {
            mListener.error(mContext.getString(R.string.invalidlengthEmail));
            result = false;
        }

        if (password.isEmpty()) {
            passwordEdt.setError(mContext.getString(R.string.plsconfermPass));
            result = false;
        }
        return result;
    }

    /**
     * Sends the update request for the given tag. On success, the loading view hides and the
     * success view shows, while buttonContainer stays hidden. On failure, the previous view states
     * are restored.
     */
    private void updatePhoneOrEmail(String tag, String newPhoneOrEmail, final String password, final Listener mylistener) {
        new ApiClient().updatePhoneNumberOrEmail(tag, newPhoneOrEmail, password, new Api.UpdatePhoneNumberOrEmailListener() {

            @Override
            public void onSuccess(DataStatusUpdateMobileOrEmailDao statusUpdateMobileOrEmailDao) {
                mylistener.onSuccess(newPhoneOrEmail);
                successContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String message) {
                mylistener.error(message);
                phoneOrEmailEdt.setEnabled(true);
                passwordEdt.setEnabled(true);
                loadingContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Shows the dialog again after a dismiss.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private static void hideKeyboard(View inputView) {
        InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getApplicationWindowToken(), 0);
    }
}
