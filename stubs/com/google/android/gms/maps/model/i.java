// Stand-in for Play services' PolylineOptions (shortened i).
package com.google.android.gms.maps.model;

public final class i {
    /** Add all points. */
    public i a(Iterable<LatLng> points) {
        return this;
    }

    /** Colour. */
    public i a(int color) {
        return this;
    }
}
