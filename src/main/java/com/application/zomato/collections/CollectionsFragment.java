/*
 * Shows one tab of collections in a paged RecyclerView. `onActivityCreated` reads the tab
 * arguments, builds a `CollectionsAdapter` and requests the first page of ten.
 * `CollectionsLoadTask` callbacks then append each page to the shared `collections` list, update
 * `offset` and `total`, and show either the list or an empty or error view. A scroll listener
 * requests the next page when the list can no longer scroll down. Upload events and login
 * notifications call `reloadCollections`, which rebuilds the list and adapter from the first page;
 * the `loading` flag stops reloads from overlapping. Native ad views are created on each page load
 * and are paused, resumed and destroyed with the fragment lifecycle.
 */
package com.application.zomato.collections;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.application.zomato.R;
import com.application.zomato.activities.FindFriends;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.ads.nativeads.NativeAds;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.data.UserCollections;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.user.UserPage;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Helpers.LinearLayoutManager;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.analytics.EventTracker;

import java.util.ArrayList;

public class CollectionsFragment extends BaseFragment implements UploadListener, LoginListener {

    private Activity activity;

    private CollectionsAdapter adapter;
    /**
     * Holds every page loaded so far. Each successful load appends to it, and the adapter is
     * handed this same list.
     */
    private ArrayList<Collection2> collections;

    private UserCollections collectionsResponse;
    ArrayList<NativeAdItem> adItems;
    ArrayList<NativeExpressAdView> adViews;

    /**
     * These defaults apply when the arguments lack the matching keys: a "featured" tab, no user
     * id, and "collection_tab" as the tracking source.
     */
    private String collectionType = "featured";
    private String userId = "";
    private boolean showCreateCollection;
    private String source = "collection_tab";

    /**
     * Start index of the next page to request. A value of 0 means no page has loaded yet:
     * `onLoadStarted` then shows the full progress view instead of the footer, and the scroll
     * listener does no paging.
     */
    private int offset = 0;
    /**
     * The collection count the last response reported for the current type. Paging stops once
     * `offset` reaches it.
     */
    private int total = 0;
    private String pageToken = "";

    private ZomatoApp app;
    private SharedPreferences preferences;
    private String eventType = "EVENT";
    /**
     * Set by `reloadCollections` and cleared at the end of every `onCollectionsLoaded`, so only
     * one reload runs at a time.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_collection_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Later methods reach every view through this holder, so they rely on `onViewCreated`
        // having run first.
        views = new FragmentViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        app = ZomatoApp.getInstance();
        preferences = AppPrefs.getPreferences();

        // Read arguments
        readArguments(getArguments());

        collections = new ArrayList<>();
        adViews = new ArrayList<>();
        // The city-enabled flag is false when the current city id is not found. The user id falls
        // back to 0 when none is stored.
        adapter = CollectionsAdapter.create(activity.getApplicationContext(), createItemListener(), app.latitude, app.longitude,
                app.getCityById(app.cityId) != null ? app.getCityById(app.cityId).isEnabled() : false,
                preferences.getInt("uid", 0), collectionType);
        views.recyclerView.setLayoutManager(new LinearLayoutManager(activity.getBaseContext()));
        views.recyclerView.setAdapter(adapter);
        // `scrollListener` is passed through the image loader helper's wrapper, so the paging
        // checks still run on every scroll.
        views.recyclerView.addOnScrollListener(ImageLoaderHelper.createPauseOnRecyclerScrollListener(scrollListener));

        // Loads the first page of ten items, starting again from 0 since the list is new.
        offset = 0;
        createCollectionsLoader().load(offset, 10, collectionType, userId);

        // Removing before adding means a repeated `onActivityCreated` does not leave this fragment
        // registered twice with `UploadManager3`.
        UploadManager3.removeListener(CollectionsFragment.this);
        LoginManager.addListener(this);
        UploadManager3.addListener(CollectionsFragment.this);
    }

    public void reloadCollections() {
        try {
            // Runs only after `onActivityCreated` has set `app`, while the fragment is attached,
            // and when no reload is in flight. `loading` is cleared when the page arrives.
            if (app != null && getActivity() != null && !loading && isAdded()) {
                loading = true;
                // Read arguments
                readArguments(getArguments());

                // A fresh list and adapter drop all earlier pages, and the request starts again
                // from index 0.
                collections = new ArrayList<>();
                adapter = CollectionsAdapter.create(activity.getApplicationContext(), createItemListener(), app.latitude, app.longitude,
                        app.getCityById(app.cityId) != null ? app.getCityById(app.cityId).isEnabled() : false,
                        preferences.getInt("uid", 0), collectionType);
                views.recyclerView.setLayoutManager(new LinearLayoutManager(activity.getBaseContext()));
                views.recyclerView.setAdapter(adapter);
                views.recyclerView.addOnScrollListener(ImageLoaderHelper.createPauseOnRecyclerScrollListener(scrollListener));
                createCollectionsLoader().load(0, 10, collectionType, userId);
            }
        } catch (Throwable t) {
            // Any throwable from the reload is reported and swallowed, so a failed reload does not
            // crash the screen.
            CrashReporter.logException(t);
        }
    }

    private CollectionsAdapter.Listener createItemListener() {
        return new CollectionsAdapter.Listener() {

            @Override
            public void onCollectionClicked(Collection2 collection, int pos) {
                // A type of "EVENT", in any case, opens the web view with the collection URL and
                // share URL. Any other type opens the details screen with the restaurant count.
                if (collection.getType().equalsIgnoreCase("EVENT")) {
                    Intent intent = new Intent(getActivity(), CollectionEventsListWebViewActivity.class);
                    intent.putExtra("id", collection.getCollectionId());
                    intent.putExtra("city_id", app.cityId);
                    intent.putExtra("url", collection.getUrl());
                    intent.putExtra("title", collection.getName());
                    intent.putExtra("ga_title", collection.getName());
                    intent.putExtra("share_url", collection.getShareUrl());
                    intent.putExtra("source", source);
                    EventTracker.track("WebviewFromCollectionOpened", "collection_page", "", "", "button_tap");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CollectionDetailsActivity.class);
                    intent.putExtra("id", collection.getCollectionId());
                    intent.putExtra("city_id", ZomatoApp.getInstance().cityId);
                    intent.putExtra("res_count", collection.getRestaurantCount());
                    intent.putExtra("title", collection.getName());
                    intent.putExtra("source", source);
                    // The title is sent with spaces replaced by hyphens, so "Best Cafes" becomes
                    // "Best-Cafes".
                    intent.putExtra("ga_title", collection.getName().replace(" ", "-"));
                    startActivity(intent);
                }
                // The position is reported one-based, so the first row (pos 0) is sent as "1".
                EventTracker.track("opened_collection", source, collectionType, (pos + 1) + "", "button_tap");
                // The label joins the hyphenated name and the city id. For example, "Best Cafes"
                // in city 5 gives "Best-Cafes_5".
                AnalyticsTracker.sendEvent(activity, "collections", "homeview_to_collectionview", collection.getName().replace(" ", "-") + "_" + (long) ZomatoApp.getInstance().cityId);
            }

            @Override
            public void onCreateClicked() {
                startCreateCollection();
            }

            @Override
            public void onAdClicked(View view, int uid) {
                // The user page opens only for a positive uid; a uid of 0 or below is ignored.
                if (uid > 0) {
                    Intent i = new Intent(getActivity(), UserPage.class);
                    i.putExtra("USERID", uid);
                    startActivity(i);
                    EventTracker.track("visited_user_profile", source, collectionType, "", "button_tap");
                }
            }
        };
    }

    /**
     * With an access token this opens `CreateCollection`; without one it calls the helper's
     * start-activity method instead.
     */
    private void startCreateCollection() {
        // Check if user is logged in
        if (ZomatoHelper.hasAccessToken()) {
            // User is logged in, start Create collection
            Intent i = new Intent(getActivity(), CreateCollection.class);
            i.putExtra("trigger_source", source);
            startActivity(i);
        } else {
            // User is not logged in
            ZomatoHelper.startZomatoActivity(false, getActivity());
        }
        // The start of the flow is tracked in both branches, whether or not the user has a token.
        EventTracker.track("started_collection_creation_flow", source, collectionType, "", "button_tap");
    }

    /**
     * Uses the same token check as `startCreateCollection`, but opens `FindFriends` when a token
     * exists.
     */
    private void startFindFriends() {
        if (ZomatoHelper.hasAccessToken()) {
            startActivity(new Intent(getActivity(), FindFriends.class));
        } else {
            ZomatoHelper.startZomatoActivity(false, getActivity());
        }
        EventTracker.track("start_find_people_flow", source, CollectionsFragment.class.getSimpleName(), "", "button_tap");
    }

    /**
     * A missing key leaves the current value unchanged, so calling this again keeps earlier
     * values. `USER_ID` is read only when the type is "user". For example, arguments with only
     * `COLLECTION_TYPE` "me" leave `userId` as "".
     */
    private void readArguments(Bundle args) {
        if (args != null) {
            if (args.containsKey("COLLECTION_TYPE")) {
                collectionType = args.getString("COLLECTION_TYPE");
            }

            if (collectionType.equals("user") && args.containsKey("USER_ID")) {
                userId = args.getString("USER_ID");
            }

            if (args.containsKey("SHOW_CREATE_COLLECTION")) {
                showCreateCollection = args.getBoolean("SHOW_CREATE_COLLECTION");
            }

            if (args.containsKey("source")) {
                source = args.getString("source");
            }
        }
    }

    @NonNull
    private CollectionsLoadTask createCollectionsLoader() {
        return new CollectionsLoadTask(activity) {
            @Override
            protected void onLoadStarted(String type) {
                // Views are touched only while the fragment is attached.
                if (isAdded()) {
                    //If first page, then show progress drawable.
                    if (offset == 0) {
                        views.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        // For later pages the full progress view is hidden and the adapter's
                        // footer spinner is shown instead.
                        views.progressBar.setVisibility(View.GONE);
                        adapter.setShowFooter(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onCollectionsLoaded(UserCollections collection, String type, String nextStart) {
                if (isAdded()) {
                    views.progressBar.setVisibility(View.GONE);
                    adapter.setShowFooter(false);
                    pageToken = nextStart;
                    collectionsResponse = collection;

                    if (collection != null) {
                        // Only the list for the current tab's `collectionType` is taken from the
                        // response.
                        ArrayList<Collection2> list = collection.getCollections(collectionType);
                        if (list != null && list.size() >= 1) {
                            views.scrollView.setVisibility(View.GONE);
                            views.recyclerView.setVisibility(View.VISIBLE);
                            // A non-empty page hides the empty-state scroll view and is appended
                            // after the earlier pages.
                            collections.addAll(list);
                            total = collection.getCollectionCount(collectionType);
                            // The create footer shows only once every collection has loaded. For
                            // example, with a total of 25, pages of 10, 10 and 5 reach 25 >= 25 on
                            // the third page.
                            if (collections.size() >= total) {
                                adapter.setCollections(collections);
                                // The ad items are replaced from each response, and `loadAds`
                                // builds new views for them.
                                adItems = collection.getAdMobs();
                                adapter.setAds(adItems);
                                loadAds();
                                adapter.setShowCreateFooter(true);
                            } else {
                                adapter.setCollections(collections);
                                adItems = collection.getAdMobs();
                                adapter.setAds(adItems);
                                loadAds();
                                adapter.setShowCreateFooter(false);
                            }
                            // The next request starts ten past this response's start. For example,
                            // start 10 gives offset 20.
                            offset = collection.getStart() + 10;
                        } else {
                            // An empty list in the response shows the empty state chosen by the
                            // load type.
                            views.scrollView.setVisibility(View.VISIBLE);
                            views.recyclerView.setVisibility(View.GONE);
                            showEmptyState(type);
                        }
                    } else {
                        // With no response at all, an error view is shown instead of the list.
                        views.scrollView.setVisibility(View.VISIBLE);
                        views.recyclerView.setVisibility(View.GONE);
                        if (collection != null && collection.getCollections(collectionType) != null && collection.getCollections(collectionType).size() == 0) {
                            showEmptyState(type);
                        } else {
                            // The view shows "no internet" when there is no connection, and a
                            // generic error otherwise.
                            if (!NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
                                views.noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                            } else {
                                views.noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                            }
                            views.noContentView.setOnRefreshClickListener(new ClickListener() {
                                @Override
                                public void onClick(View view) {
                                    views.scrollView.setVisibility(View.GONE);
                                    views.recyclerView.setVisibility(View.VISIBLE);
                                    // Retry asks again from the current `offset`, so a failed
                                    // later page is requested again rather than the first page.
                                    createCollectionsLoader().load(offset, 10, collectionType, userId);
                                }
                            });
                        }
                    }
                    // The adapter is notified after every outcome, because footer state,
                    // collections and ads may all have changed.
                    adapter.notifyDataSetChanged();
                }
                // This flag is cleared whether or not the fragment is still added.
                loading = false;
            }
        };
    }

    /**
     * Builds ad views for the current `adItems`. Each callback records whether its ad loaded,
     * attaches the view to its item, and refreshes the adapter so the row can show it.
     */
    private void loadAds() {
        adViews = NativeAds.createAdViews(new NativeAds.AdLoadCallback() {
            @Override
            public void onAdResult(NativeExpressAdView adView, boolean loaded, NativeAdItem adItem) {
                adItem.setLoaded(loaded);
                adItem.setNativeAdView(adView);
                adapter.notifyDataSetChanged();
            }
        }, adItems, getContext(), ResourceUtils.getString(R.string.ad_unit_id_collections), new AdSize(AdSize.FULL_WIDTH, 100));
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Load the next page once the list reaches its end
            if (!views.recyclerView.canScrollVertically(1) && offset != 0 && offset < total && !CollectionsLoadTask.isLoading) {
                // The next page loads only when all of these hold: the list cannot scroll further
                // down, a first page has loaded (offset not 0), more remain (offset < total), and
                // no load task is running. For example, with offset 20 and total 25 one more
                // request is sent; after it, offset 30 stops paging.
                createCollectionsLoader().load(offset, 10, collectionType, userId);
            }
        }
    };

    /**
     * Picks the art, message and action for the load type. "bookmarked" and "user" show no button,
     * "network" offers find-friends, "me" offers create-collection, and any other type shows an
     * icon font with a generic message.
     */
    private void showEmptyState(String type) {
        views.noContentView.setNoContentViewType(NoContentView.TYPE_CUSTOM);
        ClickListener clickListener;
        if (type.equals("bookmarked")) {
            views.noContentView.setImageDrawable(EmptyStateDrawables.NO_CONTENT);
            views.noContentView.setMessage(activity.getResources().getString(R.string.empty_states_no_collection_bookmarked));
            views.noContentView.showActionButton(false);
        } else if (type.equals("network")) {
            views.noContentView.setImageDrawable(R.drawable.empty_states_no_following_collection);
            views.noContentView.setMessage(activity.getResources().getString(R.string.empty_states_no_collection_following));
            clickListener = new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    startFindFriends();
                }
            };
            views.noContentView.setActionButton(activity.getResources().getString(R.string.settings_find_friends), getActivity().getResources().getColor(R.color.color_green), clickListener);
            views.noContentView.showActionButton(true);
        } else if (type.equals("me")) {
            views.noContentView.setImageDrawable(R.drawable.empty_states_no_user_collections);
            views.noContentView.setMessage(activity.getResources().getString(R.string.empty_states_no_collection_mine));
            clickListener = new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    startCreateCollection();
                }
            };
            views.noContentView.setActionButton(activity.getResources().getString(R.string.fr_collection_title), getActivity().getResources().getColor(R.color.color_green), clickListener);
            views.noContentView.showActionButton(true);
        } else if (type.equals("user")) {
            views.noContentView.setImageDrawable(R.drawable.empty_states_no_user_collections);
            views.noContentView.setMessage(activity.getResources().getString(R.string.empty_states_no_collection_other_user));
            views.noContentView.showActionButton(false);
        } else {
            views.noContentView.setIconFont(activity.getResources().getString(R.string.zicon_no_results));
            views.noContentView.setMessage(activity.getResources().getString(R.string.nothing_here));
            views.noContentView.showActionButton(false);
        }
    }

    @Override
    public void onUploadUpdateText(int event, int id, String text, Object extras) {
        try {
            if (isAdded()) {
            }
        } catch (Exception | Error e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onUploadUpdate(int event, int uid, int id, Object extras, int groupId, boolean success, String message) {
        try {
            if (isAdded()) {
                switch (event) {
                    case 2301:
                    case 2302:
                    case 2303:
                    case 2304:
                    case 2305:
                        reloadCollections();
                        break;
                    case 3002:
                        if (!collectionType.equals("me")) {
                            createCollectionsLoader().load(offset, 10, collectionType, userId);
                        } else {
                            reloadCollections();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception | Error e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Holds the views looked up once from the fragment layout.
     */
    private class FragmentViews {
        private RecyclerView recyclerView;
        private ZProgressView progressBar;
        private NoContentView noContentView;
        private ScrollView scrollView;

        public FragmentViews(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.collection_recyclerview);
            progressBar = (ZProgressView) view.findViewById(R.id.collection_progress_bar);
            noContentView = (NoContentView) view.findViewById(R.id.collection_no_content_view);
            scrollView = (ScrollView) view.findViewById(R.id.no_content_scrollview);
        }
    }

    private FragmentViews views;

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Each ad view is destroyed and then detached from its item before both lists are cleared,
        // so no item keeps a destroyed view.
        if (adViews != null) {
            for (NativeExpressAdView view : adViews) {
                view.destroy();
            }
        }
        if (adItems != null) {
            for (NativeAdItem adItem : adItems) {
                adItem.setNativeAdView(null);
            }
        }
        adViews = null;
        adItems = null;

        super.onDestroy();
        // The fragment unregisters from the upload and login managers when destroyed, so their
        // callbacks stop reaching it.
        UploadManager3.removeListener(CollectionsFragment.this);
        LoginManager.removeListener(this);
    }

    @Override
    public void onPause() {
        if (adViews != null) {
            // Ad views are paused before `super.onPause` and resumed after `super.onResume`, in
            // step with the fragment.
            for (NativeExpressAdView view : adViews) {
                view.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adViews != null) {
            for (NativeExpressAdView view : adViews) {
                view.resume();
            }
        }
    }

    @Override
    public void userHasLoggedIn() {
        reloadCollections();
    }

    public void scrollToTop() {
        // Scrolls only while the fragment is attached.
        if (isAdded()) {
            views.recyclerView.smoothScrollToPosition(0);
        }
    }

}
