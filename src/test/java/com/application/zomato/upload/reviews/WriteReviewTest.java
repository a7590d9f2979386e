package com.application.zomato.upload.reviews;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.RatingBar;

import com.application.zomato.R;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.restaurant.RestaurantPageTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Editing the own review from the restaurant page, and the review screen's checks, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteReviewTest {

    /**
     * Long enough to pass the review screen's length check, which "Nice pasta." fails below.
     */
    private static final String TEXT = "Slow-cooked ragu over hand-cut tagliatelle, a crisp salad and a lemon tart to finish. "
            + "Friendly staff who knew the wine list well; we will be back for the truffle special.";

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The stars the rating bar draws across its middle: {filled (a star counts its filled share, to a half), all}. */
    private static double[] stars(RatingBar bar) {
        // The bar must already be laid out, since a bitmap of zero width or height cannot be
        // created.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        double[] count = new double[2];
        int filled = 0;
        int width = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            // Only the middle row is read, one pixel per column.
            int pixel = drawn.getPixel(x, drawn.getHeight() / 2);
            // 0 between stars, 1 an empty star, 2 a filled one (the progress colour, yellow)
            int kind = Color.alpha(pixel) < 128 ? 0 : Color.red(pixel) > 200 && Color.blue(pixel) < 100 ? 2 : 1;
            if (kind != 0) {
                filled += kind == 2 ? 1 : 0;
                width++;
            } else if (width > 0) {
                // The filled share is rounded to the nearest half: 7 filled columns of 20 give
                // round(0.7) / 2 = 0.5.
                count[0] += Math.round(2.0 * filled / width) / 2.0;
                count[1]++;
                filled = 0;
                width = 0;
            }
        }
        return count;
    }

    @Test
    public void editingTheOwnReviewPostsTheNewText() throws Exception {
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(2));
        assertTrue(runUntil(() -> shows(page, "4 Market Row")));
        page.findViewById(R.id.edit_your_review_button).performClick();
        Intent edit = host.nextStarted();
        Activity review = host.open(ReviewRestaurant.class, edit);
        assertTrue(shows(review, "the lentils were excellent"));
        RatingBar bar = review.findViewById(R.id.reviewRatingbar);
        assertArrayEquals(new double[]{4, 5}, stars(bar), 0.01); // rated 4.0
        // With 180 pixels between the paddings, x lands 110 pixels past the left padding.
        int x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 11 / 18; // the sixth of nine steps
        // Down and up at the same point make a tap, not a drag.
        SignedInHost.touch(bar, x, bar.getHeight() / 2, x, bar.getHeight() / 2);
        assertArrayEquals(new double[]{3.5, 5}, stars(bar), 0.01);
        ((EditText) review.findViewById(R.id.ReviewText)).setText(TEXT);
        tap(review, "Save");
        // The result has to be handed back to the page by hand; the screen the page then starts is
        // opened as Home.
        shadowOf(page).receiveResult(edit, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        host.open(Home.class, host.nextStarted());
        // The edit reaches the server only once the services run, so the check below keeps polling
        // until it does.
        host.startServices();

        assertTrue(runUntil(() -> host.answer("restaurant_reviews.json", "res_id", "2").toString().contains("Slow-cooked ragu")));
        // The new text replaced the old review rather than adding a second one.
        assertFalse(host.answer("restaurant_reviews.json", "res_id", "2").toString().contains("lentils"));
    }

    @Test
    public void aShortOrUnratedReviewIsRefusedWithItsReason() {
        Activity review = host.open(ReviewRestaurant.class, new Intent().putExtra("res_id", 1)
                .putExtra("res_name", "Luigi's Table").putExtra("REQUEST_CODE", 2333));
        RatingBar rating = review.findViewById(R.id.reviewRatingbar);
        EditText text = review.findViewById(R.id.ReviewText);
        // 9 is more than the bar's stars, so the rating holds and the short text is the only
        // reason left.
        rating.setRating(9);
        text.setText("Nice pasta.");
        tap(review, "Next");
        assertEquals(review.getString(R.string.review_not_long_enough), ShadowToast.getTextOfLatestToast());
        // The text is long enough now, so the missing rating is the only reason left.
        rating.setRating(0);
        text.setText(TEXT);
        tap(review, "Next");
        assertEquals(review.getString(R.string.review_provide_rating), ShadowToast.getTextOfLatestToast());
        // Neither refusal starts another screen.
        assertNull(host.nextStarted());
    }
}
