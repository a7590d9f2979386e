/*
 * Groups a user's content into reviews, photos and blogs tabs, each a ContentList holding a rank
 * and the city it refers to. A tab missing from the JSON reads back as null.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserContentTabs implements Serializable {

    @Expose
    @SerializedName("reviews")
    ContentList reviews;

    @Expose
    @SerializedName("photos")
    ContentList photos;

    @Expose
    @SerializedName("blogs")
    ContentList blogs;

    public ContentList getReviews() {
        return reviews;
    }

    public ContentList getPhotos() {
        return photos;
    }

    public ContentList getBlogs() {
        return blogs;
    }

    /** One tab of the user's content. */
    public static class ContentList implements Serializable {

        /**
         * The rank is kept as the string the JSON sends and is not parsed into a number.
         */
        @Expose
        @SerializedName("rank")
        String rank;

        @Expose
        @SerializedName("city_name")
        String cityName;

        /**
         * cityId reads 0 when absent, since that is the int default.
         */
        @Expose
        @SerializedName("city_id")
        int cityId;

        public String getRank() {
            return rank;
        }

        public String getCityName() {
            return cityName;
        }

        public int getCityId() {
            return cityId;
        }
    }
}
