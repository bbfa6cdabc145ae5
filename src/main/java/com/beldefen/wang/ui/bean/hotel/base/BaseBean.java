/*
 * Holds the two fields every hotel answer shares, status and msg, so answer types can extend it
 * instead of repeating them.
 */
package com.beldefen.wang.ui.bean.hotel.base;

import java.io.Serializable;

/**
 * 酒店接口返回的公共部分: status 1 表示成功, msg 为提示信息
 */
public class BaseBean implements Serializable {

    /**
     * An int that defaults to 0, which is not the success value 1.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
