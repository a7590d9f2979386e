/*
 * An EditText that styles itself from a type read from XML. It sets the text size by type, a
 * regular or forced-bold font, anti-aliased paint, text and hint colors (custom or default) and a
 * minimum height. The XML constructors read attributes first because initialize depends on the
 * type, the bold flag and the custom colors. The context-only constructor uses the standard type
 * with default colors. In the layout editor preview, initialize skips all styling.
 */
package com.zomato.ui.android.EditTexts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.styling.FontLoader;

public class EditTextStandard extends EditText {

    private int mEditTextMinimumHeight;

    private boolean forceBold;
    private FontLoader.FontStyle mTypeFace = FontLoader.FontStyle.Regular;

    /**
     * Integer.MIN_VALUE + 1 marks that no custom color was given. A color whose value equals it
     * would be treated as unset and replaced by the default.
     */
    private int customTextColor = Integer.MIN_VALUE + 1;
    private int customHintColor = Integer.MIN_VALUE + 1;

    private EditTextType mEditTextType = DEFAULT_EDITTEXTSTANDARD_TYPE;
    public static final EditTextType DEFAULT_EDITTEXTSTANDARD_TYPE = EditTextType.STANDARD;
    public static final int DEFAULT_TEXT_SIZE_RESOURCE = AppResources.DimenIds.edittexts_edittext_standard_size;

    ///////////////////////////////////////////////////////////////////////////
    // ENUM
    ///////////////////////////////////////////////////////////////////////////

    public enum EditTextType {
        PRIMARY,
        STANDARD,
        CUSTOM,
        PRIMARY_SIZE
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructor(s)
    ///////////////////////////////////////////////////////////////////////////

    public EditTextStandard(Context context) {
        super(context);
        initialize(context);
    }

    public EditTextStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        getStuffFromXML(attrs);
        initialize(context);
    }

    public EditTextStandard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getStuffFromXML(attrs);
        initialize(context);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Styling
    ///////////////////////////////////////////////////////////////////////////

    private void getStuffFromXML(AttributeSet attrs) {
        TypedArray edittextTypeArray = getContext().obtainStyledAttributes(
                attrs, AppResources.StyleableRes.EditTextStandard);

        customTextColor = edittextTypeArray.getColor(
                AppResources.StyleableRes.EditTextStandard_edittextstandard_custom_text_color,
                Integer.MIN_VALUE + 1);
        customHintColor = edittextTypeArray.getColor(
                AppResources.StyleableRes.EditTextStandard_edittextstandard_custom_hint_color,
                Integer.MIN_VALUE + 1);

        // XML type codes are 0 for standard, 1 for primary, 2 for custom and 3 for primary-size.
        // Any other code keeps the field's initial standard type.
        int typeId = edittextTypeArray.getInt(
                AppResources.StyleableRes.EditTextStandard_editextstandard_type, 0);

        switch (typeId) {
            case 0:
                mEditTextType = EditTextType.STANDARD;
                break;

            case 1:
                mEditTextType = EditTextType.PRIMARY;
                break;

            case 2:
                mEditTextType = EditTextType.CUSTOM;
                break;

            case 3:
                mEditTextType = EditTextType.PRIMARY_SIZE;
                break;

            default:
                break;
        }

        forceBold = edittextTypeArray.getBoolean(AppResources.StyleableRes.EditTextStandard_edittextstandard_force_bold,
                false);

        edittextTypeArray.recycle();
    }

    private void initialize(Context context) {
        if (!isInEditMode()) {
            int typeSpecificTextSize = DEFAULT_TEXT_SIZE_RESOURCE;

            // CUSTOM falls to default and keeps the standard resource id, but that size is never
            // applied because the size step below skips CUSTOM.
            switch (mEditTextType) {
                case STANDARD:
                    typeSpecificTextSize = AppResources.DimenIds.edittexts_edittext_standard_size;
                    break;

                case PRIMARY:
                    typeSpecificTextSize = AppResources.DimenIds.edittexts_edittext_primary_size;
                    break;

                case PRIMARY_SIZE:
                    typeSpecificTextSize = AppResources.DimenIds.textview_primarytext;
                    break;

                default:
                    break;
            }

            // Typeface
            mTypeFace = forceBold ? FontLoader.FontStyle.Bold : FontLoader.FontStyle.Regular;
            // If the font cannot be loaded, the failure is logged and the view keeps its current
            // typeface.
            try {
                setTypeface(FontLoader.getTypeface(getContext(), mTypeFace));
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            // Antialiasing
            setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.ANTI_ALIAS_FLAG);

            // The custom type keeps whatever text size the XML or theme gave it.
            if (!mEditTextType.equals(EditTextType.CUSTOM)) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(typeSpecificTextSize));
            }

            // Colors
            if (customTextColor != Integer.MIN_VALUE + 1) {
                setTextColor(customTextColor);
            } else {
                setTextColor(getResources().getColor(AppResources.ColorIds.color_edittext_text));
            }

            // Hint color
            if (customHintColor != Integer.MIN_VALUE + 1) {
                setHintTextColor(customHintColor);
            } else {
                setHintTextColor(getResources().getColor(AppResources.ColorIds.color_edittext_hint));
            }

            // Minimum height
            mEditTextMinimumHeight = (int) getResources().getDimension(AppResources.DimenIds.edittexts_editext_min_height);
            // The minimum height applies to every type, custom included.
            setMinimumHeight(mEditTextMinimumHeight);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Final Getters
    ///////////////////////////////////////////////////////////////////////////

    private FontLoader.FontStyle getTypeFace() {
        // This is Bold when forceBold was set and Regular otherwise. It stays Regular in edit
        // mode, since initialize skips the assignment there.
        return mTypeFace;
    }
}
