/*
 * Holds drawable resource ids for the ordering empty states (no active, favorite or past orders,
 * no address, and not-here-yet), added to the shared EmptyStateDrawables set.
 */
package com.library.zomato.ordering.utils;

import com.library.zomato.ordering.R;
import com.zomato.ui.android.styling.EmptyStateDrawables;

/**
 * The Drawables used in Generic Empty State
 */
public class OrderEmptyStateDrawables extends EmptyStateDrawables {
    public static int NO_ACTIVE_ORDER = R.drawable.zomato_no_active_order;
    public static int NO_FAVORITE_ORDER = R.drawable.zomato_no_favorite_order;
    public static int NO_ORDER_HISTORY = R.drawable.zomato_no_order_history;
    public static int NO_ADDRESS = R.drawable.zomato_no_address;
    public static int NOT_HERE_YET = R.drawable.zomato_not_here_yet;
}
