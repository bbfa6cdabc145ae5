/*
 * Holds one group-tour line with its start and return times and the orders on it, each order's
 * head counts kept as strings.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.List;

/**
 * 拼团线路及其订单
 **/
public class GuideLine implements Serializable {

    public String name;
    public String come_at;
    public String return_at;
    public List<ListBean> list;

    public static class ListBean implements Serializable {
        public String id;
        public String order_no;
        public String adults;
        /**
         * Counts are text; parse them before adding adults and children.
         */
        public String children;
    }
}
