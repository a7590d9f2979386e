/*
 * A Button drawn in the bold typeface that stores two settings, an icon layout and a button state,
 * both starting at DEFAULT. Every constructor applies the bold typeface before calling
 * updateLayout. Each setter stores its value and then calls updateLayout, so that step runs again
 * after any change to either field.
 */
package com.zomato.ui.android.Buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zomato.ui.android.styling.FontLoader;

/**
 * ZButtonComposite is a bold button that holds a
 * {@link com.zomato.ui.android.Buttons.ZButtonComposite.IconLayout} and a
 * {@link com.zomato.ui.android.Buttons.ZButtonComposite.ButtonState}.
 */
public class ZButtonComposite extends Button {

    /**
     * Field initializers run before the constructor bodies, so updateLayout in each constructor
     * already sees DEFAULT for both fields.
     */
    private IconLayout iconLayout = IconLayout.DEFAULT;
    private ButtonState buttonState = ButtonState.DEFAULT;


    public ZButtonComposite(Context context) {
        super(context);

        setTypeface(FontLoader.getTypeface(context, FontLoader.FontStyle.Bold));
        updateLayout();
    }


    public ZButtonComposite(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontLoader.getTypeface(context, FontLoader.FontStyle.Bold));
        updateLayout();
    }

    public ZButtonComposite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTypeface(FontLoader.getTypeface(context, FontLoader.FontStyle.Bold));
        updateLayout();
    }

    public enum IconLayout {
        DEFAULT,
        ICON_ONLY,
        ICON_AND_TEXT,
        ICON_TEXT_AND_SUBTEXT
    }

    public enum ButtonState {
        DEFAULT,
        ENABLED,
        DISABLED
    }


    /**
     * Returns the stored IconLayout; setButtonType is the matching setter.
     */
    public IconLayout getButtonType() {
        return this.iconLayout;
    }

    public ButtonState getButtonState() {
        return this.buttonState;
    }

    /**
     * There is no comparison with the current value, so passing the same layout still reruns
     * updateLayout.
     */
    public void setButtonType(IconLayout iconLayout) {
        this.iconLayout = iconLayout;
        updateLayout();
    }

    public void setButtonState(ButtonState buttonState) {
        this.buttonState = buttonState;
        updateLayout();
    }


    /**
     * Branches on iconLayout alone; buttonState is not read here.
     */
    public void updateLayout() {
        if (iconLayout == IconLayout.DEFAULT) {
        } else if (iconLayout == IconLayout.ICON_ONLY) {
        } else if (iconLayout == IconLayout.ICON_AND_TEXT) {

        } else if (iconLayout == IconLayout.ICON_TEXT_AND_SUBTEXT) {

        }
    }
}
