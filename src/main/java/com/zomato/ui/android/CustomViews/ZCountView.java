/*
 * Draws a count as a round badge: centered single-line text on a filled oval background. The
 * background color, text color and size type can come from XML attributes, or from resource
 * defaults when none are given. Each constructor sets these fields first and then calls
 * updateTypeFace, which builds the oval and applies all text and size settings from them.
 */
package com.zomato.ui.android.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

public class ZCountView extends ZTextView {

    /**
     * Fill color of the oval background, used by updateTypeFace.
     */
    private int bgColor;
    private int textColor;
    /**
     * BIG unless the count_type attribute is given with a nonzero value.
     */
    private CountType countType = CountType.BIG;

    public ZCountView(Context context) {
        super(context);
        // Without attributes, bgColor and textColor take the resource defaults that
        // loadAttributes uses.
        bgColor = getResources().getColor(AppResources.color.color_primary);
        textColor = getResources().getColor(AppResources.color.color_white);
        updateTypeFace();
    }

    public ZCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, context);
        updateTypeFace();
    }

    public ZCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, context);
        updateTypeFace();
    }

    public ZCountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(attrs, context);
        updateTypeFace();
    }

    private void loadAttributes(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.ZCountView);
        bgColor = a.getColor(AppResources.styleable.ZCountView_zcountView_bg_color, getResources().getColor(AppResources.color.color_primary));
        textColor = a.getColor(AppResources.styleable.ZCountView_zcountView_text_color, getResources().getColor(AppResources.color.color_white));

        int type = a.getInt(AppResources.styleable.ZCountView_count_type, 0);
        // Only 0, or a missing attribute, gives BIG, and any other value gives SMALL. For example,
        // 1 or 5 both select SMALL.
        countType = (type == 0) ? CountType.BIG : CountType.SMALL;
        a.recycle();
    }

    /**
     * Reads bgColor, textColor and countType as they currently are. The constructors call it, and
     * calling it again rebuilds the oval and reapplies every setting.
     */
    public void updateTypeFace() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(bgColor);
        ViewUtils.setBackgroundCompat(this, drawable);

        setTypeAndFontFace(ZTextView.TextViewType.MICRO, ZTextView.FontFace.REGULAR);
        // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX. Using the default
        // SP unit would scale the value a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.dimen.textview_count));
        setColorType(TextColor.WHITE);
        setMaxLines(1);
        setTextColor(textColor);
        setGravity(Gravity.CENTER);

        // The same pixel size is used for both width and height, so the OvalShape, which fills the
        // view bounds, draws as a circle rather than an ellipse.
        switch (countType) {
            case BIG:
                setHeight(getResources().getDimensionPixelOffset(AppResources.dimen.iconfont_size_big));
                setWidth(getResources().getDimensionPixelOffset(AppResources.dimen.iconfont_size_big));
                break;

            case SMALL:
                setHeight(getResources().getDimensionPixelOffset(AppResources.dimen.internal_textview_eight));
                setWidth(getResources().getDimensionPixelOffset(AppResources.dimen.internal_textview_eight));
                break;
        }
    }

    /**
     * Selects the badge diameter: BIG uses the big icon-font size and SMALL uses the eight-unit
     * text dimension.
     */
    public enum CountType {
        BIG,
        SMALL
    }
}
