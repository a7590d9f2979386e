package com.library.zomato.ordering.firstRunOverlay;

import android.graphics.Rect;
import android.view.View;

/**
 * The view a first-run overlay points at.
 */
public class ViewTarget {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    /**
     * Where the view is on screen, or an empty rect when it is not laid out.
     */
    public Rect getRect() {
        Rect rect = new Rect();
        // A null view gives an empty rect, so the overlay draws no ring.
        if (view != null)
            view.getGlobalVisibleRect(rect);
        return rect;
    }
}
