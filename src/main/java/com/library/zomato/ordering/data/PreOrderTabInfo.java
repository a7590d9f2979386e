/*
 * Holds the text and image for a pre-order tab as Gson reads them: a title, three subtitles, an
 * image URL, and a support block of title, subtitle and number. All are strings with plain getters
 * and setters.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreOrderTabInfo implements Serializable {

    /**
     * Read from "title_first", although the field and its accessors are named just title.
     */
    @SerializedName("title_first")
    @Expose
    private String title;

    /**
     * The three subtitles map to "subtitle_first", "subtitle_second" and "subtitle_third", in that
     * order.
     */
    @SerializedName("subtitle_first")
    @Expose
    private String subtitleFirst;

    @SerializedName("subtitle_second")
    @Expose
    private String subtitleSecond;

    @SerializedName("subtitle_third")
    @Expose
    private String subtitleThird;

    /**
     * Kept as the plain URL string from "image_url"; nothing here parses or checks it.
     */
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    /**
     * The support title, subtitle and number come from three separate keys. The number is held as
     * text, so any spacing or symbols in it pass through unchanged.
     */
    @SerializedName("zomato_support_title")
    @Expose
    private String zomatoSupportTitle;

    @SerializedName("zomato_support_subtitle")
    @Expose
    private String zomatoSupportSubtitle;

    @SerializedName("zomato_support_number")
    @Expose
    private String zomatoSupportNumber;

    public void PreOrderTabInfo() {
        title = "";
        subtitleFirst = "";
        subtitleSecond = "";
        subtitleThird = "";
        imageUrl = "";
        zomatoSupportTitle = "";
        zomatoSupportSubtitle = "";
        zomatoSupportNumber = "";
    }

    public String getSubtitleFirst() {
        return subtitleFirst;
    }

    public void setSubtitleFirst(String subtitleFirst) {
        this.subtitleFirst = subtitleFirst;
    }

    public String getSubtitleSecond() {
        return subtitleSecond;
    }

    public void setSubtitleSecond(String subtitleSecond) {
        this.subtitleSecond = subtitleSecond;
    }

    public String getSubtitleThird() {
        return subtitleThird;
    }

    public void setSubtitleThird(String subtitleThird) {
        this.subtitleThird = subtitleThird;
    }

    public String getZomatoSupportNumber() {
        return zomatoSupportNumber;
    }

    public void setZomatoSupportNumber(String zomatoSupportNumber) {
        this.zomatoSupportNumber = zomatoSupportNumber;
    }

    public String getZomatoSupportSubtitle() {
        return zomatoSupportSubtitle;
    }

    public void setZomatoSupportSubtitle(String zomatoSupportSubtitle) {
        this.zomatoSupportSubtitle = zomatoSupportSubtitle;
    }

    public String getZomatoSupportTitle() {
        return zomatoSupportTitle;
    }

    public void setZomatoSupportTitle(String zomatoSupportTitle) {
        this.zomatoSupportTitle = zomatoSupportTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
