package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.UserProfile;

import java.io.Serializable;

/**
 * One like on a photo, review or comment: who liked it.
 */
public class Like implements Serializable {

    @Expose
    @SerializedName("user")
    UserProfile user = new UserProfile();

    public UserProfile getUser() {
        return user;
    }

    public static class LikeWrapper implements Serializable {
        @Expose
        @SerializedName("like")
        Like like;

        public Like getLike() {
            return like;
        }

        public void setLike(Like like) {
            this.like = like;
        }
    }
}
