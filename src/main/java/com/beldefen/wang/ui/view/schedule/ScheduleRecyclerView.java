/*
 * RecyclerView that reports whether it is scrolled to its top, which ScheduleLayout checks before
 * a downward drag can reopen the month calendar.
 */
package com.beldefen.wang.ui.view.schedule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * ScheduleLayout 下方的行程列表；列表在顶部时下拉展开月视图
 */
public class ScheduleRecyclerView extends RecyclerView {

    public ScheduleRecyclerView(Context context) {
        this(context, null);
    }

    public ScheduleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollTop() {
        // Also true for an empty or unscrollable list.
        return !canScrollVertically(-1);
    }
}
