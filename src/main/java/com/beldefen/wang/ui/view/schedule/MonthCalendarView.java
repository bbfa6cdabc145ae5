/*
 * A ViewPager of 1200 month pages whose middle page is the month that was current at construction;
 * each page is a MonthView that draws from this pager's public selection fields. Paging, taps
 * forwarded by MonthView and setSelectDate all update mSelYear, mSelMonth and mSelDay, then
 * invalidate every cached MonthView so only the selected page shows the circle. Page changes and
 * taps are reported to one OnCalendarClickListener. setSelectDate stays silent because it stores
 * the new month before paging, so onPageSelected sees no change.
 */
package com.beldefen.wang.ui.view.schedule;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.beldefen.wang.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历：每页一个月，中间一页（600）为本月；选中的日子记在这里，各页的 MonthView 据此画圈
 */
public class MonthCalendarView extends ViewPager {
    /**
     * 1200 months gives 50 years on each side of the middle page 600.
     */
    private static final int MONTH_COUNT = 1200;

    /**
     * Public because MonthView reads them in onDraw to decide which cell gets the selection
     * circle.
     */
    public int mSelYear;
    public int mSelMonth;
    public int mSelDay;

    private int mCurrYear;
    private int mCurrMonth;
    /**
     * Pages built so far, keyed by position; entries are never removed, so a page reuses its
     * MonthView and invalidateMonthViews reaches every one of them.
     */
    private SparseArray<MonthView> mViews = new SparseArray<>();
    private OnCalendarClickListener mOnCalendarClickListener;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(DateUtil.currentTimeMillis()));
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = calendar.get(Calendar.DATE);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return MONTH_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView monthView = mViews.get(position);
                if (monthView == null) {
                    Calendar calendar = getMonth(position);
                    monthView = new MonthView(getContext(), calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), MonthCalendarView.this);
                    mViews.put(position, monthView);
                }
                // The cached view is added again each time, since destroyItem only detaches it
                // from the container.
                container.addView(monthView);
                return monthView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts on the middle page, where getMonth(position) returns the current month.
        setCurrentItem(MONTH_COUNT / 2, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 翻到新的月份，选中同一天（超出该月天数时取月末）
                Calendar calendar = getMonth(position);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // True only on a real month change; after setSelectDate the fields already hold
                // the new month, so no callbacks fire.
                if (year != mSelYear || month != mSelMonth) {
                    mSelYear = year;
                    mSelMonth = month;
                    // Example: with day 31 selected, paging to a 30-day month selects 30.
                    mSelDay = Math.min(mSelDay, CalendarUtils.getMonthDays(year, month));
                    invalidateMonthViews();
                    if (mOnCalendarClickListener != null) {
                        // onPageChange is sent before onClickDate.
                        mOnCalendarClickListener.onPageChange(year, month, mSelDay);
                        mOnCalendarClickListener.onClickDate(year, month, mSelDay);
                    }
                }
            }
        });
    }

    /**
     * MonthView 点中某天
     */
    public void onClickDate(int year, int month, int day) {
        // Only the day is stored; mSelYear and mSelMonth keep the values paging set.
        mSelDay = day;
        invalidateMonthViews();
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    /**
     * 选中某天并翻到该月，不回调
     */
    public void setSelectDate(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        // The page is the middle one plus the month difference from the construction month.
        // Example: with current month 10, a target of month 1 in the next year gives 600 + 12 + 1
        // - 10 = 603.
        setCurrentItem(MONTH_COUNT / 2 + (year - mCurrYear) * 12 + month - mCurrMonth, false);
        invalidateMonthViews();
    }

    /**
     * 回到今天
     */
    public void setTodayToView() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(DateUtil.currentTimeMillis()));
        setSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // setSelectDate does not call back, so today's date is reported here explicitly.
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(mSelYear, mSelMonth, mSelDay);
        }
    }

    /**
     * 第 position 页的月份（1 号）
     */
    private Calendar getMonth(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The lenient Calendar normalises month values outside 0 to 11: with current month 10,
        // position 602 gives month 12, which becomes month 0 of the next year.
        calendar.set(mCurrYear, mCurrMonth + position - MONTH_COUNT / 2, 1);
        return calendar;
    }

    private void invalidateMonthViews() {
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).invalidate();
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.mOnCalendarClickListener = onCalendarClickListener;
    }
}
