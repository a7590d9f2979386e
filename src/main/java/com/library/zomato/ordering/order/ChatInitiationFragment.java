/*
 * Opens the support chat screen for a signed-in user and then closes the host activity. When the
 * activity is created, a logged-in user gets a chat-settings fetch run on the shared thread pool.
 * Anyone else is sent to login with request code 9, and a successful result retries the same path.
 * The fetch reports through onAPICallStarted and onAPICallFinished, which toggle a flag that stops
 * startChat from launching a second fetch while one is running. On finish it logs a tracking
 * event, shows the Hotline conversations and finishes the activity.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.freshdesk.hotline.Hotline;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.listeners.GetKonotorChatSettings;
import com.library.zomato.ordering.listeners.KonotorChatSettingsCallback;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.ZomatoFragment;

public class ChatInitiationFragment extends ZomatoFragment implements KonotorChatSettingsCallback {

    View mGetView;
    private Activity mActivity;
    boolean getKonotorChatSettingsRunning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent drops the layout's root params, so full-size params are set by
        // hand.
        View mView = inflater.inflate(R.layout.ordering_chat_intiation_fragment, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return mView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for the callbacks and onActivityResult, which need the activity after this point.
        mActivity = getActivity();
        mGetView = getView();

        startChat();


    }

    private void startChat()
    {
        if(ZUtil.isUserLoggedIn(mActivity)) {
            if (!getKonotorChatSettingsRunning) {
                new GetKonotorChatSettings(mActivity, ChatInitiationFragment.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        else{
            Bundle mBundle = new Bundle();
            mBundle.putString("source","ChatInitiation");
            // Request code 9 must match the check in onActivityResult so the chat starts after
            // login.
            OrderSDK.getInstance().initiateLoginForResult(ChatInitiationFragment.this, 9,mBundle);
        }
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            startChat();
        }
        else{
            // A cancelled login, or any other request code, closes the screen.
            mActivity.finish();
        }

    }

    @Override
    public void onAPICallStarted() {
        getKonotorChatSettingsRunning = true;
    }

    @Override
    public void onAPICallFinished() {
        getKonotorChatSettingsRunning = false;
        // If tracking or showing the chat throws, the error is reported and the activity stays
        // open.
        try {
            ZTracker.logGAEvent(mActivity, "O2_CHAT", "Start","DeepLink");
            Hotline.showConversations(mActivity.getApplicationContext());
            mActivity.finish();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
}
