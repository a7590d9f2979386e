package com.application.zomato.app.location;

import com.application.zomato.app.listeners.ActivityCallback;

/**
 * ActivityCallback, LocationTracker's listener, under the name some screens implement.
 */
public interface LocationStatusListener extends ActivityCallback {
}
