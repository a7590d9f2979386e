package com.application.zomato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list under a collapsing header: adjustScroll keeps the list's first item lined up with the
 * header's visible height.
 */
public class AdjustableListView extends ListView {

    public AdjustableListView(Context context) {
        super(context);
    }

    public AdjustableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls so that the top of the list sits at the given offset below the list's top edge. Only
     * the first row is moved; a list already scrolled past the header is left alone.
     */
    public void adjustScroll(int scrollHeight) {
        // At offset 0, a list scrolled past its first row is not pulled back to the top.
        if (scrollHeight == 0 && getFirstVisiblePosition() >= 1) {
            return;
        }
        // Position 1 is the first row after row 0, and it is placed scrollHeight px below the top
        // edge.
        setSelectionFromTop(1, scrollHeight);
    }
}
