/*
 * Robolectric tests for the account tab's secondary screens, each driven through a SignedInHost
 * that opens activities, hands back the intents they start and holds the server's recorded data. A
 * screen is opened in one of two ways: with a hand-built intent, or by clicking a row on Home and
 * reopening the intent Home started. Before acting or asserting, each test waits with runUntil for
 * text or state to appear, since the screens fill in asynchronously. Results are checked on screen
 * and in host.server.data, where suggestions and feedback are recorded. Every test gets a new host
 * and stops it afterwards, so no screens or server data carry over.
 */
package com.application.zomato.user;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.AboutUs;
import com.application.zomato.activities.ChooseRestaurant;
import com.application.zomato.activities.ExpertStoryDetails;
import com.application.zomato.activities.FeedbackPage;
import com.application.zomato.activities.FindFriends;
import com.application.zomato.activities.ShowLeaderboard;
import com.application.zomato.activities.ShowPhotos;
import com.application.zomato.activities.SuggestRestaurant;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.main.Home;
import com.application.zomato.upload.reviews.ReviewRestaurant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.HashSet;
import java.util.Set;

/** The account tab's side screens (job 10's account side), on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountSideScreensTest {

    /**
     * Built fresh in setUp and stopped in tearDown, so each test starts with its own server data
     * and started-intent queue.
     */
    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so a failed test still releases its host.
        host.stop();
    }

    /** Taps the account tab's row and opens the screen it starts. */
    private Activity openFromAccountTab(Activity home, int row, Class<? extends Activity> screen) {
        // The click only makes Home start an intent, and no screen exists until that intent is
        // opened below.
        home.findViewById(row).performClick();
        Intent started = host.nextStarted();
        // Comparing the component's class name makes a wrong row id fail here, instead of as a
        // confusing text mismatch on the wrong screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Reopening the same intent keeps whatever extras Home put on it.
        return host.open(screen, started);
    }

    @Test
    public void theAccountTabsScreensGiveTheirResults() {
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.account_tab_button).performClick();
        // The user's name only appears once the profile has loaded, and the tab's rows are clicked
        // only after that.
        assertTrue(runUntil(() -> shows(home, "Asha Rao")));

        Activity leaderboard = openFromAccountTab(home, R.id.leader_board_box, ShowLeaderboard.class);
        // The list opens on review points; the "Photos" tab below switches the ranking to photo
        // points and photo counts.
        assertTrue(runUntil(() -> shows(leaderboard, "Ben Ortiz") && shows(leaderboard, "20 review points")));
        tap(leaderboard, "Photos");
        assertTrue(runUntil(() -> shows(leaderboard, "4 photo points, 2 photos")));

        Activity bookmarks = openFromAccountTab(home, R.id.bookmark_box, UserBookmarks.class);
        assertTrue(runUntil(() -> shows(bookmarks, "Jade Garden")));

        Activity friends = openFromAccountTab(home, R.id.invite_friends_container, FindFriends.class);
        assertTrue(runUntil(() -> shows(friends, "Dana Park")));
        // This is checked after the list has loaded, so Ben Ortiz's absence is a real result and
        // not a list that is still empty.
        assertFalse(shows(friends, "Ben Ortiz"));

        Activity suggest = openFromAccountTab(home, R.id.drawer_suggest, SuggestRestaurant.class);
        ((EditText) suggest.findViewById(R.id.suggest_name)).setText("Noodle Barn");
        ((EditText) suggest.findViewById(R.id.suggest_location)).setText("Old Town");
        ((EditText) suggest.findViewById(R.id.suggest_city)).setText("Riverton");
        ((EditText) suggest.findViewById(R.id.suggest_restaurant_email_edittext)).setText("");
        // With three fields filled and the email blank, the form does not offer "Done"; filling
        // the email is what makes it appear.
        assertFalse(shows(suggest, "Done"));
        ((EditText) suggest.findViewById(R.id.suggest_restaurant_email_edittext)).setText("asha@example.com");
        tap(suggest, "Done");
        // The suggestion counts as sent once the server holds exactly one, and its restaurant_name
        // must match the typed name.
        assertTrue(runUntil(() -> host.server.data.userData.suggestions.size() == 1));
        assertEquals("Noodle Barn", host.server.data.userData.suggestions.get(0).get("restaurant_name").getAsString());

        Activity feedback = openFromAccountTab(home, R.id.feedback, FeedbackPage.class);
        feedback.findViewById(R.id.feedback_send).performClick();
        // Sending an empty text sets an error on the field itself, using the feedback_empty
        // string, and the screen stays open.
        assertEquals(feedback.getString(R.string.feedback_empty), ((TextView) feedback.findViewById(R.id.feedback_text)).getError().toString());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("The map could show bus stops");
        feedback.findViewById(R.id.feedback_send).performClick();
        // A successful send finishes the screen, and that is the signal that the text has reached
        // the server's feedback list.
        assertTrue(runUntil(() -> feedback.isFinishing()));
        assertEquals("The map could show bus stops", host.server.data.userData.feedback.get(0).get("text").getAsString());

        Activity about = openFromAccountTab(home, R.id.drawer_about, AboutUs.class);
        // No wait is used here because the about screen's rows are present as soon as it opens.
        assertTrue(shows(about, "Terms of use") && shows(about, "Privacy policy") && shows(about, "Version 1.0"));
        tap(about, "Terms of use");
        // "Terms of use" starts a screen that is given the page to show through a "url" extra.
        assertTrue(host.nextStarted().hasExtra("url"));
    }

    @Test
    public void aPlaceToReviewIsChosenFromItsSuggestionsOrASearch() {
        // Asha has looked at Bean There's page: her recently viewed places lead the suggestions
        host.answer("restaurant.json/4");
        Activity home = host.open(Home.class, new Intent());
        // The floating button opens a menu, and its "Write a review" item starts the chooser.
        home.findViewById(R.id.fab_action_button).performClick();
        tap(home, "Write a review");
        Activity choose = host.open(ChooseRestaurant.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(choose, "Bean There") && shows(choose, "Jade Garden")));
        ((EditText) choose.findViewById(R.id.choose_restaurant_search)).setText("bean");
        // The lowercase query "bean" still keeps "Bean There", so the filter ignores case, and the
        // list narrows to the matching place.
        assertTrue(runUntil(() -> shows(choose, "Bean There") && !shows(choose, "Jade Garden")));
        tap(choose, "Bean There");
        Intent review = host.nextStarted();
        assertEquals(ReviewRestaurant.class.getName(), review.getComponent().getClassName());
        // A missing extra would read as the default 0, so this checks that place 4's id really is
        // passed to the review screen.
        assertEquals(4, review.getIntExtra("res_id", 0));
    }

    @Test
    public void aPlaceAmongBothTheViewedAndTheNearbyIsSuggestedOnce() {
        host.answer("restaurant.json/4");
        // The chooser is opened directly here, because only its list contents matter, not how it
        // is reached.
        Activity choose = host.open(ChooseRestaurant.class, new Intent());
        ListView list = (ListView) choose.findViewById(R.id.choose_restaurant_list);
        assertTrue(runUntil(() -> shows(choose, "Bean There") && shows(choose, "Jade Garden")));
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Restaurant2 place = (Restaurant2) list.getAdapter().getItem(i);
            // HashSet.add returns false for an id already seen, so a place listed both as viewed
            // and as nearby fails with its name as the message.
            assertTrue(place.getName(), ids.add(place.getId()));
        }
    }

    @Test
    public void aUsersTwoPhotosShowWithoutAThirdEmptySquare() {
        // "UserPage" as the source, together with user_id 1, makes the screen show that user's
        // photos.
        Activity photos = host.open(ShowPhotos.class, new Intent().putExtra("source", "UserPage").putExtra("user_id", 1).putExtra("user_name", "Asha Rao"));
        ListView list = (ListView) photos.findViewById(R.id.photo_list);
        // The wait ends only once the first row is laid out and its second square is visible, so
        // the row shows both photos.
        assertTrue(runUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.photo2) != null
                && list.getChildAt(0).findViewById(R.id.photo2).isShown()));
        // GONE rather than INVISIBLE means the unused third square takes no space in the row.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.photo3).getVisibility());
    }

    @Test
    public void anExpertsStoryOpensFromTheStatsWithTheReviewsOfTheLocality() {
        // Stats are asked for user 2, whose localities include Riverside.
        Activity stats = host.open(UserStatsPage.class, new Intent().putExtra("USERID", 2).putExtra("stats_user_name", "Ben Ortiz"));
        assertTrue(runUntil(() -> shows(stats, "Riverside")));
        tap(stats, "Riverside");
        Activity story = host.open(ExpertStoryDetails.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(story, "the dumplings were fine")));
        // The story lists only reviews from the tapped locality, so a review from another place
        // must not appear.
        assertFalse(shows(story, "Fresh pasta"));
        assertFalse(story.findViewById(R.id.review_impressions_container).isShown()); // no bare count under the likes
    }
}
