/*
 * A rating badge: a centered, white, bold text view whose size, padding, minimum width and border
 * drawable come from a size type read from XML. The XML constructors read the attributes first,
 * then applyStyle picks the styling by type and builds the number format. The context-only
 * constructor keeps the normal size. setRating writes the value with at least one decimal, or a
 * dash when it is not positive, and the Rating overload also tints the background from the
 * rating's hex color.
 */
package com.zomato.ui.android.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.zomato.crash.CrashReporter;
import com.zomato.model2.Rating;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ZRatingView extends ZTextView {

    /**
     * This is the default-locale format with at least one fraction digit. It is built once in
     * applyStyle and reused by both setRating overloads.
     */
    private NumberFormat numberFormat;
    /**
     * These are the integer values of the XML type attribute. Any other value matches no case in
     * applyStyle, so only the color, gravity and font get set.
     */
    private final int sizeTiny = 0;
    private final int sizeNormal = 1;
    private final int sizeBig = 2;
    private final int sizeSmall = 3;
    private final int sizeMini = 4;
    private int type = sizeNormal;
    private boolean twoSideRounded = false;

    public ZRatingView(Context context) {
        super(context);
        applyStyle(context);
    }

    public ZRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        applyStyle(context);
    }

    public ZRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        applyStyle(context);
    }

    /**
     * This must run before applyStyle, which switches on type and twoSideRounded. Missing
     * attributes leave the normal size and twoSideRounded false.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray viewTypeArray = getContext().obtainStyledAttributes(attrs, AppResources.StyleableRes.ZRatingView);
        this.type = viewTypeArray.getInt(AppResources.StyleableRes.ZRatingView_zratingview_type, sizeNormal);
        this.twoSideRounded = viewTypeArray.getBoolean(AppResources.StyleableRes.ZRatingView_zratingview_two_side_rounded, false);
    }

    private void applyStyle(Context context) {
        setTextColor(getResources().getColor(AppResources.ColorIds.color_white));
        setGravity(Gravity.CENTER);
        numberFormat = getNumberFormat();

        FontLoader.FontStyle typeFace = FontLoader.FontStyle.Bold;
        setTypeface(FontLoader.getTypeface(getContext(), typeFace));

        // Tiny, mini and small pick their background through updateTypeFace (small border), while
        // normal and big use applyTouchFeedback (regular border). Both helpers switch to the
        // two-side-rounded drawable when that flag is set.
        switch (type) {
            case sizeMini:
                int padding = getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_very_small);
                setMinimumWidth(getResources().getDimensionPixelOffset(AppResources.DimenIds.ratingview_min_width_normal));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenIds.textview_rating_tiny));
                setPadding(padding, 0, padding, 0);
                updateTypeFace();
                break;
            case sizeNormal:
                int paddingNormal = getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_small);
                setMinimumWidth(getResources().getDimensionPixelOffset(AppResources.DimenIds.ratingview_min_width_normal));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenIds.textview_rating_normal));
                setPadding(paddingNormal, 0, paddingNormal, 0);
                applyTouchFeedback();
                break;
            case sizeBig:
                int paddingBig = getResources().getDimensionPixelOffset(AppResources.DimenIds.new_padding_7);
                setMinimumWidth(getResources().getDimensionPixelOffset(AppResources.DimenIds.ratingview_min_width));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenIds.textView_rating_big));
                setPadding(paddingBig, 0, paddingBig, 0);
                applyTouchFeedback();
                break;
            case sizeSmall:
                int padding1 = getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_very_small);
                setMinimumWidth(getResources().getDimensionPixelOffset(AppResources.DimenIds.internal_textview_ten));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenIds.internal_textview_ten));
                setPadding(padding1, 0, padding1, 0);
                // This replaces the bold face set above, so the small size is the only one drawn
                // in the regular weight.
                setTypeface(FontLoader.getTypeface(getContext(), FontLoader.FontStyle.Regular));
                updateTypeFace();
                break;
            case sizeTiny:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenIds.textview_rating_tiny));
                int minimumWidth = getResources().getDimensionPixelOffset(AppResources.DimenIds.ratingview_min_width);
                int padingTiny = getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_tiny);
                setPadding(padingTiny, 0, padingTiny, 0);
                setMinimumWidth(minimumWidth);
                updateTypeFace();
                break;
        }
    }

    private void updateTypeFace() {
        if (twoSideRounded) {
            setBackgroundResource(AppResources.DrawableIds.rating_button_two_side_rounded_border);
        } else {
            setBackgroundResource(AppResources.DrawableIds.rating_button_border_small);
        }
    }
    private void applyTouchFeedback(){
        if (twoSideRounded) {
            setBackgroundResource(AppResources.DrawableIds.rating_button_two_side_rounded_border);
        } else {
            setBackgroundResource(AppResources.DrawableIds.rating_button_border_regular);
        }
    }

    /**
     * Positive values go through numberFormat, so 4 shows as 4.0 and 3.25 as 3.25, with the
     * decimal separator set by the locale. Zero and negative values show a dash.
     */
    public void setRating(double rating) {
        if (rating > 0) {
            setText(numberFormat.format(rating));
        } else {
            setText("-");
        }
    }

    /**
     * Takes a hex string without the leading hash. The cast needs the current background to be a
     * GradientDrawable. A different background or an unparsable color throws, and that exception
     * is logged while the color stays unchanged.
     */
    public void setBackgroundColor(final String color) {
        try {
            ((GradientDrawable) getBackground()).setColor(
                    Color.parseColor("#" + color));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * A null rating changes nothing. A null or empty aggregateRating counts as zero and shows a
     * dash; any other value is parsed as a number. The background is then tinted from ratingColor
     * the same way setBackgroundColor does it.
     */
    public void setRating(final Rating rating) {
        if (rating != null) {
            double ratingDouble = 0;

            if (rating.aggregateRating != null && !rating.aggregateRating.isEmpty()) {
                ratingDouble = Double.valueOf(rating.aggregateRating);
            }

            if (ratingDouble > 0) {
                setText(numberFormat.format(ratingDouble));
            } else {
                setText("-");
            }
            
            try {
                ((GradientDrawable) getBackground()).setColor(
                        Color.parseColor("#" + rating.ratingColor));
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    private NumberFormat getNumberFormat() {
        NumberFormat format = NumberFormat.getInstance();

        // The fraction settings apply only when the locale gives back a DecimalFormat; otherwise
        // the format is returned as is.
        if (format instanceof DecimalFormat) {
            ((DecimalFormat) format).setDecimalSeparatorAlwaysShown(true);
            format.setMinimumFractionDigits(1);
        }

        return format;
    }
}
