/*
 * A ToggleButton whose text is drawn with the IconFont typeface at 15dip, so its labels render as
 * glyphs. Both constructors do the same work and read no custom attributes.
 */
package com.zomato.ui.android.Buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ToggleButton;

import com.zomato.ui.android.styling.FontLoader;

public class ZToggleButtonIcon extends ToggleButton {

    private FontLoader.FontStyle textStyle = FontLoader.FontStyle.IconFont;

    public ZToggleButtonIcon(Context context) {
        super(context);

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        setTypeface(FontLoader.getTypeface(getContext(), textStyle));
        // Passing a single colour replaces the state list, fixing the colour that was current at
        // construction.
        setTextColor(getCurrentTextColor());
    }

    public ZToggleButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        setTypeface(FontLoader.getTypeface(getContext(), textStyle));
        setTextColor(getCurrentTextColor());
    }
}
