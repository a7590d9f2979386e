/*
 * Holds one city's id and name from JSON, with Container wrapping a single city under the "city"
 * key. Neither class has a constructor with defaults. A missing key therefore leaves realCityId at
 * 0 and realCityName at null.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VendorCityDetails implements Serializable {
    @Expose
    @SerializedName ("real_city_id")
    private int realCityId;

    @Expose
    @SerializedName ("real_city_name")
    private String realCityName;

    public static class Container implements Serializable {
        @Expose
        @SerializedName ("city")
        private VendorCityDetails vendorCityDetails;

        /**
         * Returns null when "city" was absent.
         * VendorLocationResponse.VendorContainer.getLocalityMap calls through this result.
         */
        public VendorCityDetails getVendorCityDetails() {
            return vendorCityDetails;
        }

        public void setVendorCityDetails(VendorCityDetails vendorCityDetails) {
            this.vendorCityDetails = vendorCityDetails;
        }
    }

    public int getRealCityId() {
        return realCityId;
    }

    public void setRealCityId(int realCityId) {
        this.realCityId = realCityId;
    }

    public String getRealCityName() {
        return realCityName;
    }

    public void setRealCityName(String realCityName) {
        this.realCityName = realCityName;
    }
}
