/*
 * Builds a checkbox from an IconFont glyph and a ZTextView label. Whether it is checked and its
 * label text can come from XML attributes. Constructors that take attributes call loadAttributes
 * before initView, because initView inflates the layout and then draws the icon and label from
 * those fields. Afterwards, setIsChecked, toggle and setText change the state and refresh the
 * views straight away.
 */
package com.zomato.ui.android.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;

public class ZCheckbox extends RelativeLayout {

    IconFont iconView;
    ZTextView textView;
    /**
     * Defaults to false, which is also what the single-argument constructor keeps, because that
     * constructor reads no attributes.
     */
    boolean checked;
    String text;

    public ZCheckbox(Context context) {
        super(context);
        initView(context);
    }

    public ZCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initView, which reads text and checked to draw the first state.
        loadAttributes(attrs, context);
        initView(context);
    }

    public ZCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, context);
        initView(context);
    }

    public void initView(Context context){
        // Inflates into this view, so the two lookups below search the newly added children.
        inflate(context, AppResources.layout.customview_zcheckbox, this);
        textView = (ZTextView)findViewById(AppResources.id.checkbox_text);
        iconView = (IconFont)findViewById(AppResources.id.checkbox_icon);
        updateIcon();
        textView.setText(text);
        // Sets a white background and makes the view clickable, but sets no click listener, so
        // callers handle clicks and call toggle or setIsChecked themselves.
        setBackgroundColor(getResources().getColor(AppResources.color.color_white));
        setClickable(true);
    }

    /**
     * Both the glyph and its color come from resources. The checked state uses the submit color
     * and the unchecked state uses grey.
     */
    private void updateIcon(){
        if(checked){
            iconView.setText(getResources().getString(AppResources.string.iconfont_selected_checkbox));
            iconView.setTextColor(getResources().getColor(AppResources.color.color_zbutton_submit));
        } else {
            iconView.setText(getResources().getString(AppResources.string.iconfont_unselected_checkbox));
            iconView.setTextColor(getResources().getColor(AppResources.color.color_text_grey));
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
        updateIcon();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    /**
     * If the text attribute is missing, text becomes null, and if checked is missing it becomes
     * false. The TypedArray is recycled once both are read.
     */
    private void loadAttributes(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.ZCheckbox);
        text = a.getString(AppResources.styleable.ZCheckbox_android_text);
        checked = a.getBoolean(AppResources.styleable.ZCheckbox_checked, false);
        a.recycle();
    }

    /**
     * Flips checked and redraws the icon. For example, a checked box becomes unchecked and shows
     * the grey glyph.
     */
    public void toggle(){
        if(!checked){
            checked = true;
        } else {
            checked = false;
        }
        updateIcon();
    }
}
