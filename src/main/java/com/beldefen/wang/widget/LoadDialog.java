/*
 * Keeps one loading dialog in a static field, with the Context that opened it. show replaces a
 * dialog owned by another context and ignores a repeat from the same one; dismiss acts only for
 * the owner, so one screen cannot close another's dialog.
 */
package com.beldefen.wang.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.growingio.android.sdk.agent.VdsAgent;

/**
 * The one loading dialog shown while a request runs.
 */
public class LoadDialog extends Dialog {
    private static LoadDialog loadDialog;
    private static Context owner;

    private LoadDialog(Context context) {
        super(context, R.style.telDialog);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // About 80% opaque black behind the spinner and the 加载中... text.
        panel.setBackgroundColor(0xCC000000);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(0xFFFFFFFF);
        panel.addView(text);
        setContentView(panel);
        // Not cancelable, so the back key does not close it.
        setCancelable(false);
    }

    public static void show(Context context) {
        // A finishing Activity gets no dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            if (owner == context) {
                return;
            }
            dismiss(owner);
        }
        loadDialog = new LoadDialog(context);
        owner = context;
        VdsAgent.showDialog(loadDialog);
    }

    public static void dismiss(Context context) {
        if (context != owner) {
            return;
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            try {
                loadDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window went away with the activity
            }
        }
        // Both references are cleared even when the dialog was not showing, so the next show
        // builds a fresh one.
        loadDialog = null;
        owner = null;
    }
}
