/*
 * Describes one filter category parsed from the JSON keys name, type, icon and filter_params; each
 * parameter arrives wrapped in a FilterParams.Container. The list getter and setter convert
 * between the wrapped form kept in the field and a flat list of FilterParams, so callers never
 * handle the containers. The nested Container holds a category under the "category" key, which is
 * how FilterCategoryResponse reads it.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterCategory implements Serializable {

    @Expose
    @SerializedName("name")
    private String categoryName;
    @Expose
    @SerializedName("type")
    private String categoryType;
    @Expose
    @SerializedName("icon")
    private String categoryIcon;

    @Expose
    @SerializedName("filter_params")
    private ArrayList<FilterParams.Container> paramsList = new ArrayList<>();

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    /**
     * Builds a new list on each call by unwrapping every container in order, so changes to the
     * returned list do not touch paramsList. An empty paramsList gives an empty list.
     */
    public ArrayList<FilterParams> getParamsList() {
        ArrayList<FilterParams> list = new ArrayList<>();
        for( FilterParams.Container container : paramsList) {
            list.add (container.getFilterParams());
        }

        return list;
    }

    /**
     * Wraps each given FilterParams in a fresh container and replaces paramsList with the result,
     * so getParamsList then returns the same items in the same order. A null argument throws
     * NullPointerException in the loop.
     */
    public void setParamsList(ArrayList<FilterParams> list) {
        ArrayList<FilterParams.Container> containers = new ArrayList<>();
        for( FilterParams params : list) {
            FilterParams.Container container = new FilterParams.Container ();
            container.setFilterParams (params);
            containers.add (container);
        }

        this.paramsList = containers;
    }

    /**
     * filterCategory starts as an empty FilterCategory, so getFilterCategory returns an object
     * even when the "category" key is absent.
     */
    public static class Container implements Serializable{

        @Expose
        @SerializedName("category")
        private FilterCategory filterCategory = new FilterCategory();

        public FilterCategory getFilterCategory() {
            return filterCategory;
        }
    }


}
