/*
 * Gson model for a location a user can pick: its name, type, numeric id and coordinates, plus city
 * details as a nested CityInfo and as flat name and id fields, and a restaurant count. Every field
 * has an explicit or primitive default, so an entity built without JSON holds empty strings, zeros
 * and an empty CityInfo rather than nulls. LocationSuggestion keeps one of these and copies its
 * fields back and forth.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationEntity implements Serializable {

    @Expose @SerializedName("entity_name") String entityName = "";
    @Expose @SerializedName("entity_type") String entityType = "";
    /**
     * LocationSuggestion.getSuggestion treats an entity id of 0 as no stored entity and builds a
     * new one from its own fields.
     */
    @Expose @SerializedName("entity_id") int entityId = 0;
    @Expose @SerializedName("entity_latitude") double entityLatitude = 0;
    @Expose @SerializedName("entity_longitude") double entityLongitude = 0;
    /**
     * Not null by default, and there is no setter, so only deserialization replaces it.
     */
    @Expose @SerializedName("city") CityInfo city = new CityInfo();
    @Expose @SerializedName("restaurant_count") int restaurantCount;
    @Expose @SerializedName("city_name") String cityName = "";
    @Expose @SerializedName("city_id") int cityId = 0;
    @Expose @SerializedName("real_city_name") String realCityName = "";

    public int getRestaurantCount() {
        return restaurantCount;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRealCityName(){
        return realCityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public double getEntityLatitude() {
        return entityLatitude;
    }

    public void setEntityLatitude(double entityLatitude) {
        this.entityLatitude = entityLatitude;
    }

    public double getEntityLongitude() {
        return entityLongitude;
    }

    public void setEntityLongitude(double entityLongitude) {
        this.entityLongitude = entityLongitude;
    }

    public CityInfo getCity() {
        return city;
    }
}
