/*
 * Adds a gap under each item and paints the divider into it. getItemOffsets and onDraw use the
 * same height, the divider's intrinsic height or at least 1px, so the line fills the gap exactly.
 */
package com.beldefen.wang.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beldefen.wang.R;

/**
 * 列表分割线: 每一项下面画一条线, 左右可缩进; divider 为 null 时用 common_divider_line
 */
public class CustomRecycleViewItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mIndentLeft;
    private int mIndentRight;

    public CustomRecycleViewItemDecoration(Context context, Drawable divider) {
        mDivider = divider != null ? divider : context.getResources().getDrawable(R.drawable.common_divider_line);
    }

    /**
     * Insets in pixels from the list's padded left and right edges; both start at 0.
     */
    public void setIndentLeftAndRight(int left, int right) {
        mIndentLeft = left;
        mIndentRight = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Drawables with no intrinsic height report -1 or 0, so max keeps a 1px line.
        outRect.set(0, 0, 0, Math.max(1, mDivider.getIntrinsicHeight()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mIndentLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mIndentRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each line starts at the child's bottom edge, inside the gap reserved by
            // getItemOffsets.
            int top = child.getBottom();
            mDivider.setBounds(left, top, right, top + Math.max(1, mDivider.getIntrinsicHeight()));
            mDivider.draw(c);
        }
    }
}
