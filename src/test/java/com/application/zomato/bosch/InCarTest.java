/*
 * Drives the in-car screens under Robolectric for a signed-in host, as a connected head unit would
 * use them. Each test opens activities from the intents the app starts; the helpers take these
 * from the host's queue, waiting for background work through runUntil, and find views by their
 * visible text. setUp marks the head unit SDK's shared instance as connected, and tests feed it
 * position reports to move the car. To make the server unreachable or the device offline, tests
 * switch ApiClient's base URL or the connectivity shadow. Each opened activity is tracked so
 * tearDown can destroy it.
 */
package com.application.zomato.bosch;

import static com.application.zomato.app.SignedInHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.Splash;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.bosch.fragment.BoschSearchResults;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.data.PriceInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.start.StartHost;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.bosch.myspin.serversdk.maps.MySpinMap;
import com.bosch.myspin.serversdk.maps.MySpinMapView;
import com.bosch.myspin.serversdk.maps.MySpinMarker;
import com.zomato.network.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The in-car screens on a connected head unit, for a signed-in user in Old Town, Riverton, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class InCarTest {

    /** The head unit's position report for Old Town, Riverton. */
    private static final String OLD_TOWN = "{\"nmea\": \"$GPRMC,101500,A,4000.300,N,07500.240,W,0.0,0.0,131226,,*00\"}";

    /**
     * The signed-in app environment; it supplies the queue of started intents and is stopped after
     * each test.
     */
    private SignedInHost host;
    private Application app;
    /** The in-car screens, which stay the head unit's listeners until they are destroyed. */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    /**
     * Every test starts with in-car city 1 stored and a head unit connected; tests that need
     * something else change these first.
     */
    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
        app = host.app;
        // the car's city as BoschSplash leaves it, with a head unit connected
        AppPrefs.getPreferences().edit().putInt("bosch_city", 1).commit();
        MySpinServerSDK.sharedInstance().setConnected(true);
    }

    @After
    public void tearDown() {
        // Only screens still alive are destroyed, since some tests finish or destroy theirs on
        // their own.
        for (ActivityController<? extends Activity> controller : running) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        host.stop();
    }

    /**
     * Builds the activity class named by the intent's component and runs it through setup, after
     * passing the intent through StartHost.parcelled. It registers each controller for teardown.
     */
    private Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), StartHost.parcelled(intent)).setup();
            running.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next intent that the app starts, waiting for background work. */
    private Intent started() {
        // A one-slot array lets the lambda hand the intent out.
        Intent[] started = new Intent[1];
        // Fails the test if no intent is started before runUntil gives up.
        assertTrue(runUntil(() -> (started[0] = host.nextStarted()) != null));
        return started[0];
    }

    /** Opens the next activity of the type that the app starts, passing over others. */
    private Activity next(Class<? extends Activity> type) {
        Intent intent;
        // Intents for other screens started in between are dropped.
        do {
            intent = started();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return open(intent);
    }

    private boolean shows(Activity activity, String text) {
        // Polls until a visible TextView with exactly this text exists somewhere in the window.
        return runUntil(() -> find(activity.getWindow().getDecorView(), text) != null);
    }

    private static View find(View view, String text) {
        // A view that is not visible is skipped with all its children, so text on a hidden screen
        // does not count.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // Depth-first search. The loop condition also covers plain views, for which the loop does
        // not run.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Activity home() {
        return open(new Intent(app, BoschMainActivity.class));
    }

    /** Taps the row of a list screen that shows the text. */
    private void tapRow(ListView list, String text) {
        // Searches only the rows currently laid out as children and clicks with the child index as
        // the position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theLauncherOpensTheInCarHomeWithTheCollectionForTheTimeOfDay() {
        // From the launcher intent, with a head unit connected, the phone splash is expected to
        // lead on to the in-car splash and then to the home.
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof Splash);
        // With the stored city removed, the in-car splash has to set it again, and it is checked
        // below as 1.
        AppPrefs.getPreferences().edit().remove("bosch_city").commit();
        next(BoschSplash.class);
        Activity home = next(BoschMainActivity.class);
        assertEquals(1, AppPrefs.getPreferences().getInt("bosch_city", 0));
        assertEquals("Hello Asha.", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        TextView temperature = home.findViewById(R.id.collection_temperature);
        // The temperature loads in the background, so the test waits until its unit appears.
        assertTrue(runUntil(() -> temperature.getText().toString().endsWith("°C")));
        // The collection's question is shown in capitals, such as "LUNCH?".
        assertTrue(((TextView) home.findViewById(R.id.description)).getText().toString().matches("[A-Z ]+\\?"));
    }

    @Test
    public void aCityWithNoCollectionForTheEveningShowsTheOneItHas() {
        // The default zone is saved and restored in the finally block, so later tests see the
        // original.
        TimeZone zone = TimeZone.getDefault();
        // 17:00 to 17:59 on the device's clock, after the evening's midpoint; Lakeside has only a lunch collection
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((17 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12)));
        try {
            // City 2 is the one with only a lunch collection.
            AppPrefs.getPreferences().edit().putInt("bosch_city", 2).commit();
            Activity home = home();
            assertTrue(shows(home, "LUNCH?"));
            // The home stays open instead of closing for lack of an evening collection.
            assertFalse(home.isFinishing());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aCollectionsPlaceOpensItsDetailAndHandsCallAndNavigationToThePhone() {
        Activity home = home();
        home.findViewById(R.id.collections_button).performClick();
        // Once the tile shows, the click goes to the title's third ancestor, the view that takes
        // the tile's click.
        assertTrue(shows(home, "Date night"));
        ((View) find(home.getWindow().getDecorView(), "Date night").getParent().getParent().getParent()).performClick();
        // The tile starts the collection's list of places.
        Activity list = open(started());
        assertTrue(list instanceof BoschCollectionList);
        assertTrue(shows(list, "Jade Garden"));
        assertTrue(shows(list, "Luigi's Table"));
        // Tapping a place starts its detail screen.
        tapRow(((BoschCollectionList) list).getListView(), "Luigi's Table");
        Activity detail = open(started());
        assertTrue(detail instanceof TestActivity);
        assertTrue(shows(detail, "12 Mill Lane, Old Town"));
        detail.findViewById(R.id.navigate_icon).performClick();
        // Navigation is handed to the phone as a geo URI whose query is the place's coordinates
        // and its URL-encoded name, so the space becomes %20.
        assertEquals("geo:0,0?q=40.005,-75.004(Luigi's%20Table)", started().getDataString());
        detail.findViewById(R.id.action_call).performClick();
        Intent call = started();
        // Calling opens the dialler with the number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:555-0101", call.getDataString());
    }

    @Test
    public void aCollectionThatFailedToLoadShowsOnlyItsPlacesOnceARetryLoadsThem() {
        Activity home = home();
        home.findViewById(R.id.collections_button).performClick();
        assertTrue(shows(home, "Date night"));
        ((View) find(home.getWindow().getDecorView(), "Date night").getParent().getParent().getParent()).performClick();
        // The intent is taken before the list opens, so the base URL can be broken first.
        Intent collection = started();
        // the server can't be reached as the collection opens, then can again
        String api = ApiClient.getBaseUrl();
        // Points the API at a local address where requests fail.
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        Activity list = open(collection);
        View noData = list.findViewById(R.id.collection_page_no_data_container);
        assertTrue(runUntil(noData::isShown));
        // The URL is restored before the retry, so the retry is the first load that can succeed.
        ApiClient.setBaseUrl(api);
        list.findViewById(R.id.collection_no_data_retry_container).performClick();
        assertTrue(shows(list, "Luigi's Table"));
        // After a successful retry the no-data view is hidden again.
        assertFalse(noData.isShown());
    }

    @Test
    public void aCollectionsPlaceKeepsItsBrunchPrices() {
        // A minimal collection reply holding one brunch price whose details mix plain text with a
        // CDATA block that contains markup.
        String answer = "<result><collection_item><restaurant><id>1</id><brunches><price_details><price_detail>"
                + "<price>45</price><taxes_extra_flag>1</taxes_extra_flag><details>Bottomless <![CDATA[<b>drinks</b>]]></details>"
                + "</price_detail></price_details></brunches></restaurant></collection_item></result>";
        Restaurant2 place = CollectionsParser.parseCollectionResult(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)))
                .getCollectionItems().get(0).getRestaurant();
        assertEquals(1, place.getBrunchPriceDetails().size());
        PriceInfo price = place.getBrunchPriceDetails().get(0);
        assertEquals(45, price.getPrice());
        assertTrue(price.isTaxesExtraFlag());
        // The markup inside the CDATA is dropped from the details.
        assertEquals("Bottomless drinks", price.getDetails());
    }

    /** The places that a results list holds, in its order, below its header. */
    private static List<String> places(ListView list) {
        List<String> names = new ArrayList<>();
        // Starts past the header rows, which getCount includes but which hold no Restaurant2.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((Restaurant2) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void aSearchFromTheHomeListsTheCitysPlacesWhichTheRatingNearByAndTheMapsLocalitySearchNarrowOrWiden() {
        // the system's call when memory runs low, at which the app keeps its position (lat1, lon1), which the results' map reads
        app.onLowMemory();
        Activity home = home();
        // the car's position gives the search its city
        MySpinServerSDK.sharedInstance().sendVehicleData(1, OLD_TOWN);
        // Waits until the position report has set the current city to 1.
        assertTrue(runUntil(() -> ZomatoApp.getInstance().currentCityId == 1));
        EditText search = home.findViewById(R.id.home_search);
        // An empty query sent with the search action lists the whole city.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = open(started());
        assertTrue(results instanceof BoschSearchResults);
        ListView list = results.findViewById(R.id.list);
        // the city's places, nearest to the car first
        assertTrue(runUntil(() -> places(list).size() == 4));
        assertEquals(Arrays.asList("Luigi's Table", "Bean There", "Spice Route", "Jade Garden"), places(list));
        // rated 3.5 and up: the 3.4 cafe goes
        results.findViewById(R.id.header_rating_text).performClick();
        assertTrue(runUntil(() -> places(list).equals(Arrays.asList("Luigi's Table", "Spice Route", "Jade Garden"))));
        // near by: every place around the car again, nearest first
        results.findViewById(R.id.refresh_container).performClick();
        assertTrue(runUntil(() -> places(list).equals(Arrays.asList("Luigi's Table", "Bean There", "Spice Route", "Jade Garden"))));
        // the map's search for a locality, then the list of its places, one of which opens
        results.findViewById(R.id.action_map_search).performClick();
        EditText locality = results.findViewById(R.id.map_search_edit_text);
        assertTrue(runUntil(locality::isShown));
        // The field is clicked before typing, as a user would focus it.
        locality.performClick();
        locality.setText("river");
        ListView localities = results.findViewById(R.id.map_loc_list);
        // Suggestions follow the typed text, and "river" is expected to bring up Riverside.
        assertTrue(runUntil(() -> find(localities, "Riverside") != null));
        ((View) find(localities, "Riverside").getParent()).performClick();
        // Choosing the locality narrows the results to its one place.
        assertTrue(runUntil(() -> places(list).equals(Arrays.asList("Jade Garden"))));
        // Back on the list, whose header then names the chosen locality.
        results.findViewById(R.id.action_list_search).performClick();
        assertTrue(shows(results, "Riverside"));
        tapRow(list, "Jade Garden");
        Activity detail = open(started());
        assertTrue(detail instanceof TestActivity);
        assertTrue(shows(detail, "88 River Walk, Riverside"));
    }

    @Test
    public void nearByListsThePlacesAroundTheCar() {
        Activity home = home();
        // the car reports its place, Old Town, which the home resolves
        MySpinServerSDK.sharedInstance().sendVehicleData(1, OLD_TOWN);
        // The home stores the resolved city name; waiting for it ensures the position was handled
        // before near by opens.
        assertTrue(runUntil(() -> "Riverton".equals(AppPrefs.getPreferences().getString("bosch_name", ""))));
        home.findViewById(R.id.near_by_button).performClick();
        // the places of the car's locality, each with its distance from the car
        assertTrue(shows(home, "Luigi's Table"));
        assertTrue(shows(home, "Bean There"));
        // The place at the car's own position is 0 m away.
        assertTrue(shows(home, "0 m"));
        // Exactly the locality's two places are listed.
        assertEquals(2, ((ListView) home.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void leavingNearByBeforeItsListLoadsGoesBackToTheHome() {
        Activity home = home();
        home.findViewById(R.id.near_by_button).performClick();
        // Runs the pending transaction now, so the back tap reaches the near-by screen.
        home.getFragmentManager().executePendingTransactions();
        // back before the list's load has come back; the load then finishes on the home
        home.findViewById(R.id.back).performClick();
        home.getFragmentManager().executePendingTransactions();
        // Waits for the host's background work, then runs the main looper so the late load's
        // callback has happened before the check.
        assertTrue(runUntil(SignedInHost::settled));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.bosch_main).isShown());
    }

    @Test
    public void theMapPinsThePlacesAroundTheCarAndOpensOne() {
        Activity home = home();
        home.findViewById(R.id.map_button).performClick();
        // The map view appears only after a later step, so the test polls for it.
        assertTrue(runUntil(() -> home.findViewById(R.id.map) != null));
        // The position is sent only once the map exists, so the map can load around it.
        MySpinServerSDK.sharedInstance().sendVehicleData(1, OLD_TOWN);
        MySpinMap map = ((MySpinMapView) home.findViewById(R.id.map)).getMap();
        // a pin for each place around the car; a tap on one opens it
        MySpinMarker[] pin = new MySpinMarker[1];
        assertTrue(runUntil(() -> {
            for (MySpinMarker marker : map.getMarkers()) {
                pin[0] = "Bean There".equals(marker.getTitle()) ? marker : pin[0];
            }
            return pin[0] != null;
        }));
        // A tap on the pin starts the place's detail; next skips any other screen started first.
        map.click(pin[0]);
        assertTrue(shows(next(TestActivity.class), "2 Clock Square, Old Town"));
    }

    @Test
    public void theMapsRetryCanBeTappedAgainWhenTheFirstRetryFindsNothing() {
        Activity home = home();
        home.findViewById(R.id.map_button).performClick();
        assertTrue(runUntil(() -> home.findViewById(R.id.map) != null));
        MySpinMap map = ((MySpinMapView) home.findViewById(R.id.map)).getMap();
        // offline as the car's position comes: the map offers a retry
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removing the active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MySpinServerSDK.sharedInstance().sendVehicleData(1, OLD_TOWN);
        View noData = home.findViewById(R.id.car_map_page_no_data_container);
        assertTrue(runUntil(noData::isShown));
        // back online, but the server can't be reached at the first retry, then can at the second
        shadowOf(connectivity).setActiveNetworkInfo(network);
        String api = ApiClient.getBaseUrl();
        // Online again, but the API is pointed at a failing address for the first retry.
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        home.findViewById(R.id.car_map_no_data_retry_container).performClick();
        // The first retry must fail and show the no-data view again, and that view's retry must
        // still be tappable.
        assertTrue(runUntil(noData::isShown));
        ApiClient.setBaseUrl(api);
        home.findViewById(R.id.car_map_no_data_retry_container).performClick();
        assertTrue(runUntil(() -> {
            for (MySpinMarker marker : map.getMarkers()) {
                if ("Bean There".equals(marker.getTitle())) {
                    return true;
                }
            }
            return false;
        }));
        assertFalse(noData.isShown());
    }

    @Test
    public void theCarsPositionMovesTheInCarCity() {
        home();
        // A second position report, expected to resolve to city 2.
        MySpinServerSDK.sharedInstance().sendVehicleData(1, "{\"nmea\": \"$GPRMC,101500,A,4100.180,N,07329.880,W,0.0,0.0,131226,,*00\"}");
        assertTrue(runUntil(() -> AppPrefs.getPreferences().getInt("bosch_city", 0) == 2));
        assertEquals("Lakeside", AppPrefs.getPreferences().getString("bosch_name", ""));
    }

    @Test
    public void losingTheHeadUnitGoesBackToThePhonesStart() {
        Activity home = home();
        // Disconnecting must start the phone's splash and finish the in-car home.
        MySpinServerSDK.sharedInstance().setConnected(false);
        assertEquals(Splash.class.getName(), started().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void withNoSignedInUserTheCarShowsWhy() {
        // Storing uid 0 leaves no signed-in user.
        AppPrefs.getPreferences().edit().putInt("uid", 0).commit();
        open(new Intent(app, BoschSplash.class));
        assertTrue(shows(next(BoschUserNotLogged.class), "Please log in on your phone first"));
    }

    @Test
    public void theInCarSplashThatOpensTheHomeAtOnceNoLongerFollowsTheLocation() {
        // as on a device, a splash that finishes as it is created is destroyed at once, without a stop
        ActivityController<BoschSplash> splash = Robolectric.buildActivity(BoschSplash.class, new Intent(app, BoschSplash.class)).create();
        // Only create has run, and the splash has already finished itself; it is then destroyed
        // without a pause or stop.
        assertTrue(splash.get().isFinishing());
        splash.destroy();
        // The splash started the home before it went away.
        assertEquals(BoschMainActivity.class.getName(), started().getComponent().getClassName());
        // a later fix a little north, which the app resolves to its city
        Location fix = new Location("network");
        fix.setLatitude(40.01);
        fix.setLongitude(-75.004);
        // Feeds the fix straight to the app's location listener.
        ZomatoApp.getInstance().locationListener.onLocationChanged(fix);
        assertTrue(runUntil(SignedInHost::settled));
        shadowOf(Looper.getMainLooper()).idle();
        // No further screen is started, which shows that the destroyed splash stopped following
        // the location.
        assertNull(host.nextStarted());
    }

    @Test
    public void theInCarSplashWithNoCityYetKeepsTheCarsCityAndWaitsForTheLocation() {
        // With no city yet, the splash stays open to wait for a location.
        ZomatoApp.getInstance().cityId = 0;
        ActivityController<BoschSplash> splash = Robolectric.buildActivity(BoschSplash.class, new Intent(app, BoschSplash.class)).setup();
        // Tracked for teardown, since setup leaves the splash running.
        running.add(splash);
        assertFalse(splash.get().isFinishing());
        // The car's stored city survives the wait.
        assertEquals(1, AppPrefs.getPreferences().getInt("bosch_city", 0));
        Location fix = new Location("network");
        fix.setLatitude(40.01);
        fix.setLongitude(-75.004);
        ZomatoApp.getInstance().locationListener.onLocationChanged(fix);
        // The fix lets the splash move on to the home, still with city 1.
        assertEquals(BoschMainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1, AppPrefs.getPreferences().getInt("bosch_city", 0));
    }

    @Test
    public void offlineTheCarSaysSoAndGoesNoFurther() {
        // With no active network the device is offline from the start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(new Intent(app, BoschSplash.class));
        Intent why = started();
        // The app's queue holds nothing after that intent, so the flow stops at the notice.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shows(open(why), "Seems like you are not connected to the internet"));
    }
}
