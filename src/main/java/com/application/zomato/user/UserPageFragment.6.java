package com.application.zomato.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.SetVanityUrlActivity;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppListener;
import com.application.zomato.data.FeedEntry;
import com.application.zomato.data.FoodieProfile;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.main.Home;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.views.AdjustableListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.model2.Moment;
import com.zomato.model2.User2;
import com.zomato.domain.model.BaseRestaurant;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class UserPageFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ActionListener, AppListener, UploadListener, UserLifecycleEvent.Builder.Callback {

    private AppCompatActivity activity;
    private SharedPreferences preferences;
    private int browserId;
    private ViewGroup rootView;
    private int extraHeight;
    public UserProfile2 user;
    private JourneyFeedAdapter feedAdapter;
    private String feedKey;
    private ViewPager viewPager;
    public int userId;
    View containerTwo;
    UploadListener uploadListener;
    UploadListener otherUploadListener;
    private final String fragmentTag;
    protected String primaryText;
    protected String secondaryText;

    public interface UserPageCallback {
        void onCallback(String first, String second);
    }

    @Override
    public void onUploadUpdateText(int type, int mappedId, String url, Object extra) {

        try {
            ZomatoHelper.logInfo("uploadaction", "uploadstarted" + toString());

            // Nothing is touched until the fragment is attached and a profile with a positive id
            // is loaded. The whole body sits in a try whose catch is empty, so any exception from
            // a malformed feed item stops the update partway with no trace.
            if (!isAdded() || user == null || user.getId() <= 0) {
                return;
            }

            // Starts from an empty list so the branches below can iterate even when the profile
            // has no activities.
            ArrayList<NewsFeedItem> items = new ArrayList<>();
            if (user.getActivities() != null && user.getActivities().getItems() != null) {
                items = user.getActivities().getItems();
            }
            Iterator<NewsFeedItem> it;
            // first update the matching entries already in the journey list
            if (type == 300 || type == 301) {
                // Matching relies on UserProfile2.equals against an object that carries only the
                // id.
                UserProfile2 target1 = new UserProfile2();
                target1.setId(mappedId);
                boolean isEntryFound = false;
                if (items != null && items.size() > 0) {
                    it = items.iterator();
                    while (it.hasNext()) {
                        NewsFeedItem item = it.next();
                        if (item.getAction().equals("FOLLOW")) {
                            for (FeedEntry entry : item.getSubjects()) {
                                UserProfile2 profile = entry.getUser();
                                if (profile.equals(target1)) {
                                    profile.setFollowStatus(true);
                                    isEntryFound = true;
                                }
                            }

                        }
                    }
                }
                // The adapter is refreshed only when a follow entry actually changed, which avoids
                // a redraw for an unrelated user.
                if (isEntryFound) {
                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            } else if (type == 600 || type == 601) {
                // Restaurants are matched through equals against an object holding only mappedId.
                // Which object is compared depends on the action: the first subject's restaurant,
                // the restaurant of the first subject's photo, or every subject's restaurant.
                Restaurant2 restaurant = new Restaurant2();
                restaurant.setId(mappedId);
                if (items != null && items.size() > 0) {
                    it = items.iterator();
                    while (it.hasNext()) {
                        NewsFeedItem item = it.next();

                        if (item.getAction().equals("PHOTO_ADDED") || item.getAction().equals("REVIEW") || item.getAction().equals("WISHLIST_SOURCE")) {
                            if (item.getSubjects() != null && item.getSubjects().size() > 0 && item.getSubjects().get(0) != null) {
                                Restaurant2 res = item.getSubjects().get(0).getRestaurant();
                                if (res != null && res.equals(restaurant)) {
                                    res.setWishlistRunning(true);
                                }
                            }
                        } else if (item.getAction().equals("PHOTO_COMMENT") || item.getAction().equals("PHOTO_LIKE")) {
                            // This branch does not null-check the subject list, the photo or the
                            // restaurant chain. A null there throws and ends the whole update
                            // through the outer catch.
                            BaseRestaurant res2 = item.getSubjects().get(0).getPhoto().getRestaurant();
                            if (res2 != null && res2.equals(restaurant)) {
                                res2.setWishlistRunning(true);
                            }
                        } else if (item.getAction().equals("RATE") || item.getAction().equals("WISHLIST") || item.getAction().equals("FAVORITE")
                                || item.getAction().equals("VISITED") || item.getAction().equals("CHECKIN")) {
                            for (FeedEntry entry : item.getSubjects()) {
                                Restaurant2 res = entry.getRestaurant();
                                if (res.equals(restaurant)) {
                                    res.setWishlistRunning(true);
                                }
                            }
                        }
                    }
                }
            } else if (type == 103 || type == 104) {
                if (items != null && items.size() > 0) {
                    it = items.iterator();
                    while (it.hasNext()) {
                        NewsFeedItem item = it.next();
                        if (item.getAction().equals("REVIEW") || item.getAction().equals("WISHLIST_SOURCE")) {
                            if (item.getObjects().get(0) != null) {
                                Review2 currRev = item.getObjects().get(0).getReview();
                                // Reviews are matched by numeric review id. Photos are matched
                                // further down by comparing their string id with url.
                                if (currRev != null && currRev.getReviewId() == mappedId) {
                                    currRev.setUploaded(true);
                                }
                            }
                        }
                    }
                }
            } else if (type == 203 || type == 204) {
                if (items != null && items.size() > 0) {
                    for (NewsFeedItem item : items) {
                        if (item.getAction().equals("PHOTO_ADDED")) {
                            for (int i = 0; i < item.getObjects().size(); i++) {
                                Photo2 photo = item.getObjects().get(i).getPhoto();
                                if (photo != null && photo.getId().equals(url)) {
                                    photo.setVisible(true);
                                }
                            }
                        } else if (item.getAction().equals("REVIEW")) {
                            // For REVIEW items only the first object's review photos are scanned.
                            for (int i = 0; i < item.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                Photo2 photo = item.getObjects().get(0).getReview().getPhotos().get(i);
                                if (photo != null && photo.getId().equals(url)) {
                                    photo.setVisible(true);
                                }
                            }
                        }
                    }
                }
            }

            // then update the profile itself or prepend a new journey entry
            if (type == 300 || type == 301) {
                if (user.getId() == mappedId) {
                    user.setFollowStatus(true);
                } else {
                    // When the id is not the profile's own, this builds a User2 and then discards
                    // it, so nothing else changes.
                    new User2().setId(mappedId);
                }
            } else if (type == 200) {
                if (mappedId == userId) {
                    // The new entry goes at the top of the adapter only for this profile's own id.
                    // A score of -1 tags an entry built from a SessionGroup; -2 tags one built
                    // from SessionData.
                    NewsFeedItem feedItem = new NewsFeedItem();
                    feedItem.setScore(-1L);
                    // The timestamp is in whole seconds, for example 1700000000123 ms becomes
                    // 1700000000.
                    feedItem.setTimestamp(System.currentTimeMillis()/1000);
                    SessionGroup sessionData = (SessionGroup)extra;
                    feedItem.sessionGroup = sessionData;
                    feedItem.setGroupId(Integer.toString(sessionData.getGroupId()));
                    // contains() relies on NewsFeedItem.equals, so if that does not consider the
                    // group id, duplicates can still be inserted.
                    if(feedAdapter != null && feedAdapter.items != null && !feedAdapter.items.contains(feedItem)) {
                        feedAdapter.items.add(0, feedItem);
                        feedAdapter.notifyDataSetChanged();
                        try {
                            // The list lookup keeps no result. Only a failure during the lookup is
                            // reported.
                            ListView newsfeed_listview = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
                        }catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }else if(feedAdapter != null && feedAdapter.items != null && feedAdapter.items.size() == 0){
                    }
                }
            } else if (type == 100 || type == 101) {
                if (mappedId == userId) {
                    NewsFeedItem feedItem = new NewsFeedItem();
                    feedItem.setScore(-2L);
                    feedItem.setTimestamp(System.currentTimeMillis()/1000);
                    SessionData sessionData = (SessionData)extra;
                    feedItem.sessionData = sessionData;
                    // The group id here is the session status, so entries that share a status
                    // compare and replace as one.
                    feedItem.setGroupId(Integer.toString(sessionData.status));
                    if(feedAdapter != null && feedAdapter.items != null && !feedAdapter.items.contains(feedItem)) {
                        feedAdapter.items.add(0, feedItem);
                        feedAdapter.notifyDataSetChanged();
                        try {
                            ListView newsfeed_listview = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
                        }catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }else if(feedAdapter != null && feedAdapter.items != null && feedAdapter.items.size() == 0){

                    } else if(feedAdapter != null && feedAdapter.items != null){
                        feedAdapter.items.remove(feedItem);
                        feedAdapter.items.add(0, feedItem);
                        feedAdapter.notifyDataSetChanged();
                        try {
                            ListView newsfeed_listview = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
                        }catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }
                }
            } else if (type == 1269 && mappedId == userId) {
                // Only the six counters are copied from the incoming profile. The other fields of
                // the current profile are left as they are, and the header counts are then
                // re-bound.
                UserProfile2 saturday = (UserProfile2) extra;
                user.setReviewsCount(saturday.getReviewsCount());
                user.setPhotosCount(saturday.getPhotosCount());
                user.setFollowersCount(saturday.getFollowersCount());
                user.setFollowCount(saturday.getFollowCount());
                user.setWishlistCount(saturday.getWishlistCount());
                user.setBeenThereCount(saturday.getBeenThereCount());
                bindStatCounts();
            } else if (type == 1271 && mappedId == userId && userId == browserId) {
                FoodieProfile profile = (FoodieProfile) extra;
                if (profile != null && profile.getCurrentLevelNum() > 0 && profile.getPointsTable() != null && profile.getCurrentLevelNum() != user.getLevelNum()) {
                    user.setLevelNum(profile.getCurrentLevelNum());
                    user.setLevel(profile.getCurrentLevelText());
                    user.setTotalFoodieLevels(profile.getTotalFoodieLevels());
                    user.setLevelColor(profile.getFoodieColor());
                    bindStats();
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds at most two subzone chips plus a "n more" chip, and wraps them into horizontal rows
     * by measured width. For example, 5 moments give two chips and "3 more". An empty list adds
     * nothing. The list must not be null.
     */
    private void addExpertiseTags(ArrayList<Moment> recentMoments) {
        if(recentMoments.size() > 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            LinearLayout mainView = (LinearLayout) rootView.findViewById(R.id.user_expertise_container);
            // The usable row width is the display width less a tenth of baseUnit.
            int widthAvailable = display.getWidth() - baseUnit / 10;
            LinearLayout inner = new LinearLayout(activity.getApplicationContext());
            inner.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inner.setLayoutParams(innerLayoutParams);
            inner.setOrientation(LinearLayout.HORIZONTAL);
            int counter = 0;
            int numberOfTagsShown = 0;
            for(;numberOfTagsShown < recentMoments.size() && numberOfTagsShown < 2;numberOfTagsShown++) {
                Moment currentMoment = recentMoments.get(numberOfTagsShown);
                ZTextView txtExpertise = new ZTextView(activity.getApplicationContext());
                txtExpertise.setTypeFontAndColor(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.WHITE);
                txtExpertise.setPadding(baseUnit / 40, baseUnit / 80, baseUnit / 40, baseUnit / 80);
                LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txtExpertise.setLayoutParams(txtLayoutParams);
                txtExpertise.setText(currentMoment.getSubzoneName());
                txtExpertise.setBackgroundResource(R.drawable.round_corner_expertise);
                LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                innerParams.setMargins(0, 0, baseUnit / 80, baseUnit / 80);
                txtExpertise.setLayoutParams(innerParams);
                txtExpertise.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The running width adds each chip's measured width plus a gap of baseUnit/40.
                // Once the total reaches the limit, the finished row is attached and the chip
                // starts a new row. The count then restarts at that chip's width, without the gap.
                counter += txtExpertise.getMeasuredWidth();
                counter += baseUnit / 40;
                if(counter >= (widthAvailable-baseUnit/40)) {
                    mainView.addView(inner);
                    inner = new LinearLayout(activity.getApplicationContext());
                    inner.setPadding(0, 0, 0, 0);
                    innerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    inner.setLayoutParams(innerLayoutParams);
                    inner.setOrientation(LinearLayout.HORIZONTAL);
                    inner.addView(txtExpertise);
                    counter = txtExpertise.getMeasuredWidth();
                }else{
                    inner.addView(txtExpertise);
                }
            }
            // The extra chip appears only when more than two moments exist. It uses the same
            // wrapping rule as the chips above.
            if (numberOfTagsShown >= 2 && recentMoments.size() > 2) {
                ZTextView txtExpertise = new ZTextView(activity.getApplicationContext());
                txtExpertise.setTypeFontAndColor(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.WHITE);
                txtExpertise.setPadding(baseUnit / 80, baseUnit / 80, baseUnit / 80, baseUnit / 80);
                LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txtExpertise.setLayoutParams(txtLayoutParams);
                txtExpertise.setText(activity.getResources().getString(R.string.n_more, recentMoments.size() - 2));
                txtExpertise.setBackgroundResource(R.drawable.round_corner_expertise);
                LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                innerParams.setMargins(0, 0, baseUnit / 80, baseUnit / 80);
                txtExpertise.setLayoutParams(innerParams);
                txtExpertise.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                counter += txtExpertise.getMeasuredWidth();
                counter += baseUnit / 40;
                if (counter >= (widthAvailable - baseUnit / 40)) {
                    mainView.addView(inner);
                    inner = new LinearLayout(activity.getApplicationContext());
                    inner.setPadding(0, 0, 0, 0);
                    innerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    inner.setLayoutParams(innerLayoutParams);
                    inner.setOrientation(LinearLayout.HORIZONTAL);
                    inner.addView(txtExpertise);
                    counter = txtExpertise.getMeasuredWidth();
                }else{
                    inner.addView(txtExpertise);
                }
            }
            // The last row, which may be partly filled, is always attached here.
            mainView.addView(inner);
        }
    }

    /**
     * Loads only when the image sits in a FrameLayout whose child at index 3 is a ProgressBar.
     * Otherwise nothing is requested. The loaded bitmap is rounded using the given pixel value
     * before it is shown.
     */
    private void loadImageWithProgress(String url, ImageView imageView, String id, int pixel, int type, boolean isResources){
        if (imageView.getParent() != null && imageView.getParent() instanceof FrameLayout) {
            if(((ViewGroup) imageView.getParent()).getChildAt(3) != null && ((ViewGroup) imageView.getParent()).getChildAt(3) instanceof ProgressBar) {
                ProgressBar spinner = (ProgressBar) ((ViewGroup) imageView.getParent()).getChildAt(3);
                ImageLoaderHelper.displayImageWithCallback(imageView, spinner, url, 6, new ImageLoaderHelper.LoadingCallback() {
                    @Override
                    public void onLoadingStarted(View imageView) {

                    }

                    @Override
                    public void onLoadingFailed(View imageView, FailReason failType) {

                    }

                    @Override
                    public void onLoadingComplete(View imageView, Bitmap loadedImage) {
                        Bitmap circleBitmap = ViewUtils.getRoundedBitmap(loadedImage, pixel);
                        ((ImageView) imageView).setImageBitmap(circleBitmap);
                    }

                    @Override
                    public void onLoadingCancelled(View imageView) {

                    }
                });
            }
        }
    }

    public void openUserStats(int userId) {
        Intent intent = new Intent(activity, UserStatsPage.class);
        intent.putExtra("USERID", userId);
        intent.putExtra("stats_user_name", user.get_name());
        intent.putExtra("stats_user_thumb", user.get_thumb_image());
        intent.putExtra("stats_user_verified", user.isVerifiedUser());
        intent.putExtra("stats_num_reviews", user.getReviewsCount());
        intent.putExtra("color", user.getLevelColor());
        startActivity(intent);
    }

    public void onTitleClicked() {
        ZomatoHelper.logInfo("VanityUrl", "Title clicked");
        try {
            // The vanity URL screen opens only for the signed-in user's own loaded profile whose
            // vanity URL is empty. A null vanity URL throws here and is only reported.
            if (user != null && user.getId() == preferences.getInt("uid", 0) && dataLoaded && user != null && user.getId() > 0 && user.getVanityUrl().equals("") && user.getVanityUrl().trim().length() < 1) {
                ZomatoHelper.logInfo("VanityUrl", "Activity fired UserPageFragment");
                Intent intent = new Intent(activity, SetVanityUrlActivity.class);
                intent.putExtra("name", user.get_name());
                intent.putExtra("uid", user.getId());
                activity.startActivityForResult(intent, 786);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Never returns null. Callers get an empty profile until a real one with a positive id is
     * loaded.
     */
    public UserProfile2 getUser() {
        if (user != null && user.getId() > 0)
            return user;
        else
            return new UserProfile2();
    }

    @Override
    public void onPageSelected2(int pos) {
        if (userId == browserId) {
        }

    }

    @Override
    public void onScrollStarted(View scrollView, int parentPosition) {
        // isPaused stays set from the start of a scroll until its end.
        isPaused = true;
    }

    @Override
    public void onScrollUpdate(View scrollView, int parentPosition) {

    }

    @Override
    public void onScrollEnded(View scrollView, int parentPosition) {
        isPaused = false;
    }

    public void refreshUser() {
        // The viewer id is re-read on each refresh. A missing "uid" preference gives 0.
        browserId = preferences.getInt("uid", 0);
        if (isAdded() && user != null && user.getId() != 0) {
            setupHeaderViews();
        }
    }

    /**
     * Two-pass decode. The first pass sets inJustDecodeBounds, which reads only the dimensions and
     * allocates no pixels. The second pass decodes at the computed sample size. RGB_565 uses 2
     * bytes per pixel instead of 4.
     */
    public Bitmap decodeSampledBitmap(int res, int width, int height) {

        final Resources resources = this.activity.getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeResource(resources, res, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(resources, res, options);
    }

    /**
     * Picks the larger of the rounded height and width ratios. For example, a 1200x2000 source
     * with a 500x500 target gives ratios 2.4 and 4.0, which round to 2 and 4, so the result is 4.
     * When both ratios round to 1 or less, the result is 1 and the image is not downsampled.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int insSampleSize = 1;
        double ratioHeight = (double) options.outHeight / reqHeight;
        double ratioWidth = (double) options.outWidth / reqWidth;
        int sampleHeight = (int) Math.round(ratioHeight);
        int sampleWidth = (int) Math.round(ratioWidth);
        int inSampleSize = 0;

        if (sampleHeight > 1 || sampleWidth > 1) {
            if (sampleHeight > sampleWidth) {
                inSampleSize = (sampleHeight < 2) ? 2 : sampleHeight;
            } else {
                inSampleSize = (sampleWidth < 2) ? 2 : sampleWidth;
            }
        } else {
            inSampleSize = insSampleSize;
        }

        return inSampleSize;
    }

    /**
     * Screen height minus the tab strip, the action bar and extraHeight, less the bottom tabs as
     * well when hosted in Home. Returns 0 before an activity is available.
     */
    public int getAvailableHeight() {
        if (activity != null && activity.getBaseContext() != null) {
            float screenHeight = ViewUtils.getScreenHeight(activity.getBaseContext());
            Resources r = getActivity().getResources();
            float actionBarHeight = r.getDimension(R.dimen.actionbar_standard_height);
            float footerHeight = r.getDimension(R.dimen.bottom_tabs_height);
            float tabs = r.getDimension(R.dimen.tab_height);
            float available = screenHeight - tabs - actionBarHeight - extraHeight;
            return (int) (activity instanceof Home ? available - footerHeight : available);
        }
        return 0;
    }

    public void removeHeaderView2() {
        try {
            if (containerLayout != null) {
                RelativeLayout innerLayout = (RelativeLayout) containerLayout.findViewWithTag(1);
                if (innerLayout != null) {
                    ((AdjustableListView) innerLayout.findViewById(getListId(1))).removeHeaderView(containerTwo);
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void trackTap(String label, String buttonName, String eventType) {
        // A blank button name falls back to a label that separates the viewer's own profile from
        // someone else's.
        AnalyticsTracker.trackRoute(label, "user_page",
                TextUtils2.isNullOrBlank(buttonName) ? (browserId == user.getId() ? "my_profile" : "user_profile") : buttonName, eventType, "button_tap");
    }

    @Override
    public void onEvent(String label, String buttonName, String eventType) {
        // Tab indexes 0 to 3 map to the dineline, reviews, photos and blogs labels, each in a "my"
        // or "user" form. Any other index keeps the passed button name.
        int i = viewPager.getCurrentItem();
        boolean isMyProfile = browserId == user.getId();
        String name = i == 0 ? (isMyProfile ? "my_dineline" : "user_dineline") : i == 1 ? (isMyProfile ? "my_reviews" : "user_reviews") :
                i == 2 ? (isMyProfile ? "my_photos" : "user_photos") : i == 3 ? (isMyProfile ? "my_blogs" : "user_blogs") : buttonName;
        trackTap(label, name, eventType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Request codes 4 and 5 are handled the same way. On a grant, the upload flow starts only
        // after the accounts permission is also held. On a denial, the dialog prompts for the
        // first permission again.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionHelper.requestAccountsPermission(this)) {
                    if (PermissionHelper.checkAccountsPermission(this)) {
                        startPhotoUploadFlow();
                    }
                }
            } else {
                if (permissions.length > 0) {
                    PermissionDialogHelper.requestPermissionForFragment(new PermissionHelper.PermissionInfo(permissions[0], activity), this, requestCode, true, null);
                }
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionHelper.requestAccountsPermission(this)) {
                    if (PermissionHelper.checkAccountsPermission(this)) {
                        startPhotoUploadFlow();
                    }
                }
            } else {
                if (permissions.length > 0) {
                    PermissionDialogHelper.requestPermissionForFragment(new PermissionHelper.PermissionInfo(permissions[0], activity), this, requestCode, true, null);
                }
            }
        }
    }

    @NonNull
    private AbsListView.OnScrollListener createScrollListener(final ListView itemListView) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // near the end of the list: fetch the next page
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 5 && totalItemCount - 5 > 0 && (user.getActivities().getHasMore() == 1) && !isLoadingMore && feedAdapter != null && isAdded()
                        && NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                    // The flag is set before the task starts, so later scroll callbacks do not
                    // launch a second page load.
                    isLoadingMore = true;
                    new LoadMoreJourneyTask(itemListView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{user.getActivities().getNextPageUrl()});
                    // The loading row is removed before it is appended, so the list keeps a single
                    // one, at the end.
                    feedAdapter.remove(loadingItem);
                    feedAdapter.items.add(loadingItem);
                    feedAdapter.notifyDataSetChanged();
                }
                // at the top of the list: load newer activities
                if ((feedAdapter == null || feedAdapter.isEmpty() || (firstVisibleItem == 0 && itemListView != null && itemListView.getChildAt(0) != null && itemListView.getChildAt(0).getTop() == 0)) && photosLoading) {
                    ZomatoHelper.logInfo("loadnewactivities", " " + photosLoading);
                    if (isAdded() && NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                        // The top loading row is added only when none is present already.
                        if (feedAdapter != null && feedAdapter.items.indexOf(loadingItem) == -1) {
                            feedAdapter.items.add(0, loadingItem);
                            feedAdapter.notifyDataSetChanged();
                        }
                        startLoading(itemListView);
                        photosLoading = false;
                    }
                }
                // Runs on every scroll callback, whether or not a load was started.
                reloadCurrentPage();
            }
        };
    }

    boolean dataLoaded;
    private boolean isLoadingMore;

    String groupId;
    LayoutInflater inflater;
    public ViewGroup containerLayout;
    private int baseUnit;
    private boolean photosLoading;
    private boolean isPaused;
    private NewsFeedItem loadingItem;
    private int pageCount;

    /**
     * Caches a profile in the background. params[0] is the cache key and params[1] the profile.
     * Failures, including wrong parameter types, are ignored.
     */
    private class SaveUserDataTask extends AsyncTask {

        private String cacheKey;

        @Override
        protected Object doInBackground(Object[] params) {
            return saveUserData(params);
        }

        protected Void saveUserData(Object... params) {

            try {
                cacheKey = (String) params[0];
                UserProfile2 user = (UserProfile2) params[1];
                RequestCache.storeInCache(cacheKey, user, "UserData", 86400);
            } catch (Exception ignore) {

            }

            return null;
        }
    }

}
