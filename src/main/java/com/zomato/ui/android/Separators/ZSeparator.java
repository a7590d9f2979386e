/*
 * A thin separator line whose layout and color come from an indent type and a background type.
 * refreshView maps the indent type to one of three layouts and the background type to a color,
 * clears all children, inflates the layout and colors its child with id view. With forceBold it
 * also resizes that child. XML constructors read attributes before refreshView. Setters either
 * rebuild through refreshView or recolor the existing child in place, so the child with id view
 * must exist after every inflation.
 */
package com.zomato.ui.android.Separators;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zomato.ui.android.AppResources;

public class ZSeparator extends LinearLayout {

    /**
     * These fallbacks apply when an XML index is missing or outside the known range.
     */
    private static final IndentType defaultIndentType = IndentType.END_TO_END;
    private static final BackgroundType defaultBackgroundType = BackgroundType.DARK;

    /**
     * This holds a dimension resource id, not a pixel size; applySeparatorHeight resolves it.
     */
    private int separatorHeight = AppResources.DimenIds.separator_height;
    private boolean forceBold = false;

    IndentType indentType = IndentType.END_TO_END;
    BackgroundType backgroundType = defaultBackgroundType;

    public ZSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, context);
        refreshView();
    }

    public ZSeparator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, context);
        refreshView();
    }

    /**
     * separatorHeight stays at the normal height here even when forceBold is true, so refreshView
     * applies separator_height, not the bold height. A null indentType or backgroundType makes the
     * switch in refreshView throw NullPointerException.
     */
    public ZSeparator(Context context, IndentType indentType, BackgroundType backgroundType, boolean forceBold) {
        super(context);
        this.indentType = indentType;
        this.backgroundType = backgroundType;
        this.forceBold = forceBold;
        refreshView();
    }

    public IndentType getIndentType() {
        return indentType;
    }

    /**
     * Rebuilds the separator through refreshView, so the old line is replaced by the chosen layout
     * and keeps its color.
     */
    public void setIndentType(IndentType indentType) {
        this.indentType = indentType;

        // A color set through setCustomColor is not stored, so this rebuild recolors the line from
        // backgroundType.
        refreshView();
    }

    public enum IndentType {
        END_TO_END,
        BOTH_SIDE_INDENT,
        LEFT_SIDE_INDENT
    }

    public enum BackgroundType {
        DARK,
        LIGHT,
        BLACK,
        LIGHTER,
        EBEBEB,
        LIGHT_GREY
    }

    private void loadAttributes(AttributeSet attributeSet, Context context) {

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppResources.StyleableRes.ZSeparator);

        forceBold = typedArray.getBoolean(AppResources.StyleableRes.ZSeparator_force_bold, false);

        // forceBold overrides both XML types: the line becomes END_TO_END and LIGHT at the bold
        // height, and the indent and background attributes are never read.
        if (forceBold) {
            separatorHeight = AppResources.DimenIds.separator_bold_height;
            backgroundType = BackgroundType.LIGHT;
            indentType = IndentType.END_TO_END;
        } else {
            final int SeparatorIndentType_EndToEnd = 0;
            final int SeparatorIndentType_LeftSideIndent = 1;
            final int SeparatorIndentType_BothSideIndent = 2;

            // -1 marks a missing attribute and, like any unknown index, falls to the default. The
            // XML order differs from the enum order: 1 means LEFT_SIDE_INDENT and 2 means
            // BOTH_SIDE_INDENT.
            int indentTypeIndex = typedArray.getInt(AppResources.StyleableRes.ZSeparator_sep_indent_type, -1);

            if (indentTypeIndex == SeparatorIndentType_EndToEnd)
                indentType = IndentType.END_TO_END;
            else if (indentTypeIndex == SeparatorIndentType_LeftSideIndent)
                indentType = IndentType.LEFT_SIDE_INDENT;
            else if (indentTypeIndex == SeparatorIndentType_BothSideIndent)
                indentType = IndentType.BOTH_SIDE_INDENT;
            else
                indentType = defaultIndentType;

            final int SeparatorBackgroundType_Light = 0;
            final int SeparatorBackgroundType_Dark = 1;
            final int SeparatorBackgroundType_Black = 2;
            final int SeparatorBackgroundType_Lighter = 3;
            final int SeparatorBackgroundType_ebebeb = 4;
            final int SeparatorBackgroundType_LIGHT_GREY = 5;

            // Index 0 is LIGHT and 1 is DARK, the reverse of the enum order. A missing attribute
            // gives -1, which falls back to DARK.
            int backgroundTypeIndex = typedArray.getInt(AppResources.StyleableRes.ZSeparator_sep_background_type, -1);

            if (backgroundTypeIndex == SeparatorBackgroundType_Light)
                backgroundType = BackgroundType.LIGHT;
            else if (backgroundTypeIndex == SeparatorBackgroundType_Dark)
                backgroundType = BackgroundType.DARK;
            else if (backgroundTypeIndex == SeparatorBackgroundType_Black)
                backgroundType = BackgroundType.BLACK;
            else if (backgroundTypeIndex == SeparatorBackgroundType_Lighter)
                backgroundType = BackgroundType.LIGHTER;
            else if (backgroundTypeIndex == SeparatorBackgroundType_ebebeb)
                backgroundType = BackgroundType.EBEBEB;
            else if (backgroundTypeIndex == SeparatorBackgroundType_LIGHT_GREY)
                backgroundType = BackgroundType.LIGHT_GREY;
            else
                backgroundType = defaultBackgroundType;
        }

        typedArray.recycle();
    }

    /**
     * The existing child is recolored without re-inflating, so this relies on a constructor having
     * run refreshView. The stored type also drives the next refreshView.
     */
    public void setBackgroundType(BackgroundType backgroundType) {

        this.backgroundType = backgroundType;
        int color = 0;

        switch (backgroundType) {
            case DARK:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_dark);
                break;
            case LIGHT:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_light);
                break;
            case BLACK:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_black);
                break;
            case LIGHTER:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_grey);
                break;
            case EBEBEB:
                color = getResources().getColor(AppResources.ColorIds.color_section_header_divider);
                break;
            case LIGHT_GREY:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_light_grey);
                break;
        }

        findViewById(AppResources.IdRes.view).setBackgroundColor(color);

    }

    public void refreshView() {
        int layoutID = AppResources.LayoutRes.separator_end_to_end;
        // These starting values are replaced, because each switch below covers every enum
        // constant.
        int color = getResources().getColor(AppResources.ColorIds.color_separator_background_dark);

        switch (indentType) {
            case END_TO_END:
                layoutID = AppResources.LayoutRes.separator_end_to_end;
                break;
            case BOTH_SIDE_INDENT:
                layoutID = AppResources.LayoutRes.separator_with_both_margins;
                break;
            case LEFT_SIDE_INDENT:
                layoutID = AppResources.LayoutRes.separator_with_left_margin;
                break;
        }

        switch (backgroundType) {
            case DARK:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_dark);
                break;
            case LIGHT:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_light);
                break;
            case BLACK:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_black);
                break;
            case LIGHTER:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_grey);
                break;
            case EBEBEB:
                color = getResources().getColor(AppResources.ColorIds.color_section_header_divider);
                break;
            case LIGHT_GREY:
                color = getResources().getColor(AppResources.ColorIds.color_separator_background_light_grey);
                break;
        }

        // Clearing first leaves exactly one separator layout as the child. Without it, each
        // refresh would stack another line, and findViewById would return the older one.
        this.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutID, this, true);
        View view = findViewById(AppResources.IdRes.view);
        view.setBackgroundColor(color);

        // Only bold separators get an explicit height; otherwise the inflated layout's own height
        // is kept.
        if (forceBold) {
            applySeparatorHeight();
        }

    }

    /**
     * Sets both this container's minimum height and the child's height to the separatorHeight
     * dimension, for example separator_bold_height when forceBold came from XML. The new params
     * are full width at that height with no margins.
     */
    public void applySeparatorHeight() {
        this.setMinimumHeight((int) getResources().getDimension(separatorHeight));

        View view = findViewById(AppResources.IdRes.view);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(separatorHeight)));
    }

    /**
     * backgroundType is left unchanged, so the next refreshView, for example from setIndentType,
     * restores that type's color.
     */
    public void setCustomColor(int color) {
        View view = findViewById(AppResources.IdRes.view);
        view.setBackgroundColor(color);
    }

}
