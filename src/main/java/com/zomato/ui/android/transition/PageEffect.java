/*
 * Pairs a child view id with the parallax strength applied to that view.
 */
package com.zomato.ui.android.transition;

public class PageEffect {
    public int viewId;
    public float factor;

    public PageEffect(int viewId, float factor) {
        this.viewId = viewId;
        this.factor = factor;
    }
}
