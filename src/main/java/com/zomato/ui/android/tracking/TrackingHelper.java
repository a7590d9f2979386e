package com.zomato.ui.android.tracking;

import com.zomato.ui.android.analytics.UserLifecycleEvent;

/**
 * Holds the name some screens give UserLifecycleEvent.Builder.Callback.
 */
public class TrackingHelper {

    public static class Callbacks {

        /**
         * Adds no methods, so implementers provide everything the Builder.Callback declares.
         */
        public interface EventListener extends UserLifecycleEvent.Builder.Callback {
        }
    }
}
