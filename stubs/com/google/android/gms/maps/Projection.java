// Stand-in for Play services' Projection: Web Mercator between LatLng and screen pixels for the camera and map size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final LatLng target;
    private final double scale;
    private final int width, height;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.target = target;
        this.scale = 256 * density * Math.pow(2, zoom);
        this.width = width;
        this.height = height;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private double x(LatLng p) {
        return (p.longitude + 180) / 360 * scale;
    }

    private double y(LatLng p) {
        return (0.5 - mercatorY(p.latitude) / (2 * Math.PI)) * scale;
    }

    /**
     * Assumes a north-up, untilted camera, while the Play services projection also applies bearing
     * and tilt.
     */
    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(x(point) - x(target) + width / 2.0),
                (int) Math.round(y(point) - y(target) + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = point.x - width / 2.0 + x(target);
        double wy = point.y - height / 2.0 + y(target);
        double my = (0.5 - wy / scale) * 2 * Math.PI;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(my)) - Math.PI / 2), wx / scale * 360 - 180);
    }
}
