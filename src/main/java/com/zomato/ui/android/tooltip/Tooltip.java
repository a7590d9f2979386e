/*
 * Shows a text popup next to an anchor and remembers, per context, the one tooltip currently up.
 * show first dismisses that context's existing tooltip, then builds and places the new one and
 * registers it. hide, reached by a tap, a timeout or dismiss, closes the popup, unregisters it and
 * fires the close callbacks. The map's context keys and its views are both held weakly, so the
 * registry does not keep an activity or view alive.
 */
package com.zomato.ui.android.tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zomato.ui.android.AppResources;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A text bubble shown beside an anchor view for a while; one at a time per context.
 */
public class Tooltip {

    public enum TooltipPosition { TOP, BOTTOM, LEFT, RIGHT, CENTER }

    public interface TooltipCallback {
        void onTooltipClose(TooltipView tooltipView, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView tooltipView);

        void onTooltipShown(TooltipView tooltipView);

        void onTooltipHidden(TooltipView tooltipView);
    }

    private static final Map<Context, WeakReference<TooltipView>> showing = new WeakHashMap<>();

    public static class TooltipView extends TextView {

        private final PopupWindow popup;
        private final TooltipCallback callback;

        TooltipView(Context context, String text, TooltipCallback callback) {
            super(context);
            this.callback = callback;
            setText(text);
            setTextColor(context.getResources().getColor(AppResources.ColorIds.color_white));
            setBackgroundColor(context.getResources().getColor(AppResources.ColorIds.color_darkest_grey));
            int padding = context.getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_small);
            setPadding(padding, padding, padding, padding);
            popup = new PopupWindow(this, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        void hide(boolean fromUser) {
            // The early return when already closed makes the callbacks fire once, even if a tap,
            // dismiss and the timeout all reach hide.
            if (!popup.isShowing()) {
                return;
            }
            popup.dismiss();
            // Removes the context's entry outright. show dismisses the older tooltip before
            // registering a new one, so this never drops a newer view.
            showing.remove(getContext());
            if (callback != null) {
                // fromUser is passed for both flags, so containsTouch is true exactly when a tap
                // closed the tooltip.
                callback.onTooltipClose(this, fromUser, fromUser);
                callback.onTooltipHidden(this);
            }
        }
    }

    public static TooltipView show(Context context, View anchor, String text, TooltipPosition position,
                                   long duration, boolean closeOnTouch, TooltipCallback callback) {
        dismiss(context);
        final TooltipView view = new TooltipView(context, text, callback);
        // Without an anchor attached to a window the popup is not shown. The callback gets
        // onTooltipFailed, and the caller still receives the view, unshown and not registered in
        // the map.
        if (anchor == null || anchor.getWindowToken() == null) {
            if (callback != null) {
                callback.onTooltipFailed(view);
            }
            return view;
        }
        if (closeOnTouch) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.hide(true);
                }
            });
        }
        // Measured before showing so that its size is known for the offsets below.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = 0, y = 0;
        // Offsets are taken from the drop-down spot under the anchor's left edge. For a 40 px
        // anchor and a 30 px tooltip, TOP gives y = -70, placing it just above the anchor, and
        // CENTER gives -20 - 15 = -35, centring the two vertically. LEFT and RIGHT rise by the
        // anchor's height to align the tops, and BOTTOM keeps 0, 0.
        switch (position) {
            case TOP:
                y = -anchor.getHeight() - view.getMeasuredHeight();
                break;
            case LEFT:
                x = -view.getMeasuredWidth();
                y = -anchor.getHeight();
                break;
            case RIGHT:
                x = anchor.getWidth();
                y = -anchor.getHeight();
                break;
            case CENTER:
                y = -anchor.getHeight() / 2 - view.getMeasuredHeight() / 2;
                break;
            default:
                break;
        }
        view.popup.showAsDropDown(anchor, x, y, Gravity.START);
        showing.put(context, new WeakReference<>(view));
        if (callback != null) {
            callback.onTooltipShown(view);
        }
        // A duration of zero or less leaves the tooltip up until it is tapped or dismissed.
        if (duration > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.hide(false);
                }
            }, duration);
        }
        return view;
    }

    public static void dismiss(Context context) {
        WeakReference<TooltipView> ref = showing.get(context);
        TooltipView view = ref != null ? ref.get() : null;
        if (view != null) {
            view.hide(false);
        }
    }
}
