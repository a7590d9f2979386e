package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a restaurant is; coordinates arrive as text.
 */
public class Location2 implements Serializable {

    @Expose @SerializedName("address") String address = "";
    @Expose @SerializedName("locality") String locality = "";
    @Expose @SerializedName("locality_verbose") String localityVerbose = "";
    @Expose @SerializedName("city") String city = "";
    @Expose @SerializedName("city_id") int cityId;
    @Expose @SerializedName("country_id") int countryId;
    @Expose @SerializedName("latitude") String latitude = "";
    @Expose @SerializedName("longitude") String longitude = "";

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getLocalityVerbose() {
        return localityVerbose;
    }

    public void setLocalityVerbose(String localityVerbose) {
        this.localityVerbose = localityVerbose;
    }

    public String getCity() {
        return city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
