/*
 * Shows a form for entering a new payment card, slides it into view, checks the entries and hands
 * the new card back to the hosting activity as its result. onActivityCreated reads the screen
 * width and the arguments. bindViews then wires the fields, scales margins and paddings to the
 * screen width and installs the click handlers, and resetCardField clears the card number and
 * starts the entry animation. Submitting, through the button or the Done key on the card name
 * field, runs submitCard, which checks the field holder and the name fields before addCard builds
 * a SavedCard, makes it the only selected card and finishes the activity with
 * RESPONSE_CODE_CARD_CREATED. The inputReady and animating flags, set by the slide animations,
 * decide whether back presses are consumed and whether a slide-out starts.
 */
package com.zomato.library.payments.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.cards.cardvalidation.CardValidationUtils;
import com.zomato.library.payments.cards.cardvalidation.ZCardNumEditText;
import com.zomato.library.payments.cards.cardvalidation.ZFieldHolder;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.paymentdetails.BasePaymentsFragment;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.ui.android.Buttons.ZToggleButtonIcon;
import com.zomato.ui.android.styling.ViewUtils;

/**
 * Add a card fragment
 * 
 * 
 */
public class AddCardFragment extends ZomatoFragment {

    private Activity activity;
    private View rootView;

    /**
     * 1 while the save toggle is checked and 0 otherwise, as set by setSaveCardChecked; addCard
     * passes it to the new card as its priority.
     */
    private int saveCardFlag = 1;
    private ZToggleButtonIcon saveCardToggle;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText cardNameField;
    private EditText cardPhoneField;
    /**
     * Copied from the payment methods' show-retain-card setting and decides whether the save-card
     * row is shown; it stays false when no payment methods were passed in.
     */
    private boolean saveCardEnabled = false;

    // Field Holder
    private ZFieldHolder fieldHolder;
    SharedPreferences prefs;
    int uid;
    int screenWidth;
    Bundle arguments;
    /**
     * Set in bindViews only when the arguments hold paymentMethodsCollection, and it can be null;
     * addCard checks it before each use.
     */
    PaymentMethodsData paymentMethods;

    /**
     * Set true by the delayed reveal and again when the slide-in ends, and false after the
     * slide-out; back presses are consumed only while it is true.
     */
    private boolean inputReady = false;
    /**
     * True from the start to the end of either slide animation, so onBackPressed does not start a
     * second slide-out while one is running.
     */
    private boolean animating = false;

    private View subrootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(ResourceIds.LayoutRes.zpayments_card_add, container,
                false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView, because getView already returns
        // the inflated layout at this point.
        activity = getActivity();
        rootView = getView();
        prefs = activity.getApplicationContext().getSharedPreferences(
                "application_settings", Context.MODE_PRIVATE);

        uid = prefs.getInt("uid", 0);

        // Must be read before bindViews, which divides it to size every margin and padding.
        screenWidth = activity.getWindowManager().getDefaultDisplay()
                .getWidth();

        showTitle();

        // bindViews calls containsKey on this Bundle, so the fragment needs arguments set before
        // it is attached.
        arguments = getArguments();

        bindViews();

        resetCardField();

    }

    /**
     * Empties the card number and runs the delayed slide-in, passing the card number field as the
     * one that gets the keyboard when the animation ends.
     */
    private void resetCardField() {
        ZCardNumEditText cardField = fieldHolder.getCardNumHolder()
                .getCardField();
        fieldHolder.getCardNumHolder().setCardNumberEditText("");
        animateIn(true, cardField);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showTitle() {
        ViewUtils.setActionBarTitle(activity.getResources().getString(ResourceIds.StringRes.add_card), activity);
    }

    /**
     * While the form is shown the press is consumed and the slide-out pops the back stack when it
     * ends; during a running animation the press is still consumed but nothing new starts. Before
     * the form is ready it returns false, so the host handles back.
     */
    @Override
    public boolean onBackPressed() {

        if (inputReady) {
            ViewUtils.hideKeyboard(activity);
            if (!animating) {
                animateOut(true);
            }
            return true;
        }
        return false;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onFragmentResult(Bundle b) {
        return false;
    }

    @Override
    public void onDestroy() {

        ViewUtils.hideKeyboard(activity);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        subrootView = rootView.findViewById(ResourceIds.IdRes.add_credit_card_subroot);

        firstNameField = (EditText) rootView.findViewById(ResourceIds.IdRes.first_name);
        lastNameField = (EditText) rootView.findViewById(ResourceIds.IdRes.last_name);
        cardNameField = (EditText) rootView.findViewById(ResourceIds.IdRes.card_name);
        cardPhoneField = (EditText) rootView.findViewById(ResourceIds.IdRes.card_phone);

        // The phone field is hidden; submitCard still reads it but never requires it.
        cardPhoneField.setVisibility(View.GONE);
        saveCardToggle = (ZToggleButtonIcon) rootView
                .findViewById(ResourceIds.IdRes.add_card_toggle);
        // The toggle starts checked, so saveCardFlag is 1 unless the user unchecks it.
        setSaveCardChecked(true);

        fieldHolder = (ZFieldHolder) rootView.findViewById(ResourceIds.IdRes.field_holder);

        // Only with a passed collection does the field holder receive it, the submit button and
        // the title view. Without one, saveCardEnabled stays false and the save-card row is
        // hidden.
        if (arguments.containsKey("paymentMethodsCollection")) {
            paymentMethods = (PaymentMethodsData) arguments
                    .getSerializable("paymentMethodsCollection");
            if (paymentMethods != null) {
                saveCardEnabled = paymentMethods.isShowRetainCard();
            }
            fieldHolder.setPaymentMethodsCollection(paymentMethods);
            fieldHolder.setAddCardButton((TextView) rootView
                    .findViewById(ResourceIds.IdRes.submit_add_credit));
            fieldHolder
                    .setPageTitleText((TextView) rootView.findViewById(ResourceIds.IdRes.page_title_text));
        }

        if (saveCardEnabled) {
            rootView.findViewById(ResourceIds.IdRes.save_card_layout).setVisibility(View.VISIBLE);
        } else {

            rootView.findViewById(ResourceIds.IdRes.save_card_layout).setVisibility(View.GONE);

        }
        rootView.findViewById(ResourceIds.IdRes.submit_add_credit).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitCard();
                    }
                });

        ((LayoutParams) rootView.findViewById(ResourceIds.IdRes.add_credit_card_subroot)
                .getLayoutParams()).setMargins(screenWidth / 20,
                screenWidth / 20, screenWidth / 20, screenWidth / 20);

        ((LayoutParams) rootView.findViewById(ResourceIds.IdRes.header_seperator)
                .getLayoutParams()).setMargins(screenWidth / 40, 0,
                screenWidth / 40, screenWidth / 40);
        ((LayoutParams) rootView.findViewById(ResourceIds.IdRes.page_title_text)
                .getLayoutParams()).setMargins(screenWidth / 40, 0,
                screenWidth / 40, 0);

        ((LayoutParams) rootView.findViewById(ResourceIds.IdRes.field_holder)
                .getLayoutParams()).setMargins(screenWidth / 40,
                screenWidth / 40, screenWidth / 40, 0);
        ((LayoutParams) rootView.findViewById(ResourceIds.IdRes.name_layout)
                .getLayoutParams()).setMargins(screenWidth / 40,
                screenWidth / 40, screenWidth / 40, 0);

        ((LayoutParams) rootView.findViewById(ResourceIds.IdRes.card_phone)
                .getLayoutParams()).setMargins(screenWidth / 40,
                screenWidth / 40, screenWidth / 40, 0);

        ((LayoutParams) rootView.findViewById(ResourceIds.IdRes.card_name)
                .getLayoutParams()).setMargins(screenWidth / 40,
                screenWidth / 40, screenWidth / 40, 0);

        // Spacing scales with screen width using integer division. For a 1080-pixel width the
        // subroot margins are 54 pixels (1080 / 20), and the other margins and these paddings are
        // 27 pixels (1080 / 40).
        rootView.findViewById(ResourceIds.IdRes.add_credit_card_subroot).setPadding(0, 0, 0,
                screenWidth / 40);
        rootView.findViewById(ResourceIds.IdRes.field_holder).setPadding(screenWidth / 40, 0,
                screenWidth / 40, 0);
        rootView.findViewById(ResourceIds.IdRes.first_name).setPadding(screenWidth / 40, 0,
                screenWidth / 40, 0);
        rootView.findViewById(ResourceIds.IdRes.last_name).setPadding(screenWidth / 40, 0,
                screenWidth / 40, 0);
        rootView.findViewById(ResourceIds.IdRes.card_phone).setPadding(screenWidth / 40, 0,
                screenWidth / 40, 0);
        rootView.findViewById(ResourceIds.IdRes.card_name).setPadding(screenWidth / 40, 0,
                screenWidth / 40, 0);
        rootView.findViewById(ResourceIds.IdRes.cancel_add_credit).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // Tapping anywhere on the save-card row flips the toggle; the isAdded check skips taps
        // that arrive after the fragment is detached.
        rootView.findViewById(ResourceIds.IdRes.save_card_layout).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdded()) {
                            setSaveCardChecked(!saveCardToggle.isChecked());
                        }
                    }
                });
        // Done on the card name keyboard submits the form the same way as the submit button.
        cardNameField.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false still lets the default editor action run.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    submitCard();
                }
                return false;
            }
        });

    }

    /**
     * Reads the toggle's state back after setting it to choose the text color (green when checked,
     * darkest grey otherwise) and the 1 or 0 flag, so saveCardFlag always matches what the toggle
     * reports.
     */
    private void setSaveCardChecked(boolean checked) {
        saveCardToggle.setChecked(checked);
        if (saveCardToggle.isChecked()) {
            saveCardToggle.setTextColor(ResourceUtils.getColor(ResourceIds.ColorRes.color_green));
            this.saveCardFlag = 1;
        } else {
            saveCardToggle.setTextColor(ResourceUtils.getColor(ResourceIds.ColorRes.color_darkest_grey));
            this.saveCardFlag = 0;
        }
    }

    /**
     * Slides the form up from the bottom. With delay true it first waits 200 ms, makes the layout
     * and field holder visible and sets inputReady; otherwise it only starts the animation on the
     * views as they are. When the slide ends, the given field, if any, gets the soft keyboard.
     */
    private void animateIn(boolean delay, final EditText field) {

        final Animation animation = AnimationUtils.loadAnimation(activity,
                ResourceIds.AnimRes.slide_in_bottom);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

                inputReady = true;
                animating = false;
                if (field != null) {
                    InputMethodManager lManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // If the forced request returns false, the field is focused and one implicit
                    // show is tried.
                    if (!lManager.showSoftInput(field, InputMethodManager.SHOW_FORCED)) {
                        field.requestFocus();
                        lManager.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });

        if (delay) {
            // The Handler is created on the calling UI thread, so the visibility changes and the
            // animation start run there after 200 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputReady = true;
                    rootView.findViewById(ResourceIds.IdRes.add_credit_card_layout).setVisibility(
                            View.VISIBLE);

                    fieldHolder.setVisibility(View.VISIBLE);

                    subrootView.startAnimation(animation);
                }
            }, 200);
        } else {
            subrootView.startAnimation(animation);
        }

    }

    /**
     * Slides the form down; at the end it hides the layout, clears both flags, pops the back stack
     * when back is true, and empties the card number, CVV and expiry fields. Exceptions in that
     * clean-up are sent to CrashReporter rather than thrown out of the animation callback.
     */
    private void animateOut(final boolean back) {

        Animation animation = AnimationUtils.loadAnimation(activity,
                ResourceIds.AnimRes.slide_out_bottom);
        animation.setInterpolator(new AccelerateInterpolator());

        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

                rootView.findViewById(ResourceIds.IdRes.add_credit_card_layout).setVisibility(View.GONE);
                inputReady = false;
                animating = false;
                try {
                    if (back) {
                        activity.getFragmentManager().popBackStack();
                    }
                    fieldHolder.getCardNumHolder().setCardNumberEditText(
                            "");
                    fieldHolder.getCVVEditText().setText("");
                    fieldHolder.getExpirationEditText().setText("");
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        });
        subrootView.startAnimation(animation);

    }

    /**
     * Checks in two stages: the field holder's card checks first, showing the invalid-card toast
     * on failure, then a non-blank first and last name and a non-blank card name. If both name
     * checks fail, only the card name message is shown because it is assigned last. addCard runs
     * only when no error was recorded, and it receives trimmed values.
     */
    private void submitCard() {
        CardValidationUtils.dismissKeyboard(activity);

        if (fieldHolder.isValid()) {
            int error = 0;
            String errorMessage = "";
            String firstName = "";
            String lastName = "";
            String cardName = "";
            String cardPhone = "";
            if (!firstNameField.getText().toString().trim().equals("")
                    && !lastNameField.getText().toString().trim().equals("")) {
                firstName = firstNameField.getText().toString().trim();
                lastName = lastNameField.getText().toString().trim();
            } else {
                errorMessage =getResources().getString(ResourceIds.StringRes.name_error_msg) ;
                error = 1;
            }
            // The phone is optional and stays an empty string when blank.
            if (!cardPhoneField.getText().toString().trim().equals(""))
                cardPhone = cardPhoneField.getText().toString().trim();
            if (!cardNameField.getText().toString().trim().equals(""))
                cardName = cardNameField.getText().toString().trim();
            else {
                errorMessage =getResources().getString(ResourceIds.StringRes.card_name_error_msg);
                error = 1;
            }
            String cardNo = fieldHolder.getCardNumber();
            String cvv = fieldHolder.getCVV();
            String expiryMonth = fieldHolder.getExprMonth();
            String expiryYear = fieldHolder.getExprYear();
            String cardType = fieldHolder.getCardType();

            if(error == 0)
                addCard(firstName, lastName,cvv, cardNo, expiryMonth, expiryYear, cardName, cardPhone, cardType);
            else
                Toast.makeText(
                        activity,
                        errorMessage,
                        Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(ResourceIds.StringRes.error_invalid_card_no),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Lets the host forward key presses; only the back key while inputReady is true starts the
     * slide-out.
     */
    public void handleKeyCode(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && inputReady) {
            onBackPressed();
        }
    }

    /**
     * Builds a SavedCard from the entries, returns it and the payment methods in the result
     * Intent, and finishes the activity. Any exception, such as Integer.parseInt rejecting a
     * non-numeric expiry month or year, is logged to CrashReporter, and then no result is set and
     * the activity stays open.
     */
    public void addCard(final String firstName, final String lastName, final String cvv, final String cardNo, final String expiryMonth, final String expiryYear, final String cardName, final String cardPhone, final String cardType) {

        SavedCard newCard = new SavedCard();
        try {
            newCard.setValidForPayment(true);
            newCard.setSelectable(true);
            newCard.setLabel(cardNo);
            // The CVV is stored as the subtitle only when the payment methods ask for the
            // verification value.
            if (paymentMethods != null
                    && paymentMethods.isSendVerificationValue()) {
                newCard.setSubtitle(cvv);
            }
            newCard.setFirstName(firstName);
            newCard.setLastName(lastName);
            newCard.setCardName(cardName);
            newCard.setPhone(cardPhone);
            newCard.setCardType(cardType);
            newCard.setPriority(saveCardFlag);
            // The prefix and suffix are stored only for numbers longer than 6 characters. A
            // 16-digit number gives its digits 1 to 6 and 13 to 16, and numbers of 6 or fewer
            // characters leave both unset.
            if (cardNo.length() > 6) {
                newCard.setFirstSixDigits(cardNo.substring(0, 6));
                newCard.setLastFourDigits(cardNo
                        .substring(cardNo.length() - 4));
            }
            newCard.setExpiryYear(Integer.parseInt(expiryYear));
            newCard.setExpiryMonth(Integer.parseInt(expiryMonth));
            newCard.setSelected(true);

            // Clears the selection on every existing card so that the new card, selected above, is
            // the only selected one in the collection sent back.
            if (paymentMethods != null
                    && paymentMethods.getCardItems() != null
                    && paymentMethods.getCardItems().size() > 0) {
                for (SavedCard card : paymentMethods.getCardItems()) {
                    card.setSelected(false);
                }
            }
            Bundle bundle = new Bundle();
            if (paymentMethods != null) {
                bundle.putSerializable("paymentMethodsCollection",
                        paymentMethods);
            }
            bundle.putSerializable("card", newCard);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // The result code tells the caller that a card was created; the card is under key
            // "card", and the collection is under "paymentMethodsCollection" when present.
            activity.setResult(
                    BasePaymentsFragment.RESPONSE_CODE_CARD_CREATED,
                    intent);
            activity.finish();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
}
