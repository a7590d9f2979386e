/*
 * Shows a slide-in panel for rating a restaurant passed in the arguments, lets the user pick,
 * clear or submit a rating, and toggles sharing to Twitter and Facebook. onCreateView inflates the
 * layout and collects view references in RatingViews. onActivityCreated then reads the restaurant
 * and the saved share preferences, fills the bar and label, and wires the buttons, so it relies on
 * onCreateView having run first. Ratings are uploaded through UploadManager3 and reported to an
 * optional RatingListener, while share toggles run preference tasks whose callbacks update the
 * share flags and button states. dismiss fades and slides the panel out, then removes the fragment
 * when the fade ends.
 */
package com.application.zomato.restaurant;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.TwitterWebviewActivity;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.app.CheckinTask;
import com.application.zomato.app.FacebookPreferenceTask;
import com.application.zomato.app.TwitterPreferenceTask;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadManager3;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.core.listeners.ClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.Buttons.ZShareButton;
import com.zomato.ui.android.CustomViews.ZCustomRatingBar;
import com.zomato.ui.android.styling.ViewUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Implements AppCallback, RatingCallback and ClickListener so it can receive connect and share
 * results; its own onClick does nothing.
 */
public class RestaurantRatingFragment extends ZomatoSupportFragment implements AppCallback, RestaurantPage.RatingCallback, ClickListener {

    // views

    private RestaurantRatingFragment.RatingViews views;


    /**
     * Read from the RESTAURANT_OBJECT argument; its id tags every upload and analytics event the
     * panel sends.
     */
    Restaurant2 restaurant;

    /**
     * Half of this height is the slide distance used by both panel animations.
     */
    int screenHeight;


    // services

    private ZomatoApp app;


    // data

    Bundle arguments;

    /**
     * The connected and permission flags come from preferences; the two shared flags are the
     * current toggle states sent with a submitted rating.
     */
    private boolean twitterConnected, facebookConnected, twitterShared, facebookShared, facebookPostPermission;


    // listener

    private RestaurantRatingFragment.RatingListener listener;

    /**
     * The listener is dropped after dismiss finishes and in onDestroy, so a host has to set it
     * again on each new instance.
     */
    public void setRatingListener(RatingListener listener) {
        this.listener = listener;
    }

    public void clearRatingListener() {
        this.listener = null;
    }

    public interface RatingListener {
        void onRatingChanged2(double rating);

        void onRatingCleared();
    }

    /**
     * The bundle must be non-null because containsKey is called on it; the opening is tracked only
     * when it carries a restaurant.
     */
    public static RestaurantRatingFragment newInstance(Bundle b) {
        RestaurantRatingFragment fragment = new RestaurantRatingFragment();
        fragment.setArguments(b);

        if (b.containsKey("RESTAURANT_OBJECT")) {
            AnalyticsTracker.trackOpenedRatingWindow(String.valueOf(
                    ((Restaurant2) b.getSerializable("RESTAURANT_OBJECT")).getId()));
        }
        return fragment;
    }

    public RestaurantRatingFragment() {
        // empty constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // app and views are assigned here and used by onActivityCreated and by later callbacks,
        // which is why that method depends on this one having run.
        app = ZomatoApp.getInstance();
        LayoutInflater viewInflater = LayoutInflater.from(app.getApplicationContext());
        View v = viewInflater.inflate(R.layout.fragment_restaurant_rating, container, false);
        views = new RatingViews(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        arguments = getArguments();

        screenHeight = ViewUtils.getScreenHeight(app.getApplicationContext());

        if (arguments != null) {
            restaurant = (Restaurant2) arguments.getSerializable("RESTAURANT_OBJECT");
            if (restaurant != null) {

                // The bar counts twice as many steps as the rating, using displayed = 2*(r-1)+1.
                // So a stored 3.5 shows as 6 on the bar and 1.0 stays 1; the change listener
                // applies the inverse.
                float userRating = (float) restaurant.getRating_user();
                if (userRating > 0) {
                    String ratingString = formatRating(userRating);
                    views.ratingValue.setText(ratingString);
                    float displayedRating = 2 * (userRating - 1) + 1;
                    views.ratingBar.setRating(displayedRating);
                } else {
                    // A zero or negative stored rating counts as none, so the label shows "-" and
                    // the bar is emptied.
                    views.ratingValue.setText("-");
                    views.ratingBar.setRating(0.0f);
                }

                ((ZButton) views.submitButton).setZButtonType(ZButton.ButtonType.SUBMIT);
                // These preference keys are the same ones that onFacebookShareResult writes back.
                SharedPreferences prefs=AppPrefs.getPreferences();

                twitterConnected = prefs.getBoolean("twitter_connected", false);
                twitterShared = prefs.getBoolean("twitter_status", false);
                facebookPostPermission = prefs.getBoolean("facebook_post_permission", false);
                facebookConnected = prefs.getBoolean("facebook_connect_flag", false);
                facebookShared = prefs.getBoolean("post_to_facebook_flag", false);
                // Sharing counts as on only when the account is connected, and for Facebook only
                // when post permission was also granted.
                twitterShared &= twitterConnected;
                facebookShared &= facebookConnected & facebookPostPermission;
                setFacebookSelected(facebookShared);
                setTwitterSelected(twitterShared);
                setupFacebookButton();
                setupTwitterButton();

                views.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        try {
                            // A bar value of 0 means cleared. Any other value is mapped back to
                            // the rating, for example 6 -> (6-1)/2+1 = 3.5, and shown through
                            // formatRating; exceptions are logged, not rethrown.
                            if (rating == 0) {
                                views.ratingBar.setSecondaryProgress(9);
                                views.ratingValue.setText("-");
                            } else {
                                views.ratingBar.setSecondaryProgress(0);
                                rating = (rating - 1.0f) / 2 + 1.0f;
                                views.ratingValue.setText(formatRating(rating));
                            }

                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                    }
                });

                views.clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // userRating is the rating loaded when the panel opened, not the bar's
                        // current value. If there was none, clearing only resets the bar;
                        // otherwise a zero rating is uploaded, the listener is told and the reset
                        // is tracked.
                        if (userRating == 0) {
                            views.ratingBar.setRating(0.0f);
                        } else {
                            // A clear sends 0 in the second argument (submit sends 1), a 0 rating
                            // and "0" for both share flags.
                            UploadManager3.rateRestaurant(restaurant.getId(), 0, 0, "0", "0",isFromExperimentalFlow());
                            views.ratingBar.setRating(0.0f);
                            if (listener != null) {
                                listener.onRatingCleared();
                            }
                            AnalyticsTracker.trackRatingWindowReset(String.valueOf(restaurant.getId()));
                        }
                    }
                });

                views.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bar value is mapped back to the rating and then doubled, so a bar
                        // value of 6 gives 3.5 and submits 7, and an empty bar submits 0.
                        double ratingValue = views.ratingBar.getRating();
                        double submittedRating = 0;
                        if (ratingValue > 0) {
                            ratingValue = (ratingValue - 1) / 2 + 1;
                            submittedRating = ratingValue * 2;
                        }

                        // The listener hears every submit, including 0. Only a positive rating is
                        // uploaded with the share flags, tracked and followed by dismiss, so a
                        // zero submit leaves the panel open.
                        if (listener != null)
                            listener.onRatingChanged2(submittedRating);

                        if (submittedRating > 0) {
                            UploadManager3.rateRestaurant(restaurant.getId(), 1, submittedRating, facebookShared ? "1" : "0", twitterShared ? "1" : "0",isFromExperimentalFlow());
                            AnalyticsTracker.trackRating(String.valueOf(submittedRating), String.valueOf(restaurant.getId()));
                            dismiss();
                        }
                    }
                });

                views.backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the backdrop closes the panel without uploading anything.
                        dismiss();
                        AnalyticsTracker.trackClosedRatingWindow(String.valueOf(restaurant.getId()));
                    }
                });

                // The no-op listener makes the container clickable, so taps on it are consumed
                // there.
                views.ratingBarContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // The experiment hint depends only on the arguments, so it is set even when no
            // restaurant was passed.
            if(isFromExperimentalFlow()){
                views.experimentContextText.setVisibility(View.VISIBLE);
                views.experimentContextText.setText(R.string.experiment_rating_fragment);
            }else{
                views.experimentContextText.setVisibility(View.GONE);
            }
        }

        // The panel animates in even when there were no arguments.
        animateIn();

    }

    private boolean isFromExperimentalFlow(){
        // Returns false when there are no arguments or the flag key is absent.
        return (arguments!=null && arguments.containsKey("from_experimental_flow"))?arguments.getBoolean("from_experimental_flow",false):false;
    }

    private void animateIn() {
        // The backdrop fades from 0 to 1 over 400 ms while the container slides down from half a
        // screen above. With a screenHeight of 1920, it starts at -960 (integer division).
        views.backgroundView.setAlpha(0f);
        views.backgroundView.animate().alpha(1f)
                .setDuration(400)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        runAnimation(new TranslateAnimation(0, 0, -screenHeight / 2, 0));
    }

    private void runAnimation(TranslateAnimation animation) {
        animation.setDuration(400);
        // setFillAfter keeps the container at the end position, so after animateOut it stays off
        // screen until the fragment is removed.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        views.ratingBarContainer.startAnimation(animation);
    }

    private void animateOut() {
        runAnimation(new TranslateAnimation(0, 0, 0, -screenHeight / 2));
    }

    public void dismiss() {
        // The fade-out and the slide-up each take 400 ms. The fragment is removed and the listener
        // cleared only when the fade ends, and any exception there is logged rather than thrown.
        views.backgroundView.animate().alpha(0f)
                .setDuration(400)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().remove(RestaurantRatingFragment.this).commit();
                            clearRatingListener();
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        animateOut();
    }

    private String formatRating(float rating) {
        // Uses the default locale's format. When that is a DecimalFormat, the separator and at
        // least one fraction digit are forced, so 4 prints as 4.0 and 3.5 as 3.5 in a locale that
        // uses a dot.
        NumberFormat ratingFormat = NumberFormat.getInstance();
        if (ratingFormat instanceof DecimalFormat) {
            ((DecimalFormat) ratingFormat).setDecimalSeparatorAlwaysShown(true);
            ((DecimalFormat) ratingFormat).setMinimumFractionDigits(1);
        }

        return ratingFormat.format(rating);
    }

    private void setupTwitterButton() {

        views.twitterShareButton.setTwitterButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                // When connected, the task flips the current share state. Its onSuccess stores and
                // shows the new state even if the fragment is detached; only the spinner updates
                // check isAdded.
                if (twitterConnected) {
                    TwitterPreferenceTask task = new TwitterPreferenceTask(app.getApplicationContext()) {
                        @Override
                        protected void onSuccess(boolean isShared) {
                            twitterShared = isShared;
                            setTwitterSelected(isShared);
                            if (isAdded()) {
                                views.twitterShareButton.setLoading(false);
                            }

                            AnalyticsTracker.trackRatingShare("twitter",
                                    String.valueOf(restaurant.getId()));
                        }

                        @Override
                        protected void onFailure() {
                            if (isAdded()) {
                                views.twitterShareButton.setLoading(false);
                            }
                        }

                        @Override
                        protected void onStart() {
                            if (isAdded()) {
                                views.twitterShareButton.setLoading(true);
                            }
                        }
                    };
                    task.updateSetting(!twitterShared);
                } else {
                    // When not connected, the web login is started from the host activity with
                    // request code 9898, so its result goes to the activity rather than to this
                    // fragment.
                    Intent intent = new Intent(getActivity(), TwitterWebviewActivity.class);
                    getActivity().startActivityForResult(intent, 9898);
                }
            }
        });
    }

    private void setupFacebookButton() {
        views.facebookShareButton.setFBShareButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                // Checks run in this order: no connection, then no post permission, then a plain
                // toggle. The first two start CheckinTask with different source codes.
                if (!facebookConnected) {
                    // prompt facebook
                    connectAccount(4);
                } else if (!facebookPostPermission) {
                    //prompt
                    connectAccount(3);
                } else {
                    postToFacebook();
                }
            }
        });
    }

    private void connectAccount(int connectionSource) {
        // Loading is shown before the task starts; onFacebookShareResult turns it off.
        setFacebookLoading(true);
        CheckinTask facebookConnectTask = new CheckinTask(getActivity(), this, connectionSource);
        facebookConnectTask.start();
    }

    private void postToFacebook() {
        // Unlike the Twitter task, every callback here is guarded by isAdded, so a result that
        // arrives after detach leaves facebookShared unchanged.
        FacebookPreferenceTask task = new FacebookPreferenceTask(app.getApplicationContext()) {
            @Override
            protected void onSuccess(boolean isShared) {
                if (isAdded()) {
                    facebookShared = isShared;
                    setFacebookSelected(isShared);
                    setFacebookLoading(false);

                    AnalyticsTracker.trackRatingShare("FB",
                            String.valueOf(restaurant.getId()));
                }
            }

            @Override
            protected void onFailure() {
                if (isAdded()) {
                    setFacebookLoading(false);
                }
            }

            @Override
            protected void onStart() {
                if (isAdded()) {
                    setFacebookLoading(true);
                }
            }
        };

        // Requests the opposite of the current state, so each tap toggles sharing.
        task.updateSetting(!facebookShared);
    }

    private void setFacebookLoading(boolean flag) {
        views.facebookShareButton.setLoading(flag);
    }

    private void setTwitterSelected(boolean select) {
        views.twitterShareButton.setButtonSelected(select);
    }

    private void setFacebookSelected(boolean select) {
        views.facebookShareButton.setButtonSelected(select);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onFragmentResult(Bundle result) {
        return false;
    }

    @Override
    public void onRatingDone() {
        // Marks Twitter as connected and shared in memory and on the button; preferences are not
        // written here.
        twitterConnected = true;
        twitterShared = true;
        setTwitterSelected(twitterShared);
    }

    @Override
    public void onFacebookShareResult(Bundle result) {
        // Loading ends first, whatever the outcome.
        setFacebookLoading(false);
        // A status of 1 means success, and a string flag counts as true only when it is exactly
        // "1". Post permission is only ever set to true here, when sharing is on, and all edits
        // are committed synchronously.
        if (result != null && result.getInt("status") == 1) {
            SharedPreferences.Editor prefsEditor = AppPrefs.getPreferences().edit();
            if (result.containsKey("facebookConnectFlag")) {
                facebookConnected = result.getString("facebookConnectFlag").equals("1");
                prefsEditor.putBoolean("facebook_connect_flag", facebookConnected);
            }

            if (result.containsKey("postToFacebookFlag")) {
                if (result.getString("postToFacebookFlag").equals("1")) {
                    facebookShared = true;
                } else {
                    facebookShared = false;
                }
                if (facebookShared) {
                    facebookPostPermission = true;
                    prefsEditor.putBoolean("facebook_post_permission", facebookPostPermission);
                }
                prefsEditor.putBoolean("post_to_facebook_flag", facebookShared);
            }
            prefsEditor.commit();
        } else {
            // On failure sharing is switched off. The toast uses the result's message if there is
            // one; otherwise it shows a no-internet or try-again text chosen by current
            // connectivity.
            facebookShared = false;
            if (result != null && result.getString("message") != null) {
                showToast(result.getString("message"));
            } else {
                String toastText;
                if (!NetworkUtils.isNetworkConnected(app.getApplicationContext())) {
                    toastText = ResourceUtils.getString4(R.string.no_internet_message);
                } else {
                    toastText = ResourceUtils.getString4(R.string.error_try_again);
                }
                showToast(toastText);
            }
        }

        // The button always ends up matching facebookShared.
        setFacebookSelected(facebookShared);
    }

    private void showToast(String message) {
        Toast.makeText(app.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(@Nullable View v) {

    }

    /**
     * Looks up the layout's view references once per inflation, so onActivityCreated and the
     * callbacks reuse them.
     */
    private class RatingViews {
        private TextView experimentContextText;
        private ZCustomRatingBar ratingBar;
        private ZShareButton facebookShareButton, twitterShareButton;
        private View clearButton, submitButton;
        private TextView ratingValue;
        private View backgroundView,ratingBarContainer;

        public RatingViews(View v) {
            experimentContextText = (TextView) v.findViewById(R.id.experiment_context_text);
            ratingBar = (ZCustomRatingBar) v.findViewById(R.id.ReviewRatingbar);
            facebookShareButton = (ZShareButton) v.findViewById(R.id.facebook_share);
            twitterShareButton = (ZShareButton) v.findViewById(R.id.twitter_share);
            clearButton = v.findViewById(R.id.rb_clear);
            submitButton = v.findViewById(R.id.rb_submit);
            ratingValue = (TextView) v.findViewById(R.id.rating_value);
            backgroundView = v.findViewById(R.id.view_rating_fragment_background);
            ratingBarContainer = v.findViewById(R.id.restaurant_rating_bar_container);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here stops the host listener from being called after the fragment is destroyed.
        clearRatingListener();
    }
}
