package com.application.zomato.imageFilters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;

import com.application.zomato.R;
import com.application.zomato.imageFilters.adapter.ThumbnailAdapter;
import com.application.zomato.imageFilters.imageProcessors.FilterChain;
import com.application.zomato.imageFilters.imageProcessors.filters.BrightnessProcessor;
import com.application.zomato.imageFilters.listener.ImageFilterListener;
import com.application.zomato.imageFilters.model.FilterEntry;

import java.util.List;

/**
 * Renders the photo's thumbnail through each filter of the tray off the UI thread, then shows
 * the results in the tray.
 */
public class FilterThumbnailTask extends AsyncTask<Void, Void, List<FilterEntry>> {

    private final Activity activity;
    private final RecyclerView thumbnailList;
    private final Bitmap thumbnail;
    private final ImageFilterListener listener;

    public FilterThumbnailTask(Activity activity, RecyclerView thumbnailList, Bitmap thumbnail, ImageFilterListener listener) {
        this.activity = activity;
        this.thumbnailList = thumbnailList;
        this.thumbnail = thumbnail;
        this.listener = listener;
    }

    @Override
    protected List<FilterEntry> doInBackground(Void... params) {
        // The pipeline is another FilterChain class, named in full to avoid the imported one.
        com.application.zomato.imageFilters.pipeline.FilterChain pipeline =
                com.application.zomato.imageFilters.pipeline.FilterChain.getInstance();
        // The pipeline is a shared instance, so entries from an earlier run are cleared first.
        pipeline.clear();
        // An empty chain, so "normal" is the thumbnail unchanged.
        pipeline.addFilter(new FilterEntry(activity.getString(R.string.filter_normal), thumbnail, new FilterChain()));
        // Bright and dark add and subtract 40 per channel.
        pipeline.addFilter(new FilterEntry(activity.getString(R.string.filter_bright), thumbnail, brightness(40)));
        pipeline.addFilter(new FilterEntry(activity.getString(R.string.filter_dark), thumbnail, brightness(-40)));
        return pipeline.applyFilters(activity);
    }

    private static FilterChain brightness(int amount) {
        FilterChain chain = new FilterChain();
        chain.addFilter(new BrightnessProcessor(amount));
        return chain;
    }

    @Override
    protected void onPostExecute(List<FilterEntry> entries) {
        // The task can outlive the activity; results are dropped once it is finishing.
        if (!activity.isFinishing()) {
            thumbnailList.setAdapter(new ThumbnailAdapter(entries, activity, listener));
        }
    }
}
