package com.application.zomato.user;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.LargeImage;
import com.application.zomato.activities.ShowLeaderboard;
import com.application.zomato.app.AppConstants;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.listeners.AppListener;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.upload.UploadItem;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager2;
import com.application.zomato.upload.photos.PhotoUploadActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.UrlHelper;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.analytics.UserLifecycleEvent;

import java.util.ArrayList;

public class UserPageFragment extends com.application.zomato.activities.baseActivites.BaseFragment implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener, ActionListener,
        AppListener, UploadListener, UserLifecycleEvent.Builder.Callback {

    public UserProfile2 user;
    public int userId;
    String groupId;
    View containerOne, containerTwo, blogsHeader;
    LayoutInflater inflater;
    UploadListener followersTask, followListener, editListener;
    private final String listKey;
    protected String sectionTag;
    protected String sectionLabel;
    private String feedKey;
    private View headerView;
    private boolean isPaused;
    private int baseUnit;
    private boolean reviewsLoading;
    private AppCompatActivity activity;
    private SharedPreferences preferences;
    private int pageCount;
    private int browserId;
    private View rootView;
    private ViewPager viewPager;
    private GoogleApiClient apiClient;
    private int expandedHeight;
    private PairCallback callbacks;
    private ViewGroup infoContainer;

    private void updateLeaderboardHeaders() {

        // Each ranking header is shown only when the count is positive and the rank carries a
        // non-empty city name. Otherwise it is hidden and detached from its list, and containerTwo
        // goes with list 1.
        if (user.getReviewsCount() > 0 && user.getRankings() != null && user.getRankings().getReviewsRank() != null
                && user.getRankings().getReviewsRank().getCityName() != null
                && user.getRankings().getReviewsRank().getCityName().length() > 0 && containerTwo != null) {

            containerTwo.setVisibility(View.VISIBLE);
            containerTwo.findViewById(R.id.container).setVisibility(View.VISIBLE);
            Drawable review = getResources().getDrawable(R.drawable.leaderboard_review);

            String reviewText = getResources().getString(R.string.dineline_rank_header_reviews);

            final String rank = user.getRankings().getReviewsRank().getRank();
            final String city = user.getRankings().getReviewsRank().getCityName();
            final int cityId = user.getRankings().getReviewsRank().getCityId();

            ((ZImageView) containerTwo.findViewById(R.id.leaderboard_initiate_action_image)).setImageDrawable(review);
            ((ZTextView) containerTwo.findViewById(R.id.leaderboard_initiate_text)).setText(buildRankText(rank, city));

            ((LinearLayout.LayoutParams) containerTwo.findViewById(R.id.leaderboard_initiate_text).getLayoutParams()).setMargins(0,
                    (int) getResources().getDimension(R.dimen.padding_small), 0, (int) getResources().getDimension(R.dimen.padding_side));

            containerTwo.findViewById(R.id.leaderboard_initiate_title).setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) containerTwo.findViewById(R.id.leaderboard_initiate_title).getLayoutParams()).setMargins(0,
                    (int) getResources().getDimension(R.dimen.padding_small), 0, 0);
            ZTextView title = (ZTextView) containerTwo.findViewById(R.id.leaderboard_initiate_title);
            title.setText(reviewText);

            containerTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent leaderboard = new Intent(activity, ShowLeaderboard.class);
                    // Index 0 opens the reviews leaderboard. Photos use 1 and blogs use 2,
                    // matching the three headers.
                    leaderboard.putExtra("index", 0);
                    leaderboard.putExtra("city_id", cityId);
                    leaderboard.putExtra("city_name", city);
                    leaderboard.putExtra("user_id", user.getId());
                    startActivity(leaderboard);

                }
            });

        } else {
            // This branch is also taken when containerTwo is null, and then this line dereferences
            // null.
            containerTwo.setVisibility(View.GONE);
            ((ListView) rootView.findViewById(getListId(1))).removeHeaderView(containerTwo);
        }

        // Same rule for photos. containerOne belongs to list 2, and the leaderboard opens at index
        // 1.
        if (user.getPhotosCount() > 0 && user.getRankings() != null && user.getRankings().getPhotosRank() != null
                && user.getRankings().getPhotosRank().getCityName() != null
                && user.getRankings().getPhotosRank().getCityName().length() > 0 && containerOne != null) {

            containerOne.setVisibility(View.VISIBLE);
            containerOne.findViewById(R.id.container).setVisibility(View.VISIBLE);
            Drawable photo = getResources().getDrawable(R.drawable.leaderboard_photo);

            String photoText = getResources().getString(R.string.dineline_rank_header_photos);

            final String rank = user.getRankings().getPhotosRank().getRank();
            final String city = user.getRankings().getPhotosRank().getCityName();
            final int cityId = user.getRankings().getPhotosRank().getCityId();

            ((ZImageView) containerOne.findViewById(R.id.leaderboard_initiate_action_image)).setImageDrawable(photo);
            ((ZTextView) containerOne.findViewById(R.id.leaderboard_initiate_text)).setText(buildRankText(rank, city));
            ((LinearLayout.LayoutParams) containerOne.findViewById(R.id.leaderboard_initiate_text).getLayoutParams()).setMargins(0,
                    (int) getResources().getDimension(R.dimen.padding_small), 0, (int) getResources().getDimension(R.dimen.padding_side));

            ((LinearLayout.LayoutParams) containerOne.findViewById(R.id.leaderboard_initiate_title).getLayoutParams()).setMargins(0,
                    (int) getResources().getDimension(R.dimen.padding_small), 0, 0);

            containerOne.findViewById(R.id.leaderboard_initiate_title).setVisibility(View.VISIBLE);
            ZTextView title = (ZTextView) containerOne.findViewById(R.id.leaderboard_initiate_title);
            title.setText(photoText);

            containerOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent leaderboard = new Intent(activity, ShowLeaderboard.class);
                    leaderboard.putExtra("index", 1);
                    leaderboard.putExtra("city_id", cityId);
                    leaderboard.putExtra("city_name", city);
                    leaderboard.putExtra("user_id", user.getId());
                    startActivity(leaderboard);
                }
            });

        } else {
            // This branch is also taken when containerOne is null, and then this line dereferences
            // null.
            containerOne.setVisibility(View.GONE);
            ((ListView) rootView.findViewById(getListId(2))).removeHeaderView(containerOne);
        }

        // The blogs header and its list exist only when the pager has four pages. With fewer
        // pages, blogsHeader is left untouched.
        if (pageCount == 4) {
            if (user.getBlogsCount() > 0 && user.getRankings() != null && user.getRankings().getBlogsRank() != null
                    && user.getRankings().getBlogsRank().getCityName() != null
                    && user.getRankings().getBlogsRank().getCityName().length() > 0 && blogsHeader != null) {

                blogsHeader.setVisibility(View.VISIBLE);
                Drawable blogs = getResources().getDrawable(R.drawable.leaderboard_blog);

                String blogText = getResources().getString(R.string.dineline_rank_header_blogs);

                final String rank = user.getRankings().getBlogsRank().getRank();
                final String city = user.getRankings().getBlogsRank().getCityName();
                final int cityId = user.getRankings().getBlogsRank().getCityId();

                ((ZImageView) blogsHeader.findViewById(R.id.leaderboard_initiate_action_image)).setImageDrawable(blogs);
                ((ZTextView) blogsHeader.findViewById(R.id.leaderboard_initiate_text)).setText(buildRankText(rank, city));
                ((LinearLayout.LayoutParams) blogsHeader.findViewById(R.id.leaderboard_initiate_text).getLayoutParams()).setMargins(0,
                        (int) getResources().getDimension(R.dimen.padding_small), 0, (int) getResources().getDimension(R.dimen.padding_side));

                blogsHeader.findViewById(R.id.leaderboard_initiate_title).setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) blogsHeader.findViewById(R.id.leaderboard_initiate_title).getLayoutParams()).setMargins(0,
                        (int) getResources().getDimension(R.dimen.padding_small), 0, 0);

                ZTextView title = (ZTextView) blogsHeader.findViewById(R.id.leaderboard_initiate_title);
                title.setText(blogText);

                blogsHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent leaderboard = new Intent(activity, ShowLeaderboard.class);
                        leaderboard.putExtra("index", 2);
                        leaderboard.putExtra("city_id", cityId);
                        leaderboard.putExtra("city_name", city);
                        leaderboard.putExtra("user_id", user.getId());
                        startActivity(leaderboard);
                    }
                });
            } else {
                blogsHeader.setVisibility(View.GONE);
                ((ListView) rootView.findViewById(getListId(3))).removeHeaderView(blogsHeader);
            }
        }


    }

    private SpannableString buildRankText(String rank, String city) {

        String rankText = "#" + rank;

        String fullText;
        // userId is the profile being shown and browserId is the viewer, so equal ids select the
        // first-person wording.
        if (userId == browserId)
            fullText = getResources().getString(R.string.dineline_rank_in_city, rankText, city);
        else
            fullText = getResources().getString(R.string.dineline_rank_in_city_others, rankText, city);

        SpannableString string = new SpannableString(fullText);

        // Bolds only the first occurrence of "#rank" in the formatted string. If the localized
        // template put the same "#rank" text earlier, or did not contain it at all, indexOf would
        // return the wrong start or -1 and setSpan would throw.
        string.setSpan(new StyleSpan(Typeface.BOLD), fullText.indexOf(rankText), fullText.indexOf(rankText) + rankText.length(), 0);

        return string;
    }

    public void startPhotoTask(View contentView) {

        UserPhotosTask photoTask = new UserPhotosTask(userId, user.get_name(), browserId, activity, contentView, this) {
            @Override
            public void onAddPhotoRequested() {
                startPhotoUploadFlow();
            }
        };
        // The thread pool executor lets this load run alongside the other list tasks instead of
        // queueing behind them on the serial executor.
        photoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Keeping the task's listener lets later upload events reach the photo list.
        editListener = photoTask.getUploadListener();

    }

    private void startPhotoUploadFlow() {
        // The upload screen opens only when the permission request reports the permission is
        // already held and the check confirms it. The analytics event below fires either way.
        if (PermissionHelper.requestAccountsPermission(UserPageFragment.this)
                && PermissionHelper.checkAccountsPermission(UserPageFragment.this)) {
            Intent photoUpload = new Intent(activity, PhotoUploadActivity.class);
            photoUpload.putExtra("photo_upload_source", "UserPage");
            // The result for 2331 is delivered to the activity, not to this fragment's
            // onActivityResult.
            activity.startActivityForResult(photoUpload, 2331);
        }

        onEvent("started_photo_upload_flow", "", "");
    }

    public void startFollowersTask(View contentView) {

        UserReviewsTask followersTask = new UserReviewsTask(AppConstants.reviewsPath, userId,
                user.get_name(), browserId, contentView, activity, this);
        followersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // The field of the same name is assigned through this, because the local variable shadows
        // it.
        this.followersTask = followersTask.asUploadListener();

    }

    public void startFollowingTask(View contentView) {

        UserReviewsTask follwingTask = new UserReviewsTask(AppConstants.blogPostsPath, userId,
                user.get_name(), browserId, contentView, activity, this);
        follwingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        this.followListener = follwingTask.asUploadListener();

    }

    private void updateTabTitles() {

        try {
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.dineline_tabs);
            // Tab views are read by position: child 1 is reviews, child 2 is photos and child 3 is
            // blogs when present. Any failure, such as missing tabs, is logged rather than thrown.
            LinearLayout layout = (LinearLayout) tabs.getChildAt(0);

            TextView reviews = (TextView) layout.getChildAt(1);
            // A null user or a zero count shows the bare label with no count in brackets.
            if (user == null || user.getReviewsCount() <= 0) {
                reviews.setText(getResources().getString(R.string.Reviews));
            } else {
                reviews.setText(getResources().getString(R.string.Reviews) + " ("
                        + user.getReviewsCount() + ")");
            }

            TextView photos = (TextView) layout.getChildAt(2);
            if (user == null || user.getPhotosCount() <= 0) {
                photos.setText(getResources().getString(R.string.Photos));
            } else {
                photos.setText(getResources().getString(R.string.Photos) + " ("
                        + user.getPhotosCount() + ")");
            }

            // A blogs tab is present only when the strip holds exactly four children.
            if (layout.getChildCount() == 4) {
                TextView blogs = (TextView) layout.getChildAt(3);
                if (user == null || user.getBlogsCount() <= 0) {
                    blogs.setText(getResources().getString(R.string.blogs));
                } else {
                    blogs.setText(getResources().getString(R.string.blogs) + " ("
                            + user.getBlogsCount() + ")");
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    // Scroll offset of the list; the expanded header height counts once the first row is scrolled past.
    public int getScrollY(AbsListView view) {
        // An empty list has no child at index 0, so the offset is reported as 0 rather than
        // measured.
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        // Worked example: with the second row first visible (position 1), a row top of -30, a row
        // height of 100 and an expandedHeight of 400, the result is 30 + 400 + 100 = 530. All rows
        // are assumed to share the first visible child's height, so lists with mixed row heights
        // give an approximate offset.
        return -top + (firstVisiblePosition >= 1 ? expandedHeight : 0) + (c.getHeight() * firstVisiblePosition);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This re-arms shareProfile after each resume, whether or not a share happened.
        reviewsLoading = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The app index is updated only when a client was created. With no client, starting the
        // fragment does nothing extra.
        if (apiClient != null) {
            apiClient.connect();
            updateAppIndex(true);
        }

    }

    public void reloadCurrentPage() {
        if (viewPager != null) {
            try {

                int position = viewPager.getCurrentItem();
                // The page is looked up by pager child index using the current item position. This
                // assumes the children line up with the adapter positions, and any mismatch is
                // caught and logged below.
                View currPager = viewPager.getChildAt(position);
                AbsListView currList = (AbsListView) currPager.findViewById(getListId(position));
                if (currList != null) {
                    updateHeaderOffset(currList);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    public void openEditProfile() {
        // The edit screen is not opened for a missing user or a non-positive id.
        if (user != null && user.getId() > 0) {
            Intent editProfileIntent = new Intent(activity, EditProfile.class);
            editProfileIntent.putExtra("name", user.get_name());
            editProfileIntent.putExtra("bio", user.getBio());
            editProfileIntent.putExtra("city", user.get_city());
            editProfileIntent.putExtra("city_id", user.getCityId());
            editProfileIntent.putExtra("phone", user.get_phone());
            editProfileIntent.putExtra("uid", user.getId());
            editProfileIntent.putExtra("fb_connect_flag", user.getFacebookConnectFlag());
            editProfileIntent.putExtra("fb_name", user.getFacebookName());
            editProfileIntent.putExtra("fb_post_flag", user.getPostToFacebookFlag());
            editProfileIntent.putExtra("thumb_exists", user.isThumbExists());
            editProfileIntent.putExtra("thumb_url", user.get_thumb_image());
            editProfileIntent.putExtra("large_url", user.get_large_image());
            editProfileIntent.putExtra("twitter_id", user.getTwitterId());
            editProfileIntent.putExtra("twitter_name", user.getTwitterName());
            editProfileIntent.putExtra("twitter_handle", user.getTwitterHandle());
            editProfileIntent.putExtra("twitter_status", user.getTwitterStatus());
            // An empty or null vanity URL is left out, so the editor receives no "vanity_url"
            // extra at all.
            if (user.getVanityUrl() != null && !user.getVanityUrl().equals("") && user.getVanityUrl().length() > 0) {
                editProfileIntent.putExtra("vanity_url", user.getVanityUrl());
            }
            // Request code 600 is handled below, and only result 601 applies the edits.
            activity.startActivityForResult(editProfileIntent, 600);
            trackTap("tapped_edit_profile", "", "");
        }
    }

    private void setupHeaderViews() {

        headerView = rootView.findViewById(R.id.dineline_header_and_tabs_container);
        bindUserInfo(user.getUserActivity().getItems());

        infoContainer.findViewById(R.id.infoview_user_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareProfile();
            }
        });

        infoContainer.findViewById(R.id.infoview_user_follow_or_edit_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonview) {
                onFollowClicked(buttonview);
            }
        });

        // The large image viewer is wired up only when the user has a thumbnail. Without one,
        // tapping the image does nothing.
        if (user.isThumbExists()) {

            infoContainer.findViewById(R.id.infoview_user_image_container).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent largeImage = new Intent(activity, LargeImage.class);
                            Bundle imageBundle = new Bundle();
                            imageBundle.putString("URL", user.get_large_image());
                            largeImage.putExtra("Init", imageBundle);
                            startActivity(largeImage);
                        }
                    });
        }

    }

    public void shareProfile() {

        if (user == null)
            return;
        // Blocks repeated shares until the fragment resumes again.
        if (!reviewsLoading) {
            return;
        }
        // The flag is cleared before the chooser opens and is only set again in onResume. A second
        // tap before the fragment resumes does nothing.
        reviewsLoading = false;

        // The leading space separates the link from the localized share text it is appended to.
        String uri = " http://short.example/u/" + user.getId();

        String fullText;
        // Own profile and someone else's profile use different share strings; only the latter is
        // formatted with the user's name.
        if (browserId == user.getId())
            fullText = activity.getResources().getString(R.string.share_user_self) + uri;
        else
            fullText = activity.getResources().getString(R.string.share_user_others, user.get_name()) + uri;

        Intent openInIntent = new Intent(Intent.ACTION_SEND);
        openInIntent.setType("text/plain");
        openInIntent.putExtra(Intent.EXTRA_TEXT, fullText);

        activity.startActivity(Intent.createChooser(openInIntent, activity.getResources().
                getString(R.string.toast_share_longpress)));

        AnalyticsTracker.sendEvent(JEvent.create("share", "user"), uri, "");
        trackTap("share_profile", "", "");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // After login (request 100) with any of the three listed results, the profile is reloaded
        // as the signed-in user, so both userId and browserId take the stored uid. A missing uid
        // gives 0.
        if (requestCode == 100
                && (resultCode == 1433 || resultCode == 1432
                    || resultCode == 1434)) {

            userId = preferences.getInt("uid", 0);
            browserId = preferences.getInt("uid", 0);
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            new LoadUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        }

        if (requestCode == 600) {

            if (resultCode == 601) {

                // The result intent must carry extras, and "name" must be non-null, or the lines
                // below throw.
                Bundle bundle = intent.getExtras();

                String username = bundle.getString("name");
                String phone = bundle.getString("phone");
                String fb_flag = bundle.getString("fb_connect_flag");
                String fb_post_flag = bundle.getString("fb_post_flag");
                String large_image = bundle.getString("largeUrl");
                String thumb_image = bundle.getString("thumbUrl");
                String fb_name = bundle.getString("fb_name");
                boolean isThumbExists = bundle.getBoolean("thumbExists");

                String twitter_id = bundle.getString("twitter_id");
                String twitter_name = bundle.getString("twitter_name");
                String twitter_handle = bundle.getString("twitter_handle");
                int twitter_status = bundle.getInt("twitter_status");

                if (user != null) {
                    // An empty name keeps the old one. A non-empty name updates the model, the
                    // label and the stored "username" together.
                    if (!username.equals("")) {
                        user.setName(username);
                        ((TextView) infoContainer.findViewById(R.id.user_name)).setText(username);
                        SharedPreferences.Editor prefEditor = preferences.edit();
                        prefEditor.putString("username", username);
                        prefEditor.commit();
                    }

                    if (thumb_image != null) {
                        try {

                            // The view loads large_image even though the change is gated on
                            // thumb_image. The size is 3/20 of baseUnit, for example 60 px when
                            // baseUnit is 400.
                            loadImageWithProgress(large_image,
                                    (ImageView) infoContainer.findViewById(R.id.infoview_user_image),
                                    "user", baseUnit * 3 / 20, baseUnit * 3 / 20, false);

                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }

                        user.setThumbImage(thumb_image);
                        user.setLargeImage(large_image);
                        user.setThumbExists(isThumbExists);

                        SharedPreferences.Editor prefEditor = preferences.edit();
                        prefEditor.putString("thumbUrl", thumb_image);
                        prefEditor.commit();
                    }
                    if (fb_name != null)
                        user.setFacebookName(fb_name);
                    // These fields are overwritten unconditionally, so absent extras become null,
                    // or 0 for twitter_status.
                    user.setPhone(phone);
                    user.setFacebookConnectFlag(fb_flag);
                    user.setPostToFacebookFlag(fb_post_flag);

                    user.setTwitterId(twitter_id);
                    user.setTwitterName(twitter_name);
                    user.setTwitterHandle(twitter_handle);
                    user.setTwitterStatus(twitter_status);

                    // The edited profile replaces the cached user details for 24 hours (60*60*24
                    // seconds). The key must match the URL used to fetch them, including the
                    // doubled "&&".
                    RequestCache.storeInCache(UrlHelper.getBaseUrl() +
                            "userdetails.json/" + userId + "?browser_id=" + browserId +
                            "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 60*60*24);
                }
            }

        }

        // The vanity result updates the model and preferences, then notifies the callback if one
        // is set. A null user here throws.
        if (requestCode == 786 && resultCode == Activity.RESULT_OK && intent.getExtras() != null &&
                intent.getExtras().getString("vanity_url") != null) {
            user.setVanityUrl(intent.getExtras().getString("vanity_url"));

            SharedPreferences.Editor prefEditor = preferences.edit();
            prefEditor.putString("vanity_url", intent.getExtras().getString("vanity_url"));
            prefEditor.commit();

            if (callbacks != null)
                callbacks.onResult(getUser().getVanityUrl(), getUser().get_name());
        }

    }

    private void loadActivityList(ListView Mylist) {

        if (user == null)
            return;

        try {
            ArrayList<NewsFeedItem> items = new ArrayList<>();
            // Pending uploads are shown only on the viewer's own profile. Each is put at the
            // front, so the last upload in the list ends up first.
            if (user.getId() == preferences.getInt("uid", 0)) {

                for (UploadItem item : UploadManager2.getUploads(preferences.getInt("uid", 0)))
                    items.add(0, (NewsFeedItem) RequestCache.getCached(item.url,
                            "user_activity"));
            }
            // Activity items follow the pending uploads. Missing or empty activity leaves only the
            // uploads, which may be an empty list.
            if (user.getUserActivity() != null && user.getUserActivity().getItems() != null &&
                    user.getUserActivity().getItems().size() > 0)
                items.addAll(user.getUserActivity().getItems());

            bindFeedList(items, Mylist);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    /**
     * Receives the new vanity URL and the user's name after the vanity editor returns.
     */
    public interface PairCallback {
        void onResult(String vanity, String name);
    }
}
