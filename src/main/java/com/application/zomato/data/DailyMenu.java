/*
 * Maps a daily menu from JSON, keeping its dishes as wrappers that match the [{"dish": {...}}]
 * shape. getDishes unwraps them into plain Dish2 objects and setDishes wraps plain dishes back, so
 * callers never handle the wrappers. The wrapper types exist because each dish arrives nested
 * under a "dish" key.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class DailyMenu implements Serializable {
    @Expose
    @SerializedName("daily_menu_id")
    int dailyMenuId = 0;
    @Expose
    @SerializedName("start_date")
    String startDate = "";
    @Expose
    @SerializedName("end_date")
    String endDate = "";
    @Expose
    @SerializedName("name")
    String name = "";
    @Expose
    @SerializedName("description")
    String description = "";
    @Expose
    @SerializedName("cost")
    String cost = "";
    @Expose
    @SerializedName("dishes")
    ArrayList<Dish2.DishWrapper> dishes = new ArrayList();

    public DailyMenu() {
    }

    public int getDailyMenuId() {
        return this.dailyMenuId;
    }

    public void setDailyMenuId(int dailyMenuId) {
        this.dailyMenuId = dailyMenuId;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Builds a new list on every call, so adding or removing entries does not change the menu,
     * though the Dish2 objects are shared. A wrapper without a dish gives a null entry.
     */
    public ArrayList<Dish2> getDishes() {
        ArrayList finalDishes = new ArrayList();
        Iterator iterator = this.dishes.iterator();

        while(iterator.hasNext()) {
            Dish2.DishWrapper dw = (Dish2.DishWrapper)iterator.next();
            finalDishes.add(dw.getDish());
        }

        return finalDishes;
    }

    /**
     * Replaces the whole list rather than appending; the field is reset before the argument is
     * read, so a null argument throws after the old dishes are already gone.
     */
    public void setDishes(ArrayList<Dish2> dishes) {
        this.dishes = new ArrayList();
        Iterator iterator = dishes.iterator();

        while(iterator.hasNext()) {
            Dish2 d = (Dish2)iterator.next();
            Dish2.DishWrapper dw = new Dish2.DishWrapper();
            dw.setDish(d);
            this.dishes.add(dw);
        }

    }

    /**
     * Matches the {"daily_menu": {...}} shape.
     */
    public static class DailyMenuWrapper implements Serializable {
        @Expose
        @SerializedName("daily_menu")
        DailyMenu dailyMenu;

        public DailyMenuWrapper() {
        }

        public DailyMenu getDailyMenu() {
            return this.dailyMenu;
        }

        public void setDailyMenu(DailyMenu dailyMenu) {
            this.dailyMenu = dailyMenu;
        }
    }
}
