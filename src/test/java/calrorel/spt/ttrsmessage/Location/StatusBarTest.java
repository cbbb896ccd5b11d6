/*
 * Follows the location from HomeActivity's fix to MessageActivity's status bar, then into what a
 * message carries: an SMS body when offline, or fields received by MessageCentreServer. setUp
 * gives each test the fresh state from LocationTestSupport, and the Config shadow makes the
 * geocoder answer with the address the first test sets. Order matters here. HomeActivity is
 * created first, MessageActivity is read both before and after the main looper runs, and a
 * favourite is chosen by feeding the chooser's result intent back into the message screen.
 */
package calrorel.spt.ttrsmessage.Location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.LocationChooser.LocationChooserActivity;
import calrorel.spt.ttrsmessage.Message.MessageActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTestSupport.GeocoderAnswer.class)
public class StatusBarTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = LocationTestSupport.setUp();
    }

    /**
     * The status bar and the location the SMS carries: "getting location" until Home's fix comes, then its
     * place; a favourite chosen through the bar shows as "name : place" and goes out in the SMS;
     * with location off the bar says it can't get one.
     */
    @Test
    public void statusBarShowsTheFixThenTheChosenFavouriteThatTheSmsCarries() {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "ถนนพหลโยธิน เขตราชเทวี กรุงเทพมหานคร");
        // The fix's geocode becomes this address line, which is the text the bar shows later.
        LocationTestSupport.GeocoderAnswer.addresses = Collections.singletonList(address);
        // Only create runs on HomeActivity; that is enough to set off the fix the later assertions
        // depend on.
        Robolectric.buildActivity(HomeActivity.class).create();
        // Resumed before the main looper runs: the fix Home asked for is still on its way.
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class).create().start().resume().get();
        assertEquals(app.getString(R.string.getting_location), status(message));

        // Home's profile sync brings the favourites; the looper hands the fix on meanwhile.
        PreferLocationFavorites favourites = new PreferLocationFavorites(app);
        // Slot 0 is read from preferences on each check. The following assertion needs the fix to
        // have reached the bar during this wait.
        HostSteps.until(() -> !favourites.getLocationModel(0).getLocationName().isEmpty());
        assertEquals("ถนนพหลโยธิน เขตราชเทวี กรุงเทพมหานคร", status(message));

        message.findViewById(R.id.statusFragment).performClick();
        ShadowActivity.IntentForResult request = shadowOf(message).getNextStartedActivityForResult();
        // The chooser is built from the exact intent MessageActivity started, and its result
        // intent is handed back through receiveResult.
        LocationChooserActivity chooser = LocationTestSupport.openChooser(request.intent);
        HostSteps.tapRow((RecyclerView) chooser.findViewById(R.id.list_map), 0);
        LocationTestSupport.choose(chooser);
        shadowOf(message).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // A chosen favourite shows as its name, " : ", and its geocode.
        assertEquals("บ้าน : ลาดพร้าว กรุงเทพมหานคร", status(message));

        // From here the server cannot be reached, so the message leaves as an ACTION_SENDTO
        // intent, which is read off the application's shadow.
        HostSteps.goOffline();
        ((EditText) message.findViewById(R.id.phone_number_contract)).setText("0891112222");
        ((EditText) message.findViewById(R.id.detail)).setText("ไฟไหม้");
        message.findViewById(R.id.content_send_message).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Coordinates print with six decimals. The stored float 100.5612f widens to the double
        // 100.561203..., which gives 100.561203, while 13.8162f gives 13.816200.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith(
                " @ บ้าน [ลาดพร้าว กรุงเทพมหานคร ] [13.816200, 100.561203] ( บ้านพักที่ลาดพร้าว )"));

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider disabled, a newly built MessageActivity shows the
        // cannot-get-location text.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MessageActivity locationOff = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(app.getString(R.string.cant_get_location), status(locationOff));
    }

    /** A message sent to the server carries the last known location, the GPS fix here. */
    @Test
    public void sentMessageCarriesTheFix() {
        // No geocoder address is set in this test, so the bar shows bare coordinates once the fix
        // arrives.
        Robolectric.buildActivity(HomeActivity.class).create();
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
        HostSteps.until(() -> status(message).startsWith("13."));
        assertEquals("13.764945, 100.53828", status(message));

        MessageCentreServer server = MessageCentreServer.get();
        // Counting beforehand lets the wait detect the new message even if the server already
        // holds some.
        int before = server.messages().size();
        ((EditText) message.findViewById(R.id.phone_number_contract)).setText("0891112222");
        ((EditText) message.findViewById(R.id.detail)).setText("ช่วยด้วย");
        message.findViewById(R.id.content_send_message).performClick();
        HostSteps.until(() -> server.messages().size() > before);
        List<MessageCentreServer.Message> messages = server.messages();
        MessageCentreServer.Message sent = messages.get(messages.size() - 1);
        // The server keeps coordinates as text; the longitude key is spelled "longtitude" as
        // received.
        assertEquals("13.764945", sent.fields.get("latitude"));
        assertEquals("100.53828", sent.fields.get("longtitude"));
    }

    /**
     * Works on any activity that has a statusText view.
     */
    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
    }
}
