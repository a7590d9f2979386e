package com.application.zomato.actions;

import android.view.View;

/**
 * Receives the three stages of a tap that ActionDrawHelper animates: the press (where the screen
 * flips the icon at once), the release half way through the bounce, and the end of the bounce.
 */
public interface ActionListener {

    void onPressStart(View view, int position);

    void onPressRelease(View view, int position);

    /**
     * Never called, like onPressRelease, when a new tap cancels the bounce first.
     */
    void onPressComplete(View view, int position);
}
