package com.application.zomato.app.listeners;

/**
 * Told by ZomatoApp.notifyCityChanged when the user switches city.
 */
public interface AppListener {
    /**
     * Empty by default, so an implementer reacts only if it overrides this.
     */
    default void onCityChanged(int cityId) {}
}
