package com.application.zomato.restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.ads.spotlight.SpotlightAdapter;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.Route;
import com.application.zomato.data.RouteList;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.tracking.RankedItem;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.utils.helpers.PageHelper;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.uber.UberBookingHelper;
import com.zomato.android.book.uber.UberRide;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.core.data.DeepLink;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.ScrollView.ObservableScrollView;
import com.zomato.ui.android.ScrollView.ScrollChangedCallback;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;
import java.util.ArrayList;
import java.util.List;

public class RestaurantPageFragment extends ZomatoSupportFragment implements
        ActionListener, SpotlightCallback,
        AppCallback, ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener {

    public static class TableFinderHolder {
        View rootView;
        TextView bookingDateTimeText;
        TextView modifyRestaurantText;
        TextView noSlotsText;
        RelativeLayout infoContainer;
        RecyclerView slotsRecyclerView;
        ZTextView confirmationInfo;

        TableFinderHolder(View rootView) {
            this.rootView = rootView;
            this.modifyRestaurantText = (TextView) rootView.findViewById(R.id.tr_modify_restaurant_page);
            this.bookingDateTimeText = (TextView) rootView.findViewById(R.id.table_finder_booking_date_time_restaurant_page);
            this.slotsRecyclerView = (RecyclerView) rootView.findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
            this.noSlotsText = (TextView) rootView.findViewById(R.id.table_finder_no_slots_restaurant_page);
            this.infoContainer = (RelativeLayout) rootView.findViewById(R.id.tr_info_root_restaurant_page_container);
            this.confirmationInfo = (ZTextView) rootView.findViewById(R.id.table_booking_confirmation_info);
        }
    }

    private static class ProgressHolder {
        View progressContainer;
        NoContentView noContentView;
        ZProgressView progressBar;

        ProgressHolder(View rootView){
            this.progressContainer = rootView.findViewById(R.id.restaurant_progress_and_no_content);
            this.noContentView = (NoContentView)rootView.findViewById(R.id.restaurant_no_content_view);
            this.progressBar = (ZProgressView)rootView.findViewById(R.id.restaurant_progress_bar);
        }
    }

    private static class CftHolder {
        IconFont cftIcon;
        TextView cftText;
        TextView cftLunchText;
        TextView cftStringText;

        CftHolder() {
        }

        CftHolder(View rootView) {
            this.cftIcon = (IconFont) rootView.findViewById(R.id.cft_iconview);
            this.cftText = (TextView) rootView.findViewById(R.id.cft);
            this.cftLunchText = (TextView) rootView.findViewById(R.id.cft_lunch);
            this.cftStringText = (TextView) rootView.findViewById(R.id.cft_string);
        }
    }

    private static class CftContainerHolder extends CftHolder {
        CftContainerHolder(View rootView) {
            this.cftText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft);
            this.cftLunchText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft_lunch);
            this.cftStringText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft_string);
            this.cftIcon = (IconFont) rootView.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    private static class SpotlightHolder {
        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View rootView) {
            this.spotlightRecycler = (ZTouchInterceptRecyclerView) rootView.findViewById(R.id.spotlight_recyclerview);
            this.spotlightContainer = (RelativeLayout) rootView.findViewById(R.id.spotlight_container);
        }
    }

    public static final String TAG = RestaurantPageFragment.class.getSimpleName();

    private View rootView;
    private ZomatoApp app;
    ArrayList<Collection2> menuItems;
    SpotlightAdapter adManager;
    private SharedPreferences preferences;

    // Progress Holder
    private ProgressHolder progressHolder;

    private TextView headerText;
    private FabMenuHolder dataCallback;
    private NativeExpressAdView topAdView;
    private FrameLayout topAdContainer;
    private ZSeparator topSeparator;

    private ActionButtonsHolder views;

    private ReviewsHolder mainSectionViews;

    //CFT views
    private CftHolder cftHolder;
    private CftContainerHolder cftContainerHolder;

    //spotlight previews
    private SpotlightHolder spotlightHolder;
    private int sectionIndex;

    TableFinderHolder actionHandler;
    TableFinderHolder secondarySlotsHolder;

    CityInfo restaurantData;
    private Restaurant2 restaurant;
    private int reviewsCount;

    private final int animationDuration = 1500;
    private final int pageSize = 10;
    private final int minSectionCount = 500;

    private int dealCount;
    private int bannerId;
    private boolean isAd = false;
    public boolean isFirstLoad = false;
    public boolean adsLoaded = false;
    boolean hasDeepLink = false;
    boolean fromSearchResults = false;
    String pageSource2 = "";
    boolean hasLocationError = false;
    String[] sourceArgs = new String[]{""};
    BroadcastReceiver connectivityReceiver = null;
    View inflatedView = null;

    private GoogleApiClient googleApiClient;
    private String pageSource = "shopfront";
    private int restaurantId = 0;
    private boolean fromHome = false;
    private boolean destroyed = false;
    private int currentTab = 0;
    private Context context;
    private AppCompatActivity activity;
    private int initialTab = 911;
    private int cardsType = 912;
    private boolean isSpotlightShown = false;

    private boolean canPostToFacebook = false;
    private int screenWidth;
    private LayoutInflater inflater;

    private boolean pendingFlag = false;

    private Bundle argumentBundle;

    AlertDialog alertDialog;

    private LoginListener bookmarkHelper;
    private ActionDrawHelper listener;
    private String flowName;
    private boolean isBookingEnabled = false;
    private boolean isEstablishmentShown = false;
    private TableFinderData tableFinderData;
    private ArrayList<DealSlot.Container> dealSlots;

    private ArrayList<String> photoIds;

    private boolean hasDeliveryCharge = false;
    private boolean isResumed = false;

    private String deeplinkAction = "";

    private double cachedLatitude;
    private String trackingSource = "";
    private ArrayList<Restaurant2> nearbyRestaurants = new ArrayList<>();
    private NativeExpressAdView bottomAdView;
    private FrameLayout bottomAdContainer;
    private ZSeparator bottomSeparator;
    private boolean hasBeerPrice = false;
    private boolean hasCards = false;
    boolean isAdLoaded = false;
    private final float densityScale = 0.85f;
    private int selectedPhotoIndex;
    private Toolbar toolbar;
    PageHelper helper;
    private Dialog dialog;
    private UberBookingHelper uberBooking;
    private boolean hasRejectedOrder = false;

    private ResultCallback2 dailyMenuData = new ResultCallback2() {
        @Override
        public void onStart() {
            //No Implementation
        }

        @Override
        public void onFailure() {
            //No Implementation
        }

        @Override
        public void onSuccess(final Object result) {
            try {
                // The callback can arrive after the fragment is paused, detached or destroyed, so
                // all UI work is skipped unless it is still resumed, added and not destroyed.
                if (activity != null && isResumed
                        && isAdded() && !destroyed) {
                    // The unchecked cast assumes the result is a list of UberRide. Any other type
                    // throws ClassCastException, which the surrounding catch logs.
                    final ArrayList<UberRide> rideList = (ArrayList<UberRide>) result;
                    if (rideList != null && !rideList.isEmpty()) {
                        // pick the ride with the shortest ETA
                        UberRide temp = rideList.get(0);
                        for (UberRide ride : rideList) {
                            temp = ride.getEta() < temp.getEta() ? ride : temp;
                        }
                        // getEta() is divided by 60 to get whole minutes, truncating. For example
                        // 150 gives 2, and anything under 60 gives 0, which takes the plural
                        // string.
                        final int minutes = temp.getEta() / 60;
                        String pluralEta = ResourceUtils.getString3(R.string.ride_there_with_uber_plural, minutes);
                        // Only exactly one minute uses the singular string; 0 and every value
                        // above 1 use the plural one built just above.
                        final String eta = minutes == 1
                                ? ResourceUtils.getString3(R.string.ride_there_with_uber_singular, minutes)
                                : pluralEta;

                        // Distance units follow the city setting. The last argument is true when
                        // the city does not use miles.
                        new RestaurantDistanceTask(activity, new LatLng(app.latitude, app.longitude),
                                new LatLng(restaurant.getLatitude(), restaurant.getLongitude()),
                                !restaurantData.useMiles()) {
                            @Override
                            protected void onLoadStart() {

                            }

                            @Override
                            protected void onDistanceResult(RouteList result2) {
                                // The fragment may have been detached while the distance task ran,
                                // so routes are only applied while it is still added.
                                if (result2 != null && RestaurantPageFragment.this.isAdded()) {
                                    List<Route> routes = result2.getRoutes();
                                    for (Route route : routes) {
                                        // Only routes whose mode name is exactly "DRIVING" update
                                        // the distance text and request a ride. Every matching
                                        // route repeats both steps.
                                        if (route.getMode().name().equals("DRIVING")) {
                                            String distance;
                                            if (restaurantData.useMiles()) {
                                                // Converts metres to miles. For example 3218 m /
                                                // 1609 gives 2.0 miles, which takes the plural
                                                // string.
                                                double miles = route.getDistanceValue() / 1609.0;
                                                // Exactly 1.0 still counts as singular because the
                                                // test is strictly greater than 1.
                                                int resId = miles > 1 ? R.string.miles_away : R.string.mile_away;
                                                distance = ResourceUtils.getFormattedString(resId, miles);
                                            } else {
                                                // Converts metres to kilometres. For example 2500
                                                // gives 2.5 km; 1000 gives 1.0, which takes the
                                                // singular string.
                                                double km = route.getDistanceValue() / 1000.0;
                                                int resId = km > 1 ? R.string.kms_away : R.string.km_away;
                                                distance = ResourceUtils.getFormattedString(resId, km);
                                            }

                                            ((TextView) rootView.findViewById(R.id.rest_addr_distance)).setText(distance + "; " + eta);
                                            rootView.findViewById(R.id.rest_addr_distance).setVisibility(View.VISIBLE);
                                            // The booking helper is created only once and then
                                            // reused for later results. It keeps the coordinates
                                            // from the first time it was built.
                                            if (uberBooking == null) {
                                                uberBooking = new UberBookingHelper(activity, new LatLng(app.latitude,
                                                        app.longitude),
                                                        new LatLng(restaurant.getLatitude(),
                                                                restaurant.getLongitude()));
                                            }
                                            uberBooking.requestRide(restaurantId, String.valueOf(minutes));
                                        }
                                    }
                                }
                                // Runs whether or not routes were found or the fragment is still
                                // added, so the map image is requested after every distance
                                // result.
                                loadMapImage();
                            }
                        }.start();
                    }
                }
            } catch (Exception e) {
                // Any failure in the ride result handling, including a bad cast, is logged instead
                // of crashing the page.
                CrashReporter.logException(e);
            }
        }
    };
    private final String ORDER_BUTTON_TEXT = "order_button_text";
    boolean hasPendingRefresh = false;
    private BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Checks both containsKey and a non-null value, so a key that is present but holds
            // null is ignored.
            if (extras != null && extras.containsKey("tabNotification")
                    && extras.get("tabNotification") != null) {

                Object obj = extras.get("tabNotification");
                if (obj instanceof DeepLink) {
                    DeepLink notification = (DeepLink) obj;
                    // Only a DELIVERY_UNAVAILABLE notice whose non-blank res id matches this
                    // restaurant's id as a string disables ordering. Notices for other restaurants
                    // are ignored.
                    if (notification.getType() != null && notification.getType().equals("DELIVERY_UNAVAILABLE")
                            && restaurant != null
                            && notification.getResId() != null && notification.getResId().trim().length() > 0 &&
                            notification.getResId().equals(restaurant.getId() + "")) {
                        ZButton order = ((ZButton)rootView.findViewById(R.id.restaurant_order_cell));
                        order.setText(ResourceUtils.getString4(R.string.closed_for_online_orders));
                        order.setButtonCustomColor(ResourceUtils.getColor2(R.color.color_text_grey));
                        // Disabling keeps the greyed "closed" button from being tapped. Nothing in
                        // this receiver enables it again.
                        order.setEnabled(false);
                    }
                }
            }
        }
    };
    private boolean isLocationRequested = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflates with a null parent, so layout params from a container are not applied to
            // the root.
            inflatedView = inflater.inflate(R.layout.fragment_restaurant_page_layout, null);
        } catch (OutOfMemoryError outOfMemoryError) {
            CrashReporter.logException(outOfMemoryError);
            try{
                CrashReporter.logException(outOfMemoryError);
                clearImageCaches();
                inflatedView = inflater.inflate(R.layout.fragment_restaurant_page_layout, null);
            } catch (Exception e) {
                CrashReporter.logException(e);
                inflatedView = null;
            } catch (OutOfMemoryError error) {
                inflatedView = null;
                CrashReporter.logException(error);
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
            try {
                clearImageCaches();
                inflatedView = inflater.inflate(R.layout.fragment_restaurant_page_layout, null);
            } catch (Exception e1) {
                CrashReporter.logException(e1);
                inflatedView = null;
            } catch (OutOfMemoryError error) {
                CrashReporter.logException(error);
                inflatedView = null;
            }
        }
        if (inflatedView != null) {
            return inflatedView;
        } else {
            CrashReporter.logException(new Throwable("RestaurantPage.java not rendered. Finishing activity."));
            return inflater.inflate(R.layout.fragment_restaurant_page_layout, null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here so upload events reach this fragment.
        UploadManager3.addListener(this);
        rootView = getView();
        context = getActivity();
        try {
            ViewUtils.applyImmersiveLayout(this.getActivity().getWindow(), getActivity());
            ViewUtils.setStatusBarColor2(getActivity(), R.color.color_transparent);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        try {
            // The host activity is expected to implement PageHelper. If it does not, helper stays
            // null and the failure is only logged.
            helper = (PageHelper) context;
        } catch (ClassCastException cce) {
            CrashReporter.logException(cce);
        }
        // Must run before the lines below, which use the holders it builds, such as dataCallback
        // and progressHolder.
        initViews();
        dataCallback.fabTabContainer.setVisibility(View.GONE);
        setLoadingState(true);
        setRefreshListener();
        app = ZomatoApp.getInstance();
        app.getCityById(app.cityId);
        inflater = LayoutInflater.from(getActivity());
        listener = new ActionDrawHelper(this);
        activity = (AppCompatActivity) getActivity();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        preferences = AppPrefs.getPreferences();

        googleApiClient = new GoogleApiClient.Builder(activity).addApi(AppIndex.API).build();
        // Clearing the window background avoids drawing under the fragment's own opaque layout.
        this.getActivity().getWindow().setBackgroundDrawable(null);
        setupToolbar();
        argumentBundle = getArguments();
        if (argumentBundle != null) {
            // Reset here so that only a "Router" source sets it to true below.
            fromHome = false;


            if (argumentBundle.get("Source") != null) {
                sourceArgs = new String[]{argumentBundle.getString("Source")};
            }

            if (argumentBundle.get("Source") != null) {
                sourceArgs = new String[]{argumentBundle.getString("Source")};

                // The string equality checks below assume getString returns the same non-null
                // value that the null check above saw.
                if (argumentBundle.getString("Source").equals("Router")) {
                    fromHome = true;
                }

                if (argumentBundle.containsKey("flowName")) {
                    flowName = argumentBundle.getString("flowName");
                }

                if (argumentBundle.getString("Source").equals("COLLECTIONS_PAGE") && argumentBundle.containsKey("collection_source")) {
                    if(argumentBundle.getString("collection_source") != null && argumentBundle.getString("collection_source").trim().length() > 0)
                        pageSource2 = argumentBundle.getString("collection_source");
                }
                if(argumentBundle.getString("Source").equals("review_deeplink")){
                    hasDeliveryCharge = true;
                }
                if(argumentBundle.getString("Source").equals("from_tr")){
                    hasPendingRefresh = true;
                }
            }
            if (argumentBundle.get("res_id") != null) {
                restaurantId = argumentBundle.getInt("res_id");
            }

            if (argumentBundle.containsKey("tr_info")) {
                tableFinderData = (TableFinderData) argumentBundle.getSerializable("tr_info");
            }

            if (argumentBundle.containsKey("deal_slots")) {
                dealSlots = ((ArrayList<DealSlot.Container>) argumentBundle.getSerializable("deal_slots"));
            }

            if (argumentBundle.containsKey("group_id")) {
                // fromSearchResults is read only when a group_id is present. Otherwise it keeps
                // its default of false.
                fromSearchResults = argumentBundle.get("fromSearchResults") != null && argumentBundle.getBoolean("fromSearchResults");
            }
            isAd = argumentBundle.containsKey("is_ad") && argumentBundle.getBoolean("is_ad");
            // A missing banner_id or slot_id defaults to 0.
            bannerId = argumentBundle.containsKey("banner_id") ? argumentBundle.getInt("banner_id") : 0;
            dealCount = argumentBundle.containsKey("slot_id") ? argumentBundle.getInt("slot_id") : 0;

            deeplinkAction = argumentBundle.containsKey("DEEPLINK_RESTAURANT_ACTION_KEY") ? argumentBundle.getString("DEEPLINK_RESTAURANT_ACTION_KEY") : "";
            
            if (argumentBundle != null && argumentBundle.containsKey("trigger_identifier")) {
                trackingSource = argumentBundle.getString("trigger_identifier");
            }
        }

        // Argument parsing must finish first, because the page load uses restaurantId and the
        // source flags set above.
        setupViews();
        loadRestaurantPage();

        // currentTab starts at cardsType, not at initialTab.
        currentTab = cardsType;

        app.locationListener.addLocationListener(this);
        // A login listener is registered only for users without an access token.
        if (!ZomatoHelper.hasAccessToken()) {
            registerLoginListener();
        }

        loadFeaturedImage();

        final int statusBarHeight = getStatusBarHeight(activity);
        // Index 0 holds the largest adjusted scroll position seen so far. Index 1 is the fixed
        // offset added to every scroll value. Both start at the value from getStatusBarHeight.
        sectionOffsets = new int[]{statusBarHeight, statusBarHeight};

        ((ObservableScrollView)rootView.findViewById(R.id.parallax_scroll_view)).setOnScrollChangedCallback(new ScrollChangedCallback() {
            @Override
            public void onScroll(int x, int y) {
                onHeaderScrolled(x, y);
                // Adds the offset before comparing. For example, with an offset of 1920 and a
                // scroll of 100, index 0 becomes 2020 if that is larger.
                y = y + sectionOffsets[1];
                if (sectionOffsets[0] < y) {
                    sectionOffsets[0] = y;
                }
            }
        });

        if(hasPendingRefresh){
            // A "from_tr" source hides the call/order button once setup is done.
            views.callOrderButton.setVisibility(View.GONE);
        }
    }



    int sectionOffsets[];
    private ArrayList<RankedItem> photoItems;

    /**
     * Reads view bottoms, so this gives useful values only after layout has run. Before that
     * getBottom returns 0.
     */
    private void buildSectionOffsets() {
        photoItems = new ArrayList<>(19);
        photoItems.add(new RankedItem(rootView.findViewById(R.id.address_container).getBottom(), "complete_address_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.spotlight_container).getBottom(), "spotlight_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.complete_menu_container).getBottom(), "complete_menu_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.buffet_container).getBottom(), "buffet_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.sunday_brunch_container).getBottom(), "sunday_brunch_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.daily_menu_layout).getBottom(), "daily_menu_layout"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.textmenus_container).getBottom(), "textmenus_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.ramadan_container).getBottom(), "ramadan_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.events_container).getBottom(), "events_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.photo_thumb_container).getBottom(), "photo_thumb_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.recommendedbyuser_container).getBottom(), "recommendedbyuser_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.container_restaurant_page_cost).getBottom(), "container_restaurant_page_cost"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.promos_container).getBottom(), "promos_container"));
        // container_restaurant_page_cost is added twice, so it appears twice in the list.
        photoItems.add(new RankedItem(rootView.findViewById(R.id.container_restaurant_page_cost).getBottom(), "container_restaurant_page_cost"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.review_highlights_container).getBottom(), "review_highlights_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.review_snippet_restaurant_page_1).getBottom(), "review_snippet_restaurant_page_1"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.review_snippet_restaurant_page_2).getBottom(), "review_snippet_restaurant_page_2"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.your_reviews_container).getBottom(), "your_reviews_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.timings_happy_hour_container).getBottom(), "timings_happy_hour_container"));
        photoItems.add(new RankedItem(rootView.findViewById(R.id.special_info_cell_container).getBottom(), "special_info_container"));
        applyReviewOffsets();
    }

    // Review sections sit inside the reviews container, so shift them by its top
    private void applyReviewOffsets() {
        final int reviewY = rootView.findViewById(R.id.reviews_container).getTop();
        for (RankedItem item : photoItems) {
            // isReviewSection compares names by reference. It matches only because the names here
            // are the same string literals used in that method.
            if (isReviewSection(item)) {
                // Adds the container's top to each review entry's rank, which turns its bottom
                // into a position in the outer layout. For example, a top of 800 and a bottom of
                // 300 give 1100.
                item.setRank(item.getRank() + reviewY);
            }
        }
    }

    private boolean isReviewSection(RankedItem item) {
        return item.getName() == "review_highlights_container"|| item.getName() ==  "review_snippet_restaurant_page_1" || item.getName() ==  "review_snippet_restaurant_page_2";
    }

    private int getStatusBarHeight(Activity activity) {
        return ViewUtils.getScreenHeight((Context) activity);
    }

    private void initViews() {
        progressHolder = new ProgressHolder(rootView);
        dataCallback = new FabMenuHolder(rootView);
        views = new ActionButtonsHolder(rootView);
        mainSectionViews = new ReviewsHolder(rootView);
        cftHolder = new CftHolder(rootView);
        cftContainerHolder = new CftContainerHolder(rootView);
        // Two table-finder holders are built over separate containers. Because lookups are scoped
        // to each root, the same ids in each resolve to different views.
        actionHandler = new TableFinderHolder(rootView.findViewById(R.id.res_fragment_tr_info_container));
        secondarySlotsHolder = new TableFinderHolder(rootView.findViewById(R.id.res_fragment_tr_info_container_sticky));
        spotlightHolder = new SpotlightHolder(rootView);
    }

    private void setRefreshListener() {
        progressHolder.noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                loadRestaurantPage();
            }
        });
    }

    /**
     * The no-content view is always hidden here, whatever the loading state is.
     */
    private void setLoadingState(boolean loading) {
        progressHolder.progressBar.setVisibility(loading?View.VISIBLE:View.GONE);
        progressHolder.noContentView.setVisibility(View.GONE);
        progressHolder.progressContainer.setVisibility(loading?View.VISIBLE:View.GONE);
    }
}
