/*
 * Static helpers for the ordering screens: checking whether a saved cart is still usable, summing
 * cart quantities, coloring a delivery status label from a tab's mode and status codes, and
 * checking a phone string. The class cannot be instantiated and holds no state, so each method
 * works only on its arguments.
 */
package com.library.zomato.ordering.utils;

import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.SavedCart;
import com.library.zomato.ordering.data.ZTab;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;

/**
 * Helper Functions for Z_Order Lib
 */
public class ZOrderHelperFunctions {

    private ZOrderHelperFunctions() {
    }

    /**
     * Returns false, and also evicts the SAVED_CART cache entry, when the cart, its order or its
     * dish list is missing or empty, or when its timestamp is 3,600,000 ms old or more. For
     * example, a cart saved 59 minutes ago passes, while one saved exactly 60 minutes ago is
     * removed.
     */
    public static boolean isCartSaved(SavedCart savedCart) {
        // a saved cart is only valid for one hour
        if (null == savedCart || null == savedCart.getOrder() || null == savedCart.getOrder().getDishes() || savedCart.getOrder().getDishes().size() <= 0 ||
                (System.currentTimeMillis() - savedCart.getTimestamp()) >= 3600000L) {
            RequestWrapper.RemoveFromCache("SAVED_CART");
            return false;
        }
        return true;
    }

    /**
     * Get total quantities of dishes in the given cart.
     *
     * @param cartItems {@link ArrayList<OrderItem>}
     * @return item count.
     */
    public static int getItemsCount(final ArrayList<OrderItem> cartItems) {
        int itemsCount = 0;
        // A null list, an empty list and null entries all contribute zero.
        if (null != cartItems && !cartItems.isEmpty()) {
            for (OrderItem orderItem :
                    cartItems) {
                if (null != orderItem)
                    itemsCount += orderItem.getQuantity();
            }
        }
        return itemsCount;
    }


    public static void setDeliveryStatusTextColor(ZTab tab, TextView deliveryDescTv) {
        if (tab == null || deliveryDescTv == null || TextUtils2.isNullOrBlank((CharSequence) tab.getDeliveryMode())) {
            return;
        }

        // Checks run in order, so earlier branches win. A preorder with payment status 0 is red
        // even if its status is 1 or 2. A non-preorder with status 2 is green even when its
        // payment status is 0. Anything unmatched is dark yellow.
        if ("preorder".equalsIgnoreCase(tab.getDeliveryMode()) && tab.getPaymentStatus() == 0) {
            deliveryDescTv.setTextColor(ResourceUtils.getColor2(R.color.color_red));
        } else if ("preorder".equalsIgnoreCase(tab.getDeliveryMode()) && (tab.getStatus() == 1 || tab.getStatus() == 2)) {
            deliveryDescTv.setTextColor(ResourceUtils.getColor2(R.color.color_green));
        } else if (tab.getStatus() == 6 || tab.getStatus() == 2) {
            deliveryDescTv.setTextColor(ResourceUtils.getColor2(R.color.color_green));
        } else if (tab.getStatus() == 7 || tab.getStatus() == 8 || tab.getPaymentStatus() == 0) {
            deliveryDescTv.setTextColor(ResourceUtils.getColor2(R.color.color_red));
        } else {
            deliveryDescTv.setTextColor(ResourceUtils.getColor2(R.color.color_yellow_dark));
        }
    }

    public static boolean doesPhoneNumberExistsAndItsValueIsNotEqualToNA(String phone) {
        // Needs at least four characters after trimming, so "1234" passes and " 123 " fails.
        return !TextUtils2.isNullOrBlank((CharSequence) phone) && phone.trim().length() > 3 && !phone.equals("NA");
    }

}
