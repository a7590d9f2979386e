/*
 * A RecyclerView that lays out photo items in one of two ways, chosen once at construction: a
 * sectioned grid driven by the SuperSLiM layout manager, or a single horizontal strip. The caller
 * sets the raw list with setData, and each refresh rebuilds the displayed rows from it through the
 * active adapter's updateItems and then redraws. Per-section caps, label counts, column count and
 * flags live on the outer view and are read by both adapters while building and binding rows. When
 * a wrap row count is set, a one-shot layout listener sizes the whole view to that many rows once
 * a row has been measured.
 */
package com.zomato.ui.android.CollectionViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tonicartos.superslim.GridSLM;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.R;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.internal.SquareImageView;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

/**
 * The mode, column count and flags are read before init, so they decide which layout manager and
 * adapter are created; changing them later through setters only rebuilds rows and never swaps the
 * adapter.
 */
public class ZImageGrid extends RecyclerView {
    /**
     * Either a GridAdapter or an HsvAdapter, fixed by init.
     */
    public ItemAdapter adapter;
    private OnItemClickListener clickListener;
    /**
     * When true, updateItems appends a view type 3 loading row after the photo rows.
     */
    private boolean hasLoadingMore = false;

    public void setOnClickListeners(OnItemClickListener ctx) {
        clickListener = ctx;
    }

    public enum Mode {
        grid,
        hsv,
        hsv_mini
    }

    private static final Mode defaultMode = Mode.grid;

    /**
     * Only the styled-attribute constructors can change this from grid.
     */
    Mode mode = defaultMode;
    private int numOfColumns = 3;
    private boolean hasSectionHeaders = false;
    private boolean hasStickyHeaders = false;
    private boolean hasAutoInset = true;
    private boolean hasLike = true;
    /**
     * Integer.MIN_VALUE + 1 means no wrap is set; every wrap check compares against that exact
     * value.
     */
    private int wrapRowCount = Integer.MIN_VALUE + 1;
    /**
     * Shared by every holder, so only the first holder that sees a wrap count registers a
     * HeightLayoutListener; setWrapRowsCount and readAttributes clear it so that the next holder
     * registers again.
     */
    private boolean wrapApplied = false;

    /**
     * Per-section cap on visible items, indexed by section number; sections past the end of the
     * list are uncapped.
     */
    ArrayList<Integer> sectionMaxItemNumbers = new ArrayList<>();
    /**
     * Per-section override for the "+N" number shown on the overflow tile; sections past the end
     * fall back to hidden-item counts.
     */
    ArrayList<Integer> sectionMaxLabelNumbers = new ArrayList<>();

    /**
     * In both callbacks, position is the item's index in the raw list passed to setData, not its
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, ImageView image);
        void onLikeClick(int position, View view);
    }



    /**
     * Uses field defaults (grid mode, 3 columns, auto inset on), because no attributes are read.
     */
    public ZImageGrid(Context context) {
        super(context);
        init();
    }

    /**
     * readAttributes must run before init, because init picks the layout manager and adapter from
     * the mode it sets.
     */
    public ZImageGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        init();
    }

    public ZImageGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        init();
    }

    /**
     * <p>
     * Give the max number of items per section.
     * </p>
     * <p>
     *     This will call the refresh function which will update the items
     * </p>
     * @param sizes array of max items per section
     */
    public void setSectionMaxItemNumbers(int... sizes) {
        // Replaces any earlier caps, including ones set by setSectionMaxRowNumbers, because both
        // share the same list.
        sectionMaxItemNumbers.clear();
        for (int size : sizes) sectionMaxItemNumbers.add(size);
        refresh();
    }

    /**
     * Rows are turned into an item cap with the current column count; for example, 2 rows in 3
     * columns stores 6. A later change of column count does not rescale stored caps.
     */
    public void setSectionMaxRowNumbers(int... sizes) {
        sectionMaxItemNumbers.clear();
        for (int size : sizes) sectionMaxItemNumbers.add(size * getNumberOfColumns());
        refresh();
    }

    /**
     * Takes effect only in the hsv modes; in grid mode the call is ignored and no refresh happens.
     */
    public void setHSVMaxItemNumbers(int size) {
        if (adapter instanceof HsvAdapter) {
            ((HsvAdapter)adapter).maxItems = size;
            refresh();
        }
    }

    /**
     * For example, passing 12 for section 0 makes that section's overflow tile read "+12",
     * whatever the real number of hidden items.
     */
    public void setSectionMaxLabelNumbers(int... sizes) {
        sectionMaxLabelNumbers.clear();
        for (int size : sizes) sectionMaxLabelNumbers.add(size);
        refresh();
    }

    public void setHasHeaders(boolean hasSectionHeaders) {
        this.hasSectionHeaders = hasSectionHeaders;
        refresh();
    }

    /**
     * Unset attributes keep the same defaults as the field initialisers, so a view built from XML
     * without them behaves like one built from code.
     */
    void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ZImageGrid);
        hasSectionHeaders = a.getBoolean(R.styleable.ZImageGrid_zimagegrid_has_section_headers, false);
        hasStickyHeaders = a.getBoolean(R.styleable.ZImageGrid_zimagegrid_sticky_headers, false);
        numOfColumns = a.getInt(R.styleable.ZImageGrid_zimagegrid_num_of_columns, 3);
        hasAutoInset = a.getBoolean(R.styleable.ZImageGrid_zimage_grid_auto_inset, true);
        hasLike = a.getBoolean(R.styleable.ZImageGrid_zimage_grid_has_like, true);
        wrapRowCount = a.getInteger(R.styleable.ZImageGrid_zimage_grid_wrap_row_count, Integer.MIN_VALUE + 1);
        wrapApplied = false;

        // Maps the integer enum attribute to Mode; any other value leaves mode at its default.
        switch (a.getInt(R.styleable.ZImageGrid_zimagegrid_mode, 0)) {
            case 0:
                mode = Mode.grid;
                break;
            case 1:
                mode = Mode.hsv;
                break;
            case 2:
                mode = Mode.hsv_mini;
                break;
        }
        a.recycle();

    }

    public void setHasLike(boolean hasLike) {
        this.hasLike = hasLike;
        refresh();
    }

    /**
     * Only stores the list; nothing is shown until refresh or one of the refreshing setters runs.
     */
    public void setData(ArrayList<PhotoRowItem> items) {
        adapter.items = items;
    }

    private void init() {
        // The same spacing dimension is used later for the per-item padding in the grid holders.
        int spacing = (int) getResources().getDimension(R.dimen.z_image_grid_view_spacing);
        // With auto inset on, horizontal padding becomes 0; with it off, it becomes minus one
        // spacing. In both cases this overrides any horizontal padding given in XML, while top and
        // bottom padding are kept.
        setPadding((hasAutoInset ? 0 : -1) * spacing, getPaddingTop(), (hasAutoInset ? 0 : -1) * spacing, getPaddingBottom());

        // grid uses SuperSLiM for sectioned grids with headers; both hsv modes share a horizontal
        // LinearLayoutManager and differ only in thumbnail size.
        switch (mode) {
            case grid:
                setLayoutManager(new com.tonicartos.superslim.LayoutManager(getContext()));
                adapter = new GridAdapter();
                break;
            case hsv: case hsv_mini:
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                adapter = new HsvAdapter();
        }
        setAdapter(adapter);
    }

    /**
     * Clears wrapApplied so that the next created or bound holder registers a new height listener.
     */
    public void setWrapRowsCount(int rowCount) {
        this.wrapRowCount = rowCount;
        this.wrapApplied = false;
        refresh();
    }

    /**
     * Rows must be rebuilt before notifyDataSetChanged; otherwise the adapter would report counts
     * and view types from the old row list.
     */
    public void refresh() {
        adapter.updateItems();
        adapter.notifyDataSetChanged();
    }

    public int getNumberOfColumns() {
        return numOfColumns;
    }


    /**
     * items holds the caller's raw list; each subclass derives its own display rows from it in
     * updateItems, and that method returns early without change when items is null.
     */
    public abstract class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        public ArrayList<PhotoRowItem> items;
        abstract void updateItems();
    }

    /**
     * Flattens the raw list into header, photo, overflow and loading rows in items2, and records
     * in sectionCounts the total items of each section, hidden ones included.
     */
    private class GridAdapter extends ItemAdapter {
        ArrayList<Integer> sectionCounts = new ArrayList<>();

        private class LoadingViewHolder extends ViewHolder {
            public LoadingViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * One display row; viewType 2 marks a capped section's overflow tile and 3 marks the
         * loading row.
         */
        private class GridItem {
            public PhotoRowItem data;

            /*
             * View types
             * 0 -> header row
             * 1 -> normal row
             */
            public int viewType;
            /**
             * Adapter position of the header that starts this row's section; SuperSLiM uses it to
             * group rows into sections.
             */
            public int spanOffset;
            public int sectionIndex;
            /**
             * Index of the item within its section, used to work out its column and row for
             * padding; headers and the headers-branch loading row hold -1.
             */
            public int columnIndex;
            /**
             * Index into the raw items list that click callbacks report back.
             */
            public int itemIndex;

            public GridItem(PhotoRowItem data, int viewType, int spanOffset, int sectionIndex, int columnIndex, int itemIndex) {
                this.data = data;
                this.viewType = viewType;
                this.spanOffset = spanOffset;
                this.sectionIndex = sectionIndex;
                this.columnIndex = columnIndex;
                this.itemIndex = itemIndex;
            }
        }
        private ArrayList<GridItem> items2 = new ArrayList<>();

        /**
         * Rebuilds items2 from scratch on every call, so caps, header and loading settings take
         * effect only through refresh.
         */
        void updateItems() {
            if (items == null) {
                return;
            }

            items2.clear();
            sectionCounts.clear();

            // Stays uncapped when no cap is set for section 0.
            int maxItems = Integer.MAX_VALUE;

            if (!hasSectionHeaders) {
                if (sectionMaxItemNumbers.size() > 0) {
                    maxItems = sectionMaxItemNumbers.get(0);
                }

                // Shows at most maxItems items; the last one becomes an overflow tile only when
                // items were actually hidden. For example, with 10 items and a cap of 6, i = 0..5
                // are added and i = 5 gets type 2; with exactly 6 items, i = 5 stays type 1.
                for (int i = 0; i < items.size() && i <= maxItems - 1; i++) {
                    items2.add(
                            new GridItem(
                                    items.get(i),
                                    i == maxItems - 1 && items.size() != maxItems ? 2 : 1,
                                    0,
                                    0,
                                    i,
                                    i
                            )
                    );
                }

                // Records every item in the single section, including hidden ones, as the headers
                // branch does.
                sectionCounts.add(items.size());
                if (hasLoadingMore) {
                    items2.add(
                            new GridItem(
                                    null,
                                    3,
                                    0,
                                    0,
                                    items2.size(),
                                    items2.size()
                            )
                    );
                }
            } else {
                // Sections are runs of consecutive items sharing the same getUrl() value, which
                // also becomes the header text; the empty start value makes the first item open a
                // section unless its getUrl() is empty.
                String lastSection = "";
                int sectionOffset = 0;
                int itemOffset = 0;
                int maxItemIndex = Integer.MAX_VALUE;
                int sectionIndex = -1;
                int sectionCount = 0;
                int spanOffset = 0;
                for (int i = 0; i < items.size(); i++) {
                    PhotoRowItem item = items.get(i);
                    if (!lastSection.equals(item.getUrl())) {
                        sectionIndex++;
                        sectionCounts.add(0);
                        // Visible items plus headers added so far equals items2's size, so this is
                        // the new header's own adapter position. For example, a first section
                        // showing 3 items puts the second header at 3 + 1 = 4.
                        spanOffset = itemOffset + sectionOffset;
                        GridItem wrapItem = new GridItem(item, 0, spanOffset, sectionIndex, -1, -1);
                        items2.add(wrapItem);
                        sectionOffset++;

                        lastSection = item.getUrl();
                        sectionCount = 0;
                        // The cap is turned into an absolute raw index bound; for example, a
                        // section starting at i = 4 with cap 3 gives maxItemIndex 7, so i = 4, 5
                        // and 6 are shown.
                        if (sectionIndex < sectionMaxItemNumbers.size()) {
                            maxItemIndex = sectionMaxItemNumbers.get(sectionIndex) + i;
                        } else {
                            maxItemIndex = Integer.MAX_VALUE;
                        }
                    }
                    sectionCount++;
                    sectionCounts.set(sectionIndex, sectionCount);

                    // Items past the cap still count toward sectionCounts but get no row. The last
                    // allowed index becomes type 2 by position alone, so a section holding exactly
                    // its cap still ends in an overflow tile whose count is 0 and whose label is
                    // therefore hidden.
                    if (i <= maxItemIndex - 1) {
                        GridItem wrapItem = new GridItem(item, i == maxItemIndex - 1 ? 2 : 1, spanOffset, sectionIndex, sectionCount - 1, i);
                        items2.add(wrapItem);
                        itemOffset++;
                    }
                }
                // The loading row's first position equals its own adapter position, and it uses a
                // section index one past the last section.
                if (hasLoadingMore && items2.size() > 0) {
                    items2.add(new GridItem(null, 3, sectionOffset + itemOffset, sectionIndex + 1, -1, -1));
                }
            }
        }


        /**
         * Its title is read from the item's getUrl(), the same key that split the sections.
         */
        private class HeaderViewHolder extends ViewHolder {
            TextView title;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(lp);
                title = (TextView) itemView.findViewById(R.id.text_view);
            }

            public void bind(GridItem item) {
                title.setText(item.data.getUrl());
            }
        }

        private class GridItemViewHolder extends ViewHolder {
            SquareImageView image;
            ProgressBar loader;
            TextView countText;
            public GridItemViewHolder(View itemView) {
                super(itemView);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(lp);
                image = (SquareImageView) itemView.findViewById(R.id.image_view);
                loader = (ProgressBar) itemView.findViewById(R.id.image_view_loader);
                countText = (TextView) itemView.findViewById(R.id.text_view);
            }

            /**
             * Used for the last visible item of a capped section; section receives the adapter
             * position from onBindViewHolder.
             */
            public void bind(GridItem item, int section) {
                image.setOnClickListener(new ImageClickListener(item.itemIndex, section, image));
                ImageLoaderHelper.displayImageWithProgress(image, loader, item.data.getPhoto().getImageUrl());

                int count;
                // A label override wins; otherwise the count is the section total minus its cap.
                // For example, 10 items with cap 6 shows "+4", and a count of zero or less hides
                // the label.
                if (item.sectionIndex < sectionMaxLabelNumbers.size()) {
                    count = sectionMaxLabelNumbers.get(item.sectionIndex);
                } else {
                    count = sectionCounts.get(item.sectionIndex) - (item.sectionIndex < sectionMaxItemNumbers.size() ? sectionMaxItemNumbers.get(item.sectionIndex) : 0);
                }

                if (count > 0) {
                    countText.setText("+" + (count));
                    countText.setVisibility(VISIBLE);
                } else {
                    countText.setVisibility(GONE);
                }

                // Tiles in the first column get left spacing and tiles in the last column get
                // right spacing, when auto inset is on. Tiles in the first row get top spacing;
                // for example, with 3 columns, columnIndex 5 gives sc = 2, so right padding only.
                int spacing = (int) getResources().getDimension(R.dimen.z_image_grid_view_spacing);
                int sc = (item.columnIndex) % getNumberOfColumns();
                boolean c1 = (sc == 0);
                boolean c2 = (sc == getNumberOfColumns() - 1);
                boolean r1 = (item.columnIndex < getNumberOfColumns());

                int pl = hasAutoInset ? (c1 ? spacing : 0) : 0;
                int pr = hasAutoInset ? (c2 ? spacing : 0) : 0;
                int pt = r1 ? spacing : 0;
                int pb = 0;
                // Tiles with side padding pass a height offset of 0 to SquareImageView;
                // middle-column tiles pass minus one spacing.
                if (pl != 0 || pr != 0) {
                    image.setHeightOffset(0);
                } else {
                    image.setHeightOffset(-spacing);
                }
                itemView.setPadding(pl, pt, pr, pb);
            }

        }

        /**
         * Default photo tile with a like icon and a ripple overlay that takes image clicks.
         */
        private class GridItemWithLikeViewHolder extends ViewHolder {
            SquareImageView image;
            ProgressBar loader;
            IconFont like;
            View overlay;
            public GridItemWithLikeViewHolder(View itemView) {
                super(itemView);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(lp);
                image = (SquareImageView) itemView.findViewById(R.id.image_view);
                loader = (ProgressBar) itemView.findViewById(R.id.image_view_loader);
                like = (IconFont) itemView.findViewById(R.id.like);

                // Only the first holder created after a wrap count is set watches its image, so
                // the view height is set once from one measured tile.
                if (wrapRowCount != Integer.MIN_VALUE + 1 && !wrapApplied) {
                    image.getViewTreeObserver().addOnGlobalLayoutListener(
                            new HeightLayoutListener(image)
                    );
                    wrapApplied = true;
                }

                overlay = itemView.findViewById(R.id.overlay);
                ViewUtils.applyRippleSquareBackground(overlay, 0x00FFFFFF, 1.0f, true,
                        getContext(), 0f, 0, 0);
            }

            /**
             * A holder is reused across rows, so like visibility and its listener are reset on
             * every bind; with likes off, the listener is cleared too.
             */
            public void bind(GridItem item, int section) {
                like.setVisibility(hasLike ? VISIBLE : GONE);
                like.setOnClickListener(hasLike ? new IconClickListener(item.itemIndex) : null);
                ImageLoaderHelper.displayImageWithProgress(image, loader, item.data.getPhoto().getImageUrl());

                if (item.data.getPhoto().isLiked()) {
                    ViewUtils.setHeartIcon(true, getContext(), like, false);
                } else {
                    ViewUtils.setHeartIcon(false, getContext(), like, false);
                }

                overlay.setOnClickListener(new ImageClickListener(item.itemIndex, section, image));

                int spacing = (int) getResources().getDimension(R.dimen.z_image_grid_view_spacing);

                int sc = (item.columnIndex) % getNumberOfColumns();
                boolean c1 = (sc == 0);
                boolean c2 = (sc == getNumberOfColumns() - 1);
                boolean r1 = (item.columnIndex < getNumberOfColumns());
                // Items in the last row of the section; for example, 7 items in 3 columns give 1,
                // and 6 items give 3 after the zero fallback. Because sectionCounts includes
                // hidden items, this reflects the full section, not only the tiles shown.
                int lastLine = sectionCounts.get(item.sectionIndex) % getNumberOfColumns();

                if (lastLine == 0) {
                    lastLine = getNumberOfColumns();
                }

                // true only for items in the last row of the section
                boolean r2 = (sectionCounts.get(item.sectionIndex) - (item.columnIndex + 1) < lastLine);

                int pl = hasAutoInset ? (c1 ? spacing : 0) : 0;
                int pr = hasAutoInset ? (c2 ? spacing : 0) : 0;
                int pt = r1 ? spacing : 0;
                int pb = r2 ? spacing : 0;

                if (pl != 0 || pr != 0) {
                    image.setHeightOffset(0);
                } else {
                    image.setHeightOffset(-spacing);
                }
                itemView.setPadding(pl, pt, pr, pb);
                /*
                 * wrapping around images
                 */
                if (wrapRowCount != Integer.MIN_VALUE + 1 && getLayoutParams().height < 10) {
                    // Fallback to the layout listener: it resizes the whole grid if its height is
                    // still below 10 pixels. It uses the image's last measured height, which may
                    // be 0 before the first layout.
                    getLayoutParams().height = wrapRowCount * image.getMeasuredHeight();
                    setLayoutParams(getLayoutParams());
                }
            }
        }


        @Override
        public int getItemViewType(int position) {
            // The row list is rebuilt only in updateItems, so view types match what getItemCount
            // reports.
            return (items2 == null) ? 1 : items2.get(position).viewType;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = null;
            View view;
            // 0 header, 1 photo with like, 2 overflow tile with count, 3 loading row; each gets
            // its own layout.
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_z_image_grid_header, parent, false);
                    viewHolder = new HeaderViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_z_image_grid, parent, false);
                    viewHolder = new GridItemWithLikeViewHolder(view);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_z_image_grid_overflow, parent, false);
                    viewHolder = new GridItemViewHolder(view);
                    break;
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_z_image_grid_loading_more, parent, false);
                    viewHolder = new LoadingViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            View view = holder.itemView;
            // Every row must carry SuperSLiM grid params, or the layout manager cannot place it in
            // a section.
            com.tonicartos.superslim.LayoutManager.LayoutParams lp = GridSLM.LayoutParams.from(view.getLayoutParams());

            // All sections use the grid section layout, with the column count set on each row
            // below.
            lp.setSlm(GridSLM.ID);

            if (getItemViewType(position) == 0) {
                ((GridSLM.LayoutParams) lp).setNumColumns(getNumberOfColumns());
                lp.isHeader = true;

                // When sticky headers are off, clears bit 0x10 of headerDisplay, for both headers
                // and the loading row.
                if (!hasStickyHeaders) {
                    lp.headerDisplay &= ~0x10;
                }
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bind(items2.get(position));
                ((HeaderViewHolder) holder).title.setText(items2.get(position).data.getUrl());

            } else if (getItemViewType(position) == 1) {
                ((GridSLM.LayoutParams) lp).setNumColumns(getNumberOfColumns());
                GridItemWithLikeViewHolder gridItemViewHolder1 = (GridItemWithLikeViewHolder) holder;
                gridItemViewHolder1.bind(items2.get(position), position);

            } else if (getItemViewType(position) == 2) {
                ((GridSLM.LayoutParams) lp).setNumColumns(getNumberOfColumns());
                GridItemViewHolder gridItemViewHolder2 = (GridItemViewHolder) holder;
                gridItemViewHolder2.bind(items2.get(position), position);

            } else if (getItemViewType(position) == 3){
                ((GridSLM.LayoutParams) lp).setNumColumns(getNumberOfColumns());
                // The loading row is laid out as a header, so it starts its own section and spans
                // the full width.
                lp.isHeader = true;

                if (!hasStickyHeaders) {
                    lp.headerDisplay &= ~0x10;
                }
            }
            // In the no-header branch every row, loading row included, gets 0, so all of them
            // share one section.
            lp.setFirstPosition(items2.get(position).spanOffset);
            view.setLayoutParams(lp);

        }

        @Override
        public int getItemCount() {
            return (items2 == null) ? 0 : items2.size();
        }
    }

    /**
     * Shows a single capped run of items, with no sections; the last slot becomes an overflow tile
     * when the cap is reached.
     */
    private class HsvAdapter extends ItemAdapter {
        private int maxItems = Integer.MAX_VALUE;

        private ArrayList<HsvItem> items3;

        private class HsvItem {
            public PhotoRowItem data;
            public int viewType;

            public HsvItem(PhotoRowItem data, int viewType) {
                this.data = data;
                this.viewType = viewType;
            }
        }

        /**
         * A new list is made each time; while it is still null, getItemCount reports 0.
         */
        void updateItems() {
            if (items == null) {
                return;
            }

            items3 = new ArrayList<>();

            // The item at index maxItems - 1 gets type 2 whenever it exists, even if nothing
            // follows it. For example, 8 items with cap 5 show 5 tiles, the fifth reading "+3";
            // with exactly 5 items it reads nothing, because the count is 0.
            for (int i = 0; i < items.size() && i < maxItems; i++) {
                items3.add(
                        new HsvItem(
                                items.get(i),
                                i == maxItems - 1 ? 2 : 1
                        )
                );
            }
        }


        private class HsvItemViewHolder extends ViewHolder {
            ImageView image;
            ProgressBar loader;
            IconFont like;
            public HsvItemViewHolder(View itemView) {
                super(itemView);
                like = (IconFont) itemView.findViewById(R.id.like);
                image = (ImageView) itemView.findViewById(R.id.image_view);
                loader = (ProgressBar) itemView.findViewById(R.id.image_view_loader);

                /*
                 * Ensuring dimensions are right
                 */
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                int dim = (int) getResources().getDimension(R.dimen.z_image_grid_view_hsv_size_normal);
                // hsv_mini uses the smaller size; grid, which this adapter is not created for,
                // keeps the normal size.
                switch (mode) {
                    case grid: break;
                    case hsv_mini:
                        dim = (int) getResources().getDimension(R.dimen.z_image_grid_view_hsv_size_mini);
                        break;
                    case hsv:
                        dim = (int) getResources().getDimension(R.dimen.z_image_grid_view_hsv_size_normal);
                        break;
                }
                lp.width = dim;
                lp.height = dim;
                image.setLayoutParams(lp);

                // The check is repeated in bind, so a holder reused after setWrapRowsCount still
                // registers the listener, once across all holders.
                if (wrapRowCount != Integer.MIN_VALUE + 1 && !wrapApplied) {
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new HeightLayoutListener(itemView)
                    );
                    wrapApplied = true;
                }
            }

            public void bind(HsvItem item) {
                if (wrapRowCount != Integer.MIN_VALUE + 1 && !wrapApplied) {
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new HeightLayoutListener(itemView)
                    );
                    wrapApplied = true;
                }

                like.setVisibility(hasLike ? VISIBLE : GONE);
                ImageLoaderHelper.displayImageWithProgress(image, loader, item.data.getPhoto().getImageUrl());
            }

        }

        private class HsvOverflowViewHolder extends ViewHolder {
            ImageView image;
            ProgressBar loader;
            TextView countText;
            public HsvOverflowViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image_view);
                loader = (ProgressBar) itemView.findViewById(R.id.image_view_loader);

                /*
                 * Ensuring dimensions are right
                 */
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
                int dim = (int) getResources().getDimension(R.dimen.z_image_grid_view_hsv_size_normal);
                switch (mode) {
                    case grid: break;
                    case hsv_mini:
                        dim = (int) getResources().getDimension(R.dimen.z_image_grid_view_hsv_size_mini);
                        break;
                    case hsv:
                        dim = (int) getResources().getDimension(R.dimen.z_image_grid_view_hsv_size_normal);
                        break;
                }
                lp.width = dim;
                lp.height = dim;
                image.setLayoutParams(lp);
                countText = (TextView) itemView.findViewById(R.id.text_view);
            }

            public void bind(HsvItem item) {
                ImageLoaderHelper.displayImageWithProgress(image, loader, item.data.getPhoto().getImageUrl());
                // Every raw item not given a slot counts as hidden.
                int count = items.size() - items3.size();
                if (count > 0) {
                    countText.setText("+" + (count));
                    countText.setVisibility(VISIBLE);
                } else {
                    countText.setVisibility(GONE);
                }
            }

        }


        @Override
        public int getItemViewType(int position) {
            // Matches the rows built in updateItems; type 0 is never produced here.
            return (items3 == null) ? 1 : items3.get(position).viewType;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = null;
            View view;
            switch (viewType) {
                // This adapter creates no holder for type 0.
                case 0: break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_z_image_grid, parent, false);
                    viewHolder = new HsvItemViewHolder(view);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_z_image_grid_overflow, parent, false);
                    viewHolder = new HsvOverflowViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 0: break;
                case 2:
                    ((HsvOverflowViewHolder)holder).bind(items3.get(position));
                    break;
                case 1:
                    ((HsvItemViewHolder)holder).bind(items3.get(position));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return (items3 == null) ? 0 : items3.size();
        }
    }

    /**
     * Used for like taps; position is the raw item index, and the sentinel value blocks the
     * callback.
     */
    private class IconClickListener implements OnClickListener {
        public int position = Integer.MIN_VALUE + 1;
        public IconClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // The heart icon is toggled before the listener is told, so the UI changes even if the
            // listener's own work later fails.
            if (position != Integer.MIN_VALUE + 1 && clickListener != null) {
                ViewUtils.toggleHeartIcon(getContext(), (IconFont) v, false);
                clickListener.onLikeClick(position, v);
            }
        }
    }

    /**
     * Passes the tapped view and the tile's image to the listener, so the caller can use the
     * image, for example for a transition.
     */
    private class ImageClickListener implements OnClickListener {
        public int position = Integer.MIN_VALUE + 1;
        public int section = Integer.MIN_VALUE + 1;
        public ImageView image;
        /**
         * The grid holders pass the adapter position as section.
         */
        public ImageClickListener(int position, int section, ImageView image) {
            this.position = position;
            this.section = section;
            this.image = image;
        }
        @Override
        public void onClick(View v) {
            if (position != Integer.MIN_VALUE + 1 && clickListener != null) {
                clickListener.onItemClick(position, v, image);
            }
        }
    }

    /**
     * Sizes the whole ZImageGrid, not the watched view, to wrapRowCount times that view's measured
     * height, for example 2 rows of 180 pixels gives 360, and then unregisters itself.
     */
    private class HeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View view;
        public HeightLayoutListener(View view) {
            this.view = view;
        }
        @Override
        public void onGlobalLayout() {
            try {
                // Runs on the first global layout, when the watched view has a measured height.
                getLayoutParams().height = wrapRowCount * view.getMeasuredHeight();
                setLayoutParams(getLayoutParams());
                // The listener-removal method was renamed at API 16, so the older name is used on
                // earlier devices; any exception here is logged and not thrown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

        }
    }
}
