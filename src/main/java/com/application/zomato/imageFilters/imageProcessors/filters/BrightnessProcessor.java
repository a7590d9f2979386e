package com.application.zomato.imageFilters.imageProcessors.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.application.zomato.imageFilters.imageProcessors.ImageProcessor;

/**
 * Adds a fixed amount (negative to darken) to the red, green and blue of every pixel.
 */
public class BrightnessProcessor extends ImageProcessor {

    private int brightness;

    public BrightnessProcessor(int brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000x1000 bitmap needs 4 MB here.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Alpha is kept. Red 230 with +40 clamps to 255; 20 with -40 clamps to 0.
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + brightness),
                    clamp(Color.green(p) + brightness), clamp(Color.blue(p) + brightness));
        }
        // setPixels throws on an immutable bitmap, so only then is a copy made.
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
