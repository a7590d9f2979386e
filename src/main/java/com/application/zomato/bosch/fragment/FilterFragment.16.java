package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.text.SpannableString;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.filter.SearchResponse;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.mapUtils.MapHelper;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.views.FlowLayout;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.FontSpan;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener,
		AppStateListener, ActivityCallback, UploadListener {

	private Uri appIndexUri;
	private GoogleApiClient googleApiClient;
	private RestInfoAdapter adapter;
	private ArrayList<Restaurant2> nearbyRestaurants;
	private MapHelper mapHelper;
	private Activity activity;
	private View rootView;
	private ZomatoApp app;
	private CityInfo city;
	private TextView headerTitleText;
	private int loadMode;
	private View headerView;
	private SearchResponse searchFilter;
	private String searchQuery;
	private String searchType;
	private String searchSort;
	public SearchFilters filterState;
	public RelativeLayout filterLayout;
	ArrayList<Restaurant2> restaurants;
	ArrayList<AdCategorySection> bookmarks;
	ArrayList<Object> filterItems;
	public final int pageSize;
	public final int pageOffset;
	private final Uri appIndexViewUri;
	private final int firstSortMode;
	private final int maxImages;
	private final String hiddenEventName;
	public boolean isLoading;
	public boolean isRefreshing;
	public boolean hasMore;
	public int loadingState;
	public boolean listShown;
	boolean isListMode;
	boolean refreshCurrentLocation;
	boolean forceRefresh;
	boolean refreshOtherLocation;
	private boolean hasMoreResults;
	private int totalCount;
	private boolean trackTotalCount;
	private int requestState;
	private String listType;
	private boolean updateFilterLocation;
	private int expandCount;
	private boolean hasExpandOption;
	private ScheduledExecutorService scheduler;
	private ArrayList<ImageLoadTask> activeDownloads;
	private boolean expandPending;

	private class TaskBitmapDrawable extends BitmapDrawable {
		private final ImageLoadTask task;

		public TaskBitmapDrawable(Resources resources, Bitmap bitmap,
				ImageLoadTask bitmapWorkerTask) {
			super(resources, bitmap);

			task = bitmapWorkerTask;
		}

		public ImageLoadTask getTask() {
			return task;
		}
	}

	/**
	 * Each keystroke can start one of these; only the task whose query still matches the current
	 * query when its delay ends goes on to a search.
	 */
	private class UrlCheckTask extends AsyncTask {
		int startTime;
		String query;
		int taskIndex;

		@Override
		protected Object doInBackground(Object[] args) {
			return runInBackground((Void[]) args);
		}

		@Override
		protected void onPostExecute(Object value) {
			handleResult((Boolean) value);
		}

		public UrlCheckTask(String query, int taskIndex) {
			this.query = query;
			this.taskIndex = taskIndex;
		}

		@Override
		protected void onPreExecute() {
			ZomatoHelper.logInfo("url", "in task: " + taskIndex + ", size: " + pendingQueryTasks.size());
			startTime = (int) System.currentTimeMillis();
		}

		// Waits briefly so that only the query typed last goes on to a search.
		protected Boolean runInBackground(Void... params) {
			// Busy-waits on a background thread until 500 ms have passed since onPreExecute; the
			// millisecond clock is truncated to int on both sides, so the difference stays correct
			// across wraparound as long as the gap is small.
			while ((int) System.currentTimeMillis() - startTime < 500) {}
			// True only if no newer text replaced currentQuery during the wait; an older task then
			// returns false and starts no search.
			return query.equals(currentQuery);
		}

		protected void handleResult(Boolean result) {
			// Queries shorter than two characters never start a search, even when they are the
			// latest.
			if (result && query.length() >= 2) {
				new QuerySearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query, "true"});
			}
		}
	}

	// Reports a directions request for a restaurant at the user's position.
	private class DirectionsTrackTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] args) {
			return runInBackground((String[]) args);
		}

		protected Void runInBackground(String... params) {
			try {
				RequestCache.requestUrl(ApiClient.getBaseUrl() + "trackresdirections.json?res_id=" + params[0]
						+ "&lat=" + app.lat + "&lon=" + app.lon + NetworkUtils.getLanguageParams());
			} catch (Exception e) {}
			return null;
		}
	}

	private class CityRefreshTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] args) {
			return runInBackground((Void[]) args);
		}

		@Override
		protected void onPostExecute(Object value) {
			handleResult((Boolean) value);
		}

		protected Boolean runInBackground(Void... params) {
			Boolean result;
			try {
				CityDataLoader.fetch(city.getId());
				result = true;
			} catch (Exception e) {
				CrashReporter.logException(e);
				result = false;
			}
			return result;
		}

		protected void handleResult(Boolean result) {
			// The fragment may have been detached while the fetch ran; touching views or resources
			// then would fail, so nothing is applied.
			if (isAdded() && result) {
				CityDataLoader.apply(city.getId());
				updateCityViews();
				reloadResults();
			}
		}
	}

	public class RestInfoAdapter extends ArrayAdapter<Object> {

		String reviewsKey = "rest_info_reviews";
		String photosKey = "rest_info_photos";
		String menuKey = "rest_info_menu";
		String callButtonId = "rest_call_button";
		String tableBookingKey = "rest_table_booking_view";
		private boolean isCollapsed = false;
		public ArrayList<Object> items;

		// Restarts pending image loads once scrolling has stayed idle for a short delay.
		public void reloadVisibleImages(int pageScrollState) {
			// Stored on the fragment so the delayed runnables below can see whether scrolling
			// resumed since they were scheduled.
			loadMode = pageScrollState;
			if (pageScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Waits 50 ms and checks the idle state again both before and after moving to the
				// UI thread, so a fling that starts in the meantime cancels the reload.
				scheduler.schedule(new Runnable() {
					@Override
					public void run() {
						if (loadMode == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (loadMode == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
										boolean cleanupNeeded = false;
										ArrayList<ImageLoadTask> tempTasks = new ArrayList<>();
										for (ImageLoadTask tempTask : activeDownloads) {
											// A task with an empty url is restarted from
											// originalUrl in the branch below instead.
											if (!tempTask.url.equals("")) {
												if (tempTask.imageViewRef != null
														&& tempTask.imageViewRef
																.get() != null) {
													ImageLoadTask checkTask = getImageTask((ImageView) tempTask.imageViewRef
															.get());
													// The view may have been recycled for another row;
													// the task is restarted only if the view's current
													// task still points at the same image.
													if (checkTask != null
															&& checkTask.originalUrl
																	.equals(tempTask.url)) {
														ImageLoadTask newTask = new ImageLoadTask(
																tempTask.url,
																(ImageView) tempTask.imageViewRef
																		.get(),
																tempTask.targetWidth,
																tempTask.targetHeight,
																tempTask.useCache,
																tempTask.roundCorners,
																tempTask.imageType);
														try {
															newTask.executeOnExecutor(
																	ZomatoHelper.ioExecutor,
																	new Void[0]);
														} catch (RejectedExecutionException ex) {
															ZomatoHelper.taskQueue
																	.clear();
														}
														tempTasks.add(0, newTask);
													} else {
														// A mismatch means rows changed under their views; a
														// full rebind is requested instead of restarting
														// tasks.
														cleanupNeeded = true;
													}
												}
											} else {
												if (!tempTask.originalUrl.equals("")
														&& tempTask.imageViewRef != null
														&& tempTask.imageViewRef
																.get() != null) {
													ImageLoadTask checkTask = getImageTask((ImageView) tempTask.imageViewRef
															.get());
													if (checkTask != null
															&& checkTask.originalUrl
																	.equals(tempTask.originalUrl)) {
														ImageLoadTask newTask = new ImageLoadTask(
																tempTask.originalUrl,
																(ImageView) tempTask.imageViewRef
																		.get(),
																tempTask.targetWidth,
																tempTask.targetHeight,
																tempTask.useCache,
																tempTask.roundCorners,
																tempTask.imageType);
														try {
															newTask.executeOnExecutor(
																	ZomatoHelper.ioExecutor,
																	new Void[0]);
														} catch (RejectedExecutionException ex) {
															ZomatoHelper.taskQueue
																	.clear();
														}
														tempTasks.add(0, newTask);
													} else {
														cleanupNeeded = true;
													}
												}
											}
										}
										// Every pass rebuilds the tracked list: it holds only the
										// restarted tasks, or is left empty when a rebind was
										// requested, since the rebind starts new loads.
										activeDownloads.clear();
										if (cleanupNeeded) {
											RestInfoAdapter.this.notifyDataSetChanged();
										} else {
											activeDownloads.addAll(tempTasks);
										}
									}
								}
							});
						}
					}
				}, 50L, TimeUnit.MILLISECONDS);
			}
		}

		public class ResultViewHolder {
			TextView nameText;
			TextView addressText;
			TextView costText;
			TextView cuisineText;
			TextView badgeText;
			TextView countText;
			View dividerView;
			View adViewContainer;
			View highlightView;
			View eventContainer;
			TextView distanceText;
			TextView addressText2;
			View bottomDivider;
			View bookmarkRow;
			NoSwipeViewPager adPager;
			View offerContainer;
			FlowLayout detailsContainer;
			View restaurantView;
			View footerView;
			LinearLayout menuInfo;
			LinearLayout infoLayout;
			LinearLayout distanceInfo;
			LinearLayout actionLayout;
			LinearLayout collectionRecoInfo;
			RelativeLayout bookingLayout;
			View ratingContainer;
			View separatorView;
			View loadingView;
			View callContainer;
			ImageView restaurantImage1;
			ImageView logoImage;
			ImageView iconImage;
			TextView collectionSeparator;
			TextView establishmentIcon;
			TextView menuRow;
			TextView callRow;
			TextView photosRow;
			TextView establishmentArrow;
			TextView openStatusText;
		}
	}

	private class AreaSearchTask extends AsyncTask {
		String url;
		private SearchResponse response;
		private String query;
		private String type;
		private String sort;
		private String offset;
		private ArrayList<Restaurant2> results = new ArrayList<>();

		@Override
		protected Object doInBackground(Object[] args) {
			return runInBackground((String[]) args);
		}

		@Override
		protected void onPostExecute(Object value) {
			handleResult((Boolean) value);
		}

		@Override
		protected void onPreExecute() {
			if (!isListMode) {
				if (mapHelper != null) {
					mapHelper.clearMarkers();
				}
				expandPending = false;
				showMapLoader();
			}
		}

		protected Boolean runInBackground(String... params) {
			Boolean result;
			try {
				query = params[0];
				type = params[1];
				sort = params[2];
				offset = params[3];
				url = buildAreaSearchUrl(query, type, sort, offset);
				// Responses are cached for 3600 seconds under this url.
				response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
				if (response != null) {
					results = response.getRestaurants();
				} else {
					results = null;
				}
				ZomatoHelper.logInfo("searchurl", url);
				if (results != null) {
					for (int i = 0; i < results.size(); i++) {
						// A coordinate of exactly 0.0 is treated as missing, and such rows get an
						// empty distance string.
						if (results.get(i).getLatitude() != 0.0 && results.get(i).getLongitude() != 0.0) {
							double distance = ZomatoHelper.getDistance(results.get(i).getLatitude(),
									results.get(i).getLongitude(), app.lat, app.lon);
							// getDistance is scaled by 1000 before formatting, e.g. 1.25 becomes
							// 1250.0 in the city's unit.
							results.get(i).setDistance(ZomatoHelper.formatDistance(distance * 1000.0, city.getDistanceUnit()));
						} else {
							results.get(i).setDistance("");
						}
					}
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				ZomatoHelper.logInfo("SRP", e.toString());
				result = false;
			}
			return result;
		}

		protected void handleResult(Boolean result) {
			// All shared lists are cleared even if the fragment has been detached or the request
			// failed, so stale rows never remain.
			if (restaurants != null) {
				restaurants.clear();
			}
			if (nearbyRestaurants != null) {
				nearbyRestaurants.clear();
			}
			if (filterItems != null) {
				filterItems.clear();
			}
			if (bookmarks != null) {
				bookmarks.clear();
			}
			if (isAdded()) {
				// Ads and rows are taken only when the response has restaurants; otherwise a toast
				// says whether the network or the search is to blame.
				if (response != null && !results.isEmpty()) {
					nearbyRestaurants = results;
					AdPlacement placement = response.getAdPlacement();
					bookmarks = placement.getCategories();
					for (Restaurant2 restaurant : results) {
						// Only listed restaurants go to the visible list, while nearbyRestaurants
						// keeps all of them.
						if (restaurants != null && restaurant.isListed()) {
							restaurants.add(restaurant);
						}
					}
					if (response != null) {
						showResults(result.booleanValue(), restaurants, response.getAdPlacement(), response.getTitle(), response.getResultType());
					}
				} else if (NetworkUtils.isNetworkAvailable(activity)) {
					Toast.makeText(activity,
							getResources().getString(com.application.zomato.R.string.no_results), 0).show();
				} else {
					Toast.makeText(activity,
							getResources().getString(com.application.zomato.R.string.no_internet_message), 0)
							.show();
				}
				if (!isListMode) {
					hideMapLoader();
				}
			}
		}
	}

	private class PopulateRestaurantsTask extends AsyncTask {
		SearchResponse response;
		long timestamp;
		private String url;
		boolean usedCurrentLocation = false;
		boolean fromCache = false;
		private ArrayList<Restaurant2> results = new ArrayList<>();
		private AdPlacement adPlacement = new AdPlacement();
		private boolean expandRequested = false;
		private int expandValue = 0;

		@Override
		protected Object doInBackground(Object[] args) {
			return runInBackground((String[]) args);
		}

		@Override
		protected void onPostExecute(Object value) {
			handleResult((Boolean) value);
		}

		@Override
		protected void onPreExecute() {
			if (restaurants != null) {
				restaurants.clear();
			}
			if (nearbyRestaurants != null) {
				nearbyRestaurants.clear();
			}
			if (bookmarks != null) {
				bookmarks.clear();
			}
			if (filterItems != null) {
				filterItems.clear();
			}
			// The list is emptied and redrawn before the request, so old rows are not shown next
			// to a new query.
			adapter.notifyDataSetChanged();
			hasMoreResults = false;
			usedCurrentLocation = filterState.isNearMe();
			requestState = 1;
			// The expand flag and count are captured on the UI thread so handleResult can rebuild
			// the same url the background step will build.
			expandRequested = expandPending;
			expandValue = expandCount;
			if (!isListMode) {
				if (mapHelper != null) {
					mapHelper.clearMarkers();
				}
				showMapLoader();
			}
		}

		protected Boolean runInBackground(String... params) {
			Boolean result;
			try {
				// A null query is stored as "" so the url rebuilt in handleResult matches.
				searchQuery = params[0] == null ? "" : params[0];
				searchType = params[1];
				searchSort = params[2];
				url = buildSearchUrl(searchQuery, searchType, searchSort, 0);
				// The expand parameter is added only once per request and only for a nonzero
				// count; the flag is cleared here so later searches do not repeat it.
				if (expandPending) {
					expandPending = false;
					if (expandCount != 0) {
						String expandParam = "&expand=" + expandCount;
						url = url + expandParam;
					}
				}
				timestamp = System.currentTimeMillis();
				// The timestamp makes each url unique, so an older request's url can never equal
				// the one rebuilt for the latest search.
				url = url + "&timestamp=" + timestamp;
				ZomatoHelper.logInfo("Search Results", "url: " + url);
				if (listType.equals("promotion")) {
					// Promotion lists use a 86400-second cache lifetime; the other lists use 3600.
					response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 86400);
					if (response != null) {
						results = response.getRestaurants();
						if (totalCount != response.getResultCount() && trackTotalCount) {
							totalCount = response.getResultCount();
						}
					}
				} else {
					// Each refresh flag is cleared after one use, so only the next search after it
					// is set takes that branch; the near-me flag applies only while near-me is on,
					// and the other-location flag only while it is off.
					if (forceRefresh) {
						response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
						if (response != null) {
							RequestCache.store(url, searchFilter, "QueryArrayList", 3600);
						}
						forceRefresh = false;
					} else if (refreshCurrentLocation && filterState.isNearMe()) {
						response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
						if (response != null) {
							RequestCache.store(url, searchFilter, "QueryArrayList", 3600);
						}
						refreshCurrentLocation = false;
					} else if (refreshOtherLocation && !filterState.isNearMe()) {
						response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
						if (response != null) {
							RequestCache.store(url, searchFilter, "QueryArrayList", 3600);
						}
						refreshOtherLocation = false;
					} else {
						response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
					}
					if (response != null) {
						results = response.getRestaurants();
						adPlacement = response.getAdPlacement();
						if (totalCount != response.getResultCount() && trackTotalCount) {
							totalCount = response.getResultCount();
						}
						hasExpandOption = response.hasExpandOption();
						// A failed fetch resets expand state so a stale expand count is not sent
						// with the next request.
						expandCount = response.getExpandCount();
					} else {
						results = null;
						expandCount = 0;
						hasExpandOption = false;
					}
				}
				if (results != null) {
					for (int i = 0; i < results.size(); i++) {
						if (results.get(i).getLatitude() != 0.0 && results.get(i).getLongitude() != 0.0) {
							double distance = ZomatoHelper.getDistance(results.get(i).getLatitude(),
									results.get(i).getLongitude(), app.lat, app.lon);
							results.get(i).setDistance(ZomatoHelper.formatDistance(distance * 1000.0, city.getDistanceUnit()));
						} else {
							results.get(i).setDistance("");
						}
					}
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				ZomatoHelper.logInfo("SRP", e.toString());
				result = false;
			}
			return result;
		}

		protected void handleResult(Boolean result) {
			// Results are only shown if they belong to the request made last.
			String expectedUrl = buildSearchUrl(searchQuery, searchType, searchSort, 0);
			if (expandRequested && expandValue != 0) {
				String expandParam = "&expand=" + expandValue;
				expectedUrl = expectedUrl + expandParam;
			}
			String requestUrl = expectedUrl + "&timestamp=" + timestamp;
			// Results are dropped if the fragment is detached or a newer search has replaced the
			// shared fields.
			if (isAdded() && requestUrl.equals(url)) {
				if (response != null) {
					searchFilter = response;
				}
				ZomatoHelper.logInfo("Search Results", "PopulateRestaurants onPostExecute");
				if (isAdded() && !isListMode) {
					hideMapLoader();
				}
				new ArrayList<>();
				requestState = 0;
				if (results != null) {
					for (Restaurant2 restaurant : results) {
						if (restaurant.isListed() && restaurants != null) {
							restaurants.add(restaurant);
						}
					}
					if (nearbyRestaurants != null) {
						nearbyRestaurants.addAll(results);
					}
					ArrayList<Restaurant2> listed = restaurants;
				}
				if (searchFilter != null && !isListMode && searchFilter.getLocationName() != null && !searchFilter.getLocationName().equals("")) {
					if (!isListMode) {
						((TextView) rootView.findViewById(com.application.zomato.R.id.map_search_edit_text))
								.setText(searchFilter.getLocationName());
					}
					((TextView) headerView.findViewById(com.application.zomato.R.id.location_text))
							.setText(searchFilter.getLocationName());
				}
				if (searchFilter != null && searchFilter.getLocation() != null && updateFilterLocation) {
					filterState.setEntityId(searchFilter.getLocation().getEntityId());
					// Entity id and type are copied only when updateFilterLocation is set, so
					// later searches target the location the server resolved.
					filterState.setEntityType(searchFilter.getLocation().getEntityType());
				}
				// A visibility of 0 is View.VISIBLE; the empty-result toast appears only in map
				// mode with that panel shown.
				if (rootView.findViewById(com.application.zomato.R.id.map_search_results).getVisibility() == 0
						&& !isListMode && nearbyRestaurants != null && nearbyRestaurants.isEmpty()) {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						Toast.makeText(activity,
								getResources().getString(com.application.zomato.R.string.no_results), 0).show();
					} else {
						Toast.makeText(activity,
								getResources().getString(com.application.zomato.R.string.no_internet_message),
								0).show();
					}
				}
				// From here on searchFilter is never null, so showResults always runs for an
				// accepted response.
				if (searchFilter == null) {
					searchFilter = new SearchResponse();
				}
				if (isListMode) {
					try {
						SpannableString string;
						if (searchFilter != null && searchFilter.getResultCount() != 0) {
							string = new SpannableString(getString(com.application.zomato.R.string.result_count,
									Integer.valueOf(searchFilter.getResultCount())));
						} else {
							string = new SpannableString(getString(com.application.zomato.R.string.no_results));
						}
						string.setSpan(new FontSpan(FontLoader.getTypeface(activity,
								FontLoader.FontWeight.Bold),
								getResources().getColor(com.application.zomato.R.color.color_white),
								getResources().getDimension(com.application.zomato.R.dimen.size16)), 0,
								string.length(), 33);
						if (ZomatoHelper.isDebugMode()) {
							string.toString();
						}
					} catch (Exception e) {
						CrashReporter.logException(e);
					}
				}
				if (searchFilter != null) {
					showResults(result.booleanValue(), searchFilter.getRestaurants(), adPlacement, searchFilter.getTitle(), searchFilter.getResultType());
				}
			}
			// App indexing is reported after each completed search while attached, even for a
			// superseded one.
			if (isAdded()) {
				String title = getResources()
						.getString(com.application.zomato.R.string.checkin_nearby_restaurants);
				appIndexUri = Uri.parse("android-app://com.application.zomato/http/nearby.example/home/nearby");
				AppIndexApi.AppIndexingLink link = new AppIndexApi.AppIndexingLink(appIndexUri, appIndexViewUri, rootView);
				List<AppIndexApi.AppIndexingLink> links = new ArrayList<>();
				links.add(link);
				AppIndex.AppIndexApi.view(googleApiClient, activity, appIndexUri, title, appIndexViewUri, links);
			}
		}
	}
}
