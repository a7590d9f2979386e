package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A review or blog post on a restaurant, with its photos, tagged users and social counts. The
 * running and pending flags live only on the device.
 */
public class Review2 implements Serializable {

    @Expose @SerializedName("id") int id;
    @Expose @SerializedName("review_id") int reviewId;
    @Expose @SerializedName("res_id") int resId;
    @Expose @SerializedName("user_id") int userId;
    @Expose @SerializedName("type") String type = "";
    @Expose @SerializedName("review_type") String reviewType = "";
    @Expose @SerializedName("post_type") String postType = "";
    @Expose @SerializedName("title") String title = "";
    @Expose @SerializedName("fallback_title") String fallbackTitle = "";
    @Expose @SerializedName("alternate_text") String alternateText = "";
    @Expose @SerializedName("review_text") String reviewText = "";
    @Expose @SerializedName("rating") double rating;
    @Expose @SerializedName("user_rating") double userRating;
    @Expose @SerializedName("rating_color") String ratingColor = "";
    @Expose @SerializedName("rating_text") String ratingText = "";
    @Expose @SerializedName("sentiment") int sentiment;
    @Expose @SerializedName("urbanspoon_rating") int urbanSpoonRating;
    @Expose @SerializedName("review_time") String reviewTime = "";
    @Expose @SerializedName("review_time_friendly") String reviewTimeFriendly = "";
    @Expose @SerializedName("last_updated_time_friendly") String lastUpdatedTimeFriendly = "";
    @Expose @SerializedName("timestamp") long timestamp;
    @Expose @SerializedName("likes_count") int likesCount;
    @Expose @SerializedName("comments_count") int commentsCount;
    @Expose @SerializedName("shares_count") int sharesCount;
    @Expose @SerializedName("photos_count") int photosCount;
    @Expose @SerializedName("user_photo_count") int userPhotoCount = -1;
    @Expose @SerializedName("impressions") String impressions = "";
    @Expose @SerializedName("is_liked") int isLiked;
    @Expose @SerializedName("blog_url") String blogUrl = "";
    @Expose @SerializedName("blog_post_url") String blogPostUrl = "";
    @Expose @SerializedName("full_post_url") String fullPostUrl = "";
    @Expose @SerializedName("external_url") String externalUrl = "";
    @Expose @SerializedName("expertise_subzone_id") int expertiseSubzoneId;
    @Expose @SerializedName("expertise_subzone_name") String expertiseSubzoneName = "";
    @Expose @SerializedName("has_expertise_update") int expertiseUpdate;
    @Expose @SerializedName("user") UserProfile user = new UserProfile();
    @Expose @SerializedName("restaurant") Restaurant2 restaurant = new Restaurant2();
    @Expose @SerializedName("photos") ArrayList<Photo2> photos = new ArrayList<>();
    @Expose @SerializedName("tag_struct_array") StructArray tagStructArray = new StructArray();
    @Expose @SerializedName("with_struct_array") StructArray withStructArray = new StructArray();

    boolean likeRunning;
    boolean thankRunning;
    boolean pending;
    int count;
    int viewType;
    String hint = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReviewId() {
        return reviewId;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public String getPostType() {
        return postType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFallbackTitle() {
        return fallbackTitle;
    }

    public String getAlternateText() {
        return alternateText;
    }

    public String getReviewText() {
        return reviewText;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setUserRating(double userRating) {
        this.userRating = userRating;
    }

    public String getRatingColor() {
        return ratingColor;
    }

    /** The rating colour as hex digits without "#", as the review snippets paint it. */
    public String getColor() {
        return ratingColor;
    }

    public void setRatingColor(String ratingColor) {
        this.ratingColor = ratingColor;
    }

    public void setRatingText(String ratingText) {
        this.ratingText = ratingText;
    }

    public int getSentiment() {
        return sentiment;
    }

    public int getUrbanSpoonRating() {
        return urbanSpoonRating;
    }

    public void setUrbanspoonStatus(int urbanSpoonRating) {
        this.urbanSpoonRating = urbanSpoonRating;
    }

    public String getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }

    public String getTimeFriendly() {
        return reviewTimeFriendly;
    }

    public void setReviewTimeFriendly(String reviewTimeFriendly) {
        this.reviewTimeFriendly = reviewTimeFriendly;
    }

    public void setLastUpdatedTimeFriendly(String lastUpdatedTimeFriendly) {
        this.lastUpdatedTimeFriendly = lastUpdatedTimeFriendly;
    }

    public void setReviewLastUpdatedTimeFriendly(String lastUpdatedTimeFriendly) {
        setLastUpdatedTimeFriendly(lastUpdatedTimeFriendly);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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

    public int getSharesCount() {
        return sharesCount;
    }

    public int getPhotosCount() {
        return photosCount;
    }

    public void setPhotosCount(int photosCount) {
        this.photosCount = photosCount;
    }

    /** The reviewer's photo count sent back with an uploaded review; negative when unknown. */
    public int getUserPhotoCount() {
        return userPhotoCount;
    }

    public String getImpressions() {
        return impressions;
    }

    public void setImpressions(String impressions) {
        this.impressions = impressions;
    }

    /** The impressions count, as the social snippet shows it. */
    public String getSocialState() {
        return impressions;
    }

    public boolean isLiked() {
        return isLiked == 1;
    }

    public void setLiked(boolean liked) {
        this.isLiked = liked ? 1 : 0;
    }

    public void setLikedByUser(boolean liked) {
        setLiked(liked);
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public String getBlogPostUrl() {
        return blogPostUrl;
    }

    public String getFullPostUrl() {
        return fullPostUrl;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public int getExpertiseSubzoneId() {
        return expertiseSubzoneId;
    }

    public String getExpertiseSubzoneName() {
        return expertiseSubzoneName;
    }

    public boolean hasExpertiseUpdate() {
        return expertiseUpdate == 1;
    }

    public UserProfile getUser() {
        return user;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    public Restaurant2 getRestaurant() {
        return restaurant;
    }

    /**
     * Takes the restaurant as the server last returned it (e.g. after a bookmark change).
     */
    public void updateRestaurant(Restaurant2 restaurant) {
        this.restaurant = restaurant;
    }

    public ArrayList<Photo2> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo2> photos) {
        this.photos = photos;
    }

    public Map<Integer, String> getTags() {
        return tagStructArray.getMap();
    }

    public void setTagStructArray(Map<Integer, String> tags) {
        tagStructArray.setMap(tags);
    }

    public void setWithStructArray(Map<Integer, String> users) {
        withStructArray.setMap(users);
    }

    /** The users the review names as being with the reviewer. */
    public Map<Integer, String> getWithUserMap() {
        return withStructArray.getMap();
    }

    public void setWithUserMap(Map<Integer, String> users) {
        withStructArray.setMap(users);
    }

    public Map<Integer, String> getTaggedUsers() {
        return getWithUserMap();
    }

    public Map<Integer, String> getUserTags() {
        return getWithUserMap();
    }

    public boolean isLikeRunning() {
        return likeRunning;
    }

    public void setLikeRunning(boolean likeRunning) {
        this.likeRunning = likeRunning;
    }

    public void setLikeInProgress(boolean likeInProgress) {
        setLikeRunning(likeInProgress);
    }

    public boolean isThankRunning() {
        return thankRunning;
    }

    public void setThankRunning(boolean thankRunning) {
        this.thankRunning = thankRunning;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public static class ReviewWrapper implements Serializable {
        @Expose @SerializedName("review") Review2 review;

        public Review2 getReview() {
            return review;
        }

        public void setReview(Review2 review) {
            this.review = review;
        }
    }

    /** A review in the filtered review lists. */
    public static class Review2Wrapper implements Serializable {
        @Expose @SerializedName("review") Review2 review;

        public Review2 getReview() {
            return review;
        }
    }
}
