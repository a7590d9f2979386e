/*
 * A footer view that fills itself with the progress footer layout as soon as it is built,
 * whichever of the three constructors runs, so callers only need to add it to a parent.
 */
package com.zomato.ui.android.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zomato.ui.android.AppResources;

/**
 * Progress loader footer
 */

public class ZProgressFooter extends android.widget.FrameLayout {

    public ZProgressFooter(Context context) {
        super(context);
        inflateLayout();
    }

    public ZProgressFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ZProgressFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this frame as the root with attach set to true makes the inflated layout a
        // direct child of the footer.
        inflater.inflate(AppResources.LayoutRes.progress_footer, this, true);
    }
}
