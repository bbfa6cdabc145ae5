/*
 * Edits a single profile field, chosen by the DO_WHAT code in the launch intent and prefilled from
 * SEND_DATA. The signature uses a multi-line field with a character counter, and every other field
 * uses the single-line clear_edit_text. The save button on the right of the title bar calls
 * onClickRightListener, which picks the server key and calls submitChange. On success the new
 * value goes back to the caller through setResult, and the screen closes.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.beldefen.wang.widget.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditPersonInfoAct extends BaseActivity implements TextWatcher {
    private ClearEditText clear_edit_text;
    private RelativeLayout rl_signature;
    private EditText et_signature;
    private TextView tv_text_count;
    private String receivedString;

    private int intentCode;
    /**
     * Intent extra keys. DO_WHAT carries one of the codes below, and SEND_DATA carries the current
     * value in and the saved value back in the result intent.
     */
    public static final String DO_WHAT = "do_what";
    public static final String SEND_DATA = "send_data";
    /**
     * The codes choose the title, the field shown and the server key: nickname to "nickname", wd
     * id to "username", email to "email" and signature to "note".
     */
    public static final int CHANGE_NICKNAME = 10;
    public static final int CHANGE_WD_ID = 20;
    public static final int CHANGE_EMAIL = 30;
    public static final int CHANGE_SIGNATURE = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        findLayout();
        initData();
    }

    private void findLayout() {
        clear_edit_text = (ClearEditText) findViewById(R.id.clear_edit_text);
        rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
        et_signature = (EditText) findViewById(R.id.et_signature);
        tv_text_count = (TextView) findViewById(R.id.tv_text_count);

        et_signature.addTextChangedListener(this);
    }

    private void initData() {
        setLeftOrRightTxt(null,getString(R.string.save));
        // A missing code gives 0, which matches no case: no title is set, the single-line field is
        // shown, and saving submits nothing.
        intentCode = getIntent().getIntExtra(DO_WHAT,0);
        receivedString = getIntent().getStringExtra(SEND_DATA);
        switch (intentCode) {
            case CHANGE_NICKNAME:
                setTitle(getString(R.string.change_nickname));
                if (TextUtils.isEmpty(receivedString)) {
                    clear_edit_text.setHint(R.string.please_input_nickname);
                }
                break;
            case CHANGE_WD_ID:
                setTitle(getString(R.string.change_wd_id));
                if (TextUtils.isEmpty(receivedString)) {
                    clear_edit_text.setHint(R.string.please_input_wd_id);
                }
                break;
            case CHANGE_EMAIL:
                setTitle(getString(R.string.change_email));
                if (TextUtils.isEmpty(receivedString)) {
                    clear_edit_text.setHint(R.string.please_input_email);
                }
                break;
            case CHANGE_SIGNATURE:
                setTitle(getString(R.string.change_signature));
                if (TextUtils.isEmpty(receivedString)) {
                    et_signature.setHint(R.string.please_input_signature);
                }
                break;

        }

        // The received value goes into both fields whichever one is visible. Setting
        // et_signature's text also fires afterTextChanged, so the counter shows the initial
        // length.
        if (!TextUtils.isEmpty(receivedString)) {
            clear_edit_text.setText(receivedString);
            et_signature.setText(receivedString);
        }

        if (CHANGE_SIGNATURE == intentCode) {
            rl_signature.setVisibility(View.VISIBLE);
            clear_edit_text.setVisibility(View.GONE);
        } else {
            rl_signature.setVisibility(View.GONE);
            clear_edit_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickRightListener() {
        String contentStr = "";
        if (CHANGE_SIGNATURE == intentCode) {
            contentStr = et_signature.getText().toString().trim();
            submitChange("note", contentStr);
        } else {
            contentStr = clear_edit_text.getText().toString().trim();
            if (CHANGE_NICKNAME == intentCode) {
                submitChange("nickname", contentStr);
            } else if (CHANGE_WD_ID == intentCode) {
                submitChange("username", contentStr);
            } else if (CHANGE_EMAIL == intentCode) {
                Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                Matcher matcher = pattern.matcher(contentStr);
                if (!matcher.matches()) {
                    NToast.shortToast(this, "请输入正确的邮箱地址！");
                } else {
                    submitChange("email", contentStr);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only non-empty text updates the counter. The "/200" is fixed text, and no length limit is
     * enforced here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            tv_text_count.setText(s.length() + "/200");
        }
    }

    /**
     * Email changes go to setEmail and every other key goes to changePersonInfo. Both receive the
     * user token as a direct argument and a one-entry parameter map. The value is final because
     * the subscriber returns it to the caller.
     */
    private void submitChange(String key, final String value) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(key, value);
        Observable<Object> observable;
        if ("email".equals(key)) {
//            修改邮箱接口
            observable = NetWorkManager.create(SysConstant.host_url, Api.class)
                    .setEmail(Params.getUserToken(mContext), params)
                    .flatMap(new NetWorkResultFunc2());
        } else {
//            修改其他个人信息接口
            observable = NetWorkManager.create(SysConstant.host_url, Api.class)
                    .changePersonInfo(Params.getUserToken(mContext), params)
                    .flatMap(new NetWorkResultFunc2());
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(mContext){
                    @Override
                    public void onNext(Object object) {
                        NToast.shortToast(mContext,"修改信息成功！");
                        Intent intent = new Intent();
                        intent.putExtra(SEND_DATA,value);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the dialog before showing the failure toast. The screen stays
                        // open with the entered text, so the user can save again.
                        dismissDialog();
                        NToast.shortToast(mContext,"提交信息失败！");
                    }
                });
    }

}
