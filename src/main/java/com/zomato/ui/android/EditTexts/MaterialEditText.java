package com.zomato.ui.android.EditTexts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The kit's underlined text field: a line under the text (base colour, primary colour while
 * focused, error colour while an error is set), the hint floated above the text once there is
 * text (0 no label, 1 plain, 2 in the primary colour while focused), an optional clear button at
 * the right end, and optional side icons.
 */
public class MaterialEditText extends EditText {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int baseColor = 0xFF9E9E9E;
    private int primaryColor = 0xFFBDBDBD;
    private int errorColor = 0xFFD32F2F;
    private int floatingLabelColor = 0xFF9E9E9E;
    private int floatingLabel;
    private int floatingLabelPadding;
    private int floatingLabelTextSize;
    private boolean hideUnderline;
    private boolean showClearButton;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBaseColor(int color) {
        baseColor = color;
        invalidate();
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidate();
    }

    public void setErrorColor(int color) {
        errorColor = color;
        invalidate();
    }

    public void setFloatingLabelTextColor(int color) {
        floatingLabelColor = color;
        invalidate();
    }

    public void setFloatingLabelTextSize(int size) {
        floatingLabelTextSize = size;
        updatePadding();
    }

    public void setFloatingLabelPadding(int padding) {
        floatingLabelPadding = padding;
        updatePadding();
    }

    public void setFloatingLabel(int mode) {
        floatingLabel = mode;
        updatePadding();
    }

    public void setHideUnderline(boolean hide) {
        hideUnderline = hide;
        invalidate();
    }

    public void setShowClearButton(boolean show) {
        showClearButton = show;
        invalidate();
    }

    public void setMetHintTextColor(int color) {
        setHintTextColor(color);
    }

    /**
     * -1 leaves the side without an icon.
     */
    public void setIconLeft(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId == -1 ? 0 : resId, 0, getCompoundRight(), 0);
    }

    public void setIconRight(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(getCompoundLeft(), 0, resId == -1 ? 0 : resId, 0);
    }

    private int leftIcon, rightIcon;

    private int getCompoundLeft() {
        return leftIcon;
    }

    private int getCompoundRight() {
        return rightIcon;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // Records the resource ids so setIconLeft and setIconRight can keep the other side's icon.
        // Those two always clear the top and bottom icons.
        leftIcon = left;
        rightIcon = right;
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    private void updatePadding() {
        // Reserves room above the text for the floating label, e.g. size 12 plus padding 4 gives a
        // top padding of 16 px. Mode 0 sets the top padding to 0, replacing any earlier value.
        int top = floatingLabel == 0 ? 0 : floatingLabelTextSize + floatingLabelPadding;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    private boolean hasText() {
        return getText() != null && getText().length() > 0;
    }

    private float clearButtonWidth() {
        // The clear button takes a strip at the right edge, e.g. 60 px for a 40 px text size.
        return getTextSize() * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the ACTION_UP inside that strip clears the text. Down and move events still go to
        // the field. These are the same conditions under which the "x" is drawn.
        if (showClearButton && hasText() && isEnabled() && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - clearButtonWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is in scrolled coordinates. Adding the scroll offsets keeps the underline,
        // label and button fixed while the text scrolls.
        int left = getScrollX();
        int right = getScrollX() + getWidth();
        if (!hideUnderline) {
            // An error colour takes precedence over focus, and focus over the base colour.
            paint.setColor(getError() != null ? errorColor : hasFocus() ? primaryColor : baseColor);
            // The 2 px underline ends halfway into the bottom padding.
            float bottom = getScrollY() + getHeight() - getPaddingBottom() / 2f;
            canvas.drawRect(left + getPaddingLeft(), bottom - 2, right - getPaddingRight(), bottom, paint);
        }
        if (floatingLabel != 0 && hasText() && getHint() != null) {
            paint.setColor(floatingLabel == 2 && hasFocus() ? primaryColor : floatingLabelColor);
            // With no size set, the label uses three quarters of the text size, e.g. 30 px for 40
            // px text.
            paint.setTextSize(floatingLabelTextSize > 0 ? floatingLabelTextSize : getTextSize() * 0.75f);
            canvas.drawText(getHint().toString(), left + getPaddingLeft(), getScrollY() + paint.getTextSize(), paint);
        }
        if (showClearButton && hasText() && isEnabled()) {
            paint.setColor(baseColor);
            paint.setTextSize(getTextSize());
            canvas.drawText("x", right - clearButtonWidth() + getTextSize() / 2, getScrollY() + getBaseline(), paint);
        }
    }
}
