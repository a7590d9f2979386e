/*
 * Builds the query string that identifies the app, device language and install id. getQueryParams
 * combines the fixed baseParams, a uuid read from the shared preferences and a language code
 * mapped from the default Locale. buildRestaurantUrl makes an app deep link for a restaurant id.
 */
package com.zomato.android.book.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Locale;

public class AppInfo {
    private static SharedPreferences prefs = null;

    /**
     * Evaluated once when the class loads, from the OS release string.
     */
    public static final String baseParams = "&source=android_market&version=" + Build.VERSION.RELEASE;

    public static void log(String tag, String msg) {
        // Intentionally a no-op.
    }

    /**
     * Example: with locale pt_BR this returns baseParams +
     * "&uuid=<app_id>&lang=por&android_language=pt&android_country=BR". Languages not listed below
     * pass through unchanged as lang.
     */
    public static String getQueryParams(Context ctx) {
        // Report the language- and country(region)-codes seperately also
        String android_lang = Locale.getDefault().getLanguage();
        String android_country = Locale.getDefault().getCountry();

        String uuidParam = "";
        String lang = android_lang;

        // The preferences are cached on first use with a non-null context. Prefs.getPrefs returns
        // null until Prefs is initialised, and the uuid part is then left out.
        if (prefs == null && ctx != null) {
            prefs = Prefs.getPrefs();
        }

        if (prefs != null) {
            uuidParam = "&uuid=" + prefs.getString("app_id", ""); // uuid query param passed as well
        }
        if (android_lang.equalsIgnoreCase("pt") && android_country.equalsIgnoreCase("PT")) {
            lang = "pt";
        } else if (android_lang.equalsIgnoreCase("pt") && android_country.equalsIgnoreCase("BR")) {
            lang = "por";
        } else if (android_lang.equalsIgnoreCase("in")) {
            lang = "id";
        } else if (android_lang.equalsIgnoreCase("es") && android_country.equalsIgnoreCase("CL")) {
            lang = "es_cl";
        } else if (android_lang.equalsIgnoreCase("cs")) {
            lang = "cs";
        } else if (android_lang.equalsIgnoreCase("sk")) {
            lang = "sk";
        } else if (android_lang.equalsIgnoreCase("pl")) {
            lang = "pl";
        } else if (android_lang.equalsIgnoreCase("it")) {
            lang = "it";
        }

        return baseParams + uuidParam + "&lang=" + lang + "&android_language=" + android_lang + "&android_country=" + android_country;
    }

    public static String buildRestaurantUrl(int res_id){
        String url="";
        if(res_id > 0){
            url = "zomato://r/"+res_id;
        }
        return url;
    }

}
