package com.application.zomato.imageFilters.listener;

import android.view.View;

import com.application.zomato.imageFilters.imageProcessors.FilterChain;

/**
 * Told which thumbnail of the filter tray was tapped, with the filters it stands for.
 */
public interface ImageFilterListener {

    /**
     * caller is the tapped thumbnail view and position its place in the tray.
     */
    void onFilterSelected(View caller, FilterChain filterChain, int position);
}
