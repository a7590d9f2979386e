package com.zomato.ui.android.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items and footer views below them, each across the whole
 * width. A header or footer takes one row: its view in the first cell, laid out as wide as the
 * grid, and blank cells after it; the last item row is filled with blank cells before the footers.
 * Item clicks report positions in the caller's adapter, headers left out.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<View> headers = new ArrayList<>();
    private final ArrayList<View> footers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        // The holder stretches the view across the grid. removeFooterView finds a footer by the
        // holder's first child, so the holder must wrap exactly this one view.
        FrameLayout holder = new FullWidthLayout(getContext());
        holder.addView(view);
        headers.add(holder);
        // Before an adapter is set there is nothing to refresh. setAdapter builds a HeaderAdapter
        // that counts the lists as they are then.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        FrameLayout holder = new FullWidthLayout(getContext());
        holder.addView(view);
        footers.add(holder);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeFooterView(View view) {
        for (int i = 0; i < footers.size(); i++) {
            if (((FrameLayout) footers.get(i)).getChildAt(0) == view) {
                ((FrameLayout) footers.remove(i)).removeView(view);
                if (headerAdapter != null) {
                    headerAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    /**
     * getNumColumns() can be below 1, for example with auto-fit before the first layout. Falling
     * back to 1 keeps the row arithmetic from dividing by zero.
     */
    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Every header and footer row spans one cell per column, so a new column count changes the
        // adapter's count.
        super.setNumColumns(numColumns);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 2 headers and 3 columns, grid position 6 is caller item 0. Positions in
                // footer rows or blank filler cells fall outside the range and are dropped.
                int itemPosition = position - headers.size() * columns();
                if (itemPosition >= 0 && itemPosition < headerAdapter.adapter.getCount()) {
                    listener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
    }

    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid measures each cell one column wide. This uses the grid's inner width
            // instead, so the view spans every column.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards the caller's changes, so the grid recounts headers, items, filler cells and
            // footers together.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        /** The item cells with the blank cells that fill the last item row. */
        private int itemCells() {
            // With 7 items and 3 columns this is (7 + 2) / 3 * 3 = 9 cells, 2 of them blank.
            return (adapter.getCount() + columns() - 1) / columns() * columns();
        }

        private boolean isItem(int position) {
            // Filler cells after the last item are not items, so they are never passed to the
            // caller's adapter.
            return position >= headerCells() && position < headerCells() + adapter.getCount();
        }

        @Override
        public int getCount() {
            // With 2 headers, 7 items, 1 footer and 3 columns this is 6 + 9 + 3 = 18.
            return headerCells() + itemCells() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return isItem(position) ? adapter.getItem(position - headerCells()) : null;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? adapter.getItemId(position - headerCells()) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return isItem(position) && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Leaves room for the blank-cell type, which is adapter.getViewTypeCount() + 1, after
            // the caller's own types.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (isItem(position)) {
                return adapter.getItemViewType(position - headerCells());
            }
            // The grid does not recycle IGNORE_ITEM_VIEW_TYPE views, so a header or footer view is
            // never handed to another position. Blank cells share one type and recycle only among
            // themselves.
            return fullWidthView(position) != null && position % columns() == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getViewTypeCount() + 1;
        }

        /** The header or footer whose row holds this position; null in the last item row. */
        private View fullWidthView(int position) {
            if (position < headerCells()) {
                // Dividing by the column count gives the header row index.
                return headers.get(position / columns());
            }
            int footerPosition = position - headerCells() - itemCells();
            // A negative value means a filler cell in the last item row, which belongs to no
            // header or footer.
            return footerPosition < 0 ? null : footers.get(footerPosition / columns());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (!isItem(position)) {
                final View header = fullWidthView(position);
                if (header != null && position % columns() == 0) {
                    return header;
                }
                // A convertView here can only be a blank, because blanks are the only recycled
                // type outside the caller's types.
                View blank = convertView != null ? convertView : new View(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // A blank is as tall as the header or footer it sits beside, and 0 tall
                        // when filling the last item row.
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getTag() instanceof View ? ((View) getTag()).getMeasuredHeight() : 0);
                    }
                };
                // The tag is set on every bind because a recycled blank may come from a different
                // row.
                blank.setTag(header);
                // INVISIBLE keeps the cell's space but draws nothing.
                blank.setVisibility(INVISIBLE);
                return blank;
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }
    }
}
