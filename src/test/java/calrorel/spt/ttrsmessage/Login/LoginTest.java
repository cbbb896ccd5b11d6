/*
 * Exercises LoginActivity against MessageCentreServer in four cases: a good login with the
 * confirm-mobile dialog, a mobile change through an outage and a retry, refused, empty and offline
 * logins, and a server answer that lands after the screen is destroyed. setUp installs
 * HostStandIns and builds a resumed LoginActivity for each test. logIn fills both fields, clicks
 * login and returns the latest dialog once it is showing, and the tests then drive buttons inside
 * that dialog. Saved user data is checked through PreferUser on the Robolectric application.
 */
package calrorel.spt.ttrsmessage.Login;

import android.app.Dialog;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        // Runs before the activity is built, so every test starts from the state it installs.
        HostStandIns.install();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Name and password checked by the server, user saved, mobile confirmed, home opens. */
    @Test
    public void loginConfirmsMobileAndOpensHome() {
        Dialog dialog = logIn("somchai", "ttrs1234");
        // The dialog shows the account's full name and mobile. The user id is already saved before
        // the user confirms anything.
        assertEquals("สมชาย ใจดี", ((TextView) dialog.findViewById(R.id.dialog_confirm_login_username_tv)).getText().toString());
        assertEquals("0812345678", ((TextView) dialog.findViewById(R.id.dialog_confirm_login_mobile_tv)).getText().toString());
        assertEquals("somchai", new PreferUser(RuntimeEnvironment.getApplication()).getIdentification());

        // Confirming starts HomeActivity and finishes the login screen.
        dialog.findViewById(R.id.dialog_confirm_correct_btn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /** "not correct", a new number: the server changes it, then home; a server failure offers retry. */
    @Test
    public void newMobileIsSentToServerAndRetriedAfterFailure() {
        Dialog dialog = logIn("somchai", "ttrs1234");
        dialog.findViewById(R.id.dialog_confirm_not_correct_btn).performClick();
        EditText mobile = dialog.findViewById(R.id.dialog_confirm_login_mobile_edt);
        // Six digits are too short: after pressing update, the field is still enabled for editing.
        mobile.setText("081234");
        dialog.findViewById(R.id.dialog_confirm_update_btn).performClick();
        assertTrue(mobile.isEnabled());

        // Requests on the account path now answer 500, so the server keeps the old mobile.
        MessageCentreServer.get().setOutage("account", 500);
        mobile.setText("0899999999");
        dialog.findViewById(R.id.dialog_confirm_update_btn).performClick();
        View failed = dialog.findViewById(R.id.dialog_confirm_update_fail_container);
        // The failure view appears only after the request returns, so the account is checked after
        // the wait.
        HostSteps.until(failed::isShown);
        assertEquals("0812345678", MessageCentreServer.get().account("somchai").mobile);

        MessageCentreServer.get().endOutage();
        // Retry sends the number again. On success the failure view hides, and the number is saved
        // both on the server and in PreferUser.
        dialog.findViewById(R.id.dialog_confirm_update_retry_btn).performClick();
        View success = dialog.findViewById(R.id.dialog_confirm_update_success_container);
        HostSteps.until(success::isShown);
        assertFalse(failed.isShown());
        assertEquals("0899999999", MessageCentreServer.get().account("somchai").mobile);
        assertEquals("0899999999", new PreferUser(RuntimeEnvironment.getApplication()).getMobile());
        dialog.findViewById(R.id.dialog_confirm_update_success_btn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Wrong password: a toast and no user; empty fields: both errors; offline: the offline dialog. */
    @Test
    public void refusedEmptyAndOfflineLogins() {
        ((EditText) login.findViewById(R.id.username)).setText("somchai");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.loginttrs).performClick();
        // The refusal comes back later as a toast, and no user gets saved.
        HostSteps.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_fail_message), ShadowToast.getTextOfLatestToast());
        assertTrue(new PreferUser(RuntimeEnvironment.getApplication()).isEmpty());

        ((EditText) login.findViewById(R.id.username)).setText("");
        ((EditText) login.findViewById(R.id.password)).setText("");
        // Empty fields are checked on the screen itself, so each gets its own error with no wait.
        login.findViewById(R.id.loginttrs).performClick();
        assertEquals(login.getString(R.string.please_fill_username), ((EditText) login.findViewById(R.id.username)).getError());
        assertEquals(login.getString(R.string.plsconfermPass), ((EditText) login.findViewById(R.id.password)).getError());

        HostSteps.goOffline();
        ((EditText) login.findViewById(R.id.username)).setText("somchai");
        ((EditText) login.findViewById(R.id.password)).setText("ttrs1234");
        login.findViewById(R.id.loginttrs).performClick();
        // Lets the offline dialog show before its android message view is read.
        ShadowLooper.idleMainLooper();
        TextView offline = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(login.getString(R.string.offline_warning_message), offline.getText().toString());
        assertTrue(new PreferUser(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** The user leaves the login screen while the server checks him: no dialog on the closed screen. */
    @Test
    public void loginAnsweredAfterScreenClosedShowsNoDialog() {
        // The controller is kept so the activity can be paused, stopped and destroyed while the
        // login request is still out.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
        ((EditText) login.findViewById(R.id.username)).setText("somchai");
        ((EditText) login.findViewById(R.id.password)).setText("ttrs1234");
        login.findViewById(R.id.loginttrs).performClick();
        controller.pause().stop().destroy();
        // A saved user shows the late server answer was handled, and only then is the dialog state
        // checked.
        HostSteps.until(() -> !new PreferUser(RuntimeEnvironment.getApplication()).isEmpty());
        // Passes if no dialog was ever made or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * After a good login, the latest dialog is the confirm dialog.
     */
    private Dialog logIn(String name, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginttrs).performClick();
        HostSteps.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
