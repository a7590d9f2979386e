/*
 * Shows a status screen that can list a saved cart together with the user's active food orders,
 * split into open orders and pre-orders, and lets the user call a restaurant, start support chat
 * or open an order's detail page. Setup in onActivityCreated fills the saved-cart block from the
 * fragment arguments, then starts an asynchronous fetch of active tabs whose callback rebuilds the
 * two order lists and picks an empty, error or offline state. The shared view, activity and
 * preference fields are set during setup and read by the click handlers and callbacks that run
 * later. Chat and phone calls each take a two-step path: a login or permission request first, then
 * a result callback that resumes the action.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.legacy.app.FragmentCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.freshdesk.hotline.Hotline;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.SavedCart;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.library.zomato.ordering.listeners.GetKonotorChatSettings;
import com.library.zomato.ordering.listeners.KonotorChatSettingsCallback;
import com.library.zomato.ordering.order.home.api.GetMintTabsAsync;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.library.zomato.ordering.utils.OrderEmptyStateDrawables;
import com.library.zomato.ordering.utils.ZOrderHelperFunctions;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.data.DeepLink;
import com.zomato.core.listeners.ClickListener;
import com.zomato.permissions.PermissionHelper;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.styling.call.CallEventListener;
import com.zomato.ui.android.styling.call.CallHelper;

import java.util.ArrayList;

public class OrderStatusFragment extends ZomatoFragment implements
        FragmentCompat.OnRequestPermissionsResultCallback,
        KonotorChatSettingsCallback {

    /**
     * Created when a call button is tapped, holding that row's phone number and restaurant id; the
     * permission result callback reuses it once the permission is granted.
     */
    private CallHelper zcaller;
    private Activity mActivity;
    /**
     * Held as a Fragment reference so the permission helper can target this fragment.
     */
    private Fragment mFragment;
    private NoContentView noContentView;
    /**
     * Read from preferences only when the saved cart has no address with a positive id; it stays 0
     * otherwise, and navigateToRestaurant passes it only when it is positive.
     */
    private int mDeliverySubzoneId;
    /**
     * Set only from a saved cart whose address id is positive, and takes priority over the subzone
     * id when the menu page is opened.
     */
    private UserAddress mUserSelectedAddress;
    SharedPreferences prefs;
    /**
     * Read from the "uid" preference, defaulting to 0 when absent.
     */
    int browserId;
    private OrderSDK orderSDK;
    private SavedCart mSavedCart;
    /**
     * Set in onAPICallStarted and cleared in onAPICallFinished; startChat starts no new settings
     * task while it is true.
     */
    boolean getKonotorChatSettingsRunning = false;
    boolean cancelled = false;
    private LayoutInflater inflater;
    /**
     * isSavedCart stops fetch failures from hiding the cart behind an error view, and isOpenOrders
     * stops a discarded cart from showing the empty state once a fetch has succeeded.
     */
    private boolean isSavedCart = false, isOpenOrders = false;
    private View mGetView;
    /**
     * Display width in pixels, used to size separator margins.
     */
    private int width;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ZUtil.ZLog("onCreateView", this.toString());
        // Kept because the order rows are inflated later, outside this callback.
        this.inflater = inflater;

        return inflater.inflate(R.layout.ordering_order_status_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mFragment = this;
        mGetView = getView();


        // Uses the legacy Display width in pixels; a 1080-pixel screen gives 1080, later divided
        // by 20 for margins.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();

        Bundle getArg = getArguments();
        prefs = OrderSDK.getInstance().getSharedPreferences();
        orderSDK = OrderSDK.getInstance();
        browserId = prefs.getInt("uid", 0);
        setupActionBar();

        // A "savedCart" argument switches on the cart block; with no such key every cart view is
        // hidden and only the order lists remain.
        if (getArg.containsKey("savedCart")) {
            mSavedCart = (SavedCart) getArg.getSerializable("savedCart");
            if (mSavedCart != null) {
                isSavedCart = true;

                // The cart's own address wins when it has a positive id, otherwise the stored
                // subzone id (default 0) is used for later navigation.
                if (mSavedCart.getUserAddress() != null && mSavedCart.getUserAddress().getId() > 0) {
                    mUserSelectedAddress = mSavedCart.getUserAddress();
                } else {
                    mDeliverySubzoneId = prefs.getInt("PREF_KEY_SUBZONE_ID", 0);
                }

                // The cart can be shown at once, so the spinner is hidden before the tab fetch
                // completes.
                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                final Restaurant restaurant = mSavedCart.getRestaurant();
                final ArrayList<OrderItem> orderItemArrayList = mSavedCart.getOrder().getDishes();
                if (restaurant != null && restaurant.getId() > 0) {
                    final int resId = restaurant.getId();

                    ((RestaurantSnippet)mGetView.findViewById(R.id.restaurant_snippet)).setRestaurant(restaurant);

                    // Joins item names with ", " and no trailing separator: items A, B and C give
                    // "A, B, C".
                    String dishesIds = "";
                    for (int i = 0; i < orderItemArrayList.size(); i++) {
                        if (i == orderItemArrayList.size() - 1) {
                            dishesIds += orderItemArrayList.get(i).item_name;
                            break;
                        }
                        dishesIds += orderItemArrayList.get(i).item_name + ", ";
                    }

                    ((TextView) mGetView.findViewById(R.id.cart_dish_text)).setText(dishesIds);

                    // More than one item picks the plural string; a count of 1 or 0 picks the
                    // singular one.
                    int itemCount = ZOrderHelperFunctions.getItemsCount(orderItemArrayList);
                    String countText;

                    if (itemCount > 1) {
                        countText = ResourceUtils.getString(R.string.items, itemCount);
                    } else {
                        countText = ResourceUtils.getString(R.string.item, itemCount);
                    }

                    ((TextView) mGetView.findViewById(R.id.cart_item_count)).setText(countText);

                    ((TextView) mGetView.findViewById(R.id.cart_total)).setText(
                            ZUtil.getPriceString(restaurant.getCurrency(),
                                    mSavedCart.getOrder().getSubtotal2().get(0).getTotal_cost(),
                                    restaurant.isCurrencySuffix()));


                    // Both the cart contents and the restaurant snippet lead to the same menu page
                    // for this restaurant.
                    mGetView.findViewById(R.id.cart_contents_main_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigateToRestaurant(resId);
                        }
                    });

                    mGetView.findViewById(R.id.restaurant_snippet).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigateToRestaurant(resId);
                        }
                    });

                    // Discarding goes through a confirmation dialog rather than clearing the cart
                    // directly.
                    mGetView.findViewById(R.id.tv_discard_cart).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDiscardCart();
                        }
                    });
                }


            }
        } else {
            mGetView.findViewById(R.id.saved_cart_header_container).setVisibility(View.GONE);

            mGetView.findViewById(R.id.restaurant_snippet).setVisibility(View.GONE);
            mGetView.findViewById(R.id.separator).setVisibility(View.GONE);
            mGetView.findViewById(R.id.cart_contents_main_container).setVisibility(View.GONE);
        }


        // Starts the first fetch; retry only wires the refresh button and does not fetch again by
        // itself.
        GetAllUserActiveTabs();
        retry();
    }


    private void confirmDiscardCart() {
        final ZCustomDialog zCustomDialog = new ZCustomDialog.Builder(mActivity)
                .setMessage(getResources().getString(R.string.discard_saved_cart_confirm_message))
                .setPositiveButtonRes(R.string.yes)
                .setNegativeButtonRes(R.string.no)
                .setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        // On confirmation the cached "SAVED_CART" entry is removed and every cart
                        // view is hidden.
                        dialog.dismiss();
                        RequestWrapper.RemoveFromCache("SAVED_CART");
                        mGetView.findViewById(R.id.saved_cart_header_container).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.restaurant_snippet).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.separator).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.cart_contents_main_container).setVisibility(View.GONE);
                        // The empty state appears only when no successful tab fetch has happened,
                        // so open orders already on screen stay visible.
                        if (!isOpenOrders) {
                            setListEmptyView();
                        }
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).create();
        zCustomDialog.setCancelable(true);
    }

    /**
     * Logs a GA event tagged with the restaurant id, then opens the menu page with the best
     * location available.
     */
    private void navigateToRestaurant(int resId) {
        ZTracker.logGAEvent(mActivity, "O2_INTENT", "ViewMenu", "SavedCart_resid=" + resId);
        Bundle bundle = new Bundle();
        // Passes the selected address if it is valid, else the subzone id if positive, else
        // neither key; the res_id and Flow keys are always added.
        if(mUserSelectedAddress != null && mUserSelectedAddress.getId() > 0)
            bundle.putSerializable("selectedAddress", mUserSelectedAddress);
        else if(mDeliverySubzoneId > 0)
            bundle.putSerializable("deliverySubzoneId", mDeliverySubzoneId);

        bundle.putInt("res_id", resId);
        bundle.putString("Flow", "OrderStatusSavedCart");
        OrderSDK.openRestaurantMenuPage(mActivity,bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9 is the login request code used in startChat()
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            // After a successful login the chat flow runs again and now passes the logged-in
            // check.
            startChat();
        }
    }

    /**
     * Attaches the refresh handler to the no-content view; tapping it shows the spinner, hides
     * that view and fetches the tabs again.
     */
    private void retry() {
        noContentView = (NoContentView)mGetView.findViewById(R.id.no_content_layout);
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
                GetAllUserActiveTabs();
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setupActionBar(){
        ViewUtils.setActionBarTitle
                (mActivity.getResources().getString(R.string.status), mActivity);

    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the host take its default back handling.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        // The up/home button is reported as handled once onBackPressed has run, and every other
        // item is passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables options menu callbacks so the home item reaches onOptionsItemSelected.
        this.setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates one order row and appends it to the given container; needSeparator decides whether
     * the row's bottom separator shows.
     */
    private void displayOpenOrderItem(final ZTab openOrder, LinearLayout mLinearLayout, final boolean needSeparator) {

        // Inflated with no parent, so the row takes its layout params only when it is added at the
        // end.
        View openOrdersListItem = inflater.inflate(R.layout.ordering_order_status_item, null);
        // A tab with a null or blank id adds an empty LinearLayout in its place; a tab whose
        // restaurant is missing or has a non-positive id adds the inflated row without filling it.
        if (openOrder != null && openOrder.getId() != null && openOrder.getId().trim().length() > 0) {
            final Restaurant restaurant = openOrder.getRestaurant();
            if (restaurant != null && restaurant.getId() > 0) {
                restaurant.getId();
                ((RestaurantSnippet)openOrdersListItem.findViewById(R.id.restaurant_snippet)).setRestaurant(restaurant);

                if (openOrder.getDeliveryLabel() != null && openOrder.getDeliveryLabel().length() > 0) {
                    ((TextView) openOrdersListItem.findViewById(R.id.order_status_body)).setText(openOrder.getDeliveryLabel());
                }
                //get colors based on the status.
                ZOrderHelperFunctions.setDeliveryStatusTextColor(openOrder, (TextView) openOrdersListItem.findViewById(R.id.order_status_body));

                // The timing block shows only when there is non-empty delivery time text.
                if (openOrder.getDeliveryTimeText() != null && openOrder.getDeliveryTimeText().length() > 0) {
                    ((TextView) openOrdersListItem.findViewById(R.id.order_status_timing)).setText(openOrder.getDeliveryTimeText());
                    openOrdersListItem.findViewById(R.id.order_status_layout).setVisibility(View.VISIBLE);
                } else {
                    openOrdersListItem.findViewById(R.id.order_status_layout).setVisibility(View.GONE);
                }

                // The call button shows only when the helper accepts the phone number.
                if (ZOrderHelperFunctions.doesPhoneNumberExistsAndItsValueIsNotEqualToNA(restaurant.getPhone())) {
                    openOrdersListItem.findViewById(R.id.bt_restaurant_call).setVisibility(View.VISIBLE);
                    openOrdersListItem.findViewById(R.id.bt_restaurant_call).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click repeats the check directly: the trimmed number must be
                            // longer than 3 characters and not "NA".
                            if (restaurant.getPhone() != null && restaurant.getPhone().trim().length() > 3 && !restaurant.getPhone().equals("NA")) {
                                zcaller = new CallHelper(mActivity, restaurant.getPhone(), restaurant.getId());
                                // The call proceeds only when the fragment is attached and the
                                // permission helper returns true; otherwise the flow continues in
                                // onRequestPermissionsResult with request code 6.
                                if (mFragment != null && isAdded() && PermissionHelper.requestCallPhonePermissionForFragment(mFragment)) {
                                    AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2CallTabStatus").setData1(String.valueOf(restaurant.getId())).build());
                                    callRestaurant();
                                }
                            }
                        }
                    });
                } else {
                    openOrdersListItem.findViewById(R.id.bt_restaurant_call).setVisibility(View.GONE);
                }
                openOrdersListItem.findViewById(R.id.chat_support_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With Konotor chat enabled the in-app chat starts; otherwise a contact
                        // screen opens with this tab's id as "tab_id".
                        if (CommonLib.isKonotorEnabled) {
                            startChat();
                        } else {
                            Intent intent = new Intent(getActivity(), ContactZomato.class);
                            intent.putExtra("tab_id", openOrder.getId());
                            startActivity(intent);
                        }
                    }
                });

                openOrdersListItem.findViewById(R.id.view_order_details_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the placed-order screen, keyed by the tab id.
                        openTab(openOrder);
                    }
                });

                ZSeparator bottomSeparator = ((ZSeparator) openOrdersListItem.findViewById(R.id.bottom_separator));
                // The caller computes this flag so that only the last open-order row loses its
                // separator, and only when pre-orders follow.
                if (needSeparator) {
                    bottomSeparator.setVisibility(View.VISIBLE);
                } else {
                    bottomSeparator.setVisibility(View.GONE);
                }
            }
        } else {
            openOrdersListItem = new LinearLayout(mActivity);
        }
        mLinearLayout.addView(openOrdersListItem);
    }


    /**
     * Any non-null deep link triggers a fresh fetch of active tabs; its contents are not
     * inspected, and exceptions are printed rather than thrown.
     */
    public void pushReceived(DeepLink deeplink) {
        try {
            ZUtil.ZLog("OrderStatusFragment", "pushReceived");
            if (deeplink != null) {
                GetAllUserActiveTabs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the call through the helper created at tap time, which reports it to the analytics
     * listener. zcaller must already be set before calling it.
     */
    private void callRestaurant() {
        // Registers a listener on the helper that sends the O2CallTabStatus analytics event with
        // the restaurant id it receives and logs a GA "OrderStatus"/"Call" event.
        zcaller.setCallEventListener(new CallEventListener() {
            @Override
            public void sendEvents(String restaurantId) {
                AnalyticsTracker.sendEvent(JEvent.builder()
                        .setEventName("O2CallTabStatus")
                        .setData1(restaurantId)
                        .build());
                ZTracker.logGAEvent(mActivity, "OrderStatus", "Call", "");
            }
        });
    }

    /**
     * Builds a thin full-width bar with the dark separator color, with optional side margins of
     * one twentieth of the display width.
     */
    private View getSeparatorView(boolean isMarginSet) {
        LinearLayout mLinearLayout = new LinearLayout(getActivity());
        // The cast truncates before the integer halving: at density 2.625, one dip gives 2.625,
        // cast to 2, halved to 1 pixel; at density 1 the height comes out as 0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()) / 2;

        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        if (isMarginSet) {
            // With a 1080-pixel width each side margin is 54 pixels.
            linearParam.setMargins(width / 20, 0, width / 20, 0);
        }
        mLinearLayout.setLayoutParams(linearParam);
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.color_separator_background_dark));
        return mLinearLayout;
    }

    /**
     * Shows the no-active-orders state in place of the spinner.
     */
    private void setListEmptyView() {
        mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
        noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
        noContentView.setVisibility(View.VISIBLE);
        // Running out of memory while setting the drawable is logged and skipped, so the message
        // still appears without the image.
        try {
            noContentView.setImageDrawable(OrderEmptyStateDrawables.NO_ACTIVE_ORDER);
        } catch (OutOfMemoryError ignored) {
            CrashReporter.logException(ignored);
        }
        noContentView.setMessage(mActivity.getResources().getString(R.string.no_active_orders));
        noContentView.refreshView();
    }

    private void startChat() {
        // Logged-in users fetch chat settings on the thread pool, unless a fetch is already
        // running; others are sent to login with request code 9, which onActivityResult handles.
        if (ZUtil.isUserLoggedIn(mActivity)) {
            if (!getKonotorChatSettingsRunning)
                new GetKonotorChatSettings(mActivity, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "OrderStatus");
            OrderSDK.getInstance().initiateLoginForResult(this, 9, bundle);
        }
    }


    @Override
    public void onAPICallStarted() {
        // Marks the settings fetch as running and shows the spinner if the fragment is still
        // attached.
        getKonotorChatSettingsRunning = true;
        if (isAdded()) {
            mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAPICallFinished() { getKonotorChatSettingsRunning = false;
        if (isAdded()) {
            // Opening the conversation screen is wrapped so that a failure is logged and the
            // spinner is still hidden.
            try {
                ZTracker.logGAEvent(mActivity, "O2_CHAT", "Start", "DetailsPage");
                Hotline.showConversations(mActivity.getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e); }
            mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
        }
    }

    private void openTab(ZTab openOrder) {
        Intent orderIntent = new Intent(mActivity, PlacedOrderActivity.class);
        orderIntent.putExtra("tabId", openOrder.getId());
        startActivity(orderIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 6 is the only request handled here; any other code ends after the superclass call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 6 is the call phone permission request code
        if (requestCode == 6) {
            //If granted then re-do the rest of the request
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Resumes with the helper made at tap time; when none exists, a granted permission
                // does nothing.
                if(zcaller != null){
                    callRestaurant();
                }
            } else {
                //Show Alert Dialog
                PermissionDialogHelper.requestPermissionForFragment(new PermissionHelper.PermissionInfo(permissions[0], mActivity), this, requestCode, true, null);
            }
        }
    }

    /**
     * Fetches the user's active tabs on the thread pool and rebuilds the order lists when the
     * result arrives.
     */
    private void GetAllUserActiveTabs() {
        GetMintTabsAsync task = new GetMintTabsAsync(mActivity) {
            @Override
            protected void onStart() { }

            @Override
            protected void inProgress() { }

            @Override
            protected void onFinish(Boolean status, ZTabsCollection tabCollection) {
                // The result can arrive after the fragment is detached, when its views and
                // activity may no longer be usable, so it is dropped.
                if (!isAdded()) { return; }

                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                // A successful call counts only if the collection status equals "success",
                // ignoring case; any other status just leaves the spinner hidden.
                if (status) {
                    if (tabCollection.getStatus() != null && tabCollection.getStatus().equalsIgnoreCase("success")) {
                        ZUtil.ZLog("TabCollection", "Response Success");
                        isOpenOrders = true;
                        mGetView.findViewById(R.id.open_orders_header).setVisibility(View.VISIBLE);
                        if (tabCollection.getOrderingTabs() != null) {
                            ZUtil.ZLog("TabCollection", "Ordering Tabs");
                            // The local tab store is cleared and refilled so it matches only this
                            // response.
                            OrderingTabStore orderingTabStore = new OrderingTabStore(mActivity);
                            orderingTabStore.clearTabStore();
                            // A non-empty list sets CURRENTLY_OPEN_ORDER to true; an empty list
                            // leaves the flag as it was, and a null list sets it to false.
                            if(!tabCollection.getOrderingTabs().isEmpty()){
                                prefs.edit().putBoolean("CURRENTLY_OPEN_ORDER", true).commit();

                                for (ZTab tab : tabCollection.getOrderingTabs()) {
                                    orderingTabStore.setTab(tab);
                                    if (tab.getStatus() == 1) {
                                    } else if (tab.getStatus() == 2) {
                                    }
                                }
                            }

                            ArrayList<ZTab> mOpenTabs = new ArrayList<>();
                            ArrayList<ZTab> mPreOrderTabs = new ArrayList<>();


                            // Each tab goes into one of two lists, by whether ZUtil.isPreOrder
                            // accepts it.
                            for(ZTab zTab : tabCollection.getOrderingTabs()) {
                                if(ZUtil.isPreOrder(zTab)) {
                                    mPreOrderTabs.add(zTab);
                                } else {
                                    mOpenTabs.add(zTab);
                                }
                            }

                            LinearLayout mOpenOrdersLayout = (LinearLayout) mGetView.findViewById(R.id.order_status_items_container);
                            // Clears rows from an earlier fetch so that refreshes do not add
                            // duplicate rows.
                            mOpenOrdersLayout.removeAllViewsInLayout();
                            ZSectionHeader mOpenOrdersHeader = (ZSectionHeader) mGetView.findViewById(R.id.open_orders_header);

                            // A section and its header show only when that section has at least
                            // one tab.
                            if(mOpenTabs.size() > 0) {
                                mOpenOrdersLayout.setVisibility(View.VISIBLE);
                                mOpenOrdersHeader.setVisibility(View.VISIBLE);
                            } else {
                                mOpenOrdersLayout.setVisibility(View.GONE);
                                mOpenOrdersHeader.setVisibility(View.GONE);
                            }

                            // With 3 open orders and 2 pre-orders, rows 0 and 1 get separators and
                            // row 2 does not; with no pre-orders all 3 keep separators.
                            for (int i = 0; i < mOpenTabs.size(); i++) {

                                //last item hide separator
                                displayOpenOrderItem(mOpenTabs.get(i),mOpenOrdersLayout, (i != mOpenTabs.size() - 1 || mPreOrderTabs == null || mPreOrderTabs.size() <= 0));
                            }

                            LinearLayout mPreOrderLayout = (LinearLayout) mGetView.findViewById(R.id.pre_order_items_container);
                            mPreOrderLayout.removeAllViewsInLayout();
                            ZSectionHeader mPreOrderHeader = (ZSectionHeader) mGetView.findViewById(R.id.pre_orders_header);
                            if(mPreOrderTabs.size() > 0) {
                                mPreOrderLayout.setVisibility(View.VISIBLE);
                                mPreOrderHeader.setVisibility(View.VISIBLE);
                            } else {
                                mPreOrderLayout.setVisibility(View.GONE);
                                mPreOrderHeader.setVisibility(View.GONE);
                            }

                            for (int i = 0; i < mPreOrderTabs.size(); i++) {

                                // Every pre-order row keeps its separator.
                                displayOpenOrderItem(mPreOrderTabs.get(i),mPreOrderLayout, true);
                            }
                        }else {
                            prefs.edit().putBoolean("CURRENTLY_OPEN_ORDER", false).commit();
                        }
                    }
                } else {
                    // Failure states show only when no saved cart is on screen; offline gives the
                    // no-internet view, a returned but empty tab list gives the empty state, and
                    // anything else gives the generic error.
                    if (!isSavedCart) {
                        if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                            noContentView.setVisibility(View.VISIBLE);
                        } else if (tabCollection != null && tabCollection.getOrderingTabs() != null && tabCollection.getOrderingTabs().size() == 0) {
                            setListEmptyView();
                        } else {
                            noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                            noContentView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }




        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
