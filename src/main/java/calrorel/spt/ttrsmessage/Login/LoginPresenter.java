/*
 * Checks the network, validates the two fields and calls the login API, reporting every outcome to
 * the LoginView it was built with.
 */
package calrorel.spt.ttrsmessage.Login;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.Utils.NetworkUtil;

public class LoginPresenter implements LoginContract.LoginPresenter {

    private LoginContract.LoginView loginView;

    LoginPresenter(LoginContract.LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onLoginAnotherDevice() {
        loginView.showLoginAnotherDeviceDialog();
    }

    @Override
    public void onLoginClick(String userName, String password) {
        // Offline, neither field is checked; only the offline dialog appears.
        if (NetworkUtil.isOnline()) {
            boolean canLogin = true;
            // Both checks always run, so two empty fields show both errors together; an empty
            // username with password "abc" marks only the username and sends no request.
            if (userName.isEmpty()) {
                loginView.showUsernameInvalid();
                canLogin = false;
            }
            if (password.isEmpty()) {
                loginView.showPasswordInvalid();
                canLogin = false;
            }
            if (canLogin) {
                loginView.showLoading();
                // Loading is shown and the keyboard closed before the request starts, so the user
                // sees progress at once.
                loginView.closeKeyboard();
                new ApiClient().login(userName, password, new Api.loginListener() {
                    @Override
                    public void onSuccess(User user) {
                        // The user is stored only on success; a failed login leaves preferences
                        // untouched.
                        new PreferUser(Contextor.getInstance().getContext()).saveUserLogin(user);
                        loginView.hideLoading();
                        loginView.showConfirmMobileNumberDialog(user);
                    }

                    @Override
                    public void onFail(String message) {
                        loginView.hideLoading();
                        loginView.showLoginFailMessage();
                    }
                });
            }
        } else {
            loginView.showOfflineDialog();
        }
    }
}
