/*
 * Shows a rating as five star frames, each holding a full-star text view and a half-star text
 * view. initViews inflates the layout and collects the frames into a list in star1-to-star5 order.
 * setRating then walks that list, coloring the full stars, greying the rest and showing the
 * half-star glyph on at most one frame.
 */
package com.zomato.ui.android.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zomato.ui.android.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Five star rating bar
 */

public class ZRatingBar extends LinearLayout {

    /**
     * This is the upper bound for both the loop in setRating and the half-star check.
     */
    private final int starCount = 5;

    FrameLayout starOne;

    FrameLayout starTwo;

    FrameLayout starThree;

    FrameLayout starFour;

    FrameLayout starFive;

    List<FrameLayout> stars;

    public ZRatingBar(Context context) {
        super(context);
        initViews();
    }

    public ZRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), AppResources.LayoutRes.layout_rating_bar_new, this);
        starOne = (FrameLayout) findViewById(AppResources.IdRes.star1);
        starTwo = (FrameLayout) findViewById(AppResources.IdRes.star2);
        starThree = (FrameLayout) findViewById(AppResources.IdRes.star3);
        starFour = (FrameLayout) findViewById(AppResources.IdRes.star4);
        starFive = (FrameLayout) findViewById(AppResources.IdRes.star5);
        stars = new ArrayList<>();
        stars.add(starOne);
        stars.add(starTwo);
        stars.add(starThree);
        stars.add(starFour);
        stars.add(starFive);
    }

    /**
     * Ratings below 0.5 or above 5 return early and leave the stars as they were. For example, 3.7
     * gives fullStars 3 and isHalf true, so frames 0 to 2 take the highlight or normal color,
     * frame 3 greys its full star and shows a colored half star, and frame 4 stays grey with no
     * half star.
     */
    public void setRating(float rating, boolean highlighted) {

        if (rating < 0.5 || rating > 5) {
            return;
        }

        int fullStars = (int) Math.floor(rating);
        // A fraction of 0.5 or more earns a half star, so 4.4 gives four full stars and no half.
        // The second test fails only at exactly 5, where the fraction is already zero.
        boolean isHalf = (rating - fullStars) >= 0.5 && (fullStars + 1 <= starCount);

        for (int i = 0; i < starCount; i++) {

            if (i >= stars.size()) {
                continue;
            }

            FrameLayout starFrame = stars.get(i);

            if (starFrame == null) {
                continue;
            }

            // Each frame must hold the full star at child 0 and the half star at child 1, because
            // both casts depend on that layout.
            TextView star = (TextView) starFrame.getChildAt(0);
            TextView halfStar = (TextView) starFrame.getChildAt(1);

            int greyColor = getResources().getColor(AppResources.ColorIds.color_text_grey);
            int normalColor = getResources().getColor(AppResources.ColorIds.color_darkest_grey);
            int highlightColor = getResources().getColor(AppResources.ColorIds.color_yellow_dark);

            // Frames left of the fullStars index are full; the frame at that index may show the
            // half star; every later frame is grey.
            if (fullStars > i) {
                if (halfStar.getVisibility() != GONE) {
                    halfStar.setVisibility(GONE);
                }
                star.setTextColor(highlighted ? highlightColor : normalColor);
            } else {
                star.setTextColor(greyColor);
                if (isHalf && fullStars == i) {
                    if (halfStar.getVisibility() != VISIBLE) {
                        halfStar.setVisibility(VISIBLE);
                    }
                    halfStar.setTextColor(highlighted ? highlightColor : normalColor);
                } else {
                    if (halfStar.getVisibility() != GONE) {
                        halfStar.setVisibility(GONE);
                    }
                }
            }
        }
    }
}
