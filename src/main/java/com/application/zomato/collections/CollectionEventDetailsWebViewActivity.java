/*
 * Shows an event details page in a WebView and turns certain link taps inside it into native
 * screens or system intents. onCreate reads the page url from the launching intent's "url" extra
 * and takes the event id, header title and restaurant name from its query parameters. It then sets
 * up the WebView with the inner client and loads the url plus language parameters. The client sets
 * the shared pageLoaded flag when a page finishes, and only after that does it intercept links by
 * markers in the url (restaurant, booking, image, special menu, phone, browser, map). Load errors
 * and offline finishes replace the WebView with a retry view whose refresh button reloads the same
 * url.
 */
package com.application.zomato.collections;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.application.zomato.R;
import com.application.zomato.activities.CustomTabsLauncher;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.gallery.ZMenuGallery;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.tracking.AnalyticsTracker;
import com.zomato.util.ResourceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.PermissionDialogHelper;

import java.util.Map;

public class CollectionEventDetailsWebViewActivity extends ZToolBarActivity{
	private SharedPreferences preferences;
	/**
	 * Starts as the app-wide city id and is replaced by the "city_id" extra only when that extra
	 * is greater than zero.
	 */
	private int cityId; 
	private ZomatoApp zomatoApp;
	private LayoutInflater layoutInflater;
	private View rootView;
	private boolean wasDestroyed = false;
	/**
	 * Base page url from the "url" extra; language parameters are appended at each load and not
	 * stored here.
	 */
	private String url = ""; 
	private int screenWidth;
	boolean isDestroyed = false;
	/**
	 * Set by the client in onPageFinished and never reset, so after the first finished load every
	 * later navigation passes through the link checks in shouldOverrideUrlLoading.
	 */
	boolean pageLoaded = false;
	/**
	 * The values here and below come from query parameters of url; getQueryParameter returns null
	 * when a parameter is absent, so each one is null-checked before use.
	 */
	String eventId = "";
	String headerTitle = ""; 
	String resName = "";
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zomatoApp = ZomatoApp.getInstance();
		preferences = AppPrefs.getPreferences();
		cityId = zomatoApp.cityId;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		layoutInflater = LayoutInflater.from(getApplicationContext());
		rootView = layoutInflater.inflate(R.layout.event_webview_layout, null);
		setContentView(rootView);
		
		// All setup, including finding the WebView and loading the page, runs only when the intent
		// carries extras; without extras the layout is shown but nothing loads.
		Intent extras = getIntent();
		if(extras.getExtras()!=null){
			Bundle extrasBaundle = extras.getExtras();
			// Parsing is guarded so that a malformed url is sent to the crash reporter and setup
			// continues with whatever fields were already set.
			try{
				if(extrasBaundle.containsKey("url")){
					this.url = extrasBaundle.getString("url");
					Uri uri = Uri.parse(url);
					eventId = uri.getQueryParameter("event_id");
					headerTitle = uri.getQueryParameter("header_title");
					resName = uri.getQueryParameter("res_name");
				}
			}catch(Exception e){
				CrashReporter.logException(e);
			}
			if(extrasBaundle.containsKey("city_id")){
				// The default of 0 means a missing or non-positive value keeps the app-wide city
				// id.
				int cId = extrasBaundle.getInt("city_id", 0);
				if(cId > 0){
					cityId = cId;
				}
			}	
			applyHeaderTitle();
			setupRetryView();
			this.webView = (WebView)findViewById(R.id.collection_webview);
			this.webView.setVerticalScrollBarEnabled(false);
			this.webView.setHorizontalScrollBarEnabled(false);			
			// The client is installed before loadPageUrl so that the first page finish already
			// sets pageLoaded and switches the views.
			webView.setWebViewClient(new CollectionWebViewClient());	
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);		
			webView.getSettings().setJavaScriptEnabled(true);
			loadPageUrl();
			
		}
	}	
	
	private void loadPageUrl(){
		// A null or blank url skips loading entirely, so the WebView gets no page.
		if(url!=null && url.trim().length() >0){
			// The language parameters are appended on every call, so retry reloads exactly url
			// plus the current parameters.
			ZomatoHelper.logInfo("EventWebviewUrl", url + NetworkUtils.getLanguageParams());
			Map<String, String> headers = ZomatoHelper.getRequestHeaders(this);			
			// Request headers from the helper are sent only when there are any; otherwise the
			// plain loadUrl overload is used.
			if (headers != null && headers.size() > 0) {
				webView.loadUrl(url + NetworkUtils.getLanguageParams(), headers);
			} else {
				webView.loadUrl(url + NetworkUtils.getLanguageParams());
			}
			webView.setBackgroundColor(getResources().getColor(R.color.color_white));
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	private void applyHeaderTitle() {
		showTitle(headerTitle);
	}
	
	/**
	 * Handles toolbar view clicks by id: home and the search icon both go back, and the share icon
	 * shares only when an event id was found in the url.
	 */
	public void actionBarSelected(View item) {		
		switch (item.getId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.search_icon:
			onBackPressed();
			break;
		case R.id.share_icon:	
			if(eventId != null && eventId.trim().length() > 0){
				createBackListener();
			}
			break;
		}
	}
	
	
	/**
	 * Builds a plain-text share intent whose link is the event id appended to a fixed share
	 * prefix. The message uses the restaurant name and header title only when both are non-blank,
	 * and the no-info string otherwise. The chooser is started for result with request code 10,
	 * and any failure is logged rather than thrown.
	 */
	public void createBackListener() {
		try {
			AnalyticsTracker.sendEvent(this, "Share", "Event", null);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			String shareText = " http://share.example/nye/" + eventId; 
			shareIntent.setType("text/plain");
			String shareTextBody;
			if(headerTitle != null && headerTitle.trim().length() > 0 && resName != null && resName.trim().length() > 0){
				shareTextBody = getResources().getString(R.string.share_event,resName, headerTitle, shareText);
			}else{
				shareTextBody = ResourceUtils.getString(R.string.share_event_no_info, new Object[]{shareText});
			}
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareTextBody);
			startActivityForResult(
					Intent.createChooser(
							shareIntent,
							getResources().getString(
									R.string.toast_share_longpress)), 10);
			EventTracker.track(JEvent.create("share", "event"), shareText, "");
		} catch (Exception ex) {
			CrashReporter.logException(ex);
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Home goes back; every other item goes to the superclass, and its result is returned.
		boolean processed = true;
	    switch (item.getItemId()) 
	    {
	        case android.R.id.home:
	        	onBackPressed();
	        	break;
	        default:
	        	processed = super.onOptionsItemSelected(item);
	    }
	    return (processed);
	}
	
	/**
	 * Set from a tel: link in shouldOverrideUrlLoading before callRestaurant runs, either directly
	 * or after the permission result arrives.
	 */
	Uri callUri;
	private void callRestaurant(){
		// ACTION_CALL needs the call-phone permission, which is why the link handler checks it
		// through the permission helper before this runs.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(callUri);
		startActivity(intent);
	}
	
	/**
	 * Opens a map at the given coordinates. A stored app location of exactly 0,0 is treated as
	 * unknown, and a geo: uri with only the query is used; otherwise the stored location becomes
	 * the geo: center. When no app handles geo:, a maps web url is tried next, with the stored
	 * location as the start address when it is known.
	 */
	private void openMap(String latitude,String longitude) {
		if (zomatoApp.latitude == 0.0 && zomatoApp.longitude == 0.0) {
			try {
				Uri googleMapsIntent = Uri.parse("geo:0,0?q=" + latitude + ","
						+ longitude);
				startActivity(new Intent(Intent.ACTION_VIEW, googleMapsIntent));
			} catch (ActivityNotFoundException ex) {
				try {
					Uri googleMapsIntent = Uri.parse("http://maps.google.com/maps?daddr="
							+ latitude + "," + longitude);
					startActivity(new Intent(Intent.ACTION_VIEW, googleMapsIntent));
				} catch (Exception e) {
					CrashReporter.logException(ex);
				}
			}
		} else {
			try {
				Uri googleMapsIntent = Uri.parse("geo:" + zomatoApp.latitude
						+ "," + zomatoApp.longitude + "?q=" + latitude + ","
						+ longitude);
				startActivity(new Intent(Intent.ACTION_VIEW, googleMapsIntent));
			} catch (ActivityNotFoundException ex) {
				try {
					Uri googleMapsIntent = Uri.parse("http://maps.google.com/maps?daddr="
							+ latitude
							+ ","
							+ longitude
							+ "&saddr="
							+ zomatoApp.latitude
							+ "," + zomatoApp.longitude);
					startActivity(new Intent(Intent.ACTION_VIEW, googleMapsIntent));
				} catch (Exception e) {
					CrashReporter.logException(ex);
				}
			}
		}
	}
	
	private void setupRetryView() {
		// The refresh button of the no-content view calls retry.
		NoContentView noContentView = (NoContentView) rootView.findViewById(R.id.no_content_layout);
		noContentView.setOnRefreshClickListener(new ClickListener() {
			@Override
			public void onClick(@Nullable View v) {
				retry();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private final int requestCode = 10;
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// For request code 6, a grant of the first permission places the call with callUri;
		// otherwise the dialog helper asks again for the first permission with the same code.
		if(requestCode == 6){
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				callRestaurant();
			} else if(permissions.length > 0) {
				PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0],this), this, requestCode, true, null);
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// Both flags mark the activity as gone, so WebView client callbacks that arrive after
		// destruction skip touching views.
		isDestroyed = true;
		wasDestroyed = true;
		// rootView is cleared and a blank content view is set, which releases the inflated layout;
		// the client checks rootView for null before using it.
		rootView = null;
		setContentView(new View(getApplicationContext()));
		super.onDestroy();
	}
	
	/**
	 * Hides the retry view and shows the progress container before reloading the same url;
	 * onPageFinished or onReceivedError later decide which view stays visible.
	 */
	private void retry() {
		rootView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.collection_webview_progress_container).setVisibility(View.VISIBLE);
		loadPageUrl();
	}
	
	private class CollectionWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the url itself; false lets it navigate
			// normally.
			boolean flag = true;
			ZomatoHelper.logInfo("URL loading",url);
			// Links are handled natively only once the first page has finished loading
			if(pageLoaded){
				// The checks run in order on substrings, so a url matching several markers takes
				// the first branch. For example, a url containing res_id=42&type=restaurant opens
				// the restaurant page with res_id 42 and source "Events".
				if(url.contains("res_id") && url.contains("type=restaurant")){
					Uri user = Uri.parse(url);
					String res_id = user.getQueryParameter("res_id");
					try {
						Intent rpageIntent = new Intent(CollectionEventDetailsWebViewActivity.this, com.application.zomato.restaurant.RestaurantPage.class);
						Bundle spbundle = new Bundle();
						spbundle.putString("Source", "Events");
						// Integer.valueOf throws on a missing or non-numeric res_id; the catch
						// logs the exception, no screen opens, and the url is still consumed.
						spbundle.putInt("res_id", Integer.valueOf(res_id));
						spbundle.putString("trigger_identifier", "collection_events_page");
						rpageIntent.putExtra("Init", spbundle);
						startActivity(rpageIntent);
						EventTracker.sendEvent("visited_restaurant_page", "collection_events_page", "", "", "button_tap");
					} catch (Exception e) {
						CrashReporter.logException(e);
					}
				}else if(url.contains("book_url") && url.contains("type=book")){
					try{
						Uri user = Uri.parse(url);
						String bUrl = user.getQueryParameter("book_url");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// A missing book_url gives null here, and the resulting exception is
						// logged.
						intent.setData(Uri.parse(bUrl.trim()));
						startActivity(intent);
					}catch(Exception e){
						CrashReporter.logException(e);
					}
				}else if(url.contains("type=image") && url.contains("image_url")){
					Uri user = Uri.parse(url);
					String bUrl = user.getQueryParameter("image_url");
					if(bUrl != null && bUrl.trim().length() > 0){
						// A single image is shown in the gallery at position 0.
						String[] imagesArray = new String[]{bUrl};
						Intent resMenuIntent = new Intent(CollectionEventDetailsWebViewActivity.this, ZMenuGallery.class);
						resMenuIntent.putExtra("photos",imagesArray);
						resMenuIntent.putExtra("position",0);
						resMenuIntent.putExtra("type", "event");
						resMenuIntent.putExtra("trigger_identifier", "collection_events_page");
						startActivity(resMenuIntent);
					}
				}else if(url.contains("type=special_menu") && url.contains("index") && url.contains("spmenus")){
					Uri user = Uri.parse(url);
					try{
						// index is the starting position in the comma-split list. For example,
						// index=1 with spmenus=a.jpg,b.jpg opens the gallery at b.jpg.
						int index = Integer.valueOf(user.getQueryParameter("index"));
						String spmenus = user.getQueryParameter("spmenus");
						if(spmenus != null && spmenus.trim().length() > 0){
							String[] photosArray = spmenus.split(",");
							if(photosArray != null && photosArray.length > 0){
								Intent resMenuIntent = new Intent(CollectionEventDetailsWebViewActivity.this, ZMenuGallery.class);
								resMenuIntent.putExtra("photos",photosArray);
								resMenuIntent.putExtra("position",index);
								resMenuIntent.putExtra("type", "menu");
								startActivity(resMenuIntent);
							}
						}
					}catch(Exception e){
						CrashReporter.logException(e);
					}
				}else if(url.contains("tel:")){
					try {
						callUri = Uri.parse(url);
						// The call is placed at once only when the helper returns true; otherwise
						// it is left to onRequestPermissionsResult.
						if(PermissionHelper.requestCallPhonePermission(CollectionEventDetailsWebViewActivity.this))
							callRestaurant();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				else if (url.contains("page_type=browser")) {
					// Urls marked page_type=browser open through the custom tabs launcher instead
					// of inside this WebView.
					CustomTabsLauncher.openUrl(url, CollectionEventDetailsWebViewActivity.this, null);
				}else if (url.contains("type=map")) {
					try{
						Uri user = Uri.parse(url);
						String latitude = user.getQueryParameter("latitude");
						String longitude = user.getQueryParameter("longitude");
						openMap(latitude,longitude);
					}catch(Exception e){
						CrashReporter.logException(e);
					}
				}else{
					// Unmatched urls after the first load, and every url before it, are loaded by
					// the WebView itself.
					flag = false;
				}
			}else{
				ZomatoHelper.logInfo("URL", url);
				flag = false;
			}
			return flag ;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Set whatever the outcome, so even an offline finish turns on link interception.
			pageLoaded = true;
			if(!isDestroyed && rootView !=null){
				// A load that finishes while offline is treated as a failure and shows the retry
				// view.
				if(NetworkUtils.isNetworkConnected(getApplicationContext())) {
					rootView.findViewById(R.id.collection_webview).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.collection_webview_progress_container).setVisibility(View.GONE);
					rootView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
				} else {
					rootView.findViewById(R.id.collection_webview).setVisibility(View.GONE);
					rootView.findViewById(R.id.collection_webview_progress_container).setVisibility(View.GONE);
					rootView.findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error hides both the WebView and the progress container and shows the retry
			// view, unless the activity was destroyed.
			if(!isDestroyed && rootView !=null){
				rootView.findViewById(R.id.collection_webview).setVisibility(View.GONE);
				rootView.findViewById(R.id.collection_webview_progress_container).setVisibility(View.GONE);
				rootView.findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

		}
	}
}
