/*
 * Carries one hotel line of a bill as strings: an order number, the billed unit price, count and
 * total, the actual unit price, count and total, a price list name, a settlement mode and two
 * payment terms or dates. Nothing here computes or checks the totals, so check_count_price and
 * actual_count_price hold only what was set, and each field stays null until its setter runs.
 * These fields are added to whatever BaseBean supplies.
 */
package com.beldefen.wang.ui.bean.hotel.base;

public class RoomInfoBean extends BaseBean{

    /**
     * order_number : 酒店编号
     * check_price : 酒店账单单价
     * check_count : 酒店账单数量
     * check_count_price : 酒店账单总价
     * actual_price : 实际单价
     * actual_count : 实际数量
     * actual_count_price : 实际总价
     * settlement_mode : 结算方式

     payment_term:付款期限
     pay_date:约定付款期限
     */

    private String order_number;
    /**
     * The check_* trio holds the billed figures and the actual_* trio the real ones; this class
     * never compares the two.
     */
    private String check_price;
    private String check_count;
    private String check_count_price;
    private String actual_price;
    private String actual_count;
    private String actual_count_price;
    /**
     * The only field with no entry in the comment above; it is read and written like the others.
     */
    private String pricelist_name;
    /**
     * Free text; the code defines no allowed settlement values.
     */
    private String settlement_mode;
    /**
     * Both payment fields are plain strings, so no date parsing or range check happens here.
     */
    private String payment_term;
    private String pay_date;

    public String getPricelist_name() {
        return pricelist_name;
    }

    public void setPricelist_name(String pricelist_name) {
        this.pricelist_name = pricelist_name;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getCheck_price() {
        return check_price;
    }

    public void setCheck_price(String check_price) {
        this.check_price = check_price;
    }

    public String getCheck_count() {
        return check_count;
    }

    public void setCheck_count(String check_count) {
        this.check_count = check_count;
    }

    public String getCheck_count_price() {
        return check_count_price;
    }

    public void setCheck_count_price(String check_count_price) {
        this.check_count_price = check_count_price;
    }

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getActual_count() {
        return actual_count;
    }

    public void setActual_count(String actual_count) {
        this.actual_count = actual_count;
    }

    public String getActual_count_price() {
        return actual_count_price;
    }

    public void setActual_count_price(String actual_count_price) {
        this.actual_count_price = actual_count_price;
    }

    public String getSettlement_mode() {
        return settlement_mode;
    }

    public void setSettlement_mode(String settlement_mode) {
        this.settlement_mode = settlement_mode;
    }

    public String getPayment_term() {
        return payment_term;
    }

    public void setPayment_term(String payment_term) {
        this.payment_term = payment_term;
    }

    public String getPay_date() {
        return pay_date;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }
}
