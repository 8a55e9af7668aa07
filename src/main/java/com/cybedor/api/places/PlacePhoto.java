/*
 * Holds only a ready-made request URL, set by PlacesApi.parsePlace.
 */
package com.cybedor.api.places;

/**
 * A photo of a place; its URL asks the service's photo endpoint for it by reference.
 */
public class PlacePhoto {
    String url;

    public String getUrl() {
        return url;
    }
}
