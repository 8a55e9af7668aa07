// Stand-in for Play services' PlacePhotoMetadata (shortened j): photo reference, size and attributions.
package com.google.android.gms.location.places;

public class j {
    final String reference;
    final int width, height;
    private final CharSequence attributions;

    j(String reference, int width, int height, CharSequence attributions) {
        this.reference = reference;
        this.width = width;
        this.height = height;
        this.attributions = attributions;
    }

    /** Attributions. */
    public CharSequence b() {
        return attributions;
    }
}
