/*
 * Holds a list of day entries (day, trip_days, which_day) and a list of resource strings, all as
 * public fields.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.List;

public class BillDetailsRejectedBean implements Serializable {
    public List<DateBean> date;

    public static class DateBean implements Serializable {

        public String day;
        public int trip_days;
        public String which_day;
    }

    public List<String> resource;
}
