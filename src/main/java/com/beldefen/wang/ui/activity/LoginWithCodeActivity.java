/*
 * Runs a login screen that signs in with a phone number and an SMS code. Tapping the get-code view
 * checks the number, asks the server for a code and starts a resend countdown whose length comes
 * from the reply. Tapping login, or the keyboard action on the code field, checks both fields and
 * then sends them to the login call. On success the reply's token is decrypted with a bundled
 * public key and stored, and the main screen opens. The single countdown subscription is replaced
 * on each new code and is cancelled when the screen is destroyed.
 */
package com.beldefen.wang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.utils.AMUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.RSAUtils;
import com.beldefen.wang.utils.RxUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.widget.LoadDialog;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 验证码登录
 */
public class LoginWithCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText mMobile, mVerifyCode;
    private TextView mGetCode;
    private Button mLogin;

    /**
     * The one running countdown. It stays null until the first code arrives, and each new code
     * replaces it.
     */
    private Subscription subscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_code);
        initView();
        setTitle("验证码登录");
    }

    private void initView() {
        mMobile = (EditText) findViewById(R.id.mobile);
        mGetCode = (TextView) findViewById(R.id.getCode);
        mVerifyCode = (EditText) findViewById(R.id.verifyCode);
        mLogin = (Button) findViewById(R.id.login);

        mGetCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);

        mMobile.addTextChangedListener(new LoginInputWatcher());
        mVerifyCode.addTextChangedListener(new LoginInputWatcher());

        mVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Action id 6 matches EditorInfo.IME_ACTION_DONE. Returning true when validation
                // fails consumes the event, so the keyboard stays up. Otherwise the login has
                // already started and default handling goes on.
                if (actionId == 6 && !checkLogin()) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * interval(0, 1s) emits 0, 1, 2, and so on, and take(time) keeps the first time values. With
     * time 60 the label shows 60S down to 1S, and onCompleted then restores it. With time 0 it
     * completes at once and the view is enabled again. The previous timer is cancelled first so
     * that two timers never write the same label.
     */
    private void initSubscription(final Integer time){
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted(){
                        mGetCode.setText("重新获取");
                        mGetCode.setEnabled(true);
                        mGetCode.setClickable(true);
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_00c8af));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Exceptions from the java.net package get the generic network message.
                        // Any other error shows its own message.
                        if (throwable.getClass().getName().startsWith("java.net.")) {
                            Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                        } else {
                            String error=throwable.getMessage();
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The view is disabled on every tick, so a later code request cannot start
                        // while the count runs.
                        mGetCode.setEnabled(false);
                        mGetCode.setClickable(false);

                        mGetCode.setText(time - aLong + "S");
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_505050));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that its callbacks don't touch views after the screen is gone.
        RxUtils.unsubscribeIfNotNull(subscription);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                if (checkMobile()) {
                    verifyCode();
                }
                break;
            case R.id.login:
                checkLogin();
                break;
        }
    }

    /**
     * Returns true only when both fields pass and doLogin has been started. The editor-action
     * handler relies on this result.
     */
    private boolean checkLogin() {
        if (!checkMobile()) {
            return false;
        } else if (TextUtils.isEmpty(mVerifyCode.getText().toString())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        doLogin();

        return true;
    }

    /**
     * The empty check runs before the format check, and each failure shows its own message. Both
     * the code request and the login go through this check.
     */
    private boolean checkMobile() {
        String mobile = mMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!AMUtils.isMobile(mobile)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void doLogin() {
        LoadDialog.show(mContext);
        // When the preference was never set, it counts as true, so the first argument defaults to
        // "v2".
        boolean is_sso = (boolean) SharedPreferencesUtils.getParam(mContext, "is_sso", true);
        // The final argument "sms_login" is passed with the phone number and the code as they are
        // typed.
        NetWorkManager.create().loginWithVerifyCode(is_sso ? "v2" : "v1", mMobile.getText().toString(), mVerifyCode.getText().toString(), "sms_login")
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String resultData) {
                        try {
                            // The token is decrypted with the bundled public key before being
                            // stored. If "token" is absent, opt gives null and the string "null"
                            // is decrypted. Any failure here shows a failure message and the
                            // screen stays open.
                            SharedPreferencesUtils.setParam("access-token",RSAUtils.decryptByPublicKey(""+new JSONObject(resultData).opt("token"),getResources().getAssets().open("public_key.pem")));
                            // The phone number is stored only after the token has been stored
                            // without error.
                            SharedPreferencesUtils.setParam("loginphone",mMobile.getText().toString());
                            startActivity(new Intent(mContext, MainActivity.class));
                            NToast.shortToast(mContext, R.string.login_success);
                            // Closes this screen so that Back from the main screen does not come
                            // back here.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void verifyCode(){
        if (checkMobile()){
            getVerifyCode();
        }
    }

    /**
     * The code is requested through verifyCodeForPasswordChange. Because flatMap comes after
     * observeOn, the result check runs on the main thread.
     */
    private void getVerifyCode() {
        String phone = mMobile.getText().toString();
        LoadDialog.show(mContext);
        NetWorkManager.create().verifyCodeForPasswordChange(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<Object>())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object object) {
                        try {
                            JSONObject result=new JSONObject(String.valueOf(object));
                            Toast.makeText(LoginWithCodeActivity.this, "短信验证码已发送", Toast.LENGTH_SHORT).show();
                            // If resendTimeSpan is missing, opt gives null and the text "null"
                            // fails to parse. The exception is caught and logged, so no countdown
                            // starts, although the sent message has already been shown. A value of
                            // 60 gives a 60-second countdown.
                            Integer resendTimeSpan=Integer.valueOf(result.opt("resendTimeSpan")+"");
                            initSubscription(resendTimeSpan);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * One instance is attached to each field. Every instance reads both fields, whichever one
     * changed.
     */
    private class LoginInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The login button turns on only when both the phone and the code fields hold at least
            // one character. It is not run through the format checks, which happen on tap.
            boolean mobileAndVerifyCode = mMobile.getText().toString().length() > 0 & mVerifyCode.getText().toString().length() > 0;
            mLogin.setEnabled(mobileAndVerifyCode);
            mLogin.setClickable(mobileAndVerifyCode);
        }
    }

}
