/*
 * Maps a friends reply from JSON: status, message, a display string for the friend count, a
 * posting flag and the friends themselves as a ContactsFollowStatus. FriendsInfoWrapper matches an
 * outer "response" key.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendsInfo implements Serializable {
    @Expose
    @SerializedName("status")
    String status;
    @Expose
    @SerializedName("message")
    String message;
    @Expose
    @SerializedName("friends_count_string")
    String friendsCountString = "";
    /**
     * Kept as a string, "0" by default; no conversion to a boolean is done here.
     */
    @Expose
    @SerializedName("post_to_facebook_flag")
    String postToFacebookFlag = "0";
    /**
     * Pre-built so getFriends returns an object when the key is absent; an explicit JSON null
     * would still replace it.
     */
    @Expose
    @SerializedName("friends")
    ContactsFollowStatus friends = new ContactsFollowStatus();

    public FriendsInfo() {
    }

    public String getPostToFacebookFlag() {
        return this.postToFacebookFlag;
    }

    public ContactsFollowStatus getFriends() {
        return this.friends;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStatus() {
        return this.status;
    }

    public static class FriendsInfoWrapper implements Serializable {
        @Expose
        @SerializedName("response")
        FriendsInfo response;

        public FriendsInfoWrapper() {
        }

        public FriendsInfo getResponse() {
            return this.response;
        }
    }
}
