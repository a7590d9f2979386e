/*
 * Maps one dish from JSON with name, price and description getters and setters; the price is kept
 * as text. DishWrapper matches the {"dish": {...}} shape used in daily menu lists.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Dish2 implements Serializable {
    @Expose
    @SerializedName("dish_id")
    int dishId = 0;
    @Expose
    @SerializedName("name")
    String name = "";
    @Expose
    @SerializedName("price")
    String price = "";
    @Expose
    @SerializedName("description")
    String description = "";
    /**
     * Read from a JSON boolean rather than a 0/1 integer, and has no accessor here.
     */
    @Expose
    @SerializedName("highlight")
    boolean highlight = false;

    public Dish2() {
    }

    public void setDishId(int dishId) {
        this.dishId = dishId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * DailyMenu stores its dishes as these wrappers and unwraps them in getDishes.
     */
    public static class DishWrapper implements Serializable {
        @Expose
        @SerializedName("dish")
        Dish2 dish;

        public DishWrapper() {
        }

        public Dish2 getDish() {
            return this.dish;
        }

        public void setDish(Dish2 dish) {
            this.dish = dish;
        }
    }
}
