/*
 * Inflates the comment row layout into this LinearLayout, fills it from a Comment2 and forwards
 * taps on the avatar, name, edit icon, like label and like count to caller-supplied listeners. The
 * view fields are looked up once in initViews, which the constructor runs, so they exist before
 * setComment or any setter is called. Liked state and count live in the nested LikeSnippet;
 * setComment sets them through setCount and then setLiked, in that order.
 */
package com.zomato.ui.android.Snippets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zomato.core.listeners.ClickListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.Comment2;
import com.zomato.ui.android.AppResources.IdRes;
import com.zomato.ui.android.AppResources.LayoutRes;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.animation.PressAnimationListener;
import com.zomato.ui.android.animation.PressAnimator;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.TextSpans;

public class CommentSnippet extends LinearLayout {

  private ZImageView userImage;
  private ZTextView userName;
  private ZTextView commentText;
  private ZTextView timeText;
  private LikeSnippet likeSnippet;
  private PressAnimator actionHandler;
  private IconFont editButton;
  private IconFont verifiedIcon;
  private TagClickListener linkHandler;
  private Comment2 comment;
  Context context;

  public CommentSnippet(Context context) {
    super(context);
    this.context = context;
    // Field initializers run after super(context) and before this line, so actionListener is
    // already assigned when the PressAnimator is built.
    actionHandler = new PressAnimator(actionListener);
    initViews();
  }

  private PressAnimationListener actionListener = new PressAnimationListener() {
    @Override
    public void onPressStart(View view, int i) {

    }

    @Override
    public void onPressRelease(View view, int i) {

    }

    @Override
    public void onPressComplete(View view, int i) {

    }

  };

  /**
   * Inflates with attachToRoot true, so the layout's views become children of this view and
   * findViewById on this view finds them.
   */
  public void initViews() {

    LayoutInflater.from(getContext()).inflate(LayoutRes.snippet_comment, this, true);
    userImage = (ZImageView) findViewById(IdRes.comment_snippet_image);
    userName = (ZTextView) findViewById(IdRes.comment_snippet_name);
    commentText = (ZTextView) findViewById(IdRes.comment_snippet_comment);
    timeText = (ZTextView) findViewById(IdRes.comment_snippet_time);
    likeSnippet = (LikeSnippet) findViewById(IdRes.comment_snippet_like);
    editButton = (IconFont) findViewById(IdRes.actions_icon);
    verifiedIcon = (IconFont) findViewById(IdRes.comments_user_image_verified);
  }

  /**
   * Requires a non-null comment with a non-null user. The view is meant to be reused, so each
   * field is rewritten here.
   */
  public void setComment(Comment2 comment) {
    this.comment = comment;
    userName.setText(comment.getUser().get_name());
    commentText.setText(comment.getCommentText());
    // Builds a spannable from the raw text plus the comment's tags and linkHandler; it replaces
    // the plain text set just above.
    SpannableStringBuilder ssb =
        TextSpans.buildTaggedText(comment.getCommentText(), comment.getTags(), true, linkHandler, getContext());
    commentText.setText(ssb, TextView.BufferType.SPANNABLE);
    // Tagged spans only respond to taps when a LinkMovementMethod is installed on the TextView.
    commentText.setMovementMethod(LinkMovementMethod.getInstance());
    timeText.setText(comment.getTime());
    setCommentImage(comment.getUser().get_thumb_image());
    // The visibility is set in both branches so a reused row does not keep the badge from an
    // earlier verified user.
    if (comment.getUser().isVerifiedUser()) {
      verifiedIcon.setVisibility(VISIBLE);
    } else {
      verifiedIcon.setVisibility(GONE);
    }
    likeSnippet.setCount(comment.getLikeCount());
    // Only ever turns the liked state on; setCount above has already reset the label, heart, count
    // and separator to the unliked look, so a recycled row keeps no red from an earlier comment.
    if (comment.isLiked()) {
      likeSnippet.setLiked();
    }
    // Stores the comment id as the tag of the like label, the view that the like click listener
    // later receives.
    likeSnippet.setCommentTag(comment.getCommentId());
  }

  /**
   * The avatar and the name route to the same listener, which receives whichever of the two views
   * was tapped.
   */
  public void setOnUserImageClickListener(final ClickListener listener) {
    userImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onClick(view);
      }
    });
    userName.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onClick(view);
      }
    });
  }

  public void setEditVisible(boolean visible) {

    if (visible) {
      editButton.setVisibility(VISIBLE);
    } else {
      editButton.setVisibility(GONE);
    }
  }

  /**
   * Wraps the caller's listener in a new ClickListener; LikeSnippet adds its own bounce animation
   * before forwarding.
   */
  public void setLikeClickListener(final ClickListener listener) {
    likeSnippet.setLikeButtonClickListener(new ClickListener() {
      @Override
      public void onClick(View view) {
        listener.onClick(view);
      }
    });
  }

  public void setLikeCountClickListener(final ClickListener listener) {
    likeSnippet.setLikeCountButtonClickListener(new ClickListener() {
      @Override
      public void onClick(View view) {
        listener.onClick(view);
      }
    });
  }

  public void setEditButtonClickListener(final ClickListener listener) {
    editButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onClick(view);
      }
    });
  }

  /**
   * Passes no second argument and a fixed preset value to the shared image loader helper.
   */
  public void setCommentImage(String url) {
    ImageLoaderHelper.displayImageWithPreset(userImage, null, url, 6);
  }

}
