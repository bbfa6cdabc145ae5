/*
 * Wraps a bill detail behind a data field on a BaseBean subclass; the detail holds company,
 * person, group and date text, two int prices and a list of RoomInfoBean rows. Reaching the rooms
 * takes two steps, getData().getData(), because both the wrapper and the detail name their field
 * data. Fields are public, so the getters and setters add no checks and direct field access has
 * the same effect.
 */
package com.beldefen.wang.ui.bean.hotel;

import com.beldefen.wang.ui.bean.hotel.base.BaseBean;
import com.beldefen.wang.ui.bean.hotel.base.RoomInfoBean;

import java.util.List;

public class BillDetailsBean extends BaseBean {

    public BillDetail data;

    public BillDetail getData() {
        return data;
    }

    public void setData(BillDetail data) {
        this.data = data;
    }

    public static class BillDetail {
        public String company_name;
        public String real_name;
        public String user_mobile;
        /**
         * The two prices are ints, so they read 0 when unset and cannot hold fractions;
         * subtracting them, e.g. 500 - 450, gives a whole-number difference of 50.
         */
        public int check_pay_price;
        public int actual_pay_price;
        public String group_number;
        public String which_date;
        public String check_out_date;
        /**
         * Shares the name data with the outer field: this inner list holds the room rows, while
         * the outer one holds this BillDetail.
         */
        public List<RoomInfoBean> data;

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        public int getCheck_pay_price() {
            return check_pay_price;
        }

        public void setCheck_pay_price(int check_pay_price) {
            this.check_pay_price = check_pay_price;
        }

        public int getActual_pay_price() {
            return actual_pay_price;
        }

        public void setActual_pay_price(int actual_pay_price) {
            this.actual_pay_price = actual_pay_price;
        }

        public String getGroup_number() {
            return group_number;
        }

        public void setGroup_number(String group_number) {
            this.group_number = group_number;
        }

        public List<RoomInfoBean> getData() {
            return data;
        }

        public void setData(List<RoomInfoBean> data) {
            this.data = data;
        }

        public String getWhich_date() {
            return which_date;
        }

        public void setWhich_date(String which_date) {
            this.which_date = which_date;
        }

        public String getCheck_out_date() {
            return check_out_date;
        }

        public void setCheck_out_date(String check_out_date) {
            this.check_out_date = check_out_date;
        }
    }
}
