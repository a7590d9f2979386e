/*
 * Runs the restaurant search results screen, switching between a list fragment and a map fragment,
 * with a hideable filter fragment and a search-suggestions overlay on top. Intent extras and the
 * app's location state feed buildSearchUrl, and SearchTask or LoadMoreTask fetch that URL on a
 * background AsyncTask. Results land in the default or drawn result lists held here, and
 * refreshLists or refreshMapResults push them to the visible fragment. mapMode, overlayMode and
 * viewType together decide which list is shown and where, so each change to them is followed by
 * reloadResults, refreshLists or a view switch. Location, city and upload listeners are registered
 * in onCreate and onResume, drive reloads, and are removed in onPause, onStop and onDestroy.
 */
package com.application.zomato.search;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.annotation.NonNull;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.DeepLinkRouter;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.DataManager;
import com.application.zomato.app.GeocodeTask;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ShowcaseManager;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.CollectionListener;
import com.application.zomato.app.listeners.DataListener;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.CampaignCard;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.FilterConfig;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.Suggestion;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.filter.FilterSettings;
import com.application.zomato.filter.SearchFilterFragment2;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.filter.SearchResponse;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.search.animation.SearchSuggestionsFragment;
import com.application.zomato.selectCity.SelectCity;
import com.application.zomato.tracking.AppTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.utils.FragmentUtils;
import com.application.zomato.utils.TimePickerFragment;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.slots.SlotManager;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.util.ListUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Timing;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.dialog.PermissionHelper;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.FontSpan;
import com.zomato.ui.android.styling.ViewUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * The location callbacks further down (onLocationUpdated, onCityChanged and the failure variants)
 * reach this activity because onResume registers it with the app's location listener. The filter,
 * refresh and upload interfaces let the hosted fragments and managers call back into it directly.
 */
public class SearchResultsActivity extends ZBaseAppCompactActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ActivityCallback, FilterSettings, RestaurantListFragment.RefreshListener, UploadListener, UserLifecycleEvent.Builder.Callback {

    /**
     * DEFAULT shows ordinary search results. DRAW and SEARCH_HERE both switch to the polygon-based
     * lists filled by searchMapArea; they differ only in whether applyMapMode starts draw mode or
     * reads the visible region.
     */
    public enum MapMode {
        DRAW,
        DEFAULT,
        SEARCH_HERE
    }

    /**
     * OVERLAY is set on entering draw mode. While it is set, refreshLists keeps showing the
     * default list, until a polygon search result sets it back to DEFAULT.
     */
    public enum OverlayMode {
        DEFAULT,
        OVERLAY
    }

    /**
     * Tracks whether the list or the map is the primary view; the location FAB and the map refresh
     * in showListOnMap do nothing while it is LIST.
     */
    public enum ViewType {
        LIST,
        MAP
    }

    /**
     * Request code matched in onRequestPermissionsResult; a granted result there forces a location
     * refresh.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 3;
    /**
     * searchType and the other static fields are shared by every instance of this activity.
     * readIntentExtras overwrites them and onDestroy sets searchType to null, so a newer instance
     * sees whatever was written last.
     */
    public static String searchType = "";
    public static String flowName;
    protected boolean hasFlowName = false;

    /**
     * Appended to every search URL by triggerParams; onEvent switches both values to the filter
     * page once a filter event fires.
     */
    public static String triggerIdentifier = "search";
    public static String triggerPage = "";

    /**
     * defaultRestaurants holds ordinary search results. drawnRestaurants holds every result of a
     * polygon search and drawnFilteredRestaurants only those with an image menu. resetResultLists
     * replaces all of them with new empty lists and onDestroy sets them to null.
     */
    private ArrayList<Restaurant2> defaultRestaurants, drawnRestaurants, drawnFilteredRestaurants;
    /**
     * Ad category sections collected alongside the default and drawn lists; loadPage appends to
     * defaultSections whatever the map mode.
     */
    private ArrayList<AdCategorySection> defaultSections, drawnSections;
    private AdPlacement adPlacement;
    private int totalResultCount;
    private String headerImageUrl, searchId;
    private List<SpotlightAd> spotlightAds;
    private ArrayList<NativeAdItem> nativeAdItems;
    /**
     * Set in onDestroy so that SearchTask, LoadMoreTask and queueShowcase skip delivering to a
     * screen that is going away.
     */
    private boolean destroying;
    /**
     * Read from the IS_NEARBY extra. When it is set and mapMode is DEFAULT, buildSearchUrl sorts
     * by distance unless the filter string already carries a sort.
     */
    private boolean nearbyRequested;
    private ZomatoApp app;
    private SharedPreferences prefs;
    /**
     * Either a user_id parameter holding the stored uid or an empty string, built once in onCreate
     * and appended to every search URL.
     */
    private String userParam;
    private SearchFilters searchFilters;
    private String searchQuery;

    private MapMode mapMode = MapMode.DEFAULT;
    private OverlayMode overlayMode = OverlayMode.DEFAULT;
    private View customActionBar;
    private SearchFilterFragment2 filterFragment;
    private SearchFilterListener filterListener;
    private CollectionListener collectionListener, secondaryCollectionListener;
    private Uri appIndexUri;
    private final Uri webUri = Uri.parse("");
    private GoogleApiClient appIndexClient;
    private CityInfo currentCity;
    /**
     * Raw query parameters from the EXTRA_SEARCH_PARAMS extra. buildSearchUrl appends them as they
     * are while they are non-blank; handleEntityIntent and validateFilters can empty them.
     */
    private String searchParams = "";
    /**
     * Stays true until the city listener receives a chosen city; while true, Nearby searches use
     * the device's current entity instead of the selected one.
     */
    boolean usingCurrentLocation = true;
    private DataListener cityListener;
    /**
     * Size of the first page fetched by searchRestaurants: 10 by default, raised to 20 in onCreate
     * for Nearby. Later pages from loadPage and polygon searches use pageSize instead.
     */
    private int initialPageSize = 10;
    private int pageSize = 20;
    private String suggestionId = "";
    private String suggestionQuery = "";
    private Suggestion searchSuggestion;
    /**
     * mapControlsShown mirrors whether the controls container is faded in. mapControlsRequested
     * gates showMapControls, so camera moves alone don't reveal the controls.
     */
    private boolean mapControlsShown = false;
    public boolean filterOpen = false;
    public boolean mapControlsRequested = false;
    /**
     * While true, switchMapListView ignores every call.
     */
    public boolean mapSwitchLocked = false;
    /**
     * Cleared in onPause and onDestroy. Showcase dialogs and the upload sign-out path act only
     * while it is true.
     */
    public boolean activeScreen = true;
    /**
     * Position at the last accepted location update. onLocationUpdated ignores moves closer than
     * 0.2 to it, and onLocationCleared resets it to zero.
     */
    private double lastLatitude;
    public FloatingActionButton locationFab, mapListFab;
    private double lastLongitude;
    private int cityId = 0;
    private String searchTitle = null;
    private ViewType viewType = ViewType.LIST;
    private boolean sortByDistance;
    /**
     * True while the list fragment shows restaurants picked on the map. It makes both FAB setters
     * ignore calls and makes back animate the list out.
     */
    private boolean mapResultsShown = false;
    /**
     * Passed to the list fragment in refreshLists, which recomputes tableFinderFlow from the
     * table-booking filter and the city's table-finder support.
     */
    private boolean tableFinderFlow = false;
    private boolean bookingModify = false;

    /**
     * Polygon from the last searchMapArea call made with saveInVars. loadPage and reloadResults
     * reuse it; applyMapMode, resetToDefaultMode and resetSearchState clear it.
     */
    private ArrayList<LatLng> drawnPolygon;
    private boolean polygonClosed;

    private LayoutInflater layoutInflater;

    /**
     * Campaign and URL of the last showcase seen; onResume passes them back to checkShowcase when
     * a campaign is still pending in preferences.
     */
    String showcaseQuery;
    CampaignCard campaignCard;
    private String sourceKey;
    private int costSort;
    private int ratingSort;


    /**
     * Date, time and party size used by table-booking searches. It comes from intent extras, an
     * activity result or SlotManager, and is cleared when the city has no table finder.
     */
    TableFinderData tableFinderData;

    @Override
    public void setCostSort(int costSort) {
        this.costSort = costSort;
    }

    @Override
    public void setRatingSort(int ratingSort) {
        this.ratingSort = ratingSort;
    }

    @Override
    public int getRatingSort() {
        return costSort;
    }

    @Override
    public int getCostSort() {
        return ratingSort;
    }

    @Override
    public void setSortByDistance(boolean sortByDistance) {
        this.sortByDistance = sortByDistance;
    }

    @Override
    public boolean isSortByDistance() {
        return sortByDistance;
    }

    /**
     * Order matters here. readIntentExtras must run before setupRestaurantList, which reads
     * sourceKey and tableFinderData, and before cityId is chosen. setupSearchCallback must create
     * filterListener before any filter fragment is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results_activity_layout);
        campaignCard = new CampaignCard();
        showcaseQuery = "";
        layoutInflater = LayoutInflater.from(this);
        app = ZomatoApp.getInstance();
        prefs = AppPrefs.getPreferences();
        // A uid of 0 or below leaves userParam empty, so search URLs then carry no user_id.
        int uid = prefs.getInt("uid", 0);
        userParam = uid > 0 ? ("&user_id=" + prefs.getInt("uid", 0)) : "";
        locationFab = (FloatingActionButton) findViewById(R.id.my_loc_fab);
        mapListFab = (FloatingActionButton) findViewById(R.id.map_list_fab_icon);

        try {
            mapListFab.setImageResource(R.drawable.map_view);
            locationFab.setImageResource(R.drawable.current_loc);

        } catch (Exception | Error e) {
            CrashReporter.logException(e);
            // Retry once if loading the drawables failed
            try {
                mapListFab.setImageResource(R.drawable.map_view);
                locationFab.setImageResource(R.drawable.current_loc);

            } catch (Exception | Error e2) {
                CrashReporter.logException(e2);
            }

        }

        Intent intent = getIntent();
        readIntentExtras(intent);
        setupToolbar();
        // Seeds the last-known position, so a first onLocationUpdated within 0.2 of it changes
        // nothing.
        lastLatitude = app.latitude;
        lastLongitude = app.longitude;
        cityId = app.cityId;

        // Nearby searches are tied to the city of the current location and load 20 results up
        // front; Search uses the selected city.
        if (searchType != null) {
            if ("Nearby".equals(searchType)) {
                cityId = app.currentCityId;
                initialPageSize = 20;
            } else if ("Search".equals(searchType)) {
                cityId = app.cityId;
            }
        }

        setupRestaurantList();
        setupSearchCallback();
        setupLocationFab();
        setupDrawHereAction();
        setupSearchHereAction();
        setupCityListener();
        // Registered here and removed in onDestroy, so upload updates reach this screen for its
        // whole lifetime.
        UploadManager3.addListener(this);
        // Runs last, so entity extras are parsed into searchFilters against the filter config
        // picked by the searchType just read.
        handleEntityIntent(intent);
    }

    /**
     * Installs a custom action bar view holding the search text, locality and filter button on the
     * toolbar. setActionBarVisible, setActionButtonsEnabled and the header updaters look up views
     * inside customActionBar, so they rely on it having been set here.
     */
    @TargetApi(21)
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // A missing class while installing the toolbar is logged, and the screen carries on
        // without elevation.
        try {
            setSupportActionBar(toolbar);

            if (DeviceUtils.isLollipopOrLater()) {
                toolbar.setElevation(getResources().getDimension(R.dimen.elevation_regular));
            }
        } catch (NoClassDefFoundError e) {
            CrashReporter.logException(e);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            customActionBar = layoutInflater.inflate(R.layout.new_search_action_bar, null);
            actionBar.setCustomView(customActionBar);
        }
        // Zero insets let the custom view span the full toolbar width.
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    /**
     * Home maps to onBackPressed, so the up arrow goes through the same layer-by-layer unwinding
     * as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    /**
     * Reuses this instance for a new search. The new extras replace the old ones, the action bar
     * is rebuilt, and resetToDefaultMode leaves any drawn area and reloads results.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
        handleEntityIntent(intent);
        setActionBarVisible(true);
        resetToDefaultMode();
    }

    /**
     * Copies search settings from the extras into fields. When a key is absent, type, IS_NEARBY,
     * source, filters, params, flowName and trigger values keep their old values. The query, title
     * and suggestion fall back to defaults, so a new intent without them clears the old search
     * text. Null extras change nothing.
     */
    private void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.getString("type") != null) {
                searchType = extras.getString("type");
            }

            if (extras.containsKey("IS_NEARBY")) {
                nearbyRequested = extras.getBoolean("IS_NEARBY");
            }

            if (extras.containsKey("flowName")) {
                flowName = extras.getString("flowName");
                hasFlowName = true;
            } else {
                hasFlowName = false;
            }

            if (extras.containsKey("mSearchQuery")) {
                searchQuery = extras.getString("mSearchQuery");
            } else {
                searchQuery = "";
            }

            // Titles are trimmed; without one, the header falls back to the generic search-all
            // string.
            if (extras.containsKey("search_title")) {
                searchTitle = extras.getString("search_title").trim();
            } else {
                searchTitle = getResources().getString(R.string.search_all);
            }

            // Table finder data is read only when a source key is also present.
            if (extras.containsKey("BUNDLE_KEY_SOURCE")) {
                sourceKey = extras.getString("BUNDLE_KEY_SOURCE");
                if (extras.containsKey("TABLE_FINDER_INFO")) {
                    tableFinderData = (TableFinderData) extras.getSerializable("TABLE_FINDER_INFO");
                }
            }

            if (extras.containsKey("BUNDLE_KEY_FILTER_DATA")) {
                searchFilters = (SearchFilters) extras.getSerializable("BUNDLE_KEY_FILTER_DATA");
            }

            if (extras.containsKey("BUNDLE_KEY_SEARCH_SUGGESTION ")) {
                searchSuggestion = (Suggestion) extras.getSerializable("BUNDLE_KEY_SEARCH_SUGGESTION ");
                if (searchSuggestion != null) {
                    suggestionQuery = searchSuggestion.getSuggestion();
                    suggestionId = searchSuggestion.getSuggestionId();
                }
            } else {
                suggestionQuery = "";
                suggestionId = "";
                searchSuggestion = null;
            }

            if (extras.containsKey("EXTRA_SEARCH_PARAMS")) {
                searchParams = extras.getString("EXTRA_SEARCH_PARAMS");
            }
            if (extras.containsKey("trigger_identifier")) {
                triggerIdentifier = extras.getString("trigger_identifier");
            }
            if (extras.containsKey("trigger_page")) {
                triggerPage = extras.getString("trigger_page");
            }
        }
    }

    /**
     * When the intent names an entity, the stored searchParams are parsed into searchFilters using
     * the filter config for the current search type. They are then emptied, so buildSearchUrl no
     * longer appends the raw string.
     */
    private void handleEntityIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (ZomatoHelper.hasEntityExtras(extras)) {
            int entityId = ZomatoHelper.getEntityId(extras);
            String entityType = ZomatoHelper.getEntityType(extras);

            if (entityId != app.cityId && !TextUtils2.isNullOrBlank(entityType)) {
                startGeocode(entityId, entityType);
            }

            if (searchFilters == null) {
                searchFilters = new SearchFilters();
            }

            FilterConfig filter = currentSearchFilters();

            if (filter != null) {
                searchFilters.parseFilterString(searchParams, filter.getSearchFilters());
            }

            searchParams = "";
        }
    }

    private void startGeocode(int entityId, String entityType) {
        new GeocodeTask(entityType, entityId) {
            @Override
            protected void onPreLoad() {
                RestaurantListFragment restaurantListFragment = getRestaurantListFragment();
                if (restaurantListFragment != null) {
                    restaurantListFragment.showLoader();
                }
            }

            @Override
            protected void onLocationReady() {
            }
        };
    }

    /**
     * A campaign queued while the screen was inactive is retried here. Registering the location
     * listener here pairs with removing it in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (hasShowcaseInPrefs()) {
            checkShowcase(campaignCard, showcaseQuery);
        }
        app.locationListener.addListener(this);
        activeScreen = true;
    }

    /**
     * Request code 1 with RESULT_OK stamps the city and subzone detection times and forces a
     * location refresh; a cancel hides the location UI. Separately, a result code of 100 carrying
     * a data extra replaces tableFinderData and reruns the search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putLong("lastSubZoneDetectedTime", System.currentTimeMillis());
                    editor.putLong("lastCityDetectedTime", System.currentTimeMillis());
                    editor.apply();
                    requestLocation(true);
                    break;
                case Activity.RESULT_CANCELED:
                    hideLocationUi();
                    break;
                default:
                    break;
            }
        } else if (resultCode == 100) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey("data")) {
                tableFinderData = (TableFinderData) extras.getSerializable("data");

                reloadResults();
            }
        }
    }

    /**
     * Marks the screen inactive first, so a showcase arriving afterwards is queued instead of
     * shown.
     */
    @Override
    protected void onPause() {
        try {
            activeScreen = false;
            app.locationListener.removeListener(this);
        } catch (Exception | Error e) {
            CrashReporter.logException(e);
        }
        super.onPause();
    }

    /**
     * Starts a fresh search for the current query, rebuilds the filter fragment, prefetches city
     * search tags and settings for location-based searches, and prepares the app-index client. Any
     * exception is logged rather than thrown.
     */
    private void initSearchScreen() {
        try {
            if (searchFilters == null) {
                searchFilters = new SearchFilters();
            }
            setActionBarVisible(true);
            searchRestaurants(searchQuery);
            setupFilterFragment();
            // Tags and settings are fetched only for Nearby searches on the current location, and
            // only once currentCity is known.
            if (!isNonLocationSearch() && prefs != null && currentCity != null) {
                DataManager.getInstance().fetchCurrentCitySearchTags(currentCity.getId(), prefs.getInt("uid", 0), NetworkUtils.getLanguageParams());
                DataManager.getInstance().fetchCitySettings(currentCity.getId(), NetworkUtils.getLanguageParams());
            }

            // The client is only built here, so connectAppIndex in onStart does nothing before the
            // first search screen setup.
            buildAppIndexClient();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Allocates new lists instead of clearing the old ones, so any earlier reference to the old
     * lists keeps its contents.
     */
    private void resetResultLists() {
        defaultRestaurants = new ArrayList<>();
        drawnRestaurants = new ArrayList<>();
        drawnFilteredRestaurants = new ArrayList<>();

        defaultSections = new ArrayList<>();
        drawnSections = new ArrayList<>();
    }

    /**
     * The app-index view started here is ended again in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        connectAppIndex();
    }

    /**
     * Removes the location listener as well, matching the removal in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        app.locationListener.removeListener(this);
        disconnectAppIndex();
    }

    private void buildAppIndexClient() {
        appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();
    }

    /**
     * Connects only a client that is built and not yet connected. It then reports a view of the
     * fixed nearby deep link against the screen's root view, which disconnectAppIndex later ends.
     */
    private void connectAppIndex() {
        if (appIndexClient != null && !appIndexClient.isConnected()) {
            appIndexClient.connect();
            String title = getResources().getString(R.string.checkin_nearby_restaurants);

            appIndexUri = Uri.parse("android-app://com.application.zomato/http/zoma.to/home/nearby");

            AppIndexApi.AppIndexingLink appLink = new AppIndexApi.AppIndexingLink(appIndexUri, webUri, findViewById(android.R.id.content));
            List<AppIndexApi.AppIndexingLink> appIndexingLinks = new ArrayList<>();
            appIndexingLinks.add(appLink);

            AppIndex.AppIndexApi.view(appIndexClient, this, appIndexUri, title, webUri, appIndexingLinks);
        }
    }

    /**
     * viewEnd is reported only if a view was started (appIndexUri set); then the client is
     * disconnected. Failures are logged.
     */
    private void disconnectAppIndex() {
        try {
            if (appIndexUri != null) {
                if (appIndexClient != null) {
                    if (AppIndex.AppIndexApi != null)
                        AppIndex.AppIndexApi.viewEnd(appIndexClient, this, appIndexUri);
                }
            }
            if (appIndexClient != null) {
                appIndexClient.disconnect();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Creates a new filter fragment on each call and replaces whatever is in the container. A
     * second transaction then hides it, so it is in place but invisible until showFilterPage
     * reveals it.
     */
    private void setupFilterFragment() {
        filterFragment = new SearchFilterFragment2();
        filterFragment.setSearchListener(filterListener);
        Bundle bundle = new Bundle();

        if ("Nearby".equals(searchType)) {
            bundle.putString("source", "nearby");
        } else {
            bundle.putString("source", "search_results");
        }
        // The from_tr_flow source is passed on to the filter fragment as the from_tr flag.
        if (sourceKey != null && sourceKey.equals("from_tr_flow")) {
            bundle.putBoolean("from_tr", true);
        }
        filterFragment.setSource(flowName);
        filterFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        try {
            fragmentTransaction.replace(R.id.filter_fragment, filterFragment).commit();
            getSupportFragmentManager().beginTransaction().hide(filterFragment).commit();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Adds the list fragment under its tag only if it is absent, so repeated calls from
     * getRestaurantListFragment don't stack fragments. Its arguments carry the from_tr_flow source
     * and table finder data when present.
     */
    private void setupRestaurantList() {
        if (!FragmentUtils.isFragmentAdded("RESTAURANT_LIST_FRAGMENT", getSupportFragmentManager())) {
            RestaurantListFragment list = new RestaurantListFragment();
            if (sourceKey != null && sourceKey.equals("from_tr_flow")) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_SOURCE", "from_tr_flow");
                bundle.putSerializable("TABLE_FINDER_DATA", tableFinderData);
                list.setArguments(bundle);
            }
            list.setViewType("list");
            list.setFilter(triggerIdentifier);
            list.setSortMode(cityId);
            list.setSortKey(searchType);
            list.setFlowName(tableFinderFlow ? "tableFinderFlow" : "homepageTRSearch");
            FragmentUtils.addFragment(list, R.id.main_restaurant_list_fragment_container, getSupportFragmentManager(), "RESTAURANT_LIST_FRAGMENT");
        }
    }

    /**
     * Looks the list fragment up by tag and recreates it once if it is missing. Returns null when
     * the lookup throws or re-adding still finds nothing.
     */
    private RestaurantListFragment getRestaurantListFragment() {
        RestaurantListFragment rlf = null;
        try {
            rlf = (RestaurantListFragment) FragmentUtils.findFragmentByTag2(this, "RESTAURANT_LIST_FRAGMENT");

            if (rlf == null) {
                setupRestaurantList();
                rlf = (RestaurantListFragment) FragmentUtils.findFragmentByTag2(this, "RESTAURANT_LIST_FRAGMENT");
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return rlf;
    }

    /**
     * Returns null if the map fragment was never added or the lookup fails, so callers check
     * isMapAdded before using it.
     */
    private SearchMapFragment getMapFragment() {
        SearchMapFragment map = null;
        try {
            map = (SearchMapFragment) FragmentUtils.findFragmentByTag2(this, "MAP_FRAGMENT");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return map;
    }

    private boolean isMapAdded(SearchMapFragment map) {
        return map != null && map.isAdded();
    }

    /**
     * Clears the map's markers and clusters when the map fragment is attached and the activity is
     * not finished and destroyed.
     */
    private void clearMapIfHidden() {
        SearchMapFragment map = getMapFragment();
        if (isMapAdded(map)) {
            if (!DeviceUtils.isActivityFinishedAndDestroyed(this)) {
                map.clearMapAndClusters();
            }
        }
    }

    /**
     * In DEFAULT mode returns defaultRestaurants. Otherwise drawn=true gives every polygon result
     * and false gives only the image-menu subset. A list not yet created or already released
     * triggers reloadResults, and null is returned, so callers must check for null.
     */
    private ArrayList<Restaurant2> getCurrentList(boolean drawn) {
        ArrayList<Restaurant2> restaurants;

        if (mapMode == MapMode.DEFAULT) {
            restaurants = defaultRestaurants;
        } else if (!drawn) {
            restaurants = drawnFilteredRestaurants;
        } else {
            restaurants = drawnRestaurants;
        }

        if (restaurants == null) {
            reloadResults();
        }
        return restaurants;
    }

    /**
     * Does nothing in LIST view. Otherwise it makes the map container visible, which hides the
     * list, and passes the results with the exact flag to the map.
     */
    private void showListOnMap(ArrayList<Restaurant2> restaurants, boolean exactTrue) {
        if (viewType != ViewType.LIST) {
            SearchMapFragment map = getMapFragment();

            showMapContainer();
            if (isMapAdded(map)) {
                map.showRestaurants(restaurants, exactTrue);
            }
        }
    }

    /**
     * Tapping the location FAB recenters the map and sets mapControlsRequested, which
     * showMapControls requires before it reveals the controls.
     */
    private void setupLocationFab() {
        locationFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMapFragment map = getMapFragment();

                if (isMapAdded(map)) {
                    map.moveCameraToUserLocation();
                }
                mapControlsRequested = true;
                showMapControls();
            }
        });
    }

    /**
     * OVERLAY is set after applyMapMode, so refreshLists keeps the default list until a polygon
     * result arrives.
     */
    private void setupDrawHereAction() {
        findViewById(R.id.action_draw_here).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapMode = MapMode.DRAW;
                applyMapMode(mapMode);
                overlayMode = OverlayMode.OVERLAY;
            }
        });
    }

    private void setupSearchHereAction() {
        findViewById(R.id.action_search_here).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapMode = MapMode.SEARCH_HERE;
                applyMapMode(mapMode);
            }
        });
    }

    /**
     * Shared entry to DRAW and SEARCH_HERE. It relabels the locality, hides the map controls,
     * turns off distance sorting, and clears the old polygon and markers. It then asks the map
     * either for its visible region or to start draw mode, and tracks which action was chosen.
     */
    private void applyMapMode(MapMode drawOnly) {
        setLocalityText(getResources().getString(R.string.area_on_map));
        hideMapControls();

        if (searchFilters != null) {
            searchFilters.setSortByDistanceFlag(false);
        }

        clearMapIfHidden();
        drawnPolygon = null;
        SearchMapFragment map = getMapFragment();
        if (isMapAdded(map)) {
            if (drawOnly == MapMode.SEARCH_HERE) {
                map.updateVisibleRegion();
            } else if (drawOnly == MapMode.DRAW) {
                map.toggleDrawMode();
            }
        }
        trackSearchEvent(drawOnly == MapMode.SEARCH_HERE ? "tap_redo_search_on_map" : "tap_draw_on_map", triggerIdentifier);
    }

    /**
     * The list animates out; onListAnimatedOut then brings up the map container, because viewType
     * is already MAP.
     */
    private void hideListForMap() {
        setLocationFabVisible(true);
        getRestaurantListFragment().animateOut();
    }

    /**
     * Counts filter groups for the badge. Any number of cuisines counts once, each extra filter
     * counts separately, and every other active flag or non-zero value adds one. For example,
     * three cuisines, online ordering and two extra filters give 1 + 1 + 2 = 4.
     */
    private int countActiveFilters() {
        int count = 0;
        if (searchFilters != null) {
            if (searchFilters.getCuisineIds().size() > 0) {
                count = 1;
            }

            if (searchFilters.getEstablishmentType() != 0) {
                count += 1;
            }

            if (searchFilters.isOnlineOrder()) {
                count += 1;
            }

            if (searchFilters.hasCustomParam("opennow")) {
                count += 1;
            }

            if (searchFilters.isTableBooking()) {
                count += 1;
            }

            if (searchFilters.getCostForTwoSlab() != 0) {
                count += 1;
            }

            if (searchFilters.isDeliveryOnly()) {
                count += 1;
            }

            if (searchFilters.getMinRating() != 0) {
                count += 1;
            }

            if (searchFilters.getExtraFilters().size() > 0) {
                count += searchFilters.getExtraFilters().size();
            }

            if (searchFilters.isWishlist()) {
                count += 1;
            }
        }

        return count;
    }

    /**
     * onFilterApplied decides the table-finder flow for the current city and loads slot data when
     * table booking is on. It then stores the filters, refreshes the badge, shows the action bar
     * and reruns the search.
     */
    private void setupSearchCallback() {
        filterListener = new SearchFilterListener() {
            @Override
            public void onFilterApplied(SearchFilters filters) {
                if (isCityWithTableFinder()) {
                    tableFinderFlow = true;
                    if (filters.isTableBooking()) {
                        bookingModify = true;
                        loadTableFinderData();
                    } else {
                        bookingModify = false;
                    }
                } else {
                    tableFinderFlow = false;
                    tableFinderData = null;
                }
                searchFilters = filters;
                updateFilterBadge();
                getSupportActionBar().show();
                reloadResults();
            }

            @Override
            public void onFilterClosed() {
                getSupportActionBar().show();
            }
        };
    }

    /**
     * Both helpers look the city up by app.cityId, not by this screen's cityId field.
     */
    private boolean isCityWithTableFinder() {
        return app.getCityById(app.cityId) != null && app.getCityById(app.cityId).hasTableFinder();
    }

    private boolean isCityWithTableBooking() {
        return app.getCityById(app.cityId) != null && app.getCityById(app.cityId).hasTableBooking();
    }

    private void loadTableFinderData() {
        tableFinderData = SlotManager.getInstance().buildTableFinderData();
    }

    /**
     * Shows or hides the search, locality and filter parts of the custom bar. Showing also rewires
     * their click handlers (city picker, suggestions overlay, filter page) and refreshes the
     * locality, header and badge from current state.
     */
    public void setActionBarVisible(boolean visible) {
        IconFont searchIcon = (IconFont) customActionBar.findViewById(R.id.search_icon);
        RelativeLayout searchContainer = (RelativeLayout) customActionBar.findViewById(R.id.text_container);
        TextView locality = (TextView) customActionBar.findViewById(R.id.locality);
        RelativeLayout filterContainer = (RelativeLayout) customActionBar.findViewById(R.id.filter_container);
        IconFont filterIcon = (IconFont) customActionBar.findViewById(R.id.filter_icon);

        if (visible) {

            filterContainer.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            filterIcon.setVisibility(View.VISIBLE);
            locality.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.VISIBLE);

            searchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchResultsActivity.this, SelectCity.class);
                    startActivityForResult(intent, 787);
                    trackSearchEvent("opened_location_search", "navigation_bar");
                }
            });

            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearchSuggestions(v);
                }
            });

            updateLocationLabel();
            updateSearchHeader();

            filterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterPage(searchFilters, searchType, false, true, true);
                }
            });

            updateFilterBadge();
        } else {

            filterContainer.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            filterIcon.setVisibility(View.GONE);
            locality.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
        }
    }

    public void setActionButtonsEnabled(boolean enabled) {
        customActionBar.findViewById(R.id.text_container).setEnabled(enabled);
        customActionBar.findViewById(R.id.search_icon).setEnabled(enabled);
        customActionBar.findViewById(R.id.filter_container).setEnabled(enabled);
    }

    /**
     * Does nothing before the custom bar exists. Otherwise it shows the count from
     * countActiveFilters, or hides the badge at zero.
     */
    private void updateFilterBadge() {
        if (customActionBar != null) {
            ZTextView badge = (ZTextView) customActionBar.findViewById(R.id.nearby_action_bar_filter_num);
            int filterCount = countActiveFilters();
            if (filterCount > 0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText("" + filterCount);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }

    private void updateLocationLabel() {
        if ("Nearby".equals(searchType) && app.latitude == 0 && app.longitude == 0) {
            if (app.locationMode != 6 && app.locationMode != 0 && app.locationMode == 1) {
            }
        } else {
            // Search uses the selected entity's name. Nearby uses the current or selected entity
            // depending on usingCurrentLocation. An empty name shows the detecting-location text
            // instead.
            String loc = "";

            if ("Search".equals(searchType)) {
                loc = app.getSelectedEntity().getEntityName();
            } else if ("Nearby".equals(searchType)) {
                if (usingCurrentLocation) {
                    loc = app.getCurrentEntity().getEntityName();
                } else {
                    loc = app.getSelectedEntity().getEntityName();
                }
            }

            setLocalityText(loc.equals("") ? getResources().getString(R.string.detecting_location) : loc);
        }
    }

    /**
     * With show false, it only hides an existing filter fragment. With show true, it hides both
     * FABs, sets filterOpen, and either restores state into the fragment already attached or adds
     * a new one with the same data as arguments. executePendingTransactions runs before
     * toggleFilterPage, so the fragment is attached when it is toggled.
     */
    public void showFilterPage(SearchFilters filters, String type, boolean showDailyMenu, boolean mapSearchVisible, boolean show) {
        try {
            if (show) {
                setMapFabVisible(false);
                setLocationFabVisible(false);
                filterOpen = true;
                FragmentManager fragmentManager;
                Bundle filterBundle;
                if (filterFragment != null && filterFragment.isAdded()) {
                    fragmentManager = getSupportFragmentManager();

                    if (fragmentManager == null) return;

                    filterBundle = new Bundle();
                    if (!isNonLocationSearch()) {
                        filterBundle.putString("source", "nearby");
                    }
                    FilterConfig filterConfig = currentSearchFilters();

                    if (filterConfig != null && filterConfig.getSearchFilters() != null) {
                        filterBundle.putSerializable("filterList", filterConfig.getSearchFilters());
                    }

                    filterBundle.putSerializable("filterData", filters);
                    filterBundle.putString("type", type);
                    filterBundle.putBoolean("dailymenu", showDailyMenu);
                    filterBundle.putBoolean("mapSearchVisible", mapSearchVisible);
                    filterFragment.setSearchListener(filterListener);
                    filterFragment.restoreState(filterBundle);
                    fragmentManager.beginTransaction().show(filterFragment).commit();
                    fragmentManager.executePendingTransactions();
                    filterFragment.toggleFilterPage();

                } else {

                    fragmentManager = getSupportFragmentManager();

                    if (fragmentManager == null) return;

                    filterBundle = new Bundle();
                    if (isNonLocationSearch()) {
                        filterBundle.putString("source", "nearby");
                    }

                    FilterConfig filterConfig = currentSearchFilters();

                    if (filterConfig != null && filterConfig.getSearchFilters() != null) {
                        filterBundle.putSerializable("filterList", filterConfig.getSearchFilters());
                    }

                    filterBundle.putSerializable("filterData", filters);
                    filterBundle.putString("type", type);
                    filterBundle.putBoolean("dailymenu", showDailyMenu);
                    filterBundle.putBoolean("mapSearchVisible", mapSearchVisible);

                    if (sourceKey != null && sourceKey.equals("from_tr_flow")) {
                        filterBundle.putBoolean("from_tr", true);
                    } else {
                        filterBundle.putBoolean("from_tr", false);
                    }

                    filterFragment = new SearchFilterFragment2();

                    filterFragment.setArguments(filterBundle);
                    filterFragment.setSearchListener(filterListener);
                    fragmentManager.beginTransaction().add(R.id.filter_fragment, filterFragment).commit();
                    fragmentManager.executePendingTransactions();
                    filterFragment.toggleFilterPage();
                }
                trackSearchEvent("opened_search_filters", triggerIdentifier);

            } else {
                if (filterFragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    if (fragmentManager != null) {
                        fragmentManager.beginTransaction().hide(filterFragment).commit();
                        fragmentManager.executePendingTransactions();
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * True unless this is a Nearby search on the device's current location; currentSearchFilters
     * uses it to choose the search or the nearby filter config.
     */
    private boolean isNonLocationSearch() {
        return !"Nearby".equals(searchType) ||
                !usingCurrentLocation;
    }

    private FilterConfig currentSearchFilters() {
        return isNonLocationSearch() ? DataManager.getInstance().getSearchFilterConfig() : DataManager.getInstance().getNearbyFilterConfig();
    }

    /**
     * Shows a campaign only when showcases are enabled and enough time has passed since the
     * timestamp saveCampaignShown wrote, which is stored in seconds.
     */
    private void checkShowcase(CampaignCard showcaseCard, String apiUrl) {
        long msgTimeStamp = prefs.getLong("search_showcase_timestamp", 0);

        if (ZomatoHelper.isShowcaseEnabled() && ZomatoHelper.isShowcaseIntervalOver(msgTimeStamp, getApplicationContext())) {
            showShowcaseIfNew(showcaseCard, apiUrl);
        }
    }

    /**
     * Sends one serve event per spotlight ad, tagged with the selected entity's type and id, or
     * with "city" and app.cityId when no entity is selected.
     */
    private void trackSpotlightAds(List<SpotlightAd> spotlightAds) {
        for (SpotlightAd spotlightAd : spotlightAds) {
            String city = "city";
            int entityId = app.cityId;

            if (app.getSelectedEntity() != null) {
                entityId = app.getSelectedEntity().getEntityId();
                city = app.getSelectedEntity().getEntityType();
            }
            EventTracker.sendEventMap("jadtracking", spotlightAd.buildTrackingParams("serve", "collapsed", city, entityId), "", "");
        }
    }

    /**
     * Fetches the first page for the query into freshly reset default lists. The callback hides
     * the list loader, offers any showcase, and shows a toast when the map view gets nothing. It
     * appends restaurants and ad sections, keeps the last non-empty header image and search id,
     * then refreshes the list and, in MAP view, the map.
     */
    public void searchRestaurants(String query) {
        final String url = buildSearchUrl(query, 0, initialPageSize);

        final LoadMoreCallback callback = new LoadMoreCallback() {
            @Override
            public void onResultsLoaded(ArrayList<Restaurant2> restaurants, AdPlacement adPlacement2, String headerImageUrl2, String searchId2, int last, CampaignCard showcaseCard, List<SpotlightAd> spotlightAds2, ArrayList<NativeAdItem> nativeAdItems2) {
                adPlacement = adPlacement2;
                nativeAdItems = nativeAdItems2;

                RestaurantListFragment fragment = getRestaurantListFragment();

                if (fragment != null) {
                    getRestaurantListFragment().hideLoader();
                }

                if (showcaseCard != null) {
                    checkShowcase(showcaseCard, url);
                }

                // Empty map results get a toast that tells no network apart from no matches.
                if (viewType == ViewType.MAP && (restaurants == null || restaurants.size() == 0)) {
                    if (NetworkUtils.isNetworkConnected(SearchResultsActivity.this)) {
                        Toast.makeText(SearchResultsActivity.this,
                                getResources().getString(R.string.no_results),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SearchResultsActivity.this,
                                getResources().getString(R.string.no_internet_message),
                                Toast.LENGTH_SHORT).show();
                    }

                }

                // Copies every restaurant into the default list; unlike searchMapArea, no
                // image-menu filter is applied here.
                ArrayList<Restaurant2> filteredRestaurants = new ArrayList<>();
                if (restaurants != null) {
                    ArrayList<AdCategorySection> adCategorySections;

                    for (Restaurant2 restaurant : restaurants) {
                        filteredRestaurants.add(restaurant);
                    }
                    defaultRestaurants.addAll(filteredRestaurants);
                    if (adPlacement2 != null) {
                        adCategorySections = adPlacement2.getAdCategorySections();
                        defaultSections.addAll(adCategorySections);
                    }

                    if (headerImageUrl2 != null && headerImageUrl2.length() > 0) {
                        headerImageUrl = headerImageUrl2;
                    }

                    if (searchId2 != null && searchId2.length() > 0) {
                        searchId = searchId2;
                    }

                    spotlightAds = spotlightAds2;

                    if (!ListUtils.isNullOrEmpty(spotlightAds2)) {
                        trackSpotlightAds(spotlightAds);
                    }
                }
                setMapFabVisible(true);
                refreshLists();
                if (viewType == ViewType.MAP) {
                    refreshMapResults();
                }
            }

            @Override
            public void onLoadFailed() {
                onSearchFailed();
            }
        };

        // Lists are reset before the task starts, so each new search begins empty and its callback
        // appends page one.
        resetResultLists();
        SearchTask task = new SearchTask();
        task.setCallback(callback);

        try {
            // THREAD_POOL_EXECUTOR runs the search in parallel with other AsyncTasks; if the pool
            // rejects it, this search is silently dropped.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
        } catch (RejectedExecutionException ignored) {
        }
    }

    private int getSavedCampaignId() {
        return prefs.getInt("search_showcase_campaign_id", 0);
    }

    /**
     * Records the shown campaign's id and the time in seconds. commit writes synchronously, so the
     * next checkShowcase sees the new values.
     */
    private void saveCampaignShown(CampaignCard campaignCard) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (campaignCard != null) {
                editor.putInt("search_showcase_campaign_id", campaignCard.getCampaignId());
                editor.putLong("search_showcase_timestamp", System.currentTimeMillis() / 1000);
                editor.commit();
            }
        }
    }

    /**
     * Builds and shows the campaign dialog; its action button opens the campaign destination
     * through DeepLinkRouter. Display, click and dismissal are tracked with codes 1, 2 and 3
     * against the current city, or against app.cityId when currentCityId is 0.
     */
    public void showShowcaseDialog(final CampaignCard campaignCard) {
        final int cityIdNearby;

        if (app.currentCityId == 0) {
            cityIdNearby = app.cityId;
        } else {
            cityIdNearby = app.currentCityId;
        }

        final ClickListener clickListener = new ClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), DeepLinkRouter.class);
                intent.putExtra("isSourceInApp", true);
                intent.putExtra("uri", campaignCard.getDestination());
                startActivity(intent);
                AppTracker.sendEvent(SearchResultsActivity.this, "SEARCH", "ACTION CLICKED", "");
                ZomatoHelper.trackShowcaseEvent(cityIdNearby, campaignCard, 2, "SearchResultsPage");
            }
        };

        // The action color arrives as hex digits without a leading #; a malformed value makes
        // parseColor throw.
        int mainColor = Color.parseColor("#" + campaignCard.getActionButtonColor());
        ShowcaseConfig showcaseConfig = new ShowcaseConfig();
        showcaseConfig.setTitle(campaignCard.getTitleText());
        showcaseConfig.setDescription(campaignCard.getBodyText());
        showcaseConfig.setAction1Text(campaignCard.getActionButtonText());

        showcaseConfig.setAction1Color(mainColor);
        showcaseConfig.setAction1Listener(clickListener);

        Dialog showcaseDialog = ShowcaseDialog.show(this, campaignCard.getIcon(), showcaseConfig);

        showcaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ZomatoHelper.trackShowcaseEvent(cityIdNearby, campaignCard, 3, "SearchResultsPage");
                AppTracker.sendEvent(SearchResultsActivity.this, "Home", "SHOWCASE DISMISSED", "");
            }
        });
        ZomatoHelper.trackShowcaseEvent(cityIdNearby, campaignCard, 1, "SearchResultsPage");
        showcaseDialog.show();
    }

    /**
     * Set when queueShowcase or showShowcase could not display a campaign, and cleared once one is
     * displayed.
     */
    private boolean hasShowcaseInPrefs() {
        return AppPrefs.getPreferences().getBoolean("search_showcase_campain_in_prefs", false);
    }

    /**
     * Ignores cards without a campaign and the campaign already shown. Cards without an icon load
     * their image first; the others go straight to queueShowcase.
     */
    private void showShowcaseIfNew(CampaignCard showcaseCard, String apiUrl) {
        if (showcaseCard != null && showcaseCard.getCampaignPresent() == 1 && getSavedCampaignId() != showcaseCard.getCampaignId()) {
            int width = (int) getResources().getDimension(R.dimen.showcase_image_width_max);
            int height = (int) getResources().getDimension(R.dimen.showcase_image_height);
            if (showcaseCard.getIcon() == null) {
                loadShowcaseImage(showcaseCard, width, height);
            } else {
                queueShowcase(showcaseCard, apiUrl);
            }
        }
    }

    /**
     * Remembers the card and URL for onResume. If the screen is active and not destroying, it
     * shows the card now and clears the pending flag; otherwise the flag stays true until the next
     * resume.
     */
    private void queueShowcase(CampaignCard showcaseCard, String apiUrl) {
        SharedPreferences.Editor preferenceEditor = prefs.edit();

        preferenceEditor.putBoolean("search_showcase_campain_in_prefs", true);
        campaignCard = showcaseCard;
        showcaseQuery = apiUrl;

        if (destroying | !activeScreen) {
        } else {
            saveCampaignShown(showcaseCard);
            preferenceEditor.putBoolean("search_showcase_campain_in_prefs", false);
            showShowcaseDialog(showcaseCard);
            AppTracker.sendEvent(this, "SEARCH", "SHOWCASE DISPLAYED", "");
        }

        preferenceEditor.commit();
    }

    /**
     * Only a completed load carries on to the showcase; a failed or cancelled load drops the
     * campaign until it is offered again.
     */
    private void loadShowcaseImage(final CampaignCard campaignCard, final int width, final int height) {
        ImageLoaderHelper.loadImageWithSize(campaignCard.getImageUrl(), width, height, new ImageLoaderHelper.LoadingCallback() {
            @Override
            public void onLoadingStarted(View view) {
            }

            @Override
            public void onLoadingFailed(View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(View view, Bitmap bitmap) {
                cacheAndShowShowcase(bitmap, getApplicationContext(), campaignCard.getImageUrl(), campaignCard);
            }

            @Override
            public void onLoadingCancelled(View view) {
            }
        });
    }

    /**
     * The card, carrying the icon when the bitmap loaded, is cached under the image URL before it
     * is shown.
     */
    private void cacheAndShowShowcase(Bitmap bitmap, Context context, String url, CampaignCard campaignCard) {
        if (bitmap != null) {
            campaignCard.setIcon(new BitmapDrawable(context.getResources(), bitmap));
        }

        RequestCache.storeInCache(url, campaignCard, "showcase", 10800);
        showShowcase(bitmap, url, campaignCard);
    }

    /**
     * Follows the same flow as queueShowcase, but the pending flag is set only when a bitmap
     * exists, and the dialog is skipped if the activity is finishing and destroyed.
     */
    private void showShowcase(Bitmap bitmap, String url, CampaignCard campaignCard) {
        try {
            SharedPreferences.Editor preferenceEditor = prefs.edit();

            if (bitmap != null) {
                preferenceEditor.putBoolean("search_showcase_campain_in_prefs", true);
            }

            this.campaignCard = campaignCard;
            showcaseQuery = url;

            if (destroying || !activeScreen) {
            } else {
                saveCampaignShown(campaignCard);
                if (!DeviceUtils.isActivityFinishedAndDestroyed(SearchResultsActivity.this)) {
                    showShowcaseDialog(campaignCard);
                }
                preferenceEditor.putBoolean("search_showcase_campain_in_prefs", false);
                AppTracker.sendEvent(SearchResultsActivity.this, "SEARCH", "SHOWCASE DISPLAYED", "");

            }

            preferenceEditor.commit();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * The map FAB appears unless the filter page or map-picked results are open; the location FAB
     * also needs MAP view.
     */
    private void showMapLoader() {
        setMapFabVisible(true);
        setLocationFabVisible(true);

        SearchMapFragment map = getMapFragment();
        if (isMapAdded(map)) {
            map.showMapLoader();
        }
    }

    private void hideMapLoader() {
        setMapFabVisible(false);
        setLocationFabVisible(false);
        SearchMapFragment map = getMapFragment();
        if (isMapAdded(map)) {
            map.hideMapLoader();
        }
    }

    /**
     * Also serves as the start-of-load hook, because SearchTask calls onLoadFailed before every
     * fetch. It hides the FABs and the map container and shows the list loader.
     */
    private void onSearchFailed() {
        if (getRestaurantListFragment() != null) {
            setMapFabVisible(false);
            setLocationFabVisible(false);
            hideMapContainer();
            getRestaurantListFragment().showLoader();
        }
    }

    /**
     * Searches inside the given polygon. saveInVars keeps the corners for paging and reloads;
     * reloadResults passes false because it is already sending the stored polygon. Null corners do
     * nothing beyond tracking.
     */
    public void searchMapArea(ArrayList<LatLng> corners, boolean closed, boolean saveInVars) {
        trackSearchEvent("search", "map_search");

        if (corners != null) {
            if (saveInVars) {
                drawnPolygon = corners;
                polygonClosed = closed;
            }

            final String url = buildPolygonUrl(0, corners, closed);

            final LoadMoreCallback callback = new LoadMoreCallback() {

                @Override
                public void onResultsLoaded(ArrayList<Restaurant2> restaurants, AdPlacement adPlacement2, String headerImageUrl2, String searchId2, int last, CampaignCard showcaseCard, List<SpotlightAd> spotlightAds2, ArrayList<NativeAdItem> nativeAdItems2) {
                    // Any result, even an error, ends the overlay, so refreshLists may show drawn
                    // results again.
                    overlayMode = OverlayMode.DEFAULT;
                    if (!DeviceUtils.isActivityFinishedAndDestroyed(SearchResultsActivity.this)) {
                        adPlacement = adPlacement2;
                        // A null list means the fetch failed; a toast asks the user to try again
                        // and the lists are left as they are.
                        if (restaurants == null) {
                            showMapLoader();
                            Toast.makeText(SearchResultsActivity.this,
                                    getResources().getString(R.string.error_try_again),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (restaurants.size() == 0) {

                                if (NetworkUtils.isNetworkConnected(SearchResultsActivity.this)) {
                                    Toast.makeText(SearchResultsActivity.this,
                                            getResources().getString(R.string.no_results),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SearchResultsActivity.this,
                                            getResources().getString(R.string.no_internet_message),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            // The map gets every polygon result through drawnRestaurants, but the
                            // list uses only image-menu restaurants. If none qualify, refreshLists
                            // falls back to defaultRestaurants, which the reset at the start of
                            // this search left empty.
                            ArrayList<Restaurant2> filteredRestaurants = new ArrayList<Restaurant2>();
                            for (Restaurant2 restaurant : restaurants) {
                                if (restaurant.isImageMenu()) {
                                    filteredRestaurants.add(restaurant);
                                }
                            }
                            drawnRestaurants.addAll(restaurants);
                            drawnFilteredRestaurants.addAll(filteredRestaurants);

                            if (adPlacement2 != null) {
                                drawnSections.addAll(adPlacement2.getAdCategorySections());
                            }
                            refreshLists();

                            refreshMapResults();
                        }
                    }
                }

                // Runs before every fetch, from SearchTask's onPreExecute, as well as on failure,
                // so each polygon search starts from empty lists.
                @Override
                public void onLoadFailed() {
                    resetResultLists();
                    hideMapLoader();
                }
            };


            SearchTask task = new SearchTask();
            task.setCallback(callback);

            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
            } catch (RejectedExecutionException ignored) {
            }
        }
    }

    /**
     * Shows restaurants picked on the map in the list fragment, with no sections, header or ads.
     * Both FABs are hidden before mapResultsShown is set, because both FAB setters ignore calls
     * while it is true.
     */
    public void showMapRestaurants(ArrayList<Restaurant2> restaurants) {
        RestaurantListFragment fragment = getRestaurantListFragment();
        if (fragment != null) {
            setMapFabVisible(false);
            setLocationFabVisible(false);
            mapResultsShown = true;
            fragment.displaySearchResults(restaurants, null, "", "", adPlacement, totalResultCount, Collections.<SpotlightAd>emptyList(), new ArrayList<NativeAdItem>());
            showListFragment(fragment, "map");
        }
    }

    /**
     * Makes the list container visible before the fragment animates in with the given view type
     * label.
     */
    private void showListFragment(RestaurantListFragment fragment, String viewTypeMap) {
        findViewById(R.id.main_restaurant_list_fragment_container).setVisibility(View.VISIBLE);
        fragment.setViewType(viewTypeMap);
        fragment.animateIn();
    }

    /**
     * Pushes the current list to the list fragment. Drawn results are used only in DRAW or
     * SEARCH_HERE, outside overlay mode, when there is at least one image-menu result; otherwise
     * the default list is used, and nothing happens if that was released. Table-finder state is
     * recomputed on every call, and the action bar is restored if it was hidden.
     */
    private void refreshLists() {
        try {

            ArrayList<Restaurant2> restaurants = null;
            ArrayList<AdCategorySection> adCategorySections = null;
            if (DeviceUtils.isActivityFinishedAndDestroyed(this)) {
                return;
            }
            if ((mapMode == MapMode.DRAW || mapMode == MapMode.SEARCH_HERE) && overlayMode == OverlayMode.DEFAULT && drawnFilteredRestaurants != null && drawnFilteredRestaurants.size() > 0) {
                restaurants = drawnFilteredRestaurants;
                if (drawnSections != null) {
                    adCategorySections = drawnSections;
                }
            } else {
                if (defaultRestaurants == null) {
                    return;
                }
                if (defaultRestaurants != null) {
                    restaurants = defaultRestaurants;
                }
                if (defaultSections != null && defaultSections != null) {
                    adCategorySections = defaultSections;
                }
            }

            RestaurantListFragment restListFrag = getRestaurantListFragment();

            if (restListFrag != null) {
                if (searchFilters.isTableBooking() && isCityWithTableFinder()) {
                    tableFinderFlow = true;
                } else {
                    tableFinderFlow = false;
                }
                restListFrag.setTableFinderFlow(tableFinderFlow);
                restListFrag.setBookingModify(bookingModify);
                if (tableFinderData != null) {
                    restListFrag.setTableFinderData(tableFinderData);
                }
                restListFrag.displaySearchResults(restaurants, adCategorySections, headerImageUrl, searchId, adPlacement, totalResultCount, spotlightAds, nativeAdItems);
            }

            if (customActionBar != null && customActionBar.findViewById(R.id.text_container).getVisibility() == View.GONE) {
                setActionBarVisible(true);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Appends the polygon to a normal search URL as a flat comma list, latitude then longitude for
     * each corner. For example, corners (12.9, 77.6) and (13.0, 77.7) give
     * polygon_lat_lon=12.9,77.6,13.0,77.7. Returns null for null corners.
     */
    public String buildPolygonUrl(int start, ArrayList<LatLng> corners, boolean closed) {
        if (corners == null) {
            return null;
        }

        String url = buildSearchUrl(searchQuery, start, pageSize);
        int cornerCount = corners.size();
        String latLonString = "";
        for (int i = 0; i < cornerCount; ++i) {
            LatLng latLon = corners.get(i);
            latLonString += Double.toString(latLon.latitude) + "," + Double.toString(latLon.longitude);
            if (i != cornerCount - 1) {
                latLonString += ",";
            }
        }

        url += "&closed_polygon=" + (closed ? "true" : "false") + "&polygon_lat_lon=" + latLonString;
        return url;
    }

    /**
     * Builds the search request from the filters, the entity for the search type, optional raw
     * params, suggestion or query text, the table-booking slot, coordinates, a timestamp in
     * seconds and the trigger values. Any exception is logged, and the URL built so far is
     * returned; that is empty if it failed before the base URL was set.
     */
    public String buildSearchUrl(String query, int start, int count) {
        String url = "";
        String filter = "";

        try {
            if (searchFilters != null) {
                filter = new SearchFilters(searchFilters).toQueryString(app);
            }

            boolean isNearby = "Nearby".equals(searchType);
            String typeParam = "";
            String entityIdParam = "";
            double longitude = 0, latitude = 0;

            // Nearby uses the selected entity once a city has been picked, and otherwise the
            // current-location entity if one is known. Search uses the selected entity. Any other
            // type leaves the entity params empty and the coordinates zero.
            if (isNearby) {
                if (!usingCurrentLocation) {
                    entityIdParam = Integer.toString(app.getSelectedEntity().getEntityId());
                    typeParam = app.getSelectedEntity().getEntityType();
                    longitude = app.getSelectedEntity().getEntityLongitude();
                    latitude = app.getSelectedEntity().getEntityLatitude();
                } else {
                    if (app.getCurrentEntity() != null) {
                        entityIdParam = Integer.toString(app.getCurrentEntity().getEntityId());
                        typeParam = app.getCurrentEntity().getEntityType();
                        longitude = app.getCurrentEntity().getEntityLongitude();
                        latitude = app.getCurrentEntity().getEntityLatitude();
                    }
                }
            } else if ("Search".equals(searchType)) {
                if (app.getSelectedEntity() != null) {
                    entityIdParam = Integer.toString(app.getSelectedEntity().getEntityId());
                    typeParam = app.getSelectedEntity().getEntityType();
                    longitude = app.getSelectedEntity().getEntityLongitude();
                    latitude = app.getSelectedEntity().getEntityLatitude();
                }
            }

            // The sort defaults to popularity unless the filters already set one. A nearby request
            // in DEFAULT mode sorts by distance instead and sets the distance flag on
            // searchFilters.
            if (!filter.contains("sort")) {
                String searchSort = "popularity";

                if (nearbyRequested && mapMode == MapMode.DEFAULT) {
                    searchSort = "distance";

                    if (searchFilters != null) {
                        searchFilters.setSortByDistanceFlag(true);
                    }
                }

                filter += "&sort=" + searchSort;
            }
            String extra = "";
            // Raw params are appended only when non-blank. Without them, the entity coordinates
            // are discarded, so the app's own location is sent instead when it is known. A
            // chain_id param also adds this screen's cityId; for example, cityId 5 adds
            // &chain_city_id=5.
            if (!TextUtils2.isNullOrBlank(searchParams)) {
                filter += "&" + searchParams;
                if (searchParams.contains("chain_id") && cityId > 0) {
                    extra = "&chain_city_id=" + cityId;
                }
            } else {
                longitude = 0;
                latitude = 0;
            }

            url = ApiClient.getBaseUrl() + "search_restaurants.json?start=" + start + "&count=" + count +
                    filter + "&entity_id=" + entityIdParam + "&entity_type=" + typeParam + userParam + NetworkUtils.getLanguageParams();

            if (!TextUtils2.isNullOrBlank(extra)) {
                url += extra;
            }

            // A suggestion id takes the place of the free-text query; either one is URL-encoded as
            // UTF-8.
            if (!TextUtils2.isNullOrBlank(suggestionId)) {
                url += "&suggestion_id=" + URLEncoder.encode(suggestionId, "UTF-8");
            } else if (!TextUtils2.isNullOrBlank(query)) {
                url += "&q=" + URLEncoder.encode(query, "UTF-8");
            }

            // Slot parameters are sent only for table-booking searches in a table-finder city. The
            // date is converted from dd/MM/yyyy to yyyy-MM-dd, and a blank selected time falls
            // back to the default time.
            if (tableFinderData != null && isCityWithTableFinder() && searchFilters.isTableBooking()) {
                String dateForApi = DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate("dd/MM/yyyy", tableFinderData.getSelectedDate()));

                if (!TextUtils2.isNullOrBlank(tableFinderData.getSelectedTime())) {
                    url += "&session=" + tableFinderData.getSelectedTime();
                } else {
                    url += "&session=" + tableFinderData.getDefaultTime();
                }
                url += "&date=" + dateForApi;
                url += "&party_size=" + tableFinderData.getPartySize();
                url += "&timeSlotsRequiredForBookingFilter=1";
            }

            // Both coordinates must be non-zero to be sent; a zero latitude or longitude is
            // treated as unknown.
            if (longitude != 0 && latitude != 0) {
                url += "&lat=" + latitude + "&lon=" + longitude;
            } else if (app.latitude != 0 && app.longitude != 0) {
                url += "&lat=" + app.latitude + "&lon=" + app.longitude;
            }

            // The timestamp changes every second, so repeated searches produce different URLs.
            url += "&timestamp=" + System.currentTimeMillis() / 1000;
            url += triggerParams();


        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return url;
    }

    /**
     * Fetches a later page from offset start at pageSize, using the stored polygon if there is one
     * and the plain query otherwise. The wrapper appends non-empty pages to the default list in
     * DEFAULT mode, or to the image-menu drawn list otherwise, and adds ad sections to
     * defaultSections before passing the page on. If the target list was released, the caller
     * hears nothing. Empty or null pages go straight through, and the caller's onLoadFailed also
     * fires before the fetch.
     */
    public void loadPage(int start, final LoadMoreCallback callback) {
        final LoadMoreCallback wrapped = new LoadMoreCallback() {
            @Override
            public void onResultsLoaded(ArrayList<Restaurant2> restaurants, AdPlacement adPlacement, String headerImageUrl, String searchId, int last, CampaignCard showcaseCard, List<SpotlightAd> spotlightAds, ArrayList<NativeAdItem> nativeAdItems) {
                if (restaurants != null && restaurants.size() > 0) {
                    ArrayList<Restaurant2> existingRestaurants;
                    ArrayList<AdCategorySection> existingSections;

                    if (mapMode == MapMode.DEFAULT) {
                        existingRestaurants = defaultRestaurants;
                    } else {
                        existingRestaurants = drawnFilteredRestaurants;
                    }

                    existingSections = defaultSections;

                    if (existingRestaurants != null) {
                        existingRestaurants.addAll(restaurants);
                        if (adPlacement != null) {
                            existingSections.addAll(adPlacement.getAdCategorySections());
                        }
                        callback.onResultsLoaded(restaurants, adPlacement, headerImageUrl, searchId, last, showcaseCard, spotlightAds, nativeAdItems);
                    }
                } else {
                    callback.onResultsLoaded(restaurants, adPlacement, headerImageUrl, searchId, last, showcaseCard, spotlightAds, nativeAdItems);
                }
            }

            @Override
            public void onLoadFailed() {
                callback.onLoadFailed();
            }
        };

        try {
            String url = null;

            if (drawnPolygon != null) {
                url = buildPolygonUrl(start, drawnPolygon, polygonClosed);
            } else {
                url = buildSearchUrl(searchQuery, start, pageSize);
            }

            SearchTask task = new SearchTask();
            task.setCallback(wrapped);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * The header takes, in order: the suggestion text, the title when there is no query, the
     * quoted query, then a generic header. A "book a table" title in a city without table booking
     * shows the search-all text instead.
     */
    private void updateSearchHeader() {
        if (customActionBar != null) {
            String searchHeader = "";

            if (!TextUtils2.isNullOrBlank(suggestionQuery)) {
                searchHeader = suggestionQuery;
            } else if (TextUtils2.isNullOrBlank(searchQuery) && !TextUtils2.isNullOrBlank(searchTitle)) {
                searchHeader = searchTitle;
            } else if (!TextUtils2.isNullOrBlank(searchQuery)) {
                searchHeader = "\"" + searchQuery + "\"";
            } else {
                searchHeader = ResourceUtils.getString(R.string.home_search_header);
            }

            if (getCurrentCity() != null && !getCurrentCity().hasTableBooking()
                    && "book a table".equalsIgnoreCase(searchTitle)) {
                searchHeader = ResourceUtils.getString(R.string.search_all);
            }

            TextView searchQueryView = (TextView) customActionBar.findViewById(R.id.search_query);
            searchQueryView.setText(searchHeader);
        }
    }

    /**
     * Does nothing before the custom bar exists.
     */
    private void setLocalityText(String header) {
        if (customActionBar != null) {
            TextView locality = ((TextView) customActionBar.findViewById(R.id.locality));

            locality.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
            locality.setText(header);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Loads one batch of the given restaurant id list through LoadMoreTask and merges it into the
     * list fragment. The task chains further calls until the server total is reached, and
     * onLoadFailed hides the map loader before each fetch.
     */
    public void loadMore(String resList, String count, String start) {
        final LoadMoreCallback callback = new LoadMoreCallback() {
            @Override
            public void onResultsLoaded(ArrayList<Restaurant2> restaurants, AdPlacement adPlacement, String headerImageUrl, String searchId, int last, CampaignCard showcaseCard, List<SpotlightAd> spotlightAds, ArrayList<NativeAdItem> nativeAdItemsInput) {
                if (getRestaurantListFragment() != null) {
                    getRestaurantListFragment().mergeRestaurants(restaurants, adPlacement, last);
                    showMapLoader();
                }
            }

            @Override
            public void onLoadFailed() {
                hideMapLoader();
            }
        };
        LoadMoreTask task = new LoadMoreTask();
        task.setCallback(callback);
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{resList, count, start});
        } catch (RejectedExecutionException ignored) {
        }
    }

    /**
     * Reads the static trigger fields at call time, so values changed by onEvent apply to later
     * requests.
     */
    private String triggerParams() {
        return "&trigger_page=" + triggerPage + "&trigger_identifier=" + triggerIdentifier;
    }

    /**
     * Camera moves reveal the controls only after something has set mapControlsRequested.
     */
    public void onCameraChanged(CameraPosition position) {
        showMapControls();
    }

    /**
     * Fades the controls to transparent and marks them hidden when the animation ends; the
     * container stays VISIBLE and only its alpha drops.
     */
    public void hideMapControls() {
        mapControlsRequested = false;
        if (mapControlsShown) {
            findViewById(R.id.map_controls_container).animate().alpha(0f).setDuration(100).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    findViewById(R.id.map_controls_container).setAlpha(0f);
                    mapControlsShown = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    /**
     * Fades in to 0.9 alpha. mapControlsShown flips at once, so repeated camera events don't
     * restart the animation, and the request is used up when the fade ends.
     */
    public void showMapControls() {
        if (!mapControlsShown && mapControlsRequested) {
            findViewById(R.id.map_controls_container).setVisibility(View.VISIBLE);
            findViewById(R.id.map_controls_container).animate().setDuration(100).alpha(0.9f).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    findViewById(R.id.map_controls_container).setAlpha(0.9f);
                    mapControlsRequested = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
            mapControlsShown = true;
        }
    }

    /**
     * Back unwinds one layer at a time: the suggestions overlay, then the establishment, cuisine
     * and main filter pages whose state is 10, then map-picked results, then map view back to
     * list, and finally leaving the screen. While a showcase is enabled, back does nothing.
     */
    @Override
    public void onBackPressed() {
        SearchSuggestionsFragment sf = (SearchSuggestionsFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_SUGG_FRAGMENT_TAG");

        if (sf != null && sf.isVisible()) {
            sf.dismissSearch(true);
        } else {
            try {
                if (!ShowcaseManager.getInstance2().isEnabled()) {
                    if (filterFragment != null && filterFragment.isAdded() && filterFragment.establishmentPageState == 10) {
                        filterFragment.toggleEstablishmentPage();
                    } else if (filterFragment != null && filterFragment.isAdded() && filterFragment.cuisinePageState == 10) {
                        filterFragment.toggleCuisinePage();
                    } else if (filterFragment != null && filterFragment.isAdded() && filterFragment.filterPageState == 10) {
                        filterFragment.toggleFilterPage();
                        ActionBar actionBar = getSupportActionBar();
                        if (actionBar != null) {
                            actionBar.show();
                        }
                    } else if (mapResultsShown) {
                        getRestaurantListFragment().animateOut();
                    } else if (viewType == ViewType.MAP) {
                        switchMapListView(null);
                    } else {
                        if (filterFragment != null && filterFragment.filterPageState == 10) {
                            filterFragment.toggleFilterPage();
                            ActionBar actionBar = getSupportActionBar();
                            if (actionBar != null) {
                                actionBar.show();
                            }
                        }
                        // A table-finder city with a flow name returns result 1002 to the caller
                        // instead of taking the default back handling.
                        if (isCityWithTableFinder() && hasFlowName) {
                            setResult(1002);
                            finish();
                        } else {
                            super.onBackPressed();
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Ignores updates less than 0.2 (by distanceKm) from the last accepted point, so a distance of
     * 0.15 changes nothing. Otherwise it records the point, shows the location FAB, switches to
     * the current city and restarts the search.
     */
    @Override
    public void onLocationUpdated() {
        if (ZomatoHelper.distanceKm(app.latitude, app.longitude, lastLatitude, lastLongitude) < 0.2) {
        } else {
            lastLatitude = app.latitude;
            lastLongitude = app.longitude;
            if (locationFab != null) {
                locationFab.setVisibility(View.VISIBLE);
            }

            cityId = app.currentCityId;
            currentCity = app.getCityById(app.currentCityId);

            initSearchScreen();
            updateLocationLabel();
        }
    }

    /**
     * Opens the suggestions overlay with its reveal centred horizontally on the tapped icon: an
     * icon at screen x 300 and 48 px wide gives revealX 300 + 24 = 324. Suggestions are disabled
     * for Nearby searches on the current location.
     */
    private void showSearchSuggestions(View v) {
        try {
            if (!DeviceUtils.isActivityFinishedAndDestroyed(this)) {

                trackSearchEvent("search_intent", triggerIdentifier);

                SearchSuggestionsFragment frag = new SearchSuggestionsFragment();
                Bundle bundle = new Bundle();
                int revealDiam = (v.getRight() - v.getLeft());
                int[] coords = new int[2];
                v.getLocationOnScreen(coords);
                int revealX = coords[0] + revealDiam / 2;
                bundle.putInt("BUNDLE_KEY_REVEAL_X_POSITION", revealX);
                bundle.putString("trigger_identifier", "search_page");
                frag.setArguments(bundle);

                if ("Nearby".equals(searchType) && usingCurrentLocation) {
                    frag.setSuggestionsEnabled(false);
                }

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.search_suggestions_container, frag, "SEARCH_SUGG_FRAGMENT_TAG")
                        .commit();
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * With the last point zeroed, the next location update is measured against 0, 0.
     */
    @Override
    public void onLocationCleared() {
        lastLatitude = 0;
        lastLongitude = 0;

        hideLocationUi();
    }

    /**
     * Unlike onLocationUpdated, there is no distance check here, so every city change restarts the
     * search.
     */
    @Override
    public void onCityChanged() {
        cityId = app.currentCityId;
        currentCity = app.getCityById(app.currentCityId);

        if (locationFab != null) {
            locationFab.setVisibility(View.VISIBLE);
        }

        initSearchScreen();
        updateLocationLabel();
    }

    @Override
    public void onLocationFailed() {
        hideLocationUi();
    }

    @Override
    public void onLocationDisabled() {
        hideLocationUi();
    }

    /**
     * Hides the search bar parts and shows the list's no-content state. It is used by each
     * location failure path and by a refresh when the city is unknown.
     */
    private void hideLocationUi() {
        setActionBarVisible(false);
        getRestaurantListFragment().showNoContent(false);
    }

    @Override
    public void onLocationTimeout() {
        hideLocationUi();
    }

    @Override
    public void onLocationSettled() {

    }

    /**
     * Leaving DRAW or SEARCH_HERE first asks the map to draw its overlay shape. The polygon is
     * then cleared and results reload with the plain query.
     */
    private void resetToDefaultMode() {
        if (mapMode == MapMode.DRAW || mapMode == MapMode.SEARCH_HERE) {
            SearchMapFragment map = getMapFragment();

            if (isMapAdded(map)) {
                map.drawOverlayShape();
            }
        }

        mapMode = MapMode.DEFAULT;
        drawnPolygon = null;
        updateSearchHeader();
        reloadResults();
    }

    /**
     * Chooses the plain or the polygon search from mapMode. The polygon path resends the stored
     * polygon without saving it again; with no stored polygon it only tracks an event.
     */
    private void reloadResults() {
        try {
            clearMapIfHidden();
            if (mapMode != MapMode.DRAW && mapMode != MapMode.SEARCH_HERE) {
                searchRestaurants(searchQuery);
            } else {
                searchMapArea(drawnPolygon, polygonClosed, false);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Rounds minutes that are off the 15-minute step forward before snapping: minute 7 becomes 22
     * before snapMinuteToStep, while 30 passes unchanged. The hour is adjusted from the minute as
     * it was given.
     */
    public void showTimePicker(int hour, int minute) {
        DialogFragment newFragment = new TimePickerFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean("fromHome", false);
        arguments.putInt("hour", TimePickerFragment.adjustHourForMinute(hour, minute));
        minute = TimePickerFragment.snapMinuteToStep(minute % 15 != 0 ? minute + 15 : minute);

        arguments.putInt("minute", minute);

        newFragment.setArguments(arguments);

        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public void applyOpenTime(int hour, int minute) {
        try {
            if (filterFragment != null) {
                filterFragment.setOpenTime(hour, minute);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Fades the map/list FAB in or out over 150 ms and enables clicks only after a fade-in ends; a
     * cancelled animation jumps to the opposite alpha. Calls are ignored while the filter page or
     * map-picked results are showing.
     */
    public void setMapFabVisible(boolean visible) {
        if (!filterOpen && !mapResultsShown) {
            if (visible) {
                if (mapListFab != null) {
                    mapListFab.animate().alpha(1f).setDuration(150).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mapListFab != null) {
                                mapListFab.setAlpha(1f);
                                mapListFab.setClickable(true);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (mapListFab != null) {
                                mapListFab.setAlpha(0f);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();

                }
            } else {
                if (mapListFab != null) {
                    mapListFab.animate().alpha(0f).setDuration(150).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mapListFab != null) {
                                mapListFab.setAlpha(0f);
                                mapListFab.setClickable(false);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (mapListFab != null) {
                                mapListFab.setAlpha(1f);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Uses the same fade as the map FAB but also toggles visibility, and runs only in MAP view.
     */
    public void setLocationFabVisible(boolean visible) {
        if (!filterOpen && viewType != ViewType.LIST && !mapResultsShown) {
            if (visible) {
                if (locationFab != null) {
                    locationFab.animate().alpha(1f).setDuration(150).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (locationFab != null) {
                            locationFab.setVisibility(View.VISIBLE);
                            locationFab.setAlpha(1f);
                            locationFab.setClickable(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (locationFab != null) {
                            locationFab.setVisibility(View.GONE);
                            locationFab.setAlpha(0f);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                }).start();

                }
            } else {
                if (locationFab != null) {
                    locationFab.animate().alpha(0f).setDuration(150).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (locationFab != null) {
                            locationFab.setAlpha(0f);
                            locationFab.setVisibility(View.GONE);
                            locationFab.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (locationFab != null) {
                            locationFab.setAlpha(1f);
                            locationFab.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
                }
            }
        }
    }

    /**
     * Toggles between list and map. Going to the list refreshes it and animates it in; going to
     * the map animates the list out, and onListAnimatedOut then shows the map. Only taps, which
     * pass a non-null view, are tracked, so switches made by back are not.
     */
    public void switchMapListView(View v) {
        if (!mapSwitchLocked) {
            String action;
            if (viewType == ViewType.MAP) {
                setLocationFabVisible(false);
                viewType = ViewType.LIST;

                RestaurantListFragment listFragment = getRestaurantListFragment();

                if (listFragment != null) {
                    refreshLists();
                    showListFragment(listFragment, "list");
                }

                mapListFab.setImageResource(R.drawable.map_view);
                action = "close_map_view";

            } else {
                viewType = ViewType.MAP;
                hideListForMap();
                mapListFab.setImageResource(R.drawable.list_view);
                action = "opened_map_view";
            }

            if (v != null) {
                trackSearchEvent(action, triggerIdentifier);
            }
        }
    }

    /**
     * The refresh flag is stored on the app's location listener before the check starts, so the
     * check sees it.
     */
    public void requestLocation(boolean refreshRequested) {
        if (app != null) {
            app.locationListener.refreshRequested = refreshRequested;
            app.startLocationCheck(this);
        }
    }

    /**
     * The map and list containers are shown one at a time; showing the map also shows its loader
     * and the FABs.
     */
    public void hideMapContainer() {
        findViewById(R.id.map_fragment_container).setVisibility(View.GONE);
        findViewById(R.id.main_restaurant_list_fragment_container).setVisibility(View.VISIBLE);
    }

    public void showMapContainer() {

        findViewById(R.id.map_fragment_container).setVisibility(View.VISIBLE);
        findViewById(R.id.main_restaurant_list_fragment_container).setVisibility(View.GONE);
        showMapLoader();
    }

    /**
     * Adds the map fragment once; when it already exists, the current results are redrawn on it
     * instead.
     */
    public void showMapFragment() {
        mapResultsShown = false;
        if (!FragmentUtils.isFragmentAdded("MAP_FRAGMENT", getSupportFragmentManager())) {

            SearchMapFragment map = new SearchMapFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNormalSearch", true);
            map.setArguments(bundle);
            FragmentUtils.addFragment(map, R.id.map_fragment_container, getSupportFragmentManager(), "MAP_FRAGMENT");
        } else {
            refreshMapResults();
        }
    }

    /**
     * Uses the full drawn list, or the defaults in DEFAULT mode, and passes exact=false only in
     * DRAW mode.
     */
    public void refreshMapResults() {
        boolean extracted = true;
        ArrayList<Restaurant2> restaurants = getCurrentList(true);

        if (mapMode == MapMode.DRAW) {
            extracted = false;
        }
        if (restaurants != null) {
            showListOnMap(restaurants, extracted);
        }
    }

    public void proceed(View v) {
    }

    /**
     * Builds an uppercase heading in subtext style, then, only if value is non-empty, the icon
     * glyph and the value after a space. For heading "events" and value "Jazz", the text is
     * "EVENTS ", the icon, then " Jazz".
     */
    private SpannableStringBuilder buildIconSpan(String heading, String iconFont, String value) {
        heading = heading.toUpperCase();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(heading);
        spanBuilder.setSpan(new FontSpan(
                FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular),
                getResources().getColor(R.color.color_textview_subtext),
                getResources().getDimension(R.dimen.textview_subtext)),
                0, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ViewUtils.applyScaleSpans(spanBuilder, 0.2f);

        SpannableString ss = new SpannableString(iconFont);

        ss.setSpan(new FontSpan(
                FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.IconFont),
                getResources().getColor(R.color.color_textview_subtext),
                getResources().getDimension(R.dimen.iconfont_size_small)),
                0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanBuilder.append(" ");
        if (value != null && value.length() > 0) {
            spanBuilder.append(ss);
            spanBuilder.append(" ");
            spanBuilder.append(value);
        }

        return spanBuilder;
    }

    /**
     * Precomputes display spans on the restaurant from its first event, first offer, numeric cost
     * for two, today's timing, distance, highlight dish, highlighted text and first establishment
     * type. Each piece goes into a fixed span setter on the restaurant; pieces whose data is
     * missing leave their span untouched.
     */
    public void decorateRestaurant(Restaurant2 restaurant) {
        Context context = getApplicationContext();

        String iconFont = context.getResources().getString(R.string.iconfont_proceed);

        String text;
        if (restaurant.getZomatoEvents() != null && restaurant.getZomatoEvents().size() > 0) {
            EventInfo eventInfo = restaurant.getZomatoEvents().get(0);
            text = context.getResources().getString(R.string.events);
            restaurant.setReviewSpan(buildIconSpan(text, iconFont, eventInfo.getName()));
        }

        if (restaurant.getOffers() != null && restaurant.getOffers().size() > 0) {
            Offer offerInfo = restaurant.getOffers().get(0);
            text = offerInfo.getTitle();
            restaurant.setTimingSpan(buildIconSpan(text, iconFont, offerInfo.getDescription()));
        }

        // Cost is shown only when it is numeric and positive, cut to an int, with the currency
        // after or before it according to isCurrencySuffix; for example, 450.0 with a suffix gives
        // "450 " followed by the currency.
        if (restaurant.isUseNumericCft() && restaurant.getCft() > 0) {
            if (restaurant.isCurrencySuffix()) {
                text = context.getResources().getString(R.string.for_two, (int) restaurant.getCft() + " " + restaurant.getCurrency());
            } else {
                text = context.getResources().getString(R.string.for_two, restaurant.getCurrency() + " " + (int) restaurant.getCft());

            }
            restaurant.setCuisineSpan(buildIconSpan(context.getResources().getString(R.string.FILTER_COST_S), iconFont, text));
        }

        if (restaurant.getAllTimings() != null && restaurant.getAllTimings().size() > 0) {
            ArrayList<Timing> timings = restaurant.getAllTimings();
            // calendarDays maps each timing's day index to a Calendar day constant; the first
            // timing that matches today is used.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            for (int i = 0; i < timings.size(); ++i) {
                if (Restaurant2.calendarDays[timings.get(i).getDayIndex()] == today) {
                    text = context.getResources().getString(R.string.timings);
                    restaurant.setMenuSpan(buildIconSpan(text, iconFont, timings.get(i).getLabel() + " " + timings.get(i).getValue()));
                    break;
                }
            }
        }

        if (restaurant.getDistanceFromLoc() != null && !restaurant.getDistanceFromLoc().equals("")) {
            iconFont = context.getResources().getString(R.string.iconfont_distance);
            text = restaurant.getDistanceFromLoc();

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(iconFont);
            spanBuilder.setSpan(new FontSpan(
                    FontLoader.getTypeface(context, FontLoader.FontStyle.IconFont),
                    getResources().getColor(R.color.color_textview_bodytext),
                    context.getResources().getDimension(R.dimen.iconfont_size)), 0,
                    spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanBuilder.append(" ");
            spanBuilder.append(text);

            restaurant.setAddressSpan(spanBuilder);
        }

        if (restaurant.getHighlightDish() != null && !restaurant.getHighlightDish().equals("")) {
            iconFont = context.getResources().getString(R.string.iconfont_review_dish);
            text = restaurant.getHighlightDish();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
            restaurant.setRatingSpan(spanBuilder);
        }

        if (restaurant.getHighlightReview() != null && !restaurant.getHighlightReview().equals("")) {
            text = restaurant.getHighlightReview();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder('\"' + text);
            if (searchQuery != null && !searchQuery.isEmpty() && !searchQuery.equals("")) {
                // Case-insensitive search for the first occurrence of the query. For the text
                // "great biryani" and the query "Biryani", matchIndex is 6, so the italic span
                // covers 7 to 14 of the quoted text.
                int matchIndex = text.toLowerCase().indexOf(searchQuery.toLowerCase());
                if (matchIndex >= 0) {
                    // +1 skips the leading quote
                    int startPosIndex = matchIndex + 1;
                    int endPosIndex = startPosIndex + searchQuery.length();
                    spanBuilder.setSpan(new StyleSpan(Typeface.ITALIC), startPosIndex, endPosIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            restaurant.setPriceSpan(spanBuilder);
        }

        if (restaurant.getEstablishmentTypes() != null && !restaurant.getEstablishmentTypes().isEmpty()) {
            String heading = restaurant.getEstablishmentTypes().get(0);
            String value = restaurant.getCuisines();
            iconFont = context.getResources().getString(R.string.iconfont_proceed);
            SpannableStringBuilder spanBuilder = buildIconSpan(heading, iconFont, value);
            restaurant.setOfferSpan(spanBuilder);
        }
    }

    /**
     * Converts the distance to metres for formatDistance, using the city's miles setting. With no
     * currentCity the label is left untouched, and a restaurant without coordinates gets an empty
     * label.
     */
    private void updateDistanceLabel(Restaurant2 restaurant) {
        if (restaurant.getLatitude() != 0 && restaurant.getLongitude() != 0) {

            double km = ZomatoHelper.distanceKm(restaurant.getLatitude(), restaurant.getLongitude(), app.latitude, app.longitude);
            if (currentCity != null) {
                restaurant.setLocationLabel(ZomatoHelper.formatDistance(km * 1000, currentCity.useMiles()));
            }
        } else {
            restaurant.setLocationLabel("");
        }
    }

    /**
     * Acts only once a first city is known. It switches to the received city, drops filters the
     * new context cannot use, stops following the current location, resets query and map state,
     * and closes the suggestions overlay.
     */
    private void setupCityListener() {
        cityListener = new DataListener() {
            @Override
            public void onDataReceived(CityInfo cityInfo) {
                if (currentCity != null) {
                    cityId = cityInfo.getId();
                    currentCity = app.getCityById(cityInfo.getId());
                    validateFilters();
                    usingCurrentLocation = false;
                    updateLocationLabel();
                    resetSearchState();
                    SearchSuggestionsFragment sf = (SearchSuggestionsFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_SUGG_FRAGMENT_TAG");
                    if (sf != null) {
                        sf.dismissSearch(false);
                    }
                }
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadEnd() {
            }
        };

        app.addCityListener(cityListener);
    }

    /**
     * Clears the query, suggestion and polygon, then sets the table flow for the city before
     * searching again. Table-finder cities load slot data when booking is on. Table-booking cities
     * reached from a "book a table" flow turn the booking filter on and rebuild the filter
     * fragment. Other cities drop the table finder data.
     */
    private void resetSearchState() {
        searchQuery = "";
        suggestionId = "";
        clearMapIfHidden();
        drawnPolygon = null;
        mapMode = MapMode.DEFAULT;
        updateSearchHeader();

        try {
            if (isCityWithTableFinder()) {
                tableFinderFlow = true;
                if (searchFilters.isTableBooking()) {
                    bookingModify = true;
                    loadTableFinderData();
                } else {
                    bookingModify = false;
                }
            } else if (isCityWithTableBooking()) {
                tableFinderFlow = false;
                if (hasFlowName && searchTitle.equalsIgnoreCase("book a table")) {
                    searchFilters.setTableBooking(true);
                    sourceKey = "Search";
                    bookingModify = true;
                    updateFilterBadge();
                    setupFilterFragment();
                }
            } else {
                tableFinderFlow = false;
                tableFinderData = null; //city with no table booking
            }
            searchRestaurants(searchQuery);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Turns off online ordering, table booking and params containing category=7 when the helper
     * checks no longer allow them. The distance-sort flag is cleared in every case, and the badge
     * is refreshed only if something was removed.
     */
    private void validateFilters() {
        if (searchFilters != null) {
            boolean filtersChanged = false;
            if (searchFilters.isOnlineOrder() && !ZomatoHelper.isOnlineOrderingEnabled()) {
                searchFilters.setOnlineOrder(false);
                filtersChanged = true;
            }
            if (searchFilters.isTableBooking() && !ZomatoHelper.isCustomerUser()) {
                searchFilters.setTableBooking(false);
                filtersChanged = true;
            }
            if (searchParams != null && searchParams.contains("category=7") && !ZomatoHelper.isLoggedIn()) {
                searchParams = "";
                filtersChanged = true;
            }
            searchFilters.setSortByDistanceFlag(false);
            if (filtersChanged) {
                updateFilterBadge();
            }
        }
    }

    private void trackSearchEvent(String action, String label) {
        EventTracker.trackRoute(action, "search_page", label, "", "button_tap");
    }

    /**
     * A grant forces a location refresh; a denial asks again through PermissionHelper for the
     * first permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation(true);
            } else if (permissions.length > 0) {
                PermissionHelper.requestPermissionForActivity(new com.zomato.permissions.PermissionHelper.PermissionInfo(permissions[0], this), SearchResultsActivity.this, requestCode, true, null);
            }
        }
    }

    /**
     * Tracks the tapped marker's restaurant id as the event label.
     */
    public void trackMarkerClick(String restaurantIds, String restaurantId, String position) {
        trackSearchEvent("tap_map_marker", restaurantId);
    }

    /**
     * With no results there is nothing to show on the map, so the map switch is hidden.
     */
    public void setNoResultsState(boolean noResults) {
        setMapFabVisible(!noResults);
    }

    public void onListAnimatedIn() {
        setMapFabVisible(true);
    }

    /**
     * Once the list has left for the map view, the map is shown with the current results.
     */
    public void onListAnimatedOut() {
        if (viewType == ViewType.MAP) {
            showMapContainer();
            showMapFragment();
        }
    }

    /**
     * Tracks the event, then switches the static trigger values so later searches are attributed
     * to the filter page.
     */
    @Override
    public void onEvent(String mainTag, String action, String label) {
        trackSearchEvent(mainTag, triggerIdentifier);
        triggerPage = "search_filter_page";
        triggerIdentifier = "search_filter";
    }

    public SearchFilters getFilters() {
        return searchFilters;
    }

    public CityInfo getCurrentCity() {
        return currentCity;
    }

    /**
     * Runs one search URL. onPreExecute clears its list and fires the callback's onLoadFailed as a
     * start signal. fetchPage loads through RequestCache and decorates results off the main
     * thread. deliver hands everything to the callback unless the activity is destroying or the
     * task was cancelled; it does not look at the success flag, so a null response arrives as null
     * restaurants.
     */
    private class SearchTask extends AsyncTask {
        ArrayList<SpotlightAd> spotlightAds;
        ArrayList<NativeAdItem> adMobs;
        LoadMoreCallback callback;
        SearchResponse response;
        private ArrayList<Restaurant2> restaurants = new ArrayList<>();
        private AdPlacement adPlacement = new AdPlacement();
        private ArrayList<Object> extras = new ArrayList<>();
        private CampaignCard campaignCard = new CampaignCard();
        String headerImageUrl = "";
        String searchId = "";
        /**
         * Offset parsed from the URL and passed to the callback as last.
         */
        int start = 0;

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchPage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliver((Boolean) o);
        }

        public void setCallback(LoadMoreCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (restaurants != null) {
                this.restaurants.clear();
            }
            if (callback != null) {
                callback.onLoadFailed();
            }
        }

        protected Boolean fetchPage(String... extras) {
            if (isCancelled()) {
                return false;
            }
            try {
                final String url = extras[0];

                try {
                    // Splitting on "start=" or "&count" isolates the offset:
                    // "...?start=20&count=20..." splits into "...?", "20" and "=20...", so index 1
                    // gives 20. A failure here leaves start at 0.
                    start = Integer.parseInt(url.split("start=|&count")[1]);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                response = (SearchResponse) RequestCache.fetchFresh(url, "QueryArrayList", 3600);

                if (isCancelled()) {
                    return false;
                }
                if (response != null) {
                    restaurants = response.getAllRestaurants();
                    adPlacement = response.getMobileAds();
                    headerImageUrl = response.getCcpImageUrl();
                    searchId = response.getSearchId();
                    campaignCard = response.getInterstitialAd();
                    spotlightAds = response.getSpotlightAds();
                    adMobs = response.getAdMobs();
                    // totalResultCount belongs to the activity and is written here on the
                    // background thread; the list display calls read it later.
                    totalResultCount = response.getAllResults();
                } else {
                    restaurants = null;
                }

                if (restaurants != null) {
                    // Spans and distance labels are computed here, on the background thread,
                    // before delivery.
                    for (int i = 0; i < restaurants.size(); ++i) {
                        decorateRestaurant(restaurants.get(i));
                        updateDistanceLabel(restaurants.get(i));
                    }
                    return true;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return false;
        }

        protected void deliver(Boolean result) {

            if (destroying | isCancelled() || callback == null) {

            } else {
                callback.onResultsLoaded(restaurants, adPlacement, headerImageUrl, searchId, start, campaignCard, spotlightAds, adMobs);
            }
        }
    }

    /**
     * Fetches one batch of a restaurant id list, computing distance labels but no spans. On
     * success it delivers the batch and chains loadMore for the next offset until the server total
     * is reached. For example, start 0 with 20 shown and a total of 45 chains requests from 20 and
     * 40, then stops because 40 + 5 = 45.
     */
    private class LoadMoreTask extends AsyncTask {
        String resList, count;
        private ArrayList<Restaurant2> restaurants;
        private AdPlacement adPlacement = new AdPlacement();
        private ArrayList<Object> extras = new ArrayList<>();
        CampaignCard campaignCard;
        LoadMoreCallback callback;
        String headerImageUrl = "";
        String searchId = "";
        int totalCount, resultsStart, resultsShown;
        ArrayList<SpotlightAd> spotlightAds;
        ArrayList<NativeAdItem> adMobs;

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchPage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object aBoolean) {
            deliver((Boolean) aBoolean);
        }

        public void setCallback(LoadMoreCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            restaurants = null;
            // Fires onLoadFailed before the fetch; for loadMore that hides the map loader and the
            // FABs.
            callback.onLoadFailed();
        }

        protected Boolean fetchPage(String... extras) {
            this.resList = extras[0];
            this.count = extras[1];
            String start = extras[2];

            try {
                // Built from the id list alone, with no filters, location or query text.
                String url = ApiClient.getBaseUrl() + "search_restaurants.json?search_type_minimum=1&reslist=" + resList + "&start=" + start + "&count=" + count + NetworkUtils.getLanguageParams();

                SearchResponse sr = (SearchResponse) RequestCache.fetchFresh(url + triggerParams(), "QueryArrayList", 3600 * 24 /*24 hour caching*/);

                if (sr != null) {
                    adPlacement = sr.getMobileAds();
                    restaurants = sr.getAllRestaurants();
                    headerImageUrl = sr.getCcpImageUrl();
                    searchId = sr.getSearchId();
                    totalCount = sr.getAllResults();
                    resultsShown = sr.getResultsShown();
                    resultsStart = sr.getResultsStart();
                    spotlightAds = sr.getSpotlightAds();
                    adMobs = sr.getAdMobs();


                    if (restaurants != null) {
                        for (int i = 0; i < restaurants.size(); ++i) {
                            updateDistanceLabel(restaurants.get(i));
                        }
                    }

                    return true;
                }
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }

            return false;

        }

        protected void deliver(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Unlike SearchTask, a failed fetch delivers nothing and ends the chain.
            if (destroying) {

            } else if (aBoolean) {
                callback.onResultsLoaded(restaurants, adPlacement, headerImageUrl, searchId, 0, campaignCard, spotlightAds, adMobs);

                if (resultsStart + resultsShown < totalCount) {
                    loadMore(resList, count, String.valueOf(resultsStart + resultsShown));
                }
            }
        }
    }

    @Override
    public void onUploadUpdate(int type, int uid, int id, Object modal, int groupId, boolean success, String message) {
        try {
            // Upload type 4091 without success, while the screen is active, clears the stored uid
            // and restarts the app task from the main activity.
            if (type == 4091 && !success && activeScreen) {
                SharedPreferences.Editor preferenceEditor = prefs.edit();
                preferenceEditor.putInt("uid", 0);
                preferenceEditor.commit();

                Intent intent = new Intent(this, ZomatoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("fromSplash", true);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onUploadUpdateText(int type, int id, String message, Object modal) {
    }

    /**
     * Refresh from the list fragment reruns the whole search setup for cityId, or shows the
     * no-location state if the app has no city for that id.
     */
    @Override
    public void onRefresh() {
        currentCity = app.getCityById(cityId);
        if (currentCity != null) {
            initSearchScreen();
        } else {
            hideLocationUi();
        }
    }

    /**
     * Releases result lists and views first, then sets destroying so pending tasks skip delivery.
     * It removes the suggestions overlay and the data, location, city and upload listeners. Tasks
     * already running keep working, but their results are dropped.
     */
    @Override
    protected void onDestroy() {
        defaultRestaurants = null;
        drawnRestaurants = null;
        drawnFilteredRestaurants = null;
        defaultSections = null;
        drawnSections = null;

        searchQuery = null;
        searchFilters = null;

        layoutInflater = null;

        filterFragment = null;

        customActionBar = null;

        filterListener = null;

        appIndexUri = null;
        appIndexClient = null;

        currentCity = null;

        locationFab = null;
        mapListFab = null;

        suggestionId = null;
        suggestionQuery = null;
        searchType = null;
        try {
            destroying = true;
            activeScreen = false;

            SearchSuggestionsFragment sf = (SearchSuggestionsFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_SUGG_FRAGMENT_TAG");
            if (sf != null) {
                getSupportFragmentManager().beginTransaction().remove(sf).commit();
            }

            if (collectionListener != null) {
                DataManager.getInstance().removeListener(collectionListener, true);
                collectionListener = null;
            }

            if (secondaryCollectionListener != null) {
                DataManager.getInstance().removeListener(secondaryCollectionListener, false);
                secondaryCollectionListener = null;
            }

            if (app != null) {
                app.locationListener.removeListener(this);
                if (cityListener != null) {
                    app.removeCityListener(cityListener);
                }
                app = null;
                prefs = null;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        UploadManager3.removeListener(this);

        super.onDestroy();
    }

}
