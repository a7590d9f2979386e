/*
 * Shows subzone cards, each sized to about a third of the screen, and forwards a tapped card's
 * entity to the SubzoneClickListener given at construction. The list is kept by reference, so
 * getItemCount and the click lookup read its current contents.
 */
package com.application.zomato.selectCity.subzone;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.zomato.R;
import com.application.zomato.data.LocationEntity;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.List;

/**
 * Subzone Adapter
 */

public class SubzoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    List<LocationEntity> subzones;
    SubzoneClickListener listener;

    public SubzoneAdapter(Context context, List<LocationEntity> subzones, SubzoneClickListener listener) {
        this.context = context;
        this.subzones = subzones;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_popular_sub_zones_rv_select_city, parent, false);
        int screenWidth = ViewUtils.getScreenWidth(context);
        int padding = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side)/2;
        // Width is a third of the screen minus half the side padding, and height is 2/3.5 of that
        // width, truncated. For example, a 1080px screen with a 32px side padding gives padding
        // 16, width 360 - 16 = 344 and height (int)(688 / 3.5) = 196.
        int width = screenWidth/3  - padding;
        int height =  (int) (2*width/3.5);
        v.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new SubzoneViewHolder(v);
    }

    /**
     * Null entries are skipped entirely, so the recycled view keeps its previous margins, text and
     * click listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // bind view holder with the data in your POJO
        if(subzones.get(position)!=null) {

            int bottomPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_very_small);
            // Sheet width serves as the top margin of every card
            int defaultSheetPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.bottomsheet_default_sheet_width);
            int innerPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_small);
            int sidePadding = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

            // The first and last cards get the full side padding on their outer edge and half on
            // the inner one, while middle cards get the small padding on both sides. A list with a
            // single card takes the first-card branch.
            if (position == 0) {//First Card
                layoutParams.setMargins(sidePadding, defaultSheetPadding, sidePadding/2, bottomPadding);
            } else if (position == subzones.size() - 1) {//Last Card
                layoutParams.setMargins(sidePadding/2, defaultSheetPadding, sidePadding, bottomPadding);
            } else {
                layoutParams.setMargins(innerPadding, defaultSheetPadding, innerPadding, bottomPadding);
            }

            ((SubzoneViewHolder)holder).bind(subzones.get(position), new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    listener.onSubzoneSelected(subzones.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Return the size of your dataset (invoked by the layout manager)
        return subzones.size();
    }


}
