/*
 * Each test builds a data map and passes it to pushFromService, which creates the messaging
 * service, calls onMessageReceived, runs the main looper and returns the next started activity.
 * When the app sits in front, an alert opens AlertActivity and the logout signal opens
 * HomeActivity directly. inBackground lowers the process importance to IMPORTANCE_SERVICE, so the
 * app asks for MessageService instead. startRequestedService then starts it by hand and
 * waitForNotification polls for the notification it posts. The camera, vibrator and notification
 * manager are Robolectric shadows, and AlertActivity's fields "cam" and "captureRequestBuilder"
 * are read by reflection.
 */
package calrorel.spt.ttrsmessage.Notification;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Vibrator;
import android.view.TextureView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calrorel.spt.ttrsmessage.Alert.AlertActivity;
import calrorel.spt.ttrsmessage.DB.Dao.MessageHistoryDaoHelper;
import calrorel.spt.ttrsmessage.DB.Entities.MessageHistory;
import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.Login.LoginActivity;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.service.MessageService;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes (an incoming alert, the logout signal) handed to the app's Firebase messaging service, with
 * the test in the host's place: it delivers the push, puts the app in front or in the background,
 * starts the service the app asks for and gives the alert's preview its surface.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
        // MessageService keeps its instance in a static field, which outlives the previous test.
        ReflectionHelpers.setStaticField(MessageService.class, "instance", null);
    }

    @Test
    public void messageInFrontShowsAlertThatAcceptStops() {
        // The alert's torch needs camera permission and a camera that reports a flash; camera "0"
        // is added with FLASH_INFO_AVAILABLE set.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addCameraWithFlash();

        ActivityController<AlertActivity> controller = push(data("message", "ไฟไหม้ที่ตึก 3"));
        AlertActivity alert = controller.get();
        assertEquals("ไฟไหม้ที่ตึก 3", ((TextView) alert.findViewById(R.id.messageTv)).getText().toString());
        // Opening the alert starts vibration straight away.
        assertTrue(shadowOf(vibrator()).isVibrating());
        // The torch request can only be checked after the preview surface becomes available, so
        // the surface is supplied first.
        showPreview(alert);
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) flashMode(alert));

        // Accepting must cancel vibration, turn the flash off, start home and finish the alert.
        alert.findViewById(R.id.accept).performClick();
        assertTrue(shadowOf(vibrator()).isCancelled());
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) flashMode(alert));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alert.isFinishing());
        // The closed screen gives the camera back.
        CameraDevice camera = ReflectionHelpers.getField(alert, "cam");
        controller.destroy();
        assertTrue(ReflectionHelpers.<Boolean>getField(Shadow.extract(camera), "closed"));
    }

    @Test
    public void messageInBackgroundShowsNotificationFromForegroundService() throws Exception {
        // A stored user and a background process make the alert go through the service and a
        // notification instead of an activity.
        saveUser();
        inBackground();
        pushFromService(data("message", "น้ำท่วม"));
        // The app only requests the service; the test must create and start it itself.
        MessageService service = startRequestedService();
        Notification notification = waitForNotification();

        assertEquals("น้ำท่วม", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notificationManager().getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(service).getLastForegroundNotificationId() > 0);
        // The notification's full-screen intent carries the message to AlertActivity, and its
        // first action leads to home.
        Intent tap = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(AlertActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("น้ำท่วม", tap.getStringExtra("message"));
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.actions[0].actionIntent)
                .getSavedIntent().getComponent().getClassName());
        // A second alert leaves the first notification opening its own message.
        pushFromService(data("message", "ไฟป่า"));
        // The second alert adds a notification rather than replacing the first, and the first
        // one's full-screen intent still holds its own text.
        assertEquals(2, shadowOf(notificationManager()).size());
        assertEquals("น้ำท่วม", shadowOf(notification.fullScreenIntent).getSavedIntent().getStringExtra("message"));

        // The user opens the app: home comes to the front and the alert stops.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Opening home removes every notification and takes the service out of the foreground.
        assertEquals(0, shadowOf(notificationManager()).size());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void logoutSignalClearsDataAndShowsNotice() throws Exception {
        // A user, a favourite in slot 0 and a history row are stored so that the logout can be
        // seen clearing each of them.
        saveUser();
        LocationModel place = new LocationModel();
        place.setLocationName("บ้าน");
        new PreferLocationFavorites(app).saveLocationModel(0, place);
        MessageHistory history = new MessageHistory();
        history.setIdMessage(7);
        MessageHistoryDaoHelper.getInstance().insert(history);

        // No inBackground here, so the logout signal starts HomeActivity directly.
        Intent home = pushFromService(data("signal", "@signal:logout"));
        assertTrue(new PreferUser(app).isEmpty());
        // A cleared favourite slot reads back with an empty name.
        assertEquals("", new PreferLocationFavorites(app).getLocationModel(0).getLocationName());
        List<MessageHistory> rows = new ArrayList<>();
        // The history is collected through a callback; the assert that follows relies on it having
        // run before getAllHistory returns.
        MessageHistoryDaoHelper.getInstance().getAllHistory(rows::addAll);
        assertTrue(rows.isEmpty());
        assertLoginWithNotice(home);

        // In the background the notice comes as a notification that opens the same screens.
        saveUser();
        // The second round repeats the logout in the background, where the notice arrives as a
        // notification.
        inBackground();
        pushFromService(data("signal", "@signal:logout"));
        startRequestedService();
        Notification notification = waitForNotification();
        assertEquals(app.getString(R.string.login_another_device),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(new PreferUser(app).isEmpty());
        assertLoginWithNotice(shadowOf(notification.fullScreenIntent).getSavedIntent());
    }

    @Test
    public void messageComesBeforeSignalAndOnlyLogoutSignalCounts() {
        saveUser();
        // A push carrying both keys is handled as a message: the alert opens and the user stays
        // logged in.
        Intent started = pushFromService(data("message", "ทดสอบ", "signal", "@signal:logout"));
        assertEquals(AlertActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(new PreferUser(app).isEmpty());

        // An unknown signal and an empty map start no activity and request no service.
        assertNull(pushFromService(data("signal", "@signal:refresh")));
        assertNull(pushFromService(data()));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(new PreferUser(app).isEmpty());

        // The signal is matched without regard to case, so "@SIGNAL:Logout" still logs the user
        // out.
        Intent home = pushFromService(data("signal", "@SIGNAL:Logout"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(new PreferUser(app).isEmpty());
    }

    @Test
    public void settingsOffGiveSilentAlertAndAcceptClearsNotifications() throws Exception {
        // With vibration and light both off, the alert must stay silent and dark.
        PreferSetting setting = new PreferSetting(app);
        setting.setVibration(false);
        setting.setLight(false);
        inBackground();
        pushFromService(data("message", "แผ่นดินไหว"));
        MessageService service = startRequestedService();
        Notification notification = waitForNotification();

        // The user taps the notification.
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class,
                shadowOf(notification.fullScreenIntent).getSavedIntent()).setup().get();
        assertEquals("แผ่นดินไหว", ((TextView) alert.findViewById(R.id.messageTv)).getText().toString());
        assertFalse(shadowOf(vibrator()).isVibrating());
        // With light off, no surface listener is set, so the camera is never opened.
        assertNull(((TextureView) alert.findViewById(R.id.preview)).getSurfaceTextureListener());

        alert.findViewById(R.id.accept).performClick();
        // Accepting from the notification path also clears the notifications and stops the
        // foreground service.
        assertEquals(0, shadowOf(notificationManager()).size());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The home intent must lead to LoginActivity, because the stored user is gone, and the login
     * screen must show the login_another_device notice in a dialog.
     */
    private void assertLoginWithNotice(Intent homeIntent) {
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.login_another_device), text.getText().toString());
    }

    // The host's part.

    private static Map<String, String> data(String... keysAndValues) {
        // Arguments are read in key/value pairs, so data("message", "a", "signal", "b") gives two
        // entries and data() gives an empty map. An odd count throws, and a repeated key keeps its
        // last value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Delivers the push and gives back the alert it opens. */
    private ActivityController<AlertActivity> push(Map<String, String> data) {
        Intent next = pushFromService(data);
        assertEquals(AlertActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AlertActivity.class, next).setup();
    }

    /** Delivers the push; gives back the activity it starts, or null when it starts none. */
    private Intent pushFromService(Map<String, String> data) {
        // A fresh service instance is built for every push.
        MyCustomFirebaseMessagingService fcm =
                Robolectric.setupService(MyCustomFirebaseMessagingService.class);
        // Only a data payload is sent, with no notification part.
        fcm.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        // Work the service posted to the main thread runs here, so any activity it starts is
        // recorded before it is read.
        ShadowLooper.idleMainLooper();
        // Takes only the first recorded start; returns null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private void inBackground() {
        // Registers this package's own process at service importance, so any check of the running
        // processes sees the app as not in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private MessageService startRequestedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MessageService.class.getName(), intent.getComponent().getClassName());
        // The service is created and given one start command with flags 0 and start id 1.
        return Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1).get();
    }

    /** Waits (5 s at most) for a notification with text; the app posts it from its own thread. */
    private Notification waitForNotification() throws InterruptedException {
        // Up to 100 rounds with 50 ms sleeps, about 5 s. Notifications without EXTRA_TEXT count as
        // empty and are skipped.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (Notification n : shadowOf(notificationManager()).getAllNotifications()) {
                if (!n.extras.getString(Notification.EXTRA_TEXT, "").isEmpty()) {
                    return n;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no notification");
    }

    private void addCameraWithFlash() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", characteristics);
    }

    /** What the renderer does once the preview is on screen: its surface becomes available. */
    private static void showPreview(AlertActivity alert) {
        TextureView preview = alert.findViewById(R.id.preview);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        // The listener must already be set; in the light-off case it is null and this call would
        // fail.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1, 1);
        ShadowLooper.idleMainLooper();
    }

    private static Integer flashMode(AlertActivity alert) {
        // The builder is read from AlertActivity's private field. FLASH_MODE may be null if it was
        // never set, and callers unbox it to int.
        CaptureRequest.Builder request = ReflectionHelpers.getField(alert, "captureRequestBuilder");
        return request.get(CaptureRequest.FLASH_MODE);
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void saveUser() {
        // The user is built from a JSON string holding an identification and a name.
        new PreferUser(app).saveUserLogin(new User("{\"identification\":\"1100700000001\",\"name\":\"สมชาย\"}"));
    }
}
