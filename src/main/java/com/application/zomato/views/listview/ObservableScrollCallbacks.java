package com.application.zomato.views.listview;

/**
 * Scroll events of an ObservableListView.
 */
public interface ObservableScrollCallbacks {

    /**
     * @param scrollY     pixels the content has scrolled from its top
     * @param firstScroll true for the first change of a drag
     * @param dragging    true while a finger is on the list
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called on every down event that reaches the list, before the scroll changes of that drag.
     */
    void onDownMotionEvent();

    /**
     * This gets the direction of the last change, or STOP if the list never scrolled.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
