package com.zomato.ui.android.StickyExpandableListView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * Wraps a screen's ExpandableListAdapter for a StickyHeaderExpandableListView, which asks it for
 * the header of the group at the top of the list.
 */
public class StickyExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * The wrapped adapter owns the data and the observers. Only the methods below are passed on;
     * the rest, such as view type counts, keep BaseExpandableListAdapter's defaults.
     */
    private final ExpandableListAdapter adapter;

    public StickyExpandableListAdapter(ExpandableListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches the list.
     * Calling notifyDataSetChanged on this wrapper reaches no one, since nothing registers with
     * its own observable.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return adapter.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return adapter.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return adapter.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return adapter.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return adapter.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return adapter.getChildId(groupPosition, childPosition);
    }

    /**
     * Ids and the stable-id flag come from the wrapped adapter unchanged.
     */
    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The wrapped adapter builds every view, so any convertView it receives is one it made
        // itself.
        return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return adapter.isChildSelectable(groupPosition, childPosition);
    }
}
