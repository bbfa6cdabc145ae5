package com.beldefen.wang.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的GridView: a FullGridView, measured to the height of all its rows.
 */
public class NoScrollGridView extends FullGridView {
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
