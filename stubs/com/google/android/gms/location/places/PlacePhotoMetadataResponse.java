// Stand-in for Play services' PlacePhotoMetadataResponse.
package com.google.android.gms.location.places;

public class PlacePhotoMetadataResponse {
    private final PlacePhotoMetadataBuffer photos;

    PlacePhotoMetadataResponse(PlacePhotoMetadataBuffer photos) {
        this.photos = photos;
    }

    /** Photo metadata. */
    public PlacePhotoMetadataBuffer getPhotoMetadata() {
        return photos;
    }
}
