/*
 * Filled only by PlacesApi.parsePlace through its package-private fields; text fields stay null
 * when the answer lacks them, and the rating becomes 0.
 */
package com.cybedor.api.places;

/**
 * A user review of a place, as the details answer gives it.
 */
public class Review {
    String userName;
    String userImageUrl;
    String text;
    float rating;

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getText() {
        return text;
    }

    public float getRating() {
        return rating;
    }
}
