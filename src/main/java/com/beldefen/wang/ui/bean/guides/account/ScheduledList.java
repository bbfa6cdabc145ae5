/*
 * Holds one scheduled price row with its checked and actual counts and prices as Strings, plus an
 * isAdded flag.
 */
package com.beldefen.wang.ui.bean.guides.account;

import java.io.Serializable;

public class ScheduledList implements Serializable {

    public String price_name;

    public String pricelist_id;

    public String prime_price;

    public String actual_sell_price;

    public String actual_count;

    public String check_count;

    public String checklist_id;

    public String checker_id;

    public String actual_price;

    /**
     * Starts false for each new row.
     */
    public boolean isAdded;
}
