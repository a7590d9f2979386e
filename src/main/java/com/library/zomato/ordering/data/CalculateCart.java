/*
 * Models the cart calculation response, reached through the "response" key of Container. It
 * bundles the priced Order, the applied promo as a Coupon, status, message, code, payment-method
 * details and vendor offers. order, voucher and the container's cart start as new objects, so they
 * give defaults when their keys are missing. status, paymentMethodsCollection and
 * vendorOfferContainers have no initializer and stay null when absent.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.vouchers.Coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class CalculateCart implements Serializable {

    @Expose @SerializedName("order") Order order = new Order();
    @Expose @SerializedName("promo") Coupon voucher = new Coupon();
    /**
     * With no default, callers must allow for null when the response leaves out status.
     */
    @Expose @SerializedName("status") String status;
    @Expose @SerializedName("message") String message = "";
    @Expose @SerializedName("code") int code = 0;
    @Expose @SerializedName("payment_methods_details") PaymentMethodsData paymentMethodsCollection;
    /**
     * Offers stay wrapped in VendorOffer.Container. The getter returns this list itself, not an
     * unwrapped copy as BannersData does.
     */
    @Expose @SerializedName("offers") private ArrayList<VendorOffer.Container> vendorOfferContainers;

    public PaymentMethodsData getPaymentMethodsCollection() {
        return paymentMethodsCollection;
    }

    public void setPaymentMethodsCollection(PaymentMethodsData paymentMethodsCollection) {
        this.paymentMethodsCollection = paymentMethodsCollection;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Coupon getVoucher() {
        return voucher;
    }

    public void setVoucher(Coupon voucher) {
        this.voucher = voucher;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<VendorOffer.Container> getVendorOfferContainers() {
        return vendorOfferContainers;
    }

    public void setVendorOfferContainers(ArrayList<VendorOffer.Container> vendorOfferContainers) {
        this.vendorOfferContainers = vendorOfferContainers;
    }

    public static class Container implements Serializable {
        @Expose @SerializedName("response") CalculateCart cart = new CalculateCart();

        public CalculateCart getCart() {
            return cart;
        }

        public void setCart(CalculateCart cart) {
            this.cart = cart;
        }
    }
}
