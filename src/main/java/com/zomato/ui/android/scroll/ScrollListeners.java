package com.zomato.ui.android.scroll;

import android.widget.AbsListView;

import com.zomato.ui.android.imageloader.ImageLoaderHelper;

/**
 * List scroll listeners that also pause image loading while the list moves.
 */
public class ScrollListeners {

    public static AbsListView.OnScrollListener wrap(AbsListView.OnScrollListener listener) {
        // All pausing is done by ImageLoaderHelper; this only offers a shorter name.
        return ImageLoaderHelper.createPauseOnListScrollListener(listener);
    }
}
