/*
 * Hosts a SocialSourceFragment where the user picks photos from a social source, and returns the
 * picks to the caller. onCreate styles the status bar, reads the source type and any
 * already-chosen photos from the intent, then shows the fragment, reusing one the fragment manager
 * restored by tag. The fragment drives the activity through a callback. Going back finishes the
 * activity, and a selection is set as the result intent. Connecting Instagram launches
 * InstagramConnectActivity with request code 1301, and a successful return carrying a token makes
 * the fragment reload its photos.
 */
package com.application.zomato.upload.reviews;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.application.zomato.R;
import com.application.zomato.activities.InstagramConnectActivity;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.data.DeviceSession;
import com.application.zomato.common.AppPrefs;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.util.ArrayList;

public class SelectSocialImageActivity extends ZBaseAppCompactActivity {

    /**
     * This default is used only when the intent has no EXTRA_TYPE_SOCIAL.
     */
    private int socialType = 109;
    /**
     * Both lists stay null unless the intent carries them. The device list is put into the
     * fragment bundle even when it is null.
     */
    private ArrayList<DeviceSession> selectedSocialPhotos;
    private ArrayList<Photo> selectedDevicePhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(DeviceUtils.isLollipopOrLater()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ViewUtils.setStatusBarColor2(this, R.color.color_primary_dark);
        }
        setContentView(R.layout.layout_select_social_image_activity);
        // readExtras must run first, because showSocialSourceFragment builds the fragment
        // arguments from the fields it fills.
        readExtras();
        showSocialSourceFragment();
    }

    @Override
    public void onBackPressed(){
        final BaseFragment fragment = (BaseFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // Back acts only when the fragment exists and reports itself as not enabled. It first pops
        // the fragment back stack, and it falls through to the default behavior, which finishes,
        // only when nothing was popped. Otherwise the press is consumed with no effect.
        if(fragment!=null && !fragment.isEnabled()){
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1301 is the request code onConnectInstagram uses to launch InstagramConnectActivity.
        if(requestCode == 1301 && resultCode == RESULT_OK){
            //returning from instagram profile after connect, refetch instagram photos if possible.
            final SharedPreferences sharedPrefs = AppPrefs.getPreferences();
            // The reload needs a non-blank token both in the stored preferences and in the
            // returned intent extras.
            if (sharedPrefs != null && sharedPrefs.getString("INSTAGRAM_ACCESS_TOKEN", "") != "" &&
                    !sharedPrefs.getString("INSTAGRAM_ACCESS_TOKEN", "").trim().isEmpty() &&
                    data!=null && data.getExtras()!=null &&
                    data.getExtras().containsKey("INSTAGRAM_ACCESS_TOKEN") &&
                    data.getStringExtra("INSTAGRAM_ACCESS_TOKEN")!=null &&
                    !data.getStringExtra("INSTAGRAM_ACCESS_TOKEN").trim().isEmpty()) {
                SocialSourceFragment socialSourceFragment = (SocialSourceFragment)getSupportFragmentManager()
                        .findFragmentByTag(SocialSourceFragment.TAG);
                // If no fragment is found by tag, the reload is skipped.
                if(socialSourceFragment!=null){
                    socialSourceFragment.loadPhotos();
                }
            }
        }
    }

    private void showSocialSourceFragment(){
        final SocialSourceFragment existingFragment = (SocialSourceFragment)getSupportFragmentManager()
                .findFragmentByTag(SocialSourceFragment.TAG);
        // After recreation, the fragment manager may already hold a fragment under this tag.
        // Reusing it avoids adding a second copy to the container.
        SocialSourceFragment socialSourceFragment = existingFragment != null ? existingFragment : new SocialSourceFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("EXTRA_TYPE_SOCIAL", socialType);
        if(selectedSocialPhotos!=null){
            bundle.putSerializable("EXTRA_SELECTED_SOCIAL_PHOTOS", selectedSocialPhotos);
        }
        bundle.putSerializable("EXTRA_SELECTED_PHOTOS_ON_DEVICE", selectedDevicePhotos);
        // A restored fragment keeps the arguments it was first created with, so the newly built
        // bundle is only attached to a new fragment.
        if (existingFragment == null) {
            socialSourceFragment.setArguments(bundle);
        }
        // The callback is set on both new and restored fragments, since it calls methods of this
        // activity instance.
        socialSourceFragment.setCallback(new SocialSourceFragment.SocialImageCallback() {
            @Override
            public void onBack() {
                //close activity.
                finish();
            }

            @Override
            public void onImagesSelected(Intent data) {
                //pass intent data to parent activity and close self.
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onConnectInstagram() {
                //connect instagram by launching the instagram connect activity
                Intent intent = new Intent(SelectSocialImageActivity.this, InstagramConnectActivity.class);
                startActivityForResult(intent, 1301);
            }
        });
        // Added only when no restored fragment exists; a restored one just gets the callback.
        if (existingFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, socialSourceFragment, SocialSourceFragment.TAG)
                    .commit();
        }
    }

    private void readExtras(){
        if(getIntent()!=null){
            Bundle extras = getIntent().getExtras();
            if(extras!=null){
                if(extras.containsKey("EXTRA_TYPE_SOCIAL")){
                    socialType = extras.getInt("EXTRA_TYPE_SOCIAL");
                }
                if(extras.containsKey("EXTRA_SELECTED_SOCIAL_PHOTOS")){
                    selectedSocialPhotos = (ArrayList<DeviceSession>)
                            extras.getSerializable("EXTRA_SELECTED_SOCIAL_PHOTOS");
                }
                if(extras.containsKey("EXTRA_SELECTED_PHOTOS_ON_DEVICE")){
                    selectedDevicePhotos = (ArrayList<Photo>)
                            extras.getSerializable("EXTRA_SELECTED_PHOTOS_ON_DEVICE");
                }
            }
        }
    }
}
