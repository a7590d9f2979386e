/*
 * Shows an animated popup before photos are uploaded, where the user can attach a restaurant, tag
 * friends and switch Facebook and Twitter sharing on or off, then hands the upload to the host.
 * onCreateView binds the views, and onActivityCreated reads the arguments, wires everything in
 * setupViews and slides the popup in. The restaurant id and name and the sharing flags are shared
 * state: the host can change them through setRestaurant, setTwitterState and handleUploadResponse,
 * and the proceed button copies them onto every SessionData. Callbacks reach the host only after
 * setListener2 has been called.
 */
package com.application.zomato.upload.photos;

import android.animation.Animator;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.FacebookPreferenceTask;
import com.application.zomato.app.TwitterPreferenceTask;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.views.TagEditTextRegular;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Restaurant2;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.Buttons.ZShareButton;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoTagShareFragment extends BaseFragment {

    public static final String TAG = PhotoTagShareFragment.class.getSimpleName();
    /**
     * Null until onCreateView runs, which is why onResume and onDestroy check it before use.
     */
    private PhotoTagShareViews views;
    private UploadListener listener;


    private AppCompatActivity activity;
    private SharedPreferences preferences;
    private ZomatoApp zomatoApp;

    private String restaurantName;
    private int restaurantId;

    private String uploadSource;
    private ArrayList<SessionData> uploadObjects;

    /**
     * Connected flags say whether an account is linked; twitterShared and postToFacebook say
     * whether this upload is shared there. restoreSocialState and the share tasks keep them in
     * step with the buttons' selected state.
     */
    private boolean twitterConnected;
    private boolean facebookConnected;
    private boolean twitterShared;
    private boolean postToFacebook;
    private boolean facebookPostPermission;

    /**
     * Host callbacks. onShareStepRequired gets 4 when Facebook is not connected and 3 when it is
     * connected but lacks post permission.
     */
    interface UploadListener {
        void proceed(SessionGroup upload);
        void onShareStepRequired(int step);
        void onTwitterRequired();
        void onRestaurantTagClicked();
        void onPopupClosed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_photo_tagshare_fragment, container, false);
        views = new PhotoTagShareViews(rootView);
        return rootView;
    }

    /**
     * Holds the views looked up once from the inflated layout, so later code does not repeat
     * findViewById.
     */
    private class PhotoTagShareViews {
        View rootView;
        View popupContainer;
        View dimBackground;
        ZTextView descriptionText;
        ZTextView attachToRestaurant;
        View clearButton;
        TagEditTextRegular tagEditText;
        View horizontalScroll;
        View horizontalScrollSeparator;
        ZButton proceedButton;
        ZShareButton facebookButton;
        ZShareButton twitterButton;
        View shareButtonContainer;
        ZTextView shareTitle;

        PhotoTagShareViews(View rootView) {
            this.rootView = rootView;
            popupContainer = rootView.findViewById(R.id.popup_container);
            dimBackground = rootView.findViewById(R.id.dim_background);
            attachToRestaurant = (ZTextView) rootView.findViewById(R.id.attach_to_restaurant);
            clearButton = rootView.findViewById(R.id.clear_button);
            tagEditText = (TagEditTextRegular) rootView.findViewById(R.id.who_were_you_with_editText);
            horizontalScroll = rootView.findViewById(R.id.horiz_scroll);
            horizontalScrollSeparator = rootView.findViewById(R.id.horiz_scroll_separator);
            proceedButton = (ZButton) rootView.findViewById(R.id.proceed);
            descriptionText = (ZTextView) rootView.findViewById(R.id.description_text);
            facebookButton = (ZShareButton) rootView.findViewById(R.id.facebook_button);
            twitterButton = (ZShareButton) rootView.findViewById(R.id.twitter_button);
            shareButtonContainer = rootView.findViewById(R.id.share_button_container);
            shareTitle = (ZTextView) rootView.findViewById(R.id.share_title);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be read before setupViews, because the restaurant tag, the description
        // text and the proceed button all use the values taken here.
        activity = (AppCompatActivity) getActivity();
        preferences = AppPrefs.getPreferences();
        zomatoApp = ZomatoApp.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            uploadObjects = (ArrayList<SessionData>) args.getSerializable("EXTRA_UPLOAD_OBJECTS");
            // The restaurant is taken only when both id and name are present. Otherwise
            // restaurantId stays 0 and no tag is shown.
            if (args.containsKey("EXTRA_RES_ID") && args.containsKey("EXTRA_RES_NAME")) {
                restaurantId = args.getInt("EXTRA_RES_ID");
                restaurantName = args.getString("EXTRA_RES_NAME");
            }

            if (args.containsKey("photo_upload_source")) {
                uploadSource = args.getString("photo_upload_source");
            }
        }
        setupViews();
        showPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (views != null) {
            // Paired with onDestroy, which sets the flag back to true and removes the editor's
            // listeners.
            views.tagEditText.setAsyncFlag(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (views != null) {
            views.tagEditText.setAsyncFlag(true);
            views.tagEditText.setOnFocusChangeListener(null);
            views.tagEditText.setOnClickListener(null);
            views.tagEditText.setOnTagClickListener(null);
        }
    }

    // hides the popup and reports the event as handled
    @Override
    public boolean isEnabled() {
        // The fragment is not removed here. The host learns of the close through onPopupClosed
        // once the slide-out animation ends.
        hidePopup();
        return true;
    }

    public void setListener2 (UploadListener listener) {
        this.listener = listener;
    }

    /**
     * A status of 1 counts as success. The flags arrive as the strings "1" or otherwise and are
     * saved to preferences, so restoreSocialState sees them next time. For example, status 1 with
     * postToFacebookFlag "1" sets postToFacebook and facebookPostPermission to true and selects
     * the button. Any other status clears postToFacebook and shows the server message, or the
     * no-internet text if there is none. Either way the Facebook button is enabled again at the
     * end.
     */
    void handleUploadResponse (Bundle data) {
        if (data.getInt("status") == 1) {
            SharedPreferences.Editor editor = preferences.edit();
            if (data.containsKey("facebookConnectFlag")) {
                facebookConnected = data.getString("facebookConnectFlag").equals("1");
                editor.putBoolean("facebook_connect_flag", facebookConnected);
            }
            if (data.containsKey("postToFacebookFlag")) {
                postToFacebook = data.getString("postToFacebookFlag").equals("1");
                if (postToFacebook) {
                    facebookPostPermission = true;
                    editor.putBoolean("facebook_post_permission", facebookPostPermission);
                }
                editor.putBoolean("post_to_facebook_flag", postToFacebook);
            }
            // commit writes synchronously, so the preferences are updated before the button state
            // changes below.
            editor.commit();
        } else {
            postToFacebook = false;
            if (data.getString("message") != null) {
                Toast.makeText(activity, data.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }
        }
        setFacebookSelected(postToFacebook);
        views.facebookButton.setEnabled(true);
    }

    /**
     * Called by the host after the user picks a restaurant. The proceed button later copies these
     * values onto the upload.
     */
    void setRestaurant (int id, String name) {
        restaurantId = id;
        restaurantName = name;

        views.attachToRestaurant.setText(restaurantName);
        views.clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * One value sets both connected and shared, so a host reporting true also turns sharing on for
     * this upload.
     */
    void setTwitterState (boolean twitterShared) {
        this.twitterConnected = twitterShared;
        this.twitterShared = twitterShared;
        setTwitterSelected(this.twitterShared);
    }

    private void showPopup () {
        // translationYBy is relative, so the popup first starts 400px below its place. It then
        // moves up by 400 to rest at 0 while fading in over 200 ms.
        views.popupContainer.setTranslationY(400f);
        views.popupContainer.animate().alpha(1f).setDuration(200).start();
        views.dimBackground.animate().alpha(1f).setDuration(200).start();
        views.popupContainer.animate().
                translationYBy(-400f).
                setDuration(200).
                setInterpolator(new AccelerateDecelerateInterpolator()).start();
        ViewUtils.setStatusBarColor2(activity, R.color.color_absolute_black);
    }


    /**
     * Reverses showPopup: it slides the popup down by 400px and fades it and the dim background
     * out.
     */
    private void hidePopup () {
        views.popupContainer.animate().
                translationYBy(400f).
                setDuration(200).
                setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {
                        // Puts back the primary dark status bar that showPopup replaced with
                        // black.
                        ViewUtils.setStatusBarColor2(activity, R.color.color_primary_dark);
                    }
                    @Override public void onAnimationEnd(Animator animation) {
                        // A view reuses one ViewPropertyAnimator, so the listener is cleared here.
                        // Otherwise any later animation of the popup would call onPopupClosed
                        // again.
                        views.popupContainer.animate().setListener(null);
                        if (listener != null) {
                            listener.onPopupClosed();
                        }
                    }
                    @Override public void onAnimationCancel(Animator animation) {}
                    @Override public void onAnimationRepeat(Animator animation) {}
                }).
                setInterpolator(new AccelerateDecelerateInterpolator()).start();
        views.dimBackground.animate().alpha(0f).setDuration(200).start();
        views.popupContainer.animate().alpha(0f).setDuration(200).start();
    }

    /**
     * Runs only while the fragment is attached, and only for a logged-in user, meaning a uid above
     * 0. A sharing flag turns on only if its account is connected. For example, with permission
     * and connection both true but a saved post flag of false, postToFacebook is false. For a
     * logged-out user the share section is hidden and no click listeners are installed on the
     * buttons.
     */
    private void restoreSocialState() {
        if (isAdded()) {
            int uid = preferences.getInt("uid", 0);

            if (uid > 0) { // logged in
                twitterConnected = preferences.getBoolean("twitter_connected", false);
                facebookPostPermission = preferences.getBoolean("facebook_post_permission", false);
                facebookConnected = preferences.getBoolean("facebook_connect_flag", false);

                postToFacebook = facebookPostPermission && facebookConnected && preferences.getBoolean("post_to_facebook_flag", false);
                setFacebookSelected(postToFacebook);

                twitterShared = twitterConnected && preferences.getBoolean("twitter_status", false);
                setTwitterSelected(twitterShared);

                setupFacebookButton();
                setupTwitterButton();
            } else {
                views.shareTitle.setVisibility(View.GONE);
                views.shareButtonContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When Twitter is connected, a tap asks TwitterPreferenceTask for the opposite of
     * twitterShared and shows a loading state until the task reports back. Otherwise the host is
     * asked to connect Twitter.
     */
    private void setupTwitterButton() {
        views.twitterButton.setTwitterButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                if (twitterConnected) {
                    TwitterPreferenceTask tt = new TwitterPreferenceTask(zomatoApp.getApplicationContext()) {
                        @Override
                        protected void onSuccess(boolean isEnabled) {
                            // The shared state follows the task's result, not the requested value,
                            // so a refused change leaves the button as the server reports.
                            twitterShared = isEnabled;
                            setTwitterSelected(twitterShared);

                            if (isAdded()) {
                                views.twitterButton.setLoading(false);
                            }
                        }

                        @Override
                        protected void onFailure() {
                            if (isAdded()) {
                                views.twitterButton.setLoading(false);
                            }
                        }

                        @Override
                        protected void onStart() {
                            if (isAdded()) {
                                views.twitterButton.setLoading(true);
                            }
                        }
                    };

                    tt.updateSetting(!twitterShared);
                } else {
                    if (listener != null) listener.onTwitterRequired();
                }

                // twitterShared is read before the task completes, so the event names the state
                // the user asked for, for example twitter_share_on when sharing was off.
                trackButtonTap(!twitterShared ? "twitter_share_on" : "twitter_share_off", uploadSource);

            }
        });
    }

    /**
     * A tap goes one of three ways: ask the host to connect Facebook, ask it for post permission,
     * or toggle sharing through connectFacebook. Tracking, like Twitter's, uses the state before
     * the toggle.
     */
    private void setupFacebookButton() {
        views.facebookButton.setFBShareButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                if (!facebookConnected) {
                    if (listener != null) {
                        listener.onShareStepRequired(4);
                    }
                } else {
                    if (!facebookPostPermission) {
                        if (listener != null) {
                            listener.onShareStepRequired(3);
                        }
                    } else {
                        connectFacebook();
                    }
                }
                String facebookShareStatus = !postToFacebook ? "facebook_share_on" : "facebook_share_off";
                trackButtonTap(facebookShareStatus, uploadSource);

            }
        });
    }

    private void connectFacebook() {
        // Asks for the opposite of postToFacebook. onStart turns the button's loading state on,
        // and success or failure turns it off.
        FacebookPreferenceTask ft = new FacebookPreferenceTask(zomatoApp.getApplicationContext()) {
            @Override
            protected void onSuccess(boolean isEnabled) {
                if (isAdded()) {
                    postToFacebook = isEnabled;
                    setFacebookSelected(postToFacebook);
                    setFacebookEnabled(false);
                }
            }

            @Override
            protected void onFailure() {
                if (isAdded()) setFacebookEnabled(false);
            }

            @Override
            protected void onStart() {
                if (isAdded()) setFacebookEnabled(true);
            }
        };

        ft.updateSetting(!postToFacebook);
    }

    /**
     * Order matters here: the restaurant tag and the tag editor are set up before
     * restoreSocialState, and the proceed button is wired last.
     */
    private void setupViews () {

        // popup takes 8/10 of the screen width
        views.popupContainer.getLayoutParams().width = (int) (ViewUtils.getScreenWidth(activity) * 8.0F / 10.0F);

        // Tapping outside the popup closes it the same way isEnabled does.
        views.dimBackground.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isEnabled();
            }
        });

        // The singular text is used for exactly one photo; any other count is formatted into the
        // plural string.
        if (uploadObjects != null && uploadObjects.size() == 1) {
            views.descriptionText.setText(getString(R.string.you_are_uploading_a_photo));
        } else {
            views.descriptionText.setText(getString(R.string.you_are_uploading_n_photos, uploadObjects.size()));
        }


        setupRestaurantTag();
        setupTagEditor();
        restoreSocialState();

        views.proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The label merges the editor's plain text with its tag mapping into one
                    // string, which every photo receives.
                    String label = ZomatoHelper.joinSpanValues(views.tagEditText.getWithUserString(), views.tagEditText.getTagMapping());
                    // Each SessionData is overwritten with the current state: rank gets
                    // restaurantId, note gets restaurantName, and timestamp gets epoch seconds.
                    // quantity and optionCount store the Twitter and Facebook flags as 1 or 0, so
                    // twitterShared true and postToFacebook false gives 1 and 0.
                    for (SessionData data : uploadObjects) {
                        data.rank = restaurantId;
                        data.note = restaurantName;
                        data.label = label;
                        data.timestamp = System.currentTimeMillis() / 1000;
                        data.quantity = twitterShared ? 1 : 0;
                        data.optionCount = postToFacebook ? 1 : 0;
                    }

                    // The group repeats the restaurant name and id, in groupName and limit, and
                    // carries the upload source in note.
                    SessionGroup upload = new SessionGroup();
                    upload.setSessions(uploadObjects);
                    upload.setGroupName(restaurantName);
                    upload.setTimestamp(System.currentTimeMillis() / 1000);
                    upload.setLimit(restaurantId);
                    upload.setNote(uploadSource);

                    if(activity != null)
                        ZomatoHelper.saveTagsFromEditor(activity, views.tagEditText);

                    // Both analytics events are sent before control passes to the host.
                    trackEvent("upload_photo", uploadSource, String.valueOf(uploadObjects.size()) );
                    trackPhotoUpload();
                    listener.proceed(upload);
                }
            }
        });
    }

    /**
     * Restaurant details come from the first photo only, if it has a restaurant. Phototype is
     * always reported as Gallery.
     */
    private void trackPhotoUpload(){
        HashMap<String,Object> photoUpload = new HashMap<>();
        if(uploadObjects != null) {
            Restaurant2 restaurant = uploadObjects.get(0).restaurant;
            if(restaurant != null)
                photoUpload.putAll(AnalyticsTracker2.getRestaurantDetails(restaurant));
            photoUpload.put("InternalReferrer",uploadSource);
            photoUpload.put("NoOfPhotos",uploadObjects.size());
            photoUpload.put("Phototype","Gallery");

            AnalyticsTracker2.recordEvent("Photouploaded",photoUpload);
        }
    }

    /**
     * The flag goes straight to the button's loading state. connectFacebook passes true when a
     * request starts and false when it ends.
     */
    private void setFacebookEnabled (boolean enabled) {
        views.facebookButton.setLoading(enabled);
    }
    private void setTwitterSelected (boolean selected) {
        views.twitterButton.setButtonSelected(selected);
    }

    private void setFacebookSelected (boolean selected) {
        views.facebookButton.setButtonSelected(selected);
    }

    /**
     * Runs only while the fragment is attached. The touch listener returns false, so the editor
     * still handles the touch after the tap is tracked.
     */
    private void setupTagEditor () {
        if (isAdded()) {
            views.tagEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        trackButtonTap("tapped_tag_friends", uploadSource);
                    }
                    return false;
                }
            });

            views.tagEditText.setOnTagClickListener(new TagEditTextRegular.OnTagClickListener() {
                @Override
                public void onTagClick() {
                    trackButtonTap("tagged_friend", uploadSource);
                }
            });

            // The last argument is a tenth of the screen width minus small padding. For example,
            // 1080px with 8px padding gives 100.
            views.tagEditText.setupView(views.rootView, ZomatoHelper.statusNone, ViewUtils.getScreenWidth(activity) / 10 - ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small));

            views.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isAdded()) {
                        // The space not taken by this fragment's root, less one 48 dimension,
                        // counts as the keyboard. For example, a 1920px window, a 1100px root and
                        // a 144px dimension give 676, which is above the 100px threshold, so the
                        // keyboard counts as open.
                        int heightDiff = views.rootView.getRootView().getHeight() - views.rootView.getHeight() - (int) activity.getResources().getDimension(R.dimen.height48);
                        if (heightDiff > 100) {
                            // keyboard is opened
                            if (views.tagEditText.hasFocus() && views.horizontalScroll != null && views.horizontalScroll.getVisibility() != View.VISIBLE) {
                                views.horizontalScroll.setVisibility(View.VISIBLE);
                                views.horizontalScrollSeparator.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (views.horizontalScroll != null && views.horizontalScroll.getVisibility() == View.VISIBLE) {
                                // keyboard is closed
                                views.horizontalScroll.setVisibility(View.GONE);
                                views.horizontalScrollSeparator.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    private void setupRestaurantTag () {
        // The tag is filled in only when the id is nonzero and the name is non-empty. The click
        // listeners are installed in either case.
        if (restaurantId != 0 && restaurantName != null && !restaurantName.isEmpty()) {
            views.attachToRestaurant.setText(restaurantName);
            views.clearButton.setVisibility(View.VISIBLE);
        }


        views.attachToRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRestaurantTagClicked();
                }
                trackEvent("tapped_tag_restaurant", uploadSource , "");
            }
        });

        views.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the id to 0 marks that no restaurant is attached. The clear button
                // hides itself until setRestaurant shows it again.
                restaurantId = 0;
                v.setVisibility(View.GONE);
                views.attachToRestaurant.setText("");
            }
        });
    }

    private void trackEvent(String event , String referrer ,String nnValue){
        // Tracking errors are logged instead of thrown, so a failed event cannot break the tap
        // handler. trackButtonTap does not catch them.
        try {
            AnalyticsTracker.trackRoute(event, "photo_upload_page", referrer, nnValue, "button_tap");
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    private void trackButtonTap(String event , String referrer){
        AnalyticsTracker.trackRoute(event, "photo_upload_page", referrer, "", "button_tap");

    }
}
