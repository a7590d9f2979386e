/*
 * Loads a user's photos on a background thread and shows them in a ListView whose header is also
 * the progress spinner and the empty or no-network view. Execution runs onPreExecute, which
 * attaches the header with the spinner, then loadUserData, which fetches the profile into
 * userData, then showPhotos, which binds the adapter, installs a scroll listener and picks a
 * header state through updateEmptyState. Scrolling near the end starts a PhotoPageLoader that
 * appends the next page to userData; the shared loadingPage and allLoaded flags control when it
 * runs. Registered with UploadManager3, the task also applies upload events to userData and
 * refreshes the adapter. Subclasses supply onAddPhotoRequested.
 */
package com.application.zomato.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.app.LogUtils;
import com.application.zomato.app.RequestCache;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Photo2;
import com.zomato.ui.android.EmptyStates.NoContentView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

/**
 * A raw AsyncTask, so doInBackground and onPostExecute receive Object values and cast them; all
 * view work stays in the main-thread callbacks.
 */
public abstract class UserPhotosTask extends AsyncTask implements UploadListener {

    private SharedPreferences prefs;
    private ListView listView;
    private PhotoFeedAdapter adapter;
    /**
     * Number of photos requested per call. It is also the end-of-list threshold: a page shorter
     * than 10 sets allLoaded.
     */
    private int pageSize = 10;
    private LayoutInflater inflater;
    private View footerView;
    /**
     * Set once no more pages are expected. It stops further page loads and lets the scroll
     * listener drop the footer.
     */
    private boolean allLoaded = false;
    /**
     * Fragment used to reload the page, size the empty-state header and restart loading from the
     * retry button.
     */
    private UserPageFragment callback;
    private UserPageFragment viewStateListener;
    private View rootView;
    private int userId, browserId;
    private String userName;
    /**
     * Starts as an empty profile and is replaced by the fetched one. Every later step reads its
     * photos and photo count.
     */
    private UserProfile2 userData = new UserProfile2();
    /**
     * Screen width in pixels, used to size the padding and the empty-state image when the last
     * photo is removed.
     */
    private int displayWidth;
    private Activity activity;
    /**
     * True from the moment the scroll listener starts a PhotoPageLoader until onPageLoaded
     * finishes, so the listener does not start a second one meanwhile.
     */
    private boolean loadingPage = false;
    /**
     * Tracks whether headerView is attached to the ListView, so it is added or removed only when
     * that changes.
     */
    private boolean headerAdded = false;
    private View headerView;

    @Override
    protected Object doInBackground(Object[] args) {
        return loadUserData((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Casting the null that loadUserData returns succeeds.
        showPhotos((ArrayList) result);
    }

    /**
     * Captures the views and sizes the task needs, then registers with UploadManager3 so upload
     * events reach onUploadUpdate from construction onward.
     */
    public UserPhotosTask(final int p_userId, final String p_userName, final int p_browserId, Activity p_activity, View p_rootView, UserPageFragment p_callback) {

        this.userId = p_userId;
        this.userName = p_userName;
        this.browserId = p_browserId;
        this.activity = p_activity;
        this.rootView = p_rootView;
        this.callback = p_callback;
        this.viewStateListener = p_callback;
        prefs = AppPrefs.getPreferences();
        displayWidth = p_activity.getWindowManager().getDefaultDisplay().getWidth();
        listView = (ListView) rootView.findViewById(R.id.photo_list);
        inflater = LayoutInflater.from(p_activity.getApplicationContext());
        // Inflated without a parent. PhotoPageLoader attaches it while a page loads and detaches
        // it afterwards.
        footerView = inflater.inflate(R.layout.footer, null);
        footerView.setPadding(0, p_activity.getResources().getDimensionPixelOffset(R.dimen.padding_big), 0,
                p_activity.getResources().getDimensionPixelOffset(R.dimen.padding_big));
        // Because registration happens here, upload events can arrive before or during the fetch;
        // each handler reads userData as it is at that moment.
        UploadManager3.addListener(this);
    }

    public com.application.zomato.upload.UploadListener getUploadListener() {
        return this;
    }

    protected ArrayList<Photo2> loadUserData(Void... arg) {

        try {
            // Requests only the first page: count is pageSize and there is no start parameter. For
            // user 5 viewed by browser 7 this is the base URL plus
            // userdetails.json/5?browser_id=7&type=photos&count=10, then the language parameters.
            String url = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=photos&count=" + pageSize
                    + NetworkUtils.getLanguageParams();
            // The fetched profile replaces userData before the return, so onPostExecute always
            // receives null and showPhotos reads userData instead of its argument; if the fetch
            // throws, userData is cleared to null.
            userData = (UserProfile2) RequestCache.fetchFresh(url, "UserData", 86400);

        } catch (Exception e) {
            userData = null;
            CrashReporter.logException(e);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The header is inflated and attached once per task, with the spinner shown and the empty
        // container hidden.
        if (!headerAdded) {
            headerAdded = true;
            headerView = inflater.inflate(R.layout.get_photots_no_content_view, null);
            headerView.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.dineline_photo_progress_container).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.photos_empty_container).setVisibility(View.GONE);
            // Attached here, before showPhotos sets the adapter.
            listView.addHeaderView(headerView);

        }
    }

    /**
     * Hides the spinner and installs the paging scroll listener. It then either binds the fetched
     * photos through updateEmptyState or, when the fetch failed, shows the no-internet state with
     * a retry button.
     */
    protected void showPhotos(final ArrayList<Photo2> photoList) {

        if (headerView != null)
            headerView.findViewById(R.id.dineline_photo_progress_container).setVisibility(View.GONE);

        listView.setVisibility(View.VISIBLE);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userData != null) {

                    // Prefetch trigger. A load starts when the last visible row is within 12 rows
                    // of the end and fewer photos are held than the profile's total. Example:
                    // first visible row 3, with 8 visible out of 22 rows, gives 3 + 8 + 12 = 23 >=
                    // 22, so a load starts if 10 of 25 photos are held.
                    if (adapter != null && firstVisibleItem + visibleItemCount + 12 >= totalItemCount && userData.getPhotos().size() < userData
                            .getPhotosCount()
                            && !loadingPage && !allLoaded) {
                        loadingPage = true;

                        try {
                            PhotoPageLoader photoPageLoader = new PhotoPageLoader();
                            // Passes the current photo count as the start offset, so after a first
                            // page of 10 the next request asks for start=10.
                            photoPageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{userData.getPhotos().size()});
                        } catch (RejectedExecutionException ex) {

                        }
                    } else if (allLoaded) {
                        try {
                            if (listView != null && listView.getFooterViewsCount() > 0) {
                                footerView.setVisibility(View.GONE);
                                listView.removeFooterView(footerView);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                // Runs on every scroll callback, whether or not a page load started.
                callback.reloadCurrentPage();
            }
        });

        // userData is null only when loadUserData caught an exception.
        if (userData != null) {
            updateEmptyState();
        } else {
            // An adapter over a fresh profile's photos is still set, so the list and its header
            // render.
            adapter = new PhotoFeedAdapter(R.layout.show_photo_snippet, new UserProfile2().getPhotos(), activity, callback);
            listView.setAdapter(adapter);
            headerView.findViewById(R.id.photos_empty_container).setVisibility(View.VISIBLE);
            headerView.setMinimumHeight(callback.getAvailableHeight());
            ((NoContentView) headerView.findViewById(R.id.photos_empty_container)).setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
            ((NoContentView) headerView.findViewById(R.id.photos_empty_container)).setOnRefreshClickListener(new ClickListener() {

                @Override
                public void onClick(View p_view) {
                    // Detaches this task's header before the fragment restarts loading, so the
                    // list no longer shows the no-internet view.
                    listView.removeHeaderView(headerView);
                    if (callback != null)
                        callback.startPhotoTask(rootView);
                }
            });

        }

        // Removes the footer when the first page already holds everything: either fewer than
        // pageSize photos, or as many as the profile's count. Example: 7 photos returned removes
        // it; 10 of 40 keeps it.
        if (userData != null && userData.getPhotos() != null && ((userData.getPhotos().size() < pageSize || userData.getPhotos().size() == userData
                .getPhotosCount())
                && listView != null && footerView != null && listView.getFooterViewsCount() > 0)) {
            listView.removeFooterView(footerView);
        }


    }

    /**
     * Rebinds the adapter to userData's photos and picks one of three header states. The header is
     * hidden when photos exist, shows a no-photos message when online with a zero count, and
     * otherwise shows the no-internet retry view.
     */
    public void updateEmptyState() {

        // Reads userData before the null check below, so callers must ensure it is non-null, as
        // showPhotos does.
        adapter = new PhotoFeedAdapter(R.layout.show_photo_snippet, userData.getPhotos(), activity, callback);
        listView.setAdapter(adapter);

        if (userData != null && ((userData.getPhotosCount() > 0 && userData.getPhotos() != null && !userData.getPhotos().isEmpty()))) {

            if (headerView != null) {
                headerView.findViewById(R.id.photos_empty_container).setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
            }

        } else if (NetworkUtils.isNetworkConnected(activity.getBaseContext()) && userData != null && userData.getPhotosCount() == 0) {

            if (headerView != null) {
                View container = headerView.findViewById(R.id.photos_empty_container);
                container.setVisibility(View.VISIBLE);
                headerView.setMinimumHeight(callback.getAvailableHeight());
                NoContentView container2 = (NoContentView) container;
                container2.setImageDrawable(EmptyStateDrawables.noPhotosIcon);
                // Compares the profile id with the logged-in uid from preferences, 0 when absent.
                // A match shows the own-profile message with an add-photo action; otherwise the
                // message names userName.
                if (userData.getId() == prefs.getInt("uid", 0)) {

                    container2.setMessage(activity.getResources().getString(R.string.user_self_photo_none));

                    ClickListener uploadListener = new ClickListener() {

                        @Override
                        public void onClick(@Nullable View v) {
                            onAddPhotoRequested();
                        }
                    };

                    container2.setAction(activity.getString(R.string.rest_add_a_photo), activity.getResources().getColor(R.color.color_green),
                            uploadListener);

                } else {
                    container2.setMessage(activity.getResources().getString(R.string.user_photo_none, userName));
                }
                headerView.setVisibility(View.VISIBLE);
            }

        } else {
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.photos_empty_container).setVisibility(View.VISIBLE);
                headerView.setMinimumHeight(callback.getAvailableHeight());
                ((NoContentView) headerView.findViewById(R.id.photos_empty_container)).setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                ((NoContentView) headerView.findViewById(R.id.photos_empty_container)).setOnRefreshClickListener(new ClickListener() {

                    @Override
                    public void onClick(View v) {
                        listView.removeHeaderView(headerView);
                        callback.startPhotoTask(rootView);
                    }
                });

            }

        }
    }

    /**
     * Called when the own-profile empty state's add-photo button is tapped; subclasses decide how
     * to start an upload.
     */
    public abstract void onAddPhotoRequested();

    @Override
    public void onUploadUpdate(int action, int uid, int id, Object object, int groupId, boolean success, String photoId) {

        if (success) {

            switch (action) {
                // wishlist flag set
                case 600:
                    try {
                        setWishlistFlag2(id, true);
                    } catch (Exception e) {
                    }
                    break;
                // wishlist flag cleared
                case 601:
                    try {
                        setWishlistFlag2(id, false);
                    } catch (Exception e) {
                    }
                    break;

                // new photos added
                case 200:

                    try {

                        // For this action, object is expected to be a list of Photo2.
                        ArrayList<Photo2> photoList = (ArrayList<Photo2>) object;
                        ArrayList<Photo2> pList = userData.getPhotos();

                        // Each photo is inserted at index 0, so a batch [a, b] ends up as b, a at
                        // the top of the list.
                        for (Photo2 photo : photoList)
                            pList.add(0, photo);

                        // The count grows by the batch size, so paging checks that compare held
                        // photos to photosCount stay consistent.
                        userData.setPhotosCount(userData.getPhotosCount() + photoList.size());
                        userData.setPhotos(pList);

                        if (userData.getPhotosCount() > 0) {

                            headerView.findViewById(R.id.photos_empty_container).setVisibility(View.GONE);
                            headerView.findViewById(R.id.no_contentview_root).setVisibility(View.GONE);
                            headerView.setVisibility(View.GONE);
                            // Detaches the header only if it is attached, and clears headerAdded
                            // so a later empty state can re-add it.
                            if (headerAdded) {
                                listView.removeHeaderView(headerView);
                                headerAdded = false;
                            }
                        }
                        adapter.setPhotos(pList);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    break;

                // photo removed
                case 202:

                    try {
                        // The loop breaks right after the remove, so the for-each never continues
                        // over the modified list.
                        for (Photo2 photo : userData.getPhotos()) {
                            if (photo.getId().equals(photoId)) {
                                new ArrayList<Photo2>();
                                ArrayList<Photo2> photoList = userData.getPhotos();
                                photoList.remove(photo);
                                userData.setPhotos(photoList);

                                // The guard and Math.max keep the count from going below 0.
                                if (userData.getPhotosCount() >= 1) {
                                    userData.setPhotosCount(Math.max(userData.getPhotosCount() - 1, 0));
                                }

                                if (adapter != null) {
                                    adapter.setPhotos(photoList);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }

                        // When the last photo is gone, the header is rebuilt as a no-photos state.
                        // The image height is half the screen width and the side padding one
                        // fortieth; on a 1080 px screen that is 540 px and 27 px.
                        if (userData.getPhotos().isEmpty()) {

                            headerView.findViewById(R.id.photos_empty_container).setMinimumHeight(callback.getAvailableHeight());
                            headerView.findViewById(R.id.photos_empty_container).setPadding(displayWidth / 40, 0, displayWidth / 40, 0);
                            headerView.findViewById(R.id.photos_empty_container).setVisibility(View.VISIBLE);
                            headerView.findViewById(R.id.no_contentview_root).setVisibility(View.VISIBLE);
                            NoContentView noContentView = (NoContentView) headerView.findViewById(R.id.photos_empty_container);
                            noContentView.setImageDrawable(EmptyStateDrawables.noPhotosIcon);

                            noContentView.findViewById(R.id.emptycase_no_content_image).setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, displayWidth / 2));

                            if (userData.getId() == prefs.getInt("uid", 0)) {
                                noContentView.setMessage(activity.getResources().getString(R.string.user_self_photo_none));
                                ClickListener uploadListener = new ClickListener() {
                                    @Override
                                    public void onClick(@Nullable View v) {
                                    }
                                };

                                noContentView.setAction(activity.getString(R.string.upload_a_photo),
                                        activity.getResources().getColor(R.color.color_green), uploadListener);
                            } else {
                                ((NoContentView) headerView.findViewById(R.id.photos_empty_container)).setMessage(activity.getResources()
                                        .getString(R.string.user_photo_none, userName));
                            }
                            headerView.setVisibility(View.VISIBLE);
                            // Re-attaches the header only if an earlier step, such as action 200,
                            // detached it.
                            if (!headerAdded) {
                                listView.addHeaderView(headerView);
                                headerAdded = true;
                            }
                        }
                    } catch (Exception e) {
                    }

                    break;
                case 203:

                    try {
                        boolean didUpdate = false;
                        Photo2 photoObject = (Photo2) object;
                        // Finds the held photo with the matching id and copies the likes count and
                        // liked flag from the event's photo onto it.
                        for (Photo2 photo : userData.getPhotos()) {
                            if (photo.getId().equals(photoId)) {
                                didUpdate = true;
                                photo.setLikesCount(photoObject.getLikesCount());
                                photo.setLiked(photoObject.isLiked());
                                // The photo is hidden until onUploadUpdateText with the same
                                // photoId makes it visible again.
                                photo.setVisible(false);
                                break;
                            }
                        }
                        if (didUpdate)
                            adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }

                    break;
                case 204:
                    try {
                        boolean didUpdate = false;

                        // Same update as action 203, using the event's photo for the likes count
                        // and liked flag.
                        Photo2 photoObject2 = (Photo2) object;
                        for (Photo2 photo : userData.getPhotos()) {
                            if (photo.getId().equals(photoId)) {
                                didUpdate = true;

                                photo.setLikesCount(photoObject2.getLikesCount());
                                photo.setLiked(photoObject2.isLiked());
                                photo.setVisible(false);
                                break;
                            }
                        }

                        if (didUpdate)
                            adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                    break;
            }

        } else {
            switch (action) {
                case 600:
                    try {
                        setWishlistFlag2(id, false);
                    } catch (Exception e) {
                    }
                    break;
                case 601:
                    try {
                        setWishlistFlag2(id, true);
                    } catch (Exception e) {
                    }
                    break;
                case 203:

                    try {
                        boolean didUpdate = false;

                        // On failure the liked flag is set directly: false for 203, true for 204
                        // below.
                        for (Photo2 photo : userData.getPhotos()) {
                            if (photo.getId().equals(photoId)) {

                                didUpdate = true;
                                photo.setVisible(false);

                                photo.setLiked(false);
                                break;
                            }
                        }

                        if (didUpdate)
                            adapter.notifyDataSetChanged();

                    } catch (Exception ex) {

                    }
                    break;

                case 204:
                    try {
                        boolean didUpdate = false;
                        for (Photo2 photo : userData.getPhotos()) {
                            if (photo.getId().equals(photoId)) {
                                didUpdate = true;
                                photo.setVisible(false);
                                photo.setLiked(true);
                                break;
                            }
                        }

                        if (didUpdate)
                            adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                    break;
            }
        }
    }

    /**
     * Updates every photo whose restaurant id equals source, since several photos can share one
     * restaurant. The adapter is notified once, and only if any photo matched.
     */
    private void setWishlistFlag2(int source, boolean flag) {
        boolean didUpdate = false;

        for (Photo2 p : userData.getPhotos()) {
            if (p.getRestaurant() != null && p.getRestaurant().getId() == source) {

                if (flag) {
                    p.getRestaurant().setWishlistFlag(true);
                } else {
                    p.getRestaurant().setWishlistFlag(false);
                }

                didUpdate = true;
            }
        }

        if (didUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUploadUpdateText(int action, int id, String photoId, Object userData) {
        switch (action) {

            case 203:
            case 204:
                try {
                    for (Photo2 photo : this.userData.getPhotos()) {
                        if (photo.getId().equals(photoId)) {
                            photo.setVisible(true);
                            break;
                        }
                    }
                } catch (Exception ex) {
                }
                break;
        }

    }

    /**
     * Loads one further page starting at the offset passed to execute, appends it to userData,
     * then updates allLoaded and loadingPage. It runs on the thread-pool executor.
     */
    private class PhotoPageLoader extends AsyncTask {
        int pageStart;

        @Override
        protected void onPostExecute(Object result) {
            onPageLoaded((ArrayList<Photo2>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The footer with its spinner shows at the bottom while the page loads; onPageLoaded
            // removes it.
            listView.addFooterView(footerView);
            loadingPage = true;
        }

        protected ArrayList<Photo2> loadPage(Integer... args) {

            ArrayList<Photo2> result = null;
            try {
                pageStart = args[0];
                // Uses the fetched profile's id rather than the constructor's userId.
                String url = ApiClient.getBaseUrl() + "userdetails.json/" + userData.getId() + "?browser_id=" + browserId + "&type=photos&count=" + pageSize
                        + "&start=" + pageStart + NetworkUtils.getLanguageParams();

                result = (ArrayList<Photo2>) RequestCache.fetchFresh(url, "multiple photo details for user", 86400);
                LogUtils.logInfo("ShowPhotos", "RListSize: " + result.size() + "url: " + url);

                // keep the viewer's own cached profile in sync with the newly loaded page
                if (userData.getId() == browserId) {
                    String urlInfo = ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId + "&type=info&&"
                            + NetworkUtils.getLanguageParams();
                    UserProfile2 user = (UserProfile2) RequestCache.fetchInfo(urlInfo, "UserData");
                    if (user != null && result != null && result.size() > 0) {
                        ArrayList<Photo2> nullPhotoList = user.getPhotos();
                        nullPhotoList.addAll(result);
                        user.setPhotos(nullPhotoList);
                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId
                                + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);
                    }
                }

            } catch (Exception ex) {
                // Any failure yields null, which onPageLoaded treats as the end of the list.
                result = null;
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return loadPage((Integer[]) args);
        }

        protected void onPageLoaded(ArrayList<Photo2> result) {

            // The footer is removed before the result is examined, so it goes even when the load
            // failed.
            if (listView != null && listView.getFooterViewsCount() > 0)
                listView.removeFooterView(footerView);

            if (result != null)
                LogUtils.logInfo("RList size: ", "" + result.size());

            if (result != null && result.size() > 0) {
                // A short page marks the end: with pageSize 10, a page of 4 sets allLoaded.
                if (result.size() < pageSize)
                    allLoaded = true;

                for (int i = 0; i < result.size(); i++) {
                    // Pages are appended in order after the existing photos, unlike uploads, which
                    // are inserted at the front.
                    userData.addPhoto(result.get(i));
                }
                adapter.setPhotos(userData.getPhotos());
                if (adapter != null)
                    adapter.notifyDataSetChanged();

            } else {
                allLoaded = true;
            }

            // Also stops paging when the held count reaches the profile's total, for example 30 of
            // 30, even if the last page was full.
            if (userData.getPhotos().size() == userData.getPhotosCount())
                allLoaded = true;

            // Cleared last, so the scroll listener can start the next page only after this one has
            // been merged.
            loadingPage = false;
        }

    }
}
