/*
 * Stores the title and text in the constructor and puts them into the memo_dialog views in
 * onCreate, once setContentView has created them; the OK view only dismisses.
 */
package com.beldefen.wang.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;

/**
 * 备注弹窗: shows a title and a text (such as the reason a review failed) until 知道了 is pressed.
 */
public class MemoDialog extends Dialog {
    private String title;
    private String memo;

    public MemoDialog(Context context, String title, String memo) {
        super(context, R.style.telDialog);
        this.title = title;
        this.memo = memo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById finds these views only after this layout is set, so it must come first.
        setContentView(R.layout.memo_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_memo)).setText(memo);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to VdsAgent before the dialog closes.
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }
}
