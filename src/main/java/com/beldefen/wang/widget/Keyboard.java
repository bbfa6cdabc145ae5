/*
 * Builds its keys in code: setKeyboardKeys drops the old ones and lays each string out as a text
 * key, three to a row, and every click reports the key's index in the array and its text to the
 * listener current at click time.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;

/**
 * 数字键盘: 按键三个一行, 点击回报按键位置和文字
 */
public class Keyboard extends LinearLayout {
    private OnClickKeyboardListener listener;

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.wd_c8c8c8));
    }

    public void setKeyboardKeys(String[] keys) {
        removeAllViews();
        // 14 dp of vertical key padding, converted to pixels.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // Index 0, 3, 6 and so on opens a new row; twelve keys give four rows.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            final String value = keys[i];
            TextView key = new TextView(getContext());
            key.setText(value);
            key.setTextSize(20);
            key.setGravity(Gravity.CENTER);
            key.setPadding(0, pad, 0, pad);
            key.setTextColor(getResources().getColor(R.color.wd_505050));
            key.setBackgroundColor(getResources().getColor(R.color.wd_ffffff));
            key.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onKeyClick(position, value);
                    }
                }
            });
            // Zero width with weight 1 splits each row evenly; a last row with only one key
            // stretches it to the full width.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // The 1 px margins let the grey background show as lines between the white keys.
            params.setMargins(1, 1, 1, 1);
            row.addView(key, params);
        }
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener listener) {
        this.listener = listener;
    }

    public interface OnClickKeyboardListener {
        void onKeyClick(int position, String value);
    }
}
