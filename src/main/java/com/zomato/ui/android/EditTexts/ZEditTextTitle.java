/*
 * A vertical pair of a title text and an edit text, inflated from a layout and reached through a
 * few forwarding methods. The XML constructors read the hint, title and IME options before
 * initView. initView inflates the children and applies the hint color, text size, font,
 * no-suggestions input type and IME options, then sets the hint and title when present. The
 * getters and setters act on the inner views, so they need initView to have run.
 */
package com.zomato.ui.android.EditTexts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;

public class ZEditTextTitle extends LinearLayout {

    EditText editText;
    ZTextView titleView;

    private FontLoader.FontStyle typeFace = FontLoader.FontStyle.Regular;

    private String hint;
    private String title;
    private int defaultImeOptions = EditorInfo.IME_ACTION_NEXT;
    /**
     * Context-only construction keeps the next action. readAttributes overwrites it with 0 when
     * the attribute is absent.
     */
    private int imeOptions = defaultImeOptions;

    public ZEditTextTitle(Context context) {
        super(context);
        initView();
    }

    public ZEditTextTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, context);
        initView();
    }

    public ZEditTextTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
        initView();
    }

    private void initView() {
        // When the view is inflated from XML, the parent's layout params replace these as the view
        // is added.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(AppResources.LayoutRes.zedittext_title, this, true);
        editText = (EditText) findViewById(AppResources.IdRes.edit_text);
        titleView = (ZTextView) findViewById(AppResources.IdRes.edit_text_title);

        editText.setHintTextColor(getResources().getColor(AppResources.ColorIds.color_edittext_hint));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenIds.edittexts_edittext_standard_size));
        editText.setTypeface(FontLoader.getTypeface(getContext(), typeFace));
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(imeOptions);

        if (hint != null) {
            editText.setHint(hint);
        }

        if (title != null) {
            titleView.setText(title);
        }
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        TypedArray zedittext_title = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.ZEditTextTitle);

        hint = zedittext_title.getString(AppResources.StyleableRes.ZEditTextTitle_android_hint);
        title = zedittext_title.getString(AppResources.StyleableRes.ZEditTextTitle_editTextTitle);
        imeOptions = zedittext_title.getInt(AppResources.StyleableRes.ZEditTextTitle_android_imeOptions, 0);

        // recycle
        zedittext_title.recycle();
    }

    public String getText() {
        // Concatenating with an empty string turns the Editable into a plain String.
        return editText.getText() + "";
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Only the inner edit text's focusability changes; the container's own focusability is
        // left as it is.
        editText.setFocusable(focusable);
    }

    public void setError(String error) {
        editText.setError(error);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        // Leading and trailing whitespace is trimmed, so the result may differ from what setTitle
        // received.
        return titleView.getText().toString().trim();
    }
}
