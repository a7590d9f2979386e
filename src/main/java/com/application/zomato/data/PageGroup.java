/*
 * Groups menu pages under a type and a label, with the pages held as Gson wrappers. getPages
 * unwraps them into plain pages. setPages wraps plain pages back into the same list object.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PageGroup implements Serializable {
    @Expose
    @SerializedName("type")
    String type = "";

    @Expose
    @SerializedName("label")
    String label = "";

    @Expose
    @SerializedName("pages")
    ArrayList<MenuPage.MenuPageWrapper> pages = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Iterates without a null check, so it relies on pages not being null; the field starts as an
     * empty list.
     */
    public ArrayList<MenuPage> getPages() {
        ArrayList<MenuPage> menuPages = new ArrayList<>();

        for (MenuPage.MenuPageWrapper wrapper : pages) {
            menuPages.add(wrapper.getPage());
        }

        return menuPages;
    }

    /**
     * Clears the existing list first, which drops earlier pages, then adds one new wrapper per
     * page in order; a null argument throws in the loop.
     */
    public void setPages(ArrayList<MenuPage> pages) {
        this.pages.clear();
        for (MenuPage page : pages) {
            MenuPage.MenuPageWrapper wrapper = new MenuPage.MenuPageWrapper();
            wrapper.setPage(page);
            this.pages.add(wrapper);
        }
    }
}
