package com.zomato.feature.listeners;

import android.view.View;

/**
 * Clicks on a photo and on its like control; each gets the clicked view.
 */
public interface PhotoActionListener {

    void onPhotoClick(View view);

    void onLikeClick(View view);
}
