/*
 * Static helpers for network code: reading an OkHttp response body as text with gzip handling,
 * building query-string fragments that describe the device language and hardware, Java-serializing
 * objects to bytes, and describing the current connection. Each query fragment begins with "&", so
 * callers append it to a URL that already has parameters. getResponseString chains the stream and
 * text readers, while getBaseUrl, getQueryParams, serializeItem and isNetworkAvailable each
 * forward to one other method.
 */
package com.zomato.commons.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import okhttp3.Response;

import com.zomato.network.ApiClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class NetworkUtils {

    /**
     * Wraps the body in a GZIPInputStream only when the Content-Encoding header says gzip, in any
     * letter case; any other value or no header returns the raw stream.
     */
    public static InputStream getResponseStream(Response response) throws IOException {
        InputStream is = response.body().byteStream();
        String encoding = response.header("Content-Encoding");
        if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
            return new GZIPInputStream(is);
        }
        return is;
    }

    public static String getResponseString(Response response) throws IOException {
        return readStreamAsString(getResponseStream(response));
    }

    public static String getBaseUrl() {
        return ApiClient.getBaseUrl();
    }

    /**
     * Returns "" for a null stream or any read failure, including running out of memory; text read
     * before a failure is discarded because response is set only after the loop. The stream is
     * always closed, and close errors are ignored.
     */
    public static String readStreamAsString(InputStream is) {

        String response = "";

        if (is != null) {
            try {

                // No charset is given, so the platform default is used, which is UTF-8 on Android.
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = br.readLine()) != null) {
                    // readLine strips line breaks, so "a\nb" comes back as "ab".
                    sb.append(line);
                }

                response = sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        return response;
    }

    public static String getLanguageParams() {

        // Both names hold the same language code; the first feeds the server mapping, the second
        // is sent unchanged.
        String language_android = Locale.getDefault().getLanguage();
        String language_android_lang = Locale.getDefault().getLanguage();
        String country_android = Locale.getDefault().getCountry();
        String lang = null;

        // Map the device locale to the language codes the server expects
        if (language_android.equalsIgnoreCase("pt") && country_android.equalsIgnoreCase("PT")) {
            lang = "pt";
        } else if (language_android.equalsIgnoreCase("pt") && country_android.equalsIgnoreCase("BR")) {
            lang = "por";
        } else if (language_android.equalsIgnoreCase("in")) {
            lang = "id";
        } else if (language_android.equalsIgnoreCase("es") && country_android.equalsIgnoreCase("CL")) {
            lang = "es_cl";
        } else if (language_android.equalsIgnoreCase("cs")) {
            lang = "cs";
        } else if (language_android.equalsIgnoreCase("sk")) {
            lang = "sk";
        } else if (language_android.equalsIgnoreCase("pl")) {
            lang = "pl";
        } else if (language_android.equalsIgnoreCase("it")) {
            lang = "it";
        } else {
            lang = language_android;
        }
        // For Brazilian Portuguese this yields "&lang=por&android_language=pt&android_country=BR".
        return "&lang=" + lang + "&android_language=" + language_android_lang + "&android_country=" + country_android;
    }

    public static String getQueryParams() {
        return getLanguageParams();
    }

    /**
     * obj and everything it references must be Serializable, or writeObject throws
     * NotSerializableException. Closing the object stream flushes its buffered bytes before
     * toByteArray reads them.
     */
    public static byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(out);
        os.writeObject(obj);
        os.close();
        return out.toByteArray();
    }

    public static byte[] serializeItem(Object obj) throws IOException {
        return serialize(obj);
    }

    public static String getDeviceParams() {

        String deviceParams;
        try {
            // Manufacturer, brand and model are URL-encoded as UTF-8; the release string is added
            // as is. If encoding throws, only source and version are sent.
            deviceParams = "&source=android_market" + "&version=" + Build.VERSION.RELEASE + "&device_manufacturer=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8") + "&device_brand=" + URLEncoder.encode(Build.BRAND, "UTF-8")
                    + "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            deviceParams = "&source=android_market" + "&version=" + Build.VERSION.RELEASE;
        }
        return deviceParams;
    }

    public static String getConnectionType(Context context) {

        // Returns "Not connected" without an active network, "wifi", "mobile_" plus the radio type
        // such as "mobile_LTE ", or "Unknown" for other transports.
        String type = "Not connected";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ninfo = cm.getActiveNetworkInfo();
        if (ninfo != null) {
            if (ninfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else if (ninfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = "mobile_" + getMobileNetworkType(context);
            } else {
                type = "Unknown";
            }
        }
        return type;
    }

    public static String getMobileNetworkType(Context context) {

        // Network types outside the switch keep the "UNKNOWN " label; most labels end in a space,
        // which is carried into the connection type string.
        int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();

        String type = "UNKNOWN ";

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                type = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                type = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                type = "EDGE ";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                type = "EVDO_0 ";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                type = "EVDO_A ";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                type = "GPRS ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                type = "HSDPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                type = "HSPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                type = "HSUPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                type = "UMTS ";
                break;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                type = "EHRPD ";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                type = "EVDO_B ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                type = "HSPAP ";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                type = "IDEN ";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                type = "LTE ";
                break;
        }

        return type;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // An active network that is still connecting counts as not connected.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
