/*
 * Holds one page of order rows: a page marker, a page count, a long date and a list of DataBean
 * rows, each with order, company, date, status, price and count fields. Everything is public with
 * plain getters and setters that copy nothing and check nothing, so writing a field directly and
 * writing it through its setter behave alike. Flags and counts are split between int and String
 * types, so callers must pick the right comparison for each: == for the ints, equals() or parsing
 * for the Strings.
 */
package com.beldefen.wang.ui.bean.hotel;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {

    /**
     * page is a String while count_page is an int, so testing for the last page needs a parse
     * first, e.g. Integer.parseInt("3") == 3; parseInt throws NumberFormatException on null or
     * non-numeric text.
     */
    public String page;
    public int count_page;
    /**
     * A long, so it reads 0 when unset; nothing here attaches a unit to it.
     */
    public long date;
    /**
     * Row list for this page; null on a new instance until set, so check before iterating.
     */
    public List<DataBean> data;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getCount_page() {
        return count_page;
    }

    public void setCount_page(int count_page) {
        this.count_page = count_page;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Returns the list held by this object, not a copy, so adding or removing rows through it
     * changes this bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each row is one order entry; every field has a matching getter and setter, including
     * send_order_date, which is declared further down but is visible throughout the class.
     */
    public static class DataBean {

        public String real_name;
        public String user_mobile;
        public String check_out_date;
        public String is_split_send;
        public String order_number;
        public String dispatch_status;
        public String which_date;
        public String expiry_date;
        public String checklist_id;
        public String guide_id;
        /**
         * is_bidding, rz_status, ischakan and type_status are ints starting at 0, while
         * is_split_send, is_split_accept, pay_status, dispatch_status and status are Strings
         * starting at null.
         */
        public int is_bidding;
        public String pricelist_name;
        public int rz_status;
        public String pay_status;
        public String check_price;              //确认价格
        /**
         * check_price_count is a String, unlike forecast_price_count below, which is an int; code
         * that handles both must convert one of them.
         */
        public String check_price_count;
        public String check_count;              //确认数量
        public String group_number;
        public String parent_id;
        public int ischakan;
        public String status;
        public int type_status;
        public String g_company_id;
        public String resource_company_id;
        public String forecast_count;
        public String forecast_price;
        public String dispatch_expiry_date;
        /**
         * An int, so it reads 0 when unset and can be compared with == directly.
         */
        public int forecast_price_count;
        public String is_split_accept;
        public String dj_company;
        public String dj_company_phone;
        public String jd_company;
        public String jd_company_phone;

        public int getRz_status() {
            return rz_status;
        }

        public void setRz_status(int rz_status) {
            this.rz_status = rz_status;
        }

        /**
         * pay_status is a String, so compare its content with equals(); == on two Strings tests
         * whether they are the same object.
         */
        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getCheck_price_count() {
            return check_price_count;
        }

        public void setCheck_price_count(String check_price_count) {
            this.check_price_count = check_price_count;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getGuide_id() {
            return guide_id;
        }

        public void setGuide_id(String guide_id) {
            this.guide_id = guide_id;
        }

        public String getDispatch_status() {
            return dispatch_status;
        }

        public void setDispatch_status(String dispatch_status) {
            this.dispatch_status = dispatch_status;
        }

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public int getType_status() {
            return type_status;
        }

        public void setType_status(int type_status) {
            this.type_status = type_status;
        }

        public int getIschakan() {
            return ischakan;
        }

        public void setIschakan(int ischakan) {
            this.ischakan = ischakan;
        }

        /**
         * g_company_id and resource_company_id are both Strings, so comparing them needs equals()
         * rather than ==.
         */
        public String getG_company_id() {
            return g_company_id;
        }

        public void setG_company_id(String g_company_id) {
            this.g_company_id = g_company_id;
        }

        public String getGroup_number() {
            return group_number;
        }

        public void setGroup_number(String group_number) {
            this.group_number = group_number;
        }

        /**
         * status is a String while type_status is an int, so the two status values need different
         * kinds of comparison.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPricelist_name() {
            return pricelist_name;
        }

        public void setPricelist_name(String pricelist_name) {
            this.pricelist_name = pricelist_name;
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

        public String getChecklist_id() {
            return checklist_id;
        }

        public void setChecklist_id(String checklist_id) {
            this.checklist_id = checklist_id;
        }

        public String getResource_company_id() {
            return resource_company_id;
        }

        public void setResource_company_id(String resource_company_id) {
            this.resource_company_id = resource_company_id;
        }

        public String getIs_split_send() {
            return is_split_send;
        }

        public void setIs_split_send(String is_split_send) {
            this.is_split_send = is_split_send;
        }

        /**
         * Works even though the field is declared below it, since Java resolves fields across the
         * whole class body.
         */
        public String getSend_order_date() {
            return send_order_date;
        }

        public void setSend_order_date(String send_order_date) {
            this.send_order_date = send_order_date;
        }

        public String getExpiry_date() {
            return expiry_date;
        }

        public void setExpiry_date(String expiry_date) {
            this.expiry_date = expiry_date;
        }

        public String getWhich_date() {
            return which_date;
        }

        public void setWhich_date(String which_date) {
            this.which_date = which_date;
        }

        /**
         * Returns the stored text, so an unset price comes back null rather than 0.
         */
        public String getCheck_price() {
            return check_price;
        }

        public void setCheck_price(String check_price) {
            this.check_price = check_price;
        }

        public String getCheck_count() {
            return check_count;
        }

        public void setCheck_count(String check_count) {
            this.check_count = check_count;
        }

        public String getIs_split_accept() {
            return is_split_accept;
        }

        public void setIs_split_accept(String is_split_accept) {
            this.is_split_accept = is_split_accept;
        }

        public String getDj_company() {
            return dj_company;
        }

        public void setDj_company(String dj_company) {
            this.dj_company = dj_company;
        }

        public String getDj_company_phone() {
            return dj_company_phone;
        }

        public void setDj_company_phone(String dj_company_phone) {
            this.dj_company_phone = dj_company_phone;
        }

        public String getJd_company() {
            return jd_company;
        }

        public void setJd_company(String jd_company) {
            this.jd_company = jd_company;
        }

        public String getJd_company_phone() {
            return jd_company_phone;
        }

        public void setJd_company_phone(String jd_company_phone) {
            this.jd_company_phone = jd_company_phone;
        }

        public String getCheck_out_date() {
            return check_out_date;
        }

        public void setCheck_out_date(String check_out_date) {
            this.check_out_date = check_out_date;
        }

        /**
         * Declared between accessors rather than with the other fields; moving it up changes
         * nothing at run time.
         */
        public String send_order_date;

        public int getIs_bidding() {
            return is_bidding;
        }

        public void setIs_bidding(int is_bidding) {
            this.is_bidding = is_bidding;
        }

        /**
         * forecast_price is text; parse it before arithmetic, since "12" + "3" concatenates to
         * "123".
         */
        public String getForecast_price() {
            return forecast_price;
        }

        public void setForecast_price(String forecast_price) {
            this.forecast_price = forecast_price;
        }

        public String getForecast_count() {
            return forecast_count;
        }

        public void setForecast_count(String forecast_count) {
            this.forecast_count = forecast_count;
        }

        public String getDispatch_expiry_date() {
            return dispatch_expiry_date;
        }

        public void setDispatch_expiry_date(String dispatch_expiry_date) {
            this.dispatch_expiry_date = dispatch_expiry_date;
        }

        /**
         * Returns 0 for an unset count, so a caller cannot tell unset from a real zero.
         */
        public int getForecast_price_count() {
            return forecast_price_count;
        }

        public void setForecast_price_count(int forecast_price_count) {
            this.forecast_price_count = forecast_price_count;
        }
    }
}
