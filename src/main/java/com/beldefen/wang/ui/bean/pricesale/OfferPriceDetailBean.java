/*
 * Maps the detail of one quotation: string totals for scenic, hotel, car, res and guide items, a
 * shop rebate, an actual amount and free text, then one list per kind with the lines behind each
 * total. Scenic and hotel lists group lines by resource, each group holding its own detail list;
 * car, res and guide lists hold flat lines, and files lists uploaded attachments. The class
 * computes nothing, so whether a total matches its lines depends only on the data put in. In the
 * sample, res_amount 4160 equals the single res_info line, price 2080.00 times quantity 2, while
 * the other sample totals follow no such product of their lines, so no formula can be assumed.
 */
package com.beldefen.wang.ui.bean.pricesale;

import java.io.Serializable;
import java.util.List;

public class OfferPriceDetailBean implements Serializable {


    /**
     * id : 1
     * scenic_amount : 4080
     * hotel_amount : 4704
     * car_amount : 20320
     * res_amount : 4160
     * guide_amount : 0
     * shop_rebate : 0.0
     * actual_amount : 0.0
     * text_info :
     * scenic_info : [{"resource_id":"53","resource_name":"故宫","lng":"","lat":"","detail":[{"id":"1","quantity":"2","resource_id":"53","price":"20.00","dj_pricelist_id":"176","pricelist_name":"秒杀·故宫","company_id":"1","longitude":"","latitude":"","is_deleted":"0","created_at":0,"updated_at":0,"dj_quotation_id":"1","resource_name":"故宫"},{"id":"11","quantity":"2","resource_id":"53","price":"20.00","dj_pricelist_id":"176","pricelist_name":"秒杀·故宫","company_id":"1","longitude":"","latitude":"","is_deleted":"0","created_at":0,"updated_at":0,"dj_quotation_id":"1","resource_name":"故宫"}]},{"resource_id":"59","resource_name":"八达岭","lng":"","lat":"","detail":[{"id":"2","quantity":"2","resource_id":"57","price":"2.00","dj_pricelist_id":"179","pricelist_name":"八达岭明长1","company_id":"1","longitude":"","latitude":"","is_deleted":"0","created_at":0,"updated_at":0,"dj_quotation_id":"1","resource_name":"明长城"}]}]
     * shop_info : []
     * car_info : [{"id":"1","base_price":"984","unit_price":"6","seat_amount":"33","quantity":2}]
     * res_info : [{"id":"1","company_id":"1","dj_quotation_id":"1","type":"0","price":"2080.00","quantity":2,"is_deleted":"0","created_at":"2017-11-08 17:11:01","updated_at":"2017-11-08 17:11:01"}]
     * guide_info : [{"id":"405","quantity":"10","price":"100.00","dj_gui_fee_sta_id":"3"}]
     * files : [{"path":"uploads/pic/214","name":"看门狗2.png","size":"890KB","type":"2"}]
     */

    public String id;
    public String scenic_amount;
    public String hotel_amount;
    public String car_amount;
    public String res_amount;
    public String guide_amount;
    public String shop_rebate;
    public String actual_amount;
    public String text_info;
    public List<ScenicInfoBean> scenic_info;
    /**
     * Absent from the sample above; its shape is given by the comment on HotelInfoBean.
     */
    public List<HotelInfoBean> hotel_info;
    /**
     * Element type is left open and the sample sends an empty array, so no shop line class is
     * defined here.
     */
    public List<?> shop_info;
    public List<CarInfoBean> car_info;
    public List<ResInfoBean> res_info;
    public List<GuideInfoBean> guide_info;
    public List<FilesBean> files;

    public static class ScenicInfoBean implements Serializable {
        /**
         * resource_id : 53
         * resource_name : 故宫
         * lng :
         * lat :
         * detail : [{"id":"1","quantity":"2","resource_id":"53","price":"20.00","dj_pricelist_id":"176","pricelist_name":"秒杀·故宫","company_id":"1","longitude":"","latitude":"","is_deleted":"0","created_at":0,"updated_at":0,"dj_quotation_id":"1","resource_name":"故宫"},{"id":"11","quantity":"2","resource_id":"53","price":"20.00","dj_pricelist_id":"176","pricelist_name":"秒杀·故宫","company_id":"1","longitude":"","latitude":"","is_deleted":"0","created_at":0,"updated_at":0,"dj_quotation_id":"1","resource_name":"故宫"}]
         */

        public String resource_id;
        public String resource_name;
        public String lng;
        public String lat;
        /**
         * One scenic group can hold several lines, and a line's resource_id may differ from its
         * group's: in the sample, group 59 holds a line for 57.
         */
        public List<DetailBean> detail;

        public static class DetailBean implements Serializable {
            /**
             * id : 1
             * quantity : 2
             * resource_id : 53
             * price : 20.00
             * dj_pricelist_id : 176
             * pricelist_name : 秒杀·故宫
             * company_id : 1
             * longitude :
             * latitude :
             * is_deleted : 0
             * created_at : 0
             * updated_at : 0
             * dj_quotation_id : 1
             * resource_name : 故宫
             */

            public String id;
            public String quantity;
            public String resource_id;
            public String price;
            public String dj_pricelist_id;
            public String pricelist_name;
            public String company_id;
            public String longitude;
            public String latitude;
            public String is_deleted;
            /**
             * created_at and updated_at are Strings although the sample sends the number 0
             * unquoted.
             */
            public String created_at;
            public String updated_at;
            public String dj_quotation_id;
            public String resource_name;
        }
    }

    public static class HotelInfoBean implements Serializable {
        /**
         * resource_id : 71
         * lng : null
         * lat : null
         * level : null
         * detail : [{"id":"1","quantity":"2","resource_id":"70","price":"560.00","dj_hotel_pri_id":"75","which_day":"2017-11-11 00:00:00","dj_quotation_id":"1","lng":"","lat":"","level":"5","resource_name":"特惠房"},{"id":"2","quantity":"3","resource_id":"71","price":"300.00","dj_hotel_pri_id":"88","which_day":"2017-11-12 00:00:00","dj_quotation_id":"1","lng":null,"lat":null,"level":null,"resource_name":"超豪华房"}]
         */

        public String resource_id;
        public String resource_name;
        public String lng;
        public String lat;
        public String level;
        /**
         * Lines are not filtered by their group's id: in the sample, group 71 holds a line with
         * resource_id 70 as well as one with 71.
         */
        public List<DetailBeanX> detail;

        /**
         * Hotel lines carry dj_hotel_pri_id and which_day instead of a price list name; in the
         * sample, lng, lat and level may be empty strings or null.
         */
        public static class DetailBeanX implements Serializable {
            /**
             * id : 1
             * quantity : 2
             * resource_id : 70
             * price : 560.00
             * dj_hotel_pri_id : 75
             * which_day : 2017-11-11 00:00:00
             * dj_quotation_id : 1
             * lng :
             * lat :
             * level : 5
             * resource_name : 特惠房
             */

            public String id;
            public String quantity;
            public String resource_id;
            public String price;
            public String dj_hotel_pri_id;
            public String which_day;
            public String dj_quotation_id;
            public String lng;
            public String lat;
            public String level;
            public String resource_name;
        }
    }

    public static class CarInfoBean implements Serializable {
        /**
         * id : 1
         * base_price : 984
         * unit_price : 6
         * seat_amount : 33
         * quantity : 2
         */

        public String id;
        public String base_price;
        public String unit_price;
        public String seat_amount;
        /**
         * An int here, while every other car field is a string; the sample sends it unquoted.
         */
        public int quantity;
    }

    public static class ResInfoBean implements Serializable {
        /**
         * id : 1
         * company_id : 1
         * dj_quotation_id : 1
         * type : 0
         * price : 2080.00
         * quantity : 2
         * is_deleted : 0
         * created_at : 2017-11-08 17:11:01
         * updated_at : 2017-11-08 17:11:01
         */

        public String id;
        public String company_id;
        public String dj_quotation_id;
        public String type;
        public String price;
        /**
         * A String here, although the sample sends 2 unquoted, unlike the int quantity of
         * CarInfoBean.
         */
        public String quantity;
        public String is_deleted;
        public String created_at;
        public String updated_at;
    }

    public static class GuideInfoBean implements Serializable {
        /**
         * id : 405
         * quantity : 10
         * price : 100.00
         * dj_gui_fee_sta_id : 3
         */

        public String id;
        public String quantity;
        public String price;
        public String dj_gui_fee_sta_id;
    }

    public static class FilesBean implements Serializable {
        /**
         * path : uploads/pic/214
         * name : 看门狗2.png
         * size : 890KB
         * type : 2
         */

        public String path;
        /**
         * Not in the sample; path there is relative, such as uploads/pic/214.
         */
        public String base_url;
        public String name;
        public String size;
        /**
         * An int, although the sample sends "2" quoted.
         */
        public int type;
    }
}
