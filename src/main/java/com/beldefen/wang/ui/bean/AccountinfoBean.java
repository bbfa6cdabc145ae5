/*
 * Holds the fund-account reply: balance and bank details as strings, verification, pay-password
 * and bank-card states as ints. Only four fields have getters; the rest are read directly.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * 资金账户信息 (v1/account/account-info)
 * bankcard_status: 0未绑定、1已绑定、2绑定待审核
 */
public class AccountinfoBean implements Serializable {

    public String balance;
    public String real_name;
    public String id_card;
    public int is_validated;
    public int is_set_paypwd;
    /**
     * Besides the three codes in the class comment, no other value is defined here.
     */
    public int bankcard_status;
    public String bank_name;
    public String bank_number;

    public String getBalance() {
        return balance;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }
}
