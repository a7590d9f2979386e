package com.zomato.ui.android.Buttons;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.internal.touch.RippleTouchListener;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.ViewUtils;

/**
 * A button for performing actions within the app.
 * <p/>
 * ZButton has the button types SUBMIT, ORDER_ONLINE, CUSTOM_COLOR and CUSTOM_COLOR_WITH_ICON.
 * The custom color types take a custom color as input.
 * <p/>
 * There are 5 sizes for ZButton:
 * <ul>
 * <li>{@link ButtonSize#DEFAULT}</li>
 * <li>{@link ButtonSize#MINI}</li>
 * <li>{@link ButtonSize#LARGE}</li>
 * <li>{@link ButtonSize#LARGEST}</li>
 * <li>{@link ButtonSize#LARGE_WITH_MINI_TEXT}</li>
 * </ul>
 * <h3>ZButton Attributes</h3>
 * <dl>
 * <dt><code>android:text</code></dt>
 * <dd>Text to display on the button.</dd>
 * <dt><code>zbutton_type</code></dt>
 * <dd>SUBMIT/ORDER_ONLINE/CUSTOM_COLOR/CUSTOM_COLOR_WITH_ICON</dd>
 * <dt><code>zbutton_custom_color</code></dt>
 * <dd>Accepts a color value.</dd>
 * <dt><code>zbutton_custom_text_color</code></dt>
 * <dd>Accepts a color value.</dd>
 * <dt><code>zbutton_size</code></dt>
 * <dd>DEFAULT/MINI/LARGE/LARGEST/LARGE_WITH_MINI_TEXT- Refer ButtonSize for more details</dd>
 * <dt><code>zbutton_fontface</code></dt>
 * <dd>Currently accepts REGULAR/BOLD - Refer to FontFace for more details</dd>
 * <dt><code>zbutton_text_caps</code></dt>
 * <dd>Accepts true/false to set all caps on the button text</dd>
 * <dt><code>kerning_post_lollipop</code></dt>
 * <dd>Kerning for all caps text.(Only applied if zbutton_text_caps is true)</dd>
 * <dt><code>zbutton_disable_rounding</code></dt>
 * <dd>Accepts true / false- By default rounder corners applied to al buttons
 * unless disable attribute is set to true</dd>
 * </dl>
 *
 * @attr ref R.styleable.ZButton_zbutton_disable_rounding
 * @attr ref R.styleable.ZButton_zbutton_text_caps
 * @attr ref R.styleable.ZButton_zbutton_size
 * @attr ref R.styleable.ZButton_zbutton_type
 */

public class ZButton extends Button {

    private static final ButtonType DEFAULT_TYPE = ButtonType.SUBMIT;
    private static final ButtonSize DEFAULT_SIZE = ButtonSize.LARGE;
    /**
     * Shared by every ZButton instance; only set when a LARGE or DEFAULT sized
     * CUSTOM_COLOR_WITH_ICON button is styled, and stays 0 until then, so setIconText with a
     * negative size falls back to 0 before that.
     */
    private static int iconSize = 0;

    private FontFace fontFace = FontFace.BOLD;

    /**
     * Font faces allowed to be selected from
     */
    public enum FontFace {
        REGULAR,
        BOLD
    }

    /**
     * Sizes permissible for ZButton
     */
    public enum ButtonSize {
        DEFAULT,
        MINI,
        LARGE,
        LARGEST,
        LARGE_WITH_MINI_TEXT
    }

    public enum ButtonType {
        SUBMIT,
        ORDER_ONLINE,
        CUSTOM_COLOR,
        CUSTOM_COLOR_WITH_ICON
    }

    /**
     * Replaced in readAttributes by the rounded or flat drawable; buttons built in code always
     * keep the rounded base.
     */
    private int backgroundResId = AppResources.DrawableIds.zbutton_background_rounded_base;

    private boolean allCaps = false;
    private boolean kerning = true;

    private boolean disableRounding = false;

    private FontLoader.FontStyle typefaceStyle;
    private ButtonType type = DEFAULT_TYPE;
    private ButtonSize size = DEFAULT_SIZE;
    /**
     * Starts as the standard button text color; custom color types may replace it from
     * attributes. applyStyle passes it straight to setTextColor.
     */
    private int textColor = getResources().getColor(AppResources.ColorIds.color_zbutton_text);
    private Context context;
    private int customColor;

    public ZButton(Context context) {
        super(context);
        // Kept for resource and animator lookups in applyStyle, which runs before the constructor
        // returns.
        this.context = context;
        applyStyle();
    }

    public ZButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be read before applyStyle, which styles from the fields this fills in.
        readAttributes(attrs, context);
        applyStyle();
    }

    public ZButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs, context);
        applyStyle();
    }

    /**
     * Built-in types also get their label text replaced by applyStyle.
     */
    public ZButton(Context context, ButtonType type) {
        super(context);
        this.context = context;
        this.type = type;
        applyStyle();
    }

    public ZButton(Context context, ButtonType type, ButtonSize size) {
        super(context);
        this.context = context;
        this.type = type;
        this.size = size;
        applyStyle();
    }

    public int getButtonCustomColor() {
        return customColor;
    }

    /**
     * Applies a custom color style to the button.
     * @param customColor
     */
    public void setButtonCustomColor(int customColor) {
        // Colors only take effect on custom color types when applyStyle next runs; this call
        // repaints at once whatever the type.
        this.customColor = customColor;

        if (isEnabled()) {
            this.setRippleBackgroundWithColor(this.customColor);

        } else {
            // Disabled buttons show the same color darkened with factor 0.6.
            this.setRippleBackgroundWithColor(ViewUtils.darkenColor(this.customColor, .6f));
        }
    }

    /**
     * to apply the custom color to button... knowing if button is enabled or not to set background color accordingly
     * @param customColor
     * @param enabled
     */
    public void applyCustomColor(int customColor, boolean enabled) {
        // Same as setButtonCustomColor but the caller decides the enabled look instead of
        // isEnabled().
        this.customColor = customColor;
        if (enabled) {
            this.setRippleBackgroundWithColor(this.customColor);
        } else {
            this.setRippleBackgroundWithColor(ViewUtils.darkenColor(this.customColor, .6f));
        }
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.ZButton);
        // Enum values match the order of ButtonType: 0 SUBMIT, 1 ORDER_ONLINE, 2 CUSTOM_COLOR, 3
        // CUSTOM_COLOR_WITH_ICON. Any other value leaves the field default SUBMIT.
        int type = typedArray.getInt(AppResources.StyleableRes.ZButton_zbutton_type, 0);

        this.textColor = getResources().getColor(AppResources.ColorIds.color_zbutton_text);

        //Text all caps.Default value is false
        allCaps = typedArray.getBoolean(AppResources.StyleableRes.ZButton_zbutton_text_caps, false);

        //Removing rounded corners for the background
        disableRounding = typedArray.getBoolean(AppResources.StyleableRes.ZButton_zbutton_disable_rounding, false);

        // Default green here is overridden for the custom color types below, which fall back to
        // grey instead.
        customColor = typedArray.getColor(AppResources.StyleableRes.ZButton_zbutton_custom_color,
                context.getResources().getColor(AppResources.ColorIds.color_green));

        //Kerning for all caps text
        kerning = typedArray.getBoolean(AppResources.StyleableRes.ZButton_kerning_post_lollipop, true);

        //Font style for the button
        readFontFace(typedArray);

        // The chosen drawable must be a LayerDrawable whose first layer is a GradientDrawable, as
        // setRippleBackgroundWithColor casts it that way.
        if (disableRounding) {
            backgroundResId = AppResources.DrawableIds.zbutton_background;
        } else {
            backgroundResId = AppResources.DrawableIds.zbutton_background_rounded_base;
        }

        switch (type) {
            case 0:
                this.type = ButtonType.SUBMIT;
                break;
            case 1:
                this.type = ButtonType.ORDER_ONLINE;
                break;
            case 2:
                this.type = ButtonType.CUSTOM_COLOR;
                customColor = typedArray.getColor(AppResources.StyleableRes.ZButton_zbutton_custom_color,
                        getResources().getColor(AppResources.ColorIds.color_text_grey));

                textColor = typedArray.getColor(AppResources.StyleableRes.ZButton_zbutton_custom_text_color,
                        getResources().getColor(AppResources.ColorIds.color_zbutton_text));
                break;
            case 3:
                this.type = ButtonType.CUSTOM_COLOR_WITH_ICON;

                customColor = typedArray.getColor(AppResources.StyleableRes.ZButton_zbutton_custom_color,
                        getResources().getColor(AppResources.ColorIds.color_text_grey));

                textColor = typedArray.getColor(AppResources.StyleableRes.ZButton_zbutton_custom_text_color,
                        getResources().getColor(AppResources.ColorIds.color_zbutton_text));
                break;
        }

        // 0 maps to DEFAULT_SIZE, which is LARGE, not ButtonSize.DEFAULT; values outside 0 to 4
        // keep LARGE too.
        int sizeType = typedArray.getInt(AppResources.StyleableRes.ZButton_zbutton_size, 0);
        switch (sizeType) {
            case 0:
                this.size = DEFAULT_SIZE;
                break;
            case 1:
                this.size = ButtonSize.MINI;
                break;
            case 2:
                this.size = ButtonSize.LARGE;
                break;
            case 3:
                this.size = ButtonSize.LARGEST;
                break;
            case 4:
                this.size = ButtonSize.LARGE_WITH_MINI_TEXT;
                break;
        }

        // Must come after every read from typedArray, including readFontFace.
        typedArray.recycle();
    }

    /**
     * Retrieve the font token identifier set in the XML file and sets it in the {@link #fontFace} variable.
     *
     * @param typedArray the typed array to retrieve the value from
     **/
    private void readFontFace(TypedArray typedArray) {
        // -1 when the attribute is absent, which lands in the BOLD default.
        switch (typedArray.getInt(AppResources.StyleableRes.ZButton_zbutton_fontface, -1)) {
            case 0:
                this.fontFace = FontFace.REGULAR;
                break;
            case 1:
                this.fontFace = FontFace.BOLD;
                break;
            default:
                this.fontFace = FontFace.BOLD;
                break;
        }
    }

    /**
     * Set the {@link #typefaceStyle} based on font face supplied in XML.
     */
    private void applyTypeface() {
        switch (fontFace) {
            case REGULAR:
                typefaceStyle = FontLoader.FontStyle.Regular;
                break;
            case BOLD:
                typefaceStyle = FontLoader.FontStyle.Bold;
                break;
        }
    }

    /**
     * Public so callers can restyle after changing state; it resets text for SUBMIT and
     * ORDER_ONLINE, overwriting any text set earlier.
     */
    public void applyStyle() {
        // Any failure stops the remaining steps but is swallowed, so the button can end up partly
        // styled.
        try {
            applyTypeface();
            try {
                // A missing font only loses the typeface; the rest of the style still applies.
                this.setTypeface(FontLoader.getTypeface(getContext(), typefaceStyle));
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            this.setTextColor(this.textColor);

            // Needs API 22 here, though the letter spacing below only needs API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                this.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, AppResources.DrawableIds.custom_statelist));
            }

            //Set button text to all caps
            this.setAllCaps(allCaps);

            //Apply kerning for all caps text
            if (allCaps) {
                // Letter spacing is set only for caps text; turning caps off later does not clear
                // a spacing already set.
                if (kerning && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    TypedValue typedValue = new TypedValue();
                    getResources().getValue(AppResources.DimenIds.textview_sectionheader_kern, typedValue, true);
                    this.setLetterSpacing(typedValue.getFloat());
                }
            } else {
                this.setAllCaps(false);
            }

            // Custom color types keep whatever text they were given.
            switch (type) {
                case SUBMIT:
                    this.setText(getResources().getString(AppResources.StringIds.zbutton_submit));
                    break;
                case ORDER_ONLINE:
                    this.setText(getResources().getString(AppResources.StringIds.zbutton_order_online));
                    break;
            }

            // Enabled state is read only now; calling setEnabled later does not restyle until
            // applyStyle runs again.
            if (isEnabled()) {
                switch (type) {
                    case SUBMIT:
                        this.setRippleBackgroundWithColor(getResources().getColor(AppResources.ColorIds.color_zbutton_submit));
                        break;
                    case ORDER_ONLINE:
                        this.setRippleBackgroundWithColor(getResources().getColor(AppResources.ColorIds.color_zbutton_order));
                        break;
                    case CUSTOM_COLOR:
                        this.setRippleBackgroundWithColor(customColor);
                        break;
                    case CUSTOM_COLOR_WITH_ICON:
                        this.setRippleBackgroundWithColor(customColor);
                        break;
                }
            } else {
                switch (type) {
                    case SUBMIT:
                        this.setRippleBackgroundWithColor(getResources().getColor(AppResources.ColorIds.color_zbutton_submit_disabled));
                        break;
                    case ORDER_ONLINE:
                        this.setRippleBackgroundWithColor(getResources().getColor(AppResources.ColorIds.color_zbutton_order_disabled));
                        break;
                    case CUSTOM_COLOR:

                        this.setRippleBackgroundWithColor(ViewUtils.darkenColor(customColor, .6f));
                        break;
                    case CUSTOM_COLOR_WITH_ICON:
                        this.setRippleBackgroundWithColor(ViewUtils.darkenColor(customColor, .6f));
                        break;
                }
            }

            // Minimum width and text size; the height for each size is forced in onMeasure. MINI
            // sets no minimum width and uses the large text sizes.
            switch (size) {
                case DEFAULT:
                case LARGE:
                    this.setMinimumWidth((int) getResources().getDimension(AppResources.DimenIds.zbutton_minimum_width_large));

                    if (allCaps) {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(AppResources.DimenIds.zbutton_text_large_caps));
                    } else {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(AppResources.DimenIds.zbutton_text_large));
                    }
                    // Only DEFAULT and LARGE sizes set the shared icon size.
                    if (type == ButtonType.CUSTOM_COLOR_WITH_ICON) {
                        iconSize = context.getResources().getDimensionPixelOffset(AppResources.DimenIds.iconfont_size);
                    }
                    break;
                case LARGEST:
                    this.setMinimumWidth((int) getResources().getDimension(AppResources.DimenIds.zbutton_minimum_width_large));
                    if (allCaps) {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(AppResources.DimenIds.zbutton_text_large_caps));
                    } else {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(AppResources.DimenIds.zbutton_text_largest));
                    }
                    break;
                case MINI:
                    if (allCaps) {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(AppResources.DimenIds.zbutton_text_large_caps));
                    } else {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(AppResources.DimenIds.zbutton_text_large));
                    }
                    break;
                case LARGE_WITH_MINI_TEXT:
                    this.setMinimumWidth((int) getResources().getDimension(AppResources.DimenIds.zbutton_minimum_width_large));
                    if (allCaps) {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(AppResources.DimenIds.zbutton_text_mini_caps));
                    } else {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(AppResources.DimenIds.zbutton_text_mini));
                    }
                    break;
            }

        } catch (android.content.res.Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // Runs even when styling failed, so the drawable state matches the current view state.
        this.refreshDrawableState();
    }

    public ButtonType getZButtonType() {
        return type;
    }

    /**
     * Changes the single button style to the type of button input.
     * <p/>
     * Use these buttons as a primary action that users can perform.
     *
     * @param type Takes in one of:
     *             <br>{@link com.zomato.ui.android.Buttons.ZButton.ButtonType#SUBMIT}
     *             <br>{@link com.zomato.ui.android.Buttons.ZButton.ButtonType#ORDER_ONLINE}
     *             <br>{@link com.zomato.ui.android.Buttons.ZButton.ButtonType#CUSTOM_COLOR}
     *             <br>{@link com.zomato.ui.android.Buttons.ZButton.ButtonType#CUSTOM_COLOR_WITH_ICON}
     */
    public void setZButtonType(ButtonType type) {
        // Same type does nothing, so it cannot be used to reapply the style.
        if (this.type != type) {
            this.type = type;
            applyStyle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width from the normal measure is kept; height is replaced by a fixed dimension per size,
        // ignoring the height spec and text size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        switch (size) {
            case DEFAULT:
                setMeasuredDimension(getMeasuredWidth(), (int) getResources().getDimension(AppResources.DimenIds.zbutton_height_default));
                // The same horizontal padding resource is used on both sides, and vertical padding
                // is zeroed. Setting padding in onMeasure requests another layout pass.
                setPadding((int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0,
                        (int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0);
                break;
            case LARGE:
                setMeasuredDimension(getMeasuredWidth(), (int) getResources().getDimension(AppResources.DimenIds.zbutton_height_large));
                setPadding((int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0,
                        (int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0);
                break;
            case MINI:
                setMeasuredDimension(getMeasuredWidth(), (int) getResources().getDimension(AppResources.DimenIds.zbutton_height_medium));
                setPadding((int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0,
                        (int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0);
                break;
            case LARGEST:
                setMeasuredDimension(getMeasuredWidth(), (int) getResources().getDimension(AppResources.DimenIds.zbutton_height_largest));
                setPadding((int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0,
                        (int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0);
                break;
            case LARGE_WITH_MINI_TEXT:
                setMeasuredDimension(getMeasuredWidth(), (int) getResources().getDimension(AppResources.DimenIds.zbutton_height_large));
                setPadding((int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0,
                        (int) getResources().getDimension(AppResources.DimenIds.zbutton_padding_left_default), 0);
                break;
        }
    }

    /**
     * Returns the previously set typeface style.
     *
     * @return A {@link com.zomato.ui.android.styling.FontLoader.FontStyle} object.
     */
    private FontLoader.FontStyle getButtonTypeFace() {
        return typefaceStyle;
    }

    /**
     * Set a button {@link Drawable} with the following settings:
     * <ul>
     * <li>The background is filled with the given color.</li>
     * <li>Rounded corner option is selected based on the {@link #disableRounding}</li>
     * <li>Before Lollipop a transition to a darker background and a touch listener are used.</li>
     * </ul>
     *
     * @param buttonColor Allows you to decide on the color the background should be.
     */
    private void setRippleBackgroundWithColor(int buttonColor) {

        // Loaded from resources each time; the first layer is recolored in place, so the drawable
        // must be a LayerDrawable with a GradientDrawable at index 0.
        LayerDrawable drawable = (LayerDrawable) getResources().getDrawable(backgroundResId).mutate();

        GradientDrawable gd = (GradientDrawable) drawable.getDrawable(0);
        gd.setColor(buttonColor);

        // If it is lollipop or later, it is straight forward.
        if (DeviceUtils.isLollipopOrLater()) {
            setBackground(drawable);
        } else {
            // Loaded a second time so recoloring the pressed layer does not change the first one.
            LayerDrawable distLayerDrawable = (LayerDrawable) getResources().getDrawable(backgroundResId).mutate();

            GradientDrawable distGd = (GradientDrawable) distLayerDrawable.getDrawable(0);
            // Pressed look uses brightness and alpha of 0.8 on the same color.
            distGd.setColor(ViewUtils.withBrightnessAndAlpha(buttonColor, .8f, 0.8f));

            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                    drawable, distLayerDrawable
            });

            // setBackground exists only from API 16, so older versions use the deprecated setter.
            if (ViewUtils.sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(transitionDrawable);
            } else {
                setBackground(transitionDrawable);
            }

            // Before Lollipop the press effect is driven by this listener; it replaces any touch
            // listener set before.
            this.setOnTouchListener(new RippleTouchListener(0.985f, 0, true));
        }
    }

    public void setCustomBackgroundDrawable(Drawable bg) {
        ViewUtils.setBackgroundCompat(this, bg);

        // Drops the listener set by setRippleBackgroundWithColor, since it expects that drawable.
        if (!DeviceUtils.isLollipopOrLater()) {
            this.setOnTouchListener(null);
        }
    }

    /**
     * @param iconText       Text that should be prefixed with the button.
     * @param prefixText     text that saperates the {@code iconText} with the actual text in the button
     * @param iconColor      sets the color to be applied on the {@code iconText}
     * @param fontSize       adjusts the size of {@code iconText}
     * @param isCustomColour is set to true, the color parameter given is applied over the text in the button.
     */
    public void setIconText(String iconText, String prefixText, int iconColor, int fontSize, boolean isCustomColour) {
        // Negative size means use the shared iconSize.
        if (fontSize < 0) {
            fontSize = iconSize;
        }

        // Any other type ignores the call and keeps its text.
        if (type == ButtonType.CUSTOM_COLOR_WITH_ICON) {
            this.setText(ViewUtils.buildIconSpannable(context.getApplicationContext(), iconText, fontSize,
                    iconColor, 0, prefixText, isCustomColour, true));
        }
    }
}
