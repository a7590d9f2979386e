/*
 * Holds one shared ShowcaseManager that createInstance2 must build before getInstance2 can return
 * it, and lets callers hide a first-run ShowcaseView overlay. Each createInstance2 call replaces
 * the previous instance. setup does nothing and isEnabled always returns false.
 */
package com.application.zomato.app;

import android.content.Context;

import com.library.zomato.ordering.firstRunOverlay.ShowcaseView;

public class ShowcaseManager {


    protected Context context;
    private ShowcaseView showcaseView = null;

    private boolean firstRunShown = false;

    private static ShowcaseManager instance;

    private ShowcaseManager() {
    }

    private ShowcaseManager(Context context) {
        this.context = context;
        setup();
    }

    public static ShowcaseManager getInstance2() {
        // Throws instead of building lazily, because construction needs a Context that only
        // createInstance2 receives.
        if (instance == null) {
            throw new RuntimeException("createInstance() must be called before getInstance()");
        }
        return instance;
    }

    public static ShowcaseManager createInstance2(Context context) {
        // Replaces any earlier instance, so callers still holding the old one keep a separate
        // object.
        instance = new ShowcaseManager(context);
        return instance;
    }

    public void setup() {
    }

    public boolean isEnabled() {
        return false;
    }

    /** Hides the first-run overlay; false when none was showing. */
    public boolean hideShowcase() {
        if (showcaseView != null && showcaseView.isShowing()) {
            showcaseView.hide();
            return true;
        }
        return false;
    }
}
