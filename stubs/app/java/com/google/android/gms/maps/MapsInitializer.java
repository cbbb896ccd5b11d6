// Stand-in for the Google Maps SDK's MapsInitializer (the SDK's renderer needs Google Play
// services): the stand-in map needs no set-up, so initializing always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Chooses the map renderer before any map is created.
 */
public final class MapsInitializer {

    /**
     * The stand-in has one renderer.
     */
    public enum Renderer {
        LATEST
    }

    private MapsInitializer() {
    }

    /**
     * Returns ConnectionResult.SUCCESS and tells a non-null callback the renderer in use.
     */
    public static synchronized int initialize(Context context, Renderer preferredRenderer,
                                              OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            callback.onMapsSdkInitialized(Renderer.LATEST);
        }
        return ConnectionResult.SUCCESS;
    }
}
