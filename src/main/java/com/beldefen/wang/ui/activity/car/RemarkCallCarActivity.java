/*
 * Edits a free-text remark: it is prefilled from "user_hint", an "n/70" counter follows each edit,
 * and "保存" returns the trimmed text as "detail_data" with RESULT_OK.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

public class RemarkCallCarActivity extends BaseActivity implements TextWatcher {


    private RelativeLayout rl_signature;
    private EditText et_signature;
    private TextView tv_text_count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_car_remark);


        initView();
    }

    private void initView() {

        setTitle("备注");
        // The empty left text and the right "保存" button route taps to onClickRightListener.
        setLeftOrRightTxt("", "保存");

        rl_signature = (RelativeLayout)findViewById(R.id.rl_signature);
        et_signature = (EditText)findViewById(R.id.et_signature);
        tv_text_count = (TextView)findViewById(R.id.tv_text_count);

        String s = getIntent().getStringExtra("user_hint");
        if (!TextUtils.isEmpty(s)){
            et_signature.setText(s);
            // The counter is set by hand here because the watcher is only attached on the next
            // step.
            tv_text_count.setText(s.length()+"/70");
        }

        et_signature.addTextChangedListener(this);
    }

    @Override
    public void onClickRightListener() {
        // Trimmed, so "  hi " is returned as "hi" and whitespace only as "".
        String s = VdsAgent.trackEditTextSilent(et_signature).toString().trim();
        Intent intent = new Intent();
        intent.putExtra("detail_data",s);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // When the text is cleared to empty, the counter shows 0/70.
        if (!TextUtils.isEmpty(s)) {
            // The counter only shows the length, so "hello" shows "5/70".
            tv_text_count.setText(s.length() + "/70");
        } else {
            tv_text_count.setText("0/70");
        }
    }
}
