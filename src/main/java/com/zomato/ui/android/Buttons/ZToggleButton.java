/*
 * A ToggleButton with 14dip text whose typeface comes from FontLoader for the chosen style. The
 * attribute constructor reads ztogglebutton_type into textStyle before the typeface is applied, so
 * the XML choice takes effect.
 */
package com.zomato.ui.android.Buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ToggleButton;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.styling.FontLoader;

public class ZToggleButton extends ToggleButton {

    private FontLoader.FontStyle textStyle = FontLoader.FontStyle.Regular;

    public ZToggleButton(Context context) {
        super(context);

        // No attributes here, so the text always uses the Regular style.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setTypeface(FontLoader.getTypeface(getContext(), textStyle));
    }

    public ZToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, context);

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setTypeface(FontLoader.getTypeface(getContext(), textStyle));
    }

    private void loadAttributes(AttributeSet attrs, Context context) {
        TypedArray mAttrs;
        mAttrs = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.ZToggleButton);

        // 0 maps to Regular, 1 to Bold; other values keep Regular.
        int type = mAttrs.getInt(AppResources.StyleableRes.ZToggleButton_ztogglebutton_type, 0);

        switch (type){
            case 0:
                textStyle = FontLoader.FontStyle.Regular;
                break;
            case 1:
                textStyle = FontLoader.FontStyle.Bold;
                break;
        }

        mAttrs.recycle();
    }
}
