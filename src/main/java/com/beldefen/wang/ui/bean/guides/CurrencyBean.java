/*
 * Carries one currency record as public string fields, including code, symbol and rate; rate and
 * amount are strings, so any arithmetic needs the caller to parse them first.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;

public class CurrencyBean implements Serializable {

    public String id;
    public String company_id;
    public String code;
    public String ch_name;
    public String symbol;
    public String rate;
    public String amount;
    public String status;
    public String created_at;
    public String created_by;
    public String updated_at;
    public String is_deleted;
    public String signing_no;
    public String type;
}
