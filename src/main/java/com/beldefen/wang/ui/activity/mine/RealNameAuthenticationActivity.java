/*
 * Collects a real name and an ID number and submits them for identity verification. On creation it
 * asks the server (realnamecountfail) for the verification status, and only a successful reply
 * unlocks the confirm button through isonClick; until then, taps just show a locked message. A tap
 * on confirm runs checkInput and, if the input passes, posts the pair to realnameadd. Success
 * closes the screen, while failure runs the status query again.
 */
package com.beldefen.wang.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class RealNameAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private EditText realNameEdt, codeEdt;
    private TextView confirmBtn;
    /**
     * Starts false, and only a successful status reply sets it true; nothing here sets it back, so
     * once unlocked it stays unlocked for the activity's life.
     */
    private boolean isonClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_authentication_activity);
        initView();
        initData();
    }

    private void initData() {
        // The status query sends an empty body; the only data it carries is the token map.
        final Map<String, String> postParams = new ArrayMap<>();
        Map<String, String> params = new ArrayMap<>();
        params.put("access-token", Params.getUserToken(this));

        NetWorkManager.create(SysConstant.host_url, Api.class)
                .realnamecountfail(params, postParams)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String result) {
                        // The content of the reply is ignored, so any successful reply unlocks the
                        // button.
                        isonClick = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error isonClick keeps its current value, so a screen that was never
                        // unlocked stays locked.
                        dismissDialog();
                        NToast.shortToast(mContext, "认证状态获取失败 ");
                    }
                });
    }

    private void initView() {
        setTitle("实名认证");
        realNameEdt = (EditText) findViewById(R.id.real_name);
        codeEdt = (EditText) findViewById(R.id.code);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);

        confirmBtn.setOnClickListener(this);
    }

    private void nameAuthentication() {
        // Both values are trimmed so that surrounding spaces are neither sent to the server nor
        // counted as input; checkInput trims them the same way.
        final String code = codeEdt.getText().toString().trim();
        final String realName = realNameEdt.getText().toString().trim();

        final Map<String, String> postParams = new ArrayMap<>();
        postParams.put("real_name", realName);
        postParams.put("id_card", code);

        Map<String, String> params = new ArrayMap<>();
        params.put("access-token", Params.getUserToken(mContext));
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .realnameadd(params, postParams)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String result) {
                        NToast.shortToast(mContext, "认证成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed submit repeats the status query; because that query can only
                        // set isonClick true, it never re-locks the button.
                        initData();
                        dismissDialog();
                        NToast.shortToast(mContext, "认证失败");
                    }
                });
    }

    /**
     * Checks run in order (name present, ID present, ID format via isIdNum) and stop at the first
     * failure with its own message. For example, an empty name reports only the name error, even
     * if the ID is also wrong.
     */
    private boolean checkInput() {
        boolean allowNext = false;
        String realName = realNameEdt.getText().toString().trim();

        if (TextUtils.isEmpty(realName)) {
            NToast.shortToast(mContext, "请输入真实姓名");
            return allowNext;
        }

        String code = codeEdt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            NToast.shortToast(mContext, "请输入身份证号");
            return allowNext;
        }

        if (!isIdNum(code)) {
            NToast.shortToast(mContext, "身份证号输入有误");
            return allowNext;
        }
        allowNext = true;

        return allowNext;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:

                // A submit needs both the unlock from the status query and valid input; a locked
                // tap skips validation entirely.
                if (isonClick) {
                    if (checkInput()) {
                        nameAuthentication();
                    }
                } else {
                    NToast.shortToast(mContext, "认证按钮已锁定 ");
                }
                break;
        }
    }
}
