/*
 * Serializable holder of three frozen amounts, with plain getters and setters. Each amount is kept
 * as a String rather than a number, so any arithmetic needs parsing first, and a field that is not
 * set stays null through its getter.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

public class AccountfrozenBean implements Serializable{


    /**
     * carfare_frozen : 1981
     * frozen : 2496
     * withdraw_frozen : 9323
     */
    public String carfare_frozen;
    public String frozen;
    public String withdraw_frozen;



    public String getCarfare_frozen() {
        return carfare_frozen;
    }

    public void setCarfare_frozen(String carfare_frozen) {
        this.carfare_frozen = carfare_frozen;
    }

    public String getFrozen() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    public String getWithdraw_frozen() {
        return withdraw_frozen;
    }

    public void setWithdraw_frozen(String withdraw_frozen) {
        this.withdraw_frozen = withdraw_frozen;
    }
}
