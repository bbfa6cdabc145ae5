/*
 * Holds one car-fare settlement, from company, driver and caller to amount, status and times.
 * Every field is a string.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * 车费结算 (v1/account/carfare-info, call-carfare-info, carfare-list)
 * trade_status 5: 冻结中
 */
public class CarfareinfoBean implements Serializable {

    public String company_logo;
    public String company_name;
    public String order_no;
    public String driver_name;
    public String callcar_user;
    public String is_income;
    public String amount;
    public String pay_at;
    public String trade_status;
    public String created_at;
    public String updated_at;

    public String getAmount() {
        return amount;
    }
}
