package com.zomato.ui.android.Helpers;

import android.content.Context;

/**
 * The vertical LinearLayoutManager that the screens' lists are built with.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    /**
     * Uses the androidx defaults: vertical and not reversed.
     */
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
