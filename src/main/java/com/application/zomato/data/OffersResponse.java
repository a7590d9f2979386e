/*
 * Parses a reply whose "response" key, read through OffersWrapper, holds a wrapped offer list and
 * a count of saved offers. getOffers unwraps the list into plain offers.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Offer;

import java.io.Serializable;
import java.util.ArrayList;

public class OffersResponse implements Serializable{
    @Expose
    @SerializedName("offers")
    ArrayList<Offer.OfferWrapper> offers;

    @Expose
    @SerializedName("total_saved_offers")
    int totalSavedOffers;

    /**
     * A null offers field returns null, not an empty list, so callers must check for null; an
     * empty parsed list returns a new empty list.
     */
    public ArrayList<Offer> getOffers() {
        ArrayList<Offer> offerList = null;
        if (offers != null) {
            offerList = new ArrayList<>();

            for (Offer.OfferWrapper wrapper : offers) {
                offerList.add(wrapper.getOffer());
            }
        }
        return offerList;
    }

    public int getTotalSavedOffers() {
        return totalSavedOffers;
    }

    public static class OffersWrapper implements Serializable {
        @Expose
        @SerializedName("response")
        OffersResponse response;

        public OffersResponse getResponse() {
            return response;
        }
    }
}
