/*
 * Calendar arithmetic for the month and week views, plus one process-wide store of days that have
 * schedules. The static helpers take months counted from 0 and clear a Calendar before setting it,
 * so results depend only on the arguments. getInstance lazily creates the single instance that
 * owns the hint map. getTaskHints returns that map itself, so whoever fills it and MonthView,
 * which looks days up by getDateKey strings, share one instance, and the key format must match on
 * both sides.
 */
package com.beldefen.wang.ui.view.schedule;

import com.beldefen.wang.ui.bean.MyscheduleBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 日历工具：月的天数、行数，以及有行程的日子（key 为 yyyy-MM-dd）
 */
public class CalendarUtils {

    private static CalendarUtils sUtils;

    private Map<String, MyscheduleBean.GroupListBean> mTaskHints = new HashMap<>();

    /**
     * synchronized so two threads cannot each create an instance on the first call.
     */
    public static synchronized CalendarUtils getInstance() {
        if (sUtils == null) {
            sUtils = new CalendarUtils();
        }
        return sUtils;
    }

    /**
     * 有行程的日子，月历和周历据此画小圆点
     */
    public Map<String, MyscheduleBean.GroupListBean> getTaskHints() {
        // Returns the live map, not a copy, so changes made through it are seen the next time a
        // month view draws.
        return mTaskHints;
    }

    /**
     * 月视图 6 行 × 7 列的节假日标记；应用没有节假日数据，全为 0
     */
    public int[] getHolidays(int year, int month) {
        // A fresh 42-entry array on each call; year and month are not read.
        return new int[42];
    }

    /**
     * 某月的天数，month 从 0 开始
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and other fields so only the set year, month and day
        // count; Calendar is lenient by default, so a month of 12 or -1 rolls into the next or
        // previous year.
        calendar.clear();
        calendar.set(year, month, 1);
        // getActualMaximum gives 28 to 31 for the month just set.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月 1 号是星期几，0 为星期日
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives the 0-based
        // column.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 某天在月视图里的行，第一行为 0
     */
    public static int getWeekRow(int year, int month, int day) {
        // Cell index divided by 7. Example: a month whose 1st has getFirstDayWeek 3 puts day 5 at
        // index 7, which is row 1.
        return (getFirstDayWeek(year, month) + day - 1) / 7;
    }

    /**
     * yyyy-MM-dd，month 从 0 开始
     */
    public static String getDateKey(int year, int month, int day) {
        // The month is shifted to 1-based, and month and day are zero-padded: month 0, day 5 gives
        // a key ending in -01-05.
        return String.format("%d-%02d-%02d", year, month + 1, day);
    }
}
