/*
 * Holds the reply to a car order: its id, a count, the time and the price.
 */
package com.beldefen.wang.ui.bean.car;

import java.io.Serializable;

/**
 * 叫车下单返回 (v1/callcar/car/add): the new order and how many drivers were told of it.
 */
public class CallCarBean implements Serializable {

    private int id;
    private int num;
    /**
     * A long, kept as the reply sends it.
     */
    private long now_time;
    /**
     * A string, so it must be parsed before any sum.
     */
    private String order_price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getNow_time() {
        return now_time;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }
}
