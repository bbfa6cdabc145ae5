/*
 * Holds one row of a withdrawal list as string fields, with a getter and a setter for each.
 * Because it is Serializable, it can be put into an Intent or Bundle. All values, including
 * amount, the dates and audit_status, are kept as strings, so callers must parse them themselves.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a field changes it, and instances serialized before the change can no longer be read.
 */
public class WitdrawlistBean implements Serializable {

    /**
     * Fields are public and also have accessors, so both routes read and write the same value.
     */
    public String id;
    public String amount;
    public String request_at;
    public String order_no;
    public String channel_order_no;
    public String audit_status;
    public String bank_name;
    public String bank_branch_name;
    public String bank_number;
    public String bank_logo;
    /**
     * expire_date and predict_expire_date are separate fields; the accessors for
     * predict_expire_date come first but work like the rest.
     */
    public String expire_date;
    public String predict_expire_date;


    /**
     * Getters return the stored reference unchanged, so null comes back when the field was never
     * set.
     */
    public String getPredict_expire_date() {
        return predict_expire_date;
    }

    public void setPredict_expire_date(String predict_expire_date) {
        this.predict_expire_date = predict_expire_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRequest_at() {
        return request_at;
    }

    public void setRequest_at(String request_at) {
        this.request_at = request_at;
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

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_branch_name() {
        return bank_branch_name;
    }

    public void setBank_branch_name(String bank_branch_name) {
        this.bank_branch_name = bank_branch_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public void setBank_number(String bank_number) {
        this.bank_number = bank_number;
    }

    public String getBank_logo() {
        return bank_logo;
    }

    public void setBank_logo(String bank_logo) {
        this.bank_logo = bank_logo;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

}
