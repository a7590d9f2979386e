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
import com.zomato.android.book.uber.UberRideManager;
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
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.data.ads.SpotlightAds;
import com.application.zomato.gallery.ZMenuGallery;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.location.DeviceUtils;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.toolbar.ZToolBar;
import com.zomato.util.TextUtils2;
import java.util.Arrays;
import java.util.Collections;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.application.zomato.activities.CustomTabsLauncher;
import com.application.zomato.activities.TextMenuActivity;
import com.application.zomato.data.DiscountInfo;
import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.PriceInfo;
import com.application.zomato.views.customViews.DailyMenuSnippet;
import com.application.zomato.views.customViews.SectionFooterView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.model.EventInfo;
import com.zomato.model.Photo2;
import java.text.DecimalFormat;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.application.zomato.activities.ActivityLauncher;
import com.application.zomato.activities.BuffetDetailsActivity;
import com.application.zomato.ads.nativeads.NativeAds;
import com.application.zomato.collections.CollectionEventDetailsWebViewActivity;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.restaurant.events.BannerInfo;
import com.application.zomato.search.DealSlotAdapter;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.constants.BookConstants;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.model.Review2;
import com.zomato.ui.android.analytics.JEvent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import com.application.zomato.restaurant.photos.PhotosPagerAdapter;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.ui.android.styling.FontLoader;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;
import com.application.zomato.review.highlights.TopRankRestaurantActivity;
import com.application.zomato.user.UserPage;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.data.model.ReviewHighlights;
import com.zomato.ui.android.CustomViews.ZCustomLabelCell;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;
import java.util.Map;
import android.content.res.Resources;
import com.application.zomato.activities.ShowPhotos;
import com.application.zomato.app.SelectionHolder;
import com.library.zomato.ordering.common.OrderSDK;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.util.ListUtils;
import com.zomato.model.CollectionInfo;
import com.zomato.model.Offer;
import com.zomato.model.Timing;
import com.zomato.ui.android.analytics.EventTracker;
import java.util.Calendar;
import android.graphics.Typeface;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.activities.ReportError;
import com.application.zomato.data.MenuPage;
import com.application.zomato.data.PageGroup;
import com.application.zomato.data.MenuFeatured;
import com.application.zomato.review.individual.IndividualReview;
import com.zomato.android.book.availability.ModifyBookingFragment;
import com.zomato.model.Review;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import java.util.HashMap;
import java.util.Iterator;
import com.application.zomato.app.AppHelper;
import com.application.zomato.data.BuffetDetail;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.main.Home;
import com.application.zomato.main.ads.AdNavigator;
import com.application.zomato.utils.CallPopupFragment;
import com.application.zomato.utils.FragmentUtils;
import com.application.zomato.activities.BrunchPage;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.rating.AppRatingPopup;
import com.zomato.model.Rating;
import com.zomato.model2.UserProfile;
import android.content.IntentFilter;
import android.location.Location;
import android.view.View.OnClickListener;
import com.application.zomato.activities.DailyMenuActivity;
import com.application.zomato.activities.RestaurantReviews;
import com.application.zomato.data.MenuSubtab;
import com.application.zomato.data.MenuTab;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.ui.android.animation.PressAnimationListener;
import com.zomato.ui.android.animation.PressAnimator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.application.zomato.collections.AddRestaurantToCollection;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.application.zomato.upload.photos.PhotoUploadActivity;
import com.application.zomato.upload.reviews.ReviewRestaurant;
import com.application.zomato.views.FlowLayout;
import com.application.zomato.views.expandedFAB.FABToolbarLayout;
import com.google.android.gms.appindexing.Action;
import com.library.zomato.ordering.data.Dish;
import com.zomato.model.appindex.AppIndexData;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.Snippets.ReviewSnippetForList;
import com.zomato.ui.android.styling.TextSpans;
import java.io.Serializable;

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
    private UberRideManager uberBooking;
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
                            temp = ride.getDuration() < temp.getDuration() ? ride : temp;
                        }
                        // getDuration() is divided by 60 to get whole minutes, truncating. For example
                        // 150 gives 2, and anything under 60 gives 0, which takes the plural
                        // string.
                        final int minutes = temp.getDuration() / 60;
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
                                                uberBooking = new UberRideManager(activity, new LatLng(app.latitude,
                                                        app.longitude),
                                                        new LatLng(restaurant.getLatitude(),
                                                                restaurant.getLongitude()));
                                            }
                                            uberBooking.trackEstimate(restaurantId, String.valueOf(minutes));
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
    private boolean fresh;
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
        LocalBroadcastManager.getInstance(activity).registerReceiver(deliveryReceiver, new IntentFilter("gcm-push-tab-notification"));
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
    private int headerHeight;
    private boolean hasPendingUpdate;

    private void loadRestaurantPage() {
        if (argumentBundle != null) {
            new RestaurantDetailsTask(activity) {

                @Override
                protected void onRestaurantIdReady(int id) {
                    setLoadingState(true);
                }

                @Override
                protected void onRestaurantLoaded(Restaurant2 res, boolean isFresh) {
                    restaurant = res;
                    if (activity instanceof RestaurantPage) {
                        ((RestaurantPage) activity).setRestaurant(res);
                    }
                    updateAppIndexing(true);

                    // Only a restaurant with a positive id counts as loaded; a null result or a
                    // non-positive id shows the no-content state instead.
                    if (restaurant != null && restaurant.getId() > 0) {
                        setLoadingState(false);
                        setLoadingState2(false);

                        // The moderation showcase is skipped when the activity is gone, or when the
                        // restaurant id is already in the app's saved ids.
                        if(restaurant.getModerationData() != null && restaurant.getModerationData().isModerated()
                                && !DeviceUtils.isActivityFinishedAndDestroyed(activity) && !isRestaurantInList()){
                            showShowcase(1, restaurant.getModerationData().getModerationImage());
                        }

                        populateViews();
                        fresh = isFresh;
                        trackConversion("RestaurantViewed");
                    } else {
                        setLoadingState2(true);
                    }
                }
            }.load(argumentBundle);
        }
    }

    private boolean isRestaurantInList() {
        if(app.getSavedIds()!=null) {
            for (Integer i : app.getSavedIds()) {
                if (i == restaurant.getId())
                    return true;
            }
        }
        return false;
    }

    /**
     * Shows or hides the container and the no-content view together, but always hides the spinner.
     * Type 0 is chosen with no network and type 1 otherwise.
     */
    private void setLoadingState2(boolean on) {
        progressHolder.progressContainer.setVisibility(on ? View.VISIBLE : View.GONE);

        progressHolder.noContentView.setVisibility(on ? View.VISIBLE : View.GONE);

        if (!NetworkUtils.isNetworkConnected(app.getApplicationContext())) {
            progressHolder.noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
        } else {
            progressHolder.noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
        }

        progressHolder.progressBar.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_respage);
        if (isToolbarActivity()) {
            ((ZToolBarActivity) activity).setToolbarWithAction(toolbar, "", ResourceUtils.getString4(R.string.iconfont_actionbar_share), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (restaurant != null && restaurant.getId() > 0)
                        shareRestaurant();
                }
            });
        }

        setToolbarTitleAlpha(0f);

        ZToolBar zToolBar = getZToolBar();
        if(zToolBar != null){
            zToolBar.setTitleAlpha(0f);

            zToolBar.setLeftIconAlpha(1f);
            zToolBar.setSecondActionAlpha(1f);
        }

        setToolbarActionsVisible(true);

        reviewsCount = getResources().getDimensionPixelOffset(R.dimen.toolbar_height_restaurant);
        // The restaurant toolbar height is taken out of the header, so headerHeight is the scroll
        // distance before the toolbar sits over content. reviewsCount holds that toolbar height
        // here, despite its name.
        headerHeight = (int) getResources().getDimension(R.dimen.restaurant_header_height) - reviewsCount;

        int height = 0;

        // Below Lollipop the content does not draw under the status bar, so the dummy view and
        // gradient collapse to height 0.
        if (DeviceUtils.isLollipopOrLater()) {
            height = ViewUtils.getStatusBarHeight(app.getApplicationContext());
        }

        views.toolbarDummy.getLayoutParams().height = height;
        views.statusBarGradient.getLayoutParams().height = height;
    }

    private void setToolbarTitleAlpha(float alpha){
        ZToolBar zToolBar = getZToolBar();
        if(zToolBar != null) {
            zToolBar.setVisibility(View.VISIBLE);
            zToolBar.setUpForRestaurantPage(alpha);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the bundle so a restored instance can tell it came from saved state.
        outState.putBoolean("savedState", true);
        super.onSaveInstanceState(outState);
    }

    private void loadFeaturedImage(){
        new ImageLoaderHelper.BitmapWorkerTask() {
            @Override
            protected void onBitmapReady(Bitmap bitmap, int resId) {
                if (rootView.findViewById(R.id.featured_image_default) != null)
                    ((ImageView) rootView.findViewById(R.id.featured_image_default)).setImageBitmap(bitmap);
            }

            @Override
            protected void onDecodeFailed(int imageResourceId) {

            }
        }.startDecoding(activity, R.drawable.obp_image, 100, 100, R.id.featured_image_default);
    }

    /**
     * Each app-level cache is cleared only if it exists; a null app does nothing.
     */
    private void clearImageCaches() {
        if (app != null) {
            if (app.bitmapCache != null) app.bitmapCache.clear();
            if (app.secondaryBitmapCache != null) app.secondaryBitmapCache.clear();
            if (app.markerIconCache != null) app.markerIconCache.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;

        rootView.findViewById(R.id.website_text_container).setClickable(true);

        // Uber is offered when the user is near the restaurant (or in its city), or when no location is known
        if (app != null && restaurant != null && restaurantData != null
                && ((app.latitude != 0 || app.longitude != 0 || app.currentCityId > 0)
                && (restaurant.getCityId() == app.currentCityId || isWithinDistance(app.latitude, app.longitude, restaurant.getLatitude(), restaurant.getLongitude()))
                || app.latitude == 0 && app.longitude == 0)
                && (restaurantData != null && restaurantData.hasUber() && !restaurant.isTempClosedFlag() && !restaurant.isOpeningSoon())) {
            showUberBooking();
        }

        if (isEstablishmentShown) {
            loadRestaurantPage();
        }

        try {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            manager.hideSoftInputFromWindow(rootView.findViewById(R.id.restaurant_scrollview_root).getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception e) {
            // Failure to get the input method service or the scroll root's window token is only
            // reported; resuming the page must not fail because the keyboard could not be hidden.
            CrashReporter.logException(e);
        }

        if (topAdView != null) topAdView.resume();

        if (bottomAdView != null) bottomAdView.resume();
    }

    /**
     * Delivery-only restaurants never get Uber. The helper is created once, with the device
     * location and restaurant location at that moment; later resumes reuse it and only reset the
     * callback and reload.
     */
    private void showUberBooking() {
        if (!restaurant.isDeliveryOnly()) {
            if (uberBooking == null) {
                uberBooking = new UberRideManager(activity, new LatLng(app.latitude,
                    app.longitude), new LatLng(restaurant.getLatitude(),
                    restaurant.getLongitude()));
            }
            uberBooking.setListener(dailyMenuData);
            uberBooking.start();
        }
    }

    /**
     * Straight-line distance from ZomatoHelper.distanceKm; the limit is exclusive, so exactly 100
     * km counts as too far.
     */
    private boolean isWithinDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double distance = ZomatoHelper.distanceKm(latitude1, longitude1, latitude2, longitude2);
        return distance < 100;
    }

    /**
     * Section tracking runs before teardown, while the views still exist. Every teardown step
     * shares one try block, so the first failure skips the rest of them. The no-content view
     * release, the ad destroy calls and super.onDestroy() sit outside that block and always run.
     */
    @Override
    public void onDestroy() {
        try {
            if (rootView != null) {
                buildSectionOffsets();
                trackScrollSection();
            }

            listener = null;

            destroyed = true;

            app.locationListener.removeListener(this);

            views.photosPager.setAdapter(null);

            if (connectivityReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(connectivityReceiver);
            }
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(deliveryReceiver);

            UploadManager3.removeListener(this);

            LoginManager.removeListener(bookmarkHelper);
        } catch (Throwable tr) {
            CrashReporter.logException(tr);
        }

        progressHolder.noContentView.release();

        if (topAdView != null) topAdView.destroy();

        if (bottomAdView != null) bottomAdView.destroy();

        super.onDestroy();
    }

    private void trackScrollSection() {
        String sectionName = getSectionName(sectionOffsets[0]);

        if (!TextUtils2.isNullOrBlank(sectionName)) {
            AnalyticsTracker.trackRoute("user_scrolled", "shopfront", sectionName, "", "passive");

            trackScreenEvent("RestaurantScrolled", sectionName);
        }
    }

    /**
     * Sorts photoItems in place and returns the name of the first item whose rank is strictly
     * below the position. An empty list, or no match, gives "", and the caller then skips
     * tracking.
     */
    private String getSectionName(int scrolledPosition) {
        Collections.sort(photoItems);

        for (RankedItem item : photoItems) {
            if (scrolledPosition > item.getRank()) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * Ads pause before super.onPause(), mirroring onResume, which resumes them after
     * super.onResume(). Clearing isEstablishmentShown means the next onResume does not reload the
     * page unless something sets the flag again.
     */
    @Override
    public void onPause() {
        if (topAdView != null) topAdView.pause();

        if (bottomAdView != null) bottomAdView.pause();

        super.onPause();

        isResumed = false;
        isEstablishmentShown = false;

        rootView.findViewById(R.id.website_text_container).setClickable(false);
    }

    /**
     * The list is converted into a String[] extra for the gallery. Nothing starts for a null or
     * empty list.
     */
    private void openPhotoGallery(ArrayList<String> photoURLs, int position) {
        if (photoURLs == null) return;

        String[] urlsToSend = Arrays.copyOf(photoURLs.toArray(), photoURLs.toArray().length, String[].class);

        if (urlsToSend != null && urlsToSend.length > 0) {
            Intent intent = new Intent(context, ZMenuGallery.class);
            intent.putExtra("photos", urlsToSend);
            intent.putExtra("position", position);

            intent.putExtra("order_button_text", restaurant.getMenuPhotoOrderButtonText());
            intent.putExtra("type", "menu");
            intent.putExtra("trigger_identifier", "feed_tab");

            activity.startActivity(intent);
        }
    }

    private void onHeaderScrolled(int x, int y) {
        // The sticky header is repositioned before the scroll offset is applied, so it uses
        // on-screen positions from the current layout.
        if (hasPendingRefresh) updateStickyHeader();

        updateHeaderScroll(y);

        // Serve tracking fires once, the first time the spotlight list is within the scroll view's
        // visible bounds; isAdLoaded latches it. Neither onPause nor onResume resets it.
        if (!isAdLoaded) {
            ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.parallax_scroll_view);

            Rect scrollBounds = new Rect();

            scrollView.getHitRect(scrollBounds);

            if (spotlightHolder.spotlightRecycler.getLocalVisibleRect(scrollBounds)) {
                isAdLoaded = true;

                preloadMenuPhotos();
            }
        }
    }

    private void updateStickyHeader() {
        int offset = getScreenTop(actionHandler.infoContainer);

        ZToolBar zToolBar = getZToolBar();
        int toolbarOffset = (zToolBar != null) ? getScreenTop(zToolBar) : 0;

        offset = offset - toolbarOffset;

        // The second slots bar appears once the info container's top, measured relative to the
        // custom toolbar, reaches the action bar height. Otherwise it is INVISIBLE rather than
        // GONE, so it keeps its layout space.
        if (offset <= activity.getSupportActionBar().getHeight()) {
            secondarySlotsHolder.rootView.setVisibility(View.VISIBLE);
            
            if (DeviceUtils.isLollipopOrLater()) {
                secondarySlotsHolder.rootView.setElevation(ResourceUtils.getDimensionPixelOffset2(R.dimen.elevation_regular));
            }
        } else {
            secondarySlotsHolder.rootView.setVisibility(View.INVISIBLE);
        }
    }

    @Nullable
    private ZToolBar getZToolBar() {
        return isToolbarActivity() ? ((ZToolBarActivity) activity).getCustomToolbar() : null;
    }

    /**
     * True only for a non-null ZToolBarActivity; the toolbar casts and custom-toolbar calls depend
     * on this.
     */
    private boolean isToolbarActivity() {
        return !(activity == null || !(activity instanceof ZToolBarActivity));
    }

    private int getScreenTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private void preloadMenuPhotos() {
        SpotlightAds spotlightAds = restaurant.getSpotlightAdsSection();

        if (spotlightAds != null) {
            List<SpotlightAd> spotlightAdList = spotlightAds.getSpotlightAds();

            // At most the first two spotlight ads report a serve. An empty list sends nothing.
            int size = Math.min(spotlightAdList.size(), 2);

            for (int i = 0; i < size; i++) {
                spotlightAds.sendServeTracking(context, restaurant.getId(), i);
            }
        }
    }

    private void updateHeaderScroll(int scrollY) {
        float alpha = 1;

        if (scrollY <= headerHeight) {
            if (DeviceUtils.isLollipopOrLater()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // Alpha reaches 1 at half the header height, not the full height. Example:
            // headerHeight 400 gives alpha 0.5 at scrollY 100 and 1 at scrollY 200. The divisor
            // uses integer division, so an odd height loses its half pixel. A headerHeight of 0 or
            // 1 makes the divisor 0, and the float result is infinity or NaN.
            alpha = scrollY / (float)(headerHeight / 2);

            // Once the toolbar is fully opaque, the icon shadows come off and the activity gets
            // elevation; below that point they are restored. isShareVisible() guards both paths so
            // the toolbar is only touched when the state actually changes.
            if (alpha >= 1) {
                if (isShareVisible()) {
                    setToolbarActionsVisible(false);
                }

                alpha = 1;
            } else {
                if (!isShareVisible()) {
                    setToolbarActionsVisible(true);
                }
            }

            updateToolbarBackground(alpha);
        } else {
            updateToolbarBackground(alpha);

            if (isShareVisible()) {
                setToolbarActionsVisible(false);
            }
        }
    }

    private boolean isShareVisible() {
        return getZToolBar() != null && getZToolBar().hasShadows();
    }

    private void setToolbarActionsVisible(boolean isVisible) {
        ZToolBar zToolBar = getZToolBar();

        if (zToolBar != null) {
            zToolBar.setLeftIconShadow(isVisible);
            zToolBar.setSecondActionShadow(isVisible);

            if (isToolbarActivity()) {
                try {
                    ((ZToolBarActivity) activity).setElevated(!isVisible);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }
    }

    /**
     * Below full opacity, the custom toolbar shows its dummy view over a transparent base toolbar.
     * At exactly 1 the base toolbar turns red and the dummy view is removed. The status-bar
     * gradient always fades opposite to the toolbar.
     */
    private void updateToolbarBackground(final float alpha) {
        ZToolBar zToolBar = getZToolBar();

        if (zToolBar != null) {
            if (alpha != 1) {
                zToolBar.setVisibility(View.VISIBLE);

                zToolBar.setBackgroundAlpha(alpha);
                zToolBar.setDummyViewVisibility(View.VISIBLE);

                toolbar.setBackgroundColor(ResourceUtils.getColor2(R.color.color_transparent));
            } else {
                toolbar.setBackgroundColor(ResourceUtils.getColor2(R.color.color_red));

                zToolBar.setBackgroundAlpha(alpha);
                zToolBar.setDummyViewVisibility(View.GONE);

                if (DeviceUtils.isLollipopOrLater()) {
                    views.dummyContainer.setElevation(ResourceUtils.getDimensionPixelOffset2(R.dimen.action_bar_offset));
                }
            }

            zToolBar.setTitleAlpha(alpha);
            views.toolbarDummy.setAlpha(alpha);
            views.statusBarGradient.setAlpha(1 - alpha);
        }
    }

    /**
     * With no restaurant, the map opens with id -1 and subzone 0.
     */
    private void openMap() {
        if (restaurant != null) {
            new RestaurantMapLauncher(activity, restaurant).openMap(restaurant.getId(), restaurant.getSubzoneId(),
                    "subzone", "res_maps", "trackdirections", "consumer", 1);
        } else {
            new RestaurantMapLauncher(activity, restaurant).openMap(-1, 0, "subzone", "res_maps",
                    "trackdirections", "consumer", 1);
        }

        trackTapEvent("opened_map_page", trackingSource);
    }

    private void loadMapImage() {
        View containerView = rootView.findViewById(R.id.address_map_image_container);
        containerView.setVisibility(View.VISIBLE);

        // The static map is requested only until one load has produced a bitmap. A failed load
        // hides the container, and the next call makes it visible and tries again.
        if (!isFirstLoad) {
            final ImageView mapView = (ImageView) rootView.findViewById(R.id.address_map_image);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The layout is measured at exact screen width with an unspecified height, so
                    // the map image can take the address block's natural height.
                    rootView.findViewById(R.id.address_and_map_layout).measure(
                            View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0);

                    int height = rootView.findViewById(R.id.address_and_map_layout).getMeasuredHeight();
                    int width;

                    // The map takes a fifth of the screen width below density 3 and a quarter at 3
                    // or above.
                    if (ResourceUtils.getDisplayMetrics2().density < 3) {
                        width =  screenWidth / 5;
                    } else {
                        width = screenWidth / 4;
                    }

                    // Map size is sent in dp, scaled up by 1.3. Example: width 216 px at density 2
                    // gives (216 × 1.3) / 2 = 140. scale=2 then asks for a double-resolution
                    // image.
                    String url = "http://maps.googleapis.com/maps/api/staticmap?center=" +
                        restaurant.getLatitude() + "," + restaurant.getLongitude() + "&zoom=13" +
                        "&size=" + (int) ((width * 1.3) / ResourceUtils.getDisplayMetrics2().density) + "x" +
                        (int)((height * 1.3) / ResourceUtils.getDisplayMetrics2().density) +
                        "&maptype=roadmap&scale=2&markers=icon:http%3A%2F%2Fstatic.example%2Fimages%2Fresprite_location%2Fpin_res2x.png|scale:2|" +
                        restaurant.getLatitude() + "," + restaurant.getLongitude();

                    rootView.findViewById(R.id.address_map_image).getLayoutParams().height = height;

                    ImageLoaderHelper.displayImageWithCallback(mapView, null, url, 1,
                        new ImageLoaderHelper.LoadingCallback() {
                            @Override
                            public void onLoadingStarted(View view) {

                            }

                            @Override
                            public void onLoadingFailed(View view, FailReason failReason) {
                                View containerView = rootView.findViewById(R.id.address_map_image_container);

                                if (containerView != null) {
                                    containerView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingComplete(View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    isFirstLoad = true;
                                }
                            }

                            @Override
                            public void onLoadingCancelled(View var) {

                            }
                        });
                }
            }, 0);
        }
    }

    class PhotoClickListener implements View.OnClickListener {
        int position = 0;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap on the index stored in selectedPhotoIndex opens the full photo list. Any other
            // position, or any tap while the index is 0, opens the gallery at that position.
            if (RestaurantPageFragment.this.selectedPhotoIndex == 0 || RestaurantPageFragment.this.selectedPhotoIndex != this.position) {
                RestaurantPageFragment.this.openGallery(this.position);
                RestaurantPageFragment.this.trackTapEvent("opened_photo", RestaurantPageFragment.this.trackingSource);
                RestaurantPageFragment.this.trackConversion("PhotoViewed");
                return;
            }
            RestaurantPageFragment.this.openShowPhotos();
            RestaurantPageFragment.this.trackTapEvent("opened_photos_page", "plus_thumbnail");
            RestaurantPageFragment.this.trackConversion("PhotosViewed");
        }
    }
    private boolean hasCheckedPriceRange;

    private void populateViews() {
        restaurantData = app.getCityById(restaurant.getCityId());
        applyLayoutSpacing();

        final MenuClassified menuClassified = new MenuClassified();
        menuClassified.setMenuClassified(restaurant.getMenuClassified());
        menuClassified.setMenuItems(restaurant.getTextMenus());

        bindRestaurantMenu(menuClassified, restaurant.getFeaturedMenuLogo());

        final String name = restaurant.getName();
        ZToolBar toolbar = getZToolBar();

        // The title is set only for a non-blank name on an attached toolbar.
        if (!TextUtils2.isNullOrBlank((CharSequence) name) && toolbar != null && toolbar != null) {
            toolbar.setTitleString(name);
        }

        bindHeader();
        setupModerationAlert();
        setupFabMenu(dataCallback);

        if((restaurant.getFeaturedCollections()!=null)&&(restaurant.getFeaturedCollections().size()>0)){
            showFeaturedCollections();
        }
        refreshMyReview();

        // With fewer than two reviews, the read-all footer is hidden.
        if (restaurant.getAllReviewsCount() < 2){
            rootView.findViewById(R.id.read_reviews_text_container).setVisibility(View.GONE);
        } else {
            ((SectionFooterView)rootView.findViewById(R.id.read_reviews_text_container)).setFooterText(ResourceUtils.getString(R.string.Read_all_reviews, restaurant.getAllReviewsCount()));
            rootView.findViewById(R.id.read_reviews_text_container).setVisibility(View.VISIBLE);
        }


        if (!isEstablishmentShown) {

            // Only the first event is rendered. A null first entry hides the whole events section
            // even if later entries exist.
            if(!(restaurant.getZomatoEvents() == null || restaurant.getZomatoEvents().isEmpty() || restaurant.getZomatoEvents().get(0) == null)) {

                rootView.findViewById(R.id.events_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.events_seperator).setVisibility(View.VISIBLE);

                EventInfo eventInfo = restaurant.getZomatoEvents().get(0);

                ((ZTextView)rootView.findViewById(R.id.event_header)).setTypeFontAndColor(ZTextView.TextViewType.TITLE, ZTextView.FontFace.BOLD, ZTextView.TextColor.BLACK);

                ((ZTextView)rootView.findViewById(R.id.event_date)).setText(eventInfo.getDate());

                if(!(eventInfo.getTime() == null || eventInfo.getTime().equals(""))) {
                    ((ZTextView)rootView.findViewById(R.id.event_time)).setText(eventInfo.getTime());
                }

                if(!(eventInfo.getTitle() == null || eventInfo.getTitle().equalsIgnoreCase(""))) {
                    ((ZTextView)rootView.findViewById(R.id.event_title)).setText(eventInfo.getTitle());
                }

                FrameLayout eventImage = (FrameLayout)rootView.findViewById(R.id.event_image);
                ZTextView imageOverflow = (ZTextView)rootView.findViewById(R.id.event_image_overflow);
                ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.event_image_progressbar);

                if (eventInfo.getPhotos() != null && !eventInfo.getPhotos().isEmpty()) {
                    ArrayList<String> photos = new ArrayList<String>();
                    for (Photo2 photo2 : eventInfo.getPhotos()) {
                        photos.add(photo2.getUrl());
                    }
                    // The listeners capture this copy of the URL list, so later changes to the
                    // local list don't affect what opens on tap.
                    final ArrayList<String> gallery_photo_list = (ArrayList<String>) photos.clone();

                    // Only slots 0 to 3 exist. Higher indexes hit no case and are skipped by the i
                    // < 4 check.
                    for (int i = 0; i < (eventInfo.getPhotos()).size(); i++) {
                        int imageId = 0;
                        switch (i) {
                            case 0: {
                                imageId = R.id.event_imageview_first;
                                break;
                            }
                            case 1: {
                                imageId = R.id.event_imageview_second;
                                break;
                            }
                            case 2: {
                                imageId = R.id.event_imageview_third;
                                break;
                            }
                            case 3: {
                                imageId = R.id.event_imageview;
                                break;
                            }
                        }

                        if(i <4) {

                            RoundedImageView imageView = (RoundedImageView)rootView.findViewById(imageId);

                            String url = (eventInfo.getPhotos()).get(i).getThumbUrl();

                            if (!TextUtils2.isNullOrBlank((CharSequence) url)) {
                                // Thumbnails are sixth-width squares, e.g. 180px on a 1080px
                                // screen.
                                imageView.getLayoutParams().height = screenWidth / 6;
                                imageView.getLayoutParams().width = screenWidth / 6;

                                imageView.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));

                                // Image load failures are logged so one bad photo does not abort
                                // page binding.
                                try {
                                    ImageLoaderHelper.displayImageWithProgress(imageView, progressBar, url);

                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                }

                                // The fourth slot sits in a wrapper that also carries the overflow
                                // count, e.g. six photos show "+2".
                                if (i == 3) {
                                    eventImage.setVisibility(View.VISIBLE);
                                    if (eventInfo.getPhotos().size() > 4) {
                                        int mores = eventInfo.getPhotos().size() - 4;
                                        if(null !=imageOverflow){
                                            imageOverflow.setText("+" + mores);
                                            imageOverflow.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    imageView.setVisibility(View.VISIBLE);
                                }
                                final int position = i;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openPhotoGallery(gallery_photo_list, position);
                                    }
                                });
                            } else {
                                if(i == 3) {
                                    eventImage.setVisibility(View.GONE);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                if(!(eventInfo.getDescription() == null || eventInfo.getDescription().equals(""))) {
                    ((ZTextView)rootView.findViewById(R.id.event_description)).setText(eventInfo.getDescription().trim());
                }

                ZTextView disclaimerView = ((ZTextView)rootView.findViewById(R.id.event_disclaimer));
                if (eventInfo.getDisclaimer() != null && eventInfo.getDisclaimer().trim().length()>0) {
                    if (disclaimerView.getVisibility() != View.VISIBLE)
                        disclaimerView.setVisibility(View.VISIBLE);
                    disclaimerView.setText(eventInfo.getDisclaimer().trim());
                } else {
                    disclaimerView.setVisibility(View.GONE);
                }

                // The "see all" footer shows the total event count, including the one already
                // displayed.
                if (restaurant.getZomatoEvents().size() > 1) {
                    rootView.findViewById(R.id.see_more_events_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.see_more_events_text_container).setVisibility(View.VISIBLE);
                    ((SectionFooterView)rootView.findViewById(R.id.see_more_events_text_container)).setFooterText(ResourceUtils.getString(R.string.see_all_without_arrow) + " " + ResourceUtils.getString(R.string.events) + " (" + restaurant.getZomatoEvents().size() + ")" );
                    rootView.findViewById(R.id.see_more_events_text_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEvents(restaurant.getZomatoEvents());
                        }
                    });
                } else {
                    rootView.findViewById(R.id.see_more_events_container).setVisibility(View.GONE);
                    rootView.findViewById(R.id.see_more_events_text_container).setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(R.id.events_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.events_seperator).setVisibility(View.GONE);
            }
        }

        // The separator starts hidden and is shown again only when daily menus exist.
        rootView.findViewById(R.id.daily_menu_separator).setVisibility(View.GONE);

        if (!isEstablishmentShown) {

            if (restaurant.getDailyMenus() == null || restaurant.getDailyMenus().isEmpty()) {

                rootView.findViewById(R.id.daily_menu_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.daily_menu_separator).setVisibility(View.GONE);
                rootView.findViewById(R.id.daily_menu_rest_page).setVisibility(View.GONE);

            } else {

                rootView.findViewById(R.id.daily_menu_separator).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.daily_menu_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.daily_menu_rest_page).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.daily_menu_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDailyMenu();
                    }
                });

                rootView.findViewById(R.id.daily_menu_more_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDailyMenu();
                    }
                });

                ((DailyMenuSnippet)rootView.findViewById(R.id.daily_menu_rest_page)).setData(restaurant);

            }

        } else {
            rootView.findViewById(R.id.daily_menu_separator).setVisibility(View.GONE);
            rootView.findViewById(R.id.daily_menu_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.daily_menu_rest_page).setVisibility(View.GONE);
        }

        if (!isEstablishmentShown) {
            if (restaurant.getTextMenus() == null || restaurant.getTextMenus().isEmpty()) {
                rootView.findViewById(R.id.textmenus_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.textmenu_separator).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.textmenus_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.textmenu_separator).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.textmenus_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(activity, TextMenuActivity.class);
                        i.putExtra("text_menu_list", restaurant.getTextMenus());
                        i.putExtra("name", restaurant.getName());
                        i.putExtra("city_id", restaurant.getCityId());
                        i.putExtra("rest", restaurant);
                        startActivity(i);
                        trackMenuEvent("text_menu", -1);
                        trackTapEvent("opened_text_menu", trackingSource);
                    }
                });
            }
        }


        // offers
        if (!isEstablishmentShown) {

            if (restaurant.getOffers() == null || restaurant.getOffers().isEmpty() || restaurant.getOffers().get(0) == null) {
                rootView.findViewById(R.id.promos_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.promos_seperator).setVisibility(View.GONE);
            } else {
                // Offers are populated but the container and separator stay hidden in both
                // branches. Visibility is left to populatePromos.
                rootView.findViewById(R.id.promos_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.promos_seperator).setVisibility(View.GONE);
                if (rootView.findViewById(R.id.promos_container) instanceof LinearLayout) {
                    populatePromos((LinearLayout) rootView.findViewById(R.id.promos_container), restaurant.getOffers());
                }
            }
        }

        // openTable
        if (restaurant.getUpcomingBookingDetails() == null || restaurant.getUpcomingBookingDetails().isEmpty()) {
            rootView.findViewById(R.id.open_table_container).setVisibility(View.GONE);
        } else {
            populateOpenTables();
        }

        // website
        View websiteTextContainer = rootView.findViewById(R.id.website_text_container);
        if (TextUtils2.isNullOrBlank((CharSequence) restaurant.getWebsite())) {
            websiteTextContainer.setVisibility(View.GONE);
        } else {
            websiteTextContainer.setVisibility(View.VISIBLE);
            websiteTextContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String websiteLink = restaurant.getWebsite();
                    if(!websiteLink.startsWith("http")) {
                        websiteLink = "http://"+websiteLink;
                    }
                    CustomTabsLauncher.openUrl(websiteLink, activity, null);
                }
            });
        }

        TextView addressView = (TextView) rootView.findViewById(R.id.rest_addr_entire);

        addressView.setText(restaurant.getAddress());


        // The booking-recommendation text appears only when no other booking or ordering path is
        // available and no refresh is pending.
        if (!TextUtils2.isNullOrBlank((CharSequence) restaurant.getReservationFullText())
                && (!restaurant.isMezzoSupport())
                && (!restaurant.isMedioSupport())
                && (!isOnlineOrderingAvailable())
                && (!hasPendingRefresh)) {

            rootView.findViewById(R.id.table_booking_recommended_text).setVisibility(View.VISIBLE);

            ((ZTextView)rootView.findViewById(R.id.table_booking_recommended_text)).setText(restaurant.getReservationFullText());
            ((FrameLayout.LayoutParams)rootView.findViewById(R.id.restaurant_button_call_order_book).getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side),0, ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side),0);
        }

        // Same city as the user, or close enough to the user's location
        boolean isNearby = restaurant.getCityId() == app.currentCityId ? true
                : isWithinDistance(app.latitude, app.longitude, restaurant.getLatitude(), restaurant.getLongitude());

        // Shows the static map instead of Uber when the user is known to be away from the
        // restaurant, the city has no Uber data or Uber support, or the place is temporarily
        // closed or opening soon. An unknown location (0,0) never meets the second clause, so it
        // reaches the map only through the later conditions.
        if (((((app.latitude == 0.0) && (app.longitude == 0.0)) && (app.currentCityId <= 0)) || (!isNearby))
                && ((app.latitude != 0.0) || (app.longitude != 0.0))
                || (restaurantData == null) || (!restaurantData.hasUber()) || (restaurant.isTempClosedFlag()) || restaurant.isOpeningSoon()) {
            loadMapImage();
        } else {
            showUberBooking();
        }

        rootView.findViewById(R.id.address_and_map_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMap();
            }
        });

        rootView.findViewById(R.id.see_directions_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMap();
            }
        });

        // Delivery-only places show a notice in the distance slot and disable both map click
        // targets, so openMap is unreachable for them.
        if (restaurant.isDeliveryOnly()) {
            rootView.findViewById(R.id.rest_addr_distance).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.rest_addr_distance)).setText(ResourceUtils.getString(R.string.delivery_only_restaurant));
            rootView.findViewById(R.id.address_map_image_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.see_directions_map).setEnabled(false);
            rootView.findViewById(R.id.address_and_map_layout).setEnabled(false);
            rootView.findViewById(R.id.see_directions_map).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_map_separator).setVisibility(View.GONE);
        } else if ((restaurant.getLatitude() != 0.0) && (restaurant.getLongitude() != 0.0)) {
            rootView.findViewById(R.id.see_directions_map).setAlpha(1.0F);
            rootView.findViewById(R.id.address_and_map_layout).setEnabled(true);
            rootView.findViewById(R.id.see_directions_map).setEnabled(true);
            // Distance is only computed when both points have coordinates and the restaurant is in
            // the user's current city, so cross-city distances are never shown.
            if ((((app.latitude == 0.0) && (app.longitude == 0.0))) || ((restaurant.getLatitude() == 0.0) && (restaurant.getLongitude() == 0.0)) || (restaurant.getCityId() != app.currentCityId)) {
                rootView.findViewById(R.id.rest_addr_distance).setVisibility(View.GONE);
            } else {
                String distance = "";
                // Round the distance to 2 decimal places
                double kilometer = Math.round(ZomatoHelper.distanceKm(app.latitude, app.longitude, restaurant.getLatitude(), restaurant.getLongitude()) * 100.0) / 100.0;

                String kilometerText = Double.toString(kilometer);

                // A unit label is appended even though the value is always computed in kilometres.
                distance = kilometerText + " " + ((restaurantData != null && restaurantData.useMiles()) ? " mi " : " km ");

                // A rounded distance of 0 (under 0.005) leaves the map container and layout state
                // unchanged.
                if (kilometer != 0) {
                    // Don't display anything if its 0.
                    ((TextView) rootView.findViewById(R.id.rest_addr_entire)).setText(addressView.getText());
                    rootView.findViewById(R.id.address_map_image_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.address_and_map_layout).setEnabled(true);
                }
            }
        } else {
            rootView.findViewById(R.id.see_directions_map).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_map_separator).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_and_map_layout).setEnabled(false);
        }


        if (!isEstablishmentShown) {
            populateRamadanTimings();
        }


       if (!isEstablishmentShown) {
            showHighlights(restaurant.getHighlights());
        }

        // populate cuisines for the restaurant
        setupCuisines();
        setupRecommendedDishes();
        setupEstablishmentType();
        setupOptionalSections();
        updateKnownFor();
        updateTimings();

        String currencyCode = "";


        // Set average cost
        if (restaurant != null) {
            currencyCode = restaurant.getCurrency();

        }
        updateCostLabels(currencyCode, cftHolder);

        // Beer price needs a positive cost and known city data, and is skipped for country id 208.
        if (restaurant.getCostOfBeer() > 0 && restaurantData != null  && restaurant.getCountryID()!=208) {
            hasBeerPrice = true;
            float costOfPint = restaurant.getCostOfBeer();
            // Whole prices are shown without decimals, e.g. 5.0 as "5"; others use the float's
            // default text, e.g. 5.5.
            if (costOfPint == (int) costOfPint) {
                if (restaurant.isCurrencySuffix()) {
                    ((TextView) rootView.findViewById(R.id.beer)).setText(ResourceUtils.getString(R.string.res_per_pint_approx, (int) costOfPint + " " + currencyCode));
                } else {
                    ((TextView) rootView.findViewById(R.id.beer)).setText(ResourceUtils.getString(R.string.res_per_pint_approx, currencyCode + " " + (int) costOfPint));
                }
            } else {
                if (restaurant.isCurrencySuffix()) {
                    ((TextView) rootView.findViewById(R.id.beer)).setText(ResourceUtils.getString(R.string.res_per_pint_approx, costOfPint + " " + currencyCode));
                } else {
                    ((TextView) rootView.findViewById(R.id.beer)).setText(ResourceUtils.getString(R.string.res_per_pint_approx, currencyCode + " " + costOfPint));
                }
            }

            rootView.findViewById(R.id.beer).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.beer).setVisibility(View.GONE);
        }

        // Set cards accepted
        TextView cards = (TextView) rootView.findViewById(R.id.cards);

        String cardsAccepted = "";

        // The first matching case wins. Credit cards take precedence over debit cards, so a place
        // taking both shows only the cash-and-cards text.
        if (restaurant.acceptsCreditCards() && restaurant.isMealCoupon()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_cards_and_meal_coupons_accepted) + " " + restaurant.getMealCouponString();
        } else if (restaurant.acceptsCreditCards()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_and_cards_accepted);
        } else if (restaurant.acceptsDebitCards() && restaurant.isMealCoupon()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_debit_card_and_meal_coupons_accepted);
        } else if (restaurant.acceptsDebitCards()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_and_debit_cards_accepted);
        } else if (restaurant.isMealCoupon()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_and_meal_coupon_accepted);
        }

        if (cardsAccepted.equals("")) {
            cards.setVisibility(View.GONE);
        } else {
            hasCards = true;
            cards.setText(cardsAccepted);

            cards.setVisibility(View.VISIBLE);
        }

        // These flags are fields and are only ever set to true here, so a value from an earlier
        // run can keep the cost title visible.
        if (!hasBeerPrice && !hasCards) {
            rootView.findViewById(R.id.cost_title).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.cost_title).setVisibility(View.VISIBLE);

            // With cards but no beer price, the title changes to payment info.
            if (!hasBeerPrice) {
                ((ZTextView) rootView.findViewById(R.id.cost_title)).setText(ResourceUtils.getString(R.string.payment_info));
            }
        }


        LinearLayout cardoffer_layout=(LinearLayout)rootView.findViewById(R.id.bank_offers_res_page);

        if (restaurant.getBankOffers() == null || restaurant.getBankOffers().isEmpty()){

            setDiscountTitleVisible(false);
            rootView.findViewById(R.id.container_restaurant_page_cost).setVisibility(View.GONE);
            rootView.findViewById(R.id.card_offer_separator).setVisibility(View.GONE);
            cardoffer_layout.setVisibility(View.GONE);

        } else{


            // Both branches hide the discount title; offers show only in the container below.
            setDiscountTitleVisible(false);
            rootView.findViewById(R.id.container_restaurant_page_cost).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.card_offer_separator).setVisibility(View.VISIBLE);
            // Clearing first stops repeated runs from stacking duplicate offer views.
            cardoffer_layout.removeAllViews();
            cardoffer_layout.setVisibility(View.VISIBLE);

            for (DiscountInfo bankOffer : restaurant.getBankOffers()) {

                // Each offer is built separately, so one failing offer is logged and the rest
                // still render.
                try {

                    cardoffer_layout.addView(new ZBankOffersView(context, bankOffer));

                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }

        // getBuffetDetails is dereferenced without a null check, so the model must return a list.
        // The see-more footer appears only for more than one entry.
        if ((restaurant.getBuffetDetails().size()>0)){

            ((TextView) rootView.findViewById(R.id.buffet)).setText(buildCostText(restaurant.getBuffetDetails()));
            SectionFooterView seeMoreText = (SectionFooterView)rootView.findViewById(R.id.buffet_see_more_text);
            if (restaurant.getBuffetDetails().size() > 1) {
                seeMoreText.setVisibility(View.VISIBLE);
                seeMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBuffetDetails();
                    }
                });
            }else{
                seeMoreText.setVisibility(View.GONE);
            }
        }
        else{
            rootView.findViewById(R.id.buffet_seperator).setVisibility(View.GONE);
            rootView.findViewById(R.id.buffet_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.buffet_see_more_top_separator).setVisibility(View.GONE);
            rootView.findViewById(R.id.buffet_see_more_text).setVisibility(View.GONE);
        }

        // Set Brunch price
        if (restaurant.getBrunchStartTime() != 0 && restaurant.getBrunchEndTime() != 0) {
            DecimalFormat format = new DecimalFormat("00");

            String brunchTimings = null;
            if (DateFormat.is24HourFormat(activity.getApplicationContext())) {
                // Set times
                int startingHour = (restaurant.getBrunchStartTime() / 100);
                int startingMinutes = (restaurant.getBrunchStartTime() % 100);
                String brunchStart = format.format(startingHour) + ":" + format.format(startingMinutes);

                int endingHour = (restaurant.getBrunchEndTime() / 100);
                int endingMinutes = (restaurant.getBrunchEndTime() % 100);
                String brunchEnd = format.format(endingHour) + ":" + format.format(endingMinutes);

                brunchTimings = ResourceUtils.getString(R.string.brunch_timings, brunchStart,
                        brunchEnd);
            } else {
                String startAmPm = "";
                String endAmPm = "";

                // Set times
                int startingHour = (restaurant.getBrunchStartTime() / 100);
                int startingMinutes = (restaurant.getBrunchStartTime() % 100);

                // Hours from 13 to 23 drop by 12 and 12 stays 12, e.g. 1530 becomes "03:30 PM";
                // hour 0 stays "00" with AM.
                if (startingHour >= 12) {
                    startingHour = startingHour == 12 ? startingHour : startingHour - 12;
                    startAmPm = " PM";
                } else {
                    startAmPm = " AM";
                }
                String brunchStart = format.format(startingHour) + ":" + format.format(startingMinutes) + startAmPm;

                int endingHour = (restaurant.getBrunchEndTime() / 100);
                int endingMinutes = (restaurant.getBrunchEndTime() % 100);

                if (endingHour >= 12) {
                    endingHour = endingHour == 12 ? endingHour : endingHour - 12;
                    endAmPm = " PM";
                } else {
                    endAmPm = " AM";
                }
                String brunchEnd = format.format(endingHour) + ":" + format.format(endingMinutes) + endAmPm;

                brunchTimings = ResourceUtils.getString(R.string.brunch_timings, brunchStart,
                        brunchEnd);
            }
            // set title
            if (!restaurant.getBrunchTitle().equals("") && brunchTimings != null) {
                ((TextView) rootView.findViewById(R.id.brunch_title)).setText(restaurant.getBrunchTitle() + " " + brunchTimings);
            }

            // Set price details
            if (restaurant.getBrunchPriceDetails() != null && restaurant.getBrunchPriceDetails().size() > 0) {
                LinearLayout priceContainer = (LinearLayout) rootView.findViewById(R.id.brunch_price_container);
                // Null price entries are skipped. Rows are appended without clearing the
                // container, so every run of this method adds another set.
                for (int i = 0; i < restaurant.getBrunchPriceDetails().size(); i++) {
                    PriceInfo priceInfo = restaurant.getBrunchPriceDetails().get(i);
                    if (priceInfo != null) {
                        View priceView = inflater.inflate(R.layout.brunch_price_snippet, null);
                        ((TextView) priceView.findViewById(R.id.price)).setText(ResourceUtils
                                .getString(R.string.brunch_price, currencyCode, priceInfo.getPrice()));

                        if (priceInfo.isTaxesExtraFlag()) {
                            // Tax is shown
                            priceView.findViewById(R.id.tax).setVisibility(View.VISIBLE);
                        }

                        // The last price row gets top and bottom padding, the first only a smaller
                        // top padding; a single row counts as last. With screenWidth 1080 that is
                        // 27px versus 18px.
                        if (i == (restaurant.getBrunchPriceDetails().size() - 1)) {
                            priceView.setPadding(0, (screenWidth / 40), 0, (screenWidth / 40));
                        } else if (i == 0) {
                            priceView.setPadding(0, (screenWidth / 60), 0, 0);
                        } else {
                            priceView.setPadding(0, (screenWidth / 40), 0, 0);
                        }

                        ((TextView) priceView.findViewById(R.id.description)).setText(priceInfo.getDetails());

                        priceContainer.addView(priceView);
                    }
                }
                if (!restaurant.getBrunchDescription().equals("")) {
                    // show separator
                    rootView.findViewById(R.id.brunch_description_separator).setVisibility(View.VISIBLE);
                }
            }


            // Set description if its present
            if (!restaurant.getBrunchDescription().equals("")) {
                TextView brunchDescription = ((TextView) rootView.findViewById(R.id.brunch_description));
                // The description is capped at 500 characters; shorter text is shown whole.
                brunchDescription.setText(restaurant.getBrunchDescription().substring(0,
                        Math.min(restaurant.getBrunchDescription().length(), 500)));
                brunchDescription.setPadding(0, (screenWidth / 80), 0, (screenWidth / 40));
            }

        } else {
            rootView.findViewById(R.id.sunday_brunch_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.brunch_seperator).setVisibility(View.GONE);
        }

        // Build facility details
        String facilities1 = "";

        String facilities2 = "";

        if (restaurant.hasAc()) {
            facilities1 = facilities1 + ResourceUtils.getString(R.string.facility_air_conditioned);
        } else {
            facilities2 = facilities2 + ResourceUtils.getString(R.string.facility_not_air_conditioned);
        }

        if (restaurant.hasWifi()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_wifi_internet);
        } else {
            facilities2 = facilities2 + ", " + ResourceUtils.getString(R.string.facility_no_wifi_internet);
        }

        if (restaurant.hasLiveMusic()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_live_music);
        } else {
            facilities2 = facilities2 + ", " + ResourceUtils.getString(R.string.facility_no_live_music);
        }

        if (restaurant.isOutdoorSeating()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_outdoor_seating);
        }

        if (restaurant.isSmokingArea()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_smoking_area);
        }

        if (restaurant.isSportsBar()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_sports_bar);
        }

        // The vegetarian note is added only for city id 61.
        if (restaurant.getCityId() == 61 && restaurant.isServesVeg()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.serves_veg);
        }

        if (restaurant.isHalal()) {
            rootView.findViewById(R.id.halal_cont).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.halal_cont).setVisibility(View.GONE);
        }

        // Each facility is appended with a leading ", ", so when air conditioning is absent the
        // first entry would start with a stray separator that is cut here.
        if (facilities1.startsWith(", ")) {
            facilities1 = facilities1.substring(2);
        }
        if (facilities2.startsWith(", ")) {
            facilities2.substring(1);
        }

        // The container stays visible when only the halal badge applies; then just the text row is
        // hidden.
        if (((facilities1.length() == 0)) && (!restaurant.isHalal())) {
            rootView.findViewById(R.id.facilities_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.facilities1).setVisibility(View.GONE);
        } else if ((facilities1.length() == 0)) {
            rootView.findViewById(R.id.facilities1).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.facilities1)).setText(facilities1);
        }

        // Set up entire review section
        bindReviews(filterAvailableSlots((List) restaurant.getReviews()));

        setupFoodiesAlsoViewed();

        bindHighlights(restaurant.getReviewHighlights());

        // set up report error section
        rootView.findViewById(R.id.report_error).setVisibility(View.VISIBLE);

        // The report-error row height is 9/80 of the screen width, e.g. 121px on 1080px.
        rootView.findViewById(R.id.report_error_container).getLayoutParams().height = screenWidth * 9 / 80;

        View reportErrorContainer = rootView.findViewById(R.id.report_error_container);
        reportErrorContainer.setClickable(true);
        reportErrorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReportError();
                trackTapEvent("start_reporting_error", trackingSource);
            }
        });

        // A pending deeplink takes precedence over opening reviews for a Facebook post.
        if (deeplinkAction != null && !deeplinkAction.isEmpty()) {
            handleDeeplink();

        } else if(canPostToFacebook){
            openReviewsFromTab();

        }

        setupNyeBanner();

        // Time slots are set up only while a refresh is pending.
        if(hasPendingRefresh) {
            setupTimeSlots();
        }

        setupSpotlight();
        if (restaurant.isShowingAdMob()) {
            setupAds();
        }
    }
    private TextView labelView;
    private int scrollPosition;
    private int scrollOffset;
    private boolean isScrolled;
    private Bundle initBundle;
    TableFinderHolder tableHolder;
    TableFinderHolder tableHolderSticky;
    private ZomatoApp zomatoApp;
    private SharedPreferences prefs;
    public boolean refreshNeeded;
    public boolean dataLoaded;
    String sourceName;
    boolean hasLoaded;
    BroadcastReceiver receiver;
    private int selectedPosition;
    private int previousPosition;
    private boolean isRefreshing;
    private boolean isPaused;
    private boolean isAttached;
    private boolean showMenu;
    private boolean isBookmarked;
    private boolean isBeenThere;
    private String referrer;

    private void setupAds() {

        topAdView = (NativeExpressAdView) rootView.findViewById(R.id.adView);
        topAdContainer = (FrameLayout) rootView.findViewById(R.id.adview_container);
        topSeparator = (ZSeparator) rootView.findViewById(R.id.admob_seperator);
        // Each container and its separator are only ever made visible, when the ad loads. They
        // keep their layout visibility when no ad is loaded.
        NativeAds.attachListener(topAdView, new NativeAds.AdLoadCallback() {
            @Override
            public void onAdResult(NativeExpressAdView adView, boolean isAdLoaded, NativeAdItem nativeAdItem) {
                if(isAdLoaded) {
                    topAdContainer.setVisibility(View.VISIBLE);
                    topSeparator.setVisibility(View.VISIBLE);
                }
            }
        }, null);
        NativeAds.loadAd(topAdView);

// bottom Ad
        bottomAdView = (NativeExpressAdView) rootView.findViewById(R.id.bottom_adView);
        bottomAdContainer = (FrameLayout) rootView.findViewById(R.id.bottom_adview_container);
        bottomSeparator = (ZSeparator) rootView.findViewById(R.id.bottom_admob_seperator);
        NativeAds.attachListener(bottomAdView, new NativeAds.AdLoadCallback() {
            @Override
            public void onAdResult(NativeExpressAdView adView, boolean isAdLoaded, NativeAdItem nativeAdItem) {
                if(isAdLoaded) {
                    bottomAdContainer.setVisibility(View.VISIBLE);
                    bottomSeparator.setVisibility(View.VISIBLE);
                }
            }
        }, null);
        NativeAds.loadAd(bottomAdView);
    }

    private void setupModerationAlert(){

        LinearLayout message_layout = (LinearLayout) rootView.findViewById(R.id.rest_moderation_alert_container);
        ZTextView body_text = (ZTextView) message_layout.findViewById(R.id.moderation_alert_body_text);
        ZTextView body_invite_text = (ZTextView) message_layout.findViewById(R.id.moderation_more_text);


        // With no moderation data, the alert views keep whatever visibility the layout gives them.
        if(restaurant.getModerationData() != null) {
            final ModerationData moderatedImage = restaurant.getModerationData();

            if (moderatedImage.isModerated()) {
                message_layout.setVisibility(View.VISIBLE);
                body_text.setVisibility(View.VISIBLE);
                body_invite_text.setVisibility(View.VISIBLE);

                message_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The showcase is opened with index 1 and the moderated image.
                        showShowcase(1, moderatedImage.getModerationImage());
                    }
                });
            } else {
                message_layout.setVisibility(View.GONE);
                body_text.setVisibility(View.GONE);
                body_invite_text.setVisibility(View.GONE);
            }
        }

    }


    private void setupNyeBanner() {

        FrameLayout nyeContainer = (FrameLayout) rootView.findViewById(R.id.nye_container);

        if (restaurant.getSpecialInfo() != null &&
                restaurant.getSpecialInfo().isShow()) {

            View nye_background = rootView.findViewById(R.id.nye_background);
            ZTextView specialTagText = (ZTextView) rootView.findViewById(R.id.special_cell_tag_text);
            ZTextView titleText = (ZTextView) rootView.findViewById(R.id.special_cell_tag_title);
            View patternImage = rootView.findViewById(R.id.pattern_image);

            // Any failure while applying the banner hides the container and is reported, so the
            // rest of the page setup continues.
            try {
                applySpecialCell(nyeContainer, nye_background, specialTagText, titleText, restaurant.getSpecialInfo(), patternImage);
            } catch (Exception e) {
                nyeContainer.setVisibility(View.GONE);
                CrashReporter.logException(e);
            }

        } else {
            nyeContainer.setVisibility(View.GONE);
        }

    }

    private void applySpecialCell(View container, View nye_background, ZTextView specialTagText,
                                  ZTextView titleText, final BannerInfo bannerInfo, final View patternImage) {

        // Colors arrive without a leading "#". Color.parseColor throws IllegalArgumentException on
        // a malformed value, and setupNyeBanner catches that and hides the banner.
        nye_background.setBackgroundColor(Color.parseColor("#" + bannerInfo.getBackgroundColor()));
        container.setBackgroundColor(Color.parseColor("#" + bannerInfo.getBackgroundColor()));
        specialTagText.setText(bannerInfo.getTagText());
        specialTagText.setCustomColor(Color.parseColor("#" + bannerInfo.getTagTextColor()));
        titleText.setText(bannerInfo.getTitleText());

        ImageLoaderHelper.loadImageWithPreset(bannerInfo.getImageUrl(),
                6,
                new ImageLoaderHelper.LoadingCallback() {
                    @Override
                    public void onLoadingStarted(View view) {

                    }

                    @Override
                    public void onLoadingFailed(View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(View view, Bitmap loadedImage) {

                        // The image loads asynchronously. A failure while building the tiled
                        // drawable is only reported and leaves the pattern view as it was.
                        try {
                            // Tile the loaded image as a repeating background pattern
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                            bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                            bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
                            patternImage.setBackgroundDrawable(bitmapDrawable);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(View view) {

                    }
                });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is always clickable, but it opens the web view only when the banner
                // is a navigation banner.
                if(bannerInfo.isNavigation()) {
                    Intent nyeIntent = new Intent(activity, CollectionEventDetailsWebViewActivity.class);
                    nyeIntent.putExtra("city_id", zomatoApp.cityId);
                    nyeIntent.putExtra("url", bannerInfo.getNavigationUrl());
                    startActivity(nyeIntent);

                    trackTapEvent("WebviewFromSpecialInfoOpened", "");
                }
            }
        });
    }

    private void openBuffetDetails() {
        if (restaurant != null && restaurant.getBuffetDetails() != null) {
            Bundle b = new Bundle();
            // These repeated null checks of restaurant and buffet details always pass once the
            // outer if has been entered. The buffet list is serialized only when it is non-empty.
            if (restaurant != null && restaurant.getBuffetDetails() != null
                    && restaurant.getBuffetDetails().size() > 0)
                b.putSerializable("BuffetDetails", restaurant.getBuffetDetails());
            if (restaurant != null && restaurant.getCurrency() != null)
                b.putString("Currency", restaurant.getCurrency());
            Intent buffet_intent = new Intent(activity, BuffetDetailsActivity.class);
            buffet_intent.putExtra("BuffetBundle", b);
            startActivity(buffet_intent);
            trackTapEvent("buffet_details_tapped", trackingSource);
        }

    }

    private void setupSpotlight() {
        // The flag is reset each time this runs, before the ads are checked.
        isAdLoaded = false;
        SpotlightAds spotlightAds = restaurant.getSpotlightAdsSection();
        // getSpotlightAds() is dereferenced without a null check, so a SpotlightAds object must
        // never carry a null list. Serve tracking is sent only when at least one ad is present.
        if(spotlightAds != null && spotlightAds.getSpotlightAds().size() > 0) {

            spotlightAds.sendServeTracking(context, restaurant.getId());
            adManager = new SpotlightAdapter(context, spotlightAds, restaurant.getId(), this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            spotlightHolder.spotlightRecycler.setLayoutManager(layoutManager);
            spotlightHolder.spotlightRecycler.setAdapter(adManager);
            spotlightHolder.spotlightContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.spotlight_separator).setVisibility(View.VISIBLE);
        }
    }

    private void setupTimeSlots() {

        tableHolder.rootView.setVisibility(View.VISIBLE);

        updateBookingSummary();
        // A null or empty slot list shows the "no slots" text in both the regular and the sticky
        // holder. The booking summary above is still filled in.
        if (dealSlots == null || dealSlots.isEmpty()) {
            tableHolder.slotsRecyclerView.setVisibility(View.GONE);
            tableHolderSticky.slotsRecyclerView.setVisibility(View.GONE);
            tableHolder.noSlotsText.setVisibility(View.VISIBLE);
            tableHolderSticky.noSlotsText.setVisibility(View.VISIBLE);
        } else {
            // The sticky adapter gets its own copy of the list, so the two adapters do not hold
            // the same list object. The copy is shallow and still shares the DealSlot.Container
            // elements.
            ArrayList<DealSlot.Container> dealSlotsClone = new ArrayList<>(dealSlots);
            tableHolder.slotsRecyclerView.setVisibility(View.VISIBLE);
            tableHolderSticky.slotsRecyclerView.setVisibility(View.VISIBLE);

            // Keep the regular and the sticky slot lists scrolled in sync
            tableHolder.slotsRecyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            tableHolderSticky.slotsRecyclerView.scrollBy(dx, dy);
                        }
                    }
            );

            tableHolderSticky.slotsRecyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            tableHolder.slotsRecyclerView.scrollBy(dx, dy);
                        }
                    }
            );

            // Mezzo support is checked before Medio, so a restaurant that has both gets
            // setMedioText(..., false). When neither is supported, the confirmation line is hidden
            // in both holders.
            if (restaurant.isMezzoSupport()){
                setMedioText(tableHolder.confirmationInfo, false);
                setMedioText(tableHolderSticky.confirmationInfo, false);
            } else if (restaurant.isMedioSupport()) {
                setMedioText(tableHolder.confirmationInfo, true);
                setMedioText(tableHolderSticky.confirmationInfo, true);
            } else {
                tableHolder.confirmationInfo.setVisibility(View.GONE);
                tableHolderSticky.confirmationInfo.setVisibility(View.GONE);
            }

            tableHolder.noSlotsText.setVisibility(View.GONE);
            tableHolderSticky.noSlotsText.setVisibility(View.GONE);

            // Each RecyclerView needs its own LayoutManager instance, because one manager cannot
            // be attached to two RecyclerViews.
            LinearLayoutManager layoutManager = new LinearLayoutManager
                    (activity , LinearLayoutManager.HORIZONTAL, false);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager
                    (activity, LinearLayoutManager.HORIZONTAL, false);

            tableHolder.slotsRecyclerView.setLayoutManager(layoutManager);
            tableHolderSticky.slotsRecyclerView.setLayoutManager(layoutManager1);
            final DealSlotAdapter dealSlotAdapter = new DealSlotAdapter(activity,
                    dealSlots, tableFinderData, R.dimen.padding_medium);
            final DealSlotAdapter dealSlotAdapterSticky = new DealSlotAdapter(activity,
                    dealSlotsClone, tableFinderData, R.dimen.padding_medium);
            tableHolder.slotsRecyclerView.setAdapter(dealSlotAdapter);
            tableHolderSticky.slotsRecyclerView.setAdapter(dealSlotAdapterSticky);
            // Below Lollipop the sticky separator view is shown explicitly. On later versions it
            // keeps its layout visibility.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                rootView.findViewById(R.id.tr_info_rest_page_sticky_separator).setVisibility(View.VISIBLE);
            }
            dealSlotAdapter.setListener(new DealSlotAdapter.SlotClickListener() {
                @Override
                public void onSlotClick(DealSlot dealSlot) {
                    ActivityLauncher.openBookingDetails(activity, dealSlot,
                            restaurant, tableFinderData);
                    AnalyticsHelper.trackBookingAction(activity, restaurant,
                            "timeSlotFromRestaurant","","",flowName,"RestaurantPage");
                }
            });
            dealSlotAdapterSticky.setListener(new DealSlotAdapter.SlotClickListener() {
                @Override
                public void onSlotClick(DealSlot dealSlot) {
                    ActivityLauncher.openBookingDetails(activity, dealSlot,
                            restaurant, tableFinderData);
                    AnalyticsHelper.trackBookingAction(activity, restaurant,
                            "timeSlotFromRestaurant","","",flowName,"RestaurantPage");
                }
            });
        }

        tableHolder.modifyRestaurantText.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();

                args.putSerializable("res", restaurant);

                if (tableFinderData != null) {
                    args.putSerializable("table_finder_data", tableFinderData);
                    args.putString("source", "tr_change");
                    args.putString("flowName", flowName);
                }
                Intent bookingIntent = new Intent(
                        RestaurantPageFragment.this.getActivity(), CheckAvailabilityActivity.class);
                bookingIntent.putExtras(args);

                startActivityForResult(bookingIntent, BookConstants.REQUEST_CODE_MODIFY_BOOKING);

                AnalyticsHelper.trackBookingAction(activity, restaurant,
                        "changeBookingFromRestaurant", "", "", flowName,"RestaurantPage");
            }
        });

        // The sticky listener passes "source" but not "flowName" to the availability screen. It
        // also reports a null restaurant to analytics, unlike the regular holder's listener.
        tableHolderSticky.modifyRestaurantText.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();

                args.putSerializable("res", restaurant);

                if (tableFinderData != null) {
                    args.putSerializable("table_finder_data", tableFinderData);
                    args.putString("source", "tr_change");
                }
                Intent bookingIntent = new Intent(
                        activity, CheckAvailabilityActivity.class);
                bookingIntent.putExtras(args);

                startActivityForResult(bookingIntent, BookConstants.REQUEST_CODE_MODIFY_BOOKING);

                AnalyticsHelper.trackBookingAction(activity, null,
                        "changeBookingFromRestaurant", "", "", flowName, "RestaurantPage");
            }
        });
    }

    private void updateBookingSummary() {

        String bookingDetails = "";
        if(tableFinderData != null) {
            // Only a party size of exactly "1" picks the singular string. Any other value,
            // including "0", uses the plural form.
            String guests = tableFinderData.getPartySize().equals("1") ?
                    ResourceUtils.getString(R.string.guest, new Object[]{tableFinderData.getPartySize()}) :
                    ResourceUtils.getString(R.string.guests, new Object[]{tableFinderData.getPartySize()});
            // The selected date is parsed as dd/MM/yyyy and shown as "EEE d MMM". For example,
            // "05/03/2016" gives "Sat 5 Mar", and the summary reads "Sat 5 Mar, 2 guests, "
            // followed by the display time. When tableFinderData is null, both summary texts are
            // left as they were.
            bookingDetails = DateUtils2.formatDate("EEE d MMM",
                    DateUtils2.parseDate("dd/MM/yyyy", tableFinderData.getSelectedDate())) +
                    ", " + guests + ", "
                    + tableFinderData.getSelectedDisplayTime();

            tableHolder.bookingDateTimeText.setText(bookingDetails);
            tableHolderSticky.bookingDateTimeText.setText(bookingDetails);
        }
    }

    // Returns at most two reviews, leaving out the current user's own review
    private List<Review2> filterAvailableSlots(List<Review2> reviews) {
        // The result is null, not an empty list, when the input is null or empty or its first
        // entry is null. Only the first entry is null-checked, so a null at a later position would
        // throw in the loop.
        if (reviews == null || reviews.isEmpty() || reviews.get(0) == null) {
            return null;
        }
        Review2 currentUserReview = restaurant.getMyReview();
        List<Review2> recentReviews = new ArrayList<>();

        for (int i = 0; i < reviews.size(); i++) {
            if (currentUserReview == null || reviews.get(i).getReviewId() != currentUserReview.getReviewId()) {
                recentReviews.add(reviews.get(i));
            }

            // The size is checked after each add, so the loop stops once two reviews pass the
            // filter. For example, reviews [mine, A, B, C] give [A, B].
            if (recentReviews.size() == 2) {
                break;
            }
        }

        return recentReviews;
    }



    private void setupFoodiesAlsoViewed(){

        // The list is kept in a field, and each snippet captures its own restaurant as a final
        // local for its click handler.
        nearbyRestaurants = restaurant.getSimilarRestaurants();

        if (nearbyRestaurants != null && !nearbyRestaurants.isEmpty()) {

            rootView.findViewById(R.id.foodies_also_viewed_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodies_also_viewed_separator).setVisibility(View.VISIBLE);

            final LinearLayout snippet_container = (LinearLayout) rootView.findViewById(R.id.snippet_container);

            // Views are appended to snippet_container without clearing it first, so running this
            // twice would add every snippet again.
            for (int i = 0; i < nearbyRestaurants.size(); i++) {
                final Restaurant2 snippetRestaurant = nearbyRestaurants.get(i);
                ZRestaurantFragmentFoodiesAlsoViewedView snippetView = new ZRestaurantFragmentFoodiesAlsoViewedView(context);

                snippetView.setZRestaurant(snippetRestaurant);
                snippetView.setZRating(snippetRestaurant.getUserRating());

                // Only the last snippet drops its separator, so the list does not end with a
                // trailing divider.
                if (i == (nearbyRestaurants.size() - 1)) {
                    snippetView.setSeparatorVisible(false);
                } else {
                    snippetView.setSeparatorVisible(true);
                }

                snippet_container.addView(snippetView);


                snippetView.setOnZFoodiesAlsoViewedSnippetClickListener(new ZRestaurantFragmentFoodiesAlsoViewedView.OnFoodiesAlsoViewedListener() {
                    @Override
                    public void onFoodiesAlsoViewedClicked() {
                        Intent resPage = new Intent(activity.getApplicationContext(), RestaurantPage.class);
                        Bundle initbundle = new Bundle();
                        // The next page is opened with an empty source and only the restaurant id,
                        // so it must load the rest itself.
                        initbundle.putString("Source", "");
                        initbundle.putInt("res_id", snippetRestaurant.getId());
                        resPage.putExtra("Init", initbundle);
                        startActivity(resPage);
                    }
                });
            }
        } else{
            rootView.findViewById(R.id.foodies_also_viewed_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.foodies_also_viewed_separator).setVisibility(View.GONE);
        }
    }

    private void setupCallButton() {
        // Calling also needs a non-blank phone number.
        if (ZomatoHelper.isRestaurantAvailable(38, restaurant) && !TextUtils2.isNullOrBlank(restaurant.getPhone())) {
            applyCallEnabled(views.callOrderButton, true);
            bindCallClick(views.callOrderButton);
        } else {
            applyCallEnabled(views.callOrderButton, false);
        }

        // Only the first phone number is shown and called. A list whose first entry is blank hides
        // the call row entirely.
        if (restaurant.getPhoneList() != null && !restaurant.getPhoneList().isEmpty()
                && !TextUtils2.isNullOrBlank((CharSequence) restaurant.getPhoneList().get(0))){
            TextView call_number = (TextView) rootView.findViewById(R.id.call_number);
            rootView.findViewById(R.id.call_container).setVisibility(View.VISIBLE);
            call_number.setText((CharSequence) restaurant.getPhoneList().get(0));

            call_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCallClicked("call_restaurant_info","nomnom_phone_number");

                    AnalyticsTracker.sendEvent(JEvent.builder().setEventName("CallRestaurant")
                            .setData1(String.valueOf(restaurant.getId())).setData2("call_restaurant_info")
                            .build());
                }
            });
        } else {
            rootView.findViewById(R.id.call_container).setVisibility(View.GONE);
        }
    }

    private void setupCuisines() {

        String cuisines = restaurant.getCuisines();
        TextView cuisines_text = (TextView) rootView.findViewById(R.id.cuisines);
        if (cuisines != null && cuisines.length() > 0) {
            rootView.findViewById(R.id.cuisines_container).setVisibility(View.VISIBLE);
            cuisines_text.setText(cuisines);
        } else {
            cuisines_text.setVisibility(View.GONE);
            rootView.findViewById(R.id.cuisines_container).setVisibility(View.GONE);
        }
    }

    private void setupRecommendedDishes() {
        if (restaurant.getDishString() != null) {
            // Strings of three characters or fewer, and the literal text "null" in any letter
            // case, count as no dishes. A null dish string leaves the container as the layout sets
            // it.
            if (restaurant.getDishString().length() > 3 && !restaurant.getDishString().equalsIgnoreCase("null")) {
                ((TextView) rootView.findViewById(R.id.recomended_dishes)).setText(restaurant.getDishString());
            } else {
                rootView.findViewById(R.id.recomended_dishes_container).setVisibility(View.GONE);
            }
        }
    }

    private void setupEstablishmentType() {
        if (restaurant.getEstablishmentTypes() != null
                && restaurant.getEstablishmentTypes().size() > 0) {
            int cnt = 0;
            String establishmentType = "";
            // The types are joined with ", " and no separator after the last one. For example,
            // [Cafe, Bar] gives "Cafe, Bar".
            for (String type : restaurant.getEstablishmentTypes()) {
                cnt++;
                if (cnt != restaurant.getEstablishmentTypes().size())
                    establishmentType += type + ", ";

                else
                    establishmentType += type;
            }
            // A list containing only blank types trims to empty and hides the section.
            if (establishmentType.trim().length() > 0) {
                ((TextView) rootView.findViewById(R.id.establishment_type_text))
                        .setText(establishmentType);
                rootView.findViewById(R.id.establishment_type_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.establishment_type_container).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.establishment_type_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.establishment_type_container).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.establishment_type_container).setVisibility(View.GONE);
        }
    }

    private void setupOptionalSections(){

        // All of the delivery sections are updated together, and only when the restaurant offers
        // online ordering and it is currently available.
        if(restaurant != null && restaurant.isHasOnlineDelivery() && isOnlineOrderingAvailable()) {
            updateDeliveryTime();
            updateMinCost();
            updateDeliveryCharge();
            updateRatingStreak();
            updatePaymentOptions();
            updateOrderOnlineButton();
        }
    }

	private boolean isRestaurantLoaded;
	boolean areColorsLoaded;

		class PhotoThumbnailClickListener implements View.OnClickListener{

			int position = 0;

			public PhotoThumbnailClickListener(int position){
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				// A tap on the thumbnail at selectedPhotoIndex opens the full photos page instead
				// of the gallery, but index 0 always opens the gallery even when it is the
				// selected one.
				if(selectedPhotoIndex == 0 || selectedPhotoIndex != position){
					openGallery(position);
					trackTapEvent("opened_photo", trackingSource);
					trackConversion("PhotoViewed");
				} else {
					openShowPhotos();
					trackTapEvent("opened_photos_page", "plus_thumbnail");
					trackConversion("PhotosViewed");
				}
			}
		}

		private View createRatingView(String rating){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The slot is sized as a fraction of screen width. For example, a 1080 px screen gives
			// 83 px square slots with 9 px side margins.
			params.height = screenWidth/13;
			params.width = screenWidth/13;
			params.gravity = Gravity.CENTER;
			params.setMargins(screenWidth/120, 0, screenWidth/120, 0);
			params.weight = 1;
			ZTextView ratingView = new ZTextView(context, ZTextView.TextViewType.BODY);
			ratingView.setLayoutParams(params);
			ratingView.setGravity(Gravity.CENTER);
			ratingView.setIncludeFontPadding(false);
			ratingView.setLineSpacing(0f, 1f);
			// Numeric ratings get a white number on a colour chosen by value. "r" marks a rejected
			// order and draws a cross icon. "u" is an empty placeholder slot. Any other string
			// gives a bare, unstyled view.
			if(ZUtil.isStringDouble(rating)){
				ratingView.setText(String.valueOf(rating));
				ratingView.setTextColor(ResourceUtils.getColor2(R.color.color_white));
				applyRoundedBackground(ratingView, ZUtil.getRatingColor(Double.parseDouble(rating)));
			}
			else if(rating.equals("r")){
				// This flag is only ever set here and never reset in this class, so the
				// rejected-order legend can stay visible once any "r" has been seen.
				hasRejectedOrder = true;
				styleCloseIcon(ratingView);
				applyRoundedBackground(ratingView, R.color.color_rejected_order_rating);
			}
			else if(rating.equals("u")){
				applyRoundedBackground(ratingView, R.color.color_background);

			}
			return ratingView;
		}

    public void applyRoundedBackground(View targetView, int colorRes) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // The oval is sized from the display width, not from the slot's layout params. For
        // example, a 1080 px wide display gives a 77 px oval with a radius of 38.
        int mDimensionInPx = activity.getWindowManager().getDefaultDisplay().getWidth()/14;
        int radius = mDimensionInPx/2;
        gradientDrawable.setSize(mDimensionInPx, mDimensionInPx);
        // Only the first four radii (top-left and top-right) are set. With an OVAL shape these
        // radii have no effect on the outline.
        gradientDrawable.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
        gradientDrawable.setColor(activity.getResources().getColor(colorRes));
        targetView.setBackgroundDrawable(gradientDrawable);
    }

    private void styleCloseIcon(ZTextView fontTV) {
        // Any failure while styling is logged and swallowed, so the slot falls back to a plain
        // view instead of crashing the streak.
        try {
            // The dimension is divided by density to turn pixels into the dp value that
            // setTextSize expects. For example, 24 px at density 2.0 is set as 12.
            fontTV.setTextSize(ResourceUtils.getDimension2(R.dimen.iconfont_size_small) / ResourceUtils.getDisplayMetrics2().density);
            fontTV.setTextColor(ResourceUtils.getColor2(R.color.color_white));
            fontTV.setTypeface(FontLoader.getTypeface(getContext(), FontLoader.FontStyle.IconFont));
            fontTV.setPaintFlags(fontTV.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.ANTI_ALIAS_FLAG);
            fontTV.setText(ResourceUtils.getString4(R.string.iconfont_cross));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void updateDeliveryCharge(){
		ZMenuInfo info = restaurant.getDeliveryInfo();
		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.delivery_charge_container);
		ZTextView textView = (ZTextView) rootView.findViewById(R.id.delivery_charge_text);
		// The charge line is shown only when an extra charge above zero exists. A server-supplied
		// below-minimum text always wins over the locally formatted string.
		if(info != null && info.getExtraDeliveryChargeAmount() > 0){
			String deliveryChargeText;

			// In the always-apply case the message names only the charge amount. Otherwise it also
			// names the minimum order amount below which the charge applies.
			if(info.isAlwaysApplyDeliveryCharges()){
				if(info.getExtraDeliveryChargeBelowMin() != null && !TextUtils2.isNullOrBlank(info.getExtraDeliveryChargeBelowMin().getText())) {
					deliveryChargeText = info.getExtraDeliveryChargeBelowMin().getText();
				}
				else deliveryChargeText = ResourceUtils.getString3(R.string.min_order_always_extra_charge, ZUtil.getOfferPriceString(info.getCurrency(), info.getExtraDeliveryChargeAmount(), info.isCurrencySuffix()));
			}
			else {
				if(info.getExtraDeliveryChargeBelowMin() != null && !TextUtils2.isNullOrBlank(info.getExtraDeliveryChargeBelowMin().getText())) {
					deliveryChargeText = info.getExtraDeliveryChargeBelowMin().getText();
				}
				else deliveryChargeText = ResourceUtils.getString3(R.string.min_order_extra_charge_string,
						ZUtil.getOfferPriceString(info.getCurrency(), info.getExtraDeliveryChargeAmount(), info.isCurrencySuffix()),
						ZUtil.getPriceString(info.getCurrency(), info.getMinDeliveryAmount(), info.isCurrencySuffix()));
			}

			textView.setText(deliveryChargeText);

			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
		}
	}

	private void updateRatingStreak(){
		if(restaurant.getDeliveryInfo() != null && restaurant.getDeliveryInfo().getPrevOrdersRating() != null && restaurant.getDeliveryInfo().getPrevOrdersRating().size() > 0){
			rootView.findViewById(R.id.rating_streak_container).setVisibility(View.VISIBLE);
			LinearLayout prevRatingsList = (LinearLayout) rootView.findViewById(R.id.prev_ratings_list);
			// The streak always shows exactly ten slots. Missing ratings are padded with "u"
			// placeholders, and ratings beyond the tenth are not shown.
			for(int i = 0; i < 10; i++){
				if(i < restaurant.getDeliveryInfo().getPrevOrdersRating().size()){
					View ratingView = createRatingView(restaurant.getDeliveryInfo().getPrevOrdersRating().get(i).getLastRating());
					// The outer margins of the first and last slots are cleared so the row lines
					// up with the container edges. Slot 9 only reaches this block when there are
					// at least ten ratings.
					if(i==0){
						((LinearLayout.LayoutParams)(ratingView.getLayoutParams())).leftMargin = 0;
					}
					if(i==9){
						((LinearLayout.LayoutParams)(ratingView.getLayoutParams())).rightMargin = 0;
					}
					prevRatingsList.addView(ratingView);
				}
				else {
					prevRatingsList.addView(createRatingView("u"));
				}
			}

			// This must run after the loop, because createRatingView sets hasRejectedOrder while
			// the slots are built.
			if(hasRejectedOrder){
				rootView.findViewById(R.id.rejected_order_legend).setVisibility(View.VISIBLE);
			}
			else rootView.findViewById(R.id.rejected_order_legend).setVisibility(View.GONE);
		}
		else {
			rootView.findViewById(R.id.rating_streak_container).setVisibility(View.GONE);
		}
	}

	private void updateMinCost(){
		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.min_cost_container);
		ZTextView textView = (ZTextView) rootView.findViewById(R.id.min_cost_text);

		if(!TextUtils2.isNullOrBlank(restaurant.getMinOrderDisplay())){
			container.setVisibility(View.VISIBLE);
			textView.setText(restaurant.getMinOrderDisplay());
		}
		else container.setVisibility(View.GONE);
	}


	private void updateDeliveryTime(){

		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.delivery_time_container);
		ZTextView textView = (ZTextView) rootView.findViewById(R.id.delivery_time_text);

		if(!TextUtils2.isNullOrBlank(restaurant.getAverageDeliveryTimeDisplay())){
			container.setVisibility(View.VISIBLE);
			textView.setText(restaurant.getAverageDeliveryTimeDisplay());
		}
		else container.setVisibility(View.GONE);
	}

	private void updateOrderOnlineButton(){
		final CallOrderBookDailyMenuButton callOrderBookDailyMenuButton = (CallOrderBookDailyMenuButton) rootView.findViewById(R.id.order_online_button);

		// The button label prefers the restaurant's own text and falls back to the generic
		// order-online string. The button stays visible but disabled when the restaurant is not
		// delivering now.
		if(isOnlineOrderingAvailable()){
			if(restaurant != null && !TextUtils2.isNullOrBlank(restaurant.getResButtonText())) callOrderBookDailyMenuButton.setOrderButtonText(restaurant.getResButtonText());
            else callOrderBookDailyMenuButton.setOrderButtonText(ResourceUtils.getString4(R.string.order_online));

			callOrderBookDailyMenuButton.setVisibility(View.VISIBLE);
			callOrderBookDailyMenuButton.setCallPresent(false);
			callOrderBookDailyMenuButton.setO2Present(true);
			if (restaurant.isDeliveringNow()) callOrderBookDailyMenuButton.setO2Enabled(true);
			else callOrderBookDailyMenuButton.setO2Enabled(false);
				callOrderBookDailyMenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startOnlineOrder("RestaurantHomeOrderInfo");
					trackTapEvent("opened_o2_menu", "o2_info_on_res");
				}
			});
		} else callOrderBookDailyMenuButton.setVisibility(View.GONE);
	}

	private void updatePaymentOptions(){
		if(restaurant != null){

			rootView.findViewById(R.id.payment_options_container).setVisibility(View.VISIBLE);

			rootView.findViewById(R.id.payment_options_title).setPadding(0, 0, 0, screenWidth/100);

			String tick = getTickOrCrossIcon(true);

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.payment_options_text_layout);

			// Cash on delivery is always listed. Online payment is added only when the delivery
			// info reports it. Rows are appended, so calling this twice duplicates them.
			LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.highlight_item_layout, null);
			((TextView)childLayout.findViewById(R.id.highlight_item_text)).setText(ResourceUtils.getString4(R.string.payment_cash_on_delivery));
            ((TextView) childLayout.findViewById(R.id.highlight_item_icon)).setText(tick);
			((TextView) childLayout.findViewById(R.id.highlight_item_icon)).setTextColor(ResourceUtils.getColor2(R.color.color_green_feedback));
			childLayout.findViewById(R.id.highlight_item_text).setPadding(screenWidth/80, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, screenWidth/100);
			childLayout.setLayoutParams(params);

			layout.addView(childLayout);

			if(restaurant.getDeliveryInfo() != null && restaurant.getDeliveryInfo().hasOnlinePayment()) {
				childLayout = (LinearLayout) inflater.inflate(R.layout.highlight_item_layout, null);
				((TextView) childLayout.findViewById(R.id.highlight_item_text)).setText(ResourceUtils.getString4(R.string.online_payment));
                ((TextView) childLayout.findViewById(R.id.highlight_item_icon)).setText(tick);
				((TextView) childLayout.findViewById(R.id.highlight_item_icon)).setTextColor(ResourceUtils.getColor2(R.color.color_green_feedback));
				childLayout.findViewById(R.id.highlight_item_text).setPadding(screenWidth / 80, 0, 0, 0);
				// This new params object is discarded, so the second row reuses the first row's
				// params, including its bottom margin.
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).setMargins(0, 0, 0, screenWidth / 100);
				childLayout.setLayoutParams(params);

				layout.addView(childLayout);
			}
		}
		else rootView.findViewById(R.id.payment_options_container).setVisibility(View.GONE);
	}


	private void updateKnownFor(){
		if(restaurant.getKnownFor() != null && restaurant.getKnownFor().length() > 0){
			((TextView)rootView.findViewById(R.id.known_for_text)).setText(restaurant.getKnownFor());
		}
		else {
			rootView.findViewById(R.id.known_for_container).setVisibility(View.GONE);
		}
	}

	private void updateTimings(){

            //Timing entry
        if(hasTimings()){
			TextView tvStartTimeToday = ((TextView)rootView.findViewById(R.id.timings));
			// The timings text is built and set but kept hidden. The visible schedule comes from
			// showTimings.
			tvStartTimeToday.setText(buildTimingsText(restaurant.getAllTimings()), TextView.BufferType.SPANNABLE);
			tvStartTimeToday.setVisibility(View.GONE);

            showTimings(restaurant.getAllTimings());
            rootView.findViewById(R.id.timings_text_container).setVisibility(View.VISIBLE);

        }else {
        	rootView.findViewById(R.id.timings).setVisibility(View.GONE);
        	rootView.findViewById(R.id.timings_title).setVisibility(View.GONE);
        	rootView.findViewById(R.id.timings_container).setVisibility(View.GONE);
		}
        //custom timings

        if(hasCustomTimings()){
            rootView.findViewById(R.id.customTimimgText).setVisibility(View.VISIBLE);
            ((ZTextView)rootView.findViewById(R.id.customTimimgText)).setText("*" + restaurant.getCustomTimingsText());
        }else {
            rootView.findViewById(R.id.customTimimgText).setVisibility(View.GONE);
        }

        if(hasHappyHours()){
			((TextView) rootView.findViewById(R.id.happyhours)).setText(restaurant.getHappyHourDetails().toString());
		}
		else {
			rootView.findViewById(R.id.happy_hours_container).setVisibility(View.GONE);
		}
        // The shared container is hidden only when both timings and happy hours are absent.
        if(hasTimings() || hasHappyHours()){
            ViewUtils.setVisibility(rootView.findViewById(R.id.timings_happy_hour_container), View.VISIBLE);
        }else {
            ViewUtils.setVisibility((rootView.findViewById(R.id.timings_happy_hour_container)), View.GONE);
        }
	}

	private boolean hasHappyHours(){
		// Happy hours count as present only when the details exceed five characters. A null value
		// would throw here.
		return restaurant.getHappyHourDetails().length() > 5;
	}

	private boolean hasCustomTimings() {
		return restaurant.getCustomTimingsText()!=null && !restaurant.getCustomTimingsText().equalsIgnoreCase("");
	}

	private boolean hasTimings(){
		return !(restaurant.getAllTimings()==null || restaurant.getAllTimings().size()<=0);
	}

	private void setDiscountTitleVisible(boolean isShowExpand){
		if (rootView!=null){
			ZTextView tvExpand=(ZTextView) rootView.findViewById(R.id.discount_title_textview);
			if(isShowExpand) tvExpand.setVisibility(View.VISIBLE);
			else tvExpand.setVisibility(View.GONE);
		}
	}

	private void updatePhotos(){
			ArrayList<Photo2> photos = restaurant.getPhotos();
			// With no photos, a placeholder drawable is decoded in the background at pager size,
			// and pager setup is skipped entirely.
			if(photos == null || photos.isEmpty()){

				setPhotoViewMode(Boolean.TRUE);
				try {
					ImageLoaderHelper.BitmapWorkerTask worker = new ImageLoaderHelper.BitmapWorkerTask() {
						@Override
						protected void onBitmapReady(Bitmap bitmap, int mPosition) {
							// The bitmap arrives asynchronously, possibly after the views are
							// gone, so failures are logged instead of thrown.
							try {
								views.defaultImage.setImageBitmap(bitmap);
							} catch (Throwable e) {
								CrashReporter.logException(e);
							}
						}

						@Override
						protected void onDecodeFailed(int mPosition) {
						}
					};
					worker.startDecoding(app.getApplicationContext(), R.drawable.obp_image,
							screenWidth, ResourceUtils.getDimensionPixelOffset2(R.dimen.restaurant_page_photos_viewpager_height), 0);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}

				return;
			} else {
				setPhotoViewMode(false);
			}
			views.photosLeftIcon.setVisibility(View.GONE);
			// The total comes from getPhotoCount, which may differ from the size of the loaded
			// list. The last-page check and the "n/total" label both use it.
			final int numberOfPhotos = restaurant.getPhotoCount();
			// The gallery that a photo opens pages through these ids, also when the photo section
			// below is not added (a place that shows its menu).
			setPhotoIds(numberOfPhotos, photos);
			PhotosPagerAdapter photosAdapter = new PhotosPagerAdapter(
					restaurant.getPhotos(), numberOfPhotos, restaurant.getId());
			photosAdapter
					.setListener(new PhotosPagerAdapter.PhotoClickListener() {

						@Override
						public void onPhotoSelected(int position) {
							openGallery(position);
							trackTapEvent("opened_photo", "banner");
						}
					});
			views.photosPager.setAdapter(photosAdapter);

			views.photoCountText.setVisibility(View.VISIBLE);
			int currentItemPos = views.photosPager.getCurrentItem();
			// The pager index is 0-based and the label is 1-based. For example, index 0 shows
			// "1/12".
			currentItemPos = currentItemPos + 1;
			if(currentItemPos == 1){
				views.photosLeftIcon.setVisibility(View.GONE);
			}
			else {
				views.photosLeftIcon.setVisibility(View.VISIBLE);
			}
			setPhotoCountText(formatPhotoCount(currentItemPos, numberOfPhotos));
			views.photosPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					if(position == 0){
						views.photosLeftIcon.setVisibility(View.GONE);
					}
					else views.photosLeftIcon.setVisibility(View.VISIBLE);
					// The right arrow hides on the last page as defined by numberOfPhotos, not by
					// the adapter count.
					if(position == (numberOfPhotos -1)){
						views.photosRightIcon.setVisibility(View.GONE);
					}
					else views.photosRightIcon.setVisibility(View.VISIBLE);
					setPhotoCountText(formatPhotoCount(position + 1,
							numberOfPhotos));
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// Do nothing
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					// Do nothing
				}
			});

			// Three pages are kept on each side of the current one, so nearby photos are not
			// reloaded on swipe.
			views.photosPager.setOffscreenPageLimit(3);
			views.photosRightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (views.photosPager != null) {
						int index = views.photosPager.getCurrentItem();
						if (views.photosPager.getAdapter() != null && index < views.photosPager.getAdapter().getCount()) {
							views.photosPager.setCurrentItem(index + 1);
						}
					}
				}
			});
			views.photosLeftIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (views.photosPager != null) {
						int index = views.photosPager.getCurrentItem();
						if (index > 0) {
							views.photosPager.setCurrentItem(index - 1);
						}
					}
				}
			});
			// With a single photo there is nothing to page to, so the right arrow is hidden. This
			// overrides setPhotoViewMode(false) above.
			if(photos.size() < 2) views.photosRightIcon.setVisibility(View.GONE);
			else views.photosRightIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Called to show the default image when there are no photos of restaurant
	 *
	 * @param enabled
	 *          true to show the default image instead of the photo pager, false to show the pager.
	 */
	private void setPhotoViewMode(boolean enabled) {
		views.photosPager.setVisibility(enabled ? View.GONE : View.VISIBLE);
		views.defaultImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
		views.photosRightIcon.setVisibility(enabled ? View.GONE : View.VISIBLE);
		views.photosLeftIcon.setVisibility(enabled ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets the text of the photo count view, showing the selected photo number, eg: 1/4
	 *
	 * @param text text which needs to set
	 */
	private void setPhotoCountText(final String text) {
		views.photoCountText.setText(text);
	}

	/**
	 * Creates the text in current/total format for the photo count.
	 *
	 * @param currentPageNo current page number of selected photo
	 * @param totalPhotosCount total photos of the restaurant.
	 * @return formatted text to be set to the photo page.
	 */
	@NonNull
	private String formatPhotoCount(final int currentPageNo, final int totalPhotosCount) {
		return String.valueOf(currentPageNo) + "/" + String.valueOf(totalPhotosCount);
	}

	private void updateCostLabels(String rupeeSign, CftHolder holder) {

		// Numeric cost shows per-two prices, with the currency placed before or after the number
		// according to isCurrencySuffix. Otherwise a price-range icon is shown. Both paths can set
		// hasBeerPrice.
		if (restaurant.isUseNumericCft()) {
			// The cost is truncated to int. For example, 450.9 shows as 450, and anything below 1
			// hides the line.
			int cft = (int) restaurant.getCft();
			int cftl = (int) restaurant.getCftLunch();

            if (cft > 0) {
				hasBeerPrice = true;
                if (restaurant.isCurrencySuffix()) {
                    holder.cftText.setText(ResourceUtils.getString3(R.string.for_two, String.valueOf(cft) + " " + rupeeSign));
                } else {
                    holder.cftText.setText(ResourceUtils.getString3(R.string.for_two, rupeeSign + " " + String.valueOf(cft)));
                }

            } else {
                holder.cftText.setVisibility(View.GONE);
            }
            if (cftl > 0) {
				hasBeerPrice = true;
                if (restaurant.isCurrencySuffix()) {
                    holder.cftLunchText.setText(ResourceUtils.getString3(R.string.for_two_lunch, String.valueOf(cftl) + " " + rupeeSign));
                } else {
                    holder.cftLunchText.setText(ResourceUtils.getString3(R.string.for_two_lunch, rupeeSign + " " + String.valueOf(cftl)));
                }
                holder.cftLunchText.setVisibility(View.VISIBLE);
            } else {
                holder.cftLunchText.setVisibility(View.GONE);
            }
        } else {
            holder.cftText.setVisibility(View.GONE);
            holder.cftLunchText.setVisibility(View.GONE);
            holder.cftIcon.setVisibility(View.VISIBLE);
            updateCostText(holder.cftIcon);
        }

        if (!getCuisineText(restaurant).equals("")) {
			hasBeerPrice = true;
			holder.cftStringText.setText(getCuisineText(restaurant));
            holder.cftStringText.setVisibility(View.VISIBLE);
        } else {
            holder.cftStringText.setVisibility(View.GONE);
        }

        String cft_string = getServiceTaxLabel(restaurant);
        // The service tax label is appended after the cuisine text with a "; " separator, or alone
        // when there is no cuisine text. It is appended even if the view was hidden above.
        if (cft_string.length() > 0) {
            if (getCuisineText(restaurant).length() > 0) {
                holder.cftStringText.append("; " + cft_string);
            } else holder.cftStringText.append(cft_string);
        }
    }

    private void updateCostText(TextView cost) {
		// Any nonzero price range counts as having price data.
		if(restaurant.getPriceRange() != 0) hasBeerPrice = true;
        cost.setText(buildPriceRange(restaurant != null ? restaurant.getCountryID() : 0,
                restaurant.getPriceRange(), false));
    }
    private String uberLink;
    private boolean isRatingPending;

    private void bindReviews(List<Review2> reviews) {
        // A null or empty list, or a null first entry, all count as "no reviews". Every child of
        // the container is hidden except the title and the prompt text, and the container itself
        // stays visible.
        if (reviews == null || reviews.isEmpty() || reviews.get(0) == null) {
            mainSectionViews.reviewsContainer.setVisibility(View.VISIBLE);
            // The cast assumes reviewsContainer is a LinearLayout. Hiding every child first keeps
            // snippets from an earlier bind from showing.
            for (int i = 0; i < ((LinearLayout) mainSectionViews.reviewsContainer).getChildCount(); i++) {
                ((LinearLayout) mainSectionViews.reviewsContainer).getChildAt(i).setVisibility(View.GONE);
            }
            mainSectionViews.reviewsContainer.findViewById(R.id.reviews_title).setVisibility(View.VISIBLE);
            mainSectionViews.reviewsContainer.findViewById(R.id.tell_us_text).setVisibility(View.VISIBLE);
            ViewUtils.setVisibility(rootView.findViewById(R.id.reviews_seperator), View.VISIBLE);
            return;
        }

        mainSectionViews.reviewsContainer.setVisibility(View.VISIBLE);
        // Reviews are captured in final locals so the click listeners open the review that was
        // bound, even if the list changes later.
        final Review2 firstReview = reviews.get(0);
        mainSectionViews.snippet1.setVisibility(View.VISIBLE);
        boolean iconAndRatingClickable = false;
        mainSectionViews.snippet1.bind(firstReview, null);
        mainSectionViews.snippet1.setOnReviewTextClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View tag) {
                openIndividualReview(firstReview.getReviewId());
            }
        });
        mainSectionViews.snippet1.setOnUserSnippetClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                openUserProfile(firstReview);
            }
        });
        mainSectionViews.snippet1.setIconAndRatingClickable(iconAndRatingClickable);
        // "Read more" appears only when the trimmed text is longer than 400 characters. The text
        // must not be null here, or trim() throws.
        mainSectionViews.readMore1.setVisibility(firstReview.getReviewText().trim().length() > 400 ? View.VISIBLE : View.GONE);
        mainSectionViews.readMore1.setAllCaps(false);
        mainSectionViews.readMore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIndividualReview(firstReview.getReviewId());
            }
        });

        // The second snippet is bound only when there is a second, non-null review. Otherwise its
        // separator is hidden and only snippet 1 shows.
        if (reviews.size() > 1 && reviews.get(1) != null) {
            final Review2 secondReview = reviews.get(1);
            mainSectionViews.snippet2.setVisibility(View.VISIBLE);
            mainSectionViews.snippet2.bind(reviews.get(1), null);
            mainSectionViews.snippet2.setOnBlogPostClickListener(new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    openIndividualReview(secondReview.getReviewId());
                }
            });
            mainSectionViews.snippet2.setOnReviewTextClickListener(new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    openIndividualReview(secondReview.getReviewId());
                }
            });
            mainSectionViews.readMore2.setVisibility(secondReview.getReviewText().trim().length() > 400 ?View.VISIBLE:View.GONE);
            mainSectionViews.readMore2.setAllCaps(false);
            mainSectionViews.readMore2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndividualReview(secondReview.getReviewId());
                }
            });
            mainSectionViews.snippet2.setOnUserSnippetClickListener(new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    openUserProfile(secondReview);
                }
            });
            mainSectionViews.snippet2.setIconAndRatingClickable(iconAndRatingClickable);
        } else {
            ViewUtils.setVisibility(rootView.findViewById(R.id.reviews_separator), View.GONE);
            //snippet 2 Separator is kept invisible if only snippet 1 is being shown
        }

        ViewUtils.setVisibility(rootView.findViewById(R.id.reviews_seperator), View.VISIBLE);
    }

    /**
     * A null highlights object, or one with no highlights, hides the whole section. Otherwise the
     * FSA bars, tags and rankings are each hidden on their own when their data is null or empty.
     */
    private void bindHighlights(ReviewHighlights rerviewHighlights) {
        if (rerviewHighlights == null) {
            mainSectionViews.highlightsContainer.setVisibility(View.GONE);
            return;
        }

        //check if Review Highlights data Exists
        if (rerviewHighlights.hasHighlights()) {

            ReviewHighlightsHolder reviewHighlightsHolder = mainSectionViews.highlightsHolder;
            final Map<String, Float> FSARatingMap = rerviewHighlights.getFsaRatings();
            //Check if FSA Rating exists
            if ((FSARatingMap == null) || (FSARatingMap.isEmpty())) {
                reviewHighlightsHolder.fsaContainer.setVisibility(View.GONE);
            } else {
                // These keys must match the keys in the server's FSA rating map. A missing key
                // leaves its bar hidden.
                final String FOOD = "food";
                final String SERVICE = "service";
                final String AMBIANCE = "ambiance";

                bindRatingBar(FSARatingMap, reviewHighlightsHolder.progress1, FOOD, reviewHighlightsHolder.title1);
                bindRatingBar(FSARatingMap, reviewHighlightsHolder.progress2, SERVICE, reviewHighlightsHolder.title2);
                bindRatingBar(FSARatingMap, reviewHighlightsHolder.progress3, AMBIANCE, reviewHighlightsHolder.title3);
            }

            List<String> tagsList = rerviewHighlights.getTags();

            //check if tagList Exists
            if ((tagsList == null) || (tagsList.isEmpty())) {
                reviewHighlightsHolder.tagsContainer.setVisibility(View.GONE);
            } else {
                addReviewTags(reviewHighlightsHolder, tagsList);
            }

            Map<String, Integer> rankingMap = rerviewHighlights.getRankings();

            //check if rankingMap Exists
            if ((rankingMap == null) || (rankingMap.isEmpty())) {
                reviewHighlightsHolder.rankContainer.setVisibility(View.GONE);
            } else {
                reviewHighlightsHolder.rankContainer.setVisibility(View.GONE);
                reviewHighlightsHolder.rankContainer.removeAllViews();
                // Each ranking key becomes one tappable cell that opens the top-places list for
                // that key. The cells are cleared first, so rebinding does not duplicate them. The
                // Integer value is not shown.
                for (final Map.Entry<String, Integer> entry : rankingMap.entrySet()) {
                    View cellView = inflater.inflate(R.layout.review_highlights_rank_snippet, reviewHighlightsHolder.rankContainer, false);
                    ZCustomLabelCell cellLayout = (ZCustomLabelCell) ViewUtils.findView(cellView, R.id.review_highlights_rank_snippet_cell);
                    // The ranking key is formatted into the localized "in top places for" string
                    // as its only argument.
                    String verboseText = ResourceUtils.getString(R.string.in_top_places_for_tag, new Object[]{entry.getKey()});
                    cellLayout.setTitleString(verboseText);

                    cellLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopRankRestaurantActivity.start(getContext(), entry.getKey());
                        }
                    });
                    cellLayout.setSeparatorType(ZCustomLabelCell.SeparatorType.END_TO_END);
                    cellLayout.setSeparatorBgType(ZSeparator.BackgroundType.LIGHT);
                    cellLayout.setBackgroundType(ZCustomLabelCell.BackgroundType.LIGHT);
                    cellLayout.setLeftIconFontSourceId(R.string.iconfont_favorite);
                    reviewHighlightsHolder.rankContainer.addView(cellLayout);
                }
            }

        } else {
            mainSectionViews.highlightsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Tags are appended to the flow layout without clearing it first, so calling this twice on the
     * same holder adds the tags again.
     */
    private void addReviewTags(ReviewHighlightsHolder reviewHighlightsHolder, List<String> tagsList) {
        int itemSpacingMedium = ResourceUtils.getDimensionPixelOffset(R.dimen.new_padding_7);
        reviewHighlightsHolder.tagsFlowLayout.setHorizontalSpacing(itemSpacingMedium);
        reviewHighlightsHolder.tagsFlowLayout.setVerticalSpacing(itemSpacingMedium);

        for (final String tag : tagsList) {
            ZTextView textView = new ZTextView(getActivity());
            textView.setTypeFontAndColor(ZTextView.TextViewType.TINY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.CUSTOM);
            textView.setTextColor(ResourceUtils.getColor(R.color.color_darkest_grey));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), ResourceUtils.getDimensionPixelOffset(R.dimen.padding_small),
                    ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), ResourceUtils.getDimensionPixelOffset(R.dimen.padding_small));
            textView.setBackgroundResource(R.drawable.capsule_grey_background);
            textView.setText(tag);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag tap is only tracked. It does not navigate anywhere.
                    trackTapEvent("ReviewHighlightTap", tag);
                }
            });
            reviewHighlightsHolder.tagsFlowLayout.addView(textView);
        }
    }

    private void bindRatingBar(Map<String, Float> FSARatingMap, ProgressBar progressBar, String key, TextView textView) {
        // Missing keys and values below 1 both truncate to 0. For example, 0.7 becomes 0 and 3.9
        // becomes 3. A zero hides both the bar and its title rather than drawing an empty bar.
        int FSARating = FSARatingMap.containsKey(key) ? FSARatingMap.get(key).intValue() : 0;
        //Hide if value is 0
        if (FSARating == 0) {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            // The progress is the truncated integer, so fractional ratings lose their decimal part
            // on the bar.
            progressBar.setProgress(FSARating);
        }
    }

    private void openUserProfile(Review2 review) {
        Intent intent = new Intent(activity, UserPage.class);
        // The profile page reads the user id from the "USERID" extra. The review must carry a
        // non-null user.
        intent.putExtra("USERID", review.getUser().getId());
        startActivity(intent);
        trackTapEvent("visited_user_profile", trackingSource);
    }

    private void bindHeader() {
        // Name and address are set first. The calls below then fill buttons, counts, badges,
        // rating, photos and opening status from the same restaurant object, which must not be
        // null.
        String name = restaurant.getName();
        views.headerName.setText(name);
        // The verbose locality is preferred, and the plain locality is used when it is null or
        // blank.
        String address = !StringUtils.isNullOrBlank(restaurant.getLocalityVerbose()) ? restaurant.getLocalityVerbose() : restaurant.getLocality();
        views.headerAddress.setText(address);
        views.headerAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the address does nothing unless the restaurant has a usable map
                // location.
                if (hasValidLocation())
                    openMap();
            }
        });
        setupDailyMenuButtons();
        setupBookTableButton();
        setupBookmarkButton();
        updateCounts();
        bindBadges();
        bindUserRating();
        bindRatingCount();
        updatePhotos();
        updateOpeningStatus();
    }

    private boolean hasValidLocation() {
        // A coordinate of exactly 0.0 is treated as "no location". Delivery-only restaurants never
        // open the map, even when they have coordinates.
        return !restaurant.isDeliveryOnly() && restaurant.getLatitude() != 0.0 && restaurant.getLongitude() != 0.0;
    }

    private void bindUserRating() {
        if (restaurant.getUserRating() != null) {
            views.ratingBar.setRating(restaurant.getUserRating());
        }

        // An aggregate rating of "0" is treated as unrated, so the rating bar gets no tap handler.
        // getAggregateRating() must not return null here.
        if (restaurant.getUserRating() != null && !restaurant.getUserRating().getAggregateRating().equals("0")) {
            views.ratingBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imageUrl = null;
                    // The first photo, when there is one, provides the showcase image. With no
                    // photos, the rating showcase opens without a picture.
                    if (restaurant.getPhotos() != null && restaurant.getPhotos().size() > 0)
                        imageUrl = restaurant.getPhotos().get(0).getUrl();
                    showShowcase(0, imageUrl);
                }
            });
        }
    }

    private void showShowcase(int showcaseId, String showcaseImageUrl) {

        // adsLoaded doubles as the "a showcase is already on screen" flag here. While it is true,
        // no rating or moderation showcase is opened.
        if (adsLoaded) {
            return;
        }

        switch (showcaseId) {

            // rating showcase
            case 0:
                // Uses only an already-cached bitmap and does no loading, so a photo not yet in
                // the cache gives a null image and the dialog shows without a picture.
                Bitmap image = ImageLoaderHelper.getCachedBitmap(showcaseImageUrl);
                ShowcaseConfig ratingConfig = createRatingShowcase();
                showShowcaseDialog(context, ratingConfig, image, showcaseId);
                break;

            // moderation showcase, shown once its image has loaded
            case 1:
                // The moderation showcase needs moderation data that is present and enabled. Its
                // image loads asynchronously and the dialog opens from the completion callback. A
                // failed or cancelled load shows nothing.
                if (restaurant.getModerationData() == null || !restaurant.getModerationData().isModerated())
                    break;
                loadShowcaseImage(showcaseImageUrl, showcaseId);

            default:
                break;
        }
    }

    private void showShowcaseDialog(Context context, ShowcaseConfig config, Bitmap image, final int showcaseId) {
        BitmapDrawable drawable = null;
        // A null image leaves the drawable null, and ShowcaseDialog is given no picture.
        if (image != null) drawable = new BitmapDrawable(this.context.getResources(), image);

        dialog = ShowcaseDialog.show(context, drawable, config);
        ZTextView textView = (ZTextView) dialog.findViewById(R.id.showcase_description);
        // LinkMovementMethod is what lets the ClickableSpans in the moderation description receive
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.getWindow().setDimAmount(0.85f);

        // Dismissing by any route clears adsLoaded, so the next showcase can be shown. Without
        // this, one moderation showcase would block every later one for the life of the fragment.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adsLoaded = false;
            }
        });

        // The dialog is built either way, but it is shown only while the fragment is resumed and
        // no other showcase is up. This matters because loadShowcaseImage can call back after the
        // fragment has paused.
        if (isResumed && !adsLoaded) {
            dialog.show();
            // Only the moderation showcase (id 1) records the restaurant id in the app's saved ids
            // and sets adsLoaded, so later showShowcase calls return early until the dialog is
            // dismissed.
            if (app.getSavedIds() != null && showcaseId == 1) {
                app.getSavedIds().add(restaurant.getId());
                adsLoaded = true;
            }
        }
    }

    private ShowcaseConfig createModerationShowcase() {

        ShowcaseConfig config = new ShowcaseConfig();
        SpannableStringBuilder ssb = new SpannableStringBuilder(ResourceUtils.getString(R.string.moderation_alert_showcase_title));
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        ssb.setSpan(bss, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        config.setTitle(ResourceUtils.getString(R.string.moderation_alert_showcase_title));
        config.setDescription(createModerationBodyText());
        config.setAction1Color(ResourceUtils.getColor(R.color.color_red));
        config.setAction1Text(ResourceUtils.getString(R.string.okay_got_it));
        config.setAction1Listener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    adsLoaded = false;
                }
            }
        });
        return config;
    }

    private void loadShowcaseImage(String imageUrl, final int showcaseId) {
        ImageLoaderHelper.loadImageWithSize(imageUrl, restaurant.getModerationData().getImageWidth(), restaurant.getModerationData().getImageHeight(), new ImageLoaderHelper.LoadingCallback() {
            @Override
            public void onLoadingStarted(View view) {

            }

            @Override
            public void onLoadingFailed(View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(View view, Bitmap image) {
                showShowcaseBitmap(image, showcaseId);
            }

            @Override
            public void onLoadingCancelled(View view) {

            }
        });
    }

    private void showShowcaseBitmap(Bitmap image, int showcaseId) {
        ShowcaseConfig config = createModerationShowcase();
        showShowcaseDialog(context, config, image, showcaseId);
    }

    private SpannableString createModerationBodyText() {

        String bodyTxt = ResourceUtils.getString(R.string.moderation_alert_showcase_body_text);
        String emailText = ResourceUtils.getString(R.string.neutrality_email);
        String codeOfConduct = ResourceUtils.getString(R.string.foodie_code_of_conduct);
        SpannableString spannableString = new SpannableString(bodyTxt);

        ClickableSpan emailSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed before the mail chooser opens, so the chooser is not
                // left behind the showcase.
                if (dialog != null) {
                    dialog.dismiss();
                    sendNeutralityEmail();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor(R.color.z_red_feedback));
            }
        };
        ClickableSpan conductSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, ZWebView.class);
                intent.putExtra("title", ResourceUtils.getString(R.string.policies));
                intent.putExtra("url", ResourceUtils.getString(R.string.zomato_policies_url));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor(R.color.color_black));
                ds.setFakeBoldText(true);
            }
        };

        // A span is attached only when the phrase occurs in the body text, so a translation that
        // rewords it just loses the link and does not throw. Only the first occurrence is linked.
        // For example, a phrase found at index 40 with length 18 covers characters 40 to 57.
        if (bodyTxt.indexOf(codeOfConduct) > -1)
            spannableString.setSpan(conductSpan, bodyTxt.indexOf(codeOfConduct), bodyTxt.indexOf(codeOfConduct) + codeOfConduct.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bodyTxt.indexOf(emailText) > -1)
            spannableString.setSpan(emailSpan, bodyTxt.indexOf(emailText), bodyTxt.indexOf(emailText) + emailText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void sendNeutralityEmail() {

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ResourceUtils.getString(R.string.neutrality_email)});
        // The subject joins name and locality with a comma and no space, e.g. "My query regarding
        // Cafe X,Downtown".
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My query regarding " + restaurant.getName() + "," + restaurant.getLocality());
        try {
            // Request code 1500 tags the chooser result. If no app can take ACTION_SEND, a toast
            // is shown instead of crashing.
            startActivityForResult(Intent.createChooser(emailIntent, ResourceUtils.getString(R.string.send_mail)), 1500);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, ResourceUtils.getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindRatingCount() {
        // The vote count shows only for a rated restaurant with at least one vote. The count is
        // passed as the format argument of the rating count string.
        if (restaurant.getUserRating() != null &&
                !restaurant.getUserRating().getAggregateRating().equals("0") &&
                restaurant.getRatingVotes() != 0) {
            views.ratingCount.setVisibility(View.VISIBLE);
            views.ratingCount.setText(ResourceUtils.getString(R.string.rating_count_text, restaurant.getRatingVotes()));
        } else {
            views.ratingCount.setVisibility(View.GONE);
        }
    }

    private void bindBadges() {
        boolean isOutOfDelivery = false;
        // A badge needs both the flag and non-blank text. If either color is blank, both fall back
        // to the default gold and white pair, never a mix of parsed and default colors.
        if (restaurant.isResLabelFlag() && !StringUtils.isNullOrBlank(restaurant.getResLabelText())) {
            views.restaurantInfoLabel.setVisibility(View.VISIBLE);
            views.restaurantInfoLabel.setText(restaurant.getResLabelText());

            //getBadge colors
            String bgColor = restaurant.getResLabelColor();
            String fontColor = restaurant.getResLabelTextColor();

            // Assumes the label's background is a GradientDrawable. Its fill color is changed in
            // place.
            GradientDrawable drawable = (GradientDrawable) views.restaurantInfoLabel.getBackground();

            if (StringUtils.isNullOrBlank(bgColor) || StringUtils.isNullOrBlank(fontColor)) {
                int bgColorInt = ResourceUtils.getColor(R.color.color_new_gold);
                int fontColorInt = ResourceUtils.getColor(R.color.color_white);
                setBadgeColors(drawable, bgColorInt, fontColorInt);
            } else
                applyBadgeGradient(bgColor, fontColor, drawable);
        }

        // A status other than 1 takes precedence over "opening soon" and "temporarily closed". The
        // labels are checked in this order and only one is shown.
        if (restaurant.getStatusId() != 1) {
            views.restaurantLabel.setVisibility(View.VISIBLE);
            views.restaurantLabel.setBackgroundColor(ResourceUtils.getColor(R.color.color_yellow));
            views.restaurantLabel.setText(restaurant.getStatusText());
        } else if (restaurant.isOpeningSoon()) {
            views.restaurantLabel.setVisibility(View.VISIBLE);
            views.restaurantLabel.setBackgroundColor(ResourceUtils.getColor(R.color.color_yellow_dark));
            views.restaurantLabel.setText(ResourceUtils.getString(R.string.opening_soon));
        } else if (restaurant.isTempClosedFlag()) {
            // restaurant is temporarily closed
            views.restaurantLabel.setVisibility(View.VISIBLE);
            views.restaurantLabel.setBackgroundColor(ResourceUtils.getColor(R.color.color_orange));
            views.restaurantLabel.setText(restaurant.getStatusText());
            views.restaurantLabel.setTextColor(ResourceUtils.getColor(R.color.color_white));
        } else {
            views.restaurantLabel.setVisibility(View.GONE);
            isOutOfDelivery = true;
        }

        // The rating bar is visible only when no status label is shown.
        views.ratingBar.setVisibility(isOutOfDelivery ? View.VISIBLE : View.GONE);
    }

    private void setBadgeColors(GradientDrawable drawable, int bgColor, int fontColor) {
        drawable.setColor(bgColor);
        views.restaurantInfoLabel.setTextColor(fontColor);
    }

    /**
     * The first color fills the badge background and the second becomes the text color. No
     * gradient is drawn.
     */
    private void applyBadgeGradient(String startColor, String endColor, GradientDrawable gradientDrawable) {
        int startColorInt = ZomatoHelper.parseColor(startColor);
        int endColorInt = ZomatoHelper.parseColor(endColor);
        setBadgeColors(gradientDrawable, startColorInt, endColorInt);
    }
    private boolean pendingRetry;

    private void updateCounts() {
        String review = "";
        // A zero review count yields an empty string, which hides that part of the row. A count of
        // one uses the singular resource.
        if (restaurant.getAllReviewsCount() == 0) {
            review = "";
        } else if (restaurant.getAllReviewsCount() == 1) {
            review = ResourceUtils.getString(R.string.one_review, restaurant.getAllReviewsCount());
        } else
            review = ResourceUtils.getString(R.string.many_reviews, restaurant.getAllReviewsCount());


        // selectPluralForm picks between one singular form and two plural forms based on the
        // count, for languages with more than one plural form.
        String bookmark = ViewUtils.selectPluralForm(ResourceUtils.getString(R.string.one_bookmark, restaurant.getWishlistersCount()),
                ResourceUtils.getString(R.string.many_bookmarks_1, restaurant.getWishlistersCount()),
                ResourceUtils.getString(R.string.many_bookmarks_2, restaurant.getWishlistersCount()), restaurant.getWishlistersCount(), false);

        String beenThere = ViewUtils.selectPluralForm(ResourceUtils.getString(R.string.beenthere_count, restaurant.getBeenThereCount()),
                ResourceUtils.getString(R.string.many_beenthere_count_1, restaurant.getBeenThereCount()),
                ResourceUtils.getString(R.string.many_beenthere_count_2, restaurant.getBeenThereCount()), restaurant.getBeenThereCount(), false);

        if (TextUtils2.isNullOrBlank(review) && TextUtils2.isNullOrBlank(beenThere) && TextUtils2.isNullOrBlank(bookmark)) {
            views.reviewBookmarkTextContainer.setVisibility(View.GONE);
        } else {

            views.reviewBookmarkTextContainer.setVisibility(View.VISIBLE);
            // With exactly one blank count, only the dot next to that blank text is hidden.
            if (review.equalsIgnoreCase("") && !bookmark.equalsIgnoreCase("")) {
                views.firstDot.setVisibility(View.GONE);
            } else if (bookmark.equalsIgnoreCase("") && !beenThere.equalsIgnoreCase("")) {
                views.secondDot.setVisibility(View.GONE);
            } else if (bookmark.equalsIgnoreCase("") && beenThere.equalsIgnoreCase("")) {
                views.firstDot.setVisibility(View.GONE);
                views.secondDot.setVisibility(View.GONE);
            }
            // When any two counts are blank, only one text remains, so both separator dots are
            // hidden.
            if ((review.equalsIgnoreCase("") && bookmark.equalsIgnoreCase("")) || (bookmark.equalsIgnoreCase("") && beenThere.equalsIgnoreCase("")) ||
                    (beenThere.equalsIgnoreCase("") && review.equalsIgnoreCase(""))) {
                views.firstDot.setVisibility(View.GONE);
                views.secondDot.setVisibility(View.GONE);
            }

            views.reviewsText.setText(review);
            views.bookmarksText.setText(bookmark);
            views.beenThereText.setText(beenThere);
        }

    }

    private void setupBookmarkButton() {
        if (restaurant.isUserWishlist()) {
            showBookmarkSelected(false);
        } else {
            showBookmarkUnselected(false);
        }

        views.bookmarkLayout.setVisibility(View.VISIBLE);
        views.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBookmark(restaurant);
            }
        });
    }

    private void showErrorToast() {
        // The toast shows the restaurant's own status text, so it explains why the action was
        // refused.
        Toast toast = Toast.makeText(context, restaurant.getStatusText(), Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showBookmarkUnselected(boolean doPush) {
        // Any failure while styling the button is logged and not rethrown, so a resource problem
        // does not crash the page.
        try {

            // doPush is true only for user-driven changes, where the tooltip gives feedback. Setup
            // passes false.
            if (doPush) {
                showTooltip(views.bookmarkLayout);
            }

            views.bookmarkLayout.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.restaurantpage_button_action_unselected));
            views.bookmarkButton.setText(ResourceUtils.getString4(R.string.bookmark_restaurant_page));
            views.bookmarkButton.setTextColor(ResourceUtils.getColor2(R.color.color_text_grey));
            views.bookmarkIcon.setTextColor(ResourceUtils.getColor2(R.color.color_text_grey));


        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    private void showBookmarkSelected(boolean doPush) {
        try {

            if (doPush) {
                showTooltip(views.bookmarkLayout);
            }

            views.bookmarkLayout.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.restaurantpage_button_action_selected));
            views.bookmarkButton.setText(ResourceUtils.getString4(R.string.bookmarked_restaurant_page));
            views.bookmarkButton.setTextColor(ResourceUtils.getColor2(R.color.color_white));
            views.bookmarkIcon.setTextColor(ResourceUtils.getColor2(R.color.color_white));

        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    private void setupBookTableButton() {
        // The been-here button is hidden only for a restaurant with status 1 that is opening soon.
        // A null restaurant also hides it.
        if (restaurant != null && !(restaurant.getStatusId() == 1 && restaurant.isOpeningSoon())) {

            views.beenHereLayout.setVisibility(View.VISIBLE);

            views.beenHereLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A restaurant that fails the availability check shows its status text as a
                    // toast instead of toggling.
                    if (ZomatoHelper.isRestaurantAvailable(36, restaurant)) {
                        // A user without an access token is sent to the login flow instead of
                        // toggling.
                        if (ZomatoHelper.hasAccessToken()) {
                            if (NetworkUtils.isNetworkConnected(activity)) {
                                toggleBeenThere(restaurant);
                            } else {

                                // With no network, the tooltip and toast are shown and no toggle
                                // request is made.
                                showTooltip(views.beenHereLayout);
                                Toast.makeText(activity, ResourceUtils.getString4(R.string.no_internet_message), Toast.LENGTH_SHORT).show();

                            }
                        } else {

                            ZomatoHelper.startZomatoActivity(false, activity);
                        }
                    } else {
                        showErrorToast();
                    }
                }
            });

            // The initial state is applied with false, so no tooltip appears while the page is
            // being set up.
            if (restaurant.isUserBeenThere()) {
                setBeenThereSelected(false);

            } else {
                setBeenThereUnselected(false);


            }

        } else {
            views.beenHereLayout.setVisibility(View.GONE);
        }


    }


    /**
     * All four setups configure the same callOrderButton, each toggling its own part of it.
     */
    private void setupDailyMenuButtons() {
        setupCallButton();
        setupO2Button();
        setupBookButton();
        setupDailyMenu();
    }

    private void setupDailyMenu() {
        if (ZomatoHelper.isRestaurantAvailable(39, restaurant)) {
            // A null or empty daily menu list disables the daily menu part of the button.
            if (restaurant.getDailyMenus() == null || restaurant.getDailyMenus().isEmpty()) {
                applyDailyMenuEnabled(views.callOrderButton, false);
            } else {
                applyDailyMenuEnabled(views.callOrderButton, true);
                bindDailyMenuClick(views.callOrderButton);
            }
        } else {
            applyDailyMenuEnabled(views.callOrderButton, false);
        }
    }

    private void applyDailyMenuEnabled(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setDailyMenuEnabled(enabled);
    }

    private void bindDailyMenuClick(CallOrderBookDailyMenuButton callOrderButton) {
        callOrderButton.setDailyMenuClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View id) {
                openDailyMenu();
            }
        });
    }

    private void setupBookButton() {
        // While a refresh is pending, the book button is left as it is.
        if (!hasPendingRefresh) {
            if (ZomatoHelper.isRestaurantAvailable(39, restaurant)) {
                // Booking is enabled if either booking flag is set. Instant booking is marked only
                // when isMezzoSupport is true.
                if (!restaurant.isMezzoSupport() && !restaurant.isMedioSupport()) {
                    applyBookEnabled(views.callOrderButton, false);

                } else {
                    applyBookEnabled(views.callOrderButton, true);

                    if (restaurant.isMezzoSupport()) {
                        applyInstantBooking(views.callOrderButton, true);
                    } else {
                        applyInstantBooking(views.callOrderButton, false);
                    }

                    bindBookClick(views.callOrderButton);
                }
            } else {
                applyBookEnabled(views.callOrderButton, false);
            }
        }
    }

    private void applyInstantBooking(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setInstantBookingEnabled(enabled);
    }

    private void bindBookClick(CallOrderBookDailyMenuButton callOrderButton) {
        callOrderButton.setBookButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View id) {
                // The booking receiver is registered before the booking screen opens, so a result
                // sent from that flow can be received.
                registerBookingReceiver();
                openTableBooking();
            }
        });
    }

    private void applyBookEnabled(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setBookEnabled(enabled);
    }

    /**
     * Colors and texts are read through the application context's resources.
     */
    private void updateOpeningStatus() {
        Resources resources = context.getApplicationContext().getResources();


        // "Open now" in green needs all of these: open now, status 1, not opening soon, not
        // temporarily closed, and no deep link. Any other case falls through to the branches
        // below.
        if (restaurant.isOpenNow() && (restaurant.getStatusId() == 1) && !restaurant.isOpeningSoon() && !restaurant.isTempClosedFlag() && !hasDeepLink) {
            views.openNowText.setTextColor(resources.getColor(R.color.color_green_feedback));
            views.openNowText.setText(resources.getText(R.string.FILTER_OPEN_NOW));
            views.openNowText.setAllCaps(false);
            views.timingsDash.setVisibility(View.GONE);
            views.timingsText.setVisibility(View.GONE);

        } else if (restaurant.isOpeningSoon()) {

            views.openNowText.setText(resources.getText(R.string.opening_to_public));
            views.openNowText.setTextColor(resources.getColor(R.color.color_yellow_dark));
            views.openNowText.setAllCaps(true);
            views.timingsDash.setVisibility(View.GONE);
            views.timingsText.setVisibility(View.GONE);

        } else if (restaurant.isTempClosedFlag()) {
            views.openNowText.setTextColor(resources.getColor(R.color.color_orange));
            views.openNowText.setText(resources.getText(R.string.closed_now));
            views.openNowText.setAllCaps(false);
            views.timingsDash.setVisibility(View.GONE);
            views.timingsText.setVisibility(View.GONE);

        } else {
            views.openNowText.setTextColor(resources.getColor(R.color.color_orange));
            views.openNowText.setText(resources.getText(R.string.closed_now));
            views.openNowText.setAllCaps(false);
            views.timingsDash.setVisibility(View.GONE);
            views.timingsText.setVisibility(View.GONE);

        }


        // The timing lookup runs after the status label is set, so it can override that label with
        // the hours-unavailable text.
        ArrayList<Timing> timingsArrayList = restaurant.getAllTimings();
        if (!ListUtils.isNullOrEmpty(timingsArrayList)) {

            int indexInList = 0;
            String timeToShow = null;
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);


            for (int i = 0; i < timingsArrayList.size(); i++) {
                // calendarDays maps the timing's own day index to a Calendar.DAY_OF_WEEK value.
                // Only the first timing that matches today is used.
                if (Restaurant2.calendarDays[timingsArrayList.get(i).getDayOfTheWeek()] == today) {
                    indexInList = i;
                    timeToShow = timingsArrayList.get(i).getTime();
                    views.timingsText.setVisibility(View.VISIBLE);
                    views.timingsText.setText(timingsArrayList.get(i).getTime());
                    views.timingsDash.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // A today timing is shown with its day label in parentheses, unless the restaurant is
            // opening soon. For example, "11 AM to 11 PM" with day "Mon" becomes "11 AM to 11 PM
            // (Mon)".
            if (!TextUtils2.isNullOrBlank(timeToShow) && !restaurant.isOpeningSoon()) {
                String currentTiming = timingsArrayList.get(indexInList).getDay();
                if(!TextUtils2.isNullOrBlank(currentTiming)) {
                    timeToShow+=" (" + currentTiming + ")";
                }

                views.timingsText.setVisibility(View.VISIBLE);
                views.timingsText.setText(timeToShow);
                views.timingsDash.setVisibility(View.VISIBLE);
                // Returning here keeps the open/closed label set above. The "hours not available"
                // text below is applied only when no timing is shown.
                return;
            }else {
                views.timingsText.setVisibility(View.GONE);
                views.timingsDash.setVisibility(View.GONE);
            }

            // Hours are reported unavailable unless the restaurant is both opening soon and
            // temporarily closed.
            if (TextUtils2.isNullOrBlank(timeToShow) && !(restaurant.isOpeningSoon() && restaurant.isTempClosedFlag())) {
                showHoursUnavailable();
            }

        } else {
            // With no timings at all, the same rule applies: the hours-unavailable text replaces
            // the status label unless both opening-soon and temp-closed flags are set.
            if (!(restaurant.isOpeningSoon() && restaurant.isTempClosedFlag())) {
                showHoursUnavailable();
                views.timingsText.setVisibility(View.GONE);
                views.timingsDash.setVisibility(View.GONE);
            }

        }
    }

    private void showHoursUnavailable() {
        views.openNowText.setTextColor(ResourceUtils.getColor2(R.color.color_disabled_grey));
        views.openNowText.setText(ResourceUtils.getString4(R.string.opening_hours_not_available));

    }

    private void bindCallClick(CallOrderBookDailyMenuButton callOrderButton) {
        callOrderButton.setCallButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View id) {

                EventTracker.track(JEvent.builder()
                        .setEventName("CallRestaurant")
                        .setData1(String.valueOf(restaurant.getId()))
                        .setData2("call_restaurant_top")
                        .build(), "", "");

                // The tracking event is sent before the call action starts.
                onCallClicked("call_restaurant_top", "nomnom_call_button");
            }
        });
    }

    private void applyCallEnabled(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setCallEnabled(enabled);
    }


    private void setupO2Button() {
        if (ZomatoHelper.isRestaurantAvailable(39, restaurant)) {
            if (isOnlineOrderingAvailable()) {

                applyO2Present(views.callOrderButton, true);
                setOrderButtonText(views.callOrderButton, !TextUtils2.isNullOrBlank(restaurant.getResButtonText()) ? restaurant.getResButtonText() : ResourceUtils.getString4(R.string.order_online));
                if (restaurant.isDeliveringNow()) {
                    applyO2Enabled(views.callOrderButton, true);
                    // The offer text is set only while the restaurant is delivering now. Otherwise
                    // the button keeps whatever offer text it already had.
                    if (!getDeliveryOffer().equalsIgnoreCase("")) {
                        views.callOrderButton.setDeliveryOfferText(getDeliveryOffer());
                    }
                }
                bindO2Click(views.callOrderButton);

            } else {
                applyO2Present(views.callOrderButton, false);
                applyO2Enabled(views.callOrderButton, false);
            }
        } else {
            applyO2Present(views.callOrderButton, false);
            applyO2Enabled(views.callOrderButton, false);
        }
    }

    private void bindO2Click(CallOrderBookDailyMenuButton callOrderButton) {
        callOrderButton.setO2ButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View id) {
                // The "RestaurantHome" flow name marks orders started from the page button.
                startOnlineOrder("RestaurantHome");
                trackTapEvent("opened_o2_menu", "");
            }
        });
    }

    private void applyO2Enabled(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setO2Enabled(enabled);
    }

    private void setOrderButtonText(CallOrderBookDailyMenuButton callOrderButton, String buttonText) {
        callOrderButton.setOrderButtonText(buttonText);
    }

    private void applyO2Present(CallOrderBookDailyMenuButton callOrderButton, boolean present) {
        callOrderButton.setO2Present(present);
    }

    /**
     * The bundle carries restaurant, vendor and subzone ids, plus a flow name that tells the
     * button path apart from the deep-link path.
     */
    private void startOnlineOrder(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("Source", "RestaurantPage");
        bundle.putInt("res_id", restaurant.getId());
        bundle.putInt("vendor_id", restaurant.getVendorId());
        bundle.putInt("subzone_id", restaurant.getSubzoneId());
        bundle.putString("Flow", action);
        OrderSDK.startOnlineOrdering(restaurant.getId(), restaurant.getIsPreAddress(), getActivity(), bundle);
        EventTracker.trackWithExtras(JEvent.create("O2Restaurant", String.valueOf(restaurant.getId())),
                "", "");
        trackConversion("O2FlowEntered");
    }

    /**
     * Online ordering counts as available only if the restaurant has online delivery and
     * preferences are loaded. A missing "onlineOrderingEnabled" key is treated as enabled, so only
     * an explicit false turns it off.
     */
    private boolean isOnlineOrderingAvailable() {
        return restaurant != null && restaurant.isHasOnlineDelivery() && preferences != null
                && (preferences.getBoolean("onlineOrderingEnabled", false) || !preferences.contains("onlineOrderingEnabled"));
    }

    private String getDeliveryOffer() {
        String offerText = "";
        if (restaurant != null && restaurant.isHasOnlineDelivery()) {
            // the last delivery offer in the list is the one shown
            for (int i = 0; i < restaurant.getOffers().size(); i++) {
                Offer offer = restaurant.getOffers().get(i);
                // Each later DELIVERY offer overwrites the earlier one. The result is empty when
                // the restaurant has no online delivery or no DELIVERY offer, which callers test
                // with equalsIgnoreCase("").
                offerText = offer.getOfferType().equalsIgnoreCase("DELIVERY") ? offer.getOfferText() : offerText;
            }
        }
        return offerText;
    }

    private void handleDeeplink() {
        // deeplinkAction must be non-null here, because a switch on a null String throws a
        // NullPointerException. Values not listed below do nothing.
        switch (deeplinkAction) {
            case "reviews":
                com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Reviews", "");
                openRestaurantReviews();
                break;

            case "menu":
                com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Menu", "");
                Intent menuIntent = new Intent(activity, MenuSeeMoreActivity.class);
                menuIntent.putExtra("source", "SOURCE_RESTAURANT_PAGE");
                MenuClassified menuClassified = new MenuClassified();
                menuClassified.setMenuClassified(restaurant.getMenuClassified());
                menuClassified.setMenuItems(restaurant.getTextMenus());
                // The menu and restaurant are passed through SelectionHolder instead of the
                // intent, so they must be set before the activity starts.
                SelectionHolder.setLocation(menuClassified);
                SelectionHolder.setRestaurant(restaurant);
                menuIntent.putExtra("trigger_identifier", "deeplink");
                // The menu screen is started for a result with request code 909, so a result
                // handler has to match this same code.
                activity.startActivityForResult(menuIntent, 909);
                activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                break;

            case "book":
                com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Book", "");
                String action = "deeplink/res_page" + "/" + restaurant.getName() + "/" + restaurant.getId();
                com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "BookTableAndroid", "SelectBooking", action);
                BookingManager.startTracking(activity, restaurant, "deepLink");
                break;

            case "order":
                // An "order" deep link is ignored silently when online ordering is not available.
                // The same applies to "maps" without a valid location.
                if (isOnlineOrderingAvailable()) {
                    com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Order", "");
                    startOnlineOrder("Deeplink");
                }
                break;

            case "maps":
                if (hasValidLocation()) {
                    com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Maps", "");
                    openMap();
                }

                break;
            case "photos":
                com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Photos", "");
                Intent launchIntent = new Intent(activity, ShowPhotos.class);
                launchIntent.putExtra("res_id", restaurant.getId());
                launchIntent.putExtra("res_name", restaurant.getName());
                launchIntent.putExtra("source", "restaurant_page");
                startActivity(launchIntent);
                break;
            case "events":
                // The events deep link opens only when there is more than one event.
                if (restaurant != null && restaurant.getZomatoEvents().size() > 1) {
                    com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Events",
                            "");
                    openEvents(restaurant.getZomatoEvents());
                }
                break;
        }
    }

    public void showFeaturedCollections() {
        // The collection container is made visible before the text is built, so it shows even when
        // the string ends up empty.
        View collectionsView = rootView.findViewById(R.id.rest_collection_container);
        collectionsView.setVisibility(View.VISIBLE);
        String placeHolder1 = "";
        String placeHolder2 = "";
        String collectionString = "";
        // Exactly one collection uses the singular "Featured in" string.
        if (restaurant.getFeaturedCollections().size() == 1) {
            collectionString = ResourceUtils.getString3(R.string.Featured_in, restaurant.getFeaturedCollections().get(0).getTitle());
        } else {
            for (int i = 0; i < restaurant.getFeaturedCollections().size(); i++) {
                // Titles before the second-to-last get a ", " separator. The second-to-last gets
                // none, because the string resource joins the two placeholders itself.
                if (i < restaurant.getFeaturedCollections().size() - 2)
                    placeHolder1 = placeHolder1 + restaurant.getFeaturedCollections().get(i).getTitle() + ", ";
                else if (i < restaurant.getFeaturedCollections().size() - 1)
                    placeHolder1 = placeHolder1 + restaurant.getFeaturedCollections().get(i).getTitle();
                else
                    placeHolder2 = placeHolder2 + restaurant.getFeaturedCollections().get(i).getTitle();
            }
            collectionString = ResourceUtils.getString3(R.string.featured_in_collections, placeHolder1, placeHolder2);
        }
        TextView tv = (TextView) collectionsView.findViewById(R.id.rest_collection_text);
        tv.setText(collectionString);
    }
    private boolean hasRatingPrompt;

    /**
     * Shows the user's own review with edit controls when one exists, otherwise falls back to
     * refreshWriteReview. Does nothing once the activity is finished and destroyed, so late
     * callbacks do not touch dead views.
     */
    public void refreshMyReview() {
        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
            Review2 review;
            // isAdded() is checked here too because ResourceUtils strings and rootView lookups are
            // only meaningful while the fragment is attached; a detached fragment falls through to
            // refreshWriteReview, which repeats the same check.
            if (restaurant.isHasMyReview() && restaurant.getMyReview() != null && isAdded()) {
                dataCallback.reviewsText.setText(ResourceUtils.getString4(R.string.edit_review_header));
                mainSectionViews.yourReviewsContainer.setVisibility(View.VISIBLE);
                ViewUtils.setVisibility(rootView.findViewById(R.id.my_reviews_seperator), View.VISIBLE);
                // The review is captured before the click listeners below so they open the review
                // that was shown, even if restaurant is later given a different review.
                review = restaurant.getMyReview();
                mainSectionViews.yourReviewSnippet.setVisibility(View.VISIBLE);
                mainSectionViews.yourReviewSnippet.bind(review, null);
                mainSectionViews.yourReviewSnippet.setOnReviewTextClickListener(new ClickListener() {
                    @Override
                    public void onClick(@Nullable View view) {
                        openIndividualReview(review.getReviewId());
                    }
                });
                mainSectionViews.yourReviewSnippet.setOnUserSnippetClickListener(new ClickListener() {
                    @Override
                    public void onClick(@Nullable View view) {
                        openUserProfile(review);
                    }
                });

                mainSectionViews.yourReviewSnippet.hideSocialActions();

                // The write button is hidden because a review already exists; the edit button
                // takes its place.
                ViewUtils.setVisibility(rootView.findViewById(R.id.write_review), View.GONE);
                ZButton button = (ZButton) rootView.findViewById(R.id.edit_your_review_button);

                // The edit button is shown only when this availability check passes, and is
                // otherwise hidden if it was visible, so a stale button never stays on screen.
                if (ZomatoHelper.isRestaurantAvailable(32, restaurant)) {
                    button.setVisibility(View.VISIBLE);
                    button.setCustomBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.drawable_background_line_green_feedback));
                    button.findViewById(R.id.edit_your_review_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without an access token the user is sent to the login flow instead
                            // of the editor; the tap is tracked in both cases.
                            if (ZomatoHelper.hasAccessToken())
                                editReview(restaurant, "shopfront");
                            else
                                ZomatoHelper.startZomatoActivity(false, activity);
                            trackTapEvent("started_edit_review_flow", trackingSource);
                        }
                    });
                } else if (button.getVisibility() == View.VISIBLE)
                    button.setVisibility(View.GONE);
            } else
                refreshWriteReview();
        }
    }

    /**
     * Shows the write-review button only when the user has no review of their own; in every other
     * case it is hidden.
     */
    private void refreshWriteReview() {
        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
            if (!restaurant.isHasMyReview() && isAdded()) {
                dataCallback.reviewsText.setText(ResourceUtils.getString4(R.string.write_review));
                ViewUtils.setVisibility(rootView.findViewById(R.id.write_review), View.VISIBLE);
                ViewUtils.setVisibility(rootView.findViewById(R.id.edit_your_review_button), View.GONE);
                // The click listener and icon text are set only when this availability check
                // passes; otherwise a visible button is hidden.
                if (ZomatoHelper.isRestaurantAvailable(32, restaurant)) {
                    rootView.findViewById(R.id.write_review).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without an access token the user is sent to the login flow;
                            // "AddReviewBottom" is tracked only when the review flow really
                            // starts, while the tap event is always sent.
                            if (ZomatoHelper.hasAccessToken()) {
                                startReview(restaurant, "shopfront", false);
                                trackPageEvent("AddReviewBottom");
                            } else
                                ZomatoHelper.startZomatoActivity(false, activity);
                            trackTapEvent("started_write_review_flow", trackingSource);
                        }
                    });
                    ((ZButton) rootView.findViewById(R.id.write_review)).setIconText(
                            ResourceUtils.getString4(R.string.iconfont_review_filled),
                            ZomatoHelper.capitalizeFirst(ResourceUtils.getString4(R.string.write_review)),
                            ResourceUtils.getColor2(R.color.color_white),
                            context.getResources().getDimensionPixelOffset(R.dimen.iconfont_size), true);
                } else if (rootView.findViewById(R.id.write_review).getVisibility() == View.VISIBLE)
                    rootView.findViewById(R.id.write_review).setVisibility(View.GONE);
            } else
                ViewUtils.setVisibility(rootView.findViewById(R.id.write_review), View.GONE);
        }
    }

    /**
     * Joins every non-null timing as "day: time", one per line, with no line break after the last
     * entry. Example: three entries give "Mon: x\nTue: y\nWed: z".
     */
    private SpannableStringBuilder buildTimingsText(ArrayList<Timing> timings) {
        SpannableStringBuilder setText = new SpannableStringBuilder();
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7; calendarDays maps each
        // timing's own day index into that range so the two can be compared.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < timings.size(); i++) {
            if (timings.get(i) == null)
                continue;
            // today's entry is shown in bold, without its trailing line break
            if (dayOfWeek == Restaurant2.calendarDays[timings.get(i).getDayOfTheWeek()]) {
                SpannableString boldItem;
                // The last entry gets no newline so the text does not end with an empty line; a
                // null last entry still leaves the previous entry's newline in place.
                if (i == timings.size() - 1)
                    boldItem = new SpannableString(timings.get(i).getDay() + ": " + timings.get(i).getTime());
                else
                    boldItem = new SpannableString(timings.get(i).getDay() + ": " + timings.get(i).getTime() + "\n");
                // The bold span covers only "day: time" and stops before the newline, so the break
                // itself is never styled.
                boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, new String(timings.get(i).getDay() + ": " +
                                timings.get(i).getTime()).length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setText.append(boldItem);
            } else {
                if (i == timings.size() - 1)
                    setText.append(new SpannableString(timings.get(i).getDay() + ": " +
                            timings.get(i).getTime()));
                else
                    setText.append(new SpannableString(timings.get(i).getDay() + ": " +
                            timings.get(i).getTime() + "\n"));
            }
        }
        return setText;
    }

    /**
     * Writes the seven timings into fixed Monday-to-Sunday views by position, so the list must
     * hold at least seven entries in that order; fewer entries throw, and a null entry among the
     * first seven throws on getTime().
     */
    public void showTimings(ArrayList<Timing> timings) {

        // Read once so every comparison below uses the same day even if midnight passes during the
        // call.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        for (int i = 0; i < timings.size(); i++) {
            if (timings.get(i) == null)
                continue;
        }

        ((TextView) rootView.findViewById(R.id.timings_mon)).setText(timings.get(0).getTime());
        ((TextView) rootView.findViewById(R.id.timings_tue)).setText(timings.get(1).getTime());
        ((TextView) rootView.findViewById(R.id.timings_wed)).setText(timings.get(2).getTime());
        ((TextView) rootView.findViewById(R.id.timings_thu)).setText(timings.get(3).getTime());
        ((TextView) rootView.findViewById(R.id.timings_fri)).setText(timings.get(4).getTime());
        ((TextView) rootView.findViewById(R.id.timings_sat)).setText(timings.get(5).getTime());
        ((TextView) rootView.findViewById(R.id.timings_sun)).setText(timings.get(6).getTime());
        ((TextView) rootView.findViewById(R.id.timings_label_mon)).setText(timings.get(0).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_tue)).setText(timings.get(1).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_wed)).setText(timings.get(2).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_thu)).setText(timings.get(3).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_fri)).setText(timings.get(4).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_sat)).setText(timings.get(5).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_sun)).setText(timings.get(6).getDay());

        // Only the first entry whose day matches today is emphasised: its time and label are made
        // bold and black, and the rest keep the layout's default styling.
        if (dayOfWeek == Restaurant2.calendarDays[timings.get(0).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(0).getTime());
            // The span is applied to the whole text, so the time and label each end up fully bold.
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_mon)).setText(boldItem);

            boldItem = new SpannableString(timings.get(0).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_mon)).setText(boldItem);

            ((ZTextView) rootView.findViewById(R.id.timings_label_mon)).setFontFace(ZTextView.FontFace.BOLD);
            // Colour is set through the resource helper so it follows the app's colour resources
            // instead of a literal value.
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_mon), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_mon), R.color.color_black);

        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(1).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(1).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_tue)).setText(boldItem);

            boldItem = new SpannableString(timings.get(1).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_tue)).setText(boldItem);


            ((ZTextView) rootView.findViewById(R.id.timings_label_tue)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_tue), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_tue), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(2).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(2).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_wed)).setText(boldItem);

            boldItem = new SpannableString(timings.get(2).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_wed)).setText(boldItem);

            ((ZTextView) rootView.findViewById(R.id.timings_label_wed)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_wed), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_wed), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(3).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(3).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_thu)).setText(boldItem);

            boldItem = new SpannableString(timings.get(3).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_thu)).setText(boldItem);

            ((ZTextView) rootView.findViewById(R.id.timings_label_thu)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_thu), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_thu), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(4).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(4).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_fri)).setText(boldItem);

            boldItem = new SpannableString(timings.get(4).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_fri)).setText(boldItem);


            ((ZTextView) rootView.findViewById(R.id.timings_label_fri)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_fri), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_fri), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(5).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(5).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_sat)).setText(boldItem);

            boldItem = new SpannableString(timings.get(5).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_sat)).setText(boldItem);

            ((ZTextView) rootView.findViewById(R.id.timings_label_sat)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_sat), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_sat), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(6).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(6).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_sun)).setText(boldItem);

            boldItem = new SpannableString(timings.get(6).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_sun)).setText(boldItem);


            ((ZTextView) rootView.findViewById(R.id.timings_label_sun)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_sun), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_sun), R.color.color_black);
        }
    }

    /**
     * Resolves the colour resource id to a colour value before applying it, because setTextColor
     * expects the colour itself, not an id.
     */
    private void setTextColorRes(ZTextView view, int colorId) {
        view.setTextColor(ResourceUtils.getColor2(colorId));
    }

    // a position of -1 is sent as an empty value
    private void trackMenuEvent(String action, int position) {
        // Every menu event is tagged with category "menu_res" and labelled with the restaurant id,
        // so events from different restaurants can be told apart. Example: restaurantId 42 with
        // position 3 sends label "42" and value "3"; position -1 sends label "42" and an empty
        // value.
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("menu_res").setData1(action).setData2(String.valueOf(restaurantId)).setData3(position == -1 ? "" : String.valueOf(position)).build());
    }

    private boolean isMenuShown;
    BroadcastReceiver broadcastReceiver;

    public void bindRestaurantMenu(MenuClassified menusClassified, MenuFeatured menuFeatured)
    {

        // The fragment binds nothing once the activity is gone or the fragment is detached,
        // because every step below touches rootView and resources.
        if(DeviceUtils.isActivityInvalid(activity)||!isAdded()){
            return;
        }
            // Online ordering with a digital menu sends both the header and the "more" text to
            // ordering. Otherwise both open the menu page, tagged "header" and "footer" for
            // tracking.
            if (restaurant.isHasOnlineDelivery() && restaurant.isSwitchToOrderMenu()) {
                rootView.findViewById(R.id.complete_menu_container).setOnClickListener(new OnlineOrderClickListener(context, restaurant, "header"));
                rootView.findViewById(R.id.menu_more_text).setOnClickListener(new OnlineOrderClickListener(context, restaurant, "header"));
            } else {
                rootView.findViewById(R.id.complete_menu_container).setOnClickListener(createMenuClickListener(menusClassified, "header"));
                rootView.findViewById(R.id.menu_more_text).setOnClickListener(createMenuClickListener(menusClassified, "footer"));
            }
            TextView menuFeaturedTitle = (TextView) rootView.findViewById(R.id.menu_featured_title);
            ImageView menuFeaturedImage = (ImageView) rootView.findViewById(R.id.menu_featured_logo_image_view);
            // The featured banner shows only with a title, an image URL and positive height and
            // weight, since height and weight are written straight into the image's LinearLayout
            // params.
            if (menuFeatured == null || TextUtils2.isNullOrBlank(menuFeatured.getTitle()) || TextUtils2.isNullOrBlank(menuFeatured.getImageUrl()) || menuFeatured.getHeight() <= 0 || menuFeatured.getWeight() <= 0) {
                menuFeaturedTitle.setVisibility(View.GONE);
                menuFeaturedImage.setVisibility(View.GONE);
            } else {
                menuFeaturedTitle.setVisibility(View.VISIBLE);
                menuFeaturedImage.setVisibility(View.VISIBLE);
                menuFeaturedTitle.setText(menuFeatured.getTitle());
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) menuFeaturedImage.getLayoutParams();
                imageParams.height = menuFeatured.getHeight();
                imageParams.weight = menuFeatured.getWeight();
                menuFeaturedImage.setLayoutParams(imageParams);
                ImageLoaderHelper.displayImageWithPreset(menuFeaturedImage, null, menuFeatured.getImageUrl(), 6);
            }
            // The labels are joined with ", " and no trailing separator. For groups A, B and C
            // this gives "A, B, C". The string stays empty when there are no groups.
            String cuisines = "";
            if (!(menusClassified == null || menusClassified.getMenuClassified() == null || menusClassified.getMenuClassified().size() <= 0)) {
                int cuisineCount = 0;
                for (PageGroup group : menusClassified.getMenuClassified()) {
                    cuisineCount++;
                    if (cuisineCount != menusClassified.getMenuClassified().size()) {
                        cuisines = cuisines + group.getLabel() + ", ";
                    } else {
                        cuisines = cuisines + group.getLabel();
                    }
                }
            }
            // Every thumbnail slot and the "more" label are hidden first. Only the slots that get
            // a page below become visible again, so a repeated bind with fewer pages leaves no
            // stale thumbnails.
            rootView.findViewById(R.id.menu_thumb_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_1_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_2_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_3_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_4_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_5_container).setVisibility(View.GONE);
            TextView menuMore = (TextView) rootView.findViewById(R.id.menu_thumb_more);
            menuMore.setVisibility(View.GONE);
            // thumbnail size derived from the screen width minus the side paddings
            int padding = (int) getResources().getDimension(R.dimen.padding_medium);
            // Each of the five thumbnails gets a fifth of 93.5% of the screen width, less both
            // side paddings, less 9 px. Example: with a 1080 px screen and 32 px padding, (1009.8
            // - 64) / 5 = 189.16, cast to 189, giving 180.
            int thumbWidth = (int) ((9.35 * this.screenWidth / 10.0 - padding * 2) / 5.0) - 9;
            // The thumbnail height uses a quarter of the same usable width, plus 3 px. With the
            // same numbers, 945.8 / 4 = 236.45, cast to 236, giving 239, so thumbnails are taller
            // than wide.
            int thumbHeight = (int) ((9.35 * this.screenWidth / 10.0 - padding * 2) / 4.0) + 3;
            if (!(menusClassified == null || menusClassified.getMenuClassified() == null || menusClassified.getMenuClassified().size() <= 0)) {
                rootView.findViewById(R.id.menu_thumb_container).setVisibility(View.VISIBLE);
                ArrayList<String> urlPages = new ArrayList();
                ArrayList<String> urlLabels = new ArrayList();
                ArrayList<MenuPage> menuPages = new ArrayList();
                for (PageGroup group2 : menusClassified.getMenuClassified()) {
                    for (MenuPage page : group2.getPages()) {
                        menuPages.add(page);
                        urlPages.add(page.getUrl());
                        urlLabels.add(group2.getLabel());
                    }
                }
                // The URL and label arrays stay index-aligned with menuPages, one label per page,
                // so a thumbnail index can open the matching page and name.
                String[] menuUrls = Arrays.copyOf(urlPages.toArray(), urlPages.toArray().length, String[].class);
                String[] menuNames = Arrays.copyOf(urlLabels.toArray(), urlLabels.toArray().length, String[].class);
                // Pages from all groups are flattened in group order, and only the first five get
                // a slot. The loop breaks at index 4, so the default case's element 0 is never
                // reached.
                for (int i = 0; i < menuPages.size(); i++) {
                    int element;
                    switch (i) {
                        case 0:
                            element = R.id.menu_thumb_1;
                            break;
                        case 1:
                            element = R.id.menu_thumb_2;
                            break;
                        case 2:
                            element = R.id.menu_thumb_3;
                            break;
                        case 3:
                            element = R.id.menu_thumb_4;
                            break;
                        case 4:
                            element = R.id.menu_thumb_5;
                            break;
                        default:
                            element = 0;
                            break;
                    }
                    // the fifth thumbnail carries the "more menus" overlay when there are further pages
                    if (i == 4 && menuPages.size() > 5) {
                        ((FrameLayout) menuMore.getParent()).setVisibility(View.VISIBLE);
                        menuMore.setVisibility(View.VISIBLE);
                        menuMore.setText(ResourceUtils.getString(R.string.more_menus, menuPages.size() - 5));
                        new MenuClickListener(menuUrls, i, menuNames);
                        ((FrameLayout) menuMore.getParent()).setOnClickListener(createThumbClickListener(menuUrls, i, menuNames));
                        rootView.findViewById(R.id.menu_title).setOnClickListener(createThumbClickListener(menuUrls, i, menuNames));
                        String imageMore = menuPages.get(i).getThumbUrl();
                        ImageView imageViewMore = (ImageView) rootView.findViewById(element);
                        ((FrameLayout) imageViewMore.getParent()).setVisibility(View.VISIBLE);
                        imageViewMore.getLayoutParams().height = thumbHeight;
                        imageViewMore.getLayoutParams().width = thumbWidth;
                        ImageLoaderHelper.displayImageWithProgress(imageViewMore, null, imageMore);
                    } else {
                        String url = menuPages.get(i).getThumbUrl();
                        ImageView image = (ImageView) rootView.findViewById(element);
                        ((FrameLayout) image.getParent()).setVisibility(View.VISIBLE);
                        image.getLayoutParams().height = thumbHeight;
                        image.getLayoutParams().width = thumbWidth;
                        ImageLoaderHelper.displayImageWithProgress(image, null, url);
                        ((FrameLayout) image.getParent()).setOnClickListener(createThumbClickListener(menuUrls, i, menuNames));
                    }
                    if (i == 4) {
                        break;
                    }
                }
            } else {
                rootView.findViewById(R.id.menu_separator).setVisibility(View.GONE);
                rootView.findViewById(R.id.menu_thumb_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.complete_menu_container).setVisibility(View.GONE);
            }
            addRecommendationsView();
            // The photos section is added here only while isMenuShown is false.
            if (!this.isMenuShown) {
                addPhotosView();
            }
    }
    @NonNull
    private View.OnClickListener createMenuClickListener(final MenuClassified menu, final String source) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MenuSeeMoreActivity.class);
                intent.putExtra("source", "SOURCE_RESTAURANT_PAGE");
                intent.putExtra("trigger_identifier", "shopfront");
                SelectionHolder.setLocation(menu);
                SelectionHolder.setRestaurant(restaurant);
                activity.startActivityForResult(intent, 909);
                RestaurantPageFragment.this.trackMenuEvent("photo_menu", -1);
                RestaurantPageFragment.this.trackTapEvent("opened_menus_page", source);
            }
        };
    }

    /**
     * Thumbnails open the photo menu at their index unless the restaurant has both online ordering
     * and a digital menu. In that case they go to ordering instead, and the digital menu is
     * tracked each time a listener is built.
     */
    private View.OnClickListener createThumbClickListener(String[] menuUrls, int i, String[] menuNames) {
        View.OnClickListener listener;
        if (!this.restaurant.isHasOnlineDelivery()) {
            listener = new MenuClickListener(menuUrls, i, menuNames);
        } else if (this.restaurant.isSwitchToOrderMenu()) {
            com.application.zomato.tracking.AnalyticsTracker.trackDigitalO2Menu(String.valueOf(this.restaurant.getId()));
            listener = new OnlineOrderClickListener(this.context, this.restaurant, this.trackingSource, "RestaurantPage");
        } else {
            listener = new MenuClickListener(menuUrls, i, menuNames);
        }
        return listener;
    }

    private void addRecommendationsView() {
        // A missing or empty recommender list adds no view, so the container and separator keep
        // their current visibility.
        if (this.restaurant.getRecommendation() == null || this.restaurant.getRecommendation().getObjects() == null || this.restaurant.getRecommendation().getObjects().size() <= 0) {
            return;
        }

            ZRestaurantUserRecommendationView mView = new ZRestaurantUserRecommendationView(this.activity);
        // The see-all footer appears only with at least two recommenders. The view is given the
        // user list together with 2.
        if(this.restaurant.getRecommendation().getObjects().size()<2)
            mView.setFooterVisible(false);

        else
            mView.setFooterVisible(true);
        mView.setOnZRestaurantUserRecommendationViewSeeAllClickListener(new ZRestaurantUserRecommendationView.OnSeeAllClickListener() {
            @Override
            public void onSeeAllClicked() {
                Intent recommendedPage = new Intent(RestaurantPageFragment.this.activity.getApplicationContext(), RecommendationsPage.class);
                recommendedPage.putExtra("type", "recommendation");
                recommendedPage.putExtra("recommendation", RestaurantPageFragment.this.restaurant.getRecommendation());
                recommendedPage.putExtra("res_name", RestaurantPageFragment.this.restaurant.getName());
                recommendedPage.putExtra("res_id", RestaurantPageFragment.this.restaurant.getId());
                recommendedPage.putExtra("locality", RestaurantPageFragment.this.restaurant.getLocalityVerbose());
                recommendedPage.putExtra("cuisines", RestaurantPageFragment.this.restaurant.getCuisines());
                recommendedPage.putExtra("rating", RestaurantPageFragment.this.restaurant.getRatingEditorOverall());
                recommendedPage.putExtra("rating_color", RestaurantPageFragment.this.restaurant.getRatingColor());
                recommendedPage.putExtra("image_url", RestaurantPageFragment.this.restaurant.getThumbimage());
                recommendedPage.putExtra("restuarant", RestaurantPageFragment.this.restaurant);

                    RestaurantPageFragment.this.startActivity(recommendedPage);
                RestaurantPageFragment.this.trackTapEvent("view_recommendations", RestaurantPageFragment.this.trackingSource);
            }
        });
        mView.setOnZRestaurantUserRecommendationViewItemClickListener(new ZRestaurantUserRecommendationView.OnUserClickListener() {
            @Override
            public void onUserClicked(Review review) {
                // Only users whose entry type is "reviewed" open a review; other entries do
                // nothing on tap.
                if (review.getType().equalsIgnoreCase("reviewed")) {
                    RestaurantPageFragment.this.startActivity(IndividualReview.createIntent(RestaurantPageFragment.this.activity, review.getReviewId(), false));
                    RestaurantPageFragment.this.trackTapEvent("opened_review_detail_page", RestaurantPageFragment.this.trackingSource);
                }
            }
        });
        mView.addUsers(this.restaurant.getRecommendation().getObjects(), 2);
        ((LinearLayout) this.rootView.findViewById(R.id.recommendedbyuser_container)).addView(mView);
        this.rootView.findViewById(R.id.recommendedbyuser_container).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.recommended_separator).setVisibility(View.VISIBLE);
    }

    private void addPhotosView() {
        // Either a photo count of zero or an empty photo list shows the add-first-photo snippet.
        // getPhotos() is called here, so it must not return null.
        if (this.restaurant.getPhotoCount() == 0 || this.restaurant.getPhotos().size() <= 0) {
            if (this.restaurant != null) {
                ZRestaurantPhotosSnippet recScnippet = new ZRestaurantPhotosSnippet(this.activity);
                recScnippet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                recScnippet.setAddFirstPhotoText(ResourceUtils.getString(R.string.zero_photos_add_photo_text));
                recScnippet.clearPhotos();
                ZButton addPhoto = (ZButton) this.rootView.findViewById(R.id.photo_thumb_add);
                if (ZomatoHelper.isRestaurantAvailable(33, this.restaurant)) {
                    addPhoto.setIconText(ResourceUtils.getString(R.string.iconfont_photo), ZomatoHelper.capitalizeFirst(ResourceUtils.getString(R.string.rest_add_a_photo)), ResourceUtils.getColor(R.color.color_white), this.context.getResources().getDimensionPixelOffset(R.dimen.iconfont_size), true);
                    addPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RestaurantPageFragment.this.onAddPhotoClicked();
                        }
                    });
                }
                ((LinearLayout) this.rootView.findViewById(R.id.photo_thumb_container)).removeAllViews();
                ((LinearLayout) this.rootView.findViewById(R.id.photo_thumb_container)).addView(recScnippet);
                this.rootView.findViewById(R.id.photo_thumb_container).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.photo_thumb_separator).setVisibility(View.VISIBLE);
            }
            return;
        }
        int photoCount = this.restaurant.getPhotoCount();
        ArrayList<Photo2> photos = this.restaurant.getPhotos();
        ZRestaurantPhotosSnippet mView2 = new ZRestaurantPhotosSnippet(this.activity);
        mView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mView2.setPhotos(photos, photoCount);
        setPhotoIds(photoCount, photos);
        ZButton addPhoto2 = (ZButton) this.rootView.findViewById(R.id.photo_thumb_add);
        // Without availability flag 33 the add-photo button is hidden. In the empty-state branch
        // above, the button is left as it was.
        if (ZomatoHelper.isRestaurantAvailable(33, this.restaurant)) {
            addPhoto2.setIconText(ResourceUtils.getString(R.string.iconfont_photo), ZomatoHelper.capitalizeFirst(ResourceUtils.getString(R.string.rest_add_a_photo)), ResourceUtils.getColor(R.color.color_white), this.context.getResources().getDimensionPixelOffset(R.dimen.iconfont_size), true);
            addPhoto2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestaurantPageFragment.this.onAddPhotoClicked();
                }
            });
        } else {
            addPhoto2.setVisibility(View.GONE);
        }
        mView2.setOnImageClickListener(new ZRestaurantPhotosSnippet.PhotosSnippetListener() {
            @Override
            public void onPhotoClicked(int position, View v) {
                new PhotoClickListener(position).onClick(v);
            }

            @Override
            public void onSeeAllClicked() {
                RestaurantPageFragment.this.openShowPhotos();
                RestaurantPageFragment.this.trackTapEvent("opened_photos_page", "footer");
            }

            @Override
            public void onAddPhotoClicked() {
            }
        });
        mView2.setEmptyState(false);
        ((LinearLayout) this.rootView.findViewById(R.id.photo_thumb_container)).removeAllViews();
        ((LinearLayout) this.rootView.findViewById(R.id.photo_thumb_container)).addView(mView2);
        this.rootView.findViewById(R.id.photo_thumb_container).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.photo_thumb_separator).setVisibility(View.VISIBLE);
    }

    private void onAddPhotoClicked() {
        trackPageEvent("AddPhotoBottom");
        // Uploading needs flag 33 and an access token. Without a token the user is sent to the
        // login activity instead. The upload-flow tap is tracked in every case.
        if (ZomatoHelper.isRestaurantAvailable(33, this.restaurant)) {
            if (ZomatoHelper.hasAccessToken()) {
                if (this.context instanceof RestaurantPage) {
                    ((RestaurantPage) this.context).onAddPhotoClicked(this.restaurant, "shopfront");
                }
            } else {
                ZomatoHelper.startZomatoActivity(false, this.activity);
            }
        } else {
            this.rootView.findViewById(R.id.photo_thumb_add).setVisibility(View.GONE);
        }
        trackTapEvent("started_photo_upload_flow", this.trackingSource);
    }

    private void trackTapEvent(String name, String src) {
        AnalyticsTracker.trackRoute(name, "shopfront", src, "", "button_tap");
    }

    private void trackConversion(String conversionAction) {
        HashMap<String, Object> eventMeta = new HashMap<>();
        if (this.restaurant != null) {
            eventMeta.putAll(AnalyticsTracker2.getRestaurantDetails(this.restaurant));
        }
        eventMeta.put("Type", conversionAction);
        if (!TextUtils2.isNullOrBlank(this.trackingSource)) {
            eventMeta.put("InternalReferrer", this.trackingSource);
        }
        eventMeta.put("Page", "RestaurantHome");
        AnalyticsTracker2.recordEvent("S&Dconversion", eventMeta);
    }

    private void trackScreenEvent(String eventName, String sectionViewed) {
        HashMap<String, Object> eventMeta = new HashMap<>();
        if (this.restaurant != null) {
            eventMeta.putAll(AnalyticsTracker2.getRestaurantDetails(this.restaurant));
        }
        // SearchPosition is recorded only when the arguments carry both the from-search flag and
        // the position. argumentBundle must be set before this runs.
        if (this.argumentBundle.containsKey("FROM_SEARCH_KEY") && this.argumentBundle.containsKey("SEARCH_POSITION_KEY")) {
            eventMeta.put("SearchPosition", Integer.valueOf(this.argumentBundle.getInt("SEARCH_POSITION_KEY")));
        }
        if (!TextUtils2.isNullOrBlank(this.trackingSource)) {
            eventMeta.put("InternalReferrer", this.trackingSource);
        }
        if (!TextUtils2.isNullOrBlank(sectionViewed)) {
            eventMeta.put("SectionViewed", sectionViewed);
        }
        AnalyticsTracker2.recordEvent(eventName, eventMeta);
    }

    /**
     * Photo ids are rebuilt from scratch in list order. With more than four photos, index 3 is
     * marked as the "plus" thumbnail.
     */
    private void setPhotoIds(int count, ArrayList<Photo2> photos) {
        this.photoIds = new ArrayList();
        Iterator it = photos.iterator();
        while (it.hasNext()) {
            this.photoIds.add(((Photo2) it.next()).getId());
        }
        if (count > 4) {
            this.selectedPhotoIndex = 3;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 continues location lookup only when the settings change was accepted.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    ZomatoHelper.logInfo("zll", "User agreed to make required location settings changes.");
                    requestDeviceLocation();
                    return;
                default:
                    return;
            }
        } else if (requestCode == ModifyBookingFragment.modifyBookingRequestCode) {
            // Each booking change in the result is applied to tableFinderData and, if present, to
            // its pending booking. The summary is then refreshed and the booking details open with
            // the chosen slot.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (!(bundle == null || this.tableFinderData == null)) {
                    if (bundle.containsKey("tr_change_date")) {
                        this.tableFinderData.setSelectedDate(bundle.getString("tr_change_date"));
                        if (this.tableFinderData.getAddBooking() != null) {
                            this.tableFinderData.getAddBooking().setDate(bundle.getString("tr_change_date"));
                        }
                    }
                    if (bundle.containsKey("tr_change_party_size")) {
                        // The party size comes back as an int but is stored as a string.
                        this.tableFinderData.setPartySize(String.valueOf(bundle.getInt("tr_change_party_size")));
                        if (this.tableFinderData.getAddBooking() != null) {
                            this.tableFinderData.getAddBooking().setPartySize(String.valueOf(bundle.getInt("tr_change_party_size")));
                        }
                    }
                    if (bundle.containsKey("tr_change_time")) {
                        this.tableFinderData.setSelectedTime(bundle.getString("tr_change_time"));
                        if (this.tableFinderData.getAddBooking() != null) {
                            this.tableFinderData.getAddBooking().setTime(bundle.getString("tr_change_time"));
                        }
                    }
                    if (bundle.containsKey("tr_change_display_time")) {
                        this.tableFinderData.setSelectedDisplayTime(bundle.getString("tr_change_display_time"));
                    }
                    updateBookingSummary();
                    openTableFinderSlot();
                    return;
                }
                return;
            }
            return;
        } else if (requestCode != 1500) {
            return;
        } else {
            // On request 1500, the ads dialog is closed only when it is still showing loaded ads.
            // adsLoaded is cleared so this happens once.
            if (resultCode == Activity.RESULT_OK && this.adsLoaded && this.dialog != null) {
                this.dialog.dismiss();
                this.adsLoaded = false;
                return;
            }
            return;
        }
    }

    private void openTableFinderSlot() {
        // The details page gets a synthetic slot built from the selected time, with status 1.
        DealSlot freeSlot = new DealSlot();
        freeSlot.setTime(this.tableFinderData.getSelectedTime());
        freeSlot.setDisplayTime(this.tableFinderData.getSelectedDisplayTime());
        freeSlot.setStatus(1);
        ActivityLauncher.openBookingDetails(this.activity, freeSlot, this.restaurant, this.tableFinderData);
    }

    public void onFilterDisclaimerClick(View v) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.filter_disclaimer, Toast.LENGTH_LONG).show();
    }

    public void openReportError() {
        // Without a bound restaurant there is no id to report, so nothing opens. The result comes
        // back under request code 500.
        if (this.restaurant != null) {
            Intent reportErrorPageIntent = new Intent(this.activity, ReportError.class);
            reportErrorPageIntent.putExtra("res_id", this.restaurant.getId());
            reportErrorPageIntent.putExtra("res_name", this.restaurant.getName());
            this.activity.startActivityForResult(reportErrorPageIntent, 500);
        }
    }
    private boolean hasPendingPhotos;
    private boolean refreshPending;

    /**
     * The submitted rating is stored in cachedLatitude before the tap and conversion events are
     * tracked.
     */
    @Override
    public void onRatingChanged2(double rating) {
        cachedLatitude = rating;
        trackTapEvent("rating_submit", trackingSource);
        trackConversion("RatedTheRestraunt");
    }

    @Override
    public void onRatingCleared() {
        trackTapEvent("rating_clear", trackingSource);
    }

    @Override
    public void onItemSelected(int position) {
        AdNavigator.openAdItem(context, restaurant, position);
    }

    /**
     * The shared text is the localized body followed by the link, which starts with a space so the
     * two stay separated. The chooser is started with request code 10. Any failure is logged and
     * the share is dropped silently.
     */
    public void shareRestaurant() {
        try {
            com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "Share", "Restaurant", "");
            Intent i = new Intent(android.content.Intent.ACTION_SEND);

            String restrntLink = " http://share.example/r/" + restaurant.getId();

            String items[] = new String[2];
            items[0] = restaurant.getName();
            items[1] = restaurant.getLocality();
            String shareBody = ResourceUtils.getString3(R.string.share_restaurant, items[0] + ", " + items[1]);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + restrntLink);
            startActivityForResult(Intent.createChooser(i, ResourceUtils.getString4(R.string.toast_share_longpress)), 10);
            AnalyticsTracker.sendEvent(JEvent.builder().setEventName("share").setData1("restaurant").setData2(restaurant.getId() + "").build());
            trackTapEvent("share_restaurant_info", trackingSource);
            trackConversion("RestaurantShared");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void sharePromo(String offerName) {

        // The restaurant name falls back to an empty string so the promo text can still be
        // formatted.
        String resName = restaurant != null && restaurant.getName() != null ? restaurant.getName() : "";
        String restrntLink = " http://share.example/r/" + restaurant.getId();
        String shareBody = ResourceUtils.getString3(R.string.share_promo, offerName, resName) + restrntLink;

        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            activity.startActivity(Intent.createChooser(shareIntent, ResourceUtils.getString4(R.string.toast_share_longpress)));
            com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "Share", "Promo", null);
            AnalyticsTracker.sendEvent(JEvent.create("share", "promo"), restrntLink, "");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    /**
     * Reads the display width before applyLayoutSpacing runs, because every padding and width
     * there is a fraction of screenWidth. If the order is swapped, all of those values come out as
     * zero.
     */
    public void setupViews() {
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        applyLayoutSpacing();

        rootView.findViewById(R.id.halal_q).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterDisclaimerClick(v);
            }
        });

        rootView.findViewById(R.id.brunch_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrunchPage(v);
            }
        });

    }


    /**
     * Editing is chosen only when the user already has a review object. Otherwise a new review is
     * started. Both paths need a positive restaurant id, so nothing happens for a null or unloaded
     * restaurant.
     */
    private void openReviewsFromTab() {
        trackPageEvent("ReviewClickedFromTabContainer");
        if (restaurant != null && restaurant.getId() > 0 && restaurant.isHasMyReview() && restaurant.getMyReview() != null) {
            editReview(restaurant, "shopfront");
        } else if (restaurant != null && restaurant.getId() > 0) {
            startReview(restaurant, "shopfront", false);
            trackPageEvent("AddReviewFromTabContainer");
        }
    }

    /**
     * Builds a two-line cost label: currency, price and optional tax note on the first line, then
     * the detail text in a smaller grey font. buffetDetails must hold at least one entry, because
     * only get(0) is read and an empty list throws.
     */
    private SpannableStringBuilder buildCostText(ArrayList<BuffetDetail> buffetDetails) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        BuffetDetail details = buffetDetails.get(0);

        // currency text
        String priceCurrency = "";
        // When restaurant is null, the currency string stays empty and its span covers zero
        // characters.
        if (restaurant != null) {
            priceCurrency = restaurant.getCurrency() + " ";
        }
        SpannableString mealPrice = new SpannableString(priceCurrency);
        // ClickableSpan is used only for its updateDrawState hook to set font, size and color.
        // Clicks do nothing, and the underline is turned off so the text does not look like a
        // link.
        mealPrice.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_fourteen));
                ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
            }
        }, 0, priceCurrency.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(mealPrice);
        // --> currency end

        // priceView text
        SpannableString priceView = new SpannableString(Integer.toString((int) details.getPrice()));
        priceView.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_fourteen));
                ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
            }
        }, 0, Integer.toString((int) details.getPrice()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(priceView);
        // --> priceView end

        // extra tax
        if (details.isTaxesExtra()) {

            String plusTax = " " + ResourceUtils.getString4(R.string.plus_tax);

            SpannableString plusTaxText = new SpannableString(plusTax);
            plusTaxText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // unused
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setUnderlineText(false);
                    ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                    ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_fourteen));
                    ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
                }
            }, 0, plusTaxText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(plusTaxText);
        }
        // --> extra Tax

        builder.append("\n");
        // details
        SpannableString delimeter = new SpannableString("" + details.getDetail());
        delimeter.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_twelve));
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                ds.setColor(ResourceUtils.getColor2(ZTextView.GREY_COLOR));
            }
        }, 0, new String("" + details.getDetail()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(delimeter);
        return builder;
    }

    /**
     * Produces a bold label, a space, then the count in grey, for example "Reviews 12". Both spans
     * use SPAN_EXCLUSIVE_INCLUSIVE, so text inserted at the end of a span takes on its style.
     */
    private SpannableStringBuilder buildCountText(String label, int count) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString countValue;

        // Bold text
        SpannableString valueToBold = new SpannableString(label);
        valueToBold.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.size14));
                ds.setColor(ResourceUtils.getColor2(R.color.color_black));
            }
        }, 0, new String(label).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        builder.append(valueToBold);
        builder.append(" ");

        // Count text
        String countString = Integer.toString(count);
        countValue = new SpannableString(countString);
        countValue.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.size14));
                ds.setColor(ResourceUtils.getColor2(ZTextView.GREY_COLOR));
            }
        }, 0, countString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.append(countValue);

        return builder;
    }

    /**
     * Requires restaurant and its user rating to be non-null, because the subtitle dereferences
     * both without checks.
     */
    private ShowcaseConfig createRatingShowcase() {
        ShowcaseConfig config = new ShowcaseConfig();

        ClickListener okAction = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                openRestaurantReviews();
            }
        };


        String subtitle = ResourceUtils.getString3(R.string.rating_bar_showcase_subtitle, restaurant.getUserRating().getAggregateRating(), restaurant.getRatingVotes());

        config.setTitle(ResourceUtils.getString4(R.string.rating_bar_showcase_title));
        config.setSubtitle(subtitle);
        config.setDescription(ResourceUtils.getString4(R.string.rest_page_showcase_description));

        // The "read reviews" action is offered only when the first review exists. Otherwise the
        // action text and listener are cleared, and the color is still set.
        if (restaurant.getReviews() != null && !restaurant.getReviews().isEmpty() && restaurant.getReviews().get(0) != null) {
            config.setAction1Color(ResourceUtils.getColor2(R.color.color_red));
            config.setAction1Text(ResourceUtils.getString4(R.string.read_reviews));
            config.setAction1Listener(okAction);
        } else {
            config.setAction1Text(null);
            config.setAction1Listener((ClickListener) null);
            config.setAction1Color(ResourceUtils.getColor2(R.color.color_red));
        }

        return config;
    }

    /**
     * The restaurant id is sent under both "restaurant_id" and "res_id". photoIds is passed as-is,
     * with pos as the starting index.
     */
    private void openGallery(int pos) {
        Intent intent = new Intent(activity, ZGallery.class);
        intent.putExtra("source", "restaurant_page");
        intent.putExtra("fromShowPhotos", true);
        intent.putExtra("restaurant_id", restaurant.getId());
        intent.putExtra("restaurant_name", restaurant.getName());
        intent.putExtra("photo_id_array", photoIds);
        intent.putExtra("position", pos);
        intent.putExtra("total_photo_count", restaurant.getPhotoCount());
        intent.putExtra("res_id", restaurant.getId());
        startActivity(intent);
    }

    private void openEvents(ArrayList<EventInfo> restaurantEvents) {
        Intent i = new Intent(activity, ZRestaurantEventsActivity.class);
        i.putExtra("res_id", restaurant.getId());
        i.putExtra("res_name", restaurant.getName());
        i.putExtra("res_events", restaurantEvents);
        i.putExtra("source", "restaurant_page");
        startActivity(i);
    }

    private void openShowPhotos() {
        Intent intent = new Intent(activity, ShowPhotos.class);
        intent.putExtra("res_id", restaurant.getId());
        intent.putExtra("res_name", restaurant.getName());
        intent.putExtra("source", "restaurant_page");
        intent.putExtra("trigger_identifier", "shopfront");
        // Adding photos is offered only when the restaurant is not opening soon, not temporarily
        // closed, and has status id 1.
        intent.putExtra("isShowPhotosAdd", !restaurant.isOpeningSoon() && !restaurant.isTempClosedFlag() && restaurant.getStatusId() == 1);
        startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        // The checks run in priority order: the open FAB menu first, then the rating fragment,
        // then the call popup, then the fromHome navigation. Each branch that returns true
        // consumes the back press, so later checks never run for it.
        try {
            if (dataCallback.fabTab.isExpanded()) {
                animateFabMenu(0, dataCallback);
                return true;
            } else if (FragmentUtils.isFragmentAdded("RESTAURANT_RATING_FRAGMENT", activity.getSupportFragmentManager())) {
                RestaurantRatingFragment
                        fragment = (RestaurantRatingFragment) FragmentUtils.findFragmentByTag2(activity, "RESTAURANT_RATING_FRAGMENT");
                if (fragment != null) {
                    fragment.dismiss();
                    com.application.zomato.tracking.AnalyticsTracker.trackClosedRatingWindow(String.valueOf(restaurantId));
                }
                return true;
            } else {
                CallPopupFragment cff = (CallPopupFragment) activity.getSupportFragmentManager().findFragmentByTag("CALL_FRAGMENT_POPUP");

                if (cff != null && cff.popupState != 0) {
                    cff.hidePopup();
                    return true;
                }

                // When the page was opened from home, an active cart goes to Home and finishes
                // this activity. Without a cart it restarts to splash but does not return, so it
                // still falls through to the tab check below.
                if (fromHome) {
                    if (AppHelper.hasActiveCart()) {
                        Intent intent = new Intent(activity, Home.class);
                        startActivity(intent);
                        activity.finish();
                        return true;
                    } else {
                        AppHelper.restartToSplash(activity);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }

        // This returns true, consuming the back press, only when the current tab is the initial
        // one. Otherwise it finishes the activity itself and returns false.
        if (currentTab == initialTab) {
            return true;
        } else {
            if (activity != null)
                activity.finish();
            return false;
        }
    }

    @Override
    public boolean onFragmentResult(Bundle value) {
        return false;
    }

    /**
     * This assumes screenWidth is already set. For example, on a 1080 px wide screen, /40 gives
     * 27, /100 gives 10, /10 gives 108, and /160 gives 6 (integer division drops the 0.75). Any
     * missing view throws here, and the exception is logged. Every step after the failing one is
     * then skipped.
     */
    public void applyLayoutSpacing() {
        try {

            rootView.findViewById(R.id.read_reviews_text_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackPageEvent("ReadReviewsBottom");
                    openRestaurantReviews();
                    trackTapEvent("opened_reviews_page", trackingSource);
                    trackConversion("ReviewsRead");
                }
            });

            // Ramadan title padding and container top margin are both screenWidth / 40, which is
            // 27 px at 1080 wide.
            rootView.findViewById(R.id.ramadan_title).setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, 0);
            ((LinearLayout.LayoutParams)(rootView.findViewById(R.id.ramadan_container).getLayoutParams())).setMargins(0, screenWidth / 40, 0, 0);

            ResourceUtils.getDimensionPixelSize2(R.dimen.padding_side);
            ResourceUtils.getDimensionPixelSize2(R.dimen.padding_small);

            ZButton writeReview = (ZButton) rootView.findViewById(R.id.write_review);
            writeReview.setAllCaps(false);
            boolean isTempClosed = restaurant != null && restaurant.isTempClosedFlag();

            // The write-review button is shown only when AppHelper.isRestaurantAvailable accepts
            // 32 for this restaurant. blank_view is tied to the temporarily-closed flag instead.
            writeReview.setVisibility(AppHelper.isRestaurantAvailable(32, restaurant) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.blank_view).setVisibility(isTempClosed ? View.VISIBLE : View.GONE);

            rootView.findViewById(R.id.highlights_title).setPadding(0, 0, 0, screenWidth / 100);

            rootView.findViewById(R.id.timings_title).setPadding(0, 0, 0, 0);
            rootView.findViewById(R.id.facilities_title).setPadding(0, 0, 0, 0);

            rootView.findViewById(R.id.timings_label_mon_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_tue_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_wed_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_thu_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_fri_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_sat_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_sun_container).getLayoutParams().width = screenWidth / 10;

            rootView.findViewById(R.id.timings_label_mon_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_tue_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_wed_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_thu_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_fri_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_sat_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_sun_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);

            rootView.findViewById(R.id.timings_mon).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_tue).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_wed).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_thu).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_fri).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_sat).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_sun).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);

            // The map image is a fifth of the width below density 3 and a quarter at density 3 and
            // above. At 1080 px that is 216 px versus 270 px.
            rootView.findViewById(R.id.address_map_image_container).getLayoutParams().width = ResourceUtils.getDisplayMetrics2().density < 3 ? screenWidth / 5 : screenWidth / 4;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
    private boolean reviewEnabled;

    /**
     * Rating proceeds only when the restaurant passes the availability check; otherwise its status
     * text is shown as a toast.
     */
    private void startWithAuth(boolean rate) {
        if (ZomatoHelper.isRestaurantAvailable(34, restaurant)) {
            rateFromFab(rate);
        } else {
            Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing is shown unless the restaurant asks for the customised popup and names a non-blank
     * flow; an unknown flow name also shows nothing.
     */
    private void showPendingFlow(Restaurant2 restaurant) {
        if (!restaurant.isShowCustomizedPopup() || TextUtils2.isNullOrBlank(restaurant.getRatingFlowType())) {
            return;
        }
        switch (restaurant.getRatingFlowType()) {
            case "rating_flow":
                showRatingPopup();
                break;
            case "review_flow":
                showReviewPopup();
                break;
        }
    }

    private void showReviewPopup() {

        // The popup is shown only while the activity is still alive, since a dialog on a finished
        // activity cannot be attached.
        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
            final AppRatingPopup popup = AppRatingPopup.newInstance(activity);
            popup.showRatingPopup(ResourceUtils.getString(R.string.experiment_popup_string),
                    ResourceUtils.getString(R.string.yes_button_text),
                    ResourceUtils.getString(R.string.no_button_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The yes choice dismisses the popup, records the answer with the
                            // restaurant id and opens the review flow.
                            popup.dismiss();
                            com.application.zomato.tracking.AnalyticsTracker.trackViewedReviewPrompt("yes", String.valueOf(restaurantId));
                            requestReview(true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(@Nullable View v) {
                            com.application.zomato.tracking.AnalyticsTracker.trackViewedReviewPrompt("no", String.valueOf(restaurantId));
                            popup.dismiss();

                        }
                    });
        }
    }

    private void showRatingPopup() {

        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
            final AppRatingPopup popup = AppRatingPopup.newInstance(activity);
            popup.showRatingPopup(ResourceUtils.getString(R.string.experiment_popup_string),
                    ResourceUtils.getString(R.string.yes_button_text),
                    ResourceUtils.getString(R.string.no_button_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The yes choice dismisses the popup, records the answer and goes
                            // through the availability check before rating.
                            popup.dismiss();
                            com.application.zomato.tracking.AnalyticsTracker.trackViewedRatingPrompt("yes", String.valueOf(restaurantId));
                            startWithAuth(true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(@Nullable View v) {
                            com.application.zomato.tracking.AnalyticsTracker.trackViewedRatingPrompt("no", String.valueOf(restaurantId));
                            popup.dismiss();

                        }
                    });
        }
    }

    @Override
    public void onUploadUpdate(int type, int uid, int objectId, Object uploadedData, int reviewId, boolean success, String data) {
        try {
            ZomatoHelper.logInfo("RestaurantPage", "UploadFinished " + type);

            // Only events for the restaurant on this page change its counters and sections; events
            // keyed by another id fall through to the photo-like, offer, follow and review-like
            // branch below, where objectId names the offer, user or review.
            if (restaurant != null && objectId == restaurant.getId()) {
                if (success) {
                    switch (type) {
                        case 400:
                            Rating rating = (Rating) uploadedData;
                            // The user rating is set to cachedLatitude halved; the aggregate,
                            // votes, colours and text then come from the returned Rating. A parse
                            // failure in the aggregate is logged and stops the remaining setters.
                            restaurant.setRating_user(cachedLatitude / 2d);
                            try {
                                restaurant.setRatingEditorOverall(Double.parseDouble(rating.getAggregate()));
                                restaurant.setRatingVotes(rating.getVotes());
                                restaurant.setRatingColor(rating.getRatingColor());
                                restaurant.setRatingText(rating.getRatingText());
                                restaurant.setRatingColor_user(rating.getUserRatingColor());
                            } catch (Exception e) {

                                CrashReporter.logException(e);
                            }
                            break;
                        case 401:
                            Rating ratingN = (Rating) uploadedData;
                            // This event clears the user rating to 0 and takes the aggregate
                            // values from the returned Rating, with the same logging on failure.
                            restaurant.setRating_user(0d);
                            try {
                                restaurant.setRatingEditorOverall(Double.parseDouble(ratingN.getAggregate()));
                                restaurant.setRatingVotes(ratingN.getVotes());
                                restaurant.setRatingColor(ratingN.getRatingColor());
                                restaurant.setRatingText(ratingN.getRatingText());
                                restaurant.setRatingColor_user(ratingN.getUserRatingColor());
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                            break;

                        case 700:
                            // The local flag and button are changed only while the page is not
                            // resumed; the same guard is used for the bookmark events below.
                            if (objectId == restaurant.getId() && !isResumed) {
                                restaurant.setUserBeenThere(true);
                                setBeenThereSelected(false);
                            }
                            try {
                                // The pending popup is offered only while the user has no review
                                // of this restaurant yet. The flow is read from the uploaded
                                // restaurant object, not from the one shown on the page.
                                if (!restaurant.isHasMyReview()) {
                                    showPendingFlow((Restaurant2) uploadedData);
                                }
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                                // a failed attempt is retried once
                                try {
                                    if (!restaurant.isHasMyReview()) {
                                        showPendingFlow((Restaurant2) uploadedData);
                                    }
                                } catch (Exception e2) {
                                    CrashReporter.logException(e2);
                                }
                            }
                            break;

                        case 701:

                            if (objectId == restaurant.getId() && !isResumed) {
                                restaurant.setUserBeenThere(false);
                                setBeenThereUnselected(false);
                            }
                            break;
                        case 100:
                            Review2 review = (Review2) uploadedData;
                            if (objectId == restaurant.getId() && review != null) {
                                // A new review raises both review counts by one and is put first
                                // in the shown reviews and in the drafts, so the newest review
                                // appears at the top.
                                restaurant.setAllReviewsCount(restaurant.getAllReviewsCount() + 1);
                                restaurant.setNetworkReviewsCount(restaurant.getNetworkReviewsCount() + 1);
                                restaurant.setMyReview(review);
                                restaurant.setHasMyReview(true);
                                refreshMyReview();
                                ArrayList<Review2> prevReviews = restaurant.getReviews();
                                prevReviews.add(0, review);
                                restaurant.setReviews(prevReviews);
                                restaurant.getDraftReviews().add(0, review);

                                if (review.getPhotos() != null && review.getPhotos().size() > 0) {
                                    // The profile attached to each uploaded photo is built from
                                    // the locally stored user preferences; missing keys fall back
                                    // to 0 or an empty string.
                                    UserProfile2 myOwnProfile = new UserProfile2();
                                    myOwnProfile.setId(preferences.getInt("uid", 0));
                                    myOwnProfile.setName(preferences.getString("username", ""));
                                    myOwnProfile.setLevel(preferences.getString("foodieLevel", ""));
                                    myOwnProfile.setLevelColor(preferences.getString("foodieColor", ""));
                                    myOwnProfile.setThumbExists(true);
                                    myOwnProfile.setThumbImage(preferences.getString("thumbUrl", ""));

                                    List<Photo2> reviewImages = review.getPhotos();
                                    if (reviewImages != null && !reviewImages.isEmpty()) {
                                        for (Photo2 photo : reviewImages) {
                                            photo.setUser(myOwnProfile);
                                        }
                                    }
                                    // A non-negative getUserPhotoCount() on the review is taken as
                                    // the new user photo count and the total is rebuilt from it. A
                                    // negative value means the count is unknown, so both counts
                                    // grow by the number of attached photos, for example 5 user
                                    // photos plus 2 attached gives 7.
                                    int userPhotoCount = review.getUserPhotoCount();
                                    if (userPhotoCount >= 0) {
                                        restaurant.setUserPhotoCount(userPhotoCount);
                                        restaurant.setPhotoCount(restaurant.getUserPhotoCount()
                                                + restaurant.getZomatoPhotoCount());

                                    } else {
                                        reviewImages.size();
                                        restaurant.setPhotoCount(restaurant.getPhotoCount() + reviewImages.size());
                                        restaurant.setUserPhotoCount(restaurant.getUserPhotoCount()
                                                + reviewImages.size());
                                    }
                                    // Either condition gives the same user-photos caption: no
                                    // Zomato photos, or a total equal to the user photo count.
                                    if (restaurant.getZomatoPhotoCount() == 0 && headerText != null) {
                                        headerText.setText(buildCountText(ResourceUtils.getString(R.string.photos_by_users),
                                                restaurant.getUserPhotoCount()));
                                    }
                                    if (restaurant.getPhotoCount() == restaurant.getUserPhotoCount() && headerText != null) {
                                        headerText.setText(buildCountText(ResourceUtils.getString(R.string.photos_by_users),
                                                restaurant.getUserPhotoCount()));
                                    }
                                }
                            }
                            break;

                        case 102:
                            if (objectId == restaurant.getId()) {
                                // Both review counts are clamped at zero. The on-screen footer is
                                // rewritten from the new total at the end of this branch even when
                                // no matching review was found in the list.
                                restaurant.setAllReviewsCount(Math.max(
                                        restaurant.getAllReviewsCount() - 1, 0));
                                restaurant.setNetworkReviewsCount(Math.max(restaurant.getNetworkReviewsCount() - 1, 0));
                                if (restaurant.getReviews() != null) {
                                    for (int i = 0; i < restaurant.getReviews().size(); i++) {
                                        if (restaurant.getReviews().get(i) != null
                                                && restaurant.getReviews().get(i).getId() == reviewId) {
                                            ArrayList<Review2> prevReviews = restaurant.getReviews();
                                            prevReviews.remove(i);
                                            restaurant.setReviews(prevReviews);
                                            break;
                                        }
                                    }
                                }
                                if (restaurant.getMyReview() != null && restaurant.getMyReview().getId() == reviewId) {
                                    restaurant.setMyReview(null);
                                    restaurant.setHasMyReview(false);
                                    // When the removed review is the user's own, its section and
                                    // separator are hidden and the write-review entry is refreshed
                                    // so a new review can be started.
                                    ViewUtils.setVisibility(mainSectionViews.yourReviewsContainer, View.GONE);
                                    View rateRestaurantLabel = rootView.findViewById(R.id.my_reviews_seperator);
                                    ViewUtils.setVisibility(rateRestaurantLabel, View.GONE);
                                    refreshWriteReview();
                                }
                                SectionFooterView readAllReviewsfooterLayout = (SectionFooterView) rootView.findViewById(R.id.read_reviews_text_container);
                                readAllReviewsfooterLayout.setFooterText(ResourceUtils.getFormattedString(R.string.Read_all_reviews, restaurant.getAllReviewsCount()));
                            }
                            break;
                        case 200:
                            if (objectId == restaurant.getId()) {
                                // A finished upload reports the list of photos it added.
                                for (Photo2 photo : (ArrayList<Photo2>) uploadedData) {
                                    UserProfile2 myOwnProfile = new UserProfile2();
                                    myOwnProfile.setId(preferences.getInt("uid", 0));
                                    myOwnProfile.setName(preferences.getString("username", ""));
                                    myOwnProfile.setLevel(preferences.getString("foodieLevel", ""));
                                    myOwnProfile.setLevelColor(preferences.getString("foodieColor", ""));
                                    myOwnProfile.setThumbExists(true);
                                    myOwnProfile.setThumbImage(preferences.getString("thumbUrl", ""));
                                    photo.setUser(myOwnProfile);
                                    // A positive getHeightOrigin() on the uploaded photo replaces the
                                    // user photo count outright; otherwise the count grows by one. The
                                    // total is then rebuilt as Zomato photos plus user photos, for
                                    // example 4 + 3 = 7.
                                    if (photo.getHeightOrigin() > 0)
                                        restaurant.setUserPhotoCount(photo.getHeightOrigin());
                                    else
                                        restaurant.setUserPhotoCount(restaurant.getUserPhotoCount() + 1);

                                    restaurant.setPhotoCount(restaurant.getZomatoPhotoCount()
                                            + restaurant.getUserPhotoCount());

                                    // The photo is appended to the local list only when it is the very
                                    // first photo of the restaurant, that is when the total has just
                                    // become 1.
                                    if (restaurant.getPhotoCount() == 1) {
                                        ArrayList<Photo2> photos = restaurant.getPhotos();
                                        photos.add(photo);
                                        restaurant.setPhotos(photos);
                                    }

                                    // When every photo is a user photo, the header switches to the
                                    // user-photos caption with the user photo count.
                                    if (restaurant.getPhotoCount() == restaurant.getUserPhotoCount() && headerText != null) {
                                        headerText.setText(buildCountText(ResourceUtils.getString(R.string.photos_by_users),
                                                restaurant.getUserPhotoCount()));
                                    }
                                }
                            }
                            break;
                        case 202:
                            if (objectId == restaurant.getId()) {
                                // Both counts are clamped at zero, so a removal event for a
                                // restaurant whose counts are already 0 leaves them at 0 instead
                                // of going negative.
                                restaurant.setPhotoCount(Math.max(restaurant.getPhotoCount() - 1, 0));
                                restaurant.setUserPhotoCount(Math.max(restaurant.getUserPhotoCount() - 1, 0));

                                if (restaurant.getPhotos() != null) {
                                    // The search starts at getZomatoPhotoCount(), so only the
                                    // entries after the leading Zomato photos are compared with
                                    // the removed id in data; at most one match is removed.
                                    for (int i = restaurant.getZomatoPhotoCount(); i < restaurant.getPhotos().size(); i++) {
                                        if (restaurant.getPhotos().get(i) != null &&
                                                restaurant.getPhotos().get(i).getId()
                                                        .equals(data)) {
                                            ArrayList<Photo2> photos = restaurant.getPhotos();
                                            photos.remove(i);
                                            restaurant.setPhotos(photos);
                                            break;
                                        }
                                    }
                                }


                                if (restaurant.getPhotoCount() == restaurant.getUserPhotoCount() && headerText != null) {
                                    headerText.setText(buildCountText(ResourceUtils.getString(R.string.photos_by_users),
                                            restaurant.getUserPhotoCount()));
                                }
                            }
                            break;
                        case 601:
                            if (objectId == restaurant.getId() && !isResumed) {
                                restaurant.setWishlistFlag(false);
                                showBookmarkUnselected(false);
                            }
                            break;
                        case 600:
                            if (objectId == restaurant.getId() && !isResumed) {
                                restaurant.setWishlistFlag(true);
                                showBookmarkSelected(false);
                            }
                            break;

                    }
                } else {
                    switch (type) {
                        default:
                            break;
                    }
                }
            } else if (restaurant != null) {
                if (success) {

                    // For these events data holds the photo id; the first photo with that id takes
                    // the like count and liked flag of the returned photo.
                    if (type == 203 || type == 204) {
                        Photo2 dataPhoto = (Photo2) uploadedData;
                        for (Photo2 photo : restaurant.getPhotos()) {
                            if (photo.getId().equals(data)) {
                                photo.setLikesCount(dataPhoto.getLikesCount());
                                photo.setLiked(dataPhoto.isLiked());
                                photo.setVisible(false);
                                break;
                            }
                        }
                    } else if (type == 1510 || type == 1511) {
                        for (Offer offer : restaurant.getOffers()) {
                            if (offer.getOfferId() == objectId) {
                                // A successful save event sets the offer's saved flag to match the
                                // event type; on failure below the flag is set to the opposite,
                                // undoing an earlier optimistic change.
                                offer.setUserSaved(type == 1510);
                                break;
                            }
                        }
                    }
                } else {
                    if (type == 1510 || type == 1511) {
                        for (Offer offer : restaurant.getOffers()) {
                            if (offer.getOfferId() == objectId) {
                                offer.setUserSaved(type != 1510);
                                break;
                            }
                        }
                    } else if (type == 300 || type == 301) {

                        if (restaurant != null) {
                            restaurant.getReviews();
                            // Pass 0 walks the shown reviews, pass 1 the pending reviews and pass
                            // 2 the drafts; in each list only the first review by the user with
                            // this id is reset to not followed.
                            for (int i = 0; i < 3; i++) {
                                ArrayList<Review2> reviews;
                                switch (i) {
                                    case 1:
                                        reviews = restaurant.getPendingReviews();
                                        break;
                                    case 2:
                                        reviews = restaurant.getDraftReviews();
                                        break;
                                    default:
                                        reviews = restaurant.getReviews();
                                }
                                if (reviews != null && !reviews.isEmpty()) {
                                    for (int index = 0; index < reviews.size(); index++) {
                                        UserProfile user = reviews.get(index).getUser();
                                        if (user != null && user.getId() == objectId) {
                                            user.setFollowStatus(false);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (type == 103 || type == 104) {

                        if (restaurant != null) {
                            // Same three lists as above; in each, the first review whose id equals
                            // objectId is reset to not liked after a failed request.
                            for (int i = 0; i < 3; i++) {
                                ArrayList<Review2> reviews;
                                switch (i) {
                                    case 1:
                                        reviews = restaurant.getPendingReviews();
                                        break;
                                    case 2:
                                        reviews = restaurant.getDraftReviews();
                                        break;
                                    default:
                                        reviews = restaurant.getReviews();
                                }
                                if (reviews != null && !reviews.isEmpty()) {
                                    for (int index = 0; index < reviews.size(); index++) {
                                        Review2 item = reviews.get(index);
                                        if (item != null && item.getId() == objectId) {
                                            item.setLiked(false);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch(Exception e) {
            CrashReporter.logException(e);
        }

    }

    @Override
    public void onUploadUpdateText(int type, int id, String blank, Object dataObject) {

    }

    private String getTickOrCrossIcon(boolean doGoodExist){
        String tickOrCrossIcon =doGoodExist?ResourceUtils.getString(R.string.iconfont_tick_in_circle) :
                ResourceUtils.getString(R.string.zicon_cross_fill);
        return tickOrCrossIcon;
    }
    private void showHighlights(Restaurant2.Highlights highlights) {
        // The section stays hidden when there are no highlights. Rows are appended to the existing
        // container, so each call adds rows again.
        if (highlights.getTotalCount() > 0) {
            rootView.findViewById(R.id.highlights_container).setVisibility(View.VISIBLE);

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout highlightsTextLayout = (LinearLayout) rootView.findViewById(R.id
                    .highlights_text_container);

            for (Restaurant2.Highlights.HighlightItem item : highlights.getAvailable()) {
                // An item with a non-empty key gets the vegan icon only for VEG or NON_VEG and no
                // icon otherwise; an item with an empty key gets the tick icon. A null key would
                // throw here.
                String iconText = (!item.getKey().equals("")) && item.getKey().length() > 0
                        ? (item.getKey().equalsIgnoreCase("NON_VEG") || item.getKey().equalsIgnoreCase("VEG")
                                ? ResourceUtils.getString(R.string.iconfont_vegan_icon) : "")
                        : getTickOrCrossIcon(true);
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout
                        .highlight_item_layout, null);
                ((TextView) linearLayout.findViewById(R.id.highlight_item_text)).setText(item
                        .getText());
                ((TextView) linearLayout.findViewById(R.id.highlight_item_icon))
                        .setText(iconText);
                ((TextView) linearLayout.findViewById(R.id.highlight_item_icon))
                        .setTextColor(ResourceUtils.getColor(R.color.color_green_feedback));
                // Padding and bottom margin scale with screen width, for example a 1080 pixel
                // screen gives 13 pixels of padding and a 10 pixel margin.
                linearLayout.findViewById(R.id.highlight_item_text).setPadding(screenWidth / 80, 0, 0, 0);
                LinearLayout.LayoutParams linearLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(0, 0, 0, screenWidth / 100);
                linearLayout.setLayoutParams(linearLayoutParams);
                highlightsTextLayout.addView(linearLayout);

            }


            for (Restaurant2.Highlights.HighlightItem item : highlights.getUnavailable()) {

                // Unavailable items use the cross icon for an empty key and are coloured red
                // instead of green.
                String iconText = (!item.getKey().equals("")) && item.getKey().length() > 0
                        ? (item.getKey().equalsIgnoreCase("NON_VEG") || item.getKey().equalsIgnoreCase("VEG")
                                ? "\ue0d5" : "")
                        : getTickOrCrossIcon(false);

                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout
                        .highlight_item_layout, null);
                ((TextView) linearLayout.findViewById(R.id.highlight_item_text)).setText(item
                        .getText());
                ((TextView) linearLayout.findViewById(R.id.highlight_item_icon))
                        .setText(iconText);
                ((TextView) linearLayout.findViewById(R.id.highlight_item_icon))
                        .setTextColor(ResourceUtils.getColor(R.color.color_red));
                linearLayout.findViewById(R.id.highlight_item_text).setPadding(screenWidth / 80, 0, 0, 0);
                LinearLayout.LayoutParams linearLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(0, 0, 0, screenWidth / 100);
                linearLayout.setLayoutParams(linearLayoutParams);
                highlightsTextLayout.addView(linearLayout);
            }
        }
    }

    public void openBrunchPage(View v) {
        // The brunch page opens only for a loaded restaurant with a non-empty brunch title and a
        // live activity.
        if (restaurant != null && !restaurant.getBrunchTitle().equals("")) {
            if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
                startActivity(new Intent(activity, BrunchPage.class).putExtra("restaurant", restaurant));
            }

        }
    }

    /**
     * A null offer hides the discount section; an offer with null text shows the section and keeps
     * whatever text it already had.
     */
    private void showDiscount(Offer offer) {
        if (offer != null) {
            rootView.findViewById(R.id.discount_container).setVisibility(View.VISIBLE);

            if (offer.getOfferText() != null) {
                ((ZTextView) rootView.findViewById(R.id.discount_text)).setText(offer.getOfferText());
            }
        } else {
            rootView.findViewById(R.id.discount_container).setVisibility(View.GONE);
        }
    }
    private boolean postToFacebook;

    /**
     * Fills promosContainer with one promo card per offer. At most one DELIVERY offer becomes the
     * discount banner, and only when the restaurant shows order details on its home page. That
     * offer gets no card; any further DELIVERY offers get normal cards.
     */
    private void populatePromos(LinearLayout promosContainer, ArrayList<Offer> promos) {
        boolean isDiscountShown = false;

        for (Offer offer : promos) {
            if (offer != null) {
                String type = offer.getOfferType();
                if (!TextUtils2.isNullOrBlank((CharSequence) type) && "DELIVERY".equalsIgnoreCase(type)) {
                    if (!isDiscountShown && restaurant.isOrderDetailsOnHomePage()) {
                        showDiscount(offer);
                        isDiscountShown = true;
                        // Skips the card so the offer used as the discount banner is not shown
                        // twice.
                        continue;
                    }
                }
            }
            // The promos section and its separator are revealed only once a card is about to be
            // added. If every offer was consumed as the discount, the section keeps its previous
            // visibility.
            rootView.findViewById(R.id.promos_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.promos_seperator).setVisibility(View.VISIBLE);
            View promoView = inflater.inflate(R.layout.promo_layout, null);
            if (promoView != null) {
                ZTextView header = (ZTextView) promoView.findViewById(R.id.promo_header);

                if (offer.getType() != null) {
                    header.setText(offer.getType().toString());
                }

                header.setTypeFontAndColor(ZTextView.TextViewType.TITLE , ZTextView.FontFace.BOLD , ZTextView.TextColor.BLACK);
                if (offer.getOfferText() != null) {
                    ((ZTextView) promoView.findViewById(R.id.promo_desc)).setText(offer.getOfferText());
                }

                ZTextView validity = (ZTextView) promoView.findViewById(R.id.promo_validity);
                // Builds "start - end" from whichever dates are present. With only an end date the
                // label starts with " - ", and with neither date the validity text stays unset.
                String date = "";
                if (offer.getStartDate() != null && offer.getStartDate().trim().length() > 0) {
                    date = com.application.zomato.app.ZomatoHelper.formatDateLabel(offer.getStartDate(), 2);
                }
                if (offer.getEndDate() != null && offer.getEndDate().trim().length() > 0) {
                    date += " - " + com.application.zomato.app.ZomatoHelper.formatDateLabel(offer.getEndDate(), 2);
                }
                if (date != null && !date.equals("")) {
                    if (date.trim().length() > 0) {
                        validity.setText(date);
                    }
                }

                if (offer.getDisclaimer() != null && offer.getDisclaimer().trim().length() > 0) {
                    ((TextView) promoView.findViewById(R.id.promo_disclaimer)).setText(offer.getDisclaimer());
                }
                final String typeOffer = offer.getOfferType();

                CallOrderBookDailyMenuButton button = (CallOrderBookDailyMenuButton) promoView.findViewById(R.id.promo_order_online);
                // The order button appears only for DELIVERY offers when online ordering is
                // available. It is enabled only while the restaurant is delivering now.
                if (!TextUtils2.isNullOrBlank((CharSequence) typeOffer) && "DELIVERY".equalsIgnoreCase(typeOffer) && isOnlineOrderingAvailable()) {
                    if (restaurant != null && !TextUtils2.isNullOrBlank((CharSequence) restaurant.getResButtonText())) {
                        button.setOrderButtonText(restaurant.getResButtonText());
                    } else {
                        button.setOrderButtonText(ResourceUtils.getString(R.string.order_online));
                    }
                    button.setVisibility(View.VISIBLE);
                    button.setCallPresent(false);
                    button.setO2Present(true);
                    button.setDeliveryOfferText(getDeliveryOffer());
                    if (restaurant.isDeliveringNow()) {
                        button.setO2Enabled(true);
                    } else {
                        button.setO2Enabled(false);
                    }

                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startOnlineOrder("RetaurantHomeOffer");
                            trackTapEvent("opened_o2_menu", "offers");
                        }
                    });
                } else {
                    button.setVisibility(View.GONE);
                }

                final Offer offer1 = offer;
                final IconFont saveicon = (IconFont) promoView.findViewById(R.id.offer_save_icon);
                final ZTextView saveText = (ZTextView) promoView.findViewById(R.id.save_text);

                LinearLayout saveLayout = (LinearLayout) promoView.findViewById(R.id.save_layout);
                saveLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String event = "saved_offer";

                        if (ZomatoHelper.hasAccessToken()) {

                            PressAnimator.getInstance((PressAnimationListener) null).animateTapBounceSoft(v);

                            // The saved state is read from the icon colour: red means saved, so
                            // the tap sends action 1511 and the "removed_offer" event; otherwise
                            // it sends 1510 and "saved_offer". The colour check runs before
                            // toggleSavedOffer flips it.
                            int action = 1510;
                            if(saveicon.getCurrentTextColor() == ResourceUtils.getColor(R.color.color_red))
                                action = 1511;
                            event = "saved_offer";
                            if(saveicon.getCurrentTextColor() == ResourceUtils.getColor(R.color.color_red))
                                event = "removed_offer";

                            UploadManager3.saveOffer(offer1.getOfferId(), action, restaurantId);
                            toggleSavedOffer(v);
                        } else {
                            // Without an access token nothing is saved and the login flow is
                            // started, but the tap event is still tracked below as "saved_offer".
                            ZomatoHelper.startZomatoActivity(false, activity);
                        }

                        trackTapEvent(event, trackingSource);
                    }
                });

                IconFont shareicon = (IconFont) promoView.findViewById(R.id.offer_share_icon);

                LinearLayout shareLayout = (LinearLayout) promoView.findViewById(R.id.share_layout);
                shareLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PressAnimator.getInstance((PressAnimationListener) null).animateTapBounceSoft(v);
                        sharePromo(offer1.getType());
                        trackTapEvent("share_offer", trackingSource);
                    }
                });

                // The initial colours set here are what the save click handler and
                // toggleSavedOffer later compare against to decide the current state.
                if (offer.isUserSaved()) {
                    saveicon.setTextColor(ResourceUtils.getColor(R.color.color_red));
                    saveText.setTextColor(ResourceUtils.getColor(R.color.color_red));
                    saveText.setText(ResourceUtils.getString(R.string.saved_offer));
                } else {
                    saveicon.setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
                    saveText.setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
                    saveText.setText(ResourceUtils.getString(R.string.save));
                }

            }

            promosContainer.addView(promoView);
        }
    }

    /**
     * Opens the daily menu only when the restaurant has daily menus. The time range is passed as
     * "start-end" only when both times exist.
     */
    private void openDailyMenu() {
        if (restaurant != null && restaurant.getDailyMenus() != null) {
            Intent intent = new Intent(activity, DailyMenuActivity.class);
            intent.putExtra("name", restaurant.getName());
            intent.putExtra("daily_menu_list", restaurant.getDailyMenus());
            intent.putExtra("res_id", restaurant.getId());
            if (restaurant.getDailyMenuStartTime() != null && restaurant.getDailyMenuEndTime() != null)
                intent.putExtra("daily_menu_time", restaurant.getDailyMenuStartTime() + "-" + restaurant.getDailyMenuEndTime());
            startActivity(intent);

            trackMenuEvent("daily_menu", -1);
            trackTapEvent("opened_daily_menu", trackingSource);
            trackConversion("DailyMenuViewed");
        }
    }

    private void openRestaurantReviews() {
        Intent intent = new Intent(activity, RestaurantReviews.class);
        intent.putExtra("res_id", restaurant.getId());
        intent.putExtra("res_name", restaurant.getName());
        intent.putExtra("rest", restaurant);
        startActivity(intent);
    }

    private void openIndividualReview(int reviewId) {
        startActivity(IndividualReview.createIntent(activity, reviewId, false));
        trackTapEvent("opened_review_detail_page", trackingSource);
    }


    /**
     * Handles the result of a Facebook share. On status 1 the returned flags are stored in
     * preferences. On failure, posting is turned off and the server message is shown, falling back
     * to the no-internet text.
     */
    @Override
    public void onFacebookResponse(Bundle bundle) {
        ZomatoHelper.logInfo("Rating share FB", "Status in FB response is " + bundle.getInt("status"));
        if (bundle.getInt("status") == 1) {

            SharedPreferences.Editor editor = preferences.edit();
            if (bundle.containsKey("facebookConnectFlag")) {
                // The flags arrive as strings, and only "1" counts as true.
                isSpotlightShown = bundle.getString("facebookConnectFlag").equals("1");
                editor.putBoolean("facebook_connect_flag", isSpotlightShown);

            }
            if (bundle.containsKey("postToFacebookFlag")) {
                postToFacebook = bundle.getString("postToFacebookFlag").equals("1");
                // Post permission is only ever set to true here, never cleared. A "0" flag turns
                // off posting but leaves the stored permission as it was.
                if(postToFacebook){
                    canPostToFacebook=true;
                    editor.putBoolean("facebook_post_permission",canPostToFacebook);
                }
                editor.putBoolean("post_to_facebook_flag", postToFacebook);

            }
            editor.commit();
        } else {
            postToFacebook = false;
            if (bundle.getString("message") != null) {
                Toast.makeText(activity.getApplicationContext(), bundle.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), ResourceUtils.getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void trackPageEvent(String action) {
        com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "RestaurantPage", action, "");
    }

    @Override
    public void onPressStart(View view, int key) {
    }

    @Override
    public void onPressRelease(View view, int key) {
    }

    @Override
    public void onPressComplete(View view, int key) {

    }

    /**
     * Flips the save icon and text between the grey "save" state and the red "saved" state. Only
     * the exact grey text colour counts as unsaved; any other colour switches to grey.
     */
    private void toggleSavedOffer(View v) {
        final IconFont saveicon = (IconFont) v.findViewById(R.id.offer_save_icon);
        final ZTextView saveText = (ZTextView) v.findViewById(R.id.save_text);

        if(saveicon.getCurrentTextColor() == ResourceUtils.getColor(R.color.color_text_grey)) {
            saveicon.setTextColor(ResourceUtils.getColor(R.color.color_red));
            saveText.setText(ResourceUtils.getString(R.string.saved_offer));
            saveText.setTextColor(ResourceUtils.getColor(R.color.color_red));
        } else {
            saveicon.setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
            saveText.setText(ResourceUtils.getString(R.string.save));
            saveText.setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
        }
    }

    /**
     * Marks the request as user initiated so later location failures show a toast. The check
     * starts only when the location mode is not 6 and booking is not already enabled. Nothing
     * happens after the fragment is destroyed.
     */
    private void requestDeviceLocation() {
        if (!destroyed) {
            isLocationRequested = true;
            app.locationListener.userRequested = true;

            if (app.locationMode != 6 &&
                    !isBookingEnabled) {
                app.startLocationCheck(activity);
                Toast.makeText(activity.getApplicationContext(), ResourceUtils.getString(R.string.detecting_location), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows Uber booking at most once: isBookingEnabled is set before the call, so later location
     * updates skip it. It runs only when the restaurant city has Uber and matches the app's
     * current city. A RejectedExecutionException from scheduling is logged instead of crashing the
     * callback.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!destroyed && restaurantData != null && restaurantData.hasUber() &&
                app != null && restaurantData.getId() == app.currentCityId && !isBookingEnabled) {
            isBookingEnabled = true;
            try {
                showUberBooking();
            } catch (RejectedExecutionException e) {
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    public void onLocationStart() {

    }

    @Override
    public void onLocationTimeout() {
        showLocationError();
    }

    @Override
    public void onLocationStop() {

    }

    @Override
    public void onLocationPaused() {

    }

    @Override
    public void onLocationUnavailable() {
        showLocationError();
    }

    @Override
    public void onLocationDenied() {
        showLocationError();

    }

    @Override
    public void onLocationResumed() {

    }

    /**
     * Errors are shown only for a user-started request, when hasLocationError is set and the
     * fragment is still alive. This keeps timeouts from background checks silent.
     */
    private void showLocationError() {
        if (!destroyed && hasLocationError && isLocationRequested) {
            Toast.makeText(activity.getApplicationContext(), ResourceUtils.getString(R.string.could_not_detect_location), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the table booking entry in several analytics channels. The selection label has the
     * form "res_page/<name>/<id>".
     */
    private void openTableBooking() {
        BookingManager.startTracking(getActivity(), restaurant, "restaurantPage");
        final String param = "res_page/" + restaurant.getName() + "/" + restaurant.getId();
        com.application.zomato.tracking.AnalyticsTracker.sendEvent(getActivity(), "BookTableAndroid", "SelectBooking", param);
        AnalyticsHelper.trackTableResEntry(activity.getApplicationContext(), restaurant, "restaurantPage", "restaurant page");
        trackTapEvent("opened_table_reservation_page", trackingSource);
        trackConversion("TRFlowEntered");
    }

    /**
     * Rebuilds the upcoming bookings list. The last row hides its separator. Each row's click uses
     * the captured position to open that booking's summary.
     */
    private void populateOpenTables() {

        final LinearLayout parentContainer = (LinearLayout) rootView.findViewById(R.id.open_table_container);
        final ArrayList<BookingDetails> bookings = restaurant.getUpcomingBookingDetails();

        parentContainer.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.open_table_separator).setVisibility(View.VISIBLE);

        // Removes children from the end down to index 1 and keeps index 0, so the container's
        // first child (its header) survives each repopulation. Counting down keeps the remaining
        // indices valid while views are removed.
        for (int i = parentContainer.getChildCount() - 1; i > 0; i--) {
            parentContainer.removeViewAt(i);
        }

        for (int i = 0; i < bookings.size(); i++) {
            View openTable = inflater.inflate(R.layout.res_page_booking_list_item, null);

            final ZTextView time = (ZTextView) openTable.findViewById(R.id.tv_booking_date_time);
            final ZTextView status = (ZTextView) openTable.findViewById(R.id.tv_booking_status);

            final ZSeparator separator = (ZSeparator) openTable.findViewById(R.id.separator);
            final BookingDetails details = bookings.get(i);
            String timeStr = details.getBookingTime();
            try {
                // Booking times are expected as "yyyy-MM-dd HH:mm:ss". On a parse failure the row
                // keeps its default time text, and the error is only logged.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = sdf.parse(timeStr);
                String day = DateUtils2.formatDate("EEE d MMM", date);
                String timeFormatted = DateUtils2.formatDate("hh:mm a", date);
                // Picks the singular string for a party of one and the plural otherwise, for
                // example "Sat 4 May, 2 guests, 07:30 PM".
                time.setText(day + ", " + (details.getPartySize() == 1 ? ResourceUtils.getString(R.string.guest,
                        details.getPartySize()) : ResourceUtils.getString(R.string.guests, details.getPartySize())) + ", "
                        + timeFormatted);
            } catch (ParseException e) {
                CrashReporter.logException(e);
            }

            status.setText(details.getStatus());

            // The status colour comes from the server as a colour string. An unparseable or
            // missing value is logged and leaves the default colour.
            try {
                status.setCustomColor(Color.parseColor(details.getStatusColor()));
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            if (i == bookings.size() - 1) {
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }

            final int position = i;
            openTable.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingManager.openBookingSummary(activity,
                            String.valueOf(bookings.get(position).getOrderId()),
                            bookings.get(position).getBookingSource(),
                            "restaurantPage");
                }
            });

            parentContainer.addView(openTable);
        }
    }

    /**
     * The medio text is shown only while a refresh is pending. Confirmation tables get the grey
     * info text; other tables get the custom booking colour.
     */
    public void setMedioText(ZTextView medioTextView, boolean isConfirmationTable) {
        if (hasPendingRefresh) {
            if (isConfirmationTable) {
                medioTextView.setColorType(ZTextView.TextColor.GREY);
                medioTextView.setText(ResourceUtils.getString(R.string.medio_confirmation_info));
            } else {
                medioTextView.setColorType(ZTextView.TextColor.CUSTOM);
                medioTextView.setCustomColor(ResourceUtils.getColor(R.color.book_primary_color));
                medioTextView.setText(ResourceUtils.getString(R.string.mezzo_confirmation_info));
            }
            medioTextView.setVisibility(View.VISIBLE);
        } else {
            medioTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a local receiver for "BookingReceiver" broadcasts. Each broadcast refetches
     * upcoming bookings and shows or hides the bookings section.
     */
    private void registerBookingReceiver() {
        this.connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                BookingManager.fetchUpcomingBookings(restaurant.getId(), new BookingManager.BookingsCallback() {
                    @Override
                    public void onBookingsLoaded(ArrayList<BookingDetails> bookings) {
                        // The fetch is asynchronous, so its result is dropped if the activity has
                        // finished by the time it arrives. This avoids touching views of a dead
                        // page.
                        if (DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
                            return;
                        }

                        if (bookings != null && !bookings.isEmpty()) {
                            restaurant.setUpcomingBookings(bookings);
                            rootView.findViewById(R.id.open_table_container).setVisibility(View.VISIBLE);
                            populateOpenTables();
                        } else {
                            rootView.findViewById(R.id.open_table_container).setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(connectivityReceiver, new
                IntentFilter("BookingReceiver"));
    }

    /**
     * Adds one view per Ramadan tab, with its subtabs nested inside. Padding is screenWidth / 40,
     * for example 27px on a 1080px-wide screen. Empty titles, subtitles, timings and descriptions
     * are hidden rather than shown blank.
     */
    private void populateRamadanTimings() {
        if (restaurant != null) {
            if (restaurant.getRamadanInfo() != null) {
                if (restaurant.getRamadanInfo() != null && restaurant.getRamadanInfo().size() > 0) {
                    rootView.findViewById(R.id.ramadan_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ramadan_seperator).setVisibility(View.VISIBLE);
                    LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ramadan_data_container);
                    container.setPadding(screenWidth / 40, 0, screenWidth / 40, screenWidth / 40);
                    rootView.findViewById(R.id.ramadan_disclaimer).setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
                    for (MenuTab menuTab : restaurant.getRamadanInfo()) {
                        View itemView = inflater.inflate(R.layout.ramadan_tab_view, null);
                        LinearLayout subtabLayout = (LinearLayout) itemView.findViewById(R.id.ramadan_subtab_container);
                        itemView.setPadding(0, screenWidth / 40, 0, 0);
                        if (menuTab.getTitle() != null && menuTab.getTitle().length() > 0) {
                            ((TextView) itemView.findViewById(R.id.ramadan_title)).setText(menuTab.getTitle());
                        } else {
                            itemView.findViewById(R.id.ramadan_title).setVisibility(View.GONE);
                        }
                        if (menuTab.getSubtabs() != null && menuTab.getSubtabs().size() > 0) {
                            for (MenuSubtab subtab : menuTab.getSubtabs()) {
                                View subItemView = inflater.inflate(R.layout.ramadan_subtab_view, null);
                                // Top padding separates subtabs only when a tab has more than one
                                // subtab.
                                if (menuTab.getSubtabs().size() > 1) {
                                    subItemView.setPadding(0, screenWidth / 40, 0, 0);
                                }
                                if (subtab.getSubtitle() != null && subtab.getSubtitle().length() > 0) {
                                    ((TextView) subItemView.findViewById(R.id.ramadan_subtitle)).setText(subtab.getSubtitle());
                                } else {
                                    subItemView.findViewById(R.id.ramadan_subtitle).setVisibility(View.GONE);
                                }
                                if (subtab.getTimingText() != null && subtab.getTimingText().length() > 0) {
                                    ((TextView) subItemView.findViewById(R.id.ramadan_timing)).setText(subtab.getTimingText());
                                } else {
                                    subItemView.findViewById(R.id.ramadan_timing).setVisibility(View.GONE);
                                }
                                if (menuTab.getPrice() != null && menuTab.getPrice().length() > 0) {
                                    String price = "";
                                    try {
                                        // Numeric prices are shown only when positive. If parsing
                                        // fails, the raw text is kept and the exception is logged
                                        // rather than rethrown.
                                        if (Integer.parseInt(menuTab.getPrice()) > 0) {
                                            price = menuTab.getPrice();
                                        }
                                    } catch (Exception e) {
                                        price = menuTab.getPrice();
                                        CrashReporter.logException(e);
                                    }
                                    // Only prices longer than one character are shown. A numeric
                                    // price that is zero or negative leaves price empty, so it is
                                    // hidden. A non-numeric price such as "Free" is shown as it
                                    // stands. A single character such as "5" is also hidden.
                                    if (price.length() > 1) {
                                        String currency = "";
                                        if (restaurant != null) {
                                            currency = restaurant.getCurrency();
                                        }
                                        // Currency goes after the price when the restaurant uses a
                                        // currency suffix, for example "500 AED", and before it
                                        // otherwise.
                                        if (restaurant.isCurrencySuffix()) {
                                            ((TextView) subItemView.findViewById(R.id.ramadan_price)).setText(ResourceUtils.getString(R.string.cost_per_person, price + " " + currency));
                                        } else {
                                            ((TextView) subItemView.findViewById(R.id.ramadan_price)).setText(ResourceUtils.getString(R.string.cost_per_person, currency + " " + price));
                                        }
                                    } else {
                                        subItemView.findViewById(R.id.ramadan_price).setVisibility(View.GONE);
                                    }
                                } else {
                                    subItemView.findViewById(R.id.ramadan_price).setVisibility(View.GONE);
                                }
                                subtabLayout.addView(subItemView);
                            }
                        }
                        if (menuTab.getDescription() != null && menuTab.getDescription().length() > 0) {
                            ((TextView) itemView.findViewById(R.id.ramadan_description)).setText(menuTab.getDescription());
                        } else {
                            itemView.findViewById(R.id.ramadan_description).setVisibility(View.GONE);
                        }
                        container.addView(itemView);
                    }
                }
            }
        }
    }
    private LoginListener loginListener;
    public boolean adsRequested;

    /**
     * The listener is registered with LoginManager and only sets the establishment flag once the
     * user logs in.
     */
    private void registerLoginListener() {
        this.loginListener = new LoginListener() {
            @Override
            public void userHasLoggedIn() {
                isEstablishmentShown = true;
            }
        };

        LoginManager.addLoginListener(loginListener);
    }

    /**
     * Builds the price range text and colours the currency symbols that match the given price range.
     * @param currency Currency id (1 is rupee, 215 is pound, anything else is dollar)
     * @param priceRange Number of currency symbols to highlight
     * @param greyed Whether the highlighted symbols are drawn in grey
     * @return the pre-formatted SpannableString
     */
    public SpannableString buildPriceRange(final int currency, final int priceRange, final boolean greyed) {
        String currencyString  = ResourceUtils.getString4(R.string.iconfont_dollar);
        if (currency == 1) {
            currencyString = ResourceUtils.getString4(R.string.iconfont_rupee);
        } else if (currency == 215) {
            currencyString = ResourceUtils.getString4(R.string.iconfont_pound);
        }

        String priceRangeSymbols = "";
        // A negative or zero priceRange leaves the symbol string empty; there is no upper bound,
        // so values above the template's symbol count never match and nothing is coloured.
        for (int i = 0; i < priceRange; i++) {
            priceRangeSymbols += currencyString;
        }

        // The template always receives four copies of the same symbol, so the highlight is only
        // correct if the resource places them next to each other.
        String res = ResourceUtils.getString3(R.string.restaurant_price_range, currencyString, currencyString, currencyString,
                currencyString);
        SpannableString spannableString = new SpannableString(res);

        // The span exists only to recolour the matched symbols; its click does nothing, and
        // updateDrawState removes the underline a clickable span would otherwise draw.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if (!greyed) {
                    ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
                } else {
                    ds.setColor(ResourceUtils.getColor2(R.color.z_grey_dark_color));
                }

            }
        };

        // Spans only the first run of exactly priceRange symbols in the formatted text; with
        // priceRange 2 and a four-symbol template the first two symbols are coloured. If
        // priceRange is 0 the search string is empty, indexOf returns 0 and the span is
        // zero-length, so nothing is coloured.
        if (res.indexOf(priceRangeSymbols) > -1) {
            spannableString.setSpan(clickableSpan, res.indexOf(priceRangeSymbols),
                    res.indexOf(priceRangeSymbols) + priceRangeSymbols.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public String getServiceTaxLabel(Restaurant2 restaurant2) {

        String res = "";
        if (restaurant2.hasServiceCharge() && restaurant2.isVat()) {
            res = ResourceUtils.getString4(R.string.res_vat_service);
        } else if (restaurant2.hasServiceCharge()) {
            res = ResourceUtils.getString4(R.string.res_service);
        } else if (restaurant2.isVat()) {
            res = ResourceUtils.getString4(R.string.res_vat);
        }

        return res;
    }

    public String getCuisineText(Restaurant2 restaurant2) {
        return restaurant2.getCftAlcoholText();
    }

    private void showTwoStepPopupIfNeeded() {
        try {
            if (AppRatingPopup.getInstance(context).shouldPromptRating()) {

                // The counter is only advanced while the rating popup says it should prompt, so
                // bookmarks made after that stops do not move it.
                AppPrefs.setBookmarksCountRating(AppPrefs.getBookmarksCountRating() + 1);
                int currentEventNumber = AppPrefs.getBookmarksCountRating();

                // Prompt on the 2nd and on every 10th bookmark
                if ((currentEventNumber == 2 || currentEventNumber % 10 == 0) && currentEventNumber != 0) {
                    ClickListener clickListenerNegative = new ClickListener() {
                        @Override
                        public void onClick(@Nullable View view) {
                            declineTwoStepPopup();
                        }
                    };
                    ClickListener clickListenerPositive = new ClickListener() {
                        @Override
                        public void onClick(@Nullable View view) {
                            acceptTwoStepPopup();
                        }
                    };

                    View ratingView = AppRatingPopup.getInstance(context).createPopupView(clickListenerNegative, clickListenerPositive);

                    alertDialog = new AlertDialog.Builder(activity)
                            .setView(ratingView)
                            .setCancelable(false)
                            .create();
                    Handler handler = new Handler();
                    // The dialog is shown half a second later, so the fragment may have been
                    // detached or the activity may be finishing by then; the guard skips showing
                    // in that case. The analytics event is sent even when the dialog is not shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This cast assumes the context is an Activity; any other context
                            // would throw here, inside the posted runnable, outside the try block
                            // above.
                            if (!alertDialog.isShowing() && !((Activity) context).isFinishing() && isAdded()) {
                                alertDialog.show();
                            }
                            com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "SmartCardPromotions", "Two step popup shown to user on bookmark", "");
                        }
                    }, 500);


                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Declining the first step leads to the store-rating prompt; either button there dismisses the
     * first dialog, and the positive one also opens the market listing.
     */
    private void declineTwoStepPopup() {
        ClickListener clickListenerNegative = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                alertDialog.dismiss();
            }
        };

        ClickListener clickListenerPositive = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                AppRatingPopup.getInstance(context).openMarketRating();
                alertDialog.dismiss();
            }
        };
        AppRatingPopup.getInstance(context).showRatePrompt(clickListenerPositive, clickListenerNegative);
    }

    /**
     * Accepting the first step leads to the improvement prompt; the positive button opens feedback
     * before dismissing the first dialog.
     */
    private void acceptTwoStepPopup() {
        ClickListener clickListenerNegative = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                alertDialog.dismiss();
            }
        };

        ClickListener clickListenerPositive = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                AppRatingPopup.getInstance(context).openFeedback();
                alertDialog.dismiss();
            }
        };

        AppRatingPopup.getInstance(context).showImprovePrompt(clickListenerPositive, clickListenerNegative);
    }

    public void onCallClicked(String trackingSource, String rating) {
        com.application.zomato.tracking.AnalyticsTracker.sendEvent(context, "Restaurant Page", "Call Button clicked", "");
        try {
            // This reuses the fragment's own argument bundle and adds keys to it, so the
            // restaurant and identifiers stay in the arguments after the call popup is added. If
            // there are no arguments the put throws and is only logged.
            Bundle arguments = getArguments();
            arguments.putSerializable("restaurant", restaurant);
            arguments.putString("nomnom_identifier", rating);
            arguments.putString("trigger_identifier", "shopfront");

            CallPopupFragment callFragment = new CallPopupFragment();
            callFragment.setArguments(arguments);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.call_fragment_layout, callFragment, "CALL_FRAGMENT_POPUP").commit();
        } catch (Throwable th) {
            CrashReporter.logException(th);
        }

        // Tap and conversion tracking run even when adding the call popup failed.
        trackTapEvent("called_restaurant", trackingSource);
        trackConversion("CalledTheRestaurant");
    }

    public void toggleBookmark(Restaurant2 restaurant) {

        String event;

        // In every branch that changes nothing (offline, logged out or unavailable), the event is
        // still reported as bookmarked_restaurant.
        if (restaurant.isUserWishlist()) {
            if (ZomatoHelper.hasAccessToken()) {
                if (NetworkUtils.isNetworkConnected(activity)) {
                    trackPageEvent("BookmarkRemoved");
                    // Removing sends flag 0 and adding sends flag 1; the local flag is changed
                    // right after the upload is queued, without waiting for the result.
                    updateWishlist(restaurant, 0);
                    event = "unbookmark_restaurant";
                    restaurant.setWishlistFlag(false);
                    showBookmarkUnselected(true);
                } else {
                    event = "bookmarked_restaurant";
                    showTooltip(views.bookmarkLayout);
                    Toast.makeText(activity, ResourceUtils.getString4(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                }
            } else {
                event = "bookmarked_restaurant";
                ZomatoHelper.startZomatoActivity(false, activity);
            }
        } else {

            // Availability is checked against the fragment's own restaurant field, not the
            // argument, although the flag is then set on the argument.
            if (ZomatoHelper.isRestaurantAvailable(35, this.restaurant)) {
                if (ZomatoHelper.hasAccessToken()) {
                    if (NetworkUtils.isNetworkConnected(activity)) {
                        showBookmarkSelected(true);
                        trackPageEvent("BookmarkAdded");
                        updateWishlist(restaurant, 1);
                        restaurant.setWishlistFlag(true);
                        event = "bookmarked_restaurant";
                        // The rating prompt counter advances only on successful online adds, not
                        // on removals.
                        showTwoStepPopupIfNeeded();
                        trackConversion("BookmarkedTheRestaurant");
                    } else {
                        showTooltip(views.bookmarkLayout);
                        event = "bookmarked_restaurant";
                        Toast.makeText(activity, ResourceUtils.getString4(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    event = "bookmarked_restaurant";
                    ZomatoHelper.startZomatoActivity(false, activity);
                }
            } else {
                event = "bookmarked_restaurant";
                showErrorToast();
            }
        }

        trackTapEvent(event, trackingSource);
    }

    private void updateWishlist(Restaurant2 restaurant, int wishlistFlag) {
        UploadManager3.bookmarkRestaurant(restaurant.getId(), wishlistFlag);
    }

    public void toggleBeenThere(Restaurant2 restaurant) {

        String event;

        // Toggling is allowed only for status 1 restaurants that are neither opening soon nor
        // temporarily closed; the other branches show a reason toast and still track
        // mark_been_there.
        if (restaurant != null && restaurant.getStatusId() == 1
                && !restaurant.isOpeningSoon() && !restaurant.isTempClosedFlag()) {
            if (restaurant.isUserBeenThere()) {
                event = "remove_been_there";
                setBeenThereUnselected(true);
                updateBeenThere(restaurant, 0);
                restaurant.setUserBeenThere(false);
            } else {
                event = "mark_been_there";
                setBeenThereSelected(true);
                updateBeenThere(restaurant, 1);
                restaurant.setUserBeenThere(true);
                trackConversion("MarkedBeenHere");
            }
        } else if (restaurant != null && restaurant.isOpeningSoon()) {
            event = "mark_been_there";
            Toast.makeText(context.getApplicationContext(), ResourceUtils.getString4(R.string.sorry_opening_soon), Toast.LENGTH_SHORT).show();
        } else {
            event = "mark_been_there";
            if (restaurant != null) {
                Toast.makeText(context.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
            }
        }

        trackTapEvent(event, "");
    }

    private void updateBeenThere(Restaurant2 restaurant, int beenThere) {
        UploadManager3.markBeenThere(restaurant.getId(), beenThere);
    }

    /**
     * isUserInitiated only controls the bounce animation; the colours and background are set
     * either way, and any failure on missing views is logged rather than thrown.
     */
    private void setBeenThereSelected(boolean isUserInitiated) {
        try {
            if (isUserInitiated) {
                showTooltip(views.beenHereLayout);
            }
            views.beenHereButton.setTextColor(ResourceUtils.getColor2(R.color.color_white));
            views.beenHereIcon.setTextColor(ResourceUtils.getColor2(R.color.color_white));
            views.beenHereLayout.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.restaurantpage_button_action_selected));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    private void setBeenThereUnselected(boolean isUserInitiated) {
        try {
            if (isUserInitiated) {
                showTooltip(views.beenHereLayout);
            }
            views.beenHereButton.setTextColor(ResourceUtils.getColor2(R.color.color_text_grey));
            views.beenHereIcon.setTextColor(ResourceUtils.getColor2(R.color.color_text_grey));
            views.beenHereLayout.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.restaurantpage_button_action_unselected));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showTooltip(View layout) {
        PressAnimator.getInstance(null).animateTapBounceSoft(layout);

    }

    private void setupFabMenu(final FabMenuHolder holder) {

        try {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fab_animation);
            holder.fabToolbarButton.startAnimation(animation);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // The background starts invisible with alpha 0 so the expand animation can fade it from 0
        // to 1.
        holder.fabTabBackground.setAlpha(0f);
        holder.fabTabBackground.setVisibility(View.GONE);
        holder.fabTabContainer.setVisibility(View.VISIBLE);

        holder.fabToolbarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                expandTab(holder);
                trackTapEvent("tapped_plus_tab", trackingSource);
            }

            private void expandTab(final FabMenuHolder holder) {
                holder.fabTab.expand();
                holder.fabTabBackground.setVisibility(View.VISIBLE);
                holder.fabTabBackground.animate()
                        .setDuration(600)
                        .alpha(1.0f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                holder.fabTabBackground.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }

        });

        // Rate, photo and review are disabled for restaurants that are not status 1, opening soon
        // or temporarily closed; add-to-collection is disabled only if availability check 37 also
        // fails.
        if (restaurant.getStatusId() != 1 || restaurant.isOpeningSoon() || restaurant.isTempClosedFlag()) {
            int disabledColor =  ResourceUtils.getColor2(R.color.color_disabled_grey);

            holder.rateIcon.setTextColor(disabledColor);
            holder.reviewIcon.setTextColor(disabledColor);
            holder.photoIcon.setTextColor(disabledColor);
            holder.rateText.setTextColor(disabledColor);
            holder.reviewsText.setTextColor(disabledColor);
            holder.photoText.setTextColor(disabledColor);

            holder.rateFab.setClickable(false);
            holder.rateFab.setEnabled(false);

            holder.photoFab.setClickable(false);
            holder.photoFab.setEnabled(false);

            holder.reviewFab.setClickable(false);
            holder.reviewFab.setEnabled(false);

            if (!ZomatoHelper.isRestaurantAvailable(37, restaurant)) {
                holder.collectionIcon.setTextColor(disabledColor);
                holder.addToCollectionText.setTextColor(disabledColor);
                holder.addToCollectionFab.setEnabled(false);
                holder.addToCollectionFab.setClickable(false);
            }
        }

        // The click listeners are set even on disabled buttons; setEnabled(false) is what stops
        // them firing.
        holder.rateFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideTooltip(v);
                animateFabMenu(1, holder);

            }
        });

        holder.photoFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideTooltip(v);
                animateFabMenu(2, holder);

            }
        });

        holder.reviewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTooltip(v);
                animateFabMenu(3, holder);
            }
        });

        holder.addToCollectionFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTooltip(v);
                animateFabMenu(4, holder);
            }
        });
        // Tapping the dimmed background closes the menu with option 0, which runs no action and
        // tracks no event.
        holder.fabTabBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.fabTab.isExpanded()) {
                    animateFabMenu(0, holder);
                }
            }
        });
    }

    /**
     * Collapses the fab menu and then runs the chosen option
     * (1 rate, 2 photo, 3 review, 4 add to collection, 0 none).
     */
    private void animateFabMenu(final int option, FabMenuHolder holder) {
        holder.fabTab.collapse();
        final View background = holder.fabTabBackground;
        holder.fabTabBackground.animate()
                .setDuration(200)
                .alpha(0.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        background.setVisibility(View.GONE);

                        String event = "";

                        if (option == 1) {
                            startWithAuth(false);
                            event = "opened_rating_module";
                        } else if (option == 2) {
                            // Photo and collection options repeat their availability check here,
                            // because the menu button may have stayed enabled.
                            if (ZomatoHelper.isRestaurantAvailable(33, restaurant)) {
                                addPhotoFromFab();
                            } else {
                                Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
                            }
                            event = "started_photo_upload_flow";
                        } else if (option == 3) {
                            requestReview(false);
                            // The write or edit label is chosen after requestReview, from the
                            // current review state, and is tracked even if the review flow was
                            // blocked by availability.
                            if (restaurant == null || !restaurant.isHasMyReview() || restaurant.getMyReview() == null) {
                                event = "started_write_review_flow";
                            } else {
                                event = "started_edit_review_flow";
                            }
                        } else if (option == 4) {
                            if (ZomatoHelper.isRestaurantAvailable(37, restaurant)) {
                                addToCollectionsFromFab();
                            } else {
                                Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
                            }
                            event = "start_add_to_collection_flow";
                        }

                        // Option 0 leaves the event empty, so nothing is tracked.
                        if (!TextUtils2.isNullOrBlank((CharSequence) event)) {
                            trackTapEvent(event, "plus_button_shopfront");
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                })
                .start();

    }

    private void requestReview(boolean fromFab) {
        if (ZomatoHelper.isRestaurantAvailable(32, restaurant)) {
            onReviewClicked(fromFab);
        } else {
            Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideTooltip(View layout) {
        PressAnimator.getInstance(null).animateTapBounce(layout);

    }

    private void addToCollectionsFromFab() {
        trackPageEvent("AddToCollectionsFromFab");

        if (ZomatoHelper.hasAccessToken()) {
            openAddToCollection();
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);
        }
    }

    private void rateFromFab(boolean fromExperimental) {

        trackPageEvent("RateClickedFromFab");

        if (ZomatoHelper.hasAccessToken()) {
            showRatingDialog(null, restaurant, fromExperimental);
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);
        }

    }

    /**
     * Returns without doing anything for a null restaurant or an id of 0 or less. Only the id and
     * the user's rating are copied into a new object passed to the rating fragment.
     */
    public void showRatingDialog(View view, Restaurant2 retailResponse, boolean fromExperimental) {
        if (retailResponse == null || retailResponse.getId() <= 0) {
            return;
        }
        Bundle args = new Bundle();
        Restaurant2 resSm = new Restaurant2();
        resSm.setId(retailResponse.getId());
        resSm.setRating_user(retailResponse.getRating_user());
        args.putSerializable("RESTAURANT_OBJECT", resSm);
        args.putBoolean("from_experimental_flow", fromExperimental);

        RestaurantRatingFragment rrf = RestaurantRatingFragment.newInstance(args);
        try {
            // The tag check stops a second rating fragment from being stacked if one is already
            // added; the listener is attached only to a fragment that was actually added.
            if (!FragmentUtils.isFragmentAdded("RESTAURANT_RATING_FRAGMENT", activity.getSupportFragmentManager())) {
                FragmentUtils.addFragment(rrf, R.id.rating_fragment_container, activity.getSupportFragmentManager(),
                        "RESTAURANT_RATING_FRAGMENT");
                rrf.setRatingListener(this);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    public void openAddToCollection() {
        if (restaurant != null) {
            // A reduced restaurant with only the fields the collection screen needs is sent
            // instead of the full object.
            Restaurant2 buildForCollectionAdd = new Restaurant2();
            buildForCollectionAdd.setName(restaurant.getName());
            buildForCollectionAdd.setAddress(restaurant.getAddress());
            buildForCollectionAdd.setLocality(restaurant.getLocality());
            buildForCollectionAdd.setLocalityVerbose(restaurant.getLocalityVerbose());
            buildForCollectionAdd.setId(restaurant.getId());
            buildForCollectionAdd.setThumbimage(restaurant.getThumbimage());

            Intent intent = new Intent(activity, AddRestaurantToCollection.class);
            // The same request code is placed in the extras and used for startActivityForResult,
            // so the result can be matched to this request.
            intent.putExtra("request_code", 41313);
            intent.putExtra("rest", buildForCollectionAdd);
            intent.putExtra("trigger_identifier", "plus_button_shopfront");

            // The selection list is built from the restaurant's collections only the first time;
            // after that the cached list, including entries added through addSelectedCollection,
            // is reused.
            if (menuItems == null) {
                menuItems = new ArrayList<>();
                // Only the name, id and description of each collection are copied, so the intent
                // carries light copies.
                ArrayList<Collection2> collection2s = new ArrayList<>(restaurant.getUserCollections());
                for (Collection2 collection2 : collection2s) {
                    Collection2 ck = new Collection2();
                    ck.setName(collection2.getName());
                    ck.setCollectionId(collection2.getCollectionId());
                    ck.setDescription(collection2.getDescription());
                    menuItems.add(ck);
                }
            }
            intent.putExtra("selectedCollections", menuItems);
            activity.startActivityForResult(intent, 41313);
        }
    }

    /**
     * Appends without checking for duplicates, so adding the same collection twice leaves two
     * entries.
     */
    public void addSelectedCollection(Collection2 collection2) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }

        menuItems.add(collection2);
    }

    public void addPhotoFromFab() {
        trackPageEvent("AddPhotoClickedFromFab");

        if (ZomatoHelper.hasAccessToken()) {
            addPhoto(restaurant, "plus_button_shopfront");
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);
        }
    }

    public void addPhoto(Restaurant2 restaurant, String pageSource) {
        this.pageSource = pageSource;
        this.trackPageEvent("AddPhotoClicked");
        // The availability check runs twice: first to choose between uploading and showing the
        // status toast, then again inside the permission chain, after both permission requests.
        if (ZomatoHelper.isRestaurantAvailable(33, restaurant)) {
            // The && chain short-circuits, so the storage permission is requested only once camera
            // permission returns true, and upload starts only when both do and the screen density
            // is above 120 dpi.
            if (PermissionHelper.requestCameraPermission(activity)
                    && PermissionHelper.requestStoragePermission(activity)
                    && ZomatoHelper.isRestaurantAvailable(33, restaurant)
                    && getResources().getDisplayMetrics().densityDpi > 120) {

                startPhotoUpload(restaurant);
            }
        } else if (restaurant != null) {
            Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The caller must pass a non-null restaurant; its id and name are read directly. The page
     * source sent is whatever pageSource was set last.
     */
    public void startPhotoUpload(Restaurant2 restaurant) {
        Intent intent = new Intent(activity, PhotoUploadActivity.class);
        intent.putExtra("EXTRA_RES_ID", restaurant.getId());
        intent.putExtra("EXTRA_RES_NAME", restaurant.getName());
        intent.putExtra("photo_upload_source", pageSource);
        // Started from the activity with request code 2331, so the activity receives the result.
        activity.startActivityForResult(intent, 2331);
    }

    public void onReviewClicked(boolean fromExperimentalFlow) {
        // Users without an access token are sent to the login flow and no review screen opens.
        if (ZomatoHelper.hasAccessToken()) {
            // Both the flag and a non-null review are required, because editReview reads
            // getMyReview().getReviewText() without a null check.
            if (restaurant.isHasMyReview() && restaurant.getMyReview() != null) {
                editReview(restaurant, "plus_button_shopfront");
            } else {
                startReview(restaurant, "plus_button_shopfront", fromExperimentalFlow);
            }
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);
        }
    }


    /**
     * Does nothing for a null restaurant. The same stored uid, defaulting to 0, is sent under both
     * "uid" and "USERID". Request code 101 is passed both as an extra and as the request code.
     */
    public void editReview(Restaurant2 restaurant, String pageSource) {
        if (restaurant != null) {
            this.pageSource = pageSource;
            Intent editIntent = new Intent(activity, ReviewRestaurant.class);
            editIntent.putExtra("user_review", restaurant.getMyReview());
            editIntent.putExtra("res_id", restaurant.getId());
            editIntent.putExtra("res_name", restaurant.getName());
            editIntent.putExtra("restaurant", restaurant);
            editIntent.putExtra("REQUEST_CODE", 101);
            editIntent.putExtra("user_rating", restaurant.getRating_user());
            editIntent.putExtra("uid", this.preferences.getInt("uid", 0));
            editIntent.putExtra("USERID", this.preferences.getInt("uid", 0));
            editIntent.putExtra("review_text", restaurant.getMyReview().getReviewText());
            editIntent.putExtra("resultCode", "RESULT_OK");
            editIntent.putExtra("trigger_identifier", this.pageSource);
            activity.startActivityForResult(editIntent, 101);
        }
    }

    /**
     * pageSource is stored even when the restaurant is unavailable and no screen opens.
     */
    public void startReview(Restaurant2 restaurant, String pageSource, boolean fromExperimentalFlow) {
        this.pageSource = pageSource;
        if (ZomatoHelper.isRestaurantAvailable(32, restaurant)) {
            Intent intent = new Intent(activity, ReviewRestaurant.class);
            intent.putExtra("res_id", restaurant.getId());
            intent.putExtra("res_name", restaurant.getName());
            intent.putExtra("restaurant", restaurant);
            intent.putExtra("from_experimental_flow", fromExperimentalFlow);
            intent.putExtra("REQUEST_CODE", 2333);
            intent.putExtra("user_rating", restaurant.getRating_user());
            intent.putExtra("trigger_identifier", this.pageSource);
            // Request code 2333 is placed in the extras and also used for startActivityForResult,
            // so the two must stay equal.
            activity.startActivityForResult(intent, 2333);
        } else if (restaurant != null) {
            Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The client connects before indexing starts; indexing still runs when googleApiClient is null
     * and any error is logged.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        updateAppIndexing(true);
    }

    /**
     * Mirrors onStart: the client disconnects and then the index action ends.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        updateAppIndexing(false);
    }

    /**
     * true starts the view action for this restaurant and false ends it. Nothing happens when the
     * restaurant, its index data or the built action is null. Any Throwable is logged, never
     * rethrown, so a lifecycle callback cannot crash here.
     */
    private void updateAppIndexing(boolean isWentForward) {
        try {
            if (restaurant != null) {
                AppIndexData indexData = restaurant.getRestaurantIndexData();
                if (indexData != null) {
                    Action action = TextSpans.buildViewAction(indexData);
                    if (action != null) {
                        if (isWentForward) {
                            AppIndex.AppIndexApi.start(googleApiClient, action);
                        } else {
                            AppIndex.AppIndexApi.end(googleApiClient, action);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * The read-more views are looked up inside each snippet, so both snippet ids must exist in
     * rootView or this throws.
     */
    private static class ReviewsHolder {
        View reviewsContainer;

        ReviewSnippetForList snippet1;
        ZTextView readMore1;

        ReviewSnippetForList snippet2;
        ZTextView readMore2;

        ReviewSnippetForList yourReviewSnippet;
        View yourReviewsContainer;

        View highlightsContainer;
        ReviewHighlightsHolder highlightsHolder;

        /**
         * Builds ReviewHighlightsHolder from highlightsContainer, so that container must be
         * present in the layout.
         */
        ReviewsHolder(View rootView) {
            snippet1 = (ReviewSnippetForList) rootView.findViewById(R.id.review_snippet_restaurant_page_1);
            readMore1 = (ZTextView) snippet1.findViewById(R.id.review_snippet_read_more);
            snippet2 = (ReviewSnippetForList) rootView.findViewById(R.id.review_snippet_restaurant_page_2);
            readMore2 = (ZTextView) snippet2.findViewById(R.id.review_snippet_read_more);

            reviewsContainer = rootView.findViewById(R.id.reviews_container);

            yourReviewSnippet = (ReviewSnippetForList) rootView.findViewById(R.id.review_snippet_your_review);
            yourReviewsContainer = rootView.findViewById(R.id.your_reviews_container);

            highlightsContainer = rootView.findViewById(R.id.review_highlights_container);
            highlightsHolder = new ReviewHighlightsHolder(highlightsContainer);
        }
    }

    /**
     * Three progress bars and three titles are fixed, so this layout holds at most three entries
     * of each.
     */
    private static class ReviewHighlightsHolder {
        ViewGroup fsaContainer;
        ProgressBar progress1, progress2, progress3;

        ViewGroup tagsContainer;
        FlowLayout tagsFlowLayout;

        ViewGroup rankContainer;
        TextView title1, title2, title3;

        /**
         * Looks up views through ViewUtils.findView rather than View.findViewById.
         */
        ReviewHighlightsHolder(View highlightsView) {
            fsaContainer = (ViewGroup) ViewUtils.findView(highlightsView, R.id.review_highlights_fsa_container);
            progress1 = (ProgressBar) ViewUtils.findView(highlightsView, R.id.review_highlights_progress_1);
            progress2 = (ProgressBar) ViewUtils.findView(highlightsView, R.id.review_highlights_progress_2);
            progress3 = (ProgressBar) ViewUtils.findView(highlightsView, R.id.review_highlights_progress_3);

            tagsContainer = (ViewGroup) ViewUtils.findView(highlightsView, R.id.review_highlights_tags_container);
            tagsFlowLayout = (FlowLayout) ViewUtils.findView(highlightsView, R.id.tags_flow_layout);

            rankContainer = (ViewGroup) ViewUtils.findView(highlightsView, R.id.review_highlights_rank_container);
            title1 = (TextView) ViewUtils.findView(highlightsView, R.id.review_highlights_title_1);
            title2 = (TextView) ViewUtils.findView(highlightsView, R.id.review_highlights_title_2);
            title3 = (TextView) ViewUtils.findView(highlightsView, R.id.review_highlights_title_3);
        }
    }

    /**
     * Non-static inner class, so it keeps a reference to the fragment. Holds the header, photo
     * pager, stats and action-button views.
     */
    private class ActionButtonsHolder {
        ViewPager photosPager;

        ZRatingView ratingBar;
        ZTextView ratingCount;

        ZTextView headerName;
        ZTextView headerAddress;

        ZTextView openNowText;
        View timingsDash;
        ZTextView timingsText;

        ZTextView reviewsText;
        ZTextView firstDot;
        ZTextView secondDot;
        ZTextView bookmarksText;
        ZTextView beenThereText;

        ZTextView beenHereButton;
        ZTextView bookmarkButton;

        CallOrderBookDailyMenuButton callOrderButton;

        ZTextView restaurantLabel;
        ZTextView restaurantInfoLabel;

        TextView photoCountText;
        ImageView defaultImage;

        RelativeLayout beenHereLayout;
        IconFont beenHereIcon;

        RelativeLayout bookmarkLayout;
        IconFont bookmarkIcon;

        IconFont photosRightIcon;
        IconFont photosLeftIcon;

        View reviewBookmarkTextContainer;
        View toolbarDummy;
        View statusBarGradient;
        FrameLayout dummyContainer;

        public ActionButtonsHolder(View root) {
            photosPager = (ViewPager) root.findViewById(R.id.restaurant_photos_viewpager);

            ratingBar = (ZRatingView) root.findViewById(R.id.restaurant_rating_bar);
            ratingCount = (ZTextView) root.findViewById(R.id.restaurant_rating_count);

            headerName = (ZTextView) root.findViewById(R.id.restaurant_header_name);
            headerAddress = (ZTextView) root.findViewById(R.id.restaurant_header_address);

            openNowText = (ZTextView) root.findViewById(R.id.open_now_header_text);
            timingsDash = root.findViewById(R.id.timings_container_dash);
            timingsText = (ZTextView) root.findViewById(R.id.restaurant_header_timings_text);

            reviewsText = (ZTextView) root.findViewById(R.id.reviews_textview);
            firstDot = (ZTextView) root.findViewById(R.id.first_dot);
            secondDot = (ZTextView) root.findViewById(R.id.second_dot);
            bookmarksText = (ZTextView) root.findViewById(R.id.bookmarks_textview);
            beenThereText = (ZTextView) root.findViewById(R.id.been_there_textview);

            beenHereButton = (ZTextView) root.findViewById(R.id.restaurant_header_beenhere_button);
            bookmarkButton = (ZTextView) root.findViewById(R.id.restaurant_header_bookmark_button);

            callOrderButton = (CallOrderBookDailyMenuButton) root.findViewById(R.id.restaurant_button_call_order_book);

            restaurantLabel = (ZTextView) root.findViewById(R.id.restaurant_label);
            restaurantInfoLabel = (ZTextView) root.findViewById(R.id.restaurant_info_label);

            photoCountText = (TextView) root.findViewById(R.id.textview_restaurant_page_header_photo_count);
            defaultImage = (ImageView) root.findViewById(R.id.imageview_restaurant_page_header_default);

            beenHereLayout = (RelativeLayout) root.findViewById(R.id.been_here_layout);
            beenHereIcon = (IconFont) root.findViewById(R.id.been_here_iconfont);

            bookmarkLayout = (RelativeLayout) root.findViewById(R.id.bookmark_layout);
            bookmarkIcon = (IconFont) root.findViewById(R.id.bookmark_iconfont);

            photosRightIcon = (IconFont) root.findViewById(R.id.restaurant_photos_right_icon);
            photosLeftIcon = (IconFont) root.findViewById(R.id.restaurant_photos_left_icon);

            reviewBookmarkTextContainer = root.findViewById(R.id.container_review_bookmark_beenhere_text);
            toolbarDummy = root.findViewById(R.id.view_toolbar_dummy);
            statusBarGradient = root.findViewById(R.id.view_toolbar_gradient_status_bar);
            dummyContainer = (FrameLayout) root.findViewById(R.id.dummy_container);
        }
    }

    /**
     * Non-static inner class holding the FAB toolbar and its four actions: rate, photo, review and
     * add to collection.
     */
    private class FabMenuHolder {
        View fabTabBackground;
        FABToolbarLayout fabTab;
        FloatingActionButton fabToolbarButton;

        View rateFab;
        View photoFab;
        View reviewFab;
        View addToCollectionFab;
        View fabTabContainer;

        IconFont rateIcon;
        IconFont photoIcon;
        IconFont reviewIcon;
        IconFont collectionIcon;

        ZTextView rateText;
        ZTextView photoText;
        ZTextView reviewsText;
        ZTextView addToCollectionText;

        public FabMenuHolder(View root) {
            fabTabBackground = root.findViewById(R.id.fabtab_background);

            fabTab = (FABToolbarLayout) root.findViewById(R.id.fab_tab);
            fabToolbarButton = (FloatingActionButton) root.findViewById(R.id.fabtoolbar_fab);

            rateFab = root.findViewById(R.id.fab_rate);
            photoFab = root.findViewById(R.id.fab_photo);
            reviewFab = root.findViewById(R.id.fab_review);
            addToCollectionFab = root.findViewById(R.id.fab_add_to_collection);
            fabTabContainer = root.findViewById(R.id.restaurant_fab_tab_container);

            rateIcon = (IconFont) root.findViewById(R.id.fab_rate_icon);
            photoIcon = (IconFont) root.findViewById(R.id.fab_photo_icon);
            reviewIcon = (IconFont) root.findViewById(R.id.fab_review_icon);
            collectionIcon = (IconFont) root.findViewById(R.id.fab_collection_icon);

            rateText = (ZTextView) root.findViewById(R.id.fab_rate_text);
            photoText = (ZTextView) root.findViewById(R.id.fab_photo_text);
            reviewsText = (ZTextView) root.findViewById(R.id.fab_reviews_text);
            addToCollectionText = (ZTextView) root.findViewById(R.id.fab_add_to_collection_text);
        }
    }

    /**
     * Opens the menu gallery at the given position. The photo and title arrays are passed through
     * as given.
     */
    class MenuClickListener implements View.OnClickListener {

        int position = 0;

        private String titles[];
        private String photos[];

        public MenuClickListener(String photos[], int position, String[] titles) {
            this.position = position;
            this.photos = photos;
            this.titles = titles;
        }

        @Override
        public void onClick(View v) {

            // Online-order extras are added first so the gallery can show an order button for this
            // restaurant.
            Intent intent = new Intent(activity, ZMenuGallery.class);

            // isOnlineDeliveryAvailableNow() is called on restaurant before any null check, so the later
            // "restaurant != null" tests inside this block never guard anything; the menu gallery
            // requires a non-null restaurant.
            if (restaurant.isOnlineDeliveryAvailableNow()) {
                if (restaurant != null && restaurant.getMenuIndexData() != null) {
                    intent.putExtra("EXTRA_APPINDEX_DATA", restaurant.getMenuIndexData());
                }

                intent.putExtra("order_online", restaurant.getDeliveryInfo());
                intent.putExtra("order_button_text", restaurant.getMenuPhotoOrderButtonText());
                intent.putExtra("is_pre_address", restaurant.getIsPreAddress());
                intent.putExtra("vendor_id", restaurant.getVendorId());
                intent.putExtra("subzone_id", restaurant.getSubzoneId());
                intent.putExtra("res_id", restaurant.getId());
                intent.putExtra("trigger_identifier", "shopfront");

                // Only the first offer whose type equals "DELIVERY" is forwarded; any later
                // delivery offers are ignored because the loop breaks on the first match.
                if (restaurant != null && restaurant.getOffers() != null && restaurant.getOffers().size() > 0) {
                    for (int i = 0; i < restaurant.getOffers().size(); i++) {
                        // equals is called on getOfferType(), so every offer in the list must
                        // carry a non-null type or this throws.
                        if (restaurant.getOffers().get(i).getOfferType().equals("DELIVERY")) {
                            intent.putExtra("delivery_offer", (Serializable) restaurant.getOffers().get(i));
                            break;
                        }
                    }
                }

                // Only the first recommended dish is sent, and only when the list is non-empty, so
                // an empty list adds neither the dish nor the snippet button text.
                if (restaurant != null && restaurant.getDeliveryInfo() != null
                        && restaurant.getDeliveryInfo().getMenuRecommendedDishes() != null
                        && restaurant.getDeliveryInfo().getMenuRecommendedDishes().size() > 0) {
                    intent.putExtra("menu_recommended_dishes", restaurant.getDeliveryInfo().getMenuRecommendedDishes().get(0));
                    intent.putExtra("snippet_button_text", restaurant.getDeliveryInfo().getSnippetButtonText());
                }

            }

            // These extras are added for every restaurant, whether or not it orders online;
            // "res_id" is written again here, with the same value as in the order-online block.
            intent.putExtra("photos", photos);
            intent.putExtra("position", position);
            intent.putExtra("type", "menu");
            intent.putExtra("res_id", restaurant.getId());
            intent.putExtra("res_phone", restaurant.getPhone());
            intent.putExtra("title", titles);
            intent.putExtra("source", "SOURCE_RESTAURANT_PAGE");

            // The result returns to the hosting activity under request code 909, not to this
            // fragment, so the activity must route it.
            RestaurantPageFragment.this.activity.startActivityForResult(intent, 909);
            trackMenuEvent("menu_overlay", position);
            trackTapEvent("opened_menu", trackingSource);
            trackConversion("MenuViewed");

        }
    }
}
