/*
 * Carries the WeChat Pay order parameters, all as strings.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * 微信支付参数，原样交给 PayReq
 */
public class WechatpayBean implements Serializable {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
