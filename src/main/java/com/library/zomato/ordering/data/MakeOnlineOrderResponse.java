/*
 * Models the response to placing an online order. Gson fills status, message, code, a ZTab, an
 * Order, the two dismissal values, the checkout and response URLs, a track id, an event id and a
 * wrapped list of pre-order slots, all with non-null or 0 defaults. Other fields hold state set
 * through setters: a payment-success flag, a flat PreOrderSlot list and an Android Bundle. None of
 * these is derived here from the parsed values. The nested Container wraps the payload under
 * "response".
 */
package com.library.zomato.ordering.data;

import android.os.Bundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MakeOnlineOrderResponse implements Serializable{


    @Expose
    @SerializedName("status")
    String status = "";

    @Expose
    @SerializedName("tab")
    ZTab tab = new ZTab();

    @Expose
    @SerializedName("order")
    Order order = new Order();

    @Expose
    @SerializedName("code")
    int code = 0;

    @Expose
    @SerializedName("message")
    String message = "";

    @Expose
    @SerializedName("app_should_dismiss")
    int appShouldDismiss = 0;

    @Expose
    @SerializedName("time_to_dismiss")
    int timeToDismiss = 0;

    @Expose
    @SerializedName("checkout_url")
    String checkoutUrl = "";

    @Expose
    @SerializedName("response_url")
    String responseUrl = "";

    @Expose
    @SerializedName("track_id")
    String trackId = "";


    /**
     * Has no annotation or JSON key, starts false and changes only through
     * setWasPaymentSuccessful.
     */
    boolean wasPaymentSuccessful = false;

    /**
     * Not annotated, so Gson skips it. Bundle is not Serializable, so the field is transient and
     * is not kept by Java serialization.
     */
    transient Bundle bundleParams = new Bundle();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ZTab getTab() {
        return tab;
    }

    public void setTab(ZTab tab) {
        this.tab = tab;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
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

    /**
     * True only when the stored value is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean isAppShouldDismiss() {
        return appShouldDismiss==1;
    }

    /**
     * Maps true to 1 and false to 0, so isAppShouldDismiss returns what was last set.
     */
    public void setAppShouldDismiss(boolean appShouldDismiss) {

        if(appShouldDismiss)
            this.appShouldDismiss = 1;
        else
            this.appShouldDismiss = 0;
    }

    /**
     * Returns the raw int from time_to_dismiss; no unit or conversion is applied here.
     */
    public int getTimeToDismiss() {
        return timeToDismiss;
    }

    public void setTimeToDismiss(int timeToDismiss) {
        this.timeToDismiss = timeToDismiss;
    }

    public static class Container implements Serializable, Cloneable{

        @Expose
        @SerializedName("response")
        MakeOnlineOrderResponse makeOnlineOrderResponse = new MakeOnlineOrderResponse();

        public MakeOnlineOrderResponse getMakeOnlineOrderResponse() {
            return makeOnlineOrderResponse;
        }

        /**
         * Although named setCart, this replaces the wrapped MakeOnlineOrderResponse.
         */
        public void setCart(MakeOnlineOrderResponse makeOnlineOrderResponse) {
            this.makeOnlineOrderResponse = makeOnlineOrderResponse;
        }
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public void setCheckoutUrl(String checkoutUrl) {
        this.checkoutUrl = checkoutUrl;
    }

    public String getResponseUrl() {
        return responseUrl;
    }

    public void setResponseUrl(String responseUrl) {
        this.responseUrl = responseUrl;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public boolean isWasPaymentSuccessful() {
        return wasPaymentSuccessful;
    }

    public void setWasPaymentSuccessful(boolean wasPaymentSuccessful) {
        this.wasPaymentSuccessful = wasPaymentSuccessful;
    }

    public Bundle getBundleParams() {
        return bundleParams;
    }

    public void setBundleParams(Bundle bundleParams) {
        this.bundleParams = bundleParams;
    }

    /**
     * Slots arrive wrapped in PreOrderSlot.Container. The separate, unannotated preOrderSlots list
     * below is not filled from them here, and the containers have no setter.
     */
    @Expose
    @SerializedName("slots")
    private ArrayList<PreOrderSlot.Container> preOrderSlotContainers = new ArrayList<>();

    public ArrayList<PreOrderSlot.Container> getPreOrderSlotContainers() { return preOrderSlotContainers; }

    private ArrayList<PreOrderSlot> preOrderSlots = new ArrayList<>();

    public ArrayList<PreOrderSlot> getPreOrderSlots() { return preOrderSlots; }

    public void setPreOrderSlots(ArrayList<PreOrderSlot> preOrderSlots) { this.preOrderSlots = preOrderSlots; }

    /**
     * Stays 0 when event_id is absent from the JSON.
     */
    @Expose
    @SerializedName("event_id")
    private int eventId = 0;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
