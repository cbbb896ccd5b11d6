/*
 * Drives LocationChooserActivity under Robolectric and checks which Location it hands back in its
 * result intent for four ways of picking a place. setUp calls LocationTestSupport.setUp, which
 * clears the UserLocationManager singleton. It then stores two favourites and a last known
 * location of 13.7500, 100.4913, and every chooser opened afterwards reads that saved state. Each
 * step opens a fresh chooser with openChooser, acts on it, and reads the result with choose. The
 * drag helper is shared with LocationRulesTest.
 */
package calrorel.spt.ttrsmessage.Location;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import calrorel.spt.ttrsmessage.LocationChooser.LocationChooserActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.stubs.GpsFixStandIn;

import th.or.calrorel.userlocationmanager.Models.Location;
import th.or.calrorel.userlocationmanager.UserLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationChooserTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // This must run before the UserLocationManager call below: it sets the singleton field to
        // null, so getInstance builds a new manager on this test's application.
        app = LocationTestSupport.setUp();
        // Slots poi0 and poi1 become list rows 0 and 1. The test taps row 1 and expects poi1's
        // name, geocode and latitude back.
        PreferLocationFavorites favourites = new PreferLocationFavorites(app);
        favourites.setLocationFavoritesToPrefer("poi0", "บ้าน", "บ้านพักที่ลาดพร้าว", "", "ลาดพร้าว กรุงเทพมหานคร", 13.8162f, 100.5612f);
        favourites.setLocationFavoritesToPrefer("poi1", "ที่ทำงาน", "", "", "สีลม บางรัก กรุงเทพมหานคร", 13.7286f, 100.5340f);
        // The chooser opens centred here, and the drag assertions compare against these
        // coordinates.
        UserLocationManager.getInstance(app).setLocation(new Location(13.7500, 100.4913));
    }

    /**
     * The chooser opens at the last known location and returns the map centre after a drag,
     * a favourite from the list, a place search result, or the GPS fix.
     */
    @Test
    public void chooserReturnsDraggedCentreFavouriteSearchResultOrGpsFix() {
        LocationChooserActivity chooser = LocationTestSupport.openChooser(new Intent());
        // This is a drag of 200 px to the right with dy 0, so latitude must stay exactly 13.7500.
        // Dragging the map right shows ground further west, so longitude must drop by more than
        // 0.01 degrees.
        drag(chooser.getSupportFragmentManager().findFragmentById(R.id.map).getView(), 200, 0);
        Location dragged = LocationTestSupport.choose(chooser);
        assertEquals(13.7500, dragged.getLatitude(), 1e-9);
        assertTrue(dragged.getLongitude() < 100.4913 - 0.01);
        // A dragged centre carries an empty place name, unlike a favourite.
        assertEquals("", dragged.getLocationName());

        chooser = LocationTestSupport.openChooser(new Intent());
        HostSteps.tapRow((RecyclerView) chooser.findViewById(R.id.list_map), 1);
        Location favourite = LocationTestSupport.choose(chooser);
        assertEquals("ที่ทำงาน", favourite.getLocationName());
        assertEquals("สีลม บางรัก กรุงเทพมหานคร", favourite.getGeoCode());
        // The value was stored as a float, so it is cast back to float and compared with zero
        // tolerance.
        assertEquals(13.7286f, (float) favourite.getLatitude(), 0);

        chooser = LocationTestSupport.openChooser(new Intent());
        LocationTestSupport.search(chooser, "paragon");
        Location found = LocationTestSupport.choose(chooser);
        // Only the start of the geocode is checked, and the assertion message prints the full
        // geocode if it differs.
        assertTrue(found.getGeoCode(), found.getGeoCode().startsWith("สยามพารากอน (Siam Paragon), 991 ถนนพระรามที่ 1"));
        assertEquals(13.7462, found.getLatitude(), 1e-9);
        assertEquals(100.5347, found.getLongitude(), 1e-9);

        chooser = LocationTestSupport.openChooser(new Intent());
        chooser.findViewById(R.id.gps).performClick();
        // Runs the main-looper tasks queued by the GPS click, so the result holds GpsFixStandIn's
        // coordinates rather than the opening location.
        ShadowLooper.idleMainLooper();
        Location fix = LocationTestSupport.choose(chooser);
        assertEquals(GpsFixStandIn.LATITUDE, fix.getLatitude(), 1e-9);
        assertEquals(GpsFixStandIn.LONGITUDE, fix.getLongitude(), 1e-9);
    }

    /** A finger's drag by dx, dy pixels on a view. */
    static void drag(View view, float dx, float dy) {
        // All three events share one down time and are 50 ms apart. The move sits halfway and the
        // up ends at (100+dx, 100+dy); for example, dx 200 ends at x 300.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        // Drains the main looper so everything the gesture queued has run before the caller
        // presses choose.
        ShadowLooper.idleMainLooper();
    }
}
