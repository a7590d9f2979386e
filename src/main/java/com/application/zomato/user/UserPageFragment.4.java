package com.application.zomato.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.listeners.AppListener;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.tracking.ReviewAnalytics;
import com.application.zomato.upload.UploadItem;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager2;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.utils.EmptyStateDrawables;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.core.listeners.ClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.dialogs.ZDialog;
import com.zomato.ui.android.scroll.ScrollListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPageFragment extends BaseFragment implements
        ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener,
        ActionListener, AppListener, UploadListener, ZDialog.Builder.Callback {

    public int userId;

    private JourneyFeedAdapter feedAdapter;
    private View rootView;

    public UserProfile2 user;

    private int collapseOffset;

    private View headerView;

    private LinearLayout emptyFooter;
    private boolean emptyStateShown;
    private String feedKey;

    private boolean journeyLoaded;
    private AppCompatActivity activity;
    LayoutInflater inflater;
    private SharedPreferences preferences;
    ColorStateList textColors;
    private ViewGroup container;
    private int baseUnit;
    private int pageCount;
    private boolean isLoadingMore2;
    private int browserId;
    protected String sectionTag;
    protected String sectionLabel;
    String groupId;

    public interface PairCallback {
        void onResult(String result, String name);
    }

    private void saveUserPrefs(UserProfile2 user)
    {
        SharedPreferences.Editor editor = preferences.edit();
        // The vanity URL, thumbnail, level and level colour are written only when non-empty. An
        // empty value keeps whatever was stored before.
        if(user.getVanityUrl()!=null && !user.getVanityUrl().equals("") && user.getVanityUrl().length()>0)
        {
            editor.putString("vanity_url",user.getVanityUrl());

        }
        editor.putBoolean("facebook_post_permission",user.getFacebookPostPermission());
        editor.putBoolean("post_to_facebook_flag", user.getPostToFacebookFlag()!=null && user.getPostToFacebookFlag().equals("1"));
        editor.putBoolean("facebook_connect_flag", user.getFacebookConnectFlag()!=null && user.getFacebookConnectFlag().equals("1"));
        // This "twitter_connected" write is overwritten by the if/else below with the same
        // condition, so only the later value is committed.
        editor.putBoolean("twitter_connected", user.getTwitterId()!=null && !user.getTwitterId().equals(""));
        editor.putBoolean("twitter_status", user.getTwitterStatus() != 0);

        // getInstagramAccessToken must be non-null whenever the connect flag is 1, because trim is
        // called on it.
        if(user.getInstagramConnectFlag()==1 && user.getInstagramAccessToken().trim().length()>0)
            editor.putString("INSTAGRAM_ACCESS_TOKEN", user.getInstagramAccessToken());

        if(user.getTwitterId()!=null && !user.getTwitterId().equals(""))
        {
            editor.putBoolean("twitter_connected", true);
        }
        else
        {
            editor.putBoolean("twitter_connected", false);
        }

        editor.putInt("numReviews", user.getReviewsCount());
        editor.putInt("numFollowers", user.getFollowersCount());
        if(user.get_thumb_image()!=null && !user.get_thumb_image().equals("") && user.get_thumb_image().length()>0)
        {
            editor.putString("thumbUrl", user.get_thumb_image());
        }
        if(user.getLevel()!=null && !user.getLevel().equals("") && user.getLevel().length()>0 )
        {
            editor.putString("foodieLevel", user.getLevel());
        }
        if(user.getLevelColor()!=null && !user.getLevelColor().equals("") && user.getLevelColor().length()>0 )
        {
            editor.putString("foodieColor", user.getLevelColor());
        }

        // The verified flag is only ever written as true. A user who stops being verified keeps
        // the old stored value.
        if(user.isVerifiedUser())
        {
            editor.putBoolean("verifiedUser", user.isVerifiedUser());
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * The arguments are expected to be the cache key (a String) followed by the UserProfile2. Any
     * other shape throws inside the try and is swallowed.
     */
    private class SaveUserDataTask extends AsyncTask {

        private String cacheKey;

        @Override
        protected Object doInBackground(Object[] objArr) {
            return saveUserData(objArr);
        }

        protected Void saveUserData(Object... objArr) {
            try {
                cacheKey = (String) objArr[0];
                UserProfile2 userData = (UserProfile2) objArr[1];
                // The profile is cached under the given key for 86400 seconds, which is one day. A
                // failed store is ignored.
                RequestCache.storeInCache(cacheKey, userData, "UserData", 86400);
                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public void goBack(View view) {
        activity.onBackPressed();
    }

    public void refreshUserData(View view) {
        rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
        new LoadUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void refreshViews() {
        // Views are only touched while the fragment is attached. Async callbacks may arrive after
        // it has been detached.
        if (!isAdded()) {
            return;
        }

        // A profile with id 0 counts as not loaded, and the no-content view with a refresh action
        // is shown.
        if (user != null && user.getId() != 0) {
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.user_page_no_content_view).setVisibility(View.GONE);
            activity.invalidateOptionsMenu();
            setupViews();
        } else {
            rootView.findViewById(R.id.user_page_no_content_view).setVisibility(View.VISIBLE);
            ((NoContentView) rootView.findViewById(R.id.user_page_no_content_view)).setOnRefreshClickListener(new ClickListener() {

                @Override
                public void onClick(View v) {
                    refreshUserData(v);
                }
            });
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.user_logged_out_state).setVisibility(View.GONE);
        }
    }

    public void bindFeedList(ArrayList<NewsFeedItem> feedItems, final ListView list) {

        if (feedItems == null || feedItems.size() == 0) {

            feedAdapter = new JourneyFeedAdapter(activity,
                    R.layout.activity_details, feedItems, "feed_all", true, this, "user_page", browserId==user.getId());

            list.setAdapter(feedAdapter);
            list.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    // Every scroll callback calls reloadCurrentPage, however far the list has
                    // moved.
                    reloadCurrentPage();
                }
            });

            // drop a footer that does not match the current (offline or empty) state
            if(list.getFooterViewsCount() > 0){
                if((emptyStateShown && list.findViewWithTag("retry_button") == null) ||
                        (!emptyStateShown && list.findViewWithTag("retry_button") != null)) {
                    list.removeFooterView(emptyFooter);
                }
            }

            if (list.getFooterViewsCount() == 0) {
                emptyFooter = new LinearLayout(activity.getApplicationContext());
                emptyFooter.setGravity(Gravity.CENTER);
                emptyFooter.setOrientation(LinearLayout.VERTICAL);
                emptyFooter.setBackgroundResource(R.color.color_white);
                emptyFooter.setPadding(0, baseUnit/10, 0, 0);
                // The footer fills the space left under the header, which is the available height
                // minus 198 pixels. If that height is under 198, the minimum becomes negative.
                emptyFooter.setMinimumHeight(getAvailableHeight() - 198);

                ImageView imageView = new ImageView(activity.getApplicationContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, baseUnit/2));

                ZTextView message = new ZTextView(activity.getApplicationContext());
                message.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                message.setTypeFontAndColor(ZTextView.TextViewType.TITLE, ZTextView.FontFace.REGULAR, ZTextView.TextColor.CUSTOM);
                message.setCustomColor(this.activity.getResources().getColor(R.color.color_text_grey));
                message.setGravity(Gravity.CENTER_HORIZONTAL);

                if(emptyStateShown){
                    message.setText(activity.getResources().getString(R.string.no_internet_message));

                    LinearLayout retryButton = new LinearLayout(activity.getApplicationContext());
                    retryButton.setLayoutParams(new AbsListView.LayoutParams(baseUnit / 7, baseUnit / 7));
                    retryButton.setBackgroundResource(R.drawable.circle_zdhl4_drawable);
                    retryButton.setClickable(true);
                    retryButton.setTag("retry_button");
                    retryButton.setGravity(Gravity.CENTER);

                    TextView retryIcon = new IconFont(activity.getApplicationContext());
                    retryIcon.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    retryIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, (activity.getResources().getDimension(R.dimen.size22)));
                    retryIcon.setText(ResourceUtils.getString(R.string.iconfont_emptycases_retry));
                    retryIcon.setTextColor(activity.getResources().getColor(R.color.z_grey_light_color));
                    retryButton.addView(retryIcon);

                    final View progressBar = ((LinearLayout)list.getParent()).findViewById(R.id.dineline_tab_progress_container);
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This flag is cleared so the reload is not skipped as already done.
                            journeyLoaded = false;
                            new LoadJourneyTask(list, progressBar)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });

                    emptyFooter.addView(retryButton);
                    emptyFooter.addView(message);
                }else {

                    emptyFooter.setBackgroundResource(R.color.color_transparent);

                    try {
                        imageView.setImageBitmap(
                                decodeSampledBitmap(EmptyStateDrawables.noContentIcon,
                                        baseUnit / 2, baseUnit / 2));
                    } catch (OutOfMemoryError error){}

                    // A user who has no stored "uid" gets 0, so that user only sees the "self"
                    // message for a profile id of 0.
                    if (user.getId() == preferences.getInt("uid", 0)) {
                        message.setText(activity.getResources().getString(R.string.dineline_no_content_self));
                        message.setTypeFontAndColor(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.GREY);
                        emptyFooter.setBackgroundColor(activity.getResources().getColor(R.color.color_background));
                        emptyFooter.addView(imageView);
                        emptyFooter.addView(message);
                    } else {
                        message.setText(activity.getResources().getString(R.string.dineline_no_content_others,
                                user.get_name()));

                        emptyFooter.addView(imageView);
                        emptyFooter.addView(message);
                    }

                    message.setPadding(baseUnit / 40, 0, baseUnit / 40, baseUnit / 40);
                }


                emptyFooter.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                list.addFooterView(emptyFooter);
            }

            // The offline flag is consumed once the footer is built, so the next bind shows the
            // normal empty footer unless the flag is set again.
            emptyStateShown = false;

        } else {
            // A fresh adapter is built only when there is none or the current one is empty.
            // Otherwise the existing one is refilled in place, which keeps the scroll listener and
            // the list state.
            if (feedAdapter == null || feedAdapter.isEmpty()) {
                feedAdapter = new JourneyFeedAdapter(activity, R.layout.activity_details, feedItems,
                        "feed_all", true, this, "user_page", browserId==user.getId());

                feedAdapter.setBusy(isLoadingMore2);
                list.setAdapter(feedAdapter);
                list.setClipToPadding(false);

                list.setFriction(0.01f);

                // Any empty or offline footer is dropped once real items arrive.
                if(list.getFooterViewsCount() > 0){
                    list.removeFooterView(emptyFooter);
                }

                list.setOnScrollListener(ScrollListeners.wrap( createScrollListener(list)));
            } else {
                feedAdapter.clear();
                feedAdapter.addAll(feedItems);
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateHeaderOffset(AbsListView list) {
        // The header follows the scroll upward, but never past collapseOffset, since the scroll is
        // negated and then clamped by max. For example, with collapseOffset -300, a scroll of 120
        // gives -120 and a scroll of 500 gives -300.
        int offset = Math.max(-getScrollY(list), collapseOffset);

        // Once the header is fully collapsed, the toolbar elevation is removed. Otherwise the
        // normal elevation is applied.
        if (offset == this.collapseOffset) {
            activity.getSupportActionBar().setElevation(0.0f);

        } else {
            activity.getSupportActionBar().setElevation(
                    ResourceUtils.getDimension(R.dimen.toolbar_elevation));
        }

        headerView.setTranslationY(offset);
    }



    @SuppressWarnings("unchecked")
    public void queueReviewUpload(Intent data) {

        // When the page has no user yet, it falls back to the stored "uid", or 0 if none is
        // stored. It then shows the progress state until the profile loads.
        if (userId == 0) {
            userId = preferences.getInt("uid", 0);
            browserId = preferences.getInt("uid", 0);
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
        }


        Bundle bundle = data.getExtras();

        if(bundle.getInt("request_code") == 2333
                || bundle.getInt("request_code") == 101) {
            try {
                SessionData sessionData = new SessionData();
                // Request code 2333 maps to kind 100 and request code 101 keeps kind 101.
                // resolveUploadId treats both kinds as pending reviews.
                sessionData.kind = bundle.getInt("request_code") == 2333
                        ? 100 : 101;
                sessionData.key = bundle.getString("review");
                sessionData.amount = bundle.getDouble("rating");
                sessionData.photoCount = bundle.getInt("selected_photos_count");
                if(bundle.containsKey("review_uuid")){
                    sessionData.hint = bundle.getString("review_uuid");
                }
                else{
                    ZomatoHelper.logInfo("Review UUID", "Not in bundle UserPageFragment");
                }
                if(bundle.containsKey("with_user_review"))
                    sessionData.label=bundle.getString("with_user_review");
                else
                    ZomatoHelper.logInfo("UserPageFragment", "bundle with no key");
                //Have to Pass name<->id map with tags
                if(bundle.containsKey("review_tag_map")){
                    HashMap<String,Integer> tagIds = (HashMap<String, Integer>)bundle.get("review_tag_map");
                    sessionData.nameToIdMap = tagIds;
                }

                //have to pass id<->name map for the with-users
                if(bundle.containsKey("with_user_map"))
                    sessionData.idToNameMap = (HashMap<Integer, String>)bundle.get("with_user_map");
                else
                    ZomatoHelper.logInfo("UserPageFragment", "bundle with no with map key");

                if(bundle.containsKey("instagramPhotos"))
                    sessionData.url = bundle.getString("instagramPhotos");

                sessionData.items = (ArrayList<String>)bundle.getSerializable("selected_photos");
                sessionData.names = (ArrayList<String>)bundle.getSerializable("removed_photos");
                sessionData.total = bundle.getInt("revId");

                sessionData.note = bundle.getString("res_name");
                sessionData.restaurant = (Restaurant2)bundle.getSerializable("restaurant");

                sessionData.rank = bundle.getInt("res_id");
                sessionData.timestamp = System.currentTimeMillis() / 1000;
                sessionData.optionCount = bundle.getInt("fb_share", 0);
                sessionData.quantity = bundle.getInt("twitter_share", 0);
                if(bundle.containsKey("trigger_identifier")) {
                    sessionData.setTag(bundle.getString("trigger_identifier"));
                }
                ZomatoHelper.logInfo("tagshare", sessionData.optionCount + " " + sessionData.quantity);

                NewsFeedItem feedItem = new NewsFeedItem();
                feedItem.setScore(-2L);
                feedItem.setTimestamp(System.currentTimeMillis()/1000);

                // The two-byte array is only a placeholder payload. It is replaced by the
                // serialized feed item below, once the upload id is known.
                UploadItem item = new UploadItem(0,
                        preferences.getInt("uid", 0),
                        System.currentTimeMillis() / 1000, 1,
                        new byte[2]);

                // A pending review for the same restaurant, with kind 100 or 101, reuses its
                // upload id, so resubmitting one replaces the earlier queued upload and does not
                // add a second. Otherwise the placeholder item is registered as a new upload.
                int uploadId = resolveUploadId(item, sessionData.rank);

                // The upload id is stored in the session and, as a string, used as the feed item's
                // group id. That links the queued item back to its upload entry.
                sessionData.status = uploadId;

                feedItem.authorInfo = sessionData;
                feedItem.setGroupId(Integer.toString(sessionData.status));

                // The payload is serialized only after authorInfo and the group id are set.
                // resolveUploadId reads authorInfo from this payload on later calls.
                item.payload = NetworkUtils.serialize(feedItem);

                UploadManager2.update(uploadId, item);
                UploadManager3.init(activity.getApplicationContext());
                UploadManager3.queueReviewUpload(sessionData, activity);

                ReviewAnalytics.trackSubmitClicked(activity);
            } catch (Exception e) {
                CrashReporter.logException(e);

            }

        }

        else if(bundle.getInt("request_code") == 102){
            SessionData sessionData = new SessionData();
            sessionData.kind = bundle.getInt("request_code");
            sessionData.total = bundle.getInt("revId");
            if (sessionData.kind == 102) {
                sessionData.position = bundle.getInt("position");
            }
        }
    }

    // reuses the upload id of a pending review for the same restaurant, else registers a new upload
    public int resolveUploadId(UploadItem item, int resId) {
        try {
            List<UploadItem> uploadItems = UploadManager2
                    .getUploads(preferences.getInt("uid", 0));

            NewsFeedItem feedItem;
            SessionData sessionData;

            // Every cached payload must deserialize into a NewsFeedItem with authorInfo set. A
            // null or odd entry throws, which skips the remaining entries and falls through to
            // registering a new upload.
            for (UploadItem uploadItem : uploadItems) {
                feedItem = (NewsFeedItem) RequestCache.getCached(
                        uploadItem.payload, "user_activity");
                sessionData = feedItem.authorInfo;

                if (sessionData.rank == resId &&
                        (sessionData.kind == 100 ||
                        sessionData.kind == 101))  {

                    // The first matching upload wins. Later duplicates for the same restaurant are
                    // never looked at.
                    return sessionData.status;
                }
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // This point is reached when no pending review matches, and also when any lookup fails.
        return UploadManager2.add(item);
    }

}
