/*
 * Overlays one sheet view at the bottom of this frame, above a full-size dim view. showContent
 * replaces any current sheet, shows the dim layer in the colour chosen at that moment and slides
 * the sheet up from below. dismiss removes the sheet at once and hides the dim layer. The sheet
 * field is the only record of what is shown.
 */
package com.zomato.ui.android.CollectionViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a sheet of content that rises from the bottom over the screen, on a dimmed background
 * when asked. A tap on the background closes a cancelable sheet.
 */
public class ZBottomSheetHouse extends FrameLayout {

    private final View dim;
    private View sheet;
    private boolean dimBackground = true;
    private boolean cancelable = true;

    public ZBottomSheetHouse(Context context) {
        this(context, null);
    }

    public ZBottomSheetHouse(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim = new View(context);
        dim.setBackgroundColor(0x99000000);
        dim.setVisibility(GONE);
        // Setting a click listener makes the dim view clickable, so taps on it never reach views
        // beneath, even when the sheet is not cancelable.
        dim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        // Added as the first child, so every sheet added later draws above it and the dim view
        // receives only taps outside the sheet.
        addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void showContent(View content) {
        dismiss();
        sheet = content;
        // Read at show time, so setDimBackground affects only the next sheet. With false the layer
        // is transparent but still takes taps.
        dim.setBackgroundColor(dimBackground ? 0x99000000 : 0x00000000);
        dim.setVisibility(VISIBLE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts the sheet one container height below its place, for example 1200 px down in a
        // 1200 px frame, then slides it to 0 over 200 ms. Before layout getHeight is 0, so the
        // sheet appears without sliding.
        content.setTranslationY(getHeight());
        content.animate().translationY(0).setDuration(200).start();
    }

    public void showSheet(View content) {
        showContent(content);
    }

    public boolean isShowing() {
        return sheet != null;
    }

    public boolean isSheetVisible() {
        return isShowing();
    }

    public void dismiss() {
        // With no sheet shown only the dim view is hidden, so repeated calls change nothing
        // further.
        if (sheet != null) {
            removeView(sheet);
            sheet = null;
        }
        dim.setVisibility(GONE);
    }

    public void dismissSheet() {
        dismiss();
    }
}
