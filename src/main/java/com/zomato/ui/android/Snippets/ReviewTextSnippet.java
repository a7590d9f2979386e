/*
 * Renders the body of one review: posting time, a numeric or urbanSpoon rating, the tagged review
 * text, a photo grid, tagged-user mentions and a blog link container. bind and setReview store the
 * review and run bindAll, which refreshes every part in a fixed order from the stored review, the
 * TagClickListener saved by bind, and three flags. setPhotosEnabled acts on the grid at once,
 * while photosHidden and truncateText are read only during the next bindAll, so the owning card
 * sets them before binding. Listener setters attach click handlers to the text, the blog link and
 * the grid, independently of binding.
 */
package com.zomato.ui.android.Snippets;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zomato.crash.CrashReporter;
import com.zomato.core.listeners.ClickListener;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.CollectionViews.PhotoRowItem;
import com.zomato.ui.android.CollectionViews.ZPhotoGrid;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.TextSpans;

import java.util.ArrayList;

/**
 * This View shows the Date of review posting,
 * The review text,
 * Conditionally shows the rating based on if the review contains rating info
 */

public class ReviewTextSnippet extends LinearLayout {

    private Review2 review;
    /**
     * This is saved only by bind. setReview reuses whichever listener bind stored last, which is
     * null if bind was never called.
     */
    private TagClickListener reviewCallback;

    //rating view
    private ZRatingView ratingView;
    private ZTextView copyRatedText;
    private ZTextView urbanSpoonRating;

    private ZPhotoGrid photoGrid;

    private ZTextView timeView;
    private ZTextView reviewTextView;
    private ZTextView reviewWithUser;
    private LinearLayout blogUrlContainer;
    private ZTextView blogUrl;

    /**
     * Defaults show photos with likes and leave the text untruncated.
     */
    private boolean photosEnabled = true;
    private boolean photosHidden = false;
    private boolean truncateText = false;

    public ReviewTextSnippet(Context context) {
        super(context);
        initViews();
    }

    public ReviewTextSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReviewTextSnippet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // The layout is inflated into this view, and the lookups below depend on its ids.
        setBackgroundResource(AppResources.ColorIds.color_white);
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.snippets_review_text, this, true);

        timeView = (ZTextView) findViewById(AppResources.IdRes.review_snippet_review_time);
        reviewTextView = (ZTextView) findViewById(AppResources.IdRes.review_snippet_review_text);
        ratingView = (ZRatingView) findViewById(AppResources.IdRes.normal_rating_view);
        copyRatedText = (ZTextView) findViewById(AppResources.IdRes.copy_rated_text);
        urbanSpoonRating = (ZTextView) findViewById(AppResources.IdRes.urban_spoon_rating);
        blogUrlContainer = (LinearLayout) findViewById(AppResources.IdRes.blog_url_container);
        photoGrid = (ZPhotoGrid) findViewById(AppResources.IdRes.review_photos);
        blogUrl = (ZTextView) findViewById(AppResources.IdRes.blog_url);
        reviewWithUser = (ZTextView) findViewById(AppResources.IdRes.review_with_user);

    }


    public void bind(Review2 r, @Nullable TagClickListener listener) {
        this.reviewCallback = listener;
        review = r;
        bindAll();
    }

    /**
     * This rebinds every part with the earlier listener kept.
     */
    public void setReview(Review2 review) {
        this.review = review;
        bindAll();
    }

    /**
     * The ClickListener is wrapped in a platform listener, and touch feedback is turned on for the
     * text view.
     */
    public void setReviewTextClickListener(final ClickListener clickListener) {
        reviewTextView.setFeedbackEnabled(true);
        reviewTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                clickListener.onClick(v);
            }
        });
    }


    public void setOnReviewImageClickListeners(ImageClickListener clickListener) {
        photoGrid.setOnImageClickListener(clickListener);
    }

    /**
     * The handler is attached to the blog link text. Its container is shown or hidden by
     * bindBlogUrl.
     */
    public void setOnFullPostClick(final ClickListener clickListener) {
        blogUrl.setFeedbackEnabled(true);
        blogUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * This is read only in bindReviewText, so it affects the text from the next bind onward.
     */
    public void setTruncated(boolean truncated) {
        truncateText = truncated;
    }

    public Review2 getReview() {
        return review;
    }

    /**
     * This applies to the grid immediately, switching its like control on or off.
     */
    public void setPhotosEnabled(boolean photosEnabled) {
        this.photosEnabled = photosEnabled;

        photoGrid.setHasLike(photosEnabled);
    }

    /**
     * Only takes effect at the next bind, where the photo grid then stays hidden.
     */
    public void setPhotosHidden(boolean photosHidden) {
        this.photosHidden = photosHidden;
    }

    /**
     * The review must be non-null here, because bindTime, bindRating and bindBlogUrl read it
     * without checking. Time and rating are bound before the text and photos.
     */
    private void bindAll() {
        bindTime();
        bindRating();
        bindReviewText();
        bindPhotos();
        bindReviewWithUser();
        bindBlogUrl();
    }

    private void bindTime() {
        timeView.setVisibility(View.VISIBLE);

        // The friendly time is shown unless it equals the empty string, in which case the raw
        // review time is used.
        if(!"".equals(review.getTimeFriendly())){
            timeView.setText(review.getTimeFriendly());
        }else{
            timeView.setText(review.getReviewTime());
        }
    }

    private void bindReviewWithUser(){
        // The mentions line hides when there is no review, no tagged-user list or an empty one.
        if(review == null || review.getTaggedUsers() == null || review.getTaggedUsers().size() == 0) {
            reviewWithUser.setVisibility(GONE);
        } else {
            reviewWithUser.setVisibility(VISIBLE);
            // Build the partial view for mentions
            SpannableStringBuilder mentions = TextSpans.buildWithUsersText(review.getTaggedUsers(),
                    getContext(), "", review.getReviewId(), reviewCallback, 0);

            reviewWithUser.setText(mentions, TextView.BufferType.SPANNABLE);
            // The movement method makes the spans built above respond to taps.
            reviewWithUser.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void bindBlogUrl(){
        // The container is shown only when the blog URL has non-whitespace content. For example, "
        // " trims to length 0 and hides it.
        if (review.getBlogUrl() != null && review.getBlogUrl().trim().length()>0){
            blogUrlContainer.setVisibility(View.VISIBLE);
        } else {
            blogUrlContainer.setVisibility(View.GONE);
        }
    }

    private void bindPhotos() {
        // The grid hides when photos are hidden by config or when there are no photos. Otherwise
        // each Photo2 is wrapped in a fresh PhotoRowItem list on every bind.
        if (photosHidden || review == null || review.getPhotos() == null || review.getPhotos().size() == 0) {
            if (photoGrid.getVisibility() != View.GONE)
                photoGrid.setVisibility(GONE);
        }
        else {
            if (photoGrid.getVisibility() != View.VISIBLE)
                photoGrid.setVisibility(VISIBLE);

            final ArrayList<PhotoRowItem> photoList = new ArrayList<>();
            for (Photo2 p : review.getPhotos()) {
                photoList.add(new PhotoRowItem(p, ""));
            }
            photoGrid.setPhotos(photoList);
        }
    }

    private void bindReviewText() {
        try {
            SpannableStringBuilder contentText = new SpannableStringBuilder();
            // A review counts as rated when its numeric rating is above 0. That flag is passed to
            // the span builder and also decides whether links are made clickable.
            boolean rated =  (review.getRating() > 0) ? true: false;

            String reviewString = review.getReviewText();

            // Shorten text if required
            if (truncateText) {
                // With truncation on, text over 400 characters keeps its first 400 plus "...". For
                // example, a 500-character text becomes 403 characters, and then each run of CR/LF
                // characters becomes one space.
                if (reviewString.length() > 400)
                    reviewString = review.getReviewText().substring(0, 400) + "...";

                reviewString = reviewString.replaceAll("[\r\n]+", " ");
            }

            // Get spannables with the tags and append it
            if(review.getRating() > 0){
                // Rated reviews keep their line breaks unless truncated. The other two branches
                // always collapse line breaks into single spaces.
                contentText.append(TextSpans.buildTaggedText(reviewString,
                        review.getTags(), rated, reviewCallback,getContext()));
            } else if (review.getUrbanSpoonRating() > 0) {
                contentText.append(TextSpans.buildTaggedText(reviewString.replaceAll("[\r\n]+", " "),
                        review.getTags(), rated, reviewCallback,getContext()));
            } else {
                contentText.append(TextSpans.buildTaggedText(reviewString.replaceAll("[\r\n]+", " "),
                        review.getTags(), rated, reviewCallback,getContext()));
            }


            reviewTextView.setText(contentText, TextView.BufferType.SPANNABLE);
            reviewTextView.setVisibility(View.VISIBLE);

            // Tag links are clickable only for rated reviews.
            if (rated)
                reviewTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception ex){
            // Any exception during this step is reported and swallowed, so the text view keeps
            // whatever it showed before.
            CrashReporter.logException(ex);
        }
    }

    /**
     * A numeric rating above 0 takes precedence over the urbanSpoon value; when neither is above
     * 0, all three rating views are hidden.
     */
    private void bindRating() {
        // Only the rating views matching this review are shown; the others are hidden so a reused
        // view does not display a rating from an earlier review.
        if (review.getRating() > 0) {
            urbanSpoonRating.setVisibility(View.GONE);
            if (ratingView.getVisibility() != View.VISIBLE) {
                ratingView.setVisibility(VISIBLE);
            }
            if (copyRatedText.getVisibility() != View.VISIBLE) {
                copyRatedText.setVisibility(VISIBLE);
            }
            ratingView.setRating(review.getRating());
            ratingView.setBackgroundColor(review.getRatingColor());
        } else if (review.getUrbanSpoonRating() > 0) {
            ratingView.setVisibility(View.GONE);
            copyRatedText.setVisibility(View.GONE);
            if (urbanSpoonRating.getVisibility() != View.VISIBLE)
                urbanSpoonRating.setVisibility(View.VISIBLE);


            // Only the values 1 and 2 set the label. Any other positive value leaves the text from
            // an earlier bind in place.
            switch (review.getUrbanSpoonRating()) {
                case 1: //positive
                    urbanSpoonRating.setText(getResources().getString(AppResources.StringIds.positive));
                    break;

                case 2: //negative
                    urbanSpoonRating.setText(getResources().getString(AppResources.StringIds.negative));
                    break;
                default:
                    break;
            }

            // A '#' is prepended to the rating color, so it is expected without one.
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            urbanSpoonRating.setTextColor(Color.parseColor("#"+ review.getRatingColor()));
        } else {
            ratingView.setVisibility(View.GONE);
            copyRatedText.setVisibility(View.GONE);
            urbanSpoonRating.setVisibility(View.GONE);
        }
    }

    /**
     * Only the like state of the photo at position is updated. Position must index into
     * review.getPhotos(), otherwise get throws IndexOutOfBoundsException.
     */
    public void bindPhotoAt(Review2 review, final int position) {
        Photo2 photo = review.getPhotos().get(position);
        photoGrid.setLikeAt(photo.isLiked(), position);
    }


}
