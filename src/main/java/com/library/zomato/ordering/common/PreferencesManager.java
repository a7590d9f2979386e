/*
 * Names the storage keys the ordering library uses, as string constants on a subclass of
 * SharedPrefs. It holds no state or logic of its own.
 */
package com.library.zomato.ordering.common;

import com.zomato.util.SharedPrefs;

public class PreferencesManager extends SharedPrefs {
    /**
     * Each value is the literal key text in storage. Changing one stops reads from finding values
     * already saved under the old text.
     */
    public static final String LOCALITY  = "locality";
    public static final String LOCATION = "location";
    public static final String CURRENT_CITY = "current_city";
    public static final String CITY_ID = "city_id";
    public static final String COUNRTY_COUNT = "country_count";
    public static final String DELIVERY_LOCALITY = "delivery_locality";
    public static final String DELIVERY_LOCATION = "delivery_location";
    public static final String ACCESS_UUID = "access_uuid";
    /**
     * Unlike most keys here this one is upper case, so lookups must use this exact spelling.
     */
    public static final String APP_FIRST_RUN = "APP_FIRST_RUN";
    public static final String JUMBO_START_TIME  ="jumbo_start_time";
    public static final String POPUP_IDS = "popup_ids";
    public static final String MAKE_ORDER_CALL_INITIATED_TIMESTAMP = "initiated_order_make_call_timestamp";
    public static final String TOTAL_ORDERS_VALUE_DISPLAY = "total_orders_value_display";
    public static final String TOTAL_ORDERS_COUNT = "total_orders_count";
    public static final String AD_ID = "ad_id";
    public static final String CLEVERTAP_IDENTIFIER = "CLEVERTAP_IDENTIFIER";
    /**
     * The key text matches the name of the CommonLib.isPreCrystal flag and is camelCase, not
     * snake_case.
     */
    public static final String IS_PRE_CRYSTAL = "isPreCrystal";
    public static final String NETWORK_LOG_LEVEL =  "NETWORK_LOG_LEVEL";
}
