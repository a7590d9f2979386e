/*
 * Holds one menu page's image URL and its thumbnail URL. The nested wrapper matches JSON that puts
 * each page under a "page" key, the form PageGroup keeps in its list.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuPage implements Serializable{
    /**
     * Both URLs start as null, so a reply without them leaves the getters returning null.
     */
    @Expose
    @SerializedName("url")
    String url;

    @Expose
    @SerializedName("thumb_url")
    String thumbUrl;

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

    public static class MenuPageWrapper implements Serializable {
        @Expose
        @SerializedName("page")
        MenuPage page;

        public MenuPage getPage() {
            return page;
        }

        public void setPage(MenuPage page) {
            this.page = page;
        }
    }
}
