package com.zomato.ui.android.imageloader;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The image loader's list scroll listener: pauses loading while the list is dragged or flung.
 */
public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

    /**
     * pauseOnScroll and pauseOnFling choose which scroll states pause loading. customListener
     * still receives the list's scroll callbacks.
     */
    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener customListener) {
        super(imageLoader, pauseOnScroll, pauseOnFling, customListener);
    }
}
