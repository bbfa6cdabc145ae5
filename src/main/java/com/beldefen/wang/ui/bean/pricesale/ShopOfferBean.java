/*
 * Maps a page of shop offers: _links, _meta page counters and items, where each item carries its
 * shop data as strings plus a selected flag that is not part of the sample data. ItemsBean
 * overrides equals to compare by id, so lookups such as contains or indexOf on a list of items
 * match two instances that share an id.
 */
package com.beldefen.wang.ui.bean.pricesale;

import java.io.Serializable;
import java.util.List;

public class ShopOfferBean implements Serializable {

    /**
     * _meta : {"totalCount":"1","pageCount":1,"currentPage":0,"perPage":"1"}
     */

    public LinksBean _links;
    public MetaBean _meta;
    public List<ItemsBean> items;

    public static class LinksBean implements Serializable {
        public String self;
    }

    public static class MetaBean implements Serializable {
        /**
         * totalCount : 1
         * pageCount : 1
         * currentPage : 0
         * perPage : 1
         */

        public String totalCount;
        public int pageCount;
        /**
         * This sample starts at 0 while the other listing samples start at 1, so the first page
         * number is not fixed by this class.
         */
        public int currentPage;
        public int perPage;
    }

    public static class ItemsBean implements Serializable {
        /**
         * id : 1
         * city_id : 1
         * status : 1
         * level : 1
         * hotel_price : 600
         * latitude : 地球
         * longitude :
         */

        public String id;
        public String name;
        public String city_id;
        public String status;
        public String level;
        public String hotel_price;
        public String address;
        public String latitude;
        public String longitude;
        public String name_spell_head;


        /**
         * Defaults to false and changes only when whoever holds the item sets it.
         */
        public boolean selected;


        /**
         * Two items are equal when their id strings are equal; for another class the cast throws
         * ClassCastException, which is caught and printed before falling back to Object's identity
         * comparison.
         */
        @Override
        public boolean equals(Object obj) {
            try {
                ItemsBean o = (ItemsBean) obj;
                return id.equals(o.id);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return super.equals(obj);
        }
    }
}
