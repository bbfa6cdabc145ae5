/*
 * Holds one month of the bill list: the month's income and expenditure totals as strings plus its
 * transactions. An ItemsBean can also act as a month header.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 交易明细：一个月的收支合计和当月的交易 (v1/account/bill-list)
 * An ItemsBean with a current_date is that month's header row in the flattened list.
 */
public class BilllistBean implements Serializable {

    public String current_date;
    public String income;
    public String expenditure;
    public List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Carries the month fields and one transaction's fields in one type, so headers and
     * transactions can sit in one list.
     */
    public static class ItemsBean implements Serializable {
        public String current_date;
        public String income;
        public String expenditure;
        public String id;
        public String trade_type;
        public String trade_status;
        public String order_no;
        public String is_income;
        public String amount;
        /**
         * Kept as the String the reply sends; unlike Accountlogbillinfo it is not a number.
         */
        public String created_at;

        /**
         * Only the three month fields have setters, which is how a header item gets filled in from
         * its BilllistBean.
         */
        public String getCurrent_date() {
            return current_date;
        }

        public void setCurrent_date(String current_date) {
            this.current_date = current_date;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getExpenditure() {
            return expenditure;
        }

        public void setExpenditure(String expenditure) {
            this.expenditure = expenditure;
        }

        public String getId() {
            return id;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public String getTrade_status() {
            return trade_status;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
