/*
 * A FrameLayout that holds an integer reveal status, which RevealAdController writes as the ad
 * collapses, reveals or fully opens. The constructors only forward to FrameLayout.
 */
package com.application.zomato.ads.reveal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealAdFrameLayout extends FrameLayout {

    /**
     * Static, so every instance reads and writes one shared value. It starts at 3, the value the
     * controller sets for the collapsed state.
     */
    private static int revealStatus = 3;

    public RevealAdFrameLayout(Context context) {
        super(context);
    }

    public RevealAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealAdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RevealAdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getRevealStatus() {
        return revealStatus;
    }

    /**
     * Writes the shared static field, so the change affects all instances.
     */
    public void setRevealStatus(int revealStatus) {
        RevealAdFrameLayout.revealStatus = revealStatus;
    }
}
