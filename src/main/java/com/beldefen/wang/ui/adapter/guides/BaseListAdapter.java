/*
 * Base adapter for lists backed by a List<T>. Subclasses build each row in bindView. getView then
 * wires click listeners, registered by view id, onto the views inside that row. The add, addAll,
 * remove and clear helpers change the list and call notifyDataSetChanged.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter over a List: subclasses bind one row, and clicks on views inside a row reach
 * the listener registered for that view id.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> list;
    /**
     * Keyed by view id; registering again for the same id replaces the earlier listener.
     */
    private Map<Integer, onInternalClickListener> canClickItem = new HashMap<>();

    public BaseListAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes a new empty list, so getCount is 0 instead of throwing; a non-null
        // list is used by reference and shared with the caller.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row = bindView(position, convertView, parent);
        // Listeners are set on every getView, so a recycled row gets new ones that capture its
        // current position; registered ids missing from this row are skipped.
        for (final Map.Entry<Integer, onInternalClickListener> entry : canClickItem.entrySet()) {
            View inView = row.findViewById(entry.getKey());
            if (inView != null) {
                inView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up only when the click happens, by the position
                        // captured at bind time.
                        entry.getValue().OnClickListener(row, v, position, getItem(position));
                    }
                });
            }
        }
        return row;
    }

    /**
     * Rows already on screen get the listener only when getView runs for them again, as after a
     * notifyDataSetChanged.
     */
    public void setOnInViewClickListener(Integer viewId, onInternalClickListener listener) {
        canClickItem.put(viewId, listener);
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
        // Notifies even when data is null, so the list redraws in either case.
        notifyDataSetChanged();
    }

    public void add(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Removes by index; a position outside 0..getCount()-1 throws IndexOutOfBoundsException.
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The map stores this type raw, so the T a listener receives is not checked against the
     * adapter's T.
     */
    public interface onInternalClickListener<T> {
        void OnClickListener(View parentV, View v, Integer position, T values);
    }
}
