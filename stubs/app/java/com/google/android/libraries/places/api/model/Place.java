// Stand-in for the Google Places SDK's Place (the SDK asks a Google server): one place found by
// AutocompleteSupportFragment.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place's name, address and position; a field the search did not ask for is null.
 */
public final class Place {

    /**
     * The place data a search can ask for.
     */
    public enum Field {
        ADDRESS,
        LAT_LNG,
        NAME
    }

    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
