package com.application.zomato.imageFilters.pipeline;

import android.content.Context;

import com.application.zomato.imageFilters.model.FilterEntry;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds filters queued by addFilter and the entries that came out of applyFilters; one shared
 * instance keeps queued filters until applyFilters runs and applied entries until clear() is called.
 */
public class FilterChain {
    
    private static FilterChain instance;
    private List<FilterEntry> pendingFilters = new ArrayList<>();
    private List<FilterEntry> appliedFilters = new ArrayList<>();

    /**
     * Lazily created without synchronization, so it assumes callers are on a single thread.
     */
    public static FilterChain getInstance() {
        
        if(instance == null)
            instance = new FilterChain();
        return instance;
        
    }

    public void clear(){
        if(pendingFilters != null){
            pendingFilters.clear();
        }
        if(appliedFilters != null){
            appliedFilters.clear();
        }
    }

    public void addFilter(final FilterEntry filterEntry){
        pendingFilters.add(filterEntry);
    }

    public List<FilterEntry> applyFilters(Context context){

        // Each entry is filtered and then rounded in place; an entry whose filter throws is logged
        // and left out of the result instead of aborting the rest.
        for(FilterEntry entry : pendingFilters){
            try {

                entry.bitmap = entry.filter.apply(entry.bitmap);
                entry.bitmap = ViewUtils.getRoundedBitmap(entry.bitmap, 6f);
                appliedFilters.add(entry);

            } catch (RuntimeException e) {
                CrashReporter.logException(e);
            }
        }

        // The pending list is emptied, so a second call only handles entries added since.
        pendingFilters.clear();
        return appliedFilters;
    }
}
