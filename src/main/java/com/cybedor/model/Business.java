/*
 * A Gson-friendly data holder with an empty constructor and private fields. SerializedName fixes
 * the JSON keys of the photo and address fields, so renaming those fields does not change stored
 * or passed JSON.
 */
package com.cybedor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A business on the map, stored under business_marker/OWNER/ID and passed between screens as JSON.
 */
public class Business {
    private String id;
    private String ownerId;
    private String name;
    private String description;
    private String phoneNumber;
    private String keywords;
    private String email;
    private String website;
    /** A moving business: its marker follows the owner's location updates. */
    private boolean onMove;
    /**
     * Changing this key breaks the reading of JSON written with the old key.
     */
    @SerializedName("bmarker_photo")
    private String imageUrl;
    /**
     * Holds both the address text and the position; null on a business until set.
     */
    @SerializedName("bmarker_address")
    private LocationAddress location;
    /**
     * updatedAt and timestamp have setters only: they go into the JSON, but nothing here reads
     * them back.
     */
    private long updatedAt;
    private long timestamp;

    public Business() {
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getOwnerId() { return ownerId; }

    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getKeywords() { return keywords; }

    public void setKeywords(String keywords) { this.keywords = keywords; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getWebsite() { return website; }

    public void setWebsite(String website) { this.website = website; }

    /**
     * False unless set, including for deserialised businesses that lack the field.
     */
    public boolean isOnMove() { return onMove; }

    public void setOnMove(boolean onMove) { this.onMove = onMove; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public LocationAddress getLocation() { return location; }

    public void setLocation(LocationAddress location) { this.location = location; }

    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
