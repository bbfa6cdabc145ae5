package com.beldefen.wang.widget.citywheel;

import android.content.Context;

import com.beldefen.wang.ui.wheel.AbstractWheelTextAdapter;

/**
 * Wheel adapter over an array; an item shows its toString(), a null item shows nothing.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    /**
     * The wheel reads the new items once the adapter is set on it again.
     */
    public void setItems(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = items[index];
        return item != null ? item.toString() : "";
    }
}
