/*
 * Holds one month of hotel bills: ymdate names the month, sum_price gives its total as text, and
 * data holds the bills themselves. Unlike the other beans here, this class is not Serializable, so
 * it cannot go into a Bundle as a Serializable.
 */
package com.beldefen.wang.ui.bean.hotel;

import com.beldefen.wang.ui.bean.hotel.base.BillItemBean;

import java.util.List;

/**
 * 酒店账单: 一个月的账单合计及当月的账单
 */
public class BillMonthItemBean {

    private String ymdate;
    private String sum_price;
    private List<BillItemBean> data;

    public String getYmdate() {
        return ymdate;
    }

    public void setYmdate(String ymdate) {
        this.ymdate = ymdate;
    }

    public String getSum_price() {
        return sum_price;
    }

    public void setSum_price(String sum_price) {
        this.sum_price = sum_price;
    }

    public List<BillItemBean> getData() {
        return data;
    }

    public void setData(List<BillItemBean> data) {
        this.data = data;
    }
}
