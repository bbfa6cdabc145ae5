/*
 * Maps a page of scenic spot offers: _meta holds page counters and items the spots, each with a
 * city, name, coordinates and a detail list of price lines. Unlike the other listing beans here,
 * it has no _links field. All classes are Serializable and expose public fields only.
 */
package com.beldefen.wang.ui.bean.pricesale;

import java.io.Serializable;
import java.util.List;

public class SpotOfferBean implements Serializable{


    /**
     * items : [{"id":"53","city_id":"1","resource_name":"故宫","lng":"","lat":"","detail":[{"id":"176","dj_resource_id":"53","cus_sup_id":"1","price":"600.00","quantity":"100","pricelist_name":"故宫只151翼翼多2"}]},{"id":"59","city_id":"1","resource_name":"八达岭","lng":"","lat":"","detail":[{"id":"177","dj_resource_id":"59","cus_sup_id":"1","price":"700.00","quantity":"100","pricelist_name":"八达岭明长564525"}]}]
     * _meta : {"totalCount":"2","pageCount":1,"currentPage":1,"perPage":"20"}
     */

    public MetaBean _meta;
    public List<ItemsBean> items;

    public static class MetaBean implements Serializable {
        /**
         * totalCount : 2
         * pageCount : 1
         * currentPage : 1
         * perPage : 20
         */

        public String totalCount;
        public int pageCount;
        public int currentPage;
        public int perPage;
    }

    public static class ItemsBean implements Serializable {
        /**
         * id : 53
         * city_id : 1
         * resource_name : 故宫
         * lng :
         * lat :
         * detail : [{"id":"176","dj_resource_id":"53","cus_sup_id":"1","price":"600.00","quantity":"100","pricelist_name":"故宫只151翼翼多2"}]
         */

        public String id;
        public String city_id;
        public String resource_name;
        public String lng;
        public String lat;
        /**
         * Each price line points back to its spot through dj_resource_id, which equals the item id
         * in the sample (53 and 53, 59 and 59).
         */
        public List<DetailBean> detail;

        public static class DetailBean implements Serializable {
            /**
             * id : 176
             * dj_resource_id : 53
             * cus_sup_id : 1
             * price : 600.00
             * quantity : 100
             * pricelist_name : 故宫只151翼翼多2
             */

            public String id;
            public String dj_resource_id;
            public String cus_sup_id;
            /**
             * Kept as text with two decimals, as in 600.00 from the sample.
             */
            public String price;
            /**
             * An int, although the sample sends "100" quoted; the other fields of the line stay
             * strings.
             */
            public int quantity;
            public String pricelist_name;
        }
    }
}
