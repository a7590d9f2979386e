package com.zomato.library.listeners;

import android.view.View;

/**
 * Clicks on an image or its like, by the image's index.
 */
public interface ImageClickListener {

    void onImageClick(int index, View view);

    void onImageLikeClick(int index, View view);

    /** The photo grids' name for a like on the image at index. */
    default void onLikeClick(int index, View view) {
        onImageLikeClick(index, view);
    }
}
