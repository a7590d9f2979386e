/*
 * Receives the new horizontal and vertical scroll offsets after each scroll change.
 */
package com.zomato.ui.android.ScrollView;

public interface ScrollChangedCallback {
    void onScroll(int horizontalPosition, int verticalPosition);
}
