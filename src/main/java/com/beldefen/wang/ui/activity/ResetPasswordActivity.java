/*
 * Lets a user reset a password with a mobile number, an SMS verification code and a new password,
 * then logs in automatically with that password. The get-code button checks the number, requests a
 * code, and starts a countdown whose length is the server's resendTimeSpan. The shared
 * subscription field blocks new code requests while that countdown runs, and onDestroy releases
 * it. The submit button checks all three fields and calls the reset endpoint. On success it
 * encrypts the password with the bundled public key, logs in, stores the decrypted token and
 * phone, and opens MainActivity. Text watchers enable the submit button only while all three
 * fields are non-empty.
 */
package com.beldefen.wang.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.utils.AMUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.RSAUtils;
import com.beldefen.wang.utils.RxUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.widget.ClearEditText;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private ClearEditText mMobile;
    private TextView mGetCode;
    private ClearEditText mVerifyCode;
    private ClearEditText mPassword;
    private Button mLogin;
    private TextView mPasswordHintText;
    private View mActivityBarLine;
    private ImageView mPasswordSwitch;

    /**
     * Holds the resend countdown; null or unsubscribed means a new code may be requested. It is
     * replaced in initSubscription and released in onDestroy.
     */
    private Subscription subscription = null;
    /**
     * Read from the launching intent's "code_type" extra; only the value "2" switches the title
     * and the button text, while null or any other value keeps the default title.
     */
    private String codeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codeType = getIntent().getStringExtra("code_type");
        setContentView(R.layout.activity_reset_password);
        // Must run before the title branch below, because that branch sets the text of mLogin,
        // which is only bound here.
        initView();
        if(codeType != null && "2".equals(codeType)){
            setTitle("重置登录密码");
            mLogin.setText("下一步");
        }else{
            setTitle("重设密码");
        }
    }

    private void initView() {
        mMobile = (ClearEditText) findViewById(R.id.mobile);
        mGetCode = (TextView) findViewById(R.id.getCode);
        mVerifyCode = (ClearEditText) findViewById(R.id.verifyCode);
        mPassword = (ClearEditText) findViewById(R.id.password);
        mLogin = (Button) findViewById(R.id.login);
        mPasswordHintText = (TextView) findViewById(R.id.passwordHintText);
        mActivityBarLine = findViewById(R.id.activity_bar_line);
        mPasswordSwitch = (ImageView) findViewById(R.id.passwordSwitch);

        mGetCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);

        // Each field gets its own watcher, but every watcher re-checks all three fields, so an
        // edit to any one of them updates the button state.
        mMobile.addTextChangedListener(new InputWatcher());
        mVerifyCode.addTextChangedListener(new InputWatcher());
        mPassword.addTextChangedListener(new InputWatcher());

        mActivityBarLine.setVisibility(View.GONE);
        mPasswordSwitch.setVisibility(View.GONE);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.getCode:
                // Taps are ignored while a countdown is still running, so another code can only be
                // requested after it completes or before the first request.
                if(subscription == null || subscription.isUnsubscribed()){
                    getVerifyCode();
                }
                break;
            case R.id.login:
                checkReset();
                break;
        }
    }


    /**
     * Checks run in this order: empty mobile, mobile format, empty code, empty password, then
     * length 6 to 20 inclusive. The first failure shows one toast and stops, so a 5-character
     * password gets the format toast, and 20 characters passes.
     */
    private void checkReset() {
        String mobile = VdsAgent.trackEditTextSilent(mMobile).toString();
        String verifyCode = VdsAgent.trackEditTextSilent(mVerifyCode).toString();
        String password = VdsAgent.trackEditTextSilent(mPassword).toString();
        if(TextUtils.isEmpty(mobile)){
            VdsAgent.showToast(Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT));
        }else if(!AMUtils.isMobile(mobile)){
            VdsAgent.showToast(Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_SHORT));
        }else if(TextUtils.isEmpty(verifyCode)){
            VdsAgent.showToast(Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT));
        }else if(TextUtils.isEmpty(password)){
            VdsAgent.showToast(Toast.makeText(mContext, "请设置您的密码", Toast.LENGTH_SHORT));
        }else if(password.length()<6 || password.length()>20){
            VdsAgent.showToast(Toast.makeText(mContext, "密码格式不正确", Toast.LENGTH_SHORT));
        }else{
            //重置密码
            doReset(mobile,verifyCode,password);
        }
    }


    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        String mobile = VdsAgent.trackEditTextSilent(mMobile).toString();
        if(!checkMobile()){
            return;
        }

        // The request runs on the io thread and its result is delivered on the main thread. The
        // result passes through NetWorkResultFunc2 before onNext; errors go to BaseSubscriber,
        // since onNext is the only override here.
        NetWorkManager.create().verifyCodeForPasswordChange(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2())
                .subscribe(new BaseSubscriber<Object>(mContext){

                    @Override
                    public void onNext(Object jsonObject) {

                        try {
                            JSONObject resultObject = new JSONObject(String.valueOf(jsonObject));
                            VdsAgent.showToast(Toast.makeText(mContext, "短信验证码已发送", Toast.LENGTH_SHORT));

                            // The countdown length comes from the server; for example, a
                            // resendTimeSpan of 60 starts a 60-tick countdown.
                            Integer time = Integer.valueOf(resultObject.opt("resendTimeSpan")+"");
                            initSubscription(time);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 重置密码，成功后自动登录
     */
    private void doReset(final String mobile, final String verifyCode, final String password) {
        // Login is only attempted inside this onNext, so it starts only after the reset request
        // has emitted a result.
        NetWorkManager.create().resetPassword(mobile,verifyCode,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2())
                .subscribe(new BaseSubscriber<Object>(mContext){

                    @Override
                    public void onNext(Object jsonObject) {
                        try {
                            // The new password is RSA-encrypted with the public_key.pem asset
                            // before it is sent as the login password.
                            java.io.InputStream inPublic = getResources().getAssets().open("public_key.pem");
                            String withPubKey = RSAUtils.encryptData1(inPublic,password);
                            ArrayMap<String,String> params=new ArrayMap<>();
                            params.put("username",mobile);
                            params.put("password",withPubKey);
                            params.put("login_type","password_login");
                            params.put("device_name","未知");
                            params.put("device_model", Build.MODEL);

                            // The "is_sso" preference, defaulting to true, selects the "v2" login
                            // path; false selects "v1".
                            boolean b=(Boolean) SharedPreferencesUtils.getParam(mContext,
                                    "is_sso",Boolean.valueOf(true));
                            String api=b?"v2":"v1";

                            // Unlike the other chains, flatMap comes before subscribeOn here;
                            // subscribeOn still moves the whole upstream, including the request,
                            // onto the io thread.
                            NetWorkManager.create().login(api,params)
                                    .flatMap(new NetWorkResultFunc2())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseSubscriber<String>(mContext){

                                        @Override
                                        public void onNext(String jsonObject) {
                                            try {
                                                // The token field is decrypted with the same public
                                                // key asset and saved as "access-token" along with
                                                // "loginphone" before MainActivity is opened and
                                                // this screen finishes.
                                                JSONObject loginResult = new JSONObject(jsonObject);
                                                String token = loginResult.opt("token")+"";
                                                java.io.InputStream inPublic = getResources().getAssets().open("public_key.pem");
                                                String  noPublicKey = RSAUtils.decryptByPublicKey(token,inPublic);
                                                SharedPreferencesUtils.setParam("access-token", noPublicKey);
                                                SharedPreferencesUtils.setParam("loginphone", mobile);
                                                Intent intent = new Intent(mContext,MainActivity.class);
                                                VdsAgent.startActivity(ResetPasswordActivity.this, intent);
                                                NToast.shortToast(mContext, R.string.login_success);
                                                finish();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                VdsAgent.showToast(Toast.makeText(mContext, "密码已重置，请使用新密码登录", Toast.LENGTH_SHORT));
                                            }
                                        }
                                    });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 检查手机号格式是否正确
     */
    private boolean checkMobile() {
        String mobile = VdsAgent.trackEditTextSilent(mMobile).toString();
        if(TextUtils.isEmpty(mobile)){
            VdsAgent.showToast(Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT));
            return false;
        }else if (!AMUtils.isMobile(mobile)){
            VdsAgent.showToast(Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT));
            return false;
        }else{
            return true;
        }
    }





    /**
     * 初始化定时器
     * @param time
     */
    private void initSubscription(final Integer time) {

        // Cancels any running countdown first, so only one timer ever updates mGetCode.
        if(subscription !=null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }

        // interval emits 0 at once and then one value per second, and take(time) stops after time
        // values. With time 60, onNext shows 60s down to 1s, then onCompleted restores the resend
        // text.
        subscription = Observable.interval(0,1, TimeUnit.SECONDS)
                .take(time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        mGetCode.setText("重新获取");
                        // Unsubscribing here marks the countdown finished, which lets the guard in
                        // onClick accept the next code request.
                        RxUtils.unsubscribeIfNotNull(subscription);
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_00c8af));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors whose class is in a java.net package show the generic
                        // network-unavailable message; any other error shows its own message.
                        if(e.getClass().getName().startsWith("java.net.")){
                            VdsAgent.showToast(Toast.makeText(mContext,
                                    mContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT));
                        }else{
                            String msg = e.getMessage();
                            VdsAgent.showToast(Toast.makeText(mContext, msg, Toast.LENGTH_SHORT));
                        }

                    }

                    @Override
                    public void onNext(Long i) {
                        // i starts at 0, so the label counts from time down to 1.
                        mGetCode.setText(""+(time -i)+"s");
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_505050));
                    }
                });

    }


    private class InputWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The non-short-circuit & reads all three fields; the result is true only when none is
            // empty. Length and format checks are left to checkReset.
            boolean b = !TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mMobile).toString()) &
                    !TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mVerifyCode).toString())&
                    !TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mPassword).toString());
            mLogin.setEnabled(b);
            mLogin.setClickable(b);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch views after the activity is
        // destroyed.
        RxUtils.unsubscribeIfNotNull(subscription);
    }
}
