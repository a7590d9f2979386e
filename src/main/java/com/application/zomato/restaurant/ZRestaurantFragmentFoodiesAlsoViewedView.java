/*
 * Shows one "also viewed" restaurant as a row: a RestaurantSnippet, a ZRatingView and a separator,
 * inflated from fragment_restaurant_foodies_also_viewed into this LinearLayout. Callers fill the
 * row through the setters. A tap on the root layout is forwarded to the listener set with
 * setOnZFoodiesAlsoViewedSnippetClickListener, so that listener must be set before the row can be
 * tapped, because the handler calls it without a null check.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.zomato.R;
import com.application.zomato.data.Restaurant2;
import com.zomato.model2.Rating;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.Snippets.RestaurantSnippet;

public class ZRestaurantFragmentFoodiesAlsoViewedView extends LinearLayout {

    RestaurantSnippet restaurantSnippet;
    ZRatingView ratingView;
    ZSeparator separator;
    RelativeLayout rootLayout;

    /**
     * Receives root taps; assigned only through the setter and read at click time, so it can be
     * set after construction.
     */
    OnFoodiesAlsoViewedListener clickListener;

    public ZRestaurantFragmentFoodiesAlsoViewedView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.fragment_restaurant_foodies_also_viewed, this, true);

        restaurantSnippet = (RestaurantSnippet) findViewById(R.id.foodies_also_viewed_restaurant_snippet);
        ratingView = (ZRatingView ) findViewById(R.id.foodies_also_viewed_rating_view);
        separator = (ZSeparator) findViewById(R.id.foodies_zseparator);
        rootLayout = (RelativeLayout) findViewById(R.id.foodies_also_viewed_root);
        // The root lookup is null-checked, so a layout without foodies_also_viewed_root simply
        // gets no tap handling.
        if(rootLayout!=null) {
            rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onFoodiesAlsoViewedClicked();
                }
            });
        }
    }

    public void setZRestaurant(Restaurant2 restaurant){
        restaurantSnippet.setRestaurant(restaurant);
    }

    public void setZRating(Rating rating) {
        ratingView.setRating(rating);
    }

    /**
     * Hiding uses GONE, so the separator gives up its space in the layout instead of leaving a
     * blank gap.
     */
    public void setSeparatorVisible(boolean visible) {
        if (visible) {
            separator.setVisibility(View.VISIBLE);
        } else {
            separator.setVisibility(View.GONE);
        }
    }

    public void setOnZFoodiesAlsoViewedSnippetClickListener(OnFoodiesAlsoViewedListener listener){
        clickListener = listener;
    }

    /**
     * The callback carries no arguments, so the caller has to track which restaurant this row
     * holds.
     */
    public interface OnFoodiesAlsoViewedListener {
        void onFoodiesAlsoViewedClicked();
    }
}
