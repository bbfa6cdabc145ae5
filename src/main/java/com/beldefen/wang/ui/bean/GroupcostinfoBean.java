/*
 * Holds the group-fee settlement or order-earning reply: company logo, order, direction, amount,
 * status and time, all as strings.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * 团费结算 / 抢单收益 (v1/account/group-cost-info, sjorder-info)
 * trade_status 0: 审核中，1: 交易成功
 */
public class GroupcostinfoBean implements Serializable {

    /**
     * The logo is sent as a base URL and a path in two fields.
     */
    public String logo_base_url;
    public String logonail_path;
    public String company_name;
    public String order_no;
    public String is_income;
    public String amount;
    public String trade_status;
    public String created_at;
}
