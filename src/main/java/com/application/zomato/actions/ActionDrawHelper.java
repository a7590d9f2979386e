package com.application.zomato.actions;

import android.view.View;

/**
 * Plays a short shrink-and-grow bounce on a tapped action view (like, save, filter) and reports
 * its stages to the ActionListener. onPressStart runs at once, before the bounce, so a caller
 * that reads the view's state right after the call sees the flipped state. The position is the
 * view's Integer tag, or -1 when it has none.
 */
public class ActionDrawHelper {

    private static final long HALF_DURATION = 120;
    private static final float PRESSED_SCALE = 0.8f;

    private final ActionListener listener;

    public ActionDrawHelper(ActionListener listener) {
        this.listener = listener;
    }

    public void animate(final View view) {
        if (view == null) {
            return;
        }
        // A view without an Integer tag reports position -1 to every callback.
        final int position = view.getTag() instanceof Integer ? (Integer) view.getTag() : -1;
        if (listener != null) {
            listener.onPressStart(view, position);
        }
        // Cancelling stops the previous bounce where it is. Its end actions, and with them that
        // tap's onPressRelease and onPressComplete, then never run.
        view.animate().cancel();
        // Shrinks to 0.8 in 120 ms, then grows back to 1 in another 120 ms, so a full bounce takes
        // 240 ms.
        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(HALF_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPressRelease(view, position);
                }
                view.animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPressComplete(view, position);
                        }
                    }
                });
            }
        });
    }

    /**
     * Both entry points play the same bounce.
     */
    public void handleClick(View view) {
        animate(view);
    }

    public void toggleSaveView(View view) {
        animate(view);
    }
}
