/*
 * Gson model of a group of spotlight ads shown on a restaurant page. getBannerHeight derives the
 * banner's pixel height from the screen width. buildTrackingParams assembles the tracking fields
 * for the ad at a given index. The send methods post each such map to AnalyticsTracker as a
 * "jadtracking" event, with the action "serve", "impression" or "click".
 */
package com.application.zomato.data.ads;

import android.content.Context;

import com.application.zomato.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.analytics.AnalyticsTracker;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotlightAds implements Serializable {

    @Expose
    @SerializedName("display_order")
    private int displayOrder;

    @Expose
    @SerializedName("image_size")
    private double imageSize;

    @Expose
    @SerializedName("spotlight_ads")
    private List<SpotlightAd> spotlightAds;

    @Expose
    @SerializedName("ad_type")
    private int adType;

    /**
     * It is static, so one value applies to every instance. It narrows the banner only when the
     * group has more than one ad.
     */
    public static double widthRatio = 0.8;

    public double getImageSize() {
        return imageSize;
    }

    public List<SpotlightAd> getSpotlightAds() {
        return spotlightAds;
    }

    public int getBannerHeight(Context context) {
        // The usable width is the screen width minus the padding_side dimension on each side.
        int bannerWidth = ViewUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.padding_side) * 2;
        // banners have a 698 x 184 aspect ratio
        return (int) ((spotlightAds.size() > 1 ? widthRatio : 1.0) * bannerWidth * 184.0 / 698.0);
    }

    public Map<String, String> buildTrackingParams(int index, String action, int locationId) {
        // index must lie between 0 and size − 1, otherwise List.get throws
        // IndexOutOfBoundsException.
        SpotlightAd spotlightAd = spotlightAds.get(index);
        Map<String, String> trackingParams = new LinkedHashMap<>(12);
        trackingParams.put("banner_id", String.valueOf(spotlightAd.getSpotlightId()));
        trackingParams.put("action", action);
        // ad_position is the 1-based index, so index 0 gives "1". slider_position, by contrast,
        // carries the server's displayOrder.
        trackingParams.put("ad_position", String.valueOf(index + 1));
        trackingParams.put("display_page", "restaurant");

        trackingParams.put("entity_id", String.valueOf(spotlightAd.getLandingId()));
        trackingParams.put("entity_type", spotlightAd.getLandingType());
        trackingParams.put("location_id", String.valueOf(locationId));

        // The location type is fixed to "restaurant", while the location id is the caller's.
        trackingParams.put("location_type", "restaurant");
        trackingParams.put("isNewAd", String.valueOf(adType));
        trackingParams.put("version", "2");
        trackingParams.put("slider_position", String.valueOf(displayOrder));

        try {
            JSONObject dataObj = new JSONObject();
            // The image size is sent as the string form of the double. For example, 1.5 gives
            // {"image_size":"1.5"}.
            dataObj.put("image_size", String.valueOf(imageSize));
            trackingParams.put("data", dataObj.toString());
        } catch (JSONException e) {
            CrashReporter.logException(e);
        }

        return trackingParams;
    }

    public void sendServeTracking(Context context, int locationId) {
        // Sends one "serve" event per ad, in list order; an empty list sends nothing.
        for (int j = 0; j < spotlightAds.size(); j++) {
            AnalyticsTracker.sendEventMap("jadtracking", buildTrackingParams(j, "serve", locationId), "", "");
        }
    }

    /** One "serve" event, for the ad at that position. */
    public void sendServeTracking(Context context, int locationId, int position) {
        AnalyticsTracker.sendEventMap("jadtracking", buildTrackingParams(position, "serve", locationId), "", "");
    }

    /**
     * Same as the single "serve" event except for the action, so position must be a valid index.
     */
    public void sendImpressionTracking(Context context, int locationId, int position) {
        AnalyticsTracker.sendEventMap("jadtracking", buildTrackingParams(position, "impression", locationId), "", "");
    }

    /**
     * Same as the single "serve" event except for the action "click".
     */
    public void sendClickTracking(Context context, int locationId, int position) {
        AnalyticsTracker.sendEventMap("jadtracking", buildTrackingParams(position, "click", locationId), "", "");
    }

}
