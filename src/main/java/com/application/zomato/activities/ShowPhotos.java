/*
 * Activity that shows photos three to a row, for one user or for one restaurant depending on the
 * source extra, and lets the viewer open a photo in the gallery, like or unlike it, or start a
 * photo upload. loadPhotos picks the mode and starts a background task that fetches the first page
 * through RequestCache; refreshPhotoView then builds a PhotoAdapter over the model's photo list.
 * Scroll listeners fetch more pages of pageSize photos and append them to the same model, using
 * the shared flags loadingMore and allLoaded to avoid duplicate requests and to drop the footer
 * spinner at the end. Like, unlike and delete results come back through the UploadListener
 * callbacks, which patch the matching Photo2 by id and refresh the adapter, while the clicking
 * flag set in onPressStart and cleared in onPressComplete holds back those refreshes. App indexing
 * starts in onStart and ends in onStop once index data has arrived with a restaurant.
 */
package com.application.zomato.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.main.Home;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.upload.photos.PhotoUploadActivity;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.model.appindex.AppIndexData;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.model.Photo2;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.TextSpans;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Implements ActionListener for the heart icon press callbacks and UploadListener for like, unlike
 * and delete results; it registers with UploadManager3 in onCreate and unregisters in onDestroy.
 */
public class ShowPhotos extends ZToolBarActivity implements ActionListener, UploadListener {
    /**
     * Compared with the source extra in loadPhotos to select user mode; only this value and
     * restaurant_page start a load.
     */
    private static final String userPageSource = "UserPage";
    /**
     * Passed to ZomatoHelper.buildAdTrackingParams when the restaurant request URL is built.
     */
    private final String restaurantPhotosSource = "RestaurantPhotos";
    /**
     * Request code for ZGallery; a RESULT_OK from the gallery makes onActivityResult leave this
     * screen through onBackPressed.
     */
    private int galleryRequestCode = 120;

    SharedPreferences prefs;
    LayoutInflater inflater;
    Activity activity;
    ListView photoList;
    PhotoAdapter photoAdapter;
    Intent intent;
    /**
     * Display size in pixels, read once in onCreate; screenWidth drives the paddings, footer
     * height, thumbnail size and divider height on this screen.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Logged-in user id from preferences, 0 when absent; sent as browser_id in user requests and
     * re-read in onResume after a login.
     */
    int userId;
    /**
     * Derived from screenWidth in onCreate; on a 1080 px wide screen iconPadding is 27,
     * sidePadding 129 and headerPadding 108.
     */
    private int iconPadding;
    private int sidePadding;
    private int headerPadding;
    /**
     * True between onPressStart and onPressComplete; while set, successful like and unlike results
     * update the model but skip notifyDataSetChanged, so the glyph toggled by the press is not
     * redrawn mid-press.
     */
    private boolean clicking = false;
    private ActionDrawHelper likeHandler;
    private ZomatoApp app;
    /**
     * Footer row shown while more pages may come; added once in onCreate and removed when paging
     * ends.
     */
    private View footerView;
    private boolean isAd;
    /**
     * Set once no more pages are expected; both scroll listeners check it before starting a page
     * request.
     */
    private boolean allLoaded = false;
    /**
     * True from the moment a page request is queued until its result is appended, so repeated
     * scroll events do not queue a second request.
     */
    private boolean loadingMore = false;
    private boolean destroyed = false;
    /**
     * Page length for every paged request and for the end-of-data test: a page shorter than 10
     * means the last page has arrived.
     */
    private int pageSize = 10;
    /**
     * Last state reported by either scroll listener.
     */
    private int scrollState;

    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);
    /**
     * Id of the profile shown in user mode, from the user_id extra; differs from userId when
     * viewing someone else's photos.
     */
    private int pageUserId;
    String groupId = "";
    /**
     * From isSourcePushNotification; when true the back action goes to Home instead of the
     * previous screen.
     */
    private boolean fromPush = false;
    private String source = "";
    private String userName;
    /**
     * Model for user mode; created in loadPhotos with id and name, given its photos and count by
     * UserDataTask and extended by UserPhotosTask.
     */
    UserProfile2 userData = null;
    /**
     * Model for restaurant mode, taken from the restaurant_object extra or fetched by
     * RestaurantPhotosTask; the adapter draws its photo list.
     */
    Restaurant2 restaurant = null;
    String restaurantName = "";
    /**
     * From res_id; passed to the upload screen only when the upload began from the toolbar button.
     */
    int restaurantId = 0;
    /**
     * Selects which model, scroll listener and gallery extras are used; set in loadPhotos.
     */
    boolean isUserPage = false;
    private boolean fromSearch;
    /**
     * Set by the login listener and consumed in onResume, so the reload runs once the screen is
     * back in front.
     */
    private boolean pendingLoginRefresh = false;
    private LoginListener loginListener;
    /**
     * From trigger_identifier; sent as the source of the analytics events for opening and liking
     * photos.
     */
    private String triggerIdentifier = "";
    /**
     * Set only by the toolbar add button; tells startPhotoUpload to pass the restaurant name and
     * id.
     */
    private boolean uploadStarted = false;
    private boolean showPhotosAdd = true;

    //app indexing
    private GoogleApiClient googleClient;
    /**
     * Index data from the fetched restaurant; null until RestaurantPhotosTask finds some, and
     * setAppIndexing does nothing while it is null.
     */
    private AppIndexData photoIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_photos);

        // Client for the app indexing API; connected in onStart and disconnected in onStop.
        googleClient =  new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // The list and the empty view stay hidden and the progress bar shows until
        // refreshPhotoView or a task's result handler decides what to display.
        findViewById(R.id.photo_list).setVisibility(View.GONE);

        findViewById(R.id.no_photos_container).setVisibility(View.GONE);
        findViewById(R.id.list_progress_bar_photos).setVisibility(View.VISIBLE);

        intent = getIntent();
        app = ZomatoApp.getInstance();
        likeHandler = new ActionDrawHelper(this);
        activity = this;

        Bundle extras = intent.getExtras();
        if(extras != null){

            // May be null when the extra is absent; loadPhotos checks for null before comparing.
            source = extras.getString("source");
            // Each optional extra overwrites its default only when present, so missing keys leave
            // the field initialisers in place.
            if(extras.getString("group_id") != null){
                groupId = extras.getString("group_id");
            }
            if(extras.getString("trigger_identifier") != null){
                triggerIdentifier = extras.getString("trigger_identifier");
            }

            if(extras.containsKey("isSourcePushNotification")){
                fromPush = extras.getBoolean("isSourcePushNotification");
            }
            if(extras.containsKey("isShowPhotosAdd")){
                showPhotosAdd = extras.getBoolean("isShowPhotosAdd");
            }
            if(extras.containsKey("res_name")){
                restaurantName = intent.getExtras().getString("res_name");
            }
            if(extras.containsKey("res_id")){
                restaurantId = intent.getExtras().getInt("res_id");
            }
        }
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Integer division on the width; a 720 px wide screen gives 18, 86 and 72.
        iconPadding = screenWidth / 40;
        sidePadding = (screenWidth * 6) / 50;
        headerPadding = screenWidth / 10;
        inflater = LayoutInflater.from(getApplicationContext());
        photoList = (ListView) findViewById(R.id.photo_list);
        // Inflated with the list as parent but not attached, so the list's layout params apply
        // once it is added as a footer.
        footerView = inflater.inflate(R.layout.footer, photoList, false);

        // Guards against a second footer; the footer is added here, before refreshPhotoView sets
        // any adapter.
        if(photoList.getFooterViewsCount() < 1){
            photoList.addFooterView(footerView);
            View layout = footerView.findViewById(R.id.footer_layout);
            // Footer height is a fifth of the width, 216 px on a 1080 px screen.
            layout.getLayoutParams().height = screenWidth / 5;
        }
        prefs = AppPrefs.getPreferences();
        // 0 when no user is logged in.
        userId = prefs.getInt("uid", 0);

        // Starts the first load; it reads intent, photoList and footerView, so it has to run after
        // they are set above.
        loadPhotos();
        if(intent!= null && intent.getExtras()!= null){
            // is_ad counts as true only when the key exists and holds true.
            this.isAd = intent.getExtras().containsKey("is_ad") && intent.getExtras().getBoolean("is_ad");
            this.fromSearch = (!intent.getExtras().containsKey("is_ad") || !intent.getExtras().getBoolean("from_search"))? false : true;
        }

        createBackListener();
        // Paired with removeListener in onDestroy.
        UploadManager3.addListener(this);

        // Only a logged-out viewer registers a login listener, so that a later login reloads the
        // photos for the new user.
        if(!ZomatoHelper.hasAccessToken()) {
            registerLoginListener();
        }
    }

    @Override
    protected void onStart()
    {   super.onStart();

        // Indexing starts after connect; if photoIndex has not arrived yet, setAppIndexing does
        // nothing and onRestaurantFetched starts it later.
        if(googleClient!= null) {
            googleClient.connect();
            setAppIndexing(true);
        }
    }

    @Override
    protected void onStop()
    {
        // The index action ends before the client disconnects, the reverse of the order in
        // onStart.
        if(googleClient != null) {
            setAppIndexing(false);
            googleClient.disconnect();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Both listeners are removed so upload and login callbacks stop reaching this finished
        // activity.
        UploadManager3.removeListener(this);
        LoginManager.removeLoginListener(loginListener);
    }


    @Override
    public void onBackPressed(){
        try{
            // Opened from a push, the screen may have no parent in the back stack, so back goes to
            // Home: a new task with Home's parent stack when this task is foreign to the app, else
            // Home is brought to the top.
            if(fromPush){
                Intent upIntent = new Intent(getApplicationContext(),Home.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is not part of the application's task, so create a new task
                    // with a synthesized back stack.
                    TaskStackBuilder.create(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntentWithParentStack(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                } else {
                    // CLEAR_TOP with SINGLE_TOP reuses an existing Home and removes activities
                    // above it instead of stacking a new copy.
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(upIntent);
                    finish();
                }
            }else{
                super.onBackPressed();
            }
        }catch(Exception e){
            // Any navigation failure is logged and the screen still closes.
            CrashReporter.logException(e);
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like the back key, including the
            // push-notification path.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void createBackListener() {
        // Sets the toolbar title and an add action; a logged-in user must pass both permission
        // checks before the upload starts, while a logged-out user is sent to the login flow.
        showTitleWithAction(ResourceUtils.getString4(R.string.Photos), ResourceUtils.getString4(R.string.add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ZomatoHelper.hasAccessToken()) {
                    // Both checks must return true for the upload to start here;
                    // onRequestPermissionsResult repeats the same two checks and starts the upload
                    // when they pass.
                    if(PermissionHelper.requestCameraPermission(ShowPhotos.this)&&PermissionHelper.requestStoragePermission(ShowPhotos.this)){
                        // Marks that the upload began from the toolbar, so startPhotoUpload adds
                        // the restaurant name and id.
                        uploadStarted = true;
                        trackPhotoEvent("started_photo_upload_flow", "navigation_bar");
                        startPhotoUpload();
                    }
                } else {
                    ZomatoHelper.startZomatoActivity(false, ShowPhotos.this);
                }
            }
        });
    }

    /**
     * Shows the list, or the empty or offline view, for whichever model is active; each call
     * creates a new adapter over the model's current photo list, so pages appended to that list
     * later appear after notifyDataSetChanged.
     */
    public void refreshPhotoView(){
        if(isUserPage){

            // The list shows only when the count is positive and the list is non-empty; any other
            // case falls to the empty or offline view.
            if(userData!= null && userData.getPhotosCount() > 0 && userData.getPhotos()!= null && !userData.getPhotos().isEmpty()){
                findViewById(R.id.list_progress_bar_photos).setVisibility(View.GONE);
                findViewById(R.id.no_photos_container).setVisibility(View.GONE);
                photoList.setVisibility(View.VISIBLE);
                photoAdapter = new PhotoAdapter(this,R.layout.show_photo_snippet,userData.getPhotos());
                // Divider is 1/120 of the width, 9 px on a 1080 px screen.
                photoList.setDividerHeight(screenWidth/120);
                photoList.setAdapter(photoAdapter);
                // The paging listener is passed into ImageLoaderHelper's pause-on-scroll wrapper
                // rather than set on the list directly.
                photoList.setOnScrollListener(ImageLoaderHelper.createPauseOnListScrollListener(createUserScrollListener()));
            }
            else{
                findViewById(R.id.list_progress_bar_photos).setVisibility(View.GONE);
                // Connected with a server count of zero means the user has no photos; otherwise
                // the no-internet view is shown.
                if(NetworkUtils.isNetworkConnected(getBaseContext()) && userData.getPhotosCount() == 0) {
                    findViewById(R.id.photos_empty_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.photos_empty_container).setPadding(screenWidth/20,0,screenWidth/20, 0);
                    ((NoContentView)findViewById(R.id.photos_empty_container)).setImageDrawable(EmptyStateDrawables.noPhotosMinIcon);
                    // On one's own profile the message carries a tappable link that starts an
                    // upload; for other users it is plain text naming them.
                    if(userData.getId() == prefs.getInt("uid", 0)) {
                        ((NoContentView)findViewById(R.id.photos_empty_container)).setMessage(buildEmptyMessage());
                    } else {
                        ((NoContentView)findViewById(R.id.photos_empty_container)).setMessage(getResources().getString(R.string.user_photo_none, userData.get_name()));
                    }
                }else{
                    findViewById(R.id.no_photos_container).setVisibility(View.VISIBLE);
                    ((NoContentView)findViewById(R.id.no_photos_container)).setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                }
            }

        }else{
            if(restaurant!=null && restaurant.getPhotos()!=null && !restaurant.getPhotos().isEmpty()){
                findViewById(R.id.list_progress_bar_photos).setVisibility(View.GONE);
                findViewById(R.id.no_photos_container).setVisibility(View.GONE);
                photoList.setVisibility(View.VISIBLE);


                // When every photo is already present, the footer is removed before the new
                // adapter is set.
                if(allLoaded && photoList !=null && footerView!=null && photoList.getFooterViewsCount()>0)
                {photoList.removeFooterView(footerView);}
                photoAdapter = new PhotoAdapter(this,R.layout.show_photo_snippet,restaurant.getPhotos());
                photoList.setDividerHeight(screenWidth/120);
                photoList.setAdapter(photoAdapter);
                photoList.setOnScrollListener(ImageLoaderHelper.createPauseOnListScrollListener(createPhotoScrollListener()));

            }else{
                findViewById(R.id.list_progress_bar_photos).setVisibility(View.GONE);
                NoContentView noResultsView = (NoContentView)findViewById(R.id.no_photos_container);
                noResultsView.setVisibility(View.VISIBLE);
                // The empty view type depends on connectivity and on a server photo count of zero.
                if(NetworkUtils.isNetworkConnected(getBaseContext()) && restaurant.getPhotoCount()==0) {
                    if(restaurant.getId() == prefs.getInt("uid", 0)) {
                        noResultsView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
                    } else {
                        noResultsView.setNoContentViewType(NoContentView.TYPE_ERROR);
                    }
                }else{
                    noResultsView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                }
            }
        }
    }

    /**
     * Each event is logged as a button tap on the photos page route, with the caller's source
     * string.
     */
    private void trackPhotoEvent(String eventID, String source){
        AnalyticsTracker.trackRoute(eventID,"photos_page", source, "", "button_tap");
    }

    /**
     * Hands the URL and target view to ImageLoaderHelper with a fixed display preset.
     */
    private void loadImage(String url, final ImageView iv, String text, int width, int height, boolean greyscale){
        ImageLoaderHelper.displayImageWithPreset(iv,null,url,6);
    }


    /**
     * Handles UploadManager3 results: 203 and 204 change the like state and 202 removes a photo.
     * On success the photo with a matching id takes the server's like count and liked flag; on
     * failure its liked flag goes back to the value before the tap. Any exception, such as one
     * from a null model, is caught and logged.
     */
    @Override
    public void onUploadUpdate(int taskId, int uid, int id, Object data,int imagePosition, boolean success, String photoId)
    {
        if(success){
            try{
                switch(taskId){
                    case 203:
                        // data is the photo as returned for the request, cast without a check;
                        // only its like count and liked flag are copied.
                        Photo2 likePhoto  = (Photo2)data;
                        boolean liked = false;

                        // The search stops at the first id match; the flag records whether a match
                        // was found.
                        if(isUserPage) {
                            for(Photo2 ph : userData.getPhotos())
                            {
                                if(ph.getId().equals(photoId))
                                {
                                    ph.setLikesCount(likePhoto.getLikesCount());
                                    ph.setLiked(likePhoto.isLiked());
                                    // setVisible(false) is applied on success and on failure
                                    // alike; onUploadUpdateText sets it back to true for the same
                                    // photo.
                                    ph.setVisible(false);
                                    liked = true;
                                    break;
                                }
                            }
                        }
                        else
                         {
                             for(Photo2 rp : restaurant.getPhotos())
                             {
                                 if(rp.getId().equals(photoId)){
                                     rp.setLikesCount(likePhoto.getLikesCount());
                                     rp.setLiked(likePhoto.isLiked());
                                     rp.setVisible(false);
                                     liked = true;
                                     break;
                                 }
                             }
                        }

                        // The refresh is skipped while a press is in progress; the model still
                        // holds the new state for the next redraw.
                        if(liked && !clicking){
                            photoAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 204:
                        Photo2 unlikePhoto  = (Photo2)data;
                        boolean unliked = false;

                        if(isUserPage) {
                            for(Photo2 ph : userData.getPhotos()){
                                if(ph.getId().equals(photoId)){
                                    ph.setLikesCount(unlikePhoto.getLikesCount());
                                    ph.setLiked(unlikePhoto.isLiked());
                                    ph.setVisible(false);
                                    unliked = true;
                                    break;
                                }
                            }
                        }
                        else {

                            for(Photo2 rp : restaurant.getPhotos()){
                                if(rp.getId().equals(photoId)){
                                    rp.setLikesCount(unlikePhoto.getLikesCount());
                                    rp.setLiked(unlikePhoto.isLiked());
                                    rp.setVisible(false);
                                    unliked = true;
                                    break;
                                }

                            }
                        }

                        if(unliked && !clicking){
                            photoAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 202:


                        if(isUserPage)
                        {

                            // Removing from the list inside the for-each is followed at once by
                            // break, so the iterator never advances past the removal and throws no
                            // ConcurrentModificationException.
                            for(Photo2 p:userData.getPhotos())
                            {
                                if(p.getId().equals(photoId))
                                {
                                    ZomatoHelper.logInfo("ShowPhotos Callback","Delete Callback");
                                    userData.getPhotos().remove(p);
                                    // The count drops by one but never below zero.
                                    if(userData.getPhotosCount() >= 1) {
                                        userData.setPhotosCount(userData.getPhotosCount() - 1);
                                    }
                                    if(photoAdapter != null)
                                        photoAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }

                            ZomatoHelper.logInfo("ShowPhotos","Setting Emplty Message");
                            // When the last photo is gone the list is hidden and the empty view
                            // takes over, with the tappable upload message on one's own profile.
                            if(userData.getPhotos().isEmpty())
                            {
                                findViewById(R.id.list_progress_bar_photos).setVisibility(View.GONE);
                                NoContentView noResultsView = (NoContentView)findViewById(R.id.no_photos_container);
                                noResultsView.setVisibility(View.VISIBLE);
                                if(NetworkUtils.isNetworkConnected(getBaseContext()) && userData.getPhotosCount()==0)
                                {
                                    noResultsView.resetView();
                                    if(userData.getId() == prefs.getInt("uid", 0))
                                    {
                                        noResultsView.setIconFont(ResourceUtils.getString4(R.string.iconfont_empty_photo));
                                        noResultsView.resetView();
                                        noResultsView.setMessage(buildEmptyMessage());
                                    }
                                    else{
                                        noResultsView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
                                        noResultsView.setIconFont(ResourceUtils.getString4(R.string.zicon_no_results));
                                        noResultsView.setMessage(getResources().getString(R.string.user_photo_none, userData.get_name()));

                                    }

                                }
                                findViewById(R.id.photo_list).setVisibility(View.GONE);
                            }
                        }
                        else{

                            // Same remove-then-break pattern as the user branch; the shortened
                            // list is set back on the model before the redraw.
                            for(Photo2 photo: restaurant.getPhotos()){
                                if(photo.getId().equals(photoId)){
                                    ArrayList<Photo2> photos = restaurant.getPhotos();
                                    photos.remove(photo);
                                    restaurant.setPhotos(photos);
                                    if(photoAdapter!=null)photoAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        break;
                }

            }catch(Exception e){
                CrashReporter.logException(e);
            }
        }else{
            try{

                // Here the flag means a matching photo was found, for either task id.
                boolean liked = false;

                switch(taskId){
                    case 203:


                        if(isUserPage){
                            for(Photo2 ph: userData.getPhotos()){
                                if(ph.getId().equals(photoId)){
                                    ph.setVisible(false);
                                    // A failed like sets the photo back to not liked.
                                    ph.setLiked(false);
                                    liked = true;
                                    break;
                                }
                            }
                        }else{
                            for(Photo2 rp: restaurant.getPhotos()){
                                if(rp.getId().equals(photoId)){
                                    rp.setVisible(false);
                                    rp.setLiked(false);
                                    liked = true;
                                    break;
                                }
                            }
                        }



                        break;
                    case 204:


                        if(isUserPage){
                            for(Photo2 ph: userData.getPhotos()){
                                if(ph.getId().equals(photoId)){
                                    ph.setVisible(false);
                                    // A failed unlike sets the photo back to liked.
                                    ph.setLiked(true);
                                    liked = true;
                                    break;
                                }
                            }

                        }else{
                            for(Photo2 rp: restaurant.getPhotos()){
                                if(rp.getId().equals(photoId)){
                                    rp.setVisible(false);
                                    rp.setLiked(true);
                                    liked = true;
                                    break;
                                }
                            }
                        }

                        break;
                    case 202:
                        break;
                }

                // Unlike the success path, this refresh runs even while clicking is true, so the
                // reverted glyph is drawn at once.
                if(liked){
                    photoAdapter.notifyDataSetChanged();
                }
            }catch(Exception e){
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * For 203 and 204, sets visible to true on the photo with the matching id, with no adapter
     * refresh; 202 does nothing here. Exceptions are logged.
     */
    @Override
    public void onUploadUpdateText(int taskId, int id, String photoId, Object data){

        switch(taskId){
            case 203:
                try{
                    if(isUserPage){

                        for(Photo2 ph: userData.getPhotos()){
                            if(ph.getId().equals(photoId)){
                                ph.setVisible(true);
                                break;
                            }
                        }

                    }else{

                        for(Photo2 rp: restaurant.getPhotos()){
                            if(rp.getId().equals(photoId)){
                                rp.setVisible(true);
                                break;
                            }
                        }
                    }
                }catch(Exception e){
                    CrashReporter.logException(e);
                }
                break;

            case 204:
                try{
                    if(isUserPage){
                        for(Photo2 ph: userData.getPhotos()){
                            if(ph.getId().equals(photoId)){
                                ph.setVisible(true);
                                break;
                            }
                        }

                    }else{
                        for(Photo2 rp: restaurant.getPhotos()){
                            if(rp.getId().equals(photoId)){
                                rp.setVisible(true);
                                break;
                            }
                        }
                    }
                }catch(Exception e){
                    CrashReporter.logException(e);
                }
                break;
            case 202:
                break;
        }
    }
    /**
     * Adapter whose rows each hold up to three photos. getCount and getView read the photos field,
     * so setPhotos changes what is drawn.
     */
    class PhotoAdapter extends ArrayAdapter<Photo2>{

        private ArrayList<Photo2> photos;

        public PhotoAdapter(Context context, int resource,ArrayList<Photo2> photos) {
            super(context, resource,photos);

            this.photos = photos;


        }

        @Override
        public int getCount() {
            // Counts rows, not photos: 10 photos give ceil(10 / 3.0) = 4 rows, the last holding
            // one photo; an empty list gives 0 rows.
            return (int) Math.ceil(photos.size() / 3.0f);
        }

        public void setPhotos(ArrayList<Photo2> photos){
            this.photos = photos;
        }

        @Override
        public View getView(int position,final View convertedView, ViewGroup parent) {
            final int pos = position;
            final View v;
            // A recycled row is reused only when it contains the snippet root; any other view
            // leads to a fresh inflate.
            if(convertedView != null && convertedView.findViewById(R.id.photo_snippet_root) != null){
                v = convertedView.findViewById(R.id.photo_snippet_root);
            }else{
                v = inflater.inflate(R.layout.show_photo_snippet,parent,false);
            }

            // All three slots get the background colour before their images load.
            v.findViewById(R.id.photo1).setBackgroundColor(getResources().getColor(R.color.color_background));
            v.findViewById(R.id.photo2).setBackgroundColor(getResources().getColor(R.color.color_background));
            v.findViewById(R.id.photo3).setBackgroundColor(getResources().getColor(R.color.color_background));

            // count is the row stride: 3 once there are three or more photos, else the photo count
            // with a single row. Row r, slot i shows photo r * count + i.
            final int count = Math.min(photos.size(), 3);
            for(int i=0;i<3;i++){
                final int position2 = i;
                ImageView photo;
                final TextView likePhoto;
                if(i == 0){
                    photo = (ImageView) v.findViewById(R.id.photo1);
                    likePhoto = (TextView) v.findViewById(R.id.like_ontop_photo1_icon);
                }else if(i == 1){
                    photo = (ImageView) v.findViewById(R.id.photo2);
                    likePhoto = (TextView) v.findViewById(R.id.like_ontop_photo2_icon);
                }else{
                    photo = (ImageView) v.findViewById(R.id.photo3);
                    likePhoto = (TextView) v.findViewById(R.id.like_ontop_photo3_icon);
                }
                // With 10 photos, row 3 has stride 3: slot 0 shows photo 9, then slot 1 finds 9 >=
                // 10 false, hides slots 1 and 2 and breaks. Slots that do hold a photo are made
                // visible again here, which undoes hiding left over in a recycled row.
                if(photos.size() - 1 >= position * count + i){
                    photo.setVisibility(View.VISIBLE);
                    likePhoto.setVisibility(View.VISIBLE);
                }else{
                    if(position2 == 1){
                        v.findViewById(R.id.photo2).setVisibility(View.GONE);
                        v.findViewById(R.id.like_ontop_photo2_icon).setVisibility(View.GONE);
                        v.findViewById(R.id.photo3).setVisibility(View.GONE);
                        v.findViewById(R.id.like_ontop_photo3_icon).setVisibility(View.GONE);
                    }else if(position2 == 2){
                        v.findViewById(R.id.photo3).setVisibility(View.GONE);
                        v.findViewById(R.id.like_ontop_photo3_icon).setVisibility(View.GONE);
                    }
                    // Stops at the first empty slot, so later slots are neither bound nor given
                    // listeners.
                    break;
                }
                final Photo2 photo2 = photos.get(position2 + position * count);
                int imgSize = screenWidth;

                // Three thumbnails share the width minus 1/60 of it; 1080 px gives (1080 - 18) / 3
                // = 354 px squares.
                imgSize = (screenWidth - (screenWidth / 60)) / 3;

                likePhoto.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

                String url = photo2.getThumbUrl();
                Object tagObj = photo.getTag();
                // The view's tag holds the URL last requested for it.
                String tag = tagObj == null ? null : tagObj.toString();

                // reload only when the view shows a different image
                if(!TextUtils.equals(url, tag)) {
                    // Cancelling first keeps a still running load for the previous URL from
                    // landing in this recycled view.
                    ImageLoaderHelper.cancelDisplayTask(photo);
                    loadImage(url, photo, "photo", imgSize, imgSize, true);
                    // The tag is set after the load starts, so the next bind with the same URL
                    // skips the reload.
                    photo.setTag(url);
                }
                photo.getLayoutParams().height = imgSize;
                photo.getLayoutParams().width = imgSize;


                // Clicks go to the slot's FrameLayout parent, so the whole cell opens the gallery.
                if(isUserPage){

                    final com.zomato.model.Restaurant2 ref = photo2.getRestaurant();
                    ((FrameLayout)(photo.getParent())).setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            try{
                                // The gallery gets every loaded photo id plus the index of the
                                // tapped one; row 2, slot 1 with stride 3 gives position 7.
                                ArrayList<Photo2> photos2 =  userData.getPhotos();
                                ArrayList<String> photoIds = new ArrayList<String>();
                                for(Photo2 p:photos2){
                                    photoIds.add(p.getId());
                                }

                                Intent intent = new Intent(ShowPhotos.this,ZGallery.class);
                                intent.putExtra("source", "user_page");
                                intent.putExtra("user_name", userData.get_name());
                                intent.putExtra("user_id", userData.getId());
                                // Uses the restaurant of the tapped photo.
                                intent.putExtra("restaurant_id", ref.getId());
                                intent.putExtra("photo_id_array",photoIds);
                                intent.putExtra("position", pos * count + position2);
                                intent.putExtra("total_photo_count", userData.getPhotosCount());
                                intent.putExtra("start_index", 0);
                                intent.putExtra("navigate","user_page");
                                intent.putExtra("nav_user_id", userData.getId());

                                // Started for result with galleryRequestCode, so an OK result
                                // closes this screen as well.
                                ShowPhotos.this.startActivityForResult(intent, galleryRequestCode);
                                trackPhotoEvent("opened_photo", triggerIdentifier);
                            }catch(Exception e){
                                CrashReporter.logException(e);
                            }catch(OutOfMemoryError me){
                                CrashReporter.logException(me);
                            }

                        }});

                }
                else{

                    ((FrameLayout)(photo.getParent())).setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            try{
                                // Restaurant mode sends the name and id and flags the launch as
                                // coming from this screen; the id goes in both restaurant_id and
                                // res_id.
                                ArrayList<Photo2> photos2 =  restaurant.getPhotos();
                                ZomatoHelper.logInt("xxRestraunt", photos2.size());
                                ArrayList<String> photoIds = new ArrayList<String>();
                                for(Photo2 p:photos2){
                                    photoIds.add(p.getId());
                                }

                                Intent intent = new Intent(ShowPhotos.this,ZGallery.class);
                                intent.putExtra("source", "restaurant_page");
                                intent.putExtra("fromShowPhotos", true);
                                intent.putExtra("restaurant_id", restaurant.getId());
                                intent.putExtra("restaurant_name", restaurant.getName());
                                intent.putExtra("photo_id_array",photoIds);
                                intent.putExtra("position", pos * count + position2);
                                intent.putExtra("total_photo_count", restaurant.getPhotoCount());
                                intent.putExtra("res_id", restaurant.getId());

                                ShowPhotos.this.startActivityForResult(intent, galleryRequestCode);
                                trackPhotoEvent("opened_photo", triggerIdentifier);
                            }catch(Exception e){
                                CrashReporter.logException(e);
                            }catch(OutOfMemoryError me){
                                CrashReporter.logException(me);
                            }

                        }});
                }
                // A logged-in tap queues the like request and animates the icon; a logged-out tap
                // opens login. The event is logged in both cases.
                likePhoto.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        String eventId = "like_photo";
                        int type = 203;
                        if(ZomatoHelper.hasAccessToken()){

                            // The current glyph decides the action. The filled heart sends an
                            // unlike (204), and anything else sends a like (203). onPressStart
                            // toggles the glyph at once, while the request finishes later in
                            // onUploadUpdate.
                            if(((TextView)v).getText().toString().equals(getResources().getString(R.string.iconfont_heart_filled))){
                                type = 204;
                                eventId = "unlike_photo";
                            }else{
                                type = 203;
                                eventId = "like_photo";
                            }
                            // photo2 is captured when the row is bound, so the request targets the
                            // photo shown at the last bind.
                            UploadManager3.likePhoto(photo2.getId(), type,"");
                            likeHandler.animate(v);
                        }else{
                            ZomatoHelper.startZomatoActivity(false, activity);
                        }
                        trackPhotoEvent(eventId, triggerIdentifier);
                    }
                });

                // The glyph is set from the model on each bind; the click handler reads this glyph
                // back to decide between like and unlike.
                if(photo2.isLiked()){
                    likePhoto.setText(getResources().getString(R.string.iconfont_heart_filled));
                    likePhoto.setTextColor(getResources().getColor(R.color.color_red));
                }else{
                    likePhoto.setText(getResources().getString(R.string.iconfont_heart_empty));
                    likePhoto.setTextColor(getResources().getColor(R.color.color_white));
                }
            }
            return v;
        }
    }

    /**
     * Optimistic toggle for any of the three heart icons. The glyph and colour flip at once,
     * before the request completes. clicking stays true until onPressComplete, which holds back
     * adapter refreshes.
     */
    @Override
    public void onPressStart(View v, int position) {

        // Set before the toggle and held until onPressComplete.
        clicking = true;

        // Only the three heart icon ids are handled, each with the same toggle; any other view is
        // ignored.
        switch(v.getId()){

            case R.id.like_ontop_photo1_icon:
                // A filled heart becomes empty and white; any other glyph becomes filled and red.
                if(((TextView)v).getText().toString().equals(getResources().getString(R.string.iconfont_heart_filled))){
                    ((TextView)v).setText(getResources().getString(R.string.iconfont_heart_empty));
                    ((TextView)v).setTextColor(getResources().getColor(R.color.color_white));
                }else{
                    ((TextView)v).setText(getResources().getString(R.string.iconfont_heart_filled));
                    ((TextView)v).setTextColor(getResources().getColor(R.color.color_red));
                }
                break;

            case R.id.like_ontop_photo2_icon:
                if(((TextView)v).getText().toString().equals(getResources().getString(R.string.iconfont_heart_filled))){
                    ((TextView)v).setText(getResources().getString(R.string.iconfont_heart_empty));
                    ((TextView)v).setTextColor(getResources().getColor(R.color.color_white));
                }else{
                    ((TextView)v).setText(getResources().getString(R.string.iconfont_heart_filled));
                    ((TextView)v).setTextColor(getResources().getColor(R.color.color_red));
                }
                break;

            case R.id.like_ontop_photo3_icon:
                if(((TextView)v).getText().toString().equals(getResources().getString(R.string.iconfont_heart_filled))){
                    ((TextView)v).setText(getResources().getString(R.string.iconfont_heart_empty));
                    ((TextView)v).setTextColor(getResources().getColor(R.color.color_white));
                }else{
                    ((TextView)v).setText(getResources().getString(R.string.iconfont_heart_filled));
                    ((TextView)v).setTextColor(getResources().getColor(R.color.color_red));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPressRelease(View v, int position) {
    }

    @Override
    public void onPressComplete(View v, int position) {

        // Clearing the flag lets the next successful like or unlike result refresh the adapter.
        clicking = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are matched by request code: galleryRequestCode for the gallery and 2331 for the
        // upload screen started in startPhotoUpload.
        if (requestCode == galleryRequestCode) {
            if (resultCode == RESULT_OK) {
                // An OK from the gallery closes this screen through the usual back logic.
                onBackPressed();
            }
        } else if (requestCode == 2331) {
            if (resultCode == RESULT_OK) {

                // After a successful upload, Home comes to the top and this screen finishes.
                Intent intent = new Intent(this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Builds the two-line message for an empty own profile and makes part of it tappable; the tap
     * starts an upload once both permission checks pass.
     */
    private SpannableString buildEmptyMessage()
    {
        String header = getResources().getString(R.string.user_self_photo_none);
        String add_photo = getResources().getString(R.string.add_photo_now);
        String all_text =header +"\n"+ add_photo;

        String link = getResources().getString(R.string.no_photo_added_link);
        SpannableString text = new SpannableString(all_text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if(PermissionHelper.requestCameraPermission(ShowPhotos.this)&&PermissionHelper.requestStoragePermission(ShowPhotos.this))
                {
                    startPhotoUpload();
                    trackPhotoEvent("started_photo_upload_flow","");
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn bold and red, without underline, on a transparent background.
                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Bold));
                ds.bgColor = getResources().getColor(R.color.color_transparent);
                ds.setColor(getResources().getColor(R.color.color_red));

            }
        };

        // The span covers the link text when it occurs in the message; otherwise it covers the
        // add-photo line, which is always part of the message.
        if(all_text.indexOf(link) >-1 )
        {
            text.setSpan(clickableSpan, all_text.indexOf(link), all_text.indexOf(link) + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(all_text.indexOf(add_photo) >-1) {

            text.setSpan(clickableSpan, all_text.indexOf(getResources().getString(R.string.add_photo_now)),
                    all_text.indexOf(getResources().getString(R.string.add_photo_now)) + getResources().getString(R.string.add_photo_now).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return text;
    }

    /**
     * Opens the upload screen with request code 2331; the name and id extras are added only after
     * the toolbar path set uploadStarted, so the empty-message link launches it without them.
     */
    public void startPhotoUpload(){
        Intent intent = new Intent(ShowPhotos.this, PhotoUploadActivity.class);
        if(uploadStarted) {
            intent.putExtra("EXTRA_RES_NAME", restaurantName);
            intent.putExtra("EXTRA_RES_ID", restaurantId);
        }
        intent.putExtra("photo_upload_source", "ResPhotosGallery");
        startActivityForResult(intent, 2331);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // For codes 4 and 5, a granted first result re-runs both checks and starts the upload when
        // both pass; a denial opens a permission dialog for permissions[0].
        if(requestCode == 4 || requestCode == 5)
        {
            // Only the first result is checked; an empty array, as Android delivers when the
            // request is cancelled, counts as a denial.
            if(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if(PermissionHelper.requestCameraPermission(this)&&PermissionHelper.requestStoragePermission(this))
                {
                    startPhotoUpload();
                }
            }
            else
            {
                if(permissions.length > 0)
                {
                    PermissionDialogHelper.requestPermissionForActivity(
                            new PermissionHelper.PermissionInfo(permissions[0],this),this,requestCode,true, null);
                }
            }
        }

    }

    /**
     * The callback only sets a flag; the reload waits for onResume. The listener is removed in
     * onDestroy.
     */
    private void registerLoginListener() {

        loginListener = new LoginListener() {
            @Override
            public void userHasLoggedIn() {
                pendingLoginRefresh = true;
            }
        };

        LoginManager.addLoginListener(loginListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLoginRefresh) {
            // reload with the logged in user
            userId = prefs.getInt("uid", 0);
            // Runs with userId re-read just above, so browser_id in the new requests carries the
            // logged-in user.
            loadPhotos();
            pendingLoginRefresh = false;
        }
    }

    /**
     * Chooses the mode from source: UserPage loads a user's photos, restaurant_page uses a passed
     * Restaurant2 or fetches one by res_id. Any other source starts no load, leaving the progress
     * bar from onCreate visible.
     */
    private void loadPhotos()
    {
        if((source!=null)&& source.equals(userPageSource))
        {
            // Extras exist here because source was read from them; a missing user_id gives 0,
            // which takes the empty branch below.
            pageUserId = intent.getExtras().getInt("user_id");
            userName = intent.getExtras().getString("user_name");
            userData = new UserProfile2();
            userData.setId(pageUserId);
            userData.setName(userName);
            isUserPage = true;
            // The first fetch runs only for a positive id; id 0 shows the no-photos message at
            // once.
            if(userData!=null&&userData.getId()>0)
            {
                new UserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            else
            {
                findViewById(R.id.list_progress_bar_photos).setVisibility(View.GONE);
                findViewById(R.id.no_photos_container).setVisibility(View.VISIBLE);
                ((NoContentView)findViewById(R.id.no_photos_container)).setMessage(getResources().getString(R.string.user_photo_none, userData.get_name()));
            }
            ((NoContentView)findViewById(R.id.no_photos_container)).setOnRefreshClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {

                    // The retry on the no-photos view hides it, shows the progress bar and runs a
                    // fresh UserDataTask.
                    findViewById(R.id.no_photos_container).setVisibility(View.GONE);
                    findViewById(R.id.list_progress_bar_photos).setVisibility(View.VISIBLE);
                    new UserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            });
        }
        else if ((source != null) && source.equals("restaurant_page"))
        {
            if(intent.hasExtra("restaurant_object"))
            {
                restaurant= (Restaurant2) intent.getSerializableExtra("restaurant_object");
                isUserPage = false;

                if(restaurant!=null && restaurant.getId() >0 && restaurant.getPhotos()!= null && !restaurant.getPhotos().isEmpty())
                {
                    // A passed restaurant whose list already holds all photoCount photos needs no
                    // paging, so allLoaded is set and the footer dropped before the view is built.
                    if(restaurant!= null && restaurant.getPhotos().size() == restaurant.getPhotoCount() && photoList!=null && footerView!=null && photoList.getFooterViewsCount()>0 )
                    {
                        allLoaded= true;
                        photoList.removeFooterView(footerView);
                    }
                    refreshPhotoView();
                }
                else
                {
                    findViewById(R.id.list_progress_bar_photos).setVisibility(View.VISIBLE);
                    // Without usable photos in the passed object, the restaurant is fetched again
                    // by its id.
                    new RestaurantPhotosTask(restaurant.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
            else if(intent.getExtras()!=null&&intent.getExtras().containsKey("res_id"))
            {
                // Fallback when only res_id is passed.
                int res_id = intent.getExtras().getInt("res_id");
                isUserPage = false;
                findViewById(R.id.list_progress_bar_photos).setVisibility(View.VISIBLE);
                new RestaurantPhotosTask(res_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }

    }

    /**
     * Starts or ends app indexing for the photo index data.
     * @param enabled true to start app indexing, false to end it
     */
    private void setAppIndexing(boolean enabled) {
        try {
            if(photoIndex != null) {
                // A null action skips both start and end.
                Action action = TextSpans.buildViewAction(photoIndex);
                if(action != null){
                    if (enabled) {
                        AppIndex.AppIndexApi.start(googleClient, action);
                    } else {
                        AppIndex.AppIndexApi.end(googleClient, action);
                    }
                }
            }

        } catch(Throwable e)
        {
            // Throwable is caught, so any indexing failure, errors included, is only logged.
            CrashReporter.logException(e);

        }
    }

    /**
     * Fetches a restaurant by id in the background, then shows its photos or the matching empty
     * state. The raw AsyncTask casts params to String[], which holds because the callers pass new
     * String[0].
     */
    private class RestaurantPhotosTask extends AsyncTask{

        /**
         * Shadows the activity's restaurantId field; the request uses the value given to the
         * constructor.
         */
        int restaurantId = 0;

        public RestaurantPhotosTask(int id){
            this.restaurantId = id;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchRestaurant((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onRestaurantFetched((Void) o);
        }

        protected Void fetchRestaurant(String... params) {
            try {

                // A non-positive id skips the request and leaves restaurant as it was.
                if(restaurantId > 0){
                    // The URL is built from base, id, language and ad tracking parameters, plus
                    // user_id for a logged-in viewer; the result is assigned straight to the
                    // activity's restaurant field from the background thread.
                    String url = ApiClient.getBaseUrl() + "restaurant.json/" + restaurantId + "?&is_ad=false";

                    url = url+NetworkUtils.getLanguageParams();

                    url += ZomatoHelper.buildAdTrackingParams(isAd,restaurantPhotosSource);

                    if(prefs.getInt("uid", 0) > 0)
                        url = url + "&user_id=" + prefs.getInt("uid", 0);

                    // The third argument, 86400 * 4 = 345600, is four times the value UserDataTask
                    // passes for user data.
                    restaurant = (Restaurant2) RequestCache.fetchFresh(url, "Restaurant",
                            86400*4);

                    ZomatoHelper.logInfo("url", "resid>0 " + url);
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            // Always null; onRestaurantFetched reads the fetched data from the restaurant field
            // instead.
            return null;
        }

        protected void onRestaurantFetched(Void v) {
            findViewById(R.id.list_progress_bar_photos).setVisibility(View.GONE);
            if(restaurant!=null && restaurant.getPhotos()!= null && !restaurant.getPhotos().isEmpty())
            {
                // When the first response already holds every photo, paging is marked done and the
                // footer removed.
                if(restaurant.getPhotos().size() == restaurant.getPhotoCount())
                {
                    allLoaded = true;
                    if(photoList!=null && footerView!=null && photoList.getFooterViewsCount()>0)
                    {photoList.removeFooterView(footerView);}
                }
                // Index data, when present, is stored and indexing started here, since onStart may
                // have run before it existed.
                if(restaurant.getPhotoIndexData()!= null)
                {
                    photoIndex = restaurant.getPhotoIndexData();
                    setAppIndexing(true);
                }
                refreshPhotoView();
            }else{
                NoContentView noResultsView = (NoContentView) findViewById(R.id.no_photos_container);
                noResultsView.setVisibility(View.VISIBLE);
                // Retry re-runs loadPhotos, which picks the same mode from the intent again.
                noResultsView.setOnRefreshClickListener(new ClickListener() {
                    @Override
                    public void onClick(@Nullable View v) {
                        loadPhotos();
                    }
                });
                // An empty list from the server shows no content; no list or no response shows
                // no-internet when offline, else the error view.
                if(restaurant!= null && restaurant.getPhotos()!= null && restaurant.getPhotos().size() == 0)
                {
                    noResultsView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
                    noResultsView.resetView();
                }else if(!NetworkUtils.isNetworkConnected(ShowPhotos.this)) {
                    noResultsView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                } else {
                    noResultsView.setNoContentViewType(NoContentView.TYPE_ERROR);
                }
            }


        }

    }

    /**
     * Fetches the next page of restaurant photos from offset start and appends it to the model.
     * The Integer[] cast holds because the scroll listener passes an Integer array.
     */
    private class MorePhotosTask extends AsyncTask{

        int start;
        @Override
        protected Object doInBackground(Object... params) {
            return fetchMorePhotos((Integer[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            appendPhotos((ArrayList<Photo2>)o);
        }

        @Override
        protected void onPreExecute(){
            // Set again here on the main thread, before the background work starts.
            loadingMore = true;
        }

        protected ArrayList<Photo2> fetchMorePhotos(Integer... params){
            start = params[0];

            // The offset is the number already loaded; with 10 loaded the request asks for
            // start=10 and count=10.
            String url = ApiClient.getBaseUrl()+"photos.json/" + restaurant.getId() +
                    "?browser_id=" + prefs.getInt("uid", 0) + "&start="+start+"&count="+pageSize;

            url = url + NetworkUtils.getLanguageParams();

            @SuppressWarnings({"unchecked", "rawType"})
            ArrayList<Photo2> rphotos = (ArrayList<Photo2>)RequestCache.fetchFresh(
                    url, "multiple photo details", 3600*24);

            return rphotos;
        }

        protected void appendPhotos(ArrayList<Photo2> rphotos){

            if(rphotos != null && rphotos.size() > 0){
                // The page is the last one when it is shorter than pageSize, e.g. 7 of 10, or when
                // the model already held photoCount photos before this append.
                if(rphotos.size() < pageSize || (restaurant.getPhotoCount() == restaurant.getPhotos().size())){
                    allLoaded = true;
                }
                for(int i=0;i<rphotos.size();i++){
                    restaurant.addPhoto(rphotos.get(i));
                }
                // The adapter is pointed at the model's list again and redrawn, but only when it
                // already shows at least one photo.
                if(photoAdapter != null && photoAdapter.photos.size() > 0){
                    photoAdapter.setPhotos(restaurant.getPhotos());
                    photoAdapter.notifyDataSetChanged();
                }
            }else{
                allLoaded = true;
            }

            // Checked again after appending, so a page that brings the total up to photoCount also
            // ends paging.
            if(restaurant.getPhotos().size() == restaurant.getPhotoCount()){
                allLoaded = true;
            }
            if(allLoaded && photoList !=null && photoList.getFooterViewsCount()>0){
                photoList.removeFooterView(footerView);
            }
            // Cleared last, after every append path, so the next scroll can request another page.
            loadingMore = false;
        }
    }

    /**
     * Pages a user's photos the same way, using the current list size as the offset; a fetch error
     * is logged and yields null, which ends paging.
     */
    private class UserPhotosTask extends AsyncTask{

        int start;
        @Override
        protected Object doInBackground(Object... params) {
            return fetchUserPhotos((Integer[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            appendUserPhotos((ArrayList<Photo2>)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingMore = true;
        }


        protected ArrayList<Photo2> fetchUserPhotos(Integer... params){
            ArrayList<Photo2> rphotos = null;
            try{
                start = params[0];

                // browser_id is the viewer and the path id is the profile owner.
                String url =ApiClient.getBaseUrl()+"userdetails.json/" + userData.getId() + "?browser_id=" + userId +
                        "&type=photos&count=" + pageSize + "&start="+start;


                url = url+ NetworkUtils.getLanguageParams();

                rphotos = (ArrayList<Photo2>) RequestCache.fetchFresh(
                        url, "multiple photo details for user", 3600*24);

                // also append the new photos to the cached profile of the logged in user
                if(userData.getId() == userId){
                    // The info URL serves as the cache key for both the read and the write;
                    // nothing is written when the cache has no entry or the page is empty.
                    url = ApiClient.getBaseUrl()+"userdetails.json/" + userId + "?browser_id=" + userId +
                            "&type=info" + "&&"+ NetworkUtils.getLanguageParams();
                    UserProfile2 uProfile = (UserProfile2) RequestCache.getCached(url, "UserData");
                    if(uProfile != null && rphotos != null && rphotos.size() > 0){
                        ArrayList<Photo2> photos = uProfile.getPhotos();
                        photos.addAll(rphotos);
                        uProfile.setPhotos(photos);
                        RequestCache.storeInCache(url, uProfile, "UserData", 24*60*60);
                    }
                }

            }catch(Exception e){
                CrashReporter.logException(e);
                rphotos = null;
            }
            return rphotos;
        }

        protected void appendUserPhotos(ArrayList<Photo2> rphotos){

            if(rphotos!= null)ZomatoHelper.logInfo("RList size: ",""+rphotos.size());

            if(rphotos != null && rphotos.size() > 0){

                // A short page, fewer than 10 photos, is the last one.
                if(rphotos.size() < pageSize){
                    allLoaded = true;
                }
                for(int i=0;i<rphotos.size();i++){
                    userData.addPhoto(rphotos.get(i));
                }
                if(photoAdapter != null){
                    photoAdapter.notifyDataSetChanged();
                }
            }else{
                allLoaded = true;
            }

            // Reaching the profile's photo count also ends paging, even right after a full page.
            if(userData.getPhotos().size() == userData.getPhotosCount()){
                allLoaded = true;
            }

            if(allLoaded){
                ZomatoHelper.logInfo("ShowPhotos", "NO more photos");
                if(photoList !=null && photoList.getFooterViewsCount()>0){
                    photoList.removeFooterView(footerView);
                }
            }
            loadingMore = false;
        }
    }

    /**
     * Loads the first page of a user's photos. Its own userData field shadows the activity's, so
     * fetchUserData copies photos and count onto the activity's model, and refreshUserView tests
     * the task's copy.
     */
    private class UserDataTask extends AsyncTask{


        UserProfile2 userData;

        UserDataTask(){
            userData = new UserProfile2();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchUserData((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            refreshUserView((ArrayList<Photo2>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            findViewById(R.id.list_progress_bar_photos).setVisibility(View.VISIBLE);
        }

        protected ArrayList<Photo2> fetchUserData(Void... params){

            try{


                String url =ApiClient.getBaseUrl()+"userdetails.json/" + pageUserId + "?browser_id=" + userId +
                        "&type=photos&count=" + pageSize + "" + NetworkUtils.getLanguageParams();

                // The result stays in the task field; a null result or null photo list leaves the
                // activity's model as it was.
                userData = (UserProfile2) RequestCache.fetchFresh(url, "UserData", 86400);

                if(userData!=null && userData.getPhotos()!= null)
                {
                    ShowPhotos.this.userData.setPhotos(userData.getPhotos());
                    ShowPhotos.this.userData.setPhotosCount(userData.getPhotosCount());
                }

            }catch(Exception e){CrashReporter.logException(e);}
            // Always null; the data travels through the models, and refreshUserView does not read
            // its argument.
            return null;
        }

        protected void refreshUserView(ArrayList<Photo2> data){

            refreshPhotoView();
            // The footer goes when the first page is short, e.g. 4 of 10, or already holds every
            // photo the profile counts.
            if(userData!=null && userData.getPhotos()!=null && (userData.getPhotos().size() < pageSize || userData.getPhotos().size() == userData.getPhotosCount()))
            {
                if(photoList !=null && footerView!=null && photoList.getFooterViewsCount()>0){
                    photoList.removeFooterView(footerView);
                }
            }
        }
    }

    /**
     * Restaurant paging listener: near the end of the list, with no load running and paging not
     * finished, it queues MorePhotosTask with the current photo count as offset; once allLoaded,
     * it removes the footer.
     */
    @NonNull
    private AbsListView.OnScrollListener createPhotoScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ShowPhotos.this.scrollState = scrollState; // last scroll state
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first row 0, 3 rows visible, 5 items in total gives 0 + 3 + 12 = 15 >=
                // 5, so a page is requested.
                if(photoAdapter != null && firstVisibleItem + visibleItemCount + 12 >= totalItemCount &&
                        totalItemCount < restaurant.getPhotoCount() && !loadingMore &&!allLoaded){
                    // near the end of the list, load the next page

                    loadingMore = true;
                    // loadingMore is set just above, before execute, so the scroll events that
                    // follow see it and queue no second task.
                    try{
                        new MorePhotosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{restaurant.getPhotos().size()});
                    }catch(RejectedExecutionException e){}
                }else if(allLoaded){
                    try{
                        if(photoList !=null && photoList.getFooterViewsCount()>0){
                            footerView.setVisibility(View.GONE);
                            photoList.removeFooterView(footerView);
                        }
                    }catch(Exception e){}
                }
            }
        };
    }

    /**
     * User paging listener: same 12-row threshold, but it also requires fewer loaded photos than
     * the profile's count, and queues UserPhotosTask with the loaded count as offset.
     */
    @NonNull
    private AbsListView.OnScrollListener createUserScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ShowPhotos.this.scrollState = scrollState; // last scroll state
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(photoAdapter != null && firstVisibleItem + visibleItemCount +12>= totalItemCount &&
                        (userData.getPhotos().size()< userData.getPhotosCount())&& !loadingMore && !allLoaded){
                    // near the end of the list, load the next page

                    loadingMore = true;
                    // As in the restaurant listener, loadingMore is already true when the task is
                    // queued.
                    try{
                        new UserPhotosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{userData.getPhotos().size()});
                    }catch(RejectedExecutionException e){}
                }else if(allLoaded){
                    if(photoList !=null && photoList.getFooterViewsCount()>0){
                        try {
                            footerView.setVisibility(View.GONE);
                            photoList.removeFooterView(footerView);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
    }
}
