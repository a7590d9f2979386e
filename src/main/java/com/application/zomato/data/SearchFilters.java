/*
 * Holds the search filters, meal timings and hero image for one city, filled by Gson, plus a
 * version and city id set in code. getSearchFilters, required by FilterConfig, unwraps the filters
 * from their JSON wrapper form so callers see plain SearchFilter objects.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A city's settings. version and cityId are not annotated for Gson and are set only through
 * their setters.
 */
public class SearchFilters implements Serializable, FilterConfig {
    @Expose
    @SerializedName("search_filters")
    ArrayList<SearchFilter.SearchFilterWrapper> searchFilters = new ArrayList();
    @Expose
    @SerializedName("meal_timings")
    ArrayList<Object> mealTimings = new ArrayList();
    @Expose
    @SerializedName("hero_image")
    String heroImage = "";
    /**
     * Starts at 1 until setVersion is called.
     */
    int version = 1;
    int cityId;

    public SearchFilters() {
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public ArrayList<SearchFilter> getSearchFilters() {
        // Returns a new list on each call, empty when the field is null, so callers can change it
        // without touching the stored wrappers.
        ArrayList searchFilters = new ArrayList();
        if(this.searchFilters != null) {
            Iterator iterator = this.searchFilters.iterator();

            while(iterator.hasNext()) {
                SearchFilter.SearchFilterWrapper sfw = (SearchFilter.SearchFilterWrapper)iterator.next();
                searchFilters.add(sfw.getSearchFilter());
            }
        }

        return searchFilters;
    }

}
