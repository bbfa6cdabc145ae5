/*
 * Holds a vehicle account: an Info record with trip, driver, money and currency fields plus its
 * own detail rows, a Tally record with settlement figures, ImageItem entries, and a top-level list
 * of detail rows. The top-level tally_detail and Info.details use the same Info.Details row type,
 * so rows can move between the two lists without conversion. Money fields are mostly Strings while
 * some counts and ids are ints, so text must be parsed before summing. Everything is read and
 * written through public fields.
 */
package com.beldefen.wang.ui.bean.guides.account;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarAccount implements Serializable{

    public Info info;
    public Tally tally;
    /**
     * ImageItem objects, whereas Info.imgs keeps plain strings; the two lists are separate and
     * nothing here converts one into the other.
     */
    public ArrayList<ImageItem> imgs;
    public List<Info.Details> tally_detail;

    public static class Info implements Serializable{

        public String id;
        public String name;
        public String address;
        public String car_number;
        public String type;
        public String cus_sup_id;
        public String seat_count;
        public String driver_name;
        public String fee;
        public String pei_name;
        public String staff_mobile;
        public String driver_mobile;
        public String which_day;
        public String day;
        public String adult;
        public String child;
        /**
         * children and allmoney are ints, so they read 0 when unset, while the nearby adult and
         * child Strings read null.
         */
        public int children;
        public int allmoney;
        public String dj_vehicle_dp_id;
        public boolean oval;
        public String guide_fee;
        public String guide_rebate;
        public String all_price;
        public String cash_payment;
        public String signing_amount;
        public String received_cash;
        public String should_received_cash;
        public String memo;
        public String tally_memo;
        public int status;
        public String start_at;
        public String end_at;
        public String start_address;
        public String end_address;
        public String go_back_type;
        public String pei_mobile;
        public String staff_name;
        public String contact_name;
        public String contact_phone;
        public String supname;
        public String res_contact_name;
        public String res_contact_phone;
        public String rebate_value;
        public String order_amount;
        public String imprest_amount;
        public String dp_start_at;
        public String dp_end_at;
        public String resource_id;
        public String is_tally;
        public String supplier_name;
        public String supplier_id;
        public int currency_id;
        public String currency_code;
        public String price;
        public String currency_symbol;
        public List<Details> details;
        public List<String> imgs;

        public static class Details implements Serializable {

            public String id;
            public String type_name;
            public String price;
            public String quantity;
            public String cost_price;
            public String actual_price;
            public String actual_quantity;
            /**
             * A row made with new Details() starts with type 2, not 0 like the other int fields in
             * these classes, unless the field is overwritten.
             */
            public int type = 2;
            public String is_deleted;
            public String zdj_detail_dp_id;
            public String hotel_detail_dp_id;
            public String unit;
            public String dp_actual_price;
            public String dp_actual_quantity;
            /**
             * Starts false for every new row; nothing in this class sets it.
             */
            public boolean isLocal;
        }
    }

    public static class Tally implements Serializable{

        public int id;
        public int dj_hotel_dp_id;
        /**
         * Tally keeps children and child as two separate int counts; both start at 0 and neither
         * is derived from the other.
         */
        public int adult;
        public int children;
        public int child;
        public String memo;
        public int created_by;
        /**
         * Timestamps in Tally are ints, which hold at most 2147483647, whereas TallyDetail keeps
         * created_at as a String.
         */
        public int created_at;
        public int updated_at;
        public int is_deleted;
        public String guide_fee;
        public String guide_rebate;
        public String signing_amount;
        public String expense_amount;
        public String signing_no;
        public String cash_payment;
        public String received_amount;
        public String rebate_cash;
        public String total_price;
        public int vehicle_detail_dp_id;
        public String zhuandijie_dp_id;
        public String total_amount;
    }

    public static class Imgs implements Serializable{

        public String id;
        public String path;
        public String base_url;
    }

    public static class TallyDetail implements Serializable{

        public String id;
        public String type_name;
        public String price;
        public String cost_price;
        public String quantity;
        public String actual_price;
        public String actual_quantity;
        public int type;
        public String is_deleted;
        public String created_at;
        /**
         * Declared as Object, so it can hold any type; check the runtime type before casting it.
         */
        public Object updated_at;
        public String dj_hotel_jz_id;
        public String hotel_detail_dp_id;
        public String unit;
        public boolean canDelete;
    }
}
