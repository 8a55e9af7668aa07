// Stand-in for Play services' PolylineOptions.
package com.google.android.gms.maps.model;

/**
 * Both setters drop their arguments; Play services stores them in the options.
 */
public final class PolylineOptions {
    /** Add all points. */
    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    /** Colour. */
    public PolylineOptions color(int color) {
        return this;
    }
}
