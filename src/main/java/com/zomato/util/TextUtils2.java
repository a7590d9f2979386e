package com.zomato.util;

import androidx.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * some helpers that are very common on Android.
 */
public final class TextUtils2 {

    private static final Random r = new Random();

    /**
     * Matches a break, then any further spaces or breaks, then another break, with the spaces
     * around it; in other words, two or more line breaks in a row count as one paragraph gap.
     */
    private static final Pattern blankLinePattern = Pattern.compile("[ ]*(?>\r\n|\r|\n)(?:[ ]*(?>\r\n|\r|\n))+[ ]*");
    /**
     * Applied after the blank-line pass, so only single line breaks with their surrounding spaces
     * are left for it.
     */
    private static final Pattern newlinePattern = Pattern.compile("[ ]*[\r\n]+[ ]*");

    public static boolean isNullOrBlank(@Nullable CharSequence text) {
        if (text == null) {
            return true;
        }
        // Whitespace-only text counts as blank; for example "  \n" gives true.
        return text.toString().trim().isEmpty();
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        return isNullOrBlank(text);
    }

    /**
     * Converts an html text to plain text, keeping one empty line where the input had one or
     * more blank lines and turning other line breaks into single breaks. Returns an empty string
     * if the conversion fails, or the input {@code text} is null or blank.
     */
    public static String fromHtmlToText(String htmlText) {
        String text;
        try {
            text = "";
            // The null check is already covered by isNullOrBlank.
            if (htmlText != null && !isNullOrBlank(htmlText)) {
                // Replace one or more blank lines between paragraphs with two breaks.
                text = blankLinePattern.matcher(htmlText).replaceAll("<br/><br/>");
                // Replace other line breaks with a single line break.
                text = newlinePattern.matcher(text).replaceAll("<br/>");
                // The breaks must be turned into br tags first, because Html.fromHtml treats raw
                // newlines as plain whitespace.
                text = Html.fromHtml(text).toString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            text = "";
        }

        return text;
    }

    /**
     * Appends an asterisk '*' to text.
     */
    public static String withAsterisk(String text) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // Null or blank text gives "*" alone; otherwise the text is trimmed, so " a " gives "a*".
        if (!isNullOrBlank(text)) {
            sb.append(text.trim());
        }
        sb.append("*");
        return sb.toString();
    }
}
