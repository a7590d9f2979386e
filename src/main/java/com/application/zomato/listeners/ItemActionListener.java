package com.application.zomato.listeners;

import android.view.View;

/**
 * Taps, long taps and actions on the items of a list.
 */
public interface ItemActionListener {

    /**
     * Each callback gets the touched view and the item's position.
     */
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);

    void onItemAction(View v, int position);
}
