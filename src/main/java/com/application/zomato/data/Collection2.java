/*
 * Holds one user collection as Gson maps it from JSON. Each annotated field takes the value of the
 * key named in its @SerializedName, and the field initializers supply defaults (mostly empty
 * strings, zeros and empty objects) when a key is absent. The is_bookmarked flag arrives as an int
 * and is exposed through boolean accessors. CollectionWrapper carries the extra JSON level that
 * nests a collection under "user_collection", and UserCollections strips that level when it builds
 * plain lists. Copies made by clone are shallow, and equality depends only on the collection id.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Restaurant2;
import com.zomato.model2.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cloneable lets Object.clone inside clone() copy the instance instead of throwing
 * CloneNotSupportedException.
 */
public class Collection2 implements Serializable, Cloneable {

    /**
     * Kept as the raw int from JSON. setBookmarked writes 1 or 0, and isBookmarked treats any
     * nonzero value as bookmarked, so a value of 2 still reads as true.
     */
    @Expose
    @SerializedName("is_bookmarked")
    int bookmarked = 0;

    @Expose
    @SerializedName("collection_items")
    ArrayList<CollectionItem.CollectionItemWrapper> items = new ArrayList<>();

    @Expose
    @SerializedName("restaurant")
    Restaurant2 restaurant = new Restaurant2();

    @Expose
    @SerializedName("user")
    UserProfile user = new UserProfile();

    @Expose
    @SerializedName("user_collection_id")
    int collectionId = 0;

    @Expose
    @SerializedName("name")
    String name = "";

    @Expose
    @SerializedName("description")
    String description = "";

    @Expose
    @SerializedName("tags")
    String tags = "";

    @Expose
    @SerializedName("num_restaurants")
    int restaurantCount = 0;

    @Expose
    @SerializedName("num_bookmarks")
    int bookmarkCount = 0;

    @Expose
    @SerializedName("collection_type")
    String collectionType = "";

    @Expose
    @SerializedName("image_url")
    String imageUrl = "";

    @Expose
    @SerializedName("tile_size")
    String tileSize = "";

    @Expose
    @SerializedName("type")
    String type = "";

    @Expose
    @SerializedName("url")
    String url = "";

    /**
     * Unlike the other strings it has no initializer, so getShareUrl returns null when the JSON
     * lacks share_url.
     */
    @Expose
    @SerializedName("share_url")
    String shareUrl;

    @Expose
    @SerializedName("sponsor_image_url")
    String sponsorImageUrl = "";

    @Expose
    @SerializedName("sponsor_image_height")
    int sponsorImageHeight = 0;

    @Expose
    @SerializedName("sponsor_image_width")
    int sponsorImageWidth = 0;



    boolean selected = false;

    /** Set locally when the user deletes the collection; not read from the JSON. */
    boolean deleted = false;

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setRestaurantCount(int restaurantCount) {
        this.restaurantCount = restaurantCount;
    }

    public int getRestaurantCount() {
        return restaurantCount;
    }

    public void setBookmarkCount(int bookmarkCount) {
        this.bookmarkCount = bookmarkCount;
    }

    public int getBookmarkCount() {
        return bookmarkCount;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    public UserProfile getUser() {
        return user;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setRestaurant(Restaurant2 restaurant){
        this.restaurant = restaurant;
    }

    /**
     * Object.clone makes a shallow copy: the clone shares the items list and the restaurant and
     * user objects with this instance, so a change to one of them shows in both. Because the class
     * implements Cloneable, the catch branch is not reached in practice.
     */
    @Override
    public Object clone() {
        Object obj;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {

            CrashReporter.logException(e);
            obj = new Object();
        }
        return obj;
    }

    public void setBookmarked(boolean b) {
        bookmarked = (b ? 1 : 0);
    }

    public boolean isBookmarked() {
        return bookmarked != 0;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getType(){
        return type;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public String getUrl(){
        return url;
    }

    public void setTileSize(String size){
        tileSize = size;
    }

    public void setSponsorImageUrl(String sponsorImageUrl) {
        this.sponsorImageUrl = sponsorImageUrl;
    }

    public void setSponsorImageWidth(int sponsorImageWidth) {
        this.sponsorImageWidth = sponsorImageWidth;
    }

    public void setSponsorImageHeight(int sponsorImageHeight) {
        this.sponsorImageHeight = sponsorImageHeight;
    }

    public String getShareUrl(){
        return shareUrl;
    }

    /**
     * Two collections are equal when their collectionId values match, whatever their names or
     * contents; for example, two instances with id 42 and different names compare equal.
     * isAssignableFrom also accepts subclasses of Collection2, and a null argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result=false;
        if(obj!=null&&Collection2.class.isAssignableFrom(obj.getClass())){
            Collection2 co1 = (Collection2)obj;
            if(this.collectionId==co1.collectionId){
                result = true;
            }
        }

        return result;
    }

    /**
     * Matches JSON where each collection sits under a "user_collection" key. The default empty
     * Collection2 remains if that key is missing.
     */
    public static class CollectionWrapper implements Serializable {

        @Expose
        @SerializedName("user_collection")
        Collection2 collection = new Collection2();

        public Collection2 getCollection() {
            return collection;
        }

        public void setCollection(Collection2 collection) {
            this.collection = collection;
        }
    }
}
