package com.zomato.zmultipleimagelibrary.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.zmultipleimagelibrary.AppResources;
import com.zomato.zmultipleimagelibrary.ImageSelectLimits;
import com.zomato.zmultipleimagelibrary.adapter.PhotoSelectAdapter;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo picker for one album ("photo_album"; the "All photos" album holds every photo), newest
 * first. Tapping a photo chooses or drops it, up to "photo_limit" less the social photos already
 * chosen; the done button returns RESULT_OK with "photos": the photos chosen before
 * ("selected_photos") that are still chosen, then the new ones.
 */
public class ZMultipleImageSelectActivity extends ZToolBarActivity {

    /**
     * The order is relied on: loadPhotos reads the id at 0, the name at 1, the path at 2 and the
     * album at 3.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    private final ArrayList<Photo> photos = new ArrayList<>();
    /**
     * Replaced by a copy of selected_photos, so toggling never changes the caller's list and
     * earlier picks keep their order.
     */
    private ArrayList<Photo> chosen = new ArrayList<>();
    private int limit;
    private PhotoSelectAdapter adapter;
    private TextView doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_image_select);
        String album = getIntent().getStringExtra("photo_album");
        setUpToolbar(album);

        ArrayList<Photo> selected = getIntent().getParcelableArrayListExtra("selected_photos");
        if (selected != null) {
            chosen = new ArrayList<>(selected);
        }
        // The limit counts earlier picks too. For example, photo_limit 10 with 3 social photos
        // gives 7. At zero or below, every new pick is refused.
        limit = getIntent().getIntExtra("photo_limit", ImageSelectLimits.selectionLimit)
                - getIntent().getIntExtra("INTENT_EXTRA_SELECTED_SOCIAL_PHOTOS_COUNT", 0);

        // Must run after chosen is filled, since each Photo's selected flag is looked up in
        // chosen.
        loadPhotos(album);
        adapter = new PhotoSelectAdapter(this, photos);
        // Three thumbnails across the width: 1080 px gives 360 px squares.
        adapter.setThumbnailSize(getResources().getDisplayMetrics().widthPixels / 3);
        GridView grid = (GridView) findViewById(AppResources.id.grid_view_image_select);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });

        doneView = (TextView) findViewById(AppResources.id.text_view_image_select_done);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Earlier picks that are still chosen come first in their old order, then new ones
                // in tap order.
                data.putParcelableArrayListExtra("photos", chosen);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        updateDone();
    }

    private void loadPhotos(String album) {
        // A null album, or one named like the All photos string ignoring case, loads every bucket.
        boolean all = album == null || album.equalsIgnoreCase(getString(AppResources.string.all_photos));
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                all ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                all ? null : new String[]{album},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty; the screen still opens.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(projection[2]));
            // Rows with no path or a missing file are skipped, so every listed photo existed at
            // load time.
            if (path == null || !new File(path).exists()) {
                continue;
            }
            photos.add(new Photo(cursor.getLong(cursor.getColumnIndex(projection[0])),
                    cursor.getString(cursor.getColumnIndex(projection[1])), path,
                    indexOfChosen(path) >= 0, cursor.getString(cursor.getColumnIndex(projection[3]))));
        }
        cursor.close();
    }

    private int indexOfChosen(String path) {
        for (int i = 0; i < chosen.size(); i++) {
            // Matched by path, not by object: Photos from the parcel are new instances, so
            // identity would never match.
            if (path.equals(chosen.get(i).path)) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(Photo photo) {
        int index = indexOfChosen(photo.path);
        if (index >= 0) {
            chosen.remove(index);
            photo.selected = false;
        } else if (chosen.size() >= limit) {
            Toast.makeText(this, getString(AppResources.string.photo_limit_reached, limit), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The flag and the list change together; the grid draws from the flag.
            photo.selected = true;
            chosen.add(photo);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneView.setText(getString(AppResources.string.image_select_done, chosen.size()));
    }

    @Override
    public void onBackPressed() {
        // Back returns no data, unlike the done button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
