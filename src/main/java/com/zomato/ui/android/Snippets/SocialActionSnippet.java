/*
 * Shows a bar of like, comment and share actions, with like and comment counts and an optional
 * impressions row. initViews inflates the layout into this view and caches the children. The
 * setters then change the like icon and label, attach the caller's listeners to each action area,
 * and show or hide the share and impressions parts. Tapping the like area flips its own look
 * before notifying the listener, while setLiked sets the state directly from data. hideShareLayout
 * and showAllActions keep the action row's weight sum at 2 or 3 to match the number of visible
 * actions.
 */
package com.zomato.ui.android.Snippets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.CustomViews.LikeAndCommentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

public class SocialActionSnippet extends RelativeLayout {

    /*Views*/
    private IconFont likeIcon;
    private TextView likeText;
    private RelativeLayout likeContainer, likeLayout, commentLayout, shareLayout;
    private LikeAndCommentView likeAndCommentView;
    private ZTextView impressionCount;
    private View impressionsContainer;
    private LinearLayout actionLayout;


    public SocialActionSnippet(Context context) {
        super(context);
        initViews();
    }

    public SocialActionSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SocialActionSnippet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SocialActionSnippet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The icon's current glyph acts as the stored like state. If it already shows the wanted
     * heart, the method returns early, so repeated calls with the same state change nothing.
     */
    public void setLiked(boolean isLiked) {
        if(isLiked) {
            String text = getResources().getString(AppResources.StringIds.iconfont_heart_filled);
            if(likeIcon.getText().toString().equals(text)) return;

            likeIcon.setText(text);
            likeText.setText(getResources().getString(AppResources.StringIds.social_snippet_liked));
            likeIcon.setTextColor(getResources().getColor(AppResources.ColorIds.color_red));
        }
        else {
            String text = getResources().getString(AppResources.StringIds.iconfont_heart_empty);
            if(likeIcon.getText().toString().equals(text)) return;

            likeIcon.setText(text);
            likeText.setText(getResources().getString(AppResources.StringIds.social_snippet_like));
            likeIcon.setTextColor(getResources().getColor(AppResources.ColorIds.color_text_grey));
        }
    }

    /**
     * The like look is toggled before the listener runs, so the listener sees the toggled UI.
     * clickListener is called without a null check, so it must not be null.
     */
    public void setOnLikeButtonClickListener(final ClickListener clickListener) {
        likeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.toggleLikeState(getContext(), likeIcon, likeText, likeContainer, true);
                clickListener.onClick(v);
            }
        });
    }

    /**
     * The listener is called without a null check, so it must not be null. The share button below
     * follows the same rule.
     */
    public void setOnCommentButtonClickListener(final ClickListener clickListener) {
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    public void setOnShareButtonClickListener(final ClickListener clickListener) {
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    public void setOnLikeAndCommentViewClickListener(final ClickListener clickListener) {
    }

    /**
     * Sets both counts on the combined counter view. A null or blank impressionCount hides the
     * impressions row.
     */
    public void updateCounts(int numLikes, int numComments, String impressionCount) {
        likeAndCommentView.setNumLikes(numLikes);
        likeAndCommentView.setNumComments(numComments);

        setImpressionCount(impressionCount);
    }

    /**
     * Changes only the share visibility. Unlike hideShareLayout, it leaves the action row's weight
     * sum as it is.
     */
    public void setShareable(boolean shareable) {
        if(shareable) shareLayout.setVisibility(VISIBLE);
        else shareLayout.setVisibility(GONE);
    }

    /**
     * A non-blank count sets the text and shows the row again if it was hidden.
     */
    private void setImpressionCount(String count) {
        if(!TextUtils2.isNullOrBlank((CharSequence) count)) {
            impressionCount.setText(count);
            impressionsContainer.setVisibility(VISIBLE);
        } else {
            impressionsContainer.setVisibility(GONE);
        }
    }

    /**
     * Every constructor runs this. It inflates the layout into this view and looks up each child
     * once, and the other methods rely on these fields being set.
     */
    private void initViews() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        setBackgroundResource(AppResources.ColorIds.color_white);
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.snippet_social_action, this, true);
        likeIcon = (IconFont) findViewById(AppResources.IdRes.social_snippet_like_icon);
        likeText = (TextView) findViewById(AppResources.IdRes.social_snippet_like_text);
        likeContainer = (RelativeLayout) findViewById(AppResources.IdRes.social_snippet_like_container);

        likeLayout = (RelativeLayout) findViewById(AppResources.IdRes.social_like_layout);
        commentLayout = (RelativeLayout) findViewById(AppResources.IdRes.social_comment_layout);
        shareLayout = (RelativeLayout) findViewById(AppResources.IdRes.social_share_layout);
        likeAndCommentView = (LikeAndCommentView) findViewById(AppResources.IdRes.like_and_comment_view);
        impressionCount = (ZTextView) findViewById(AppResources.IdRes.review_impression_count);
        impressionsContainer = findViewById(AppResources.IdRes.review_impressions_container);

        actionLayout = (LinearLayout) findViewById(AppResources.IdRes.social_action_layout);
    }

    public void hideShareLayout(){

        try {
            // The weight sum drops from 3 to 2 as the share action is removed. showAllActions
            // restores it to 3.
            actionLayout.setWeightSum(2.0f);
            shareLayout.setVisibility(GONE);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public void showAllActions() {
        try {
            // Resets all three actions to visible and restores the weight sum of 3. Any failure is
            // reported to the crash reporter instead of thrown.
            actionLayout.setWeightSum(3.0f);
            likeLayout.setVisibility(VISIBLE);
            commentLayout.setVisibility(VISIBLE);
            shareLayout.setVisibility(VISIBLE);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Returns 3, the full-row value, if reading the action row's weight sum fails.
     */
    public float getWeightSum(){
        float weightSum = 3;
        try {
            weightSum = actionLayout.getWeightSum();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return weightSum;
    }
}
