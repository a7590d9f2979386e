package com.zomato.library.payments.cards.cardvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zomato.library.payments.R;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardValidationTest {

    @Test
    public void numbersAreCheckedAndTyped() {
        // A 16-digit number passing the Luhn check. detectCardType also accepts it with spaces.
        assertTrue(CardValidator.isValidNumber(4111111111111111L));
        assertEquals(CardType.VISA, CardValidator.detectCardType("4111 1111 1111 1111"));
        // 15 digits, in the American Express range.
        assertTrue(CardValidator.isValidNumber(378282246310005L));
        assertEquals("american_express", CardValidator.detectCardType("378282246310005").getName());
        // A number from Mastercard's 2-series range is typed as Mastercard too.
        assertEquals(CardType.MASTERCARD, CardValidator.detectCardType("2221000000000009"));

        // wrong check digit
        assertFalse(CardValidator.isValidNumber(4111111111111112L));
        // a number in no known range
        assertEquals(CardType.UNKNOWN_CARD, CardValidator.lookupCardType(9111111111111111L));
        assertEquals(CardType.UNKNOWN_CARD, CardValidator.detectCardType("9111111111111111"));
        // too short for any card
        assertTrue(CardValidator.lookupCardType(4111L).isError());
        assertFalse(CardValidator.isValidNumber(4111L));
    }

    @Test
    public void addCardFieldsAcceptOnlyACompleteCardOfAnAcceptedType() {
        // Built with the application context and no attributes, outside any activity.
        ZFieldHolder holder = new ZFieldHolder(RuntimeEnvironment.getApplication(), null);
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setText("Add card");
        // The holder rewrites this title for an unaccepted type, and reset restores it.
        holder.setPageTitleText(title);
        PaymentMethodsData methods = new PaymentMethodsData();
        // Only Visa and American Express are accepted for adding.
        methods.setCardTypes(new ArrayList<>(Arrays.asList("visa", "american_express")));
        holder.setPaymentMethodsCollection(methods);

        holder.getCardNumHolder().setCardNumberEditText("4111 1111 1111 1111");
        // "7/99" gives month "07" and year "2099": the month is padded to two digits and the year
        // prefixed with 20.
        holder.getExpirationEditText().setText("7/99");
        holder.getCVVEditText().setText("123");
        assertTrue(holder.isValid());
        assertEquals("4111111111111111", holder.getCardNumber());
        assertEquals("visa", holder.getCardType());
        assertEquals("07", holder.getExprMonth());
        assertEquals("2099", holder.getExprYear());

        // 01/20 is January 2020, already past.
        holder.getExpirationEditText().setText("01/20");
        assertFalse("expired", holder.isValid());
        holder.getExpirationEditText().setText("13/99");
        assertFalse("no such month", holder.isValid());

        holder.getCardNumHolder().setCardNumberEditText("378282246310005");
        holder.getExpirationEditText().setText("12/99");
        // A valid American Express number fails here only on its three-digit CVV.
        assertFalse("American Express needs four CVV digits", holder.isValid());
        holder.getCVVEditText().setText("1234");
        assertTrue(holder.isValid());

        // A Mastercard number passing its check, refused only because its type isn't in the
        // accepted list.
        holder.getCardNumHolder().setCardNumberEditText("5555555555554444");
        assertFalse("type not accepted", holder.isValid());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.card_not_supported), title.getText().toString());
        holder.reset();
        assertEquals("Add card", title.getText().toString());
    }
}
