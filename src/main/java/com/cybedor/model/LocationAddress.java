/*
 * Pairs free address text with a BusinessLocation. Under Gson the position is keyed
 * bmarker_location, even when the object sits under a user.
 */
package com.cybedor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A position with its geocoded address text (a business's bmarker_address, a user's user_location).
 */
public class LocationAddress {
    private String address;
    @SerializedName("bmarker_location")
    private BusinessLocation position;

    public LocationAddress() {
    }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    /**
     * Null until set, so callers reading coordinates must check it first.
     */
    public BusinessLocation getPosition() { return position; }

    public void setPosition(BusinessLocation position) { this.position = position; }
}
