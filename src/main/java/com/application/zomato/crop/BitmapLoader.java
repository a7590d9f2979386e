package com.application.zomato.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import com.application.zomato.app.ZomatoHelper;
import com.zomato.crash.CrashReporter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images for the crop and filter screens and the uploaders without holding the full
 * resolution in memory.
 */
public class BitmapLoader {

    /**
     * Decodes the image at uri so that its longer side is at most maxSize. When bounds is given it
     * receives the image's full size in pixels; square keeps only the centred square. Null when the
     * image can't be read.
     */
    public static Bitmap loadBitmap(Uri uri, Context context, int maxSize, Rect bounds, boolean square) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixel memory is taken.
        options.inJustDecodeBounds = true;
        decode(uri, context, options);
        // A failed or unreadable decode leaves the size unset (not above zero), so the image gives
        // null, as does a maxSize of zero or less.
        if (options.outWidth <= 0 || options.outHeight <= 0 || maxSize <= 0) {
            return null;
        }
        if (bounds != null) {
            bounds.set(0, 0, options.outWidth, options.outHeight);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Finds the largest power of two that keeps the longer side at least maxSize. For example,
        // 4000 px with maxSize 1000: 4000/4 = 1000 passes, 4000/8 = 500 fails, so the sample is 4.
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(uri, context, options);
        if (bitmap == null) {
            return null;
        }
        // Sampling only halves, so the result can still be too large. For example, 3000 px with
        // maxSize 1000 samples to 1500, and the exact scale finishes it.
        bitmap = scaleTo(bitmap, maxSize);
        if (square && bitmap.getWidth() != bitmap.getHeight()) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Cut after scaling, so the square's side is at most maxSize.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        return bitmap;
    }

    public static Bitmap load(Uri uri, Context context, int maxSize, Rect bounds, boolean square) {
        return loadBitmap(uri, context, maxSize, bounds, square);
    }

    public static Bitmap decodeBitmap(Uri uri, Context context, int maxSize, Rect bounds, boolean square) {
        return loadBitmap(uri, context, maxSize, bounds, square);
    }

    /** The bitmap made no larger than the largest upload size. */
    public static Bitmap scaleDown(Bitmap bitmap) {
        // Null comes back as null.
        return bitmap == null ? null : scaleTo(bitmap, ZomatoHelper.maxLargeImageSize);
    }

    private static Bitmap scaleTo(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        // The floor of 1 stops a very thin image from getting a zero side, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            CrashReporter.logException(e);
            return null;
        } finally {
            // The stream is closed on every path, including after a failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
