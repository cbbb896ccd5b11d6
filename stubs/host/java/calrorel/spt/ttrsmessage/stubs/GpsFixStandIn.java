package calrorel.spt.ttrsmessage.stubs;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's GPS: turns location on (the GPS and network providers) and gives the
 * platform LocationManager a fix at Victory Monument, Bangkok, through Robolectric's
 * ShadowLocationManager. The app's fused-location stand-in hands that fix to each request.
 */
public final class GpsFixStandIn {

    public static final double LATITUDE = 13.764945;
    public static final double LONGITUDE = 100.538280;

    private GpsFixStandIn() {
    }

    public static void install() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }
}
