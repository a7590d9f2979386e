/*
 * Shows the friends a user has on a social platform, chosen by the intent's "platform" extra
 * ("facebook" or "google_plus"), on two pager tabs: a follow list and an invite page. onCreate
 * builds both pages, hides the content behind a loader and, for facebook, starts a CheckinTask
 * with this activity as its callback; the result comes back through onFriendsLoaded, which fills
 * the list through FriendsAdapter or shows an empty or error view with a retry button. Follow taps
 * on rows go through UploadManager3, whose updates return through onUploadUpdate and redraw the
 * adapter; the listener is added in onCreate and removed in onDestroy. A "follow all" button runs
 * FollowAllTask, and the invite tab opens a Facebook requests dialog tied to the active Session.
 */
package com.application.zomato.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.CheckinTask;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.ContactsFollowStatus;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.user.UserPage;
import com.application.zomato.utils.UnfollowDialog;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.NetworkConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.RouteTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

/**
 * Acts as the AppCallback that receives the friends lookup and as the UploadListener that receives
 * follow and unfollow outcomes for the listed users.
 */
public class ViewPlatformFriends extends ZToolBarActivity implements
		AppCallback,  UploadListener  {
	private ViewPager viewPager;
	private FriendsPagerAdapter pagerAdapter;
	private LayoutInflater inflater;
	/**
	 * Filled in onCreate; the index is the pager position, so 0 is the follow tab and 1 is the
	 * invite tab.
	 */
	private String[] tabTitles = new String[2];
	private TextView tabFriends, tabInvite;
	/**
	 * Inflated once in onCreate and handed to the pager adapter each time a page is built, so both
	 * pages keep their state while the activity lives.
	 */
	RelativeLayout friendsView, inviteView;
	ListView fnfList;
	/**
	 * Holds the users from the last successful load; FriendsAdapter and FollowAllTask work on this
	 * same list object, so changes made through one show in the other after notifyDataSetChanged.
	 */
	ArrayList<UserProfile2> friends;
	final Context context = this;
	private SharedPreferences prefs;
	ZomatoApp app;
	private FriendsAdapter friendsAdapter;
	/**
	 * FriendsAdapter compares its own mode with this value; when they match, rows are drawn as
	 * full user snippets, otherwise as placeholder rows.
	 */
	private int viewMode = 1;
	ArrayList<Long> userIds = new ArrayList<Long>();
	/**
	 * Filled in createBackListener and used to scale padding and sizes, so layout follows the
	 * display width rather than fixed pixels.
	 */
	int screenWidth, screenHeight, statusBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_lists_page);
		inflater = LayoutInflater.from(getApplicationContext());
		prefs = AppPrefs.getPreferences();
		app = ZomatoApp.getInstance();
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras with a "platform" string; if it is missing, calling equals
		// on null throws here.
		if (extras.getString("platform").equals("facebook")) {
			CheckinTask c = new CheckinTask(this, this, 5);
			c.start();
		}

		// Sets the toolbar title from the platform before any list content exists.
		hasText(extras.getString("platform"));
		// Paired with removeListener in onDestroy so that upload callbacks stop once the activity
		// is gone.
		UploadManager3.addListener(this);
		tabTitles[0] = getResources().getString(R.string.dropdown_follow);
		tabTitles[1] = getResources().getString(R.string.invite);
		friendsView = (RelativeLayout) inflater.inflate(
				R.layout.view_fb_friends, null);
		inviteView = (RelativeLayout) inflater
				.inflate(R.layout.invite_fb_friends, null);

		// Must run after both pages are inflated, because it looks up and resizes views inside
		// friendsView and inviteView.
		createBackListener();

		fnfList = (ListView) friendsView
				.findViewById(R.id.platform_friends_list);

		viewPager = (ViewPager) findViewById(R.id.user_lists_view_pager);
		pagerAdapter = new FriendsPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.user_lists_tabs);
		tabs.setmZomatoHome(false);
		tabs.setViewPager(viewPager);
		// Relies on the tab strip's first child being a LinearLayout that holds one TextView per
		// tab, in pager order, so index 0 is the follow tab and 1 the invite tab.
		tabFriends = (TextView) ((LinearLayout) tabs.getChildAt(0))
				.getChildAt(0);
		tabInvite = (TextView) ((LinearLayout) tabs.getChildAt(0)).getChildAt(1);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Colours the selected tab black and the other grey; positions outside 0 and 1
				// leave the colours unchanged.
				switch (position) {
				case 0:
					tabFriends.setTextColor(getResources().getColor(
							R.color.color_black));
					tabInvite.setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
					break;

				case 1:
					tabFriends.setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
					tabInvite.setTextColor(getResources().getColor(
							R.color.color_black));
					break;

				default:
					break;
				}

			}
		});
		ViewUtils.styleTabStrip(tabs, this);
		// The page listener does not fire for the page shown first, so the colours for position 0
		// are set here by hand.
		tabFriends.setTextColor(getResources().getColor(R.color.color_black));
		tabInvite.setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
		// Starts in the loading state: empty view, tabs and content hidden, loader shown until
		// onFriendsLoaded swaps them.
		findViewById(R.id.user_lists_empty_view).setVisibility(View.GONE);
		findViewById(R.id.user_lists_tabs).setVisibility(View.GONE);
		findViewById(R.id.user_lists_page_content).setVisibility(View.GONE);
		findViewById(R.id.loader).setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UploadManager3.removeListener(this);
	}

	/**
	 * Sets the toolbar title for the platform; any value other than the two known names leaves the
	 * title empty.
	 */
	private void hasText(String platform) {
		String title = "";
		if ("facebook".equals(platform)) {
			title = getResources().getString(R.string.facebook_friends);
		} else if ("google_plus".equals(platform)) {
			title = getResources().getString(R.string.google_friends);
		}
		showTitle(title);
		setElevated(false);
	}

	/**
	 * Sizes the page parts from the screen width and wires the invite button to showInviteDialog.
	 */
	private void createBackListener() {

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		statusBarHeight = prefs.getInt("statusBarHeight", 0);

		// Header height is 9/80 of the width in integer maths, e.g. a 1080-pixel screen gives
		// 1080*9/80 = 121 pixels; side padding is width/20, i.e. 54 pixels.
		friendsView.findViewById(R.id.platform_friends_header_layout).setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (screenWidth*9)/80)); 
		friendsView.findViewById(R.id.platform_friends_header_layout).setPadding(screenWidth/20, 0, screenWidth/20, 0);
		friendsView.findViewById(R.id.empty_text_friends).setPadding(screenWidth/20, 0, screenWidth/20, 0);
		
		Button inviteFriendsButton = (Button) inviteView
				.findViewById(R.id.fb_invite_friends_button);
		// Vertical padding is half the side padding, e.g. 54/2 = 27 pixels on a 1080-pixel screen.
		inviteFriendsButton.setPadding(screenWidth/20, (screenWidth/20)/2, screenWidth/20, (screenWidth/20)/2);
		inviteFriendsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInviteDialog();
			}
		});
		
		// Makes the retry container a square of width/7, e.g. 154 by 154 pixels on a 1080-pixel
		// screen.
		findViewById(R.id.no_data_retry_container).getLayoutParams()
			.height = (screenWidth/7);
		findViewById(R.id.no_data_retry_container).getLayoutParams()
		.width = (screenWidth/7);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * Called with the result of the friends lookup: the bundle carries the
	 * status, the platform and either the friends or an error message.
	 */
	@Override
	public void onFriendsLoaded(Bundle result) {
		// The loader is hidden first, whatever the outcome, so every branch below only has to
		// choose between content and the error view.
		findViewById(R.id.loader).setVisibility(View.GONE);

		// A status of 1 means the lookup succeeded; the platform then chooses which branch fills
		// the follow page.
		if (result.getInt("status") == 1
				&& result.getString("platform").equals("facebook")) {
			findViewById(R.id.user_lists_empty_view).setVisibility(View.GONE);
			findViewById(R.id.user_lists_tabs)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.user_lists_page_content).setVisibility(
					View.VISIBLE);

			ContactsFollowStatus cfs = (ContactsFollowStatus) result
					.getSerializable("friends");

			if (cfs.getUsers() != null && cfs.getUsers().size() != 0) {
				if (cfs.getUsers() != null && cfs.getUsers().size() > 0) {
					friendsView.findViewById(R.id.empty_view_friends).setVisibility(
							View.GONE);
					friends = cfs.getUsers();

					// More than one friend uses the plural string with the count and app name;
					// exactly one uses the single-friend string.
					if (friends.size() > 1) {
						((TextView) friendsView
								.findViewById(R.id.platform_friends_count))
								.setText(getResources().getString(
										R.string.not_following_friends_count,
										friends.size(), getResources()
												.getString(R.string.app_name)));
					} else {
						((TextView) friendsView
								.findViewById(R.id.platform_friends_count))
								.setText(getResources()
										.getString(
												R.string.not_following_single_friend_count,
												getResources().getString(
														R.string.app_name)));
					}
					((TextView) friendsView.findViewById(R.id.platform_friends_follow))
							.setText(getResources().getString(
									R.string.follow_all_friends));
					((TextView) friendsView.findViewById(R.id.platform_friends_follow))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Runs the follow-all request on the shared thread pool; the
									// empty-string argument is not read by requestFollowAll, which
									// sends only the platform.
									new FollowAllTask("facebook").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
									RouteTracker.trackRoute("follow_foodie", "find_foodies_page", "platform_facebook", "", "button_tap");
								}
							});
					friendsView.findViewById(R.id.platform_friends_seperator)
							.setVisibility(View.VISIBLE);

					// The adapter receives the friends list itself rather than a copy, so
					// FollowAllTask's updates to those users show after a redraw.
					friendsAdapter = new FriendsAdapter(context,
							R.layout.user_snippet_new, friends, "facebook",
							viewMode);
					fnfList.setAdapter(friendsAdapter);
					fnfList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> arg0,
								View item, int position, long id) {
							// Position indexes into friends in the same order the adapter draws
							// them; users without a positive id do not open a profile.
							int userid = friends.get(position).getId();
							if (userid > 0) {
								Intent i = new Intent(context, UserPage.class);
								i.putExtra("USERID", userid);
								startActivity(i);
							}
						}
					});
				}
			} else {
				// With no users, the header with the count and follow-all button is hidden and a
				// platform-specific empty message is shown in its place.
				friendsView.findViewById(R.id.platform_friends_header_layout)
						.setVisibility(View.GONE);
				friendsView.findViewById(R.id.empty_view_friends).setVisibility(
						View.VISIBLE);
				((TextView) friendsView.findViewById(R.id.empty_text_friends))
						.setText(getResources().getString(
								R.string.not_following_empty,
								getResources().getString(R.string.facebook)));
			}
		} else if (result.getInt("status") == 1
				&& result.getString("platform").equals("google_plus")) {
			findViewById(R.id.user_lists_empty_view).setVisibility(View.GONE);
			findViewById(R.id.user_lists_tabs).setVisibility(View.VISIBLE);
			findViewById(R.id.user_lists_page_content).setVisibility(
					View.VISIBLE);

			ContactsFollowStatus cfs = (ContactsFollowStatus) result
					.getSerializable("friends");
			// Unlike the facebook branch, this one also checks that the bundle held a friends
			// object before reading its users.
			if (cfs != null && cfs.getUsers() != null && cfs.getUsers().size() != 0) {

				friends = cfs.getUsers();

				// For a single friend the platform name is passed as a literal string instead of
				// the app name.
				if (friends.size() > 1) {
					((TextView) findViewById(R.id.platform_friends_count))
							.setText(getResources().getString(
									R.string.not_following_friends_count,
									friends.size(), getResources().getString(
											R.string.app_name)));
				} else {
					((TextView) findViewById(R.id.platform_friends_count))
							.setText(getResources().getString(
									R.string.not_following_single_friend_count,
									"Google Plus"));
				}
				((TextView) findViewById(R.id.platform_friends_follow))
						.setText(getResources().getString(
								R.string.follow_all_friends));
				((TextView) findViewById(R.id.platform_friends_follow))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Same request as the facebook button, but with "google_plus" sent
								// as the network.
								new FollowAllTask("google_plus").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
							}
						});
				findViewById(R.id.platform_friends_seperator).setVisibility(
						View.VISIBLE);

				friendsAdapter = new FriendsAdapter(context,
						R.layout.user_snippet_new, friends, "google_plus",
						viewMode);
				fnfList.setAdapter(friendsAdapter);
				fnfList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> arg0,
							View item, int position, long id) {
						int userid = friends.get(position).getId();
						if (userid > 0) {
							Intent i = new Intent(context, UserPage.class);
							i.putExtra("USERID", userid);
							startActivity(i);
						}
					}
				});
			} else {
				findViewById(R.id.empty_view_friends).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.empty_text_friends)).setText(getResources().getString(R.string.not_following_empty, "Google Plus"));
			}
		} else {
			findViewById(R.id.user_lists_empty_view)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.user_lists_tabs).setVisibility(View.GONE);
			findViewById(R.id.user_lists_page_content).setVisibility(View.GONE);

			findViewById(R.id.empty_text).setPadding(screenWidth/20, 0,
					screenWidth/20, 0);

			// A non-empty server message is shown as is; otherwise a generic error with a "?" icon
			// and the retry container is shown, so retry is offered only when no message came
			// back.
			if (result != null
					&& result.getString("message") != null
					&& !result.getString("message", "").equals("")
					&& result.getString("message", "").length() > 0) {
				((TextView) findViewById(R.id.empty_text)).setText(result
						.getString("message", getResources().getString(
								R.string.error_message)));
			} else {
				findViewById(R.id.empty_text).setPadding(screenWidth/20, 0,
						screenWidth/20, screenWidth/10);
				((TextView) findViewById(R.id.empty_icon)).setText("?");
				((TextView) findViewById(R.id.empty_text)).setText(getResources().getString(R.string.error_message));
				findViewById(R.id.no_data_retry_container).setVisibility(
						View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void goBack(View v) {
		onBackPressed();
	}

	/**
	 * Resets the page to the loading state and, for facebook, starts a new lookup whose result
	 * arrives in onFriendsLoaded again.
	 */
	public void retry(View view) {
		if (getIntent().getExtras().getString("platform").equals("facebook")) {
			CheckinTask c = new CheckinTask(this, this, 5);
			c.start();
		}
		findViewById(R.id.user_lists_empty_view).setVisibility(View.GONE);
		findViewById(R.id.user_lists_tabs).setVisibility(View.GONE);
		findViewById(R.id.user_lists_page_content).setVisibility(View.GONE);
		findViewById(R.id.no_data_retry_container).setVisibility(View.GONE);
		findViewById(R.id.loader).setVisibility(View.VISIBLE);
	}

	/**
	 * Serves exactly two fixed pages by reusing the views inflated in onCreate instead of building
	 * new ones.
	 */
	private class FriendsPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Any position other than 0 or 1 returns friendsView without adding it to the
			// container.
			if (position == 0) {
				container.addView(friendsView, 0);
				return friendsView;
			} else if (position == 1) {
				container.addView(inviteView, 0);
				return inviteView;
			} else {
				return friendsView;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view from the container lets the same instance be added again later,
			// since a view can have only one parent.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is enough to match a view
			// to its page.
			return view == object;
		}

		@Override
		public void finishUpdate(ViewGroup view) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved because the pages are rebuilt from fields, not from pager state.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup view) {
		}
	}

	/**
	 * Forwards results to the active Facebook Session so that its login and dialog flows can
	 * complete; any exception, such as having no active session, is logged instead of crashing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);

		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	@Override
	public void onUploadUpdate(int uploadType, int globalId, int localId,
			Object additional, int groupId, boolean success, String message) {
		try {
			// Acts only when a list is shown and the upload type is 300 or 301; every other upload
			// type is ignored.
			if (friendsAdapter != null && friendsAdapter.users.size() > 0 && (uploadType == 300 || uploadType == 301)) {
				if (success) {
					// On success the upload carries the updated user; it is found with indexOf, so
					// matching follows UserProfile2's equals, and swapped in so its row shows the
					// new follow state.
					UserProfile2 userFollowed = (UserProfile2)additional;
					if (userFollowed != null) {
						
						int listIndex = friendsAdapter.users.indexOf(userFollowed);
						if (listIndex >= 0) {
							// found in list
							friendsAdapter.users.set(listIndex, userFollowed);
							friendsAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// On failure the rows are redrawn from the list's current data.
					friendsAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	@Override
	public void onUploadUpdateText(int type, int id, String text,	Object userData) {
		
	}
	
	/**
	 * Draws each friend as a UserSnippet with follow and profile taps; users points to the same
	 * list as the activity's friends field.
	 */
	public class FriendsAdapter extends ArrayAdapter<UserProfile2> {
		String platform;
		private UserSnippet snippet;
		private ArrayList<UserProfile2> users;
		int viewMode;

		public FriendsAdapter(final Context context, final int textViewResourceId,
				final ArrayList<UserProfile2> items, final String platform, final int mode) {
			super(context, textViewResourceId, items);
			users = items;
			this.platform = platform;
			this.viewMode = mode;
		}

		@Override
		public int getCount() {
			// A null list shows no rows rather than failing.
			return users != null ? users.size() : 0;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View v;
			final UserProfile2 user = users.get(position);

			// Both modes start at 1 in this activity, so rows take the snippet path unless the
			// mode passed to the constructor differs.
			if (this.viewMode == ViewPlatformFriends.this.viewMode) {
				// A recycled view is reused only if it contains a user snippet; its root is looked
				// up with findViewById, which also matches the view itself.
				if (convertView == null || convertView.findViewById(R.id.user_item) == null) {
					v = inflater.inflate(R.layout.user_snippet_new, parent, false);
				} else {
					v = convertView.findViewById(R.id.root);
				}
				// The snippet field is overwritten on every call, so it refers only to the row
				// drawn most recently.
				snippet = (UserSnippet) v.findViewById(R.id.user_item);
				if (user != null) {
					if(user.getId() > 0 && snippet != null) {
						snippet.setUser(user);
						// No follow button listener is set on the signed-in user's own row.
						if(user.getId() != prefs.getInt("uid", 0)) {
							snippet.setOnFollowButtonClickListener(new ClickListener() {
								@Override
								public void onClick(final View v) {
									// A stored uid of 0 means no one is signed in, so the login
									// screen opens with request code 200 instead of following.
									if (prefs.getInt("uid", 0) == 0) {
										// show zomato login
										final Intent intent = new Intent(ViewPlatformFriends.this, ZomatoActivity.class);
										intent.putExtra("REQUEST_CODE", 200);
										startActivityForResult(intent, 200);
									} else if(user.getId() != prefs.getInt("uid", 0)) {

										//uploadmanager call depending on whether the user is being followed or not.
										if(!user.getFollowedByBrowser()){
											UploadManager3.followUser(user.getId(), !user.getFollowedByBrowser() ? 1 : 0);
										} else {
											UnfollowDialog.showUnfollowDialog(ViewPlatformFriends.this,
													new UnfollowDialog.UnfollowListener() {
														@Override
														public void onUnfollowConfirmed(ZCustomDialog dialog) {
															dialog.dismiss();
															UploadManager3.followUser(user.getId(),
																	user.getFollowedByBrowser() ? 0 : 1);
														}

														@Override
														public void onUnfollowCancelled(ZCustomDialog dialog) {
															dialog.dismiss();
														}
													}
													);
										}
									}
								}
							});
						}
						// Tapping the snippet body opens the profile page for users with a
						// positive id.
						snippet.setOnSnippetClickListener(new ClickListener() {
							@Override
							public void onClick(final View v) {
								// launch user page
								final int mUserId = user.getId();
								if (mUserId > 0) {
									Intent intent = new Intent(ViewPlatformFriends.this, UserPage.class);
									intent.putExtra("USERID", mUserId);
									startActivity(intent);
								}
							}
						});
						
					}
				}
			} else {
				// an entry with id -1 is shown as a loading row
				if (user != null && user.getId() == -1) {
					// A user with id -1 becomes a centred small spinner row, width/5 tall, e.g.
					// 216 pixels on a 1080-pixel screen.
					v = new LinearLayout(getApplicationContext());
					((LinearLayout) v).setBackgroundResource(R.color.color_white);
					v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth/5));
					((LinearLayout)v).setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					ProgressBar prog = new ProgressBar(getApplicationContext(), null,android.R.attr.progressBarStyleSmallInverse);
					((LinearLayout)v).addView(prog);
					prog.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					// Any other user in this mode becomes an empty row hidden with GONE.
					v = new LinearLayout(getApplicationContext());
					v.setVisibility(View.GONE);
				}
			}
			return v;
		}
	}
	
	/**
	 * Opens a Facebook app-request dialog, using the active Session, with the invite text as its
	 * message.
	 */
	private void showInviteDialog() {
		Bundle params = new Bundle();
		params.putString("message", getResources().getString(R.string.invite_message));
		new WebDialog.RequestsDialogBuilder(ViewPlatformFriends.this,
				Session.getActiveSession(), params).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error != null) {
							// A cancelled dialog shows nothing; other errors show a toast only
							// when the network check reports no connection.
							if (!(error instanceof FacebookOperationCanceledException) && !NetworkUtils.isNetworkConnected(getApplicationContext())) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
							}
						} else {
							// A returned request id means invites were sent and is logged to
							// analytics; no id leads to the retry toast.
							final String requestId = values.getString("request");
							if (requestId != null) {
								AnalyticsTracker.sendEvent(ViewPlatformFriends.this, "Engage", "InviteFriends", "");
							} else {
								if (!(error instanceof FacebookOperationCanceledException)) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

				}).build().show();
	}
	
	/**
	 * Flow: onPreExecute shows a progress dialog, doInBackground posts the follow-all request, and
	 * onPostExecute passes the response to handleFollowResult, which needs the dialog created in
	 * onPreExecute.
	 */
	class FollowAllTask extends AsyncTask<String, Void, Object[]> {
		String platform;
		ProgressDialog progressDialog;

		@Override
		protected Object[] doInBackground(String... params) {
			return requestFollowAll(params);
		}

		@Override
		protected void onPostExecute(Object[] result) {
			handleFollowResult(result);
		}

		public FollowAllTask(String platform) {
			this.platform = platform;
		}

		protected Object[] requestFollowAll(String... param) {
			// Default result returned when the request throws: "failed", the could-not-connect
			// message and an empty user, so handleFollowResult sees a failure rather than null.
			Object[] result = { "failed",
					context.getResources().getString(R.string.could_not_connect),
					new UserProfile2() };
			try {
				String url;

				url = NetworkConfig.getBaseUrl() + "follow.json" + "?"
						+ NetworkUtils.getLanguageParams();

				FormBody.Builder rb = new FormBody.Builder();
				// The server is told only which network to follow all friends on; the friend ids
				// are not sent.
				rb.add("network", platform);
				result = ApiClient.executeAction(url, rb.build(), "follow user",
						context);
			} catch (Exception ex) {
				CrashReporter.logException(ex);
			}
			return result;
		}

		protected void handleFollowResult(Object[] result) {
			// Dismisses the dialog before handling the response, so it closes on both success and
			// failure.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (result != null) {
				try {
					boolean followSuccess = false;
					if (result.length > 0) {
						// Success is decided by the first element alone; a null first element
						// throws and is caught and logged below.
						if (result[0].equals("success"))
							followSuccess = true;
					}

					if(followSuccess) {
						// Marks every loaded friend as followed; since the adapter shares this
						// list, the redraw below shows the new state without another request.
						for (UserProfile2 u: friends) {
							u.setFollowedByBrowser(true);
						}
					}

					if (!followSuccess) {
						// Any result that is not "success" shows a server error and leaves the
						// list and the follow-all button as they were.
						Toast.makeText(context, R.string.server_error, Toast.LENGTH_LONG).show();
					} else {
						friendsAdapter.notifyDataSetChanged();
						// After success the follow-all button is hidden and the count line is
						// replaced with a success message naming the platform.
						friendsView.findViewById(R.id.platform_friends_follow).setVisibility(View.GONE);
						if(platform.equals("facebook")) {
							((TextView) friendsView.findViewById(R.id.platform_friends_count)).setText(ResourceUtils
									.getFormattedString(R.string.following_all_success,
											ResourceUtils.getString(R.string.facebook)));
						} else if(platform.equals("google_plus")) {
							((TextView) friendsView.findViewById(R.id.platform_friends_count)).setText(ResourceUtils
									.getFormattedString(R.string.following_all_success, "G+"));
						}
						
					}

				} catch (Exception ex) {
					CrashReporter.logException(ex);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the request, so the progress dialog is visible while
			// doInBackground works.
			ZomatoHelper.logInfo("FollowAll", "Pre");
			progressDialog = new ProgressDialog(ViewPlatformFriends.this);
			progressDialog.setMessage(getResources().getString(
					R.string.following_loading));
			progressDialog.show();
			super.onPreExecute();
		}
	}

}
