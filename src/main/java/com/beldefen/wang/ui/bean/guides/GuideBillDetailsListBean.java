/*
 * Groups one reconciliation into five parts: per-category totals in info, a review record in
 * check, summary figures in statistics, group details in group and a balance in account. InfoBean
 * holds ten DataBean slots of one shape, so every category carries the same totals fields and its
 * own list of Bean rows. Every field is public and every nested class is Serializable, so the
 * whole tree serializes together. Amounts stay strings throughout.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.List;

/**
 * 导游对账信息
 */

public class GuideBillDetailsListBean implements Serializable {

    public InfoBean info;

    public CheckBean check;
    public StatisticsBean statistics;

    public GroupBean group;

    public Account account;


    /**
     * Each slot is null until assigned, and no code here fills in missing categories.
     */
    public static class InfoBean implements Serializable{
        public DataBean custom;

        public DataBean zdj;

        public DataBean shop;

        public DataBean vehicle;
        public DataBean jiajian;
        public DataBean traffic;
        public DataBean place;
        public DataBean hotel;
        public DataBean order;
        public DataBean dining;
    }

    /**
     * One shape serves every category in InfoBean, so any field a category lacks stays null.
     */
    public static class DataBean implements Serializable{
        /**
         * An int here, but a boolean in GroupResBean, so the two are not interchangeable.
         */
        public int oval;
        public String oval_memo;
        public String title;
        public String guazhang;
        public String ticheng;
        public String xianshou;
        public String shouru;
        public String zhichu;
        /**
         * Set to 0, the same as the int default, so an unset value reads 0.
         */
        public int addtype=0;

        public String balance;

        public String cash;

        public String dp_total;
        public String do_cash;
        public String pay_total;
        public String to_cash;
        public String should_received_cash;

        public String yufu;//预付款

        public String signing;

        public List<Bean> data;
    }

    /**
     * A row in a DataBean's data list, with fields for all categories in one class; any field not
     * set for a row stays null.
     */
    public static class Bean implements Serializable{
        public String id;
        public String item_name;
        public String name;
        public String riqi;
        public String total_amount;
        public String ticheng;
        public String received_cash;
        public String defray_amount;
        public String signing_amount;
        public String is_tally;
        public String is_deleted;

        public String cash_payment;

        public String rebate_type;

        public String rebate_value;
        public String imprest_amount;

        public String imprest;

        public String created_at;
        public String created_by;
        public String updated_at;

        public String xianshou;

        public String created_from;

        public String adult;

        public String guazhang;

        public String pay_type;

        public String which_day;
        public String dj_order_id;
        public String price;
        public String dj_group_list_id;
        public String cus_sup_id;
        public String sup_name;
        public String memo;

        public String received_amount;
        public String should_received_cash;

        public String currency_code;
        public String currency_symbol;
        public String balance;
        public String resource_id;
    }

    public static class CheckBean implements Serializable{
        public String memo;
        public String status;
        /**
         * Held as a long, while Bean keeps its timestamps as strings.
         */
        public long updated_at;
    }

    public static class GroupBean implements Serializable{
        public int status;
        public String group_id;
        public String group_no;
        public boolean check_status;
        public String company_name;
        public String type;
    }
    public static class Account implements Serializable{
        public String balance;
        public int pay_pwd_hash;
    }


    /**
     * Summary figures, all strings; nothing here checks them against the per-category data in
     * info.
     */
    public static class StatisticsBean implements Serializable {

        public String cash;
        public String overdraft;
        public String cash_balance_sum;

        public String cash_ticheng_sum;

        public String cash_guide;
        public String cash_final;

        public String shop_rebate_cash;
        public String cash_order_price;

        public String cash_point_never;
        public String cash_point_already;
        public String cash_point_should;

        public String cash_share_never;
        public String cash_share_already;
        public String cash_share_should;

        public String cash_shop_never;
        public String cash_shop_already;
        public String cash_shop_should;

        public String fund;
    }
}
