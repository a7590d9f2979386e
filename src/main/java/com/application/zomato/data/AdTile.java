/*
 * Gson model for one ad tile: display texts, the linked entity, coordinates, rating, and the ad's
 * zone, category, creative, banner and slot ids. Its two builder methods turn a tile into ordered
 * string maps of ad event parameters. buildAnalyticsParams takes placement details from an
 * AdPlacement, while buildTrackingParams takes them from an AdsResponse and can add that
 * response's tracking pairs as a JSON string. Neither method changes the tile.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;
import com.zomato.model2.Rating;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdTile implements Serializable {
    @Expose @SerializedName("heading_text") String heading;
    @Expose @SerializedName("location_text") String location;
    @Expose @SerializedName("description_text") String description;
    @Expose @SerializedName("highlight_text") String highlight;
    @Expose @SerializedName("image_path") String imagePath;
    @Expose @SerializedName("entity_id") String entityId;
    @Expose @SerializedName("entity_type") String entityType;
    @Expose @SerializedName("search_param") String searchParam;
    @Expose @SerializedName("latitude") String latitude;
    @Expose @SerializedName("longitude") String longitude;
    @Expose @SerializedName("rating") Rating rating;
    @Expose @SerializedName("ad_zone_id") int zoneId;
    @Expose @SerializedName("ad_category") int categoryId;
    @Expose @SerializedName("creative_id") int creativeId;
    @Expose @SerializedName("banner_id") int bannerId;
    @Expose @SerializedName("slot_id") int slotId;
    /**
     * Kept as a string; setWishlisted writes "true" or "false" through String.valueOf.
     */
    @Expose @SerializedName("is_wishlisted") String wishlisted = "false";
    @Expose @SerializedName("url_path") String urlPath;

    public String getHeading() {
        return heading;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Rating getRating() {
        return rating;
    }

    /**
     * Returns a new map on every call. When isNewAd is false, bzone and category come from the
     * placement; when it is true, they come from the tile's own ad_zone_id and ad_category.
     * Location fields always come from the placement, and a null placement gives empty strings for
     * those values.
     */
    public Map<String, String> buildAnalyticsParams(AdPlacement adPlacement, int sectionSequence, String action, String displayPage, int position, int sequence, boolean isNewAd) {
        // LinkedHashMap keeps keys in insertion order, so the parameters come out in the order
        // they are put; 17 is only the initial capacity.
        Map<String, String> params = new LinkedHashMap<>(17);

        params.put("slider_position", String.valueOf(position));
        params.put("slider_sequence", String.valueOf(sequence));
        params.put("ad_position", String.valueOf(sectionSequence));
        params.put("banner_id", String.valueOf(bannerId));
        params.put("slot_id", String.valueOf(slotId));

        // Example: with isNewAd true and zoneId 12 the value is "12". With isNewAd false and a
        // null placement it is "", otherwise it is the placement's bzone.
        params.put("bzone", isNewAd ? String.valueOf(zoneId) : adPlacement == null ? "" : String.valueOf(adPlacement.getBzone()));
        params.put("category_id", isNewAd ? String.valueOf(categoryId) : adPlacement == null ? "" : String.valueOf(adPlacement.getCategoryId()));
        params.put("creative_id", String.valueOf(creativeId));

        params.put("action", action);
        params.put("display_page", displayPage);
        // Always sent empty here; CollectionItem.buildCollectionParams fills this key with a real
        // collection id.
        params.put("collection_id", "");
        params.put("version", "2");

        // Entity fields missing from the JSON put a null value under these keys.
        params.put("entity_type", entityType);
        params.put("entity_id", entityId);

        params.put("location_id", adPlacement == null ? "" : adPlacement.getLocationId());
        params.put("location_type", adPlacement == null ? "" : adPlacement.getLocationType());

        params.put("rating", rating == null ? "" : rating.getAggregateRating());

        params.put("isNewAd", isNewAd ? "1" : "0");

        return params;
    }

    /**
     * Unlike buildAnalyticsParams, bzone and category always come from the tile whatever isNewAd
     * says. Location fields come from the response and are empty when it is null.
     */
    public Map<String, String> buildTrackingParams(String action, String displayPage, int sequence, boolean isNewAd, AdsResponse response, int sectionSequence) {
        Map<String, String> params = new LinkedHashMap<>(17);

        // Slider position is fixed at 2 here instead of being passed in.
        params.put("slider_position", String.valueOf(2));
        params.put("slider_sequence", String.valueOf(sequence));
        params.put("ad_position", String.valueOf(sectionSequence));
        params.put("banner_id", String.valueOf(bannerId));
        params.put("slot_id", String.valueOf(slotId));
        params.put("bzone", String.valueOf(zoneId));

        params.put("action", action);
        params.put("display_page", displayPage);
        params.put("version", "2");

        params.put("entity_type", entityType);
        params.put("entity_id", entityId);

        params.put("location_id", response == null ? "" : response.getLocationId());
        params.put("location_type", response == null ? "" : response.getLocationType());

        params.put("creative_id", String.valueOf(creativeId));
        params.put("category_id", String.valueOf(categoryId));

        params.put("rating", rating == null ? "" : rating.getAggregateRating());
        params.put("isNewAd", isNewAd ? "1" : "0");

        // Tracking pairs are added only when the response has a non-empty list. A repeated key
        // keeps its last value because JSONObject.put replaces it, so pairs (a,1) and (a,2) give
        // {"a":"2"}.
        if (response != null) {
            try {
                List<KeyValue> items = response.getAdsTrackingData();
                if (items != null && items.size() > 0) {
                    JSONObject dataObj = new JSONObject();
                    for (KeyValue keyValue: items) {
                        dataObj.put(keyValue.getKey(), keyValue.getValue());
                    }
                    params.put("data", dataObj.toString());
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
        return params;
    }

    public int getBannerId() {
        return bannerId;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setWishlisted(boolean wishlisted) {
        this.wishlisted = String.valueOf(wishlisted);
    }

    public String getUrlPath() {
        return urlPath;
    }
}
