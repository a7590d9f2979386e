package com.zomato.ui.android.StickyExpandableListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at its top drawn over the list while
 * that group's children scroll by; the next group's header pushes it up.
 */
public class StickyHeaderExpandableListView extends ExpandableListView {

    private ExpandableListAdapter adapter;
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
    public void setAdapter(ExpandableListAdapter adapter) {
        this.adapter = adapter;
        // Drops the cached header, so a view from the old adapter is never reused for the new one.
        stickyHeader = null;
        stickyGroup = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the header sits on top of the rows.
        super.dispatchDraw(canvas);
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        // No header while the first visible row is a group header still at or below the top
        // padding. That row then serves as its own header.
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || group < 0
                || (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        if (group != stickyGroup || stickyHeader == null) {
            // Once a header exists, it is handed back as convertView, so a change of group rebinds
            // it rather than building a new one.
            stickyHeader = adapter.getGroupView(group, isGroupExpanded(group), stickyGroup == -1 ? null : stickyHeader, this);
            stickyGroup = group;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // As wide as the list inside its padding, and as tall as the header asks.
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());

        // For example, with a 48 px header, next group row top at 30 px and padding 0: offset =
        // min(0, 30 - 48) = -18, so the header is drawn 18 px higher.
        int offset = 0;
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int nextIndex = nextGroupFlat - getFirstVisiblePosition();
        // Offset stays 0 when there is no next group or its row is off screen.
        if (group + 1 < adapter.getGroupCount() && nextIndex >= 0 && nextIndex < getChildCount()) {
            offset = Math.min(0, getChildAt(nextIndex).getTop() - stickyHeader.getMeasuredHeight() - getPaddingTop());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        stickyHeader.draw(canvas);
        canvas.restore();
    }
}
