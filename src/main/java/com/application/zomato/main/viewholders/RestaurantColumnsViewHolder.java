/*
 * Shows one row of up to three ad tiles as side-by-side columns. The constructor sets what stays
 * the same for every row: rounded image corners, the inner padding between columns and an image
 * container height equal to AdNavigator's card width. bindRow binds columns 0, 1 and 2 from the
 * row's ads list. For each tile it fills the text, highlight, distance and rating, loads the image
 * and reveals a gradient over it once loaded, and sends clicks to onRestaurantClicked.
 */
package com.application.zomato.main.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.AdTile;
import com.application.zomato.main.ads.AdNavigator;
import com.application.zomato.main.home.ads.AdsHomeAdapter.AdRowData;
import com.application.zomato.main.listeners.HomeActionListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.crash.CrashReporter;
import com.zomato.model2.Rating;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class RestaurantColumnsViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private HomeActionListener listener;
    /**
     * Supplies the device location for distance text; bindColumn checks it for null before use.
     */
    private ZomatoApp app;

    private View column1;
    private View column2;
    private View column3;

    public RestaurantColumnsViewHolder(View itemView, Context context, HomeActionListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;

        column1 = itemView.findViewById(R.id.col1);
        column2 = itemView.findViewById(R.id.col2);
        column3 = itemView.findViewById(R.id.col3);
        app = ZomatoApp.getInstance();

        RoundedImageView roundedImageView = (RoundedImageView) column1.findViewById(R.id.restaurant_image);
        roundedImageView.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        roundedImageView = (RoundedImageView) column2.findViewById(R.id.restaurant_image);
        roundedImageView.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        roundedImageView = (RoundedImageView) column3.findViewById(R.id.restaurant_image);
        roundedImageView.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));

        // Integer division: with padding_medium at 24px each gap is 8px, so neighbouring columns
        // sit 16px apart and the outer edges get no padding.
        final int gap = context.getResources().getDimensionPixelOffset(R.dimen.padding_medium) / 3;

        column1.setPadding(0, 0, gap, 0);
        column2.setPadding(gap, 0, gap, 0);
        column3.setPadding(gap,0, 0, 0);

        int cardWidth = AdNavigator.getCardWidth(context);

        // Only the height is set here; the width comes from the layout, so the image area is
        // square only when the column width matches cardWidth.
        column1.findViewById(R.id.image_container).getLayoutParams().height = cardWidth;
        column2.findViewById(R.id.image_container).getLayoutParams().height = cardWidth;
        column3.findViewById(R.id.image_container).getLayoutParams().height = cardWidth;
    }

    public void bindRow(AdRowData row) {
        bindColumn(0, row);
        bindColumn(1, row);
        bindColumn(2, row);
    }

    /**
     * Returns null for any position outside 0 to 2; bindRow only passes 0, 1 and 2.
     */
    private View columnView(int position) {
        View v = null;

        switch (position) {
            case 0:
                v = column1;
                break;
            case 1:
                v = column2;
                break;
            case 2:
                v = column3;
                break;
        }
        return v;
    }

    private void bindColumn(final int position, final AdRowData row) {
        final View view = columnView(position);

        // A row with two ads binds columns 0 and 1 and hides column 2. A row with more than three
        // ads shows only the first three.
        if(position < row.ads.size()) {
            view.setVisibility(View.VISIBLE);

            final AdTile tile = row.ads.get(position);

            ((ZTextView)view.findViewById(R.id.restaurant_name)).setText(tile.getHeading());

            bindLocality(view, tile);
            bindDescription(view, tile);

            // The gradient is hidden at bind time and shown again only when the image finishes
            // loading. This keeps a recycled column from showing a gradient over an image that has
            // not loaded yet.
            view.findViewById(R.id.gradient).setVisibility(View.GONE);
            final ZTextView highlightText = (ZTextView) view.findViewById(R.id.highlight_text);
            String highlightString = tile.getHighlight();

            if(TextUtils2.isNullOrBlank(highlightString)) {
                highlightText.setVisibility(View.GONE);
            }
            else {
                highlightText.setVisibility(View.VISIBLE);
                highlightText.setText(highlightString);
            }

            // Distance needs both the device location and the tile location. A device coordinate
            // of exactly 0.0 counts as unknown, and so does a null or empty tile coordinate.
            if (app != null && app.latitude != 0.0 && app.longitude != 0.0
                    && tile.getLatitude() != null && !tile.getLatitude().isEmpty()
                    && tile.getLongitude() != null && !tile.getLongitude().isEmpty()) {
                try {
                    // coordinates arrive as strings and may fail to parse
                    view.findViewById(R.id.distance).setVisibility(View.VISIBLE);
                    ((ZTextView) view.findViewById(R.id.distance)).setText(
                            ZomatoHelper.formatDistanceBetween(app.latitude, app.longitude,
                                    Double.valueOf(tile.getLatitude()), Double.valueOf(tile.getLongitude()))
                    );
                }
                catch (Exception ex) {
                    CrashReporter.logException(ex);
                    view.findViewById(R.id.distance).setVisibility(View.GONE);
                }
            }
            else {
                view.findViewById(R.id.distance).setVisibility(View.GONE);
            }

            ZRatingView ratingView = (ZRatingView) view.findViewById(R.id.rating_view);
            Rating ratingValue = tile.getRating();

            if(ratingValue != null) {
                ratingView.setVisibility(View.VISIBLE);
                ratingView.setRating(ratingValue);
            }
            else {
                ratingView.setVisibility(View.GONE);
            }

            // Checked before the load starts so the completion callback knows whether to animate.
            // The same flag picks the fourth argument: 0 for a cached image, 5 otherwise.
            final boolean cached = ImageLoaderHelper.isCached(tile.getImagePath());

            ImageLoaderHelper.displayImageWithCallback(
                    (RoundedImageView) view.findViewById(R.id.restaurant_image),
                    null,
                    tile.getImagePath(), cached ? 0 : 5,
                    new ImageLoaderHelper.LoadingCallback() {
                        @Override
                        public void onLoadingStarted(View imageView) {

                        }

                        @Override
                        public void onLoadingFailed(View imageView, FailReason failReason) {
                            try {
                                ImageLoaderHelper.displayImageWithProgress(
                                        (RoundedImageView) view.findViewById(R.id.restaurant_image),
                                        null,
                                        "drawable://" + R.drawable.icon_ads_place_holder
                                );

                                // The placeholder is stretched with FIT_XY and shown without the
                                // gradient.
                                view.findViewById(R.id.gradient).setVisibility(View.GONE);
                                ((RoundedImageView) view.findViewById(R.id.restaurant_image)).setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            catch (Throwable t){
                                CrashReporter.logException(t);
                            }
                        }

                        @Override
                        public void onLoadingComplete(View imageView, Bitmap loadedImage) {
                            // A freshly loaded image fades the gradient in from 0 to 0.6 alpha
                            // over 1000 ms. A cached image shows the gradient at once, at whatever
                            // alpha the view already has.
                            if(!cached) {
                                view.findViewById(R.id.gradient).setAlpha(0f);
                                view.findViewById(R.id.gradient).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.gradient).animate()
                                        .alpha(0.6f)
                                        .setInterpolator(new FastOutSlowInInterpolator())
                                        .setDuration(1000);
                            }
                            else {
                                view.findViewById(R.id.gradient).setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(View imageView) {

                        }
                    }
            );

            // Column index offset by three per sectionIndex: sectionIndex 2 with column 1 gives 2
            // * 3 + 1 = 7.
            final int logicalPosition = row.sectionIndex * 3 + position;

            // Reattached on every bind so the click captures this bind's tile, row and position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRestaurantClicked(tile, row.sourceSection, logicalPosition, row.rowNumber);
                }
            });
        }
        else {
            // INVISIBLE rather than GONE, so the empty slot still takes its space and the filled
            // columns keep their places.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A blank description hides the view, so a recycled column shows no text from an earlier tile.
     */
    private void bindDescription(View view, AdTile tile) {
        ZTextView textView = (ZTextView) view.findViewById(R.id.description);
        String textValue = tile.getDescription();

        if(!TextUtils2.isNullOrBlank(textValue)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textValue);
        }
        else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as bindDescription, applied to the tile's location text.
     */
    private void bindLocality(View view, AdTile tile) {
        ZTextView textView = (ZTextView) view.findViewById(R.id.restaurant_locality);
        String textValue = tile.getLocation();

        if(!TextUtils2.isNullOrBlank(textValue)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textValue);
        }
        else {
            textView.setVisibility(View.GONE);
        }
    }

}
