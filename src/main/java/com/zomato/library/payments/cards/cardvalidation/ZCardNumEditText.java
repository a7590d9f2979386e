package com.zomato.library.payments.cards.cardvalidation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Card number field; the number is read with its spaces and dashes left out.
 */
public class ZCardNumEditText extends EditText {

    public ZCardNumEditText(Context context) {
        super(context);
    }

    public ZCardNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Formatting is dropped before checks, e.g. "4111-1111 1111" reads as "411111111111".
     */
    public String getCardNumber() {
        return CardValidator.stripNonDigits(getText().toString());
    }
}
