/*
 * Vertical layout that holds the month calendar, week calendar and schedule list, found by id
 * after inflation, and switches between month (OPEN) and week (CLOSE) with a vertical drag. Both
 * calendars share one listener. It selects the same date in the month pager and the week pager,
 * then forwards the date to the outer listener, and mSyncing keeps callbacks raised by that paging
 * from starting the sync again. A drag is taken from the children, marked as MOVE in the static
 * mState that MonthView also reads, and settled on release by its direction.
 */
package com.beldefen.wang.ui.view.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.view.week.WeekCalendarView;
import com.beldefen.wang.ui.view.week.WeekView;
import com.beldefen.wang.utils.DateUtil;

import java.util.Calendar;

/**
 * 日程布局：上方月历（mcvCalendar）或周历（wcvCalendar），下方行程列表（rvScheduleList）。
 * 月历展开时上滑收起为周历，周历时列表在顶部下拉展开月历；两个日历选中同一天。
 */
public class ScheduleLayout extends LinearLayout {

    /**
     * 周视图只在 CLOSE、月视图只在 OPEN 时响应点击
     */
    public static ScheduleState mState = ScheduleState.OPEN;

    private MonthCalendarView mcvCalendar;
    private WeekCalendarView wcvCalendar;
    private ScheduleRecyclerView rvScheduleList;
    private OnCalendarClickListener mOnCalendarClickListener;
    /**
     * 日历跟着选中的日子翻页时，不再回传
     */
    private boolean mSyncing;
    private float mDownX, mDownY;
    private int mTouchSlop;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // mState is static, so each new layout resets the shared state to OPEN.
        mState = ScheduleState.OPEN;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist among the inflated children; setOnCalendarClickListener below is
        // called on the results.
        mcvCalendar = (MonthCalendarView) findViewById(R.id.mcvCalendar);
        wcvCalendar = (WeekCalendarView) findViewById(R.id.wcvCalendar);
        rvScheduleList = (ScheduleRecyclerView) findViewById(R.id.rvScheduleList);
        // 月历、周历点中或翻到某天，两个日历都选中它，再告诉外面
        OnCalendarClickListener listener = new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                // mSyncing stays true while this block pages the calendars, so any callback they
                // raise in that time is dropped instead of re-entering.
                if (!mSyncing) {
                    mSyncing = true;
                    mcvCalendar.setSelectDate(year, month, day);
                    syncWeek(year, month, day);
                    // Cleared before forwarding, so calls the outer listener triggers are handled
                    // normally.
                    mSyncing = false;
                    if (mOnCalendarClickListener != null) {
                        mOnCalendarClickListener.onClickDate(year, month, day);
                    }
                }
            }

            @Override
            public void onPageChange(int year, int month, int day) {
                // Page changes raised during a sync are not passed on.
                if (!mSyncing && mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onPageChange(year, month, day);
                }
            }
        };
        mcvCalendar.setOnCalendarClickListener(listener);
        wcvCalendar.setOnCalendarClickListener(listener);
    }

    /**
     * 周历翻到这天所在的周并选中它
     */
    private void syncWeek(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        // Weekday of the target, from 0 for Sunday to 6 for Saturday.
        int weekIndex = date.get(Calendar.DAY_OF_WEEK) - 1;
        // 与 WeekAdapter 相同：中间一页是本周，从星期日开始
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(DateUtil.getDateToSecond(DateUtil.getNowDate()) * 1000L);
        // Moves today back to the Sunday that starts its week.
        start.add(Calendar.DATE, 1 - start.get(Calendar.DAY_OF_WEEK));
        // Moves the target back to the Sunday of its own week.
        date.add(Calendar.DATE, -weekIndex);
        // Day count between the two Sundays; rounding turns a millisecond difference that is not
        // an exact multiple of 86400000 into whole days.
        long days = Math.round((date.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
        // days / 7 is the number of weeks from the middle page. Example: a target in the next week
        // gives 7 days and the page after the middle.
        int position = wcvCalendar.getWeekAdapter().getWeekCount() / 2 + (int) days / 7;

        wcvCalendar.mWeekIndex = weekIndex;
        wcvCalendar.setCurrentItem(position, false);
        SparseArray<WeekView> weekViews = wcvCalendar.getWeekViews();
        // Only a week view that is already built can be given the date directly.
        if (weekViews.get(position) != null) {
            weekViews.get(position).setSelectYearMonth(year, month, day);
        }
        // Every cached week view is redrawn after the change.
        for (int i = 0; i < weekViews.size(); i++) {
            weekViews.valueAt(i).invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Takes the gesture only once it has moved more than the touch slop, more
                // vertically than horizontally, and in a direction that can change state: up while
                // OPEN, or down while CLOSE with the list already at its top.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)
                        && ((mState == ScheduleState.OPEN && dy < 0)
                        || (mState == ScheduleState.CLOSE && dy > 0 && rvScheduleList.isScrollTop()))) {
                    // MOVE makes MonthView ignore taps; returning true sends the rest of the
                    // gesture to onTouchEvent.
                    mState = ScheduleState.MOVE;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers touches that no child took, where this view receives the gesture from
                // ACTION_DOWN.
                if (mState != ScheduleState.MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mState = ScheduleState.MOVE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == ScheduleState.MOVE) {
                    // 上滑收起为周历，下滑展开月历
                    setState(ev.getY() < mDownY ? ScheduleState.CLOSE : ScheduleState.OPEN);
                }
                break;
        }
        // Always true so this view keeps receiving the gesture after ACTION_DOWN.
        return true;
    }

    private void setState(ScheduleState state) {
        mState = state;
        // The month calendar is hidden in every state except OPEN.
        mcvCalendar.setVisibility(state == ScheduleState.OPEN ? View.VISIBLE : View.GONE);
        // 周历不用 GONE：它要一直有尺寸，翻页时才建得出周视图
        wcvCalendar.setVisibility(state == ScheduleState.CLOSE ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.mOnCalendarClickListener = onCalendarClickListener;
    }

    public ScheduleRecyclerView getSchedulerRecyclerView() {
        return rvScheduleList;
    }

    public MonthCalendarView getMonthCalendar() {
        return mcvCalendar;
    }
}
