// Stand-in for the Google Maps SDK's UiSettings (the SDK's renderer needs Google Play services):
// the map's on-screen controls.
package com.google.android.gms.maps;

/**
 * Keeps the control settings; the stand-in map draws no controls.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled = false;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
