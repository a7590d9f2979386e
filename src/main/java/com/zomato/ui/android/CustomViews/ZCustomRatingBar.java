/*
 * A RatingBar that, only on API 24, uses reflection right after construction to set AbsSeekBar's
 * private mTouchProgressOffset field to 0.6f. Each constructor makes this call. If the field is
 * missing or cannot be written, the exception is logged and the bar keeps the platform's value.
 */
package com.zomato.ui.android.CustomViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsSeekBar;
import android.widget.RatingBar;

import com.zomato.crash.CrashReporter;

import java.lang.reflect.Field;

public class ZCustomRatingBar extends RatingBar {

    public ZCustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyTouchOffsetFix();
    }

    @TargetApi(value = 21)
    public ZCustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        applyTouchOffsetFix();
    }

    public ZCustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTouchOffsetFix();
    }

    public ZCustomRatingBar(Context context) {
        super(context);

        applyTouchOffsetFix();
    }

    private void applyTouchOffsetFix() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
            setTouchProgressOffset();
    }

    // Sets the hidden touch offset of AbsSeekBar through reflection
    private void setTouchProgressOffset() {
        try {
            Field field = AbsSeekBar.class.getDeclaredField("mTouchProgressOffset");
            // The field is private to AbsSeekBar, so access must be opened before the write.
            field.setAccessible(true);
            field.set(this, 0.6f);
        } catch (NoSuchFieldException e) {
            CrashReporter.logException(e);
        } catch (IllegalAccessException e) {
            CrashReporter.logException(e);
        }
    }
}
