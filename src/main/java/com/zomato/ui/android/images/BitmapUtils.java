package com.zomato.ui.android.images;

import com.zomato.ui.android.imageloader.ImageLoaderHelper;

/**
 * The name some screens give ImageLoaderHelper for its BitmapWorkerTask.
 */
public class BitmapUtils {

    /**
     * Declares nothing of its own, so a subclass under this name is an
     * ImageLoaderHelper.BitmapWorkerTask.
     */
    public abstract static class BitmapWorkerTask extends ImageLoaderHelper.BitmapWorkerTask {
    }
}
