/*
 * Collects the CVV for a saved card and verifies it before returning to the calling activity.
 * onActivityCreated reads the card token, card id and vault from the fragment arguments, then
 * setupViews wires the input field and the submit button. The button is enabled only while the
 * field holds non-blank text. A click runs submitCvv, which starts a VerifyCardTask. On success, a
 * copy of the arguments (token removed, vault added) becomes the activity's RESULT_OK extras and
 * the activity finishes; on failure a toast is shown.
 */
package com.zomato.library.payments.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zomato.util.TextUtils2;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.payments.tasks.VerifyCardTask;
import com.zomato.ui.android.Buttons.ZLoaderButton;
import com.zomato.ui.android.styling.ViewUtils;

public class CardCVVFragment extends ZomatoFragment {

    /**
     * Assigned in onActivityCreated; every view setup step and task callback goes through it, so
     * setupViews must not run before it is set.
     */
    private Activity activity;
    SharedPreferences prefs;
    /**
     * Defaults to "" so the blank check in onActivityCreated works even when no arguments were
     * passed.
     */
    String cardToken = "";
    /**
     * Stays "" unless the arguments contain a "vault" key; it is sent to the task and written back
     * into the result extras.
     */
    private String vault = "";
    int cardId, screenWidth, userId;

    EditText cvvField;
    private View rootView;
    ZLoaderButton submitButton;
    Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.zpayments_card_cvv, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        rootView = getView();
        prefs = activity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        // Reads "uid" from the "application_settings" preference file, falling back to 0 when the
        // key is absent.
        userId = prefs.getInt("uid", 0);

        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();

        // The title is set before the arguments are checked, so it appears even if the fragment is
        // about to be popped.
        showEnterCvvHint();

        arguments = getArguments();
        if (arguments != null) {
            cardToken = arguments.getString("card_token", "");
            cardId = arguments.getInt("card_id", 0);
            // A card id below 1 or a blank token pops the back stack; for example card_id 0 or
            // token "  " both qualify. The method does not return here, so the vault lookup and
            // setupViews still run.
            if ((cardId < 1) || cardToken.trim().length() < 1) {
                activity.getFragmentManager().popBackStack();
            }
            if (arguments.containsKey("vault")) {
                vault = arguments.getString("vault");
            }
        }

        setupViews();
    }

    @Override
    public void onResume() {
        // Empties the field on each resume, which also makes the text watcher disable the submit
        // button again.
        if(cvvField != null)
        cvvField.setText("");
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showEnterCvvHint() {
        ViewUtils.setActionBarTitle(activity.getResources().getString(ResourceIds.StringRes.enter_cvv), activity);
    }

    @Override
    public boolean onBackPressed() {
        // Hides the soft keyboard and returns false in every case.
        ViewUtils.hideKeyboard(activity);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item is sent through onBackPressed so the keyboard is hidden; returning
        // true marks the item as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }

    private void setupViews() {

        cvvField = (EditText) rootView.findViewById(ResourceIds.IdRes.card_cvv);
        // getDimension returns pixels as a float; the int cast truncates it before it is used as
        // the field height.
        cvvField.getLayoutParams().height = (int) activity.getResources().getDimension(ResourceIds.DimenRes.padding_biggest);
        cvvField.requestFocus();
        // The keyboard opens 100 ms after focus is requested. The isAdded check skips this when
        // the fragment has been detached in the meantime.
        cvvField.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ViewUtils.showKeyboard(activity, cvvField);
                }
            }
        }, 100);

        cvvField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit: text with any non-blank character enables the button,
                // while empty or whitespace-only text disables it.
                if (!TextUtils2.isNullOrBlank((CharSequence) editable.toString())) {
                    updateSubmitButton(true);
                } else {
                    updateSubmitButton(false);
                }
            }
        });

        submitButton = (ZLoaderButton) rootView.findViewById(ResourceIds.IdRes.btn_submit);
        submitButton.setText(activity.getResources().getString(ResourceIds.StringRes.proceed));
        // The button starts disabled until the user types something.
        updateSubmitButton(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hideKeyboard(activity);
                // Repeats the blank check at click time; a whitespace-only entry shows the "enter
                // CVV" toast instead of submitting.
                if (cvvField.getText() != null && cvvField.getText().toString().trim().length() > 0) {
                    submitCvv();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(ResourceIds.StringRes.enter_cvv_to_proceed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * true gives an enabled green button and false a disabled grey one; the text stays white
     * either way.
     */
    private void updateSubmitButton(boolean isUnMask) {
        if (isUnMask) {
            submitButton.setEnable(true);
            submitButton.setButtonCustomColor(activity.getResources().getColor(ResourceIds.ColorRes.color_green));
            submitButton.setButtonTextColor(activity.getResources().getColor(ResourceIds.ColorRes.color_white));
        } else {
            submitButton.setEnable(false);
            submitButton.setButtonCustomColor(activity.getResources().getColor(ResourceIds.ColorRes.color_separator_background_grey));
            submitButton.setButtonTextColor(activity.getResources().getColor(ResourceIds.ColorRes.color_white));
        }
    }

    private void submitCvv() {
        // The CVV is passed exactly as typed, without trimming, together with the token and vault.
        VerifyCardTask verifyCardTask = new VerifyCardTask(cardToken, cvvField.getText().toString(), vault) {
            @Override
            protected void onStart() {
                // Shows the loader and disables the button while the request is in flight, so the
                // same CVV cannot be submitted twice.
                submitButton.showLoader();
                submitButton.setEnable(false);
            }

            @Override
            protected void onResult(boolean success) {
                // The result can arrive after the fragment is detached; isAdded skips all UI and
                // activity work in that case.
                if (isAdded()) {
                    submitButton.hideLoader();
                    submitButton.setEnable(true);
                    if (success) {
                        // Clones the original arguments so the fragment's own Bundle is left
                        // untouched. The clone drops card_token, keeps keys such as card_id, and
                        // puts the current vault.
                        Bundle args = (Bundle) getArguments().clone();
                        args.remove("card_token");
                        args.putString("vault",vault);
                        activity.setResult(Activity.RESULT_OK, new Intent().putExtras(args));
                        activity.finish();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(ResourceIds.StringRes.err_occurred), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // Uses the thread-pool executor so the task does not wait behind other AsyncTasks on the
        // default serial executor.
        verifyCardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
