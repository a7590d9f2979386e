package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One choice of a filter category: the query key and value it adds and the text shown for it.
 */
public class FilterParams implements Serializable {

    @Expose
    @SerializedName("key")
    private String filterKey = "";

    @Expose
    @SerializedName("value")
    private String filterValue = "";

    @Expose
    @SerializedName("text")
    private String filterText = "";

    /**
     * This is read from the reply and then changed locally through setIsSelected.
     */
    @Expose
    @SerializedName("is_selected")
    private boolean isSelected;

    public String getFilterKey() {
        return filterKey;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public String getFilterText() {
        return filterText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * This matches the {"filter_param": {...}} wrapper of each list item.
     */
    public static class Container implements Serializable {
        @Expose
        @SerializedName("filter_param")
        private FilterParams filterParams = new FilterParams();

        public FilterParams getFilterParams() {
            return filterParams;
        }

        public void setFilterParams(FilterParams filterParams) {
            this.filterParams = filterParams;
        }
    }
}
