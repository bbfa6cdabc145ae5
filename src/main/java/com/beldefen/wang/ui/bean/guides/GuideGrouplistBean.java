/*
 * Holds one page of a paged list: _links with a self href; _meta with the total count, page count,
 * current page and perPage; and items, the entries of the page. Each ItemsBean describes a group,
 * with its times as long values, start and end places, a business contact and a guide_dp price
 * record.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.List;

public class GuideGrouplistBean implements Serializable {

    public LinksBean _links;
    public MetaBean _meta;
    public List<ItemsBean> items;

    public static class LinksBean implements Serializable {

        public SelfBean self;

        public static class SelfBean implements Serializable {

            public String href;
        }
    }

    public static class MetaBean implements Serializable {

        public int totalCount;
        public int pageCount;
        public int currentPage;
        public int perPage;
    }

    public static class ItemsBean implements Serializable {

        public int id;
        public String group_no;
        /**
         * Times are longs with no unit set here; start_at, end_at, depart_at and return_at are
         * separate fields.
         */
        public long end_at;
        public String type;
        public String subhead;
        public int status;
        public long start_at;

        public int adults;
        public int children;

        public String order_num; //订单总数

        public GuideDpBean guide_dp;

        public String memo;
        public String start_address;
        public String start_province;
        public String start_city;
        public String end_province;
        public String end_city;
        public String end_address;
        public String group_name;
        public BusinessBean business;
        public int trip_days;

        public long depart_at;

        public int company_id;

        public long return_at;

        public int resource_status;

        public static class BusinessBean implements Serializable {

            public String staff_name;
            public String staff_mobile;
        }

        public static class GuideDpBean implements Serializable {

            public String price;
            public String imprest;
            public String code;
            public String symbol;
            public int id;
            /**
             * A long like the group times, while price and imprest stay strings.
             */
            public long send_time;

        }

    }


}
