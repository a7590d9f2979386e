/*
 * Sets up the process at startup: storage, caches, analytics, crash reporting, the ordering and
 * booking libraries, and location tracking. It also holds the process-wide location and city state
 * and answers callbacks from several libraries. onCreate restores coordinates, city ids and entity
 * state from preferences, and wipes local databases when the stored version is older than the
 * running one. City data goes through refreshCity, which runs two lookups and ends in setCityData;
 * that updates selectedCity or currentCity, notifies cityListeners and writes the city to
 * RequestCache in the background. Location uses fused location when Play services is available,
 * and otherwise LocationManager with a five-second wait task.
 */
package com.application.zomato.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.application.zomato.R;
import com.application.zomato.activities.DeepLinkRouter;
import com.application.zomato.app.listeners.AppListener;
import com.application.zomato.app.listeners.DataListener;
import com.application.zomato.app.listeners.LocationTracker;
import com.application.zomato.cache.DbCache;
import com.application.zomato.cache.DbCacheThree;
import com.application.zomato.cache.DbCacheTwo;
import com.application.zomato.cache.MapLocationsStore;
import com.application.zomato.cache.SuggestionsStore;
import com.application.zomato.cache.ZLocationsStore;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.common.BookInitializer;
import com.application.zomato.common.CacheCleaner;
import com.application.zomato.common.CoreKitInitializer;
import com.application.zomato.common.OrderKitInitializer;
import com.application.zomato.common.ThreadGuard;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Collection3;
import com.application.zomato.data.LocationEntity;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.main.AccountsFragment;
import com.application.zomato.main.Home;
import com.application.zomato.receivers.ZomatoPulse;
import com.application.zomato.search.SearchResultsActivity;
import com.application.zomato.session.GuestSession;
import com.application.zomato.upload.UploadManager2;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.upload.reviews.SelectSocialImageActivity;
import com.application.zomato.user.SavedReviews;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.listeners.MainAppCommunicator;
import com.zomato.android.book.activities.BookingSummary;
import com.zomato.android.book.availability.TableFinderFragment;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.analytics.AnalyticsTracker;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.util.TextUtils2;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.zmultipleimagelibrary.activities.ZMultipleImagePhotoAlbumSelectActivity;
import com.zomato.zmultipleimagelibrary.models.Photo;

import io.branch.referral.Branch;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * The Application object is the single place where the ordering, booking, web-view and
 * image-picker libraries hand control back to app screens. The one instance is published through a
 * static field during onCreate.
 */
public class ZomatoApp extends MultiDexApplication implements MainAppCommunicator,
        AnalyticsTracker,
        BookingSummary.BackPressHandler, TableFinderFragment.TableFinderListener, ZWebView.UrlHandler,
        ZMultipleImagePhotoAlbumSelectActivity.SocialShareListener {

    public static ArrayList<Long> recentIds = new ArrayList<>();
    public static String orderSourceTag = "fromOrderApp";
    public LocationManager locationManager = null;
    public LocationTracker locationListener;
    /**
     * Set to 0 when no location provider is enabled and to 6 when at least one is, both in
     * requestAndroidLocation; starts at 6.
     */
    public int locationMode = 6;
    public String currentEntityCode = "";
    public int countryCount = 1;
    public int pendingFlag = 0;
    /**
     * Both provider flags are only ever set to true, in requestAndroidLocation, so once a provider
     * has been seen enabled its flag stays true for the life of the process.
     */
    public boolean networkEnabled = false;
    public boolean gpsEnabled = false;
    public ArrayList<AppListener> locationListeners = new ArrayList<AppListener>();
    /**
     * The copy-on-write list means the loops in refreshCity, setCityData and persistCity each walk
     * a snapshot, so a listener that adds or removes listeners from inside a callback does not
     * disturb the loop.
     */
    public CopyOnWriteArrayList<DataListener> cityListeners = new CopyOnWriteArrayList<DataListener>();
    /**
     * Restored from the string prefs "lat1"/"lon1" in onCreate and written back in the same string
     * form in onLowMemory.
     */
    public double latitude = 0.0D;
    public double longitude = 0.0D;
    public long lastUpdateTime;
    /**
     * Id of the selected city, restored from "city_id" in onCreate and changed by persistCity; 0
     * means none, and refreshCity does nothing until it is positive.
     */
    public int cityId = 0;
    public int deliveryLocality = 0;
    public String deliveryLocation = "";
    /**
     * Only bitmapCache is created here (in onCreate); the secondary and marker caches are not
     * assigned in this class, which is why onLowMemory null-checks them but not bitmapCache.
     */
    public WeakLruCache<String, Bitmap> bitmapCache;
    public WeakLruCache<String, Bitmap> secondaryBitmapCache;
    public WeakLruCache<String, BitmapDescriptor> markerIconCache;
    /**
     * Initialised from cityId when the object is built, before onCreate restores cityId, so it
     * starts at 0 and changes only through setCurrentCityDetails2 or setCurrentLocationEntity2.
     */
    public int currentCityId = cityId;
    /**
     * Holds the latest wait task; requestAndroidLocation deactivates the previous one before
     * replacing it, so only the newest can interrupt the location listener.
     */
    private LocationWaitTask locationWaitTask;
    /**
     * The selected entity is persisted under the "selected_entity_*" keys and the current entity
     * under the "current_entity_*" keys. The two are read and written separately.
     */
    private LocationEntity selectedEntity = new LocationEntity();
    private CityInfo selectedCity;
    private CityInfo currentCity;
    private LocationEntity currentEntity = new LocationEntity();
    /**
     * Holds the object built by setCart, not the caller's instance.
     */
    private Collection3 savedCart;
    private ArrayList<Integer> savedIds = new ArrayList<>();
    private String logTag = "zapp";
    /**
     * Null until onCreate has called super.onCreate.
     */
    private static ZomatoApp instance;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * One Tracker per TrackerType, created lazily by getTracker under the instance lock.
     */
    private HashMap<ZomatoHelper.TrackerType, Tracker> trackers = new HashMap<ZomatoHelper.TrackerType, Tracker>();

    public boolean isCityChecking() {
        return cityChecking;
    }

    public void setCityChecking(boolean cityChecking) {
        this.cityChecking = cityChecking;
    }

    /**
     * Only read and written through isCityChecking/setCityChecking; nothing else in this class
     * uses it.
     */
    private boolean cityChecking = false;

    /**
     * Returns the cached entity when its id is positive. Otherwise it rebuilds the entity from
     * preferences or the cached city through refreshCurrentEntity and returns the result, which
     * may still carry id 0.
     */
    public LocationEntity getSelectedEntity() {
        if(selectedEntity != null && (selectedEntity.getEntityId() > 0)) {
            return selectedEntity;
        }
        refreshCurrentEntity();
        return selectedEntity;
    }

    public LocationEntity getCurrentEntity() {
        return currentEntity;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static ZomatoApp getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        try {
            // The CleverTap credentials and lifecycle callback are registered before
            // super.onCreate. A failure here is logged and startup continues without it.
            CleverTapAPI.changeCredentials("YOUR_CLEVERTAP_ACCOUNT_ID", "YOUR_CLEVERTAP_TOKEN");
            ActivityLifecycleCallback.register(this);
        }catch (Exception e){
            CrashReporter.logException(e);
        }
        super.onCreate();
        // Assigned before initServices, so everything from here on can reach the instance through
        // getInstance.
        instance = this;
        initServices();

        AppLifecycleCallbacks appLifecycleCallbacks = new AppLifecycleCallbacks();
        registerActivityLifecycleCallbacks(appLifecycleCallbacks);
        SharedPreferences prefs = AppPrefs.getPreferences();

        // An app identifier is created only when no "app_id" is stored or it is blank, so this
        // normally happens once per install.
        String appId = AppPrefs.getString("app_id","");
        if(TextUtils2.isNullOrBlank(appId)) {
            UploadManager3.createAppIdentifier(2102);
        }

        // One editor collects the writes below. The commit inside the version branch, or the one
        // near the end of onCreate, flushes them.
        SharedPreferences.Editor edit = prefs.edit();
        try {
            // The default "0" parses to 0.0. A malformed value throws and is logged; if only the
            // longitude is bad, latitude keeps its parsed value and longitude stays 0.0.
            latitude = Double.parseDouble(AppPrefs.getString("lat1", "0"));
            longitude = Double.parseDouble(AppPrefs.getString("lon1", "0"));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // The library's isPreCrystal default is overridden only when the key was ever written.
        if (prefs != null && prefs.contains("isPreCrystal")) {
            CommonLib.isPreCrystal = prefs.getBoolean("isPreCrystal", CommonLib.isPreCrystal);
        }

        cityId = AppPrefs.getInt("city_id", 0);
        deliveryLocality = AppPrefs.getInt("delivery_locality", 0);
        deliveryLocation = AppPrefs.getString("delivery_location", "");
        // Runs after cityId is restored, because refreshCurrentEntity looks that city up when no
        // selected entity id is stored.
        refreshCurrentEntity();
        countryCount = AppPrefs.getInt("country_count", 1);


        // Seeds the suggestions clean-up time in epoch seconds when it is missing (default 0) or 1
        // or less; for example, 1,700,000,000,000 ms is stored as 1,700,000,000.
        if (AppPrefs.getLong("cleanSuggestionsDBTime", 0) <= 1) {
            edit.putLong("cleanSuggestionsDBTime", System.currentTimeMillis() / 1000);
        }

        // On a fresh install the stored version is 0, so this branch also runs then. Any stored
        // version lower than the running one resets the version prefs and deletes the seven local
        // databases listed below.
        if (AppPrefs.getInt("version", 0) < ApiClient.getAppVersion()) {

            // Installs upgrading from a stored version below 40 also have "uid" reset to 0.
            if (AppPrefs.getInt("version", 0) < 40) {
                edit.putInt("uid", 0);
            }

            edit.putString("version_string", ApiClient.getSessionId());
            edit.putInt("version", ApiClient.getAppVersion());
            edit.putString("app_type", "normal");
            if (AppPrefs.getLong("cleanSuggestionsDBTime", 0) <= 1) {
                edit.putLong("cleanSuggestionsDBTime", System.currentTimeMillis() / 1000);
            }
            edit.commit();

            deleteDatabase("CACHE");
            deleteDatabase("DRAFTTABLE");
            deleteDatabase("ZLOCATIONSDB");
            deleteDatabase("MAPLOCATIONSDB");
            deleteDatabase("USERSDB");
            deleteDatabase("UPLOADDB");
            deleteDatabase("SUGGESTIONSDB");
        }

        try {
            // Runs after the possible database wipe above; any failure is logged and startup
            // continues.
            SuggestionsStore.cleanOldSuggestions();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        bitmapCache = new WeakLruCache<String, Bitmap>(30);

        try {
            // Builds the global tracker now so later getTracker calls find it cached. Any
            // Throwable is logged, not rethrown.
            getTracker(ZomatoHelper.TrackerType.GLOBAL_TRACKER);
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
        // Flushes the pending clean-up-time write in the case where the version branch did not
        // commit.
        edit.commit();

        initUiSettings();
        ShowcaseManager.createInstance2(this);

        // The cleaner gets its own ThreadGuard and schedules its clearing as soon as it is built.
        CacheCleaner cacheCleaner = new CacheCleaner(this, new ThreadGuard());
        cacheCleaner.scheduleClear();

        try {
            Branch.getAutoInstance(this);
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * The order matters. The context holder and core storage are set up before the stores that
     * take the application context, and the location listener exists before any location method
     * can run. The order SDK check and the background crash-reporter setup come last.
     */
    private void initServices() {
        AppContextHolder.init(getApplicationContext());
        initStorage();
        RequestCache.init(getApplicationContext());
        SavedReviews.init(getApplicationContext());
        UploadManager2.init(getApplicationContext());
        DbCache.init(getApplicationContext());
        SuggestionsStore.init(getApplicationContext());
        DbCacheTwo.init(getApplicationContext());
        MapLocationsStore.init(getApplicationContext());
        DbCacheThree.init(getApplicationContext());
        ZLocationsStore.init(getApplicationContext());
        // getApplicationContext returns this Application, so the cast holds. The tracker it
        // returns can be null if creating it failed, and it is passed to BookInitializer as is.
        Tracker tracker =
                ((ZomatoApp) getApplicationContext()).getTracker(ZomatoHelper.TrackerType.APPLICATION_TRACKER);

        BookInitializer.initialize(getApplicationContext(), tracker);
        locationListener = new LocationTracker();

        UploadManager3.init(getApplicationContext());

        try {
            // If the disk cache cannot be opened (IOException), the image loader is set up through
            // initImageLoader instead, so image loading still works.
            ImageLoaderHelper.initImageLoaderWithDiskCache(getApplicationContext());
        } catch (IOException e) {
            CrashReporter.logException(e);
            ImageLoaderHelper.initImageLoader(getApplicationContext());
        }

        if (!isOrderSdkReady()) {
            ZomatoHelper.logInfo("Brightbite", "OrderSDK not initialized successfully. Check log for more error details");
        }
        // Crash reporter setup runs on the shared thread pool so it does not block onCreate on the
        // main thread.
        new VersionLogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        startPulse();
    }

    private void initStorage() {
        CoreKitInitializer.initialize(getApplicationContext());
    }

    /**
     * Returns the result of OrderKitInitializer.initialize, so each call runs that initialization
     * again rather than reading a stored flag.
     */
    public boolean isOrderSdkReady() {
        return OrderKitInitializer.initialize(getApplicationContext());
    }

    /**
     * Passes the "application_settings" preferences to the UI analytics tracker. A new session id
     * is issued only when PREFS_LAST_PAUSE_TIME is absent (default -1). Failures are logged.
     */
    private void initUiSettings() {
        try {
            com.zomato.ui.android.analytics.AnalyticsTracker.init(this, getSharedPreferences("application_settings", Context.MODE_PRIVATE));
            if(AppPrefs.getPreferences().getLong("PREFS_LAST_PAUSE_TIME", -1) == -1){
                com.zomato.ui.android.analytics.AnalyticsTracker.renewSessionId();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Turns crash reporting on or off from the stored CRASHLYTICS_ENABLED flag, falling back to
     * ZomatoHelper.defaultEnabled. It runs in the background and catches Errors as well as
     * Exceptions so a failure cannot crash startup.
     */
    private class VersionLogTask extends AsyncTask<String, Object, Void> {
        @Override
        protected Void doInBackground(String... args) {
            try {
                CrashReporter.init(getApplicationContext(), AppPrefs.getBoolean("CRASHLYTICS_ENABLED", ZomatoHelper.defaultEnabled), "v10.4.6 Live");
            } catch(Exception | Error e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            onVersionLogged(result);
        }

        /**
         * Empty hook that onPostExecute calls on the main thread once the background setup is
         * done.
         */
        protected void onVersionLogged(Void v) {
        }
    }

    /**
     * The pulse is started at once and then scheduled with 60*60*1000 = 3,600,000 ms, which is one
     * hour.
     */
    private void startPulse() {
        ZomatoPulse pulser = new ZomatoPulse();
        pulser.start(this);
        pulser.schedule(this, 60*60*1000);
    }


    /**
     * Does nothing unless cityId is positive. If the first lookup returns a valid city (non-null,
     * id not 0), empty city slots are filled, listeners get onLoadStart, and the second lookup
     * then stores its result with notify false, since the start was already signalled. Otherwise
     * the second lookup runs with notify true, so setCityData itself signals the start, or the end
     * if it gets null.
     */
    public void refreshCity() {
        if (cityId > 0) {
            new CitySuggestionTask() {
                @Override
                protected void onCityLoaded(final CityInfo cityInfo) {
                    if (cityInfo != null && cityInfo.getId() != 0) {
                        ZomatoHelper.logInfo("xxcity", "from cache");
                        // A slot is filled only while it is empty and its id matches, so a city
                        // already held is never replaced by this first result.
                        if (currentCity == null) {
                            if (currentCityId == cityInfo.getId()) {
                                currentCity = cityInfo;
                            }
                        }
                        if (cityId == cityInfo.getId() && selectedCity == null) {
                            selectedCity = cityInfo;
                        }
                        // Runs after selectedCity may have been set, so getCityById(cityId) inside
                        // refreshCurrentEntity can now return the city instead of starting another
                        // refresh.
                        refreshCurrentEntity();

                        for (DataListener listener : cityListeners) {
                            listener.onLoadStart();
                        }

                        new CachedCitySuggestionTask() {
                            @Override
                            protected void onCityLoaded(final CityInfo cityInfo) {
                                setCityData(cityInfo, false);
                            }
                        }.fetchCity(cityId, ZomatoApp.this);
                    } else
                        new CachedCitySuggestionTask() {
                            @Override
                            protected void onCityLoaded(final CityInfo cityInfo) {
                                setCityData(cityInfo, true);
                            }
                        }.fetchCity(cityId, ZomatoApp.this);
                }
            }.fetchCity(cityId);
        }
    }


    /**
     * Stores the city in whichever slots have a matching id; both are set when cityId equals
     * currentCityId. Listeners hear onLoadStart (non-null city) or onLoadEnd (null city) only when
     * notify is true. For example, setCityData(null, false) does nothing at all.
     */
    public void setCityData(CityInfo cityInfo, boolean notify) {
        if (cityInfo != null) {
            if (cityId == cityInfo.getId()) {
                selectedCity = cityInfo;
            }
            if (currentCityId == cityInfo.getId()) {
                currentCity = cityInfo;
            }

            if (notify) {
                for (DataListener listener : cityListeners) {
                    listener.onLoadStart();
                }
            }

            try {
                // If the thread pool rejects the task, the cache write is skipped and the
                // rejection is logged; the in-memory update above still stands.
                new CityUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityInfo);
            } catch (RejectedExecutionException e) {
                CrashReporter.logException(e);
            }

        } else {
            if (notify) {
                for (DataListener listener : cityListeners) {
                    listener.onLoadEnd();
                }
            }
        }
    }

    @Override
    public void onTableFinderDataReady(Activity mActivity, TableFinderData tableFinderData) {

        // Opens search results with the table-booking filter already on and the finder data
        // attached. Request code 1001 lets the calling activity recognise the result in
        // onActivityResult.
        final Bundle sdeBundle = new Bundle();
        SearchFilters filters = new SearchFilters();
        filters.setTableBooking(true);
        sdeBundle.putSerializable("BUNDLE_KEY_FILTER_DATA", filters);
        sdeBundle.putString("type", "Search");
        sdeBundle.putString("BUNDLE_KEY_SOURCE", "from_tr_flow");
        sdeBundle.putSerializable("TABLE_FINDER_INFO", tableFinderData);
        sdeBundle.putString("search_title",
                mActivity.getResources().getString(R.string.book_a_table));
        sdeBundle.putString("trigger_identifier", "book_table");
        sdeBundle.putString("trigger_page", "home_tab");
        sdeBundle.putString("flowName", "tableFinderFlow");
        Intent searchIntent = new Intent(mActivity, SearchResultsActivity.class);
        searchIntent.putExtras(sdeBundle);
        mActivity.startActivityForResult(searchIntent, 1001);
    }

    @Override
    public void handleBackPress(Activity mActivity) {
        // With FLAG_ACTIVITY_CLEAR_TOP, if Home is already in the task, the activities above it
        // are finished instead of a second Home being stacked on top.
        Intent sdeIntent = new Intent(this, Home.class);
        sdeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(sdeIntent);
    }

    @Override
    public boolean handleUrl(Activity activity, String url) {
        // Sends every URL through DeepLinkRouter marked as coming from inside the app. Returns
        // false only when the activity fails to start, and true otherwise.
        Intent intent1 = new Intent(this, DeepLinkRouter.class);
        intent1.putExtra("isSourceInApp", true);
        intent1.putExtra("uri", url);
        try {
            activity.startActivity(intent1);
        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Saves the location and city fields before clearing the caches, so the values survive if
        // the process is then killed; onCreate restores most of them.
        SharedPreferences.Editor edit = AppPrefs.getPreferences().edit();
        edit.putInt("city_id", cityId);
        // Stored as strings so that onCreate's parseDouble can read them back; for example, 12.97
        // is stored as "12.97".
        edit.putString("lat1", latitude + "");
        edit.putString("lon1", longitude + "");
        edit.putInt("current_city", currentCityId);
        edit.putInt("country_count", countryCount);
        edit.putInt("delivery_locality", deliveryLocality);
        edit.putString("delivery_location", deliveryLocation);
        edit.commit();
        bitmapCache.clear();
        if (secondaryBitmapCache != null) {
            secondaryBitmapCache.clear();
        }

        if (markerIconCache != null) {
            markerIconCache.clear();
        }

        ImageLoaderHelper.stopLoading();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only image loading is stopped at every trim level; the bitmap caches are cleared only in
        // onLowMemory.
        super.onTrimMemory(level);
        ZomatoHelper.logInfo(logTag, "onTrimMemory");
        ImageLoaderHelper.stopLoading();
    }

    /**
     * Writes a city into RequestCache under the URL its lookup uses, for example city 4 becomes
     * base + "city_suggestions.json?city_ids=4". Only params[0] is read, so extra arguments have
     * no effect. Any failure, including a wrong argument type, is logged.
     */
    private class CityUploadTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            try {
                CityInfo cty = (CityInfo) params[0];
                int cityId = cty.getId();

                String url = ApiClient.getBaseUrl() + "city_suggestions.json?city_ids=" + cityId;
                RequestCache.storeInCache(url, cty, "city_object", -1);
                ZomatoHelper.logInfo("xxcity", "city updated " + url);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }
    }

    /**
     * Clearing the flag stops the pending wait from interrupting the listener. The sleeping
     * background thread still runs to the end of its five seconds.
     */
    public void stopLocationWait() {
        if (locationWaitTask != null) {
            locationWaitTask.active = false;
        }
    }

    public void startPlayLocation() {
        // Anything other than SUCCESS, including a Play services version that is too old, falls
        // back to LocationManager.
        int gpsCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (gpsCode == ConnectionResult.SUCCESS) {
            locationListener.startFusedLocation(this);
        } else {
            requestAndroidLocation();
        }
    }

    /**
     * Sleeps 5000 ms on a pool thread, then on the main thread interrupts the location listener,
     * unless a newer request or stopLocationWait has cleared active in the meantime.
     */
    private class LocationWaitTask extends AsyncTask<Void, Void, Void> {

        boolean active = true;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onWaitDone(result);
        }

        protected void onWaitDone(Void v) {
            if (active) {
                locationListener.interruptLocation();
            }
        }
    }

    /**
     * On the Play services path, location settings are checked only when requestLocationPermission
     * returns true. On the other path permission is not requested here; a SecurityException is
     * absorbed inside requestAndroidLocation.
     */
    public void startLocationCheck(Activity act) {
        int gpsCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        ZomatoHelper.logInfo(logTag, "startLocationCheck - zapp " + gpsCode);
        if (gpsCode == ConnectionResult.SUCCESS) {
            try {
                if (PermissionHelper.requestLocationPermission(act)) {
                    locationListener.checkSettings(act);
                }
            } catch (Throwable throwable) {
                CrashReporter.logException(throwable);
            }
        } else {
            requestAndroidLocation();
        }
    }

    public void requestAndroidLocation() {
        try {
            ZomatoHelper.logInfo("zll ", "getAndroidLocation");
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, so a provider that is present but
            // switched off leaves its flag unchanged.
            List<String> providers = locationManager.getProviders(true);
            if (providers != null) {
                for (String prov : providers) {
                    if (prov.equals("gps")) {
                        gpsEnabled = true;
                    }
                    if (prov.equals("network")) {
                        networkEnabled = true;
                    }
                }
            }
            // With no location listener, the provider flags are still updated but no updates are
            // requested and no wait task starts.
            if (locationListener != null) {
                if (!(networkEnabled || gpsEnabled)) {
                    locationMode = 0;
                    locationListener.onLocationNotEnabled();
                } else {
                    locationMode = 6;
                    if (gpsEnabled) {
                        // Both providers register with a 1000 ms minimum interval and a 500 m
                        // minimum distance; if both are enabled, updates come from both.
                        locationManager.requestLocationUpdates("gps", 1000L, 500.0F,
                                locationListener);
                    }

                    if (networkEnabled) {
                        locationManager.requestLocationUpdates("network", 1000L, 500.0F,
                                locationListener);
                    }

                    // The previous wait is turned off before the new one starts, so an older timer
                    // cannot cut short the fresh request.
                    if (this.locationWaitTask != null) {
                        this.locationWaitTask.active = false;
                    }

                    this.locationWaitTask = new LocationWaitTask();
                    this.locationWaitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (SecurityException e) {
            // location permission missing; nothing to request
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * A listener already in the list is not added again; notifications follow the order in which
     * listeners registered.
     */
    public void addLocationListener(AppListener listener) {
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }

    public void removeLocationListener(AppListener listener) {
        locationListeners.remove(listener);
    }

    /**
     * Unlike location listeners, city listeners are not checked for duplicates, so a listener
     * added twice receives each callback twice.
     */
    public void addCityListener(DataListener listener) {
        synchronized (cityListeners) {
            cityListeners.add(listener);
        }
    }

    public void removeCityListener(DataListener listener) {
        synchronized (cityListeners) {
            cityListeners.remove(listener);
        }
    }

    /**
     * Notifies the location listeners, not cityListeners, and passes the id given by the caller
     * without changing any stored city state.
     */
    public void notifyCityChanged(int cityId) {
        for (AppListener listener : locationListeners) {
            listener.onCityChanged(cityId);
        }
    }

    /**
     * The lock ensures that concurrent first calls create a single tracker per type. The
     * application tracker is built from a tracking id and every other type from the global_tracker
     * XML config. If creation throws, nothing is stored, so this returns null and a later call
     * tries again.
     */
    public synchronized Tracker getTracker(ZomatoHelper.TrackerType trackerType) {

        try {
            if (!trackers.containsKey(trackerType)) {

                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                Tracker tgTracker;

                if (trackerType == ZomatoHelper.TrackerType.APPLICATION_TRACKER) {
                    tgTracker = analytics.newTracker("YOUR_GA_TRACKING_ID");
                } else {
                    tgTracker = analytics.newTracker(R.xml.global_tracker);
                }

                trackers.put(trackerType, tgTracker);
            }
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
        return trackers.get(trackerType);
    }


    /**
     * Steps run in order: memory, ordering SDK, preferences, listeners, then the background cache
     * write. A null city does nothing. If a step throws, the rest are skipped; for example, a
     * failure in the ordering SDK leaves selectedCity and cityId changed but "city_id" unwritten.
     */
    private void persistCity(CityInfo city) {
        if (city != null) {
            try {
                selectedCity = city;
                cityId = city.getId();
                OrderSDK.getInstance().setConsumerCityId(cityId);
                SharedPreferences.Editor edit =
                        getSharedPreferences("application_settings", Context.MODE_PRIVATE).edit();
                edit.putInt("city_id", cityId);
                edit.commit();
                synchronized (cityListeners) {
                    for (DataListener dataListener : cityListeners) {
                        dataListener.onDataReceived(city);
                    }
                }
                new CityUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, city, cityId);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Stores coordinates as raw long bits so each double comes back exactly through
     * readSelectedEntity. Each commit writes every put made so far on this editor. The key names
     * must match readSelectedEntity character for character.
     */
    private void persistEntity(LocationEntity locationEntity) {
        if (locationEntity != null) {
            try {
                selectedEntity = locationEntity;
                SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
                if (editor != null) {
                    editor.putInt("selected_entity_id", locationEntity.getEntityId()).commit();
                    editor.putString("selected_entity_name", locationEntity.getEntityName()).commit();
                    editor.putString("selected_entity_type", locationEntity.getEntityType()).commit();
                    editor.putLong("selected_enitity_latitude", Double.doubleToRawLongBits(locationEntity.getEntityLatitude())).commit();
                    editor.putLong("selected_enitity_longitude", Double.doubleToRawLongBits(locationEntity.getEntityLongitude())).commit();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    public void setLocation(LocationEntity locationEntity, CityInfo city) {
        // The entity is stored before the city, so listeners told of the new city by persistCity
        // already see the new selected entity.
        persistEntity(locationEntity);
        persistCity(city);
    }

    public void setCurrentCityDetails2(CityInfo cityInfo) {
        // cityInfo must not be null; the log line uses it first. Preferences are written only when
        // the city object or its id actually changes.
        ZomatoHelper.logInfo(logTag, "setCurrentCityDetails()" + cityInfo.getName() + " " + cityInfo.getId());
        if (currentCity == null || currentCity.getId() != cityInfo.getId() || currentCityId != cityInfo.getId()) {
            currentCity = cityInfo;
            currentCityId = currentCity.getId();
            SharedPreferences.Editor editor = getSharedPreferences("application_settings", Context.MODE_PRIVATE).edit();
            editor.putInt("current_city", currentCityId);
            editor.commit();
        }
    }

    /**
     * locationEntity must not be null. It becomes the selected entity only when none is selected
     * in memory, and it seeds the stored selection only when no selected id is stored; the two
     * checks are independent. The current entity fields and keys, and currentCityId, are always
     * replaced.
     */
    public void setCurrentLocationEntity2(LocationEntity locationEntity) {
        ZomatoHelper.logInfo(logTag, "setCurrentLocationEntity()" + locationEntity.getEntityName());
        SharedPreferences.Editor editor;
        SharedPreferences prefs = AppPrefs.getPreferences();
        editor = prefs.edit();

        if (selectedEntity == null || selectedEntity.getEntityId() == 0) {
            selectedEntity = locationEntity;
        }

        if (prefs.getInt("selected_entity_id", 0) == 0 && editor != null) {
            editor.putInt("selected_entity_id", locationEntity.getEntityId()).commit();
            editor.putString("selected_entity_name", locationEntity.getEntityName()).commit();
            editor.putString("selected_entity_type", locationEntity.getEntityType()).commit();
            editor.putLong("selected_enitity_latitude", Double.doubleToRawLongBits(locationEntity.getEntityLatitude())).commit();
            editor.putLong("selected_enitity_longitude", Double.doubleToRawLongBits(locationEntity.getEntityLongitude())).commit();
        }

        currentEntity = locationEntity;
        currentCityId = locationEntity.getCityId();
        currentEntityCode = locationEntity.getRealCityName();

        editor.putInt("current_entity_id", locationEntity.getEntityId()).commit();
        editor.putString("current_entity_name", locationEntity.getEntityName()).commit();
        editor.putString("current_entity_type", locationEntity.getEntityType()).commit();
        editor.putLong("current_lat", Double.doubleToRawLongBits(locationEntity.getEntityLatitude())).commit();
        editor.putLong("current_lon", Double.doubleToRawLongBits(locationEntity.getEntityLongitude())).commit();
    }

    /**
     * Reads the current entity from preferences only when a current id is stored. When no selected
     * id is stored, the existing selectedEntity object is changed in place from the cached city
     * for cityId, with the city id as the entity id and type "city". If that city is not cached
     * yet, getCityById starts refreshCity, which calls back here once the city arrives.
     */
    public void refreshCurrentEntity() {
        SharedPreferences prefs = getSharedPreferences("application_settings", Context.MODE_PRIVATE);

        if (prefs.getInt("current_entity_id", 0) != 0) {
            currentEntity = readCurrentEntity();
        }

        if (prefs.getInt("selected_entity_id", 0) == 0) {
            CityInfo cityInfoById = getCityById(cityId);
            if (cityInfoById != null) {
                selectedEntity.setEntityId(cityInfoById.getId());
                selectedEntity.setEntityName(cityInfoById.getName());
                selectedEntity.setEntityType("city");
            }
        } else {
            reloadSelectedEntity();
        }
    }

    public void reloadSelectedEntity() {
        selectedEntity = readSelectedEntity();
    }

    /**
     * Missing keys give id 0, empty strings, and bit pattern 0, which longBitsToDouble turns into
     * 0.0.
     */
    private LocationEntity readSelectedEntity() {
        LocationEntity entity1 = new LocationEntity();
        entity1.setEntityId(AppPrefs.getInt("selected_entity_id", 0));
        entity1.setEntityName(AppPrefs.getString("selected_entity_name", ""));
        entity1.setEntityType(AppPrefs.getString("selected_entity_type", ""));
        entity1.setEntityLatitude(Double.longBitsToDouble(AppPrefs.getLong("selected_enitity_latitude", 0)));
        entity1.setEntityLongitude(Double.longBitsToDouble(AppPrefs.getLong("selected_enitity_longitude", 0)));
        return entity1;
    }

    private LocationEntity readCurrentEntity() {
        LocationEntity entity1 = new LocationEntity();
        entity1.setEntityId(AppPrefs.getInt("current_entity_id", 0));
        entity1.setEntityName(AppPrefs.getString("current_entity_name", ""));
        entity1.setEntityType(AppPrefs.getString("current_entity_type", ""));
        entity1.setEntityLatitude(Double.longBitsToDouble(AppPrefs.getLong("current_lat", 0)));
        entity1.setEntityLongitude(Double.longBitsToDouble(AppPrefs.getLong("current_lon", 0)));
        return entity1;
    }

    /**
     * Checks the current city first, then the selected city. If neither matches and the id is the
     * selected city's, an asynchronous refreshCity starts and null is returned for now. For
     * example, with cityId 4 and selectedCity null, getCityById(4) returns null and a later call
     * can return the city.
     */
    public CityInfo getCityById(int cityId2) {
        if (cityId2 == currentCityId && currentCity != null) {
            return currentCity;
        } else if (cityId2 == cityId && selectedCity != null) {
            return selectedCity;
        } else {
            if (cityId == cityId2) {
                refreshCity();
            }
            return null;
        }
    }

    public CityInfo getCityInfo(int cityId) {
        return getCityById(cityId);
    }

    /**
     * Uses the same lookup order as getCityById but never starts a refresh; a miss returns "".
     */
    public String getCityName(int cityId)
    {
        if(cityId == currentCityId && currentCity != null){
            return currentCity.getName();
        }else if( cityId == this.cityId && selectedCity != null){
            return selectedCity.getName();
        }else{
            return "";
        }
    }

    /**
     * Left empty: these requests from the ordering library have no effect in this app.
     */
    @Override
    public void showNotifications(Context context) {}

    @Override
    public void aboutUs(Context context) {}

    @Override
    public void faq(Context context) {}

    @Override
    public void feedback(Context context) {}

    /** The ordering library's sign-out signs the user out of the app too. */
    @Override
    public void logout(Context context) {
        // Only an Activity context can run the account sign-out; any other context is ignored.
        if (context instanceof Activity) {
            AccountsFragment.logout((Activity) context, null);
        }
    }

    @Override
    public void showRatingDialog(Context context) {}

    @Override
    public void updateRatingDialog(Context context) {}

    @Override
    public void initiateLogin(Context context, Bundle bundle) {
        // Login requests from the ordering library are passed on unchanged to the app's own
        // activity starters.
        ZomatoHelper.startZomatoActivityWithBundle(context, bundle);
    }

    @Override
    public void initiateLoginForResult(Activity context, int requestCode, Bundle bundle) {
        ZomatoHelper.startZomatoActivityForResult(context, requestCode, bundle);
    }

    @Override
    public void initiateLoginForResult(Fragment fragment, int requestCode, Bundle bundle) {
        ZomatoHelper.startZomatoActivityFromFragment(fragment, requestCode, bundle);
    }

    @Override
    public void orderPlaced(String tabId, double totalAmount, @Nullable Currency currency) {
        // Each of the three logging steps below (the JSON field, the referral action, and the
        // purchase) catches its own failure, so a failure in one does not stop the rest of the
        // method.
        JSONObject obj = new JSONObject();
        try {
            obj.put("tab_id", tabId);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        try {
            Branch.getInstance(getApplicationContext()).userCompletedAction("order_placed", obj);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        logOrderPlaced(this, tabId);
        // With a currency, the purchase amount and currency are logged along with "placeOrder";
        // without one, only the bare "placeOrder" event is sent.
        if (currency != null) {
            logPurchase(totalAmount, currency);
        } else {
            logOrderEventFallback();
        }
    }

    private void logOrderEventFallback() {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("placeOrder");
    }

    private void logPurchase(double totalAmount, Currency currency) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            // new BigDecimal(double) keeps the exact binary value of totalAmount, not a rounded
            // decimal form of it.
            logger.logPurchase(new BigDecimal(totalAmount), currency);
            logger.logEvent("placeOrder");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void setGuestAccessToken(String accessToken) {
        GuestSession.getInstance().setAccessToken(accessToken);
    }

    /**
     * Sends the event only when a non-empty "ad_id" is stored. It is static, so code without the
     * instance can call it.
     */
    public static void logOrderPlaced(Context context, String orderId) {
        String id = AppPrefs.getString("ad_id", "");
        if (!TextUtils.isEmpty(id)) {
            com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder()
                    .setEventName("order placed")
                    .setData1(orderId)
                    .setData2(id)
                    .build(), "", "");
        }
    }

    @Override
    public void cityChangedFromOrder(final int cityId) {
        // The second lookup runs only when the first returns no usable city; if neither does, the
        // stored city is left as it is.
        new CitySuggestionTask() {
            @Override
            protected void onCityLoaded(final CityInfo cityInfo) {
                if (cityInfo != null && cityInfo.getId() != 0) {
                    updateCityIfChanged(cityInfo);
                } else {
                    new CachedCitySuggestionTask() {
                        @Override
                        protected void onCityLoaded(final CityInfo cityInfo) {
                            if (cityInfo != null && cityInfo.getId() != 0) {
                                updateCityIfChanged(cityInfo);
                            }
                        }
                    }.fetchCity(cityId, ZomatoApp.this);
                }
            }
        }.fetchCity(cityId);
        // This runs synchronously, before either lookup finishes, so it uses the cityId passed
        // in by the ordering library.
        PaymentSession.getInstance().setIndex(cityId);
    }

    /**
     * Acts only when the city really differs from cityId. The entity built here has no entity id,
     * so persistEntity stores selected_entity_id 0. The next getSelectedEntity then falls through
     * to refreshCurrentEntity, which fills the entity from the new city.
     */
    private void updateCityIfChanged(CityInfo cityInfo) {
        if (cityInfo.getId() != cityId) {
            LocationEntity locationEntity = new LocationEntity();
            locationEntity.setCityId(cityInfo.getId());
            locationEntity.setCityName(cityInfo.getName());
            locationEntity.setEntityLatitude(cityInfo.getLatitude());
            locationEntity.setEntityLongitude(cityInfo.getLongitude());
            setLocation(locationEntity, cityInfo);
        }
    }

    /**
     * The same event goes to the Facebook logger, Firebase Analytics and CleverTap, each in its
     * own try, so one failing sink does not block the others.
     */
    @Override
    public void trackEvent(String event, HashMap<String, Object> params) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent(event, AnalyticsTracker2.toBundle(params));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent(event, AnalyticsTracker2.toBundle(params));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        try {
            AnalyticsTracker2.pushCleverTapEvent(event, params);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public String getSessionId() {
        // Always returns this fixed string, whatever the user or session.
        return  "ZomatoApp";
    }

    @Override
    public void shareToInstagram(AppCompatActivity mActivity, Object socialPhotos,
                  ArrayList<Photo> phoneGalleryPhotoList) {
        // Differs from shareToZomato only in the EXTRA_TYPE_SOCIAL value; both use request code
        // 4000. A non-null socialPhotos must be Serializable, or the cast throws
        // ClassCastException.
        Intent intent = new Intent(mActivity, SelectSocialImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_TYPE_SOCIAL", 113);
        bundle.putSerializable("EXTRA_SELECTED_PHOTOS_ON_DEVICE",
                phoneGalleryPhotoList);
        if (socialPhotos != null) {
            bundle.putSerializable("EXTRA_SELECTED_SOCIAL_PHOTOS",
                    (Serializable) socialPhotos);
        }
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 4000);
    }

    @Override
    public void shareToZomato(AppCompatActivity mActivity, Object socialPhotos,
                  ArrayList<Photo> phoneGalleryPhotoList) {
        // Same layout as shareToInstagram with 109 as the type value; the calling activity
        // receives the result under request code 4000.
        Intent intent = new Intent(mActivity, SelectSocialImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_TYPE_SOCIAL", 109);
        bundle.putSerializable("EXTRA_SELECTED_PHOTOS_ON_DEVICE",
                phoneGalleryPhotoList);
        if (socialPhotos != null) {
            bundle.putSerializable("EXTRA_SELECTED_SOCIAL_PHOTOS",
                    (Serializable) socialPhotos);
        }
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 4000);
    }

    /**
     * Returns the stored object itself, so a caller that changes it changes the saved cart.
     */
    public Collection3 getCart() {
        return savedCart;
    }

    /**
     * Stores new Collection3(cart) rather than the caller's object; null clears the saved cart.
     */
    public void setCart(Collection3 cart) {
        if (cart != null) {
            this.savedCart = new Collection3(cart);
        } else {
            this.savedCart = null;
        }
    }

    /**
     * Returns the live list, so callers add to and remove from the same list this object holds.
     */
    public ArrayList<Integer> getSavedIds() {
        return savedIds;
    }

}
