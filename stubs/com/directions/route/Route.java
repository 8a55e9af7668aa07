// Stand-in for the routing library's Route: its points and its duration and distance texts.
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {
    private final List<LatLng> points;
    private final String distanceText, durationText;

    Route(List<LatLng> points, String distanceText, String durationText) {
        this.points = points;
        this.distanceText = distanceText;
        this.durationText = durationText;
    }

    // Duration, e.g. "4 mins".
    public String getDurationText() { return durationText; }

    // Distance, e.g. "1.2 km".
    public String getDistanceText() { return distanceText; }

    public List<LatLng> getPoints() { return points; }
}
