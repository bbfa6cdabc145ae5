package com.beldefen.wang.widget.pickerview.config;

/**
 * The picker's texts when the Builder sets none; HOUR also names the hour wheel for setmAddLine.
 */
public class DefaultConfig {
    public static final String CANCEL = "取消";
    public static final String SURE = "确定";
    public static final String TITLE = "选择时间";
    public static final String YEAR = "年";
    public static final String MONTH = "月";
    public static final String DAY = "日";
    public static final String HOUR = "时";
    public static final String MINUTE = "分";
}
