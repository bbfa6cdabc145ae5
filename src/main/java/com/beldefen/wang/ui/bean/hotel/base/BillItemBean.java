/*
 * Holds one settled bill row of a month: a group number, several ids, a price and a cdate, all
 * kept as strings with plain getters and setters. HotelBillCard gets a list of these from the
 * parsed month bean, shows the group number, price and cdate of each row, and puts the tapped
 * instance into an Intent under "bill_bean", which works because the class is Serializable.
 */
package com.beldefen.wang.ui.bean.hotel.base;

import java.io.Serializable;

public class BillItemBean implements Serializable {

    /**
     * group_number
     * dj_company_id
     * checker_id
     * grouplist_id
     * price
     * cdate
     */
    private String group_number;
    private String dj_company_id;
    private String checker_id;
    private String grouplist_id;
    /**
     * Kept as text; HotelBillCard shows it after "¥ " exactly as received, with no numeric
     * formatting.
     */
    private String price;
    /**
     * HotelBillCard passes this to DateUtil.getMonthAndDay and shows the result after the 入住时间
     * label.
     */
    private String cdate;

    public String getGroup_number() {
        return group_number;
    }

    public void setGroup_number(String group_number) {
        this.group_number = group_number;
    }

    public String getDj_company_id() {
        return dj_company_id;
    }

    public void setDj_company_id(String dj_company_id) {
        this.dj_company_id = dj_company_id;
    }

    public String getChecker_id() {
        return checker_id;
    }

    public void setChecker_id(String checker_id) {
        this.checker_id = checker_id;
    }

    public String getGrouplist_id() {
        return grouplist_id;
    }

    public void setGrouplist_id(String grouplist_id) {
        this.grouplist_id = grouplist_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, so a null field prints as 'null'.
        return "BillItemBean{" +
                "group_number='" + group_number + '\'' +
                ", dj_company_id='" + dj_company_id + '\'' +
                ", checker_id='" + checker_id + '\'' +
                ", grouplist_id='" + grouplist_id + '\'' +
                ", price='" + price + '\'' +
                ", cdate='" + cdate + '\'' +
                '}';
    }
}
