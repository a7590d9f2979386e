package com.application.zomato.search;

import com.application.zomato.filter.SearchFilters;

/**
 * Callback for a chosen set of search filters and for closing the filter page.
 */
public interface SearchFilterListener {
	public void onFilterApplied(SearchFilters filters);
	public void onFilterClosed();
}
