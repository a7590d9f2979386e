/*
 * Drives the collections screens end to end on a signed-in host whose server answers the app's API
 * calls. Each test opens Home, switches to the collections tab, and follows taps through the
 * details, editor and place-picker screens. A screen started by a tap is taken from
 * host.nextStarted and opened by the test, so where the flow needs a result passed between
 * screens, the test passes it back by hand. The server's JSON, read through host.answer, confirms
 * that saves, edits, removals and deletes reached the server and did not only change the screen.
 */
package com.application.zomato.collections;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collections from Home's collections tab, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CollectionsTest {

    /**
     * Created fresh for each test and stopped after it, so no screen or server state carries over
     * to the next test.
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

    /**
     * Opens Home and switches tabs. Waiting for a featured collection's title ensures the tab's
     * list has loaded before a test taps into it.
     */
    private Activity collectionsTab() {
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.collections_tab_button).performClick();
        assertTrue(runUntil(() -> shows(home, "Date night")));
        return home;
    }

    @Test
    public void aFeaturedCollectionOpensWithItsPlacesAndIsSavedAndUnsaved() {
        tap(collectionsTab(), "Date night");
        // The tap only records the intent; the details screen runs once the test opens it with
        // that intent.
        Activity details = host.open(CollectionDetailsActivity.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(details, "Jade Garden")));
        assertTrue(shows(details, "Luigi's Table"));
        // The count shown must agree with the two restaurants just found.
        assertTrue(shows(details, "2 places"));

        // the screen takes the next tap once the app has handed it the save's result
        boolean[] saved = new boolean[1];
        // The upload manager reports the save's outcome to its listeners. Both callbacks must be
        // implemented, but only the update callback is used.
        UploadListener listener = new UploadListener() {
            public void onUploadUpdateText(int type, int id, String text, Object userData) {
            }

            public void onUploadUpdate(int action, int uid, int id, Object userData, int groupId, boolean success, String message) {
                // The |= keeps the flag set once a successful update with action 2301 arrives,
                // even if later updates fail or carry other actions.
                saved[0] |= action == 2301 && success;
            }
        };
        UploadManager3.addListener(listener);
        details.findViewById(R.id.save_button).performClick();
        assertTrue(runUntil(() -> saved[0]));
        // Removed once the flag is set, so later upload updates no longer reach this test's
        // listener.
        UploadManager3.removeListener(listener);
        // The server's copy of collection 201 is read right after the save, proving the bookmark
        // was stored and not only drawn.
        assertTrue(host.answer("get_user_collection_details.json", "user_collection_id", "201").toString().contains("\"is_bookmarked\":1"));
        assertTrue(shows(details, "Saved"));
        details.findViewById(R.id.save_button).performClick();
        // The second click unsaves. No listener is used here, so the test polls the server until
        // the flag reads 0.
        assertTrue(runUntil(() -> host.answer("get_user_collection_details.json", "user_collection_id", "201").toString().contains("\"is_bookmarked\":0")));

        tap(details, "Jade Garden");
        Intent page = host.nextStarted();
        assertEquals(RestaurantPage.class.getName(), page.getComponent().getClassName());
        // The restaurant's id reaches its page inside the "Init" bundle, not as a top-level extra.
        assertEquals(3, page.getBundleExtra("Init").getInt("res_id"));
    }

    @Test
    public void anOwnCollectionIsCreatedWithSearchedPlacesThenEditedAndDeleted() {
        Activity home = collectionsTab();
        tap(home, "Mine");
        assertTrue(runUntil(() -> shows(home, "Create a collection")));
        tap(home, "Create a collection");
        Activity create = host.open(CreateCollection.class, host.nextStarted());
        tap(create, "Submit");
        // Submit with the name field empty only shows a toast, so the screen the next Submit
        // starts is the place picker.
        assertEquals(create.getString(R.string.no_name_entered), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.new_collection_name)).setText("Sunday brunch");
        tap(create, "Submit");
        Activity add = host.open(AddRestaurants.class, host.nextStarted());
        EditText search = add.findViewById(R.id.add_restaurants_search);
        search.setText("Luigi");
        // The search answers asynchronously, hence the wait; each result row shows the name and
        // the locality together.
        assertTrue(runUntil(() -> shows(add, "Luigi's Table, Old Town")));
        tap(add, "Luigi's Table");
        search.setText("Spice");
        assertTrue(runUntil(() -> shows(add, "Spice Route, Market Square")));
        tap(add, "Spice Route");
        tap(add, "Done");
        assertTrue(runUntil(() -> shows(home, "Sunday brunch")));
        // The empty-state text must be gone once the first own collection exists.
        assertFalse(shows(home, "You have no collections yet"));

        tap(home, "Sunday brunch");
        Activity details = host.open(CollectionDetailsActivity.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(details, "Spice Route")));
        assertTrue(shows(details, "Luigi's Table"));
        details.findViewById(R.id.icon_edit_collection).performClick();
        tap(details, "Edit name and description");
        Activity edit = host.open(CreateCollection.class, host.nextStarted());
        ((EditText) edit.findViewById(R.id.new_collection_name)).setText("Sunday brunch spots");
        tap(edit, "Submit");
        assertTrue(runUntil(() -> shows(details, "Sunday brunch spots")));
        // The regex matches the whole compact JSON text, and replacing it with group 1 leaves only
        // the id. For example, text containing "user_collection_id":57,"name":"Sunday brunch
        // spots" yields 57. The regex relies on the id being written just before the name; without
        // a match, the whole text comes back unchanged.
        String id = host.answer("get_user_collections.json", "city_id", "1").toString().replaceAll(".*\"user_collection_id\":(\\d+),\"name\":\"Sunday brunch spots\".*", "$1");

        details.findViewById(R.id.icon_edit_collection).performClick();
        tap(details, "Add or remove places");
        Intent manage = host.nextStarted();
        // Tapping a place that is already in the collection takes it out.
        Activity places = host.open(AddRestaurants.class, manage);
        tap(places, "Spice Route");
        tap(places, "Done");
        // Removing one of the two places must leave the server with a count of 1.
        assertTrue(runUntil(() -> host.answer("get_user_collection_details.json", "user_collection_id", id).toString().contains("\"num_restaurants\":1")));
        // The test opened the picker itself, so it hands the picker's result to the details screen
        // as the system would on return.
        shadowOf(details).receiveResult(manage, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The edit icons are expected back on screen after the picker returns.
        assertEquals(View.VISIBLE, details.findViewById(R.id.icons_container).getVisibility());

        details.findViewById(R.id.icon_edit_collection).performClick();
        tap(details, "Delete collection");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.zcustomdialog_title)).getText().toString().contains("Delete"));
        confirm.findViewById(R.id.zcustomdialog_positive_button).performClick();
        // Confirming the delete must remove the collection from the server's list and close the
        // details screen.
        assertTrue(runUntil(() -> !host.answer("get_user_collections.json", "city_id", "1").toString().contains("Sunday brunch")));
        assertTrue(details.isFinishing());
    }

    @Test
    public void aPlaceTakenOutOfAnOwnCollectionIsSentWhenThePickerWasTurned() {
        // Creates the collection on the server directly with places 1 and 3, skipping the create
        // screens.
        host.answer("add_user_collection.json", "name", "Sunday brunch", "res_id_list", "1,3");
        String id = host.answer("get_user_collections.json", "city_id", "1").toString().replaceAll(".*\"user_collection_id\":(\\d+),\"name\":\"Sunday brunch\".*", "$1");
        Activity home = collectionsTab();
        tap(home, "Mine");
        assertTrue(runUntil(() -> shows(home, "Sunday brunch")));
        tap(home, "Sunday brunch");
        Activity details = host.open(CollectionDetailsActivity.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(details, "Luigi's Table")));
        details.findViewById(R.id.icon_edit_collection).performClick();
        tap(details, "Add or remove places");
        // Built through a controller rather than host.open, so it can be recreated, as after a
        // screen turn, before any place is touched.
        ActivityController<AddRestaurants> places = Robolectric.buildActivity(AddRestaurants.class, host.nextStarted()).setup();
        places.recreate();
        tap(places.get(), "Luigi's Table");
        tap(places.get(), "Done");
        // The removal made after recreation must still reach the server.
        assertTrue(runUntil(() -> host.answer("get_user_collection_details.json", "user_collection_id", id).toString().contains("\"num_restaurants\":1")));
        // Runs the picker's remaining lifecycle, since the picker was not opened through the host.
        places.pause().stop().destroy();
    }
}
