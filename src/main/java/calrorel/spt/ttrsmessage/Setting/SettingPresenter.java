/*
 * Drives the settings screen. It reads the logged-in user and the saved toggles from shared
 * preferences into the view, flips or shows each setting when its row is clicked, and uploads a
 * new profile image. initData must run first, because it loads the user field that the phone,
 * email and upload handlers read. An image path reaches updateProfile in one of two ways: from
 * onClickTakeNewPhoto, held in mMediaPath until onActivityResult, or from the picker result read
 * in onActivityResult. Each handler opens the preference store afresh, so every click sees the
 * latest saved value.
 */
package calrorel.spt.ttrsmessage.Setting;

import android.content.Intent;
import android.content.pm.PackageManager;

import calrorel.spt.ttrsmessage.API.Api;
import calrorel.spt.ttrsmessage.API.ApiClient;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoSetting.DataSettingDao;
import calrorel.spt.ttrsmessage.Dialog.MediaSourceSelectDialog;
import calrorel.spt.ttrsmessage.Managers.PermissionManager;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.Utils.FileUtil;
import calrorel.spt.ttrsmessage.Utils.NetworkUtil;

public class SettingPresenter implements SettingContract.Presenter {
    private SettingContract.SettingView settingView;
    /**
     * Path of the image chosen or about to be taken; an empty value means there is nothing to
     * upload.
     */
    private String mMediaPath = "";
    /**
     * Logged-in user, loaded by initData and changed in place by updateProfile; it stays null
     * until initData runs.
     */
    private User user;

    SettingPresenter(SettingContract.SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void initData() {
        // Read once here; the later phone, email and upload handlers use this copy rather than
        // re-reading preferences.
        user = new PreferUser(Contextor.getInstance().getContext()).getUserLogin();
        settingView.showUserName(user.getName() + " " + user.getLastname());
        settingView.showUserProfileImage(user.getProfileImagePath());
        settingView.setPhoneSummary(user.getMobile());
        settingView.setEmailSummary(user.getEmail());
        PreferSetting preferSetting = new PreferSetting(Contextor.getInstance().getContext());
        boolean vibrate = preferSetting.getVibration();
        settingView.setVibrationSummary(vibrate);

        boolean light = preferSetting.getLight();
        settingView.setLightSummary(light);

        int messageLimit = preferSetting.getNumberMessage();
        settingView.setMessageLimitSummary(messageLimit);
    }

    @Override
    public void onLocationClick() {
        // Showing locations needs a connection; when offline a dialog is shown instead.
        if (NetworkUtil.isOnline()) {
            settingView.showLocation();
        } else {
            settingView.showOfflineDialog();
        }
    }

    @Override
    public void onLightClick() {
        PreferSetting preferSetting = new PreferSetting(Contextor.getInstance().getContext());
        // Each toggle inverts the stored value, saves it, then shows the new state. With nothing
        // stored, the default true becomes false on the first click.
        boolean status = !preferSetting.getLight();
        preferSetting.setLight(status);
        settingView.setLightSummary(status);
    }

    @Override
    public void onVibrateClick() {
        PreferSetting preferSetting = new PreferSetting(Contextor.getInstance().getContext());
        boolean status = !preferSetting.getVibration();
        preferSetting.setVibration(status);
        settingView.setVibrationSummary(status);
    }

    @Override
    public void onNotificationClick() {
        PreferSetting preferSetting = new PreferSetting(Contextor.getInstance().getContext());
        // This handler saves nothing; it only passes the current value to the view's dialog.
        settingView.showAlertNotificationNews(preferSetting.getNotification());

    }

    @Override
    public void onMessageLimitClick() {
        PreferSetting preferSetting = new PreferSetting(Contextor.getInstance().getContext());
        settingView.showAlertMessageLimit(preferSetting.getNumberMessage());
    }

    @Override
    public void onPhoneNumberClick() {
        settingView.showAlertNumberPhone(user.getMobile());
    }

    @Override
    public void onEmailClick() {
        settingView.showAlertEmail(user.getEmail());
    }

    @Override
    public void onQrClick() {
        settingView.showQr();
    }

    @Override
    public void onProfileImageClick() {
        settingView.showAlertEditProfileImage();
    }

    @Override
    public void onClickTakeNewPhoto(String pathFilePhoto) {
        // Only records where the camera will write; the upload waits until onActivityResult.
        mMediaPath = pathFilePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick replaces the recorded camera path with the picked file's path. Any other
        // request code keeps the path set by onClickTakeNewPhoto.
        if (requestCode == MediaSourceSelectDialog.SELECT_PICTURE) {
            mMediaPath = FileUtil.getImagePathFromResult(Contextor.getInstance().getContext(), data);
        }
        // A pick that gave no path (no media row for it) leaves the stored profile as it is.
        if (mMediaPath != null && !mMediaPath.isEmpty()) {
            updateProfile(mMediaPath);
        }
    }

    @Override
    public void onLogoutClick() {
        settingView.showAlertLogout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permissions needed to edit the profile image
        if (requestCode == PermissionManager.REQUEST_PERMISSION_MEDIA_SOURCE_CODE) {
            // An empty grantResults array means the request was interrupted, so nothing opens.
            boolean isAllow = grantResults.length > 0;
            // Any single denial cancels. For example, results {GRANTED, DENIED} leave isAllow
            // false and the edit dialog stays closed.
            for (int permissionResult : grantResults) {
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    isAllow = false;
                    break;
                }
            }
            if (isAllow) {
                settingView.showAlertEditProfileImage();
            }
        }
    }

    @Override
    public void updateProfile(final String pathPhotoUri) {
        PreferLocationFavorites preferLocationFavorites = new PreferLocationFavorites(Contextor.getInstance().getContext());
        Api api = new ApiClient();
        // The new path is saved locally only once the server has it, so a failed upload leaves
        // the local profile on the old image.
        user.setProfileImagePath(pathPhotoUri);
        PreferUser preferUser = new PreferUser(Contextor.getInstance().getContext());
        // The user sent here already holds the new path, because it was set on the shared field
        // just above.
        api.updateProfile(user, preferLocationFavorites, new Api.updateProfileListener() {
            @Override
            public void success(DataSettingDao dataSettingDao) {
                // Only on success are preferences and the view refreshed; on failure both keep the
                // old image.
                preferUser.saveUserLogin(user);
                settingView.showUserProfileImage(pathPhotoUri);
            }

            @Override
            public void fail(String message) {
                // Failure only shows the server message; the in-memory user keeps the new path
                // until initData reloads it.
                settingView.toastMessage(message);
            }
        });
    }
}
