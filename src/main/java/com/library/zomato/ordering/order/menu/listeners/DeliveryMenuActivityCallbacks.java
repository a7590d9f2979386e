/*
 * Declares what menu screens call on the hosting activity: adding, removing and requantifying menu
 * items in the current order, reporting the cart's total quantity, and removing the menu fragment.
 */
package com.library.zomato.ordering.order.menu.listeners;

import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.ZMenuItem;

public interface DeliveryMenuActivityCallbacks {

    boolean saveItemInOrder(ZMenuItem menuItem, boolean updateCart);

    boolean shouldBogoBannerBeShown();

    void removeItemFromOrder(ZMenuItem menuItem, boolean updateCart);

    void setQuantityOfSameItems(ZMenuItem menuItem);

    void decreaseSavedItemQuantity(ZMenuItem menuItem);

    void itemsInCart(int totalQty);

    void setSearchCalled(boolean isSearchCalled);

    void removeDeliveryMenuFragment();

    void updateCart();

    boolean updateMenuItemQuantity(OrderItem dish, int qty);

}
