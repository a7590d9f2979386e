/*
 * Carries the favourite state from the key is_favorite on top of GsonGenericResponseObject's
 * fields. A nested container matches JSON that wraps it under "response".
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonGenericFavOrderResponse extends GsonGenericResponseObject implements Serializable{

    /**
     * Kept as an int, not a boolean. The getter returns the raw number, which stays 0 when the key
     * is absent.
     */
    @Expose
    @SerializedName("is_favorite")
    int isFavourite = 0;

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public static class GsonGenericFavOrderResponseContainer implements Serializable{

        @Expose
        @SerializedName("response")
        GsonGenericFavOrderResponse favOrderResponse = new GsonGenericFavOrderResponse();

        public GsonGenericFavOrderResponse getFavOrderResponse() {
            return favOrderResponse;
        }

        public void setFavOrderResponse(GsonGenericFavOrderResponse favOrderResponse) {
            this.favOrderResponse = favOrderResponse;
        }
    }
}
