package com.application.zomato.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppListener;
import com.application.zomato.data.FeedEntry;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.upload.UploadListener;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.model.Comment2;
import com.zomato.model.Photo2;
import com.zomato.models.content.RestaurantInfo;
import com.zomato.model.Review2;
import com.zomato.models.feed.BasicRestaurant;
import com.zomato.model2.Moment;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.FontSpan;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UserPageFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ActionListener, AppListener, UploadListener, UserLifecycleEvent.Builder.Callback {
    private View rootView;
    private int baseUnit;
    private int pageCount;
    private int browserId;
    public int userId;
    private NewsFeedItem loadingItem;
    private ViewGroup containerView;
    private SharedPreferences preferences;
    boolean dataLoaded;
    View containerOne;
    View containerTwo;
    View blogsHeader;
    private ViewPager viewPager;
    UploadListener followersTask;
    UploadListener followListener;
    String groupId;
    private JourneyFeedAdapter feedAdapter;

    public UserProfile2 user;
    private ScheduledExecutorService scheduler;
    LayoutInflater inflater;
    ColorStateList textColors;
    private boolean isImageLoading;
    private boolean isPaused;
    private boolean isEnabledFlag;
    public ViewGroup containerLayout;
    private AppCompatActivity activity;

    private final String cacheKeyUser;
    private final String cacheKeyReviews;
    private final String cacheKeyPhotos;
    private final String cacheKeyCollections;
    private final String cacheKeyFollowers;

    private final String feedTypeTag;
    private final String feedTypeEntry;

    protected String sectionTag;
    protected String sectionLabel;

    private String feedKey;

    @Override
    public void onUploadUpdate(int type, int id, final int itemId, Object obj, int result, boolean flag1, String s) {
        // The outer catch covers the logging and `isAdded()`. The inner catch covers the handlers,
        // so a failure in one type still reaches `updateViews()`.
        try {
            ZomatoHelper.logInfo("uploadaction", "uploadfinished mType " + type);
            if (isAdded()) {
                try {
                    if (flag1) {
                        boolean reload = false;
                        // The first switch runs only for events about the user shown on this page.
                        // The second switch below runs for every id, because the feed can mention
                        // other users and restaurants.
                        if (id == userId) {
                            // a finished upload of this user replaces its pending entry with the loading item
                            if (type == 200) {
                                if (feedAdapter != null && feedAdapter.items != null) {
                                    for (NewsFeedItem entry : feedAdapter.items) {
                                        // An empty action marks a placeholder entry for an upload
                                        // still in progress.
                                        if (entry.getAction().equals("")) {
                                            SessionGroup res = entry.targetInfo;
                                            // For photo uploads (200) the placeholder is matched
                                            // by its target group id against `result`.
                                            if (res != null && res.getId() == result) {
                                                // The loop breaks straight after the removal, so the
                                                // list is never walked again after it changes.
                                                feedAdapter.remove(entry);
                                                // The loading item goes to the top at most once,
                                                // even when several uploads finish before the
                                                // reload.
                                                if (!feedAdapter.items.contains(loadingItem)) {
                                                    feedAdapter.items.add(0, loadingItem);
                                                }
                                                feedAdapter.notifyDataSetChanged();
                                                // Replacing a placeholder always schedules a reload
                                                // so the real entry comes from the server.
                                                reload = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (type == 100 || type == 101) {
                                if (feedAdapter != null && feedAdapter.items != null) {
                                    for (NewsFeedItem entry : feedAdapter.items) {
                                        if (entry.getAction().equals("")) {
                                            SessionData res = entry.authorInfo;
                                            // For review uploads (100, 101) the placeholder is
                                            // matched by its author id against `result`.
                                            if (res != null && res.id == result) {
                                                feedAdapter.remove(entry);
                                                if (!feedAdapter.items.contains(loadingItem)) {
                                                    feedAdapter.items.add(0, loadingItem);
                                                }
                                                feedAdapter.notifyDataSetChanged();
                                                reload = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            switch (type) {
                                case 100:
                                    Review2 review = (Review2) obj;
                                    // Counters are changed only when the page shows the browsing
                                    // user's own profile.
                                    if (user != null && user.getId() == browserId && review != null) {
                                        if (review != null) {
                                            user.setReviewsCount(user.getReviewsCount() + 1);
                                            int currentPhotoCount = user.getPhotosCount();
                                            int newPhotosCount = review.getPhotosCount();
                                            // Adds the review's photos to the user's total, for
                                            // example 10 existing plus 3 in the review gives 13.
                                            user.setPhotosCount(newPhotosCount + currentPhotoCount);
                                            updateTabTitles();
                                            // The profile is cached under the same user-details
                                            // URL used everywhere in this method, with a lifetime
                                            // of 86400 seconds (24 hours). The write runs on the
                                            // calling thread.
                                            RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);
                                        }
                                    }
                                    break;

                                case 101:
                                    if (user != null && user.getId() == browserId) {
                                        reload = true;
                                    }
                                    break;

                                case 102:
                                    if (user != null && user.getId() == browserId) {
                                        // `s` carries the deleted review's photo count as a
                                        // decimal string. A null or non-numeric value throws here,
                                        // and the inner catch skips the rest of the update.
                                        int photoCount = Integer.parseInt(s);
                                        // decremented count
                                        user.setReviewsCount(Math.max(user.getReviewsCount() - 1, 0));
                                        user.setPhotosCount(Math.max(user.getPhotosCount() - photoCount, 0));
                                        updateTabTitles();

                                        if (user.getReviewsCount() == 0) {
                                            // With no reviews left, the reviews section is hidden.
                                            containerTwo.setVisibility(View.GONE);
                                        }
                                        if (feedAdapter != null && feedAdapter.items != null && !feedAdapter.items.isEmpty()) {

                                            ArrayList<NewsFeedItem> userReviews = feedAdapter.items;
                                            boolean scrapedChange = false;

                                            // The list is walked from the end so removing an entry
                                            // does not shift entries not yet visited.
                                            for (int i = userReviews.size() - 1; i >= 0; i--) {

                                                NewsFeedItem reviewEntry = userReviews.get(i);
                                                int k;
                                                for (k = 0; k < reviewEntry.getSubjects().size(); k++) {
                                                    Review2 current = ((FeedEntry) reviewEntry.getSubjects().get(k)).getReview();
                                                    if (current != null && current.getId() == result)
                                                        break;
                                                }
                                                // When `k` reaches the subject count, no subject
                                                // held the review, so the objects are searched next.
                                                if (k >= reviewEntry.getSubjectCount()) {
                                                    for (k = 0; k < reviewEntry.getObjects().size(); k++) {
                                                        Review2 current = ((FeedEntry) reviewEntry.getObjects().get(k)).getReview();
                                                        if (current != null && current.getId() == result)
                                                            break;
                                                    }
                                                    // An object match removes the whole feed entry.
                                                    if (k < reviewEntry.getObjectCount()) {
                                                        userReviews.remove(reviewEntry);
                                                        scrapedChange = true;
                                                    }
                                                } else {
                                                    userReviews.remove(reviewEntry);
                                                    scrapedChange = true;
                                                }
                                            }
                                            if (scrapedChange && feedAdapter != null) {

                                                feedAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // With no loaded feed there is nothing to edit
                                            // locally, so the page reloads instead.
                                            reload = true;
                                        }

                                        // Here the cache write goes through a background task
                                        // rather than the calling thread.
                                        Object[] param = {ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user};
                                        new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
                                    }
                                    break;

                                case 200:
                                    if (user != null && user.getId() == browserId) {
                                        // For this type, `obj` must be a list of `Photo2`. Any
                                        // other type throws a `ClassCastException`, which the
                                        // inner catch logs.
                                        ArrayList<Photo2> photoList = (ArrayList<Photo2>) obj;
                                        for (Photo2 photo : photoList) {
                                            ArrayList<Photo2> userPhotos = user.getPhotos();
                                            // Each photo is inserted at the front, so a batch ends
                                            // up reversed. For example, uploading [a, b] onto [x]
                                            // gives [b, a, x].
                                            userPhotos.add(0, photo);
                                            user.setPhotos(userPhotos);
                                        }
                                        // The count grows by the batch size, for example 4 plus 2
                                        // new photos gives 6.
                                        user.setPhotosCount(photoList.size() + user.getPhotosCount());
                                        updateTabTitles();
                                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);
                                    }
                                    break;

                                case 201:
                                    reload = true;
                                    break;

                                case 202:
                                    if (user != null && user.getId() == browserId) {
                                        // decremented count
                                        user.setPhotosCount(Math.max(user.getPhotosCount() - 1, 0));
                                        updateTabTitles();

                                        // With no photos left, the photos section is hidden.
                                        if (user.getPhotosCount() == 0) {
                                            containerOne.setVisibility(View.GONE);
                                        }
                                        if (feedAdapter != null && feedAdapter.items != null && !feedAdapter.items.isEmpty()) {

                                            ArrayList<NewsFeedItem> userPhotos = feedAdapter.items;

                                            for (int i = userPhotos.size() - 1; i >= 0; i--) {

                                                NewsFeedItem feedPhotoEntry = userPhotos.get(i);
                                                int k;
                                                for (k = 0; k < feedPhotoEntry.getSubjects().size(); k++) {
                                                    Photo2 current = ((FeedEntry) feedPhotoEntry.getSubjects().get(k)).getPhoto();
                                                    // For photo deletion, `s` holds the photo id,
                                                    // compared as a string.
                                                    if (current != null && current.getId().equals(s))
                                                        break;
                                                }
                                                if (k < feedPhotoEntry.getSubjectCount()) {
                                                    userPhotos.remove(feedPhotoEntry);

                                                } else { //possibly an uploaded photo in review entry
                                                    // An entry with several objects is not edited in
                                                    // place. A match there triggers a reload, and the
                                                    // `break` ends the scan of the remaining entries.
                                                    if (feedPhotoEntry.getObjectCount() != 1) {
                                                        for (k = 0; k < feedPhotoEntry.getObjects().size(); k++) {
                                                            Photo2 current = ((FeedEntry) feedPhotoEntry.getObjects().get(k)).getPhoto();
                                                            if (current != null && current.getId().equals(s))
                                                                break;
                                                        }
                                                        if (k < feedPhotoEntry.getObjectCount()) {
                                                            reload = true;
                                                            break;
                                                        }
                                                        // Entries with several objects and no match are left
                                                        // as they are.
                                                        continue;
                                                    }

                                                    // An entry with exactly one object is checked
                                                    // directly at index 0.
                                                    if (feedPhotoEntry.getObjects().get(0) != null) {
                                                        Photo2 current = ((FeedEntry) feedPhotoEntry.getObjects().get(0)).getPhoto();
                                                        if (current != null && current.getId().equals(s)) {
                                                            userPhotos.remove(0);
                                                        }
                                                    }
                                                }

                                            }
                                            // The adapter is refreshed after the scan even when
                                            // nothing was removed.
                                            feedAdapter.notifyDataSetChanged();
                                        } else {
                                            reload = true;
                                        }

                                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);
                                    }
                                    break;

                                case 600:
                                    if (user != null) {
                                        if (user.getId() == browserId) {
                                            Restaurant2 tempres = (Restaurant2) obj;
                                            // The share helper gives the lighter restaurant form
                                            // kept in the wishlist and been-there lists.
                                            BasicRestaurant res = tempres.getShareHelper();

                                            ArrayList<BasicRestaurant> wishlist = user.getWishlist();
                                            // A new wishlist entry goes to the front and the count
                                            // rises by one.
                                            wishlist.add(0, res);
                                            user.setWishlist(wishlist);
                                            user.setWishlistCount(user.getWishlistCount() + 1);

                                            Object[] param = new Object[2];
                                            param[0] = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                                            param[1] = user;
                                            new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
                                        }
                                    }

                                    break;
                                case 601:
                                    if (user != null) {
                                        if (user.getId() == browserId) {

                                            Restaurant2 tempres = (Restaurant2) obj;
                                            BasicRestaurant res = tempres.getShareHelper();

                                            ArrayList<BasicRestaurant> wishlist = user.getWishlist();
                                            // The count is decremented and clamped at zero even if
                                            // `remove` found no matching entry.
                                            wishlist.remove(res);
                                            user.setWishlistCount(Math.max(user.getWishlistCount() - 1, 0));
                                            user.setWishlist(wishlist);

                                            Object[] param = new Object[2];
                                            param[0] = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                                            param[1] = user;
                                            new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
                                        }
                                    }

                                    break;
                                case 700:
                                    if (user != null) {

                                        if (user.getId() == browserId) {
                                            Restaurant2 tempres = (Restaurant2) obj;
                                            BasicRestaurant res = tempres.getShareHelper();

                                            ArrayList<BasicRestaurant> beenthere = user.getBeenThere();
                                            beenthere.add(0, res);
                                            user.setBeenThere(beenthere);
                                            user.setBeenThereCount(user.getBeenThereCount() + 1);

                                            Object[] param = new Object[2];
                                            param[0] = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                                            param[1] = user;

                                            // These stat views may be absent from the layout, so
                                            // each one is null-checked before use.
                                            TextView beenTheretxt = (TextView) containerView.findViewById(R.id.user_stat_text_beenthere);
                                            TextView beenTherecnt = (TextView) containerView.findViewById(R.id.user_stat_count_beenthere);
                                            if (beenTheretxt != null) {
                                                // The label is lower-cased with the device locale.
                                                beenTheretxt.setText(activity.getResources().getString(R.string.text_beenthere).toLowerCase(Locale.getDefault()));
                                            }
                                            if (beenTherecnt != null) {
                                                beenTherecnt.setText(Integer.toString(user.getBeenThereCount()));
                                            }
                                            new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);

                                            // Been-there changes also reload the feed, because the
                                            // activity list gains or loses an entry.
                                            reload = true;
                                        }
                                    }

                                    break;
                                case 701:
                                    if (user != null) {
                                        if (user.getId() == browserId) {
                                            Restaurant2 tempres = (Restaurant2) obj;
                                            BasicRestaurant res = tempres.getShareHelper();
                                            // The count is clamped at zero, for example 0 stays 0.
                                            user.setBeenThereCount(Math.max(user.getBeenThereCount() - 1, 0));
                                            ArrayList<BasicRestaurant> beenthere = user.getBeenThere();
                                            beenthere.remove(res);
                                            user.setBeenThere(beenthere);

                                            TextView beenTheretxt = (TextView) containerView.findViewById(R.id.user_stat_text_beenthere);
                                            TextView beenTherecnt = (TextView) containerView.findViewById(R.id.user_stat_count_beenthere);
                                            if (beenTheretxt != null) {
                                                beenTheretxt.setText(activity.getResources().getString(R.string.text_beenthere).toLowerCase(Locale.getDefault()));
                                            }
                                            if (beenTherecnt != null) {
                                                beenTherecnt.setText(Integer.toString(user.getBeenThereCount()));
                                            }

                                            Object[] param = new Object[2];
                                            param[0] = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                                            param[1] = user;
                                            new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);

                                            reload = true;
                                        }
                                    }

                                    break;
                                case 1001:
                                    if (user != null) {
                                        Intent data = (Intent) obj;
                                        // Profile edits arrive as extras in an `Intent` passed in
                                        // `obj`.
                                        String name = data.getStringExtra("name");
                                        String phone = data.getStringExtra("phone");
                                        String bio = data.getStringExtra("bio");
                                        String city = data.getStringExtra("city");
                                        String vanityUrl = data.getStringExtra("vanity_url");
                                        String cityId = data.getStringExtra("city_id");

                                        // The bio is converted from HTML to plain text before it
                                        // is stored and shown.
                                        String bio2 = TextUtils2.fromHtmlToText(bio);

                                        // The vanity URL is applied only when it is non-empty. The
                                        // title goes to the toolbar text while paused and to the
                                        // action bar otherwise.
                                        if (vanityUrl != null && !vanityUrl.equals("") && vanityUrl.length() > 0) {

                                            user.setVanityUrl(vanityUrl);
                                            if (isPaused) {
                                                ZomatoHelper.setStyledText(vanityUrl, activity, (TextView) activity.findViewById(R.id.title));
                                            } else {
                                                ZomatoHelper.setActionBarTitle(vanityUrl, activity);
                                            }
                                        }

                                        user.setName(name);
                                        user.setCity(city);
                                        user.setPhone(phone);
                                        user.setBio(bio2);
                                        // `city_id` must be a decimal string. Null or other text
                                        // throws here, so the views below are not updated.
                                        user.setCityId(Integer.parseInt(cityId));

                                        if (!isPaused) {
                                            activity.getSupportActionBar();
                                            // The styled span is built but never attached to any
                                            // view.
                                            SpannableString s2 = new SpannableString(name);
                                            s2.setSpan(new FontSpan(FontLoader.getTypeface(activity.getApplicationContext(),
                                                            FontLoader.FontStyle.Bold),
                                                            activity.getResources().getColor(ZTextView.GREY_COLOR),
                                                            activity.getResources().getDimension(R.dimen.size13)),
                                                    0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        TextView nameView = (TextView) rootView.findViewById(R.id.infoview_user_name);
                                        nameView.setText(name);

                                        TextView cityView = (TextView) rootView.findViewById(R.id.user_location);
                                        // A city of one character or fewer is hidden. A null city
                                        // throws here.
                                        if (city.length() > 1) {
                                            cityView.setVisibility(View.VISIBLE);
                                            cityView.setText(city);
                                        } else {
                                            cityView.setVisibility(View.GONE);
                                        }
                                        TextView bioView = (TextView) rootView.findViewById(R.id.user_bio);
                                        // The bio view is hidden when the converted bio is null or
                                        // empty.
                                        if (bio2 != null && bio2.length() > 0) {
                                            bioView.setVisibility(View.VISIBLE);
                                            bioView.setText(bio2);
                                        } else {
                                            bioView.setVisibility(View.GONE);
                                        }

                                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);

                                    }
                                    break;
                                case 1002:
                                    if (user != null) {
                                        Intent data = (Intent) obj;

                                        String thumb = data.getStringExtra("thumbUrl");
                                        String large = data.getStringExtra("largeUrl");

                                        // The flag defaults to false when the extra is absent.
                                        boolean thumbExists = data.getBooleanExtra("thumbExists", false);

                                        user.setThumbExists(thumbExists);
                                        user.setThumbImage(thumb);
                                        user.setLargeImage(large);
                                        isImageLoading = false;
                                        ImageView userImage = (ImageView) rootView.findViewById(R.id.infoview_user_image);

                                        if (user.getActivities() != null && user.getActivities().getEntries() != null) {
                                            for (NewsFeedItem se : user.getActivities().getEntries()) {
                                                // The first actor of every activity entry is taken
                                                // to be this user, and that user's image fields are
                                                // updated to match.
                                                UserProfile2 user2 = ((FeedEntry) se.getActors().get(0)).getUser();
                                                user2.setThumbImage(thumb);
                                                user2.setLargeImage(large);
                                                user2.setThumbExists(thumbExists);
                                            }
                                        }

                                        if (userImage != null) {
                                            // The large image is requested at a quarter of
                                            // `baseUnit` in both dimensions.
                                            loadImageWithProgress(large, userImage, "userlarge", baseUnit / 4, baseUnit / 4, false);
                                        }

                                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);

                                        // The new thumbnail URL is also stored in preferences.
                                        // `commit()` writes synchronously and blocks the caller
                                        // until the write finishes.
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("thumbUrl", thumb);
                                        editor.commit();
                                    }
                                    break;
                                case 2303:

                                    if (user != null && user.getId() == browserId) {
                                        // The collection count never goes below zero, for example
                                        // 0 minus 1 stays 0.
                                        int newCollCount = user.getCollectionCount() - 1;
                                        if (newCollCount < 0)
                                            newCollCount = 0;
                                        user.setCollectionCount(newCollCount);

                                        TextView collectionCntTxt = (TextView) containerView.findViewById(R.id.user_stat_count_collections);
                                        // Unlike the been-there views, these views are not
                                        // null-checked. If one is missing, the inner catch logs
                                        // the exception.
                                        collectionCntTxt.setText("" + newCollCount);

                                        // The singular label is used only for exactly one
                                        // collection; zero and larger counts use the plural.
                                        if (newCollCount == 1) {
                                            TextView collectionTxtViewText = (TextView) containerView.findViewById(R.id.user_stat_text_collections);
                                            collectionTxtViewText.setText(activity.getResources().getString(R.string.Collection_singular).toLowerCase(Locale.getDefault()));
                                        } else {
                                            TextView collectionTxtViewText = (TextView) containerView.findViewById(R.id.user_stat_text_collections);
                                            collectionTxtViewText.setText(activity.getResources().getString(R.string.Collections).toLowerCase(Locale.getDefault()));
                                        }
                                    }

                                    break;
                                case 2305:

                                    if (user != null && user.getId() == browserId) {
                                        // The collection count rises without an upper bound.
                                        int newCollCount = user.getCollectionCount() + 1;
                                        user.setCollectionCount(newCollCount);

                                        TextView collectionCntTxt = (TextView) containerView.findViewById(R.id.user_stat_count_collections);
                                        collectionCntTxt.setText("" + newCollCount);

                                        if (newCollCount == 1) {
                                            TextView collectionTxtViewText = (TextView) containerView.findViewById(R.id.user_stat_text_collections);
                                            collectionTxtViewText.setText(activity.getResources().getString(R.string.Collection_singular).toLowerCase(Locale.getDefault()));
                                        } else {
                                            TextView collectionTxtViewText = (TextView) containerView.findViewById(R.id.user_stat_text_collections);
                                            collectionTxtViewText.setText(activity.getResources().getString(R.string.Collections).toLowerCase(Locale.getDefault()));
                                        }
                                    }

                                    break;
                                default:
                                    break;
                            }
                        }

                        // With no loaded activities, the list stays empty, so the feed handlers
                        // below change nothing.
                        ArrayList<NewsFeedItem> entries = new ArrayList<>();
                        if (user != null && user.getActivities() != null && user.getActivities().getEntries() != null) {
                            entries = user.getActivities().getEntries();
                        }
                        boolean changed = false;

                        switch (type) {
                            case 103:
                            case 104:
                                // For this type, `obj` must be a `Review2`. Its text and rating
                                // replace those of the matching feed review, and the pending flag
                                // is cleared.
                                Review2 entryreview = (Review2) obj;
                                if (entries != null && entries.size() > 0) {

                                    for (NewsFeedItem entry : entries) {
                                        // Each entry's first object is indexed without a size
                                        // check, so an entry with no objects throws here.
                                        if ((entry.getAction().equals("REVIEW") || entry.getAction().equals("WISHLIST_SOURCE"))
                                                && entry.getObjects().get(0) != null) {
                                            Review2 e = ((FeedEntry) entry.getObjects().get(0)).getReview();
                                            if (e != null && e.getId() == itemId) {
                                                e.setPending(false);
                                                e.setText(entryreview.getText());
                                                e.setRating(entryreview.getRating());
                                                changed = true;
                                            }
                                        }
                                    }
                                    // The adapter refresh is suppressed while `isEnabledFlag` is
                                    // set. The entries are still updated in place.
                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;

                            case 150:
                            case 151:
                                if (entries != null && !entries.isEmpty()) {
                                    for (NewsFeedItem entry : entries) {

                                        if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {

                                            Moment subzoneMoment = ((FeedEntry) entry.getObjects().get(0)).getSubzone();

                                            if (subzoneMoment != null && subzoneMoment.getId().equals(s)) {
                                                // `obj` is an array whose index 2 holds the liked
                                                // flag and index 3 the like count. Other types or
                                                // shorter arrays throw.
                                                Object[] temparr = (Object[]) obj;
                                                subzoneMoment.setLiked((Boolean) temparr[2]);
                                                subzoneMoment.setLikesCount((Integer) temparr[3]);

                                                changed = true;
                                            }
                                        }
                                    }

                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;

                            case 203:
                            case 204:
                                // For this type, `obj` must be a `Photo2`. The matching photo is
                                // hidden, and its like state is copied from `obj`.
                                final Photo2 publicPhoto = (Photo2) obj;
                                String photoId = publicPhoto.getId();
                                if (entries != null && entries.size() > 0) {
                                    boolean photoChanged = false;

                                    for (NewsFeedItem entry : entries) {
                                        // Review and subzone entries keep photos inside their
                                        // first object, while photo and wishlist-source entries
                                        // keep them as objects. The two shapes are therefore
                                        // scanned separately.
                                        if (!entry.getAction().equals("PHOTO_ADDED") && !entry.getAction().equals("WISHLIST_SOURCE")) {
                                            if (entry.getAction().equals("REVIEW")) {
                                                // Every review entry's first object must hold a
                                                // review with a photo list, or this line throws.
                                                for (int j = 0; j < ((FeedEntry) entry.getObjects().get(0)).getReview().getPhotos().size(); j++) {

                                                    Photo2 r2 = (Photo2) ((FeedEntry) entry.getObjects().get(0)).getReview().getPhotos().get(j);

                                                    if (r2 != null && r2.getId().equals(photoId)) {
                                                        r2.setVisible(false);
                                                        r2.setLiked(publicPhoto.isLiked());
                                                        r2.setLikesCount(publicPhoto.getLikesCount());

                                                        photoChanged = true;
                                                    }
                                                }
                                                continue;
                                            }
                                            if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {
                                                for (int j = 0; j < ((FeedEntry) entry.getObjects().get(0)).getSubzone().getPhotos().size(); j++) {

                                                    Photo2 r2 = (Photo2) ((FeedEntry) entry.getObjects().get(0)).getSubzone().getPhotos().get(j);

                                                    if (r2 != null && r2.getId().equals(photoId)) {
                                                        r2.setVisible(false);
                                                        r2.setLiked(publicPhoto.isLiked());
                                                        r2.setLikesCount(publicPhoto.getLikesCount());

                                                        photoChanged = true;
                                                    }
                                                }
                                            }
                                            continue;
                                        }

                                        for (int i = 0; i < entry.getObjects().size(); i++) {

                                            Photo2 r = ((FeedEntry) entry.getObjects().get(i)).getPhoto();

                                            if (r != null && r.getId().equals(photoId)) {
                                                r.setVisible(false);
                                                r.setLiked(publicPhoto.isLiked());
                                                r.setLikesCount(publicPhoto.getLikesCount());

                                                photoChanged = true;
                                            }
                                        }
                                    }
                                    if (photoChanged && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;

                            case 300:
                                if (id == userId) {
                                    if (user != null) {
                                        // This user's follow count rises when the event concerns
                                        // this page's user.
                                        user.setFollowCount(user.getFollowCount() + 1);
                                    }
                                } else if (userId == itemId && user != null) {
                                    user.setFollowStatus(false);
                                    new FollowToggleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                                UserProfile2 usere = (UserProfile2) obj;
                                if (entries != null && entries.size() > 0) {

                                    for (NewsFeedItem entry : entries) {
                                        if (entry.getAction().equals("FOLLOW")) {
                                            for (FeedEntry e : entry.getSubjects()) {
                                                // Feed users equal to the updated profile are
                                                // replaced by it, so later reads see the new follow
                                                // state.
                                                if (e.getUser().equals(usere)) {
                                                    e.setUser(usere);
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            case 301:
                                if (id == userId) {
                                    if (user != null) {
                                        // This count is decremented without a zero clamp, unlike
                                        // the other counters.
                                        user.setFollowCount(user.getFollowCount() - 1);
                                    }
                                } else if (userId == itemId && user != null) {
                                    new FollowToggleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                                usere = (UserProfile2) obj;
                                if (entries != null && entries.size() > 0) {

                                    for (NewsFeedItem entry : entries) {
                                        if (entry.getAction().equals("FOLLOW")) {
                                            for (FeedEntry e : entry.getSubjects()) {
                                                if (e.getUser().equals(usere)) {
                                                    e.setUser(usere);
                                                }
                                            }
                                        }
                                    }
                                }
                                break;

                            case 600:
                            case 601:
                                Restaurant2 item = (Restaurant2) obj;
                                // Added wishlists (600) become "true" and removed ones (601)
                                // become "false" for the text-based setter.
                                String wishlistText = type == 600 ? "true" : "false";
                                boolean wishlistFlag = type == 600;
                                if (entries != null && entries.size() > 0) {
                                    for (NewsFeedItem entry : entries) {
                                        if (!entry.getAction().equals("PHOTO_ADDED") && !entry.getAction().equals("REVIEW")
                                                && !entry.getAction().equals("WISHLIST_SOURCE")) {
                                            if (!entry.getAction().equals("PHOTO_COMMENT") && !entry.getAction().equals("PHOTO_LIKE")) {
                                                // Only these actions carry restaurants in every
                                                // subject. Other actions are skipped.
                                                if (!entry.getAction().equals("RATE") && !entry.getAction().equals("WISHLIST")
                                                        && !entry.getAction().equals("FAVORITE") && !entry.getAction().equals("VISITED")
                                                        && !entry.getAction().equals("CHECKIN")) {
                                                    continue;
                                                }
                                                for (FeedEntry er : entry.getSubjects()) {
                                                    Restaurant2 r = er.getRestaurant();
                                                    if (r.equals(item)) {
                                                        r.setWishlistRunning(false);
                                                        r.setWishlistFromText(wishlistText);
                                                        changed = true;
                                                    }
                                                }
                                                continue;
                                            }
                                            // Photo comment and like entries reach the restaurant
                                            // through the photo in the first subject.
                                            RestaurantInfo ofre = ((FeedEntry) entry.getSubjects().get(0)).getPhoto().getRestaurant();
                                            if (ofre != null && ofre.equals(item)) {
                                                ofre.setWishlistRunning(false);
                                                ofre.setWishlistFlag(wishlistFlag);
                                                changed = true;
                                            }
                                            continue;
                                        }
                                        // Photo, review and wishlist-source entries are checked
                                        // through their first subject only.
                                        if (entry.getSubjects() != null && entry.getSubjects().size() > 0) {
                                            Restaurant2 e = ((FeedEntry) entry.getSubjects().get(0)).getRestaurant();
                                            if (e != null && e.equals(item)) {
                                                e.setWishlistRunning(false);
                                                e.setWishlistFromText(wishlistText);
                                                changed = true;
                                            }
                                        }
                                    }
                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;

                            case 850:
                                if (entries != null && !entries.isEmpty()) {
                                    for (NewsFeedItem entry : entries) {

                                        if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {

                                            Moment subzoneMoment = ((FeedEntry) entry.getObjects().get(0)).getSubzone();

                                            // A comment is added only when `obj` is a `Comment2`.
                                            // The `instanceof` check also rules out null.
                                            if (subzoneMoment != null && subzoneMoment.getId().equals(s) && obj != null && obj instanceof Comment2) {

                                                final Comment2 comment2 = (Comment2) obj;
                                                // The comment count rises before the list is
                                                // updated, so it goes up even when the comment list
                                                // was empty.
                                                subzoneMoment.setCommentsCount(subzoneMoment.getCommentsCount() + 1);
                                                if (subzoneMoment.getComments() != null && !subzoneMoment.getComments().isEmpty()) {

                                                    ArrayList<Comment2> commentsNew = subzoneMoment.getComments();
                                                    commentsNew.add(comment2);
                                                    subzoneMoment.setComments(commentsNew);

                                                } else {

                                                    // With no comments yet, the list starts with only
                                                    // the new comment.
                                                    subzoneMoment.setComments(new ArrayList<Comment2>() {{add(comment2);}});

                                                }
                                            }

                                            // Any subzone entry sets `changed`, even when its id
                                            // did not match.
                                            changed = true;
                                        }
                                    }

                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                            case 852:
                                if (entries != null && !entries.isEmpty()) {
                                    for (NewsFeedItem entry : entries) {

                                        if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {

                                            Moment subzoneMoment = ((FeedEntry) entry.getObjects().get(0)).getSubzone();

                                            if (subzoneMoment != null && subzoneMoment.getId().equals(s)) {

                                                // Removal happens only when both the count and the
                                                // list show at least one comment.
                                                if (subzoneMoment.getCommentsCount() > 0 && subzoneMoment.getComments() != null && !subzoneMoment.getComments().isEmpty()) {

                                                    ArrayList<Comment2> commentsNew = subzoneMoment.getComments();
                                                    if (flag1) {
                                                        Comment2 deletedComment = new Comment2();
                                                        deletedComment.setId(itemId);
                                                        // The probe carries only the id, so `indexOf` finds
                                                        // the comment only if `Comment2` equality compares
                                                        // ids.
                                                        int deletedIndex = commentsNew.indexOf(deletedComment);
                                                        if (deletedIndex == -1) {
                                                            // This `return` leaves the whole method from inside
                                                            // the try, so the pending reload and the final
                                                            // `updateViews()` are skipped when the deleted
                                                            // comment is not in the list.
                                                            return;
                                                        }

                                                        commentsNew.remove(deletedIndex);
                                                        subzoneMoment.setComments(commentsNew);
                                                        // The count is clamped at zero after the removal.
                                                        subzoneMoment.setCommentsCount(Math.max(subzoneMoment.getCommentsCount() - 1, 0));
                                                    }

                                                }

                                                // `changed` is set for a matching subzone even when
                                                // no comment was removed.
                                                changed = true;
                                            }
                                        }
                                    }

                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // Reload runs whenever the fragment is paused, but while it is visible
                        // only once the first load has finished; the expression reduces to
                        // `isPaused || dataLoaded`.
                        if (reload && (!isPaused && dataLoaded || isPaused)) {
                            Runnable reloadRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Only the list in the first pager page is reloaded.
                                                    // A missing page or list throws here, and the
                                                    // exception is logged instead of escaping the
                                                    // scheduled task.
                                                    ListView listView = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
                                                    if (listView != null && isAdded()) {
                                                        startLoading(listView);
                                                    }
                                                } catch (Exception ex) {
                                                    CrashReporter.logException(ex);
                                                }
                                            }
                                        });
                                    }
                                }
                            };

                            // The reload waits 500 ms on the scheduler, then hops to the UI
                            // thread. `isAdded()` is checked on both threads because the fragment
                            // can detach during the delay.
                            scheduler.schedule(reloadRunnable, 500L, TimeUnit.MILLISECONDS);
                        }
                    } else {
                        // A failed upload of this user's review or photo only redraws the feed, so
                        // placeholder entries stay as they are.
                        if (id == userId && (type == 200 || type == 100 || type == 101) && feedAdapter != null) {
                            feedAdapter.notifyDataSetChanged();
                        }

                        if (user != null && user.getActivities() != null && user.getActivities().getEntries() != null) {
                            ArrayList<NewsFeedItem> entries = user.getActivities().getEntries();
                            boolean changed = false;

                            switch (type) {
                                case 103:
                                case 104:
                                    if (entries != null && entries.size() > 0) {

                                        for (NewsFeedItem entry : entries) {
                                            if ((entry.getAction().equals("REVIEW") || entry.getAction().equals("WISHLIST_SOURCE"))
                                                    && entry.getObjects().get(0) != null) {
                                                Review2 e = ((FeedEntry) entry.getObjects().get(0)).getReview();
                                                if (e != null && e.getId() == itemId) {
                                                    // A failure only clears the pending flag. The text
                                                    // and rating are left unchanged.
                                                    e.setPending(false);
                                                    changed = true;
                                                }
                                            }
                                        }
                                        if (changed && feedAdapter != null) {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case 150:
                                case 151:
                                    if (entries != null && !entries.isEmpty()) {
                                        for (NewsFeedItem entry : entries) {

                                            if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {

                                                Moment subzoneMoment = ((FeedEntry) entry.getObjects().get(0)).getSubzone();

                                                // A failure changes no subzone data and only redraws
                                                // the entry.
                                                if (subzoneMoment != null && subzoneMoment.getId().equals(s)) {
                                                    changed = true;
                                                }
                                            }
                                        }

                                        if (changed && feedAdapter != null) {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case 203:
                                case 204:
                                    if (entries != null && entries.size() > 0) {
                                        boolean photoChanged = false;

                                        for (NewsFeedItem entry : entries) {
                                            if (!entry.getAction().equals("PHOTO_ADDED") && !entry.getAction().equals("WISHLIST_SOURCE")) {
                                                if (entry.getAction().equals("REVIEW")) {
                                                    for (int j = 0; j < ((FeedEntry) entry.getObjects().get(0)).getReview().getPhotos().size(); j++) {

                                                        Photo2 r2 = (Photo2) ((FeedEntry) entry.getObjects().get(0)).getReview().getPhotos().get(j);

                                                        // Here `s`, not `obj`, carries the photo id, and the
                                                        // photo is only hidden.
                                                        if (r2 != null && r2.getId().equals(s)) {
                                                            r2.setVisible(false);
                                                            photoChanged = true;
                                                        }
                                                    }
                                                }
                                                continue;
                                            }

                                            for (int i = 0; i < entry.getObjects().size(); i++) {

                                                Photo2 r = ((FeedEntry) entry.getObjects().get(i)).getPhoto();

                                                if (r != null && r.getId().equals(s)) {
                                                    r.setVisible(false);
                                                    photoChanged = true;
                                                }
                                            }
                                        }
                                        if (photoChanged && feedAdapter != null) {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case 300:
                                case 301:
                                    // A profile carrying only the id stands in for the followed
                                    // user. It matches feed users only if `UserProfile2` equality
                                    // compares ids.
                                    UserProfile2 item2 = new UserProfile2();
                                    item2.setId(itemId);

                                    if (entries != null && entries.size() > 0) {

                                        for (NewsFeedItem entry : entries) {
                                            if (entry.getAction().equals("FOLLOW")) {

                                                for (FeedEntry e : entry.getSubjects()) {
                                                    UserProfile2 r = e.getUser();
                                                    if (r.equals(item2)) {
                                                        // A failed follow or unfollow sets the follow state
                                                        // of the matching user to false.
                                                        r.setFollowStatus(false);
                                                        changed = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (changed && feedAdapter != null) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 600:
                                case 601:
                                    // The same id-only probe is used for restaurants, so matching
                                    // relies on `Restaurant2` equality comparing ids.
                                    Restaurant2 item = new Restaurant2();
                                    item.setId(itemId);
                                    if (entries != null && entries.size() > 0) {

                                        for (NewsFeedItem entry : entries) {
                                            if (!entry.getAction().equals("PHOTO_ADDED") && !entry.getAction().equals("REVIEW")
                                                    && !entry.getAction().equals("WISHLIST_SOURCE")) {
                                                if (!entry.getAction().equals("PHOTO_COMMENT") && !entry.getAction().equals("PHOTO_LIKE")) {
                                                    // This action list leaves out "CHECKIN", which the
                                                    // success path includes.
                                                    if (!entry.getAction().equals("RATE") && !entry.getAction().equals("WISHLIST")
                                                            && !entry.getAction().equals("FAVORITE") && !entry.getAction().equals("VISITED")) {
                                                        continue;
                                                    }
                                                    for (FeedEntry er : entry.getSubjects()) {
                                                        Restaurant2 r = er.getRestaurant();
                                                        if (r.equals(item)) {
                                                            // A failure only stops the running indicator and
                                                            // leaves the wishlist state unchanged.
                                                            r.setWishlistRunning(false);
                                                            changed = true;
                                                        }
                                                    }
                                                    continue;
                                                }
                                                RestaurantInfo ofre = ((FeedEntry) entry.getSubjects().get(0)).getPhoto().getRestaurant();
                                                if (ofre != null && ofre.equals(item)) {
                                                    ofre.setWishlistRunning(false);
                                                    changed = true;
                                                }
                                                continue;
                                            }
                                            // Unlike the success path, the first subject is also
                                            // null-checked here.
                                            if (entry.getSubjects() != null && entry.getSubjects().size() > 0 && entry.getSubjects().get(0) != null) {
                                                Restaurant2 e = ((FeedEntry) entry.getSubjects().get(0)).getRestaurant();
                                                if (e != null && e.equals(item)) {
                                                    e.setWishlistRunning(false);
                                                    changed = true;
                                                }
                                            }
                                        }
                                        if (changed && feedAdapter != null) {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
        // This runs after every update, whether the fragment is attached, the upload failed, or a
        // handler threw and was logged.
        updateViews();
    }

    // Stores the user data in the request cache off the main thread
    private class SaveUserDataTask extends AsyncTask {

        private String cacheKey;

        @Override
        protected Object doInBackground(Object[] params) {
            return saveUserData(params);
        }

        protected Void saveUserData(Object... userDataObject) {
            try {
                cacheKey = (String) userDataObject[0];
                UserProfile2 userData = (UserProfile2) userDataObject[1];
                // The cache lifetime of 86400 seconds (24 hours) matches the direct writes above.
                RequestCache.storeInCache(cacheKey, userData, "UserData", 86400);
            } catch (Exception ex) {
            }
            // The task always returns null, so there is no result to act on after execution.
            return null;
        }
    }

    /**
     * Callback that delivers two strings together in one call.
     */
    public interface PairCallback {
        void onResult(String first, String second);
    }

}
