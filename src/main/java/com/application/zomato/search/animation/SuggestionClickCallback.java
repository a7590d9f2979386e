/*
 * Receives the ItemModel of a tapped suggestion from SuggestionsAdapter.
 */
package com.application.zomato.search.animation;

import com.zomato.models.search.ItemModel;

public interface SuggestionClickCallback {
    void onSuggestionClick(ItemModel item);
}
