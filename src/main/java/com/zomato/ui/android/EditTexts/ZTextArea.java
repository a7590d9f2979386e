package com.zomato.ui.android.EditTexts;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A ZEditText for several lines of text, written from the top.
 */
public class ZTextArea extends ZEditText {

    public ZTextArea(Context context) {
        super(context);
        init();
    }

    public ZTextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Turning single-line off after setting the input type keeps long text wrapping onto new
        // lines.
        setSingleLine(false);
        // An EditText centres its text vertically by default, so without this a tall area would
        // start writing in its middle.
        setGravity(Gravity.TOP | Gravity.START);
    }
}
