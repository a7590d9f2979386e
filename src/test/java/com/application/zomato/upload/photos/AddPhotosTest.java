/*
 * Drives the photo-upload flow on a signed-in host with real pixel drawing. Pictures are written
 * as JPEG files into a temporary folder, then either listed in a media table served by
 * MediaRowsProvider or handed over in a share intent. The first test walks from a restaurant page
 * through the gallery picker screens, the filter and caption editors and the share step. It then
 * runs the upload services and checks the server's stored photos, photo count and captions, plus
 * the notification and broadcasts sent along the way. Picker screens started for a result are
 * built by the test, and their results are fed back by hand, innermost first. answer reads the
 * server's data directly, and brightness decodes the stored image bytes.
 */
package com.application.zomato.upload.photos;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.zomato.R;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.restaurant.RestaurantPageTest;
import com.application.zomato.stubserver.ApiServer;
import com.application.zomato.views.TagEditTextRegular;
import com.google.gson.JsonParser;
import com.zomato.ui.android.internal.GridViewWithHeaderAndFooter;
import com.zomato.zmultipleimagelibrary.AppResources;
import com.zomato.zmultipleimagelibrary.MediaRowsProvider;
import com.zomato.zmultipleimagelibrary.activities.ZMultipleImagePhotoAlbumSelectActivity;
import com.zomato.zmultipleimagelibrary.activities.ZMultipleImageSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Adding photos to a place from its page, on the API stand-in: picked from the device's gallery,
 * filtered and captioned, then uploaded in the background. The filters draw with real pixels, so
 * graphics are native.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddPhotosTest {

    /**
     * Holds the picture files; the rule gives each test a new folder and deletes it afterwards, so
     * file names may repeat across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A photo of the device's gallery (a black picture): its file and its row in the media table. */
    private void insertPhoto(String name, long dateAdded) throws Exception {
        // newFile fails if the name already exists in the folder, so names within one test must
        // differ.
        File file = folder.newFile(name);
        // A new BufferedImage starts with every pixel zero, so the saved JPEG is black.
        ImageIO.write(new BufferedImage(640, 520, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Food");
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // Goes through the content resolver, so the tests that insert register MediaRowsProvider
        // for MediaStore's authority beforehand.
        host.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The shown view of the id (the page's add-photo button; the photo section's own stays hidden while it has photos). */
    private static View shown(View view, int id) {
        // Searches depth-first, and the first match that is on screen wins; null means no visible
        // view has the id. isShown requires the view and all its parents to be visible, which
        // skips the hidden copy inside the photo section.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The upload flow as a share from another app opens it (URLRouter): the shared pictures, each of one grey. */
    private Intent sharedPhotos(int grey, String... names) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : names) {
            File file = folder.newFile(name);
            BufferedImage image = new BufferedImage(640, 520, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            // Every channel gets the same value; for example, 128 gives a mid grey whose red,
            // green and blue are all 128.
            graphics.setColor(new java.awt.Color(grey, grey, grey));
            graphics.fillRect(0, 0, 640, 520);
            ImageIO.write(image, "jpg", file);
            uris.add(Uri.fromFile(file));
        }
        // The flag marks the intent as coming from outside the app, and the file URIs travel in
        // EXTRA_STREAM as a list, as in a multi-picture share.
        return new Intent().putExtra("fromExternalSource", true).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /** The red (0 to 255) of the middle of the filter screen's preview. */
    private static int previewRed(ImageView preview) {
        // Expects the preview to hold a BitmapDrawable; any other drawable type makes this cast
        // throw.
        android.graphics.Bitmap bitmap = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        return android.graphics.Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /** What the stand-in answers for a path under the API root. */
    private Object answer(String path) {
        ApiServer.ApiRequest request = new ApiServer.ApiRequest();
        request.path = path;
        // The response body sits at index 1 of the answer array. It is typed Object because photo
        // paths answer raw bytes while JSON paths answer text.
        return host.server.data.answer(request)[1];
    }

    /** The brightness (0 to 255) of the middle of an uploaded photo's image, as the stand-in keeps it. */
    private int brightness(String photoId) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream((byte[]) answer("photos/" + photoId + ".jpg")));
        // getRGB returns packed ARGB, and the mask keeps the lowest byte, blue. For grey pixels,
        // this equals every channel.
        return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xff;
    }

    @Test
    public void twoPickedPhotosOneFilteredOneCaptionedAreUploadedAndShowOnThePlace() throws Exception {
        // Registered before the inserts, so the rows land in this provider and the gallery screens
        // read them back from it.
        Robolectric.setupContentProvider(MediaRowsProvider.class, MediaStore.AUTHORITY);
        insertPhoto("first.jpg", 2);
        insertPhoto("second.jpg", 1);
        // Granted up front, so the capture and gallery screens do not stop at a permission
        // request.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(1));
        // the button stands in the layout before the page binds it to the place
        assertTrue(runUntil(() -> shown(page.getWindow().getDecorView(), R.id.photo_thumb_add) != null
                && shown(page.getWindow().getDecorView(), R.id.photo_thumb_add).hasOnClickListeners()));
        shown(page.getWindow().getDecorView(), R.id.photo_thumb_add).performClick();
        // The click records the upload screen's intent in the host's queue of started intents,
        // where it is taken and checked.
        Intent upload = host.nextStarted();
        assertEquals(PhotoUploadActivity.class.getName(), upload.getComponent().getClassName());
        Activity uploader = host.open(PhotoUploadActivity.class, upload);

        // the capture screen's gallery (in sight below its header), an album, both its photos
        View galleryButton = uploader.findViewById(R.id.gallery_container_showgallery);
        // Waits until the gallery button lies within the screen's visible area, so the text tap
        // can reach it.
        assertTrue(runUntil(() -> galleryButton.getGlobalVisibleRect(new Rect())));
        tap(uploader, uploader.getString(R.string.gallery));
        ShadowActivity.IntentForResult albums = shadowOf(uploader).getNextStartedActivityForResult();
        // Built through Robolectric because the test must later read this screen's result and feed
        // it back.
        ZMultipleImagePhotoAlbumSelectActivity albumScreen = Robolectric.buildActivity(ZMultipleImagePhotoAlbumSelectActivity.class, albums.intent).setup().get();
        GridViewWithHeaderAndFooter albumGrid = albumScreen.findViewById(AppResources.id.grid_view_album_select);
        // The grid's adapter fills after the media query runs; clicking position 1 needs at least
        // two entries.
        assertTrue(runUntil(() -> albumGrid.getAdapter() != null && albumGrid.getAdapter().getCount() >= 2));
        albumGrid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(albumScreen).getNextStartedActivityForResult();
        ZMultipleImageSelectActivity photoScreen = Robolectric.buildActivity(ZMultipleImageSelectActivity.class, pick.intent).setup().get();
        GridView photoGrid = photoScreen.findViewById(AppResources.id.grid_view_image_select);
        // Both photos of the album are selected, at positions 0 and 1.
        photoGrid.performItemClick(null, 0, 0);
        photoGrid.performItemClick(null, 1, 1);
        photoScreen.findViewById(AppResources.id.text_view_image_select_done).performClick();
        // Results go back innermost first: the photo screen's selection reaches the album screen,
        // and the album screen's own result then reaches the upload screen.
        shadowOf(albumScreen).receiveResult(pick.intent, shadowOf(photoScreen).getResultCode(), shadowOf(photoScreen).getResultIntent());
        shadowOf(uploader).receiveResult(albums.intent, shadowOf(albumScreen).getResultCode(), shadowOf(albumScreen).getResultIntent());
        // Two rows appear once the uploader has taken in both picked photos.
        assertTrue(runUntil(() -> uploader.findViewById(R.id.photos_list) != null
                && ((RecyclerView) uploader.findViewById(R.id.photos_list)).getChildCount() == 2));
        RecyclerView rows = uploader.findViewById(R.id.photos_list);

        // the first one brightened on the filter screen
        rows.getChildAt(0).findViewById(R.id.edit_photo).performClick();
        // A filter name plus a drawn preview show that the filter screen has loaded the picture.
        assertTrue(runUntil(() -> shows(uploader, "Dark") && uploader.findViewById(R.id.imageview).isShown()
                && ((ImageView) uploader.findViewById(R.id.imageview)).getDrawable() != null));
        ImageView preview = uploader.findViewById(R.id.imageview);
        // The header must fit on one line at the configured screen size.
        assertEquals(1, ((TextView) uploader.findViewById(R.id.popup_header_text)).getLineCount());
        assertTrue(shows(uploader, "Crop") && shows(uploader, "Brightness") && shows(uploader, "Rotate")); // on a phone's 16:9 screen
        // Kept so that a new preview can be told from the old one by identity.
        Drawable unfiltered = preview.getDrawable();
        RecyclerView filters = uploader.findViewById(R.id.thumbnails);
        // Picking a filter thumbnail makes the screen draw a new preview.
        filters.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        assertTrue(runUntil(() -> preview.getDrawable() != unfiltered)); // the filtered preview is shown
        // The header's right part confirms the edit and closes the filter screen, which removes
        // its thumbnail list.
        uploader.findViewById(R.id.popup_header_right_container).performClick();
        assertTrue(runUntil(() -> uploader.findViewById(R.id.thumbnails) == null));

        // the second one captioned
        rows.getChildAt(1).findViewById(R.id.caption_textview).performClick();
        assertTrue(runUntil(() -> uploader.findViewById(R.id.caption_edittext) != null));
        TagEditTextRegular caption = uploader.findViewById(R.id.caption_edittext);
        caption.getText().append("Warm bread from the oven");
        // Sending the done action closes the caption editor and shows the caption on its row.
        caption.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(runUntil(() -> uploader.findViewById(R.id.caption_edittext) == null && shows(uploader, "Warm bread from the oven")));

        uploader.findViewById(R.id.proceed_button).performClick();
        // The first proceed opens the sharing step, whose own proceed button then finishes the
        // screen with RESULT_OK.
        assertTrue(runUntil(() -> uploader.findViewById(R.id.proceed) != null));
        assertTrue(shows(uploader, "Facebook") && shows(uploader, "Twitter"));
        uploader.findViewById(R.id.proceed).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(uploader).getResultCode());

        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (host.server.data) { // the stand-in holds the uploads while the notification is looked at
            host.startServices();
            // One notification is expected for both photos together, titled with the count 2.
            assertTrue(runUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1));
            Notification uploading = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(host.app.getString(R.string.uploading_multiple_photos, 2), uploading.extras.getString(Notification.EXTRA_TITLE));
        }
        // The caption appearing in the place's photo list shows that the captioned upload reached
        // the server.
        assertTrue(runUntil(() -> answer("photos.json/1").toString().contains("Warm bread from the oven")));
        assertTrue(runUntil(() -> shadowOf(notifications).getAllNotifications().isEmpty()));
        // the service clears the notification before it sends the finish broadcast
        List<String> broadcasts = new ArrayList<>();
        // The broadcast log is rebuilt on each poll, so once the finish action appears, the list
        // holds every action sent so far.
        assertTrue(runUntil(() -> {
            broadcasts.clear();
            for (Intent broadcast : shadowOf(host.app).getBroadcastIntents()) {
                broadcasts.add(broadcast.getAction());
            }
            return broadcasts.contains("com.application.zomato.ACTION_UPLOAD_FINISH");
        }));
        assertTrue(broadcasts.contains("com.application.zomato.ACTION_UPLOAD_START"));
        // The place's photo count on the server must read 5 after the two uploads.
        assertEquals(5, JsonParser.parseString((String) answer("restaurant.json/1")).getAsJsonObject().get("photo_count").getAsInt());
        // Both source pictures were black, so only the filter can make the photo kept as 9000
        // brighter than the one kept as 9001.
        assertTrue(brightness("9000") > brightness("9001"));

        Activity again = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(1));
        // The reopened page shows one more photo in its thumbnail strip.
        assertTrue(runUntil(() -> shows(again, "+1 " + again.getString(R.string.Photo))));
        // Opening thumbnail item_1 leads into the gallery, where the uploaded caption must appear.
        again.findViewById(R.id.photo_thumb_container).findViewById(R.id.item_1).performClick();
        Activity gallery = host.open(ZGallery.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(gallery, "Warm bread from the oven")));
    }

    @Test
    public void aSecondTapOnDeleteWhileTheRowLeavesKeepsTheOtherPhoto() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opened straight from a share intent, skipping the restaurant page and the picker
        // screens.
        PhotoUploadActivity uploader = host.open(PhotoUploadActivity.class, sharedPhotos(128, "first.jpg", "second.jpg"));
        assertTrue(runUntil(() -> uploader.findViewById(R.id.photos_list) != null
                && ((RecyclerView) uploader.findViewById(R.id.photos_list)).getChildCount() == 2));
        View delete = ((RecyclerView) uploader.findViewById(R.id.photos_list)).getChildAt(0).findViewById(R.id.delete_photo);
        delete.performClick();
        // The second click lands on the same row's button before the row has gone; it must not
        // remove the remaining photo as well.
        delete.performClick(); // the row is still animating out
        // createBackListener returns the photos still queued; only the second file may remain.
        assertEquals(1, uploader.createBackListener().size());
        assertTrue(uploader.createBackListener().get(0).path.endsWith("second.jpg"));
    }

    @Test
    public void aPhotoSharedFromTheGalleryAsAContentUriIsTakenFromItsFile() throws Exception {
        Robolectric.setupContentProvider(MediaRowsProvider.class, MediaStore.AUTHORITY);
        insertPhoto("shared.jpg", 1);
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A content URI naming media row 1 rather than a file URI; the provider's only row is the
        // one just inserted.
        Uri shared = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        PhotoUploadActivity uploader = host.open(PhotoUploadActivity.class,
                new Intent().putExtra("fromExternalSource", true).putExtra(Intent.EXTRA_STREAM, shared));
        assertTrue(runUntil(() -> uploader.findViewById(R.id.photos_list) != null
                && ((RecyclerView) uploader.findViewById(R.id.photos_list)).getChildCount() == 1));
        // The uploader must resolve the content URI to the row's file path rather than keep the
        // URI.
        assertEquals(new File(folder.getRoot(), "shared.jpg").getAbsolutePath(), uploader.createBackListener().get(0).path);
    }

    @Test
    public void brightnessTurnedOnAndOffAgainLeavesThePhotoAsItWas() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A mid-grey picture, so brightening can raise a value that is not already at its maximum
        // of 255.
        PhotoUploadActivity uploader = host.open(PhotoUploadActivity.class, sharedPhotos(128, "grey.jpg"));
        assertTrue(runUntil(() -> uploader.findViewById(R.id.photos_list) != null
                && ((RecyclerView) uploader.findViewById(R.id.photos_list)).getChildCount() == 1));
        ((RecyclerView) uploader.findViewById(R.id.photos_list)).getChildAt(0).findViewById(R.id.edit_photo).performClick();
        assertTrue(runUntil(() -> shows(uploader, "Brightness") && uploader.findViewById(R.id.imageview).isShown()
                && ((ImageView) uploader.findViewById(R.id.imageview)).getDrawable() != null));
        ImageView preview = uploader.findViewById(R.id.imageview);
        // The red of the centre pixel before any edit; the preview must return to this value.
        int original = previewRed(preview);

        Drawable shown = preview.getDrawable();
        uploader.findViewById(R.id.brightnessAction).performClick();
        // A new drawable object marks the redrawn preview, whose centre must then be redder than
        // before.
        assertTrue(runUntil(() -> preview.getDrawable() != shown));
        assertTrue(previewRed(preview) > original);
        Drawable brightened = preview.getDrawable();
        uploader.findViewById(R.id.brightnessAction).performClick();
        assertTrue(runUntil(() -> preview.getDrawable() != brightened));
        // Turning brightness off must restore the exact original value, not a near one.
        assertEquals(original, previewRed(preview));
    }
}
