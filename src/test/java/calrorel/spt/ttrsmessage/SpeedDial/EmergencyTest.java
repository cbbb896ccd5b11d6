/*
 * Robolectric tests of the emergency page of HomeActivity (pager index 1), which lists three
 * contacts. Tapping the first contact opens a three-question dialog whose yes/no toggles become a
 * boolean array extra on the MessageActivity intent. Other contacts open MessageActivity directly
 * with no questions. The first test also builds MessageActivity from that intent to check that the
 * destination is fixed to the contact. nextStarted() takes one started intent each call, so each
 * step must read its intent before the next tap.
 */
package calrorel.spt.ttrsmessage.SpeedDial;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.Message.MessageActivity;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.VideoPlayer.VideoPlayerActivity;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

    private Application app;
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void openEmergencyTab() {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostSteps.storeUser();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Looked up after the page is idle, so its rows are laid out for the tests.
        list = home.findViewById(R.id.list);
    }

    private AlertDialog tapFirstContact() {
        HostSteps.tapRow(list, 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent nextStarted() {
        return shadowOf(home).getNextStartedActivity();
    }

    /** Three contacts; the first asks three questions, then opens the emergency message screen. */
    @Test
    public void firstContactAsksQuestionsThenOpensEmergencyMessage() {
        // Names come from string resources in adapter order; findViewByPosition needs all three
        // rows laid out.
        assertEquals(3, list.getAdapter().getItemCount());
        String[] names = {app.getString(R.string.speed_dial_name1), app.getString(R.string.speed_dial_name2),
                app.getString(R.string.speed_dial_name3)};
        for (int i = 0; i < 3; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
        }

        AlertDialog questions = tapFirstContact();
        assertTrue(questions.isShowing());
        // The help icon for question 2 plays a bundled raw video, addressed by an android.resource
        // URI built from the package name and raw id, and titled with the question text.
        questions.findViewById(R.id.question2Help).performClick();
        Intent help = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.emer_vdo_qt2_mp4,
                help.getDataString());
        assertEquals(app.getString(R.string.emergency_question_2), help.getStringExtra("player_video_title"));

        // Yes to questions 1 and 3 gives {true, false, true}.
        questions.findViewById(R.id.question1Toggle).performClick();
        questions.findViewById(R.id.question3Toggle).performClick();
        press(questions, AlertDialog.BUTTON_POSITIVE);

        Intent message = nextStarted();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertTrue(message.getBooleanExtra("isEmergency", false));
        assertEquals(names[0], ((Contact) message.getSerializableExtra("contact")).getName());
        assertArrayEquals(new boolean[]{true, false, true}, message.getBooleanArrayExtra("questions"));

        // Building the message screen from the same intent checks how it uses the extras: the
        // destination field shows the contact and is locked, and the directory button is disabled.
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, message).setup().get();
        EditText destination = screen.findViewById(R.id.phone_number_contract);
        assertEquals(names[0], destination.getText().toString());
        assertFalse(destination.isEnabled());
        assertFalse(screen.findViewById(R.id.telephone_directories).isEnabled());
        assertEquals(app.getString(R.string.emergency_wanted_message_detail),
                ((TextView) screen.findViewById(R.id.info_message)).getText().toString());

        // The second contact skips the dialog, so its intent carries no questions array.
        HostSteps.tapRow(list, 1);
        Intent police = nextStarted();
        assertEquals(MessageActivity.class.getName(), police.getComponent().getClassName());
        assertEquals(names[1], ((Contact) police.getSerializableExtra("contact")).getName());
        assertNull(police.getBooleanArrayExtra("questions"));
    }

    /** Answers start as no, each tap flips one answer and its picture; cancel opens nothing. */
    @Test
    public void answersFollowTheTogglesAndCancelOpensNothing() {
        AlertDialog questions = tapFirstContact();
        ImageView toggle = questions.findViewById(R.id.question2Toggle);
        // getCreatedFromResId reports which drawable resource is set, so the picture can be
        // checked against the answer.
        assertEquals(R.drawable.toggle_no, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(R.drawable.toggle_yes, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // Two taps on question 1 bring it back to no.
        questions.findViewById(R.id.question1Toggle).performClick();
        questions.findViewById(R.id.question1Toggle).performClick();
        // Cancel starts no activity.
        press(questions, AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStarted());

        // Answers from the cancelled dialog do not carry over; a new dialog confirmed at once
        // sends all no.
        press(tapFirstContact(), AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new boolean[]{false, false, false}, nextStarted().getBooleanArrayExtra("questions"));
        // Flipping only question 2 gives {false, true, false}.
        questions = tapFirstContact();
        questions.findViewById(R.id.question2Toggle).performClick();
        press(questions, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new boolean[]{false, true, false}, nextStarted().getBooleanArrayExtra("questions"));
    }
}
