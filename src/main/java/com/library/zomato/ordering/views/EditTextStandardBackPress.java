/*
 * Edit text that reports a released back key to an optional listener before the input method
 * handles it. It then still passes the key to the superclass, so the superclass's usual handling
 * of the key is kept.
 */
package com.library.zomato.ordering.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.zomato.ui.android.EditTexts.EditTextStandard;

public class EditTextStandardBackPress extends EditTextStandard {

    private Context context;

    /**
     * Optional; while it is null, back presses go straight to the superclass.
     */
    private OnBackActionListener onBackActionListener;

    public EditTextStandardBackPress(Context context) {
        super(context);
        this.context = context;
    }

    public EditTextStandardBackPress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EditTextStandardBackPress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key notifies the listener, so one press gives one callback
        // rather than one for the down event and one for the up event. The listener runs first,
        // and its outcome never consumes the event.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (onBackActionListener != null) {
                    onBackActionListener.onBackAction();
                }
                return super.onKeyPreIme(keyCode, event);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackActionListener(OnBackActionListener onBackActionListener) {
        this.onBackActionListener = onBackActionListener;
    }

    /**
     * Returns nothing, so it cannot stop the key from reaching the superclass.
     */
    public interface OnBackActionListener {
        void onBackAction();
    }
}
