/*
 * Shows a like label, a separator, a heart and a count for one comment, and can flip between the
 * unliked and liked looks. setCount resets everything to the unliked look and hides the heart
 * group when the count is 0, while setLiked only recolours to red and swaps the label text.
 * onPressStart toggles the state locally: it reads the current count back from the count text and
 * decides the direction by comparing the label with the "like" string. Click listeners only
 * animate and forward, leaving the displayed state unchanged.
 */
package com.zomato.ui.android.Snippets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.AppResources.ColorIds;
import com.zomato.ui.android.AppResources.IdRes;
import com.zomato.ui.android.AppResources.LayoutRes;
import com.zomato.ui.android.AppResources.StringIds;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.animation.PressAnimationListener;
import com.zomato.ui.android.animation.PressAnimator;

public class LikeSnippet extends LinearLayout implements PressAnimationListener {

  private ZTextView likeText;
  private ZTextView separatorText;
  private IconFont heartIcon;
  private ZTextView countText;

  public LikeSnippet(Context context) {
    super(context);
    initViews();
  }

  public LikeSnippet(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public LikeSnippet(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public void initViews() {
    LayoutInflater.from(getContext()).inflate(LayoutRes.snippet_like, this, true);
    likeText = (ZTextView) findViewById(IdRes.like_snippet_text);
    separatorText = (ZTextView) findViewById(IdRes.like_snippet_separator);
    heartIcon = (IconFont) findViewById(IdRes.like_snippet_heart);
    countText = (ZTextView) findViewById(IdRes.like_snippet_count);
  }

  /**
   * The tag is read by whoever handles the like label click, since that label is the view passed
   * to the listener.
   */
  public void setCommentTag(int id) {
    likeText.setTag(id);
  }

  /**
   * Leaves visibility untouched, so with a count of 0 the heart, separator and count stay hidden
   * and only the label turns red.
   */
  public void setLiked() {
    likeText.setTextColor(getResources().getColor(ColorIds.color_red));
    likeText.setText(getResources().getString(StringIds.social_snippet_liked));
    countText.setTextColor(getResources().getColor(ColorIds.color_red));
    heartIcon.setTextColor(getResources().getColor(ColorIds.color_red));
    separatorText.setTextColor(getResources().getColor(ColorIds.color_red));
  }

  /**
   * Any nonzero value, negative included, takes the visible branch and is shown as is; for
   * example, 3 shows "3".
   */
  public void setCount(int count) {
    // The heart, separator and count are hidden here, so their colours are left as they were.
    if (count == 0) {
      likeText.setTextColor(getResources().getColor(ColorIds.color_textview_tinytext));
      likeText.setText(getResources().getString(StringIds.social_snippet_like));
      separatorText.setVisibility(GONE);
      heartIcon.setVisibility(GONE);
      countText.setVisibility(GONE);
    } else {
      likeText.setTextColor(getResources().getColor(ColorIds.color_textview_tinytext));
      countText.setTextColor(getResources().getColor(ColorIds.color_textview_tinytext));
      heartIcon.setTextColor(getResources().getColor(ColorIds.color_textview_tinytext));
      separatorText.setTextColor(getResources().getColor(ColorIds.color_textview_tinytext));
      likeText.setText(getResources().getString(StringIds.social_snippet_like));
      separatorText.setVisibility(VISIBLE);
      heartIcon.setVisibility(VISIBLE);
      countText.setVisibility(VISIBLE);
      countText.setText("" + count);
    }
  }

  public void setLikeButtonClickListener(final ClickListener listener) {
    likeText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The bounce plays on the label before the caller's listener runs.
        PressAnimator.getInstance(null).animateTapBounce(likeText);
        listener.onClick(view);

      }
    });
  }

  /**
   * The count is parsed back from the screen text, and a hidden or non-numeric count counts as 0.
   * If the label reads the "like" string, the view goes to liked with count+1; otherwise it goes
   * to unliked with count-1. Example: a visible count of 3 that is already liked becomes 2, and a
   * count of 1 drops to "0" with the heart group hidden.
   */
  @Override
  public void onPressStart(View view, int i) {
    int count;
    TextView tv = (TextView) view;
    if (countText.getVisibility() == VISIBLE) {
      try {
        count = Integer.parseInt(countText.getText().toString());
      } catch (NumberFormatException e) {
        e.printStackTrace();
        count = 0;
      }
    } else {
      count = 0;
    }

    // The direction depends only on the label text, so the label must hold exactly the "like" or
    // "liked" string for the toggle to go the right way.
    if (tv.getText().toString()
        .equals(getResources().getString(StringIds.social_snippet_like))) {

      tv.setTextColor(getResources().getColor(ColorIds.color_red));
      tv.setText(getResources().getString(StringIds.social_snippet_liked));
      separatorText.setVisibility(VISIBLE);
      heartIcon.setVisibility(VISIBLE);
      countText.setVisibility(VISIBLE);
      separatorText.setTextColor(getResources().getColor(ColorIds.color_red));
      heartIcon.setTextColor(getResources().getColor(ColorIds.color_red));
      countText.setTextColor(getResources().getColor(ColorIds.color_red));
      countText.setText("" + (count + 1));
    } else {
      tv.setTextColor(getResources().getColor(ColorIds.color_textview_subtext));
      tv.setText(getResources().getString(StringIds.social_snippet_like));

      separatorText.setTextColor(getResources().getColor(ColorIds.color_textview_subtext));
      heartIcon.setTextColor(getResources().getColor(ColorIds.color_textview_subtext));
      countText.setTextColor(getResources().getColor(ColorIds.color_textview_subtext));
      // A count of 1 or less hides the group rather than showing 0 or a negative value.
      if (count > 1) {
        countText.setText("" + (count - 1));
      } else {
        countText.setText("0");
        separatorText.setVisibility(GONE);
        heartIcon.setVisibility(GONE);
        countText.setVisibility(GONE);
      }
    }
  }

  @Override
  public void onPressRelease(View view, int i) {

  }

  @Override
  public void onPressComplete(View view, int i) {

  }

  /**
   * Only the count text is clickable here; it is hidden when the count is 0, so it cannot be
   * tapped then.
   */
  public void setLikeCountButtonClickListener(final ClickListener listener) {
    countText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onClick(view);
      }
    });
  }
}
