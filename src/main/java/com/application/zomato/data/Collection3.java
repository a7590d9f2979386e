/*
 * Gson model for a user collection of restaurants: its owner, counts, bookmark state, sponsor
 * image and display flags. Items are held as wrappers that mirror the JSON nesting.
 * getCollectionItems and setCollectionItems convert between those wrappers and plain
 * CollectionItem lists, and the copy constructor uses that pair to rebuild the wrapper list.
 * Several yes/no flags are stored as ints and exposed as booleans.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Restaurant2;
import com.zomato.model2.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;

public class Collection3 implements Serializable, Cloneable {

    @Expose @SerializedName("sponsor_image_url")
    String sponsorImageUrl = "";

    @Expose @SerializedName("sponsor_image_height")
    int sponsorImageHeight = 0;

    @Expose @SerializedName("sponsor_image_width")
    int sponsorImageWidth = 0;

    @Expose @SerializedName("GAText") String gaText = "";

    @Expose @SerializedName("share_url") String shareUrl = "";

    @Expose @SerializedName("show_ad_mob") int showAdMob = 0;

    /**
     * Has no initializer; the no-arg constructor sets an empty list, and getCollectionItems treats
     * a null list as empty.
     */
    @Expose @SerializedName("collection_items")
    ArrayList<CollectionItem.CollectionItemWrapper> collectionItems;

    boolean enabled = false;

    @Expose @SerializedName("tags") String tags;
    @Expose @SerializedName("name") String name;
    @Expose @SerializedName("user_collection_id") int collectionId = 0;
    @Expose @SerializedName("description") String description;
    @Expose @SerializedName("num_restaurants") int restaurantCount = 0;
    @Expose @SerializedName("num_bookmarks") int bookmarkCount = 0;
    @Expose @SerializedName("collection_type") String collectionType;
    @Expose @SerializedName("user") UserProfile user;
    @Expose @SerializedName("image_url") String imageUrl;
    @Expose @SerializedName("restaurant") Restaurant2 restaurant;
    @Expose @SerializedName("is_bookmarked") int bookmarked = 0;
    @Expose @SerializedName("url") String url;
    @Expose @SerializedName("type") String type;
    @Expose @SerializedName("tile_size") String tileSize;
    @Expose @SerializedName("show_location_search") int showLocationSearch;

    /**
     * Builds a copy in which the item list gets new wrappers, while the items themselves, the user
     * and the restaurant stay shared with c. gaText, shareUrl, showAdMob and enabled are not
     * copied and keep their field defaults. Any Throwable, such as one from a null c, is logged;
     * fields already set stay in place and the rest keep their defaults.
     */
    public Collection3(Collection3 c){
        try {
            setCollectionItems(c.getCollectionItems());
            this.collectionId = c.getCollectionId();
            this.name = c.getName();
            this.description = c.getDescription();
            this.tags = c.getTags();
            this.restaurantCount = c.getRestaurantCount();
            this.bookmarkCount = c.getBookmarkCount();
            this.collectionType = c.getCollectionType();
            this.user = c.getUser();
            this.imageUrl = c.getImageUrl();
            this.restaurant = c.getRestaurant();
            // Normalises the value to 0 or 1, so a source value of 5 becomes 1.
            this.bookmarked = c.isBookmarked()?1:0;
            this.url = c.getUrl();
            this.type = c.getType();
            this.tileSize= c.getTileSize();
            this.sponsorImageUrl = c.getSponsorImageUrl();
            this.sponsorImageHeight = c.getSponsorImageHeight();
            this.sponsorImageWidth = c.getSponsorImageWidth();
            // isShowLocationSearch is true only for exactly 1, so a source value of 2 becomes 0 in
            // the copy.
            this.showLocationSearch = c.isShowLocationSearch()?1:0;
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Fills every field with an empty value except showLocationSearch, which starts at 1 so
     * location search is on by default. Gson builds objects through this no-arg constructor, so
     * that 1 survives when the JSON omits the key.
     */
    public Collection3() {
        this.collectionItems = new ArrayList<>();
        this.enabled = false;
        this.tags = "";
        this.name = "";
        this.collectionId = 0;
        this.restaurantCount = 0;
        this.bookmarkCount = 0;
        this.collectionType = "";
        this.user = new UserProfile();
        this.imageUrl = "";
        this.restaurant = new Restaurant2();
        this.bookmarked = 0;
        this.url = "";
        this.type = "";
        this.tileSize = "";
        this.sponsorImageUrl = "";
        this.sponsorImageHeight = 0;
        this.sponsorImageWidth = 0;
        this.showLocationSearch = 1;
    }

    /**
     * Any non-zero value counts as true, as in isBookmarked, whereas isShowLocationSearch needs
     * exactly 1.
     */
    public boolean isShowAdMob() {
        return showAdMob != 0;
    }

    public int getRestaurantCount() {
        return restaurantCount;
    }

    public int getBookmarkCount() {
        return bookmarkCount;
    }

    public void setBookmarkCount(int bookmarkCount) {
        this.bookmarkCount = bookmarkCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Restaurant2 getRestaurant() {
        return restaurant;
    }

    public int getSponsorImageHeight() {
        return sponsorImageHeight;
    }

    public boolean isBookmarked() {
        return (bookmarked!=0);
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getTileSize() {
        return tileSize;
    }

    public String getSponsorImageUrl() {
        return sponsorImageUrl;
    }

    public int getSponsorImageWidth() {
        return sponsorImageWidth;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked ? 1 : 0;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns a new list on every call, so adding to or removing from it leaves the collection
     * unchanged, though the items are the same objects. A null wrapper list gives an empty result.
     */
    public ArrayList<CollectionItem> getCollectionItems() {
        ArrayList<CollectionItem> collectionItems = new ArrayList<>();
        if(this.collectionItems != null)
            for(CollectionItem.CollectionItemWrapper wrapper: this.collectionItems)
                collectionItems.add(wrapper.getCollectionItem());

        return collectionItems;
    }

    public UserProfile getUser() {
        return user;
    }

    /**
     * Replaces the stored wrappers with fresh ones around each given item, in order. A null
     * argument throws NullPointerException in the loop after the old list has already been
     * replaced.
     */
    public void setCollectionItems(ArrayList<CollectionItem> collectionItems) {
        this.collectionItems = new ArrayList<>();

        for (CollectionItem collectionItem : collectionItems) {
            CollectionItem.CollectionItemWrapper wrapper = new CollectionItem.CollectionItemWrapper();
            wrapper.setCollectionItem(collectionItem);
            this.collectionItems.add(wrapper);
        }
    }

    /**
     * Makes a shallow copy: the item list, user and restaurant are shared with the original. The
     * class is Cloneable, so super.clone does not throw here.
     */
    @Override
    protected Object clone() {
        Object obj;
        try {
            obj =  super.clone();
        } catch (CloneNotSupportedException e) {
            CrashReporter.logException(e);
            obj = new Object();
        }
        return  obj;
    }

    public boolean isShowLocationSearch() {
        return this.showLocationSearch == 1;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getGaText() {
        return gaText;
    }

    /**
     * Matches JSON that nests the collection under "user_collection".
     */
    public static class CollectionHolder implements Serializable {

        @Expose @SerializedName("user_collection")
        Collection3 userCollection;

        public Collection3 getUserCollection() {
            return userCollection;
        }
    }
}
