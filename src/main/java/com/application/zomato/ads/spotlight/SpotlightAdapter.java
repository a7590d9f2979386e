/*
 * Shows SpotlightAds in a RecyclerView, one SpotlightViewHolder per ad, and sends impression
 * tracking as the user reaches new positions. Item views are narrowed to widthRatio of the screen
 * width only when there is more than one ad, so a single ad keeps the width set in its layout.
 * Tracking state lives in each instance, so a new adapter starts reporting again from scratch.
 */
package com.application.zomato.ads.spotlight;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.zomato.R;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.data.ads.SpotlightAds;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.List;

public class SpotlightAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SpotlightAd> items;
    private SpotlightCallback callback;
    private SpotlightAds spotlightData;
    private int sourceId;
    /**
     * Starts at -1 so that the first position passed to trackSpotlight always exceeds it.
     */
    private int lastTrackedPosition = -1;

    public SpotlightAdapter(Context context, SpotlightAds spotlightData, int sourceId, SpotlightCallback callback) {
        this.context = context;
        this.callback = callback;
        this.spotlightData = spotlightData;
        this.items = spotlightData.getSpotlightAds();
        this.sourceId = sourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_spotlight, parent, false);
        if (spotlightData.getSpotlightAds().size() > 1)
            v.getLayoutParams().width = (int) (ViewUtils.getScreenWidth(context) * SpotlightAds.widthRatio);
        return new SpotlightViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SpotlightViewHolder viewHolder = (SpotlightViewHolder) holder;
        int paddingSide = (int) context.getResources().getDimension(R.dimen.padding_side);

        // Only the first item gets a left margin; every item gets a right margin, which forms the
        // gap to the next item.
        if (position == 0) {
            ((RecyclerView.LayoutParams) viewHolder.itemContainer.getLayoutParams()).setMargins(paddingSide, 0, paddingSide, 0);
        } else {
            ((RecyclerView.LayoutParams) viewHolder.itemContainer.getLayoutParams()).setMargins(0, 0, paddingSide, 0);
        }

        // Positions 0 and 1 are never passed to trackSpotlight from here, so tracking begins at
        // position 2.
        if(position > 1) trackSpotlight(position);

        viewHolder.bind(position, spotlightData, callback);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reports only positions beyond the highest one reported so far, so scrolling back never
     * repeats a report. For example, binds at 2, 3, 2 and 5 report 2, 3 and 5.
     */
    private void trackSpotlight(int position) {
        if(position > lastTrackedPosition){
            lastTrackedPosition = position;
            spotlightData.sendImpressionTracking(context, sourceId, position);
        }
    }
}
