/*
 * Gson model for one location search result. The JSON supplies flat entity fields and a city. The
 * suggestion field holds a LocationEntity that is not read from JSON, and setSuggestion keeps it
 * in step with the flat fields. LocationSuggestionList wraps the JSON array of results.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationSuggestion implements Serializable {
    LocationEntity suggestion = new LocationEntity();
    @Expose @SerializedName("city") CityInfo city = new CityInfo();
    @Expose @SerializedName("entity_name") String entityName = "";
    @Expose @SerializedName("entity_type") String entityType = "";
    @Expose @SerializedName("entity_id") int entityId = 0;
    @Expose @SerializedName("entity_latitude") double entityLatitude = 0;
    @Expose @SerializedName("entity_longitude") double entityLongitude = 0;

    public CityInfo getCity() {
        return city;
    }

    public void setCity(CityInfo city) {
        this.city = city;
    }

    // Without a stored entity, builds a new one from the flat fields without keeping it
    public LocationEntity getSuggestion() {
        LocationEntity result;
        // Example: with the default entity (id 0) and a flat entityId of 5, a new entity with id 5
        // is returned; the city is not copied into it.
        if (suggestion != null && suggestion.getEntityId() != 0) {
            result = suggestion;
        } else {
            result = new LocationEntity();
            result.setEntityName(entityName);
            result.setEntityType(entityType);
            result.setEntityId(entityId);
            result.setEntityLatitude(entityLatitude);
            result.setEntityLongitude(entityLongitude);
        }

        return result;
    }

    public void setSuggestion(LocationEntity suggestion) {
        this.suggestion = suggestion;

        // A null argument is stored first and then throws NullPointerException here.
        this.entityId = suggestion.getEntityId();
        this.entityName = suggestion.getEntityName();
        this.entityType = suggestion.getEntityType();
        this.entityLatitude = suggestion.getEntityLatitude();
        this.entityLongitude = suggestion.getEntityLongitude();
    }

    public static class LocationSuggestionList implements Serializable {

        @Expose @SerializedName("location_suggestions") ArrayList<LocationSuggestion> locationSuggestions = new ArrayList<>(0);

        public ArrayList<LocationSuggestion> getLocationSuggestions() {
            return locationSuggestions;
        }
    }
}
