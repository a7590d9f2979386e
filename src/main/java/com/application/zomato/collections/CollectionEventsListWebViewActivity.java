/*
 * Shows a collection's event list page in a WebView, loading a URL taken from intent extras.
 * onCreate copies the extras into fields, sets up a blurred background and the WebView, starts the
 * load and builds the toolbar, which gets a share action when a share URL was passed.
 * PageWebViewClient switches between the web content, the progress view and the no-content view as
 * the page finishes or fails. After the first page has finished, it turns event-list links into a
 * new instance of this activity and event-detail links into a details activity. When a nested list
 * returns the done code, this instance passes the same result on and finishes, so the whole chain
 * of list screens closes at once.
 */
package com.application.zomato.collections;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.CityInfo;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.tracking.AnalyticsTracker;
import com.zomato.core.listeners.ClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.Map;

public class CollectionEventsListWebViewActivity extends ZToolBarActivity {

    private ZomatoApp app;

    /**
     * A child list started with this request code that finishes with resultDoneCode makes
     * onActivityResult set that same code here and finish, closing the stack one level at a time.
     */
    int shareRequestCode = 111;
    int resultDoneCode = 300;


    private SharedPreferences preferences;
    private int collectionId= 0;
    /**
     * Starts as the app's current city and is replaced only by a positive "city_id" extra.
     */
    private int cityId;

    private String title = "";
    private String gaTitle = "";
    private int restaurantCount;
    private int screenWidth, screenHeight;
    private boolean destroyRequested = false;
    private boolean pendingResume = false;

    private LayoutInflater layoutInflater;
    private View contentView;

    private int fontType = 0;
    private String imageUrl = "";
    private boolean fromHome = false;
    private String shareUrl = "";
    private String url = "";
    private CityInfo cityDetails = null;
    boolean destroyed = false;
    private String source = "";
    /**
     * Stays false until the first onPageFinished, so redirects during the initial load are
     * followed by the WebView itself instead of opening new activities.
     */
    boolean pageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = ZomatoApp.getInstance();
        preferences = AppPrefs.getPreferences();
        cityId = app.cityId;

        // The display width and height are read here; setupBackground reads screenWidth.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        layoutInflater = LayoutInflater.from(getApplicationContext());
        contentView = layoutInflater.inflate(R.layout.collection_webview_layout, null);
        setContentView(contentView);

        Intent intent = getIntent();
        // With no extras the WebView is never looked up or configured and nothing loads; only the
        // toolbar and the city lookup run.
        if(intent.getExtras() != null){
            Bundle extras = intent.getExtras();

            if(extras.containsKey("id")) {
                collectionId=extras.getInt("id",0);
            }
            if(extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if(extras.containsKey("ga_title")) {
                gaTitle = extras.getString("ga_title");
            }
            if(extras.containsKey("res_count")) {
                restaurantCount = extras.getInt("res_count", 0);
            }
            if(extras.containsKey("font_type")) {
                fontType = extras.getInt("font_type", 0);
            }
            if(extras.containsKey("image_url")) {
                imageUrl = extras.getString("image_url");
            }
            if(extras.containsKey("url")) {
                url = extras.getString("url");
            }
            if(extras.containsKey("city_id")){
                int extraCityId = extras.getInt("city_id", 0);
                // A value of 0 or less keeps the app's current city.
                if(extraCityId > 0){
                    cityId = extraCityId;
                }
            }
            if(extras.containsKey("fromHome")) {
                fromHome = extras.getBoolean("fromHome",false);
            }
            if(extras.containsKey("share_url")) {
                shareUrl = extras.getString("share_url");
            }
            if(extras.containsKey("source")) {
                source = extras.getString("source");
            }

            // Runs before the load so the progress container is visible while the page is fetched.
            setupBackground();

            webView = (WebView) contentView.findViewById(R.id.collection_webview);
            webView.setPadding(0, 0, 0, 0);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebViewClient(new PageWebViewClient());
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            webView.getSettings().setJavaScriptEnabled(true);

            // A null or blank url loads nothing and leaves the progress view showing.
            if (url != null && url.trim().length() > 0) {
                createBackListener();
            }
        }

        setupToolbar();

        // Looked up after the extras so a "city_id" override is used.
        cityDetails = app.getCityById(cityId);
    }

    private void createBackListener(){
        // The language parameters are appended straight onto the url string. Request headers are
        // sent only when the helper returns a non-empty map; otherwise the plain loadUrl is used.
        if(url != null && url.trim().length() > 0){
            ZomatoHelper.logInfo("CollectionWebviewUrl", url + NetworkUtils.getLanguageParams());

            Map<String, String> headers = ZomatoHelper.getRequestHeaders((Context) this);

            if(headers != null && headers.size() > 0){
                webView.loadUrl(url+NetworkUtils.getLanguageParams(),headers);
            }
            else{
                webView.loadUrl(url+NetworkUtils.getLanguageParams());
            }

        }
    }

    private void updateVisibility(){
        // onDestroy sets destroyed and nulls contentView, so WebView callbacks that arrive after
        // destruction stop here.
        if(destroyed || contentView == null){
            return;
        }

        // Which view is shown depends on connectivity at the moment the page finishes, not on the
        // page's own status. Connected shows the web container; offline shows the no-content view
        // with its refresh button.
        if(NetworkUtils.isNetworkConnected(getApplicationContext())){
            contentView.findViewById(R.id.collection_webview_container).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.collection_webview_progress_container).setVisibility(View.GONE);
            contentView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
        }
        else{
            contentView.findViewById(R.id.collection_webview_container).setVisibility(View.GONE);
            contentView.findViewById(R.id.collection_webview_progress_container).setVisibility(View.GONE);
            contentView.findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
        }

    }

    private void setupBackground(){
        float heightWidthRatio = 3 * getResources().getDimension(R.dimen.size22)/4;
        contentView.findViewById(R.id.collection_webview_progress_container).setVisibility(View.VISIBLE);
        int bannerHeight = screenWidth * 3 / 4;

        ((NoContentView)contentView.findViewById(R.id.no_content_layout)).setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                retry();
            }
        });

        // The blurred image is used only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImageView background = (ImageView) contentView.findViewById(R.id.collection_background_image);

            // Background shows a blurred, half-size copy of the collection image
            if(app.bitmapCache.get(imageUrl)!=null){
                background.setImageBitmap(ZomatoHelper.fastBlur( Bitmap.createScaledBitmap(app.bitmapCache.get(imageUrl), app.bitmapCache.get(imageUrl).getWidth()/2, app.bitmapCache.get(imageUrl).getHeight()/2, true),6));
            }
            else{
                Bitmap bitmap = ZomatoHelper.loadBitmapFromCache(imageUrl, getApplicationContext());
                if(bitmap != null){
                    background.setImageBitmap(ZomatoHelper.fastBlur( Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true),6));
                }
                else{
                    background.setBackgroundResource(0);
                    background.setBackgroundColor(getResources().getColor(R.color.color_absolute_black));
                }
            }

        }
        else {
            // Older devices get a plain black background
           ((ImageView) contentView.findViewById(R.id.collection_background_image)).setBackgroundResource(0);
            ((ImageView) contentView.findViewById(R.id.collection_background_image)).setBackgroundColor(getResources().getColor(R.color.color_absolute_black));
        }
    }

    /**
     * Assigned only in onCreate, and only when the intent has extras.
     */
    WebView webView;

    @Override
    protected void onResume() {
        super.onResume();

        pendingResume=false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
        	// The screen name replaces spaces with hyphens: city "New Delhi" and gaTitle "Top
        	// Events" give "collections_New-Delhi_Top-Events". If getCityName returns null,
        	// replace throws, and the exception is logged instead of escaping onStart.
        	AnalyticsTracker.sendScreenView(this, "collections_" + app.getCityName(cityId).replace(" ", "-") + "_" + gaTitle.replace(" ","-"));
        }catch (Exception ex){CrashReporter.logException(ex);}
    }

    @Override
    protected void onDestroy() {
        // The flags are set and contentView cleared before teardown so late WebView callbacks skip
        // their view updates.
        destroyed=true;
        destroyRequested = true;
        contentView=null;
        // Swapping in a bare view detaches the inflated layout, including the WebView, from the
        // window before super.onDestroy runs.
        setContentView(new View(getApplicationContext()));
        super.onDestroy();
    }

    private void retry() {
        // The progress view shows again until onPageFinished or onReceivedError picks the next
        // view. The reload runs only when title is non-blank.
        contentView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.collection_webview_progress_container).setVisibility(View.VISIBLE);
        if (title != null && title.trim().length() > 0) {
            createBackListener();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match; any other result from a child is ignored.
        if(requestCode == shareRequestCode && resultCode == resultDoneCode) {
            setResult(resultDoneCode);
            finish();
        }

    }


    private void setupToolbar(){

        // The share icon appears only when a non-blank share URL was passed; otherwise the toolbar
        // shows just the title.
        if(!TextUtils2.isNullOrBlank((CharSequence) shareUrl)) {
            showTitleWithActionDefaults(title, ResourceUtils.getString(R.string.iconfont_actionbar_share), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareCollection();
                }
            });
        }
        else{
            showTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's home arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void shareCollection(){
        // Both shareUrl and title must be non-blank. The share text is the share_collections
        // string with the title and URL filled in. If starting the chooser throws, the exception
        // is logged and both tracking calls are skipped, because they come after it.
        if(!TextUtils2.isNullOrBlank((CharSequence) shareUrl) && !TextUtils2.isNullOrBlank((CharSequence) title)) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, ResourceUtils.getString(R.string.share_collections, title, shareUrl));
                startActivity(Intent.createChooser(shareIntent, ResourceUtils.getString(R.string.toast_share_longpress)));
                com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.create("share", "collection"), shareUrl, "");
                trackTap("share_collection", "");
            } catch (Exception ex) {
                CrashReporter.logException(ex);
            }
        }
    }

    /**
     * Every tap is recorded against "collection_page" with the source extra this screen was opened
     * with, as a "button_tap".
     */
    private void trackTap(String buttonName, String data) {
        com.zomato.ui.android.analytics.AnalyticsTracker.trackRoute(buttonName, "collection_page", source, data, "button_tap");
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            ZomatoHelper.logInfo("webview", url);
            // Before the first page finishes, every URL returns false and loads in place.
            if(pageLoaded) {
                // The page type is matched as a substring anywhere in the URL, not as a parsed
                // query parameter.
                if(url.contains("page_type=event_list")) {
                    Intent intent1 = new Intent(CollectionEventsListWebViewActivity.this, CollectionEventsListWebViewActivity.class);
                    intent1.putExtra("id", collectionId);
                    // The child gets the app's current city, not this screen's cityId.
                    intent1.putExtra("city_id", app.cityId);
                    intent1.putExtra("res_count", restaurantCount);
                    // Uri decodes the query value, so "header_title=Live%20Music" becomes "Live
                    // Music". Without that parameter the current title is inherited.
                    if(url.contains("header_title=")) {
                        intent1.putExtra("title", Uri.parse(url).getQueryParameter("header_title"));
                    }
                    else {
                        intent1.putExtra("title", title);
                    }
                    intent1.putExtra("ga_title", gaTitle);
                    intent1.putExtra("font_type", fontType);
                    intent1.putExtra("image_url", imageUrl);
                    intent1.putExtra("fromHome", false);
                    intent1.putExtra("share_url", shareUrl);
                    intent1.putExtra("url", url);
                    // Started for a result so a done code from deeper in the chain reaches
                    // onActivityResult here.
                    startActivityForResult(intent1, shareRequestCode);
                } else if(url.contains("page_type=event_details")) {
                    Intent intent1 = new Intent(CollectionEventsListWebViewActivity.this, CollectionEventDetailsWebViewActivity.class);
                    intent1.putExtra("city_id", app.cityId);
                    intent1.putExtra("url", url);
                    // Started without a request code, so its result never reaches
                    // onActivityResult.
                    startActivity(intent1);
                } else {
                    // Any other link returns false and navigates inside this WebView.
                    return false;
                }
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoaded = true;
            updateVisibility();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            // Uses the same guard as updateVisibility, so errors reported after onDestroy touch no
            // views.
            if(!destroyed && contentView != null){
                contentView.findViewById(R.id.collection_webview_container).setVisibility(View.GONE);
                contentView.findViewById(R.id.collection_webview_progress_container).setVisibility(View.GONE);
                contentView.findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
