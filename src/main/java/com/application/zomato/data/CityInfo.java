/*
 * Maps a city's settings from JSON: identity, country, currency, coordinates, a cftRanges JSON
 * string and many integer feature flags. Defaults come from field initializers and from the
 * constructor, which Gson runs before overwriting any keys that are present. Each flag getter is
 * true only when its value is 1. The three getCft methods each parse cftRanges again on every call
 * and return four-slot arrays indexed by range key minus one.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo implements Serializable {
    @Expose
    @SerializedName("use_numeric_cft")
    int useNumericCft = 0;
    @Expose
    @SerializedName("filter_chains")
    int filterChains = 0;
    @Expose
    @SerializedName("has_daily_menus")
    int hasDailyMenus = 0;
    @Expose
    @SerializedName("open_tab_support")
    int openTabSupport = 0;
    @Expose
    @SerializedName("id")
    int id = 0;
    @Expose
    @SerializedName("name")
    String name = "";
    /**
     * These defaults apply whenever the reply omits the country or currency keys.
     */
    @Expose
    @SerializedName("country_id")
    int countryId = 1;
    @Expose
    @SerializedName("country_name")
    String countryName = "India";
    @Expose
    @SerializedName("currency")
    String currency = "Rs.";
    /**
     * Coordinates are kept as strings and parsed on each getter call, so a non-numeric value
     * throws NumberFormatException from getLatitude or getLongitude.
     */
    @Expose
    @SerializedName("latitude")
    String latitude = "0";
    @Expose
    @SerializedName("longitude")
    String longitude = "0";
    @Expose
    @SerializedName("use_miles")
    int useMiles = 0;
    @Expose
    @SerializedName("has_pyd")
    int hasPyd = 0;
    @Expose
    @SerializedName("has_uber")
    int hasUber = 0;
    @Expose
    @SerializedName("has_nye_events")
    int hasNyeEvents = 0;
    @Expose
    @SerializedName("cft_ranges")
    String cftRanges;
    @Expose
    @SerializedName("has_table_booking")
    int hasTableBooking;
    @Expose
    @SerializedName("show_table_booking")
    int showTableBooking;
    @Expose
    @SerializedName("currency_affix")
    String currencyAffix;
    @Expose
    @SerializedName("online_ordering_support")
    int onlineOrderingSupport;
    @Expose
    @SerializedName("is_state")
    int isState;
    @Expose
    @SerializedName("state_id")
    int stateId;
    @Expose
    @SerializedName("state_name")
    String stateName;
    @Expose
    @SerializedName("state_code")
    String stateCode;
    @Expose
    @SerializedName("has_collections")
    int hasCollections;
    @Expose
    @SerializedName("hero_image")
    String heroImage;
    @Expose
    @SerializedName("has_new_ad_format")
    int hasNewAdFormat;
    @Expose
    @SerializedName("has_table_finder")
    int hasTableFinder;
    @Expose
    @SerializedName("add_button_order_text")
    String addButtonOrderText;

    /**
     * hasCollections starts at 1, so isEnabled is true unless the server sends another value;
     * currencyAffix starts as "prefix".
     */
    public CityInfo() {
        this.useMiles = 0;
        this.useNumericCft = 0;
        this.cftRanges = "";
        this.filterChains = 0;
        this.hasTableBooking = 0;
        this.showTableBooking = 0;
        this.hasDailyMenus = 0;
        this.currencyAffix = "prefix";
        this.openTabSupport = 0;
        this.onlineOrderingSupport = 0;
        this.isState = 0;
        this.stateId = 0;
        this.stateName = "";
        this.stateCode = "";
        this.hasCollections = 1;
        this.heroImage = "";
        this.hasNewAdFormat = 0;
        this.hasTableFinder = 0;
        this.addButtonOrderText = "";
    }

    public String getName() {
        return this.name;
    }

    public double getLatitude() {
        return Double.parseDouble(this.latitude);
    }

    public boolean isCurrencySuffix() {
        // Only the exact string "suffix" counts; any other value, including "prefix", reads as
        // false.
        return this.currencyAffix.equals("suffix");
    }

    public boolean hasDailyMenus() {
        return this.hasDailyMenus == 1;
    }

    public boolean hasUber() {
        return this.hasUber == 1;
    }

    public boolean hasFilterChains() {
        return this.filterChains == 1;
    }

    public boolean useMiles() {
        return this.useMiles == 1;
    }

    public int getCountryId() {
        return this.countryId;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String[] getCftLabels() {
        // Expects an object keyed "1" to "4", each holding a "label"; slots that are never filled
        // stay null.
        String[] names = new String[4];

        try {
            // An unparsable string, such as the empty default, throws here and the catch returns
            // all four slots null.
            JSONObject ranges = new JSONObject(this.cftRanges);

            // The loop is bounded by the key count but stops after the fourth slot; e.g. with five
            // keys it fills indexes 0 to 3 and breaks before index 4, which the array does not
            // have. A missing key throws and leaves the earlier slots filled.
            for(int i = 0; i < ranges.length(); ++i) {
                names[i] = ranges.getJSONObject("" + (i + 1)).getString("label");
                if(i == 3) {
                    break;
                }
            }
        } catch (JSONException e) {
            ;
        }

        return names;
    }

    public int[] getCftMaxValues() {
        // Same layout as the labels, reading "max"; failed slots stay 0.
        int[] maxvalues = new int[4];

        try {
            JSONObject ranges = new JSONObject(this.cftRanges);

            for(int i = 0; i < ranges.length(); ++i) {
                maxvalues[i] = ranges.getJSONObject("" + (i + 1)).getInt("max");
                if(i == 3) {
                    break;
                }
            }
        } catch (JSONException e) {
            ;
        }

        return maxvalues;
    }

    public int[] getCftMinValues() {
        // Same layout again, reading "min"; failed slots stay 0.
        int[] minvalues = new int[4];

        try {
            JSONObject ranges = new JSONObject(this.cftRanges);

            for(int i = 0; i < ranges.length(); ++i) {
                minvalues[i] = ranges.getJSONObject("" + (i + 1)).getInt("min");
                if(i == 3) {
                    break;
                }
            }
        } catch (JSONException e) {
            ;
        }

        return minvalues;
    }

    public double getLongitude() {
        return Double.parseDouble(this.longitude);
    }

    public int getId() {
        return this.id;
    }

    /**
     * The flag does not change the result; the full name is always returned.
     */
    public String getDisplayName(boolean IsShortName) {
        return this.name;
    }

    public boolean hasOnlineOrderingSupport() {
        return this.onlineOrderingSupport == 1;
    }

    public boolean hasTableBooking() {
        return this.hasTableBooking == 1;
    }

    public boolean showTableBooking() {
        return this.showTableBooking == 1;
    }

    public boolean useNumericCft() {
        return this.useNumericCft == 1;
    }

    public boolean hasNewAdFormat() {
        return this.hasNewAdFormat == 1;
    }

    public boolean hasTableFinder() {
        return this.hasTableFinder == 1;
    }

    public boolean isTableFinderEnabled() {
        // Reads the same has_table_finder flag as hasTableFinder.
        return hasTableFinder();
    }

    /** Whether the city has collections. */
    public boolean isEnabled() {
        return this.hasCollections == 1;
    }

    public String getAddButtonOrderText() {
        return this.addButtonOrderText;
    }
}
