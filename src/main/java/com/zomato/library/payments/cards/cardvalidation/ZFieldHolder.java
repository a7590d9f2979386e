package com.zomato.library.payments.cards.cardvalidation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zomato.library.payments.R;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;

import java.util.Calendar;

/**
 * The card number, expiry (MM/YY) and CVV fields of the add-card form, with their checks. A card
 * is valid when its number passes the checksum, its type is one the payment methods accept, the
 * expiry month has not passed and the CVV has 3 digits (4 for American Express).
 */
public class ZFieldHolder extends LinearLayout {

    private CardNumHolder cardNumHolder;
    private EditText expirationEditText;
    private EditText cvvEditText;
    private PaymentMethodsData paymentMethods;
    private TextView addCardButton;
    private TextView pageTitleText;
    private CharSequence pageTitle;

    public ZFieldHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.zpayments_card_input_holder, this, true);
        // The layout must give these ids these view types, or the casts fail when the view is
        // built.
        cardNumHolder = new CardNumHolder((ZCardNumEditText) findViewById(R.id.credit_card_no), (TextView) findViewById(R.id.last_four_digits));
        expirationEditText = (EditText) findViewById(R.id.expiration);
        cvvEditText = (EditText) findViewById(R.id.security_code);
        cardNumHolder.getCardField().addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every change, including setText from setCardNumberEditText, so the title
            // and last four digits follow it.
            public void afterTextChanged(Editable s) {
                onCardNumberChanged();
            }
        });
        // "Done" on the CVV submits the form through the add button.
        cvvEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Without an add button, false hands the action back to the keyboard's default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && addCardButton != null) {
                    addCardButton.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A complete number shows its last four digits and moves on to the expiry; a type the
     * payment methods don't accept is told in the page title.
     */
    private void onCardNumberChanged() {
        String number = getCardNumber();
        // Checked on every change, so an unaccepted type shows as soon as two digits are entered.
        boolean supported = isCardTypeAccepted();
        if (pageTitleText != null)
            pageTitleText.setText(supported ? pageTitle : getResources().getString(R.string.card_not_supported));
        if (supported && isValidNumber(number)) {
            // isValidNumber needs at least 12 digits, so there are always four to take.
            cardNumHolder.setLastFourDigits(number.substring(number.length() - 4));
            // Focus moves on after any change that leaves a valid, accepted number.
            expirationEditText.requestFocus();
        } else {
            cardNumHolder.setLastFourDigits("");
        }
    }

    private static boolean isValidNumber(String number) {
        try {
            // Under 12 digits fails before parsing; 20 or more digits overflow a long, throw and
            // count as invalid.
            return number.length() >= 12 && CardValidator.isValidNumber(Long.parseLong(number));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isCardTypeAccepted() {
        // With no list of accepted types, every type is accepted.
        if (paymentMethods == null || paymentMethods.getCardTypes() == null || paymentMethods.getCardTypes().isEmpty())
            return true;
        // Under two digits counts as accepted, so an empty or one-digit field never shows the
        // unsupported title.
        return getCardNumber().length() < 2 || paymentMethods.getCardTypes().contains(getCardType());
    }

    /**
     * Month and four-digit year of the expiry field, or null when it isn't a month and year.
     */
    private int[] getExpiry() {
        // "08/27" and "8 / 2027" both give {8, 2027}; "0827", "08/" and "13/27" give null.
        String[] parts = expirationEditText.getText().toString().trim().split("/");
        if (parts.length != 2)
            return null;
        try {
            int month = Integer.parseInt(parts[0].trim());
            int year = Integer.parseInt(parts[1].trim());
            // Years below 100 are read as 20YY; larger years are kept as written.
            return month < 1 || month > 12 ? null : new int[]{month, year < 100 ? 2000 + year : year};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isValid() {
        int[] expiry = getExpiry();
        Calendar now = Calendar.getInstance();
        // Months are compared as year*12+month, with +1 because Calendar.MONTH starts at 0;
        // 08/2027 in August 2027 gives 24332 on both sides and passes.
        if (expiry == null || expiry[1] * 12 + expiry[0] < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1)
            return false;
        // getCardType returns a name, so it is compared with the American Express name rather than
        // the enum.
        int cvvLength = CardType.AMERICAN_EXPRESS.getName().equals(getCardType()) ? 4 : 3;
        // matches needs the whole trimmed CVV to fit, so a fourth digit fails for a three-digit
        // card.
        return isValidNumber(getCardNumber()) && isCardTypeAccepted() && getCVV().matches("\\d{" + cvvLength + "}");
    }

    public String getCardNumber() {
        return cardNumHolder.getCardField().getCardNumber();
    }

    public String getCardType() {
        return CardValidator.detectCardType(getCardNumber()).getName();
    }

    public String getCVV() {
        return cvvEditText.getText().toString().trim();
    }

    public String getExprMonth() {
        int[] expiry = getExpiry();
        // Zero-padded: month 3 gives "03"; empty when the expiry doesn't parse.
        return expiry == null ? "" : String.format("%02d", expiry[0]);
    }

    public String getExprYear() {
        int[] expiry = getExpiry();
        // Always the full year: "27" entered gives "2027".
        return expiry == null ? "" : String.valueOf(expiry[1]);
    }

    public CardNumHolder getCardNumHolder() {
        return cardNumHolder;
    }

    public EditText getCVVEditText() {
        return cvvEditText;
    }

    public EditText getExpirationEditText() {
        return expirationEditText;
    }

    public void setPaymentMethodsCollection(PaymentMethodsData paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setAddCardButton(TextView addCardButton) {
        this.addCardButton = addCardButton;
    }

    /**
     * pageTitleText must not be null; the title it shows now is what reset and an accepted type
     * bring back.
     */
    public void setPageTitleText(TextView pageTitleText) {
        this.pageTitleText = pageTitleText;
        pageTitle = pageTitleText.getText();
    }

    /**
     * Back to an empty form: no last four digits and the page title as it was.
     */
    public void reset() {
        cardNumHolder.setLastFourDigits("");
        if (pageTitleText != null)
            pageTitleText.setText(pageTitle);
        // Focus goes back to the card number, the first field.
        cardNumHolder.getCardField().requestFocus();
    }

    /**
     * The card number field and the last four digits shown once the number is complete.
     */
    public static class CardNumHolder {
        private ZCardNumEditText cardField;
        private TextView lastFourDigits;

        CardNumHolder(ZCardNumEditText cardField, TextView lastFourDigits) {
            this.cardField = cardField;
            this.lastFourDigits = lastFourDigits;
        }

        public ZCardNumEditText getCardField() {
            return cardField;
        }

        /**
         * setText fires the card watcher, so the title and last four digits update too.
         */
        public void setCardNumberEditText(String number) {
            cardField.setText(number);
        }

        public void setLastFourDigits(String digits) {
            lastFourDigits.setText(digits);
        }
    }
}
