package com.application.zomato.search;

import com.application.zomato.filter.SearchFilters;

/**
 * Callback for a chosen set of search filters and for a reset.
 */
public interface SearchFilterListener {
	public void onResultSelected(SearchFilters filters);
	public void onReset();
}
