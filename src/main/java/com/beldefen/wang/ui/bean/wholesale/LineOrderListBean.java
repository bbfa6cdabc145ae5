/*
 * Holds a page of line orders with the user's roles; each row carries its own amounts, trip date
 * and a ButtonsBean of the actions allowed on it.
 */
package com.beldefen.wang.ui.bean.wholesale;

import java.io.Serializable;
import java.util.List;

public class LineOrderListBean implements Serializable {

    public List<ListBean> list;
    //当前页的订单数
    public int activeCount;
    //当前用户的操作权限
    public List<Integer> roles;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        public String orderId;
        public String number;
        public String status_str;
        public String productName;
        public String needSettlementAmt;
        //出行日期(秒)
        public String tripStartAt;
        /**
         * The adult and child counts are text, like the amounts.
         */
        public String adult;
        public String child;
        public String refundAmount;
        public String settlementAmount;
        public String memo;
        /**
         * Per-order flags; a true flag means that action may be offered for the row.
         */
        public ButtonsBean buttons;
    }

    /**
     * 订单可用的操作按钮
     */
    public static class ButtonsBean implements Serializable {
        public boolean queren;
        public boolean gaijia;
        public boolean zd_tuikuang;
        public boolean zd_jiesuan;
        public boolean cl_tuikuang;
        public boolean cl_jiesuan;
        public boolean sq_tuikuang;
        public boolean sq_jiesuan;
        public boolean quxiao;
        public boolean jujue;
    }
}
