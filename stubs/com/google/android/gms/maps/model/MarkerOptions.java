// Stand-in for Play services' MarkerOptions.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(0f);

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Title. */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Snippet. */
    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Draggable. */
    public MarkerOptions draggable(boolean draggable) {
        // This and anchor drop their arguments; Play services keeps both for the marker.
        return this;
    }

    /** Anchor. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
