/*
 * Builds the whole dialog in the constructor: a text with the amount, balance and a prompt, a line
 * of dots, and a Keyboard with the twelve KEY labels. Six digits send group_list_id, company_id
 * and the password through NetWorkManager, subscribed on an IO thread and observed on the main
 * thread; only a success is handled here, by a toast and dismiss.
 */
package com.beldefen.wang.widget;

import android.app.Activity;
import android.app.Dialog;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 密码键盘: 用余额支付团款, 输满六位支付密码即提交
 */
public class KeyboardPayDialog extends Dialog {
    private static final String[] KEY = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "<<"};
    private final StringBuilder password = new StringBuilder();

    public KeyboardPayDialog(final Activity activity, String balance, String amount, int payPwdHash, final String groupListId, final String companyId) {
        super(activity, R.style.telDialog);
        // 16 dp in pixels, used for the text padding.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(activity.getResources().getColor(R.color.wd_ffffff));
        final TextView info = new TextView(activity);
        info.setPadding(pad, pad, pad, pad);
        info.setTextColor(activity.getResources().getColor(R.color.wd_505050));
        // A payPwdHash of 0 only changes the prompt; the keys still accept a password.
        info.setText("支付团款 ¥" + StringUtils.emptyTozero(amount) + "\n账户余额 ¥" + StringUtils.emptyTozero(balance)
                + (payPwdHash == 0 ? "\n请先设置支付密码" : "\n请输入支付密码"));
        panel.addView(info);
        final TextView dots = new TextView(activity);
        dots.setGravity(Gravity.CENTER);
        dots.setTextSize(24);
        dots.setPadding(pad, 0, pad, pad);
        panel.addView(dots);
        Keyboard keyboard = new Keyboard(activity, null);
        keyboard.setKeyboardKeys(KEY);
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String value) {
                // Keys are told apart by position, not text: 11 is <<, which deletes, and 9 is the
                // blank key, which is ignored.
                if (position == 11 && password.length() > 0) {
                    password.deleteCharAt(password.length() - 1);
                } else if (position != 9 && position != 11 && password.length() < 6) {
                    password.append(value);
                }
                // Shows one filled dot per digit, cut from the six-dot string by the current
                // length.
                dots.setText("●●●●●●".substring(0, password.length()));
                if (password.length() == 6) {
                    ArrayMap<String, Object> params = new ArrayMap<>();
                    params.put("group_list_id", groupListId);
                    params.put("company_id", companyId);
                    params.put("pay_password", password.toString());
                    // Cleared before the request, so typing again starts a new password; the dots
                    // still show six until the next key.
                    password.setLength(0);
                    NetWorkManager.create().guidebillgrouppay(Params.getUserToken(activity), params)
                            .flatMap(new NetWorkResultFunc2<String>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<String>(activity) {
                                // Only onNext is overridden here; every other outcome is left to
                                // BaseSubscriber.
                                @Override
                                public void onNext(String s) {
                                    NToast.shortToast(activity, "支付成功");
                                    dismiss();
                                }
                            });
                }
            }
        });
        panel.addView(keyboard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(panel);
        getWindow().setGravity(Gravity.BOTTOM);
        // The dialog spans the screen width in pixels and wraps its height, anchored to the
        // bottom.
        getWindow().setLayout(activity.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
