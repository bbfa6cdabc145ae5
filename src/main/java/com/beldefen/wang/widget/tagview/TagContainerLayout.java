/*
 * Flows text tags into rows: setTags replaces the children with one TagView per string, each given
 * its index and the current click listener. onMeasure and onLayout walk the children with the same
 * wrapping rule, so the laid-out rows match the measured height. mSpace, 8 dp, separates tags
 * within a row and rows from each other.
 */
package com.beldefen.wang.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.beldefen.wang.utils.DeviceUtils;

import java.util.List;

/**
 * Lays its tags out in rows, left to right, starting a new row where the next tag doesn't fit.
 */
public class TagContainerLayout extends ViewGroup {

    private TagView.OnTagClickListener mOnTagClickListener;
    private int mSpace;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = DeviceUtils.dip2px(context, 8);
    }

    /**
     * Only tags created by a later setTags get this listener; existing TagViews keep the one they
     * were built with.
     */
    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(new TagView(getContext(), i, tags.get(i), mOnTagClickListener));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A tag may be at most the inner width wide and any height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // x > 0 puts a tag wider than the row on a row of its own instead of opening an empty
            // row first. With a width of 300, tags of 120 and 200 and a space of 8, the second
            // starts at 128, and 128 + 200 > 300, so it wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + mSpace;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpace;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Takes the full offered width; the height is the rows plus the gaps and padding, limited
        // by the parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must repeat onMeasure's wrapping rule exactly; changing one without the other places
        // tags outside the measured height.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + mSpace;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpace;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
