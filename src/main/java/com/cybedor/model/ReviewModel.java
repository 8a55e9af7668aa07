/*
 * A mutable review record whose fields keep their Java names as JSON keys, except lastUpdateTime,
 * which is renamed to review_last_update_time. Several fields have setters but no getters, while
 * title has a getter but no setter. So title can only be filled by a reflection-based mapper.
 */
package com.cybedor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's rating and review of a business, stored under business_review/OWNER-ID/UID.
 */
public class ReviewModel {
    private String reviewId;
    private String businessId;
    private String userId;
    private String userName;
    private String emojiUrl;
    private String title;
    private String reviewText;
    /**
     * A float that is 0 when absent.
     */
    private float rating;
    /**
     * createdTime and lastUpdateTime are separate fields, so an edit can change one while keeping
     * the other.
     */
    private long createdTime;
    @SerializedName("review_last_update_time")
    private long lastUpdateTime;

    public ReviewModel() {
    }

    public String getReviewId() { return reviewId; }

    public void setReviewId(String reviewId) { this.reviewId = reviewId; }

    public void setBusinessId(String businessId) { this.businessId = businessId; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public void setUserName(String userName) { this.userName = userName; }

    public void setEmojiUrl(String emojiUrl) { this.emojiUrl = emojiUrl; }

    public String getTitle() { return title; }

    public String getReviewText() { return reviewText; }

    public void setReviewText(String reviewText) { this.reviewText = reviewText; }

    public float getRating() { return rating; }

    public void setRating(float rating) { this.rating = rating; }

    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }

    public void setLastUpdateTime(long lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
}
