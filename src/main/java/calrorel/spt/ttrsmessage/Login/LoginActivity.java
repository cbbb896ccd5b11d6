/*
 * Login screen that passes the typed credentials to LoginPresenter and shows whatever that
 * presenter asks for through the LoginView methods. onCreate binds the views and creates the
 * presenter. It sends the login button and the keyboard Done action to the same onLoginClick call,
 * and opens the registration address from RemoteConfigManager in an outside viewer. It also starts
 * a request for all wanted permissions. A successful login ends in a mobile-number confirmation
 * dialog whose confirm action moves on to HomeActivity.
 */
package calrorel.spt.ttrsmessage.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.Dialog.ConfirmMobileNumberDialog;
import calrorel.spt.ttrsmessage.Dialog.OfflineWarningDialog;
import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.Managers.PermissionManager;
import calrorel.spt.ttrsmessage.Managers.RemoteConfigManager;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.base.BaseActivity;

public class LoginActivity extends BaseActivity implements LoginContract.LoginView {

    @BindView(R.id.username)
    EditText userNameEdt;
    @BindView(R.id.password)
    EditText passwordEdt;
    @BindView(R.id.progressContainer)
    View loadingView;
    @BindView(R.id.register)
    View registerBtn;
    private LoginContract.LoginPresenter loginPresenter;

    /**
     * Kept in a field so the confirm callback can dismiss the same dialog it belongs to.
     */
    private Dialog confirmMobileNumberDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_layout);
        // Binding must come after setContentView, because the bound views are looked up in the
        // layout just set; before it the four fields are null.
        ButterKnife.bind(this);

        loginPresenter = new LoginPresenter(this);

        // Both texts are read at click time, so the presenter gets what the fields hold at the
        // moment of the press.
        findViewById(R.id.loginttrs).setOnClickListener(view -> loginPresenter.onLoginClick(userNameEdt.getText().toString(), passwordEdt.getText().toString()));

        passwordEdt.setOnEditorActionListener((view, actionId, event) -> {
            // Only Done starts a login; returning false for other actions leaves them to the
            // default editor handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginPresenter.onLoginClick(userNameEdt.getText().toString(), passwordEdt.getText().toString());
                return true;
            }
            return false;
        });

        // An intent extra isLoginAnotherDevice set to true shows the other-device notice instead
        // of focusing the username field; with no extras, or the flag false, the username field
        // gets focus.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isLoginAnotherDevice", false)) {
            loginPresenter.onLoginAnotherDevice();
        } else {
            userNameEdt.requestFocus();
        }


        registerBtn.setOnClickListener(view -> {
            // The address comes from remote config, so it is either the last activated fetched
            // value or the bundled default.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RemoteConfigManager.getInstance().getRegisterDomain())));
        });

        new PermissionManager(this).checkAllWantedPermissionGrant();
    }



    @Override
    public void closeKeyboard() {
        // The keyboard is hidden through the window token of whichever view holds focus; with no
        // focused view nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showUsernameInvalid() {
        userNameEdt.setError(getString(R.string.please_fill_username));
    }

    @Override
    public void showPasswordInvalid() {
        passwordEdt.setError(getString(R.string.plsconfermPass));
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE keeps the container's layout space, so the screen does not shift when loading
        // ends.
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showConfirmMobileNumberDialog(User user) {
        // A login answered after this screen was left has no window to show the dialog on.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        confirmMobileNumberDialog = ConfirmMobileNumberDialog.getInstance(this).create(
                user,
                () -> {
                    // Finishing after starting HomeActivity takes the login screen off the back
                    // stack, so Back from home does not return here.
                    confirmMobileNumberDialog.dismiss();
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                }
        );
        confirmMobileNumberDialog.show();
    }

    @Override
    public void showLoginAnotherDeviceDialog() {
        // A plain notice whose only button closes it; the login form stays usable behind it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.login_another_device);
        alertDialogBuilder.setPositiveButton(getText(R.string.ok), (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.create().show();
    }

    @Override
    public void showLoginFailMessage() {
        Toast.makeText(this, getString(R.string.login_fail_message), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showOfflineDialog() {
        // The dismiss callback is empty, so closing the warning only returns to the form.
        OfflineWarningDialog.create(this, () -> {
        }).show();
    }
}
