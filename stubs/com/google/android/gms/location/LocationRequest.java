// Stand-in for Play services' LocationRequest: interval, fastest interval, smallest displacement, priority.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long interval = 3600000L;
    long fastestInterval = 600000L;
    float smallestDisplacement;
    int priority = 102;

    /** Interval in ms. */
    public LocationRequest a(long millis) {
        interval = millis;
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
        this.priority = priority;
        return this;
    }
}
