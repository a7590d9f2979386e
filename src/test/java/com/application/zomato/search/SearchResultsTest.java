/*
 * Runs the search screens on a SignedInHost, which opens activities, pumps the main looper until a
 * condition holds (runUntil) and hands back each intent the app starts (nextStarted). Each test
 * builds the intent extras an entry point would send, or drives Home's search field, then waits
 * for place names to show and checks which stay absent. Taps on a result or a suggestion are not
 * followed into a new screen: the started intent is read and its target class and "res_id" are
 * checked. Later tests cover rotation of Home's search, the filter page's sort and rating choices,
 * and the map's pins and drawn area.
 */
package com.application.zomato.search;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.application.zomato.R;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.start.StartHost;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The search that the search bar's "all places" row opens, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SearchResultsTest {

    /**
     * Created anew before every test and stopped after it, so no test sees another's screens or
     * data.
     */
    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so every host that setUp made is stopped.
        host.stop();
    }

    @Test
    public void aSearchListsTheCitysMatchingPlacesAndOpensOne() {
        // No "EXTRA_SEARCH_PARAMS" here: only the query "Italian" and the signed-in city narrow
        // the list.
        Intent search = new Intent().putExtra("type", "Search").putExtra("search_title", "All places")
                .putExtra("trigger_identifier", "search_all").putExtra("mSearchQuery", "Italian");
        Activity results = host.open(SearchResultsActivity.class, search);
        assertTrue(runUntil(() -> shows(results, "Luigi's Table")));
        assertFalse(shows(results, "Spice Route"));
        // Its absence shows that the city limits the results as well as the query.
        assertFalse(shows(results, "Hilltop Grill")); // Italian too, but in Lakeside

        SignedInHost.tap(results, "Luigi's Table");
        // The tap only records the intent it starts; the test checks that intent instead of
        // opening the page.
        Intent page = host.nextStarted();
        assertEquals(RestaurantPage.class.getName(), page.getComponent().getClassName());
        // The place id travels inside the "Init" bundle, not as a top-level extra.
        assertEquals(1, page.getBundleExtra("Init").getInt("res_id"));
    }

    @Test
    public void aHomeSectionsSeeAllKeepsItsFilter() {
        // "EXTRA_SEARCH_PARAMS" carries the home section's filter ("online_order=1"), which the
        // results must still apply.
        Intent search = new Intent().putExtra("type", "Search").putExtra("search_title", "Order online")
                .putExtra("EXTRA_SEARCH_PARAMS", "online_order=1").putExtra("trigger_identifier", "see_all")
                .putExtra("flowName", "homepageTRSearch").putExtra("trigger_page", "home_tab");
        Activity results = host.open(SearchResultsActivity.class, search);
        assertTrue(runUntil(() -> shows(results, "Spice Route")));
        assertTrue(shows(results, "Jade Garden"));
        // Absent because it fails the online-order filter, which shows that the filter reached the
        // search.
        assertFalse(shows(results, "Luigi's Table"));
    }

    @Test
    public void typingANameInHomesSearchSuggestsThePlaceAndOpensItsPage() {
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.action_two).performClick();
        // The search field is inflated only after the tap, so the test waits for it before typing.
        assertTrue(runUntil(() -> home.findViewById(R.id.search_edit_text) != null));
        ((EditText) home.findViewById(R.id.search_edit_text)).setText("luigi");
        ListView suggestions = home.findViewById(R.id.search_suggestions_listview);
        // Suggestions arrive after the text change, so the wait needs an adapter, at least one row
        // and the name drawn.
        assertTrue(runUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0 && shows(home, "Luigi's Table")));
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // A one-element array lets the lambda below store the intent, since a lambda may capture
        // only effectively final locals.
        Intent[] page = new Intent[1];
        // Each pass takes the next started intent, so intents for other screens are skipped until
        // the restaurant page's appears.
        assertTrue(runUntil(() -> (page[0] = host.nextStarted()) != null && page[0].getComponent().getClassName().equals(RestaurantPage.class.getName())));
        assertEquals(1, page[0].getBundleExtra("Init").getInt("res_id"));
    }

    @Test
    public void homesSearchKeepsItsFieldAndRecentSearchesInPlaceWhenTurned() {
        // Built through an ActivityController instead of the host so that recreate() can rebuild
        // the activity as a screen turn would.
        ActivityController<Home> turned = Robolectric.buildActivity(Home.class, StartHost.parcelled(new Intent(host.app, Home.class))).setup();
        turned.get().findViewById(R.id.action_two).performClick();
        assertTrue(runUntil(() -> turned.get().findViewById(R.id.search_edit_text) != null));
        // Destroys the activity and starts a new instance from its saved state; turned.get() now
        // returns that new instance.
        turned.recreate();
        Activity home = turned.get();
        // The search must come back open with its field focused, without a second tap on the
        // search button.
        assertTrue(runUntil(() -> home.findViewById(R.id.search_edit_text) != null && home.findViewById(R.id.search_edit_text).hasFocus()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the slide has ended
        // A translation within half a pixel of zero means the field's container rests in place and
        // is not left off screen.
        assertEquals(0f, home.findViewById(R.id.search_edit_text_container).getTranslationY(), 0.5f);
        assertEquals(0f, home.findViewById(R.id.recent_searches_listview).getTranslationY(), 0.5f);
    }

    @Test
    public void theSearchKeyOpensResultsThatFiltersNarrow() {
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.action_two).performClick();
        assertTrue(runUntil(() -> home.findViewById(R.id.search_edit_text) != null));
        EditText query = home.findViewById(R.id.search_edit_text);
        query.setText("a");
        // Acts like the keyboard's search key on the typed query "a".
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent[] started = new Intent[1];
        assertTrue(runUntil(() -> (started[0] = host.nextStarted()) != null && started[0].getComponent().getClassName().equals(SearchResultsActivity.class.getName())));
        assertEquals("a", started[0].getStringExtra("mSearchQuery"));

        // Opens the results from the exact intent Home started, with its extras unchanged.
        Activity results = host.open(SearchResultsActivity.class, started[0]);
        assertTrue(runUntil(() -> shows(results, "Luigi's Table"))); // the most voted first
        ActionBar actionBar = ((AppCompatActivity) results).getSupportActionBar();
        View filters = actionBar.getCustomView().findViewById(R.id.filter_container);
        filters.performClick();
        // The action bar hides while the filter page covers the screen, so its hiding tells the
        // test the page is open.
        assertTrue(runUntil(() -> !actionBar.isShowing())); // the filter page has slid in
        results.findViewById(R.id.sort_cost_container).performClick();
        results.findViewById(R.id.search_filter_accept).performClick();
        // "Submit" disappearing shows that the filter page has closed; the cost sort then puts
        // Bean There in view.
        assertTrue(runUntil(() -> shows(results, "Bean There") && !shows(results, "Submit"))); // the cheapest first

        filters.performClick();
        assertTrue(runUntil(() -> !actionBar.isShowing())); // the filter page has slid in
        SignedInHost.tap(results, "Rated 3.5 and up");
        results.findViewById(R.id.search_filter_accept).performClick();
        // The rating filter drops Bean There (3.4), so Spice Route showing and Bean There missing
        // prove it applied.
        assertTrue(runUntil(() -> shows(results, "Spice Route") && !shows(results, "Submit"))); // Bean There is rated 3.4
        assertFalse(shows(results, "Bean There"));

        filters.performClick();
        assertTrue(runUntil(() -> !actionBar.isShowing())); // the filter page has slid in
        SignedInHost.tap(results, "Reset");
        results.findViewById(R.id.search_filter_accept).performClick();
        // After Reset the default order comes back, with Luigi's Table in view again.
        assertTrue(runUntil(() -> shows(results, "Luigi's Table") && !shows(results, "Submit")));
    }

    /** The point of the map view just above the place, on its pin (a pin stands on its place). */
    private static Point pinOf(MapView map, double latitude, double longitude) {
        Point point = map.getMap().getProjection().toScreenLocation(new LatLng(latitude, longitude));
        // Screen y grows downward, so subtracting moves the touch point two pixels up from the
        // projected location.
        point.y -= 2;
        return point;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the map's list of a pin lays its rows out as drawn
    public void theMapShowsTheResultsAsPinsThatOpenTheirPlacesAndADrawnAreaNarrowsThem() {
        // Without a query every place of the city is a result, so pins exist for several areas.
        Intent search = new Intent().putExtra("type", "Search").putExtra("search_title", "All places")
                .putExtra("trigger_identifier", "search_all");
        Activity results = host.open(SearchResultsActivity.class, search);
        assertTrue(runUntil(() -> shows(results, "Luigi's Table")));
        View list = results.findViewById(R.id.main_restaurant_list_fragment_container);
        // The floating button swaps the list for the map; the list container going hidden marks
        // the map as shown.
        results.findViewById(R.id.map_list_fab_icon).performClick();
        assertTrue(runUntil(() -> list.getVisibility() != View.VISIBLE));

        // a tap on Spice Route's pin (Market Square) lists it alone
        MapView map = results.findViewById(R.id.search_map);
        Point spiceRoute = pinOf(map, 39.996, -74.992);
        // A touch with the same start and end point is a tap at that point.
        SignedInHost.touch(map, spiceRoute.x, spiceRoute.y, spiceRoute.x, spiceRoute.y);
        assertTrue(runUntil(() -> list.getVisibility() == View.VISIBLE && shows(results, "Spice Route")));
        assertFalse(shows(results, "Luigi's Table"));
        // Back closes the pin's list and returns to the map.
        results.onBackPressed();
        assertTrue(runUntil(() -> list.getVisibility() != View.VISIBLE));

        // "my location" centres the map on Old Town and offers drawing; a loop drawn round it searches there
        results.findViewById(R.id.my_loc_fab).performClick();
        SignedInHost.tap(results, "Area on map");
        View overlay = results.findViewById(R.id.draw_overlay);
        assertTrue(runUntil(() -> overlay.getVisibility() == View.VISIBLE));
        // the first-run hint holds the header's buttons while it shows; the user draws once they are back
        View header = ((AppCompatActivity) results).getSupportActionBar().getCustomView();
        // The filter button being shown and enabled means the first-run hint has gone, so drawing
        // now reaches the overlay.
        assertTrue(runUntil(() -> header.findViewById(R.id.filter_container).isShown() && header.findViewById(R.id.filter_container).isEnabled()));
        Point oldTown = pinOf(map, StartHost.LATITUDE, StartHost.LONGITUDE);
        // A radius of a sixth of the map's width; a 720 px wide map gives r = 120.
        int r = map.getWidth() / 6;
        // The stroke runs top, right, bottom, left round Old Town's pin and ends two pixels below
        // its start, enclosing the pin.
        SignedInHost.touch(overlay, oldTown.x, oldTown.y - r, oldTown.x + r, oldTown.y, oldTown.x, oldTown.y + r,
                oldTown.x - r, oldTown.y, oldTown.x, oldTown.y - r + 2);
        assertTrue(runUntil(() -> overlay.getVisibility() != View.VISIBLE));
        // once the area's places are in, the pin there lists its two places
        assertTrue(runUntil(() -> {
            // Pins for the area show only once its places have loaded, so each pass taps again
            // while the list is still hidden.
            if (list.getVisibility() != View.VISIBLE) {
                Point pin = pinOf(map, StartHost.LATITUDE, StartHost.LONGITUDE);
                SignedInHost.touch(map, pin.x, pin.y, pin.x, pin.y);
            }
            return list.getVisibility() == View.VISIBLE && shows(results, "Luigi's Table") && shows(results, "Bean There");
        }));
        assertFalse(shows(results, "Spice Route"));
        // The header's locality names the drawn area instead of a neighbourhood.
        assertEquals("Area on map", ((TextView) header.findViewById(R.id.locality)).getText().toString());
        results.onBackPressed();
        assertTrue(runUntil(() -> list.getVisibility() != View.VISIBLE));
        // dragged into view, Spice Route's place, outside the area, has no pin
        Point outside = pinOf(map, 39.996, -74.992);
        int x = map.getWidth() / 2, y = map.getHeight() / 2;
        // Dragging from the centre by (centre − point) moves that point to the centre: with centre
        // (360, 640) and point (100, 900) the drag ends at (620, 380), so the point lands on (360,
        // 640).
        SignedInHost.touch(map, x, y, x + (x - outside.x) / 2, y + (y - outside.y) / 2, 2 * x - outside.x, 2 * y - outside.y);
        Point moved = pinOf(map, 39.996, -74.992);
        SignedInHost.touch(map, moved.x, moved.y, moved.x, moved.y);
        // Proves the drag put Spice Route's spot under the tap of the line before, so a pin there
        // would have been hit.
        assertEquals(new Point(x, y), moved);
        // The list stays hidden because the tap found no pin, as Spice Route lies outside the
        // drawn area.
        assertTrue(list.getVisibility() != View.VISIBLE);
    }
}
