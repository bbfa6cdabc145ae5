/*
 * Holds a ticket account: an info record that carries its own detail rows, a tally record, a
 * top-level list of detail rows, and ImageItem entries. TallyItemBean is the row type for both
 * lists here and for AddAccountDetail.tally_detail, so changing its fields changes all three.
 */
package com.beldefen.wang.ui.bean.guides.account;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.List;

public class TicketAccountDetail implements Serializable {

    public InfoBean info;
    public TallyBean tally;
    public List<TallyItemBean> tally_detail;
    public List<ImageItem> imgs;

    public static class InfoBean   {

        public String id;
        public String name;
        public String staff_name;
        public String staff_mobile;
        public String memo;
        public String contact_name;
        public String contact_phone;
        public String is_tally;
        public String address;
        public String day;
        public String supname;
        public String res_contact_name;
        public String res_contact_phone;
        public String status;
        public String imprest_amount;
        public String all_price;
        public String cash_payment;
        public String signing_amount;
        /**
         * allmoney is an int and reads 0 when unset, while the other amounts are Strings that read
         * null.
         */
        public int allmoney;
        public List<TallyItemBean> details;
    }

    public static class TallyBean {

        public int id;
        public int dj_hotel_dp_id;
        public String signing_no;
        public String total_price;
        public String cash_payment;
        public String memo;
        public String signing_amount;
        public int created_by;
        public int created_at;
        public int updated_at;
        public int is_deleted;
    }

    public static class TallyItemBean {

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
        public String updated_at;
        public String dj_hotel_jz_id;
        public String hotel_detail_dp_id;
        public String unit;
        /**
         * Starts false for each new row; nothing in this class sets it.
         */
        public boolean canDelete;
    }
}
