/*
 * Caches parsed network responses in a local store keyed by URL, with a type tag that chooses how
 * a response body is parsed and how stored bytes are read back. fetchhttp returns the body stream
 * of a 200 response, parse turns it into an object through OrderGsonParser, and Serialize_Object
 * turns that object into bytes saved as an entry with a TTL and write time through the shared
 * static helper. Deserialize_Object restores an entry by the same tag. Request reads the cache
 * first, requestHttpThenCache goes to the network first, RequestFromCache reads only the cache and
 * RequestHttp only the network. Initialize must run before any method that touches helper, because
 * helper is null until then.
 */
package com.library.zomato.ordering.api;

import android.content.Context;

import okhttp3.Request;
import okhttp3.Response;

import com.library.zomato.ordering.data.ExpressMealsResponse;
import com.library.zomato.ordering.data.LoyaltyRestaurantsList;
import com.library.zomato.ordering.data.OrderPrerequisites;
import com.library.zomato.ordering.data.ReferralPromoAppliedResponse;
import com.library.zomato.ordering.data.RestaurantSuggestionResponse;
import com.library.zomato.ordering.data.SavedCart;
import com.library.zomato.ordering.data.User;
import com.library.zomato.ordering.data.VendorLocationResponse;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.data.ZNotificationCollection;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.library.zomato.ordering.db.ResponseCacheManager;
import com.library.zomato.ordering.db.SexyResponseQuery;
import com.library.zomato.ordering.order.placedorderflow.models.RefundPaymentResponse;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.common.TouchChangeListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RequestWrapper {
    /**
     * Shared by every cache method in this class and null until Initialize runs, so calling
     * get_count, Request, Update and the other cache methods earlier throws a NullPointerException
     * (Request catches and logs it and returns null). Each call to Initialize replaces the
     * manager.
     */
    public static ResponseCacheManager helper;

    /**
     * TTL values are in seconds: the expiry checks multiply the stored TTL by 1000 and compare it
     * with System.currentTimeMillis(). For example, 86400 seconds is 24 hours, so an entry written
     * at time T with this TTL counts as fresh until T plus 86,400,000 ms.
     */
    public final static int TEMP = 86400;
    public final static int ONE_HOUR = 3600;
    public final static int THREE_HOURS = 10800;
    /**
     * Passed as the fifth constructor argument of every SexyResponseQuery that this class writes.
     */
    public final static int FAV = -1;

    /**
     * Type tags passed to parse, Deserialize_Object and Update and stored with each entry. Both
     * methods match them with equalsIgnoreCase, except the APP_START branch of parse. A tag with
     * no branch in parse returns null from parse, and a tag with no branch in Deserialize_Object
     * returns null from it as well.
     */
    public final static String COLLECTION_DETAILS = "COLLECTION_DETAILS";

    public final static String LOYALTY_RESTAURANTS = "LOYALTY_RESTAURANTS";
    public final static String FILTERED_REVIEWS = "filtered reviews";
    public final static String USER_ACTIVITY = "user_activity";
    public final static String UPLOADED_PHOTOS = "UPLOADED_PHOTOS";
    public final static String FOLLOWING = "follows";
    public final static String FILTERED_REVIEWS_RESPONSE = "filtered_reviews_response";
    public final static String NEWSFEED = "feed";
    public final static String USERDETAILSMALL = "UserDetailSmall";
    public final static String USER_GEOFENCE = "UserGeofence";
    public final static String FEATUREDREVIEWS = "FEATUREDREVIEWS";
    public final static String TAGGED_USERS = "taggedUsers";
    public final static String TAGS = "tags";
    public final static String NOTIFICATION_PREFERENCES = "NOTIFICATIONSETTINGS";
    public final static String GET_PAYMENT_METHODS = "GET_PAYMENT_METHODS";
    public final static String EXPERT_REVIEW_RESPONSE = "expert_review_response";
    public final static String RECOMMENDATIONS = "recommendations";
    public final static String EXPERT_SUBZONE = "EXPERT_SUBZONE";
    public final static String DELIVERY_INFO = "DELIVERY_INFO";
    public final static String PAYMENT_REFUND = "PAYMENT_REFUND";
    public final static String WISHLIST = "wishlist";
    public final static String USER_CARDS_LIST = "user_cards_list";

    public final static String RESTAURANTLIST = "ArrayList";
    public final static String QUERYRESTAURANTLIST = "QueryArrayList";
    public final static String CITYARRAYLIST = "CITYARRAY";
    public final static String CITYDETAILLIST = "CITYDETAIL";
    public final static String CITYHASHLIST = "CITYHASH";
    public final static String CITYZONEDETAIL = "ZoneDetailsCity";
    public final static String CITYSUBZONEDETAIL = "SubZoneDetailsCity";
    public final static String SPECIALS = "Specials";
    public final static String HOTRESTAURANTLIST = "HotArrayList";
    public final static String USERACTIONRESTAURANTLIST = "UserActionList";
    public final static String USER_STATISTICS = "UserStats";
    public final static String USER = "UserData";
    public final static String FOLLOWERS = "followedBy";
    public final static String FAVOURITES = "favourites";
    public final static String REVIEWS = "reviews";
    public final static String TOPFOODIES = "TopFoodies";
    public final static String NOTIFICATIONS = "notifications";
    public final static String TOPREST = "TopRestaurants";
    public final static String TABLE_BOOKING_LIST = "TABLE_BOOKING_LIST";
    public final static String UPDATEREST = "UpdateList";
    public final static String TEST = "TestObject";
    public final static String SUGGESTEDUSERS = "SUGGESTEDUSERS";
    public final static String ACTIVITIES = "activities";

    public final static String APP_START = "APP_START";
    public final static String TABS_COLLECTION_ORDERING = "TABS_COLLECTION_ORDERING";
    public final static String ACTIVE_TABS_COLLECTION = "ACTIVE_TABS_COLLECTION";
    public final static String ORDER_PREREQUISITES = "ORDER_PREREQUISITES";
    public final static String TAB_INFO = "TAB_INFO";
    public final static String REFERRAL_APPLY_PROMO = "referral_apply_promo";
    public final static String BANKS_LIST = "BANKS_LIST";
    public final static String SAVED_CART = "SAVED_CART";
    public final static String RECENTLY_VIEWED_RESTAURANTS = "RECENTLY_VIEWED_RESTAURANTS";

    public final static String FILTER_CATEGORY = "FILTER_CATEGORY";
    public final static String PROMOTIONS = "PROMOTIONS";
    public final static String COLLECTIONS = "COLLECTIONS";
    public final static String APP_CONFIG = "app_config";
    public final static String CHECK_CALL_VERIFICATION = "check_call_verification";
    public final static String KONOTOR_CHAT_SETTINGS = "konotor_chat_settings";

    public final static String CHECKIN_DETAILS = "CHECKIN_DETAILS";
    public final static String CHECKIN_SUGGESTIONS = "CHECKIN_SUGGESTIONS";
    public final static String REVIEW_SUGGESTIONS = "REVIEW_SUGGESTIONS";
    public final static String ORDERING_SUGGESTIONS = "ORDERING_SUGGESTIONS";
    public final static String SEARCH_LOCATION_SUGGESTIONS = "SEARCH_LOCATION_SUGGESTIONS";
    public final static String SEARCH_VENDOR_LOCATION_SUGGESTIONS = "SEARCH_VENDOR_LOCATION_SUGGESTIONS";
    public final static String EXPRESS_MEALS = "EXPRESS_MEALS";
    public final static String ORDERING_TAB_STATUS = "ordering_tab_status";
    public final static String ORDERING_NOTIFICATIONS = "ORDERING_NOTIFICATIONS";

    public final static String GMS_PATH = "get_route";


    public static long get_count() {

        return helper.getCount();
    }

    public static boolean clear_cache() {
        return helper.clearQueries();
    }

    /**
     * Returns the write time stored with the entry for this URL, in milliseconds as set by
     * System.currentTimeMillis() in the write paths, or 0 when the URL has no entry.
     */
    public static long get_timestamp(String url) {

        SexyResponseQuery query = helper.getQuery(url);
        if (query == null) {
            return 0;
        } else {
            return query.getTimestamp();
        }

    }

    /**
     * Must run before any cache method, because each of them dereferences helper.
     */
    public static void Initialize(Context context) {
        helper = new ResponseCacheManager(context);
    }

    /**
     * The object graph must be java.io.Serializable, or writeObject throws
     * NotSerializableException, which is an IOException. A null argument is written as a null
     * reference, so Request can store null results.
     */
    public static byte[] Serialize_Object(Object object) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        ObjectOutputStream oos = new ObjectOutputStream(bos);

        oos.writeObject(object);
        oos.close();

        return bos.toByteArray();
    }

    /**
     * True when result serializes the same as a new instance of its class. That is the empty
     * placeholder parse returns for a type with a default when the response cannot be parsed.
     */
    private static boolean isPlaceholder(Object result) {
        try {
            // Serializes both the result and a fresh instance from the class's no-argument
            // constructor and compares the bytes. For example, an empty ArrayList matches new
            // ArrayList() and counts as a placeholder, while a list with one element does not. A
            // Boolean result gives false, because Boolean has no no-argument constructor and
            // newInstance throws. A class that cannot be serialized also gives false.
            return Arrays.equals(Serialize_Object(result), Serialize_Object(result.getClass().newInstance()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reverses Serialize_Object, with a branch for each known tag. Most branches read one object
     * and cast it to the type that branch expects, so a stored object of another class throws
     * ClassCastException, which Request catches and logs. Tags with no branch here return null,
     * after the stream is closed.
     */
    public static Object Deserialize_Object(byte[] Serialized_Object, String type) throws IOException, ClassNotFoundException {
        Object object = null;
        // Building the stream reads the serialization header at once, so bytes that are not a Java
        // serialization stream throw here, before any branch runs.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Serialized_Object));

        if (type.equalsIgnoreCase(APP_START)) {
            object = (TouchChangeListener) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(USER_ACTIVITY)) {
            object = ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(NEWSFEED)) {
            object = ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(TAGS)) {
            object = ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(SEARCH_LOCATION_SUGGESTIONS)) {
            object = ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(USER)) {
            object = (User) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(FAVOURITES) || type.equalsIgnoreCase(FOLLOWERS) || type.equalsIgnoreCase(FOLLOWING) || type.equalsIgnoreCase(WISHLIST)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(TOPREST)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(USERACTIONRESTAURANTLIST)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(NOTIFICATIONS)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(SUGGESTEDUSERS)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(PROMOTIONS)) {
            object = (String) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(COLLECTIONS)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(RECENTLY_VIEWED_RESTAURANTS)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(REVIEW_SUGGESTIONS)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(CHECKIN_SUGGESTIONS)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(ORDERING_SUGGESTIONS)) {
            object = (RestaurantSuggestionResponse) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(CHECKIN_DETAILS)) {
            // cached check-in details are not restored
        } else if (type.equalsIgnoreCase(DELIVERY_INFO)) {
            object = (ZMenuInfo) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(TAB_INFO)) {
            object = (ZTab) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(PAYMENT_REFUND)) {
            // For this tag only, a read failure is caught and logged here and does not propagate.
            // The method then returns the empty RefundPaymentResponse made before the read.
            object = new RefundPaymentResponse();
            try {
                object = (RefundPaymentResponse) ois.readObject();
            } catch (Exception ex) {
                CrashReporter.logException(ex);
            } finally {
                if (ois != null) {
                    ois.close();
                }
            }
        } else if (type.equalsIgnoreCase(ACTIVE_TABS_COLLECTION)) {
            object = (ZTabsCollection) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(ORDER_PREREQUISITES)) {
            object = (OrderPrerequisites) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(BANKS_LIST)) {
            object = (ArrayList) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(LOYALTY_RESTAURANTS)) {
            object = ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(EXPRESS_MEALS)) {
            object = ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(FILTER_CATEGORY)) {
            object = (HashMap) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(SAVED_CART)) {
            object = (SavedCart) ois.readObject();
            ois.close();
        } else if (type.equalsIgnoreCase(ORDERING_NOTIFICATIONS)) {
            object = (ZNotificationCollection) ois.readObject();
            ois.close();
        } else if (type.equals("")) {
            object = ois.readObject();
            ois.close();
        } else {
            ois.close();
        }

        return object;
    }

    /**
     * Maps a type tag to its OrderGsonParser method. Most branches first set object to a new empty
     * instance of the expected type, so when the parser throws, that empty instance is returned.
     * If the parser itself returns null, null is returned. The write paths detect these empty
     * instances with isPlaceholder. Parser exceptions are logged to CrashReporter and never
     * propagate.
     */
    public static Object parse(InputStream inputstream, String type) {
        Object object = null;
        // This branch compares references, not text, so it matches only when the caller passes the
        // APP_START constant itself. Any other string with the same letters falls through to the
        // later branches. Because no later branch handles that text, it ends in the final else,
        // which closes the stream and returns null.
        if (type
                == APP_START) {
            object = new TouchChangeListener();
            try {
                object = OrderGsonParser.parseAppStartResponse(inputstream);
            } catch (Throwable throwable) {
                CrashReporter.logException(throwable);
            }
        } else if (type
                .equalsIgnoreCase("UserData")) {
            try {
                object = OrderGsonParser.parseUser(inputstream);
            } catch (Throwable throwable1) {
                CrashReporter.logException(throwable1);
            }
        } else if (type.
                equalsIgnoreCase(SEARCH_LOCATION_SUGGESTIONS)) {
            try {
                object = OrderGsonParser.parseLocationSuggestions(inputstream);
            } catch (Throwable throwable) {
                CrashReporter.logException(throwable);
            }
        } else if (type.
                equalsIgnoreCase(ORDERING_SUGGESTIONS)) {
            // A parse failure here logs a custom event before the exception, and the method
            // returns this empty response.
            RestaurantSuggestionResponse restaurantSuggestionResponse = new RestaurantSuggestionResponse();
            object = restaurantSuggestionResponse;
            try {
                object = OrderGsonParser.parseRestaurantSuggestionResponse(inputstream);

            } catch (Throwable throwable4) {
                CrashReporter.logCustomEvent("O2 Search Response Parse Failed");
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(DELIVERY_INFO)) {
            ZMenuInfo zMenuInfo = new ZMenuInfo();
            object = zMenuInfo;
            try {
                object = OrderGsonParser.parseMenuInfo(inputstream);

            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(TAB_INFO)) {
            ZTab zTab = new ZTab();
            object = zTab;
            try {
                object = OrderGsonParser.parseTab(inputstream);

            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(REFERRAL_APPLY_PROMO)) {
            ReferralPromoAppliedResponse referralPromoAppliedResponse = new ReferralPromoAppliedResponse();
            object = referralPromoAppliedResponse;
            try {
                object = OrderGsonParser.parseReferralPromoResponse(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(ACTIVE_TABS_COLLECTION)) {
            ZTabsCollection zTabsCollection = new ZTabsCollection();
            object = zTabsCollection;
            try {
                object = OrderGsonParser.parseActiveTabCollection(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(TABS_COLLECTION_ORDERING)) {
            ZTabsCollection zTabsCollection = new ZTabsCollection();
            object = zTabsCollection;
            try {
                object = OrderGsonParser.parseTabsCollection(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(ORDER_PREREQUISITES)) {
            OrderPrerequisites zTabsCollection = new OrderPrerequisites();
            object = zTabsCollection;
            try {
                object = OrderGsonParser.parseOrderPrerequisites(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                        equalsIgnoreCase(ORDERING_TAB_STATUS)) {
            try {
                object = OrderGsonParser.parseOrderTabPollingResponse(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(APP_CONFIG)) {
            try {
                object = OrderGsonParser.parseAppConfig(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(KONOTOR_CHAT_SETTINGS)) {
            try {
                object = OrderGsonParser.parseKonotorChatSettings(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(FILTER_CATEGORY)) {
            HashMap hashMap = new HashMap();
            object = hashMap;
            try {
                object = OrderGsonParser.searchFilter(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }

        } else if (type.
                equalsIgnoreCase(SEARCH_VENDOR_LOCATION_SUGGESTIONS)) {
            VendorLocationResponse locationResponse = new VendorLocationResponse();
            object = locationResponse;
            try {
                object = OrderGsonParser.getLocation(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(LOYALTY_RESTAURANTS)) {
            LoyaltyRestaurantsList locationResponse = new LoyaltyRestaurantsList();
            object = locationResponse;
            try {
                object = OrderGsonParser.parseLoyaltyRestaurants(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(EXPRESS_MEALS)) {
            ExpressMealsResponse expressMealsResponse = new ExpressMealsResponse();
            object = expressMealsResponse;
            try {
                object = OrderGsonParser.parseExpressMealsResponse(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(CHECK_CALL_VERIFICATION)) {
            // The fallback is Boolean false, which is not a placeholder by isPlaceholder's test,
            // so Request caches it like a successful parse.
            object = false;
            try {
                object = OrderGsonParser.parseCheckCallVerificationResponse(inputstream);
            } catch (Exception throwable4) {
                CrashReporter.logException(throwable4);
            }
        } else if (type.
                equalsIgnoreCase(PAYMENT_REFUND)) {
            RefundPaymentResponse refundPaymentResponse = new RefundPaymentResponse();
            object = refundPaymentResponse;
            try {
                object = OrderGsonParser.parseRefundPaymentResponseModel(inputstream);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        } else if (type.equalsIgnoreCase(ORDERING_NOTIFICATIONS)) {
            ZNotificationCollection zNotificationCollection = new ZNotificationCollection();
            object = zNotificationCollection;
            try {
                object = OrderGsonParser.parse_OrderNotifications(inputstream);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            // This is the only branch that closes the stream after parsing; an IOException on
            // close is printed, not reported.
            try {
                if (inputstream != null) inputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A tag with no branch, for example FAVOURITES, closes the stream and returns null. If
            // the stream is null, close throws a NullPointerException, which is caught and logged
            // here. Cached objects for such tags can be written only through Update, since Request
            // deletes the null it stores.
            try {
                inputstream.close();
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        return object;
    }

    /**
     * Returns the response body stream only for status 200. Any other code, for example 304 or
     * 500, is logged with the URL and gives null, as does any exception from building or running
     * the request. Callers must therefore handle a null stream.
     */
    public static InputStream fetchhttp(String url) {
        try {
            Request.Builder builder = new Request.Builder().url(url);

            ZUtil.ZLog("RW url", url + ".");

            Request.Builder requestBuilder = ApiClient.setupRequestBuilder(builder);
            long startTime = System.currentTimeMillis();
            Response response = ApiClient.execute(requestBuilder.build());
            ZUtil.ZLog("fetchhttp(); Response Time: ", (System.currentTimeMillis() - startTime));
            int code = response.code();

            // Only exactly 200 counts as success; other 2xx codes such as 204 also return null.
            if (code == 200) {
                return NetworkUtils.getResponseStream(response);
            }

            ZUtil.ZLog("fetchhttp(); Response Code: ", code + "-------" + url);
        } catch (Exception e) {
            ZUtil.ZLog("Error fetching http url", e.toString());
            CrashReporter.logException(e);
        }
        return null;
    }

    /**
     * Same flow as fetchhttp but runs the request through ApiClient.executeSimple. It catches
     * Throwable rather than Exception, so Errors are logged and turned into null as well.
     */
    public static InputStream fetchSimpleHttp(String url) {
        try {
            Request.Builder builder = new Request.Builder().url(url);

            ZUtil.ZLog("RW url", url + ".");

            Request.Builder requestBuilder = ApiClient.setupRequestBuilder(builder);
            long startTime = System.currentTimeMillis();
            Response response = ApiClient.executeSimple(requestBuilder.build());
            ZUtil.ZLog("fetchhttp(); Response Time: ", (System.currentTimeMillis() - startTime));
            int code = response.code();

            if (code == 200) {
                return NetworkUtils.getResponseStream(response);
            }

            ZUtil.ZLog("fetchhttp(); Response Code: ", code + "-------" + url);
        } catch (Throwable e) {
            ZUtil.ZLog("Error fetching http url", e.toString());
            CrashReporter.logException(e);
        }
        return null;
    }

    /**
     * True when an entry exists for the URL, whatever its age; expiry is not checked here.
     */
    public static boolean presentInCache(String url) {
        SexyResponseQuery sexyResponseQuery = helper.getQuery(url);
        return (sexyResponseQuery != null);
    }

    /**
     * Cache-first read. A hit is returned without checking its age, so an expired entry is still
     * served here. A miss fetches, parses and stores the result with the given ttl. When the
     * stored bytes cannot be read back (IOException), the URL is fetched again and the stored
     * entry is replaced. Every exception is logged, and null is returned when nothing could be
     * produced.
     */
    public static Object Request(String url, String type, int ttl) {
        Object result = null;
        long cur_time = 0;
        SexyResponseQuery query = helper.getQuery(url);
        try {

            if (query == null) {
                ZUtil.ZLog("RequestWrapper", "Query Null");
                // If the fetch fails, nothing is parsed or cached and the method returns null.
                InputStream response = fetchhttp(url);
                if (response != null) {
                    cur_time = System.currentTimeMillis();
                    // The write time is taken before parsing, so the TTL is counted from the
                    // moment the response arrived.
                    result = RequestWrapper.parse(response, type);
                    try {

                        byte[] toSave = RequestWrapper.Serialize_Object(result);
                        SexyResponseQuery new_query = new SexyResponseQuery(url, type, ttl, cur_time, FAV, toSave);
                        helper.addQuery(new_query);
                        // The entry is written first and then deleted when parsing gave null or the
                        // type's empty placeholder. This way, a failed parse leaves no cache row
                        // behind.
                        if (result == null || isPlaceholder(result)) {
                            ZUtil.ZLog("RequestWrapper", "Parsed Obj null");
                            helper.deleteQuery(url);
                        }
                    } catch (IOException e) {
                        ZUtil.ZLog("Error", "Serialization Error");
                        CrashReporter.logException(e);
                    } catch (OutOfMemoryError e) {
                        CrashReporter.logException(e);
                    }
                }

            } else {
                ZUtil.ZLog("RequestWrapper", "Query Not Null");
                // A hit never contacts the network unless deserialization throws an IOException.
                // ClassNotFoundException and other exceptions, such as a ClassCastException from a
                // mismatched tag, return null and leave the entry in place.
                byte[] object = query.getObject();

                try {
                    result = RequestWrapper.Deserialize_Object(object, type);

                } catch (IOException e) {
                    CrashReporter.logException(e);
                    ZUtil.ZLog("Error", "Deserialization Error IO 2");
                    // The stream may be null if this fetch fails. It is still passed to parse, and
                    // the result of that is stored like any other.
                    InputStream response = fetchhttp(url);
                    cur_time = System.currentTimeMillis();
                    // parse returns null or a placeholder object when parsing fails. A null is
                    // still cached here; a placeholder is deleted again, as on a miss.
                    Object fetched = RequestWrapper.parse(response, type);
                    try {

                        byte[] toSave = RequestWrapper.Serialize_Object(fetched);
                        SexyResponseQuery new_query = new SexyResponseQuery(url, type, ttl, cur_time, FAV, toSave);
                        helper.addQuery(new_query);
                        if (fetched != null && isPlaceholder(fetched)) {
                            helper.deleteQuery(url);
                        }
                        return fetched;
                    } catch (IOException e2) {
                        CrashReporter.logException(e2);
                        ZUtil.ZLog("Error", "Serialization Error");
                        // Here result is still null, because Deserialize_Object threw before
                        // assigning it. So a serialization failure after the fetch returns null,
                        // not the fetched object.
                        return result;
                    } catch (OutOfMemoryError e2) {
                        CrashReporter.logException(e2);
                        return result;
                    } catch (Exception e2) {
                        CrashReporter.logException(e2);
                        return fetched;
                    }
                } catch (ClassNotFoundException e) {
                    CrashReporter.logException(e);
                    return result;
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    return result;
                }
                // This applies only while the entry is still within its TTL. For example, with ttl
                // 3600 and write time T, a null read at T plus 10 minutes deletes the entry, while
                // a null read at T plus 2 hours leaves it. A ttl of -1 never enters this branch.
                if ((query.getTtl() != -1) && ((System.currentTimeMillis()) < query.getTimestamp() + (query.getTtl() * 1000L))) {
                    if (result == null) {
                        helper.deleteQuery(url);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return result;
    }


    /**
     * Cache-only read that never fetches. Expiry is judged by the TTL stored with the entry. Read
     * failures are logged, return null and keep the entry.
     */
    public static Object RequestFromCache(String url, String type, int ttl) {
        Object result = null;

        SexyResponseQuery query = helper.getQuery(url);

        if (query != null) {
            byte[] object = query.getObject();
            try {
                result = Deserialize_Object(object, type);

            } catch (IOException e1) {
                CrashReporter.logException(e1);
                return result;
            } catch (ClassNotFoundException e1) {
                CrashReporter.logException(e1);
                return result;
            }


            // A TTL of -1 means the entry never expires. Otherwise an expired entry is still
            // returned this time and deleted afterwards, so the next call comes back empty. This
            // check compares milliseconds with the stored timestamp plus the TTL scaled by 1000.
            if (query.getTtl() != -1) {
                if (System.currentTimeMillis() >= query.getTimestamp() + (query.getTtl() * 1000L)) {
                    helper.deleteQuery(url);
                }
            }
        }
        return result;
    }

    /**
     * Network-only: the cache is neither read nor written, and the ttl argument plays no part.
     */
    public static Object RequestHttp(String url, String type, int ttl) {

        Object result = null;

        InputStream response = fetchhttp(url);
        // A failed fetch passes a null stream to parse. Most tags then return null or the type's
        // placeholder, depending on how the matching parser handles null.
        result = RequestWrapper.parse(response, type);


        return result;
    }

    /**
     * Writes the object as the entry for the URL, replacing an existing entry or adding a new one.
     * The write time is reset to now in both cases, so the TTL starts again. For example, updating
     * an entry that was 50 minutes old with ttl 3600 gives it a full hour again. Failures are
     * logged and the existing entry is left as it was.
     */
    public static void Update(String url, Object result, String type, int ttl) {
        SexyResponseQuery query = helper.getQuery(url);

        // The branch exists only to choose between updateQuery and addQuery on the manager; both
        // build the same entry.
        if (query != null) {

            try {
                byte[] object = Serialize_Object(result);
                long cur_time = System.currentTimeMillis();
                SexyResponseQuery updated = new SexyResponseQuery(url, type, ttl, cur_time, FAV, object);
                helper.updateQuery(updated);
            } catch (Exception e) {
                CrashReporter.logException(e);
                ZUtil.ZLog("Error", "Serialization Error");
            } catch (OutOfMemoryError e) {
                CrashReporter.logException(e);
            }
        } else {
            try {
                byte[] object = Serialize_Object(result);
                long cur_time = System.currentTimeMillis();
                SexyResponseQuery updated = new SexyResponseQuery(url, type, ttl, cur_time, FAV, object);
                helper.addQuery(updated);
            } catch (Exception e) {
                CrashReporter.logException(e);
                ZUtil.ZLog("Error", "Serialization Error");
            } catch (OutOfMemoryError e) {
                CrashReporter.logException(e);
            }
        }
    }


    /**
     * Catches Errors as well as Exceptions, so a failing store never crashes the caller; removing
     * an absent URL is passed to deleteQuery as is.
     */
    public static void RemoveFromCache(String url) {
        try {
            helper.deleteQuery(url);
        } catch (Exception | Error e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Network first. A non-null parse is written to the cache, replacing any existing entry. When
     * the fetch or parse gives null or the type's empty placeholder, it falls back to Request.
     * Request returns the cached copy, or tries the network again when the cache has no entry.
     */
    public static Object requestHttpThenCache(String url, String type, int ttl) {
        InputStream response = fetchhttp(url);
        // Parsing is skipped when the fetch fails, so a network error goes straight to the
        // fallback.
        Object result = response != null ? RequestWrapper.parse(response, type) : null;
        if (result != null && !isPlaceholder(result)) {
            Update(url, result, type, ttl);
        } else {
            // If the cache also has no entry, Request fetches the URL a second time. Any result it
            // stores there uses the ttl given here.
            result = Request(url, type, ttl);
        }
        return result;
    }
}
