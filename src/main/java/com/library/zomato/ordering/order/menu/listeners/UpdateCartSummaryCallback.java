package com.library.zomato.ordering.order.menu.listeners;

/**
 * Callbacks for updating the cart summary
 *
 */
public interface UpdateCartSummaryCallback {

    /**
     * To update the bottom cart container
     */
    void updateCartSummaryContainer(int id);

    /**
     * It updates the checkout button text
     */
    void checkoutButtonTextCallBack();
}
