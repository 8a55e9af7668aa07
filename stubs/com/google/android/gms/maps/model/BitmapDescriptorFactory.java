// Stand-in for Play services' BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Needs no maps initialization here, while Play services throws if maps are not yet initialized.
 */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, 0, hue);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId, 0f);
    }

    /** From bitmap. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0, 0f);
    }
}
