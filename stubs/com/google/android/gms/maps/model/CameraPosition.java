// Stand-in for Play services' CameraPosition: target (a) and zoom (b).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng a;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        a = target;
        b = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + a + ", zoom=" + b + "}";
    }
}
