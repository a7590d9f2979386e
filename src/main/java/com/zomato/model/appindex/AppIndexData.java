package com.zomato.model.appindex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a page offers to app indexing: its name, description and web address.
 */
public class AppIndexData implements Serializable {

    /**
     * Each field stays empty when its key is absent. An explicit JSON null sets it to null.
     */
    @Expose @SerializedName("name") String name = "";
    @Expose @SerializedName("description") String description = "";
    @Expose @SerializedName("url") String url = "";

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
