/*
 * Feeds a horizontal RecyclerView of ad tiles built from a list of AdTile. The constructor scans
 * the list once for the longest heading, location and description, and each bind hands those
 * strings to AdTileViewHolder along with the tile. Binding also records impressions in a static
 * map keyed by page id. A position is sent to AnalyticsTracker only when it goes beyond the
 * highest position already reported for that page, and this history is shared by every adapter
 * instance until clearImpressions empties it.
 */
package com.application.zomato.ads;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.zomato.R;
import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.AdTile;
import com.application.zomato.main.ads.AdClickListener;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdTileAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<AdTile> adItems;
    private AdClickListener actionHandler;
    private AdPlacement trackingInfo;
    private int pageId;
    private int pageType;
    private boolean fromRestaurant;
    /**
     * Passed to buildAnalyticsParams for impression events only; click events from the view holder
     * always pass true.
     */
    private boolean trackingEnabled = false;
    /**
     * These start empty, so the first non-blank text of each kind always wins the length
     * comparison; a field stays empty if no tile has that text.
     */
    private String longestName = "";
    private String longestLocality = "";
    private String longestDescription = "";
    // Highest tracked position per page id
    private static LinkedHashMap<Integer, Integer> impressionsShown = new LinkedHashMap<>();

    public AdTileAdapter(Context context, ArrayList<AdTile> ads, AdClickListener handler, AdPlacement trackingInfo, int pageId, int pageType, boolean trackingEnabled) {
        this.context = context;
        actionHandler = handler;
        adItems = ads;
        this.trackingInfo = trackingInfo;
        this.pageId = pageId;
        this.pageType = pageType;
        // Always false here, so clicks on these tiles are reported with the "search" source.
        fromRestaurant = false;
        this.trackingEnabled = trackingEnabled;
        updateLongestTexts();
    }

    /**
     * Lengths are compared after trimming, but the untrimmed text is stored, and ties keep the
     * earlier tile. For example, headings "Cafe" then " Bistro " give longestName " Bistro ",
     * because 6 is greater than 4. This runs only from the constructor, so tiles added to the list
     * later are not measured.
     */
    private void updateLongestTexts(){
        if(adItems != null && adItems.size() >= 1){
            for (AdTile adTile : adItems) {
                if(!TextUtils2.isNullOrBlank(adTile.getHeading())) {
                    if (adTile.getHeading().trim().length() > (longestName.trim().length())) {
                        longestName = adTile.getHeading();
                    }
                }

                if(!TextUtils2.isNullOrBlank(adTile.getLocation())) {
                    if (adTile.getLocation().trim().length() > longestLocality.trim().length()) {
                        longestLocality = adTile.getLocation();
                    }
                }

                if(!TextUtils2.isNullOrBlank(adTile.getDescription())) {
                    if (adTile.getDescription().trim().length() > longestDescription.trim().length()) {
                        longestDescription = adTile.getDescription();
                    }
                }
            }
        }
    }

    /**
     * The map is static, so this resets impression history for every page and every adapter.
     */
    public static void clearImpressions(){
        if(impressionsShown != null) impressionsShown.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View tile = inflater.inflate(R.layout.item_ads_category_tile, parent, false);
        // Each tile is 1/2.5 of the screen width, so a 1080 px screen gives 432 px tiles, about
        // two and a half per screen.
        tile.getLayoutParams().width = (int) (ViewUtils.getScreenWidth(context) / 2.5f);
        return new AdTileViewHolder(context, tile, actionHandler);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AdTileViewHolder viewHolder = (AdTileViewHolder) holder;
        int paddingSide = (int) context.getResources().getDimension(R.dimen.padding_medium);

        // Only the first tile gets a left margin. The row starts inset, and the gaps between tiles
        // come from each tile's right margin.
        if(position == 0){
            ((RecyclerView.LayoutParams) viewHolder.container.getLayoutParams()).setMargins(paddingSide, 0, paddingSide, 0);
        } else {
            ((RecyclerView.LayoutParams) viewHolder.container.getLayoutParams()).setMargins(0, 0, paddingSide, 0);
        }

        AdTile data = adItems.get(position);
        // Impressions are recorded before the views are filled, so every bind of a non-null tile
        // is considered for tracking.
        trackImpression(position, data);
        viewHolder.bind(data,
                position, fromRestaurant,
                trackingInfo, pageId,
                pageType, longestName, longestLocality, longestDescription);
    }

    /**
     * If page 7 has already reached position 3, binding position 2 or 3 is skipped. Binding
     * position 4 is reported as 5 (position + 1) and becomes the new high mark. The first bind on
     * a page always reports, even at position 0.
     */
    private void trackImpression(int position, AdTile data){
        if(data == null) return;
        // Recreates the static map if it is missing, so tracking can always store the high mark.
        if(impressionsShown == null){
            impressionsShown = new LinkedHashMap<>();
        }
        boolean filtered = true;
        if(impressionsShown.containsKey(pageId)){
            int val = impressionsShown.get(pageId);
            if(val >= position) filtered = false;
        }
        if(filtered){
            impressionsShown.put(pageId, position);
            Map<String, String> tmp = data.buildAnalyticsParams(trackingInfo, position + 1, "impression", "search", pageId, pageType, trackingEnabled);
            AnalyticsTracker.track("jadtracking", tmp, "", "");
        }
    }

    @Override
    public int getItemCount() {
        return adItems.size();
    }
}
