package com.application.zomato.views.expandedFAB;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds a floating action button and the toolbar it opens into: collapsed, only the button shows;
 * expanded, only the toolbar (every other child) shows.
 */
public class FABToolbarLayout extends FrameLayout {

    private boolean expanded;

    public FABToolbarLayout(Context context) {
        super(context);
    }

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the collapsed state to the inflated children, so the toolbar stays hidden until
        // expand().
        showState();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        showState();
    }

    public void collapse() {
        expanded = false;
        showState();
    }

    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isButton = child instanceof FloatingActionButton;
            // The button shows exactly when collapsed, and every other child exactly when
            // expanded. Children added later keep their own visibility until the next expand or
            // collapse.
            child.setVisibility(isButton != expanded ? VISIBLE : GONE);
        }
    }
}
