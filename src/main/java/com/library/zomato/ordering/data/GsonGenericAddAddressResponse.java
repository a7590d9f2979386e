/*
 * Extends GsonGenericResponseObject with an address id and address data, read from address_id and
 * address_data. When those keys are missing, the id stays 0 and the address stays an empty
 * UserAddress. The nested container matches JSON whose payload sits under "response" and starts
 * with an empty instance.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonGenericAddAddressResponse extends GsonGenericResponseObject implements Serializable{

    /**
     * Defaults to 0, so this field alone cannot tell a missing address_id from one sent as 0.
     */
    @Expose
    @SerializedName("address_id")
    int addressId = 0;
    @Expose
    @SerializedName("address_data")
    UserAddress userAddress = new UserAddress();

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddress userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * The accessor is named getResponseContainer, but it returns the inner response object, not
     * this wrapper.
     */
    public static class GsonGenericAddAddressResponseContainer implements Serializable{

        @Expose
        @SerializedName("response")
        GsonGenericAddAddressResponse responseContainer = new GsonGenericAddAddressResponse();

        public GsonGenericAddAddressResponse getResponseContainer() {
            return responseContainer;
        }

        public void setResponseContainer(GsonGenericAddAddressResponse responseContainer) {
            this.responseContainer = responseContainer;
        }
    }
}
