// Stand-in for Play services' PlacePhotoResponse.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

public class PlacePhotoResponse {
    private final Bitmap bitmap;

    PlacePhotoResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Bitmap. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
