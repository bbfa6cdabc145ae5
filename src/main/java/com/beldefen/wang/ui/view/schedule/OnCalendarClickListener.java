/*
 * Callbacks that the calendars send; ScheduleLayout gives both calendars one shared instance.
 */
package com.beldefen.wang.ui.view.schedule;

/**
 * 月历、周历的点击和翻页回调，month 从 0 开始
 */
public interface OnCalendarClickListener {

    void onClickDate(int year, int month, int day);

    void onPageChange(int year, int month, int day);
}
