package com.application.zomato.utils;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

/**
 * An image span that holds its drawable weakly, so a span left in a view's text does not keep the
 * drawable (and its bitmap) alive.
 */
public class WeakDrawableSpan extends DynamicDrawableSpan {

    private final WeakReference<Drawable> drawable;

    public WeakDrawableSpan(Drawable drawable, int verticalAlignment) {
        super(verticalAlignment);
        this.drawable = new WeakReference<>(drawable);
    }

    @Override
    public Drawable getDrawable() {
        return drawable.get();
    }
}
