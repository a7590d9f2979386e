/*
 * Exposes the delivery menu activity's shared state to its fragments and view holders: restaurant,
 * menu, current and available orders, cart categories, address and subzone selection, time slot,
 * vendor and city data. Three setters write back the selected time slot and the city. The other
 * methods are read accessors, plus requests to remove the info fragment and log events.
 */
package com.library.zomato.ordering.order.menu.listeners;

import com.library.zomato.ordering.data.CartCategory;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZMenu;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.zomato.model.Location3;

import java.util.ArrayList;
import java.util.Date;

public interface DeliveryMenuActivityDataCallbacks {

    /**
     * CartFooterViewHolder hides special instructions when this is true, unless the cart type is
     * express.
     */
    boolean isPreAddress();

    boolean isReordering();

    int getResId();

    int getSelectedTimeSlotPosition();

    int getSelectedTimeSlotId();

    UserAddress getUserSelectedAddress();

    ZMenuInfo getMenu();

    int getDeliverySubzoneId();

    Location3 getDeliverySubzone();

    ArrayList<Location3> getDeliverySubzones();

    boolean isCheckForSavedCart();

    Order getAvailableOrder();

    Order getOrder();

    ArrayList<CartCategory> getCartCartegories();

    int getPreOrderEventId();

    ArrayList<String> getExpressItems();

    ArrayList<ZMenu> getDeliveryMenus();

    String getVendorAuthKey();

    int getVendorId();

    int getCityId();

    boolean getIsDeliveringNow();

    Date getBirthDate();

    String getPreferredMode();

    String getMenuType();

    void setSelectedTimeSlotPosition(int selectedTimeSlotPosition);

    void setSelectedTimeSlotId(int selectedTimeSlotId);

    void setCityId(int cityId);

    void removeDeliveryInfoFragment();

    void logCleverTapEventViewInfo();

    void logCleverTapEventInitiateCheckout();

}
