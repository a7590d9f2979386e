/*
 * A RelativeLayout toolbar that inflates a fixed layout and shows either a one-line title or a
 * title with a subtitle. Each of those can be paired with no action, a text action, one icon
 * action or two icon actions. Settings come from XML attributes or setters and are kept in fields.
 * setupViews inflates and binds the child views, updateTexts copies the stored strings into them,
 * and applyToolBarType sets visibilities for the chosen ToolBarType. Many setters store a value
 * and rerun one of those passes, so the fields, not the views, are what gets reapplied. Click
 * setters wrap the caller's listener on a child view, and color, alpha and shadow setters act on
 * the backdrop, overlay and icons directly.
 */
package com.zomato.ui.android.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zomato.commons.logging.ErrorLogger;
import com.zomato.util.ResourceUtils;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.R;
import com.zomato.ui.android.utils.ClickUtils;
import com.zomato.ui.android.utils.ScreenUtils;

public class ZToolBar extends RelativeLayout {

    /**
     * Used when no attributes are read, as in the one-argument constructor: a single title with no
     * action.
     */
    private static final ToolBarType DEFAULT_TYPE = ToolBarType.SINGLE_TITLE_NO_ACTION;

    // 0 = back arrow, 1 = cross, 2 = no left icon
    private
    @LeftIconType
    int leftIconType = 0;

    public @interface LeftIconType {
    }

    private String title;
    private String subtitle;
    private String actionText;
    private String leftIconFontSource;
    private String firstActionIconFontSource;
    private String secondActionIconFontSource;
    /**
     * Defaults to true, both here and in readAttributes. It decides the left icon container's
     * visibility each time the type is applied.
     */
    private boolean leftIconVisible = true;
    /**
     * True places the single title right of the left icon and left of the menu frame. False
     * centres it and sizes it from the side widths in setTitlePosition.
     */
    private boolean titleLeftIndent = true;
    /**
     * Each branch of applyToolBarType sets this, false for single-title types and true for
     * dual-title ones. updateDualTitleIcon turns it into the dropdown's visibility.
     */
    private boolean dualTitleIconVisible;
    /**
     * A separate backdrop view inside the layout. setCustomBackgroundColor, setBackgroundAlpha and
     * setDummyViewVisibility act on it, while setCustomToolbarColor colors the toolbar itself.
     */
    private View toolbarBackground;
    private View toolbarOverlay;


    private RelativeLayout toolbarContainer;
    private FrameLayout leftIconContainer;
    /**
     * Holds the icon actions. It is hidden as a whole in text-action mode, and setTitlePosition
     * measures its width.
     */
    private LinearLayout iconMenuItemContainer;
    /**
     * Right-hand anchor for the title box when the title is left-indented.
     */
    private FrameLayout menuItemsFrameLayout;

    private TextView singleTitleView;
    private View singleTitleContainer;

    private TextView titleView;
    private TextView subtitleView;
    private View dualTitleContainer;
    private IconFont dualTitleDropdown;

    private IconFont leftIcon;

    private TextView actionTextView;
    private IconFont firstAction;
    private IconFont secondAction;

    private Context context;

    private ToolBarType toolBarType = DEFAULT_TYPE;

    /**
     * Attributes are read before setupViews, so the stored title, type and icon settings exist
     * when the views are filled and the type is applied.
     */
    public ZToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setupViews();
    }

    /**
     * Skips readAttributes, so the field defaults stand: single title, no action, back arrow, left
     * icon shown and title left-indented.
     */
    public ZToolBar(Context context) {
        super(context);
        setupViews();
    }

    public ZToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        setupViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZToolBar(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        setupViews();
    }

    /**
     * For building in code with a chosen type. It reads no attributes, so the text fields stay
     * null and updateTexts leaves the inflated views as the layout defines them.
     */
    public ZToolBar(
            final Context context,
            final ToolBarType toolBarType) {
        super(context);
        this.context = context;
        this.toolBarType = toolBarType;
        setupViews();
    }

    public void showTitleView () {
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the line's space in the layout. titleView is the top line of the dual-title
     * arrangement, not the single title.
     */
    public void hideTitleView () {
        titleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Declaration order matches the integers 0 to 7 that readToolBarType maps from the type
     * attribute.
     */
    public enum ToolBarType {
        SINGLE_TITLE_NO_ACTION,
        SINGLE_TITLE_TEXT_ACTION,
        SINGLE_TITLE_ICON_ACTION,
        SINGLE_TITLE_DUAL_ICON_ACTION,
        DUAL_TITLE_NO_ACTION,
        DUAL_TITLE_TEXT_ACTION,
        DUAL_TITLE_ICON_ACTION,
        DUAL_TITLE_DUAL_ICON_ACTION
    }

    private void setupViews() {
        // Clearing first keeps only one inflated copy of the layout as children. The height is
        // fixed to the primary action bar dimension.
        removeAllViews();

        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) ResourceUtils.getDimension(R.dimen.actionbar_primary_height)));
        LayoutInflater.from(getContext()).inflate(R.layout.ztoolbar, this, true);

        // Order matters. Views must be bound before updateTexts and applyToolBarType touch them.
        // applyToolBarType runs last, so its visibility choices, including the left icon
        // container's, are the ones that stand.
        bindViews();

        updateTexts();

        applyToolBarType();
    }

    private void bindViews() {
        leftIcon = (IconFont) findViewById(R.id.left_icon);
        singleTitleView = (TextView) findViewById(R.id.single_title);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        subtitleView = (TextView) findViewById(R.id.toolbar_subtitle);
        firstAction = (IconFont) findViewById(R.id.action_one);
        secondAction = (IconFont) findViewById(R.id.action_two);
        actionTextView = (TextView) findViewById(R.id.action_text);
        dualTitleContainer = findViewById(R.id.dual_title_container);
        singleTitleContainer = findViewById(R.id.single_title_container);
        dualTitleDropdown = (IconFont) findViewById(R.id.dual_title_dropdown);
        toolbarContainer = (RelativeLayout) findViewById(R.id.ztoolbar_container);
        leftIconContainer = (FrameLayout) findViewById(R.id.left_icon_container);
        toolbarBackground = findViewById(R.id.toolbar_background);
        iconMenuItemContainer = (LinearLayout) findViewById(R.id.icon_menu_item_container);
        menuItemsFrameLayout = (FrameLayout) findViewById(R.id.menu_items_frame_layout);

        toolbarOverlay = findViewById(R.id.toolbar_overlay);

        // Red is the starting toolbar color; setCustomToolbarColor or setUpForRestaurantPage
        // replace it.
        setBackgroundColor(ResourceUtils.getColor(R.color.color_red));

    }

    /**
     * Each case picks the title arrangement first and the action set second. The single-title path
     * also recomputes the title position from the measured widths of the side views.
     */
    private void applyToolBarType() {

        switch (toolBarType) {

            case SINGLE_TITLE_NO_ACTION:
                showSingleTitleLayout();
                hideActions();
                this.dualTitleIconVisible = false;
                break;

            case SINGLE_TITLE_TEXT_ACTION:
                showSingleTitleLayout();
                showTextAction();
                this.dualTitleIconVisible = false;
                break;

            case SINGLE_TITLE_ICON_ACTION:
                showSingleTitleLayout();
                showIconAction();
                this.dualTitleIconVisible = false;
                break;

            case SINGLE_TITLE_DUAL_ICON_ACTION:
                showSingleTitleLayout();
                showDualIconActions();
                this.dualTitleIconVisible = false;
                break;

            case DUAL_TITLE_NO_ACTION:
                showDualTitleLayout();
                hideActions();
                this.dualTitleIconVisible = true;
                break;

            case DUAL_TITLE_TEXT_ACTION:
                showDualTitleLayout();
                showTextAction();
                this.dualTitleIconVisible = true;
                break;

            case DUAL_TITLE_ICON_ACTION:
                showDualTitleLayout();
                showIconAction();
                this.dualTitleIconVisible = true;
                break;

            case DUAL_TITLE_DUAL_ICON_ACTION:
                showDualTitleLayout();
                showDualIconActions();
                this.dualTitleIconVisible = true;
                break;

            default:
                break;

        }

        updateDualTitleIcon();
    }

    /**
     * Title goes to both the single title and the dual-title top line, so switching types keeps
     * the same title. A null or empty string leaves the view's previous text in place, so the text
     * setters cannot clear a view.
     */
    private void updateTexts() {

        setTextIfNotEmpty(singleTitleView, title);
        setTextIfNotEmpty(titleView, title);
        setTextIfNotEmpty(subtitleView, subtitle);
        setTextIfNotEmpty(actionTextView, actionText);

        setIconFontIfNotEmpty(firstAction, firstActionIconFontSource);
        setIconFontIfNotEmpty(secondAction, secondActionIconFontSource);
        updateLeftIcon();
    }

    /**
     * Any value other than 0, 1 or 2 matches no case and changes nothing. For 0 and 1 the glyph
     * comes from a string resource and the container follows leftIconVisible; 2 hides the
     * container.
     */
    private void updateLeftIcon() {
        switch (leftIconType) {
            case 0: // back arrow
                setIconFontIfNotEmpty(leftIcon, ResourceUtils.getString(R.string.zicon_android_back_icon));
                updateLeftIconVisibility();
                break;
            case 1: // cross
                setIconFontIfNotEmpty(leftIcon, ResourceUtils.getString(R.string.iconfont_cross));
                updateLeftIconVisibility();
                break;
            case 2: // no left icon
                leftIconContainer.setVisibility(GONE);
                break;
        }
    }

    private void setTextIfNotEmpty(TextView view, String string) {
        if (!StringUtils.isEmpty(string)) {
            view.setText(string);
        }
    }

    /**
     * Same emptiness rule as setTextIfNotEmpty, for IconFont targets. The glyph is set as text.
     */
    private void setIconFontIfNotEmpty(IconFont view, String string) {
        if (!StringUtils.isEmpty(string)) {
            view.setText(string);
        }
    }

    /**
     * Precondition: singleTitleView's parent must be a FrameLayout placed in a RelativeLayout, or
     * the casts below throw ClassCastException. Both branches edit the existing params objects and
     * reassign them at the end so the new rules take effect.
     */
    private void setTitlePosition (boolean leftIndent) {

        FrameLayout singleTitleContainerFrameLayout =
                (FrameLayout) singleTitleView.getParent();

        RelativeLayout.LayoutParams relativeParams = (LayoutParams) singleTitleContainerFrameLayout.getLayoutParams();

        // Frame Layout params
        FrameLayout.LayoutParams singleTitleViewParams = (FrameLayout.LayoutParams)
                singleTitleView.getLayoutParams();

        // Centred mode. The box is centred horizontally and its width is the screen width minus
        // twice the wider side item, so equal margins stay on both sides.
        if (!leftIndent) {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());

            singleTitleViewParams.gravity = Gravity.CENTER;
            singleTitleContainerFrameLayout.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.padding_side), 0, ResourceUtils.getDimensionPixelSize(R.dimen.padding_side), 0);
            // Passing 0 as the anchor drops the RIGHT_OF and LEFT_OF rules that the left-indent
            // branch adds, leaving CENTER_HORIZONTAL to place the box.
            relativeParams.addRule(RelativeLayout.RIGHT_OF, 0);
            relativeParams.addRule(RelativeLayout.LEFT_OF, 0);
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // measuring all 3 views used side by side in the ztoolbar
            leftIconContainer.measure(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    ResourceUtils.getDimensionPixelSize(R.dimen.actionbar_primary_height)
            );
            actionTextView.measure(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    ResourceUtils.getDimensionPixelSize(R.dimen.actionbar_primary_height));
            iconMenuItemContainer.measure(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    ResourceUtils.getDimensionPixelSize(R.dimen.actionbar_primary_height)
            );

            // Measuring directly gives widths without waiting for a layout pass, so the
            // calculation works even when called from a constructor.
            int leftIconContainerWidth = leftIconContainer.getMeasuredWidth();
            int addCommentWidth = actionTextView.getMeasuredWidth();
            int menuItemsWidth = iconMenuItemContainer.getMeasuredWidth();

            // Text action case. Example: screen 1080, left container 144, action text 200,
            // padding_medium 16. Since 144 is not above 216, 2 * 200 + 16 = 416 is removed,
            // leaving 664. A left container wider than the action plus padding is used on both
            // sides instead.
            if (addCommentWidth != 0 && addCommentWidth >= menuItemsWidth) {
                if (leftIconContainerWidth >
                        addCommentWidth + ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium)) {
                    screenWidth -= 2 * leftIconContainerWidth;
                } else {
                    screenWidth -= (2 * addCommentWidth + ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium));
                }
            }

            // The icon menu check runs only when the menu is wider than the text, so at most one
            // of the two checks subtracts; a zero measured width means the group is hidden or
            // empty and leaves the width alone.
            if (menuItemsWidth != 0 && menuItemsWidth > addCommentWidth) {
                // Example: menu 96, text 0, left container 144, padding 16. Since 144 > 112, 2 *
                // 144 = 288 comes off, giving 1080 - 288 = 792.
                if (leftIconContainerWidth >
                        menuItemsWidth + ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium)) {
                    screenWidth -= 2 * leftIconContainerWidth;
                } else {
                    screenWidth -= (2 * menuItemsWidth + ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium));
                }
            }

            // If neither side group has width, the title box takes the full screen width.
            relativeParams.width = screenWidth;
        } else {
            // Left-indent mode: the box sits between the left icon container and the menu frame,
            // with side padding on the left only.
            singleTitleViewParams.gravity = Gravity.LEFT;
            singleTitleContainerFrameLayout.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.padding_side), 0, 0, 0);
            relativeParams.addRule(RelativeLayout.RIGHT_OF, leftIconContainer.getId());
            relativeParams.addRule(RelativeLayout.LEFT_OF, menuItemsFrameLayout.getId());
        }

        singleTitleContainerFrameLayout.setLayoutParams(relativeParams);
    }

    private void setViewVisibility (View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Every value is stored in a field before any view exists, and setupViews applies them
     * afterwards. Absent booleans give true for indent and left icon visibility, and false for the
     * dropdown icon.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZToolBar);
        title = typedArray.getString(R.styleable.ZToolBar_toolbar_title);
        subtitle = typedArray.getString(R.styleable.ZToolBar_toolbar_subtitle);
        actionText = typedArray.getString(R.styleable.ZToolBar_action_text);
        leftIconFontSource = typedArray.getString(R.styleable.ZToolBar_left_icon_font);
        firstActionIconFontSource = typedArray.getString(R.styleable.ZToolBar_first_action_icon_font);
        secondActionIconFontSource = typedArray.getString(R.styleable.ZToolBar_second_action_icon_font);
        titleLeftIndent = typedArray.getBoolean(R.styleable.ZToolBar_title_left_indent, Boolean.TRUE);
        leftIconVisible = typedArray.getBoolean(R.styleable.ZToolBar_left_icon_visible, Boolean.TRUE);
        this.dualTitleIconVisible = typedArray.getBoolean(R.styleable.ZToolBar_dual_title_icon_visible, Boolean.FALSE);

        // readToolBarType also assigns the field itself; this line stores the same value again.
        this.toolBarType = readToolBarType(typedArray);

        this.leftIconType = readLeftIconType(typedArray);
    }

    /**
     * Only 1 and 2 pass through. 0, a missing attribute and any unknown number all give the back
     * arrow.
     */
    @LeftIconType
    private int readLeftIconType(final TypedArray typedArray) {
        switch (typedArray.getInt(R.styleable.ZToolBar_left_icon_type, 0)) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * A missing attribute reads as 0. Any number outside 0 to 7 falls back to single title with no
     * action.
     */
    private ToolBarType readToolBarType(TypedArray typedArray) {
        switch (typedArray.getInt(R.styleable.ZToolBar_type, 0)) {
            case 0: this.toolBarType = ToolBarType.SINGLE_TITLE_NO_ACTION;
                break;
            case 1: this.toolBarType = ToolBarType.SINGLE_TITLE_TEXT_ACTION;
                break;
            case 2: this.toolBarType = ToolBarType.SINGLE_TITLE_ICON_ACTION;
                break;
            case 3: this.toolBarType = ToolBarType.SINGLE_TITLE_DUAL_ICON_ACTION;
                break;
            case 4: this.toolBarType = ToolBarType.DUAL_TITLE_NO_ACTION;
                break;
            case 5: this.toolBarType = ToolBarType.DUAL_TITLE_TEXT_ACTION;
                break;
            case 6: this.toolBarType = ToolBarType.DUAL_TITLE_ICON_ACTION;
                break;
            case 7: this.toolBarType = ToolBarType.DUAL_TITLE_DUAL_ICON_ACTION;
                break;
            default: this.toolBarType = ToolBarType.SINGLE_TITLE_NO_ACTION;
                break;
        }
        return this.toolBarType;
    }


    private void updateDualTitleIcon() {

        // GONE removes the dropdown's space from the layout rather than only hiding it.
        dualTitleDropdown.setVisibility(dualTitleIconVisible ? VISIBLE : GONE);
    }

    /**
     * Shows the icon container with both icons and hides the text action.
     */
    private void showDualIconActions() {
        setViewVisibility(iconMenuItemContainer, VISIBLE);
        setViewVisibility(actionTextView, GONE);
        setViewVisibility(firstAction, VISIBLE);
        setViewVisibility(secondAction, VISIBLE);
    }

    /**
     * Single-icon mode uses the second slot: the first icon is hidden and the second shown. The
     * second action's source and click setters therefore apply here.
     */
    private void showIconAction() {
        setViewVisibility(iconMenuItemContainer, VISIBLE);
        setViewVisibility(actionTextView, GONE);
        setViewVisibility(firstAction, GONE);
        setViewVisibility(secondAction, VISIBLE);
    }

    /**
     * Hides the text and both icons, but leaves iconMenuItemContainer's own visibility as it was.
     */
    private void hideActions() {
        setViewVisibility(actionTextView, GONE);
        setViewVisibility(firstAction, GONE);
        setViewVisibility(secondAction, GONE);
    }

    /**
     * Changes visibilities only and does not update toolBarType. A later applyToolBarType restores
     * the action set of the stored type.
     */
    public void showAction() {
        showTextAction();
    }

    /**
     * firstAction and secondAction keep whatever visibility they had.
     */
    private void showTextAction() {
        setViewVisibility(iconMenuItemContainer, GONE);
        setViewVisibility(actionTextView, VISIBLE);
    }

    /**
     * The left icon follows leftIconVisible. The dropdown is shown here, and applyToolBarType's
     * later updateDualTitleIcon settles it from the flag.
     */
    private void showDualTitleLayout() {
        updateLeftIconVisibility();
        setViewVisibility(singleTitleView, GONE);
        setViewVisibility(titleView, VISIBLE);
        setViewVisibility(subtitleView, VISIBLE);
        setViewVisibility(dualTitleDropdown, VISIBLE);
        setViewVisibility(dualTitleContainer, VISIBLE);
        setViewVisibility(singleTitleContainer, GONE);
    }

    private void updateLeftIconVisibility() {
        setViewVisibility(leftIconContainer, leftIconVisible ? VISIBLE : GONE);
    }

    /**
     * The title position is computed before the visibility changes. The left container is made
     * visible and then set again from leftIconVisible, so the flag decides.
     */
    private void showSingleTitleLayout() {
        setTitlePosition(titleLeftIndent);
        setViewVisibility(dualTitleContainer, GONE);
        setViewVisibility(singleTitleView, VISIBLE);
        setViewVisibility(singleTitleContainer, VISIBLE);
        setViewVisibility(leftIconContainer, VISIBLE);
        setViewVisibility(titleView, GONE);
        setViewVisibility(subtitleView, GONE);
        this.dualTitleIconVisible = false;
        updateDualTitleIcon();
        updateLeftIconVisibility();
    }

    /**
     * A click on the container runs ClickUtils.onIconClicked on the icon before the listener; a
     * click the icon handles itself calls the listener only. The try blocks cover registration
     * alone, and the listener is called without a null check, so it must not be null.
     */
    public void setOnLeftIconClickListener(final View.OnClickListener listener) {

        try {
            leftIconContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickUtils.onIconClicked(leftIcon);
                            listener.onClick(v);
                        }
                    }
            );
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        try {
            leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Reapplies visibilities only; texts are left alone since they do not depend on the type.
     */
    public void setToolBarType (ToolBarType toolBarType) {
        this.toolBarType = toolBarType;
        applyToolBarType();
    }

    /**
     * A null listener is allowed and makes clicks do nothing. Setting any listener still makes the
     * container clickable.
     */
    public void setOnDualTitleContainerClickListener(final OnClickListener listener) {

        dualTitleContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (listener != null)
                    listener.onClick(view);
            }
        });
    }

    public void setOnSingleTitleContainerClickListener(final View.OnClickListener listener) {

        singleTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(view);
            }
        });
    }

    /**
     * Same null handling as the container setters. It acts on the dual-title top line, not the
     * single title.
     */
    public void setOnTitleClickListener(final View.OnClickListener listener) {

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(view);
            }
        });
    }

    public void setOnSubTitleClickListener(final View.OnClickListener listener) {
        subtitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(view);
            }
        });
    }

    /**
     * The first icon is shown only by the dual-icon types, so this listener is reachable only in
     * those.
     */
    public void setOnFirstActionClickListener(final View.OnClickListener listener) {
        firstAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(view);
            }
        });
    }

    public void setOnSecondActionClickListener(final View.OnClickListener listener) {
        secondAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(view);
            }
        });
    }

    public void setActionStringClickListener(final View.OnClickListener listener) {
        actionTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(view);
            }
        });
    }

    /**
     * Reapplies the whole type so setTitlePosition runs again with the new mode. This also resets
     * dualTitleIconVisible for the type.
     */
    public void setTitleLeftIndent(boolean left) {
        this.titleLeftIndent = left;
        applyToolBarType();
    }

    /**
     * Reapplying the type is what pushes the new flag onto the left icon container.
     */
    public void setLeftIconVisible(boolean visible) {
        this.leftIconVisible = visible;
        applyToolBarType();
    }

    public void setTitleString(final String title) {
        this.title = title;
        updateTexts();
    }

    private String getTitleString() {
        return title;
    }

    public void setSubtitleString(final String subtitle) {
        this.subtitle = subtitle;
        updateTexts();
    }

    private String getSubtitleString() {
        return subtitle;
    }

    /**
     * After storing the text, the type is reapplied through setTitleLeftIndent, so a centred title
     * is resized against the new action text width.
     */
    public void setActionString(final String action) {
        this.actionText = action;
        updateTexts();
        setTitleLeftIndent(titleLeftIndent);
    }

    private String getActionString() {
        return actionText;
    }

    /**
     * Values outside 0 to 2 are stored, but updateLeftIcon ignores them and the current glyph
     * stays.
     */
    public void setLeftIconType(@LeftIconType int type) {
        this.leftIconType = type;
        updateTexts();
    }

    /**
     * The size is applied before updateTexts, which rewrites the left icon glyph for the current
     * type.
     */
    public void setLeftIconCustomSize(int size) {
        if (leftIcon != null) {
            leftIcon.setTextSize(size);
        }
        updateTexts();
    }

    public void setFirstActionIconFontSource(final String source) {
        this.firstActionIconFontSource = source;
        updateTexts();
    }

    private String getFirstActionIconFontSource() {
        return firstActionIconFontSource;
    }

    public void setSecondActionIconFontSource(final String source) {
        this.secondActionIconFontSource = source;
        updateTexts();
    }

    private String getSecondActionIconFontSource() {
        return secondActionIconFontSource;
    }

    /**
     * Colors the backdrop view, not the toolbar itself, and it shows only while that view is
     * visible.
     */
    public void setCustomBackgroundColor(int color) {
        toolbarBackground.setBackgroundColor(color);
    }

    public void setCustomToolbarColor(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * Sets alpha on the backdrop alone, so the toolbar's own background and its children keep
     * their opacity.
     */
    public void setBackgroundAlpha(float alpha) {
        toolbarBackground.setAlpha(alpha);
    }

    private IconFont getSecondAction() {
        return secondAction;
    }
    private IconFont getLeftIcon() {
        return leftIcon;
    }


    /**
     * Only the single-line title fades; the dual-title views are unaffected.
     */
    public void setTitleAlpha(float alpha) {
        singleTitleView.setAlpha(alpha);
    }

    /**
     * Precondition: this view's direct parent must be an androidx Toolbar, or the cast throws
     * ClassCastException. The parent and this view turn transparent, while the red backdrop and
     * the single title take the given alpha. So 0 gives a clear bar and 1 an opaque red one.
     */
    public void setUpForRestaurantPage(float alpha) {
        View parentOfToolbar = (View) this.getParent();
        ((Toolbar) parentOfToolbar).setBackgroundColor(ResourceUtils.getColor(R.color.color_transparent));
        this.setBackgroundColor(ResourceUtils.getColor(R.color.color_transparent));
        setDummyViewVisibility(View.VISIBLE);
        setCustomBackgroundColor(ResourceUtils.getColor(R.color.color_red));
        setBackgroundAlpha(alpha);
        setTitleAlpha(alpha);
    }

    public void setDummyViewVisibility(int visibility) {
        toolbarBackground.setVisibility(visibility);
    }

    public void setSecondActionVisibility(int visibility) {
        setViewVisibility(secondAction, visibility);
    }

    /**
     * Width from the last layout pass, so it is 0 before the view has been laid out.
     */
    public int getSecondActionWidth() {
        return secondAction.getRight() - secondAction.getLeft();
    }

    /**
     * location needs at least two elements. It receives the x and y of the icon's top-left corner
     * in screen coordinates.
     */
    public void getSecondActionLocation(final int location[]){
        secondAction.getLocationOnScreen(location);
    }

    public void setLeftIconAlpha(float alpha){
        leftIcon.setAlpha(alpha);
    }

    public void setSecondActionAlpha(float alpha){
        secondAction.setAlpha(alpha);
    }

    public void setLeftIconShadow(boolean hasShadow) {
        leftIcon.setShadowOnIconfont(hasShadow);
    }

    public void setSecondActionShadow(boolean hasShadow) {
        secondAction.setShadowOnIconfont(hasShadow);
    }

    /**
     * True only when both icons have shadows on; one shadowed icon gives false.
     */
    public boolean hasShadows() {
        return leftIcon.getShadowOnIconFont() && secondAction.getShadowOnIconFont();
    }

    /**
     * Any later call that reapplies the type turns the dropdown back on for dual-title types, so
     * call this after those.
     */
    public void hideDualTitleIcon() {
        this.dualTitleIconVisible = false;
        updateDualTitleIcon();
    }

    /**
     * Only changes clickability; a click listener set earlier stays attached.
     */
    public void setDualTitleContainerClickable(boolean isClickable) {
        this.dualTitleContainer.setClickable(isClickable);
    }

    /**
     * The overlay does not depend on toolbarBackground or the type; only hideOverlay and
     * showOverlay change it.
     */
    public void hideOverlay() {
        toolbarOverlay.setVisibility(GONE);
    }

    public void showOverlay() {
        toolbarOverlay.setVisibility(VISIBLE);
    }

}
