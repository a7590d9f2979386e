/*
 * Shows a user's notification settings as thirteen on/off toggles, six for push and seven for
 * email, plus an enable-all toggle, and lets the user change and submit them. On create it builds
 * a result dialog, binds the toggles and starts FetchPreferencesTask. That task loads the settings
 * in the background, keeps them in savedPreferences and copies them into the toggles. Each toggle
 * change goes through updateSubmitButton, which re-syncs the enable-all toggle and slides the
 * submit bar in or out depending on whether the toggles still match savedPreferences. Submitting
 * runs SubmitPreferencesTask, which reads the toggles on the UI thread, posts them as JSON and
 * shows success or failure in the dialog before closing it after a delay.
 */
package com.application.zomato.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.NotificationSettingsResponse;
import com.application.zomato.common.AppPrefs;
import com.zomato.util.ResourceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.NetworkConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.Buttons.ZToggleButtonIcon;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailNotifications extends ZToolBarActivity {

    /**
     * Held so the anonymous listeners can load animations with the activity as context.
     */
    final Context activityContext = this;
    /**
     * Baseline from the last successful fetch. It stays null until then, which makes
     * updateSubmitButton return at once, and it is replaced only when a fetch returns non-null.
     */
    NotificationSettingsResponse savedPreferences;
    /**
     * True while the submit bar is slid in. updateSubmitButton checks it so each slide animation
     * runs only when the state changes, not on every toggle click.
     */
    boolean submitBarShown = false;
    private ZomatoApp zomatoApp;
    private SharedPreferences prefs;
    /**
     * Display width in pixels, read once in onCreate and used by bindViews to pad the dialog
     * subtitles.
     */
    private int screenWidth;

    /**
     * Mirrors whether all thirteen toggles below are on and is set by createBackListener. It is
     * not read by buildPreferencesFromToggles or by the submit task.
     */
    private ZToggleButtonIcon enableAllIcon;
    /**
     * Six push toggles, then seven email toggles. Each maps to one field of
     * NotificationSettingsResponse and to one JSON key on submit.
     */
    private ZToggleButtonIcon reviewPushIcon;
    private ZToggleButtonIcon photosPushIcon;
    private ZToggleButtonIcon followPushIcon;
    private ZToggleButtonIcon friendsPushIcon;
    private ZToggleButtonIcon updatePushIcon;
    private ZToggleButtonIcon socialPushIcon;
    private ZToggleButtonIcon reviewEmailIcon;
    private ZToggleButtonIcon photosEmailIcon;
    private ZToggleButtonIcon followEmailIcon;
    private ZToggleButtonIcon friendsEmailIcon;
    private ZToggleButtonIcon updateEmailIcon;
    private ZToggleButtonIcon socialEmailIcon;
    private ZToggleButtonIcon newsletterEmailIcon;

    /**
     * Full-screen translucent dialog whose loading, success and failure layouts are switched by
     * submit and showSubmitResult.
     */
    private Dialog resultDialog;
    private LinearLayout successLayout;
    private LinearLayout failureLayout;
    private LinearLayout loadingLayout;
    private TextView successSubtitle;

    /**
     * Single thread that runs the delayed dialog dismissals.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private boolean submitSucceeded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_notifications);

        zomatoApp = ZomatoApp.getInstance();
        prefs = AppPrefs.getPreferences();

        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        // The dialog must be built before bindViews runs, because bindViews pads successSubtitle
        // and the failure subtitle that are looked up here.
        resultDialog = new Dialog(this, android.R.style.Theme_Translucent);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.resultdialog);
        successLayout = (LinearLayout) resultDialog.findViewById(R.id.Success);
        loadingLayout = (LinearLayout) resultDialog.findViewById(R.id.Loading);
        failureLayout = (LinearLayout) resultDialog.findViewById(R.id.Failure);
        successSubtitle = (TextView) resultDialog.findViewById(R.id.Success_Subtitle);
        // Failure stays hidden until a submit fails, and submit hides it again before each new
        // attempt.
        failureLayout.setVisibility(View.GONE);

        showTitle(ResourceUtils.getString4(R.string.notification_preferences));

        bindViews();

        View no_content_layout = findViewById(R.id.email_notifications_retry_container);
        NoContentView retry = (NoContentView) no_content_layout.findViewById(R.id.email_notifications_retry_container);
        // Tapping refresh in the empty state reruns the whole fetch, whose onPreExecute hides this
        // container again.
        retry.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                new FetchPreferencesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // The clicked view is the enable-all row. Each toggle child in it is flipped and its new
        // state is pushed to all thirteen toggles; for example, turning enable-all from off to on
        // checks every toggle and turns it green.
        findViewById(R.id.enable_all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View v = ((ViewGroup) view).getChildAt(i);
                    if (v instanceof ZToggleButtonIcon) {
                        ((ZToggleButtonIcon) v).toggle();
                        setAllToggles(((ZToggleButtonIcon) v).isChecked());
                    }
                }
            }
        });

        // Initial load. Until onPostExecute applies the fetched values, the toggles show whatever
        // state the layout gives them.
        new FetchPreferencesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets all thirteen toggles to one state, green text for on and darkest grey for off, then
     * calls updateSubmitButton once so the bar and the enable-all toggle follow.
     */
    private void setAllToggles(boolean checked) {
        if (checked) {
            reviewPushIcon.setChecked(true);
            reviewPushIcon.setTextColor(getResources().getColor(R.color.color_green));
            photosPushIcon.setChecked(true);
            photosPushIcon.setTextColor(getResources().getColor(R.color.color_green));
            followPushIcon.setChecked(true);
            followPushIcon.setTextColor(getResources().getColor(R.color.color_green));
            friendsPushIcon.setChecked(true);
            friendsPushIcon.setTextColor(getResources().getColor(R.color.color_green));
            updatePushIcon.setChecked(true);
            updatePushIcon.setTextColor(getResources().getColor(R.color.color_green));
            socialPushIcon.setChecked(true);
            socialPushIcon.setTextColor(getResources().getColor(R.color.color_green));
            reviewEmailIcon.setChecked(true);
            reviewEmailIcon.setTextColor(getResources().getColor(R.color.color_green));
            photosEmailIcon.setChecked(true);
            photosEmailIcon.setTextColor(getResources().getColor(R.color.color_green));
            followEmailIcon.setChecked(true);
            followEmailIcon.setTextColor(getResources().getColor(R.color.color_green));
            friendsEmailIcon.setChecked(true);
            friendsEmailIcon.setTextColor(getResources().getColor(R.color.color_green));
            updateEmailIcon.setChecked(true);
            updateEmailIcon.setTextColor(getResources().getColor(R.color.color_green));
            socialEmailIcon.setChecked(true);
            socialEmailIcon.setTextColor(getResources().getColor(R.color.color_green));
            newsletterEmailIcon.setChecked(true);
            newsletterEmailIcon.setTextColor(getResources().getColor(R.color.color_green));
            updateSubmitButton();
        } else {
            reviewPushIcon.setChecked(false);
            reviewPushIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            photosPushIcon.setChecked(false);
            photosPushIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            followPushIcon.setChecked(false);
            followPushIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            friendsPushIcon.setChecked(false);
            friendsPushIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            updatePushIcon.setChecked(false);
            updatePushIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            socialPushIcon.setChecked(false);
            socialPushIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            reviewEmailIcon.setChecked(false);
            reviewEmailIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            photosEmailIcon.setChecked(false);
            photosEmailIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            followEmailIcon.setChecked(false);
            followEmailIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            friendsEmailIcon.setChecked(false);
            friendsEmailIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            updateEmailIcon.setChecked(false);
            updateEmailIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            socialEmailIcon.setChecked(false);
            socialEmailIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            newsletterEmailIcon.setChecked(false);
            newsletterEmailIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
            updateSubmitButton();
        }
    }

    /**
     * Looks up the toggles and pads both dialog subtitles by a twentieth of the screen width on
     * each side; for example, a 1080 px wide screen gives 54 px on the left and the right.
     */
    private void bindViews() {

        enableAllIcon = (ZToggleButtonIcon) findViewById(R.id.enable_all_icon);
        reviewPushIcon = (ZToggleButtonIcon) findViewById(R.id.review_push_notification_icon);
        photosPushIcon = (ZToggleButtonIcon) findViewById(R.id.photos_push_notification_icon);
        followPushIcon = (ZToggleButtonIcon) findViewById(R.id.follow_push_notification_icon);
        friendsPushIcon = (ZToggleButtonIcon) findViewById(R.id.friends_push_notification_icon);
        updatePushIcon = (ZToggleButtonIcon) findViewById(R.id.update_push_notification_icon);
        socialPushIcon = (ZToggleButtonIcon) findViewById(R.id.social_push_notification_icon);
        reviewEmailIcon = (ZToggleButtonIcon) findViewById(R.id.reviews_email_icon);
        photosEmailIcon = (ZToggleButtonIcon) findViewById(R.id.photos_email_icon);
        followEmailIcon = (ZToggleButtonIcon) findViewById(R.id.follow_email_icon);
        friendsEmailIcon = (ZToggleButtonIcon) findViewById(R.id.friends_email_icon);
        updateEmailIcon = (ZToggleButtonIcon) findViewById(R.id.update_email_icon);
        socialEmailIcon = (ZToggleButtonIcon) findViewById(R.id.social_email_icon);
        newsletterEmailIcon = (ZToggleButtonIcon) findViewById(R.id.newsletter_email_icon);

        successSubtitle.setPadding(screenWidth / 20, 0, screenWidth
                / 20, 0);
        failureLayout.findViewById(R.id.Failure_Subtitle)
                .setPadding(screenWidth / 20, 0, screenWidth / 20,
                        0);

    }

    /**
     * Same as pressing back.
     */
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Flips every toggle child of the clicked row, recolors it by its new state and re-evaluates
     * the submit bar after each flip. For example, a row holding one unchecked toggle ends with it
     * checked and green.
     */
    public void viewClicked(View view) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View v = ((ViewGroup) view).getChildAt(i);
            if (v instanceof ZToggleButtonIcon) {
                ((ZToggleButtonIcon) v).setChecked(!((ZToggleButtonIcon) v).isChecked());

                if (((ZToggleButtonIcon) v).isChecked()) {
                    ((ZToggleButtonIcon) v).setTextColor(getResources().getColor(R.color.color_green));
                } else {
                    ((ZToggleButtonIcon) v).setTextColor(getResources().getColor(R.color.color_darkest_grey));
                }
                updateSubmitButton();
            }
        }
    }

    // Checks the enable-all toggle only when every other toggle is on.
    public void createBackListener() {
        // The chain stops at the first unchecked toggle. For example, if all are on except
        // newsletter, only the last test sets anyUnchecked to true.
        boolean anyUnchecked = false;
        if (!reviewPushIcon.isChecked())
            anyUnchecked = true;
        else if (!photosPushIcon.isChecked())
            anyUnchecked = true;
        else if (!followPushIcon.isChecked())
            anyUnchecked = true;
        else if (!friendsPushIcon.isChecked())
            anyUnchecked = true;
        else if (!updatePushIcon.isChecked())
            anyUnchecked = true;
        else if (!socialPushIcon.isChecked())
            anyUnchecked = true;
        else if (!reviewEmailIcon.isChecked())
            anyUnchecked = true;
        else if (!photosEmailIcon.isChecked())
            anyUnchecked = true;
        else if (!followEmailIcon.isChecked())
            anyUnchecked = true;
        else if (!friendsEmailIcon.isChecked())
            anyUnchecked = true;
        else if (!updateEmailIcon.isChecked())
            anyUnchecked = true;
        else if (!socialEmailIcon.isChecked())
            anyUnchecked = true;
        else if (!newsletterEmailIcon.isChecked())
            anyUnchecked = true;

        if (anyUnchecked) {
            enableAllIcon.setChecked(false);
            enableAllIcon.setTextColor(getResources().getColor(R.color.color_darkest_grey));
        } else {
            enableAllIcon.setChecked(true);
            enableAllIcon.setTextColor(getResources().getColor(R.color.color_green));
        }

    }

    /**
     * Re-syncs enable-all, then shows or hides the submit bar by comparing the current toggles
     * with savedPreferences.
     */
    public void updateSubmitButton() {
        // Before the first successful fetch there is no baseline, so toggle clicks change neither
        // the bar nor the enable-all toggle.
        if (savedPreferences == null) {
            return;
        }

        createBackListener();

        // Example: the saved newsletter value is 1 and the user unchecks newsletter, so the built
        // value 0 differs and the bar slides in. Checking it again makes the two equal, and the
        // bar slides out.
        if (samePreferences(savedPreferences, buildPreferencesFromToggles())) {
            if (submitBarShown) {
                // Made visible first so the slide-out can be seen. The listener below hides the
                // bar once the animation ends.
                findViewById(R.id.submit_button).setVisibility(View.VISIBLE);
                findViewById(R.id.extra_bottom_space).setVisibility(View.VISIBLE);
                Animation hideSubmitBar = AnimationUtils.loadAnimation(activityContext, R.anim.slide_out_bottom);
                hideSubmitBar.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        findViewById(R.id.submit_button).setVisibility(View.INVISIBLE);
                        findViewById(R.id.extra_bottom_space).setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                findViewById(R.id.submit_button).startAnimation(hideSubmitBar);
                // Cleared at once, not in onAnimationEnd, so a change made during the animation
                // takes the slide-in branch.
                submitBarShown = false;
            }
        } else {
            if (!submitBarShown) {
                findViewById(R.id.submit_button).setVisibility(View.VISIBLE);
                findViewById(R.id.extra_bottom_space).setVisibility(View.VISIBLE);
                Animation showSubmitBar = AnimationUtils.loadAnimation(activityContext, R.anim.slide_in_bottom);
                findViewById(R.id.submit_button).startAnimation(showSubmitBar);
                submitBarShown = true;
            }
        }

    }

    /**
     * Snapshot of the toggles with 1 for checked and 0 for unchecked, so samePreferences can
     * compare it field by field with the fetched settings.
     */
    private NotificationSettingsResponse buildPreferencesFromToggles() {
        NotificationSettingsResponse notificationsSettings = new NotificationSettingsResponse();

        notificationsSettings.setEmailZomatoUpdates((updateEmailIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setEmailReviewActivity((reviewEmailIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setEmailPhotoActivity((photosEmailIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setEmailUserFollow((followEmailIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setEmailFriendJoined((friendsEmailIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setEmailActivityActivity((socialEmailIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setEmailWeeklyNewsletter((newsletterEmailIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setDeviceZomatoUpdates((updatePushIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setDeviceReviewActivity((reviewPushIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setDevicePhotoActivity((photosPushIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setDeviceUserFollow((followPushIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setDeviceFriendJoined((friendsPushIcon.isChecked()) ? 1 : 0);
        notificationsSettings.setDeviceActivityActivity((socialPushIcon.isChecked()) ? 1 : 0);

        return notificationsSettings;
    }

    /**
     * True only if all thirteen email and device fields are equal; a single mismatch makes the
     * result false.
     */
    private boolean samePreferences(NotificationSettingsResponse vot, NotificationSettingsResponse vot1) {
        return (vot.getEmailReviewActivity() == vot1.getEmailReviewActivity() &&
                vot.getEmailPhotoActivity() == vot1.getEmailPhotoActivity() &&
                vot.getEmailUserFollow() == vot1.getEmailUserFollow() &&
                vot.getEmailFriendJoined() == vot1.getEmailFriendJoined() &&

                vot.getEmailZomatoUpdates() == vot1.getEmailZomatoUpdates() &&
                vot.getEmailActivityActivity() == vot1.getEmailActivityActivity() &&
                vot.getEmailWeeklyNewsletter() == vot1.getEmailWeeklyNewsletter() &&

                vot.getDeviceReviewActivity() == vot1.getDeviceReviewActivity() &&
                vot.getDevicePhotoActivity() == vot1.getDevicePhotoActivity() &&
                vot.getDeviceFriendJoined() == vot1.getDeviceFriendJoined() &&
                vot.getDeviceUserFollow() == vot1.getDeviceUserFollow() &&
                vot.getDeviceActivityActivity() == vot1.getDeviceActivityActivity() &&
                vot.getDeviceZomatoUpdates() == vot1.getDeviceZomatoUpdates());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        // The toolbar home button acts as back, and other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /**
     * With no network, only a short toast is shown and the toggles stay as they are. Otherwise the
     * dialog opens in its loading state before the task starts.
     */
    public void submit(View v) {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.no_internet_message),
                    Toast.LENGTH_SHORT).show();
        } else {
            failureLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            resultDialog.show();
            new SubmitPreferencesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        }
    }

    /**
     * Closes the dialog and the activity 500 ms later on the scheduler thread, leaving the success
     * layout shown until then.
     */
    void dismissAndFinish() {
        Runnable r = new Runnable() {
            public void run() {
                resultDialog.dismiss();
                finish();
            }
        };
        scheduler.schedule(r, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Closes only the dialog, after 1000 ms, so the failure message stays up for a second and the
     * edited toggles remain for another submit.
     */
    void dismissResultDialog() {
        Runnable r = new Runnable() {
            public void run() {
                resultDialog.dismiss();
            }
        };
        scheduler.schedule(r, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Reruns the fetch, the same as the empty state's refresh.
     */
    public void retry(View v) {
        new FetchPreferencesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Raw AsyncTask: doInBackground returns a Boolean, which onPostExecute casts back.
     */
    private class FetchPreferencesTask extends AsyncTask {

        /**
         * Written on the background thread and read in applyPreferences after onPostExecute.
         */
        NotificationSettingsResponse fetchedPreferences;

        @Override
        protected void onPreExecute() {
            // Shows the spinner and hides the empty state while loading.
            findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            findViewById(R.id.email_notifications_retry_container).setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            // The user id comes from preferences and defaults to 0 when absent. A null result
            // counts as a failure.
            fetchedPreferences = (NotificationSettingsResponse) RequestCache.fetchFresh(
                    NetworkConfig.getBaseUrl() + "getnotificationpref.json?user_id=" + prefs.getInt("uid", 0) + NetworkUtils.getLanguageParams(),
                    "NOTIFICATIONSETTINGS", 60 * 60 * 24);

            if (fetchedPreferences != null) {
                // Only a successful fetch replaces the baseline, so after a failed retry any
                // earlier baseline stays.
                savedPreferences = fetchedPreferences;
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Object success) {
            applyPreferences((Boolean) success);
        }

        /**
         * On success it copies each field into its toggle, treating exactly 1 as on and any other
         * value as off, colors the toggles to match, hides the submit bar and syncs enable-all. On
         * failure it shows the retry container instead.
         */
        protected void applyPreferences(boolean success) {
            findViewById(R.id.progress_container).setVisibility(View.GONE);
            if (success) {
                findViewById(R.id.notification_container).setVisibility(View.VISIBLE);
                // The freshly applied values equal the baseline, so the bar starts hidden.
                findViewById(R.id.submit_button).setVisibility(View.INVISIBLE);
                findViewById(R.id.extra_bottom_space).setVisibility(View.GONE);
                reviewPushIcon.setChecked(fetchedPreferences.getDeviceReviewActivity() == 1);
                photosPushIcon.setChecked(fetchedPreferences.getDevicePhotoActivity() == 1);
                followPushIcon.setChecked(fetchedPreferences.getDeviceUserFollow() == 1);
                friendsPushIcon.setChecked(fetchedPreferences.getDeviceFriendJoined() == 1);
                updatePushIcon.setChecked(fetchedPreferences.getDeviceZomatoUpdates() == 1);
                socialPushIcon.setChecked(fetchedPreferences.getDeviceActivityActivity() == 1);

                reviewEmailIcon.setChecked(fetchedPreferences.getEmailReviewActivity() == 1);
                photosEmailIcon.setChecked(fetchedPreferences.getEmailPhotoActivity() == 1);
                followEmailIcon.setChecked(fetchedPreferences.getEmailUserFollow() == 1);
                friendsEmailIcon.setChecked(fetchedPreferences.getEmailFriendJoined() == 1);
                updateEmailIcon.setChecked(fetchedPreferences.getEmailZomatoUpdates() == 1);
                socialEmailIcon.setChecked(fetchedPreferences.getEmailActivityActivity() == 1);
                newsletterEmailIcon.setChecked(fetchedPreferences.getEmailWeeklyNewsletter() == 1);

                reviewPushIcon.setTextColor((fetchedPreferences.getDeviceReviewActivity() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                photosPushIcon.setTextColor((fetchedPreferences.getDevicePhotoActivity() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                followPushIcon.setTextColor((fetchedPreferences.getDeviceUserFollow() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                friendsPushIcon.setTextColor((fetchedPreferences.getDeviceFriendJoined() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                updatePushIcon.setTextColor((fetchedPreferences.getDeviceZomatoUpdates() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                socialPushIcon.setTextColor((fetchedPreferences.getDeviceActivityActivity() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));

                reviewEmailIcon.setTextColor((fetchedPreferences.getEmailReviewActivity() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                photosEmailIcon.setTextColor((fetchedPreferences.getEmailPhotoActivity() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                followEmailIcon.setTextColor((fetchedPreferences.getEmailUserFollow() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                friendsEmailIcon.setTextColor((fetchedPreferences.getEmailFriendJoined() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                updateEmailIcon.setTextColor((fetchedPreferences.getEmailZomatoUpdates() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                socialEmailIcon.setTextColor((fetchedPreferences.getEmailActivityActivity() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));
                newsletterEmailIcon.setTextColor((fetchedPreferences.getEmailWeeklyNewsletter() == 1
                        ? getResources().getColor(R.color.color_green)
                        : getResources().getColor(R.color.color_darkest_grey)));

                // Only the enable-all toggle needs syncing here, because the toggles now equal
                // savedPreferences.
                createBackListener();

            } else {
                findViewById(R.id.email_notifications_retry_container).setVisibility(View.VISIBLE);
                findViewById(R.id.notification_container).setVisibility(View.GONE);
                findViewById(R.id.submit_button).setVisibility(View.INVISIBLE);
                findViewById(R.id.extra_bottom_space).setVisibility(View.GONE);
            }
        }
    }

    /**
     * onPreExecute reads the toggles into two JSON objects on the UI thread, doInBackground posts
     * them, and onPostExecute switches the dialog layout according to the reply.
     */
    private class SubmitPreferencesTask extends AsyncTask<Void, Void, Object[]> {

        /**
         * Filled in onPreExecute, so both are set before sendPreferences runs in the background.
         */
        JSONObject emailPreferencesJson;
        JSONObject pushPreferencesJson;


        @Override
        protected Object[] doInBackground(Void... params) {
            return sendPreferences(params);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            showSubmitResult(result);
        }

        protected Object[] sendPreferences(Void... params) {
            // Form body with a single field, preferences, holding one JSON object with an Email
            // object and a Device object.
            FormBody.Builder message = new FormBody.Builder();
            JSONObject preferencesJson = new JSONObject();
            try {
                // If a put fails, the error is logged and the string that is sent lacks that key.
                preferencesJson.put("Email", emailPreferencesJson);
                preferencesJson.put("Device", pushPreferencesJson);
            } catch (JSONException e) {
                CrashReporter.logException(e);
            }

            message.add("preferences", preferencesJson.toString());

            // Default reply kept when executeAction throws: the first element is failed and the
            // second is a could-not-connect message.
            Object[] resp = new Object[]{"failed", getResources().getString(R.string.could_not_connect)};

            try {
                // Any exception is dropped here, leaving the default reply in resp.
                resp = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "setnotificationpref.json?", message.build(), "social preference", getApplicationContext());
            } catch (Exception e) {
            }
            return resp;
        }

        protected void showSubmitResult(Object[] resp) {
            findViewById(R.id.progress_container).setVisibility(View.GONE);
            // Only a first element equal to success counts as success. Anything else, including
            // the default reply, shows the failure layout.
            if (resp[0].equals("success")) {
                submitSucceeded = true;
                loadingLayout.setVisibility(View.GONE);
                successLayout.setBackgroundColor(getResources().getColor(R.color.color_white_trans_ten));
                successLayout.setVisibility(View.VISIBLE);
                // Clears the subtitle so the success layout shows no extra text.
                successSubtitle.setText("");
                dismissAndFinish();
            } else {
                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                dismissResultDialog();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the toggles are read before the send
            // starts. Each value is 1 if checked, else 0: six push keys and seven email keys, with
            // the newsletter only under email.
            pushPreferencesJson = new JSONObject();
            emailPreferencesJson = new JSONObject();

            try {
                pushPreferencesJson.put("ZOMATO_UPDATES", (updatePushIcon.isChecked()) ? 1 : 0);
                pushPreferencesJson.put("REVIEW_ACTIVITY", (reviewPushIcon.isChecked()) ? 1 : 0);
                pushPreferencesJson.put("PHOTO_ACTIVITY", (photosPushIcon.isChecked()) ? 1 : 0);
                pushPreferencesJson.put("USER_FOLLOW", (followPushIcon.isChecked()) ? 1 : 0);
                pushPreferencesJson.put("FRIEND_JOINED", (friendsPushIcon.isChecked()) ? 1 : 0);
                pushPreferencesJson.put("ACTIVITY_ACTIVITY", (socialPushIcon.isChecked()) ? 1 : 0);

                emailPreferencesJson.put("ZOMATO_UPDATES", (updateEmailIcon.isChecked()) ? 1 : 0);
                emailPreferencesJson.put("REVIEW_ACTIVITY", (reviewEmailIcon.isChecked()) ? 1 : 0);
                emailPreferencesJson.put("PHOTO_ACTIVITY", (photosEmailIcon.isChecked()) ? 1 : 0);
                emailPreferencesJson.put("USER_FOLLOW", (followEmailIcon.isChecked()) ? 1 : 0);
                emailPreferencesJson.put("FRIEND_JOINED", (friendsEmailIcon.isChecked()) ? 1 : 0);
                emailPreferencesJson.put("ACTIVITY_ACTIVITY", (socialEmailIcon.isChecked()) ? 1 : 0);
                emailPreferencesJson.put("WEEKLY_NEWSLETTER", (newsletterEmailIcon.isChecked()) ? 1 : 0);

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            super.onPreExecute();
        }
    }
}
