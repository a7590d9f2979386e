package com.application.zomato.user;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.application.zomato.R;
import com.application.zomato.activities.CropPicture;
import com.application.zomato.activities.LargeImage;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.main.Home;
import com.zomato.ui.android.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** The user profile and its screens (job 18), from Home's account and feed tabs, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UserProfileTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The user's profile as the stand-in shows it to Asha. */
    private String profileOf(int userId) {
        // The JSON of the profile as the server holds it for the signed-in user.
        return host.answer("userdetails.json/" + userId).toString();
    }

    /** Whether the journey tab, scrolled past the profile's header, shows the text. */
    private static boolean journeyShows(Activity page, String text) {
        ListView journey = (ListView) page.findViewById(R.id.dineline_tab_listview);
        // Selecting the first row after the headers scrolls the journey rows into view; without
        // it, rows below the header could be missed.
        journey.setSelection(journey.getHeaderViewsCount());
        return shows(page, text);
    }

    private Activity accountTab() {
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.account_tab_button).performClick();
        // Waits for the tab to load the user's name, which callers tap next.
        assertTrue(runUntil(() -> shows(home, "Asha Rao")));
        return home;
    }

    @Test
    public void theOwnProfileOpensFromTheAccountTabWithItsTabsListsAndStats() {
        Activity home = accountTab();
        tap(home, "Asha Rao");
        Activity page = host.open(UserPage.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(page, "Reviews (1)") && journeyShows(page, "the lentils were excellent")));
        // behind Ben, the one she follows, on the points of her review and photos
        assertTrue(shows(page, "Top 100% network"));

        page.findViewById(R.id.user_stat_container_beenthere).performClick();
        Activity beenThere = host.open(UserListsPage.class, host.nextStarted());
        // The lists page opens on another tab, so Been There has to be selected.
        tap(beenThere, "Been There (1)");
        assertTrue(runUntil(() -> shows(beenThere, "Jade Garden")));

        page.findViewById(R.id.user_stat_container_followers).performClick();
        Activity followers = host.open(UserListsPage.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(followers, "Ben Ortiz") && shows(followers, "Chen Li")));

        tap(page, "FOODIE");
        Activity stats = host.open(UserStatsPage.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(stats, "10 points a review") && shows(stats, "Market Square")));
        // her photo at Luigi's Table is half of what Old Town's expertise takes
        assertTrue(shows(stats, "1/1 Photos"));
    }

    @Test
    public void anotherUsersProfileFromTheFeedIsUnfollowedAndFollowedAgain() {
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.dineline_tab_button).performClick();
        assertTrue(runUntil(() -> shows(home, "Fresh pasta and a warm room")));
        View follow = home.findViewById(R.id.feed_list).findViewById(R.id.user_snippet_follow_action_dummy);
        follow.performClick();
        // Unfollowing asks for confirmation; following again further down needs none.
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_positive_button).performClick();
        assertTrue(runUntil(() -> profileOf(2).contains("\"is_followed\":0")));
        follow.performClick();
        // the app hears its follow answered before the profile opens, as a user waits for it
        assertTrue(runUntil(() -> profileOf(2).contains("\"is_followed\":1") && SignedInHost.settled()));
        tap(home, "Ben Ortiz");
        Intent open = host.nextStarted();
        // The feed passes the tapped user's id as "USERID".
        assertEquals(2, open.getIntExtra("USERID", 0));
        Activity page = host.open(UserPage.class, open);
        assertTrue(runUntil(() -> shows(page, "Reviews (2)") && journeyShows(page, "Fresh pasta and a warm room")));

        // Kept from before the unfollow, so the same view is checked as its count moves from 1 to
        // 0 and back to 1.
        TextView followers = (TextView) page.findViewById(R.id.user_stat_count_followers);
        page.findViewById(R.id.infoview_user_follow_or_edit_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_positive_button).performClick();
        assertTrue(runUntil(() -> profileOf(2).contains("\"is_followed\":0") && followers.getText().toString().equals("0")));

        page.findViewById(R.id.infoview_user_follow_or_edit_container).performClick();
        // Following again needs no dialog.
        assertTrue(runUntil(() -> profileOf(2).contains("\"is_followed\":1") && followers.getText().toString().equals("1")));
    }

    @Test
    public void profileEditsAndANewPictureReachTheServer() throws Exception {
        Activity home = accountTab();
        tap(home, "Asha Rao");
        Activity profile = host.open(UserPage.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(profile, "Reviews (1)")));
        profile.findViewById(R.id.infoview_user_follow_or_edit_container).performClick();
        Intent editing = host.nextStarted();
        Activity edit = host.open(EditProfile.class, editing);
        assertTrue(shows(edit, "5550199"));

        ((EditText) edit.findViewById(R.id.edit_username)).setText("");
        tap(edit, "Done");
        // A blank name is refused with a toast, and the screen stays open for the corrected name.
        assertEquals(edit.getString(R.string.name_cant_blank), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_username)).setText("Asha R. Rao");
        ((EditText) edit.findViewById(R.id.edit_bio)).setText("Dosa hunter");
        tap(edit, "Done");
        assertTrue(runUntil(() -> profileOf(1).contains("\"name\":\"Asha R. Rao\"") && profileOf(1).contains("Dosa hunter")));
        assertTrue(runUntil(() -> edit.isFinishing()));
        // The result has to be handed back to the profile by hand; the profile must still show its
        // data afterwards.
        shadowOf(profile).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(shows(profile, "Reviews (1)"));

        profile.findViewById(R.id.infoview_user_follow_or_edit_container).performClick();
        Activity photoEdit = host.open(EditProfile.class, host.nextStarted());
        // Granted before the tap, so that the photo flow gets as far as starting the picker.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(photoEdit, "Add photo");
        Intent picker = host.nextStarted();
        File photo = new File(host.app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 60 by 60 PNG, so the crop screen has an image file to load.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is a list of paths under "EXTRA_IMAGEPATHS", here holding one.
        shadowOf(photoEdit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_IMAGEPATHS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        Intent cropping = host.nextStarted();
        Activity crop = host.open(CropPicture.class, cropping);
        tap(crop, "Skip");
        tap(crop, "Save");
        // The upload shows on the server as "thumb_exists".
        assertTrue(runUntil(() -> profileOf(1).contains("\"thumb_exists\":true")));
        assertTrue(runUntil(() -> crop.isFinishing()));
        shadowOf(photoEdit).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(shows(photoEdit, "Edit photo"));

        Activity page = host.open(UserPage.class, new Intent().putExtra("USERID", 1));
        // The click listener and the drawable appear only once the picture has loaded, so both are
        // awaited before the click.
        assertTrue(runUntil(() -> shows(page, "Asha R. Rao") && page.findViewById(R.id.infoview_user_image_container).hasOnClickListeners()
                && ((ImageView) page.findViewById(R.id.infoview_user_image)).getDrawable() != null));
        page.findViewById(R.id.infoview_user_image_container).performClick();
        Activity large = host.open(LargeImage.class, host.nextStarted());
        // The image view is added to the first child of the content root only after loading, which
        // is why the check below polls.
        LinearLayout container = (LinearLayout) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(runUntil(() -> container.getChildAt(0) instanceof ImageView));
    }
}
