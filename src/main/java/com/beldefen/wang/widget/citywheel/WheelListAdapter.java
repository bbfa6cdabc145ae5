package com.beldefen.wang.widget.citywheel;

import android.content.Context;

import com.beldefen.wang.ui.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter over a list; an item shows its toString(), a null item shows nothing.
 */
public class WheelListAdapter<T> extends AbstractWheelTextAdapter {
    private List<T> items;

    public WheelListAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = items.get(index);
        return item != null ? item.toString() : "";
    }
}
