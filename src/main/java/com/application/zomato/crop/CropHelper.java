package com.application.zomato.crop;

/**
 * The output a crop screen is asked for: its size, aspect and largest crop. Zero means no limit.
 */
public class CropHelper {

    private int outputWidth;
    private int outputHeight;
    /**
     * Used only when both are above zero, matching CropView's check.
     */
    private int aspectX;
    private int aspectY;
    /**
     * Floats, like the limits CropView.setMaxCropSize takes.
     */
    private float maxWidth;
    private float maxHeight;

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMaxHeight() {
        return maxHeight;
    }
}
