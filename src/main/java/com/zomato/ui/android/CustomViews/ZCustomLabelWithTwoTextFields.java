/*
 * Inflates a fixed layout with two text fields into itself, then gives the view the light label
 * background drawable and makes it clickable; every constructor runs the same init.
 */
package com.zomato.ui.android.CustomViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.styling.ViewUtils;

public class ZCustomLabelWithTwoTextFields extends RelativeLayout {
    @SuppressWarnings ("FieldCanBeLocal")
    private int backgroundResId = AppResources.DrawableIds.customlabel_zcustomlabel_background_light;

    public ZCustomLabelWithTwoTextFields(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ZCustomLabelWithTwoTextFields(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZCustomLabelWithTwoTextFields(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(AppResources.LayoutRes.customview_customlabel_with_two_text_fields, this, true);
        applyBackground();
        setClickable(true);
    }

    @SuppressWarnings ("deprecation")
    private void applyBackground() {
        Drawable drawable = getResources().getDrawable(backgroundResId);
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (ViewUtils.SDK_VERSION < 16) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }
}
