/*
 * Holds an order's full guest sheet: order_info with contacts, times and cars for both legs,
 * tourist_list with each traveller, and traffic_dp with the suppliers booked for the order. Each
 * Traffic_dp carries its own amounts, a Tally of further amounts and a list of receipt images.
 * Amounts and counts are all strings, so any arithmetic needs parsing first.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.List;

/**
 * 订单游客
 **/
public class Visitors implements Serializable {

    public OrderInfo order_info;
    public List<TouristListBean> tourist_list;
    public List<Traffic_dp> traffic_dp;

    public static class OrderInfo implements Serializable {
        public String order_no;
        public String adults;
        public String children;
        public String cus_contact_name;
        public String cus_contact_mobile;
        public String quan_pei_name;
        public String quan_pei_mobile;
        public String dangfangcha;
        public String memo;
        public String come_at;
        public String return_at;
        public String come_car_number;
        public String return_car_number;
        public String come_city;
        public String come_address;
        public String return_city;
        public String return_address;
        public String staff_name;
        public String staff_mobile;
        /**
         * The only boolean here; every other order field is text.
         */
        public boolean oval;
    }

    public static class TouristListBean implements Serializable {
        public String type; // 1 成人
        public String name;
        public String id_number;
    }

    public static class Traffic_dp implements Serializable {
        public String id;
        public String sup_name;
        public String contact_name;
        public String contact_phone;
        public String imprest_amount;
        public String adults;
        public String children;
        public String type;
        public String back_type;
        public String order_amount;
        public String memo;
        public String cash_payment;
        public String signing_amount;
        /**
         * Kept apart from the cash_payment and signing_amount fields of Traffic_dp itself, which
         * Tally repeats under the same names.
         */
        public Tally tally;
        public List<Img_url> tally_img;
    }

    public static class Tally implements Serializable {
        public String cash_payment;
        public String signing_amount;
        public String signing_no;
        public String memo;
        public String expense_amount;
    }

    public static class Img_url implements Serializable {
        public String img_url;
        /**
         * Position of the image, given as an int next to its url.
         */
        public int position;
    }
}
