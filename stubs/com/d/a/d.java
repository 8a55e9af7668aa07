// Stand-in for the routing library's route (shortened com.d.a.d): its points and its duration and distance texts.
package com.d.a;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class d {
    private final List<LatLng> points;
    private final String distanceText, durationText;

    d(List<LatLng> points, String distanceText, String durationText) {
        this.points = points;
        this.distanceText = distanceText;
        this.durationText = durationText;
    }

    // Duration, e.g. "4 mins".
    public String a() { return durationText; }

    // Distance, e.g. "1.2 km".
    public String b() { return distanceText; }

    public List<LatLng> c() { return points; }
}
