/*
 * Robolectric tests that drive the app's own ad slots and its rate-the-app prompt against a local
 * ApiServer, through a SignedInHost built fresh in setUp and stopped in tearDown. Each step opens
 * a screen with host.open and waits with runUntil for a view or text to appear. It then taps that
 * view and reads what the app started through host.nextStarted, which hands each started intent
 * out once. The bookmark test chains three prompts in one run. The counters it writes to AppPrefs
 * before each bookmark decide whether the prompt shows, and each leg starts from the bookmark
 * state that the previous leg left in the server's data.
 */
package com.application.zomato.ads;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.application.zomato.R;
import com.application.zomato.activities.FeedbackPage;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.main.Home;
import com.application.zomato.rating.AppRatingPopup;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.search.SearchResultsActivity;
import com.application.zomato.user.UserPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's own ads that the stand-in asks for in Riverton (Home's hero, the search's reveal ad, a
 * place's spotlight row), and the prompt to rate the app that a bookmark on a user's reviews brings.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AdsTest {

    /**
     * Replaced in every setUp, so each test gets its own server, application state and list of
     * opened screens for tearDown to close.
     */
    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
        AppRatingPopup.instance = null; // the shared prompt keeps the first context it is given, as a new process has none
    }

    @After
    public void tearDown() {
        // Waits for background work, closes the screens this test opened and only then stops the
        // server.
        host.stop();
    }

    /**
     * Polls host.nextStarted until an intent targets RestaurantPage, so intents for other screens
     * started in between are consumed and dropped. It returns res_id from that intent's Init
     * bundle, the same shape the test passes when it opens a place itself.
     */
    private int openedPlace() {
        // One-element array, so the lambda can hand the matched intent out to the enclosing
        // method.
        Intent[] page = new Intent[1];
        assertTrue(runUntil(() -> (page[0] = host.nextStarted()) != null && page[0].getComponent().getClassName().equals(RestaurantPage.class.getName())));
        return page[0].getBundleExtra("Init").getInt("res_id");
    }

    /** The shown row of the list that holds the reveal ad. */
    private static View revealAd(ListView list) {
        // Only rows that are laid out are children, so the ad is found only after setSelection has
        // brought it into view. The whole row is returned, not the ad container, and null when no
        // visible row holds the ad.
        for (int i = 0; i < list.getChildCount(); i++) {
            View ad = list.getChildAt(i).findViewById(R.id.container_search_item_reveal_ad);
            if (ad != null && ad.getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theHomeTheSearchAndAPlaceShowTheirSpotlightsAndATapOpensItsPlace() {
        Activity home = host.open(Home.class, new Intent());
        RecyclerView sections = home.findViewById(R.id.ads_recycler_view);
        // Two or more items means the sections after the first have arrived, not just the adapter.
        assertTrue(runUntil(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 1));
        // the hero sits above the first row shown, and sections that come later may push it up again
        assertTrue(runUntil(() -> {
            // Scrolls far up on every round, so that later sections which shift the content can't
            // leave the hero out of view. 10000 px is just more than any offset the list reaches.
            sections.scrollBy(0, -10000);
            return shows(home, "Dumplings by the river");
        }));
        home.findViewById(R.id.hero_image).performClick();
        // 3 is the res_id that the hero's place has in the server's data.
        assertEquals(3, openedPlace());

        Intent search = new Intent().putExtra("type", "Search").putExtra("search_title", "All places")
                .putExtra("trigger_identifier", "search_all");
        Activity results = host.open(SearchResultsActivity.class, search);
        // The search title's first place appearing means the result rows exist before the list is
        // scrolled.
        assertTrue(runUntil(() -> shows(results, "Luigi's Table")));
        ListView list = results.findViewById(R.id.map_rest_list);
        list.setSelection(2); // the reveal ad follows the second place
        // Waiting for a drawable on the collapsed image means the ad's image has loaded, not just
        // that its row is shown.
        assertTrue(runUntil(() -> revealAd(list) != null && ((ImageView) revealAd(list).findViewById(R.id.iv_search_adapter_reveal_collapsed)).getDrawable() != null));
        revealAd(list).findViewById(R.id.iv_search_adapter_reveal_collapsed).performClick(); // scrolls to reveal the whole ad
        assertTrue(runUntil(() -> revealAd(list).findViewById(R.id.iv_search_adapter_reveal_collapsed).getAlpha() == 0f)); // fully revealed
        revealAd(list).findViewById(R.id.iv_search_adapter_reveal_background).performClick();
        // 2 is the place that the reveal ad links to.
        assertEquals(2, openedPlace());

        Bundle init = new Bundle();
        init.putInt("res_id", 1);
        // Opens place 1 directly, with res_id inside an Init bundle, the same shape openedPlace
        // reads back.
        Activity place = host.open(RestaurantPage.class, new Intent().putExtra("Init", init));
        assertTrue(runUntil(() -> shows(place, "Coffee after dinner")));
        place.findViewById(R.id.spotlight_item_container).performClick();
        // 4 is the place that this page's spotlight row leads to.
        assertEquals(4, openedPlace());
    }

    /** The bookmark of the place of the first review (or photo) on the user's page, scrolled to that tab as a user does. */
    private View bookmarkOf(int userId, String tab, int list) {
        // Opens a new UserPage on each call, so the same user's page can be visited again after a
        // bookmark has changed the place.
        Activity page = host.open(UserPage.class, new Intent().putExtra("USERID", userId));
        assertTrue(runUntil(() -> shows(page, tab)));
        SignedInHost.tap(page, tab);
        ListView reviews = page.findViewById(list);
        // The adapter must hold more entries than the list's header views before a first review or
        // photo row can exist.
        assertTrue(runUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() > reviews.getHeaderViewsCount()));
        // (scrolled again while the list is still filled in, as its adapter may come later)
        View[] bookmark = new View[1];
        assertTrue(runUntil(() -> {
            // Selecting the first non-header position makes child 0 that row;
            // iconfont_right_click_dummy is the bookmark's tap target inside it.
            reviews.setSelection(reviews.getHeaderViewsCount());
            return reviews.getChildAt(0) != null && (bookmark[0] = reviews.getChildAt(0).findViewById(R.id.iconfont_right_click_dummy)) != null;
        }));
        return bookmark[0];
    }

    /** Bookmarks the place of the first review (or photo) on the user's page and gives the shown prompt. */
    private Dialog bookmarkOn(int userId, String tab, int list) {
        // ShadowDialog.getLatestDialog gives the most recent dialog, and the wait for isShowing
        // covers a prompt that appears only after the bookmark's background work ends.
        bookmarkOf(userId, tab, list).performClick();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private boolean luigisBookmarked() {
        // Reads the server's current data for place 1; its user.wishlist is compared as the text
        // "true", so any other value counts as not bookmarked.
        return host.answer("restaurant.json/1").getAsJsonObject("user").get("wishlist").getAsString().equals("true");
    }

    /** The bookmark shows Luigi's Table as bookmarked, and a tap takes it off. */
    private void unbookmarkLuigis(View bookmark) {
        // The filled wishlist glyph shows that the page was built with the place already
        // bookmarked before the tap.
        assertEquals(host.app.getString(R.string.iconfont_wishlist_fill), ((TextView) bookmark.findViewById(R.id.restaurant_snippet_iconfont_right)).getText().toString());
        bookmark.performClick();
        assertTrue(runUntil(() -> !luigisBookmarked() && SignedInHost.settled()));
        // (and its answer has reached the open pages, which rebuild on it, before the next page opens)
        assertTrue(runUntil(SignedInHost::settled));
    }

    private static void answer(Dialog prompt, String question, int button) {
        // Polls the title rather than reading it once, because each button moves the same dialog
        // on to its next question; the button id then picks the answer.
        assertTrue(runUntil(() -> ((android.widget.TextView) prompt.findViewById(R.id.app_rating_title)).getText().toString().equals(question)));
        prompt.findViewById(button).performClick();
    }

    @Test
    public void aBookmarkTheCountersCallForAsksToRateTheAppAndEachAnswerLeadsOn() {
        // a bookmark three days ago counted one; the second, once two days have passed, asks
        AppPrefs.setAppRatingValidity(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        AppPrefs.setBookmarksCountRating(1);
        Dialog prompt = bookmarkOn(2, "Reviews (", R.id.reviews_list); // Ben's review of Luigi's Table
        // "No" to enjoying the app leads to the feedback question, whose positive button starts
        // FeedbackPage.
        answer(prompt, "Enjoying the app?", R.id.app_rating_negative_button);
        answer(prompt, "Improve us", R.id.app_rating_positive_button);
        assertTrue(runUntil(() -> !prompt.isShowing()));
        assertEquals(FeedbackPage.class.getName(), host.nextStarted().getComponent().getClassName());

        // where the user has not answered yet, the tenth bookmark asks too
        AppPrefs.setRatingFeedbackGiven(false);
        // Reset together with the flag above, so that the first leg's answer and its timestamp
        // don't keep the next prompt from showing.
        AppPrefs.setAppRatingValidity(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        // With 9 stored, this bookmark is the tenth.
        AppPrefs.setBookmarksCountRating(9);
        Dialog again = bookmarkOn(3, "Reviews (", R.id.reviews_list); // Chen's review of Dockside Tacos
        answer(again, "Enjoying the app?", R.id.app_rating_positive_button);
        answer(again, "Rate us", R.id.app_rating_positive_button);
        assertTrue(runUntil(() -> !again.isShowing()));
        // Two positive answers start an ACTION_VIEW on a market: URI and mark feedback as given.
        Intent store = host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.application.zomato", store.getDataString());
        assertTrue(AppPrefs.isRatingFeedbackGiven());

        // Luigi's Table, bookmarked on Ben's review, shows so on his photo, where a tap takes it off
        assertTrue(runUntil(this::luigisBookmarked));
        // Removes the bookmark first, so that the next tap on the same place adds one, which is
        // what the counter counts.
        unbookmarkLuigis(bookmarkOf(2, "Photos (", R.id.photo_list));
        // the second bookmark on a place of a user's photos asks too
        AppPrefs.setBookmarksCountRating(1);
        Dialog photos = bookmarkOn(2, "Photos (", R.id.photo_list); // Ben's photo at Luigi's Table
        answer(photos, "Enjoying the app?", R.id.app_rating_positive_button);
        // Declining to rate still closes the prompt.
        answer(photos, "Rate us", R.id.app_rating_negative_button);
        assertTrue(runUntil(() -> !photos.isShowing()));
        // and it shows so on his review, where a tap takes it off
        assertTrue(runUntil(this::luigisBookmarked));
        // Ends the test with place 1 unbookmarked in the server's data.
        unbookmarkLuigis(bookmarkOf(2, "Reviews (", R.id.reviews_list));
    }
}
