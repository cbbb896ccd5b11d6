// Stand-in for Google Play services' LocationServices (the fused provider runs inside Google Play
// services on the device): hands out a client over the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

/**
 * Entry point of the location APIs.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
