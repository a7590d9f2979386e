package com.application.zomato.bosch.fragment;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.Suggestion;
import com.application.zomato.main.Home;
import com.application.zomato.mapUtils.MapHelper;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Location3;
import java.util.ArrayList;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener, AppStateListener, ActivityCallback, UploadListener{

	private ArrayList<LatLng> mapPoints;
	private SharedPreferences prefs;
	private MapHelper mapHelper;
	private int resultCount;
	private LocationListAdapter locationAdapter;
	private Activity activity;
	private View rootView;
	private ZomatoApp app;
	private int screenWidth, screenHeight;
	private LocationAdapter localityAdapter;
	private View listSearchResults, bottomBar;
	public com.application.zomato.filter.SearchFilters filterState;
	ArrayList<Restaurant2> restaurants;
	int chainCityId;
	public final int pageSize;
	public final int locationRequestCode;
	private final String mapDrawSearchKey;
	private final String hiddenEventName;
	private final int firstSortMode;
	private final int maxImages;
	public boolean isCurrentCity, hasMore;
	public int selectedIndex;
	public boolean isEnabled;
	boolean fromSearchResults, dialogShown, firstRunShown, isLoading, animatingOut, animating;
	private boolean animatingToggle;
	private boolean isPolygonClosed;
	private boolean initialized;
	private boolean isDetailOpen;
	private ArrayList<Location3> locations;
	private String cityName;
	private String cuisineLabelText;
	private String searchType;
	
	private class TaskBitmapDrawable extends BitmapDrawable {
        
		private final ImageLoadTask task;
		
        public TaskBitmapDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
            super(res, bitmap);
            this.task = task;
        }
        
        public ImageLoadTask getTask() {
            return task;
        }
    }
	
	/**
	 * Sends the restaurant id and current position to the tracking endpoint; params[0] is the
	 * restaurant id as a string. Any failure is ignored and nothing is returned.
	 */
	private class TrackDirectionsTask extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			try {
				String url = ApiClient.getBaseUrl()+"trackresdirections.json?res_id="+params[0]+"&lat="+app.latitude+"&lon="+app.longitude+NetworkUtils.getLanguageParams();
				RequestCache.fetchStream(url);
				
			} catch (Exception e) {
			}
			return null;
		}
		
	}
	
	private void openDirections(Restaurant2 res){
		String uri;
		// A position of exactly 0,0 is treated as unknown, so the geo URI carries no start point
		// and the web fallback omits saddr.
		if(app.latitude == 0 && app.longitude == 0){
			try{
				uri = "geo:0,0?q=" + res.getLatitude() + "," + res.getLongitude()+ "(" + res.getName()+ ")";
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
			}catch (ActivityNotFoundException anf) {
				try{
					uri = "http://maps.google.com/maps?daddr="+res.getLatitude()+","+res.getLongitude();
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(intent);
				}catch(Exception e){
				}
			}
		}else{
			try{
				uri = "geo:"+app.latitude+","+app.longitude+"?q=" + res.getLatitude() + "," + res.getLongitude()+ "(" + res.getName()+ ")";
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
			}catch (ActivityNotFoundException anf) {
				try{
					uri = "http://maps.google.com/maps?daddr="+res.getLatitude()+","+res.getLongitude()+"&saddr="+app.latitude+","+app.longitude;
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(intent);
				}catch(Exception e){
				}
			}
		}
		// The directions event is sent even when neither intent could be started.
		startTrackDirections(res);
	}
	
	private void startTrackDirections(Restaurant2 res){
		new TrackDirectionsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(res.getId()));
	}
	
	/**
	 * params must be {String type, Integer resId} in that order, as built by sendCallEvent; a
	 * wrong order throws ClassCastException, which is caught and ignored, so the event is lost
	 * silently.
	 */
	private class CallEventTask extends AsyncTask<Object, Void, Void>{

		@Override
		protected Void doInBackground(Object... params) {
			try {
				int resId = (Integer) params[1];
				String type = (String)params[0];
				String args = "res_id=" + resId + "&user_id="
						+ prefs.getInt("uid", 0) + "&action=" + type + "&city_id=" + app.cityId+ "&lat="+app.latitude+"&lon="+app.longitude + NetworkUtils.getLanguageParams()+"&app_version="+ApiClient.getAppVersion();
				String url = ApiClient.getBaseUrl()+"call_event.json?" + args;
				RequestCache.fetchStream(url);
			} catch (Exception e) {
			}
			return null;
		}
		
	}
	
	private class LoadCityDataTask extends AsyncTask <Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... v) {
			boolean loaded = false;
			try {
				CityDataLoader.getCuisineNames(city.getId());
				loaded = true;
			}
			catch (Exception e) {
				CrashReporter.logException(e);
				loaded = false;
			}
			return loaded;
		}
		
        @Override
        protected void onPostExecute(Boolean result) {
        	onCityDataLoaded(result);
        }
		
        /**
         * Results are applied only while the fragment is still attached, since the task can finish
         * after the fragment is removed.
         */
        protected void onCityDataLoaded(Boolean successful) {
        	if (isAdded() && successful) {
        		CityDataLoader.applyCuisineNames(city.getId());

                refreshListings();
    			refreshDataViews();
        	}
        }
        
	}
	
	private void sendCallEvent(String type, int resId) {
		Object[] params = {type, resId};
        new CallEventTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
	
	private void openSearchResults(View v, String parameter, String query,
			Suggestion selectedSuggestion) {
		Intent intent = new Intent(activity.getApplicationContext(), BoschSearchResults.class);
		Bundle value = new Bundle();
		// The query extra is always empty; the parameter argument carries the search, and the
		// query and selectedSuggestion arguments are not used.
		value.putString("query", "");
		value.putString("parameter", parameter);
		value.putString("type", "query");
		value.putBoolean("is_ad", true);
		value.putBoolean("from_search", true);
		intent.putExtras(value);
		InputMethodManager imm = (InputMethodManager) activity
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the window token of the passed view before leaving, so v
		// must be attached to a window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		startActivity(intent);
	}

	
	public void showFirstRunDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(com.application.zomato.R.layout.first_run_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		
		dialog.findViewById(com.application.zomato.R.id.first_run_root_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Sizes scale with screen width: on a 1080 px screen the OK button is 216 px wide and the
		// padding is 27 px on each side.
		dialog.findViewById(com.application.zomato.R.id.first_run_ok).getLayoutParams().width = screenWidth/5;
		dialog.findViewById(com.application.zomato.R.id.first_run_text_container).setPadding(screenWidth/40, screenWidth/40, screenWidth/40, screenWidth/40);
		View container = dialog.findViewById(com.application.zomato.R.id.first_run_container);
		TextView text = (TextView)dialog.findViewById(com.application.zomato.R.id.first_run_text);
		text.setText(getResources().getString(com.application.zomato.R.string.fr_map_draw_));
		// measure(0, 0) measures the text unconstrained, so the separator matches the height of
		// the text as a single line.
		text.measure(0, 0);
		dialog.findViewById(com.application.zomato.R.id.first_run_seperator_line).getLayoutParams().height = text.getMeasuredHeight();
		dialog.findViewById(com.application.zomato.R.id.arrow_up).setVisibility(View.GONE);
		if(!fromSearchResults){
			LinearLayout.LayoutParams ar_down_params = (LinearLayout.LayoutParams) dialog.findViewById(com.application.zomato.R.id.arrow_down).getLayoutParams();
			// Arrow margin on a 1080 px screen is 54 + 6 = 60 px left and -6 px top, pulling the
			// arrow up against the bubble.
			ar_down_params.setMargins(screenWidth/20 + screenWidth/160, -screenWidth/160, 0, 0);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
			// Places the bubble above the bottom bar: screen height minus the height54 dimension
			// minus 30% of the screen width.
			params.setMargins(screenWidth/40, screenHeight - (int)getResources().getDimension(com.application.zomato.R.dimen.height54) - screenWidth*3/10, screenWidth/40, screenWidth/20);
		}
		dialog.findViewById(com.application.zomato.R.id.first_run_ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().getAttributes().windowAnimations = com.application.zomato.R.style.fade_animation;
		dialog.show();
		// commit() writes synchronously, so the flag is stored before the next toggle checks it.
		prefs.edit().putInt("mapDrawFirstRunShown", 1).commit();
	}
	
	public void showMapZoomDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(com.application.zomato.R.layout.first_run_layout);
		// Unlike the first-run dialog, this hint can be closed by touching outside it, and it sets
		// no pref, so it can show every time.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.findViewById(com.application.zomato.R.id.first_run_root_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZomatoHelper.logInfo("Dialog Dismiss", "1");
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog.findViewById(com.application.zomato.R.id.first_run_text_container).setPadding(screenWidth/40, screenWidth/40, screenWidth/40, screenWidth/40);
		View container = dialog.findViewById(com.application.zomato.R.id.first_run_container);
		TextView text = (TextView)dialog.findViewById(com.application.zomato.R.id.first_run_text);
		text.setText(getResources().getString(com.application.zomato.R.string.map_zoom_dialog));
		dialog.findViewById(com.application.zomato.R.id.arrow_up).setVisibility(View.GONE);
		dialog.findViewById(com.application.zomato.R.id.first_run_ok).setVisibility(View.GONE);
		dialog.findViewById(com.application.zomato.R.id.first_run_seperator_line).setVisibility(View.GONE);
		if(!fromSearchResults){
			LinearLayout.LayoutParams ar_down_params = (LinearLayout.LayoutParams) dialog.findViewById(com.application.zomato.R.id.arrow_down).getLayoutParams();
			ar_down_params.setMargins(screenWidth/20 + screenWidth/160, -screenWidth/160, 0, 0);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
			// Same placement as the first-run hint but 25% of the width (2/10 + 1/20) above the
			// bar, since this layout hides the OK button and separator.
			params.setMargins(screenWidth/40, screenHeight - (int)getResources().getDimension(com.application.zomato.R.dimen.height54) - screenWidth*2/10 - screenWidth/20, screenWidth/40, screenWidth/20);
		}
		dialog.getWindow().getAttributes().windowAnimations = com.application.zomato.R.style.fade_animation;
		ZomatoHelper.logInfo("Dialog Show", "1");
		dialog.show();
	}
	
	public void scaleFromPivot(final View v, final float pivotX, final float pivotY) {
		// A new SpringSystem is made per call; the spring starts at 0 and runs to 1 with an
		// initial velocity of 6, so the view overshoots and settles at full size.
		SpringSystem springSystem = SpringSystem.create();
		final Spring spring = springSystem.createSpring();
		spring.setVelocity(6);
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(8, 5));
		spring.addListener(new SimpleSpringListener(){

			@Override
			public void onSpringAtRest(Spring spring) {
				super.onSpringAtRest(spring);
			}

			@SuppressLint("NewApi")
			@Override
			public void onSpringUpdate(Spring spring) {
				float mappedValue = (float) spring.getCurrentValue();
				v.setPivotX(pivotX);
				v.setPivotY(pivotY);
				v.setScaleX(mappedValue);
				v.setScaleY(mappedValue);
				// animating clears only once the spring value is exactly 1.0, which happens when
				// the spring comes to rest at its end value.
				if(mappedValue == 1.0f ){
					animating = false;
				}
			}
		});
		spring.setEndValue(1f);
		
	}
	
	/**
	 * Both animations last 200 ms and each end handler runs the same reset, so the view is hidden
	 * and the flags cleared whichever one finishes first.
	 */
	@SuppressLint("NewApi")
	public void hideWithAnimation(final View scaleContainer, final View fadeContainer, float pivotX, float pivotY) {
		animating = true;
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				fadeContainer.setVisibility(View.GONE);
				animatingOut = false;
				animating = false;
			}
		});
		alphaAnimation.setDuration(200);
		
		// The pivot values are absolute pixel positions within the view, as used by this
		// ScaleAnimation constructor.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, pivotX, pivotY);
		scaleAnimation.setDuration(200);
		scaleAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				fadeContainer.setVisibility(View.GONE);
				animatingOut = false;
				animating = false;
			}
		});
		fadeContainer.startAnimation(alphaAnimation);
		scaleContainer.startAnimation(scaleAnimation);
		
	}
	
	private void trackSearch(String title){
		AnalyticsTracker.sendEvent(activity,
				"Search", title, "");
	}
	
	public void toggleMapView(){
		// Views are built lazily on the first toggle when not opened from search results, before
		// the isAdded/rootView guard below is checked.
		if(!fromSearchResults && !initialized){
			initialized = true;
			initializeViews();
		}
		if(!isAdded() || rootView == null){
			return;
		}
		// animatingToggle blocks re-entry until the end callback clears it, so a second tap during
		// the 150 ms scale cannot start an overlapping toggle and flip isCurrentCity twice.
		if(animatingToggle || fromSearchResults){
			return;
		}
		animatingToggle = true;
		listSearchResults.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		// isCurrentCity is false here while the list is showing; this branch hides the list, shows
		// the bottom bar and then sets isCurrentCity true.
		if(!isCurrentCity){
			try{
				if(activity instanceof Home){
				}
			}catch(Exception e){
			}
			// withEndAction needs API 16; older devices get the same end-of-animation steps
			// through an AnimatorListener, so both branches must be kept in step when either
			// changes.
			if (android.os.Build.VERSION.SDK_INT >= 16){
				listSearchResults.animate().setDuration(150).scaleX(0).withEndAction( new Runnable() {
					
					@Override
					public void run() {
						bottomBar.animate().setDuration(150).scaleX(1);
						listSearchResults.setVisibility(View.GONE);
						animatingToggle = false;
						isCurrentCity = true;
						// The first-run hint shows only while the "mapDrawFirstRunShown" pref is
						// 0; showFirstRunDialog sets it to 1, so the hint appears once per
						// install.
						if (prefs != null && prefs.getInt("mapDrawFirstRunShown", 0) == 0) {
							showFirstRunDialog();
						}
						releaseCachesIfLow();
						trackSearch("MapViewVisible");
					}
				});
			}else{
				// The listener is attached after start(); the end callback still fires because it
				// runs at the end of the animation, well after this line returns.
				ViewPropertyAnimator viewPropertyAnimator = listSearchResults.animate().setDuration(150).scaleX(0);
				viewPropertyAnimator.start();
				viewPropertyAnimator.setListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
						bottomBar.animate().setDuration(150).scaleX(1);
						listSearchResults.setVisibility(View.GONE);
						animatingToggle = false;
						isCurrentCity = true;
						if (prefs != null && prefs.getInt("mapDrawFirstRunShown", 0) == 0) {
							showFirstRunDialog();
						}
						releaseCachesIfLow();
						trackSearch("MapViewVisible");
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {}
				});
			}
		}else{
			if (android.os.Build.VERSION.SDK_INT >= 16){
				bottomBar.animate().scaleX(0).setDuration(150).withEndAction(new Runnable() {
					
					@Override
					public void run() {
						listSearchResults.animate().scaleX(1).setDuration(150);
						bottomBar.setVisibility(View.GONE);
						animatingToggle = false;
						isCurrentCity = false;
						// Hiding the map view drops only the marker icon cache; the bitmap caches
						// are kept for the list.
						releaseCaches();
						trackSearch("MapViewHidden");
						try{
							if(activity instanceof Home){
							}
						}catch(Exception e){
						}
					}
				});
			}else{
				ViewPropertyAnimator viewPropertyAnimator = bottomBar.animate().scaleX(0).setDuration(150);
				viewPropertyAnimator.start();
				viewPropertyAnimator.setListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
						listSearchResults.animate().scaleX(1).setDuration(150);
						bottomBar.setVisibility(View.GONE);
						animatingToggle = false;
						isCurrentCity = false;
						releaseCaches();
						trackSearch("MapViewHidden");
						try{
							if(activity instanceof Home){
							}
						}catch(Exception e){
						}
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {}
				});
			}
		}
	}
	
	// Clears the image caches once native heap use passes 65% of the maximum memory
	private void releaseCachesIfLow() {
		// Example: 140 MB native heap against a 200 MB max gives 0.70, above 0.65, so all three
		// caches are cleared; at 0.60 nothing happens. Nothing is cleared when app is null.
		if( ((double)android.os.Debug.getNativeHeapAllocatedSize()) / ((double)Runtime.getRuntime().maxMemory()) > 0.65 && app != null ){
			if(app.bitmapCache != null ){
				app.bitmapCache.clear();
			}
			if(app.secondaryBitmapCache != null){
				app.secondaryBitmapCache.clear();
			}
			if(app.markerIconCache != null){
				app.markerIconCache.clear();
			}
		}
	}

	private void releaseCaches() {
		if( app != null ){
			if(app.markerIconCache != null){
				app.markerIconCache.clear();
			}
		}
	}
	
	private void showMapLoader() {
		rootView.findViewById(com.application.zomato.R.id.map_overlay).setVisibility(View.VISIBLE);
		rootView.findViewById(com.application.zomato.R.id.map_loader_container).setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity, com.application.zomato.R.anim.loader_slide);
		rootView.findViewById(com.application.zomato.R.id.map_loader).startAnimation(animation);
	
	}
	
	private void hideMapLoader() {
		rootView.findViewById(com.application.zomato.R.id.map_overlay).setVisibility(View.GONE);
		rootView.findViewById(com.application.zomato.R.id.map_loader_container).setVisibility(View.INVISIBLE);
		rootView.findViewById(com.application.zomato.R.id.map_loader).clearAnimation();
	}

	@Override
	public void onMapDrawn(ArrayList<Point> points,int pointsClose, Point headPoint) {
		if(mapHelper != null){
			mapHelper.clearMarkers();
		}
		searchType = "MAP_DRAW_SEARCH";
		mapPoints = new ArrayList<LatLng>();
		reloadMapPoints();
		Builder boundsbuilder = new LatLngBounds.Builder();
		// The restaurant search starts only when reloadMapPoints leaves at least one point; a
		// pointsClose of 0 marks the shape closed, 1 open, and any other value keeps the previous
		// state.
		if (mapPoints != null && !mapPoints.isEmpty()) {
			if(pointsClose == 0){
				isPolygonClosed = true;
			}else if(pointsClose == 1){
				isPolygonClosed = false;
			}
			new PopulateRestaurantsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityName, searchType, this.cuisineLabelText);
		}
	}
	
	public void toggleSearchMode(){
		// hasMore is reused here as the on/off flag of the location search mode, flipped on each
		// call.
		hasMore = !hasMore;
		if(hasMore){
			// Locations load from the network only the first time; later openings reuse the stored
			// list with a new adapter.
			if(!isDetailOpen){
				isDetailOpen = true;
				new LoadLocationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				ListView listView = (ListView) rootView.findViewById(com.application.zomato.R.id.map_loc_list);
				locationAdapter = new LocationListAdapter(activity, com.application.zomato.R.layout.location_list_snippet, locations);
				listView.setItemsCanFocus(true);
				listView.setAdapter(locationAdapter);
			}
			((EditText)rootView.findViewById(com.application.zomato.R.id.map_search_edit_text)).setCursorVisible(true);
			rootView.findViewById(com.application.zomato.R.id.map_search_edit_text).setPadding(screenWidth/80, 0, screenWidth/10, 0);
			rootView.findViewById(com.application.zomato.R.id.map_search_location_close).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.map_search_location_overlay).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.action_list_search).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.action_filter).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.action_draw).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.action_my_loc).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.map_loc_list).setVisibility(View.VISIBLE);
			// The search box widens by resultCount*2 when opened and narrows by the same amount
			// when closed; resultCount must not change between the two or the width drifts.
			rootView.findViewById(com.application.zomato.R.id.map_search_container).getLayoutParams().width =
					rootView.findViewById(com.application.zomato.R.id.map_search_container).getLayoutParams().width + resultCount*2;
		}else{
			((EditText)rootView.findViewById(com.application.zomato.R.id.map_search_edit_text)).setCursorVisible(false);
			rootView.findViewById(com.application.zomato.R.id.map_search_edit_text).setPadding(screenWidth/80, 0, 0, 0);
			rootView.findViewById(com.application.zomato.R.id.action_list_search).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.map_search_location_close).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.map_search_location_overlay).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.action_filter).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.action_draw).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.action_my_loc).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.map_loc_list).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.map_search_container).getLayoutParams().width =
					rootView.findViewById(com.application.zomato.R.id.map_search_container).getLayoutParams().width - resultCount*2;
		}
	}
	
	private void onMapCenterChanged(double latitude, double longitude) {
	}
	
	private void showLocationList(ArrayList<Location3> locations, String q){
		
		String qur = ((EditText)rootView.findViewById(com.application.zomato.R.id.map_search_edit_text)).getText().toString();
		
		// The results are shown only when the text still typed begins with the query that produced
		// them, so a late answer for an older query is dropped; a null or empty query shows
		// nothing.
		if(q != null && q.length() > 0 && qur.startsWith(q)){
			ListView listView = (ListView) rootView.findViewById(com.application.zomato.R.id.map_loc_list);
			locationAdapter = new LocationListAdapter(activity, com.application.zomato.R.layout.location_list_snippet, locations);
			listView.setItemsCanFocus(true);
			listView.setAdapter(locationAdapter);
		}
	}
	
}
