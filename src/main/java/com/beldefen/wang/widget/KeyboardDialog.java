/*
 * Shows the amount and a row of six dots, and turns grid clicks into digits of a payment password
 * held in a StringBuilder. Views exist only after onCreate sets the layout, so the password is
 * first drawn there. The dialog sits at the bottom of the screen at full width.
 */
package com.beldefen.wang.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.beldefen.wang.R;

/**
 * 支付密码键盘：显示金额，输入满6位数字后把密码交给监听器。
 */
public class KeyboardDialog extends Dialog {
    private static final String DELETE = "删除";
    /**
     * Index 9 is a blank key that onKey ignores, and index 11 deletes.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
    private static final int LENGTH = 6;

    private String amount;
    private StringBuilder password = new StringBuilder();
    private TextView tvPassword;
    private OnClickDialogListener onClickOKDialogListener;

    public KeyboardDialog(Context context, String amount) {
        super(context, R.style.ActionSheetDialogStyle);
        this.amount = amount;
    }

    public void setOnClickOKDialogListener(OnClickDialogListener onClickOKDialogListener) {
        this.onClickOKDialogListener = onClickOKDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_keyboard);
        ((TextView) findViewById(R.id.tv_amount)).setText("¥" + amount);
        tvPassword = (TextView) findViewById(R.id.tv_password);
        showPassword();
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GridView keys = (GridView) findViewById(R.id.gv_keys);
        keys.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.keyboard_key, KEYS));
        keys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match indexes into KEYS, since the adapter is built from the same
                // array.
                onKey(KEYS[position]);
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (!key.isEmpty() && password.length() < LENGTH) {
            // Digits stop at six; delete on an empty password does nothing.
            password.append(key);
        }
        showPassword();
        // The listener fires on every key press that leaves six digits, so a seventh digit or the
        // blank key at six calls it again with the same password, which is never cleared here.
        if (password.length() == LENGTH && onClickOKDialogListener != null) {
            onClickOKDialogListener.onListener(password.toString());
        }
    }

    /** One filled dot per digit typed, an empty one for each still missing. */
    private void showPassword() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // With two digits typed this gives ●  ●  ○  ○  ○  ○, two spaces between dots and none
            // after the last.
            dots.append(i < password.length() ? "●" : "○").append(i < LENGTH - 1 ? "  " : "");
        }
        tvPassword.setText(dots);
    }

    public interface OnClickDialogListener {
        void onListener(String password);
    }
}
