/*
 * Gson model for a vendor store reply, reached through Container's "response" key, giving a
 * success flag, restaurant id, auth key, message and the first of the returned addresses. Defaults
 * set in the field initializers and the constructor remain in place for keys absent from the JSON.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VendorStoreResponse implements Serializable {

    @SerializedName("status")
    @Expose
    private String status = "failed";

    @SerializedName("res_id")
    @Expose
    private int res_id = 0;

    @SerializedName("address")
    @Expose
    private ArrayList<UserAddress.Container>  userAddressContainers;

    @SerializedName("auth_key")
    @Expose
    private String auth_key = "";

    @SerializedName("message")
    @Expose
    private String message = "";

    public static class Container implements Serializable {
        @SerializedName("response")
        @Expose
        VendorStoreResponse response;

        public Container(){

        }

        public VendorStoreResponse getResponse() {
            return response;
        }
    }

    public VendorStoreResponse(){
        userAddressContainers = new ArrayList<UserAddress.Container>();
    }


    /**
     * True only for the exact string "success"; the default "failed" or any other text gives
     * false.
     */
    public boolean isStatus() {
        return status.equals("success");
    }

    public int getResId() {
        return res_id;
    }

    public void setResId(int resId) {
        this.res_id = resId;
    }

    /**
     * Returns whatever the first address container yields, or a new empty UserAddress when the
     * list is null or empty, and never looks past index 0.
     */
    public UserAddress getSelectedAddress(){
        UserAddress defaultAddress = new UserAddress();

        if(userAddressContainers!=null && userAddressContainers.size()>0){
            defaultAddress = userAddressContainers.get(0).getUserAddress();
        }
        return defaultAddress;
    }

    public String getAuthKey() { return auth_key; }

    public String getMessage(){return message;}

}
