/*
 * Renders the cart's footer row: the subtotal, an offer hint and the special-instructions box. The
 * menu info is taken once from DeliveryMenuActivityDataCallbacks at construction. bind combines it
 * with the passed Order to format prices and choose the hint's wording and colours. Typed
 * instructions are kept in a field so a rebind restores them. The box is hidden in pre-address
 * mode unless the cart type is express.
 */
package com.library.zomato.ordering.order.menu.viewholders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.data.ZOffer;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.ui.android.TextViews.ZTextView;

public class CartFooterViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    public RelativeLayout mSubtotalContainer;
    public View specialInstructionsContainer;
    public EditText specialInstructions;
    /**
     * Holds the latest instructions text between binds; it starts empty, so the first bind
     * restores nothing.
     */
    private String mDeliveryInstructionsString = "";
    private CartFragmentCallbacks mCartFragmentCallbacks;
    private DeliveryMenuActivityDataCallbacks dmaDataCallbacks;

    public View mCartOfferAutoApplyMessageSeparator;
    public ZTextView mCartOfferAutoApplyMessage;
    /**
     * Replaced at construction by the activity's menu when data callbacks are given, which may be
     * null; otherwise it stays an empty menu.
     */
    private ZMenuInfo deliveryMenuInfo = new ZMenuInfo();

    public CartFooterViewHolder(View itemView, Context context, CartFragmentCallbacks cartFragmentCallbacks, DeliveryMenuActivityDataCallbacks dmaDataCallbacks, int width) {
        super(itemView);
        this.mContext = context;
        this.mCartFragmentCallbacks = cartFragmentCallbacks;
        this.dmaDataCallbacks = dmaDataCallbacks;

        if(dmaDataCallbacks != null)
            deliveryMenuInfo = dmaDataCallbacks.getMenu();

        specialInstructionsContainer = itemView.findViewById(R.id.special_instructions_layout);
        specialInstructions = (EditText) itemView.findViewById(R.id.special_instructions);
        mSubtotalContainer = (RelativeLayout) itemView.findViewById(R.id.subtotal_container);
        mCartOfferAutoApplyMessageSeparator = itemView.findViewById(R.id.offer_message_separator);
        mCartOfferAutoApplyMessage = (ZTextView) itemView.findViewById(R.id.offer_auto_apply_message_tv);

        // The box is a third of the width tall, with a twentieth as padding on each side; a 1080
        // px width gives 360 px height and 54 px padding.
        specialInstructions.getLayoutParams().height = width / 3;
        specialInstructions.setPadding(width / 20, width / 20,
                width / 20, width / 20);

    }

    /**
     * The first entry of the order's subtotal list is the cart subtotal, so the order must have at
     * least one subtotal entry.
     */
    public void bind(Order mOrder, int position) {

        if(deliveryMenuInfo != null){
            TextView subTotal = (TextView) mSubtotalContainer.findViewById(R.id.subtotal_cost);
            subTotal.setText(ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), mOrder.getSubtotal2().get(0).getTotal_cost(), deliveryMenuInfo.isCurrencySuffix()));
        }

        if (deliveryMenuInfo != null && deliveryMenuInfo.getRestaurant() != null){
            ZOffer zOffer = deliveryMenuInfo.getRestaurant().getOffer();
            // The hint shows only for a restaurant offer with non-blank text whose type is not the
            // BOGO offer type; otherwise the hint and its separator are hidden.
            if (zOffer != null && zOffer.getOfferText() != null && zOffer.getOfferText().trim().length() > 0 && !(zOffer.getType().equals(ZUtil.BOGO_OFFER_TYPE))) {
                String couponApplyHintMessage = mContext.getResources().getString(R.string.discount_autoapplies_nextstep_string, zOffer.getSubText());
                mCartOfferAutoApplyMessage.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                // Below the offer's minimum order amount, the hint states that minimum in orange;
                // at or above it, the auto-apply wording shows in green. A subtotal of 150 against
                // a minimum of 200 gives the orange message.
                if (mOrder.getSubtotal2().get(0).getTotal_cost() < zOffer.getMinOrderAmount()) {
                    couponApplyHintMessage = mContext.getResources().getString(R.string.discount_condition_string,
                                    ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), zOffer.getMinOrderAmount(), deliveryMenuInfo.isCurrencySuffix()), zOffer.getSubText());
                    mCartOfferAutoApplyMessage.setTextColor(mContext.getResources().getColor(R.color.color_orange));
                    mCartOfferAutoApplyMessage.setBackgroundColor(mContext.getResources().getColor(R.color.color_light_orange));
                } else {
                    mCartOfferAutoApplyMessage.setTextColor(mContext.getResources().getColor(R.color.color_green));
                    mCartOfferAutoApplyMessage.setBackgroundColor(mContext.getResources().getColor(R.color.color_light_green));
                }

                mCartOfferAutoApplyMessage.setText(couponApplyHintMessage);
                mCartOfferAutoApplyMessage.setVisibility(View.VISIBLE);
                mCartOfferAutoApplyMessageSeparator.setVisibility(View.VISIBLE);
            }else{
                mCartOfferAutoApplyMessageSeparator.setVisibility(View.GONE);
                mCartOfferAutoApplyMessage.setVisibility(View.GONE);
            }
        }

        // Only non-blank saved text is written back, so otherwise the field keeps whatever it
        // already shows.
        if(!StringUtils.isNullOrBlank(mDeliveryInstructionsString)){
            specialInstructions.setText(mDeliveryInstructionsString);
        }

        // Mirrors each edit into mDeliveryInstructionsString so the next bind can restore it.
        specialInstructions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mDeliveryInstructionsString != null){
                    mDeliveryInstructionsString = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Hides the box in pre-address mode unless the cart host reports type "express". A missing
        // data callback also keeps the box visible.
        if (!(mCartFragmentCallbacks != null && !StringUtils.isNullOrBlank(mCartFragmentCallbacks.getType()) && "express".equals(mCartFragmentCallbacks.getType()))
                && dmaDataCallbacks != null && dmaDataCallbacks.isPreAddress()) {
            specialInstructionsContainer.findViewById(R.id.special_instructions_layout).setVisibility(View.GONE);
        }

    }
}
