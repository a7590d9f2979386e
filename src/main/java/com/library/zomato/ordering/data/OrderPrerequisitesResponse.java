/*
 * Wraps OrderPrerequisites under the "response" key, the outer shape Gson reads. The constructor
 * supplies an empty instance so the getter is non-null until data or the setter replaces it with
 * null.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderPrerequisitesResponse implements Serializable {
    @Expose
    @SerializedName("response")
    private OrderPrerequisites orderPrerequisites;

    public OrderPrerequisitesResponse() {
        orderPrerequisites = new OrderPrerequisites();
    }

    public OrderPrerequisites getOrderPrerequisites() {
        return orderPrerequisites;
    }

    public void setOrderPrerequisites(OrderPrerequisites orderPrerequisites) {
        this.orderPrerequisites = orderPrerequisites;
    }
}
