/*
 * Shows one list item in one of three forms: a review (a rating or sentiment label, title, tagged
 * text, photo row, tagged users and blog link), a single featured photo with its time, caption and
 * tagged users, or a Moment's stats text and photos. initViews inflates the layout once and caches
 * every child view. Each public bind method then sets which children are shown before filling
 * them, so one instance can be rebound to different content. Review binding always goes through
 * bindReviewData, which reads the review field and the useAlternateText and photosHidden flags, so
 * set those flags before binding. Most visibility changes are skipped when the view already has
 * the wanted state.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.model2.Moment;
import com.zomato.core.listeners.ClickListener;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.feature.listeners.PhotoActionListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.CollectionViews.ZPhotoRow;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.TextSpans;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class ReviewTextSnippetForList extends LinearLayout {

    /* Data stuff */
    private Review2 review;

    /* UI Stuff*/
    private ZTextView reviewTime, reviewText, copyRatedText;
    private ZTextView urbanSpoonRating, blogUrl;
    private LinearLayout blogUrlContainer;
    private ZRatingView ratingView;
    private ZPhotoRow reviewPhotos;
    private ZTextView reviewWithUser;
    private RoundedImageView featuredPhotoView;
    private FrameLayout featuredPhotoContainer;
    private IconFont featuredPhotoLikeIcon;
    private ZTextView featuredPhotoCaption;

    /* Flags */
    private boolean photosEnabled = true, useAlternateText = false, photosHidden = false;
    /**
     * A review's rating must be strictly above this value for the numeric rating view to show.
     * With 0, any positive rating qualifies, and a rating of 0 falls through to the sentiment
     * check in bindRating.
     */
    private double minRating = 0;

    public ReviewTextSnippetForList(Context context) {
        super(context);
        initViews();
    }

    public ReviewTextSnippetForList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReviewTextSnippetForList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * In the layout editor nothing is inflated, so every view field stays null there. Outside it,
     * the layout is inflated into this view itself (attachToRoot is true), and each child is
     * looked up once for all later bind calls.
     */
    private void initViews() {
        if(!isInEditMode()) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
            setOrientation(VERTICAL);
            setBackgroundResource(AppResources.ColorIds.color_white);

            LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.snippets_review_text_for_list, this, true);

            reviewTime = (ZTextView) findViewById(AppResources.IdRes.review_snippet_review_time);
            reviewText = (ZTextView) findViewById(AppResources.IdRes.review_snippet_review_text);
            ratingView = (ZRatingView) findViewById(AppResources.IdRes.normal_rating_view);
            copyRatedText = (ZTextView) findViewById(AppResources.IdRes.copy_rated_text);
            urbanSpoonRating = (ZTextView) findViewById(AppResources.IdRes.urban_spoon_rating);
            blogUrlContainer = (LinearLayout) findViewById(AppResources.IdRes.blog_url_container);
            reviewPhotos = (ZPhotoRow) findViewById(AppResources.IdRes.review_photos);
            blogUrl = (ZTextView) findViewById(AppResources.IdRes.blog_url);
            reviewWithUser = (ZTextView) findViewById(AppResources.IdRes.review_with_user);
            featuredPhotoCaption = (ZTextView) findViewById(AppResources.IdRes.featured_photo_caption);
            featuredPhotoView = (RoundedImageView) findViewById(AppResources.IdRes.featured_photo_view);
            featuredPhotoView.setCornerRadius(getResources().getDimensionPixelOffset(AppResources.DimenIds.corner_radius_small));
            featuredPhotoContainer = (FrameLayout) findViewById(AppResources.IdRes.featured_photo_container);
            featuredPhotoLikeIcon = (IconFont) findViewById(AppResources.IdRes.featured_photo_like_icon);
            // LinkMovementMethod lets the clickable tag spans built into these two texts receive
            // taps instead of acting as plain text.
            reviewText.setMovementMethod(LinkMovementMethod.getInstance());
            reviewWithUser.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Binds a review and sends tag taps to tagClickListener, which may be null. The featured-photo
     * container and caption are hidden first because an earlier bindFullReview call on this same
     * instance may have shown them.
     */
    public void bindReviewWithOptions(Review2 review, @Nullable TagClickListener tagClickListener) {
        if(featuredPhotoContainer.getVisibility() != View.GONE)
            featuredPhotoContainer.setVisibility(View.GONE);

        if(featuredPhotoCaption.getVisibility() != View.GONE)
            featuredPhotoCaption.setVisibility(View.GONE);

        this.review = review;
        bindReviewData(tagClickListener);
    }

    /**
     * Reuses the view for a Moment. Only the text and the photo row stay visible, and every review
     * and featured-photo part is hidden. The review field is left unchanged, so getReview still
     * returns whatever review was bound before.
     */
    public void bindTextAndPhotos(Moment moment) {

        if(reviewText.getVisibility() != View.VISIBLE)
            reviewText.setVisibility(View.VISIBLE);

        if(reviewPhotos.getVisibility() != View.VISIBLE)
            reviewPhotos.setVisibility(View.VISIBLE);

        if(reviewWithUser.getVisibility() != View.GONE)
            reviewWithUser.setVisibility(View.GONE);

        if(reviewTime.getVisibility() != View.GONE)
            reviewTime.setVisibility(View.GONE);

        if(ratingView.getVisibility() != View.GONE)
            ratingView.setVisibility(View.GONE);

        if(copyRatedText.getVisibility() != View.GONE)
            copyRatedText.setVisibility(View.GONE);

        if(urbanSpoonRating.getVisibility() != View.GONE)
            urbanSpoonRating.setVisibility(View.GONE);

        if(featuredPhotoContainer.getVisibility() != View.GONE)
            featuredPhotoContainer.setVisibility(View.GONE);

        if(featuredPhotoCaption.getVisibility() != View.GONE)
            featuredPhotoCaption.setVisibility(View.GONE);

        // The photo row gets the Moment's photos and their total count.
        reviewText.setText(moment.getStatsString());
        reviewPhotos.setPhotos(moment.getPhotos(), moment.getPhotosCount());
    }

    /**
     * Switches to the featured-photo form. The review text, rating views, photo row and blog link
     * are hidden, then the photo with its time, the caption and the tagged users are bound in that
     * order. A null or empty time hides the time row.
     */
    public void bindFullReview(Photo2 photo, String time, @Nullable TagClickListener tagClickListener, @Nullable PhotoActionListener photoActionListener) {
        if(ratingView.getVisibility() != View.GONE)
            ratingView.setVisibility(View.GONE);

        if(copyRatedText.getVisibility() != View.GONE)
            copyRatedText.setVisibility(View.GONE);

        if(urbanSpoonRating.getVisibility() != View.GONE)
            urbanSpoonRating.setVisibility(View.GONE);

        if(reviewText.getVisibility() != View.GONE)
            reviewText.setVisibility(View.GONE);

        if(reviewPhotos.getVisibility() != View.GONE)
            reviewPhotos.setVisibility(View.GONE);

        if(blogUrlContainer.getVisibility() != View.GONE)
            blogUrlContainer.setVisibility(View.GONE);

        bindFeaturedPhoto(photo, photoActionListener, time);
        bindCaption(photo, tagClickListener);
        bindUserTags(photo, tagClickListener);
    }

    /**
     * Shows the photo row and passes photos and photoLiked through unchanged to it. The click
     * listener is replaced on every call.
     */
    public void setPhotos(ArrayList<Photo2> photos, int photoLiked, ImageClickListener imageClickListener) {
        if(reviewPhotos.getVisibility() != View.VISIBLE)
            reviewPhotos.setVisibility(View.VISIBLE);

        reviewPhotos.setPhotos(photos, photoLiked);
        reviewPhotos.setOnImageClickListener(imageClickListener);
    }

    /**
     * Lets callers override the caption visibility that bindCaption chose after bindFullReview.
     */
    public void setCaptionVisible(boolean visible) {
        if(visible) {
            if(featuredPhotoCaption.getVisibility() != View.VISIBLE)
                featuredPhotoCaption.setVisibility(View.VISIBLE);
        }
        else {
            if(featuredPhotoCaption.getVisibility() != View.GONE)
                featuredPhotoCaption.setVisibility(View.GONE);
        }
    }

    public void setReviewWithUserVisible(boolean visible) {
        if(visible) {
            if(reviewWithUser.getVisibility() != View.VISIBLE)
                reviewWithUser.setVisibility(View.VISIBLE);
        }
        else {
            if(reviewWithUser.getVisibility() != View.GONE)
                reviewWithUser.setVisibility(View.GONE);
        }
    }

    /* ----------------------------------------binding stuff-------------------------------------------- */

    private void bindFeaturedPhoto(Photo2 photo, final PhotoActionListener photoActionListener, String time) {
        // Fit the photo to the screen width minus side padding, keeping its aspect ratio
        int screenWidth = (int) (ViewUtils.getScreenWidth(getContext()) - 2.0f * getResources().getDimension(AppResources.DimenIds.padding_side));
        // The width is written straight into the view's existing layout params. For example, a
        // 1080 px screen with 32 px side padding gives 1080 - 2 * 32 = 1016.
        featuredPhotoView.getLayoutParams().width = screenWidth;
        int imageHeight;
        // The height keeps the photo's aspect ratio using integer math. An 800 x 600 photo at
        // width 1016 gives 1016 * 600 / 800 = 762. If either dimension is 0, it falls back to a
        // square 1016 x 1016, which also avoids dividing by zero.
        if(photo.getHeight() != 0 && photo.getWidth() != 0)
            imageHeight = screenWidth * photo.getHeight() / photo.getWidth();
        else
            imageHeight = screenWidth;

        featuredPhotoView.getLayoutParams().height = imageHeight;

        if(featuredPhotoContainer.getVisibility() != View.VISIBLE)
            featuredPhotoContainer.setVisibility(View.VISIBLE);

        // A non-empty time is written into the reviewTime text, and otherwise that row is hidden.
        if(time != null && !time.isEmpty()) {
            reviewTime.setText(time);
        } else {
            reviewTime.setVisibility(GONE);
        }

        // The image is loaded by URL through the shared helper, which is also handed the layout's
        // progress bar.
        ImageLoaderHelper.displayImageWithProgress(featuredPhotoView, (ProgressBar) findViewById(AppResources.IdRes.featured_photo_progress_bar), photo.getUrl());

        // The heart icon starts out matching the photo's liked flag each time the photo is bound.
        ViewUtils.setHeartIcon(photo.isLiked(), getContext(), featuredPhotoLikeIcon, false);

        featuredPhotoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap on the photo does nothing.
                if(photoActionListener != null)
                    photoActionListener.onPhotoClick(v);
            }
        });

        featuredPhotoLikeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart is toggled locally before the listener is told, so the icon changes at
                // once. With no listener a tap does nothing, not even the toggle.
                if(photoActionListener != null) {
                    ViewUtils.toggleHeartIcon(getContext(), featuredPhotoLikeIcon, false);
                    photoActionListener.onLikeClick(v);
                }
            }
        });
    }

    /**
     * The caption is wrapped in literal double quotes around the tagged text, so Great pasta is
     * shown as "Great pasta", with its tags clickable through tagClickListener. A null or empty
     * caption hides the caption view instead.
     */
    private void bindCaption(Photo2 photo, @Nullable TagClickListener tagClickListener) {
        if(photo.getCaption() != null && photo.getCaption().length() > 0) {
            if(featuredPhotoCaption.getVisibility() != View.VISIBLE)
                featuredPhotoCaption.setVisibility(View.VISIBLE);

            SpannableStringBuilder caption = new SpannableStringBuilder("\"");
            caption.append(TextSpans.buildTaggedText(photo.getCaption(), photo.getTags(), true, tagClickListener, getContext()));
            caption.append("\"");

            featuredPhotoCaption.setText(caption, TextView.BufferType.SPANNABLE);
        }
        else {
            if(featuredPhotoCaption.getVisibility() != View.GONE)
                featuredPhotoCaption.setVisibility(View.GONE);
        }
    }

    /* ----------------------------------------binding stuff-------------------------------------------- */



    /* ---------------------------------------interface stuff----------------------------------------- */
    public void bindReview(Review2 review) {
        // Works like bindReviewWithOptions with no tag listener, so the tag spans are built
        // without a click callback.
        if(featuredPhotoContainer.getVisibility() != View.GONE)
            featuredPhotoContainer.setVisibility(View.GONE);

        if(featuredPhotoCaption.getVisibility() != View.GONE)
            featuredPhotoCaption.setVisibility(View.GONE);

        this.review = review;
        bindReviewData(null);
    }

    /**
     * clickListener is called on every tap without a null check, so it must not be null. Feedback
     * is also enabled on the text view.
     */
    public void setReviewTextClickListener(final ClickListener clickListener) {
        reviewText.setFeedbackEnabled(true);
        reviewText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    public void setOnReviewImageClickListeners(ImageClickListener imageClickListener) {
        reviewPhotos.setOnImageClickListener(imageClickListener);
    }

    /**
     * Same pattern for the blog link text, and clickListener must not be null here either.
     */
    public void setOnFullPostClick(final ClickListener clickListener) {
        blogUrl.setFeedbackEnabled(true);
        blogUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Only read when review text is bound, so it takes effect on the next bindReview or
     * bindReviewWithOptions call, not on text already shown.
     */
    public void setUseAlternateText(boolean useAlternateText) {
        this.useAlternateText = useAlternateText;
    }

    public Review2 getReview() {
        return this.review;
    }

    /**
     * Sets the row at once and is also remembered, so later review binds keep the row hidden.
     * Passing false shows the row immediately, even when the current review has no photos, until
     * the next bind.
     */
    public void setPhotosHidden(boolean photosHidden) {
        this.photosHidden = photosHidden;
        reviewPhotos.setVisibility(photosHidden ? GONE : VISIBLE);
    }

    /**
     * The flag is stored, and the photo row's like option is switched to match it.
     */
    public void setPhotosEnabled(boolean photosEnabled) {
        this.photosEnabled = photosEnabled;
        reviewPhotos.setHasLike(photosEnabled);
    }

    /* ---------------------------------------interface stuff----------------------------------------- */



    /* -----------------------------------------UI Updation---------------------------------------- */
    private void bindReviewData(@Nullable TagClickListener tagClickListener) {
        // Each step reads the review field that the caller has just set. setReviewText is the only
        // step that does not check for a null review, and it reports any exception it hits instead
        // of throwing it.
        bindReviewTime();
        bindRating();
        bindPhotos();
        setReviewText(tagClickListener);
        bindUserTags(review, tagClickListener);
        bindBlogUrl();
    }

    private void bindReviewTime() {
        if(reviewTime.getVisibility() != View.VISIBLE)
            reviewTime.setVisibility(View.VISIBLE);

        if(review != null) {
            // Only an exactly empty title uses the fallback title. Any other value, including one
            // made of spaces, is shown as it is.
            if(!"".equals(review.getTitle()))
                reviewTime.setText(review.getTitle());
            else
                reviewTime.setText(review.getFallbackTitle());
        }
    }

    private void bindUserTags(Review2 review, @Nullable TagClickListener tagClickListener) {
        // Builds a spannable list of the tagged users and passes the review's user id to the
        // builder. A null or empty tag list hides the line.
        if(review != null && review.getUserTags() != null && review.getUserTags().size() != 0) {
            if(reviewWithUser.getVisibility() != View.VISIBLE)
                reviewWithUser.setVisibility(View.VISIBLE);

            SpannableStringBuilder userTags = TextSpans.buildWithUsersText(review.getUserTags(), getContext(), "", review.getUserId(), tagClickListener, 0);
            reviewWithUser.setText(userTags, TextView.BufferType.SPANNABLE);
        }
        else {
            if(reviewWithUser.getVisibility() != View.GONE)
                reviewWithUser.setVisibility(View.GONE);
        }
    }

    private void bindUserTags(Photo2 photo, @Nullable TagClickListener tagClickListener) {
        // Photo version of the same logic. It reads the photo's with list and passes the photo id
        // where the review version passes a user id.
        if(photo != null && photo.getWith() != null && photo.getWith().size() != 0) {
            if(reviewWithUser.getVisibility() != View.VISIBLE)
                reviewWithUser.setVisibility(View.VISIBLE);

            SpannableStringBuilder userTags = TextSpans.buildWithUsersText(photo.getWith(), getContext(), "", photo.getId(), tagClickListener, 0);
            reviewWithUser.setText(userTags, TextView.BufferType.SPANNABLE);
        }
        else {
            if(reviewWithUser.getVisibility() != View.GONE)
                reviewWithUser.setVisibility(View.GONE);
        }
    }

    private void bindBlogUrl() {
        // Only the container is toggled. A URL made only of spaces, such as "  ", counts as no
        // URL.
        if(review != null && review.getBlogUrl() != null && review.getBlogUrl().trim().length() > 0)
            blogUrlContainer.setVisibility(View.VISIBLE);
        else
            blogUrlContainer.setVisibility(View.GONE);
    }

    private void bindPhotos() {
        // photosHidden overrides any photos the review has. Otherwise the row gets the review's
        // photos, with their list size as the count.
        if(photosHidden || review == null || review.getPhotos() == null || review.getPhotos().size() == 0) {
            if(reviewPhotos.getVisibility() != View.GONE)
                reviewPhotos.setVisibility(View.GONE);
        }
        else {
            if(reviewPhotos.getVisibility() != View.VISIBLE)
                reviewPhotos.setVisibility(View.VISIBLE);

            reviewPhotos.setPhotos(review.getPhotos(), review.getPhotos().size());
        }
    }

    /**
     * Builds the text from either the alternate text or the regular review text, with tag spans
     * added. The rating flag passed to the builder is true only for a positive rating. A null
     * review throws inside the try, and the exception goes to the crash reporter, which leaves the
     * previous text in place.
     */
    private void setReviewText(@Nullable TagClickListener tagClickListener) {
        try {
            SpannableStringBuilder statusString = new SpannableStringBuilder();

            boolean ratingIconAvailable = false;
            String stringRef;

            if (review.getRating() > 0) {
                ratingIconAvailable = true;
            }

            if (useAlternateText) {
                stringRef = review.getAlternateText();
            } else {
                stringRef = review.getReviewText();
            }

            if (review.getRating() > 0) {
                CharSequence textToDisplay = TextSpans.buildTaggedText(stringRef, review.getTags(), ratingIconAvailable, tagClickListener, getContext());
                statusString.append(textToDisplay);
            } else if (review.getSentiment() > 0) {
                CharSequence textToDisplay = TextSpans.buildTaggedText(stringRef, review.getTags(), ratingIconAvailable, tagClickListener, getContext());
                statusString.append(textToDisplay);
            } else {
                CharSequence textToDisplay = TextSpans.buildTaggedText(stringRef, review.getTags(), ratingIconAvailable, tagClickListener, getContext());
                statusString.append(textToDisplay);
            }

            reviewText.setText(statusString, TextView.BufferType.SPANNABLE);
            if (reviewText.getVisibility() != VISIBLE)
                reviewText.setVisibility(VISIBLE);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Chooses one of three states. A rating above minRating shows the rating view and its
     * companion text. Failing that, a positive sentiment shows the sentiment label in the review's
     * colour. Otherwise all three are hidden. For example, rating 0 with sentiment 2 shows the
     * negative string.
     */
    private void bindRating() {
        if(review != null && review.getRating() > minRating) {
            if(ratingView.getVisibility() != View.VISIBLE)
                ratingView.setVisibility(View.VISIBLE);

            if(copyRatedText.getVisibility() != View.VISIBLE)
                copyRatedText.setVisibility(View.VISIBLE);

            if(urbanSpoonRating.getVisibility() == View.VISIBLE)
                urbanSpoonRating.setVisibility(View.GONE);

            ratingView.setRating(review.getRating());
            ratingView.setBackgroundColor(review.getColor());
        }
        else if(review != null && review.getSentiment() > 0) {
            if(urbanSpoonRating.getVisibility() != View.VISIBLE)
                urbanSpoonRating.setVisibility(View.VISIBLE);

            if(ratingView.getVisibility() == View.VISIBLE)
                ratingView.setVisibility(View.GONE);

            if(copyRatedText.getVisibility() == View.VISIBLE)
                copyRatedText.setVisibility(View.GONE);

            // Only sentiments 1 and 2 set a label. Any other positive value keeps whatever text
            // the label had from an earlier bind.
            switch (review.getSentiment()){
                case 1:
                    urbanSpoonRating.setText(getResources().getString(AppResources.StringIds.positive));
                    break;

                case 2:
                    urbanSpoonRating.setText(getResources().getString(AppResources.StringIds.negative));
                    break;
            }

            // Here the colour must be hex digits without the leading '#', so "FF0000" becomes
            // "#FF0000". Color.parseColor throws IllegalArgumentException for anything it cannot
            // parse.
            urbanSpoonRating.setTextColor(Color.parseColor("#" + review.getColor()));
        }
        else {
            ratingView.setVisibility(View.GONE);
            copyRatedText.setVisibility(View.GONE);
            urbanSpoonRating.setVisibility(View.GONE);
        }
    }
    /* -----------------------------------------UI Updation---------------------------------------- */


    public void bindPhotoAt(Review2 review, int position) {
        // Updates the like state of a single photo in the row. It reads the like flag from the
        // given review's photo list, not from the bound review, and position must be a valid index
        // in that list.
        reviewPhotos.setLikeState(review.getPhotos().get(position).isLiked(), position);
    }
}
