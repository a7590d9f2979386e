/*
 * Checks that the two routers turn incoming links into the right screen intents. Each case builds
 * a VIEW intent for a link and opens DeepLinkRouter or URLRouter with it in a signed-in host. It
 * then inspects the intent that the router starts. Some cases also open that screen and wait for
 * known text to appear.
 */
package com.application.zomato.activities;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.application.zomato.app.SignedInHost;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.search.SearchResultsActivity;
import com.application.zomato.user.UserPage;
import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.commons.net.util.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** App links (DeepLinkRouter) and web links (URLRouter) as another app or the browser hands them over. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LinksTest {

    /**
     * Recreated before every test and stopped after it.
     */
    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The screen that the router starts for the link. */
    private Intent follow(String link) {
        // Any link beginning with http, https included, goes to URLRouter; custom-scheme app links
        // go to DeepLinkRouter.
        Class<? extends Activity> router = link.startsWith("http") ? URLRouter.class : DeepLinkRouter.class;
        host.open(router, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Intent started = host.nextStarted();
        // Fails with the link as the message when the router started nothing, so a broken route
        // names its link.
        assertTrue(link, started != null);
        return started;
    }

    private Activity open(String link, Class<? extends Activity> screen, String shown) {
        Intent started = follow(link);
        assertEquals(link, screen.getName(), started.getComponent().getClassName());
        // Opening the started screen and waiting for its text checks that the id reached the
        // screen, not just that the target class is right.
        Activity activity = host.open(screen, started);
        assertTrue(link, runUntil(() -> shows(activity, shown)));
        return activity;
    }

    @Test
    public void linksOpenTheirScreensWithTheirIdsAndAnUnknownOneTheSplash() {
        open("zomato://r/2", RestaurantPage.class, "Spice Route");
        open("https://www.app.example/r/3", RestaurantPage.class, "Jade Garden");
        open("zomato://review/102", IndividualReview.class, "Quick lunch, generous portions");
        open("http://share.example/review/101", IndividualReview.class, "Fresh pasta and a warm room");
        open("zomato://search?q=Italian", SearchResultsActivity.class, "Luigi's Table");
        open("https://www.app.example/se/1-12", ExpertStoryDetails.class, "Quick lunch, generous portions");
        open("https://www.app.example/se/nowhere", ExpertStoryDetails.class, "Nothing here yet");

        for (String link : new String[]{"zomato://u/3", "https://www.app.example/u/3"}) {
            Intent user = follow(link);
            assertEquals(UserPage.class.getName(), user.getComponent().getClassName());
            assertEquals(3, user.getIntExtra("USERID", 0));
        }
        // The collection app link carries the id as a cid query value and the web link carries it
        // in its path; both must give the id extra 201.
        for (String link : new String[]{"zomato://c/1?cid=201", "http://share.example/c/201"}) {
            Intent collection = follow(link);
            assertEquals(CollectionDetailsActivity.class.getName(), collection.getComponent().getClassName());
            assertEquals(201, collection.getIntExtra("id", 0));
        }

        // An unknown app path and web paths outside the handled ones must fall back to Splash.
        for (String link : new String[]{"zomato://nothing/here", "https://www.app.example/about/team", "https://www.app.example/cafes/best"}) {
            assertEquals(link, Splash.class.getName(), follow(link).getComponent().getClassName());
        }
    }

    @Test
    public void aWebViewLinkOpensTheAppsOwnPagesInTheWebViewAndOthersOutsideIt() {
        // A webview link on the app's own host whose target page is on that same host opens in
        // ZWebView, with the target in the url extra.
        Intent own = follow("https://www.app.example/webview?url=https://www.app.example/privacy_mobile.html");
        assertEquals(ZWebView.class.getName(), own.getComponent().getClassName());
        assertEquals("https://www.app.example/privacy_mobile.html", own.getStringExtra("url"));

        // The same web link aimed at another host goes to Splash. The app-link form instead hands
        // the foreign page to a plain VIEW intent for an outside app.
        assertEquals(Splash.class.getName(), follow("https://www.app.example/webview?url=https://pages.elsewhere.example/offer").getComponent().getClassName());
        Intent outside = follow("zomato://webview?url=https://pages.elsewhere.example/offer");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://pages.elsewhere.example/offer", outside.getDataString());
    }

    @Test
    public void aWebViewPageWhoseUrlHasAQueryKeepsItAndGetsTheAppsParametersAfterIt() {
        Intent own = follow("https://www.app.example/webview?url=https://www.app.example/offers.html?city=1");
        ZWebView page = host.open(ZWebView.class, own);
        // The target's own query stays in place; the language parameters follow it, then
        // isApp=true joined with &.
        assertEquals("https://www.app.example/offers.html?city=1" + NetworkUtils.getLanguageParams() + "&isApp=true",
                shadowOf((WebView) page.findViewById(BookResourceIds.Ids.webView)).getLastLoadedUrl());
    }
}
