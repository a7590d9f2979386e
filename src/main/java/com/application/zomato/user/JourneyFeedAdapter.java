/*
 * Binds a user's activity feed to list rows. It shows reviews, photo posts, restaurant visits and
 * area-expertise stories, plus a loading row for empty entries. getView picks one branch per item
 * from the adapter's feed type and the item's action string. Each branch reuses one inflated
 * layout through a cached ViewHolder and shows or hides its parts. It then wires click handlers
 * that start other screens, send like requests through UploadManager3, or open share choosers.
 * Every tracked tap is reported through the fragment callback, with the row's 1-based position as
 * the label.
 */
package com.application.zomato.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.CustomTabsLauncher;
import com.application.zomato.activities.ExpertStoryDetails;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.zomato.ui.android.analytics.EventTracker;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.upload.reviews.ReviewRestaurant;
import com.zomato.util.TextUtils2;
import com.zomato.util.ResourceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.core.listeners.ClickListener;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.feature.listeners.PhotoActionListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.model2.Moment;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.Snippets.ReviewTextSnippetForList;
import com.zomato.ui.android.Snippets.SocialActionSnippet;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Backed by the same list given to ArrayAdapter, but reads it through the public items field.
 * Changes to that list show up on the next getView or getCount, with no copy in between.
 */
public class JourneyFeedAdapter extends ArrayAdapter<NewsFeedItem> {
    /**
     * Compared against feed_all and feed_photo in getView to decide which item actions may render.
     * Review, visit and expert rows need feed_all; photo rows accept either value.
     */
    String feedType;
    Activity activity;
    Context context;
    LayoutInflater inflater;
    /**
     * Screen width in pixels, read once at construction. Icon size, the loading row height and
     * several paddings are fractions of it.
     */
    int displayWidth;
    ZomatoApp app;
    private boolean canWriteReview;
    private SharedPreferences preferences;
    private String navigateTo;
    /**
     * Analytics sink for every tracked tap, through logEvent or direct onEvent calls. It is the
     * Fragment passed to the constructor, cast to this callback type.
     */
    private UserLifecycleEvent.Builder.Callback fragment;
    /**
     * Four fixed keys: two are matched against feedType, two against a review's own type to pick
     * the story label.
     */
    private final String feedAllType = "feed_all";
    private final String feedPhotoType = "feed_photo";
    private final String reviewType = "REVIEW";
    private final String blogPostType = "BLOG_POST";
    /**
     * Width and height in pixels for both story icons, set when a ViewHolder is first built. For
     * example, a 1080-pixel-wide display gives 54.
     */
    private int iconSize;
    private boolean busy = false;
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Shared with the ArrayAdapter superclass. getView indexes it directly, so positions must stay
     * within its size.
     */
    public ArrayList<NewsFeedItem> items;

    /**
     * Reports zero instead of throwing when the list is null, so an adapter with no data draws an
     * empty list.
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Drops the Activity, Context, inflater and preferences references. getView, the click
     * handlers and startReviewFlow all read these fields, so call this only once the list no
     * longer shows or uses this adapter.
     */
    public void clearReferences() {
        activity = null;
        context = null;
        inflater = null;
        preferences = null;
    }

    public void setBusy(Boolean savedFeedBusy) {
        busy = savedFeedBusy;
    }

    /**
     * The Fragment must implement UserLifecycleEvent.Builder.Callback, or the cast below throws
     * ClassCastException during construction. The remove argument is not read here. nextPageNo
     * becomes navigateTo, which the gallery launchers forward.
     */
    public JourneyFeedAdapter(Activity activity, int textViewResourceId, ArrayList<NewsFeedItem> segmentedFeedItems, String type, boolean remove, Fragment fragment, String nextPageNo, boolean canWriteReview) {
        super(activity.getApplicationContext(), textViewResourceId, segmentedFeedItems);
        this.items = segmentedFeedItems;
        this.feedType = type;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // Inflates from the application context rather than the Activity. Themed attributes in the
        // row layout therefore resolve against the application theme.
        this.inflater = LayoutInflater.from(context.getApplicationContext());
        this.preferences = AppPrefs.getPreferences();
        this.displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        this.app = ZomatoApp.getInstance();
        this.navigateTo = nextPageNo;
        this.fragment = (UserLifecycleEvent.Builder.Callback) fragment;
        // Icons take one twentieth of the screen width, for example 1080 / 20 = 54 pixels.
        this.iconSize = displayWidth / 20;
        this.canWriteReview = canWriteReview;
    }

    /**
     * Caches the child views of a journey_photo_snippet row in the row's tag, so recycled rows
     * skip the findViewById lookups.
     */
    public class ViewHolder {
        View root, restaurantBottomLine, divider, expertiseContainer;
        TextView timeText, storyIcon, storyAction, expertStoryIcon;
        RelativeLayout restaurantContainer;
        RestaurantSnippet restaurantSnippet;
        ReviewTextSnippetForList reviewTextSnippet;
        SocialActionSnippet socialSnippet;
        ZButton writeReviewButton;
    }

    /**
     * Returns either a journey_photo_snippet row configured for the item's action or, for a null
     * item or an empty action, a plain LinearLayout loading row with a centered small progress
     * bar. Each content branch sets the visibility of every shared part, because a recycled row
     * may still carry the state of another branch.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reads from items, not through getItem, so the index must be valid for this list.
        final NewsFeedItem item = items.get(position);
        View myView = new View(context);

        // An item with an empty action string is drawn as the loading row, the same as a null
        // item.
        if (item != null && !item.getAction().equals("")) {

            try {
                // A convertView is reused only if it has the snippet root. Loading rows are bare
                // LinearLayouts without it, so they are never reused for content.
                if ((convertView != null) && convertView.findViewById(R.id.feed_photo_snippet_root) != null) {
                    myView = convertView;
                } else {
                    myView = (LinearLayout) inflater.inflate(R.layout.journey_photo_snippet, parent, false);
                }

            } catch (Throwable throwable) {
                CrashReporter.logException(throwable);
            }

            // The tag is null on a freshly inflated row, so the holder is built exactly once per
            // inflated view.
            ViewHolder holder = (ViewHolder) myView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.root = myView.findViewById(R.id.feed_photo_snippet_root);
                holder.timeText = (TextView) myView.findViewById(R.id.feed_action_time);
                holder.restaurantSnippet = (RestaurantSnippet) myView.findViewById(R.id.user_dinline_restaurant_snippet);
                holder.restaurantBottomLine = myView.findViewById(R.id.dineline_restaurant_bottom_line);
                holder.restaurantContainer = (RelativeLayout) myView.findViewById(R.id.feed_restaurant_container);
                holder.reviewTextSnippet = (ReviewTextSnippetForList) myView.findViewById(R.id.user_dinline_review_text_snippet);
                holder.socialSnippet = (SocialActionSnippet) myView.findViewById(R.id.user_dinline_social_snippet);
                holder.writeReviewButton = (ZButton) myView.findViewById(R.id.feed_action_review);
                holder.divider = myView.findViewById(R.id.list_divider);
                holder.storyIcon = (TextView) myView.findViewById(R.id.journey_story_icon);
                holder.storyAction = (TextView) myView.findViewById(R.id.journey_story_action);
                holder.expertiseContainer = myView.findViewById(R.id.journey_expertise_text_container);
                holder.expertStoryIcon = (TextView) myView.findViewById(R.id.journey_expert_story_icon);
                // Both story icons become square at iconSize. This is done only when the holder is
                // created, because a recycled row keeps the sizes it was given.
                holder.storyIcon.getLayoutParams().height = iconSize;
                holder.storyIcon.getLayoutParams().width = iconSize;
                holder.expertStoryIcon.getLayoutParams().height = iconSize;
                holder.expertStoryIcon.getLayoutParams().width = iconSize;
                myView.setTag(holder);
            }

            // Only the visit branch hides this line, so it is reset to visible on every bind
            // before any branch runs.
            holder.restaurantBottomLine.setVisibility(View.VISIBLE);

            // Review branch. It needs the all-activity feed, a review or user-tagged action, and a
            // first subject with a restaurant. The review is read from the first object without a
            // separate check.
            if (feedType.equals(feedAllType) && (item.getAction().equals(ZomatoHelper.reviewType) || item.getAction().equals(ZomatoHelper.userTaggedType))
                    && item.getSubjects() != null && item.getSubjects().size() > 0 && item.getSubjects().get(0).getRestaurant() != null) {
                final Review2 review = item.getObjects().get(0).getReview();
                final Restaurant2 restaurant = item.getSubjects().get(0).getRestaurant();

                holder.expertiseContainer.setVisibility(View.GONE);
                holder.restaurantContainer.setVisibility(View.VISIBLE);
                holder.writeReviewButton.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.reviewTextSnippet.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);
                holder.socialSnippet.setVisibility(View.VISIBLE);
                holder.divider.setPadding(0, 0, 0, 0);
                holder.restaurantContainer.setVisibility(View.VISIBLE);

                // Tapping a tagged user opens that user's profile. Tapping the tagged-users
                // summary opens RecommendationsPage for this review. The summary listener casts
                // its argument to Integer, so the snippet must pass the review id as an Integer.
                holder.reviewTextSnippet.bindReviewWithOptions(review, new TagClickListener() {
                    @Override
                    public void onUserClick(int taggedUserId) {
                        Intent profilePage = new Intent(activity, UserPage.class);
                        profilePage.putExtra("Source", "Tagging");
                        profilePage.putExtra("USERID", taggedUserId);
                        activity.startActivity(profilePage);
                        // This event uses the 1-based row position as its label, for example
                        // position 2 gives "3".
                        fragment.onEvent("visited_restaurant_page", "", "" + (position + 1));
                    }

                    @Override
                    public void onTaggedUsersClick(Object reviewId) {
                        Intent likeintent = new Intent(activity, RecommendationsPage.class);
                        likeintent.putExtra("type", "tagged_users");
                        likeintent.putExtra("source", "review");
                        likeintent.putExtra("reviewId", ((Integer) reviewId).intValue());
                        activity.startActivity(likeintent);
                    }
                });

                holder.storyIcon.setText(activity.getResources().getString(R.string.iconfont_review_filled));
                // The story label comes from the review's own type. REVIEW shows the review
                // string, BLOG_POST shows the blog string, and any other type leaves the label
                // text as it was.
                if (this.reviewType.equals(review.getReviewType())) {
                    holder.storyAction.setText(context.getString(R.string.Review));
                } else if (this.blogPostType.equals(review.getReviewType())) {
                    holder.storyAction.setText(context.getString(R.string.blog));
                }
                holder.storyIcon.setTextColor(activity.getResources().getColor(R.color.journey_review_color));
                // Tapping the review text opens the review detail without jumping to comments. The
                // like/comment counts and the comment button below open it with comments.
                holder.reviewTextSnippet.setReviewTextClickListener(new ClickListener() {

                    @Override
                    public void onClick(View v) {
                        openReviewDetail(review.getId(), position, false);
                    }
                });
                holder.reviewTextSnippet.setOnFullPostClick(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = review.getFullPostUrl();
                        // Opens the full post in a custom tab only if a non-blank URL exists. The
                        // cast needs the adapter's activity to be an AppCompatActivity.
                        if (!TextUtils2.isNullOrBlank((CharSequence) url)) {
                            CustomTabsLauncher.openUrl(url, (AppCompatActivity) activity, null);
                        }
                    }
                });

                holder.socialSnippet.setOnLikeAndCommentViewClickListener(new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        openReviewDetail(review.getId(), position, true);
                    }
                });

                // Photo taps are wired only when the review has at least one photo. The list
                // collects each photo's id in order, so a tapped index maps to the same index in
                // the gallery.
                if (item.getObjects().get(0).getReview().getPhotos().size() >= 1) {
                    final ArrayList<String> photoUrls = new ArrayList<String>();
                    for (Photo2 photo : item.getObjects().get(0).getReview().getPhotos()) {
                        photoUrls.add(photo.getId());
                    }

                    holder.reviewTextSnippet.setOnReviewImageClickListeners(new ImageClickListener() {
                        @Override
                        public void onImageLikeClick(int pos, View v) {
                            String analyticsType = "like_photo";
                            if (ZomatoHelper.hasAccessToken()) {
                                // The request code depends on the photo's current liked state: 204
                                // if already liked, otherwise 203. The event name flips the same
                                // way. Without an access token no request is sent, and the event
                                // is still logged as like_photo.
                                int feedInt = review.getPhotos().get(pos).isLiked() ? 204 : 203;
                                analyticsType = review.getPhotos().get(pos).isLiked() ? "unlike_photo" : "like_photo";
                                UploadManager3.likePhoto(review.getPhotos().get(pos).getId(), feedInt, null);
                            } else {
                                ZomatoHelper.startZomatoActivity(false, activity);
                            }
                            logEvent(analyticsType, "" + (position + 1));
                        }

                        @Override
                        public void onImageClick(int pos, View v) {
                            openPhotoList(photoUrls, pos);
                        }
                    });
                }
                // Every restaurant snippet tap opens RestaurantPage through openRestaurantPage,
                // which also logs visited_restaurant_page.
                holder.restaurantSnippet.setRestaurant(restaurant);
                holder.restaurantSnippet.setOnSnippetClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRestaurantPage(restaurant.getId(), position);
                    }
                });
                // Counts and liked state come from the bound review, so a recycled row shows the
                // values of the item now in it.
                holder.socialSnippet.updateCounts(review.getLikesCount(), review.getCommentsCount(), review.getImpressions());
                holder.socialSnippet.setLiked(review.isLiked());
                holder.socialSnippet.setOnShareButtonClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.getActors().get(0).getUser();
                        shareReview(review, restaurant, position);
                    }
                });

                // With an access token, the code sent depends on the review's liked state: 104
                // when liked, 103 otherwise. The review is also marked as having a like in
                // progress before thankReview is called with the item's group id. Without a token,
                // startZomatoActivity is called instead and no request is made.
                holder.socialSnippet.setOnLikeButtonClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        int feedInt;
                        String likeCallType = "like_review";
                        if (ZomatoHelper.hasAccessToken()) {
                            feedInt = review.isLiked() ? 104 : 103;
                            likeCallType = review.isLiked() ? "unlike_review" : "like_review";
                            review.setLikeInProgress(true);
                            UploadManager3.thankReview(review.getId(), feedInt, item.getGroupId());
                        } else {
                            ZomatoHelper.startZomatoActivity(false, activity);
                            review.setLiked(review.isLiked());
                        }
                        logEvent(likeCallType, "" + (position + 1));
                    }
                });

                // The comment button and the counts area both open the review detail with the
                // comments flag set.
                holder.socialSnippet.setOnCommentButtonClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReviewDetail(review.getId(), position, true);
                    }
                });

            } else if ((feedType.equals(feedPhotoType) || feedType.equals(feedAllType)) &&
                    (item.getAction().equals(ZomatoHelper.photoAddedType) || item.getAction().equals(ZomatoHelper.userTaggedPhotoType))
                    && item.getSubjects() != null && item.getSubjects().size() > 0 && item.getSubjects().get(0) != null
                    && item.getSubjects().get(0).getRestaurant() != null) {
                /**
                 * PHOTO ENTRY IN THE FEED
                 */
                holder.writeReviewButton.setVisibility(View.GONE);
                // Photo branch. It runs for photo-added or user-tagged-photo actions in either
                // feed type, as long as the first subject has a restaurant. The first object's
                // photo is the headline photo for the row.
                holder.expertiseContainer.setVisibility(View.GONE);

                holder.restaurantContainer.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                final Photo2 photo = item.getObjects().get(0).getPhoto();
                holder.socialSnippet.setVisibility(View.VISIBLE);
                holder.divider.setPadding(0, 0, 0, 0);
                holder.reviewTextSnippet.setVisibility(View.VISIBLE);

                /**
                 * Set views in the case of Journey feed Photo entry only
                 */
                holder.timeText.setVisibility(View.GONE);
                holder.storyAction.setText(context.getString(R.string.Photo));
                holder.storyIcon.setText(activity.getResources().getString(R.string.iconfont_photo));
                holder.storyIcon.setTextColor(activity.getResources().getColor(R.color.journey_photo_color));

                // The counts area opens that single photo in the gallery with comments shown,
                // passing 201 as the comment source page.
                holder.socialSnippet.setOnLikeAndCommentViewClickListener(new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPhotoGallery(photo.getId(), true, 201, position);
                    }
                });

                // Exactly one object means one photo with its caption. More than one switches to
                // the grid layout below. An item with zero objects binds neither, but the code
                // after this still reads the first photo.
                if (item.getObjects().size() == 1) {
                    //Single Photo with no text node

                    holder.reviewTextSnippet.bindFullReview(photo, ZomatoHelper.getTimeAgo(item.getTimestamp(), context), new TagClickListener() {
                        @Override
                        public void onUserClick(int userId) {
                            Intent profilePage = new Intent(activity, UserPage.class);
                            profilePage.putExtra("Source", "Tagging");
                            profilePage.putExtra("USERID", userId);
                            activity.startActivity(profilePage);
                        }

                        @Override
                        public void onTaggedUsersClick(Object data) {
                            Intent likeintent = new Intent(activity, RecommendationsPage.class);
                            likeintent.putExtra("type", "tagged_users");
                            likeintent.putExtra("source", "photo");
                            likeintent.putExtra("photoId", (String) data);
                            activity.startActivity(likeintent);
                        }
                    }, new PhotoActionListener() {
                        @Override
                        public void onPhotoClick(View v) {
                            // Opens only this photo through openPhotoGallery with comments off,
                            // then logs opened_photo with the 1-based row.
                            openPhotoGallery(photo.getId(), false, 0, position);
                            fragment.onEvent("opened_photo", "", "" + (position + 1));
                        }

                        @Override
                        public void onLikeClick(View v) {
                            String likeCallType = "like_photo";
                            if (ZomatoHelper.hasAccessToken()) {
                                // A second tap while a like request is pending sends nothing. It
                                // still logs the event with whatever name was last chosen.
                                if (!photo.isLikeInProgress()) {
                                    String photoId = photo.getId();
                                    int feedInt = photo.isLiked() ? 204 : 203;
                                    likeCallType = photo.isLiked() ? "unlike_photo" : "like_photo";
                                    UploadManager3.likePhoto(photoId, feedInt, null);
                                }

                            } else {
                                ZomatoHelper.startZomatoActivity(false, activity);
                                // Without a token, the heart is redrawn from the photo's unchanged
                                // liked state, so the tapped icon does not look toggled.
                                ViewUtils.setHeartIcon(photo.isLiked(), getContext(), ((IconFont) v), false);
                            }
                            logEvent(likeCallType, "" + (position + 1));

                        }
                    });
                } else if (item.getObjects().size() > 1) {
                    //Multiple Photos
                    holder.socialSnippet.setVisibility(View.GONE);
                    // In grid mode the social bar is hidden, and the divider gets top padding to
                    // separate the rows.
                    holder.divider.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0, 0);
                    // photoIds holds every photo id, in order, for the gallery. photoList skips
                    // index 0, because that photo is already shown as the headline. A failure
                    // while collecting is logged, and binding goes on with whatever was gathered.
                    final ArrayList<String> photoIds = new ArrayList<>();
                    ArrayList<Photo2> photoList = new ArrayList<>();
                    try {
                        for (int i = 0; i < item.getObjectCount(); i++) {
                            photoIds.add(item.getObjects().get(i).getPhoto().getId());
                            if (i != 0)//ignore 0th photo as it is being shown in the action photo nodes
                            {
                                photoList.add(item.getObjects().get(i).getPhoto());
                            }
                        }
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }

                    // Same tag handling as the single-photo case, but tapping the headline opens
                    // the whole set at index 0 instead of a single photo.
                    holder.reviewTextSnippet.bindFullReview(photo, ZomatoHelper.getTimeAgo(item.getTimestamp(), context), new TagClickListener() {
                        @Override
                        public void onUserClick(int userId) {
                            Intent profilePage = new Intent(activity, UserPage.class);
                            profilePage.putExtra("Source", "Tagging");
                            profilePage.putExtra("USERID", userId);
                            activity.startActivity(profilePage);
                        }

                        @Override
                        public void onTaggedUsersClick(Object data) {
                            Intent likeintent = new Intent(activity, RecommendationsPage.class);
                            likeintent.putExtra("type", "tagged_users");
                            likeintent.putExtra("source", "photo");
                            likeintent.putExtra("photoId", (String) data);
                            activity.startActivity(likeintent);
                        }
                    }, new PhotoActionListener() {
                        @Override
                        public void onPhotoClick(View view) {
                            openPhotoList(photoIds, 0);
                        }

                        @Override
                        public void onLikeClick(View v) {
                            String likeCallType = "like_photo";
                            if (ZomatoHelper.hasAccessToken()) {
                                if (!photo.isLikeInProgress()) {
                                    String photoId = photo.getId();
                                    int feedInt = photo.isLiked() ? 204 : 203;
                                    likeCallType = photo.isLiked() ? "unlike_photo" : "like_photo";
                                    UploadManager3.likePhoto(photoId, feedInt, null);
                                }
                            } else {
                                ZomatoHelper.startZomatoActivity(false, activity);
                                ViewUtils.setHeartIcon(photo.isLiked(), getContext(), ((IconFont) v), false);
                            }

                            logEvent(likeCallType, "" + (position + 1));

                        }
                    });

                    // Caption and reviewer header are hidden so only the photo grid shows. The
                    // total object count is passed along with the photos that follow the headline.
                    holder.reviewTextSnippet.setCaptionVisible(false);
                    holder.reviewTextSnippet.setReviewWithUserVisible(false);
                    holder.reviewTextSnippet.setPhotos(photoList, item.getObjects().size(), new ImageClickListener() {
                        @Override
                        public void onImageLikeClick(int pos, View v) {
                            String likeCallType = "like_photo";
                            if (ZomatoHelper.hasAccessToken()) {
                                // Grid positions start after the headline, so grid index pos is
                                // object pos + 1. For example, with four photos, grid index 1 is
                                // the third object.
                                if (!item.getObjects().get(pos + 1).getPhoto().isLikeInProgress()) {
                                    String photoId = item.getObjects().get(pos + 1).getPhoto().getId();
                                    int feedInt = item.getObjects().get(pos + 1).getPhoto().isLiked() ? 204 : 203;
                                    likeCallType = item.getObjects().get(pos + 1).getPhoto().isLiked() ? "unlike_photo" : "like_photo";
                                    UploadManager3.likePhoto(photoId, feedInt, null);
                                }
                            } else {
                                ZomatoHelper.startZomatoActivity(false, activity);
                                ViewUtils.setHeartIcon(item.getObjects().get(pos + 1).getPhoto().isLiked(), getContext(), ((IconFont) v), false);
                            }
                            logEvent(likeCallType, "" + (position + 1));

                        }

                        @Override
                        public void onImageClick(int pos, View v) {
                            // Uses the same +1 offset into photoIds. With ids [a, b, c, d],
                            // tapping grid index 1 opens the gallery at 2, which is c.
                            openPhotoList(photoIds, pos + 1);
                        }
                    });

                }

                // The restaurant part is bound the same way for single and multiple photos, using
                // the first subject checked in the branch condition.
                final Restaurant2 restaurant = item.getSubjects().get(0).getRestaurant();
                holder.restaurantContainer.setVisibility(View.VISIBLE);
                holder.restaurantSnippet.setVisibility(View.VISIBLE);
                holder.restaurantSnippet.setRestaurant(restaurant);
                holder.restaurantSnippet.setOnSnippetClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRestaurantPage(restaurant.getId(), position);
                    }
                });
                holder.socialSnippet.updateCounts(photo.getLikesCount(), photo.getCommentsCount(), photo.getImpressions());
                holder.socialSnippet.setLiked(photo.isLiked());
                holder.socialSnippet.setOnShareButtonClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subject is checked again when share is tapped, and a missing
                        // restaurant becomes null. sharePhoto then uses its generic text.
                        Restaurant2 shareRestaurant = (item.getSubjects() == null || item.getSubjects().size() <= 0 || item.getSubjects().get(0) == null
                                || item.getSubjects().get(0).getRestaurant() == null) ? null : item.getSubjects().get(0).getRestaurant();
                        sharePhoto(photo, shareRestaurant, position);
                    }
                });

                holder.socialSnippet.setOnLikeButtonClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        String likeCallType = "like_photo";
                        if (ZomatoHelper.hasAccessToken()) {
                            int feedInt = photo.isLiked() ? 204 : 203;
                            likeCallType = photo.isLiked() ? "unlike_photo" : "like_photo";
                            // This request passes an empty string as its third argument, while the
                            // single-photo heart passes null.
                            UploadManager3.likePhoto(photo.getId(), feedInt, "");
                        } else {
                            ZomatoHelper.startZomatoActivity(false, activity);
                            photo.setLiked(photo.isLiked());
                        }
                        logEvent(likeCallType, "" + (position + 1));
                    }
                });

                holder.socialSnippet.setOnCommentButtonClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a photo-added action the gallery opens on the first object's photo.
                        // For a tagged-photo action it opens on the first subject's photo. Both
                        // use source page 200.
                        if (item.getAction().equals(ZomatoHelper.photoAddedType))
                            openPhotoGallery(item.getObjects().get(0).getPhoto().getId(), true, 200, position);
                        else
                            openPhotoGallery(item.getSubjects().get(0).getPhoto().getId(), true, 200, position);

                        fragment.onEvent("start_review_comment", "", "" + (position + 1));
                    }
                });

            } else if (feedType.equals(feedAllType) && item.getAction().equals(ZomatoHelper.visitedType)) {
                /* Visits Snippet START*/
                try {
                    // Visit branch. Its whole bind is inside a try, so an unexpected null in the
                    // item is logged and leaves the row partly bound instead of crashing the list.
                    holder.expertiseContainer.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.restaurantContainer.setVisibility(View.VISIBLE);
                    holder.reviewTextSnippet.setVisibility(View.GONE);
                    holder.socialSnippet.setVisibility(View.GONE);
                    holder.divider.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0, 0);
                    holder.timeText.setVisibility(View.GONE);
                    final Restaurant2 restaurant = item.getSubjects().get(0).getRestaurant();
                    // The write-review button shows only when the adapter allows reviews and the
                    // restaurant has no review by this user. When reviews are not allowed, the
                    // button is hidden if it is still visible from a recycled row.
                    if (canWriteReview) {
                        if (restaurant.isHasMyReview())
                            holder.writeReviewButton.setVisibility(View.GONE);
                        else
                            holder.writeReviewButton.setVisibility(View.VISIBLE);

                        holder.writeReviewButton.setIconText(ResourceUtils.getString4(R.string.iconfont_review_filled), ZomatoHelper.capitalizeFirst(activity.getResources().getString(R.string.write_review)), ResourceUtils.getColor2(R.color.color_white),
                                context.getResources().getDimensionPixelOffset(R.dimen.iconfont_size), true);
                        holder.writeReviewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ZomatoHelper.hasAccessToken()) {
                                    // Edit mode needs both the has-my-review flag and a non-null
                                    // review object. Since the button is hidden when the flag is
                                    // set, taps here normally start a new review.
                                    boolean isEdit = restaurant != null && restaurant.isHasMyReview() && restaurant.getMyReview() != null;

                                    startReviewFlow(restaurant, isEdit);
                                } else {
                                    ZomatoHelper.startZomatoActivity(false, activity);
                                }
                                logEvent("started_write_review_flow", "" + (position + 1));
                            }
                        });
                    } else if (holder.writeReviewButton.getVisibility() != View.GONE) {
                        holder.writeReviewButton.setVisibility(View.GONE);
                    }
                    holder.storyAction.setText(context.getString(R.string.been_there_camelcase));
                    holder.storyIcon.setText(context.getString(R.string.iconfont_been_there));
                    holder.storyIcon.setTextColor(activity.getResources().getColor(R.color.journey_beenthere_color));
                    holder.restaurantBottomLine.setVisibility(View.GONE);

                    // Padding is one fortieth of the width, for example 27 pixels on a 1080-pixel
                    // display, and the time text is the item's relative time.
                    holder.timeText.setPadding((displayWidth / 40), 0, 0, 0);
                    holder.timeText.setText(ZomatoHelper.getTimeAgo(item.getTimestamp(), context));

                    holder.restaurantContainer.setVisibility(View.VISIBLE);
                    holder.restaurantSnippet.setVisibility(View.VISIBLE);
                    holder.restaurantSnippet.setRestaurant(restaurant);
                    holder.restaurantSnippet.setOnSnippetClickListener(new ClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRestaurantPage(restaurant.getId(), position);
                        }
                    });
                /* Visits Snippet Ends*/
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            } else if (item.getAction().equals(ZomatoHelper.subzoneExpertType) && feedType.equals(feedAllType) &&
                    item.getObjects() != null && !item.getObjects().isEmpty() && item.getObjects().get(0).getSubzone() != null
                    && item.getActors() != null && !item.getActors().isEmpty() && item.getActors().get(0).getUser() != null) {
                // Expert branch. It needs feed_all, a first object with a subzone moment, and a
                // first actor with a user. These guards let the handlers below read them without
                // further checks.
                holder.divider.setVisibility(View.VISIBLE);
                holder.expertiseContainer.setVisibility(View.VISIBLE);
                holder.restaurantContainer.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.writeReviewButton.setVisibility(View.GONE);
                holder.socialSnippet.setVisibility(View.VISIBLE);
                holder.divider.setPadding(0, 0, 0, 0);
                holder.reviewTextSnippet.setVisibility(View.VISIBLE);
                // The moment supplies both the text and photos shown and the counts and liked
                // state of the social bar.
                final Moment moment = item.getObjects().get(0).getSubzone();
                holder.reviewTextSnippet.bindTextAndPhotos(moment);
                // The text, expertise header and comment button all open the expertise detail
                // screen. The counts area uses openExpertStory instead, which needs an expertise
                // hash.
                holder.reviewTextSnippet.setReviewTextClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExpertStoryDetails(moment, item.getActors().get(0).getUser());
                    }
                });
                holder.socialSnippet.setOnLikeAndCommentViewClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExpertStory(moment);
                    }
                });
                holder.expertiseContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openExpertStoryDetails(moment, item.getActors().get(0).getUser());
                    }
                });
                holder.socialSnippet.setOnCommentButtonClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExpertStoryDetails(moment, item.getActors().get(0).getUser());
                    }
                });
                holder.reviewTextSnippet.setOnReviewImageClickListeners(new ImageClickListener() {
                    @Override
                    public void onImageLikeClick(int pos, View v) {
                        String analyticsType = "like_photo";
                        if (ZomatoHelper.hasAccessToken()) {
                            int feedInt = moment.getPhotos().get(pos).isLiked() ? 204 : 203;
                            analyticsType = moment.getPhotos().get(pos).isLiked() ? "unlike_photo" : "like_photo";
                            UploadManager3.likePhoto(moment.getPhotos().get(pos).getId(), feedInt, null);
                        } else {
                            ZomatoHelper.startZomatoActivity(false, activity);
                        }
                        logEvent(analyticsType, "" + (position + 1));

                    }

                    @Override
                    public void onImageClick(int pos, View v) {
                        // Photo taps open the expert's photo gallery for this subzone, starting at
                        // the tapped index.
                        openExpertPhotos(moment.getSubzoneId(), item.getActors().get(0).getUser().getId(), moment.getPhotos(), moment.getPhotosCount(), pos);
                    }
                });
                ((TextView) holder.expertiseContainer.findViewById(R.id.journey_expertise_desc)).setText(buildExpertiseText(moment.getSubzoneName()), TextView.BufferType.SPANNABLE);
                // The third count here is the moment's social state, where the other branches pass
                // impressions.
                holder.socialSnippet.setLiked(moment.isLiked());
                holder.socialSnippet.updateCounts(moment.getLikesCount(), moment.getCommentsCount(), moment.getSocialState());
                holder.socialSnippet.setOnLikeButtonClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ZomatoHelper.hasAccessToken()) {
                            // With a token, sends 151 when the moment is already liked and 150
                            // otherwise. Unlike the other like buttons, this one logs no event.
                            int likeCallType = moment.isLiked() ? 151 : 150;
                            UploadManager3.likeExpertStory(String.valueOf(moment.getId()), likeCallType);
                        } else {
                            ZomatoHelper.startZomatoActivity(false, activity);
                            moment.setLiked(moment.isLiked());
                        }
                    }
                });
            } else {
                // Fallback for actions this feed type does not render. The row stays the same
                // height but shows only its header parts, with the divider hidden and padded.
                holder.writeReviewButton.setVisibility(View.GONE);
                holder.restaurantContainer.setVisibility(View.GONE);
                holder.reviewTextSnippet.setVisibility(View.GONE);
                holder.expertiseContainer.setVisibility(View.GONE);
                holder.socialSnippet.setVisibility(View.GONE);
                holder.reviewTextSnippet.setVisibility(View.GONE);
                myView.findViewById(R.id.list_divider).setVisibility(View.GONE);
                holder.divider.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0, 0);
            }
        } else {
            // Loading row: a fresh LinearLayout each time, never recycled. It is one fifth of the
            // width tall (216 pixels at 1080), with bottom padding of one fortieth.
            myView = new LinearLayout(activity.getApplicationContext());

            myView.setBackgroundResource(R.color.color_background);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, displayWidth / 5);
            ((LinearLayout)(myView)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            myView.setLayoutParams(params);
            myView.setPadding(0, 0, 0, displayWidth / 40);
            ProgressBar progressBar = new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
            ((LinearLayout)(myView)).addView(progressBar);
            LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(progressLayoutParams);
        }

        return myView;
    }

    /**
     * Formats the expertise sentence with the area name and colors the first occurrence of the
     * name, without underline. If the name does not appear in the formatted text, the text is
     * returned without a span.
     */
    private SpannableString buildExpertiseText(final String expertiseName) {
        String expertiseTextBase = activity.getResources().getString(R.string.became_an_expert_in, expertiseName);
        SpannableString expertiseTextSpannable = new SpannableString(expertiseTextBase);
        ClickableSpan expertiseNameClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(activity.getResources().getColor(R.color.color_zomato_verified_blue));
            }
        };

        // The span runs from the name's first index to that index plus its length. For example, a
        // name of length 6 found at 20 covers characters 20 to 26, end exclusive.
        if (expertiseTextBase.indexOf(expertiseName) > -1) {
            expertiseTextSpannable.setSpan(expertiseNameClickableSpan, expertiseTextBase.indexOf(expertiseName), expertiseTextBase.indexOf(expertiseName) + expertiseName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return expertiseTextSpannable;
    }

    /**
     * Starts the review editor for a result. Editing uses request code 101 and passes the existing
     * review, its rating and text, and the stored uid (default 0). Writing uses 2333 and passes
     * the restaurant's user rating. The host activity's result handler has to expect these codes.
     */
    private void startReviewFlow(Restaurant2 restaurant, boolean isEdit) {
        Intent intent = new Intent(context, ReviewRestaurant.class);
        intent.putExtra("res_id", restaurant.getId());
        intent.putExtra("res_name", restaurant.getName());
        intent.putExtra("restaurant", restaurant);
        intent.putExtra("trigger_identifier", "user_page");

        String eventName;
        if (isEdit) {
            eventName = "started_edit_review_flow";
            intent.putExtra("REQUEST_CODE", 101);
            intent.putExtra("user_review", restaurant.getMyReview());
            intent.putExtra("user_rating", restaurant.getMyReview().getRating());
            // The same stored uid, defaulting to 0 when none is stored, is sent under both keys.
            intent.putExtra("uid", preferences.getInt("uid", 0));
            intent.putExtra("USERID", preferences.getInt("uid", 0));
            intent.putExtra("review_text", restaurant.getMyReview().getReviewText());
            intent.putExtra("resultCode", "RESULT_OK");
            activity.startActivityForResult(intent, 101);
        } else {
            eventName = "started_write_review_flow";
            intent.putExtra("REQUEST_CODE", 2333);
            intent.putExtra("user_rating", restaurant.getRating_user());
            activity.startActivityForResult(intent, 2333);
        }
        logEvent(eventName, "");
    }

    /**
     * The restaurant id travels inside a Bundle under the Init extra, not as a top-level extra.
     * The event label is the 1-based row.
     */
    private void openRestaurantPage(int resId, int position) {
        Intent resPage = new Intent(context.getApplicationContext(), RestaurantPage.class);
        Bundle args = new Bundle();
        args.putString("Source", "mContext");
        args.putInt("res_id", resId);
        resPage.putExtra("Init", args);
        activity.startActivity(resPage);
        logEvent("visited_restaurant_page", "" + (position + 1));
    }

    /**
     * Every tracked event goes to the fragment callback with an empty second argument and the
     * given label.
     */
    private void logEvent(String event, String label) {
        fragment.onEvent(event, "", label);
    }


    /**
     * commentPlease is passed on so the detail screen can open at the comments. Text taps pass
     * false, comment and count taps pass true.
     */
    private void openReviewDetail(int reviewid, int position, boolean commentPlease) {
        activity.startActivity(IndividualReview.createIntent(context.getApplicationContext(), reviewid, commentPlease));
        logEvent("opened_review_detail_page", "" + (position + 1));
    }

    /**
     * Opens the gallery in single-photo mode with a total count of 1. navigateTo is passed only
     * when it has at least two characters, so a one-character value such as "1" is left out.
     */
    private void openPhotoGallery(String photoId, boolean showcomments, int sourcePage, int position) {
        Intent zGallery = new Intent(context.getApplicationContext(), ZGallery.class);
        zGallery.putExtra("source", "feed_adapter");
        zGallery.putExtra("single_photo", "true");
        zGallery.putExtra("photo_id", photoId);
        zGallery.putExtra("total_photo_count", 1);
        zGallery.putExtra("showComments", showcomments);
        zGallery.putExtra("showCommentsSource", sourcePage);
        if ((navigateTo != null) && (navigateTo.length() > 1))
            zGallery.putExtra("navigate", navigateTo);

        activity.startActivity(zGallery);
    }

    /**
     * The gallery gets the full id list and the start index. The count is the list size, and the
     * event label is the photo index plus one, not the row position.
     */
    private void openPhotoList(ArrayList<String> photoIds, int position) {
        Intent openGallery = new Intent(context, ZGallery.class);
        openGallery.putExtra("source", "feed_adapter");
        openGallery.putExtra("photo_id_array", photoIds);
        openGallery.putExtra("position", position);
        openGallery.putExtra("total_photo_count", photoIds.size());
        if ((navigateTo != null) && (navigateTo.length() > 1))
            openGallery.putExtra("navigate", navigateTo);
        activity.startActivity(openGallery);
        fragment.onEvent("opened_photo", "", "" + (position + 1));
    }

    /**
     * A null photo list returns without starting anything.
     */
    private void openExpertPhotos(int subzoneId, int userId, final ArrayList<Photo2> photos, int photoCount, int position) {
        if (photos == null) {
            return;
        }
        Intent openGallery = new Intent(context, ZGallery.class);
        openGallery.putExtra("source", "expert_story_page");

        openGallery.putExtra("expert_subzone_id", subzoneId);
        openGallery.putExtra("expert_user_id", userId);
        try {
            // The total count excludes the photos passed along, for example 12 in total with 5
            // passed gives 7.
            openGallery.putExtra("photos", photos);
            /*Subtracting the carousel photos from total photos*/
            openGallery.putExtra("total_photo_count", photoCount - photos.size());

        } catch (OutOfMemoryError e) {
            // If the extra runs out of memory, only the first photo is passed and the count drops
            // by one, so 12 becomes 11. This needs the list to have at least one photo.
            CrashReporter.logException(e);
            openGallery.putExtra("photos", new ArrayList<Photo2>() {
                {
                    add(photos.get(0));
                }
            });
            openGallery.putExtra("total_photo_count", photoCount - 1);
        }
        openGallery.putExtra("position", position);
        activity.startActivity(openGallery);
        fragment.onEvent("opened_photo", "", "" + (position + 1));
    }

    /**
     * Starts the detail screen only when the moment has a non-blank expertise hash. Otherwise the
     * tap does nothing.
     */
    private void openExpertStory(Moment moment) {
        if (moment.getExpertiseHash() != null && moment.getExpertiseHash().trim().length() > 0) {
            Intent expertStoryIntent = new Intent(context, ExpertStoryDetails.class);
            expertStoryIntent.putExtra("expertise_hash", moment.getExpertiseHash());
            activity.startActivity(expertStoryIntent);
        }
    }

    /**
     * Copies the subzone, the user's profile fields and the moment's stats into extras. Review and
     * follower counts are sent as strings. The photo count is sent even when the photo list is
     * null.
     */
    private void openExpertStoryDetails(final Moment moment, UserProfile2 user) {
        Intent expertStoryIntent = new Intent(context, ExpertStoryDetails.class);
        expertStoryIntent.putExtra("expertise_subzone_name", moment.getSubzoneName());
        expertStoryIntent.putExtra("expertise_subzone_id", moment.getSubzoneId());
        expertStoryIntent.putExtra("expertise_user_id", user.getId());
        expertStoryIntent.putExtra("expertise_user_name", user.get_name());
        expertStoryIntent.putExtra("exprtise_user_thumb", user.get_thumb_image());
        expertStoryIntent.putExtra("expertise_user_verified", user.isVerifiedUser());
        expertStoryIntent.putExtra("expertise_num_reviews", String.valueOf(user.getReviewsCount()));
        expertStoryIntent.putExtra("expertise_hash", moment.getExpertiseHash());
        expertStoryIntent.putExtra("expertise_subzone_reviews", moment.getSubzoneReviews());
        expertStoryIntent.putExtra("expertise_num_followers", String.valueOf(user.getFollowersCount()));
        expertStoryIntent.putExtra("expertise_stats_string", moment.getStatsString());
        if (moment.getPhotos() != null) {
            try {
                expertStoryIntent.putExtra("expertise_photos", moment.getPhotos());
            } catch (OutOfMemoryError error) {
                CrashReporter.logException(error);
                // Same fallback as openExpertPhotos: on OutOfMemoryError only the first photo is
                // passed.
                expertStoryIntent.putExtra("expertise_photos", new ArrayList<Photo2>() {
                    {
                        add(moment.getPhotos().get(0));
                    }
                });
            }
        }
        expertStoryIntent.putExtra("expertise_photos_count", moment.getPhotosCount());
        activity.startActivity(expertStoryIntent);
    }

    /**
     * Builds the share text from the restaurant's name and locality plus the review link, then
     * opens a text/plain chooser. The restaurant must be non-null. The link string, including its
     * leading space, is also the analytics label.
     */
    public void shareReview(Review2 review, Restaurant2 mRestaurant2, int position) {
        EventTracker.sendEvent(activity, "Share", "Review", "");
        String shareText = "", res_info = mRestaurant2.getName() + ", " + mRestaurant2.getLocality(), reviewId = " http://links.example/review/" + review.getId();

        shareText = (context).getResources().getString(R.string.share_review, res_info) + reviewId;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

        // Wrapping the intent in a chooser makes the user pick the target app.
        activity.startActivity(Intent.createChooser(sharingIntent, (context.getResources().

                getString(R.string.toast_share_longpress)

        )));
        JEvent shareEvent = JEvent.create("share", "review");
        AnalyticsTracker.sendEvent(shareEvent, reviewId, "");

        logEvent("share_review", "" + (position + 1));

    }

    /**
     * The restaurant may be null. In that case res_info stays empty and the generic photo share
     * string is used.
     */
    private void sharePhoto(Photo2 photo, Restaurant2 mRestaurant2, int position) {
        EventTracker.sendEvent(activity, "Share", "Photo", "");
        String shareText = "", res_info = "", photoId = photo.getId();

        if (mRestaurant2 != null) {
            res_info = mRestaurant2.getName() + ", " + mRestaurant2.getLocality();
        }

        // The link starts with a space, so it reads as a separate word when appended to the share
        // text.
        photoId = " http://links.example/pv/" + (photoId);

        // Any restaurant text longer than one character selects the restaurant-specific string.
        // The name plus ", " always passes this check when a restaurant is given.
        if (res_info.length() > 1) {
            shareText = (context).getResources().getString(R.string.share_other_photo_restaurant, res_info) + photoId;
        } else {
            shareText = (context).getResources().getString(R.string.share_other_photo) + photoId;
        }
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

        activity.startActivity(Intent.createChooser(sharingIntent, (context.getResources().getString(R.string.toast_share_longpress))));

        // Reports the share twice: to the JEvent tracker with the link as its label, and to the
        // fragment with the 1-based row.
        JEvent shareEvent = JEvent.create("share", "photo");
        AnalyticsTracker.sendEvent(shareEvent, photoId, "");
        logEvent("share_photo", "" + (position + 1));
    }
}
