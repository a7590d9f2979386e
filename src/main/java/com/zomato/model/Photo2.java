/*
 * Holds a photo record read from JSON along with client-side state such as visibility, selection,
 * sort order, original size and the pending, uploading and like-in-progress flags, none of which
 * carry @Expose. Comments and likes are stored as lists of wrapper objects that match the JSON
 * nesting; the getters unwrap them into new lists and the setters wrap them back. Caption tags and
 * tagged users are kept in two StructArray holders and reached through map getters and setters.
 * PhotoResponse, PhotoData and PhotoWrapper unwrap a response whose photos list holds wrapped
 * photo objects into a flat list. Many methods are other names for the same fields.
 */
package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Photo model mapped from JSON by Gson. Equality and hashCode are by id only.
 */
public class Photo2 implements Serializable {
    @Expose
    @SerializedName("id")
    String id = "";

    @Expose
    @SerializedName("url")
    String url = "";

    @Expose
    @SerializedName("thumb_url")
    String thumbUrl = "";

    @Expose
    @SerializedName("type")
    String type = "";

    @Expose
    @SerializedName("user")
    UserProfile user = new UserProfile();

    @Expose
    @SerializedName("restaurant")
    Restaurant2 restaurant = new Restaurant2();

    @Expose
    @SerializedName("caption")
    String caption = "";

    @Expose
    @SerializedName("friendly_time")
    String friendlyTime = "";

    boolean visible;
    boolean selected;

    int sortOrder = -1;
    int widthOrigin = -1;
    int heightOrigin = -1;

    @Expose
    @SerializedName("comments")
    ArrayList<Comment2.CommentWrapper> comments = new ArrayList<>();

    @Expose
    @SerializedName("likes")
    ArrayList<Like.LikeWrapper> likes = new ArrayList<>();

    @Expose
    @SerializedName("is_zomato_photo")
    boolean isZomatoPhoto;

    @Expose
@SerializedName("owner_upload")
    boolean ownerUpload;

    @Expose
    @SerializedName("comments_count")
    int commentsCount;

    @Expose
    @SerializedName("likes_count")
    int likesCount;

    /**
     * isActive and isAvailable treat only the value 1 as active.
     */
    @Expose
    @SerializedName("active_flag")
    int activeFlag;

    @Expose
    @SerializedName("is_liked")
    int isLiked;

    @Expose
    @SerializedName("width")
    int width;

    @Expose
    @SerializedName("height")
    int height;


    @Expose
    @SerializedName("tag_struct_array")
    StructArray tagStructArray ;

    @Expose
    @SerializedName("with_struct_array")
    StructArray withStructArray;


    @Expose
    @SerializedName("user_name")
    String userName= "";

    @Expose
    @SerializedName("timestamp")
    long timestamp;

    @Expose
    @SerializedName("impressions")
    String impressions = "";

    @Expose
    @SerializedName("shares_count")
    int sharesCount;

    @Expose
    @SerializedName("is_restaurant_photo")
    boolean isRestaurantPhoto;

    @Expose
    @SerializedName("is_instagram_photo")
    boolean isInstagramPhoto;

    @Expose
    @SerializedName("instagram_user_name")
    String instagramUserName = "";

    private boolean likeRunning;
    private boolean uploading;

    private boolean pending;

    private String source;

    private int count;

    /**
     * Creates both StructArray holders so that getTags, getWith and their setters have an object
     * to call on a new instance; Gson replaces them when tag_struct_array or with_struct_array is
     * present. The other assignments repeat the fields' initial values.
     */
    public Photo2() {
        userName="";
        tagStructArray = new StructArray();
        withStructArray = new StructArray();
        pending=false;
        source="";
        count=0;
        timestamp =0;
        impressions="";
    }

    public boolean isActive() {
        return activeFlag==1;
    }

    public void setActive(boolean active) {
        this.activeFlag =  active ? 1 : 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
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

    public void setRestaurant(Restaurant2 restaurant) {
        this.restaurant = restaurant;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFriendlyTime() {
        return friendlyTime;
    }

    public void setFriendlyTime(String friendlyTime) {
        this.friendlyTime = friendlyTime;
    }

    /**
     * Builds a fresh list on each call, so adding to or removing from the result does not change
     * the photo. No stored comments gives an empty list.
     */
    public ArrayList<com.zomato.model.Comment2> getComments() {
        ArrayList<com.zomato.model.Comment2> comments= new ArrayList<>();
        for (com.zomato.model.Comment2.CommentWrapper wrapper :this.comments) {
            comments.add(wrapper.getComment());
        }
        return comments;
    }

    /**
     * Replaces the backing list with a new one and wraps each comment in a CommentWrapper. A null
     * argument throws NullPointerException in the loop.
     */
    public void setComments(ArrayList<com.zomato.model.Comment2> comments) {
        this.comments= new ArrayList<>();
        for (com.zomato.model.Comment2 comment :comments) {
            com.zomato.model.Comment2.CommentWrapper wrapper= new com.zomato.model.Comment2.CommentWrapper();
            wrapper.setComment(comment);
            this.comments.add(wrapper);
        }
    }

    public ArrayList<Like> getLikes() {
        ArrayList<Like> likes= new ArrayList<>();
        for (Like.LikeWrapper wrapper :this.likes) {
            likes.add(wrapper.getLike());
        }
        return likes;
    }

    /**
     * Unlike setComments, this clears the existing list in place and keeps the same ArrayList
     * object. A null argument throws only after the clear, so the photo is left with no likes.
     */
    public void setLikes(ArrayList<Like> likes) {
        this.likes.clear();
        for (Like like :likes) {
            Like.LikeWrapper wrapper= new Like.LikeWrapper();
            wrapper.setLike(like);
            this.likes.add(wrapper);
        }
    }

    public boolean isZomatoPhoto() {
        return isZomatoPhoto;
    }

    public void setZomatoPhoto(boolean zomatoPhoto) {
        isZomatoPhoto = zomatoPhoto;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    /**
     * Only the value 1 counts as liked; the setter writes 1 or 0.
     */
    public boolean isLiked() {
        return this.isLiked==1;
    }

    public void setLiked(boolean like) {
        this.isLiked = like?1:0;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static class PhotoData implements Serializable {
        @Expose
        @SerializedName("photos")
        ArrayList<PhotoWrapper> photos = new ArrayList<>();

        /**
         * Returns an empty list when photos was set to null by the JSON. A wrapper with no photo
         * adds a null element.
         */
        public ArrayList<Photo2> getPhotoList() {
            ArrayList<Photo2> photos= new ArrayList<>();
            if(this.photos!=null) {
                for (PhotoWrapper wrapper : this.photos) {
                    photos.add(wrapper.getPhoto());
                }
            }
            return photos;
        }

    }

    public static class PhotoWrapper implements Serializable {
        @Expose
        @SerializedName("photo")
        Photo2 photo;


        public Photo2 getPhoto() {
            return photo;
        }

        public void setPhoto(Photo2 photo) {
            this.photo = photo;
        }

    }

    public static class PhotoResponse implements Serializable {
        @Expose
        @SerializedName("response")
        PhotoData response = new PhotoData();

        /**
         * Delegates to the PhotoData default or to the one read from the "response" key.
         */
        public ArrayList<Photo2> getPhotos() {
            return response.getPhotoList();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object o) {
        if (o!=null && o instanceof Photo2) {
            // Equality compares only the id strings, case-sensitively; hashCode below hashes the
            // same id and gives 0 when it is null.
            return this.id.equals(((Photo2) o).getId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setSortOrder(int sortOrder) {

        this.sortOrder = sortOrder;
    }

    public void setWidthOrigin(int widthOrigin) {
        this.widthOrigin = widthOrigin;
    }

    public void setHeightOrigin(int heightOrigin) {
        this.heightOrigin = heightOrigin;
    }

    public int getHeightOrigin() {
        return heightOrigin;
    }
    /**
     * Tags and tagged users pass through to their StructArray holders; the setters change the
     * existing holder's map rather than replacing the holder.
     */
    public Map<Integer,String> getTags(){
        return tagStructArray.getMap();
    }

    public void setTags(Map<Integer,String> tagStructArray){
        this.tagStructArray.setMap(tagStructArray);
    }

    public Map<Integer,String> getWith(){
        return withStructArray.getMap();
    }

    public void setWith(Map<Integer,String> withStructArray){
        this.withStructArray.setMap(withStructArray);
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImpressions() {
        return impressions;
    }

    public void setImpressions(String impressions) {
        this.impressions = impressions;
    }

    public boolean isOwnerUpload() {
        return ownerUpload;
    }

    public void setOwnerUpload(boolean ownerUpload) {
        this.ownerUpload = ownerUpload;
    }

    /**
     * Compares the type string with "instagram", case-sensitively, and returns false for a null
     * type. This is separate from the is_instagram_photo flag that isInstagramPhoto returns.
     */
    public boolean isInstagram(){
        if(type !=null)
            return type.equals("instagram");
        return false;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** An active photo is available; a removed one shows the unavailable panel. */
    public boolean isAvailable() {
        return isActive();
    }

    public String getImageUrl() {
        return url;
    }

    public Map<Integer,String> getCaptionTags() {
        return getTags();
    }

    public void setCaptionTags(Map<Integer,String> tags) {
        setTags(tags);
    }

    public Map<Integer,String> getTaggedUsers() {
        return getWith();
    }

    public void setTaggedUsers(Map<Integer,String> users) {
        setWith(users);
    }

    /**
     * getImpressionCount and getSocialState both return the same impressions string.
     */
    public String getImpressionCount() {
        return impressions;
    }

    public String getSocialState() {
        return impressions;
    }

    public int getSharesCount() {
        return sharesCount;
    }

    public boolean isRestaurantPhoto() {
        return isRestaurantPhoto;
    }

    public boolean isInstagramPhoto() {
        return isInstagramPhoto;
    }

    public String getInstagramUserName() {
        return instagramUserName;
    }

    /**
     * Writes the same is_zomato_photo flag that setZomatoPhoto writes.
     */
    public void setOfficialPhoto(boolean officialPhoto) {
        setZomatoPhoto(officialPhoto);
    }

    /**
     * likeRunning backs both the LikeRunning and the LikeInProgress getter and setter pairs.
     */
    public boolean isLikeRunning() {
        return likeRunning;
    }

    public void setLikeRunning(boolean likeRunning) {
        this.likeRunning = likeRunning;
    }

    public boolean isLikeInProgress() {
        return likeRunning;
    }

    public void setLikeInProgress(boolean likeInProgress) {
        this.likeRunning = likeInProgress;
    }

    /**
     * This class has no getter for uploading.
     */
    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
