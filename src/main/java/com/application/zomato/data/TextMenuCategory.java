/*
 * One text menu category with an ID, a name and wrapped dishes. getDishes unwraps the dishes. The
 * nested wrapper matches the "text_menu_category" key that TextMenu's list uses. The ID has no
 * getter.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TextMenuCategory implements Serializable{
    @Expose
    @SerializedName("category_id")
    int categoryId = 0;

    @Expose
    @SerializedName("name")
    String name = "";

    @Expose
    @SerializedName("dishes")
    ArrayList<Dish2.DishWrapper> dishes = new ArrayList<>();

    public String getName() {
        return name;
    }

    /**
     * New list per call in wrapper order; it iterates without a null check, relying on dishes
     * starting as an empty list.
     */
    public ArrayList<Dish2> getDishes() {
        ArrayList<Dish2> list = new ArrayList<>();
        for (Dish2.DishWrapper wrapper : dishes) {
            list.add(wrapper.getDish());
        }
        return list;
    }

    public static class TextMenuCategoryWrapper implements Serializable {
        @Expose
        @SerializedName("text_menu_category")
        TextMenuCategory textMenuCategory;

        public TextMenuCategory getTextMenuCategory() {
            return textMenuCategory;
        }
    }
}
