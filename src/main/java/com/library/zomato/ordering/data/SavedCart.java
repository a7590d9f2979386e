package com.library.zomato.ordering.data;

import java.io.Serializable;

/**
 * A cart left on the menu page, kept in the response cache under "SAVED_CART" with the time it
 * was saved, so it can be offered again within the hour.
 */
public class SavedCart implements Serializable {

    /**
     * Kept through Java serialization, so Restaurant, Order and UserAddress must be Serializable
     * too or writing the cart fails.
     */
    private Restaurant restaurant;
    private Order order;
    private UserAddress userAddress;
    /**
     * The caller supplies this value; the hour check compares against it.
     */
    private long timestamp;

    public SavedCart(Restaurant restaurant, Order order, UserAddress userAddress, long timestamp) {
        this.restaurant = restaurant;
        this.order = order;
        this.userAddress = userAddress;
        this.timestamp = timestamp;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public Order getOrder() {
        return order;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
