/*
 * Lets a signed-in user reset the payment password by proving control of a mobile number and
 * entering an ID card number. Tapping getCode validates the number, requests an SMS code and
 * starts a countdown whose length comes from the server reply. The countdown lives in the shared
 * subscription field, which also blocks repeat code requests while it runs. Tapping the login
 * button runs checkRegister and then resetpaypass, which sends mobile, code and id_card with the
 * user's access token, then opens SetPayPassActivity and finishes.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.AMUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.RxUtils;
import com.beldefen.wang.utils.SysConstant;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePayPassActivity extends BaseActivity implements View.OnClickListener {

    private TextView mGetCode;
    private EditText mMobile;
    private EditText mVerifyCode;
    private EditText mPassword;
    /**
     * Submit button (view id login), enabled and clickable only while the mobile, code and
     * password fields all have text.
     */
    private Button mRegister;;

    /**
     * Current countdown subscription; null before the first code request, replaced by each new
     * countdown and released in onDestroy.
     */
    private Subscription subscription = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_paypass);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                // only request a new code when no countdown is running
                if (subscription == null || subscription.isUnsubscribed()) {
                    getVerifyCode();
                }
                break;
            case R.id.login:
                // Nothing is sent unless every check in checkRegister passes; each failure shows
                // its own toast instead.
                if (checkRegister())resetpaypass();
                break;

        }
    }

    /**
     * Builds the reset request from the three fields; the text of the password field is sent under
     * the key id_card.
     */
    private void resetpaypass() {
        String mobile = mMobile.getText().toString();
        String verifyCode = mVerifyCode.getText().toString();
        String idCard = mPassword.getText().toString();
        Map<String, String>params = new ArrayMap<>();
        ArrayMap<String, String>headers = new ArrayMap<>();
        // The endpoint identifies the user by the stored token rather than by a request parameter.
        headers.put("access-token",Params.getUserToken(this));
        params.put("mobile",mobile);
        params.put("code",verifyCode);
        params.put("id_card",idCard);

        // The request runs on the io scheduler and onNext is delivered on the main thread, so the
        // toast, startActivity and finish all run on the UI thread.
        NetWorkManager.create(SysConstant.host_url, Api.class).resetpaypass(headers,params)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>(mContext) {
            @Override
            public void onNext(String data) {

                NToast.shortToast(mContext,"设置成功");
                startActivity(new Intent(mContext,SetPayPassActivity.class));

                finish();
            }
        });
    }
    /**
     * One watcher class shared by all three inputs; every edit to any field re-checks all three.
     */
    private class RegisterInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The non-short-circuit & evaluates all three checks; the result is true only when no
            // field is empty.
            boolean enable =   !TextUtils.isEmpty(mMobile.getText().toString())
                    & !TextUtils.isEmpty(mVerifyCode.getText().toString())
                    & !TextUtils.isEmpty(mPassword.getText().toString());

            mRegister.setEnabled(enable);
            mRegister.setClickable(enable);

        }
    }


    private void initView() {
        setTitle("重设支付密码");
        mMobile = (EditText) findViewById(R.id.mobile);
        mGetCode = (TextView) findViewById(R.id.getCode);
        mVerifyCode = (EditText) findViewById(R.id.verifyCode);
        mPassword = (EditText) findViewById(R.id.password);

        mRegister = (Button) findViewById(R.id.login);
        mRegister.setOnClickListener(this);

        mGetCode.setOnClickListener(this);
        mMobile.addTextChangedListener(new RegisterInputWatcher());
        mVerifyCode.addTextChangedListener(new RegisterInputWatcher());
        mPassword.addTextChangedListener(new RegisterInputWatcher());

    }

    /**
     * Checks run in a fixed order and stop at the first failure: mobile empty, mobile format, code
     * empty, ID number empty, then ID number format.
     */
    private boolean checkRegister() {

        String mobile = mMobile.getText().toString();
        String verifyCode = mVerifyCode.getText().toString();
        String idCard = mPassword.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }if (!AMUtils.isMobile(mobile)){
            Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }if (TextUtils.isEmpty(verifyCode)){
            Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }if (TextUtils.isEmpty(idCard)){
            Toast.makeText(mContext, "请输入您的身份证号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A non-empty ID number must also pass isIdNum before the form counts as valid.
        if (!isIdNum(idCard)){
            Toast.makeText(mContext, "身份证号输入有误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    /**
     * Requests an SMS code only after checkMobile passes; on success the reply decides how long
     * getCode stays in countdown.
     */
    private void getVerifyCode() {
        String mobile = mMobile.getText().toString();

        if (checkMobile()) {
            NetWorkManager.create().verifyCodeForPasswordChange(mobile).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new NetWorkResultFunc2())
                    .subscribe(new BaseSubscriber<Object>(mContext) {
                        @Override
                        public void onNext(Object data) {
                            try {
                                JSONObject json = new JSONObject(String.valueOf(data));

                                Toast.makeText(mContext, "短信验证码已发送", Toast.LENGTH_SHORT).show();

                                // resendTimeSpan from the reply is the countdown length in
                                // seconds, passed to initSubscription.
                                Integer time=Integer.valueOf(json.opt("resendTimeSpan")+"");
                                initSubscription(time);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    private boolean checkMobile() {
        String mobile = mMobile.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!AMUtils.isMobile(mobile)) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Runs a once-per-second countdown on getCode. interval(0, 1s) emits 0, 1, 2 and so on,
     * starting at once, and take(time) stops after time ticks. For time = 60 the label reads 60s,
     * 59s, down to 1s, then onCompleted restores the resend label.
     */
    private void initSubscription(final Integer time) {


        // Cancels any countdown still running, so two timers never write to the same label.
        if (subscription != null && (!subscription.isUnsubscribed())) {
            subscription.unsubscribe();
        }
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        mGetCode.setText("重新获取");
                        // Marks the subscription as unsubscribed, which lets onClick accept the
                        // next code request.
                        RxUtils.unsubscribeIfNotNull(subscription);
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_00c8af));

                    }

                    @Override
                    public void onError(Throwable e) {
                        if ((e.getClass().getName().startsWith("java.net."))) {
                            Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                        } else {
                            String message = e.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Remaining seconds are time minus the tick index; for example, tick 5 of
                        // 60 shows 55s.
                        mGetCode.setText((time-(aLong))+"s");
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_505050));
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer touch the views after the activity is
        // destroyed.
        RxUtils.unsubscribeIfNotNull(subscription);

    }

}
