/*
 * RecyclerView adapter that shows sponsored ad tiles as cards 70% of the padded width and binds
 * their heading, description and image. Impressions are reported once for each new furthest
 * position per section, through a static map shared by every instance that clearTracking empties.
 * Clicks open the ad through AdNavigator and send a click event. updateAds swaps the data set and
 * paging indexes in place and redraws.
 */
package com.application.zomato.filter;

import android.content.Context;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.application.zomato.R;
import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.AdTile;
import com.application.zomato.data.CityInfo;
import com.application.zomato.main.ads.AdNavigator;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SpotlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps a section index to the highest position already reported. Being static, it outlives any
     * one adapter, so recreating the adapter for the same section does not resend impressions
     * until clearTracking runs.
     */
    private static LinkedHashMap<Integer, Integer> shownPositions = new LinkedHashMap<>();

    Context context;
    ArrayList<AdTile> ads;
    AdPlacement mobileAds;
    int pageIndex, sectionIndex;
    private int imageHeight;
    private int cardWidth;
    private CityInfo adsCallback;
    private String longestHeading = "";
    private String longestDescription = "";
    private String searchId = "";

    public SpotlightAdapter(Context context, ArrayList<AdTile> ads, AdPlacement mobileAds, int width,
                            CityInfo adsCallback, int pageIndex, int sectionIndex, String searchId) {
        this.context = context;
        this.ads = ads;
        this.mobileAds = mobileAds;

        // Integer division: for example, width 1080 gives 20520 / 48 = 427.
        imageHeight = width * 19 / 48; // 19:48 ratio
        // The width minus padding_side on both edges; the card and image sizes in this adapter
        // derive from it.
        cardWidth = width - context.getResources().getDimensionPixelOffset(R.dimen.padding_side) * 2;

        if (adsCallback != null) {
            this.adsCallback = adsCallback;
        }

        this.pageIndex = pageIndex;
        this.sectionIndex = sectionIndex;
        this.searchId = searchId;

        computeLongestTexts();
    }

    /**
     * Keeps the longest non-blank heading and description, comparing trimmed lengths. The fields
     * are not reset first, so after updateAds a longer text from an earlier ad list still wins.
     */
    private void computeLongestTexts() {
        for (AdTile ad : ads) {
            if (!StringUtils.isNullOrBlank(ad.getHeading())) {
                if (ad.getHeading().trim().length() > longestHeading.trim().length()) {
                    longestHeading = ad.getHeading();
                }
            }
            if (!StringUtils.isNullOrBlank(ad.getDescription())) {
                if (ad.getDescription().trim().length() > longestDescription.trim().length()) {
                    longestDescription = ad.getDescription();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_view, parent, false);
        // Each card is 70% of cardWidth, so 1000 px gives 700. It has small margins on both sides
        // and fills the parent's height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) (cardWidth * 0.7f), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_small);
        layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_small);
        view.findViewById(R.id.sponsored_cardview).setLayoutParams(layoutParams);
        return new AdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null tiles are skipped entirely: no binding and no impression.
        AdTile ad = ads.get(position);
        if (ad != null) {
            bindAd(ad, (AdViewHolder) holder, position, longestHeading, longestDescription);
            trackImpression(position);
        }
    }

    /**
     * Empties the shared map for all sections, after which every position counts as new again.
     */
    public static void clearTracking() {
        if (shownPositions != null) {
            shownPositions.clear();
        }
    }

    private void trackImpression(int position) {
        if (shownPositions == null) {
            shownPositions = new LinkedHashMap<>();
        }

        // Only report positions beyond the furthest one already reported for this section
        boolean isNotTracked = !shownPositions.containsKey(sectionIndex) || shownPositions.get(sectionIndex) < position;
        if (isNotTracked) {
            shownPositions.put(sectionIndex, position);
            // Position and section are sent 1-based. For example, after positions 0, 1 and 2 of
            // section 0 are bound, rebinding position 1 sends nothing, while binding position 3
            // sends position 4 and section 1.
            AnalyticsTracker.sendEventMap("jadtracking", ads.get(position).buildAnalyticsParams(mobileAds, position + 1, "impression", "search", sectionIndex + 1, pageIndex, false), "", "");
        }
    }

    /**
     * Always sets the text, using "" for blank values, so a recycled holder never keeps the
     * previous ad's text. The hidden views get the longest texts across all ads, the same on every
     * card.
     */
    private void bindAd(final AdTile ad, AdViewHolder holder, final int position, String longestHeading, String longestDescription) {
        if (!StringUtils.isNullOrBlank(ad.getHeading())) {
            holder.heading.setText(ad.getHeading());
        } else {
            holder.heading.setText("");
        }
        if (!StringUtils.isNullOrBlank(ad.getDescription())) {
            holder.description.setText(ad.getDescription());
        } else {
            holder.description.setText("");
        }

        holder.headingInvisible.setText(longestHeading);
        holder.descriptionInvisible.setText(longestDescription);

        // A local height, separate from the constructor's field: cardWidth * 57 / 240, so 960
        // gives 228, plus padding_regular for the image view.
        int imageHeight = cardWidth * 57 / 240;
        holder.image.getLayoutParams().height = imageHeight + (int) context.getResources().getDimension(R.dimen.padding_regular);
        holder.image.setOval(false);

        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.corner_radius_medium);
        // Only the top two corners are rounded.
        holder.image.setCornerRadius(cornerRadius, cornerRadius, 0, 0);
        holder.image.setTag("");

        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderHelper.displayImageWithProgress(holder.image, null, ad.getImagePath());

        // The listener captures position and ad, so a click reports the values from this bind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked(position, ad);
            }
        });
    }

    /**
     * Opens the ad with the search id, then sends the click event with the same 1-based numbering
     * as impressions.
     */
    private void onAdClicked(int position, AdTile ad) {
        if (adsCallback != null) {
            adsCallback.getId();
        }

        AdNavigator.openAd(ad, context, true, "search_page", "sponsored", position, searchId, "ads_source_search");

        AnalyticsTracker.sendEventMap("jadtracking", ad.buildAnalyticsParams(mobileAds, position + 1, "click", "search", sectionIndex + 1, pageIndex, false), "", "");
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return ads == null ? 0 : ads.size();
    }

    /**
     * Holds each card's views, looked up by id; the casts require ad_view's views to have these
     * types.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView image;
        ZTextView heading, description;
        CardView cardView;
        ZTextView headingInvisible, descriptionInvisible;

        public AdViewHolder(View convertView) {
            super(convertView);
            image = (RoundedImageView) convertView.findViewById(R.id.image_container);

            heading = (ZTextView) convertView.findViewById(R.id.heading_text);
            description = (ZTextView) convertView.findViewById(R.id.description_text);
            cardView = (CardView) convertView.findViewById(R.id.sponsored_cardview);
            headingInvisible = (ZTextView) convertView.findViewById(R.id.heading_text_invisible);
            descriptionInvisible = (ZTextView) convertView.findViewById(R.id.description_text_invisible);

        }
    }

    /**
     * Replaces the ads, placement and indexes on this adapter. shownPositions is keyed by section,
     * so a new sectionIndex starts its tracking fresh while the old section's record stays.
     */
    public void updateAds(ArrayList<AdTile> newAds, AdPlacement placement, int pageIndex, int sectionIndex){
        this.pageIndex = pageIndex;
        this.sectionIndex = sectionIndex;
        this.ads = newAds;
        this.mobileAds = placement;

        notifyDataSetChanged();
        computeLongestTexts();
    }
}
