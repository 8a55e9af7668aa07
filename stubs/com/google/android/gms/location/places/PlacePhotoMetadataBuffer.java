// Stand-in for Play services' PlacePhotoMetadataBuffer.
package com.google.android.gms.location.places;

import java.util.List;

public class PlacePhotoMetadataBuffer {
    private List<PlacePhotoMetadata> photos;

    PlacePhotoMetadataBuffer(List<PlacePhotoMetadata> photos) {
        this.photos = photos;
    }

    /** Photo at index; throws when there is none. */
    public PlacePhotoMetadata get(int index) {
        return photos.get(index);
    }

    /** Release. */
    public void release() {
        photos = java.util.Collections.emptyList();
    }
}
