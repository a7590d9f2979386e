/*
 * Models a text menu with an ID, a name and wrapped categories. The nested TextMenuWrapper matches
 * JSON that puts the menu under "text_menu". getTextMenuCategories unwraps the categories, and
 * each category in turn unwraps its own dishes.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TextMenu implements Serializable{
    @Expose
    @SerializedName("text_menu_id")
    int textMenuId = 0;

    @Expose
    @SerializedName("name")
    String name = "";

    @Expose
    @SerializedName("text_menu_categories")
    ArrayList<TextMenuCategory.TextMenuCategoryWrapper> textMenuCategories = new ArrayList<>();

    public int getTextMenuId() {
        return textMenuId;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new list per call in wrapper order with no null check on the field, relying on it
     * starting as an empty list.
     */
    public ArrayList<TextMenuCategory> getTextMenuCategories() {
        ArrayList<TextMenuCategory> list = new ArrayList<>();
        for (TextMenuCategory.TextMenuCategoryWrapper wrapper : textMenuCategories) {
            list.add(wrapper.getTextMenuCategory());
        }
        return list;
    }

    public static class TextMenuWrapper implements Serializable {
        @Expose
        @SerializedName("text_menu")
        TextMenu textMenu;

        public TextMenu getTextMenu() {
            return textMenu;
        }
    }
}
