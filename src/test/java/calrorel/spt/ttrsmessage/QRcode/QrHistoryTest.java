/*
 * Robolectric tests of the QR history screen. Each test first seeds three scans into
 * PreferHistoryQRcode storage, then launches QrHistoryActivity and drives its RecyclerView with
 * synthetic taps and long presses. Assertions compare two views of the same data: the filenames
 * bound into visible rows (shownNames) and the filenames read back from storage (storedNames).
 * This lets a test check both the screen and what was persisted. After a test writes storage
 * directly, it calls open() again so the new entry appears. delete() relies on longPress() to
 * return the confirm dialog it then presses.
 */
package calrorel.spt.ttrsmessage.QRcode;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import calrorel.spt.ttrsmessage.Model.HistoryQRcodeModel;
import calrorel.spt.ttrsmessage.QRcode.History.QrHistoryActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferHistoryQRcode;
import calrorel.spt.ttrsmessage.VideoPlayer.VideoPlayerActivity;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrHistoryTest {

    /**
     * app is set in storeThreeScans; screen and list are reassigned each time open() builds a new
     * activity.
     */
    private Application app;
    private QrHistoryActivity screen;
    private RecyclerView list;

    /**
     * Entries go in with ids 1 to 3 and timestamps 1000, 2000 and 3000 ms in that order, so stored
     * order is oldest first and the screen is expected to reverse it.
     */
    @Before
    public void storeThreeScans() {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
        PreferHistoryQRcode history = new PreferHistoryQRcode(app);
        history.addQrHistory(new HistoryQRcodeModel(1, "http://127.0.0.1/qr/first.mp4", "first.mp4", 1000L));
        history.addQrHistory(new HistoryQRcodeModel(2, "http://127.0.0.1/qr/second.mp4", "second.mp4", 2000L));
        history.addQrHistory(new HistoryQRcodeModel(3, "http://127.0.0.1/qr/third.mp4", "third.mp4", 3000L));
    }

    private void open() {
        // setup() drives the activity through create, start and resume; the looper idle afterwards
        // lets posted layout and adapter work finish, so rows exist as children before they are
        // read.
        screen = Robolectric.buildActivity(QrHistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        list = screen.findViewById(R.id.list_History_qrcode);
    }

    /**
     * Reads only child views currently laid out, in visual order, so it reflects what the
     * RecyclerView shows rather than the adapter's count.
     */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.qrFilenameTv)).getText().toString());
        }
        return names;
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // A fresh PreferHistoryQRcode is created on each call so the names come from what was
        // persisted, not from the activity's list.
        for (HistoryQRcodeModel model : new PreferHistoryQRcode(app).getHistoryQRcodeFromJson()) {
            names.add(model.getFilename());
        }
        return names;
    }

    /** Long press on a row, then the confirm dialog's delete button. */
    private AlertDialog longPress(int position) {
        // findViewByPosition returns null for a position that is not laid out, so callers must
        // pass a visible row.
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the parent RecyclerView, which is the space its touch
        // events use; a row at y 100 with height 60 gets y 130.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the paused main looper past the long-press timeout, plus a 100 ms margin,
        // fires the pending long-press callback while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The up event reuses the same down time so the framework treats both events as one
        // gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // Returns whichever dialog was shown last; the cast expects the screen to use the
        // AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void delete(int position) {
        // The positive button confirms; idling afterwards lets the deletion and list refresh
        // complete before callers read rows.
        longPress(position).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Newest first; a tap plays the entry's video; a long press asks, then deletes it. */
    @Test
    public void historyNewestFirstTapPlaysLongPressDeletes() {
        open();
        // Stored oldest first (1000, 2000, 3000 ms), shown newest first, with the empty text
        // hidden.
        assertEquals(List.of("third.mp4", "second.mp4", "first.mp4"), shownNames());
        assertEquals(View.GONE, screen.findViewById(R.id.noHistoryTv).getVisibility());

        // Row 1 in newest-first order is second.mp4, so its URL is expected as the player intent's
        // data.
        HostSteps.tapRow(list, 1);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1/qr/second.mp4", play.getDataString());
        assertTrue(play.getBooleanExtra("player_video_controller_enable", false));

        // The confirm dialog's message is the entry's URL, not its filename.
        AlertDialog ask = longPress(1);
        assertEquals("http://127.0.0.1/qr/second.mp4",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button must leave storage untouched, so all three entries remain.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, storedNames().size());

        // delete(1) removes second.mp4 and leaves the other two rows in order.
        delete(1);
        assertEquals(List.of("third.mp4", "first.mp4"), shownNames());
    }

    /** A delete keeps the stored order (oldest first), so the list and later scans stay newest first. */
    @Test
    public void deleteKeepsNewestFirstAndLastDeleteShowsEmptyText() {
        open();
        // Position 2 on screen is the oldest entry, first.mp4; storage keeps the remaining two
        // oldest first.
        delete(2);
        assertEquals(List.of("second.mp4", "third.mp4"), storedNames());
        // The entry is written straight to storage, then open() builds a new screen so it appears
        // at the top.
        new PreferHistoryQRcode(app).addQrHistory(new HistoryQRcodeModel(4, "http://127.0.0.1/qr/fourth.mp4",
                "fourth.mp4", 4000L));
        open();
        assertEquals(List.of("fourth.mp4", "third.mp4", "second.mp4"), shownNames());

        // Each delete at position 0 removes the current newest entry: fourth, then third, then
        // second.
        delete(0);
        delete(0);
        delete(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noHistoryTv).getVisibility());
        assertEquals(0, list.getChildCount());
        assertTrue(storedNames().isEmpty());
    }
}
