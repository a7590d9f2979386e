package com.application.zomato.restaurant;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.application.zomato.R;
import com.application.zomato.activities.BrunchPage;
import com.application.zomato.activities.BuffetDetailsActivity;
import com.application.zomato.activities.DailyMenuActivity;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.activities.ReportError;
import com.application.zomato.activities.RestaurantReviews;
import com.application.zomato.activities.SavedOffers;
import com.application.zomato.activities.TextMenuActivity;
import com.application.zomato.gallery.ZMenuGallery;
import com.application.zomato.app.SignedInHost;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The restaurant page as a search result opens it, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RestaurantPageTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A search result passes its extras inside a single "Init" bundle rather than as top-level
     * extras. This helper builds that bundle for the given place id.
     */
    public static Intent fromSearch(int resId) {
        Bundle init = new Bundle();
        init.putString("Source", "Search Results");
        init.putInt("res_id", resId);
        init.putBoolean("is_ad", false);
        init.putString("trigger_identifier", "search_all");
        init.putBoolean("from_search", true);
        return new Intent().putExtra("Init", init);
    }

    @Test
    public void thePageShowsThePlaceAndItsLatestReviewAndOpensAllReviews() {
        Activity page = host.open(RestaurantPage.class, fromSearch(1));
        // Only the first check waits. Once the address shows, the page has loaded, so the checks
        // after it can read the screen directly.
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        assertTrue(shows(page, "Luigi's Table"));
        assertTrue(shows(page, "Fresh pasta and a warm room"));

        page.findViewById(R.id.read_reviews_text_container).performClick();
        Intent reviews = host.nextStarted();
        assertEquals(RestaurantReviews.class.getName(), reviews.getComponent().getClassName());
        assertEquals(1, reviews.getIntExtra("res_id", 0));
    }

    @Test
    public void thePlacesSectionsShowAndItIsSharedAndCalledFromTheTop() {
        Activity page = host.open(RestaurantPage.class, fromSearch(2));
        assertTrue(runUntil(() -> shows(page, "4 Market Row")));
        for (String section : new String[]{"11 AM to 11 PM", "$ 25 for two", "$ 18 for two (lunch)", "Lentils and breads from the tandoor",
                "10% off every thali before 3 PM", "Festival of lights dinner", "Chana masala", "Lunch buffet, 12 to 3 PM",
                "Rooftop seating", "Alcohol served"}) {
            assertTrue(section, shows(page, section));
        }
        // The name is looked up inside the "your review" snippet so that a reviewer's name
        // elsewhere on the page cannot satisfy the check.
        TextView author = page.findViewById(R.id.review_snippet_your_review).findViewById(R.id.user_snippet_name);
        assertEquals("Asha Rao", author.getText().toString());

        page.findViewById(R.id.action_two).performClick();
        // The share goes through a chooser, so the text sits on the intent wrapped in EXTRA_INTENT
        // rather than on the started intent itself.
        Intent share = host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Have a look at Spice Route, Market Square: http://share.example/r/2", share.getStringExtra(Intent.EXTRA_TEXT));

        // The permission is granted before the tap, since ACTION_CALL needs CALL_PHONE.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(page, "Call");
        // The lambda cannot assign a local, so this one-element array carries the popup out of it.
        Fragment[] popup = new Fragment[1];
        // The wait covers both the fragment and its view, because the view exists only after the
        // fragment has been created.
        assertTrue(runUntil(() -> (popup[0] = ((AppCompatActivity) page).getSupportFragmentManager().findFragmentByTag("CALL_FRAGMENT_POPUP")) != null
                && popup[0].getView() != null));
        ((ViewGroup) ((ViewGroup) popup[0].getView()).getChildAt(0)).getChildAt(0).performClick();
        Intent call = host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0102", call.getDataString());
    }

    /** Whether the gallery's current page shows its image, loaded, below the toolbar. */
    private static boolean showsPageImage(Activity gallery) {
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        View toolbar = gallery.findViewById(R.id.menu_gallery_toolbar);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The current page is the child whose left edge equals the pager's scroll. It counts
            // only once its image holds a BitmapDrawable.
            if (page.getLeft() == pager.getScrollX() && ((ImageView) page.findViewById(R.id.menu_image)).getDrawable() instanceof BitmapDrawable) {
                // The toolbar must end in the top quarter. With a pager 800 px high, its bottom
                // has to be above 200.
                return toolbar.getBottom() < pager.getHeight() / 4;
            }
        }
        return false;
    }

    @Test
    public void theMenuOpensItsPagesWithTheDeliveryTermsAndTheEventsListThePlacesEvents() {
        Activity delivering = host.open(RestaurantPage.class, fromSearch(2));
        assertTrue(runUntil(() -> shows(delivering, "4 Market Row")));
        delivering.findViewById(R.id.complete_menu_container).performClick();
        // A click only records the intent it starts, so each next screen is opened from that
        // intent.
        Activity menus = host.open(MenuSeeMoreActivity.class, host.nextStarted());
        assertTrue(shows(menus, "Food"));
        menus.findViewById(R.id.menu_thumb_1_container).performClick();
        Activity gallery = host.open(ZMenuGallery.class, host.nextStarted());
        assertEquals(3, gallery.getIntent().getStringArrayExtra("photos").length);
        assertTrue(runUntil(() -> showsPageImage(gallery)));
        assertTrue(shows(gallery, "Delivers in 35 min"));
        assertTrue(shows(gallery, "$10"));

        // Events are checked on place 1, while the delivery terms came from place 2.
        Activity page = host.open(RestaurantPage.class, fromSearch(1));
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        page.findViewById(R.id.see_more_events_text_container).performClick();
        Activity events = host.open(ZRestaurantEventsActivity.class, host.nextStarted());
        assertTrue(shows(events, "Live jazz evening"));
        assertTrue(shows(events, "Pasta making class"));
    }

    @Test
    public void theEventsAndMenuScreensLoadAPlacesOwnByItsIdAndTellWhenItHasNone() {
        // Opened with a bare res_id and no "Init" bundle, the screen loads the place's events
        // itself.
        Activity events = host.open(ZRestaurantEventsActivity.class, new Intent().putExtra("res_id", 1));
        assertTrue(runUntil(() -> shows(events, "Pasta making class")));
        Activity noEvents = host.open(ZRestaurantEventsActivity.class, new Intent().putExtra("res_id", 3));
        // Place 3 has no events, so the screen shows its no-content view instead of a list.
        assertTrue(runUntil(() -> noEvents.findViewById(R.id.restaurant_no_content_view).getVisibility() == View.VISIBLE));

        Activity menu = host.open(ZMenuGallery.class, new Intent().putExtra("res_id", 2));
        // "1 of 3" shows that the gallery fetched all three menu pages from the id alone.
        assertTrue(runUntil(() -> "1 of 3".equals(((TextView) menu.findViewById(R.id.menu_image_no)).getText().toString())));
    }

    @Test
    public void theSideScreensShowThePlacesMenusBuffetsBrunchAndRecommenders() {
        Activity page = host.open(RestaurantPage.class, fromSearch(1));
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        // Each row holds the view to click, the screen it should open and a line that screen
        // should show.
        Object[][] screens = {{R.id.textmenus_container, TextMenuActivity.class, "Tagliatelle al ragu"},
                {R.id.daily_menu_more_text, DailyMenuActivity.class, "Gnocchi with sage butter"},
                {R.id.buffet_see_more_text, BuffetDetailsActivity.class, "Weekend family buffet"},
                {R.id.brunch_description, BrunchPage.class, "With a glass of prosecco"}};
        for (Object[] screen : screens) {
            page.findViewById((Integer) screen[0]).performClick();
            // The row holds an Object, so asSubclass restores the Activity type that open expects.
            Activity opened = host.open(((Class<?>) screen[1]).asSubclass(Activity.class), host.nextStarted());
            assertTrue((String) screen[2], runUntil(() -> shows(opened, (String) screen[2])));
        }
        tap(page, "All 3 recommendations");
        Activity recommenders = host.open(RecommendationsPage.class, host.nextStarted());
        assertTrue(shows(recommenders, "Ben Ortiz"));
        assertTrue(shows(recommenders, "Asha Rao"));

        // the same list for the people a review tags, as the feed opens it
        Activity tagged = host.open(RecommendationsPage.class, new Intent().putExtra("type", "tagged_users").putExtra("reviewId", 101));
        assertTrue(runUntil(() -> shows(tagged, "Chen Li")));
        assertTrue(shows(tagged, "Asha Rao"));
    }

    @Test
    public void anErrorReportSendsTheChosenReasonsOrTheTextAlone() {
        Activity page = host.open(RestaurantPage.class, fromSearch(1));
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        page.findViewById(R.id.report_error_container).performClick();
        Intent report = host.nextStarted();
        Activity form = host.open(ReportError.class, report);
        // Submit stays hidden until a reason is ticked or text is typed.
        assertEquals(View.GONE, form.findViewById(R.id.submit_button).getVisibility());
        tap(form, "The phone number is wrong");
        tap(form, "The menu is out of date");
        form.findViewById(R.id.submit_button).performClick();
        assertTrue(runUntil(() -> host.server.data.restaurantPages.reports.size() == 1));
        // The chosen reasons are sent as one string, joined by ", " in the order they were tapped.
        assertEquals("phone number incorrect, menu outdated or incorrect", host.server.data.restaurantPages.reports.get(0).get("error_type").getAsString());

        // The same report intent is reused for a fresh form with nothing ticked.
        Activity textOnly = host.open(ReportError.class, report);
        ((EditText) textOnly.findViewById(R.id.Error_Text)).setText("Closed on Mondays now");
        assertEquals(View.VISIBLE, textOnly.findViewById(R.id.submit_button).getVisibility());
        textOnly.findViewById(R.id.submit_button).performClick();
        assertTrue(runUntil(() -> host.server.data.restaurantPages.reports.size() == 2));
        // With text alone, error_type is sent empty.
        assertEquals("", host.server.data.restaurantPages.reports.get(1).get("error_type").getAsString());
        // The description arrives with a full stop added to the typed text.
        assertEquals("Closed on Mondays now.", host.server.data.restaurantPages.reports.get(1).get("description").getAsString());
    }

    @Test
    public void anOfferSavedOnThePageIsAmongTheSavedOffers() {
        Activity page = host.open(RestaurantPage.class, fromSearch(2));
        assertTrue(runUntil(() -> shows(page, "10% off every thali before 3 PM")));
        tap(page, "Save");
        assertTrue(runUntil(() -> shows(page, "Saved offer")));
        Activity saved = host.open(SavedOffers.class, new Intent());
        assertTrue(runUntil(() -> shows(saved, "10% off every thali before 3 PM")));
        assertTrue(shows(saved, "Spice Route"));
    }

    private int count(int resId, String field) {
        return host.answer("restaurant.json/" + resId).get(field).getAsInt();
    }

    @Test
    public void bookmarkAndBeenThereAreSentAndABookmarkIsUndone() {
        Activity page = host.open(RestaurantPage.class, fromSearch(1));
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        page.findViewById(R.id.bookmark_layout).performClick();
        assertTrue(runUntil(() -> count(1, "wishlisters_count") == 1));
        // A second tap undoes the bookmark, bringing the count back to 0.
        page.findViewById(R.id.bookmark_layout).performClick();
        assertTrue(runUntil(() -> count(1, "wishlisters_count") == 0));
        page.findViewById(R.id.been_here_layout).performClick();
        assertTrue(runUntil(() -> count(1, "been_there_count") == 1));
    }

    @Test
    public void aRatingFromTheMenuCountsFromHalfAStarToFive() {
        Activity page = host.open(RestaurantPage.class, fromSearch(1));
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        page.findViewById(R.id.fab_rate).performClick();
        ViewGroup window = page.findViewById(R.id.rating_fragment_container);
        assertTrue(runUntil(() -> window.findViewById(R.id.ReviewRatingbar) != null));
        ((RatingBar) window.findViewById(R.id.ReviewRatingbar)).setRating(9); // the bar's top
        window.findViewById(R.id.rb_submit).performClick();
        // However high the bar was set, the stored rating reads 5.0.
        assertTrue(runUntil(() -> "5.0".equals(host.answer("restaurant.json/1").getAsJsonObject("user").get("rating").getAsString())));
    }
}
