package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.AppUtils;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.cache.MapLocationsStore;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.database.LocationsDatabase;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.upload.UploadListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Location3;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class FilterFragment extends Fragment implements
		AbsListView.OnScrollListener, ActionListener, AppStateListener,
		ActivityCallback, UploadListener {

	private ActionDrawHelper actionDrawHelper;
	public RelativeLayout filterLayout;
	public SearchFilters filterState;
	ArrayList<AdCategorySection> bookmarks;
	private SharedPreferences prefs;
	private String uuid;
	public boolean isLoading;
	public final int pageSize;
	public final int locationRequestCode;
	private ArrayList<Location3> locations;
	private LocationListAdapter locationAdapter;
	private GoogleApiClient googleApiClient;
	private String lastCityName;
	private final int maxItems;
	private String entityType;
	private String entityId;
	private int loadMode;
	private final String apiBasePath;
	private Activity activity;
	public boolean hasMore;
	private ZomatoApp app;
	public boolean isRefreshing;
	public int selectedPosition;
	boolean isActive;
	ArrayList<Restaurant2> restaurants;
	private View rootView;
	private String lastSearchUrl;
	private String currentQuery;
	private boolean isLocating;
	private ArrayList<ImageLoadTask> activeDownloads;

	private ArrayList<UrlCheckTask> pendingQueryTasks;

	private class TrackDirectionsTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... param) {
			try {
				String requestUrl = ApiClient.getBaseUrl() + "trackresdirections.json?res_id=" + param[0] + "&lat=" + app.latitude + "&lon=" + app.longitude + NetworkUtils.getLanguageParams();
				RequestCache.fetchStream(requestUrl);
			}
			catch (Exception e) { }
			return null;
		}
	}

	private class SaveDataTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... param) {
			boolean noErrors = true;
			try {
				MapLocationsStore.saveLocation(city.getSavedData());
			} catch (Exception ex) {
				CrashReporter.logException(ex);
				noErrors = false;
			}
			return noErrors;
		}

		@Override
		protected void onPostExecute(Boolean noErrors) {
			onDataSaved(noErrors);
		}

		protected void onDataSaved(Boolean noErrors) {
			// The result is ignored once the fragment is detached, since the views and resources
			// are no longer available.
			if(!isAdded())
				return;
			
			if(noErrors) {
				MapLocationsStore.loadLocations(city.getSavedData());
				refreshCityData();
				updateCityViews();
			}
		}

	}

	@Override
	public void onPanelChanged(int panelId) {
		switch(panelId) {
		case 0:
			rootView.findViewById(R.id.map_fr_draw).setVisibility(View.GONE);
			break;
		case 1:
			actionDrawHelper.show(rootView.findViewById(R.id.action_draw));
			break;
		default:
			break;
		}
	}


	private String buildNearUrl(String restaurantType, String boundValue, String searchLat, String searchLon) {
		entityType = restaurantType;
		entityId = boundValue;
		// The point search latitude and longitude are kept in these fields so buildNextPageUrl
		// repeats the same search.
		lastSearchUrl = searchLat;
		lastCityName = searchLon;
		// user_id is appended only for a positive stored uid.
		String uid = (prefs.getInt("uid", 0) > 0? "&user_id=" + prefs.getInt("uid", 0) : "");
		String url = ApiClient.getBaseUrl() + "search.json/near?" + "city_id="+ app.currentCityId + "&entity_type=" + entityType + "&entity_id=" + entityId + 
				filterState.buildSearchParams(app) + "&uuid=" + uuid + uid + NetworkUtils.getLanguageParams() + "&lat="+ app.latitude + "&lon=" + app.longitude + "&point_search=1" + "&point_search_lat=" + lastSearchUrl + "&point_search_lon=" + lastCityName;
		return url;         
	}

	private String buildNextPageUrl() {
		String uid = (prefs.getInt("uid", 0) > 0? "&user_id=" + prefs.getInt("uid", 0) : "");
		String url = ApiClient.getBaseUrl() + "search.json/near?" + "city_id="+ app.currentCityId + "&entity_type=" + entityType + "&entity_id=" + entityId + 
				filterState.buildSearchParams(app) + "&uuid=" + uuid + uid + NetworkUtils.getLanguageParams() + "&lat="+ app.latitude + "&lon=" + app.longitude + "&point_search=1" + "&point_search_lat=" + lastSearchUrl + "&point_search_lon=" + lastCityName;
		// Paging starts after the restaurants already loaded, 20 at a time; with 40 loaded the
		// next request asks for start=40&count=20.
		String paginationQuery = "&start=" + restaurants.size() + "&count=20";
		return url + paginationQuery;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onViewPressed(View view, int flag) { }

	@Override
	public void onViewClicked(View view, int flag) {

		switch (view.getId()) {
		case R.id.action_draw:
			showMapZoomDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewReleased(View view, int flag) {}

	/**
	 * Shows the cached bitmap or the placeholder in <code>imageView</code> and
	 * starts an {@link ImageLoadTask} when the image is not cached yet.
	 */
	private void loadImage(String url, Bitmap placeHolder, ImageView imageView, String photoType, int reqWidth, int reqHeight, boolean roundImage) 
	{
		if(shouldLoadImage(url, imageView)) {
			// A cached bitmap replaces the placeholder, and no task is started below; the task is
			// still attached so shouldLoadImage can match the url later.
			if(app.bitmapCache.get(photoUrlForType(url, photoType)) != null)
			{
				placeHolder = app.bitmapCache.get(photoUrlForType(url, photoType));
				imageView.setBackgroundResource(0);
			}	
			ImageLoadTask task = new ImageLoadTask(url, imageView, reqWidth, reqHeight, true, roundImage, photoType);
			imageView.setImageDrawable(new TaskBitmapDrawable(this.activity.getResources(), placeHolder, task));

			if(app.bitmapCache.get(photoUrlForType(url, photoType)) == null)
			{	
				try {
					task.executeOnExecutor(AppUtils.ioExecutor, new Void[0]);
				} catch(RejectedExecutionException e) {
					// When the executor refuses the task it never runs, yet it is still added to
					// activeDownloads below.
					AppUtils.taskQueue.clear();
				}
				activeDownloads.add(task);
			}
		}
		else {
			// Assumes the current drawable is a BitmapDrawable; the view shown already expects
			// this url, so only the background is cleared.
			if (((BitmapDrawable)imageView.getDrawable()).getBitmap() != null) {
				imageView.setBackgroundResource(0);
			}
		}
	}

	public boolean shouldLoadImage(String url, ImageView imageView) {
		boolean shouldLoad = true;
		ImageLoadTask task = getImageTask(imageView);
		if(task != null) {
			// A different url means the view was recycled: the old task is cancelled and its url
			// cleared, keeping the first url in originalUrl so a late result can still be matched.
			if(!task.url.equals(url)) {
				if(task.originalUrl.equals(""))
					task.originalUrl = new String(task.url);
				task.url = "";
				task.cancel(true);
			} else
				shouldLoad = false;
		}
		return shouldLoad;
	}

	private ImageLoadTask getImageTask(ImageView imageView) {

		if(imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if(drawable instanceof TaskBitmapDrawable)
				return ((TaskBitmapDrawable) drawable).getTask();
		}
		return null;
	}

	private String photoUrlForType(String url, String photoType)
	{
		// The cache key depends on photoType, so the same url cached as "photos" and as "photo"
		// gives two separate entries, e.g. url + "PHOTO_TYPE_SNIPPET".
		if(photoType.equals("photos"))
			return url + "PHOTO_TYPE_SNIPPET";
		else
		{
			if(photoType.equals("photo"))
				return url + "PHOTO_TYPE_LARGE";
			else 
				return url;
		}
	}
	/**
	 * <code>BitmapDrawable</code> that holds the {@link ImageLoadTask} loading
	 * its image.
	 */
	private class TaskBitmapDrawable extends BitmapDrawable {

		private final ImageLoadTask task;

		public TaskBitmapDrawable(Resources resources, Bitmap bitmap, ImageLoadTask imageLoadTask) {
			super(resources, bitmap);
			this.task = imageLoadTask;
		}

		public ImageLoadTask getTask() {
			return this.task;
		}
	}

	/**
	 * Loads an image from the disk cache or the network, caches it and shows
	 * it in the image view if the view still expects it.
	 */
	private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> implements Cloneable {

		String url = "";
		String originalUrl = "";
		private WeakReference<ImageView> imageViewRef;
		private int reqWidth, reqHeight;
		boolean useCache, roundImage;
		private String photoType;

		public ImageLoadTask(String url, ImageView imageView, int reqWidth, int reqHeight, boolean useCache, boolean roundImage, String photoType) {
			this.url = url;
			this.imageViewRef = new WeakReference<ImageView>(imageView);
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
			this.useCache = useCache;
			this.roundImage = roundImage;
			this.photoType = photoType;
		}

		protected Bitmap downloadBitmap(Void... params) {
			InputStream is = null;
			Bitmap src = null;
			// loadMode 2 disables all image loading, returning null before the disk cache or
			// network is touched.
			if(loadMode == 2)
				return src;
			if(useCache) {
				try {
					src = AppUtils.loadBitmapFromCache(photoUrlForType(this.url, photoType), activity);
				} catch(Exception ex) {
					return src;
				}
			}
			if (src != null){
				return src;
			}
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				// First pass reads only the image dimensions so inSampleSize can be chosen before
				// the full decode.
				options.inJustDecodeBounds = true;
				is = new URL(url).openStream();
				BitmapFactory.decodeStream(is, null, options);
				is = new URL(url).openStream();

				// The stream from the bounds pass is consumed, so a second stream is opened; the
				// first one is not closed here and only the last stream assigned to is is closed
				// in finally.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = AppUtils.calculateInSampleSize(options, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;
				src = BitmapFactory.decodeStream(is, null,options);
				// Only "restaurant" images bigger than the screen are rescaled, to exactly
				// reqWidth by reqHeight, ignoring aspect ratio.
				if(photoType.equals("restaurant") && AppUtils.isBitmapLargerThanScreen(getActivity(), src)) {
					src = Bitmap.createScaledBitmap(src, reqWidth, reqHeight, false);
				}
				if(useCache) {
					AppUtils.saveBitmapToCache(photoUrlForType(this.url, photoType), src, activity, Bitmap.CompressFormat.JPEG);
				}

			} catch (Exception e) {
				CrashReporter.logException(e);
			} catch (OutOfMemoryError ex) {
				// On out-of-memory the whole shared bitmap cache is emptied to free memory; src
				// stays null.
				app.bitmapCache.clear();
				CrashReporter.logException(ex);
			} catch (Error ex) {
				// other errors are ignored
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {
						CrashReporter.logException(ex);
					} catch(Exception ex) {
					}
				}
			}
			return src;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if(activity != null) {
				if (isCancelled()) {
					// A cancelled task never caches or shows its result.
					bitmap = null;
				}
				if(!photoType.equalsIgnoreCase("user"))
					roundImage = false;
				if(bitmap != null) {
					if(roundImage) {
						if(photoType.equals("photos") || photoType.equals("photo"))
							bitmap = ViewUtils.getRoundedBitmap(bitmap, activity.getResources().getDimension(R.dimen.corner_radius_four));
						else if(photoType.equals("restaurant"))
							bitmap = ViewUtils.getRoundedBitmap(bitmap, activity.getResources().getDimension(R.dimen.corner_radius));
						else
							bitmap = ViewUtils.getRoundedBitmap(bitmap, reqWidth);
					}					
					app.bitmapCache.put(photoUrlForType(url, photoType), bitmap);
				}
				else{
					// No bitmap: detach the url from the task of the view
					if(imageViewRef != null) {
						ImageView imageView = imageViewRef.get();
						ImageLoadTask bitmapTask = getImageTask(imageView);
								
						if(bitmapTask != null) { 
							if(bitmapTask.originalUrl.equals(""))
								bitmapTask.originalUrl = new String(bitmapTask.url);
							bitmapTask.url = "";
						}
					}
				}

				if (imageViewRef != null && bitmap != null) {

					ImageView imageView = imageViewRef.get();
					// Images are placed into views only in loadMode 0; in other modes the view's
					// task has its url cleared instead.
					if(imageView != null  && loadMode == 0){
						ImageLoadTask bitmapTask = getImageTask(imageView);

						// Change the bitmap only if the view still expects this url
						if(!this.url.equals("") && bitmapTask != null && (bitmapTask.url.equals(this.url) || bitmapTask.originalUrl.equals(this.url))) {
							// A fresh task is attached so the view keeps recording which url it
							// shows.
							ImageLoadTask newTask = new ImageLoadTask(this.url, imageView, reqWidth, reqHeight, true, roundImage, photoType);
							imageView.setImageDrawable(new TaskBitmapDrawable(FilterFragment.this.activity.getResources(), bitmap, newTask));
								
							imageView.setBackgroundResource(0);
						}
						else
							AppUtils.logInfo("getimagearray-imageview", "wrong bitmap");
						// Removed from activeDownloads only on this path; other outcomes leave the
						// task in the list.
						FilterFragment.this.activeDownloads.remove(this);
					}
					else {
						if(imageView != null) {
							ImageLoadTask bitmapTask = getImageTask(imageView);
							if(bitmapTask != null) {
								bitmapTask.originalUrl = new String(bitmapTask.url);
								bitmapTask.url = "";
							}
						}
						else if(imageView == null) {
							AppUtils.logInfo("getimagearray-imageview", "null");
						}
					}
				}			
			}

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return downloadBitmap(params);
		}
	}

	private class LocationSearchTask extends AsyncTask<String, Void, Boolean> {

		ArrayList<Location3> locations = new ArrayList<Location3>();
		String query;
		String matchStrictly = "";

		@Override
		protected Boolean doInBackground(String... args) {
			boolean noErrors = true;
			try {
				if(args[1] != null)
					matchStrictly = args[1];
				// A non-strict search is dropped while another is running; a strict one (from
				// UrlCheckTask) always proceeds and sets isLocating again.
				if(isLocating && !matchStrictly.equalsIgnoreCase("true")) {
					noErrors = false;
				}
				else{
					isLocating = true;
					query = args[0];
					String encodedQuery = URLEncoder.encode(query, "UTF-8");
					String requestUrl = ApiClient.getBaseUrl() + "location_suggestions.json?search_suggestions_within_city=true&q=" + encodedQuery + "&city_id=" + app.cityId + "&browser_id=" + prefs.getInt("uid", 0) + "&latitude=" + app.latitude + "&longitude=" + app.longitude + "&exclude_cities=1" + NetworkUtils.getLanguageParams();

					requestUrl += "&lat=" + app.latitude + "&lon=" + app.longitude;

					locations = (ArrayList<Location3>)RequestCache.fetchWithCache(requestUrl, "SEARCH_LOCATION_SUGGESTIONS", -1);
					// An empty suggestion list counts as a failure, so the list is not shown and
					// the previous one stays.
					noErrors = (locations != null && locations.size() > 0? true : false);
				}
			}
			catch (Exception exception) {
				noErrors = false;
			}
			return noErrors;
		}

		@Override
		protected void onPostExecute(Boolean noErrors) {
			onPostSearch(noErrors);
		}

		@Override
		protected void onPreExecute() {
			rootView.findViewById(R.id.map_search_location_progress).setVisibility(View.VISIBLE);

		}

		protected void onPostSearch(Boolean noErrors) {
			rootView.findViewById(R.id.map_search_location_progress).setVisibility(View.GONE);
			isLocating = false;
			if(noErrors) {
				showLocationList(locations, query);
			}
		}

	}

	// Loads the saved locations and shows them below "current location"
	private class LoadLocationsTask extends AsyncTask <Void, Void, Boolean> {


		@Override
		protected Boolean doInBackground(Void... params) {
			boolean noErrors = true;			
			try {
				// With no preferences the locations field keeps its previous value, which may be
				// null when showLocations adds to it.
				if(prefs != null) {	
					locations = LocationsDatabase.getSavedLocations(0, prefs.getInt("user_id", 0));
				}
			} catch (Exception exception) {
				CrashReporter.logException(exception);
				noErrors = false;
			}
			return noErrors;
		}

		@Override
		protected void onPostExecute(Boolean noErrors) {  			
			showLocations(noErrors);
		}

		protected void showLocations(Boolean noErrors)  
		{

			if(noErrors) {
				Location3 currentLoc = new Location3();
				currentLoc.setTitle(getResources().getString(R.string.current_location));
				// "Current location" is always inserted at position 0, ahead of the saved
				// locations.
				locations.add(0, currentLoc);
				ListView locationList = (ListView)rootView.findViewById(R.id.map_loc_list);
				locationAdapter = new LocationListAdapter(activity, R.layout.location_list_snippet, locations);
				locationList.setItemsCanFocus(true);
				locationList.setAdapter(locationAdapter);
			}
		}
	}


	// Waits half a second and searches only if the query is still the current one
	private class UrlCheckTask extends AsyncTask<Void, Void, Boolean> {

		int startTime;
		String url;
		int index;

		public UrlCheckTask(String url, int index) {
			this.url = url;
			this.index = index;
		}
		@Override
		protected void onPreExecute() {
			AppUtils.logInfo("url", "in task: " + index + ", size: " + pendingQueryTasks.size());
			startTime = (int)System.currentTimeMillis();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Busy-waits on this worker thread for 500 ms; the int cast truncates the millisecond
			// clock, but the difference of two truncated values stays correct across a wrap for
			// intervals this short.
			while((int) System.currentTimeMillis() - startTime < 500) {}
			// True only if no newer query replaced currentQuery during the wait, so only the last
			// of several quick edits reaches the search.
			return url.equals(currentQuery);
		}

		@Override
		protected void onPostExecute(Boolean matches) {
			// Queries shorter than two characters never start a suggestion search; "true" as the
			// second argument bypasses the isLocating guard.
			if (matches && url.length() >= 2) {
				new LocationSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url, "true"});
			}
		}
	}
}
