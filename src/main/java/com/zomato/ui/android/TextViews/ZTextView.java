/*
 * Renders a TextView in one of several preset text styles, chosen from XML attributes or from
 * setters. The constructors copy the attributes into fields: text type, color type, separator,
 * font face and flags. applyTextStyle then turns those fields into size, color, typeface, caps,
 * letter spacing, background, padding, alpha and touch handling. Most setters change a field and
 * run applyTextStyle again, so the fields are the only state and the view is restyled from them
 * each time. In the layout editor preview no styling is applied, and any exception while styling
 * is logged through CrashReporter instead of being thrown.
 */
package com.zomato.ui.android.TextViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.AppResources.ColorIds;
import com.zomato.ui.android.AppResources.DimenIds;
import com.zomato.ui.android.AppResources.DrawableIds;
import com.zomato.ui.android.AppResources.StyleableRes;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.FontLoader.FontStyle;
import com.zomato.ui.android.styling.ViewUtils;

/**
 * Custom TextView that changes styling/fonts
 *
 */
public class ZTextView extends TextView {

    /**
     * Color resource IDs for callers. GREY, BLACK and WHITE are the same IDs that resolveColor
     * picks for the matching TextColor values.
     */
    public static final int GREY_COLOR = ColorIds.color_text_grey;
    public static final int BLACK_COLOR = ColorIds.color_black;
    public static final int WHITE_COLOR = ColorIds.color_white;
    public static final int GOLD_COLOR = ColorIds.color_new_gold;

    /**
     * Starting type when no attribute or constructor argument sets one. Several of the color
     * constants below point at the same resource.
     */
    public static final TextViewType DEFAULT_TYPE = TextViewType.BODY;
    public static final int BODY_TEXT_SIZE = DimenIds.textview_bodytext;
    public static final int BODY_TEXT_COLOR = ColorIds.color_textview_bodytext;
    public static final int DEFAULT_TEXT_COLOR = ColorIds.color_textview_bodytext;
    public static final int PRIMARY_TEXT_COLOR = ColorIds.color_textview_bodytext;
    public static final int SECONDARY_TEXT_COLOR = ColorIds.color_textview_subtext;
    public static final int DISABLED_TEXT_COLOR = ColorIds.color_disabled_grey;
    public static final int primaryColor = PRIMARY_TEXT_COLOR;
    public static final int secondaryColor = SECONDARY_TEXT_COLOR;
    public static final int defaultTextColorRes = DEFAULT_TEXT_COLOR;
    /**
     * Read only by the SUBTEXT_LOWERCASE branch of applyTextStyle. It defaults to true, and XML or
     * setKerningEnabled can switch it off.
     */
    private boolean kerningEnabled = true;

    /**
     * Programmatic constructor with no attributes, so every styling field keeps its initializer
     * default (BODY, BLACK, REGULAR) before styling runs.
     */
    public ZTextView(Context context) {
        super(context);
        // isInEditMode is true in the layout editor preview, where custom fonts and resource
        // lookups are skipped.
        if(!isInEditMode()) {
            applyTextStyle();
        }
    }

    public ZTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // readAttributes has to run first, because applyTextStyle only reads the fields it fills.
        if(!isInEditMode()) {
            readAttributes(context, attrs);
            applyTextStyle();
        }
    }

    public ZTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(!isInEditMode()) {
            readAttributes(context, attrs);
            applyTextStyle();
        }
    }

    /**
     * The four-argument TextView constructor exists only from API 21, hence the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if(!isInEditMode()) {
            readAttributes(context, attrs);
            applyTextStyle();
        }
    }

    /**
     * Field initializers have already run after super, so this assignment overrides DEFAULT_TYPE.
     * No attributes are read, so all other fields keep their defaults.
     */
    public ZTextView(Context context, TextViewType textViewType) {
        super(context);

        this.textViewType = textViewType;

        if(!isInEditMode()) {
            applyTextStyle();
        }
    }

    /**
     * Derived each time applyTextStyle runs: updateTypeFace resets it from fontFace, and the
     * SECTION_HEADER and BUTTON_TEXT branches then force Bold.
     */
    private com.zomato.ui.android.styling.FontLoader.FontStyle typeFace = com.zomato.ui.android.styling.FontLoader.FontStyle.Regular;
    /**
     * Passed as the style argument of setTypeface. Only forceItalic changes it, to ITALIC.
     */
    private int typeStyle = Typeface.NORMAL;
    private TextViewType textViewType = DEFAULT_TYPE;
    private TextColor colorType = TextColor.BLACK;
    private SectionHeaderSize sectionHeaderSize = SectionHeaderSize.REGULAR;
    private SectionHeaderSeparator sectionHeaderSeparator = SectionHeaderSeparator.DEFAULT;
    private boolean forceItalic;
    /**
     * MIN_VALUE + 1 marks "not set" for this field and for badgeColor, and every check compares
     * against that exact value. When set, the value is an ARGB color, not a resource ID.
     */
    private int customTextColor = Integer.MIN_VALUE + 1;
    /**
     * The first applyTextStyle that finds the marker replaces it with the color_green value, so
     * later restyles keep green until setBadgeColor is called.
     */
    private int badgeColor = Integer.MIN_VALUE + 1;
    private boolean feedbackEnabled = false;
    /**
     * When true, applyTextStyle sets alpha to 0.75; otherwise alpha is 1.
     */
    private boolean opacityEnabled;
    /**
     * When true, applyTextStyle rewrites the current text through capitalizeText.
     */
    private boolean capitalizeFirstWord = false;

    /**
     * Source for typeFace: updateTypeFace maps REGULAR and BOLD to the matching FontLoader style.
     */
    private FontFace fontFace = FontFace.REGULAR;

    /**
     * Maps integer attribute values to enum fields with explicit switches, not by ordinal. For
     * example, a view inflated without ztextview_type reads style 0 and becomes HERO, not BODY.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ZTextView);

        int style = typedArray.getInt(StyleableRes.ZTextView_ztextview_type, 0);
        int sectionHeaderStyle = typedArray.getInt(StyleableRes.ZTextView_ztextview_section_header_type, 0);
        int separatorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_section_header_separator_type, 0);
        // Kerning defaults to true when the attribute is absent, matching the field initializer.
        kerningEnabled = typedArray.getBoolean(StyleableRes.ZTextView_ztextview_kerning, true);

        // This local shadows the field, which is set through this.colorType below. It stays 0
        // (BLACK) when style falls outside 0–18.
        int colorType = 0;
        // Each case sets the type and reads the color type with a default of its own: 0 is black,
        // 1 grey, 2 white. So XML style 8 (UNDERLINE) without a color attribute ends up WHITE.
        switch (style) {
            case 0:
                textViewType = TextViewType.HERO;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 0);
                break;
            case 1:
                textViewType = TextViewType.TITLE;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 0);
                break;
            case 2:
                textViewType = TextViewType.SECTION_HEADER;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 1);
                // The section header size attribute is used only for style 2. Any other value
                // keeps the REGULAR default.
                switch (sectionHeaderStyle) {
                    case 0:
                        sectionHeaderSize = ZTextView.SectionHeaderSize.REGULAR;
                        break;
                    case 1:
                        sectionHeaderSize = SectionHeaderSize.BIG;
                        break;
                }
                break;
            case 3:
                textViewType = TextViewType.TINY;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 1);
                break;
            case 4:
                textViewType = TextViewType.OVERLAY;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 1);
                break;
            case 5:
                textViewType = TextViewType.BODY;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 1);
                break;
            case 6:
                textViewType = TextViewType.SUBTEXT;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 1);
                break;
            case 7:
                textViewType = TextViewType.PRIMARY;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 0);
                break;
            case 8:
                textViewType = TextViewType.UNDERLINE;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 2);
                break;
            case 9:
                textViewType = TextViewType.WEEK_BADGE;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 2);
                break;
            case 10:
                textViewType = TextViewType.CUSTOM;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 0);
                break;
            case 11:
                textViewType = TextViewType.CAPTION;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 0);
                break;
            case 12:
                textViewType = TextViewType.MICRO;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 1);
                break;
            case 13:
                textViewType = TextViewType.BUTTON_TEXT;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 0);
                break;
            case 14:
                textViewType = TextViewType.SUBTEXT_LOWERCASE;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 1);
                break;
            case 15:
                textViewType = TextViewType.TINIER;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 0);
                break;
            case 16:
                textViewType = TextViewType.WEEK_BADGE_SMALL;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 0);
                break;
            case 17:
                textViewType = TextViewType.SMALL;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 1);
                break;
            case 18:
                textViewType = TextViewType.WEEK_BADGE_MICRO_MINI;
                colorType = typedArray.getInt(StyleableRes.ZTextView_ztextview_textcolor_type, 2);
                break;
        }

        // Values outside 0–3 leave the field at its prior value, which is BLACK on a freshly built
        // view.
        switch (colorType) {
            case 0:
                this.colorType = TextColor.BLACK;
                break;
            case 1:
                this.colorType = TextColor.GREY;
                break;
            case 2:
                this.colorType = TextColor.WHITE;
                break;
            case 3:
                this.colorType = TextColor.CUSTOM;
        }

        // An unknown separator value keeps the DEFAULT separator.
        switch (separatorType) {
            case 0:
                this.sectionHeaderSeparator = SectionHeaderSeparator.DEFAULT;
                break;
            case 1:
                this.sectionHeaderSeparator = SectionHeaderSeparator.TOP;
                break;
            case 2:
                this.sectionHeaderSeparator = SectionHeaderSeparator.BOTTOM;
                break;
            case 3:
                this.sectionHeaderSeparator = SectionHeaderSeparator.NONE;
                break;
        }

        forceItalic = typedArray.getBoolean(StyleableRes.ZTextView_ztextview_force_italic, false);
        // getColor resolves to an ARGB value, which the CUSTOM path later passes straight to
        // setTextColor.
        customTextColor = typedArray.getColor(StyleableRes.ZTextView_ztextview_custom_text_color, Integer.MIN_VALUE + 1);
        badgeColor = typedArray.getColor(StyleableRes.ZTextView_ztextview_badge_color, Integer.MIN_VALUE + 1);
        feedbackEnabled = typedArray.getBoolean(StyleableRes.ZTextView_ztextview_enable_feedback, false);
        opacityEnabled = typedArray.getBoolean(StyleableRes.ZTextView_ztextview_enable_opacity, false);
        capitalizeFirstWord = typedArray.getBoolean(StyleableRes.ZTextView_ztextview_capitalizefirstword, false);

        // Must read before recycle below, because the TypedArray cannot be used afterwards.
        readFontFace(typedArray);

        typedArray.recycle();
    }

    private void readFontFace(TypedArray typedArray) {
        // 1 maps to BOLD. 0, a missing attribute and any unknown value all fall back to REGULAR.
        int ordinal = typedArray.getInt(StyleableRes.ZTextView_ztextview_fontface, 0);

        switch (ordinal) {
            case 0:
                fontFace = FontFace.REGULAR;
                break;
            case 1:
                fontFace = FontFace.BOLD;
                break;
            default:
                fontFace = FontFace.REGULAR;
        }
    }

    /********************************/
    /********* INITIALIZATION ********/
    /*********************************/

    public void applyTextStyle() {
        // Rebuilds the whole style from the fields. It resets the typeface, picks size, color
        // resource, caps, spacing and background per type, then applies color, size, typeface and
        // per-type overrides, then touch feedback, alpha and capitalization. A missing resource
        // stops the steps after it, leaving the view partly styled and the exception logged.
        try {
            // Flags are OR-ed onto the current ones, so this method only adds paint flags and
            // never clears them.
            setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Runs before the type switch so the SECTION_HEADER and BUTTON_TEXT branches can still
            // override the typeface with Bold.
            updateTypeFace();

            // Fallback for types without their own size, such as CUSTOM. colorId changes only in
            // the UNDERLINE branch.
            int textSize = BODY_TEXT_SIZE;
            int colorId = BODY_TEXT_COLOR;

            switch (textViewType) {
                case HERO:
                    textSize = DimenIds.textview_herotext;
                    break;
                case PRIMARY:
                    textSize = DimenIds.textview_primarytext;
                    break;
                case SUBTEXT:
                    textSize = DimenIds.textview_subtext;
                    setAllCaps(true);
                    // setLetterSpacing exists only from API 21, so older devices keep default
                    // spacing. getValue with resolveRefs true follows references, and getFloat
                    // reads the stored float.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        TypedValue typedValue = new TypedValue();
                        getResources().getValue(DimenIds.textview_subtext_kern, typedValue, true);
                        this.setLetterSpacing(typedValue.getFloat());
                    }
                    break;
                case BODY:
                    textSize = DimenIds.textview_bodytext;
                    break;
                case TITLE:
                    textSize = DimenIds.textview_titletext;
                    setAllCaps(false);
                    break;
                case SECTION_HEADER:
                    textSize = DimenIds.textview_subtext;
                    setAllCaps(true);
                    // Overrides whatever updateTypeFace set from fontFace, so section headers are
                    // always bold.
                    typeFace = com.zomato.ui.android.styling.FontLoader.FontStyle.Bold;

                    //selecting default background
                    switch (sectionHeaderSeparator) {
                        case DEFAULT:
                            setBackgroundResource(DrawableIds.textview_section_header_border_background_default);
                            break;
                        case TOP:
                            setBackgroundResource(DrawableIds.textview_section_header_border_background_top);
                            break;
                        case BOTTOM:
                            setBackgroundResource(DrawableIds.textview_section_header_border_background_bottom);
                            break;
                        case NONE:
                            setBackgroundResource(DrawableIds.textview_section_header_border_background_none);
                            break;
                    }

                    int topPadding;
                    int bottomPadding;
                    // Any size other than REGULAR, that is BIG, uses the larger top and bottom
                    // padding.
                    if (sectionHeaderSize == ZTextView.SectionHeaderSize.REGULAR) {
                        topPadding = (int)getResources().getDimension(DimenIds.section_header_top_padding);
                        bottomPadding = (int)getResources().getDimension(DimenIds.section_header_bottom_padding);
                    } else {
                        topPadding = (int)getResources().getDimension(DimenIds.section_header_top_big_padding);
                        bottomPadding = (int)getResources().getDimension(DimenIds.section_header_bottom_big_padding);
                    }

                    // getDimension returns pixels as a float; the int cast truncates the fraction.
                    int leftRightPadding = (int)getResources().getDimension(DimenIds.padding_side);
                    setPadding(leftRightPadding, topPadding, leftRightPadding, bottomPadding);

                    // Section headers are limited to one line and end with an ellipsis when too
                    // long.
                    setMaxLines(1);
                    setEllipsize(TextUtils.TruncateAt.END);

                    break;
                case OVERLAY:
                    textSize = DimenIds.textview_overlaytext;
                    break;
                case SMALL:
                    textSize = DimenIds.internal_textview_thirteen;
                    break;
                case TINY:
                    textSize = DimenIds.textview_tinytext;
                    break;
                case TINIER:
                    textSize = DimenIds.internal_textview_eleven;
                    break;
                case MICRO:
                    textSize = DimenIds.textview_microtext;
                    break;
                case UNDERLINE:
                    textSize = DimenIds.textview_underline;
                    colorId = ColorIds.color_textview_underline;
                    // Adds underline drawing on top of the flags already present.
                    setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    break;
                case WEEK_BADGE:
                    textSize = DimenIds.textview_weekbadge;
                    setAllCaps(true);
                    break;
                case WEEK_BADGE_SMALL:
                    textSize = DimenIds.textview_weekbadge_small;
                    setAllCaps(true);
                    break;
                case CAPTION:
                    textSize = DimenIds.textview_caption;
                    break;
                case BUTTON_TEXT:
                    typeFace = com.zomato.ui.android.styling.FontLoader.FontStyle.Bold;
                    textSize = DimenIds.textview_buttontext;
                    setAllCaps(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        TypedValue typedValue = new TypedValue();
                        getResources().getValue(DimenIds.textview_buttontext_kern, typedValue, true);
                        this.setLetterSpacing(typedValue.getFloat());
                    }
                    break;
                case SUBTEXT_LOWERCASE:
                    textSize = DimenIds.textview_subtext;
                    // Only this type honors kerningEnabled. SUBTEXT and BUTTON_TEXT apply their
                    // spacing regardless of it.
                    if(kerningEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        TypedValue typedValue = new TypedValue();
                        getResources().getValue(DimenIds.textview_subtext_kern, typedValue, true);
                        this.setLetterSpacing(typedValue.getFloat());
                    }
                    break;
                case WEEK_BADGE_MICRO_MINI:
                    textSize = DimenIds.textview_week_badge_micro_mini;
                    setAllCaps(true);
                    break;
            }

            /**
             * Defaults color if not set by the user
             */
            int color = colorId;
            // The chosen value goes to setTextColorOfZTextView, where colorType decides the final
            // color. With GREY it becomes the color_text_grey resource; with CUSTOM and a set
            // customTextColor, that ARGB value is used directly.
            if (customTextColor != Integer.MIN_VALUE + 1) {
                color = customTextColor;
            }

            setTextColorOfZTextView(color);

            // CUSTOM keeps whatever size XML or the caller gave it.
            if (!textViewType.equals(TextViewType.CUSTOM)) {
                // Pixel units because getDimension already converted to pixels; SP would scale the
                // size a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
            }

            if (forceItalic) {
                typeStyle = Typeface.ITALIC;
            }

            // Fills in the default badge color only while the "not set" marker is still present.
            if (badgeColor == Integer.MIN_VALUE + 1) {
                badgeColor = getResources().getColor(ColorIds.color_green);
            }

            // If FontLoader throws, the view falls back to Typeface.DEFAULT and the italic style
            // is not applied.
            try {
                setTypeface(FontLoader.getTypeface(getContext(), typeFace), typeStyle);
            } catch (Throwable e) {
                setTypeface(Typeface.DEFAULT);
                e.printStackTrace();
            }

            // Section headers always get the darkest grey, overriding the color set above whatever
            // colorType or customTextColor hold.
            if ((textViewType == TextViewType.SECTION_HEADER)) {
                setTextColor(getResources().getColor(ColorIds.color_darkest_grey));
            }

            if (textViewType.equals(TextViewType.WEEK_BADGE)) {
                /**
                 *  For week badges, a minimum width is set so that the bubble keeps
                 *  enough padding for any string value.
                 */
                GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(DrawableIds.ztextview_week_badge).mutate();
                // mutate() gives this view its own drawable state, so setColor tints only this
                // badge and not other views using the same resource. The cast requires the
                // drawable to be a GradientDrawable.
                gradientDrawable.setColor(badgeColor);

                ViewUtils.setBackgroundCompat(this, gradientDrawable);

                int paddingMedium = (int) getResources().getDimension(DimenIds.padding_tiny);
                int paddingVerySmall = (int) getResources().getDimension(DimenIds.padding_very_small);
                int paddingSmall = (int) getResources().getDimension(DimenIds.new_padding_7);
                int paddingBig = (int) getResources().getDimension(DimenIds.padding_medium);
                // Arguments are left, top, right, bottom: the side padding comes from
                // new_padding_7, the top from padding_very_small and the bottom from padding_tiny.
                setPadding(paddingSmall, paddingVerySmall, paddingSmall, paddingMedium);
                // The minimum width keeps the bubble wide enough for short strings, such as one
                // character.
                setMinimumWidth((int) getResources().getDimension(DimenIds.ztext_view_week_badge_min_width));
                setGravity(Gravity.CENTER_HORIZONTAL);

            } else if (textViewType.equals(TextViewType.WEEK_BADGE_SMALL)) {

                // Same mutated, tinted badge drawable as WEEK_BADGE, with tighter padding below.
                GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(DrawableIds.ztextview_week_badge).mutate();
                gradientDrawable.setColor(badgeColor);

                ViewUtils.setBackgroundCompat(this, gradientDrawable);

                int paddingMedium = (int) getResources().getDimension(DimenIds.padding_tiny);
                int paddingVerySmall = (int) getResources().getDimension(DimenIds.padding_very_small);
                // Both sides use padding_very_small, and top and bottom use padding_tiny.
                setPadding(paddingVerySmall, paddingMedium, paddingVerySmall, paddingMedium);
                setMinimumWidth((int) getResources().getDimension(DimenIds.ztext_view_week_badge_min_width));
                setGravity(Gravity.CENTER_HORIZONTAL);

            } else if (textViewType.equals(TextViewType.WEEK_BADGE_MICRO_MINI)) {

                GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(DrawableIds.ztextview_week_badge).mutate();
                gradientDrawable.setColor(badgeColor);
                // The corner radius reuses the bubble side padding dimension; this micro badge
                // also sets no minimum width.
                gradientDrawable.setCornerRadius(getResources().getDimension(DimenIds.bubble_padding_side));

                ViewUtils.setBackgroundCompat(this, gradientDrawable);

                int paddingVerySmall = (int) getResources().getDimension(DimenIds.bubble_padding_side);
                int paddingMedium = (int) getResources().getDimension(DimenIds.padding_tiny);
                // Sides use padding_tiny, and top and bottom use bubble_padding_side.
                setPadding(paddingMedium, paddingVerySmall, paddingMedium, paddingVerySmall);
                setGravity(Gravity.CENTER_HORIZONTAL);

            }

            // Installs the touch listener only when feedbackEnabled is set; it is called on every
            // restyle.
            applyTouchFeedback();

            /*
             * Opacity flag, when turned on, will set the alpha to 75%
             */
            if (opacityEnabled) {
                // Alpha is applied after touch feedback is installed, so 0.75 is the resting value
                // until the first touch changes it.
                this.setAlpha(0.75f);
            } else {
                this.setAlpha(1.0f);
            }

            if(capitalizeFirstWord) {
                // Rewrites only the text present when styling runs; text set later is not
                // capitalized until the next applyTextStyle.
                setText(capitalizeText(this.getText().toString()));
            }
        } catch (Resources.NotFoundException exception) {
            // NotFoundException is a RuntimeException, so the specific catch must come before the
            // general one. Both only log.
            CrashReporter.logException(exception);
        }
        catch (Exception exception) {
            CrashReporter.logException(exception);
        }
    }

    /********************************/
    /************* SETTERS **********/
    /********************************/

    private void setTextColorOfZTextView(int color) {
        /*
         * Map color from AppResources.ColorIds to resource ID
         */
        color = resolveColor(color);
        // resolveColor first maps colorType to a color resource ID, or to the ARGB value for
        // CUSTOM, then the next method applies it.
        setTextColorResourceToText(color);
    }

    private void setTextColorResourceToText(int color) {
        // In the CUSTOM branch the color is already an ARGB value, and an unset custom color falls
        // back to the color_black resource. Otherwise the color is a resource ID that getColor
        // resolves.
        if (colorType == TextColor.CUSTOM) {
            if (customTextColor != Integer.MIN_VALUE + 1) {
                setTextColor(color);
            } else {
                setTextColor(getResources().getColor(ColorIds.color_black));
            }
        } else {
            setTextColor(getResources().getColor(color));
        }
    }

    /**
     * Resolves and returns the color per the given text color per type
     *
     * @NOTE : If the color type is custom, then, the value entered as attribute will be returned.
     * @param color the color code to fall back to
     */
    private int resolveColor(int color) {
        // Maps each TextColor to a color resource ID; CUSTOM yields the stored ARGB value instead
        // of an ID.
        switch (colorType) {
            case BLACK:
                color = ColorIds.color_black;
                break;
            case GREY:
                color = ColorIds.color_text_grey;
                break;
            case WHITE:
                color = ColorIds.color_white;
                break;
            case CUSTOM:
                color = customTextColor;
                break;
            default:
                break;
        }

        return color;
    }

    /**
     * Set a type face from user input
     */
    private void updateTypeFace() {
        // Resets typeFace from fontFace on every restyle, undoing a Bold that an earlier type had
        // forced.
        switch (fontFace) {
            case REGULAR:
                typeFace = FontStyle.Regular;
                break;
            case BOLD:
                typeFace = FontStyle.Bold;
                break;
        }
    }

    /**
     * Applies touch feedback on the ZTextView, this includes the following states :
     * <p/>
     * <ul>
     * <li>Normal</li>
     * <li>Touched - with alpha modification</li>
     * <li>Click</li>
     * </ul>
     */
    private void applyTouchFeedback() {
        // A touch down dims the view to 0.65, and release restores full alpha and fires
        // performClick. Returning true consumes every event, so clicks come only from this
        // performClick call.
        if(feedbackEnabled) {
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(v!=null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ZTextView.this.setAlpha(0.65f);
                            break;
                            case MotionEvent.ACTION_UP:
                                ZTextView.this.setAlpha(1.0f);
                                v.performClick();
                            break;
                            case MotionEvent.ACTION_CANCEL:
                            // Any move, not only leaving the view, restores full alpha, so a
                            // slight drag removes the pressed look while the press continues.
                            case MotionEvent.ACTION_MOVE:
                                ZTextView.this.setAlpha(1.0f);
                            break;
                            default:
                        }
                    }
                    return true;
                }
            });
        }
    }

    /*******************************************/
    /**************** Helpers *******************/
    /*******************************************/

    private com.zomato.ui.android.styling.FontLoader.FontStyle getTypeFace() {
        return typeFace;
    }

    /**
     * The declaration order differs from the XML integers. Attribute value 2 maps to
     * SECTION_HEADER, which is sixth here, because readAttributes maps by explicit switch.
     */
    public enum TextViewType {
        HERO, PRIMARY, SUBTEXT, BODY, TITLE, SECTION_HEADER, OVERLAY, TINY, TINIER, UNDERLINE, WEEK_BADGE, CUSTOM, CAPTION, MICRO, BUTTON_TEXT, SUBTEXT_LOWERCASE, WEEK_BADGE_SMALL, SMALL, WEEK_BADGE_MICRO_MINI;
    }

    /**
     * XML color-type values 0–3 map to these in this order.
     */
    public enum TextColor {
        BLACK, GREY, WHITE, CUSTOM
    }

    public enum SectionHeaderSeparator {
        DEFAULT, TOP, BOTTOM, NONE
    }

    public enum SectionHeaderSize {
        REGULAR, BIG
    }

    public enum FontFace {
        REGULAR, BOLD
    }

    public TextViewType getTextViewType() {
        return textViewType;
    }

    /**
     * Sets the text view type and refreshes styles
     *
     * @param type the type of view to be attributed
     */
    public void setTextViewType(TextViewType type) {
        this.textViewType = type;
        // Restyles from all fields, so the type's size, caps and background replace the previous
        // ones.
        applyTextStyle();
    }

    /**
     * Method to set text view type along with the typeface
     *
     * @param type     to be set (from available choices)
     * @param fontFace the typeface to be used - regular & bold
     */
    public void setTypeAndFontFace(TextViewType type, FontFace fontFace) {
        this.textViewType = type;
        this.fontFace = fontFace;
        // fontFace takes effect through updateTypeFace, except for SECTION_HEADER and BUTTON_TEXT,
        // which force Bold.
        applyTextStyle();
    }

    public void setTypeFontAndColor(TextViewType type, FontFace fontFace, TextColor textColor) {
        this.textViewType = type;
        this.fontFace = fontFace;
        this.colorType = textColor;
        // Sets all three fields before one restyle. A CUSTOM color without a stored custom color
        // falls back to black.
        applyTextStyle();
    }

    public void setCustomColor(int customTextColorId) {
        // Forces CUSTOM because only that branch uses customTextColor.
        if (colorType != TextColor.CUSTOM) {
            colorType = TextColor.CUSTOM;
        }
        // The value is passed straight to setTextColor, so it must be an ARGB color, not a
        // resource ID. For example, setCustomColor(0xFFFF0000) gives red text.
        customTextColor = customTextColorId;
        applyTextStyle();
    }

    /**
     * Enables or disables letter spacing for the lowercase subtext type and refreshes styles
     *
     * @param enabled if true, kerning is applied
     */
    public void setKerningEnabled(boolean enabled) {
        kerningEnabled = enabled;
        // Affects only the SUBTEXT_LOWERCASE type.
        applyTextStyle();
    }

    public void setBadgeColor(int color) {
        // Takes an ARGB color for GradientDrawable.setColor; only the three badge types use it.
        badgeColor = color;
        applyTextStyle();
    }

    public void setFontFace(FontFace face) {
        this.fontFace = face;
        // The new face applies unless the current type forces Bold.
        applyTextStyle();
    }

    /**
     * Sets the color type and reapplies the text color
     */
    public void setColorType(TextColor textColor) {
        // Recomputes only the text color without a full restyle, so other styling is left as it
        // is. The section header's darkest grey is not reapplied here.
        this.colorType = textColor;
        setTextColorOfZTextView(BODY_TEXT_COLOR);
    }

    /**
     * Set the Separator type and update the view
     * This is valid only for the section header type
     *
     * @param separatorType to be set (from available choices)
     */
    public void setTextViewSectionHeaderSeparatorType(SectionHeaderSeparator separatorType) {
        // Only the SECTION_HEADER branch reads the separator; for other types the restyle has no
        // visible separator effect.
        this.sectionHeaderSeparator = separatorType;
        applyTextStyle();
    }

    /**
     * Enables/disables feedback feature of ZTextView
     * <p/>
     * @param enabled
     */
    public void setFeedbackEnabled(boolean enabled) {
        this.feedbackEnabled = enabled;
        // Runs only the feedback step, not a full restyle.
        applyTouchFeedback();
    }

    /************************************/
    /**************** HELPER ************/
    /************************************/

    private String capitalizeText(String input) {
        // Uppercases the first character and lowercases the rest, so "hELLO wORLD" becomes "Hello
        // world". A single non-blank character is simply uppercased, and null or blank input is
        // returned unchanged.
        if(!TextUtils2.isNullOrBlank((CharSequence) input) && input.length() > 1) {
            return String.valueOf(input.charAt(0)).toUpperCase() + input.subSequence(1, input.length()).toString().toLowerCase();
        } else if(!TextUtils2.isNullOrBlank((CharSequence) input)) {
            return input.toUpperCase();
        } else {
            return input;
        }
    }
}
