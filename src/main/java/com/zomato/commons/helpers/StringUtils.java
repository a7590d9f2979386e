package com.zomato.commons.helpers;

import androidx.annotation.Nullable;

import com.zomato.util.TextUtils2;

/**
 * TextUtils2's string checks under the name the libraries use.
 */
public class StringUtils {

    /**
     * Same check as isNullOrBlank, so text such as "  " counts as empty.
     */
    public static boolean isEmpty(@Nullable CharSequence text) {
        return TextUtils2.isNullOrBlank(text);
    }

    public static boolean isNullOrBlank(@Nullable CharSequence text) {
        return TextUtils2.isNullOrBlank(text);
    }

    public static String withAsterisk(String text) {
        return TextUtils2.withAsterisk(text);
    }
}
