/*
 * Fetches JSON over HTTP through ApiClient, turns it into typed objects picked by a type string,
 * and keeps Java-serialized copies in the static cache field, keyed by URL. fetchWithCache reads
 * the cache first and goes to the network only when no entry exists or the stored bytes fail to
 * deserialize; it then parses with parseStream, serializes with NetworkUtils and inserts the
 * result. parseStreamByKey chooses the parser for a type string, and readObjectByKey chooses the
 * class expected when reading cached bytes, so an entry must be read back with the type it was
 * stored under. init must run before any method that uses cache without a null check, such as
 * isCacheAvailable, getCacheTime, isCached and storeInCache. fetchAndMergeFeed and updateFeedItem
 * keep one cached feed per URL without its paging part, merging new pages and item edits into it.
 */
package com.application.zomato.app;

import android.content.Context;
import androidx.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;

import com.application.zomato.data.AdsResponse;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.NotificationSettingsResponse;
import com.application.zomato.data.HomeRecommendations;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.DailyLimitStatus;
import com.application.zomato.data.ReviewsSummary;
import com.application.zomato.data.OffersResponse;
import com.application.zomato.data.CampaignCard;
import com.application.zomato.data.LikeSummary;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.data.UserCollections;
import com.application.zomato.data.FoodieProfile;
import com.application.zomato.data.Collection3;
import com.application.zomato.data.Notifications;
import com.application.zomato.data.PhotoGallery;
import com.application.zomato.data.PointsLeaderboard;
import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.TokenValidity;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.SearchFilters;
import com.application.zomato.data.distance.DistanceMatrix;
import com.application.zomato.filter.SearchResponse;
import com.application.zomato.bosch.data.CollectionResponse;
import com.application.zomato.bosch.CollectionsParser;
import com.zomato.model.Review2;
import com.zomato.model.Photo2;
import com.zomato.model2.Moment;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.crash.CrashReporter;
import com.library.zomato.ordering.api.OrderGsonParser;
import com.library.zomato.ordering.data.ZTabsCollection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Every member is static, so all callers share the single cache and no instance is ever needed.
 */
public class RequestCache {

    /**
     * Stays null until init runs; fetchWithCache, getCached and release test for null, but most
     * other methods dereference it directly and throw NullPointerException before init.
     */
    public static ItemAdapter cache = null;

    /**
     * Delegates to the adapter, so it throws NullPointerException if init has not run yet.
     */
    public static boolean isCacheAvailable() {

        return cache.isAvailable();
    }

    /**
     * Returns 0 when no entry exists for the key; otherwise the entry's timestamp, which
     * fetchWithCache and storeInCache take from System.currentTimeMillis, so it is in
     * milliseconds.
     */
    public static long getCacheTime(String cacheKey) {

        CacheEntry mEntry = cache.get(cacheKey);

        if (mEntry == null) {
            return 0;

        } else {
            return mEntry.getTimestamp();
        }

    }

    /**
     * Each call replaces the adapter held in cache with a new one built on ctx; call it before any
     * other method here.
     */
    public static void init(Context ctx) {

        cache = new ItemAdapter(ctx);

    }

    /**
     * Reads one Java-serialized object and checks it against the class expected for type. An
     * OutOfMemoryError is logged and null returned; IOException and ClassNotFoundException
     * propagate to the caller, as does a ClassCastException from a cast in readObjectByKey.
     */
    public static Object deserialize(byte[] input, String type) throws IOException, ClassNotFoundException {
        Object ob = null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(input));
            ob = readObjectByKey(type, in);

        } catch (OutOfMemoryError e) {
            CrashReporter.logException(e);
        }

        return ob;
    }

    /**
     * Each matching branch reads exactly one object, casts it to the class stored for that type
     * and closes the stream; an unknown type closes the stream and yields null without reading.
     * Most branches compare type with ==, which in Java matches only the same String instance,
     * such as the same literal, so callers must pass the constant text rather than a built string.
     */
    @Nullable
    private static Object readObjectByKey(String type, ObjectInputStream in) throws IOException, ClassNotFoundException {
        Object ob;
        if (type == "Restaurant") {
            ob = (Restaurant2) in.readObject();
            in.close();
        } else if (type == "HOME_PAGE_RESPONSE") {
            ob = (AdsResponse) in.readObject();
            in.close();

        } else if (type == "user_activity") {
            ob = in.readObject();
            in.close();

        } else if (type == "city_object") {
            ob = (CityInfo) in.readObject();
            in.close();

        } else if (type == "feed") {
            ob = in.readObject();
            in.close();

        } else if (type == "tags") {
            ob = in.readObject();
            in.close();

        } else if (type == "SEARCH_SUGGESTIONS") {
            ob = in.readObject();
            in.close();

        } else if (type == "SEARCH_LOCATION_SUGGESTIONS") {
            ob = in.readObject();
            in.close();

        } else if (type == "ArrayList" || type == "QueryArrayList") {
            ob = (SearchResponse) in
                    .readObject();
            in.close();

        } else if (type == "CITYDETAIL") {
            // Casts to generic types such as ArrayList<Object> check only the raw class at
            // runtime, since element types are erased; wrong element types surface later, where
            // the elements are used.
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "CityCuizineDetails") {
            // As with the list casts, only the Hashtable class is checked here, not its key or
            // value types.
            ob = (Hashtable<Object, ArrayList<Object>>) in
                    .readObject();
            in.close();

        } else if (type == "CityEstabDetails") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "UserData") {
            ob = (UserProfile2) in.readObject();
            in.close();

        } else if (type == "followedBy" || type == "follows" || type == "wishlist") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "activities") {
            ob = (UserProfile2) in.readObject();
            in.close();

        } else if (type == "ConceptRestaurantList") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "recommendations") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "reviewdetails") {
            ob = (Review2) in.readObject();
            in.close();

        } else if (type == "notifications") {
            ob = (Notifications) in.readObject();
            in.close();

        } else if (type == "photodetails") {
            ob = (Photo2) in.readObject();
            in.close();

        } else if (type == "multiple photo details" || type == "multiple photo details for sub expert") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "multiple photo details for res") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "multiple photo details for user") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "comments load more") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "NOTIFICATIONSETTINGS") {
            ob = (NotificationSettingsResponse) in.readObject();
            in.close();

        } else if (type == "SUGGESTEDUSERS") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "THANKS_LIKES") {
            ob = (LikeSummary) in.readObject();
            in.close();

        } else if (type == "COLLECTIONS") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "COLLECTION_DETAILS") {
            ob = (Collection3) in.readObject();
            in.close();
        } else if (type == "COLLECTION_DETAILS_FOR_BOSCH") {
            ob = (CollectionResponse) in.readObject();
            in.close();

        } else if (type == "RECENTLY_VIEWED_RESTAURANTS") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "REVIEW_SUGGESTIONS") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "TAG_USERS") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();

        } else if (type == "EXPERT_SUBZONE") {
            ob = (Moment) in.readObject();
            in.close();

        } else if (type == "SAVED_OFFERS") {
            ob = (OffersResponse) in.readObject();
            in.close();

        } else if (type == "TABS_COLLECTION") {
            ob = (ZTabsCollection) in.readObject();
            in.close();

        } else if (type == "city_settings") {
            ob = (SearchFilters) in.readObject();
            in.close();

        } else if (type == "home_recommendation_list") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();
        } else if (type == "home_recommendations_container") {
            ob = (HomeRecommendations) in
                    .readObject();
            in.close();
        } else if (type == "account_banners_list") {
            ob = (ArrayList<Object>) in
                    .readObject();
            in.close();
        } else if (type.equals("")) {
            ob = in.readObject();
            in.close();
        } else if (type == "leaderboard_wrapper") {
            ob = (PointsLeaderboard) in.readObject();
            in.close();
        } else if (type == "showcase") {
            ob = (CampaignCard) in.readObject();
            in.close();
        } else if (type == "user_collections") {
            ob = (UserCollections) in.readObject();
            in.close();
        } else if (type == "restaurantMenu") {
            ob = (MenuClassified) in.readObject();
            in.close();
        } else {
            ob = null;
            in.close();
        }
        return ob;
    }

    /**
     * Returns null when in is null or parsing throws; the stream is closed in every case, so
     * callers must not reuse it.
     */
    public static Object parseStream(InputStream in, String type) {
        if (in != null) {
            Object ob = null;
            try {
                // Only Exception is caught here; an Error thrown by a parser still leaves through
                // this method, after the finally block has closed the stream.
                ob = parseStreamByKey(in, type);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                /**
                 * Close the input stream so its resources are freed.
                 */
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return ob;
        }
        return null;
    }

    @Nullable
    private static Object parseStreamByKey(InputStream in, String type) {
        Object ob = null;
        if (type == "Restaurant") {
            try {
                ob = (Object) JsonResponseParser
                        .parseRestaurant(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        } else if (type.equals("HOME_PAGE_RESPONSE")) {
            try {
                ob = (Object) JsonResponseParser
                        .parseAds(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        } else if (type == "taggedUsers") {
            // If parseFollowers throws an Exception the empty list is returned; an
            // OutOfMemoryError is logged and also leaves the empty list.
            ob = new ArrayList<>();

            try {
                ob = JsonResponseParser
                        .parseFollowers(in);
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e2) {
                CrashReporter.logException(e2);
            }
        } else if (type == "subzone_expert_list") {
            ob = new ArrayList<>();
            try {
                ob = JsonResponseParser
                        .parseFollowerList(in);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        } else if (type == "ArrayList" || type == "QueryArrayList") {
            // Because this branch catches Throwable, an OutOfMemoryError during parsing also
            // leaves the empty SearchResponse as the result.
            ob = new SearchResponse();

            try {
                ob = JsonResponseParser
                        .parseSearchResponse(in);
            } catch (Throwable e) {
                CrashReporter.logException(e);

            }
        } else if (type == "CityEstabDetails") {

            try {
                ob = JsonResponseParser
                        .parseEstablishmentTypes(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "CITYDETAIL") {

            try {
                ob = JsonResponseParser
                        .parseCities(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            } catch (Error e2) {
            }

        } else if (type == "CityCuizineDetails") {
            try {
                ob = JsonResponseParser.parseCuisines(in);

            } catch (Exception e) {
            }
        } else if (type == "CITYDETAIL2") {
            try {
                ob = JsonResponseParser
                        .parseLocationSuggestions(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "UserData") {

            try {
                // The parse is timed and the elapsed milliseconds are logged; for a parse taking
                // 120 ms the logged value is 120.
                long startTime = System.currentTimeMillis();
                ob = JsonResponseParser
                        .parseUserProfile(in);
                long endTime = System.currentTimeMillis();
                ZomatoHelper.logFloat("time - in request wrapper parse", endTime
                        - startTime);
            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            } catch (Error e2) {
                CrashReporter.logException(e2);
                e2.printStackTrace();
            }

        } else if (type == "wishlist") {

            try {

                ob = JsonResponseParser
                        .parseWishlist(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "activities") {

            try {
                ob = JsonResponseParser
                        .parseUserProfile(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "feed") {

            // The feed is parsed as FriendSuggestions; fetchWithCache, fetchAndMergeFeed and
            // updateFeedItem cast feed results to that class.
            try {
                ob = (Object) JsonResponseParser
                        .parseFriendSuggestions(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "tags") {

            // Catches Throwable, so any Error during token parsing is logged and ob stays null.
            try {
                ob = (Object) JsonResponseParser
                        .parseTokens(in);

            } catch (Throwable e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "SEARCH_SUGGESTIONS") {
            try {
                ob = (Object) JsonResponseParser
                        .parseSuggestions(in);
            } catch (Throwable e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "SEARCH_LOCATION_SUGGESTIONS") {
            try {
                ob = (Object) JsonResponseParser
                        .parseLocations(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "follows") {

            try {
                ob = JsonResponseParser
                        .parseFollows(in);
            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "followedBy") {
            try {
                ob = JsonResponseParser
                        .parseFollowedBy(in);
            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "reviewdetails") {
            // If parseReview throws, the new empty Review2 is returned and, through
            // fetchWithCache, cached under the URL.
            ob = new Review2();
            try {
                ob = (Object) JsonResponseParser
                        .parseReview(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "ReviewLimit") {
            ob = new DailyLimitStatus();
            try {
                ob = (Object) JsonResponseParser
                        .parseDailyLimitStatus(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
            }

        } else if (type == "filtered reviews") {
            ob = new ArrayList<Review2>();
            try {
                ob = (Object) JsonResponseParser
                        .parseSummaryReviews(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
            }

        } else if (type == "filtered_reviews_response") {
            ob = new ReviewsSummary();
            try {
                ob = (Object) JsonResponseParser
                        .parseReviewsSummary(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "photodetails") {
            ob = new Photo2();
            try {
                ob = (Object) JsonResponseParser
                        .parsePhoto(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "multiple photo details" || type == "multiple photo details for sub expert") {
            // The type string itself is passed on as the second argument, while the two branches
            // below pass fixed words instead.
            ob = new ArrayList<Object>();
            try {
                ob = JsonResponseParser
                        .parsePhotoDetails(in, type);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "multiple photo details for user") {
            // This type is passed to parsePhotoDetails as "user", and the branch below as
            // "restaurant", rather than as their own type text.
            ob = new ArrayList<Object>();
            try {
                ob = JsonResponseParser
                        .parsePhotoDetails(in, "user");

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "multiple photo details for res") {
            ob = new ArrayList<Object>();
            try {
                ob = JsonResponseParser
                        .parsePhotoDetails(in, "restaurant");

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "comments load more") {
            ob = new ArrayList<Object>();
            try {
                ob = JsonResponseParser
                        .parseComments(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }
        } else if (type == "management comments load more") {
            ob = new ArrayList<Object>();
            try {
                ob = JsonResponseParser
                        .parseManagementComments(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "SUGGESTEDUSERS") {
            ob = new ArrayList<>();
            try {
                ob = JsonResponseParser
                        .parseUserList(in);
            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "NOTIFICATIONSETTINGS") {
            ob = new NotificationSettingsResponse();
            try {
                ob = JsonResponseParser
                        .parseNotificationSettings(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == "UserStats") {
            ob = new FoodieProfile();
            try {
                // The logged text is the stream object's toString, not the response body, so
                // reading the stream is not affected.
                ZomatoHelper.logInfo("statistics", "result parsed is " + in);

                ob = (Object) JsonResponseParser
                        .parseFoodieProfile(in);
            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "my_review") {
            ob = new Review2();
            try {
                ob = JsonResponseParser.parseMyReview(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }
        } else if (type == "THANKS_LIKES") {
            ob = new LikeSummary();
            try {
                ob = JsonResponseParser.parseLikeSummary(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }
        } else if (type == "UPLOADED_PHOTOS") {
            ob = new PhotoGallery();
            try {
                ob = JsonResponseParser.parsePhotoGallery(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }
        } else if (type == "COLLECTIONS") {
            ob = new ArrayList<>();
            try {
                ob = CollectionsParser.parseCollections(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "COLLECTION_DETAILS") {
            ob = new Collection3();
            try {
                ob = JsonResponseParser.parseCollection(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "COLLECTION_DETAILS_FOR_BOSCH") {
            ob = new CollectionResponse();
            try {
                ob = CollectionsParser.parseCollectionResult(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "RECENTLY_VIEWED_RESTAURANTS") {
            ob = new ArrayList<Restaurant2>();
            try {
                ob = JsonResponseParser.parseRestaurantList(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "REVIEW_SUGGESTIONS") {
            ob = new ArrayList<Restaurant2>();
            try {
                ob = JsonResponseParser.parseRestaurants(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "TAG_USERS") {
            ob = new ArrayList<>();
            try {
                ob = JsonResponseParser.parseUserProfiles(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "EXPERT_SUBZONE") {
            ob = new Moment();
            try {
                ob = JsonResponseParser.parseMoment(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }
        } else if (type == "expert_review_response") {
            ob = new ArrayList<>();
            try {
                ob = JsonResponseParser.parseReviews(in);
            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "SAVED_OFFERS") {
            ob = new OffersResponse();
            try {
                ob = JsonResponseParser.parseOffers(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
            }

        } else if (type == "TABS_COLLECTION") {
            ob = new ZTabsCollection();
            try {
                // This type is parsed by OrderGsonParser rather than JsonResponseParser, and the
                // failure is logged without a stack trace.
                ob = OrderGsonParser.parseTabsCollection(in);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        } else if (type == "city_settings") {
            try {
                ob = (Object) JsonResponseParser
                        .parseSearchFilters(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "home_recommendation_list") {
            ZomatoHelper.logInfo("reco", "home_reco_list");
            try {
                ob = JsonResponseParser.parseRecommendations(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "home_recommendations_container") {
            try {
                ob = JsonResponseParser.parseHomeRecommendations(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "account_banners_list") {
            ZomatoHelper.logInfo("banner", "account_banner_list");
            try {
                ob = JsonResponseParser.parseAdRecommendations(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "user_collections") {
            ZomatoHelper.logInfo("RequestWrapper", "User_Collections");
            ob = new UserCollections();
            try {
                ob = JsonResponseParser.parseUserCollections(in);

            } catch (Exception | Error e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "leaderboard_wrapper") {
            ZomatoHelper.logInfo("RequestWrapper", "Leaderboard_wrapper");
            ob = new PointsLeaderboard();
            try {
                ob = JsonResponseParser.parsePointsLeaderboard(in);

            } catch (Exception | Error e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "showcase") {
            ZomatoHelper.logInfo("RequestWrapper", "Showcase");
            ob = new CampaignCard();
            try {
                ob = JsonResponseParser.parseCampaignCard(in);
            } catch (Exception | Error e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "restaurantMenu") {
            ob = new MenuClassified();
            try {
                ob = JsonResponseParser.parseMenuClassified(in);
            } catch (Exception | Error e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "GOOGLE_RESTAURANT_DISTANCE") {
            ob = new DistanceMatrix();
            try {
                // A failure here is printed only, not sent to CrashReporter, and leaves the empty
                // DistanceMatrix.
                ob = JsonResponseParser.parseRestaurantDistance(in);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

        } else if (type == "APP_START") {
            ob = new TokenValidity();
            try {
                // Catches Throwable, so any failure yields the empty TokenValidity rather than
                // null.
                ob = (Object) JsonResponseParser.parseTokenValidity(in);
            } catch (Throwable e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type == "notifications") {
            ob = (Object) new Notifications();
            try {
                ob = (Object) JsonResponseParser.parseNotifications(in);
            } catch (Throwable e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type.equalsIgnoreCase("restaurant_events")) {
            ob = new ArrayList<>();

            try {
                ob = JsonResponseParser.parseEvents(in);

            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }

        } else if (type.equalsIgnoreCase("POPULAR_SUBZONE_SUGGESTION")) {

            try {
                ob = (Object) JsonResponseParser.parseCitySelection(in);
            } catch (Exception e) {
                CrashReporter.logException(e);
                e.printStackTrace();
            }
        }

        // For a type that matched no branch, ob is still null here.
        return ob;
    }

    /**
     * Builds an OkHttp GET for url, lets ApiClient.prepare adjust the builder, and runs it with
     * ApiClient.execute. Only status 200 returns a body stream; any other status, such as 204 or
     * 304, is logged and gives null, as does any exception. The caller owns the returned stream
     * and must close it; parseStream does so.
     */
    public static InputStream fetchStream(String url) {

        try {
            Request.Builder builder = new Request.Builder().url(url);
            Request client = ApiClient.prepare(builder).build();
            Response requestResponse = ApiClient.execute(client);
            int responseCode = requestResponse.code();
            if (responseCode == 200) {
                return NetworkUtils.getResponseStream(requestResponse);

            } else {
                ZomatoHelper.logInfo("fetchhttp(); Response Code: ", responseCode + "-------" + url);
            }
        } catch (Exception e) {
            ZomatoHelper.logInfo("Error fetching http url", e.toString());
            CrashReporter.logException(e);
        }
        return null;
    }


    /**
     * Same contract as fetchStream, but the request runs through ApiClient.executeLegacy;
     * fetchFresh uses it only for the CITYDETAIL type. Any non-200 status, and any exception from
     * either try block, gives null.
     */
    public static InputStream fetchSecureStream(String url) {

        try {
            Request.Builder builder = new Request.Builder().url(url);
            Request client = ApiClient.prepare(builder).build();
            Response requestResponse = ApiClient.executeLegacy(client);
            try {
                int responseCode = requestResponse.code();
                if (responseCode == 200) {

                    return NetworkUtils.getResponseStream(requestResponse);

                } else {
                    ZomatoHelper.logInfo("fetchhttp(); Response Code: ", responseCode + "-------" + url);
                    return null;
                }
            } catch (Exception e) {
                ZomatoHelper.logInfo("Error fetching http url", e.toString());
                CrashReporter.logException(e);
            }
        } catch (Exception e) {
            ZomatoHelper.logInfo("Error fetching http url", e.toString());
            CrashReporter.logException(e);
        }
        return null;
    }

    /** A GET whose reply is not read. */
    public static void requestUrl(String url) {
        InputStream in = fetchStream(url);
        // Only a 200 reply yields a stream, and it is closed at once without reading, so a failed
        // request is silently ignored apart from fetchStream's log.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                CrashReporter.logException(e);
            }
        }
    }

    /** The reply of a GET through ApiClient, or null when the request fails. */
    public static Response getResponse(String url) {
        return ApiClient.execute(ApiClient.prepare(new Request.Builder().url(url)).build());
    }

    /**
     * Same as fetchWithCache, cache first and network second.
     */
    public static Object fetch(String url, String type, int expiry) {
        return fetchWithCache(url, type, expiry);
    }

    /**
     * Goes straight to the network without reading or writing the cache; the -1 expiry is not used
     * by fetchFresh.
     */
    public static Object fetchInfo(String url, String type) {
        return fetchFresh(url, type, -1);
    }

    /**
     * The expiry argument is ignored; expiry is judged from the stored entry's own ttl.
     */
    public static Object getCached(String key, String type, int expiry) {
        return getCached(key, type);
    }

    /**
     * Both put and store write through storeInCache with identical arguments.
     */
    public static void put(String url, Object response, String type, int expiry) {
        storeInCache(url, response, type, expiry);
    }

    public static void store(String url, Object response, String type, int expiry) {
        storeInCache(url, response, type, expiry);
    }

    /** Closes the cache's database; it reopens on the next use. */
    public static void release() {
        if (cache != null) {
            cache.close();
        }
    }

    /**
     * True whenever an entry exists, whatever its age, since the entry's ttl is not checked;
     * throws NullPointerException before init.
     */
    public static boolean isCached(String key) {
        return (cache.get(key) != null);
    }

    /**
     * Returns the cached object for url when present and readable, otherwise a freshly fetched and
     * parsed one, or null when both paths fail. The type string picks both the parser and the
     * class used when reading back, so every call for a URL must use the same type. Entries whose
     * content is empty or null are removed rather than kept.
     */
    public static Object fetchWithCache(String url, String type, int expiry) {

        Object response = null;
        try {
            CacheEntry entry = null;
            // With cache still null, entry stays null and the network path runs, but the cache
            // calls below then throw and the outer catch returns what was parsed.
            if (cache != null)
                entry = cache.get(url);
            try {
                if (entry == null) {
                    ZomatoHelper.logInfo("RequestWrapper", "Query Null");
                    InputStream in = RequestCache.fetchStream(url);
                    ZomatoHelper.logInfo("RequestWrapper", "Query Null + " + in);
                    // Taken after the download but before parsing, and stored as the entry
                    // timestamp that later expiry checks count from.
                    long startTime = System.currentTimeMillis();
                    // When the download fails, no entry is written and the method ends with
                    // response still null.
                    if (in != null) {

                        response = parseStream(in, type);
                        try {
                            byte[] bArray = NetworkUtils.serialize(response);
                            CacheEntry ce = new CacheEntry(url, type, expiry, startTime, -1, bArray);


                            // A feed is cached only if it holds at least one news item; an empty
                            // or null feed also removes any older entry, so the next call goes
                            // back to the network.
                            if (type == "feed") {
                                FriendSuggestions fs = (FriendSuggestions) response;
                                if (fs != null && fs.getNewsfeed() != null && fs.getNewsfeed().size() > 0) {
                                    cache.insert(ce);
                                    ZomatoHelper.logInfo("RequestWrapper", "NFC not null");
                                } else {
                                    cache.remove(url);
                                }
                            } else {
                                cache.insert(ce);
                            }
                            // A null parse result is never left in the cache: the entry just
                            // inserted above is removed and null is returned.
                            if (response == null) {
                                ZomatoHelper.logInfo("RequestWrapper", "Parsed Obj null");
                                cache.remove(url);
                                return response;
                            }
                            // A search with zero restaurants is still returned to the caller but
                            // is removed from the cache so that it is fetched again next time; a
                            // feed is not checked here since the cast applies only to
                            // QueryArrayList.
                            if (type.equals("QueryArrayList")) {
                                SearchResponse res = (SearchResponse) response;
                                if (res.getAllRestaurants().size() == 0) {
                                    cache.remove(url);
                                }
                            }
                        } catch (IOException e) {
                            CrashReporter.logException(e);
                        } catch (OutOfMemoryError e) {
                            CrashReporter.logException(e);
                        }

                        return response;
                    }

                } else {

                    // Cache hit: the stored bytes are deserialized with the same type string that
                    // chose the parser when they were stored.
                    byte[] mData = entry.getData();
                    try {
                        response = deserialize(mData, type);

                    } catch (IOException e) {
                        ZomatoHelper.logInfo("Error", "Deserialization Error IO 2");
                        /**
                         * The cached object can't be deserialized, so the
                         * cache is bypassed and the data is fetched from the
                         * web again.
                         */
                        CrashReporter.logException(e);
                        // On unreadable bytes the URL is fetched and the new result inserted; if
                        // the download fails, in is null and parseStream returns null.
                        InputStream in = RequestCache.fetchStream(url);
                        long startTime = System.currentTimeMillis();

                        response = parseStream(in, type);
                        try {
                            byte[] bArray = NetworkUtils.serialize(response);
                            CacheEntry ce = new CacheEntry(url, type, expiry, startTime, -1, bArray);
                            cache.insert(ce);
                        } catch (IOException e2) {
                            CrashReporter.logException(e2);
                            ZomatoHelper.logInfo("Error", "Serialization Error");
                            return null;
                        } catch (OutOfMemoryError e3) {

                            CrashReporter.logException(e3);
                            return null;
                        }
                        return response;
                    } catch (ClassNotFoundException e) {
                        CrashReporter.logException(e);
                        return response;

                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        return response;

                    }
                    // A ttl of -1 means the entry never expires here, and it also skips the null
                    // and empty-search checks below.
                    if (entry.getTtl() == -1) {
                        return response;
                    }
                    // Timestamp is in milliseconds and ttl in seconds: with a timestamp of
                    // 5,000,000 and a ttl of 60 the entry expires once the clock reaches
                    // 5,060,000.
                    if (System.currentTimeMillis() >= (entry.getTimestamp() + entry.getTtl() * 1000)) {

                        // With the entry gone, the recursive call looks the URL up again, finds
                        // nothing and takes the network branch.
                        cache.remove(url);
                        // A failed refetch still gets the expired copy, once, as getCached does.
                        Object fresh = fetchWithCache(url, type, expiry);
                        return fresh != null ? fresh : response;
                    }
                    // A null result, for example from a type with no readObjectByKey branch or an
                    // OutOfMemoryError, removes the entry so the next call refetches.
                    if (response == null) {
                        cache.remove(url);
                        return response;
                    }
                    if (type.equals("QueryArrayList")) {
                        SearchResponse res = (SearchResponse) response;
                        if (res.getAllRestaurants().size() == 0) {
                            cache.remove(url);
                        }
                    }
                    return response;
                }
            } catch (Exception e2) {
                CrashReporter.logException(e2);

            }
        } catch (Exception e3) {
            CrashReporter.logException(e3);

        }


        return response;

    }

    /**
     * Reads only from the cache, never from the network; gives null when cache is null, the key is
     * missing or the bytes cannot be read. An entry past its ttl is removed but still returned
     * this one time.
     */
    public static Object getCached(String key, String type) {
        Object response = null;
        if (cache != null) {
            CacheEntry e = cache.get(key);
            if (e != null) {
                byte[] mData = e.getData();
                try {
                    response = deserialize(mData, type);
                } catch (IOException e1) {
                    CrashReporter.logException(e1);

                    return response;
                } catch (ClassNotFoundException e1) {
                    CrashReporter.logException(e1);

                    return response;
                }
                long value = e.getTtl();
                // A ttl of -1 never expires, and CITYDETAIL entries never expire here, whether
                // CITYDETAIL is the stored type or the requested one.
                if (value == -1 || e.getType().equals("CITYDETAIL") || type.equals("CITYDETAIL")) {
                    return response;
                }
                long new_time = System.currentTimeMillis();
                // The current time and the stored millisecond timestamp are both converted to
                // seconds before ttl is added, so this expiry check treats both as seconds.
                new_time /= 1000;
                // With a stored timestamp of 5,000,000 ms, or 5,000 s, and a ttl of 60, the entry
                // expires once the clock reaches 5,060 s.
                if (new_time >= e.getTimestamp() / 1000 + value) {
                    cache.remove(key);
                    return response;
                }
            }

        }
        return response;

    }

    /**
     * Writes response under url with the current time as its timestamp, updating an existing entry
     * or inserting a new one. Needs init first, since cache is used without a null check. A
     * serialization failure leaves any earlier entry unchanged and is only logged as text, not
     * sent to CrashReporter, except an OutOfMemoryError.
     */
    public static void storeInCache(String url, Object response, String type, int expiry) {
        if (cache.get(url) != null) {
            try {
                byte[] bArray = NetworkUtils.serialize(response);
                long startTime = System.currentTimeMillis();
                CacheEntry ce = new CacheEntry(url, type, expiry,
                        startTime, -1, bArray);
                cache.update(ce);
            } catch (Exception e2) {
                ZomatoHelper.logInfo("Error", "Serialization Error");
            } catch (OutOfMemoryError e3) {

                CrashReporter.logException(e3);
            }
        } else {

            try {
                byte[] bArray = NetworkUtils.serialize(response);
                long startTime = System.currentTimeMillis();
                CacheEntry ce = new CacheEntry(url, type, expiry,
                        startTime, -1, bArray);
                cache.insert(ce);
            } catch (Exception e2) {
                ZomatoHelper.logInfo("Error", "Serialization Error");
            } catch (OutOfMemoryError e3) {

                CrashReporter.logException(e3);
            }
        }

    }

    /**
     * Downloads and parses without touching the cache; expiry is not used. Gives null when the
     * download or the parse fails.
     */
    public static Object fetchFresh(String url, String type, int expiry) {
        Object response = null;
        InputStream in = null;
        // CITYDETAIL alone goes through fetchSecureStream; equals is used here, so a built string
        // with that text also matches.
        if (type.equals("CITYDETAIL")) {

            in = RequestCache.fetchSecureStream(url);
        } else {
            in = RequestCache.fetchStream(url);
        }
        if (in != null) {
            response = parseStream(in, type);
            return response;
        }
        return response;
    }

    /**
     * Fetches one feed page and merges it into the feed cached under the URL without its paging
     * part. Non-feed types are just stored under the full URL. If the fetch or parse gives null,
     * fetchWithCache is called, which may serve the cached copy or try the network again.
     */
    public static Object fetchAndMergeFeed(String url, String type, int expiry) {
        InputStream in = RequestCache.fetchStream(url);
        // parseStream returns null for a null stream, so a failed download falls through to the
        // fetchWithCache call at the end.
        Object response = parseStream(in, type);
        if (response != null) {
            if (type.equals("feed")) {
                FriendSuggestions fs = (FriendSuggestions) response;
                if (fs != null && fs.getNewsfeed() != null && fs.getNewsfeed().size() > 0) {
                    // the feed is cached under the URL without its paging part
                    String cKey = url.contains("&after") ? url.substring(0, url.indexOf("&after")) : url;
                    int recCount = fs.getNewsfeed().size();
                    // Fewer than 20 new items are merged with the cached ones; 20 or more replace
                    // the cached feed outright when stored below.
                    if (recCount < 20) {
                        FriendSuggestions oldFs = (FriendSuggestions) getCached(cKey, type);
                        if (oldFs != null) {
                            ArrayList<NewsFeedItem> oldNfc = oldFs.getNewsfeed();
                            // The more flag is taken from the cached feed even when the cached
                            // item list is empty.
                            fs.setMore(oldFs.getMore());
                            if (oldNfc != null && oldNfc.size() > 0) {
                                // removeAll uses NewsFeedItem.equals to drop cached items that
                                // came again in the new page, so none appears twice after the
                                // merge.
                                oldNfc.removeAll(fs.getNewsfeed());
                                ArrayList<NewsFeedItem> newNfc = fs.getNewsfeed();

                                // When removeOld is 1, a marker item with timestamp -1 and the
                                // page's minimum score is appended between the new and the old
                                // items.
                                if (fs.getRemoveOld() == 1) {
                                    NewsFeedItem nf = new NewsFeedItem();
                                    nf.setTimestamp(-1);
                                    // Long.parseLong throws NumberFormatException for a null or
                                    // non-numeric minScore, and nothing here catches it, so it
                                    // reaches the caller.
                                    long score = Long.parseLong(fs.getMinScore());
                                    nf.setScore(score);
                                    newNfc.add(nf);
                                    fs.setNewsfeed(newNfc);
                                }

                                // The old items are capped so new plus old is at most 20, the
                                // marker aside: with 15 new and 10 old, 25 is over 20, so only the
                                // first 5 old items are added.
                                if (oldNfc.size() + recCount > 20) {
                                    newNfc.addAll(oldNfc.subList(0, 20 - recCount));
                                    fs.setNewsfeed(newNfc);
                                } else {
                                    newNfc.addAll(oldNfc);
                                    fs.setNewsfeed(newNfc);
                                }


                            }
                        } else {
                            ZomatoHelper.logInfo("feed", "news feed from cache null");
                        }
                    }
                    // Stored under the trimmed key with the caller's expiry, so later pages and
                    // updateFeedItem find the same entry.
                    storeInCache(cKey, fs, type, expiry);
                }
            } else {
                // Non-feed types skip merging and are stored under the full URL with its paging
                // part.
                storeInCache(url, response, type, expiry);
            }
        } else {
            response = fetchWithCache(url, type, expiry);
        }

        return response;

    }

    /**
     * Applies one changed item to the feed cached under cKey and stores it back with expiry 86400;
     * nothing happens when no feed is cached or its item list is empty. nfi must have a non-null
     * local id.
     */
    public static void updateFeedItem(NewsFeedItem nfi, String cKey) {
        FriendSuggestions fs = (FriendSuggestions) RequestCache.getCached(cKey, "feed");
        if (fs != null) {
            ArrayList<NewsFeedItem> newsFeedItemsList = fs.getNewsfeed();
            if (newsFeedItemsList != null && newsFeedItemsList.size() > 0) {
                // An item whose local id is POP is updated in place when its score is non-zero and
                // removed when its score is 0; any other item moves to the front.
                if (nfi.getLocalId().equals("POP")) {
                    if (nfi.getScore() != 0) {
                        // indexOf uses NewsFeedItem.equals, so nfi need not be the same object as
                        // the cached item; an item not found is left out.
                        int index = newsFeedItemsList.indexOf(nfi);
                        if (index > -1) {
                            newsFeedItemsList.set(newsFeedItemsList.indexOf(nfi), nfi);
                        }
                    } else {
                        int index = newsFeedItemsList.indexOf(nfi);
                        if (index > -1) {
                            newsFeedItemsList.remove(newsFeedItemsList.indexOf(nfi));
                        }
                    }
                } else {
                    // remove reports whether an equal item was in the list; the item is then put
                    // first and its score becomes the feed's max score.
                    boolean trimmed = newsFeedItemsList.remove(nfi);
                    newsFeedItemsList.add(0, nfi);
                    fs.setMaxScore(Long.toString(nfi.getScore()));
                    if (trimmed) {
                        newsFeedItemsList.remove(newsFeedItemsList.size() - 1);
                    }
                }
                fs.setNewsfeed(newsFeedItemsList);
                // Stored back under the same key, so the next getCached for the feed sees the
                // change.
                RequestCache.storeInCache(cKey, fs, "feed", 86400);
            }
        }
    }


}
