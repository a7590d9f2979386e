/*
 * Holds four values read from JSON: min_order and extra_charge_min_order as doubles, and
 * accept_below_min_order and is_delivery_location_for_restaurant as ints. Every field defaults to
 * 0, and all getters return raw values. Nothing here compares an amount with min_order or applies
 * the extra charge; callers interpret the int flags themselves.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MinOrderObject implements Serializable {

    @Expose
    @SerializedName("min_order")
    double minOrder = 0;

    @Expose
    @SerializedName("accept_below_min_order")
    int acceptBelowMinOrder = 0;

    @Expose
    @SerializedName("extra_charge_min_order")
    double extraChargeMinOrder = 0;

    /**
     * The field name restaurantDelivers maps to the key is_delivery_location_for_restaurant; the
     * getter returns the raw int, which is 0 when the key is absent.
     */
    @Expose
    @SerializedName("is_delivery_location_for_restaurant")
    int restaurantDelivers = 0;

    public double getExtraChargeMinOrder() {
        return extraChargeMinOrder;
    }

    public void setExtraChargeMinOrder(double extraChargeMinOrder) {
        this.extraChargeMinOrder = extraChargeMinOrder;
    }

    public int getAcceptBelowMinOrder() {
        return acceptBelowMinOrder;
    }

    public void setAcceptBelowMinOrder(int acceptBelowMinOrder) {
        this.acceptBelowMinOrder = acceptBelowMinOrder;
    }

    public double getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(double minOrder) {
        this.minOrder = minOrder;
    }

    public int getRestaurantDelivers() {
        return restaurantDelivers;
    }

    public void setRestaurantDelivers(int restaurantDelivers) {
        this.restaurantDelivers = restaurantDelivers;
    }
}
