/*
 * Runs one login screen that holds three panels in a single layout: password login, SMS-code login
 * and password reset. It switches between them by sliding views sideways instead of opening new
 * activities. LOGIN_TYPE records which panel is in front. The click handler sets it while
 * animating, and checkLogin and checkLoginButtonState read it to choose which fields to check and
 * which request to send. Password, SMS and post-reset logins end the same way: the returned token
 * is decrypted with the bundled public key and stored with the phone and user id in shared
 * preferences, then the activity returns RESULT_OK to its caller or opens MainActivity. A saved
 * phone and encrypted password start an automatic login during setup, and one countdown
 * subscription, cancelled in onDestroy, throttles code requests for both the SMS and reset panels.
 */
package com.beldefen.wang.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.utils.AMUtils;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.RSAUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CircleImageView;
import com.beldefen.wang.widget.ClearEditText;
import com.beldefen.wang.widget.LoadDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Class Note:
 * 类用作:登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 登录密码以及验证码登录
     */
    private TextView forgetPassword, mConfirm, tv_go_register, mRegist, mGetCode, mMessage,
            mPswTitleContainer, mMsgTitleContainer, mResetButtonLayout,mResetGetCode,
            mResetMessage,mResetPWTitleContainer,mTextSMSLoginHint;
    ;
    /**
     * Edit fields in three groups: mPhoneEdit and mPasswordEdit for password login, mMobile and
     * mVerifyCode for SMS login, and the mReset* fields for the reset panel; each group is read
     * only by the code path for its panel.
     */
    private ClearEditText mPhoneEdit, mPasswordEdit, mMobile, mVerifyCode, mResetMobile,
            mResetVerifyCode,mResetPassword;
    /**
     * These containers are the panels' parts; they are moved by setting their x position, so
     * visibility never changes and off-screen panels still exist and keep their text.
     */
    private LinearLayout mPhonePWContainer, mPhoneSMSContainer,mSmsVerifyCodeLayout,mPasswordPWcontainer,
            mTextButtonPWContainer,mTextButtonSMSContainer,mResetPWContainer,mResetMobileLayout,
            mResetVerifyCodeLayout,mResetPswLayout,mLoginTextContainer;
    private RelativeLayout mLogo;
    /**
     * passwordString holds the typed plaintext until requestPWLogin encrypts it in place; from
     * then on it holds the ciphertext, which is the value sent and saved under "loginpassword".
     */
    private String passwordString, phoneString, connectResultId;
    private TextView mEnv;
    /**
     * The single running resend countdown; initSubscription replaces it and onDestroy cancels it.
     */
    private Subscription subscription = null;
    private static final int LOGIN_PASSWORD = 0;
    private static final int LOGIN_SMS = 1;
    /**
     * Panel in front: 0 is password login, 1 is SMS login, and the literal 2 used in onClick and
     * checkLoginButtonState is the reset panel.
     */
    private int LOGIN_TYPE = 0;
    private CircleImageView imageView;

    private ImageView mPasswordSwitch;

    private static final int LOGIN = 5;
    private static final int GETTOKEN = 6;
    private static final int SYNCGROUP = 17;
    private static final int SYNCUSERINFO = 9;
    private static final int AUTOLOGIN = 19;
    private LinearLayout mLoginContainer, mHeaderContainer;
    private View mActivityBarLine;
    private String loginToken;
    private Switch mSso;
    /**
     * Target view id handed on to MainActivity and RegisterActivity; it defaults to
     * R.id.app_layout when the launching intent has no "viewid" extra.
     */
    public int viewid;
    /**
     * Read from the intent (default true) and passed to showActionBar in initView.
     */
    public boolean isBack;
    /**
     * Fetched in initView and used afterwards to force the soft keyboard open when a panel takes
     * focus and to hide it when leaving password login.
     */
    InputMethodManager inputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();

        if (intent != null) {
            // The defaults apply only when an intent exists but lacks the extras; with no intent
            // at all viewid stays 0 and isBack stays false.
            viewid = intent.getIntExtra("viewid", R.id.app_layout);
            isBack = intent.getBooleanExtra("isBack", true);
        }

        // Asks for storage write access on first run with request code 7; the screen is built
        // straight after, without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        }
        initView();
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        setLeftImg(R.mipmap.closecha);
        findViewById(R.id.activity_bar).setBackgroundResource(R.color.wd_ffffff);
        // Whether the top bar is shown depends on the isBack extra read in onCreate, so initView
        // must run after it.
        showActionBar(isBack);
        mPhoneEdit = (ClearEditText) findViewById(R.id.de_login_phone);
        mPasswordEdit = (ClearEditText) findViewById(R.id.de_login_password);
        mConfirm = (TextView) findViewById(R.id.de_login_sign);
        mRegist = (TextView) findViewById(R.id.de_login_register);
        //注册页面
        tv_go_register = (TextView) findViewById(R.id.tv_go_register);
        mActivityBarLine = findViewById(R.id.activity_bar_line);
        forgetPassword = (TextView) findViewById(R.id.de_login_forgot);
        mActivityBarLine.setVisibility(View.GONE);
        mEnv = (TextView) findViewById(R.id.env);
        forgetPassword.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mEnv.setOnClickListener(this);
        tv_go_register.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 11) {
                } else if (s.length() == 0) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The keyboard's Done action on the password field submits the form, the same as tapping
        // the login button, and consumes the event; other actions fall through.
        mPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkLogin();
                    return true;
                }
                return false;
            }
        });
        // A saved phone only fills the phone field; it takes both a phone and a password to
        // trigger the automatic login below.
        final String phone = SharedPreferencesUtils.getParam("loginphone", "");
        final String password = SharedPreferencesUtils.getParam("loginpassword", "");
        if (!TextUtils.isEmpty(phone)) {
            mPhoneEdit.setText(phone);
        }
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            phoneString = phone;
            passwordString = password;
            // The saved password is already encrypted (requestPWLogin stores the ciphertext), so
            // it is passed in non-empty and requestPWLogin skips a second encryption.
            requestPWLogin(passwordString);
        }
        // The environment switcher is shown only in debuggable builds.
        mEnv.setVisibility(AMUtils.isApkDebugable(mContext) ? View.VISIBLE : View.GONE);
        try {
            String[] envString = getResources().getStringArray(R.array.envString);
            String[] urlstring = getResources().getStringArray(R.array.urlString);
            // The label is found by position: the host's index in urlString picks the name at the
            // same index in envString. For example, a host at index 1 shows envString[1], while a
            // host not in the list (index -1) or one past the end of envString shows the custom
            // label.
            int index = Arrays.asList(urlstring).indexOf(SysConstant.host_url);
            if (index < 0 | index > (envString.length - 1)) {
                mEnv.setText("切换环境:自定义");
            } else {
                mEnv.setText("切换环境:" + envString[index]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSso = (Switch) findViewById(R.id.sso);
        mSso.setVisibility(AMUtils.isApkDebugable(mContext) ? View.VISIBLE : View.GONE);
        // In non-debuggable builds any stored value is removed, so the default below (true there)
        // always applies and the login calls use "v2"; debug builds default to false ("v1") until
        // the switch is changed.
        if (!AMUtils.isApkDebugable(mContext))
            SharedPreferencesUtils.removeParam("is_sso");
        boolean aBoolean = (boolean) SharedPreferencesUtils.getParam(mContext, "is_sso", !AMUtils.isApkDebugable(mContext));
        mSso.setChecked(aBoolean);
        mSso.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch writes straight to the preference; each login method reads it again
                // at request time, so a change takes effect on the next attempt without a restart.
                SharedPreferencesUtils.setParam(mContext, "is_sso", isChecked);
            }
        });
/**
 * 密码登录
 */
        mPhonePWContainer = (LinearLayout) findViewById(R.id.phonePWContainer);
        mPasswordPWcontainer = (LinearLayout) findViewById(R.id.passwordPWcontainer);
/**
 * 短信登录
 */
        mPhoneSMSContainer = (LinearLayout) findViewById(R.id.phoneSMSContainer);
        //获取验证码
        mGetCode = (TextView) findViewById(R.id.getCode);
        //验证码输入框
        mVerifyCode = (ClearEditText) findViewById(R.id.verifyCode);
        mMessage = (TextView) findViewById(R.id.message);//短信登录按钮
        mMessage.setOnClickListener(this);
        mGetCode.setOnClickListener(this);//获取验证码点击事件
        //手机号码输入框
        mMobile = (ClearEditText) findViewById(R.id.mobile);
        mPswTitleContainer = (TextView) findViewById(R.id.pswTitleContainer);//密码登录标题
        mMsgTitleContainer = (TextView) findViewById(R.id.MsgTitleContainer);//短信登录标题
        //忘记密码
        mResetMobileLayout = (LinearLayout) findViewById(R.id.resetMobileLayout) ;//手机号码输入框
        mResetVerifyCodeLayout = (LinearLayout) findViewById(R.id.resetVerifyCodeLayout) ;//验证码输入框
        mResetPWContainer = (LinearLayout) findViewById(R.id.resetPWContainer) ;//忘记密码主布局
        mResetPswLayout = (LinearLayout) findViewById(R.id.resetPswLayout) ;//重设密码输入框
        mResetPWTitleContainer = (TextView) findViewById(R.id.resetPWTitleContainer ) ;//重置密码标题
        mSmsVerifyCodeLayout = (LinearLayout) findViewById(R.id.smsVerifyCodeLayout) ;//短信验证码容器
        mResetButtonLayout = (TextView) findViewById(R.id.resetButtonLayout) ;//重置密码按钮
        mLoginTextContainer = (LinearLayout) findViewById(R.id.loginTextContainer);//登录标题容器
        mResetGetCode = (TextView) findViewById(R.id.resetGetCode) ;//重置密码获取验证码
        mResetVerifyCode = (ClearEditText) findViewById(R.id.resetVerifyCode) ;//重置密码验证码输入框
        mResetPassword = (ClearEditText) findViewById(R.id.resetPassword) ;//重置密码输入框
        mResetMessage = (TextView) findViewById(R.id.resetMessage) ;//去密码登录页面标题
        mLoginContainer = (LinearLayout)findViewById(R.id.loginContainer);//登录主页面
        mResetMobile = (ClearEditText)findViewById(R.id.resetMobile);//重置手机号
        mPasswordSwitch = (ImageView) findViewById(R.id.passwordSwitch) ;//密码可见不可见
        mTextButtonPWContainer = (LinearLayout) findViewById(R.id.textButtonPWContainer);//去短信登录按钮
        mTextSMSLoginHint = (TextView)findViewById(R.id.textSMSLoginHint);//去密码登录
        mTextButtonSMSContainer = (LinearLayout)findViewById(R.id.textButtonSMSContainer);//短信登录按钮

        mResetMessage.setOnClickListener(this);
        mResetButtonLayout.setOnClickListener(this);
        mResetGetCode.setOnClickListener(this);
        mPasswordSwitch.setOnClickListener(this);
        mTextSMSLoginHint.setOnClickListener(this);

        // Every field on all three panels re-runs checkLoginButtonState after each edit, so the
        // active panel's button tracks its own fields even while the other panels are being typed
        // into.
        mMobile.addTextChangedListener(new ButtonStateWatcher());
        mVerifyCode.addTextChangedListener(new ButtonStateWatcher());
        mPhoneEdit.addTextChangedListener(new ButtonStateWatcher());
        mPasswordEdit.addTextChangedListener(new ButtonStateWatcher());
        mResetMobile.addTextChangedListener(new ButtonStateWatcher());
        mResetVerifyCode.addTextChangedListener(new ButtonStateWatcher());
        mResetPassword.addTextChangedListener(new ButtonStateWatcher());

        // Parks the SMS and reset panels one screen width to the right with zero duration, so only
        // the password panel is visible at start and the later slide-ins come in from the right.
        mPhoneSMSContainer.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));
        mSmsVerifyCodeLayout.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));
        mTextButtonSMSContainer.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));
        mMsgTitleContainer.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));
        mResetPWTitleContainer.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));
        mResetMobileLayout.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));
        mResetVerifyCodeLayout.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));
        mResetPswLayout.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));
        mResetMessage.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));
        mResetButtonLayout.animate().setDuration(0).x(DeviceUtils.getScreenWidth(mContext));

        // Puts the cursor after any phone number filled in from preferences.
        mPhoneEdit.setSelection(mPhoneEdit.getText().toString().length());
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The 350 ms delay lets the window settle before focusing the phone field and forcing the
        // keyboard open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPhoneEdit.requestFocus();
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 350);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        System.out.println("LoginActivity.onEnterAnimationComplete");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("LoginActivity.onResume");
    }

    @Override
    protected void onDestroy() {
        // Stops the resend countdown so its callbacks don't keep updating this activity's views
        // after it is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
        System.out.println("LoginActivity.overridePendingTransition");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switch to SMS login: the password panel's parts slide left with durations rising
            // from 210 to 300 ms, so they leave in a staggered wave.
            case R.id.message:
                mMobile.setSelection(mMobile.getText().toString().length());
                mMobile.requestFocus();
                LOGIN_TYPE = LOGIN_SMS;
                mPhonePWContainer.animate().setDuration(210).x(-(DeviceUtils.getScreenWidth(mContext)));
                mPasswordPWcontainer.animate().setDuration(240).x(-(DeviceUtils.getScreenWidth(mContext)));
                mTextButtonPWContainer.animate().setDuration(270).x(-(DeviceUtils.getScreenWidth(mContext)));
                mPswTitleContainer.animate().setDuration(300).x(-(DeviceUtils.getScreenWidth(mContext)));
                // The SMS parts start 100 ms later and slide to x = 0; the button state is
                // rechecked there because LOGIN_TYPE is already SMS and the SMS fields decide it
                // from now on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /**短信登录*/
                        mMsgTitleContainer.animate().setDuration(210).x(0);
                        mPhoneSMSContainer.animate().setDuration(230).x(0);
                        mSmsVerifyCodeLayout.animate().setDuration(270).x(0);
                        mTextButtonSMSContainer.animate().setDuration(300).x(0);
                        checkLoginButtonState();
                    }
                },100);
                break;
            // Opens the reset panel only while the password-login button row has not been shifted
            // left, that is, while the password panel is in front; from the SMS panel this tap
            // does nothing.
            case R.id.de_login_forgot:
                //忘记密码
                if (!(mTextButtonPWContainer.getTranslationX() < 0)) {
                    /**
                     * 密码登录消失
                     */
                    LOGIN_TYPE = 2;
                    // LOGIN_TYPE is set to 2 (reset) just before this; the keyboard is hidden
                    // during the slide and reopened on the reset phone field once the panel is in
                    // place.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                    mPswTitleContainer.animate().setDuration(210).x(-(DeviceUtils.getScreenWidth(mContext)));
                    mPhonePWContainer.animate().setDuration(240).x(-(DeviceUtils.getScreenWidth(mContext)));
                    mPasswordPWcontainer.animate().setDuration(270).x(-(DeviceUtils.getScreenWidth(mContext)));
                    mLoginTextContainer.animate().setDuration(300).x(-(DeviceUtils.getScreenWidth(mContext)));
                    mTextButtonPWContainer.animate().setDuration(300).x(-(DeviceUtils.getScreenWidth(mContext)));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * 重置密码
                             */
                            mResetButtonLayout.animate().setDuration(300).x(0);
                            mResetMessage.animate().setDuration(300).x(0);
                            mResetPswLayout.animate().setDuration(270).x(0);
                            mResetVerifyCodeLayout.animate().setDuration(240).x(0);
                            mResetMobileLayout.animate().setDuration(210).x(0);
                            mResetPWTitleContainer.animate().setDuration(200).x(0);
                            // A further 270 ms wait, close to the longest slide-in duration,
                            // before focusing the reset phone field and forcing the keyboard open.
                            mResetMobile.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mResetMobile.setSelection(mResetMobile.getText().toString().length());
                                    mResetMobile.requestFocus();
                                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                                }
                            }, 270);
                        }
                    },100);
                }
                break;
            // The SMS panel's code request; the number is checked here and again inside verifyCode
            // before getVerifyCode runs.
            case R.id.getCode:
                if (checkMobile(mMobile.getText().toString())) {
                    verifyCode();
                }
                break;
            // Back to password login: mirrors the SMS switch in reverse, with SMS parts sliding
            // right to one screen width and the password parts sliding in 100 ms later.
            case R.id.textSMSLoginHint:
                LOGIN_TYPE = LOGIN_PASSWORD;
                mPhoneEdit.setSelection(mPhoneEdit.getText().toString().length());
                mPhoneEdit.requestFocus();
                mMsgTitleContainer.animate().setDuration(300).x(DeviceUtils.getScreenWidth(mContext));
                mPhoneSMSContainer.animate().setDuration(270).x(DeviceUtils.getScreenWidth(mContext));
                mSmsVerifyCodeLayout.animate().setDuration(240).x(DeviceUtils.getScreenWidth(mContext));
                mTextButtonSMSContainer.animate().setDuration(210).x(DeviceUtils.getScreenWidth(mContext));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /**密码登录*/
                        mPswTitleContainer.animate().setDuration(300).x(0);
                        mPhonePWContainer.animate().setDuration(270).x(0);
                        mPasswordPWcontainer.animate().setDuration(240).x(0);
                        mTextButtonPWContainer.animate().setDuration(210).x(0);
                        checkLoginButtonState();
                    }
                },100);
                break;
            case R.id.de_login_sign:
                //清除别名,无论成功与否
                SharedPreferencesUtils.setParam("Setalias", "");
                SharedPreferencesUtils.setParam("Setaliastag", "");
                checkLogin();
                break;
            // Request code 101 is what onActivityResult matches to continue after a successful
            // registration.
            case R.id.tv_go_register://注册功能
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                intent.putExtra("viewid", viewid);
                startActivityForResult(intent, 101);
                break;
            // The reset panel asks for a code through the same getVerifyCode call as SMS login, so
            // both panels share one countdown.
            case R.id.resetGetCode:
                if (checkMobile(mResetMobile.getText().toString())) {
                    getVerifyCode(mResetMobile.getText().toString());
                }
                break;
            // Selected means visible: each tap flips the state, swaps the transformation on the
            // reset password field, and moves the cursor to the end because changing the
            // transformation resets the selection.
            case R.id.passwordSwitch:
                mPasswordSwitch.setSelected(!mPasswordSwitch.isSelected());
                mResetPassword.setTransformationMethod (mPasswordSwitch.isSelected() ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                mResetPassword.setSelection(mResetPassword.length());
                break;
            // Leaves the reset panel for password login, sliding the reset parts right and
            // bringing the password panel and title row back to x = 0 after 100 ms.
            case R.id.resetMessage:
                LOGIN_TYPE = LOGIN_PASSWORD;
                // toggleSoftInput toggles rather than forces the keyboard state, and it is toggled
                // again when the phone field takes focus below.
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                mResetPWTitleContainer.animate().setDuration(300).x(DeviceUtils.getScreenWidth(mContext));
                mResetMobileLayout.animate().setDuration(300).x(DeviceUtils.getScreenWidth(mContext));
                mResetVerifyCodeLayout.animate().setDuration(290).x(DeviceUtils.getScreenWidth(mContext));
                mResetPswLayout.animate().setDuration(260).x(DeviceUtils.getScreenWidth(mContext));
                mResetMessage.animate().setDuration(230).x(DeviceUtils.getScreenWidth(mContext));
                mResetButtonLayout.animate().setDuration(230).x(DeviceUtils.getScreenWidth(mContext));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /**密码登录*/
                        mPswTitleContainer.animate().setDuration(300).x(0);
                        mLoginTextContainer.animate().setDuration(230).x(0);
                        mTextButtonPWContainer.animate().setDuration(230).x(0);
                        mPasswordPWcontainer.animate().setDuration(260).x(0);
                        mPhonePWContainer.animate().setDuration(290).x(0);
                        checkLoginButtonState();

                        mPhoneEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPhoneEdit.setSelection(mPhoneEdit.getText().toString().length());
                                mPhoneEdit.requestFocus();
                                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                            }
                        }, 270);
                    }
                },100);
                break;
            // Checks run in order and the first failure shows its toast and stops: phone, code,
            // empty password, then a length of 6 to 20 characters. For example, a 5-character
            // password reaches the last check and is rejected, while one of 6 or 20 characters
            // goes on to doReset.
            case R.id.resetButtonLayout:
                String mobile = mResetMobile.getText().toString();
                String verifyCode = mResetVerifyCode.getText().toString();
                String newPassword = mResetPassword.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(mContext, "手机号码或者微叮号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(newPassword)) {
                    Toast.makeText(mContext, "请设置您的密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!(newPassword.length()>=6&&newPassword.length()<=20)) {
                    Toast.makeText(mContext, "密码格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                doReset(mobile, verifyCode, newPassword);
                break;
            case R.id.env:
                final String[] envString = getResources().getStringArray(R.array.envString);
                final String[] urlstring = getResources().getStringArray(R.array.urlString);
                final String[] webUrlstring = getResources().getStringArray(R.array.webUrlString);
                DialogUtils.updatepath(mContext, Arrays.asList(envString), new DialogUtils.ConfirmListener2() {
                    @Override
                    public void onConfirm(Object t, Object t1) {
                        // t arrives as an Object and is parsed through its string form. -1 marks
                        // the custom-host case.
                        int index = Integer.valueOf("" + t);
                        if (index != -1) {
                            SysConstant.host_url = urlstring[index];
                            // Only the first three environments have their own web URL; any index
                            // above 2 reuses entry 1. For example, index 3 sets urlstring[3] as
                            // host but webUrlstring[1].
                            SysConstant.web_url = webUrlstring[index > 2 ? 1 : index];
                            mEnv.setText("切换环境:" + envString[index]);
                        } else {
                            // The custom case takes the host from the dialog's second value and
                            // always uses web URL entry 1.
                            SysConstant.host_url = "" + t1;
                            SysConstant.web_url = webUrlstring[1];
                            // The label is looked up again, so a custom host that matches a listed
                            // URL still shows that environment's name.
                            int index2 = Arrays.asList(urlstring).indexOf(SysConstant.host_url);
                            if (index2 < 0 | index2 > (envString.length - 1)) {
                                mEnv.setText("切换环境:自定义");
                            } else {
                                mEnv.setText("切换环境:" + envString[index2]);
                            }
                        }
                        // Both chosen URLs are saved so the selection persists beyond the
                        // in-memory SysConstant fields.
                        SharedPreferencesUtils.setParam("env", SysConstant.host_url);
                        SharedPreferencesUtils.setParam("webenv", SysConstant.web_url);
                    }
                });
                break;
        }
    }


    /**
     * 重置密码
     */
    private void doReset(final String mobile, String verifyCode, final String password) {
        // Two chained requests: reset the password, then on success log in at once with the new
        // password, so a successful reset lands the user in the app.
        NetWorkManager.create().resetPassword(mobile, verifyCode, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object o) {
                        try {
                            // The new password is RSA-encrypted with the key from assets before
                            // login, the same way requestPWLogin encrypts a typed password; if the
                            // key file can't be read, the IOException is only logged and no login
                            // is sent.
                            String encryptData = RSAUtils.encryptData1(getResources().getAssets().open("public_key.pem"), password);
                            final ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("username", mobile);
                            map.put("password", encryptData);
                            map.put("login_type", "password_login");
                            // Unlike requestPWLogin, this map sends Build.MODEL as the device
                            // model, and the encrypted password is not saved afterwards, so it
                            // does not feed the automatic login.
                            map.put("device_name","未知");
                            map.put("device_model", Build.MODEL);
                            boolean aBoolean = (boolean) SharedPreferencesUtils.getParam(mContext, "is_sso", !AMUtils.isApkDebugable(mContext));

                            // Chooses the login API version from the SSO preference the same way
                            // as the other two login paths.
                            NetWorkManager.create().login(aBoolean?"v2":"v1", map).flatMap(new NetWorkResultFunc2())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseSubscriber<String>(mContext) {
                                        @Override
                                        public void onNext(String s) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                final String token = "" + jsonObject.opt("token");
                                                String userid = "" + jsonObject.opt("id");
                                                jsonObject.optInt("is_first_login");
                                                // The token from the server is decrypted with the
                                                // public key, and the result is what is stored as
                                                // "access-token".
                                                SharedPreferencesUtils.setParam("access-token", RSAUtils.decryptByPublicKey(token, getResources().getAssets().open("public_key.pem")));
                                                SharedPreferencesUtils.setParam("loginphone", mobile);
                                                SharedPreferencesUtils.setParam("userid", userid);
                                                NToast.shortToast(mContext, R.string.login_success);
                                                WeiLvApplication.mClient.startTrace(WeiLvApplication.mTrace, WeiLvApplication.traceListener);
                                                if (backToCaller()) {
                                                    return;
                                                }
                                                Intent intent = new Intent(mContext, MainActivity.class);
                                                intent.putExtra("viewid", viewid);
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // The reset itself already succeeded by this point,
                                                // so a failed automatic login only tells the user to
                                                // log in with the new password.
                                                Toast.makeText(mContext, "密码已重置，请使用新密码登录", Toast.LENGTH_SHORT).show();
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
     * Shared validation for all three panels: an empty number and a number rejected by
     * AMUtils.isMobile each show their own toast and return false.
     */
    private boolean checkMobile(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!AMUtils.isMobile(phone)) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //#################################### 短信登录 STARE ##########################################
    private void verifyCode() {
        // verifyCode does nothing when the SMS phone field fails the check.
        if (checkMobile(mMobile.getText().toString())) {
            getVerifyCode(mMobile.getText().toString());
        }
    }

    /**
     * Shows the loading dialog, requests a code for the given number, and on success starts the
     * resend countdown using the server's interval.
     */
    private void getVerifyCode(String mobile) {
        LoadDialog.show(mContext);
        NetWorkManager.create().verifyCodeForPasswordChange(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object o) {
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(o));
                            Toast.makeText(mContext, "短信验证码已发送", Toast.LENGTH_SHORT).show();
                            // The server's resendTimeSpan sets the countdown length in seconds; if
                            // it is missing or not an integer, the exception is only logged and no
                            // countdown starts.
                            Integer integer = Integer.valueOf("" + jsonObject.opt("resendTimeSpan"));
                            initSubscription(integer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Before starting a new countdown, cancels any running one so two timers never write to
     * mGetCode. The countdown drives both mGetCode and mResetGetCode, whichever panel requested
     * the code.
     */
    private void initSubscription(final Integer second) {

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // The interval emits 0, 1, 2 and so on, one per second starting at once, and take(second)
        // stops after `second` values. For example, with 60 the label reads 60S, 59S, down to 1S,
        // then onCompleted re-enables both buttons.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(second) //设置总共发送的次数
                .subscribeOn(Schedulers.io())  //执行在IO线程
                .observeOn(AndroidSchedulers.mainThread()) //最后在主线程中执行
                .subscribe(new Observer<Long>() {  //subcriber观察者，也可以用Subscriber
                    @Override
                    public void onCompleted() { //完成
                        mGetCode.setText("重新获取");
                        mGetCode.setEnabled(true);
                        mGetCode.setClickable(true);
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_00c8af));
                        mResetGetCode.setText("重新获取");
                        mResetGetCode.setEnabled(true);
                        mResetGetCode.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable error) {//错误
                        // Errors whose class is in the java.net package get the generic network
                        // message; any other error shows its own message.
                        if (error.getClass().getName().startsWith("java.net.")) {
                            Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                        } else {
                            String message = error.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Long number) {//下一个

                        mGetCode.setEnabled(false);
                        mGetCode.setClickable(false);
                        // Both code buttons stay disabled and show the same remaining seconds, so
                        // the reset and SMS panels can't request overlapping codes.
                        mGetCode.setText(second - number + "S");
                        mGetCode.setTextColor(getResources().getColor(R.color.wd_505050));
                        mResetGetCode.setEnabled(false);
                        mResetGetCode.setClickable(false);
                        mResetGetCode.setText(second - number + "S");
                    }
                });
    }

    /**
     * 检查登录用户名和密码
     */
    private boolean checkLogin() {
        // Password mode trims both fields before checking them, so a password with spaces inside
        // still fails the space check below, while spaces at its ends are stripped.
        if (LOGIN_TYPE == LOGIN_PASSWORD) {
            phoneString = mPhoneEdit.getText().toString().trim();
            passwordString = mPasswordEdit.getText().toString().trim();
            if (!checkMobile(phoneString)) {
                return  false;
            }
            if (TextUtils.isEmpty(passwordString)) {
                NToast.shortToast(mContext, R.string.password_is_null);
                mPasswordEdit.setShakeAnimation();
                return false;
            }
            if (passwordString.contains(" ")) {
                NToast.shortToast(mContext, R.string.password_cannot_contain_spaces);
                mPasswordEdit.setShakeAnimation();
                return false;
            }
            // An empty argument tells requestPWLogin that passwordString is still plaintext and
            // must be encrypted first.
            requestPWLogin("");
        } else {
            // Any LOGIN_TYPE other than 0, including 2 for the reset panel, takes this SMS path
            // and validates the SMS fields.
            if (!checkMobile(mMobile.getText().toString())) {
                return false;
            }
            if (TextUtils.isEmpty(mVerifyCode.getText().toString())) {
                Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
            doSMSLogin();
        }
        return true;
    }

    /**
     * 短信登录
     */
    private void doSMSLogin() {
        // Sends the SMS phone and code as an "sms_login" request; on success it stores the token,
        // phone and user id like the other logins, but saves no password.
        boolean aBoolean = (boolean) SharedPreferencesUtils.getParam(mContext, "is_sso", !AMUtils.isApkDebugable(mContext));
        NetWorkManager.create().loginWithVerifyCode(aBoolean?"v2":"v1",mMobile.getText().toString(), mVerifyCode.getText().toString(), "sms_login")
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            final String token = "" + jsonObject.opt("token");
                            jsonObject.optInt("is_first_login");
                            String userid = "" + jsonObject.opt("id");
                            // Reading the key from assets or decrypting can throw; the catch below
                            // turns any such failure, or a bad JSON response, into the
                            // login-failed toast.
                            SharedPreferencesUtils.setParam("access-token", RSAUtils.decryptByPublicKey(token, getResources().getAssets().open("public_key.pem")));
                            SharedPreferencesUtils.setParam("loginphone", mMobile.getText().toString());
                            SharedPreferencesUtils.setParam("userid", userid);
                            NToast.shortToast(mContext, R.string.login_success);
                            WeiLvApplication.mClient.startTrace(WeiLvApplication.mTrace, WeiLvApplication.traceListener);
                            if (backToCaller()) {
                                return;
                            }
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("viewid", viewid);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 密码登录
     */
    private void requestPWLogin(String encryptData) {
        // The argument is empty when the password is typed (checkLogin) and the stored ciphertext
        // when logging in automatically (initView).
        try {
            final ArrayMap<String, String> map = new ArrayMap<>();
            if (TextUtils.isEmpty(encryptData)) {
                encryptData = RSAUtils.encryptData1(getResources().getAssets().open("public_key.pem"), passwordString);
                // Overwriting passwordString with the ciphertext means the later "password" entry
                // and the saved "loginpassword" both carry the encrypted form, never the
                // plaintext.
                passwordString = encryptData;
                map.put("password", encryptData);
            }
            map.put("username", phoneString);
            // This put replaces the one above with the same value, so "password" is always the
            // encrypted passwordString on either path.
            map.put("password", passwordString);
            map.put("login_type", "password_login");
            map.put("device_name","未知");
            // Device model here is the brand and device name joined by a space, for example brand
            // "Acme" and device "x1" give "Acme x1".
            map.put("device_model", Build.BRAND + " " + Build.DEVICE);
            boolean aBoolean = (boolean) SharedPreferencesUtils.getParam(mContext, "is_sso", !AMUtils.isApkDebugable(mContext));
            NetWorkManager.create().login(aBoolean?"v2":"v1", map)
                    .flatMap(new NetWorkResultFunc2())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Object>(mContext) {
                        @Override
                        public void onNext(Object o) {
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(o));
                                String token = "" + jsonObject.optString("token");
                                String userid = "" + jsonObject.opt("id");
                                jsonObject.optInt("is_first_login");
                                SharedPreferencesUtils.setParam("access-token", RSAUtils.decryptByPublicKey(token, getResources().getAssets().open("public_key.pem")));
                                SharedPreferencesUtils.setParam("loginphone", phoneString);
                                // Saving the encrypted password is what makes initView log in
                                // automatically on the next launch.
                                SharedPreferencesUtils.setParam("loginpassword", passwordString);
                                SharedPreferencesUtils.setParam("userid", userid);
                                WeiLvApplication.mClient.startTrace(WeiLvApplication.mTrace, WeiLvApplication.traceListener);
                                if (backToCaller()) {
                                    return;
                                }
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("viewid", viewid);
                                startActivity(intent);
                                // The success toast comes after the MainActivity start here, while
                                // the SMS and reset paths show it before.
                                NToast.shortToast(mContext, R.string.login_success);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure to read the key or encrypt the password is only logged; no request is sent
            // and the user sees no message.
            e.printStackTrace();
        }
    }


    /**
     * A screen that sent the user here to log in (for a result) gets RESULT_OK and goes on from
     * there; false when the login screen was opened on its own.
     */
    private boolean backToCaller() {
        if (getCallingActivity() == null) {
            return false;
        }
        setResult(RESULT_OK);
        finish();
        return true;
    }

    /**
     * Disables the login button first, then enables the active panel's button only when all of its
     * fields have text; on the reset panel the login button simply stays disabled.
     */
    private void checkLoginButtonState() {
        mConfirm.setEnabled(false);
        mConfirm.setClickable(false);
        System.out.println("LoginActivity.checkLoginButtonState--"+mTextButtonSMSContainer.getTranslationX());
        System.out.println("mTextButtonPWContainer.getTranslationX() = " + mTextButtonPWContainer.getTranslationX());
        if (LOGIN_TYPE == 2) {
            // The single | evaluates every isEmpty check, and the result is inverted so it means
            // all filled. For example, phone and code filled but password empty gives true | false
            // | true... more exactly, empty password alone makes the OR true, so state becomes
            // false and the reset button stays disabled.
            boolean state = TextUtils.isEmpty(mResetMobile.getText().toString()) | TextUtils.isEmpty(mResetVerifyCode.getText().toString()) |TextUtils.isEmpty(mResetPassword.getText().toString());
            state = !state;
            mResetButtonLayout.setEnabled(state);
            mResetButtonLayout.setClickable(state);
        } else if (LOGIN_TYPE == 1) {//短信登录
            boolean state = TextUtils.isEmpty(mMobile.getText().toString()) | TextUtils.isEmpty(mVerifyCode.getText().toString());
            state = !state;
            mConfirm.setEnabled(state);
            mConfirm.setClickable(state);
        } else if (LOGIN_TYPE == 0){//密码登录
            boolean state = TextUtils.isEmpty(mPhoneEdit.getText().toString()) | TextUtils.isEmpty(mPasswordEdit.getText().toString());
            state = !state;
            mConfirm.setEnabled(state);
            mConfirm.setClickable(state);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the register screen (101) moves on to MainActivity and the new
        // account's profile screen. Any other result leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("viewid", viewid);
                startActivity(intent);
                // A new account completes its profile over the home screen.
                startActivity(new Intent(mContext, RegisterNextActivity.class).putExtra("mobile", data.getStringExtra("mobile")));
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One instance per watched field; it ignores what changed and recomputes the active panel's
     * button state after every edit.
     */
    private class ButtonStateWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkLoginButtonState();
        }
    }

}
