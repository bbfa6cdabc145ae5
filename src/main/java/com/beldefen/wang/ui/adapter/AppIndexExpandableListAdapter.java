/*
 * Adapts a list of roles to an ExpandableListView. Each role is one group with exactly one child,
 * and each role builds its own group and child views. add and clear change the list and tell the
 * view to redraw.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.beldefen.wang.ui.bean.BaseRole;

import java.util.ArrayList;
import java.util.List;

/**
 * The workbench's modules: one group per role, whose one child is the role's grid; each role
 * draws its own views.
 */
public class AppIndexExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The caller's ArrayList, held by reference; add and clear change that same list, so the
     * caller sees every change.
     */
    private List<BaseRole> list;

    public AppIndexExpandableListAdapter(Context context, ArrayList<BaseRole> list) {
        this.mContext = context;
        this.list = list;
    }

    public List<BaseRole> getList() {
        return list;
    }

    public void add(BaseRole role) {
        list.add(role);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group whatever the role, so childPosition passed back is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group and child both resolve to the same role, which draws the header and the grid.
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0; ids are not stable (see hasStableIds), so the
        // view does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // All groups share the default single view type, so convertView may have been built by
        // another role; each role's getGroupView and getChildView must check it before reusing it.
        return list.get(groupPosition).getGroupView(mContext, groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return list.get(groupPosition).getChildView(mContext, groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
