/*
 * Holds an order's price breakdown: one line per price item, a rebate, and the amount to settle,
 * all as text.
 */
package com.beldefen.wang.ui.bean.wholesale;

import java.io.Serializable;
import java.util.List;

public class OrderPriceDetailBean implements Serializable {

    public List<DetailListBean> detail_list;
    public XianfanListBean xianfan_list;
    public String need_settlement_amt;

    public static class DetailListBean implements Serializable {
        public String pricelist_name;
        public String unit_price;
        /**
         * unit_price and quantity are strings; parse both before multiplying.
         */
        public String quantity;
    }

    /**
     * 现返
     */
    public static class XianfanListBean implements Serializable {
        public String rebate_amount;
    }
}
