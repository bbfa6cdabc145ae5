/*
 * Holds one price-list entry as public Strings; prime_price is text and must be parsed before
 * arithmetic.
 */
package com.beldefen.wang.ui.bean.guides.account;

import java.io.Serializable;

public class PriceListBean implements Serializable {

    public String pricelist_id;
    public String pricelist_name;
    public String prime_price;
    public String title;
    public String subTitle;
    public String unit;

}
