/*
 * A mutable holder of a coordinate pair and a time. A freshly built one reads 0, 0 and 0 until
 * set, so coordinates of 0 may mean the position was never set.
 */
package com.cybedor.model;

/**
 * A position fix: latitude, longitude and the time it was taken.
 */
public class BusinessLocation {
    private double latitude;
    private double longitude;
    private long timestamp;

    public BusinessLocation() {
    }

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
