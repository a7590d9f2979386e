/*
 * A section header made of an inflated layout holding one ZTextView title. A header type picks the
 * top and bottom padding, a separator type picks the background drawable, and a flag picks bold or
 * regular font. XML constructors read these from styled attributes, map the integers to the enums,
 * then call updateLayout. The plain constructor goes straight to updateLayout with the field
 * defaults. Most setters change one field and call updateLayout again, which reapplies all state
 * together, so values set earlier keep their effect.
 */
package com.zomato.ui.android.SectionHeader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.TextViews.ZTextView;

public class ZSectionHeader extends LinearLayout {

    public enum HeaderType {
        REGULAR,
        BIG
    }

    public enum SeparatorType {
        DEFAULT,
        TOP,
        BOTTOM,
        NONE
    }

    private ZTextView titleView;

    private String titleText = "";
    private HeaderType headerType = HeaderType.BIG;
    private SeparatorType separatorType = SeparatorType.DEFAULT;
    private boolean boldTitle = true;

    /**
     * This constructor skips loadAttributes, so the layout is built from the field defaults.
     */
    public ZSectionHeader(Context context) {
        super(context);
        updateLayout();
    }

    public ZSectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public ZSectionHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    public ZSectionHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.ZSectionHeader);
        int headerTypePosition;
        int separatorType;

        // Both integers default to 0. A missing header type therefore maps to REGULAR, not the
        // field's BIG default, and a missing separator type maps to DEFAULT.
        headerTypePosition = typedArray.getInt(AppResources.StyleableRes.ZSectionHeader_zsection_header_type, 0);
        separatorType = typedArray.getInt(AppResources.StyleableRes.ZSectionHeader_zsection_header_separator_type, 0);
        // A missing bold attribute keeps the title bold.
        boldTitle = typedArray.getBoolean(AppResources.StyleableRes.ZSectionHeader_zsectionheader_bold_fontface, true);
        // getString returns null when the attribute is not set, and that null is what updateLayout
        // passes to setText.
        titleText = typedArray.getString(AppResources.StyleableRes.ZSectionHeader_zsectionheader_text);

        final int ZSectionHeader_RegularType = 0;
        final int ZSectionHeader_BigType = 1;

        // An index other than 0 or 1 matches no case, so headerType keeps its BIG default.
        switch (headerTypePosition) {
            case ZSectionHeader_RegularType:
                headerType = HeaderType.REGULAR;
                break;
            case ZSectionHeader_BigType:
                headerType = HeaderType.BIG;
                break;
        }

        final int ZSectionHeader_DefaultSeparatorType = 0;
        final int ZSectionHeader_TopSeparatorType = 1;
        final int ZSectionHeader_BottomSeparatorType = 2;
        final int ZSectionHeader_NoSeparator = 3;

        // The local int shadows the field, hence this.separatorType. An index outside 0 to 3
        // leaves DEFAULT in place.
        switch (separatorType) {
            case ZSectionHeader_DefaultSeparatorType:
                this.separatorType = SeparatorType.DEFAULT;
                break;
            case ZSectionHeader_TopSeparatorType:
                this.separatorType = SeparatorType.TOP;
                break;
            case ZSectionHeader_BottomSeparatorType:
                this.separatorType = SeparatorType.BOTTOM;
                break;
            case ZSectionHeader_NoSeparator:
                this.separatorType = SeparatorType.NONE;
                break;
        }

        // The layout is built only after every attribute has been read, so the first build already
        // reflects them.
        updateLayout();
    }

    /**
     * The first call inflates the layout and attaches it to this view; later calls reuse the same
     * title view.
     */
    private void updateLayout() {
        // Without this check each call would attach another copy of the layout to this view.
        if (titleView == null) {
            LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.zsectionheader_layout, this, true);

            // The cast requires the view with this id in the inflated layout to be a ZTextView.
            titleView = (ZTextView) findViewById(AppResources.IdRes.section_header_textview);
        }

        switch (separatorType) {
            case DEFAULT:
                setBackgroundResource(AppResources.DrawableIds.textview_section_header_border_background_default);
                break;
            case TOP:
                setBackgroundResource(AppResources.DrawableIds.textview_section_header_border_background_top);
                break;
            case BOTTOM:
                setBackgroundResource(AppResources.DrawableIds.textview_section_header_border_background_bottom);
                break;
            case NONE:
                setBackgroundResource(AppResources.DrawableIds.textview_section_header_border_background_none);
                break;
        }

        // REGULAR uses section_header_top_padding and section_header_bottom_padding, and BIG uses
        // the big variants. Horizontal padding is always set to 0, replacing any padding given in
        // XML.
        int topPadding, bottomPadding;

        if (headerType == HeaderType.REGULAR) {
            // getDimension returns pixels as a float, and the cast truncates, so 10.5 becomes 10.
            topPadding = (int) getResources().getDimension(AppResources.DimenIds.section_header_top_padding);
            bottomPadding = (int) getResources().getDimension(AppResources.DimenIds.section_header_bottom_padding);
        } else {
            topPadding = (int) getResources().getDimension(AppResources.DimenIds.section_header_top_big_padding);
            bottomPadding = (int) getResources().getDimension(AppResources.DimenIds.section_header_bottom_big_padding);
        }

        setPadding(0, topPadding, 0, bottomPadding);

        // Text and font face are reapplied on every call. Drawables and color set directly on
        // titleView are not touched here.
        titleView.setText(titleText);
        titleView.setFontFace(boldTitle ? ZTextView.FontFace.BOLD : ZTextView.FontFace.REGULAR);

    }

    public void setZSectionHeaderType(HeaderType type) {
        headerType = type;
        this.updateLayout();
    }

    public void setZSectionHeaderSeparatorType(SeparatorType type) {
        this.separatorType = type;
        this.updateLayout();
    }

    public void setZSectionHeaderTitleText(String text) {
        titleText = text;
        this.updateLayout();
    }

    /**
     * The color is set on the current titleView, then updateLayout refreshes the layout.
     */
    public void setZSectionHeaderTitleTextColor(int colorId) {
        // titleView is non-null here because every constructor ends in updateLayout. The color is
        // kept only on the view, not in a field.
        titleView.setCustomColor(colorId);
        this.updateLayout();
    }

    public void setTitleDrawables(Drawable start, Drawable top, Drawable end, Drawable bottom, int drawablePadding) {
        // setCompoundDrawables draws each drawable at its current bounds, and a null argument
        // leaves that side empty.
        titleView.setCompoundDrawables(start, top, end, bottom);
        titleView.setCompoundDrawablePadding(drawablePadding);
        this.updateLayout();
    }

    public void setZSectionTitleFontFace(ZTextView.FontFace fontFace) {
        // Any face other than BOLD, including null, is treated as regular.
        boldTitle = fontFace == ZTextView.FontFace.BOLD;
        this.updateLayout();
    }

    public void setZsectionTitleTextSize(float size) {
        // The size is in raw pixels, and unlike the other setters this does not call updateLayout.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public String getZSectionHeaderTitleText() {
        // Reads from the view rather than titleText.
        return titleView != null ? titleView.getText().toString() : "";
    }

}
