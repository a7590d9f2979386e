/*
 * Drives the cart's proceed button by pulling the menu, order, user address and menu type from the
 * activity data callbacks, then setting the button's label, background and the minimum-order
 * warning. The constructor reads the callbacks once. It wires both the button and the cart icon
 * container to one listener, which forwards taps to the cart fragment callbacks. bind re-reads the
 * callbacks first, so each call reflects the latest order. The class is a plain holder, not a
 * RecyclerView.ViewHolder.
 */
package com.library.zomato.ordering.order.menu.viewholders;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;

public class CartProceedButtonViewHolder {
    public LinearLayout btn_proceed;
    public ZTextView tv_proceed;
    public IconFont iconFont;
    public LinearLayout actionButtonLayout;
    public RelativeLayout mCartIconContainer;
    public ZTextView tv_minOrderWarningText;
    private Context mContext;
    private UserAddress userSelectedAddress;
    private String mType;
    /**
     * Default instances. getDataFromCallbacks overwrites them with whatever the data callbacks
     * return, whenever callbacks were passed.
     */
    private Order mOrder = new Order();
    private CartFragmentCallbacks mCartFragmentCallbacks;
    private DeliveryMenuActivityDataCallbacks dmaDataCallbacks;
    private ZMenuInfo deliveryMenuInfo = new ZMenuInfo();
    private SharedPreferences prefs;

    public CartProceedButtonViewHolder(View view, Context mContext, CartFragmentCallbacks cartFragmentCallbacks, DeliveryMenuActivityDataCallbacks dataCallbacks) {
        this.mContext = mContext;
        this.mCartFragmentCallbacks = cartFragmentCallbacks;
        this.dmaDataCallbacks = dataCallbacks;
        // The same private preference file that bind reads for the phone-verified flag and the
        // delivery alias.
        this.prefs = mContext.getApplicationContext().getSharedPreferences(
                "application_settings", Context.MODE_PRIVATE);

        getDataFromCallbacks();
        mCartIconContainer = (RelativeLayout) view.findViewById(R.id.cart_icon_container);
        tv_minOrderWarningText = (ZTextView) view.findViewById(R.id.min_order_warning_text);
        btn_proceed = (LinearLayout) view.findViewById(R.id.proceed_button);
        tv_proceed = (ZTextView) view.findViewById(R.id.proceedTextView);
        iconFont = (IconFont) view.findViewById(R.id.proceedIconView);
        actionButtonLayout = (LinearLayout) view.findViewById(R.id.action_button_layout);

        tv_proceed.setText(mContext.getResources().getString(R.string.proceed_for_payment));
        // Hidden from the start, but it gets the same listener below, so a tap on it, once
        // visible, acts like a tap on the button.
        mCartIconContainer.setVisibility(View.GONE);
        btn_proceed.setOnClickListener(proceedClickListener);
        mCartIconContainer.setOnClickListener(proceedClickListener);
    }

    /**
     * Copies the four values from the activity callbacks into fields. With null callbacks the
     * fields keep their previous values.
     */
    public void getDataFromCallbacks() {
        if (dmaDataCallbacks != null) {
            mType = dmaDataCallbacks.getMenuType();
            deliveryMenuInfo = dmaDataCallbacks.getMenu();
            userSelectedAddress = dmaDataCallbacks.getUserSelectedAddress();
            mOrder = dmaDataCallbacks.getOrder();
        }
    }

    public void bind() {
        getDataFromCallbacks();

        // A value of 1 means the minimum order counts as met. It is set to 0 when no address is
        // chosen or the subtotal falls short, and that stops the final green recolouring from
        // overriding the grey set below.
        int min_order_met = 1;
        // showing order text buttons
        if (deliveryMenuInfo != null) {
            btn_proceed.setBackgroundResource(R.drawable.feedback_green);
            // With no usable address (null, or an id of 0 or less), the warning depends only on
            // the subtotal. min_order_met is cleared whatever the warning shows.
            if (userSelectedAddress == null || userSelectedAddress.getId() <= 0) {
                if (!deliveryMenuInfo.isAcceptBelowMinOrder()) {
                    // Reads the first subtotal entry, so the order must hold at least one.
                    // Example: with a minimum of 200, a subtotal of 150 shows the warning and 250
                    // hides it.
                    if (mOrder.getSubtotal2().get(0).getTotal_cost() < deliveryMenuInfo.getMinOrder()) {
                        tv_minOrderWarningText.setVisibility(View.VISIBLE);
                        tv_minOrderWarningText.setText(mContext.getResources().getString(R.string.min_order_string, ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getMinOrder(), deliveryMenuInfo.isCurrencySuffix())));
                    } else
                        tv_minOrderWarningText.setVisibility(View.GONE);
                }

                // The button is left enabled in every path of bind. The minimum order only changes
                // the warning and the colour.
                btn_proceed.setEnabled(true);
                min_order_met = 0;
            } else {

                // When below-minimum orders are accepted, the warning visibility is left untouched
                // and the green set above stays.
                if (deliveryMenuInfo.isAcceptBelowMinOrder()) {
                } else {

                    if (mOrder.getSubtotal2().get(0).getTotal_cost() < deliveryMenuInfo.getMinOrder()) {
                        tv_minOrderWarningText.setVisibility(View.VISIBLE);
                        tv_minOrderWarningText.setText(mContext.getResources().getString(R.string.min_order_string, ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getMinOrder(), deliveryMenuInfo.isCurrencySuffix())));
                        // Grey is used only for a verified phone with a non-blank delivery alias.
                        // Example: address id 5, subtotal 150 under a minimum of 200, verified
                        // with an alias gives the warning, grey and a flag of 0, so the final
                        // green step is skipped.
                        if (prefs != null && prefs.getBoolean("is_phone_verified", false)
                                && prefs.getString("delivery_alias", "").trim().length() > 0) {
                            btn_proceed.setBackgroundResource(R.color.color_text_grey);
                        }
                        min_order_met = 0;

                        btn_proceed.setEnabled(true);
                    } else {
                        tv_minOrderWarningText.setVisibility(View.GONE);
                        btn_proceed.setEnabled(true);
                    }
                }
            }
        }


        actionButtonLayout.setGravity(Gravity.CENTER);
        actionButtonLayout.setPadding(0, 0, 0, 0);
        btn_proceed.setVisibility(View.VISIBLE);

        // Incase the type is express we need to show pay
        if (mType != null && mType.equals("express")) {
            tv_proceed.setText(mContext.getResources().getString(R.string.osdk_pay));

        } else if (deliveryMenuInfo != null
                && deliveryMenuInfo.getRestaurant() != null
                && deliveryMenuInfo.getRestaurant().getId() > 0
                && deliveryMenuInfo.getRestaurant().getDeliveryInfo() != null
                && "pickup".equalsIgnoreCase(deliveryMenuInfo.getRestaurant().getDeliveryInfo().getPreferredMode())) {
            // Pickup needs a restaurant with an id above 0 and delivery info whose preferred mode
            // equals pickup, ignoring case.
            tv_proceed.setText(mContext.getResources().getString(R.string.proceed_review_restaurant_address));
        } else {
            tv_proceed.setText(mContext.getResources().getString(R.string.proceed_for_payment));

            // Change button color to green
            if ((userSelectedAddress != null && userSelectedAddress.getId() > 0 ||
                            prefs.getString("delivery_alias", "").trim().length() > 0 ||
                            prefs.getBoolean("is_phone_verified", false)) && min_order_met != 0) {
                // min_order_met is still 1 only when an address is chosen and the minimum is met
                // or waived, or when there is no menu info. In that case green is reapplied.
                btn_proceed.setBackgroundResource(R.drawable.feedback_green);
            }
        }
    }



    /**
     * Shared by the button and the cart icon. Taps do nothing when no cart fragment callbacks were
     * given.
     */
    View.OnClickListener proceedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCartFragmentCallbacks != null) {
                mCartFragmentCallbacks.proceedButtonClicked();
            }
        }
    };
}
