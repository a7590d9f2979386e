package com.zomato.zmultipleimagelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zomato.ui.android.internal.GridViewWithHeaderAndFooter;
import com.zomato.zmultipleimagelibrary.activities.ZMultipleImagePhotoAlbumSelectActivity;
import com.zomato.zmultipleimagelibrary.activities.ZMultipleImageSelectActivity;
import com.zomato.zmultipleimagelibrary.models.Album;
import com.zomato.zmultipleimagelibrary.models.Photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PickerApp.class)
public class PickerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void insertPhoto(String album, String name, long dateAdded) throws Exception {
        // A real file backs each row, so the stored path exists.
        File file = folder.newFile(name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // This goes to the provider registered for MediaStore.AUTHORITY, so that provider has to
        // be set up first.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static List<Album> albumsShown(GridViewWithHeaderAndFooter grid) {
        List<Album> albums = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        // Only Album items count, so blank cells or other entries are skipped, and a grid with no
        // adapter yet reads as empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Album) {
                albums.add((Album) adapter.getItem(i));
            }
        }
        return albums;
    }

    @Test
    public void listsTheAlbumsOfTheGalleryAndReturnsTheChosenPhotos() throws Exception {
        // Registered before any insert, or the rows go nowhere.
        Robolectric.setupContentProvider(MediaRowsProvider.class, MediaStore.AUTHORITY);
        insertPhoto("Camera", "a.jpg", 1);
        insertPhoto("Food", "b.jpg", 2);
        insertPhoto("Food", "c.jpg", 3);
        // Granted before the screen starts, since it reads the gallery on start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Started as PhotoCaptureFragment.openGallery starts it.
        Intent gallery = new Intent(RuntimeEnvironment.getApplication(), ZMultipleImagePhotoAlbumSelectActivity.class);
        gallery.putExtra("photo_limit", 10);
        gallery.putExtra("trigger_identifier", "review");
        ActivityController<ZMultipleImagePhotoAlbumSelectActivity> controller =
                Robolectric.buildActivity(ZMultipleImagePhotoAlbumSelectActivity.class, gallery).setup();
        ZMultipleImagePhotoAlbumSelectActivity albumScreen = controller.get();
        GridViewWithHeaderAndFooter albumGrid = albumScreen.findViewById(AppResources.id.grid_view_album_select);
        // Albums load in the background; this waits at most 500 rounds of 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && albumsShown(albumGrid).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<Album> albums = albumsShown(albumGrid);
        // "All photos" comes first and counts all three; the buckets follow, Camera then Food.
        assertEquals(3, albums.size());
        assertEquals("All photos", albums.get(0).name);
        assertEquals(3, albums.get(0).photoCount);
        assertEquals("Camera", albums.get(1).name);
        assertEquals("Food", albums.get(2).name);
        assertEquals(2, albums.get(2).photoCount);

        // Position 2 is the Food album.
        albumGrid.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult next = shadowOf(albumScreen).getNextStartedActivityForResult();
        // The album screen starts the photo screen with request code 4000 and the album name.
        assertEquals(4000, next.requestCode);
        assertEquals("Food", next.intent.getStringExtra("photo_album"));

        ZMultipleImageSelectActivity photoScreen = Robolectric.buildActivity(ZMultipleImageSelectActivity.class, next.intent).setup().get();
        GridView photoGrid = photoScreen.findViewById(AppResources.id.grid_view_image_select);
        assertEquals(2, photoGrid.getAdapter().getCount());
        // c.jpg was added at 3, later than b.jpg at 2, so it comes first.
        assertEquals("c.jpg", ((Photo) photoGrid.getAdapter().getItem(0)).getName());
        photoGrid.performItemClick(null, 0, 0);
        photoScreen.findViewById(AppResources.id.text_view_image_select_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(photoScreen).getResultCode());
        Intent chosen = shadowOf(photoScreen).getResultIntent();
        // The photo screen's result is handed back by hand; the album screen then finishes and
        // passes the chosen photos on.
        shadowOf(albumScreen).receiveResult(next.intent, Activity.RESULT_OK, chosen);

        assertTrue(albumScreen.isFinishing());
        ArrayList<Photo> photos = shadowOf(albumScreen).getResultIntent().getParcelableArrayListExtra("photos");
        assertEquals(1, photos.size());
        assertEquals("c.jpg", photos.get(0).getName());
        // Each returned photo keeps the album it came from.
        assertEquals("Food", photos.get(0).getAlbumName());
    }
}
