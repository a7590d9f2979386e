package com.library.zomato.ordering.order.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.Cuisine;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.Restaurant.ResInfo;
import com.library.zomato.ordering.data.RestaurantSuggestionResponse;
import com.library.zomato.ordering.data.RestaurantSuggestionResponse.RestaurantCategory;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZBanner;
import com.library.zomato.ordering.data.ZFeatureInfo;
import com.library.zomato.ordering.data.ZInstruction;
import com.library.zomato.ordering.data.ZOffer;
import com.library.zomato.ordering.data.ZPopup;
import com.library.zomato.ordering.firstRunOverlay.ShowcaseView;
import com.library.zomato.ordering.firstRunOverlay.ViewTarget;
import com.library.zomato.ordering.order.RestaurantListActivity;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.library.zomato.ordering.utils.OrderEmptyStateDrawables;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.library.zomato.ordering.views.EditTextStandardBackPress;
import com.library.zomato.ordering.views.StickyHeaderExpandableListView;
import com.library.zomato.ordering.views.StickyHeaderWrapperExpandableListAdapter;
import com.library.zomato.ordering.views.SwipeRefreshHeaderLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.location.DeviceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * Fragment that also serves as the pull-to-refresh listener; onRefresh reloads through
 * refreshRestaurants(true), which keeps the current list on screen instead of the full-screen
 * progress view.
 */
public class SearchRestaurants extends ZomatoSupportFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Number of slots in the ring of pending SearchSuggestionsTimings tasks; the text watcher
     * advances mSearchTaskCount modulo this value, so it cycles 0, 1, 0, 1 and searchTasks holds
     * at most two entries.
     */
    private final int SEARCH_TASKS_MAXIMUM_CAPACITY = 2;

    /**
     * Query key that appendDeepLink adds to order banner links, with the value "Banner", so the
     * opened page can tell how it was reached.
     */
    public static final String PAGE_SOURCE = "page_source";
    /**
     * Query keys for the search.json and suggestions.json URLs. PRESENTLAT and PRESENTLON are sent
     * with the same OrderSDK coordinates as LAT and LON.
     */
    private static final String PRESENTLAT = "presentlat";
    private static final String PRESENTLON = "presentlon";
    private static final String LAT = "lat";
    private static final String LON = "lon";
    /**
     * Key for mExcludedResId, sent on every suggestions request, including when its value is 0.
     */
    private static final String EXCLUDED_RES_ID = "excluded_res_id";
    /**
     * Keys for the measured snippet image size, which getImageSizeInformationStringForUrl adds to
     * list requests so the server can size thumbnails.
     */
    private static final String REQUIRED_HEIGHT = "required_height";
    private static final String REQUIRED_WIDTH = "required_width";
    /**
     * Keys for the banner size that getBannerImageSizeInfo derives from the screen width.
     */
    private static final String REQUIRED_WIDTH_BANNER = "required_width_banner";
    private static final String REQUIRED_HEIGHT_BANNER = "required_height_banner";

    /**
     * Fixed restaurant image width in dp below Android L; converted to pixels with the activity's
     * density, so at density 2 it becomes 170 px.
     */
    private static int preLRestaurantImageWidth = 85; // dp

    /**
     * Restaurant id sent as excluded_res_id; 0 unless the arguments or a refresh bundle carry
     * BUNDLE_KEY_EXCLUDED_RESID.
     */
    int mExcludedResId = 0;
    /**
     * Current delivery subzone; values below 1 mean none, and then the coordinates alone locate
     * the user. Set from preferences, arguments, refresh bundles, updateDeliverySubZone and the
     * geo block of each suggestions response.
     */
    int mDeliverySubzoneId = 0;
    String mDeliverySubzoneName = "";
    /**
     * 1 when the last suggestions response reported more than one mode. It gates the mode toggle,
     * the &mode= URL parameter, and whether mPreferredMode or mDeafultMode is shown in rows and
     * passed to the menu.
     */
    int mMultipleModeAvail = 0;
    String APPLICATION_ID;
    /**
     * The selected mode. Both false means no mode chosen yet; refresh with resetMode sets that
     * state so the next response's default mode is applied by setSelectionModeBackground.
     */
    boolean isPickup, isDelivery;

    private View autoDetectLocationButton;
    private View manuallySelectLocationButton;
    View footerView;

    private Fragment mFragment;
    private Activity mActivity;
    private LayoutInflater inflater;
    boolean fetchingFreshSuggestions = false;
    private boolean mIsAppliedFilter = false;
    /**
     * Category lists filled on pool threads and read on the UI thread. searchedRestaurants holds
     * the last search result; suggestedRestaurants keeps the last suggestions so clearSearch can
     * show them again without a request.
     */
    ArrayList<RestaurantCategory> searchedRestaurants = new ArrayList<>();
    ArrayList<RestaurantCategory> suggestedRestaurants = new ArrayList<>();
    /**
     * Whether the cuisine strip appears in the list header. It is false when hosted by
     * RestaurantListActivity and, on the home, whenever a non-default filter is applied
     * (setListHeaderFlag).
     */
    private boolean showListHeaders = true;
    /**
     * Last full responses for suggestions and search. LoadMoreRestaurants merges further pages
     * into them, and loadMore reads hasMore from them to decide whether another page exists.
     */
    RestaurantSuggestionResponse suggestedRestaurantResponse = new RestaurantSuggestionResponse();
    RestaurantSuggestionResponse searchedRestaurantResponse = new RestaurantSuggestionResponse();
    /**
     * True from LoadMoreRestaurants.onPreExecute until its onPostExecute, so fast scrolling or
     * footer taps do not start a second page request for the same offset.
     */
    boolean loadingMoreRestaurants = false;
    /**
     * Restaurants loaded so far in the first category; used as the &start= offset of the next page
     * and raised by each loaded page.
     */
    int suggestedResultCount;
    int searchResultCount;
    private OrderSDK zapp;
    private View mGetView;
    private SharedPreferences prefs;

    private int height, width;
    int mImageSize;
    int mLastFirstVisibleItem;
    /**
     * Same view as mGetView; the two names are used interchangeably for finding child views.
     */
    View searchTabLayout;
    EditTextStandardBackPress searchText;
    StickyHeaderExpandableListView mRestaurantList;
    private SwipeRefreshHeaderLayout mAllPullToRefreshLayout;
    private Bundle bundleLocation;
    private NoContentView noContentView;
    UserAddress mUserSelectedAddress;
    private ShowcaseView showcaseView;
    RestaurantCategoryAdapter mRestaurantAdapter;
    StickyHeaderWrapperExpandableListAdapter mRestaurantWrapperAdapter;
    private BannersRecyclerViewAdapter bannersRecyclerViewAdapter;
    private BannersRecyclerViewAdapter expressMealsRecyclerViewAdapter;
    private HashMap<String, String> filterMap;
    private HashMap<String, String> extraFilterMapParams;

    /**
     * URL of the list on screen, without language parameters. A non-empty value enables scroll
     * paging, and loadMore appends &start and &count to it. mSuggestionUrl keeps the suggestions
     * URL so clearSearch can point paging back at it after a search.
     */
    String currentUrl = "";
    String mSuggestionUrl = "";

    int LOAD_MORE_TYPE_SUGGESTION = 1;
    int LOAD_MORE_TYPE_SEARCH = 2;
    /**
     * Cuisine ids from the latest response, handed to the host's filter screen when the filter
     * button is tapped.
     */
    private String cuisineIDs;
    /**
     * Set in onDestroy; tasks that finish afterwards check it and leave the views alone.
     */
    private boolean destroyed;
    /**
     * Restaurant id to restaurant for the first suggestions page, rebuilt by
     * GetOrderingSuggestions and passed to appendResponse when later suggestion pages are merged.
     * Both happen on pool threads, hence the concurrent map.
     */
    ConcurrentHashMap<Integer, Restaurant> mSuggestedRestaurantsHashMap = new ConcurrentHashMap<>();
    /**
     * When true, a GetRestaurants that finishes later changes nothing on screen. Set when the
     * search text is cleared and when suggestions are refetched; cleared just before each new
     * search starts.
     */
    private boolean cancelSearch = false;
    /**
     * Mirror of the search box text. A non-empty value routes retry, refreshRestaurants and
     * loadMore to search instead of suggestions.
     */
    private String mSearchQuery = "";
    private String mPreferredMode = "";
    /**
     * Default mode from the last suggestions response, used when multiple modes are not available
     * or none is preferred.
     */
    private String mDeafultMode = "";

    /**
     * Slot in searchTasks that the next delay task takes; see SEARCH_TASKS_MAXIMUM_CAPACITY.
     */
    private int mSearchTaskCount = 0;
    /**
     * Delay in milliseconds that each SearchSuggestionsTimings waits before checking whether its
     * query is still the current text.
     */
    private int searchTimeGapMills = 50;
    /**
     * Set when a GetRestaurants starts its background work and cleared in its onPostExecute when
     * not cancelled. While set, typing queues delay tasks instead of starting another search
     * directly.
     */
    private boolean mSearchSuggestionAsyncRunning = false;
    private ArrayList<SearchSuggestionsTimings> searchTasks = new ArrayList<>();

    private boolean isLeftTabSelected = true;
    private boolean isRightTabSelected;
    private int onscroll = -1;
    /**
     * When true, GetOrderingSuggestions leaves the current list visible and skips the full-screen
     * progress view; onPostExecute and onDestroy clear it.
     */
    private boolean isPullToRefresh;

    /**
     * Header content from the last suggestions response: banner lists, cuisine shortcuts, section
     * titles and whether express meals sit above the banners. addHeader reads them all.
     */
    private ArrayList<ZBanner> mSuggestedBanners = new ArrayList<>();
    private ArrayList<ZBanner> expressMealsBanners = new ArrayList<>();
    private ArrayList<Cuisine> mDeliveryCuisinesFilters = new ArrayList<>();
    private String bannerHeaderText = "";
    private String expressMealHeaderText = "";
    private String restaurantsHeaderText = "";
    private boolean showExpressMealsOnTop;
    /**
     * Restaurant id list from the arguments; when present it is sent as res_ids on every request
     * and the search bar is hidden.
     */
    private String resListString = "";
    /**
     * Extra query string from setAdditionalUrlParams, appended to suggestions requests after an
     * "&".
     */
    private String appendUrlParams = "";
    /**
     * Makes the start-typing analytics event fire once per typing session; reset by clearing,
     * submitting, pressing back or opening filters.
     */
    private boolean isStartTypingJumboEventSent = false;

    /**
     * Feature info from the last response; when non-null, addHeader first adds the pre-order
     * header built from it.
     */
    private ZFeatureInfo newZFeatureInfo = null;
    /**
     * Pre-order event id. A positive value adds &event_id to requests, hides delivery times in
     * info snippets and the filter button, and is passed to the menu as event_id.
     */
    private int mPreOrderEventId = 0;

    /**
     * Measured snippet image size in pixels from setRestaurantSnippetImageSizes; both must be
     * positive for the size parameters to be sent.
     */
    int mOldRestaurantSnippetImageHeight = 0;
    int mOldRestaurantSnippetImageWidth = 0;

    private final String PRE_ORDER_HEADER_VIEW_TAG = "preOrderHeaderView";

    /**
     * Banner height is a quarter of the width, and banner width is the width less six small
     * paddings. For example, width 1080 with a padding_small of 8 px gives
     * "&required_height_banner=270&required_width_banner=1032".
     */
    public static String getBannerImageSizeInfo(int width) {
        return "&" + REQUIRED_HEIGHT_BANNER + "=" + width / 4 + "&" + REQUIRED_WIDTH_BANNER + "=" +
                (width - (ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small) * 6));
    }

    /**
     * Image-loader URI for the placeholder drawable, passed to the loading listeners used for
     * restaurant and header images.
     */
    String placeHolderImage = "drawable://" + R.drawable.icon_ads_place_holder;
    /**
     * Zero-saturation filter built in onActivityCreated and applied to images of restaurants not
     * delivering now.
     */
    ColorMatrixColorFilter mGreyscaleFilter;

    public void setUserSelectedAddress(UserAddress m_userSelectedAddress) {
        this.mUserSelectedAddress = m_userSelectedAddress;
    }

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        return arg0.inflate(R.layout.ordering_search_restaurant, null);
    }

    /**
     * Smooth scrolls the list back to its first item; any failure from the list is logged instead
     * of thrown.
     */
    public void scrollToTop() {
        try {
            if (mRestaurantList != null)
                mRestaurantList.smoothScrollToPositionFromTop(0, 0);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        filterMap = new HashMap<>();
        filterMap.put("sort", "popular");
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Checked by GetOrderingSuggestions and LoadMoreRestaurants before they touch views.
        destroyed = true;
        isPullToRefresh = false;
        super.onDestroy();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mFragment = this;
        mGetView = getView();
        // The same preferences file supplies app_id, uid, promo_param, popup_ids and the first-run
        // flag used throughout the fragment.
        prefs = mActivity.getSharedPreferences("application_settings",
                android.content.Context.MODE_PRIVATE);
        zapp = OrderSDK.getInstance();
        APPLICATION_ID = prefs.getString("app_id", "");
        // Saturation 0 strips all colour, giving the greyscale filter for restaurants that are not
        // delivering now.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        mGreyscaleFilter = new ColorMatrixColorFilter(matrix);
        inflater = LayoutInflater.from(mActivity);
        mDeliverySubzoneId = prefs.getInt("PREF_KEY_SUBZONE_ID", 0);
        Bundle mParams = getArguments();
        if (mParams != null && mParams.containsKey("BUNDLE_KEY_EXCLUDED_RESID")) {
            mExcludedResId = mParams.getInt("BUNDLE_KEY_EXCLUDED_RESID", 0);
        }
        if (zapp.currentCity < 1) {
            int city_id = zapp.city_id;
        }

        // Screen size in pixels; width drives snippet measuring, banner sizes, cuisine widths, the
        // popup width and promo image sizes.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        width = display.getWidth(); // deprecated
        height = display.getHeight(); // deprecated
        mImageSize = width / 8;

        searchTabLayout = mGetView;
        // Must run before the footer is added further on, because it assigns mRestaurantList and
        // the other views used there.
        fixSizes();

        // Opening filters hides any first-run overlay, the keyboard and the search playcard, then
        // asks whichever host type is present to show its filter screen with the current cuisine
        // ids and filterMap.
        searchTabLayout.findViewById(R.id.filters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showcaseView != null && showcaseView.isShowing()) {
                    showcaseView.hide();
                }
                AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomeFilterClicked").build());
                isStartTypingJumboEventSent = false;
                ViewUtils.hideKeyboard(mActivity);
                searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
                if (mActivity instanceof ZomatoOrderingHome) {
                    ((ZomatoOrderingHome) mActivity).showFilterFragment(cuisineIDs, filterMap);
                } else if (mActivity instanceof RestaurantListActivity) {
                    ((RestaurantListActivity) mActivity).showFilterFragment(cuisineIDs, filterMap);
                }
            }
        });
        // Paging footer with a progress bar and a retry text; the retry text starts hidden and is
        // shown by LoadMoreRestaurants after a failed page without network.
        footerView = inflater.inflate(R.layout.ordering_footer, null);
        footerView.findViewById(R.id.footer_retry_text).setVisibility(View.GONE);
        footerView.findViewById(R.id.footer_retry_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The mode comes from the tab's label, not its side, because setSelectionModeBackground
        // swaps the labels so the default mode is on the left. Each tap on an unselected tab
        // recolours both tabs and reloads with filters reset and the mode kept.
        mGetView.findViewById(R.id.mode_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLeftTabSelected) {
                    isLeftTabSelected = true;
                    isRightTabSelected = false;
                    if ("delivery".equalsIgnoreCase(((TextView) mGetView.findViewById(R.id.mode_left)).getText().toString())) {
                        mPreferredMode = "delivery";
                        isDelivery = true;
                        isPickup = false;
                    } else {
                        isDelivery = false;
                        isPickup = true;
                        mPreferredMode = "pickup";
                    }
                    ((TextView) mGetView.findViewById(R.id.mode_left)).setTextColor(mActivity.getResources().getColor(R.color.color_white));
                    ((TextView) mGetView.findViewById(R.id.mode_right)).setTextColor(mActivity.getResources().getColorStateList(R.color.z_red_feedback));
                    mGetView.findViewById(R.id.mode_left).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_red_fill_round_cornered_left));
                    mGetView.findViewById(R.id.mode_right).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_red_border_round_cornered_right));
                    // filterReset true restores sort=popular; resetMode false keeps the mode just
                    // chosen, so the request carries &mode=delivery or &mode=pickup.
                    refresh(null, true, false);
                }

            }
        });
        // Mirror of the left tab's handler for the right tab.
        mGetView.findViewById(R.id.mode_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRightTabSelected) {
                    isLeftTabSelected = false;
                    isRightTabSelected = true;
                    if ("delivery".equalsIgnoreCase(((TextView) mGetView.findViewById(R.id.mode_right)).getText().toString())) {
                        mPreferredMode = "delivery";
                        isDelivery = true;
                        isPickup = false;
                    } else {
                        isDelivery = false;
                        isPickup = true;
                        mPreferredMode = "pickup";
                    }
                    ((TextView) mGetView.findViewById(R.id.mode_right)).setTextColor(mActivity.getResources().getColor(R.color.color_white));
                    ((TextView) mGetView.findViewById(R.id.mode_left)).setTextColor(mActivity.getResources().getColorStateList(R.color.z_red_feedback));
                    mGetView.findViewById(R.id.mode_right).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_red_fill_round_cornered_right));
                    mGetView.findViewById(R.id.mode_left).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_red_border_round_cornered_left));
                    refresh(null, true, false);
                }

            }
        });
        // Tapping anywhere on the footer also asks for the next page.
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadMore();
            }
        });
        // Added once; a list that already has a footer keeps it, and the footer starts hidden
        // until a response reports more pages.
        if (mRestaurantList.getFooterViewsCount() == 0) {
            mRestaurantList.addFooterView(footerView);
        }
        footerView.setVisibility(View.GONE);
        // Measured before any request, so the first URL can already carry the required image size.
        setRestaurantSnippetImageSizes();
        // Only a RestaurantListActivity host with arguments loads here; the first matching key
        // decides the list: a cuisine becomes a filter, res_ids limits the list, and event_id
        // switches to pre-order. With none of them the plain list is loaded.
        if (mActivity instanceof RestaurantListActivity && mParams != null) { // Loading Fragment from RestaurantListActivity
            showListHeaders = false;
            if (mParams.containsKey("BUNDLE_KEY_LOCALITY_ID")) {
                mDeliverySubzoneId = mParams.getInt("BUNDLE_KEY_LOCALITY_ID");
            } else if (mParams.containsKey("deliverySubzoneId")) {
                mDeliverySubzoneId = mParams.getInt("deliverySubzoneId");
            }
            if (mParams.containsKey("cuisine")) {
                HashMap<String, String> cuisineFilterMap = new HashMap<>();
                cuisineFilterMap.put("sort", "popular");
                cuisineFilterMap.put("cuisine", mParams.getString("cuisine"));
                // passFilterData installs this map in place of the default and triggers the load.
                passFilterData(cuisineFilterMap);
            } else if (mParams.containsKey("res_ids")) {
                resListString = mParams.getString("res_ids");
                refreshRestaurants(false);
            } else if (mParams.containsKey("event_id")) {
                mPreOrderEventId = mParams.getInt("event_id");
                refreshRestaurants(false);
            } else {
                refreshRestaurants(false);
            }
        }
    }

    /**
     * Inflates a throwaway snippet and measures it at full screen width to get the pixel size of
     * its image area. Below Android L the width is the fixed dp value and the height is the
     * snippet's height less two medium paddings; from L on, the image container's own
     * unconstrained size is used with the snippet's height. A NullPointerException from missing
     * views is logged and leaves both sizes 0, which suppresses the size parameters.
     */
    private void setRestaurantSnippetImageSizes() {
        View resSnippetView = inflater.inflate(R.layout.ordering_restaurant_snippet, null);
        try {
            View resImageParent = resSnippetView.findViewById(R.id.layout_res_image);
            resSnippetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (!ZUtil.isAndroidL()) {
                int preLWidth = ZUtil.dipToPixels(preLRestaurantImageWidth, mActivity);
                int preLHeight = resSnippetView.getMeasuredHeight() - ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_medium) * 2;
                mOldRestaurantSnippetImageHeight = preLHeight;
                mOldRestaurantSnippetImageWidth = preLWidth;
            } else {
                resImageParent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mOldRestaurantSnippetImageHeight = resSnippetView.getMeasuredHeight();
                mOldRestaurantSnippetImageWidth = resImageParent.getMeasuredWidth();
            }
        } catch (NullPointerException e) {
            CrashReporter.logException(e);
        }

    }

    public boolean areSuggestionsDismissable() {
        // True for two or more characters, the same length at which the text watcher starts
        // searching.
        return ((EditText) searchTabLayout.findViewById(R.id.restaurant_selection_edit_text)).getText().toString().length() > 1;
    }

    public void dismissSuggestions() {
        ((EditText) searchTabLayout.findViewById(R.id.restaurant_selection_edit_text)).setText("");
        searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
    }

    public void updateDeliverySubZone(int subZoneId) {
        mDeliverySubzoneId = subZoneId;
    }

    /**
     * Shown instead of the list when there are neither coordinates nor a subzone; the auto-detect
     * and manual-select buttons bound in fixSizes live in this container.
     */
    private void displayNoLocationScreen() {
        searchTabLayout.findViewById(R.id.no_location_container).setVisibility(View.VISIBLE);
        searchTabLayout.findViewById(R.id.reslist_layout).setVisibility(View.GONE);
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomeNoLocationScreenShown").build());
    }

    /**
     * Entry for the no-content view's retry buttons. It applies the same location check as
     * refresh, then repeats the current search if there is a query, or refetches suggestions for
     * the current subzone and mode otherwise.
     */
    private void retry() {
        if (zapp.lat == 0.0 && zapp.lon == 0.0 && mDeliverySubzoneId < 1) {
            displayNoLocationScreen();
        } else {
            if (mSearchQuery != null && mSearchQuery.length() > 0) {
                new GetRestaurants().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mSearchQuery);
            } else {
                // The argument 1 selects the delivery-subzone URL in GetOrderingSuggestions. The
                // argument 0 selects the coordinate URL. The selected mode goes along, so the
                // response is not dropped as one for another mode.
                new GetOrderingSuggestions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        mDeliverySubzoneId <= 0 ? 0 : 1,
                        isDelivery ? "delivery" : isPickup ? "pickup" : "");
            }
        }
    }

    /**
     * Binds the search bar, location buttons, list, pull-to-refresh and no-content view and wires
     * their listeners. Despite its name most of its work is view setup, and mRestaurantList is
     * only usable after it runs.
     */
    private void fixSizes() {
        View locationLayout = searchTabLayout.findViewById(R.id.search_edit_text_container);
        locationLayout.getLayoutParams().height =
                (int) mActivity.getResources().getDimension(R.dimen.actionbar_standard_height);
        autoDetectLocationButton = searchTabLayout.findViewById(R.id.location_auto_detect);
        manuallySelectLocationButton = searchTabLayout.findViewById(R.id.location_manual_select);
        // Marks on the host that the user asked for the current location, then starts OrderSDK's
        // location check; the host is expected to call refresh once a location arrives.
        autoDetectLocationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null && mActivity instanceof ZomatoOrderingHome) {
                    ((ZomatoOrderingHome) mActivity).mCurrentLocationClicked = true;
                } else if (mActivity != null && mActivity instanceof RestaurantListActivity) {
                    ((RestaurantListActivity) mActivity).mCurrentLocationClicked = true;
                }
                if (zapp != null) {
                    zapp.startLocationCheck(mActivity);
                }
                AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomeNoLocationScreenAutoDetectLocationButtonClicked").build());
            }

        });
        manuallySelectLocationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null && mActivity instanceof ZomatoOrderingHome) {
                    ((ZomatoOrderingHome) mActivity).startLocationSelectionFragment("O2ManuallySelectLocation", "OrderAppManuallyDetect");
                } else if (mActivity != null && mActivity instanceof RestaurantListActivity) {
                    ((RestaurantListActivity) mActivity).startLocationSelectionFragment("OrderAppManuallyDetect");
                }
                AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomeNoLocationScreenManuallySelectLocationButtonClicked").build());
            }

        });

        // Clearing the text here also goes through the text watcher's empty branch and restores
        // the suggestions.
        searchTabLayout
                .findViewById(R.id.clear_button)
                .setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((EditText) searchTabLayout
                                        .findViewById(R.id.restaurant_selection_edit_text))
                                        .setText("");
                                isStartTypingJumboEventSent = false;
                                ViewUtils.hideKeyboard(mActivity);
                                searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
                            }

                        });

        mRestaurantList = (StickyHeaderExpandableListView) searchTabLayout.findViewById(R.id.restaurant_list);
        mRestaurantList.setGroupIndicator(null);
        mRestaurantList.setChildDivider(new ColorDrawable(mActivity
                .getResources().getColor(R.color.color_transparent)));
        // Paging is driven by scrolling rather than by taps alone.
        mRestaurantList
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                        onscroll = scrollState;
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {

                        // Paging needs a base URL; while currentUrl is empty, reaching the end of
                        // the list does nothing.
                        if (currentUrl != null && currentUrl.trim().length() > 0) {
                            // Fires when the last item is visible and the list has more than five
                            // items, counting header and footer rows. For example 14 + 6 == 20
                            // with 20 - 5 > 0 requests a page, while a list of 5 items never does.
                            if (firstVisibleItem + visibleItemCount == totalItemCount
                                    && (totalItemCount - 5 > 0)) {
                                if (!loadingMoreRestaurants) {
                                    loadMore();
                                }
                            }
                        }
                    }
                });

        mAllPullToRefreshLayout = (SwipeRefreshHeaderLayout) searchTabLayout
                .findViewById(R.id.restaurant_list_layout);
        // The refresh gesture is disabled, so onRefresh runs only if something enables the layout;
        // the listener and red spinner colour are set up in advance.
        mAllPullToRefreshLayout.setRootView(mAllPullToRefreshLayout);
        mAllPullToRefreshLayout
                .setEnabled(false);
        mAllPullToRefreshLayout
                .setOnRefreshListener(this);
        mAllPullToRefreshLayout.setColorSchemeColors(mActivity.getResources().getColor(R.color.color_red));

        searchText = (EditTextStandardBackPress) searchTabLayout
                .findViewById(R.id.restaurant_selection_edit_text);
        // The keyboard's search action runs a search at once with no delay, for any non-empty
        // text, including a single character.
        searchText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            isStartTypingJumboEventSent = false;
                            ViewUtils.hideKeyboard(mActivity);
                            searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
                            mSearchQuery = v.getText().toString();
                            if (mSearchQuery.length() > 0) {
                                cancelSearch = false;
                                new GetRestaurants().executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        mSearchQuery);
                            }
                            handled = true;
                        }
                        return handled;
                    }

                });

        // Back while typing hides the playcard and keyboard without clearing the query.
        searchText.setOnBackActionListener(new EditTextStandardBackPress.OnBackActionListener() {
            @Override
            public void onBackAction() {
                searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
                isStartTypingJumboEventSent = false;
                ViewUtils.hideKeyboard(mActivity);
            }
        });

        searchText.addTextChangedListener(restaurantSearchTextWatcher);

        // Focus shows the playcard hint only while the query is empty; losing focus always hides
        // it.
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomeSearchBarClicked").build());
                    if (mSearchQuery.length() < 1)
                        searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.VISIBLE);
                } else {
                    searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
                }
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ZTracker.logGAEvent(mActivity, "O2_SEARCH", "Dish", "SearchPage");
                if (mSearchQuery.length() < 1)
                    searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.VISIBLE);
            }
        });

        // A click listener makes the playcard clickable, so taps on it are consumed and do not
        // reach the list underneath.
        searchTabLayout.findViewById(R.id.search_text_playcard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // do nothing
            }

        });

        noContentView = ((NoContentView) searchTabLayout.findViewById(R.id.ordersdk_no_content_layout));
        // The no-content view's retry repeats whatever the fragment last showed, search or
        // suggestions.
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                retry();
            }
        });
        noContentView.setIconFont(ResourceUtils.getString4(R.string.zicon_no_results));
    }

    /**
     * Keeps mSearchQuery in step with the box and decides what each edit triggers. One trimmed
     * character only toggles buttons; two or more start a search or queue a delay task; empty text
     * cancels the search and restores the suggestions.
     */
    TextWatcher restaurantSearchTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            mSearchQuery = s.toString();
            if (str.trim().length() > 0) {
                // The start-typing event is sent once until something resets the flag.
                if (!isStartTypingJumboEventSent) {
                    sendStartTypingJumboEvent();
                    isStartTypingJumboEventSent = true;
                }
                searchTabLayout.findViewById(R.id.clear_button).setVisibility(View.VISIBLE);
            } else {
                searchTabLayout.findViewById(R.id.clear_button).setVisibility(View.GONE);
                searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.VISIBLE);
            }

            if (str.trim().length() > 0) {
                // A single visible character is too short to search, so the method stops here
                // after updating the buttons.
                if (str.trim().length() > 0 && str.trim().length() < 2) {
                    return;
                } else {

                    // With no search running, the text is searched at once; the second argument is
                    // not read by GetRestaurants.
                    if (!mSearchSuggestionAsyncRunning) {
                        cancelSearch = false;
                        new GetRestaurants()
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        s.toString(), "false");
                    } else {

                        // The slot about to be reused may still hold an earlier delay task; it is
                        // cancelled if unfinished and removed before the new one takes its place.
                        if (mSearchTaskCount < searchTasks.size()
                                && searchTasks.get(mSearchTaskCount) != null) {
                            if (searchTasks.get(mSearchTaskCount).getStatus() != AsyncTask.Status.FINISHED)
                                searchTasks.get(mSearchTaskCount).cancel(true);
                            searchTasks.remove(mSearchTaskCount);
                        } else if (mSearchTaskCount > searchTasks.size()) {
                            mSearchTaskCount = searchTasks.size();
                        }

                        SearchSuggestionsTimings searchSuggestionsTimings = new SearchSuggestionsTimings(
                                s.toString(), mSearchTaskCount);
                        // Trace: first queued task goes to slot 0 and mSearchTaskCount becomes 1,
                        // the next to slot 1 and it becomes 0, and a third replaces the task in
                        // slot 0.
                        searchTasks.add(mSearchTaskCount, searchSuggestionsTimings);
                        searchSuggestionsTimings
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mSearchTaskCount = (mSearchTaskCount + 1)
                                % SEARCH_TASKS_MAXIMUM_CAPACITY;
                    }
                }
            } else {
                // Set before clearSearch so a search still in flight cannot overwrite the restored
                // suggestions. clearSearch gets true when the last search returned categories.
                cancelSearch = true;
                clearSearch(searchedRestaurants == null || searchedRestaurants.size() != 0);
                isStartTypingJumboEventSent = false;
                ViewUtils.hideKeyboard(mActivity);
                searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };

    /**
     * Debounce step for typing while a search is running: waits searchTimeGapMills, then starts a
     * search only if its query is still the box's latest text. Each instance is kept in
     * searchTasks so a newer edit can cancel it.
     */
    private class SearchSuggestionsTimings extends
            AsyncTask<Void, Void, Boolean> {

        String query;
        int timeStart;
        int position;

        public SearchSuggestionsTimings(String query, int position) {
            this.query = query;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            // Start time is taken on the UI thread; both sides of the later subtraction are cut to
            // int the same way, so the short difference stays correct.
            timeStart = (int) System.currentTimeMillis();
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... params) {
            // Spins on a pool thread until the delay has elapsed, holding that thread the whole
            // time.
            while (((int) System.currentTimeMillis() - timeStart) < searchTimeGapMills) {
            }
            // True only when no newer edit has replaced mSearchQuery during the delay.
            return query.equals(mSearchQuery);
        }

        protected void onPostExecute(Boolean result) {
            // Checked again on the UI thread: the query must still be current and at least two
            // characters long before a search is started.
            if (result && query.length() >= 2) {
                cancelSearch = false;
                new GetRestaurants().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        query, "true");
            }
        }

    }

    private void sendStartTypingJumboEvent() {
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomeSearchStartedTyping").build());
    }

    /**
     * Sends the search-cancel event with the box's current text, or an empty value when the layout
     * is not bound yet.
     */
    private void sendClearSearchJumboEvent() {
        String text = "";
        if (searchTabLayout != null) {
            text = ((EditText) searchTabLayout
                    .findViewById(R.id.restaurant_selection_edit_text))
                    .getText().toString();
        }
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomeSearchCancel").setFirstValue(text).build());
    }

    /**
     * Requests the next page of whichever list is shown, search when mSearchQuery has non-blank
     * text and suggestions otherwise. The page URL is currentUrl plus the count loaded so far, for
     * example &start=20&count=20 after a first page of 20. Any exception while checking is logged,
     * not thrown.
     */
    private void loadMore() {
        if (!loadingMoreRestaurants) {
            try {
                if (mSearchQuery != null && mSearchQuery.trim().length() > 0) {

                    // Requests a page when the response says more exist and the first category is
                    // present, or when the retry text is showing after a failed page.
                    if (searchedRestaurantResponse != null
                            && searchedRestaurantResponse.hasMore()
                            && (searchedRestaurants != null
                            && searchedRestaurants.get(0) != null)
                            || footerView.findViewById(R.id.footer_retry_text)
                            .getVisibility() == View.VISIBLE) {

                        new LoadMoreRestaurants(LOAD_MORE_TYPE_SEARCH, currentUrl + "&start=" + (searchResultCount) + "&count=20").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    if (suggestedRestaurantResponse != null
                            && suggestedRestaurantResponse.hasMore()
                            && (suggestedRestaurants != null
                            && suggestedRestaurants.get(0) != null)
                            || footerView.findViewById(R.id.footer_retry_text)
                            .getVisibility() == View.VISIBLE) {

                        new LoadMoreRestaurants(LOAD_MORE_TYPE_SUGGESTION, currentUrl + "&start=" + (suggestedResultCount) + "&count=20").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (((ZTextView) searchTabLayout.findViewById(R.id.search_text_playcard)).getVisibility() == View.VISIBLE) {
            searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
            handled = true;
        } else if (showcaseView != null && showcaseView.isShowing()) {
            showcaseView.hide();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    /**
     * Puts the given mode on the left tab in filled style and the other mode on the right, and
     * sets the mode flags. A value that is neither pickup nor delivery only updates mPreferredMode
     * and leaves the tabs and flags unchanged.
     */
    private void setSelectionModeBackground(String preferredMode) {

        this.mPreferredMode = preferredMode;
        if ("pickup".equalsIgnoreCase(preferredMode)) {
            isDelivery = false;
            isPickup = true;
            ((TextView) mGetView.findViewById(R.id.mode_left)).setText(getString(R.string.pickup));
            ((TextView) mGetView.findViewById(R.id.mode_right)).setText(getString(R.string.delivery));
            ((TextView) mGetView.findViewById(R.id.mode_left)).setTextColor(mActivity.getResources().getColor(R.color.color_white));
            ((TextView) mGetView.findViewById(R.id.mode_right)).setTextColor(mActivity.getResources().getColorStateList(R.color.z_red_feedback));
            mGetView.findViewById(R.id.mode_left).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_red_fill_round_cornered_left));
            mGetView.findViewById(R.id.mode_right).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_red_border_round_cornered_right));

        } else if ("delivery".equalsIgnoreCase(preferredMode)) {
            isDelivery = true;
            isPickup = false;
            ((TextView) mGetView.findViewById(R.id.mode_left)).setText(getString(R.string.delivery));
            ((TextView) mGetView.findViewById(R.id.mode_right)).setText(getString(R.string.pickup));
            ((TextView) mGetView.findViewById(R.id.mode_left)).setTextColor(mActivity.getResources().getColor(R.color.color_white));
            ((TextView) mGetView.findViewById(R.id.mode_right)).setTextColor(mActivity.getResources().getColorStateList(R.color.z_red_feedback));
            mGetView.findViewById(R.id.mode_left).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_red_fill_round_cornered_left));
            mGetView.findViewById(R.id.mode_right).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_red_border_round_cornered_right));

        }
    }

    /**
     * Shows the filter button as applied unless filterMap holds only sort=popular. For example
     * {sort=popular} looks plain, while {sort=rating} and {sort=popular, cuisine=55} look applied.
     * Called after each search and suggestions response.
     */
    private void resetFilter() {

        if (filterMap != null && (filterMap.size() > 1 || (filterMap.size() == 1 && !filterMap.get("sort").equals("popular")))) {
            ((IconFont) searchTabLayout.findViewById(R.id.filter_icon)).setText(mActivity.getResources().getString(R.string.ordersdk_zicon_filter_applied));
            ((IconFont) searchTabLayout.findViewById(R.id.filter_icon)).setTextColor(mActivity.getResources().getColor(R.color.color_white));
            ((TextView) searchTabLayout.findViewById(R.id.filter_text)).setTextColor(mActivity.getResources().getColor(R.color.color_white));
            searchTabLayout.findViewById(R.id.filters).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_green_radius4_rounded));
        } else {
            ((IconFont) searchTabLayout.findViewById(R.id.filter_icon)).setText(mActivity.getResources().getString(R.string.ordersdk_zicon_filter));
            ((IconFont) searchTabLayout.findViewById(R.id.filter_icon)).setTextColor(mActivity.getResources().getColor(R.color.color_text_grey));
            ((TextView) searchTabLayout.findViewById(R.id.filter_text)).setTextColor(mActivity.getResources().getColor(R.color.color_text_grey));
            searchTabLayout.findViewById(R.id.filters).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_white_radius4_rounded_ripple));
        }
    }

    /**
     * Expandable adapter in which each RestaurantCategory is a group and its restaurants are the
     * children. Groups render as empty views and setAdapter expands them all and consumes group
     * clicks, so the list reads as a flat run of restaurant snippets.
     */
    private class RestaurantCategoryAdapter extends BaseExpandableListAdapter {
        StickyHeaderExpandableListView categoryListView;
        public ArrayList<Restaurant> objects = new ArrayList<>();
        public ArrayList<Restaurant> filtered = new ArrayList<>();
        private Filter filter;
        ArrayList<RestaurantCategory> categories = new ArrayList<>();
        int colorName, colorLocality;

        public RestaurantCategoryAdapter(ArrayList<RestaurantCategory> restaurantCategoryList, StickyHeaderExpandableListView categoryListView) {
            // The adapter keeps the caller's list, not a copy, so categories changed by later page
            // merges appear on the next notifyDataSetChanged.
            categories = restaurantCategoryList;
            this.categoryListView = categoryListView;
            for (RestaurantCategory category : categories) {
                objects.addAll(category.getRestaurants());
            }
            // Shallow clone: a new list of the same restaurant objects, kept for the filter's
            // results.
            filtered = (ArrayList<Restaurant>) objects.clone();
            colorName = mActivity.getResources().getColor(R.color.color_text_grey);
            colorLocality = mActivity.getResources().getColor(R.color.color_text_grey);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return categories.get(groupPosition).getRestaurants().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds one restaurant row, choosing the info snippet or the standard snippet by
         * isShowInfoSnippet. Positions outside the data, a restaurant without a positive id that
         * is not a pre-address entry, or any exception during binding all yield a hidden empty
         * view instead of a row.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (categories == null || categories.size() <= groupPosition || categories.get(groupPosition) == null
                    || categories.get(groupPosition).getRestaurants() == null
                    || categories.get(groupPosition).getRestaurants().size() <= childPosition) {
                convertView = new View(mActivity);
                convertView.setVisibility(View.GONE);
                return convertView;
            }
            try {
                final Restaurant res = categories.get(groupPosition).getRestaurants().get(childPosition);
                // A restaurant is shown when it has a positive id or is a pre-address entry, which
                // may lack an id.
                if ((res != null && res.getId() > 0) || (res != null && res.getIsPreAddress() == 1)) {
                    // The layout type is chosen only when a new view is inflated; a recycled
                    // convertView is rebound as it is.
                    if (convertView == null) {

                        if (res.isShowInfoSnippet()) {
                            convertView = inflater.inflate(R.layout.ordering_restaurant_info_snippet, parent, false);
                        } else {
                            convertView = inflater.inflate(R.layout.ordering_restaurant_snippet, parent, false);
                        }
                    }

                    // A recycled row may have been hidden, so it is made visible before binding.
                    if (convertView.getVisibility() != View.VISIBLE)
                        convertView.setVisibility(View.VISIBLE);

                    // Info snippet: name, cuisines, rating, tags, cost, payment, delivery time,
                    // minimum order, up to two info fields, event promos and image.
                    if (res.isShowInfoSnippet()) {
                        final RelativeLayout layoutResImage = (RelativeLayout) convertView
                                .findViewById(R.id.layout_res_image);
                        final RoundedImageView ivResImage = (RoundedImageView) convertView
                                .findViewById(R.id.iv_res_image);
                        ZTextView tvName = (ZTextView) convertView.findViewById(R.id.tv_res_name);
                        tvName.setText(res.getName());

                        ZTextView tvCuisines = (ZTextView) convertView.findViewById(R.id.tv_res_cuisines);
                        if (res.getCuisines() == null || res.getCuisines().equals("")) {
                            tvCuisines.setVisibility(View.GONE);
                        } else {
                            tvCuisines.setText(res.getCuisines());
                            tvCuisines.setVisibility(View.VISIBLE);
                        }

                        ZRatingView ratingView = (ZRatingView) convertView.findViewById(R.id.restaurant_rating);
                        ratingView.setVisibility(View.VISIBLE);
                        ratingView.setRating(res.getRatingEditorOverall());
                        ratingView.setBackgroundColor(res.getRatingColor());

                        if (res.getExclusiveZomatoText() != null && res.getExclusiveZomatoText().trim().length() > 0) {
                            convertView.findViewById(R.id.zomato_exclusive_tag).setVisibility(View.VISIBLE);
                            ((ZTextView) convertView.findViewById(R.id.zomato_exclusive_tag)).setText(
                                    res.getExclusiveZomatoText());

                        } else {
                            convertView.findViewById(R.id.zomato_exclusive_tag).setVisibility(View.GONE);
                        }
                        ZTextView tvServes = (ZTextView) convertView.findViewById(R.id.tv_serves);
                        if (res.getHighlightDishes() != null && res.getHighlightDishes().trim().length() > 0) {
                            tvServes.setVisibility(View.VISIBLE);
                            tvServes.setText(Html.fromHtml(ResourceUtils.getString4(R.string.serves)
                                    + " - "
                                    + res.getHighlightDishes()));
                        } else {
                            tvServes.setVisibility(View.GONE);
                        }

                        if (!TextUtils2.isNullOrBlank(res.getCostDisplay())) {
                            ((TextView) convertView.findViewById(R.id.cost_per_person)).setText(res.getCostDisplay());
                            convertView.findViewById(R.id.cost_per_person).setVisibility(View.VISIBLE);
                        } else {
                            convertView.findViewById(R.id.cost_per_person).setVisibility(View.GONE);
                        }
                        if (!TextUtils2.isNullOrBlank(res.getPaymentDisplay())) {
                            ((ZTextView) convertView.findViewById(R.id.tv_cash_only)).setText(res.getPaymentDisplay());
                            convertView.findViewById(R.id.tv_cash_only).setVisibility(View.VISIBLE);
                        } else {
                            convertView.findViewById(R.id.tv_cash_only).setVisibility(View.GONE);
                        }
                        // Preferred mode counts only when multiple modes are available; otherwise
                        // the server's default mode is used, and with neither the time stays
                        // empty.
                        String presentMode = "";
                        if (mMultipleModeAvail == 1 && mPreferredMode != null && mPreferredMode.trim().length() > 0) {
                            presentMode = mPreferredMode;
                        } else if (mDeafultMode != null && mDeafultMode.trim().length() > 0) {
                            presentMode = mDeafultMode;
                        }

                        ZTextView tvDeliveryTime = (ZTextView) convertView.findViewById(R.id.tv_delivery_time);
                        // During a pre-order event the delivery time and its separator dot are
                        // hidden.
                        if (mPreOrderEventId > 0) {
                            tvDeliveryTime.setVisibility(View.GONE);
                            convertView.findViewById(R.id.icon_dot1).setVisibility(View.GONE);
                        } else {
                            String deliveryTime = "";
                            // Delivery uses the server's display string; pickup formats the
                            // average pickup minutes, cut to int, into the minutes string.
                            if (presentMode.equalsIgnoreCase("delivery")
                                    && !TextUtils2.isNullOrBlank(res.getAverageDeliveryTimeDisplay())) {
                                deliveryTime = res.getAverageDeliveryTimeDisplay();
                            } else if (presentMode.equalsIgnoreCase("pickup")
                                    && res.getAvgPickupTime() > 0) {
                                deliveryTime = ResourceUtils.getString3(R.string.ordersdk_minutes,
                                        (int) (res.getAvgPickupTime()));
                            }
                            tvDeliveryTime.setText(deliveryTime);
                        }
                        ZTextView tvMinOrder = (ZTextView) convertView.findViewById(R.id.tv_min_order);
                        // Built from currency and amount, then replaced by the server's display
                        // string whenever that is non-blank.
                        String minOrder = ResourceUtils.getString3(R.string.ordersdk_min_order,
                                ZUtil.getPriceStringInteger(res.getCurrency(), res.getMinOrder(),
                                        res.isCurrencySuffix()));
                        if (!TextUtils2.isNullOrBlank(res.getMinOrderDisplay())) {
                            minOrder = res.getMinOrderDisplay();
                        }
                        tvMinOrder.setText(minOrder);

                        // Only the first two info items are shown; with one item the right field
                        // gets an empty ResInfo, whose blank text hides it.
                        ArrayList<ResInfo> infos = res.getResInfoItems();
                        if (infos != null && infos.size() > 0) {
                            ResInfo leftInfo = res.getResInfoItems().get(0);
                            ResInfo rightInfo = new ResInfo();
                            if (infos.size() > 1) {
                                rightInfo = infos.get(1);
                            }
                            if (leftInfo != null && !(TextUtils2.isNullOrBlank(leftInfo.getText()))) {
                                convertView.findViewById(R.id.tv_field1).setVisibility(View.VISIBLE);
                                ((TextView) convertView.findViewById(R.id.tv_field1)).setText(leftInfo.getText());
                                // Colours are applied only when ZUtil accepts them, so a bad
                                // colour string leaves the layout's colour in place.
                                if (ZUtil.isValidColor(leftInfo.getTextColor())) {
                                    ((TextView) convertView.findViewById(R.id.tv_field1)).setTextColor(Color.parseColor(leftInfo.getTextColor()));
                                }
                                if (ZUtil.isValidColor(leftInfo.getBgColor())) {
                                    ((TextView) convertView.findViewById(R.id.tv_field1)).setBackgroundColor(Color.parseColor(leftInfo.getBgColor()));
                                }
                            } else {
                                convertView.findViewById(R.id.tv_field1).setVisibility(View.GONE);
                            }
                            if (rightInfo != null && !(TextUtils2.isNullOrBlank(rightInfo.getText()))) {
                                convertView.findViewById(R.id.tv_field2).setVisibility(View.VISIBLE);
                                ((TextView) convertView.findViewById(R.id.tv_field2)).setText(rightInfo.getText());
                                if (ZUtil.isValidColor(rightInfo.getTextColor())) {
                                    ((TextView) convertView.findViewById(R.id.tv_field2)).setTextColor(Color.parseColor(rightInfo.getTextColor()));
                                }
                                if (ZUtil.isValidColor(rightInfo.getBgColor())) {
                                    ((TextView) convertView.findViewById(R.id.tv_field2)).setBackgroundColor(Color.parseColor(rightInfo.getBgColor()));
                                }
                            } else {
                                convertView.findViewById(R.id.tv_field2).setVisibility(View.GONE);
                            }
                            // A lone field gets all corners rounded. With two fields the left one
                            // takes radii in the first and last x/y pairs and the right one in the
                            // middle pairs, which in corner order top-left, top-right,
                            // bottom-right, bottom-left rounds each on its outer side.
                            int size = ResourceUtils.getDimensionPixelOffset2(R.dimen.corner_radius_small);
                            if (infos.size() == 1) {
                                if (leftInfo != null && ZUtil.isValidColor(leftInfo.getBgColor())) {
                                    int color = Color.parseColor(leftInfo.getBgColor());
                                    ViewUtils.setCornerBackground(convertView.findViewById(R.id.tv_field1), color, size);
                                }
                            } else {
                                if (leftInfo != null && ZUtil.isValidColor(leftInfo.getBgColor())) {
                                    int color = Color.parseColor(leftInfo.getBgColor());
                                    ViewUtils.setRoundedBackground(convertView.findViewById(R.id.tv_field1)
                                            , color, new float[]{size, size, 0, 0, 0, 0, size, size});
                                }
                                if (rightInfo != null && ZUtil.isValidColor(rightInfo.getBgColor())) {
                                    int color = Color.parseColor(rightInfo.getBgColor());
                                    ViewUtils.setRoundedBackground(convertView.findViewById(R.id.tv_field2)
                                            , color, new float[]{0, 0, size, size, size, size, 0, 0});
                                }
                            }
                            convertView.findViewById(R.id.info_fields_container).setVisibility(View.VISIBLE);
                        } else {
                            convertView.findViewById(R.id.info_fields_container).setVisibility(View.GONE);
                        }

                        // Restaurants not delivering now get the greyscale filter; the filter is
                        // cleared otherwise, because a recycled view may still carry it.
                        if (res.isDeliveringNow()) {
                            ivResImage.clearColorFilter();
                        } else {
                            ivResImage.setColorFilter(mGreyscaleFilter);
                        }

                        if (res.getDeliveryInfo() != null && res.getDeliveryInfo().isHasLogistics()) {
                            convertView.findViewById(R.id.tv_fulfilled_zomato).setVisibility(View.VISIBLE);
                        } else {
                            convertView.findViewById(R.id.tv_fulfilled_zomato).setVisibility(View.GONE);
                        }
                        // Old promo views are removed first, because a recycled row may still hold
                        // the previous restaurant's promos.
                        LinearLayout layoutEventPromo = (LinearLayout) convertView.findViewById(R.id.layout_event_promo);
                        if (res.getSpecialEvent() != null && res.getSpecialEvent().size() > 0) {
                            layoutEventPromo.setVisibility(View.VISIBLE);
                            layoutEventPromo.removeAllViews();
                            for (int i = 0; i < res.getSpecialEvent().size(); i++) {
                                View item_view = inflater.inflate(R.layout.ordering_res_specialevent_layout, null);
                                ImageView imageView = (ImageView) item_view.findViewById(R.id.iv_special_offer);
                                ZTextView zOffer = (ZTextView) item_view.findViewById(R.id.tv_special_offer);
                                zOffer.setText(res.getSpecialEvent().get(i).getEventPromoText());
                                if (res.getSpecialEvent().get(i).getTextColor() != null) {
                                    // Color.parseColor throws on a malformed colour; the outer
                                    // catch then logs it and the row becomes a hidden view.
                                    zOffer.setTextColor(Color.parseColor(res.getSpecialEvent().get(i).getTextColor()));
                                }
                                if (res.getSpecialEvent().get(i).getBackgroundColor() != null) {
                                    ((GradientDrawable) zOffer.getBackground()).setColor(
                                            Color.parseColor(res.getSpecialEvent().get(i).getBackgroundColor()));
                                }
                                if (res.getSpecialEvent().get(i).getEventPromoImage() != null
                                        && res.getSpecialEvent().get(i).getEventPromoImage().length() > 0) {
                                    // Promo images are requested at a sixth of the screen width
                                    // and height.
                                    ImageLoaderHelper.displayImageWithSize(imageView,
                                            res.getSpecialEvent().get(i).getEventPromoImage(), width / 6, height / 6);
                                }
                                layoutEventPromo.addView(item_view);
                            }
                        } else {
                            layoutEventPromo.setVisibility(View.GONE);
                        }

                        // Image choice falls back from featured thumbnail to featured image to
                        // plain thumbnail; the last may still be null or empty, which shows a grey
                        // fill.
                        final String imageUrl;
                        if (!TextUtils2.isNullOrBlank(res.getO2FeaturedImageThumb())) {
                            imageUrl = res.getO2FeaturedImageThumb();
                        } else if (!TextUtils2.isNullOrBlank(res.getO2FeaturedImage())) {
                            imageUrl = res.getO2FeaturedImage();
                        } else {
                            imageUrl = res.getThumbimage();
                        }

                        // Below Android L the container's laid-out size is fixed into its params
                        // after the current layout pass, and the image is then set to fill it
                        // before loading.
                        if (!ZUtil.isAndroidL()) {
                            layoutResImage.post(new Runnable() {

                                @Override
                                public void run() {
                                    ((RelativeLayout.LayoutParams) layoutResImage.getLayoutParams()).height = layoutResImage
                                            .getHeight();
                                    ((RelativeLayout.LayoutParams) layoutResImage.getLayoutParams()).width = layoutResImage
                                            .getWidth();
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);
                                    ivResImage.setLayoutParams(params);
                                    if (imageUrl != null && imageUrl.length() > 0) {
                                        try {
                                            // Whether the image is already cached selects a
                                            // different display preset for the loader.
                                            boolean isImageCached = ImageLoaderHelper.isCached(imageUrl);
                                            ImageLoaderHelper.displayImageWithCallback(ivResImage, null, imageUrl, isImageCached ? 0 : 5,
                                                    ZUtil.getImageLoadingListener(ivResImage, isImageCached, placeHolderImage));
                                        } catch (Exception e) {
                                            CrashReporter.logException(e);
                                        }
                                    } else {
                                        ivResImage.setImageResource(R.color.color_text_grey);
                                    }
                                }
                            });
                        } else {
                            if (imageUrl != null && imageUrl.length() > 0) {
                                try {
                                    boolean isImageCached = ImageLoaderHelper.isCached(imageUrl);
                                    ImageLoaderHelper.displayImageWithCallback(ivResImage, null, imageUrl, isImageCached ? 0 : 5,
                                            ZUtil.getImageLoadingListener(ivResImage, isImageCached, placeHolderImage));
                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                }
                            } else {
                                ivResImage.setImageResource(R.color.color_text_grey);
                            }
                        }

                        // Only restaurants with a positive id open the menu from this snippet.
                        convertView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (res != null && res.getId() > 0) {
                                    // Search applies whenever the query is non-blank, and filters
                                    // only when filterMap has more than the sort entry. So a lone
                                    // non-popular sort is logged as recommendations here, although
                                    // resetFilter shows it as applied.
                                    String filterType = "recommendations";
                                    if (!TextUtils2.isNullOrBlank(mSearchQuery)) {
                                        filterType = "search";
                                    } else if (filterMap != null && filterMap.size() > 1) {
                                        filterType = "filters";
                                    }
                                    logCleverTapO2SearchResultClicked(res, childPosition);
                                    AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2ResClick")
                                            .setFirstValue(childPosition + "")
                                            .setSecondValue(res.getId() + "").setThirdValue(filterType).build());
                                    Bundle bundle = new Bundle();
                                    // Pre-address entries pass their vendor id; otherwise an
                                    // active pre-order event id is passed.
                                    if (res.getIsPreAddress() == 1) {
                                        bundle.putInt("vendor_id", res.getVendorId());
                                    } else if (mPreOrderEventId > 0) {
                                        bundle.putInt("event_id", mPreOrderEventId);
                                    }
                                    navigateToRestaurantMenu(res.getId(), res.getIsPreAddress(), childPosition, bundle);
                                }
                            }
                        });
                        convertView.findViewById(R.id.top_seperator).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.bottom_separator).setVisibility(View.VISIBLE);
                    } else {

                        // Standard snippet: like the info snippet, plus closed-hours text and the
                        // offer badge, with pre-L image sizing done inline.
                        final RelativeLayout layoutResImage = (RelativeLayout) convertView
                                .findViewById(R.id.layout_res_image);
                        final RoundedImageView ivResImage = (RoundedImageView) convertView
                                .findViewById(R.id.iv_res_image);
                        ZTextView tvName = (ZTextView) convertView.findViewById(R.id.tv_res_name);
                        tvName.setText(res.getName());

                        ZTextView tvCuisines = (ZTextView) convertView.findViewById(R.id.tv_res_cuisines);
                        if (res.getCuisines() == null || res.getCuisines().equals("")) {
                            tvCuisines.setVisibility(View.GONE);
                        } else {
                            tvCuisines.setText(res.getCuisines());
                            tvCuisines.setVisibility(View.VISIBLE);
                        }

                        ZRatingView ratingView = (ZRatingView) convertView.findViewById(R.id.restaurant_rating);
                        ratingView.setVisibility(View.VISIBLE);
                        ratingView.setRating(res.getRatingEditorOverall());
                        ratingView.setBackgroundColor(res.getRatingColor());

                        if (res.getExclusiveZomatoText() != null && res.getExclusiveZomatoText().trim().length() > 0) {
                            convertView.findViewById(R.id.zomato_exclusive_tag).setVisibility(View.VISIBLE);
                            String text = res.getExclusiveZomatoText();
                            ((ZTextView) convertView.findViewById(R.id.zomato_exclusive_tag)).setText(text);

                        } else {
                            convertView.findViewById(R.id.zomato_exclusive_tag).setVisibility(View.GONE);
                        }
                        ZTextView tvServes = (ZTextView) convertView.findViewById(R.id.tv_serves);
                        if (res.getHighlightDishes() != null && res.getHighlightDishes().trim().length() > 0) {
                            tvServes.setVisibility(View.VISIBLE);
                            tvServes.setText(Html.fromHtml(ResourceUtils.getString4(R.string.serves)
                                    + " - "
                                    + res.getHighlightDishes()));
                        } else {
                            tvServes.setVisibility(View.GONE);
                        }

                        if (!TextUtils2.isNullOrBlank(res.getCostDisplay())) {
                            ((TextView) convertView.findViewById(R.id.cost_per_person)).setText(res.getCostDisplay());
                            convertView.findViewById(R.id.cost_per_person).setVisibility(View.VISIBLE);
                        } else {
                            convertView.findViewById(R.id.cost_per_person).setVisibility(View.GONE);
                        }
                        String presentMode = "";
                        if (mMultipleModeAvail == 1 && mPreferredMode != null && mPreferredMode.trim().length() > 0) {
                            presentMode = mPreferredMode;
                        } else if (mDeafultMode != null && mDeafultMode.trim().length() > 0) {
                            presentMode = mDeafultMode;
                        }
                        String deliveryTime = "";
                        ZTextView tvDeliveryTime = (ZTextView) convertView.findViewById(R.id.tv_delivery_time);
                        // Unlike the info snippet, delivery time also requires a positive average
                        // delivery time.
                        if (presentMode.equalsIgnoreCase("delivery")) {
                            if (res.getAvgDeliveryTime() > 0 && !TextUtils2.isNullOrBlank(res.getAverageDeliveryTimeDisplay())) {
                                deliveryTime = res.getAverageDeliveryTimeDisplay();
                            }

                        } else if (presentMode.equalsIgnoreCase("pickup")) {
                            if (res.getAvgPickupTime() > 0) {
                                deliveryTime = ResourceUtils.getString3(R.string.ordersdk_minutes,
                                        (int) res.getAvgPickupTime());
                            }
                        }
                        tvDeliveryTime.setText(deliveryTime);

                        ZTextView tvMinOrder = (ZTextView) convertView.findViewById(R.id.tv_min_order);
                        String minOrder = ResourceUtils.getString3(R.string.ordersdk_min_order,
                                ZUtil.getPriceStringInteger(res.getCurrency(), res.getMinOrder(),
                                        res.isCurrencySuffix()));
                        if (!TextUtils2.isNullOrBlank(res.getMinOrderDisplay())) {
                            minOrder = res.getMinOrderDisplay();
                        }
                        tvMinOrder.setText(minOrder);
                        // The payment text and its separator dot are shown or hidden together.
                        if (!TextUtils2.isNullOrBlank(res.getPaymentDisplay())) {
                            ((ZTextView) convertView.findViewById(R.id.tv_cash_only)).setText(res.getPaymentDisplay());
                            convertView.findViewById(R.id.tv_cash_only).setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.icon_dot_2).setVisibility(View.VISIBLE);
                        } else {
                            convertView.findViewById(R.id.tv_cash_only).setVisibility(View.GONE);
                            convertView.findViewById(R.id.icon_dot_2).setVisibility(View.GONE);
                        }

                        // When delivering, opening hours show only if the server sent them; when
                        // closed, a closed message is always shown, the server's text or the
                        // default one.
                        if (res.isDeliveringNow()) {

                            if (res.getOpenTimingString() != null && res.getOpenTimingString().length() > 0) {
                                convertView.findViewById(R.id.tv_closed).setVisibility(View.VISIBLE);
                                ((TextView) convertView.findViewById(R.id.tv_closed)).setText(res.getOpenTimingString());
                            } else {
                                convertView.findViewById(R.id.tv_closed).setVisibility(View.GONE);
                            }

                            ivResImage.clearColorFilter();
                        } else {
                            if (res.getOpenTimingString() != null && res.getOpenTimingString().length() > 0) {
                                ((TextView) convertView.findViewById(R.id.tv_closed)).setText(res.getOpenTimingString());
                            } else {
                                ((TextView) convertView.findViewById(R.id.tv_closed)).setText(mActivity.getResources().getString(R.string.restaurant_currently_closed_for_delivery));
                            }
                            convertView.findViewById(R.id.tv_closed).setVisibility(View.VISIBLE);
                            ivResImage.setColorFilter(mGreyscaleFilter);
                        }

                        if (res.getDeliveryInfo() != null && res.getDeliveryInfo().isHasLogistics()) {
                            convertView.findViewById(R.id.tv_fulfilled_zomato).setVisibility(View.VISIBLE);
                        } else {
                            convertView.findViewById(R.id.tv_fulfilled_zomato).setVisibility(View.GONE);
                        }
                        // The offer text and label show only when the offer has sub text. BOGO
                        // offers use the BOGO colour and others green, and the badge turns grey
                        // when the restaurant is not delivering now.
                        final ZTextView tvOffer = (ZTextView) convertView.findViewById(R.id.tv_offer);
                        final ZTextView tvOfferLable = (ZTextView) convertView.findViewById(R.id.tv_salt_offer_text);
                        ZOffer offer = res.getOffer();
                        if (offer != null && offer.getSubText() != null && !offer.getSubText().isEmpty()) {
                            tvOffer.setVisibility(View.VISIBLE);
                            tvOffer.setText(offer.getSubText());

                            tvOfferLable.setVisibility(View.VISIBLE);
                            tvOfferLable.setText(offer.getAutoApplyText());
                            if (res.isHasBogoOffer()) {
                                tvOfferLable.setCustomColor(mActivity.getResources().getColor(R.color.bogo_featured_color));
                                tvOffer.setBadgeColor(mActivity.getResources().getColor(R.color.bogo_featured_color));
                            } else {
                                tvOfferLable.setCustomColor(mActivity.getResources().getColor(R.color.color_green));
                                tvOffer.setBadgeColor(mActivity.getResources().getColor(R.color.color_green));
                            }
                            if (!res.isDeliveringNow()) {
                                tvOffer.setBadgeColor(mActivity.getResources().getColor(R.color.color_text_grey));
                            }
                        } else {
                            tvOffer.setVisibility(View.GONE);
                            tvOfferLable.setVisibility(View.GONE);
                        }

                        LinearLayout layoutEventPromo = (LinearLayout) convertView.findViewById(R.id.layout_event_promo);
                        if (res.getSpecialEvent() != null && res.getSpecialEvent().size() > 0) {
                            layoutEventPromo.setVisibility(View.VISIBLE);
                            layoutEventPromo.removeAllViews();
                            for (int i = 0; i < res.getSpecialEvent().size(); i++) {
                                View item_view = inflater.inflate(R.layout.ordering_res_specialevent_layout, null);
                                ImageView imageView = (ImageView) item_view.findViewById(R.id.iv_special_offer);
                                ZTextView zOffer = (ZTextView) item_view.findViewById(R.id.tv_special_offer);
                                zOffer.setText(res.getSpecialEvent().get(i).getEventPromoText());
                                if (res.getSpecialEvent().get(i).getTextColor() != null) {
                                    zOffer.setTextColor(Color.parseColor(res.getSpecialEvent().get(i).getTextColor()));
                                }
                                if (res.getSpecialEvent().get(i).getBackgroundColor() != null) {
                                    ((GradientDrawable) zOffer.getBackground()).setColor(
                                            Color.parseColor(res.getSpecialEvent().get(i).getBackgroundColor()));
                                }
                                if (res.getSpecialEvent().get(i).getEventPromoImage() != null
                                        && res.getSpecialEvent().get(i).getEventPromoImage().length() > 0) {
                                    ImageLoaderHelper.displayImageWithSize(imageView,
                                            res.getSpecialEvent().get(i).getEventPromoImage(), width / 6, height / 6);
                                }
                                layoutEventPromo.addView(item_view);
                            }
                        } else {
                            layoutEventPromo.setVisibility(View.GONE);
                        }

                        // Below Android L the image area is sized directly: the fixed dp width,
                        // and the snippet's measured height less two small paddings, with matching
                        // side margins and vertical padding.
                        if (!ZUtil.isAndroidL()) {
                            convertView.measure(width, 0);
                            int param_width = ZUtil.dipToPixels(preLRestaurantImageWidth, mActivity);
                            int param_Height = convertView.getMeasuredHeight()
                                    - mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_small) * 2;
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(param_width, param_Height);
                            params.leftMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_small);
                            params.rightMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_small);
                            layoutResImage.setLayoutParams(params);
                            int padding = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_small);
                            layoutResImage.setPadding(0, padding, 0, padding);
                            ivResImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT));
                        }

                        final String imageUrl;

                        if (!TextUtils2.isNullOrBlank(res.getO2FeaturedImageThumb())) {
                            imageUrl = res.getO2FeaturedImageThumb();
                        } else if (!TextUtils2.isNullOrBlank(res.getO2FeaturedImage())) {
                            imageUrl = res.getO2FeaturedImage();
                        } else {
                            imageUrl = res.getThumbimage();
                        }
                        if (imageUrl != null && imageUrl.length() > 0) {
                            try {
                                boolean isImageCached = ImageLoaderHelper.isCached(imageUrl);
                                ImageLoaderHelper.displayImageWithCallback(ivResImage, null, imageUrl, isImageCached ? 0 : 5,
                                        ZUtil.getImageLoadingListener(ivResImage, isImageCached, placeHolderImage));
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                        } else {
                            ivResImage.setImageResource(R.color.color_text_grey);
                        }

                        // Here any non-null restaurant opens the menu, including a pre-address
                        // entry whose id is not positive.
                        convertView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (res != null) {
                                    String filterType = "recommendations";
                                    if (!TextUtils2.isNullOrBlank(mSearchQuery)) {
                                        filterType = "search";
                                    } else if (filterMap != null && filterMap.size() > 1) {
                                        filterType = "filters";
                                    }
                                    AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2ResClick")
                                            .setFirstValue(childPosition + "")
                                            .setSecondValue(res.getId() + "").setThirdValue(filterType).build());
                                    Bundle bundle = new Bundle();
                                    if (res.getIsPreAddress() == 1) {
                                        bundle.putInt("vendor_id", res.getVendorId());
                                    } else if (mPreOrderEventId > 0) {
                                        bundle.putInt("event_id", mPreOrderEventId);
                                    }
                                    navigateToRestaurantMenu(res.getId(), res.getIsPreAddress(), childPosition, bundle);
                                }
                            }
                        });
                        convertView.findViewById(R.id.top_seperator).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.bottom_separator).setVisibility(View.VISIBLE);
                    }
                    return convertView;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            convertView = new View(mActivity);
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            if (categories != null && categories.size() > groupPosition
                    && categories.get(groupPosition) != null
                    && categories.get(groupPosition).getRestaurants() != null) {
                count = categories.get(groupPosition).getRestaurants().size();
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return categories.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return categories.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            return new View(getContext());
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which change when data is replaced, so they are not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return false;
        }

        /**
         * Created on first use and then reused.
         */
        public Filter getFilter() {
            if (filter == null)
                filter = new FilterResults();
            return filter;
        }

        /**
         * The nested name matches Filter.FilterResults, which is why the result type below is
         * written fully qualified.
         */
        private class FilterResults extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(
                    CharSequence constraint) {

                constraint = constraint.toString().toLowerCase(Locale.getDefault());
                Filter.FilterResults result = new Filter.FilterResults();
                if (constraint != null && constraint.toString().length() > 0) {
                    ArrayList<Restaurant> filt = new ArrayList<Restaurant>();
                    ArrayList<Restaurant> page = new ArrayList<Restaurant>();
                    ArrayList<Restaurant> filteredResultPage = new ArrayList<Restaurant>();
                    // The lock is the filter object itself, and the copy is taken under it so
                    // filtering works on a snapshot.
                    synchronized (this) {
                        page.addAll(objects);
                    }

                    if (constraint.toString().contains(" ")) {
                        Restaurant itemRest;
                        for (int i = 0, l = page.size(); i < l; i++) {
                            itemRest = page.get(i);

                            if (itemRest.getName().toLowerCase(Locale.getDefault())
                                    .startsWith(constraint.toString())) {
                                filt.add(itemRest);
                            }
                        }
                    } else {
                        Restaurant itemRest;
                        int position = 0;
                        for (int i = 0, l = page.size(); i < l; i++) {
                            itemRest = page.get(i);
                            String text = itemRest.getName();
                            String[] array = text.split(" ");
                            if (array != null && array.length > 0) {
                                int value = -1;
                                for (int b = 0; b < array.length; b++) {
                                    if (array[b].toLowerCase(Locale.getDefault()).startsWith(
                                            constraint.toString())) {
                                        value = b;
                                        break;
                                    }
                                }
                                // matches on the first word go to the front, in order
                                if (value == 0) {
                                    filt.add(position, itemRest);
                                    position++;
                                } else if (value > 0)
                                    filt.add(itemRest);
                            } else {
                                if (text.toLowerCase(Locale.getDefault()).startsWith(constraint.toString())) {
                                    filt.add(position, itemRest);
                                    position++;
                                }
                            }
                        }
                    }
                    filteredResultPage.addAll(filt);
                    result.count = filteredResultPage.size();
                    result.values = filteredResultPage;
                } else {
                    synchronized (this) {
                        result.values = objects;
                        result.count = objects.size();
                    }
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                try {
                    filtered = (ArrayList<Restaurant>) results.values;

                    if (results.count > 0) {
                        ((StickyHeaderWrapperExpandableListAdapter) mRestaurantList
                                .getExpandableListAdapter()).notifyDataSetChanged();
                    } else {
                        ((StickyHeaderWrapperExpandableListAdapter) mRestaurantList
                                .getExpandableListAdapter()).notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }
    }

    /**
     * Search request for the query in params[0]. The background step builds the URL, stores
     * currentUrl, fetches the response and copies its categories into searchedRestaurants.
     * onPostExecute shows them only if the search was not cancelled and the query still matches
     * the box.
     */
    private class GetRestaurants extends
            AsyncTask<String, Void, Boolean> {
        String emptyMessage = "";
        String queryString = "";
        ArrayList<RestaurantCategory> restaurantCategoryList;

        @Override
        protected Boolean doInBackground(String... params) {
            // Marks a search as running, so the text watcher queues delay tasks until this task
            // finishes.
            mSearchSuggestionAsyncRunning = true;
            String url = "";
            String uid = "";
            // user_id is added only for a stored positive uid.
            if (prefs.getInt("uid", 0) > 0) {
                uid = "&user_id=" + prefs.getInt("uid", 0);
            }
            String promoParams = prefs.getString("promo_param", "");

            try {
                if (!params[0].equals("")) {
                    String sizeString = getImageSizeInformationStringForUrl();
                    queryString = params[0];
                    // With a subzone it is sent first; both forms also carry the coordinates,
                    // uuid, uid and image size.
                    if (mDeliverySubzoneId > 0) {
                        url = ApiClient.getBaseUrl()
                                + "order/suggestions.json?"
                                + "delivery_subzone_id=" + mDeliverySubzoneId
                                + "&q="
                                + URLEncoder.encode(params[0], "UTF-8") + "&"
                                + LAT + "=" + zapp.lat + "&"
                                + LON + "=" + zapp.lon + "&"
                                + "uuid="
                                + prefs.getString("app_id", "") + uid + sizeString;
                    } else {
                        url = ApiClient.getBaseUrl()
                                + "order/suggestions.json?q="
                                + URLEncoder.encode(params[0], "UTF-8") + "&"
                                + LAT + "=" + zapp.lat + "&"
                                + LON + "=" + zapp.lon + "&"
                                + "uuid="
                                + prefs.getString("app_id", "") + uid + sizeString;
                    }

                    // Mode is sent only when multiple modes exist; with isDelivery false it is
                    // pickup.
                    if (mMultipleModeAvail == 1) {
                        url = url + "&mode=" + (isDelivery ? "delivery" : "pickup");
                    }

                    if (mPreOrderEventId > 0) {
                        url += "&event_id=" + mPreOrderEventId;
                    }

                    // Each filter entry is appended unencoded as &key=value, in HashMap order.
                    // {sort=popular, cuisine=55} adds both pairs, in either order.
                    if (filterMap != null) {
                        String filter = "";
                        Iterator<Entry<String, String>> it = filterMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            filter += "&" + entry.getKey()
                                    + "=" + entry.getValue();
                        }
                        url = url + filter;
                    }

                    if (!promoParams.equalsIgnoreCase("")) {
                        url = url + "&" + promoParams;
                    }
                    ZUtil.ZLog("url", url);
                } else {
                    url = "";
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            // Added outside the try, so res_ids is appended even when URL building failed.
            if (resListString != null && resListString.trim().length() > 0) {
                url += "&res_ids=" + resListString;
            }
            // Stored before language parameters, because LoadMoreRestaurants appends those itself
            // after &start and &count. Promo parameters are already inside, so search pages carry
            // them.
            currentUrl = url;
            url = url + NetworkUtils.getLanguageParams();
            ZUtil.ZLog("url", url);
            RestaurantSuggestionResponse searchedRestaurantsResponse =
                    (RestaurantSuggestionResponse) RequestWrapper.requestHttpThenCache(url, "ORDERING_SUGGESTIONS", RequestWrapper.TEMP);
            restaurantCategoryList = null;
            if (searchedRestaurantsResponse != null) {
                searchedRestaurantResponse = searchedRestaurantsResponse;
                restaurantCategoryList = searchedRestaurantResponse.getCategories();
                cuisineIDs = searchedRestaurantResponse.getCuisinesID();
                emptyMessage = searchedRestaurantResponse.getMessage();
            }

            // Results count only while the network is connected; otherwise the task reports
            // failure even if a response came back.
            if (restaurantCategoryList != null && NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {

                // Replaced in place on the pool thread, so the list object other code holds stays
                // the same.
                searchedRestaurants.clear();
                for (int i = 0; i < restaurantCategoryList.size(); i++) {
                    searchedRestaurants.add(restaurantCategoryList.get(i));
                }
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled search or a detached fragment skips every UI change, including clearing
            // the running flag.
            if (!cancelSearch && isAdded()) {
                mSearchSuggestionAsyncRunning = false;
                searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
                // A server message replaces the no-results text, used if this search shows no
                // results.
                if (!TextUtils2.isNullOrBlank(emptyMessage)) {
                    ((ZTextView) searchTabLayout.findViewById(R.id.no_results_found_textview)).setText(emptyMessage);
                }
                if (result && isAdded()) {
                    searchTabLayout
                            .findViewById(R.id.search_text_playcard)
                            .setVisibility(View.GONE);
                    // Search results are shown without the banner and pre-order headers;
                    // clearSearch adds them back.
                    removeHeader();
                    resetFilter();

                    if (searchedRestaurants != null && !searchedRestaurants.isEmpty()) {
                        // A response for text that has since changed is dropped, leaving the
                        // previous list on screen.
                        if (queryString.equalsIgnoreCase(
                                searchText.getText().toString())) {
                            if (searchedRestaurantResponse.hasMore()) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                            // The first category's size becomes the offset for the next search
                            // page.
                            if (searchedRestaurants.size() > 0 && searchedRestaurants.get(0) != null && searchedRestaurants.get(0).getRestaurants() != null) {
                                searchResultCount = searchedRestaurants.get(0).getRestaurants().size();
                            }
                            setAdapter(restaurantCategoryList);
                            searchTabLayout.findViewById(R.id.restaurant_list_layout).setVisibility(View.VISIBLE);
                            searchTabLayout.findViewById(R.id.no_results_found).setVisibility(View.GONE);
                            noContentView.setVisibility(View.GONE);
                        }
                    } else {
                        searchResultCount = 0;// if there is no data init to 0
                        searchTabLayout.findViewById(R.id.restaurant_list_layout).setVisibility(View.GONE);
                        searchTabLayout.findViewById(R.id.no_results_found).setVisibility(View.VISIBLE);
                    }

                    // Reports the result count, 0 for an empty result and -2 on failure.
                    sendToJumboHomeSearchResultsShownEvent(searchResultCount);
                } else {
                    sendToJumboHomeSearchResultsShownEvent(-2);
                    searchTabLayout.findViewById(R.id.no_results_found).setVisibility(View.VISIBLE);
                    searchTabLayout.findViewById(R.id.restaurant_list_layout).setVisibility(View.GONE);
                    sendToJumboHomeSearchResultsShownEvent(-2);

                }
                if (mAllPullToRefreshLayout != null)
                    mAllPullToRefreshLayout.setRefreshing(false);
                searchTabLayout.findViewById(R.id.progress_container).setVisibility(View.GONE);
                searchTabLayout.findViewById(R.id.searchProgressBar).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Small progress bar shown while the search runs; onPostExecute hides it unless the
            // search was cancelled.
            searchTabLayout.findViewById(R.id.searchProgressBar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh adapter and sticky wrapper for the given categories, consumes group clicks so
     * groups cannot collapse, and expands every group so all rows show.
     */
    private void setAdapter(ArrayList<RestaurantCategory> restaurantCategoryList) {
        mRestaurantAdapter = new RestaurantCategoryAdapter(restaurantCategoryList, mRestaurantList);
        mRestaurantWrapperAdapter = new StickyHeaderWrapperExpandableListAdapter(mRestaurantAdapter);
        mRestaurantList.setAdapter(mRestaurantWrapperAdapter);

        mRestaurantList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        for (int i = 0; i < mRestaurantWrapperAdapter.getGroupCount(); i++) {
            mRestaurantList.expandGroup(i);
        }
    }

    /**
     * Suggestions request. params[0] is 1 to use the subzone URL or 0 for coordinates, and
     * params[1] is the mode the request was made for. The background step fills the shared
     * response fields, header data, counters and the id map; onPostExecute applies the list, mode,
     * locality, popup, empty states and headers.
     */
    private class GetOrderingSuggestions extends
            AsyncTask<Object, Void, ArrayList<RestaurantCategory>> {
        ArrayList<RestaurantCategory> finalRestaurantCategories = new ArrayList<>();

        ArrayList<RestaurantCategory> suggestedRestaurants;
        RestaurantSuggestionResponse restaurantSuggestionResponse = new RestaurantSuggestionResponse();
        String addressAlias = "";
        String mMode = "";

        /**
         * Each constructor replaces the fragment's selected address: with an empty UserAddress
         * here, or with the given address and its alias below.
         */
        public GetOrderingSuggestions() {
            mUserSelectedAddress = new UserAddress();
            addressAlias = "";
        }

        public GetOrderingSuggestions(UserAddress userAddress) {
            mUserSelectedAddress = userAddress;
            addressAlias = userAddress.getAlias();
        }

        @Override
        protected void onPreExecute() {
            if (isAdded()) {
                // A normal load hides the list behind the full-screen progress view;
                // pull-to-refresh keeps the list visible.
                if (!isPullToRefresh) {
                    searchTabLayout.findViewById(R.id.reslist_layout).setVisibility(View.VISIBLE);
                    searchTabLayout.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                    searchTabLayout.findViewById(R.id.restaurant_list_layout).setVisibility(View.GONE);
                    // With no mode chosen yet, the search bar and mode toggle stay hidden until
                    // the response says which modes exist.
                    if (!(isPickup || isDelivery)) {
                        mGetView.findViewById(R.id.search_edit_text_container).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.modeSelectionLayout).setVisibility(View.GONE);
                    }

                }
                searchTabLayout.findViewById(R.id.no_results_found).setVisibility(View.GONE);

                searchTabLayout.findViewById(R.id.no_location_container).setVisibility(View.GONE);
                fetchingFreshSuggestions = true;
                mSearchQuery = "";
                // Cancels any search in flight, so its result cannot replace the suggestions about
                // to load.
                cancelSearch = true;
                // The watcher is detached while the box is cleared, so clearing does not start
                // clearSearch and another refresh.
                searchText.removeTextChangedListener(restaurantSearchTextWatcher);

                ((EditText) searchTabLayout
                        .findViewById(R.id.restaurant_selection_edit_text))
                        .setText("");
                searchText.addTextChangedListener(restaurantSearchTextWatcher);
                searchTabLayout.findViewById(R.id.clear_button).setVisibility(View.GONE);
                noContentView.setVisibility(View.GONE);
            }
            super.onPreExecute();
        }

        @Override
        protected ArrayList<RestaurantCategory> doInBackground(Object... params) {
            try {
                if (prefs == null) {
                    prefs = mActivity.getSharedPreferences("application_settings",
                            android.content.Context.MODE_PRIVATE);
                }
                String url = "";
                int deliverySubzoneId = 0;
                // Parameters are read defensively; a missing or wrongly typed value keeps 0 or an
                // empty mode.
                if (params.length > 0 && params[0] instanceof Integer) {
                    deliverySubzoneId = (Integer) params[0];
                }
                if (params.length > 1 && params[1] instanceof String) {
                    mMode = (String) params[1];
                }
                ZUtil.ZLog("mode", "doInBackground " + mMode);

                String promoParams = prefs.getString("promo_param", "");
                String sizeString = getImageSizeInformationStringForUrl();
                String sizeStringForBanner = getBannerImageSizeInfo(width);

                // The subzone form is used when asked for or when there are no coordinates at all;
                // both forms send the coordinates twice, under both sets of keys.
                if (deliverySubzoneId == 1 || (zapp.lat == 0.0 && zapp.lon == 0.0)) {
                    // Using delivery subzone id instead of latitude in Suggestions URL
                    url = ApiClient.getBaseUrl()
                            + "order/search.json?"
                            + "delivery_subzone_id=" + mDeliverySubzoneId
                            + "&user_id=" + prefs.getInt("uid", 0)
                            + "&" + LAT + "=" + zapp.lat
                            + "&" + LON + "=" + zapp.lon
                            + "&" + PRESENTLAT + "=" + zapp.lat
                            + "&" + PRESENTLON + "=" + zapp.lon
                            + "&" + EXCLUDED_RES_ID + "=" + mExcludedResId + sizeString + sizeStringForBanner;

                } else {
                    url = ApiClient.getBaseUrl()
                            + "order/search.json?"
                            + "user_id=" + prefs.getInt("uid", 0)
                            + "&" + LAT + "=" + zapp.lat
                            + "&" + LON + "=" + zapp.lon
                            + "&" + PRESENTLAT + "=" + zapp.lat
                            + "&" + PRESENTLON + "=" + zapp.lon
                            + "&" + EXCLUDED_RES_ID + "=" + mExcludedResId + sizeString + sizeStringForBanner;
                }
                if (mMultipleModeAvail == 1) {
                    url = url + "&mode=" + (isDelivery ? "delivery" : "pickup");
                }

                if (mPreOrderEventId > 0) {
                    url += "&event_id=" + mPreOrderEventId;
                }

                if (filterMap != null) {
                    String filter = "";
                    Iterator<Entry<String, String>> it = filterMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        filter += "&" + entry.getKey()
                                + "=" + entry.getValue();
                    }
                    url = url + filter;
                }
                if (resListString != null && resListString.trim().length() > 0) {
                    url += "&res_ids=" + resListString;
                }
                if (appendUrlParams != null && appendUrlParams.trim().length() > 0) {
                    url += "&" + appendUrlParams;
                }
                // Saved for paging and for clearSearch. Language and promo parameters are added
                // only afterwards, so suggestion pages do not carry promo parameters.
                currentUrl = url;
                mSuggestionUrl = url;
                url = url + NetworkUtils.getLanguageParams();
                if (!promoParams.equalsIgnoreCase("")) {
                    url = url + "&" + promoParams;
                }
                ZUtil.ZLog("url", url);
                restaurantSuggestionResponse =
                        (RestaurantSuggestionResponse) RequestWrapper.RequestHttp(url,
                                "ORDERING_SUGGESTIONS", RequestWrapper.TEMP);

                // Header data, cuisine shortcuts, feature info and the search bar flag are copied
                // from the response while still on the pool thread.
                if (restaurantSuggestionResponse != null) {
                    mSuggestedBanners = restaurantSuggestionResponse.getBannerList();
                    expressMealsBanners = restaurantSuggestionResponse.getExpressMealsList();
                    suggestedRestaurantResponse = restaurantSuggestionResponse;
                    cuisineIDs = suggestedRestaurantResponse.getCuisinesID();
                    suggestedRestaurants = suggestedRestaurantResponse.getCategories();
                    mDeliveryCuisinesFilters = restaurantSuggestionResponse.getListDeliveryCuisines();
                    showExpressMealsOnTop = restaurantSuggestionResponse.isShouldMealsBeOnTop();
                    bannerHeaderText = restaurantSuggestionResponse.getBannerTitle();
                    expressMealHeaderText = restaurantSuggestionResponse.getExpressMealsTitle();
                    newZFeatureInfo = restaurantSuggestionResponse.getFeatureInfo();
                    isSearchBarHidden = restaurantSuggestionResponse.getHideSearchBar();
                }
                if (suggestedRestaurants != null) {
                    finalRestaurantCategories.addAll(suggestedRestaurants);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            // Counting and the id map use only the first category, which the paging offset also
            // counts.
            if (suggestedRestaurants != null && finalRestaurantCategories.size() > 0 && finalRestaurantCategories.get(0) != null
                    && finalRestaurantCategories.get(0).getRestaurants() != null) {

                suggestedResultCount = finalRestaurantCategories.get(0).getRestaurants().size();
                mSuggestedRestaurantsHashMap.clear();
                try {

                    mSuggestedRestaurantsHashMap.clear();
                    Map<Integer, Restaurant> hashMap = new HashMap<>();

                    ArrayList<Restaurant> restaurantsList = finalRestaurantCategories.get(0).getRestaurants();
                    // Built in a plain map and copied over in one putAll; duplicate ids keep the
                    // last restaurant.
                    for (Restaurant restaurant : restaurantsList) {
                        hashMap.put(restaurant.getId(), restaurant);
                    }
                    mSuggestedRestaurantsHashMap.putAll(hashMap);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                // The qualified name reaches the fragment's list, which this task's own
                // suggestedRestaurants field hides.
                SearchRestaurants.this.suggestedRestaurants.clear();
                for (RestaurantCategory category : finalRestaurantCategories) {
                    SearchRestaurants.this.suggestedRestaurants.add(category);
                }

            }
            return finalRestaurantCategories;
        }

        @Override
        protected void onPostExecute(final ArrayList<RestaurantCategory> result) {
            // Skips all UI work if the fragment is detached or destroyed.
            if (isAdded() && !destroyed) {
                String presentMode = "";
                if (isDelivery) {
                    presentMode = "delivery";
                } else if (isPickup) {
                    presentMode = "pickup";
                }
                ZUtil.ZLog("mode", " mMode" + mMode + " presentMode " + presentMode);
                // A response for a mode other than the one now selected is dropped. For example, a
                // delivery request answered after the user switched to pickup changes nothing in
                // this block. With no mode chosen both sides are empty and match.
                if (mMode.equals(presentMode)) {
                    isPullToRefresh = false;
                    if (mAllPullToRefreshLayout != null)
                        mAllPullToRefreshLayout.setRefreshing(false);
                    fetchingFreshSuggestions = false;
                    searchTabLayout.findViewById(R.id.progress_container).setVisibility(View.GONE);
                    if (restaurantSuggestionResponse != null) {
                        if (prefs == null) {
                            prefs = mActivity.getSharedPreferences("application_settings",
                                    android.content.Context.MODE_PRIVATE);
                        }
                        if (restaurantSuggestionResponse.hasMore()) {
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            footerView.setVisibility(View.GONE);
                        }

                        // A positive subzone from the response becomes the fragment's subzone, and
                        // the host shows it as the current locality with the city and address
                        // alias.
                        if (restaurantSuggestionResponse.getGeo().getDeliverySubzoneId() > 0) {
                            if (mActivity != null && mActivity instanceof ZomatoOrderingHome) {
                                ((ZomatoOrderingHome) mActivity).showLocality();
                                mDeliverySubzoneId = restaurantSuggestionResponse.getGeo().getDeliverySubzoneId();
                                mDeliverySubzoneName = restaurantSuggestionResponse.getGeo().getDeliverySubzoneName();
                                ((ZomatoOrderingHome) mActivity).displayLocalityFromResponse(
                                        mDeliverySubzoneName,
                                        restaurantSuggestionResponse.getGeo().getCityName(),
                                        mDeliverySubzoneId, addressAlias, restaurantSuggestionResponse.getGeo().getCityId());
                            } else if (mActivity != null && mActivity instanceof RestaurantListActivity) {
                                ((RestaurantListActivity) mActivity).showLocality();
                                mDeliverySubzoneId = restaurantSuggestionResponse.getGeo().getDeliverySubzoneId();
                                mDeliverySubzoneName = restaurantSuggestionResponse.getGeo().getDeliverySubzoneName();
                                ((RestaurantListActivity) mActivity).displayLocalityFromResponse(
                                        mDeliverySubzoneName,
                                        restaurantSuggestionResponse.getGeo().getCityName(),
                                        mDeliverySubzoneId, addressAlias, restaurantSuggestionResponse.getGeo().getCityId());

                            }
                        }
                        resetFilter();

                        // Default mode is applied to the toggle only when no mode has been chosen
                        // yet.
                        mMultipleModeAvail = restaurantSuggestionResponse.isMultipleModeAvailable();
                        mDeafultMode = restaurantSuggestionResponse.getDefaultMode();
                        if (restaurantSuggestionResponse.isMultipleModeAvailable() == 1) {
                            mGetView.findViewById(R.id.modeSelectionLayout).setVisibility(View.VISIBLE);
                            if (!isDelivery && !isPickup) {
                                setSelectionModeBackground(mDeafultMode);
                            }
                        }
                    }
                    if (result != null
                            && !result.isEmpty()) {
                        // The home-viewed event is sent once per fragment instance and only on the
                        // home activity.
                        if (!isHomeViewed && mActivity != null && mActivity instanceof ZomatoOrderingHome) {
                            logCleverTapO2HomeViewedEvent();
                            isHomeViewed = true;
                        }

                        sendToJumboHomePageLoadedEvent(suggestedResultCount, "");

                        setAdapter(result);
                        searchTabLayout.findViewById(R.id.search_edit_text_container).setVisibility(View.VISIBLE);
                        searchTabLayout.findViewById(R.id.restaurant_list_layout).setVisibility(View.VISIBLE);

                        noContentView.setVisibility(View.GONE);

                        if (restaurantSuggestionResponse.getPopup() != null) {
                            final ZPopup popup = restaurantSuggestionResponse.getPopup();
                            // A popup is shown once per id. isNewPopup checks the stored ids, and
                            // displayPopup records the id. A popup with an image waits for the
                            // image, so a failed load shows nothing.
                            if (popup != null && isNewPopup(popup.getId())) {
                                if (!TextUtils2.isNullOrBlank(popup.getImgUrl())) {
                                    ImageLoaderHelper.loadImage(popup.getImgUrl(), new ImageLoaderHelper.LoadingCallback() {
                                        @Override
                                        public void onLoadingStarted(View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(View view, FailReason error) {

                                        }

                                        @Override
                                        public void onLoadingComplete(View view, Bitmap bitmap) {
                                            try {
                                                displayPopup(popup, bitmap);
                                            } catch (Exception e) {
                                                CrashReporter.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(View view) {

                                        }
                                    });
                                } else {
                                    displayPopup(popup, null);
                                }
                            }
                        }

                        searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.GONE);
                        RelativeLayout searchLayout = (RelativeLayout) searchTabLayout.findViewById(R.id.search_edit_text_container);
                        searchTabLayout.findViewById(R.id.search_edit_text_container).setVisibility(View.GONE);
                        searchTabLayout.findViewById(R.id.modeSelectionLayout).setVisibility(View.GONE);
                        searchTabLayout.findViewById(R.id.restaurant_list_layout).setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                        noContentView.reset();

                        if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                            sendToJumboHomePageLoadedEvent(-1, "");
                            searchLayout.setVisibility(View.GONE);
                            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                            noContentView.setOnRefreshClickListener(new ClickListener() {
                                @Override
                                public void onClick(@Nullable View view) {
                                    retry();
                                }
                            });
                        } else {
                            String message = "";
                            // Subzone 0 in the response means the location is not served, so the
                            // view offers to select another location.
                            if (restaurantSuggestionResponse != null
                                    && restaurantSuggestionResponse.getGeo() != null
                                    && (restaurantSuggestionResponse.getGeo()
                                    .getDeliverySubzoneId() == 0)) {

                                noContentView.setVisibility(View.VISIBLE);
                                searchLayout.setVisibility(View.GONE);
                                noContentView.setActionButton(ResourceUtils.getString4(R.string.select_another_location),
                                        ResourceUtils.getColor2(R.color.color_green), new ClickListener() {
                                            @Override
                                            public void onClick(@Nullable View view) {
                                                if (mActivity != null && mActivity instanceof ZomatoOrderingHome) {
                                                    ((ZomatoOrderingHome) mActivity).startLocationSelectionFragment("O2SelectAnotherLocation", "OrderSelectAnotherLocation");
                                                } else if (mActivity != null && mActivity instanceof RestaurantListActivity) {
                                                    ((RestaurantListActivity) mActivity).startLocationSelectionFragment("OrderSelectAnotherLocation");
                                                }
                                            }
                                        });

                                // Drawing the empty-state image may run out of memory; the icon
                                // font is used instead then.
                                try {
                                    if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                                        noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                                    } else {
                                        noContentView.applyDefaultType();
                                    }
                                    noContentView.setImageDrawable(OrderEmptyStateDrawables.NOT_HERE_YET);
                                } catch (OutOfMemoryError exception) {
                                    CrashReporter.logException(exception);
                                    noContentView.setIconFont(ResourceUtils.getString4(R.string.zicon_no_results));
                                }
                                if (restaurantSuggestionResponse != null && restaurantSuggestionResponse.getMessage() != null
                                        && restaurantSuggestionResponse.getMessage().trim().length() > 0) {
                                    message = restaurantSuggestionResponse.getMessage();
                                    noContentView.setMessage(message);
                                }
                            } else {
                                if (searchLayout != null)
                                    searchLayout.setVisibility(View.VISIBLE);
                                noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
                                noContentView.setIconFont(ResourceUtils.getString4(R.string.zicon_no_results));
                                if (restaurantSuggestionResponse != null && restaurantSuggestionResponse.getMessage() != null
                                        && restaurantSuggestionResponse.getMessage().trim().length() > 0) {
                                    searchTabLayout.findViewById(R.id.search_edit_text_container).setVisibility(View.VISIBLE);
                                    if (restaurantSuggestionResponse.isMultipleModeAvailable() == 1) {
                                        mGetView.findViewById(R.id.modeSelectionLayout).setVisibility(View.VISIBLE);
                                    }
                                    message = restaurantSuggestionResponse.getMessage();
                                    noContentView.setMessage(message);
                                } else {
                                    // Search bar and mode toggle come back only when the response
                                    // has a served subzone.
                                    if (restaurantSuggestionResponse != null && restaurantSuggestionResponse.getGeo().getDeliverySubzoneId() > 0) {
                                        searchTabLayout.findViewById(R.id.search_edit_text_container).setVisibility(View.VISIBLE);
                                        if (restaurantSuggestionResponse.isMultipleModeAvailable() == 1) {
                                            mGetView.findViewById(R.id.modeSelectionLayout).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    noContentView.setMessage(mActivity.getResources().getString(R.string.no_results));
                                }
                            }

                            sendToJumboHomePageLoadedEvent(-2, message);
                        }
                    }
                }
                // These steps run even for a response dropped by the mode check: a restaurant id
                // list hides the search bar, and headers are rebuilt.
                if (resListString != null && resListString.trim().length() > 0) {
                    if (searchTabLayout != null)
                        searchTabLayout.findViewById(R.id.search_edit_text_container).setVisibility(View.GONE);

                }
                removeHeader();
                // The header is added back only when the response asks for banners; otherwise the
                // list stays without it.
                if (restaurantSuggestionResponse != null && restaurantSuggestionResponse.getShouldShowBanners()) {
                    restaurantsHeaderText = restaurantSuggestionResponse.getRestaurantsHeaderText();
                    addHeader();
                } else {
                    restaurantsHeaderText = "";
                }

                if (isSearchBarHidden) {
                    searchTabLayout.findViewById(R.id.search_edit_text_container).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the menu through OrderSDK. A saved address with a positive id takes precedence over
     * the subzone, and the mode follows the same rule as the rows.
     */
    private void navigateToRestaurantMenu(int id, int isPreAddress, int position, Bundle bundle) {
        ZTracker.logGAEvent(mActivity, "O2_INTENT", "ViewMenu", "SearchPage_resid=" + id);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("res_id", id);
        if (mUserSelectedAddress != null && mUserSelectedAddress.getId() > 0) {
            bundle.putSerializable("selectedAddress", mUserSelectedAddress);
        } else if (mDeliverySubzoneId > 0) {
            bundle.putSerializable("deliverySubzoneId", mDeliverySubzoneId);
        }
        if (mMultipleModeAvail == 1 && mPreferredMode != null && mPreferredMode.trim().length() > 0) {
            bundle.putSerializable("preferred_mode", mPreferredMode);
        } else if (mDeafultMode != null && mDeafultMode.trim().length() > 0) {
            bundle.putString("preferred_mode", mDeafultMode);
        }
        bundle.putInt("REQUEST_CODE", 1901);
        bundle.putString("Source", "fromHome");
        bundle.putString("Flow", "OrderHome");
        OrderSDK.startOnlineOrdering(id, isPreAddress, mActivity, bundle);
    }

    /**
     * Applies any keys in the bundle, then either shows the no-location screen or reloads
     * suggestions. filterReset restores sort=popular plus any params from appendFilterData, which
     * are used once and cleared. resetMode clears the mode and removes the headers, so the next
     * response chooses the mode.
     */
    public void refresh(Bundle bundle, boolean filterReset, boolean resetMode) {
        bundleLocation = bundle;
        if (bundle != null && bundle.containsKey("BUNDLE_KEY_EXCLUDED_RESID")) {
            mExcludedResId = bundle.getInt("BUNDLE_KEY_EXCLUDED_RESID", 0);
        }
        if (bundle != null && bundle.containsKey("BUNDLE_KEY_LOCALITY_ID")) {
            mDeliverySubzoneId = bundle.getInt("BUNDLE_KEY_LOCALITY_ID", 0);
        }

        if (bundle != null && bundle.containsKey("BUNDLE_KEY_SELECTED_ADDRESS")) {
            mUserSelectedAddress = (UserAddress) bundle.getSerializable("BUNDLE_KEY_SELECTED_ADDRESS");
        }
        if (bundle != null && bundle.containsKey("BUNDLE_KEY_EVENT_ID")) {
            mPreOrderEventId = bundle.getInt("BUNDLE_KEY_EVENT_ID");
        }

        if (zapp == null) {
            zapp = OrderSDK.getInstance();
        }

        // No coordinates and no subzone means nothing to search around.
        if (zapp.lat == 0.0 && zapp.lon == 0.0 && mDeliverySubzoneId < 1) {
            displayNoLocationScreen();
        } else {
            if (filterReset) {
                if (filterMap != null) {
                    filterMap.clear();
                } else {
                    filterMap = new HashMap<>();
                }
                filterMap.put("sort", "popular");
                if (extraFilterMapParams != null && extraFilterMapParams.size() > 0) {
                    filterMap.putAll(extraFilterMapParams);
                    extraFilterMapParams.clear();
                }
                setListHeaderFlag(filterMap);
            }
            String mode = "";
            if (resetMode) {
                mMultipleModeAvail = 0;
                isPickup = false;
                isDelivery = false;
                removeHeader();
            } else {
                // With isDelivery false this is pickup even when no mode is chosen.
                mode = isDelivery ? "delivery" : "pickup";
            }
            fetchOrderingSuggestions(mode);
        }
    }

    /**
     * Starts GetOrderingSuggestions with the subzone flag and mode; a saved address with a
     * positive id is passed so its alias reaches the locality display. A full thread pool is
     * logged instead of thrown.
     */
    private void fetchOrderingSuggestions(String mode) {
        try {
            if (mUserSelectedAddress != null && mUserSelectedAddress.getId() > 0) {
                new GetOrderingSuggestions(mUserSelectedAddress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        mDeliverySubzoneId <= 0 ? 0 : 1,
                        mode);
            } else {
                new GetOrderingSuggestions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        mDeliverySubzoneId <= 0 ? 0 : 1,
                        mode);
            }
        } catch (RejectedExecutionException e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onRefresh() {
        refreshRestaurants(true);
    }

    /**
     * A null map keeps the current filters; either way the list header flag is updated and the
     * list reloads.
     */
    public void passFilterData(HashMap<String, String> filterMap) {
        if (filterMap != null) {
            this.filterMap = filterMap;
        }
        setListHeaderFlag(filterMap);
        refreshRestaurants(false);
    }

    /**
     * Hides the cuisine strip on the home when any non-default filter applies; other hosts are not
     * changed here.
     */
    private void setListHeaderFlag(HashMap<String, String> filterMap) {
        if (mActivity != null && mActivity instanceof ZomatoOrderingHome) {

            if (filterMap != null && (filterMap.size() > 1 || (filterMap.size() == 1 && !filterMap.get("sort").equals("popular")))) {
                showListHeaders = false;
            } else {
                showListHeaders = true;
            }
        }
    }

    /**
     * Kept until the next refresh with filterReset, which merges these entries into filterMap
     * once.
     */
    public void appendFilterData(HashMap<String, String> extraFilterMap) {
        this.extraFilterMapParams = extraFilterMap;
    }

    /**
     * Reloads what is shown. A query of two or more characters repeats the search; otherwise
     * suggestions are refetched, keeping the mode when multiple modes are available and resetting
     * it when not.
     */
    private void refreshRestaurants(boolean pullToRefresh) {
        isPullToRefresh = pullToRefresh;
        if (pullToRefresh) {
            searchTabLayout.findViewById(R.id.progress_container).setVisibility(View.GONE);
        } else {
            searchTabLayout.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
        }
        if (mSearchQuery != null && mSearchQuery.length() > 1) {
            cancelSearch = false;
            new GetRestaurants().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    mSearchQuery);
        } else
            refresh(null, false, mMultipleModeAvail != 1);

    }

    /**
     * Returns from search to suggestions. Paging is pointed back at the suggestions URL, search
     * results are dropped and the header is restored. With a non-default filter the list is
     * refetched; otherwise the kept suggestions are shown without a request.
     */
    private void clearSearch(boolean hideFooter) {
        if (mSuggestionUrl != null) {
            currentUrl = mSuggestionUrl;
        } else {
            currentUrl = "";
        }
        searchedRestaurants.clear();
        addHeader();
        if (filterMap != null && (filterMap.size() > 1 || (filterMap.size() == 1 && !filterMap.get("sort").equals("popular")))) {
            refreshRestaurants(hideFooter);

        } else if (suggestedRestaurants != null && !suggestedRestaurants.isEmpty()) {
            cancelSearch = true;
            setAdapter(suggestedRestaurants);
            searchTabLayout
                    .findViewById(R.id.restaurant_list_layout)
                    .setVisibility(View.VISIBLE);
            searchTabLayout
                    .findViewById(R.id.progress_container)
                    .setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            searchTabLayout.findViewById(R.id.no_results_found).setVisibility(
                    View.GONE);
            searchTabLayout.findViewById(R.id.searchProgressBar).setVisibility(
                    View.GONE);

        }
    }

    /**
     * Fetches one more page from a prebuilt URL and merges it into the search or suggestions
     * response, depending on type. onPostExecute advances the matching offset, updates the footer
     * and refreshes the wrapper adapter.
     */
    private class LoadMoreRestaurants
            extends
            AsyncTask<Void, Void, ArrayList<RestaurantCategory>> {
        RestaurantSuggestionResponse restaurantSuggestionResponse = new RestaurantSuggestionResponse();
        int type = LOAD_MORE_TYPE_SUGGESTION;
        String url = "";

        public LoadMoreRestaurants(int type, String url) {
            this.type = type;
            // Language parameters go last, after the &start and &count that loadMore added.
            this.url = url + NetworkUtils.getLanguageParams();
        }

        @Override
        protected void onPreExecute() {
            if (isAdded()) {

                // Set before the request, so onScroll and the footer cannot queue another page
                // meanwhile.
                loadingMoreRestaurants = true;
                footerView.setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.footer_retry_text).setVisibility(
                        View.GONE);
                footerView.findViewById(R.id.footer_progress_bar_small)
                        .setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected ArrayList<RestaurantCategory> doInBackground(Void... params) {
            try {
                ZUtil.ZLog("url", url);
                restaurantSuggestionResponse =
                        (RestaurantSuggestionResponse) RequestWrapper.RequestHttp(url,
                                "ORDERING_SUGGESTIONS", RequestWrapper.TEMP);
                // A search page is merged into the search response, whose categories the shown
                // search list holds. A suggestion page is merged into the existing suggestion
                // response, with the id map built from the first page passed along.
                if (restaurantSuggestionResponse != null && type == LOAD_MORE_TYPE_SEARCH) {
                    searchedRestaurantResponse.appendResponse(restaurantSuggestionResponse, null);
                    cuisineIDs = restaurantSuggestionResponse.getCuisinesID();
                } else if (restaurantSuggestionResponse != null) {
                    (suggestedRestaurantResponse)
                            .appendResponse(restaurantSuggestionResponse,
                                    mSuggestedRestaurantsHashMap);
                    suggestedRestaurants = suggestedRestaurantResponse
                            .getCategories();
                    cuisineIDs = restaurantSuggestionResponse.getCuisinesID();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            // Returns the fragment's list for the type, used in onPostExecute only to check that
            // it is non-empty.
            return type == LOAD_MORE_TYPE_SEARCH ? searchedRestaurants : suggestedRestaurants;
        }

        @Override
        protected void onPostExecute(ArrayList<RestaurantCategory> result) {
            try {
                if (isAdded() && !destroyed) {

                    loadingMoreRestaurants = false;
                    searchTabLayout
                            .findViewById(R.id.search_text_playcard)
                            .setVisibility(View.GONE);

                    // A page counts only when the list is non-empty and the new page's first
                    // category has restaurants.
                    if (restaurantSuggestionResponse != null && result != null
                            && !result.isEmpty() && restaurantSuggestionResponse.getCategories() != null && restaurantSuggestionResponse.getCategories().size() > 0 && restaurantSuggestionResponse.getCategories().get(0).getRestaurants() != null) {

                        if (type == LOAD_MORE_TYPE_SEARCH) {
                            // Offsets grow by the page size: 20 loaded plus a page of 20 makes the
                            // next &start=40.
                            searchResultCount = searchResultCount + restaurantSuggestionResponse.getCategories().get(0).getRestaurants().size();
                            AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomePageLoaded")
                                    .setFirstValue(String.valueOf(searchResultCount))
                                    .build());
                        } else {
                            suggestedResultCount = suggestedResultCount + restaurantSuggestionResponse.getCategories().get(0).getRestaurants().size();
                            AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomePageLoaded")
                                    .setFirstValue(String.valueOf(suggestedResultCount))
                                    .build());
                        }

                        if (restaurantSuggestionResponse.hasMore()) {
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                        mRestaurantWrapperAdapter.notifyDataSetChanged();
                    } else {
                        // Without network the footer stays with the retry text, which loadMore
                        // treats as permission to try again; with network the footer is hidden as
                        // there is nothing more to load.
                        if (!NetworkUtils
                                .isNetworkConnected(mActivity.getApplicationContext())) {
                            if (footerView.getVisibility() != View.VISIBLE) {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            footerView.findViewById(R.id.footer_retry_text)
                                    .setVisibility(View.VISIBLE);
                            footerView
                                    .findViewById(R.id.footer_progress_bar_small)
                                    .setVisibility(View.GONE);
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Shows the filter button's first-run overlay once. The flag is committed before showing, so a
     * failure while showing does not repeat it.
     */
    public void showFilterFirstRun() {
        if (prefs.getInt("firstRunShown", 0) == 0) {
            HashMap<ViewTarget, int[]> first_run = new HashMap<ViewTarget, int[]>();
            first_run.put(
                    new ViewTarget(searchTabLayout.findViewById(R.id.filters)),
                    new int[]{R.string.filters, R.string.first_run_filter, 3});
            Iterator<Entry<ViewTarget, int[]>> entries = first_run.entrySet().iterator();
            prefs.edit().putInt("firstRunShown", 1).commit();
            showcaseView = ZUtil.showFirstRun(first_run, entries, mActivity);
        }
    }

    /**
     * Stored ids are a comma-joined string and the stored value starts with a comma. For ",12,15"
     * the parts are "", "12" and "15", so popup 15 is not new. Both sides are trimmed before
     * comparing.
     */
    private boolean isNewPopup(String popupId) {
        boolean isNewPopup = true;
        String popIdsString = prefs.getString("popup_ids", "");
        String[] popIds = popIdsString.split(",");
        for (String id : popIds) {
            if (popupId.trim().equals(id.trim())) {
                isNewPopup = false;
                break;
            }
        }
        return isNewPopup;
    }

    private void sendToJumboForCuisineHomeItemClick(Cuisine cuisine) {
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2_CUISINE_HOME_ITEM")
                .setFirstValue("O2_CUISINE_HOME_ITEM_CLICKED")
                .setSecondValue(String.valueOf(cuisine.getId()))
                .setThirdValue(cuisine.getName())
                .build());
    }

    /**
     * Express meal banners report banner and restaurant ids. Other banners report the deep link's
     * type and target, with the type sent twice.
     */
    private void sendToJumboForBannerClick(ZBanner banner, boolean isExpressMealsBanner, int position) {
        if (isExpressMealsBanner) {
            AnalyticsTracker.sendEvent(JEvent.builder()
                    .setEventName("o2adclick_emeals")
                    .setFirstValue(String.valueOf(banner.getBannerId()))
                    .setSecondValue(String.valueOf(banner.getResId()))
                    .setSixthValue(String.valueOf(position))
                    .build());
        } else {
            String[] deepLinks = getInfoFromDeepLink(banner.getDeeplink());
            AnalyticsTracker.sendEvent(JEvent.builder()
                    .setEventName("o2adclick_home")
                    .setFirstValue(String.valueOf(banner.getBannerId()))
                    .setSecondValue(deepLinks[0])
                    .setFourthValue(deepLinks[0])
                    .setFifthValue(deepLinks[1])
                    .setSixthValue(String.valueOf(position))
                    .build());

        }
    }

    /**
     * Returns {type, target} from a deep link's host. For host order it gives "restaurant" and the
     * first path segment, for reslist "reslist" and the ids parameter or "", and for refer "refer"
     * and "". Any other host leaves both null.
     */
    private String[] getInfoFromDeepLink(String deepLink) {
        String[] infoFromDeepLink = new String[2];
        try {
            Uri uri = Uri.parse(deepLink);
            if (uri.getHost() != null && uri.getHost().equals("order")) {
                infoFromDeepLink[0] = "restaurant";
                List<String> paths = uri.getPathSegments();
                if (paths != null && paths.size() > 0) {
                    String resId = paths.get(0);
                    try {
                        if (resId != null && resId.trim().length() > 0) {
                            infoFromDeepLink[1] = resId;
                        }
                    } catch (NumberFormatException nfe) {
                        infoFromDeepLink[1] = "";
                    }
                }
            } else if (uri.getHost() != null && uri.getHost().equals("reslist")) {
                infoFromDeepLink[0] = "reslist";
                if (uri.getQuery() != null && uri.getQuery().trim().length() > 0) {
                    if (uri.getQueryParameter("ids") != null && uri.getQueryParameter("ids").trim().length() > 0) {
                        infoFromDeepLink[1] = uri.getQueryParameter("ids");
                    } else {
                        infoFromDeepLink[1] = "";
                    }
                } else {
                    infoFromDeepLink[1] = "";
                }
            } else if (uri.getHost() != null && uri.getHost().equals("refer")) {
                infoFromDeepLink[0] = "refer";
                infoFromDeepLink[1] = "";
            }

        } catch (Exception | Error e) {
            CrashReporter.logException(e);
        }
        return infoFromDeepLink;
    }

    /**
     * Adds location and source parameters to a banner link, choosing "?" or "&" by whether a query
     * exists. An order link without a query and an address id of 7 becomes link +
     * "?address_id=7&page_source=Banner". Without address or subzone it gets
     * "?&page_source=Banner". Other hosts are returned unchanged.
     */
    private String appendDeepLink(String deepLink) {
        try {
            Uri uri = Uri.parse(deepLink);
            if (uri.getHost() != null && uri.getHost().equals("order")) {
                if (uri.getQuery() != null && uri.getQuery().trim().length() >= 1) {
                    deepLink += "&";
                } else {
                    deepLink += "?";
                }

                if (mUserSelectedAddress != null && mUserSelectedAddress.getId() > 0) {
                    deepLink += "address_id=" + mUserSelectedAddress.getId();
                } else if (mDeliverySubzoneId > 0) {
                    deepLink += "delivery_subzone_id=" + mDeliverySubzoneId;
                }
                deepLink += "&" + PAGE_SOURCE + "=" + "Banner";
            } else if (uri.getHost() != null && uri.getHost().equals("reslist")) {
                if (uri.getQuery() != null && uri.getQuery().trim().length() >= 1) {
                    deepLink += "&";
                } else {
                    deepLink += "?";
                }
                if (mDeliverySubzoneId > 0) {
                    deepLink += "delivery_subzone_id=" + mDeliverySubzoneId;
                }

            } else if (uri.getHost() != null && uri.getHost().equals("ordermenu")) {
                if (uri.getQuery() != null && uri.getQuery().trim().length() >= 1) {
                    deepLink += "&";
                } else {
                    deepLink += "?";
                }
                deepLink += "page_source=DeeplinkBanner";
            }
        } catch (Exception | Error e) {
            CrashReporter.logException(e);
        }
        return deepLink;
    }

    public void setAdditionalUrlParams(String appendUrlParams) {
        this.appendUrlParams = appendUrlParams;
    }

    /**
     * Empty until setRestaurantSnippetImageSizes has measured both sides; for 170 by 200 it gives
     * "&required_height=200&required_width=170".
     */
    public String getImageSizeInformationStringForUrl() {
        String param = "";
        if (mOldRestaurantSnippetImageWidth > 0 && mOldRestaurantSnippetImageHeight > 0) {
            param = "&" + REQUIRED_HEIGHT + "=" + mOldRestaurantSnippetImageHeight
                    + "&" + REQUIRED_WIDTH + "=" + mOldRestaurantSnippetImageWidth;
        }
        return param;
    }

    /**
     * Builds the pre-order header and the banner header, but only when the list has no headers at
     * all. removeHeader must run first for new content to appear.
     */
    private void addHeader() {
        if (mRestaurantList.getHeaderViewsCount() == 0) {
            setUpPreOrderHeader(newZFeatureInfo);
            View header = inflater.inflate(R.layout.ordering_search_header, mRestaurantList, false);
            RecyclerView topBanners, bottomBanners;
            ZSectionHeader bottomHeader, topHeader;
            // The flag decides which of the two recycler view and title slots each role uses, so
            // the express meals row can sit above or below the banners row.
            if (showExpressMealsOnTop) {
                topBanners = (RecyclerView) header.findViewById(R.id.banners_recycler_view_1);
                bottomBanners = (RecyclerView) header.findViewById(R.id.banners_recycler_view_2);
                bottomHeader = (ZSectionHeader) header.findViewById(R.id.header_text_1);
                topHeader = (ZSectionHeader) header.findViewById(R.id.header_text_2);
            } else {
                topBanners = (RecyclerView) header.findViewById(R.id.banners_recycler_view_2);
                bottomBanners = (RecyclerView) header.findViewById(R.id.banners_recycler_view_1);
                bottomHeader = (ZSectionHeader) header.findViewById(R.id.header_text_2);
                topHeader = (ZSectionHeader) header.findViewById(R.id.header_text_1);
            }
            header.setTag("headerView");
            if (bannerHeaderText == null || bannerHeaderText.isEmpty()) {
                topHeader.setVisibility(View.GONE);
            } else {
                topHeader.setZSectionHeaderTitleText(bannerHeaderText);
                topHeader.setVisibility(View.VISIBLE);
            }
            if (expressMealHeaderText == null || expressMealHeaderText.isEmpty()) {
                bottomHeader.setVisibility(View.GONE);
            } else {
                bottomHeader.setZSectionHeaderTitleText(expressMealHeaderText);
                bottomHeader.setVisibility(View.VISIBLE);
            }
            if (mSuggestedBanners == null || mSuggestedBanners.isEmpty()) {
                bottomBanners.setVisibility(View.GONE);
            } else {
                bottomBanners.setVisibility(View.VISIBLE);
                int padding = (int) getContext().getResources().getDimension(R.dimen.padding_small);
                int topPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.padding_medium);
                int bottomPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.padding_tiny);
                // Top padding is dropped when the title above is shown, since the title already
                // gives the spacing.
                if (topHeader.getVisibility() == View.VISIBLE) {
                    topPadding = 0;
                }
                bottomBanners.setPadding(padding, topPadding, padding, bottomPadding);
                bottomBanners.setClipToPadding(false);
                // Banner taps log analytics and open the deep link with location parameters added
                // by appendDeepLink.
                bannersRecyclerViewAdapter = new BannersRecyclerViewAdapter(mActivity, new BannersRecyclerViewAdapter.Listener() {
                    @Override
                    public void onBannerClick(ZBanner banner, int position) {

                        logCleverTapO2HomeBannerClickedEvent(banner, position);
                        sendToJumboForBannerClick(banner, false, position);
                        DeviceUtils.openUrl(mActivity, appendDeepLink(banner.getDeeplink()));

                    }
                }, mSuggestedBanners, width);
                bottomBanners.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                bottomBanners.setAdapter(bannersRecyclerViewAdapter);
            }
            if (expressMealsBanners == null || expressMealsBanners.isEmpty()) {
                topBanners.setVisibility(View.GONE);
            } else {
                topBanners.setVisibility(View.VISIBLE);
                int padding = (int) getContext().getResources().getDimension(R.dimen.padding_small);
                int topPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.padding_small);
                int bottomPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.padding_tiny);
                if (topHeader.getVisibility() == View.VISIBLE) {
                    topPadding = 0;
                }
                topBanners.setPadding(padding, topPadding, padding, bottomPadding);
                topBanners.setClipToPadding(false);
                expressMealsRecyclerViewAdapter = new BannersRecyclerViewAdapter(mActivity, new BannersRecyclerViewAdapter.Listener() {
                    @Override
                    public void onBannerClick(ZBanner banner, int position) {
                        sendToJumboForBannerClick(banner, true, position);
                        DeviceUtils.openUrl(mActivity, appendDeepLink(banner.getDeeplink()));
                    }
                }, expressMealsBanners, width);
                topBanners.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                topBanners.setAdapter(expressMealsRecyclerViewAdapter);

            }
            if (showListHeaders && mDeliveryCuisinesFilters != null && !mDeliveryCuisinesFilters.isEmpty()) {
                int minMarginBetweenCuisines = (int) mActivity.getResources().getDimension(R.dimen.padding_small);
                // four cuisines per screen width, but never narrower than 80dp
                int sideMargin = Math.max(ZUtil.dipToPixels(80.0F, getActivity()), (width - 4 * minMarginBetweenCuisines - minMarginBetweenCuisines) / 4);
                LinearLayout cuisineContainer = (LinearLayout) header.findViewById(R.id.layout_cuisines);
                cuisineContainer.removeAllViews();
                for (int i = 0; i < mDeliveryCuisinesFilters.size(); i++) {

                    View cuisineView = LayoutInflater.from(getActivity()).inflate(R.layout.cuisine_rv_list_item, null, false);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sideMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i > 0) {
                        layoutParams.leftMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_small);
                    } else {
                        layoutParams.leftMargin = 0;
                    }
                    layoutParams.bottomMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_very_small);
                    cuisineView.setLayoutParams(layoutParams);
                    ZImageView imageView = (ZImageView) cuisineView.findViewById(R.id.iv_cuisine);
                    ZTextView textView = (ZTextView) cuisineView.findViewById(R.id.tv_cuisine);
                    int widthInDP = (int) (mActivity.getResources().getDimension(R.dimen.ordersdk_cuisine_height)/mActivity.getResources().getDisplayMetrics().density);
                    int heightInDP = (int) (mActivity.getResources().getDimension(R.dimen.ordersdk_cuisine_height)/mActivity.getResources().getDisplayMetrics().density);
                    try {
                        ImageLoaderHelper.displayImageWithPreset(imageView, null, mDeliveryCuisinesFilters.get(i).getImageUrl(), 6);
                    } catch (IndexOutOfBoundsException e) {
                        CrashReporter.logException(e);
                    }
                    textView.setText(mDeliveryCuisinesFilters.get(i).getName());
                    final int position = i;
                    cuisineView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                sendToJumboForCuisineHomeItemClick(mDeliveryCuisinesFilters.get(position));
                                // Opens RestaurantListActivity with the subzone and cuisine id,
                                // which that host's onActivityCreated turns into a cuisine filter.
                                Intent resList = new Intent(getActivity(), RestaurantListActivity.class);
                                resList.putExtra("BUNDLE_KEY_LOCALITY_ID", mDeliverySubzoneId);
                                resList.putExtra("cuisine", String.valueOf(mDeliveryCuisinesFilters.get(position).getId()));
                                startActivity(resList);
                            } catch (ArrayIndexOutOfBoundsException ex) {
                                CrashReporter.logException(ex);
                            }
                        }
                    });

                    cuisineContainer.addView(cuisineView);
                }
            } else {
                // Without cuisine shortcuts, or when headers are turned off, the strip and its
                // title are hidden.
                header.findViewById(R.id.hsv_cuisine).setVisibility(View.GONE);
                header.findViewById(R.id.cusines_header).setVisibility(View.GONE);
            }
            if (restaurantsHeaderText == null || ("").equals(restaurantsHeaderText.trim())) {
                ((TextView) header.findViewById(R.id.restaurants_header)).setVisibility(View.GONE);
            } else {
                TextView restaurantsHeader = (TextView) header.findViewById(R.id.restaurants_header);
                restaurantsHeader.setText(restaurantsHeaderText);
                restaurantsHeader.setVisibility(View.VISIBLE);
            }
            // Tagged "headerView" above, so removeHeader can find it again.
            mRestaurantList.addHeaderView(header);
        }

    }

    /**
     * Removes both headers by their tags; a list without headers is left as is.
     */
    private void removeHeader() {
        if (mRestaurantList != null && mRestaurantList.getHeaderViewsCount() > 0) {
            View headerView = mRestaurantList.findViewWithTag("headerView");
            if (headerView != null) {
                mRestaurantList.removeHeaderView(headerView);
            }
            View preOrderHeaderView = mRestaurantList.findViewWithTag(PRE_ORDER_HEADER_VIEW_TAG);
            if (preOrderHeaderView != null) {
                mRestaurantList.removeHeaderView(preOrderHeaderView);
            }
        }
    }

    @Override
    public void onResume() {
        // Returning to the screen always hides the search playcard.
        super.onResume();
        try {
            if (searchTabLayout != null) {
                searchTabLayout.findViewById(R.id.search_text_playcard).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Shows a non-cancellable dialog for a server popup with optional image, title, message and
     * button. Its width is nine tenths of the screen, so 1080 px gives 972 px. The id is recorded
     * before showing, so each popup appears once even if showing fails.
     */
    private void displayPopup(ZPopup popup, Bitmap bitmap) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            View popUpview = inflater.inflate(R.layout.ordering_popup_layout,
                    null);
            builder.setView(popUpview);
            final AlertDialog alertDialog = builder.create();
            builder.setCancelable(false);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            int parentWidth = width * 9 / 10;
            int height = mActivity.getResources().getDimensionPixelOffset(R.dimen.ordersdk_height150);
            RoundedImageView imageView = ((RoundedImageView) popUpview.findViewById(R.id.popup_image));
            imageView.getLayoutParams().width = parentWidth;
            imageView.getLayoutParams().height = height;
            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setVisibility(View.GONE);
            }
            TextView title = (TextView) popUpview.findViewById(R.id.popup_header);
            if (popup.getTitle() != null && popup.getTitle().trim().length() > 0) {
                title.setVisibility(View.VISIBLE);
                title.setText(popup.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }
            TextView msg = (TextView) popUpview.findViewById(R.id.popup_text);
            if (popup.getMsg() != null && popup.getMsg().trim().length() > 0) {
                msg.setVisibility(View.VISIBLE);
                msg.setText(popup.getMsg());
            } else {
                msg.setVisibility(View.GONE);
            }
            TextView button = (TextView) popUpview.findViewById(R.id.popup_button);
            if (popup.getButtonLabel() != null && popup.getButtonLabel().trim().length() > 0) {
                button.setVisibility(View.VISIBLE);
                button.setText(popup.getButtonLabel());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2PopupButtonClicked").build());
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        if (popup.getDeeplink() != null && popup.getDeeplink().trim().length() > 0) {
                            DeviceUtils.openUrl(mActivity, popup.getDeeplink());
                        }
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
            if (prefs != null) {
                // Appends ",id" to the stored list that isNewPopup reads.
                prefs.edit().putString("popup_ids", prefs.getString("popup_ids", "") + "," + popup.getId().trim()).commit();
            }
            alertDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            alertDialog.show();
            // Width is set after show, replacing the window width the dialog opened with.
            android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = parentWidth;
            alertDialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Shows the pre-order header for feature info. The filter button is hidden during a pre-order
     * event and shown otherwise; the header is tagged for removeHeader.
     */
    private void setUpPreOrderHeader(ZFeatureInfo featureInfo) {
        if (featureInfo != null) {
            if (mPreOrderEventId > 0) {
                mGetView.findViewById(R.id.filters).setVisibility(View.GONE);
            } else {
                mGetView.findViewById(R.id.filters).setVisibility(View.VISIBLE);
            }
            View view = inflater.inflate(R.layout.ordering_pre_order_header, null);
            ImageView headerImage = (ImageView) view.findViewById(R.id.pre_order_header_image);
            CardView instructionsSection = (CardView) view.findViewById(R.id.how_it_works_section);
            displayPreOrderHeaderImage(featureInfo, headerImage);
            displayInstructionsSection(featureInfo, instructionsSection);

            if (mRestaurantList != null) {
                view.setTag(PRE_ORDER_HEADER_VIEW_TAG);
                mRestaurantList.addHeaderView(view);
            }
        }
    }

    private void displayPreOrderHeaderImage(ZFeatureInfo featureInfo, ImageView headerImage) {
        headerImage.setVisibility(View.VISIBLE);
        // A fixed image URL is used when the feature info has no header image.
        final String imageUrl = !TextUtils2.isNullOrBlank(featureInfo.getHeaderImage())
                ? featureInfo.getHeaderImage()
                : "https://images.example/data/res_imagery/18233593_RESTAURANT_0bdc932df2cc8e1fdd4191689e587ee1.jpg";

        boolean isImageCached = ImageLoaderHelper.isCached(imageUrl);
        ImageLoaderHelper.displayImageWithCallback(headerImage, null, imageUrl
                , isImageCached ? 0 : 5
                , ZUtil.getImageLoadingListener(headerImage, isImageCached, placeHolderImage));
    }

    /**
     * Fills the instructions card only when instructions exist. The card's top margin is two
     * thirds of the header image height, so a 150 px image puts it 100 px down.
     */
    private void displayInstructionsSection(ZFeatureInfo featureInfo, CardView instructionsSection) {
        if (!featureInfo.getInstructionSet().isEmpty()) {
            if (!TextUtils2.isNullOrBlank(featureInfo.getHeaderText()))
                ((ZTextView) instructionsSection.findViewById(R.id.how_it_works_label)).setText(featureInfo.getHeaderText());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) instructionsSection.getLayoutParams();
            params.topMargin = ((int) ResourceUtils.getDimension2(R.dimen.header_image_height)) * 2 / 3;
            instructionsSection.setVisibility(View.VISIBLE);
            LinearLayout instructionItemsContainer =
                    (LinearLayout) instructionsSection.findViewById(R.id.how_it_works_items_container);
            for (ZInstruction instruction : featureInfo.getInstructionSet()) {
                instructionItemsContainer.addView(bindInstructionDataToInstructionItemView(instruction));
            }
        }
    }

    /**
     * A null instruction yields an empty view, so the loop can add every entry without checks.
     */
    private View bindInstructionDataToInstructionItemView(ZInstruction instruction) {
        View instructionItemView;
        if (instruction == null) {
            instructionItemView = new View(getContext());
        } else {
            instructionItemView = inflater.inflate(R.layout.ordering_instructions_item, null);
            ZImageView image = (ZImageView) instructionItemView.findViewById(R.id.instruction_image);
            ZTextView title = (ZTextView) instructionItemView.findViewById(R.id.instruction_item_label);
            ZTextView subtitle = (ZTextView) instructionItemView.findViewById(R.id.instruction_item_text);
            title.setText(instruction.getTitle());
            subtitle.setText(instruction.getSubtitle());
            ImageLoaderHelper.displayImageWithCallback(image, null, instruction.getImageUrl(), 0
                    , ZUtil.getImageLoadingListener(image, false, placeHolderImage));
        }
        return instructionItemView;
    }

    /**
     * Sends the search results count, or the -2 failure marker, as the first value.
     */
    private void sendToJumboHomeSearchResultsShownEvent(int searchResultCount) {
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomeSearchResultsShown")
                .setFirstValue(String.valueOf(searchResultCount))
                .build());
    }

    private void sendToJumboHomePageLoadedEvent(int resultsCount, String message) {
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomePageLoaded")
                .setFirstValue(String.valueOf(resultsCount))
                .setSecondValue(message)
                .build());
    }

    /**
     * Adds each banner field only when present; subzone id 0 is still sent because the check is
     * greater than -1.
     */
    private void logCleverTapO2HomeBannerClickedEvent(ZBanner biBanner, int position) {
        HashMap<String, Object> sendEventMap = new HashMap<>();
        if (!TextUtils2.isNullOrBlank(biBanner.getTagline())) {
            sendEventMap.put("BannerLabel", biBanner.getTagline());
        }
        if (!TextUtils2.isNullOrBlank(biBanner.getTitle())) {
            sendEventMap.put("Title", biBanner.getTitle());
        }
        if (!TextUtils2.isNullOrBlank(biBanner.getSubTitle())) {
            sendEventMap.put("Description", biBanner.getSubTitle());
        }
        if (position > -1) {
            sendEventMap.put("Position", position);
        }
        if (mDeliverySubzoneId > -1) {
            sendEventMap.put("DeliverySubzoneID", mDeliverySubzoneId);
        }
        if (!TextUtils2.isNullOrBlank(mDeliverySubzoneName)) {
            sendEventMap.put("DeliverySubzone", mDeliverySubzoneName);
        }

        AnalyticsTracker2.trackEvent("O2HomeBannerClicked", sendEventMap);
    }

    /**
     * isSearchBarHidden comes from the suggestions response; isHomeViewed limits the home-viewed
     * event to once per fragment.
     */
    private boolean isSearchBarHidden;
    private boolean isHomeViewed;

    private void logCleverTapO2HomeViewedEvent() {
        HashMap<String, Object> sendEventMap = new HashMap<>();
        if (mDeliverySubzoneId > -1) {
            sendEventMap.put("DeliverySubzoneID", mDeliverySubzoneId);
        }
        if (!TextUtils2.isNullOrBlank(mDeliverySubzoneName)) {
            sendEventMap.put("DeliverySubzone", mDeliverySubzoneName);
        }
        AnalyticsTracker2.trackEvent("O2HomeViewed", sendEventMap);
    }


    /**
     * Sends the clicked restaurant's details with location and query; position 0, the first row,
     * is not sent because the check is greater than 0.
     */
    private void logCleverTapO2SearchResultClicked(Restaurant restaurant, int position) {
        HashMap<String, Object> sendEventMap = new HashMap<>();
        if (restaurant != null) {
            sendEventMap.putAll(AnalyticsTracker2.getRestaurantBasicInfo(restaurant));
            sendEventMap.putAll(OrderSDK.getO2RestaurantDataSearchClick(restaurant));
        }
        if (position > 0) {
            sendEventMap.put("ResultPosition", position);
        }
        if (mDeliverySubzoneId > -1) {
            sendEventMap.put("DeliverySubzoneID", mDeliverySubzoneId);
        }
        if (!TextUtils2.isNullOrBlank(mDeliverySubzoneName)) {
            sendEventMap.put("DeliverySubzone", mDeliverySubzoneName);
        }
        if (!TextUtils2.isNullOrBlank(mSearchQuery)) {
            sendEventMap.put("SearchQuery", mSearchQuery);
        }

        AnalyticsTracker2.trackEvent("O2SearchResultClicked", sendEventMap);
    }
}
