/*
 * Builds the settings screen, hands every row tap to a SettingPresenter, and draws whatever that
 * presenter reports back through the SettingView methods. The presenter is made once in onCreate.
 * The views are looked up in onCreateView, and only then is the presenter asked to fill them.
 * Activity and permission results are forwarded to the presenter so it can finish the profile
 * photo flow. The message limit and phone or email dialogs store their result here, in the
 * preferences, without going through the presenter.
 */
package calrorel.spt.ttrsmessage.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import calrorel.spt.ttrsmessage.Dialog.LogoutDialog;
import calrorel.spt.ttrsmessage.Dialog.MediaSourceSelectDialog;
import calrorel.spt.ttrsmessage.Dialog.MessageLimitDialog;
import calrorel.spt.ttrsmessage.Dialog.NotificationSettingDialog;
import calrorel.spt.ttrsmessage.Dialog.OfflineWarningDialog;
import calrorel.spt.ttrsmessage.Dialog.UpdatePhoneOrEmailDialog;
import calrorel.spt.ttrsmessage.LocationChooser.LocationChooserActivity;
import calrorel.spt.ttrsmessage.Login.LoginActivity;
import calrorel.spt.ttrsmessage.Managers.PermissionManager;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.QRcode.History.QrHistoryActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.Utils.ImageLoaderUtil;

import th.co.spinsoft.custom_ui.CircleImageView;

/**
 * Settings tab: profile, contact details, alert toggles, news notification, message limit,
 * favourite places, QR history and logout. Every tap goes to the presenter, which decides what
 * this view shows.
 */
public class SettingFragment extends Fragment implements SettingContract.SettingView {

    /**
     * Made in onCreate, so one presenter serves the fragment even when its view is rebuilt.
     */
    private SettingContract.Presenter presenter;
    /**
     * This field and the other view fields are null until onCreateView runs, and the SettingView
     * methods read them directly, so the presenter may only call those methods after that.
     */
    private CircleImageView profileImv;
    private TextView userNameTv;
    private TextView phoneSummaryTv;
    private TextView emailSummaryTv;
    private TextView vibrationSummaryTv;
    private CheckBox vibrationCheck;
    private TextView lightSummaryTv;
    private CheckBox lightCheck;
    private TextView messageLimitSummaryTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view and calls back into it for all display
        // work.
        presenter = new SettingPresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        profileImv = view.findViewById(R.id.settingProfileImage);
        userNameTv = view.findViewById(R.id.settingUserName);
        phoneSummaryTv = view.findViewById(R.id.settingPhoneSummary);
        emailSummaryTv = view.findViewById(R.id.settingEmailSummary);
        vibrationSummaryTv = view.findViewById(R.id.settingVibrationSummary);
        vibrationCheck = view.findViewById(R.id.settingVibrationCheck);
        lightSummaryTv = view.findViewById(R.id.settingLightSummary);
        lightCheck = view.findViewById(R.id.settingLightCheck);
        messageLimitSummaryTv = view.findViewById(R.id.settingMessageLimitSummary);

        // Each listener only forwards the tap; the presenter decides whether to show a dialog,
        // open a screen or show the offline warning.
        profileImv.setOnClickListener(v -> presenter.onProfileImageClick());
        view.findViewById(R.id.settingPhoneRow).setOnClickListener(v -> presenter.onPhoneNumberClick());
        view.findViewById(R.id.settingEmailRow).setOnClickListener(v -> presenter.onEmailClick());
        view.findViewById(R.id.settingVibrationRow).setOnClickListener(v -> presenter.onVibrateClick());
        view.findViewById(R.id.settingLightRow).setOnClickListener(v -> presenter.onLightClick());
        view.findViewById(R.id.settingNotificationRow).setOnClickListener(v -> presenter.onNotificationClick());
        view.findViewById(R.id.settingMessageLimitRow).setOnClickListener(v -> presenter.onMessageLimitClick());
        view.findViewById(R.id.settingLocationRow).setOnClickListener(v -> presenter.onLocationClick());
        view.findViewById(R.id.settingQrRow).setOnClickListener(v -> presenter.onQrClick());
        view.findViewById(R.id.settingLogoutRow).setOnClickListener(v -> presenter.onLogoutClick());

        // Runs after the views are found, since it fills them, and before any click can reach the
        // presenter's cached user.
        presenter.initData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished pick or capture from the media dialog is passed on; the presenter
        // uploads whatever path it then holds.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == MediaSourceSelectDialog.SELECT_PICTURE
                || requestCode == MediaSourceSelectDialog.TAKE_PICTURE)) {
            // Only the result code and the request code are checked before forwarding; the
            // presenter reads data itself.
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is forwarded; the presenter picks out its own, such as 789 for the
        // media permissions, and then calls showAlertEditProfileImage again.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showUserName(String name) {
        userNameTv.setText(name);
    }

    @Override
    public void showUserProfileImage(String profileImagePath) {
        // A null or empty path shows the unknown-contact icon without calling the loader.
        if (TextUtils.isEmpty(profileImagePath)) {
            profileImv.setImageResource(R.drawable.ic_unknown_contact);
        } else {
            // Loads at size 300, with the unknown-contact icon passed for both placeholder
            // arguments.
            ImageLoaderUtil.showImage(profileImagePath, profileImv, 300,
                    R.drawable.ic_unknown_contact, R.drawable.ic_unknown_contact);
        }
    }

    @Override
    public void setPhoneSummary(String phone) {
        phoneSummaryTv.setText(phone);
    }

    @Override
    public void setEmailSummary(String email) {
        emailSummaryTv.setText(email);
    }

    @Override
    public void setVibrationSummary(boolean isVibrate) {
        // The summary text and the checkbox are set together from one flag, so the row never shows
        // on beside an unticked box.
        vibrationSummaryTv.setText(isVibrate ? R.string.setting_on : R.string.setting_off);
        vibrationCheck.setChecked(isVibrate);
    }

    @Override
    public void setLightSummary(boolean isLight) {
        lightSummaryTv.setText(isLight ? R.string.setting_on : R.string.setting_off);
        lightCheck.setChecked(isLight);
    }

    @Override
    public void setMessageLimitSummary(int messageLimit) {
        // The limit is the format argument of the summary string, so 50 appears wherever that
        // string places it.
        messageLimitSummaryTv.setText(getString(R.string.setting_message_limit_summary, messageLimit));
    }

    @Override
    public void showLocation() {
        Intent intent = new Intent(getContext(), LocationChooserActivity.class);
        // Edit mode: the chooser shows only the favourites list, and a tap opens the editor.
        intent.putExtra("isEdit", true);
        startActivity(intent);
    }

    @Override
    public void showOfflineDialog() {
        // The OK callback is empty; the dialog only warns and nothing follows from it.
        OfflineWarningDialog.create(getContext(), () -> {
        }).show();
    }

    @Override
    public void showAlertNotificationNews(boolean isNotification) {
        // The dialog reads and stores the setting itself, so nothing is left to do on OK.
        NotificationSettingDialog.create(getContext(), () -> {
        }).show();
    }

    @Override
    public void showAlertMessageLimit(int messageLimit) {
        // The chosen limit is written straight to the preferences, then only the summary line is
        // redrawn.
        MessageLimitDialog.create(getContext(), messageLimit, selected -> {
            new PreferSetting(requireContext()).setNumberMessage(selected);
            setMessageLimitSummary(selected);
        }).show();
    }

    @Override
    public void showAlertNumberPhone(String phone) {
        // The PHONE tag selects which field the dialog edits and which field onSuccess writes.
        showUpdateDialog(phone, UpdatePhoneOrEmailDialog.PHONE);
    }

    @Override
    public void showAlertEmail(String email) {
        showUpdateDialog(email, UpdatePhoneOrEmailDialog.EMAIL);
    }

    private void showUpdateDialog(String phoneOrEmail, String tag) {
        new UpdatePhoneOrEmailDialog(getContext(), phoneOrEmail, tag,
                new UpdatePhoneOrEmailDialog.Listener() {
                    @Override
                    public void onSuccess(String newValue) {
                        // The stored user is read fresh and changed in one field, so the other
                        // stored fields are kept as they are.
                        PreferUser preferUser = new PreferUser(requireContext());
                        User user = preferUser.getUserLogin();
                        // Any tag other than PHONE is saved as the email.
                        if (tag.equals(UpdatePhoneOrEmailDialog.PHONE)) {
                            user.setMobile(newValue);
                        } else {
                            user.setEmail(newValue);
                        }
                        preferUser.saveUserLogin(user);
                        // Reloads the presenter's cached user too, so a later profile update does
                        // not write the old value back.
                        presenter.initData();
                    }

                    @Override
                    public void error(String error) {
                        // Errors from the dialog are shown as a short toast, and nothing is
                        // stored.
                        toastMessage(error);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    @Override
    public void showQr() {
        // Opens the QR history screen and waits for no result.
        startActivity(new Intent(getContext(), QrHistoryActivity.class));
    }

    @Override
    public void showAlertEditProfileImage() {
        // Without the permissions the request goes out with code 789 and the presenter calls this
        // method again once they are granted.
        new PermissionManager(this).checkMediaSourceIsGrant(() ->
                new MediaSourceSelectDialog().create(this, false,
                        path -> presenter.onClickTakeNewPhoto(path)).show());
    }

    @Override
    public void showAlertLogout() {
        LogoutDialog.create(getContext(), () -> {
            // The dialog has already cleared the stored data; the login screen replaces home.
            startActivity(new Intent(getContext(), LoginActivity.class));
            // Finishing the host activity takes the home screen off the back stack, so Back from
            // login does not return to it.
            requireActivity().finish();
        }).show();
    }

    @Override
    public void toastMessage(String message) {
        // Uses getContext, so it relies on the fragment still being attached when the presenter
        // calls it.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
