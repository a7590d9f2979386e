/*
 * Holds one order-tracking reply as Gson reads it: a status string, a message, whether the order
 * can be tracked, and the delivery person's position, name and phone.
 * OrderTrackingResponseContainer is the outer shape: it holds the reply under the "response" key
 * and starts with a default reply whose status is "failed". isStatus reduces the status text to a
 * boolean, and setStatus writes it back as one of two strings.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderTrackingResponse implements Serializable {
    @SerializedName("status")
    @Expose
    private String status = "failed";

    @SerializedName("message")
    @Expose
    private String message = "";

    /**
     * Not annotated and independent of isOrderTrackableString: setting one never changes the other
     * within this class.
     */
    private boolean isOrderTrackable = false;

    @SerializedName("is_order_trackable")
    @Expose
    String isOrderTrackableString;

    @SerializedName("delivery_boy_latitude")
    @Expose
    private double deliveryBoyLatitude = 0;

    @SerializedName("delivery_boy_longitude")
    @Expose
    private double deliveryBoyLongitude = 0;

    @SerializedName("delivery_boy_name")
    @Expose
    private String deliveryBoyName = "";

    @SerializedName("delivery_boy_phone")
    @Expose
    private String deliveryBoyPhone = "";

    public static class OrderTrackingResponseContainer implements Serializable {
        public OrderTrackingResponseContainer() {
            response = new OrderTrackingResponse();
        }

        @SerializedName("response")
        @Expose
        OrderTrackingResponse response;

        public OrderTrackingResponse getResponse() {
            return response;
        }

        public void setResponse(OrderTrackingResponse response) {
            this.response = response;
        }
    }

    public OrderTrackingResponse() {}

    public boolean isStatus() {
        // Case-insensitive: "success", "Success" and "SUCCESS" all give true, and any other text
        // gives false.
        return status.toLowerCase().equals("success");
    }

    public void setStatus(boolean isSuccess) {
        // Only ever writes the lowercase strings "success" or "failed", both of which isStatus
        // reads back consistently.
        if(isSuccess) {
            this.status = "success";
        } else {
            this.status = "failed";
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isOrderTrackable() {
        return isOrderTrackable;
    }

    public void setOrderTrackable(boolean isOrderTrackable) {
        this.isOrderTrackable = isOrderTrackable;
    }

    public String getIsOrderTrackableString() {
        return isOrderTrackableString;
    }

    public void setIsOrderTrackableString(String isOrderTrackableString) {
        this.isOrderTrackableString = isOrderTrackableString;
    }

    public double getDeliveryBoyLatitude() {
        return deliveryBoyLatitude;
    }

    public void setDeliveryBoyLatitude(double deliveryBoyLatitude) {
        this.deliveryBoyLatitude = deliveryBoyLatitude;
    }

    public double getDeliveryBoyLongitude() {
        return deliveryBoyLongitude;
    }

    public void setDeliveryBoyLongitude(double deliveryBoyLongitude) {
        this.deliveryBoyLongitude = deliveryBoyLongitude;
    }

    public String getDeliveryBoyName() {
        return deliveryBoyName;
    }

    public void setDeliveryBoyName(String deliveryBoyName) {
        this.deliveryBoyName = deliveryBoyName;
    }

    public String getDeliveryBoyPhone() {
        return deliveryBoyPhone;
    }

    public void setDeliveryBoyPhone(String deliveryBoyPhone) {
        this.deliveryBoyPhone = deliveryBoyPhone;
    }
}
