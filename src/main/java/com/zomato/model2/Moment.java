/*
 * Holds one subzone activity record that Gson decodes from snake_case JSON keys. It carries review
 * and photo counts against their thresholds, progress, sharing links, and the like, comment and
 * share counters. The no-argument constructor fills strings with empty text and counters with
 * zero, and it creates empty photo and like lists plus a blank UserProfile, so keys missing from
 * the payload keep those defaults. Photos and comments arrive wrapped: getPhotos and getComments
 * unwrap them into plain lists, and setComments wraps a caller's list back. MomentResponse is the
 * envelope whose response key carries one Moment.
 */
package com.zomato.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Comment2;
import com.zomato.model.Like;
import com.zomato.model.Photo2;

import java.io.Serializable;
import java.util.ArrayList;

public class Moment implements Serializable {

    @Expose
    @SerializedName("subzone_id")
    int subzoneId;

    @Expose
    @SerializedName("subzone_name")
    String subzoneName;

    @Expose
    @SerializedName("real_city")
    String realCity;

    @Expose
    @SerializedName("num_reviews")
    int numReviews;

    @Expose
    @SerializedName("reviews_count")
    int reviewsCount;

    @Expose
    @SerializedName("num_photos")
    int numPhotos;

    @Expose
    @SerializedName("review_threshold")
    int reviewThreshold;

    @Expose
    @SerializedName("photo_threshold")
    int photoThreshold;

    @Expose
    @SerializedName("progress")
    int progress;

    @Expose
    @SerializedName("is_expert")
    int isExpert;

    @Expose
    @SerializedName("unique_id")
    String uniqueId;

    @Expose
    @SerializedName("unique_hash")
    String uniqueHash;

    @Expose
    @SerializedName("user_id")
    int userId;

    @Expose
    @SerializedName("stats_string")
    String statsString;

    @Expose
    @SerializedName("share_url")
    String shareUrl;

    @Expose
    @SerializedName("photos_count")
    int photosCount;

    /**
     * Each element wraps one Photo2, and getPhotos unwraps them.
     */
    @Expose
    @SerializedName("photos")
    ArrayList<Photo2.PhotoWrapper> photos;

    @Expose
    @SerializedName("user_likes")
    ArrayList<Like> userLikes;

    @Expose
    @SerializedName("url")
    String url;

    @Expose
    @SerializedName("likes_count")
    int likesCount;

    @Expose
    @SerializedName("comments_count")
    int commentsCount;

    @Expose
    @SerializedName("is_liked")
    int isLiked;

    @Expose
    @SerializedName("user")
    UserProfile user;

    /**
     * The constructor does not assign this list, so it stays null unless the payload has a
     * comments key or setComments runs; getComments and setComments both check for null.
     */
    @Expose
    @SerializedName("comments")
    ArrayList<Comment2.CommentWrapper> comments;

    @Expose
    @SerializedName("shares_count")
    int sharesCount;

    /**
     * The empty default is set here at the declaration, not in the constructor, and getSocialState
     * returns this value.
     */
    @Expose
    @SerializedName("impressions")
    String impressions = "";

    String extraText;

    public Moment() {
        subzoneId = 0;
        subzoneName = "";
        realCity = "";
        numReviews = 0;
        reviewsCount = 0;
        numPhotos = 0;
        reviewThreshold = 0;
        photoThreshold = 0;
        progress = 0;
        isExpert = 0;
        uniqueId = "";
        uniqueHash = "";
        userId = 0;
        statsString = "";
        shareUrl = "";
        photosCount = 0;
        photos = new ArrayList<>();
        userLikes = new ArrayList<>();
        url = "";
        likesCount = 0;
        commentsCount = 0;
        isLiked = 0;
        user = new UserProfile();
        extraText = "";
    }

    /**
     * Envelope for a payload whose top-level response key holds one Moment.
     */
    public static class MomentResponse implements Serializable {

        @Expose
        @SerializedName("response")
        Moment response;

        public Moment getResponse() {
            return response;
        }

    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUniqueHash() {
        return uniqueHash;
    }

    public int getUserId() {
        return userId;
    }

    public String getStatsString() {
        return statsString;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getPhotosCount() {
        return photosCount;
    }

    public ArrayList<Photo2> getPhotos() {
        ArrayList<Photo2> photo2s = new ArrayList<>();
        // Builds a new list on each call and unwraps the wrappers in their stored order, so
        // changes to the returned list do not reach the stored photos.
        for(Photo2.PhotoWrapper wrapper: photos) {
            photo2s.add(wrapper.getPhoto());
        }
        return photo2s;
    }

    public ArrayList<Comment2> getComments() {
        ArrayList<Comment2> comments1 = new ArrayList<>();
        // Null comments give an empty list rather than null; for example, a freshly constructed
        // Moment returns zero comments.
        if (this.comments != null) for (Comment2.CommentWrapper wrapper: comments) {
            comments1.add(wrapper.getComment());
        }
        return comments1;
    }

    public void setComments(ArrayList<Comment2> comments1) {
        // Null or empty input changes nothing, so passing an empty list keeps the earlier
        // comments. Otherwise the stored list is emptied and refilled; for example, two comments
        // in give exactly two new wrappers.
        if (comments1 != null && !comments1.isEmpty()) {
            if (this.comments == null) {
                this.comments = new ArrayList<>();
            } else {
                this.comments.clear();
            }
            for (Comment2 comment : comments1) {
                Comment2.CommentWrapper wrapper = new Comment2.CommentWrapper();
                wrapper.setComment(comment);
                this.comments.add(wrapper);
            }
        }
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public boolean isLiked() {
        // Only the value 1 counts as liked; 0, 2 or any other number reads as false.
        return isLiked == 1;
    }

    public void setLiked(boolean liked) {
        // Writes 1 or 0, the two values isLiked reads back as true and false.
        if (liked) {
            isLiked = 1;
        } else {
            isLiked = 0;
        }
    }

    public int getProgress() {
        return progress;
    }

    public int getSubzoneId() {
        return subzoneId;
    }

    public String getSubzoneName() {
        return subzoneName;
    }

    public int getNumReviews() {
        return numReviews;
    }

    public int getNumPhotos() {
        return numPhotos;
    }

    public int getReviewThreshold() {
        return reviewThreshold;
    }

    public int getPhotoThreshold() {
        return photoThreshold;
    }

    public UserProfile getUser() {
        return user;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public String getExtraText() {
        return extraText;
    }

    /**
     * Returns the subzone id, the same value as getSubzoneId.
     */
    public int getId() {
        return subzoneId;
    }

    public String getHash() {
        return uniqueHash;
    }

    /**
     * Both getHash and this method return uniqueHash.
     */
    public String getExpertiseHash() {
        return uniqueHash;
    }

    /**
     * Returns the same value as getNumReviews.
     */
    public int getSubzoneReviews() {
        return numReviews;
    }

    public int getSharesCount() {
        return sharesCount;
    }

    public String getSocialState() {
        return impressions;
    }
}
