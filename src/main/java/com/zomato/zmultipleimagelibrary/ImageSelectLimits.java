package com.zomato.zmultipleimagelibrary;

public class ImageSelectLimits {
    /**
     * Static, so one value is shared app-wide; starts at 0.
     */
    public static int selectionLimit = 0;
    /** The most photos one review or upload may hold. */
    public static final int MAX_SELECTION = 10;
}
