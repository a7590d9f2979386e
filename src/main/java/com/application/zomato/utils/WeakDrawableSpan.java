package com.application.zomato.utils;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * An image span over a drawable that the caller has already sized. The span holds the drawable
 * itself: a text measured after the caller's last reference is gone still needs it.
 */
public class WeakDrawableSpan extends DynamicDrawableSpan {

    private final Drawable drawable;

    public WeakDrawableSpan(Drawable drawable, int verticalAlignment) {
        super(verticalAlignment);
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        // Always returns the same drawable. DynamicDrawableSpan sizes the span from its bounds, so
        // the caller must set them before the text is measured.
        return drawable;
    }
}
