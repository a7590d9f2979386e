/*
 * Describes a search filter parsed by Gson: a title, key, icon, color, image and a bank offer
 * flag, with empty or zero defaults. The title and icon go through HTML-to-text conversion on
 * every read; the other strings come back raw.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.util.TextUtils2;

import java.io.Serializable;

public class SearchFilter implements Serializable{
    @Expose
    @SerializedName("title")
    String title = "";

    @Expose
    @SerializedName("key")
    String key = "";

    @Expose
    @SerializedName("icon")
    String icon = "";

    @Expose
    @SerializedName("color")
    String color = "";

    @Expose
    @SerializedName("image")
    String image = "";

    @Expose
    @SerializedName("bank_offer")
    int bankOffer = 0;

    /**
     * The stored title keeps its markup; only the returned value is converted.
     */
    public String getTitle() {
        return TextUtils2.fromHtmlToText(title);
    }

    public String getKey() {
        return key;
    }

    /**
     * Gets the same conversion as the title on every call.
     */
    public String getIcon() {
        return TextUtils2.fromHtmlToText(icon);
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    /**
     * Only exactly 1 marks a bank offer; any other value, including a missing key, reads as false.
     */
    public boolean isBankOffer() {
        return bankOffer == 1;
    }

    public static class SearchFilterWrapper implements Serializable {
        @Expose
        @SerializedName("search_filter")
        SearchFilter searchFilter;

        public SearchFilter getSearchFilter() {
            return searchFilter;
        }
    }
}
