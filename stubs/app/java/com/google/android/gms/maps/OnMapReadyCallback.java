// Stand-in for the Google Maps SDK's OnMapReadyCallback (the SDK's renderer needs Google Play
// services).
package com.google.android.gms.maps;

/**
 * Receives the map from SupportMapFragment.getMapAsync.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
