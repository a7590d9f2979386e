/*
 * Shows the details of one placed order, held as a ZTab in mTab, and lets the user act on it.
 * onActivityCreated reads either a whole tab or a tab id from the arguments, then
 * GetTabDetailsAsync fetches fresh data and initializeData redraws every section from mTab:
 * restaurant, call numbers, items, cost footer, status text, tracking map, favourite heart and
 * pre-order panels. Actions started from these views (reorder, call, chat, rate, favourite, map)
 * either leave the screen directly or return through onActivityResult, onRequestPermissionsResult,
 * the UploadManager callback or the chat-settings callback, which update mTab or redraw. A push
 * for the same tab, or a login that finishes while the screen is away, triggers a reload.
 * onActivityCreated must run before any other method, because it caches the activity, root view,
 * prefs and SDK instance that the rest of the class reads.
 */
package com.library.zomato.ordering.order.placedorderflow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.legacy.app.FragmentCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.freshdesk.hotline.Hotline;
import com.google.android.gms.maps.model.LatLng;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.OrderGsonParser;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.api.UploadManager;
import com.library.zomato.ordering.api.UploadManagerCallback;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.GsonGenericReorderResponse;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.PreOrderTabInfo;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.firstRunOverlay.ShowcaseView;
import com.library.zomato.ordering.firstRunOverlay.ViewTarget;
import com.library.zomato.ordering.listeners.GetKonotorChatSettings;
import com.library.zomato.ordering.listeners.KonotorChatSettingsCallback;
import com.library.zomato.ordering.notifications.ZPushNotificationGenerator;
import com.library.zomato.ordering.order.ContactZomato;
import com.library.zomato.ordering.order.DeliveryClosedDialogFragment;
import com.library.zomato.ordering.order.UpdatedOrderFragment;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.placedorderflow.api.GetTabDetailsAsync;
import com.library.zomato.ordering.utils.AnimationUtil;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.library.zomato.ordering.views.ZAnimationInterface;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.data.DeepLink;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.permissions.PermissionHelper;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.CustomViews.ZRatingBar;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.call.CallEventListener;
import com.zomato.ui.android.styling.call.CallHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Besides the fragment lifecycle, the class takes four roles: a permission-result receiver for the
 * phone-call requests, an UploadManager listener that learns when a favourite toggle has finished,
 * a chat-settings listener for the chat button, and an animation listener that swaps the heart
 * glyph during the bounce started by the favourite click.
 */
public class TabDetailsFragment extends ZomatoFragment implements FragmentCompat.OnRequestPermissionsResultCallback, UploadManagerCallback, KonotorChatSettingsCallback, ZAnimationInterface {

    private final int MAKE_CALL_INTENT = 20;
    /**
     * Id of the tab on screen. onActivityCreated fills it from the tab or tabId argument. It is
     * the only key sent to GetTabDetailsAsync and to the reorder URL, and it is matched against
     * push deep links and favourite upload ids, so those events are ignored until it is set.
     */
    public String mTabId = "";
    View mGetView;
    /**
     * Set only by the login listener, which is registered when the screen opens while the user is
     * logged out. onResume consumes the flag once: it reloads the tab so data that needs a login
     * appears, and then clears the flag.
     */
    boolean mUserLoggedInCallbackReceived = false;
    /**
     * Guards startChat so that a second tap cannot start another chat-settings request while one
     * is in flight. onAPICallStarted raises the flag and onAPICallFinished lowers it.
     */
    boolean getKonotorChatSettingsRunning = false;
    LinearLayout mReorderContainer;
    ZButton mReorderButton;
    private IconFont mFavoriteIconView;
    private boolean mToBeAnimated;
    private LoginListener mUserLoggedInCallBack;
    private SharedPreferences prefs;
    private OrderSDK zapp;
    /**
     * Starts false on every fresh setup, so the first load never shows the delivery-closed dialog.
     * pushReceived sets it to true before reloading, which lets only a push-driven redraw of a
     * status 7 or 8 tab open that dialog.
     */
    private boolean canShowRejectionDialog;
    private Activity mActivity;
    private Fragment mFragment;
    LayoutInflater mInflater;
    /**
     * Model that every section is drawn from. A successful fetch replaces it, the favourite upload
     * callback updates its favourite flag, and a returned rating updates its delivery rating.
     */
    ZTab mTab;
    /**
     * Screen width in pixels, read once in onActivityCreated. Image sizes and margins are
     * fractions of it: width/4 for the pre-order image, width/20 for separator margins, width*3/10
     * for the map height.
     */
    int width;
    int cityId;
    int resId;
    private AnimationUtil animLib;
    private String mSource = "";
    private String mPreferredMode = "";
    private boolean mDialogToBeShown = false;
    private boolean mAppShouldDismiss = false;
    private int mTimeToDismiss = 0;
    boolean fromOrderingFlow;
    private boolean mDialogHasBeenShownOnce = false;
    /**
     * True between beforeAnimation and afterAnimation. uploadFinished skips redrawing the heart
     * while it is true, so a database result cannot overwrite the glyph that duringAnimation has
     * just flipped.
     */
    private boolean currentlyAnimating = false;
    private ShowcaseView showcaseView;
    /**
     * Forwarded unchanged as the crystal_experience extra when the rating screen opens. The
     * arguments can replace this default.
     */
    private String userExperience = "CrystalUserExperienceNeutral";
    private View deliveryBoyLocationMapContainer;
    private ImageView deliveryBoyLocationMap_iv;
    TextView mStatusText;
    TextView mapViewStatus;
    /**
     * True when the restaurant's pre-address flag equals 1. It hides the vendor-independent
     * favourite hint and the rating widgets, and it enables the vendor order number row.
     */
    private boolean isPreAddress;
    /**
     * CallHelper prepared by the last restaurant-number tap. It is kept in a field so that
     * onRequestPermissionsResult can finish the call after the user grants the phone permission.
     */
    private CallHelper zcaller;
    private final int CALL_BUTTON_DEFAULT_FLAG = 0;
    private final int ZOMATO_SUPPORT_CALL_BUTTON = 1;
    private final int RESTAURANT_CALL_BUTTON = 2;
    /**
     * Records which button asked for the phone permission, so the permission callback knows
     * whether to continue a restaurant call or a helpline call. Both call paths reset it to the
     * default once they run.
     */
    private int callButtonFlag = CALL_BUTTON_DEFAULT_FLAG;

    /**
     * Side of the square pre-order image, set to width/4. For example, a 1080 px wide screen gives
     * 270 px.
     */
    int mImageSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and caches the map views, because initializeData and refreshTabInfo
     * toggle them on every redraw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so its root layout params are dropped. The next
        // line sets match-parent params on the root by hand.
        View view = inflater.inflate(R.layout.ordering_tab_details_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deliveryBoyLocationMapContainer = view.findViewById(R.id.delivery_boy_location_map_container);
        deliveryBoyLocationMap_iv = (ImageView)view.findViewById(R.id.delivery_boy_location_map);

        return view;
    }

    /**
     * Performs all setup: it caches context objects, reads the arguments, wires the reorder button
     * and action bar, and starts the first draw or fetch. Every other method relies on the fields
     * it assigns.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mFragment = this;
        mGetView = getView();
        canShowRejectionDialog = false;
        mToBeAnimated = false;
        animLib = new AnimationUtil(this);
        // Registers for upload results so that favourite toggles can redraw the heart. onDestroy
        // removes the same callback, so this fragment receives results only while it exists.
        UploadManager.addCallback(this);
        // Registers the login listener only when the user is logged out, so
        // mUserLoggedInCallbackReceived can turn true only after a login that happens during this
        // screen's life.
        if (!ZUtil.isUserLoggedIn(mActivity))
            setUpUserLoggedInCallBack();

        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        mImageSize = width/4;

        zapp = OrderSDK.getInstance();
        // This same preferences file holds the one-time favourite-hint flag read by initializeData
        // and the phone details written after a reorder response.
        prefs = mActivity.getSharedPreferences("application_settings", Context.MODE_PRIVATE);

        // A restored instance carries the savedState marker written by onSaveInstanceState. It
        // does not rebuild itself: inside PlacedOrderActivity it asks the host to remove it, and
        // in every case it returns before reading the arguments, so nothing below runs.
        if (savedInstanceState != null && savedInstanceState.containsKey("savedState") && mActivity != null) {
            if (mActivity instanceof PlacedOrderActivity) {
                ((PlacedOrderActivity) mActivity).removeTabDetailsFragment();
            }
            return;
        }

        // The arguments are dereferenced without a null check, so the fragment must always be
        // created with an arguments bundle.
        Bundle arguments = getArguments();
        mInflater = LayoutInflater.from(mActivity);
        mStatusText = (TextView)mGetView.findViewById(R.id.tab_status_text);
        mapViewStatus = (TextView)mGetView.findViewById(R.id.delivery_status_text);
        mReorderButton = (ZButton) mGetView.findViewById(R.id.repeat_order_button);
        mReorderContainer = (LinearLayout) mGetView.findViewById(R.id.repeat_order_container);

        fromOrderingFlow = arguments.getBoolean("fromOrderingFlow", false);
        if (arguments.containsKey("source"))
            mSource = arguments.getString("source", "");

        if (arguments.containsKey("dialog_to_be_shown")) {
            mDialogToBeShown = arguments.getBoolean("dialog_to_be_shown", false);
            mAppShouldDismiss = arguments.getBoolean("app_should_dismiss", false);
            mTimeToDismiss = arguments.getInt("time_to_dismiss", 0);
        }

        if (arguments.containsKey("crystal_experience")) {
            userExperience = arguments.getString("crystal_experience", "CrystalUserExperienceNeutral");
        }

        // Reorder flow. A logged-out user is sent to login with request code 8. A logged-in user
        // needs a loaded restaurant: if it is delivering and offers both delivery and pickup, the
        // user picks a mode first; if it offers only one mode, the reorder request starts at once;
        // if it is not delivering, the closed-restaurant message is built instead.
        mReorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTracker.logGAEvent(getActivity(), "O2_INTENT", "Reorder", null);
                if (ZUtil.isUserLoggedIn(mActivity)) {
                    if (mTab != null && mTab.getRestaurant() != null) {
                        if (mTab.getRestaurant().isDeliveringNow()) {
                            if (mTab.getRestaurant().getDeliveryInfo().hasDeliveryMode() && mTab.getRestaurant().getDeliveryInfo().hasPickupMode()) {
                                chooseDeliveryMode(false);
                            } else {
                                new ReOrder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else {
                            resClosedDialog();
                        }
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "TabDetails");
                    OrderSDK.getInstance().initiateLoginForResult(TabDetailsFragment.this, 8, bundle);
                }
            }
        });
        // Hidden until initializeData reads the tab's isShowReorderButton flag and decides whether
        // to show it.
        mReorderContainer.setVisibility(View.GONE);

        // setupActionBar must run before the tab is drawn, because it looks up mFavoriteIconView,
        // which initializeData and the first-run hint use.
        setupActionBar();
        setUpViews();

        if (arguments.containsKey("toBeAnimated"))
            mToBeAnimated = arguments.getBoolean("toBeAnimated");

        // A tab passed in the arguments is drawn at once and then refreshed from the server. A
        // bare tabId shows the loader and fetches, or shows the no-internet state straight away
        // when offline. With neither argument, the screen stays empty.
        if (arguments.containsKey("tab")) {
            // Keeps a tab that was already assigned, so that only the argument copy is used when
            // mTab is still empty.
            if (mTab == null)
                mTab = (ZTab) arguments.get("tab");
            if (mTab !=null) {
                mTabId = mTab.getId();
                initializeData();
                loadTabDetailsAsync();
            }
        } else if (arguments.containsKey("tabId")) {
            mTabId = arguments.getString("tabId", "");
            mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.VISIBLE);
            if(!NetworkUtils.isNetworkConnected(mActivity))
            {
                showEmptyStateView(NoContentView.TYPE_NO_INTERNET);
            }else {
                loadTabDetailsAsync();
            }
        }
    }

    /**
     * Replaces the loader with the NoContentView of the given type. Its refresh button repeats the
     * same connectivity check, so each tap either fetches again or redraws the no-internet state.
     */
    private void showEmptyStateView(final int i)
    {
        mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.GONE);
        NoContentView noContentView = (NoContentView) mGetView.findViewById(R.id.no_content_layout);
        noContentView.setNoContentViewType(i);
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.VISIBLE);
                if(!NetworkUtils.isNetworkConnected(mActivity))
                {
                    showEmptyStateView(NoContentView.TYPE_NO_INTERNET);
                }else {
                    loadTabDetailsAsync();
                }

            }
        });
        noContentView.setVisibility(View.VISIBLE);
    }

    private void hideNoContentView()
    {
        // Checks visibility first, so calling this on every fetch start only writes to the view
        // when the empty state is actually showing.
        if(mGetView.findViewById(R.id.no_content_layout).getVisibility()!=View.GONE)
        {
            mGetView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Always fetches by mTabId. A usable result becomes mTab, is redrawn, and is handed to a
     * PlacedOrderActivity host. A failed fetch keeps any tab already on screen and shows a toast;
     * with no tab yet, it shows the no-internet or generic error state depending on connectivity
     * at that moment.
     */
    private void loadTabDetailsAsync() {
        new GetTabDetailsAsync(mActivity) {
            @Override
            protected void asyncStarted() {
                hideNoContentView();
            }

            @Override
            protected void asyncFinished(ZTab tab) {
                // The result can arrive after the fragment has been detached. In that case views
                // and resources are not touched at all.
                if(isAdded()) {
                    // A tab counts as valid only with a non-blank id. For example, an id of "  "
                    // is handled like a failed fetch.
                    if (tab != null && tab.getId() != null && tab.getId().trim().length() > 0) {
                        mTab = tab;
                        initializeData();
                        if (mActivity instanceof PlacedOrderActivity)
                            ((PlacedOrderActivity) mActivity).updateTabDetails(tab);
                    } else {
                        mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.GONE);
                        // Distinguishes a failed refresh from a failed first load. When a tab is
                        // already displayed, a short toast is enough and its content stays
                        // visible.
                        if(mTab!=null&&mTab.getId()!=null&&!mTab.getId().isEmpty()){
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.something_went_wrong_generic), Toast.LENGTH_SHORT).show();
                        }else{
                            if(!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext()))
                            {
                                showEmptyStateView(NoContentView.TYPE_NO_INTERNET);
                            } else {
                                showEmptyStateView(NoContentView.TYPE_ERROR);
                            }
                        }
                    }
                }
            }
        }.startAsync(mTabId);
    }

    /**
     * Registers a listener that only raises a flag. The actual reload waits for onResume, because
     * the login screen covers this fragment while the callback fires.
     */
    private void setUpUserLoggedInCallBack() {
        mUserLoggedInCallBack = new LoginListener() {
            @Override
            public void userHasLoggedIn() {
                mUserLoggedInCallbackReceived = true;
            }
        };
        LoginManager.register(mUserLoggedInCallBack);
    }



    /**
     * Uses the restaurant's own opening-time text when it is non-empty, and otherwise falls back
     * to the generic closed-restaurant string.
     */
    private void resClosedDialog()
    {
        String openTimingString;
        openTimingString = mActivity.getResources().getString(R.string.restaurant_closed_message);
        if (mTab.getRestaurant().getOpenTimingString() != null && mTab.getRestaurant().getOpenTimingString().length() > 0) {
            openTimingString = mTab.getRestaurant().getOpenTimingString();
        }
        new ZCustomDialog.Builder(mActivity).setMessage(openTimingString
        ).setPositiveButtonRes(R.string.ok).create().setCancelable(true);
    }

    /**
     * Sets the fixed titles of three section headers. These do not depend on the tab, so they are
     * set once, before any data arrives.
     */
    private void setUpViews() {
        ((ZSectionHeader)mGetView.findViewById(R.id.order_detail_header)).setZSectionHeaderTitleText(ResourceUtils.getString(R.string.order_details));
        ((ZSectionHeader)mGetView.findViewById(R.id.more_support_header)).setZSectionHeaderTitleText(ResourceUtils.getString(R.string.ordersdk_zomato_support));
        ((ZSectionHeader)mGetView.findViewById(R.id.order_summer_header)).setZSectionHeaderTitleText(ResourceUtils.getString(R.string.order_summary));
    }

    /**
     * The refund row and its separator are shown or hidden together. Both need a tab with a
     * non-blank id and non-blank refund text; anything else hides both.
     */
    private void setTabRefundStatus() {
        if(mTab == null || TextUtils2.isNullOrBlank(mTab.getId()) ||
                TextUtils2.isNullOrBlank(mTab.getRefundStatusText())) {
            mGetView.findViewById(R.id.refund_status_container).setVisibility(View.GONE);
            mGetView.findViewById(R.id.refund_status_text_separator).setVisibility(View.GONE);

        } else {
            ((ZTextView)mGetView.findViewById(R.id.order_refund_status_text)).setText(mTab.getRefundStatusText());
            mGetView.findViewById(R.id.refund_status_text_separator).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.refund_status_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a thin divider whose height is half of 1 dp, truncated to whole pixels. At density
     * 3.0 that is 3/2 = 1 px, and at density 4.0 it is 2 px. With margin true, each side is
     * indented by width/20, for example 54 px on a 1080 px screen.
     */
    private View getSeparatorView(boolean margin){
        LinearLayout separator = new LinearLayout(getActivity());
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mActivity.getResources().getDisplayMetrics()) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        if(margin)
            params.setMargins(width / 20, 0, width / 20, 0);
        separator.setLayoutParams(params);
        separator.setBackgroundColor(mActivity.getResources().getColor(R.color.color_separator_background_dark));
        return separator;
    }

    /**
     * Redraws the whole screen from mTab. It runs after the initial tab argument, after every
     * successful fetch, and after a rating comes back, so each section resets its own views
     * instead of assuming a blank layout. Most drawing requires a restaurant with a positive id,
     * while the favourite, support, pre-order and helpline parts at the end run regardless. mTab
     * must be non-null.
     */
    private void initializeData() {

        ArrayList<OrderItem> items;
        TextView paymentMode = (TextView) mGetView.findViewById(R.id.payment_mode_text);

        mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.GONE);
        // City falls back in three steps: the tab's city, then the SDK's current city, then 1. For
        // example, a tab city of 0 with an SDK city of 0 gives 1.
        cityId = mTab.getCityId();
        if (cityId < 1)
            cityId = zapp.city_id;
        if (cityId < 1)
            cityId = 1;

        final Restaurant restaurant = mTab.getRestaurant();
        if (restaurant != null && restaurant.getId() > 0) {
            resId = restaurant.getId();
            ((ZSectionHeader)mGetView.findViewById(R.id.call_restaurant_header)).setZSectionHeaderTitleText(ResourceUtils.getString(R.string.call_small) + " " + restaurant.getName());

            // The deliver-to row is hidden for pickup orders, compared case-insensitively, and for
            // an empty delivery address.
            mGetView.findViewById(R.id.deliver_to_container).setVisibility(
                    ("pickup".equalsIgnoreCase(mTab.getDeliveryMode()) || mTab.getDeliveryAddressString().length() == 0) ? View.GONE : View.VISIBLE
            );

            ((RestaurantSnippet) mGetView.findViewById(R.id.restaurant_snippet)).setRestaurant(restaurant);
            if (restaurant.getDeliveryInfo() != null) {
                // Seeds the mode from the restaurant. chooseDeliveryMode may later overwrite it,
                // and both the reorder URL and navigateToRestaurant read it.
                mPreferredMode = restaurant.getDeliveryInfo().getPreferredMode();

                mGetView.findViewById(R.id.restaurant_details).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When the restaurant offers both modes, tapping its details first asks
                        // for pickup or delivery, so the menu opens with a preferred mode.
                        if(restaurant.getDeliveryInfo().hasDeliveryMode() && restaurant.getDeliveryInfo().hasPickupMode()){
                            chooseDeliveryMode(true);
                        } else {
                            navigateToRestaurant();
                        }
                    }
                });
                // The fulfilled-by badge follows the restaurant's logistics flag and is set
                // explicitly in both directions, because this method redraws over earlier state.
                if (mTab.getRestaurant().getDeliveryInfo().isHasLogistics()) {
                    mGetView.findViewById(R.id.fulfilled_by_zomato).setVisibility(View.VISIBLE);
                }
                else{
                    mGetView.findViewById(R.id.fulfilled_by_zomato).setVisibility(View.GONE);
                }
            } else {
                mGetView.findViewById(R.id.restaurant_details).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToRestaurant();
                    }
                });
            }

            // A null, blank or literal "NA" phone hides the call section. Otherwise the rows are
            // rebuilt from getPhoneList, with one row per number.
            if (restaurant.getPhone() == null || restaurant.getPhone().trim().length() <= 0 || restaurant.getPhone().equals("NA")) {
                mGetView.findViewById(R.id.call_restaurant_header).setVisibility(View.GONE);

            } else {
                mGetView.findViewById(R.id.call_restaurant_header).setVisibility(View.VISIBLE);
                ((LinearLayout) mGetView.findViewById(R.id.call_restaurant_container)).removeAllViews();

                List<String> phoneList = restaurant.getPhoneList();

                if (phoneList != null) {
                    for (final String finalPhoneNumberToDisplay : phoneList) {

                        View currentView = LayoutInflater.from(mActivity).inflate(R.layout.ordering_call_restaurant_item, null);
                        currentView.findViewById(R.id.call_details).setPadding((int) mActivity.getResources().getDimension(R.dimen.padding_side), (int) mActivity.getResources().getDimension(R.dimen.padding_regular), (int) mActivity.getResources().getDimension(R.dimen.padding_side), (int) mActivity.getResources().getDimension(R.dimen.padding_regular));
                        ZTextView callButtonView = (ZTextView) currentView.findViewById(R.id.call_restaurant_number);
                        callButtonView.setText(finalPhoneNumberToDisplay);
                        callButtonView.setPadding((int) mActivity.getResources().getDimension(R.dimen.padding_side), 0, 0, 0);
                        // Needs a live activity and a device that can place calls. The helper and
                        // flag are stored before the permission request, because if permission is
                        // still missing, the call resumes in onRequestPermissionsResult instead of
                        // here.
                        currentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mActivity != null && ZUtil.callCapable) {
                                    zcaller = new CallHelper(mActivity, finalPhoneNumberToDisplay, restaurant.getId());
                                    callButtonFlag = RESTAURANT_CALL_BUTTON;
                                    if(mFragment != null && isAdded() && PermissionHelper.requestCallPhonePermissionForFragment(mFragment)){
                                        callRestaurant();
                                    } // else is handled at callback in onRequestPermissionsResult method
                                }
                            }
                        });

                        ((LinearLayout) mGetView.findViewById(R.id.call_restaurant_container)).addView(currentView);
                    }
                }
            }

            ZTextView zTextView= new ZTextView(getActivity());

            String contactZomatoString= mActivity.getResources().getString(R.string.contact_zomato_text)+" "+getResources().getString(R.string.contact_zomato);
            SpannableStringBuilder contactZomatoSpannableBuilder = new SpannableStringBuilder(contactZomatoString);
            // setSpan throws when indexOf finds nothing and yields -1. In that case the exception
            // is logged and plain, un-underlined text is used.
            try {
                contactZomatoSpannableBuilder.setSpan(new UnderlineSpan(), contactZomatoString.indexOf(mActivity.getResources().getString(R.string.contact_zomato)), contactZomatoString.indexOf(mActivity.getResources().getString(R.string.contact_zomato)) + mActivity.getResources().getString(R.string.contact_zomato).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                zTextView.setText(contactZomatoSpannableBuilder, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {
                CrashReporter.logException(e);
                zTextView.setText(contactZomatoString);
            }
            zTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.textview_subtext));
            zTextView.setTextColor(mActivity.getResources().getColor(R.color.color_text_grey));
            zTextView.setGravity(Gravity.CENTER);
            zTextView.setBackgroundResource(R.drawable.feedback_ripple_light_grey);
            zTextView.setPadding((int) mActivity.getResources().getDimension(R.dimen.padding_side), (int) mActivity.getResources().getDimension(R.dimen.padding_regular), (int) mActivity.getResources().getDimension(R.dimen.padding_side), (int) mActivity.getResources().getDimension(R.dimen.padding_regular));

            // The label and the click action below read the same chat-enabled flag, so the button
            // text always matches what a tap does.
            if(CommonLib.isKonotorEnabled) {
                ((TextView) mGetView.findViewById(R.id.more_support_text)).setText(mActivity.getResources().getString(R.string.chat_with_Zomato));
            } else {
                ((TextView) mGetView.findViewById(R.id.more_support_text)).setText(mActivity.getResources().getString(R.string.Contact_Zomato));
            }
            // With chat enabled, the tap opens chat, which may first require login. Otherwise it
            // opens the contact screen for this tab id.
            mGetView.findViewById(R.id.more_support_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonLib.isKonotorEnabled){
                        startChat();
                    } else {
                        Intent contactZomatoIntent = new Intent(getActivity(),ContactZomato.class);
                        contactZomatoIntent.putExtra("tab_id", mTabId);
                        startActivity(contactZomatoIntent);
                    }
                }
            });

            ((TextView) mGetView.findViewById(R.id.order_number_text)).setText(String.valueOf(mTab.getId()));
            // Long press copies the order number. Returning false leaves the long click
            // unconsumed.
            mGetView.findViewById(R.id.order_number_container).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ZUtil.copyTextToClipboard(mActivity, String.valueOf(mTab.getId()),
                            mActivity.getResources().getString(R.string.order_number_copied));
                    return false;
                }
            });

            // Later branches read this value: the vendor row, the rating widgets and the first-run
            // favourite hint.
            isPreAddress = mTab.getRestaurant().getIsPreAddress() == 1;

            // The vendor order number row appears only for pre-address restaurants with a
            // non-empty vendor id. Its long press copies that id with the same confirmation text
            // as the main order number.
            if (isPreAddress && !"".equalsIgnoreCase(mTab.getVendorOrderID())) {
                mGetView.findViewById(R.id.vendor_order_number_container).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.vendor_order_number_separator).setVisibility(View.VISIBLE);
                ((TextView) mGetView.findViewById(R.id.vendor_order_number_header)).setText(getString(R.string.vendor_order_number, restaurant.getName()));
                ((TextView) mGetView.findViewById(R.id.vendor_order_number_text)).setText(String.valueOf(mTab.getVendorOrderID()));
                mGetView.findViewById(R.id.vendor_order_number_container).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ZUtil.copyTextToClipboard(mActivity, String.valueOf(mTab.getVendorOrderID()),
                                mActivity.getResources().getString(R.string.order_number_copied));
                        return false;
                    }
                });
            } else {
                mGetView.findViewById(R.id.vendor_order_number_container).setVisibility(View.GONE);
                mGetView.findViewById(R.id.vendor_order_number_separator).setVisibility(View.GONE);
            }

            setTabRefundStatus();

            ((TextView) mGetView.findViewById(R.id.order_date_text)).setText(mTab.getCreatedTimestampStr());
            ((TextView) mGetView.findViewById(R.id.deliver_to_text)).setText(mTab.getDeliveryAddressString());

            paymentMode.setText(mTab.getDeliveryText());

            // Copies the dishes into a local list, so the drawing loop is not affected by changes
            // to the order's own list.
            items = new ArrayList<>();
            items.addAll(mTab.getOrder().getDishes());

            LinearLayout layout = (LinearLayout) mGetView.findViewById(R.id.order_items_container);
            // Clears the rows from a previous draw. Without this, every redraw after a fetch or
            // rating would append a duplicate item list.
            layout.removeAllViewsInLayout();

            // Separators go only between rows. For example, 3 dishes give 3 rows and 2 separators,
            // and the last row has no separator after it.
            for (int i = 0; i < items.size(); i++) {
                displayOrderItem(items.get(i), layout);
                if(i != items.size()-1) {
                    layout.addView(getSeparatorView(false));
                }
            }

            addFooter();
            // When the server allows reordering, the button is shown in green and enabled while
            // the restaurant is delivering, or in grey, disabled and labelled as closed when it is
            // not.
            if (mTab.isShowReorderButton()) {
                mReorderContainer.setVisibility(View.VISIBLE);
                if (mTab.getRestaurant() != null && mTab.getRestaurant().isDeliveringNow()) {
                    mReorderButton.setText(ResourceUtils.getString(R.string.repeat_order));
                    mReorderButton.setButtonCustomColor(ResourceUtils.getColor(R.color.color_green_feedback));
                    mReorderButton.setEnabled(true);
                } else {
                    mReorderButton.setText(ResourceUtils.getString(R.string.closed_for_delivery));
                    mReorderButton.setButtonCustomColor(ResourceUtils.getColor(R.color.color_text_grey));
                    mReorderButton.setEnabled(false);
                }
            } else {
                mReorderContainer.setVisibility(View.GONE);
            }
            // Status text is written only for a positive status. Both the inline label and the map
            // label get the same delivery message.
            if (mTab.getStatus() > 0) {
                mStatusText.setText(getOrderStatusString());
                mapViewStatus.setText(getOrderStatusString());
            }
            // The branches are exclusive. A pre-address restaurant hides the heart, status 6 swaps
            // the instructions for the rating area, and otherwise status 7 or 8 may open the
            // closed dialog.
            if (mTab.getRestaurant().getIsPreAddress() == 1) {
                mFavoriteIconView.setVisibility(View.GONE);
            } else if (mTab.getStatus() == 6) {
                mGetView.findViewById(R.id.status_instruction_container).setVisibility(View.GONE);
                mGetView.findViewById(R.id.order_delivered_container).setVisibility(View.VISIBLE);

                // reorderButtonContainer holds the rate-delivery button, which opens the rating
                // screen.
                View reorderButtonContainer = mGetView.findViewById(R.id.bt_rate_delivery_experience);
                ZRatingBar ratingBar = (ZRatingBar) mGetView.findViewById(R.id.delivery_exp_rating);
                // INVISIBLE rather than GONE keeps the space that the button and stars occupy in
                // the layout.
                if (isPreAddress) {
                    reorderButtonContainer.setVisibility(View.INVISIBLE);
                    ratingBar.setVisibility(View.INVISIBLE);
                } else {
                    ((RelativeLayout.LayoutParams) reorderButtonContainer.getLayoutParams()).setMargins(width / 30, width / 30, width / 40, 0);
                    // Opens PlacedOrderActivity in rating mode with request code 101.
                    // onActivityResult reads the returned rating and redraws.
                    reorderButtonContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTab != null) {
                                Intent intent = new Intent(mActivity, PlacedOrderActivity.class);
                                intent.putExtra("RateOrderFragment", true);

                                if(CommonLib.isPreCrystal) {
                                    intent.putExtra("fromOrderingFlow", false);
                                    intent.putExtra("forceOptionalRating", true);
                                } else {
                                    intent.putExtra("fromOrderingFlow", true);
                                }
                                intent.putExtra("crystal_experience", userExperience);

                                // If copying the whole tab into the intent runs out of memory,
                                // only its id is sent, and the rating screen gets the tab id
                                // instead.
                                try {
                                    intent.putExtra("tab", mTab);
                                } catch (OutOfMemoryError ex) {
                                    intent.putExtra("tabId", mTab.getId());
                                }
                                intent.putExtra("navigateToHome", false);
                                startActivityForResult(intent, 101);
                                mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
                            }
                        }
                    });
                    // An existing delivery rating replaces the button with read-only stars showing
                    // that rating, placed with the same margins as the button.
                    if(mTab !=null && mTab.getYourDeliveryRating() > 0) {
                        reorderButtonContainer.setVisibility(View.GONE);

                        ((RelativeLayout.LayoutParams) ratingBar.getLayoutParams()).setMargins(width / 30, width / 30, width / 40, 0);
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingBar.setRating(mTab.getYourDeliveryRating(), true);
                    }
                }
            } else if ((mTab.getStatus() == 7 || mTab.getStatus() == 8 || (mTab.getStatus() == 1 && mTab.getPaymentStatus() == 0)) && canShowRejectionDialog && (mTab.getStatus() == 7 || mTab.getStatus() == 8) && mActivity.getFragmentManager().findFragmentByTag("DeliveryClosedDialog") == null)
            {
                // Reached only after a push has set canShowRejectionDialog, the status is 7 or 8,
                // and no fragment with this tag exists. The tag check stops repeated pushes from
                // stacking dialogs.
                DeliveryClosedDialogFragment publishOpinionDialog = DeliveryClosedDialogFragment.newInstance(mTab.getUserAddress().getDeliverySubzoneId(), resId,  mTab.getDeliveryMessage());
                publishOpinionDialog.setCancelOnTouchOutsideDialog(true);
                publishOpinionDialog.setFinishThisFlowDialog(false);
                try {
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state. Any other failure is logged, and no dialog appears.
                    mActivity.getFragmentManager().beginTransaction().add(publishOpinionDialog, "DeliveryClosedDialog").commitAllowingStateLoss();
                } catch (Throwable e) {
                    CrashReporter.logException(e);
                }
            }

            // The live map needs all of these: a trackable order, a user address with a positive
            // id and non-zero coordinates, status 2 and delivery status 3. If any one fails, the
            // map is hidden and the status instructions are shown, except when the status is 6.
            if (!mTab.isOrderTrackable()
                    || mTab.getUserAddress() == null
                    || mTab.getUserAddress().getId() <= 0
                    || mTab.getUserAddress().getLatitude() == 0
                    || mTab.getUserAddress().getLongitude() == 0
                    || mTab.getStatus() != 2
                    || mTab.getDeliveryStatus() != 3) {
                if(mTab.getStatus() != 6){
                    mGetView.findViewById(R.id.status_instruction_container).setVisibility(View.VISIBLE);
                }
                deliveryBoyLocationMapContainer.setVisibility(View.GONE);
            } else {
                // Even a trackable order shows the map only when the rider and restaurant
                // coordinates are all non-zero. A zero latitude or longitude is treated as
                // unknown.
                if (mTab.getDeliveryBoyLatitude() == 0
                        || mTab.getDeliveryBoyLongitude() == 0
                        || mTab.getRestaurant() == null
                        || mTab.getRestaurant().getLatitude() == 0
                        || mTab.getRestaurant().getLongitude() ==0) {
                    if(mTab.getStatus() != 6){
                        mGetView.findViewById(R.id.status_instruction_container).setVisibility(View.VISIBLE);
                    }
                    deliveryBoyLocationMapContainer.setVisibility(View.GONE);
                } else {
                    displayAddressMap(deliveryBoyLocationMap_iv);
                    mGetView.findViewById(R.id.status_instruction_container).setVisibility(View.GONE);
                    deliveryBoyLocationMapContainer.setVisibility(View.VISIBLE);
                }
            }
            // The favourite hint shows at most once per install, because showFavoriteFirstRun
            // stores the flag. It is skipped for pre-address restaurants, pre-orders, tabs opened
            // from favourites, and the ordering flow.
            if(prefs.getInt("markasfavorite", 0) == 0 && !isPreAddress && !"favorite".equalsIgnoreCase(mSource)
                    && !fromOrderingFlow && !isTabPreOrder()) {
                showFavoriteFirstRun();
            }
            // Repeats the status text and map decision made just above, using the same rules.
            refreshTabInfo();

        }
        // The calls from here on run even when the restaurant block was skipped, so the heart,
        // support section and pre-order panels always reflect the current tab.
        setFavoriteIconView();
        if(mTab.isShowContactZomato()) {
            mGetView.findViewById(R.id.more_support_header).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.more_support_container).setVisibility(View.VISIBLE);
        } else {
            mGetView.findViewById(R.id.more_support_header).setVisibility(View.GONE);
            mGetView.findViewById(R.id.more_support_container).setVisibility(View.GONE);
        }
        // Runs after the pre-address branch, so the heart's final visibility depends only on
        // whether the tab is a pre-order.
        setFavoriteIconVisibility();
        setUpOrderStatus();
        setUpZomatoHelpline();
    }

    private void setFavoriteIconVisibility() {
        if(isTabPreOrder()) {
            mFavoriteIconView.setVisibility(View.GONE);
        } else {
            mFavoriteIconView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isTabPreOrder(){
        // The match is exact and case-sensitive, unlike the case-insensitive pickup check used for
        // the deliver-to row.
        return mTab != null && mTab.getDeliveryMode().equals("preorder");
    }

    private void setUpOrderStatus(){
        // The pre-order panel needs a pre-order tab whose info has a non-blank title. Otherwise
        // the panel is hidden and the normal delivery sections stay as drawn.
        if(isTabPreOrder() && mTab.getPreOrderTabInfo()!=null && !TextUtils2.isNullOrBlank(mTab.getPreOrderTabInfo().getTitle())){
            showOrderStatus();
        } else {
            hideOrderStatus();
        }
    }

    private void setUpZomatoHelpline(){
        // The helpline needs both a non-blank title and a non-blank number. A title without a
        // number would give a row with nothing to call, so that case is hidden.
        if(mTab.getPreOrderTabInfo()!=null && !TextUtils2.isNullOrBlank(mTab.getPreOrderTabInfo().getZomatoSupportTitle()) && !TextUtils2.isNullOrBlank(mTab.getPreOrderTabInfo().getZomatoSupportNumber())){
            showZomatoHelpline();
        } else {
            hideZomatoHelpline();
        }
    }

    private void showZomatoHelpline(){
        LinearLayout zomatoHelplineLayout = (LinearLayout) mGetView.findViewById(R.id.zomato_helpline_layout);
        ZTextView zomatoHelplineTitle = (ZTextView) mGetView.findViewById(R.id.zomato_helpline_title);
        ZTextView zomatoHelplineSubtitle = (ZTextView) mGetView.findViewById(R.id.zomato_helpline_subtitle);

        PreOrderTabInfo preOrderTabInfo = mTab.getPreOrderTabInfo();

        zomatoHelplineLayout.setVisibility(View.VISIBLE);
        zomatoHelplineTitle.setText(preOrderTabInfo.getZomatoSupportTitle());
        zomatoHelplineSubtitle.setText(preOrderTabInfo.getZomatoSupportSubtitle());

        // Follows the same permission pattern as the restaurant numbers: the flag is set first, so
        // a grant arriving later in onRequestPermissionsResult continues with the helpline call.
        zomatoHelplineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callButtonFlag = ZOMATO_SUPPORT_CALL_BUTTON;
                if(mFragment != null && isAdded() && PermissionHelper.requestCallPhonePermissionForFragment(mFragment)){
                    callZomatoHelpline();
                } // else is handled at callback in onRequestPermissionsResult method
            }
        });
    }

    private void hideZomatoHelpline(){
        LinearLayout zomatoHelplineLayout = (LinearLayout) mGetView.findViewById(R.id.zomato_helpline_layout);
        zomatoHelplineLayout.setVisibility(View.GONE);
    }

    /**
     * Draws the pre-order panel with a square image of mImageSize. Each subtitle is shown only
     * when it is non-blank. The panel replaces the delivery-specific sections, which
     * hideDeliveryModeViews then hides.
     */
    private void showOrderStatus(){
        View tabStatusContainer = mGetView.findViewById(R.id.tab_status_container);

        RoundedImageView tabImageView = (RoundedImageView) mGetView.findViewById(R.id.tab_image);
        tabImageView.getLayoutParams().height = mImageSize;
        tabImageView.getLayoutParams().width = mImageSize;

        ZTextView tabTitleTV = (ZTextView) mGetView.findViewById(R.id.tab_title);
        ZTextView tabSubtitleFirstTV = (ZTextView) mGetView.findViewById(R.id.tab_subtitle_first);
        ZTextView tabSubtitleSecondTV = (ZTextView) mGetView.findViewById(R.id.tab_subtitle_second);
        ZTextView tabSubtitleThirdTV = (ZTextView) mGetView.findViewById(R.id.tab_subtitle_third);
        ZSeparator tabSeperator = (ZSeparator) mGetView.findViewById(R.id.tab_seperator);

        PreOrderTabInfo preOrderTabInfo = mTab.getPreOrderTabInfo();

        tabStatusContainer.setVisibility(View.VISIBLE);

        tabTitleTV.setText(preOrderTabInfo.getTitle());

        if(!TextUtils2.isNullOrBlank(preOrderTabInfo.getSubtitleFirst())) {
            tabSubtitleFirstTV.setVisibility(View.VISIBLE);
            tabSubtitleFirstTV.setText(preOrderTabInfo.getSubtitleFirst());
        } else {
            tabSubtitleFirstTV.setVisibility(View.GONE);
        }

        if(!TextUtils2.isNullOrBlank(preOrderTabInfo.getSubtitleSecond())) {
            tabSubtitleSecondTV.setVisibility(View.VISIBLE);
            tabSubtitleSecondTV.setText(preOrderTabInfo.getSubtitleSecond());
        } else {
            tabSubtitleSecondTV.setVisibility(View.GONE);
        }

        if(!TextUtils2.isNullOrBlank(preOrderTabInfo.getSubtitleThird())) {
            tabSubtitleThirdTV.setVisibility(View.VISIBLE);
            tabSubtitleThirdTV.setText(preOrderTabInfo.getSubtitleThird());
        } else {
            tabSubtitleThirdTV.setVisibility(View.GONE);
        }

        // Requests the image at the same pixel size as the view, for example 270 x 270 on a 1080
        // px screen.
        ImageLoaderHelper.displayImageWithSize(tabImageView, preOrderTabInfo.getImageUrl(), mImageSize, mImageSize);

        hideDeliveryModeViews();
    }

    private void hideDeliveryModeViews(){
        mGetView.findViewById(R.id.restaurant_details).setVisibility(View.GONE);
        mGetView.findViewById(R.id.order_status_header).setVisibility(View.GONE);
        mGetView.findViewById(R.id.status_instruction_container).setVisibility(View.GONE);
        mGetView.findViewById(R.id.order_delivered_container).setVisibility(View.GONE);
        mGetView.findViewById(R.id.delivery_boy_location_map_container).setVisibility(View.GONE);
    }

    private void hideOrderStatus(){
        mGetView.findViewById(R.id.tab_status_container).setVisibility(View.GONE);
    }

    private void callRestaurant(){
        // Attaches an event listener to the helper prepared by the number tap, so each event it
        // reports is logged under TabDetails.
        zcaller.setCallEventListener(new CallEventListener() {
            @Override
            public void sendEvents(String event) {
                ZTracker.logGAEvent(mActivity, "TabDetails", "Call","");
            }
        });
        // Resets the flag, so a later permission result that no new tap has asked for does
        // nothing.
        callButtonFlag = CALL_BUTTON_DEFAULT_FLAG;
    }

    private void callZomatoHelpline(){
        String zomatoHelplineNumber = mTab.getPreOrderTabInfo().getZomatoSupportNumber();
        // Built from the pre-order info's support number with restaurant id 0, because this call
        // belongs to no restaurant.
        CallHelper zcallerObject = new CallHelper(mActivity, zomatoHelplineNumber, 0);
        if(zcallerObject != null){
            zcallerObject.setCallEventListener(new CallEventListener() {
                @Override
                public void sendEvents(String event) {
                    ZTracker.logGAEvent(mActivity, "TabDetails", "CallZomatoHelpline","");
                }
            });
        }
        callButtonFlag = CALL_BUTTON_DEFAULT_FLAG;
    }


    /**
     * The map image spans the screen width with a height of three tenths of it. For example, a
     * 1080 px screen gives 1080 x 324. The static map URL is centred on the rider's coordinates at
     * zoom 14, with a marker at the same point. Tapping the map opens the full map screen.
     */
    private void displayAddressMap(ImageView mapImageView)
    {
        mapImageView.getLayoutParams().width = width;
        deliveryBoyLocationMap_iv.getLayoutParams().height = width * 3 / 10;
        deliveryBoyLocationMap_iv.getLayoutParams().width = width;

        String urlToLoadMap = "http://maps.googleapis.com/maps/api/staticmap?center="
                + mTab.getDeliveryBoyLatitude() + "," + mTab.getDeliveryBoyLongitude()
                + "&zoom=14&size=320x160&maptype=roadmap&scale=2&"
                + "markers=icon:"
                + "http%3A%2F%2Fcdn.example%2Fimages%2Fdeliveryboy-icon.png|"
                + "scale:2|"
                + mTab.getDeliveryBoyLatitude() + "," + mTab.getDeliveryBoyLongitude();

        ImageLoaderHelper.displayImageWithSize(deliveryBoyLocationMap_iv, urlToLoadMap, width, width * 3 /10);
        deliveryBoyLocationMapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMap();
            }
        });
    }

    /**
     * Sends the rider's position, name, phone and current status text to the map screen.
     * Restaurant coordinates are added only when a restaurant exists, and user coordinates only
     * for an address with a positive id.
     */
    private void navigateToMap() {
        if (mTab != null) {
            Intent intent = new Intent(mActivity, ZFragmentContainerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("FieldExecutiveMapFragment", true);
            bundle.putSerializable("tabId", mTab.getId());

            bundle.putParcelable("deliveryBoyCoordinates", new LatLng(mTab.getDeliveryBoyLatitude(), mTab.getDeliveryBoyLongitude()));
            bundle.putString("deliveryBoyName", mTab.getDeliveryBoyName());
            bundle.putString("deliveryBoyPhoneNumber", mTab.getDeliveryBoyPhone());
            bundle.putString("deliveryStatus", mapViewStatus.getText().toString());
            if (mTab.getRestaurant() != null) {
                bundle.putParcelable("resCoordinates", new LatLng(mTab.getRestaurant().getLatitude(), mTab.getRestaurant().getLongitude()));
            }
            if (mTab.getUserAddress() != null && mTab.getUserAddress().getId() > 0) {
                bundle.putParcelable("userAddressCoordinates", new LatLng(mTab.getUserAddress().getLatitude(), mTab.getUserAddress().getLongitude()));
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Positive means pickup and negative means delivery. The choice is stored in mPreferredMode,
     * and the flag then decides whether the menu opens or the reorder request starts.
     */
    private void chooseDeliveryMode(final boolean navigateToRestaurant){
        new ZCustomDialog.Builder(mActivity)
                .setMessage(mActivity.getResources().getString(R.string.choose_delivery_mode))
                .setPositiveButton(mActivity.getResources().getString(R.string.pickup))
                .setNegativeButton(mActivity.getResources().getString(R.string.delivery))
                .setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        mPreferredMode = "pickup";
                        if(navigateToRestaurant) {
                            navigateToRestaurant();
                        } else {
                            new ReOrder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        mPreferredMode = "delivery";
                        if(navigateToRestaurant) {
                            navigateToRestaurant();
                        } else {
                            new ReOrder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }).create().setCancelable(true);
    }

    public void dismissOverlay() {
        // Safe to call before the view exists or when the layout has no overlay; in both cases it
        // does nothing.
        if(mGetView != null && mGetView.findViewById(R.id.waiting_overlay) != null)
            mGetView.findViewById(R.id.waiting_overlay).setVisibility(View.GONE);
    }

    private void createLocalNotification() {
        ZPushNotificationGenerator zgen = new ZPushNotificationGenerator(getActivity());
        DeepLink zdata = new DeepLink();
        zdata.setType("WAITING_FOR_RESTAURANT");
        zdata.setMessage(mActivity.getResources().getString(R.string.waiting_for_rest_to_accept_order));
        zdata.setDeeplink("zomato://delivery/" + mTabId);
        zdata.setLocal(true);
        zdata.setGroup("delivery");
        zgen.generateNotification(zdata);
    }

    /**
     * Opens the restaurant menu with request code 1901 and the chosen mode when one is set. A
     * vendor id is added only for pre-address restaurants.
     */
    private void navigateToRestaurant() {
        ZTracker.logGAEvent(mActivity, "O2_INTENT", "ViewMenu", "DetailsPage_resid=" + resId);
        Bundle bundle = new Bundle();
        bundle.putInt("res_id", resId);
        bundle.putInt("REQUEST_CODE", 1901);
        bundle.putString("Source", "fromHome");
        if(mPreferredMode != null && mPreferredMode.length() > 0) {
            bundle.putSerializable("preferred_mode", mPreferredMode);
        }
        if (mTab.getRestaurant().getIsPreAddress() == 1)
            bundle.putInt("vendor_id", mTab.getRestaurant().getVendorId());
        bundle.putString("Flow", "OrderDetails");
        OrderSDK.startOnlineOrdering(resId, mTab.getRestaurant().getIsPreAddress(), mActivity, bundle);
    }

    /**
     * Inflates one dish row showing the name, quantity, unit cost and total. Choice text appears
     * only when non-blank. For bogo_dish rows, the total is struck through and the reduced cost is
     * shown next to it; other rows have the strike-through flag removed.
     */
    private void displayOrderItem(OrderItem item, LinearLayout layout) {
        View v = mInflater.inflate(R.layout.ordering_order_list_snippet, null);
        TextView dishName = (TextView) v.findViewById(R.id.dish_name);
        TextView dishDesc = (TextView) v.findViewById(R.id.dish_desc);
        TextView dishQuantity = (TextView) v.findViewById(R.id.dish_quantity);
        TextView dishPrice = (TextView) v.findViewById(R.id.dish_total_price);
        TextView dishCost = (TextView) v.findViewById(R.id.dish_unit_cost);

        RelativeLayout bogoLayout = (RelativeLayout) v.findViewById(R.id.bogo_item_layout);
        ZTextView reducedBogoText = (ZTextView) v.findViewById(R.id.total_price_after_bogo_applied);

        dishName.setText(item.getItem_name());
        dishQuantity.setText(String.valueOf(item.getQuantity()));
        dishPrice.setText(ZUtil.getPriceString(mTab.getCurrency(), item.getTotal_cost(), mTab.isCurrencySuffix()));
        dishCost.setText(ZUtil.getPriceString(mTab.getCurrency(), item.getUnit_cost(), mTab.isCurrencySuffix()));
        if (item.getChoice_text() != null && item.getChoice_text().trim().length() > 0) {
            dishDesc.setText(item.getChoice_text());
            dishDesc.setVisibility(View.VISIBLE);
        } else {
            dishDesc.setVisibility(View.GONE);
        }
        if(item.getType().equals("bogo_dish")) {
            bogoLayout.setVisibility(View.VISIBLE);
            dishPrice.setPaintFlags(reducedBogoText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            reducedBogoText.setText(String.valueOf(item.getReducedCostAfterBogo()));
        } else {
            bogoLayout.setVisibility(View.GONE);
            dishPrice.setPaintFlags(reducedBogoText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );
        }

        // Appending at the current child count keeps the rows in the same order as the dish list.
        layout.addView(v, layout.getChildCount());
    }

    /**
     * Runs the reorder request off the main thread. doInBackground fills message, code and tab
     * from the response, and onPostExecute reads them back on the main thread to pick the next
     * screen.
     */
    private class ReOrder extends AsyncTask<Void, Void, Boolean> {
        String message;
        int code;
        ZTab tab;

        String status = "";

        @Override
        protected void onPreExecute() {
            // Shows the loader only while attached, because the task can be started just before
            // the fragment leaves.
            if(isAdded())
                mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The form body stays empty; every parameter travels in the URL query.
            FormBody.Builder params = new FormBody.Builder();

            try {

                // The URL carries the tab id and language parameters, plus a mode when one is
                // chosen. For example, pickup adds "&mode=pickup".
                String url = ApiClient.getBaseUrl() + "order/reorder.json?tab_id=" + mTabId + NetworkUtils.getLanguageParams();

                if (mPreferredMode != null && mPreferredMode.trim().length() > 0) {
                    url += "&mode=" + mPreferredMode;
                }

                ZUtil.ZLog("url", url);
                InputStream is = NetworkUtils.getResponseStream(PostWrapper.getPostResponse(url, params.build(), TabDetailsFragment.this.getActivity()));
                GsonGenericReorderResponse gsonGenericReorderResponse = OrderGsonParser.parseReorderResponse(is);
                status = gsonGenericReorderResponse.getStatus();
                message = gsonGenericReorderResponse.getMessage();
                tab = gsonGenericReorderResponse.getTab();
                code = gsonGenericReorderResponse.getCode();
                try
                {
                    // Closing the stream is wrapped separately, so a failed close is logged
                    // without discarding the response that has already been parsed.
                    is.close();
                }catch(Exception ex)
                {
                    CrashReporter.logException(ex);
                }
                // Counts as a result when the status is "success" or when the code is positive.
                // The code then selects the branch in onPostExecute.
                if ("success".equals(status)) {
                    return true;
                } else if (code > 0) {
                    return true;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(isAdded()) {
                mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.GONE);
                // Phone details from any returned tab are saved before the branch is chosen, so
                // they are stored even when the reorder itself is refused.
                if(tab != null) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();

                    if (tab.getUserPhone() != null && tab.getUserPhone().trim().length() > 0 && prefs != null) {
                        prefsEditor.putString("phone", tab.getUserPhone());
                    }

                    prefsEditor.putBoolean("is_phone_verified", tab.isUserPhoneVerified());
                    prefsEditor.putInt("phone_country_id", tab.getUserPhoneCountryId());

                    prefsEditor.commit();
                }
                // Plain success, meaning any code other than 2 or 3, opens the restaurant menu
                // pre-filled from the tab and then finishes the host, which is cast to
                // PlacedOrderActivity.
                if (result && tab != null && tab.getId().trim().length() > 0 && code != 2 && code != 3) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("res_id", tab.getRestaurant().getId());
                    bundle.putInt("city_id", tab.getCityId());
                    bundle.putInt("country_isd_code", tab.getRestaurant().getCountryISDCode());
                    bundle.putInt("country_id", tab.getRestaurant().getCountryID());
                    bundle.putInt("restaurant_city_id", tab.getRestaurant().getCityId());
                    bundle.putInt("addressId",tab.getUserAddress().getId());
                    bundle.putBoolean("has_online_payment", tab.getRestaurant().getDeliveryInfo().hasOnlinePayment());
                    bundle.putBoolean("show_mode_screen", tab.getRestaurant().getDeliveryInfo().isShowDeliveryModeScreen());
                    bundle.putString("preferred_mode", tab.getRestaurant().getDeliveryInfo().getPreferredMode());
                    bundle.putBoolean("has_pickup_mode", tab.getRestaurant().getDeliveryInfo().hasPickupMode());
                    bundle.putBoolean("has_delivery_mode", tab.getRestaurant().getDeliveryInfo().hasDeliveryMode());
                    bundle.putFloat("delivery_time", tab.getRestaurant().getDeliveryInfo().getAvgDeliveryTime());
                    bundle.putFloat("pick_up_time", tab.getRestaurant().getDeliveryInfo().getAvgPickupTime());
                    bundle.putDouble("minOrderAmount", tab.getRestaurant().getDeliveryInfo().getMinOrder());
                    bundle.putString("res_name", tab.getRestaurant().getName());
                    bundle.putString("res_address", tab.getRestaurant().getAddress());
                    bundle.putDouble("res_latitude", tab.getRestaurant().getLatitude());
                    bundle.putDouble("res_longitude", tab.getRestaurant().getLongitude());
                    bundle.putSerializable("selectedAddress", tab.getUserAddress());
                    bundle.putString("currency", tab.getCurrency());
                    bundle.putBoolean("isCurrencySuffix", tab.isCurrencySuffix());
                    bundle.putBoolean("isReordering",true);
                    Order availableOrder = new Order();
                    // Only dishes whose item and customisations are both still available are
                    // carried over. For example, 3 dishes with one unavailable item give 2 in
                    // availableOrder.
                    for (OrderItem dish : tab.getOrder().getDishes()) {
                        if (!dish.isCustomizations_unavailable() && !dish.isItem_unavailable())
                            availableOrder.getDishes().add(dish);
                    }
                    bundle.putSerializable("availableOrder", availableOrder);
                    OrderSDK.openRestaurantMenuPage(mActivity, bundle);

                    ((PlacedOrderActivity) mActivity).finishAndKillParent();
                } else if (result && tab != null && tab.getOrder() != null && code == 3) {
                    // Code 3 with an order opens UpdatedOrderFragment in the host's fragment
                    // container, with the server message, and adds it to the back stack so Back
                    // returns here.
                    UpdatedOrderFragment detailsFragment = new UpdatedOrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putInt("res_id", tab.getRestaurant().getId());
                    bundle.putBoolean("has_online_payment", tab.getRestaurant().getDeliveryInfo().hasOnlinePayment());
                    bundle.putDouble("minOrderAmount", tab.getRestaurant().getDeliveryInfo().getMinOrder());
                    bundle.putString("res_name", tab.getRestaurant().getName());
                    bundle.putInt("city_id", tab.getCityId());
                    bundle.putInt("country_id", tab.getRestaurant().getCountryID());
                    bundle.putString("message", message);
                    bundle.putBoolean("isReordering", true);
                    bundle.putString("currency", tab.getCurrency());
                    bundle.putBoolean("isCurrencySuffix", tab.isCurrencySuffix());
                    bundle.putString("preferred_mode", tab.getRestaurant().getDeliveryInfo().getPreferredMode());
                    bundle.putBoolean("has_pickup_mode", tab.getRestaurant().getDeliveryInfo().hasPickupMode());
                    bundle.putBoolean("has_delivery_mode", tab.getRestaurant().getDeliveryInfo().hasDeliveryMode());
                    bundle.putFloat("delivery_time", tab.getRestaurant().getDeliveryInfo().getAvgDeliveryTime());
                    bundle.putFloat("pick_up_time", tab.getRestaurant().getDeliveryInfo().getAvgPickupTime());
                    bundle.putSerializable("selectedAddress", tab.getUserAddress());
                    // If serialising the order fails with an exception or runs out of memory, the
                    // cache is cleared and one more attempt is made. A second failure is only
                    // logged, and the bundle then has no order.
                    try {
                        bundle.putSerializable("order", tab.getOrder());
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        ZUtil.clearCache(mActivity);
                        try {
                            bundle.putSerializable("order", tab.getOrder());
                        } catch (Exception ex) {
                            CrashReporter.logException(ex);
                        } catch (OutOfMemoryError oo) {
                            CrashReporter.logException(oo);
                        }
                    } catch (OutOfMemoryError oo){
                        CrashReporter.logException(oo);
                        ZUtil.clearCache(mActivity);
                        try {
                            bundle.putSerializable("order", tab.getOrder());
                        } catch (Exception ex) {
                            CrashReporter.logException(ex);
                        } catch (OutOfMemoryError o) {
                            CrashReporter.logException(o);
                        }
                    }

                    detailsFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.fragment, detailsFragment, "UpdatedOrder").addToBackStack(null).commit();
                } else if(result && code == 2 && tab != null) {
                    // Code 2 shows the delivery-closed dialog for the tab's delivery subzone,
                    // unless one with the same tag is already open.
                    if (mActivity.getFragmentManager().findFragmentByTag("DeliveryClosedDialog") == null) {
                        DeliveryClosedDialogFragment.newInstance(tab.getUserAddress().getDeliverySubzoneId(), resId, "").show(mActivity.getFragmentManager(), "DeliveryClosedDialog");
                    }
                } else {
                    // Any other outcome, including a network or parse failure, shows the
                    // order-failed toast.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.order_place_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void addFooter() {
        setCostInfo(mGetView.findViewById(R.id.cost_container));
    }

    /**
     * Fills the cost footer from mTab's order. Each extra row is inserted at index 0, so later
     * groups appear above earlier ones. Reading top-down: salt discounts, charges, taxes,
     * vouchers, then loyalty discounts, each group in reverse order.
     */
    private void setCostInfo(View v) {

        ViewGroup footerLayout = (ViewGroup) v.findViewById(R.id.cost_container);

        footerLayout.findViewById(R.id.subtotal_container).setPadding(0, (int) mActivity.getResources().getDimension(R.dimen.padding_small), 0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny));
        footerLayout.findViewById(R.id.total_amount_container).setPadding(0, (int) mActivity.getResources().getDimension(R.dimen.padding_medium), 0, 0);

        ((ViewGroup) footerLayout.findViewById(R.id.extra_costs_container)).removeAllViews();
        Order o = mTab.getOrder();

        // Adds up the totals of every discount row shown. The dish difference is added at the end
        // to form the savings figure.
        double savings = 0;

        ArrayList<OrderItem> items = o.getLoyalty_discounts();
        for (OrderItem orderItem : items) {
            // Loyalty rows appear only when they have display text, but they show the formatted
            // total cost, while voucher rows show the display text as it is.
            if (orderItem.getDisplay_cost() != null && orderItem.getDisplay_cost().trim().length() > 0) {
                View view = mInflater.inflate(R.layout.ordering_cost_snippet, null);
                view.setPadding(0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny), 0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny));
                ((TextView) view.findViewById(R.id.cost)).setText(ZUtil.getPriceString(mTab.getCurrency(), orderItem.getTotal_cost(), mTab.isCurrencySuffix()));
                ((TextView) view.findViewById(R.id.cost_text)).setText(orderItem.getItem_name());
                ((ViewGroup) footerLayout.findViewById(R.id.extra_costs_container)).addView(view, 0);
                savings += orderItem.getTotal_cost();
            }
        }

        items = o.getVoucher_discounts();
        for (OrderItem orderItem : items) {
            if (orderItem.getDisplay_cost() != null && orderItem.getDisplay_cost().trim().length() > 0) {
                View view = mInflater.inflate(R.layout.ordering_cost_snippet, null);
                view.setPadding(0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny), 0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny));
                ((TextView) view.findViewById(R.id.cost)).setText(orderItem.getDisplay_cost());
                ((TextView) view.findViewById(R.id.cost_text)).setText(orderItem.getItem_name());
                ((ViewGroup) footerLayout.findViewById(R.id.extra_costs_container)).addView(view, 0);
                savings += orderItem.getTotal_cost();
            }
        }

        items = o.getTaxes();

        for (OrderItem taxItem : items) {

            // Taxes and charges are listed only when their total is positive, so zero-cost lines
            // never appear.
            if (taxItem.getTotal_cost() > 0)
            {
                View view = mInflater.inflate(R.layout.ordering_cost_snippet, null);
                view.setPadding(0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny), 0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny));

                ((TextView) view.findViewById(R.id.cost)).setText(ZUtil.getPriceString(mTab.getCurrency(), taxItem.getTotal_cost(),mTab.isCurrencySuffix()));
                ((TextView) view.findViewById(R.id.cost_text)).setText(taxItem.getItem_name());

                ((ViewGroup) footerLayout.findViewById(R.id.extra_costs_container)).addView(view, 0);
            }
        }

        items = o.getCharges();

        for (OrderItem taxItem : items) {
            if (taxItem.getTotal_cost() > 0)
            {
                View view = mInflater.inflate(R.layout.ordering_cost_snippet, null);
                view.setPadding(0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny), 0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny));

                ((TextView) view.findViewById(R.id.cost)).setText(ZUtil.getPriceString(mTab.getCurrency(), taxItem.getTotal_cost(),mTab.isCurrencySuffix()));
                ((TextView) view.findViewById(R.id.cost_text)).setText(taxItem.getItem_name());

                ((ViewGroup) footerLayout.findViewById(R.id.extra_costs_container)).addView(view, 0);
            }
        }

        items = o.getSalt_discounts();
        for (OrderItem orderItem : items) {
            if (orderItem.getTotal_cost() > 0) {
                View view = mInflater.inflate(R.layout.ordering_cost_snippet, null);
                view.setPadding(0, (int) mActivity.getResources().getDimension(R.dimen.padding_tiny), 0, (int) mActivity
                        .getResources().getDimension(R.dimen.padding_tiny));
                ((TextView) view.findViewById(R.id.cost)).setText(orderItem.getDisplay_cost());
                ((TextView) view.findViewById(R.id.cost_text)).setText(orderItem.getItem_name());
                ((ViewGroup) footerLayout.findViewById(R.id.extra_costs_container)).addView(view, 0);
                savings += orderItem.getTotal_cost();
            }
        }

        // Total and subtotal each use the first entry of their list. An empty list leaves that
        // text as the layout set it.
        if (o.getTotal().size() > 0)
            ((TextView) footerLayout.findViewById(R.id.total_cost)).setText(ZUtil.getPriceString(mTab.getCurrency(), o.getTotal().get(0).getTotal_cost(), mTab.isCurrencySuffix()));
        if (o.getSubtotal2().size() > 0)
            ((TextView) footerLayout.findViewById(R.id.subtotal_cost)).setText(ZUtil.getPriceString(mTab.getCurrency(), o.getSubtotal2().get(0).getTotal_cost(), mTab.isCurrencySuffix()));

        double originalCostOfDishes = 0;
        double finalCostOfDishes = 0;
        // For bogo dishes, the reduced cost counts as the original and the total as the final.
        // Plain dishes add the same amount to both sides, and other types are ignored. For
        // example, a bogo total of 200 with a reduced cost of 100 adds 100.
        for(OrderItem item : mTab.getOrder().getDishes()) {
            if (item.getType().equals("bogo_dish")) {
                originalCostOfDishes += item.getReducedCostAfterBogo();
                finalCostOfDishes += item.getTotal_cost();
            } else if (item.getType().equals("dish")) {
                originalCostOfDishes += item.getTotal_cost();
                finalCostOfDishes += item.getTotal_cost();
            }
        }
        savings += finalCostOfDishes - originalCostOfDishes;
        // The savings row appears only when the dish difference is positive. Discount rows alone
        // add to the amount but never reveal the row.
        if(finalCostOfDishes - originalCostOfDishes > 0) {
            footerLayout.findViewById(R.id.total_savings_container).setVisibility(View.VISIBLE);
            ((ZTextView)footerLayout.findViewById(R.id.savings_text)).setText(ZUtil.getPriceString(mTab.getCurrency(), savings, mTab.isCurrencySuffix()));
        } else {
            footerLayout.findViewById(R.id.total_savings_container).setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies the status text and the map-or-instructions choice from mTab. Nothing changes
     * when the status is not positive.
     */
    private void refreshTabInfo() {
        if (mTab.getStatus() > 0) {
            mStatusText.setText(getOrderStatusString());
            mapViewStatus.setText(getOrderStatusString());
            if (!mTab.isOrderTrackable()
                    || mTab.getUserAddress() == null
                    || mTab.getUserAddress().getId() <= 0
                    || mTab.getUserAddress().getLatitude() == 0
                    || mTab.getUserAddress().getLongitude() == 0
                    || mTab.getStatus() != 2
                    || mTab.getDeliveryStatus() != 3)
            {
                if(mTab.getStatus() != 6) {
                    mGetView.findViewById(R.id.status_instruction_container).setVisibility(View.VISIBLE);
                }
                deliveryBoyLocationMapContainer.setVisibility(View.GONE);
            } else {
                if (mTab.getDeliveryBoyLatitude() == 0
                        || mTab.getDeliveryBoyLongitude() == 0
                        || mTab.getRestaurant() == null
                        || mTab.getRestaurant().getLatitude() == 0
                        || mTab.getRestaurant().getLongitude() ==0) {
                    if(mTab.getStatus() != 6) {
                        mGetView.findViewById(R.id.status_instruction_container).setVisibility(View.VISIBLE);
                    }
                    deliveryBoyLocationMapContainer.setVisibility(View.GONE);
                } else {
                    displayAddressMap(deliveryBoyLocationMap_iv);
                    mGetView.findViewById(R.id.status_instruction_container).setVisibility(View.GONE);
                    deliveryBoyLocationMapContainer.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    public void showFavoriteFirstRun() {
        ZUtil.ZLog("showcase", "in showFavoriteFirstRun.");
        HashMap<ViewTarget, int[]> myspec = new HashMap<ViewTarget, int[]>();

        // Maps the heart view to its title and body string resources, plus a third value read by
        // ZUtil.showFirstRun.
        int[] position = {R.string.mark_as_favorite, R.string.first_run_mark_as_favorite, 2 };

        myspec.put(new ViewTarget(mFavoriteIconView), position);

        Iterator iterator = myspec.entrySet().iterator();

        // The flag is written before the overlay opens, so the hint does not come back even if the
        // user leaves while it is showing.
        prefs.edit().putInt("markasfavorite", 1).commit();

        showcaseView = ZUtil.showFirstRun(myspec, iterator, mActivity);

    }

    private String getOrderStatusString()
    {
        String statusString = "";
        if (mTab.getDeliveryMessage() != null){
            statusString+=mTab.getDeliveryMessage();
        }
        return statusString;
    }

    public void pushReceived(DeepLink data) {
        try {
            ZUtil.ZLog("TabDetailsFragment", "pushReceived");
            // Acts only on a deep link with one of the two accepted schemes and the host
            // "delivery" or "t", whose first path segment equals mTabId. A link missing its scheme
            // or host throws inside the try and is only logged.
            if(data != null && data.getDeeplink() != null && data.getDeeplink().trim().length() > 0) {
                Uri uri = Uri.parse(data.getDeeplink());
                if(uri != null && (uri.getScheme().equals("zomato") || uri.getScheme().equals("zomatodelivery")) && (uri.getHost().equals("delivery") || uri.getHost().equals("t"))) {
                    List<String> segments = uri.getPathSegments();
                    if(segments != null && segments.size() > 0) {
                        String tabId = segments.get(0);
                        if(tabId != null && tabId.trim().length() > 0 && tabId.equals(mTabId)) {
                            // Allows the rejection dialog for this reload only, then fetches the
                            // tab again so the status from the push is shown.
                            canShowRejectionDialog = true;
                            ZUtil.ZLog("TabDetailsFragment", "onReceive3");
                            loadTabDetailsAsync();
                        }
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    public void refresh() {
        loadTabDetailsAsync();
    }

    /**
     * Back first closes a visible showcase. Otherwise, when this is the only back stack entry, it
     * returns mTab to the caller as RESULT_OK and finishes, sliding out when the screen slid in.
     * Returning false lets the host handle Back.
     */
    @Override
    public boolean onBackPressed() {

        boolean backPressFromEditText = false;

        if(showcaseView != null && showcaseView.isShowing()) {
            showcaseView.hide();
            backPressFromEditText = true;
        } else {
            if (mActivity.getFragmentManager().getBackStackEntryCount() == 1) {
                Intent intent = new Intent();
                intent.putExtra("tab", mTab);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
                if (mToBeAnimated)
                    mActivity.overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
                backPressFromEditText = true;
            }
        }

        return backPressFromEditText;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is read and cleared in one place, so one login causes exactly one reload.
        if (mUserLoggedInCallbackReceived) {
            mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.VISIBLE);
            loadTabDetailsAsync();
            mUserLoggedInCallbackReceived = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupActionBar() {
        // The title, back button and heart live in the action bar's custom view. Without that view
        // the method returns early, and mFavoriteIconView stays unset.
        ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
        if (actionBar == null)
            return;
        View customNav = actionBar.getCustomView();
        if (customNav == null)
            return;
        ((ZTextView) customNav.findViewById(R.id.header_text)).setText(mActivity.getResources().getString(R.string.order_summary));
        customNav.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mFavoriteIconView = (IconFont)customNav.findViewById(R.id.favorite_icon);

        // Sends the opposite of the current favourite state, 1 to add and 0 to remove, and bounces
        // the icon. A logged-out user is sent to login with code 7, and onActivityResult replays
        // this click on success.
        mFavoriteIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZUtil.isUserLoggedIn(mActivity))
                {
                    if(mTab!=null) {
                        UploadManager.addOrderFavorite(mTab.getId(), mTab.isFavorite() ? 0 : 1, mTab);
                        animLib.bounceAnimation(mFavoriteIconView);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "TabDetails");
                    OrderSDK.getInstance().initiateLoginForResult(TabDetailsFragment.this, 7, bundle);
                }
            }
        });
    }

    private SpannableString getLabelWtihText(String labelText, String termsText) {
        String completeString = labelText + " " + termsText;
        SpannableString simpleSpanableString = new SpannableString(completeString);
        ClickableSpan clickbaleSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(R.color.color_black));

            }

            @Override
            public void onClick(View widget) {
            }
        };
        if (completeString.indexOf(labelText) > -1) {
            simpleSpanableString.setSpan(clickbaleSpan, completeString.indexOf(labelText), completeString.indexOf(labelText) + labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return simpleSpanableString;
    }

    private void setFavoriteIconView() {
        // The glyph follows mTab's favourite flag and is drawn only when both the icon and the tab
        // exist.
        if(mFavoriteIconView != null && mTab != null){
            if(mTab.isFavorite()){
                mFavoriteIconView.setText(mActivity.getResources().getString(R.string.iconfont_heart_filled));
            } else {
                mFavoriteIconView.setText(mActivity.getResources().getString(R.string.iconfont_heart_empty));
            }
        }
    }

    @Override
    public void beforeAnimation(View view, int animationType) {
        currentlyAnimating = true;
    }

    /**
     * Flips the heart glyph in the middle of the bounce, so the new state shows before the upload
     * returns. The colour is set to white in both directions.
     */
    @Override
    public void duringAnimation(View view, int animationType) {
        if(view.getId() == R.id.favorite_icon){
            IconFont favoriteIconView = (IconFont)view;
            if(favoriteIconView.getText().toString().equals(mActivity.getResources().getString(R.string.iconfont_heart_empty))){
                favoriteIconView.setText(mActivity.getResources().getString(R.string.iconfont_heart_filled));
                favoriteIconView.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            } else {
                favoriteIconView.setText(mActivity.getResources().getString(R.string.iconfont_heart_empty));
                favoriteIconView.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            }
        }
    }

    @Override
    public void afterAnimation(View view, int animationType) {
        currentlyAnimating = false;
    }

    @Override
    public void uploadStarted(int requestType, int orderStatusType, String uploadEntityId, Object response) {

    }

    /**
     * Acts only on favourite uploads for this tab while attached. A result from the database
     * carries a ZTab whose favourite flag is copied into mTab. The heart is redrawn unless a
     * bounce is running; a network result redraws from mTab as it stands.
     */
    @Override
    public void uploadFinished(int requestType, int orderStatusType, int errorNo, Object response, int requestResponseId, boolean fromDb, final String uploadId) {

        // 1701 and 1702 are the add and remove order favorite requests
        if ((requestType == 1701 || requestType == 1702)
                && mTab != null) {
            if(isAdded() && uploadId.equals(mTabId)) {
                if (fromDb) {
                    if (response != null && response instanceof ZTab) {
                        mTab.setFavorite(((ZTab) response).isFavorite());
                        if (!currentlyAnimating)
                            setFavoriteIconView();
                    }
                } else {
                    setFavoriteIconView();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from UploadManager, matching the registration in onActivityCreated, so
        // uploads that finish later no longer reach this fragment.
        UploadManager.removeCallback(this);
        animLib = null;
        if(mFavoriteIconView != null){
            mFavoriteIconView.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the saved bundle, so that onActivityCreated on a restored instance removes the
        // fragment instead of drawing with no arguments.
        outState.putBoolean("savedState", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 replays the favourite tap after login, and code 9 restarts chat after login. Code
        // 101 applies a positive rating returned by the rating screen and redraws, so the stars
        // replace the rate button.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK){
            mFavoriteIconView.performClick();
        } else if(requestCode == 9 && resultCode == Activity.RESULT_OK) {
            startChat();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if(bundle != null && bundle.containsKey("mRatingValue")) {
                float rating = bundle.getFloat("mRatingValue", 0.0f);
                if(rating > 0.0f && isAdded() && mTab != null && mTab.getId() != null && mTab.getId().trim().length() > 0) {
                    mTab.setYourDeliveryRating(rating);
                    initializeData();
                }
            }
        }
    }

    /**
     * A logged-in user fetches chat settings unless a request is already running. A logged-out
     * user logs in first with code 9, and chat resumes from onActivityResult.
     */
    private void startChat() {
        if(ZUtil.isUserLoggedIn(mActivity)) {
            if (!getKonotorChatSettingsRunning) {
                new GetKonotorChatSettings(mActivity, TabDetailsFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "TabDetails");
            OrderSDK.getInstance().initiateLoginForResult(TabDetailsFragment.this, 9, bundle);
        }
    }

    @Override
    public void onAPICallStarted() {
        getKonotorChatSettingsRunning = true;
        if (isAdded()) {
            mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAPICallFinished() {
        getKonotorChatSettingsRunning = false;
        if (isAdded()) {
            mGetView.findViewById(R.id.tab_details_loader).setVisibility(View.GONE);
        } else {
            return;
        }

        // Opens the chat conversations screen only after the settings request has finished while
        // the fragment is attached. A failure there only prints the stack trace.
        try {
            ZTracker.logGAEvent(mActivity, "O2_CHAT", "Start", "DetailsPage");

            Hotline.showConversations(mActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZUtil.ZLog("call", "onRequestPermissionsResult in TabDetailsFragment: "+ requestCode);
        // Code 6 is the request code used by PermissionHelper for the call permission. A grant
        // resumes the call recorded in callButtonFlag, and a restaurant call also needs the stored
        // helper. A denial shows the permission dialog for the first requested permission.
        if(requestCode == 6){
            if(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                ZUtil.ZLog("call", "Granted Call Permission in TabDetailsFragment");
                switch(callButtonFlag){
                    case RESTAURANT_CALL_BUTTON:
                        if(zcaller != null)
                            callRestaurant();
                        break;
                    case ZOMATO_SUPPORT_CALL_BUTTON:
                        callZomatoHelpline();
                        break;
                    default:
                        break;
                }
            } else { //Permission is denied
                if(permissions.length>0 && mActivity != null) {
                    PermissionHelper.showPermissionDialog(mActivity, permissions[0], 6, true, false, null);
                    ZUtil.ZLog("call", "Denied Call Permission in TabDetailsFragment");
                }
            }
        }
    }
}
