package com.zomato.library.payments.cards.cardvalidation;

/**
 * Card networks, named as the payment methods' valid card types name them, plus the results of a
 * number that can't be a card.
 */
public enum CardType {
    VISA("visa"),
    MASTERCARD("mastercard"),
    AMERICAN_EXPRESS("american_express"),
    DISCOVER("discover"),
    JCB("jcb"),
    DINERS_CLUB("diners_club"),
    MAESTRO("maestro"),
    UNKNOWN_CARD("unknown"),
    NOT_ENOUGH_DIGITS("not_enough_digits"),
    TOO_MANY_DIGITS("too_many_digits");

    /**
     * This name is compared with the accepted card types and with the American Express check, so
     * changing it changes which cards pass.
     */
    private final String name;

    CardType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the number's length rules out any card.
     */
    public boolean isError() {
        return this == NOT_ENOUGH_DIGITS || this == TOO_MANY_DIGITS;
    }
}
