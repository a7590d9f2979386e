/*
 * Provides a full-width button view that shows a title, an optional subtext and a trailing arrow
 * icon, and can swap them for a progress view while loading. The attribute constructors call
 * readAttributes to fill the fields from XML before init inflates zloader_button and applies them,
 * so reading must come first; the one-argument constructor skips reading and init runs on the
 * field defaults. setEnable and setButtonCustomColor rebuild the background from backgroundResId
 * through setRippleBackgroundWithColor. The loading flag set by showLoader and hideLoader stops
 * setText and setSubtext from revealing views while loading.
 */
package com.zomato.ui.android.Buttons;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zomato.util.TextUtils2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.R;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.internal.touch.RippleTouchListener;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.ViewUtils;

public class ZLoaderButton extends RelativeLayout {

    /**
     * Size picks the minimum width and the height applied in init; LARGE and LARGEST share the
     * large minimum width and differ only in height.
     */
    public enum Size {
        DEFAULT, MINI, LARGE, LARGEST
    }

    /**
     * Used both as the field default and for attribute value 0 or any unknown value, so a button
     * with no size set is LARGEST.
     */
    private static final Size defaultSize = Size.LARGEST;
    private Size size = defaultSize;
    private RelativeLayout rootLayout;
    private ZTextView titleView;
    private ZTextView subtextView;
    private IconFont nextIcon;
    private final FontLoader.FontStyle textStyle = FontLoader.FontStyle.Bold;
    private Drawable backgroundDrawable;
    private String text = "";
    private String subtext = "";
    /**
     * Drawable resource that setRippleBackgroundWithColor casts to LayerDrawable, so its first
     * layer must be a GradientDrawable for the recolouring to work.
     */
    private int backgroundResId = R.drawable.zbutton_background_rounded_base;
    /**
     * The one-argument constructor never calls readAttributes, so it keeps the rounded
     * backgroundResId default even though this flag starts as true.
     */
    private boolean disableRounding = true;
    // -Integer.MAX_VALUE marks "no colour set"
    private int customTextColor = -Integer.MAX_VALUE;
    private boolean enabled = true;
    private boolean showNextArrow = true;
    /**
     * Stays at the -Integer.MAX_VALUE sentinel until readAttributes (which defaults it to
     * color_green) or setEnable resolves it.
     */
    private int bgColor = -Integer.MAX_VALUE;
    /**
     * True between showLoader and hideLoader; setText and setSubtext check it so they don't make
     * views visible over the progress view.
     */
    private boolean loading = false;

    /**
     * Skips readAttributes, so text, subtext, size and colours keep their field defaults; init is
     * skipped in the layout editor preview.
     */
    public ZLoaderButton(Context context) {
        super(context);
        if (!isInEditMode())
            init(context);
    }

    public ZLoaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, context);
        if (!isInEditMode())
            init(context);
    }

    public ZLoaderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
        if (!isInEditMode())
            init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZLoaderButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(attrs, context);
        if (!isInEditMode())
            init(context);
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        // text and subtext come back null when the attribute is absent; init checks for null and
        // empty before using them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZLoaderButton);
        text = a.getString(R.styleable.ZLoaderButton_text);
        subtext = a.getString(R.styleable.ZLoaderButton_subtext);
        enabled = a.getBoolean(R.styleable.ZLoaderButton_enabled, true);
        showNextArrow = a.getBoolean(R.styleable.ZLoaderButton_show_next_arrow, true);
        // Both colour reads fall back to real colours, so after this method neither colour field
        // holds the -Integer.MAX_VALUE sentinel.
        bgColor = a.getColor(R.styleable.ZLoaderButton_bg_color, context.getResources().getColor(R.color.color_green));
        disableRounding = a.getBoolean(R.styleable.ZLoaderButton_disable_rounding, true);
        customTextColor = a.getColor(R.styleable.ZLoaderButton_custom_text_color, getResources().getColor(R.color.color_zbutton_text));
        if (disableRounding) {
            backgroundResId = R.drawable.zbutton_background;
        } else {
            backgroundResId = R.drawable.zbutton_background_rounded_base;
        }
        // Example: size 1 gives MINI and 2 gives LARGE, while 0, 3 or any other value gives
        // LARGEST.
        switch (a.getInt(R.styleable.ZLoaderButton_size, 0)) {
            case 0:
            default:
                size = defaultSize;
                break;
            case 1:
                size = Size.MINI;
                break;
            case 2:
                size = Size.LARGE;
                break;
            case 3:
                size = Size.LARGEST;
                break;
        }
        a.recycle();
    }

    /**
     * Reads text, subtext, enabled, showNextArrow, customTextColor and size, so it must run after
     * readAttributes; it inflates the layout into this view and caches the child views the other
     * methods use.
     */
    public void init(Context context) {
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater inf = LayoutInflater.from(context);
        inf.inflate(R.layout.zloader_button, this, true);

        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        titleView = (ZTextView) findViewById(R.id.tv_text);
        titleView.setTypeface(FontLoader.getTypeface(getContext(), textStyle));
        if (text != null && !text.isEmpty()) {
            titleView.setText(text);
        }

        subtextView = (ZTextView) findViewById(R.id.tv_subtext);
        // The subtext view is made visible here only when the subtext is non-empty.
        if (subtext != null && !subtext.isEmpty()) {
            subtextView.setVisibility(VISIBLE);
            subtextView.setText(subtext);
        }
        nextIcon = (IconFont) findViewById(R.id.icon_next);

        // Builds the coloured background before the text colour and size are applied.
        setEnable(enabled);

        if (customTextColor != -Integer.MAX_VALUE)
            setButtonTextColor(customTextColor);

        if (!showNextArrow)
            nextIcon.setVisibility(View.GONE);

        // MINI gets its own minimum width, and LARGE and LARGEST both use the large one; DEFAULT
        // matches no case here or in the next switch, so it keeps the inflated layout's width and
        // height.
        switch (size) {
            case LARGEST:
                setMinimumWidth((int) getResources().getDimension(R.dimen.zbutton_minimum_width_large));
                break;
            case MINI:
                setMinimumWidth((int) getResources().getDimension(R.dimen.zbutton_minimum_width_mini));
                break;
            case LARGE:
                setMinimumWidth((int) getResources().getDimension(R.dimen.zbutton_minimum_width_large));
                break;
        }

        // Each size sets rootLayout's height from its own dimension and uses the same horizontal
        // padding on both sides with no vertical padding.
        switch (size) {
            case MINI:
                setMeasuredDimension(getMeasuredWidth(), (int) getResources().getDimension(R.dimen.zbutton_height_mini));
                rootLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.zbutton_height_mini);
                rootLayout.setPadding((int) getResources().getDimension(R.dimen.zbutton_padding_left_default), 0, (int) getResources().getDimension(R.dimen.zbutton_padding_left_default), 0);
                break;
            case LARGEST:
                setMeasuredDimension(getMeasuredWidth(), (int) getResources().getDimension(R.dimen.zbutton_height_largest));
                rootLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.zbutton_height_largest);
                rootLayout.setPadding((int) getResources().getDimension(R.dimen.zbutton_padding_left_default), 0, (int) getResources().getDimension(R.dimen.zbutton_padding_left_default), 0);
                break;
            case LARGE:
                setMeasuredDimension(getMeasuredWidth(), (int) getResources().getDimension(R.dimen.zbutton_height_large));
                rootLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.zbutton_height_large);
                rootLayout.setPadding((int) getResources().getDimension(R.dimen.zbutton_padding_left_default), 0, (int) getResources().getDimension(R.dimen.zbutton_padding_left_default), 0);
                break;
        }
        refreshDrawableState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Hides the title, subtext and arrow and shows the progress view; views are looked up by id on
     * each call rather than through the cached fields.
     */
    public void showLoader() {
        loading = true;
        findViewById(R.id.tv_text).setVisibility(View.GONE);
        findViewById(R.id.tv_subtext).setVisibility(View.GONE);
        findViewById(R.id.icon_next).setVisibility(View.GONE);
        findViewById(R.id.zprogressview).setVisibility(View.VISIBLE);
    }

    /**
     * Always restores the title, but restores the subtext only if its current text is not null or
     * blank, and the arrow only if showNextArrow is set.
     */
    public void hideLoader() {
        loading = false;
        findViewById(R.id.tv_text).setVisibility(View.VISIBLE);
        if(!TextUtils2.isNullOrBlank(((ZTextView)findViewById(R.id.tv_subtext)).getText())) {
            findViewById(R.id.tv_subtext).setVisibility(View.VISIBLE);
        }
        if (showNextArrow)
            findViewById(R.id.icon_next).setVisibility(View.VISIBLE);
        findViewById(R.id.zprogressview).setVisibility(View.GONE);
    }

    /**
     * A null or empty string is ignored and the old title stays. While loading, the text is still
     * updated but the title stays hidden until hideLoader. The text field is not changed.
     */
    public void setText(String text) {
        if (text != null && !text.isEmpty()) {
            if(!loading && titleView.getVisibility() != View.VISIBLE) {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(text);
        }
    }

    /**
     * Unlike setText, a null or empty value hides the subtext view instead of being ignored.
     */
    public void setSubtext(String subtext) {
        if (subtext != null && !subtext.isEmpty()) {
            if(!loading && subtextView.getVisibility() != View.VISIBLE) {
                subtextView.setVisibility(View.VISIBLE);
            }
            subtextView.setText(subtext);
        } else {
            subtextView.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the sentinel to color_green first. A disabled button draws bgColor passed through
     * ViewUtils.darkenColor with factor 0.6, while bgColor keeps the undarkened colour so enabling
     * again restores it.
     */
    public void setEnable(boolean enabled) {
        if (bgColor == -Integer.MAX_VALUE)
            bgColor = getResources().getColor(R.color.color_green);
        if (enabled) {
            setRippleBackgroundWithColor(bgColor);
            setEnabled(true);
        } else {
            setRippleBackgroundWithColor(ViewUtils.darkenColor(bgColor, 0.6f));
            setEnabled(false);
        }
    }


    /**
     * Stores the colour and redraws it according to the view's current enabled state, with the
     * same 0.6 darkening as setEnable when disabled.
     */
    public void setButtonCustomColor(int color) {
        bgColor = color;
        if (isEnabled()) {
            setRippleBackgroundWithColor(bgColor);
        } else {
            setRippleBackgroundWithColor(ViewUtils.darkenColor(bgColor, 0.6f));
        }
    }

    /**
     * Applies one colour to the title, the subtext and the arrow icon.
     */
    public void setButtonTextColor(int color) {
        customTextColor = color;
        titleView.setTextColor(customTextColor);
        subtextView.setTextColor(customTextColor);
        nextIcon.setTextColor(customTextColor);
    }

    /**
     * Loads a fresh copy of backgroundResId on every call, so repeated colour changes do not build
     * on each other.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setRippleBackgroundWithColor(int color) {
        // mutate() gives this copy its own state, so colouring layer 0 does not change other
        // drawables loaded from the same resource.
        final LayerDrawable tmp = (LayerDrawable) getResources().getDrawable(backgroundResId).mutate();
        ((GradientDrawable) tmp.getDrawable(0)).setColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackground(tmp);
        } else {
            // Before Lollipop the press feedback is a transition to a dimmed copy of the background
            LayerDrawable tmpPressed = (LayerDrawable) getResources().getDrawable(backgroundResId).mutate();
            ((GradientDrawable) tmpPressed.getDrawable(0)).setColor(ViewUtils.withBrightnessAndAlpha(color, 0.8f, 0.8f));
            // The first layer is the normal background and the second a copy passed through
            // ViewUtils.withBrightnessAndAlpha at 0.8 and 0.8; the RippleTouchListener set next
            // replaces any touch listener set on this view before.
            TransitionDrawable tdRipple = new TransitionDrawable(new Drawable[]{tmp, tmpPressed});
            setOnTouchListener(new RippleTouchListener(0.985f, 0l, true));
            // setBackground(Drawable) exists only from API 16, so older versions use
            // setBackgroundDrawable.
            if (ViewUtils.sdkVersion < 16) {
                setBackgroundDrawable(tdRipple);
            } else {
                setBackground(tdRipple);
            }
        }
    }

    /**
     * Skips backgroundResId and the colour fields; a later setEnable or setButtonCustomColor
     * replaces this drawable.
     */
    public void setCustomBackgroundDrawable(Drawable drawable) {
        ViewUtils.setBackgroundCompat(this, drawable);
    }

    /**
     * Overloads setBackground with an int colour and replaces the background; -Integer.MAX_VALUE
     * selects color_button instead.
     */
    public void setBackground(int color) {
        ColorDrawable colorDrawable;
        if(color == -Integer.MAX_VALUE) {
            colorDrawable = new ColorDrawable(getResources().getColor(R.color.color_button));
        } else {
            colorDrawable = new ColorDrawable(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A ColorStateList with a single empty state set matches every state, so the ripple is
            // always white_feedback_color; with a null mask the ripple is masked against the
            // colour content.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}}, new int[]{getResources().getColor(R.color.white_feedback_color)});
            backgroundDrawable = new RippleDrawable(colorStateList, colorDrawable, null);
        } else {
            // StateListDrawable uses the first entry that matches, and the empty state set matches
            // any state, so the pressed entry must be added before the normal one.
            backgroundDrawable = new StateListDrawable(); //Selector
            //Pressed state
            ((StateListDrawable) backgroundDrawable).addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.white_feedback_color)));
            //Normal state
            ((StateListDrawable) backgroundDrawable).addState(new int[]{}, colorDrawable);

        }
        // Also kept in backgroundDrawable; a later setEnable or setButtonCustomColor replaces it
        // with the layered background.
        setBackgroundDrawable(backgroundDrawable);
    }
}
