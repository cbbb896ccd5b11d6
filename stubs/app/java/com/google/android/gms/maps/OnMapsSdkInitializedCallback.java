// Stand-in for the Google Maps SDK's OnMapsSdkInitializedCallback (the SDK's renderer needs
// Google Play services).
package com.google.android.gms.maps;

/**
 * Told which renderer MapsInitializer chose.
 */
public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
