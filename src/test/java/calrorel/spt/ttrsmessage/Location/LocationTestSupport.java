package calrorel.spt.ttrsmessage.Location;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.LocationChooser.LocationChooserActivity;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import th.or.calrorel.userlocationmanager.Models.Location;
import th.or.calrorel.userlocationmanager.UserLocationManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the location tests: the host stand-ins (server, GPS fix), a stored user, the
 * permissions a user allows, and a fresh UserLocationManager (a singleton that would keep an
 * earlier test's context); plus the chooser steps several tests take.
 */
final class LocationTestSupport {

    private LocationTestSupport() {
    }

    static Application setUp() throws Exception {
        HostStandIns.install();
        Application app = RuntimeEnvironment.getApplication();
        // These are granted up front so no activity stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HostSteps.storeUser();
        // Clearing the singleton must happen before the test's first getInstance, so the new
        // instance takes this test's application.
        Field instance = UserLocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The geocoder answers are static and outlive a test, so each test starts with no
        // addresses and no error.
        GeocoderAnswer.addresses = new ArrayList<>();
        GeocoderAnswer.error = null;
        return app;
    }

    static LocationChooserActivity openChooser(Intent intent) {
        LocationChooserActivity chooser = Robolectric.buildActivity(LocationChooserActivity.class, intent).setup().get();
        // Runs work posted during creation, such as map and list callbacks, before the test
        // touches the screen.
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    /** Types into the chooser's place search and presses the keyboard's search key. */
    static void search(LocationChooserActivity chooser, String text) {
        EditText field = (EditText) chooser.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete).getView();
        field.setText(text);
        // Stands in for the keyboard's search key. The idle lets the search result arrive.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    /** Presses "choose" and gives back the location the chooser returns. */
    static Location choose(LocationChooserActivity chooser) {
        chooser.findViewById(R.id.chooseLocationBtn).performClick();
        // Null if the chooser set no result; the next line then throws NullPointerException.
        Intent result = shadowOf(chooser).getResultIntent();
        return (Location) result.getSerializableExtra("location");
    }

    /** The device's geocoder answering as a test sets it (Robolectric's own answers nothing). */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        /**
         * Static, so a test sets answers without reaching the Geocoder instance.
         */
        static List<Address> addresses = new ArrayList<>();
        static IOException error;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (error != null) {
                throw error;
            }
            return addresses;
        }
    }
}
