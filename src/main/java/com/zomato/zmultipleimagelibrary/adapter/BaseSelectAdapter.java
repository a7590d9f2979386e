package com.zomato.zmultipleimagelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The picker's grid adapters: a list of items shown as square thumbnails of imageSize pixels.
 */
public abstract class BaseSelectAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items;
    protected Context context;
    protected LayoutInflater inflater;
    protected int imageSize;

    public BaseSelectAdapter(Context context, ArrayList<T> items) {
        // Keeps the caller's list, not a copy; the caller's changes show after
        // notifyDataSetChanged.
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Redraws so rows already bound pick up the new size.
     */
    public void setThumbnailSize(int imageSize) {
        this.imageSize = imageSize;
        notifyDataSetChanged();
    }

    public void releaseResources() {
        // After this getCount is 0 while getItem throws, so the adapter is not to be used again.
        items = null;
        context = null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }
}
