/*
 * A RelativeLayout list cell that shows a title, optional subtext, an optional new label, a left
 * image or icon-font glyph, a right image or proceed glyph, and at most one of three separators.
 * The constructors copy XML attributes into fields, then build() inflates the layout, looks up the
 * child views and pushes every field onto them. The public setters afterwards change single
 * children directly and usually update the matching field. They dereference views found by
 * build(), which each constructor runs first. Int resource and color fields default to a sentinel
 * meaning "not set", and build() compares them against it before applying them.
 */
package com.zomato.ui.android.CustomViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class ZCustomLabelCell extends RelativeLayout {

    /**
     * Defaults for the enum fields below; a cell built from the Context-only constructor keeps
     * them, while readAttributes overwrites them from XML.
     */
    private static final CellSize                DEFAULT_SIZE                = CellSize.DEFAULT;
    private static final SeparatorType           DEFAULT_SEPARATOR_TYPE      = SeparatorType.NONE;
    private static final ZSeparator.BackgroundType DEFAULT_SEPARATOR_BG_TYPE = ZSeparator.BackgroundType.LIGHT;
    private static final TitleSize               DEFAULT_TITLE_SIZE          = TitleSize.DEFAULT;
    //Backgroundtype part
    private BackgroundType backgroundType = BackgroundType.LIGHT;
    private int backgroundResId = AppResources.DrawableIds.customlabel_zcustomlabel_background_light;
    private ImageView    leftIconView;
    private ImageView    rightIconView;
    private IconFont     leftIconFontView;
    private ZTextView    titleView;
    private ZTextView     newLabelView;
    private ZTextView     newDescView;
    private TextView     subtextView;
    private View       textHouseView;
    private String     title        = null;
    private String     subtext      = null;
    /**
     * Starts at the sentinel, and readAttributes passes the same value as the fallback, so an
     * absent attribute stays "not set" and build() hides the matching view.
     */
    private int        leftIconSrcId = -2147483647;
    private int        leftIconFontSrcId = -2147483647;
    private int        rightIconSrcId = -2147483647;
    private int        customBgColor = -2147483647;
    private int        proceedIconColor = -2147483647;
    private int        leftIconFontColor=-2147483647;
    private int        titleTextColor=-2147483647;
    private int        subTextColor=-2147483647;
    /**
     * Pixel size applied with COMPLEX_UNIT_PX; only readAttributes assigns it.
     */
    private int        leftIconFontSize;
    private String     newLabel         = null;
    private String     newDesc          = null;
    private boolean    autoInset        = true;
    private boolean    showProceedIcon  = false;
    /**
     * Picks between feedback drawables and flat colors in setBackgroundType.
     */
    private boolean    feedbackEnabled  = false;
    private FontFace   titleFontFace    = FontFace.REGULAR;
    private CellSize   size    = DEFAULT_SIZE;
    private SeparatorType separatorType = DEFAULT_SEPARATOR_TYPE;
    private ZSeparator.BackgroundType separatorBgType = DEFAULT_SEPARATOR_BG_TYPE;
    private TitleSize      titleSize      = DEFAULT_TITLE_SIZE;
    /**
     * Read for DEFAULT size by build, setSize and setRemoveBottomPadding to choose between zero
     * and the standard bottom padding.
     */
    private boolean        removeBottomPadding = false;

    /**
     * readAttributes must run before build so the inflated children see the XML values.
     */
    public ZCustomLabelCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
        build();
    }

    @TargetApi(21)
    public ZCustomLabelCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, context);
        build();
    }

    public ZCustomLabelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, context);
        build();
    }

    /**
     * Skips readAttributes, so build() works only from the field initializers.
     */
    public ZCustomLabelCell(Context context) {
        super(context);
        build();
    }

    /**
     * Copies each styled attribute into a field; enum attributes arrive as ints and are mapped by
     * the switches below, where an int with no case leaves the field at its initializer value.
     */
    private void readAttributes(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.ZCustomLabelCell);
        title = a.getString(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_title);
        newLabel = a.getString(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_new_label);
        newDesc = a.getString(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_new_desc);
        subtext = a.getString(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_subtext);
        leftIconSrcId = a.getResourceId(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_left_icon_src, -2147483647);
        leftIconFontSrcId = a.getResourceId(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_left_iconfont_src, -2147483647);
        // These three colors are stored as resource ids and resolved later by
        // getResources().getColor in build, unlike custom_bg_color and proceed_icon_color, which
        // are read as resolved color ints.
        leftIconFontColor=a.getResourceId(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_left_iconfont_color,-2147483647);
        titleTextColor=a.getResourceId(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_title_text_color,-2147483647);
        subTextColor=a.getResourceId(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_sub_text_color,-2147483647);
        rightIconSrcId = a.getResourceId(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_right_icon_src, -2147483647);
        customBgColor = a.getColor(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_custom_bg_color, -2147483647);
        autoInset = a.getBoolean(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_auto_inset, true);
        showProceedIcon = a.getBoolean(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_show_proceed_icon, false);
        proceedIconColor = a.getColor(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_proceed_icon_color, -2147483647);
        // When the attribute is absent this falls back to true, so XML-built cells use feedback
        // backgrounds by default.
        feedbackEnabled  = a.getBoolean(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_enable_feedback, true);
        // Falls back to the iconfont_size_big dimension, already converted to pixels.
        leftIconFontSize = a.getDimensionPixelOffset(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_left_iconfont_size, context.getResources().getDimensionPixelOffset(AppResources.DimenIds.iconfont_size_big));

        // 0 maps to BOLD and 1 to REGULAR; the fallback 1 keeps REGULAR.
        switch (a.getInt(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_title_fontface, 1)) {
            case 0:
                titleFontFace = FontFace.BOLD;
                break;
            case 1:
                titleFontFace = FontFace.REGULAR;
                break;
        }

        switch (a.getInt(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_background_type, 0)) {
            case 0:
                backgroundType = BackgroundType.LIGHT;
                break;
            case 1:
                backgroundType = BackgroundType.DARK;
                break;
        }

        switch (a.getInt(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_separator_background_type, 0)) {
            case 0:
                separatorBgType = ZSeparator.BackgroundType.LIGHT;
                break;
            case 1:
                separatorBgType = ZSeparator.BackgroundType.DARK;
                break;
            case 2:
                separatorBgType = ZSeparator.BackgroundType.EBEBEB;
                break;
        }

        switch (a.getInt(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_size, 0)) {
            case 0:
                size = CellSize.DEFAULT;
                break;
            case 1:
                size = CellSize.MINI;
                break;
        }

        switch (a.getInt(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_separator, 0)) {
            case 0:
                separatorType = SeparatorType.NONE;
                break;
            case 1:
                separatorType = SeparatorType.END_TO_END;
                break;
            case 2:
                separatorType = SeparatorType.LEFT_INDENT;
                break;
            case 3:
                separatorType = SeparatorType.BOTH_SIDE_INDENT;
                break;
        }

        switch (a.getInt(AppResources.StyleableRes.ZCustomLabelCell_zcustomlabelcell_title_size, 0)) {
            case 0:
                titleSize = TitleSize.DEFAULT;
                break;
            case 1:
                titleSize = TitleSize.BODY;
                break;
            case 2:
                titleSize = TitleSize.TITLE;
                break;
        }

        // Recycled only after the last read, since a TypedArray must not be used after recycle.
        a.recycle();
    }

    /**
     * Rebuilds the children from scratch; removeAllViews comes first so a repeated call does not
     * stack a second inflated layout. Any Throwable is only logged, so a failure leaves whatever
     * was set up before it.
     */
    public void build() {
        try {
            removeAllViews();
            // Replaces any layout params given by the parent with match_parent width and
            // wrap_content height.
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT));
            setBackgroundType(backgroundType);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Attaching to this makes the findViewById lookups below resolve inside the inflated
            // layout.
            inflater.inflate(AppResources.LayoutRes.customlabel_cell_top_aligned, this, true);

            titleView = (ZTextView) findViewById(AppResources.IdRes.customview_customlabel_title);
            newLabelView = (ZTextView) findViewById(AppResources.IdRes.customview_new_label);
            newDescView = (ZTextView) findViewById(AppResources.IdRes.customview_new_desc);
            subtextView = (TextView) findViewById(AppResources.IdRes.customview_customlabel_subtext);
            leftIconView = (ImageView) findViewById(AppResources.IdRes.customview_customlabel_icon_left);
            leftIconFontView = (IconFont) findViewById(AppResources.IdRes.customview_customlabel_iconfont_left);
            rightIconView = (ImageView) findViewById(AppResources.IdRes.customview_customlabel_icon_right);
            textHouseView = findViewById(AppResources.IdRes.text_house);
            View leftHouse=findViewById(AppResources.IdRes.left_house);
            View cellHouse  = findViewById(AppResources.IdRes.customlabel_cell_horizontal_house);

            // DEFAULT sets both the minimum height and the top and bottom padding; MINI sets only
            // the minimum height and keeps the layout's own padding.
            switch (size) {
                case DEFAULT:
                    cellHouse.setMinimumHeight((int) getResources().getDimension(AppResources.DimenIds.zcustom_label_min_height_default));
                    int paddingTop = (int) getResources().getDimension(AppResources.DimenIds.customlabel_cell_padding_top);
                    int paddingBottom = (int) getResources().getDimension(AppResources.DimenIds.customlabel_cell_padding_bottom);
                    if(removeBottomPadding) {
                        cellHouse.setPadding(cellHouse.getPaddingLeft(), paddingTop, cellHouse.getPaddingRight(), 0);
                    }
                            else {
                        cellHouse.setPadding(cellHouse.getPaddingLeft(), paddingTop, cellHouse.getPaddingRight(), paddingBottom);
                    }
                    break;
                case MINI:
                    cellHouse.setMinimumHeight((int) getResources().getDimension(AppResources.DimenIds.zcustom_label_min_height_mini));
                    break;
            }

            // All three separators are hidden first so that at most one is visible after the
            // switch; NONE leaves them all hidden.
            findViewById(AppResources.IdRes.separator_left_indent).setVisibility(GONE);
            findViewById(AppResources.IdRes.separator_end_to_end).setVisibility(GONE);
            findViewById(AppResources.IdRes.separator_both_side_indent).setVisibility(GONE);

            switch (separatorType) {
                case END_TO_END:
                    findViewById(AppResources.IdRes.separator_end_to_end).setVisibility(VISIBLE);
                    break;
                case LEFT_INDENT:
                    findViewById(AppResources.IdRes.separator_left_indent).setVisibility(VISIBLE);
                    break;
                case BOTH_SIDE_INDENT:
                    findViewById(AppResources.IdRes.separator_both_side_indent).setVisibility(VISIBLE);
                    break;
            }

            // The new-label container is only ever made visible here, never hidden.
            if (newLabel != null) {
                findViewById(AppResources.IdRes.customview_new_container).setVisibility(VISIBLE);
                newLabelView.setVisibility(VISIBLE);
                newLabelView.setText(newLabel);
            } else {
                newLabelView.setVisibility(GONE);
            }

            if (title == null) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
                titleView.setText(title);
            }

            // TITLE size is always bold whatever titleFontFace says; DEFAULT leaves the layout's
            // own title style untouched.
            if (titleSize == TitleSize.BODY) {
                if (titleFontFace == FontFace.BOLD) {
                    titleView.setTypeAndFontFace(ZTextView.TextViewType.BODY, ZTextView.FontFace.BOLD);
                } else {
                    titleView.setTypeAndFontFace(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR);
                }

            } else if (titleSize == TitleSize.TITLE) {
                titleView.setTypeAndFontFace(ZTextView.TextViewType.TITLE, ZTextView.FontFace.BOLD);
            }

            // With no subtext the left icon column is centered vertically with zero top padding.
            // With subtext it is pinned to the top with a top padding of four times dpi_1, e.g.
            // dpi_1 of 2.5px gives (int)10.0 = 10px.
            if (subtext == null) {
                subtextView.setVisibility(GONE);
                // left_house must sit inside a LinearLayout for this cast; otherwise the exception
                // ends up in the catch below.
                LinearLayout.LayoutParams leftHouseParams=(LinearLayout.LayoutParams)leftHouse.getLayoutParams();
                leftHouseParams.gravity= Gravity.CENTER_VERTICAL;
                leftHouse.setLayoutParams(leftHouseParams);
                leftHouse.setPadding(leftHouse.getPaddingLeft(),0,leftHouse.getPaddingRight(),leftHouse.getPaddingBottom());
            } else {
                subtextView.setVisibility(VISIBLE);
                subtextView.setText(subtext);
                LinearLayout.LayoutParams leftHouseParams=(LinearLayout.LayoutParams)leftHouse.getLayoutParams();
                leftHouseParams.gravity=Gravity.TOP;
                leftHouse.setLayoutParams(leftHouseParams);
                leftHouse.setPadding(leftHouse.getPaddingLeft(),(int)(getResources().getDimension(AppResources.DimenIds.dpi_1)*4.0F),leftHouse.getPaddingRight(),leftHouse.getPaddingBottom());
            }

            if (leftIconSrcId == -2147483647) {
                leftIconView.setVisibility(GONE);
            } else {
                leftIconView.setVisibility(VISIBLE);
                leftIconView.setImageResource(leftIconSrcId);
            }

            if (leftIconFontSrcId == -2147483647) {
                leftIconFontView.setVisibility(GONE);
            } else {
                leftIconFontView.setVisibility(VISIBLE);
                leftIconFontView.setText(leftIconFontSrcId);
                leftIconFontView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftIconFontSize);
            }

            // The left column is hidden only when neither an image nor an icon-font glyph is set.
            if (leftIconSrcId == -2147483647 && leftIconFontSrcId == -2147483647) {
                leftHouse.setVisibility(GONE);
            } else {
                leftHouse.setVisibility(VISIBLE);
            }

            if (rightIconSrcId == -2147483647) {
                rightIconView.setVisibility(GONE);
            } else {
                rightIconView.setVisibility(VISIBLE);
                rightIconView.setImageResource(rightIconSrcId);
            }

            // Colors here are resource ids, so they go through getResources().getColor before
            // being applied.
            if(leftIconFontSrcId!=-2147483647 && leftIconFontColor != -2147483647)
            {
                leftIconFontView.setTextColor(getResources().getColor(leftIconFontColor));
            }
            if(title!="INVALID" && titleTextColor != -2147483647)
            {
                titleView.setTextColor(getResources().getColor(titleTextColor));
            }

            // The subtext view from the layout must be a ZTextView for this cast to succeed.
            if(subtext!="INVALID" && subTextColor!=-2147483647)
            {
                ((ZTextView)subtextView).setTextColor(getResources().getColor(subTextColor));
            }

            // Without auto inset, the outer horizontal padding is removed from the edge view on
            // each side. That is the icon when one is set and the text column otherwise; the left
            // side checks only the image icon, not the icon font.
            if (!autoInset) {

                if (leftIconSrcId != -2147483647) {
                    leftIconView.setPadding(0, leftIconView.getPaddingTop(), leftIconView.getPaddingRight(), leftIconView.getPaddingBottom());
                } else {
                    textHouseView.setPadding(0, textHouseView.getPaddingTop(), textHouseView.getPaddingRight(), textHouseView.getPaddingBottom());
                }

                if (rightIconSrcId != -2147483647) {
                    rightIconView.setPadding(rightIconView.getPaddingLeft(), rightIconView.getPaddingTop(), 0, rightIconView.getPaddingBottom());
                } else {
                    textHouseView.setPadding(textHouseView.getPaddingLeft(), textHouseView.getPaddingTop(), 0, textHouseView.getPaddingBottom());
                }
            }

            ((ZSeparator)findViewById(AppResources.IdRes.separator_end_to_end)).setBackgroundType(separatorBgType);
            ((ZSeparator)findViewById(AppResources.IdRes.separator_both_side_indent)).setBackgroundType(separatorBgType);
            ((ZSeparator)findViewById(AppResources.IdRes.separator_left_indent)).setBackgroundType(separatorBgType);
            // Visibility must be set before the color, because setProceedIconColor colors the
            // glyph only while showProceedIcon is true.
            setProceedIconVisible(showProceedIcon);
            setProceedIconColor(proceedIconColor);
            setClickable(true);

            invalidate();
        }
        catch (Throwable t)
        {
            CrashReporter.logException(t);
        }
    }

    /**
     * Applies to all three separators, visible or not. The field separatorBgType is not updated,
     * so a later build() reapplies the XML value.
     */
    public void setSeparatorBgType(ZSeparator.BackgroundType type) {
        ((ZSeparator)findViewById(AppResources.IdRes.separator_end_to_end)).setBackgroundType(type);
        ((ZSeparator)findViewById(AppResources.IdRes.separator_both_side_indent)).setBackgroundType(type);
        ((ZSeparator)findViewById(AppResources.IdRes.separator_left_indent)).setBackgroundType(type);
    }

    /**
     * Writes straight into the existing layout params, truncating floats, e.g. 24.7f becomes 24px.
     */
    public void setIconSize(float width, float height) {
        if(leftIconView != null) {
            leftIconView.getLayoutParams().width = (int) width;
            leftIconView.getLayoutParams().height = (int) height;
        }
    }

    /**
     * Makes the chosen separator visible but does not hide the others; NONE changes no visibility.
     */
    public void setSeparatorType(SeparatorType separatorType) {
        this.separatorType = separatorType;
        switch (separatorType) {
            case END_TO_END:
                findViewById(AppResources.IdRes.separator_end_to_end).setVisibility(VISIBLE);
                break;
            case LEFT_INDENT:
                findViewById(AppResources.IdRes.separator_left_indent).setVisibility(VISIBLE);
                break;
            case BOTH_SIDE_INDENT:
                findViewById(AppResources.IdRes.separator_both_side_indent).setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Storing the field lets a later build() keep the text.
     */
    public void setTitleString(String title) {
        this.title = title;
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    /**
     * The view keeps the spans but the field stores only the plain text, so a later build() shows
     * it unstyled.
     */
    public void setTitleString(Spanned title) {
        this.title = title.toString();
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    /**
     * A null or empty value is ignored and the previous subtext stays. The left column's gravity
     * set by build() is not updated here.
     */
    public void setSubtextString(String subtext) {
        if(subtext!=null && !subtext.equals("")) {
            this.subtext = subtext;
            subtextView.setText(subtext);
            subtextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Also reveals the left column, which build() hides when no left icon was set.
     */
    public void setLeftIconSourceId(int resourceId) {
        this.leftIconSrcId = resourceId;
        leftIconView.setImageResource(resourceId);
        leftIconView.setVisibility(VISIBLE);
        findViewById(AppResources.IdRes.left_house).setVisibility(VISIBLE);
    }

    /**
     * The sentinel clears the glyph text; visibility and size are left as build() set them.
     */
    public void setLeftIconFontSourceId(int resourceId) {
        this.leftIconFontSrcId = resourceId;
        if(resourceId!=-2147483647) {
            leftIconFontView.setText(resourceId);
        } else {
            leftIconFontView.setText("");
        }
    }

    public void setRightIconSourceId(int resourceId) {
        this.rightIconSrcId = resourceId;
        rightIconView.setImageResource(resourceId);
    }

    /**
     * Keeps the field in step so a later build() shows the same state.
     */
    public void setShowProceed(boolean showProceed) {
        this.showProceedIcon = showProceed;
        setProceedIconVisible(showProceed);
    }

    /**
     * Repeats build()'s size switch on the already inflated cell.
     */
    public void setSize(CellSize size) {
        this.size = size;
        View cellHouse  = findViewById(AppResources.IdRes.customlabel_cell_horizontal_house);

        switch (size) {
            case DEFAULT:
                cellHouse.setMinimumHeight((int) getResources().getDimension(AppResources.DimenIds.zcustom_label_min_height_default));
                int paddingTop = (int) getResources().getDimension(AppResources.DimenIds.customlabel_cell_padding_top);
                int paddingBottom = (int) getResources().getDimension(AppResources.DimenIds.customlabel_cell_padding_bottom);
                if(removeBottomPadding) {
                    cellHouse.setPadding(cellHouse.getPaddingLeft(), paddingTop, cellHouse.getPaddingRight(), 0);
                }
                else {
                    cellHouse.setPadding(cellHouse.getPaddingLeft(), paddingTop, cellHouse.getPaddingRight(), paddingBottom);
                }
                break;
            case MINI:
                cellHouse.setMinimumHeight((int) getResources().getDimension(AppResources.DimenIds.zcustom_label_min_height_mini));
                break;
        }
    }

    /**
     * Showing the proceed glyph hides the right image view; hiding the glyph does not bring the
     * image back.
     */
    private void setProceedIconVisible(boolean visible) {
        if(visible){
            showProceedIcon = true;
            (findViewById(AppResources.IdRes.customview_customlabel_iconfont_right)).setVisibility(VISIBLE);
            (findViewById(AppResources.IdRes.customview_customlabel_icon_right)).setVisibility(GONE);

        }else{
            showProceedIcon = false;
            (findViewById(AppResources.IdRes.customview_customlabel_iconfont_right)).setVisibility(GONE);
        }
    }

    /**
     * The color is a resolved color int, not a resource id, and is applied only when it is set and
     * the proceed glyph is showing.
     */
    private void setProceedIconColor(int iconColor) {
        if(iconColor != -2147483647 && showProceedIcon ) {
            ((IconFont)findViewById(AppResources.IdRes.customview_customlabel_iconfont_right)).setTextColor(iconColor);
        }
    }

    /**
     * Loads the image at the given size into the left image view; the left column's own visibility
     * is left unchanged.
     */
    public void setLeftIconImage(String url, int width, int height) {
        if (leftIconView != null) {
            ImageLoaderHelper.displayImageWithSize(leftIconView, url, width, height);
            leftIconView.setVisibility(VISIBLE);
        }
    }

    /**
     * readAttributes maps the XML ints 0 and 1 onto these values in declaration order.
     */
    public enum FontFace {
        BOLD,
        REGULAR
    }

    public enum BackgroundType {
        LIGHT,
        DARK
    }

    public enum TitleSize {
        DEFAULT,
        BODY,
        TITLE
    }

    public enum SeparatorType {
        NONE,
        END_TO_END,
        LEFT_INDENT,
        BOTH_SIDE_INDENT
    }

    public enum CellSize {
        DEFAULT,
        MINI
    }

    /**
     * Shows both the image and the left column; any failure is logged instead of thrown.
     */
    public void setLeftIconImageFromBitmap(Bitmap image) {
        try {
            leftIconView.setImageBitmap(image);
            leftIconView.setVisibility(VISIBLE);
            findViewById(AppResources.IdRes.left_house).setVisibility(VISIBLE);
        } catch (Exception | Error e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * For DEFAULT size the minimum height always comes from the without-padding dimension,
     * whatever the flag, while the flag still picks zero or standard bottom padding.
     */
    public void setRemoveBottomPadding(boolean removeBottomPadding) {
        this.removeBottomPadding = removeBottomPadding;
        View cellHouse  = findViewById(AppResources.IdRes.customlabel_cell_horizontal_house);
        switch (size) {
            case DEFAULT:
                cellHouse.setMinimumHeight((int) getResources().getDimension(AppResources.DimenIds.zcustom_label_min_height_default_without_padding));
                int paddingTop = (int) getResources().getDimension(AppResources.DimenIds.customlabel_cell_padding_top);
                int paddingBottom = (int) getResources().getDimension(AppResources.DimenIds.customlabel_cell_padding_bottom);
                if(removeBottomPadding) {
                    cellHouse.setPadding(cellHouse.getPaddingLeft(), paddingTop, cellHouse.getPaddingRight(), 0);
                }
                else {
                    cellHouse.setPadding(cellHouse.getPaddingLeft(), paddingTop, cellHouse.getPaddingRight(), paddingBottom);
                }
                break;
            case MINI:
                cellHouse.setMinimumHeight((int) getResources().getDimension(AppResources.DimenIds.zcustom_label_min_height_mini));
                break;
        }
    }

    /**
     * Reapplies the current background type so the new flag takes effect at once.
     */
    public void setFeedbackEnabled(boolean feedbackEnabled) {
        this.feedbackEnabled = feedbackEnabled;
        setBackgroundType(backgroundType);
    }

    /**
     * Four cases: feedback on uses the dark drawable or the ripple, and feedback off uses the
     * background or white color resource.
     */
    public void setBackgroundType(BackgroundType type) {
        backgroundType = type;
        if (feedbackEnabled) {
            if (backgroundType == BackgroundType.DARK) {
                setBackgroundResource(AppResources.DrawableIds.customlabel_zcustomlabel_background_dark);
            } else {
                setBackgroundResource(AppResources.DrawableIds.feedback_ripple);
            }
        } else {
            if (backgroundType == BackgroundType.DARK) {
                setBackgroundResource(AppResources.ColorIds.color_background);
            } else {
                setBackgroundResource(AppResources.ColorIds.color_white);
            }
        }
    }

    public BackgroundType getBackgroundType() {
        return backgroundType ;
    }

    public void setSubTextVisibility (int visibility) {
        subtextView.setVisibility(visibility);
    }

    /**
     * Hides only the given separator and records it as the current separatorType.
     */
    public void hideSeparator(SeparatorType separatorType) {
        this.separatorType = separatorType;
        switch (separatorType) {
            case END_TO_END:
                findViewById(AppResources.IdRes.separator_end_to_end).setVisibility(GONE);
                break;
            case LEFT_INDENT:
                findViewById(AppResources.IdRes.separator_left_indent).setVisibility(GONE);
                break;
            case BOTH_SIDE_INDENT:
                findViewById(AppResources.IdRes.separator_both_side_indent).setVisibility(GONE);
                break;
        }
    }
}
