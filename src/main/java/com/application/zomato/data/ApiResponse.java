/*
 * Maps one API reply through Gson: a status and message, an optional code, any of several payloads
 * (users, comments, photo, offer, restaurant, review, collections, profile image, token) and three
 * integer fields that default to -1 when their keys are absent. Gson fills the fields by their
 * serialized keys, and the getters read them back unchanged, except getMessage and getCollection.
 * getDisplayData collapses the reply into a four-slot Object array that callers unpack by
 * position. ApiResponseWrapper matches an outer "response" key and forwards getResponseData to the
 * inner reply.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Comment2;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.model2.User2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ApiResponse implements Serializable {
    @Expose
    @SerializedName("user")
    UserProfile2 user;
    /**
     * -1 means the key was absent; getDisplayData compares against -1, so a real id of -1 reads
     * the same as no id.
     */
    @Expose
    @SerializedName("comment_id")
    int commentId = -1;
    /**
     * Gson runs the no-arg constructor, so these empty defaults stay when the keys are missing; an
     * explicit JSON null can still replace them.
     */
    @Expose
    @SerializedName("status")
    String status = "";
    @Expose
    @SerializedName("message")
    String message = "";
    @Expose
    @SerializedName("code")
    String code;
    @Expose
    @SerializedName("users")
    ArrayList<User2> users;
    @Expose
    @SerializedName("offer")
    Offer offer;
    @Expose
    @SerializedName("user_collections")
    ArrayList<Collection3.CollectionHolder> userCollections;
    @Expose
    @SerializedName("profile_image")
    ProfileImage profileImage;
    @Expose
    @SerializedName("photo")
    Photo2 photo;
    @Expose
    @SerializedName("comment")
    Comment2 comment;
    @Expose
    @SerializedName("review")
    Review2 review;
    @Expose
    @SerializedName("restaurant")
    Restaurant2 restaurant;
    /**
     * Both counters use -1 as "not sent"; getDisplayData picks its last two branches by comparing
     * them with -1.
     */
    @Expose
    @SerializedName("likes_count")
    int likesCount = -1;
    @Expose
    @SerializedName("is_liked")
    int isLiked = -1;
    @Expose
    @SerializedName("token")
    String token;
    @Expose
    @SerializedName("comments")
    ArrayList<Comment2> comments;

    public ApiResponse() {
    }

    public String getToken() {
        return this.token;
    }

    public String getMessage() {
        // Callers always get a string here: a null message becomes "".
        return this.message != null ? this.message : "";
    }

    public String getStatus() {
        return this.status;
    }

    public String getCode() {
        return this.code;
    }

    public UserProfile2 getUser() {
        return this.user;
    }

    public Review2 getReview() {
        return this.review;
    }

    public Photo2 getPhoto() {
        return this.photo;
    }

    public Comment2 getComment() {
        return this.comment;
    }

    public ArrayList<User2> getUsers() {
        return this.users;
    }

    public Offer getOffer() {
        return this.offer;
    }

    // Only the first user collection is used.
    public Collection3 getCollection() {
        Collection3 col = null;
        // A null or empty list gives null; otherwise the result is the first holder's collection,
        // and it can itself be null.
        if (this.userCollections != null) {
            Iterator<Collection3.CollectionHolder> iterator = this.userCollections.iterator();
            if (iterator.hasNext()) {
                Collection3.CollectionHolder cH = iterator.next();
                col = cH.getUserCollection();
            }
        }
        return col;
    }

    public int getLikesCount() {
        return this.likesCount;
    }

    public int getIsLiked() {
        return this.isLiked;
    }

    public int getCommentId() {
        return this.commentId;
    }

    public ArrayList<Comment2> getComments() {
        return this.comments;
    }

    public Restaurant2 getRestaurant() {
        return this.restaurant;
    }

    public ProfileImage getProfileImage() {
        return this.profileImage;
    }

    // Packs status, message and the first present payload into a result array.
    public Object[] getDisplayData() {
        // Slot layout: 0 status, 1 message, 2 payload, 3 extra value; slots 2 and 3 start as bare
        // Object instances when nothing fills them.
        Object[] data = new Object[]{"failed", "could not connect", new Object(), new Object()};
        data[0] = this.getStatus();
        data[1] = this.getMessage();
        // The code goes into slot 2 first, so any payload branch below that writes slot 2 replaces
        // it; the code survives only when no branch matches or a branch writes another slot.
        if (this.getCode() != null) {
            data[2] = this.getCode();
        }

        // The chain is a priority order: the first present payload wins and later ones are
        // ignored, e.g. a reply with both a user and a photo yields the user in slot 2. Not every
        // branch writes slot 2: a non-empty comment list replaces the status in slot 0 and a user
        // list replaces the message in slot 1.
        if (this.getUser() != null) {
            data[2] = this.getUser();
        } else if (this.getComments() != null && this.getComments().size() > 0) {
            data[0] = this.getComments();
        } else if (this.getComment() != null) {
            data[2] = this.getComment();
        } else if (this.getUsers() != null) {
            data[1] = this.getUsers();
        } else if (this.getPhoto() != null) {
            data[2] = this.getPhoto();
        } else if (this.getOffer() != null) {
            data[2] = this.getOffer();
        } else if (this.getRestaurant() != null) {
            data[2] = this.getRestaurant();
        } else if (this.getReview() != null) {
            data[2] = this.getReview();
        } else if (this.getCollection() != null && this.getCollection().getRestaurantCount() > 0) {
            data[2] = new Collection3();
            data[2] = this.getCollection();
        } else if (this.getProfileImage() != null) {
            data[2] = this.getProfileImage();
        } else if (this.getToken() != null) {
            data[2] = this.getToken();
        } else if (this.getComments() != null && this.getComments().size() > 0) {
            data[0] = this.getComments();
        } else if (this.getCommentId() != -1) {
            data[2] = this.getCommentId();
        } else if (this.getCommentId() != -1) {
            data[2] = this.getCommentId();
        } else if (this.getIsLiked() != -1) {
            data = new Object[]{"failed", "could not connect", new Object(), new Object()};
            data[0] = this.getStatus();
            data[1] = this.getMessage();
            data[2] = this.getLikesCount();
            data[3] = this.getIsLiked();
        } else if (this.getLikesCount() != -1) {
            data[0] = this.getLikesCount();
        }

        return data;
    }
    /**
     * Matches a reply of the form {"response": {...}}.
     */
    public static class ApiResponseWrapper implements Serializable {
        @Expose
        @SerializedName("response")
        ApiResponse response = new ApiResponse();

        public ApiResponseWrapper() {
        }

        public Object[] getResponseData() {
            return this.response.getDisplayData();
        }
    }
}
