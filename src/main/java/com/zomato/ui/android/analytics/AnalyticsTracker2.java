/*
 * Builds property maps for analytics events and sends them either to AnalyticsHelper or to a
 * CleverTap instance. Restaurant properties are built in layers: identity, then basic info, then
 * details (cuisines, cost, locality), then the chain id. Each layer starts from the map returned
 * by the layer below it and adds keys to it. trackEvent adds the device properties to the caller's
 * map before forwarding it. The CleverTap instance and the application context are kept in static
 * fields. init has to run first, because every push method recreates a missing instance from that
 * stored context, and it drops the call silently when no instance can be had.
 */
package com.zomato.ui.android.analytics;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.clevertap.android.sdk.CleverTapAPI;
import com.zomato.analytics.AnalyticsHelper;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.AppResources;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AnalyticsTracker2 {

    private static CleverTapAPI cleverTap;
    private static Context appContext;

    /**
     * The caller's map is changed in place. Device keys such as "Platform", "OS" and "DayofWeek"
     * are put into it, replacing any values the caller set under the same names, before it is
     * forwarded.
     */
    public static void trackEvent(String eventName, HashMap<String, Object> properties) {
        properties.putAll(getDeviceProperties());
        AnalyticsHelper.getInstance().trackEvent(eventName, properties);
    }

    public static void recordEvent(String eventName, HashMap<String, Object> properties) {
    }

    /**
     * Must be called before any push method. The context stored here is the one that
     * ensureCleverTap uses later to retry creating the instance.
     */
    public static void init(Context context)
    {
        appContext = context;
        cleverTap = createCleverTap(context);

    }

    /**
     * Returns null when CleverTap is not configured, so callers must treat the instance as
     * optional.
     */
    private static CleverTapAPI createCleverTap(Context context) {
        return CleverTapAPI.getDefaultInstance(context);
    }

    /**
     * When ensureCleverTap cannot obtain an instance, the event is dropped without an error or a
     * log entry.
     */
    public static void pushCleverTapEvent(String eventName, HashMap<String, Object> properties)
    {
        if(ensureCleverTap())
        {
            cleverTap.pushEvent(eventName, properties);
        }
    }
    public static void pushProfile(HashMap <String, Object> profile) {

        if(ensureCleverTap())
            cleverTap.pushProfile(profile);
    }

    /**
     * The charged event is sent with a new, empty items list, so it carries only the top-level
     * properties.
     */
    public static void pushChargedEvent(HashMap<String, Object> properties) {
        if(ensureCleverTap())
            cleverTap.pushChargedEvent(properties, new ArrayList<HashMap<String, Object>>());
    }

    /**
     * Passes the token and the flag to CleverTap's FCM registration call, gated like the other
     * push methods.
     */
    public static void setPushEnabled(String token, boolean enabled) {
        if(ensureCleverTap())
            cleverTap.pushFcmRegistrationId(token, enabled);

    }

    /**
     * Tries createCleverTap again on every call for as long as the field is null, so an instance
     * that becomes available after init is still picked up. It returns whether an instance exists
     * after that attempt.
     */
    private static boolean ensureCleverTap() {
        if(cleverTap == null)
            cleverTap = createCleverTap(appContext);

        return cleverTap != null;
    }

    /**
     * The keys are built in layers: identity, basic info, details, then "ChainID". Every layer
     * adds different key names, so putAll here adds keys and overwrites none.
     */
    public static HashMap<String, Object> getRestaurantProperties(Restaurant2 restaurant) {
        HashMap<String, Object> properties = getRestaurantDetails(restaurant);
        properties.putAll(getChainProperties(restaurant));

        return properties;
    }
    public static HashMap<String, Object> getRestaurantDetails(Restaurant2 restaurant) {
        HashMap<String, Object> properties = getRestaurantBasicInfo(restaurant);
        properties.putAll(getCuisineProperties(restaurant));
        // The cost is formatted by formatCurrency. For example, currency "$", cft 12.5 and no
        // suffix gives "$12.50".
        properties.put("RestaurantCFT", formatCurrency(restaurant.getCurrency(), restaurant.getCft(), restaurant.isCurrencySuffix()));
        properties.put("RestaurantSubzone", restaurant.getLocality());

        return properties;
    }

    @NonNull
    public static HashMap<String, Object> getRestaurantBasicInfo(Restaurant2 restaurant) {
        HashMap<String, Object> properties = getRestaurantIdentity(restaurant);

        // CityID is added only when it is positive. A zero or negative id leaves the key absent
        // instead of sending 0.
        if (restaurant.getCityId() > 0) {
            properties.put("CityID", restaurant.getCityId());
        }

        // The rating is added only when the rating object exists and its text is not blank.
        if (restaurant.getUserRating() != null && !TextUtils2.isNullOrBlank(restaurant.getUserRating().getRatingText())) {
            properties.put("RestaurantRating", restaurant.getUserRating().getRatingText());
        }
        return properties;
    }

    @NonNull
    public static HashMap<String, Object> getRestaurantIdentity(Restaurant2 restaurant) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("RestaurantName", restaurant.getName());
        properties.put("RestaurantID", restaurant.getId());
        properties.put("City", restaurant.getCity());

        // CountryID follows the same rule as CityID: the key is absent unless the id is positive.
        if (restaurant.getCountryID() > 0) {
            properties.put("CountryID", restaurant.getCountryID());
        }
        return properties;
    }

    @NonNull
    public static HashMap<String, Object> getChainProperties(Restaurant2 restaurant) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("ChainID", restaurant.getChainID());

        return properties;
    }

    /**
     * Splits on bare commas without trimming. "Pizza, Italian" gives "Pizza" and " Italian", with
     * a leading space. Entries after the third are ignored. A null or blank cuisine string yields
     * an empty map.
     */
    public static HashMap<String, Object> getCuisineProperties(Restaurant2 restaurant) {

        HashMap<String, Object> properties = new HashMap<>();

        //Cuisine
        if (!TextUtils2.isNullOrBlank(restaurant.getCuisines())) {
            String[] cuisines = restaurant.getCuisines().split(",");
            if (cuisines.length > 0) properties.put("PrimaryCuisine", cuisines[0]);
            if (cuisines.length > 1) properties.put("SecondaryCuisine", cuisines[1]);
            if (cuisines.length > 2) properties.put("TertiaryCuisine", cuisines[2]);
        }

        return properties;
    }

    public static HashMap<String, Object> getDeviceProperties() {

        HashMap<String, Object> properties = new HashMap<>();
        String deviceModel = "";
        try {
            // Each of manufacturer, brand and model is URL-encoded, so spaces inside a part become
            // "+", and the parts are then joined with plain spaces. If encoding throws, the model
            // stays "".
            deviceModel = URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8") + " " + URLEncoder.encode(android.os.Build.BRAND, "UTF-8") + " " + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The platform comes from a boolean resource: "Tablet" when it is true, otherwise
        // "Mobile".
        String platform = ResourceUtils.getBoolean2(AppResources.BoolIds.isTablet) ? "Tablet" : "Mobile";

        properties.put("DeviceModel", deviceModel);
        properties.put("Platform", platform);
        properties.put("Medium", "App");
        properties.put("OS", "Android");
        properties.put("OSVersion", android.os.Build.VERSION.RELEASE);
        // The "Application" key carries AnalyticsHelper's session id.
        properties.put("Application", AnalyticsHelper.getInstance().getSessionId());

        // The "EEEE" pattern gives the full weekday name in the default locale, for example
        // "Monday" on an English device.
        SimpleDateFormat fullDate = new SimpleDateFormat("EEEE");

        String day = fullDate.format(Calendar.getInstance().getTime());

        properties.put("DayofWeek", day);

        return properties;
    }

    public static void trackUIClick(Context context, String pagename, String button) {

        HashMap<String, Object> properties = new HashMap<>();

        if (!TextUtils2.isNullOrBlank(pagename))
            properties.put("Page", pagename);
        if (!TextUtils2.isNullOrBlank(button))
            properties.put("Button", button);

        recordEvent("UIClicks", properties);
    }

    /**
     * Formats the price to two decimals in the default locale and puts the currency symbol before
     * it, or after it when hasSuffix is true. For example, (null, 250.0, false) gives the default
     * symbol followed by "250.00". The catch path rounds to two places by hand: 3.456 × 100 =
     * 345.6, rounded to 346, divided by 100 gives "3.46".
     */
    public static String formatCurrency(String currency, Double pricerange, boolean hasSuffix) {
        String finalStr;
        try {
            finalStr = String.format(Locale.getDefault(), "%.2f", pricerange);
        } catch (Exception e) {
            pricerange = Double.valueOf(pricerange) * 100;  // move the decimal 2 places
            pricerange = Double.valueOf(Math.round(pricerange));

            finalStr = "" + (pricerange / 100);  // redo the decimal
        }

        // A null or blank currency is replaced by a fixed default symbol, so the result always has
        // a symbol.
        if (currency == null || currency.trim().length() < 1) {
            currency = "₹";
        }

        if (hasSuffix) {
            finalStr = finalStr + currency;
        } else {
            finalStr = currency + finalStr;
        }

        return finalStr;
    }

    /**
     * Every value is stored as its String.valueOf text, so numbers become strings and a null value
     * becomes "null".
     */
    public static Bundle toBundle(HashMap<String, Object> properties) {

        Bundle bundle = new Bundle();

        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }

        return bundle;
    }
}
