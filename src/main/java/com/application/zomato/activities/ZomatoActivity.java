/*
 * Runs the sign-in screen: email and password login, email sign-up with a code check, Google
 * sign-in through GoogleApiClient with the Plus API, Facebook sign-in through CheckinTask, and a
 * forgot-password form. Each network call runs on a worker Thread or AsyncTask and writes its
 * outcome into shared fields (userId, username, counts, tokens, errorMessage, authStatus). A
 * Runnable posted with runOnUiThread then reads those fields, dismisses the shared progressDialog,
 * commits the profile to SharedPreferences and calls onLoginComplete. onLoginComplete shows
 * displayMessage if there is one before navigateAfterLogin leaves the screen. Back presses undo
 * the visible layer in the order kept by verificationShown, forgotPasswordShown and screenState.
 * Login failures are reported to a log_exception endpoint from the loginType, responseCode,
 * exceptionName and stackTrace fields, which must be set before logLoginError runs.
 */
package com.application.zomato.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.CheckinTask;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.callbacks.FacebookLoginCallback;
import com.application.zomato.bosch.BoschSplash;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.common.BookInitializer;
import com.application.zomato.data.UserProfile;
import com.application.zomato.listeners.ItemActionListener;
import com.application.zomato.main.Home;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.utils.WeakDrawableSpan;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.facebook.Session;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.library.zomato.ordering.utils.ZUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.NetworkConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.CustomViews.ZCustomLabelCell;
import com.zomato.ui.android.EditTexts.ZEditText;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.ViewUtils;

import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * The ItemActionListener methods have empty bodies. The real entry points are the view click
 * handlers named in the layout (login, googleAction, facebookAction, proceed, resendEmail,
 * forgotPassword and others), the FacebookLoginCallback result and the GoogleApiClient connection
 * callbacks.
 */
public class ZomatoActivity extends ZBaseAppCompactActivity
        implements ItemActionListener, FacebookLoginCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Read once in onCreate from the default display and never updated. Most sizes on the screen
     * are fractions of the width. For example, a 1080 px wide screen gives a 216 px logo (width /
     * 5) and 54 px side padding (width / 20).
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * One dialog reference is shared by every flow. Each success and failure Runnable dismisses
     * it, so a flow must show it before starting its worker thread. showVerifyingDialog reuses it
     * while it is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Access token returned by auth.json or signup.json. verifyRunnable copies it into
     * pendingToken for the code check, and loggedInRunnable saves it as access_token or passes it
     * to SignupConfirm.
     */
    private String loginToken;
    /**
     * Push registration id, loaded from preferences through getRegistrationId after a login.
     * DeviceRegisterTask reloads it when it is still null.
     */
    private String regId;
    /**
     * Set only by zomatoLoginWithGoogle from the Google account name. loginSuccessRunnable and
     * googleSuccessRunnable save it as "email"; the email-login path reads the text field instead.
     */
    private String email;
    /**
     * Token sent with the typed code to verify.json and with resend requests. It is filled from
     * loginToken when the verification screen opens.
     */
    private String pendingToken;
    /**
     * The profile fields from here to verifiedUser are written by the worker threads and read by
     * the UI Runnables they post. A new attempt must finish writing before the matching Runnable
     * runs, which the finally blocks guarantee by posting last.
     */
    private int userId;
    private String username;
    private int numReviews;
    private int numBlogs;
    private int numFollowers;
    private String thumbUrl;
    private String foodieLevel;
    private String foodieColor;
    private String accessToken;
    private boolean verifiedUser;
    private RelativeLayout loginContainer;
    private RelativeLayout signupContainer;
    public final int REQUEST_GOOGLE_RESOLVE = 1432;
    public final int REQUEST_GOOGLE_CONNECT = 1434;
    private final int REQUEST_GOOGLE_ALT = 1433;
    private final int REQUEST_LOGIN_ALT = 1866;
    private final int LOGIN_CODE_OK = 100;
    /**
     * signupMode chooses where proceed() sends a typed code (MODE_LOGIN_VERIFY to verifyCode,
     * MODE_SIGNUP to verifySignupCode). It also decides whether the email and password watchers
     * count the username length.
     */
    private final int MODE_LOGIN = 200;
    private final int MODE_LOGIN_VERIFY = 201;
    private final int MODE_SIGNUP = 202;
    private final int REQUEST_PERMISSION_DIALOG = 999;
    /**
     * Request code for SignupConfirm. onActivityResult completes the login only when that screen
     * returns RESULT_OK.
     */
    private final int REQUEST_SIGNUP_CONFIRM = 888;
    /**
     * Parsed status from the last auth or signup response. Zero is treated as failure or "verify".
     * trackLoginSuccess maps 1 to "login" and 2 to "signup".
     */
    int authStatus;
    private int signupMode;
    private ZomatoApp app;
    /**
     * screenState records which sheet is open, so onBackPressed knows whether to slide the signup
     * sheet, slide the login sheet or leave the screen.
     */
    private final int STATE_DEFAULT = 87;
    private final int STATE_LOGIN = 88;
    private final int STATE_SIGNUP = 89;
    /**
     * Trimmed text lengths of the form fields. Their product is greater than zero only when every
     * counted field is non-empty. For example, email 5 and password 0 give 0, so the submit button
     * turns grey.
     */
    private int usernameLength;
    private int emailLength;
    private int passwordLength;
    private SharedPreferences prefs;
    /**
     * Set when the Google resolution screen returns without RESULT_OK, so onResume can dismiss a
     * dialog that is still showing.
     */
    private boolean signInCancelled;
    private boolean verificationShown;
    /**
     * True when the screen was opened from the splash flow. navigateAfterLogin then starts Home,
     * and the back and skip paths skip the cancel analytics.
     */
    private boolean fromSplash;
    /**
     * Read only when fromSplash is false. When set, navigateAfterLogin returns RESULT_OK to the
     * caller before finishing.
     */
    private boolean checkActivity;
    private boolean forgotPasswordShown;
    /**
     * Extra sent only through trackScreenEvent. It stays empty when the intent has no
     * "jumbo_position" string.
     */
    private String jumboPosition = "";
    private int startPosition;
    /**
     * True while the root view is animating back to Y 0, so repeated back presses do not start
     * overlapping animations.
     */
    private boolean animating;
    /**
     * Message from the server after a successful login. When it is non-blank, onLoginComplete
     * shows it in a dialog and waits for OK before navigating.
     */
    String displayMessage = "";
    /**
     * Taken from the "trigger_identifier" extra. It is sent with the page-load event and forwarded
     * to Home.
     */
    String triggerIdentifier = "";

    /**
     * Shared by the slide-up animations of the login and signup sheets. It switches the status bar
     * to the dark red colour only once a sheet has fully arrived.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ViewUtils.setStatusBarColor(ZomatoActivity.this, R.color.color_red_dark);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Stops a second ResendCodeTask from starting until the first one's onPostExecute clears the
     * flag.
     */
    private boolean resendInProgress;
    /**
     * Stays true unless signup.json returns status 1. loggedInRunnable then sends a signup with
     * status 0 and action "verify" to SignupConfirm instead of saving the session directly.
     */
    private boolean needsConfirm = true;
    private int screenState = STATE_DEFAULT;

    /**
     * Set only by a tap on the Google button. The automatic connect in onStart also reaches
     * onConnected, but the app login starts only while this is true.
     */
    private boolean googleLoginRequested = false;
    /**
     * Ensures the "forget_google_default" request is carried out at most once per activity
     * instance.
     */
    private boolean forgetDefaultDone = false;

    /**
     * isResolving blocks a second resolution screen while one is open. shouldResolve records that
     * a resolution was asked for; onConnected clears it.
     */
    private boolean isResolving = false;
    private boolean shouldResolve = false;

    /**
     * Query suffix describing the mobile network, appended to the auth, verify, signup and resend
     * URLs. It stays empty if building it throws.
     */
    private String networkParams = "";

    private final boolean loginEnabled = true;

    /**
     * Written by worker threads and read by the failure Runnables. An empty or null value is
     * replaced there with a stock string.
     */
    String errorMessage;

    public static final String TAG = ZomatoActivity.class.getSimpleName();
    GoogleCloudMessaging gcm;

    /**
     * Clears the stored uid (commit writes it synchronously) before opening a fresh login screen.
     * FLAG_ACTIVITY_CLEAR_TOP with NEW_TASK lets this work from a non-activity context, and the
     * fromSplash extra makes a successful login go on to Home.
     */
    public static void restartWithSplash(Context mContext, SharedPreferences mPrefs) {
        Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt("uid", 0);
        mPrefsEditor.commit();
        Intent mIntent = new Intent(mContext, ZomatoActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("fromSplash", true);
        mContext.startActivity(mIntent);
    }

    /**
     * Returns 0 when the package lookup throws. getRegistrationId compares the result with the
     * version stored next to the registration id.
     */
    private static int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return version;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app and prefs must be set before setupViews and the networkParams block below, which
        // both read them.
        setContentView(R.layout.login);
        app = ZomatoApp.getInstance();
        prefs = AppPrefs.getPreferences();

        // Width and height must be known before setupViews, which sizes the logo and decodes the
        // onboarding image from them.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        Intent intent = getIntent();
        // startPosition is 0 by default, so a missing "position" extra leaves it at 0.
        startPosition = intent.getIntExtra("position", startPosition);
        fromSplash = intent.getBooleanExtra("fromSplash", false);

        // The checkZomatoActivity extra is read only for non-splash launches. From the splash it
        // stays false, so no result is set.
        if (!fromSplash) {
            checkActivity = intent.getBooleanExtra("checkZomatoActivity", false);
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Both extras are copied only when present and non-null, so the fields keep their
            // empty-string defaults otherwise.
            if (extras.getString("trigger_identifier") != null) {
                triggerIdentifier = intent.getExtras().getString("trigger_identifier");
            }
            if (extras.containsKey("jumbo_position") && extras.getString("jumbo_position") != null) {
                jumboPosition = extras.getString("jumbo_position");
            }
        }

        // The client is built here but not connected. onStart connects it when the accounts
        // permission is already granted, and googleAction connects it on a tap.
        googleClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();

        loginContainer = (RelativeLayout) findViewById(R.id.main_login_container);
        signupContainer = (RelativeLayout) findViewById(R.id.main_signup_container);

        // setupViews relies on screenWidth and screenHeight being set above.
        setupViews();

        // Name and id are URL-encoded, while type and roaming are appended as they are. For
        // example, name "My Net", id "4045", type "LTE" and no roaming give
        // "&network_name=My+Net&network_id=4045&network_type=LTE&network_roaming=false".
        try {
            networkParams = "&network_name="
                    + URLEncoder.encode(prefs.getString("network_name", "undefined"), "UTF-8") + "&network_id="
                    + URLEncoder.encode(prefs.getString("network_id", "undefined"), "UTF-8") + "&network_type="
                    + prefs.getString("network_type", "undefined") + "&network_roaming="
                    + prefs.getBoolean("network_roaming", false);
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }

        setSkipText();

        // Registered on the application-wide local broadcast manager and unregistered in
        // onDestroy. This keeps promo and deep-link broadcasts flowing only while the screen
        // exists.
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        mLocalBroadcastManager.registerReceiver(deepLinkReceiver, new IntentFilter("branch-local-broadcast"));
        trackEvent("login_page_loaded", triggerIdentifier, "passive");

        final Button GoogleButton = (Button) findViewById(R.id.layout_connect_using_google);
        final Button FacebookButton = (Button) findViewById(R.id.layout_connect_using_facebook);
        final Button GoogleButton2 = (Button) findViewById(R.id.login_page_layout_connect_using_google);
        final Button FacebookButton2 = (Button) findViewById(R.id.login_page_layout_connect_using_facebook);

        // The icon text is built after layout, when the buttons have been measured. The listener
        // is not removed, so later layout passes rebuild the same four labels.
        try {
            GoogleButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    Drawable googleDrawable = ResourceUtils.getDrawable(R.drawable.google_icon);
                    Drawable facebookDrawable = ResourceUtils.getDrawable(R.drawable.facebook_icon);
                    setConnectButton(googleDrawable, GoogleButton, ResourceUtils.getString(R.string.continue_with_google));
                    setConnectButton(googleDrawable, GoogleButton2, ResourceUtils.getString(R.string.continue_with_google));
                    setConnectButton(facebookDrawable, FacebookButton, ResourceUtils.getString(R.string.continue_with_facebook));
                    setConnectButton(facebookDrawable, FacebookButton2, ResourceUtils.getString(R.string.continue_with_facebook));
                }

            });
        } catch (Exception e) {
            CrashReporter.logException(e);
            GoogleButton.setText(ResourceUtils.getString(R.string.continue_with_google));
            GoogleButton2.setText(ResourceUtils.getString(R.string.continue_with_google));
            FacebookButton.setText(ResourceUtils.getString(R.string.continue_with_facebook));
            FacebookButton2.setText(ResourceUtils.getString(R.string.continue_with_facebook));
        }

    }

    /**
     * Sets the label with the icon inline. Five spaces are added before the text and the first one
     * is replaced by the image span, leaving four spaces as a gap. The icon bounds use dpToPx of
     * the intrinsic width on both sides, so it is square. Any exception falls back to the plain
     * label.
     */
    private void setConnectButton(Drawable drawable, Button button, String buttonText) {
        try {
            int pixels = ZomatoHelper.dpToPx(drawable.getIntrinsicWidth());
            drawable.setBounds(0, 0, pixels, pixels);
            SpannableString ss = new SpannableString("     " + buttonText);
            Object imageSpan = new WeakDrawableSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            button.setText(ss);
        } catch (Exception e) {
            button.setText(buttonText);
        }
    }

    private void setupViews() {

        ZCustomLabelCell search = (ZCustomLabelCell) findViewById(R.id.zclc_search);
        ZCustomLabelCell collection = (ZCustomLabelCell) findViewById(R.id.zclc_collection);
        ZCustomLabelCell bookmark = (ZCustomLabelCell) findViewById(R.id.zclc_bookmark);

        String SearchString = getResources().getString(R.string.onboarding_search_message);
        String CollectionString = getResources().getString(R.string.onboarding_collection_message);
        String BookmarkString = getResources().getString(R.string.onboarding_bookmark_message);

        // Html.fromHtml lets the onboarding strings carry inline markup such as bold text.
        search.setTitleString(Html.fromHtml(SearchString));
        collection.setTitleString(Html.fromHtml(CollectionString));
        bookmark.setTitleString(Html.fromHtml(BookmarkString));

        // The logo is a square one fifth of the screen width, for example 216 px on a 1080 px
        // screen. LogoLoadTask below loads the bitmap at the same size.
        findViewById(R.id.zomato_logo_image).getLayoutParams().height = screenWidth / 5;
        findViewById(R.id.zomato_logo_image).getLayoutParams().width = screenWidth / 5;
        ((RoundedImageView) findViewById(R.id.zomato_logo_image)).setCornerRadius(getResources()
                .getDimensionPixelOffset(R.dimen.corner_radius_small));
        final ImageView imageView = (ImageView) findViewById(R.id.onboarding_image);

        // post runs after the first layout. The negative top margin of width / 10 is half the
        // logo's side (108 px for 1080), which lifts the logo layout by half its height.
        findViewById(R.id.zomato_logo_image).post(new Runnable() {
            @Override
            public void run() {
                View logoLayout = findViewById(R.id.zomato_logo_layout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
                params.setMargins(0, -screenWidth/10, 0, 0);
                logoLayout.setLayoutParams(params);
            }
        });

        // executeOnExecutor on the thread pool keeps the cache read from waiting behind the serial
        // AsyncTask queue used by execute().
        LogoLoadTask logoLoadTask = new LogoLoadTask("zomato_logo", screenWidth / 5, screenWidth / 5);
        logoLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Two-pass decode: the first pass reads only the bounds, calculateInSampleSize picks a
        // power-of-two reduction for the screen size, and the second pass decodes in RGB_565,
        // which uses 2 bytes per pixel instead of 4. If memory runs out, a black background is
        // used instead of the image.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.onboarding_image, options);
            options.inSampleSize = ZUtil.calculateInSampleSize(
                    options, screenWidth, screenHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            imageView.setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.onboarding_image, options));
        } catch(OutOfMemoryError e) {
            CrashReporter.logException(e);
            imageView.setBackgroundColor(getResources().getColor(R.color.color_black));
        }  catch(Exception e) {
            CrashReporter.logException(e);
            imageView.setBackgroundColor(getResources().getColor(R.color.color_black));
        }

        // Each button is null-checked because a layout variant may not contain it.
        ZButton signup = (ZButton) findViewById(R.id.layout_signup);
        if (signup != null) {
            signup.setCustomBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.grey_button_border));
        }

        ZButton login = (ZButton) findViewById(R.id.layout_login);
        if (login != null) {
            login.setCustomBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.grey_button_border));
        }

        ZButton googleButton = (ZButton) findViewById(R.id.layout_connect_using_google);
        if (googleButton != null) {
            googleButton.setCustomBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.grey_button_border));
        }

        ZButton googleButton2 = (ZButton) findViewById(R.id.login_page_layout_connect_using_google);
        if (googleButton2 != null) {
            googleButton2.setCustomBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.grey_button_border));
        }

    }

    /**
     * MODE_LOGIN_VERIFY is set before login runs so that, if the server asks for a code, proceed()
     * sends it to verifyCode. The keyboard is hidden first so the progress dialog is not covered.
     */
    protected void onLoginClicked(View v) {
        signupMode = MODE_LOGIN_VERIFY;
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);

        login(loginContainer.findViewById(R.id.login_details));

    }

    /**
     * MODE_SIGNUP makes a later code go to verifySignupCode and makes the email and password
     * watchers also require a username.
     */
    protected void onSignupClicked(View v) {
        signupMode = MODE_SIGNUP;
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);

        zomatoSignUp(signupContainer.findViewById(R.id.login_details));

    }

    /**
     * Only the two code-carrying modes act. With MODE_LOGIN or the initial 0 the typed code is
     * ignored. getCurrentFocus can be null, which is why hiding the keyboard is wrapped in try.
     */
    public void proceed(View vw) {
        String token = ((EditText) findViewById(R.id.code)).getText().toString();
        if (signupMode == MODE_LOGIN_VERIFY) {
            try {
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            verifyCode(token, pendingToken);
        } else if (signupMode == MODE_SIGNUP) {
            verifySignupCode(token, pendingToken);
        }
    }

    /**
     * Posts the code and pending token to verify.json on a thread named "AppLoginConfirm". A
     * non-zero status copies the profile and posts loginSuccessRunnable; any other outcome posts
     * errorToastRunnable. The early return for a malformed result still passes through finally, so
     * it also ends in the error toast.
     */
    private void verifyCode(final String token, final String pendingToken) {
        final Runnable r = new Runnable() {
            public void run() {
                boolean sendLogin = false;
                // userId is reset so a failed attempt cannot leave an id from an earlier attempt
                // for the success Runnable to save.
                userId = 0;
                try {
                    String base_url = NetworkConfig.getBaseUrl() +
                            "verify.json?" + NetworkUtils.getLanguageParams() + networkParams;
                    FormBody.Builder rpb = new FormBody.Builder();
                    rpb.add("code", token);
                    rpb.add("access_token", pendingToken);
                    Object[] result = ApiClient.executeAction(base_url, rpb.build(), "verify", getApplicationContext());
                    // ApiClient.executeAction returns an array whose second slot must hold a
                    // UserProfile. Anything else is treated as failure.
                    if (result.length <= 1 || result[1] == null || !(result[1] instanceof UserProfile)) {
                        return;
                    }
                    UserProfile zUser = (UserProfile) result[1];
                    int status = 0;
                    try {
                        // A null or non-numeric status parses to 0 and is treated as a failed
                        // check.
                        status = Integer.parseInt(zUser.getStatus());
                    } catch (Exception e) {
                        status = 0;
                        CrashReporter.logException(e);
                    }

                    if (status != 0) {
                        userId = zUser.getId();
                        username = zUser.getName();
                        username = TextUtils2.fromHtmlToText(username);
                        numReviews = zUser.getReviewCount();
                        numBlogs = zUser.getBlogPostCount();
                        numFollowers = zUser.getFollowerCount();
                        foodieLevel = zUser.getFoodieLevel();
                        foodieColor = zUser.getFoodieColor();
                        thumbUrl = zUser.getThumb();
                        accessToken = zUser.getAccessToken();
                        if (zUser.getIsVerified() != null) {
                            // verifiedUser changes only when the server sends the flag, and only
                            // "1" counts as verified. Otherwise it keeps its earlier value.
                            verifiedUser = "1".equals(zUser.getIsVerified());
                        }
                        sendLogin = true;
                    } else {
                        if (zUser.getMessage() != null) {
                            errorMessage = zUser.getMessage();
                        }
                    }

                } catch (Exception e) {
                    CrashReporter.logException(e);
                    // Any network or parsing exception shows the generic server error rather than
                    // a message from the server.
                    errorMessage = getResources().getString(R.string.server_error);
                } finally {
                    if (sendLogin) {
                        runOnUiThread(loginSuccessRunnable);
                    } else {
                        runOnUiThread(errorToastRunnable);
                    }
                }
            }
        };
        // The dialog is shown before the thread starts, so it exists when the posted Runnable
        // dismisses it.
        progressDialog = ProgressDialog.show(ZomatoActivity.this, null,
                getResources().getString(R.string.verifying_code), true, false);

        Thread verifyLoginThread = new Thread(null, r, "AppLoginConfirm");
        verifyLoginThread.start();
    }

    /**
     * Success path for the code check after a login. It looks up push services and the stored
     * registration id (only for logging), commits the profile with googleLogin set to 1, and then
     * hands off to onLoginComplete.
     */
    private final Runnable loginSuccessRunnable = new Runnable() {
        public void run() {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // This check is silent for recoverable errors, but a non-recoverable result still
            // finishes the activity inside checkPlayServices.
            if (checkPlayServices(true)) {
                gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                regId = getRegistrationId(getApplicationContext());

                ZomatoHelper.logInfo("GCM", "Login/SignUP: Google Play Services APK found, DURING LOGIN. with regId "
                        + regId + " and user id " + userId);

                if (regId.isEmpty()) {
                    ZomatoHelper.logInfo("GCM", "Login/SignUP: RegId empty, Ask Google for regis ID");
                } else {
                    ZomatoHelper.logInfo("GCM", "Login/SignUP: Not logged in ====== ");
                }
            } else {
                ZomatoHelper.logInfo("GCM", "Login/SignUP: No valid Google Play Services APK found.");
            }

            // commit writes synchronously, so the new session is stored before onLoginComplete may
            // finish the activity.
            Editor done = prefs.edit();
            done.putInt("uid", userId);
            done.putString("email", email);
            done.putString("username", username);
            done.putInt("numReviews", numReviews);
            done.putInt("numBlogs", numBlogs);
            done.putInt("numFollowers", numFollowers);
            done.putString("thumbUrl", thumbUrl);
            done.putString("foodieLevel", foodieLevel);
            done.putString("foodieColor", foodieColor);
            done.putString("access_token", accessToken);
            done.putBoolean("verifiedUser", verifiedUser);
            done.putInt("googleLogin", 1);
            done.commit();

            onLoginComplete();

        }
    };

    /**
     * Shows the server's message, or the "enter code again" text when no message came back.
     */
    private final Runnable errorToastRunnable = new Runnable() {
        public void run() {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (errorMessage == null || errorMessage.length() == 0) {
                errorMessage = getResources().getString(R.string.enter_code_again);
            }
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A sign-in cancelled on the Google resolution screen can leave the verifying dialog up, so it
     * is dismissed when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (signInCancelled && progressDialog != null) {
            progressDialog.dismiss();
        }

        ZomatoHelper.logInfo(TAG, "in onResume ZomatoActivity.");

        // While the MySpin SDK reports a connection, this screen is replaced by the BoschSplash
        // activity and finished.
        if (MySpinServerSDK.sharedInstance().isConnected()) {
            ZomatoHelper.logInfo(TAG, "in onResume ZomatoActivity MySpin Connected.");
            Intent intent = new Intent(this, BoschSplash.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The routing depends on the request code. 9979 is SignupConfirmed returning with any result
     * and completes the login. RC_SIGN_IN is the Google resolution. REQUEST_SIGNUP_CONFIRM
     * completes only on RESULT_OK. 9000 is the Play Store screen opened from dialog 1. 2017 also
     * completes the login. Every other code goes to the Facebook session.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9979) {
            onLoginComplete();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else if (requestCode == RC_SIGN_IN) {
            isResolving = false;
            if (resultCode == RESULT_OK) {
                try {
                    ZomatoHelper.logInfo(TAG, "RC_SIGN_IN resolved, connecting now");
                    // After a successful resolution the client connects again, which leads back to
                    // onConnected or onConnectionFailed.
                    googleClient.connect();
                } catch (SecurityException e) {
                    CrashReporter.logException(e);
                }

            } else {
                ZomatoHelper.logInfo(TAG, "RC_SIGN_IN unable to resolved, stopping further resolution");
                // Clearing these flags stops onConnectionFailed from opening another resolution
                // screen after the user has backed out.
                shouldResolve = false;
                googleLoginRequested = false;
                signInCancelled = true;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } else if (requestCode == REQUEST_SIGNUP_CONFIRM) {
            if (resultCode == RESULT_OK) {
                onLoginComplete();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else if (requestCode == 9000) {
            // The check is repeated silently after returning from the store. With a
            // non-recoverable result it finishes the activity.
            checkPlayServices(false);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else if (requestCode == 2017) {
            onLoginComplete();
        } else {
            try {
                super.onActivityResult(requestCode, resultCode, data);
                // Any exception here, including from a missing active session, leads to closing
                // the session and clearing its tokens, so the next Facebook attempt starts fresh.
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            } catch (Exception e) {
                CrashReporter.logException(e);
                try {
                    Session mSession = Session.getActiveSession();
                    if (mSession != null) {
                        mSession.closeAndClearTokenInformation();
                    }
                    Session.setActiveSession(null);
                } catch (Exception e1) {
                    CrashReporter.logException(e1);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog and starts CheckinTask with the stored push registration id.
     * The activity is passed in both roles and implements FacebookLoginCallback, whose
     * onFacebookLoginResult handles the outcome.
     */
    public void facebookAction(View v) {
        try {
            progressDialog = ProgressDialog.show(ZomatoActivity.this, null,
                    getResources().getString(R.string.verifying_creds), true, false);
            progressDialog.setCancelable(false);
        } catch (OutOfMemoryError e) {
            CrashReporter.logException(e);
        }

        String registrationId = prefs.getString("registration_id", "");

        new CheckinTask(this, this, 1, true, registrationId).begin();

        trackScreenEvent("tapped_facebook", "", "button_tap");

    }


    /**
     * Without usable Play services, dialog 1 offers an update. Otherwise the flags are set before
     * any connect, so onConnected knows the user asked to log in. Connection starts here only when
     * requestAccountsPermission returns true; otherwise onRequestPermissionsResult starts it once
     * the permission is granted.
     */
    public void googleAction(View vw) {
        ZomatoHelper.logInfo(TAG, "Google Login button clicked");

        int error = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (error != ConnectionResult.SUCCESS) {
            showDialog(1);
        } else {
            shouldResolve = true;
            googleLoginRequested = true;
            if (PermissionHelper.requestAccountsPermission(this)) {
                if (googleClient == null) {
                    Toast.makeText(getApplicationContext(), ResourceUtils.getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();

                } else {
                    showVerifyingDialog();
                    // An already-connected client is told to clear its default account and
                    // reconnect, so the user picks an account again instead of silently reusing
                    // the last one.
                    if (googleClient.isConnected()) {
                        ZomatoHelper.logInfo(TAG, "Google ApiClient already connected, reconnecting now.");
                        googleClient.clearDefaultAccountAndReconnect();
                    } else {
                        ZomatoHelper.logInfo(TAG, "Google ApiClient not connected, connecting now.");
                        googleClient.connect();
                    }
                }
            }
            // The tap is tracked even when the permission prompt is still pending.
            trackScreenEvent("tapped_google", "", "button_tap");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode != 2) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (googleLoginRequested && googleClient != null) {
                showVerifyingDialog();
                if (googleClient.isConnected()) {
                    googleClient.clearDefaultAccountAndReconnect();
                } else {
                    googleClient.connect();
                }
            }
        } else {
            if (permissions.length > 0) {
                PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0], this),
                        this, 2,
                        true, new PermissionDialogHelper.PermissionCallback() {
                            @Override
                            public void onRetryClicked() {

                            }

                            @Override
                            public void onIAmSureClicked() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onSettingsClicked() {

                            }

                            @Override
                            public void onSettingsDialogDismissed() {

                            }

                            @Override
                            public void onPermissionAlwaysDenied() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });            }
        }
    }

    /**
     * A new dialog is created only when none exists or the current one is hidden. This stops
     * repeated connect callbacks from stacking dialogs.
     */
    private void showVerifyingDialog() {
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            progressDialog = ProgressDialog.show(ZomatoActivity.this,
                    "", getResources().getString(R.string.verifying_creds), true, false);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Handles the Facebook result bundle. The error detail fields are reset first, so a report
     * sent by logLoginError describes only this attempt.
     */
    @Override
    public void onFacebookLoginResult(final Bundle bundle) {
        exceptionName = "";
        responseCode = "";
        stackTrace = "";

        loginType = "facebook";

        if (bundle.containsKey("error_responseCode")) {
            responseCode = bundle.getString("error_responseCode");
        }
        if (bundle.containsKey("error_exception")) {
            exceptionName = bundle.getString("error_exception");
        }
        if (bundle.containsKey("error_stackTrace")) {
            stackTrace = bundle.getString("error_stackTrace");
        }

        // getInt gives 0 for a missing "status", which is handled the same as an explicit failure.
        int result = 0;
        try {
            result = bundle.getInt("status");

            if (result == 0) {

                // An error report is sent only when the bundle carried at least one error detail.
                if (!exceptionName.equals("") || !responseCode.equals("") || !stackTrace.equals("")) {
                    logLoginError();
                }

                if (bundle.getString("errorMessage") != null) {
                    // This local variable hides the errorMessage field, so the field keeps its
                    // earlier value.
                    String errorMessage = bundle.getString("errorMessage");
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.err_occurred, Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } else {
                if (bundle.containsKey("displayMessage")) {
                    displayMessage = bundle.getString("displayMessage", "");
                }
                // This save does not write googleLogin, unlike the Google and code-check paths.
                Editor done = prefs.edit();
                done.putInt("uid", bundle.getInt("uid"));
                done.putString("email", bundle.getString("email"));
                done.putString("username", bundle.getString("username"));
                done.putInt("numReviews", bundle.getInt("numReviews"));
                done.putInt("numBlogs", bundle.getInt("numBlogs"));
                done.putInt("numFollowers", bundle.getInt("numFollowers"));
                done.putString("thumbUrl", bundle.getString("thumbUrl"));
                done.putString("foodieLevel", bundle.getString("foodieLevel"));
                done.putString("foodieColor", bundle.getString("foodieColor"));
                done.putString("access_token", bundle.getString("access_token"));
                done.putBoolean("verifiedUser", bundle.getBoolean("verifiedUser"));
                done.commit();
                trackLoginSuccess(result, loginType);

                onLoginComplete();
                // The device is registered here only if the bundle says the id was not sent, an id
                // is stored and a uid above 0 was saved. For example, reg_id_sent false, a stored
                // id and uid 42 lead to registerDevice.
                if (bundle.containsKey("reg_id_sent")
                        && !bundle.getBoolean("reg_id_sent")
                        && getRegistrationId(getApplicationContext()).length() > 0 && prefs.getInt("uid", 0) > 0) {
                    registerDevice();
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    /**
     * Before the screen goes away, the order SDK is checked when an access token exists, the
     * booking module is initialised with the app tracker, and the deep-link receiver from onCreate
     * is unregistered. super.onDestroy runs last, even if any of these throw.
     */
    @Override
    public void onDestroy() {
        try {
            if (ZomatoHelper.hasAccessToken()) {
                app.isOrderSdkReady();
            }
            BookInitializer.initialize(getApplicationContext(), app.getTracker(ZomatoHelper.TrackerType.APPLICATION_TRACKER));

            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            mLocalBroadcastManager.unregisterReceiver(deepLinkReceiver);

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Registration is skipped when the last login request already carried the id as channel_url
     * and uuid (regIdSent). execute() uses the serial AsyncTask executor.
     */
    private void registerDevice() {
        if (!regIdSent) {
            new DeviceRegisterTask().execute();
        }
    }

    /**
     * Reassigns prefs from AppPrefs. A missing appVersion reads as Integer.MIN_VALUE and never
     * exceeds the current version, so the id is returned. If getVersionCode fails and returns 0,
     * any stored positive version is greater and the id is dropped. For example, stored 12 against
     * current 10 gives "".
     */
    private String getRegistrationId(Context context) {
        prefs = AppPrefs.getPreferences();
        String registrationId = prefs.getString("registration_id", "");

        if (registrationId.isEmpty()) {
            return "";
        }
        // A registration stored by a newer app version is not used.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getVersionCode(context);
        if (registeredVersion > currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows dialog 1 unless isSilent is set. A
     * non-recoverable error finishes the activity. Both error cases return false.
     */
    private boolean checkPlayServices(boolean isSilent) {

        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (!isSilent) {
                    showDialog(1);
                }
            } else {
                finish();
            }
            return false;
        }
        return true;

    }

    /**
     * Called through the platform's showDialog, which creates a dialog once per id and reuses it.
     * The message chosen on first creation therefore stays for later calls with the same id.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {

        Dialog dialog;
        switch (id) {
            case 1: {
                final int resultCode = GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(this);
                // Returning null when services are already available means showDialog shows
                // nothing.
                if (resultCode == ConnectionResult.SUCCESS) {
                    return null;
                } else if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    final AlertDialog.Builder build = new AlertDialog.Builder(this, 2);
                    build.setMessage(getResources().getString(R.string.update_google_play_services)).setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.small_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog0, int id0) {
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                                .parse("market://details?id=com.google.android.gms"));
                                        // Opens the store page with request code 9000, which
                                        // onActivityResult uses to check again. A device without a
                                        // store app throws ActivityNotFoundException, and it is
                                        // ignored.
                                        startActivityForResult(i, 9000);
                                    } catch (ActivityNotFoundException e) {
                                    } catch (Exception e) {
                                        CrashReporter.logException(e);
                                    }
                                }
                            }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog0, int id0) {
                        }
                    });
                    return build.create();
                } else {
                    final AlertDialog.Builder build = new AlertDialog.Builder(this, 2);
                    build.setMessage(R.string.error_message).setCancelable(true);
                    return build.create();
                }
            }
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;

    }

    /**
     * Reports RESULT_CANCELED to the caller and closes the screen.
     */
    public void cancelRegistration(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void goBack(View v) {
        onBackPressed();
    }

    /**
     * The flag is cleared again in ResendCodeTask.onPostExecute, so repeated taps send one request
     * at a time.
     */
    public void resendEmail(View vw) {
        if (!resendInProgress) {
            resendInProgress = true;
            new ResendCodeTask().execute();
        }
    }

    /**
     * Unlike proceed, this always uses the signup check, whatever signupMode holds.
     */
    public void submit(View vw) {
        String token = ((EditText) findViewById(R.id.code)).getText().toString();
        verifySignupCode(token, pendingToken);
    }

    /**
     * Same request as verifyCode, on a thread named "AppSignUpConfirm". Success goes to
     * SignupConfirmed through signupSuccessRunnable, and failure re-enables the signup submit
     * button without a toast. A malformed result returns early and still posts the failure
     * Runnable from finally.
     */
    private void verifySignupCode(final String token, final String pendingToken) {
        final Runnable r = new Runnable() {
            public void run() {
                boolean loggedIn = false;
                userId = 0;
                try {
                    String base_url = NetworkConfig.getBaseUrl() +
                            "verify.json?" + NetworkUtils.getLanguageParams() + networkParams;
                    FormBody.Builder rpb = new FormBody.Builder();
                    rpb.add("code", token);
                    rpb.add("access_token", pendingToken);
                    Object[] result = ApiClient.executeAction(base_url, rpb.build(), "verify", getApplicationContext());
                    if (result.length <= 1 || result[1] == null || !(result[1] instanceof UserProfile)) {
                        return;
                    }
                    UserProfile zUser = (UserProfile) result[1];
                    int status = 0;
                    try {
                        status = Integer.parseInt(zUser.getStatus());
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        status = 0;
                    }

                    if (status != 0) {
                        userId = zUser.getId();
                        username = zUser.getName();
                        username = TextUtils2.fromHtmlToText(username);
                        numReviews = zUser.getReviewCount();
                        numBlogs = zUser.getBlogPostCount();
                        numFollowers = zUser.getFollowerCount();
                        foodieLevel = zUser.getFoodieLevel();
                        foodieColor = zUser.getFoodieColor();
                        thumbUrl = zUser.getThumb();
                        accessToken = zUser.getAccessToken();
                        if (zUser.getIsVerified() != null) {
                            verifiedUser = "1".equals(zUser.getIsVerified());
                        }
                        loggedIn = true;
                    } else {
                        if (zUser.getMessage() != null) {
                            errorMessage = zUser.getMessage();
                        }
                    }

                } catch (Exception e) {
                    CrashReporter.logException(e);
                    errorMessage = getResources().getString(R.string.server_error);

                } finally {
                    if (loggedIn) {
                        runOnUiThread(signupSuccessRunnable);
                    } else {
                        runOnUiThread(signupFailRunnable);
                    }
                }
            }
        };
        progressDialog = ProgressDialog.show(ZomatoActivity.this, getResources().getString(R.string.registering),
                getResources().getString(R.string.verifying_code), true, false);

        Thread verifySignupThread = new Thread(null, r, "AppSignUpConfirm");
        verifySignupThread.start();
    }

    /**
     * progressDialog is always set by verifySignupCode before its thread starts, so dismissing it
     * without a null check here is valid. The profile is saved without email or googleLogin.
     * SignupConfirmed is started with 9979, and its return completes the login in
     * onActivityResult.
     */
    private final Runnable signupSuccessRunnable = new Runnable() {
        public void run() {

            progressDialog.dismiss();
            Editor done = prefs.edit();
            done.putInt("uid", userId);
            done.putString("username", username);
            done.putInt("numReviews", numReviews);
            done.putInt("numBlogs", numBlogs);
            done.putInt("numFollowers", numFollowers);
            done.putString("thumbUrl", thumbUrl);
            done.putString("foodieLevel", foodieLevel);
            done.putString("foodieColor", foodieColor);
            done.putString("access_token", accessToken);
            done.putBoolean("verifiedUser", verifiedUser);
            done.commit();

            Intent signinSuccess = new Intent(ZomatoActivity.this, SignupConfirmed.class);
            startActivityForResult(signinSuccess, 9979);
        }
    };

    /**
     * Only the button colour is restored. errorMessage is not shown on this path.
     */
    private final Runnable signupFailRunnable = new Runnable() {
        public void run() {
            progressDialog.dismiss();
            updateSubmitColor(signupContainer, true);
        }
    };


    /**
     * Asks the server to send the verification code again for pendingToken. A null result means
     * the call threw and shows the generic error. A String in the second slot is the server's
     * message and is shown as given.
     */
    private class ResendCodeTask extends AsyncTask<Void, Void, Object[]> {
        @Override
        protected Object[] doInBackground(Void... vs) {
            String base_url = NetworkConfig.getBaseUrl() +
                    "resend_verification_code.json?" + NetworkUtils.getLanguageParams();
            FormBody.Builder rpb = new FormBody.Builder();
            rpb.add("access_token", pendingToken);
            Object[] response = null;
            try {
                response = ApiClient.executeAction(base_url + networkParams, rpb.build(), "resend_verification", getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return response;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            if (result == null) {
                Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            } else {
                if (result.length > 1 && result[1] != null && result[1] instanceof String) {
                    Toast.makeText(getApplicationContext(), (String) result[1], Toast.LENGTH_LONG).show();
                }
            }
            resendInProgress = false;
        }

    }

    /**
     * Builds the verification screen when login needs a code. Sizes come from the width: on a 1080
     * px screen the header is 162 px (3/20), the code field 270 x 121 px (1/4 by 9/80, integer
     * division) and the padding 54 px. The loginToken from the auth reply becomes pendingToken for
     * proceed and resend.
     */
    private final Runnable verifyRunnable = new Runnable() {
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            verificationShown = true;

            final View verificationContainer = findViewById(R.id.zomatologin_verification_container);
            findViewById(R.id.verify_root).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);

            findViewById(R.id.verify_text).setPadding(0, screenWidth / 10, 0, 0);
            findViewById(R.id.enter_verification_code).setPadding(0, screenWidth / 20, 0, 0);

            View headerConfirm = findViewById(R.id.header_login_confirm);
            headerConfirm.getLayoutParams().height = screenWidth * 3 / 20;
            ((TextView) headerConfirm.findViewById(R.id.header_text))
                    .setText(getResources().getString(R.string.verify_your_email_caps));
            ((TextView) headerConfirm.findViewById(R.id.header_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.size16));
            headerConfirm.findViewById(R.id.header_button_left).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
            ((TextView) headerConfirm.findViewById(R.id.header_button_left)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.size16));

            findViewById(R.id.code).setLayoutParams(
                    new LinearLayout.LayoutParams(screenWidth / 4, screenWidth * 9 / 80));
            ((LinearLayout.LayoutParams) findViewById(R.id.code).getLayoutParams())
                    .setMargins(0, 0, screenWidth / 40, 0);
            findViewById(R.id.submit).getLayoutParams().width = screenWidth / 6;
            findViewById(R.id.code_container).setPadding(0, screenWidth / 20, 0, screenWidth / 20);

            findViewById(R.id.verify_facebook_login_container).getLayoutParams().height = screenWidth * 3 / 20;
            ((LinearLayout.LayoutParams) findViewById(R.id.verify_facebook_login_container).getLayoutParams())
                    .setMargins(0, 0, 0, screenWidth / 40);
            findViewById(R.id.verify_facebook_login).setPadding(screenWidth / 7, 0, 0, 0);
            findViewById(R.id.verify_facebook_icon).setPadding(screenWidth / 20, 0, 0, 0);

            findViewById(R.id.verify_google_login_container).getLayoutParams().height = screenWidth * 3 / 20;
            ((LinearLayout.LayoutParams) findViewById(R.id.verify_google_login_container).getLayoutParams())
                    .setMargins(0, 0, 0, screenWidth / 40);
            findViewById(R.id.verify_google_login).setPadding(screenWidth / 7, 0, 0, 0);
            findViewById(R.id.verify_google_icon).setPadding(screenWidth / 20, 0, 0, 0);

            findViewById(R.id.resend_email).setLayoutParams(
                    new LinearLayout.LayoutParams(screenWidth / 2, screenWidth * 3 / 20));
            findViewById(R.id.separator).setPadding(0, screenWidth / 20, 0, screenWidth / 20);

            findViewById(R.id.login_scroll_blank).getLayoutParams().height = screenWidth / 2;

            pendingToken = loginToken;
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(findViewById(R.id.code), 0);

            ((EditText) findViewById(R.id.code)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                // The keyboard Done action hides the keyboard and submits the code through
                // proceed.
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) ZomatoActivity.this.getSystemService(Context.
                                INPUT_METHOD_SERVICE);
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            view.clearFocus();
                        } else {
                            imm.hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
                        }
                        proceed(findViewById(R.id.code));
                        handled = true;
                    }
                    return handled;
                }
            });

            // Returning true consumes every touch, so the underlying login scroll view no longer
            // scrolls while this screen is up.
            findViewById(R.id.auto_resize_scroll_login).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // setY to the screen height places the container below the visible area, and animating
            // translationY to 0 slides it up into its layout position over 300 ms. main_root is
            // hidden only once the slide ends, so nothing flashes underneath.
            verificationContainer.setY(screenHeight);
            verificationContainer.setVisibility(View.VISIBLE);
            verificationContainer.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    findViewById(R.id.main_root).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideVerificationScreen(v);
                }
            });
        }
    };

    /**
     * Back undoes the topmost layer first: the verification screen, then forgot password, then the
     * signup sheet, then the login sheet. When the root sits at Y 0 (the cast truncates, so 0.4
     * counts as 0) the activity's normal back runs. Otherwise, unless already animating, the root
     * slides back to 0.
     */
    @Override
    public void onBackPressed() {
        try {
            if (verificationShown) {
                hideVerificationScreen(null);
            } else if (forgotPasswordShown) {
                backToSignin(findViewById(R.id.forgot_password_container));
            } else if (screenState == STATE_SIGNUP) {
                screenState = STATE_DEFAULT;
                // A view animation does not move the view itself, so the container is set to GONE
                // in onAnimationEnd. Without that it would snap back into view once the animation
                // ended.
                TranslateAnimation transAnim = new TranslateAnimation(0f, 0f, 0f, screenHeight);
                transAnim.setDuration(200);
                transAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ViewUtils.setStatusBarColor(ZomatoActivity.this, R.color.color_text_grey);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (signupContainer != null) {
                            signupContainer.setVisibility(View.GONE);
                        }
                        ((InputMethodManager) ZomatoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                signupContainer.startAnimation(transAnim);
            } else if (screenState == STATE_LOGIN) {
                screenState = STATE_DEFAULT;
                TranslateAnimation transAnim = new TranslateAnimation(0f, 0f, 0f, screenHeight);
                transAnim.setDuration(200);
                transAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ViewUtils.setStatusBarColor(ZomatoActivity.this, R.color.color_text_grey);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        loginContainer.setVisibility(View.GONE);
                        ((InputMethodManager) ZomatoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                loginContainer.startAnimation(transAnim);
            } else if ((int) findViewById(R.id.main_root).getY() == 0) {
                if (!fromSplash) {
                    AnalyticsTracker.sendEvent(ZomatoActivity.this, "SignupLogin", "CancelLogin", "");
                }
                super.onBackPressed();
            } else if (!animating) {
                View root = findViewById(R.id.main_root);
                View current = root.findFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (current != null) {
                    imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
                    current.clearFocus();
                } else {
                    imm.hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
                }

                // Keeps the keyboard from reopening while the root slides back.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                root.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }
                });
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Built in onCreate, connected in onStart, googleAction and the permission callback, and
     * disconnected in onStop.
     */
    private GoogleApiClient googleClient;

    /**
     * The client connects automatically only when the accounts permission is already granted and
     * it is neither connected nor connecting. Without googleLoginRequested, the resulting
     * onConnected does not start an app login.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (PermissionHelper.checkAccountsPermission(this) == PackageManager.PERMISSION_GRANTED) {
            if (googleClient != null && !googleClient.isConnected() && !googleClient.isConnecting()) {
                googleClient.connect();
            }
        }
    }

    /**
     * Disconnecting here pairs with the connect in onStart, so each return to the screen connects
     * again.
     */
    @Override
    public void onStop() {
        if (googleClient != null) {
            googleClient.disconnect();
        }

        super.onStop();
    }

    /**
     * Runs after every successful connect. shouldResolve is cleared because no resolution is
     * needed any more. The "forget_google_default" request is carried out once. The app login
     * starts only if the user tapped the Google button.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        ZomatoHelper.logInfo(TAG, "GoogleApiClient connected, no further resolution needed");

        shouldResolve = false;
        if (getIntent() != null && getIntent().getBooleanExtra("forget_google_default", false) && !forgetDefaultDone) {
            ZomatoHelper.logInfo(TAG, "Forgetting google default");
                if (googleClient != null && googleClient.isConnected()) {
                    PendingResult<Status> result = googleClient.clearDefaultAccountAndReconnect();
                    result.setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            handleForgetStatus(status);
                        }

                        public void handleForgetStatus(Status status) {
                            if (status.isSuccess()) {
                                ZomatoHelper.logInfo(TAG, "Removed forget_google_default flag from intent");
                                // The extra is rewritten in the activity's own intent and
                                // forgetDefaultDone is set, so a later onConnected for the same
                                // intent does not clear the account again.
                                getIntent().putExtra("forget_google_default", false);
                                forgetDefaultDone = true;
                                if (googleClient.isConnected()) {
                                    googleClient.disconnect();
                                }
                            } else {
                                ZomatoHelper.logInfo(TAG, "Unable to forget google default account from play services");
                            }
                        }
                    });
                }
        }
        if (googleLoginRequested) {
            ZomatoHelper.logInfo(TAG, "Starting app login from onConnected");
            loginWithGoogleAccount();
        }
    }

    /**
     * Saves the Google login, including the account email and googleLogin set to 1. registerDevice
     * still checks regIdSent, so the id is sent at most once per login.
     */
    private final Runnable googleSuccessRunnable = new Runnable() {
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Editor done = prefs.edit();
            done.putInt("uid", userId);
            done.putString("email", email);
            done.putString("username", username);
            done.putInt("numReviews", numReviews);
            done.putInt("numBlogs", numBlogs);
            done.putInt("numFollowers", numFollowers);
            done.putString("thumbUrl", thumbUrl);
            done.putString("foodieLevel", foodieLevel);
            done.putString("foodieColor", foodieColor);
            done.putString("access_token", accessToken);
            done.putBoolean("verifiedUser", verifiedUser);
            done.putInt("googleLogin", 1);
            done.commit();

            trackLoginSuccess(authStatus, loginType);
            if (getRegistrationId(getApplicationContext()).length() > 0
                    && prefs.getInt("uid", 0) > 0) {
                registerDevice();
            }

            onLoginComplete();

        }
    };

    /**
     * errorMessage is set to "" at the start of every Google login thread, so equals here has a
     * non-null value. The empty case falls back to "could not connect".
     */
    private final Runnable googleFailRunnable = new Runnable() {
        public void run() {
            progressDialog.dismiss();
            if (errorMessage.equals("")) {
                errorMessage = getResources().getString(R.string.could_not_connect);
            }
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We
        // call connect() to attempt to re-establish the connection or get a
        // ConnectionResult that we can attempt to resolve.
        ZomatoHelper.logInfo(TAG, "onConnectionSuspended hit");
        googleClient.connect();
    }

    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 12312312;

    /**
     * Records the failure for the error report first. A resolution screen is opened only if none
     * is open and the user asked to log in. It returns through onActivityResult with RC_SIGN_IN. A
     * failed send clears isResolving and connects again. No resolution available means only the
     * error report is sent. When no login was requested, the dialog is dismissed.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        ZomatoHelper.logInfo(TAG, "onConnectionFailed method hit");

        loginType = "google";
        exceptionName = result.toString();
        stackTrace = "NA";

        if (!isResolving && (shouldResolve || googleLoginRequested)) {
            if (result.hasResolution()) {
                try {
                    if (PermissionHelper.requestAccountsPermission(this)) {
                        try {
                            result.startResolutionForResult(this, RC_SIGN_IN);
                            isResolving = true;
                        } catch (IntentSender.SendIntentException e) {
                            ZomatoHelper.logInfo(TAG, "Could not resolve ConnectionResult.");
                            isResolving = false;
                            googleClient.connect();
                        }
                    }
                } catch (SecurityException e) {
                    CrashReporter.logException(e);
                }
            } else {
                ZomatoHelper.logInfo(TAG, "Unable to resolve");
                logLoginError();
            }
        } else {
            ZomatoHelper.logInfo(TAG, "isResolving: " + isResolving + " shouldResolve: " + shouldResolve);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Reads the signed-in person. The id, formatted name and a Gson JSON dump of the Person are
     * empty strings when missing. A SecurityException from the account APIs is logged, and no
     * login request is sent.
     */
    private void loginWithGoogleAccount() {
        try {
            ZomatoHelper.logInfo(TAG, "Starting App Login With Google Api Client Data");
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleClient);
            String id = currentPerson != null && currentPerson.getId() != null ? currentPerson.getId() : "";
            String name = currentPerson != null && currentPerson.getName() != null ? currentPerson.getName().getFormatted() : "";
            String person = currentPerson != null ? new Gson().toJson(currentPerson) : "";

            zomatoLoginWithGoogle(Plus.AccountApi.getAccountName(googleClient), id, name, person);
        } catch (SecurityException e) {
            CrashReporter.logException(e);
        }
    }


    /**
     * Posts the Google account to auth.json?isGoogle=true on a thread named
     * "CheckingAppRegistration". Unlike the email login, this URL has no language parameters. A
     * stored push id is sent as channel_url and uuid, and regIdSent is set so registerDevice skips
     * it later. A non-200 HTTP code is reported before the body is checked.
     */
    private void zomatoLoginWithGoogle(final String googleEmail, final String googleId,
                                       final String name, final String person) {
        ZomatoHelper.logInfo(TAG, "Performing appLogin");
        email = googleEmail;
        final Runnable zomatoLoginWithGoogle = new Runnable() {
            public void run() {
                boolean sendLogin = false;
                regIdSent = false;
                errorMessage = "";
                userId = 0;
                try {
                    loginType = "google";
                    String base_url = NetworkConfig.getBaseUrl() +
                            "auth.json?isGoogle=true" + networkParams;
                    FormBody.Builder rpb = new FormBody.Builder();
                    rpb.add("email", googleEmail);
                    rpb.add("google_id", googleId);
                    ZomatoHelper.logInfo(TAG, "url" + base_url);
                    if (name != null)
                        rpb.add("name", name);

                    rpb.add("google_data", person);
                    ZomatoHelper.logInfo("Google Login", "Google Login");
                    if (!prefs.getString("registration_id", "").equals("")) {
                        ZomatoHelper.logInfo("Google Login", "reg Id Sent");
                        regIdSent = true;
                        rpb.add("channel_url", prefs.getString("registration_id", ""));
                        rpb.add("uuid", prefs.getString("registration_id", ""));
                    }

                    Object[] result = ApiClient.executeAction(base_url, rpb.build(), "login", getApplicationContext());
                    if (result.length > 0 && result[0] instanceof Integer && (Integer) result[0] != 200) {
                        loginType = "google";
                        setErrorResponseCode(result[0] + "");
                    }
                    if (result.length <= 1 || result[1] == null || !(result[1] instanceof UserProfile)) {
                        return;
                    }
                    UserProfile zUser = (UserProfile) result[1];

                    try {
                        authStatus = Integer.parseInt(zUser.getStatus());
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        authStatus = 0;
                    }
                    // A non-zero status fills the profile fields. Zero keeps the server message
                    // for googleFailRunnable.
                    if (authStatus != 0) {
                        try {
                            if (zUser.getDisplayMessage() != null) {
                                displayMessage = zUser.getDisplayMessage();
                            }
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                        userId = zUser.getId();
                        username = zUser.getName();
                        username = TextUtils2.fromHtmlToText(username);
                        numReviews = zUser.getReviewCount();
                        numBlogs = zUser.getBlogPostCount();
                        numFollowers = zUser.getFollowerCount();
                        foodieLevel = zUser.getFoodieLevel();
                        foodieColor = zUser.getFoodieColor();
                        thumbUrl = zUser.getThumb();
                        accessToken = zUser.getAccessToken();
                        if (zUser.getIsVerified() != null) {
                            verifiedUser = "1".equals(zUser.getIsVerified());
                        }
                        sendLogin = true;
                    } else {
                        if (zUser.getMessage() != null) {
                            errorMessage = zUser.getMessage();
                        }
                    }

                } catch (Exception e) {
                    errorMessage = getResources().getString(R.string.server_error);
                    recordException(e);

                } finally {
                    if (sendLogin) {
                        // Success is posted only while the client is still connected. If it
                        // disconnected meanwhile, no Runnable is posted.
                        if (googleClient.isConnected()) {
                            runOnUiThread(googleSuccessRunnable);
                        }
                    } else {
                        // Revoke token on failure, in case it is set
                        String token = null;
                        if (token != null && !token.isEmpty()) {
                            GoogleAuthUtil.invalidateToken(ZomatoActivity.this, token);
                        }
                        runOnUiThread(googleFailRunnable);
                    }
                }
            }
        };

        // showVerifyingDialog does not open a second dialog if googleAction already showed one.
        showVerifyingDialog();
        View v = findViewById(R.id.layout_connect_using_google);
        v.setClickable(true);
        Thread thread = new Thread(null, zomatoLoginWithGoogle, "CheckingAppRegistration");
        thread.start();
    }

    /**
     * Registers the push id with addhardware.json, sending the stored access token, uid, client
     * id, the id as both uuid and channel_url, and locale "en". The result defaults to a
     * one-element array holding "" when the call throws. onDeviceRegistered is an empty hook that
     * receives the result on the UI thread.
     */
    class DeviceRegisterTask extends AsyncTask<Void, Void, Object[]> {

        @Override
        protected Object[] doInBackground(Void... vs) {
            Object[] result = { "" };

            FormBody.Builder rpb = new FormBody.Builder();
            rpb.add("access_token", prefs.getString("access_token", ""));
            rpb.add("userid", "" + prefs.getInt("uid", 0));
            rpb.add("client_id", NetworkConfig.getClientId());

            if (regId != null) {
                rpb.add("uuid", regId);
                rpb.add("channel_url", regId);
            } else {
                regId = getRegistrationId(getApplicationContext());
                rpb.add("uuid", regId);
                rpb.add("channel_url", regId);
            }
            rpb.add("locale", "en");
            String reg_url = NetworkConfig.getBaseUrl() + "addhardware.json?" + NetworkUtils.getLanguageParams();

            try {
                result = ApiClient.executeAction(reg_url, rpb.build(), "register", getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            onDeviceRegistered(result);

        }

        protected void onDeviceRegistered(Object[] result) {
        }
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public void onItemAction(View v, int position) {

    }

    // Error Logging

    private String loginType = "";
    /**
     * These four fields, with loginType, form the error report. ErrorLogTask reads them when its
     * background work runs, not when it is created, so they must be set before logLoginError.
     */
    private String responseCode = "";
    private String exceptionName = "";
    private String stackTrace = "";
    private final int loginTryCount = 0;
    /**
     * True when the last login or signup request already carried the push id. registerDevice then
     * does nothing.
     */
    private boolean regIdSent = false;

    private void logLoginError() {
        new ErrorLogTask().execute();
    }

    /**
     * Each form field is added in its own try, so one failing value does not drop the rest of the
     * report. A failure analytics event is sent with the login type. The timestamp is in whole
     * seconds, for example 1234567890123 ms becomes "1234567890". The user_agent field carries the
     * language parameters.
     */
    private class ErrorLogTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                String base_url = NetworkConfig.getBaseUrl() + "log_exception.json?";
                FormBody.Builder rpb = new FormBody.Builder();
                try {
                    AnalyticsTracker.sendEvent(ZomatoActivity.this, "SignupLogin", loginType, "failure");
                    rpb.add("login_type", loginType);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                try {
                    rpb.add("client_id", NetworkConfig.getClientId());
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                try {
                    rpb.add("timestamp", Long.toString(System.currentTimeMillis() / 1000));
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                try {
                    rpb.add("user_agent", NetworkUtils.getLanguageParams());
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                try {
                    rpb.add("exception", exceptionName);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                try {
                    rpb.add("stack_trace", stackTrace);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                try {
                    rpb.add("response_code", responseCode);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }

                ApiClient.executeAction(base_url, rpb.build(), "log_exception", getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return null;
        }
    }

    /**
     * Slides the forgot-password form in from the right while main_root moves left by the same
     * width over 300 ms, and hides main_root when the move ends. The reset button colour follows
     * the trimmed input. Each call attaches a new text watcher to the email field.
     */
    public void forgotPassword(View v) {
        AnalyticsTracker.sendEvent(this, "SignupLogin", "EmailForgotPassword", "");
        forgotPasswordShown = true;

        final View forgotPassword = findViewById(R.id.forgot_password_container);

        View forgotPasswordHeader = findViewById(R.id.header_forgot_password);
        forgotPasswordHeader.getLayoutParams().height = (int) getResources().getDimension(R.dimen.height48);
        ((TextView) forgotPasswordHeader.findViewById(R.id.header_text))
                .setText(getResources().getString(R.string.forgot_password_header));

        forgotPasswordHeader.setBackgroundColor(getResources().getColor(R.color.color_red));
        ((TextView) forgotPasswordHeader.findViewById(R.id.header_button_left))
                .setText(getResources().getString(R.string.zicon_android_back_icon));
        findViewById(R.id.reset_container).setVisibility(View.VISIBLE);
        findViewById(R.id.reset_result).setVisibility(View.GONE);
        final ZEditText forgotPasswordEditText = (ZEditText) findViewById(R.id.forgot_password_email);
        forgotPasswordEditText.setVisibility(View.VISIBLE);
        forgotPasswordEditText.setFocusable(true);
        forgotPasswordEditText.setFocusableInTouchMode(true);
        forgotPasswordEditText.requestFocus();
        updateResetButtonColor(forgotPasswordEditText.getText().toString().trim());

        forgotPassword.setX(screenWidth);
        forgotPassword.setVisibility(View.VISIBLE);
        forgotPassword.animate().translationXBy(-screenWidth).setDuration(300).setListener(null);
        findViewById(R.id.main_root).animate().translationXBy(-screenWidth).setDuration(300).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        findViewById(R.id.main_root).setVisibility(View.GONE);
                    }
                });

        ((EditText) findViewById(R.id.forgot_password_email)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateResetButtonColor(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The keyboard is requested 100 ms later, after focus has moved to the field.
        forgotPasswordEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(forgotPasswordEditText, 0);
            }
        }, 100);

        forgotPasswordHeader.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToSignin(forgotPassword);
            }
        });
    }

    /**
     * Grey when the trimmed text is empty and green otherwise. Only the colour changes;
     * resetPassword does its own empty check.
     */
    private void updateResetButtonColor(String s) {
        if (s == null || s.isEmpty()) {
            ((ZButton) findViewById(R.id.reset_container))
                    .setButtonCustomColor(getResources().getColor(R.color.color_disabled_grey));
        } else {
            ((ZButton) findViewById(R.id.reset_container))
                    .setButtonCustomColor(getResources().getColor(R.color.color_green));
        }
    }

    /**
     * Reverses forgotPassword: main_root is placed one width to the left and slides right to 0,
     * while the given view slides right off screen and is hidden once the move ends.
     */
    public void backToSignin(final View v) {
        forgotPasswordShown = false;
        final View loginPage = findViewById(R.id.main_root);
        loginPage.setX(-screenWidth);
        loginPage.setVisibility(View.VISIBLE);
        loginPage.animate().translationXBy(screenWidth).setDuration(300).setListener(null);
        v.animate().translationXBy(screenWidth).setDuration(300).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);
                    }
                });

        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
    }

    /**
     * The empty check uses the untrimmed text, so "   " passes here and is trimmed to "" inside
     * ForgotPasswordTask.
     */
    public void resetPassword(View vw) {
        String email = ((EditText) findViewById(R.id.forgot_password_email)).getText().toString();
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
        if (email.equals("")) {
            Toast.makeText(getApplicationContext(), R.string.email_blank_error, Toast.LENGTH_LONG).show();
        } else {
            new ForgotPasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email);
        }

    }

    private class ForgotPasswordTask extends AsyncTask<String, Void, Object[]> {

        @Override
        protected Object[] doInBackground(String... emails) {
            Object[] response = null;
            try {
                String email = emails[0].trim();
                String base_url = NetworkConfig.getBaseUrl() + "forgot_password.json?email="
                        + URLEncoder.encode(email, "UTF-8") + NetworkUtils.getLanguageParams();
                response = ApiClient.executeAction(base_url, null,
                        "forgot_password", getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return response;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            showResetResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ZomatoActivity.this.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            ZomatoActivity.this.findViewById(R.id.progress_container).setAlpha(0.5f);
        }

        protected void showResetResult(Object[] response) {
            ZomatoActivity.this.findViewById(R.id.progress_container).setVisibility(View.GONE);

            // null means the request threw. "success" in the first slot replaces the form with the
            // server's text, and any other value shows that text as a toast. A non-String second
            // slot leaves only the overlay removed.
            if (response == null) {
                Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            } else if (response.length > 1 && response[1] instanceof String) {
                if (response[0].equals("success")) {
                    ZomatoActivity.this.findViewById(R.id.reset_result).setVisibility(View.VISIBLE);
                    ZomatoActivity.this.findViewById(R.id.reset_container).setVisibility(View.GONE);
                    ZomatoActivity.this.findViewById(R.id.forgot_password_email).setVisibility(View.GONE);
                    ((TextView) ZomatoActivity.this.findViewById(R.id.reset_result)).setText((String) response[1]);
                } else {
                    Toast.makeText(getApplicationContext(), (String) response[1], Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private final boolean googleRequestInProgress = false;

    /**
     * Shared click handler for the signup and login buttons. The clicked view's id picks the
     * sheet, and animate false makes it slide up from the bottom.
     */
    public void animateScreens(View v) {
        switchScreen(v, false);
    }

    /**
     * Opens the sheet for v's id. Signup slides up and shows name, email, password, linked policy
     * text and "already a member". Login either slides up or, when animate is true, slides in from
     * the right while the signup sheet moves left and hides. Each call wires field watchers, Done
     * actions and the submit click for that sheet.
     */
    private void switchScreen(View v, Boolean animate) {

        if (v.getId() == R.id.layout_signup) {
            screenState = STATE_SIGNUP;
            signupContainer.setVisibility(View.VISIBLE);

            TranslateAnimation transAnim = new TranslateAnimation(0f, 0f, screenHeight, 0f);
            transAnim.setDuration(200);
            transAnim.setAnimationListener(animationListener);
            signupContainer.startAnimation(transAnim);
            setupSignupFields(signupContainer);
            signupContainer.findViewById(R.id.forgot_pass_text).setVisibility(View.GONE);

            // The policy links are skipped on devices flagged by isBuggyLgJellyBean. Those devices
            // get plain text with a click on the whole row.
            if (!ZomatoHelper.isBuggyLgJellyBean()) {

                // Obtain text from resources
                String signupTerms = getResources().getString(R.string.signup_terms);
                String termsOfUse = getResources().getString(R.string.about_us_terms_of_use);
                String privacyPolicy = getResources().getString(R.string.about_us_privacypolicy);
                String contentPolicy = getResources().getString(R.string.content_policies);

                SpannableStringBuilder builder = new SpannableStringBuilder(signupTerms);
                ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                        i.putExtra("title", getResources().getString(R.string.about_us_privacypolicy));
                        i.putExtra("url", "https://www.app.example/privacy_mobile.html");
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                        ds.setColor(getResources().getColor(R.color.color_text_grey));
                    }
                };

                ClickableSpan contentPolicyClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                        i.putExtra("title", getResources().getString(R.string.content_policies));
                        i.putExtra("url", "https://www.app.example/policy_mobile.html");
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                        ds.setColor(getResources().getColor(R.color.color_text_grey));
                    }
                };

                ClickableSpan termsOfUseClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                        i.putExtra("title", getResources().getString(R.string.about_us_terms_of_use));
                        i.putExtra("url", "https://www.app.example/terms_mobile.html");
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                        ds.setColor(getResources().getColor(R.color.color_text_grey));
                    }
                };
                try {
                    // When the privacy or content phrase is missing from the terms text, a click
                    // on the whole text opens the terms page.
                    if (signupTerms.indexOf(privacyPolicy) == -1 || signupTerms.indexOf(contentPolicy) == -1) {
                        signupContainer.findViewById(R.id.about_us_terms_conditions).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                                        i.putExtra("title", getResources().getString(R.string.about_us_terms_of_use));
                                        i.putExtra("url", "https://www.app.example/terms_mobile.html");
                                        startActivity(i);
                                    }
                                });

                    }
                    // Each span covers the phrase where indexOf finds it. For example, a phrase of
                    // 14 characters found at 40 covers 40 to 54. A missing phrase gives -1,
                    // setSpan throws, the catch logs it, and only the spans set before it remain.
                    int starti = signupTerms.indexOf(privacyPolicy);
                    int lengthi = signupTerms.indexOf(privacyPolicy);

                    builder.setSpan(privacyPolicyClickableSpan, starti, lengthi + privacyPolicy.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    int startc = signupTerms.indexOf(contentPolicy);
                    int lengthc = signupTerms.indexOf(contentPolicy);
                    builder.setSpan(contentPolicyClickableSpan, startc, lengthc + contentPolicy.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    int Startp = signupTerms.indexOf(termsOfUse);
                    int Lengtp = signupTerms.indexOf(termsOfUse);
                    builder.setSpan(termsOfUseClickableSpan, Startp, Lengtp + termsOfUse.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }

                ((TextView) signupContainer.findViewById(R.id.about_us_terms_conditions)).setText(builder,
                        TextView.BufferType.SPANNABLE);

                ((TextView) signupContainer.findViewById(R.id.about_us_terms_conditions))
                        .setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ((TextView) signupContainer.findViewById(R.id.about_us_terms_conditions))
                        .setText(getResources().getString(R.string.signup_terms));
                signupContainer.findViewById(R.id.about_us_terms_conditions_container)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                                i.putExtra("title", getResources().getString(R.string.about_us_terms_of_use));
                                i.putExtra("url", "https://www.app.example/terms_mobile.html");
                                startActivity(i);
                            }
                        });
            }

            ((TextView) signupContainer.findViewById(R.id.page_header_text))
                    .setText(getResources().getString(R.string.email_signup));
            ((TextView) signupContainer.findViewById(R.id.help_string))
                    .setText(getResources().getString(R.string.signup_using_email));
            ((TextView) signupContainer.findViewById(R.id.submit_button))
                    .setText(getResources().getString(R.string.email_signup));

            styleSocialButtons();

            signupContainer.findViewById(R.id.forgot_pass_text).setVisibility(View.GONE);
            signupContainer.findViewById(R.id.login_page_already_have_an_account).setVisibility(View.VISIBLE);
            setupAlreadyMemberText();
            signupContainer.findViewById(R.id.login_blank_view).setVisibility(View.VISIBLE);

            final EditText username = (EditText) signupContainer.findViewById(R.id.login_username);
            final EditText email = (EditText) signupContainer.findViewById(R.id.login_email);
            final EditText password = (EditText) signupContainer.findViewById(R.id.login_password);
            // Pre-fills the email with a Google account that looks like an email address; with
            // several, the last match wins. emailLength is updated too, because setText here may
            // run before the watcher below is attached.
            try {
                AccountManager am = AccountManager.get(getApplicationContext());
                if (am != null) {
                    Account[] accounts = am.getAccounts();
                    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                    for (Account account : accounts) {
                        if (account.type.equals("com.google") && emailPattern.matcher(account.name).matches()) {
                            email.setText(account.name);
                            emailLength = account.name.trim().length();
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            // The username watcher always requires all three fields. The email and password
            // watchers add the username only when signupMode is MODE_SIGNUP, and that mode is set
            // only on submit. Before the first submit, a filled email and password turn the button
            // green.
            username.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    usernameLength = s.toString().trim().length();
                    int keyLength = usernameLength * passwordLength * emailLength;
                    updateSubmitColor(signupContainer, keyLength > 0);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            email.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    emailLength = s.toString().trim().length();
                    int keyLength = emailLength * passwordLength;
                    if (signupMode == MODE_SIGNUP) {
                        keyLength *= usernameLength;
                    }
                    updateSubmitColor(signupContainer, keyLength > 0);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            password.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    passwordLength = s.toString().trim().length();
                    int keyLength = emailLength * passwordLength;
                    if (signupMode == MODE_SIGNUP) {
                        keyLength *= usernameLength;
                    }
                    updateSubmitColor(signupContainer, keyLength > 0);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ((EditText) findViewById(R.id.forgot_password_email))
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                resetPassword(view);
                                handled = true;
                            }
                            return handled;
                        }
                    });

            signupContainer.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onSignupClicked(view);
                }
            });

            // The Done action on the password field hides the keyboard and submits the same way as
            // the button.
            password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) ZomatoActivity.this.getSystemService(Context.
                                INPUT_METHOD_SERVICE);
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            view.clearFocus();
                        } else {
                            imm.hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
                        }
                        onSignupClicked(findViewById(R.id.login_details));
                        handled = true;
                    }
                    return handled;
                }
            });

            trackScreenEvent("tapped_signup", "", "button_tap");
        } else if (v.getId() == R.id.layout_login) {
            screenState = STATE_LOGIN;
            loginContainer.setVisibility(View.VISIBLE);

            // animate is true only from the "already a member" links, which move sideways from the
            // signup sheet to the login sheet.
            if (animate) {
                TranslateAnimation transAnim = new TranslateAnimation(screenWidth, 0f, 0  , 0f);
                transAnim.setDuration(200);
                loginContainer.startAnimation(transAnim);


                transAnim = new TranslateAnimation(0f, -screenWidth, 0f, 0f);
                transAnim.setDuration(200);
                signupContainer.startAnimation(transAnim);
                signupContainer.setVisibility(View.GONE);
            } else {
                TranslateAnimation transAnim = new TranslateAnimation(0f, 0f, screenHeight, 0f);
                transAnim.setDuration(200);
                transAnim.setAnimationListener(animationListener);
                loginContainer.startAnimation(transAnim);
            }

            // Login shows the forgot-password link and the login terms text, built the same way as
            // the signup terms.
            loginContainer.findViewById(R.id.forgot_pass_text).setVisibility(View.VISIBLE);

            ((TextView) loginContainer.findViewById(R.id.page_header_text))
                    .setText(getResources().getString(R.string.log_in));

            styleSocialButtons();

            if (!ZomatoHelper.isBuggyLgJellyBean()) {

                // Obtain text from resources
                String loginTerms = getResources().getString(R.string.login_terms);
                String termsOfUse = getResources().getString(R.string.about_us_terms_of_use);
                String privacyPolicy = getResources().getString(R.string.about_us_privacypolicy);
                String contentPolicy = getResources().getString(R.string.content_policies);

                SpannableStringBuilder builder = new SpannableStringBuilder(loginTerms);

                ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                        i.putExtra("title", getResources().getString(R.string.about_us_privacypolicy));
                        i.putExtra("url", "https://www.app.example/privacy_mobile.html");
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                        ds.setColor(getResources().getColor(R.color.color_text_grey));
                    }
                };

                ClickableSpan contentPolicyClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                        i.putExtra("title", getResources().getString(R.string.content_policies));
                        i.putExtra("url", "https://www.app.example/policy_mobile.html");
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                        ds.setColor(getResources().getColor(R.color.color_text_grey));
                    }
                };

                ClickableSpan termsOfUseClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                        i.putExtra("title", getResources().getString(R.string.about_us_terms_of_use));
                        i.putExtra("url", "https://www.app.example/terms_mobile.html");
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                        ds.setColor(getResources().getColor(R.color.color_text_grey));
                    }
                };

                try {
                    if (loginTerms.indexOf(privacyPolicy) == -1 || loginTerms.indexOf(contentPolicy) == -1) {
                        loginContainer.findViewById(R.id.about_us_terms_conditions).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                                        i.putExtra("title", getResources().getString(R.string.about_us_terms_of_use));
                                        i.putExtra("url", "https://www.app.example/terms_mobile.html");
                                        startActivity(i);
                                    }
                                });
                    }
                    int starti = loginTerms.indexOf(privacyPolicy);
                    int lengthi = loginTerms.indexOf(privacyPolicy);
                    builder.setSpan(privacyPolicyClickableSpan, starti, lengthi + privacyPolicy.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    int startc = loginTerms.indexOf(contentPolicy);
                    int lengthc = loginTerms.indexOf(contentPolicy);
                    builder.setSpan(contentPolicyClickableSpan, startc, lengthc + contentPolicy.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    int Startp = loginTerms.indexOf(termsOfUse);
                    int Lengtp = loginTerms.indexOf(termsOfUse);
                    builder.setSpan(termsOfUseClickableSpan, Startp, Lengtp + termsOfUse.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                } catch (Exception e) {
                    CrashReporter.logException(e);

                }

                ((TextView) loginContainer.findViewById(R.id.about_us_terms_conditions)).setText(builder,
                        TextView.BufferType.SPANNABLE);

                ((TextView) loginContainer.findViewById(R.id.about_us_terms_conditions)).setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ((TextView) loginContainer.findViewById(R.id.about_us_terms_conditions))
                        .setText(getResources().getString(R.string.login_terms));
                loginContainer.findViewById(R.id.about_us_terms_conditions_container)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(ZomatoActivity.this, ZWebView.class);
                                i.putExtra("title", getResources().getString(R.string.about_us_terms_of_use));
                                i.putExtra("url", "https://www.app.example/terms_mobile.html");
                                startActivity(i);
                            }
                        });
            }

            final EditText username = (EditText) loginContainer.findViewById(R.id.login_username);
            final EditText email = (EditText) loginContainer.findViewById(R.id.login_email);
            final EditText password = (EditText) loginContainer.findViewById(R.id.login_password);
            ((TextView) loginContainer.findViewById(R.id.submit_button))
                    .setText(getResources().getString(R.string.log_in));
            loginContainer.findViewById(R.id.login_blank_view).setVisibility(View.VISIBLE);

            loginContainer.findViewById(R.id.login_page_already_have_an_account).setVisibility(View.GONE);

            username.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    usernameLength = s.toString().trim().length();
                    int keyLength = usernameLength * passwordLength * emailLength;
                    updateSubmitColor(loginContainer, keyLength > 0);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            email.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    emailLength = s.toString().trim().length();
                    int keyLength = emailLength * passwordLength;
                    if (signupMode == MODE_SIGNUP) {
                        keyLength *= usernameLength;
                    }
                    updateSubmitColor(loginContainer, keyLength > 0);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            password.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    passwordLength = s.toString().trim().length();
                    int keyLength = emailLength * passwordLength;
                    if (signupMode == MODE_SIGNUP) {
                        keyLength *= usernameLength;
                    }
                    updateSubmitColor(loginContainer, keyLength > 0);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ((EditText) findViewById(R.id.forgot_password_email))
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                resetPassword(view);
                                handled = true;
                            }
                            return handled;
                        }
                    });

            // setupLoginFields runs after the watchers are attached, so its colour update reflects
            // the current field text.
            setupLoginFields(loginContainer);
            loginContainer.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onLoginClicked(view);
                }
            });

            password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) ZomatoActivity.this.getSystemService(Context.
                                INPUT_METHOD_SERVICE);
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            view.clearFocus();
                        } else {
                            imm.hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
                        }
                        onLoginClicked(findViewById(R.id.login_details));
                        handled = true;
                    }
                    return handled;
                }
            });
            trackScreenEvent("tapped_login", "", "button_tap");
        }
    }

    /**
     * Both buttons are looked up in the signup container, even when the login branch calls this.
     */
    private void styleSocialButtons() {
        ZButton googleButton = (ZButton) signupContainer.findViewById(R.id.login_page_layout_connect_using_google);
        Drawable googleDrawable = ResourceUtils.getDrawable(R.drawable.google_icon);
        setConnectButton(googleDrawable, googleButton, ResourceUtils.getString(R.string.continue_with_google));


        ZButton facebookButton = (ZButton) signupContainer.findViewById(R.id.login_page_layout_connect_using_facebook);
        Drawable facebookDrawable = ResourceUtils.getDrawable(R.drawable.facebook_icon);
        setConnectButton(facebookDrawable, facebookButton, ResourceUtils.getString(R.string.continue_with_facebook));
        googleButton.setCustomBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.grey_button_border));
    }

    /**
     * Builds "already a member" followed by " log in". Both parts are clickable and move to the
     * login sheet with the sideways animation. Devices flagged by isBuggyLgJellyBean get plain
     * text with a click on the whole view.
     */
    private void setupAlreadyMemberText() {
        String alreadyMember = ResourceUtils.getString(R.string.already_a_member);
        String login = " " + ResourceUtils.getString(R.string.log_in);
        if (!ZomatoHelper.isBuggyLgJellyBean()) {
            SpannableStringBuilder loginAlreadyMemberTerms = new SpannableStringBuilder();

            SpannableString alreadyMemberText = new SpannableString(alreadyMember);
            ClickableSpan alreadyClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    screenState = STATE_LOGIN;
                    switchScreen(findViewById(R.id.layout_login), true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setTextSize(getResources().getDimension(R.dimen.textview_subtext));
                    ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                    ds.setColor(getResources().getColor(R.color.color_text_grey));
                }
            };
            alreadyMemberText.setSpan(alreadyClickableSpan, 0, alreadyMember.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString loginText = new SpannableString(login);
            ClickableSpan loginClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    screenState = STATE_LOGIN;
                    switchScreen(findViewById(R.id.layout_login), true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setTextSize(getResources().getDimension(R.dimen.textview_subtext));
                    ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                    ds.setColor(getResources().getColor(R.color.color_text_grey));
                }
            };
            loginText.setSpan(loginClickableSpan, 0, login.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            loginAlreadyMemberTerms.append(alreadyMemberText);
            loginAlreadyMemberTerms.append(loginText);

            ((TextView) signupContainer.findViewById(R.id.login_page_already_have_an_account)).setText(loginAlreadyMemberTerms,
                    TextView.BufferType.SPANNABLE);

        } else {

            ((TextView) signupContainer.findViewById(R.id.login_page_already_have_an_account))
                    .setText(alreadyMember + login);

            signupContainer.findViewById(R.id.login_page_already_have_an_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenState = STATE_LOGIN;
                    switchScreen(findViewById(R.id.layout_login), true);
                }
            });
        }
        enableLinks(((TextView) signupContainer.findViewById(R.id.login_page_already_have_an_account)));
    }

    /**
     * ClickableSpan taps only work with LinkMovementMethod. It is set only when missing and when
     * the view allows link clicks.
     */
    private void enableLinks(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod))) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }


    /**
     * Lengths here are untrimmed, while the watchers trim. For example, an email of "  " counts 2
     * here but 0 after the next keystroke.
     */
    private void setupLoginFields(View v) {
        v.findViewById(R.id.login_username).setVisibility(View.GONE);
        v.findViewById(R.id.login_email).setVisibility(View.VISIBLE);
        v.findViewById(R.id.login_password).setVisibility(View.VISIBLE);
        v.findViewById(R.id.forgot_pass_text).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.login_email))
                .setHint(getResources().getString(R.string.email_or_username));
        passwordLength = ((EditText) v.findViewById(R.id.login_password)).getText().toString().length();
        emailLength = ((EditText) v.findViewById(R.id.login_email)).getText().toString().length();
        int keyLength = passwordLength * emailLength;
        updateSubmitColor(v, keyLength > 0);
    }

    private void setupSignupFields(View v) {
        v.findViewById(R.id.forgot_pass_text).setVisibility(View.GONE);
        v.findViewById(R.id.login_email).setVisibility(View.VISIBLE);
        v.findViewById(R.id.login_password).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.login_username)).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.login_username))
                .setHint(getResources().getString(R.string.edit_name_hint));
        ((TextView) v.findViewById(R.id.login_email))
                .setHint(getResources().getString(R.string.email));
        usernameLength = ((TextView) v.findViewById(R.id.login_username)).getText().toString().length();
        passwordLength = ((EditText) v.findViewById(R.id.login_password)).getText().toString().length();
        emailLength = ((EditText) v.findViewById(R.id.login_email)).getText().toString().length();
        int keyLength = usernameLength * passwordLength * emailLength;
        updateSubmitColor(v, keyLength > 0);

    }

    /**
     * Only the colour changes; the button stays clickable, and validateFields catches empty input
     * on submit.
     */
    private void updateSubmitColor(View v, boolean flag) {
        if (flag) {
            ((ZButton) v.findViewById(R.id.submit_button))
                    .setButtonCustomColor(getResources().getColor(R.color.color_green));
        } else {
            ((ZButton) v.findViewById(R.id.submit_button))
                    .setButtonCustomColor(getResources().getColor(R.color.color_disabled_grey));
        }
    }

    /**
     * Email and password login. The button is greyed and a non-cancelable dialog shown first.
     * validateFields returns true when a field is blank and then dismisses the dialog, so nothing
     * is sent. Otherwise a thread named "AppLogin" posts to auth.json.
     */
    public void login(View v) {
        updateSubmitColor(loginContainer, false);
        progressDialog = ProgressDialog.show(ZomatoActivity.this, null,
                getResources().getString(R.string.verifying_creds), true, false);
        progressDialog.setCancelable(false);

        final EditText loginEmail = (EditText) v.findViewById(R.id.login_email);
        final EditText loginPass = (EditText) v.findViewById(R.id.login_password);
        final String email = loginEmail.getText().toString();
        final String password = loginPass.getText().toString();
        
        if (!Boolean.valueOf(validateFields(v, false))) {
            final Runnable zomatoLogin = new Runnable() {
                public void run() {
                    boolean needsVerification = false;
                    boolean sendLogin = false;
                    regIdSent = false;
                    errorMessage = "";
                    userId = 0;
                    try {
                        loginType = "zomato_login";
                        String base_url = NetworkConfig.getBaseUrl() +
                                "auth.json?" + NetworkUtils.getLanguageParams() + networkParams;
                        FormBody.Builder rpb = new FormBody.Builder();
                        rpb.add("email", email);
                        rpb.add("password", password);

                        if (!prefs.getString("registration_id", "").equals("")) {
                            regIdSent = true;
                            rpb.add("channel_url", prefs.getString("registration_id", ""));
                            rpb.add("uuid", prefs.getString("registration_id", ""));
                        }

                        Object[] result = ApiClient.executeAction(base_url, rpb.build(), "login", getApplicationContext());
                        // A non-200 HTTP code is reported, but a UserProfile in the body is still
                        // processed.
                        if (result.length > 0 && result[0] instanceof Integer && (Integer) result[0] != 200) {
                            setErrorResponseCode(result[0] + "");
                        }
                        if (result.length <= 1 || result[1] == null || !(result[1] instanceof UserProfile)) {
                            return;
                        }
                        UserProfile zUser = (UserProfile) result[1];
                        try {
                            authStatus = Integer.parseInt(zUser.getStatus());
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                            authStatus = 0;
                        }
                        // A non-zero status is a login and posts loggedInRunnable. Status 0 with
                        // action "verify" keeps the token and posts verifyRunnable to ask for the
                        // emailed code. Any other case posts loginFailRunnable with the server
                        // message.
                        if (authStatus != 0) {
                            try {
                                if (zUser.getDisplayMessage() != null) {
                                    displayMessage = zUser.getDisplayMessage();
                                }
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                            userId = zUser.getId();
                            username = zUser.getName();
                            username = TextUtils2.fromHtmlToText(username);
                            numReviews = zUser.getReviewCount();
                            numBlogs = zUser.getBlogPostCount();
                            numFollowers = zUser.getFollowerCount();
                            foodieLevel = zUser.getFoodieLevel();
                            foodieColor = zUser.getFoodieColor();
                            thumbUrl = zUser.getThumb();
                            loginToken = zUser.getAccessToken();
                            if (zUser.getIsVerified() != null) {
                                verifiedUser = "1".equals(zUser.getIsVerified());
                            }
                            sendLogin = true;
                        } else {
                            // The server asks for the e-mail verification code first.
                            if (zUser.getAction() != null && zUser.getAction().equalsIgnoreCase("verify")) {
                                needsVerification = true;
                                loginToken = zUser.getAccessToken();
                            }
                            if (zUser.getMessage() != null) {
                                errorMessage = zUser.getMessage();
                            }
                        }

                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        errorMessage = getResources().getString(R.string.server_error);
                        recordException(e);
                    } finally {
                    // Verification is checked before success, so a verify response never saves a
                    // session.
                    if(needsVerification){
                        runOnUiThread(verifyRunnable);
                    }else if (sendLogin) {
                        runOnUiThread(loggedInRunnable);

                        } else {
                            runOnUiThread(loginFailRunnable);
                        }
                    }
                }
            };
            Thread zomatoLogIn = new Thread(null, zomatoLogin, "AppLogin");
            zomatoLogIn.start();
        }
    }

    /**
     * Returns true when a required field is blank (password, email and, for signup, username). The
     * check is untrimmed, so a single space counts as filled. The dialog is dismissed on a blank
     * field, because the caller then sends nothing.
     */
    public boolean validateFields(View v, boolean isSignup) {
        Boolean blankCheck = false;
        final EditText email = (EditText) v.findViewById(R.id.login_email);
        blankCheck = ((EditText) v.findViewById(R.id.login_password)).getText().toString().equals("");
        if (email.getText().toString().equals("")) {
            blankCheck = true;
        }
        if (isSignup) {
            if (((EditText) v.findViewById(R.id.login_username)).getText().toString().equals("")) {
                blankCheck = true;
            }
        }
        if (blankCheck && progressDialog != null) {
            progressDialog.dismiss();
        }
        return blankCheck;
    }

    /**
     * Reverses verifyRunnable: main_root becomes visible at once and the verification container
     * slides down off screen, then is set to GONE.
     */
    private void hideVerificationScreen(View v) {
        verificationShown = false;
        findViewById(R.id.main_root).setVisibility(View.VISIBLE);
        findViewById(R.id.zomatologin_verification_container).animate().
                translationY(screenHeight).setDuration(300).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        findViewById(R.id.zomatologin_verification_container).setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Shared success path for email login and signup. A signup still needing confirmation opens
     * SignupConfirm with the token and typed email. Otherwise the session is saved with loginToken
     * as access_token, tracked, the device registered when a uid and push id exist, and
     * onLoginComplete runs. For example, a signup with status 1 has needsConfirm false and is
     * saved directly.
     */
    private final Runnable loggedInRunnable = new Runnable() {
        public void run() {
            findViewById(R.id.progress_container).setVisibility(View.GONE);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (signupMode == MODE_SIGNUP && needsConfirm) {
                Intent signupIntent = new Intent(ZomatoActivity.this, SignupConfirm.class);
                signupIntent.putExtra("access_token", loginToken);
                signupIntent.putExtra("email",
                        ((EditText) findViewById(R.id.login_email)).getText().toString());
                startActivityForResult(signupIntent, REQUEST_SIGNUP_CONFIRM);
            } else {
                Editor done = prefs.edit();
                done.putInt("uid", userId);
                done.putString("email",
                        ((EditText) findViewById(R.id.login_email)).getText().toString());
                done.putString("username", username);
                done.putInt("numReviews", numReviews);
                done.putInt("numBlogs", numBlogs);
                done.putInt("numFollowers", numFollowers);
                done.putString("thumbUrl", thumbUrl);
                done.putString("foodieLevel", foodieLevel);
                done.putString("foodieColor", foodieColor);
                done.putString("access_token", loginToken);
                done.putBoolean("verifiedUser", verifiedUser);
                done.commit();
                trackLoginSuccess(authStatus, loginType);
                regId = getRegistrationId(getApplicationContext());
                if (prefs.getInt("uid", 0) != 0 && !regId.equals("")) {
                    registerDevice();
                }
                onLoginComplete();
            }
        }
    };

    /**
     * Email sign-up on a thread named "AppLogin" posting to signup.json. Status 0 with action
     * "verify" counts as success and leads to SignupConfirm. Status 0 without an action clears
     * loginToken and fails. Status 1 copies the profile and saves it directly. Any other status,
     * for example 2, posts loginFailRunnable with an empty message, which becomes "could not
     * connect".
     */
    public void zomatoSignUp(final View v) {
        progressDialog = ProgressDialog
                .show(ZomatoActivity.this, null,
                        getResources().getString(R.string.signing_in), true, false);
        progressDialog.setCancelable(false);
        final String name = ((EditText) v.findViewById(R.id.login_username)).getText().toString();
        final String email = ((EditText) v.findViewById(R.id.login_email)).getText().toString();
        final String password = ((EditText) v.findViewById(R.id.login_password)).getText().toString();
        if (!Boolean.valueOf(validateFields(v, true))) {
            final Runnable zomatoSignUp = new Runnable() {
                public void run() {
                    boolean loggedIn = false;
                    regIdSent = false;
                    errorMessage = "";
                    try {
                        loginType = "zomato_signup";
                        String base_url = NetworkConfig.getBaseUrl() +
                                "signup.json?" + NetworkUtils.getLanguageParams() + networkParams;
                        FormBody.Builder rpb = new FormBody.Builder();
                        rpb.add("client_id", NetworkConfig.getClientId());
                        rpb.add("email", email);
                        rpb.add("password", password);
                        rpb.add("name", name);
                        if (!prefs.getString("registration_id", "").equals("")) {
                            regIdSent = true;
                            rpb.add("channel_url", prefs.getString("registration_id", ""));
                            rpb.add("uuid", prefs.getString("registration_id", ""));
                        }

                        Object[] result = ApiClient.executeAction(base_url, rpb.build(), "login", getApplicationContext());
                        if (result.length > 0 && result[0] instanceof Integer && (Integer) result[0] != 200) {
                            setErrorResponseCode(result[0] + "");
                        }
                        if (result.length <= 1 || result[1] == null || !(result[1] instanceof UserProfile)) {
                            return;
                        }
                        UserProfile zUser = (UserProfile)result[1];
                        try {
                            // Integer.parseInt throws NumberFormatException for null as well as
                            // non-numeric text, so a missing status also becomes 0.
                            authStatus = Integer.parseInt(zUser.getStatus());
                        } catch (NumberFormatException nfe) {
                            CrashReporter.logException(nfe);
                            authStatus = 0;
                        }
                        if (authStatus == 0) {
                            if (zUser.getAction() != null) {
                                if (zUser.getAction().equalsIgnoreCase("verify")) {
                                    loggedIn = true;
                                    loginToken = zUser.getAccessToken();
                                }
                            } else {
                                loginToken = "";
                            }
                            if (zUser.getMessage() != null) {
                                errorMessage = zUser.getMessage();
                            }
                        } else if (authStatus == 1) {
                            needsConfirm = false;
                            try {
                                if (zUser.getDisplayMessage() != null) {
                                    displayMessage = zUser.getDisplayMessage();
                                }
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                            userId = zUser.getId();
                            username = zUser.getName();
                            username = TextUtils2.fromHtmlToText(username);
                            numReviews = zUser.getReviewCount();
                            numBlogs = zUser.getBlogPostCount();
                            numFollowers = zUser.getFollowerCount();
                            foodieLevel = zUser.getFoodieLevel();
                            foodieColor = zUser.getFoodieColor();
                            thumbUrl = zUser.getThumb();
                            loginToken = zUser.getAccessToken();
                            verifiedUser = false;
                            loggedIn = true;
                        }
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        errorMessage = getResources().getString(R.string.server_error);
                        recordException(e);
                    } finally {
                        ZomatoHelper.logInfo("GCM", "Login, auth is " + loggedIn);
                        if (loggedIn) {
                            runOnUiThread(loggedInRunnable);
                        } else {
                            runOnUiThread(loginFailRunnable);
                        }
                    }
                }
            };
            Thread zomatoSignUpThread = new Thread(null, zomatoSignUp, "AppLogin");
            zomatoSignUpThread.start();
        }
    }

    /**
     * Used by both email login and signup, but it always restores the login sheet's button colour.
     * An empty message becomes "could not connect".
     */
    private final Runnable loginFailRunnable = new Runnable() {
        public void run() {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                updateSubmitColor(loginContainer, true);
                findViewById(R.id.progress_container).setVisibility(View.GONE);
                if (errorMessage.equals("")) {
                    errorMessage = getResources().getString(R.string.could_not_connect);
                }
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

        }
    };

    /**
     * Maps the attempt to an analytics action. zomato_signup is always "signup"; otherwise status
     * 1 gives "login", 2 gives "signup", and any other value gives "". For example, a Google login
     * with status 2 is sent as "signup". The same result goes to three trackers.
     */
    private void trackLoginSuccess(int authStatus, String loginType) {
        try {
            String method = "";

            if (loginType.equals("zomato_signup")) {
                method = "signup";
            } else if (authStatus == 1) {
                method = "login";
            } else if (authStatus == 2) {
                method = "signup";
            }
            AnalyticsTracker.sendEvent(ZomatoActivity.this, "SignupLogin", loginType, method);
            trackEvent(method, loginType, "button_tap");
            JEvent jEvent = JEvent.builder()
                    .setCategory("SignupLogin")
                    .setAction(method)
                    .setLabel(loginType)
                    .build();
            com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(jEvent);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * trackEvent sends an empty position, while trackScreenEvent sends jumboPosition.
     */
    private void trackEvent(String screenName, String identifier, String actionType) {
        com.zomato.ui.android.analytics.AnalyticsTracker.trackEvent(screenName, "login_page", identifier, "", actionType);
    }

    private void trackScreenEvent(String screenName, String identifier, String actionType) {
        com.zomato.ui.android.analytics.AnalyticsTracker.trackEvent(screenName, "login_page", identifier, jumboPosition, actionType);
    }

    /**
     * Used for HTTP failures: the code is kept and the exception fields are set to "NA" before the
     * report is sent.
     */
    private void setErrorResponseCode(String responseCode) {
        try {
            this.responseCode = responseCode;
            exceptionName = "NA";
            stackTrace = "NA";
            logLoginError();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Used for exceptions: Class.toString gives the form "class java.io.IOException", and the full
     * stack trace text is sent with response code "NA".
     */
    private void recordException(Exception e) {
        try {
            exceptionName = e.getClass().toString();
            stackTrace = Log.getStackTraceString(e);
            responseCode = "NA";
            logLoginError();
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    /**
     * Runs after any successful login, and from the skip path. It refreshes SDK and helper state
     * before navigating. A non-blank displayMessage is shown first, and navigation waits for OK;
     * the negative button only dismisses.
     */
    private void onLoginComplete(){

        ZomatoApp app = ZomatoApp.getInstance();
        app.isOrderSdkReady();
        ZUtil.updateKonotorDetails(this);

        if (!TextUtils2.isNullOrBlank(displayMessage)) {
            ZCustomDialog.Builder builder = new ZCustomDialog.Builder(this);
            builder.setMessage(displayMessage)
                    .setPositiveButtonText(R.string.ok)
                    .setDialogClickListener(new ZCustomDialog.ButtonListener() {
                        @Override
                        public void onPositiveButtonClicked(ZCustomDialog dialog) {
                            navigateAfterLogin();
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClicked(ZCustomDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .create().setCancelable(false);
        } else {
            navigateAfterLogin();
        }
    }

    /**
     * From the splash, the screen finishes and Home starts with the trigger identifier. Otherwise
     * the booking module is initialised, the login listeners are notified, RESULT_OK is set when
     * the caller asked for it, and the screen finishes.
     */
    private void navigateAfterLogin() {
        if (fromSplash == true) {
            finish();
            try {
                Intent i = new Intent(ZomatoActivity.this, Home.class);
                i.putExtra("trigger_identifier", triggerIdentifier);
                startActivity(i);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        } else {
            BookInitializer.initialize(getApplicationContext(), app
                    .getTracker(ZomatoHelper.TrackerType.APPLICATION_TRACKER));
            LoginManager.onUserLoggedIn();
            if (checkActivity) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * From the splash, skipping still runs onLoginComplete to reach Home, and stores skip_login so
     * later launches can tell. Otherwise the screen just closes. The tracker and JEvent receive
     * the matching event either way.
     */
    public void skipOrCancelLogin(View v) {

        String eventType = "cancel_login";
        String actionType = "CancelLogin";

        if (fromSplash) {
            onLoginComplete();
            eventType = "skip_login";
            actionType = "SkipLogin";
            AnalyticsTracker.sendEvent(ZomatoActivity.this, "SignupLogin", "SkipLogin", "");
            Editor done = prefs.edit();
            done.putBoolean("skip_login", true);
            done.commit();
        } else {
            AnalyticsTracker.sendEvent(ZomatoActivity.this, "SignupLogin", "CancelLogin", "");
            finish();
        }
        trackEvent(eventType, "", "button_tap");
        JEvent jEvent = JEvent.builder().setCategory("SignupLogin").setAction(actionType).build();
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(jEvent);
    }

    private void setSkipText() {
        ZTextView skipTextView = (ZTextView) findViewById(R.id.skipLoginText);
        skipTextView.setText(R.string.skip);
    }

    /**
     * Handles two local broadcasts. A saved promo code is shown once as a toast and its flag
     * cleared. A stored deep link is opened, this screen finishes, and the stored link is cleared
     * so it does not open again.
     */
    private final BroadcastReceiver deepLinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (prefs == null) {
                prefs = AppPrefs.getPreferences();
            }
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("isPromoCodeSavedinPrefs")) {
                    if (prefs.getBoolean("showPromoUnlockedDialog", false)) {
                        String promoCodeValue = prefs.getString("referral_promo_code", "");
                        if(promoCodeValue.trim().length()>0) {
                            Toast.makeText(context, ResourceUtils.getString(R.string.promo_code_unlocked, promoCodeValue), Toast.LENGTH_LONG).show();
                            Editor editor = prefs.edit();
                            editor.putBoolean("showPromoUnlockedDialog", false);
                            editor.commit();
                        }
                    }
                } else if (intent.getExtras().containsKey("deeplink_url")) {
                    String url = prefs.getString("BRANCH_DEEPLINK_URL", "");
                    if (!TextUtils2.isNullOrBlank(url)) {
                        Intent targetIntent = new Intent(Intent.ACTION_VIEW);
                        targetIntent.setData(Uri.parse(url));
                        startActivity(targetIntent);
                        finish();
                        Editor editor = prefs.edit();
                        editor.putString("BRANCH_DEEPLINK_URL", "");
                        editor.remove("BRANCH_DEEPLINK_URL");
                        editor.commit();
                    }
                }
            }
        }

    };

    /**
     * Loads the logo from the bitmap cache. On a miss it decodes the bundled logo at logoWidth by
     * logoWidth and saves it to the cache as PNG, so the next launch finds it. Work runs in
     * doInBackground and the result is applied in onPostExecute.
     */
    private class LogoLoadTask extends AsyncTask<Void, Void, Bitmap> {
        String logoName = "zomato_logo";
        int logoWidth;
        int logoHeight;


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showLogo(bitmap);
        }

        @Override
        protected Bitmap doInBackground(Void... v) {
            return loadLogo(v);
        }

        private LogoLoadTask(String logoName, int width, int height) {
            this.logoName = logoName;
            this.logoWidth = width;
            this.logoHeight = height;

        }

        protected Bitmap loadLogo(Void... v) {
            return ZomatoHelper.loadBitmapFromCache(logoName, ZomatoActivity.this);
        }

        protected void showLogo(Bitmap bitmap) {
            // The base onPostExecute does nothing, so calling it here has no effect on the flow.
            super.onPostExecute(bitmap);
            if ("zomato_logo".equalsIgnoreCase(logoName)) {

            }

            switch (logoName) {
                case "zomato_logo":
                    final ImageView imageView = (ImageView) findViewById(R.id.zomato_logo_image);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);

                    } else {
                        try {
                            // The decode runs only on a cache miss. Running out of memory here is
                            // logged and the image view stays as it was.
                            new ImageLoaderHelper.BitmapWorkerTask() {

                                @Override
                                protected void onBitmapReady(Bitmap resource, int resId) {
                                    imageView.setImageBitmap(resource);
                                    ZomatoHelper.saveBitmapToCache("zomato_logo", resource, ZomatoActivity.this, Bitmap.CompressFormat.PNG);
                                }

                                @Override
                                protected void onDecodeFailed(int resId) {

                                }
                            }.startDecoding(ZomatoActivity.this,
                                    R.drawable.about_logo, logoWidth, logoWidth, R.id.zomato_logo);
                        } catch (OutOfMemoryError e) {
                            CrashReporter.logException(e);
                        }
                    }
                    break;
            }
        }
    }
}
