/*
 * Holds one month of write-off counts: num for the month and items with one count per day, with
 * the month given both as date and split into year and month strings.
 */
package com.beldefen.wang.ui.bean.driver;

import java.io.Serializable;
import java.util.List;

/**
 * 核销统计：一个月 (date yyyy-MM) 的单数和当月每天的单数
 */
public class WriteOffItem implements Serializable {

    public String date;
    public String year;
    public String month;
    /**
     * Month total as set; it is not recomputed from the daily items.
     */
    public int num;
    public List<ItemsBean> items;

    public String getDate() {
        return date;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public int getNum() {
        return num;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * 一天 (date yyyy-MM-dd)
     */
    public static class ItemsBean implements Serializable {
        public String date;
        public int num;

        public String getDate() {
            return date;
        }

        public int getNum() {
            return num;
        }
    }
}
