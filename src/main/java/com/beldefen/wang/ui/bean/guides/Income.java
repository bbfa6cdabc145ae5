/*
 * Holds an income amount for one year and month plus a list of Recode records, and prints them
 * through toString.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收入
 */
public class Income implements Serializable {

    // total 是统计所有的总收入
    public String total;

    public String money;

    public String year;

    public String month;

    public List<Recode> recode;

    /**
     * Leaves recode null, unlike the three-argument constructor.
     */
    public Income(){

    }

    /**
     * Starts recode as an empty ArrayList, so callers can add records at once.
     */
    public Income(String money,String year,String month){
        this.money = money;
        this.year = year;
        this.month = month;
        recode = new ArrayList<Recode>();
    }

    @Override
    public String toString() {
        // total is left out of the string, so two instances with different totals can print the
        // same.
        return "Income{" +
                "money='" + money + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", recode=" + recode +
                '}';
    }

    public static class Recode implements Serializable {

        public String fee;

        public String group_name;

        public String trip_start_at;

        public String trip_end_at;

        public String dj_group_list_id;

        public String received_amount;

        public String receivable_amount;

        public String split;

        public String roy;

    }
}
