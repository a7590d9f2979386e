/*
 * Cart screen fragment hosted by DeliveryMenuActivity. It copies order, menu, address and
 * time-slot state from the activity's data callbacks into its own fields, shows the cart through a
 * RecyclerView adapter, and turns the proceed action into a launch of the checkout container
 * activity. Before launching, proceed() runs its checks in a fixed order: non-empty dishes, a
 * stored name, phone verification, then delivery mode or address, then the pre-order time slot. On
 * the first check that fails, it scrolls to the delivery details card and shows a single tooltip.
 * A shared-preferences flag under CART_TOOLTIP_KEY marks a tooltip as open; it is cleared at
 * creation and on every dismissal path. The fragment registers for time-slot and cart-summary
 * callbacks in onActivityCreated and unregisters in onDestroy.
 */
package com.library.zomato.ordering.order.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.CartCategory;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZMenu;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.order.PhoneVerificationActivity;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.library.zomato.ordering.order.menu.adapter.CartRecyclerViewAdapter;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityCallbackListener;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.order.menu.listeners.UpdateCartSummaryCallback;
import com.library.zomato.ordering.order.menu.viewholders.CartDeliveryDetailsViewHolder;
import com.library.zomato.ordering.order.menu.viewholders.CartProceedButtonViewHolder;
import com.library.zomato.ordering.order.menu.viewholders.DeliveryTimeSlotsViewHolder;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.TextUtils2;
import com.zomato.model.Location3;
import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Helpers.LinearLayoutManager;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.tooltip.Tooltip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements three listener interfaces so the host activity can push slot selection, cart summary
 * refreshes and tooltip close events into this fragment.
 */
public class CartFragment extends ZomatoSupportFragment implements DeliveryMenuActivity.TimeSlotChangedCallback, UpdateCartSummaryCallback, Tooltip.TooltipCallback {

    /**
     * Request code sent with the phone verification launch in verifyPhone and matched in
     * onActivityResult to update the phone row.
     */
    public static final int REQUEST_CODE_VERIFY_PHONE = 300;
    private ViewHolder viewHolder;
    private CartRecyclerViewAdapter adapter;
    /**
     * Root view cached in onActivityCreated; the view holders and the tooltip overlay lookups
     * search it.
     */
    private View getView;
    private OrderSDK orderSDK;
    private CartActionBarViewHolder cartActionBarViewHolder;
    private CartProceedButtonViewHolder cartProceedButtonViewHolder;
    /**
     * Preference key whose presence means a cart tooltip is open. Each show*Tooltip method shows
     * one only when the key is absent and then stores true. Overlay taps, back presses and tooltip
     * close remove it.
     */
    final String CART_TOOLTIP_KEY = "cartTooltipKey";

    // SharedPreferences refrence object prefs
    private SharedPreferences prefs;

    /**
     * This field and the order, menu and address fields below are snapshots that setUpData fills
     * from the activity's data callbacks. proceed() calls setUpData again so the checkout bundle
     * uses the activity's current values.
     */
    private int resId;
    /**
     * Selected pre-order slot id. proceed() treats values below 1 as no slot chosen, and
     * refreshTimeSlots resets it to 0.
     */
    private int mSelectedSlotId;
    protected boolean isPreAddress;
    private String vendorAuthKey;
    private int vendorId;
    protected boolean isReordering;

    private int mDeliverySubzoneId;
    private Location3 mDeliverySubzone;

    private ZMenuInfo deliveryMenuInfo;

    private int cityId;
    private String mType;
    /**
     * Overwritten by setUpData; proceed() adds it to the bundle only when it is non-null.
     */
    private String mPreferredMode = "";
    /**
     * Screen width in pixels from the default display, passed to the adapter and used to size the
     * cart buttons.
     */
    private int width;
    private CartFragmentCallbacks cartFragmentCallbacks;

    UserAddress userSelectedAddress = new UserAddress();

    private int height;
    private int cartButtonsSize;
    private int cartButtonsMargin;
    private Date mBirthDate;
    // setting the boolean if the restaurant makes deliveries at specified time
    boolean mIsDeliveringNow = true;

    private int mPreOrderEventId;
    ArrayList<ZMenu> mDeliveryMenus = new ArrayList<>();

    //Instance variable for context
    private Context mContext;
    private Activity mActivity;
    private LinearLayoutManager linearLayoutManager;

    private DeliveryMenuActivityDataCallbacks dmaDataCallbacks;

    // Information related to cart
    Order mOrder = new Order();
    Order availableOrder = new Order();
    ArrayList<CartCategory> cartCategories = new ArrayList<>();
    /**
     * Set once checkoutButtonTextCallBack has bound the proceed button. After that,
     * onHiddenChanged rebinds on show only for a reorder or the express menu type.
     */
    private boolean isSetCartProceedButtonTextFirstTime = false;
    //Status bar view
    private View mStatusBarDummyView;
    /**
     * Height given to the status bar dummy view; it stays 0 below Lollipop so that view takes no
     * space.
     */
    int mStatusBarHeight = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment machinery adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.ordering_cart_fragment, container, false);
        // The holder only looks up views here; the adapter and layout manager are attached later
        // in wireUpWidgets.
        viewHolder = new ViewHolder(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView = getView();
        // The host activity must implement CartFragmentCallbacks; otherwise the cast throws
        // ClassCastException.
        cartFragmentCallbacks = (CartFragmentCallbacks) getActivity();
        // The savedState flag is written by onSaveInstanceState, so its presence means the
        // fragment is being recreated. In that case the fragment asks the activity to remove it
        // and skips all remaining setup.
        if (savedInstanceState != null && savedInstanceState.containsKey("savedState") && cartFragmentCallbacks != null) {
            // activity is destroyed in background, change to discard all fragments
            cartFragmentCallbacks.removeCartFragment();
            return;
        }

        // The activity is also held as DeliveryMenuActivity for slot callback registration and for
        // hiding the cart on back press.
        this.mActivity = (DeliveryMenuActivity) getActivity();
        this.mContext = getActivity();
        this.dmaDataCallbacks = (DeliveryMenuActivityDataCallbacks) getActivity();
        prefs = this.mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        // Display width and height in pixels, read once at creation.
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        orderSDK = OrderSDK.getInstance();
        // Clearing the tooltip flag at startup means a flag left from an earlier session cannot
        // block tooltips. It also stops back presses from only dismissing a tooltip that is not on
        // screen.
        if (prefs != null && prefs.contains(CART_TOOLTIP_KEY)) {
            prefs.edit().remove(CART_TOOLTIP_KEY).commit();
        }
        // Fields are loaded from the activity only when it implements the data callbacks;
        // otherwise the declaration defaults stay in place.
        if (dmaDataCallbacks != null) {
            if (savedInstanceState != null && savedInstanceState.containsKey("savedState")) {
                // activity is destroyed in background, change to discard all fragments
                cartFragmentCallbacks.removeCartFragment();
                return;
            }

            setUpData();
        }
        //Mark this and the fragment where ever it has been registered as a listener for the time slot change callbacks from the DeliveryMenuActivity
        ((DeliveryMenuActivity) mActivity).addTimeSlotChangedCallback(this);

        //Mark this and the fragment where ever it has been registered as a listener for the cart refresh callbacks from the DeliveryMenuActivity
        DeliveryMenuActivityCallbackListener.addUpdateCartSummaryCallback(this);

        // Order matters. The view holders must exist before wireUpWidgets binds the action bar
        // holder, and both steps run after the callbacks are assigned so the adapter and proceed
        // button receive them.
        initializeViewHolders();
        wireUpWidgets();
        setUpStatusBar();
    }

    private void setUpStatusBar() {
        try {
            // Any failure here, such as a missing dummy view, is logged instead of interrupting
            // the fragment's creation.
            mStatusBarDummyView = getView().findViewById(R.id.status_bar_dummy_view);
            mStatusBarDummyView.setAlpha(1.0f);
            mStatusBarHeight = 0;
            // On Lollipop and later the window draws behind a transparent status bar, so the dummy
            // view is sized to the status bar height to keep content below it.
            if (DeviceUtils.isLollipopOrLater()) {
                ViewUtils.applyImmersiveLayout(getActivity().getWindow(), getActivity());
                ViewUtils.setStatusBarColor2(getActivity(), R.color.color_transparent);
                mStatusBarHeight = ViewUtils.getStatusBarHeight(mContext);
            }
            mStatusBarDummyView.getLayoutParams().height = mStatusBarHeight;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    private void initializeViewHolders() {
        // Binds the custom action bar header and the bottom summary container. The proceed button
        // holder gets the activity and both callback interfaces so it can act on the cart.
        cartActionBarViewHolder = new CartActionBarViewHolder(getView.findViewById(R.id.ordering_cart_actionbar_header));
        cartProceedButtonViewHolder = new CartProceedButtonViewHolder(getView.findViewById(R.id.cart_summary_container), mActivity, cartFragmentCallbacks, dmaDataCallbacks);

    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        // Always reports the result as not consumed.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebinds the proceed button when the fragment becomes visible, if it was never bound, the
        // order is a reorder, or the menu type is express. && binds tighter than ||, so the null
        // check guards only the express comparison.
        if (!hidden && (!isSetCartProceedButtonTextFirstTime || isReordering || mType != null && mType.equals("express"))) {
            checkoutButtonTextCallBack();
        }
    }

    private void setUpData() {
        // Can be called repeatedly. Every field is overwritten with the reference the activity
        // currently returns, so lists and objects are replaced, not merged.
        if (dmaDataCallbacks == null) {
            return;
        }
        resId = dmaDataCallbacks.getResId();
        isPreAddress = dmaDataCallbacks.isPreAddress();
        vendorAuthKey = dmaDataCallbacks.getVendorAuthKey();
        vendorId = dmaDataCallbacks.getVendorId();
        isReordering = dmaDataCallbacks.isReordering();
        userSelectedAddress = dmaDataCallbacks.getUserSelectedAddress();
        mDeliverySubzoneId = dmaDataCallbacks.getDeliverySubzoneId();
        mDeliverySubzone = dmaDataCallbacks.getDeliverySubzone();
        deliveryMenuInfo = dmaDataCallbacks.getMenu();
        cityId = dmaDataCallbacks.getCityId();
        availableOrder = dmaDataCallbacks.getAvailableOrder();
        mIsDeliveringNow = dmaDataCallbacks.getIsDeliveringNow();
        mOrder = dmaDataCallbacks.getOrder();
        cartCategories = dmaDataCallbacks.getCartCartegories();
        mDeliveryMenus = dmaDataCallbacks.getDeliveryMenus();
        deliveryMenuInfo = dmaDataCallbacks.getMenu();
        mType = dmaDataCallbacks.getMenuType();
        mPreferredMode = dmaDataCallbacks.getPreferredMode();
        mBirthDate = dmaDataCallbacks.getBirthDate();
        mPreOrderEventId = dmaDataCallbacks.getPreOrderEventId();
        mSelectedSlotId = dmaDataCallbacks.getSelectedTimeSlotId();
    }

    public void cartProceed() {
        // Cost is the total of the first subtotal entry, or 0 when there is none.
        double cost = 0;
        if (mOrder.getSubtotal2() != null && mOrder.getSubtotal2().size() > 0 && mOrder.getSubtotal2().get(0) != null) {
            cost = mOrder.getSubtotal2().get(0).getTotal_cost();
        }

        // The minimum-order gate applies only with a saved address (id above 0) and a menu that
        // rejects orders below the minimum; otherwise proceed() runs directly. Example: with
        // address id 5 and minimum 200, a cost of 150 shows the dialog. A cost of 200 proceeds,
        // because the test is strictly less than.
        if (userSelectedAddress != null && userSelectedAddress.getId() > 0 && !deliveryMenuInfo.isAcceptBelowMinOrder()) {
            if (cost < deliveryMenuInfo.getMinOrder()) {
                // Sends the restaurant id, the minimum and the current cost as the three event
                // values.
                AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2MinOrderViewOnCartPage").setFirstValue(String.valueOf(resId)).setSecondValue(String.valueOf(deliveryMenuInfo.getMinOrder())).setThirdValue(String.valueOf(cost)).build());
                String minOrderText = getMinOrderText();
                ZCustomDialog.Builder builder = new ZCustomDialog.Builder(mActivity);
                // getMinOrderText returns an empty string when no message applies, so the dialog
                // falls back to the generic rejection text with the raw minimum amount.
                if (minOrderText != null && !TextUtils2.isNullOrBlank(minOrderText)) {
                    builder.setMessage(minOrderText);
                } else {
                    builder.setMessage(mActivity.getResources().getString(R.string.min_order_reject, String.valueOf(deliveryMenuInfo.getMinOrder())));
                }
                // Both buttons only close the dialog, leaving the user on the cart.
                builder.setPositiveButtonText(R.string.ok).setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog zCustomDialog) {
                        zCustomDialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog zCustomDialog) {
                        zCustomDialog.dismiss();
                    }
                }).show().setCancelable(true);
            } else {
                proceed();
            }
        } else {
            proceed();
        }

    }

    private void wireUpWidgets() {
        // The adapter receives both activity callback interfaces and the screen width.
        adapter = new CartRecyclerViewAdapter(mActivity, cartFragmentCallbacks, dmaDataCallbacks, width);
        cartActionBarViewHolder.bind();
        // Integer arithmetic on the width. For 1080 px the button size is 1080*3/20 = 162 and the
        // margin is 1080/40 = 27; for 1000 px they are 150 and 25.
        cartButtonsSize = (width * 3) / 20;
        cartButtonsMargin = width / 40;
        linearLayoutManager = new LinearLayoutManager(mContext);
        viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
        viewHolder.recyclerView.setAdapter(adapter);

        // The overlay is optional in the layout. When present, tapping it closes the tooltip,
        // clears the flag and hides both overlays, the same steps as onTooltipClose.
        if (getView.findViewById(R.id.tooltip_overlay) != null) {
            getView.findViewById(R.id.tooltip_overlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tooltip.dismiss(mContext);
                    if (prefs == null) {
                        prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
                    }
                    prefs.edit().remove(CART_TOOLTIP_KEY).commit();
                    getView.findViewById(R.id.tooltip_overlay).setVisibility(View.GONE);
                    cartActionBarViewHolder.actionbarOverlay.setVisibility(View.GONE);
                }
            });
        }
    }

    private void proceed() {
        // Refreshes every snapshot field first, so the checks and the bundle below use the
        // activity's latest order, address and slot.
        setUpData();
        // Nothing happens when the dish list is missing or empty.
        if (mOrder != null && mOrder.getDishes() != null && !mOrder.getDishes().isEmpty()) {
            // A stored name shorter than two characters after trimming triggers the name prompt.
            // For example, " A " trims to length 1 and prompts, while "Al" passes.
            if (prefs.getString("delivery_alias", "").trim().length() < 2) {
                showNamePrompt();
            } else if (deliveryMenuInfo != null && deliveryMenuInfo.getRestaurant() != null) {
                // Base bundle for the checkout container. Each branch below either adds the flag
                // naming the screen to open or returns early after showing a prompt.
                Intent intent = new Intent(mContext, ZFragmentContainerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("res_id", resId);
                bundle.putInt("city_id", cityId);
                bundle.putBoolean("is_pre_address", isPreAddress);
                bundle.putInt("country_id", deliveryMenuInfo.getRestaurant().getCountryID());
                bundle.putInt("country_isd_code", deliveryMenuInfo.getRestaurant().getCountryISDCode());
                bundle.putInt("restaurant_city_id", deliveryMenuInfo.getRestaurant().getCityId());
                bundle.putBoolean("has_online_payment", deliveryMenuInfo.hasOnlinePayment());
                bundle.putString("res_name", deliveryMenuInfo.getRestaurant().getName());
                bundle.putString("res_address", deliveryMenuInfo.getRestaurant().getAddress());
                bundle.putDouble("res_latitude", deliveryMenuInfo.getRestaurant().getLatitude());
                bundle.putDouble("res_longitude", deliveryMenuInfo.getRestaurant().getLongitude());
                bundle.putDouble("minOrderAmount", deliveryMenuInfo.getMinOrder());
                bundle.putString("currency", deliveryMenuInfo.getCurrency());
                bundle.putBoolean("isCurrencySuffix", deliveryMenuInfo.isCurrencySuffix());
                bundle.putBoolean("ivr_verification_flag", deliveryMenuInfo.isIvrVerificationFlag());
                bundle.putString("name", prefs.getString("delivery_alias", ""));
                bundle.putString("phone", prefs.getString("phone", ""));
                bundle.putBoolean("enablePromosForCOD", deliveryMenuInfo.getRestaurant().isEnablePromosForVendorCOD());
                bundle.putBoolean("disableBackButtonOnPaymentsScreen", deliveryMenuInfo.getRestaurant().isDisableBackButtonOnPaymentsScreen());
                bundle.putInt("vendor_id", this.vendorId);
                bundle.putString("auth_key", this.vendorAuthKey);
                bundle.putSerializable("restaurant", deliveryMenuInfo.getRestaurant());
                // The event id and slot id are autoboxed to Integer and stored as Serializable
                // values.
                bundle.putSerializable("event_id", mPreOrderEventId);
                bundle.putSerializable("selected_time_slot_id", mSelectedSlotId);
                // The birth date is sent as a dash-separated day-month-year string with a
                // four-digit year.
                if (mBirthDate != null) {
                    bundle.putString("dob", new SimpleDateFormat("dd-MM-yyyy").format(mBirthDate));
                }
                //added for special instructions
                if (adapter != null
                        && adapter.getCartFooterViewHolder() != null
                        && adapter.getCartFooterViewHolder().specialInstructions != null
                        && adapter.getCartFooterViewHolder().specialInstructions.getText() != null) {
                    // Special instructions are read from the footer row only when that row and its
                    // text exist; otherwise the key is omitted.
                    bundle.putString("specialInstructions", adapter.getCartFooterViewHolder().specialInstructions.getText().toString());
                }

                // Branch order picks the checkout start screen: delivery mode choice first, then
                // pickup, then payment for an address the restaurant delivers to. Otherwise an
                // address or phone prompt is shown. Every branch that continues requires
                // is_phone_verified to be true.
                if (deliveryMenuInfo != null
                        && deliveryMenuInfo.getRestaurant() != null
                        && deliveryMenuInfo.getRestaurant().getDeliveryInfo() != null
                        && deliveryMenuInfo.getRestaurant().getDeliveryInfo().isShowDeliveryModeScreen()) {
                    if (!prefs.getBoolean("is_phone_verified", false)) { // phone is not verified
                        showPhoneVerificationPrompt();
                        return;
                    } else {
                        bundle.putBoolean("show_screen", deliveryMenuInfo.getRestaurant().getDeliveryInfo().isShowDeliveryModeScreen());
                        bundle.putString("preferred_mode", deliveryMenuInfo.getRestaurant().getDeliveryInfo().getPreferredMode());
                        bundle.putBoolean("has_pickup_mode", deliveryMenuInfo.getRestaurant().getDeliveryInfo().hasPickupMode());
                        bundle.putBoolean("has_delivery_mode", deliveryMenuInfo.getRestaurant().getDeliveryInfo().hasDeliveryMode());
                        bundle.putFloat("delivery_time", deliveryMenuInfo.getRestaurant().getDeliveryInfo().getAvgDeliveryTime());
                        bundle.putFloat("pick_up_time", deliveryMenuInfo.getRestaurant().getDeliveryInfo().getAvgPickupTime());
                        // Opens the container on the address selection screen, carrying the mode
                        // options set just above.
                        bundle.putBoolean("AddressSelectionFragment", true);
                    }

                } else if (deliveryMenuInfo != null
                        && deliveryMenuInfo.getRestaurant() != null
                        && deliveryMenuInfo.getRestaurant().getDeliveryInfo() != null
                        && deliveryMenuInfo.getRestaurant().getDeliveryInfo().getPreferredMode() != null
                        && "pickup".equalsIgnoreCase(deliveryMenuInfo.getRestaurant().getDeliveryInfo().getPreferredMode())) {
                    if (!prefs.getBoolean("is_phone_verified", false)) { // phone is not verified
                        showPhoneVerificationPrompt();
                        return;
                    } else {
                        // Pickup goes straight to pickup details after logging a checkout-flow
                        // event.
                        ZTracker.logGAEvent(mContext, "O2_CHECKOUT_FLOW", "SelectPickup", "");
                        bundle.putBoolean("PickupDetailsFragment", true);
                    }
                } else if (userSelectedAddress != null && userSelectedAddress.getId() > 0 && (userSelectedAddress.isRestaurantDelivers() || isPreAddress)) {
                    if (!prefs.getBoolean("is_phone_verified", false)) { // phone is not verified
                        showPhoneVerificationPrompt();
                        return;
                    } else {
                        ZTracker.logGAEvent(mContext, "O2_CHECKOUT_FLOW", "SelectPayment", "");
                        // For a pre-address order the restaurant-delivers test is skipped. The
                        // address id and object go to the payment screen.
                        bundle.putInt("addressId", userSelectedAddress.getId());
                        bundle.putSerializable("selectedAddress", userSelectedAddress);
                        bundle.putBoolean("PaymentDetailsFragment", true);
                        if (mPreferredMode != null) {
                            bundle.putString("preffered_mode", mPreferredMode);
                        }
                        // During a pre-order event (id above 0), a slot id of 0 or below stops
                        // checkout and points the user at the slot picker, as happens after
                        // refreshTimeSlots resets it.
                        if (mPreOrderEventId > 0 && mSelectedSlotId < 1) {
                            showSelectTimeSlotPrompt();
                            return;
                        }
                    }
                } else if (prefs.getBoolean("is_phone_verified", false)) {
                    // The phone is verified but there is no usable address, so the user is pointed
                    // at the address row.
                    showAddressSelectionPrompt();
                    return;
                } else {
                    showPhoneVerificationPrompt();
                    return;
                }

                // OMS initiateCheckout Event reported
                if (dmaDataCallbacks != null) {
                    // Reached only when a branch above chose a start screen; reports the
                    // initiate-checkout event through the activity.
                    dmaDataCallbacks.logCleverTapEventInitiateCheckout();
                }

                // The order is added last. If the launch runs out of memory, the cache is cleared
                // and the launch is tried once more. A second failure is only logged, and no
                // activity starts.
                try {
                    bundle.putSerializable("order", mOrder);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, DeliveryMenuActivity.REQUEST_CODE_PLACE_ORDER);
                } catch (OutOfMemoryError e) {
                    CrashReporter.logException(e);
                    ZUtil.clearCache(mActivity);
                    try {
                        bundle.putSerializable("order", mOrder);
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent, DeliveryMenuActivity.REQUEST_CODE_PLACE_ORDER);
                    } catch (OutOfMemoryError e1) {
                        CrashReporter.logException(e1);
                    }
                }
            }
        }
    }

    public void verifyPhone() {
        // Does nothing without restaurant details, since the ISD code and country id come from
        // them.
        if (deliveryMenuInfo.getRestaurant() != null) {
            Intent intent = new Intent(mContext, PhoneVerificationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("PhoneVerificationFragment", true);
            bundle.putInt("res_id", resId);
            bundle.putBoolean("display_phone_no", true);
            bundle.putInt("country_isd_code", deliveryMenuInfo.getRestaurant().getCountryISDCode());
            ZUtil.ZLog("country_id", " " + deliveryMenuInfo.getRestaurant().getCountryID());
            bundle.putInt("country_id", deliveryMenuInfo.getRestaurant().getCountryID());
            bundle.putBoolean("ivr_verification_flag", deliveryMenuInfo.isIvrVerificationFlag());
            intent.putExtras(bundle);
            // Started from the activity with REQUEST_CODE_VERIFY_PHONE, the code that
            // onActivityResult matches for the phone branch.
            mActivity.startActivityForResult(intent, REQUEST_CODE_VERIFY_PHONE);
        }
    }

    public void selectAddressInFlow() {
        // Skipped for pre-address orders and when restaurant details are missing.
        if (!isPreAddress && deliveryMenuInfo.getRestaurant() != null) {
            Intent intent = new Intent(mContext, ZFragmentContainerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("res_id", resId);
            bundle.putInt("city_id", cityId);
            bundle.putBoolean("is_pre_address", isPreAddress);
            bundle.putInt("country_id", deliveryMenuInfo.getRestaurant().getCountryID());
            bundle.putInt("country_isd_code", deliveryMenuInfo.getRestaurant().getCountryISDCode());
            bundle.putInt("restaurant_city_id", deliveryMenuInfo.getRestaurant().getCityId());
            bundle.putString("res_name", deliveryMenuInfo.getRestaurant().getName());
            bundle.putString("res_address", deliveryMenuInfo.getRestaurant().getAddress());
            bundle.putDouble("res_latitude", deliveryMenuInfo.getRestaurant().getLatitude());
            bundle.putDouble("res_longitude", deliveryMenuInfo.getRestaurant().getLongitude());
            if (mPreOrderEventId > 0) {
                bundle.putInt("event_id", mPreOrderEventId);
            }
            // A saved address with a positive id is preferred. Only without one is the delivery
            // subzone sent, and only if its id is positive.
            if (userSelectedAddress != null && userSelectedAddress.getId() > 0) {
                bundle.putSerializable("user_selected_address", userSelectedAddress);
            } else {
                if (mDeliverySubzone != null && mDeliverySubzone.getId() > 0) {
                    bundle.putSerializable("delivery_subzone", mDeliverySubzone);
                }
            }
            bundle.putBoolean("InFlowAddressSelectionFragment", true);

            if (userSelectedAddress != null) {
                // Added for any non-null address, including one with id 0.
                bundle.putInt("selected_address_id", userSelectedAddress.getId());
            }

            intent.putExtras(bundle);
            // onActivityResult handles this request code by reading the returned selected_address
            // extra.
            mActivity.startActivityForResult(intent, DeliveryMenuActivity.REQUEST_CODE_SELECT_ADDRESS);
        }
    }

    public void updateAddressInCart(CartDeliveryDetailsViewHolder cartDeliveryDetailsViewHolder) {
        if (cartDeliveryDetailsViewHolder == null) return;
        // The address is shown only when the restaurant delivers there, its id is positive and its
        // text is non-empty. Otherwise the row shows the select-address text and icon in red.
        if (userSelectedAddress != null
                && userSelectedAddress.isRestaurantDelivers() && userSelectedAddress.getId() > 0
                && userSelectedAddress.getAddressText() != null
                && userSelectedAddress.getAddressText().length() > 0) {
            // With alias A and text T the row reads "A (T)"; with no alias it is just T.
            String addressText = userSelectedAddress.getAlias() != null && userSelectedAddress.getAlias().length() > 0 ? userSelectedAddress.getAlias() + " (" + userSelectedAddress.getAddressText() + ")" : userSelectedAddress.getAddressText();
            cartDeliveryDetailsViewHolder.tvSelectAddress.setText(addressText);
            cartDeliveryDetailsViewHolder.tvSelectAddress.setCustomColor(mActivity.getResources().getColor(R.color.color_textview_primarytext));
            cartDeliveryDetailsViewHolder.icon3.setTextColor(mActivity.getResources().getColor(R.color.color_textview_primarytext));
        } else {
            // Address is not delivering to:
            cartDeliveryDetailsViewHolder.tvSelectAddress.setText(mActivity.getResources().getString(R.string.select_address));
            cartDeliveryDetailsViewHolder.tvSelectAddress.setTextColor(mActivity.getResources().getColor(R.color.color_red));
            cartDeliveryDetailsViewHolder.icon3.setTextColor(mActivity.getResources().getColor(R.color.color_red));
        }
    }

    public void refreshCart() {
        if (dmaDataCallbacks != null) {
            // Only the category list is refreshed here; other fields keep their last setUpData
            // values.
            this.cartCategories = dmaDataCallbacks.getCartCartegories();
            if (adapter != null) {
                adapter.setCartCategories(cartCategories);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void notifyChangeInCartDataSet() {
        if (adapter != null) {
            // Unlike refreshCart, this re-reads every field from the activity before notifying. It
            // is skipped entirely before the adapter is created.
            setUpData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                // Up/Home is routed to the activity's back handling.
                mActivity.onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        boolean backpressedHandled = false;
        // prefs is unset when onActivityCreated returned early for a recreated fragment, so it is
        // loaded on demand.
        if (prefs == null) {
            prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        }
        // While a tooltip is open, back only closes it and hides both overlays.
        if (prefs.contains(CART_TOOLTIP_KEY) && prefs.getBoolean(CART_TOOLTIP_KEY, false)) {
            Tooltip.dismiss(mContext);
            prefs.edit().remove(CART_TOOLTIP_KEY).commit();
            getView.findViewById(R.id.tooltip_overlay).setVisibility(View.GONE);
            cartActionBarViewHolder.actionbarOverlay.setVisibility(View.GONE);
            backpressedHandled = true;
        } else {
            ZUtil.hideKeyBoard(mActivity);
            // For the express menu type the press is reported as unhandled (false). Otherwise the
            // activity hides the cart and the press counts as handled.
            if (mType != null && mType.equals("express")) {
                backpressedHandled = false;
            } else {
                ((DeliveryMenuActivity) mActivity).hideCartFragment();
                backpressedHandled = true;
            }
        }
        return backpressedHandled;
    }

    /**
     * Looks up the progress, list and empty-state views from the fragment root once, in
     * onCreateView.
     */
    private class ViewHolder {
        public View progressView;
        public RecyclerView recyclerView;
        public NoContentView noContentView;

        ViewHolder(View view) {
            progressView = view.findViewById(R.id.progress_view);
            recyclerView = (RecyclerView) view.findViewById(R.id.cart_recycler_view);
            noContentView = (NoContentView) view.findViewById(R.id.no_content_layout);
        }
    }

    /**
     * Wraps the custom action bar header. actionbarOverlay is shown and hidden together with the
     * tooltip overlay.
     */
    private class CartActionBarViewHolder {
        public IconFont backIcon;
        public View homeIconContainer;
        public ZTextView actionBarTitle;
        public IconFont actionBarTitleDropdown;
        public View deliversToLabel;
        public View actionbarOverlay;

        public CartActionBarViewHolder(View view) {
            backIcon = (IconFont) view.findViewById(R.id.custom_back_icon);
            homeIconContainer = view.findViewById(R.id.home_icon_container);
            actionBarTitle = (ZTextView) view.findViewById(R.id.title);
            actionBarTitleDropdown = (IconFont) view.findViewById(R.id.title_dropdown);
            deliversToLabel = view.findViewById(R.id.delivers_to_label);
            actionbarOverlay = view.findViewById(R.id.actionbar_overlay);
        }

        /**
         * Turns the title into a static, non-clickable cart label with no dropdown or background,
         * and routes the back icon to the activity's back handling.
         */
        public void bind() {
            actionBarTitleDropdown.setVisibility(View.GONE);
            actionBarTitle.setText(mActivity.getResources().getString(R.string.cart));
            actionBarTitle.setBackgroundResource(0);
            actionBarTitle.setEnabled(false);

            backIcon.setTextColor(ContextCompat.getColor(mActivity, R.color.color_white));
            backIcon.setShadowOnIconfont(false);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The phone row is updated only when the result is OK, the extras flag completion as true,
        // and the stored is_phone_verified preference is also true.
        if (requestCode == REQUEST_CODE_VERIFY_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("phone_verification_complete") && data.getExtras().getBoolean("phone_verification_complete", false) && prefs.getBoolean("is_phone_verified", false)) {
                        try {
                            if (adapter != null) {
                                CartDeliveryDetailsViewHolder cartDeliveryDetailsViewHolder = adapter.getCartDeliveryDetailsViewHolder();
                                if (cartDeliveryDetailsViewHolder != null) {
                                    // An empty stored phone leaves the text as it was and marks
                                    // the icon red. Otherwise the trimmed number is shown in the
                                    // primary text color.
                                    if (prefs.getString("phone", "").trim().length() < 1) {
                                        cartDeliveryDetailsViewHolder.icon2.setTextColor(mActivity.getResources().getColor(R.color.color_red));
                                    } else {
                                        //adding phone text
                                        cartDeliveryDetailsViewHolder.phone.setTextColor(mActivity.getResources().getColor(R.color.color_textview_primarytext));
                                        cartDeliveryDetailsViewHolder.icon2.setTextColor(mActivity.getResources().getColor(R.color.color_textview_primarytext));
                                        cartDeliveryDetailsViewHolder.phone.setText(prefs.getString("phone", "").trim());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure while updating the row is logged and the result is
                            // otherwise ignored.
                            CrashReporter.logException(e);
                        }
                    }
                }
            }
        } else if (requestCode == DeliveryMenuActivity.REQUEST_CODE_SELECT_ADDRESS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // load address information in cart widget
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("selected_address")) {
                    // The field is replaced before the id is checked, so a returned null or id-0
                    // address also overwrites the previous selection. The card and the order SDK
                    // are updated only for a positive id.
                    userSelectedAddress = (UserAddress) bundle.get("selected_address");
                    if (userSelectedAddress != null && userSelectedAddress.getId() > 0) {
                        if (adapter != null) {
                            CartDeliveryDetailsViewHolder cartDeliveryDetailsViewHolder = adapter.getCartDeliveryDetailsViewHolder();
                            if (cartDeliveryDetailsViewHolder != null) {
                                updateAddressInCart(cartDeliveryDetailsViewHolder);
                            }
                            // Tells the shared OrderSDK instance about the new address; this runs
                            // only when the adapter exists.
                            orderSDK.addressChanged(userSelectedAddress);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch) {
        if (prefs == null) {
            prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        }
        prefs.edit().remove(CART_TOOLTIP_KEY).commit();
        getView.findViewById(R.id.tooltip_overlay).setVisibility(View.GONE);
        cartActionBarViewHolder.actionbarOverlay.setVisibility(View.GONE);
    }

    /**
     * Left empty; only onTooltipClose and the dismissal paths reset the flag and overlays.
     */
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
     * Anchors the tooltip below the address text. The flag is written before posting, so a second
     * call before the post runs finds the key and does nothing.
     */
    private void showAddressTooltip() {
        if (prefs == null) {
            prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        }
        if (adapter != null && adapter.getCartDeliveryDetailsViewHolder() != null && adapter.getCartDeliveryDetailsViewHolder().tvSelectAddress != null && !prefs.contains(CART_TOOLTIP_KEY)) {
            prefs.edit().putBoolean(CART_TOOLTIP_KEY, true).commit();
            // Posts the overlay and tooltip work to the current thread's looper, so it runs after
            // the current call returns instead of inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getView.findViewById(R.id.tooltip_overlay).setVisibility(View.VISIBLE);
                    cartActionBarViewHolder.actionbarOverlay.setVisibility(View.VISIBLE);
                    ViewUtils.showTooltip(mContext, adapter.getCartDeliveryDetailsViewHolder().tvSelectAddress, 5000L, false,
                            Tooltip.TooltipPosition.BOTTOM, CartFragment.this, getString(R.string.proceed_select_delivery_address), false);
                }
            });
        }
    }

    private void showAddressSelectionPrompt() {
        if (adapter != null) {
            // Show address card:
            int position = adapter.getIndexOfComponent(CartRecyclerViewAdapter.TYPE_CART_DELIVERY_DETAILS_HEADER);
            // -1 means the adapter has no delivery details header, so no prompt is shown.
            if(position == -1) {
                return;
            }
            // If the header is already the first fully visible row, the tooltip shows at once.
            // Otherwise a one-shot listener shows it when the smooth scroll settles to idle, then
            // unregisters itself.
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == position) {
                showAddressTooltip();
            } else {
                viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            showAddressTooltip();
                            viewHolder.recyclerView.removeOnScrollListener(this);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
                viewHolder.recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Same pattern as showAddressTooltip, but gated on the phone container and anchored on the
     * phone view.
     */
    private void showPhoneTooltip() {
        if (prefs == null) {
            prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        }
        if (adapter != null && adapter.getCartDeliveryDetailsViewHolder() != null && adapter.getCartDeliveryDetailsViewHolder().phoneNumberContainer != null && !prefs.contains(CART_TOOLTIP_KEY)) {
            prefs.edit().putBoolean(CART_TOOLTIP_KEY, true).commit();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getView.findViewById(R.id.tooltip_overlay).setVisibility(View.VISIBLE);
                    cartActionBarViewHolder.actionbarOverlay.setVisibility(View.VISIBLE);
                    ViewUtils.showTooltip(mContext, adapter.getCartDeliveryDetailsViewHolder().phone, 5000L,
                            false, Tooltip.TooltipPosition.BOTTOM, CartFragment.this,
                            getString(R.string.proceed_phone_verification_prompt), false);
                }
            });
        }
    }

    /**
     * Scrolls to the delivery details header, then shows the phone tooltip by the same
     * show-now-or-after-scroll rule as the address prompt.
     */
    private void showPhoneVerificationPrompt() {
        if (adapter != null) {
            // Show phone cardview:
            int position = adapter.getIndexOfComponent(CartRecyclerViewAdapter.TYPE_CART_DELIVERY_DETAILS_HEADER);
            if(position == -1) {
                return;
            }
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == position) {
                showPhoneTooltip();
            } else {
                viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            showPhoneTooltip();
                            viewHolder.recyclerView.removeOnScrollListener(this);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
                viewHolder.recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Gated on and anchored to the name view, with the enter-name prompt text.
     */
    private void showNameTooltip() {
        if (prefs == null) {
            prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        }
        if (adapter != null && adapter.getCartDeliveryDetailsViewHolder() != null && adapter.getCartDeliveryDetailsViewHolder().name != null && !prefs.contains(CART_TOOLTIP_KEY)) {
            prefs.edit().putBoolean(CART_TOOLTIP_KEY, true).commit();
            new Handler().post(new Runnable() {
                @Override

                public void run() {
                    getView.findViewById(R.id.tooltip_overlay).setVisibility(View.VISIBLE);
                    cartActionBarViewHolder.actionbarOverlay.setVisibility(View.VISIBLE);
                    ViewUtils.showTooltip(mContext, adapter.getCartDeliveryDetailsViewHolder().name, 5000L,
                            false, Tooltip.TooltipPosition.BOTTOM, CartFragment.this,
                            getString(R.string.proceed_enter_name_prompt), false);
                }
            });
        }
    }

    /**
     * Called from proceed() when the stored name is too short; uses the same scroll-then-tooltip
     * flow.
     */
    private void showNamePrompt() {
        if (adapter != null) {
            // Show name cardview:
            int position = adapter.getIndexOfComponent(CartRecyclerViewAdapter.TYPE_CART_DELIVERY_DETAILS_HEADER);
            if(position == -1) {
                return;
            }
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == position) {
                showNameTooltip();
            } else {
                viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            showNameTooltip();
                            viewHolder.recyclerView.removeOnScrollListener(this);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
                viewHolder.recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Anchored on the time slot list from the adapter's slot holder, not the delivery details
     * holder.
     */
    private void showTimeSlotTooltip() {
        if (prefs == null) {
            prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        }
        if (adapter != null && adapter.getDeliveryTimeSlotsViewHolder() != null && adapter.getDeliveryTimeSlotsViewHolder().mRvTimeSlots != null && !prefs.contains(CART_TOOLTIP_KEY)) {
            prefs.edit().putBoolean(CART_TOOLTIP_KEY, true).commit();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getView.findViewById(R.id.tooltip_overlay).setVisibility(View.VISIBLE);
                    cartActionBarViewHolder.actionbarOverlay.setVisibility(View.VISIBLE);
                    ViewUtils.showTooltip(mContext, adapter.getDeliveryTimeSlotsViewHolder().mRvTimeSlots, 5000L,
                            false, Tooltip.TooltipPosition.BOTTOM, CartFragment.this,
                            getString(R.string.ordersdk_select_time_slot_prompt), false);
                }
            });
        }
    }

    /**
     * Uses the delivery details header index as the scroll target, then shows the slot tooltip by
     * the same rule.
     */
    private void showSelectTimeSlotPrompt() {
        if (adapter != null) {
            int position = adapter.getIndexOfComponent(CartRecyclerViewAdapter.TYPE_CART_DELIVERY_DETAILS_HEADER);
            if(position == -1) {
                return;
            }
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == position) {
                showTimeSlotTooltip();
            } else {
                viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            showTimeSlotTooltip();
                            viewHolder.recyclerView.removeOnScrollListener(this);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
                viewHolder.recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Builds the minimum order message. It is empty unless a positive minimum and a saved address
     * both exist. In the accept-below-minimum case, a later charge message replaces an earlier
     * one, and the current order value is appended when positive. A missing subtotal counts as
     * cost 0.
     */
    public String getMinOrderText() {
        String text = "";
        double cost = 0;
        // Cost comes from the first subtotal entry, as in cartProceed.
        if (mOrder.getSubtotal2() != null && mOrder.getSubtotal2().size() > 0 && mOrder.getSubtotal2().get(0) != null) {
            cost = mOrder.getSubtotal2().get(0).getTotal_cost();
        }
        if (deliveryMenuInfo.getMinOrder() > 0 && userSelectedAddress != null && userSelectedAddress.getId() > 0) {
            String minOrderString = ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getMinOrder(), deliveryMenuInfo.isCurrencySuffix());
            if (deliveryMenuInfo.isAcceptBelowMinOrder()) {
                // Example: minimum 200 with an extra charge of 20 sets the extra-charge message.
                // If a delivery extra of 30 is also positive and not always applied, a cost of 150
                // below a minimum delivery amount of 250 replaces it. Because 150 > 0, the current
                // order value is then appended after a space.
                if (deliveryMenuInfo.getExtraChargeMinOrder() > 0) {
                    text = mContext.getResources().getString(R.string.min_order_extra_charge,
                            ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getExtraChargeMinOrder(), deliveryMenuInfo.isCurrencySuffix()), minOrderString);
                }

                if (deliveryMenuInfo.getExtraDeliveryChargeAmount() > 0) {
                    // Always-applied delivery charges use a message that leaves out the minimum
                    // amount.
                    if (deliveryMenuInfo.isAlwaysApplyDeliveryCharges()) {
                        text = mContext.getResources().getString(R.string.min_order_always_extra_charge,
                                ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getExtraDeliveryChargeAmount(), deliveryMenuInfo.isCurrencySuffix()));
                    } else {
                        if (cost < deliveryMenuInfo.getMinDeliveryAmount()) {
                            text = mContext.getResources().getString(R.string.min_order_extra_charge,
                                    ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getExtraDeliveryChargeAmount(), deliveryMenuInfo.isCurrencySuffix()), minOrderString);
                        }
                    }
                }

                // If no charge message was set, the result begins with a space before the order
                // value.
                if (cost > 0) {
                    text = text + " " + mContext.getResources().getString(R.string.current_order_value,
                            ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), mOrder.getSubtotal2().get(0).getTotal_cost(), deliveryMenuInfo.isCurrencySuffix()));
                }
            } else {
                // For menus that reject low orders, a prompt to add more items follows the current
                // value.
                text = mContext.getResources().getString(R.string.min_order_reject,
                        minOrderString);
                if (cost > 0) {
                    text = text + " " + mContext.getResources().getString(R.string.current_order_value,
                            ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), mOrder.getSubtotal2().get(0).getTotal_cost(), deliveryMenuInfo.isCurrencySuffix())) + " " + mContext.getResources().getString(R.string.please_add_more_items);
                }
            }
        }
        return text;
    }

    @Override
    public void checkoutButtonTextCallBack() {
        // Binds only after initializeViewHolders has created the holder; the first-time flag is
        // set only when binding happens.
        if (cartProceedButtonViewHolder != null) {
            cartProceedButtonViewHolder.bind();
            isSetCartProceedButtonTextFirstTime = true;
        }

    }

    @Override
    public void updateCartSummaryContainer(int numItems) {
        // Called through the cart summary callback; asks the adapter to refresh its minimum-order
        // text and offer views.
        if (adapter != null) {
            adapter.updateCartMinOrderTextAndOfferViews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // Marks the bundle so onActivityCreated can recognise a recreated fragment and remove it.
        outstate.putBoolean("savedState", true);
        super.onSaveInstanceState(outstate);
    }

    /*
     * Refreshes the TimeSlots in cases when the delivery Subzone is changing
     * If there has been a selected time slot then that would have toe be reset
     * */
    public void refreshTimeSlots() {
        // Resetting to 0 makes proceed() prompt for a slot again during a pre-order event.
        mSelectedSlotId = 0;
        if (adapter != null) {
            DeliveryTimeSlotsViewHolder deliveryTimeSlotsViewHolder = adapter.getDeliveryTimeSlotsViewHolder();
            if (deliveryTimeSlotsViewHolder != null) {
                deliveryTimeSlotsViewHolder.refreshSlots();
            }
        }
    }

    @Override
    public void timeSlotChanged(int position) {
        // Ignores changes while detached, or before the adapter, the slot holder and its slot list
        // exist.
        if (!isAdded() || adapter == null) {
            return;
        }
        DeliveryTimeSlotsViewHolder deliveryTimeSlotsViewHolder = adapter.getDeliveryTimeSlotsViewHolder();
        if (deliveryTimeSlotsViewHolder == null) {
            return;
        }
        ZMenuInfo.PreOrderInfo presentPreOrderReference = deliveryTimeSlotsViewHolder.getmPreOrderInfo();
        if (presentPreOrderReference == null || presentPreOrderReference.getPreOrderSlots() == null || presentPreOrderReference.getPreOrderSlots().isEmpty()) {
            return;
        }

        // position indexes the slot list held by the slot view holder. The slot id and position
        // are pushed to the activity so its state matches this fragment.
        mSelectedSlotId = presentPreOrderReference.getPreOrderSlots().get(position).getSlotId();
        if (dmaDataCallbacks != null) {
            dmaDataCallbacks.setSelectedTimeSlotId(mSelectedSlotId);
            dmaDataCallbacks.setSelectedTimeSlotPosition(position);
        }
        // Rebinds the slot holder so the list shows the new selection.
        deliveryTimeSlotsViewHolder.bind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from both callback sources added in onActivityCreated, so neither calls this
        // fragment after it is destroyed.
        if (mActivity != null && mActivity instanceof DeliveryMenuActivity) {
            ((DeliveryMenuActivity) mActivity).removeTimeSlotChangedCallback(this);
        }

        //Mark this and the fragment where ever it has been registered as a listener for the cart refresh callbacks from the DeliveryMenuActivity
        DeliveryMenuActivityCallbackListener.removeCallBack(this);
    }
}
