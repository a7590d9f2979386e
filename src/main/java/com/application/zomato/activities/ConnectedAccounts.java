/*
 * Shows and edits which Facebook, Twitter and Instagram accounts the signed-in user has linked,
 * using a profile that UserDataTask fetches and keeps in the user field. UserDataTask draws each
 * service in its connected or connect state, and retry runs it again. Connect flows go through
 * other activities or CheckinTask and come back through onActivityResult or onCallback.
 * Disconnects and most posting-preference changes run background tasks whose onPostExecute updates
 * user, the shared preferences and the views together. The profile load and the click listeners
 * only start when a nonzero uid is stored, and most handlers read user without a null check, so
 * they expect the profile to be loaded.
 */
package com.application.zomato.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.CheckinTask;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.facebook.Session;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.core.listeners.ClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.Buttons.ZToggleButton;
import com.zomato.ui.android.CustomViews.ZCustomLabelCell;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.DialogBuilder;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import twitter4j.JSONException;
import twitter4j.JSONObject;

/**
 * Implements AppCallback so CheckinTask results reach onCallback, and
 * ImageLoaderHelper.LoadingCallback so every image started through loadImage is resized when it
 * arrives.
 */
public class ConnectedAccounts extends ZToolBarActivity implements AppCallback, ImageLoaderHelper.LoadingCallback {
    private ProgressDialog progressDialog;
    /**
     * Message text shared by the Instagram and Twitter disconnect handlers; each resets it to
     * empty before use.
     */
    private String errorMessage = "";
    /**
     * Wanted Twitter posting state, 1 for on and 0 for off, matching the twitter_status preference
     * written as status == 1. postActivityOnTwitter sets it before sending, and a failed
     * TwitterStatusTask copies the saved value back from user.
     */
    private int twitterStatus = 1;
    /**
     * Profile from UserDataTask; null until that task succeeds, after which each handler updates
     * it alongside the preferences.
     */
    private UserProfile2 user;
    /**
     * Request code for the Twitter web login; onActivityResult dispatches on it.
     */
    private final int twitterRequestCode = 9898;
    /**
     * Request code for SetPasswordActivity, opened when a Facebook disconnect gets result code 2;
     * a RESULT_OK return clears the Facebook link.
     */
    private final int passwordRequestCode = 9977;
    private int displayWidth;
    private int imageHeight;
    private int imageWidth;
    /**
     * Same store AppPrefs.getPreferences() returns; holds uid and the per-service booleans this
     * screen writes.
     */
    private SharedPreferences preferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connected_accounts);

        Display display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();

        preferences = AppPrefs.getPreferences();
        // Both sides come from one dimension resource, so the two values are always equal.
        imageHeight = imageWidth = (int) getResources().getDimension(R.dimen.zimageview_user_width);

        // A uid of 0 means no stored user: the profile is not fetched, no title is set and no
        // click listeners are bound, so the layout stays in its default state.
        if (preferences.getInt("uid", 0) != 0) {
            findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            // The explicit Void[] matters for this raw AsyncTask: the array reaches doInBackground
            // as it is, so the cast to Void[] there succeeds, while a call with no arguments would
            // hand over an Object[] and fail that cast.
            new UserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            showTitle(ResourceUtils.getString(R.string.settings_connected_accounts));
            bindClickListeners();
        }
    }

    /**
     * Wires the three disconnect controls; each only opens a confirmation dialog, and the network
     * call happens after the positive button.
     */
    private void bindClickListeners() {
        findViewById(R.id.disconnect_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmFacebookDisconnect();
            }
        });

        findViewById(R.id.edit_twitter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmTwitterDisconnect();
            }
        });

        findViewById(R.id.edit_instagram_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disconnectInstagram();
            }
        });
    }

    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The toolbar's home arrow acts as back; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    //facebook
    public void connectFb(View v) {
        // Only delegates; the whole connect flow is in createBackListener.
        createBackListener();
    }

    /**
     * Starts a Facebook connect: shows a progress dialog, drops any active Facebook session and
     * its token, then starts CheckinTask with 2 and this activity as callback. onCallback
     * dismisses progressDialog and applies the result.
     */
    public void createBackListener() {
        // Cancellable so the user can leave it while CheckinTask runs; onCallback dismisses it
        // inside a try, so an already closed dialog only gets logged.
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.verifying_creds), true);
        progressDialog.setCancelable(true);
        // The old session is closed, its token cleared and the active slot set to null before
        // CheckinTask starts; a failure here is logged and does not stop the task.
        try {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.closeAndClearTokenInformation();
            }
            Session.setActiveSession(null);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        new CheckinTask(this, this, 2).start();
    }
    
    /**
     * Only the positive button starts FacebookDisconnectTask, and it passes an explicit Void[] so
     * the raw task's doInBackground cast holds.
     */
    private void confirmFacebookDisconnect() {
        new ZCustomDialog.Builder(this)
            .setTitleRes(R.string.disconnect_fb)
            .setMessageRes(R.string.disconnect_message)
            .setPositiveButtonRes(R.string.alternate_phone_dialog_yes)
            .setNegativeButtonRes(R.string.alternate_phone_dialog_no)
            .setButtonListener((new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        new FacebookDisconnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                    }
                }))
            .create();
    }


    @Override
    public void onLoadingStarted(View view) {
    }

    /**
     * The cause's message is only logged; the view keeps whatever it showed before.
     */
    @Override
    public void onLoadingFailed(View view, FailReason failReason) {
        ZomatoHelper.logInfo("ACCOUNTS", failReason.getCause().getMessage());
    }

    /**
     * Scales the decoded bitmap to the view's current width, then casts the view to ImageView, so
     * every view passed to loadImage must be one.
     */
    @Override
    public void onLoadingComplete(View view, Bitmap bitmap) {
        Bitmap resizedBitmap = ViewUtils.resizeBitmap(bitmap, view.getWidth());
        ((ImageView) view).setImageBitmap(resizedBitmap);
    }

    @Override
    public void onLoadingCancelled(View view) {
    }

    /**
     * Puts the Facebook section back to its connect state and sets the three Facebook preference
     * flags to false. Reached for disconnect result codes 1 and 3 and after SetPasswordActivity
     * returns RESULT_OK; the user flag becomes "0" only when a profile is loaded.
     */
    public void clearFacebookConnection() {
        findViewById(R.id.edit_facebook_activity_container).setVisibility(View.GONE);
        findViewById(R.id.fb_connected_separator).setVisibility(View.GONE);
        findViewById(R.id.connect_fb).setVisibility(View.VISIBLE);
        findViewById(R.id.facebook_connected).setVisibility(View.GONE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("facebook_post_permission", false);
        editor.putBoolean("facebook_connect_flag", false);
        editor.putBoolean("post_to_facebook_flag", false);
        // After this, permission, posting and connect flags all read false until onCallback writes
        // them again on a later connect.
        editor.commit();

        if (user != null) {
            user.setFacebookConnectFlag("0");
        }
    }

    /**
     * Shows the Instagram connect cell with its attach-to-reviews subtext and hides the connected
     * container; used after a successful disconnect.
     */
    public void showInstagramDisconnected() {
        findViewById(R.id.edit_instagram_connect).setVisibility(View.VISIBLE);
        findViewById(R.id.edit_instagram_container).setVisibility(View.GONE);
        ((ZCustomLabelCell) findViewById(R.id.edit_instagram_connect)).setSubtextString(getResources().getString(R.string.instagram_attach_to_reviews));
    }

    /**
     * Hides every connected Twitter row, including the separator, and shows only the connect cell.
     */
    public void showTwitterDisconnected() {
        findViewById(R.id.edit_twitter_connect).setVisibility(View.VISIBLE);
        findViewById(R.id.edit_twitter_activity_container).setVisibility(View.GONE);
        findViewById(R.id.edit_twitter_container).setVisibility(View.GONE);
        findViewById(R.id.twitter_connect_separator).setVisibility(View.GONE);
    }

    /**
     * Same confirmation as Facebook; TwitterDisconnectTask is a typed AsyncTask, so it can be
     * started without an explicit parameter array.
     */
    private void confirmTwitterDisconnect() {
        new ZCustomDialog.Builder(this)
            .setTitleRes(R.string.disconnect_tw)
            .setMessageRes(R.string.disconnect_message)
            .setPositiveButtonRes(R.string.alternate_phone_dialog_yes)
            .setNegativeButtonRes(R.string.alternate_phone_dialog_no)
            .setButtonListener((new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        new TwitterDisconnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                    }
                }))
            .create();
    }

    /**
     * Only asks for confirmation; InstagramDisconnectTask does the network work after the positive
     * button.
     */
    private void disconnectInstagram() {
        new ZCustomDialog.Builder(this)
            .setTitleRes(R.string.disconnect_ig)
            .setMessageRes(R.string.disconnect_message)
            .setPositiveButtonRes(R.string.alternate_phone_dialog_yes)
            .setNegativeButtonRes(R.string.alternate_phone_dialog_no)
            .setButtonListener((new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        new InstagramDisconnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                    }
                }))
            .create();
    }

    /**
     * Opens the Twitter web login only while a network is connected, and its result comes back to
     * onActivityResult under twitterRequestCode. Offline, a short no-internet toast is shown
     * instead.
     */
    public void twitterLogin(View v) {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            Intent intent = new Intent(this, TwitterWebviewActivity.class);
            startActivityForResult(intent, twitterRequestCode);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same connectivity check as twitterLogin; the result of InstagramConnectActivity is matched
     * in onActivityResult by the literal 1301.
     */
    public void instagramLogin(View v) {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            Intent i = new Intent(this, InstagramConnectActivity.class);
            startActivityForResult(i, 1301);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the refresh listener that showUserData sets; hides content and the retry view,
     * shows the spinner and fetches the profile again.
     */
    public void retry() {
        findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
        findViewById(R.id.content_container).setVisibility(View.GONE);
        findViewById(R.id.connected_accounts_retry_container).setVisibility(View.GONE);
        new UserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Every image on this screen loads through here with the activity as LoadingCallback, so
     * onLoadingComplete resizes each one.
     */
    private void loadImage(ZImageView imageView, String url) {
        ImageLoaderHelper.displayImageWithCallback(imageView, null, url, 6, this);
    }

    /**
     * Routes results by request code: Twitter login, set password, Instagram login, and any other
     * code to the active Facebook session.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == twitterRequestCode) {
            // Needs RESULT_OK, a data intent and a loaded profile. Each extra overwrites its user
            // field only when present, so a missing name keeps the old one.
            if (resultCode == Activity.RESULT_OK && data != null && user != null) {
                if (data.getStringExtra("name") != null) {
                    user.setTwitterName(data.getStringExtra("name"));
                }

                if (data.getStringExtra("twitter_id") != null) {
                    user.setTwitterId(data.getStringExtra("twitter_id"));
                }

                if (data.getStringExtra("screen_name") != null) {
                    user.setTwitterHandle(data.getStringExtra("screen_name"));
                }

                // The image URL is read from the parsed twitter_data JSON, but only when the
                // intent also carries a profile_image_url extra; a parse failure throws
                // JSONException, which is logged and leaves the old image.
                try {
                   if (data.getStringExtra("twitter_data") != null) {
                       JSONObject twitterData = new JSONObject(data.getStringExtra("twitter_data"));
                       if (data.getStringExtra("profile_image_url") != null) {
                           user.setTwitterProfileImage(twitterData.getString("profile_image_url"));
                       }
                   }
                } catch (JSONException e) {
                    CrashReporter.logException(e);
                }

                // onActivityResult already runs on the main thread, so runOnUiThread runs the
                // runnable at once instead of posting it.
                runOnUiThread(updateTwitterRunnable);
            }
        } else if (requestCode == passwordRequestCode) {
            // A RESULT_OK from the password screen clears the Facebook link locally, the same as
            // disconnect result codes 1 and 3.
            if (resultCode == Activity.RESULT_OK) {
                clearFacebookConnection();
            }
        } else if (requestCode == 1301) {
            if (resultCode == Activity.RESULT_OK) {
                // The access token extra must be present and not blank; otherwise the whole result
                // is ignored.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("INSTAGRAM_ACCESS_TOKEN")) {
                    if (data.getStringExtra("INSTAGRAM_ACCESS_TOKEN") != null && data.getStringExtra("INSTAGRAM_ACCESS_TOKEN").trim().length() > 0) {
                        String username = "", id = "", userImage = "";

                        if (data.getExtras().containsKey("username")) {
                            username = data.getExtras().getString("username");
                        }

                        if (data.getExtras().containsKey("userId")) {
                            id = data.getExtras().getString("userId");
                        }

                        if (data.getExtras().containsKey("userImage")) {
                            userImage = data.getExtras().getString("userImage");
                        }

                        // Username, userId and userImage must all be non-blank and the profile
                        // loaded, or nothing is saved or shown. The token stored on user is read
                        // from the INSTAGRAM_ACCESS_TOKEN preference, not taken from the extra,
                        // and falls back to an empty string.
                        if (username != null && username.trim().length() > 0 && id != null && id.trim().length() > 0
                            && userImage != null && userImage.trim().length() > 0 && user != null) {
                            user.setInstagramConnectFlag(1);
                            user.setInstagramAccessToken(preferences.getString("INSTAGRAM_ACCESS_TOKEN", ""));
                            user.setInstagramId(id);
                            user.setInstagramProfileImage(userImage);
                            user.setInstagramUsername(username);
                            showInstagramConnected(id, username, userImage);
                        }
                    }
                }
            }
        } else {
            // Any other code goes to the active Facebook session. Since createBackListener sets
            // that slot to null, getActiveSession can return null here, and the resulting
            // exception is caught and logged.
            try {
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Switches the Instagram section to its connected layout. The image URL is read from user, so
     * callers must set user's Instagram image first, as onActivityResult does.
     */
    private void showInstagramConnected(String id, String username, String userImage) {
        findViewById(R.id.edit_instagram_connect).setVisibility(View.GONE);
        findViewById(R.id.edit_instagram_container).setVisibility(View.VISIBLE);
        ((ZTextView) findViewById(R.id.edit_instagram_second_line)).setText(username);
        ((ZTextView) findViewById(R.id.edit_instagram_third_line)).setText(getResources().getString(R.string.instagram_add_hashtag));
        ZImageView imageView = (ZImageView) findViewById(R.id.instagram_image);
        imageView.setBackgroundResource(R.drawable.user_img_bg_grey);
        loadImage(imageView, user.getInstagramProfileImage());
    }

    /**
     * Takes the toggle as the FrameLayout's first child, locks it, swaps its icon for a spinner
     * and sends the opposite of its current state. Example: a checked toggle sets twitterStatus to
     * 0, so the request asks to turn posting off.
     */
    public void postActivityOnTwitter(View v) {
        ZToggleButton toggleButton = (ZToggleButton) ((android.widget.FrameLayout) v).getChildAt(0);
        toggleButton.setClickable(false);
        toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        findViewById(R.id.post_to_twitter_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.edit_twitter_activity_icon).setVisibility(View.GONE);

        if (!toggleButton.isChecked()) {
            twitterStatus = 1;
        } else {
            twitterStatus = 0;
        }

        ZomatoHelper.logInfo("ConnectedAccount", "ToggleButton : isChecked-" + toggleButton.isChecked() + " and mTwitterStatus = " + twitterStatus);
        // TwitterStatusTask copies twitterStatus when it starts, so the field must be set before
        // this call.
        new TwitterStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads "status" and "action" from CheckinTask's bundle. Status 0 is the failure path; any
     * other value is the success path, which needs user to be loaded.
     */
    @Override
    public void onCallback(Bundle bundle) {
        try {
            // The dialog is null if createBackListener has not run, as when the call came from
            // postActivityOnFacebook; dismiss errors are only logged.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        int status = bundle.getInt("status");
        int resultCode = bundle.getInt("action");

        // Failure hides the posting spinner, shows the icon again and toasts the bundle's message,
        // or a generic error when there is none.
        if (status == 0) {
            findViewById(R.id.post_to_facebook_progress).setVisibility(View.GONE);
            findViewById(R.id.edit_facebook_activity_icon).setVisibility(View.VISIBLE);

            if (bundle.getString("message") != null) {
                String message = bundle.getString("message");
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            }
        } else {
            // Each flag is copied only when the bundle carries it, and the posting flag is also
            // skipped when "action" is 2.
            if (bundle.containsKey("facebookConnectFlag")) {
                ZomatoHelper.logInfo("ConnectedAccounts", "Facebook Connect True");
                user.setFacebookConnectFlag(bundle.getString("facebookConnectFlag"));
            }

            if (bundle.containsKey("postToFacebookFlag") && resultCode != 2) {
                ZomatoHelper.logInfo("ConnectedAccounts", "Post FacebookFlag True");
                user.setPostToFacebookFlag(bundle.getString("postToFacebookFlag"));
            }

            // Name and id are always overwritten; a missing key gives null and 0 from the Bundle
            // getters.
            user.setFacebookName(bundle.getString("facebookName"));
            user.setFacebookId(bundle.getLong("facebookId"));

            // This method only ever raises the permission to true, so a "0" posting flag leaves an
            // earlier true in place.
            if (user.getPostToFacebookFlag() != null && user.getPostToFacebookFlag().equals("1")) {
                ZomatoHelper.logInfo("ConnectedAccounts", "Post Permission True");
                user.setFacebookPostPermission(true);
            }

            // The three preferences mirror user after the update, each true only for the string
            // "1" or a true permission.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("facebook_post_permission", user.getFacebookPostPermission());
            editor.putBoolean("post_to_facebook_flag", (user.getPostToFacebookFlag() != null && user.getPostToFacebookFlag().equals("1")));
            editor.putBoolean("facebook_connect_flag", (user.getFacebookConnectFlag() != null && user.getFacebookConnectFlag().equals("1")));
            editor.commit();

            findViewById(R.id.facebook_connected).setVisibility(View.VISIBLE);
            ((ZTextView) findViewById(R.id.fb_name)).setText(user.getFacebookName());

            ZImageView imageView = (ZImageView) findViewById(R.id.fb_image);
            // Same picture URL pattern as showUserData, built from the id just stored on user.
            String imageUrl = "http://graph.facebook.com/" + user.getFacebookId() + "/picture?width=100&height=100";
            loadImage(imageView, imageUrl);

            findViewById(R.id.edit_facebook_activity_container).setVisibility(View.VISIBLE);
            findViewById(R.id.fb_connected_separator).setVisibility(View.VISIBLE);

            ((ZToggleButton) findViewById(R.id.edit_facebook_activity)).setChecked(user.getPostToFacebookFlag().equals("1"));
            findViewById(R.id.connect_fb).setVisibility(View.GONE);
            findViewById(R.id.post_to_facebook_progress).setVisibility(View.GONE);
            findViewById(R.id.edit_facebook_activity_icon).setVisibility(View.VISIBLE);
            // The checkbox icon is green and checked for a "1" posting flag and grey and unchecked
            // for anything else.
            if (!user.getPostToFacebookFlag().equals("1")) {
                ((IconFont) findViewById(R.id.edit_facebook_activity_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                ((IconFont) findViewById(R.id.edit_facebook_activity_icon)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
            } else {
                ((IconFont) findViewById(R.id.edit_facebook_activity_icon)).setTextColor(getResources().getColor(R.color.color_green));
                ((IconFont) findViewById(R.id.edit_facebook_activity_icon)).setText(getResources().getString(R.string.iconfont_selected_checkbox));
            }
        }
    }

    /**
     * Only a FrameLayout click is handled, with the toggle as child 0. When posting is already
     * "1", FacebookPostTask sends the negated toggle state; otherwise CheckinTask starts with 3
     * and its result arrives in onCallback.
     */
    public void postActivityOnFacebook(View v) {
        if (v instanceof FrameLayout) {
            ZToggleButton toggleButton = (ZToggleButton) ((android.widget.FrameLayout) v).getChildAt(0);
            // Example: a checked toggle gives newPostFlag false, asking the server to stop
            // posting.
            boolean newPostFlag = !toggleButton.isChecked();
            ZomatoHelper.logInfo("Toggle", newPostFlag + "");
            toggleButton.setClickable(false);
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            findViewById(R.id.post_to_facebook_progress).setVisibility(View.VISIBLE);
            findViewById(R.id.edit_facebook_activity_icon).setVisibility(View.GONE);

            if (user.getPostToFacebookFlag().equals("1")) {
                new FacebookPostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newPostFlag);
            } else {
                CheckinTask checkinTask = new CheckinTask(this, this, 3);
                checkinTask.start();
            }
        }
    }


    /**
     * Draws the connected Twitter state from user after a login, resets twitterStatus to 1 and
     * checks the toggle. The image URL swaps "_normal." for "_bigger.", so a name ending
     * pic_normal.png becomes pic_bigger.png, and a URL without that text is used unchanged.
     */
    private Runnable updateTwitterRunnable = new Runnable() {
        @Override
        public void run() {
            String bigUrl = user.getTwitterProfileImage().replace("_normal.", "_bigger.");
            ZImageView imageView = (ZImageView) findViewById(R.id.twitter_image);
            loadImage(imageView, bigUrl);

            findViewById(R.id.edit_twitter_connect).setVisibility(View.GONE);
            findViewById(R.id.edit_twitter_container).setVisibility(View.VISIBLE);
            findViewById(R.id.twitter_connect_separator).setVisibility(View.VISIBLE);
            ((ZTextView) findViewById(R.id.edit_twitter_second_line)).setText("@" + user.getTwitterHandle());
            findViewById(R.id.edit_twitter_activity_container).setVisibility(View.VISIBLE);
            ((ZTextView) findViewById(R.id.edit_twitter_first_line)).setText(getResources().getString(R.string.connected_as));
            twitterStatus = 1;

            ((ZToggleButton) findViewById(R.id.edit_twitter_activity)).setChecked(true);
            ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setTextColor(getResources().getColor(R.color.color_green));
            ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setText(ResourceUtils.getString(R.string.iconfont_selected_checkbox));
        }
    };


    /**
     * Raw AsyncTask that posts an empty form to the Facebook disconnect endpoint and keeps the
     * parsed code and message in its own fields for onPostExecute. It must be started with a
     * Void[] for the cast in doInBackground.
     */
    private class FacebookDisconnectTask extends AsyncTask {
        /**
         * Defaults kept when the response is missing or malformed: a generic error text, and -1 in
         * resultCode below.
         */
        String failMessage = getResources().getString(R.string.err_occurred);
        int resultCode = -1;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestFacebookDisconnect((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleFacebookDisconnect((String) result);
        }

        /**
         * Runs on the background thread and writes resultCode and failMessage, which onPostExecute
         * reads afterwards on the main thread.
         */
        protected String requestFacebookDisconnect(Void... p) {
            try {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                Object[] responseArray = ApiClient.executeAction(ApiConfig.getBaseUrl() + "facebookdisconnect.json?" + NetworkUtils.getLanguageParams(), bodyBuilder.build(), "social preference", getApplicationContext());
                // Only an array with at least three elements, whose elements 1 and 2 are strings,
                // is read. Example: {x, "Done", "3"} gives resultCode 3 and failMessage "Done". A
                // non-numeric element 2 throws before failMessage is set, and the catch puts both
                // back to the defaults.
                if (responseArray != null && responseArray.length > 2 && responseArray[1] instanceof String && responseArray[2] instanceof String) {
                    resultCode = Integer.parseInt((String) responseArray[2]);
                    failMessage = (String) responseArray[1];
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
                failMessage = getResources().getString(R.string.err_occurred);
                resultCode = -1;
            }

            return failMessage;
        }

        /**
         * Branches on the stored code: 1 and 3 clear the link locally, 2 asks for a new password
         * first, -1 toasts failMessage, and any other value does nothing. The message argument
         * holds the same failMessage string.
         */
        protected void handleFacebookDisconnect(String message) {
            if (resultCode == 1) {
                clearFacebookConnection();
            } else if (resultCode == 2) {
                // The positive button opens SetPasswordActivity under passwordRequestCode; its
                // RESULT_OK then clears the link in onActivityResult.
                final DialogBuilder dialogBuilder = new ZCustomDialog.Builder(ConnectedAccounts.this).setTitleRes(R.string.new_password).setMessageRes(R.string.new_password_msg).setPositiveButtonRes(R.string.ok).setNegativeButtonRes(R.string.dialog_cancel).setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(ConnectedAccounts.this, SetPasswordActivity.class);
                        startActivityForResult(intent, passwordRequestCode);
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                // The result can arrive after the user has left, so no dialog is built once the
                // activity is finishing.
                if (!isFinishing()) {
                    dialogBuilder.create();
                }
            } else if (resultCode == 3) {
                clearFacebookConnection();
            } else if (resultCode == -1) {
                // When offline, the toast says so instead of showing the server or default
                // message.
                if (NetworkUtils.isNetworkConnected(ConnectedAccounts.this) == false) {
                    failMessage = getResources().getString(R.string.no_internet_message);
                }
                Toast.makeText(getApplicationContext(), failMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Typed AsyncTask returning the raw response array from ApiClient, or null when the call
     * throws.
     */
    private class InstagramDisconnectTask extends AsyncTask<Void, Void, Object[]> {
        @Override
        protected Object[] doInBackground(Void... params) {
            return requestInstagramDisconnect(params);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            handleInstagramDisconnect(result);
        }

        protected Object[] requestInstagramDisconnect(Void... p) {
            try {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                return ApiClient.executeAction(ApiConfig.getBaseUrl() + "instagramdisconnect.json?" + NetworkUtils.getLanguageParams(), bodyBuilder.build(), "social preference", getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return null;
        }

        /**
         * Element 0 equal to "success" counts as disconnected. An empty array counts as not
         * disconnected, and a null element 0 throws inside the try, which shows the retry toast.
         */
        protected void handleInstagramDisconnect(Object[] responseArray) {
            errorMessage = "";

            if (responseArray != null) {
                boolean errorOccured = false;

                try {
                    int i = 0;
                    boolean disconnected = i < responseArray.length && responseArray[i].equals("success");

                    if (!disconnected) {
                        if (!NetworkUtils.isNetworkConnected(ConnectedAccounts.this)) {
                            errorMessage = getResources().getString(R.string.no_internet_message);
                        } else {
                            errorMessage = getResources().getString(R.string.error_try_again);
                        }

                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // errorOccured is set only here, on the disconnected path, and it is what
                        // lets the finally block clear the token preference and switch the view.
                        // If clearing user throws afterwards, for example with no profile loaded,
                        // the finally block still runs, so the view switches while the retry toast
                        // also shows.
                        errorOccured = true;

                        // Blanks every Instagram field on user and sets the flag to 0, the values
                        // showUserData treats as not connected.
                        user.setInstagramAccessToken("");
                        user.setInstagramConnectFlag(0);
                        user.setInstagramProfileImage("");
                        user.setInstagramUsername("");
                        user.setInstagramId("");

                        // This writes to the editor from AppPrefs.getPreferences(), which is
                        // the same source as the preferences field set in onCreate. The finally
                        // block writes the same key again.
                        SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
                        editor.putString("INSTAGRAM_ACCESS_TOKEN", "");
                        editor.commit();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                    CrashReporter.logException(e);
                } finally {
                    if (errorOccured) {
                        // Within one Editor, removals are applied before puts at commit, so after
                        // this the key holds an empty string rather than being absent.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("INSTAGRAM_ACCESS_TOKEN", "");
                        editor.remove("INSTAGRAM_ACCESS_TOKEN");
                        editor.commit();

                        showInstagramDisconnected();
                    }
                }
            } else {
                // A null array means either the background call threw or executeAction returned
                // null.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request and handling shape as the Instagram disconnect, against the Twitter endpoint.
     */
    private class TwitterDisconnectTask extends AsyncTask<Void, Void, Object[]> {

        @Override
        protected Object[] doInBackground(Void... objects) {
            return requestTwitterDisconnect(objects);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            handleTwitterDisconnect(result);
        }

        protected Object[] requestTwitterDisconnect(Void... p) {

            try {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                return ApiClient.executeAction(ApiConfig.getBaseUrl() + "twitterdisconnect.json?" + NetworkUtils.getLanguageParams(), bodyBuilder.build(), "social preference", getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return null;
        }

        protected void handleTwitterDisconnect(Object[] responseArray) {
            errorMessage = "";

            if (responseArray != null) {
                boolean errorOccured = false;

                try {
                    int i = 0;
                    boolean disconnected = i < responseArray.length && responseArray[i].equals("success");
                    i++;
                    // Element 1 is taken as a message when it is a string, but the failure path
                    // replaces it with a connectivity-based text, and success shows no toast.
                    errorMessage = i < responseArray.length && responseArray[i] != null && responseArray[i] instanceof String ? (String) responseArray[i] : "";


                    if (!disconnected) {
                        if (!NetworkUtils.isNetworkConnected(ConnectedAccounts.this)) {
                            errorMessage = getResources().getString(R.string.no_internet_message);
                        } else {
                            errorMessage = getResources().getString(R.string.error_try_again);
                        }

                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // Success blanks name, id and image on user; with an empty id,
                        // TwitterStatusTask then leaves twitter_status out of its form.
                        errorOccured = true;
                        user.setTwitterName("");
                        user.setTwitterId("");
                        user.setTwitterProfileImage("");
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                    CrashReporter.logException(e);
                } finally {
                    if (errorOccured) {
                        // Both Twitter booleans become false and the view goes back to the connect
                        // cell, even when clearing user threw.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("twitter_connected", false);
                        editor.putBoolean("twitter_status", false);
                        editor.commit();

                        showTwitterDisconnected();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Raw AsyncTask, so it must be started with a Void[] for the cast in doInBackground; it loads
     * the profile for the stored uid and draws all three sections.
     */
    private class UserDataTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchUserData((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showUserData((UserProfile2) result);
        }

        protected UserProfile2 fetchUserData(Void... p) {
            // Example: with uid 42 the path becomes userdetails.json/42?type=info followed by the
            // language params. The last argument is 24 * 60 * 60, which equals 86400, and the
            // result is whatever RequestCache returns, cast to UserProfile2.
            return (UserProfile2) RequestCache.fetchFresh(ApiConfig.getBaseUrl() + "userdetails.json/" + preferences.getInt("uid", 0) + "?type=info" + NetworkUtils.getLanguageParams(), "UserData", 24 * 60 * 60);
        }

        protected void showUserData(UserProfile2 profile) {
            // The profile is shown only when it is non-null, has a positive id and a network is
            // connected, so even a valid result gives way to the retry view while offline.
            if (profile != null && profile.getId() > 0 && NetworkUtils.isNetworkConnected(getBaseContext())) {
                ConnectedAccounts.this.user = profile;

                findViewById(R.id.progress_container).setVisibility(View.GONE);
                findViewById(R.id.content_container).setVisibility(View.VISIBLE);
                findViewById(R.id.connected_accounts_retry_container).setVisibility(View.GONE);

                // Facebook counts as connected only for the flag string "1"; otherwise just the
                // connect cell is shown.
                if (profile.getFacebookConnectFlag().equals("1")) {
                    findViewById(R.id.facebook_connected).setVisibility(View.VISIBLE);
                    ((ZTextView) findViewById(R.id.fb_name)).setText(profile.getFacebookName());

                    ZImageView imageView = (ZImageView) findViewById(R.id.fb_image);
                    String imageUrl = "http://graph.facebook.com/" + profile.getFacebookId() + "/picture?width=100&height=100";
                    loadImage(imageView, imageUrl);

                    findViewById(R.id.edit_facebook_activity_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.fb_connected_separator).setVisibility(View.VISIBLE);
                    ((ZToggleButton) findViewById(R.id.edit_facebook_activity)).setChecked(profile.getPostToFacebookFlag().equals("1"));
                    if (profile.getPostToFacebookFlag().equals("1")) {
                        IconFont facebookActivity = (IconFont) findViewById(R.id.edit_facebook_activity_icon);
                        facebookActivity.setText(getResources().getString(R.string.iconfont_selected_checkbox));
                        facebookActivity.setTextColor(getResources().getColor(R.color.color_green));
                    } else {
                        IconFont facebookActivity = (IconFont) findViewById(R.id.edit_facebook_activity_icon);
                        facebookActivity.setText(getResources().getString(R.string.iconfont_unselected_checkbox));
                        facebookActivity.setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                    }
                } else {
                    findViewById(R.id.connect_fb).setVisibility(View.VISIBLE);
                }

                // Twitter counts as connected when the id is not empty. Status 0 shows the
                // unchecked icon and 1 checks the toggle; any other value keeps the layout
                // defaults, though twitterStatus still takes it.
                if (!profile.getTwitterId().equals("")) {
                    String bigUrl = profile.getTwitterProfileImage().replace("_normal.", "_bigger.");
                    ZImageView imageView = (ZImageView) findViewById(R.id.twitter_image);
                    loadImage(imageView, bigUrl);

                    findViewById(R.id.edit_twitter_connect).setVisibility(View.GONE);
                    findViewById(R.id.edit_twitter_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.twitter_connect_separator).setVisibility(View.VISIBLE);
                    findViewById(R.id.edit_twitter_second_line).setVisibility(View.VISIBLE);
                    ((ZTextView) findViewById(R.id.edit_twitter_second_line)).setText("@" + profile.getTwitterHandle());
                    findViewById(R.id.edit_twitter_activity_container).setVisibility(View.VISIBLE);
                    ((ZTextView) findViewById(R.id.edit_twitter_first_line)).setText(getResources().getString(R.string.connected_as));

                    if (profile.getTwitterStatus() == 0) {
                        ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
                        ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                    } else if (profile.getTwitterStatus() == 1) {
                        ((ZToggleButton) findViewById(R.id.edit_twitter_activity)).setChecked(true);
                        ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setText(getResources().getString(R.string.iconfont_selected_checkbox));
                        ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setTextColor(getResources().getColor(R.color.color_green));
                    }

                    twitterStatus = profile.getTwitterStatus();
                }

                // Instagram needs flag 1 and a non-blank username; otherwise the connect cell with
                // its subtext is shown.
                if (profile.getInstagramConnectFlag() == 1 && profile.getInstagramUsername() != null && profile.getInstagramUsername().trim().length() > 0) {
                    findViewById(R.id.edit_instagram_connect).setVisibility(View.GONE);
                    findViewById(R.id.edit_instagram_container).setVisibility(View.VISIBLE);
                    ((ZTextView) findViewById(R.id.edit_instagram_second_line)).setText(profile.getInstagramUsername());
                    ((ZTextView) findViewById(R.id.edit_instagram_third_line)).setText(getResources().getString(R.string.instagram_add_hashtag));
                    ZImageView imageView = (ZImageView) findViewById(R.id.instagram_image);
                    loadImage(imageView, profile.getInstagramProfileImage());
                } else {
                    findViewById(R.id.edit_instagram_connect).setVisibility(View.VISIBLE);
                    findViewById(R.id.edit_instagram_container).setVisibility(View.GONE);
                    ((ZCustomLabelCell) findViewById(R.id.edit_instagram_connect)).setSubtextString(getResources().getString(R.string.instagram_attach_to_reviews));
                }
            } else {
                // Failure path: the retry view picks an error or no-internet type from current
                // connectivity, and its refresh button calls retry.
                findViewById(R.id.content_container).setVisibility(View.GONE);
                findViewById(R.id.progress_container).setVisibility(View.GONE);
                NoContentView noContentView = (NoContentView) findViewById(R.id.connected_accounts_retry_container);
                noContentView.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                } else {
                    noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                }

                noContentView.setOnRefreshClickListener(new ClickListener() {
                    @Override
                    public void onClick(@Nullable View view) {
                        retry();
                    }
                });
            }
        }
    }

    /**
     * Sends the twitterStatus chosen in postActivityOnTwitter, then either stores it on user and
     * in preferences or rolls the field back.
     */
    private class TwitterStatusTask extends AsyncTask<Void, Void, Object[]> {
        private int status;

        @Override
        protected Object[] doInBackground(Void... objects) {
            return fetchTwitterStatus(objects);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            applyTwitterStatus(result);
        }

        protected Object[] fetchTwitterStatus(Void... p) {
            // Copies the field at start so the value stored on success is the one that was sent,
            // even if twitterStatus changes meanwhile.
            status = twitterStatus;
            FormBody.Builder bodyBuilder = new FormBody.Builder();

            // The status is sent only when a Twitter id is on file; otherwise an empty form is
            // posted.
            if (!user.getTwitterId().equals("")) {
                bodyBuilder.add("twitter_status", twitterStatus + "");
            }

            // Fallback used when executeAction throws, so the result step still restores the
            // toggle and toasts the could-not-connect text.
            Object[] response = new Object[]{"failed", getResources().getString(R.string.could_not_connect)};
            try {
                response = ApiClient.executeAction(ApiConfig.getBaseUrl() + "socialpreferences.json?", bodyBuilder.build(), "social preference", getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return response;
        }

        protected void applyTwitterStatus(Object[] responseArray) {
            // On success the sent status goes on user and into twitter_status, true for 1.
            // Anything else, including a null array, resets twitterStatus from user. Example:
            // sending 0 fails while user holds 1, so the toggle is checked again.
            if (responseArray != null && responseArray[0].equals("success")) {
                user.setTwitterStatus(status);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("twitter_status", status == 1);
                editor.commit();
            } else {
                twitterStatus = user.getTwitterStatus();
            }

            // Toggle and icon follow twitterStatus in both branches, then the spinner is swapped
            // back for the icon.
            ZToggleButton toggleButton = (ZToggleButton) findViewById(R.id.edit_twitter_activity);
            toggleButton.setChecked(twitterStatus == 1);
            ZomatoHelper.logInfo("toggleafter", "" + twitterStatus);

            if (!toggleButton.isChecked()) {
                ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
            } else {
                ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setTextColor(getResources().getColor(R.color.color_green));
                ((IconFont) findViewById(R.id.edit_twitter_activity_icon)).setText(getResources().getString(R.string.iconfont_selected_checkbox));
            }

            findViewById(R.id.edit_twitter_activity_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.post_to_twitter_progress).setVisibility(View.GONE);

            // Element 1 is toasted whenever it is a non-blank string, on success as well as
            // failure.
            if (responseArray != null && responseArray.length > 1 && responseArray[1] != null && responseArray[1] instanceof String && ((String) responseArray[1]).trim().length() > 0) {
                Toast.makeText(getApplicationContext(), (String) responseArray[1], Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the new Facebook posting flag as "1" or "0", then applies it or reverts the toggle.
     */
    private class FacebookPostTask extends AsyncTask<Boolean, Void, Object[]> {
        private boolean flag;

        @Override
        protected Object[] doInBackground(Boolean... objects) {
            return fetchFacebookPostFlag(objects);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            applyFacebookPostFlag(result);
        }

        protected Object[] fetchFacebookPostFlag(Boolean... p) {
            // Keeps the requested value so the result step knows what was sent; p must hold at
            // least one Boolean, as postActivityOnFacebook passes.
            flag = p[0].booleanValue();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("post_to_facebook_flag", p[0].booleanValue() ? "1" : "0");
            Object[] response = new String[]{"failed", getResources().getString(R.string.could_not_connect)};

            try {
                response = ApiClient.executeAction(ApiConfig.getBaseUrl() + "socialpreferences.json?", bodyBuilder.build(), "social preference", getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return response;
        }

        protected void applyFacebookPostFlag(Object[] responseArray) {
            // Success stores the flag on user and in post_to_facebook_flag. Failure negates flag,
            // which puts the toggle back to its state before the click: requesting true and
            // failing leaves it unchecked.
            if (responseArray != null && responseArray[0].equals("success")) {
                user.setPostToFacebookFlag(flag ? "1" : "0");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("post_to_facebook_flag", (user.getPostToFacebookFlag() != null && user.getPostToFacebookFlag().equals("1")));
                editor.commit();
            } else {
                flag = !flag;
            }

            ZToggleButton toggleButton = (ZToggleButton) findViewById(R.id.edit_facebook_activity);
            toggleButton.setChecked(flag);
            ZomatoHelper.logInfo("toggleafter", "" + flag);

            if (!toggleButton.isChecked()) {
                ((IconFont) findViewById(R.id.edit_facebook_activity_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                ((IconFont) findViewById(R.id.edit_facebook_activity_icon)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
            } else {
                ((IconFont) findViewById(R.id.edit_facebook_activity_icon)).setTextColor(getResources().getColor(R.color.color_green));
                ((IconFont) findViewById(R.id.edit_facebook_activity_icon)).setText(getResources().getString(R.string.iconfont_selected_checkbox));
            }

            findViewById(R.id.post_to_facebook_progress).setVisibility(View.GONE);
            findViewById(R.id.edit_facebook_activity_icon).setVisibility(View.VISIBLE);

            // As with Twitter, any non-blank string in element 1 is toasted, on success as well as
            // failure.
            if (responseArray != null && responseArray.length > 1 && responseArray[1] != null && responseArray[1] instanceof String && ((String) responseArray[1]).trim().length() > 0) {
                Toast.makeText(getApplicationContext(), (String) responseArray[1], Toast.LENGTH_SHORT).show();
            }
        }
    }
}
