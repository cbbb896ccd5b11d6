package calrorel.spt.ttrsmessage.Setting;

import android.content.Intent;

/**
 * Contract between the settings tab and its presenter; the presenter reads and stores the
 * preferences and tells the view what to show or which dialog to open.
 */
public interface SettingContract {

    /**
     * Only the presenter calls these; each one just redraws or opens what it names.
     */
    interface SettingView {
        void showUserName(String name);

        void showUserProfileImage(String profileImagePath);

        void setPhoneSummary(String phone);

        void setEmailSummary(String email);

        /**
         * The fragment also sets the row's checkbox from the same flag, so text and tick always
         * agree.
         */
        void setVibrationSummary(boolean isVibrate);

        void setLightSummary(boolean isLight);

        void setMessageLimitSummary(int messageLimit);

        void showLocation();

        void showOfflineDialog();

        void showAlertNotificationNews(boolean isNotification);

        void showAlertMessageLimit(int messageLimit);

        void showAlertNumberPhone(String phone);

        void showAlertEmail(String email);

        void showQr();

        /**
         * Opens the camera-or-gallery chooser for a new profile photo once the media permissions
         * are granted.
         */
        void showAlertEditProfileImage();

        void showAlertLogout();

        void toastMessage(String message);
    }

    interface Presenter {
        /**
         * Loads the logged-in user and the settings; must run before the phone, email and profile
         * image actions.
         */
        void initData();

        void onLocationClick();

        void onLightClick();

        void onVibrateClick();

        void onNotificationClick();

        void onMessageLimitClick();

        void onPhoneNumberClick();

        void onEmailClick();

        void onQrClick();

        void onProfileImageClick();

        /**
         * Receives the file path of the photo chosen or taken in the media dialog; the upload
         * waits for onActivityResult.
         */
        void onClickTakeNewPhoto(String pathFilePhoto);

        /**
         * The fragment forwards only RESULT_OK results for SELECT_PICTURE and TAKE_PICTURE.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onLogoutClick();

        /**
         * The fragment forwards every permission result as it arrives, so this method must check
         * the request code itself.
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void updateProfile(String pathPhotoUri);
    }
}
