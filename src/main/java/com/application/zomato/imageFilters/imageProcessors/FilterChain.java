package com.application.zomato.imageFilters.imageProcessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The filters applied to a photo, in order.
 */
public class FilterChain {

    private final List<ImageProcessor> filters = new ArrayList<>();

    public FilterChain() {
    }

    public FilterChain(FilterChain other) {
        // Shares the same processor objects; changing one, such as a brightness, changes both
        // chains.
        filters.addAll(other.filters);
    }

    public void addFilter(ImageProcessor filter) {
        filters.add(filter);
    }

    /** The first filter with the tag, or null. */
    public ImageProcessor getFilter(String tag) {
        for (ImageProcessor filter : filters) {
            if (tag.equals(filter.getTag())) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Removes every filter with the tag, while getFilter returns only the first.
     */
    public void removeFilter(String tag) {
        Iterator<ImageProcessor> it = filters.iterator();
        while (it.hasNext()) {
            if (tag.equals(it.next().getTag())) {
                // Removing through the iterator avoids a ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /** A filtered copy of the bitmap; the given bitmap is left as it was. Null stays null. */
    public Bitmap apply(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Copy first, since processors may change a mutable bitmap in place; order of filters
        // matters.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (ImageProcessor filter : filters) {
            result = filter.process(result);
        }
        return result;
    }
}
