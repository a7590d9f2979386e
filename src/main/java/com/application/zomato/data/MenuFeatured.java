package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the logo shown over a restaurant's menu: a title and an image with its height and
 * layout weight.
 */
public class MenuFeatured implements Serializable {

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("image_url")
    String imageUrl;

    /**
     * 0 when the key is missing, and so is weight.
     */
    @Expose
    @SerializedName("height")
    int height;

    @Expose
    @SerializedName("weight")
    float weight;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }
}
