/*
 * Holds one day of a trip: the same day as display text, as a full date and as a start time in
 * seconds, plus whether it is the selected one.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;

/**
 * 行程日期
 **/
public class TripListBean implements Serializable {

    public String day;
    /**
     * date, date2 and second have setters only; read them through the public fields.
     */
    public String date; // MM.dd
    public String date2; // yyyy-MM-dd
    public String name;
    public long second; // 当天开始, 秒
    public int isselect; // 1 选中

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }
}
