/*
 * Runs the ordering home screen: a pager with one fixed SearchRestaurants page, a navigation
 * drawer, a custom action-bar header and a floating open-order button. onCreate builds the views
 * and registers the location, login and broadcast callbacks. It then starts a location check or
 * asks for the fine-location permission. Most location outcome callbacks end in
 * initiateSearchRestaurantsCall, and the static searchCallInitiated flag keeps that first search
 * from repeating. Background tasks fetch open tabs, the wallet balance, unread counts and app
 * config, and they apply results only while destroyed is false. onDestroy removes the callbacks
 * and receivers that onCreate registered.
 */
package com.library.zomato.ordering.order.home;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.FormBody;

import com.freshdesk.hotline.Hotline;
import com.freshdesk.hotline.HotlineCallbackStatus;
import com.freshdesk.hotline.UnreadCountCallback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.OrderGsonParser;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.common.PreferencesManager;
import com.library.zomato.ordering.data.AppConfig;
import com.library.zomato.ordering.data.GsonGenericUnreadNotificationsResponseObject;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.SavedCart;
import com.library.zomato.ordering.data.User;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZGeo;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.library.zomato.ordering.db.UploadDBWrapper;
import com.library.zomato.ordering.listeners.GetKonotorChatSettings;
import com.library.zomato.ordering.listeners.KonotorChatSettingsCallback;
import com.library.zomato.ordering.listeners.LocationChangedCallback;
import com.library.zomato.ordering.listeners.PassFilterData;
import com.library.zomato.ordering.listeners.ZomatoLocationCallback;
import com.library.zomato.ordering.order.LocationSelectionActivity;
import com.library.zomato.ordering.notifications.ZomatoPollingService;
import com.library.zomato.ordering.order.OrderingTabStore;
import com.library.zomato.ordering.order.SearchFilterFragment;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.home.api.GetMintTabsAsync;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.library.zomato.ordering.utils.ZOrderHelperFunctions;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.model.Location3;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.core.data.DeepLink;
import com.zomato.permissions.PermissionHelper;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.payments.tasks.WalletLoadTask;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.library.payments.wallets.WalletResponse;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

/**
 * The activity is its own listener for location outcomes, location and address changes, filter
 * data, chat-settings API progress and permission prompts. Each of those callbacks ends by driving
 * the single SearchRestaurants page or the drawer.
 */
@SuppressLint("NewApi")
public class ZomatoOrderingHome extends BaseAppCompactActivity implements ActivityCompat.OnRequestPermissionsResultCallback, KonotorChatSettingsCallback, LocationChangedCallback,
        PassFilterData, ZomatoLocationCallback, PermissionHelper.PermissionAskListener, PermissionHelper.SnackbarListener {

    /**
     * Screen width in pixels, read once in onCreate and used to size views. For example, at 1080
     * px the drawer headers are 360 px tall (width / 3), each open-order thumbnail is 121 px
     * ((1080 * 9) / 80 with integer division), and the floating button margin is 27 px (width /
     * 40).
     */
    private int width;
    /**
     * Static, so the value is shared by every instance of this screen. onCreate resets it to
     * false, and initiateSearchRestaurantsCall sets it to true once a refresh has been dispatched.
     * Most location callbacks check it, so the first search is not repeated when several location
     * outcomes arrive.
     */
    public static boolean searchCallInitiated=false;

    /**
     * Starts true in onCreate and turns false once the rating dialog has been shown from the tab
     * result. As a result, the dialog appears at most once per activity instance.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean showAppRatingDialog;
    /**
     * Looked up through the platform fragment manager rather than the support one, because the
     * layout declares it under R.id.filter_fragment. If it is not added yet, showFilterFragment
     * creates a new instance and adds it. onBackPressed gives it first claim on the back key.
     */
    private SearchFilterFragment filterFragment;
    private Activity mContext;

    /**
     * The latest result of GetAllUserActiveTabs. orderHistory passes it on, and
     * noActiveOrderExisting reads it. It stays null until the first tab request finishes.
     */
    ZTabsCollection mTabsCollection;
    /**
     * Read from the request cache under "SAVED_CART" with a one-hour window, both by
     * updateOpenOrdersStatus and by the tab task. When it holds a saved cart, the drawer order
     * list and the floating button stay visible even without open tabs.
     */
    SavedCart mSavedCart;

    /**
     * Copied from the "promo_param" launch extra and written to prefs under the same key in
     * onCreate.
     */
    String promotionText;

    /**
     * Latches to true in onWindowFocusChanged once "checkinFirstRunShown" is non-zero, so later
     * focus gains skip the pref reads.
     */
    private boolean mFirstRunShown;

    /*Pager implementation*/
    private NoSwipeViewPager homePager;
    /**
     * Index of the only pager page. HomePagerAdapter reports one title, so this is also the
     * pager's full range.
     */
    private static final int VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT = 0;
    /**
     * Soft references to pager fragments, keyed by page index. getItem stores an entry and
     * destroyItem clears it to null. Because the referent can be collected, callers check both the
     * entry and get(). When the entry is absent, callers fall back to adapter.instantiateItem.
     */
    private SparseArray<SoftReference<Fragment>> fragments = new SparseArray<>();

    //Actionbar Items
    View mNotificationIcon;
    /**
     * Badge on the action-bar icon that shows the Hotline unread message count.
     * refreshKonotorMessageCount hides it when the count is zero.
     */
    TextView mNotificationCount;
    /**
     * Holds the support action bar after setupActionBar runs. enableDisableDrawer returns early
     * while it or its custom view is null.
     */
    ActionBar actionBar;
    LayoutInflater inflater;

    /**
     * The "my stuff" section of the drawer. It is only set when the drawer toggle is built for the
     * default app, so every use checks for null. enableDisableDrawer shows it only after a city
     * and a delivery subzone are chosen.
     */
    View myStuffContainer;

    //Drawer
    private SharedPreferences prefs;
    public ActionBarDrawerToggle mActionBarDrawerToggle;
    public DrawerLayout mDrawerLayout;
    private OrderSDK orderSDK;

    /**
     * Gives the image a grey background and fades it to full opacity. The bitmap is cleared when
     * the fade starts, so only the grey shows. The listener detaches itself on end because
     * View.animate() returns the same animator for the view each time, so a listener left attached
     * would also fire for later animations on that view.
     */
    public void setBackgroundColor(final ImageView imageBackground) {
        imageBackground.setBackgroundResource(R.color.color_text_grey);
        imageBackground.animate().alpha(1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                imageBackground.setImageBitmap(null);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                imageBackground.animate().setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
    }

    /**
     * Returns the pager's current page, or 0 before onCreate has created the pager.
     */
    public int getFragmentVisible(){
        return ((homePager!=null)?homePager.getCurrentItem():0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must finish its setup before the layout is inflated. The filter fragment
        // lookup needs the layout from setContentView to exist first.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.ordering_homenew);
        filterFragment = (SearchFilterFragment) getFragmentManager().findFragmentById(R.id.filter_fragment);

        // Removes the window's own background drawable, so only the layout's backgrounds are
        // drawn.
        getWindow().setBackgroundDrawable(null);
        showAppRatingDialog = true;

        inflater = LayoutInflater.from(this);

        prefs = getSharedPreferences("application_settings",
                MODE_PRIVATE);
        orderSDK = OrderSDK.getInstance();
        // Registers this activity for the zll location outcomes (onLocationIdentified,
        // locationNotEnabled and the others below). onDestroy removes this registration.
        orderSDK.zll.addCallback(this);

        // Uses the display width in pixels. setUpDrawer, displayOpenOrders and showFAB size their
        // views from this value.
        width = this.getWindowManager().getDefaultDisplay().getWidth();

        statusBarHeight = prefs.getInt("statusBarHeight", 0);

        // Lets the SDK deliver locationChanged and addressChanged to this screen. Those calls are
        // rerouted into the onActivityResult location branches.
        orderSDK.addLocationChangedCallback(this);

        // Clears the static flag, which may still be true from an earlier instance, so this
        // instance's first location outcome can start a search.
        searchCallInitiated=false;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A NoClassDefFoundError raised while styling the toolbar or installing it as the action
        // bar is caught and logged, and creation continues.
        try {
            toolbar.setBackgroundColor(getBaseContext().getResources().getColor(R.color.color_primary));
            setSupportActionBar(toolbar);
        }
        catch (NoClassDefFoundError e){
            CrashReporter.logException(e);
        }

        // The status-bar colour calls need Android L or later. Failures there are logged rather
        // than stopping creation.
        if(ZUtil.isAndroidL()){
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.color_primary_dark));
            }
            catch (Exception e){
                CrashReporter.logException(e);
            }
        }

        //Setup Home Pager
        homePager = (NoSwipeViewPager) findViewById(R.id.home_pager);

        // The adapter takes the support fragment manager and records the fragment it creates in
        // fragments. With an offscreen limit of 1, the adapter keeps one page on each side of the
        // current page. Swiping is turned off, so the page changes only through setCurrentItem.
        homePager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        homePager.setOffscreenPageLimit(1);

        homePager.setCurrentItem(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT);
        homePager.setSwipeable(false);


        // A "query" extra on launch is parsed into filter pairs. The pairs are appended to the
        // page's filters instead of replacing them (passFilter is false). Because the page is
        // usually not cached yet, this goes through instantiateItem.
        if(getIntent()!=null && getIntent().hasExtra("query")) {
            Bundle extras = getIntent().getExtras();
            passFilterDataWrapper(extras,false);
        }


        // Order matters here. setupActionBar creates mNotificationIcon and the custom view that
        // enableDisableDrawer and the icon hiding below depend on. setUpDrawer sets mDrawerLayout,
        // which updateOpenOrdersStatus needs before it can draw anything.
        setupActionBar();
        setUpDrawer();

        findViewById(R.id.locality_header_container).setVisibility(View.GONE);

        // Four local receivers are registered: tab push notifications, general push notifications,
        // Hotline unread-count changes and the pre-order exit signal. onDestroy unregisters all
        // four.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(tabNotificationReceiver, new IntentFilter("gcm-push-tab-notification"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(notificationReceiver, new IntentFilter("gcm-push-notification"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(konotorBroadcastReceiver, new IntentFilter("HotlineUnreadMessageCountChanged"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(preOrderExitReceiver, new IntentFilter("LOCAL_BROADCAST_EXIT_PRE_ORDER"));

        Intent i = getIntent();
        String locationId = "";

        // A "promo_param" extra is saved to prefs at once with commit(), which writes
        // synchronously. A "locationId" extra only affects whether the location check below runs.
        if(i!=null && i.getExtras()!=null) {
            if(i.hasExtra("promo_param")) {
                promotionText = i.getStringExtra("promo_param");
                Editor ed = prefs.edit();
                ed.putString("promo_param", promotionText);
                ed.commit();
            }

            if(i.hasExtra("locationId")){
                locationId = i.getStringExtra("locationId");
            }
        }

        // The location check is skipped only when mSource equals "router" and a non-empty
        // locationId extra was given.
        if (!(mSource != null && mSource.equalsIgnoreCase("router") && locationId!=null && !locationId.equals(""))) {
            // For SDK states other than 0 and 1, the check is forced and also asks for the zone.
            // onResume handles states 0 and 1.
            if (orderSDK.state != 1 && orderSDK.state != 0) {
                orderSDK.zll.forced = true;
                orderSDK.zll.getZone = true;
                ZUtil.ZLog("zll", "startLocationCheck - onCreate");
                // With fine-location permission already granted, the check starts with argument 2.
                // Otherwise the permission is requested under code 3, and
                // onRequestPermissionsResult continues from there.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    orderSDK.startLocationCheck(this, 2);
                else
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},3);
            }
        }

        // Draws open orders from the local tab store and the cached cart first, before the network
        // refresh in onResume replaces them.
        updateOpenOrdersStatus();

        // The advertising ID is reported only when running as the default app.
        if(OrderSDK.getInstance().isDefaultApp())
            sendGoogleAdIdToJumbo();

        if(ZUtil.isUserLoggedIn(mContext)){
            makeLogInDependentCalls();
            if(OrderSDK.getInstance().isDefaultApp()) {
                // The values are in seconds, so 24 * 60 * 60 = 86400. For example, a Jumbo
                // timestamp of 1000 and a current time of 87400 give a difference of 86400, which
                // triggers reloadAndFlush. At 87399 nothing happens.
                long current = System.currentTimeMillis()/1000;
                long jumboReloadTimeStamp = AnalyticsTracker.getJumboTimestamp();
                long difference = current - jumboReloadTimeStamp;
                if (difference >= 24*60*60)
                    AnalyticsTracker.reloadAndFlush();
            }
        }
        else{
          // A guest gets a login listener instead. It only sets a flag, and onResume later runs
          // the login-dependent calls and rebuilds the drawer.
          setUpUserLoggedInCallBack();
        }

        // Hides the logout row for guests, sets the header and "my stuff" visibility from the
        // stored city and subzone, and then hides the notification icon regardless of what
        // enableDisableDrawer just did.
        logoutContainerVisibility();
        enableDisableDrawer();
        mNotificationIcon.setVisibility(View.GONE);
        // The status-bar height is measured 200 ms after creation, posted on the pager, once
        // layout has had a chance to happen.
        homePager.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.getStatusBarHeight(mContext);
            }
        }, 200);
    }

    /**
     * Runs on a plain background thread because AdvertisingIdClient.getAdvertisingIdInfo must not
     * be called on the main thread. With limit-ad-tracking on, an empty ID is reported. Otherwise
     * the ID is reported only when it differs from the stored "ad_id". For example, stored "" and
     * a new ID "x1" send "x1" and store it, and the next run sends nothing.
     */
    private void sendGoogleAdIdToJumbo(){

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    String existingPreference = PreferencesManager.getString("ad_id", "");
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ZomatoOrderingHome.this);
                    String adId = adInfo.getId();
                    boolean isLAT = adInfo.isLimitAdTrackingEnabled();
                    if(isLAT){
                        AnalyticsTracker.sendEvent(JEvent.create("adid", ""), "", "");
                    }
                    else if(!adId.equals(existingPreference)){
                        AnalyticsTracker.sendEvent(JEvent.create("adid", adId), "", "");
                    }
                    // The stored ID is updated whenever it changes, including when
                    // limit-ad-tracking was on and an empty ID was sent.
                    if(!adId.equals(existingPreference)){
                        Editor editor = PreferencesManager.getPreferences().edit();
                        editor.putString("ad_id", adId);
                        editor.commit();
                    }

                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }).start();
    }

    /**
     * The listener only records that a login happened. The follow-up work waits for onResume so it
     * runs on the main thread while the screen is visible.
     */
    private void setUpUserLoggedInCallBack(){
        mUserLoggedInCallBack = new LoginListener() {
            @Override
            public void userHasLoggedIn() {
                mUserLoggedCallbackReceived = true;
            }
        };
        LoginManager.addLoginListener(mUserLoggedInCallBack);
    }

    @Override
    public void passFilterData(final HashMap<String, String> filterQueries, final int locationId) {

        if (fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null) {
            SearchRestaurants searchRestaurants = ((SearchRestaurants) fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get());
            if (searchRestaurants != null) {
                if(locationId>0) {
                    searchRestaurants.updateDeliverySubZone(locationId);
                }
                searchRestaurants.passFilterData(filterQueries);
            }
        } else {
            HomePagerAdapter adapter = (HomePagerAdapter) homePager.getAdapter();
            if (adapter != null) {
                try {
                    // instantiateItem returns the adapter's fragment for page 0. When none exists
                    // yet, it calls getItem, which also records the fragment in fragments. Any
                    // exception here is logged and the filters are dropped.
                    SearchRestaurants searchRestaurants = ((SearchRestaurants) adapter.instantiateItem(homePager, VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT));
                    if (searchRestaurants != null) {
                        if(locationId>0) {
                            searchRestaurants.updateDeliverySubZone(locationId);
                        }
                        searchRestaurants.passFilterData(filterQueries);
                    }
                }
                catch (Exception e){
                    CrashReporter.logException(e);
                }
            }
        }


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if(OrderSDK.getInstance().isDefaultApp()) {
            if (mActionBarDrawerToggle != null)
                mActionBarDrawerToggle.syncState();
        }
    }

    /**
     * Both drawer header variants get a height of one third of the screen width. In the default
     * app, the drawer is the screen width minus one action-bar height. For example, 1080 px minus
     * a 168 px action bar gives 912 px. In other apps the drawer is locked closed and hidden.
     */
    private void setUpDrawer(){

        findViewById(R.id.drawer_user_container).getLayoutParams().height = width / 3;
        findViewById(R.id.drawer_guest_login_container).getLayoutParams().height = width / 3;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if(OrderSDK.getInstance().isDefaultApp()) {
            findViewById(R.id.left_drawer).setVisibility(View.VISIBLE);
            findViewById(R.id.left_drawer).getLayoutParams().width = width - (int) getResources().getDimension(R.dimen.actionbar_primary_height);
            setupDrawerToggleForDrawer();
            setUpUserSettingsInDrawer();
        }
        else {                                      // locking drawer closed outside the default app
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            findViewById(R.id.left_drawer).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the toggle that ties the toolbar icon to the drawer. Its callbacks reset the drawer
     * scroll, count dismissals of the "new" badges, hide the keyboard while sliding and keep the
     * drawer unlocked.
     */
    private void setupDrawerToggleForDrawer() {

        mDrawerLayout.setDrawerShadow(getResources().getDrawable(R.drawable.drawer_shadow),
                Gravity.LEFT);
        myStuffContainer = mDrawerLayout.findViewById(R.id.drawer_my_stuff);

        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                (Toolbar) findViewById(R.id.toolbar), R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                // Returns the drawer list to the top so it opens at the header next time.
                if (view.findViewById(R.id.drawer_scroll) != null)
                    ((ScrollView) view.findViewById(R.id.drawer_scroll)).fullScroll(ScrollView.FOCUS_UP);
                // Each close increments "new_dismiss". On the third close (0→1→2→3), the referral
                // and stamps "new" badges are hidden. From then on setUpUserSettingsInDrawer keeps
                // them hidden, because it checks "< 3".
                int current = prefs.getInt("new_dismiss", 0);
                Editor editor = prefs.edit();
                editor.putInt("new_dismiss", current + 1);
                editor.commit();
                if (prefs.getInt("new_dismiss", 0) == 3) {
                    if (findViewById(R.id.referral_new).getVisibility() != View.GONE) {
                        findViewById(R.id.referral_new).setVisibility(View.GONE);
                        findViewById(R.id.stamps_new).setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // Sliding the drawer closes the soft keyboard. Passing 0 instead of slideOffset to
                // the superclass keeps the toggle icon from animating toward its open state.
                hideKeyboard();
                super.onDrawerSlide(drawerView, 0);
            }

            @Override
            public void onDrawerOpened(View drawerView) {


            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // The unlocked mode is reapplied on every drawer state change.
                if (mDrawerLayout != null)
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        };

        // Installs the toggle as the drawer's only listener, so the overridden callbacks above
        // receive every drawer event.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }

    /**
     * Chooses between the user header (photo, name, verified badge) and the guest login header. It
     * also shows the referral and stamps "new" badges until the drawer has been closed three
     * times. onResume calls it again after a login.
     */
    private void setUpUserSettingsInDrawer() {
        if (ZUtil.isUserLoggedIn(this)) {
            //User is logged in
            findViewById(R.id.drawer_user_container).setVisibility(View.VISIBLE);
            findViewById(R.id.drawer_guest_login_container).setVisibility(View.GONE);
            setUserImageInDrawer();
            updateUserInfoInDrawer();
        } else {
            // User is logged out
            findViewById(R.id.drawer_user_container).setVisibility(View.GONE);
            findViewById(R.id.drawer_guest_login_container).setVisibility(View.VISIBLE);
        }
        if (prefs.getInt("new_dismiss", 0) < 3) {
            findViewById(R.id.referral_new).setVisibility(View.VISIBLE);
            findViewById(R.id.stamps_new).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.referral_new).setVisibility(View.GONE);
            findViewById(R.id.stamps_new).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        ZUtil.ZLog("Home","onNewIntent");
        Bundle data = intent.getExtras();
        if (data != null && data.containsKey("searchRestaurants")
                && data.getBoolean("searchRestaurants", false)) {
            if (fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null) {
                @SuppressWarnings("MismatchedQueryAndUpdateOfCollection") SearchRestaurants searchRestaurants = (SearchRestaurants) fragments
                        .get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get();
                if (searchRestaurants != null) {
                    // The second argument is false here, unlike the location-driven refreshes
                    // elsewhere in this class, which pass true.
                    searchRestaurants.refresh(data, false, true);
                }
            } else {
                HomePagerAdapter adapter = (HomePagerAdapter) homePager.getAdapter();
                if (adapter != null) {
                    try {
                        SearchRestaurants searchRestaurants = (SearchRestaurants) adapter.instantiateItem(homePager, VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT);
                        if (searchRestaurants != null) {
                            searchRestaurants.refresh(data, false, true);
                        }
                    }
                    catch (Exception e){
                        CrashReporter.logException(e);
                    }
                }
            }
        }
        else if(data !=null && data.containsKey("Source") && "Router".equalsIgnoreCase(data.getString("Source"))){
            // Unlike the launch path in onCreate, passFilter is true here, so the new query
            // replaces the page's filters instead of being appended.
            passFilterDataWrapper(data, true);
            try {
                if (mDrawerLayout.isDrawerOpen(findViewById(R.id.left_drawer)))
                    openOrCloseDrawer();
            }
            catch (Exception e){
                CrashReporter.logException(e);
            }
        }
        super.onNewIntent(intent);
    }


    /**
     * Parses a query such as "cuisine=5 & sort=rating". The string is split on "&" together with
     * any surrounding spaces, giving {"cuisine=5", "sort=rating"}. Each pair must contain exactly
     * one "=", so "flag" and "a=b=c" are dropped. "sort" defaults to "popular" and is overwritten
     * when the query supplies its own value. A blank query leaves just the default sort.
     */
    private void passFilterDataWrapper(Bundle extras, boolean passFilter){
        int locationId = extras.getInt("locationId", 0);
        String filterString = extras.getString("query", "");

        List <String> filterQueryPairs = new ArrayList<>();

        if(!TextUtils2.isNullOrBlank(filterString)){
            if(filterString.contains("&")){
                filterQueryPairs = Arrays.asList(filterString.split("\\s*&\\s*"));
            }else{
                filterQueryPairs.add(filterString);
            }
        }

        HashMap<String, String> filterQueries = new HashMap<>();
        filterQueries.put("sort","popular");

        for (int i=0;i<filterQueryPairs.size(); i++){
            String [] pairs = filterQueryPairs.get(i).split("=");
            if(pairs !=null && pairs.length==2)
                filterQueries.put(pairs[0], pairs[1]);
        }

        // When passFilter is true, the filters replace the existing ones through passFilterData.
        // Otherwise appendFilterData merges them into the page's current filters. In both cases a
        // positive locationId switches the delivery subzone first.
        if(passFilter)
            passFilterData(filterQueries, locationId);
        else {

            if (fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null) {
                SearchRestaurants searchRestaurants = ((SearchRestaurants) fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get());
                if (searchRestaurants != null) {
                    if(locationId>0)
                        searchRestaurants.updateDeliverySubZone(locationId);
                    searchRestaurants.appendFilterData(filterQueries);
                }
            } else {
                HomePagerAdapter adapter = (HomePagerAdapter) homePager.getAdapter();
                if (adapter != null) {
                    try{
                        SearchRestaurants searchRestaurants = ((SearchRestaurants) adapter.instantiateItem(homePager, VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT));
                        if (searchRestaurants != null) {
                            if(locationId>0) {
                                searchRestaurants.updateDeliverySubZone(locationId);
                            }
                            searchRestaurants.appendFilterData(filterQueries);
                        }
                    }
                    catch (Exception e){
                        CrashReporter.logException(e);
                    }
                }
            }
        }


    }

    /**
     * Reacts only while the activity is alive. The notification must be a deep link with scheme
     * "zomato", host "delivery" or "t", and a non-blank first path segment. The segment itself is
     * not used: any match refreshes all active tabs. An exception while parsing, such as a URI
     * without a scheme, is caught and logged.
     */
    public void orderStatusUpdate(DeepLink notification) {
        if (!destroyed) {
            if (notification != null) {
                try {
                    if (notification.getUrl() != null && notification.getUrl().trim().length() > 0) {
                        Uri uri = Uri.parse(notification.getUrl());
                        if (uri != null
                                && uri.getScheme().equals("zomato")
                                && (uri.getHost().equals("delivery") || uri.getHost().equals(
                                "t"))) {
                            List<String> params = uri.getPathSegments();
                            if (params != null && params.size() > 0) {
                                String orderId = params.get(0);
                                if (orderId != null && orderId.trim().length() > 0) {
                                    GetAllUserActiveTabs();
                                }
                            }

                        }
                    }
                }
                catch (Exception e){
                    CrashReporter.logException(e);
                }

            }
        }
    }

    /**
     * Loads the stored "thumbUrl" into the drawer avatar, sized to the drawer image dimension.
     * When the preference is empty, the view keeps whatever image it already shows.
     */
    public void setUserImageInDrawer() {
        ImageView imageView = (ImageView) findViewById(R.id.drawer_user_image);
        int imageSize = (int) getResources().getDimension(R.dimen.zimageview_drawer_user_image);
        if (!prefs.getString("thumbUrl", "").equals("") && prefs.getString("thumbUrl", "").length() > 0)
            setImageFromUrlOrDisk(prefs.getString("thumbUrl", ""), imageView, "user", imageSize, imageSize, true);
    }

    private int statusBarHeight;

    private boolean autoDetectCity = false;
    private boolean mCityDetection = false, mCityChanged = false;
    /**
     * Set at the start of onDestroy. Async callbacks, receivers and API-progress callbacks check
     * it before touching views or prefs.
     */
    private boolean destroyed = false;
    public boolean mChangingCity = true;
    int currentPageSelected = 0;

    /**
     * Shows the stored user name if it is not blank. For verified users, a badge sized at a
     * quarter of the avatar is placed at the bottom-right corner, inset by the regular padding
     * plus 1/40 of the avatar. For example, a 160 px avatar gives a 40 px badge with 4 px of extra
     * inset.
     */
    public void updateUserInfoInDrawer() {
        String cName = prefs.getString("username", "");
        if (cName != null && cName.trim().length() > 0)
            ((TextView) findViewById(R.id.drawer_user_name)).setText(cName);

        if (prefs.getBoolean("verifiedUser", false)) {
            int imageSize = (int) getResources().getDimension(R.dimen.zimageview_drawer_user_image);
            ((FrameLayout.LayoutParams) findViewById(R.id.drawer_user_photo_verified).getLayoutParams()).setMargins(0, 0, (int) getResources().getDimension(R.dimen.padding_regular) + imageSize / 40, (int) getResources().getDimension(R.dimen.padding_regular) + imageSize / 40);
            ((FrameLayout.LayoutParams) findViewById(R.id.drawer_user_photo_verified).getLayoutParams()).width = imageSize / 4;
            ((FrameLayout.LayoutParams) findViewById(R.id.drawer_user_photo_verified).getLayoutParams()).height = imageSize / 4;
            findViewById(R.id.drawer_user_photo_verified).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.drawer_user_photo_verified).setVisibility(View.GONE);
        }
    }

    /**
     * The drawer handlers below ignore their View argument, so onActivityResult can call them with
     * null to repeat an action.
     */
    public void aboutus(View v) {
        OrderSDK.getInstance().aboutUs(this);
    }

    public void feedback(View v) {
        OrderSDK.getInstance().feedback(this);
    }

    public void rate(View v) {
        // Opens the store listing through a market: URI. When no installed app handles that
        // scheme, ActivityNotFoundException is caught and logged, and the screen stays put.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.application.zomato.ordering")));
        } catch (ActivityNotFoundException e) {
            CrashReporter.logException(e);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * A logged-in user is sent to their profile using the stored "uid" (0 if missing). A guest is
     * sent to login, tagged with the drawer as the source.
     */
    public void navigateToUser(View v) {
        if (ZUtil.isUserLoggedIn(this))
            ZUtil.navigateToConsumerApp(this, "u", prefs.getInt("uid", 0) + "");
        else {
            Bundle extras = new Bundle();
            extras.putString("source", "O2_DRAWER");
            OrderSDK.getInstance().initiateLogin(this, extras);
        }
    }

    /**
     * Asks for confirmation first. On confirm, a logout broadcast goes out before the SDK logout
     * runs. Cancel only closes the dialog.
     */
    public void logoutConfirm(View v) {
        ZTracker.logGAEvent(this, "O2_DRAWER", "SignOut", "");
        new ZCustomDialog.Builder(this).
                setTitle(ResourceUtils.getString(R.string.logout)).
                setMessage(ResourceUtils.getString(R.string.logout_confirm)).
                setPositiveButton(ResourceUtils.getString(R.string.logout_caps)).
                setNegativeButton(ResourceUtils.getString(R.string.cancel_caps)).
                setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        Intent loginBroadcastIntent = new Intent("com.application.zomato.LOGOUT_INTENT");
                        ZomatoOrderingHome.this.sendBroadcast(loginBroadcastIntent);
                        logout();
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).
                create();
    }

    public void logout() {
        OrderSDK.getInstance().logout(this);
    }

    public void referral(View v) {
        OrderSDK.referral(this);
    }

    public void zwallet(View v) {
        OrderSDK.zwallet(this);
    }

    public void stamps(View v) {
        OrderSDK.stamps(this);
    }

    public void myAddresses(View v) {
        OrderSDK.myAddresses(this);
    }

    public void manageCards(View v) {
        OrderSDK.manageCards(this);
    }

    /**
     * Passes the last fetched tab collection, which is null until GetAllUserActiveTabs has
     * finished once.
     */
    public void orderHistory(View v) {
        OrderSDK.orderHistory(this, mTabsCollection);
    }

    /**
     * Opens the order-status screen in the fragment container. A saved cart is attached only when
     * ZOrderHelperFunctions says one exists.
     */
    public void navigateToStatusPage() {
        Intent i = new Intent(this, ZFragmentContainerActivity.class);
        i.putExtra("OrderStatusFragment", true);
        if (ZOrderHelperFunctions.isCartSaved(mSavedCart))
            i.putExtra("savedCart", mSavedCart);
        startActivity(i);
    }

    public void favorite(View v) {
        OrderSDK.favorite(this);
    }

    public void faq(View v) {
        OrderSDK.getInstance().faq(this);
    }

    /**
     * A one-page adapter. getCount follows the single title in ids, so getItem is only called with
     * index 0. Each fragment it creates receives the activity's launch extras as arguments and is
     * recorded in fragments as a soft reference.
     */
    private class HomePagerAdapter extends FragmentStatePagerAdapter {

        private String ids[] = { getResources().getString(R.string.search_header) };

        public HomePagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // this is called to destroy the materials of the fragment (before the fragment is completely pulled)
            fragments.put(position, null);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int i) {

            switch (i) {
                case VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT:

                    SearchRestaurants searchRestaurants = new SearchRestaurants();

                    // The page reads its initial state, such as a "query" or "locationId" extra,
                    // from the launch intent's extras.
                    searchRestaurants.setArguments(ZomatoOrderingHome.this.getIntent().getExtras());

                    fragments.put(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT, new SoftReference<>(searchRestaurants));

                    return searchRestaurants;
            }
            return null;
        }

        @Override
        public int getCount() {
            return ids.length;
        }

        @Override
        public String getPageTitle(int position) {
            return ids[position];
        }
    }

    /**
     * Depends on the toolbar installed in onCreate. In the default app the home area is shown and
     * the back arrow is hidden. In embedded use the logo shows and the back arrow triggers
     * onBackPressed. The custom view provides the locality header and the notification/chat icon
     * that later code looks up.
     */
    private void setupActionBar() {
        actionBar = getSupportActionBar();


        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);

        if(OrderSDK.getInstance().isDefaultApp()) {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        else{
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        View v = inflater.inflate(R.layout.ordering_home_action_bar, null);
        actionBar.setCustomView(v);

        View backArrow = v.findViewById(R.id.ordering_back_arrow);
        if(OrderSDK.getInstance().isDefaultApp()) {
            backArrow.setVisibility(View.GONE);
        }
        else {

            backArrow.setVisibility(View.VISIBLE);
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // On Lollipop and later, no background is set here because onCreate already coloured the
        // toolbar. Earlier versions take the primary colour as the action-bar background.
        int actionBarColorCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Color.TRANSPARENT : Color.WHITE;

        if(actionBarColorCode==Color.WHITE){
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_primary));
        }

        // Tapping the delivery-location header logs the tap and opens location selection. Its
        // result comes back as code 101 (address) or 102 (locality) in onActivityResult.
        v.findViewById(R.id.locality_header_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsTracker2.trackUIClick(ZomatoOrderingHome.this, "O2Home", "HeaderDeliveryLocation");
                startLocationSelectionFragment("O2OrderHome", "OrderHome");
            }
        });

        mNotificationIcon = v.findViewById(R.id.notification_icon);
        mNotificationCount = (TextView) v.findViewById(R.id.notification_count);
        mNotificationCount.setTypeface(FontLoader.getTypeface(mContext, FontLoader.FontStyle.Regular), Typeface.NORMAL);

        mNotificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When Konotor is disabled, the icon opens notifications. When it is enabled, the
                // same icon starts chat instead.
                if(!CommonLib.isKonotorEnabled)
                    navigateToNotifications(null);
                else
                    startChat();
            }
        });

    }

    /**
     * Sends the Jumbo event, then starts the selection screen for
     * ZUtil.REQUEST_CODE_SELECT_LOCATION. The two sources travel as extras so the selection screen
     * knows where it was opened from.
     */
    public void startLocationSelectionFragment(String selectedLocationSource, String callSource) {

        sendHomeLocationSelectionJumboEvent();

        Intent i = new Intent(mContext, LocationSelectionActivity.class);
        Bundle extras = new Bundle();

        extras.putBoolean("LocationSelectionFragment", true);
        extras.putString("call_source", callSource);
        extras.putString("select_location_source", selectedLocationSource);
        i.putExtras(extras);
        startActivityForResult(i, ZUtil.REQUEST_CODE_SELECT_LOCATION);
    }

    private void sendHomeLocationSelectionJumboEvent(){
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2HomeLocationButtonClicked").build());
    }

    /**
     * Logs whether a logged-in user or a guest tapped. A guest goes to login under request code 6,
     * and onActivityResult calls this method again on RESULT_OK, this time as a logged-in user.
     */
    public void navigateToNotifications(View v) {

        ZTracker.logGAEvent(this, "O2_DRAWER", "Notifications", ZUtil.isUserLoggedIn(this) ? "loggedInUser" : "loggedOutUser");

        if (ZUtil.isUserLoggedIn(this))
            OrderSDK.getInstance().showNotifications(this);

            //If user is logged out
        else {
            Bundle extras = new Bundle();
            extras.putString("source", "O2_DRAWER");
            OrderSDK.getInstance().initiateLoginForResult(this, 6, extras);
        }

    }

    public void actionBarSelected(View v) {
        return;
    }

    /**
     * Closing the drawer also hides the soft keyboard, using the window token of the currently
     * focused view.
     */
    public void openOrCloseDrawer() {
        if (mDrawerLayout.isDrawerOpen(findViewById(R.id.left_drawer))) {
            InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    0);
            mDrawerLayout.closeDrawer(findViewById(R.id.left_drawer));
        } else {
            mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
        }
    }

    @Override
    public void onDestroy() {
        try {
            destroyed = true;
            homePager.getAdapter().setPrimaryItem(homePager, 0, null);
            homePager.setAdapter(null);
            homePager.removeAllViewsInLayout();

            fragments.clear();
            mDrawerLayout = null;

            orderSDK.zll.removeCallback(this);
            orderSDK.removeLocationChangedCallback(this);
            orderSDK.cache.clear();


            try {
                // Closes the request and upload database helpers. A failure here is logged on its
                // own so the listener and receiver cleanup still runs.
                RequestWrapper.helper.close();
                UploadDBWrapper.helper.close();

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            LoginManager.removeLoginListener(mUserLoggedInCallBack);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(notificationReceiver);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(tabNotificationReceiver);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(konotorBroadcastReceiver);


            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(preOrderExitReceiver);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        super.onDestroy();
    }

    /**
     * If the filter fragment is already added, it is moved up or down instead of being recreated.
     * Otherwise a new one is built for type and activeFilters, added, and the pending transaction
     * is run at once so it is attached before this method returns. An IllegalStateException from
     * the commit is logged.
     */
    public void showFilterFragment(String type, HashMap<String, String> activeFilters) {

        if(filterFragment!=null && filterFragment.isAdded()){
            filterFragment.filterPageUpOrDown();
        }
        else {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null)
                return;
            filterFragment = SearchFilterFragment.newInstance(type, activeFilters);
            try {
                fragmentManager.beginTransaction().add(R.id.filter_fragment, filterFragment).commit();
                fragmentManager.executePendingTransactions();
            }
            catch (IllegalStateException e){
                CrashReporter.logException(e);
            }
        }
        ZTracker.logGAEvent(this, "O2_FILTERS", "Filters", "");
    }

    /**
     * Runs only on a focus gain before the first-run latch is set. Once "checkinFirstRunShown" is
     * non-zero, the latch sets, and later focus changes skip the preference reads.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && !mFirstRunShown) {
            int checkinFirstRunShown = prefs.getInt("checkinFirstRunShown", 0);

            if (checkinFirstRunShown == 0) {
                int checkinCounter = prefs.getInt("APP_RUN_COUNTER", 0);

                if (checkinCounter == 1) {
                }
            } else {
                mFirstRunShown = true;
            }
        }
    }

    boolean mUserLoggedCallbackReceived = false;
    private LoginListener mUserLoggedInCallBack;

    /**
     * Several request codes repeat a drawer action on RESULT_OK: 1 favourites, 2 order history, 3
     * addresses, 4 cards, 5 wallet, 6 notifications and 9 chat. Codes 6 and 9 come from the login
     * prompts in navigateToNotifications and startChat. Code 241 hides the drawer notification
     * count whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 241)
            refreshNotificationCount(0);

        if (requestCode == 1 && resultCode == RESULT_OK)
            favorite(null);

        if (requestCode == 2 && resultCode == RESULT_OK)
            orderHistory(null);

        if (requestCode == 3 && resultCode == RESULT_OK)
            myAddresses(null);

        if (requestCode == 4 && resultCode == RESULT_OK)
            manageCards(null);

        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                zwallet(null);
            }
        }
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                startChat();
            }
        }

        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                navigateToNotifications(null);
            }
        }
        // Code 999 carries the result of the location-settings prompt. RESULT_OK restarts the
        // location check. RESULT_CANCELED falls back to searching without a fix, unless a search
        // has already started.
        if (requestCode == 999){
            switch (resultCode) {
                case Activity.RESULT_OK:
                    ZUtil.ZLog("zll", "User agreed to make required location settings changes.");
                    orderSDK.startLocationCheck(this);
                    break;
                case Activity.RESULT_CANCELED:
                    ZUtil.ZLog("zll", "User chose not to make required location settings changes.");
                    if(!searchCallInitiated)
                        initiateSearchRestaurantsCall();
                    break;
            }
        }

        // The location-selection result uses two result codes. 101 carries a saved address in
        // "addressSelectedBundle". 102 carries a locality in the top-level extras. addressSelected
        // and locationSelected build these same intents and call this method directly.
        if (requestCode == ZUtil.REQUEST_CODE_SELECT_LOCATION) {
            if (resultCode == 101) {
                Bundle b = data.getBundleExtra("addressSelectedBundle");

                if(b!=null && b.containsKey("addressSelected")) {
                    String localityName = b.getString("BUNDLE_KEY_LOCALITY_NAME","");
                    String addressLocality = b.getString("BUNDLE_KEY_ADDRESS_ALIAS", "");

                    // An address alias is upper-cased in the default locale and placed before the
                    // locality. For example, "home" and "Sector 5" become "HOME - Sector 5". With
                    // no alias, just the locality name is shown.
                    if (addressLocality != null && addressLocality.trim().length() > 0)
                        ((TextView) findViewById(R.id.locality_header)).setText(addressLocality.toUpperCase(Locale.getDefault()) + " - " + localityName);
                     else
                        ((TextView) findViewById(R.id.locality_header)).setText(localityName);

                    findViewById(R.id.locality_header_container).setVisibility(View.VISIBLE);

                    if (fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null) {
                        SearchRestaurants searchRestaurants = ((SearchRestaurants) fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get());
                        if (searchRestaurants != null) {
                            // The page is refreshed with the whole address bundle, so it receives
                            // the selected address object along with the locality id and names.
                            searchRestaurants.refresh(b, true, true);
                        }
                    } else {
                        HomePagerAdapter adapter = (HomePagerAdapter) homePager.getAdapter();
                        if (adapter != null) {
                            try{
                                SearchRestaurants searchRestaurants = ((SearchRestaurants) adapter.instantiateItem(homePager, VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT));
                                if (searchRestaurants != null) {
                                    searchRestaurants.refresh(b, true, true);
                                }
                            }
                            catch (Exception e){
                                CrashReporter.logException(e);
                            }
                        }
                    }
                }


            } else if (resultCode == 102) {
                Bundle extras = data.getExtras();

                if (extras != null && extras.containsKey("BUNDLE_KEY_LOCALITY_ID")) {

                    if (extras.containsKey("BUNDLE_KEY_LOCALITY_NAME")) {
                        // A blank locality name shows the "detecting location" text in the header.
                        // Other code checks the header against that text to tell that no locality
                        // is known yet.
                        if(extras.getString("BUNDLE_KEY_LOCALITY_NAME").trim().length() > 0)
                            ((TextView) findViewById(R.id.locality_header)).setText(extras.getString("BUNDLE_KEY_LOCALITY_NAME"));
                        else
                            ((TextView) findViewById(R.id.locality_header)).setText(getResources().getString(R.string.detecting_location));
                    }

                    if (fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null) {
                        SearchRestaurants searchRestaurants = ((SearchRestaurants) fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get());
                        if (searchRestaurants != null) {
                            searchRestaurants.refresh(extras, true, true);
                        }
                    } else {
                        HomePagerAdapter adapter = (HomePagerAdapter) homePager.getAdapter();
                        if (adapter != null) {
                            try{
                                SearchRestaurants searchRestaurants = ((SearchRestaurants) adapter.instantiateItem(homePager, VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT));
                                if (searchRestaurants != null) {
                                    searchRestaurants.refresh(extras, true, true);
                                }
                            }
                            catch (Exception e){
                                CrashReporter.logException(e);
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed() {

        try {
            if (filterFragment != null && filterFragment.isAdded() && filterFragment.mFilterPageState == 10) {
                // The fragment is looked up again by id as a ZomatoFragment, and that local
                // variable shadows the filterFragment field.
                ZomatoFragment filterFragment = (ZomatoFragment) getFragmentManager().findFragmentById(R.id.filter_fragment);
                filterFragment.onBackPressed();
            } else {
                if (fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null) {
                    SearchRestaurants searchRestaurants = ((SearchRestaurants) fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get());
                    if (searchRestaurants != null) {
                        // The search page returns true when it has used the back press itself, and
                        // then nothing else runs.
                        if (searchRestaurants.onBackPressed())
                            return;
                    }
                }
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(findViewById(R.id.left_drawer)))
                    mDrawerLayout.closeDrawer(findViewById(R.id.left_drawer));
                else if (homePager != null && homePager.getCurrentItem() != VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT)
                    homePager.setCurrentItem(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT, true);
                else if (areSuggestionsDismissableOnSearchRestaurants()) {
                    clearSuggestionsOnSearchRestaurants();
                } else {
                    hideKeyboard();
                    super.onBackPressed();
                }
            }
        }
        catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Asks the search page whether it has suggestions that back should dismiss. The page is found
     * through the soft-reference cache or through the adapter. The answer is false when no page
     * can be reached or the lookup throws.
     */
    private boolean areSuggestionsDismissableOnSearchRestaurants() {
        if(fragments != null && fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null) {
            SearchRestaurants searchRestaurants = ((SearchRestaurants) fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get());
            if(searchRestaurants != null) {
                return searchRestaurants.areSuggestionsDismissable();
            }
        }
        else if(homePager != null){
            HomePagerAdapter adapter = (HomePagerAdapter) homePager.getAdapter();
            if (adapter != null) {
                try{
                    SearchRestaurants searchRestaurants = ((SearchRestaurants) adapter.instantiateItem(homePager, VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT));
                    if(searchRestaurants != null) {
                        return searchRestaurants.areSuggestionsDismissable();
                    }
                }
                catch (Exception e){
                    CrashReporter.logException(e);
                }

            }
        }
        return false;
    }

    /**
     * Uses the same lookup as areSuggestionsDismissableOnSearchRestaurants. It is only called when
     * that check returned true.
     */
    private void clearSuggestionsOnSearchRestaurants(){
        if(fragments != null && fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null) {
            SearchRestaurants searchRestaurants = ((SearchRestaurants) fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get());
            if(searchRestaurants != null) {
                searchRestaurants.dismissSuggestions();
            }
        }
        else if(homePager != null){
            HomePagerAdapter adapter = (HomePagerAdapter) homePager.getAdapter();
            if (adapter != null) {
                try{
                    SearchRestaurants searchRestaurants = ((SearchRestaurants) adapter.instantiateItem(homePager, VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT));
                    if(searchRestaurants != null) {
                        searchRestaurants.dismissSuggestions();
                    }
                }
                catch (Exception e){
                    CrashReporter.logException(e);
                }

            }
        }
    }



    @Override
    public void onResume() {
    try {
        super.onResume();
        GetAllUserActiveTabs();

        // A "NEW_ORDER_PLACED" value of 1 from a logged-in session forces a wallet reload. The key
        // is put to 0 and removed in the same edit, and either way it reads back as the default 0.
        // The reload therefore happens once per placed order.
        if (prefs.getInt("NEW_ORDER_PLACED", 0) == 1 && ZUtil.isUserLoggedIn(this)) {
            mFetchZCredits = true;
            Editor editor = prefs.edit();
            editor.putInt("NEW_ORDER_PLACED", 0);
            editor.remove("NEW_ORDER_PLACED");
            editor.apply();
        }


        // mFetchZCredits starts true, so the first resume of a logged-in default-app session loads
        // the wallet. Otherwise the drawer shows the balance text last stored in "zCreditBalance".
        if (mFetchZCredits && OrderSDK.getInstance().isDefaultApp() && ZUtil.isUserLoggedIn(this)) {

            loadWallet();
            mFetchZCredits = false;

        } else
            setWalletBalanceinDrawer(prefs.getString("zCreditBalance", ""));

        OrderSDK.getInstance().updateRatingDialog(this);


        // For SDK states 0 and 1, each resume outside the router source clears mSource and runs a
        // forced location check with argument 0. onCreate only starts a check for the other
        // states.
        if (!mSource.equalsIgnoreCase("router") && (orderSDK.state == 1 || orderSDK.state == 0)) {
            mSource = "";
            orderSDK.zll.forced = true;
            orderSDK.zll.getZone = true;
            orderSDK.startLocationCheck(this, 0);
        }


        // Completes a login that happened while this screen was in the background. It starts the
        // config and logging tasks and switches the drawer to the user header, then clears the
        // flag so this runs once per login.
        if (mUserLoggedCallbackReceived) {
            makeLogInDependentCalls();
            setUpUserSettingsInDrawer();
            mUserLoggedCallbackReceived = false;
        }

        refreshKonotorMessageCount();
    }
    catch (Exception e){
        CrashReporter.logException(e);
    }
    }


    /**
     * A coordinate fix only clears the current-location request flag. The search waits for one of
     * the outcome callbacks below.
     */
    @Override
    public void onCoordinatesIdentified(Location coordinates) {

        ZUtil.ZLog("zll", " onCoordinatesIdentified()");
        if (mCurrentLocationClicked)
            mCurrentLocationClicked=false;
    }


    /**
     * Starts the search only when a city or a positive delivery subzone is known and no search has
     * started yet.
     */
    @Override
    public void onLocationIdentified() {
        ZUtil.ZLog("zll", " onLocationIdentified() "+searchCallInitiated);
        if ((orderSDK.currentCity != 0 || orderSDK.deliverySubzoneId>0) && !searchCallInitiated)
            initiateSearchRestaurantsCall();
    }

    @Override
    public void onLocationIdentified(ZGeo zGeo) {
        ZUtil.ZLog("zll", " onLocationIdentified(ZGeo) "+searchCallInitiated);
        if ((orderSDK.currentCity != 0 || orderSDK.deliverySubzoneId>0) && !searchCallInitiated)
            initiateSearchRestaurantsCall();
    }

    /**
     * Unlike the other outcomes, this one does not check searchCallInitiated, so it can refresh
     * the page again after a search has already started.
     */
    @Override
    public void onLocationNotIdentified() {
        ZUtil.ZLog("zll", " onLocationNotIdentified()");
        initiateSearchRestaurantsCall();
    }

    @Override
    public void onDifferentCityIdentified() {

    }

    /**
     * When the user had asked for the current location, the check restarts with argument 0, and
     * the header reappears only if it already holds a real locality (not empty and not the
     * "detecting" text). Otherwise, a search starts without location if none has started yet.
     */
    @Override
    public void locationNotEnabled() {
        ZUtil.ZLog("zll", " locationNotEnabled()"+searchCallInitiated+" "+mCurrentLocationClicked);
        if(mCurrentLocationClicked) {
            mCurrentLocationClicked = false;
            orderSDK.startLocationCheck(this, 0);
            String text = ((TextView) findViewById(R.id.locality_header)).getText().toString();
            if (!"".equals(text) && !getResources().getString(R.string.detecting_location).equals(text))
                findViewById(R.id.locality_header_container).setVisibility(View.VISIBLE);
        }
        else if(!searchCallInitiated)
            initiateSearchRestaurantsCall();
    }

    /**
     * Same handling as locationNotEnabled, except that the check is restarted before the
     * current-location flag is cleared.
     */
    @Override
    public void onLocationTimedOut() {
        ZUtil.ZLog("zll", " onLocationTimedOut() "+orderSDK.state+" "+mCurrentLocationClicked);
        if(mCurrentLocationClicked) {

            orderSDK.startLocationCheck(this, 0);
            mCurrentLocationClicked = false;
            String text = ((TextView) findViewById(R.id.locality_header)).getText().toString();
            if (!"".equals(text) && !getResources().getString(R.string.detecting_location).equals(text))
                findViewById(R.id.locality_header_container).setVisibility(View.VISIBLE);

        }
        else if(!searchCallInitiated)
            initiateSearchRestaurantsCall();
    }

    @Override
    public void onNetworkError() {
        ZUtil.ZLog("zll", " onNetworkError()");
        if(!searchCallInitiated)
            initiateSearchRestaurantsCall();
    }

    /**
     * When true, locationNotEnabled and onLocationTimedOut retry the location check instead of
     * starting a search. Every handler in this class that reads it resets it to false.
     */
    public boolean mCurrentLocationClicked = false;

    /**
     * Compared with "router" in onCreate and onResume, and cleared to "" when onResume restarts
     * the location check.
     */
    String mSource="";

    /**
     * Passes the SDK's current delivery subzone id and a null selected address to the page as a
     * refresh bundle. On the cached path, the flag is set only after a refresh on a
     * SearchRestaurants instance succeeds. On the adapter path, it is set even when
     * instantiateItem returned null. A failure on either path leaves the flag false.
     */
    private void initiateSearchRestaurantsCall() {
        ZUtil.ZLog("zll", " initiateSearchRestaurantsCall()");

        Bundle b = new Bundle();

        b.putInt("BUNDLE_KEY_LOCALITY_ID", orderSDK.deliverySubzoneId);
        b.putSerializable("BUNDLE_KEY_SELECTED_ADDRESS", null);



        if(fragments != null && fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null && fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get() != null) {
            try {
                if(fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get() instanceof SearchRestaurants) {
                    ((SearchRestaurants) fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get()).refresh(b, true, true);
                    searchCallInitiated = true;
                }
            }
            catch (Exception e){
                CrashReporter.logException(e);
            }
        }
        else{
            HomePagerAdapter adapter = (HomePagerAdapter) homePager.getAdapter();
            if (adapter != null) {
                try {
                    SearchRestaurants searchRestaurants = ((SearchRestaurants) adapter.instantiateItem(homePager, VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT));

                    if (searchRestaurants != null) {
                        searchRestaurants.refresh(b, true, true);
                    }
                    searchCallInitiated = true;
                }
                catch (Exception e){
                    CrashReporter.logException(e);
                }
            }
        }
    }



    /**
     * Builds a header label such as "WORK - Indiranagar" from the alias and subzone name. It
     * writes the label only if the header is blank or still shows the detecting text, so a label
     * the user already chose is kept. It then checks the subzone against the saved addresses in
     * the background, shows the header if the label is not blank, and saves the subzone.
     */
    public void displayLocalityFromResponse(String deliverySubzoneName, String location_ad_condition, int deliverySubzoneId, String addressLocalityTag, int city_id) {
        String name = "";

        if (addressLocalityTag != null && addressLocalityTag.trim().length() > 0)
            name = addressLocalityTag.toUpperCase() + " - ";

        if (deliverySubzoneName != null && deliverySubzoneName.trim().length() > 0)
            name += deliverySubzoneName;

        TextView locality = (TextView) findViewById(R.id.locality_header);
        if(locality.getText() == null || locality.getText().toString().trim().length() == 0 || getResources().getString(R.string.detecting_location).equals(locality.getText().toString()))
            locality.setText(name);

        if (NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            new UpdateHeaderAddress(deliverySubzoneId, deliverySubzoneName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if(name.trim().length()>0)
            findViewById(R.id.locality_header_container).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.locality_header_container).setVisibility(View.GONE);


        if(prefs != null) {
            Editor ed = prefs.edit();
            ed.putString("PREF_KEY_SUBZONE_NAME", deliverySubzoneName);
            ed.putInt("PREF_KEY_SUBZONE_ID", deliverySubzoneId);

            // A positive city id updates the SDK's city, subzone and prefs, and marks a subzone as
            // selected. The wallet reloads only when the city actually changed, because balances
            // are loaded per city (loadWallet passes orderSDK.city_id).
            if(city_id > 0) {
                if(orderSDK.city_id!=city_id) {
                    orderSDK.city_id=city_id;
                    loadWallet();
                }


                orderSDK.deliverySubzoneId = deliverySubzoneId;
                orderSDK.deliverySubzoneName =deliverySubzoneName ;
                ed.putInt("city_id", city_id);
                ed.putInt("delivery_locality", deliverySubzoneId);
                ed.putString("delivery_location", deliverySubzoneName);
                ed.putBoolean("delivery_subzone_selected", true);

                orderSDK.cityChangeCallback(city_id);
            }
            // The commit comes before enableDisableDrawer below, because that method reads
            // "delivery_subzone_selected" from prefs to decide whether to reveal the header and
            // "my stuff".
            ed.commit();
        }
        if(myStuffContainer!=null) {
            if (myStuffContainer.getVisibility() != View.VISIBLE)
                enableDisableDrawer();
        }
    }

    /**
     * hideLocality and showLocality toggle the notification icon and the locality header together.
     * They use findViewById on the activity, which reaches into the custom action-bar view.
     */
    public void hideLocality() {

        findViewById(R.id.notification_icon).setVisibility(View.GONE);
        findViewById(R.id.locality_header_container).setVisibility(View.GONE);
    }

    public void showLocality() {
        findViewById(R.id.notification_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.locality_header_container).setVisibility(View.VISIBLE);
    }

    /**
     * Closes the soft keyboard for the focused view. If no view has focus, the resulting exception
     * is caught and logged.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Written by UpdateHeaderAddress on its background thread and read in that task's
     * onPostExecute.
     */
    User user;
    /**
     * When true, the next qualifying onResume reloads the wallet instead of using the stored
     * balance. onResume sets it again after a new order is placed.
     */
    private boolean mFetchZCredits = true;


    /**
     * Sets the payment session token, then loads the wallet for the current city. The result
     * handler does nothing once the activity is destroyed. A rejected executor or any other
     * exception is logged, and the drawer keeps its old balance.
     */
    private void loadWallet() {
        try {
            PaymentSession.getInstance().setToken("DELIVERY");
            new WalletLoadTask() {
                @Override
                protected void onStart() {

                }

                @Override
                protected void onFinish(final WalletResponse response) {
                    if(!destroyed) {
                        Wallet wallet = response.getWallet();

                        // Both the numeric balance and its display text are stored. The drawer
                        // shows the text only when the balance is above zero and the text is not
                        // blank. For example, a balance of 0.0 is stored but hides the drawer row.
                        if (wallet != null && wallet.getBalanceDisplay() != null) {
                            prefs.edit().putString("zCreditBalanceAmount", String.valueOf(wallet.getBalance())).apply();
                            prefs.edit().putString("zCreditBalance", wallet.getBalanceDisplay()).apply();
                            if (wallet.getBalance() > 0.0 && wallet.getBalanceDisplay().trim().length() > 0)
                                setWalletBalanceinDrawer(wallet.getBalanceDisplay());
                            else
                                setWalletBalanceinDrawer("");

                        }
                    }
                }

                @Override
                protected void onError() {

                }
            }.loadWallet(this,orderSDK.city_id,0);
        } catch (RejectedExecutionException e) {
            CrashReporter.logException(e);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    /**
     * Shows the balance text in the drawer, or hides the row for null or blank text. It does
     * nothing after onDestroy has cleared mDrawerLayout.
     */
    private void setWalletBalanceinDrawer(String mZomatoWalletBalance) {
        if (mDrawerLayout != null) {
            if (mZomatoWalletBalance != null && mZomatoWalletBalance.trim().length() > 0) {
                mDrawerLayout.findViewById(R.id.zcredits_tv).setVisibility(View.VISIBLE);
                ((TextView) mDrawerLayout.findViewById(R.id.zcredits_tv)).setText(mZomatoWalletBalance);
            } else
                mDrawerLayout.findViewById(R.id.zcredits_tv).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user's active and unrated tabs. inProgress refreshes mSavedCart from the cache
     * before the result arrives, so onFinish can check for a saved cart. The result updates the
     * drawer, the local tab store, the polling service and the automatic navigation to an order.
     */
    private void GetAllUserActiveTabs() {
        new GetMintTabsAsync(mContext) {

            @Override
            protected void inProgress() {
                mSavedCart = (SavedCart) RequestWrapper
                        .RequestFromCache(
                                "SAVED_CART",
                                "SAVED_CART", RequestWrapper.ONE_HOUR);
            }

            @Override
            protected void onStart() {

            }

            @Override
            protected void onFinish(Boolean response, ZTabsCollection mTabsCollection) {
                if (!destroyed) {
                    // Stored before any check, so the field reflects this response even when the
                    // drawer is gone or the status check fails.
                    ZomatoOrderingHome.this.mTabsCollection = mTabsCollection;
                    boolean showAppRating = true;
                    if (mDrawerLayout != null) {
                        // Enters when a tab collection was returned and a saved cart exists, even
                        // if the tab request did not report success. The status log on the next
                        // line relies on mTabsCollection being non-null.
                        if (mTabsCollection != null && (ZOrderHelperFunctions.isCartSaved(mSavedCart) || (mTabsCollection.getStatus() != null && mTabsCollection
                                .getStatus().equalsIgnoreCase("success")))) {
                            ZUtil.ZLog("DBug", mTabsCollection.getStatus());
                            ZUtil.ZLog("TabCollection", "Response Success");
                            // Redraws the drawer order list and floating button from this
                            // response's open tabs.
                            displayOpenOrders(mTabsCollection.getOrderingTabs());
                            if (mTabsCollection.getOrderingTabs() != null) {
                                ZUtil.ZLog("TabCollection", "Ordering Tabs");
                                // The local tab store is emptied and refilled from the response,
                                // so it mirrors the server's list. updateOpenOrdersStatus reads
                                // this store on the next onCreate.
                                OrderingTabStore otStore = new OrderingTabStore(ZomatoOrderingHome.this);
                                otStore.clearTabStore();
                                if (!mTabsCollection.getOrderingTabs().isEmpty()) {
                                    prefs.edit().putBoolean("CURRENTLY_OPEN_ORDER", true).commit();
                                    for (ZTab tab : mTabsCollection.getOrderingTabs()) {
                                        otStore.setTab(tab);
                                        if (!(tab.getStatus() == 1)) {
                                            if (tab.getStatus() == 2) {
                                            }
                                        }
                                    }
                                    // The stored open tabs are polled for status changes.
                                    startService(new Intent(ZomatoOrderingHome.this, ZomatoPollingService.class).putExtra("type", "ordering_tab_status"));
                                }

                            } else {
                                prefs.edit().putBoolean("CURRENTLY_OPEN_ORDER", false).commit();
                                mDrawerLayout.findViewById(R.id.me_open_orders_container).setVisibility(View.GONE);
                            }


                            // Only in the default app, and only for the first tab result in this
                            // session, with exactly one non-preorder tab. That tab is opened on
                            // its order screen if its delivery time has passed or is at most ten
                            // minutes away. If serialising the tab runs out of memory, just its id
                            // is sent instead.
                            if (OrderSDK.getInstance().isDefaultApp()) {

                                // If any current open order available on tab collection response , navigate user to placed order activity
                                if ((mTabsCollection.getOrderingTabs() != null && !mTabsCollection.getOrderingTabs().isEmpty() && firstRunInThisSession) && onlyOneActiveOrderExisting(mTabsCollection.getOrderingTabs())) {
                                    for (ZTab ztab : mTabsCollection.getOrderingTabs()) { //iterating the list of tabs(orders) here

                                        if (ztab != null && !ztab.getDeliveryMode().equals("preorder") && checkIfDeliveryTimeIsWithinTenMinutesOfCurrentTime(ztab)) {
                                            Intent intent = new Intent(ZomatoOrderingHome.this, PlacedOrderActivity.class);
                                            intent.putExtra("fromOrderingFlow", true);
                                            try {
                                                intent.putExtra("tab", ztab);
                                            } catch (OutOfMemoryError e) {
                                                intent.putExtra("tabId", ztab.getId());
                                            }
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
                                            showAppRating = false;
                                            break;
                                        }
                                    }
                                }

                                // Only when no non-preorder tab is active, and again only on the
                                // first result of the session, is the first unrated tab opened for
                                // rating.
                                if (noActiveOrderExisting() && (mTabsCollection.getUnratedTabs() != null && !mTabsCollection.getUnratedTabs().isEmpty() && firstRunInThisSession)) {
                                    ZUtil.ZLog("TabCollection", "UnRated Tabs");
                                    ZTab tab = mTabsCollection.getUnratedTabs().get(0);
                                    if (tab != null) {
                                        Intent intent = new Intent(ZomatoOrderingHome.this, PlacedOrderActivity.class);
                                        intent.putExtra("RateOrderFragment", true);
                                        intent.putExtra("fromOrderingFlow", false);
                                        try {
                                            intent.putExtra("tab", tab);
                                        } catch (OutOfMemoryError e) {
                                            intent.putExtra("tabId", tab.getId());
                                        }
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
                                        showAppRating = false;
                                    }
                                }
                            }
                        }

                        // The app-rating dialog is shown only if neither order screen was opened
                        // above, and at most once per activity instance.
                        if (showAppRating && OrderSDK.getInstance().isDefaultApp() && showAppRatingDialog)
                        {
                            OrderSDK.getInstance().showRatingDialog(mContext);
                            showAppRatingDialog = false;
                        }
                        // Cleared after the first result that finds the drawer in place, so the
                        // automatic order and rating screens open at most once per activity
                        // instance.
                        firstRunInThisSession = false;

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean firstRunInThisSession = true;

    /**
     * Counts the tabs that are not null and not "preorder". For example, [preorder, delivery]
     * gives 1 and returns true, while [delivery, delivery] gives 2 and returns false.
     */
    private boolean onlyOneActiveOrderExisting(ArrayList<ZTab> orders) {
        int count = 0;
        for(ZTab ztab : orders) {
            //ignoring pre order while counting active orders...
            if(ztab!=null && !ztab.getDeliveryMode().equals("preorder"))
                count++;
        }
        if(count==1)
            return true;
        return false;
    }

    /**
     * Reads the stored mTabsCollection rather than a parameter. A null or empty tab list counts as
     * no active order.
     */
    private boolean noActiveOrderExisting() {
        //calculate active or ongoing order within...
        int count = 0;
        if(mTabsCollection != null && mTabsCollection.getOrderingTabs() != null && !mTabsCollection.getOrderingTabs().isEmpty()) {
            for (ZTab ztab : mTabsCollection.getOrderingTabs()) {
                //ignoring pre order while counting active orders...
                if (!ztab.getDeliveryMode().equals("preorder"))
                    count++;
            }
        }
        if(count>0)
            return false;
        return true;
    }

    /**
     * Considers only tabs with a positive delivery timestamp that differs from their creation
     * timestamp. Times are in seconds. A delivery time at or before now counts as due. Otherwise
     * the remaining minutes are rounded up. For example, with now = 1000, a delivery at 1600 gives
     * 10 minutes (true), but a delivery at 1601 gives ceil(10.02) = 11 (false).
     */
    private boolean checkIfDeliveryTimeIsWithinTenMinutesOfCurrentTime(ZTab ztab){
        if(ztab!=null) {
            long currentTimeStamp = new Date().getTime() / 1000;

            if (ztab.getDeliveryTimestamp() > 0 && ztab.getDeliveryTimestamp() != ztab.getCreatedTimestamp()) {
                // If we have already crossed delivery time
                if(ztab.getDeliveryTimestamp()<=currentTimeStamp)
                    return true;

                //If at most 10 mins remain until delivery
                int remainingMinutes = (int) Math.ceil((ztab.getDeliveryTimestamp() - currentTimeStamp) / 60.0);
                if(remainingMinutes<=10)
                    return true;

            }
        }
        return false;
    }

    /**
     * Shows the drawer order list when there are open tabs or a saved cart. Otherwise it hides the
     * list and separator and removes the floating button. The list is rebuilt from scratch each
     * time, with one snippet per tab that has a non-blank id.
     */
    private void displayOpenOrders(ArrayList<ZTab> openOrders) {
        if (mDrawerLayout != null) {


            ViewGroup meOrdersContainer = (ViewGroup) mDrawerLayout
                    .findViewById(R.id.me_open_orders_container);

            View orderSeperator = mDrawerLayout.findViewById(R.id.open_orders_seperator);

            if ((openOrders != null && openOrders.size() > 0) || ZOrderHelperFunctions.isCartSaved(mSavedCart)) {

                meOrdersContainer.removeAllViews();

                // showFAB accepts a null openOrders when only a saved cart exists.
                showFAB(openOrders);

                if (openOrders != null) {
                    for (final ZTab tab : openOrders) {
                        if (tab != null && tab.getId() != null
                                && tab.getId().trim().length() > 0) {
                            View order = inflater.inflate(
                                    R.layout.ordering_me_open_order_snippet, null);

                            // For example, at 1080 px wide the restaurant thumbnail is 121 px
                            // square ((1080 * 9) / 80).
                            int imageSize = (width * 9) / 80;
                            final Restaurant restaurant = tab.getRestaurant();
                            RoundedImageView image = (RoundedImageView) order.findViewById(R.id.me_order_restaurant_image);
                            image.setOval(false);

                            // A tab without a delivery label gets an empty status line instead of
                            // the formatted order_status string.
                            String statusText = tab.getDeliveryLabel()!=null ? getResources().getString(R.string.order_status, tab.getDeliveryLabel()) : "";

                            ((TextView) order.findViewById(R.id.me_order_status)).setText(statusText);

                            ZOrderHelperFunctions.setDeliveryStatusTextColor(tab,(TextView)order.findViewById(R.id.me_order_status));

                            if (tab.getDeliveryTimeText() != null && tab.getDeliveryTimeText().trim().length() > 0) {
                                ((TextView) order.findViewById(R.id.me_delivery_time_text)).setText(tab.getDeliveryTimeText());
                                order.findViewById(R.id.me_delivery_time_text).setVisibility(View.VISIBLE);
                            } else {
                                order.findViewById(R.id.me_delivery_time_text).setVisibility(View.GONE);
                            }

                            setImageFromUrlOrDisk(restaurant.getThumbimage(), image, "restaurant",
                                    imageSize, imageSize, true);

                            ((TextView) order.findViewById(R.id.me_order_restautant_name))
                                    .setText(restaurant.getName());

                            // Each snippet opens that order's screen, passing only its tab id.
                            order.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(getApplicationContext(), PlacedOrderActivity.class);
                                    i.putExtra("tabId", tab.getId());
                                    startActivity(i);
                                }
                            });

                            meOrdersContainer.addView(order);
                        }
                    }

                    // The separator is shown only when at least one tab was passed in. The
                    // cart-only case leaves it unchanged.
                    if(openOrders.size() > 0)
                        orderSeperator.setVisibility(View.VISIBLE);
                }


                meOrdersContainer.setVisibility(View.VISIBLE);


            } else {
                meOrdersContainer.setVisibility(View.GONE);
                orderSeperator.setVisibility(View.GONE);
                removeFAB();
            }
        }


    }

    /**
     * Only the default app shows the floating button. Its margin is 1/40 of the screen width (27
     * px at 1080 px). The count badge shows the number of open tabs and is hidden when there are
     * none, for example when only a saved cart exists. Tapping the button opens the order-status
     * page.
     */
    private void showFAB(ArrayList<ZTab> openOrders ) {
        if(OrderSDK.getInstance().isDefaultApp()) {
            findViewById(R.id.fab_home_container).setVisibility(View.VISIBLE);
            int margin = width/40;
            ((FrameLayout.LayoutParams) findViewById(R.id.fab_icon).getLayoutParams()).setMargins(0,margin,margin,margin);
            if (openOrders != null && openOrders.size() > 0) {
                findViewById(R.id.fab_order_count).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.fab_order_count)).setText("" + openOrders.size());
                ((FrameLayout.LayoutParams) findViewById(R.id.fab_order_count).getLayoutParams()).setMargins(0, (int) getResources().getDimension(R.dimen.rating_container_corner), (int) getResources().getDimension(R.dimen.rating_container_corner), 0);

            } else
                findViewById(R.id.fab_order_count).setVisibility(View.GONE);

            findViewById(R.id.fab_home_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToStatusPage();
                }
            });

        }
        else
            removeFAB();
    }

    /**
     * Hides the floating button container if it is not already gone.
     */
    private void removeFAB(){
        if(findViewById(R.id.fab_home_container).getVisibility() != View.GONE)
            findViewById(R.id.fab_home_container).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the open-order display from the local tab store, skipping ids whose tab no longer
     * loads, and reloads the cached cart first. It needs the drawer from setUpDrawer, so onCreate
     * calls it afterwards.
     */
    private void updateOpenOrdersStatus() {
        if (mDrawerLayout != null
                && mDrawerLayout.findViewById(R.id.me_open_orders_container) != null) {
            OrderingTabStore otStore = new OrderingTabStore(this);
            ArrayList<String> mTabIds = otStore.getAllTabId();

            ZUtil.ZLog("TabCollection", "updateOrderStatus");

            ArrayList<ZTab> mOpenOrders = new ArrayList<ZTab>();

            for (String tabId : mTabIds) {

                ZUtil.ZLog("TabCollection", "tabId: " + tabId);

                ZTab tab = otStore.getTab(tabId);

                if (tab != null) {
                    mOpenOrders.add(tab);
                }
            }

            mSavedCart = (SavedCart) RequestWrapper
                    .RequestFromCache(
                            "SAVED_CART",
                            "SAVED_CART", RequestWrapper.ONE_HOUR);

            displayOpenOrders(mOpenOrders);

        }
    }

    /**
     * Shows a positive count on the drawer badge and hides it for zero or a negative count. When
     * Konotor is enabled, it also refreshes the chat unread count. It uses mDrawerLayout, so the
     * async callers check destroyed before calling it.
     */
    public void refreshNotificationCount(int count){
        TextView txt = (TextView) mDrawerLayout.findViewById(R.id.drawer_notification_count);
        if(count<=0){
            txt.setVisibility(View.GONE);
        }else{
            txt.setVisibility(View.VISIBLE);
            txt.setText(String.valueOf(count));

        }
        if(CommonLib.isKonotorEnabled)
            refreshKonotorMessageCount();
    }

    /**
     * A positive SDK city id together with the "delivery_subzone_selected" pref shows the
     * notification icon, the "my stuff" section and the header. The header appears only if it
     * holds a real locality, not empty and not the detecting text. Without both conditions, all
     * three are hidden.
     */
    public void enableDisableDrawer(){
        if(actionBar==null || actionBar.getCustomView()==null)
            return;
        View actionBarView = actionBar.getCustomView();
        if(orderSDK!=null && orderSDK.city_id > 0 && prefs != null && prefs.getBoolean("delivery_subzone_selected", false)) {

            if(actionBarView.findViewById(R.id.notification_icon).getVisibility()!=View.VISIBLE)
                actionBarView.findViewById(R.id.notification_icon).setVisibility(View.VISIBLE);

            String locTv = ((TextView) findViewById(R.id.locality_header)).getText().toString();

            if (!"".equals(locTv) && !getResources().getString(R.string.detecting_location).equals(locTv))

                findViewById(R.id.locality_header_container).setVisibility(View.VISIBLE);

            if(myStuffContainer!=null)
                myStuffContainer.setVisibility(View.VISIBLE);
        }
        else{

            if(actionBarView.findViewById(R.id.notification_icon).getVisibility()!=View.GONE)
                actionBarView.findViewById(R.id.notification_icon).setVisibility(View.GONE);
            if(actionBarView.findViewById(R.id.locality_header_container).getVisibility()!=View.GONE)
                actionBarView.findViewById(R.id.locality_header_container).setVisibility(View.GONE);

            if(myStuffContainer!=null)
                myStuffContainer.setVisibility(View.GONE);
        }
    }

    /**
     * When "killParent" is true, this screen finishes with RESULT_OK and passes "killParent" and
     * "is_pre_order" back to whoever launched it.
     */
    private BroadcastReceiver preOrderExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("killParent") && bundle.getBoolean("killParent", false)) {
                // close parent activity

                Intent i = new Intent();
                i.putExtra("killParent", true);
                i.putExtra("is_pre_order", true);
                ZomatoOrderingHome.this.setResult(RESULT_OK, i);
                finish();

            }
        }
    };

    /**
     * Reacts only to a "tabNotification" extra that is a DeepLink. orderStatusUpdate then decides
     * whether it warrants refetching the tabs.
     */
    private BroadcastReceiver tabNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("tabNotification") && bundle.get("tabNotification") != null && (bundle.get("tabNotification") instanceof DeepLink)) {
                orderStatusUpdate((DeepLink) bundle.get("tabNotification"));
            }
        }
    };

    /**
     * Every general push starts a server fetch of the unread notification count, unless the
     * activity is already destroyed.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!destroyed) {
                GetUnreadNotifications getUnreadNotificationsTask = new GetUnreadNotifications();
                getUnreadNotificationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    private BroadcastReceiver konotorBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ZUtil.ZLog("Konotor", "refreshKonotorMessageCountBroadcast");
            refreshKonotorMessageCount();
        }
    };

    /**
     * Asks Hotline for the unread chat count and shows it on the action-bar badge, hiding the
     * badge at zero. It is skipped before setupActionBar has created the badge.
     */
    private void refreshKonotorMessageCount(){
        ZUtil.ZLog("Konotor", "refreshKonotorMessageCount()");
        if(Hotline.getInstance(this.getApplicationContext())!=null && mNotificationCount!=null) {

            Hotline.getInstance(this.getApplicationContext()).getUnreadCountAsync(new UnreadCountCallback() {
                @Override
                public void onResult(HotlineCallbackStatus hotlineCallbackStatus, int unreadCount) {
                    if (unreadCount > 0) {
                        mNotificationCount.setVisibility(View.VISIBLE);
                        mNotificationCount.setText(""+unreadCount);
                    } else
                        mNotificationCount.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Posts an empty form to the unread-notifications endpoint and parses the count in the
     * background. If the request or parsing fails, the count stays 0, so onPostExecute hides the
     * drawer badge.
     */
    private class GetUnreadNotifications extends
            AsyncTask<Void, Void, Void> {

        int unreadCount = 0;

        @SuppressWarnings("resource")
        @Override
        protected Void doInBackground(Void... params) {
            String url = ApiClient.getBaseUrl()  + "getunreadordernotifications.json?"+NetworkUtils.getLanguageParams();
            ZUtil.ZLog("url", url);

            try {
                InputStream responseStream = NetworkUtils
                        .getResponseStream((PostWrapper
                                .getPostResponse(url, new FormBody.Builder()
                                        .build(), ZomatoOrderingHome.this)));
                GsonGenericUnreadNotificationsResponseObject response = OrderGsonParser.parseUnreadNotificationsResponse(responseStream);

                if (response != null)
                    unreadCount = response.getUnreadCount();

                // The stream is closed in its own try, so a close failure is logged without
                // dropping the count already read.
                try {
                    responseStream.close();
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!destroyed)
                refreshNotificationCount(unreadCount);
        }
    }

    /**
     * Starts the app-config fetch and the logging-details task. If the executor rejects the first
     * task, the second is not submitted either. The logout row is updated in both cases.
     */
    private void makeLogInDependentCalls() {
        try {
            new GetAppConfig().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new ThirdPartyLoggingAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException ignored) {

        }
        logoutContainerVisibility();

    }

    private void logoutContainerVisibility() {
        if (ZUtil.isUserLoggedIn(mContext))
            findViewById(R.id.logout_container).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.logout_container).setVisibility(View.GONE);
    }

    /**
     * Increments "APP_RUN_COUNTER" and tags crash reports with the stored uid and user name. It
     * runs from makeLogInDependentCalls, so the counter grows on each logged-in launch and after
     * each login.
     */
    private class ThirdPartyLoggingAsync extends
            AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("APP_RUN_COUNTER", prefs.getInt("APP_RUN_COUNTER", 0) + 1);
                CrashReporter.setUserId( prefs.getInt("uid", 0) + "");
                CrashReporter.setUserName( prefs.getString("username", ""));
                editor.commit();
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return null;
        }

    }

    /**
     * Fetches the app config in the background. Only a response whose status is true is applied:
     * feature flags and order totals go into prefs, the referral and stamps rows are shown or
     * hidden, the chat banner and notification count are set, and a blocked user is sent to the
     * blocker screen.
     */
    private class GetAppConfig extends AsyncTask<Void, Void, AppConfig> {
        @Override
        protected AppConfig doInBackground(Void... params) {
            String url = ApiClient.getBaseUrl() + "geto2appconfig.json?"+ NetworkUtils.getLanguageParams();
            return (AppConfig) RequestWrapper.RequestHttp(
                    url,
                    "app_config", RequestWrapper.TEMP);
        }

        @Override
        protected void onPostExecute(AppConfig response) {
            super.onPostExecute(response);

            if(!destroyed&&response!=null){
                boolean isActiveResponse = response.isStatus();
                try {
                    if (isActiveResponse) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("canApplyReferralPromo", response.isCanApplyReferralPromo());
                        editor.putBoolean("referralEnabled", response.isReferralsEnabled());
                        editor.putBoolean("orderIsRatingOptional", response.getIsRatingOptional());
                        editor.putBoolean("orderLoyaltyEnabled", response.isLoyaltyEnabled());
                        editor.putBoolean("ispriorityuser", response.getIsPriority());
                        editor.putBoolean("isTrackUser", response.getIsTrackUser());
                        // "isPreCrystal" is stored as the inverse of the show-crystal-flow flag,
                        // and the same value is mirrored into CommonLib.isPreCrystal below.
                        editor.putBoolean("isPreCrystal", !response.getIsShowCrystalFlow());

                        // Order totals overwrite the stored values only when present: a non-blank
                        // display string, and a count above zero.
                        if(!TextUtils2.isNullOrBlank(response.getTotalOrdersValueDisplay()))
                            editor.putString("total_orders_value_display", response.getTotalOrdersValueDisplay());
                        if(response.getTotalOrdersCount()>0)
                            editor.putInt("total_orders_count", response.getTotalOrdersCount());

                        CommonLib.isPreCrystal = !response.getIsShowCrystalFlow() ? true : false;
                        editor.commit();

                        // The referral row is hidden only when both referrals and applying a
                        // referral promo are disabled.
                        if (!response.isReferralsEnabled() && !response.isCanApplyReferralPromo()) {
                            findViewById(R.id.referral_container).setVisibility(View.GONE);

                        } else {
                            findViewById(R.id.referral_container).setVisibility(View.VISIBLE);
                        }
                        if (response.isLoyaltyEnabled()) {
                            findViewById(R.id.stamps_container).setVisibility(View.VISIBLE);
                        } else {

                            findViewById(R.id.stamps_container).setVisibility(View.GONE);
                        }
                        ZUtil.updateKonotorDetails(ZomatoOrderingHome.this);

                        //Konotor - set conversation header
                        if(response.getChatHeaderText()!=null && response.getChatHeaderText().trim().length()>0) {

                            // A blank or missing header text sets an empty banner, so an earlier
                            // banner message is cleared.
                            Hotline.setConversationBannerMessage(ZomatoOrderingHome.this.getApplicationContext(), response.getChatHeaderText());
                        }
                        else
                            Hotline.setConversationBannerMessage(ZomatoOrderingHome.this.getApplicationContext(), "");

                        refreshNotificationCount(response.getUnread_notifications());

                        if (response.isUserBlocked()) {
                            Intent i = new Intent(ZomatoOrderingHome.this, ZFragmentContainerActivity.class);
                            i.putExtra("BlockerFragment", true);
                            i.putExtra("blocker_message", response.getBlockerMessage());
                            i.putExtra("support_email", response.getSupportEmail());
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
                        }
                    }
                }
                catch (Exception e){
                    CrashReporter.logException(e);
                }
            }
        }
    }



    /**
     * Only the url and size are used: the type and isCircular arguments do not affect the
     * ImageLoaderHelper call.
     */
    private void setImageFromUrlOrDisk(String url, ImageView image, String type,
                                       int width, int height, boolean isCircular) {

        ImageLoaderHelper.displayImageWithSize(image,url,width,height);
    }

    /**
     * The action-bar home button behaves like back after hiding the keyboard. Every other item
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemTaken = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                onBackPressed();
                itemTaken = true;
                break;

            default:
                itemTaken = super.onOptionsItemSelected(item);
                break;
        }
        return itemTaken;
    }

    /**
     * Called when GetKonotorChatSettings starts. The running flag lets startChat ignore repeat
     * taps, and a progress overlay is shown if the activity is still alive.
     */
    @Override
    public void onAPICallStarted() {
        getKonotorChatSettingsRunning = true;
        if(!destroyed)
            findViewById(R.id.apicall_progress_container).setVisibility(View.VISIBLE);
    }

    /**
     * Clears the running flag, hides the progress overlay and opens the Hotline conversation list.
     * Any exception from these steps is logged.
     */
    @Override
    public void onAPICallFinished() {
        getKonotorChatSettingsRunning = false;

        if(!destroyed) {
            try {
                findViewById(R.id.apicall_progress_container).setVisibility(View.GONE);
                ZTracker.logGAEvent(this, "O2_CHAT", "Start", "SearchPage");
                Hotline.showConversations(getApplicationContext());
            }
            catch (Exception e){
                CrashReporter.logException(e);
            }
        }
    }

    boolean getKonotorChatSettingsRunning = false;

    /**
     * A logged-in user gets the chat-settings request, which opens chat in onAPICallFinished. A
     * guest is sent to login under request code 9, and onActivityResult calls this method again on
     * RESULT_OK.
     */
    private void startChat() {
        if (ZUtil.isUserLoggedIn(ZomatoOrderingHome.this)) {
            if(!getKonotorChatSettingsRunning) {
                GetKonotorChatSettings getKonotorChatSettings = new GetKonotorChatSettings(this, this);
                getKonotorChatSettings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Bundle extras = new Bundle();
            extras.putString("source", "OrderHome");
            OrderSDK.getInstance().initiateLoginForResult(ZomatoOrderingHome.this,9,extras);
        }
    }


    /**
     * Static, so it is shared by all instances. It starts as "1" and becomes "2" once a snackbar
     * is shown or tapped. Nothing in this class sets it back, so later permission events keep
     * sending "2".
     */
    private static String location_permission_position_identifier="1";
    @Override
    public void onPermissionAsked() {
        // Fired to analytics when the location permission popup is shown
        jumboEvent("permission_popup_shown", "location_permission", "");
    }

    @Override
    public void onSnackbarActionButtonClicked() {
        location_permission_position_identifier="2";
        jumboEvent("snackbar_action", "location_permission", location_permission_position_identifier);
    }

    @Override
    public void onSnackbarShown() {
        location_permission_position_identifier="2";
        jumboEvent("snackbar_shown", "location_permission", location_permission_position_identifier);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZUtil.ZLog("SearchRestaurants", "onRequestPermissionsResult in ZomatoOrderingHome:"+requestCode);
        initiateSearchRestaurantsCall();
        if(requestCode == 3){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                orderSDK.startLocationCheck(this, 1);
                jumboEvent("allow_location_permission", "location_permission", location_permission_position_identifier);
            }
            else{
                // The result arrays are empty when the permission request was interrupted. In that
                // case no denial is logged and no dialog is shown.
                if (permissions.length > 0) {

                    jumboEvent("deny_location_permission", "location_permission", location_permission_position_identifier);

                    PermissionHelper.PermissionInfo permissionInfo = new PermissionHelper.PermissionInfo(permissions[0], this);
                    PermissionDialogHelper.requestPermissionForActivity(permissionInfo, this, requestCode, true, new PermissionDialogHelper.PermissionCallback() {
                        @Override
                        public void onRetryClicked() {

                            jumboEvent("tapped_retry", "location_permission", location_permission_position_identifier);

                        }

                        @Override
                        public void onIAmSureClicked() {

                            jumboEvent("tapped_sure", "location_permission", location_permission_position_identifier);

                        }

                        @Override
                        public void onSettingsClicked() {

                            jumboEvent("tapped_go_to_settings", "location_permission", location_permission_position_identifier);

                        }

                        @Override
                        public void onSettingsDialogDismissed() {

                        }

                        @Override
                        public void onPermissionAlwaysDenied() {

                            jumboEvent("permission_always_denied", "location_permission", location_permission_position_identifier);

                        }
                    });
                }
            }
        }
    }
    /**
     * Every permission event is tracked against the "o2_home_page" page with a "button_tap"
     * action.
     */
    private void jumboEvent(String event, String label, String value){
        AnalyticsTracker.trackRoute(event, "o2_home_page", label, value, "button_tap");
    }



    /**
     * Wraps the address in the same bundle that the selection screen returns for result 101, under
     * "addressSelectedBundle" with "addressSelected" set. It then feeds that bundle to
     * onActivityResult, so both sources share one header and refresh path.
     */
    private void addressSelected(UserAddress address){

        Intent i = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("BUNDLE_KEY_LOCALITY_ID", address.getDeliverySubzoneId());
        extras.putString("BUNDLE_KEY_LOCALITY_NAME", address.getDeliverySubzoneName());
        extras.putString("BUNDLE_KEY_ADDRESS_ALIAS", address.getAlias());
        extras.putInt("BUNDLE_KEY_ADDRESS_ID", address.getId());
        extras.putSerializable("BUNDLE_KEY_SELECTED_ADDRESS", address);
        extras.putBoolean("addressSelected", true);
        i.putExtra("addressSelectedBundle", extras);
        onActivityResult(ZUtil.REQUEST_CODE_SELECT_LOCATION, 101, i);
    }

    /**
     * Builds the top-level extras of a result-102 locality selection, including the locality id
     * and name, with a null address. It then feeds them to onActivityResult in the same way.
     */
    private void locationSelected(Location3 location){
        Intent i = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("BUNDLE_KEY_SELECTED_LOCATION", location);
        extras.putInt("BUNDLE_KEY_LOCALITY_ID", location.getId());
        extras.putString("BUNDLE_KEY_LOCALITY_NAME", location.getName());
        extras.putSerializable("BUNDLE_KEY_SELECTED_ADDRESS", null);
        i.putExtras(extras);
        onActivityResult(ZUtil.REQUEST_CODE_SELECT_LOCATION, 102, i);
    }


    @Override
    public void locationChanged(Location3 location) {
        ZUtil.ZLog("Home","locationChanged");
        if(location!=null)
            locationSelected(location);
    }

    @Override
    public void addressChanged(UserAddress address) {
        ZUtil.ZLog("Home","addressChanged");
        if(address!=null)
            addressSelected(address);

    }

    /**
     * Looks up the user's saved addresses and matches the first one in the subzone the header was
     * built for. When one matches, the header shows its alias and name, and the search page
     * receives it as the selected address.
     */
    private class UpdateHeaderAddress extends AsyncTask<Void, Void, Boolean> {

        private String deliverySubzoneName;

        private int currentDeliverySubzoneId;

        public UpdateHeaderAddress(int currentDeliverySubzoneId, String deliverySubzoneName) {
            this.currentDeliverySubzoneId = currentDeliverySubzoneId;
            this.deliverySubzoneName = deliverySubzoneName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                String url = ApiClient.getBaseUrl() + "order/address/get_user_addresses.json?"+NetworkUtils.getLanguageParams();
                ZUtil.ZLog("updated url", url);
                // Fetches the addresses and caches them under "UserData", storing the result in
                // the activity's user field for onPostExecute. Any exception is logged and the
                // task reports false.
                user = (User) RequestWrapper.requestHttpThenCache(url, "UserData", -1);

                if (user != null) {
                    return true;
                }


            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result, or a user with no addresses, leaves the header and the page as they
            // are.
            if (result) {
                ArrayList<UserAddress> addresses = user.getAddresses();
                if(addresses != null && addresses.size() > 0) {
                    UserAddress selectedAddress = null;
                    for(int i=0; i<addresses.size(); i++) {
                        // Only the first address in the subzone is used. For example, two saved
                        // addresses in subzone 42 resolve to the one listed first.
                        if(addresses.get(i).getDeliverySubzoneId() == currentDeliverySubzoneId) {
                            selectedAddress = addresses.get(i);
                            break;
                        }
                    }

                    if(selectedAddress != null) {

                        String locality_tag = selectedAddress.getAlias();
                        String actual_locality_name = selectedAddress.getDeliverySubzoneName();
                        if (locality_tag != null && locality_tag.trim().length() > 0)
                            ((TextView) ZomatoOrderingHome.this.findViewById(R.id.locality_header)).setText(locality_tag.toUpperCase(Locale.getDefault()) + " - " + actual_locality_name);
                        else
                            ((TextView) ZomatoOrderingHome.this.findViewById(R.id.locality_header)).setText(actual_locality_name);

                        if (fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT) != null) {
                            SearchRestaurants searchRestaurants = ((SearchRestaurants) fragments.get(VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT).get());
                            if(searchRestaurants != null) {
                                searchRestaurants.setUserSelectedAddress(selectedAddress);
                            }
                        }
                        else{
                            HomePagerAdapter adapter = (HomePagerAdapter) homePager.getAdapter();
                            if (adapter != null) {
                                try{
                                    SearchRestaurants searchRestaurants = ((SearchRestaurants) adapter.instantiateItem(homePager, VIEWPAGER_INDEX_CHOOSE_RESTAURANT_FRAGMENT));
                                    if(searchRestaurants != null) {
                                        searchRestaurants.setUserSelectedAddress(selectedAddress);
                                    }
                                }
                                catch (Exception e){
                                    CrashReporter.logException(e);
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
