package com.library.zomato.ordering.listeners;

import java.util.HashMap;

/**
 * Implemented by the activity hosting SearchFilterFragment, which hands it the chosen filters.
 */
public interface PassFilterData {
    /**
     * Filters arrive as string pairs; the location id is a separate int.
     */
    public void passFilterData(HashMap<String, String> filterQueries, int locationId);
}
