/*
 * Takes an electronic code typed by the user, checks it on the server and opens a screen for the
 * outcome. initView wires the check button, which rejects only empty text and otherwise calls
 * checkCode. checkCode sends the user token, the code and the company id from the intent. It then
 * chooses the next activity from the response or from an ApiException. The title bar's right-hand
 * action opens WriteOffListActivity.
 */
package com.beldefen.wang.ui.activity.verification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.Exception.ApiException;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.hotel.WriteOffListActivity;
import com.beldefen.wang.ui.bean.verification.VerificationResult;
import com.beldefen.wang.utils.SysConstant;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerificationCodeActivity extends BaseActivity {
    private EditText mCode;
    private Button mCheck;
    private String mCompanyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        // Null when the intent carries no company_id extra; the value goes to the server unchanged
        // in checkCode.
        mCompanyId = getIntent().getStringExtra("company_id");
        initView();
    }

    private void initView() {
        setTitle("电子码");
        setLeftOrRightTxt("", "核销记录");
        mCode = (EditText) findViewById(R.id.code);
        mCheck = (Button) findViewById(R.id.check);
        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String code = VdsAgent.trackEditTextSilent(mCode).toString();
                // Only an empty entry stops here with a toast; text of any length is sent to the
                // server.
                if (TextUtils.isEmpty(code)) {
                    Toast toast = Toast.makeText(mContext, "请输入15位电子码", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                } else {
                    checkCode(code);
                }
            }
        });

    }

    @Override
    public void onClickRightListener() {
        VdsAgent.startActivity(this, new Intent(this, WriteOffListActivity.class));
    }

    private void checkCode(String code) {
        // The request runs on the io scheduler and the callbacks on the main thread, which the
        // Toast and startActivity calls inside them need. The flatMap through NetWorkResultFunc2
        // yields the VerificationResult items that onNext receives.
        NetWorkManager.create(SysConstant.host_url, Api.class).check(Params.getUserToken(mContext), code,mCompanyId)
                .flatMap(new NetWorkResultFunc2<VerificationResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<VerificationResult>() {
                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, only an ApiException opens a status screen; any
                        // other error opens nothing here.
                        super.onError(e);
                        if (e instanceof ApiException){
                            // Server status 404 becomes status extra 1; any other ApiException
                            // status, say 500, is passed on as 422.
                            if (((ApiException) e).getStatus()==404){
                                VdsAgent.startActivity(VerificationCodeActivity.this, new Intent(VerificationCodeActivity.this,VerificationStatusActivity.class).putExtra("status",1));
                            }else {
                                VdsAgent.startActivity(VerificationCodeActivity.this, new Intent(VerificationCodeActivity.this,VerificationStatusActivity.class).putExtra("status",422));
                            }
                        }
                    }
                    @Override
                    public void onNext(VerificationResult verificationResult) {
                        // When is_passed_card is 0, the success toast is shown and the status
                        // screen opens with status 0. Any other value opens
                        // VerificationOneActivity instead. Both screens receive the result as a
                        // Serializable extra under "result".
                        if (verificationResult.is_passed_card==0){
                            Toast toast = Toast.makeText(mContext, "核销成功", Toast.LENGTH_SHORT);
                            VdsAgent.showToast(toast);
                            Intent intent = new Intent(VerificationCodeActivity.this, VerificationStatusActivity.class);
                            intent.putExtra("status", 0);
                            intent.putExtra("result", verificationResult);
                            VdsAgent.startActivity(VerificationCodeActivity.this, intent);
                        }else {
                            Intent intent = new Intent(VerificationCodeActivity.this, VerificationOneActivity.class);
                            intent.putExtra("result", verificationResult);
                            VdsAgent.startActivity(VerificationCodeActivity.this, intent);
                        }

                    }
                });
    }
}
