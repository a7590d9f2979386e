/*
 * Shows the minimum-order warning row in the cart. The constructor styles the text once. bind()
 * rereads the menu info and the selected address from the data callbacks, builds the message with
 * setMinOrderText, and then sets visibility by comparing the first subtotal's total cost with the
 * minimum order. A message is only built when the minimum order is positive and an address with a
 * positive id is selected.
 */
package com.library.zomato.ordering.order.menu.viewholders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;

public class CartMinOrderTextViewHolder extends RecyclerView.ViewHolder {

    public ZTextView mCartMinOrderTextView;
    public RelativeLayout mCartMinOrderRelativeLayout;
    public IconFont mErrorIconfont;
    /**
     * Non-null defaults are used until bind() replaces them from the data callbacks.
     */
    private ZMenuInfo deliveryMenuInfo = new ZMenuInfo();
    private UserAddress userSelectedAddress = new UserAddress();
    private int width;
    private Context mContext;
    private CartFragmentCallbacks mCartFragmentCallbacks;
    private DeliveryMenuActivityDataCallbacks dmaDataCallbacks;

    public CartMinOrderTextViewHolder(View v, Context context, CartFragmentCallbacks cartFragmentCallbacks, DeliveryMenuActivityDataCallbacks dmaDataCallbacks, int width) {
        super(v);

        mContext = context;
        mCartFragmentCallbacks = cartFragmentCallbacks;
        this.dmaDataCallbacks = dmaDataCallbacks;
        this.width = width;

        mCartMinOrderTextView = (ZTextView) v.findViewById(R.id.min_order_text);
        mCartMinOrderRelativeLayout = (RelativeLayout) v.findViewById(R.id.min_order_layout);
        mErrorIconfont = (IconFont) v.findViewById(R.id.error_iconfont);

        mCartMinOrderTextView.setTextViewType(ZTextView.TextViewType.TINY);
        mCartMinOrderTextView.setTextColor(mContext.getResources().getColor(R.color.color_primary));
        int dimenPaddingSide = (int) mContext.getResources().getDimension(R.dimen.padding_side);
        // Vertical padding is width/40; for example, a width of 1080 gives 27 px.
        int heightWidthByTwo = width / 40;
        mCartMinOrderTextView.setPadding(dimenPaddingSide, heightWidthByTwo, dimenPaddingSide, heightWidthByTwo);
    }

    public void bind(Order order, int position) {
        // Reread on every bind so the row follows the current menu and address.
        if (dmaDataCallbacks != null) {
            deliveryMenuInfo = dmaDataCallbacks.getMenu();
            userSelectedAddress = dmaDataCallbacks.getUserSelectedAddress();
        }

        setMinOrderText(order);

        // With a minimum order of 0 or less, the visibility is left untouched. If the first
        // subtotal meets the minimum, the row is hidden. If it falls short, the row is shown only
        // when the text is not blank and an address is selected; otherwise the earlier visibility
        // stays.
        if (deliveryMenuInfo.getMinOrder() > 0) {
            // Reads the first entry of subtotal2, so that list must not be empty.
            if(order.getSubtotal2().get(0).getTotal_cost() >= deliveryMenuInfo.getMinOrder()) {
                //don't show error banner
                mCartMinOrderTextView.setVisibility(View.GONE);
                mCartMinOrderRelativeLayout.setVisibility(View.GONE);
                mErrorIconfont.setVisibility(View.GONE);


            } else if(mCartMinOrderTextView.getText().toString().trim().length() > 0 &&
                    (userSelectedAddress != null && userSelectedAddress.getId() > 0)) {
                mCartMinOrderTextView.setVisibility(View.VISIBLE);
                mCartMinOrderRelativeLayout.setVisibility(View.VISIBLE);
                mErrorIconfont.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the warning text, which states the charge or refusal and may add the current order
     * value, and sets it as both the text and the tag.
     */
    private void setMinOrderText(Order order) {
        if (deliveryMenuInfo != null && deliveryMenuInfo.getMinOrder() > 0 && userSelectedAddress != null && userSelectedAddress.getId() > 0) {
            String deliveryCurrency = ZUtil.getPriceString(deliveryMenuInfo.getCurrency(),deliveryMenuInfo.getMinOrder(), deliveryMenuInfo.isCurrencySuffix());
            // When orders below the minimum are accepted, later assignments replace earlier ones:
            // an extra delivery charge message overrides the extra min-order charge message.
            if (deliveryMenuInfo.isAcceptBelowMinOrder()) {
                String infoText = "";
                if (deliveryMenuInfo.getExtraChargeMinOrder() > 0) {
                    String extraChargeCurrency = ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getExtraChargeMinOrder(), deliveryMenuInfo.isCurrencySuffix());
                    infoText = mContext.getResources().getString(R.string.min_order_extra_charge, extraChargeCurrency, deliveryCurrency);
                }

                if (deliveryMenuInfo.getExtraDeliveryChargeAmount() > 0) {
                    if (deliveryMenuInfo.isAlwaysApplyDeliveryCharges()) {
                        String currency = ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getExtraDeliveryChargeAmount(), deliveryMenuInfo.isCurrencySuffix());
                        infoText = mContext.getResources().getString(R.string.min_order_always_extra_charge, currency);
                    } else if (order.getSubtotal2().get(0).getTotal_cost() < deliveryMenuInfo.getMinDeliveryAmount()) {
                        String extraChargeCurrency = ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getExtraDeliveryChargeAmount(), deliveryMenuInfo.isCurrencySuffix());
                        infoText = mContext.getResources().getString(R.string.min_order_extra_charge, extraChargeCurrency, deliveryCurrency);
                    }
                }

                // Added current order amount
                if (order.getSubtotal2().get(0).getTotal_cost() > 0){
                    String currOrderAmount = ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), order.getSubtotal2().get(0).getTotal_cost(), deliveryMenuInfo.isCurrencySuffix());
                    infoText += " " + mContext.getResources().getString(R.string.current_order_value, currOrderAmount);
                }

                // Blank text leaves the previous text and tag in place; for example, with no extra
                // charges and a subtotal of 0, nothing is set.
                if (infoText.trim().length() > 0) {
                    mCartMinOrderTextView.setTag(infoText);
                    mCartMinOrderTextView.setText(infoText);
                }
            } else {
                // When orders below the minimum are refused, the refusal message is always set;
                // the "add more items" hint is appended only together with a positive current
                // order value.
                String infoText = mContext.getResources().getString(R.string.min_order_reject, deliveryCurrency);

                // Added current order amount
                if (order.getSubtotal2().get(0).getTotal_cost() > 0){
                    String currOrderAmount = ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), order.getSubtotal2().get(0).getTotal_cost(), deliveryMenuInfo.isCurrencySuffix());
                    infoText += " " + mContext.getResources().getString(R.string.current_order_value, currOrderAmount) + " " + mContext.getResources().getString(R.string.please_add_more_items);
                }

                if (infoText.trim().length() > 0) {
                    mCartMinOrderTextView.setTag(infoText);
                    mCartMinOrderTextView.setText(infoText);
                }
            }
        }

    }
}
