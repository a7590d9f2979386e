/*
 * Exercises the photo gallery under Robolectric, with photos opened from a restaurant page or from
 * a review in the feed. The tests page through photos, like them, comment with @-mentions, edit
 * and delete comments, tag people, delete or report photos, pinch to zoom and use the full-screen
 * pager. Screens are reached by clicking views and then opening whatever intent SignedInHost
 * recorded as started. Each action is checked twice, once in the views and once in the host's
 * server answers. Where the gallery must stay alive while a child screen works, it is built
 * through an ActivityController, paused while the child is in front and resumed after the child
 * finishes, as a real back stack would do.
 */
package com.application.zomato.gallery;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.application.zomato.R;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.data.ZPhotoDetailParcelable;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.FullScreenPhotoActivity;
import com.application.zomato.restaurant.PhotoFullScreenFragment;
import com.application.zomato.restaurant.PhotoPagerAdapter;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.restaurant.RestaurantPageTest;
import com.application.zomato.views.TagEditTextRegular;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zomato.model.Photo2;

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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Photos in the gallery (a place's, a review's in the feed), with their likes, comments, @-tags and reports, and full screen, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GalleryTest {

    /**
     * Fresh for each test; it holds the app, its server data and the queue of intents started by
     * clicks.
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

    /** Types the text at the end of the field, one character after another as a keyboard does. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        // The caret is moved to the end first, so the new text is appended after anything the
        // field already holds, as the second mention and the comment edit need.
        field.setSelection(field.length());
        for (char c : text.toCharArray()) {
            // One insert per character at the caret runs the field's text watchers after every
            // keystroke, the way the @-mention suggestions are raised when a user types, rather
            // than all at once as a single setText would.
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
    }

    @Test
    public void aPlacesPhotosAreSwipedLikedCommentedWithATagAndTheOwnOneDeleted() {
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(1));
        View photoSection = page.findViewById(R.id.photo_thumb_container);
        // The thumbnail row fills in asynchronously; the wait needs the third thumbnail, item_2,
        // both to exist and to have its click listener, or the click below would do nothing.
        assertTrue(runUntil(() -> photoSection.findViewById(R.id.item_2) != null && photoSection.findViewById(R.id.item_2).hasOnClickListeners()));
        photoSection.findViewById(R.id.item_2).performClick();
        // Built through a controller instead of host.open so that the test can pause and resume
        // the gallery while the comments and tagging screens sit on top of it.
        ActivityController<ZGallery> controller = Robolectric.buildActivity(ZGallery.class, host.nextStarted()).setup();
        ZGallery gallery = controller.get();
        assertTrue(runUntil(() -> shows(gallery, "The tiramisu, as promised")));
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        pager.setCurrentItem(2, false); // a swipe to the left, settled
        assertTrue(runUntil(() -> shows(gallery, "Window table on a rainy night")));
        // the page's own load is in before the like, or its older answer takes the like back
        assertTrue(runUntil(() -> shows(gallery, "1 like") && SignedInHost.settled()));
        // The caption is read as a Spanned so that its colour spans, and not just its text, can be
        // checked.
        Spanned caption = (Spanned) ((TextView) gallery.findViewById(R.id.pic_caption)).getText();
        assertEquals(Color.WHITE, caption.getSpans(0, caption.length(), ForegroundColorSpan.class)[0].getForegroundColor()); // the tagged name

        gallery.findViewById(R.id.gallery_tab_thanks_icon).performClick();
        // The like on the third page is checked first as is_liked 1 for photo 8003 on the server,
        // then as the shown count rising from 1 like to 2 likes.
        assertTrue(runUntil(() -> host.answer("photo.json/8003").get("is_liked").getAsInt() == 1));
        assertTrue(runUntil(() -> shows(gallery, "2 likes")));

        gallery.findViewById(R.id.zphoto_tab_comments_icon).performClick();
        // The gallery is paused while the comments screen is in front and is resumed only after
        // that screen finishes.
        controller.pause();
        Activity comments = host.open(ZPhotoCommentsLikes.class, host.nextStarted());
        TagEditTextRegular newComment = comments.findViewById(R.id.comment_new_text);
        // Sending while the field is still empty posts nothing, so the header still reads zero
        // comments.
        newComment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(comments.getString(R.string.n_comments, 0), ((TextView) comments.findViewById(R.id.comment_popup_header)).getText().toString());
        type(newComment, "Booked it, thanks @Be");
        // Typing @Be raises a suggestion view tagged TagEditTextRegular2; clicking it turns the
        // partial mention into a tag before the comment is sent.
        assertTrue(runUntil(() -> comments.getWindow().getDecorView().findViewWithTag("TagEditTextRegular2") != null));
        comments.getWindow().getDecorView().findViewWithTag("TagEditTextRegular2").performClick();
        newComment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(runUntil(() -> host.answer("photo.json/8003").get("comments_count").getAsInt() == 1));
        JsonObject posted = host.answer("photo.json/8003").getAsJsonArray("comments").get(0).getAsJsonObject().getAsJsonObject("comment");
        // The server stores the mention as a {uid:2} placeholder inside the text, with user 2
        // listed in tag_struct_array, while the screen shows the friend's name in its place.
        assertEquals("Booked it, thanks {uid:2}", posted.get("comment").getAsString());
        assertEquals(2, posted.getAsJsonObject("tag_struct_array").getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsInt());
        assertTrue(runUntil(() -> shows(comments, "Booked it, thanks Ben Ortiz")));

        ListView list = comments.findViewById(R.id.zphoto_list);
        // Row 0 holds the newest comment; its actions icon opens a PopupMenu, and the item is
        // chosen by calling the click listener that Robolectric's shadow keeps for the menu.
        list.getChildAt(0).findViewById(R.id.actions_icon).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.edit_comment));
        TagEditTextRegular edit = comments.findViewById(R.id.view_edit_comment_text);
        // The edit field starts with the comment's text, so typing appends to it, and the saved
        // comment shows the mention as the name followed by the added words, both on screen and on
        // the server.
        type(edit, "for Friday");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(runUntil(() -> shows(comments, "Booked it, thanks Ben Ortiz for Friday")));
        assertTrue(host.answer("photo.json/8003").toString().contains("Booked it, thanks Ben Ortiz for Friday"));

        list.getChildAt(0).findViewById(R.id.actions_icon).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_comment));
        // Deleting asks for confirmation; after it the server's comments_count drops back to 0 and
        // the row leaves the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.zcustomdialog_positive_button).performClick();
        assertTrue(runUntil(() -> host.answer("photo.json/8003").get("comments_count").getAsInt() == 0));
        assertTrue(runUntil(() -> !shows(comments, "Booked it")));
        // The comments screen is finished before the gallery resumes, so the gallery is the screen
        // in front again when it is used next.
        comments.finish();
        controller.resume();

        pager.setCurrentItem(1, false);
        assertTrue(runUntil(() -> shows(gallery, "The tiramisu, as promised")));
        // The Tag action is found by its label text, and the gallery is paused again while
        // ZPhotoTagging is in front.
        SignedInHost.tap(gallery, gallery.getString(R.string.tag));
        controller.pause();
        Activity tagging = host.open(ZPhotoTagging.class, host.nextStarted());
        type(tagging.findViewById(R.id.tag_photo_users), "@Ch"); // as the hint says
        // The suggestion for the third mention view appears in the decor view; the wait also needs
        // it shown with a height above zero, because the touch below is aimed at the middle of the
        // view.
        assertTrue(runUntil(() -> tagging.getWindow().getDecorView().findViewWithTag("TagEditTextRegular3") != null));
        View chen = tagging.getWindow().getDecorView().findViewWithTag("TagEditTextRegular3");
        assertTrue(runUntil(() -> shows(tagging, "Chen Li") && chen.isShown() && chen.getHeight() > 0)); // laid out on screen
        // The friend is chosen with a touch at the middle of the view rather than with
        // performClick; the field must then hold exactly the name and one trailing space.
        SignedInHost.touch(chen, chen.getWidth() / 2, chen.getHeight() / 2, chen.getWidth() / 2, chen.getHeight() / 2);
        assertTrue(runUntil(() -> ((EditText) tagging.findViewById(R.id.tag_photo_users)).getText().toString().equals("Chen Li ")));
        SignedInHost.tap(tagging, tagging.getString(R.string.save));
        // Saving is checked on photo 8002's with_struct_array on the server, which must now
        // include the tagged friend.
        assertTrue(runUntil(() -> host.answer("photo.json/8002").getAsJsonObject("with_struct_array").toString().contains("Chen Li")));
        controller.resume();

        gallery.findViewById(R.id.zphoto_tab_dotdotdot_icon).performClick();
        // On the user's own photo the options dialog's delete entry removes the photo after a
        // confirmation: the place's photo_count falls to 2, its photo list loses the tiramisu
        // caption and the gallery finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_options_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zcustomdialog_positive_button).performClick();
        assertTrue(runUntil(() -> host.answer("restaurant.json/1").get("photo_count").getAsInt() == 2));
        assertFalse(host.answer("photos.json/1").toString().contains("tiramisu"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aCommentThatTagsTheSameFriendTwiceShowsTheirNameBothTimes() {
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(1));
        View photoSection = page.findViewById(R.id.photo_thumb_container);
        assertTrue(runUntil(() -> photoSection.findViewById(R.id.item_2) != null && photoSection.findViewById(R.id.item_2).hasOnClickListeners()));
        photoSection.findViewById(R.id.item_2).performClick();
        ZGallery gallery = host.open(ZGallery.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(gallery, "The tiramisu, as promised")));
        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        assertTrue(runUntil(() -> shows(gallery, "Window table on a rainy night") && SignedInHost.settled()));
        gallery.findViewById(R.id.zphoto_tab_comments_icon).performClick();
        Activity comments = host.open(ZPhotoCommentsLikes.class, host.nextStarted());
        TagEditTextRegular newComment = comments.findViewById(R.id.comment_new_text);
        // Both parts go into the same field one after the other, and each mention is completed by
        // clicking its suggestion, so one comment carries two tags of the same user.
        for (String part : new String[] {"Thanks @Be", "and again @Be"}) {
            type(newComment, part);
            assertTrue(runUntil(() -> comments.getWindow().getDecorView().findViewWithTag("TagEditTextRegular2") != null));
            comments.getWindow().getDecorView().findViewWithTag("TagEditTextRegular2").performClick();
        }
        newComment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(runUntil(() -> host.answer("photo.json/8003").get("comments_count").getAsInt() == 1));
        assertTrue(runUntil(() -> shows(comments, "Thanks Ben Ortiz and again Ben Ortiz")));
        ListView list = comments.findViewById(R.id.zphoto_list);
        // The span lookup covers only the first character of the last occurrence of the name, so
        // it checks that the second mention is clickable, not just the first.
        Spanned shown = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.comment_snippet_comment)).getText();
        int second = shown.toString().lastIndexOf("Ben Ortiz");
        assertEquals(1, shown.getSpans(second, second + 1, ClickableSpan.class).length); // the second name is a tag too
    }

    @Test
    public void aReviewsPhotoInTheFeedOpensInTheGalleryWhereAnothersPhotoIsReported() {
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.dineline_tab_button).performClick();
        assertTrue(runUntil(() -> shows(home, "Fresh pasta and a warm room")));
        // The first photo of the review in the feed opens the gallery at that photo.
        home.findViewById(R.id.review_photos).findViewById(R.id.item_1).performClick();
        ZGallery gallery = host.open(ZGallery.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(gallery, "Tagliatelle with slow-cooked ragu")));

        gallery.findViewById(R.id.zphoto_tab_dotdotdot_icon).performClick();
        // The same options entry on someone else's photo files a report instead of deleting; the
        // report shows up as user 1 in photo 8001's report set, and getOrDefault keeps the check
        // from failing while no report exists yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_options_del).performClick();
        assertTrue(runUntil(() -> host.server.data.photos.reports.getOrDefault(8001, Collections.emptySet()).contains(1)));
        assertTrue(runUntil(() -> "Thanks, the photo will be reviewed".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aPlacesPhotoIsPinchedToZoomAndItsOptionsOpenWithAnimationsOff() {
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(1));
        View photoSection = page.findViewById(R.id.photo_thumb_container);
        assertTrue(runUntil(() -> photoSection.findViewById(R.id.item_2) != null && photoSection.findViewById(R.id.item_2).hasOnClickListeners()));
        photoSection.findViewById(R.id.item_2).performClick();
        ZGallery gallery = host.open(ZGallery.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(gallery, "The tiramisu, as promised")));
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        // The current page's view is looked up by its tag, the boxed position of the current item,
        // and the photo view is found inside it.
        ZPhotoImageView photo = pager.findViewWithTag((Integer) pager.getCurrentItem()).findViewById(R.id.zphoto_photo);

        // two fingers on the photo, moved apart (up and down, so the pager doesn't take it for a swipe)
        int[] at = new int[2];
        // The middle point is taken in window coordinates because the events are dispatched from
        // the decor view.
        photo.getLocationInWindow(at);
        int x = at[0] + photo.getWidth() / 2;
        int y = at[1] + photo.getHeight() / 2;
        long time = SystemClock.uptimeMillis();
        // Two pointers are needed; the first keeps the default id 0 and the second is given id 1.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        // Each step pairs an action with a distance: the two fingers sit that many pixels above
        // and below the middle, so they start 80 apart and end 320 apart. The pointer-down and
        // pointer-up steps put index 1 into the action's index bits, so they apply to the second
        // finger.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 40}, {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40},
                {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, 160},
                {MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160}, {MotionEvent.ACTION_UP, 160}};
        for (int i = 0; i < steps.length; i++) {
            // Only the first step, ACTION_DOWN, and the last, ACTION_UP, report a single pointer;
            // every step in between reports both fingers, and obtain reads only the first count
            // entries of the arrays.
            int count = i == 0 || i == steps.length - 1 ? 1 : 2;
            MotionEvent.PointerCoords[] points = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            points[0].x = x;
            points[0].y = y - steps[i][1];
            points[1].x = x;
            points[1].y = y + steps[i][1];
            // All events share the same down time, and each step is 20 ms later than the one
            // before; when the gesture ends the photo's zoom must be above 1.
            MotionEvent event = MotionEvent.obtain(time, time + 20 * i, steps[i][0], count, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0);
            gallery.getWindow().getDecorView().dispatchTouchEvent(event);
            // Each event is recycled right after dispatch because obtain takes it from a shared
            // pool.
            event.recycle();
        }
        assertTrue(photo.getZoom() > 1f);

        // With the animator duration scale set to 0, the options click must still open a
        // PhotoOptionsDialog and leave it showing.
        Settings.Global.putFloat(gallery.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        gallery.findViewById(R.id.zphoto_tab_dotdotdot_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoOptionsDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlacesPhotosPageFullScreen() {
        // The newest photo of place 1 is read from the server and copied into a detail parcelable
        // made from an empty Parcel, so the screen starts out knowing that one photo only.
        Photo2 newest = new Gson().fromJson(host.answer("photos.json/1").getAsJsonArray("photos").get(0).getAsJsonObject().get("photo"), Photo2.class);
        ZPhotoDetailParcelable detail = ZPhotoDetailParcelable.CREATOR.createFromParcel(Parcel.obtain());
        detail.getPhotoDetail().setId(newest.getId());
        detail.getPhotoDetail().setUrl(newest.getUrl());
        detail.getPhotoDetail().setThumbUrl(newest.getThumbUrl());
        detail.getPhotoDetail().setCaption(newest.getCaption());
        detail.getPhotoDetail().setWidth(newest.getWidth());
        detail.getPhotoDetail().setHeight(newest.getHeight());
        Activity screen;
        synchronized (host.server.data) { // the place's other photos come after its first page is laid out, as over a network
            // Mode 0, place 1, a list holding the one detail and index 0 are the extras the screen
            // starts from.
            screen = host.open(FullScreenPhotoActivity.class, new Intent().putExtra("mode_ordinal", 0).putExtra("restaurant_id", 1)
                    .putExtra("photo_details", new ArrayList<>(Collections.singletonList(detail))).putExtra("photo_index", 0));
            assertTrue(runUntil(() -> shows(screen, "Tagliatelle")));
        }
        ViewPager pager = screen.findViewById(R.id.pager);
        // After the lock on the server data is released, the adapter grows from the single
        // starting page to three.
        assertTrue(runUntil(() -> pager.getAdapter().getCount() == 3));
        // the caption fades out once the other photos are in; a tap on the photo brings it back
        View overlay = ((PhotoFullScreenFragment) ((PhotoPagerAdapter) pager.getAdapter()).getFragment(0)).photoOverlay;
        assertTrue(runUntil(() -> overlay.getAlpha() == 0));
        // A touch at 100,100 on the pager counts as a tap on the photo, which must bring the
        // overlay's alpha back to 1.
        SignedInHost.touch(pager, 100, 100, 100, 100);
        assertTrue(runUntil(() -> overlay.getAlpha() == 1));
        pager.setCurrentItem(1, false);
        assertTrue(runUntil(() -> shows(screen, "The tiramisu, as promised")));
    }
}
