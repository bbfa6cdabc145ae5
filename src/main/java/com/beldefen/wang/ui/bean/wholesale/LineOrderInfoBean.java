/*
 * Holds the detail of one line order: info with status texts, amounts, roles and action buttons,
 * logs with each step taken, and tourist with head counts and travellers. info splits the two
 * sides of the deal into buy_info and sell_info, which share their settlement and refund fields
 * but name their contacts differently. The buttons reuse LineOrderListBean.ButtonsBean, so a list
 * row and a detail page read the same flags.
 */
package com.beldefen.wang.ui.bean.wholesale;

import java.io.Serializable;
import java.util.List;

public class LineOrderInfoBean implements Serializable {

    public InfoBean info;
    public List<LogsBean> logs;
    public TouristBean tourist;

    public static class InfoBean implements Serializable {
        public String order_no;
        public String status_str;
        public String product_name;
        public String need_settlement_amt;
        public String trip_start_at;
        public String memo;
        public String total_adult;
        public String total_child;
        public String vendor_order_id;
        public String transaction_status_str;
        public String pay_status_str;
        //为"1"时不显示供应信息
        public String tp;
        /**
         * The current user's role codes as Integers, unlike the string fields around them.
         */
        public List<Integer> roles;
        public LineOrderListBean.ButtonsBean buttons;
        public List<PassCityBean> pass_city_list;
        /**
         * Buyer side, with its contact as contacts_name and contacts_mobile, plus cus_order_no,
         * which SellInfoBean lacks.
         */
        public BuyInfoBean buy_info;
        /**
         * Seller side, with its contact as cmy_contact_name and cmy_contact_phone.
         */
        public SellInfoBean sell_info;
    }

    public static class PassCityBean implements Serializable {
        public String city_name;
    }

    public static class BuyInfoBean implements Serializable {
        public String contacts_name;
        public String contacts_mobile;
        public String company_name;
        public String settlement_status;
        public String refund_status_str;
        public String cus_order_no;
        public String refund_amount;
        public String settlement_amount;
        public String need_settlement_amt;
    }

    public static class SellInfoBean implements Serializable {
        public String cmy_contact_name;
        public String cmy_contact_phone;
        public String company_name;
        public String settlement_status;
        public String refund_status_str;
        public String refund_amount;
        public String settlement_amount;
        public String need_settlement_amt;
    }

    public static class LogsBean implements Serializable {
        /**
         * Each log is one step: its label, the user, the time as text and a note.
         */
        public String op_identify_str;
        public String user_name;
        public String created_at;
        public String memo;
    }

    public static class TouristBean implements Serializable {
        public String adults;
        public String children;
        public String dangfangcha;
        public String tourist_name;
        public String tourist_mobile;
        /**
         * The travellers, listed apart from the contact in tourist_name and tourist_mobile.
         */
        public List<TouristListBean> tourist_list;
    }

    public static class TouristListBean implements Serializable {
        public String name;
        //"0"女 "1"男
        public String gender;
        public String phone;
        public String id_number;
        //1身份证 2军官证 3港澳通行证 4护照 5台胞证
        public String id_type;
    }
}
