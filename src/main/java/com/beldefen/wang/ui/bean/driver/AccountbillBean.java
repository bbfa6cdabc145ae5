/*
 * Holds a bill summary: a date, a year, a month, two amount strings and a list of per-order items,
 * where each item is itself a serializable record of prices, times and flags. Every field is
 * public and also has a getter and setter that read or write it directly, so both ways of access
 * see the same state. Nothing is checked or converted. Amounts and times stay strings, and the
 * caller must parse them.
 */
package com.beldefen.wang.ui.bean.driver;

import java.io.Serializable;
import java.util.List;

/**
 * 司机账单bean
 */

public class AccountbillBean implements Serializable {

    /**
     * Kept as a string beside the separate year and month fields; no code here keeps the three in
     * step.
     */
    public String date;
    public String no_pay;
    public String pay;
    /**
     * Null until setItems is called; the setter stores the passed list itself, so later changes to
     * that list show through getItems.
     */
    public List<ItemsBean> items;
    public String year;
    public String month;

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getNo_pay() {
        return no_pay;
    }

    public void setNo_pay(String no_pay) {
        this.no_pay = no_pay;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One element of the items list. It must be Serializable too, since serializing the outer bean
     * also serializes every element of the list.
     */
    public static class ItemsBean implements Serializable {

        /**
         * Prices and amounts are strings, so an empty or non-numeric value passes through
         * unchanged and has to be handled wherever it is parsed.
         */
        public String driver_price;
        public String dispatch_price;
        public String start_at;
        public String end_at;
        public String order_price;
        public String trip_end_at;
        public String no_pay;
        public String pay;

        /**
         * Both ints default to 0 when never set, so a stored 0 cannot be told apart from a missing
         * value.
         */
        public int is_local;
        public int order_type;
        /**
         * Kept as a string, so compare ids with equals, not ==.
         */
        public String id;
        public String actual_pay;
        public String no_confirm;

        public int getIs_local() {
            return is_local;
        }

        public void setIs_local(int is_local) {
            this.is_local = is_local;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public String getDispatch_price() {
            return dispatch_price;
        }

        public void setDispatch_price(String dispatch_price) {
            this.dispatch_price = dispatch_price;
        }

        public String getDriver_price() {
            return driver_price;
        }

        public void setDriver_price(String driver_price) {
            this.driver_price = driver_price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStart_at() {
            return start_at;
        }

        public void setStart_at(String start_at) {
            this.start_at = start_at;
        }

        public String getEnd_at() {
            return end_at;
        }

        public void setEnd_at(String end_at) {
            this.end_at = end_at;
        }

        public String getOrder_price() {
            return order_price;
        }

        public void setOrder_price(String order_price) {
            this.order_price = order_price;
        }

        public String getTrip_end_at() {
            return trip_end_at;
        }

        public void setTrip_end_at(String trip_end_at) {
            this.trip_end_at = trip_end_at;
        }

        public String getNo_pay() {
            return no_pay;
        }

        public void setNo_pay(String no_pay) {
            this.no_pay = no_pay;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getActual_pay() {
            return actual_pay;
        }

        public void setActual_pay(String actual_pay) {
            this.actual_pay = actual_pay;
        }

        public String getNo_confirm() {
            return no_confirm;
        }

        public void setNo_confirm(String no_confirm) {
            this.no_confirm = no_confirm;
        }
    }
}
