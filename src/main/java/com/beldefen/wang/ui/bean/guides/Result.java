/*
 * Holds a status code and its message text, both public.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;

/**
 * 名称和序号
 **/
public class Result implements Serializable {

    public String msg;
    public int status;
}
