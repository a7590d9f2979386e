/*
 * Parses and formats dates with a new SimpleDateFormat in the default locale for each call,
 * reporting failures to CrashReporter instead of throwing.
 */
package com.zomato.android.book.utils;

import com.zomato.crash.CrashReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    /**
     * Returns null when the pattern or input cannot be parsed.
     */
    public static Date parseDate(String format, String input) {
        Date date = null;
        try {
            date = new SimpleDateFormat(format, Locale.getDefault()).parse(input);
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
        return date;
    }

    /**
     * Returns an empty string when formatting fails, for example for a null date.
     */
    public static String formatDate(String format, Date date) {
        String dateStr = "";
        try {
            dateStr = new SimpleDateFormat(format, Locale.getDefault()).format(date);
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
        return dateStr;
    }
}
