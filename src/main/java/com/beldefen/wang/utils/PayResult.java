package com.beldefen.wang.utils;

import java.util.Map;

/**
 * 支付宝支付结果: the map PayTask.payV2 returns. resultStatus "9000" is paid, "6001" cancelled by
 * the user; memo says why otherwise; result is the signed answer to check on the server.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
