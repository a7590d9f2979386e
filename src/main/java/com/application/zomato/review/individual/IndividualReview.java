package com.application.zomato.review.individual;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.zomato.model.Review2;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.ArrayList;

/**
 * Shows reviews one under another: either the list a profile hands over (extras "reviews" and
 * "position", the review to scroll to) or the single review "review_id", loaded from the server.
 */
public class IndividualReview extends ZToolBarActivity {

    private ListView list;
    private NoContentView emptyView;
    private View progress;

    public static Intent createIntent(Context context, int reviewId, boolean showComments) {
        Intent intent = new Intent(context, IndividualReview.class);
        intent.putExtra("review_id", reviewId);
        intent.putExtra("show_comments", showComments);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_review);
        showTitle(getString(R.string.review_title));
        list = (ListView) findViewById(R.id.individual_review_list);
        emptyView = (NoContentView) findViewById(R.id.individual_review_empty);
        progress = findViewById(R.id.individual_review_progress);

        // Missing extras are treated as empty, so the getInt calls below return 0.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // A passed list takes precedence over review_id.
        ArrayList<Review2> reviews = (ArrayList<Review2>) extras.getSerializable("reviews");
        if (reviews != null) {
            showReviews(reviews, extras.getInt("position"));
        } else {
            // With neither extra present, review 0 is requested.
            loadReview(extras.getInt("review_id"));
        }
    }

    private void loadReview(final int reviewId) {
        progress.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                String url = ApiClient.getBaseUrl() + "review.json/" + reviewId + "?" + NetworkUtils.getLanguageParams();
                return RequestCache.fetchFresh(url, "reviewdetails", -1);
            }

            @Override
            protected void onPostExecute(Object result) {
                // Drops the result if the screen is closing by the time the request returns.
                if (isFinishing()) {
                    return;
                }
                ArrayList<Review2> reviews = new ArrayList<>();
                // Anything other than a Review2 leads to an empty list and the not-available
                // message.
                if (result instanceof Review2) {
                    reviews.add((Review2) result);
                }
                showReviews(reviews, 0);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showReviews(ArrayList<Review2> reviews, int position) {
        progress.setVisibility(View.GONE);
        if (reviews.isEmpty()) {
            emptyView.setMessage(getString(R.string.review_not_available));
            emptyView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ReviewAdapter(this, reviews));
        // Clamps the position into the list: -3 becomes 0, and 12 with 5 reviews becomes 4. The
        // list is never empty here because of the early return.
        list.setSelection(Math.min(Math.max(position, 0), reviews.size() - 1));
    }

    /**
     * Rows of reviews: restaurant, rating, text, and the like and comment counts.
     */
    public static class ReviewAdapter extends ArrayAdapter<Review2> {

        /**
         * The adapter shows the given list itself.
         */
        public ReviewAdapter(Context context, ArrayList<Review2> reviews) {
            super(context, R.layout.individual_review_item, reviews);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is offered.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.individual_review_item, parent, false);
            // A review without a restaurant shows a blank restaurant name.
            Review2 review = getItem(position);
            ((TextView) v.findViewById(R.id.individual_review_restaurant)).setText(
                    review.getRestaurant() != null ? review.getRestaurant().getName() : "");
            ((TextView) v.findViewById(R.id.individual_review_rating)).setText(String.valueOf(review.getRating()));
            ((TextView) v.findViewById(R.id.individual_review_text)).setText(review.getReviewText());
            ((TextView) v.findViewById(R.id.individual_review_counts)).setText(getContext().getString(
                    R.string.review_likes_comments, review.getLikesCount(), review.getCommentsCount()));
            return v;
        }
    }
}
