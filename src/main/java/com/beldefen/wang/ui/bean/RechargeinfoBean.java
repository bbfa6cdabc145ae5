/*
 * Holds a top-up record: channel, status, channel and own order numbers, amount and pay time, all
 * as strings.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * 充值详情 (v1/account/recharge-info)
 * pay_channel 1: 支付宝，其他: 微信；status 1: 充值成功
 */
public class RechargeinfoBean implements Serializable {

    /**
     * A string, so the check against the class comment's "1" has to compare strings.
     */
    public String pay_channel;
    public String status;
    public String channel_order_no;
    public String amount;
    public String pay_at;
    public String order_no;

    public String getAmount() {
        return amount;
    }

    public String getPay_at() {
        return pay_at;
    }

    public String getOrder_no() {
        return order_no;
    }
}
