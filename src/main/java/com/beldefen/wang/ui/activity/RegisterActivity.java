/*
 * Drives the registration screen, where the user enters a mobile number, an SMS code and a
 * password. Clicks and text changes on the inputs lead into checks, then into network calls made
 * through NetWorkManager, which run on the io scheduler and deliver their results on the main
 * thread. Asking for a code starts a per-second countdown held in the subscription field, which
 * keeps the code button disabled until the wait ends. A successful registration stores the token,
 * phone and user id, then finishes with a result that carries viewid and the mobile number.
 */
package com.beldefen.wang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.utils.AMUtils;
import com.beldefen.wang.utils.BtnUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.RSAUtils;
import com.beldefen.wang.utils.RxUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mMobile;

    private TextView mGetCode;

    private EditText mVerifyCode;

    private EditText mPassword;

    private TextView mRegister;

    /**
     * Handle of the resend countdown; it is replaced on each new code request and released when
     * the countdown completes or the activity is destroyed.
     */
    private Subscription subscription = null;

    private TextView mTextView;

    private TextView mPasswordHintText;

    private View mActivityBarLine;

    private TextView tv_go_login;

    private ImageView mPasswordSwitch;

    /**
     * Sent back to the caller on success; it is copied from the launching intent.
     */
    public int viewid;

    /**
     * Reads viewid before initView wires the listeners, so it is set before any registration
     * result can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerstep);
        Intent data = getIntent();
        if (data != null) {
            // Falls back to R.id.app_layout when the intent has no "viewid" extra.
            viewid = data.getIntExtra("viewid", R.id.app_layout);
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                checkRegister();
                break;
            case R.id.getCode:
                // The code request only goes out when the number passes the same empty and format
                // checks that registration uses.
                if (checkMobile()) {
                    getVerifyCode();
                }
                break;
            case R.id.textView:
                Intent intent = new Intent(mContext, UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_go_login:
                finish();
                break;
            case R.id.passwordSwitch:
                // A selected switch means the password is shown in plain text, and an unselected
                // one means it is masked.
                mPasswordSwitch.setSelected(!mPasswordSwitch.isSelected());
                System.out.println("mPasswordSwitch = " + mPasswordSwitch.isSelected());
                mPassword.setTransformationMethod(mPasswordSwitch.isSelected() ?
                        HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the display mode changes.
                mPassword.setSelection(mPassword.getText().length());
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setLeftImg(R.mipmap.closecha);
        // The bottom line of the activity bar is hidden further down, so the bar blends into the
        // white page.
        activityBar.setBackgroundResource(R.color.wd_ffffff);

        mMobile = (EditText) findViewById(R.id.mobile);
        mGetCode = (TextView) findViewById(R.id.getCode);
        mVerifyCode = (EditText) findViewById(R.id.verifyCode);
        mPassword = (EditText) findViewById(R.id.password);
        mRegister = (TextView) findViewById(R.id.register);
        mTextView = (TextView) findViewById(R.id.textView);
        tv_go_login = (TextView) findViewById(R.id.tv_go_login);
        mRegister.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        tv_go_login.setOnClickListener(this);

        // The same watcher class goes on all three inputs, so editing any of them re-evaluates
        // whether the register button is enabled.
        mMobile.addTextChangedListener(new RegisterInputWatcher());
        mVerifyCode.addTextChangedListener(new RegisterInputWatcher());
        mPasswordHintText = (TextView) findViewById(R.id.passwordHintText);
        mActivityBarLine = findViewById(R.id.activity_bar_line);
        mActivityBarLine.setVisibility(View.GONE);
        mPassword.addTextChangedListener(new RegisterInputWatcher());
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Pressing Done on the soft keyboard or a hardware Enter key runs the same checks
                // as the register button, and returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    checkRegister();
                    handled = true;
                }
                return handled;
            }
        });
        mPasswordSwitch = (ImageView) findViewById(R.id.passwordSwitch);
        mPasswordSwitch.setOnClickListener(this);
    }

    /**
     * 用户注册校验
     */
    private boolean checkRegister() {
        // When BtnUtils.isFastClick(1000) returns true, the method stops before any validation or
        // toast, so repeated taps within that window send nothing.
        if (BtnUtils.isFastClick(1000)) {
            return false;
        }
        String mobile = mMobile.getText().toString();
        String validcode = mVerifyCode.getText().toString();
        String password = mPassword.getText().toString();
        // Checks run in the order mobile, code, then password, and only the first failure is
        // reported in a toast.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!AMUtils.isMobile(mobile)) {
            Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(validcode)) {
            Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The length bounds are inclusive: "abc123" (6 characters) and a 20-character password
            // pass, while 5 or 21 characters show the format toast.
            if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20) {
                doRegister(mobile, validcode, password);
                return true;
            } else {
                Toast.makeText(mContext,"密码格式不正确,请输入6～20位英文、数字或符号,区分大小写",Toast.LENGTH_SHORT).show();
                return false;
            }

        }
    }

    /**
     * 进行注册
     *
     * @param mobile   手机号码
     * @param validode 验证码
     * @param password 密码
     */
    private void doRegister(final String mobile, final String validode, final String password) {
        // Note the parameter order, which differs from the call: password comes before the code,
        // and the fixed 3 is passed as given. The response goes through NetWorkResultFunc2 before
        // BaseSubscriber receives it as a string.
        NetWorkManager.create().register(mobile, password, validode, 3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).flatMap(new NetWorkResultFunc2())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String s) {
                        try {
                            // get() throws when "access_token" or "id" is missing, and that
                            // exception lands in the catch below, so the screen stays open with a
                            // failure toast.
                            JSONObject jsonObject = new JSONObject(s);
                            Object access_token = jsonObject.get("access_token");
                            Object o = jsonObject.get("id");
                            String token = access_token + "";
                            String id = o + "";
                            // The stored "access-token" is the server token after decryption with
                            // the public key read from assets/public_key.pem, not the raw value.
                            SharedPreferencesUtils.setParam("access-token", RSAUtils.decryptByPublicKey(token, getResources().getAssets().open("public_key.pem")));
                            SharedPreferencesUtils.setParam("loginphone", mobile);
                            SharedPreferencesUtils.setParam("userid", id);
                            NToast.shortToast(mContext, R.string.register_success);
                            Intent data = new Intent();
                            // The caller receives RESULT_OK together with viewid and the mobile
                            // number.
                            data.putExtra("viewid", viewid);
                            data.putExtra("mobile", mobile);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 注册账号时--获取验证码
     */
    private void getVerifyCode() {
        String phone = mMobile.getText().toString();
        if (checkMobile()) {
            NetWorkManager.create().verifyCode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new NetWorkResultFunc2())
                    .subscribe(new BaseSubscriber<Object>(mContext) {
                        @Override
                        public void onNext(Object s) {
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(s));
                                Toast.makeText(RegisterActivity.this, "短信验证码已发送", Toast.LENGTH_SHORT).show();
                                // The server's "resendTimeSpan" value sets how many seconds the
                                // countdown runs.
                                Integer resendTimeSpan = Integer.valueOf(jsonObject.opt("resendTimeSpan") + "");
                                initSubscription(resendTimeSpan);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 检验手机号码
     */
    private boolean checkMobile() {
        String phone = mMobile.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!AMUtils.isMobile(phone)) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 使用RX设置定时倒计时
     */
    private void initSubscription(final Integer timeSpan) {
        // Cancels a countdown that is still running, so a new request never leaves two timers
        // writing to the same button.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // With timeSpan 60, interval emits 0 through 59 one second apart, so onNext shows "60s"
        // down to "1s". A timeSpan of 0 completes at once and leaves the button enabled.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(timeSpan).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Releases the finished subscription and restores the button text, enabled
                        // state and colour, so the user can ask for a new code.
                        RxUtils.unsubscribeIfNotNull(subscription);
                        mGetCode.setText("重新获取");
                        mGetCode.setEnabled(true);
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_00c8af));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors whose class is in the java.net package show the
                        // network-unavailable string, and any other error shows its own message.
                        if (e.getClass().getName().startsWith("java.net.")) {
                            Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                        } else {
                            String s = e.getMessage();
                            Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The label counts down from timeSpan, and each tick keeps the button
                        // disabled and greyed.
                        mGetCode.setText((timeSpan - aLong) + "s");
                        mGetCode.setEnabled(false);
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_505050));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch views after the activity is gone.
        RxUtils.unsubscribeIfNotNull(subscription);
    }

    /**
     * 输入框监听类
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
            // The non-short-circuit & evaluates all three fields, and the button becomes enabled
            // and clickable only when mobile, code and password are all non-empty.
            boolean isEnable = !TextUtils.isEmpty(mMobile.getText().toString()) & !TextUtils.isEmpty(mVerifyCode.getText().toString()) & !TextUtils.isEmpty(mPassword.getText().toString());
            mRegister.setEnabled(isEnable);
            mRegister.setClickable(isEnable);
        }

    }
}
