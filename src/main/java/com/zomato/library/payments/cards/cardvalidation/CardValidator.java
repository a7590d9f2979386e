/*
 * Classifies payment card numbers by issuer and checks them with the Luhn checksum. Text goes
 * through stripNonDigits and detectCardType, which look at leading digits only. Numbers go through
 * lookupCardType, which matches the whole value against a table of inclusive ranges. The static
 * initializer builds that table with initCardRanges before any method can run. isValidNumber
 * accepts a number only when lookupCardType gives a non-error type and the Luhn sum is a multiple
 * of 10.
 */
package com.zomato.library.payments.cards.cardvalidation;

public final class CardValidator
{
    private static final String TAG = CardValidator.class.getSimpleName();

    /**
     * Each range is an inclusive start..end pair; no two ranges overlap, so the scan order never
     * changes which type a number gets.
     */
    private static CardRange[] cardRanges;
    /**
     * Index of the last matching range, tried first on the next lookup and shared by every caller.
     */
    private static int cachedRangeIndex = 0;

    static {
        initCardRanges();
    }

    public static boolean isValidNumber(long number) {
        CardType cardType = lookupCardType(number);
        // A type that reports an error, such as NOT_ENOUGH_DIGITS, fails before the checksum runs.
        if (cardType.isError()) {
            return false;
        }

        // Luhn checksum over at most 19 digits, doubling every second digit from the right
        int sum = 0;
        int digit = 0;
        int addend = 0;
        boolean timesTwo = false;
        // Digits are taken from the right; 19 passes cover every digit a positive long can hold,
        // and the loop stops early once no digits remain.
        for (int i = 0; i < 19; i++) {
            digit = (int)(number % 10);
            number /= 10;
            if (timesTwo) {
                addend = doubledDigitSum(digit);
            } else {
                addend = digit;
            }
            sum += addend;
            timesTwo = !timesTwo;
            if (number == 0)
                break;
        }
        // Example: 4111111111111111 gives 8 from the eight plain 1s, 14 from the seven doubled 1s
        // and 8 from the doubled 4, so 30, which passes.
        int modulus = sum % 10;
        return modulus == 0;
    }

    public static CardType detectCardType(String number) {
        // Spaces and dashes are removed first, so "4111-1111" is read as 41111111; a null argument
        // throws NullPointerException inside stripNonDigits.
        String stripped = stripNonDigits(number);
        String prefix = "";
        String rangePrefix = "";

        if (stripped.length() < 2) {
            return CardType.UNKNOWN_CARD;
        }
        prefix = stripped.substring(0, 2);
        // With two or three digits the four-digit prefix stays 0, so only the two-digit rules can
        // match; "222" gives prefix 22 and UNKNOWN_CARD.
        if (stripped.length() >= 4){
            String rangePrefixTemp = stripped.substring(0, 4);
            rangePrefix = rangePrefixTemp;
        }
        int prefixInt2Digits = Integer.parseInt(prefix);

        int prefixInt4Digits = 0;
        if(rangePrefix.trim().length() > 0){
            prefixInt4Digits = Integer.parseInt(rangePrefix);

        }


        // Tests run in order and the first match wins, so 60, 62, 64 and 65 reach DISCOVER before
        // the MAESTRO test. MAESTRO therefore only gets 50, 56-59, 61, 63 and 66-69.
        if (prefixInt2Digits >= 40 && prefixInt2Digits <= 49) {
            return CardType.VISA;
        }
        else if((prefixInt2Digits >= 51 && prefixInt2Digits <= 55 )
                || (prefixInt4Digits >= 2221 && prefixInt4Digits <= 2720)){
            return CardType.MASTERCARD;
        }
        else if (prefixInt2Digits == 34 || prefixInt2Digits == 37) {
            return CardType.AMERICAN_EXPRESS;
        }
        else if (prefixInt2Digits == 60 || prefixInt2Digits == 62 || prefixInt2Digits == 64 || prefixInt2Digits == 65) {
            return CardType.DISCOVER;
        }
        else if (prefixInt2Digits == 35) {
            return CardType.JCB;
        }
        else if (prefixInt2Digits == 30 || prefixInt2Digits == 36 || prefixInt2Digits == 38 || prefixInt2Digits == 39) {
            return CardType.DINERS_CLUB;
        }
        else if (prefixInt2Digits == 50 || (prefixInt2Digits >= 56 && prefixInt2Digits <= 69)) {
            return CardType.MAESTRO;
        }
        return CardType.UNKNOWN_CARD;
    }

    public static CardType lookupCardType(long number)
    {
        CardType cardType = CardType.UNKNOWN_CARD;

        // under 13 digits means a not enough digits error:
        if (number < 1000000000000L) {
            return CardType.NOT_ENOUGH_DIGITS;
        }

        // anything above the highest supported range is treated as too many digits:
        if (number > 8999999999999999999L) {
            return CardType.TOO_MANY_DIGITS;
        }

        // Tries the cached range first, and on a miss scans every range and caches the first hit.
        // A number within the bounds but in no range, such as 3000000000000, returns UNKNOWN_CARD
        // and leaves the cache unchanged.
        if (cardRanges[cachedRangeIndex].start <= number && number <= cardRanges[cachedRangeIndex].end) {
            cardType = cardRanges[cachedRangeIndex].cardType;
        } else {
            for (int i = 0; i < cardRanges.length; i++) {
                if (cardRanges[i].start <= number && number <= cardRanges[i].end) {
                    cardType = cardRanges[i].cardType;
                    cachedRangeIndex = i;
                    break;
                }
            }
        }

        return cardType;
    }

    public static String stripNonDigits(String number) {
        String stripped = number.replaceAll("[\\D]", ""); // \D is anything other than a digit
        return stripped;
    }

    private static void initCardRanges() {
        CardRange visa13 = new CardRange(4000000000000L, 4999999999999L, CardType.VISA);
        CardRange ae1 = new CardRange(340000000000000L, 349999999999999L, CardType.AMERICAN_EXPRESS);
        CardRange ae2 = new CardRange(370000000000000L, 379999999999999L, CardType.AMERICAN_EXPRESS);
        CardRange visa16 = new CardRange(4000000000000000L, 4999999999999999L, CardType.VISA);
        CardRange mastercard1 = new CardRange(5100000000000000L, 5599999999999999L, CardType.MASTERCARD);
        CardRange mastercard2 = new CardRange(2221000000000000L, 2720999999999999L, CardType.MASTERCARD);
        CardRange discover1 = new CardRange(6011000000000000L, 6011999999999999L, CardType.DISCOVER);
        // The MAESTRO ranges hold 19-digit numbers, unlike the 13-, 15- and 16-digit ranges above
        // them.
        CardRange maestro1 = new CardRange(5000000000000000000L, 5099999999999999999L, CardType.MAESTRO);
        CardRange maestro2 = new CardRange(5600000000000000000L, 6999999999999999999L, CardType.MAESTRO);

        cardRanges = new CardRange[] {visa13, ae1, ae2, visa16, mastercard1, mastercard2, discover1, maestro1, maestro2};
    }

    // Sum of the digits of twice the given digit
    private static int doubledDigitSum(int digit)
    {
        int doubled = digit * 2;
        // Equals the digit sum of twice the digit. For 7, doubling gives 14 and (13 % 9) + 1 = 5,
        // which is 1 + 4. For 0 it gives (-1 % 9) + 1 = 0, because Java's % keeps the sign.
        return ((doubled - 1) % 9) + 1;
    }
}
