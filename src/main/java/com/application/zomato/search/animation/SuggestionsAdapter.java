/*
 * Shows suggestion tiles in a RecyclerView and forwards a tapped tile's ItemModel to a
 * SuggestionClickCallback. setItems replaces the contents of the adapter's own list and refreshes
 * all rows. onCreateViewHolder gives each tile a fixed size, and onBindViewHolder sets margins by
 * position before binding the tile through SuggestionViewHolder.
 */
package com.application.zomato.search.animation;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.zomato.R;
import com.zomato.util.ListUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.models.search.ItemModel;

import java.util.ArrayList;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Owned by the adapter; setItems copies entries into it, so later changes to the caller's list
     * are not seen here.
     */
    private ArrayList<ItemModel> items;
    private SuggestionClickCallback listener;

    public SuggestionsAdapter(Context context,SuggestionClickCallback listener) {
        super();
        this.context = context;
        items = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_quick_search_rv_search_suggestion, parent, false);
        // Tile size: e.g. a padding_medium of 16 px gives a tile 160 px wide and 150 px tall, and
        // the same values size the icon in the holder.
        int width = ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_medium) * 10;
        int height = width - 10;

        itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new SuggestionViewHolder(itemView, width, height);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemModel item = items.get(position);
        if (item != null) {
            int padding = ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small);
            int paddingSide = ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_side);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The first tile gets full side padding on the left and half on the right, the last
            // tile gets the reverse, and middle tiles get small padding on both sides. A single
            // tile takes the first branch. Every tile gets padding_small above and padding_side
            // below.
            if (position == 0) {
                params.setMargins(paddingSide, padding, paddingSide / 2, paddingSide);

            } else if (position == items.size() - 1) {
                params.setMargins(paddingSide/2, padding, paddingSide, paddingSide);

            } else {
                params.setMargins(padding, padding, padding, paddingSide);
            }

            ((SuggestionViewHolder) holder).bindSuggestion(item, new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    // Reads the item at the bound position when tapped.
                    listener.onSuggestionClick(items.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<ItemModel> items) {
        if (!ListUtils.isNullOrEmpty(this.items)) {
            this.items.clear();
        }
        this.items.addAll(items);
        // Redraws every row, since any item may have changed.
        notifyDataSetChanged();
    }

}
