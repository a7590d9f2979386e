/*
 * Holds a banner's display settings as read from JSON by Gson: whether the banner shows, whether
 * it navigates and to which URL, and the text, colors and image for its title and tag.
 */
package com.application.zomato.restaurant.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    /**
     * Each field starts at false or the empty string. Gson fills the fields through their
     * serialized names, so a key missing from the JSON leaves that starting value in place instead
     * of null.
     */
    @Expose
    @SerializedName("show")
    private boolean show = false;

    @Expose
    @SerializedName("navigation")
    private boolean navigation = false;

    @Expose
    @SerializedName("navigation_url")
    private String navigationUrl = "";

    @Expose
    @SerializedName("title_text_color")
    private String titleTextColor = "";

    @Expose
    @SerializedName("background_color")
    private String backgroundColor = "";

    @Expose
    @SerializedName("tag_text_color")
    private String tagTextColor = "";

    @Expose
    @SerializedName("tag_background_color")
    private String tagBackgroundColor = "";

    @Expose
    @SerializedName("tag_text")
    private String tagText = "";

    @Expose
    @SerializedName("title_text")
    private String titleText = "";

    @Expose
    @SerializedName("image_url")
    private String imageUrl = "";

    public boolean isShow() {
        return show;
    }

    public boolean isNavigation() {
        return navigation;
    }

    public String getNavigationUrl() {
        return navigationUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTagTextColor() {
        return tagTextColor;
    }

    public String getTagText() {
        return tagText;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
