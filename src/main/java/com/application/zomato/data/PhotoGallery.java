/*
 * Gson model for a set of photos with two counts. Photos arrive as wrappers that match the JSON,
 * and getPhotos unwraps them.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Photo2;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoGallery implements Serializable {

    public PhotoGallery() {
        // Runs after the field initializers, so a new gallery has a null photo list instead of the
        // empty one declared below; getPhotos then returns an empty list.
        photos = null;
        photosCount = 0;
    }

    @Expose @SerializedName("photos_count") int photosCount = 0;

    @Expose @SerializedName("restaurant_photos_count") int  restaurantPhotosCount = 0;

    @Expose @SerializedName("photos") ArrayList<Photo2.PhotoWrapper> photos = new ArrayList<>();

    public ArrayList<Photo2> getPhotos() {
        ArrayList<Photo2> photos = new ArrayList<>();
        if(this.photos!=null){
            for(Photo2.PhotoWrapper wrapper:this.photos)
                photos.add(wrapper.getPhoto());
        }
        return photos;
    }
    public int getPhotosCount() {
        return this.photosCount;
    }
}
