package com.zomato.ui.android.EmptyStates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.R;

/**
 * The empty state of a screen: an image or icon, a title, a message and one button. Its type
 * gives the defaults: 0 no network and 1 a failed load (both with a retry button that calls the
 * refresh listener), 2 nothing to show, 3 location unavailable, -1 only what the caller sets.
 * Texts, image and button set after the type replace its defaults until the type is set again or
 * the view is reset.
 */
public class NoContentView extends LinearLayout {

    public static final int TYPE_CUSTOM = -1;
    public static final int TYPE_NO_INTERNET = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_NO_CONTENT = 2;
    public static final int TYPE_NO_LOCATION = 3;

    private ImageView imageView;
    private TextView iconView, titleView, messageView, actionView;

    /**
     * A new view shows the "nothing to show" title and image until a type is set.
     */
    private int type = TYPE_NO_CONTENT;
    private String title, icon, actionText;
    private CharSequence message;
    /**
     * -1 means nothing was set, so the type's image is used; 0 means no image at all.
     */
    private int imageRes = -1;
    private Integer actionColor;
    /**
     * Null means the type decides: the button is shown only for the two retry types.
     */
    private Boolean actionVisible;
    private boolean titleVisible = true;
    private ClickListener refreshListener, actionListener;

    public NoContentView(Context context) {
        super(context);
        init();
    }

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.no_content_view, this);
        imageView = (ImageView) findViewById(R.id.emptycase_no_content_image);
        iconView = (TextView) findViewById(R.id.emptycase_no_content_icon);
        titleView = (TextView) findViewById(R.id.emptycase_no_content_title);
        messageView = (TextView) findViewById(R.id.emptycase_no_content_message);
        actionView = (TextView) findViewById(R.id.emptycase_no_content_action);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's own action wins over refresh. The refresh listener fires only for
                // types 0 and 1.
                ClickListener listener = actionListener != null ? actionListener
                        : isRetryType() ? refreshListener : null;
                if (listener != null) {
                    listener.onClick(NoContentView.this);
                }
            }
        });
        // Runs once here so the default type's title and image show before any setter is called.
        refreshView();
    }

    private boolean isRetryType() {
        return type == TYPE_NO_INTERNET || type == TYPE_ERROR;
    }

    public int getNoContentViewType() {
        return type;
    }

    public void setNoContentViewType(int type) {
        this.type = type;
        // Setting a type, even the same one, drops every title, message, image and action set
        // before.
        reset();
    }

    public void setOnRefreshClickListener(ClickListener listener) {
        this.refreshListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        refreshView();
    }

    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        refreshView();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        refreshView();
    }

    /**
     * 0 shows no image.
     */
    public void setImageDrawable(int resId) {
        this.imageRes = resId;
        refreshView();
    }

    public void setIconFont(String icon) {
        this.icon = icon;
        refreshView();
    }

    /**
     * Once set, the colour replaces the red background until reset.
     */
    public void setActionButton(String text, int color, ClickListener listener) {
        this.actionText = text;
        this.actionColor = color;
        this.actionListener = listener;
        this.actionVisible = true;
        refreshView();
    }

    public void setAction(String text, int color, ClickListener listener) {
        setActionButton(text, color, listener);
    }

    public void showActionButton(boolean show) {
        this.actionVisible = show;
        refreshView();
    }

    public void setActionButtonVisible(boolean visible) {
        showActionButton(visible);
    }

    public void hideActionButton() {
        showActionButton(false);
    }

    public void hideAction() {
        showActionButton(false);
    }

    /**
     * Drops what the caller set, back to the defaults of the current type.
     */
    public void reset() {
        title = icon = actionText = null;
        message = null;
        imageRes = -1;
        actionColor = null;
        actionVisible = null;
        actionListener = null;
        titleVisible = true;
        refreshView();
    }

    public void resetView() {
        reset();
    }

    public void applyDefaultType() {
        reset();
    }

    public void updateView() {
        refreshView();
    }

    /**
     * Drops the listeners, so a destroyed screen is not held by its empty state.
     */
    public void release() {
        refreshListener = null;
        actionListener = null;
    }

    public void showEmptyStateLayout() {
        setVisibility(VISIBLE);
        refreshView();
    }

    /**
     * Shows the current type's defaults overlaid with what the caller set.
     */
    public void refreshView() {
        int defaultTitle = 0, defaultImage = 0;
        switch (type) {
            case TYPE_NO_INTERNET:
                defaultTitle = R.string.emptycases_no_internet;
                defaultImage = R.drawable.emptycases_no_internet;
                break;
            case TYPE_ERROR:
                defaultTitle = R.string.emptycases_something_went_wrong;
                defaultImage = R.drawable.emptycases_something_went_wrong;
                break;
            case TYPE_NO_CONTENT:
                defaultTitle = R.string.emptycases_no_content;
                defaultImage = R.drawable.emptycases_no_content;
                break;
            case TYPE_NO_LOCATION:
                defaultTitle = R.string.emptycases_no_location;
                defaultImage = R.drawable.emptycases_no_location;
                break;
            default:
                break;
        }
        // TYPE_CUSTOM and unknown types leave defaultTitle at 0, so they show no title unless one
        // is set.
        String shownTitle = title != null ? title : defaultTitle != 0 ? getResources().getString(defaultTitle) : null;
        // A hidden title keeps its text, so setTitleVisible(true) brings it back without setting
        // it again.
        show(titleView, titleVisible ? shownTitle : null);
        show(messageView, message);

        int shownImage = imageRes != -1 ? imageRes : defaultImage;
        // An icon font takes precedence over any image, whether set or default.
        if (icon != null) {
            show(iconView, icon);
            imageView.setVisibility(GONE);
        } else {
            iconView.setVisibility(GONE);
            if (shownImage != 0) {
                imageView.setImageResource(shownImage);
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
            }
        }

        // showActionButton(true) on a non-retry type with no text still shows nothing, since
        // show() hides empty text.
        boolean showAction = actionVisible != null ? actionVisible : isRetryType();
        String shownAction = actionText != null ? actionText
                : isRetryType() ? getResources().getString(R.string.emptycases_retry) : null;
        if (actionColor != null) {
            actionView.setBackgroundColor(actionColor);
        } else {
            actionView.setBackgroundResource(R.color.color_red);
        }
        show(actionView, showAction ? shownAction : null);
    }

    private static void show(TextView view, CharSequence text) {
        // An empty string hides the view the same way as null.
        if (text == null || text.length() == 0) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }
}
