/*
 * Shows a full-screen blocking message in which the support e-mail address becomes a tappable
 * link, and lets the user send a diagnostics e-mail from it. onActivityCreated gathers shared
 * state (SDK singleton, preferences, screen width) and reads the arguments before building the
 * view, because the text setup reads the message, the e-mail address and the width. Tapping the
 * link disables the text view, writes a diagnostics log to a private file and opens an e-mail
 * chooser under the EMAIL_FEEDBACK request code. When that result returns, onActivityResult
 * deletes the file and re-enables the view.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.utils.AnimationUtil;
import com.library.zomato.ordering.utils.ZUtil;
import com.library.zomato.ordering.views.ZAnimationInterface;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class BlockerFragment extends ZomatoFragment  implements ZAnimationInterface {

    /**
     * Request code passed to startActivityForResult; onActivityResult matches it to know that the
     * e-mail chooser has returned.
     */
    private final int EMAIL_FEEDBACK = 1500;
    private OrderSDK orderSDK;
    private ZTextView blockerTextView;
    /**
     * Read from the "uid" preference, which defaults to 0 when the preference is absent.
     */
    int browserId;
    private Activity mActivity;
    private String mBlockerMessage, mSupportEmail;
    private SharedPreferences prefs;
    private AnimationUtil animLib;
    /**
     * Display width in pixels, used to derive padding of one twentieth of the screen; for example
     * 1080 gives 54 px.
     */
    private int width;




    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ZUtil.ZLog("onCreateView",toString());
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.ordering_blocker_fragment_layout, container, false);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderSDK = OrderSDK.getInstance();
        mActivity = getActivity();
        prefs = OrderSDK.getInstance().getSharedPreferences();
        browserId = prefs.getInt("uid", 0);
        animLib = new AnimationUtil(this);
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        // Must run before setUpView, since getBlockerSpannableString reads mBlockerMessage and
        // mSupportEmail.
        extractDataFromBundle();
        setupActionBar();

        setUpView();
    }


    /**
     * With no arguments both fields stay null, and missing keys yield empty strings;
     * getBlockerSpannableString treats null and blank alike and substitutes its defaults.
     */
    private void extractDataFromBundle() {
        Bundle data = getArguments();

        if (data != null) {
            mBlockerMessage = data.getString("blocker_message", "");
            mSupportEmail = data.getString("support_email", "");
        }
    }


    private void setupActionBar() {

        // The cast throws if the host is not an AppCompatActivity, and getSupportActionBar returns
        // null when there is no action bar; either failure is logged rather than crashing the
        // screen.
        try {
            ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            // Hides the up arrow, so the action bar offers no way out of the blocker.
            actionBar.setDisplayHomeAsUpEnabled(false);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public void setUpView() {
        // Looks the view up through the activity rather than the fragment's own view, so the
        // fragment layout must already be attached; onActivityCreated guarantees that.
        blockerTextView = (ZTextView) mActivity.findViewById(R.id.blocker_text);
        blockerTextView.setTextViewType(ZTextView.TextViewType.BODY);
        blockerTextView.setText(getBlockerSpannableString(), TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is required for the ClickableSpan in the text to receive taps.
        blockerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        blockerTextView.setPadding(width / 20, width / 20, width / 20, 0);
    }


    @Override
    public boolean onBackPressed() {
        // Always returns true, reporting every back press as consumed.
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops the AnimationUtil created in onActivityCreated, which was given a reference to
        // this fragment.
        animLib = null;
        super.onDestroy();
    }

    /**
     * Falls back to the resource message and a fixed default address when either value is blank,
     * then links the first occurrence of the address. For example, with "Write to a@b for help"
     * and "a@b", indexOf gives 9 and the span covers characters 9 to 12.
     */
    private SpannableString getBlockerSpannableString() {
        String blockerMessage = mBlockerMessage;
        String supportEmail = mSupportEmail;

        if (TextUtils2.isNullOrBlank(blockerMessage))
            blockerMessage = ResourceUtils.getString(R.string.blocker_text);

        if (TextUtils2.isNullOrBlank(supportEmail))
            supportEmail = "order@mail.example";

        SpannableString ss = new SpannableString(blockerMessage);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Disabling the view blocks repeated taps until onActivityResult re-enables it.
                blockerTextView.setEnabled(false);
                sendFeedbackEmail();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link without an underline, in the regular font, subtext size and
                // feedback red, so that it matches the body text style.
                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Regular));
                ds.setTextSize(ResourceUtils.getDimension(R.dimen.textview_subtext));
                ds.setColor(ResourceUtils.getColor(R.color.z_red_feedback));
            }
        };

        // Make the support e-mail address inside the message clickable
        if (blockerMessage.indexOf(supportEmail) > -1) {
            // Only the first match is linked. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge outside the link. If the address does not occur in the message, no link
            // exists.
            ss.setSpan(clickableSpan, blockerMessage.indexOf(supportEmail), blockerMessage.indexOf(supportEmail) + supportEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }


    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    /**
     * No work is done at any animation stage; these callbacks only satisfy ZAnimationInterface.
     */
    @Override
    public void beforeAnimation(View currentView, int animationType) {

    }

    @Override
    public void duringAnimation(View currentView, int animationType) {

    }

    @Override
    public void afterAnimation(View currentView, int animationType) {

    }


    /**
     * Builds an ACTION_SEND intent with a fixed recipient, a subject taken from resources and a
     * diagnostics body. The same text is written to the private file log.txt, which
     * onActivityResult deletes later.
     */
    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        int version = ApiClient.getAppVersion();
        // A generic binary MIME type lets the chooser list any app that accepts shared data.
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"o2help@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                ResourceUtils.getString(R.string.blocker_email_subject));

        try {
            // One labelled line each for app version, SDK city ids, connection type, the "app_id"
            // identifier, coordinates, uid, language params and device build fields.
            String log = new String("App Version  : " + version + "\nPresent City : "
                    + orderSDK.city_id  + "\nGeo City     : " + orderSDK.currentCity
                    + "\nConnection   : " + NetworkUtils.getConnectionType(mActivity)
                    + "\nIdentifier   : " + prefs.getString("app_id", "")
                    + "\nLocation     : " + orderSDK.lat + " , " + orderSDK.lon
                    + "\nUser Id     \t: " + prefs.getInt("uid", 0)
                    + "\nUser Agent   : " + NetworkUtils.getLanguageParams() + "&device="
                    + Build.MANUFACTURER + ", " + Build.BRAND + ", " + Build.MODEL);

            // MODE_PRIVATE replaces any earlier log.txt rather than appending to it.
            FileOutputStream fOut = mActivity.openFileOutput("log.txt",
                    mActivity.MODE_PRIVATE);
            Uri u = Uri.fromFile(mActivity.getFileStreamPath("log.txt"));

            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(log);
            osw.flush();
            osw.close();

            // This is set only after the file write succeeds, because it sits in the same try
            // block; if the write fails, the mail opens without a body.
            emailIntent.putExtra(Intent.EXTRA_TEXT, log);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        try {
            // Wrapping the intent in a chooser lets the user pick the mail app; the request code
            // ties the return to onActivityResult.
            startActivityForResult(
                    Intent.createChooser(emailIntent, ResourceUtils.getString(R.string.send_mail)),
                    EMAIL_FEEDBACK);
        } catch (android.content.ActivityNotFoundException ex) {
            CrashReporter.logException(ex);

            // The application context is used so the toast does not depend on the fragment's
            // activity window.
            Toast.makeText(mActivity.getApplicationContext(),
                    ResourceUtils.getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for every result code, including cancel, so the log file is removed and the link is
        // re-enabled whether or not mail was sent.
        if (requestCode == EMAIL_FEEDBACK) {
            mActivity.deleteFile("log.txt");
            blockerTextView.setEnabled(true);
        }

    }


}
