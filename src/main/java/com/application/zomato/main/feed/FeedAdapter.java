/*
 * Turns a list of news-feed items into list rows and wires each row's taps to navigation, sharing,
 * like, follow, bookmark, save and call actions. getView picks a row shape per item: the shared
 * story layout for items with a non-empty action, a tappable break line when the timestamp is -1,
 * a pending photo or review upload row when the id is -1 or -2, and a small spinner for anything
 * else, including null. Story rows cache their sub-views in a FeedViewHolder stored as the view
 * tag, and one bind method per action kind switches section visibility and fills content. Because
 * views are recycled, each bind must hide the sections an earlier item may have left visible. The
 * hosting fragment is cast to both the analytics callback and the action listener, and the adapter
 * keeps per-row collection pager pages and the last built call helper between binds and clicks.
 */
package com.application.zomato.main.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.CustomTabsLauncher;
import com.application.zomato.activities.ExpertStoryDetails;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.FeedEntry;
import com.application.zomato.data.MenuPage;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.data.SpecialMenu;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.gallery.ZMenuGallery;
import com.application.zomato.main.Home;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.tracking.ReviewAnalytics;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.upload.reviews.ReviewRestaurant;
import com.application.zomato.user.UserPage;
import com.application.zomato.utils.UnfollowDialog;
import com.library.zomato.ordering.views.NoSwipeBannerViewPager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.model2.Moment;
import com.zomato.model2.UserProfile;
import com.zomato.core.listeners.ClickListener;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.feature.listeners.PhotoActionListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.CollectionViews.ZPhotoRow;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.Snippets.ReviewTextSnippetForList;
import com.zomato.ui.android.Snippets.SocialActionSnippet;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.styling.call.CallEventListener;
import com.zomato.ui.android.styling.call.CallHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Extends the raw ArrayAdapter but overrides getItem and getCount so rows come from feedItems,
 * which setFeedItems can swap while the superclass keeps the list passed to the constructor;
 * getPosition calls below still search that superclass list.
 */
public class FeedAdapter extends ArrayAdapter {
    /**
     * Backing list for every row; null makes getCount report zero, while getView and getFeedItem
     * index it directly and throw for a position past its end.
     */
    private ArrayList<NewsFeedItem> feedItems;
    private LayoutInflater inflater;
    /**
     * Host activity used for starting screens, reading resources and the Home and
     * AppCompatActivity casts further down.
     */
    Activity activity;
    /**
     * Application context of the host, used for inflation, resources and intents that do not need
     * the activity.
     */
    Context context;
    ZomatoApp app;
    /**
     * Passed to both gallery launches as the navigate extra, and only when it is longer than one
     * character.
     */
    private String navigateUrl;

    /**
     * Shared preferences read for the uid value, which defaults to 0 when absent.
     */
    private SharedPreferences preferences;
    Fragment fragment;
    /**
     * Set from the constructor's type flag; when false the fragment field stays null, although the
     * fragment argument is still used for analytics and saveHelper.
     */
    boolean useFragment = false;
    /**
     * Display width in pixels read once at construction; it sizes footers, upload thumbnails,
     * event images and the ad pager, e.g. a width of 1080 gives 108-pixel footers and upload
     * thumbnails.
     */
    int screenWidth;
    /**
     * The fragment cast to the analytics callback; most onEvent calls here pass the 1-based row
     * position as a string in the third argument.
     */
    private UserLifecycleEvent.Builder.Callback analytics;
    /**
     * Toggles the save icon look on promo rows; it is built around the fragment cast to
     * ActionListener.
     */
    private ActionDrawHelper saveHelper;
    /**
     * Replaced on each call tap and read later by reportCall, so callRestaurant dials the
     * restaurant tapped last; it stays null until the first tap.
     */
    private CallHelper callHelper;

    /**
     * Maps position + 1 to the collection page last selected in that row, so a collection row that
     * scrolls back into view reopens on the same page.
     */
    private HashMap<Integer, Integer> pagePositions = new HashMap<>();

    @Override
    public Object getItem(int position) {
        // Returns the same element as getFeedItem so callers of the base adapter see feedItems
        // rather than the list held by the superclass.
        return getFeedItem(position);
    }

    public NewsFeedItem getFeedItem(int position) {
        // Plain list lookup with no bounds or null check.
        return feedItems.get(position);
    }

    public void setFeedItems(ArrayList<NewsFeedItem> feedItems) {
        // Replaces the list by reference and sends no change notification; notifyDataSetChanged
        // has to be called for visible rows to refresh.
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return (feedItems != null) ? feedItems.size() : 0;
    }

    /**
     * The fragment argument must implement both the analytics callback and ActionListener, or the
     * casts below throw ClassCastException during construction.
     */
    public FeedAdapter(final Activity hostActivity, int resource, ArrayList<NewsFeedItem> list, boolean type, Fragment fragment, String navigateUrl) {
        // The superclass gets the application context and the same list object, but counting and
        // item lookup go through the overrides above.
        super(hostActivity.getApplicationContext(), resource, list);
        feedItems = list;


        activity = hostActivity;
        context = activity.getApplicationContext();
        // Inflation uses the application context, so rows are themed by that context rather than
        // by the activity.
        inflater = LayoutInflater.from(context.getApplicationContext());
        analytics = (UserLifecycleEvent.Builder.Callback) fragment;
        saveHelper = new ActionDrawHelper((ActionListener) fragment);
        useFragment = type;
        if (useFragment) {
            this.fragment = fragment;
        }
        this.preferences = AppPrefs.getPreferences();
        // The width is read only here, so a rotation after construction keeps the old value for
        // every size derived from it.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        app = ZomatoApp.getInstance();
        this.navigateUrl = navigateUrl;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is read straight from feedItems; a null item fails every non-null check below
        // and falls through to the spinner row.
        final NewsFeedItem item = feedItems.get(position);
        // Fallback view returned if both inflation attempts below fail, giving the list an empty
        // view instead of a crash.
        View v = new View(context);

        // An empty action string marks rows that are not stories; getAction must not return null
        // here or equals throws.
        if (item != null && !item.getAction().equals("")) {


            // A recycled view is reused only when it came from the story layout; footer, upload
            // and spinner rows lack this root id and force a fresh inflation.
            if (convertView != null && convertView.findViewById(R.id.feed_photo_snippet_root) != null) {
                // The row used is the recycled view's descendant (or the view itself) with the
                // root id, and its tag holds the cached holder.
                v = convertView.findViewById(R.id.root);
            } else {
                try {
                    // Inflation is retried once after cleaning up managers, first for
                    // OutOfMemoryError and then for any other exception; a second failure of
                    // either kind returns the empty fallback view.
                    v = inflater.inflate(R.layout.feed_photo_snippet2, parent, false);

                } catch (OutOfMemoryError e) {
                    try {
                        CrashReporter.logException(e);
                        ZomatoHelper.cleanUpManagers(activity);
                        v = inflater.inflate(R.layout.feed_photo_snippet2, parent, false);
                    } catch (Exception ex) {
                        CrashReporter.logException(e);
                        return v;
                    } catch (OutOfMemoryError ex) {
                        CrashReporter.logException(ex);
                        return v;
                    }
                } catch (Exception e) {
                    try {
                        CrashReporter.logException(e);
                        ZomatoHelper.cleanUpManagers(activity);
                        v = inflater.inflate(R.layout.feed_photo_snippet2, parent, false);
                    } catch (Exception ex) {
                        CrashReporter.logException(ex);
                        return v;
                    } catch (OutOfMemoryError ex) {
                        CrashReporter.logException(ex);
                        return v;
                    }
                }
            }
            // createHolder stores the holder as the row tag, so a reused view skips every
            // findViewById lookup.
            FeedViewHolder holder = (FeedViewHolder) v.getTag();
            if (holder == null) {
                holder = createHolder(v);
            }

            // Turned back on at each bind because the fallback branch below hides it for
            // unsupported items.
            v.findViewById(R.id.separator_feed).setVisibility(View.VISIBLE);


            // Dispatch by action: review and photo items go straight to their binders, while the
            // other kinds also require the first object, target or actor and its payload to be
            // non-null; an item missing any of these lands in the fallback branch.
            if (item.getAction().equals(ZomatoHelper.FEED_TYPE_REVIEW) || item.getAction().equals(ZomatoHelper.FEED_TYPE_REVIEW_ALT)) {
                bindReview(item, v, holder, position);
            } else if (item.getAction().equals(ZomatoHelper.FEED_TYPE_PHOTO) || item.getAction().equals(ZomatoHelper.FEED_TYPE_PHOTO_ALT)) {
                bindPhotoStory(item, v, holder, position);
            } else if (item.getAction().equals(ZomatoHelper.FEED_TYPE_EXPERT_SUBZONE) && item.getObjects() != null && !item.getObjects().isEmpty() && item.getObjects().get(0) != null && item.getObjects().get(0).getMoment() != null && item.getActors() != null && !item.getActors().isEmpty() && item.getActors().get(0) != null && item.getActors().get(0).getUser() != null) {
                bindExpertStory(item, v, holder, position);// Expert Subzone
            } else if (item.getAction().equals(ZomatoHelper.FEED_TYPE_SPECIAL_MENU) && item.getTargets() != null && !item.getTargets().isEmpty() && item.getTargets().get(0) != null && item.getTargets().get(0).getSpecialMenu() != null && item.getActors() != null && !item.getActors().isEmpty() && item.getActors().get(0) != null && item.getActors().get(0).getRestaurant() != null) {
                bindSpecialMenu(v, item, holder, position); // Special Menus
            } else if (item.getAction().equals(ZomatoHelper.FEED_TYPE_PROMO) && item.getTargets() != null && !item.getTargets().isEmpty() && item.getTargets().get(0) != null && item.getTargets().get(0).getOffer() != null && item.getActors() != null && !item.getActors().isEmpty() && item.getActors().get(0) != null && item.getActors().get(0).getRestaurant() != null) {
                bindPromo(v, item, holder, position); // Promos
            } else if (item.getAction().equals(ZomatoHelper.FEED_TYPE_EVENT) && item.getTargets() != null && !item.getTargets().isEmpty() && item.getTargets().get(0) != null && item.getTargets().get(0).getEvent() != null && item.getActors() != null && !item.getActors().isEmpty() && item.getActors().get(0) != null && item.getActors().get(0).getRestaurant() != null) {
                bindEvent(v, item, holder, position); // Events
            } else if (item.getAction().equals(ZomatoHelper.FEED_TYPE_COLLECTIONS) && item.getObjects() != null && !item.getObjects().isEmpty() && item.getActors() != null && !item.getActors().isEmpty() && item.getActors().get(0) != null && item.getActors().get(0).getUser() != null) {
                bindCollectionStory(item, holder, position);// Collections
            } else {
                // Unsupported or incomplete feed item: hide every section
                holder.specialMenuLayout.setVisibility(View.GONE);
                holder.promoLayout.setVisibility(View.GONE);
                holder.timestamp.setVisibility(View.GONE);
                holder.eventLayout.setVisibility(View.GONE);
                holder.collectionPager.setVisibility(View.GONE);
                holder.restaurantSnippet.setVisibility(View.GONE);
                if (holder.restaurantBottomLine.getVisibility() != View.GONE) {
                    holder.restaurantBottomLine.setVisibility(View.GONE);
                }
                holder.userSnippet.setVisibility(View.GONE);
                holder.actionsLayout.setVisibility(View.GONE);
                holder.socialSnippet.setVisibility(View.GONE);
                // The fallback also hides the feed separator, which the next story bind on this
                // view turns back on.
                v.findViewById(R.id.separator_feed).setVisibility(View.GONE);
                holder.reviewTextSnippet.setVisibility(View.GONE);
                holder.expertLayout.setVisibility(View.GONE);
                ZomatoHelper.log("Feed action", item.getAction());
            }

            // The separator gets a top margin of the side padding only when both the social row
            // and the action row are hidden, e.g. fallback rows; rows with either visible get zero
            // margins.
            if ((holder.socialSnippet.getVisibility() == View.GONE) && (holder.actionsLayout.getVisibility() == View.GONE)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.separator.getLayoutParams();
                layoutParams.setMargins(0, activity.getResources().getDimensionPixelOffset(R.dimen.padding_side), 0, 0);
            } else {
                LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) holder.separator.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
            }

        } else if (item != null && item.getTimestamp() == -1L) {
            LinearLayout footerView = new LinearLayout(activity.getApplicationContext());
            footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 10));
            ImageView breakline = new ImageView(activity.getApplicationContext());
            breakline.setImageResource(R.drawable.feedbreakline);
            breakline.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            footerView.addView(breakline);
            // The listener captures the item and row position so Home receives the footer item's
            // id as a string along with where it sits in the list.
            breakline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer loads more only inside Home. In any other host the tap is
                    // ignored.
                    if (activity instanceof Home) {
                        ((Home) activity).forwardToFeed(Long.toString(item.getId()), position);
                    }
                }
            });
            v = footerView;

        } else if (item != null && item.getId() == -1L) {
            // Inflated with a null parent, so layout params on the XML root are dropped and the
            // list supplies defaults.
            v = inflater.inflate(R.layout.photo_upload_activity, null);
            int mediumPadding = activity.getResources().getDimensionPixelOffset(R.dimen.padding_side);
            final SessionGroup sessionGroup = item.targetInfo;

            final ImageView imageView = v.findViewById(R.id.image);
            v.findViewById(R.id.icon).setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // Square thumbnail of screenWidth / 10 per side with a right margin equal to the side
            // padding; the same size is set again inside the try.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
            lp.setMargins(0, 0, mediumPadding, 0);
            imageView.setLayoutParams(lp);
            try {
                imageView.setBackgroundResource(R.color.color_background);
                imageView.getLayoutParams().height = screenWidth / 10;
                imageView.getLayoutParams().width = screenWidth / 10;
                // Only the first session's image is loaded; an empty session list leaves the plain
                // background colour.
                if(sessionGroup.getSessions().size() > 0)
                    ImageLoaderHelper.displayImageWithProgress(imageView, null, sessionGroup.getSessions().get(0).getImagePath());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            final View retry = v.findViewById(R.id.retry);
            View photoFor = v.findViewById(R.id.photo_for);
            final View delete = v.findViewById(R.id.delete);
            final ProgressBar downloadProgress = v.findViewById(R.id.download_progressbar);
            // Delete and retry get left padding of the side padding so they sit apart from the
            // label.
            delete.setPadding(mediumPadding, 0, 0, 0);
            retry.setPadding(mediumPadding, 0, 0, 0);
            photoFor.getLayoutParams().height = screenWidth / 10;
            final TextView resName = v.findViewById(R.id.res_name);
            final TextView timestamp = v.findViewById(R.id.timestamp);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without an access token the helper's activity launch runs instead; with one,
                    // the delete dialog opens only when this group is not uploading, and the
                    // activity must be Home or the cast throws.
                    if (ZomatoHelper.hasAccessToken()) {
                        if (!UploadManager3.isPhotoUploading(sessionGroup.getGroupId())) {
                            ((Home) activity).showPhotoOrReviewDeleteDialog(1372, 1, sessionGroup.getGroupId());
                        }
                    } else {
                        ZomatoHelper.startZomatoActivity(false, activity);
                    }

                }
            });

            boolean isUploading = false;
            // The uploading look needs both an active upload and a network connection; an upload
            // while offline shows retry, delete and the timestamp as if it had stopped.
            if (UploadManager3.isPhotoUploading(sessionGroup.getGroupId()) && NetworkUtils.isNetworkConnected(context)) {
                isUploading = true;
                downloadProgress.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                timestamp.setVisibility(View.GONE);
            } else {
                downloadProgress.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                delete.setClickable(true);
                delete.setVisibility(View.VISIBLE);
                timestamp.setVisibility(View.VISIBLE);
            }

            // The count shown depends on state: while uploading it is the group's stored count,
            // otherwise the size of its session list, e.g. stored count 5 with 3 sessions shows 5
            // while uploading and 3 otherwise.
            int photoCount = isUploading ? sessionGroup.getCount() : sessionGroup.getSessions().size();
            // A named group includes its name in the text; singular or plural wording is picked
            // from the stored count being exactly 1.
            if (sessionGroup.getGroupName() != null && !sessionGroup.getGroupName().equals("")) {
                if (sessionGroup.getCount() == 1) {
                    resName.setText(activity.getResources().getString(R.string.uploading_photo_for, sessionGroup.getGroupName()));
                } else {
                    resName.setText(activity.getResources().getString(R.string.uploading_photos_for, photoCount, sessionGroup.getGroupName()));
                }
            } else {
                if (sessionGroup.getCount() == 1) {
                    resName.setText(activity.getResources().getString(R.string.uploading_photo));
                } else {
                    resName.setText(activity.getString(R.string.uploading_multiple_photos, photoCount));
                }

            }
            retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry needs an access token and a network connection; an offline tap with a
                    // token does nothing.
                    if (ZomatoHelper.hasAccessToken()) {
                        if (NetworkUtils.isNetworkConnected(context)) {
                            // The upload manager is initialised with the application context on
                            // every retry before the group is queued.
                            UploadManager3.init(activity.getApplicationContext());
                            // Before requeueing, the timestamp is reset to the current time in
                            // epoch seconds and the note set to retry; the row then switches to
                            // its uploading look at once instead of waiting for a rebind.
                            sessionGroup.setTimestamp(System.currentTimeMillis() / 1000);
                            sessionGroup.setNote("retry");
                            UploadManager3.queuePhotoUpload(sessionGroup, activity);
                            retry.setVisibility(View.GONE);
                            downloadProgress.setVisibility(View.VISIBLE);
                            delete.setVisibility(View.GONE);
                            timestamp.setVisibility(View.GONE);
                            analytics.onEvent("retry_photo_upload", "", "");

                        }
                    } else {
                        ZomatoHelper.startZomatoActivity(false, activity);
                    }

                }
            });
        } else if (item != null && item.getId() == -2L) {
            v = inflater.inflate(R.layout.photo_upload_activity, null);
            int mediumPadding = activity.getResources().getDimensionPixelOffset(R.dimen.padding_side);
            final SessionData reviewSession = item.authorInfo;
            final ImageView imageView = v.findViewById(R.id.image);
            final IconFont iconFont = v.findViewById(R.id.icon);
            // Review rows show the icon font in place of an image thumbnail.
            imageView.setVisibility(View.GONE);
            v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            final View edit = v.findViewById(R.id.edit);
            final View retry = v.findViewById(R.id.retry);
            View photoFor = v.findViewById(R.id.photo_for);
            final View delete = v.findViewById(R.id.delete);
            final View progressView = v.findViewById(R.id.download_progressbar);
            edit.setPadding(mediumPadding, 0, 0, 0);
            delete.setPadding(mediumPadding, 0, 0, 0);
            retry.setPadding(mediumPadding, 0, 0, 0);

            photoFor.getLayoutParams().height = screenWidth / 10;
            final TextView resName = v.findViewById(R.id.res_name);
            final TextView timestamp = v.findViewById(R.id.timestamp);
            // The label formats the session's note into the review_for string.
            resName.setText(activity.getResources().getString(R.string.review_for, reviewSession.note));

            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ZomatoHelper.hasAccessToken()) {
                        // Deletion is offered only when the review keyed by status is not
                        // uploading, and the delete tap is tracked whether or not anything opens.
                        if (!UploadManager3.isReviewUploading(reviewSession.status)) {
                            ((Home) activity).showPhotoOrReviewDeleteDialog(1373, 1, reviewSession.status);
                        }
                    } else {
                        ZomatoHelper.startZomatoActivity(false, activity);
                    }

                    ReviewAnalytics.trackDeleteClicked(context);

                }
            });

            retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ZomatoHelper.hasAccessToken()) {
                        // Like photo retry, this requires a token and a network connection, then
                        // switches the row to its uploading look and records the retry with the
                        // feed_tab trigger.
                        if (NetworkUtils.isNetworkConnected(context)) {
                            UploadManager3.init(activity.getApplicationContext());
                            UploadManager3.queueReviewUpload(reviewSession, activity);
                            retry.setVisibility(View.GONE);
                            delete.setVisibility(View.GONE);
                            edit.setVisibility(View.GONE);
                            progressView.setVisibility(View.VISIBLE);
                            timestamp.setVisibility(View.GONE);
                            iconFont.setVisibility(View.VISIBLE);

                            ReviewAnalytics.retry(context, reviewSession, "feed_tab");

                        }
                    } else {
                        ZomatoHelper.startZomatoActivity(false, activity);
                    }

                }
            });

            edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ZomatoHelper.hasAccessToken()) {
                        // A positive total is used as the review id to edit an existing review
                        // with request code 101; otherwise a new review screen opens with request
                        // code 2333, and both results go to the activity.
                        if (reviewSession.total > 0) {
                            Review2 review2 = new Review2();

                            review2.setHint(reviewSession.hint);
                            review2.setRating(reviewSession.amount);
                            review2.setReviewId(reviewSession.total);
                            review2.setReviewText(reviewSession.key);
                            review2.setUserRating(reviewSession.amount);
                            review2.setTimestamp(reviewSession.timestamp);
                            Intent i = new Intent(activity.getApplicationContext(), ReviewRestaurant.class);

                            i.putExtra("user_review", review2);
                            i.putExtra("res_id", reviewSession.rank);
                            i.putExtra("res_name", reviewSession.note);
                            i.putExtra("restaurant", reviewSession.restaurant);
                            i.putExtra("REQUEST_CODE", 101);
                            i.putExtra("trigger_identifier", "feed_tab");
                            i.putExtra("user_rating", reviewSession.amount);
                            // The uid defaults to 0 when absent and is sent under two extra names.
                            i.putExtra("uid", preferences.getInt("uid", 0));
                            i.putExtra("USERID", preferences.getInt("uid", 0));
                            i.putExtra("review_text", reviewSession.key);
                            i.putExtra("source", "fromHome");
                            i.putExtra("from_feed", true);
                            activity.startActivityForResult(i, 101);
                        } else {
                            Intent i = new Intent(activity.getApplicationContext(), ReviewRestaurant.class);
                            i.putExtra("res_id", reviewSession.rank);
                            i.putExtra("REQUEST_CODE", 2333);
                            i.putExtra("res_name", reviewSession.note);
                            i.putExtra("restaurant", reviewSession.restaurant);
                            i.putExtra("user_rating", reviewSession.amount);
                            i.putExtra("source", "fromHome");
                            i.putExtra("from_feed", true);
                            i.putExtra("trigger_identifier", "feed_tab");
                            activity.startActivityForResult(i, 2333);
                        }
                    } else {
                        ZomatoHelper.startZomatoActivity(false, activity);
                    }
                }
            });
            // Same rule as the photo row: the uploading look needs an active upload and a network
            // connection, otherwise edit, retry, delete and the timestamp show.
            if (UploadManager3.isReviewUploading(reviewSession.status) && NetworkUtils.isNetworkConnected(context)) {
                progressView.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                timestamp.setVisibility(View.GONE);
                iconFont.setVisibility(View.VISIBLE);
            } else {
                iconFont.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                timestamp.setVisibility(View.VISIBLE);
            }
        } else {

            // Spinner row for any remaining item, including null: a centred small progress bar in
            // a row one fifth of the screen tall with bottom padding of one fortieth, e.g. 216 and
            // 27 pixels on a 1080-wide screen.
            v = new LinearLayout(activity.getApplicationContext());
            v.setBackgroundResource(R.color.color_background);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 5));
            ((LinearLayout) v).setGravity(Gravity.CENTER);

            v.setPadding(0, 0, 0, screenWidth / 40);
            ProgressBar pb = new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
            ((LinearLayout) v).addView(pb);
            pb.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return v;
    }

    @NonNull
    private FeedViewHolder createHolder(View convertView) {
        FeedViewHolder holder;
        holder = new FeedViewHolder();
        holder.photoRoot = convertView.findViewById(R.id.feed_photo_snippet_root);
        holder.userSnippet = convertView.findViewById(R.id.feed_user_snippet);
        // Medium padding above and below the user and restaurant snippets is applied once here,
        // not on every bind.
        holder.userSnippet.setPadding(0, ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_medium), 0, ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_medium));
        holder.restaurantBottomLine = convertView.findViewById(R.id.feed_restaurant_bottom_line);
        holder.userBottomLine = convertView.findViewById(R.id.feed_user_bottom_line);
        holder.reviewTextSnippet = convertView.findViewById(R.id.feed_review_text_snippet);
        holder.socialSnippet = convertView.findViewById(R.id.feed_social_snippet);
        holder.restaurantSnippet = convertView.findViewById(R.id.feed_restaurant_snippet);
        holder.restaurantSnippet.setPadding(0, ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_medium), 0, ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_medium));
        holder.separator = convertView.findViewById(R.id.separator_feed);
        holder.menuPhotos = convertView.findViewById(R.id.menu_photos);
        holder.expertSubzoneName = convertView.findViewById(R.id.user_expert_subzone_name);
        holder.expertLayout = convertView.findViewById(R.id.user_expert_layout);
        holder.timestamp = convertView.findViewById(R.id.timestamp_feed);
        holder.actionsLayout = convertView.findViewById(R.id.events_actions_layout);
        holder.promoLayout = convertView.findViewById(R.id.feed_promo);
        holder.specialMenuLayout = convertView.findViewById(R.id.feed_special_menu);
        holder.eventLayout = convertView.findViewById(R.id.feed_event);
        holder.collectionPager = convertView.findViewById(R.id.collection_items_pager);
        holder.adsLayout = convertView.findViewById(R.id.restaurant_advertisements);
        // Special-menu text views are searched only inside the special-menu section, so matching
        // ids elsewhere in the row are not picked up.
        holder.specialMenuHeader = holder.specialMenuLayout.findViewById(R.id.special_menu_header);
        holder.specialMenuValidity = holder.specialMenuLayout.findViewById(R.id.special_menu_validity);
        holder.specialMenuUploadedBy = holder.specialMenuLayout.findViewById(R.id.special_menu_uploaded_by);

        // The ad pager is looked up only when the ads section exists in the layout.
        if (holder.adsLayout != null) {
            holder.adPager = holder.adsLayout.findViewById(R.id.ad_pager);
            holder.adPager.setPageWidthRatio(0.4f);
        }
        // The sponsored label gets side padding on the left and small padding above and below.
        convertView.findViewById(R.id.sponsored_text).setPadding((int) getContext().getResources().getDimension(R.dimen.padding_side),
                (int) getContext().getResources().getDimension(R.dimen.padding_small),
                0,
                (int) getContext().getResources().getDimension(R.dimen.padding_small)
        );
        holder.adPager.setPadding((int) getContext().getResources().getDimension(R.dimen.padding_side), 0, (int) getContext().getResources().getDimension(R.dimen.padding_side), 0);
        // Pages are separated by half the side padding, and clipToPadding false lets neighbouring
        // pages show inside the side padding.
        holder.adPager.setPageMargin((int) getContext().getResources().getDimension(R.dimen.padding_side) / 2);
        // One page kept on each side of the current page.
        holder.adPager.setOffscreenPageLimit(1);
        holder.adPager.setClipToPadding(false);
        holder.adPager.getLayoutParams().width = screenWidth;
        // Ad pager height follows the screen width at 19/48 in integer math, e.g. 1080 × 19 / 48 =
        // 427 pixels.
        holder.adPager.getLayoutParams().height = screenWidth * 19 / 48;

        holder.promoHeader = holder.promoLayout.findViewById(R.id.promo_header);
        holder.promoDesc = holder.promoLayout.findViewById(R.id.promo_desc);
        holder.promoValidity = holder.promoLayout.findViewById(R.id.promo_validity);
        holder.promoDisclaimer = holder.promoLayout.findViewById(R.id.promo_disclaimer);
        holder.eventDate = holder.eventLayout.findViewById(R.id.event_date);
        holder.eventTime = holder.eventLayout.findViewById(R.id.event_time);
        holder.eventTitle = holder.eventLayout.findViewById(R.id.event_title);
        holder.eventDescription = holder.eventLayout.findViewById(R.id.event_description);
        holder.eventDisclaimer = holder.eventLayout.findViewById(R.id.event_disclaimer);
        holder.eventImageProgress = holder.eventLayout.findViewById(R.id.event_image_progressbar);
        holder.eventImageOverflow = holder.eventLayout.findViewById(R.id.event_image_overflow);
        holder.eventImageContainer = holder.eventLayout.findViewById(R.id.event_image);
        // Save, call and share controls live inside the action row; the merchant binders change
        // its weight sum to fit the controls they show.
        holder.merchantSaveIcon = holder.actionsLayout.findViewById(R.id.feed_merchant_story_save_icon);
        holder.merchantSaveText = holder.actionsLayout.findViewById(R.id.feed_merchant_story_save_text);
        holder.saveIconAndText = holder.actionsLayout.findViewById(R.id.merchant_save_icon_and_text);
        holder.callContainer = holder.actionsLayout.findViewById(R.id.feed_merchant_story_call_container);
        holder.saveContainer = holder.actionsLayout.findViewById(R.id.feed_merchant_story_save_container);
        holder.shareContainer = holder.actionsLayout.findViewById(R.id.feed_merchant_story_share_container);
        convertView.setTag(holder);
        return holder;
    }

    /**
     * Event rows show the restaurant snippet, event section and action row, and hide the user,
     * review text, social, collection and timestamp sections a recycled story may have shown.
     */
    private void bindEvent(View v, final NewsFeedItem item, final FeedViewHolder holder, final int position) {
        if (holder.actionsLayout.getVisibility() != View.VISIBLE) {
            holder.actionsLayout.setVisibility(View.VISIBLE);
        }
        if (holder.reviewTextSnippet.getVisibility() != View.GONE) {
            holder.reviewTextSnippet.setVisibility(View.GONE);
        }
        if (holder.userBottomLine.getVisibility() != View.GONE) {
            holder.userBottomLine.setVisibility(View.GONE);
        }
        if (holder.collectionPager.getVisibility() != View.GONE) {
            holder.collectionPager.setVisibility(View.GONE);
        }
        if (holder.userSnippet.getVisibility() != View.GONE) {
            holder.userSnippet.setVisibility(View.GONE);
        }
        if (holder.restaurantSnippet.getVisibility() != View.VISIBLE) {
            holder.restaurantSnippet.setVisibility(View.VISIBLE);
        }
        // The promo and special-menu sections are hidden together with the switch into event mode;
        // a row already showing the event section has them hidden by that earlier switch.
        if (holder.eventLayout.getVisibility() != View.VISIBLE) {
            holder.promoLayout.setVisibility(View.GONE);
            holder.specialMenuLayout.setVisibility(View.GONE);
            holder.eventLayout.setVisibility(View.VISIBLE);
        }
        if (holder.socialSnippet.getVisibility() != View.GONE) {
            holder.socialSnippet.setVisibility(View.GONE);
        }

        if (holder.timestamp.getVisibility() != View.GONE) {
            holder.timestamp.setVisibility(View.GONE);
        }

        // false hides the expert layout and restores all social actions when the social snippet's
        // weight sum is 2.
        setRowVisible(holder, false);
        // The dispatch in getView has already checked that the first actor has a restaurant and
        // the first target has an event.
        final Restaurant2 restaurant = item.getActors().get(0).getRestaurant();
        bindRestaurant(holder.restaurantSnippet, restaurant, position);
        final EventInfo event = item.getTargets().get(0).getEvent();
        // Each event field is shown only when non-blank after trimming and hidden otherwise, so a
        // recycled row does not keep a previous event's text.
        if (event.getDate() != null && event.getDate().trim().length() > 0) {
            if (holder.eventDate.getVisibility() != View.VISIBLE) {
                holder.eventDate.setVisibility(View.VISIBLE);
            }
            holder.eventDate.setText(event.getDate());
        } else {
            holder.eventDate.setVisibility(View.GONE);
        }

        if (event.getTime() != null && event.getTime().trim().length() > 0) {
            if (holder.eventTime.getVisibility() != View.VISIBLE) {
                holder.eventTime.setVisibility(View.VISIBLE);
            }
            holder.eventTime.setText(event.getTime());
        } else {
            holder.eventTime.setVisibility(View.GONE);
        }

        if (event.getTitle() != null && event.getTitle().trim().length() > 0) {
            if (holder.eventTitle.getVisibility() != View.VISIBLE) {
                holder.eventTitle.setVisibility(View.VISIBLE);
            }
            holder.eventTitle.setText(event.getTitle());
        } else {
            holder.eventTitle.setVisibility(View.GONE);
        }

        if (event.getDescription() != null && event.getDescription().trim().length() > 0) {
            if (holder.eventDescription.getVisibility() != View.VISIBLE) {
                holder.eventDescription.setVisibility(View.VISIBLE);
            }
            String text = event.getDescription();
            holder.eventDescription.setText(text);
        } else {
            holder.eventDescription.setVisibility(View.GONE);
        }

        if (event.getDisclaimer() != null && event.getDisclaimer().trim().length() > 0) {
            if (holder.eventDisclaimer.getVisibility() != View.VISIBLE) {
                holder.eventDisclaimer.setVisibility(View.VISIBLE);
            }
            holder.eventDisclaimer.setText(event.getDisclaimer());
        } else {
            holder.eventDisclaimer.setVisibility(View.GONE);
        }

        // Every thumbnail slot and the overflow label start hidden; the loop below reveals only
        // slots with a usable thumbnail.
        holder.eventLayout.findViewById(R.id.event_imageview_first).setVisibility(View.GONE);
        holder.eventLayout.findViewById(R.id.event_imageview_second).setVisibility(View.GONE);
        holder.eventLayout.findViewById(R.id.event_imageview_third).setVisibility(View.GONE);
        holder.eventImageContainer.setVisibility(View.GONE);
        if (holder.eventImageOverflow != null) {
            holder.eventImageOverflow.setVisibility(View.GONE);
        }
        if (event.getPhotos() != null && !event.getPhotos().isEmpty()) {

            // Full-size urls feed the gallery while the slots display thumbnail urls.
            ArrayList<String> arrayList = new ArrayList<>();
            for (Photo2 photo : event.getPhotos()) {
                arrayList.add(photo.getUrl());
            }
            // The listeners capture this shallow copy of the url list.
            final ArrayList<String> photoUrls = (ArrayList<String>) arrayList.clone();


            // The switch maps indices 0 to 3 onto the four slots; for index 4 and up imageid stays
            // 0 and the i < 4 check skips them.
            for (int i = 0; i < event.getPhotos().size(); i++) {
                int imageid = 0;
                switch (i) {
                    case 0:
                        imageid = R.id.event_imageview_first;
                        break;
                    case 1:
                        imageid = R.id.event_imageview_second;
                        break;
                    case 2:
                        imageid = R.id.event_imageview_third;
                        break;
                    case 3:
                        imageid = R.id.event_imageview;
                        break;
                }
                // Up to four thumbnails; the fourth also shows the count of remaining photos
                if (i < 4) {
                    holder.eventImage = holder.eventLayout.findViewById(imageid);
                    final String photoUrl = event.getPhotos().get(i).getThumbUrl();
                    if (!TextUtils2.isNullOrBlank(photoUrl)) {
                        // Each thumbnail is one sixth of the screen width square, e.g. 180 pixels
                        // on a 1080-wide screen, with small rounded corners.
                        holder.eventImage.getLayoutParams().height = screenWidth / 6;
                        holder.eventImage.getLayoutParams().width = screenWidth / 6;
                        holder.eventImage.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
                        try {
                            // All slots share one progress bar; a loading failure is logged and
                            // the slot is still shown.
                            ImageLoaderHelper.displayImageWithProgress(holder.eventImage, holder.eventImageProgress,

                                    photoUrl);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                        // The fourth slot is toggled through its container rather than the image
                        // itself, e.g. seven photos fill four slots and label the fourth +3.
                        if (i == 3) {
                            holder.eventImageContainer.setVisibility(View.VISIBLE);
                            // The overflow label is hidden at the start of each bind and only
                            // shown here when there are more than four photos.
                            if ((event.getPhotos().size()) > 4) {
                                int otherPhotos = event.getPhotos().size() - 4;
                                if (holder.eventImageOverflow != null) {
                                    holder.eventImageOverflow.setText("+" + otherPhotos);
                                    holder.eventImageOverflow.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            holder.eventImage.setVisibility(View.VISIBLE);
                        }

                        // index is copied to a final local so each slot's listener opens the menu
                        // gallery at its own photo.
                        final int index = i;
                        holder.eventImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openMenuGallery(photoUrls, index);
                            }
                        });
                    } else {
                        // A blank thumbnail url leaves that slot hidden while later photos still
                        // fill their own slots.
                        if (i == 3) {
                            holder.eventImageContainer.setVisibility(View.GONE);
                        } else {
                            holder.eventImage.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        // Events have no save action, so the action row is weighted for call and share;
        // bindCallAction lowers the sum to one when the phone is unusable.
        holder.saveContainer.setVisibility(View.GONE);
        holder.actionsLayout.setWeightSum(2);
        bindCallAction(holder, restaurant, position, 1);
        // The share listener captures this event and restaurant, replacing any listener from an
        // earlier bind on this view.
        holder.shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareEvent(event, restaurant);
            }
        });
    }

    /**
     * Promo rows follow the same section switching as events but show the promo section and a
     * three-way action row with save.
     */
    private void bindPromo(View v, final NewsFeedItem item, final FeedViewHolder holder, final int position) {
        if (holder.actionsLayout.getVisibility() != View.VISIBLE) {
            holder.actionsLayout.setVisibility(View.VISIBLE);
        }
        if (holder.userBottomLine.getVisibility() != View.GONE) {
            holder.userBottomLine.setVisibility(View.GONE);
        }
        if (holder.collectionPager.getVisibility() != View.GONE) {
            holder.collectionPager.setVisibility(View.GONE);
        }
        if (holder.reviewTextSnippet.getVisibility() != View.GONE) {
            holder.reviewTextSnippet.setVisibility(View.GONE);
        }
        if (holder.userSnippet.getVisibility() != View.GONE) {
            holder.userSnippet.setVisibility(View.GONE);
        }
        if (holder.restaurantSnippet.getVisibility() != View.VISIBLE) {
            holder.restaurantSnippet.setVisibility(View.VISIBLE);
        }
        if (holder.promoLayout.getVisibility() != View.VISIBLE) {
            holder.eventLayout.setVisibility(View.GONE);
            holder.specialMenuLayout.setVisibility(View.GONE);
            holder.promoLayout.setVisibility(View.VISIBLE);
        }
        if (holder.socialSnippet.getVisibility() != View.GONE) {
            holder.socialSnippet.setVisibility(View.GONE);
        }

        if (holder.timestamp.getVisibility() != View.GONE) {
            holder.timestamp.setVisibility(View.GONE);
        }
        setRowVisible(holder, false);
        // The dispatch has already checked the first actor's restaurant and the first target's
        // offer.
        final Restaurant2 restaurant = item.getActors().get(0).getRestaurant();

        bindRestaurant(holder.restaurantSnippet, restaurant, position);
        final Offer offer = item.getTargets().get(0).getOffer();
        if (offer.getTitle() != null) {
            holder.promoHeader.setText(offer.getTitle());
        }
        if (offer.getDescription() != null) {
            holder.promoDesc.setText(offer.getDescription());
        }
        // Validity text appears only when both start and end dates are non-blank after trimming.
        if (offer.getStartDate() != null && offer.getStartDate().trim().length() > 0 && offer.getEndDate() != null && offer.getEndDate().trim().length() > 0) {
            holder.promoValidity.setText(context.getResources().getString(R.string.start_date_to_end_date, offer.getStartDate(), offer.getEndDate()));
        }
        if (offer.getDisclaimer() != null) {
            holder.promoDisclaimer.setText(offer.getDisclaimer());
        }


        // Saved state is shown by a red icon and the saved_offer text; the click handler reads
        // that colour back to decide which way to toggle.
        if (offer.isSaved()) {
            holder.merchantSaveIcon.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.merchantSaveText.setText(context.getResources().getString(R.string.saved_offer));
        } else {
            holder.merchantSaveIcon.setTextColor(context.getResources().getColor(R.color.color_text_grey));
            holder.merchantSaveText.setText(context.getResources().getString(R.string.save));
        }

        // Show save offer view
        holder.saveContainer.setVisibility(View.VISIBLE);
        // Three weights for save, call and share; a missing phone drops the sum to two.
        holder.actionsLayout.setWeightSum(3);

        bindCallAction(holder, restaurant, position, 2);
        holder.shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePromo(offer, restaurant);
            }
        });


        holder.saveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventName = "saved_offer";
                if (ZomatoHelper.hasAccessToken()) {
                    // The event name reflects the state before the toggle: a red icon means the
                    // offer was saved, so the tap reports removed_offer.
                    if (holder.merchantSaveIcon.getCurrentTextColor() == context.getResources().getColor(R.color.color_red)) {
                        eventName = "removed_offer";
                    } else {
                        eventName = "saved_offer";
                    }
                    // The label text and the request code are both read from the icon colour after
                    // toggleSaveView runs: red selects the save text and 1511, any other colour
                    // selects saved_offer and 1510.
                    saveHelper.toggleSaveView(holder.saveIconAndText);
                    holder.merchantSaveText.setText(holder.merchantSaveIcon.getCurrentTextColor() == getContext().getResources().getColor(R.color.color_red) ? getContext().getResources().getString(R.string.save) : getContext().getResources().getString(R.string.saved_offer));

                    UploadManager3.saveOffer(offer.getId(), holder.merchantSaveIcon.getCurrentTextColor() == context.getResources().getColor(R.color.color_red) ?
                            1511 :
                            1510, restaurant.getId());

                } else {
                    ZomatoHelper.startZomatoActivity(false, activity);
                }
                // Sent for taps without a token too, with saved_offer as the default name.
                analytics.onEvent(eventName, "", (position + 1) + "");
            }
        });
    }

    /**
     * Special-menu rows show the restaurant snippet, the special-menu section with its page
     * photos, and a two-way call and share action row.
     */
    private void bindSpecialMenu(View v, final NewsFeedItem item, FeedViewHolder holder, final int position) {
        if (holder.actionsLayout.getVisibility() != View.VISIBLE) {
            holder.actionsLayout.setVisibility(View.VISIBLE);
        }
        if (holder.userBottomLine.getVisibility() != View.GONE) {
            holder.userBottomLine.setVisibility(View.GONE);
        }
        if (holder.collectionPager.getVisibility() != View.GONE) {
            holder.collectionPager.setVisibility(View.GONE);
        }
        if (holder.reviewTextSnippet.getVisibility() != View.GONE) {
            holder.reviewTextSnippet.setVisibility(View.GONE);
        }
        if (holder.userSnippet.getVisibility() != View.GONE) {
            holder.userSnippet.setVisibility(View.GONE);
        }
        if (holder.restaurantSnippet.getVisibility() != View.VISIBLE) {
            holder.restaurantSnippet.setVisibility(View.VISIBLE);
        }
        if (holder.specialMenuLayout.getVisibility() != View.VISIBLE) {
            holder.eventLayout.setVisibility(View.GONE);
            holder.promoLayout.setVisibility(View.GONE);
            holder.specialMenuLayout.setVisibility(View.VISIBLE);
        }
        if (holder.socialSnippet.getVisibility() != View.GONE) {
            holder.socialSnippet.setVisibility(View.GONE);
        }
        if (holder.timestamp.getVisibility() != View.GONE) {
            holder.timestamp.setVisibility(View.GONE);
        }
        setRowVisible(holder, false);

        // The dispatch has already checked the first target's special menu and the first actor's
        // restaurant.
        final SpecialMenu specialMenu = item.getTargets().get(0).getSpecialMenu();
        holder.specialMenuHeader.setText(specialMenu.getText());

        final Restaurant2 restaurant = item.getActors().get(0).getRestaurant();
        bindRestaurant(holder.restaurantSnippet, restaurant, position);

        // Photos are bound before the validity and uploaded-by texts; getPages must not be null.
        bindSpecialMenuPhotos(holder, specialMenu);
        if (specialMenu.getFriendlyStartDate() != null && specialMenu.getFriendlyStartDate().trim().length() > 0 &&
                specialMenu.getFriendlyEndDate() != null && specialMenu.getFriendlyEndDate().trim().length() > 0) {
            // The validity line is filled only when both friendly dates are non-blank.
            holder.specialMenuValidity.setText(context.getResources().getString(R.string.start_date_to_end_date, specialMenu.getFriendlyStartDate(), specialMenu.getFriendlyEndDate()));
        }
        if (restaurant.getName() != null && restaurant.getName().trim().length() > 0) {
            holder.specialMenuUploadedBy.setText(context.getResources().getString(R.string.uploaded_by, restaurant.getName()));
        }
        // Tapping the uploaded-by line opens the restaurant page just like the snippet does,
        // logging the same visit event.
        holder.specialMenuUploadedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRestaurant(restaurant.getId(), position);
            }
        });

        holder.saveContainer.setVisibility(View.GONE);
        // Without a save action the row is weighted for call and share.
        holder.actionsLayout.setWeightSum(2);
        bindCallAction(holder, restaurant, position, 1);

        holder.shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSpecialMenu(specialMenu, restaurant);
            }
        });
    }

    private void bindCallAction(final FeedViewHolder holder, final Restaurant2 res, final int position, int weight) {
        // The call button shows only for a phone longer than five characters after trimming;
        // otherwise it hides and the weight sum drops to the given value, e.g. 2 for a promo row
        // left with save and share.
        if (res.getPhone() != null && res.getPhone().trim().length() > 5) {
            holder.callContainer.setVisibility(View.VISIBLE);
            holder.callContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (res != null) {
                        // A new CallHelper is built on each tap and kept in the field; if the
                        // permission is not yet granted nothing is dialled here, and a later
                        // public callRestaurant call uses the stored helper.
                        callHelper = new CallHelper(activity, res.getPhone(), res.getId());
                        if (PermissionHelper.requestCallPhonePermission(activity)) {
                            callRestaurant(position);
                        }
                    }
                }

            });
        } else {
            holder.actionsLayout.setWeightSum(weight);
            holder.callContainer.setVisibility(View.GONE);
        }
    }

    /**
     * hideAllSections shows the collection pager, user snippet, its bottom line and timestamp and
     * hides everything else before the user and collections are bound.
     */
    private void bindCollectionStory(NewsFeedItem item, FeedViewHolder holder, final int position) {
        hideAllSections(holder);
        bindUser(item.getActors().get(0).getUser(), holder.userSnippet, position);
        // The timestamp shows a relative time built from the item's timestamp.
        holder.timestamp.setText(ZomatoHelper.getTimeAgo(item.getTimestamp(), getContext()));

        // bindReviewStory fills the collection pager; setRowVisible runs last and hides the expert
        // layout.
        bindReviewStory(item, holder, position);
        setRowVisible(holder, false);
    }

    private void bindReviewStory(final NewsFeedItem item, final FeedViewHolder holder, final int position) {

        // A new collection adapter is built on each bind from every object's collection, in object
        // order; null collections are added as they are.
        ArrayList<Collection2> collections = new ArrayList<>();

        for (FeedEntry entry : item.getObjects()) {
            collections.add(entry.getCollection());
        }

        // The viewer's uid defaults to 0 and is passed with the first actor's user id.
        int uid = AppPrefs.getPreferences().getInt("uid", 0);
        FeedCollectionAdapter collectionAdapter = new FeedCollectionAdapter(context, collections, item.getActors().get(0).getUser().getId(), uid, new FeedCollectionAdapter.OnCollectionActionListener() {
            @Override
            public void onBookmarkClicked(IconFont view, Collection2 collection) {
                if (ZomatoHelper.hasAccessToken()) {
                    // The bookmark request code comes from the current bookmarked flag, 2302 when
                    // bookmarked and 2301 otherwise, and the icon is toggled right away.
                    UploadManager3.bookmarkCollection(collection.getCollectionId(), collection.isBookmarked() ? 2302 : 2301);
                    ViewUtils.toggleWishlistIcon(context, view, false);
                } else {
                    ZomatoHelper.startZomatoActivity(false, activity);
                }
            }

            @Override
            public void onCollectionClicked(Collection2 collection, int position) {
                Intent intent = new Intent(activity, CollectionDetailsActivity.class);
                intent.putExtra("id", collection.getCollectionId());
                intent.putExtra("city_id", ZomatoApp.getInstance().cityId);
                intent.putExtra("res_count", collection.getRestaurantCount());
                intent.putExtra("title", collection.getName());
                // ga_title swaps spaces for hyphens, e.g. "Best Cafes" becomes Best-Cafes; the
                // same form is joined with the city id in the tracking label.
                intent.putExtra("ga_title", collection.getName().replace(" ", "-"));
                intent.putExtra("source", "feed_tab");
                // The collection screen is started for request code 3002, so its result returns to
                // the activity.
                activity.startActivityForResult(intent, 3002);
                analytics.onEvent("opened_collection", "", (position + 1) + "");
                AnalyticsTracker.sendEvent(activity, "collections", "homeview_to_collectionview", collection.getName().replace(" ", "-") + "_" + ZomatoApp.getInstance().cityId);
            }
        });

        holder.collectionPager.setSwipeable(true);
        // Pager height is half the screen width, with side padding, a page margin of half the
        // padding and clipToPadding false so neighbouring cards show at the edges.
        holder.collectionPager.getLayoutParams().height = ViewUtils.getScreenWidth(context) / 2;
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.padding_side);
        holder.collectionPager.setPadding(padding, 0, padding, 0);
        holder.collectionPager.setClipToPadding(false);
        holder.collectionPager.setPageMargin(padding / 2);
        holder.collectionPager.setAdapter(collectionAdapter);

        // Restore the page last selected for this row
        if (pagePositions.get(position + 1) != null && pagePositions.get(position + 1) != 0)
            holder.collectionPager.setCurrentItem(pagePositions.get(position + 1));

        holder.collectionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Each selection records the page under this row's key.
                    pagePositions.put(position + 1, i);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        collectionAdapter.notifyDataSetChanged();
    }

    /**
     * Each visibility is written only when it differs from the current one.
     */
    private void hideAllSections(FeedViewHolder holder) {
        if (holder.collectionPager.getVisibility() != View.VISIBLE) {
            holder.collectionPager.setVisibility(View.VISIBLE);
        }
        if (holder.adsLayout.getVisibility() != View.GONE) {
            holder.adsLayout.setVisibility(View.GONE);
        }
        if (holder.userBottomLine.getVisibility() != View.VISIBLE) {
            holder.userBottomLine.setVisibility(View.VISIBLE);
        }
        if (holder.userSnippet.getVisibility() != View.VISIBLE) {
            holder.userSnippet.setVisibility(View.VISIBLE);
        }
        if (holder.timestamp.getVisibility() != View.VISIBLE) {
            holder.timestamp.setVisibility(View.VISIBLE);
        }
        if (holder.restaurantSnippet.getVisibility() != View.GONE) {
            holder.restaurantSnippet.setVisibility(View.GONE);
        }
        if (holder.restaurantBottomLine.getVisibility() != View.GONE) {
            holder.restaurantBottomLine.setVisibility(View.GONE);
        }
        if (holder.expertLayout.getVisibility() != View.GONE) {
            holder.expertLayout.setVisibility(View.GONE);
        }
        if (holder.reviewTextSnippet.getVisibility() != View.GONE) {
            holder.reviewTextSnippet.setVisibility(View.GONE);
        }
        if (holder.eventLayout.getVisibility() != View.GONE) {
            holder.eventLayout.setVisibility(View.GONE);
        }
        if (holder.promoLayout.getVisibility() != View.GONE) {
            holder.promoLayout.setVisibility(View.GONE);
        }
        if (holder.specialMenuLayout.getVisibility() != View.GONE) {
            holder.specialMenuLayout.setVisibility(View.GONE);
        }
        if (holder.actionsLayout.getVisibility() != View.GONE) {
            holder.actionsLayout.setVisibility(View.GONE);
        }
        if (holder.socialSnippet.getVisibility() != View.GONE) {
            holder.socialSnippet.setVisibility(View.GONE);
        }
    }

    private void bindSpecialMenuPhotos(FeedViewHolder holder, SpecialMenu specialMenu) {
        // getPages must not be null; with one or more pages the photo row shows every page url
        // with the page count, and with none it hides.
        final int size = specialMenu.getPages().size();
        if (size >= 1) {
            holder.menuPhotos.setVisibility(View.VISIBLE);
            final ArrayList<String> urls = new ArrayList<>();
            for (MenuPage menuPage : specialMenu.getPages()) {
                urls.add(menuPage.getUrl());
            }
            holder.menuPhotos.setPhotoUrls(urls, size);
            holder.menuPhotos.setOnImageClickListener(new ImageClickListener() {
                // Like taps on menu pages are ignored.
                @Override
                public void onImageLikeClick(int position, View caller) {

                }

                @Override
                public void onImageClick(int position, View caller) {
                    // The gallery opens at the tapped page index within this menu's url list.
                    openMenuGallery(urls, position);
                }
            });
        } else {
            holder.menuPhotos.setVisibility(View.GONE);
        }
    }

    /**
     * Expert rows show the user, review text and social sections with the expert layout, and hide
     * restaurant, collection, ads and merchant sections.
     */
    private void bindExpertStory(final NewsFeedItem item, final View view, final FeedViewHolder holder, final int position) {
        // The merchant sections are hidden along with the action row; the event, promo and
        // special-menu binders leave that row visible, so a row leaving any of them hides all
        // four.
        if (holder.actionsLayout.getVisibility() != View.GONE) {
            holder.actionsLayout.setVisibility(View.GONE);
            holder.promoLayout.setVisibility(View.GONE);
            holder.specialMenuLayout.setVisibility(View.GONE);
            holder.eventLayout.setVisibility(View.GONE);
        }
        if (holder.adsLayout.getVisibility() != View.GONE) {
            holder.adsLayout.setVisibility(View.GONE);
        }
        if (holder.userBottomLine.getVisibility() != View.GONE) {
            holder.userBottomLine.setVisibility(View.GONE);
        }
        if (holder.collectionPager.getVisibility() != View.GONE) {
            holder.collectionPager.setVisibility(View.GONE);
        }
        if (holder.userSnippet.getVisibility() != View.VISIBLE) {
            holder.userSnippet.setVisibility(View.VISIBLE);
        }

        if (holder.socialSnippet.getVisibility() != View.VISIBLE) {
            holder.socialSnippet.setVisibility(View.VISIBLE);
        }
        if (holder.restaurantSnippet.getVisibility() != View.GONE) {
            holder.restaurantSnippet.setVisibility(View.GONE);
        }
        if (holder.restaurantBottomLine.getVisibility() != View.GONE) {
            holder.restaurantBottomLine.setVisibility(View.GONE);
        }
        if (holder.reviewTextSnippet.getVisibility() != View.VISIBLE) {
            holder.reviewTextSnippet.setVisibility(View.VISIBLE);
        }
        if (holder.timestamp.getVisibility() != View.GONE) {
            holder.timestamp.setVisibility(View.GONE);
        }

        // The dispatch has already checked the first object's moment and the first actor's user.
        final Moment moment = item.getObjects().get(0).getMoment();
        ZomatoHelper.log("FeedAdapter", "SettingExpert subzone");
        bindUser(item.getActors().get(0).getUser(), holder.userSnippet, position);
        // true shows the expert layout and hides the share part of the social snippet.
        setRowVisible(holder, true);
        // The subzone name is set here; bindExpertText then makes it open the expert details.
        holder.expertSubzoneName.setText(moment.getSubzoneName());

        bindExpertText(view, item, holder, moment);

        bindExpertActions(item, view, holder, moment);
    }

    private void bindExpertText(final View view, final NewsFeedItem item, final FeedViewHolder holder, final Moment moment) {
        // The snippet takes the moment for its text and photos; the listeners below handle text,
        // subzone, description and image taps.
        holder.reviewTextSnippet.bindTextAndPhotos(moment);
        holder.reviewTextSnippet.setReviewTextClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                // The text, subzone name and description all open expert details for this moment
                // and the first actor's user.
                openExpertDetails(moment, item.getActors().get(0).getUser());
            }
        });

        holder.expertSubzoneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExpertDetails(moment, item.getActors().get(0).getUser());
            }
        });

        view.findViewById(R.id.user_expert_desc).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openExpertDetails(moment, item.getActors().get(0).getUser());

            }
        });

        // These are photo ids from getId, collected for the gallery's photo_id_array extra.
        ArrayList<String> arrayList = new ArrayList<>();

        for (Photo2 photo : moment.getPhotos()) {
            arrayList.add(photo.getId());
        }

        final ArrayList<String> photoUrls = (ArrayList<String>) arrayList.clone();

        holder.reviewTextSnippet.setOnReviewImageClickListeners(new ImageClickListener() {
            @Override
            public void onImageLikeClick(final int index, View v) {
                String eventName = "like_photo";
                if (ZomatoHelper.hasAccessToken()) {
                    // A photo with a like already running is left alone; otherwise the request
                    // code is 204 for a liked photo and 203 for an unliked one.
                    if (!moment.getPhotos().get(index).isLikeRunning()) {
                        int type;
                        type = moment.getPhotos().get(index).isLiked() ? 204 : 203;
                        eventName = moment.getPhotos().get(index).isLiked() ?
                                "unlike_photo"
                                : "like_photo";
                        if (!moment.getPhotos().get(index).isLiked()) {
                            // Like analytics are logged only for new likes and carry no restaurant
                            // properties.
                            logLike(null, "FeedSubzoneExpertStory", "Photo", moment.getPhotos().get(index).getId(), moment.getPhotos().get(index).getLikesCount());
                        }
                        UploadManager3.likePhoto(moment.getPhotos().get(index).getId(),
                                type,
                                null);
                    }
                } else {
                    ZomatoHelper.startZomatoActivity(false, activity);
                    // Without a token the heart icon is reset to match the photo's stored liked
                    // state after the activity launch.
                    ViewUtils.setHeartIcon(moment.getPhotos().get(index).isLiked(), getContext(), (IconFont) v, false);
                }
                // getPosition searches the list held by the superclass, so the label is the item's
                // index there plus one.
                analytics.onEvent(eventName, "", (getPosition(item) + 1) + "");
            }

            @Override
            public void onImageClick(int index, View v) {
                // The gallery opens on the tapped index within the moment's photo id list.
                openGallery(photoUrls, index);
            }
        });
    }

    private void bindExpertActions(final NewsFeedItem item, final View view, final FeedViewHolder holder, final Moment moment) {
        // Counts and the social state come from the moment; the liked flag is applied right after.
        holder.socialSnippet.updateCounts(moment.getLikesCount(), moment.getCommentsCount(), moment.getSocialState());
        holder.socialSnippet.setLiked(moment.isLiked());
        // Comment and count taps open the expert story only when the moment has a non-blank hash.
        holder.socialSnippet.setOnCommentButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                openExpertStory(moment);
            }
        });

        holder.socialSnippet.setOnLikeAndCommentViewClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                openExpertStory(moment);
            }
        });

        holder.socialSnippet.setOnShareButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // The share text is built from the first actor's name, the subzone name and the
                // moment's share url.
                shareExpertStory(item.getActors().get(0).getUser().get_name(), moment.getSubzoneName(), moment.getShareUrl());
            }
        });
        holder.socialSnippet.setOnLikeButtonClickListener(new ClickListener() {

            @Override
            public void onClick(View v) {
                if (ZomatoHelper.hasAccessToken()) {
                    int type = -1;
                    int likes = moment.getLikesCount();
                    // The request code is 151 when the moment is liked and 150 otherwise.
                    if (moment.isLiked()) {
                        type = 151;
                    } else {
                        type = 150;
                    }

                    UploadManager3.likeExpertStory(String.valueOf(moment.getId()), type);


                    // The count shown is adjusted locally, +1 on like and -1 on unlike only while
                    // above zero, e.g. unliking with 0 likes keeps 0; the moment's own flag and
                    // count are not changed here.
                    if (type == 150) {
                        likes = likes + 1;
                    } else if (type == 151 && likes > 0) {
                        likes = likes - 1;
                    }

                    holder.socialSnippet.updateCounts(likes, moment.getCommentsCount(), moment.getSocialState());
                } else {
                    // Without a token the helper's activity launch runs and the like button is
                    // reset to the moment's stored state.
                    ZomatoHelper.startZomatoActivity(false, activity);
                    holder.socialSnippet.setLiked(moment.isLiked());
                }
            }
        });

    }

    /**
     * Photo stories show the user and review text sections, the restaurant when the first target
     * has one, and either the social row for one photo or a thumbnail strip for several; any
     * exception is logged and leaves the row partly bound.
     */
    private void bindPhotoStory(final NewsFeedItem item, final View view, final FeedViewHolder holder, final int position) {
        try {
            // As in the expert binder, the merchant sections are hidden together with the action
            // row.
            if (holder.actionsLayout.getVisibility() != View.GONE) {
                holder.actionsLayout.setVisibility(View.GONE);
                holder.promoLayout.setVisibility(View.GONE);
                holder.specialMenuLayout.setVisibility(View.GONE);
                holder.eventLayout.setVisibility(View.GONE);
            }
            if (holder.adsLayout.getVisibility() != View.GONE) {
                holder.adsLayout.setVisibility(View.GONE);
            }
            if (holder.userBottomLine.getVisibility() != View.GONE) {
                holder.userBottomLine.setVisibility(View.GONE);
            }
            if (holder.collectionPager.getVisibility() != View.GONE) {
                holder.collectionPager.setVisibility(View.GONE);
            }
            if (holder.userSnippet.getVisibility() != View.VISIBLE) {
                holder.userSnippet.setVisibility(View.VISIBLE);
            }

            if (holder.reviewTextSnippet.getVisibility() != View.VISIBLE) {
                holder.reviewTextSnippet.setVisibility(View.VISIBLE);
            }
            if (holder.timestamp.getVisibility() != View.GONE) {
                holder.timestamp.setVisibility(View.GONE);
            }
            // The first object's photo leads the story; an empty object list throws into the catch
            // below.
            final Photo2 photo = item.getObjects().get(0).getPhoto();
            bindUser(item.getActors().get(0).getUser(), holder.userSnippet, position);
            setRowVisible(holder, false);

            // The restaurant snippet and its bottom line show only when the first target exists
            // and has a restaurant; otherwise both are hidden.
            if (item.getTargets() != null && item.getTargets().size() > 0 && item.getTargets().get(0) != null && item.getTargets().get(0).getRestaurant() != null) {
                final Restaurant2 restaurant = item.getTargets().get(0).getRestaurant();
                if (holder.restaurantSnippet.getVisibility() != View.VISIBLE) {
                    holder.restaurantSnippet.setVisibility(View.VISIBLE);
                }

                if (holder.restaurantBottomLine.getVisibility() != View.VISIBLE) {
                    holder.restaurantBottomLine.setVisibility(View.VISIBLE);
                }
                bindRestaurant(holder.restaurantSnippet, restaurant, position);
            } else {
                if (holder.restaurantSnippet.getVisibility() != View.GONE) {
                    holder.restaurantSnippet.setVisibility(View.GONE);
                }
                if (holder.restaurantBottomLine.getVisibility() != View.GONE) {
                    holder.restaurantBottomLine.setVisibility(View.GONE);
                }
            }
            // The relative time label is computed once and handed to the lead photo's snippet.
            final String dateLabel = ZomatoHelper.getTimeAgo(item.getTimestamp(), getContext());
            // One object shows the social row; two or more hide it and list the rest as
            // thumbnails; with no objects the earlier get has already thrown.
            if (item.getObjects().size() == 1) {
                if (holder.socialSnippet.getVisibility() != View.VISIBLE) {
                    holder.socialSnippet.setVisibility(View.VISIBLE);
                }
                bindPhotoSnippet(holder, photo, null, dateLabel, position, item);
            } else if (item.getObjects().size() > 1) {
                if (holder.socialSnippet.getVisibility() != View.GONE) {
                    holder.socialSnippet.setVisibility(View.GONE);
                }
                final ArrayList<String> urls = new ArrayList<>();
                final ArrayList<Photo2> otherPhotos = new ArrayList<>();
                // The loop runs to getObjectCount while reading from getObjects; an entry that
                // throws, e.g. a null photo, is logged and skipped so the rest still build.
                for (int i = 0; i < item.getObjectCount(); i++) {
                    try {
                        // urls collects every photo id including the lead, while otherPhotos
                        // collects all but the first.
                        urls.add(item.getObjects().get(i).getPhoto().getId());
                        if (i != 0) {
                            otherPhotos.add(item.getObjects().get(i).getPhoto());
                        }
                    } catch (Throwable e) {
                        CrashReporter.logException(e);
                    }
                }

                // urls is passed so a tap on the lead photo opens the multi-photo gallery at index
                // 0.
                bindPhotoSnippet(holder, photo, urls, dateLabel, position, item);
                // Caption and the review-with-user line are hidden for multi-photo stories before
                // the thumbnails are set.
                holder.reviewTextSnippet.setCaptionVisible(false);
                holder.reviewTextSnippet.setReviewWithUserVisible(false);
                // Thumbnails skip the first photo, so indices are shifted by one
                holder.reviewTextSnippet.setPhotos(otherPhotos, item.getObjects().size(), new ImageClickListener() {
                    @Override
                    public void onImageLikeClick(int index, View v) {
                        String eventName = "like_photo";
                        index = index + 1;
                        if (ZomatoHelper.hasAccessToken()) {
                            // The thumbnail like uses the same rules as other photo likes: skipped
                            // while running, 204 for liked and 203 otherwise, analytics only for a
                            // new like.
                            if (!item.getObjects().get(index).getPhoto().isLikeRunning()) {
                                String photoId = item.getObjects().get(index).getPhoto().getId();
                                int type = item.getObjects().get(index).getPhoto().isLiked() ?
                                        204 :
                                        203;
                                eventName = item.getObjects().get(index).getPhoto().isLiked() ?
                                        "unlike_photo"
                                        : "like_photo";
                                if (!item.getObjects().get(index).getPhoto().isLiked()) {
                                    logLike(null, item.getAction().equals(ZomatoHelper.FEED_TYPE_REVIEW) ?
                                                    "FeedReviewStoryThumbnail" : "FeedPhotoStoryThumbnail"
                                            , "Photo",
                                            item.getObjects().get(index).getPhoto().getId(),
                                            item.getObjects().get(index).getPhoto().getLikesCount()
                                    );
                                }
                                UploadManager3.likePhoto(photoId, type, null);
                            }
                        } else {
                            ZomatoHelper.startZomatoActivity(false, activity);
                            ViewUtils.setHeartIcon(item.getObjects().get(index).getPhoto().isLiked(), getContext(), (IconFont) v, false);
                        }
                        analytics.onEvent(eventName, "", (getPosition(item) + 1) + "");
                    }

                    @Override
                    public void onImageClick(int index, View v) {
                        // e.g. tapping the first thumbnail opens urls at index 1, the second photo
                        // of the story.
                        openGallery(urls, index + 1);
                    }
                });

            }

            // The social row is wired from the lead photo even when it is hidden for multi-photo
            // stories.
            hideStoryActions(item, holder, photo);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void bindPhotoSnippet(final FeedViewHolder holder, final Photo2 photo, final ArrayList<String> urls, String dateLabel, final int position,
                   final NewsFeedItem item) {
        // The lead photo is bound with tag handlers that open the tagged user or the tagged-users
        // list, and photo handlers for open and like.
        holder.reviewTextSnippet.bindFullReview(photo, dateLabel, new TagClickListener() {
            @Override
            public void onUserClick(final int userId) {
                Intent i = new Intent(activity, UserPage.class);
                i.putExtra("Source", "Tagging");
                i.putExtra("USERID", userId);
                activity.startActivity(i);
            }

            @Override
            public void onTaggedUsersClick(Object photoId) {
                Intent i = new Intent(activity, RecommendationsPage.class);
                i.putExtra("type", "tagged_users");
                i.putExtra("source", "photo");
                // The photo id object is cast to String, so any other type throws.
                i.putExtra("photoId", (String) photoId);
                activity.startActivity(i);
            }
        }, new PhotoActionListener() {
            @Override
            public void onPhotoClick(View v) {
                // A null urls means a single-photo story, opened by id without comments; otherwise
                // the gallery opens at the lead photo.
                if (urls == null) {
                    openPhotoGallery(photo.getId(), false, 0);
                } else {
                    openGallery(urls, 0);
                }
            }

            @Override
            public void onLikeClick(View v) {
                String eventName = "like_photo";
                if (ZomatoHelper.hasAccessToken()) {
                    if (!photo.isLikeRunning()) {
                        int type = photo.isLiked() ? 204 :
                                203;
                        eventName = photo.isLiked() ?
                                "unlike_photo"
                                : "like_photo";
                        if (!photo.isLiked()) {
                            // Restaurant properties for the like log come from the first target's
                            // restaurant info, or none when there are no targets.
                            com.zomato.model.Restaurant2 restaurant = (item.getTargets() != null && item.getTargets().size() > 0) ? item.getTargets().get(0).getRestaurantInfo() : null;
                            logLike(restaurant,
                                    "FeedPhotoStory",
                                    "Photo",
                                    photo.getId(),
                                    photo.getLikesCount());
                        }
                        UploadManager3.likePhoto(photo.getId(), type, "");
                    }
                } else {
                    ZomatoHelper.startZomatoActivity(false, activity);
                    // Without a token the heart icon is reset to the photo's stored liked state.
                    ViewUtils.setHeartIcon(photo.isLiked(), getContext(), (IconFont) v, false);
                }
                // Uses the row position passed in rather than getPosition.
                analytics.onEvent(eventName, "", (position + 1) + "");
            }
        });
    }

    private void hideStoryActions(final NewsFeedItem item, final FeedViewHolder holder, final Photo2 photo) {
        // Wires the social snippet for the lead photo: liked state and counts first, then share,
        // like, comment and count taps.
        holder.socialSnippet.setLiked(photo.isLiked());
        holder.socialSnippet.updateCounts(photo.getLikesCount(), photo.getCommentsCount(), photo.getSocialState());

        holder.socialSnippet.setOnShareButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // The nested conditions yield the first target's restaurant, or null when targets
                // are null, empty, the first is null or it has no restaurant.
                final Restaurant2 restaurant = (item.getTargets() != null && item.getTargets().size() > 0) ? (item.getTargets().get(0) != null) ?
                        (item.getTargets().get(0).getRestaurant() != null) ? item.getTargets().get(0).getRestaurant() : null : null : null;
                sharePhoto(photo, restaurant, item);
            }
        });

        holder.socialSnippet.setOnLikeButtonClickListener(new ClickListener() {

            @Override
            public void onClick(View v) {
                String eventName = "like_photo";
                if (ZomatoHelper.hasAccessToken()) {
                    // Unlike the other photo likes this one does not check the running flag first;
                    // it sets it, then flips the lead photo's liked flag before the request, e.g.
                    // a liked photo sends 204 and becomes unliked.
                    photo.setLikeRunning(true);
                    int type = photo.isLiked() ? 204 :
                            203;
                    eventName = photo.isLiked() ?
                            "unlike_photo"
                            : "like_photo";
                    if (!photo.isLiked()) {
                        logLike(null,
                                "FeedPhotoStory",
                                "Photo",
                                photo.getId(),
                                photo.getLikesCount()
                        );
                    }
                    item.getObjects().get(0).getPhoto().setLiked(type == 203);
                    // The story id is passed with the like request.
                    UploadManager3.likePhoto(photo.getId(), type, item.getStoryId());

                } else {
                    ZomatoHelper.startZomatoActivity(false, activity);
                    // Without a token the like button is reset to the photo's stored state.
                    holder.socialSnippet.setLiked(photo.isLiked());
                }

                analytics.onEvent(eventName, "", (getPosition(item) + 1) + "");
            }
        });

        holder.socialSnippet.setOnCommentButtonClickListener(new ClickListener() {

            @Override
            public void onClick(View v) {
                // Comment taps open the single-photo gallery with comments using source 200 and
                // count taps use 201; both need a token or the helper's activity launch runs.
                openPhotoGallery(item.getObjects().get(0).getPhoto().getId(), true, 200);
            }
        });

        holder.socialSnippet.setOnLikeAndCommentViewClickListener(new ClickListener() {

            @Override
            public void onClick(View v) {
                openPhotoGallery(item.getObjects().get(0).getPhoto().getId(), true, 201);
            }
        });
    }

    private void bindReview(final NewsFeedItem item, final View view, FeedViewHolder holder, final int position) {

        // The first object's review and first actor's user are read without null checks.
        final Review2 review = item.getObjects().get(0).getReview();
        showReviewSections(holder);
        bindUser(item.getActors().get(0).getUser(), holder.userSnippet, position);
        setRowVisible(holder, false);
        Restaurant2 restaurant = null;
        // The restaurant snippet is bound only when the first target has a restaurant; restaurant
        // stays null otherwise.
        if (item.getTargets() != null && item.getTargets().size() > 0 && item.getTargets().get(0).getRestaurant() != null) {
            restaurant = item.getTargets().get(0).getRestaurant();

            bindRestaurant(holder.restaurantSnippet, restaurant, position);
        }
        // restaurant may be null here; bindReviewText uses it only for like analytics.
        bindReviewText(holder.reviewTextSnippet, review, position, restaurant);
        bindReviewActions(item, holder, review);
    }

    /**
     * Review mode: user, restaurant, its bottom line, review text and social row visible;
     * merchant, ads, collection, user bottom line and timestamp hidden.
     */
    private void showReviewSections(FeedViewHolder holder) {
        if (holder.actionsLayout.getVisibility() != View.GONE) {
            holder.actionsLayout.setVisibility(View.GONE);
            holder.promoLayout.setVisibility(View.GONE);
            holder.specialMenuLayout.setVisibility(View.GONE);
            holder.eventLayout.setVisibility(View.GONE);
        }
        if (holder.adsLayout.getVisibility() != View.GONE) {
            holder.adsLayout.setVisibility(View.GONE);
        }
        if (holder.userBottomLine.getVisibility() != View.GONE) {
            holder.userBottomLine.setVisibility(View.GONE);
        }
        if (holder.collectionPager.getVisibility() != View.GONE) {
            holder.collectionPager.setVisibility(View.GONE);
        }
        if (holder.restaurantBottomLine.getVisibility() != View.VISIBLE) {
            holder.restaurantBottomLine.setVisibility(View.VISIBLE);
        }
        if (holder.reviewTextSnippet.getVisibility() != View.VISIBLE) {
            holder.reviewTextSnippet.setVisibility(View.VISIBLE);
        }
        if (holder.socialSnippet.getVisibility() != View.VISIBLE) {
            holder.socialSnippet.setVisibility(View.VISIBLE);
        }
        if (holder.userSnippet.getVisibility() != View.VISIBLE) {
            holder.userSnippet.setVisibility(View.VISIBLE);
        }
        if (holder.restaurantSnippet.getVisibility() != View.VISIBLE) {
            holder.restaurantSnippet.setVisibility(View.VISIBLE);
        }
        if (holder.timestamp.getVisibility() != View.GONE) {
            holder.timestamp.setVisibility(View.GONE);
        }

    }

    private void bindReviewActions(final NewsFeedItem item, final FeedViewHolder holder, final Review2 review) {
        // Counts and social state come from the review; the liked flag is applied after the
        // listeners at the end.
        holder.socialSnippet.updateCounts(review.getLikesCount(), review.getCommentsCount(), review.getSocialState());

        holder.socialSnippet.setOnShareButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // The share action reads the first target's restaurant when one is present.
                Restaurant2 restaurant = (item.getTargets() != null && item.getTargets().size() > 0) ?
                        item.getTargets().get(0).getRestaurant() : null;
                UserProfile2 userProfile2= item.getActors().get(0).getUser();
                shareReview(review, restaurant, userProfile2);
                // The share analytics label is the item's index in the superclass list plus one.
                analytics.onEvent("share_review", "", (getPosition(item) + 1) + "");

            }
        });

        holder.socialSnippet.setOnCommentButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // Comment and count taps open the review with comments, which needs a token.
                openReview(review.getId(), true);
            }
        });

        holder.socialSnippet.setOnLikeAndCommentViewClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                openReview(review.getId(), true);
            }
        });

        holder.socialSnippet.setOnLikeButtonClickListener(new ClickListener() {

            @Override
            public void onClick(View v) {
                String eventName = "like_review";
                if (ZomatoHelper.hasAccessToken()) {
                    // A like already running is skipped; otherwise the flag is set before the
                    // request, and the code is 104 for a liked review and 103 otherwise.
                    if (!review.isLikeRunning()) {
                        review.setLikeRunning(true);
                        int type = review.isLiked() ?
                                104 :
                                103;

                        eventName = review.isLiked() ?
                                "unlike_review"
                                : "like_review";
                        // Only new likes are logged, with the first target's restaurant when there
                        // is one.
                        if (!review.isLiked()) {
                            Restaurant2 restaurant = (item.getTargets() != null && item.getTargets().size() > 0) ?
                                    item.getTargets().get(0).getRestaurant() : null;
                            logLike(restaurant,
                                    "FeedReviewStory",
                                    "Review",
                                    String.valueOf(review.getId()),
                                    review.getLikesCount());
                        }
                        // The request carries the review id, the code and the story id.
                        UploadManager3.thankReview(review.getId(), type, item.getStoryId());
                    }
                } else {
                    ZomatoHelper.startZomatoActivity(false, activity);
                    // Without a token the like button is reset to the review's stored state.
                    holder.socialSnippet.setLiked(review.isLiked());
                }

                analytics.onEvent(eventName, "", (getPosition(item) + 1) + "");

            }
        });

        holder.socialSnippet.setLiked(review.isLiked());
    }

    /**
     * Builds the Liked event properties: restaurant properties when given, then the caller's like
     * count, source label, entity id and type; the later puts replace any restaurant keys of the
     * same name.
     */
    private void logLike(final com.zomato.model.Restaurant2 restaurant,
                         final String source,
                         final String entityType,
                         final String entityId,
                         final int noOfCurrentLikes) {
        HashMap<String, Object> mConfigurationMap = new HashMap<>();

        if (restaurant != null) {
            mConfigurationMap.putAll(AnalyticsTracker2.getRestaurantProperties(restaurant));
        }

        mConfigurationMap.put("NoOfCurrentLikes", noOfCurrentLikes);
        mConfigurationMap.put("source", source);
        mConfigurationMap.put("EntityID", entityId);
        mConfigurationMap.put("Entitytype", entityType);

        AnalyticsTracker2.trackEvent("Liked",
                mConfigurationMap);
    }

    private void bindReviewText(final ReviewTextSnippetForList reviewTextSnippet, final Review2 review, final int position, final com.zomato.model.Restaurant2 restaurant) {

        // Tag handlers open the tagged user's page or the tagged-users list for this review.
        reviewTextSnippet.bindReviewWithOptions(review, new TagClickListener() {
            @Override
            public void onUserClick(final int userId) {
                Intent i = new Intent(activity, UserPage.class);
                i.putExtra("Source", "Tagging");
                i.putExtra("USERID", userId);
                activity.startActivity(i);
            }

            @Override
            public void onTaggedUsersClick(Object reviewId) {
                Intent i = new Intent(activity, RecommendationsPage.class);
                i.putExtra("type", "tagged_users");
                i.putExtra("source", "review");
                // The review id object is cast to int, so it must be an Integer.
                i.putExtra("reviewId", (int) reviewId);
                activity.startActivity(i);
            }
        });
        reviewTextSnippet.setOnFullPostClick(new ClickListener() {
            @Override
            public void onClick(View v) {
                // The full-post tap opens the external url in a custom tab only when non-blank;
                // the activity must be an AppCompatActivity or the cast throws.
                String url = review.getExternalUrl();
                if (!TextUtils2.isNullOrBlank(url)) {
                    CustomTabsLauncher.openUrl(url, (AppCompatActivity) activity, null);
                }
            }
        });

        reviewTextSnippet.setReviewTextClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the review text opens the review without comments, which needs no
                // token.
                openReview(review.getId(), false);
            }
        });

        ArrayList<String> arrayList = new ArrayList<>();

        // Collects photo ids from getId for the gallery's photo_id_array extra.
        for (Photo2 photo : review.getPhotos()) {
            arrayList.add(photo.getId());
        }

        final ArrayList<String> photoUrls = (ArrayList<String>) arrayList.clone();

        reviewTextSnippet.setOnReviewImageClickListeners(new ImageClickListener() {
            @Override
            public void onImageLikeClick(final int index, final View v) {
                String eventName = "like_photo";
                if (ZomatoHelper.hasAccessToken()) {
                    // Skipped while running; otherwise the running flag is set, the code is 204
                    // for a liked photo and 203 otherwise, and new likes are logged with this
                    // review's restaurant.
                    if (!review.getPhotos().get(index).isLikeRunning()) {
                        review.getPhotos().get(index).setLikeRunning(true);
                        int type = review.getPhotos().get(index).isLiked() ?
                                204 :
                                203;
                        eventName = review.getPhotos().get(index).isLiked() ?
                                "unlike_photo"
                                : "like_photo";
                        if (!review.getPhotos().get(index).isLiked()) {
                            logLike(restaurant,
                                    "FeedReviewStory",
                                    "Photo",
                                    review.getPhotos().get(index).getId(),
                                    review.getPhotos().get(index).getLikesCount());
                        }

                        UploadManager3.likePhoto(review.getPhotos().get(index).getId(), type, null);
                    }
                } else {
                    ZomatoHelper.startZomatoActivity(false, activity);
                    ViewUtils.setHeartIcon(review.getPhotos().get(index).isLiked(), getContext(),
                            (IconFont) v, false);
                }
                // Uses the row position passed to this binder.
                analytics.onEvent(eventName, "", (position + 1) + "");
            }

            @Override
            public void onImageClick(final int index, View v) {
                openGallery(photoUrls, index);
            }
        });
    }

    /**
     * Chooses between expert mode, which shows the expert layout and hides share, and normal mode,
     * which hides it and restores all social actions only when the snippet's weight sum is 2.
     */
    private void setRowVisible(FeedViewHolder holder, boolean expertSubzone) {
        if (expertSubzone) {
            if (holder.expertLayout.getVisibility() != View.VISIBLE) {
                holder.expertLayout.setVisibility(View.VISIBLE);
            }
            holder.socialSnippet.hideShareLayout();
        } else {
            if (holder.expertLayout.getVisibility() != View.GONE) {
                holder.expertLayout.setVisibility(View.GONE);
            }
            if (holder.socialSnippet.getWeightSum() == 2) {
                holder.socialSnippet.showAllActions();
            }
        }
    }

    private void bindUser(final UserProfile user, final UserSnippet userSnippet, final int position) {
        userSnippet.setUser(user);
        // The user id is captured once; the snippet tap opens that profile and logs the visit, and
        // the follow button goes to toggleFollow.
        final int userId = user.getId();
        userSnippet.setOnSnippetClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                navigateToUser(userId);
                analytics.onEvent("visited_user_profile", "", (position + 1) + "");
            }
        });

        userSnippet.setOnFollowButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                toggleFollow(user, userSnippet, position);
            }
        });
    }

    /**
     * With a token but uid 0 this starts the activity for request 200; the viewer's own card does
     * nothing; follow happens at once and unfollow only after dialog confirmation, and the final
     * event is sent in every case.
     */
    public void toggleFollow(final UserProfile user, final UserSnippet userSnippet, final int position) {
        String eventName = "follow_foodie";
        if (ZomatoHelper.hasAccessToken()) {
            if (preferences.getInt("uid", 0) == 0) {
                Intent loginIntent = new Intent(activity, ZomatoActivity.class);
                loginIntent.putExtra("REQUEST_CODE", 200);
                activity.startActivityForResult(loginIntent, 200);
            } else {
                if (user.getId() != preferences.getInt("uid", 0)) {
                    // The event name is read from the followed flag before any change.
                    eventName = user.getFollowedByBrowser() ? "unfollow_foodie" : "follow_foodie";
                    if (!user.getFollowedByBrowser()) {
                        // A follow runs only when the flag is false, so the value sent is 1; a
                        // confirmed unfollow runs with the flag true and sends 0. Local state and
                        // the button update right away.
                        UploadManager3.followUser(user.getId(), user.getFollowedByBrowser() ? 0 : 1);
                        user.setFollowedByBrowser(true);
                        userSnippet.setFollow(true);
                    } else {
                        UnfollowDialog.showUnfollowDialog(activity, new UnfollowDialog.UnfollowListener() {
                            @Override
                            public void onUnfollowConfirmed(final ZCustomDialog dialog) {
                                dialog.dismiss();
                                UploadManager3.followUser(user.getId(), user.getFollowedByBrowser() ? 0 : 1);
                                user.setFollowedByBrowser(false);
                                analytics.onEvent("unfollow_foodie_dialog_confirm", "", (position + 1) + "");
                                userSnippet.setFollow(false);
                            }

                            @Override
                            public void onUnfollowCancelled(ZCustomDialog dialog) {
                                // Cancelling only closes the dialog and logs the cancel; follow
                                // state is unchanged.
                                dialog.cancel();
                                analytics.onEvent("unfollow_foodie_dialog_cancel", "", (position + 1) + "");
                            }
                        });
                    }
                }
            }
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);
        }
        analytics.onEvent(eventName, "", (position + 1) + "");
    }

    private void bindRestaurant(final RestaurantSnippet restaurantSnippet, final Restaurant2 restaurant, final int position) {
        // The restaurant is bound to the snippet; a snippet tap opens its page and the right icon
        // handles the wishlist bookmark.
        restaurantSnippet.setRestaurant(restaurant);
        restaurantSnippet.setOnSnippetClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                openRestaurant(restaurant.getId(), position);
            }
        });

        restaurantSnippet.setOnClickListenerOnRightIcon(new ClickListener() {
            @Override
            public void onClick(View view) {
                String eventName = "bookmarked_restaurant";
                // For a restaurant not yet wishlisted the checks run in order: availability, then
                // network, then token; a failed availability check shows the status text, no
                // network shows the no-internet toast, and no token runs the helper's activity
                // launch and resets the icon.
                if (!restaurant.isUserWishlist()) {
                    if (ZomatoHelper.isRestaurantAvailable(35, restaurant)) {
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            if (ZomatoHelper.hasAccessToken()) {
                                // The running flag is set and the event name taken from the flag
                                // before the request, since the wishlist flag is not changed here,
                                // e.g. a restaurant not yet wishlisted sends 1.
                                restaurant.setWishlistRunning(true);
                                eventName = restaurant.isUserWishlist() ? "unbookmark_restaurant" : "bookmarked_restaurant";
                                UploadManager3.bookmarkRestaurant(restaurant.getId(), restaurant.isUserWishlist() ? 0 : 1);
                            } else {
                                ZomatoHelper.startZomatoActivity(false, activity);
                                restaurantSnippet.setWishList(restaurant.isUserWishlist());
                            }
                        } else {
                            Toast.makeText(activity, ResourceUtils.getString4(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (ZomatoHelper.isRestaurantAvailable(35, restaurant)) {
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            if (ZomatoHelper.hasAccessToken()) {
                                restaurant.setWishlistRunning(true);
                                eventName = restaurant.isUserWishlist() ? "unbookmark_restaurant" : "bookmarked_restaurant";
                                UploadManager3.bookmarkRestaurant(restaurant.getId(), restaurant.isUserWishlist() ? 0 : 1);
                            }
                        } else {
                            ZomatoHelper.startZomatoActivity(false, activity);
                            restaurantSnippet.setWishList(restaurant.isUserWishlist());
                        }
                    } else {
                        Toast.makeText(activity, ResourceUtils.getString4(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                    }
                }
                // Logged for every tap, with bookmarked_restaurant unless a request set another
                // name.
                analytics.onEvent(eventName, "", (position + 1) + "");
            }
        });
    }

    private void navigateToUser(final int userId) {
        Intent i = new Intent(context.getApplicationContext(),
                UserPage.class);
        // The profile opens with NewsFeed as its source and the user id under USERID.
        i.putExtra("Source", "NewsFeed");
        i.putExtra("USERID", userId);
        activity.startActivity(i);

    }

    private void openRestaurant(final int restId, final int position) {
        Intent i = new Intent(context.getApplicationContext(),
                RestaurantPage.class);
        Bundle resPageBundle = new Bundle();
        // The source, restaurant id and trigger are packed into one bundle under the Init extra,
        // then the visit is logged with the 1-based row.
        resPageBundle.putString("Source", "mContext");
        resPageBundle.putInt("res_id", restId);
        resPageBundle.putString("trigger_identifier", "feed_tab");

        i.putExtra("Init", resPageBundle);

        activity.startActivity(i);
        analytics.onEvent("visited_restaurant_page", "", (position + 1) + "");
    }

    private void openReview(final int reviewId, boolean showComments) {
        // The condition reduces to showComments without a token: that case runs the helper's
        // activity launch, and every other case opens the review with or without comments.
        if (showComments && (!showComments || !ZomatoHelper.hasAccessToken())) {
            ZomatoHelper.startZomatoActivity(false, activity);
        } else {
            Intent i = IndividualReview.createIntent(context.getApplicationContext(), reviewId, showComments);
            activity.startActivity(i);
        }
    }

    private void openPhotoGallery(String photoId, boolean showComments, final int showCommentsSource) {
        // Same reduction as in openReview: only a comments request without a token is diverted;
        // otherwise one photo opens by id with a total count of 1.
        if (showComments && (!showComments || !ZomatoHelper.hasAccessToken())) {
            ZomatoHelper.startZomatoActivity(false, activity);
        } else {
            Intent i = new Intent(context.getApplicationContext(), ZGallery.class);
            i.putExtra("source", "feed_adapter");
            i.putExtra("single_photo", "true");
            i.putExtra("photo_id", photoId);
            i.putExtra("total_photo_count", 1);
            i.putExtra("showComments", showComments);
            i.putExtra("showCommentsSource", showCommentsSource);
            // navigate is added only for a url longer than one character.
            if (navigateUrl != null && navigateUrl.length() > 1)
                i.putExtra("navigate", navigateUrl);
            activity.startActivity(i);
        }
    }

    private void openGallery(ArrayList<String> photoList, int position) {
        Intent i = new Intent(context, ZGallery.class);
        i.putExtra("source", "feed_adapter");
        i.putExtra("photo_id_array", photoList);
        i.putExtra("position", position);
        // The total count is the list size, e.g. three ids opened at position 1 start on the
        // second photo of three.
        i.putExtra("total_photo_count", photoList.size());
        if (navigateUrl != null && navigateUrl.length() > 1)
            i.putExtra("navigate", navigateUrl);
        activity.startActivity(i);
    }

    private void openMenuGallery(final ArrayList<String> photos, int position) {
        // A null list does nothing; an empty one fails the length check below and nothing opens.
        if (photos == null) return;
        // The copy turns the list into a String array; an element that is not a String throws
        // ArrayStoreException, while null elements are kept.
        String[] photosArray = Arrays.copyOf(photos.toArray(), photos.toArray().length, String[].class);
        if (photosArray != null && photosArray.length > 0) {
            Intent intent = new Intent(context, ZMenuGallery.class);
            intent.putExtra("photos", photosArray);
            intent.putExtra("position", position);
            intent.putExtra("type", "menu");
            intent.putExtra("trigger_identifier", "feed_tab");
            activity.startActivity(intent);
        }
    }

    private void openExpertStory(final Moment moment) {
        // Opens only when the moment has a non-blank hash, which is the only extra sent.
        if (moment.getHash() != null && moment.getHash().trim().length() > 0) {
            Intent intent = new Intent(context, ExpertStoryDetails.class);
            intent.putExtra("expertise_hash", moment.getHash());
            activity.startActivity(intent);
        }
    }

    /**
     * Passes subzone, user stats, hash and photo list; if putting the full list throws
     * OutOfMemoryError only the first photo is sent, while the count extra still carries
     * getPhotosCount.
     */
    private void openExpertDetails(final Moment moment, UserProfile2 user2) {
        Intent intent = new Intent(context, ExpertStoryDetails.class);
        intent.putExtra("expertise_subzone_name", moment.getSubzoneName());
        intent.putExtra("expertise_subzone_id", moment.getSubzoneId());
        intent.putExtra("expertise_user_id", user2.getId());
        intent.putExtra("expertise_user_name", user2.get_name());
        intent.putExtra("exprtise_user_thumb", user2.get_thumb_image());
        intent.putExtra("expertise_user_verified", user2.isVerifiedUser());
        intent.putExtra("expertise_num_reviews", user2.getReviewsCount());
        intent.putExtra("expertise_hash", moment.getHash());
        intent.putExtra("expertise_num_followers", user2.getFollowersCount());
        intent.putExtra("expertise_stats_string", moment.getStatsString());
        if (moment.getPhotos() != null) {
            try {
                intent.putExtra("expertise_photos", moment.getPhotos());
            } catch (java.lang.OutOfMemoryError memoryError) {
                CrashReporter.logException(memoryError);
                // Fall back to passing only the first photo
                intent.putExtra("expertise_photos", new ArrayList<Photo2>() {{
                    add(moment.getPhotos().get(0));
                }});
            }
        }

        intent.putExtra("expertise_photos_count", moment.getPhotosCount());

        activity.startActivity(intent);
    }

    private void shareExpertStory(String userName, String subzoneName, String shareUrl) {
        AnalyticsTracker.sendEvent(activity, "Share", "ExpertStory", "");

        // The share url is appended directly after the formatted text with the user and subzone
        // names.
        String shareText = context.getString(R.string.share_expert_story, userName, subzoneName) + shareUrl;

        Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
        iShare.setType("text/plain");
        iShare.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        // Opens a plain-text chooser, then tracks the share in both analytics systems.
        activity.startActivity(Intent.createChooser(iShare, context.getResources().getString(R.string.toast_share_longpress)));
        EventTracker.track(JEvent.create("share", "expert story"), "", "");
    }

    public void shareReview(Review2 review, Restaurant2 restaurant, UserProfile2 userProfile) {
        AnalyticsTracker.sendEvent(activity, "Share", "Review", null);
        // The restaurant title is name, comma, locality, or empty when the restaurant is null.
        String restaurantTitle = (restaurant != null) ? restaurant.getName() + ", " + restaurant.getLocality() : "";
        // The link is built from the review id with a leading space and is also sent as the
        // tracking label.
        String link = " http://short.example/review/" + review.getId();
        String shareText;
        shareText = context.getResources().getString(R.string.share_review,
                restaurantTitle) + link;

        Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
        iShare.setType("text/plain");
        iShare.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(iShare, context.getResources().getString(R.string.toast_share_longpress)));
        EventTracker.track(JEvent.create("share", "review"), link, "");
    }

    private void sharePhoto(final Photo2 photo, final Restaurant2 restaurant, final NewsFeedItem item) {
        AnalyticsTracker.sendEvent(activity, "Share", "Photo", null);
        String photoId = photo.getId();
        String resName = "";
        if (restaurant != null) {
            resName = restaurant.getName() + ", " + restaurant.getLocality();
        }
        String shareText;
        String shareLink = " http://short.example/pv/" + photoId;

        // Restaurant text is chosen when the name part is longer than one character, e.g. any
        // non-null restaurant gives at least a comma and a space and qualifies.
        if (resName.length() > 1) {
            shareText = context.getResources().getString(R.string.share_other_photo_restaurant, resName) + shareLink;
        } else {
            shareText = context.getResources().getString(R.string.share_other_photo) + shareLink;
        }

        Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
        iShare.setType("text/plain");
        iShare.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(iShare, context.getResources().getString(R.string.toast_share_longpress)));
        EventTracker.track(JEvent.create("share", "photo"), shareLink, "");
        // Unlike the other shares this one also reports to the fragment analytics with the item's
        // index in the superclass list plus one.
        analytics.onEvent("share_photo", "", (getPosition(item) + 1) + "");
    }

    private void shareSpecialMenu(SpecialMenu menu, Restaurant2 restaurant) {
        AnalyticsTracker.sendEvent(activity, "Share", "SpecialMenu", null);

        // The name falls back to empty when missing, while the link is built from the restaurant
        // id.
        String restaurantName = ((restaurant != null && restaurant.getName() != null) ? restaurant.getName() : "");

        String shareLink = " http://short.example/r/" + restaurant.getId();
        String shareText = ResourceUtils.getString3(R.string.share_special_menu, restaurantName) + shareLink;

        Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
        iShare.setType("text/plain");
        iShare.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(iShare, context.getResources().getString(R.string.toast_share_longpress)));
        EventTracker.track(JEvent.create("share", "special menu"), shareLink, "");
    }

    private void sharePromo(Offer promo, Restaurant2 restaurant) {
        AnalyticsTracker.sendEvent(activity, "Share", "Promo", null);

        String restaurantName = ((restaurant != null && restaurant.getName() != null) ? restaurant.getName() : "");

        String shareLink = " http://short.example/r/" + restaurant.getId();
        // The promo title and restaurant name fill the format, and the link is appended after it.
        String shareText = context.getResources().getString(R.string.share_promo, promo.getTitle(), restaurantName) + shareLink;

        Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
        iShare.setType("text/plain");
        iShare.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(iShare, context.getResources().getString(R.string.toast_share_longpress)));
        EventTracker.track(JEvent.create("share", "promo"), shareLink, "");
    }

    private void shareEvent(EventInfo event, Restaurant2 restaurant) {
        AnalyticsTracker.sendEvent(activity, "Share", "Event", null);

        String restaurantName = ((restaurant != null && restaurant.getName() != null) ? restaurant.getName() : "");
        String shareLink = " http://short.example/r/" + restaurant.getId();
        // Here the link is passed as a format argument rather than appended to the text.
        String shareText = context.getResources().getString(R.string.share_event, restaurantName, event.getTitle(), shareLink);

        Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
        iShare.setType("text/plain");
        iShare.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(iShare, context.getResources().getString(R.string.toast_share_longpress)));
        EventTracker.track(JEvent.create("share", "event"), shareLink, "");
    }


    /**
     * Dials through the last helper built by a call tap and logs the 1-based row; before any tap
     * reportCall does nothing and only the event is sent.
     */
    public void callRestaurant(int position) {
        reportCall();
        analytics.onEvent("called_restaurant", "", (position + 1) + "");
    }

    private void reportCall() {
        if (callHelper != null) {
            callHelper.makeCall(new CallEventListener() {
                @Override
                public void sendEvents(final String phone) {

                    // The callback tracks the dialled phone as the event label and sends a Feed
                    // Call event.
                    EventTracker.trackEvent(JEvent.builder().setCategory("button").setAction("callRestaurant").setLabel(phone).build());
                    AnalyticsTracker.sendEvent(context, "Feed", "Call", "");
                }
            });

        }
    }

    /**
     * Caches the story layout's sub-views; eventImage is reassigned per slot in bindEvent and ends
     * pointing at the last slot bound.
     */
    public class FeedViewHolder {
        TextView specialMenuUploadedBy;

        TextView promoHeader;
        TextView promoDesc;
        TextView promoValidity;
        TextView promoDisclaimer;
        TextView eventDate;
        TextView eventTime;
        TextView eventTitle;
        TextView eventDescription;
        TextView eventDisclaimer;
        /**
         * May be missing from the layout; bindEvent checks it for null before use.
         */
        ZTextView eventImageOverflow;
        FrameLayout eventImageContainer;
        RoundedImageView eventImage;
        ProgressBar eventImageProgress;

        View photoRoot;
        NoSwipeViewPager collectionPager;
        ReviewTextSnippetForList reviewTextSnippet;
        SocialActionSnippet socialSnippet;
        RestaurantSnippet restaurantSnippet;
        UserSnippet userSnippet;
        View restaurantBottomLine;
        View userBottomLine;
        TextView expertSubzoneName;
        RelativeLayout expertLayout;
        LinearLayout actionsLayout;
        View specialMenuLayout;
        View promoLayout;
        View eventLayout;
        TextView merchantSaveIcon, merchantSaveText;
        RelativeLayout shareContainer, saveContainer, callContainer,saveIconAndText;
        TextView timestamp;
        ZPhotoRow menuPhotos;
        TextView specialMenuHeader;
        TextView specialMenuValidity;
        View separator;


        View adsLayout;
        /**
         * Assigned only when the ads section exists.
         */
        NoSwipeBannerViewPager adPager;
    }
}
