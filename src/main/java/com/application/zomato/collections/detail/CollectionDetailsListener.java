/*
 * Callbacks from the header and restaurant row holders for clicks, save toggles and first-time row
 * binds.
 */
package com.application.zomato.collections.detail;

import com.application.zomato.data.CollectionItem;
import com.zomato.model2.UserProfile;

import java.util.ArrayList;

public interface CollectionDetailsListener {

    void onCollectionItemClicked(CollectionItem item, int position);

    void onRestaurantClicked(CollectionItem item, int position);

    void onUserClicked(UserProfile user);

    void onItemsBound(ArrayList<CollectionItem> items, int startingPosition);

    void onSavedChanged(boolean savedVal);
}
