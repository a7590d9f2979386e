/*
 * Holds a special menu's pages, text and start and end date strings; callers read the pages as
 * plain MenuPage objects through getPages.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for a special menu. Its menu pages are stored inside wrappers that match the JSON
 * nesting.
 */
public class SpecialMenu implements Serializable {
    /**
     * Has no initializer, so it is null unless the JSON supplies "pages".
     */
    @Expose @SerializedName("pages") ArrayList<MenuPage.MenuPageWrapper>pages;
    @Expose @SerializedName("text") String text;
    @Expose @SerializedName("friendly_start_date") String friendlyStartDate;
    @Expose @SerializedName("friendly_end_date") String friendlyEndDate;

    public ArrayList<MenuPage> getPages() {
        ArrayList<MenuPage> pages = new ArrayList<>();

        // There is no null check here: a menu whose pages field is null throws
        // NullPointerException.
        for(MenuPage.MenuPageWrapper wrapper:this.pages)
            pages.add(wrapper.getPage());

        return pages;
    }

    public String getText() {
        return text;
    }

    public String getFriendlyStartDate() {
        return friendlyStartDate;
    }

    public String getFriendlyEndDate() {
        return friendlyEndDate;
    }
}
