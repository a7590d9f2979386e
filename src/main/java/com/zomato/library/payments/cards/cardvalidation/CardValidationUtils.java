package com.zomato.library.payments.cards.cardvalidation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CardValidationUtils {

    /**
     * Hides the soft keyboard from the view that has the focus, if any.
     */
    public static void dismissKeyboard(Activity activity) {
        // With no focused view there is no window token, so nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
