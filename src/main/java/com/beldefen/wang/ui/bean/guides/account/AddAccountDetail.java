/*
 * Groups a tally record, an info record, two amount strings, a list of detail rows and a list of
 * ImageItem entries into one Serializable holder with no logic. The detail rows reuse
 * TicketAccountDetail.TallyItemBean, so changing that class changes this one's shape too. No class
 * here declares serialVersionUID, so Java computes one from the class shape, and adding or
 * removing a field makes copies serialized before the change unreadable.
 */
package com.beldefen.wang.ui.bean.guides.account;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.List;

public class AddAccountDetail implements Serializable{

    /**
     * Amounts are kept as text; parse them before doing arithmetic, since adding two Strings
     * concatenates them, e.g. "10" + "5" gives "105".
     */
    public TallyBean tally;
    public InfoBean info;
    public String order_amount;
    public String imprest_amount;
    public List<TicketAccountDetail.TallyItemBean> tally_detail;
    public List<ImageItem> imgs;

    public static class TallyBean implements Serializable {

        public String id;
        public String signing_amount;
        public String expense_amount;
        public String cash_payment;
        public String sup_name;
        public String total_price;
        public String dp_order_amount;
        public String adult;
        public String dp_cash_payment;
        public String received_amount;
        public String pay_type;
        public String item_name;
        public String day;
        public String dp_imprest_amount;
        public String dj_shop_dp_id;
        public String dj_order_tra_id;
        public String signing_no;
        public String vehicle_detail_dp_id;
        public String dp_signing_amount;
        public String memo;
        public String created_at;
        public String updated_at;
        public String is_deleted;
        public String dj_group_list_id;
        public String status;
        public String created_by;
        public String which_day;
        public String cus_sup_id;
        public String currency_code;
        /**
         * The only int in this record; it reads 0 when never assigned, whereas the String fields
         * read null.
         */
        public int currency_id;
        public String currency_symbol;
    }

    public static class InfoBean implements Serializable {

        public String id;
        public String staff_name;
        public String staff_mobile;
        public String guide_fee;
        public String guide_rebate;
        public String memo;
        public String contact_name;
        public String contact_phone;
        public String is_tally;
        public String address;
        public String which_day;
        public String day;
        public String adult;
        public String child;
        public String supname;
        public String res_contact_name;
        public String res_contact_phone;
        public String rebate_type;
        public String rebate_value;
        public String status;
        public String resource_id;
        public String cus_sup_id;
        public String name;
    }

}
