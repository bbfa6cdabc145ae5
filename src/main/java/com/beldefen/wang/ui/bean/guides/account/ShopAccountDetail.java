/*
 * Holds a shop account as an info record, a tally record and a list of ImageItem entries, with no
 * logic. The info record is text throughout, while the tally keeps ids, counts and timestamps as
 * ints and amounts as Strings.
 */
package com.beldefen.wang.ui.bean.guides.account;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.List;

public class ShopAccountDetail implements Serializable {

    public InfoBean info;
    public TallyBean tally;
    public List<ImageItem> imgs;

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
        public String fee;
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

    public static class TallyBean implements Serializable{

        /**
         * These ints read 0 when never assigned, so an unset id cannot be told apart from a real
         * id of 0.
         */
        public int id;
        public int dj_shop_dp_id;
        public int adult;
        public String total_amount;
        public String memo;
        public int created_by;
        public int created_at;
        public int updated_at;
        public int is_deleted;
        public String rebate_cash;
    }


}
