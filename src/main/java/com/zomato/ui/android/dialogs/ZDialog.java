package com.zomato.ui.android.dialogs;

import com.zomato.ui.android.analytics.UserLifecycleEvent;

/**
 * Holds the name some screens give UserLifecycleEvent.Builder.Callback.
 */
public class ZDialog {

    public static final class Builder {

        /**
         * Adds no methods of its own; implementers fulfil exactly
         * UserLifecycleEvent.Builder.Callback.
         */
        public interface Callback extends UserLifecycleEvent.Builder.Callback {
        }
    }
}
