// Stand-in for Play services' LocationRequest: fastest interval, smallest displacement.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long fastestInterval = 600000L;
    float smallestDisplacement;

    /** Interval in ms. */
    public LocationRequest a(long millis) {
        return this;
    }

    /** Fastest interval in ms. */
    public LocationRequest b(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** Smallest displacement in metres. */
    public LocationRequest a(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    /** Priority. */
    public LocationRequest a(int priority) {
        return this;
    }
}
