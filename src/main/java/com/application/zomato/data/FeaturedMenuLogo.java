package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logo a restaurant's menu is featured with: a title and an image shown at the given height
 * and layout weight.
 */
public class FeaturedMenuLogo implements Serializable {

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("image_url")
    String imageUrl;

    @Expose
    @SerializedName("height")
    int height;

    @Expose
    @SerializedName("weight")
    int weight;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }
}
