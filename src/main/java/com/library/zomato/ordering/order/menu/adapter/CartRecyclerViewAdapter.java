/*
 * Builds a flat, ordered list of typed rows for a cart screen and renders each row with its own
 * view holder. populateCustomDataSet lays out the rows in this order: a min-order header, a
 * delivery details header and section, a time slot header and section only when the pre-order
 * event id is positive, an items header, one row per qualifying order item, a footer and an empty
 * trailing view. getItemViewType returns each row's type; onCreateViewHolder inflates a layout for
 * that type; onBindViewHolder casts the holder and binds the row's payload. Several creators keep
 * the holder they just built in a field that callers read through getters. setCartCategories and
 * removeItemFromCartCategory change the rows after construction.
 */
package com.library.zomato.ordering.order.menu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.CartCategory;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.order.menu.viewholders.CartDeliveryDetailsViewHolder;
import com.library.zomato.ordering.order.menu.viewholders.CartFooterEmptyViewHolder;
import com.library.zomato.ordering.order.menu.viewholders.CartFooterViewHolder;
import com.library.zomato.ordering.order.menu.viewholders.CartItemsViewHolder;
import com.library.zomato.ordering.order.menu.viewholders.CartMinOrderTextViewHolder;
import com.library.zomato.ordering.order.menu.viewholders.CartSummaryHeaderViewHolder;
import com.library.zomato.ordering.order.menu.viewholders.DeliveryTimeSlotsViewHolder;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;

/**
 * Declared with a raw holder type, so onBindViewHolder must cast each holder to match the row
 * type.
 */
public class CartRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Each constant is used both as a view type and as a switch label in the create and bind
     * methods, so the values must stay distinct from one another.
     */
    public static final int TYPE_CART_MIN_ORDER_TEXT_HEADER = 2*15 + 1;
    public static final int TYPE_CART_DELIVERY_DETAILS_HEADER = 32*1 + 15;
    public static final int TYPE_CART_DELIVERY_DETAILS = 32*1 + 31;
    public static final int TYPE_DELIVERY_TIME_SLOTS_HEADER = 32*2 + 15;
    public static final int TYPE_DELIVERY_TIME_SLOTS = 32*2 + 31;
    public static final int TYPE_CART_ITEMS_HEADER = 32*3 + 15;
    public static final int TYPE_CART_ITEM = 32*3 + 31;
    public static final int TYPE_CART_FOOTER = 32*4 + 15;
    public static final int TYPE_CART_PROCEED_BUTTON_EMPTY_VIEW = 32*4 + 31;

    private Context mContext;
    /**
     * Rows in display order. A row's index here is its adapter position.
     */
    private ArrayList<CustomData> items = new ArrayList<>();
    /**
     * Replaced by the callbacks' order when callbacks are passed. The min-order header and the
     * footer rows carry this object.
     */
    private Order mOrder = new Order();
    private DeliveryMenuActivityDataCallbacks dmaDataCallbacks;
    private CartFragmentCallbacks mCartFragmentCallbacks;
    /**
     * Each of these is set whenever a holder of its type is created, so after recycling it points
     * to the most recently created instance. It stays null until a row of that type has been
     * created.
     */
    private CartMinOrderTextViewHolder cartMinOrderTextViewHolder;
    private CartDeliveryDetailsViewHolder cartDeliveryDetailsViewHolder;
    private CartItemsViewHolder cartItemsViewHolder;
    private CartFooterViewHolder cartFooterViewHolder;
    private DeliveryTimeSlotsViewHolder deliveryTimeSlotsViewHolder;
    private SharedPreferences prefs;
    private ArrayList<CartCategory> cartCategories;
    private int width;
    /**
     * Passed to every item row on bind. Changing it does not redraw rows that are already bound.
     */
    private boolean isRightShifted = false;

    /**
     * Categories and order are read only when callbacks are non-null. With null callbacks the list
     * gets no item rows. A null listener throws a RuntimeException.
     */
    public CartRecyclerViewAdapter(Activity activity, CartFragmentCallbacks listener, DeliveryMenuActivityDataCallbacks callbacks, int width) {
        mContext = activity;
        mCartFragmentCallbacks = listener;
        this.dmaDataCallbacks = callbacks;
        this.width = width;
        if(callbacks!=null){
            cartCategories = dmaDataCallbacks.getCartCartegories();
            mOrder = dmaDataCallbacks.getOrder();
        }
        if(listener == null) {
            throw new RuntimeException("Please pass listener to CartRecyclerViewAdapter") ;
        }

        if(prefs == null){
            prefs = mContext.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        }
        // The rows are built before the adapter is first laid out, so getItemCount is correct from
        // the first call.
        populateCustomDataSet();
    }

    /**
     * Rebuilds every row. Example: with a pre-order event id of 5 and two qualifying items, the
     * list has 3 + 2 + 1 + 2 + 2 = 10 rows; without a pre-order event it has 8. Callers must
     * notify the RecyclerView themselves, because this method does not.
     */
    private void populateCustomDataSet(){
        // Without this clear, calling the method again from setCartCategories would append
        // duplicate rows.
        items.clear();
        items.add(new CustomData(TYPE_CART_MIN_ORDER_TEXT_HEADER, mOrder));
        items.add(new CustomData(TYPE_CART_DELIVERY_DETAILS_HEADER, null));
        items.add(new CustomData(TYPE_CART_DELIVERY_DETAILS, null));

        // A pre-order event id of zero or less leaves out both time slot rows.
        if(dmaDataCallbacks != null && dmaDataCallbacks.getPreOrderEventId() > 0) {
            items.add(new CustomData(TYPE_DELIVERY_TIME_SLOTS_HEADER, null));
            items.add(new CustomData(TYPE_DELIVERY_TIME_SLOTS, null));
        }

        items.add(new CustomData(TYPE_CART_ITEMS_HEADER, null));
        populateOrderItems(cartCategories);
        items.add(new CustomData(TYPE_CART_FOOTER, mOrder));
        items.add(new CustomData(TYPE_CART_PROCEED_BUTTON_EMPTY_VIEW,null)); // empty trailing view

    }

    /**
     * Adds one TYPE_CART_ITEM row per order item that passes the filter, keeping category order
     * and item order within each category.
     */
    private void populateOrderItems(ArrayList<CartCategory> cartCategories){
        if(cartCategories != null && cartCategories.size() > 0) {

            for(CartCategory category: cartCategories){
                // Categories with no order items add nothing. getOrderItems must be non-null here.
                if(category.getOrderItems().size() > 0){
                    for(OrderItem item: category.getOrderItems()){
                        boolean valid = false;
                        // Because && binds tighter than ||, the first branch applies when the
                        // fragment type is "express" or when the item is flagged to always show on
                        // checkout. In that branch an item only needs a positive id; otherwise it
                        // also needs a positive quantity. Example: an item with id 12 and quantity
                        // 0 is listed in express mode but dropped in any other mode.
                        if (mCartFragmentCallbacks != null && !TextUtils2.isNullOrBlank((CharSequence) mCartFragmentCallbacks.getType()) && "express".equals(mCartFragmentCallbacks.getType())
                                || item.isAlwaysShowOnCheckout()){
                            if(item != null && item.getItem_id() > 0){
                                valid = true;
                            }
                        } else {
                            if(item != null && item.getItem_id() > 0 && item.getQuantity() > 0){
                                valid = true;
                            }
                        }

                        if(valid) {
                            items.add(new CustomData(TYPE_CART_ITEM, item));
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Each type gets its own layout, except the three header types. An unrecognised type gets
        // a bare empty view.
        switch (viewType){

            case TYPE_CART_MIN_ORDER_TEXT_HEADER:
                viewHolder = getCartMinOrderTextViewHolderInline(LayoutInflater.from(mContext).inflate(R.layout.ordering_min_order_text_layout, parent, false));
                break;

            // The delivery details, time slot and items headers share one layout and one holder
            // class. They are told apart only by the type passed to bind.
            case TYPE_CART_DELIVERY_DETAILS_HEADER:
                viewHolder = getCartSummaryHeaderViewHolderInline(LayoutInflater.from(mContext).inflate(R.layout.ordering_delivery_menu_cart_groupview, parent, false));
                break;
            case TYPE_CART_DELIVERY_DETAILS:
                viewHolder = getCartDeliveryDetailsViewHolderInline(LayoutInflater.from(mContext).inflate(R.layout.ordering_delivery_menu_cart_deliverydetails_layout, parent, false));
                break;

            case TYPE_DELIVERY_TIME_SLOTS_HEADER:
                viewHolder = getCartSummaryHeaderViewHolderInline(LayoutInflater.from(mContext).inflate(R.layout.ordering_delivery_menu_cart_groupview, parent, false));
                break;
            case TYPE_DELIVERY_TIME_SLOTS:
                viewHolder = getDeliveryTimeSlotsViewHolderInline(LayoutInflater.from(mContext).inflate(R.layout.ordering_cart_delivery_timeslots_layout,
                        parent, false));
                break;


            case TYPE_CART_ITEMS_HEADER:
                viewHolder = getCartSummaryHeaderViewHolderInline(LayoutInflater.from(mContext).inflate(R.layout.ordering_delivery_menu_cart_groupview, parent, false));
                break;
            case TYPE_CART_ITEM:
                viewHolder = getCartItemsViewHolderInline(LayoutInflater.from(mContext).inflate(R.layout.ordering_item_summary_layout, parent, false));
                break;


            case TYPE_CART_FOOTER:
                viewHolder = getCartFooterViewHolderInline(LayoutInflater.from(mContext).inflate(R.layout.ordering_special_instructions_footer, parent, false));
                break;

            case TYPE_CART_PROCEED_BUTTON_EMPTY_VIEW:
                // The trailing row is a plain View built in code rather than inflated.
                viewHolder = getCartFooterEmptyViewHolderInline(new View(mContext));
                break;


            default:
                viewHolder = new RecyclerView.ViewHolder(new View(mContext)) {};
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomData data = items.get(position);

        // The cast of data.data depends on what populateCustomDataSet stored. Order goes with the
        // min-order header and the footer, and OrderItem with item rows. Other rows carry null and
        // bind without a payload.
        switch (data.type){

            case TYPE_CART_MIN_ORDER_TEXT_HEADER: {
                CartMinOrderTextViewHolder cartMinOrderTextViewHolder = (CartMinOrderTextViewHolder)holder;
                cartMinOrderTextViewHolder.bind((Order) data.data,position);
                break;
            }

            case TYPE_CART_DELIVERY_DETAILS_HEADER: {
                CartSummaryHeaderViewHolder cartDeliveryDetailsHeaderViewHolder = (CartSummaryHeaderViewHolder)holder;
                cartDeliveryDetailsHeaderViewHolder.bind(TYPE_CART_DELIVERY_DETAILS_HEADER);
                break;
            }
            case TYPE_CART_DELIVERY_DETAILS: {
                CartDeliveryDetailsViewHolder cartDeliveryDetailsViewHolder = (CartDeliveryDetailsViewHolder)holder;
                cartDeliveryDetailsViewHolder.bind();
                break;
            }

            case TYPE_DELIVERY_TIME_SLOTS_HEADER: {
                CartSummaryHeaderViewHolder slotsHeaderViewHolder = (CartSummaryHeaderViewHolder) holder;
                slotsHeaderViewHolder.bind(TYPE_DELIVERY_TIME_SLOTS_HEADER);
                break;
            }

            case TYPE_DELIVERY_TIME_SLOTS: {
                DeliveryTimeSlotsViewHolder deliveryTimeSlotsViewHolder = (DeliveryTimeSlotsViewHolder) holder;
                deliveryTimeSlotsViewHolder.bind();
                break;
            }

            case TYPE_CART_ITEMS_HEADER: {
                CartSummaryHeaderViewHolder cartItemsHeaderViewHolder = (CartSummaryHeaderViewHolder)holder;
                cartItemsHeaderViewHolder.bind(TYPE_CART_ITEMS_HEADER);
                break;
            }
            case TYPE_CART_ITEM: {
                CartItemsViewHolder cartItemVH = (CartItemsViewHolder)holder;
                cartItemVH.bind((OrderItem) data.data,position,isRightShifted);
                break;
            }


            case TYPE_CART_FOOTER: {
                CartFooterViewHolder cartFooterViewHolder = (CartFooterViewHolder)holder;
                cartFooterViewHolder.bind((Order) data.data,position);
                break;
            }

            // The empty trailing row falls through here and is never bound.
            default:
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Linear scan that returns the position of the first row with this type, or -1 when there is
     * none. For example, TYPE_DELIVERY_TIME_SLOTS gives -1 when no pre-order event exists.
     */
    public int getIndexOfComponent(int type) {
        if(items != null && items.size() > 0) {
            for (CustomData customData : items) {
                if (customData.type == type) {
                    return items.indexOf(customData);
                }
            }
        }
        return -1;
    }

    /**
     * Pairs a row type with its payload. The payload is null for rows whose holders get their data
     * from the callbacks.
     */
    public static class CustomData {
        public int type;
        public Object data;

        CustomData(int type, Object data){
            this.type = type;
            this.data = data;
        }
    }

    @NonNull
    private RecyclerView.ViewHolder getCartMinOrderTextViewHolderInline(View view) {
        RecyclerView.ViewHolder viewHolder;
        // Every creator except the time slots one gives its view MATCH_PARENT width and
        // WRAP_CONTENT height RecyclerView layout params.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewHolder = new CartMinOrderTextViewHolder(view,mContext,mCartFragmentCallbacks,dmaDataCallbacks,width);
        cartMinOrderTextViewHolder = (CartMinOrderTextViewHolder) viewHolder;
        return viewHolder;
    }

    public CartMinOrderTextViewHolder getCartMinOrderTextViewHolder() {
        return cartMinOrderTextViewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getCartSummaryHeaderViewHolderInline(View view) {
        RecyclerView.ViewHolder viewHolder;
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewHolder = new CartSummaryHeaderViewHolder(view,mContext,mCartFragmentCallbacks);
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getCartDeliveryDetailsViewHolderInline(View view) {
        RecyclerView.ViewHolder viewHolder;
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewHolder = new CartDeliveryDetailsViewHolder(view, mContext, mCartFragmentCallbacks, width);
        cartDeliveryDetailsViewHolder = (CartDeliveryDetailsViewHolder) viewHolder;
        return viewHolder;
    }
    public CartDeliveryDetailsViewHolder getCartDeliveryDetailsViewHolder() {
        return cartDeliveryDetailsViewHolder;
    }

    public DeliveryTimeSlotsViewHolder getDeliveryTimeSlotsViewHolder() {
        return deliveryTimeSlotsViewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getDeliveryTimeSlotsViewHolderInline(View view) {
        RecyclerView.ViewHolder viewHolder;
        // The time slots row wraps its width instead of filling the list like the other rows.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewHolder = new DeliveryTimeSlotsViewHolder(view,mContext,mCartFragmentCallbacks,dmaDataCallbacks,width);
        deliveryTimeSlotsViewHolder = (DeliveryTimeSlotsViewHolder) viewHolder;
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getCartItemsViewHolderInline(View view) {
        RecyclerView.ViewHolder viewHolder;
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewHolder = new CartItemsViewHolder(this, view,mContext,mCartFragmentCallbacks,dmaDataCallbacks,width);
        cartItemsViewHolder = (CartItemsViewHolder) viewHolder;
        return viewHolder;
    }

    public CartItemsViewHolder getCartItemsViewHolder() {
        return cartItemsViewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getCartFooterViewHolderInline(View view) {
        RecyclerView.ViewHolder viewHolder;
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewHolder = new CartFooterViewHolder(view,mContext,mCartFragmentCallbacks,dmaDataCallbacks,width);
        cartFooterViewHolder = (CartFooterViewHolder) viewHolder;
        return viewHolder;
    }

    public CartFooterViewHolder getCartFooterViewHolder() {
        return cartFooterViewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getCartFooterEmptyViewHolderInline(View view) {
        RecyclerView.ViewHolder viewHolder;
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewHolder = new CartFooterEmptyViewHolder(view,mContext,width);
        return viewHolder;
    }

    /**
     * Rebuilds the rows without notifying the RecyclerView, so the caller must trigger a redraw
     * after this.
     */
    public void setCartCategories(ArrayList<CartCategory> cartCategories) {
        this.cartCategories = cartCategories;
        populateCustomDataSet();
    }

    /*
    Update min order text in header and offer deals view
     */
    public void updateCartMinOrderTextAndOfferViews() {
        // Only the min-order header and the footer are redrawn, since both are bound to the order.
        // Either one is skipped when its index is -1.
        int index = getIndexOfComponent(TYPE_CART_MIN_ORDER_TEXT_HEADER);
        if(index != -1) {
            notifyItemChanged(index);
        }
        index = getIndexOfComponent(TYPE_CART_FOOTER);
        if(index != -1){
            notifyItemChanged(index);
        }
    }

    /**
     * itemPosition must be the adapter position of this item's row. The row is removed first,
     * which shifts every later row up by one. The item is then removed from each category that
     * contains it, and the whole list is redrawn.
     */
    public void removeItemFromCartCategory(OrderItem orderItem, int itemPosition){
        items.remove(itemPosition);
        if(cartCategories != null) {
            for(CartCategory cartCategory: cartCategories){
                if(cartCategory.getOrderItems() != null && cartCategory.containsOrderItem(orderItem) ){
                    cartCategory.getOrderItems().remove(orderItem);
                }
            }

        }
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the flag. Rows pick it up the next time they are bound.
     */
    public void setRightShifted(boolean rightShifted) {
        isRightShifted = rightShifted;
    }
}
