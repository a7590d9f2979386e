package com.library.zomato.ordering.utils;

import android.icu.text.RuleBasedNumberFormat;

import java.util.Locale;

/**
 * Spells a number out in English words, e.g. 2 as "two".
 */
public class EnglishNumberToWords {

    public static String convert(long number) {
        // Negative numbers get a leading "minus", e.g. -3 as "minus three".
        return new RuleBasedNumberFormat(Locale.ENGLISH, RuleBasedNumberFormat.SPELLOUT).format(number);
    }
}
