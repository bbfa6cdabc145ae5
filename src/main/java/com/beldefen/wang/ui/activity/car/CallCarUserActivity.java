/*
 * Collects a passenger name and mobile number and hands them back to the calling screen. initView
 * splits the incoming "user_info" extra as "name,mobile" to prefill both fields. Tapping the
 * right-hand save text runs inputValid, then stores the name in shared preferences and returns
 * "name,mobile" as "detail_data" with RESULT_OK before finishing.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.widget.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 叫车-填写用车人信息界面
 *
 */

public class CallCarUserActivity extends BaseActivity {
    private ClearEditText cet_name;
    private ClearEditText cet_mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_car_user);
        initView();
    }

    private void initView() {
        setTitle("用车人");
        setLeftOrRightTxt("", "保存");
        cet_name = (ClearEditText) findViewById(R.id.cet_name);
        cet_mobile = (ClearEditText) findViewById(R.id.cet_mobile);
        String userInfo = getIntent().getStringExtra("user_info");
        // For "A,13912345678", str is ["A","13912345678"]; a value with no comma gives one element
        // and takes the else branch, which prefills only the saved login phone.
        String[] str = userInfo.split(",");
        if(str != null && str.length > 1) {
            // The placeholder 自己 is not copied into the name field, so the user has to type a name
            // before inputValid lets the save through.
            if (!str[0].equals("自己")){
                cet_name.setText(str[0]);
            }
            cet_mobile.setText(str[1]);
        }else{
            cet_mobile.setText(SharedPreferencesUtils.getParam("loginphone", ""));
        }
    }
    @Override
    public void onClickRightListener() {
        if (inputValid()) {
            String name = VdsAgent.trackEditTextSilent(cet_name).toString().trim();
            SharedPreferencesUtils.setParam("call_car_user_name", name);
            StringBuilder sb = new StringBuilder();
            sb.append(name);
            sb.append(",");
            sb.append(VdsAgent.trackEditTextSilent(cet_mobile).toString().trim());
            Intent intent = new Intent();
            intent.putExtra("detail_data",sb.toString());
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private boolean inputValid() {
        boolean valid = false;
        // Checks run in order and stop at the first failure, so only one toast shows; valid
        // becomes true only when all three pass.
        if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(cet_name).toString().trim())) {
            NToast.shortToast(mContext, "请输入姓名");
        } else if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(cet_mobile).toString().trim())) {
            NToast.shortToast(mContext, "请输入手机号码");
        } else if (!isMobile(VdsAgent.trackEditTextSilent(cet_mobile).toString().trim())) {
            NToast.shortToast(mContext, "请输入正确的手机号码");
        } else {
            valid = true;
        }

        return valid;
    }

    public boolean isMobile(String mobile) {
        // Matches exactly 11 digits that start with 1 followed by 3 to 8: 13912345678 passes,
        // while 19912345678 and 1391234567 fail.
        Pattern pattern = Pattern.compile("^((1[3-8]))\\d{9}$");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }
}
