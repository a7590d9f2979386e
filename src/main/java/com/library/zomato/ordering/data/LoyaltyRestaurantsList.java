/*
 * Models a list of restaurants together with a Loyalty block: Gson fills loyalty, the wrapped
 * restaurants array and has_more as a string. The flat Restaurant list and the boolean hasMore
 * carry no annotations. Nothing in this class derives them from resContainers or hasMoreString, so
 * they stay empty and false until their setters are called. The nested container matches JSON
 * under "response" and has a package-private constructor.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LoyaltyRestaurantsList implements Serializable {

    public ArrayList<Restaurant> getList() {
        return list;
    }

    @Expose
    @SerializedName("loyalty")
    private Loyalty loyalty;

    public Loyalty getLoyalty() {
        return loyalty;
    }

    @Expose
    @SerializedName("restaurants")
    ArrayList<Restaurant.Container> resContainers = new ArrayList<>();

    public ArrayList<Restaurant.Container> getResContainers() {
        return resContainers;
    }

    public void setResContainers(ArrayList<Restaurant.Container> resContainers) {
        this.resContainers = resContainers;
    }

    public void setLoyalty(Loyalty loyalty) {
        this.loyalty = loyalty;
    }

    public void setList(ArrayList<Restaurant> list) {
        this.list = list;
    }

    /**
     * Defaults to "" here, whereas ExpressMealsResponse leaves its has_more string null.
     */
    @Expose
    @SerializedName("has_more")
    String hasMoreString = "";
    ArrayList<Restaurant> list = new ArrayList<>();
    boolean hasMore = false;

    /**
     * Reads only the boolean field, never hasMoreString, so it stays false unless setHasMore has
     * been called.
     */
    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getHasMoreString() {
        return hasMoreString;
    }

    public void setHasMoreString(String hasMoreString) {
        this.hasMoreString = hasMoreString;
    }

    public static class LoyaltyRestaurantsListContainer implements Serializable{

        @Expose
        @SerializedName("response")
        LoyaltyRestaurantsList loyaltyRestaurantsList = new LoyaltyRestaurantsList();

        LoyaltyRestaurantsListContainer() {}

        public LoyaltyRestaurantsList getLoyaltyRestaurantsList() {
        return loyaltyRestaurantsList;
    }

        public void setLoyaltyRestaurantsList(LoyaltyRestaurantsList loyaltyRestaurantsList){
            this.loyaltyRestaurantsList = loyaltyRestaurantsList;
        }
    }


}
