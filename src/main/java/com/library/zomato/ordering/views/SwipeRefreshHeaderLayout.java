package com.library.zomato.ordering.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh around a layout whose list sits below headers: the pull starts only when the
 * first list found under the root view is scrolled to its top.
 */
public class SwipeRefreshHeaderLayout extends SwipeRefreshLayout {

    private View rootView;

    public SwipeRefreshHeaderLayout(Context context) {
        super(context);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public boolean canChildScrollUp() {
        // With no root view set, or no AbsListView under it, the default check on the direct child
        // applies.
        View list = rootView == null ? null : findList(rootView);
        if (list == null)
            return super.canChildScrollUp();
        // -1 asks about scrolling up. False means the list is at its top, so the pull may start.
        return list.canScrollVertically(-1);
    }

    /**
     * Depth-first in child order, the first AbsListView wins. The walk runs on every check.
     */
    private static View findList(View view) {
        if (view instanceof AbsListView)
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View list = findList(group.getChildAt(i));
                if (list != null)
                    return list;
            }
        }
        return null;
    }
}
