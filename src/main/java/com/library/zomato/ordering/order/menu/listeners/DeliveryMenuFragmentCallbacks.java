/*
 * Declares how the menu fragment's cart visibility, item list and search results are refreshed by
 * other components.
 */
package com.library.zomato.ordering.order.menu.listeners;

public interface DeliveryMenuFragmentCallbacks {
    void hideCart();

    void showCart();

    void refreshList();

    void refreshList(int deliveryItemsTotal);

    void refreshSearchAdapter();

    int isCartSummaryVisible();
}
