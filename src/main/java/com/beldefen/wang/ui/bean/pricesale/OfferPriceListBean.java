/*
 * Maps one page of quotation list results: _meta holds page counters, _links a self link, and
 * items the quotation summaries, each with a group number, status, customer and creator names,
 * actual amount, people count and trip days kept as strings.
 */
package com.beldefen.wang.ui.bean.pricesale;

import java.io.Serializable;
import java.util.List;

public class OfferPriceListBean implements Serializable {

    public LinksBean _links;
    public MetaBean _meta;
    public List<ItemsBean> items;

    public static class MetaBean implements Serializable {
        /**
         * totalCount : 4
         * pageCount : 1
         * currentPage : 1
         * perPage : 20
         */

        public String totalCount;
        public int pageCount;
        public int currentPage;
        public int perPage;
    }

    public static class LinksBean implements Serializable {
        /**
         * Private with no getter, unlike the public fields elsewhere in this class.
         */
        private String self;
    }

    public static class ItemsBean implements Serializable {
        /**
         * id : 30
         * group_no : VD14801759018000000296
         * status : 8
         * company_id : 1
         * group_id : 1
         * actual_amount : 18966.20
         * people_num : 14
         * trip_days : 15
         */

        public String id;
        public String group_no;
        /**
         * A numeric code held as text, 8 in the sample; no meaning for the codes is defined here.
         */
        public String status;
        public String company_id;
        public String cus_name;
        public String group_id;
        /**
         * Kept as text with two decimals, as in 18966.20 from the sample.
         */
        public String actual_amount;
        public String created_name;
        public String people_num;
        public String trip_days;
    }
}
