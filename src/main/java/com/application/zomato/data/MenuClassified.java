/*
 * Holds the page groups that Gson fills from the "menu_classified" key, plus a list of text menus
 * that only the setter assigns.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuClassified implements Serializable {

    @Expose
    @SerializedName("menu_classified")
    ArrayList<PageGroup> menuClassified = new ArrayList<PageGroup>();

    private ArrayList<TextMenu> menuItems = new ArrayList<TextMenu>();

    public ArrayList<PageGroup> getMenuClassified() {
        return menuClassified;
    }

    public void setMenuClassified(ArrayList<PageGroup> menuClassified) {
        this.menuClassified = menuClassified;
    }

    public void setMenuItems(ArrayList<TextMenu> menuItems) {
        this.menuItems = menuItems;
    }

}
