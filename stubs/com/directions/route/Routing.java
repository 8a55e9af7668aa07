// Stand-in for the routing library's Routing: computes the route itself on a worker thread (straight segment, great-circle distance, duration at the mode's speed).
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class Routing {
    private final AbstractRouting.TravelMode mode;
    private final RoutingListener listener;
    private final LatLng from, to;

    private Routing(AbstractRouting.TravelMode mode, RoutingListener listener, LatLng from, LatLng to) {
        this.mode = mode;
        this.listener = listener;
        this.from = from;
        this.to = to;
    }

    public static class Builder {
        private AbstractRouting.TravelMode mode = AbstractRouting.TravelMode.DRIVING;
        private RoutingListener listener;
        private LatLng from, to;

        public Builder travelMode(AbstractRouting.TravelMode mode) { this.mode = mode; return this; }

        public Builder withListener(RoutingListener listener) { this.listener = listener; return this; }

        public Builder waypoints(LatLng from, LatLng to) { this.from = from; this.to = to; return this; }

        // The route is computed here, no service is asked: the key is not needed.
        public Builder key(String apiKey) { return this; }

        public Routing build() { return new Routing(mode, listener, from, to); }
    }

    // Starts the request; results arrive on a worker thread.
    public void execute() {
        // All callbacks, start included, run on this new thread rather than the main thread as in
        // the library, which runs as an AsyncTask, so views must not be touched from them
        // directly.
        Thread t = new Thread(() -> {
            listener.onRoutingStart();
            if (from == null || to == null) {
                listener.onRoutingFailure(new RouteException("Route needs an origin and a destination"));
                return;
            }
            double metres = distance(from, to);
            Route route = new Route(Arrays.asList(from, to), distanceText(metres), durationText(metres / 1000 / mode.kmPerHour * 60));
            listener.onRoutingSuccess(Collections.singletonList(route), 0);
        }, "router");
        t.setDaemon(true);
        t.start();
    }

    // Great-circle (haversine) distance in metres.
    static double distance(LatLng p, LatLng q) {
        double dLat = Math.toRadians(q.latitude - p.latitude), dLng = Math.toRadians(q.longitude - p.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(p.latitude)) * Math.cos(Math.toRadians(q.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
    }

    static String durationText(double minutes) {
        long total = Math.max(1, Math.round(minutes)), hours = total / 60, mins = total % 60;
        String m = mins + (mins == 1 ? " min" : " mins");
        if (hours == 0) return m;
        String h = hours + (hours == 1 ? " hour" : " hours");
        return mins == 0 ? h : h + " " + m;
    }
}
