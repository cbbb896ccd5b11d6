package calrorel.spt.ttrsmessage.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.Login.LoginActivity;
import calrorel.spt.ttrsmessage.Notification.MyCustomFirebaseMessagingService;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run by the README's start command: launches the manifest's launcher activity in
 * Robolectric as a phone would, follows the activities it starts, saves a PNG of the screen it
 * reaches as target/start-screen.png and prints the texts on it. Given the system properties
 * start.user and start.password, it logs in through the login screen and follows to home; given
 * start.push (KEY=VALUE, e.g. message=... or signal=@signal:logout), it then delivers that push.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // This must run before the first activity is built.
        HostStandIns.install();
        // The user taps Allow for every permission the app asks for.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // This starts from HomeActivity; follow then moves on to any screen that home starts, such
        // as login.
        Activity activity = follow(Robolectric.buildActivity(HomeActivity.class).setup().get(),
                System.getProperty("start.user"), System.getProperty("start.password"));
        String push = System.getProperty("start.push");
        // A property without '=' is ignored, and no push is delivered.
        if (push != null && push.contains("=")) {
            // The host's part: Firebase Cloud Messaging hands the push to the app's service.
            Map<String, String> data = new HashMap<>();
            // The split is at the first '=', so the value may itself contain '='. For example,
            // "signal=@signal:logout" gives key signal and value @signal:logout.
            data.put(push.substring(0, push.indexOf('=')), push.substring(push.indexOf('=') + 1));
            System.out.println("Push: " + data);
            Robolectric.setupService(MyCustomFirebaseMessagingService.class)
                    .onMessageReceived(new RemoteMessage.Builder("start@fcm.googleapis.com").setData(data).build());
            // No credentials are passed here, so a login screen reached after the push is left as
            // it is.
            activity = follow(activity, null, null);
        }
        // Lets the screen's calls to the server answer.
        runLooperFor(2000, () -> false);
        View root = activity.getWindow().getDecorView();
        // The decor view was laid out by setup(); a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // Only the most recent dialog is printed, and only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Follows the activities started from the given one, as the phone opens them, logging in on the
     * login screen when a user and password are given; answers the screen reached.
     */
    private static Activity follow(Activity activity, String user, String password) throws Exception {
        // This ends only when a screen starts no further activity that names a component.
        while (true) {
            if (activity instanceof LoginActivity && user != null && password != null) {
                logIn(activity, user, password);
                // Cleared so the login is tried once; a later return to the login screen is left
                // alone.
                user = null;
            }
            // The last screen started is the one on top.
            Intent next = null;
            // Every started intent is drained, but only the last one is built; the earlier ones
            // are dropped.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                next = started;
            }
            // An intent without a component, such as one for another app, stops the following
            // here.
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // Built with the intent, so the new screen sees the intent's extras.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /**
     * Logs in as a user would: types the name and password, taps login and answers "correct" in
     * the confirm-mobile dialog. A refused login stays on the login screen, its toast printed.
     */
    private static void logIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginttrs).performClick();
        // Waits up to 10 s for either outcome: a toast means refusal, and a showing dialog means
        // the mobile-number confirmation.
        runLooperFor(10000, () -> ShadowToast.getLatestToast() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Logged in as " + user + "; confirming the mobile number");
            dialog.findViewById(R.id.dialog_confirm_correct_btn).performClick();
        } else {
            System.out.println("Login refused: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper until done or the time is up, as server answers arrive on other threads. */
    public static void runLooperFor(long millis, BooleanSupplier done) {
        // The deadline is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs one 16 ms frame of main-looper work, then sleeps so other threads can
            // post their answers.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set. Later sleeps then return at once, and the loop
                // still ends on done or at the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // A last pass runs whatever is due now, even after the deadline has passed.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Prints each visible text view's text and hint, depth first in layout order.
     */
    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            String hint = textView.getHint() == null ? "" : textView.getHint().toString();
            // A view with neither text nor hint prints nothing; an empty field that has a hint
            // still prints.
            if (!text.isEmpty() || !hint.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text
                        + (hint.isEmpty() ? "" : "  (hint: " + hint + ")"));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
