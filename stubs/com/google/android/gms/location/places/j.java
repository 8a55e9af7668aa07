// Stand-in for Play services' PlacePhotoMetadata (shortened j): photo reference and attributions.
package com.google.android.gms.location.places;

public class j {
    final String reference;
    private final CharSequence attributions;

    j(String reference, CharSequence attributions) {
        this.reference = reference;
        this.attributions = attributions;
    }

    /** Attributions. */
    public CharSequence b() {
        return attributions;
    }
}
