/*
 * Holds a review entry read from JSON through Gson: id, name, type, thumbnail, template text,
 * rating with colour, review id and a verified flag. Name and template text are converted from
 * HTML to plain text when read. Two wrappers match JSON objects that nest a review under
 * "activity" or "object".
 */
package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.util.TextUtils2;

import java.io.Serializable;

public class Review implements Serializable {
    @Expose @SerializedName("id") String id = "";
    @Expose @SerializedName("name") String name = "";
    @Expose @SerializedName("type") String type = "";
    @Expose @SerializedName("thumb") String thumb = "";
    @Expose @SerializedName("template_text") String templateText = "";
    @Expose @SerializedName("rating") double rating = 0.0;
    @Expose @SerializedName("rating_color") String ratingColor = "";
    @Expose @SerializedName("review_id") int reviewId = 0;
    /**
     * Has no initializer, so a missing key leaves 0, which isVerified reads as false.
     */
    @Expose @SerializedName("is_verified") int isVerified;

    public String getRatingColor() {
        return ratingColor;
    }

    public void setRatingColor(String ratingColor) {
        this.ratingColor = ratingColor;
    }

    public int getReviewId() {
        return reviewId;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }


    public double getRating() { return rating; }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Converts HTML to plain text on every read. setName stores the raw string.
     */
    public String getName() {
        return TextUtils2.fromHtmlToText(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Like getName, this converts on each read while the setter keeps the raw text.
     */
    public String getTemplateText() {
        return TextUtils2.fromHtmlToText(templateText);
    }

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    /**
     * Only the value 1 counts as verified. Any other number, including 2, returns false.
     */
    public boolean isVerified() {
        return isVerified == 1;
    }

    public static class ReviewActivityWrapper implements Serializable {
        @SerializedName("activity") @Expose Review activity;

        public Review getActivity() {
            return activity;
        }

        public void setActivity(Review activity) {
            this.activity = activity;
        }
    }

    /**
     * Offers no setter, so its review is set only by deserialization.
     */
    public static class ReviewObjectWrapper implements Serializable {
        @SerializedName("object") @Expose Review object;

        public Review getObject() {
            return object;
        }
    }

}
