/*
 * Declares what the cart list's view holders ask of the hosting cart fragment: showing and hiding
 * the cart, changing item quantities, starting address and phone verification flows, proceeding to
 * checkout, and maintaining the BOGO selected-items list.
 */
package com.library.zomato.ordering.order.menu.listeners;

import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.order.menu.viewholders.CartDeliveryDetailsViewHolder;

public interface CartFragmentCallbacks {
    void hideCart();

    void showCart();

    void updateCart();

    boolean updateMenuItemQuantity(OrderItem orderItem, int quantity);

    /**
     * CartDeliveryDetailsViewHolder.bind calls this last, after the address row and the checkout
     * button text have been refreshed.
     */
    void hideAddressContainerForPickupOrVendor(CartDeliveryDetailsViewHolder cartDeliveryDetailsViewHolder);

    void selectAddressInFlow();

    void proceedButtonClicked();

    void removeCartFragment();

    void updateOrderItemTotalPriceInCartCategories();

    void sendO2NameChangedJumboEvent();

    String getType();

    ZMenuInfo getDeliveryMenuInfo();

    void verifyPhone();

    void addToBogoSelectedItemsArray(OrderItem orderItem, boolean isOrderItemDeleted);
    void removeFromMBogoSelectedItems(OrderItem orderItem);
    void updateAddressInCart(CartDeliveryDetailsViewHolder cartDeliveryDetailsViewHolder);
    void hideBogoBannerUnderOrderItems();
    void assignBogoDishesOutOfSelectedBogoItems();
    void remakeMOrderUsingBogoSelectedItemsArray();
    void sortBogoSelectedItemsArray();
}
