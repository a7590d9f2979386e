/*
 * Holds the views of one ad tile and fills them from an AdTile: the heading, an optional location
 * and description, the distance, the rating and a rounded image. Three text views named as
 * invisible receive the longest heading, location and description that the adapter computed across
 * all tiles. A click first hands the tile and position to the AdClickListener. It then sends a
 * click event to AnalyticsTracker with the same placement, page id and page type that the adapter
 * uses for impressions.
 */
package com.application.zomato.ads;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.AdTile;
import com.application.zomato.main.ads.AdClickListener;
import com.application.zomato.main.ads.AdNavigator;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.util.Map;

public class AdTileViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private View itemView;
    /**
     * Public because AdTileAdapter sets this view's RecyclerView margins at bind time.
     */
    public View container;
    private View imageContainer;
    private RoundedImageView restaurantImage;
    private TextView distanceText;
    private ZRatingView ratingView;
    private TextView nameText; // heading
    private TextView localityText; // location
    private TextView descriptionText; // description
    private AdClickListener actionHandler;
    /**
     * These three views receive the adapter's longest strings and never the tile's own text.
     */
    private TextView invisibleNameText;
    private TextView invisibleLocalityText;
    private TextView invisibleDescriptionText;

    public AdTileViewHolder(Context context, View itemView, AdClickListener actionHandler) {
        super(itemView);
        this.context = context;
        container = itemView.findViewById(R.id.main_ads_container);
        this.itemView = itemView;
        imageContainer = itemView.findViewById(R.id.image_container);
        restaurantImage = (RoundedImageView) itemView.findViewById(R.id.restaurant_image);
        distanceText = (TextView) itemView.findViewById(R.id.distance);
        ratingView = (ZRatingView) itemView.findViewById(R.id.rating_view);
        nameText = (TextView) itemView.findViewById(R.id.restaurant_name);
        localityText = (TextView) itemView.findViewById(R.id.restaurant_locality);
        descriptionText = (TextView) itemView.findViewById(R.id.description);
        this.actionHandler = actionHandler;

        invisibleNameText = (TextView) itemView.findViewById(R.id.restaurant_name_invisible);
        invisibleLocalityText = (TextView) itemView.findViewById(R.id.restaurant_locality_invisible);
        invisibleDescriptionText = (TextView) itemView.findViewById(R.id.description_invisible);
    }

    /**
     * Does nothing when adTile is null, which leaves the views with whatever an earlier bind put
     * there. The three longest strings are the same for every position.
     */
    void bind(final AdTile adTile,
              final int position,
              final boolean fromRestaurant,
              final AdPlacement trackingInfo,
              final int pageId,
              final int pageType,
              String longestName,
              String longestLocality,
              String longestDescription) {
        if(adTile != null) {
            nameText.setText(adTile.getHeading());

            String location = adTile.getLocation();
            // A null or blank location hides the view with GONE so it takes no space. A recycled
            // view is made visible again when the next tile has a location.
            if(!TextUtils2.isNullOrBlank(location)){
                localityText.setVisibility(View.VISIBLE);
                localityText.setText(location);
            } else {
                localityText.setVisibility(View.GONE);
            }

            String description = adTile.getDescription();
            if(!TextUtils2.isNullOrBlank(description)){
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(description);
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            // Longest texts of all tiles go into the invisible views
            invisibleNameText.setText(longestName);
            invisibleLocalityText.setText(longestLocality);
            invisibleDescriptionText.setText(longestDescription);

            final ZomatoApp app = ZomatoApp.getInstance();
            // Distance is attempted only when the app instance exists, the device latitude and
            // longitude are both nonzero, and the tile's coordinate strings are not blank.
            if((app != null) && (app.latitude != 0) && (app.longitude != 0) && !TextUtils2.isNullOrBlank(adTile.getLatitude()) && !TextUtils2.isNullOrBlank(adTile.getLongitude())) {
                // Double.parseDouble throws NumberFormatException on text that is not a number.
                // Any Throwable here is logged to CrashReporter instead of aborting the bind.
                try {
                    String distance = ZomatoHelper.formatDistanceBetween(app.latitude, app.longitude, Double.parseDouble(adTile.getLatitude()), Double.parseDouble(adTile.getLongitude()));
                    if(!TextUtils2.isNullOrBlank(distance)){
                        distanceText.setText(distance);
                        distanceText.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable e) {
                    CrashReporter.logException(e);
                }
            } else {
                distanceText.setVisibility(View.GONE);
            }
            // A null rating hides the rating view; otherwise it is shown with the tile's value.
            if(adTile.getRating() != null) {
                ratingView.setRating(adTile.getRating());
                ratingView.setVisibility(View.VISIBLE);
            } else {
                ratingView.setVisibility(View.GONE);
            }

            restaurantImage.setCornerRadius(app.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));

            // The image and its container both take their height from AdNavigator.getCardWidth,
            // not from the tile width the adapter set.
            int height = AdNavigator.getCardWidth(app.getApplicationContext());
            restaurantImage.getLayoutParams().height = height;
            imageContainer.getLayoutParams().height = height;
            ImageLoaderHelper.displayImageWithProgress(restaurantImage, null, adTile.getImagePath());
            // A new listener is set at every bind and captures this tile and position, so a
            // recycled view reports the tile it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation is triggered before the analytics event is built and sent.
                    actionHandler.onItemClick(adTile, position);
                    // The source is "restaurant" or "search" depending on fromRestaurant. The
                    // position is sent as position + 1, and the tracking flag is fixed at true
                    // here.
                    Map<String, String> tmp = fromRestaurant ? adTile.buildAnalyticsParams(trackingInfo, position + 1, "click", "restaurant", pageId, pageType, true) :
                            adTile.buildAnalyticsParams(trackingInfo, position + 1, "click", "search", pageId, pageType, true);
                    AnalyticsTracker.track("jadtracking", tmp, "", "");
                }
            });
        }
    }
}
