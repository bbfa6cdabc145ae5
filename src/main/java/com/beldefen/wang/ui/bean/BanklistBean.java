package com.beldefen.wang.ui.bean;

/**
 * A bank on the bank wheel, which shows its name.
 */
public class BanklistBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
