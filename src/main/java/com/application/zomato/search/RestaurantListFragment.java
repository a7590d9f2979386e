/*
 * Shows restaurant search results as a scrolling list that mixes ranked restaurants with ad
 * category sections, native express ads and one spotlight (reveal) ad. The host
 * SearchResultsActivity supplies results through displaySearchResults, which builds the item list
 * and a new SearchResultsAdapter. Later pages come through loadPage with a LoadMoreCallback and
 * are merged by interleaveSections, which keeps ranks and section positions continuous across
 * pages. The restaurants list, restaurantAdapter and canLoadMore are shared by the first display,
 * paging and merging. Table-finder (booking) state adds a booking summary banner and a slot
 * listener that prepares an AddBookingRequest. The list can also slide in and out over a map when
 * viewType is "map".
 */
package com.application.zomato.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.application.zomato.R;
import com.application.zomato.activities.ActivityLauncher;
import com.application.zomato.activities.SuggestRestaurant;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.ads.nativeads.NativeAds;
import com.application.zomato.ads.reveal.RevealAdController;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.CampaignCard;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.filter.SearchResultsAdapter;
import com.application.zomato.filter.SpotlightAdListener;
import com.application.zomato.main.ads.AdNavigator;
import com.application.zomato.common.AppPrefs;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.application.zomato.views.listview.ObservableListView;
import com.application.zomato.views.listview.ObservableScrollCallbacks;
import com.application.zomato.views.listview.ScrollState;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.availability.ModifyBookingFragment;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.requests.AddBookingRequest;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ListUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.CustomViews.ZProgressFooter;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class RestaurantListFragment extends BaseFragment implements SpotlightAdListener {
    /**
     * Static, so the value is shared by every instance and outlives this fragment; readArguments
     * writes it together with isTableFinderFlow whenever a source argument is present.
     */
    public static boolean isTableFinderSource = false;
    LayoutInflater layoutInflater;
    SearchResultsActivity searchActivity;
    ObservableListView restaurantList;
    /**
     * Only the value "map" changes behaviour: touch handling, the header shown on slide-in and the
     * overlay shown after it.
     */
    public String viewType = "";
    protected SharedPreferences preferences;
    View listHeader;
    View progressFooter;
    ProgressBar footerProgressBar;
    /**
     * Created by loadNativeAds; these views are paused, resumed and destroyed in step with the
     * fragment lifecycle.
     */
    ArrayList<NativeExpressAdView> nativeAdViews;
    ArrayList<NativeAdItem> nativeAdData;
    private ZomatoApp zomatoApp;
    private String source;
    private boolean isTableFinderFlow;
    private boolean isBookingModify = false;
    private String sortKey = "";
    private String headerImageUrl = "";
    private String searchId = "";
    private AdPlacement searchResponse;
    private TableFinderData tableFinderData;
    private double latitude;
    private double longitude;
    private int sortMode;
    private ArrayList<Restaurant2> restaurants;
    private ArrayList<AdCategorySection> sections;
    private int screenWidth;
    private int screenHeight;
    private SearchResultsAdapter restaurantAdapter;
    private RefreshListener refreshListener;
    private View rootView;
    /**
     * Checked by the scroll listener before a page is requested; the load callback sets it true on
     * a reply and false on failure.
     */
    private boolean canLoadMore = true;
    private String filterText = "";
    /**
     * Paging stops once restaurants.size() reaches this count.
     */
    private int totalResults;
    private List<SpotlightAd> revealAds;
    private RevealAdController revealAdController;
    private String flowName = "";
    /**
     * Kept so that the same header instance can be removed when a later result set has no header
     * image.
     */
    private View campaignHeaderView;

    /**
     * Set to "map" to get map-overlay behaviour; any other value gives the plain list behaviour.
     */
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    /**
     * When true, the booking banner and its click targets open the availability screen instead of
     * finishing the host activity, and an empty result shows the table-booking empty state.
     */
    public void setBookingModify(boolean bookingModify) {
        this.isBookingModify = bookingModify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the values saved by onSaveInstanceState; the keys must match those written
        // there, and the table-finder key is the same one readArguments reads from the arguments.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            viewType = savedInstanceState.getString("type");
            restaurants = (ArrayList<Restaurant2>) savedInstanceState.getSerializable("list");
            sections = (ArrayList<AdCategorySection>) savedInstanceState.getSerializable("ads");
            headerImageUrl = (String) savedInstanceState.getSerializable("ccgimage");
            searchId = (String) savedInstanceState.getSerializable("searchId");
            tableFinderData = (TableFinderData) savedInstanceState.getSerializable("TABLE_FINDER_DATA");
        }

    }

    /**
     * Runs on every displaySearchResults call, so the click listeners are set again each time. The
     * banner appears only when the table-finder flow is on and booking data exists; otherwise it
     * is hidden.
     */
    private void bindTableFinderInfo() {
        if (isTableFinderFlow && tableFinderData != null) {
            ViewUtils.setVisibility(rootView.findViewById(R.id.tr_info_restaurant_list_root), View.VISIBLE);
            showBookingSummary();
            // The modify button and the whole info container do the same thing and log the same
            // analytics action.
            rootView.findViewById(R.id.tr_modify).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBookingModify) {
                        openCheckAvailability();
                    } else {
                        searchActivity.finish();
                    }
                    AnalyticsHelper.trackBookingAction(searchActivity, null, "changeBookingFromSearchResult", "", "", flowName, "RestaurantListFragment");

                }
            });
            rootView.findViewById(R.id.tr_info_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBookingModify) {
                        openCheckAvailability();
                    } else {
                        searchActivity.finish();
                    }
                    AnalyticsHelper.trackBookingAction(searchActivity, null, "changeBookingFromSearchResult", "", "", flowName, "RestaurantListFragment");
                }
            });
            // Below API level 21 the separator is made visible; on newer levels it keeps the
            // visibility given by the layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                rootView.findViewById(R.id.tr_info_separator_rest_list).setVisibility(View.VISIBLE);
            }
        } else {
            ViewUtils.setVisibility(rootView.findViewById(R.id.tr_info_restaurant_list_root), View.GONE);
        }
    }

    /**
     * Availability is opened with a placeholder restaurant whose id is 0, and the table finder
     * data is attached when present. The request code is taken from
     * ModifyBookingFragment.modifyBookingRequestCode, so the result must be matched against that
     * same value.
     */
    private void openCheckAvailability() {
        Bundle bundle = new Bundle();
        com.zomato.model.Restaurant2 res = new com.zomato.model.Restaurant2();
        res.setId(0);
        bundle.putSerializable("res", res);
        // Source and flow name are sent only together with the booking data; without it the screen
        // gets just the id-0 restaurant and the trigger extra.
        if (tableFinderData != null) {
            bundle.putSerializable("table_finder_data", tableFinderData);
            bundle.putString("source", "tr_change");
            bundle.putString("flowName", flowName);
        }
        Intent intent = new Intent(searchActivity, CheckAvailabilityActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("triggerIntent", "Home");
        startActivityForResult(intent, ModifyBookingFragment.modifyBookingRequestCode);
    }

    /**
     * Every result, including the one from the availability screen, is handed to the base class
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Needs non-null tableFinderData, which bindTableFinderInfo checks before calling. The
     * selected date must be in dd/MM/yyyy form; it is reformatted as "EEE d MMM" and joined with
     * the guest text and display time by ", ".
     */
    private void showBookingSummary() {
        ZTextView newBookingDateTime = (ZTextView) rootView.findViewById(R.id.table_finder_booking_date_time);

        String guest = getResources().getString(R.string.guests, tableFinderData.getPartySize());

        // A plain string comparison, so only the exact value "1" picks the singular guest text; a
        // party size of "4" keeps the plural string filled with 4.
        if (tableFinderData.getPartySize().equals("1")) {
            guest = getResources().getString(R.string.guest, tableFinderData.getPartySize());
        }
        newBookingDateTime.setText(DateUtils2.formatDate(
                "EEE d MMM",
                DateUtils2.parseDate("dd/MM/yyyy",
                        tableFinderData.getSelectedDate())) + ", " + guest + ", " + tableFinderData.getSelectedDisplayTime());
    }

    /**
     * Called from onCreateView, so it runs each time the view is built. Nothing changes when no
     * source argument is given, and then both flags keep their earlier values.
     */
    private void readArguments() {
        if (getArguments() != null && getArguments().containsKey("BUNDLE_KEY_SOURCE")) {
            source = getArguments().getString("BUNDLE_KEY_SOURCE");
            // Any source other than "from_tr_flow" turns off both the instance flag and the shared
            // static flag.
            if (source.equals("from_tr_flow")) {
                isTableFinderFlow = true;
                isTableFinderSource = true;
            } else {
                isTableFinderFlow = false;
                isTableFinderSource = false;
            }
            // Booking data in the arguments replaces any value restored in onCreate, because this
            // runs later.
            if (getArguments().containsKey("TABLE_FINDER_DATA")) {
                tableFinderData = (TableFinderData) getArguments().getSerializable("TABLE_FINDER_DATA");
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only these six values survive recreation; onCreate reads them back under the same keys.
        outState.putString("type", viewType);
        outState.putSerializable("list", restaurants);
        outState.putSerializable("ads", sections);
        outState.putSerializable("ccgimage", headerImageUrl);
        outState.putSerializable("searchId", searchId);
        outState.putSerializable("TABLE_FINDER_DATA", tableFinderData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflation so the table-finder flags are set before any results
        // are bound.
        readArguments();
        rootView = inflater.inflate(R.layout.fragment_restaurant_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a SearchResultsActivity; it also serves as the refresh listener, so it
        // implements RefreshListener.
        searchActivity = (SearchResultsActivity) getActivity();
        refreshListener = searchActivity;

        // Falls back to the fragment's current view when the field was not set in onCreateView or
        // onViewCreated.
        if (rootView == null) rootView = getView();

        restaurantList = (ObservableListView) rootView.findViewById(R.id.map_rest_list);

        // Must run after restaurantList is found, since the controller is built around the list.
        setupRevealAd();

        setupScrollCallbacks();

        // separator footer below the last restaurant
        restaurantList.addFooterView(searchActivity.getLayoutInflater().inflate(R.layout.list_footer_separator, null));

        // res_list_header is the map-mode header; paging runs only while it is GONE.
        listHeader = rootView.findViewById(R.id.res_list_header);

        ZTextView closeList = (ZTextView) rootView.findViewById(R.id.map_close_list);
        closeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        rootView.findViewById(R.id.map_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        preferences = AppPrefs.getPreferences();
        zomatoApp = ZomatoApp.getInstance();
        // The location is copied once here and is not read again; the adapter gets these copies.
        latitude = zomatoApp.latitude;
        longitude = zomatoApp.longitude;

        // Screen width goes to the adapter and screen height sets the map header's top margin in
        // animateIn.
        screenWidth = searchActivity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = searchActivity.getWindowManager().getDefaultDisplay().getHeight();

        layoutInflater = LayoutInflater.from(searchActivity);
        setupListeners();

        // Hidden at the start so the scroll listener may load further pages.
        listHeader.setVisibility(View.GONE);

        // Asks the host activity to fetch results; the fields above must already be set, because
        // displaySearchResults uses the inflater, preferences and location.
        refreshListener.onRefresh();
    }

    /**
     * Only the first spotlight ad is used, and only when its position is zero or more. If the list
     * is non-empty but that ad is null or has a negative position, any existing controller is
     * kept; only a null or empty list clears it.
     */
    private void setupRevealAd() {
        if (!ListUtils.isNullOrEmpty(revealAds)) {
            SpotlightAd adToPlace = revealAds.get(0);
            if (adToPlace != null && adToPlace.getAdPosition() >= 0) {
                revealAdController = new RevealAdController(restaurantList, adToPlace, this);
            }
        } else {
            revealAdController = null;
        }
    }

    /**
     * Passes the list's vertical scroll offset to the reveal ad controller; down and up events are
     * ignored.
     */
    private void setupScrollCallbacks() {
        restaurantList.setScrollViewCallbacks(new ObservableScrollCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                updateRevealAdScroll(scrollY);
            }

            @Override
            public void onDownMotionEvent() {
                // no op
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // no op
            }
        });
    }

    private void updateRevealAdScroll(int scrollY) {
        if (revealAdController != null) {
            revealAdController.handleScroll(scrollY);
        }
    }

    /**
     * In map mode, a finger lifted while the list sits exactly at its top (first position 0 and
     * first child top 0) slides the list away, and the touch still goes on to the list because
     * false is returned. In other modes the listener feeds the event to the list itself and
     * returns true, so the normal dispatch does not handle it a second time.
     */
    private void setupListeners() {

        restaurantList.setOnScrollListener(createScrollListener());
        restaurantList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ("map".equals(viewType)) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (restaurantList != null && restaurantList.getFirstVisiblePosition() == 0) {
                            View firstChild = restaurantList.getChildAt(0);
                            if (firstChild != null && firstChild.getTop() == 0) {
                                animateOut();
                            }
                        }
                    }
                } else {
                    restaurantList.onTouchEvent(event);
                    return true;
                }

                return false;
            }
        });
    }

    @NonNull
    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (revealAdController != null) {
                    revealAdController.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // Fires only when exactly five items remain below the visible window. For example,
                // with 25 items, first 12 and 8 visible, 12 + 8 equals 25 - 5 and a load starts;
                // lists of five items or fewer never page.
                if (firstVisibleItem + visibleItemCount == totalItemCount - 5
                        && totalItemCount - 5 > 0
                        && canLoadMore) {
                    // Further checks: fewer restaurants than the reported total, and the map
                    // header not showing.
                    if (restaurants.size() < totalResults && listHeader.getVisibility() == View.GONE) {
                        // close to the end of the list: load the next page
                        addProgressFooter();
                        loadMoreRestaurants();
                    }
                }
            }
        };
    }

    /**
     * The page offset is the current restaurant count. Nothing is requested while restaurants is
     * null.
     */
    private void loadMoreRestaurants() {
        if (restaurants != null) {

            LoadMoreCallback loadMoreCallback = new LoadMoreCallback() {
                @Override
                public void onResultsLoaded(
                        @Nullable ArrayList<Restaurant2> restaurantArrayList,
                        @NonNull AdPlacement searchResponse,
                        @NonNull String filterText,
                        @NonNull String searchId,
                        int offset,
                        @Nullable CampaignCard campaignCard,
                        @Nullable List<SpotlightAd> spotlightAds,
                        @Nullable ArrayList<NativeAdItem> nativeAdItems) {
                    // Loading is re-enabled on every reply, even when the fragment is gone.
                    // onLoadFailed turns it off while a page loads, and for good when the load fails.
                    canLoadMore = true;

                    // The reply can come after the fragment is removed or hidden, when its views
                    // are no longer usable.
                    if (!(isAdded() && isVisible())) {
                        return;
                    }

                    // A null list means no page came back; the spinner is hidden but the footer
                    // stays.
                    if (restaurantArrayList == null) {
                        if (footerProgressBar != null) {
                            footerProgressBar.setVisibility(View.INVISIBLE);
                        }
                    } else {

                        // The offset given here is replaced inside interleaveSections by the
                        // adapter's item count, so section positions are measured against
                        // everything already shown.
                        ArrayList<Object> restaurantObjects = interleaveSections(
                                searchResponse.getAdCategorySections(),
                                restaurantArrayList,
                                offset
                        );

                        appendResults(
                                restaurantObjects,
                                searchId
                        );

                        RestaurantListFragment.this.searchResponse = searchResponse;
                        // Stored for the next setupRevealAd call; the existing controller is not
                        // rebuilt here.
                        revealAds = spotlightAds;
                    }
                }

                @Override
                public void onLoadFailed() {
                    canLoadMore = false;
                }
            };
            searchActivity.loadPage(restaurants.size(), loadMoreCallback);
        }
    }

    /**
     * Failures while removing the footer are logged and not rethrown, so a paging reply cannot
     * crash on list state.
     */
    private void removeProgressFooter() {
        try {
            if (restaurantList != null) {
                if (restaurantList.getFooterViewsCount() > 0) {
                    if (progressFooter != null) {
                        restaurantList.removeFooterView(progressFooter);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * A new footer view is made on each call, but it is added only when the list has no footers
     * yet. The field always holds the newest footer made, whether it was added or not, and the
     * progress bar is looked up only for one that is added.
     */
    private void addProgressFooter() {
        if (restaurantList != null) {
            try {
                progressFooter = new ZProgressFooter(searchActivity);
                if (progressFooter != null) {
                    if (restaurantList.getFooterViewsCount() == 0) {
                        footerProgressBar = (ProgressBar) progressFooter.findViewById(R.id.progress_footer_bar);
                        restaurantList.addFooterView(progressFooter);
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * The search id is stored even when the page is empty. A non-empty page removes the loading
     * footer before the items are appended; an empty or null page hides the spinner and leaves the
     * footer in place.
     */
    public void appendResults(ArrayList<Object> objects, String searchId) {

        this.searchId = searchId;
        final SearchResultsAdapter adapter = restaurantAdapter;

        if (objects != null && objects.size() > 0) {
            removeProgressFooter();
            if (adapter != null) {
                adapter.setSearchId(searchId);

                // append items to adapter
                adapter.appendItems(objects);
            }
        } else if (footerProgressBar != null) {
            footerProgressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Fills in restaurants that lack full details from entries with the same id in the new list,
     * then rebuilds the whole adapter. Nothing happens when either list is null.
     */
    public void mergeRestaurants(ArrayList<Restaurant2> restaurantArrayList, AdPlacement searchResponse, int offset) {

        // copy the matching entries of the new list into the current restaurants
        if (restaurants != null && restaurantArrayList != null) {
            for (int i = 0; i < restaurants.size(); i++) {
                if (!restaurants.get(i).hasFullDetails()) {
                    for (int j = 0; j < restaurantArrayList.size(); j++) {
                        // Only the first entry with the same id is merged; extra duplicates in the
                        // new list are ignored.
                        if (restaurants.get(i).getId() == restaurantArrayList.get(j).getId()) {
                            restaurants.get(i).mergeFrom(restaurantArrayList.get(j));
                            break;
                        }
                    }
                }
            }

            SearchResultsAdapter adapter = restaurantAdapter;

            if (adapter != null) {
                // Clearing first matters: interleaveSections then sees an item count of 0, so an
                // offset of 20 becomes 0 and ranks start again at 1, with section positions taken
                // as absolute.
                adapter.clear();
                ArrayList<Object> mergedArray = interleaveSections(
                        searchResponse != null ? searchResponse.getAdCategorySections() : null,
                        restaurants,
                        offset
                );
                adapter.addAll(mergedArray);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored before the superclass call so rootView is set even when onCreateView was skipped.
        rootView = view;
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * A null argument is ignored and the earlier data kept.
     */
    public void setTableFinderData(TableFinderData tableFinderData) {
        if (tableFinderData != null) {
            this.tableFinderData = tableFinderData;
        }
    }

    /**
     * readArguments overwrites this on the next view creation when a source argument is present.
     */
    public void setTableFinderFlow(boolean tableFinderFlow) {
        this.isTableFinderFlow = tableFinderFlow;
    }

    /**
     * Requests one full-width ad 135 units high for each item in nativeAdData. The callback marks
     * the item loaded or failed, attaches the view and refreshes whichever adapter
     * restaurantAdapter holds when it fires; displaySearchResults assigns that adapter after this
     * call.
     */
    private void loadNativeAds() {
        nativeAdViews = NativeAds.createAdViews(new NativeAds.AdLoadCallback() {
            @Override
            public void onAdResult(NativeExpressAdView nativeExpressAdView, boolean isSuccess, NativeAdItem data) {
                data.setLoaded(isSuccess);
                data.setNativeAdView(nativeExpressAdView);
                restaurantAdapter.notifyDataSetChanged();
            }
        }, nativeAdData, getContext(), ResourceUtils.getString(R.string.ad_unit_id_search), new AdSize(AdSize.FULL_WIDTH, 135));
    }

    /**
     * Before the view exists or while the fragment is detached, only the restaurant list is kept.
     * Otherwise it rebuilds everything: banner, stored fields, reveal controller, loader or empty
     * state, item list with ads, a new adapter and the campaign header.
     */
    public void displaySearchResults(ArrayList<Restaurant2> restaurants,
                                     ArrayList<AdCategorySection> sections,
                                     String headerImageUrl,
                                     String searchId,
                                     AdPlacement searchResponse,
                                     int totalResults,
                                     List<SpotlightAd> revealAds,
                                     ArrayList<NativeAdItem> nativeAdData) {
        if (rootView != null && isAdded()) {

            bindTableFinderInfo();

            this.restaurants = restaurants;
            this.sections = sections;
            this.headerImageUrl = headerImageUrl;
            this.searchId = searchId;
            this.searchResponse = searchResponse;
            this.totalResults = totalResults;
            this.revealAds = revealAds;
            this.nativeAdData = nativeAdData;

            setupRevealAd();

            // Calls hideLoader when there are restaurants, which also makes the map header visible
            // through setListVisible; the header is hidden again at the end of this method.
            ArrayList<Object> tempRestaurants = new ArrayList<>();
            // restaurant objects
            if (restaurants != null && restaurants.size() > 0) {
                hideLoader();
                tempRestaurants.addAll(restaurants);
            } else {
                showNoContent(true);
            }

            // sections and ads
            ArrayList<Object> objects = null;
            // Sections are interleaved from offset 0, so ranks start at 1. Without sections the
            // restaurants are added as they are and their ranks are not set here.
            if (sections != null && !sections.isEmpty()) {
                objects = interleaveSections(sections, restaurants, 0);
            } else {
                objects = new ArrayList<>();
                if (restaurants != null) {
                    objects.addAll(restaurants);
                }
            }

            // load native ads
            if (nativeAdData != null && nativeAdData.size() > 0) {
                loadNativeAds();
                for (NativeAdItem nativeAdItem : nativeAdData) {
                    // Ads go in the order given, so each insert shifts later items and each
                    // position counts ads placed before it. A position past the end is clamped:
                    // with 10 items, position 15 becomes index 10, the end.
                    objects.add(Math.min(nativeAdItem.getPosition(), objects.size()), nativeAdItem);
                }
            }

            // place reveal ad (if exists)
            if (!ListUtils.isNullOrEmpty(objects) && !ListUtils.isNullOrEmpty(revealAds)) {
                SpotlightAd adToPlace = revealAds.get(0);
                if (adToPlace != null && adToPlace.getAdPosition() >= 0) {
                    // Inserted after the native ads, so its position counts them and the sections.
                    objects.add(adToPlace.getAdPosition(), adToPlace);
                }
            }

            if (restaurants != null) {

                // Built only when restaurants is not null. sortMode is passed to getCityById, and
                // the filter text and sort key are read only here, so setter changes show on the
                // next display.
                restaurantAdapter = new SearchResultsAdapter(
                        R.layout.restaurant_details_2, objects, layoutInflater, this,
                        zomatoApp.getCityById(sortMode),
                        screenWidth,
                        latitude,
                        longitude,
                        preferences,
                        this.searchId,
                        this.searchResponse, filterText, sortKey, this);
                restaurantList.setAdapter(restaurantAdapter);

                // The adapter shows booking data only when the table-finder flow is on and data
                // exists.
                if (isTableFinderFlow && tableFinderData != null) {
                    restaurantAdapter.setTableFinderEnabled(true);
                    restaurantAdapter.setTableFinderData(tableFinderData);
                } else {
                    restaurantAdapter.setTableFinderEnabled(false);
                }
                restaurantAdapter.setBookingSlotListener(new SearchResultsAdapter.BookingSlotListener() {
                    @Override
                    public void onSlotSelected(DealSlot slot, Restaurant2 res) {

                        // Without booking data, the details screen opens with a null booking and
                        // no request is prepared.
                        if (tableFinderData != null) {
                            if (tableFinderData.getAddBooking() != null) {
                                // For an existing request the country id is updated only when the
                                // ISD code is non-zero as well; for a new request it is set on its
                                // own condition.
                                if (res.getCountryISDCode() != 0) {
                                    tableFinderData.getAddBooking().setIsoCode(String.valueOf(res.getCountryISDCode()));
                                    if (res.getLocation() != null && res.getLocation().getCountryId() != 0)
                                        tableFinderData.getAddBooking().setCountryId(res.getCountryID());
                                }
                            } else {
                                // The new request copies date, party size and time from the
                                // selected table-finder values, and is stored on the booking data
                                // so the details screen receives it.
                                AddBookingRequest addBookingRequest = new AddBookingRequest();
                                addBookingRequest.setDate(tableFinderData.getSelectedDate());
                                addBookingRequest.setPartySize(tableFinderData.getPartySize());
                                addBookingRequest.setTime(tableFinderData.getSelectedTime());
                                if (res.getCountryISDCode() != 0) {
                                    addBookingRequest.setIsoCode(String.valueOf(res.getCountryISDCode()));
                                }
                                if (res.getLocation() != null && res.getLocation().getCountryId() != 0)
                                    addBookingRequest.setCountryId(res.getCountryID());
                                tableFinderData.setAddBooking(addBookingRequest);
                            }
                        }
                        ActivityLauncher.openBookingDetails(searchActivity, slot, res, tableFinderData);

                        AnalyticsHelper.trackBookingAction(searchActivity, res, "timeSlotFromSearch", "", res.getMezzoProvider(),
                                flowName, "RestaurantListFragment");
                    }
                });

                if (restaurantList != null) {
                    // campaign header image
                    View campaignView = layoutInflater.inflate(R.layout.imageview, null);

                    // A header is added only when the list has none, so a new image URL does not
                    // replace an image already showing. An empty or null URL removes the stored
                    // header view.
                    if (headerImageUrl != null && headerImageUrl.length() > 0) {
                        if (restaurantList.getHeaderViewsCount() == 0) {
                            restaurantList.addHeaderView(campaignView);
                            campaignHeaderView = campaignView;

                            ImageLoaderHelper.displayImageWithProgress((ImageView) campaignView.findViewById(R.id.cpg_imageView), null, headerImageUrl);
                        }
                    } else {
                        if (restaurantList.getHeaderViewsCount() > 0) {
                            restaurantList.removeHeaderView(campaignHeaderView);
                        }
                    }
                }

                // Needed so paging can start; see the hideLoader call above.
                if (listHeader.getVisibility() == View.VISIBLE) {
                    listHeader.setVisibility(View.GONE);
                }
            }
        } else {
            this.restaurants = restaurants;
        }
    }

    // Places each section before the restaurant at its rank and numbers the restaurants
    private ArrayList<Object> interleaveSections(ArrayList<AdCategorySection> sections,
                                                 ArrayList<Restaurant2> restaurants,
                                                 int offset) {
        // With offset 0, sections are placed by absolute position and ranks start at 1. With a
        // positive offset, it continues after the items already in the adapter.
        ArrayList<Object> merged = new ArrayList<>();

        SearchResultsAdapter adapter = restaurantAdapter;

        if (offset > 0) {
            if (adapter != null) {
                offset = adapter.getItemCount();
            }
        }

        if (sections != null && !sections.isEmpty() && restaurants != null) {
            // For later pages, ranks continue from the last restaurant rank in the adapter,
            // ignoring ads and sections.
            int rankBase = offset > 0 ? lastRestaurantRank(adapter) : 0;
            int restaurantIndex = 0;
            int sectionIndex = 0;
            for (sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
                // A section's position is its index in the combined list; subtracting the sections
                // already placed gives the restaurant count before it. Positions 3 and 6 over 8
                // restaurants give r1 r2 r3 S r4 r5 S r6 r7 r8. On a later page, with 22 items
                // shown and last rank 20, position 25 puts ranks 21 to 23 first.
                int rankToDisplaySection = sections.get(sectionIndex).getPosition() - offset;
                int position = 0;
                for (position = restaurantIndex; position < rankToDisplaySection - sectionIndex; position++) {
                    try {
                        Restaurant2 restaurant = restaurants.get(position);
                        restaurant.setRank(rankBase + position + 1);
                        merged.add(restaurant);
                        restaurantIndex++;
                    } catch (Throwable t) {
                        CrashReporter.logException(t);
                        break;
                    }
                }
                // Null sections or sections without tiles are not added but still count in the
                // subtraction above.
                if (sections.get(sectionIndex) != null) {
                    if (sections.get(sectionIndex).getTiles() != null && !sections.get(sectionIndex).getTiles().isEmpty()) {
                        merged.add(sections.get(sectionIndex));
                    }
                }
            }
            // sectionIndex is reused here as a restaurant index, starting at the first restaurant
            // not yet placed.
            for (sectionIndex = restaurantIndex; sectionIndex < restaurants.size(); sectionIndex++) {
                Restaurant2 res = restaurants.get(sectionIndex);
                res.setRank(rankBase + sectionIndex + 1);
                merged.add(res);
            }
        } else if (restaurants != null) {
            // Without sections, numbering continues from the last restaurant in the adapter: if it
            // has rank 20, the new items get 21, 22 and so on; with an empty adapter it starts at
            // 1.
            int offset2 = 1;

            if (adapter != null && adapter.getItemCount() > 0) {
                for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                    Object o = new Object();
                    try {
                        o = adapter.getItemAt(i);
                    } catch (Exception | Error e) {
                        CrashReporter.logException(e);
                    }
                    if (o instanceof Restaurant2) {
                        offset2 = ((Restaurant2) o).getRank() + 1;
                        break;
                    }
                }
            }

            for (Restaurant2 res : restaurants) {
                res.setRank(offset2);
                offset2++;
                merged.add(res);
            }
        }
        return merged;
    }

    /**
     * Scans from the end for the last restaurant and returns its rank, or 0 when the adapter is
     * null or holds none.
     */
    private int lastRestaurantRank(SearchResultsAdapter adapter) {
        if (adapter != null) {
            for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                Object o = adapter.getItemAt(i);
                if (o instanceof Restaurant2) {
                    return ((Restaurant2) o).getRank();
                }
            }
        }
        return 0;
    }

    public void showLoader() {
        // Errors are logged and not thrown; nothing changes while the fragment is detached.
        try {
            if (isAdded()) {
                rootView.findViewById(R.id.search_loader_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.search_no_content_view).setVisibility(View.GONE);
                setListVisible(false);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public void hideLoader() {
        try {
            // Shows the list views as well, which includes the map header; see
            // displaySearchResults.
            if (isAdded()) {
                rootView.findViewById(R.id.search_loader_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.search_no_content_view).setVisibility(View.GONE);
                setListVisible(true);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops references to the activity and views so they are not held after destruction.
        restaurants = null;
        preferences = null;
        searchActivity = null;
        rootView = null;
        refreshListener = null;
        listHeader = null;
        restaurantList = null;
        revealAdController = null;

        // Every created ad view is destroyed, and each ad item is then detached from its view.
        if (nativeAdViews != null) {
            for (NativeExpressAdView nativeExpressAdView : nativeAdViews) {
                nativeExpressAdView.destroy();
            }
        }

        if (nativeAdData != null) {
            for (NativeAdItem nativeAdItem : nativeAdData) {
                nativeAdItem.setNativeAdView(null);
            }
        }

        nativeAdViews = null;
        nativeAdData = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Ad views are paused before the superclass and resumed after it, mirroring each other.
        if (nativeAdViews != null) {
            for (NativeExpressAdView nativeExpressAdView : nativeAdViews) {
                nativeExpressAdView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nativeAdViews != null) {
            for (NativeExpressAdView nativeExpressAdView : nativeAdViews) {
                nativeExpressAdView.resume();
            }
        }
    }

    /**
     * Hides the list and loader and configures the empty view. True means no restaurants; false
     * shows a location prompt. The activity's no-results flag is cleared first and set again only
     * for the connected, no-restaurants case.
     */
    public void showNoContent(final boolean noRestaurants) {
        if (!isAdded()) {
            return;
        }
        setListVisible(false);
        searchActivity.setNoResultsState(false);
        rootView.findViewById(R.id.search_loader_container).setVisibility(View.GONE);
        final NoContentView noContentView = (NoContentView) rootView.findViewById(R.id.search_no_content_view);
        noContentView.setVisibility(View.VISIBLE);

        if (NetworkUtils.isNetworkConnected(searchActivity)) {

            final ClickListener suggestRestaurantListener =
                    new ClickListener() {
                        @Override
                        public void onClick(@Nullable View v) {
                            // One listener serves both cases: suggest a restaurant, or ask the
                            // activity for location and switch the view to the location type.
                            if (noRestaurants) {
                                openSuggestRestaurant();
                            } else {
                                searchActivity.requestLocation(true);
                                noContentView.setNoContentViewType(NoContentView.TYPE_NO_LOCATION);
                            }
                        }
                    };

            if (noRestaurants) {
                noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
                // While modifying a booking in table-finder mode, a booking-specific image and
                // message replace the generic title, message and suggest button.
                if (isTableFinderFlow && isBookingModify) {
                    noContentView.setImageDrawable(EmptyStateDrawables.NO_TABLE_FINDER_RESULT);
                    noContentView.setMessage(ResourceUtils.getString(R.string.no_table_booking_title) + "\n" + searchActivity.getResources().getString(R.string.no_table_booking_message));
                    noContentView.hideActionButton();
                } else {
                    noContentView.setTitle(searchActivity.getResources().getString(R.string.no_results));
                    noContentView.setMessage(searchActivity.getResources().getString(R.string.are_we_missing));
                    noContentView.setActionButton(searchActivity.getResources().getString(R.string.suggest_new_restaurant),
                            searchActivity.getResources().getColor(R.color.color_green),
                            suggestRestaurantListener);
                }

                searchActivity.setNoResultsState(true);
            } else {
                noContentView.setNoContentViewType(NoContentView.TYPE_NO_LOCATION);
                noContentView.setMessage(searchActivity.getResources().getString(R.string.enable_location_service));
                noContentView.setActionButton(searchActivity.getResources().getString(R.string.grant_location),
                        searchActivity.getResources().getColor(R.color.color_green),
                        suggestRestaurantListener);
            }
            noContentView.setActionButtonVisible(true);
        } else {
            // Offline, the title and action button are hidden, and only the refresh action below
            // remains.
            noContentView.setTitleVisible(false);
            noContentView.setActionButtonVisible(false);
            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
        }

        // In every case the refresh action asks the host activity to load again.
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                refreshListener.onRefresh();
            }
        });
    }

    private void openSuggestRestaurant() {
        // The suggest screen opens only with an access token; otherwise it hands off to
        // ZomatoHelper.startZomatoActivity.
        if (ZomatoHelper.hasAccessToken()) {
            startActivity(new Intent(getActivity(), SuggestRestaurant.class));
        } else {
            ZomatoHelper.startZomatoActivity(false, getActivity());
        }
    }

    /**
     * Slides the fragment in over 400 ms. The host's map switch is locked for the length of the
     * animation. In map mode it shows the header a quarter of the screen down (1920 pixels gives a
     * 480 margin) with the restaurant count; restaurants must not be null then.
     */
    public void animateIn() {
        Animation slideIn = AnimationUtils.loadAnimation(searchActivity.getApplicationContext(),
                R.anim.slide_in_bottom);
        slideIn.setDuration(400);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                searchActivity.mapSwitchLocked = true;
                if ("map".equals(viewType)) {
                    listHeader.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listHeader.getLayoutParams();
                    params.setMargins(0, screenHeight / 4, 0, 0);
                    listHeader.setLayoutParams(params);

                    String text = restaurants.size() == 1 ? getResources().getString(R.string.one_restaurant) :
                            getResources().getString(R.string.n_restaurants, restaurants.size());
                    ZTextView listCount = (ZTextView) rootView.findViewById(R.id.map_list_count);
                    listCount.setText(text);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchActivity.mapSwitchLocked = false;
                if ("map".equals(viewType)) {
                    // The overlay becomes clickable and fades to 0.7 alpha, and a tap on it slides
                    // the list out; outside map mode the host is told the list is in.
                    rootView.findViewById(R.id.map_overlay).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.map_overlay).setClickable(true);
                    rootView.findViewById(R.id.map_overlay).animate().alpha(0.7f).setDuration(100).start();
                } else {
                    searchActivity.onListAnimatedIn();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(slideIn);
    }

    /**
     * Slides the fragment out over 200 ms, with the map switch locked until it ends. The host is
     * told at the end, and in map mode the header and overlay are hidden.
     */
    public void animateOut() {
        Animation slideOut = AnimationUtils.loadAnimation(searchActivity.getApplicationContext(),
                R.anim.slide_out_bottom);
        slideOut.setDuration(200);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                searchActivity.mapSwitchLocked = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchActivity.mapSwitchLocked = false;
                searchActivity.onListAnimatedOut();
                if ("map".equals(viewType)) {
                    listHeader.setVisibility(View.GONE);
                    // Alpha is reset to 0 so the next slide-in fades the overlay up from
                    // transparent.
                    rootView.findViewById(R.id.map_overlay).setAlpha(0f);
                    rootView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
                }
                // Restores the list views if the container is gone, which also shows the map
                // header again.
                if (rootView.findViewById(R.id.res_list_container).getVisibility() == View.GONE) {
                    setListVisible(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(slideOut);
    }

    /**
     * The count, header, close button and list are always toggled together; this covers the map
     * header that paging checks.
     */
    public void setListVisible(boolean listVisible) {
        rootView.findViewById(R.id.map_list_count).setVisibility(listVisible ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.res_list_header).setVisibility(listVisible ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.map_close_list).setVisibility(listVisible ? View.VISIBLE : View.GONE);
        restaurantList.setVisibility(listVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Used as the id passed to getCityById when the adapter is built.
     */
    public void setSortMode(final int sortMode) {
        this.sortMode = sortMode;
    }

    public void setSortKey(final String key) {
        this.sortKey = key;
    }

    public void setFilter(String filter) {
        this.filterText = filter;
    }

    @Override
    public void onSpotlightAdClicked(SpotlightAd reveledAd) {
        // Acts only for an ad with a non-negative position while a controller exists; the list
        // then scrolls to reveal the ad.
        if (reveledAd != null && reveledAd.getAdPosition() >= 0 && revealAdController != null) {
            revealAdController.scrollToReveal();
            // The city name and id fall back to "city" and the raw city id when the current city
            // cannot be looked up.
            String city = "city";
            int cityId = zomatoApp.cityId;
            if (zomatoApp.getCityById(zomatoApp.cityId) != null) {
                cityId = zomatoApp.getCityById(zomatoApp.cityId).getId();
                city = zomatoApp.getCityById(zomatoApp.cityId).getName();
            }
            AnalyticsTracker.sendEventMap("jadtracking", reveledAd.buildTrackingParams("click", "collapsed", city, cityId), "", "");
        }
    }

    @Override
    public void onSpotlightAdShown(SpotlightAd reveledAd) {
        if (reveledAd != null) {
            // The ad's action runs as soon as it is shown, tagged with the search reveal-ad
            // source, before the tracking event is sent.
            AdNavigator.handleAdAction(
                    getContext(),
                    reveledAd,
                    "reveal_ads_source_search");
            String city = "city";
            int cityId = zomatoApp.cityId;
            if (zomatoApp.getCityById(zomatoApp.cityId) != null) {
                cityId = zomatoApp.getCityById(zomatoApp.cityId).getId();
                city = zomatoApp.getCityById(zomatoApp.cityId).getName();
            }
            AnalyticsTracker.sendEventMap("jadtracking", reveledAd.buildTrackingParams("click", "expanded", city, cityId), "", "");
        }
    }

    @Override
    public void onSpotlightAdClosed(SpotlightAd reveledAd) {
        // Sends an impression event for the expanded state, with the same city fallback as the
        // other two callbacks.
        String city = "city";
        int cityId = zomatoApp.cityId;
        if (zomatoApp.getCityById(zomatoApp.cityId) != null) {
            cityId = zomatoApp.getCityById(zomatoApp.cityId).getId();
            city = zomatoApp.getCityById(zomatoApp.cityId).getName();
        }
        AnalyticsTracker.sendEventMap("jadtracking", reveledAd.buildTrackingParams("impression", "expanded", city, cityId), "", "");
    }

    //An interface to refresh SearchResultsActivity
    public interface RefreshListener {
        /**
         * Called once when the activity is created and again from the empty-state refresh action;
         * the host activity fills this role.
         */
        void onRefresh();
    }
}
