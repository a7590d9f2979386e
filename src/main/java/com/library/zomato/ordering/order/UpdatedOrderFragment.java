/*
 * Shows a review screen for an order whose dishes or prices changed. Each dish is listed with its
 * original price, and a reason is marked when an item is unavailable, its customizations are
 * unavailable, or its price changed. The screen also shows taxes, charges, subtotal, total and
 * buy-one-get-one savings. onActivityCreated reads the arguments into fields (code, message,
 * order, currency, address). Only when the order has dishes and code is positive does it call
 * displayOrderItem for each dish and then setCostInfo. Both of those methods read mInflater,
 * width, currency, isCurrencySuffix and mOrder, so these must be set first. The submit button
 * rebuilds the order from available dishes only, reopens the restaurant menu through OrderSDK and
 * closes the host activity.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class UpdatedOrderFragment extends ZomatoFragment {
    /**
     * Filled from mOrder.getDishes(). It must be non-empty for anything to render.
     */
    ArrayList<OrderItem> dishes;

    LayoutInflater mInflater;

    View mGetView;

    TextView mStatusText;
    Order mOrder;
    ListView mListView;
    private OrderSDK zapp;
    SharedPreferences prefs;
    Bundle mBundle;
    Activity mActivity;
    /**
     * Status code from the arguments. A value of 4 is folded into 3, and the screen renders only
     * when the code is greater than 0.
     */
    int code;
    String message;
    int cityId;
    /**
     * Currency symbol and its placement, passed to every ZUtil.getPriceString call on this screen.
     */
    String currency = "";
    boolean isCurrencySuffix;
    boolean appShouldDismiss;
    int timeToDismiss;
    UserAddress userAddress;

    /**
     * Screen width in pixels, used to size the action container, separator margins and cost row
     * padding.
     */
    int width;

    /**
     * Starts with an empty message and an empty address, so both are non-null when the arguments
     * lack those keys.
     */
    public UpdatedOrderFragment() {
        message = "";
        userAddress = new UserAddress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        // The layout is inflated without a parent, so its layout params are set here to
        // MATCH_PARENT in both directions.
        View view = inflater.inflate(R.layout.ordering_updated_order_fragment,
                null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams );
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        mGetView = getView();
        // Set before any rendering, because displayOrderItem and setCostInfo size their views from
        // it.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();

        prefs = mActivity
                .getApplicationContext()
                .getSharedPreferences(
                        "application_settings", 0);


        zapp = OrderSDK.getInstance();
        setupActionBar();
        mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey("code")) {
                code = mBundle.getInt("code", 0);
            }
            // From here on a code of 4 is handled exactly like 3.
            if (code == 4)
                code = 3;
            if (mBundle.containsKey("message"))
                message = mBundle.getString("message");
            if (mBundle.containsKey("selectedAddress")) {
                userAddress = (UserAddress) mBundle
                        .getSerializable("selectedAddress");
            }
            if (mBundle.containsKey("order")) {
                mOrder = (Order) mBundle.getSerializable("order");
            }
            if (mBundle.containsKey("city_id")) {
                cityId = mBundle.getInt("city_id");
            }
            // A city id that is missing or below 1 falls back to the SDK-wide city id.
            if (cityId < 1) {
                cityId = zapp.city_id;
            }
            currency = mBundle.getString("currency", "");
            isCurrencySuffix = mBundle.getBoolean("isCurrencySuffix", false);
            if (mOrder != null)
                dishes = mOrder.getDishes();

            ZUtil.ZLog("dishes", " " + (dishes != null ? dishes.size() : 0) + " " + code);
            // Without dishes or a positive code the host activity is finished. When there are no
            // arguments at all, neither branch runs and the screen stays as inflated.
            if (dishes != null && dishes.size() > 0 && code > 0) {
                mStatusText = (TextView) mGetView.findViewById(R.id.order_failed_status_text);

                if (message != null && message.trim().length() > 0) {
                    mStatusText.setText(message);
                }
                if (dishes != null && dishes.size() > 0) {
                    ArrayList<OrderItem> items = new ArrayList<OrderItem>();
                    items.addAll(dishes);
                    LinearLayout orderItemsLayout = (LinearLayout) mGetView
                            .findViewById(R.id.order_items_container);
                    orderItemsLayout.removeAllViewsInLayout();
                    // Only the last dish is flagged, so it is the only row whose bottom separator
                    // is hidden.
                    for (int i = 0; i < items.size(); i++) {
                        if (i == items.size() - 1)
                            displayOrderItem(items.get(i), orderItemsLayout, true);
                        else
                            displayOrderItem(items.get(i), orderItemsLayout, false);
                    }

                    View costInfoView = mGetView
                            .findViewById(R.id.cost_container);

                    setCostInfo(costInfoView);

                    // The button row height is 3/20 of the screen width, for example 162 px on a
                    // 1080 px wide screen.
                    mGetView.findViewById(R.id.action_button_container)
                    .getLayoutParams().height = width * 3 / 20;

                    if (code == 4) {
                        mGetView.findViewById(R.id.proceed_button).setVisibility(View.VISIBLE);
                        mGetView.findViewById(R.id.proceed_button).setOnClickListener(
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                    } else if (code == 3) {
                        mGetView.findViewById(R.id.proceed_button).setVisibility(
                                View.GONE);
                    }

                    // Builds a fresh Order containing only the dishes still available. The
                    // restaurant id, address, preferred mode and payment methods are passed
                    // through from this fragment's own arguments, and the order is marked as
                    // reordering.
                    mGetView.findViewById(R.id.submit_button).setOnClickListener(
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Order order = new Order();
                                    // Filters mOrder.getDishes() at click time. Dishes that only
                                    // had a price update are kept. For example, three dishes where
                                    // one is unavailable and one is repriced pass two on.
                                    for (OrderItem item : mOrder.getDishes()) {
                                        if (!item.isCustomizations_unavailable()
                                                && !item.isItem_unavailable()) {
                                            order.getDishes().add(item);
                                        }
                                    }
                                    Bundle orderReadyBundle = new Bundle();

                                   orderReadyBundle.putSerializable("availableOrder",
                                        order);

                                orderReadyBundle.putInt("res_id",
                                        mBundle.getInt("res_id"));
                                orderReadyBundle.putSerializable(
                                        "selectedAddress",
                                        userAddress);
                                orderReadyBundle
                                        .putString(
                                                "preferred_mode",
                                                mBundle.getString(
                                                        "preferred_mode",
                                                        ""));
                                orderReadyBundle.putSerializable(
                                        "paymentMethodsCollection",
                                        mBundle.getSerializable("paymentMethodsCollection"));
                                    orderReadyBundle.putBoolean("isReordering",true);

                                    // The menu page is opened before the host is finished. Hosts
                                    // other than the two listed types stay open.
                                    OrderSDK.openRestaurantMenuPage(mActivity,orderReadyBundle);
                                    if (mActivity instanceof ZFragmentContainerActivity) {
                                        ((ZFragmentContainerActivity) mActivity).finishAndKillParent();
                                    } else if (mActivity instanceof PlacedOrderActivity) {
                                        ((PlacedOrderActivity) mActivity).finishAndKillParent();
                                    }
                                }
                            });
                }

            } else {
                mActivity.finish();
            }
        }

    }

    /**
     * Converts 1 dp to pixels and halves it with integer division. A density of 3.0 gives 3 / 2 =
     * 1 px, while a density of 1.0 gives 0 px. With margins on, each side gets 1/20 of the screen
     * width.
     */
    private View getSeparatorView(boolean applyMargins) {
        LinearLayout separator = new LinearLayout(getActivity());

        int heightInDp = 1;
        int heightInPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, heightInDp, getResources()
                .getDisplayMetrics());

        heightInPx = heightInPx / 2;
        LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, heightInPx);
        if (applyMargins == true)
            lp.setMargins(width / 20, 0, width / 20, 0);
        separator.setLayoutParams(lp);
        separator.setBackgroundColor(getResources().getColor(
                R.color.color_separator_background_light));
        return separator;
    }

    /**
     * Inflates one dish row and fills it with the original price (the old price when that is
     * positive). When a reason applies, it marks the prices struck through, then appends the row
     * to parentView.
     */
    private void displayOrderItem(OrderItem item, LinearLayout parentView,
            boolean isLastItem) {
        View dishView = mInflater.inflate(
                R.layout.ordering_updated_order_list_snippet, null);
        TextView dishName = (TextView) dishView.findViewById(R.id.dish_name);
        TextView dishQuantity = (TextView) dishView
                .findViewById(R.id.dish_quantity);
        TextView dishTotalPrice = (TextView) dishView
                .findViewById(R.id.dish_total_price);

        TextView dishUnitCost = (TextView) dishView
                .findViewById(R.id.dish_unit_cost);
        TextView dishDesc = (TextView) dishView.findViewById(R.id.dish_desc);
        TextView dishError = (TextView) dishView.findViewById(R.id.dish_error);
        RelativeLayout bogoItemLayout = (RelativeLayout)dishView.findViewById(R.id.bogo_item_layout);
        ZTextView bogoOffer = (ZTextView) dishView.findViewById(R.id.total_price_after_bogo_applied);
      
        
        if (isLastItem) {
            View lp3 = dishView
                    .findViewById(R.id.dish_bottom_seperator);
            lp3.setVisibility(View.GONE);
        }

        if (isLastItem) {
            View lp3 = dishView
                    .findViewById(R.id.dish_bottom_seperator);
            lp3.setVisibility(View.GONE);
        }

        dishName.setText(item.getItem_name());
        dishQuantity.setText(String.valueOf(item.getQuantity()));
        // A positive old total wins over the current one. For example, total 240 with old total
        // 200 shows 200 here, and 240 appears in the updated row when the unit price changed too.
        double totalcost = item.getTotal_cost();
        if (item.getOld_total_cost() > 0)
            totalcost = item.getOld_total_cost();
        dishTotalPrice.setText(ZUtil.getPriceString(currency,
                Double.valueOf(totalcost), isCurrencySuffix));
        double unitcost = item.getUnit_cost();
        if (item.getOld_unit_cost() > 0)
            unitcost = item.getOld_unit_cost();
        dishUnitCost.setText(ZUtil.getPriceString(currency,
                Double.valueOf(unitcost), isCurrencySuffix));
        TextView updatedDishUnitCost = (TextView) dishView
                .findViewById(R.id.dish_updated_unit_cost);
        TextView updatedDishTotalPrice = (TextView) dishView
                .findViewById(R.id.dish_updated_total_price);
        TextView updatedDishQuantity = (TextView) dishView
                .findViewById(R.id.dish_updated_quantity);
        View strikeQuantity = dishView.findViewById(R.id.strike_quantity);
        if (item.getChoice_text() != null
                && item.getChoice_text().trim().length() > 0) {
            dishDesc.setText(item.getChoice_text());
            dishDesc.setVisibility(View.VISIBLE);
        } else {
            dishDesc.setVisibility(View.GONE);
        }
        boolean strike = false;

        strikeQuantity.setVisibility(View.GONE);
        // The reasons are exclusive and checked in order: item unavailable, then customizations
        // unavailable, then price changed. Only the first match shows its message.
        if (item.isItem_unavailable()) {
            dishError.setText(mActivity.getResources().getString(
                    R.string.item_unavailable));
            dishError.setVisibility(View.VISIBLE);
            strike = true;
        } else if (item.isCustomizations_unavailable()) {
            dishError.setText(mActivity.getResources().getString(
                    R.string.customizations_unavailable));
            dishError.setVisibility(View.VISIBLE);
            strike = true;
        } else if (item.getOld_unit_cost() != item.getUnit_cost()
                && item.getOld_unit_cost() > 0) {
            dishError.setText(mActivity.getResources().getString(
                    R.string.price_updated));
            dishError.setVisibility(View.VISIBLE);
            View updatedContainer = dishView
                    .findViewById(R.id.dish_container_2);
            updatedContainer.setVisibility(View.VISIBLE);
            updatedDishUnitCost.setVisibility(View.VISIBLE);
            updatedDishTotalPrice.setVisibility(View.VISIBLE);
            updatedDishQuantity.setVisibility(View.VISIBLE);
            updatedDishTotalPrice.setText(ZUtil.getPriceString(currency,
                    Double.valueOf(item.getTotal_cost()), isCurrencySuffix));
            updatedDishUnitCost.setText(ZUtil.getPriceString(currency,
                    Double.valueOf(item.getUnit_cost()), isCurrencySuffix));
            updatedDishQuantity.setText(String.valueOf(item.getQuantity()));
            strike = true;
        }
            
        // A bogo_dish row shows the reduced cost as a bare number without currency formatting. The
        // total price's paint flags are built from bogoOffer's flags, with strike-through added
        // here or removed in the else branch.
        if (item.getType().equals("bogo_dish")) {
            bogoItemLayout.setVisibility(View.VISIBLE);
            dishTotalPrice.setPaintFlags(bogoOffer.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            bogoOffer.setText(String.valueOf(item.getReducedCostAfterBogo()));
        }
        else {
            bogoItemLayout.setVisibility(View.GONE);
            dishTotalPrice.setPaintFlags(bogoOffer.getPaintFlags()
                    & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // Any reason sets strike. That shows the quantity strike view and strikes the unit and
        // total prices, plus the reduced price for bogo dishes.
        if (strike == true) {
            strikeQuantity.setVisibility(View.VISIBLE);
            dishUnitCost.setPaintFlags(dishUnitCost.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            dishTotalPrice.setPaintFlags(dishTotalPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            if(item.getType().equals("bogo_dish")) {
                bogoOffer.setPaintFlags(bogoOffer.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // Adding at index getChildCount() appends, so rows keep the order of the dish list.
        parentView.addView(dishView, parentView.getChildCount());

    }

    /**
     * costView is searched again for cost_container. Android's findViewById returns the view
     * itself when its own id matches.
     */
    private void setCostInfo(View costView) {
        ViewGroup costContainer = (ViewGroup) costView
                .findViewById(R.id.cost_container);
        ((ViewGroup) costContainer.findViewById(R.id.extra_costs_container)).removeAllViews();
        // The extra costs block starts empty and hidden, and it becomes visible only if some tax
        // or charge has a positive total.
        costContainer.findViewById(R.id.extra_costs_container).setVisibility(
                View.GONE);

        // Show Taxes
        for(OrderItem taxesItem : mOrder.getTaxes()){
            if (taxesItem.getTotal_cost() > 0) {
                 costContainer.findViewById(R.id.extra_costs_container).setVisibility(View.VISIBLE);
                 View snippetLayout = mInflater.inflate(R.layout.ordering_cost_snippet, null);
                 snippetLayout.setPadding(0, width / 80, 0, width / 80);
                 TextView cost = (TextView) snippetLayout.findViewById(R.id.cost);
                 cost.setText(ZUtil.getPriceString(currency, Double.valueOf(taxesItem.getTotal_cost()), isCurrencySuffix));
                 TextView costText = (TextView) snippetLayout.findViewById(R.id.cost_text);
                 costText.setText(taxesItem.getItem_name());
                 ((ViewGroup)costContainer.findViewById(R.id.extra_costs_container)).addView(snippetLayout, 0);
            }
           
        }

        // Show fixed Charges
        for (OrderItem extraChargeItem : mOrder.getCharges()) {
            if (extraChargeItem.getTotal_cost() > 0) {
                costContainer.findViewById(R.id.extra_costs_container).setVisibility(View.VISIBLE);
                View snippetLayout = mInflater.inflate(R.layout.ordering_cost_snippet, null);
                snippetLayout.setPadding(0, width / 80, 0, width / 80);
                TextView cost = (TextView) snippetLayout.findViewById(R.id.cost);
                cost.setText(ZUtil.getPriceString(currency, Double.valueOf(extraChargeItem.getTotal_cost()), isCurrencySuffix));
                TextView costText = (TextView) snippetLayout.findViewById(R.id.cost_text);
                costText.setText(extraChargeItem.getItem_name());
                // Charges of type "extra" have both their label and amount coloured red.
                if (extraChargeItem.getType().equals("extra")) {
                    cost.setTextColor(mActivity.getResources().getColor(R.color.color_red));
                    costText.setTextColor(mActivity.getResources().getColor(R.color.color_red));
                }
                ((ViewGroup)costContainer.findViewById(R.id.extra_costs_container)).addView(snippetLayout, 0);
            }
        }

        // Savings come only from bogo_dish items, as full total minus reduced cost. Other types
        // are skipped. For example, a bogo total of 400 reduced to 200 plus a dish of 150 gives
        // 550 − 350 = 200 in savings.
        double totalBOGOSavings = 0d,totalSavings = 0d;
        double totalPrice = 0d;
        double subtotalPrice = 0d;
        for(OrderItem dishItem : mOrder.getDishes()) {
            if(dishItem.getType().equals("bogo_dish")) {
                subtotalPrice += dishItem.getReducedCostAfterBogo();
                totalPrice += dishItem.getTotal_cost();
            }
            else if(dishItem.getType().equals("dish")) {
                subtotalPrice += dishItem.getTotal_cost();
                totalPrice += dishItem.getTotal_cost();
            }

        }
        totalBOGOSavings = totalPrice - subtotalPrice;

        totalSavings += totalBOGOSavings;


        // Uses only the first total entry and prefers the old total when it is positive. When that
        // old value differs from the current one, the original is struck through in black and the
        // current total appears in the updated row.
        if (mOrder.getTotal().size() > 0) {
            double ammount = mOrder.getTotal().get(0).getTotal_cost();
            double oldTotal = mOrder.getTotal().get(0).getOld_total_cost();
            if (oldTotal > 0)
                ammount = oldTotal;
            ((TextView) costContainer
                    .findViewById(R.id.total_cost))
                    .setText(ZUtil.getPriceString(currency, Double.valueOf(ammount), isCurrencySuffix));
            if (mOrder.getTotal().get(0).getOld_total_cost() != mOrder
                    .getTotal().get(0).getTotal_cost()
                    && mOrder.getTotal().get(0).getOld_total_cost() > 0) {

                ((TextView) costContainer
                        .findViewById(R.id.total_text))
                        .setTextColor(mActivity
                                .getResources()
                                .getColor(
                                        com.zomato.ui.android.TextViews.ZTextView.BLACK_COLOR));
                ((TextView) costContainer
                        .findViewById(R.id.total_cost))
                        .setTextColor(mActivity
                                .getResources()
                                .getColor(
                                        com.zomato.ui.android.TextViews.ZTextView.BLACK_COLOR));
                ((TextView) costContainer
                        .findViewById(R.id.total_cost))
                        .setPaintFlags(((TextView) costContainer
                                .findViewById(R.id.total_cost))
                                .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ((TextView) costContainer
                        .findViewById(R.id.total_text))
                        .setPaintFlags(((TextView) costContainer
                                .findViewById(R.id.total_text))
                                .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                ((TextView) costContainer
                        .findViewById(R.id.updated_total_cost))
                        .setText(ZUtil.getPriceString(currency, Double.valueOf(mOrder
                                .getTotal().get(0).getTotal_cost()), isCurrencySuffix));
                costContainer
                        .findViewById(
                                R.id.updated_total_container)
                                .setVisibility(View.VISIBLE);
            }
        }

        // The same rules as the total, applied to the first subtotal2 entry and its own text
        // views.
        if (mOrder.getSubtotal2().size() > 0) {
            double ammount = mOrder.getSubtotal2().get(0).getTotal_cost();
            double oldTotal = mOrder.getSubtotal2().get(0).getOld_total_cost();
            if (oldTotal > 0)
                ammount = oldTotal;
            ((TextView) costContainer
                    .findViewById(R.id.subtotal_cost))
                    .setText(ZUtil.getPriceString(currency, Double.valueOf(ammount), isCurrencySuffix));
            if (mOrder.getSubtotal2().get(0).getOld_total_cost() != mOrder
                    .getSubtotal2().get(0).getTotal_cost()
                    && mOrder.getSubtotal2().get(0).getOld_total_cost() > 0) {

                ((TextView) costContainer
                        .findViewById(R.id.subtotal_text))
                        .setTextColor(mActivity
                                .getResources()
                                .getColor(
                                        com.zomato.ui.android.TextViews.ZTextView.BLACK_COLOR));
                ((TextView) costContainer
                        .findViewById(R.id.subtotal_cost))
                        .setTextColor(mActivity
                                .getResources()
                                .getColor(
                                        com.zomato.ui.android.TextViews.ZTextView.BLACK_COLOR));
                ((TextView) costContainer
                        .findViewById(R.id.subtotal_cost))
                        .setPaintFlags(((TextView) costContainer
                                .findViewById(R.id.subtotal_cost))
                                .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ((TextView) costContainer
                        .findViewById(R.id.subtotal_text))
                        .setPaintFlags(((TextView) costContainer
                                .findViewById(R.id.subtotal_text))
                                .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                ((TextView) costContainer
                        .findViewById(R.id.updated_subtotal_cost))
                        .setText(ZUtil.getPriceString(currency, Double.valueOf(mOrder
                                .getSubtotal2().get(0).getTotal_cost()), isCurrencySuffix));
                costContainer
                        .findViewById(
                                R.id.updated_subtotal_container)
                                .setVisibility(View.VISIBLE);
            }
        }

        // The savings row appears only for a positive amount, so an order with no bogo_dish items
        // hides it.
        if(totalSavings>0){
            costContainer.findViewById(R.id.total_savings_container).setVisibility(View.VISIBLE);
            ((ZTextView) costContainer.findViewById(R.id.savings_text)).setText(ZUtil.getPriceString(currency, Double.valueOf(totalSavings), isCurrencySuffix));
        }
        else {
            costContainer.findViewById(R.id.total_savings_container).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the action bar title to the review-your-order string on the host activity.
     */
    private void setupActionBar() {

        ViewUtils.setActionBarTitle(
                mActivity.getResources().getString(R.string.review_your_order),
                mActivity);
    }


    @Override
    public boolean onBackPressed() {
        // Returns false and takes no other action on back.
        return false;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        // Only logs the class name, then returns false.
        ZUtil.ZLog("fragment", getClass().getName());

        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        ZUtil.ZLog("onResume", this.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        ZUtil.ZLog("onPause", this.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZUtil.ZLog("onDestroyView", this.toString());
    }
}
