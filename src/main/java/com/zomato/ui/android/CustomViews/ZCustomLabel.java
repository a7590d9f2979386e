/*
 * Builds a clickable label row from an inflated layout with a title, a subtitle, a font-icon text
 * and a proceed marker. Each part is hidden when it has no value. Attribute-taking constructors
 * call loadAttributes to fill the text fields and choose the background and foreground types, and
 * then initView inflates the layout, shows or hides each part, and applies the background
 * drawable. The single-argument constructor reads no attributes, so every text part and the
 * proceed marker stay hidden and the light background is used.
 */
package com.zomato.ui.android.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.styling.ViewUtils;

public class ZCustomLabel extends RelativeLayout {

    public enum BackgroundType {
        LIGHT, DARK
    }

    public enum ForegroundType {
        LIGHT, DARK
    }

    /**
     * Fallbacks that loadAttributes uses when the background or foreground attribute is missing or
     * holds a value other than 0 or 1.
     */
    private static final BackgroundType defaultBackgroundType = BackgroundType.LIGHT;
    private static final ForegroundType defaultForegroundType = ForegroundType.DARK;

    /**
     * Drawable resource ids that updateBackground chooses between, based on backgroundType.
     */
    private int lightBackgroundRes = AppResources.drawable.customlabel_zcustomlabel_background_light;
    private int darkBackgroundRes = AppResources.drawable.customlabel_zcustomlabel_background_dark;

    private BackgroundType backgroundType = BackgroundType.LIGHT;

    private ForegroundType foregroundType;

    private String mainTitle;
    private String subTitle;
    private String iconString;
    /**
     * False unless the show_proceed attribute is true. It decides whether proceedView is visible.
     */
    private boolean showProceed;

    private TextView titleView;
    private TextView subtextView;
    private TextView iconView;
    private TextView proceedView;

    public ZCustomLabel(Context context) {
        super(context);
        initView();
    }

    public ZCustomLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, context);
        initView();
    }

    public ZCustomLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, context);
        initView();
    }

    private void loadAttributes(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.ZCustomLabel);

        mainTitle = a.getString(AppResources.styleable.ZCustomLabel_main_title);
        subTitle = a.getString(AppResources.styleable.ZCustomLabel_sub_title);
        iconString = a.getString(AppResources.styleable.ZCustomLabel_font_icon_string);
        showProceed = a.getBoolean(AppResources.styleable.ZCustomLabel_show_proceed, false);

        // A missing attribute reads as -1, so it falls through to the default. Any value other
        // than 0 or 1 does too; for example, 2 gives LIGHT.
        int val = a.getInt(AppResources.styleable.ZCustomLabel_background_type, -1);
        if (val == 0) {
            backgroundType = BackgroundType.LIGHT;
        } else if (val == 1) {
            backgroundType = BackgroundType.DARK;
        } else {
            backgroundType = defaultBackgroundType;
        }

        // Foreground type is decoded the same way, except the fallback is DARK, so -1 or 7 both
        // give DARK.
        val = a.getInteger(AppResources.styleable.ZCustomLabel_foreground_type, -1);
        if (val == 0) {
            foregroundType = ForegroundType.LIGHT;
        } else if (val == 1) {
            foregroundType = ForegroundType.DARK;
        } else {
            foregroundType = defaultForegroundType;
        }

        a.recycle();
    }

    public void initView() {
        // Clears any existing children first, so calling this public method again replaces the
        // inflated layout instead of adding a second copy.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(AppResources.layout.customview_customlabel, this, true);
        titleView = (TextView) findViewById(AppResources.id.customview_customlabel_title);
        subtextView = (TextView) findViewById(AppResources.id.customview_customlabel_subtext);
        iconView = (TextView) findViewById(AppResources.id.customview_customlabel_icon);
        proceedView = (TextView) findViewById(AppResources.id.customview_customlabel_proceed);

        // Only null hides a part. An empty string keeps the view visible with no text.
        if(mainTitle == null) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(mainTitle);
        }

        if(subTitle == null) {
            subtextView.setVisibility(GONE);
        } else {
            subtextView.setVisibility(VISIBLE);
            subtextView.setText(subTitle);
        }

        if(iconString == null) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setText(iconString);
        }

        // The proceed marker has no text of its own, so only its visibility depends on
        // showProceed.
        proceedView.setVisibility((showProceed) ? VISIBLE : GONE);

        updateBackground();
        setClickable(true);
    }

    private void updateBackground() {
        int res;
        // Gives res a value before the switch so it is definitely assigned. Both enum cases then
        // overwrite it.
        res = darkBackgroundRes;

        switch (backgroundType) {
            case LIGHT: res = lightBackgroundRes; break;

            case DARK: res = darkBackgroundRes; break;
        }

        Drawable drawable = getResources().getDrawable(res);
        // setBackground only exists from API level 16, so older versions use the older
        // setBackgroundDrawable call instead.
        if (ViewUtils.sdkVersion < 16) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }
}
