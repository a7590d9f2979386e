package com.library.zomato.ordering.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list that keeps the header of the group being scrolled through pinned at its top;
 * the next group's header pushes it up as it arrives.
 */
public class StickyHeaderExpandableListView extends ExpandableListView {

    private View stickyHeader;
    private int stickyGroup = -1;

    public StickyHeaderExpandableListView(Context context) {
        super(context);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the pinned header lands on top of the rows.
        super.dispatchDraw(canvas);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int first = getFirstVisiblePosition();
        // Nothing is pinned with no adapter, no rows, or while a list header view is the first
        // visible row.
        if (adapter == null || getChildCount() == 0 || first < getHeaderViewsCount())
            return;
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || group >= adapter.getGroupCount())
            return;
        // The view is rebuilt only when the group changes. The old view goes back as convertView
        // so the adapter can reuse it.
        if (group != stickyGroup || stickyHeader == null) {
            stickyHeader = adapter.getGroupView(group, isGroupExpanded(group), stickyHeader, this);
            // The header is as wide as the list's content area, and the unspecified height lets it
            // take its natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            stickyHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
            stickyGroup = group;
        }
        int offset = 0;
        int nextGroupPosition = getFlatListPosition(getPackedPositionForGroup(group + 1));
        // getChildAt gives null when the next group's row is not on screen, and then no push
        // applies.
        View next = getChildAt(nextGroupPosition - first);
        // The next header pushes this one up. With a header 120 tall and the next row's top at 80,
        // the offset is -40.
        if (group + 1 < adapter.getGroupCount() && next != null && next.getTop() < stickyHeader.getHeight())
            offset = next.getTop() - stickyHeader.getHeight();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        stickyHeader.draw(canvas);
        canvas.restore();
    }
}
