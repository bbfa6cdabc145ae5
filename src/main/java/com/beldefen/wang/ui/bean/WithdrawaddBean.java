/*
 * Holds the withdrawal page's data: bank name and number, balance and the bank record's id, all as
 * strings.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * 提现页信息 (GET v1/account/withdraw-add)
 */
public class WithdrawaddBean implements Serializable {

    public String bank_name;
    public String bank_number;
    public String balance;
    /**
     * The card's id, as opposed to the card number shown to the user.
     */
    public String bank_id;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public String getBalance() {
        return balance;
    }

    public String getBank_id() {
        return bank_id;
    }
}
