// Stand-in for Play services' BitmapDescriptor: a marker icon (bitmap, drawable resource or default pin hue).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;
    public final int resourceId;
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    @Override
    public String toString() {
        return bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight()
                : resourceId != 0 ? "resource 0x" + Integer.toHexString(resourceId) : "default marker hue " + hue;
    }
}
