/*
 * Edits a single driver field passed in by the caller and hands the trimmed value back as the
 * activity result. The intent's "type" selects the input limits set in byType and the check that
 * runs when the right-hand save button is pressed. "title" drives the screen title, the hint and
 * the empty-value message, and "content" pre-fills the box.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.widget.ClearEditText;

/**
 * 司机信息编辑
 * <p>
 */
public class DriverInfoEditActivity extends BaseActivity {

    private ClearEditText edit;
    private String title;
    private String content;
    private int type;
    private String digits;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_info_edit);
        type = getIntent().getIntExtra("type", -1);
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        edit = (ClearEditText) findViewById(R.id.edit);
        if (!TextUtils.isEmpty(content)) {
            edit.setText(content);
            // Puts the cursor after the pre-filled text so that typing appends to it.
            edit.setSelection(content.length());
        }
        setTitle(title);
        edit.setHint("请输入" + title);
        setLeftOrRightTxt(null, "保存");
        byType();
    }

    private void byType() {
        // Any other type, including the default -1 when the extra is missing, leaves the field
        // without length or character limits.
        if (type == 0) {
            //车牌号
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (1 == type) {
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        } else if (2 == type) {
            //手机号码
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (3 == type) {
            //地址
            edit.setMaxLines(3);
        } else if (4 == type) {
            //证件号
            digits = getString(R.string.rule_idCard);
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            // digits must be assigned before the listener is installed, because getAcceptedChars
            // reads it on every key press.
            edit.setKeyListener(myKeyListener);
        } else if (5 == type) {
            //驾龄
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        } else if (6 == type) {
            //驾照号码
            digits = getString(R.string.rule_driverNum);
            edit.setKeyListener(myKeyListener);

        }
    }

    @Override
    public void onClickRightListener() {
        content = VdsAgent.trackEditTextSilent(edit).toString().trim();
        // The empty check comes first for every type; after it, at most one type-specific check
        // runs. Types 0, 1, 3 and 6 only need a non-empty value.
        if (TextUtils.isEmpty(content)) {
            NToast.shortToast(this, title + "不能为空");
            return;
        } else if (4 == type) {
            if (!isIdNum(content)) {
                NToast.shortToast(this, "请输入正确的身份证号");
                return;
            }
        } else if (5 == type) {
            // The field takes digits only and at most three characters, so the value is at most
            // 999. For example, "128" is rejected and "127" passes.
            int ag = Integer.parseInt(content);
            if (ag > 127) {
                NToast.shortToast(this, "驾龄不能大于127");
                return;
            }
        } else if (2 == type && content.length() != 11) {
            NToast.shortToast(this, "请输入正确的电话号码");
            return;
        }
        Intent intent = new Intent(this, DriverInfoActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        // The result carries both the trimmed content and the same type, so the caller can tell
        // which field changed.
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Accepted characters come from digits, so this listener only works after byType has set
     * digits. It reports the phone input class so that a phone-style keypad is shown.
     */
    private NumberKeyListener myKeyListener = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return digits.toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }
    };

}
