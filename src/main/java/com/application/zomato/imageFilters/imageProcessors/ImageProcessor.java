package com.application.zomato.imageFilters.imageProcessors;

import android.graphics.Bitmap;

/**
 * One step of a FilterChain; the tag lets a screen find and replace its own step.
 */
public abstract class ImageProcessor {

    /**
     * Null until set.
     */
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The processed image; it may be the given bitmap changed in place when that is mutable. */
    public abstract Bitmap process(Bitmap bitmap);
}
