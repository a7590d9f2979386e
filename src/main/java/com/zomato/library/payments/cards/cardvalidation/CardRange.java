package com.zomato.library.payments.cards.cardvalidation;

/**
 * An inclusive range of card numbers that belong to one card type.
 */
final class CardRange {
    /**
     * Both bounds match: the range covers start through end.
     */
    final long start;
    final long end;
    final CardType cardType;

    CardRange(long start, long end, CardType cardType) {
        this.start = start;
        this.end = end;
        this.cardType = cardType;
    }
}
