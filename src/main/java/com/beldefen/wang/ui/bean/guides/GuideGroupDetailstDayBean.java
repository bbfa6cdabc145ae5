/*
 * Describes a group's resources: tourist counts, a set of review-state strings and eight lists of
 * ItemBean, one list per category such as scenic spots, shops, hotels and vehicles. ItemBean is
 * one wide record shared by every category list, and it can nest price lines in lists and a single
 * tally record. GroupResBean reuses ItemBean for its own lists. All fields are public and every
 * nested class is Serializable.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideGroupDetailstDayBean implements Serializable {

    public TouristBean tourist;
    public Bill_audit bill_audit;
    /**
     * Each list is null until set, so readers must check for null before iterating.
     */
    public ArrayList<ItemBean> scenicspot;
    public ArrayList<ItemBean> shops;
    public ArrayList<ItemBean> zhuandijies;
    public ArrayList<ItemBean> hotels;
    public ArrayList<ItemBean> restaurant;
    public ArrayList<ItemBean> vehicles;
    public ArrayList<ItemBean> jiadians;
    public ArrayList<ItemBean> customjzs;

    public static class TouristBean implements Serializable {

        /**
         * Plain int counts that default to 0 when not set.
         */
        public int adults;
        public int children;
        public int rollcall;

    }

    /**
     * Each field starts as the string "0" rather than null, so an unset field reads "0".
     */
    public static class Bill_audit implements Serializable {

        public String place = "0";
        public String hotel = "0";
        public String dining = "0";
        public String shop = "0";
        public String jiadian = "0";
        public String guide = "0";
        public String fleet = "0";
        public String zdj = "0";
        public String cash = "0";
        public String custom = "0";
    }

    public static class ItemBean implements Serializable {

        /**
         * The only ItemBean field with an initializer; false is also the boolean default, so it
         * reads false unless set.
         */
        public boolean iszidingyi = false;
        public String pay_type;
        public String imprest_amount;
        public String item_name;
        public String car_number;
        public String contact_phone;
        public String currency_code;
        public String driver_mobile;
        public String end_at;
        public String address;
        public String name;
        public String start_at;
        public String driver_name;
        public String adult;
        public String currency_symbol;
        public String imprest;
        public String seat_count;
        public String created_from;

        public String id;

        public String signing_no;
        public String cash_payment;
        public String cash;

        public String is_tally;

        public String supplier_name;

        public String received_cash;
        public String should_received_cash;

        public String ticheng;
        public String signing_amount;

        public String dp_all_price;

        public String guide_rebate;
        public String dp_guide_rebate;

        public String guide_fee;
        public String dp_guide_fee;

        public String order_amount;

        public String back_type;

        public String pay_all_amount;

        public String dj_vehicle_dp_id;
        public String dp_cash_payment;

        /**
         * Nested price lines of this item, each a ListsBean; null until set.
         */
        public ArrayList<ListsBean> lists;

        public String contact_name;

        public String price;
        public String rebate_type;
        public String total_amount;

        public String tourist_name;

        public String tourist_mobile;
        public String memo;

        public String sup_name;
        public String type;

        /**
         * Strings here, beside the separate adult field, while TouristBean keeps its counts as
         * ints.
         */
        public String adults;
        public String children;

        /**
         * At most one TallyBean per item, while lists may hold many ListsBean rows.
         */
        public TallyBean tally;
    }

    public static class ListsBean implements Serializable {

        public String type_name;
        public String unit;
        public String cost_price;
        public String name;
        public String price;
        public String quantity;

        public String actual_price;
        public String total_amount;
        public String adult;
        public String ticheng;
    }

    /**
     * Serializable like its siblings, since ItemBean.tally reaches it.
     */
    public static class TallyBean implements Serializable {

        public String id;
        public String dj_order_tra_id;
        public String signing_no;
        public String expense_amount;
        public String signing_amount;
        public String cash_payment;
        public String created_at;
        public String created_by;
        public String updated_at;
        public String memo;
        public String is_deleted;
    }
}
