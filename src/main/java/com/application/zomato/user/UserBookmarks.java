/*
 * Shows a user's bookmarked restaurants in a paged list that can be sorted by date or distance,
 * filtered by "open now" and "not been there", and narrowed to a location picked from search
 * suggestions. Every full load goes through loadBookmarks, whose background task builds a request
 * URL from the shared filter fields (sortMode, the two filter values, hasLocationFilter and the
 * entity fields). When it finishes, it replaces the bookmarks list and adapter and sets
 * loadedCount and totalCount. Scrolling to the footer starts a page task that appends further rows
 * using the current list size as the start offset. Each filter, sort or location change clears the
 * list, zeroes both counts and sets isFirstLoad to false before reloading, so only the very first
 * load reads from or writes to the request cache. Location fixes, upload results and permission
 * results arrive through listener callbacks, which this activity registers in onCreate and removes
 * in onDestroy.
 */
package com.application.zomato.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Location3;
import com.zomato.permissions.PermissionHelper.PermissionInfo;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.PermissionHelper;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.FontLoader;
import androidx.appcompat.widget.Toolbar;
import com.zomato.ui.android.toolbar.ZToolBar;
import com.zomato.ui.android.analytics.AnalyticsTracker;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Acts as the callback for action presses, location updates, upload results and popup-menu clicks,
 * so each of those sources reports straight back to this activity.
 */
public class UserBookmarks extends ZToolBarActivity implements
		ActionListener, ActivityCallback, UploadListener,PopupMenu.OnMenuItemClickListener {

	/**
	 * Logged-in user's id from the "uid" preference (0 when absent); sent as browser_id on every
	 * request.
	 */
	private int currentUid;
	/**
	 * Owner of the bookmarks being shown, taken from the "user_id" extra; stays 0 if the intent
	 * has no such extra.
	 */
	private int userId;
	ListView bookmarksList;

	private LayoutInflater inflater;
	private int screenWidth;
	/**
	 * Backing list for the adapter. A full load swaps in a new list, and page loads append to it.
	 * Because the adapter holds this same instance, clear() and addAll() only show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Restaurant2> bookmarks;
	private BookmarkAdapter bookmarkAdapter;
	private SharedPreferences prefs;
	/**
	 * Result count from the last full load. The scroll listener compares it against the number of
	 * rows on screen to decide whether another page exists.
	 */
	private int loadedCount;
	/**
	 * Total wishlist size reported by the server. A footer is added only while the list holds
	 * fewer items than this, and it is removed once they are equal.
	 */
	private int totalCount;
	/**
	 * True only until the first sort, filter or location change. It controls the cache fallback in
	 * both fetch tasks and decides whether the header stays hidden when a result is empty.
	 */
	private boolean isFirstLoad;
    private TextView searchCloseView;

	private boolean openNowFilter = false;
	private boolean notBeenThereFilter = false;
	private boolean stopped = false;
	private boolean loadingMore = false;
	private boolean hasLocationFilter = false;
	LinearLayout footerLayout;
	private ZomatoApp app;
	/**
	 * Sent as open_now; kept at 1 or 0 in step with openNowFilter.
	 */
	private int openNowValue = 0;
	/**
	 * Sent as not_been_there; kept at 1 or 0 in step with notBeenThereFilter.
	 */
	private int notBeenThereValue = 0;
	/**
	 * entityType, entityId and cityId come from the chosen location suggestion and are used only
	 * while hasLocationFilter is true. Closing the search resets them to "", 0 and 0.
	 */
	private String entityType = "";
	private int entityId = 0;
	private int cityId = 0;
	private boolean isSearchOpen = false;
    private LocationSuggestionAdapter locationAdapter;
    private ListView suggestionsList;
	/**
	 * Set by the suggestion task when it starts a fetch. It is cleared by showSuggestions on
	 * success, or by onSuggestionsLoaded when there is nothing to show.
	 */
	private boolean suggestionsFetching = false;
	/**
	 * Ensures that at most one delayed suggestion retry is queued while a fetch is in progress.
	 */
	private boolean searchPending = false;
	private String searchQuery = "";

	private ActionDrawHelper actionDrawHelper;

	/**
	 * 1 sends sort=distance with the current coordinates; 0 is the date-ordered variant.
	 */
	int sortMode = 0;
	/**
	 * Tracks whether the activity is between onResume and onPause. The logout branch of
	 * onUploadUpdate acts only when this is true.
	 */
	private boolean isResumed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The preferences and the app singleton must be ready before setupViews and the first
		// load, because the load's URL reads currentUid and the app's city and coordinates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bookmarks);
		getWindow().setBackgroundDrawable(null);
		prefs = AppPrefs.getPreferences();
		currentUid = prefs.getInt("uid", 0);
		app = ZomatoApp.getInstance();
		// Once a location fix is reported, onLocationFetched switches the list to distance order.
		app.locationListener.addCallback(this);
		bookmarks = new ArrayList<Restaurant2>();
		isFirstLoad = true;
		setupViews();
		setupToolbar();
		actionDrawHelper = new ActionDrawHelper(this);
		// userId has to be read before loadBookmarks, because the background task builds its URL
		// from it.
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("user_id")) {
			userId = b.getInt("user_id");
		}
		loadBookmarks();
		// Registers for upload updates so that removing a bookmark triggers a reload or the empty
		// state.
		UploadManager3.addListener(this);
	}

	/**
	 * Starts a full reload with whatever filter fields are set at this moment. The task reads
	 * those fields on its background thread, so callers change them before calling this. The
	 * thread-pool executor lets it run alongside page and suggestion tasks.
	 */
	private void loadBookmarks() {
		hideNoBookmarks();
		new BookmarkLoadTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		findViewById(R.id.user_bookmarks_loader).setVisibility(View.VISIBLE);
		findViewById(R.id.user_bookmarks_list_contianer).setVisibility(
				View.GONE);
	}

	private void hideNoBookmarks() {
		if (findViewById(R.id.no_bookmarks_container).getVisibility() != View.GONE)
			findViewById(R.id.no_bookmarks_container).setVisibility(View.GONE);
	}

	/**
	 * Does nothing if distance order is already active. Otherwise it empties the list, zeroes both
	 * counts, closes the search bar and reloads. Clearing isFirstLoad means the new request skips
	 * the cache fallback.
	 */
	private void sortByDistance() {
		if (!(sortMode == 1)) {
			sortMode = 1;
			bookmarks.clear();
			if (bookmarkAdapter != null)
				bookmarkAdapter.notifyDataSetChanged();
			loadedCount = 0;
			totalCount = 0;
			hideSearchBar();
			isFirstLoad = false;
			loadBookmarks();
		}
	}

	/**
	 * Mirror of sortByDistance for date order (sortMode 0), with the same reset steps.
	 */
	private void sortByDate() {
		if (!(sortMode == 0)) {
			sortMode = 0;
			bookmarks.clear();
			if (bookmarkAdapter != null)
				bookmarkAdapter.notifyDataSetChanged();
			loadedCount = 0;
			totalCount = 0;
			hideSearchBar();
			isFirstLoad = false;
			loadBookmarks();
		}
	}

	

	private void setupViews() {
		// Width in pixels drives several sizes. For example, on a 1080-pixel screen the search bar
		// is 108 tall, the search field is 1080 - 216 = 864 wide, and the list footer is 216 tall.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		inflater = LayoutInflater.from(getApplicationContext());
		bookmarksList = (ListView) findViewById(R.id.user_bookmarks_list);
		findViewById(R.id.bookmark_header_layout).setVisibility(View.GONE);

		findViewById(R.id.bookmark_header_location_search).getLayoutParams().height = screenWidth / 10;
		findViewById(R.id.bookmark_header_location_search).setVisibility(
				View.VISIBLE);
		findViewById(R.id.bookmark_header_location_search_edit_text)
				.getLayoutParams().width = screenWidth - screenWidth / 5;
		((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)).setCursorVisible(false);

		// A transparent overlay takes the first tap to open the search. prepareSearchField makes
		// it non-clickable while the search is open, and finishHideSearch makes it clickable
		// again.
		findViewById(R.id.bookmark_header_location_search_overlay)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openLocationSearch();
					}
				});

		// Location search
		((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter or the IME search action only hides the keyboard. Suggestions are fetched
				// by the text watcher, not here.
				boolean handled = false;
				if(actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH) {				
					((InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							findViewById(R.id.bookmark_header_location_search_edit_text)
							.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});

		// Closing the search clears its text and suggestions. When a location filter was active,
		// it also resets the entity fields and both counts and reloads the unfiltered list.
		// Otherwise no reload happens.
		searchCloseView= (TextView) findViewById(R.id.bookmark_header_location_search_close);
		searchCloseView.setOnClickListener(new View.OnClickListener() {

		             @Override
		             public void onClick(View v) {
		                    toggleSearch(false);
		                    ((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)).setText("");
		                    if(locationAdapter!=null)
		                    {
		                        locationAdapter.clear();
		                        locationAdapter.notifyDataSetChanged();
		                    }
		                    if (hasLocationFilter) {
								cityId = 0;
								entityId = 0;
								entityType = "";
								loadedCount = 0;
								totalCount = 0;
								hasLocationFilter = false;
								findViewById(R.id.no_bookmarks_container)
										.setVisibility(View.GONE);
								findViewById(R.id.user_bookmarks_loader)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.user_bookmarks_list_contianer)
										.setVisibility(View.GONE);
								isFirstLoad = false;
								loadBookmarks();
							} else {
								hasLocationFilter = false;
							}
		             }
		});
		
		// Attaches the watcher that turns typing into suggestion fetches; the close view passed in
		// is shown once the query reaches two characters.
		watchSearchText(((EditText) (findViewById(R.id.bookmark_header_location_search_edit_text))), ((TextView) findViewById(R.id.bookmark_header_location_search_close)), findViewById(R.id.bookmark_header_location_search_overlay));
        suggestionsList = (ListView) findViewById(R.id.location_search_suggestions_list);
        
        suggestionsList.setDividerHeight(0);
        findViewById(R.id.location_search_list).setVisibility(View.GONE);

		// Toggles "open now", restyles the button as selected (green background, white text) or
		// unselected (grey border, dark grey text), then shows the loader and reloads from an
		// empty list with the new open_now value.
		findViewById(R.id.bookmark_header_filter_open_now).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (actionDrawHelper != null) {
							actionDrawHelper.handleClick(v);
						}
						if (!openNowFilter) {
							openNowFilter = true;
							openNowValue = 1;
							v.setBackgroundDrawable(UserBookmarks.this
									.getResources()
									.getDrawable(
											R.drawable.bookmark_header_submit_green));
							((TextView) v).setTextColor(getResources()
									.getColor(R.color.color_white));
						} else {
							openNowFilter = false;
							openNowValue = 0;
							v.setBackgroundDrawable(UserBookmarks.this
									.getResources().getDrawable(
											R.drawable.grey_button_border));
							((TextView) v).setTextColor(getResources()
									.getColor(R.color.color_darkest_grey));
						}
						findViewById(R.id.no_bookmarks_container).setVisibility(
								View.GONE);
						findViewById(R.id.user_bookmarks_list_contianer)
								.setVisibility(View.GONE);
						findViewById(R.id.user_bookmarks_loader).setVisibility(
								View.VISIBLE);
						bookmarks.clear();
						if (bookmarkAdapter != null)
							bookmarkAdapter.notifyDataSetChanged();
						loadedCount = 0;
						totalCount = 0;
						isFirstLoad = false;
						loadBookmarks();
					}
				});

		// Same toggle-and-reload sequence as the "open now" button, driving notBeenThereValue
		// instead.
		findViewById(R.id.bookmark_header_filter_not_been_there)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (actionDrawHelper != null) {
							actionDrawHelper.handleClick(v);
						}
						if (!notBeenThereFilter) {
							notBeenThereFilter = true;
							notBeenThereValue = 1;
							v.setBackgroundDrawable(UserBookmarks.this
									.getResources()
									.getDrawable(
											R.drawable.bookmark_header_submit_green));
							((TextView) v).setTextColor(getResources()
									.getColor(R.color.color_white));
						} else {
							notBeenThereFilter = false;
							notBeenThereValue = 0;
							v.setBackgroundDrawable(UserBookmarks.this
									.getResources().getDrawable(
											R.drawable.grey_button_border));
							((TextView) v).setTextColor(getResources()
									.getColor(R.color.color_darkest_grey));
						}
						findViewById(R.id.no_bookmarks_container).setVisibility(
								View.GONE);
						findViewById(R.id.user_bookmarks_list_contianer)
								.setVisibility(View.GONE);
						findViewById(R.id.user_bookmarks_loader).setVisibility(
								View.VISIBLE);
						bookmarks.clear();
						if (bookmarkAdapter != null)
							bookmarkAdapter.notifyDataSetChanged();
						loadedCount = 0;
						totalCount = 0;
						isFirstLoad = false;
						loadBookmarks();
					}
				});
	}

	/**
	 * Reloads with the current filters after swapping the list for the loader. Its public (View)
	 * signature fits a layout onClick handler.
	 */
	public void retry(View v) {
		findViewById(R.id.user_bookmarks_list_contianer).setVisibility(
				View.GONE);
		findViewById(R.id.user_bookmarks_loader).setVisibility(View.VISIBLE);
		findViewById(R.id.no_bookmarks_container).setVisibility(View.GONE);
		loadBookmarks();
	}

	@Override
	public void onPressStart(View sender, int order) {

	}

	@Override
	public void onPressRelease(View sender, int order) {

	}

	@Override
	public void onPressComplete(View sender, int order) {

	}

	/**
	 * Only request code 1 with RESULT_OK restarts the location check; every other result is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				// All required changes were successfully made
				ZomatoHelper.logInfo("zll",
						"User agreed to make required location settings changes.");
				app.startLocationCheck(this);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLocationReceived(Location location) {

	}

	@Override
	public void onLocationFetched() {
		// sortByDistance returns at once if distance order is already active, so repeated fixes do
		// not trigger repeated reloads.
		sortByDistance();

	}

	@Override
	public void onLocationTimedOut() {

	}

	@Override
	public void onLocationNotEnabled() {

	}

	@Override
	public void onLocationNotAvailable() {

	}

	@Override
	public void onNetworkError() {

	}

	@Override
	public void onPermissionDenied() {

	}

	@Override
	public void onLocationRequestCanceled() {

	}

    /**
     * The no-content view's refresh button reloads with the filters that are active at the time it
     * is pressed.
     */
    private void showNoContent(int type) {
        NoContentView viewRoot = (NoContentView) findViewById(R.id.no_bookmarks_container);
        viewRoot.setNoContentViewType(type);
        viewRoot.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                loadBookmarks();
            }
        });
        viewRoot.setVisibility(View.VISIBLE);
    }

	/**
	 * Shown when a successful response contains no bookmarks, or when a delete succeeds while the
	 * list is already empty.
	 */
	private void showEmptyState() {
		NoContentView viewRoot = (NoContentView) findViewById(R.id.no_bookmarks_container);
		viewRoot.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
		viewRoot.setImageDrawable(EmptyStateDrawables.noBookmarksMinIcon);
		viewRoot.setMessage(getResources().getString(R.string.make_sure_to_save_fav_place_and_food));
		viewRoot.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopped = false;
		isResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onDestroy() {
		// Removes both listeners added in onCreate, so no upload or location callback reaches this
		// activity after it is destroyed.
		UploadManager3.removeListener(this);
		app.locationListener.removeCallback(this);
		super.onDestroy();
	}


	 private void setupToolbar() {
        // The three-dots action opens the sort menu. The toolbar type is set to no-action here,
        // and showBookmarkList changes it to icon-action once there are rows to sort.
        setToolbarWithAction((Toolbar) findViewById(R.id.toolbar), ResourceUtils.getString(R.string.Bookmarks),
                ResourceUtils.getString(R.string.iconfont_three_dots_vertical), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSortMenu(v);
                    }
                });

        final ZToolBar toolBar = getCustomToolbar();
        if(toolBar!=null) {
            toolBar.setToolBarType(ZToolBar.ToolBarType.SINGLE_TITLE_NO_ACTION);
        }
	}

	/**
	 * Makes the list visible and rebuilds the paging footer. Any old footer is removed first. A
	 * new one is added only when rows exist, more remain on the server and no footer is present.
	 * For example, 10 loaded of 25 adds a footer, while 10 of 10 leaves none.
	 */
	private void showBookmarkList() {
        findViewById(R.id.no_bookmarks_container).setVisibility(View.GONE);
        ((View) bookmarksList.getParent()).setVisibility(View.VISIBLE);
        findViewById(R.id.bookmark_header_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.user_bookmarks_loader).setVisibility(View.GONE);
		if (bookmarkAdapter != null && footerLayout != null) {
			if (bookmarksList.getFooterViewsCount() > 0)
				bookmarksList.removeFooterView(footerLayout);
			if (bookmarkAdapter != null)
				bookmarkAdapter.notifyDataSetChanged();
		}
		// Footer with a progress bar and a retry text while more bookmarks remain
		if (bookmarks != null && bookmarks.size() > 0 && totalCount > bookmarks.size() && bookmarksList.getFooterViewsCount() == 0) {
			// The footer holds a spinner and a hidden retry text, found later by the tags
			// "progress" and "retry_text". The scroll listener loads more only while the retry
			// text is hidden.
			footerLayout = new LinearLayout(getApplicationContext());
			footerLayout.setBackgroundResource(R.color.color_white);
			footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					screenWidth / 5));
			footerLayout.setGravity(Gravity.CENTER);
			footerLayout.setOrientation(LinearLayout.HORIZONTAL);
			ProgressBar pBar = new ProgressBar(getApplicationContext(), null,
					android.R.attr.progressBarStyleSmallInverse);
			footerLayout.addView(pBar);
			pBar.setTag("progress");
			pBar.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView retryText = new TextView(getApplicationContext());
			retryText.setText(getResources().getString(
					R.string.no_network_retry_message));

			retryText.setTypeface(FontLoader.getTypeface(
					getApplicationContext(), FontLoader.FontStyle.Regular));
			retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.size14));
			retryText.setTextColor(getResources().getColor(
					R.color.z_grey_light_color));
			retryText.setGravity(Gravity.CENTER);
			retryText.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			retryText.setVisibility(View.GONE);
			retryText.setTag("retry_text");
			retryText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					loadingMore = true;
					footerLayout.findViewWithTag("progress").setVisibility(
							View.VISIBLE);
					footerLayout.findViewWithTag("retry_text").setVisibility(
							View.GONE);
					// A tap on the retry text requests the next page starting at the current list
					// size. For example, with 20 rows it sends start=20.
					new WishlistPageTask()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									bookmarks
									.size());
				}
			});
			footerLayout.addView(retryText);
			// Added as non-selectable, so taps on the footer row are not treated as item clicks.
			bookmarksList.addFooterView(footerLayout, null, false);
			if (bookmarkAdapter != null)
				bookmarkAdapter.notifyDataSetChanged();
		}
		// The adapter is set again after the footer changes so the list picks up the current
		// footer and rows.
		bookmarksList.setAdapter(bookmarkAdapter);
		ZToolBar toolbar = getCustomToolbar();
		if(toolbar!=null) {
			toolbar.setToolBarType(ZToolBar.ToolBarType.SINGLE_TITLE_ICON_ACTION);
		}
		// The listener is wrapped by the image loader's pause-on-scroll helper, which still
		// forwards scroll events to the paging logic.
		bookmarksList.setOnScrollListener(ImageLoaderHelper.createPauseOnListScrollListener(createScrollListener()));
	}

    /**
     * totalItemCount includes the footer, so totalItemCount - 1 is the number of bookmark rows.
     * With 10 rows, a footer and loadedCount 25, reaching the bottom gives 11 >= 11 and 10 < 25,
     * so the next page starts at 10. When the row count equals loadedCount or totalCount instead,
     * the footer is removed.
     */
    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount
                        && ((totalItemCount - 1) < loadedCount)
                        && !loadingMore
                        && footerLayout != null
                        && footerLayout.findViewWithTag("retry_text")
                        .getVisibility() == View.GONE
                        && bookmarksList.getFooterViewsCount() > 0) {
                    // Paging starts only with exactly one footer, and loadingMore blocks a second
                    // request until onPageLoaded clears it.
                    if (bookmarksList.getFooterViewsCount() == 1) {
                        loadingMore = true;
                        new WishlistPageTask()
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        totalItemCount - 1);
                    }
                } else if ((totalItemCount - 1 == loadedCount || totalItemCount - 1 == totalCount)
                        && bookmarksList.getFooterViewsCount() > 0) {
                    bookmarksList.removeFooterView(footerLayout);
                    if (bookmarkAdapter != null)
                        bookmarkAdapter.notifyDataSetChanged();
                }
            }
        };
    }

	/**
	 * Reports a button_tap event on the bookmark_page route, with an empty object id and a
	 * parameter built from the position string.
	 */
	private void trackClick(String event, String position) {
		String url = "bookmark_page";
		String objectId = "";
		String eventParam = position + 1;
		AnalyticsTracker.trackRoute(event, url, objectId, eventParam,
				"button_tap");
	}

	/**
	 * Renders bookmark rows from the same list instance as the activity's bookmarks field, so
	 * getCount follows every clear() and addAll() on that list.
	 */
	public class BookmarkAdapter extends ArrayAdapter<Restaurant2> {

		private ArrayList<Restaurant2> items;
		private RestaurantSnippet snippet;

		public BookmarkAdapter(Context context, int textViewResourceId,
                               ArrayList<Restaurant2> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// A recycled view is reused only if it contains a snippet. Placeholder rows built
			// below are bare layouts without one, so they are never reused for a real bookmark.
			if (v == null || v.findViewById(R.id.restaurant_snippet) == null)
			 {
				v = inflater.inflate(R.layout.bookmark_snippet, parent, false);
			}

			snippet = (RestaurantSnippet) v
					.findViewById(R.id.restaurant_snippet);
			final Restaurant2 item = items.get(position);
			// Only items with a positive id get a snippet. A null item, or one whose id is 0 or
			// less, is shown as a spinner row instead.
			if (item != null && item.getId() > 0) {
				snippet.setRestaurantFromWishlistItem(new com.zomato.model2.Restaurant2(item));
				v.findViewById(R.id.restaurant_rating).setVisibility(
						View.GONE);
				TextView distanceView = (TextView) v
						.findViewById(R.id.bt_restaurant_distance);
				distanceView.setVisibility(View.GONE);
				try {
					if (app != null) {
						// Looks up city info for the app's selected city, which supplies the miles
						// setting used when formatting the distance.
						CityInfo cityInfo = app.getCityInfo(app.cityId);

						// Distance is shown only for restaurants in the current city when both locations are known
						if (app != null
								&& cityInfo != null
								&& (app.latitude != 0.0 || app.longitude != 0.0)
								&& (item.getLatitude() != 0.0 || item.getLongitude() != 0.0)
								&& item.getCityId() == app.currentCityId) {
							// Shown only when both coordinate pairs are non-zero and the bookmark
							// is in the current city. The computed distance is multiplied by 1000
							// before formatDistance, which also receives the city's useMiles flag.
							double distance = ZomatoHelper.getDistance(app.latitude, app.longitude, item.getLatitude(),item.getLongitude());
							String distanceString = ZomatoHelper.formatDistance(distance * 1000,
									cityInfo.useMiles());
							ZomatoHelper.logInfo("distance ", " "
									+ distanceString);
							distanceView.setText(distanceString);
							distanceView.setVisibility(View.VISIBLE);
						} else {
							distanceView.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
                    CrashReporter.logException(e);
				}

				// A tap opens the restaurant page, passing res_id, the trigger identifier and the
				// source in the "Init" bundle. It is tracked with the one-based position.
				snippet.setOnSnippetClickListener(new ClickListener() {

					@Override
					public void onClick(View v) {

						if (item.getId() > 0) {
							Bundle b = new Bundle();
							b.putInt("res_id", item.getId());
							Intent i = new Intent(
									getApplicationContext(),
									RestaurantPage.class);
							i.putExtra("Init", b);
							b.putString("trigger_identifier",
									"bookmark_page");
							b.putString("Source", "BookMarks");
							startActivity(i);
							trackClick("visited_restaurant_page", ""
									+ (position + 1));
						}

					}
				});

				// A long press asks for confirmation before the bookmark is removed.
				snippet.setOnLongSnippetClickListener(new ClickListener() {
					
					@Override
					public void onClick(View v) {
						confirmRemoveBookmark(item.getId());
					}
				});
			} else {
				// A placeholder row with a centered spinner, the same height as the list footer
				// (screenWidth / 5).
				LinearLayout footerLayout = new LinearLayout(
						getApplicationContext());
				footerLayout.setBackgroundResource(R.color.color_white);
				footerLayout.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						screenWidth / 5));
				footerLayout.setGravity(Gravity.CENTER);
				ProgressBar pBar = new ProgressBar(
						getApplicationContext(),
						null,
						android.R.attr.progressBarStyleSmallInverse);
				footerLayout.addView(pBar);
				pBar.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				v = footerLayout;
			}
			return v;
		}

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

	}

	/**
	 * Full reload task. It always requests the first 10 bookmarks (start=0) and hands the parsed
	 * profile to onBookmarksLoaded on the UI thread.
	 */
	private class BookmarkLoadTask extends
			AsyncTask<Void, Integer, UserProfile2> {

		@Override
		protected UserProfile2 doInBackground(Void... params) {
			return fetchBookmarks(params);

		}

		@Override
		protected void onPostExecute(UserProfile2 result) {
			onBookmarksLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Picks one of four URLs from sortMode and hasLocationFilter. Distance variants add
		 * presentlat and presentlon. Location-filter variants use the suggestion's city, entity
		 * type and id plus location_suggestions_bookmark=1; the others use the app's city id.
		 */
		protected UserProfile2 fetchBookmarks(Void... params) {
			String url;
			if (sortMode == 1) {
				if (hasLocationFilter) {
					url = ApiClient.getBaseUrl() + "userdetails.json/"
							+ userId + "?" + "browser_id=" + currentUid
							+ "&type=wishlist&start=0&count=10&sort=distance"
							+ "&presentlat=" + +app.latitude + "&open_now="
							+ openNowValue + "&not_been_there="
							+ notBeenThereValue + "&presentlon="
							+ app.longitude + "&entity_type=" + entityType
							+ "&entity_id=" + entityId + "&city_id=" + cityId
							+ "&location_suggestions_bookmark=1"
							+ NetworkUtils.getLanguageParams();
				} else {
					url = ApiClient.getBaseUrl() + "userdetails.json/"
							+ userId + "?" + "browser_id=" + currentUid
							+ "&type=wishlist&start=0&count=10&sort=distance"
							+ "&presentlat=" + +app.latitude + "&open_now="
							+ openNowValue + "&not_been_there="
							+ notBeenThereValue + "&presentlon="
							+ app.longitude + "&city_id=" + app.cityId
							+ NetworkUtils.getLanguageParams();
				}
			} else {
				if (hasLocationFilter) {
					url = ApiClient.getBaseUrl() + "userdetails.json/"
							+ userId + "?" + "browser_id=" + currentUid
							+ "&type=wishlist&start=0&count=10"
							+ "&open_now=" + openNowValue
							+ "&not_been_there=" + notBeenThereValue
							+ "&location_suggestions_bookmark=1"
							+ "&entity_type=" + entityType
							+ "&entity_id=" + entityId + "&city_id=" + cityId
							+ NetworkUtils.getLanguageParams();
				} else {
					url = ApiClient.getBaseUrl() + "userdetails.json/"
							+ userId + "?" + "browser_id=" + currentUid
							+ "&type=wishlist&start=0&count=10&sort=date"
							+ "&open_now=" + openNowValue
							+ "&not_been_there=" + notBeenThereValue
							+ "&city_id=" + app.cityId
							+ NetworkUtils.getLanguageParams();
				}

			}
			UserProfile2 result = null;

			try {
                // Always tries a fresh fetch first. Only on the first load is a success stored in
                // the cache, or a failure replaced by the cached copy. Later loads never touch the
                // cache, and an exception leaves the result null.
                result = (UserProfile2) RequestCache
                        .fetchFresh(url, "UserData",
                                86400);

                if (result != null && isFirstLoad) {
                    RequestCache.storeInCache(url, result,
                            "UserData", 604800);
                } else if (result == null && isFirstLoad) {
                    result = (UserProfile2) RequestCache.getCached(url,
                            "UserData");
                }
			} catch (Exception ex) {
			}
			return result;
		}

		/**
		 * Runs on the UI thread. A usable wishlist replaces the bookmarks list with a clone and
		 * builds a new adapter around it. If the wishlist is null, the previous list is kept. Rows
		 * lead to showBookmarkList; no rows lead to the no-internet or empty state.
		 */
		protected void onBookmarksLoaded(UserProfile2 result) {
			super.onPostExecute(result);
			findViewById(R.id.user_bookmarks_loader).setVisibility(View.GONE);
			if (result != null) {

				if (result != null&& result.getWishlist() != null) {
					bookmarks = (ArrayList<Restaurant2>) result
							.getWishlist().clone();
					bookmarkAdapter = new BookmarkAdapter(
							getApplicationContext(), R.layout.bookmark_snippet,
							bookmarks);
					loadedCount = result.getResultCount();
					totalCount = result.getWishlistCount();
					if (bookmarkAdapter != null)
						bookmarkAdapter.notifyDataSetChanged();

				}
				if (bookmarks != null && !bookmarks.isEmpty()) {
					showBookmarkList();
					hideNoBookmarks();
				}

				else {
					findViewById(R.id.user_bookmarks_list_contianer)
							.setVisibility(View.GONE);
					findViewById(R.id.bookmark_header_layout).setVisibility(
							isFirstLoad ? View.GONE : View.VISIBLE);
					if (!NetworkUtils.isNetworkConnected(getApplicationContext()))
						showNoContent(NoContentView.TYPE_NO_INTERNET);
					else {
						if(bookmarks.isEmpty()) {
							showEmptyState();
						}
					}
				}
			} else {
				// A null result means the fetch failed or threw. With no network the no-internet
				// state is shown; otherwise the generic error state, whose refresh button reloads.
				findViewById(R.id.bookmark_header_layout).setVisibility(
						isFirstLoad ? View.GONE : View.VISIBLE);
				findViewById(R.id.user_bookmarks_list_contianer).setVisibility(
						View.GONE);
				if (!NetworkUtils.isNetworkConnected(getApplicationContext()))
					showNoContent(NoContentView.TYPE_NO_INTERNET);
				else
					showNoContent(NoContentView.TYPE_ERROR);
			}

		}
	}

	/**
	 * Loads one further page of 10 bookmarks. Its single parameter is the start offset, taken from
	 * the row count.
	 */
	private class WishlistPageTask extends
			AsyncTask<Integer, Integer, ArrayList<Restaurant2>> {
		@Override
		protected ArrayList<Restaurant2> doInBackground(Integer... params) {
			return fetchPage(params);

		}

		@Override
		protected void onPostExecute(ArrayList<Restaurant2> result) {
			onPageLoaded(result);
		}

		protected ArrayList<Restaurant2> fetchPage(Integer... params) {

			String url;
			// Only the date-ordered variant without a location filter uses this variable; the
			// other URLs contain count=10 literally.
			int count = 10;
			if (sortMode == 1) {
				if (hasLocationFilter) {

					url = ApiClient.getBaseUrl() + "userdetails.json/"
							+ userId + "?" + "browser_id=" + currentUid
							+ "&type=wishlist" + "&start=" + params[0]
							+ "&count=10&sort=distance" + "&presentlat="
							+ +app.latitude + "&presentlon=" + app.longitude
							+ "&open_now=" + openNowValue + "&not_been_there="
							+ notBeenThereValue + "&entity_type=" + entityType
							+ "&entity_id=" + entityId + "&city_id=" + cityId
							+ "&location_suggestions_bookmark=1"
							+ NetworkUtils.getLanguageParams();
				} else {
					url = ApiClient.getBaseUrl() + "userdetails.json/"
							+ userId + "?" + "browser_id=" + currentUid
							+ "&type=wishlist" + "&start=" + params[0]
							+ "&count=10&sort=distance" + "&presentlat="
							+ +app.latitude + "&open_now=" + openNowValue
							+ "&not_been_there=" + notBeenThereValue
							+ "&presentlon=" + app.longitude
							+ "&city_id=" + app.cityId
							+ NetworkUtils.getLanguageParams();
				}
			} else {

				if (hasLocationFilter) {

					url = ApiClient.getBaseUrl() + "userdetails.json/"
							+ userId + "?" + "browser_id=" + currentUid
							+ "&type=wishlist" + "&start=" + params[0]
							+ "&count=10" + "&presentlat="
							+ +app.latitude + "&presentlon=" + app.longitude
							+ "&open_now=" + openNowValue + "&not_been_there="
							+ notBeenThereValue + "&entity_type=" + entityType
							+ "&entity_id=" + entityId + "&city_id=" + cityId
							+ "&location_suggestions_bookmark=1"
							+ NetworkUtils.getLanguageParams();
				} else {
					url = ApiClient.getBaseUrl() + "userdetails.json/"
							+ userId + "?" + "browser_id=" + currentUid
							+ "&type=wishlist" + "&start=" + params[0]
							+ "&count=" + count + "&sort=date" + "&open_now=" + openNowValue
							+ "&not_been_there=" + notBeenThereValue
							+ "&city_id=" + app.cityId
							+ NetworkUtils.getLanguageParams();
				}

			}

			ArrayList<Restaurant2> result = null;

			try {
                // Follows the same first-load-only cache rules as the full load, under the
                // "wishlist" key. An exception is logged and gives a null page.
                result = (ArrayList<Restaurant2>) RequestCache.fetchFresh(
                        url, "wishlist", 604800);

                if (result != null && isFirstLoad) {
                    RequestCache.storeInCache(url, result, "wishlist",
                            604800);
                } else if (result == null && isFirstLoad) {
                    result = (ArrayList<Restaurant2>) RequestCache.getCached(url,
                            "wishlist");
                }

			} catch (Exception ex) {

                CrashReporter.logException(ex);
                result = null;
			}
			return result;
		}

		/**
		 * Appends a non-empty page, then removes the footer once the list size equals totalCount
		 * or when the page is null. For example, with 25 total, the third page brings the list to
		 * 25 and the footer goes. Without a footer the scroll listener stops paging.
		 */
		protected void onPageLoaded(ArrayList<Restaurant2> result) {
			if (result != null && result.size() > 0)
				if (bookmarks != null && bookmarkAdapter != null) {
					bookmarks.addAll(result);
					bookmarkAdapter.notifyDataSetChanged();

				}
			if ((bookmarks.size() == totalCount || result == null)
					&& bookmarksList != null
					&& bookmarksList.getFooterViewsCount() > 0
					&& footerLayout != null)
				bookmarksList.removeFooterView(footerLayout);
			// Cleared on every outcome, so the next scroll or retry tap can start another page.
			loadingMore = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                // The home button goes through onBackPressed, so it also closes an open search
                // first.
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
		// While the search is open, Back only closes it. Otherwise the keyboard is hidden and the
		// activity leaves, with any exception from either step logged.
		if (isSearchOpen) {
			toggleSearch(false);
			findViewById(R.id.no_bookmarks_container).setVisibility(View.GONE);
		}
        else {
            try {
                ((InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                findViewById(R.id.bookmark_header_location_search_edit_text)
                                        .getWindowToken(), 0);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            try {
                super.onBackPressed();
            } catch (Throwable th) {
                CrashReporter.logException(th);
            }
        }
    }

	@Override
	public void onUploadUpdate(int uploadType, int uid, int id,
			Object userData, int groupId, boolean isSuccess,
			String responseId) {

		// A successful upload of type 601 shows the empty state if no bookmarks are loaded, or
		// reloads with the current filters, and then shows a toast.
		if (isSuccess) {
			switch (uploadType) {
			case 601: {
				try {
					if (bookmarks.isEmpty()) {
						showEmptyState();
					} else {
						loadBookmarks();
					}
					Toast.makeText(this, getResources().getString(R.string.bookmark_delete_toast_key),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					
				}
				break;
			}
			}
		}

		else {
			try {
				// The user is no longer valid: log out and restart from the splash screen
				if (uploadType == 4091
						&& isResumed) {
					// Writing 0 to "uid" clears the stored user before the new task starts with
					// the fromSplash extra and this activity finishes.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("uid", 0);
					editor.commit();
					Intent zomatoIntent = new Intent(this,
							ZomatoActivity.class);
					zomatoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					zomatoIntent.putExtra("fromSplash", true);
					startActivity(zomatoIntent);
					finish();
				}
			} catch (Exception e) {
			
			}
		}
	}

	@Override
	public void onUploadUpdateText(int uploadType, int restaurantId,
                                   String text, Object param) {

		// For upload type 601, it shows the loader in place of the list, and with no network it
		// shows the no-internet state instead.
		switch (uploadType) {
		case 601: {
			try {
				findViewById(R.id.bookmark_header_layout).setVisibility(
						isFirstLoad ? View.GONE : View.VISIBLE);
				findViewById(R.id.user_bookmarks_loader).setVisibility(
						View.VISIBLE);
				findViewById(R.id.user_bookmarks_list_contianer).setVisibility(
						View.GONE);
				if (!NetworkUtils
						.isNetworkConnected(getApplicationContext())) {
                    showNoContent(NoContentView.TYPE_NO_INTERNET);
				}
			}

			catch (Exception e) {
			
			}
			break;
		}
		}
	}

	/**
	 * Only the home icon container has an action; other ids fall through.
	 */
	public void actionBarSelected(View view) {
        final int i = view.getId();
        switch (i) {
            case R.id.home_icon_container:
                onBackPressed();
                break;
        }
    }

    private void showSortMenu(View v) {
        // Returns early until a load has created the adapter. The item ids 256 and 257 added below
        // are the ones onMenuItemClick checks.
        if(bookmarkAdapter==null || bookmarkAdapter.items==null || bookmarkAdapter.items.size()<0)
            return;
        try{
            trackClick("click_sort_reviews","");
            PopupMenu popup = new PopupMenu(this, v);
            popup.getMenu().add(1, 256, 100, getResources().getString(R.string.sort_by_distance));
            popup.getMenu().add(1, 257, 101, getResources().getString(R.string.sort_by_recency));
            popup.setOnMenuItemClickListener(this);
            popup.show();
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Selecting the current order causes no reload, because both sort methods return early in
        // that case.
        if(item.getItemId()== 256){
            sortByDistance();
        }
        else if(item.getItemId()==257){
            sortByDate();
        }
        return true;
    }


    private void openLocationSearch() {
        toggleSearch(true);
    }

	/**
	 * Decides only by isSearchOpen, opening the bar when it is closed and closing it when it is
	 * open.
	 */
	private void toggleSearch(Boolean b) {
		if (!isSearchOpen)
			showSearchBar();
		else
			hideSearchBar();
	}

	/**
	 * Slides the search panel in over 300 ms, then gives the field focus and asks for the soft
	 * keyboard.
	 */
	private void showSearchBar() {
		if (!isSearchOpen) {
			isSearchOpen = true;
			findViewById(R.id.no_bookmarks_container).setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.abc_slide_in_top);
			animation.setDuration(300);
			findViewById(R.id.bookmark_header_location_search_listview)
					.startAnimation(animation);
			findViewById(R.id.bookmark_header_location_search_listview)
					.setVisibility(View.VISIBLE);
			prepareSearchField();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			findViewById(R.id.bookmark_header_location_search_edit_text)
					.requestFocus();
			imm.showSoftInput(
					((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)),
					InputMethodManager.SHOW_IMPLICIT);
		}

	}

	/**
	 * The panel is hidden and the field reset only when the slide-out animation ends, so the
	 * animation can be seen. Meanwhile the keyboard is dismissed straight away, and any failure in
	 * that step is logged.
	 */
	private void hideSearchBar() {
		if (isSearchOpen) {
			isSearchOpen = false;
			findViewById(R.id.no_bookmarks_container).setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.abc_slide_out_top);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// finishHideSearch checks isSearchOpen again, so if the search was reopened
					// during the animation, the field keeps its open state.
					finishHideSearch();
					findViewById(R.id.bookmark_header_location_search_listview)
							.setVisibility(View.GONE);
				}
			});
			findViewById(R.id.bookmark_header_location_search_listview)
					.startAnimation(animation);

			try {
                ((InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                findViewById(R.id.bookmark_header_location_search_edit_text)
                                        .getWindowToken(), 0);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
		}
	}

	/**
	 * Shows the close button, disables the overlay and places the cursor after any existing text.
	 * For example, text of length 6 puts the selection at 6.
	 */
	private void prepareSearchField() {
		if (isSearchOpen) {
			findViewById(R.id.bookmark_header_location_search_close)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.bookmark_header_location_search_overlay)
					.setClickable(false);
            findViewById(R.id.bookmark_header_location_search_edit_text).requestFocus();
            ((EditText) findViewById(R.id.bookmark_header_location_search_edit_text))
                    .setCursorVisible(true);

            if(((EditText) findViewById(R.id.bookmark_header_location_search_edit_text))!=null
                    && ((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)).getText()!=null
                    && ((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)).getText().toString()!=null

                    )
                ((EditText) findViewById(R.id.bookmark_header_location_search_edit_text))
                        .setSelection(((EditText) findViewById(R.id.bookmark_header_location_search_edit_text))
                                .getText().toString().length());
        }
	}

	/**
	 * Restores the closed-search look: close button hidden, field unfocused with no cursor, and
	 * the overlay clickable again to reopen the search.
	 */
	private void finishHideSearch() {
		if (!isSearchOpen) {
			findViewById(R.id.bookmark_header_location_search_close)
					.setVisibility(View.GONE);
			findViewById(R.id.bookmark_header_location_search_edit_text)
			.clearFocus();
			((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)).setCursorVisible(false);
			findViewById(R.id.bookmark_header_location_search_listview)
					.setVisibility(View.GONE);
			findViewById(R.id.bookmark_header_location_search_overlay)
					.setClickable(true);
		}
	}
	
	/**
	 * Every change updates searchQuery. A fetch starts only while the search is open and the text
	 * has at least two characters, so clearing the field on close starts nothing.
	 */
	private void watchSearchText(EditText editText, final TextView close, View overlay) {
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String query = s.toString();
				searchQuery = query;
				if(isSearchOpen && query.length()>1)
				{
					close.setVisibility(View.VISIBLE);
					if(close.getVisibility() == View.GONE)
						close.setVisibility(View.VISIBLE);
					
					if(query.length()>=2)
					{
						// When no fetch is running, a task starts at once with the typed text.
						// Otherwise a single retry is posted 250 ms later, and it reads the
						// field's text at that moment, not the text typed now.
						if(!suggestionsFetching)
							new LocationSuggestionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query, "false");
						else
						{
							// A fetch is already running: retry once after a short delay
							Runnable runnable = new Runnable() {
					         @Override
					         public void run() {
					               if(!suggestionsFetching)
						            	new LocationSuggestionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						            			((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)).getText().toString(), "false");
					               searchPending = false;
					         }
					      };
					      
					      Handler handler = new Handler();
					      if(!searchPending)
					      {
					    	  searchPending = true;
					    	  handler.postDelayed(runnable, 250);
					      }
						}
					}
				}
			}
		});
	}
	
	/**
	 * Ignores an empty query. It clears suggestionsFetching and builds a new adapter for the new
	 * items. The list is shown only while the search field has focus.
	 */
	private void showSuggestions(ArrayList<Location3> items, String query) {
        
        if(query==null || query.length()<=0)
            return;
        
		searchQuery = query;
		suggestionsFetching = false;
        locationAdapter = new LocationSuggestionAdapter(this, R.layout.home_location_list, items);
		suggestionsList.setAdapter(locationAdapter);
		suggestionsList.setItemsCanFocus(true);
		if(((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)).hasFocus())
		{
			suggestionsList.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Renders one location suggestion per row. A tap turns that location into the active bookmark
     * filter.
     */
    private class LocationSuggestionAdapter extends ArrayAdapter<Location3> {
        private ArrayList<Location3> items;

        public LocationSuggestionAdapter(final Context context, final int textViewResourceId, final ArrayList<Location3> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = inflater.inflate(R.layout.home_location_list, parent,
                        false);
            }

            final RelativeLayout locationRoot = (RelativeLayout)v.findViewById(R.id.location_root);
            final TextView name = (TextView) v.findViewById(R.id.location_name);
            final View icon = v.findViewById(R.id.location_icon);
            icon.setVisibility(View.GONE);
            final Location3 item = items.get(position);

            locationRoot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            // Sizes come from the screen width. On a 1080-pixel screen a row is at least 108 tall,
            // with 21 vertical padding, 54 right padding and 54 left padding on the name.
            locationRoot.setMinimumHeight(screenWidth/10);
            locationRoot.setPadding(0, screenWidth/50, screenWidth / 20, screenWidth / 50);
            name.setPadding(screenWidth/20, 0,0,0);
            locationRoot.findViewById(R.id.location_divider_bottom).setVisibility(View.GONE);
            locationRoot.findViewById(R.id.location_divider_bottom).setBackgroundColor(getResources().getColor(R.color.color_background));
            ((RelativeLayout.LayoutParams)locationRoot.findViewById(R.id.location_divider_bottom).getLayoutParams()).setMargins(screenWidth/20, 0, screenWidth / 20, 0);
            name.setText(item.getName());
            locationRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View v) {

                    // Closes the search and shows the chosen name in the field, then stores the
                    // suggestion's city, entity id and type, zeroes the counts, empties the list
                    // and reloads with the location filter on.
                    toggleSearch(false);
                    ((EditText) findViewById(R.id.bookmark_header_location_search_edit_text)).setText(item.getName());
                    findViewById(R.id.no_bookmarks_container).setVisibility(View.GONE);
                    findViewById(R.id.user_bookmarks_list_contianer).setVisibility(View.GONE);
                    findViewById(R.id.user_bookmarks_loader).setVisibility(View.VISIBLE);
                    cityId = item.getCityId();
                    entityId = item.getEntityId();
                    entityType = item.getEntityType();
                    hasLocationFilter = true;
                    loadedCount = 0;
                    totalCount = 0;
                    bookmarks.clear();
                    if(bookmarkAdapter!=null)
                        bookmarkAdapter.notifyDataSetChanged();
                    isFirstLoad = false;
                    loadBookmarks();
                }
            });

            return v;
        }

        @Override
        public int getCount() {

            return items.size();
        }
    }
	
	/**
	 * Fetches location suggestions in the background. Its parameters are the query and a flag;
	 * "true" lets it run even when another fetch is marked in progress.
	 */
	private class LocationSuggestionTask extends AsyncTask<String, Integer, Boolean> {
		String query;
		ArrayList<Location3> items = new ArrayList<Location3>();
		String isNext = "";

		@Override
		protected Boolean doInBackground(String... params) {
			return fetchSuggestions(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onSuggestionsLoaded(result);
		}

		protected Boolean fetchSuggestions(String... params) {
			boolean success = false;
			try {
				if (params[1] != null) {
					isNext = params[1];
				}
				// Callers here pass "false", so a second fetch is dropped while one is running.
				// The text watcher's delayed retry covers newer text.
				if(suggestionsFetching && !isNext.equalsIgnoreCase("true"))
					return false;
				
				suggestionsFetching = true;
				
				query = params[0];
				String encodedQuery = URLEncoder.encode(query, "UTF-8");
                
				// The query is URL-encoded as UTF-8, so spaces and symbols in typed text do not
				// break the request.
				String url = ApiClient.getBaseUrl() + "location_suggestions.json?q=" + encodedQuery + "&city_id=" + app.cityId + "&browser_id=" + prefs.getInt("uid", 0)  + "&latitude=" + app.latitude + "&longitude=" + app.longitude +"&location_suggestions_bookmark=1" 
				+ NetworkUtils.getLanguageParams();
				ZomatoHelper.logInfo("sl search_suggestions : url", query + ", flag: " + isNext +"    " + url);

				url = url + "&lat=" + app.latitude + "&lon=" + app.longitude;
				// Succeeds only when at least one suggestion comes back. An empty list or an
				// exception counts as failure.
				items = (ArrayList<Location3>) RequestCache
						.fetchWithCache(url,
								"SEARCH_LOCATION_SUGGESTIONS",
								-1);
				if (items != null && items.size() > 0) {
					success = true;
				}
				else
					success = false;

			} catch (Exception e) {
                CrashReporter.logException(e);
			}
			return success;
		}

		/**
		 * Suggestions are shown only if the fetch succeeded and the search is still open. In every
		 * other case the in-progress flag is cleared here, so later typing can fetch again.
		 */
		protected void onSuggestionsLoaded(Boolean result) {
			super.onPostExecute(result);
			if(result && isSearchOpen)
				showSuggestions(items, query);
			else
				suggestionsFetching = false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		// For request code 3, a granted permission starts the location check. A denial asks again
		// for the first listed permission through the permission helper.
		if (requestCode == 3) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				app.startLocationCheck(this);
			} else {
				if (permissions.length > 0) {
					PermissionInfo permissionInfo = new PermissionInfo(
							permissions[0], this);
					PermissionHelper.requestPermissionForActivity(
							permissionInfo, this,
							requestCode, true,
							null);
				}
			}
		}
	}
	
	/**
	 * Asks for confirmation before removing a bookmark. Yes calls bookmarkRestaurant with the
	 * restaurant id and 0; either button closes the dialog.
	 */
	private void confirmRemoveBookmark(final int resId) {
		new ZCustomDialog.Builder(this).setMessage(
				ResourceUtils.getString(R.string.remove_bookmark_message_text)).setTitle(
				ResourceUtils.getString(R.string.remove_bookmark_title)).setPositiveButton(
				ResourceUtils.getString(R.string.yes)).setNegativeButton(
				ResourceUtils.getString(R.string.no)).setDialogClickListener(new ZCustomDialog.ButtonListener() {

			@Override
			public void onPositiveButtonClicked(
					ZCustomDialog customDialog) {
				UploadManager3.bookmarkRestaurant(
						resId,
						0);
				customDialog.dismiss();
			}

			@Override
			public void onNegativeButtonClicked(
					ZCustomDialog customDialog) {
				customDialog.dismiss();
			}
		}).create();
	}
}
