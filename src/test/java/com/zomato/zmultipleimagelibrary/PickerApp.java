package com.zomato.zmultipleimagelibrary;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.util.ResourceUtils;
import com.zomato.zmultipleimagelibrary.activities.ZMultipleImagePhotoAlbumSelectActivity;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.util.ArrayList;

/**
 * The host the picker expects: an application that is its SocialShareListener, with resources
 * and the image loader set up.
 */
public class PickerApp extends Application implements ZMultipleImagePhotoAlbumSelectActivity.SocialShareListener {

    @Override
    public void onCreate() {
        super.onCreate();
        // Picker screens are AppCompat activities with an action bar, so the theme needs one.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        ResourceUtils.setContext(this);
        // The image loader is ready before any picker screen starts.
        ImageLoaderHelper.initImageLoader(this);
    }

    /**
     * Sharing does nothing here; the picker only needs the application to implement the listener.
     */
    @Override
    public void shareToInstagram(AppCompatActivity activity, Object postId, ArrayList<Photo> existingPhotos) {
    }

    @Override
    public void shareToZomato(AppCompatActivity activity, Object postId, ArrayList<Photo> existingPhotos) {
    }
}
