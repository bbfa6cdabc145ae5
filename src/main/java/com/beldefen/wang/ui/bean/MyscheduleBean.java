/*
 * Holds a schedule: one entry per day that has trips, each with that day's tour groups and car
 * trips. Fields are read directly.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;
import java.util.List;

public class MyscheduleBean implements Serializable {

    /**
     * 有行程的日子，每天一项
     */
    public List<GroupListBean> group_list;

    public static class GroupListBean implements Serializable {
        /**
         * yyyy-MM-dd
         */
        public String day;

        public List<DayListBean> day_list;
    }

    /**
     * A trip row, tour group or car trip as belongto says; group fields and address fields share
     * one type.
     */
    public static class DayListBean implements Serializable {
        /**
         * 1 导游团，其他 用车行程
         */
        public int belongto;

        public String group_id;

        public String group_name;

        public String company_id;

        public String company_name;

        /**
         * 秒
         */
        public String begintime;

        /**
         * Comes as a String like begintime; it must be parsed before any time math.
         */
        public String endtime;

        public String begincity;

        public String start_address;

        public String endcity;

        public String end_address;
    }
}
