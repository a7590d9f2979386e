/*
 * Shows one user's reviews and photos for a single locality. The list header holds the user's
 * card, up to four photo tiles with like buttons and a "+N" tile, and below it come reviews
 * fetched ten at a time from the subzoneexpert.json endpoint. onCreate reads the intent extras,
 * builds the header and adapter through setupViews, then starts ExpertReviewLoader at offset 0;
 * reaching the end of the list starts the next load at the current row count. The adapter, the
 * scroll listener and the loader all share the one reviews list, and each page is appended to it
 * on the UI thread. Like, bookmark, comment and photo-removal results arrive through
 * onUploadUpdate, registered in onCreate and removed in onDestroy, which updates that shared state
 * in place and redraws.
 */
package com.application.zomato.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.user.UserPage;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.Photo2;
import com.zomato.model.Restaurant2;
import com.zomato.model.Review2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Snippets.ReviewSnippetForList;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.util.ArrayList;

public class ExpertStoryDetails extends ZToolBarActivity implements ActionListener, UploadListener {

    /**
     * Locality id, sent as subzone_id in every review request and as expert_subzone_id to the
     * gallery; 0 when the extra is absent.
     */
    private int subzoneId;
    private String subzoneName;
    private ArrayList<Photo2> photos;
    private ArrayList<Review2> reviews;
    /**
     * The user's overall review count, shown only on the user card; paging in onScroll uses
     * subzoneReviewCount instead.
     */
    private int reviewsCount;
    private String userName;
    private int userId;
    private String userThumb;
    private int followersCount;
    private int photosCount;
    /**
     * Reviews this user has in the locality. It caps paging in onScroll and feeds the expert
     * threshold in bindUserSnippet. When the extra is missing it stays 0, so totalItemCount - 1 <
     * 0 never holds and no page after the first is requested.
     */
    private int subzoneReviewCount;
    /**
     * Sent as the hash query parameter of each review request; stays the empty string unless the
     * intent supplies a non-empty value.
     */
    private String hash = "";
    private boolean userVerified;

    /**
     * Tiles for the photos at indexes 0 to 3, in that order; they are looked up inside headerView
     * during the first pass of setupViews.
     */
    RelativeLayout secondPhotoContainer;
    RelativeLayout thirdPhotoContainer;
    RelativeLayout fourthPhotoContainer;
    RelativeLayout fifthPhotoContainer;

    ListView listView;
    private ReviewAdapter reviewAdapter;
    View rootView;
    /**
     * Placeholder row appended while a further page loads; onLoaded takes it out again with
     * ArrayList.remove, which matches through equals.
     */
    private Review2 loadingItem;
    /**
     * True from the moment onScroll starts a page load until onLoaded finishes, so a burst of
     * scroll callbacks starts only one load. onLoaded clears it on success and on failure.
     */
    private boolean loadingMore = false;
    View headerView;
    NoContentView noContentView;
    private ActionDrawHelper photoLikeHelper;
    LayoutInflater inflater;
    private Activity activity;
    /**
     * Set by onPressStart and cleared by onPressComplete. While it is true, a successful bookmark
     * result updates the reviews but does not redraw the adapter.
     */
    private boolean likeInProgress;

    private ZomatoApp app;
    boolean stopped = false;
    /**
     * Set in onDestroy; the loader checks it before fetching and again before touching any view.
     */
    boolean destroyed = false;
    private SharedPreferences preferences;
    /**
     * Screen width in pixels and the base of all header sizing. On a 1080-pixel screen a photo
     * tile is 1080 * 33 / 160 = 222 pixels square, gaps are 1080 / 40 = 27 and side padding is
     * 1080 / 20 = 54.
     */
    private int displayWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(getApplicationContext());
        // The helper is given this activity as its ActionListener, whose onPressStart and
        // onPressComplete are defined below.
        photoLikeHelper = new ActionDrawHelper(this);
        activity = this;

        // All setup, setContentView included, runs only when the intent has extras; with none, no
        // layout, adapter or loader is created here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            setContentView(R.layout.expertise_details);
            // A missing or empty name leaves subzoneName null, which makes setupViews skip the
            // header and show the no-internet state instead.
            if (bundle.getString("expertise_subzone_name") != null && !bundle.getString("expertise_subzone_name").isEmpty()) {
                subzoneName = bundle.getString("expertise_subzone_name");
            }

            subzoneId = bundle.getInt("expertise_subzone_id");
            userId = bundle.getInt("expertise_user_id");
            if (bundle.getString("expertise_user_name") != null && !bundle.getString("expertise_user_name").isEmpty()) {
                userName = bundle.getString("expertise_user_name");
            }
            if (bundle.getString("exprtise_user_thumb") != null && !bundle.getString("exprtise_user_thumb").isEmpty()) {
                userThumb = bundle.getString("exprtise_user_thumb");
            }
            if (bundle.getString("expertise_num_followers") != null && !bundle.getString("expertise_num_followers").isEmpty()) {
                // Counts arrive as strings. A non-numeric value makes Integer.valueOf throw
                // NumberFormatException out of onCreate; an absent or empty one leaves the field
                // at 0.
                followersCount = Integer.valueOf(bundle.getString("expertise_num_followers"));
            }
            if (bundle.getString("expertise_num_reviews") != null && !bundle.getString("expertise_num_reviews").isEmpty()) {
                reviewsCount = Integer.valueOf(bundle.getString("expertise_num_reviews"));
            }
            // getBoolean gives false when the key is absent, so the card is then shown as not
            // verified.
            userVerified = bundle.getBoolean("expertise_user_verified");
            // Like the other counts it stays 0 unless the key holds a non-empty numeric string;
            // the field comment explains what 0 does to paging.
            if (bundle.containsKey("expertise_subzone_reviews")) {
                if (bundle.getString("expertise_subzone_reviews") != null && !bundle.getString("expertise_subzone_reviews").isEmpty()) {
                    subzoneReviewCount = Integer.valueOf(bundle.getString("expertise_subzone_reviews"));
                }
            }
            // The photo list is taken with an unchecked cast; when absent, photos stays null and
            // setupViews hides the photo section.
            if (bundle.get("expertise_photos") != null) {
                photos = (ArrayList<Photo2>) bundle.get("expertise_photos");
            }
            // Total photo count, kept apart from photos.size(). The "+N" tile, the gallery count
            // and the expert threshold use this number.
            photosCount = bundle.getInt("expertise_photos_count");

            if (bundle.containsKey("expertise_hash")) {
                if (bundle.getString("expertise_hash") != null && !bundle.getString("expertise_hash").isEmpty()) {
                    hash = bundle.getString("expertise_hash");
                }
            }
            app = ZomatoApp.getInstance();
            // displayWidth has to be read before setupViews, which sizes every tile and padding
            // from it.
            displayWidth = getWindowManager().getDefaultDisplay().getWidth();
            preferences = AppPrefs.getPreferences();
            // loadingItem must exist before setupViews, which calls setViewType on it; its view
            // type is set to -1 each time before it is used.
            loadingItem = new Review2();
            // The spinner stays up until the first load reaches onLoaded, which hides it on
            // success and on failure alike.
            findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            rootView = findViewById(R.id.expert_story_activity_root);
            // Registered before any like or bookmark can start, so that their results come back to
            // onUploadUpdate; onDestroy unregisters it.
            UploadManager3.addListener(this);
            showTitle(subzoneName);
            setupViews();
            // Building an adapter also points reviews at its list, and loadReviews reports failure
            // while reviews is null, so an adapter is needed before the first load.
            if (reviewAdapter == null) {
                // A story opened by its link names no locality: its reviews go in the list without the header.
                reviewAdapter = new ReviewAdapter(getApplicationContext(), R.layout.reviews_layout, new ArrayList<Review2>());
                listView.setAdapter(reviewAdapter);
            }
            // The first page starts at offset 0. The thread-pool executor lets this load run
            // beside other AsyncTasks instead of waiting behind them on the serial executor.
            new ExpertReviewLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            loadingItem.setViewType(-1);
            if (reviewAdapter != null)
                reviewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The toolbar's home button behaves like Back; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;

        }
        return retValue;
    }

    /**
     * Builds the list header and the adapter when a locality name is present, otherwise shows the
     * no-internet state. It runs from onCreate and again from the photo-removal branch of
     * onUploadUpdate; on that later call the list already has a header view, so the guarded block
     * below does not run a second time.
     */
    private void setupViews() {
        noContentView = (NoContentView) findViewById(R.id.no_content_layout);
        listView = (ListView) findViewById(R.id.restaurant_list);
        if (subzoneName != null) {
            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);
            headerView = inflater.inflate(R.layout.expert_story_activity_top, null);
            // With no photos, the photo section title, the tile row and the expert line are
            // hidden; the reviews title still shows.
            if (photos == null || photos.size() < 1) {
                headerView.findViewById(R.id.subzone_photos_text).setVisibility(View.GONE);
                headerView.findViewById(R.id.feed_photo_review_details).setVisibility(View.GONE);
                headerView.findViewById(R.id.expert_text).setVisibility(View.GONE);
            }

            listView.setHeaderDividersEnabled(false);
            // The header is configured and added only while the list has neither header nor footer
            // views yet.
            if (listView != null && (listView.getHeaderViewsCount() == 0 && listView.getFooterViewsCount() == 0) && headerView != null) {
                listView.setItemsCanFocus(true);
                // Side padding is a twentieth of the width and top padding a fortieth, e.g. 54 and
                // 27 pixels on a 1080-pixel screen; bottom padding is 0.
                headerView.findViewById(R.id.feed_photo_review_details).setPadding(displayWidth / 20, displayWidth / 40, displayWidth / 20, 0);
                ((LinearLayout.LayoutParams) headerView.findViewById(R.id.feed_photo_review_details).getLayoutParams()).setMargins(0, 0, 0, 0);
                headerView.findViewById(R.id.feed_photo_like_icon).setVisibility(View.GONE);

                secondPhotoContainer = (RelativeLayout) headerView.findViewById(R.id.feed_photo_second);
                thirdPhotoContainer = (RelativeLayout) headerView.findViewById(R.id.feed_photo_third);
                fourthPhotoContainer = (RelativeLayout) headerView.findViewById(R.id.feed_photo_fourth);
                fifthPhotoContainer = (RelativeLayout) headerView.findViewById(R.id.feed_photo_fifth);

                ((ZSectionHeader) headerView.findViewById(R.id.subzone_photos_text)).setZSectionHeaderTitleText(ResourceUtils.getString3(R.string.photos_in, subzoneName));
                // The review block of this shared layout is hidden, so only its photo part and the
                // two section titles are used.
                headerView.findViewById(R.id.feed_review).setVisibility(View.GONE);
                ((ZSectionHeader) headerView.findViewById(R.id.subzone_reviews_text)).setZSectionHeaderTitleText(ResourceUtils.getString3(R.string.reviews_in, subzoneName));

                if (listView.getHeaderViewsCount() == 0) {
                    // Added as a non-selectable header, and before setAdapter, which is the order
                    // older platform versions require for header views.
                    listView.addHeaderView(headerView, null, false);
                }

                ArrayList<Review2> reviewsList = new ArrayList<>();
                loadingItem.setViewType(-1);
                // The constructor also makes reviews refer to reviewsList, so the loaders, the
                // scroll listener and the adapter all work on the same rows.
                reviewAdapter = new ReviewAdapter(getApplicationContext(), R.layout.reviews_layout, reviewsList);
                listView.setAdapter(reviewAdapter);

                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    }

                    @Override
                    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                        // totalItemCount includes the header, so totalItemCount - 1 is the number
                        // of rows. With 10 reviews loaded and subzoneReviewCount 25, 10 < 25 and a
                        // load starts at offset 10; after pages of 10, 10 and 5 the count reaches
                        // 25 and paging stops. The reviews.isEmpty() check keeps this from firing
                        // before the first page has arrived.
                        if (!loadingMore // We are not currently loading
                                && firstVisibleItem + visibleItemCount >= totalItemCount
                                && reviewAdapter != null
                                && listView.findViewWithTag("footer") == null  // And there's no footer
                                && !reviews.isEmpty() && totalItemCount - 1 < subzoneReviewCount // And we don't seem to have loaded all results so far
                                ) {
                            loadingMore = true;

                            // The offset is taken before the placeholder row is added, so it
                            // counts real reviews only.
                            new ExpertReviewLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, totalItemCount - 1);
                            loadingItem.setViewType(-1);
                            // Appends a placeholder row as the loading indicator. onLoaded
                            // removes it before adding the next page, because its start offset is
                            // above 0.
                            reviewAdapter.add(loadingItem);
                        }
                    }
                });
                // Retry from the empty state: it resumes at the number of rows already held, or at
                // 0 when none were loaded, and the spinner shows until onLoaded hides it.
                noContentView.setOnRefreshClickListener(
                        new ClickListener() {
                            @Override
                            public void onClick(@Nullable View v) {

                                if (!reviews.isEmpty()) {
                                    findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                                    new ExpertReviewLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reviews.size());
                                } else {
                                    findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                                    new ExpertReviewLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                                }
                            }
                        }
                );
                // Up to four photos fill the four tiles, index j going to the second, third,
                // fourth and fifth container. The last tile gets a photo only when there are
                // exactly four; with five or more that place is left to the "+N" tile, and the
                // loop stops after index 3 either way. For example, six photos give three
                // thumbnails plus the "+N" tile.
                if (photos != null) {
                    ZomatoHelper.logInt("Expert story photo size: ", photos.size());
                    for (int j = 0; j < photos.size(); j++) {
                        if (j == 0) {
                            secondPhotoContainer.setVisibility(View.VISIBLE);
                            TextView like = (TextView) headerView.findViewById(R.id.feed_photo_second_ontop_like_icon);
                            final Photo2 photo = photos.get(j);
                            final int index = j;
                            like.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            final int UPLOADACTION;
                                            // A like tap needs an access token; without one,
                                            // ZomatoHelper.startZomatoActivity is called and
                                            // nothing is sent. The action is 204 when the photo is
                                            // liked now and 203 otherwise, and onUploadUpdate
                                            // receives the result under that code.
                                            if (ZomatoHelper.hasAccessToken()) {
                                                // Re-checked at tap time, because a photo-removal
                                                // update can shrink photos after this listener was
                                                // bound.
                                                if (index < photos.size()) {
                                                    if (photos.get(index).isLiked()) {
                                                        UPLOADACTION = 204;
                                                    } else {
                                                        UPLOADACTION = 203;
                                                    }
                                                    photoLikeHelper.animate(v);
                                                    // Marks the photo as having a like in flight;
                                                    // onUploadUpdate sets it back to false when the
                                                    // result arrives.
                                                    photos.get(index).setVisible(true);
                                                    UploadManager3.likePhoto(photo.getId(), UPLOADACTION, null);
                                                }
                                            } else {
                                                ZomatoHelper.startZomatoActivity(false, activity);

                                            }


                                        }
                                    }
                            );
                            // The like icon gets padding of a fortieth of the width on every side,
                            // and the tile is then made displayWidth * 33 / 160 square, 222 pixels
                            // on a 1080-pixel screen.
                            like.setPadding(displayWidth / 40, displayWidth / 40, displayWidth / 40, displayWidth / 40);
                            like.setVisibility(View.VISIBLE);
                            // The heart starts from the photo's current state: filled and red when
                            // liked, empty and white otherwise. onPressStart and onUploadUpdate
                            // redraw it later.
                            if (photos.get(j).isLiked()) {
                                like.setTextColor(getResources().getColor(R.color.color_red));
                                like.setText(getResources().getString(R.string.iconfont_heart_filled));
                            } else {
                                like.setTextColor(getResources().getColor(R.color.color_white));
                                like.setText(getResources().getString(R.string.iconfont_heart_empty));
                            }
                            ((RelativeLayout.LayoutParams) secondPhotoContainer.getLayoutParams()).width = displayWidth * 33 / 160;
                            ((RelativeLayout.LayoutParams) secondPhotoContainer.getLayoutParams()).height = displayWidth * 33 / 160;
                            secondPhotoContainer.setBackgroundResource(R.drawable.round_photo_feedback);
                            // loadPhoto expects the tile's ImageView at child 0 and its
                            // ProgressBar at child 1; any other arrangement leaves the tile empty.
                            loadPhoto(photos.get(j).getThumbUrl(), (ImageView) secondPhotoContainer.getChildAt(0));
                            // The index is captured so that the gallery opens on this photo.
                            final int position = j;
                            secondPhotoContainer.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openGallery(position);

                                        }
                                    }
                            );
                            ((RelativeLayout.LayoutParams) secondPhotoContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.feed_review);
                            // Right and bottom margins of a fortieth of the width space this tile
                            // from its neighbour and from what follows it.
                            if (j < 3) {
                                ((RelativeLayout.LayoutParams) secondPhotoContainer.getLayoutParams()).setMargins(0, 0, displayWidth / 40, displayWidth / 40);
                            }
                        } else if (j == 1) {
                            // Same wiring as the first tile, for the photo at index 1 and its own
                            // like icon.
                            thirdPhotoContainer.setVisibility(View.VISIBLE);
                            TextView like = (TextView) headerView.findViewById(R.id.feed_photo_third_ontop_like_icon);

                            final Photo2 photo = photos.get(j);
                            final int index = j;
                            like.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            final int UPLOADACTION;
                                            if (ZomatoHelper.hasAccessToken()) {
                                                if (index < photos.size()) {
                                                    if (photos.get(index).isLiked()) {
                                                        UPLOADACTION = 204;
                                                    } else {
                                                        UPLOADACTION = 203;
                                                    }
                                                    photoLikeHelper.animate(v);
                                                    photos.get(index).setVisible(true);
                                                    UploadManager3.likePhoto(photo.getId(), UPLOADACTION, null);
                                                }
                                            } else {
                                                ZomatoHelper.startZomatoActivity(false, activity);

                                            }


                                        }
                                    }
                            );
                            like.setPadding(displayWidth / 40, displayWidth / 40, displayWidth / 40, displayWidth / 40);
                            like.setVisibility(View.VISIBLE);
                            if (photos.get(j).isLiked()) {
                                like.setTextColor(getResources().getColor(R.color.color_red));
                                like.setText(getResources().getString(R.string.iconfont_heart_filled));
                            } else {
                                like.setTextColor(getResources().getColor(R.color.color_white));
                                like.setText(getResources().getString(R.string.iconfont_heart_empty));
                            }
                            ((RelativeLayout.LayoutParams) thirdPhotoContainer.getLayoutParams()).width = displayWidth * 33 / 160;
                            ((RelativeLayout.LayoutParams) thirdPhotoContainer.getLayoutParams()).height = displayWidth * 33 / 160;

                            thirdPhotoContainer.setBackgroundResource(R.drawable.round_photo_feedback);
                            loadPhoto(photos.get(j).getThumbUrl(), (ImageView) thirdPhotoContainer.getChildAt(0));
                            final int position = j;
                            thirdPhotoContainer.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            openGallery(position);

                                        }
                                    }
                            );
                            ((RelativeLayout.LayoutParams) thirdPhotoContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.feed_review);
                            if (j < 3)
                                ((RelativeLayout.LayoutParams) thirdPhotoContainer.getLayoutParams()).setMargins(0, 0, displayWidth / 40, displayWidth / 40);
                        } else if (j == 2) {
                            // Same wiring again, for the photo at index 2.
                            fourthPhotoContainer.setVisibility(View.VISIBLE);
                            TextView like = (TextView) headerView.findViewById(R.id.feed_photo_fourth_ontop_like_icon);
                            final Photo2 photo = photos.get(j);
                            final int index = j;
                            like.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            final int UPLOADACTION;
                                            if (ZomatoHelper.hasAccessToken()) {
                                                if (index < photos.size()) {
                                                    if (photos.get(index).isLiked()) {
                                                        UPLOADACTION = 204;
                                                    } else {
                                                        UPLOADACTION = 203;
                                                    }
                                                    photoLikeHelper.animate(v);
                                                    photos.get(index).setVisible(true);
                                                    UploadManager3.likePhoto(photo.getId(), UPLOADACTION, null);
                                                }
                                            } else {
                                                ZomatoHelper.startZomatoActivity(false, activity);

                                            }


                                        }
                                    }
                            );
                            like.setPadding(displayWidth / 40, displayWidth / 40, displayWidth / 40, displayWidth / 40);
                            like.setVisibility(View.VISIBLE);
                            if (photos.get(j).isLiked()) {
                                like.setTextColor(getResources().getColor(R.color.color_red));
                                like.setText(getResources().getString(R.string.iconfont_heart_filled));
                            } else {
                                like.setTextColor(getResources().getColor(R.color.color_white));
                                like.setText(getResources().getString(R.string.iconfont_heart_empty));
                            }
                            ((RelativeLayout.LayoutParams) fourthPhotoContainer.getLayoutParams()).width = displayWidth * 33 / 160;
                            ((RelativeLayout.LayoutParams) fourthPhotoContainer.getLayoutParams()).height = displayWidth * 33 / 160;

                            fourthPhotoContainer.setBackgroundResource(R.drawable.round_photo_feedback);
                            loadPhoto(photos.get(j).getThumbUrl(), (ImageView) fourthPhotoContainer.getChildAt(0));
                            final int position = j;
                            fourthPhotoContainer.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            openGallery(position);
                                        }
                                    }
                            );
                            ((RelativeLayout.LayoutParams) fourthPhotoContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.feed_review);
                            if (j < 3) {
                                ((RelativeLayout.LayoutParams) fourthPhotoContainer.getLayoutParams()).setMargins(0, 0, displayWidth / 40, displayWidth / 40);
                            }
                        } else if (j == 3 && photos.size() == 4) {
                            // The photo at index 3 gets this tile only when exactly four photos
                            // exist. Unlike the other tiles it receives no margins, and the loop
                            // ends right after it.
                            fifthPhotoContainer.setVisibility(View.VISIBLE);
                            TextView like = (TextView) headerView.findViewById(R.id.feed_photo_fifth_ontop_like_icon);
                            final Photo2 photo = photos.get(j);
                            final int index = j;
                            like.setOnClickListener(
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(final View v) {
                                            final int UPLOADACTION;
                                            if (ZomatoHelper.hasAccessToken()) {
                                                if (index < photos.size()) {
                                                    if (photos.get(index).isLiked()) {
                                                        UPLOADACTION = 204;
                                                    } else {
                                                        UPLOADACTION = 203;
                                                    }
                                                    photoLikeHelper.animate(v);
                                                    photos.get(index).setVisible(true);
                                                    UploadManager3.likePhoto(photo.getId(), UPLOADACTION, null);
                                                }
                                            } else {
                                                ZomatoHelper.startZomatoActivity(false, activity);

                                            }


                                        }
                                    }
                            );
                            like.setPadding(displayWidth / 40, displayWidth / 40, displayWidth / 40, displayWidth / 40);
                            like.setVisibility(View.VISIBLE);
                            if (photos.get(j).isLiked()) {
                                like.setTextColor(getResources().getColor(R.color.color_red));
                                like.setText(getResources().getString(R.string.iconfont_heart_filled));
                            } else {
                                like.setTextColor(getResources().getColor(R.color.color_white));
                                like.setText(getResources().getString(R.string.iconfont_heart_empty));
                            }
                            ((RelativeLayout.LayoutParams) fifthPhotoContainer.getLayoutParams()).width = displayWidth * 33 / 160;
                            ((RelativeLayout.LayoutParams) fifthPhotoContainer.getLayoutParams()).height = displayWidth * 33 / 160;

                            fifthPhotoContainer.setBackgroundResource(R.drawable.round_photo_feedback);
                            loadPhoto(photos.get(j).getThumbUrl(), (ImageView) fifthPhotoContainer.getChildAt(0));
                            final int position = j;
                            fifthPhotoContainer.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openGallery(position);
                                        }
                                    }
                            );
                            ((RelativeLayout.LayoutParams) fifthPhotoContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.feed_review);
                            break;
                        }
                        // With more than four photos the loop also stops after index 3, so at most
                        // three thumbnails are shown next to the "+N" tile.
                        if (j == 3) {
                            break;
                        }
                    }

                    TextView more = (TextView) headerView.findViewById(R.id.feed_photo_more_text);

                    // The "+N" tile stands for the photos without a thumbnail. Three thumbnails
                    // are shown in this case, so N is photosCount - 3, e.g. 20 photos give "+17".
                    // Tapping it opens the gallery at position 3, the first photo without a tile.
                    if (photos.size() > 4) {
                        more.setVisibility(View.VISIBLE);
                        more.getLayoutParams().width = displayWidth * 33 / 160;
                        more.getLayoutParams().height = displayWidth * 33 / 160;
                        more.setText("+" + (photosCount - 3));
                        ((RelativeLayout.LayoutParams) more.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.feed_review);
                        more.setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        openGallery(3);
                                    }
                                }
                        );

                    } else {
                        more.setVisibility(View.GONE);
                    }
                }


                // The counts, the comment icon and the share icon of the shared photo layout are
                // not used on this page.
                headerView.findViewById(R.id.feed_photo_comments_count).setVisibility(View.GONE);

                headerView.findViewById(R.id.feed_photo_likes_count).setVisibility(View.GONE);

                headerView.findViewById(R.id.feed_photo_comment_icon).setVisibility(View.GONE);

                headerView.findViewById(R.id.feed_photo_share_icon).setVisibility(View.GONE);
                // bindUserSnippet needs headerView and a non-null subzoneName, both guaranteed at
                // this point.
                bindUserSnippet();
            }
        } else {
            // Without a locality name the list and the spinner are hidden and the no-internet
            // state is shown. The load started by onCreate still runs, and on success its onLoaded
            // shows the list again and hides this state.
            findViewById(R.id.restaurant_list).setVisibility(View.GONE);
            findViewById(R.id.progress_container).setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
            noContentView.updateView();
        }


    }

    /**
     * Listener handed to each review snippet. Tapping a user opens UserPage with that id and
     * records a visited_user_profile event; taps on the tagged-users summary do nothing. getView
     * creates a new one for each row it binds.
     */
    private TagClickListener createUserClickListener() {
        return new TagClickListener() {
            @Override
            public void onTaggedUsersClick(Object data) {

            }

            @Override
            public void onUserClick(int id) {
                Intent intent = new Intent(ExpertStoryDetails.this, UserPage.class);
                intent.putExtra("Source", "Tagging");
                intent.putExtra("USERID", id);
                startActivity(intent);
                trackEvent("visited_user_profile", "", "");

            }
        };
    }

    /**
     * Formats became_an_expert_in with the locality name passed as stringId, then colours the
     * first place that name appears in verified blue without an underline. The span's click does
     * nothing, so it only styles the text. If the formatted text does not contain the name, the
     * string is returned unstyled. It is only called from the header branch, where the name is
     * non-null.
     */
    private SpannableString buildExpertText(String stringId) {
        String text = activity.getResources().getString(R.string.became_an_expert_in,stringId);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                return;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(activity.getResources().getColor(R.color.color_zomato_verified_blue));
            }
        };
        if (text.indexOf(stringId) > -1)
        {
            spannableString.setSpan(clickableSpan,text.indexOf(stringId),text.indexOf(stringId)+ stringId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;

    }

    /**
     * Builds a UserProfile2 from the intent extras for the header's user card, sets the expert
     * line, hides the follow action and makes a tap on the card open the profile.
     */
    private void bindUserSnippet() {
        UserSnippet userTopBox = (UserSnippet) headerView.findViewById(R.id.feed_expert_story_user_contianer);
        UserProfile2 userProfile = new UserProfile2();
        userProfile.setName(userName);
        userProfile.setVerifiedUser(userVerified);
        userProfile.setThumbImage(userThumb);
        userProfile.setFollowersCount(followersCount);
        userProfile.setReviewsCount(reviewsCount);
        // Both thresholds must be met: 60 photos with 12 locality reviews set the expert flag, 60
        // photos with 9 do not.
        if (photosCount >= 50 && subzoneReviewCount >= 10) {
            userProfile.setSubzoneExpert(true);
        }
        userProfile.setSubzoneExpertText(getResources().getString(R.string.expert_in_small,subzoneName));
        ZTextView expertTV = (ZTextView)findViewById(R.id.expert_text);
        expertTV.setText(buildExpertText(subzoneName), TextView.BufferType.SPANNABLE);
        userTopBox.setUser(userProfile);
        userTopBox.setFollowActionVisible(false);
        userTopBox.setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // userId is 0 when the extra was missing, and the tap then does nothing.
                        if (userId > 0) {
                            navigateToUser(userId);
                        }
                    }


                }
        );

    }

    /**
     * Sends a route event tagged with this page's name and "button_tap". Row-level callers pass
     * the row number, counted from 1, as reviewNumber.
     */
    private void trackEvent(String eventName, String eventType, String reviewNumber) {
        com.zomato.ui.android.analytics.AnalyticsTracker.trackRoute(
                eventName,
                "expert_story_detail_page",
                eventType,
                reviewNumber+"1",
                "button_tap");
    }


    /**
     * Opens the gallery on the header photos at the given index, passing the list together with
     * the locality and user ids. Nothing happens while photos is null.
     */
    private void openGallery(int position) {
        if (photos != null) {
            Intent galleryIntent = new Intent(this, ZGallery.class);
            galleryIntent.putExtra("source", "expert_story_page");
            galleryIntent.putExtra("expert_subzone_id", subzoneId);
            galleryIntent.putExtra("expert_user_id", userId);
            // If putting the full list into the intent runs out of memory, the error is reported
            // and a list holding only the first photo is sent instead.
            try {
                galleryIntent.putExtra("photos", photos);
                galleryIntent.putExtra("total_photo_count", photosCount - photos.size());
            } catch (OutOfMemoryError e) {
                CrashReporter.logException(e);
                galleryIntent.putExtra("photos", new ArrayList<Photo2>() {{
                    add(photos.get(0));
                }});
                galleryIntent.putExtra("total_photo_count", photosCount - 1);
            }
            galleryIntent.putExtra("position", position);
            galleryIntent.putExtra("total_photo_count", photosCount);
            startActivity(galleryIntent);
        }
    }

    /**
     * Opens the user's profile page; ids of 0 or less are ignored.
     */
    private void navigateToUser(int userId) {
        if (userId > 0) {
            Intent intent = new Intent(this, UserPage.class);
            intent.putExtra("Source", "ExpertStory");
            intent.putExtra("USERID", userId);
            startActivity(intent);
        }

    }


    /**
     * Loads url into the ImageView with a progress spinner, but only when the view sits in a
     * RelativeLayout whose second child is a ProgressBar; in any other case nothing is loaded.
     */
    private void loadPhoto(String url, ImageView imageView) {
        if (imageView.getParent() != null && imageView.getParent() instanceof RelativeLayout) {
            if (((RelativeLayout) imageView.getParent()).getChildAt(1) != null && ((RelativeLayout) imageView.getParent()).getChildAt(1) instanceof ProgressBar) {
                ImageLoaderHelper.displayImageWithProgress(imageView,
                        (ProgressBar) ((RelativeLayout) imageView.getParent()).getChildAt(1),
                        url);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // stopped is true between onStop and the next onStart.
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroy() {
        // The listener is removed before anything else so that no upload result reaches a
        // destroyed activity; destroyed then tells any running loader to leave the views alone.
        UploadManager3.removeListener(this);
        destroyed = true;
        super.onDestroy();
    }

    /**
     * ActionListener callback. It flips the pressed heart at once, before any upload result
     * arrives, and marks a like as in progress until onPressComplete. Views whose id matches none
     * of the cases are left untouched.
     */
    @Override
    public void onPressStart(View v, int pos) {
        likeInProgress = true;
        switch (v.getId()) {
            case R.id.feed_photo_second_ontop_like_icon: {
                IconFont likeButton = (IconFont) v;
                // The current state is read back from the glyph text, so the icon has to hold
                // exactly one of the two heart strings for the toggle to work.
                if (likeButton.getText().toString().equals(getResources().getString(R.string.iconfont_heart_filled))) {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_empty));
                    likeButton.setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_filled));
                    likeButton.setTextColor(getResources().getColor(R.color.color_red));
                }

            }

            break;
            case R.id.feed_photo_third_ontop_like_icon: {
                IconFont likeButton = (IconFont) v;
                if (likeButton.getText().toString().equals(getResources().getString(R.string.iconfont_heart_filled))) {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_empty));
                    likeButton.setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_filled));
                    likeButton.setTextColor(getResources().getColor(R.color.color_red));
                }

            }

            break;
            case R.id.feed_photo_fourth_ontop_like_icon: {
                IconFont likeButton = (IconFont) v;
                if (likeButton.getText().toString().equals(getResources().getString(R.string.iconfont_heart_filled))) {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_empty));
                    likeButton.setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_filled));
                    likeButton.setTextColor(getResources().getColor(R.color.color_red));
                }

            }

            break;
            case R.id.feed_photo_fifth_ontop_like_icon: {
                IconFont likeButton = (IconFont) v;
                if (likeButton.getText().toString().equals(getResources().getString(R.string.iconfont_heart_filled))) {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_empty));
                    likeButton.setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_filled));
                    likeButton.setTextColor(getResources().getColor(R.color.color_red));
                }

            }

            break;
            // The review heart tests for the empty glyph and switches between filled red and empty
            // grey, not white as on the photo tiles.
            case R.id.feed_review_like_icon: {
                IconFont likeButton = (IconFont) v;
                if (likeButton.getText().toString().equals(getResources().getString(R.string.iconfont_heart_empty))) {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_filled));
                    likeButton.setTextColor(getResources().getColor(R.color.color_red));
                } else {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_empty));
                    likeButton.setTextColor(getResources().getColor(R.color.color_text_grey));
                }

            }
            break;
            // The four image like icons share the red/white toggle of the header photo hearts.
            case R.id.image1_ontop_like_icon:
            case R.id.image2_ontop_like_icon:
            case R.id.image3_ontop_like_icon:
            case R.id.image4_ontop_like_icon: {
                IconFont likeButton = (IconFont) v;
                if (likeButton.getText().toString().equals(getResources().getString(R.string.iconfont_heart_filled))) {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_empty));
                    likeButton.setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    likeButton.setText(getResources().getString(R.string.iconfont_heart_filled));
                    likeButton.setTextColor(getResources().getColor(R.color.color_red));
                }

            }
            break;
            default:
                break;

        }
    }

    @Override
    public void onPressRelease(View v, int pos) {

    }

    /**
     * Ends the in-progress state, so bookmark results redraw the adapter again.
     */
    @Override
    public void onPressComplete(View v, int pos) {
        likeInProgress = false;
    }

    /**
     * Applies the result of a background upload to the local copies and redraws. The operation
     * code picks the branch, and id, reviewId or message carries the target depending on the
     * branch. Any exception, such as a failed cast of object, is reported and dropped, leaving the
     * screen as it was.
     */
    @Override
    public void onUploadUpdate(final int operation, final int uid, final int id, final Object object, final int reviewId, final boolean success, final String message) {
        try {
            // 103 / 104: review liked / unliked
            if (operation == 103 || operation == 104) {
                // object is the updated review. Only the first row with the same id is changed,
                // and its running flag is cleared so the review can be liked again.
                Review2 review = (Review2) object;
                if (reviews != null && !reviews.isEmpty()) {
                    for (int i = 0; i < reviews.size(); i++) {
                        Review2 reviewTemp = reviews.get(i);
                        if (reviewTemp != null && reviewTemp.getId() == id) {
                            reviewTemp.setLikeRunning(false);
                            reviewTemp.setLiked(review.isLiked());
                            reviewTemp.setLikesCount(review.getLikesCount());
                            if (reviewAdapter != null) {
                                reviewAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }

            // 203 / 204: photo liked / unliked
            } else if (operation == 203 || operation == 204) {
                // message carries the photo id here. On success the liked state and like count
                // come from the returned photo; either way the in-flight mark is cleared and the
                // heart is redrawn from the operation code, filled red unless it was 204. Only the
                // photos at indexes 0 to 2 have their heart looked up here.
                if (photos != null && !photos.isEmpty()) {
                    for (int i = 0; i < photos.size(); i++) {
                        Photo2 photo = photos.get(i);
                        if (photo.getId().equals(message)) {
                            if (success) {
                                Photo2 photo2 = (Photo2) object;
                                if (photo2 != null) {
                                    photo.setVisible(false);
                                    photo.setLiked(photo2.isLiked());
                                    photo.setLikesCount(photo2.getLikesCount());
                                    View view = null;
                                    if (i == 0) {
                                        view = headerView.findViewById(R.id.feed_photo_second_ontop_like_icon);
                                    } else if (i == 1) {
                                        view = headerView.findViewById(R.id.feed_photo_third_ontop_like_icon);
                                    } else if (i == 2) {
                                        view = headerView.findViewById(R.id.feed_photo_fourth_ontop_like_icon);
                                    }

                                    if (view != null) {
                                        ((TextView) view).setText(getResources().getString(operation != 204 ? R.string.iconfont_heart_filled : R.string.iconfont_heart_empty));
                                        ((TextView) view).setTextColor(getResources().getColor(operation != 204 ? R.color.color_red : R.color.color_white));
                                    }
                                }
                            } else {
                                photo.setVisible(false);
                                View view = null;
                                if (i == 0) {
                                    view = headerView.findViewById(R.id.feed_photo_second_ontop_like_icon);
                                } else if (i == 1) {
                                    view = headerView.findViewById(R.id.feed_photo_third_ontop_like_icon);
                                } else if (i == 2) {
                                    view = headerView.findViewById(R.id.feed_photo_fourth_ontop_like_icon);
                                }

                                if (view != null) {
                                    ((TextView) view).setText(getResources().getString(operation != 204 ? R.string.iconfont_heart_filled : R.string.iconfont_heart_empty));
                                    ((TextView) view).setTextColor(getResources().getColor(operation != 204 ? R.color.color_red : R.color.color_white));
                                }
                            }

                            break;
                        }
                    }
                }
            // 202: photo removed
            } else if (operation == 202) {
                // message carries the removed photo's id. contains and remove match through
                // Photo2.equals, and setupViews runs again after each removal.
                if (success && photos != null && photos.size() != 0) {
                    for (int i = 0; i < photos.size(); i++) {
                        Photo2 removedPhoto = new Photo2();
                        removedPhoto.setId(message);
                        if (photos.contains(removedPhoto)) {
                            photos.remove(removedPhoto);
                            setupViews();
                        }
                    }
                }
            // 600 / 601: restaurant bookmark changed
            } else if (operation == 600
                    || operation == 601) {
                // On success every review whose restaurant has the returned id takes the new
                // restaurant data, not only the first one, and the redraw is skipped while a like
                // press is in progress. On failure the running flag is cleared on restaurants
                // whose id equals id, and the list is redrawn.
                if (reviews != null) {
                    if (success) {
                        if (object != null) {
                            Restaurant2 restaurantResp = (Restaurant2) object;
                            for (Review2 review : reviews) {
                                if (review != null) {
                                    if (review.getRestaurant() != null) {
                                        if (review.getRestaurant().getId() == restaurantResp.getId()) {
                                            review.updateRestaurant(restaurantResp);
                                        }
                                    }
                                }
                            }
                            if (!likeInProgress)
                                if (reviewAdapter != null) {
                                    reviewAdapter.notifyDataSetChanged();
                                }
                        }

                    } else {
                        for (Review2 review : reviews) {
                            if (review != null) {
                                if (review.getRestaurant() != null) {
                                    Restaurant2 restaurant = review.getRestaurant();
                                    if (restaurant.getId() == id) {
                                        restaurant.setWishlistRunning(false);
                                    }
                                }
                            }
                        }
                        if (reviewAdapter != null) {
                            reviewAdapter.notifyDataSetChanged();
                        }
                    }
                }
            // 800: one more comment on a review
            } else if (operation == 800) {
                // Nothing changes when the upload failed or no reviews are held yet.
                if (reviews != null && success) {
                    for (int j = 0; j < reviews.size(); j++) {
                        // reviewId carries the review id. Every matching review gets the new count.
                        if (reviews.get(j) != null && reviews.get(j).getId() == reviewId) {
                            reviews.get(j).setCommentsCount(reviews.get(j).getCommentsCount() + 1);
                        }
                    }
                    if (reviewAdapter != null) {
                        reviewAdapter.notifyDataSetChanged();
                    }
                }

            // 802: one comment less on a review
            } else if (operation == 802) {
                // The decrement stops at zero: a count of 0 stays 0, a count of 3 becomes 2.
                if (reviews != null && success) {
                    for (int k = 0; k < reviews.size(); k++) {
                        if (reviews.get(k) != null && reviews.get(k).getId() == reviewId) {
                            reviews.get(k).setCommentsCount(Math.max(reviews.get(k).getCommentsCount() - 1, 0));
                        }
                    }
                    if (reviewAdapter != null) {
                        reviewAdapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    /**
     * Text updates are not shown on this page, so this does nothing.
     */
    @Override
    public void onUploadUpdateText(int type, int id, String text, Object responseObject) {

    }

    /**
     * Adapter over the review rows. Its list is the same object as the activity's reviews field,
     * and ArrayAdapter keeps that list as its own storage, so add, remove and the loader's appends
     * all act on the rows shown. Each getView binds every click handler of the row again for the
     * current review and position.
     */
    public class ReviewAdapter extends ArrayAdapter<Review2> {

        protected ArrayList<Review2> items;
        private Context context;
        private ReviewViewHolder holder;

        public ReviewAdapter(final Context context, final int textViewResourceId, final ArrayList<Review2> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            // Creating an adapter repoints reviews, so the newest adapter's list replaces any
            // earlier one for every other user of that field.
            reviews = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            // 0 for a null or empty list, otherwise the list size.
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Photo taps inside a row. A like needs an access token and sends 204 for an already liked
         * photo, 203 otherwise; an image tap opens the gallery on the row's photo ids at the
         * tapped index. Both record an event with the row number counted from 1, the like event
         * even when login is needed.
         */
        private void bindImageClicks(final int position, final Review2 review, final ArrayList<String> photos, ReviewSnippetForList reviewSnippetForList) {
            reviewSnippetForList.setOnReviewImageClickListener(
                    new ImageClickListener() {
                        @Override
                        public void onImageLikeClick(int index, View imageView) {
                            String eventName = "like_photo";
                            if (ZomatoHelper.hasAccessToken()) {
                                int likeAction = review.getPhotos().get(index).isLiked() ? 204 : 203;
                                eventName = review.getPhotos().get(index).isLiked() ? "unlike_photo" : "like_photo";
                                UploadManager3.likePhoto(review.getPhotos().get(index).getId(), likeAction, "");
                            } else {
                                ZomatoHelper.startZomatoActivity(false, activity);
                            }
                            trackEvent(eventName, "", "" + (position + 1));

                        }

                        @Override
                        public void onImageClick(int pos, View imageView) {
                            openPhotoGallery(photos, pos);
                            trackEvent("opened_photo", "", "" + (position + 1));
                        }
                    }
            );
        }

        /**
         * Only blog-post reviews with a non-blank blog URL get a handler, which opens the URL
         * through CustomTabsLauncher; other rows get no blog handler set here.
         */
        private void bindBlogClick(final Review2 review, ReviewSnippetForList reviewSnippetForList) {
            if (review.getReviewType() != null && review.getReviewType().equalsIgnoreCase("BLOG_POST") && (review.getBlogUrl() != null && review.getBlogUrl().trim().length() > 0)) {
                reviewSnippetForList.setOnBlogPostClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String url = review.getBlogUrl();
                        if (!TextUtils2.isNullOrBlank(url)) {
                            CustomTabsLauncher.openUrl(url, ExpertStoryDetails.this, null);
                        }
                    }
                });
            }
        }

        /**
         * Review like. With an access token but a stored uid of 0, ZomatoActivity is started for
         * result with request code 200 instead. Otherwise the like is sent only when none is
         * already running for the review: 104 when liked, 103 when not.
         */
        private void bindLikeClick(final int position, final Review2 review, ReviewSnippetForList reviewSnippetForList) {
            reviewSnippetForList.setReviewLikeClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    String eventName = "like_review";
                    if (ZomatoHelper.hasAccessToken()) {
                        if (review != null) {
                            if (preferences.getInt("uid", 0) == 0) {
                                Intent i = new Intent(ExpertStoryDetails.this, ZomatoActivity.class);
                                i.putExtra("REQUEST_CODE", 200);
                                startActivityForResult(i, 200);
                            } else {
                                int reviewId = review.getId();
                                if (!review.isLikeRunning()) {
                                    // setLikeRunning(true) blocks repeated taps until the 103/104
                                    // branch of onUploadUpdate clears it.
                                    review.setLikeRunning(true);
                                    int likeAction = review.isLiked() ? 104 : 103;
                                    eventName = review.isLiked() ? "unlike_review" : "like_review";
                                    UploadManager3.thankReview(reviewId, likeAction, "");
                                }
                            }
                            // Tracked in every case with a token, as like_review whenever no
                            // toggle was actually sent.
                            trackEvent(eventName, "", "" + (position + 1));
                        }
                    } else {
                        ZomatoHelper.startZomatoActivity(false, activity);
                    }
                }
            });
        }

        /**
         * Opens the single-review page for the given id.
         */
        private void openReview(int reviewId) {
            startActivity(IndividualReview.createIntent(ExpertStoryDetails.this, reviewId, false));
        }

        /**
         * Tapping the review text opens the review page and records the row number; ids of 0 or
         * less are ignored.
         */
        private void bindTextClick(final Review2 review, final int position, ReviewSnippetForList reviewSnippetForList) {
            reviewSnippetForList.setOnReviewTextClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    if (review.getId() > 0) {
                        openReview(review.getId());
                        trackEvent("opened_review_detail_page", "", "" + (position + 1));
                    }
                }
            });
        }

        /**
         * The like/comment summary also opens the review page, but without a tracked event.
         */
        private void bindLikeCommentClick(final Review2 review, final int position, ReviewSnippetForList reviewSnippetForList) {
            reviewSnippetForList.setLikeCommentViewClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    if (review.getId() > 0) {
                        openReview(review.getId());

                    }
                }
            });
        }

        /**
         * The comment button opens the review page and records start_review_comment with the row
         * number.
         */
        private void bindCommentClick(final Review2 review, final int position, ReviewSnippetForList reviewSnippetForList) {
            reviewSnippetForList.setCommentClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    if (review.getId() > 0) {
                        openReview(review.getId());
                        trackEvent("start_review_comment", "", "" + (position + 1));
                    }
                }
            });
        }

        /**
         * The review is read from reviews by position at tap time, not captured when the row was
         * bound; its restaurant has to be non-null.
         */
        private void bindRestaurantClick(final int position, final ReviewSnippetForList reviewSnippetForList) {
            reviewSnippetForList.setOnRestaurantSnippetClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    openRestaurant(reviews.get(position).getRestaurant().getId(), position);
                }
            });
        }

        /**
         * Bookmark toggle. It marks the restaurant's request as running, then sends 0 to remove
         * when it is already bookmarked and 1 to add. The 600/601 branch of onUploadUpdate is
         * where that running flag is cleared on failure. The event is recorded even when login is
         * needed.
         */
        private void bindWishlistClick(final int position, final ReviewSnippetForList reviewSnippetForList) {
            reviewSnippetForList.setOnRestaurantWishlistClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    String eventName = "bookmarked_restaurant";
                    if (ZomatoHelper.hasAccessToken()) {

                        reviews.get(position).getRestaurant().setWishlistRunning(true);
                        eventName = reviews.get(position).getRestaurant().isUserWishlist() ? "unbookmark_restaurant" : "bookmarked_restaurant";
                        UploadManager3.addToWishlist(reviews.get(position).getRestaurant().getId(), reviews.get(position).getRestaurant().isUserWishlist() ? 0 : 1, "", "");
                    } else {
                        ZomatoHelper.startZomatoActivity(false, activity);

                    }
                    trackEvent(eventName, "", "" + (position + 1));

                }
            });
        }

        /**
         * Opens the restaurant page with its arguments in a bundle under the Init extra. A failure
         * while tracking is reported and has no effect on navigation, which has already started.
         */
        public void openRestaurant(int id, int position) {
            Intent intent = new Intent(ExpertStoryDetails.this, RestaurantPage.class);
            Bundle bundle = new Bundle();
            bundle.putString("Source", "Individual Review");
            bundle.putInt("res_id", id);
            intent.putExtra("Init", bundle);
            bundle.putString("trigger_identifier", "expert_story_detail_page");
            startActivity(intent);
            try {
                trackEvent("visited_restaurant_page", "", "" + (position + 1));
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

        }

        private void bindShareClick(final int position, final ReviewSnippetForList reviewSnippetForList) {
            reviewSnippetForList.setShareClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    shareReview(position, reviewSnippetForList);

                }
            });
        }

        /**
         * Builds the share text from the share_review string, using the restaurant name shown in
         * the row's snippet, followed by a link made from the review id. It then opens the system
         * chooser for a plain-text ACTION_SEND and records three analytics events.
         */
        protected void shareReview(final int position, final ReviewSnippetForList reviewSnippetForList) {
            AnalyticsTracker.sendEvent(ExpertStoryDetails.this, "Share",
                    "Review", "");
            String name = reviewSnippetForList.getRestaurantSnippet().getRestaurantName();
            String shareURL = " http://share.example/review/" + items.get(position).getId();
            String shareString = getResources().getString(R.string.share_review, name) + shareURL;

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");


            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareString);
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.toast_share_longpress)));
            com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(
                    com.zomato.ui.android.analytics.JEvent.create("share", "review"), shareURL, "");

            trackEvent("share_review", "", "" + (position + 1));
        }

        /**
         * Rows are recycled through the holder kept as the view's tag; the review and the handlers
         * set by the bind methods below are applied again on each call, so they follow the row's
         * current review and position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ReviewViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.expertise_review_snippet, parent, false);
                holder.snippet = (ReviewSnippetForList) convertView.findViewById(R.id.rev_list_item_container);

                convertView.setTag(holder);

            } else {
                holder = (ReviewViewHolder) convertView.getTag();
            }
            Review2 review = items.get(position);
            holder.snippet.bind(review, createUserClickListener());

            // The photo ids are collected for the gallery; getPhotos has to return a list, since a
            // null one would make this loop throw.
            ArrayList<String> temp = new ArrayList<>();
            for (Photo2 p : review.getPhotos()) {
                temp.add(p.getId());
            }
            bindImageClicks(position, review, temp, holder.snippet);
            bindBlogClick(review, holder.snippet);
            bindLikeClick(position, review, holder.snippet);
            bindTextClick(review, position, holder.snippet);
            bindLikeCommentClick(review, position, holder.snippet);
            bindCommentClick(review, position, holder.snippet);
            bindShareClick(position, holder.snippet);
            bindRestaurantClick(position, holder.snippet);
            bindWishlistClick(position, holder.snippet);
            return convertView;
        }

        /**
         * Opens the gallery on photo ids at position. The count passed is at least 1, so an empty
         * list is sent with a count of 1.
         */
        protected void openPhotoGallery(final ArrayList<String> photos, final int position) {
            Intent intent;

            intent = new Intent(ExpertStoryDetails.this, ZGallery.class);
            intent.putExtra("photo_id_array", photos);
            intent.putExtra("position", position);
            intent.putExtra("total_photo_count", Math.max(photos.size(), 1));
            intent.putExtra("navigate", "restaurant_page");
            startActivity(intent);

        }

        class ReviewViewHolder {
            ReviewSnippetForList snippet;

        }
    }

    /**
     * Loads one page of up to 10 reviews starting at the given offset on the worker thread. It
     * appends them to the shared list and refreshes the views on the UI thread.
     */
    private class ExpertReviewLoader extends AsyncTask<Integer, Void, Boolean> {
        /**
         * Offset of this load, set on the worker thread and read in onLoaded to decide whether the
         * placeholder row has to be removed.
         */
        int startIndex;
        /**
         * The fetched page, or null when the request gave nothing; onLoaded appends it and uses it
         * to tell an empty page from an error.
         */
        private ArrayList<Review2> loaded;

        @Override
        protected Boolean doInBackground(Integer... ids) {
            return loadReviews(ids);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onLoaded(aBoolean);
        }

        /**
         * Runs on the worker thread. It returns true only when reviews exists and the fetch gave a
         * non-empty page; a destroyed activity returns false before any request is made.
         */
        protected Boolean loadReviews(Integer... ids) {
            if (destroyed) {
                return false;
            }
            startIndex = ids[0];
            // Asks for ten reviews from startIndex for this locality, user and hash, plus language
            // parameters, through RequestCache under the key expert_review_response. The result is
            // cast to a review list without a check.
            loaded = (ArrayList<Review2>) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "subzoneexpert.json" + "?&type=reviews&subzone_id="
                    + subzoneId + "&start=" + startIndex + "&count=10" + "&user_id="
                    + userId + "&hash=" + hash
                    + NetworkUtils.getLanguageParams(), "expert_review_response",
                    86400);
            if (loaded != null && reviews != null) {
                if (loaded.isEmpty()) {
                    return false;
                }
                return true;
            }
            return false;
        }

        /**
         * Runs on the UI thread once the fetch ends, and does nothing with the views after
         * onDestroy.
         */
        protected void onLoaded(Boolean result) {
            if (!destroyed && result) {
                // A start above 0 comes from onScroll, which added the placeholder, or from the
                // refresh button; the placeholder is removed before the page is appended, and
                // remove does nothing when it is absent.
                if (startIndex > 0) {
                    reviews.remove(loadingItem);
                }
                reviews.addAll(loaded);
                if (reviewAdapter != null) {
                    reviewAdapter.notifyDataSetChanged();
                }
                findViewById(R.id.progress_container).setVisibility(View.GONE);
                noContentView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else if (!destroyed) {
                listView.setVisibility(View.GONE);
                findViewById(R.id.progress_container).setVisibility(View.GONE);
                noContentView.setVisibility(View.VISIBLE);
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                } else if ((loaded != null) && loaded.isEmpty()) {
                    noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
                } else {
                    noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                }
            }
            // Cleared on every outcome, even after destruction, so that scrolling can start
            // another page.
            loadingMore = false;

        }
    }
}
