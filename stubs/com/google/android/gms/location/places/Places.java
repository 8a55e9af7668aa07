// Stand-in for Play services' Places: the places APIs and the places (geo data) client.
package com.google.android.gms.location.places;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

public final class Places {
    /** Geo data API. */
    public static final Api<Object> a = new Api<>("Places.GEO_DATA_API");
    /** Place detection API. */
    public static final Api<Object> b = new Api<>("Places.PLACE_DETECTION_API");

    /** The places client of an activity. */
    public static GeoDataClient a(Activity activity, Object options) {
        return new GeoDataClient(activity.getApplicationContext());
    }
}
