/*
 * Decides what the alert screen does. alert and stopAlert read the vibration and light settings
 * from PreferSetting on each call and call the matching AlertView methods. stopAlert also tells
 * MessageService to stop its alert if the service is ready. onClickAccept stops everything before
 * leaving for the home screen.
 */
package calrorel.spt.ttrsmessage.Alert;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.Utils.ContactsUtil;
import calrorel.spt.ttrsmessage.service.MessageService;

public class AlertPresenterImpl implements AlertPresenter {
    private String TAG = getClass().getSimpleName();
    private AlertView mView;
    private Contact mContact;
    private String mNumber;

    AlertPresenterImpl(AlertView view) {
        this.mView = view;
    }

    @Override
    public void setContactNumber(String phoneNumber) {
        mNumber = phoneNumber;
        // The contact is looked up with the view's context from the stored number.
        mContact = ContactsUtil.searchContactByAddress(mView.getContext(), mNumber);
    }

    @Override
    public void alert() {
        PreferSetting preferSetting = new PreferSetting(Contextor.getInstance().getContext());
        if (preferSetting.getVibration())
            mView.turnOnVibrator();
        if (preferSetting.getLight())
            mView.turnOnLight();
    }

    @Override
    public void stopAlert() {
        // Settings are read again, so a setting switched off after alert() skips its off call.
        PreferSetting preferSetting = new PreferSetting(Contextor.getInstance().getContext());
        if (preferSetting.getVibration())
            mView.turnOffVibrator();
        if (preferSetting.getLight())
            mView.turnOffLight();
        // isReady is checked first so getInstance is only used on a ready service.
        if (MessageService.isReady())
            MessageService.getInstance().stopAlert();
    }

    @Override
    public void onClickAccept() {
        // The alert is stopped before navigating, so the torch and vibration end first.
        stopAlert();
        mView.startMainActivity();
    }
}
