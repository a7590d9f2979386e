/*
 * Activity screen that lists the user's saved cards and enabled external wallets, and lets them
 * add a card, rename one, delete one or mark one as the default. onCreate shows a spinner and
 * starts two loads in parallel: LoadPaymentMethodsTask fills the shared paymentMethods field, and
 * refreshPaymentViews then renders card and wallet rows from it, while LoadZwalletsTask replaces
 * its wallet list. A single slide-up form serves both adding and editing, and isEditMode picks the
 * path. Adding tokenizes the card, registers it through AddCardTask, and may detour through a
 * verification web screen before addVerifiedCard inserts the new row. Long-pressing a card opens
 * CardActionDialog, which calls back into editCard, confirmDeleteCard or setDefaultCard, and every
 * async callback checks isDestroyed before touching views.
 */
package com.zomato.library.payments.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.location.DeviceUtils;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.cards.SavedCard;
import com.zomato.library.payments.cards.cardvalidation.CardValidator;
import com.zomato.library.payments.cards.cardvalidation.ZCardNumEditText;
import com.zomato.library.payments.cards.cardvalidation.ZFieldHolder;
import com.zomato.library.payments.common.PaymentFormatter;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.common.PaymentsFragmentContainerActivity;
import com.zomato.library.payments.model.CardPaymentResponse;
import com.zomato.library.payments.model.Transaction;
import com.zomato.library.payments.paymentdetails.PaymentMethod;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.payments.tasks.AddCardTask;
import com.zomato.library.payments.payments.tasks.EditCardTask;
import com.zomato.library.payments.payments.tasks.LoadPaymentMethodsTask;
import com.zomato.library.payments.payments.tasks.LoadZwalletsTask;
import com.zomato.library.payments.payments.tasks.RemoveCardTask;
import com.zomato.library.payments.payments.tasks.SetFavouriteCardTask;
import com.zomato.library.payments.payments.tasks.TokenizeCardTask;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

/**
 * Also implements KeyEvent.Callback, so onKeyDown can route a first back-key press through
 * onBackPressed while the add/edit form is showing.
 */
public class ManagePayments extends BaseAppCompactActivity implements android.view.KeyEvent.Callback {
    private SharedPreferences settings;
    /**
     * Null until the first successful load. After that it is the one shared model that
     * fetchWallets, addVerifiedCard, card deletion and onActivityResult change in place, and it is
     * also handed to TokenizeCardTask and to the wallet screen.
     */
    private PaymentMethodsData paymentMethods;
    private int screenWidth;
    private LayoutInflater inflater;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText cardNameField;
    private EditText cardPhoneField;
    /**
     * The inner view that the slide animations run on; the outer add_credit_card_layout is the one
     * whose visibility is switched on and off.
     */
    private View addCreditCardRoot;
    private ZFieldHolder fieldHolder;
    /**
     * Remembered when a wallet row is tapped, so that onActivityResult can still remove that
     * wallet by object if the returned wallet id cannot be parsed as an int.
     */
    Wallet selectedWallet;
    /**
     * Inserted-card id from a "pending" AddCardTask response. It is held while the verification
     * screen runs and passed to addVerifiedCard when that screen returns result 999.
     */
    private int pendingCardId;
    /**
     * Picks the branch in submitForm: editCard sets it true and the add-card tap sets it false, so
     * it always reflects the last way the form was opened.
     */
    private boolean isEditMode = false;
    /**
     * Static so that the static nested CardActionDialog can read it without an activity reference.
     * It holds the saved-card count and is used to hide the favourite tick and the "set default"
     * button when only one card exists.
     */
    private static int cardCount = 0;
    /**
     * True from the moment the form is requested until hideAddCardForm's slide-out ends;
     * onBackPressed and onKeyDown read it to decide whether back closes the form or leaves the
     * screen.
     */
    private boolean isAddCardVisible = false;
    /**
     * Set at the start and cleared at the end of each slide animation; it blocks a second hide or
     * an edit from starting mid-slide.
     */
    private boolean isAnimating = false;
    /**
     * Id of the card being renamed, set by editCard and sent to EditCardTask.
     */
    private int editingCardId = 0;
    /**
     * Set in onDestroy; task callbacks return early on it so they never update views of a finished
     * activity.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.zpayments_manage_payments);
        // Read only in confirmDeleteCard, where a stored "uid" above zero is required before a
        // delete is offered.
        settings = getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        inflater = LayoutInflater.from(this);
        setUpActionBarWithTitle(ResourceIds.StringRes.payments);
        addCreditCardRoot = findViewById(ResourceIds.IdRes.add_credit_card_subroot);
        firstNameField = (EditText) findViewById(ResourceIds.IdRes.first_name);
        lastNameField = (EditText) findViewById(ResourceIds.IdRes.last_name);
        cardNameField = (EditText) findViewById(ResourceIds.IdRes.card_name);
        cardPhoneField = (EditText) findViewById(ResourceIds.IdRes.card_phone);
        // The phone field stays hidden, so on the add path cardPhone is normally empty; editCard
        // still fills it from the card, so an edit sends back the stored phone.
        cardPhoneField.setVisibility(View.GONE);

        View saveCardLayout = findViewById(ResourceIds.IdRes.save_card_layout);
        // The save-card option is hidden, and submitForm passes the fixed value "0" as its
        // saveCard argument instead of reading a toggle.
        saveCardLayout.setVisibility(View.GONE);

        fieldHolder = ((ZFieldHolder) findViewById(ResourceIds.IdRes.field_holder));
        // The submit button and the IME "done" action on the card-name field both lead to
        // submitForm, so there is one validation path for both.
        findViewById(ResourceIds.IdRes.submit_add_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        setupClickListeners();

        // -- Card view begins
        findViewById(ResourceIds.IdRes.card_progress_container).setVisibility(View.VISIBLE);
        // Content stays hidden behind the progress container until loadPaymentMethods reports
        // usable data.
        findViewById(ResourceIds.IdRes.manage_credit_card_content).setVisibility(View.GONE);
        // Passing true makes a failed load show the NoContentView with a retry button instead of
        // failing silently.
        loadPaymentMethods(true);
        // Runs at the same time as the methods load. Whichever finishes second decides the wallet
        // rows, and if wallets arrive first, fetchWallets starts another silent methods load.
        fetchWallets();
        final NoContentView noContentView = (NoContentView) findViewById(ResourceIds.IdRes.no_content_layout);
        // Retry puts the screen back into its loading state (spinner on, error view and content
        // off) before loading again with error display enabled.
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                findViewById(ResourceIds.IdRes.card_progress_container).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.IdRes.card_progress_bar).setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
                findViewById(ResourceIds.IdRes.manage_credit_card_content).setVisibility(View.GONE);
                loadPaymentMethods(true);
            }
        });
        cardNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false in both branches leaves the editor's default handling of the
                // action in place after submitForm runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    submitForm();
                    return false;
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the form is up, back closes the form instead of leaving the screen. If a slide is
        // already running only the keyboard is hidden, so a second animation never starts on the
        // same view mid-slide.
        if (isAddCardVisible) {
            hideKeyboard();
            if (!isAnimating) {
                hideAddCardForm();
            }
        } else
            super.onBackPressed();
    }

    /**
     * Slides the form out and, only when the animation ends, hides the layout, clears the
     * visibility and animating flags, and empties the card number, CVV and expiry fields.
     */
    private void hideAddCardForm() {
        Animation slideAnim = AnimationUtils.loadAnimation(ManagePayments.this, ResourceIds.AnimRes.slide_out_bottom);
        slideAnim.setInterpolator(new AccelerateInterpolator());
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding here rather than before startAnimation keeps the layout visible for the
                // whole slide-out.
                findViewById(ResourceIds.IdRes.add_credit_card_layout).setVisibility(View.GONE);
                isAddCardVisible = false;
                isAnimating = false;
                // Any exception from clearing the card fields is logged to the crash reporter and
                // otherwise ignored, so the flags above are already reset.
                try {
                    fieldHolder.getCardNumHolder().setCardNumberEditText("");
                    fieldHolder.getCVVEditText().setText("");
                    fieldHolder.getExpirationEditText().setText("");
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        });
        addCreditCardRoot.startAnimation(slideAnim);

    }

    /**
     * Slides the form in. With withDelay the layout is made visible and the slide starts after 200
     * ms; without it the caller must already have made the layout visible, as editCard does. When
     * the slide ends, the keyboard is raised for initialFocus if one was given.
     */
    private void showAddCardForm(boolean withDelay, final EditText initialFocus) {
        final Animation slideAnim = AnimationUtils.loadAnimation(ManagePayments.this, ResourceIds.AnimRes.slide_in_bottom);
        slideAnim.setInterpolator(new DecelerateInterpolator());

        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAddCardVisible = true;
                isAnimating = false;
                if (initialFocus != null) {
                    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Tries a forced keyboard show first. If that returns false, the field takes
                    // focus and an implicit show is tried as a fallback.
                    if (!imgr.showSoftInput(initialFocus, InputMethodManager.SHOW_FORCED)) {
                        initialFocus.requestFocus();
                        imgr.showSoftInput(initialFocus, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });

        if (withDelay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Marked visible before the slide starts, so a back press during the slide-in
                    // is caught by onBackPressed and only hides the keyboard while isAnimating is
                    // set.
                    isAddCardVisible = true;
                    findViewById(ResourceIds.IdRes.add_credit_card_layout).setVisibility(View.VISIBLE);
                    fieldHolder.setVisibility(View.VISIBLE);
                    addCreditCardRoot.startAnimation(slideAnim);
                }
            }, 200);
        } else {
            addCreditCardRoot.startAnimation(slideAnim);
        }
    }

    @SuppressWarnings("unused")
    private void submitForm() {
        ViewUtils.hideKeyboard(this);
        if (!isEditMode) {
            if (fieldHolder.isValid()) {
                String fname = "";
                String lname = "";
                String cardName = "";
                String cardPhone = "";
                boolean error = false;
                String errMsg = "";
                if (firstNameField.getText().toString().trim().equals("") || lastNameField.getText().toString().trim().equals("")) {
                    error = true;
                    errMsg = getResources().getString(ResourceIds.StringRes.name_error_msg);
                } else {
                    fname = firstNameField.getText().toString().trim();
                    lname = lastNameField.getText().toString().trim();
                }


                if (!cardPhoneField.getText().toString().trim().equals("")) {
                    cardPhone = cardPhoneField.getText().toString().trim();
                }
                if (!cardNameField.getText().toString().trim().equals("")) {
                    cardName = cardNameField.getText().toString().trim();
                } else {
                    error = true;
                    errMsg = getResources().getString(ResourceIds.StringRes.card_name_error_msg);
                }
                String cardNo = fieldHolder.getCardNumber();
                String CVV = fieldHolder.getCVV();
                String exprMonth = fieldHolder.getExprMonth();
                String exprYear = fieldHolder.getExprYear();
                if (!error) {
                    // Argument order must match submitCardPayment's parameter list: CVV comes
                    // before cardNo here. saveCard is the fixed string "0".
                    submitCardPayment(fname, lname, CVV, cardNo, exprMonth, exprYear, cardName, "0", cardPhone);
                } else {
                    Toast.makeText(ManagePayments.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(
                        ManagePayments.this,
                        getResources().getString(
                                ResourceIds.StringRes.error_invalid_card_no),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            // The edit path skips card-number validation because editCard hides fieldHolder; only
            // the name fields, phone and card name are checked and sent.
            String fname = "";
            String lname = "";
            String cardName = "";
            String cardPhone = "";
            boolean error = false;
            String errMsg = "";
            if (firstNameField.getText().toString().trim().equals("") || lastNameField.getText().toString().trim().equals("")) {
                error = true;
                errMsg = getResources().getString(ResourceIds.StringRes.name_error_msg);
            } else {
                fname = firstNameField.getText().toString().trim();
                lname = lastNameField.getText().toString().trim();
            }

            if (!cardPhoneField.getText().toString().trim().equals("")) {
                cardPhone = cardPhoneField.getText().toString().trim();
            }
            if (!cardNameField.getText().toString().trim().equals("")) {
                cardName = cardNameField.getText().toString().trim();
            } else {
                error = true;
                errMsg = getResources().getString(ResourceIds.StringRes.card_name_error_msg);
            }

            if (!error) {
                // EditCardTask gets its arguments in the order first name, last name, phone, card
                // name, plus editingCardId from its constructor.
                new EditCardTask(this, editingCardId) {

                    @Override
                    protected void onStart() {

                    }

                    @Override
                    protected void onResult(Object[] result) {
                        if (isDestroyed)
                            return;

                        // result[1] is read as an optional server message and shown only when it
                        // is non-blank. Whatever the result, the fields are cleared, the form is
                        // hidden and the full list is reloaded so the renamed card appears.
                        if (result != null && result.length > 1 && !TextUtils2.isNullOrBlank((String) result[1])) {
                            Toast.makeText(ManagePayments.this, "" + result[1], Toast.LENGTH_SHORT).show();
                        }
                        firstNameField.setText("");
                        lastNameField.setText("");
                        cardPhoneField.setText("");
                        cardNameField.setText("");
                        hideAddCardForm();
                        loadPaymentMethods(true);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fname, lname, cardPhone, cardName);
            } else {
                Toast.makeText(ManagePayments.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The add-card tap forces add mode before opening the form, so a form left in edit mode is
     * never reused for adding.
     */
    private void setupClickListeners() {

        findViewById(ResourceIds.IdRes.add_card_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditMode = false;
                openAddCardForm();
            }
        });
        findViewById(ResourceIds.IdRes.cancel_add_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets every card-input field and the holder's own state, then goes
                // through onBackPressed so the usual animation and flag rules apply.
                fieldHolder.getCardNumHolder().setCardNumberEditText("");
                fieldHolder.getCVVEditText().setText("");
                fieldHolder.getExpirationEditText().setText("");
                fieldHolder.getCardNumHolder().setLastFourDigits("");
                fieldHolder.reset();
                onBackPressed();
            }
        });
    }

    private void hideKeyboard() {
        try {
            // Uses the form layout's window token, so this hides the keyboard opened for the form;
            // any exception is logged and ignored.
            InputMethodManager inputManager =
                    (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(
                    findViewById(ResourceIds.IdRes.add_credit_card_layout).getWindowToken(), 0);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @SuppressWarnings("unused")
    private void refreshPaymentViews() {

        if (paymentMethods != null) {
            if (paymentMethods.getCardTypes() != null && paymentMethods.getCardTypes().size() > 0) {
                fieldHolder.setPaymentMethodsCollection(paymentMethods);
                fieldHolder.setAddCardButton((TextView) findViewById(ResourceIds.IdRes.submit_add_credit));
            }
        }
        if (paymentMethods.getSavedCards() != null && !paymentMethods.getSavedCards().isEmpty()) {
            ArrayList<SavedCard> cards;
            // cardCount is set before any createCardView call, because that method reads it to
            // decide whether to show the favourite tick.
            cardCount = paymentMethods.getSavedCards().size();
            findViewById(ResourceIds.IdRes.add_card_hint).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.IdRes.cards_container).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.IdRes.your_card_header).setVisibility(View.VISIBLE);
            LinearLayout container = (LinearLayout) findViewById(ResourceIds.IdRes.cards_container);
            container.removeAllViews();
            cards = paymentMethods.getSavedCards();
            int i = 0;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            while (i < paymentMethods.getSavedCards().size()) {
                SavedCard card = cards.get(i);
                if (card != null) {
                    View cardView = createCardView(card);
                    if (cardView != null) {
                        // Each row is inserted at index 0, so rows appear in reverse server order:
                        // saved cards [A, B, C] show as C, B, A from top to bottom.
                        container.addView(cardView, 0);
                        cardView.setLayoutParams(lp);
                    }
                }
                i++;
            }
        } else {
            findViewById(ResourceIds.IdRes.add_card_hint).setVisibility(View.GONE);
            findViewById(ResourceIds.IdRes.cards_container).setVisibility(View.GONE);
            findViewById(ResourceIds.IdRes.your_card_header).setVisibility(View.GONE);
        }
        showAddCardWarning();
        refreshWallets();
    }

    private void showAddCardWarning() {
        // The warning text is replaced only when the server sends a non-blank value; otherwise the
        // layout's own text stays.
        if (paymentMethods != null && !TextUtils2.isNullOrBlank(paymentMethods.getCardInfoPaymentsSettings())) {
            ZTextView addCardWarning = (ZTextView) findViewById(ResourceIds.IdRes.add_card_warning);
            addCardWarning.setText(paymentMethods.getCardInfoPaymentsSettings());
        }
    }


    /**
     * Rebuilds the wallet rows. A wallet is shown only if its type is not "self" and a payment
     * method of the same type (compared case-insensitively) has status 1. The header and container
     * are shown only if at least one row was built.
     */
    private void refreshWallets() {

        // -- Wallet view begins
        if (paymentMethods.getWalletItems() != null && !paymentMethods.getWalletItems().isEmpty()) {
            ArrayList<Wallet> wallets;
            cardCount = paymentMethods.getSavedCards().size();

            LinearLayout container = (LinearLayout) findViewById(ResourceIds.IdRes.credits_container);
            container.removeAllViews();
            wallets = paymentMethods.getWalletItems();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            boolean walletCreated = false;
            int i = 0;
            while (i < paymentMethods.getWalletItems().size()) {
                final Wallet wallet = wallets.get(i);
                if (wallet != null) {
                    if (!"self".equalsIgnoreCase(wallet.getType())) {
                        for (PaymentMethod paymentMethod : paymentMethods.getPaymentMethods()) {
                            if (paymentMethod.getType() != null && paymentMethod.getType().equalsIgnoreCase(wallet.getType())) {
                                if (paymentMethod.getStatus() == 1) {

                                    View walletView = createWalletView(wallet);
                                    if (walletView != null) {
                                        // As with cards, rows go in at index 0, so the last
                                        // qualifying wallet ends up on top.
                                        container.addView(walletView, 0);
                                        walletView.setLayoutParams(lp);
                                        walletCreated = true;
                                    }
                                }
                            }
                        }
                    }
                }
                i++;
            }
            if (walletCreated) {
                findViewById(ResourceIds.IdRes.wallet_header).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.IdRes.credits_container).setVisibility(View.VISIBLE);
            } else {
                findViewById(ResourceIds.IdRes.wallet_header).setVisibility(View.GONE);
                findViewById(ResourceIds.IdRes.credits_container).setVisibility(View.GONE);
            }
        } else {
            findViewById(ResourceIds.IdRes.wallet_header).setVisibility(View.GONE);
            findViewById(ResourceIds.IdRes.credits_container).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one wallet row, tagged with its wallet id, with icon, name and balance in green. The
     * selector and loader views are hidden because this screen only shows wallets; tapping a row
     * opens the wallet screen.
     */
    private View createWalletView(final Wallet wallet) {

        View rowView = inflater.inflate(ResourceIds.LayoutRes.zpayments_wallet_snippet, null);

        rowView.setTag(wallet.getWalletId());

        ImageView walletIconView = (ImageView) rowView.findViewById(ResourceIds.IdRes.wallet_image);
        // The pixel dimension is divided by screen density and the result is used as a pixel size:
        // a 96 px dimension at density 2.0 gives 48.
        int walletImageWidth = (int) (getResources().getDimension(ResourceIds.DimenRes.zpayments_wallet_width) / getResources().getDisplayMetrics().density);
        int walletImageHeight = (int) (getResources().getDimension(ResourceIds.DimenRes.zpayments_wallet_height) / getResources().getDisplayMetrics().density);
        walletIconView.getLayoutParams().height = walletImageHeight;
        walletIconView.getLayoutParams().width = walletImageWidth;

        if (!TextUtils2.isNullOrBlank(wallet.getImageUrl()))
            ImageLoaderHelper.displayImageWithProgress(walletIconView, null, wallet.getImageUrl());
        TextView walletNameView = (TextView) rowView.findViewById(ResourceIds.IdRes.wallet_name);
        walletNameView.setText(wallet.getDisplayText());

        TextView walletBalanceView = (TextView) rowView.findViewById(ResourceIds.IdRes.wallet_balance);
        walletBalanceView.setText(wallet.getBalanceDisplay());
        walletBalanceView.setTextColor(getResources().getColor(ResourceIds.ColorRes.color_green));
        ((RelativeLayout.LayoutParams) walletIconView.getLayoutParams()).leftMargin = 0;

        rowView.findViewById(ResourceIds.IdRes.wallet_selector).setVisibility(View.GONE);

        rowView.findViewById(ResourceIds.IdRes.wallet_loader).setVisibility(View.GONE);

        // Tapping opens the wallet screen for this wallet with request code 2010, and
        // onActivityResult handles what comes back. The wallet is stored first so it can be
        // removed by object later.
        rowView.findViewById(ResourceIds.IdRes.wallet_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ManagePayments.this, PaymentsFragmentContainerActivity.class);
                intent.putExtra("ExternalWalletFragment", true);
                selectedWallet = wallet;
                intent.putExtra("wallet", wallet);
                intent.putExtra("paymentMethodsCollection", paymentMethods);
                startActivityForResult(intent, 2010);

            }
        });

        return rowView;
    }

    /**
     * Builds one saved-card row. The row is tagged with the card id, which is how the delete and
     * set-default flows later find it with findViewWithTag, so the tag and card.getId() must stay
     * in step.
     */
    private View createCardView(final SavedCard card) {
        View rowView = inflater.inflate(ResourceIds.LayoutRes.zpayment_card_snippet, null);

        rowView.setTag(card.getId());

        ImageView cardIconView = (ImageView) rowView.findViewById(ResourceIds.IdRes.card_image);
        // Spaces are removed before matching, so "American Express" becomes "AmericanExpress" and
        // matches case-insensitively; any type not listed gets the sample icon.
        String cardType = card.getCardType().replace(" ", "");

        if (cardType.equalsIgnoreCase("master") || cardType.equalsIgnoreCase("mastercard")) {
            cardIconView.setImageResource(ResourceIds.DrawableRes.z_card_mastercard);
        } else if (cardType.equalsIgnoreCase("visa")) {
            cardIconView.setImageResource(ResourceIds.DrawableRes.z_card_visa);
        } else if (cardType.equalsIgnoreCase("americanexpress") || cardType.equalsIgnoreCase("amex") || cardType.equalsIgnoreCase(PaymentMethodsData.CARD_AMERICAN_EXPRESS)) {
            cardIconView.setImageResource(ResourceIds.DrawableRes.z_card_amex);
        } else if (cardType.equalsIgnoreCase("maestro")) {
            cardIconView.setImageResource(ResourceIds.DrawableRes.z_card_maestro);
        } else {
            cardIconView.setImageResource(ResourceIds.DrawableRes.z_card_sample);
        }

        if (card.getCardName() != null && !card.getCardName().equals("")) {
            TextView cardNameView = (TextView) rowView.findViewById(ResourceIds.IdRes.card_name);
            cardNameView.setText(card.getCardName());
        }

        if (card.getFirstSixDigits() != null && card.getLastFourDigits() != null) {
            TextView cardNumber = (TextView) rowView.findViewById(ResourceIds.IdRes.card_number);
            // The middle digits are masked before formatting: first six "411111" and last four
            // "1111" become "411111XXXXXX1111" and are passed to PaymentFormatter.
            String formattedCardNumber = PaymentFormatter.formatCardNumber(card.getFirstSixDigits() + "XXXXXX" + card.getLastFourDigits());
            cardNumber.setText(formattedCardNumber);
        }

        // The favourite tick is shown only when more than one card exists, so a sole card never
        // shows it even when flagged as favourite.
        if (card.isFavourite() && cardCount > 1) {
            rowView.findViewById(ResourceIds.IdRes.card_selection_icon).setVisibility(View.VISIBLE);
        } else {
            rowView.findViewById(ResourceIds.IdRes.card_selection_icon).setVisibility(View.GONE);
        }

        // Long-press is the only way to reach edit, delete or set-default. The card goes to the
        // dialog through a Serializable bundle argument, and returning false leaves the long press
        // unconsumed.
        rowView.findViewById(ResourceIds.IdRes.card_root_view).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bundle args = new Bundle();
                args.putSerializable("zcard", card);
                showCardActionPicker(args);
                return false;
            }
        });
        rowView.findViewById(ResourceIds.IdRes.action_button).setVisibility(View.GONE);
        return rowView;
    }

    private void showCardActionPicker(Bundle data) {
        CardActionDialog newFragment = CardActionDialog.newInstance(data);
        newFragment.show(getSupportFragmentManager(), "cardActionPickerDialog");
    }

    /**
     * Static dialog fragment, so it holds no reference to the activity. It reads its card from the
     * "zcard" argument and reaches the activity through getActivity() only when a button is
     * pressed.
     */
    public static class CardActionDialog extends DialogFragment {
        SavedCard card;

        static CardActionDialog newInstance(Bundle data) {
            CardActionDialog f = new CardActionDialog();
            f.setArguments(data);
            return f;
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(ResourceIds.LayoutRes.zpayments_card_action_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);

            if (getArguments() != null && getArguments().containsKey("zcard"))
                card = (SavedCard) getArguments().getSerializable("zcard");

            int screenWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            // Padding scales with screen width: on a 1080 px wide screen that is 27 px left and
            // right and 54 px top and bottom.
            dialog.findViewById(ResourceIds.IdRes.edit_button).setPadding(screenWidth / 40, screenWidth / 20, screenWidth / 40, screenWidth / 20);
            dialog.findViewById(ResourceIds.IdRes.delete_button).setPadding(screenWidth / 40, screenWidth / 20, screenWidth / 40, screenWidth / 20);
            dialog.findViewById(ResourceIds.IdRes.default_button).setPadding(screenWidth / 40, screenWidth / 20, screenWidth / 40, screenWidth / 20);
            // "Set as default" is hidden when the card is already the favourite or when the static
            // cardCount says only one card exists.
            dialog.findViewById(ResourceIds.IdRes.default_button).setVisibility((cardCount == 1 || card.isFavourite()) ? View.GONE : View.VISIBLE);

            // Looks up the platform title-divider id by name; when the id and the view both exist,
            // the divider is made transparent.
            int divierId = dialog.getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null);
            if (divierId > 0) {
                View divider = dialog.findViewById(divierId);
                if (divider != null)
                    divider.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.color_transparent));
            }

            dialog.setCancelable(true);
            dialog.findViewById(ResourceIds.IdRes.edit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button acts only while the hosting activity is a ManagePayments, and
                    // dismisses the dialog before calling back.
                    if (getActivity() != null && getActivity() instanceof ManagePayments) {
                        dialog.dismiss();
                        ((ManagePayments) getActivity()).editCard(card);
                    }
                }
            });
            dialog.findViewById(ResourceIds.IdRes.delete_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && getActivity() instanceof ManagePayments) {
                        dialog.dismiss();
                        ((ManagePayments) getActivity()).confirmDeleteCard(card);
                    }
                }
            });

            dialog.findViewById(ResourceIds.IdRes.default_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && getActivity() instanceof ManagePayments) {
                        dialog.dismiss();
                        ((ManagePayments) getActivity()).setDefaultCard(card);
                    }
                }
            });
            return dialog;
        }
    }

    /**
     * retryOnError decides what a failed load shows. With true, the NoContentView is shown with a
     * retry button. With false, which is the call from fetchWallets, nothing on screen changes.
     */
    private void loadPaymentMethods(final boolean retryOnError) {

        new LoadPaymentMethodsTask(retryOnError) {


            @Override
            protected void onStart() {

            }

            @Override
            protected void onLoaded(PaymentMethodsData methods) {
                // The result is stored before the isDestroyed check, so the field is updated even
                // when no views are touched.
                paymentMethods = methods;

                if (isDestroyed)
                    return;

                // A load counts as usable when there is a model with either a saved-card list or a
                // wallet list, even an empty one; only then is the content shown and rendered.
                if (paymentMethods != null && (paymentMethods.getSavedCards() != null || paymentMethods.getWalletItems() != null)) {
                    findViewById(ResourceIds.IdRes.card_progress_container).setVisibility(View.GONE);
                    findViewById(ResourceIds.IdRes.manage_credit_card_content).setVisibility(View.VISIBLE);
                    refreshPaymentViews();
                } else if (retryOnError) {
                    NoContentView noContentView = (NoContentView) findViewById(ResourceIds.IdRes.no_content_layout);
                    noContentView.setVisibility(View.VISIBLE);
                    findViewById(ResourceIds.IdRes.card_progress_container).setVisibility(View.VISIBLE);
                    findViewById(ResourceIds.IdRes.manage_credit_card_content).setVisibility(View.GONE);
                    findViewById(ResourceIds.IdRes.card_progress_bar).setVisibility(View.GONE);
                    // The error view's type depends on connectivity: the no-internet type when
                    // offline, otherwise a generic no-content message.
                    if (NetworkUtils.isNetworkConnected(ManagePayments.this)) {
                        noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
                        noContentView.setTitle("");
                        noContentView.setMessage(getResources().getString(ResourceIds.StringRes.error_message));
                    } else {
                        noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow goes through onBackPressed, so it closes the form first
            // when it is open.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Puts the shared form back into add mode: it resets the heading and button texts and shows
     * name_layout, which editCard hides. It then clears the text fields and slides the form in
     * after the delay, with the keyboard aimed at the card-number field.
     */
    public void openAddCardForm() {
        ZCardNumEditText creditCardNum = fieldHolder.getCardNumHolder().getCardField();
        fieldHolder.getCardNumHolder().setCardNumberEditText("");
        ((TextView) findViewById(ResourceIds.IdRes.heading_add_credit)).setText(getResources().getString(ResourceIds.StringRes.add_card));
        ((TextView) findViewById(ResourceIds.IdRes.submit_add_credit)).setText(getResources().getString(ResourceIds.StringRes.zpayments_add));
        if (findViewById(ResourceIds.IdRes.name_layout) != null)
            findViewById(ResourceIds.IdRes.name_layout).setVisibility(View.VISIBLE);

        firstNameField.setText("");
        lastNameField.setText("");
        cardPhoneField.setText("");
        cardNameField.setText("");

        showAddCardForm(true, creditCardNum);

    }

    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2010 comes from the wallet screen started in createWalletView; request 910 comes
        // from the card-verification web screen started in makePayment.
        if (requestCode == 2010) {

            // Result 77 removes the returned wallet from the model and re-renders the screen;
            // results 78 and 79 reload wallets from the server instead.
            if (resultCode == 77) {
                if (paymentMethods != null && paymentMethods.getWalletItems() != null) {
                    try {
                        // The wallet id comes back as a string extra. If parsing fails, the wallet
                        // tapped most recently is removed by object instead.
                        int walletIdToRemove = Integer.parseInt(data.getExtras().getString("wallet_id"));
                        int offset = 0;
                        for (int i = 0; i < paymentMethods.getWalletItems().size(); i++) {

                            if (walletIdToRemove == paymentMethods.getWalletItems().get(i).getWalletId())
                                offset = i;
                        }
                        paymentMethods.getWalletItems().remove(offset);
                    } catch (NumberFormatException ex) {
                        CrashReporter.logException(ex);
                        paymentMethods.getWalletItems().remove(selectedWallet);
                    }
                    refreshPaymentViews();
                }
            } else if (resultCode == 78 || resultCode == 79) {
                fetchWallets();
            }

        } else if (requestCode == 910) {
            // Result 999 finishes adding the card whose id was held in pendingCardId while
            // verification ran. The form fields must still hold the card's details, because
            // addVerifiedCard rebuilds the row from them.
            if (resultCode == 999) {
                addVerifiedCard(pendingCardId);
            } else if (resultCode == 998) {
                // nothing to do for this result
            } else if (resultCode == 997 && data != null) {
                // Result 997 shows the returned "message" extra in a dialog, but only when one is
                // present and non-blank.
                if (data.getExtras() != null && data.getExtras().containsKey("message")) {
                    String responseMsg = data.getExtras().getString("message");
                    if (!TextUtils2.isNullOrBlank(responseMsg)) {
                        showMessageDialog(responseMsg);
                    }
                }
            }
        }
    }

    /**
     * Builds a message dialog with only a positive button, whose listener dismisses it; the
     * negative callback does nothing.
     */
    protected void showMessageDialog(String message) {
        ZCustomDialog.Builder customDialogBuilder = new ZCustomDialog.Builder(this);
        customDialogBuilder.setMessage(message);
        customDialogBuilder.setPositiveButtonText(ResourceUtils.getString4(ResourceIds.StringRes.ok));
        customDialogBuilder.setButtonListener(new ZCustomDialog.ButtonListener() {
            @Override
            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(ZCustomDialog dialog) {

            }
        });
        customDialogBuilder.create();
    }

    /**
     * Wallet refresh used at start-up and after the wallet screen returns 78 or 79.
     */
    private void fetchWallets() {
        new LoadZwalletsTask() {
            @Override
            protected void onStart() {

            }

            @Override
            protected void onRequestDone() {

            }

            @Override
            protected void onLoaded(ArrayList<Wallet> wallets) {
                if (paymentMethods != null) {
                    // The existing wallet list is cleared and refilled in place, so anything
                    // already holding that list object sees the new wallets.
                    paymentMethods.getWalletItems().clear();
                    paymentMethods.getWalletItems().addAll(wallets);
                    refreshWallets();
                } else {
                    // If wallets arrive before the first methods load has finished, a silent
                    // methods load (no error view) is started so the wallets can be rendered with
                    // it.
                    loadPaymentMethods(false);
                }
            }

            @Override
            protected void onFailure() {

            }
        }.start(this, PaymentSession.getInstance().getIndex(), "");
    }

    /**
     * First stage of adding a card. The full-screen overlay is shown, the card details are
     * tokenized, and only a non-blank token on a live activity goes on to makePayment. Otherwise
     * the overlay is hidden here, and on success makePayment's callback hides it.
     */
    private void submitCardPayment(String fname, String lname, String CVV, String cardNo, String exprMonth, String exprYear, final String cardName, final String saveCard, final String cardPhone) {
        new TokenizeCardTask(this, paymentMethods) {

            @Override
            protected void onStart() {
                findViewById(ResourceIds.IdRes.overlay_progress_container).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onTokenized(String token) {
                if (!TextUtils2.isNullOrBlank(token) && !isDestroyed) {
                    makePayment(token, cardName, saveCard, cardPhone, cardNo, null);
                } else {
                    findViewById(ResourceIds.IdRes.overlay_progress_container).setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fname, lname, CVV, cardNo, exprMonth, exprYear);
    }

    /**
     * Registers the tokenized card. The task receives token, nickname, saveCard, phone and amount
     * in that order; cardNumber is not forwarded. The overlay is hidden first, and a null response
     * then does nothing more.
     */
    private void makePayment(String tokenId, String nickname, String saveCard, String cardPhone, String cardNumber, String amount) {
        new AddCardTask(this) {
            @Override
            protected void onStart() {

            }

            @Override
            protected void onResult(CardPaymentResponse response) {
                if (isDestroyed)
                    return;
                findViewById(ResourceIds.IdRes.overlay_progress_container).setVisibility(View.GONE);
                if (response != null) {

                    // "success" adds the row straight away. "pending" with both a checkout and a
                    // response URL opens the verification web screen and keeps the card id for
                    // onActivityResult; pending without them leaves the form as it is. Any other
                    // status shows the server message, or a generic one, and clears the form.
                    if ("success".equals(response.getStatus())) {
                        addVerifiedCard(response.getInsertedCardId());

                    } else if ("pending".equals(response.getStatus())) {

                        Transaction transaction = response.getTransaction();
                        if (transaction != null && !TextUtils2.isNullOrBlank(transaction.getCheckoutUrl()) && !TextUtils2.isNullOrBlank(transaction.getResponseUrl())) {
                            pendingCardId = response.getInsertedCardId();
                            Bundle bundle = new Bundle();
                            bundle.putString("track_id", transaction.getTrackId());
                            bundle.putString("checkout_url", transaction.getCheckoutUrl());
                            bundle.putString("response_url", transaction.getResponseUrl());
                            bundle.putString("title", getResources().getString(ResourceIds.StringRes.card_verification));
                            Intent intent = new Intent(ManagePayments.this, PaymentsFragmentContainerActivity.class);
                            bundle.putBoolean("PaymentWebview", true);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 910);
                        }

                    } else {
                        if (!TextUtils2.isNullOrBlank(response.getMessage())) {
                            Toast.makeText(ManagePayments.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ManagePayments.this, getResources().getString(ResourceIds.StringRes.err_occurred), Toast.LENGTH_SHORT).show();
                        }
                        clearForm();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tokenId, nickname, saveCard, cardPhone, amount);
    }

    /**
     * Resets both the card-input holder and the four text fields; called after a failed add and
     * after addVerifiedCard.
     */
    private void clearForm() {
        fieldHolder.getCardNumHolder().setCardNumberEditText("");
        fieldHolder.getCVVEditText().setText("");
        fieldHolder.getExpirationEditText().setText("");
        fieldHolder.getCardNumHolder().setLastFourDigits("");
        fieldHolder.reset();
        firstNameField.setText("");
        lastNameField.setText("");
        cardPhoneField.setText("");
        cardNameField.setText("");
    }

    /**
     * Builds the new row locally instead of reloading. It reads number, names and card name from
     * the still-filled form, which is why clearForm runs only at the end, after the row exists.
     */
    private void addVerifiedCard(int cardId) {

        if (DeviceUtils.isActivityFinishedAndDestroyed(this))
            return;
        SavedCard card = new SavedCard();
        String cardNumber = fieldHolder.getCardNumber();
        String cardName = cardNameField.getText().toString().trim();
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();

        if (cardNumber != null && cardName != null) {
            try {
                // From "4111111111111111" this gives first six "411111" and last four "1111". A
                // number shorter than six characters throws, and the catch skips adding the row,
                // but the form is still hidden and cleared below.
                String lastFourDigits = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
                card.setFirstSixDigits(cardNumber.substring(0, 6));
                card.setLastFourDigits(lastFourDigits);
                card.setCardName(cardName);
                card.setCardType(CardValidator.detectCardType(cardNumber).getName());
                card.setCardId(cardId);
                card.setFirstName(firstName);
                card.setLastName(lastName);
                View cardView = createCardView(card);

                final LinearLayout container = (LinearLayout) findViewById(ResourceIds.IdRes.cards_container);

                // The card goes into the shared model and cardCount is updated after
                // createCardView has already run, so the new row's tick decision uses the older
                // count.
                if (paymentMethods != null && paymentMethods.getSavedCards() != null) {
                    paymentMethods.getSavedCards().add(card);
                    cardCount = paymentMethods.getSavedCards().size();
                }
                if (cardView != null) {
                    // If the list was empty, its header, container and hint were hidden by
                    // refreshPaymentViews, so they are revealed before the first row goes in.
                    if (findViewById(ResourceIds.IdRes.your_card_header).getVisibility() == View.GONE) {
                        findViewById(ResourceIds.IdRes.your_card_header).setVisibility(View.VISIBLE);
                        container.setVisibility(View.VISIBLE);
                        findViewById(ResourceIds.IdRes.add_card_hint).setVisibility(View.VISIBLE);
                    }

                    container.addView(cardView, 0);
                    cardView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    container.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hideAddCardForm();
        clearForm();
    }

    /**
     * Offers a delete only when a stored "uid" is above zero. The dialog cannot be cancelled by
     * tapping outside. The button labelled "no" is set as the positive button and just cancels;
     * the button labelled "yes" is set as the negative button and starts RemoveCardTask for this
     * card's id.
     */
    private void confirmDeleteCard(final SavedCard card) {
        if (card == null)
            return;

        int uid = settings.getInt("uid", 0);

        final int cardId = card.getId();

        if (uid > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ManagePayments.this);
            builder.setMessage(ResourceIds.StringRes.delete_card_ask)
                    .setCancelable(false)
                    .setPositiveButton(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                            new RemoveCardTask() {

                                @Override
                                protected void onStart() {

                                }

                                @Override
                                protected void onSuccess(int cardId) {

                                    // On success the row is hidden, not removed, and the first
                                    // model card with that id is removed. Breaking right after
                                    // remove() ends the for-each loop before the iterator moves
                                    // again.
                                    if (isDestroyed)
                                        return;
                                    if (paymentMethods != null) {
                                        if (paymentMethods.getSavedCards() == null) {
                                            return;
                                        }

                                        ArrayList<SavedCard> cards = paymentMethods.getSavedCards();
                                        LinearLayout container = (LinearLayout) findViewById(ResourceIds.IdRes.cards_container);
                                        if (cards == null || cards.isEmpty() || container == null || container.findViewWithTag(cardId) == null)
                                            return;

                                        container.findViewWithTag(cardId).setVisibility(View.GONE);
                                        for (SavedCard savedCard : cards) {
                                            if (savedCard.getId() == cardId) {
                                                cards.remove(savedCard);
                                                cardCount = cards.size();
                                                break;
                                            }
                                        }
                                        // When the last card is gone the hint and header are
                                        // hidden; the empty container itself stays visible.
                                        if (cards != null && cards.isEmpty()) {
                                            findViewById(ResourceIds.IdRes.add_card_hint).setVisibility(View.GONE);
                                            findViewById(ResourceIds.IdRes.your_card_header).setVisibility(View.GONE);
                                        }
                                    }
                                }

                                @Override
                                protected void onFailure(int cardId) {

                                    // On failure the row's action icon is shown again in place of
                                    // its progress spinner, found through the card-id tag.
                                    if (paymentMethods != null) {
                                        LinearLayout container = (LinearLayout) findViewById(ResourceIds.IdRes.cards_container);
                                        if (container == null || container.findViewWithTag(cardId) == null)
                                            return;
                                        View cardView = container.findViewWithTag(cardId);
                                        if (cardView != null) {
                                            cardView.findViewById(ResourceIds.IdRes.action_icon_progress).setVisibility(View.GONE);
                                            cardView.findViewById(ResourceIds.IdRes.actions_icon).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }.start(ManagePayments.this, cardId);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a held back key counts. The event is then still passed to
        // super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isAddCardVisible)
                onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        ((ImageView) findViewById(ResourceIds.IdRes.add_card_icon)).setImageResource(0);
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Reuses the add form to rename a card. The call is ignored while a slide is running. The
     * layout is shown at once with edit texts, the card-number holder and name layout are hidden,
     * and the fields are filled from the card. The form then slides in with no delay, with focus
     * on the first-name field.
     */
    public void editCard(SavedCard zcard) {
        if (!isAnimating) {
            isEditMode = true;
            editingCardId = zcard.getId();
            isAddCardVisible = true;

            findViewById(ResourceIds.IdRes.add_credit_card_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResourceIds.IdRes.heading_add_credit)).setText(getResources().getString(ResourceIds.StringRes.edit_card));
            ((TextView) findViewById(ResourceIds.IdRes.submit_add_credit)).setText(getResources().getString(ResourceIds.StringRes.save));
            fieldHolder.setVisibility(View.GONE);
            if (findViewById(ResourceIds.IdRes.name_layout) != null)
                findViewById(ResourceIds.IdRes.name_layout).setVisibility(View.GONE);

            if (firstNameField != null) {
                firstNameField.setText(zcard.getFirstName());
            }
            if (lastNameField != null) {
                lastNameField.setText(zcard.getLastName());
            }
            if (cardPhoneField != null) {
                cardPhoneField.setText(zcard.getPhone());
            }
            if (cardNameField != null) {
                cardNameField.setText(zcard.getCardName());
            }
            showAddCardForm(false, firstNameField);
        }
    }

    /**
     * Returns at once for a card that is already the favourite, so there is no request to the
     * server.
     */
    public void setDefaultCard(final SavedCard zcard) {
        if (zcard.isFavourite())
            return;

        new SetFavouriteCardTask() {

            @Override
            protected void onStart() {

            }

            @Override
            protected void onSuccess(int cardId, SavedCard cardSetDefault) {
                if (isDestroyed)
                    return;
                if (cardSetDefault == null || paymentMethods == null) {
                    return;
                }
                LinearLayout container = (LinearLayout) findViewById(ResourceIds.IdRes.cards_container);
                if (paymentMethods.getSavedCards() == null || paymentMethods.getSavedCards().isEmpty() || container == null)
                    return;

                // Walks the saved cards that have a row in the container. Every card except the
                // new default loses its favourite flag and its tick, and the new default's row
                // shows its tick.
                for (SavedCard card : paymentMethods.getSavedCards()) {
                    int cardIdToChange = card.getId();
                    if (container.findViewWithTag(cardIdToChange) == null)
                        continue;
                    View cardViewTobeChanged = container.findViewWithTag(cardIdToChange);
                    if (cardIdToChange != cardSetDefault.getId()) {
                        card.setFavourite(false);
                        cardViewTobeChanged.findViewById(ResourceIds.IdRes.card_selection_icon).setVisibility(View.GONE);
                    } else {
                        cardViewTobeChanged.findViewById(ResourceIds.IdRes.card_selection_icon).setVisibility(View.VISIBLE);
                        continue;
                    }
                }

            }

            @Override
            protected void onFailure() {

            }
        }.start(this, zcard.getId(), zcard);

    }

}
