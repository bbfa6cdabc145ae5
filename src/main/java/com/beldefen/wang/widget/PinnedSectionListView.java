package com.beldefen.wang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the section header of the rows on screen pinned at its top; the next
 * header pushes it up as it arrives. Headers are the rows whose view type the adapter reports as
 * pinned.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private GradientDrawable shadow;
    private int shadowHeight;

    public PinnedSectionListView(Context context) {
        super(context);
        initShadow(true);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(true);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShadow(true);
    }

    /** Whether a soft shadow is drawn under the pinned header. */
    public void initShadow(boolean visible) {
        if (visible) {
            shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x33000000, 0x00000000});
            shadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
        } else {
            shadow = null;
            shadowHeight = 0;
        }
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return position >= 0 && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // No header above the top row, or the header itself sits flush at the top: nothing to pin.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        View recycled = section == pinnedPosition ? pinnedView : null;
        pinnedView = adapter.getView(section, recycled, this);
        pinnedPosition = section;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());

        // The next header on screen pushes the pinned one up as it reaches it.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                offset = Math.min(0, getChildAt(i).getTop() - pinnedView.getMeasuredHeight() - getPaddingTop());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        if (shadow != null) {
            shadow.setBounds(0, pinnedView.getMeasuredHeight(), width, pinnedView.getMeasuredHeight() + shadowHeight);
            shadow.draw(canvas);
        }
        canvas.restore();
    }
}
