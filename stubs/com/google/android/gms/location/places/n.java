// Stand-in for Play services' PlacePhotoResponse (shortened n).
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

public class n {
    private final Bitmap bitmap;

    n(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Bitmap. */
    public Bitmap b() {
        return bitmap;
    }
}
