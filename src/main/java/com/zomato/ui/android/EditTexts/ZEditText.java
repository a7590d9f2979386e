/*
 * An edit text built on MaterialEditText that applies a fixed look: colors, label padding, icons,
 * a custom cursor, text sizes, underline and clear-button choice, typeface, floating-label mode
 * and hint color. The XML constructors call readXmlAttributes first to fill labelMode, hintColor,
 * hideUnderline and disableClearButton, and applyAttributes then uses those fields. The
 * context-only constructor passes null attributes and keeps the field defaults.
 */
package com.zomato.ui.android.EditTexts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.ViewUtils;

import java.lang.reflect.Field;

public class ZEditText extends MaterialEditText {

    private FontLoader.FontStyle typeFace = FontLoader.FontStyle.Regular;
    private LabelMode labelMode = LabelMode.DEFAULT;
    /**
     * Integer.MIN_VALUE + 1 stands for no hint color from XML. In that case applyAttributes falls
     * back to the default hint color.
     */
    private int hintColor = Integer.MIN_VALUE + 1;
    private boolean hideUnderline = false;
    private boolean disableClearButton = false;

    public ZEditText(final Context context) {
        super(context);
        applyAttributes(null);
    }

    public ZEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readXmlAttributes(context , attrs);
        applyAttributes(attrs);

    }

    public ZEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readXmlAttributes(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        setBaseColor(getResources().getColor(AppResources.ColorIds.color_edittext_hint));
        setPrimaryColor(getResources().getColor(AppResources.ColorIds.color_disabled_grey));
        setFloatingLabelPadding(getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_bit_small));
        setErrorColor(getResources().getColor(AppResources.ColorIds.color_edittext_error));
        // look for material icon attributes.
        setMaterialIcons(attrs);
        // Set the custom cursor drawable
        setCursorDrawable();

        // set the textsize
        setFloatingLabelTextSize((int) getResources().getDimension(AppResources.DimenIds.edittexts_edittext_standard_size));
        setFloatingLabelTextColor(getResources().getColor(AppResources.ColorIds.color_edittext_hint));
        setTextColor(getResources().getColor(AppResources.ColorIds.color_edittext_text));
        // The text and the floating label share one dimension, but the label receives it truncated
        // to whole pixels.
        this.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(
                        AppResources.DimenIds.edittexts_edittext_standard_size
                )
        );
        setHideUnderline(hideUnderline);
        // Don't display clear button if clear button is disable explicitly
        if (disableClearButton) {
            setShowClearButton(false);
        } else {
            setShowClearButton(true);
        }

        // If the font cannot be loaded, the failure is logged and the current typeface stays.
        try {
            this.setTypeface(
                    FontLoader.getTypeface(
                            getContext(),
                            typeFace
                    )
            );
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // floating label modes: 0 none, 1 normal, 2 highlight
        switch (labelMode) {
            // DEFAULT and FLOATING_LABEL_HIGHLIGHT both select the same mode.
            case DEFAULT:
                setFloatingLabel(2);
                break;

            case FLOATING_LABEL_NONE:
                setFloatingLabel(0);
                break;

            case FLOATING_LABEL_NORMAL:
                setFloatingLabel(1);
                break;

            case FLOATING_LABEL_HIGHLIGHT:
                setFloatingLabel(2);
                break;

            default:
                break;
        }

        // Sets the color value coming
        // from the custom attributes.
        if (hintColor != Integer.MIN_VALUE + 1) {
            setMetHintTextColor(hintColor);
        }
        // Else it will set a default color
        else
            setMetHintTextColor(getResources().getColor(
                    AppResources.ColorIds.color_edittext_hint));
    }
    /**
     * This must run before applyAttributes. Type codes 0 to 3 map to LabelMode in declaration
     * order, and any other value falls back to DEFAULT.
     */
    private void readXmlAttributes(Context context, AttributeSet attrs) {
        TypedArray edittextTypeArray = context.obtainStyledAttributes(
                attrs,
        AppResources.StyleableRes.ZEditText
        );

        int typeId = edittextTypeArray.getInt(
                AppResources.StyleableRes.ZEditText_zedittext_type, 0);

        switch (typeId) {
            case 0:
                labelMode = LabelMode.DEFAULT;
                break;

            case 1:
                labelMode = LabelMode.FLOATING_LABEL_NONE;
                break;

            case 2:
                labelMode = LabelMode.FLOATING_LABEL_NORMAL;
                break;

            case 3:
                labelMode = LabelMode.FLOATING_LABEL_HIGHLIGHT;
                break;
            default:
                labelMode = LabelMode.DEFAULT;
                break;

        }

        hintColor = edittextTypeArray.getColor(
                AppResources.StyleableRes.ZEditText_zedittext_textColorHint,
                Integer.MIN_VALUE + 1);
        hideUnderline = edittextTypeArray.getBoolean(AppResources.StyleableRes.ZEditText_zedittext_hideUnderline, false);

        disableClearButton = edittextTypeArray.getBoolean(AppResources.StyleableRes.ZEditText_zedittext_disableClearButton, false);

    }
    /**
     * Get the MaterialIcon attributes from the passed
     * AttributeSet and applies it on the EditText.
     */
     void setMaterialIcons(AttributeSet attrs) {
        // With null attributes nothing is set. A missing icon attribute yields -1, which is still
        // passed to setIconLeft or setIconRight. Any exception is logged rather than thrown.
        try {
            if (attrs != null) {
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                        AppResources.StyleableRes.MaterialEditText);
                int iconLeft = typedArray.getResourceId(AppResources.StyleableRes.MaterialEditText_met_iconLeft, -1);
                int iconRight = typedArray.getResourceId(AppResources.StyleableRes.MaterialEditText_met_iconRight, -1);

                setIconLeft(iconLeft);
                setIconRight(iconRight);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    void setCursorDrawable() {
        try {
            // This writes TextView's private cursor resource field by reflection. If the field is
            // absent or not accessible, the exception is logged and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(this, AppResources.DrawableIds.cursor);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
    //To add custom background
    public void setCustomBackgroundDrawable(Drawable drawable){
        ViewUtils.setBackgroundCompat(this,drawable);
    }
    /**
     * The order matches the zedittext_type codes 0 to 3 read in readXmlAttributes.
     */
    public enum LabelMode {
        DEFAULT,
        FLOATING_LABEL_NONE,
        FLOATING_LABEL_NORMAL,
        FLOATING_LABEL_HIGHLIGHT
    }
}
