package com.beldefen.wang.ui.bean.car;

import java.io.Serializable;

/**
 * The whole answer of v1/callcar/car/add, read by hand: status 200 carries the order in data.
 */
public class NewCallCarBean implements Serializable {

    private int status;
    private String message;
    public CallCarBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
