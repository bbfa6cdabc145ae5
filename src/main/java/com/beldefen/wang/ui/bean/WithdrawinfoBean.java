/*
 * Holds the detail of a single withdrawal request with typed fields: id and audit_status are ints,
 * request_at and predict_expire_date are longs, and the rest are strings, each with a getter and a
 * setter. Unlike the list bean, the numeric fields default to 0 rather than null when absent.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * Serializable, so instances can go into an Intent extra; every field type used is itself
 * serializable.
 */
public class WithdrawinfoBean implements Serializable {

    /**
     * These accessors are declared before the fields they read, which Java allows because member
     * order does not matter.
     */
    public String getAudit_memo() {
        return audit_memo;
    }

    public void setAudit_memo(String audit_memo) {
        this.audit_memo = audit_memo;
    }

    public int id;
    public String amount;
    /**
     * An int here, while WitdrawlistBean keeps audit_status as a string, so copying between the
     * two beans needs a parse.
     */
    public int audit_status;
    public String order_no;
    public String channel_order_no;
    /**
     * request_at is a long while arrive_at is a String, so the two times are not held in the same
     * form.
     */
    public long request_at;
    public String audit_memo;
    public String arrive_at;
    public String bank_name;
    public String bank_logo;
    public String bank_number;
    /**
     * Defaults to 0 when unset, which callers cannot tell apart from a real zero value.
     */
    public long predict_expire_date;
    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }


    public String getBank_logo() {
        return bank_logo;
    }

    public void setBank_logo(String bank_logo) {
        this.bank_logo = bank_logo;
    }

    public String getBank_number() {
        return bank_number;
    }

    public void setBank_number(String bank_number) {
        this.bank_number = bank_number;
    }




    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getChannel_order_no() {
        return channel_order_no;
    }

    public void setChannel_order_no(String channel_order_no) {
        this.channel_order_no = channel_order_no;
    }

    public long getRequest_at() {
        return request_at;
    }

    public void setRequest_at(long request_at) {
        this.request_at = request_at;
    }



    public String getArrive_at() {
        return arrive_at;
    }

    public void setArrive_at(String arrive_at) {
        this.arrive_at = arrive_at;
    }

    public long getPredict_expire_date() {
        return predict_expire_date;
    }

    public void setPredict_expire_date(long predict_expire_date) {
        this.predict_expire_date = predict_expire_date;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
