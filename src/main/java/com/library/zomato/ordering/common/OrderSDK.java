/*
 * Holds the ordering library's process-wide state and exposes its entry points to the host app.
 * Initialize loads saved location and delivery settings from the supplied preferences and prepares
 * the network, upload and cache helpers. It then starts a background task for the chat-support,
 * user-tracking and font setup. Static launchers open ordering, menu, drawer and payment screens.
 * A guest token is fetched first when one is required, and login is handed off when the user is
 * not logged in. Location lookups, tab status updates from push messages, and location and payment
 * change notifications to registered listeners all run through the single shared instance, which
 * must be initialized before its callback-backed methods are used.
 */
package com.library.zomato.ordering.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.freshdesk.hotline.Hotline;
import com.freshdesk.hotline.HotlineConfig;
import com.freshdesk.hotline.HotlineNotificationConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.api.UploadManager;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZOffer;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.library.zomato.ordering.db.UploadDBWrapper;
import com.library.zomato.ordering.listeners.LocationChangedCallback;
import com.library.zomato.ordering.listeners.MainAppCommunicator;
import com.library.zomato.ordering.listeners.PaymentMethodsChangedCallback;
import com.library.zomato.ordering.listeners.ZomatoLocationListener;
import com.library.zomato.ordering.notifications.ZPushNotificationGenerator;
import com.library.zomato.ordering.order.OrderingTabStore;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.home.ZomatoOrderingHome;
import com.library.zomato.ordering.order.menu.DeliveryMenuActivity;
import com.library.zomato.ordering.utils.LruCache;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Location3;
import com.zomato.permissions.PermissionHelper;
import com.zomato.core.data.DeepLink;
import com.zomato.library.payments.common.PaymentFormatter;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.common.PaymentsFragmentContainerActivity;
import com.zomato.library.payments.payments.ManagePayments;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.ui.android.dialog.ZCustomDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single shared instance reached through getInstance. Most fields stay at their defaults until
 * Initialize runs, and every method that forwards to the host callback throws a
 * NullPointerException before then.
 */
public class OrderSDK {

    public enum ClientType{
        TYPE_SINGLE_RESTAURANT,
        DEFAULT,
        CONSUMER
    }

    /**
     * Bitmap cache keyed by string, created in Initialize with a capacity argument of 30. It stays
     * null until then.
     */
    public LruCache<String, Bitmap> cache;
    Context mApplicationContext;
    private SharedPreferences mApplicationPrefs;
    public int res_id;
    public LocationManager locationManager = null;
    /**
     * state is 6 by default and whenever at least one Android location provider is enabled.
     * getAndroidLocation sets it to 0 when neither the GPS nor the network provider is enabled.
     */
    public int state = 6, currentCity = 0;
    public double lat = 0, lon = 0;
    public String location = "", realCity = "";
    /**
     * Loaded from preferences in Initialize, defaulting to 1 when nothing is stored.
     * getVendorDeliverySubzoneId compares it with the consumer city, and zwallet passes it to the
     * wallet screen.
     */
    public int city_id = 0;
    public long SearchLocationRefreshTime;
    public int countryCount = 1, locality = 0, deliverySubzoneId = 0;
    public ZomatoLocationListener zll;
    public String deliverySubzoneName = "";
    /**
     * These two flags are only ever set to true in getAndroidLocation. isLocationAvailable reports
     * whether either of them is set.
     */
    public boolean isNetworkProviderEnabled = false;
    public boolean isGpsProviderEnabled = false;
    public boolean firstLaunch = false;
    /**
     * Copy-on-write lists, so each dispatch loop walks a snapshot. The synchronized blocks below
     * also serialize add, remove and dispatch against each other.
     */
    public CopyOnWriteArrayList<LocationChangedCallback> locationChangedCallbacks = new CopyOnWriteArrayList();
    public CopyOnWriteArrayList<PaymentMethodsChangedCallback> paymentMethodsChangedCallbacks = new CopyOnWriteArrayList();

    /**
     * One tracker per tracker name, filled lazily by getTracker. It stays null until Initialize
     * creates the map.
     */
    HashMap<ZUtil.TrackerName, Tracker> mTrackers;
    /**
     * The most recent five-second timeout task started by getAndroidLocation. Clearing its
     * interrupt flag stops it from cancelling the location process when it finishes.
     */
    private CheckLocationTimeoutAsync checkLocationTimeoutThread;
    static OrderSDK mOrderSDK;
    private MainAppCommunicator mCallBack;
    private String access_token;
    private int app_icon;
    private int notification_icon;
    private String wla_app_id;
    private String APPLICATION_ID = "";
    private boolean socialFeaturesOn = true;
    private ClientType clientType = ClientType.DEFAULT;
    private boolean isDefaultApp = true;
    private int consumerCityId;

    /**
     * Private so that instances are only created through getInstance.
     */
    private OrderSDK() {
    }

    /**
     * Lazily creates the shared instance. The new instance is uninitialized until Initialize is
     * called on it.
     */
    public static OrderSDK getInstance() {
        if (mOrderSDK == null) {
            ZUtil.ZLog("order","getInstance");
            mOrderSDK = new OrderSDK();
        }
        return mOrderSDK;
    }

    /**
     * Drops the shared instance, so the next getInstance call builds a fresh, uninitialized one.
     */
    public static void reset() {
        mOrderSDK = null;
    }

    public boolean isDefaultApp(){
        return isDefaultApp;
    }

    public void setDefaultApp(boolean isDefaultApp){
        this.isDefaultApp = isDefaultApp;
    }

    public void setConsumerCityId(int cityId) {
        this.consumerCityId = cityId;
    }

    /**
     * Returns the saved delivery subzone only when no consumer city is set (0) or the consumer
     * city matches city_id. For example, consumerCityId 3 with city_id 5 gives 0, while
     * consumerCityId 5 with city_id 5 gives deliverySubzoneId.
     */
    public int getVendorDeliverySubzoneId() {
        if(consumerCityId == 0 || consumerCityId == city_id){
            return deliverySubzoneId;
        }

        return 0;
    }

    public int getConsumerCityId() {
        return consumerCityId;
    }

    public void setSocialFeaturesOn(boolean socialFeaturesOn) {
        this.socialFeaturesOn = socialFeaturesOn;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    public boolean isSocialFeaturesOn() {
        return socialFeaturesOn;
    }

    public int getApp_icon() {
        return app_icon;
    }

    public int getNotification_icon() {
        return notification_icon;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getWla_app_id() {
        return wla_app_id;
    }

    public void setPreferences(SharedPreferences sp)
    {
        mApplicationPrefs = sp;
    }

    /**
     * The context from the initializer must implement MainAppCommunicator, because the cast below
     * throws ClassCastException otherwise. Preferences must be set before the reads that follow.
     * All setup runs whatever validate() returns, and that result is only passed back to the
     * caller.
     */
    public boolean Initialize(OrderSDKInitializer orderSDKInitializer)
    {
        mApplicationContext = orderSDKInitializer.getContext();
        mCallBack = (MainAppCommunicator) mApplicationContext;

        zll = new ZomatoLocationListener();

        // Set before any preference read below, which all go through mApplicationPrefs.
        setPreferences(orderSDKInitializer.getPrefs());

        mTrackers = new HashMap<ZUtil.TrackerName, Tracker>();

        APPLICATION_ID = orderSDKInitializer.getAppId();
        location = mApplicationPrefs.getString("location", "");
        city_id = mApplicationPrefs.getInt("city_id", 1);
        currentCity = mApplicationPrefs.getInt("current_city", 0);
        countryCount = mApplicationPrefs.getInt("country_count", 1);
        locality = mApplicationPrefs.getInt("locality", 0);
        deliverySubzoneId = mApplicationPrefs.getInt("delivery_locality", 0);
        deliverySubzoneName = mApplicationPrefs.getString("delivery_location", "");

        access_token = orderSDKInitializer.getAccessToken();
        wla_app_id = orderSDKInitializer.getWhiteLabelAppId();
        app_icon = orderSDKInitializer.getAppIcon();
        notification_icon = orderSDKInitializer.getNotificationIcon();

        ZUtil.ZLog("order","Prefs init access_token set : " + (access_token != null));
        ZUtil.ZLog("order","Prefs init wla_app_id : " + wla_app_id);
        ZUtil.ZLog("order","Prefs init app icon " + app_icon);


        // When the stored version is lower than the running app version, this is treated as a
        // first launch. The flag is persisted, and the CACHE and UPLOADDB databases are deleted
        // before the wrappers below open them. Otherwise the persisted flag is used, defaulting to
        // true.
        if(mApplicationPrefs.getInt("version", 0) < ApiClient.getAppVersion())
        {
            firstLaunch = true;
            final SharedPreferences.Editor editor = mApplicationPrefs.edit();
            editor.putBoolean("firstLaunch", firstLaunch);
            editor.commit();

            mApplicationContext.deleteDatabase("CACHE");
            mApplicationContext.deleteDatabase("UPLOADDB");
        }
        else
        {
            firstLaunch = mApplicationPrefs.getBoolean("firstLaunch", true);
        }

        // These helpers all receive the application context kept above. They run after any
        // database deletion, so they start on fresh databases after an upgrade.
        PostWrapper.Initialize(mApplicationContext);
        RequestWrapper.Initialize(mApplicationContext);
        UploadDBWrapper.Initialize(mApplicationContext);
        UploadManager.setContext(mApplicationContext);

        cache = new LruCache<>(30);

        // Chat-support and user-detail setup runs on AsyncTask's default serial executor, so it
        // does not block Initialize.
        new ThirdPartyInitAsync().execute();
        return orderSDKInitializer.validate();
    }


    /**
     * Orders keys by the number between the last two colons, largest first, because compare
     * returns the second value minus the first. For key "a:b:170:x", the inner substring is
     * "a:b:170", its last colon precedes "170", and the parsed value is 170. A key with one colon
     * uses the text before that colon. A key with no colon, or a non-numeric segment, throws.
     */
    public class CustomComparator implements Comparator<String> {
        public int compare(String key1, String key2) {

            String timeStamp1 = key1.substring(key1.substring(0,key1.lastIndexOf(":")).lastIndexOf(":")+1,key1.lastIndexOf(":"));
            String timeStamp2 = key2.substring(key2.substring(0,key2.lastIndexOf(":")).lastIndexOf(":")+1,key2.lastIndexOf(":"));
            return Integer.parseInt(timeStamp2) - Integer.parseInt(timeStamp1);
        }
    }

    public Context getMainApplicationContext() {
        return mApplicationContext;
    }

    public SharedPreferences getSharedPreferences() {
        return mApplicationPrefs;
    }

    /**
     * Scans every running service the system reports and matches on the fully qualified class
     * name.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public String getLocationString() {
        return this.location;
    }

    public void setLocationString(String location) {
        this.location = location;
    }

    public String getApplicationID() {
        return APPLICATION_ID;
    }

    public void setApplicationID(String app_id) {
        APPLICATION_ID = app_id;
    }

    /**
     * When a guest login is required, a guest token is fetched first behind a progress dialog, and
     * ordering continues only after the fetch succeeds. Otherwise ordering starts immediately. The
     * context must be an Activity for the later startActivityForResult calls.
     */
    public static void startOnlineOrdering(int res_id, final int is_pre_address, final Context context, final Bundle bundle) {
        if (ZUtil.isGuestLoginRequired()) {
            final GetAccessUuid getAccessUuid = new GetAccessUuid() {
                ProgressDialog pd;

                @Override
                protected void tokenFetchStarted() {
                    pd = new ProgressDialog(context);
                    pd.setMessage(context.getResources().getString(R.string.please_wait_generic));
                    pd.show();
                }

                @Override
                protected void tokenFetchFinished(String token) {
                    // The fetched token is stored under "CLEVERTAP_IDENTIFIER" in the library
                    // preferences, and the logged-out user details are refreshed before the dialog
                    // closes and ordering continues.
                    final SharedPreferences.Editor editor = PreferencesManager.getPreferences().edit();
                    editor.putString("CLEVERTAP_IDENTIFIER", token);
                    ZUtil.updateCleverTapLoggedOutUserDetails();
                    editor.commit();
                    pd.dismiss();
                    startOnlineOrderingAfterGuestLogin(res_id,is_pre_address,context,bundle);
                }

                @Override
                protected void tokenFetchFailed() {
                    pd.dismiss();
                    // Shows the no-internet text when there is no connection, and otherwise the
                    // generic please-wait text.
                    String errorMessage = !NetworkUtils.isNetworkConnected(context) ?
                            context.getResources().getString(R.string.no_internet_message) : context.getResources().getString(R.string.please_wait_generic);
                    new ZCustomDialog.Builder(context)
                            .setMessage(errorMessage)
                            .setPositiveButtonRes(R.string.retry_generic)
                            .setNegativeButtonRes(R.string.dialog_cancel)
                            .setButtonListener(new ZCustomDialog.ButtonListener() {
                                @Override
                                public void onPositiveButtonClicked(ZCustomDialog zCustomDialog) {
                                    // Retry re-enters the full flow, so the guest-login
                                    // requirement is checked again rather than assumed.
                                    startOnlineOrdering(res_id,is_pre_address,context,bundle);
                                    zCustomDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClicked(ZCustomDialog zCustomDialog) {
                                    zCustomDialog.dismiss();
                                }
                            })
                            .create();
                }
            };
            getAccessUuid.startGuestTokenFetch(context);
        } else {
            startOnlineOrderingAfterGuestLogin(res_id,is_pre_address,context,bundle);
        }
    }

    /**
     * With is_pre_address equal to 1, the saved-address picker is opened for result 120. Source,
     * subzone_id and vendor_id are copied from the bundle when present. Any other value opens the
     * restaurant menu with res_id added to the bundle. An existing res_id in the bundle is kept,
     * so it overrides the argument.
     */
    public static void startOnlineOrderingAfterGuestLogin(int res_id, int is_pre_address, Context context, Bundle bundle){
        if (is_pre_address == 1) {
            Intent intent = new Intent(context, ZFragmentContainerActivity.class);
            intent.putExtra("VendorSavedAddressesFragment", true);
            intent.putExtra("res_id", res_id);
            if (bundle != null) {
                if (bundle.containsKey("Source")) {
                    intent.putExtra("Source", bundle.getString("Source"));
                }
                if (bundle.containsKey("subzone_id")) {
                    intent.putExtra("subzone_id", bundle.getInt("subzone_id"));
                }
                if (bundle.containsKey("vendor_id")) {
                    intent.putExtra("vendor_id", bundle.getInt("vendor_id"));
                }
            }
            ((Activity) context).startActivityForResult(intent, 120);
        } else {
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putInt("res_id", res_id);
            } else {
                if (!bundle.containsKey("res_id")) {
                    bundle.putInt("res_id", res_id);
                }
            }
            openRestaurantMenuPage(context, bundle);
        }
    }

    /**
     * The bundle must not be null, because containsKey is called on it. CLEAR_TOP with SINGLE_TOP
     * reuses an existing ordering home on the back stack instead of stacking a new one.
     */
    public static void startOnlineOrdering(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ZomatoOrderingHome.class);
        if (bundle.containsKey("promo_param"))
            intent.putExtra("promo_param", bundle.getString("promo_param", ""));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as the Context variant, but started for a result under the caller's request code.
     */
    public static void startOnlineOrdering(Activity activity, Bundle bundle, final int requestCode) {
        Intent intent = new Intent(activity, ZomatoOrderingHome.class);
        if (bundle.containsKey("promo_param"))
            intent.putExtra("promo_param", bundle.getString("promo_param", ""));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Clears the pending timeout task's flag, so when its five seconds end it does not call
     * interruptProcess. The flag is named "interrupt", but false means "do not interrupt".
     */
    public void interruptLocationTimeout() {
        if (checkLocationTimeoutThread != null)
            checkLocationTimeoutThread.interrupt = false;
    }

    /**
     * When Play services are available: 0 requests a fused location, 1 asks for location
     * permission and checks settings only if that call returns true, and 2 checks settings without
     * asking for permission. Any other value behaves like 0. Without Play services, the Android
     * LocationManager path is used regardless of the argument.
     */
    public void startLocationCheck(final Activity activity, final int subString) {

        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mApplicationContext) == ConnectionResult.SUCCESS) {
            switch (subString) {
                case 0:
                        ZUtil.ZLog("selectcity", "startLocationCheck getFusedLocation");
                        zll.getFusedLocation(OrderSDK.this);
                    break;

                case 1:
                    if (PermissionHelper.requestLocationPermission(activity)) {
                        zll.checkLocationSettings(activity);
                    }
                    break;

                case 2:
                    zll.checkLocationSettings(activity);
                    break;

                default:
                    zll.getFusedLocation(OrderSDK.this);
                    break;
            }

        } else {
            ZUtil.ZLog("selectcity", "startLocationCheck getAndroidLocation");
            getAndroidLocation();
        }
    }

    /**
     * Same as case 1 of the overload above, with the same fallback to the LocationManager path
     * when Play services are unavailable.
     */
    public void startLocationCheck(Activity activity) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mApplicationContext) == ConnectionResult.SUCCESS) {
            if (PermissionHelper.requestLocationPermission(activity)) {
                zll.checkLocationSettings(activity);
            }
        } else {
            getAndroidLocation();
        }

    }

    /**
     * Registers the listener on whichever of the GPS and network providers are enabled, with a
     * minimum interval of 1000 ms and a minimum distance of 500 m. It then starts a five-second
     * timeout. When no provider is enabled, state becomes 0 and the listener is told location is
     * off, and no timeout is started.
     */
    public void getAndroidLocation() {

            ZUtil.ZLog("selectcity", "getAndroidLocation");
            locationManager = (LocationManager) mApplicationContext.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = new ArrayList<String>();
            // Starts from an empty list, so a missing LocationManager leads to the not-enabled
            // branch instead of a NullPointerException.
            if (locationManager != null) {
                providers = locationManager.getProviders(true);
            }
            if (providers != null && providers.size() > 0) {
                for (String provider : providers) {
                    if (provider.equals(LocationManager.GPS_PROVIDER))
                        isGpsProviderEnabled = true;
                    if (provider.equals(LocationManager.NETWORK_PROVIDER))
                        isNetworkProviderEnabled = true;
                }
            }

            ZUtil.ZLog("selectcity", "getAndroidLocation " + isGpsProviderEnabled + " " + isNetworkProviderEnabled);

            if (!isNetworkProviderEnabled && !isGpsProviderEnabled) {
                state = 0;
                zll.locationNotEnabled();
            } else {
                state = 6;
                if (isGpsProviderEnabled) {
                    // A missing location permission surfaces as a SecurityException and is only
                    // logged. The network provider is still tried afterwards.
                    try {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 500, zll);
                    } catch (SecurityException se) {
                        ZUtil.ZLog("zll", "Location Permission Not Granted. " + se.toString());
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }

                if (isNetworkProviderEnabled) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 500, zll);
                    } catch (SecurityException se) {
                        ZUtil.ZLog("zll", "Location Permission Not Granted. " + se.toString());
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }

                // Disarms any earlier timeout before replacing it, so only the newest request can
                // cancel the location process.
                if (checkLocationTimeoutThread != null)
                    checkLocationTimeoutThread.interrupt = false;

                checkLocationTimeoutThread = new CheckLocationTimeoutAsync();
                // Runs on the thread-pool executor so the five-second sleep is not queued behind
                // other AsyncTasks on the default serial executor.
                checkLocationTimeoutThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
    }

    public boolean isLocationAvailable() {
        return isNetworkProviderEnabled || isGpsProviderEnabled;
    }

    /**
     * Synchronized so that two callers cannot both create a tracker for the same name. The
     * application tracker uses a fixed tracking id, and every other name is built from the
     * global_tracker XML configuration. Returns null when Initialize has not created the map.
     */
    synchronized public Tracker getTracker(ZUtil.TrackerName trackerId) {
        Tracker tracker = null;
        if (mTrackers != null) {
            if (!mTrackers.containsKey(trackerId)) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(mApplicationContext);
                if (trackerId == ZUtil.TrackerName.APPLICATION_TRACKER) {
                    tracker = analytics.newTracker("UA-XXXXXXXX-X");
                }
                else {
                    tracker = analytics.newTracker(R.xml.global_tracker);
                }
                mTrackers.put(trackerId, tracker);
            }
            tracker = mTrackers.get(trackerId);
        }
        return tracker;
    }

    /**
     * Local broadcast "gcm-push-tab-notification", carrying the push as "tabNotification", is sent
     * only when the push changed stored tab state or was not recognized as a repeat.
     */
    public boolean pushReceived(DeepLink gcmPush, Context context) {
        boolean broadcastSent = pushReceived(gcmPush);
        if (broadcastSent) {
            Intent intentBroadcast = new Intent("gcm-push-tab-notification");
            intentBroadcast.putExtra("tabNotification", gcmPush);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcast);
            ZUtil.ZLog("OrderSDK gcm - broadcast", "tab broadcast sent");
        }
        return broadcastSent;
    }

    public boolean pushReceived(DeepLink gcmPush) {
        boolean broadcastSent = true;
        try {
            if (gcmPush.getUrl() != null && !gcmPush.getUrl().trim().equals("")) {
                Uri uri = Uri.parse(gcmPush.getUrl().trim());
                // A URL without a scheme makes getScheme return null. The resulting exception is
                // caught below, and the push counts as broadcast-worthy.
                if (uri != null && uri.getScheme().equals("zomato")) {
                    List<String> segments = uri.getPathSegments();
                    if (segments != null && segments.size() > 0) {
                        String orderKey = segments.get(0);
                        if (orderKey != null && orderKey.trim().length() > 0) {
                            OrderingTabStore tabStore = new OrderingTabStore(getMainApplicationContext());
                            int tabStatus = tabStore.getTabStatus(orderKey);
                            int deliveryStatus = tabStore.getDeliveryStatus(orderKey);
                            String status = gcmPush.getType().trim();
                            // An accepted order sets tab status 2. A push that arrives when the
                            // status is already 2 is treated as a duplicate.
                            if (status.equalsIgnoreCase("DELIVERY_ORDER_ACCEPTED")) {
                                if (tabStatus == 2) {
                                    broadcastSent = false;
                                } else {
                                    tabStore.updateTabStatus(orderKey, 2);
                                }
                            } else if (status.equalsIgnoreCase("DELIVERY_ORDER_MOVED_TO_DELIVERY")) {
                                // A push that moves an order to delivery sets tab status 2 and
                                // delivery status 3. It counts as a duplicate only when both are
                                // already set.
                                if (tabStatus == 2 &&
                                        3 == deliveryStatus) {
                                    broadcastSent = false;
                                } else {
                                    tabStore.updateTabStatus(orderKey, 2);
                                    tabStore.updateDeliveryStatus(orderKey, 3);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return broadcastSent;
    }

    public void generateNotification(DeepLink gcmPush) {
        ZPushNotificationGenerator notificationGenerator = new ZPushNotificationGenerator(getMainApplicationContext());
        notificationGenerator.generateNotification(gcmPush);
    }

    /**
     * Bundle extras are copied onto the menu intent. The context must be an Activity. Request code
     * 120 matches the saved-address path, so the caller receives both results under the same code.
     */
    public static void openRestaurantMenuPage(Context context, final Bundle bundle) {
        Intent newIntent = new Intent(context, DeliveryMenuActivity.class);
        newIntent.putExtras(bundle);
        ((Activity) context).startActivityForResult(newIntent, 120);
    }

    /**
     * Sleeps five seconds off the main thread. On completion it cancels the listener's location
     * process unless interruptLocationTimeout or a newer getAndroidLocation call has cleared the
     * flag.
     */
    private class CheckLocationTimeoutAsync extends AsyncTask< Void, Void, Void> {

        boolean interrupt = true;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Thread.sleep(5000); // let app wait for five seconds before finally ending the process
            } catch (InterruptedException e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (interrupt)
                zll.interruptProcess();
        }

    }

    /**
     * Logs a drawer event labelled by login state. A logged-in user goes straight to favourite
     * orders. Otherwise login is started for result with request code 1, and the context must be
     * an Activity.
     */
    public static void favorite(Context context) {
        ZTracker.logGAEvent(context, "O2_DRAWER", "FavoriteOrders", ZUtil.isUserLoggedIn(context)?"loggedInUser":"loggedOutUser");
        if (ZUtil.isUserLoggedIn(context)) {
            Intent intent = new Intent(context, ZFragmentContainerActivity.class);
            intent.putExtra("FavoriteOrdersFragment", true);
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "O2_DRAWER");
            OrderSDK.getInstance().initiateLoginForResult((Activity) context, 1, bundle);
        }
    }

    /**
     * Passes any already-fetched tabs along with an availability flag, so the history screen can
     * tell an empty result from tabs that were never fetched. The same bundle goes to login
     * (request code 2) when the user is logged out.
     */
    public static void orderHistory(Context context, ZTabsCollection fetchedTabs) {
        ZTracker.logGAEvent(context, "O2_DRAWER", "OrderHistory", ZUtil.isUserLoggedIn(context)?"loggedInUser":"loggedOutUser");
        if (ZUtil.isUserLoggedIn(context)) {
            Intent intent = new Intent(context, ZFragmentContainerActivity.class);
            Bundle bundle = new Bundle();
            if (fetchedTabs != null) {
                bundle.putSerializable("current_tabs", fetchedTabs);
                bundle.putBoolean("current_tabs_availability", true);
            } else {
                bundle.putBoolean("current_tabs_availability", false);
            }
            intent.putExtras(bundle);

            intent.putExtra("OrderHistoryFragment", true);
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "O2_DRAWER");
            if (fetchedTabs != null) {
                bundle.putSerializable("current_tabs", fetchedTabs);
                bundle.putBoolean("current_tabs_availability", true);
            } else {
                bundle.putBoolean("current_tabs_availability", false);
            }
            OrderSDK.getInstance().initiateLoginForResult((Activity) context, 2, bundle);
        }
    }

    /**
     * The payment session token is set to "DELIVERY" before the payment screen opens. Logged-out
     * users are sent to login with request code 4.
     */
    public static void manageCards(Context context) {
        ZTracker.logGAEvent(context, "O2_DRAWER", "Payments", ZUtil.isUserLoggedIn(context)?"loggedInUser":"loggedOutUser");
        if (ZUtil.isUserLoggedIn(context)) {
            PaymentSession.getInstance().setToken("DELIVERY");
            Intent intent = new Intent(context, ManagePayments.class);
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "O2_DRAWER");
            OrderSDK.getInstance().initiateLoginForResult((Activity)context, 4, bundle);
        }
    }

    /**
     * Opens the address book without any login check, unlike the other drawer entries.
     */
    public static void myAddresses(Context context) {
        ZTracker.logGAEvent(context, "O2_DRAWER", "AddressBook", ZUtil.isUserLoggedIn(context)?"loggedInUser":"loggedOutUser");
        Intent intent = new Intent(context, ZFragmentContainerActivity.class);
        intent.putExtra("UserAddressesFragment", true);
        context.startActivity(intent);
    }

    /**
     * Logged-out users start a plain login without a request code, so no result returns here.
     */
    public static void stamps(Context context) {
        if (ZUtil.isUserLoggedIn(context)) {
            Intent intent = new Intent(context, ZFragmentContainerActivity.class);
            intent.putExtra("LoyaltyRestaurantsFragment", true);
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "O2_DRAWER");
            OrderSDK.getInstance().initiateLogin(context, bundle);
        }
    }

    /**
     * Sets the "DELIVERY" payment token and passes the current city_id to the wallet screen.
     * Logged-out users go to login with request code 5.
     */
    public static void zwallet(Context context) {
        ZTracker.logGAEvent(context, "O2_DRAWER", "ZCredits", ZUtil.isUserLoggedIn(context)?"loggedInUser":"loggedOutUser");
        if (ZUtil.isUserLoggedIn(context)) {
            PaymentSession.getInstance().setToken("DELIVERY");
            Intent intent = new Intent(context, PaymentsFragmentContainerActivity.class);
            intent.putExtra("ZWalletFragment", true);
            intent.putExtra("city_id", OrderSDK.getInstance().city_id);
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "O2_DRAWER");
            OrderSDK.getInstance().initiateLoginForResult((Activity) context, 5, bundle);
        }
    }


    /**
     * Like stamps, a logged-out user gets a plain login with no result.
     */
    public static void referral(Context context) {
        ZTracker.logGAEvent(context, "O2_DRAWER", "Referral", ZUtil.isUserLoggedIn(context)?"loggedInUser":"loggedOutUser");
        if (ZUtil.isUserLoggedIn(context)) {
            Intent intent = new Intent(context, ZFragmentContainerActivity.class);
            intent.putExtra("ReferralFragment", true);
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "O2_DRAWER");
            OrderSDK.getInstance().initiateLogin(context, bundle);
        }
    }

    /**
     * Any exception from the chat-support, user-detail or font setup is logged instead of crashing
     * the app.
     */
    private class ThirdPartyInitAsync extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                initHotlineConfig();
                initCleverTapDetails();
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void tpInitResult) {

        }
    }

    /**
     * The minimal analytics map plus a closed flag, which is the negation of isDeliveringNow.
     */
    public static HashMap<String, Object> getO2RestaurantDataForInterstitial(final Restaurant restaurant)
    {
        HashMap<String, Object> analyticsMap = getMinimalO2RestaurantData(restaurant);
        analyticsMap.put("IsClosed", !restaurant.isDeliveringNow());
        return analyticsMap;
    }

    /**
     * The minimal analytics map plus the formatted cost for one person.
     */
    public static HashMap<String, Object> getO2RestaurantDataSearchClick(final Restaurant restaurant)
    {
        HashMap<String, Object> analyticsMap = getMinimalO2RestaurantData(restaurant);
        analyticsMap.put("CostPerPerson", PaymentFormatter.formatAmount(restaurant.getCurrency(), restaurant.getCostForOne(), restaurant.isCurrencySuffix()));
        return analyticsMap;
    }

    /**
     * Builds a fresh map on each call. Average delivery time is added only when non-blank. Minimum
     * order is formatted with the restaurant's currency and suffix setting. HasOffer is true, with
     * OfferText added, only when an offer exists and has non-blank text. The exclusivity flag is
     * true when the exclusive text is non-blank.
     */
    @NonNull
    private static HashMap<String, Object> getMinimalO2RestaurantData(Restaurant restaurant) {
        HashMap<String, Object> analyticsMap = new HashMap<>();
        if (!TextUtils2.isNullOrBlank((CharSequence) restaurant.getAverageDeliveryTimeDisplay()))
            analyticsMap.put("AvgDeliveryTime", restaurant.getAverageDeliveryTimeDisplay());
        analyticsMap.put("OnlinePaymentAccepted", restaurant.isHasOnlinePayment());
        analyticsMap.put("MinimumOrderAmount", PaymentFormatter.formatAmount(restaurant.getCurrency(), restaurant.getMinOrder(), restaurant.isCurrencySuffix()));
        ZOffer offer = restaurant.getOffer();
        if (offer != null && !TextUtils2.isNullOrBlank((CharSequence) offer.getOfferText())) {
            analyticsMap.put("HasOffer", true);
            analyticsMap.put("OfferText", offer.getOfferText());
        } else {
            analyticsMap.put("HasOffer", false);
        }
        analyticsMap.put("IsZomatoExclusive", !TextUtils2.isNullOrBlank((CharSequence) restaurant.getExclusiveZomatoText()));
        return analyticsMap;
    }

    /**
     * These methods forward to the host's MainAppCommunicator captured in Initialize. They throw
     * before Initialize has run.
     */
    public void showNotifications(Context context)
    {
        mCallBack.showNotifications(context);
    }

    public void cityChangeCallback(int city_id){
        mCallBack.cityChangedFromOrder(city_id);
    }

    public void logout(Context context){
        mCallBack.logout(context);
    }

    public void aboutUs(Context context){
        mCallBack.aboutUs(context);
    }

    public void faq(Context context){
        mCallBack.faq(context);
    }

    public void feedback(Context context){
        mCallBack.feedback(context);
    }

    public void showRatingDialog(Context context){
        mCallBack.showRatingDialog(context);
    }

    public void updateRatingDialog(Context context){
        mCallBack.updateRatingDialog(context);
    }

    public void initiateLogin(Context context, Bundle bundle) {
        mCallBack.initiateLogin(context, bundle);
    }

    public void initiateLoginForResult(final Activity activity,final int requestCode, final Bundle bundle) {
        mCallBack.initiateLoginForResult(activity, requestCode, bundle);
    }

    public void initiateLoginForResult(final Fragment fragment,final int requestCode, final Bundle bundle) {
        mCallBack.initiateLoginForResult(fragment, requestCode, bundle);
    }

    public void orderPlaced(String userId, double orderTotal, @Nullable Currency orderCurrency) {
        mCallBack.orderPlaced(userId, orderTotal, orderCurrency);
    }

    public void setGuestAccessTokenInApplication(String token) {
        mCallBack.setGuestAccessToken(token);
    }

    public void addLocationChangedCallback(final LocationChangedCallback callback)
    {
        synchronized (locationChangedCallbacks)
        {
            locationChangedCallbacks.add(callback);
        }
    }

    public void removeLocationChangedCallback(final LocationChangedCallback callback)
    {
        synchronized (locationChangedCallbacks)
        {
            locationChangedCallbacks.remove(callback);
        }
    }

    /**
     * Dispatches on the caller's thread, to each registered listener in registration order.
     */
    public void addressChanged(UserAddress address)
    {
        synchronized (locationChangedCallbacks)
        {
            for(LocationChangedCallback callback: locationChangedCallbacks)
            {
                callback.addressChanged(address);
            }
        }
    }

    public void locationChanged(Location3 address)
    {
        synchronized (locationChangedCallbacks)
        {
            for(LocationChangedCallback callback: locationChangedCallbacks)
            {
                callback.locationChanged(address);
            }
        }
    }

    public void addPaymentMethodsChangedCallback(final PaymentMethodsChangedCallback callback)
    {
        synchronized (paymentMethodsChangedCallbacks)
        {
            paymentMethodsChangedCallbacks.add(callback);
        }
    }

    public void removePaymentMethodsChangedCallback(final PaymentMethodsChangedCallback callback)
    {
        synchronized (paymentMethodsChangedCallbacks)
        {
            paymentMethodsChangedCallbacks.remove(callback);
        }
    }

    /**
     * Listeners are notified only when the data has a non-empty method list. Null data, a null
     * list and an empty list are all dropped silently.
     */
    public void paymentMethodsChanged(PaymentMethodsData paymentData)
    {
        if (paymentData != null && paymentData.getMethodList() != null && paymentData.getMethodList().size() > 0) {
            synchronized (paymentMethodsChangedCallbacks) {
                for (PaymentMethodsChangedCallback callback : paymentMethodsChangedCallbacks) {
                    callback.paymentMethodsChanged(paymentData);
                }
            }
        }
    }

    /**
     * A logged-in user gets the logged-in detail update. Otherwise the logged-out update runs only
     * when a stored identifier exists, such as the guest token saved in startOnlineOrdering. With
     * neither, nothing is sent.
     */
    private void initCleverTapDetails(){
        if(ZUtil.isUserLoggedIn(mApplicationContext)){
            ZUtil.updateCleverTapLoggedInUserDetails();
        } else if(!TextUtils2.isNullOrBlank((CharSequence) PreferencesManager.getString("CLEVERTAP_IDENTIFIER", ""))){
            ZUtil.updateCleverTapLoggedOutUserDetails();
        }
    }

    /**
     * Enables picture messages and camera capture in support chat, and disables voice messages and
     * agent avatars. Notifications use the icons captured in Initialize, play a sound, have high
     * priority and open their deep link on click. Matching deep-link text in messages becomes a
     * link. The default font for views using the fontPath attribute is set to Roboto-Regular.
     */
    private void initHotlineConfig(){
        ZUtil.ZLog("Konotor","Initializing...");
        HotlineConfig mHotlineConfig =  new HotlineConfig("YOUR_HOTLINE_APP_ID", "YOUR_HOTLINE_APP_KEY");
        mHotlineConfig.setDomain("https://app.konotor.com");
        mHotlineConfig.setPictureMessagingEnabled(true);
        mHotlineConfig.setCameraCaptureEnabled(true);
        mHotlineConfig.setVoiceMessagingEnabled(false);
        mHotlineConfig.setAgentAvatarEnabled(false);
        Hotline.getInstance(mApplicationContext).init(mHotlineConfig);

        HotlineNotificationConfig mHotlineNotificationConfig = new HotlineNotificationConfig()
                .setNotificationSoundEnabled(true)
                .setSmallIcon(getNotification_icon())
                .setLargeIcon(getApp_icon())
                .launchDeepLinkTargetOnNotificationClick(true)
                .setPriority(Notification.PRIORITY_HIGH);
        Hotline.getInstance(mApplicationContext).setNotificationConfig(mHotlineNotificationConfig);
        Hotline.getInstance(mApplicationContext).linkifyWithPattern("zomatodelivery://[^\\s]+", "zomatodelivery");
        ZUtil.ZLog("Konotor","Initialization complete.");

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}
