/*
 * Binds each FilterEntry into a list_thumbnail_item row showing its bitmap and name, and passes
 * taps to an optional ImageFilterListener with the entry's filter and position. The selected and
 * last-clicked positions are static, so every ThumbnailAdapter instance shares them. The selected
 * row gets a visible bottom line and white name text; every other row gets grey text and a hidden
 * line.
 */
package com.application.zomato.imageFilters.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.application.zomato.R;
import com.application.zomato.imageFilters.listener.ImageFilterListener;
import com.application.zomato.imageFilters.model.FilterEntry;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ThumbnailAdapter.class.getSimpleName();
    private static boolean locked = false;
    public boolean clickable = true;
    /**
     * Last position handed to the listener. -1 means none, so the first tap on any row goes
     * through.
     */
    private static int clickedPosition = -1;
    /**
     * Row drawn as selected. It starts at 0, so the first entry is highlighted until a tap or
     * setSelectedPosition moves it.
     */
    private static int selectedPosition = 0;
    private List<FilterEntry> items;
    private Context context;
    private ImageFilterListener listener;

    public ThumbnailAdapter(List<FilterEntry> items, Context context,
                            @Nullable ImageFilterListener listener) {
        if (!locked) {
            this.context = context;
            this.items = items;
            this.listener = listener;
            // Resetting to -1 lets a new adapter accept a tap on the row the previous instance
            // reported last. selectedPosition is not reset, so it carries over.
            clickedPosition = -1;
            clickable = true;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.list_thumbnail_item,
                viewGroup, false);

        return new ThumbnailViewHolder(view);
    }

    /**
     * Only swaps the list reference; getItemCount and binding read the new list on the next layout
     * pass.
     */
    public void setItems(List<FilterEntry> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!items.isEmpty()) {
            final FilterEntry entry = this.items.get(position);

            final ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;


            thumbnailHolder.thumbnail.setImageBitmap(entry.bitmap);
            thumbnailHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_START);
            thumbnailHolder.nameText.setText(entry.name);

            if (selectedPosition == position) {
                thumbnailHolder.bottomLine.setVisibility(View.VISIBLE);
                thumbnailHolder.nameText.setCustomColor(context.getResources().getColor(R.color.color_white));
            } else {
                thumbnailHolder.nameText.setCustomColor(context.getResources().getColor(R.color.color_text_grey));
                thumbnailHolder.bottomLine.setVisibility(View.INVISIBLE);

            }
            thumbnailHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap is ignored if it is on the row already reported, if clickable is
                    // false, or if there is no listener. The highlight fields change here, but
                    // rows repaint only when they are rebound.
                    if (clickedPosition != position && clickable && listener != null) {
                        listener.onFilterSelected(view, entry.filter, position);
                        clickedPosition = position;
                        selectedPosition = position;
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * selectedPosition is static, so this moves the highlight for every adapter instance once rows
     * rebind.
     */
    public void setSelectedPosition(int i) {
        selectedPosition = i;
    }


    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        protected ImageView thumbnail;
        protected ZTextView nameText;
        protected View bottomLine;

        public ThumbnailViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            nameText = (ZTextView) view.findViewById(R.id.thumbnailName);
            bottomLine = view.findViewById(R.id.bottom_line);
        }
    }

}
