/*
 * Holds a Photo2 and a URL string, set once in the constructor and exposed only through getters;
 * neither value is checked for null.
 */
package com.zomato.ui.android.CollectionViews;

import com.zomato.model.Photo2;

public class PhotoRowItem {
    private Photo2 photo;
    private String url;

    public PhotoRowItem(Photo2 photo, String url) {
        this.photo = photo;
        this.url = url;
    }

    public Photo2 getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
