// Stand-in for Google Play services' LocationCallback (the fused provider runs inside Google Play
// services on the device).
package com.google.android.gms.location;

/**
 * Receives the fixes of a FusedLocationProviderClient request.
 */
public abstract class LocationCallback {

    /**
     * Abstract here, whereas the real class gives it an empty default body.
     */
    public abstract void onLocationResult(LocationResult locationResult);
}
