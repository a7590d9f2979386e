/*
 * Section header model, built either by the constructor or by Gson from the JSON keys. The
 * constructor's boolean full-width flag is stored as the int the JSON field uses.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Header implements Serializable{

    public Header(String type, String title, String subtitle, boolean fullwidth, String extra){
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        // true is stored as 1 and false as 0.
        isFullWidth = (fullwidth ? 1 : 0);
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    @Expose
    @SerializedName("type")
    String type;

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("subtitle")
    String subtitle;

    @Expose
    @SerializedName("is_full_width")
    int isFullWidth;

    String extra = "";

}
