package com.library.zomato.ordering.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Hands a StickyHeaderExpandableListView the groups and children of the adapter it wraps, so the
 * list can draw the current group's header pinned at its top.
 */
public class StickyHeaderWrapperExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Every call forwards to this adapter, and nothing is cached here, so the wrapper always
     * reflects its current data.
     */
    private final BaseExpandableListAdapter adapter;

    public StickyHeaderWrapperExpandableListAdapter(BaseExpandableListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Both observer sets hear of the change: those of the wrapped adapter and those of the list
     * attached to this wrapper.
     */
    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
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

    @Override
    public boolean hasStableIds() {
        // Passed through so the list re-finds groups across data changes the same way the wrapped
        // adapter would have it.
        return adapter.hasStableIds();
    }

    /**
     * The sticky header also comes from this call, so the wrapped adapter must accept a reused
     * convertView.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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
