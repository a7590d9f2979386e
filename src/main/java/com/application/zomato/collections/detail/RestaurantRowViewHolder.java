/*
 * Binds a row holding up to two collection items side by side, sizing both images from the screen
 * width once. For each item it fills name, locality, distance, cuisines, thumbnail, rating, cost
 * for two and a featured label. Clicks go to the listener as restaurant clicks or, for other
 * entity types, collection item clicks, with the right column reporting the position after the
 * left one's. bindItems also reports the row to onItemsBound when the adapter marks it as a first
 * bind.
 */
package com.application.zomato.collections.detail;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.CollectionItem;
import com.application.zomato.data.Restaurant2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class RestaurantRowViewHolder extends RecyclerView.ViewHolder {
    private View itemView;
    private Context context;
    private ZomatoApp app = ZomatoApp.getInstance();
    private CollectionDetailsListener listener;
    private View leftColumn;
    private View rightColumn;
    /**
     * City for the adapter's cityId, looked up on every bind and used for the miles setting in
     * distance text.
     */
    private CityInfo city;

    public RestaurantRowViewHolder(View itemView, Context context, CollectionDetailsListener listener) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        this.listener = listener;

        leftColumn = this.itemView.findViewById(R.id.col1);
        rightColumn = this.itemView.findViewById(R.id.col2);
        ((RoundedImageView) leftColumn.findViewById(R.id.restaurant_image)).setCornerRadius(context.getResources().getDimensionPixelOffset
                (R.dimen.corner_radius_small));
        ((RoundedImageView) rightColumn.findViewById(R.id.restaurant_image)).setCornerRadius(context.getResources().getDimensionPixelOffset
                (R.dimen.corner_radius_small));

        // Half the side padding goes on each inner edge, so the gap between columns equals one
        // full side padding.
        int paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.padding_side) / 2;

        leftColumn.setPadding(0, 0, paddingLeft, 0);
        rightColumn.setPadding(paddingLeft, 0, 0, 0);

        // image height from a third of the screen width, less the paddings
        int spacing = context.getResources().getDimensionPixelOffset(R.dimen.padding_regular);
        // left and right padding of root layout
        int hPadding = context.getResources().getDimensionPixelOffset(R.dimen.padding_side) * 2;

        // Integer math: with a 1080 px screen, padding_side 16 and padding_regular 12 this is 360
        // - 32/3 - 24/3 = 360 - 10 - 8 = 342 px, used as the image height in both columns.
        int colWidth = (ViewUtils.getScreenWidth(context) / 3) - (hPadding / 3) - (spacing * 2) / 3;

        leftColumn.findViewById(R.id.image_container).getLayoutParams().height = colWidth;
        rightColumn.findViewById(R.id.image_container).getLayoutParams().height = colWidth;
    }

    public void bindItems(ArrayList<CollectionItem> items, int cityId, final int position,
                          boolean shouldImpress) {
        city = ZomatoApp.getInstance().getCityById(cityId);
        final CollectionItem item0, item1;
        // A null list leaves both columns as a previous bind left them and reports nothing.
        if (items != null) {
            if (items.size() > 0) {
                item0 = items.get(0);
                leftColumn.setVisibility(View.VISIBLE);
                bindRestaurant(leftColumn, item0, position);
            } else {
                leftColumn.setVisibility(View.GONE);
                rightColumn.setVisibility(View.GONE);
            }
            if (items.size() > 1) {
                item1 = items.get(1);
                rightColumn.setVisibility(View.VISIBLE);
                bindRestaurant(rightColumn, item1, position + 1);
            } else {
                // INVISIBLE rather than GONE keeps the right half's space, so a lone item stays as
                // wide as a paired one.
                rightColumn.setVisibility(View.INVISIBLE);
            }
            // The listener is called without a null check, so it must be non-null whenever the
            // adapter passes shouldImpress true.
            if (shouldImpress)
                listener.onItemsBound(items, position);
        }
    }

    /**
     * Sets every field of one column and replaces any click listener from a previous bind; a null
     * restaurant leaves the column INVISIBLE instead.
     */
    private void bindRestaurant(final View rowView, final CollectionItem item, final int position) {
        if (item.getRestaurant() != null) {
            final Restaurant2 res = item.getRestaurant();
            if (res.getName() != null)
                ((ZTextView) rowView.findViewById(R.id.restaurant_name)).setText(res.getName());
            // A count above one shows the multiple-outlets text in place of a locality; otherwise
            // the verbose locality wins when non-empty.
            if (item.getCount() > 1) {
                ((TextView) rowView.findViewById(R.id.restaurant_locality)).setText(context.getResources().getString(R.string
                        .multiple_outlets));
            } else {
                String localityVerbose = res.getLocality();
                if (!StringUtils.isEmpty(res.getLocalityVerbose())) {
                    localityVerbose = res.getLocalityVerbose();
                }
                ((TextView) rowView.findViewById(R.id.restaurant_locality)).setText(localityVerbose);
            }

            TextView distanceTextView = (TextView) rowView.findViewById(R.id.distance);
            // Shown only when the city is known, device and restaurant each have a non-zero
            // coordinate, and the restaurant is in the current city; distanceKm gives km, scaled
            // to metres for formatDistance.
            if (city != null) {
                // only show distance when restaurant city is the same as current city
                if ((app.latitude != 0 || app.longitude != 0) && (res.getLatitude() != 0 || res.getLongitude() != 0)
                        && res.getCityId() == app.currentCityId) {
                    double distance;
                    distance = ZomatoHelper.distanceKm(app.latitude, app.longitude, res.getLatitude(), res
                            .getLongitude());
                    distance *= 1000.0;
                    distanceTextView.setText(ZomatoHelper.formatDistance(distance, city.useMiles()));
                    distanceTextView.setVisibility(View.VISIBLE);
                } else {
                    distanceTextView.setVisibility(View.GONE);
                }
            } else {
                distanceTextView.setVisibility(View.GONE);
            }

            ZTextView description = ((ZTextView) rowView.findViewById(R.id.description));
            if (!StringUtils.isEmpty(res.getCuisines())) {
                description.setText(res.getCuisines());
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }
            String thumb = res.getThumbimage();
            ImageLoaderHelper.displayImageWithCallback((RoundedImageView) rowView.findViewById(R.id.restaurant_image), null,
                    thumb, 0, new ImageLoaderHelper.LoadingCallback() {
                        @Override
                        public void onLoadingStarted(View view) {

                        }

                        @Override
                        public void onLoadingFailed(View view, FailReason failReason) {
                            try {
                                ImageLoaderHelper.displayImageWithProgress((RoundedImageView) rowView.findViewById(R.id.restaurant_image), null,
                                        "drawable://" + R.drawable.icon_ads_place_holder);
                                // The gradient is made visible again on every bind, so hiding it
                                // here lasts only until the holder is rebound.
                                rowView.findViewById(R.id.gradient).setVisibility(View.GONE);
                            } catch (Throwable t) {
                                CrashReporter.logException(t);
                            }
                        }

                        @Override
                        public void onLoadingComplete(View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(View view) {

                        }
                    });

            // Without a rating the view is GONE; non-restaurant entities later set it to
            // INVISIBLE.
            if (res.getUserRating() != null) {
                ((ZRatingView) rowView.findViewById(R.id.rating_view)).setRating(res.getUserRating());
                rowView.findViewById(R.id.rating_view).setVisibility(View.VISIBLE);
            } else {
                rowView.findViewById(R.id.rating_view).setVisibility(View.GONE);
            }
            // Cost shows only with a non-empty currency and a positive amount; the int cast drops
            // decimals, e.g. 499.9 shows as 499, placed after or before the currency by
            // isCurrencySuffix.
            if ((res.getCurrency() != null && !(res.getCurrency()).equals("") && res.getCft() > 0)) {
                if (res.isCurrencySuffix()) {
                    ((TextView) rowView.findViewById(R.id.cost_for_two_text)).setText(context.getResources().getString(R.string.for_two, (int) res.getCft() + " " + res.getCurrency()));
                } else {
                    ((TextView) rowView.findViewById(R.id.cost_for_two_text)).setText(context.getResources().getString(R.string.for_two, res.getCurrency() + " " + (int) res.getCft()));
                }
                rowView.findViewById(R.id.cost_for_two_text).setVisibility(View.VISIBLE);
            } else {
                rowView.findViewById(R.id.cost_for_two_text).setVisibility(View.GONE);
            }

            (rowView.findViewById(R.id.gradient)).setVisibility(View.VISIBLE);

            // This check runs after the first distance block and sets the same view again, so its
            // outcome decides what shows: it needs both device coordinates non-zero and string
            // coordinates on the location, and a parse failure is logged and hides the distance.
            if (app != null && (app.latitude != 0 && app.longitude != 0) && res.getLocation() != null && !StringUtils
                    .isEmpty(res.getLocation().getLatitude()) && !StringUtils.isEmpty(res.getLocation().getLongitude())) {
                try {
                    rowView.findViewById(R.id.distance).setVisibility(View.VISIBLE);
                    ((ZTextView) rowView.findViewById(R.id.distance)).setText(ZomatoHelper.formatDistanceBetween(app.latitude, app
                                    .longitude, Double.valueOf(res.getLocation().getLatitude()), Double.valueOf(res.getLocation().getLongitude())));
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    rowView.findViewById(R.id.distance).setVisibility(View.GONE);
                }
            } else {
                rowView.findViewById(R.id.distance).setVisibility(View.GONE);
            }

            TextView featured = (TextView) rowView.findViewById(R.id.collection_featured);
            if (item.isFeatured()) {
                featured.setVisibility(View.VISIBLE);
            } else {
                featured.setVisibility(View.GONE);
            }

            // Any entity type other than restaurant, ignoring case, hides distance, blanks the
            // rating and routes clicks to onCollectionItemClicked; getEntityType must be non-null.
            if (!item.getEntityType().equalsIgnoreCase("restaurant")) {
                rowView.findViewById(R.id.distance).setVisibility(View.GONE);
                rowView.findViewById(R.id.rating_view).setVisibility(View.INVISIBLE);
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCollectionItemClicked(item, position);
                        }
                    }
                });
            } else {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRestaurantClicked(item, position);
                        }
                    }
                });
            }
        } else {
            rowView.setVisibility(View.INVISIBLE);
        }
    }
}
