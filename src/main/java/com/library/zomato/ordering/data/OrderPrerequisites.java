/*
 * Holds what Gson reads from a prerequisites response before an order is placed. The user comes
 * under "user", delivery subzones as wrappers under "delivery_subzones", and payment methods under
 * "payment_methods". Every field starts as an empty object or list, so a fresh instance returns
 * non-null values until data or a setter puts null.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Location3;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderPrerequisites implements Serializable {
    @SerializedName("user")
    @Expose
    User user = new User();

    @SerializedName("delivery_subzones")
    @Expose
    ArrayList<Location3.LocationWrapper> deliverySubzoneContainers = new ArrayList<>();
    /**
     * Has no Gson annotations and is a separate list from the wrappers above; it changes only
     * through its setter or through the list its getter returns.
     */
    ArrayList<Location3> deliverySubzonesList = new ArrayList<>();

    @SerializedName("payment_methods")
    @Expose
    PaymentMethodsData paymentMethodsCollection = new PaymentMethodsData();

    public OrderPrerequisites() {}

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<Location3.LocationWrapper> getDeliverySubzoneContainers() {
        return deliverySubzoneContainers;
    }

    public void setDeliverySubzoneContainers(ArrayList<Location3.LocationWrapper> deliverySubzoneContainers) {
        this.deliverySubzoneContainers = deliverySubzoneContainers;
    }

    public ArrayList<Location3> getDeliverySubzonesList() {
        return deliverySubzonesList;
    }

    public void setDeliverySubzonesList(ArrayList<Location3> deliverySubzonesList) {
        this.deliverySubzonesList = deliverySubzonesList;
    }

    public PaymentMethodsData getPaymentMethodsCollection() {
        return paymentMethodsCollection;
    }

    public void setPaymentMethodsCollection(PaymentMethodsData paymentMethodsCollection) {
        this.paymentMethodsCollection = paymentMethodsCollection;
    }
}
