// Stand-in for Play services' PolylineOptions.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    /** Add all points. */
    public PolylineOptions a(Iterable<LatLng> points) {
        return this;
    }

    /** Colour. */
    public PolylineOptions a(int color) {
        return this;
    }
}
