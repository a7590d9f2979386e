/*
 * Fills a cart section header according to the adapter's view type: delivery details, cart items
 * or delivery time slots. For the items header on an express menu, it titles the section as meal
 * details and shows the restaurant snippet with its separator. The other listed headers hide both.
 * The cart fragment callbacks supply the menu type and menu info at bind time.
 */
package com.library.zomato.ordering.order.menu.viewholders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.order.menu.adapter.CartRecyclerViewAdapter;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.Snippets.RestaurantSnippet;

public class CartSummaryHeaderViewHolder extends RecyclerView.ViewHolder{
    private Context mContext;
    private CartFragmentCallbacks mCartFragmentCallbacks;
    public ZSectionHeader tvHeaderText;
    public RestaurantSnippet resSnippet;
    public ZSeparator resSnippetSeparator;

    public CartSummaryHeaderViewHolder(View itemView, Context mContext, CartFragmentCallbacks mCartFragmentCallbacks) {
        super(itemView);

        this.mContext = mContext;
        this.mCartFragmentCallbacks = mCartFragmentCallbacks;
        tvHeaderText = (ZSectionHeader) itemView.findViewById(R.id.cart_summary_header);
        resSnippet = (RestaurantSnippet) itemView.findViewById(R.id.restaurant_snippet);
        resSnippetSeparator = (ZSeparator) itemView.findViewById(R.id.res_sep);
    }

    /**
     * View types other than the three checked here leave the holder unchanged.
     */
    public void bind(int viewType) {
        if (viewType == CartRecyclerViewAdapter.TYPE_CART_DELIVERY_DETAILS_HEADER) {
            resSnippet.setVisibility(View.GONE);
            resSnippetSeparator.setVisibility(View.GONE);
            tvHeaderText.setZSectionHeaderTitleText(mContext.getResources().getString(R.string.your_delivery_details));
        } else if (viewType == CartRecyclerViewAdapter.TYPE_CART_ITEMS_HEADER) {
            // getType is called twice. The value must equal express exactly, case-sensitively,
            // after passing the blank check.
            if (mCartFragmentCallbacks != null && !TextUtils2.isNullOrBlank((CharSequence) mCartFragmentCallbacks.getType()) && "express".equals(mCartFragmentCallbacks.getType())) {
                tvHeaderText.setZSectionHeaderTitleText(mContext.getResources().getString(R.string.meal_details));
                // With no menu info, the snippet and separator keep whatever visibility they had
                // before, which matters because holders are reused for other rows.
                if (mCartFragmentCallbacks.getDeliveryMenuInfo() != null) {
                    resSnippet.setRestaurant(mCartFragmentCallbacks.getDeliveryMenuInfo().getRestaurant());
                    resSnippet.setVisibility(View.VISIBLE);
                    resSnippetSeparator.setVisibility(View.VISIBLE);
                }
            } else {
                resSnippet.setVisibility(View.GONE);
                resSnippetSeparator.setVisibility(View.GONE);
                tvHeaderText.setZSectionHeaderTitleText(mContext.getResources().getString(R.string.cart));
            }
        } else if (viewType == CartRecyclerViewAdapter.TYPE_DELIVERY_TIME_SLOTS_HEADER) {
            resSnippet.setVisibility(View.GONE);
            resSnippetSeparator.setVisibility(View.GONE);
            tvHeaderText.setZSectionHeaderTitleText(mContext.getResources().getString(R.string.delivery_time));
        }
    }
}
