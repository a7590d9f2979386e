/*
 * A CheckBox that applies the Regular typeface from FontLoader in each constructor, except in the
 * layout preview, where the default typeface is kept.
 */
package com.zomato.ui.android.CheckBox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zomato.ui.android.styling.FontLoader;

public class ZCheckBox extends CheckBox{

    private FontLoader.FontStyle textStyle = FontLoader.FontStyle.Regular;

    public ZCheckBox(Context context) {
        super(context);
        if(!isInEditMode()){
            applyTypeface();
        }
    }

    public ZCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()){
            applyTypeface();
        }
    }

    public ZCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()){
            applyTypeface();
        }
    }

    /**
     * Uses the view's own context, so it works the same from every constructor.
     */
    private void applyTypeface(){
        setTypeface(FontLoader.getTypeface(getContext(), textStyle));
    }
}
