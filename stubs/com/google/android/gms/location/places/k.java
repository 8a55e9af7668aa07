// Stand-in for Play services' PlacePhotoMetadataBuffer (shortened k).
package com.google.android.gms.location.places;

import java.util.List;

public class k {
    private List<j> photos;

    k(List<j> photos) {
        this.photos = photos;
    }

    /** Photo at index; throws when there is none. */
    public j b(int index) {
        return photos.get(index);
    }

    /** Release. */
    public void a() {
        photos = java.util.Collections.emptyList();
    }
}
