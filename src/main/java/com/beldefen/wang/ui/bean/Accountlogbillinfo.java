/*
 * Holds one bill's details: company, order numbers, direction, amount and trade type as strings.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * 团费账单详情 (v1/guide/account-log/bill-info/{id})
 * trade_type 17: 购物提成，18: 备用金，20: 上交
 */
public class Accountlogbillinfo implements Serializable {

    public String company_logo;
    public String company_name;
    public String other_no;
    public String order_no;
    public String is_income;
    public String amount;
    public String trade_type;
    /**
     * Unlike the string fields, this time comes back as a number.
     */
    public long created_at;

    public long getCreated_at() {
        return created_at;
    }
}
