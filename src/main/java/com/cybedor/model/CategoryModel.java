/*
 * Read-only model: text maps to the JSON key categ_text and imageUrl to its own name. Without
 * setters, both stay null unless a mapper fills them.
 */
package com.cybedor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category of categ_list: its text and image.
 */
public class CategoryModel {
    @SerializedName("categ_text")
    private String text;
    private String imageUrl;

    public CategoryModel() {
    }

    public String getText() { return text; }

    public String getImageUrl() { return imageUrl; }
}
