package com.application.zomato.databinding;

import android.app.Activity;
import android.databinding.Observable;
import android.view.View;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.upload.reviews.ReviewLimitInfo;

/**
 * The binding of layout activity_review_restaurant, as data binding builds it: the review limit
 * banner shows the bound ReviewLimitInfo and follows each change of it.
 */
public class ActivityReviewRestaurantBinding {

    private final View root;
    private ReviewLimitInfo review;

    /**
     * One callback instance, so the same object can later be removed from a replaced
     * ReviewLimitInfo.
     */
    private final Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Every property change rebinds the whole banner, whatever propertyId changed.
            bind();
        }
    };

    private ActivityReviewRestaurantBinding(View root) {
        this.root = root;
    }

    public static ActivityReviewRestaurantBinding setContentView(Activity activity) {
        activity.setContentView(R.layout.activity_review_restaurant);
        // The root is the content frame; bind() looks views up under it on each call.
        return new ActivityReviewRestaurantBinding(activity.findViewById(android.R.id.content));
    }

    public ReviewLimitInfo getReview() {
        return review;
    }

    public void setReview(ReviewLimitInfo review) {
        // Detach from the previous info so its later changes no longer redraw this screen.
        if (this.review != null) {
            this.review.removeOnPropertyChangedCallback(callback);
        }
        this.review = review;
        review.addOnPropertyChangedCallback(callback);
        bind();
    }

    /**
     * Needs a bound review; the banner is shown only near or over the limit and gone otherwise.
     */
    private void bind() {
        TextView message = (TextView) root.findViewById(R.id.review_limit_message);
        message.setText(review.buildText());
        message.setTextColor(review.getTextColor());
        message.setEnabled(review.isEnabled());
        ReviewLimitInfo.enableLinkMovement(message, review);
        root.findViewById(R.id.review_limit_container).setVisibility(review.isNearOrOverLimit() ? View.VISIBLE : View.GONE);
    }
}
