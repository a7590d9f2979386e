/*
 * Gson maps the JSON array under the key "suggestions" into this serializable list of location
 * entities.
 */
package com.application.zomato.selectCity.model;

import com.application.zomato.data.LocationEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SuggestionList implements Serializable{

    @Expose
    @SerializedName("suggestions")
    ArrayList<LocationEntity> suggestions = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<LocationEntity> getSuggestions() {
        return suggestions;
    }
}
