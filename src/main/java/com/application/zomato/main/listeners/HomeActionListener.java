/*
 * Callback contract through which the home screen's rows report clicks, impressions, promo actions
 * and refresh requests to one owner. The view holders below call it while binding and from their
 * click handlers.
 */
package com.application.zomato.main.listeners;

import com.application.zomato.data.AdRecommendation;
import com.application.zomato.data.AdTile;
import com.application.zomato.data.Header;
import com.application.zomato.data.TileSection;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.main.home.ads.AdsHomeAdapter.AdRowData;
import com.zomato.models.search.ItemModel;

/**
 * Listeners to handle clicks for components in home
 */
public interface HomeActionListener {
    void onMoreClicked();
    void onItemClicked(AdRecommendation item, int position);
    void onSectionClicked(TileSection section, int position);
    void onRestaurantClicked(AdTile tile, TileSection section, int position, int rowNumber);
    /**
     * bubble is true when the click came from the promotion bubble over the first action button,
     * and false when it came from a button itself.
     */
    void onActionClicked(Header action, boolean bubble);
    void onPromoClicked(SpotlightAd promo);
    void onRefresh();
    void onRowBound(AdRowData ad);
    void onItemViewed(AdRecommendation ad, int position);
    void onPromoViewed(SpotlightAd promo);
    void onPromoDismissed(SpotlightAd promo);
    void onTrackingEvent(ItemModel trackingModel);
}
