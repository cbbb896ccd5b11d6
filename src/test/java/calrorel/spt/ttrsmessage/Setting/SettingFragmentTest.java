/*
 * Robolectric tests of the settings page of HomeActivity (pager index 3). They cover the
 * vibration, light and news toggles, the message-limit chooser, the rows that start other screens,
 * the offline guard, and logout. Values are checked through a separate PreferSetting instance, so
 * each assertion reads persisted state rather than what the page shows. openSettingsTab stores a
 * user parsed from JSON and grants permissions before building the activity. tapRow and press idle
 * the main looper after each click, so dialogs appear and their results are applied before
 * assertions run.
 */
package calrorel.spt.ttrsmessage.Setting;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import calrorel.spt.ttrsmessage.DB.Dao.MessageHistoryDaoHelper;
import calrorel.spt.ttrsmessage.DB.Entities.MessageHistory;
import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.LocationChooser.LocationChooserActivity;
import calrorel.spt.ttrsmessage.Login.LoginActivity;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.QRcode.History.QrHistoryActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private Application app;
    private HomeActivity home;

    @Before
    public void openSettingsTab() {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The user is built from a JSON string; the header row shows name and lastname joined by a
        // space.
        new PreferUser(app).saveUserLogin(new User("{\"identification\":\"1100700000001\",\"name\":\"Somchai\","
                + "\"lastname\":\"Jaidee\",\"mobile\":\"0812345678\",\"email\":\"s@example.com\"}"));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest dialog, so callers use it only for rows that open one.
     */
    private AlertDialog tapRow(int id) {
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The settings rows a user changes on the phone alone, and logout. */
    @Test
    public void settingsRowsStoreAndShowTheirValues() {
        PreferSetting setting = new PreferSetting(app);
        assertEquals("Somchai Jaidee", text(R.id.settingUserName));
        assertEquals(app.getString(R.string.setting_on), text(R.id.settingVibrationSummary));

        // The rows take the click themselves; vibration and light start on, so one click each
        // turns them off.
        home.findViewById(R.id.settingVibrationRow).performClick();
        home.findViewById(R.id.settingLightRow).performClick();
        assertFalse(setting.getVibration());
        assertFalse(setting.getLight());
        assertEquals(app.getString(R.string.setting_off), text(R.id.settingVibrationSummary));
        assertEquals(app.getString(R.string.setting_off), text(R.id.settingLightSummary));

        // Clicking the container rather than the checkbox flips the news setting, and ok_btn
        // dismisses the dialog.
        AlertDialog news = tapRow(R.id.settingNotificationRow);
        news.findViewById(R.id.news_notification_container).performClick();
        assertFalse(setting.getNotification());
        news.findViewById(R.id.ok_btn).performClick();
        assertFalse(news.isShowing());

        AlertDialog limit = tapRow(R.id.settingMessageLimitRow);
        // Position 1 is checked because 50 is the default among 25, 50 and 100.
        assertEquals(1, limit.getListView().getCheckedItemPosition());
        // The view argument may be null here; position and id 2 pick the third choice, 100, which
        // OK then stores.
        limit.getListView().performItemClick(null, 2, 2);
        press(limit, AlertDialog.BUTTON_POSITIVE);
        assertEquals(100, setting.getNumberMessage());
        assertEquals(app.getString(R.string.setting_message_limit_summary, 100), text(R.id.settingMessageLimitSummary));

        // The location row starts the chooser in edit mode through the "isEdit" extra.
        home.findViewById(R.id.settingLocationRow).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(LocationChooserActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getBooleanExtra("isEdit", false));

        home.findViewById(R.id.settingQrRow).performClick();
        assertEquals(QrHistoryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A favourite place and a message-history row are seeded so the logout can be seen
        // clearing them.
        LocationModel place = new LocationModel();
        place.setLocationName("Home");
        new PreferLocationFavorites(app).saveLocationModel(0, place);
        MessageHistory row = new MessageHistory();
        row.setIdMessage(7);
        MessageHistoryDaoHelper.getInstance().insert(row);
        // Confirming logout clears the user, favourites and message history, and resets settings
        // to their defaults (vibration on, limit 50). It then starts login and finishes home.
        press(tapRow(R.id.settingLogoutRow), AlertDialog.BUTTON_POSITIVE);
        assertTrue(new PreferUser(app).isEmpty());
        assertEquals("", new PreferLocationFavorites(app).getLocationModel(0).getLocationName());
        // The lookup reports its result through a callback; 0 is expected once the table has been
        // emptied.
        MessageHistoryDaoHelper.getInstance().getLatestMessageId(id -> assertEquals(0, id));
        assertTrue(setting.getVibration());
        assertEquals(50, setting.getNumberMessage());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** Favourite places need the network: offline, the offline dialog opens instead of the chooser. */
    @Test
    public void favouritePlacesOfflineShowsOfflineDialog() {
        // Offline, the location row shows a dialog and starts no activity; the positive button
        // only dismisses it.
        HostSteps.goOffline();
        AlertDialog dialog = tapRow(R.id.settingLocationRow);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    /**
     * The limit offers 25, 50 and 100, 50 by default; a stored value not offered checks nothing and
     * OK then gives 25; cancel keeps the stored value.
     */
    @Test
    public void messageLimitChoicesAndDefault() {
        PreferSetting setting = new PreferSetting(app);
        assertEquals(app.getString(R.string.setting_message_limit_summary, 50), text(R.id.settingMessageLimitSummary));
        AlertDialog limit = tapRow(R.id.settingMessageLimitRow);
        ListAdapter choices = limit.getListView().getAdapter();
        assertEquals(3, choices.getCount());
        assertEquals(List.of("25", "50", "100"), List.of(choices.getItem(0), choices.getItem(1), choices.getItem(2)));
        // Choosing 25 and then cancelling must not store the choice.
        limit.getListView().performItemClick(null, 0, 0);
        press(limit, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(50, setting.getNumberMessage());

        // 30 is not one of the choices, so nothing is checked, and OK with nothing checked stores
        // 25, the first choice.
        setting.setNumberMessage(30);
        limit = tapRow(R.id.settingMessageLimitRow);
        assertEquals(ListView.INVALID_POSITION, limit.getListView().getCheckedItemPosition());
        press(limit, AlertDialog.BUTTON_POSITIVE);
        assertEquals(25, setting.getNumberMessage());
        assertEquals(app.getString(R.string.setting_message_limit_summary, 25), text(R.id.settingMessageLimitSummary));
    }

    /**
     * Toggles start on and flip the stored value on each tap; the news toggle also unsubscribes and
     * subscribes the news topic, which FCM queues (its server can't be reached) without failing.
     */
    @Test
    public void togglesFlipStoredValues() {
        // Two taps bring light back to on, and the checkbox follows the stored value.
        PreferSetting setting = new PreferSetting(app);
        assertTrue(setting.getLight());
        home.findViewById(R.id.settingLightRow).performClick();
        home.findViewById(R.id.settingLightRow).performClick();
        assertTrue(setting.getLight());
        assertTrue(((CheckBox) home.findViewById(R.id.settingLightCheck)).isChecked());

        AlertDialog news = tapRow(R.id.settingNotificationRow);
        CheckBox toggle = news.findViewById(R.id.news_notification_toggle);
        assertTrue(toggle.isChecked());
        // Each container click flips the checkbox, so two clicks leave both it and the stored
        // setting on.
        news.findViewById(R.id.news_notification_container).performClick();
        assertFalse(toggle.isChecked());
        news.findViewById(R.id.news_notification_container).performClick();
        assertTrue(toggle.isChecked());
        assertTrue(setting.getNotification());
        // Idles once more so work posted by the toggles runs before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
