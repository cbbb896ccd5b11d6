// Stand-in for Google Play services' FusedLocationProviderClient (the fused provider runs inside
// Google Play services on the device): hands requests on to the platform LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request listens on each enabled provider of GPS and network at the request's interval, and
 * each fix reaches the callback as a LocationResult of one location; the newest fix those
 * providers already have comes first, as the device's fused provider answers from its cache. The
 * caller needs the location permission, as with the real client.
 */
public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> listenersByCallback = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A null looper delivers on the calling thread's looper. Asking again with the same callback
     * replaces its earlier request.
     */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        List<LocationListener> listeners = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                LocationListener listener = new CallbackListener(callback);
                // Only the interval is passed on. This stub ignores the request's priority and
                // fastest interval, which the real client honours.
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
                listeners.add(listener);
            }
        }
        listenersByCallback.put(callback, listeners);
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location last = locationManager.isProviderEnabled(provider) ? locationManager.getLastKnownLocation(provider) : null;
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            Location cached = newest;
            new Handler(looper != null ? looper : Looper.myLooper()).post(() -> {
                // Only while the request stands: a removal before delivery cancels it.
                if (listenersByCallback.get(callback) == listeners) {
                    listeners.get(0).onLocationChanged(cached);
                }
            });
        }
        // Here the task is already complete. The real client's task completes only once Google
        // Play services has taken the request.
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> listeners = listenersByCallback.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Wraps each platform fix into a LocationResult for the callback.
     */
    private static class CallbackListener implements LocationListener {

        private final LocationCallback callback;

        CallbackListener(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
