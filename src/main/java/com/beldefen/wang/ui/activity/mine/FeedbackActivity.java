/*
 * Collects feedback text, keeps it as a draft between visits and posts it to the server. initView
 * restores the draft from the "Feedback_text" preference, and a TextWatcher mirrors the edit box
 * into remark as trimmed text. The right title button posts remark only when it is non-empty, and
 * a successful post clears remark and finishes the screen. onDestroy saves remark back, so text
 * that was not sent reappears next time.
 */
package com.beldefen.wang.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity {
    private TextView tv_text_count;

    private EditText et_signature;

    /**
     * Trimmed edit box text: the one value that is checked, posted and saved as the draft.
     */
    private String remark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    @Override
    public void onClickRightListener() {

        // Input made only of whitespace was trimmed to empty, so it gets the warning toast instead
        // of a request.
        if (!TextUtils.isEmpty(remark)) {
            addContent();
        } else {
            NToast.shortToast(mContext, "反馈内容不能为空");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferencesUtils.setParam("Feedback_text", remark);
    }

    private void initView() {
        setTitle("用户反馈");
        setLeftOrRightTxt("", "提交");
        et_signature = (EditText) findViewById(R.id.et_signature);
        tv_text_count = (TextView) findViewById(R.id.tv_text_count);
        remark = SharedPreferencesUtils.getParam("Feedback_text", "");
        if (!TextUtils.isEmpty(remark)) {
            et_signature.setText(remark);
            // The counter shows length over 140, e.g. a 12-character draft gives 12/140.
            tv_text_count.setText(remark.length() + "/140");
        }
        et_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // E.g. "  hi  " is kept and counted as "hi", shown as 2/140.
                remark = s.toString().trim();
                if (!TextUtils.isEmpty(remark)) {
                    tv_text_count.setText(remark.length() + "/140");
                }

            }
        });
    }


    private void addContent() {
        ArrayMap<String, String> map = new ArrayMap<>();
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(this));
        map.put("device_type", "3");
        map.put("content", remark);
        // The request runs on the io scheduler and its result comes back on the main thread, so
        // onNext may update the UI and finish the activity.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .opinionfeedbackadd(headers, map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(this) {
                    @Override
                    public void onNext(Object o) {
                        // Cleared before finish so that onDestroy overwrites the stored draft with
                        // an empty string.
                        remark = "";
                        NToast.shortToast(mContext, "提交成功");
                        finish();
                    }
                });
    }

}
