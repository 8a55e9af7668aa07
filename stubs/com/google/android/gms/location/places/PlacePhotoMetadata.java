// Stand-in for Play services' PlacePhotoMetadata: photo reference and attributions.
package com.google.android.gms.location.places;

public class PlacePhotoMetadata {
    final String reference;
    private final CharSequence attributions;

    PlacePhotoMetadata(String reference, CharSequence attributions) {
        this.reference = reference;
        this.attributions = attributions;
    }

    /** Attributions. */
    public CharSequence getAttributions() {
        return attributions;
    }
}
