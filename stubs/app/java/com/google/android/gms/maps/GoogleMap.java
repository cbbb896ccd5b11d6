// Stand-in for the Google Maps SDK's GoogleMap (the SDK's renderer needs Google Play services): a
// map without tiles that keeps its camera and map type, moves its camera for the app and for drags
// on SupportMapFragment's view, and reports camera-move-start and camera-idle.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A move made by the app changes the camera at once; its move-start
 * (REASON_DEVELOPER_ANIMATION) and idle events follow on the main looper. A drag reports
 * move-start (REASON_GESTURE) when the finger first moves, pans the centre with it at
 * 360 / (256 * 2^zoom) degrees per dp, and reports idle when the finger lifts.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraIdleListener onCameraIdleListener;

    private float dragStartX;
    private float dragStartY;
    /**
     * The camera when the finger went down; null when no finger is down.
     */
    private CameraPosition dragStartPosition;
    private boolean dragging;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        reportDeveloperMove();
    }

    /**
     * The stand-in has no animation frames: the camera goes straight to the end position.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        reportDeveloperMove();
    }

    private void reportDeveloperMove() {
        mainHandler.post(() -> {
            notifyMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            notifyIdle();
        });
    }

    private void notifyMoveStarted(int reason) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void notifyIdle() {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    /**
     * Touches on SupportMapFragment's view.
     */
    boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartX = event.getX();
                dragStartY = event.getY();
                dragStartPosition = cameraPosition;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(view, event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragTo(view, event);
                boolean moved = dragging;
                dragging = false;
                dragStartPosition = null;
                if (moved) {
                    notifyIdle();
                }
                return true;
            default:
                return false;
        }
    }

    private void dragTo(View view, MotionEvent event) {
        if (dragStartPosition == null) {
            return;
        }
        float dx = event.getX() - dragStartX;
        float dy = event.getY() - dragStartY;
        if (dx == 0 && dy == 0) {
            return;
        }
        if (!dragging) {
            dragging = true;
            notifyMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        float density = view.getResources().getDisplayMetrics().density;
        // At the default zoom of 2, this is 360 / 1024, about 0.35 degrees per dp.
        double degreesPerDp = 360.0 / (256.0 * Math.pow(2, dragStartPosition.zoom));
        LatLng start = dragStartPosition.target;
        // The content follows the finger, so the centre moves the other way: a drag to the right
        // shows what lies to the west, a drag downwards what lies to the north.
        LatLng target = new LatLng(start.latitude + dy / density * degreesPerDp,
                start.longitude - dx / density * degreesPerDp);
        // Here latitude moves at the same rate as longitude. On the real map, Mercator projection
        // gives fewer degrees of latitude per dp away from the equator, and bearing turns the pan.
        cameraPosition = new CameraPosition(target, dragStartPosition.zoom, dragStartPosition.tilt, dragStartPosition.bearing);
    }

    /**
     * Told when the camera starts moving, with why.
     */
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    /**
     * Told when the camera has stopped moving.
     */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
