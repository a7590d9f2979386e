package com.application.zomato.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.data.ReviewsSummary;
import com.application.zomato.review.individual.IndividualReview;
import com.zomato.model.Review2;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.ArrayList;

/**
 * The reviews of one restaurant (extras res_id, res_name), a page at a time: the next page loads
 * when the list is scrolled to its end, until the summary's total is reached. A tap opens the
 * review.
 */
public class RestaurantReviews extends ZToolBarActivity {

    /**
     * Each request asks for 20 reviews from offset start. The third page is start=40, count=20.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The adapter holds this same list. Pages are appended in place and the adapter is notified.
     */
    private final ArrayList<Review2> reviews = new ArrayList<>();
    private IndividualReview.ReviewAdapter adapter;
    private NoContentView emptyView;
    private View progress;
    private int resId;
    private int totalReviews;
    /**
     * onScroll keeps firing while the end is visible. This flag keeps it to one request at a time.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_review);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        resId = extras.getInt("res_id");
        String resName = extras.getString("res_name");
        showTitle(resName != null ? resName : getString(R.string.reviews_title));

        ListView list = (ListView) findViewById(R.id.individual_review_list);
        emptyView = (NoContentView) findViewById(R.id.individual_review_empty);
        progress = findViewById(R.id.individual_review_progress);
        adapter = new IndividualReview.ReviewAdapter(this, reviews);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into reviews, since the list has no header rows.
                startActivity(IndividualReview.createIntent(RestaurantReviews.this, reviews.get(position).getReviewId(), false));
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last item is visible and fewer reviews are loaded than the total.
                // totalReviews is 0 until the first page sets it, so scrolling loads nothing
                // before then.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && reviews.size() < totalReviews) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // The offset is the number of reviews already held, fixed before the request starts.
        final int start = reviews.size();
        progress.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                String url = ApiClient.getBaseUrl() + "restaurant_reviews.json?res_id=" + resId + "&start=" + start
                        + "&count=" + PAGE_SIZE + NetworkUtils.getLanguageParams();
                // The first page and later pages use different request keys. The result is handled
                // as a ReviewsSummary carrying the total, or as a bare list.
                return RequestCache.fetchFresh(url, start == 0 ? "filtered_reviews_response" : "filtered reviews", -1);
            }

            @Override
            protected void onPostExecute(Object result) {
                // Cleared before the isFinishing return, so the flag never stays set.
                loading = false;
                if (isFinishing()) {
                    return;
                }
                progress.setVisibility(View.GONE);
                if (result instanceof ReviewsSummary) {
                    ReviewsSummary summary = (ReviewsSummary) result;
                    // Only a summary result updates the total from the server.
                    totalReviews = summary.getTotalReviewsCount();
                    if (summary.getReviews() != null) {
                        reviews.addAll(summary.getReviews());
                    }
                } else if (result instanceof ArrayList) {
                    ArrayList<Review2> page = (ArrayList<Review2>) result;
                    // An empty page caps the total at what is loaded, which stops further paging
                    // even if the server's count is higher.
                    if (page.isEmpty()) {
                        totalReviews = reviews.size();
                    }
                    reviews.addAll(page);
                } else if (start > 0) {
                    totalReviews = reviews.size();
                }
                adapter.notifyDataSetChanged();
                // The empty state shows only when no review at all is loaded.
                emptyView.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
                if (reviews.isEmpty()) {
                    emptyView.setMessage(getString(R.string.no_reviews));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
