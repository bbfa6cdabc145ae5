/*
 * Verifies the current phone number or sets a new one, depending on the FOR_INTENT extra: "3"
 * verifies the original number and "4" sets a new one. Any other value keeps the default title and
 * takes the set-new-number path. Tapping get-code validates the number, stores it in mPhone and
 * requests an SMS code. On success it starts a 60-second DownTimer, whose onTick and onFinish
 * callbacks lock and then unlock the button. Tapping next sends mPhone and the typed code. A
 * successful mode "3" reopens this screen in mode "4". A successful mode "4" clears the stored
 * login data and restarts at LoginActivity.
 */
package com.beldefen.wang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.utils.DownTimer;
import com.beldefen.wang.utils.DownTimerListener;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.widget.LoadDialog;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类说明：验证手机或者设置新手机
 */
public class CheckVerifyCodeActivity extends BaseActivity implements
        View.OnClickListener, DownTimerListener{

    /**
     * Set only when the get-code button passes validation. The verify call sends this value, not
     * whatever the phone field holds at that moment.
     */
    private String mPhone ;

    /**
     * Intent extra key whose value, "3" or "4", selects the mode.
     */
    public static final String FOR_INTENT = "for_intent";

    private EditText mPhoneNum;
    private EditText mVerifyCode;

    /**
     * Updated only while the trimmed code field is non-empty, so clearing the field keeps the last
     * non-empty code.
     */
    private String mCode;
    private TextView mGetCode;
    private Button mNextStep;
    private String mCodeType;
    private LinearLayout ll_password;
    private DownTimer downTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_verify_code);
        findLayout();
    }

    /**
     * 初始化view
     */
    private void findLayout() {
        mPhoneNum = (EditText) findViewById(R.id.et_phone);
        mVerifyCode = (EditText) findViewById(R.id.et_verifycode);
        mNextStep = (Button) findViewById(R.id.btn_next);
        mGetCode = (TextView) findViewById(R.id.btn_getcode);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        mGetCode.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
        mCodeType = this.getIntent().getStringExtra(FOR_INTENT);
        if (!TextUtils.isEmpty(mCodeType)) {
            if (mCodeType.equals("3")) {
                setTitle("验证原手机号");
            }
            if (mCodeType.equals("4")) {
                setTitle("设置新手机号");
                mPhoneNum.setHint("请输入新手机号");
                mNextStep.setText("确定");
            }
        }
        addEditTextListener();
    }

    /**
     * 给edittext设置监听
     */
    private void addEditTextListener() {
        // Only the code field has a watcher, so edits to the phone field alone do not recheck the
        // button state.
        mVerifyCode.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().trim().length() > 0) {

                    mCode = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonClick();

            }
        });

    }

    /**
     * 验证容错
     */
    private void checkButtonClick() {
        // Enables next only when the trimmed code is non-empty and the trimmed phone is exactly 11
        // characters. For example, "13800138000" with code "1234" enables it, and a 10-character
        // number disables it.
        if (!TextUtils.isEmpty(mVerifyCode.getText().toString().trim()) && !TextUtils.isEmpty(mPhoneNum.getText().toString().trim())
                && mVerifyCode.getText().toString().trim().length() > 0 && mPhoneNum.getText().toString().trim().length() == 11) {
            mNextStep.setEnabled(true);
            mNextStep.setClickable(true);
        } else {
            mNextStep.setEnabled(false);
            mNextStep.setClickable(false);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_getcode:
                mPhone = mPhoneNum.getText().toString().trim();
                // A blank number or one that is not 11 characters long stops here, so mPhone keeps
                // the number from the last valid request.
                if (TextUtils.isEmpty(mPhone)) {
                    NToast.longToast(mContext,R.string.phone_number_is_null);
                    return;
                }
                if(mPhone.length() != 11){
                    NToast.longToast(mContext, "请输入正确的手机号");
                   return;
                }
                requestSend(mCodeType);
                break;
            case R.id.btn_next:
                checkButtonClick();
                checkVerify(mCodeType);
                break;
            default:
                break;
        }
    }

    // 3验证原手机号，否则设置新手机号
    private void checkVerify(String forType) {
        ("3".equals(mCodeType)
                ? NetWorkManager.create()
                    .getVerifyCode(Params.getUserToken(mContext), mPhone, mCode)
                : NetWorkManager.create()
                    .setNewMobile(Params.getUserToken(mContext), mPhone, mCode))
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {

                    // Any failure from either request ends in the same generic toast, after the
                    // dialog is dismissed.
                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(mContext, "操作失败！");
                    }

                    @Override
                    public void onNext(String model) {
                        // Closes this screen and opens a fresh one in mode "4". That new instance
                        // starts with mPhone and mCode unset, so a code must be requested again
                        // for the new number.
                        if ("3".equals(mCodeType)) {
                            CheckVerifyCodeActivity.this.finish();
                            Intent intent = new Intent(mContext, CheckVerifyCodeActivity.class);
                            intent.putExtra(FOR_INTENT, "4");
                            CheckVerifyCodeActivity.this.startActivity(intent);
                        } else {
                            NToast.shortToast(mContext, "修改手机号成功！请重新登录");
                            // Blanks the stored access token, login token and password, and saves
                            // the new number under loginphone, before login is started.
                            SharedPreferencesUtils.setParam("access-token","");
                            SharedPreferencesUtils.setParam("loginphone",mPhone);
                            SharedPreferencesUtils.setParam("loginToken","");
                            SharedPreferencesUtils.setParam("loginpassword","");

                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so
                            // pressing back from login cannot return to the screens that used the
                            // old session.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            CheckVerifyCodeActivity.this.startActivity(intent);
                            CheckVerifyCodeActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * 请求验证码
     *
     * @param forType 验证码类型
     */
    private void requestSend(String forType) {
        ("3".equals(forType)
                ? NetWorkManager.create().verifyCodeForPasswordChange(mPhone)
                : NetWorkManager.create().verifyCode(mPhone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<Object>())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onCompleted() {
                        // The loading dialog is dismissed on success and on error alike.
                        LoadDialog.dismiss(mContext);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadDialog.dismiss(mContext);
                        // Errors whose class is in the java.net package, such as a socket timeout,
                        // show the generic network-unavailable string. Other errors show their own
                        // message.
                        if (e.getClass().getName().startsWith("java.net.")) {
                            Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                        } else {
                            String message = e.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Object model) {
                        // Each successful send creates a new timer that reports to this activity's
                        // onTick and onFinish.
                        downTimer = new DownTimer();
                        downTimer.setListener(CheckVerifyCodeActivity.this);
                        // 60 * 1000 = 60000 ms, which gives a 60-second countdown.
                        downTimer.startDown(60 * 1000);
                        NToast.shortToast(mContext, R.string.messge_send);
                    }
                });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left; for example, 45300 ms displays "发送成功:45s".
        mGetCode.setText("发送成功:" + String.valueOf(millisUntilFinished / 1000)
                + "s");
        // The button cannot be tapped during the countdown; onFinish makes it tappable again.
        mGetCode.setClickable(false);
        mGetCode.setTextColor(getResources().getColor(R.color.wd_505050));
    }

    @Override
    public void onFinish() {
        mGetCode.setText("重新获取");
        mGetCode.setClickable(true);
        mGetCode.setTextColor(getResources().getColor(R.color.wd_00c8af));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick can touch this activity's views after it is
        // destroyed.
        if (downTimer != null) {
            downTimer.stopDown();
            downTimer = null;
        }
    }
}
