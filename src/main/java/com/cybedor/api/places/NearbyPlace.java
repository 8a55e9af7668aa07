/*
 * A plain data holder for one place. PlacesApi.parsePlace in the same package writes its
 * package-private fields directly, and callers read them through getters that return the stored
 * objects themselves. The lists start empty, so photos and reviews are never null, while the text
 * fields and openingHours stay null when the answer lacks them.
 */
package com.cybedor.api.places;

import java.util.ArrayList;
import java.util.List;

/**
 * A place of the places web service, from a nearby search result or a details answer (which also
 * carries phone numbers, website, opening hours and reviews).
 */
public class NearbyPlace {
    String placeId;
    String name;
    String address;
    /**
     * Starts empty and is replaced only when the answer has an editorial summary, so callers get
     * an empty string rather than null.
     */
    String description = "";
    double latitude;
    double longitude;
    double rating;
    String phoneNumber;
    String alternatePhoneNumber;
    String website;
    OpeningHours openingHours;
    List<PlacePhoto> photos = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();

    /**
     * Exists only when the answer had opening_hours; its list may still be empty.
     */
    public static class OpeningHours {
        List<String> weekdayText = new ArrayList<>();

        public List<String> getWeekdayText() {
            return weekdayText;
        }
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRating() {
        return rating;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAlternatePhoneNumber() {
        return alternatePhoneNumber;
    }

    public String getWebsite() {
        return website;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public List<PlacePhoto> getPhotos() {
        return photos;
    }

    public List<Review> getReviews() {
        return reviews;
    }
}
