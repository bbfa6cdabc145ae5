/*
 * Stand-in for the Alipay SDK's PayTask. Billing can't be had here: payV2 pays nothing and
 * answers as a user who cancelled (resultStatus "6001"). TEST ONLY: a test may set
 * resultStatusForTests (e.g. to "9000") to have it answer that status instead; no app code sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test-only hook: the status payV2 answers with, when a test sets it. */
    public static volatile String resultStatusForTests;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatusForTests != null ? resultStatusForTests : "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "支付未完成：本机没有支付宝" : "");
        return result;
    }
}
