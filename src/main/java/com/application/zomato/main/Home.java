/*
 * Runs the main screen: four tabs (home, collections, feed, account) on a pager that cannot be
 * swiped, a plus button that reveals a shortcut menu, and a toolbar rebuilt for each tab. Startup
 * fans out to background tasks for app config, user details, promo checks, the advertising id and
 * a showcase campaign. Their results go to shared preferences and to the tab fragments. Fragments
 * are reached through fragmentCache, which the pager adapter fills in getItem and nulls in
 * destroyItem, so setupViewPager must run before getFragmentAt. Location callbacks decide when to
 * offer a location switch, and local broadcasts update the feed, the notification dot and promo
 * dialogs.
 */
package com.application.zomato.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.activities.ChooseRestaurant;
import com.application.zomato.activities.DeepLinkRouter;
import com.application.zomato.activities.FeedbackPage;
import com.application.zomato.activities.FindFriends;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.ApiCaller;
import com.application.zomato.app.DataManager;
import com.application.zomato.app.GeocodeTask;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ShowcaseManager;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.DataListener;
import com.application.zomato.app.listeners.WalletListeners;
import com.application.zomato.bosch.BoschSplash;
import com.application.zomato.cache.DbCache;
import com.application.zomato.cache.DbCacheThree;
import com.application.zomato.cache.MapLocationsStore;
import com.application.zomato.cache.SuggestionsStore;
import com.application.zomato.cache.ZLocationsStore;
import com.application.zomato.collections.CreateCollection;
import com.application.zomato.data.CampaignCard;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Collection3;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.LocationSuggestion;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.main.feed.FeedFragment;
import com.application.zomato.main.ads.AdsHomeFragment;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.push.ZomatoService;
import com.application.zomato.search.SearchResultsActivity;
import com.application.zomato.search.animation.SearchSuggestionsFragment;
import com.application.zomato.selectCity.SelectCity;
import com.zomato.ui.android.analytics.EventTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager2;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.upload.photos.PhotoUploadActivity;
import com.application.zomato.user.SavedReviews;
import com.application.zomato.user.ShowNotification;
import com.application.zomato.user.UserBookmarks;
import com.application.zomato.user.UserPageFragment;
import com.application.zomato.utils.animation.RevealAnimator;
import com.application.zomato.utils.animation.RevealUtils;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.facebook.Session;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.AppConfig;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.utils.ZUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.android.book.availability.RateBookFragment;
import com.zomato.android.book.models.UnratedBookingsResponse;
import com.zomato.android.book.requests.UnratedBookingsTask;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.core.data.DeepLink;
import com.zomato.permissions.PermissionHelper;
import com.zomato.location.DeviceUtils;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.payments.tasks.WalletLoadTask;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.library.payments.wallets.WalletResponse;
import com.zomato.ui.android.CustomViews.ZCustomLabelCell;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.toolbar.ZToolBar;
import com.zomato.ui.android.tooltip.Tooltip;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends ZToolBarActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        DataListener, ActivityCallback,
        AdsHomeFragment.HomeListener, UserPageFragment.PairCallback, Tooltip.TooltipCallback {
    public static final String TAG = Home.class.getSimpleName();
    /**
     * Public and static, so the result of the last sub-zone check outlives this instance.
     * onSubZoneResolved recomputes it whenever the selected and current entities are both known
     * and no location dialog has been shown yet. It is true when the entities differ and at least
     * 20 minutes have passed since lastSubZoneDetectedTime.
     */
    public static boolean sameCityPending = false;
    /**
     * The whole-city counterpart of sameCityPending, recomputed by onCityDetected. It is true when
     * the selected city differs from the detected one and at least two hours have passed since
     * lastCityDetectedTime.
     */
    public static boolean cityChangePending = false;
    private IconFont fabButton;
    private View fabActionButton;
    private FrameLayout menuRevealLayout;
    private NoSwipeViewPager viewPager;
    /**
     * Maps a tab position (0 home, 1 collections, 2 feed, 3 account) to a soft reference of the
     * fragment the adapter last created there. getItem stores entries and destroyItem sets them to
     * null. onDestroy clears the map and sets the field to null, which is why readers check both
     * the field and the entry. The garbage collector can clear a soft reference, so get() on an
     * entry may return null.
     */
    private SparseArray<SoftReference<Fragment>> fragmentCache = new SparseArray<>();
    private Context context;
    private ZomatoApp zomatoApp;
    private SharedPreferences prefs;
    private UserProfile2 userData;
    private CityInfo currentCityInfo;
    /**
     * Starts true so the first onResume loads the wallet from the server when ordering is enabled
     * and the user is logged in. onResume sets it back to true when the NEW_ORDER_PLACED
     * preference is 1, and clears it after calling loadWallet2. While it is false, onResume
     * publishes the balance cached in preferences instead.
     */
    private boolean walletRefreshPending = true;
    private boolean cityDetectPending = false;
    /**
     * When true, a location callback that ends detection shows the detect icon again, hides its
     * loader and resets this flag.
     */
    private boolean detectingLocation = false;
    private boolean cityChanged = false;
    /**
     * Set first thing in onDestroy. The wallet, user-details, app-config and showcase callbacks
     * check it, so results that arrive after destruction do not refresh views or open dialogs.
     */
    private boolean destroyed = false;
    /**
     * True between onResume and onPause. It starts true, and onResume raises it before calling
     * super. Location dialogs, the showcase and the failed-upload logout only act while it is set.
     */
    private boolean resumed = true;
    /**
     * Set by the login listener, which is only registered when the user was logged out at
     * creation. onResume consumes it by reloading startup data, refreshing the account tab and
     * resetting the flag, so a login seen while paused is handled on return.
     */
    private boolean loginCompleted = false;
    /**
     * Raised in onCreate just before location updates start. While it is true,
     * onCoordinatesIdentified does nothing and the other callbacks skip the detect-icon reset.
     * onSubZoneResolved, onCityNotAvailable, onLocationIdle, onCityDetectFailed and
     * onLocationFailed clear it after their check, so the first result of the startup lookup is
     * handled differently from later ones.
     */
    private boolean locationCallbackPending = false;
    /**
     * Marks that the photo shortcut was tapped but the upload screen has not opened yet, as
     * happens when camera or storage permission is missing. onRequestPermissionsResult opens the
     * upload screen and clears the flag once both permissions are held.
     */
    private boolean photoUploadPending = false;
    private LayoutInflater inflater;
    /**
     * Once either location path shows the change-location dialog, this stays true. From then on,
     * onSubZoneResolved and onCityDetected stop offering the dialog for the rest of this instance.
     */
    private boolean locationDialogShown = false;
    /**
     * Lets updateNotificationDot leave the dot alone for a logged-in user even when the unread
     * count is zero. showAccountTab clears it.
     */
    private boolean notificationsPending = false;
    /**
     * With pendingBundle, holds a review-upload result that arrived in onActivityResult while the
     * feed fragment was not attached. forwardPendingBundle hands it over once and clears both
     * fields.
     */
    private boolean pendingResultFlag = false;
    private UploadListener uploadListener;
    private LoginListener loginListener;
    /**
     * Set by onWindowFocusChanged once the checkinFirstRunShown preference is non-zero, so that
     * preference is not read again on later focus gains.
     */
    private boolean checkinShown;
    private Bundle pendingBundle;
    /**
     * The last showcase task started. startShowcaseTask reads its status so that no second task
     * starts while this one is RUNNING.
     */
    private ShowcaseTask showcaseTask;
    /**
     * True from the showcase dialog's show listener until its dismiss listener runs.
     * startShowcaseTask does nothing while it is set.
     */
    private boolean showcaseShowing = false;
    /**
     * Registered for the gcm-push-notification local broadcast. It only redraws the notification
     * dot, which reads the unread count again.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Home.this.updateNotificationDot();
        }
    };
    /**
     * Registered for gcm-push-newsfeed. Whenever the feed is attached, it is first notified with
     * an empty FriendSuggestions. It is notified again with the broadcast's newsFeedCollection
     * extra when that holds at least one item, so a push carrying data produces two calls.
     */
    private BroadcastReceiver newsFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // getFragmentAt may create the feed through the adapter when its cache entry is null,
            // so isAdded is checked before the fragment is used.
            if (Home.this.getFragmentAt(2) != null && Home.this.getFragmentAt(2).isAdded()) {
                ((FeedFragment) Home.this.getFragmentAt(2)).onPushReceived(new FriendSuggestions());
            }

            Bundle extras = arg1.getExtras();
            if (extras != null && extras.get("newsFeedCollection") != null) {
                if (Home.this.getFragmentAt(2) != null && Home.this.getFragmentAt(2).isAdded()) {
                    FriendSuggestions newsFeedCollection = (FriendSuggestions) extras.get("newsFeedCollection");
                    // A null or empty newsfeed list is skipped, so only the empty first
                    // notification reaches the feed.
                    if (newsFeedCollection.getNewsfeed() != null && newsFeedCollection.getNewsfeed().size() > 0) {
                        ((FeedFragment) Home.this.getFragmentAt(2)).onPushReceived(newsFeedCollection);
                    }
                }

            }
        }
    };
    /**
     * Registered for gcm-push-tab-notification. The dot is refreshed first, whether or not the
     * account tab exists, and the received deep link then goes to the account tab.
     */
    private TabNotificationBroadcastReceiver tabNotificationReceiver = new TabNotificationBroadcastReceiver() {
        @Override
        protected void onTabNotification(DeepLink deepLink) {
            Home.this.updateNotificationDot();
            AccountsFragment accountsFragment = (AccountsFragment) Home.this.getFragmentAt(3);
            // The broadcast can arrive while the activity is finishing. The link is passed on only
            // when the activity is valid and the account fragment is attached.
            if (!DeviceUtils.isActivityInvalid(Home.this)) {
                if (accountsFragment != null && accountsFragment.isAdded()) {
                    accountsFragment.handleDeepLink(deepLink);
                }
            }
        }
    };
    /**
     * Index of the real tab last highlighted by selectTab (0 to 3). openFabMenu calls
     * selectTab(5), which greys every tab without touching this value, so closeFabMenu can restore
     * the earlier highlight.
     */
    private int currentTab = 0;
    /**
     * Registered for branch-local-broadcast. The three extras keys are checked in order, and only
     * the first one present acts: open a stored deep link, show the promo-unlocked dialog, or show
     * the promo-applied dialog posted by PromoVerifyTask. Each path clears the preferences it
     * used, so onResume and fetchStartupData do not repeat it.
     */
    private BroadcastReceiver branchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                // prefs is set in onCreate before the receivers register. It is fetched again here
                // if null, so the receiver never dereferences a null field.
                if (Home.this.prefs == null) {
                    Home.this.prefs = AppPrefs.getPreferences();
                }

                if (intent.getExtras().containsKey("deeplink_url")) {
                    // The URL comes from preferences, not from the broadcast. After it is opened
                    // with a generic VIEW intent, the key is emptied and removed, so onResume,
                    // which runs the same check, does not open it a second time.
                    String deeplinkUrl = Home.this.prefs.getString("BRANCH_DEEPLINK_URL", "");
                    if (deeplinkUrl != null && !deeplinkUrl.isEmpty()) {
                        Intent intent1 = new Intent("android.intent.action.VIEW");
                        intent1.setData(Uri.parse(deeplinkUrl));
                        Home.this.startActivity(intent1);
                        Editor editor = Home.this.prefs.edit();
                        editor.putString("BRANCH_DEEPLINK_URL", "");
                        editor.remove("BRANCH_DEEPLINK_URL");
                        editor.commit();
                    }
                } else if (intent.getExtras().containsKey("isPromoCodeSavedinPrefs")) {
                    // The dialog shows only when the showPromoUnlockedDialog flag is set and a
                    // non-blank referral code is stored. The flag is then reset so the dialog
                    // appears once; the code itself stays in preferences.
                    if (Home.this.prefs.getBoolean("showPromoUnlockedDialog", false)) {
                        String codeString = Home.this.prefs.getString("referral_promo_code", "");
                        if (codeString.trim().length() > 0) {
                            Home.this.showPromoUnlockedDialog(codeString);
                            Editor editor = Home.this.prefs.edit();
                            editor.putBoolean("showPromoUnlockedDialog", false);
                            editor.commit();
                        }
                    }
                } else if (intent.getExtras().containsKey("fromVerifyPromoSaveInvite")) {
                    // Reads the title and message that PromoVerifyTask stored before sending this
                    // broadcast. A blank message shows and clears nothing. Otherwise the flag and
                    // both texts are reset and removed, so fetchStartupData will not show the same
                    // dialog again.
                    String promo_status_title = Home.this.prefs.getString("promo_status_title", "");
                    String promo_status_message = Home.this.prefs.getString("promo_status_message", "");
                    if (promo_status_message.trim().length() > 0) {
                        Home.this.showPromoAppliedDialog(promo_status_title, promo_status_message);
                        Editor editor = Home.this.prefs.edit();
                        editor.putBoolean("showPromoAppliedDialog", false);
                        editor.putString("promo_status_title", "");
                        editor.putString("promo_status_message", "");
                        editor.remove("showPromoAppliedDialog");
                        editor.remove("promo_status_title");
                        editor.remove("promo_status_message");
                        editor.commit();
                    }
                }
            }

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = AppPrefs.getPreferences();
        // With the SDK's shared instance connected, a logged-out user (uid 0) stays on this screen
        // with only a log line. A logged-in user is sent to a separate splash activity and this
        // one is finished. finish() does not return, so the rest of onCreate still runs for the
        // finishing instance.
        if (MySpinServerSDK.sharedInstance().isConnected() && prefs.getInt("uid", 0) == 0) {
            //not logged in user
            ZomatoHelper.log("boschdebug", "in HomeActivity. mySpin is connected but user not logged in.");
        } else if (MySpinServerSDK.sharedInstance().isConnected()) {
            ZomatoHelper.log("boschdebug", "in HomeActivity. mySpin is connected");
            startActivity(new Intent(Home.this, BoschSplash.class));
            finish();
        }
        setContentView(R.layout.homenew);
        getWindow().setBackgroundDrawable(null);

        this.context = this;
        this.inflater = LayoutInflater.from(this);
        this.zomatoApp = ZomatoApp.getInstance();
        // May be null if the application has no info for the current city id yet. onLoadStart
        // fills it in later, and updateToolbarTitle skips the city name while it is missing.
        currentCityInfo = zomatoApp.getCityById(zomatoApp.cityId);

        // Registers for location and city callbacks, which onDestroy removes. Callbacks such as
        // onCoordinatesIdentified can arrive before the first onResume.
        this.zomatoApp.locationListener.addListener(this);
        this.zomatoApp.addCityListener(this);

        // A NoClassDefFoundError while setting the toolbar is logged, and the rest of setup
        // continues. Elevation is applied only on Lollipop or above, where View.setElevation
        // exists.
        try {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (DeviceUtils.isLollipopOrAbove()) {
                toolbar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
            }
        } catch (NoClassDefFoundError ncdfe) {
            CrashReporter.logException(ncdfe);
        }

        // Order matters here. setupToolbar runs while viewPager is still null, so its title falls
        // back to the city name. setupViewPager then shows the home tab and recomputes the title.
        // registerReceivers comes after the pager exists because the receivers read fragments
        // through getFragmentAt.
        setupToolbar();
        setupViewPager();
        setupUploadListener();
        fetchSelectedCitySearchTags(zomatoApp.cityId, NetworkUtils.getQueryParams());
        registerReceivers();
        setupFabAndTabs();
        if (ZomatoHelper.isUserLoggedIn()) {
            fetchStartupData();
            // refresh the daily tracking once a day
            if (System.currentTimeMillis() / 1000L - AnalyticsTracker.getLastDailyTrackTime() >= 86400L) {
                AnalyticsTracker.trackDailyActive();
            }
        }
        refreshShortcuts();
        refreshLogoutTab();
        // Only AdIdTask sets adIdSent, and only after the server answers success, so the upload is
        // retried on every creation until it succeeds. A RejectedExecutionException from a full
        // thread pool is dropped, leaving the upload to the next launch.
        if (!this.prefs.getBoolean("adIdSent", false)) {
            try {
                new AdIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException rejectedExecutionException) {
            }
        }

        // The login listener is only needed while logged out. It sets loginCompleted, which
        // onResume turns into a data reload.
        if (!ZomatoHelper.isUserLoggedIn()) {
            this.setupLoginListener();
        }

        // The flag is raised before location starts so the first results are handled as startup
        // results. cityPromptEnabled lets onCoordinatesIdentified offer a city switch. Without
        // location permission nothing starts here, and the flag stays up until some callback
        // clears it.
        this.locationCallbackPending = true;
        this.zomatoApp.locationListener.cityPromptEnabled = true;
        if (PermissionHelper.checkLocationPermission(this) == PackageManager.PERMISSION_GRANTED) {
            zomatoApp.startPlayLocation();
        }
        // false marks a launch, so the collections and fromUpload branches of handleIntentExtras
        // stay idle. At launch the adapter already hands the extras to the home and feed
        // fragments, and onContentLoaded switches to the collections tab.
        handleIntentExtras(getIntent(), false);

        // fetchAdvertisingId works on its own thread. sendLoginAdId, called right after it,
        // therefore reads the ad_id stored by an earlier run, or nothing on the first run.
        fetchAdvertisingId();
        if (ZomatoHelper.isUserLoggedIn()) {
            sendLoginAdId();
        }
        // The unrated-bookings check runs only when booking or table reservation is enabled.
        if (ZomatoHelper.isBookingEnabled() || ZomatoHelper.isTableReservationEnabled()) {
            createBackListener();
        }

    }

    /**
     * Asks for the user's unrated bookings. When the response has showBlocker equal to 1 and
     * carries a booking, a RateBookFragment slides into the search suggestions container with a
     * back-stack entry. The tag lookup stops a second response from stacking another copy. An
     * IllegalStateException from committing after the state was saved is logged, not thrown.
     * onBackPressed finishes the activity while this fragment is visible.
     */
    public void createBackListener() {

        UnratedBookingsTask unratedBookingsTask = new UnratedBookingsTask() {
            @Override
            protected void onUnratedLoaded(UnratedBookingsResponse unratedBookingsResponse) {
                if (!DeviceUtils.isActivityInvalid(Home.this) && unratedBookingsResponse != null && unratedBookingsResponse.getShowBlocker() == 1 && unratedBookingsResponse.getUnratedBooking() != null) {
                    try {
                        if (getSupportFragmentManager().findFragmentByTag(RateBookFragment.class.getSimpleName()) == null) {
                            RateBookFragment rateBookFragment = new RateBookFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("booking_details", unratedBookingsResponse.getUnratedBooking());
                            rateBookFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                                    .add(R.id.search_suggestions_container, rateBookFragment, RateBookFragment.class.getSimpleName())
                                    .addToBackStack(RateBookFragment.class.getSimpleName())
                                    .commit();
                        }
                    } catch (IllegalStateException ise) {
                        CrashReporter.logException(ise);
                    }
                }
            }
        };
        unratedBookingsTask.fetchUnrated();

    }

    /**
     * Shows the ordering tooltip over the account tab button unless that tab is already open. The
     * tooltip is posted 500 ms later and drawn only if the activity is still valid, but the
     * preference is set at once, so the tooltip is tried a single time even if the delayed check
     * fails. It stays for 10,000 ms, and its close callback hides the overlay.
     */
    private void showOrderTooltip() {
        if (!(viewPager == null || viewPager.getCurrentItem() == 3)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!DeviceUtils.isActivityInvalid(Home.this)) {
                        showTooltipOverlay();
                        ViewUtils.showTooltip(Home.this, findViewById(R.id.account_tab_button), 10000L, false, Tooltip.TooltipPosition.TOP, Home.this, Home.this.getString(R.string.order_tooltip_text), true);
                    }
                }
            }, 500);
            AppPrefs.setShowOrderTooltip(true);
        }
    }

    private void fetchAdvertisingId() {

        // Runs on a plain thread because AdvertisingIdClient must not be called on the main
        // thread. With limited ad tracking, an empty id is tracked on each call; otherwise the id
        // is tracked only when it differs from the stored ad_id. Either way, a changed id is
        // stored. Any failure, such as Play services being unavailable, is logged and leaves the
        // stored id alone.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String prevAdId = AppPrefs.getString("ad_id", "");
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(Home.this);
                    String advertId = idInfo.getId();
                    if (idInfo.isLimitAdTrackingEnabled()) {
                        AnalyticsTracker.trackEvent(JEvent.create("adid", ""), "", "");
                    } else if (!advertId.equals(prevAdId)) {
                        AnalyticsTracker.trackEvent(JEvent.create("adid", advertId), "", "");
                    }

                    if (!advertId.equals(prevAdId)) {
                        Editor editor = AppPrefs.getPreferences().edit();
                        editor.putString("ad_id", advertId);
                        editor.commit();
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        });
        thread.start();


    }

    /**
     * Reports whatever ad_id is stored; an empty value sends nothing.
     */
    private void sendLoginAdId() {
        String ad_id = AppPrefs.getString("ad_id", "");
        if (!TextUtils.isEmpty(ad_id)) {
            AnalyticsTracker.trackEvent(JEvent.create("loginAdid", ad_id), "", "");
        }
    }

    /**
     * The pager restores its own page, but only the show*Tab methods set the bottom-bar highlight,
     * elevation and toolbar. The matching method is therefore called for the restored page; any
     * other index leaves them unchanged.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (viewPager != null) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    showHomeTab();
                    break;
                case 1:
                    showCollectionsTab();
                    break;
                case 2:
                    showFeedTab();
                    break;
                case 3:
                    showAccountTab();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Acts on the first matching extra only. nearby opens nearby search results, city switches to
     * that city, home or collections switches city when the extras carry city info, and fromUpload
     * passes the bundle to the feed. A null intent, or one without extras, does nothing.
     * isOnNewIntent tells a running activity from a fresh launch.
     */
    private void handleIntentExtras(Intent intent, boolean isOnNewIntent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            if (extras.containsKey("nearby")) {
                // A nearby key set to false still blocks the later branches, because containsKey,
                // not the value, picks the branch.
                if (extras.getBoolean("nearby")) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type", "Nearby");
                    bundle1.putString("search_title", getResources().getString(R.string.action_bar_nearby_heading));
                    bundle1.putString("trigger_identifier", "nearby");
                    bundle1.putString("trigger_page", "deeplink");
                    Intent intent1 = new Intent(getApplicationContext(), SearchResultsActivity.class);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                }
            } else if (extras.containsKey("city")) {
                // The literal string city is passed as the name; only the id comes from the
                // extras.
                switchCity(extras.getInt("city"), "city");
            } else if (extras.getBoolean("home", false) || extras.getBoolean("collections", false)) {
                Bundle b = extras;
                // With city info, the switch happens only for a different city id and a non-empty
                // name; for example, id 4 while cityId is already 4 does nothing. Without city
                // info, a collections request moves to that tab, but only for a running activity.
                if (ZomatoHelper.hasCityInfo(b)) {
                    int cityId = ZomatoHelper.getCityId(b);
                    String cityName = ZomatoHelper.getCityName(b);
                    if (cityId != zomatoApp.cityId && !TextUtils2.isEmpty((CharSequence) cityName)) {
                        switchCity(cityId, cityName);
                    }
                } else if (extras.getBoolean("collections", false) && isOnNewIntent) {
                    showCollectionsTab();
                }
            } else if (extras.containsKey("fromUpload")) {
                // at launch the feed tab is created with these extras as its arguments and starts
                // the upload itself (TabPagerAdapter.getItem); a running Home hands them on
                if (extras.getBoolean("fromUpload", false) && isOnNewIntent) {
                    forwardBundleToFeed(extras);
                }
            }

        }
    }

    /**
     * Creating the GeocodeTask with the name and id is the whole call. Its onPreLoad hook shows
     * the home tab's progress indicator if that fragment is attached, and onLocationReady adds
     * nothing.
     */
    private void switchCity(final int cityId, final String cityName) {
        new GeocodeTask(cityName, cityId) {
            @Override
            protected void onPreLoad() {
                AdsHomeFragment adsHomeFragment = (AdsHomeFragment) Home.this.getFragmentAt(0);
                if (adsHomeFragment != null && adsHomeFragment.isAdded()) {
                    adsHomeFragment.showProgress();
                }

            }

            @Override
            protected void onLocationReady() {
            }
        };
    }

    /**
     * The pager holds four pages and keeps up to three on each side of the current one, so opening
     * page 0 also creates pages 1 to 3 and all four fragments stay alive. Swiping is off, so pages
     * change only through the bottom bar and the show*Tab methods. showHomeTab then sets page 0
     * with its toolbar.
     */
    private void setupViewPager() {
        this.viewPager = (NoSwipeViewPager) findViewById(R.id.home_pager);
        this.viewPager.setAdapter(new Home.TabPagerAdapter(getSupportFragmentManager()));
        this.viewPager.setOffscreenPageLimit(3);
        viewPager.setSwipeable(false);
        showHomeTab();
    }

    /**
     * All four receivers use LocalBroadcastManager on the application context, and onDestroy
     * unregisters them with the same manager.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.newsFeedReceiver, new IntentFilter("gcm-push-newsfeed"));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.notificationReceiver, new IntentFilter("gcm-push-notification"));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.branchReceiver, new IntentFilter("branch-local-broadcast"));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.tabNotificationReceiver, new IntentFilter("gcm-push-tab-notification"));
    }

    public void refreshShortcuts() {
        this.updateOrderingShortcut();
    }

    /**
     * Nudges the notification dot 3 px to the right and loads the bottom bar shadow; any Throwable
     * from the shadow is only printed. It then wires the plus button, whose selected state decides
     * whether a tap opens or closes the menu, and a tap on the dimmed reveal layer closes the
     * menu.
     */
    private void setupFabAndTabs() {
        View notificationDot = findViewById(R.id.notification_dot);
        notificationDot.setTranslationX(notificationDot.getTranslationX() + 3.0F);
        notificationDot.setTranslationY(notificationDot.getTranslationY());

        try {
            ImageView bottomTabsShadow = (ImageView) findViewById(R.id.bb_bottom_bar_shadow);
            bottomTabsShadow.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bottom_navigation_bar_shadow));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        this.fabButton = (IconFont) findViewById(R.id.fab_button);
        this.fabActionButton = this.findViewById(R.id.fab_action_button);
        this.menuRevealLayout = (FrameLayout) findViewById(R.id.menu_reveal_layout);
        this.menuRevealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.this.closeFabMenu();
            }
        });
        this.fabActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag;
                if (v.isSelected()) {
                    Home.this.closeFabMenu();
                    tag = "tapped_close_tab";
                } else {
                    Home.this.openFabMenu();
                    tag = "tapped_plus_tab";
                }

                // Tracked after the toggle, with the tag naming what the tap did.
                AnalyticsTracker.trackAction(tag, "tab_bar", "", "", "button_tap");
            }
        });
        this.updateOrderingShortcut();
    }

    /**
     * Maps the current pager page to its tab's analytics name. A null pager, an index outside 0 to
     * 3, or an exception all fall back to home_tab.
     */
    private String currentTabName() {
        try {
            if (viewPager != null) {
                int currentTab = viewPager.getCurrentItem();
                if (currentTab == 0) return "home_tab";
                else if (currentTab == 1) return "collection_tab";
                else if (currentTab == 2) return "feed_tab";
                else if (currentTab == 3) return "account_tab";
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }

        return "home_tab";
    }

    /**
     * selectTab(5) greys every tab while keeping currentTab. The plus icon turns from 0 to 45
     * degrees, the dim layer fades in, and the menu grows as a circle from the bottom centre of
     * menu_container, from radius 0 up to its height. The button is disabled for the 200 ms
     * animation so a second tap cannot start closing mid-reveal, and the status bar turns black
     * when the animation ends.
     */
    private void openFabMenu() {
        this.selectTab(5);
        this.fabButton.setTextColor(getResources().getColor(R.color.color_white));
        this.fabButton.setRotation(0.0F);
        this.fabButton.animate().rotationBy(45.0F).setInterpolator(new OvershootInterpolator(5.0F)).setDuration(200L);
        this.fabActionButton.setSelected(true);
        this.menuRevealLayout.setVisibility(View.VISIBLE);
        this.menuRevealLayout.setAlpha(0.0F);
        this.menuRevealLayout.animate().alpha(1.0F).setDuration(200L);
        Rect rect = new Rect();
        this.findViewById(R.id.menu_container).getHitRect(rect);
        RevealAnimator animator = RevealUtils.createCircularReveal(this.findViewById(R.id.menu_container), rect.centerX(), rect.bottom, 0.0F, (float) rect.height());
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new RevealAnimator.RevealAnimatorListener() {
            @Override
            public void onAnimationStart() {
                Home.this.fabActionButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd() {
                Home.this.fabActionButton.setEnabled(true);
                ViewUtils.setStatusBarColor(Home.this, R.color.color_absolute_black);
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onAnimationRepeat() {
            }
        });
        animator.start();
        // The menu items start 200 px lower and slide up 200 px over 400 ms, ending where they
        // began.
        View menuLayout = this.findViewById(R.id.menu_layout);
        menuLayout.setY(menuLayout.getY() + 200);
        menuLayout.animate().translationYBy(-200).setDuration(400L).setInterpolator(new DecelerateInterpolator(3.0F));
    }

    /**
     * Mirrors openFabMenu. It restores the highlight of currentTab, turns the icon back from 45 to
     * 0 degrees, and shrinks the circle from the container height to 0. The status bar colour is
     * restored when the animation starts, and the reveal layer is hidden only when it ends.
     */
    private void closeFabMenu() {
        this.selectTab(currentTab);
        this.fabButton.setTextColor(getResources().getColor(R.color.color_white_shade_2));
        this.fabButton.setRotation(45.0F);
        this.fabButton.animate().rotationBy(-45.0F).setInterpolator(new OvershootInterpolator(5.0F)).setDuration(200L);
        this.fabActionButton.setSelected(false);
        Rect rect = new Rect();
        this.findViewById(R.id.menu_container).getHitRect(rect);
        RevealAnimator animator = RevealUtils.createCircularReveal(this.findViewById(R.id.menu_container), rect.centerX(), rect.bottom, (float) rect.height(), 0.0F);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new RevealAnimator.RevealAnimatorListener() {
            @Override
            public void onAnimationStart() {
                Home.this.fabActionButton.setEnabled(false);
                ViewUtils.setStatusBarColor(Home.this, R.color.color_primary_dark);
            }

            @Override
            public void onAnimationEnd() {
                Home.this.menuRevealLayout.setVisibility(View.GONE);
                Home.this.fabActionButton.setEnabled(true);
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onAnimationRepeat() {
            }
        });
        animator.start();
    }

    /**
     * Updates an already loaded userData with the new vanity URL and name. A call before
     * UserDetailsTask finishes changes nothing.
     */
    @Override
    public void onResult(String vanityUrl, String fullName) {
        if (this.userData != null) {
            this.userData.setVanityUrl(vanityUrl);
            this.userData.setName(fullName);
        }

    }

    @Override
    public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean openedManually, boolean applyFix) {
        this.hideTooltipOverlay();
    }

    /**
     * Hides the tooltip dim layer and undoes showTooltipOverlay: the status bar returns to the
     * primary dark colour and the toolbar overlay is removed.
     */
    void hideTooltipOverlay() {
        findViewById(R.id.tooltip_overlay).setVisibility(View.GONE);
        ViewUtils.setStatusBarColor(this, R.color.color_primary_dark);
        ZToolBar toolBar = this.getCustomToolbar();
        if (toolBar != null) {
            toolBar.hideOverlay();
        }

    }

    /**
     * Dims the screen behind a tooltip, including the status bar and, when present, the custom
     * toolbar.
     */
    void showTooltipOverlay() {
        findViewById(R.id.tooltip_overlay).setVisibility(View.VISIBLE);
        ViewUtils.setStatusBarColor(this, R.color.color_absolute_black);
        ZToolBar toolBar = this.getCustomToolbar();
        if (toolBar != null) {
            toolBar.showOverlay();
        }

    }

    @Override
    public void onTooltipFailed(Tooltip.TooltipView tooltipView) {
    }

    @Override
    public void onTooltipShown(Tooltip.TooltipView tooltipView) {
    }

    @Override
    public void onTooltipHidden(Tooltip.TooltipView tooltipView) {
    }

    /**
     * Reads the launch intent, not one delivered later to onNewIntent. A launch with collections
     * set to true therefore moves to the collections tab once content has loaded. Errors are
     * logged and ignored.
     */
    @Override
    public void onContentLoaded() {
        try {
            if (this.getIntent() != null) {
                Bundle extra = this.getIntent().getExtras();
                if (extra != null) {
                    if (extra.containsKey("collections") && extra.getBoolean("collections")) {
                        this.showCollectionsTab();
                    }

                }
            }
        } catch (Exception exception) {
            CrashReporter.logException(exception);
        }

    }

    /**
     * Refreshes the account tab's red section when a promotion changes, if that tab is attached.
     */
    @Override
    public void onPromotionUpdated() {
        this.refreshAccountFragment();
    }

    /**
     * Extras are handled before super, with isOnNewIntent true. setIntent is not called, so
     * getIntent still returns the launch intent that the adapter and onContentLoaded read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        this.handleIntentExtras(intent, true);
        super.onNewIntent(intent);
    }

    public void feedback(View v) {
        this.startActivity(new Intent(this, FeedbackPage.class));
    }

    public void rate(View v) {
        ZomatoHelper.rateApp(this);
    }

    /**
     * A true value can leave the dot untouched even with no unread count; see
     * updateNotificationDot.
     */
    public void setNotificationsPending(boolean pending) {
        this.notificationsPending = pending;
        this.updateNotificationDot();
    }

    /**
     * getFragmentAt may create the feed fragment through the adapter, and the bundle is passed
     * without an isAdded check.
     */
    private void forwardBundleToFeed(Bundle extras) {
        if (this.getFragmentAt(2) != null) {
            ((FeedFragment) this.getFragmentAt(2)).startReviewUpload(extras, this);
        }

    }

    /**
     * In order, the three listeners are: the wishlist icon opens bookmarks, the search icon opens
     * the search overlay, and the title area opens city selection. configureHomeToolbar wires the
     * same handlers again whenever the home tab is shown.
     */
    private void setupToolbar() {
        this.showDualTitleWithDefaults("", "", ResourceUtils.getString(R.string.iconfont_wishlist), ResourceUtils.getString(R.string.iconfont_search), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.this.openBookmarks();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.this.openSearch();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.this.navigateToSelectCity();
            }
        });
        this.updateToolbarTitle();
    }

    /**
     * Outside the collections tab, with a named selected entity, the title is that name. The
     * subtitle reads your location when the selected and current entity ids match, and selected
     * location otherwise; the location is also saved. Otherwise the title is the city name from
     * currentCityInfo. An empty result hides the title view. On the collections tab, the city name
     * replaces the Collections title whenever city info is known.
     */
    private void updateToolbarTitle() {
        ZToolBar toolBar = this.getCustomToolbar();
        if (toolBar != null) {
            String zoneName = "";
            // viewPager is null during setupToolbar, which sends that first call to the city-name
            // branch.
            if (zomatoApp != null && zomatoApp.getSelectedEntity() != null && zomatoApp.getSelectedEntity().getEntityName() != null && viewPager != null && viewPager.getCurrentItem() != 1) {
                zoneName = zomatoApp.getSelectedEntity().getEntityName();
                if (zomatoApp.getSelectedEntity() != null && zomatoApp.getCurrentEntity() != null) {
                    if (zomatoApp.getSelectedEntity().getEntityId() == zomatoApp.getCurrentEntity().getEntityId()) {
                        toolBar.setSubtitleString(ResourceUtils.getString(R.string.your_location));
                    } else {
                        toolBar.setSubtitleString(ResourceUtils.getString(R.string.selected_location));
                    }
                }

                this.sendLocationToAnalytics();
            } else if (currentCityInfo != null) {
                zoneName = currentCityInfo.getName();
            }

            if (zoneName.isEmpty()) {
                toolBar.hideTitleView();
            } else {
                toolBar.showTitleView();
                toolBar.setTitleString(zoneName);
            }
        }

    }

    /**
     * Saves the selected entity and its city to ZLocationsStore, along with the user id and the
     * current time in whole seconds.
     */
    private void sendLocationToAnalytics() {
        if (this.zomatoApp != null && this.zomatoApp.getSelectedEntity() != null && this.zomatoApp.getSelectedEntity().getEntityName() != null) {
            LocationSuggestion ls = new LocationSuggestion();
            ls.setSuggestion(this.zomatoApp.getSelectedEntity());
            ls.setCity(this.zomatoApp.getCityById(this.zomatoApp.cityId));
            ZLocationsStore.saveLocation(ls, this.zomatoApp.getSelectedEntity().getEntityId(), this.zomatoApp.getSelectedEntity().getEntityType(), this.prefs.getInt("uid", 0), (int) (System.currentTimeMillis() / 1000));
        }

    }

    /**
     * Request code 787 comes back to onActivityResult. On RESULT_OK, that method stamps both
     * detection times and refreshes the account tab.
     */
    private void navigateToSelectCity() {
        AnalyticsTracker.trackAction("opened_location_search", currentTabName(), "navigation_bar", "", "button_tap");
        Intent selectCityIntent = new Intent(this, SelectCity.class);
        selectCityIntent.putExtra("source", "home");
        this.startActivityForResult(selectCityIntent, 787);
    }

    /**
     * Shows the ordering shortcut with the city's order text when ordering is enabled, and hides
     * it otherwise. If currentCityInfo is still null, the title call throws after the shortcut was
     * made visible; the exception is logged and the old title stays.
     */
    public void updateOrderingShortcut() {
        try {
            if (ZomatoHelper.isOrderingEnabled()) {
                this.findViewById(R.id.ordering_shortcut).setVisibility(View.VISIBLE);
                ((ZCustomLabelCell) this.findViewById(R.id.ordering_shortcut)).setTitleString(ZomatoHelper.getOrderText(currentCityInfo.getAddButtonOrderText()));
            } else {
                this.findViewById(R.id.ordering_shortcut).setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            CrashReporter.logException(exception);
        }

    }

    /**
     * Handles taps on the plus-menu shortcuts, where an alpha of exactly 1.0 marks an enabled
     * shortcut. A dimmed shortcut sets no tracking values, yet trackHomeAction and trackAction
     * still run with empty strings, as they do for any unmatched id.
     */
    public void actionBarSelected(View v) {
        String event = "";
        String trackingType = "";
        switch (v.getId()) {
            case R.id.upload_picture_shortcut:
                // Raised before the checks so that, when permissions are missing, the permission
                // result handler can open the upload screen later. It is cleared only when the
                // upload starts here.
                this.photoUploadPending = true;
                if (v.getAlpha() == 1.0F) {
                    trackingType = "AddPhotoClicked";
                    event = "started_photo_upload_flow";
                    if (ZomatoHelper.isUserLoggedIn()) {
                        if (PermissionHelper.hasStoragePermission(this) && PermissionHelper.hasCameraPermission(this)) {
                            this.uploadPhoto(v);
                            this.photoUploadPending = false;
                        }
                    } else {
                        ZomatoHelper.openLogin(false, this);
                    }
                }
                break;
            case R.id.write_review_shortcut:
                if (v.getAlpha() == 1.0F) {
                    trackingType = "AddReviewClicked";
                    event = "started_write_review_flow";
                    if (ZomatoHelper.isUserLoggedIn()) {
                        this.writeReview(v);
                    } else {
                        ZomatoHelper.openLogin(false, this);
                    }
                }
                break;
            case R.id.ordering_shortcut:
                if (v.getAlpha() == 1.0F) {
                    trackingType = "OrderingIconClicked";
                    event = "order_delivery_search";
                    AnalyticsTracker.trackEvent(JEvent.builder().setEventName("O2Plus").build());
                    // Request code 120 returns to onActivityResult, which switches to a refreshed
                    // account tab when the result reports is_pre_order.
                    OrderSDK.startOnlineOrdering(this, ZomatoHelper.getOrderingParams(), 120);
                }
                break;
            case R.id.create_collection_shortcut:
                if (v.getAlpha() == 1.0F) {
                    trackingType = "CreateACollectionClicked";
                    event = "started_collection_creation_flow";
                    this.hasText("plus_button");
                }
                break;
        }

        this.trackHomeAction(trackingType);
        AnalyticsTracker.trackAction(event, "tab_bar", "plus_button", "", "button_tap");
    }

    /**
     * Opens collection creation, tagged with where it was started from. A logged-out user gets the
     * login screen instead.
     */
    private void hasText(String trigger_identifier) {
        if (ZomatoHelper.isUserLoggedIn()) {
            Intent collectionIntent = new Intent(this, CreateCollection.class);
            collectionIntent.putExtra("trigger_source", trigger_identifier);
            this.startActivity(collectionIntent);
        } else {
            ZomatoHelper.openLogin(false, this);
        }

    }

    /**
     * destroyed is set first so async callbacks finishing during teardown back off. The adapter's
     * primary item is cleared with null, which TabPagerAdapter.setPrimaryItem ignores, before the
     * adapter is detached. fragmentCache is then set to null, so later getFragmentAt calls return
     * null. Any exception skips the rest of the cleanup but still reaches super.onDestroy through
     * the catch.
     */
    @Override
    public void onDestroy() {
        try {
            destroyed = true;
            if (this.viewPager != null) {
                this.viewPager.getAdapter().setPrimaryItem(this.viewPager, 0, null);
                this.viewPager.setAdapter(null);
                this.viewPager.removeAllViewsInLayout();
            }

            UploadManager3.removeListener(this.uploadListener);
            if (this.fragmentCache != null) {
                this.fragmentCache.clear();
                this.fragmentCache = null;
            }

            if (this.zomatoApp != null) {
                if (this.zomatoApp.locationListener != null) {
                    this.zomatoApp.locationListener.removeListener(this);
                }

                this.zomatoApp.removeCityListener(this);
                // Clears the application-wide bitmap cache, not a cache owned by this activity.
                if (this.zomatoApp.bitmapCache != null) {
                    this.zomatoApp.bitmapCache.clear();
                }
            }

            LoginManager.removeListener(this.loginListener);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.newsFeedReceiver);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.notificationReceiver);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.branchReceiver);
            if (this.tabNotificationReceiver != null) {
                LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.tabNotificationReceiver);
                this.tabNotificationReceiver = null;
            }

            // Closes the shared request cache and the database handles of several stores that
            // belong to the application, not to this screen.
            RequestCache.release();
            RequestCache.cache.close();
            SavedReviews.database.close();
            UploadManager2.dbHelper.close();
            DbCache.database.close();
            MapLocationsStore.database.close();
            DbCacheThree.database.close();
            SuggestionsStore.database.close();
            ZLocationsStore.database.close();
            super.onDestroy();
        } catch (Exception exception) {
            CrashReporter.logException(exception);
            super.onDestroy();
        }

    }

    /**
     * Only logged-in users reach bookmarks, opened with their uid from preferences; others get the
     * login screen. The tap is tracked either way.
     */
    private void openBookmarks() {
        if (ZomatoHelper.isUserLoggedIn()) {
            ShowcaseManager.getInstance2().hideShowcase();
            this.trackHomeAction("DrawerViewAllBookmarks");
            Intent bookmarkIntent = new Intent(this, UserBookmarks.class);
            bookmarkIntent.putExtra("user_id", this.prefs.getInt("uid", 0));
            this.startActivity(bookmarkIntent);
        } else {
            ZomatoHelper.openLogin(false, this);
        }

        this.trackHomeTabTap("tapped_bookmark", "navigation_bar");
    }

    /**
     * Adds the search suggestions overlay on top of the screen. Its reveal starts at the
     * horizontal centre of the toolbar's second action: with that action at x 900 and 120 px wide,
     * x is 960. Without the custom toolbar nothing is added. The fragment tag lets onBackPressed
     * find and dismiss the overlay.
     */
    private void openSearch() {
        if (!DeviceUtils.isActivityInvalid(this)) {
            if (ZomatoHelper.isOrderingEnabled()) {
                AnalyticsTracker.trackEvent(JEvent.builder().setEventName("HomeSearchClick").setVar1(String.valueOf(this.zomatoApp.cityId)).build());
            }

            this.trackHomeTabTap("search_intent", "magnifying_glass");
            SearchSuggestionsFragment searchSuggestionsFragment = new SearchSuggestionsFragment();
            Bundle b = new Bundle();
            int[] position = new int[2];
            ZToolBar toolBar = this.getCustomToolbar();
            if (toolBar != null) {
                int secondAction = toolBar.getSecondActionWidth();
                toolBar.getSecondActionLocation(position);
                int x = position[0] + secondAction / 2;
                b.putString("trigger_identifier", "home_tab");
                b.putInt("BUNDLE_KEY_REVEAL_X_POSITION", x);
                searchSuggestionsFragment.setArguments(b);
                this.getSupportFragmentManager().beginTransaction().add(R.id.search_suggestions_container, searchSuggestionsFragment, "SEARCH_SUGG_FRAGMENT_TAG").commit();
                this.trackHomeAction("ActionBar_Search");
            }
        }

    }

    private void trackHomeTabTap(String actionTracking, String labelTracking) {
        AnalyticsTracker.trackAction(actionTracking, "home_tab", labelTracking, "", "button_tap");
    }

    /**
     * Returns the fragment for a tab. A live cache entry gives its referent, which is null if the
     * soft reference was cleared. A missing or nulled entry asks the adapter's instantiateItem,
     * which returns the page the adapter holds or builds one through getItem, refilling the cache.
     * An exception there, or a null fragmentCache after onDestroy, yields null.
     */
    private Fragment getFragmentAt(int position) {
        Fragment fragment = null;
        if (this.fragmentCache != null) {
            SoftReference<Fragment> softReference = this.fragmentCache.get(position);
            if (softReference == null) {
                TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) this.viewPager.getAdapter();
                if (tabPagerAdapter != null) {
                    try {
                        fragment = (Fragment) tabPagerAdapter.instantiateItem(this.viewPager, position);
                    } catch (Exception exception) {
                    }
                }
            } else {
                fragment = softReference.get();
            }
        }

        return fragment;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only records that the check-in first-run preference is already set, so it is not read
        // again on later focus gains.
        if (hasFocus && !this.checkinShown) {
            if (this.prefs.getInt("checkinFirstRunShown", 0) == 0) {
                if (this.prefs.getInt("APP_RUN_COUNTER", 0) == 1) {
                }
            } else {
                this.checkinShown = true;
            }
        }
    }

    /**
     * Opens photo upload with request code 2331, also passed as an extra. That code has no branch
     * of its own in onActivityResult and falls to the Session handler. The view argument is
     * unused, so callers can pass null.
     */
    public void uploadPhoto(View v) {
        Intent uploadIntent = new Intent(this, PhotoUploadActivity.class);
        uploadIntent.putExtra("request_code", 2331);
        uploadIntent.putExtra("photo_upload_source", "homeFab");
        this.startActivityForResult(uploadIntent, 2331);
    }

    /**
     * Request code 2333 returns to onActivityResult, which passes a successful result's extras to
     * the feed for upload.
     */
    public void writeReview(View v) {
        Intent chooseRestaurant = new Intent(this, ChooseRestaurant.class);
        chooseRestaurant.putExtra("source", "OrderingHome");
        chooseRestaurant.putExtra("trigger_identifier", "plus_button");
        this.startActivityForResult(chooseRestaurant, 2333);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2333 and 101 share the review-upload path at the bottom, and 19993 is
        // ignored. 787, 3002, 4000 and 120 have their own branches, and every other code goes to
        // the active Session.
        if (requestCode != 2333 && requestCode != 101) {
            if (requestCode != 19993) {
                if (requestCode == 787) {
                    // Stamping both detection times here suppresses the sub-zone and city prompts
                    // for their full windows after the user picks a location by hand.
                    if (resultCode == RESULT_OK) {
                        SharedPreferences.Editor editor = this.prefs.edit();
                        editor.putLong("lastSubZoneDetectedTime", System.currentTimeMillis());
                        editor.putLong("lastCityDetectedTime", System.currentTimeMillis());
                        editor.apply();
                        if (this.fragmentCache != null && this.fragmentCache.get(3) != null) {
                            AccountsFragment fragment = (AccountsFragment) this.fragmentCache.get(3).get();
                            fragment.refreshDrawer();
                        }
                    }
                } else if (requestCode == 3002) {
                    // Only result code 11 with a collection_respone extra counts; the feed then
                    // updates the user activity for that collection id.
                    if (resultCode == 11 && this.fragmentCache != null && this.fragmentCache.get(3) != null && data != null && data.getExtras() != null && data.getExtras().getSerializable("collection_respone") != null) {
                        Collection3 restaurantType = (Collection3) data.getExtras().getSerializable("collection_respone");
                        ((FeedFragment) this.fragmentCache.get(2).get()).updateUserActivity(restaurantType.getCollectionId(), restaurantType);
                    }
                } else if (requestCode == 4000 && PermissionHelper.hasStoragePermission(this) && PermissionHelper.hasCameraPermission(this) && data != null) {
                    this.uploadPhoto(null);
                } else if (requestCode == 120) {
                    if (resultCode == RESULT_OK && this.hasIntentExtras(data) &&
                            data.getExtras().containsKey("is_pre_order") &&
                            data.getExtras().getBoolean("is_pre_order", false)) {
                        this.refreshAccountTab();
                        this.showAccountTab();
                    }
                } else {
                    try {
                        // Failures here are swallowed, including the case of no active session.
                        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
                    } catch (Exception exception) {
                    }
                }
            }
        } else if (resultCode == RESULT_OK) {
            // A successful result goes to the feed at once when it is attached. Otherwise the
            // extras are parked in pendingBundle with pendingResultFlag raised, for
            // forwardPendingBundle to deliver later. A result without extras is dropped.
            if (this.getFragmentAt(2) != null && this.getFragmentAt(2).isAdded()) {
                Bundle feedLoaded = data.getExtras();
                if (feedLoaded != null) {
                    ((FeedFragment) this.getFragmentAt(2)).startReviewUpload(feedLoaded, this);
                }
            } else {
                Bundle feedNotLoaded = data.getExtras();
                if (feedNotLoaded != null) {
                    this.pendingResultFlag = true;
                    this.pendingBundle = feedNotLoaded;
                }
            }
        }

    }

    private boolean hasIntentExtras(Intent data) {
        return data != null && data.getExtras() != null;
    }

    /**
     * Refreshes the account tab only if it was already created and is attached; unlike
     * getFragmentAt, it never creates one.
     */
    private void refreshAccountTab() {
        if (this.fragmentCache != null && this.fragmentCache.get(3) != null) {
            AccountsFragment accountsFragment = (AccountsFragment) this.fragmentCache.get(3).get();
            if (!DeviceUtils.isActivityInvalid(this)) {
                if (accountsFragment != null && accountsFragment.isAdded()) {
                    accountsFragment.refreshDrawer();
                }
            }
        }
    }

    /**
     * Delivers a parked upload result to the given fragment, which must be the feed. Both fields
     * are cleared even when the bundle was null, so a result is delivered at most once.
     */
    public void forwardPendingBundle(Fragment fragment) {
        if (fragment != null && this.pendingResultFlag) {
            if (this.pendingBundle != null) {
                ((FeedFragment) fragment).startReviewUpload(this.pendingBundle, this);
            }

            this.pendingResultFlag = false;
            this.pendingBundle = null;
        }

    }

    /**
     * Back is consumed by the first match: dismiss open search, close the plus menu, hide a
     * showcase, go to the home tab, scroll home to the top, or finish the activity while the
     * rate-booking fragment shows. If none match, the default behaviour runs. Any exception also
     * falls back to the default behaviour and is logged.
     */
    @Override
    public void onBackPressed() {
        try {
            SearchSuggestionsFragment searchSuggestionsFragment = (SearchSuggestionsFragment) this.getSupportFragmentManager().findFragmentByTag("SEARCH_SUGG_FRAGMENT_TAG");
            if (searchSuggestionsFragment != null && searchSuggestionsFragment.isVisible()) {
                searchSuggestionsFragment.dismissSearch(true);
            } else if (this.fabActionButton.isSelected()) {
                this.closeFabMenu();
            } else if (!ShowcaseManager.getInstance2().hideShowcase()) {
                if (this.viewPager != null && this.viewPager.getCurrentItem() != 0) {
                    this.showHomeTab();
                } else if (this.isHomeFragmentAdded() && !((AdsHomeFragment) this.getFragmentAt(0)).isAtTop()) {
                    ((AdsHomeFragment) this.getFragmentAt(0)).scrollToTop();
                } else if (this.getSupportFragmentManager().findFragmentByTag(RateBookFragment.class.getSimpleName()) != null && this.getSupportFragmentManager().findFragmentByTag(RateBookFragment.class.getSimpleName()).isVisible()) {
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception exception) {
            super.onBackPressed();
            CrashReporter.logException(exception);
        }

    }

    private boolean isHomeFragmentAdded() {
        return this.getFragmentAt(0) != null && this.getFragmentAt(0).isAdded();
    }

    @Override
    public void onResume() {
        // These run before super.onResume. resumed is raised here so location and showcase
        // callbacks in this pass already see the activity as active.
        this.updateNotificationDot();
        this.maybeShowShowcase();
        this.resumed = true;

        try {
            super.onResume();
            if (this.fabActionButton.isSelected()) {
                this.closeFabMenu();
            }

            if (this.loginCompleted) {
                this.fetchStartupData();
                this.refreshAccountTab();
                this.loginCompleted = false;
            }

            if (this.prefs == null) {
                this.prefs = AppPrefs.getPreferences();
            }

            // An order placed since the last resume forces a wallet reload and, the first time,
            // the ordering tooltip. The marker is reset and removed so each order counts once.
            if (prefs.getInt("NEW_ORDER_PLACED", 0) == 1 && ZUtil.isUserLoggedIn(this)) {
                walletRefreshPending = true;
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putInt("NEW_ORDER_PLACED", 0);
                editor.remove("NEW_ORDER_PLACED");
                editor.apply();
                if (!AppPrefs.isShowOrderTooltip()) {
                    showOrderTooltip();

                }
            }
            // Without a reload, listeners still get a wallet built from the cached display string
            // and amount; a missing amount parses as 0.00.
            if (walletRefreshPending && ZomatoHelper.isOrderingEnabled() && ZomatoHelper.isUserLoggedIn()) {
                loadWallet2();
                walletRefreshPending = false;
            } else {
                Wallet wallet = new Wallet();
                wallet.setBalanceDisplay(this.prefs.getString("zCreditBalance", ""));
                wallet.setBalance(Float.valueOf(this.prefs.getString("zCreditBalanceAmount", "0.00")));
                WalletListeners.notifyWalletUpdated(wallet);
            }
            // The promo-unlocked dialog offers login, so it is shown here only to logged-out
            // users, and the flag is cleared after showing.
            if (!ZomatoHelper.isUserLoggedIn() && this.prefs.getBoolean("showPromoUnlockedDialog", false)) {
                String codeString = this.prefs.getString("referral_promo_code", "");
                if (codeString.trim().length() > 0) {
                    this.showPromoUnlockedDialog(codeString);
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putBoolean("showPromoUnlockedDialog", false);
                    editor.remove("showPromoUnlockedDialog");
                    editor.commit();
                }
            }

            // The same stored deep-link handling as branchReceiver, for a link still stored at
            // resume time.
            String deeplinkUrl = this.prefs.getString("BRANCH_DEEPLINK_URL", "");
            if (deeplinkUrl != null && !deeplinkUrl.isEmpty()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(deeplinkUrl));
                this.startActivity(intent);
                Editor ex = this.prefs.edit();
                ex.putString("BRANCH_DEEPLINK_URL", "");
                ex.remove("BRANCH_DEEPLINK_URL");
                ex.commit();
            }
        } catch (Exception exception) {
            CrashReporter.logException(exception);
        }

    }

    /**
     * Type 7 ignores index and uploadId and requests the change-location dialog. Types 1372 and
     * 1373 show a delete confirmation for a photo or a review, whose OK deletes the feed item when
     * index is 1. Other types do nothing.
     */
    public void showPhotoOrReviewDeleteDialog(int type, int index, int uploadId) {
        switch (type) {
            case 7:
                this.showChangeCityDialog();
                break;
            case 1372:
                ActionDialogFragment.newInstance(this.getResources().getString(R.string.photo_delete_ask), type, index, uploadId, this).show(this.getSupportFragmentManager(), "dialog");
                break;
            case 1373:
                ActionDialogFragment.newInstance(this.getResources().getString(R.string.review_delete_ask), type, index, uploadId, this).show(this.getSupportFragmentManager(), "dialog");
        }

    }

    /**
     * Only type 1374, the login prompt, builds a dialog; a failure to show it is printed. Any
     * other type does nothing.
     */
    public void showActionDialog(String title, String message, int type) {
        switch (type) {
            case 1374:
                try {
                    ActionDialogFragment.newInstance(title, message, type, this).show(this.getSupportFragmentManager(), "dialog");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            default:
        }
    }

    /**
     * Names the detected entity in the message. The positive button applies the detected city
     * through applyChangedCity; the negative one just dismisses.
     */
    private void showChangeCityDialog() {
        (new ZCustomDialog.Builder(this)).setMessage(ResourceUtils.getString(R.string.change_city_dialog, new Object[]{this.zomatoApp.getCurrentEntity().getEntityName()})).setPositiveButtonText(ResourceUtils.getString(R.string.dialog_switch_location)).setNegativeButtonText(ResourceUtils.getString(R.string.dialog_no_thanks)).setButtonListener(new ZCustomDialog.ButtonListener() {
            @Override
            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                Home.this.applyChangedCity();
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(ZCustomDialog dialog) {
                dialog.dismiss();
            }
        }).create();
    }

    /**
     * Makes the detected city the selected one and saves its id and name. cityChanged may already
     * be true from setCurrentCityDetails; then the location is reset and city data and search tags
     * reload even when currentCityId is now 0. The flag is cleared first so this runs once per
     * change.
     */
    private void applyChangedCity() {
        if (this.zomatoApp.currentCityId != 0) {
            this.zomatoApp.cityId = this.zomatoApp.currentCityId;
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt("city_id", this.zomatoApp.cityId);
            editor.putString("city_name", this.zomatoApp.getCityName(zomatoApp.cityId));
            editor.commit();
            this.cityChanged = true;
        }

        if (this.cityChanged) {
            this.cityChanged = false;
            this.zomatoApp.setLocation(this.zomatoApp.getCurrentEntity(), this.zomatoApp.getCityById(this.zomatoApp.currentCityId));
            this.updateToolbarTitle();
            DataManager.getInstance().loadCityData(this.zomatoApp.cityId, this.prefs.getInt("uid", 0), NetworkUtils.getQueryParams());
            DataManager.getInstance().loadSearchTags(this.zomatoApp.cityId, NetworkUtils.getQueryParams(), true);
        }

    }

    /**
     * Asks the feed to drop the upload with this id, if the feed is attached.
     */
    public void deleteFeedItem(int uploadId) {
        if (this.getFragmentAt(2) != null && this.getFragmentAt(2).isAdded()) {
            ((FeedFragment) this.getFragmentAt(2)).removeUpload(uploadId);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true without calling super; the menu shows as built in onCreateOptionsMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Passes the screen name and index to the feed's loadUsersPage when the feed is attached.
     */
    public void forwardToFeed(String screen, int dineLineIndex) {
        if (this.getFragmentAt(2) != null && this.getFragmentAt(2).isAdded()) {
            ((FeedFragment) this.getFragmentAt(2)).loadUsersPage(screen, dineLineIndex);
        }

    }

    @Override
    public void onCoordinatesIdentified(Location currentLocation) {
        // Ignored until the startup lookup has finished. With a detected city, a pending detection
        // adopts that city. Otherwise, if prompting is on, the detected city differs from the
        // selected one and the window has focus, the legacy Activity.showDialog is asked for id 7.
        // Exceptions are logged.
        if (!this.locationCallbackPending) {
            ZomatoHelper.log(TAG, "onCoordinatesIdentified zapp.currentcity- " + this.zomatoApp.currentCityId);
            ZomatoHelper.log(TAG, "onCoordinatesIdentified zapp.cityid- " + this.zomatoApp.cityId);
            if (this.detectingLocation) {
                ((IconFont) this.findViewById(R.id.detect_my_location_icon)).setVisibility(View.VISIBLE);
                this.findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
                this.detectingLocation = false;
            }

            if (this.zomatoApp.currentCityId != 0) {
                try {
                    if (this.cityDetectPending) {
                        this.setCurrentCityDetails();
                        this.cityDetectPending = false;
                    } else if (this.zomatoApp.locationListener.cityPromptEnabled && this.zomatoApp.cityId != this.zomatoApp.currentCityId && this.hasWindowFocus()) {
                        this.showDialog(7);
                    }
                } catch (Exception exception) {
                    CrashReporter.logException(exception);
                }
            }
        }

    }

    @Override
    public void onSubZoneResolved() {
        if (!this.locationCallbackPending && this.detectingLocation) {
            this.findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
            this.detectingLocation = false;
        }

        // Cleared after the detect-icon check, so the first sub-zone result also ends the startup
        // phase for onCoordinatesIdentified.
        this.locationCallbackPending = false;
        if (this.zomatoApp.getSelectedEntity() != null && this.zomatoApp.getCurrentEntity() != null && !this.locationDialogShown) {
            // 1,200,000 ms is 20 minutes. Example: selected entity 5, current entity 9 and a last
            // prompt 25 minutes ago give true. If the activity is resumed and a city was detected,
            // the dialog is requested and the prompt time is stamped. The flag is recomputed even
            // while paused, but the time is stamped only when the dialog is requested.
            sameCityPending = this.zomatoApp.getSelectedEntity().getEntityId() != this.zomatoApp.getCurrentEntity().getEntityId() && System.currentTimeMillis() - this.prefs.getLong("lastSubZoneDetectedTime", 0L) >= 1200000L;
            if (this.resumed && this.zomatoApp.currentCityId != 0 && sameCityPending) {
                this.showPhotoOrReviewDeleteDialog(7, 0, 0);
                this.locationDialogShown = true;
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putLong("lastSubZoneDetectedTime", System.currentTimeMillis());
                editor.apply();
            }
        }

    }

    /**
     * Ends a manual detection with a toast saying the city is not served, and ends the startup
     * phase either way.
     */
    @Override
    public void onCityNotAvailable() {
        if (!this.locationCallbackPending && this.detectingLocation) {
            ((IconFont) this.findViewById(R.id.detect_my_location_icon)).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.zomato_not_available_city), Toast.LENGTH_SHORT).show();
            this.detectingLocation = false;
        }

        this.locationCallbackPending = false;
    }

    @Override
    public void onCityDetected() {
        if (!this.locationDialogShown) {
            // 7,200,000 ms is two hours. Example: selected city 1, detected city 3 and a last
            // prompt three hours ago give true, so a resumed activity requests the change-location
            // dialog and stamps the time. Unlike the sub-zone path, this is not gated by
            // locationCallbackPending and does not clear it.
            cityChangePending = this.zomatoApp.cityId != this.zomatoApp.currentCityId && System.currentTimeMillis() - this.prefs.getLong("lastCityDetectedTime", 0L) >= 7200000L;
            if (this.resumed && this.zomatoApp.currentCityId != 0 && cityChangePending) {
                this.showPhotoOrReviewDeleteDialog(7, 0, 0);
                this.locationDialogShown = true;
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putLong("lastCityDetectedTime", System.currentTimeMillis());
                editor.apply();
            }
        }

        if (this.detectingLocation) {
            ((IconFont) this.findViewById(R.id.detect_my_location_icon)).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
            this.detectingLocation = false;
        }

    }

    /**
     * No result this round: only resets the detect indicator for a manual detection and ends the
     * startup phase.
     */
    @Override
    public void onLocationIdle() {
        if (!this.locationCallbackPending && this.detectingLocation) {
            this.findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
            this.detectingLocation = false;
        }

        this.locationCallbackPending = false;
    }

    /**
     * Like onLocationFailed, shows could-not-detect only for a manual detection and ends the
     * startup phase either way.
     */
    @Override
    public void onCityDetectFailed() {
        if (!this.locationCallbackPending && this.detectingLocation) {
            this.findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.could_not_detect_city), Toast.LENGTH_SHORT).show();
            this.detectingLocation = false;
        }

        this.locationCallbackPending = false;
    }

    @Override
    public void onLocationFailed() {
        if (!this.locationCallbackPending && this.detectingLocation) {
            this.findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.could_not_detect_city), Toast.LENGTH_SHORT).show();
            this.detectingLocation = false;
        }

        this.locationCallbackPending = false;
    }

    @Override
    public void onLocationStatusChanged() {
    }

    /**
     * Adopts the detected city: stores its id and name in preferences and raises cityChanged for
     * applyChangedCity. A detected id of 0 changes nothing.
     */
    public void setCurrentCityDetails() {
        if (this.zomatoApp.currentCityId != 0) {
            this.zomatoApp.cityId = this.zomatoApp.currentCityId;
            Editor editor = this.prefs.edit();
            editor.putInt("city_id", this.zomatoApp.cityId);
            editor.putString("city_name", this.zomatoApp.getCityName(this.zomatoApp.cityId));
            editor.commit();
            this.cityChanged = true;
        }

    }

    @Override
    public void onLoadEnd() {
    }

    /**
     * Fills in currentCityInfo if onCreate could not, then redraws the title.
     */
    @Override
    public void onLoadStart() {
        if (this.currentCityInfo == null && zomatoApp != null) {
            this.currentCityInfo = zomatoApp.getCityById(zomatoApp.cityId);
        }

        this.updateToolbarTitle();
    }

    @Override
    public void onDataReceived(CityInfo cityInfo) {
        // A city with country id 0 is treated as incomplete and ignored. Otherwise it becomes the
        // current city, the shortcuts, collections and title refresh, and city data and search
        // tags are requested for its id.
        if (cityInfo != null && cityInfo.getCountryId() != 0) {
            this.currentCityInfo = cityInfo;
            this.refreshShortcuts();
            this.refreshCollectionsFragment();
            this.updateToolbarTitle();
            DataManager.getInstance().loadCityData(cityInfo.getId(), this.prefs.getInt("uid", 0), NetworkUtils.getQueryParams());
            this.fetchSelectedCitySearchTags(cityInfo.getId(), NetworkUtils.getQueryParams());
        }

    }

    private void refreshCollectionsFragment() {
        if (this.getFragmentAt(1) != null && this.getFragmentAt(1).isAdded()) {
            ((CollectionFragment) this.getFragmentAt(1)).refresh();
        }

    }

    /**
     * Logged in with unread items, the dot shows and the account tab shows the count. Logged in
     * with no unread items but notificationsPending set, the method returns without changing
     * anything. Every other case, including logged out, hides the dot and clears the count. For
     * example, a count of 3 while logged out hides the dot.
     */
    public void updateNotificationDot() {
        try {
            int unreadCount = ZomatoService.notificationCount;
            AccountsFragment mePageFragment = (AccountsFragment) this.getFragmentAt(3);
            if (unreadCount > 0 || this.notificationsPending) {
                if (ZomatoHelper.isUserLoggedIn()) {
                    if (unreadCount > 0) {
                        this.findViewById(R.id.notification_dot).setVisibility(View.VISIBLE);
                        if (mePageFragment != null && mePageFragment.isAdded()) {
                            mePageFragment.setNotificationCount(true, unreadCount);
                        }
                    }

                    return;
                }
            }

            this.findViewById(R.id.notification_dot).setVisibility(View.GONE);
            if (mePageFragment != null && mePageFragment.isAdded()) {
                mePageFragment.setNotificationCount(false, 0);
            }
        } catch (Exception exception) {
            CrashReporter.logException(exception);
        }

    }

    private void refreshAccountFragment() {
        AccountsFragment mePageFragment = (AccountsFragment) this.getFragmentAt(3);
        if (mePageFragment != null && mePageFragment.isAdded()) {
            mePageFragment.onRedSectionRefresh();
        }

    }

    private void trackHomeAction(String action) {
        EventTracker.trackEvent(this, "Home", action, "");
    }

    /**
     * The plus menu closes first. A tap on the open tab scrolls it to the top; a tap on another
     * tab switches to it. Clicks from ids outside the four tabs are still tracked, with an empty
     * event.
     */
    public void onBottomTabClicked(View view) {
        if (this.fabActionButton.isSelected()) {
            this.closeFabMenu();
        }

        if (this.viewPager != null) {
            String trackingEvent = "";
            switch (view.getId()) {
                case R.id.home_tab_button:
                    if (this.viewPager.getCurrentItem() != 0) {
                        this.showHomeTab();
                    } else {
                        ((AdsHomeFragment) this.getFragmentAt(0)).scrollToTop();
                    }

                    trackingEvent = "tapped_home_tab";
                    break;
                case R.id.collections_tab_button:
                    ShowcaseManager.getInstance2().hideShowcase();
                    if (this.viewPager.getCurrentItem() != 1) {
                        this.showCollectionsTab();
                    } else {
                        ((CollectionFragment) this.getFragmentAt(1)).scrollToTop();
                    }

                    trackingEvent = "tapped_collections";
                    break;
                case R.id.dineline_tab_button:
                    ShowcaseManager.getInstance2().hideShowcase();
                    if (this.viewPager.getCurrentItem() != 2) {
                        this.showFeedTab();
                    } else {
                        ((FeedFragment) this.getFragmentAt(2)).scrollToTop();
                    }

                    trackingEvent = "tapped_feed_tab";
                    break;
                case R.id.account_tab_button:
                    if (this.viewPager.getCurrentItem() != 3) {
                        this.showAccountTab();
                    } else {
                        ((AccountsFragment) this.getFragmentAt(3)).scrollToTop();
                    }

                    trackingEvent = "tapped_account_tab";
            }

            EventTracker.trackEvent(this, "HomeBottomTabClicked", trackingEvent, "");
            AnalyticsTracker.trackAction(trackingEvent, "tab_bar", "", "", "button_tap");
        }

    }

    /**
     * Opening the account tab counts as seeing pending notifications, so the flag is cleared
     * before the dot is redrawn. The highlight is set before the page changes, and the page change
     * is immediate, not animated.
     */
    private void showAccountTab() {
        this.notificationsPending = false;
        this.updateNotificationDot();
        this.selectTab(3);
        ZToolBar toolBar = this.getCustomToolbar();
        if (toolBar != null) {
            this.removeToolbarInsets(toolBar);
        }

        if (DeviceUtils.isLollipopOrAbove()) {
            viewPager.setElevation(0f);
        }

        this.viewPager.setCurrentItem(3, false);
    }

    /**
     * The feed and collections tabs raise the pager to the toolbar elevation; home and account
     * drop it to 0.
     */
    private void showFeedTab() {
        this.selectTab(2);
        if (DeviceUtils.isLollipopOrAbove()) {
            viewPager.setElevation(ResourceUtils.getDimension(R.dimen.toolbar_elevation));
        }

        this.viewPager.setCurrentItem(2, false);
        ZToolBar toolBar = this.getCustomToolbar();
        if (toolBar != null) {
            this.configureFeedToolbar(toolBar);
        }

    }

    private void showCollectionsTab() {
        this.selectTab(1);
        if (DeviceUtils.isLollipopOrAbove()) {
            viewPager.setElevation(ResourceUtils.getDimension(R.dimen.toolbar_elevation));
        }

        this.viewPager.setCurrentItem(1, false);
        ZToolBar toolBar = this.getCustomToolbar();
        if (toolBar != null) {
            this.configureCollectionsToolbar(toolBar);
            this.updateToolbarTitle();
        }

    }

    private void showHomeTab() {
        this.selectTab(0);
        if (DeviceUtils.isLollipopOrAbove()) {
            viewPager.setElevation(0f);
        }

        this.viewPager.setCurrentItem(0, false);
        ZToolBar toolBar = this.getCustomToolbar();
        if (toolBar != null) {
            this.configureHomeToolbar(toolBar);
            this.updateToolbarTitle();
        }

    }

    /**
     * Gives the account tab a single-title toolbar with the Account title, no action and no left
     * icon.
     */
    private void removeToolbarInsets(ZToolBar toolBar) {
        toolBar.setToolBarType(ZToolBar.ToolBarType.SINGLE_TITLE_NO_ACTION);
        toolBar.setTitleString(ResourceUtils.getString(R.string.account));
        toolBar.setLeftIconVisible(false);
    }

    /**
     * The second action opens friend search and is tracked as start_find_people_flow from the feed
     * tab.
     */
    private void configureFeedToolbar(ZToolBar toolBar) {
        toolBar.setToolBarType(ZToolBar.ToolBarType.SINGLE_TITLE_ICON_ACTION);
        toolBar.setTitleString(ResourceUtils.getString(R.string.food_feed));
        toolBar.setLeftIconVisible(false);
        toolBar.setSecondActionIconFontSource(ResourceUtils.getString(R.string.zicon_find_friends));
        toolBar.setOnSecondActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent findFriendsIntent = new Intent(Home.this, FindFriends.class);
                Home.this.startActivity(findFriendsIntent);
                AnalyticsTracker.trackAction("start_find_people_flow", "feed_tab", "navigation_bar", "", "button_tap");
            }
        });
    }

    /**
     * Clears the title click listener set for the home tab, so the title stops opening city
     * selection here. The text action starts collection creation.
     */
    private void configureCollectionsToolbar(ZToolBar toolBar) {
        toolBar.setToolBarType(ZToolBar.ToolBarType.DUAL_TITLE_TEXT_ACTION);
        toolBar.setLeftIconVisible(false);
        toolBar.setOnDualTitleContainerClickListener(null);
        toolBar.setTitleString(ResourceUtils.getString(R.string.Collections));
        toolBar.setActionString(ResourceUtils.getString(R.string.create_text));
        toolBar.setActionStringClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.this.createCollectionFromTab();
            }
        });
        toolBar.showAction();
        toolBar.setDualTitleContainerClickable(false);
    }

    /**
     * Rewires the same three handlers as setupToolbar, because the feed toolbar replaces the
     * second action's listener.
     */
    private void configureHomeToolbar(ZToolBar toolBar) {
        toolBar.setToolBarType(ZToolBar.ToolBarType.DUAL_TITLE_DUAL_ICON_ACTION);
        toolBar.setSecondActionIconFontSource(ResourceUtils.getString(R.string.iconfont_search));
        toolBar.setFirstActionIconFontSource(ResourceUtils.getString(R.string.iconfont_wishlist));
        toolBar.setOnSecondActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.this.openSearch();
            }
        });
        toolBar.setOnFirstActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.this.openBookmarks();
            }
        });
        toolBar.setOnDualTitleContainerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.this.navigateToSelectCity();
            }
        });
    }

    private void createCollectionFromTab() {
        this.hasText("collection_tab");
        AnalyticsTracker.trackAction("started_collection_creation_flow", "collection_tab", "navigation_bar", "", "button_tap");
    }

    /**
     * Greys all four icons and labels and hides all four indicators, then highlights only the
     * chosen tab and records it in currentTab. An index outside 0 to 3 leaves everything grey and
     * currentTab unchanged, which is how openFabMenu greys the bar. The home tab's indicator is
     * the view with id feed_selection_indicator.
     */
    private void selectTab(int itemId) {
        ((TextView) findViewById(R.id.home_tab_icon)).setTextColor(getResources().getColor(R.color.color_text_grey));
        ((TextView) findViewById(R.id.collection_tab_icon)).setTextColor(getResources().getColor(R.color.color_text_grey));
        ((TextView) findViewById(R.id.dineline_tab_icon)).setTextColor(getResources().getColor(R.color.color_text_grey));
        ((TextView) findViewById(R.id.account_tab_icon)).setTextColor(getResources().getColor(R.color.color_text_grey));
        ((TextView) findViewById(R.id.home_tab_text)).setTextColor(getResources().getColor(R.color.color_text_grey));
        ((TextView) findViewById(R.id.collection_tab_text)).setTextColor(getResources().getColor(R.color.color_text_grey));
        ((TextView) findViewById(R.id.dineline_tab_text)).setTextColor(getResources().getColor(R.color.color_text_grey));
        ((TextView) findViewById(R.id.account_tab_text)).setTextColor(getResources().getColor(R.color.color_text_grey));
        this.findViewById(R.id.feed_selection_indicator).setVisibility(View.GONE);
        this.findViewById(R.id.dineline_selection_indicator).setVisibility(View.GONE);
        this.findViewById(R.id.collection_selection_indicator).setVisibility(View.GONE);
        this.findViewById(R.id.account_selection_indicator).setVisibility(View.GONE);
        switch (itemId) {
            case 0:
                this.currentTab = 0;
                ((TextView) this.findViewById(R.id.home_tab_icon)).setTextColor(getResources().getColor(R.color.color_white));
                ((TextView) this.findViewById(R.id.home_tab_text)).setTextColor(getResources().getColor(R.color.color_white));
                this.findViewById(R.id.feed_selection_indicator).setVisibility(View.VISIBLE);
                return;
            case 1:
                this.currentTab = 1;
                ((TextView) this.findViewById(R.id.collection_tab_icon)).setTextColor(getResources().getColor(R.color.color_white));
                ((TextView) this.findViewById(R.id.collection_tab_text)).setTextColor(getResources().getColor(R.color.color_white));
                this.findViewById(R.id.collection_selection_indicator).setVisibility(View.VISIBLE);
                return;
            case 2:
                this.currentTab = 2;
                ((TextView) this.findViewById(R.id.dineline_tab_icon)).setTextColor(getResources().getColor(R.color.color_white));
                ((TextView) this.findViewById(R.id.dineline_tab_text)).setTextColor(getResources().getColor(R.color.color_white));
                this.findViewById(R.id.dineline_selection_indicator).setVisibility(View.VISIBLE);
                return;
            case 3:
                this.currentTab = 3;
                ((TextView) this.findViewById(R.id.account_tab_icon)).setTextColor(getResources().getColor(R.color.color_white));
                ((TextView) this.findViewById(R.id.account_tab_text)).setTextColor(getResources().getColor(R.color.color_white));
                this.findViewById(R.id.account_selection_indicator).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.destroyed) {
        }

    }

    /**
     * Request code 500 has no branch in onActivityResult and falls to the Session handler.
     */
    public void notifications(View v) {
        if (ZomatoHelper.isUserLoggedIn()) {
            this.trackHomeAction("DrawerNotifications");
            Intent intent1 = new Intent(this, ShowNotification.class).putExtra("source", "MePage");
            this.startActivityForResult(intent1, 500);
        } else {
            ZomatoHelper.openLogin(false, this);
        }

    }

    public void fetchSelectedCitySearchTags(int cityId, String args) {
        DataManager.getInstance().loadSearchTags(cityId, args, true);
    }

    @Override
    protected void onPause() {
        this.resumed = false;
        super.onPause();
    }

    /**
     * Listens to UploadManager3 until onDestroy removes the listener. A failed update of type 4091
     * while resumed resets the stored uid to 0, restarts at the entry activity as a new task with
     * fromSplash set, and finishes this one. Exceptions there are swallowed, and other types are
     * ignored.
     */
    private void setupUploadListener() {
        this.uploadListener = new UploadListener() {
            @Override
            public void onUploadUpdate(int type, int uid, int id, Object object, int sessionId, boolean success, String description) {
                switch (type) {
                    case 4091:
                        try {
                            if (!success && resumed) {
                                Editor ex = prefs.edit();
                                ex.putInt("uid", 0);
                                ex.commit();
                                Intent intent1 = new Intent(Home.this, ZomatoActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent1.putExtra("fromSplash", true);
                                Home.this.startActivity(intent1);
                                Home.this.finish();
                            }
                        } catch (Exception exception) {
                        }
                    default:
                }
            }

            @Override
            public void onUploadUpdateText(int type, int sessionId, String text, Object object) {
                // Types 100, 101 and 200 move the user to the feed tab.
                if (type == 100 || type == 101 || type == 200) {
                    Home.this.showFeedTab();
                }

            }
        };
        UploadManager3.addListener(this.uploadListener);
    }

    /**
     * Registered with LoginManager and removed in onDestroy. The callback only raises a flag and
     * leaves the work to onResume.
     */
    private void setupLoginListener() {
        this.loginListener = new LoginListener() {
            @Override
            public void userHasLoggedIn() {
                Home.this.loginCompleted = true;
            }
        };
        LoginManager.addListener(this.loginListener);
    }

    /**
     * App config and user details load in parallel on the thread pool. A stored referral code
     * awaiting verification goes to PromoVerifyTask and is removed from preferences at once.
     * Otherwise, a stored promo-applied result is shown and cleared. Any Throwable is logged, and
     * the account tab's logout row is refreshed afterwards in every case.
     */
    private void fetchStartupData() {
        try {
            (new Home.AppConfigTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            (new Home.UserDetailsTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Editor editor;
            String promoCode;
            if (this.prefs.getBoolean("callVerifyPromoSaveInviteAsync", false)) {
                promoCode = this.prefs.getString("referral_promo_code", "");
                if (promoCode.trim().length() > 0) {
                    (new PromoVerifyTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{promoCode});
                    editor = this.prefs.edit();
                    editor.putBoolean("callVerifyPromoSaveInviteAsync", false);
                    editor.putString("referral_promo_code", "");
                    editor.remove("callVerifyPromoSaveInviteAsync");
                    editor.remove("referral_promo_code");
                    editor.commit();
                }
            } else if (this.prefs.getBoolean("showPromoAppliedDialog", false)) {
                String promoTitle = this.prefs.getString("promo_status_title", "");
                String promoMessage = this.prefs.getString("promo_status_message", "");
                if (promoMessage.trim().length() > 0) {
                    this.showPromoAppliedDialog(promoTitle, promoMessage);
                    editor = this.prefs.edit();
                    editor.putBoolean("showPromoAppliedDialog", false);
                    editor.putString("promo_status_title", "");
                    editor.putString("promo_status_message", "");
                    editor.remove("showPromoAppliedDialog");
                    editor.remove("promo_status_title");
                    editor.remove("promo_status_message");
                    editor.commit();
                }
            }
        } catch (Throwable throwable) {
            CrashReporter.logException(throwable);
        }
        this.refreshLogoutTab();
    }

    /**
     * Shows the logout row only to logged-in users, and does nothing until the account tab has
     * been created.
     */
    private void refreshLogoutTab() {
        if (this.fragmentCache.get(3) != null) {
            ((AccountsFragment) this.fragmentCache.get(3).get()).setViewVisibility(R.id.logout_container, ZomatoHelper.isUserLoggedIn());
        }
    }


    /**
     * showcase_timestamp is in seconds, as written by markShowcaseShown.
     */
    private void maybeShowShowcase() {
        if (ZomatoHelper.shouldShowShowcase(this.prefs.getLong("showcase_timestamp", 0L), this.context)) {
            this.startShowcaseTask();
        }
    }

    private boolean isShowcaseInPrefs() {
        return AppPrefs.getPreferences().getBoolean("showcase_campain_in_prefs", false);
    }

    /**
     * Starts a new ShowcaseTask unless a showcase is on screen or the previous task is RUNNING; a
     * task in any other state is replaced. Exceptions and Errors are logged.
     */
    private void startShowcaseTask() {
        try {
            if (!this.showcaseShowing && (this.showcaseTask == null || this.showcaseTask != null && !this.showcaseTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
                this.showcaseTask = new ShowcaseTask();
                this.showcaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception | Error error) {
            CrashReporter.logException(error);
        }

    }

    /**
     * Tracking uses the detected city, falling back to the selected one when none was detected.
     * trackShowcase receives 1 as the dialog is shown, 2 when its action opens the campaign
     * destination through DeepLinkRouter, and 3 on dismiss. The action colour is the campaign's
     * value with # prepended, and Color.parseColor throws on a malformed value.
     */
    public void showShowcase(final CampaignCard campaign) {
        final int cityForTracking;
        if (this.zomatoApp.currentCityId == 0) {
            cityForTracking = this.zomatoApp.cityId;
        } else {
            cityForTracking = this.zomatoApp.currentCityId;
        }

        ClickListener clickListener = new ClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this.getApplicationContext(), DeepLinkRouter.class);
                intent.putExtra("isSourceInApp", true);
                intent.putExtra("uri", campaign.getDestination());
                intent.putExtra("trigger_identifier", "showcase");
                Home.this.startActivity(intent);
                EventTracker.trackEvent(Home.this, "Home", "ACTION CLICKED", "");
                ZomatoHelper.trackShowcase(cityForTracking, campaign, 2, "HomePage");
            }
        };
        int color = Color.parseColor("#" + campaign.getActionButtonColor());
        ShowcaseConfig showcaseConfig = new ShowcaseConfig();
        showcaseConfig.setTitle(campaign.getTitleText());
        showcaseConfig.setDescription(campaign.getBodyText());
        showcaseConfig.setAction1Text(campaign.getActionButtonText());
        showcaseConfig.setAction1Color(color);
        showcaseConfig.setAction1Listener(clickListener);
        Dialog showcaseDialog = ShowcaseDialog.show(this, campaign.getIcon(), showcaseConfig);
        showcaseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Home.this.showcaseShowing = true;
            }
        });
        showcaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ZomatoHelper.trackShowcase(cityForTracking, campaign, 3, "HomePage");
                EventTracker.trackEvent(Home.this, "Home", "SHOWCASE DISMISSED", "");
                Home.this.showcaseShowing = false;
            }
        });
        ZomatoHelper.trackShowcase(cityForTracking, campaign, 1, "HomePage");
        showcaseDialog.show();
    }

    /**
     * Saves the campaign id and the time in seconds; onShowcaseLoaded skips a campaign with a
     * matching id, and maybeShowShowcase uses the time. A null campaign writes nothing.
     */
    private void markShowcaseShown(CampaignCard campaign) {
        if (this.prefs != null) {
            Editor editor = this.prefs.edit();
            if (campaign != null) {
                editor.putInt("showcase_campaign_id", campaign.getCampaignId());
                editor.putLong("showcase_timestamp", System.currentTimeMillis() / 1000L);
                editor.commit();
            }
        }

    }

    private int getShowcaseCampaignId() {
        return this.prefs.getInt("showcase_campaign_id", 0);
    }

    /**
     * Reuses the showcase layout for the promo result, and its action opens online ordering with
     * request code 120. Back cancels the dialog, but a touch outside does not.
     */
    private void showPromoAppliedDialog(String title, String desc) {
        final Dialog showcaseDialog = new Dialog(this);
        showcaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showcaseDialog.setContentView(R.layout.custom_showcase_dialog_layout);
        ((ZTextView) showcaseDialog.findViewById(R.id.showcase_title)).setText(title);
        ((ZTextView) showcaseDialog.findViewById(R.id.showcase_description)).setText(desc);
        ((ZTextView) showcaseDialog.findViewById(R.id.showcase_action)).setText(this.getResources().getString(R.string.order_now_value));
        ((ZTextView) showcaseDialog.findViewById(R.id.showcase_action)).setTextColor(this.getResources().getColor(R.color.z_green_font_color_feedback));
        showcaseDialog.getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.showcase_background));
        showcaseDialog.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcaseDialog.dismiss();
            }
        });
        showcaseDialog.findViewById(R.id.showcase_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderSDK.startOnlineOrdering(Home.this, ZomatoHelper.getOrderingParams(), 120);
                showcaseDialog.dismiss();
            }
        });
        showcaseDialog.setCancelable(true);
        showcaseDialog.setCanceledOnTouchOutside(false);
        showcaseDialog.show();
        ZomatoHelper.log("test", "showing dialog");
    }

    /**
     * Shows the login-prompt dialog (type 1374) naming the unlocked code.
     */
    private void showPromoUnlockedDialog(String promoCodeString) {
        this.showActionDialog(this.getResources().getString(R.string.hey), this.getResources().getString(R.string.promo_code_unlocked, promoCodeString), 1374);
        ZomatoHelper.log("test", "showing dialog");
    }

    /**
     * appsList maps package names to labels and is consumed as it is read. Each tracked launcher
     * package joins the new snapshot. If the stored snapshot had it, it is struck from that set;
     * otherwise its label joins the newly installed list. Removing the package from appsList stops
     * a second launcher activity of the same package from counting twice. Example: tracked a, b,
     * c, stored {a, c} and installed a, b give new B, and uninstalled C, and store {a, b}.
     */
    private void trackInstalledApps(HashMap<String, String> appsList) {
        Set<String> existingInstalledApps = this.prefs.getStringSet("appsInitiallyPresent", new HashSet<String>());
        HashSet<String> newInstalledAppsAfterSet = new HashSet<>();
        PackageManager packageManager = this.getPackageManager();
        String newInstalledAppsAfter = "";
        String uninstalledApps = "";
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        boolean hasSwiggy = false;
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(mainIntent, 0)) {
            ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
            // One fixed package name sets a separate presence flag.
            if ("in.swiggy.android".equalsIgnoreCase(applicationInfo.packageName)) {
                hasSwiggy = true;
            }

            if (appsList.containsKey(applicationInfo.packageName)) {
                newInstalledAppsAfterSet.add(applicationInfo.packageName);
                if (existingInstalledApps.contains(applicationInfo.packageName.toString())) {
                    existingInstalledApps.remove(applicationInfo.packageName);
                } else {
                    newInstalledAppsAfter = newInstalledAppsAfter + appsList.get(applicationInfo.packageName) + ",";
                }

                appsList.remove(applicationInfo.packageName);
            }
        }

        // On the first run there is no stored snapshot, so every tracked package not found is
        // reported as uninstalled.
        if (!this.prefs.contains("appsInitiallyPresent")) {
            Iterator<String> it = appsList.keySet().iterator();
            while (it.hasNext()) {
                uninstalledApps = uninstalledApps + appsList.get(it.next()) + ",";
            }
        }

        // Whatever remains of the stored snapshot was present before and is missing now.
        Iterator<String> it = existingInstalledApps.iterator();
        while (it.hasNext()) {
            uninstalledApps = uninstalledApps + appsList.get(it.next()) + ",";
        }

        this.prefs.edit().putStringSet("appsInitiallyPresent", newInstalledAppsAfterSet).commit();
        // Both lists end with a comma, and the event is sent only when either is non-empty.
        if (!"".equals(newInstalledAppsAfter) || !"".equals(uninstalledApps)) {
            AnalyticsTracker.trackEvent(JEvent.builder().setEventName("appsTracking").setVar1(newInstalledAppsAfter).setVar2(uninstalledApps).build());
        }

        // The presence flag is tracked the first time and after that only when it flips.
        if (!this.prefs.contains("hasSwiggy") || this.prefs.getBoolean("hasSwiggy", false) != hasSwiggy) {
            AnalyticsTracker.trackEvent(JEvent.builder().setEventName("hasSwiggy").setVar1(hasSwiggy ? "1" : "0").build());
            this.prefs.edit().putBoolean("hasSwiggy", hasSwiggy).commit();
        }
    }

    /**
     * Codes 4 and 5 behave alike. A denial asks again for the first permission through
     * PermissionDialogHelper. A grant opens photo upload only if a photo tap is waiting and both
     * storage and camera are now held. Code 6 is passed on to an attached feed fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permissions.length > 0) {
                    PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0], this), this, requestCode, true, null);
                }
            } else if (this.photoUploadPending && PermissionHelper.hasStoragePermission(this) && PermissionHelper.hasCameraPermission(this)) {
                this.uploadPhoto(null);
                this.photoUploadPending = false;
            }
        } else if (requestCode == 5) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permissions.length > 0) {
                    PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0], this), this, requestCode, true, null);
                }
            } else if (this.photoUploadPending && PermissionHelper.hasStoragePermission(this) && PermissionHelper.hasCameraPermission(this)) {
                this.uploadPhoto(null);
                this.photoUploadPending = false;
            }
        } else if (requestCode == 6) {
            FeedFragment feedFragment = (FeedFragment) this.getFragmentAt(2);
            if (feedFragment != null && feedFragment.isAdded()) {
                feedFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Sets the payment session token, then loads the wallet for the selected city. A wallet with a
     * non-blank display string is broadcast, and its amount and display are saved for onResume's
     * cached path; otherwise listeners get null. Results after onDestroy are dropped, and errors,
     * including a full thread pool, are logged.
     */
    private void loadWallet2() {
        try {
            PaymentSession.getInstance().setToken("DELIVERY");
            (new WalletLoadTask() {
                @Override
                protected void onStart() {
                }

                @Override
                protected void onFinish(WalletResponse response) {
                    if (!Home.this.destroyed) {
                        this.localZwalletWrapper = response;
                        Wallet wallet = this.localZwalletWrapper.getWallet();
                        if (wallet != null && wallet.getBalanceDisplay() != null && wallet.getBalanceDisplay().trim().length() > 0) {
                            WalletListeners.notifyWalletUpdated(wallet);
                            Home.this.prefs.edit().putString("zCreditBalanceAmount", String.valueOf(wallet.getBalance())).apply();
                            Home.this.prefs.edit().putString("zCreditBalance", wallet.getBalanceDisplay()).apply();
                        } else {
                            WalletListeners.notifyWalletUpdated((Wallet) null);
                        }
                    }
                }

                @Override
                protected void onError() {
                }
            }).loadWallet(this, zomatoApp.cityId, 0);
        } catch (RejectedExecutionException rejectedexecutionexception) {
            CrashReporter.logException(rejectedexecutionexception);
        } catch (Exception exception) {
            CrashReporter.logException(exception);
        }
    }

    /**
     * context is static and shared by every instance. It is set by newInstance and again from the
     * hosting activity when the dialog is created, and cleared when the fragment detaches.
     */
    public static class ActionDialogFragment extends DialogFragment {
        static Context context;
        /**
         * index and uploadId come from the delete variant of newInstance; only index 1 deletes on
         * OK.
         */
        int index;
        int uploadId;
        String title = "";
        int type = 0;

        /**
         * The delete-confirmation variant: the question goes in as title and is shown as the
         * message for types 1372 and 1373.
         */
        public static Home.ActionDialogFragment newInstance(String title, int type, int index, int uploadId, Context context) {
            Home.ActionDialogFragment fragment = new Home.ActionDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putInt("type", type);
            bundle.putInt("index", index);
            bundle.putInt("uploadId", uploadId);
            ActionDialogFragment.context = context;
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * The variant with a separate message, used for the login prompt (type 1374).
         */
        public static Home.ActionDialogFragment newInstance(String title, String message, int type, Context context) {
            Home.ActionDialogFragment fragment = new Home.ActionDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("message", message);
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            ActionDialogFragment.context = context;
            return fragment;
        }

        /**
         * Rebuilds its state from the arguments on each creation, so it survives recreation; only
         * the static context is replaced with the hosting activity. A type other than 6, 1372,
         * 1373 or 1374 returns a null dialog.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = this.getArguments();
            context = this.getActivity();
            if (bundle.containsKey("title")) {
                this.title = bundle.getString("title");
            }

            if (bundle.containsKey("type")) {
                this.type = bundle.getInt("type");
            }

            if (bundle.containsKey("index")) {
                this.index = bundle.getInt("index");
            }

            if (bundle.containsKey("uploadId")) {
                this.uploadId = bundle.getInt("uploadId");
            }

            ZCustomDialog dialog = null;
            switch (this.type) {
                case 6:
                    dialog = (new ZCustomDialog.Builder(context)).setTitle(this.title).setMessage(this.getArguments().getString("message")).setPositiveButtonText(this.getArguments().getString("positive_button")).setNegativeButtonText(this.getArguments().getString("negative_button")).setButtonListener(new ZCustomDialog.ButtonListener() {
                        @Override
                        public void onPositiveButtonClicked(ZCustomDialog dialog) {
                            try {
                                // Opens the store page for this app's own package. Failures are
                                // logged, and the dialog is dismissed in every case.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException activityNotFoundException) {
                                CrashReporter.logException(activityNotFoundException);
                            } catch (Exception exception) {
                                CrashReporter.logException(exception);
                            } finally {
                                dialog.dismiss();
                            }

                        }

                        @Override
                        public void onNegativeButtonClicked(ZCustomDialog dialog) {
                            dialog.dismiss();
                        }
                    }).create();
                    break;
                case 1372:
                    dialog = (new ZCustomDialog.Builder(context)).setMessage(this.title).setPositiveButtonText(R.string.ok).setNegativeButtonText(R.string.dialog_cancel).setButtonListener(new ZCustomDialog.ButtonListener() {
                        @Override
                        public void onPositiveButtonClicked(ZCustomDialog dialog) {
                            onDialogAction(dialog, ActionDialogFragment.this.index, ActionDialogFragment.this.uploadId);
                        }

                        @Override
                        public void onNegativeButtonClicked(ZCustomDialog dialog) {
                            dialog.dismiss();
                        }
                    }).create();
                    break;
                case 1373:
                    dialog = (new ZCustomDialog.Builder(context)).setMessage(this.title).setPositiveButtonText(R.string.ok).setNegativeButtonText(R.string.dialog_cancel).setButtonListener(new ZCustomDialog.ButtonListener() {
                        @Override
                        public void onPositiveButtonClicked(ZCustomDialog dialog) {
                            onDialogAction(dialog, ActionDialogFragment.this.index, ActionDialogFragment.this.uploadId);
                        }

                        @Override
                        public void onNegativeButtonClicked(ZCustomDialog dialog) {
                            dialog.dismiss();
                        }
                    }).create();
                    break;
                case 1374:
                    dialog = (new ZCustomDialog.Builder(context)).setTitle(this.title).setMessage(this.getArguments().getString("message")).setPositiveButtonText(R.string.Login).setNegativeButtonText(R.string.not_now).setButtonListener(new ZCustomDialog.ButtonListener() {
                        @Override
                        public void onPositiveButtonClicked(ZCustomDialog dialog) {
                            // Login opens only if the user is still logged out when the button is
                            // pressed.
                            if (!ZomatoHelper.isUserLoggedIn()) {
                                ZomatoHelper.openLogin(false, (Activity) context);
                            }

                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClicked(ZCustomDialog dialog) {
                            dialog.dismiss();
                        }
                    }).create();
            }

            return dialog;
        }

        @Override
        public void onDetach() {
            // Clears the shared context only when it is still this fragment's activity, leaving
            // one set by another instance in place.
            if (context == this.getActivity()) {
                context = null;
            }
            super.onDetach();
        }

        /**
         * Only index 1 deletes. context must be a Home, which holds when Home hosts this fragment.
         */
        private void onDialogAction(ZCustomDialog dialog, int index, int uploadId) {
            if (index == 1) {
                ((Home) context).deleteFeedItem(uploadId);
            }

            dialog.dismiss();
        }
    }

    /**
     * Sends the advertising id to adduserdeviceinfo.json and marks adIdSent when the first result
     * element is success. Any failure, including missing Play services, is silent and retried on
     * the next onCreate. The string params are ignored.
     */
    private class AdIdTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            return sendAdId(params);
        }


        protected Void sendAdId(String... id) {
            try {
                String advertId = AdvertisingIdClient.getAdvertisingIdInfo(Home.this.getApplicationContext()).getId();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("ad_id", advertId);
                Object[] result = ApiCaller.post(ApiClient.getBaseUrl() + "adduserdeviceinfo.json?", builder
                        .build(), "send user info", Home.this.getApplicationContext());
                if (result != null && result[0] != null && result[0].equals("success")) {
                    Home.this.prefs.edit().putBoolean("adIdSent", true).commit();
                }
            } catch (GooglePlayServicesNotAvailableException notAvailableException) {
            } catch (Exception exception) {
            }

            return null;
        }
    }

    /**
     * Loads the showcase campaign in the background and shows it on the main thread. When the
     * campaign has no icon, its image is loaded first.
     */
    public class ShowcaseTask extends AsyncTask<Void, Void, Void> {
        CampaignCard campaign;
        String imageUrl;
        int cityId = 0;

        @Override
        protected Void doInBackground(Void... params) {
            return fetchShowcase(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onShowcaseLoaded(result);
        }

        protected Void fetchShowcase(Void... params) {
            this.imageUrl = ApiClient.getBaseUrl();

            try {
                // The detected city wins, with cityId as the fallback when nothing was detected.
                if (Home.this.zomatoApp.currentCityId == 0) {
                    this.cityId = Home.this.zomatoApp.cityId;
                } else {
                    this.cityId = Home.this.zomatoApp.currentCityId;
                }

                String enitityId;
                String enitityType;
                // The entity is the detected one if its id is non-zero, else the selected one,
                // else empty strings in the query.
                if (Home.this.zomatoApp.getCurrentEntity() != null && Home.this.zomatoApp.getCurrentEntity().getEntityId() != 0) {
                    enitityId = Integer.toString(Home.this.zomatoApp.getCurrentEntity().getEntityId());
                    enitityType = Home.this.zomatoApp.getCurrentEntity().getEntityType();
                } else if (Home.this.zomatoApp.getSelectedEntity() != null) {
                    enitityId = Integer.toString(Home.this.zomatoApp.getSelectedEntity().getEntityId());
                    enitityType = Home.this.zomatoApp.getSelectedEntity().getEntityType();
                } else {
                    enitityType = "";
                    enitityId = "";
                }

                double latitude = Home.this.zomatoApp.latitude;
                double longitude = Home.this.zomatoApp.longitude;
                // Coordinates fall back to the selected city's centre when none are known (both 0)
                // or when the detected city differs from the selected one, so the query describes
                // the selected city.
                if (latitude == 0.0D && longitude == 0.0D || Home.this.zomatoApp.currentCityId != Home.this.zomatoApp.cityId) {
                    CityInfo cityInfo = Home.this.zomatoApp.getCityById(Home.this.zomatoApp.cityId);
                    if (cityInfo != null) {
                        latitude = cityInfo.getLatitude();
                        longitude = cityInfo.getLongitude();
                    }
                }

                // From here on, imageUrl holds the interstitial request URL, ending with the app
                // run count.
                this.imageUrl = this.imageUrl + "interstitial.json?city_id=" + Integer.toString(this.cityId) + "&entity_id=" + enitityId + "&entity_type=" + enitityType + "&lat=" + latitude + "&lon=" + longitude + "&app_runs=" + AppPrefs.getAppRuns();
                // A cached answer is used only while showcase_campain_in_prefs is set, which stays
                // true when a campaign could not be shown. Otherwise the campaign is fetched and
                // cached for 10,800 seconds, three hours.
                if (Home.this.isShowcaseInPrefs() && RequestCache.isCached(this.imageUrl)) {
                    this.campaign = (CampaignCard) RequestCache.getCached(this.imageUrl, "showcase");
                } else {
                    this.campaign = (CampaignCard) RequestCache.fetch(this.imageUrl, "showcase", 10800);
                }
            } catch (Exception | Error error) {
                CrashReporter.logException(error);
            }

            return null;
        }

        /**
         * A campaign is shown only when it is marked present (1) and is not the one last shown.
         * The width and height bound the image download.
         */
        protected void onShowcaseLoaded(Void result) {
            super.onPostExecute(result);
            if (this.campaign != null && this.campaign.getCampaignPresent() == 1 && Home.this.getShowcaseCampaignId() != this.campaign.getCampaignId()) {
                int width = (int) Home.this.getResources().getDimension(R.dimen.showcase_image_width_max);
                int height = (int) Home.this.getResources().getDimension(R.dimen.showcase_image_height);
                if (this.campaign.getIcon() == null) {
                    this.loadShowcaseImage(width, height);
                } else {
                    this.presentShowcase();
                }
            }

        }

        /**
         * The in-prefs flag is written true and set back to false only when the campaign is
         * actually shown. A campaign missed while paused or destroyed therefore stays available
         * from the cache for the next task. One commit covers both writes.
         */
        private void presentShowcase() {
            Editor editor = Home.this.prefs.edit();
            editor.putBoolean("showcase_campain_in_prefs", true);
            if (!Home.this.destroyed & Home.this.resumed) {
                Home.this.markShowcaseShown(this.campaign);
                editor.putBoolean("showcase_campain_in_prefs", false);
                Home.this.showShowcase(this.campaign);
                EventTracker.trackEvent(Home.this, "Home", "SHOWCASE DISPLAYED", "");
            }

            editor.commit();
        }

        /**
         * Only a successful load continues; on failure or cancellation nothing is shown.
         */
        private void loadShowcaseImage(int width, int height) {
            try {
                ImageLoaderHelper.loadImageWithSize(this.campaign.getImageUrl(), width, height, new ImageLoaderHelper.LoadingCallback() {
                    @Override
                    public void onLoadingComplete(View view, Bitmap loadedImage) {
                        ShowcaseTask.this.onShowcaseImageLoaded(loadedImage, Home.this.getApplicationContext(), ShowcaseTask.this.campaign.getImageUrl());
                    }

                    @Override
                    public void onLoadingCancelled(View view) {
                    }

                    @Override
                    public void onLoadingFailed(View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingStarted(View view) {
                    }
                });
            } catch (Exception exception) {
                CrashReporter.logException(exception);
            }

        }

        /**
         * Attaches the bitmap as the icon and caches the campaign under the image URL for 10,800
         * seconds.
         */
        private void onShowcaseImageLoaded(Bitmap loadedImage, Context context, String url) {
            if (loadedImage != null) {
                BitmapDrawable campaignImage = new BitmapDrawable(context.getResources(), loadedImage);
                this.campaign.setIcon(campaignImage);
            }

            RequestCache.put(url, this.campaign, "showcase", 10800);
            this.finishShowcase(loadedImage);
        }

        /**
         * With a bitmap, the same show-or-keep logic as presentShowcase applies, plus an
         * isActivityInvalid check before the dialog. Without one, only the empty commit runs.
         */
        private void finishShowcase(Bitmap loadedImage) {
            try {
                Editor ex = Home.this.prefs.edit();
                if (loadedImage != null) {
                    ex.putBoolean("showcase_campain_in_prefs", true);
                }

                if (!Home.this.destroyed && Home.this.resumed && loadedImage != null) {
                    Home.this.markShowcaseShown(this.campaign);
                    if (!DeviceUtils.isActivityInvalid(Home.this)) {
                        Home.this.showShowcase(this.campaign);
                    }

                    ex.putBoolean("showcase_campain_in_prefs", false);
                    EventTracker.trackEvent(Home.this, "Home", "SHOWCASE DISPLAYED", "");
                }

                ex.commit();
            } catch (Exception exception) {
                CrashReporter.logException(exception);
            }

        }
    }

    /**
     * Loads the user profile and, on the main thread, spreads it to preferences, the shortcuts,
     * the notification count and the account tab, then starts AppRunTask.
     */
    private class UserDetailsTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return fetchUserDetails(params);
        }


        @Override
        protected void onPostExecute(Void result) {
            applyUserDetails(result);
        }

        protected Void fetchUserDetails(Void... args) {
            int _userId = prefs.getInt("uid", 0);
            String url = ApiClient.getBaseUrl() + "userdetails.json/" + _userId + "?type=info&browser_id=" + _userId + NetworkUtils.getQueryParams();

            try {
                // A fresh answer with a positive id replaces the cached copy for a day (86,400 s).
                // Anything else falls back to the cached copy, which may be null, and exceptions
                // leave userData as it was. userData is written on the background thread and read
                // in applyUserDetails afterwards.
                UserProfile2 cachedUserData = (UserProfile2) RequestCache.fetchFresh(url, "UserData", 86400);
                if (cachedUserData != null && cachedUserData.getId() > 0) {
                    RequestCache.put(url, cachedUserData, "UserData", 86400);
                    userData = cachedUserData;
                } else {
                    userData = (UserProfile2) RequestCache.getCached(url, "UserData", 86400);
                }
            } catch (Exception exception) {
            }

            return null;
        }

        protected void applyUserDetails(Void result) {
            super.onPostExecute(result);
            // Nothing happens after onDestroy or without a profile. The vanity URL is stored only
            // when non-empty, so an empty one keeps the earlier value; the other fields overwrite
            // their keys.
            if (!destroyed && userData != null) {
                Editor editor;
                if (userData.getVanityUrl() != null && !userData.getVanityUrl().equals("") && userData.getVanityUrl().length() > 0) {
                    editor = prefs.edit();
                    editor.putString("vanity_url", userData.getVanityUrl());
                    editor.commit();
                }

                editor = prefs.edit();
                editor.putString("email", userData.getEmail());
                editor.putString("username", userData.get_name());
                editor.putString("thumbUrl", userData.get_thumb_image());
                editor.putInt("numFollowers", userData.getFollowersCount());
                editor.putInt("numReviews", userData.getReviewsCount());
                editor.putInt("numBlogs", userData.getBlogsCount());
                editor.putBoolean("verifiedUser", userData.isVerifiedUser());
                editor.putBoolean("onlineOrderingEnabled", userData.isOnlineOrderingEnabled());
                editor.putBoolean("mezzo_exist", userData.isMezzoBookingsExist());
                editor.commit();
                refreshShortcuts();
                // The server's unread count replaces the push counter before the dot is redrawn.
                ZomatoService.notificationCount = userData.getUnreadCount();
                updateNotificationDot();

                try {
                    (new AppRunTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (RejectedExecutionException rejectedExecutionException) {
                }

                SoftReference<Fragment> ref = fragmentCache.get(3);
                if (ref != null && ref.get() != null) {
                    // a tab made but not yet added shows this user once it is
                    ((AccountsFragment) ref.get()).setUser(userData);
                    if (ref.get().isAdded()) {
                        AccountsFragment fragment = (AccountsFragment) ref.get();
                        if (userData != null) {
                            fragment.setUser(userData);
                        }

                        fragment.refreshDrawer();
                    }
                }
            }

        }
    }

    /**
     * Fetches the ordering app config; only a response with status true is applied.
     */
    private class AppConfigTask extends AsyncTask<Void, Integer, AppConfig> {

        @Override
        protected AppConfig doInBackground(Void... params) {
            return fetchAppConfig(params);
        }

        @Override
        protected void onPostExecute(AppConfig result) {
            applyAppConfig(result);
        }

        protected AppConfig fetchAppConfig(Void... args) {
            String url = ApiClient.getBaseUrl() + "geto2appconfig.json?" + NetworkUtils.getQueryParams();
            return (AppConfig) RequestWrapper.RequestHttp(url, "app_config", RequestWrapper.TEMP);
        }

        protected void applyAppConfig(AppConfig result) {
            super.onPostExecute(result);
            if (result != null && !destroyed) {
                if (result.isStatus()) {
                    try {
                        Editor prefEditor = prefs.edit();
                        prefEditor.putBoolean("orderLoyaltyEnabled", result.isLoyaltyEnabled());
                        prefEditor.putBoolean("referralEnabled", result.isReferralsEnabled());
                        prefEditor.putBoolean("canApplyReferralPromo", result.isCanApplyReferralPromo());
                        // isPreCrystal is stored, and set in CommonLib, as the inverse of
                        // getIsShowCrystalFlow.
                        prefEditor.putBoolean("isPreCrystal", !result.getIsShowCrystalFlow());
                        CommonLib.isPreCrystal = !result.getIsShowCrystalFlow();
                        prefEditor.commit();
                        SoftReference<Fragment> ref = fragmentCache.get(3);
                        if (ref != null && ref.get() != null) {
                            if (ref.get().isAdded()) {
                                AccountsFragment fragment = (AccountsFragment) ref.get();
                                fragment.refreshDrawer();
                            }
                        }
                        // A blocked user gets the blocker screen on top of this one, sliding in
                        // from the bottom.
                        if (result.isUserBlocked()) {

                            Intent intent = new Intent(Home.this, ZFragmentContainerActivity.class);
                            intent.putExtra("BlockerFragment", true);
                            Home.this.startActivity(intent);
                            Home.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);

                        }
                    } catch (Exception exception) {
                        CrashReporter.logException(exception);
                    }
                }
            }

        }
    }

    private class AppRunTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            return trackAppRun(params);
        }


        /**
         * Counts app runs. At a multiple of 10 (0, 10, 20) the three feed flags are set before the
         * increment, so a stored 10 sets them and saves 11. It also passes the uid and username to
         * the crash reporter and runs installed-app tracking on this background thread. Exceptions
         * and OutOfMemoryError are logged.
         */
        protected Void trackAppRun(String... args) {
            try {
                Editor editor = Home.this.prefs.edit();
                int pollFlag = prefs.getInt("APP_RUN_COUNTER", 0);
                if (pollFlag % 10 == 0) {
                    editor.putInt("feed_twitter_flag", 1);
                    editor.putInt("feed_fb_flag", 1);
                    editor.putInt("feed_foodies_bloggers_flag", 1);
                }

                ++pollFlag;
                editor.putInt("APP_RUN_COUNTER", pollFlag);
                CrashReporter.setUserId("" + Home.this.prefs.getInt("uid", 0));
                CrashReporter.setUserName(Home.this.prefs.getString("username", ""));
                editor.commit();
                HashMap<String, String> installedAppInfo = new HashMap<>(53);
                ZomatoHelper.fillTrackedApps(installedAppInfo);
                trackInstalledApps(installedAppInfo);
            } catch (Exception exception) {
                CrashReporter.logException(exception);
            } catch (OutOfMemoryError outOfMemoryError) {
                CrashReporter.logException(outOfMemoryError);
            }

            return null;
        }
    }

    /**
     * Verifies a referral promo code and, on success, stores the result and broadcasts it to
     * branchReceiver, which shows it.
     */
    private class PromoVerifyTask extends AsyncTask<String, Integer, Boolean> {
        private boolean promoSuccess;
        private String promoTitle;
        private String promoMessage;

        @Override
        protected Boolean doInBackground(String... params) {
            return verifyPromo(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPromoVerified(result);
        }

        protected Boolean verifyPromo(String... codes) {
            try {
                // The code is URL-encoded as UTF-8; a null code stays null in the URL.
                String promoCode = codes[0] != null ? URLEncoder.encode(codes[0], "UTF-8") : codes[0];
                String url = ApiClient.getBaseUrl() + "order/referral/verify_promo_save_invite?promo_code=" + promoCode + "&city_id=" + Home.this.zomatoApp.cityId + NetworkUtils.getQueryParams();
                ZomatoHelper.log("test", "url: " + url);
                String jsonString = NetworkUtils.getResponseString(RequestCache.getResponse(url));
                ZomatoHelper.log("test", "jsonString: " + jsonString);
                // Returns the parsed status only when the body has a response object. Empty
                // bodies, malformed JSON and errors give false.
                if (jsonString.trim().length() > 0) {
                    try {
                        JSONObject jObj = new JSONObject(jsonString);
                        if (jObj.has("response")) {
                            JSONObject responeObject = jObj.getJSONObject("response");
                            if (responeObject.has("status")) {
                                this.promoSuccess = "success".equalsIgnoreCase(responeObject.getString("status"));
                                ZomatoHelper.log("test", "status: " + this.promoSuccess);
                            }

                            if (responeObject.has("title")) {
                                this.promoTitle = responeObject.getString("title");
                                ZomatoHelper.log("test", "title: " + this.promoTitle);
                            }

                            if (responeObject.has("message")) {
                                this.promoMessage = responeObject.getString("message");
                                ZomatoHelper.log("test", "message: " + this.promoMessage);
                            }

                            return this.promoSuccess;
                        }
                    } catch (JSONException jsonException) {
                        CrashReporter.logException(jsonException);
                    }
                }
            } catch (Exception exception) {
                CrashReporter.logException(exception);
            }

            return false;
        }

        protected void onPromoVerified(Boolean result) {
            super.onPostExecute(result);
            // On success, the dialog data goes to preferences before the broadcast, because
            // branchReceiver reads it from there and not from the intent.
            if (result.booleanValue()) {
                if (Home.this.prefs == null) {
                    Home.this.prefs = AppPrefs.getPreferences();
                }

                Editor editor = Home.this.prefs.edit();
                editor.putBoolean("showPromoAppliedDialog", true);
                editor.putString("promo_status_title", this.promoTitle);
                editor.putString("promo_status_message", this.promoMessage);
                editor.commit();
                Intent intent = new Intent("branch-local-broadcast");
                intent.putExtra("fromVerifyPromoSaveInvite", true);
                LocalBroadcastManager.getInstance(Home.this).sendBroadcast(intent);
                ZomatoHelper.log("test", "broadcast sent");
            }

        }
    }

    /**
     * A FragmentStatePagerAdapter over the four tabs that feeds fragmentCache as it creates and
     * destroys pages.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles = new String[]{"d", "\u2202"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.getTabTitle(position);
        }

        @Override
        public int getCount() {
            return 4;
        }

        public String getTabTitle(int position) {
            return this.titles[position];
        }

        /** onDestroy clears the primary item with null, which the support library's adapter took and AndroidX's does not. */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                super.setPrimaryItem(container, position, object);
            }
        }

        /**
         * Nulls the cache entry so getFragmentAt asks the adapter again instead of returning a
         * fragment that is being removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Home.this.fragmentCache.put(position, null);
            super.destroyItem(container, position, object);
        }

        /**
         * Each call creates a new fragment and records it in fragmentCache. Home receives all
         * launch extras, and the feed receives them only when fromUpload is true. The account tab
         * receives userData if it has loaded by then, and an empty bundle otherwise.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new AdsHomeFragment();
                    if (Home.this.hasIntentExtras(Home.this.getIntent())) {
                        Bundle extra = Home.this.getIntent().getExtras();
                        ((AdsHomeFragment) fragment).setArguments(extra);
                    }

                    Home.this.fragmentCache.put(0, new SoftReference<Fragment>(fragment));
                    break;
                case 1:
                    fragment = new CollectionFragment();
                    Home.this.fragmentCache.put(1, new SoftReference<Fragment>(fragment));
                    break;
                case 2:
                    fragment = new FeedFragment();
                    Bundle feedBundle = Home.this.getIntent().getExtras();
                    if (feedBundle != null) {
                        if (feedBundle.containsKey("fromUpload") && feedBundle.getBoolean("fromUpload", false)) {
                            ((FeedFragment) fragment).setArguments(feedBundle);
                        }
                    }

                    Home.this.fragmentCache.put(2, new SoftReference<Fragment>(fragment));
                    break;
                case 3:
                    fragment = new AccountsFragment();
                    Home.this.fragmentCache.put(3, new SoftReference<Fragment>(fragment));
                    Bundle b = new Bundle();
                    if (userData != null) {
                        b.putSerializable("user_object", userData);
                    }

                    ((AccountsFragment) fragment).setArguments(b);
            }

            return fragment;
        }
    }
}
