/*
 * Shows two paged lists for one user, picked by the "mType" extra: followers and following when it
 * equals "network_lists", otherwise wishlist and been-there places. onCreate seeds counts from the
 * intent, inflates two reusable tab views and puts a ViewPager over them. loadInitialData then
 * starts UserDataLoadTask, which loads the first page of each list into the shared user object,
 * fills the first tab early through publishProgress and fills the second in onPostExecute.
 * Follower and following lists then grow ten rows at a time through UserListFetchTask as the user
 * scrolls, while follow taps go to UploadManager3 and its results come back through onUploadUpdate
 * to patch rows, counts and tab titles.
 */
package com.application.zomato.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.FindFriends;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.application.zomato.utils.UnfollowDialog;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.model.Restaurant2;
import com.zomato.model2.User2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * Adds itself to UploadManager3 in onCreate and removes itself in onDestroy, so onUploadUpdate
 * receives follow results for the lifetime of the activity.
 */
public class UserListsPage extends ZToolBarActivity implements UploadListener {
	private LayoutInflater inflater;
	/**
	 * Second pager page, inflated once in onCreate and reused by the pager; it shows the following
	 * list in network mode and the been-there list otherwise.
	 */
	LinearLayout followingTab;
	/**
	 * First pager page, inflated once in onCreate; it shows followers in network mode and the
	 * wishlist otherwise.
	 */
	LinearLayout followersTab;
	private ViewPager viewPager;
	private TabPagerAdapter tabAdapter;
	/**
	 * Footer holding a spinner tagged "progress" and a hidden text tagged "retry_text"; it is
	 * attached to the following list while more rows remain, and UserListFetchTask toggles the two
	 * children.
	 */
	private LinearLayout followingFooter;
	private LinearLayout followersFooter;
	/**
	 * One flag shared by both lists: scroll-triggered page loads in either tab wait while it is
	 * set. It is set before each UserListFetchTask starts and cleared in onPageLoaded.
	 */
	private boolean loadingMore = false;
	/**
	 * Screen width in pixels; footers, placeholder rows, padding and retry buttons are sized as
	 * fractions of it.
	 */
	private int screenWidth = 0;
	private SharedPreferences preferences;
	/**
	 * Viewer id read from preferences under "uid", 0 when absent. A value of 0 makes a follow tap
	 * start an activity for request code 200 instead of following, and equality with user.getId()
	 * marks the page as the viewer's own.
	 */
	private int browserUserId;
	private ZomatoApp app;
	private Activity activity;
	/**
	 * Created by populateFollowing; stays null until the first following page is shown, which
	 * onUploadUpdate checks before touching rows.
	 */
	private UserListAdapter followingAdapter;
	/**
	 * Created by populateFollowers; null until the first followers page is shown.
	 */
	private UserListAdapter followersAdapter;
	private TextView followingTabText;
	private TextView followersTabText;
	/**
	 * Titles per mode, index 0 for the first page and 1 for the second. getPageTitle reads them
	 * when the tab strip is bound, so later count changes also write the tab TextViews directly.
	 */
	private String [] networkTabTitles = new String[2];
	private String [] profileTabTitles = new String[2];
	/**
	 * Profile being listed. It carries both counts and list pages, is written by UserDataLoadTask
	 * on its worker thread and read on the UI thread in the task callbacks and scroll handlers.
	 */
	UserProfile2 user = new UserProfile2();
	private User2 selectedUser = null;
	/**
	 * Mode string from the "mType" extra. It stays "" when there are no extras or the extra is
	 * missing, and loadInitialData and updateEmptyState then do nothing.
	 */
	String listType = "";
	private boolean isPaused = false;
	/**
	 * Ensures onPostExecute passes the viewer's own refreshed profile to UploadManager3 at most
	 * once per activity instance.
	 */
	private boolean profileSynced = false;
	/**
	 * Set by the login listener and consumed in onResume, which rereads "uid" and reloads both
	 * tabs.
	 */
	private boolean pendingLoginRefresh = false;
	private LoginListener loginListener;

	/**
	 * Seeds counts from the extras so tab titles show numbers before any fetch: network mode reads
	 * followers_count and following_count, profile mode reads wishlistCount and beenthere_count,
	 * each defaulting to 0. The two tab views must be inflated before createBackListener resizes
	 * their children and before the pager adapter hands them out. The title TextViews are taken as
	 * children 0 and 1 of the strip's first child, after setViewPager has bound the strip to the
	 * pager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = AppPrefs.getPreferences();
		browserUserId = preferences.getInt("uid", 0);
		app = ZomatoApp.getInstance();
		activity = this;
		setContentView(R.layout.user_lists_page);
		getWindow().setBackgroundDrawable(null);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		inflater = LayoutInflater.from(getApplicationContext());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			listType = extras.getString("mType");
			user.setId(extras.getInt("USERID"));
			user.setName(extras.getString("user_name"));
			// getString gives null when "mType" is missing; resetting to "" keeps the equals calls
			// here and in the tasks from throwing.
			if (listType == null) listType = "";
			if (listType.equals("network_lists")) {
				user.setFollowersCount(extras.getInt("followers_count", 0));
				user.setFollowCount(extras.getInt("following_count", 0));
			} else {
				user.setWishlistCount(extras.getInt("wishlistCount", 0));
				user.setBeenThereCount(extras.getInt("beenthere_count", 0));
			}
			
		}
		
		setupActionBar();

		profileTabTitles[0] = getResources().getString(R.string.text_wishlist_camelcase,user.getWishlistCount());
		profileTabTitles[1] = getResources().getString(R.string.text_beenthere_camelcase,user.getBeenThereCount());
		networkTabTitles[0] = getResources().getString(R.string.followers_camelcase, user.getFollowersCount());
		networkTabTitles[1] = ResourceUtils.getString3(R.string.following_camelcase,user.getFollowCount());

		followersTab =  (LinearLayout) inflater.inflate(R.layout.list_layout, null);
		followingTab = (LinearLayout)  inflater.inflate(R.layout.list_layout, null);
		createBackListener();

		viewPager = (ViewPager) findViewById(R.id.user_lists_view_pager);
		tabAdapter = new TabPagerAdapter();
		viewPager.setAdapter(tabAdapter);
		PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_lists_tabs);
		pagerSlidingTabStrip.setmZomatoHome(false);
		pagerSlidingTabStrip.setViewPager(viewPager);
		followersTabText = (TextView) ((LinearLayout)pagerSlidingTabStrip.getChildAt(0)).getChildAt(0);
		followingTabText = (TextView) ((LinearLayout)pagerSlidingTabStrip.getChildAt(0)).getChildAt(1);
		ViewUtils.styleTabStrip(pagerSlidingTabStrip, this);
		loadInitialData();
		UploadManager3.addListener(this);

	    // Only viewers without an access token at creation listen for login, so a login made from
	    // this screen reloads the lists on the next onResume.
	    if(!ZomatoHelper.hasAccessToken())
	    	registerLoginListener();
	}
	
	/**
	 * Reloads once per login: the flag is cleared even when preferences is null, and in that case
	 * nothing reloads.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		if (this.pendingLoginRefresh){
			if (preferences != null){
				browserUserId = preferences.getInt("uid", 0);
				loadInitialData();
			}
			pendingLoginRefresh = false;
		}
	}
	
	/**
	 * Removes both listeners taken in onCreate; loginListener is still null here when the viewer
	 * had a token at creation.
	 */
	@Override
	protected void onDestroy() {
		UploadManager3.removeListener(this);
		LoginManager.removeListener(loginListener);
		super.onDestroy();
	}
	
	/**
	 * Loads the first ten rows of one or both lists. The constructor argument picks the work:
	 * "tab_one" refreshes the first page, "tab_two" the second, and "both_tabs", null or any
	 * string shorter than two characters refresh both; any other string refreshes neither. Each
	 * response is copied into user field by field, and a null list in the response keeps what user
	 * already had.
	 */
	private class UserDataLoadTask extends AsyncTask<Void, Void, UserProfile2> {
		String tabFilter = "";
		/**
		 * Holds the last response received. When both lists load it holds the second one, and
		 * onPostExecute copies every count from it.
		 */
		UserProfile2 fetchedUser = new UserProfile2();
        
        public UserDataLoadTask(String tab) {
        	this.tabFilter = tab;
		}
        
		/**
		 * Shows the spinner and hides the list and empty container only on the tabs this run
		 * refreshes, so a retry on one tab leaves the other tab as it was.
		 */
		@Override
		protected void onPreExecute() {
			if (tabFilter == null || tabFilter.length() < 2 || tabFilter.equals("tab_one") || tabFilter.equals("both_tabs")){
				followersTab.findViewById(R.id.user_lists_progress_container).setVisibility(View.VISIBLE);
				followersTab.findViewById(R.id.list_layout_list).setVisibility(View.GONE);
				followersTab.findViewById(R.id.list_layout_empty_container).setVisibility(View.GONE);
			}
			if (tabFilter == null || tabFilter.length() < 2 || tabFilter.equals("tab_two") || tabFilter.equals("both_tabs")) {
	 			followingTab.findViewById(R.id.user_lists_progress_container).setVisibility(View.VISIBLE);
	 			followingTab.findViewById(R.id.list_layout_list).setVisibility(View.GONE);
	 			followingTab.findViewById(R.id.list_layout_empty_container).setVisibility(View.GONE);
			}
		}
		
        /**
         * Runs on a worker thread and fills the shared user, then returns that same object. For
         * user 42 viewed by 7 the followers request is
         * ".../userdetails.json/42?browser_id=7&type=followedBy&start=0&count=10" plus the
         * language parameters. Counts are copied only when the response id is positive and equals
         * user's id, so an empty response or one for another user leaves the counts unchanged.
         */
        @Override
        public UserProfile2 doInBackground(Void... voids) {
        	
    		if (listType.equals("network_lists")){
    			if (tabFilter == null || tabFilter.length() < 2 || tabFilter.equals("tab_one") || tabFilter.equals("both_tabs")){
    				String followerURL = ApiClient.getBaseUrl()+"userdetails.json/"+ user.getId() + "?browser_id="
    						+ browserUserId + "&type=followedBy&start=0&count=10"+NetworkUtils.getLanguageParams();
    				fetchedUser = (UserProfile2) RequestCache.fetchFresh(followerURL, "UserData", 24*60*60);
    				if (fetchedUser != null && fetchedUser.getFollowedBy() != null)
    				user.setFollowedBy(fetchedUser.getFollowedBy());
    				if (fetchedUser != null && fetchedUser.getId() > 0 && fetchedUser.getId() == user.getId())
    				user.setFollowersCount(fetchedUser.getFollowersCount());
    				
    				// This lets the followers tab render as soon as its page arrives, without
    				// waiting for the second request. In profile mode the same call is made for
    				// the wishlist.
    				publishProgress();
    			}

    			if (tabFilter == null || tabFilter.length() < 2 || tabFilter.equals("tab_two") || tabFilter.equals("both_tabs")){
    				String followingURL = ApiClient.getBaseUrl()+"userdetails.json/"+ user.getId() + "?browser_id="
    						+ browserUserId + "&type=follows&start=0&count=10"+NetworkUtils.getLanguageParams();

    				fetchedUser = (UserProfile2) RequestCache.fetchFresh(followingURL, "UserData", 24*60*60);
    				if (fetchedUser != null && fetchedUser.getFollows() != null)
    				user.setFollows(fetchedUser.getFollows());
    				if (fetchedUser != null && fetchedUser.getId() > 0 && fetchedUser.getId() == user.getId())
    				user.setFollowCount(fetchedUser.getFollowCount());
    			}
    		}else{
    			if (tabFilter == null || tabFilter.length() < 2 || tabFilter.equals("tab_one") || tabFilter.equals("both_tabs")){
    				String wishlistURL = ApiClient.getBaseUrl()+"userdetails.json/"+ user.getId() + "?browser_id="
    						+ browserUserId + "&type=wishlist&start=0&count=10"+NetworkUtils.getLanguageParams();
    				fetchedUser = (UserProfile2) RequestCache.fetchFresh(wishlistURL, "UserData", 24*60*60);
    				if (fetchedUser != null && fetchedUser.getWishlist() != null)
    				user.setWishlist(fetchedUser.getWishlist());
    				if (fetchedUser != null && fetchedUser.getId() > 0 && fetchedUser.getId() == user.getId())
    				user.setWishlistCount(fetchedUser.getWishlistCount());
    				publishProgress();
    			}
    			if (tabFilter == null || tabFilter.length() < 2 || tabFilter.equals("tab_two") || tabFilter.equals("both_tabs")){
    				String beentThereURL = ApiClient.getBaseUrl()+"userdetails.json/"+ user.getId() + "?browser_id="
    						+ browserUserId + "&type=beenthere&start=0&count=10"+NetworkUtils.getLanguageParams();
    				fetchedUser = (UserProfile2) RequestCache.fetchFresh(beentThereURL, "UserData", 24*60*60);
    				if (fetchedUser != null && fetchedUser.getBeenThere() != null)
    				user.setBeenThere(fetchedUser.getBeenThere());
    				if (fetchedUser != null && fetchedUser.getId() > 0 && fetchedUser.getId() == user.getId())
    				user.setBeenThereCount(fetchedUser.getBeenThereCount());
    			}
    		}
			return user;
        }


        /**
         * Runs on the UI thread after a publishProgress call, which doInBackground makes only when
         * the first tab was requested. In network mode it shows followers or the empty state and
         * rewrites the first title; in profile mode it shows the wishlist.
         */
        @Override
        protected void onProgressUpdate(Void... voids) {
	 		
			// The spinner is hidden in either mode.
			followersTab.findViewById(R.id.user_lists_progress_container).setVisibility(View.GONE);

	 		if (listType.equals("network_lists")){
 				if (user.getFollowedBy() != null && !user.getFollowedBy().isEmpty()){
 					populateFollowers();
 				} else {
					followersTab.findViewById(R.id.list_layout_list).setVisibility(View.GONE);
 					updateEmptyState("tab_one");
 				}
 				networkTabTitles[0] = getResources().getString(R.string.followers_camelcase, user.getFollowersCount());
				followersTabText.setText(getResources().getString(R.string.followers_camelcase, user.getFollowersCount()));

 			} else {
 				showRestaurants(followersTab, user.getWishlist());
 			}
 			super.onProgressUpdate(voids);
        }

        /**
         * The second tab is drawn here through refreshFollowingTab in both modes. All six counts
         * are then resynced from fetchedUser when its id matches, and on the viewer's own page the
         * shared user is passed to UploadManager3.notifyUserUpdated once.
         */
        @Override
        protected void onPostExecute(UserProfile2 mUser) {
        	if (tabFilter == null || tabFilter.length() < 2 || tabFilter.equals("tab_two") || tabFilter.equals("both_tabs")) {
	 			followingTab.findViewById(R.id.user_lists_progress_container).setVisibility(View.GONE);
	 			refreshFollowingTab();
			}
        	if (fetchedUser != null && fetchedUser.getId() > 0 && fetchedUser.getId() == user.getId()) {
				user.setFollowersCount(fetchedUser.getFollowersCount());
				user.setFollowCount(fetchedUser.getFollowCount());
				user.setWishlistCount(fetchedUser.getWishlistCount());
				user.setBeenThereCount(fetchedUser.getBeenThereCount());
				user.setReviewsCount(fetchedUser.getReviewsCount());
				user.setPhotosCount(fetchedUser.getPhotosCount());
				if (!profileSynced && user.getId() == browserUserId){
					profileSynced = true;
					UploadManager3.notifyUserUpdated(user.getId(), user, 1269);
				}
			}
        }
	}

	/**
	 * Keeps the list passed in as items; ArrayAdapter shows that same list, so appending to items
	 * and calling notifyDataSetChanged adds rows, which onPageLoaded and onUploadUpdate rely on.
	 * The type argument is 1 for followers and 0 for following.
	 */
	public class UserListAdapter extends ArrayAdapter<User2> {
		private UserSnippet snippet;
		private ArrayList<User2> items;
		int listType;
		public UserListAdapter(Context context, int resourceId,
				ArrayList<User2> items, int type) {
			super(context, resourceId, items);
			this.items = items;
			listType = type;
		}

		/**
		 * A recycled view is reused only when it contains user_item, because the placeholder rows
		 * built below lack it. A row whose user is null or has an id of 0 or less becomes a white
		 * spinner row screenWidth/5 tall, for example 216 px on a 1080 px screen.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null || v.findViewById(R.id.user_item) == null) {
				v = inflater.inflate(R.layout.user_snippet_new,
						parent, false);
			}
			snippet = (UserSnippet) v.findViewById(R.id.user_item);
			final User2 u = items.get(position);
			if (u != null && u.getUserId() > 0 && snippet != null) {
				snippet.setUser(u);
				// The viewer's own row gets no follow listener.
				if(u.getUserId() != browserUserId)
					snippet.setOnFollowButtonClickListener(new ClickListener() {

						@Override
						public void onClick(View v) {
							// Default event name; it stays "follow_foodie" when the viewer id is
							// 0.
							String prompt = "follow_foodie";
							// With no viewer id the tap starts an activity for result with request
							// code 200 and sends no follow request.
							if (browserUserId == 0){
								Intent intent = new Intent(getApplicationContext(), ZomatoActivity.class);
								intent.putExtra("REQUEST_CODE",200);
								startActivityForResult(intent, 200);	
							}
							else if (u.getUserId() != browserUserId){
								prompt = (u.isFollowing()?"unfollow_foodie":"follow_foodie");
								// A row not yet followed is marked in progress and sent with 1,
								// since isFollowing is false; a followed row asks for confirmation
								// first, and confirming sends 0.
								if (!u.isFollowing()){
									u.setFollowInProgress(true);
									UploadManager3.followUser(u.getUserId(), u.isFollowing()?0:1);
								} else {
									
									UnfollowDialog.showUnfollowDialog(UserListsPage.this, new UnfollowDialog.UnfollowListener() {
										@Override
										public void onUnfollowConfirmed(ZCustomDialog dialog) {
											dialog.dismiss();
											u.setFollowInProgress(true);
											trackTap("unfollow_foodie_dialog_confirm","","" + (position + 1));
											UploadManager3.followUser(u.getUserId(), u.isFollowing()?0:1);
											
										}
										@Override
										public void onUnfollowCancelled(ZCustomDialog dialog) {
											dialog.cancel();
											trackTap("unfollow_foodie_dialog_cancel","","" + (position + 1));
										}
									});
								}
								
							}
							
							// Logged on every tap with a 1-based position, so position 2 logs "3";
							// unfollow taps are logged here at tap time and again when the dialog
							// is answered.
							trackTap(prompt,"","" + (position + 1));
						}
					});
				// Tapping the row records selectedUser and opens UserPage for a user id above 0.
				snippet.setOnSnippetClickListener(new ClickListener() {

					@Override
					public void onClick(View v) {
						selectedUser = u;
						int userId = selectedUser.getUserId();
						if (userId > 0) {
							Intent intent = new Intent(getApplicationContext(), UserPage.class);
							intent.putExtra("USERID", userId);
							startActivity(intent);
						}
					}
				});

			} else {
				v = new LinearLayout(getApplicationContext());
				v.setBackgroundResource(R.color.color_white);
				v.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 5));
				((LinearLayout) v).setGravity(Gravity.CENTER);
				ProgressBar pb = new ProgressBar(getApplicationContext(),
						null, android.R.attr.progressBarStyleSmallInverse);
				((LinearLayout) v).addView(pb);
				pb.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			return v;
		}
	}

	/**
	 * Replaces the click listener on the tab's retry view each time it is called. A click shows
	 * the spinner and hides the empty container before checking the network. When connected it
	 * reruns UserDataLoadTask for that tab, and a RejectedExecutionException is ignored, leaving
	 * the spinner showing; offline it switches the tab to the no-internet state through hasText.
	 */
	public void bindRetryButton(final View parent, final String tab){
		View noData = parent.findViewById(R.id.list_no_data_retry);
		noData.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.findViewById(R.id.user_lists_progress_container).
				setVisibility(View.VISIBLE);
				parent.findViewById(R.id.list_layout_empty_container).
				setVisibility(View.GONE);
				if(NetworkUtils.isNetworkConnected(getApplicationContext())) {
					UserDataLoadTask fetchTask = new UserDataLoadTask(tab);
					try {
						fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} catch (RejectedExecutionException e) {

					}				
				} else {
					hasText(tab);
				}
				
			}
		});
	}
	
	/**
	 * Opens FindFriends when an access token exists; otherwise calls the helper's activity starter
	 * with false and this activity.
	 */
	public void findFriends(View v) {
		if (ZomatoHelper.hasAccessToken()) {
			startActivity(new Intent(this,
					FindFriends.class));
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}
	
	/**
	 * Dispatches on the clicked view's id: the home container goes back, the find-friends
	 * container calls findFriends, and other ids are ignored.
	 */
	public void actionBarSelected(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.home_icon_container:
			onBackPressed();
			break;
		case R.id.find_friends_action_container:
			findFriends(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the two prebuilt tab views instead of creating pages. destroyItem only detaches a
	 * view, so instantiating it again reattaches the same view with its list, adapter and footer
	 * intact. The page object is the view itself, which is why isViewFromObject compares identity.
	 */
	private class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = null;
			// getCount is 2, so only positions 0 and 1 reach here; any other position would return
			// the first tab without attaching it.
			if (position == 0) {
				container.addView(followersTab, 0);
				object = followersTab;
			} else if (position == 1) {
				container.addView(followingTab, 0);
				object = followingTab;
			} else {
				object = followersTab;
			}
			return object;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/** Removes the page from a container. */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Nothing is saved for state restoration, and restoreState ignores whatever it receives.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}

		/**
		 * Picks the title array for the current mode and returns its entry at position, 0 or 1.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return listType.equals("network_lists") ? networkTabTitles[position] : profileTabTitles[position];
		}
	}

	/**
	 * Picks one of two states per requested tab from the user's count. A count of 0 shows the
	 * NoContentView with a message that depends on whether the page is the viewer's own, and hides
	 * retry. A positive count reaching here means rows were expected but none arrived, so it shows
	 * the generic error with "?" and a retry bound to that tab; for example a followers count of
	 * 25 with an empty first page gives the retry state. Nothing happens when listType is empty.
	 */
	private void updateEmptyState(String tab) {
		if (listType != null && listType.length() > 0){
			if(tab.equals("tab_one") || tab.equals("both_tabs")){
				if (user.getFollowersCount() == 0) {
					NoContentView fec = (NoContentView)followersTab.findViewById(R.id.followers_empty_container);
					// A missing NoContentView returns from the whole method, which also skips the
					// second tab even for "both_tabs".
					if (fec == null) return;
					fec.setImageDrawable(EmptyStateDrawables.noFollowingIcon);
					fec.setVisibility(View.VISIBLE);
					if (browserUserId == user.getId()) {
						fec.setMessage(activity.getResources().getString(R.string.user_followers_none));
					} else {
						fec.setMessage(getResources().getString(R.string.others_no_followers));
					}
					followersTab.findViewById(R.id.list_layout_list).setVisibility(View.GONE);
					followersTab.findViewById(R.id.list_no_data_retry).setVisibility(View.GONE);
				}else{
					followersTab.findViewById(R.id.list_layout_empty_container).setVisibility(View.VISIBLE);
					followersTab.findViewById(R.id.list_layout_list).setVisibility(View.GONE);
					((TextView)followersTab.findViewById(R.id.empty_icon)).setText("\u003F");
					((TextView)followersTab.findViewById(R.id.empty_text)).setText(getResources().getString(R.string.error_try_again));
					followersTab.findViewById(R.id.list_no_data_retry).setVisibility(View.VISIBLE);
					bindRetryButton(followersTab,"tab_one");
				}
			} 
			
			if (tab.equals("tab_two") || tab.equals("both_tabs")){
				if (user.getFollowCount() == 0) {
					NoContentView fec = (NoContentView)followingTab.findViewById(R.id.followers_empty_container);
					if (fec != null){
						fec.setImageDrawable(EmptyStateDrawables.noFollowingIcon);
						fec.setVisibility(View.VISIBLE);
						// On the viewer's own page an empty following list gets a green
						// find-friends action; other users' pages hide the action.
						if (browserUserId == user.getId() && followingTab != null) {
							fec.setMessage(activity.getResources().getString(R.string.self_no_following));
							ClickListener findFriendsListener = new ClickListener() {
								
								@Override
								public void onClick(@Nullable View v) {
									findFriends(v);
								}
							};
							fec.setActionButton(activity.getResources().getString(R.string.find_friends), activity.getResources().getColor(R.color.color_green), findFriendsListener);
							followingTab.findViewById(R.id.list_no_data_retry).setVisibility(View.GONE);
						} else {
							fec.setMessage(getString(R.string.others_no_following));
							fec.hideAction();
							followingTab.findViewById(R.id.list_no_data_retry).setVisibility(View.GONE);

						}
						followingTab.findViewById(R.id.list_layout_list).setVisibility(View.GONE);
					}	
				}else{
					followingTab.findViewById(R.id.list_layout_empty_container).setVisibility(View.VISIBLE);
					((TextView)followingTab.findViewById(R.id.empty_icon)).setText("\u003F");
					((TextView)followingTab.findViewById(R.id.empty_text)).setText(getResources().getString(R.string.error_try_again));
					followingTab.findViewById(R.id.list_no_data_retry).setVisibility(View.VISIBLE);
					bindRetryButton(followingTab,"tab_two");
				}
			}
		}
		
	}

	/**
	 * Switches the requested tabs to the no-internet state and hides their spinner, empty
	 * container and list. The refresh action calls loadInitialData, which reloads both tabs
	 * whichever tab was passed.
	 */
	void hasText(String tab) {

		if(tab.equals("tab_one") || tab.equals("both_tabs")){
			NoContentView fec = (NoContentView)followersTab.findViewById(R.id.followers_empty_container);
			fec.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
			fec.setOnRefreshClickListener(new ClickListener() {
				
				@Override
				public void onClick(@Nullable View v) {
					loadInitialData();
				}
			});
			fec.setVisibility(View.VISIBLE);
 			followersTab.findViewById(R.id.user_lists_progress_container).setVisibility(View.GONE);
			followersTab.findViewById(R.id.list_layout_empty_container).setVisibility(View.GONE);
			followersTab.findViewById(R.id.list_layout_list).setVisibility(View.GONE);
		} 
		if (tab.equals("tab_two") || tab.equals("both_tabs")){
			NoContentView fec = (NoContentView)followingTab.findViewById(R.id.followers_empty_container);

			fec.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
			fec.setOnRefreshClickListener(new ClickListener() {
				
				@Override
				public void onClick(@Nullable View v) {
					loadInitialData();
				}
			});
			fec.setVisibility(View.VISIBLE);
			followingTab.findViewById(R.id.user_lists_progress_container).setVisibility(View.GONE);
			followingTab.findViewById(R.id.list_layout_empty_container).setVisibility(View.GONE);
			followingTab.findViewById(R.id.list_layout_list).setVisibility(View.GONE);
		}
	}
	

    /**
     * Uses the user name read from the extras, so it runs after they are parsed; the action icon
     * calls findFriends, and elevation is turned off only when a support action bar exists.
     */
    private void setupActionBar(){
    	showTitleWithActionDefaults(user.get_name(), ResourceUtils.getString4(R.string.zicon_find_friends), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					findFriends(v);
				}
			});
		if (getSupportActionBar() != null)
			setElevated(false);
	}
    
    /**
     * Sizes both tabs from the screen width: empty text padding of width/20 on the sides and
     * bottom, a square retry view of width/7 and a top margin of width/20. At 1080 px that gives
     * 54 px padding, a 154 px retry view (integer division drops the fraction) and a 54 px margin.
     * The layout params are cast to LinearLayout.LayoutParams, so the retry view's parent must be
     * a LinearLayout.
     */
    void createBackListener() {
    	((TextView)followersTab.findViewById(R.id.empty_text)).setPadding(screenWidth/20, 0, screenWidth/20, screenWidth/20);
    	((TextView)followingTab.findViewById(R.id.empty_text)).setPadding(screenWidth/20, 0, screenWidth/20, screenWidth/20);
    	View retryFollowers = followersTab.findViewById(R.id.list_no_data_retry);
		retryFollowers.getLayoutParams().height = screenWidth/7;
		retryFollowers.getLayoutParams().width = screenWidth/7;
		((LinearLayout.LayoutParams)retryFollowers.getLayoutParams()).setMargins(0, screenWidth/20, 0, 0);
		View retryFollowing = followingTab.findViewById(R.id.list_no_data_retry);
		retryFollowing.getLayoutParams().height = screenWidth/7;
		retryFollowing.getLayoutParams().width = screenWidth/7;
		((LinearLayout.LayoutParams)retryFollowing.getLayoutParams()).setMargins(0, screenWidth/20, 0, 0);

	}
	    
	/**
	 * Called from onPostExecute for the second tab. In network mode it shows the following list or
	 * its empty state and rewrites the tab text; in profile mode it shows the been-there places
	 * through showRestaurants.
	 */
	void refreshFollowingTab() {
		if (listType.equals("network_lists")){
			if (user.getFollows() != null && !user.getFollows().isEmpty()){
	 			populateFollowing();
	 		} else {
				followingTab.findViewById(R.id.list_layout_list).setVisibility(View.GONE);
	 			updateEmptyState("tab_two");
	 		}
			profileTabTitles[1] = getResources().getString(R.string.following_camelcase, user.getFollowCount());
			followingTabText.setText(getResources().getString(R.string.following_camelcase, user.getFollowCount()));

 		} else {
 			showRestaurants(followingTab, user.getBeenThere());
 		}
	}

	/**
	 * A profile list (wishlist or been there) shows its places.
	 */
	private void showRestaurants(View tab, ArrayList<Restaurant2> restaurants) {
		// A new adapter is built on each call; rows reuse the recycled view and bind
		// getItem(position) to its RestaurantSnippet. An empty list hides the list and shows the
		// empty container, and the empty text is set either way but is visible only with the
		// container.
		ListView list = (ListView) tab.findViewById(R.id.list_layout_list);
		list.setAdapter(new ArrayAdapter<Restaurant2>(getApplicationContext(), R.layout.recently_viewed_restaurant_snippet, restaurants) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView : inflater.inflate(R.layout.recently_viewed_restaurant_snippet, parent, false);
				((RestaurantSnippet) row.findViewById(R.id.restaurant_snippet)).setRestaurant(getItem(position));
				return row;
			}
		});
		list.setVisibility(restaurants.isEmpty() ? View.GONE : View.VISIBLE);
		tab.findViewById(R.id.list_layout_empty_container).setVisibility(restaurants.isEmpty() ? View.VISIBLE : View.GONE);
		((TextView) tab.findViewById(R.id.empty_text)).setText(getResources().getString(R.string.no_restaurants_found));
	}
	
	/**
	 * The adapter receives a shallow clone of followedBy, so user's list and the adapter's items
	 * are separate lists sharing the same User2 objects, and later pages and follow updates write
	 * both. A count below 1 leads to the empty state even when rows arrived. The footer is added
	 * only when the first page is not empty, the count exceeds the rows loaded (for example 25
	 * against 10) and the list has no footer yet.
	 */
	private void populateFollowers() {
		final ArrayList<User2> followers = (ArrayList<User2>) user.getFollowedBy().clone();
		final ListView followersList = (ListView) followersTab.findViewById(R.id.list_layout_list);
		followersAdapter = new UserListAdapter(getApplicationContext(), R.layout.user_snippet_new,followers, 1);
		if (user.getFollowersCount() < 1){
 			updateEmptyState("tab_one");
 		}else{
 			followersTab.findViewById(R.id.list_layout_empty_container).setVisibility(View.GONE);
			followersList.setVisibility(View.VISIBLE);
			if (followers.size() > 0 && user.getFollowersCount() > followers.size()  && followersList.getFooterViewsCount() == 0){
				followersFooter = new LinearLayout(getApplicationContext());
				followersFooter.setBackgroundResource(R.color.color_white);
				followersFooter.setLayoutParams(
						new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth/5));
				followersFooter.setGravity(Gravity.CENTER);
				followersFooter.setOrientation(LinearLayout.HORIZONTAL);
				followersFooter.setTag("footer");

				ProgressBar pb = new ProgressBar(getApplicationContext(), null, 
						android.R.attr.progressBarStyleSmallInverse);
				pb.setTag("progress");
				followersFooter.addView(pb);
				pb.setLayoutParams(
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				TextView or = new TextView(getApplicationContext());
				or.setText(getResources().getString(R.string.no_network_retry_message));
				or.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Regular));
				or.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size14));
				or.setTextColor(getResources().getColor(R.color.z_grey_light_color));
				or.setGravity(Gravity.CENTER);
				or.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				or.setVisibility(View.GONE);
				or.setTag("retry_text");
				or.setOnClickListener(new OnClickListener() {

					// Resumes from followers.size(); that list is the adapter's own items, so it
					// grows with each page and equals the rows loaded so far, for example start 20
					// after two pages.
					@Override
					public void onClick(View v) {
						loadingMore = true;
						followersFooter.findViewWithTag("progress").setVisibility(View.VISIBLE);
						followersFooter.findViewWithTag("retry_text").setVisibility(View.GONE);
						Integer[] params = {1,followers.size()};
						UserListFetchTask fetchTask = new UserListFetchTask();
						fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								params);
					}
				});
				followersFooter.addView(or);

				
				// The footer is attached before setAdapter, as older ListView versions require;
				// the earlier footer count check keeps a second footer off the list when this
				// method runs again.
				followersList.addFooterView(followersFooter);
			}	
			followersList.setAdapter(followersAdapter);
			followersList.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				// Loads the next page when the last row comes into view. totalItemCount includes
				// the footer, so totalItemCount-1 is the rows loaded and the next start offset.
				// With 10 rows plus the footer, total is 11; at the bottom, first 4 plus 7 visible
				// reaches 11, and 10 < 25 requests start 10. It waits while a load runs, while the
				// retry text is showing after a failure (then only a tap retries), and once the
				// footer has been removed after the last page.
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					int followersCount = user.getFollowersCount();
					if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount-1 < followersCount 
							&& !loadingMore && followersFooter != null 
							&& followersFooter.findViewWithTag("retry_text").getVisibility() == View.GONE 
							&& followersList.getFooterViewsCount() == 1){
						loadingMore = true;
						Integer[] params = {1,totalItemCount-1};
						UserListFetchTask task = new UserListFetchTask();
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								params);
					}
				}
			});
		}
	}

	/**
	 * Same flow as populateFollowers for the following list with page type 0. Unlike the followers
	 * version, its footer is added even when the first page is empty, and the footer is attached
	 * before its retry text is added.
	 */
	void populateFollowing() {
		final ArrayList<User2> following = (ArrayList<User2>) user.getFollows().clone();
		final ListView followingList = (ListView) followingTab.findViewById(R.id.list_layout_list);
		followingAdapter = new UserListAdapter(getApplicationContext(), R.layout.user_snippet_new, following, 0);	
		if (user.getFollowCount() < 1){
 			updateEmptyState("tab_two");
 		}else{
 			followingTab.findViewById(R.id.list_layout_empty_container).setVisibility(View.GONE);
			followingList.setVisibility(View.VISIBLE);
			if (user.getFollowCount() > following.size() && followingList.getFooterViewsCount() == 0){
				followingFooter = new LinearLayout(getApplicationContext());
				followingFooter.setBackgroundResource(R.color.color_white);
				followingFooter.setLayoutParams(
						new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth/5));
				followingFooter.setGravity(Gravity.CENTER);
				followingFooter.setOrientation(LinearLayout.HORIZONTAL);
				ProgressBar pb = new ProgressBar(getApplicationContext(), null, 
						android.R.attr.progressBarStyleSmallInverse);
				followingFooter.addView(pb);
				pb.setTag("progress");
				pb.setLayoutParams(
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				followingList.addFooterView(followingFooter);

				TextView or = new TextView(getApplicationContext());
				or.setText(getResources().getString(R.string.no_network_retry_message));
				or.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Regular));
				or.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size14));
				or.setTextColor(getResources().getColor(R.color.z_grey_light_color));
				or.setGravity(Gravity.CENTER);
				or.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				or.setVisibility(View.GONE);
				or.setTag("retry_text");
				or.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadingMore = true;
						followingFooter.findViewWithTag("progress").setVisibility(View.VISIBLE);
						followingFooter.findViewWithTag("retry_text").setVisibility(View.GONE);
						// Resumes from following.size(), the adapter's own items, which equals the
						// rows loaded so far.
						Integer[] params = {0,following.size()};
						UserListFetchTask fetchTask = new UserListFetchTask();
						fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								params);
					}
				});
				followingFooter.addView(or);
			}	
			followingList.setAdapter(followingAdapter);
			followingList.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Same trigger as the followers list: totalItemCount-1 counts loaded rows
					// without the footer and is used as the next start.
					int followingCount = user.getFollowCount();
					if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount-1 < followingCount
							&& !loadingMore && followingFooter != null 
							&& followingFooter.findViewWithTag("retry_text").getVisibility() == View.GONE 
							&& followingList.getFooterViewsCount() == 1){
						loadingMore = true;
						Integer[] params = {0,totalItemCount-1};
						UserListFetchTask task = new UserListFetchTask();
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								params);
					}
				}
			});
		}	
	}

	
	/**
	 * params[0] is the page type, 0 for following and 1 for followers, and params[1] is the start
	 * offset. pageType is set in fetchPage on the worker thread and read afterwards by
	 * onPageLoaded.
	 */
	private class UserListFetchTask extends AsyncTask<Integer, Void, ArrayList<User2>>{
		int pageType;

		@Override
		protected ArrayList<User2> doInBackground(Integer... params) {
			return fetchPage(params);
		}
        @Override
        protected void onPostExecute(ArrayList<User2> users) {
        	onPageLoaded(users);
        }
        
        /**
         * Builds the same userdetails request as the first load with the type chosen by pageType
         * and count=10; for example {1, 20} requests type=followedBy&start=20. The type name also
         * serves as the cache key.
         */
        protected ArrayList<User2> fetchPage(Integer... params) {
        	int start = params[1];
        	this.pageType = params[0];
        	String page =  ApiClient.getBaseUrl()+"userdetails.json/"+ user.getId() + "?browser_id="
					+ browserUserId + "&type="+(pageType==0?"follows":"followedBy")+"&start="+start+"&count=10"+NetworkUtils.getLanguageParams();
			return (ArrayList<User2>) RequestCache.fetchFresh(page, (pageType==0?"follows":"followedBy"), 24*60*60);
        }
        
        /**
         * A non-empty page is appended to both user's list and the adapter's items. The footer is
         * removed when the adapter size equals the total exactly; with 25 followers that happens
         * after pages of 10, 10 and 5. A null or empty page hides the spinner and shows the retry
         * text, which stops scroll loads until it is tapped. loadingMore is cleared in both cases.
         */
        protected void onPageLoaded(ArrayList<User2> users) {
			if (users != null && users.size() > 0) {
				if (pageType == 0) {
					user.addFollowsAll(users);
					followingAdapter.items.addAll(users);
					followingAdapter.notifyDataSetChanged();
					if (followingAdapter.items.size() == user.getFollowCount()) {
						ListView lv = (ListView) followingTab
								.findViewById(R.id.list_layout_list);
						if (lv != null && lv.getFooterViewsCount() > 0
								&& followingFooter != null)
							lv.removeFooterView(followingFooter);
					}
				} else {
					user.addFollowedByAll(users);
					followersAdapter.items.addAll(users);
					followersAdapter.notifyDataSetChanged();
					if (followersAdapter.items.size() == user.getFollowersCount()) {
						ListView lv = (ListView) followersTab

								.findViewById(R.id.list_layout_list);
						if (lv != null && lv.getFooterViewsCount() > 0
								&& followersFooter != null)
							lv.removeFooterView(followersFooter);
					}
				}
			} else {
				if (pageType == 0) {
					followingFooter.findViewWithTag("progress").setVisibility(
							View.GONE);
					followingFooter.findViewWithTag("retry_text")
							.setVisibility(View.VISIBLE);
				} else {
					followersFooter.findViewWithTag("progress").setVisibility(
							View.GONE);
					followersFooter.findViewWithTag("retry_text")
							.setVisibility(View.VISIBLE);
				}
			}
			loadingMore = false;
		}
	}

    /**
     * Sends the event with the fixed screen name "network_page" and action "button_tap"; position
     * is the 1-based row as a string.
     */
    private void trackTap(String activityType,String stream, String position) {
		AnalyticsTracker.trackRoute(activityType, "network_page", stream, position, "button_tap");
	}
    
    /**
     * onResume clears the flag set here.
     */
    @Override
    public void onStop() {
    	super.onStop();
		isPaused = true;
     }

	/**
	 * The home arrow goes back and reports the item handled; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
    public void onBackPressed() {   
    	
    	super.onBackPressed();
         
    } 
    /**
     * The whole body runs inside a try block whose exceptions go to CrashReporter.logException, so
     * a failed cast of data does not propagate. On success for type 300 a row is built from data
     * with toFollow. On the viewer's own page it is put in user's follows and in the adapter's
     * items separately, since those are different lists after the clone, the count goes up by one
     * and the title is rewritten; if the following list was never built, populateFollowing builds
     * it from the updated follows. On other pages the matching rows only get their follow state
     * and info copied.
     */
    @Override
	public void onUploadUpdate(int uploadType,
			int uid, int id, Object data,
			int groupId, boolean success, String message) {
		try{
			if (success){
				switch (uploadType) {
				case 300:
					UserProfile2 p2 = (UserProfile2) data;
					User2 newFollowing;
					newFollowing = p2.toFollow();
					if (user.getId() == browserUserId){
						// indexOf finding an entry means it is replaced in place; a miss adds it
						// at the head, so the new follow shows first.
						int index = user.getFollows().indexOf(newFollowing);
						if (index == -1){
							user.getFollows().add(0,newFollowing);
						} else {
							user.getFollows().set(index, newFollowing);
						}
						user. setFollowCount(user.getFollowCount()+1);
						networkTabTitles[1] = getResources().getString(R.string.following_camelcase, user.getFollowCount());
						followingTabText.setText(getResources().getString(R.string.following_camelcase, user.getFollowCount()));
						if (followingAdapter != null){
							int newIndex = followingAdapter.items.indexOf(newFollowing);
							if (newIndex == -1){
								followingAdapter.items.add(0,newFollowing);
							} else {
								followingAdapter.items.set(newIndex, newFollowing);
							}	
							followingAdapter.notifyDataSetChanged();
						} else{
							populateFollowing();
						}
					} else {
						if (followingAdapter != null)
							for (int i = 0; i < followingAdapter.items.size(); i++) {
								User2 existingUser = followingAdapter.items.get(i);
								if (existingUser.getUserId() == newFollowing.getUserId()){
									existingUser.setFollowInProgress(false);
									existingUser.setFollowing(newFollowing.isFollowing());
									existingUser.setFollowInfo(newFollowing.getFollowInfo());
									followingAdapter.notifyDataSetChanged();
									break;
								}
							}
					}
					if (followersAdapter != null)
						for (int i = 0; i < followersAdapter.items.size(); i++) {
							User2 existingUser = followersAdapter.items.get(i);
							if (existingUser.getUserId() == newFollowing.getUserId()){
								existingUser.setFollowInProgress(false);
								existingUser.setFollowing(newFollowing.isFollowing());
								existingUser.setFollowInfo(newFollowing.getFollowInfo());
								followersAdapter.notifyDataSetChanged();
								break;
							}
						}
					break;
				// Type 301 on the viewer's own page lowers the count with a floor of 0 (0 stays 0)
				// and replaces matching entries instead of removing them, so the row stays listed
				// with its new follow state until the next reload.
				case 301:
					p2 = (UserProfile2) data;
					newFollowing = p2.toFollow();
					if (user.getId() == browserUserId){
						user. setFollowCount(Math.max(user.getFollowCount()-1,0));
						networkTabTitles[1] = getResources().getString(R.string.following_camelcase, user.getFollowCount());
						followingTabText.setText(getResources().getString(R.string.following_camelcase, user.getFollowCount()));
						if (followingAdapter != null){
							int oldUserIndex = user.getFollows().indexOf(newFollowing);
							if (oldUserIndex > -1)
								user.getFollows().set(oldUserIndex,newFollowing);
							int newIndex = followingAdapter.items.indexOf(newFollowing);
							if (newIndex > -1){
								followingAdapter.items.set(newIndex, newFollowing);
								followingAdapter.notifyDataSetChanged();
							}
						}
					} else {
						if (followingAdapter != null)
							for (int i = 0; i < followingAdapter.items.size(); i++) {
								User2 existingUser = followingAdapter.items.get(i);
								if (existingUser.getUserId() == newFollowing.getUserId()){
									existingUser.setFollowInProgress(false);
									existingUser.setFollowing(newFollowing.isFollowing());
									followingAdapter.notifyDataSetChanged();
									break;
								}
							}
					}
					if (followersAdapter != null)
						for (int i = 0; i < followersAdapter.items.size(); i++) {
							User2 existingUser = followersAdapter.items.get(i);
							if (existingUser.getUserId() == newFollowing.getUserId()){
								existingUser.setFollowInProgress(false);
								existingUser.setFollowing(newFollowing.isFollowing());
								followersAdapter.notifyDataSetChanged();
								break;
							}
						}
					break;
				default:
					break;
				}
			} else{
				switch (uploadType) {
				case 300:
				case 301:
					// A failed request only clears the in-progress mark, and only on network
					// lists. id is matched against the row's user id.
					if (listType.equals("network_lists")){
						if (followersAdapter != null)
							for (int i = 0; i < followersAdapter.items.size(); i++) {
								User2 existingUser = followersAdapter.items.get(i);
								if (existingUser.getUserId() == id){
									existingUser.setFollowInProgress(false);
									followersAdapter.notifyDataSetChanged();
									break;
								}
							}
						if (followingAdapter != null)
							for (int i = 0; i < followingAdapter.items.size(); i++) {
								User2 existingUser = followingAdapter.items.get(i);
								if (existingUser.getUserId() == id){
									existingUser.setFollowInProgress(false);
									followingAdapter.notifyDataSetChanged();
									break;
								}
							}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e){
			CrashReporter.logException(e);
		}
	}

	/**
	 * Text updates from uploads are ignored here.
	 */
	@Override
	public void onUploadUpdateText(int uploadType,
			int id, String message, Object data) {
		
	}
	
	/**
	 * The listener only sets a flag; the reload waits for onResume, which runs when this screen is
	 * shown again. The listener is kept in a field so onDestroy can remove it.
	 */
	private void registerLoginListener(){
		loginListener = new LoginListener(){

          @Override
          public void userHasLoggedIn() {
			 pendingLoginRefresh = true;
		  }
	
		};
		LoginManager.addListener(loginListener);
	}
	
	/**
	 * Does nothing while listType is empty. In both modes it starts UserDataLoadTask for both tabs
	 * when a network is connected, and otherwise shows the no-internet state on both tabs. The
	 * network branch ignores RejectedExecutionException, while the profile branch lets it
	 * propagate.
	 */
	private void loadInitialData(){
	    if (listType != null && listType.length() > 0){
			if (listType.equals("network_lists")){
				if (NetworkUtils.isNetworkConnected(getBaseContext())){
					UserDataLoadTask fetchTask = new UserDataLoadTask("both_tabs");
					try {
						fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} catch (RejectedExecutionException e) {

					}
				}else{
					hasText("both_tabs");
				}
			}else{
				if (NetworkUtils.isNetworkConnected(getBaseContext())){
					UserDataLoadTask fetchTask = new UserDataLoadTask("both_tabs");
					fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					hasText("both_tabs");
				}
			}
		}
	}
}
