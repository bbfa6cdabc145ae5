/*
 * Bottom-anchored dialog with a numeric keypad that fills a ClearText field and hands the entered
 * text to a listener when the confirm button is pressed. Views are found and wired in onCreate, so
 * setInputString works only after the dialog has been created. Key taps edit the ClearText. Its
 * change callback toggles the confirm button and keeps inputString current. The confirm click
 * dismisses the dialog and passes inputString to the listener set with setOnSureClickListener.
 */
package com.beldefen.wang.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;

/**
 * 带数字键盘的输入弹出框
 */
public class GuideLicenseDialog extends Dialog {
    private Context context;
    private Keyboard KeyboardViewPay;
    /**
     * Twelve keys in grid order: indexes 0–8 are 1–9, index 9 is blank, 10 is 0 and 11 is
     * backspace. onKeyClick relies on these positions.
     */
    private static final String[] KEY = new String[]
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "<<"};
    private TextView tv_sure;
    private ClearText licenseText;
    private String inputString;
    private onSureClickListener sureClickListener;

    public GuideLicenseDialog(Context context) {
        super(context, R.style.telDialog);
        this.context = context;
    }

    public void setOnSureClickListener(onSureClickListener listener) {
        this.sureClickListener = listener;
    }

    public void setInputString(String input) {
        licenseText.setInitPassword(input);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_license_dialog);
        try {
            KeyboardViewPay = (Keyboard) this.findViewById(R.id.KeyboardView_pay);
            licenseText = (ClearText) findViewById(R.id.clear_text_license);
            tv_sure = (TextView) findViewById(R.id.tv_sure);
            KeyboardViewPay.setKeyboardKeys(KEY);
            KeyboardViewPay.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {

                @Override
                public void onKeyClick(int position, String value) {
                    if (position < 11 && position != 9) { //点击空键和退格键以外的其他键
                        licenseText.add(value);
                    } else if (position == 11) { //退格键
                        licenseText.remove();
                    }
                }

            });

            licenseText.setLastTextChangeListener(new ClearText.LastTextChangeListener() {
                @Override
                public void textChange(String text, boolean hideTipText) {
                    // When hideTipText is true, the confirm button is hidden and the last two
                    // characters are dropped, so a text of length 8 yields its first 6.
                    tv_sure.setVisibility(hideTipText ? View.INVISIBLE : View.VISIBLE);
                    if (!hideTipText) {
                        inputString = text;
                    } else {
                        inputString = text.substring(0, text.length() - 2);
                    }
                }
            });

            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    dismiss();
                    // A listener must be set beforehand. The string passed is whatever the last
                    // text change stored.
                    sureClickListener.onSure(inputString);
                }
            });

            Window dialogWindow = getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.myStyle); // 添加动画

            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics d = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
            // Stretches the dialog to the full display width in pixels.
            p.width = d.widthPixels;
            dialogWindow.setAttributes(p);

        } catch (Exception e) {
            // Any failure during setup is only printed, so the dialog still shows with whatever
            // was wired before the failure.
            e.printStackTrace();
        }

    }

    //确定按钮监听接口
    public interface onSureClickListener {
        void onSure(String input);
    }

}
