/*
 * Binds one cart row for an order item: name, total and unit price, the quantity stepper, the tag
 * icon and the description, plus add and remove taps that change the item's quantity in place.
 * Each tap changes the shared OrderItem and asks the adapter to redraw. When cart fragment
 * callbacks exist, the tap then rebuilds the BOGO selection and the order, and refreshes the cart
 * and menu quantities. The menu type and menu info are read once in the constructor; an "express"
 * type picks a separate layout branch and separate removal rules. The adapter is shared by all
 * rows and holds the right-shift flag for tag icons.
 */
package com.library.zomato.ordering.order.menu.viewholders;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.order.menu.adapter.CartRecyclerViewAdapter;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.animation.PressAnimationListener;
import com.zomato.ui.android.animation.PressAnimator;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Holds the views of one cart item row, plus the callbacks and sizes that bind() needs to fill
 * them and react to taps.
 */
public class CartItemsViewHolder extends RecyclerView.ViewHolder {

    public View deliveryMenuItemGroupSeperator;
    public TextView itemName, itemQuantity;
    public TextView itemPrice, itemUnitPrice;
    public LinearLayout delivery_menu_item_quantity_layout;
    public TextView itemAdd;
    public TextView itemRemove;
    public TextView itemAddNew;
    public ImageView expressMealsTagIcon, tagIcon;
    public View servesTextContainer;
    public TextView servesText;
    public TextView deliveryMenuItemDescription;
    public RelativeLayout layout;
    public View subtotalContainer;

    //bogo related views
    public RelativeLayout bogoItemLayout;
    public TextView totalPriceAfterBogoApplied;

    /**
     * Starts as a new ZMenuInfo so that price formatting in bind() has an object to read when no
     * data callbacks were passed.
     */
    private ZMenuInfo deliveryMenuInfo = new ZMenuInfo();
    /**
     * Compared with "express" to choose the layout and the removal rules; null counts as not
     * express.
     */
    private String mType;
    /**
     * Used to size tag icons: width/25 for express rows, width/17 otherwise, and width/50 as right
     * padding. For example, width 1080 gives 43 px, 63 px and 21 px.
     */
    private int width;
    private Context mContext;
    private CartFragmentCallbacks mCartFragmentCallbacks;
    private DeliveryMenuActivityDataCallbacks dmaDataCallbacks;
    private CartRecyclerViewAdapter adapter;
    /**
     * Read once from dimens and applied on every bind to both the add-new button and the quantity
     * stepper, so the two share the same footprint.
     */
    private int mAddButtonWidth;
    private int mAddButtonHeight;

    public CartItemsViewHolder(CartRecyclerViewAdapter adapter, View v, Context context, CartFragmentCallbacks cartFragmentCallbacks, DeliveryMenuActivityDataCallbacks dataCallbacks, int width) {
        super(v);
        mContext = context;
        this.adapter = adapter;
        mCartFragmentCallbacks = cartFragmentCallbacks;
        dmaDataCallbacks = dataCallbacks;
        this.width = width;
        // Menu type and menu are captured here only, so later changes on the activity side are not
        // seen by this holder.
        if (dmaDataCallbacks != null) {
            mType = dmaDataCallbacks.getMenuType();
            deliveryMenuInfo = dmaDataCallbacks.getMenu();
        }

        mAddButtonWidth = (int) mContext.getResources().getDimension(R.dimen.cart_add_item_button_width);
        mAddButtonHeight = (int) mContext.getResources().getDimension(R.dimen.cart_add_item_button_height);

        deliveryMenuItemGroupSeperator = v.findViewById(R.id.delivery_menu_item_group_seperator);
        itemName = (TextView) v.findViewById(R.id.delivery_menu_item_name);
        itemPrice = (TextView) v.findViewById(R.id.delivery_menu_item_price);
        itemUnitPrice = (TextView) v.findViewById(R.id.delivery_menu_item_unit_cost);
        delivery_menu_item_quantity_layout = (LinearLayout) v.findViewById(R.id.delivery_menu_item_quantity_layout);
        itemAdd = (TextView) v.findViewById(R.id.delivery_menu_item_add);
        itemQuantity = (TextView) v.findViewById(R.id.delivery_menu_item_quantity);
        itemRemove = (TextView) v.findViewById(R.id.delivery_menu_item_remove);
        itemAddNew = (TextView) v.findViewById(R.id.delivery_menu_item_add_new);
        expressMealsTagIcon = (ImageView) v.findViewById(R.id.non_veg_or_veg_icon);
        tagIcon = (ImageView) v.findViewById(R.id.veg_or_non_veg_icon);
        servesTextContainer = v.findViewById(R.id.serves_text_container);
        servesText = (ZTextView) v.findViewById(R.id.serves_text);
        deliveryMenuItemDescription = (TextView) v.findViewById(R.id.delivery_menu_item_description);
        layout = (RelativeLayout) v.findViewById(R.id.delivery_menu_item_container);
        subtotalContainer = v.findViewById(R.id.subtotal_container);

        bogoItemLayout = (RelativeLayout) v.findViewById(R.id.bogo_item_layout);
        totalPriceAfterBogoApplied = (TextView) v.findViewById(R.id.total_price_after_bogo_applied);
    }

    /**
     * Refills every view for the given item; position is used when a removal takes the row out of
     * its cart category, and rightShiftTags says whether the adapter already shifts tag icons.
     */
    public void bind(final OrderItem orderItem, final int position, boolean rightShiftTags) {

        // With BOGO active and a discounted cost that differs from the total, the after-BOGO price
        // is shown and the original price is struck through; in every other case the strike flag
        // is cleared, because a recycled view keeps the paint flags of the item it showed before.
        if(orderItem.isBogoActive()) {
            if(orderItem.getCostAfterApplyingBogo() != orderItem.getTotal_cost()) {
                bogoItemLayout.setVisibility(View.VISIBLE);
                // Shown as a plain number, without the currency formatting used for itemPrice.
                totalPriceAfterBogoApplied.setText(String.valueOf(orderItem.getCostAfterApplyingBogo()));
                itemPrice.setPaintFlags(itemPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                itemPrice.setPaintFlags(itemPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                bogoItemLayout.setVisibility(View.GONE);
            }
        } else {
            itemPrice.setPaintFlags(itemPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            bogoItemLayout.setVisibility(View.GONE);
        }

        itemName.setText(orderItem.getItem_name());
        itemPrice.setText(ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), orderItem.getTotal_cost(), deliveryMenuInfo.isCurrencySuffix()));
        itemUnitPrice.setText(ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), orderItem.getUnit_cost(), deliveryMenuInfo.isCurrencySuffix()));

        // The lookup matches the separator view itself, so this only makes the separator visible
        // on each bind.
        deliveryMenuItemGroupSeperator.findViewById(R.id.delivery_menu_item_group_seperator).setVisibility(View.VISIBLE);

        itemAddNew.getLayoutParams().width = mAddButtonWidth;
        itemAddNew.getLayoutParams().height = mAddButtonHeight;

        delivery_menu_item_quantity_layout.getLayoutParams().width = mAddButtonWidth;
        delivery_menu_item_quantity_layout.getLayoutParams().height = mAddButtonHeight;

        // A positive quantity hides add-new with INVISIBLE, so it keeps its space, and shows the
        // count; at zero the add-new button covers the stepper and the count text is left as it
        // was.
        if (orderItem.getQuantity() > 0) {
            itemAddNew.setVisibility(View.INVISIBLE);
            itemQuantity.setText(String.valueOf(orderItem.getQuantity()));
        } else {
            itemAddNew.setVisibility(View.VISIBLE);
        }

        // Each tap adds one unit, redraws the list and then rebuilds the BOGO and order state
        // through the fragment callbacks.
        itemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PressAnimator.getInstance((PressAnimationListener) null).animateTapBounceSoft(itemAdd);

                // Sends the analytics event only on the first add of an always-show-on-checkout
                // item, that is, while its quantity is still 0.
                if (orderItem.alwaysShowOnCheckout && orderItem.getQuantity() == 0) {
                    //sending analytics indicating user selects item from always show on checkout list
                    AnalyticsTracker.sendEvent(JEvent.builder()
                            .eventName("O2AlwaysShowItemsAddedOnCheckout")
                            .data1(String.valueOf(orderItem.item_id))
                            .build());
                }

                //increasing the count of the quantity
                orderItem.setQuantity(orderItem.getQuantity() + 1);
                // Redraws every row, which rebinds this one with the new count.
                adapter.notifyDataSetChanged();

                // updating the UI in Fragment:
                if (mCartFragmentCallbacks != null) {
                    //checking if the selected item can be bogo item or not

                    if(orderItem.isBogoActive()) {
                        // A clone with quantity 1 is added, so each tap puts one unit entry into
                        // the BOGO selection. Per-item totals are refreshed before the order is
                        // rebuilt from that selection.
                        OrderItem orderItemWQuantity1 = (OrderItem) orderItem.clone();
                        orderItemWQuantity1.setQuantity(1);
                        mCartFragmentCallbacks.addToBogoSelectedItemsArray(orderItemWQuantity1, true);
                        mCartFragmentCallbacks.updateOrderItemTotalPriceInCartCategories();
                        mCartFragmentCallbacks.remakeMOrderUsingBogoSelectedItemsArray();
                    } else {
                        mCartFragmentCallbacks.remakeMOrderUsingBogoSelectedItemsArray();
                    }
                    // Runs after the order is rebuilt; the menu item quantity is then reported
                    // with 1 as the second argument.
                    mCartFragmentCallbacks.updateCart();
                    mCartFragmentCallbacks.updateMenuItemQuantity(orderItem, 1);

                }
            }
        });

        // Tapping the count acts like tapping plus.
        itemQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemAdd.performClick();
            }
        });

        // Each tap lowers the quantity or removes the row, then rebuilds the BOGO and order state
        // through the fragment callbacks.
        itemRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PressAnimator.getInstance((PressAnimationListener) null).animateTapBounceSoft(itemRemove);
                // updating quantity count
                if (orderItem.getQuantity() > 1) {
                    orderItem.setQuantity(orderItem.getQuantity() - 1);
                    adapter.notifyDataSetChanged();
                } else if (orderItem.getQuantity() == 1 && ((mType != null && mType.equals("express")) || orderItem.isAlwaysShowOnCheckout())) {
                    orderItem.setQuantity(orderItem.getQuantity() - 1);
                    adapter.notifyDataSetChanged();

                }
                // otherwise the item is removed from the cart
                else if ((mType == null || !mType.equals("express")) && !orderItem.isAlwaysShowOnCheckout()) {
                    orderItem.setQuantity((orderItem.getQuantity() - 1) > 0 ? orderItem.getQuantity() - 1 : 0);
                    adapter.removeItemFromCartCategory(orderItem, position);
                }

                // updating the UI in Fragment:
                if (mCartFragmentCallbacks != null) {

                    //remove the item from the selected bogo items and re-assign bogo dishes on the rest
                    if(orderItem.isBogoActive()) {
                        // Runs in this order: drop the item from the BOGO selection, sort the
                        // selection, assign BOGO dishes again, refresh per-item totals, then
                        // rebuild the order.
                        mCartFragmentCallbacks.removeFromMBogoSelectedItems(orderItem);
                        mCartFragmentCallbacks.sortBogoSelectedItemsArray();
                        mCartFragmentCallbacks.assignBogoDishesOutOfSelectedBogoItems();
                        mCartFragmentCallbacks.updateOrderItemTotalPriceInCartCategories();
                        mCartFragmentCallbacks.remakeMOrderUsingBogoSelectedItemsArray();
                    } else {
                        mCartFragmentCallbacks.remakeMOrderUsingBogoSelectedItemsArray();
                    }

                    //hiding bogo banner
                    mCartFragmentCallbacks.hideBogoBannerUnderOrderItems();

                    // Reports the menu item quantity with 0 as the second argument, where the add
                    // path passes 1, then refreshes the cart.
                    mCartFragmentCallbacks.updateMenuItemQuantity(orderItem, 0);
                    mCartFragmentCallbacks.updateCart();

                }
            }
        });
        //show or hide icons according to different layouts
        if (mType != null && mType.equals("express")) {
            expressMealsTagIcon.getLayoutParams().height = width / 25;
            expressMealsTagIcon.getLayoutParams().width = width / 25;
            if (orderItem.getItemTagImageUrl() != null && !orderItem.getItemTagImageUrl().isEmpty()) {
                expressMealsTagIcon.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImageWithSize(expressMealsTagIcon, orderItem.getItemTagImageUrl(), width / 25, width / 25);
            } else {
                expressMealsTagIcon.setVisibility(View.GONE);
            }
            // A small right margin on the icon is added only while serves text is shown beside it.
            if (orderItem.getServes() != null && !orderItem.getServes().isEmpty()) {
                servesText.setText(orderItem.getServes());
                servesText.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) expressMealsTagIcon.getLayoutParams()).rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.padding_small);
            } else {
                servesText.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) expressMealsTagIcon.getLayoutParams()).rightMargin = 0;
            }
            // The container is shown when either of its children is visible.
            if (expressMealsTagIcon.getVisibility() == View.VISIBLE || servesText.getVisibility() == View.VISIBLE) {
                servesTextContainer.setVisibility(View.VISIBLE);
            } else {
                servesTextContainer.setVisibility(View.GONE);
            }

            // Joins the contents as bullet lines with no trailing newline; for example, ["Rice",
            // "Dal"] becomes "• Rice\n• Dal".
            ArrayList<String> contents = orderItem.getContents();
            if (contents != null && contents.size() > 0) {
                String displayContents = "";
                for (int i = 0; i < contents.size(); i++) {
                    if (i == contents.size() - 1) {
                        displayContents += ("\u2022" + " " + contents.get(i));
                        break;
                    } else {
                        displayContents += ("\u2022" + " " + contents.get(i) + "\n");
                    }
                }
                deliveryMenuItemDescription.setVisibility(View.VISIBLE);
                deliveryMenuItemDescription.setText(displayContents);
            } else {
                deliveryMenuItemDescription.setVisibility(View.GONE);
            }

            // Express rows get side margins on both sides, a small top margin and a medium bottom
            // margin.
            int paddingSmall = mContext.getResources().getDimensionPixelOffset(R.dimen.padding_small);
            int paddingSide = mContext.getResources().getDimensionPixelOffset(R.dimen.padding_side);
            int paddingMedium = mContext.getResources().getDimensionPixelOffset(R.dimen.padding_medium);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(paddingSide, paddingSmall, paddingSide, paddingMedium);
            layout.setLayoutParams(layoutParams);
        } else {
            // Serves text is not used outside express, so its container is always hidden here.
            servesTextContainer.setVisibility(View.GONE);
            tagIcon.getLayoutParams().height = width / 17;
            tagIcon.getLayoutParams().width = width / 17;
            if (orderItem.getItemTagImageUrl() != null && !orderItem.getItemTagImageUrl().isEmpty()) {
                tagIcon.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImageWithSize(tagIcon, orderItem.getItemTagImageUrl(), width / 17, width / 17);

                // Small top padding and width/50 right padding put space between the icon and the
                // text.
                tagIcon.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.padding_very_small), width / 50, 0);

                // The first row with a tag icon sets the adapter's shift flag. When that row is
                // not at position 0, a full refresh is posted so the rows already bound are drawn
                // again with the shift; posting runs it after the current bind instead of during
                // it.
                if (!rightShiftTags) {
                    adapter.setRightShifted(true);

                    if (position > 0) {
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

            } else if (rightShiftTags) {
                tagIcon.setVisibility(View.INVISIBLE);
                tagIcon.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.padding_very_small), width / 50, 0);
            } else {
                tagIcon.setVisibility(View.GONE);
            }

            // Blank or whitespace-only choice text hides the description.
            String choiceText = orderItem.getChoice_text();
            if (choiceText != null && choiceText.trim().length() > 0) {
                deliveryMenuItemDescription.setVisibility(View.VISIBLE);
                deliveryMenuItemDescription.setText(choiceText);
            } else {
                deliveryMenuItemDescription.setVisibility(View.GONE);
            }
        }

        // The subtotal area is hidden on every item row.
        subtotalContainer.setVisibility(View.GONE);
    }
}
