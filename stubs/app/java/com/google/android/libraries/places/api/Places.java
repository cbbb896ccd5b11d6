// Stand-in for the Google Places SDK's Places (the SDK asks a Google server): keeps the API key
// it is given; the stand-in's search needs no key.
package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Entry point of the Places SDK.
 */
public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }
}
