/*
 * Holds one response of collection lists: five separate lists of wrapped collections, each with
 * its own count, keyed in JSON by the suffixes me, user, featured, bookmarked and network. Callers
 * pick a list or a count by passing one of those five type strings to getCollections or
 * getCollectionCount. Both methods switch on that string, and getCollections also unwraps each
 * CollectionWrapper into its Collection2. UserCollectionsWrapper supplies the outer
 * "user_collections" key.
 */
package com.application.zomato.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCollections implements Serializable, Cloneable {

    @Expose
    @SerializedName("start")
    int start = 0;

    @Expose
    @SerializedName("show_ad_mob")
    int showAdMob = 0;

    @Expose
    @SerializedName("ad_mobs")
    ArrayList<NativeAdItem> adMobs = null;

    @Expose
    @SerializedName("user_collections_user")
    ArrayList<Collection2.CollectionWrapper> userCollections = new ArrayList(0);

    @Expose
    @SerializedName("user_collections_me")
    ArrayList<Collection2.CollectionWrapper> meCollections = new ArrayList(0);

    @Expose
    @SerializedName("user_collections_featured")
    ArrayList<Collection2.CollectionWrapper> featuredCollections = new ArrayList(0);

    @Expose
    @SerializedName("user_collections_bookmarked")
    ArrayList<Collection2.CollectionWrapper> bookmarkedCollections = new ArrayList(0);

    @Expose
    @SerializedName("user_collections_network")
    ArrayList<Collection2.CollectionWrapper> networkCollections = new ArrayList(0);

    /**
     * The counts come from their own JSON keys and are not computed from the list sizes.
     */
    @Expose
    @SerializedName("user_collections_me_count")
    int meCount;

    @Expose
    @SerializedName("user_collections_featured_count")
    int featuredCount;

    @Expose
    @SerializedName("user_collections_bookmarked_count")
    int bookmarkedCount;

    @Expose
    @SerializedName("user_collections_network_count")
    int networkCount;

    @Expose
    @SerializedName("user_collections_user_count")
    int userCount;



    @NonNull
    public ArrayList<NativeAdItem> getAdMobs() {
        return adMobs;
    }
    /**
     * type must be one of "me", "network", "user", "featured" or "bookmarked", matched exactly and
     * case-sensitively. The result is a new list of the unwrapped Collection2 objects in JSON
     * order, so adding to it does not change this object, though the Collection2 objects
     * themselves are shared.
     */
    public ArrayList<Collection2> getCollections(String type) {


        ArrayList<Collection2.CollectionWrapper> unParsedCollections = null;

        switch (type) {
            case "me":
                unParsedCollections = meCollections;
                break;
            case "network":
                unParsedCollections = networkCollections;
                break;
            case "user":
                unParsedCollections = userCollections;
                break;
            case "featured":
                unParsedCollections = featuredCollections;
                break;
            case "bookmarked":
                unParsedCollections = bookmarkedCollections;
                break;
        }
        ArrayList<Collection2> collections = new ArrayList<>();

        for (Collection2.CollectionWrapper collection : unParsedCollections) {
            collections.add(collection.collection);
        }
        return collections;
    }

    /**
     * Shallow copy via Object.clone: all list fields are shared with the clone, not copied.
     */
    @Override
    protected Object clone() {
        Object obj;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {

            CrashReporter.logException(e);
            obj = new Object();
        }
        return obj;
    }

    /**
     * Unlike getCollections, an unrecognised type simply falls through the switch and yields 0.
     */
    public int getCollectionCount(String type) {
        int count = 0;

        switch (type) {
            case "me":
                count = meCount;
                break;
            case "featured":
                count = featuredCount;
                break;
            case "network":
                count = networkCount;
                break;
            case "bookmarked":
                count = bookmarkedCount;
                break;

            case "user":
                count = userCount;
                break;
        }

        return count;
    }

    public int getStart() {
        return start;
    }

    /**
     * collections stays null when the JSON has no user_collections key.
     */
    public static class UserCollectionsWrapper implements Serializable {

        @Expose
        @SerializedName("user_collections")
        public UserCollections collections;
    }
}
