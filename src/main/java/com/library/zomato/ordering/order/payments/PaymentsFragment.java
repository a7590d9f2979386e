/*
 * Fills in the hooks of BasePaymentsFragment for ordering. The base hands request builders to
 * calculateCart and makePayment, this class adds the order's own fields, and the answers return
 * through onCartCalculated and the UploadManager callback uploadFinished. mOrder is the cart from
 * the arguments, and mCalculatedOrder is the server-priced copy that drives the bill, the total
 * and the discount figures. The fragment listens to UploadManager from onActivityCreated until
 * onDestroy. The host must be a ZFragmentContainerActivity, because paymentSuccessful and
 * paymentFailed cast to it.
 */
package com.library.zomato.ordering.order.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.FormBody;

import com.freshdesk.hotline.Hotline;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.UploadManager;
import com.library.zomato.ordering.api.UploadManagerCallback;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.CalculateCart;
import com.library.zomato.ordering.data.MakeOnlineOrderResponse;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.paymentdetails.BasePaymentsFragment;
import com.zomato.library.payments.paymentdetails.PaymentDetail;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The checkout's payment step. It prices the cart on order/new_cart.json (CalculateCartAsync) for
 * the chosen payment method and promo, then places the order on order/make.json
 * (UploadManager.makeOnlineOrder). A placed order opens its tab and closes the checkout; the
 * other outcomes (restaurant closed, order changed, ...) are shown by UploadManager.
 * Arguments: the checkout bundle (res_id, order, selectedAddress, name, phone, currency, ...).
 */
public class PaymentsFragment extends BasePaymentsFragment implements UploadManagerCallback {

    /**
     * Passed to OrderSDK.initiateLoginForResult with this fragment as the caller.
     */
    private static final int REQUEST_CODE_LOGIN = 10;
    // the order models are read and written by their exposed fields only
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * The cart as received in the arguments. Its dishes are what get priced and then ordered.
     */
    private Order mOrder;
    /**
     * Set only by a successful pricing. Until then getTotalAmount falls back to mOrder and
     * fetchDiscountDataForCleverTap reports nothing.
     */
    private Order mCalculatedOrder;
    /**
     * Kept from the last placed order so paymentSuccessful can read its tab, including after the
     * online payment step.
     */
    private MakeOnlineOrderResponse mOrderResponse;
    /**
     * The support row added to the failure page. It is held so it is added only once and can be
     * removed later.
     */
    private View supportView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        // Arguments are required: calculateCart, getAddressId and makePayment read mBundle without
        // a null check.
        if (mBundle != null) {
            resId = mBundle.getInt("res_id");
            mOrder = (Order) mBundle.getSerializable("order");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGetView = super.onCreateView(inflater, container, savedInstanceState);
        return mGetView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Pairs with the removal in onDestroy. In between, every UploadManager result reaches
        // uploadFinished, which picks out the order request.
        UploadManager.addCallback(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        UploadManager.removeCallback(this);
        super.onDestroy();
    }

    private int getAddressId() {
        UserAddress address = (UserAddress) mBundle.getSerializable("selectedAddress");
        // A full address object wins. Otherwise the bare addressId argument is used, and 0 when
        // neither is given.
        return address != null ? address.getId() : mBundle.getInt("addressId", 0);
    }

    /**
     * The cart, restaurant and delivery address go with every pricing request.
     */
    @Override
    protected void calculateCart(FormBody.Builder params) {
        params.add("res_id", String.valueOf(resId));
        // Only the dishes are serialised, and only their @Expose fields. With no order, an empty
        // JSON array is sent.
        params.add("order", gson.toJson(mOrder != null ? mOrder.getDishes() : new ArrayList<OrderItem>()));
        params.add("address_id", String.valueOf(getAddressId()));
        // event_id is sent only when it is positive.
        if (mBundle.getInt("event_id", 0) > 0)
            params.add("event_id", String.valueOf(mBundle.getInt("event_id")));
        new CalculateCartAsync() {
            @Override
            void onStart() {
                onCalculateCartStart();
            }

            @Override
            void onFinish(CalculateCart calculateCart) {
                // Pricing can finish after the user has left. A destroyed or detached fragment
                // drops the answer, so no view or activity is touched.
                if (destroyed || !isAdded())
                    return;
                onCartCalculated(calculateCart);
            }
        }.calculateCartAsync(mActivity, params);
    }

    /**
     * A priced cart refreshes the bill, the payment methods and the promo. A refused one goes back
     * to the cart with the server's message (result 3), which the menu shows.
     */
    void onCartCalculated(CalculateCart calculateCart) {
        // No response or no status means the request itself failed: the progress view hides and a
        // could-not-connect alert is shown.
        if (calculateCart == null || calculateCart.getStatus() == null) {
            mGetView.findViewById(R.id.payment_detail_progress_container).setVisibility(View.GONE);
            showAlert(mActivity.getResources().getString(R.string.could_not_connect));
            return;
        }
        // Any status other than "success", in any letter case, ends the checkout with result code
        // 3.
        if (!"success".equalsIgnoreCase(calculateCart.getStatus())) {
            Intent intent = new Intent();
            intent.putExtra("message", calculateCart.getMessage());
            // The server's message travels back in the result intent under "message".
            mActivity.setResult(3, intent);
            mActivity.finish();
            return;
        }
        mCalculatedOrder = calculateCart.getOrder();
        billInfoList = getBillInfo(mCalculatedOrder);
        // A voucher replaces the current one only when it is valid. An invalid or missing voucher
        // leaves the previous one in place.
        if (calculateCart.getVoucher() != null && calculateCart.getVoucher().isValid())
            voucher = calculateCart.getVoucher();
        // Payment methods likewise refresh only when the response carries them.
        if (calculateCart.getPaymentMethodsCollection() != null) {
            mPaymentMethodsCollection = calculateCart.getPaymentMethodsCollection();
            updatePaymentMethodCollection();
        }
        onCalculateCartSuccess();
    }

    private ArrayList<PaymentDetail> getBillInfo(Order order) {
        // Bill rows are built in display order: subtotal, dishes, charges, taxes, the three
        // discount kinds, then total. Every list must be non-null, since addAll throws on null.
        ArrayList<OrderItem> items = new ArrayList<>();
        items.addAll(order.getSubtotal2());
        items.addAll(order.getDishes());
        items.addAll(order.getCharges());
        items.addAll(order.getTaxes());
        items.addAll(order.getSalt_discounts());
        items.addAll(order.getVoucher_discounts());
        items.addAll(order.getLoyalty_discounts());
        items.addAll(order.getTotal());
        ArrayList<PaymentDetail> billInfo = new ArrayList<>();
        for (OrderItem item : items) {
            PaymentDetail detail = new PaymentDetail();
            detail.setName(item.getItem_name());
            detail.setAmount(item.getTotal_cost());
            // Each amount is also formatted in the checkout currency, with the symbol placed
            // before or after according to isCurrencySuffix.
            detail.setCode(ZUtil.getPriceString(currency, item.getTotal_cost(), isCurrencySuffix));
            detail.setDescription(item.getType());
            billInfo.add(detail);
        }
        return billInfo;
    }

    /**
     * The priced total; before the first pricing, the cart's subtotal.
     */
    @Override
    protected double getTotalAmount() {
        // Once pricing has succeeded, the priced total wins. In each case only the first row of
        // the list is read.
        if (mCalculatedOrder != null)
            return mCalculatedOrder.getTotal().get(0).getTotal_cost();
        if (mOrder != null)
            return mOrder.getSubtotal2().get(0).getTotal_cost();
        return 0;
    }

    /**
     * Sends the order with the chosen payment; the checkout bundle supplies who, where and what.
     */
    @Override
    protected void makePayment(Bundle extras, FormBody.Builder params) {
        // Starts from a copy of the checkout bundle, so the keys added here never change mBundle.
        // Keys in extras override matching keys from the bundle.
        Bundle bundleParams = new Bundle(mBundle);
        bundleParams.putAll(extras);
        bundleParams.putInt("address_id", getAddressId());
        // Unlike calculateCart, this line needs mOrder to be non-null.
        bundleParams.putString("order_string", gson.toJson(mOrder.getDishes()));
        bundleParams.putString("special_instructions", mBundle.getString("specialInstructions", ""));
        UserAddress address = (UserAddress) mBundle.getSerializable("selectedAddress");
        bundleParams.putString("address_special_instructions", address != null ? address.getSpecialInstructions() : "");
        // The phone's country id comes from shared preferences, and is 1 when never stored.
        bundleParams.putInt("phone_country_id", OrderSDK.getInstance().getSharedPreferences().getInt("phone_country_id", 1));
        if (mBundle.getInt("selected_time_slot_id", 0) > 0)
            bundleParams.putInt("slot_id", mBundle.getInt("selected_time_slot_id"));
        // The voucher code is sent only when a promo is applied and a voucher is held.
        if (isPromoApplied && voucher != null)
            bundleParams.putString("voucher_code", voucher.getCode());
        UploadManager.makeOnlineOrder(mActivity, bundleParams, params);
    }

    @Override
    public void uploadStarted(int requestType, int retryCount, String method, Object extras) {
    }

    /**
     * Order placed (code 0 or 1): an online payment still pending goes to the payment page;
     * otherwise the order's tab opens.
     */
    @Override
    public void uploadFinished(int requestType, int userId, int retryCount, Object result, int resultCode, boolean status, String extras) {
        // Only successful results of request type 2100 that carry a MakeOnlineOrderResponse are
        // handled, and only while the fragment is attached. Every other upload is ignored here.
        if (requestType != 2100 || !status || !(result instanceof MakeOnlineOrderResponse) || !isAdded())
            return;
        mOrderResponse = (MakeOnlineOrderResponse) result;
        // A non-success status, or any code other than 0 or 1, returns without acting here.
        if (!"success".equalsIgnoreCase(mOrderResponse.getStatus()) || (mOrderResponse.getCode() != 0 && mOrderResponse.getCode() != 1))
            return;
        // A non-blank checkout URL means an online payment still has to be authorised. Its
        // response URL and track id go along to authenticatePayment.
        if (mOrderResponse.getCheckoutUrl() != null && mOrderResponse.getCheckoutUrl().trim().length() > 0) {
            Bundle payment = new Bundle();
            payment.putString("checkout_url", mOrderResponse.getCheckoutUrl());
            payment.putString("response_url", mOrderResponse.getResponseUrl());
            payment.putString("track_id", mOrderResponse.getTrackId());
            authenticatePayment(payment);
        } else {
            paymentSuccessful();
        }
    }

    /**
     * Opens the placed order's tab and closes the checkout and the menu behind it.
     */
    @Override
    protected void paymentSuccessful() {
        ZTab tab = mOrderResponse != null ? mOrderResponse.getTab() : null;
        // Without a tab id no order screen opens, but the checkout still closes below.
        if (tab != null && tab.getId() != null && tab.getId().trim().length() > 0) {
            Intent intent = new Intent(mActivity, PlacedOrderActivity.class);
            intent.putExtra("tabId", tab.getId());
            intent.putExtra("tab", tab);
            intent.putExtra("fromOrderingFlow", true);
            intent.putExtra("dialog_to_be_shown", true);
            // The dismiss flag and delay are taken from the order response and passed through
            // unchanged.
            intent.putExtra("app_should_dismiss", mOrderResponse.isAppShouldDismiss());
            intent.putExtra("time_to_dismiss", mOrderResponse.getTimeToDismiss());
            startActivity(intent);
        }
        ((ZFragmentContainerActivity) mActivity).finishAndKillParent();
    }

    @Override
    protected void paymentFailed() {
        ((ZFragmentContainerActivity) mActivity).hideOrderLoaderScreenFragment();
    }

    @Override
    protected String getCODSubtextString() {
        return mActivity.getResources().getString(R.string.ordersdk_pay_cash_on_delivery);
    }

    @Override
    protected String getTransactionString() {
        return mActivity.getResources().getString(R.string.place_order);
    }

    /**
     * After a failed payment the user can chat with support from the failure page.
     */
    @Override
    protected void zomatoSupport() {
        // Added at most once, and only when in-app chat is enabled. removeZomatoSupport clears
        // supportView so a later failure can add the row again.
        if (supportView == null && CommonLib.isKonotorEnabled) {
            // Inflated with no parent, then attached to the failure container below.
            supportView = LayoutInflater.from(mActivity).inflate(R.layout.ordering_payments_support, null);
            supportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Hotline.showConversations(mActivity.getApplicationContext());
                }
            });
            ((ViewGroup) mGetView.findViewById(R.id.payment_gateway_failure_view_container)).addView(supportView);
        }
    }

    @Override
    protected void removeZomatoSupport() {
        if (supportView != null) {
            ((ViewGroup) supportView.getParent()).removeView(supportView);
            supportView = null;
        }
    }

    @Override
    protected void initiateLogin() {
        Bundle bundle = new Bundle();
        // The login request is tagged as coming from the checkout flow.
        bundle.putString("source", "O2_CHECKOUT_FLOW");
        OrderSDK.getInstance().initiateLoginForResult(this, REQUEST_CODE_LOGIN, bundle);
    }

    @Override
    protected boolean onBackPressedKey() {
        // True only when the checkout asked to disable back on this screen. Missing arguments
        // count as false.
        return mBundle != null && mBundle.getBoolean("disableBackButtonOnPaymentsScreen", false);
    }

    @Override
    protected void setServiceType() {
        PaymentSession.getInstance().setToken(CommonLib.SERVICE_TYPE);
    }

    @Override
    protected boolean isUserLoggedIn() {
        return ZUtil.isUserLoggedIn(mActivity);
    }

    @Override
    protected void jEventTracking(String eventName, String label, String value) {
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName(eventName).setData1(label).setData2(value).build());
    }

    @Override
    protected void gaTracking(String category, String action, String label) {
        ZTracker.logGAEvent(mActivity, category, action, label);
    }

    @Override
    protected HashMap<String, Object> fetchDiscountDataForCleverTap() {
        HashMap<String, Object> discounts = new HashMap<>();
        if (mCalculatedOrder != null) {
            // Sums the voucher discount rows of the priced order, so rows of 50 and 20 give 70.
            // Without a priced order the map stays empty rather than reporting 0.
            double discount = 0;
            for (OrderItem item : mCalculatedOrder.getVoucher_discounts())
                discount += item.getTotal_cost();
            discounts.put("DiscountAmount", discount);
        }
        return discounts;
    }
}
