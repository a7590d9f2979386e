/*
 * Holds a user profile response as Gson reads it: status and messages, identity, counts, foodie
 * level and color, thumbnail, access token and verification flag. The nested UserProfileResponse
 * matches JSON where the profile sits under a "response" key. Most string fields start as empty
 * strings and stay "" when the JSON omits them.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {

    @Expose
    @SerializedName("status")
    String status = "";

    @Expose
    @SerializedName("message")
    String message = "";

    @Expose
    @SerializedName("display_message")
    String displayMessage = "";

    @Expose
    @SerializedName("id")
    int id = 0;

    @Expose
    @SerializedName("action")
    String action = "";

    @Expose
    @SerializedName("name")
    String name = "";

    @Expose
    @SerializedName("no_of_reviews")
    int reviewCount = 0;

    @Expose
    @SerializedName("no_of_blog_posts")
    int blogPostCount = 0;

    @Expose
    @SerializedName("no_of_followers")
    int followerCount = 0;

    @Expose
    @SerializedName("foodie_level")
    String foodieLevel = "";

    @Expose
    @SerializedName("foodie_color")
    String foodieColor = "";

    @Expose
    @SerializedName("thumb")
    String thumb = "";

    @Expose
    @SerializedName("access_token")
    String accessToken = "";

    /**
     * Unlike the other strings, isVerified has no initializer, so it reads null when the JSON
     * omits it.
     */
    @Expose
    @SerializedName("is_verified")
    String isVerified;

    /**
     * The match ignores case, so "FAILED" also becomes "0". The field itself is overwritten, so
     * later reads and any serialization of this object also see "0".
     */
    public String getStatus() {
        // a "failed" status is reported as "0"
        if ("failed".equalsIgnoreCase(status)) {
            status = "0";
        }
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public int getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getBlogPostCount() {
        return blogPostCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public String getFoodieLevel() {
        return foodieLevel;
    }

    public String getFoodieColor() {
        return foodieColor;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIsVerified() {
        return isVerified;
    }

    /**
     * Unwrap with getResponse(); it is null if the JSON had no "response" key.
     */
    public static class UserProfileResponse implements Serializable {

        @Expose
        @SerializedName("response")
        UserProfile response;

        public UserProfile getResponse() {
            return response;
        }
    }
}
