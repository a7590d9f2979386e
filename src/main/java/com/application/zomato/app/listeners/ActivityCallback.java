package com.application.zomato.app.listeners;

import android.location.Location;

/**
 * Listener of LocationTracker. The tracker reports the events in the first group; each screen
 * overrides the ones it handles, under the names it gives them in the second group, to which the
 * events are handed on.
 */
public interface ActivityCallback {

    /** A location fix arrived. */
    default void onLocationReceived(Location location) {
        // Handed on in this order, so a screen overriding both names sees onLocationChanged before
        // onCoordinatesIdentified for the same fix.
        onLocationChanged(location);
        onCoordinatesIdentified(location);
    }

    /** The location was geocoded to the selected city (or none was selected). */
    default void onLocationIdentified() {
        // Every name is called in turn for one event, so a screen overriding two of them reacts
        // twice to the same geocode result.
        onLocationReady();
        onLocationUpdated();
        onLocationFound();
        onLocationFetched();
        onSubZoneResolved();
    }

    /** The location was geocoded to a city other than the selected one. */
    default void onDifferentCityIdentified() {
        // This onCityChanged takes no arguments and is not AppListener.onCityChanged(int), so a
        // class implementing both must override the one it means.
        onCityChanged();
        onCityDetected();
    }

    /** The geocode request failed. */
    default void onCityError() {
        onLocationError();
        onLocationFailed();
        onNetworkError();
    }

    /** The location is in no known city, or the device cannot give one. */
    default void onLocationUnavailable() {
        // onLocationRetry is also called from onLocationInterrupted, so a screen overriding it
        // cannot tell the two events apart.
        onLocationRetry();
        onLocationNotIdentified();
        onLocationNotAvailable();
        onCityNotAvailable();
        onLocationCleared();
    }

    /** Location is switched off. */
    default void onLocationNotEnabled() {
        // onLocationDenied is reached from here, so it also runs when location is switched off.
        onLocationDisabled();
        onLocationDenied();
    }

    /** No fix arrived in time. */
    default void onLocationInterrupted() {
        onLocationRetry();
        onLocationTimedOut();
        onLocationTimeout();
        onLocationIdle();
    }

    /** The device shows the location settings dialog. */
    default void onResolutionRequired() {
        onDevicePopupShown();
    }

    /**
     * Each name below is empty by default. A screen that overrides an event method above replaces
     * its hand-on, and none of these names are called for that event.
     */
    default void onLocationChanged(Location location) {}
    default void onCoordinatesIdentified(Location location) {}
    default void onLocationReady() {}
    default void onLocationUpdated() {}
    default void onLocationFound() {}
    default void onLocationFetched() {}
    default void onSubZoneResolved() {}
    default void onCityChanged() {}
    default void onCityDetected() {}
    default void onLocationError() {}
    default void onLocationFailed() {}
    default void onNetworkError() {}
    default void onCityDetectFailed() {}
    default void onLocationRetry() {}
    default void onLocationNotIdentified() {}
    default void onLocationNotAvailable() {}
    default void onCityNotAvailable() {}
    default void onLocationCleared() {}
    default void onLocationDisabled() {}
    default void onLocationDenied() {}
    default void onLocationTimedOut() {}
    default void onLocationTimeout() {}
    default void onLocationIdle() {}
    default void onDevicePopupShown() {}
    default void onLocationStatusChanged() {}
    default void onLocationSettled() {}
    default void onLocationLost() {}
    default void onLocationReset() {}
    default void onLocationStopped() {}
    default void onLocationRefreshed() {}
    default void onLocationPaused() {}
    default void onLocationResumed() {}
    default void onLocationStart() {}
    default void onLocationStop() {}
    default void onLocationPermissionDenied() {}
    default void onLocationCheckSkipped() {}
    default void onPermissionDenied() {}
    default void onLocationRequestCanceled() {}
}
