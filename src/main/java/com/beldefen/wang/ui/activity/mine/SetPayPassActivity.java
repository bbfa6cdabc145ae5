/*
 * The button opens WithdrawalsPassActivity for a result; a RESULT_OK reply carrying "pass" is
 * posted to setpaypass as pay_pwd_hash, with the user token in the access-token header. Only a
 * successful reply shows the toast and closes this screen.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置支付密码：六位数字在 WithdrawalsPassActivity 输入，返回后提交。
 */
public class SetPayPassActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tells this screen's own result apart in onActivityResult.
     */
    private static final int REQUEST_PASS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pass);
        setTitle("设置支付密码");
        findViewById(R.id.set_pass_btn).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        startActivityForResult(new Intent(this, WithdrawalsPassActivity.class), REQUEST_PASS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a reply without data, sends nothing and this screen stays open.
        if (requestCode == REQUEST_PASS && resultCode == RESULT_OK && data != null) {
            setPayPass(data.getStringExtra("pass"));
        }
    }

    private void setPayPass(String pass) {
        // The headers are built fresh for each submission, with the current token.
        Map<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(this));
        Map<String, String> params = new ArrayMap<>();
        params.put("pay_pwd_hash", pass);
        // subscribeOn applies to the whole chain wherever it sits, so the request runs on an io
        // thread and onNext runs on the main thread.
        NetWorkManager.create(SysConstant.host_url, Api.class).setpaypass(headers, params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String data) {
                        NToast.shortToast(mContext, "支付密码设置成功");
                        // This class adds no failure handling, so onNext is the only path here
                        // that closes the screen.
                        finish();
                    }
                });
    }
}
