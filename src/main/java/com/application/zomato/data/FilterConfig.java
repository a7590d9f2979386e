package com.application.zomato.data;

import java.util.ArrayList;

/**
 * The search filters a city offers, which its settings (SearchFilters) carry.
 */
public interface FilterConfig {
    /**
     * Nothing here says whether null or an empty list may come back.
     */
    ArrayList<SearchFilter> getSearchFilters();
}
