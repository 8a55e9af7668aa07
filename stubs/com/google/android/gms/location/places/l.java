// Stand-in for Play services' PlacePhotoMetadataResponse (shortened l).
package com.google.android.gms.location.places;

public class l {
    private final k photos;

    l(k photos) {
        this.photos = photos;
    }

    /** Photo metadata. */
    public k b() {
        return photos;
    }
}
