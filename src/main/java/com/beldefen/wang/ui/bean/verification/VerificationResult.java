/*
 * Holds the outcome of a verification lookup: product and price list names, order type, quantity,
 * two day values, an image and the buyer with name, mobile, id card and id card photos. Most
 * fields are public; img and the two photo fields also have a getter and setter each. Going by the
 * JSON in the class comment, the fields correspond to the object nested under "result", not to the
 * outer wrapper.
 */
package com.beldefen.wang.ui.bean.verification;

import java.io.Serializable;

/**
 {
 "result":{
 "order_type":"1",
 "payment_date":"2017-09-12 15:01:45",
 "pricelist_name":"123",
 "quantity":"1",
 "used_day":0,
 "used_end_day":30,
 "buy_user":{ ... }
 }
 }
 */
public class VerificationResult implements Serializable{

    /**
     * Not in the sample JSON; toString prints it first.
     */
    public long time;
    public String img;
    public String prduct_name;
    public String pricelist_name;
    /**
     * order_type and quantity are ints although the sample sends them quoted, as "1".
     */
    public int order_type;
    public int quantity;
    public int is_passed_card;
    /**
     * used_day and used_end_day are plain ints, 0 and 30 in the sample.
     */
    public int used_day;
    public int used_end_day;
    public BuyUserBean buy_user;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        // img is left out, so the image string never appears in this output.
        return "VerificationResult{" +
                "time=" + time +
                ", prduct_name='" + prduct_name + '\'' +
                ", pricelist_name='" + pricelist_name + '\'' +
                ", order_type=" + order_type +
                ", quantity=" + quantity +
                ", is_passed_card=" + is_passed_card +
                ", used_day=" + used_day +
                ", used_end_day=" + used_end_day +
                ", buy_user=" + buy_user +
                '}';
    }

    public static class BuyUserBean implements Serializable {
        @Override
        public String toString() {
            // Prints name, mobile and id card, but not the two photo fields.
            return "BuyUserBean{" +
                    "real_name='" + real_name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", id_card='" + id_card + '\'' +
                    '}';
        }

        public String real_name;
        public String mobile;
        public String id_card;

        public String idcard_front_img;  //证件照正面
        public String idcard_back_img; //上传证件反面

        public String getIdcard_front_img() {
            return idcard_front_img;
        }

        public void setIdcard_front_img(String idcard_front_img) {
            this.idcard_front_img = idcard_front_img;
        }

        public String getIdcard_back_img() {
            return idcard_back_img;
        }

        public void setIdcard_back_img(String idcard_back_img) {
            this.idcard_back_img = idcard_back_img;
        }
    }

}
