package com.beldefen.wang.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的ListView: a FullListView, measured to the height of all its rows.
 */
public class NoScrollListView extends FullListView {
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
