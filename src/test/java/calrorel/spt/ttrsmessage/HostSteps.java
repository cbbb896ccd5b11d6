package calrorel.spt.ttrsmessage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import calrorel.spt.ttrsmessage.Model.User;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.start.AppStart;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test steps against the host stand-ins: the test user stored as a login leaves him, no network,
 * running the main looper until the server's answers arrive, a tap on a list row.
 */
public final class HostSteps {

    private HostSteps() {
    }

    /** The server's test user somchai, stored as a login leaves him. */
    public static PreferUser storeUser() {
        PreferUser preferUser = new PreferUser(RuntimeEnvironment.getApplication());
        // The same JSON form a login stores.
        preferUser.saveUserLogin(new User("{\"identification\":\"somchai\",\"name\":\"สมชาย\","
                + "\"mobile\":\"0812345678\",\"email\":\"somchai@example.com\"}"));
        return preferUser;
    }

    public static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper (and its frames) until done, at most 5 s. */
    public static void until(BooleanSupplier done) {
        // Bounded at 5000 ms so a condition that never holds cannot hang the test.
        AppStart.runLooperFor(5000, done);
    }

    /** A finger's tap on the row at position of a laid-out list. */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, so this is the row's centre in the list's
        // coordinates.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down, well under the long-press timeout, so it counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click the tap posted.
        ShadowLooper.idleMainLooper();
    }
}
