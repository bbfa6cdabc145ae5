/*
 * Holds the bound bank card, split into two nested parts: the holder's real identity and the card
 * itself. Either part may be absent from the reply and then stays null.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * 已绑定的银行卡 (v1/bank-card/get-bank-info)
 */
public class BankinfoBean implements Serializable {

    public RealInfoBean real_info;
    public BankBean bank;

    public RealInfoBean getReal_info() {
        return real_info;
    }

    public BankBean getBank() {
        return bank;
    }

    /**
     * These fields have no getters and are read directly.
     */
    public static class RealInfoBean implements Serializable {
        public String real_name;
        public String id_card;
    }

    public static class BankBean implements Serializable {
        public String bank_name;
        public String city_name;
        public String branch_name;
        public String bank_number;

        public String getBank_name() {
            return bank_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getBranch_name() {
            return branch_name;
        }

        public String getBank_number() {
            return bank_number;
        }
    }
}
