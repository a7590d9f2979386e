/*
 * Parses a categories array of wrapped FilterCategory objects. The nested Response class matches
 * the outer "response" key and turns the parsed list into a lookup map keyed by category type.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FilterCategoryResponse implements Serializable {

    @Expose
    @SerializedName("categories")
    ArrayList<FilterCategory.Container> categoryContainers;

    public ArrayList<FilterCategory.Container> getCategoryContainers() {
        return categoryContainers;
    }

    public static class Response implements Serializable{


        /**
         * Keys each category by getCategoryType. If two categories share a type, the later one
         * replaces the earlier, and a null type becomes the null key. If response or its category
         * list is null, this throws NullPointerException.
         */
        public HashMap<String , FilterCategory> getFiltersData ( ) {

            HashMap<String , FilterCategory> map = new HashMap<>();
            for( FilterCategory.Container container : response.getCategoryContainers () ) {
                map.put (container.getFilterCategory(). getCategoryType(), container.getFilterCategory());
            }


            return map;
        }
        @Expose
        @SerializedName("response")
        FilterCategoryResponse response;


    }


}
