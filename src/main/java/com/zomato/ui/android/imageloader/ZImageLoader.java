package com.zomato.ui.android.imageloader;


/**
 * The name some screens give ImageLoaderHelper for its BitmapWorkerTask.
 */
public class ZImageLoader {

    /**
     * Declares nothing of its own, so a subclass under this name is an
     * ImageLoaderHelper.BitmapWorkerTask.
     */
    public abstract static class BitmapWorkerTask extends ImageLoaderHelper.BitmapWorkerTask {
    }
}
