// Stand-in for the Google Places SDK's PlaceSelectionListener (the SDK asks a Google server).
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

/**
 * Told the result of a search in AutocompleteSupportFragment.
 */
public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
