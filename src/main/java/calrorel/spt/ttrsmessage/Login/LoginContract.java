/*
 * Pairs a screen interface, whose methods only display states, with a presenter interface that
 * receives user actions; LoginActivity implements the first and LoginPresenter the second.
 */
package calrorel.spt.ttrsmessage.Login;

import calrorel.spt.ttrsmessage.Model.User;

public interface LoginContract {

    interface LoginView {

        void closeKeyboard();

        void showUsernameInvalid();

        void showPasswordInvalid();

        void showLoading();

        void hideLoading();

        void showConfirmMobileNumberDialog(User user);

        void showLoginAnotherDeviceDialog();

        void showLoginFailMessage();

        void showOfflineDialog();
    }

    interface LoginPresenter {

        void onLoginClick(String userName, String password);

        void onLoginAnotherDevice();

    }

}
