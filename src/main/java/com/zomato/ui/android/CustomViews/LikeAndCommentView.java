/*
 * Shows a horizontal row of two ZTextViews: one holds a like count and the other a comment count.
 * Every constructor calls initViews, which inflates the row layout and keeps references to both
 * text views. After that, setNumLikes and setNumComments build a plural-aware phrase and write it
 * to the matching view. Neither count is shown until its setter is called.
 */
package com.zomato.ui.android.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

/**
 * Simple view that shows number of likes and comments
 */
public class LikeAndCommentView extends LinearLayout {
    /**
     * Set once by initViews during construction, then written to by setNumLikes.
     */
    public ZTextView likesView;

    /**
     * Set once by initViews during construction, then written to by setNumComments.
     */
    public ZTextView commentsView;

    public LikeAndCommentView(Context context) {
        super(context);
        initViews();
    }

    public LikeAndCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LikeAndCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public LikeAndCommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Each constructor calls this last, after super has applied any XML attributes, so the setters
     * below can rely on both text views being present.
     */
    private void initViews() {
        // Asks for wrap-content in both directions and a horizontal orientation, so the inflated
        // like and comment texts sit side by side.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        // Passing this with attachToRoot true puts the inflated content under this view, so the
        // findViewById calls below can find both ids.
        LayoutInflater.from(getContext()).inflate(AppResources.layout.customview_like_and_comment_view, this, true);
        likesView = (ZTextView) findViewById(AppResources.id.like_and_comment_view_likes);
        commentsView = (ZTextView) findViewById(AppResources.id.like_and_comment_view_comments);
    }

    public void setNumLikes(int likesCount) {
        // Three resource strings are each formatted with the count, and ViewUtils.selectPluralForm
        // picks one of them using likesCount, so whichever form is chosen already contains the
        // number.
        String likesText = ViewUtils.selectPluralForm(
                ResourceUtils.getString(AppResources.string.number_of_like_photo_1, likesCount),
                ResourceUtils.getString(AppResources.string.number_of_likes_photo_1, likesCount),
                ResourceUtils.getString(AppResources.string.number_of_likes_photo_2, likesCount),
                likesCount,
                true
        );
        likesView.setText(likesText);
    }

    public void setNumComments(int commentsCount) {
        // Works the same way as setNumLikes, but uses the comment string resources and writes to
        // commentsView.
        String commentsText = ViewUtils.selectPluralForm(
                ResourceUtils.getString(AppResources.string.number_of_comment_1, commentsCount),
                ResourceUtils.getString(AppResources.string.number_of_comments_1, commentsCount),
                ResourceUtils.getString(AppResources.string.number_of_comments_2, commentsCount),
                commentsCount,
                true
        );
        commentsView.setText(commentsText);
    }

}
