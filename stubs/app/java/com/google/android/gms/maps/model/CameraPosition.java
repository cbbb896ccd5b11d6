// Stand-in for the Google Maps SDK's CameraPosition (the SDK's renderer needs Google Play
// services): where the map's camera looks.
package com.google.android.gms.maps.model;

/**
 * The map centre, zoom level, tilt and bearing of the camera.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
