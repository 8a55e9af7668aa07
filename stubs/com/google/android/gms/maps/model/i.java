// Stand-in for Play services' PolylineOptions (shortened i): points and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class i {
    public final List<LatLng> points = new ArrayList<>();
    public int color = 0xff000000;

    /** Add all points. */
    public i a(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    /** Colour. */
    public i a(int color) {
        this.color = color;
        return this;
    }
}
