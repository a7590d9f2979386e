/*
 * Turns taps on ads into screen launches and analytics events. openAd routes an AdTile to one of
 * four places: the restaurant page, collection details, the external browser or search results. It
 * checks the entity type first and then the search param, and sends a tap event for every one of
 * these except the browser link. openAdItem sends the spotlight click ping and hands the chosen
 * SpotlightAd to handleAdAction. handleAdAction prefers a landing URL and otherwise dispatches on
 * the landing type to openRestaurant or openChain. The class keeps no fields, so every call
 * depends only on its arguments, and getCardWidth and getTrackingParam are stand-alone layout and
 * query helpers.
 */
package com.application.zomato.main.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.application.zomato.R;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.data.AdTile;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.data.ads.SpotlightAds;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.search.SearchResultsActivity;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.styling.ViewUtils;

public class AdNavigator {

    /**
     * Only an entity type of exactly "restaurant" opens the restaurant page. Every other type is
     * routed by search param: "collection", "external_link", or anything else, which falls through
     * to search results with that param used as the query key.
     */
    public static void openAd(AdTile item, Context context, boolean isSearchResultPage, String trigger_page, String trigger_identifier, int currentPosition, String type, String sourceForTracking) {
        String url_pathFor_ads = item.getUrlPath();
        ZomatoHelper.logInfo("Ads Entity type", " " + item.getEntityType());
        if (item.getEntityType().equals("restaurant")) {
            Bundle bundle = new Bundle();
            // If the entity id is not numeric, the exception is logged, res_id is left out of the
            // bundle and the restaurant page still opens.
            try {
                bundle.putInt("res_id", Integer.parseInt(item.getEntityId()));
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            bundle.putBoolean("fromSearchResults", isSearchResultPage);
            bundle.putBoolean("is_ad", true);
            bundle.putInt("banner_id", item.getBannerId());
            bundle.putInt("slot_id", item.getSlotId());
            bundle.putBoolean("from_search", true);
            if(!TextUtils2.isNullOrBlank(sourceForTracking)){
                bundle.putString("SURGE_ADS_SOURCE", sourceForTracking);
            }
            Intent intent = new Intent(context, RestaurantPage.class);
            // Keys must be put before the bundle is attached under "Init" on the next line,
            // because the restaurant page reads its arguments from that bundle.
            bundle.putString("trigger_identifier", trigger_identifier);
            intent.putExtra("Init", bundle);
            context.startActivity(intent);
            trackTap("visited_restaurant_page", trigger_page, trigger_identifier, currentPosition);
        } else {

            if (item.getSearchParam().equals("collection")) {
                // An empty or null entity id makes the tap do nothing here, and no tap event is
                // sent.
                if (item.getEntityId() != null && item.getEntityId().length() > 0) {

                    Intent intent = new Intent(context, CollectionDetailsActivity.class);
                    intent.putExtra("id", Integer.parseInt(item.getEntityId()));
                    if(!TextUtils2.isNullOrBlank(sourceForTracking)){
                        intent.putExtra("SURGE_ADS_SOURCE", sourceForTracking);
                    }
                    context.startActivity(intent);
                    trackTap("opened_collection", trigger_page, trigger_identifier, currentPosition);

                }
            } else if (item.getSearchParam().equals("external_link")) {
                // The link opens in whatever app handles ACTION_VIEW for the URL, and this branch
                // sends no tap tracking.
                if (item.getUrlPath() != null && !item.getUrlPath().isEmpty()) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.getUrlPath()));
                    context.startActivity(intent);

                }
            } else {

                Intent intent = new Intent(context, SearchResultsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                String title = context.getResources().getString(R.string.search_header);
                // A blank heading falls back to the generic search_header string as the screen
                // title.
                title = !TextUtils2.isNullOrBlank(item.getHeading()) ? item.getHeading() : title;
                bundle.putString("search_title", title);
                bundle.putString("trigger_identifier", trigger_identifier);
                bundle.putString("trigger_page", trigger_page);
                if(!TextUtils2.isNullOrBlank(sourceForTracking)){
                    bundle.putString("SURGE_ADS_SOURCE", sourceForTracking);
                }
                // The query is built from the tile's fields; for example, search param "chain_id",
                // entity id "42", banner 7 and slot 3 give "chain_id=42&banner_id=7&slot_id=3".
                bundle.putString("EXTRA_SEARCH_PARAMS", item.getSearchParam() + "=" + item.getEntityId() + "&banner_id=" + item.getBannerId() + "&slot_id=" + item.getSlotId());
                intent.putExtras(bundle);
                context.startActivity(intent);
                trackTap("opened_chain_page", trigger_page, trigger_identifier, currentPosition);
            }
        }
    }

    private static void trackTap(String action, String trigger_page, String trigger_identifier, int currentPosition) {
        // Positions are zero-based in the list but sent one-based, so currentPosition 0 is
        // reported as "1".
        AnalyticsTracker.trackRoute(action, trigger_page, trigger_identifier, (currentPosition + 1) + "", "button_tap");
    }

    public static int getCardWidth(Context context){
        // Each term uses integer division, so it truncates on its own. With a 1080 px screen,
        // padding_side 48 and padding_regular 24, the result is 360 - 32 - 16 = 312 px.
        int width = (ViewUtils.getScreenWidth(context) / 3) - ((context.getResources().getDimensionPixelOffset(R.dimen.padding_side)*2)/3) - ((context.getResources().getDimensionPixelOffset(R.dimen.padding_regular)*2)/3);
        return width;
    }

    public static String getTrackingParam(String source) {
        // A source of "home" yields "&ads_tracking_source=home". A null or blank source yields an
        // empty string, so callers can always append the result.
        return !TextUtils2.isNullOrBlank(source) ? "&ads_tracking_source=" + source : "";
    }

    public static void openAdItem(Context context, Restaurant2 r, int position) {

        //Sending click tracking ping.
        SpotlightAds spotlightAds = r.getSpotlightAdsSection();
        // The click ping goes out before navigation and uses the same position that then indexes
        // the spotlight ad list; a position outside that list throws at the get call.
        spotlightAds.sendClickTracking(context, r.getId(), position);

        SpotlightAd spotlightAd = spotlightAds.getSpotlightAds().get(position);
        // An empty trigger identifier makes openRestaurant and openChain leave the
        // trigger_identifier key out entirely.
        handleAdAction(context, spotlightAd, "");

    }

    public static void handleAdAction(Context context, SpotlightAd spotlightAd, String trigger_identifier) {
        String url = spotlightAd.getLandingUrl();
        String type = spotlightAd.getLandingType();
        // A non-empty landing URL always wins over the landing type. If both are empty, or the
        // type is neither "restaurant" nor "chain", the tap does nothing.
        if (!TextUtils.isEmpty(url)) {
            // open URL in the browser
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else if(!TextUtils.isEmpty(type)) {

            switch (type){
                case "restaurant": openRestaurant(context, spotlightAd.getLandingId(), trigger_identifier);
                    break;
                case "chain": openChain(context, spotlightAd, trigger_identifier);
                    break;
                default: break;
            }

        }
    }

    /**
     * Unlike the restaurant branch of openAd, this sends no ad flags, banner or slot id, only
     * res_id and an optional trigger identifier.
     */
    private static void openRestaurant(Context context, int landingId, String trigger_identifier) {
        Intent intent = new Intent(context, RestaurantPage.class);
        Bundle bundle = new Bundle();
        bundle.putInt("res_id", landingId);
        if (!TextUtils2.isNullOrBlank(trigger_identifier)) {
            bundle.putString("trigger_identifier", trigger_identifier);
        }
        intent.putExtra("Init", bundle);
        context.startActivity(intent);

    }

    private static void openChain(Context context, SpotlightAd spotlightAd, String trigger_identifier) {
        Intent intent = new Intent(context, SearchResultsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "Search");
        String title = context.getResources().getString(R.string.search_header);
        title = !TextUtils2.isNullOrBlank(spotlightAd.getTitle()) ? spotlightAd.getTitle() : title;
        if (!TextUtils2.isNullOrBlank(trigger_identifier)) {
            bundle.putString("trigger_identifier", trigger_identifier);
        }
        bundle.putString("search_title", title);
        // The type is fixed to "Search" and the query is keyed on chain id, so landing id 42 gives
        // "chain_id=42".
        bundle.putString("EXTRA_SEARCH_PARAMS","chain_id" + "=" + spotlightAd.getLandingId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
