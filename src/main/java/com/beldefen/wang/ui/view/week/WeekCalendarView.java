/*
 * A horizontal pager of week rows that opens on the current week. The column selected on each page
 * comes from mWeekIndex, which is shared with every WeekView. The initial value of mWeekIndex is
 * today's weekday. When the user pages, the same weekday column on the new week is reported and
 * selected. Day clicks from the pages come back through onClickDate and are passed on to the
 * outside OnCalendarClickListener.
 */
package com.beldefen.wang.ui.view.week;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.beldefen.wang.ui.view.schedule.OnCalendarClickListener;
import com.beldefen.wang.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class WeekCalendarView extends ViewPager implements OnWeekClickListener {
    private WeekAdapter mWeekAdapter;

    /**
     * This is the selected column index, from 0 for Sunday to 6 for Saturday. A pager created on a
     * Thursday starts at 4. WeekView.drawThisWeek reads it, and WeekView.setSelectindex writes it.
     */
    public int mWeekIndex = 0;
    private OnCalendarClickListener mOnCalendarClickListener;

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(DateUtil.currentTimeMillis()));
        int week_1 = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        mWeekIndex=week_1;
        initWeekAdapter(context);
        addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * 初始化adapter
     */
    private void initWeekAdapter(Context context) {
        mWeekAdapter = new WeekAdapter(context, this);
        setAdapter(mWeekAdapter);
        // Jumps without animation to the centre page, which is the week containing today. This
        // happens before the constructor registers the page-change listener, so the jump does not
        // go through onPageSelected.
        setCurrentItem(mWeekAdapter.getWeekCount()/2, false);
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        // The adapter registers this pager as the click listener of every WeekView. Clicks are
        // forwarded here and ignored when no outside listener is set.
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    /**
     * 设置日历点击回调
     */
    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.mOnCalendarClickListener = onCalendarClickListener;
    }

    public SparseArray<WeekView> getWeekViews() {
        return mWeekAdapter.getViews();
    }

    public WeekAdapter getWeekAdapter() {
        return mWeekAdapter;
    }

    public WeekView getCurrentWeekView() {
        return getWeekViews().get(getCurrentItem());
    }



    private ViewPager.OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {

            // The adapter's cache may not hold this position yet. The month and day read from
            // mweekText are the ones that page stored during its latest draw.
            final WeekView weekView = getWeekViews().get(position);
            if (weekView != null) {
                // The chosen column's own year: a week from December into January spans two.
                int year = Integer.valueOf(DateUtil.formatDate("yyyy",
                        DateUtil.getDateToSecond(weekView.getStartDate()) + mWeekIndex * 86400L));
                if (mOnCalendarClickListener != null)
                    mOnCalendarClickListener.onPageChange(year, weekView.mweekText[mWeekIndex][0],
                            weekView.mweekText[mWeekIndex][1]);
                // Keeps the same weekday column selected on the new week. clickThisWeek also
                // reports through onClickDate, so the outside listener receives onPageChange
                // followed by onClickDate.
                weekView.clickThisWeek(year,  weekView.mweekText[mWeekIndex][0],
                        weekView.mweekText[mWeekIndex][1]);
            }else {
                // 视图尚未创建，稍后重试
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Retries every 50 ms until the adapter has cached the view for this
                        // position, as long as it is still the current page.
                        if (position == getCurrentItem()) {
                            onPageSelected(position);
                        }
                    }
                },50);
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
