/*
 * GridView that measures tall enough to show every row, for use inside a scrolling parent.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度按全部内容展开的GridView
 */
public class FullGridView extends GridView {
    public FullGridView(Context context) {
        super(context);
    }

    public FullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onMeasure = false;// 是否进入过onMeasure

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a MeasureSpec.
        // Pairing it with AT_MOST lets the grid take its full content height instead of scrolling
        // itself.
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
