/*
 * Renders text in the icon typeface from FontLoader, with an optional drop shadow and an optional
 * pressed-state color change. Constructors given an AttributeSet first read the enable_feedback
 * and enable_shadow flags from XML, then init() sets the typeface and anti-aliasing, records the
 * current text color, and installs the touch listener and the shadow. In the layout editor
 * (isInEditMode) all of this is skipped. The shadow can be switched later through
 * setShadowOnIconfont, but touch feedback is fixed at construction.
 */
package com.zomato.ui.android.IconFonts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.ViewUtils;

public class IconFont extends TextView {
    private FontLoader.FontStyle typeFace = FontLoader.FontStyle.IconFont;
    private boolean feedbackEnabled;

    /**
     * Captured once in init() and restored by the touch listener, so a color set after
     * construction is replaced by this one on the first touch.
     */
    private int textColor;

    private boolean shadowEnabled;

    private FontLoader.FontStyle getTypeFace() {
        return typeFace;
    }

    /**
     * No AttributeSet is available here, so feedback and shadow both stay false.
     */
    public IconFont(Context context) {
        super(context);

        if (!isInEditMode())
            init();
    }

    public IconFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            readAttributes(attrs);
            init();
        }

    }

    public IconFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            readAttributes(attrs);
            init();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IconFont(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (!isInEditMode()) {
            readAttributes(attrs);
            init();
        }

    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.StyleableRes.IconFont);
        feedbackEnabled = a.getBoolean(AppResources.StyleableRes.IconFont_iconfont_enable_feedback, false);
        shadowEnabled = a.getBoolean(AppResources.StyleableRes.IconFont_iconfont_enable_shadow, false);
        a.recycle();
    }

    private void init() {

        // Any Throwable from loading the typeface is logged and swallowed, so the view is still
        // built, keeping the typeface it already had.
        try {
            setTypeface(FontLoader.getTypeface(getContext(), getTypeFace()));
        } catch (Throwable throwable){
            CrashReporter.logException(throwable);
        }
        int flags = getPaintFlags();
        flags |= Paint.ANTI_ALIAS_FLAG;
        flags |= Paint.ANTI_ALIAS_FLAG;
        setPaintFlags(flags);
        // Read after the super constructor has applied any XML text color; this is the base color
        // the feedback listener dims and restores.
        textColor = getCurrentTextColor();
        setupFeedback();
        applyShadow();
    }

    private void applyShadow(){
        try {
            if(shadowEnabled) {
                // Blur radius 2 with a 1,1 offset in the text_shadow color.
                setShadowLayer(2, 1, 1, getResources().getColor(AppResources.ColorIds.text_shadow));
            } else {
                // A zero radius clears the shadow layer, which is how setShadowOnIconfont(false)
                // removes a shadow applied earlier.
                setShadowLayer(0, 0, 0, getResources().getColor(AppResources.ColorIds.color_transparent));
            }
        } catch (Exception exception){
            CrashReporter.logException(exception);
        }
    }

    public void setShadowOnIconfont(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
        applyShadow();
    }

    public boolean getShadowOnIconFont() {
        return shadowEnabled;
    }

    private void setupFeedback() {
        try {
            // The listener is only attached when feedback was enabled in XML; nothing removes it
            // later.
            if (feedbackEnabled)
                setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v != null) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    // On press, the base color is passed to
                                    // ViewUtils.withBrightnessAndAlpha with brightness 1.0 and
                                    // alpha 0.7.
                                    setTextColor(ViewUtils.withBrightnessAndAlpha(textColor, 1.0f, 0.7f));
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    setTextColor(textColor);
                                    // Returning true consumes the whole gesture, so the view's own
                                    // click detection never runs; the click is fired here on
                                    // release instead, even after an ACTION_MOVE.
                                    v.performClick();
                                    break;
                                }
                                case MotionEvent.ACTION_CANCEL:
                                // Any ACTION_MOVE, however small, restores the base color, but a
                                // later ACTION_UP still clicks.
                                case MotionEvent.ACTION_MOVE: {
                                    setTextColor(textColor);
                                    break;
                                }
                            }
                        }
                        // True is returned for every action, including ones the switch ignores.
                        return true;
                    }
                });
        } catch (Exception exception) {
            CrashReporter.logException(exception);
        }
    }

}
