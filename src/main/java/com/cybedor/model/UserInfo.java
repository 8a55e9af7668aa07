/*
 * A mutable profile model. Under Gson, email is named user_email, reviews is named user_reviews
 * and the other fields keep their field names. The review map holds values without a fixed type,
 * so the entries need no model class of their own.
 */
package com.cybedor.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A user's profile, stored under additional_user_info/UID and cached as JSON (current_user).
 */
public class UserInfo {
    private String id;
    private String name;
    @SerializedName("user_email")
    private String email;
    private String phone;
    private String address;
    private String description;
    private String photoUrl;
    /**
     * onMoveBusinessId and businessOnMove are separate fields with separate setters, so one can
     * change without the other.
     */
    private String onMoveBusinessId;
    private boolean businessOnMove;
    /** Review ids the user wrote, keyed by time; kept so a profile save does not drop them. */
    @SerializedName("user_reviews")
    private Map<String, Object> reviews;

    public UserInfo() {
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getPhone() { return phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getPhotoUrl() { return photoUrl; }

    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }

    public String getOnMoveBusinessId() { return onMoveBusinessId; }

    public void setOnMoveBusinessId(String onMoveBusinessId) { this.onMoveBusinessId = onMoveBusinessId; }

    /**
     * False unless it is set or read as true.
     */
    public boolean hasBusinessOnMove() { return businessOnMove; }

    public void setBusinessOnMove(boolean businessOnMove) { this.businessOnMove = businessOnMove; }
}
