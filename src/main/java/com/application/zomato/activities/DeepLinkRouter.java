/*
 * Takes a link that arrives either as a uri extra from inside the app or as the data of an
 * external VIEW intent, opens the matching screen, and finishes itself. onCreate reads the launch
 * extras into fields, records push clicks and session starts, and then hands the link to routeUri.
 * routeUri picks a screen from the URI host, path segments and query, and calls one of many open
 * or start helpers. Each helper that launches something sets navigationDone, and onCreate checks
 * that flag after routing to fall back to Home or a splash restart when nothing opened. Values
 * gathered at launch (groupId, triggerIdentifier, surgeAdsSource, pageSource) are forwarded by the
 * helpers to the target screens.
 */
package com.application.zomato.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.collections.CollectionEventsListWebViewActivity;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.gallery.ZMenuGallery;
import com.application.zomato.main.Home;
import com.application.zomato.push.ZomatoService;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.search.SearchResultsActivity;
import com.application.zomato.tracking.AppTracker;
import com.application.zomato.upload.photos.PhotoUploadActivity;
import com.application.zomato.user.MyReviews;
import com.application.zomato.user.ShowNotification;
import com.application.zomato.user.UserPage;
import com.application.zomato.user.UserStatsPage;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.order.RestaurantListActivity;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.home.ZomatoOrderingHome;
import com.library.zomato.ordering.order.menu.DeliveryMenuActivity;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.NetworkConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.payments.ManagePayments;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.permissions.PermissionHelper;

import java.util.List;

/**
 * Activity used for handling routing for Urls
 */
public class DeepLinkRouter extends ZBaseAppCompactActivity {

    /**
     * True only when the launching extras say so; it decides whether the link is read from the uri
     * extra or from the VIEW intent's data, and whether webview links stay inside the app.
     */
    boolean isSourceInApp = false;
    /**
     * Starts true and is cleared only when the fromShowNotification key is present at all,
     * whatever its value; several helpers forward it to the target screen as
     * isSourcePushNotification.
     */
    boolean isSourcePushNotification = true;
    /**
     * The link handed to routeUri; it is filled from the uri extra for in-app launches or from the
     * intent data for external VIEW launches, and otherwise stays at its initial value.
     */
    String deepLinkUri = "";
    /**
     * Notification group id from in-app extras; when non-blank it triggers push click tracking and
     * is attached as group_id by most helpers.
     */
    String groupId = "";
    boolean isZPush = false;
    /**
     * Set true by every helper that starts or hands off a screen; onCreate reads it once, right
     * after routeUri returns, to decide whether a fallback screen is needed.
     */
    boolean navigationDone = false;
    private boolean fromShowNotification = false;
    private String analyticsEvent = "";
    private String analyticsAction = "";
    private String analyticsLabel = "";
    private String rawUri = "";
    /**
     * Logged-in user id read from the uid preference, 0 when absent; only openUserStats uses it,
     * so a stats link opens nothing for a user without a stored id.
     */
    int userId;
    /**
     * Forwarded to search, the restaurant page and route tracking so those screens can attribute
     * the visit.
     */
    private String triggerIdentifier = "";
    private SharedPreferences preferences;
    /**
     * Forwarded to the restaurant page only when non-blank; it is rewritten from the extras on
     * every launch that has a bundle.
     */
    private String surgeAdsSource = "";
    /**
     * Set from the page_source query parameter of order and ordermenu links and sent as Flow by
     * the ordering starters, which use Deeplink when it is blank.
     */
    private String pageSource = "";

    /**
     * Reads extras into fields first, because routeUri and its helpers depend on them, then routes
     * the link and finally checks navigationDone. The steps run in that order within a single
     * onCreate call; nothing waits for the background tracking task.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url_router);

        // The stored uid is read once here, before routing, so openUserStats sees the logged-in
        // user's id rather than one from the link.
        preferences = AppPrefs.getPreferences();
        userId = preferences.getInt("uid", 0);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("isSourceInApp")) {
                isSourceInApp = bundle.getBoolean("isSourceInApp", false);
            }
            // Only the presence of the key matters for the push flag: any fromShowNotification
            // value, even false, clears isSourcePushNotification.
            if (bundle.containsKey("fromShowNotification")) {
                fromShowNotification = bundle.getBoolean("fromShowNotification", false);
                isSourcePushNotification = false;
            }
            // The external default applies only when the key exists with a null value, since
            // getString returns the default for a missing or null entry; with no key at all the
            // field stays empty.
            if (bundle.containsKey("trigger_identifier")) {
                triggerIdentifier = bundle.getString("trigger_identifier", "external");
            }

            // Starting from an empty value means a bundle without SURGE_ADS_SOURCE leaves
            // surgeAdsSource empty, so openRestaurantWithBundle adds nothing for it.
            String valueForSurgeAdsSource="";
            if(bundle.containsKey("SURGE_ADS_SOURCE")){
                valueForSurgeAdsSource = bundle.getString("SURGE_ADS_SOURCE");
            }
            surgeAdsSource = valueForSurgeAdsSource;
        }
        // For in-app launches the link, group id and z-push flag come only from extras; the
        // intent's data is not consulted.
        if (isSourceInApp) {
            if (bundle.containsKey("uri")) {
                deepLinkUri = bundle.getString("uri");
            }
            if (bundle.containsKey("group_id")) {
                groupId = bundle.getString("group_id");
            }
            if (bundle.containsKey("zpush")) {
                isZPush = bundle.getBoolean("zpush", false);
            }
            // A z-push clears the pending notification count and list, records the click both as
            // an analytics event and as a server post only when groupId is non-blank, and starts a
            // session tagged push_notification.
            if (isZPush) {
                // Reset the push count when a z-push is opened.
                ZomatoService.notificationCount = 0;
                ZomatoService.pendingNotifications.clear();
                if (groupId != null && groupId.trim().length() > 0) {
                    trackPushClick(groupId);
                    // Runs on the thread pool executor so the post runs in parallel with other
                    // AsyncTasks instead of queueing behind them; groupId becomes params[0] in the
                    // task.
                    new TrackNotificationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, groupId);
                }
                trackSessionStart("push_notification");
            }
        } else {
            // External launches contribute a link only through ACTION_VIEW; any other action, or
            // no intent action, leaves deepLinkUri unchanged and routing then opens nothing.
            if (getIntent() != null && getIntent().getAction() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri uri = getIntent().getData();
                deepLinkUri = uri.toString();
            }
        }

        //External App Launch
        if ((!isSourceInApp) && (!fromShowNotification)) {
            trackSessionStart("external");
        }

        // routeUri runs synchronously and each helper it reaches normally finishes this activity,
        // so by the next line navigationDone tells whether any screen was started.
        routeUri(deepLinkUri);

        // Nothing was opened for the link: go home, or restart from the splash screen.
        if(!navigationDone){
            // With an active cart, Home is reached through up-navigation and the current task is
            // kept; without one, the flag is set first and the app restarts from the splash
            // screen.
            if (ZomatoHelper.hasActiveCart()){
                openHomeFallback();
            }else {
                navigationDone = true;
                ZomatoHelper.restartToSplash(this);
            }
        }
    }

    /**
     * Sends one ConsumerPushNotification analytics event with PushNotificationClick as data1 and
     * the group id as data2.
     */
    private void trackPushClick(String groupId) {
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("ConsumerPushNotification").setData1("PushNotificationClick").setData2(groupId).build());
    }

    /**
     * Decides whether the returning user needs a new analytics session, then records this open.
     * The steps run in this order so the pause time is compared before it is overwritten.
     */
    private void trackSessionStart(String baseSource) {
        SharedPreferences prefs = AppPrefs.getPreferences();
        long pausedTime = prefs.getLong("PREFS_LAST_PAUSE_TIME", -1);
        long sessionTime = System.currentTimeMillis() - pausedTime;
        // A pause time of -1 means none was ever saved, so no session renewal happens. Otherwise
        // the gap is in milliseconds: a pause 40 minutes ago gives 2,400,000, which exceeds
        // 1,800,000 (thirty minutes) and renews the session id, while a 10-minute gap keeps it.
        if (pausedTime != -1 && sessionTime > 1800000L) {
            // Revive session
            AnalyticsTracker.renewSessionId();
        }
        // Saving now as the last pause time makes the next comparison measure from this open; the
        // app run counter and the app-opened event tagged with baseSource follow.
        AnalyticsTracker.saveLastPauseTime(AppPrefs.getPreferences());
        ZomatoHelper.incrementAppRuns();
        AnalyticsTracker.trackAppOpened(baseSource);
    }

    /**
     * Parses the link, fills the analytics fields, and walks a chain of host checks where the
     * first matching host wins. Within a host, path segments and query parameters pick a helper.
     * Any exception thrown anywhere in the chain is logged by the outer catch, and if no helper
     * had set navigationDone yet, onCreate's fallback then runs.
     */
    private void routeUri(String uri) {
        try {
            Uri item = Uri.parse(uri);

            // Only these two custom schemes are routed. Any other scheme, including http and
            // https, skips the whole chain and the analytics event, so nothing opens and onCreate
            // falls back.
            if ("zomato".equals(item.getScheme()) || "zomatodelivery".equals(item.getScheme())) {

                ZomatoHelper.logInfo("DeepLinkRouter", item.getHost());

                String host = item.getHost();

                // Computed in its own try so a failure here is only logged and routing still
                // happens. For host r with path /123/menu this gives event deeplink_r, action 123
                // and label menu; a link with no path leaves action and label empty.
                try {
                    analyticsEvent = "deeplink_" + host;
                    rawUri = uri;
                    List<String> segmentsForJsonObject = item.getPathSegments();
                    if (segmentsForJsonObject != null && segmentsForJsonObject.size() > 0) {
                        analyticsAction = segmentsForJsonObject.get(0);
                        if (segmentsForJsonObject.size() > 1) {
                            analyticsLabel = segmentsForJsonObject.get(1);
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }

                // A null or blank host jumps to the final else, which opens Home through
                // openHomeFallback.
                if (host != null && host.trim().length() > 0) {
                    // User links: the first segment must be an integer user id. One segment opens
                    // the profile, while a second segment of photos or reviews opens that list.
                    // Any other second segment or a longer path opens nothing, leaving the
                    // fallback in onCreate to run.
                    if (host.equals("u")) {
                        List<String> segments = item.getPathSegments();
                        if (segments != null && segments.size() > 0) {
                            String pathSegment = segments.get(0);
                            if (ZomatoHelper.isInteger(pathSegment)) {
                                int uid = Integer.parseInt(pathSegment);
                                if (segments.size() == 1) {
                                    openUserPage(uid);
                                } else if (segments.size() == 2) {
                                    if (segments.get(1).equals("photos")) {
                                        openUserPhotos(uid);
                                    } else if (segments.get(1).equals("reviews")) {
                                        openMyReviews(uid);
                                    }
                                }
                            }
                        }
                    } else if (host.equals("r")) {
                        List<String> segments = item.getPathSegments();
                        if (segments != null && segments.size() > 0) {
                            String pathSegment = segments.get(0);
                            if (ZomatoHelper.isInteger(pathSegment)) {
                                int resId = Integer.parseInt(pathSegment);
                                if (segments.size() == 1) {
                                    openRestaurant(resId);
                                } else if (segments.size() == 2) {
                                    if (segments.get(1).equals("menu")) {
                                        openRestaurantMenu(resId);
                                    } else if (segments.get(1).equals("photos")) {
                                        // Missing query values get defaults so the helpers receive
                                        // no nulls: res_name becomes empty and from_interstitial
                                        // becomes 0, which keeps the usual push flag in
                                        // openRestaurantPhotos.
                                        java.lang.String resName = item.getQueryParameter("res_name");
                                        if (resName == null) {
                                            resName = "";
                                        }
                                        java.lang.String fromInterstitial = item.getQueryParameter("from_interstitial");
                                        if (fromInterstitial == null) {
                                            fromInterstitial = "0";
                                        }
                                        openRestaurantPhotos(resId, resName, fromInterstitial);
                                    } else if (segments.get(1).equals("reviews")) {
                                        java.lang.String resName = item.getQueryParameter("res_name");
                                        if (resName == null) {
                                            resName = "";
                                        }
                                        openRestaurantReviews(resId, resName);
                                    }
                                }
                            }
                        }
                    } else if (host.equals("home")) {
                        // Picks a Home tab. A first segment of nearby, in any letter case, wins
                        // over entity parameters. Otherwise both entity_id and entity_type must be
                        // non-blank to open the home tab. With neither, tabToOpen stays empty and
                        // nothing opens.
                        List<String> segments = item.getPathSegments();

                        String tabToOpen = "";
                        String sellerId = "";
                        String sellerType = "";

                        if ((segments != null) && (segments.size() > 0) && !TextUtils2.isNullOrBlank(segments.get(0)) && segments.get(0).equalsIgnoreCase("nearby")) {
                            tabToOpen = "nearby";
                        } else if (hasEntityParams(item)) {
                            tabToOpen = "home";
                            sellerId = item.getQueryParameter("entity_id");
                            sellerType = item.getQueryParameter("entity_type");
                        }

                        if (!TextUtils2.isNullOrBlank(tabToOpen)) {
                            openHome(tabToOpen, sellerId, sellerType);
                        }
                    } else if (host.equals("review")) {
                        // The review id must be an integer first segment; anything else opens
                        // nothing and the fallback runs.
                        List<String> segments = item.getPathSegments();
                        if (segments != null && segments.size() > 0) {
                            String pathSegment = segments.get(0);
                            if (ZomatoHelper.isInteger(pathSegment)) {
                                int reviewId = Integer.parseInt(pathSegment);
                                openIndividualReview(reviewId);
                            }
                        }
                    } else if (host.equals("pv")) {
                        // Photo links open the single-photo gallery. The query open=comments
                        // switches to the comment view instead, and the flag keeps the plain
                        // gallery from also opening.
                        List<String> segments = item.getPathSegments();
                        String photoId = segments.get(0);
                        if (segments != null && segments.size() > 0) {
                            boolean comments = false;
                            if (item.getQueryParameter("open") != null) {
                                String open = item.getQueryParameter("open");
                                if (open != null && open.trim().length() > 0) {
                                    if (open.equals("comments")) {
                                        openCommentedPhoto(photoId, true, 201);
                                        comments = true;
                                    }
                                }
                            }

                            if (!comments) {
                                openPhotoGallery(photoId);
                            }
                        }
                    } else if (host.equals("stats")) {
                        // Stats and notifications take nothing from the link; stats uses the
                        // stored user id.
                        openUserStats();
                    } else if (host.equals("notifications")) {
                        openNotifications();
                    } else if (host.equals("uc")) {
                        // The first segment is passed as the collection hash without any format
                        // check.
                        List<String> segments = item.getPathSegments();
                        String hash = segments.get(0);
                        openCollectionByHash(hash);
                    } else if (host.equals("c")) {
                        // Needs an integer city id segment and an integer cid parameter; for
                        // /4?cid=7 it opens collection 7 of city 4. If cid is missing or not
                        // numeric, nothing opens.
                        List<String> segments = item.getPathSegments();
                        if (segments != null && segments.size() > 0) {
                            String pathSegment = segments.get(0);
                            if (ZomatoHelper.isInteger(pathSegment)) {
                                int cityId = Integer.parseInt(pathSegment);
                                String collId = item.getQueryParameter("cid");
                                if (ZomatoHelper.isInteger(collId)) {
                                    int collectionId = Integer.parseInt(collId);

                                    // Only the presence of w matters, so /4?cid=7&w=0 still opens
                                    // the events web view.
                                    if (item.getQueryParameter("w") != null) {
                                        openCollectionEvents(cityId, collectionId);
                                    } else {
                                        openCollectionDetails(cityId, collectionId);
                                    }
                                }
                            }
                        }
                    } else if (host.equals("collections")) {
                        // Always opens the collections tab of Home; entity id and type are added
                        // only when both are present and non-blank.
                        String sellerId = "";
                        String sellerType = "";
                        if (hasEntityParams(item)) {
                            sellerId = item.getQueryParameter("entity_id");
                            sellerType = item.getQueryParameter("entity_type");
                        }

                        openHome("collections", sellerId, sellerType);
                    } else if (host.equals("invite")) {
                        openFindFriends();
                    } else if (host.equals("se")) {
                        // The hash must be a non-blank first segment; otherwise nothing opens.
                        List<String> segments = item.getPathSegments();
                        if (segments != null && segments.size() > 0) {
                            String hash = segments.get(0);
                            if (hash != null && hash.trim().length() > 0) {
                                openExpertStory(hash);
                            }
                        }
                    } else if (host.equals("delivery") || host.equals("t")) {
                        // The first segment is an order id. A link with no query opens the placed
                        // order. A query containing action=rate opens the rating view. A query
                        // without that action, such as ?x=1, opens nothing and the fallback runs.
                        List<java.lang.String> segments = item.getPathSegments();
                        if (segments != null && segments.size() > 0) {
                            java.lang.String trackId = segments.get(0);
                            if (trackId != null && trackId.trim().length() > 0) {
                                //query can be null or empty
                                String query = item.getQuery();
                                if (query != null && query.trim().length() > 0) {
                                    if (item.getQueryParameter("action") != null
                                            && item.getQueryParameter("action").equals("rate")) {
                                        openRateOrder(trackId);
                                    }
                                } else {
                                    openPlacedOrder(trackId);
                                }
                            }
                        }
                    } else if (host.equals("search")) {
                        // Search filters. With entity parameters, those two are removed and the
                        // rest are rebuilt. Without them, the raw query is passed as is. Search
                        // opens only when the link has a non-blank query.
                        String sellerId = "";
                        String sellerType = "";
                        String filterString;

                        if (hasEntityParams(item)) {
                            sellerId = item.getQueryParameter("entity_id");
                            sellerType = item.getQueryParameter("entity_type");

                            filterString = "";

                            // Parameter names come in order of first appearance and
                            // getQueryParameter returns each name's first, decoded value. For
                            // ?entity_id=5&entity_type=city&cuisine=3&sort=rating the result is
                            // &cuisine=3&sort=rating, with a leading ampersand.
                            for (String param : item.getQueryParameterNames()) {
                                if (!"entity_id".equals(param)
                                        && !"entity_type".equals(param)) {
                                    String filter = param + "=" + item.getQueryParameter(param);
                                    filterString = filterString + "&" + filter;
                                }
                            }
                        } else {
                            filterString = item.getQuery();
                        }

                        if (!TextUtils2.isNullOrBlank(item.getQuery())) {
                            // The route event is sent before openSearch; if openSearch then throws
                            // on a non-numeric entity_id, the event has already been recorded and
                            // the fallback still runs.
                            trackEvent("search");
                            openSearch(sellerId, sellerType, filterString);
                        }

                    } else if (host.equals("o2")) {
                        // The whole raw query becomes the ordering home search query; an absent or
                        // blank query ends up as an empty string, which openOrderingHome treats as
                        // no query.
                        String q = "";

                        if (item.getQuery() != null && item.getQuery().trim().length() > 0) {
                            q = item.getQuery();
                        }
                        if (q != null && !q.isEmpty()) {
                            openOrderingHome(q);
                        } else {
                            openOrderingHome("");
                        }
                    } else if (host.equals("book")) {
                        // The book and medio hosts differ only in the booking type passed along,
                        // MEZZO or MEDIO; the booking id is the first segment, taken as text.
                        ZomatoHelper.logInfo("bookTable", "Host page BOOK");
                        List<java.lang.String> segments = item.getPathSegments();
                        if (segments != null && !segments.isEmpty()) {
                            java.lang.String bookingId = segments.get(0);
                            ZomatoHelper.logInfo("bookTable", "Host page BOOK" + ":" + bookingId);
                            openBookingSummary(bookingId, "MEZZO");
                        }
                    } else if (host.equals("medio")) {
                        ZomatoHelper.logInfo("bookTable", "Host page BOOK");
                        List<java.lang.String> segments = item.getPathSegments();
                        if (segments != null && !segments.isEmpty()) {
                            java.lang.String bookingId = segments.get(0);
                            ZomatoHelper.logInfo("bookTable", "Host page BOOK" + ":" + bookingId);
                            openBookingSummary(bookingId, "MEDIO");
                        }
                    } else if (host.equals("feedback")) {
                        openFeedback();
                    } else if (host.equals("share")) {
                        openShare();
                    } else if (host.equals("writereview")) {
                        openWriteReview();
                    } else if (host.equals("uploadphoto")) {
                        openPhotoUpload();
                    } else if (host.equals("rate")) {
                        openMarketRating();
                    } else if (host.equals("book-review")) {
                        // The first segment is parsed without a check, so a missing or non-numeric
                        // id throws into the outer catch and the fallback runs. The name is read
                        // only when a query exists, and openRestaurantReview forwards only the id.
                        List<String> segments = item.getPathSegments();
                        int resId = Integer.parseInt(segments.get(0));
                        String resName = "";
                        if (item.getQuery() != null && item.getQuery().trim().length() > 0) {
                            if (item.getQueryParameter("name") != null) {
                                resName = item.getQueryParameter("name");
                            }
                        }
                        Restaurant2 restaurant = new Restaurant2();
                        restaurant.setName(resName);
                        restaurant.setId(resId);
                        openRestaurantReview(restaurant);
                    } else if (item.getHost() != null && item.getHost().equals("favorites")) {
                        openFavoriteOrders();
                    } else if (item.getHost() != null && item.getHost().equals("history")) {
                        openOrderHistory();
                    } else if (item.getHost() != null && item.getHost().equals("addressbook")) {
                        openAddresses();
                    } else if (item.getHost() != null && item.getHost().equals("refer")) {
                        openReferral();
                    } else if (item.getHost() != null && item.getHost().equals("credits")) {
                        openWallet();
                    } else if (item.getHost() != null && item.getHost().equals("stamps")) {
                        openLoyalty();
                    } else if (item.getHost() != null && item.getHost().equals("chat")) {
                        openChat();
                    } else if (item.getHost() != null && item.getHost().equals("order")) {
                        // Ordering links. A numeric restaurant id starts ordering and a
                        // non-numeric one falls back to Home, while a missing first segment opens
                        // the ordering home. Query parameters pick an address or subzone and an
                        // optional express item list.
                        List<String> segments = item.getPathSegments();

                        if (segments != null && segments.size() > 0) {
                            String resId = segments.get(0);
                            Integer resIdInt;
                            if (resId != null && resId.trim().length() > 0) {
                                try {
                                    resIdInt = Integer.parseInt(resId);
                                    // page_source is read only when the link has a query, so a
                                    // bare /123 keeps whatever pageSource was, which is empty on a
                                    // first route.
                                    if (item.getQuery() != null && item.getQuery().trim().length() > 0) {

                                        if (item.getQueryParameter("page_source") != null) {
                                            pageSource = item.getQueryParameter("page_source");
                                        }

                                        try {
                                            if (item.getQueryParameter("user_trace") != null) {
                                                AppTracker.trackO2DeeplinkInitiated(item.getQueryParameter("user_trace"), resIdInt);
                                            }

                                            // address_id takes precedence over
                                            // delivery_subzone_id, and express_item switches
                                            // either one to express ordering.
                                            if (item.getQueryParameter("address_id") != null){
                                                if(item.getQueryParameter("express_item") != null){
                                                    // The item list is split on commas without trimming,
                                                    // so express_item=11,12 becomes two entries, 11 and
                                                    // 12.
                                                    String[] items = item.getQueryParameter("express_item").split(",");
                                                    startExpressOrdering(resIdInt, "addressId", Integer.parseInt(item.getQueryParameter("address_id")), items);
                                                } else {
                                                    startOrderingWithParam(resIdInt, "addressId", Integer.parseInt(item.getQueryParameter("address_id")));
                                                }
                                            } else if (item.getQueryParameter("delivery_subzone_id") != null){
                                                if(item.getQueryParameter("express_item") != null){
                                                    String[] items = item.getQueryParameter("express_item").split(",");
                                                    startExpressOrdering(resIdInt, "deliverySubzoneId", Integer.parseInt(item.getQueryParameter("delivery_subzone_id")), items);
                                                } else {
                                                    startOrderingWithParam(resIdInt, "deliverySubzoneId", Integer.parseInt(item.getQueryParameter("delivery_subzone_id")));
                                                }
                                            } else {
                                                startOrdering(resIdInt);
                                            }
                                        } catch (NumberFormatException nfe){
                                            startOrdering(resIdInt);
                                        }
                                    } else {
                                        startOrdering(resIdInt);
                                    }

                                } catch (NumberFormatException nfe) {
                                    // A non-numeric restaurant id such as abc lands here and opens
                                    // Home.
                                    openHomeFallback();
                                }
                            }
                        } else {
                            openOrderingHome("");
                        }
                    } else if (item.getHost() != null && item.getHost().equals("payments")) {
                        openPayments();
                    } else if (item.getHost() != null && item.getHost().equals("reslist")) {
                        // Needs a non-blank ids parameter, passed on unparsed; otherwise Home
                        // opens. A missing or non-numeric delivery_subzone_id becomes 0, which
                        // openRestaurantList leaves out of the extras.
                        if (item.getQuery() != null && item.getQuery().trim().length() > 0) {
                            if (item.getQueryParameter("ids") != null && item.getQueryParameter("ids").trim().length() > 0) {

                                try {
                                    if (item.getQueryParameter("delivery_subzone_id") != null){
                                        openRestaurantList(item.getQueryParameter("ids"), Integer.parseInt(item.getQueryParameter("delivery_subzone_id")));
                                    } else {
                                        openRestaurantList(item.getQueryParameter("ids"), 0);
                                    }
                                } catch (NumberFormatException nfe){
                                    openRestaurantList(item.getQueryParameter("ids"), 0);
                                }
                            } else {
                                openHomeFallback();
                            }
                        } else {
                            openHomeFallback();
                        }
                    } else if (item.getHost() != null && item.getHost().equals("preaddress")) {
                        // vendor_id is parsed without a local catch, so a non-numeric value throws
                        // into the outer catch and the fallback in onCreate runs; missing or blank
                        // vendor_id opens Home directly.
                        if (item.getQuery() != null && item.getQuery().trim().length() > 0) {
                            if (item.getQueryParameter("vendor_id") != null && item.getQueryParameter("vendor_id").trim().length() > 0) {
                                openVendorAddresses(Integer.parseInt(item.getQueryParameter("vendor_id")));
                            } else {
                                openHomeFallback();
                            }
                        } else {
                            openHomeFallback();
                        }
                    }
                    else if (host.equals("restaurant")) {
                        // Always opens the restaurant page when the first segment is an integer. A
                        // known second segment, such as menu, photos, reviews, order, book, maps
                        // or events, is passed as DEEPLINK_RESTAURANT_ACTION_KEY. An unknown
                        // second segment opens the plain page, and more than two segments open
                        // nothing.
                        List<String> segments = item.getPathSegments();
                        if (segments != null && segments.size() > 0) {
                            String pathSegment = segments.get(0);
                            if (ZomatoHelper.isInteger(pathSegment)) {
                                int resId = Integer.parseInt(pathSegment);
                                if (segments.size() == 1) {
                                    openRestaurant(resId);
                                } else if (segments.size() == 2) {
                                    String pathSegmentPresent = segments.get(1);
                                    if ("menu".equals(pathSegmentPresent)) {
                                        Bundle extras = new Bundle();
                                        extras.putString("DEEPLINK_RESTAURANT_ACTION_KEY", "menu");
                                        openRestaurantWithBundle(resId,extras);
                                    } else if ("photos".equals(pathSegmentPresent)){
                                        Bundle extras = new Bundle();
                                        extras.putString("DEEPLINK_RESTAURANT_ACTION_KEY", "photos");
                                        openRestaurantWithBundle(resId,extras);
                                    } else if ("reviews".equals(pathSegmentPresent)) {
                                        Bundle extras = new Bundle();
                                        extras.putString("DEEPLINK_RESTAURANT_ACTION_KEY", "reviews");
                                        openRestaurantWithBundle(resId,extras);
                                    } else if ("order".equals(pathSegmentPresent)){
                                        Bundle extras = new Bundle();
                                        extras.putString("DEEPLINK_RESTAURANT_ACTION_KEY", "order");
                                        openRestaurantWithBundle(resId,extras);
                                    } else if ("book".equals(pathSegmentPresent)){
                                        Bundle extras = new Bundle();
                                        extras.putString("DEEPLINK_RESTAURANT_ACTION_KEY", "book");
                                        openRestaurantWithBundle(resId,extras);
                                    } else if ("maps".equals(pathSegmentPresent)){
                                        Bundle extras = new Bundle();
                                        extras.putString("DEEPLINK_RESTAURANT_ACTION_KEY", "maps");
                                        openRestaurantWithBundle(resId,extras);
                                    } else if ("events".equals(pathSegmentPresent)){
                                        Bundle extras = new Bundle();
                                        extras.putString("DEEPLINK_RESTAURANT_ACTION_KEY", "events");
                                        openRestaurantWithBundle(resId,extras);
                                    }
                                    else {
                                        openRestaurant(resId);
                                    }
                                }
                            }
                        }
                    }
                    else if ("user".equals(host)) //to handle both host user/u
                    {
                        // Same handling as the u host: integer id, then profile, photos or
                        // reviews.
                        List<String> segments = item.getPathSegments();
                        if (segments != null && segments.size() > 0) {
                            String pathSegment = segments.get(0);
                            if (ZomatoHelper.isInteger(pathSegment)) {
                                int uid = Integer.parseInt(pathSegment);
                                if (segments.size() == 1) {
                                    openUserPage(uid);
                                } else if (segments.size() == 2) {
                                    if (segments.get(1).equals("photos")) {
                                        openUserPhotos(uid);
                                    } else if (segments.get(1).equals("reviews")) {
                                        openMyReviews(uid);
                                    }
                                }
                            }
                        }
                    }
                    else if ("photo".equals(host)) { //to handle both host photo/pv

                        // Same handling as the pv host: open=comments shows comments, and anything
                        // else shows the plain gallery.
                        List<String> segments = item.getPathSegments();
                        String photoId = segments.get(0);
                        if (segments != null && segments.size() > 0) {
                            boolean comments = false;
                            if (item.getQueryParameter("open") != null) {
                                String open = item.getQueryParameter("open");
                                if (open != null && open.trim().length() > 0) {
                                    if (open.equals("comments")) {
                                        openCommentedPhoto(photoId, true, 201);
                                        comments = true;
                                    }
                                }
                            }

                            if (!comments) {
                                openPhotoGallery(photoId);
                            }
                        }
                    }
                    else if ("collection".equals(host)) //to handle both host  uc/c
                    {
                        // The first segment is used as-is when there is no query, but with a
                        // non-blank query it is handed to openCollectionById, which parses it as
                        // an integer id and forwards the raw query.
                        List<String> segments = item.getPathSegments();
                        String hash = segments.get(0);
                        if(segments.size()>0) {
                            String queryString = item.getQuery();
                            if (!TextUtils2.isNullOrBlank(queryString)) {
                                openCollectionById(hash, queryString);
                            } else {
                                openCollectionByHash(hash);
                            }
                        }

                    }
                    else if("order".equals(host)){
                        String query = "";
                        openOrderingHome(query);
                    }
                    else if ("ordermenu".equals(host)) {
                        // Starts invalid so every path that fails to reach openDeliveryMenu ends
                        // in the Home fallback. page_source is read whether or not a restaurant id
                        // follows.
                        boolean isInvalidOrder = true;

                        if(item.getQueryParameter("page_source") != null){
                            pageSource = item.getQueryParameter("page_source");
                        }

                        List<String> segments = item.getPathSegments();

                        if (segments != null && segments.size() > 0) {
                            String resId = segments.get(0);
                            if (resId != null && resId.trim().length() > 0) {
                                try {
                                    // A non-numeric id throws here before openDeliveryMenu, and
                                    // the catch marks the order invalid; openDeliveryMenu catches
                                    // its own failures, so they do not reach this catch.
                                    Integer resIdInt = Integer.parseInt(resId);
                                    openDeliveryMenu(resIdInt);
                                    isInvalidOrder = false;

                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                    isInvalidOrder = true;
                                }
                            }
                        }

                        if (isInvalidOrder) {
                            openHomeFallback();
                        }
                    }
                    else if ("preorder".equals(item.getHost())) {
                        // Needs an integer event id as the first segment; a non-numeric one opens
                        // Home. A missing or non-numeric delivery_subzone_id becomes 0 and is left
                        // out of the extras.
                        List<String> segments = item.getPathSegments();

                        if (segments != null && segments.size() > 0) {
                            String eventId = segments.get(0);
                            Integer eventIdInt;
                            if (eventId != null && eventId.trim().length() > 0) {
                                try {
                                    eventIdInt = Integer.parseInt(eventId);

                                    try {
                                        if (item.getQueryParameter("delivery_subzone_id") != null) {
                                            openPreorderRestaurantList(eventIdInt, Integer.parseInt(item.getQueryParameter("delivery_subzone_id")));
                                        } else {
                                            openPreorderRestaurantList(eventIdInt, 0);
                                        }
                                    } catch (NumberFormatException nfe){
                                        openPreorderRestaurantList(eventIdInt, 0);
                                    }
                                } catch (NumberFormatException nfe) {
                                    openHomeFallback();
                                }
                            }
                        }
                    } else if ("webview".equals(item.getHost())){
                        // Opens only when the url parameter is non-blank. The header title may be
                        // null and is passed through unchanged.
                        String url = item.getQueryParameter("url");
                        String headerTitle = item.getQueryParameter("header_title");
                        if(!TextUtils2.isNullOrBlank(url)){
                            // In-app and notification-list launches keep the page inside the app's
                            // web view; external launches hand the url to a browser, which accepts
                            // only http and https.
                            if (isSourceInApp || fromShowNotification) {
                                openWebView(url, headerTitle);
                            } else {
                                openExternalBrowser(url);
                            }
                        }
                    }
                } else {
                    openHomeFallback();
                }

                // The routing event goes out only for external launches and only after a helper
                // has already been called. Host, first and second segments and the raw link fill
                // the event fields set earlier.
                if (!isSourceInApp && !fromShowNotification && !TextUtils2.isNullOrBlank(analyticsEvent)) {
                    AnalyticsTracker.sendEvent(JEvent.builder()
                            .setEventName(analyticsEvent)
                            .setData1(analyticsAction)
                            .setData2(analyticsLabel)
                            .setData3("DeepLinkRouter")
                            .setData6(rawUri)
                            .build());
                }

            }

        } catch (Exception e) {
            // Catches anything thrown while routing, logs it and returns; navigationDone keeps
            // whatever value it had, and onCreate's fallback runs when it is still false.
            CrashReporter.logException(e);
        }
    }

    /**
     * Opens the in-app web view with the given title and url, and finishes this activity.
     */
    private void openWebView(String url, String title) {
        Intent i = new Intent(this, ZWebView.class);
        i.putExtra("title", title);
        i.putExtra("url", url);
        navigationDone = true;
        startActivity(i);
        finish();

    }

    /**
     * Only http and https targets are launched, as a browsable VIEW intent. Any other scheme
     * starts nothing and leaves navigationDone false, so onCreate falls back.
     */
    private void openExternalBrowser(String url) {
        Uri target = Uri.parse(url);
        if ("https".equalsIgnoreCase(target.getScheme()) || "http".equalsIgnoreCase(target.getScheme())) {
            Intent i = new Intent(Intent.ACTION_VIEW, target);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(i);
            navigationDone = true;
            finish();
        }
    }

    /**
     * True only when the link has a non-blank query and both entity_id and entity_type are
     * non-blank; callers use this to decide whether to forward a seller entity.
     */
    private boolean hasEntityParams(Uri uri) {
        return !TextUtils2.isNullOrBlank(uri.getQuery())
                && !TextUtils2.isNullOrBlank(uri.getQueryParameter("entity_id"))
                && !TextUtils2.isNullOrBlank(uri.getQueryParameter("entity_type"));
    }

    /**
     * Opens search results as single-top with fixed title and trigger extras. The filter string
     * and entity type are added only when non-blank. The entity id is sent as an int.
     */
    private void openSearch(String sellerId, String sellerType, String filterString){
        ZomatoHelper.logInfo("DEEPLINK", "navigateToSearch");
        Intent i = new Intent(this, SearchResultsActivity.class);
        Bundle bundle = new Bundle();
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bundle.putString("type", "Search");
        bundle.putString("search_title", getResources().getString(R.string.search_header));
        bundle.putString("trigger_identifier", triggerIdentifier);
        bundle.putString("trigger_page", "deeplink");
        if (!TextUtils2.isNullOrBlank(filterString)) {
            bundle.putString("EXTRA_SEARCH_PARAMS", filterString);
        }

        if (!TextUtils2.isNullOrBlank(sellerType)) {
            bundle.putString("entity_type", sellerType);
        }

        if (!TextUtils2.isNullOrBlank(sellerId)) {
            // Integer.parseInt is not caught here, so a non-numeric entity_id throws before any
            // screen starts and the exception reaches routeUri's catch.
            bundle.putInt("entity_id", Integer.parseInt(sellerId));
        }

        i.putExtras(bundle);
        startActivity(i);
        navigationDone = true;
        finish();
    }

    /**
     * Opens Home with clear-top and single-top and marks the requested tab with a boolean extra
     * named after it. For example, openHome("nearby", "", "") puts nearby=true and no entity
     * extras. Exceptions, such as a non-numeric entity id, are logged here, and then
     * navigationDone stays false.
     */
    private void openHome(String tabToOpen, String sellerId, String sellerType){
        try {
            Intent quickLinkHomeIntent = new Intent(this, Home.class);
            quickLinkHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("Source", "DeepLinkRouter");


            if (!TextUtils2.isNullOrBlank(sellerType)) {
                bundle.putString("entity_type", sellerType);
            }

            if (!TextUtils2.isNullOrBlank(sellerId)) {
                bundle.putInt("entity_id", Integer.parseInt(sellerId));
            }

            bundle.putBoolean(tabToOpen, true);

            quickLinkHomeIntent.putExtras(bundle);
            startActivity(quickLinkHomeIntent);
            navigationDone = true;
            finish();

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Opens the restaurant page with source review_deeplink. Only the restaurant id is placed in
     * the Init bundle, so the name set by routeUri is not forwarded.
     */
    private void openRestaurantReview(Restaurant2 restaurant) {
        Intent i = new Intent(this, RestaurantPage.class);
        Bundle bundle = new Bundle();
        bundle.putString("Source", "review_deeplink");
        bundle.putInt("res_id", restaurant.getId());
        i.putExtra("Init", bundle);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * The flag is set before launching; feedback, share and write-review take no data from the
     * link.
     */
    private void openFeedback() {
        navigationDone = true;
        startActivity(new Intent(this, FeedbackPage.class));
        finish();
    }

    private void openShare() {
        navigationDone = true;
        // Starts the app's share flow through the helper and finishes immediately after.
        ZomatoHelper.shareApp(this);
        finish();
    }

    private void openWriteReview() {
        navigationDone = true;
        Intent i = new Intent(this, ChooseRestaurant.class);
        i.putExtra("source", "Router");
        i.putExtra("trigger_identifier", "deeplink");
        startActivity(i);
        finish();
    }

    private void openPhotoUpload() {
        // Without both camera and storage permissions nothing starts and navigationDone stays
        // false, so onCreate's fallback opens Home or restarts from the splash screen.
        boolean hasPermissions = PermissionHelper.hasCameraAndStoragePermissions(this);
        if(hasPermissions){
            navigationDone = true;
            Intent photoUploadActivity = new Intent(this, PhotoUploadActivity.class);
            photoUploadActivity.putExtra("request_code", 2331);
            photoUploadActivity.putExtra("photo_upload_source", "deeplink");
            startActivity(photoUploadActivity);
            finish();
        }
    }

    private void openMarketRating() {
        // The flag is set before trying, so a device without a store app still counts as handled
        // and no fallback runs. ActivityNotFoundException is ignored, other failures are logged,
        // and the activity finishes either way.
        navigationDone = true;
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.application.zomato"));
            startActivity(i);
        }
        catch (ActivityNotFoundException e) {
        }
        catch (Exception e) {
            CrashReporter.logException(e);
        }
        finish();
    }

    /**
     * Opens the booking summary for a booking received in a deep link.
     *
     * @param bookingId   Id of the booking received in the deep link
     * @param bookingType Defines the booking type (MEZZO or MEDIO)
     */
    private void openBookingSummary(String bookingId, String bookingType) {
        ZomatoHelper.logInfo("bookTable", "navigating to booking summary page");
        BookingManager.openBookingSummary(this, bookingId, bookingType, "deepLink");
        // Setting the flag after the hand-off means an exception from BookingManager leaves it
        // false and onCreate falls back.
        navigationDone = true;
    }


    /**
     * Opens the user profile for uid with the push flag and, when present, the group id.
     */
    private void openUserPage(int uid) {
        Intent i = new Intent(this, UserPage.class);
        i.putExtra("source", "DeepLinkRouter");
        i.putExtra("USERID", uid);
        i.putExtra("isSourcePushNotification", isSourcePushNotification);

        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Opens the photo list for a user with a single-space name placeholder and the notification
     * flag.
     */
    private void openUserPhotos(int uid) {
        Intent i = new Intent(this, ShowPhotos.class);
        i.putExtra("source", "UserPage");
        i.putExtra("user_id", uid);
        i.putExtra("user_name", " ");
        i.putExtra("fromShowNotification", fromShowNotification);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    private void openMyReviews(int uid) {
        Intent i = new Intent(this, MyReviews.class);
        i.putExtra("source", "DeepLinkRouter");
        i.putExtra("user_id", uid);
        i.putExtra("user_name", " ");
        i.putExtra("fromShowNotification", fromShowNotification);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Plain restaurant page: delegates with no caller bundle, so no action key is set.
     */
    private void openRestaurant(int resId) {
        openRestaurantWithBundle(resId,null);
    }

    /**
     * All restaurant-page opens pass their extras inside a single Init bundle rather than as
     * top-level extras; only group_id stays top-level. The route event is tracked in its own try
     * so a tracking failure cannot stop the page from opening.
     */
    private void openRestaurantWithBundle(int resId,Bundle extras){
        try {
            trackEvent("visited_restaurant_page");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        Intent i = new Intent(this, RestaurantPage.class);
        // A caller's bundle is reused and extended, so its action key is sent along with source,
        // res_id, trigger and the optional surge source.
        Bundle bundle = extras == null ? new Bundle() : extras;
        if(!TextUtils2.isNullOrBlank(surgeAdsSource)){
            bundle.putString("SURGE_ADS_SOURCE",surgeAdsSource);
        }
        bundle.putString("Source", "DeepLinkRouter");
        bundle.putInt("res_id", resId);
        bundle.putString("trigger_identifier",triggerIdentifier);
        i.putExtra("Init", bundle);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Opens the restaurant reviews list with the id and the name from the link, which defaults to
     * empty.
     */
    private void openRestaurantReviews(int resId, java.lang.String resName) {
        Intent i = new Intent(this, RestaurantReviews.class);
        i.putExtra("res_id", resId);
        i.putExtra("res_name", resName);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Photos are shown for a Restaurant2 object that carries only the id; the name travels as a
     * separate extra.
     */
    private void openRestaurantPhotos(int resId, String resName, String fromInterstitial) {
        Intent i = new Intent(this, ShowPhotos.class);
        Restaurant2 restaurant = new Restaurant2();
        restaurant.setId(resId);
        i.putExtra("res_name", resName);
        i.putExtra("restaurant_object", restaurant);
        // fromInterstitial is never null here because routeUri defaults it to 0; only the exact
        // value 1 forces the push flag to false.
        if (fromInterstitial.equals("1")) {
            i.putExtra("isSourcePushNotification", false); // Means user is seeing interstitial on Zomato app
        } else {
            i.putExtra("isSourcePushNotification", isSourcePushNotification);
        }
        i.putExtra("source", "restaurant_page");
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Opens the menu gallery with an empty phone value and deeplink as the trigger.
     */
    private void openRestaurantMenu(int resId) {
        Intent i = new Intent(this, ZMenuGallery.class);
        i.putExtra("type", "menu");
        i.putExtra("res_id", resId);
        i.putExtra("res_phone", "");
        i.putExtra("fromShowNotification", fromShowNotification);
        i.putExtra("trigger_identifier", "deeplink");
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    private void openIndividualReview(int reviewId) {
        // The intent comes from IndividualReview's own factory; source, the push flag and the
        // group id are added on top.
        Intent i = IndividualReview.createIntent(this, reviewId, false);
        i.putExtra("source", "DeepLinkRouter");
        i.putExtra("isSourcePushNotification", isSourcePushNotification);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Single-photo gallery with comments hidden; the count is fixed at 1 because only one photo id
     * is known.
     */
    private void openPhotoGallery(String photoId) {
        Intent i = new Intent(this, ZGallery.class);
        i.putExtra("source", "DeepLinkRouter");
        i.putExtra("single_photo", "true");
        i.putExtra("photo_id", photoId);
        i.putExtra("total_photo_count", 1);
        i.putExtra("showComments", false);
        i.putExtra("isSourcePushNotification", isSourcePushNotification);
        i.putExtra("showCommentsSource", 0);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Same gallery as openPhotoGallery but with the comment view enabled and a comment source
     * value supplied by the caller; this one sends its source under the key Source.
     */
    private void openCommentedPhoto(String photoId, boolean comments, int showCommentsSource) {
        Intent i = new Intent(this, ZGallery.class);
        i.putExtra("Source", "DeepLinkRouter");
        i.putExtra("single_photo", "true");
        i.putExtra("photo_id", photoId);
        i.putExtra("total_photo_count", 1);
        i.putExtra("showComments", comments);
        i.putExtra("showCommentsSource", showCommentsSource);
        i.putExtra("isSourcePushNotification", isSourcePushNotification);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    private void openUserStats() {
        // Uses the stored user id, not anything from the link; when it is 0 or less nothing opens
        // and onCreate falls back.
        if (userId > 0) {
            Intent i = new Intent(this, UserStatsPage.class);
            i.putExtra("USERID", userId);
            i.putExtra("fromShowNotification", fromShowNotification);
            if (groupId != null && groupId.trim().length() > 0) {
                i.putExtra("group_id", groupId);
            }
            navigationDone = true;
            startActivity(i);
            finish();
        }
    }

    /**
     * Opens the notification list with the router as source and the group id when present.
     */
    private void openNotifications() {
        Intent i = new Intent(this, ShowNotification.class);
        i.putExtra("source", "DeepLinkRouter");
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Opens collection details by hash, after setting the flag and tracking an opened_collection
     * route.
     */
    private void openCollectionByHash(String hash) {
        navigationDone = true;
        trackEvent("opened_collection");
        Intent i = new Intent(this, CollectionDetailsActivity.class);
        i.putExtra("source", "DeepLinkRouter");
        i.putExtra("UC_HASH", hash);
        startActivity(i);
        finish();
    }

    /**
     * The id string is parsed to an int for the id extra, and the raw query is forwarded as
     * COLLECTION_DEEPLINK_QUERY for the details screen to interpret.
     */
    private void openCollectionById(String id, String queryString) {
        navigationDone = true;
        trackEvent("opened_collection");
        Intent i = new Intent(this, CollectionDetailsActivity.class);
        i.putExtra("source", "DeepLinkRouter");
        i.putExtra("id", Integer.parseInt(id));
        i.putExtra("COLLECTION_DEEPLINK_QUERY", queryString);
        startActivity(i);
        finish();
    }

    /**
     * Every route event shares the deeplink page, the stored trigger and a button_tap type; only
     * the event name varies.
     */
    private void trackEvent(String event) {
        AnalyticsTracker.trackRoute(event, "deeplink", triggerIdentifier, "", "button_tap");
    }

    /**
     * Tracks the opened collection first, then opens its details by numeric id and city.
     */
    private void openCollectionDetails(int cityId, int coll) {
        trackEvent("opened_collection");

        Intent i = new Intent(this, CollectionDetailsActivity.class);
        i.putExtra("source", "DeepLinkRouter");
        i.putExtra("id", coll);
        i.putExtra("city_id", cityId);
        i.putExtra("fromShowNotification", fromShowNotification);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Same extras as openCollectionDetails but opens the events web view and sends no route event.
     */
    private void openCollectionEvents(int cityId, int coll) {
        Intent i = new Intent(this, CollectionEventsListWebViewActivity.class);
        i.putExtra("source", "DeepLinkRouter");
        i.putExtra("id", coll);
        i.putExtra("city_id", cityId);
        i.putExtra("fromShowNotification", fromShowNotification);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Opens the expert story for the hash with the notification flag and group id.
     */
    private void openExpertStory(String hash) {
        Intent i = new Intent(this, ExpertStoryDetails.class);
        i.putExtra("expertise_hash", hash);
        i.putExtra("fromShowNotification", fromShowNotification);
        if (groupId != null && groupId.trim().length() > 0) {
            i.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * The screen view is logged in its own try so a tracking failure does not stop the order
     * screen. Clear-top and single-top reuse an existing order screen, and the order id is sent as
     * tabId.
     */
    private void openPlacedOrder(String orderId) {
        try {
            AppTracker.sendScreenView(getApplicationContext(), "Online Ordering-Order Details From Notification");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        Intent intent = new Intent(getApplicationContext(), PlacedOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tabId", orderId);
        if (groupId != null && groupId.trim().length() > 0) {
            intent.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(intent);
        finish();
    }

    /**
     * Opens the order screen straight into its rating fragment. The slide-in animation is applied
     * after startActivity and before finish so it affects this transition.
     */
    private void openRateOrder(String orderId) {
        Intent intent = new Intent(getApplicationContext(), PlacedOrderActivity.class);
        intent.putExtra("RateOrderFragment", true);
        intent.putExtra("tabId", orderId);
        if (groupId != null && groupId.trim().length() > 0) {
            intent.putExtra("group_id", groupId);
        }
        navigationDone = true;
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
        finish();
    }

    /**
     * Opens the find friends screen with the group id and notification flag.
     */
    private void openFindFriends() {
        Intent intent = new Intent(this, FindFriends.class);
        if (groupId != null && groupId.trim().length() > 0) {
            intent.putExtra("group_id", groupId);
        }
        intent.putExtra("fromShowNotification", fromShowNotification);
        navigationDone = true;
        startActivity(intent);
        finish();
    }

    /**
     * Used when a link is understood but unusable, and by onCreate when a cart is active. When
     * up-navigation needs a new task, or this activity is the task root, Home is started with its
     * parent stack. Otherwise the task navigates back up to an existing Home. Both paths finish
     * here.
     */
    private void openHomeFallback() {
        navigationDone = true;
        final Intent upIntent = new Intent(this, Home.class);
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            NavUtils.navigateUpTo(this, upIntent);
        }
        finish();
    }

    /**
     * This and the following ordering-account helpers open the same container activity and choose
     * its fragment with a single true boolean extra named after it.
     */
    private void openFavoriteOrders() {
        Intent i = new Intent(this, ZFragmentContainerActivity.class);
        i.putExtra("FavoriteOrdersFragment", true);
        navigationDone = true;
        startActivity(i);
        finish();
    }

    public void openOrderHistory() {
        Intent i = new Intent(this, ZFragmentContainerActivity.class);
        i.putExtra("OrderHistoryFragment", true);
        navigationDone = true;
        startActivity(i);
        finish();
    }

    public void openAddresses() {
        Intent i = new Intent(this, ZFragmentContainerActivity.class);
        i.putExtra("UserAddressesFragment", true);
        navigationDone = true;
        startActivity(i);
        finish();
    }

    public void openReferral(){
        Intent i = new Intent(this, ZFragmentContainerActivity.class);
        i.putExtra("ReferralFragment", true);
        navigationDone = true;
        startActivity(i);
        finish();
    }

    public void openWallet(){
        Intent i = new Intent(this, ZFragmentContainerActivity.class);
        i.putExtra("ZWalletFragment", true);
        navigationDone = true;
        startActivity(i);
        finish();
    }

    public void openLoyalty(){
        Intent i = new Intent(this, ZFragmentContainerActivity.class);
        i.putExtra("LoyaltyRestaurantsFragment", true);
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Opens the ordering home and passes query only when non-empty. When a new task is needed or
     * this is the root, the screen is started with its parent stack; otherwise it is started with
     * clear-top and this activity finishes.
     */
    private void openOrderingHome( String query) {
        navigationDone = true;
        trackEvent("order_delivery_search");
        Intent intent = new Intent(this, ZomatoOrderingHome.class);
        intent.putExtra("Source", "Router");
        if(query != null && !query.isEmpty()) {
            intent.putExtra("query", query);
        }
        if (NavUtils.shouldUpRecreateTask(this, intent) || isTaskRoot()){
            TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void openChat() {
        Intent i = new Intent(this, ZFragmentContainerActivity.class);
        i.putExtra("ChatInitiationFragment", true);
        navigationDone = true;
        startActivity(i);
        finish();
    }

    /**
     * Starts online ordering for the restaurant with one extra int keyed by param, addressId or
     * deliverySubzoneId. The Flow extra is pageSource when set, else Deeplink. Failures are
     * logged; a failure after the flag is set does not trigger the fallback.
     */
    private void startOrderingWithParam(int resIdInt, String param, int paramValue){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("Source", "Router");
            bundle.putInt("res_id", resIdInt);
            bundle.putInt(param, paramValue);
            navigationDone = true;
            if(!TextUtils2.isNullOrBlank(pageSource)) {
                bundle.putString("Flow", pageSource);
            } else {
                bundle.putString("Flow", "Deeplink");
            }
            OrderSDK.startOnlineOrdering(resIdInt, 0, this, bundle);
            finish();
        } catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Same as startOrderingWithParam without the location parameter; used for bare order links and
     * when a location value fails to parse.
     */
    private void startOrdering(int resIdInt){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("Source", "Router");
            bundle.putInt("res_id", resIdInt);
            navigationDone = true;
            if(!TextUtils2.isNullOrBlank(pageSource)) {
                bundle.putString("Flow", pageSource);
            } else {
                bundle.putString("Flow", "Deeplink");
            }
            OrderSDK.startOnlineOrdering(resIdInt, 0, this, bundle);
            finish();
        } catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Like startOrderingWithParam, adding the express item ids and preferred_mode express so
     * ordering opens in express mode.
     */
    private void startExpressOrdering(int resIdInt, String param, int paramValue, String[] items){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("Source", "Router");
            bundle.putInt("res_id", resIdInt);
            bundle.putInt(param, paramValue);
            bundle.putStringArray("expressItem", items);
            bundle.putString("preferred_mode", "express");
            navigationDone = true;
            if(!TextUtils2.isNullOrBlank(pageSource)) {
                bundle.putString("Flow", pageSource);
            } else {
                bundle.putString("Flow", "Deeplink");
            }
            OrderSDK.startOnlineOrdering(resIdInt, 0, this, bundle);
            finish();
        } catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Opens the saved-address fragment for one vendor, with the vendor id as an int extra.
     */
    private void openVendorAddresses(int vendorId) {
        Intent i = new Intent(this, ZFragmentContainerActivity.class);
        i.putExtra("vendor_id", vendorId);
        i.putExtra("VendorSavedAddressesFragment", true);
        navigationDone = true;
        startActivity(i);
        finish();
    }

    private void openPayments() {
        // Payments open only with an access token. Without one the helper's start call runs
        // instead and navigationDone stays false, so onCreate's fallback also runs afterwards.
        if(ZomatoHelper.hasAccessToken()) {
            navigationDone = true;
            startActivity(new Intent(this, ManagePayments.class));
            finish();
        } else {
            ZomatoHelper.startZomatoActivity(false, this);
        }
    }

    /**
     * ids are forwarded as the raw string from the link. A subzone of 0 or below is left out,
     * which is how routeUri signals a missing or unparsable value.
     */
    private void openRestaurantList(String ids, int deliverySubzoneId){
        try {
            Intent intent = new Intent(this, RestaurantListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Source", "Router");
            bundle.putString("res_ids", ids);
            if (deliverySubzoneId > 0) {
                bundle.putInt("deliverySubzoneId", deliverySubzoneId);
            }
            intent.putExtras(bundle);
            navigationDone = true;
            startActivity(intent);
            finish();
        } catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Builds a two-screen stack, the ordering home under the delivery menu, so pressing back from
     * the menu returns to ordering home rather than leaving the app. The menu is told to show
     * directly and gets the same Flow rule as the ordering starters.
     */
    private void openDeliveryMenu(int restaurantId){
        try {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            Intent zomtoOrderingHome = new Intent(this, ZomatoOrderingHome.class);
            zomtoOrderingHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            stackBuilder.addNextIntent(zomtoOrderingHome);

            Intent deliveryMenuIntent = new Intent(this, DeliveryMenuActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("Source", "Router");
            bundle.putInt("res_id", restaurantId);
            if(!TextUtils2.isNullOrBlank(pageSource)) {
                bundle.putString("Flow", pageSource);
            } else {
                bundle.putString("Flow", "Deeplink");
            }
            bundle.putBoolean("showMenuDirectly", true);

            deliveryMenuIntent.putExtras(bundle);
            stackBuilder.addNextIntent(deliveryMenuIntent);

            navigationDone = true;
            stackBuilder.startActivities();
            finish();
        } catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Lists the restaurants of a preorder event; the subzone is added only when positive.
     */
    private void openPreorderRestaurantList(int eventId, int deliverySubzoneId){
        try {
            Intent intent = new Intent(getApplicationContext(), RestaurantListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Source", "Router");
            bundle.putInt("event_id", eventId);
            if (deliverySubzoneId > 0) {
                bundle.putInt("deliverySubzoneId", deliverySubzoneId);
            }
            intent.putExtras(bundle);
            navigationDone = true;
            startActivity(intent);
            finish();
        } catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Posts the opened notification's group id to the server off the main thread; onCreate runs it
     * only for z-pushes with a non-blank group id.
     */
    private class TrackNotificationTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            return sendTrackNotification(params);
        }

        protected Void sendTrackNotification(String... params) {
            try {
                // The endpoint is the network base URL plus track_notification.json with the
                // language parameters. The form carries params[0] as notification_id, and any
                // failure is logged and the task returns null.
                String url = NetworkConfig.getBaseUrl() + "track_notification.json?" + NetworkUtils.getLanguageParams();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("notification_id", params[0]);
                ApiClient.sendRequest(url, formBuilder.build(), DeepLinkRouter.this);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }
    }
}
