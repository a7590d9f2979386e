/*
 * Two notifications, one carrying a Location3 and one a UserAddress, for implementers to handle.
 */
package com.library.zomato.ordering.listeners;

import com.library.zomato.ordering.data.UserAddress;
import com.zomato.model.Location3;

public interface LocationChangedCallback {
    public void locationChanged(Location3 location);

    public void addressChanged(UserAddress address);
}
