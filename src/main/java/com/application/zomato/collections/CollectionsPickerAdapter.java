/*
 * Lists the user's own collections for picking, in two sections under header rows: collections
 * that can still be chosen, and those already holding the item. rebuildRows turns the two lists
 * into the rows list that getItemCount, getItemViewType and binding read. It runs in the
 * constructor and again on every notifyDataSetChanged through the registered observer. Tapping a
 * selectable row reports its collection to the ClickListener, and setFooterVisible appends or
 * removes a progress footer row at the end.
 */
package com.application.zomato.collections;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.zomato.R;
import com.application.zomato.data.Collection2;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.CustomViews.ZCustomLabelCell;
import com.zomato.ui.android.CustomViews.ZProgressFooter;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class CollectionsPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type values; each row holds one of these, and both switches use them.
     */
    final static int sectionHeader = 0;
    final static int alreadyPresent = 1;
    final static int canAdd = 2;
    final static int footer = 3;

    /**
     * sectionStart is the row index where the current section began and count is the number of
     * rows rebuildRows has added; both reset on each rebuild.
     */
    int sectionStart = 0;
    int count = 0;

    ClickListener listener;
    private ArrayList<Collection2> ownCollections;
    /**
     * May be null, which leaves every own collection selectable and drops the already-present
     * section.
     */
    ArrayList<Collection2> selectedCollections;
    Context context;
    private ArrayList<Row> rows = new ArrayList<>();

    public CollectionsPickerAdapter(
            ArrayList<Collection2> collections,
            ArrayList<Collection2> selectedCollections,
            Context context) {
        this.ownCollections = collections;
        this.selectedCollections = selectedCollections;
        this.context = context;

        // Built once here because the observer below fires only on later notifyDataSetChanged
        // calls; ownCollections must be non-null, since it is iterated.
        rebuildRows();

        // Rebuilding on every full change also drops any footer row, since rebuildRows never adds
        // one.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuildRows();
                super.onChanged();
            }
        });
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        switch(viewType) {
            case sectionHeader:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.collections_mine_recyclerview_item_header, parent, false);
                holder = new RecyclerView.ViewHolder(view) {};
                break;
            case alreadyPresent:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.collections_mine_recyclerview_item_cannot_select, parent, false);
                holder = new RecyclerView.ViewHolder(view) {};
                break;
            case canAdd:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.collections_mine_recyclerview_item_can_select, parent, false);
                holder = new RecyclerView.ViewHolder(view) {};
                break;
            // The footer view is built in code rather than inflated and gets no binding.
            case footer:
                holder = createFooter(context);
                break;
        }
        return holder;
    }

    private RecyclerView.ViewHolder createFooter(Context context) {
        ZProgressFooter recyclerProgressFooter = new ZProgressFooter(context);
        recyclerProgressFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new RecyclerView.ViewHolder(recyclerProgressFooter) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View v = holder.itemView;
        final Row row = rows.get(position);
        // Every row starts at screen width with wrapped height; headers switch to MATCH_PARENT,
        // and the footer keeps the screen width.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewUtils.getScreenWidth(context), RecyclerView.LayoutParams.WRAP_CONTENT);

        switch(row.getType()) {
            case sectionHeader:
                // The casts require the inflated layout roots to be a ZSectionHeader and a
                // ZCustomLabelCell; any other root throws ClassCastException.
                ZSectionHeader zsheader = (ZSectionHeader) holder.itemView;
                zsheader.setZSectionHeaderTitleText(row.getTitle());
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                break;
            case alreadyPresent:
                ZCustomLabelCell zall = (ZCustomLabelCell) holder.itemView;

                zall.setTitleString(row.getCollection().getName());

                String subText = row.getCollection().getDescription();
                // A null or blank description hides the subtext line instead of showing empty
                // text.
                if(!TextUtils2.isNullOrBlank((CharSequence) subText)){
                    zall.setSubtextString(subText);
                }else{
                    zall.setSubTextVisibility(View.GONE);
                }

                // Row.selected marks the first row of a section: that row hides its left-indent
                // separator, and the rest show it.
                if(!row.selected) {
                    zall.setSeparatorType(ZCustomLabelCell.SeparatorType.LEFT_INDENT);
                }else{
                    zall.hideSeparator(ZCustomLabelCell.SeparatorType.LEFT_INDENT);
                }
                break;
            case canAdd:
                ZCustomLabelCell zcan = (ZCustomLabelCell) holder.itemView;
                zcan.setTitleString(row.getCollection().getName());

                String text = row.getCollection().getDescription();
                if(!TextUtils2.isNullOrBlank((CharSequence) text)){
                    zcan.setSubtextString(text);
                }else{
                    zcan.setSubTextVisibility(View.GONE);
                }

                // Only canAdd rows take taps; already-present rows have no click listener.
                zcan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) listener.onCollectionClicked(row.getCollection());
                    }
                });

                if(!row.selected) {
                    zcan.setSeparatorType(ZCustomLabelCell.SeparatorType.LEFT_INDENT);
                }else{
                    zcan.hideSeparator(ZCustomLabelCell.SeparatorType.LEFT_INDENT);
                }
                break;
        }

        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Example: own collections A, B, C with selected [B] give the rows: select header, A, C,
     * already-present header, B.
     */
    public void rebuildRows() {
        rows.clear();
        sectionStart = 0;
        count = 0;

        // the order of calls here matters
        addSelectableRows();
        // Appended second, so the already-present section sits below the selectable one.
        addPresentRows();
    }

    private void addSelectableRows() {
        sectionStart = count;
        boolean firstSelectable = true;

        for(Collection2 ownCollection : ownCollections) {
            // Membership uses contains, so it follows Collection2's equals.
            if(selectedCollections == null || !selectedCollections.contains(ownCollection)) {
                // The header is added only before the first selectable collection, so when none is
                // left the section is omitted along with its header.
                if(firstSelectable) {
                    rows.add(new Row(context.getString(R.string.select_collection_section_header_text), sectionStart));
                    count++;
                }
                rows.add(new Row(canAdd, ownCollection, firstSelectable, sectionStart));
                count++;
                firstSelectable = false;
            }
        }
    }

    private void addPresentRows() {
        // Each selected collection is listed, whether or not it also appears in ownCollections.
        if (selectedCollections == null) return;
        boolean firstAdded = true;

        for(Collection2 collection : selectedCollections) {
            if(firstAdded) {
                rows.add(new Row(context.getString(R.string.already_present_section_header_text), sectionStart));
                count++;
            }
            rows.add(new Row(alreadyPresent, collection, firstAdded, sectionStart));
            firstAdded = false;
            count++;
        }
    }

    public interface ClickListener {
        void onCollectionClicked(Collection2 collection2);
    }

    /**
     * One list entry: either a header with a title, or a collection row whose selected flag means
     * it is first in its section.
     */
    private class Row{
        private int type;
        private Collection2 collection;
        private boolean selected;
        private int sectionStart;
        private String title;

        Row(int type, Collection2 collection, boolean selected, int sectionStart) {
            this.type = type;
            this.collection = collection;
            this.selected = selected;
            this.sectionStart = sectionStart;
        }

        Row(String title, int sectionStart) {
            this.type = sectionHeader;
            this.title = title;
            this.sectionStart = sectionStart;
        }

        private Collection2 getCollection() {
            return collection;
        }

        private int getType() {
            return type;
        }

        private String getTitle() {
            return title;
        }
    }

    /**
     * The insert is reported at index count, the number of rows from the last rebuild, which is
     * the new footer's index when no footer was present. Hiding removes the last row only if it is
     * a footer, then notifies a full change, which rebuilds rows.
     */
    public void setFooterVisible(boolean visible) {
        if(visible) {
            rows.add(new Row(footer, null, false, 0));
            notifyItemInserted(count);
        } else if(!rows.isEmpty() && rows.get(rows.size() - 1).getType() == footer) {
            rows.remove(rows.size() - 1);
            notifyDataSetChanged();
        }
    }
}
