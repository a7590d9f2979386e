/*
 * Models one menu tab: a title, a description, an integer price exposed as a string, and subtabs
 * that the JSON nests inside wrappers. getSubtabs unwraps them into a fresh list. setSubtabs
 * creates the wrapper list on first use, clears it, then rewraps each subtab.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuTab implements Serializable {

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("description")
    String description;

    @Expose
    @SerializedName("price")
    int price;

    @Expose
    @SerializedName("subtabs")
    ArrayList<MenuSubtab.MenuSubtabWrapper> subtabs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The price is stored as an int, so a tab whose JSON had no price reads back as "0".
     */
    public String getPrice() {
        return String.valueOf(price);
    }

    /**
     * Parses with Integer.valueOf, so null, a non-numeric string or a decimal such as "12.50"
     * throws NumberFormatException.
     */
    public void setPrice(String price) {
        this.price = Integer.valueOf(price);
    }

    public ArrayList<MenuSubtab> getSubtabs() {
        ArrayList<MenuSubtab> subtabs = new ArrayList<MenuSubtab>();
        if (this.subtabs != null) {
            for (MenuSubtab.MenuSubtabWrapper subtab2 : this.subtabs) {
                subtabs.add(subtab2.getSubtab());
            }
        }
        return subtabs;
    }

    public void setSubtabs(ArrayList<MenuSubtab> subtabs) {
        // The field has no initializer, so it is null until Gson or this setter fills it.
        if (this.subtabs == null) {
            this.subtabs = new ArrayList<MenuSubtab.MenuSubtabWrapper>();
        }
        this.subtabs.clear();
        // A null or empty argument still leaves the tab with an empty, non-null list.
        if(subtabs != null && !subtabs.isEmpty()) {
            for (MenuSubtab subtab : subtabs) {
                MenuSubtab.MenuSubtabWrapper mtw = new MenuSubtab.MenuSubtabWrapper();
                mtw.setSubtab(subtab);
                this.subtabs.add(mtw);
            }
        }
    }

    public static class MenuTabWrapper implements Serializable {
        @Expose
        @SerializedName("tab")
        MenuTab tab;

        public void setTab(MenuTab tab) {
            this.tab = tab;
        }

        public MenuTab getTab() {
            return tab;
        }
    }
}
