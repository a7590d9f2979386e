package com.application.zomato.upload.reviews;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.application.zomato.R;
import com.application.zomato.activities.RestaurantReviews;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.restaurant.RestaurantPageTest;
import com.application.zomato.upload.TagShare;
import com.google.gson.JsonObject;
import com.zomato.zmultipleimagelibrary.models.Photo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Writing a review with its photos from the restaurant page, the daily limit and the feed's likes, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ReviewUploadTest {

    /**
     * Used for the posted review and also for the two reviews the limit test sends straight to the
     * server.
     */
    private static final String TEXT = "Crisp dumplings and a clear broth; the window tables look over the river at dusk. "
            + "Service was quick and the tea refilled without asking, a calm place for a long dinner.";

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Two photos of the device's gallery, as the picker hands them back. */
    private ArrayList<Photo> galleryPhotos() throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Each Photo points at a real 800 by 600 JPEG file in the app's cache directory.
            File file = new File(host.app.getCacheDir(), "river" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(new Photo(i, file.getName(), file.getPath(), true, "Camera"));
        }
        return photos;
    }

    @Test
    public void aReviewWithTwoPhotosIsPostedOnceAndShowsWithThem() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(3));
        assertTrue(runUntil(() -> shows(page, "88 River Walk")));
        page.findViewById(R.id.write_review).performClick();
        Intent write = host.nextStarted();
        Activity review = host.open(ReviewRestaurant.class, write);
        tap(review, review.getString(R.string.add_photos));
        Intent picker = host.nextStarted();
        // The picker never opens. Its result, the two photos under the "photos" key, goes straight
        // to the review screen.
        shadowOf(review).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photos", galleryPhotos()));
        ((RatingBar) review.findViewById(R.id.reviewRatingbar)).setRating(8);
        ((EditText) review.findViewById(R.id.ReviewText)).setText(TEXT);
        tap(review, "Next");
        Intent share = host.nextStarted();
        Activity tagShare = host.open(TagShare.class, share);
        tap(tagShare, "Done");
        // Results go back innermost first: the tag screen's result to the review, then the
        // review's result to the page.
        shadowOf(review).receiveResult(share, shadowOf(tagShare).getResultCode(), shadowOf(tagShare).getResultIntent());
        shadowOf(page).receiveResult(write, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        // The page's handling of the result starts Home, which is opened here.
        Activity home = host.open(Home.class, host.nextStarted());
        // The review is only checked on the server after this point, and the wait below polls for
        // it.
        host.startServices();

        assertTrue(runUntil(() -> host.answer("restaurant_reviews.json", "res_id", "3").toString().contains("Crisp dumplings")));
        JsonObject posted = host.answer("restaurant_reviews.json", "res_id", "3").getAsJsonObject("filtered_reviews")
                .getAsJsonArray("everyone_reviews").get(0).getAsJsonObject().getAsJsonObject("review");
        // Both picked photos were posted with the review.
        assertEquals(2, posted.getAsJsonArray("photos").size());
        Activity list = host.open(RestaurantReviews.class, new Intent().putExtra("res_id", 3).putExtra("res_name", "Jade Garden"));
        assertTrue(runUntil(() -> shows(list, "Crisp dumplings")));
        assertTrue(shows(list, "4.5"));

        home.findViewById(R.id.dineline_tab_button).performClick();
        assertTrue(runUntil(() -> shows(home, "Crisp dumplings")));
        // The feed must also show the review's photos.
        assertTrue(runUntil(() -> home.findViewById(R.id.review_photos).getVisibility() == View.VISIBLE));
    }

    @Test
    public void theLimitBannerShowsWithOneReviewLeftInTheCityToday() {
        // Two reviews in the city, for places 1 and 4, go straight to the server first, so the
        // banner below must say one more is left today.
        for (String resId : new String[]{"1", "4"}) {
            host.answer("reviews.json/" + resId, "rating", "4", "review", TEXT);
        }
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(3));
        assertTrue(runUntil(() -> shows(page, "88 River Walk")));
        page.findViewById(R.id.write_review).performClick();
        Activity review = host.open(ReviewRestaurant.class, host.nextStarted());
        assertTrue(runUntil(() -> review.findViewById(R.id.review_limit_container).getVisibility() == View.VISIBLE));
        assertTrue(shows(review, "You can post one more review in this city today"));
    }

    @Test
    public void aLikeOnTheFeedIsCounted() {
        // Home opens directly with an empty intent, as the already signed-in user.
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.dineline_tab_button).performClick();
        assertTrue(runUntil(() -> shows(home, "Fresh pasta and a warm room")));
        tap(home, "Like");
        assertTrue(runUntil(() -> shows(home, "1 like")));
        // The server's record of review 101 must count the like and mark it as liked by this user.
        assertEquals(1, host.answer("review.json/101").get("likes_count").getAsInt());
        assertEquals(1, host.answer("review.json/101").get("is_liked").getAsInt());
    }
}
