/*
 * Gson model of one spotlight ad: ids, landing target, texts, image and teaser sizes, category and
 * type. buildTrackingParams turns an ad and the caller's action, state data and location into an
 * ordered map of string tracking fields. That map branches on whether the ad is a "hero" ad.
 */
package com.application.zomato.data.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotlightAd implements Serializable {
    @Expose
    @SerializedName("spotlight_id")
    private int spotlightId;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("landing_id")
    private int landingId;

    @Expose
    @SerializedName("landing_type")
    private String landingType;

    @Expose
    @SerializedName("landing_url")
    private String landingUrl;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("subtitle")
    private String subtitle;

    @Expose
    @SerializedName("spotlight_type")
    private String spotlightType;

    @Expose
    @SerializedName("teaser_url")
    private String teaserUrl;

    @Expose
    @SerializedName("image_height")
    private float imageHeight;

    @Expose
    @SerializedName("teaser_height")
    private float teaserHeight;

    @Expose
    @SerializedName("ad_category_id")
    private int adCategoryId;

    @Expose
    @SerializedName("type_id")
    private int typeId;

    public Map<String, String> buildTrackingParams(String action, String data, String locationType, int locationId) {
        // LinkedHashMap keeps the fields in the order they are put. The capacity of 12 is only an
        // initial size; the map ends up holding 14 entries.
        Map<String, String> trackingParams = new LinkedHashMap<>(12);
        trackingParams.put("banner_id", String.valueOf(spotlightId));
        trackingParams.put("action", action);
        // ad_position is always "1" here, while slider_position below carries the ad's own
        // position.
        trackingParams.put("ad_position", "1");

        // Requires spotlightType to be non-null. The blank ad that AdsResponse returns for a
        // missing list has a null spotlightType, so this line throws NullPointerException.
        if (spotlightType.equals("hero")) {
            trackingParams.put("display_page", "home");
            trackingParams.put("slider_position", "1");
        } else {
            trackingParams.put("display_page", "search");
            // The value is 1-based. adPosition 2 gives "3", and the default -1 gives "0".
            trackingParams.put("slider_position", String.valueOf(adPosition + 1));
        }

        trackingParams.put("entity_id", String.valueOf(landingId));
        trackingParams.put("entity_type", landingType);
        trackingParams.put("location_id", String.valueOf(locationId));
        trackingParams.put("location_type", locationType);
        // Sends typeId as a number string.
        trackingParams.put("isNewAd", String.valueOf(typeId));
        trackingParams.put("version", "2");
        trackingParams.put("slider_sequence", "1");
        trackingParams.put("category_id", String.valueOf(adCategoryId));

        try {
            JSONObject dataObj = new JSONObject();
            // Wraps the state as {"state": data}. org.json's put with a null value removes the
            // key, so a null data gives "{}".
            dataObj.put("state", data);
            trackingParams.put("data", dataObj.toString());
        } catch (JSONException e) {
            // On failure the "data" field is left out, and the rest of the map is still returned.
            CrashReporter.logException(e);
        }

        return trackingParams;
    }

    public int getTeaserHeight() {
        // The cast truncates toward zero, so 183.9 becomes 183. The same holds for the image
        // height.
        return (int) teaserHeight;
    }

    public int getImageHeight() {
        return (int) imageHeight;
    }

    public int getAdPosition() {
        return adPosition;
    }

    @Expose
    @SerializedName("ad_position")
    private int adPosition = -1;

    public String getTeaserUrl() {
        return teaserUrl;
    }

    public int getSpotlightId() {
        return spotlightId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLandingId() {
        return landingId;
    }

    public String getLandingType() {
        return landingType;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
