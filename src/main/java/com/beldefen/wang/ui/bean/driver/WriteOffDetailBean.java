/*
 * Holds one page of a day's write-off records: items are the records on this page, and _meta tells
 * where the page stands in the whole list. The fields are public but have getters only, and no
 * method here changes them.
 */
package com.beldefen.wang.ui.bean.driver;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的核销记录，分页 (v1/verify/record/statistics-list)
 */
public class WriteOffDetailBean implements Serializable {

    public List<ItemsBean> items;
    /**
     * A caller can compare currentPage with pageCount to tell whether another page exists; e.g.
     * page 2 of 3 means one more page.
     */
    public MetaBean _meta;

    public List<ItemsBean> getItems() {
        return items;
    }

    public MetaBean get_meta() {
        return _meta;
    }

    public static class ItemsBean implements Serializable {
        public int id;
        public String electronic_code;
        /**
         * Time of the write-off as a long; this class does not fix its unit.
         */
        public long consuming_at;

        public int getId() {
            return id;
        }

        public String getElectronic_code() {
            return electronic_code;
        }

        public long getConsuming_at() {
            return consuming_at;
        }
    }

    public static class MetaBean implements Serializable {
        public int totalCount;
        public int pageCount;
        public int currentPage;
        public int perPage;

        public int getTotalCount() {
            return totalCount;
        }

        public int getPageCount() {
            return pageCount;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPerPage() {
            return perPage;
        }
    }
}
