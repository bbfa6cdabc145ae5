/*
 * Wraps an OrderListBean page on a BaseBean subclass; the rows are reached through
 * getData().getData().
 */
package com.beldefen.wang.ui.bean.hotel;

import com.beldefen.wang.ui.bean.hotel.base.BaseBean;

public class SearchBillResultBean extends BaseBean {

    public OrderListBean data;

    public OrderListBean getData() {
        return data;
    }

    public void setData(OrderListBean data) {
        this.data = data;
    }


}
