/*
 * Robolectric tests of the account rows on the settings page of HomeActivity (pager index 3). The
 * rows cover changing phone and email through an update dialog that needs the password, and
 * replacing the profile photo through a gallery pick. Each change is checked in up to three
 * places: the MessageCentreServer account record, the PreferUser store and the summary text on
 * screen. A change therefore has to travel from the dialog to the server and back into preferences
 * and the view. setUp stores a user and grants storage and camera permissions before the activity
 * is built, then waits until the settings views exist.
 */
package calrorel.spt.ttrsmessage.Setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.Message.SendMessageTest;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Shared instance from MessageCentreServer.get(), used to read account records and the files
     * it stores.
     */
    private MessageCentreServer server;
    private HomeActivity home;
    private PreferUser preferUser;

    @Before
    public void setUp() {
        HostStandIns.install();
        server = MessageCentreServer.get();
        preferUser = HostSteps.storeUser();
        // Permissions are granted before the activity is built, so any check made while it starts
        // up already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        HostSteps.until(() -> home.findViewById(R.id.settingPhoneRow) != null);
    }

    /**
     * One dialog layout serves both the phone and email rows: ed_phone takes the new value
     * whichever row opened it, and update_phonenumber submits. The dialog is returned so callers
     * can look up its success or button containers.
     */
    private Dialog update(int row, String value, String password) {
        home.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_phone)).setText(value);
        ((EditText) dialog.findViewById(R.id.confirm_password_edt)).setText(password);
        dialog.findViewById(R.id.update_phonenumber).performClick();
        return dialog;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void pickPhoto(Uri item) {
        home.findViewById(R.id.settingProfileImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryBtn).performClick();
        // The gallery button starts an activity for result; the test replays that exact request
        // with RESULT_OK and the picked URI as data.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(item));
    }

    /** New phone and email go through the server; a new profile photo is uploaded to it. */
    @Test
    public void phoneEmailAndPhotoChangesReachServer() throws Exception {
        // The success container becomes shown only after the answer arrives, so the assertions
        // below run after the full round trip.
        View done = update(R.id.settingPhoneRow, "0855555555", "ttrs1234").findViewById(R.id.successContainer);
        HostSteps.until(done::isShown);
        assertEquals("0855555555", server.account("somchai").mobile);
        assertEquals("0855555555", preferUser.getMobile());
        assertEquals("0855555555", text(R.id.settingPhoneSummary));

        done = update(R.id.settingEmailRow, "somchai.j@example.org", "ttrs1234").findViewById(R.id.successContainer);
        HostSteps.until(done::isShown);
        assertEquals("somchai.j@example.org", server.account("somchai").email);
        assertEquals("somchai.j@example.org", text(R.id.settingEmailSummary));

        // Waits for a stored profile path beginning with a slash, an absolute file path, and keeps
        // it as the baseline for the next pick.
        HostSteps.until(() -> preferUser.getImageProfile().startsWith("/"));
        String synced = preferUser.getImageProfile();
        // Registers SendMessageTest.NoMediaRows under the "media" authority that the content URI
        // below points at.
        Robolectric.setupContentProvider(SendMessageTest.NoMediaRows.class, "media");
        pickPhoto(Uri.parse("content://media/external/images/media/7"));
        HostSteps.until(() -> !preferUser.getImageProfile().equals(synced));
        assertEquals(synced, preferUser.getImageProfile());

        // A real file in the cache directory, filled with an image the server already holds, so
        // the upload can be compared byte for byte.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(photo.toPath(), server.file("news201_1.png"));
        pickPhoto(Uri.fromFile(photo));
        // The server keeps the upload before it answers; the app saves the path once the answer comes.
        HostSteps.until(() -> photo.getPath().equals(preferUser.getImageProfile()));
        // The server stores the upload under a name built from the account and keeps its bytes
        // unchanged, and the app saves the local file path.
        assertEquals("profile_image_somchai.png", server.account("somchai").profileImage);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.file("profile_image_somchai.png"));
        assertEquals(photo.getPath(), preferUser.getImageProfile());
    }

    /** The dialog's checks: phone length, email format, empty fields; the server refuses a wrong password. */
    @Test
    public void updateDialogRefusesBadValuesAndWrongPassword() {
        // Nine digits fail the dialog's length check and raise a toast; the ten-digit number used
        // elsewhere passes.
        update(R.id.settingPhoneRow, "081234567", "ttrs1234");
        assertEquals(home.getString(R.string.invalidlengthPhoneNumber), ShadowToast.getTextOfLatestToast());
        // Without an at sign the email fails the format check.
        update(R.id.settingEmailRow, "somchai.example.com", "ttrs1234");
        assertEquals(home.getString(R.string.invalidlengthEmail), ShadowToast.getTextOfLatestToast());
        // Empty fields set errors on the EditTexts instead of a toast; opening the email row also
        // gives the shared field an email input type.
        Dialog dialog = update(R.id.settingEmailRow, "", "");
        assertEquals(home.getString(R.string.plsinputEmail), ((EditText) dialog.findViewById(R.id.ed_phone)).getError());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) dialog.findViewById(R.id.ed_phone)).getInputType());
        assertEquals(home.getString(R.string.plsconfermPass),
                ((EditText) dialog.findViewById(R.id.confirm_password_edt)).getError());

        // A wrong password passes the local checks, so only the server can refuse it. The button
        // container reappears after the answer, and the phone, email and summary all keep their
        // old values.
        View buttons = update(R.id.settingPhoneRow, "0855555555", "wrong").findViewById(R.id.buttonContainer);
        HostSteps.until(buttons::isShown);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals("0812345678", server.account("somchai").mobile);
        assertEquals("somchai@example.com", server.account("somchai").email);
        assertEquals("0812345678", text(R.id.settingPhoneSummary));
        assertTrue(buttons.isShown());
    }
}
