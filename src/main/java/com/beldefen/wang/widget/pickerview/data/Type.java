package com.beldefen.wang.widget.pickerview.data;

/**
 * Which wheels a TimePickerDialog shows.
 */
public enum Type {
    /** 年 月 日 时 分 */
    ALL,
    /** 月 日 时 分 */
    MONTH_DAY_HOUR_MIN,
    /** 月 日 时 */
    MONTH_DAY_HOUR
}
