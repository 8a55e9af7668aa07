// Stand-in for Play services' Places: the places APIs and the places (geo data) client.
package com.google.android.gms.location.places;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

public final class Places {
    /** Geo data API. */
    public static final Api<Object> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");
    /** Place detection API. */
    public static final Api<Object> PLACE_DETECTION_API = new Api<>("Places.PLACE_DETECTION_API");

    /** The places client of an activity. */
    public static GeoDataClient getGeoDataClient(Activity activity, Object options) {
        // The options argument is ignored here.
        return new GeoDataClient(activity.getApplicationContext());
    }
}
