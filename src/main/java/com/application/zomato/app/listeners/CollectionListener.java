/*
 * Callback pair for receiving lists of ItemModel objects that were added or removed.
 */
package com.application.zomato.app.listeners;

import com.zomato.models.search.ItemModel;

import java.util.ArrayList;

public interface CollectionListener {
    public void onItemsAdded(ArrayList<ItemModel> addedItems);
    public void onItemsRemoved(ArrayList<ItemModel> removedItems);
}
