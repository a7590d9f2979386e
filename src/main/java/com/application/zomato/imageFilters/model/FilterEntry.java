package com.application.zomato.imageFilters.model;

import android.graphics.Bitmap;

import com.application.zomato.imageFilters.imageProcessors.FilterChain;

/**
 * One thumbnail of the filter tray: its name, the preview bitmap and the filters it stands for.
 */
public class FilterEntry {

    /**
     * Public and mutable; every entry of one tray run gets the same thumbnail bitmap.
     */
    public String name;
    public Bitmap bitmap;
    public FilterChain filter;

    public FilterEntry(String name, Bitmap bitmap, FilterChain filter) {
        this.name = name;
        this.bitmap = bitmap;
        this.filter = filter;
    }
}
