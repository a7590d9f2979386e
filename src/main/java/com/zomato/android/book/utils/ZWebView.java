package com.zomato.android.book.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zomato.android.book.BookResourceIds;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

public class ZWebView extends ZToolBarActivity {

    /**
     * Returning true tells the WebView that the url was handled and must not be loaded.
     */
    public interface UrlHandler {
        boolean handleUrl(Activity activity, String url);
    }

    private String url = null;
    private String title;
    private Activity activity;
    // flag to detect if it was redirected (if so don't show page)
    boolean loading = true;
    /**
     * Set when a url override arrives after loading was already cleared, and cleared again once
     * that redirect's page finishes.
     */
    boolean redirected = false;
    private UrlHandler urlHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BookResourceIds.LayoutRes.webview_layout);
        activity = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.get("title") != null)
                title = extras.getString("title");

            if(extras.get("url") != null) {
                url = extras.getString("url");

            }
        }
        if (url != null) {
            // Pages opened with extra_source "source_leaderboard" keep their URL unchanged apart
            // from isApp. The query is started with "?" unless the URL already has a query string.
            if (!extras.containsKey("extra_source") || !extras.getString("extra_source").equals("source_leaderboard")) {
                if(!url.contains("expertise")) {
                    url = url + (url.contains("?") ? "" : "?") + com.zomato.commons.net.util.NetworkUtils.getLanguageParams();
                }else{
                    url = url + (url.contains("?") ? "&" : "?") + "src=mob";
                }
            }

            url += "&isApp=true";
        }
        showTitle(title);

        // Throws ClassCastException if the application does not implement UrlHandler.
        urlHandler = (UrlHandler) getApplicationContext();

        final View loaderView = findViewById(BookResourceIds.Ids.loader);
        // The web view stays hidden behind the loader until onPageFinished decides that no
        // redirect is pending.
        loaderView.setVisibility(View.VISIBLE);
        findViewById(BookResourceIds.Ids.webView).setVisibility(View.GONE);

        WebView webView = (WebView) findViewById(BookResourceIds.Ids.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Render priority is only set on API 18 and below.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        AppInfo.log("DBug", "webview url " + url);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Marks that a page load has begun, so a following override counts as a redirect.
                loading = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if (!loading) {
                    // redirect detected!
                    redirected = true;
                }
                loading = false;

                // The email app is opened and the current page reloaded. Returning true keeps the
                // WebView from navigating to the mailto url.
                if (urlNewString.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(urlNewString);
                    Intent i = createEmailIntent(ZWebView.this, mailTo.getTo(),
                            mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                    startActivity(i);
                    view.reload();
                    return true;
                } else if(urlNewString.startsWith("zomato://")) {
                    return urlHandler.handleUrl(activity, urlNewString);
                }

                // False lets the WebView load every other url itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Without a redirect the page is revealed. After a redirect the flag is reset and
                // the finishing url is loaded again.
                if (!redirected) {
                    loading = true;
                }

                if (loading && !redirected) {
                    findViewById(BookResourceIds.Ids.loader).setVisibility(View.GONE);
                    findViewById(BookResourceIds.Ids.webView).setVisibility(View.VISIBLE);
                } else { // redirect finished.Reset triggers!
                    redirected = false;
                    view.loadUrl(url);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }
        });
    }

    /**
     * The View parameter fits a click handler. It and the toolbar home item both fall back to
     * onBackPressed.
     */
    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }

        return value;
    }

    /**
     * The recipient is wrapped in an array, while cc is sent as a single string. The rfc822 type
     * limits the chooser to mail apps.
     */
    private Intent createEmailIntent(Context context, String emailAddress, String subject,
                                     String body, String cc) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        i.putExtra(Intent.EXTRA_TEXT, body);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_CC, cc);
        i.setType("message/rfc822");
        return i;
    }
}
