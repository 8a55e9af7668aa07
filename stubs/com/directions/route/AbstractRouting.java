// Stand-in for the routing library's AbstractRouting; only its travel modes are used.
package com.directions.route;

public class AbstractRouting {
    // Travel mode, with the average speed the route's duration is computed from (km/h).
    public enum TravelMode {
        BIKING(15), DRIVING(50), TRANSIT(30), WALKING(5);

        /**
         * Holds a speed per mode here, while the library's travel modes carry the mode name sent
         * to the directions service.
         */
        final double kmPerHour;

        TravelMode(double kmPerHour) { this.kmPerHour = kmPerHour; }
    }
}
