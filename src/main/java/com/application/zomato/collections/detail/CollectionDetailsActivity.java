/*
 * Shows one restaurant collection as a scrolling list under a header that fades in as the user
 * scrolls, loading the collection either from a network task or from a collection object that the
 * caller hands over through the app's shared cart slot. Pages are fetched on demand as the list
 * reaches its end, and each page is reported as served to ad tracking. Item and restaurant clicks
 * open search or restaurant screens. For the collection's owner, a bottom sheet offers edit,
 * delete and add-restaurant actions. Results of bookmark, delete, edit and add-restaurant requests
 * come back through the upload listener, which updates the adapter or reloads the collection.
 */
package com.application.zomato.collections.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.ads.nativeads.NativeAds;
import com.application.zomato.app.ShowcaseManager;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.collections.AddRestaurants;
import com.application.zomato.collections.CollectionEventsListWebViewActivity;
import com.application.zomato.collections.CreateCollection;
import com.application.zomato.data.Collection3;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.CollectionItem;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.search.SearchResultsActivity;

import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.user.UserPage;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zomato.core.listeners.ClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.model2.UserProfile;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.CollectionViews.ZBottomSheetHouse;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as its own adapter listener and upload listener, so the adapter and UploadManager3 call
 * back into this activity; the upload listener is registered in onCreate and removed in onDestroy.
 */
public class CollectionDetailsActivity extends ZBaseAppCompactActivity implements CollectionDetailsListener, UploadListener {

    /**
     * Current collection shown on screen; null until the first load finishes or a handed-over cart
     * collection is copied, and reset to null by retry.
     */
    private Collection3 collection;
    private ZomatoApp app;

    private Views views;
    private CollectionDetailsAdapter adapter;

    /**
     * Number of restaurants the server reports for the collection, first from the "res_count"
     * extra and then from each loaded collection; paging stops once the adapter holds this many
     * items.
     */
    private int totalCount;

    /**
     * Page size sent with each paged load, so the first load asks for items 0 to 9 and the next
     * one starts at the current itemCount.
     */
    public final int pageSize = 10;
    private final int limit = 10;

    private int cityId;
    private int collectionId, itemCount, bannerId, slotId;
    private String title;
    private String ucHash;

    private String gaTitle;
    private String entityString;
    private String source = "";
    private boolean isLoading;
    private boolean fromNotification;
    /**
     * Impression parameters gathered as the adapter binds rows; they are sent as one batch and
     * cleared in onPause.
     */
    private ArrayList<Map<String, String>> impressions = new ArrayList<>();
    /**
     * Taken from the current city's hasNewAdFormat and passed into every buildCollectionParams
     * call for served, impression and click tracking.
     */
    private boolean trackingEnabled = false;
    private boolean isAd;
    private boolean fromSearch;
    private String deepLinkQuery = "";
    private Activity activity;
    private NativeExpressAdView adView;
    /**
     * Set while a bookmark request is in flight so that repeated taps do not queue another one;
     * cleared when the matching upload result arrives.
     */
    private boolean bookmarkPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout is drawn behind a transparent status bar, and
        // setupRecyclerView sizes the spacer views to the status bar height to match.
        if (DeviceUtils.isLollipopOrLater()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ViewUtils.setStatusBarColor2(this, R.color.color_transparent);
            ViewUtils.applyImmersiveLayout(getWindow(), this);
        }

        setContentView(R.layout.activity_collection_details);
        // Registered before any load so that bookmark, delete, edit and add-restaurant results
        // reach onUploadUpdate while this screen is alive.
        UploadManager3.addListener(this);

        activity = this;
        app = ZomatoApp.getInstance();

        // The ad tracking flag follows the app's current city, not the cityId extra read later.
        CityInfo cityInfo = app.getCityById(app.cityId);

        if (cityInfo != null) {
            trackingEnabled = cityInfo.hasNewAdFormat();
        }

        views = new Views();

        bindBackButton();

        readIntentExtras();
        // The adapter is built only after readIntentExtras, because it needs cityId from the
        // extras; it stays 0 when the extra is missing or not positive.
        adapter = new CollectionDetailsAdapter(this, cityId, this);
        setupRecyclerView();

        // A non-empty UC_HASH always forces a network load; otherwise a positive collection id
        // uses a collection the caller left in the app cart, and neither case leaves the screen
        // unloaded without a request.
        if (ucHash != null && !ucHash.isEmpty()) {
            loadCollection();
        } else if (collectionId > 0) {
            // A caller can put a fully loaded collection in the shared cart before starting this
            // screen, which skips the network request.
            Collection3 collectionRetrieved = app.getCart();
            if (collectionRetrieved == null) {
                loadCollection();
            } else {
                collection = new Collection3(collectionRetrieved);
                // The cart is cleared right after it is copied, so a later screen does not pick up
                // this collection by mistake.
                app.setCart(null);
                if (collection != null) {
                    bindHeaderActions();
                    adapter.setCollection(collection);
                    loadNativeAd(collection);
                    // The handed-over collection is treated as complete, so paging is turned off
                    // and itemCount becomes the offset for any later load.
                    itemCount = adapter.getCollectionSize();
                    totalCount = collection.getRestaurantCount();
                    adapter.setHasMore(false);
                    adapter.notifyDataSetChanged();
                    views.recyclerView.setVisibility(View.VISIBLE);
                    views.noContentView.setVisibility(View.GONE);
                } else {
                    loadCollection();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is the default result; the branch below can replace it with result code 11 and
        // the collection.
        setResult(RESULT_OK);
        // Screens opened from a push or a deep link may have no parent in the task, so back goes
        // up to Home, rebuilding the task stack when the system says it must be recreated.
        if (!fromNotification && source != null && (source.equals("zpush") || source.equals("DeepLinkRouter"))) {
            Intent upIntent = new Intent(getApplicationContext(), Home.class);

            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(upIntent);
                finish();
            }
        } else if (activityResult == 11) {
            // activityResult is 11 only after the add-restaurants screen returned RESULT_OK, so
            // the caller gets the updated collection under the "collection_respone" key.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("collection_respone", collection);
            setResult(11, returnIntent);
        }

        super.onBackPressed();
    }

    /**
     * Needs a non-null collection, since it reads the owner and name; it runs again after every
     * load and edit so the header stays in step with the data.
     */
    private void bindHeaderActions() {

        views.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collection != null && title != null && title.length() > 0) {
                    // Fallback share link built from the collection id; it is used only when the
                    // collection has no share URL of its own.
                    String deeplink = "http://links.example/c/" + collectionId;
                    String deepLinkUrl = (collection.getShareUrl().length() > 0) ? collection.getShareUrl() : deeplink;
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, ResourceUtils.getString(R.string.share_collections, new Object[]{collection.getName(), deepLinkUrl}));
                        // Cleared before the chooser is shown; the chooser is started with request
                        // code 10.
                        awaitingShare = false;
                        startActivityForResult(Intent.createChooser(intent, ResourceUtils.getString(R.string.toast_share_longpress)), 10);
                        AnalyticsTracker.sendEvent(JEvent.create("share", "collection"), collection.getShareUrl(), "");
                        trackEvent("share_collection", "");
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }
            }
        });

        views.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Editing is offered only when the collection's user id equals the "uid" stored in
        // preferences and an access token exists; everyone else gets the edit icon hidden.
        if (collection.getUser() != null && collection.getUser().getId() == AppPrefs.getInt("uid", 0) && ZomatoHelper.hasAccessToken()) {
            views.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomSheet();
                }
            });
            views.editIcon.setVisibility(View.VISIBLE);
        } else {
            views.editIcon.setVisibility(View.GONE);
        }

        views.titleText.setText(collection.getName());
    }

    @Override
    protected void onDestroy() {
        UploadManager3.removeListener(this);

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The status bar spacer and its gradient take the status bar height only on Lollipop and
     * later; below that they collapse to 0 because the layout is not drawn under the bar.
     */
    private void setupRecyclerView() {

        int statusBarHeight = 0;

        if (DeviceUtils.isLollipopOrLater()) {
            statusBarHeight = ViewUtils.getStatusBarHeight(this);
        }
        views.dummyView.getLayoutParams().height = statusBarHeight;
        views.gradientView.getLayoutParams().height = statusBarHeight;

        views.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        views.recyclerView.setAdapter(adapter);
        // The scroll listener both triggers paging and drives the header fade through
        // updateHeaderScroll.
        views.recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Reports every item of the just-loaded collection as served, numbering positions from one
     * past the count held before this page.
     */
    private void trackServedAds() {
        // itemCount still holds the earlier count at this point, because onCollectionLoaded
        // updates it only afterwards; with 10 items already shown, a new page of 10 is reported at
        // positions 11 to 20.
        int itemPosition = itemCount;
        for (CollectionItem item : collection.getCollectionItems()) {
            ++itemPosition;
            Map<String, String> params = item.buildCollectionParams(collectionId, itemPosition, "serve", trackingEnabled);
            AnalyticsTracker.sendEventMap("jadtracking", params, "", "");
        }
    }

    /**
     * Starts a fetch for one page from offset itemCount; the anonymous task's callbacks flip
     * isLoading, which the scroll listener checks to avoid starting a second load while one is
     * running.
     */
    private void loadCollection() {

        new CollectionDetailsTask(collectionId, ucHash, this, fromSearch, isAd, entityString,
                bannerId, slotId, cityId, itemCount, pageSize, deepLinkQuery) {

            @Override
            protected void onCollectionLoaded(Collection3 pCollection) {

                isLoading = false;
                collection = pCollection;

                totalCount = pCollection.getRestaurantCount();
                adapter.setCollection(pCollection);
                loadNativeAd(collection);

                // For these entry sources the caller may not pass a title, so the title used for
                // sharing and analytics comes from the loaded collection instead.
                if (source.equals("URLRouter") || source.equals("DeepLinkRouter") || source.equals("SearchAds") || source.equals("search_suggestion")) {
                    gaTitle = pCollection.getName();
                    title = pCollection.getName();
                }

                bindHeaderActions();
                // Must run before itemCount is updated below, so served positions continue from
                // the previous page.
                trackServedAds();

                // An empty EVENT collection is shown in a web view screen, and this screen closes;
                // an empty collection of any other type shows the no-content state.
                if (pCollection.getCollectionItems() == null || pCollection.getCollectionItems().isEmpty()) { //non iterable means no content

                    if (isEvent(pCollection)) {
                        // Starting the event screen is skipped when this activity is already
                        // finished and destroyed.
                        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
                            Intent intent = new Intent(activity, CollectionEventsListWebViewActivity.class);
                            intent.putExtra("id", pCollection.getCollectionId());
                            intent.putExtra("city_id", app.cityId);
                            intent.putExtra("url", pCollection.getUrl());
                            intent.putExtra("title", pCollection.getName());
                            intent.putExtra("ga_title", pCollection.getName());
                            intent.putExtra("share_url", pCollection.getShareUrl());
                            intent.putExtra("source", source);
                            AnalyticsTracker.trackRoute("WebviewFromCollectionOpened", "collection_page", "", "", "button_tap");
                            startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        views.progressView.setVisibility(View.GONE);
                        views.shareIcon.setVisibility(View.GONE);
                        showNoContent(NoContentView.TYPE_NO_CONTENT);
                    }

                } else {
                    // With items present, the toolbar starts fully transparent and the header
                    // icons turn white over the header image, and itemCount advances to the
                    // adapter's size for the next page offset.
                    views.toolbar.getBackground().setAlpha(0);
                    itemCount = adapter.getCollectionSize();
                    views.recyclerView.setVisibility(View.VISIBLE);
                    views.shareIcon.setVisibility(View.VISIBLE);
                    views.noContentView.setVisibility(View.GONE);
                    views.backIcon.setTextColor(ResourceUtils.getColor2(R.color.color_white));
                    views.editIcon.setTextColor(ResourceUtils.getColor2(R.color.color_white));
                    views.progressView.setVisibility(View.GONE);
                }

                // For non-event collections, the no-content view is shown when either the adapter
                // is empty or the reported total is 0, even if items arrived; otherwise the
                // loading footer is turned off.
                if (!isEvent(pCollection)) {
                    if (!(adapter.getCollectionSize() > 0 && totalCount > 0)) {
                        showNoContent(NoContentView.TYPE_NO_CONTENT);
                        views.progressView.setVisibility(View.GONE);
                    } else {
                        views.progressView.setVisibility(View.GONE);
                        adapter.setHasMore(false);
                    }
                }

                adapter.notifyDataSetChanged();
            }

            // Compares the collection type with "EVENT" ignoring case, so "event" also counts.
            private boolean isEvent(Collection3 pCollection) {
                return pCollection.getType().equalsIgnoreCase("EVENT");
            }

            // Only the offline case gets a refresh action that shows the progress view and retries
            // the same load; a server error shows the error view without one.
            @Override
            protected void onLoadFailed() {
                isLoading = false;
                views.progressView.setVisibility(View.GONE);
                if(!NetworkUtils.isNetworkConnected(CollectionDetailsActivity.this)) {
                    views.noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                    views.noContentView.setOnRefreshClickListener(new ClickListener() {
                        @Override
                        public void onClick(@Nullable View view) {
                            views.progressView.setVisibility(View.VISIBLE);
                            loadCollection();
                        }
                    });
                }
                else {
                    views.noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                }
                views.noContentView.setVisibility(View.VISIBLE);
                views.recyclerView.setVisibility(View.GONE);
            }

            @Override
            protected void prepareViews() {
                isLoading = true;
                views.noContentView.setVisibility(View.GONE);
                // The full-screen progress view appears only for the first page; later pages load
                // without hiding the list.
                if (itemCount == 0)
                    views.progressView.setVisibility(View.VISIBLE);
            }
        };

    }

    private void bindBackButton() {
        views.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Icons switch to the background colour because the white header image is not there to
     * contrast with.
     */
    private void showNoContent(final int type) {
        views.noContentView.setNoContentViewType(type);
        views.noContentView.setVisibility(View.VISIBLE);
        views.noContentView.refreshView();
        views.backIcon.setTextColor(ResourceUtils.getColor2(R.color.color_background));
        views.editIcon.setTextColor(ResourceUtils.getColor2(R.color.color_background));
    }

    /**
     * Fades the toolbar in as the list scrolls, from transparent over the header image to solid
     * red once the offset passes the header height divided by 2.55.
     */
    private void updateHeaderScroll(int scrollOffset) {
        float headerHeight = ResourceUtils.getDimensionPixelOffset2(R.dimen.collection_list_header_imageview_height);
        // With a 400 px header and a 100 px offset, factor is 100 × 2.55 / 400 = 0.6375; the
        // toolbar turns solid once the offset is above about 157 px.
        float factor = (float) (scrollOffset * 2.55) / headerHeight;

        views.titleText.setAlpha(factor);
        // While factor is at most 1, a separate background view carries the fade and the toolbar
        // itself stays transparent and flat.
        if (factor <= 1.0f) {
            views.toolbar.setBackgroundColor(ResourceUtils.getColor2(R.color.color_transparent));
            views.toolbar.getBackground().setAlpha(0);
            views.toolbarBackground.setVisibility(View.VISIBLE);
            views.toolbarBackground.setAlpha(factor);
            if (DeviceUtils.isLollipopOrLater()) {
                views.toolbar.setElevation(0);
            }
        } else {
            // Past the threshold the fading background view is hidden, and the toolbar takes over
            // with a solid colour at maxAlpha and a regular elevation.
            views.toolbarBackground.setVisibility(View.GONE);
            views.toolbar.setBackgroundColor(ResourceUtils.getColor2(R.color.color_red));
            views.toolbar.getBackground().setAlpha(maxAlpha);
            if (DeviceUtils.isLollipopOrLater()) {
                views.toolbar.setElevation(ResourceUtils.getDimensionPixelOffset2(R.dimen.elevation_regular));
            }
        }

        views.dummyView.setAlpha(factor);

        // The status bar gradient fades out as the dummy view above it fades in, so the two swap
        // over the same range.
        views.gradientView.setAlpha(1 - factor);

        if (DeviceUtils.isLollipopOrLater()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Icon shadows are on only while the header image is behind them, and each toggle
            // checks the share icon first, so the three icons change together only when the state
            // actually flips.
            if (factor < 1) {
                if (!views.shareIcon.getShadowOnIconFont()) {
                    views.shareIcon.setShadowOnIconfont(true);
                    views.editIcon.setShadowOnIconfont(true);
                    views.backIcon.setShadowOnIconfont(true);
                }

            } else {
                if (views.shareIcon.getShadowOnIconFont()) {
                    views.editIcon.setShadowOnIconfont(false);
                    views.shareIcon.setShadowOnIconfont(false);
                    views.backIcon.setShadowOnIconfont(false);
                }
            }
        }
    }

    /**
     * A single listener drives both paging and the header fade from the running scroll offset.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            // scrollOffset is a running sum of dy, not a value read from the list; it is reset to
            // 0 only when the add-restaurants result triggers a reload.
            scrollOffset += dy;

            // The next page is requested only when the list cannot scroll further down, no load is
            // running, and fewer items are loaded than the reported total.
            if (!views.recyclerView.canScrollVertically(1) &&
                    !isLoading &&
                    adapter.getCollectionSize() < totalCount) {
                loadCollection();
            }

            updateHeaderScroll(scrollOffset);
        }
    };

    /**
     * maxAlpha is the alpha the toolbar background takes once the header has scrolled past the
     * fade range.
     */
    private int scrollOffset, maxAlpha = 255;
    private boolean awaitingShare = true;

    /**
     * Each field is set only when its key is present, so defaults such as source "" and
     * deepLinkQuery "" survive a missing extra, though a key present with a null value does
     * overwrite them.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("id")) collectionId = bundle.getInt("id", 0);

            if (bundle.containsKey("title")) title = bundle.getString("title");
            if (bundle.containsKey("ga_title")) gaTitle = bundle.getString("ga_title");

            if (bundle.containsKey("res_count")) totalCount = bundle.getInt("res_count", 0);

            // A city id of 0 or less in the extras is ignored, leaving cityId at 0.
            if (bundle.containsKey("city_id")) {
                int extraCityId = bundle.getInt("city_id", 0);
                if (extraCityId > 0) cityId = extraCityId;
            }

            if (bundle.containsKey("source")) source = bundle.getString("source");

            if (bundle.containsKey("fromShowNotification"))
                fromNotification = bundle.getBoolean("fromShowNotification");

            // These flags are true only when the key exists and holds true.
            isAd = bundle.containsKey("is_ad") && bundle.getBoolean("is_ad");
            fromSearch = bundle.containsKey("from_search") && bundle.getBoolean("from_search");
            // Reads of the ad-related extras are wrapped so that a failure in one read is logged
            // and does not stop the screen from opening.
            try {
                entityString = bundle.containsKey("entity_string") ? bundle.getString("entity_string") : "";
                bannerId = bundle.containsKey("banner_id") ? bundle.getInt("banner_id") : 0;
                slotId = bundle.containsKey("slot_id") ? bundle.getInt("slot_id") : 0;
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            if (bundle.containsKey("UC_HASH")) {
                ucHash = bundle.getString("UC_HASH");
            }

            if (bundle.containsKey("COLLECTION_DEEPLINK_QUERY")) {
                deepLinkQuery = bundle.getString("COLLECTION_DEEPLINK_QUERY");
            }
        }
    }

    @Override
    public void onUploadUpdateText(int type, int id, String tag, Object result) {

    }

    /**
     * Receives results of queued upload actions; bookmark results apply only to this collection's
     * id, while delete, edit and add-restaurant results are acted on only when they succeed.
     */
    @Override
    public void onUploadUpdate(int action, int uid, int targetId, Object details, int groupId, boolean success, String message) {
        // 2301 and 2302 are the codes onSavedChanged sends for bookmarking and removing the
        // bookmark, so success sets the saved state to true only for 2301.
        if (action == 2301 || action == 2302) {
            // bookmarkPending is cleared even when the request failed, so the user can try again.
            if (collectionId > 0 && collectionId == targetId) {
                if (success) {
                    adapter.setSaved(action == 2301);
                }
                adapter.notifyDataSetChanged();
                bookmarkPending = false;
            }
        } else if (action == 2303) {
            // 2303 is the code confirmDelete sends; a successful delete closes the screen.
            if (success) {
                finish();
            }
        } else if (action == 2304) {
            if (success) {
                if (details != null) {
                    // A blank name in the returned details leaves the current name in place, while
                    // description and tags are always copied from the details.
                    if (!TextUtils2.isNullOrBlank(((Collection3) details).getName())) {
                        collection.setName(((Collection3) details).getName());
                    }
                    collection.setDescription(((Collection3) details).getDescription());
                    collection.setTags(((Collection3) details).getTags());
                }
                // After an edit the adapter is resynced, the ad is requested again, and the header
                // is rebound so the title shows the new name.
                adapter.syncCollection();
                loadNativeAd(collection);
                adapter.notifyDataSetChanged();
                bindHeaderActions();
            }
        } else if (action == 3002) {
            // 3002 matches the request code used for the add-restaurants screen; on success the
            // list is reloaded from scratch at offset 0.
            if (success) {
                scrollOffset = 0;
                retry();
            }
        }
    }

    /**
     * Clears the current collection and adapter contents so that loadCollection starts again from
     * offset 0 with the full-screen progress view.
     */
    private void retry() {
        collection = null;
        itemCount = 0;
        views.recyclerView.setVisibility(View.GONE);
        views.progressView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.reset();
        }
        loadCollection();
    }

    /**
     * Opens a search screen filtered by the item's entity ids instead of a single restaurant page.
     */
    @Override
    public void onCollectionItemClicked(CollectionItem item, int position) {
        final Intent restaurantList = new Intent(this, SearchResultsActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("type", "Search");
        String title = ResourceUtils.getString(R.string.search_header);
        if (item.getRestaurant() != null && !TextUtils2.isNullOrBlank(item.getRestaurant().getName())) {
            title = item.getRestaurant().getName();
        }

        if (item.isFeatured()) {
            bundle.putString("SURGE_ADS_SOURCE", "ads_source_collection");
        }
        bundle.putString("search_title", title);
        bundle.putString("trigger_identifier", "chain_page");
        bundle.putString("trigger_page", "collection_page");

        // For searchParam "chain_id", entity ids "42" and collectionId 7, this gives
        // "chain_id=42&featured_collection_id=7"; other search params get no collection id.
        String searchParams = item.getSearchParam() + "=" + item.getEntityIds();
        if ("chain_id".equals(item.getSearchParam())) {
            searchParams = searchParams + "&featured_collection_id=" + collectionId;
        }
        bundle.putString("EXTRA_SEARCH_PARAMS", searchParams);
        restaurantList.putExtras(bundle);
        startActivity(restaurantList);
        try {
            // Positions are reported one-based, and tracking errors are swallowed so they never
            // block navigation.
            trackEvent("opened_chain_page", "" + (position + 1));
            trackRestaurantClick(item, position);
        } catch (Exception ignore) {
        }
    }

    /**
     * Set to 11 or 10 after the add-restaurants screen returns; onBackPressed passes the
     * collection back only for 11.
     */
    private int activityResult;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from add-restaurants undoes the layout from loadMoreRestaurants' prepareViews
        // by showing the icons, list and title again.
        if (requestCode == 3002) {

            toggleHeaderIcons(false);

            views.recyclerView.setVisibility(View.VISIBLE);
            views.progressView.setVisibility(View.GONE);

            views.titleText.setVisibility(View.VISIBLE);
            // RESULT_OK records 11 so onBackPressed returns the updated collection; any other
            // result records 10.
            if (resultCode == RESULT_OK) {
                activityResult = 11;
            } else {
                activityResult = 10;
            }
        }
    }

    /**
     * Needs item.getRestaurant() to be non-null, because its id is read before the tracking try
     * block.
     */
    @Override
    public void onRestaurantClicked(CollectionItem item, int position) {
        Intent intent = new Intent(this, RestaurantPage.class);

        final Bundle bundle = new Bundle();

        bundle.putString("Source", "COLLECTIONS_PAGE");
        bundle.putInt("res_id", item.getRestaurant().getId());
        if (item.isFeatured()) {
            bundle.putString("SURGE_ADS_SOURCE", "ads_source_collection");
        }
        // Encodes origin as city and collection ids, so cityId 3 and collectionId 7 give "3-7";
        // cityId is 0 when no valid city extra was passed.
        bundle.putString("collection_source", cityId + "-" + collectionId);
        bundle.putString("trigger_identifier", source);

        intent.putExtra("Init", bundle);
        startActivity(intent);
        try {
            com.application.zomato.tracking.AnalyticsTracker.sendEvent(this, "collections",
                    "collectionview_to_restaurantview", gaTitle + "_" + String.valueOf(item.getRestaurant().getId()));
            trackRestaurantClick(item, position);
            trackEvent("visited_restaurant_page", "" + (position + 1));
        } catch (Exception ignore) {
        }

    }

    /**
     * Click tracking uses the zero-based adapter position, unlike the one-based value sent through
     * trackEvent.
     */
    private void trackRestaurantClick(CollectionItem item, int position) {
        Map<String, String> params = item.buildCollectionParams(collectionId, position, "click", trackingEnabled);
        AnalyticsTracker.sendEventMap("jadtracking", params, "", "");
    }

    /**
     * Profiles with an id of 0 or less are ignored.
     */
    @Override
    public void onUserClicked(UserProfile userProfile) {
        int id = userProfile.getId();
        if (id > 0) {
            Intent userIntent = new Intent(this, UserPage.class);
            userIntent.putExtra("USERID", id);
            startActivity(userIntent);
            trackEvent("visited_user_profile", "");
        }
    }

    /**
     * Called when the user toggles the saved state in the adapter; the request is sent only for a
     * logged-in user with no bookmark request already pending.
     */
    @Override
    public void onSavedChanged(boolean isSaved) {
        String event = "bookmarked_collection";
        if (ZomatoHelper.hasAccessToken()) {
            // A tap during a pending request is dropped, but the event below is still tracked
            // under the default name.
            if (!bookmarkPending) {
                ShowcaseManager.getInstance2().isEnabled();
                // The action code chosen here comes back in onUploadUpdate, which uses it to
                // decide the final saved state.
                UploadManager3.bookmarkCollection(collectionId, isSaved ? 2301 : 2302);
                event = isSaved ? "bookmarked_collection" : "unbookmark_collection";
                bookmarkPending = true;
            }
        } else {
            // Without an access token the adapter's toggle is reverted and the login flow is
            // started.
            adapter.setSaved(!isSaved);
            adapter.notifyDataSetChanged();
            ZomatoHelper.startZomatoActivity(false, this);
        }
        trackEvent(event, "");
    }

    /**
     * Queues one impression per bound item, numbered from the adapter position of the first one,
     * so a batch of 3 at position 5 records 5, 6 and 7.
     */
    @Override
    public void onItemsBound(ArrayList<CollectionItem> items, int position) {
        int i = 0;
        for (CollectionItem item : items) {
            Map<String, String> params = item.buildCollectionParams(collectionId, position + i, "impression", trackingEnabled);
            impressions.add(params);
            ++i;
        }
    }

    /**
     * Any sheet already showing is dismissed first, then a freshly inflated layout is attached, so
     * listeners from an earlier opening are not reused.
     */
    private void showBottomSheet() {
        if (views.bottomSheet.isShowing()) {
            views.bottomSheet.dismiss();
        }

        views.bottomSheet.setCancelable(true);
        // Inflated with the sheet as parent for layout params but not attached; showContent
        // attaches it.
        View bottomSheetLayout = LayoutInflater.from(this).inflate(R.layout.collection_bottom_sheet_layout, views.bottomSheet, false);
        views.bottomSheet.showContent(bottomSheetLayout);
        View blankView = bottomSheetLayout.findViewById(R.id.blank_view);
        if (bottomSheetLayout != null) {

            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (views.bottomSheet.isShowing()) {
                        views.bottomSheet.dismiss();
                    }
                }
            });

            View deleteView = bottomSheetLayout.findViewById(R.id.collection_bottom_delete);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete();
                }
            });

            View editView = bottomSheetLayout.findViewById(R.id.collection_bottom_edit);
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CollectionDetailsActivity.this, CreateCollection.class);
                    intent.putExtra(CreateCollection.EDIT_MODE_EXTRA, true);
                    intent.putExtra("name", collection.getName());
                    intent.putExtra("description", collection.getDescription());
                    intent.putExtra("tags", collection.getTags());
                    intent.putExtra("user_collection_id", Integer.toString(collection.getCollectionId()));
                    startActivity(intent);
                    views.bottomSheet.dismiss();
                }
            });

            View removeResView = bottomSheetLayout.findViewById(R.id.collection_bottom_remove_res);
            removeResView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    views.bottomSheet.dismiss();
                    loadMoreRestaurants();
                }
            });

        }
    }

    /**
     * Confirming deletes the collection, sets RESULT_OK and finishes at once, without waiting for
     * the delete result that onUploadUpdate handles.
     */
    private void confirmDelete() {
        ZCustomDialog.Builder builder = new ZCustomDialog.Builder(this);
        builder.setTitle(ResourceUtils.getString(R.string.delete_collection_title))
               .setMessage(ResourceUtils.getString(R.string.delete_collection_desc))
               .setPositiveButton(ResourceUtils.getString(R.string.delete_text))
               .setNegativeButton(ResourceUtils.getString(R.string.dialog_cancel))
               .setButtonListener(new ZCustomDialog.ButtonListener() {
                   @Override
                   public void onPositiveButtonClicked(ZCustomDialog dialog) {
                       dialog.dismiss();
                       UploadManager3.deleteCollection(collectionId, 2303);
                       views.bottomSheet.dismiss();
                       setResult(RESULT_OK);
                       finish();
                   }

                   @Override
                   public void onNegativeButtonClicked(ZCustomDialog dialog) {
                       dialog.dismiss();
                   }
               })
        .create();
    }

    /**
     * Every event is tagged with the collection page and the entry source so actions can be
     * grouped by how the screen was opened.
     */
    private void trackEvent(String action, String value) {
        AnalyticsTracker.trackRoute(action, "collection_page", source, value, "button_tap");
    }

    private void sendImpressions() {
        // A copy is sent so the list can be cleared straight after without affecting the batch.
        AnalyticsTracker.sendMapBatch("jadtracking", new ArrayList<>(impressions), "");
        impressions.clear();
    }

    @Override
    protected void onPause() {
        // The ad view is paused and resumed together with the activity and destroyed in onDestroy.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
        // Impressions are flushed whenever the screen leaves the foreground. The list is cleared
        // after sending, so each entry is sent once.
        sendImpressions();
    }

    /**
     * Before opening the add-restaurants screen, the full item list is put in the app cart; if
     * some items have not been loaded yet, they are fetched first in a single request.
     */
    private void loadMoreRestaurants() {
        // With totalCount 25 and 10 items loaded, the request starts at offset itemCount and asks
        // for 25 − 10 = 15 items.
        if (adapter.getCollectionSize() < totalCount) {
            new CollectionDetailsTask(collectionId, ucHash, this, fromSearch, isAd, entityString,
                    bannerId, slotId, cityId, itemCount, totalCount - adapter.getCollectionSize(), deepLinkQuery) {
                @Override
                protected void onCollectionLoaded(Collection3 pCollection) {
                    isLoading = false;

                    // The fetched items are appended to the adapter's own list, which then becomes
                    // the collection's item list placed in the cart.
                    if (pCollection.getCollectionItems() != null && !pCollection.getCollectionItems().isEmpty()) {
                        ArrayList<CollectionItem> items = adapter.getItems();
                        items.addAll(pCollection.getCollectionItems());
                        pCollection.setCollectionItems(items);
                        app.setCart(pCollection);
                        openAddRestaurants();
                    } else {
                        // An empty response shows the error view with a refresh action that
                        // repeats the whole fetch.
                        views.progressView.setVisibility(View.GONE);
                        views.noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                        views.noContentView.setOnRefreshClickListener(new ClickListener() {
                            @Override
                            public void onClick(@Nullable View view) {
                                loadMoreRestaurants();
                            }
                        });
                        views.noContentView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onLoadFailed() {
                    isLoading = false;
                    views.progressView.setVisibility(View.GONE);
                    if (!NetworkUtils.isNetworkConnected(CollectionDetailsActivity.this)) {
                        views.noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                        views.noContentView.setOnRefreshClickListener(new ClickListener() {
                            @Override
                            public void onClick(@Nullable View view) {
                                loadMoreRestaurants();
                            }
                        });
                    } else {
                        views.noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                    }
                    views.noContentView.setVisibility(View.VISIBLE);
                    views.recyclerView.setVisibility(View.GONE);
                }

                // The list, title and header icons are hidden while fetching; onActivityResult
                // restores them when the add-restaurants screen returns.
                @Override
                protected void prepareViews() {
                    isLoading = true;
                    views.noContentView.setVisibility(View.GONE);
                    views.recyclerView.setVisibility(View.GONE);
                    views.progressView.setVisibility(View.VISIBLE);
                    views.toolbar.setBackgroundColor(ResourceUtils.getColor2(R.color.color_transparent));
                    views.titleText.setVisibility(View.GONE);
                    toggleHeaderIcons(true);
                }
            };
        } else {
            // All items are already loaded, so the adapter's list goes straight into the cart.
            collection.setCollectionItems(adapter.getItems());
            app.setCart(collection);
            openAddRestaurants();
        }
    }

    /**
     * The add-restaurants screen reads the collection from the app cart; its result arrives in
     * onActivityResult under request code 3002.
     */
    private void openAddRestaurants() {
        Intent intent = new Intent(this, AddRestaurants.class);
        intent.putExtra("manage_user_collection", true);
        startActivityForResult(intent, 3002);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Requests a native ad only when the collection allows it; each call creates a new ad view and
     * keeps it in adView for the pause, resume and destroy calls.
     */
    private void loadNativeAd(Collection3 collection) {
        if (collection != null && collection.isShowAdMob()) {

            adView = NativeAds.createAdView(new NativeAds.AdLoadCallback() {
                @Override
                public void onAdResult(NativeExpressAdView adView, boolean success, NativeAdItem adItem) {
                    // The adapter gets the ad view together with the success flag.
                    adapter.setAdView(adView, success);
                    adapter.notifyDataSetChanged();
                }
            }, this, ResourceUtils.getString(R.string.ad_unit_id_collection_details), new AdSize(AdSize.FULL_WIDTH, 100));
        }
    }

    /**
     * Hidden while loadMoreRestaurants fetches and shown again when the add-restaurants screen
     * returns.
     */
    private void toggleHeaderIcons(boolean hide) {
        // hide or show the header icons and the back icon
        views.toolbar.findViewById(R.id.icons_container).setVisibility(hide ? View.GONE : View.VISIBLE);
        views.toolbar.findViewById(R.id.collection_custom_back_icon).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the view references looked up once from the activity layout; it must be built after
     * setContentView.
     */
    private class Views {
        RecyclerView recyclerView;
        NoContentView noContentView;
        View progressView;
        Toolbar toolbar;
        IconFont shareIcon;
        TextView titleText;
        IconFont backIcon;
        IconFont editIcon;
        ZBottomSheetHouse bottomSheet;
        View dummyView;
        View gradientView;
        View toolbarBackground;

        /**
         * The share, title, back, edit and background views are looked up inside the toolbar
         * instead of the whole layout.
         */
        Views() {

            recyclerView = (RecyclerView) findViewById(R.id.collection_details_recyclerview);
            noContentView = (NoContentView) findViewById(R.id.no_content_view);
            toolbar = (Toolbar) findViewById(R.id.toolbar_collection);
            try {
                // The toolbar starts fully transparent so that the header image shows through
                // until updateHeaderScroll fades it in.
                if (toolbar != null)
                    toolbar.getBackground().setAlpha(0);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            progressView = findViewById(R.id.progress_view);
            shareIcon = (IconFont) toolbar.findViewById(R.id.icon_share_collection);
            titleText = (TextView) toolbar.findViewById(R.id.collection_title_name);
            backIcon = (IconFont) toolbar.findViewById(R.id.collection_custom_back_icon);
            editIcon = (IconFont) toolbar.findViewById(R.id.icon_edit_collection);
            bottomSheet = (ZBottomSheetHouse) findViewById(R.id.bottom_sheet_house);
            dummyView = findViewById(R.id.view_toolbar_dummy);
            gradientView = findViewById(R.id.view_toolbar_gradient_status_bar);
            toolbarBackground = toolbar.findViewById(R.id.toolbar_background);
        }
    }
}
