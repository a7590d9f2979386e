/*
 * Callback that receives a custom scroll view's new and previous scroll offsets.
 */
package com.application.zomato.views;

public interface ScrollListener {

    public void onScrollChanged(ZCustomScrollView source, int leftNew, int topNew, int leftOld, int topOld);
}
