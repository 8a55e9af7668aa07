// Stand-in for Play services' LocationRequest: fastest interval, smallest displacement.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long fastestInterval = 600000L;
    float smallestDisplacement;

    /** Interval in ms. */
    public LocationRequest setInterval(long millis) {
        // The interval is ignored here, as is the priority below; the real class stores both.
        return this;
    }

    /** Fastest interval in ms. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** Smallest displacement in metres. */
    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    /** Priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
