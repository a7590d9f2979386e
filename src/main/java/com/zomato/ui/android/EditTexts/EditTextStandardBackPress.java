/*
 * Adds a back-key callback to the standard edit text. onKeyPreIme sees keys before the input
 * method does, so the listener hears back presses even while the soft keyboard is open. It fires
 * once, on key release, and the event is always passed on so normal back handling still happens.
 */
package com.zomato.ui.android.EditTexts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The EditTextStandard extension that reports back key presses to a listener.
 */

public class EditTextStandardBackPress extends EditTextStandard {

    private Context context;

    /**
     * Null means no callback. setOnBackActionListener replaces any earlier listener.
     */
    private OnBackActionListener listener;

    public EditTextStandardBackPress(Context context) {
        super(context);
        this.context = context;
    }

    public EditTextStandardBackPress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EditTextStandardBackPress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onBack();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackActionListener(OnBackActionListener listener) {
        this.listener = listener;
    }

    // An interface to get triggered on back key presses.
    public interface OnBackActionListener {
        void onBack();
    }
}
