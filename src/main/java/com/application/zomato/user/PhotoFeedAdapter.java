/*
 * Binds a list of photo feed items to recycled row views, one per photo, and wires every tap in a
 * row to navigation, sharing, like or bookmark requests. getView inflates or reuses a row, caches
 * its child views in a ViewHolder tag, then bindPhoto fills the review, restaurant and social
 * sections. Each handler reports an analytics event through the fragment callback with the 1-based
 * row number. Bookmarking a restaurant can raise a counted rating popup whose two buttons lead to
 * a second prompt, all sharing the smartCardDialog field.
 */
package com.application.zomato.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.application.zomato.R;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.app.AppHelper;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.rating.AppRatingPopup;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadManager3;
import com.zomato.crash.CrashReporter;
import com.zomato.core.listeners.ClickListener;
import com.zomato.feature.listeners.PhotoActionListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.Photo2;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.Snippets.ReviewTextSnippetForList;
import com.zomato.ui.android.Snippets.SocialActionSnippet;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

/**
 * The backing list is held in the photos field and not passed to the ArrayAdapter superclass, so
 * getCount and getView are overridden to read that field directly.
 */
public class PhotoFeedAdapter extends ArrayAdapter<Photo2> {

    private ArrayList<Photo2> photos;
    /**
     * Used for starting every activity, reading resources and as the owner of the popup dialogs.
     */
    Activity activity;
    LayoutInflater inflater;

    /**
     * iconMargin is a twentieth of the screen width and sets the square size of the photo story
     * icon; on a 1080 pixel wide display it is 54.
     */
    private int displayWidth, iconMargin;

    /**
     * Shared by the rating popup and both follow-up prompts so that their buttons can dismiss the
     * same dialog.
     */
    AlertDialog smartCardDialog;

    /**
     * Rebuilt from the whole photos list on every photo tap and handed to the gallery.
     */
    private ArrayList<String> photoIds;
    /**
     * The fragment passed to the constructor, kept only as the callback that receives the event
     * name and row number from every click handler.
     */
    private UserLifecycleEvent.Builder.Callback feedFragment;

    /**
     * The fragment must implement UserLifecycleEvent.Builder.Callback, otherwise the cast below
     * throws ClassCastException when the adapter is built.
     */
    public PhotoFeedAdapter(int textViewResourceId, ArrayList<Photo2> photos, Activity activity, Fragment feedFragment) {
        super(activity, textViewResourceId);
        this.photos = photos;
        this.activity = activity;
        this.feedFragment = (UserLifecycleEvent.Builder.Callback) feedFragment;
        inflater = LayoutInflater.from(this.activity.getApplicationContext());
        displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        iconMargin = displayWidth/20;
    }

    /**
     * Caches the row's child views so that a recycled row does not repeat the findViewById lookups
     * on each bind.
     */
    public class ViewHolder {
        View photoRoot;
        ReviewTextSnippetForList reviewSnippet;
        SocialActionSnippet socialSnippet;
        RestaurantSnippet restaurantSnippet;
        IconFont photoStoryIcon;
        ZSeparator bottomSeparator;
    }

    /**
     * Looks up the row's sections once, sizes the story icon to iconMargin in both directions and
     * stores the holder as the view's tag, which is where getView later finds it.
     */
    private ViewHolder createViewHolder(View snippetView) {
        ViewHolder holder = new ViewHolder();
        holder.photoRoot = snippetView.findViewById(R.id.feed_photo_snippet_root);
        holder.reviewSnippet = (ReviewTextSnippetForList)snippetView.findViewById(R.id.feed_review_text_snippet);
        holder.socialSnippet = (SocialActionSnippet)snippetView.findViewById(R.id.feed_social_snippet);
        holder.restaurantSnippet = (RestaurantSnippet)snippetView.findViewById(R.id.feed_restaurant_snippet);
        holder.photoStoryIcon = (IconFont) snippetView.findViewById(R.id.photo_story_icon);
        holder.bottomSeparator = (ZSeparator) snippetView.findViewById(R.id.photos_restaurant_bottom_line);
        holder.photoStoryIcon.getLayoutParams().height = iconMargin;
        holder.photoStoryIcon.getLayoutParams().width = iconMargin;
        holder.photoStoryIcon.setTextColor(activity.getResources().getColor(R.color.journey_photo_color));
        snippetView.setTag(holder);
        return holder;
    }

    /**
     * Replaces the list reference; getCount and getView read the new list on their next call.
     */
    public void setPhotos(ArrayList<Photo2> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return (this.photos != null) ? photos.size() : 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // A recycled view is kept only when it still contains the photo snippet root; otherwise a
        // fresh snippet is inflated with attachToRoot false, as AdapterView requires.
        View snippetView = convertView;
        ViewHolder holder;

        if(snippetView == null || snippetView.findViewById(R.id.dineline_photo_snippet_root) == null) {
            snippetView = inflater.inflate(R.layout.dineline_photo_snippet, parent, false);
        }

        // A freshly inflated row has no tag yet, so the holder is created once and reused on every
        // later bind of that view.
        holder = (ViewHolder) snippetView.getTag();
        if (holder == null) {
            holder = createViewHolder(snippetView);
        }

        final Photo2 photo = photos.get(pos);
        bindPhoto(photo, snippetView, holder, pos);

        return snippetView;
    }

    /**
     * Rows are recycled, so every section's visibility is set again on each bind to clear whatever
     * the previous photo left behind.
     */
    private void bindPhoto(final Photo2 p, View snippetView, ViewHolder holder, final int position) {
        String dateString;

        // Checking before setting avoids redundant visibility calls on rows that already have the
        // right state.
        if(holder.reviewSnippet.getVisibility() != View.VISIBLE) {
            holder.reviewSnippet.setVisibility(View.VISIBLE);
        }

        // The restaurant section and its separator appear only when the photo has a restaurant
        // with a positive id; otherwise both are hidden so a reused row shows no stale restaurant.
        if(p.getRestaurant() != null && p.getRestaurant().getId() > 0) {
            final Restaurant2 r = p.getRestaurant();
            if (holder.restaurantSnippet.getVisibility() != View.VISIBLE) {
                holder.restaurantSnippet.setVisibility(View.VISIBLE);
            }
            if (holder.bottomSeparator.getVisibility() != View.VISIBLE) {
                holder.bottomSeparator.setVisibility(View.VISIBLE);
            }
            bindRestaurantSnippet(holder.restaurantSnippet, r, position);
        } else {
            if (holder.restaurantSnippet.getVisibility() != View.GONE) {
                holder.restaurantSnippet.setVisibility(View.GONE);
            }
            if (holder.bottomSeparator.getVisibility() != View.GONE) {
                holder.bottomSeparator.setVisibility(View.GONE);
            }
        }
        // The relative time text is computed from the photo's timestamp and passed to the review
        // snippet.
        dateString = AppHelper.getTimeAgo(p.getTimestamp(), getContext());

        if(holder.socialSnippet.getVisibility() != View.VISIBLE) {
            holder.socialSnippet.setVisibility(View.VISIBLE);
        }


        bindReviewSnippet(holder, p, dateString, position);
        bindSocialActions(p, holder, p, position);
    }

    /**
     * The same Photo2 arrives as both p and photo from bindPhoto, so reads and writes through
     * either name touch one object.
     */
    private void bindSocialActions(final Photo2 p, ViewHolder holder, final Photo2 photo, final int position) {
        // Like state and counts are set on every bind because the social snippet may still show
        // the previous photo's values.
        holder.socialSnippet.setLiked(photo.isLiked());
        holder.socialSnippet.updateCounts(photo.getLikesCount(), photo.getCommentsCount(), photo.getImpressions());

        holder.socialSnippet.setOnShareButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // The restaurant may be absent; sharePhoto then builds a message without a
                // restaurant name.
                Restaurant2 r = null;
                if (p.getRestaurant() != null) {
                    r = p.getRestaurant();
                }
                sharePhoto(photo, r, position);
            }
        });
        holder.socialSnippet.setOnLikeButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                String eventType = "like_photo";

                // Without an access token no request is sent: the sign-in flow starts and the
                // heart is reset to the stored like state, undoing the tap's visual change.
                if(AppHelper.hasAccessToken()) {
                    // Marks the photo; the review snippet's like handler sends a request only
                    // while this flag is unset.
                    photo.setVisible(true);
                    // 203 likes the photo, 204 removes the like
                    int action = 0;
                    // A photo already liked gets the unlike code and vice versa, and the event
                    // name is picked from the same state before it is flipped on the next step.
                    if (photo.isLiked()) {
                        action = 204;
                    } else {
                        action = 203;
                    }
                    eventType = photo.isLiked() ? "unlike_photo" : "like_photo";

                    // The local like flag is updated right away, before the request in the next
                    // line, so a later bind shows the new state.
                    p.setLiked(action == 203);
                    UploadManager3.likePhoto(photo.getId(), action, "");
                } else {
                    AppHelper.startZomatoActivity(false, activity);
                    holder.socialSnippet.setLiked(photo.isLiked());
                }
                // Adding one and concatenating an empty string turns the zero-based position into
                // a 1-based text value; row 0 is reported as "1".
                feedFragment.onEvent(eventType, "", (position + 1 + ""));
            }
        });

        holder.socialSnippet.setOnCommentButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // The comment button opens the single-photo gallery with comment code 200, while
                // tapping the like and comment counts below uses 201.
                openPhotoComments(p.getId(), true, 200, position);
                feedFragment.onEvent("start_photo_comment", "", (position + 1 + ""));
            }
        });

        holder.socialSnippet.setOnLikeAndCommentViewClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                openPhotoComments(p.getId(), true, 201, position);
            }
        });

    }

    private void bindReviewSnippet(ViewHolder holder, final Photo2 photo, String dateString, final int position) {

        // The review snippet gets two listeners: one for tapped users and tagged-user lists, one
        // for taps on the photo and its heart.
        holder.reviewSnippet.bindFullReview(photo, dateString, new TagClickListener() {
            @Override
            public void onUserClick(int userId) {
                // Opens the tapped user's profile, marking the source as tagging.
                Intent intent = new Intent(activity, UserPage.class);
                intent.putExtra("Source", "Tagging");
                intent.putExtra("USERID", userId);
                activity.startActivity(intent);
                feedFragment.onEvent("visited_user_profile", "", (position + 1 + ""));
            }

            @Override
            public void onTaggedUsersClick(Object id) {
                // The id is cast to String, so the snippet must pass the photo id as a String
                // here.
                Intent intent = new Intent(activity, RecommendationsPage.class);
                intent.putExtra("type", "tagged_users");
                intent.putExtra("source", "photo");
                intent.putExtra("photoId", (String)id);
                activity.startActivity(intent);
            }
        }, new PhotoActionListener() {


            @Override
            public void onPhotoClick(View view) {

                // The id list is rebuilt from the current photos list on each tap so the gallery
                // can page through the whole feed starting at this row.
                photoIds = new ArrayList<String>();
                for (Photo2 photo : photos) {
                    photoIds.add(photo.getId());
                }

                // The list was created just above, so this branch always goes to openGallery.
                if(photoIds == null) {
                    openPhotoComments(photo.getId(), false, 0, position);
                } else {
                    openGallery(photoIds, position);
                }
            }

            @Override
            public void onLikeClick(View view) {
                String eventType = "like_photo";

                if(AppHelper.hasAccessToken()) {
                    // A like request is sent only when the photo has not been flagged visible by
                    // the social snippet's like button; unlike that handler, this one does not
                    // change the local like flag.
                    if (!photo.isVisible()) {
                        int action = 203;
                        if (photo.isLiked()) {
                            action = 204;
                        }
                        eventType = photo.isLiked() ? "unlike_photo" : "like_photo";

                        UploadManager3.likePhoto(photo.getId(), action, "");
                    }
                } else {
                    // For signed-out users the heart icon is redrawn from the stored like state
                    // after starting sign-in.
                    AppHelper.startZomatoActivity(false, activity);
                    ViewUtils.setHeartIcon(photo.isLiked(), getContext(), (IconFont) view, false);

                }
                feedFragment.onEvent(eventType, "", (position + 1 + ""));
            }
        });
    }

    private void bindRestaurantSnippet(RestaurantSnippet snippet, final Restaurant2 r, final int position) {
        snippet.setRestaurant(r);

        // Tapping the snippet opens the restaurant page; the right icon toggles the bookmark.
        snippet.setOnSnippetClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                openRestaurantPage(r.getId(), position);
                feedFragment.onEvent("visited_restaurant_page", "", (position + 1 + ""));
            }
        });

        snippet.setOnClickListenerOnRightIcon(new ClickListener() {
            @Override
            public void onClick(View view) {
                int action = 0;
                String eventType = "bookmarked_restaurant";

                // The action is 0 when the restaurant is already bookmarked and 1 otherwise, so
                // the request removes or adds the bookmark respectively.
                if(AppHelper.hasAccessToken()) {
                    r.setWishlistRunning(true);
                    eventType = r.isUserWishlist() ? "unbookmark_restaurant" : "bookmarked_restaurant";
                    action = r.isUserWishlist() ? 0 : 1;
                    UploadManager3.bookmarkRestaurant(r.getId(), action);
                    // The rating popup is attempted only on the branch taken for a restaurant not
                    // yet bookmarked, and any exception is logged to the crash reporter instead of
                    // breaking the click.
                    if(!r.isUserWishlist()) {
                        if (activity != null) {
                            try {
                                showTwoStepPopup();
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                        }
                    }

                } else {
                    AppHelper.startZomatoActivity(false, activity);
                    // For signed-out users the bookmark icon is reset to the stored state after
                    // sign-in starts.
                    snippet.setWishList(r.isUserWishlist());
                }
                feedFragment.onEvent(eventType, "", (position + 1 + ""));
            }
        });
    }

    /**
     * Counts bookmark actions in preferences and shows the rating popup only on selected counts.
     */
    private void showTwoStepPopup() {
        try{
            int bookmarksToSurvey;
            // The counter is incremented, written back and then read again, so the check below
            // uses the stored value.
            int bookmarksSoFar = AppPrefs.getBookmarksCountRating();
            bookmarksSoFar ++;
            AppPrefs.setBookmarksCountRating(bookmarksSoFar);
            bookmarksToSurvey = AppPrefs.getBookmarksCountRating();
            // The popup shows on the 2nd bookmark and on every multiple of ten, such as the 10th
            // and 20th; the non-zero test rules out a count of zero.
            if((bookmarksToSurvey == 2 || (bookmarksToSurvey % 10 == 0)) && bookmarksToSurvey != 0) {

                // The positive button leads to showSignupPrompt and the negative one to
                // showLoginPrompt.
                ClickListener onPositiveAction = new ClickListener() {
                    @Override
                    public void onClick(@Nullable View v) {
                        showSignupPrompt();
                    }
                };

                ClickListener onNegativeAction = new ClickListener() {
                    @Override
                    public void onClick(@Nullable View v) {
                        showLoginPrompt();
                    }
                };

                View promoCard = AppRatingPopup.getInstance(activity).createPopupView(onPositiveAction,
                        onNegativeAction);

                // The dialog cannot be cancelled with back or an outside tap, so one of its
                // buttons must close it.
                smartCardDialog = new AlertDialog.Builder(activity).setView(
                        promoCard).setCancelable(false).create();

                // The dialog is posted with a 500 ms delay, and show is skipped if the activity is
                // finishing or the dialog is already visible; the analytics event is sent either
                // way.
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {

                        if (smartCardDialog != null && !smartCardDialog.isShowing() && !activity.isFinishing()) {
                            smartCardDialog.show();
                        }
                        AnalyticsTracker.sendEvent(activity, "SmartCardPromotions", "Two step popup shown to user on bookmark", "");
                    }
                };
                handler.postDelayed(r, 500);
            }
        } catch(Exception e) {
            CrashReporter.logException(e);
        }
    }



    /**
     * Shows the rating prompt; one button only dismisses the shared dialog, the other opens the
     * store rating page first and then dismisses it.
     */
    private void showSignupPrompt() {

        ClickListener onPositiveAction = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                if(smartCardDialog != null) {
                    smartCardDialog.dismiss();
                }
            }
        };

        ClickListener onNegativeAction = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                AppRatingPopup.getInstance(activity).openMarketRating();
                if(smartCardDialog != null) {
                    smartCardDialog.dismiss();
                }
            }
        };

        // The negative listener is passed first, so the argument order here is the reverse of the
        // names above.
        AppRatingPopup.getInstance(activity).showRatePrompt(onNegativeAction, onPositiveAction);
    }

    /**
     * Shows the improvement prompt; one button dismisses the shared dialog, the other opens
     * feedback first and then dismisses.
     */
    private void showLoginPrompt() {
        ClickListener onPositiveAction = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                if(smartCardDialog != null) {
                    smartCardDialog.dismiss();
                }
            }
        };

        ClickListener onNegativeAction = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                AppRatingPopup.getInstance(activity).openFeedback();
                if(smartCardDialog != null) {
                    smartCardDialog.dismiss();
                }
            }
        };

        AppRatingPopup.getInstance(activity).showImprovePrompt(onNegativeAction, onPositiveAction);
    }

    /**
     * Passes the full id list, the tapped position and the list size so the gallery starts at this
     * photo within the feed.
     */
    private void openGallery(ArrayList<String> photoIds, int position) {
        Intent intent = new Intent(activity, ZGallery.class);
        intent.putExtra("source", "feed_adapter");
        intent.putExtra("photo_id_array", photoIds);
        intent.putExtra("position", position);
        intent.putExtra("total_photo_count", photoIds.size());
        activity.startActivity(intent);
        feedFragment.onEvent("opened_photo", "", (position + 1 + ""));
    }

    /**
     * Builds a plain-text share message from the photo id and, when present, the restaurant name
     * and locality, then shows the system chooser.
     */
    private void sharePhoto(Photo2 photo, Restaurant2 r, int position) {

        com.application.zomato.tracking.AnalyticsTracker.sendEvent(activity, "Share", "Photo", null);
        String id = photo.getId();
        String resName = "";
        if (r != null) {
            resName = r.getName() + ", " + r.getLocality();
        }

        // The link begins with a space so it stays separated from the message text it is appended
        // to.
        String shareURL = " http://share.example/pv/" + id;
        String shareString;
        // An empty name means no restaurant, so the generic message is used; a restaurant always
        // yields at least the ", " separator, which is longer than one character.
        if(resName.length() > 1) {
            shareString = activity.getResources().getString(R.string.share_other_photo_restaurant, resName) + shareURL;
        } else {
            shareString = activity.getResources().getString(R.string.share_other_photo) + shareURL;
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.toast_share_longpress)));

        EventTracker.track(JEvent.create("share", "photo"), shareURL, "");
        feedFragment.onEvent("share_photo", "", (position + 1 + ""));
    }

    /**
     * The page expects its arguments nested in a Bundle stored under the "Init" extra rather than
     * as top-level extras.
     */
    private void openRestaurantPage(int res_id, int position) {
        Intent i = new Intent(activity.getApplicationContext(), RestaurantPage.class);
        Bundle appData = new Bundle();
        appData.putString("Source", "mContext");
        appData.putInt("res_id", res_id);
        i.putExtra("Init", appData);
        activity.startActivity(i);
    }

    /**
     * Opens the gallery on one photo with a count of 1; isGallery goes into the "showComments"
     * extra and the numeric code into "showCommentsSource".
     */
    private void openPhotoComments(String photoId, boolean isGallery, int showComments, int position) {
        Intent intent = new Intent(activity.getApplicationContext(), ZGallery.class);
        intent.putExtra("source", "feed_adapter");
        intent.putExtra("single_photo", "true");
        intent.putExtra("photo_id", photoId);
        intent.putExtra("total_photo_count",1);
        intent.putExtra("showComments", isGallery);
        intent.putExtra("showCommentsSource", showComments);
        activity.startActivity(intent);
    }

}
