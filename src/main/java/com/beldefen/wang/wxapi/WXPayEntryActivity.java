/*
 * Receives the WeChat SDK's payment callback. onCreate and onNewIntent hand the incoming intent to
 * the SDK, which calls onResp; onResp stores the result code, shows a toast and closes the screen.
 */
package com.beldefen.wang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;

/**
 * 微信支付结果：微信回到这里，结果码存入 WXPayerrCode (0 成功)，等待支付的页面在 onResume 读取。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // An intent the SDK does not recognise leaves nothing to show, so the screen closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent so getIntent reflects the latest callback while the screen is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Stored before finishing so the code outlives this screen. 0 toasts success, -2
        // cancellation and anything else failure.
        SharedPreferencesUtils.setParam("WXPayerrCode", resp.errCode);
        if (resp.errCode == 0) {
            NToast.shortToast(this, "支付成功");
        } else if (resp.errCode == -2) {
            NToast.shortToast(this, "取消支付");
        } else {
            NToast.shortToast(this, "支付失败");
        }
        finish();
    }
}
