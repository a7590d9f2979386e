/*
 * Stand-in for SuperSLiM's LayoutManager (not served), with the library's 0.4 names for the
 * members the kit calls.
 * A vertical list of sections: each item's LayoutParams say whether it is a section header (one
 * full-width row) and how many columns the items after it share.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager extends RecyclerView.LayoutManager {

    private int scrollOffset;
    private int contentHeight;

    public LayoutManager(Context context) {
    }

    /**
     * Per item: the section layout id (setSlm), the adapter position of its section's first item
     * (setFirstPosition), whether it is its section's header (isHeader) and how the header shows
     * (headerDisplay).
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        /** Whether the item is its section's header. */
        public boolean isHeader;
        /** How the header shows; 0x10 keeps it stuck at the top (not drawn by this stand-in). */
        public int headerDisplay = 0x10 | 0x02;
        int slm;
        int firstPosition;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new GridSLM.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return GridSLM.LayoutParams.from(lp);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int room = Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        int scrolled = Math.max(-scrollOffset, Math.min(dy, room - scrollOffset));
        scrollOffset += scrolled;
        fill(recycler, state);
        return scrolled;
    }

    @Override
    public void scrollToPosition(int position) {
        // The position is ignored in this stub: it always goes back to the top and lays out again,
        // unlike SuperSLiM, which scrolls to the given adapter position.
        scrollOffset = 0;
        requestLayout();
    }

    /**
     * Lays out rows from the first item: a header takes a row of its own, other items share rows
     * of their section's column count. Only rows that show are kept attached.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        int y = getPaddingTop() - scrollOffset;
        int column = 0, columns = 1, rowHeight = 0;
        for (int position = 0; position < state.getItemCount(); position++) {
            View view = recycler.getViewForPosition(position);
            GridSLM.LayoutParams lp = (GridSLM.LayoutParams) view.getLayoutParams();
            // setSlm and setFirstPosition are never read here, so every section is laid out as a
            // grid of its numColumns. SuperSLiM instead picks each section's layout from its slm
            // id.
            columns = Math.max(1, lp.numColumns);
            if (lp.isHeader || column >= columns) {
                y += rowHeight;
                column = 0;
                rowHeight = 0;
            }
            int cellWidth = lp.isHeader ? width : width / columns;
            addView(view);
            measureChildWithMargins(view, width - cellWidth, 0);
            int left = getPaddingLeft() + column * cellWidth;
            int height = getDecoratedMeasuredHeight(view);
            layoutDecorated(view, left, y, left + getDecoratedMeasuredWidth(view), y + height);
            rowHeight = Math.max(rowHeight, height);
            column = lp.isHeader ? columns : column + 1;
            if (y + height < getPaddingTop() || y > bottom) {
                removeAndRecycleView(view, recycler);
            }
        }
        contentHeight = y + rowHeight + scrollOffset - getPaddingTop();
    }
}
