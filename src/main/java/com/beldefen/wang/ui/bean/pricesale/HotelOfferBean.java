/*
 * Maps one page of a hotel offer listing: _links holds paging URLs, _meta the page counters and
 * items the hotels on the page. Each hotel item carries a TimeBean with one price and a begin and
 * end date, plus a list of per-day PriceListBean entries. Fields are public and have no accessors,
 * so whoever fills or reads the tree does so directly. Every nested class also implements
 * Serializable, which Java serialization requires of each object in the tree.
 */
package com.beldefen.wang.ui.bean.pricesale;

import java.io.Serializable;
import java.util.List;

public class HotelOfferBean implements Serializable {
    /**
     * _meta : {"totalCount":"15","pageCount":3,"currentPage":1,"perPage":"5"}
     */

    public LinksBean _links;
    public MetaBean _meta;
    public List<ItemsBean> items;

    public static class LinksBean implements Serializable {
        public String self;
        public String last;
        public String next;
    }

    public static class MetaBean implements Serializable {
        /**
         * totalCount : 15
         * pageCount : 3
         * currentPage : 1
         * perPage : 5
         */

        public String totalCount;
        public int pageCount;
        public int currentPage;
        public int perPage;
    }

    public static class ItemsBean implements Serializable {
        /**
         * id : 67
         * level : 5
         * lat :
         * lng :
         * quantity : 5
         * time : {"id":"1","hotel_price":"599","hotel_begin":"2017-11-11","hotel_end":"2017-11-12"}
         * price_list : [{"id":"1","resource_id":"1","price":"1600","is_special":"1","which_day":"2017-11-10 00:00:00","day":"2017-11-10","if_today":0,"company_id":"1"},{"id":"2","resource_id":"2","price":"2300","is_special":"1","which_day":"2017-11-15 00:00:00","day":"2017-11-15","if_today":0,"company_id":"1"},{"id":"3","resource_id":"3","price":"8600","is_special":"0","which_day":"2017-11-13 00:00:00","day":"2017-11-13","if_today":0,"company_id":"1"},{"id":"4","resource_id":"4","price":"9600","is_special":"0","which_day":"2017-11-18 00:00:00","day":"2017-11-18","if_today":0,"company_id":"1"}]
         */

        public String id;
        public String name;
        public String level;
        public String lat;
        public String lng;
        public String name_spell_head;
        public String quantity;
        /**
         * One time slot per hotel: a single hotel_price and a hotel_begin and hotel_end pair, all
         * as text.
         */
        public TimeBean time;
        /**
         * Per-day prices; the sample entries are not in date order (11-10, 11-15, 11-13, 11-18),
         * so sort before relying on order.
         */
        public List<PriceListBean> price_list;

        public static class TimeBean implements Serializable {
            /**
             * id : 1
             * hotel_price : 599
             * hotel_begin : 2017-11-11
             * hotel_end : 2017-11-12
             */

            public String id;
            public String hotel_price;
            public String hotel_begin;
            public String hotel_end;
        }

        public static class PriceListBean implements Serializable {
            /**
             * id : 1
             * resource_id : 1
             * price : 1600
             * is_special : 1
             * which_day : 2017-11-10 00:00:00
             * day : 2017-11-10
             * if_today : 0
             * company_id : 1
             */

            public String id;
            public String resource_id;
            public String price;
            /**
             * Holds "1" or "0" as a string in the sample, while if_today below is an int.
             */
            public String is_special;
            /**
             * which_day is the date with a 00:00:00 time part; day is the same date without it.
             */
            public String which_day;
            public String day;
            public int if_today;
            public String company_id;
        }
    }
}
