/*
 * Serializable holder of one balance string; despite their names, getName and setName read and
 * write the balance field.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

public class BalanceBean implements Serializable{


    /**
     * balance : 0.00
     */
	public String balance;

    public String getName() {
        return balance;
    }

    public void setName(String name) {
        this.balance = name;
    }
}
