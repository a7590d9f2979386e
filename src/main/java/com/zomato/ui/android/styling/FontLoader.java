/*
 * Loads typefaces for each FontStyle from the app's assets and caches them in a shared static
 * Hashtable. getTypeface first maps the style to an asset file name. It then copies that asset
 * into a temp file and creates the typeface from the file. All of this runs while holding the
 * cache's lock, so concurrent callers asking for the same style load it only once. A failure
 * returns Typeface.DEFAULT without caching it, so the next call tries again.
 */
package com.zomato.ui.android.styling;

import android.content.Context;
import android.graphics.Typeface;

import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class FontLoader {

    public enum FontStyle { Bold, Semibold, Regular, Thin, IconFont, Test }

    public static final Hashtable<FontStyle, Typeface> typefaceCache = new Hashtable<>();

    /**
     * Semibold has no branch of its own and falls through to "Roboto-Regular.ttf", like Regular.
     * Bold maps to the Medium file.
     */
    public static String getFontFileName(FontStyle style)
    {
        return style == FontStyle.Bold ? "Roboto-Medium.ttf" : style == FontStyle.Regular ? "Roboto-Regular.ttf" : style == FontStyle.Thin ? "Roboto-Thin.ttf" : style == FontStyle.Test ? "NotoSansSymbols-Regular-Subsetted.ttf" : style == FontStyle.IconFont ? "zombats-android.ttf" : "Roboto-Regular.ttf";
    }

    public static Typeface getTypeface(Context context, FontStyle style) {
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(style))
            {
                try {

                    final String fileName = getFontFileName(style);
                    if(TextUtils2.isNullOrBlank(fileName)) return Typeface.DEFAULT;

                    InputStream is = context.getAssets().open(fileName);

                    // The asset is copied to a file first, and the typeface is then created from
                    // that file path. A null file means the copy failed.
                    File f = copyToTempFile(is);
                    if(f == null) return Typeface.DEFAULT;

                    typefaceCache.put(style, Typeface.createFromFile(f));

                } catch (Throwable exception) {
                    CrashReporter.logException(exception);
                    return Typeface.DEFAULT;
                }
            }
            return typefaceCache.get(style);
        }
    }
    /**
     * Copies the stream in 1024-byte chunks into a new temp file prefixed "font". Both streams are
     * closed only when the copy succeeds. Any exception is logged and null is returned.
     */
    private static File copyToTempFile(InputStream inStream) {
        try {
            File file = File.createTempFile("font", null);
            OutputStream out = new FileOutputStream(file);

            byte buf[] = new byte[1024];
            int len;
            while ((len = inStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            inStream.close();

            return file;
        }
        catch (Exception e) {
            CrashReporter.logException(e);
            return null;
        }
    }
}
