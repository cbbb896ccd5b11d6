/*
 * Keeps one process-wide manager that gets a device location fix from the fused location provider,
 * stores it as JSON in the default shared preferences, and then turns it into an address string
 * with Geocoder. requestLocationUpdates tells registered Listeners when it starts, when a fix
 * arrives or when the providers are off. The fix callback saves the fix, notifies listeners,
 * unregisters itself and passes the fix to getGeoCoder, whose result is saved again and sent to
 * every GetGeoCoderListener. The context, provider client and both listener lists are static and
 * are set only by the first getInstance call, so getInstance must run before any other member is
 * used.
 */
package th.or.calrorel.userlocationmanager;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import th.or.calrorel.userlocationmanager.Models.Location;

public class UserLocationManager {
    private static UserLocationManager instance;
    private static final String PREF_CURRENT_LOCATION = "pref_current_location";
    private static final String PREF_LAST_KNOWN_LOCATION = "pref_last_known_location";
    private static Context mContext;
    private static FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Shared by every caller of the singleton; requestLocationUpdates and its callback send events
     * to all listeners here, not just the one passed in.
     */
    private static ArrayList<Listener> listeners;
    private static ArrayList<GetGeoCoderListener> getGeoCoderListeners;
    private LocationRequest mLocationRequest;
    /**
     * In-memory copy of the last-known location, filled by setLocation and refreshed whenever
     * getLastKnownLocation finds a stored value.
     */
    private Location lastKnownLocation;
    private String TAG = getClass().getSimpleName();

    /**
     * Only the first call's context is kept and used for preferences, the provider client and
     * Geocoder; contexts passed on later calls are ignored.
     */
    public static UserLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserLocationManager();
            mContext = context;
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);
            listeners = new ArrayList<>();
            getGeoCoderListeners = new ArrayList<>();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addGetGeoCoderListener(GetGeoCoderListener getGeoCoderListener) {
        getGeoCoderListeners.add(getGeoCoderListener);
    }

    public void removeGetGeoCoderListener(GetGeoCoderListener getGeoCoderListener) {
        getGeoCoderListeners.remove(getGeoCoderListener);
    }

    /**
     * Reads only the current-location key, which the fix callback writes; when nothing is stored
     * it returns a fresh empty Location instead of null.
     */
    public Location getCurrentLocation() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String jsonLocation = sharedPreferences.getString(PREF_CURRENT_LOCATION, "");
        if (jsonLocation.isEmpty())
            return new Location();
        else
            return new Gson().fromJson(jsonLocation, Location.class);
    }

    public void setCurrentLocation(Location location) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_CURRENT_LOCATION, new Gson().toJson(location));
        editor.apply();
    }

    /**
     * Writes to the last-known key, which is separate from the current-location key that
     * requestLocationUpdates updates, so a new fix does not change what getLastKnownLocation
     * returns.
     */
    public void setLocation(Location lastKnownLocation) {
        this.lastKnownLocation = lastKnownLocation;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_LAST_KNOWN_LOCATION, new Gson().toJson(lastKnownLocation));
        editor.apply();
    }

    /**
     * Parses the stored JSON on every call and caches it in the field as a side effect; an empty
     * preference gives a new Location and leaves the field as it was.
     */
    public Location getLastKnownLocation() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String jsonLocation = sharedPreferences.getString(PREF_LAST_KNOWN_LOCATION, "");
        if (jsonLocation.isEmpty())
            return new Location();
        else
            return lastKnownLocation = new Gson().fromJson(jsonLocation, Location.class);
    }


    public void requestLocationUpdates(Listener listener) {
        // The contains check keeps repeated requests from registering the same listener twice.
        if (!listeners.contains(listener))
            listeners.add(listener);
        if (isLocationEnable()) {
            int hasFineLocationPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
            // Without fine-location permission it returns with no callback at all, but the
            // listener stays registered.
            if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Every registered listener hears that a request started, including ones added by
            // earlier calls.
            for (Listener update : listeners) {
                update.onGettingLocation();
            }
            final LocationCallback locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    for (android.location.Location location : locationResult.getLocations()) {
                        final Location newLocation = new Location(location);
                        // The raw fix is stored before geocoding, so getCurrentLocation returns
                        // the coordinates even if the address lookup later fails.
                        setCurrentLocation(newLocation);
                        for (Listener update : listeners) {
                            update.onLocationUpdate(newLocation);
                        }
                        // Only a single fix is wanted per request
                        fusedLocationProviderClient.removeLocationUpdates(this);
                        // Geocoding runs synchronously inside the location callback, and its
                        // result reaches the GetGeoCoderListeners registered on the manager, not
                        // the Listener passed to this method.
                        getGeoCoder(newLocation, new GetGeoCoderListener() {
                            @Override
                            public void onComplete(Location location) {
                                // The same object is stored again, now with its geoCode set,
                                // replacing the coordinates-only entry saved above.
                                setCurrentLocation(location);
                                for (UserLocationManager.GetGeoCoderListener update : getGeoCoderListeners) {
                                    update.onComplete(location);
                                }
                            }

                            @Override
                            public void onFail(Location location) {
                                for (UserLocationManager.GetGeoCoderListener update : getGeoCoderListeners) {
                                    update.onFail(location);
                                }
                            }
                        });
                    }
                }
            };
            fusedLocationProviderClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
        } else {
            // When the providers check fails, no request is made and only onLocationDisable is
            // sent.
            for (Listener update : listeners) {
                update.onLocationDisable();
            }
        }
    }

    /**
     * Asks Geocoder for at most one address, writes the resulting text into the given location and
     * calls exactly one of onComplete or onFail on the listener.
     */
    public void getGeoCoder(Location location, GetGeoCoderListener listener) {
        String geoCode;
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            // No address is a failure too: the listener gets the location back without a geocode.
            if (addresses == null || addresses.isEmpty()) {
                listener.onFail(location);
            } else {
                Address address = addresses.get(0);

                if (address.getAddressLine(0) != null) {
                    // Every occurrence of "Unnamed Road, " is removed, so "Unnamed Road, Bang Rak,
                    // Bangkok" becomes "Bang Rak, Bangkok".
                    geoCode = address.getAddressLine(0).replace("Unnamed Road, ", "");
                } else {
                    // With no first address line, the string is built from parts, skipping any
                    // part that contains "unnamed" (any case). For example, feature "12",
                    // thoroughfare "Silom", no locality, sub-admin "Bang Rak" and admin "Bangkok"
                    // give "12, Silom, Bang Rak, Bangkok".
                    StringBuilder sb = new StringBuilder();
                    if (address.getFeatureName() != null && !address.getFeatureName().toLowerCase().contains("unnamed")) {
                        sb.append(address.getFeatureName());
                        sb.append(", ");
                    }
                    // The thoroughfare is left out when it equals the feature name, so a street
                    // returned in both fields appears once.
                    if (address.getThoroughfare() != null && !address.getThoroughfare().toLowerCase().contains("unnamed") && (address.getFeatureName() == null || !address.getFeatureName().equals(address.getThoroughfare()))) {
                        sb.append(address.getThoroughfare());
                        sb.append(", ");
                    }
                    if (address.getLocality() != null && !address.getLocality().toLowerCase().contains("unnamed")) {
                        sb.append(address.getLocality());
                        sb.append(", ");
                    }
                    if (address.getSubAdminArea() != null) {
                        sb.append(address.getSubAdminArea());
                        sb.append(", ");
                    }
                    if (address.getAdminArea() != null) {
                        sb.append(address.getAdminArea());
                    }
                    geoCode = sb.toString();
                }
                location.setGeoCode(geoCode);
                listener.onComplete(location);
            }
        } catch (IOException e) {
            // A failed lookup is logged, and the listener still gets the untouched location
            // through onFail.
            Log.e(TAG, "Unable connect to GeoCoder", e);
            listener.onFail(location);
        }
    }

    /**
     * Reports true only when both the GPS and network providers are on; a provider whose check
     * throws counts as off.
     */
    public boolean isLocationEnable() {
        final LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gps_enabled && network_enabled;
    }

    /**
     * Built once and reused by later requests: 10 second interval, 5 second fastest interval, high
     * accuracy.
     */
    private LocationRequest createLocationRequest() {
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        return mLocationRequest;
    }

    /**
     * Callbacks for the fix request: start, each delivered fix, or providers turned off.
     */
    public interface Listener {
        void onGettingLocation();

        void onLocationUpdate(Location location);

        void onLocationDisable();
    }

    /**
     * onFail receives the location without a geoCode set by this lookup; onComplete receives it
     * with the address text filled in.
     */
    public interface GetGeoCoderListener {
        void onComplete(Location location);

        void onFail(Location location);
    }
}
