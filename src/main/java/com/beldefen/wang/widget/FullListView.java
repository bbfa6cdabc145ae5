/*
 * ListView that measures to the full height of all its items, so it does not scroll on its own.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度按全部内容展开的ListView
 */
public class FullListView extends ListView {
    public FullListView(Context context) {
        super(context);
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True from the start of a measure pass until the next layout pass clears it, so callers can
     * tell whether the view is between measuring and laying out.
     */
    public boolean onMeasure = false;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        onMeasure = true;
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        onMeasure = false;
        super.onLayout(changed, l, t, r, b);

    }
}
