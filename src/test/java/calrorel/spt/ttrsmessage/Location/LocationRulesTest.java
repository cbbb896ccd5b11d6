/*
 * Checks edge rules of the location features: which stored favourites the chooser lists, how a
 * drag overrides a picked favourite, and how UserLocationManager builds a geocode from Geocoder
 * addresses. The class-level Config installs LocationTestSupport.GeocoderAnswer, so every geocode
 * call returns the addresses or IOException a test puts in its static fields. setUp resets both of
 * those through LocationTestSupport.setUp. Favourites are written with PreferLocationFavorites and
 * read by choosers opened afterwards, so each check opens a new chooser after changing them.
 */
package calrorel.spt.ttrsmessage.Location;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import calrorel.spt.ttrsmessage.LocationChooser.LocationChooserActivity;
import calrorel.spt.ttrsmessage.Message.MessageActivity;
import calrorel.spt.ttrsmessage.Model.LocationModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;

import th.or.calrorel.userlocationmanager.Models.Location;
import th.or.calrorel.userlocationmanager.UserLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTestSupport.GeocoderAnswer.class)
public class LocationRulesTest {

    private Application app;
    private PreferLocationFavorites favourites;

    @Before
    public void setUp() throws Exception {
        // Resets the UserLocationManager singleton and the geocoder answers before the manager is
        // fetched on the next line.
        app = LocationTestSupport.setUp();
        favourites = new PreferLocationFavorites(app);
        UserLocationManager.getInstance(app).setLocation(new Location(13.7500, 100.4913));
    }

    /** Favourites at latitude or longitude 0 leave the list; four fill it and leave no add row. */
    @Test
    public void zeroCoordinatesAreDroppedAndFourFavouritesAtMost() {
        // B has latitude 0 and D has longitude 0, so only A and C are expected as rows.
        favourites.saveLocationList(Arrays.asList(model("A", 13.8f, 100.5f), model("B", 0, 100.5f),
                model("C", 13.7f, 100.6f), model("D", 13.6f, 0)));
        assertEquals(Arrays.asList("A", "C"), rowNames(LocationTestSupport.openChooser(new Intent())));
        // In edit mode the two kept favourites plus one extra item make 3 adapter items.
        RecyclerView rows = LocationTestSupport.openChooser(new Intent().putExtra("isEdit", true)).findViewById(R.id.list_map);
        assertEquals(3, rows.getAdapter().getItemCount());

        // A profile with five places keeps four.
        favourites.saveLocationList(Arrays.asList(model("A", 13.8f, 100.5f), model("B", 13.9f, 100.5f),
                model("C", 13.7f, 100.6f), model("D", 13.6f, 100.7f), model("E", 13.5f, 100.8f)));
        // Five places are saved, but only the first four, A to D, are listed.
        LocationChooserActivity list = LocationTestSupport.openChooser(new Intent().putExtra("isEdit", true));
        assertEquals(Arrays.asList("A", "B", "C", "D"), rowNames(list));
        // Tapping row 3 in edit mode starts another activity whose "location" extra is the tapped
        // LocationModel. That model must be D, the fourth.
        HostSteps.tapRow(list.findViewById(R.id.list_map), 3);
        LocationModel opened = (LocationModel) shadowOf(list).getNextStartedActivity().getSerializableExtra("location");
        assertEquals("D", opened.getLocationName());
    }

    /** A drag after a favourite was picked clears the flag: its camera idle gives the centre. */
    @Test
    public void dragAfterAFavouriteChoosesTheDraggedCentre() {
        // This favourite is row 0. Its longitude is what a vertical drag must leave unchanged.
        favourites.setLocationFavoritesToPrefer("poi0", "บ้าน", "", "", "ลาดพร้าว", 13.8162f, 100.5612f);
        LocationChooserActivity chooser = LocationTestSupport.openChooser(new Intent());
        HostSteps.tapRow(chooser.findViewById(R.id.list_map), 0);
        // A vertical drag of 150 px with dx 0 keeps longitude at exactly 100.5612, while latitude
        // must move more than 0.01 away from the favourite's.
        LocationChooserTest.drag(chooser.getSupportFragmentManager().findFragmentById(R.id.map).getView(), 0, 150);
        Location dragged = LocationTestSupport.choose(chooser);
        // The empty name shows that the favourite pick was dropped once the map was dragged.
        assertEquals("", dragged.getLocationName());
        assertEquals(100.5612f, (float) dragged.getLongitude(), 0);
        assertNotEquals(13.8162f, (float) dragged.getLatitude(), 0.01);
    }

    /**
     * The geocode: the address line without "Unnamed Road, ", else the address parts once each;
     * no address or an I/O error fails with the bare location, and the bar shows coordinates.
     */
    @Test
    public void geocodeFallsBackFromAddressLineToPartsToCoordinates() {
        Address line = new Address(Locale.getDefault());
        // The "Unnamed Road, " prefix is cut off, and the rest of the line becomes the geocode.
        line.setAddressLine(0, "Unnamed Road, แขวงคลองตัน เขตคลองเตย");
        assertEquals("แขวงคลองตัน เขตคลองเตย", geocode(line));

        Address parts = new Address(Locale.getDefault());
        // With no address line the parts are joined by ", ". The feature name equals the
        // thoroughfare and appears once, and the locality holding "Unnamed" is left out, so three
        // parts remain.
        parts.setFeatureName("ถนนสุขุมวิท");
        parts.setThoroughfare("ถนนสุขุมวิท");
        parts.setLocality("Unnamed locality");
        parts.setSubAdminArea("เขตคลองเตย");
        parts.setAdminArea("กรุงเทพมหานคร");
        assertEquals("ถนนสุขุมวิท, เขตคลองเตย, กรุงเทพมหานคร", geocode(parts));

        // With no addresses onFail is called, and nothing follows the "fail:" prefix.
        assertEquals("fail:", geocode());
        // An IOException from the geocoder also ends in onFail, even though the address list is
        // still set.
        LocationTestSupport.GeocoderAnswer.error = new IOException("no network");
        assertEquals("fail:", geocode(line));

        // MessageActivity's status bar starts the chooser for a result. The test answers that
        // request itself with a named Location instead of opening the chooser.
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
        message.findViewById(R.id.statusFragment).performClick();
        ShadowActivity.IntentForResult request = shadowOf(message).getNextStartedActivityForResult();
        Location meetingPoint = new Location(13.7563, 100.5018);
        meetingPoint.setLocationName("จุดนัดพบ");
        shadowOf(message).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("location", meetingPoint));
        // This location has a name but no geocode, so the bar shows the name, " : ", and its
        // latitude and longitude.
        assertEquals("จุดนัดพบ : 13.7563, 100.5018",
                ((TextView) message.findViewById(R.id.statusText)).getText().toString());
        // The chosen location also becomes the manager's last known location.
        assertEquals("จุดนัดพบ", UserLocationManager.getInstance(app).getLastKnownLocation().getLocationName());
    }

    /** Geocodes a point with the geocoder answering addresses: "ok:" or "fail:" and the geocode. */
    private String geocode(Address... addresses) {
        // The varargs become the geocoder's answer list, so a call with no arguments answers an
        // empty list.
        LocationTestSupport.GeocoderAnswer.addresses = Arrays.asList(addresses);
        List<String> result = new ArrayList<>();
        // Results collect in a list. The size check afterwards requires getGeoCoder to call back
        // exactly once before it returns.
        UserLocationManager.getInstance(app).getGeoCoder(new Location(13.72, 100.58), new UserLocationManager.GetGeoCoderListener() {
            @Override
            public void onComplete(Location location) {
                result.add(location.getGeoCode());
            }

            @Override
            public void onFail(Location location) {
                result.add("fail:" + location.getGeoCode());
            }
        });
        assertEquals(1, result.size());
        return result.get(0);
    }

    /**
     * Sets only the name and coordinates, which is all the list rules read.
     */
    private static LocationModel model(String name, float latitude, float longitude) {
        LocationModel model = new LocationModel();
        model.setLocationName(name);
        model.setLocationLatitude(latitude);
        model.setLocationLongitude(longitude);
        return model;
    }

    /**
     * Only attached child views are read. Children without a locationNameTv, such as an extra
     * item, are skipped.
     */
    private static List<String> rowNames(LocationChooserActivity chooser) {
        RecyclerView rows = chooser.findViewById(R.id.list_map);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.locationNameTv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
