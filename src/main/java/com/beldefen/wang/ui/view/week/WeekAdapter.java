/*
 * Supplies the pages of the week pager, which has 4000 positions. The middle position, 2000, is
 * the week that contains today, and every other position is a whole number of weeks away from it.
 * Each page's start date is worked out from the Sunday computed at construction. Pages are built
 * as WeekViews when first needed and cached in mViews by position, so the pager can look them up
 * later.
 */
package com.beldefen.wang.ui.view.week;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.beldefen.wang.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * WeekAdapter
 */

public class WeekAdapter extends PagerAdapter {
    private WeekCalendarView mWeekCalendarView;
    private SparseArray<WeekView> mViews;
    private String mStartDate;  //开始日期

    /**
     * Half of this count is the page index of the current week, which leaves 2000 weeks on each
     * side.
     */
    private int mWeekCount = 4000;

    private Context mContext;

    public WeekAdapter(Context context, WeekCalendarView weekCalendarView) {
        this.mContext = context;
        this.mWeekCalendarView = weekCalendarView;
        mViews = new SparseArray<>();
        initStartDate();
    }

    /**
     * 初始化开始日期
     */
    private void initStartDate() {
        mStartDate= DateUtil.getNowDate();
        try {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(simpleDateFormat.parse(mStartDate)); // 完成时间赋值
            // DAY_OF_WEEK is 1 for Sunday. On a Wednesday (4), week_1 is 3, so three days of
            // seconds are subtracted to reach Sunday. If parsing fails, mStartDate stays as
            // today's date.
            int week_1 = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            mStartDate=DateUtil.formatDate(
                    "yyyy-MM-dd", DateUtil.getDateToSecond(mStartDate) - week_1 * 86400);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前位置的日期
     */
    private String getWeekDay(int position) {
        if (position == mWeekCount / 2) {
            return mStartDate;
        }
        // Pages are exactly seven days apart. Position 1999 gives the Sunday one week before
        // mStartDate, and 2001 gives the Sunday one week after.
        int offset = position - mWeekCount / 2;
        return DateUtil.formatDate("yyyy-MM-dd",DateUtil.getDateToSecond(mStartDate) + offset * 604800);
    }

    @Override
    public int getCount() {
        return mWeekCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Makes sure pages position-2, position-1 and position are cached, for example 1998, 1999
        // and 2000 for the centre page, skipping indices outside 0..3999. Only the page at
        // position is attached to the container.
        for (int i = 0; i < 3; i++) {
            if (position - 2 + i >= 0 && position - 2 + i < mWeekCount) {
                if (mViews.get(position - 2 + i) == null) {
                    instanceWeekView(position - 2 + i);
                }
            }
        }
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in mViews and is reused if the page is instantiated
        // again.
        container.removeView((View) object);
    }

    public SparseArray<WeekView> getViews() {
        return mViews;
    }

    public int getWeekCount() {
        return mWeekCount;
    }

    /**
     * 实例化周视图对象
     */
    public WeekView instanceWeekView(int position) {
        WeekView weekView = new WeekView(mContext, getWeekDay(position), mWeekCalendarView);
        weekView.setId(position);
        weekView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        weekView.setOnWeekClickListener(mWeekCalendarView);
        weekView.invalidate();
        mViews.put(position, weekView);
        return weekView;
    }
}
