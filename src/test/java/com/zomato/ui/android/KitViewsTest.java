/*
 * Builds the UI kit's views directly in code under Robolectric and checks what each shows after
 * its setters run. Many tests bind a second value to the same view, to check that nothing from the
 * first binding lingers. setUp gives the shared application an AppCompat theme and hands it to
 * ResourceUtils before any view is made. Most tests use a bare view with no activity. The bottom
 * sheet needs an activity window for touch dispatch and idles the main looper so posted work runs.
 */
package com.zomato.ui.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Comment2;
import com.zomato.model.Review2;
import com.zomato.model2.User2;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.Buttons.ZLoaderButton;
import com.zomato.ui.android.CollectionViews.ZBottomSheetHouse;
import com.zomato.ui.android.CollectionViews.ZPhotoRow;
import com.zomato.ui.android.CustomViews.ZRatingBar;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Snippets.CommentSnippet;
import com.zomato.ui.android.Snippets.ReviewSnippet;
import com.zomato.ui.android.Snippets.ReviewSnippetForList;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.internal.GridViewWithHeaderAndFooter;
import com.zomato.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KitViewsTest {

    /**
     * The shared Robolectric application, themed in setUp and used as the context for every view
     * built here.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppCompat widgets require an AppCompat theme on their context.
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // Handed over before any view is built, so code reading resources through ResourceUtils
        // has a context.
        ResourceUtils.setContext(app);
    }

    @Test
    public void noContentViewShowsEachStateAndRetriesOnlyAfterAFailure() {
        NoContentView view = new NoContentView(app);
        TextView title = view.findViewById(R.id.emptycase_no_content_title);
        TextView action = view.findViewById(R.id.emptycase_no_content_action);
        // A one-element array lets the anonymous listener count clicks.
        final int[] refreshes = {0};
        view.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                refreshes[0]++;
            }
        });

        // Type 0 shows the no-internet title with a visible action, and one click reaches the
        // refresh listener once.
        view.setNoContentViewType(0);
        assertEquals(app.getString(R.string.emptycases_no_internet), title.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        assertEquals(1, refreshes[0]);

        // Type 1 shows the something-went-wrong title and still offers the action.
        view.setNoContentViewType(1);
        assertEquals(app.getString(R.string.emptycases_something_went_wrong), title.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());

        // Type 2 is the no-content state: the caller's message shows and the action is hidden.
        view.setNoContentViewType(2);
        view.setMessage("Nothing saved");
        assertEquals(app.getString(R.string.emptycases_no_content), title.getText().toString());
        assertEquals("Nothing saved", ((TextView) view.findViewById(R.id.emptycase_no_content_message)).getText().toString());
        assertEquals(View.GONE, action.getVisibility());

        // Setting the type again drops what the caller set for the previous state.
        view.setNoContentViewType(2);
        // After the repeat, the message view is hidden even though a text was set for it before.
        assertEquals(View.GONE, view.findViewById(R.id.emptycase_no_content_message).getVisibility());
    }

    @Test
    public void loaderButtonSwapsItsTextForTheProgressViewWhileLoading() {
        ZLoaderButton button = new ZLoaderButton(app);
        button.setText("Pay");

        // GONE, not INVISIBLE, so the hidden label takes no room while the progress view shows.
        button.showLoader();
        assertEquals(View.GONE, button.findViewById(R.id.tv_text).getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.zprogressview).getVisibility());

        // hideLoader brings the label back with the text set before showLoader.
        button.hideLoader();
        assertEquals(View.VISIBLE, button.findViewById(R.id.tv_text).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.zprogressview).getVisibility());
        assertTrue(((TextView) button.findViewById(R.id.tv_text)).getText().toString().contains("Pay"));
    }

    @Test
    public void buttonBuiltInCodeShowsItsLabelInTheButtonTextColour() {
        // Built through the code constructor with CUSTOM_COLOR and no XML attributes, yet it must
        // still use the kit's button text colour.
        ZButton button = new ZButton(app, ZButton.ButtonType.CUSTOM_COLOR);
        button.setText("Apply");

        assertEquals(app.getResources().getColor(R.color.color_zbutton_text), button.getCurrentTextColor());
    }

    @Test
    public void bottomSheetWithoutDimmingClosesOnATapOnTheBackground() {
        // The house is set as the activity's content so it is attached to a window, which touch
        // dispatch needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZBottomSheetHouse house = new ZBottomSheetHouse(activity);
        activity.setContentView(house);
        // With dimming off, a tap on the background must still close the sheet.
        house.setDimBackground(false);
        TextView sheet = new TextView(activity);
        sheet.setText("Sheet");
        house.showContent(sheet);
        // Idling runs the work showContent posts before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        // A down and an up at (10, 10), 50 ms apart, make a tap near the house's top-left corner.
        house.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        house.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Closing both marks the house as not showing and removes the sheet; indexOfChild gives -1
        // for a view that is not a child.
        assertFalse(house.isShowing());
        assertEquals(-1, house.indexOfChild(sheet));
    }

    @Test
    public void sectionHeaderBuiltInCodeTakesItsStyleAndKeepsOneTitleThroughLaterSetters() {
        // Built in code as the order history builds its "previous orders" header, here coloured first.
        ZSectionHeader header = new ZSectionHeader(app);
        // The colour is set before the text and the style setters follow. Each later setter must
        // restyle the one title rather than add another view, hence a single child.
        header.setZSectionHeaderTitleTextColor(0xFF333333);
        header.setZSectionHeaderTitleText("PREVIOUS ORDERS");
        header.setZSectionHeaderSeparatorType(ZSectionHeader.SeparatorType.DEFAULT);
        header.setZSectionHeaderType(ZSectionHeader.HeaderType.BIG);

        assertEquals(1, header.getChildCount());
        assertEquals("PREVIOUS ORDERS", header.getZSectionHeaderTitleText());
    }

    @Test
    public void aReviewRowReusedForAReviewWithAnAuthorAndPlaceShowsThemAgain() {
        ReviewSnippetForList row = new ReviewSnippetForList(app);
        Gson gson = new Gson();
        // A null user and a null restaurant hide both sections.
        row.bind(gson.fromJson("{\"id\": 1, \"review_text\": \"Nice\", \"user\": null, \"restaurant\": null}", Review2.class), null);
        assertEquals(View.GONE, row.findViewById(R.id.zreview_user).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.restaurant_container).getVisibility());

        // Binding the same row to a review that has both must bring both sections back.
        row.bind(gson.fromJson("{\"id\": 2, \"review_text\": \"Good\", \"user\": {\"id\": 7, \"name\": \"Asha\"},"
                + " \"restaurant\": {\"id\": 3, \"name\": \"Harbor Cafe\"}}", Review2.class), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.zreview_user).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.restaurant_container).getVisibility());
    }

    @Test
    public void aReviewShowsItsPhotoGridUnlessSetToHideItsPhotosWhichKeepsItsSocialActions() {
        // One photo in the JSON is enough to show the grid and its first cell.
        Review2 review = new Gson().fromJson("{\"id\": 1, \"review_text\": \"Nice\", \"user\": null, \"restaurant\": null,"
                + " \"photos\": [{\"id\": 4, \"thumb_url\": \"http://127.0.0.1/dish.jpg\"}]}", Review2.class);
        ReviewSnippet row = new ReviewSnippet(app);
        row.bind(review, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.review_photos).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_1).getVisibility());
        // The only difference from the first row is the setReviewPhotosInvisible attribute, built
        // through Robolectric's attribute set.
        row = new ReviewSnippet(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.setReviewPhotosInvisible, "true").build());
        row.bind(review, null);
        assertEquals(View.GONE, row.findViewById(R.id.review_photos).getVisibility());
        // Only the photo grid hides; the social snippet stays visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.social_snippet).getVisibility());
    }

    @Test
    public void aUserRowThatShowedTheSignedInUserStillOffersFollowForTheNextUser() {
        // Storing uid 5 makes user 5 the signed-in user, whom the row must not offer to follow.
        // commit writes synchronously, before the row reads it.
        app.getSharedPreferences("application_settings", Context.MODE_PRIVATE).edit().putInt("uid", 5).commit();
        UserSnippet row = new UserSnippet(app);
        row.setFollowActionVisible(true);
        Gson gson = new Gson();
        row.setUser(gson.fromJson("{\"id\": 5, \"name\": \"Asha\"}", User2.class));
        View follow = row.findViewById(R.id.user_snippet_follow_action);
        assertEquals(View.GONE, follow.getVisibility());
        // A different user on the same row must bring the follow action back.
        row.setUser(gson.fromJson("{\"id\": 6, \"name\": \"Ravi\"}", User2.class));
        assertEquals(View.VISIBLE, follow.getVisibility());
    }

    @Test
    public void aCommentRowReusedForAnUnlikedCommentDropsTheLikedHeart() {
        CommentSnippet row = new CommentSnippet(app);
        Gson gson = new Gson();
        // The first comment is liked, which colours its heart differently from the count.
        row.setComment(gson.fromJson("{\"id\": 1, \"comment\": \"Tasty\", \"likes_count\": 3, \"is_liked\": 1,"
                + " \"user\": {\"id\": 7, \"name\": \"Asha\"}}", Comment2.class));
        TextView heart = row.findViewById(R.id.like_snippet_heart);
        TextView count = row.findViewById(R.id.like_snippet_count);
        int liked = heart.getCurrentTextColor();
        // Rebinding to an unliked comment must reset the heart to the count's colour.
        row.setComment(gson.fromJson("{\"id\": 2, \"comment\": \"Fine\", \"likes_count\": 2, \"is_liked\": 0,"
                + " \"user\": {\"id\": 8, \"name\": \"Ravi\"}}", Comment2.class));
        assertFalse(liked == heart.getCurrentTextColor());
        assertEquals(count.getCurrentTextColor(), heart.getCurrentTextColor());
    }

    @Test
    public void photoRowShowsPlainPhotoUrlsWhileLikesAreOn() {
        ZPhotoRow row = new ZPhotoRow(app);
        // Two URLs with a count of 2: item_2 shows, and item_3, which has no URL, stays hidden.
        row.setPhotoUrls(Arrays.asList("http://127.0.0.1/menu1.jpg", "http://127.0.0.1/menu2.jpg"), 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_3).getVisibility());
    }

    @Test
    public void gridFooterFollowsTheLastItemRowAndIsNotAnItem() {
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(app);
        // Three columns with four items fill one row and one cell of the next, which is what the
        // padded positions below depend on.
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d")));
        View footer = new TextView(app);
        grid.addFooterView(footer);
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // Two item rows (the second filled with blanks), then the footer's row.
        assertEquals(9, grid.getAdapter().getCount());
        // Positions 0 to 3 are the items and 4 and 5 are blanks, so getItem(4) is null. Positions
        // 6 to 8 are the footer's row, with the footer itself at 6.
        assertEquals("d", grid.getAdapter().getItem(3));
        assertEquals(null, grid.getAdapter().getItem(4));
        assertEquals(footer, ((ViewGroup) grid.getAdapter().getView(6, null, grid)).getChildAt(0));
        final List<Integer> clicked = new ArrayList<>();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        // Position 3 is an item and reaches the listener; position 6, the footer, does not.
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 6, -1);
        assertEquals(Arrays.asList(3), clicked);
        // Removing the footer drops its row of three, leaving the six positions of the two item
        // rows.
        assertTrue(grid.removeFooterView(footer));
        assertEquals(6, grid.getAdapter().getCount());
    }

    @Test
    public void unhighlightedRatingBarStillShowsItsFilledAndHalfStarsApartFromTheEmptyOnes() {
        ZRatingBar bar = new ZRatingBar(app);
        // 2.5 without highlight: star1 should be full, the second child of star3 the half star,
        // and star5 empty.
        bar.setRating(2.5f, false);
        // star5's first child gives the colour of an empty star, which the filled and half stars
        // must not share.
        int empty = ((TextView) ((ViewGroup) bar.findViewById(R.id.star5)).getChildAt(0)).getCurrentTextColor();
        assertFalse(empty == ((TextView) ((ViewGroup) bar.findViewById(R.id.star1)).getChildAt(0)).getCurrentTextColor());
        assertFalse(empty == ((TextView) ((ViewGroup) bar.findViewById(R.id.star3)).getChildAt(1)).getCurrentTextColor());
    }
}
