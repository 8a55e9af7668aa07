// Stand-in for the routing library's route request holder (shortened com.d.a.a_2); only its travel modes are used.
package com.d.a;

public class a_2 {
    // Travel mode, with the average speed the route's duration is computed from (km/h).
    public enum b {
        BIKING(15), DRIVING(50), TRANSIT(30), WALKING(5);

        final double kmPerHour;

        b(double kmPerHour) { this.kmPerHour = kmPerHour; }
    }
}
