/*
 * Builds a message dialog entirely in code. A vertical panel on a white background, at least 80%
 * of the screen wide, holds an optional title, the message, and a row with the no and ok buttons
 * sharing its width. Each click goes to the listener set for that button, which then decides
 * whether to dismiss; without one, the click only dismisses. The click handlers read the listener
 * fields when clicked, so listeners may be set at any time before the click.
 */
package com.beldefen.wang.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;

/**
 * A message with a "no" and an "ok" button. A button whose text is empty is hidden; a button
 * with no listener just closes the dialog.
 */
public class MsgDialog extends Dialog {
    private TextView tvNo;
    private TextView tvOk;
    private OnClickDialogOKListener okListener;
    private OnClickDialogNOListener noListener;

    public MsgDialog(Context context, String title, String message, String noText, String okText) {
        // Passing 0 for both colours picks the default button colours.
        this(context, title, message, noText, okText, 0, 0);
    }

    /**
     * noColor and okColor are colour resources for the two buttons; 0 keeps the default.
     */
    public MsgDialog(Context context, String title, String message, String noText, String okText, int noColor, int okColor) {
        super(context, R.style.telDialog);
        // 16 dp in px: at density 2 this gives 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(context.getResources().getColor(R.color.wd_ffffff));
        // On a 1080 px wide screen the panel is at least 864 px wide.
        panel.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8));
        // A null or empty title leaves no title view at all.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = text(context, title, R.color.wd_505050, 18);
            tvTitle.setPadding(pad, pad, pad, 0);
            panel.addView(tvTitle);
        }
        TextView tvMessage = text(context, message, R.color.wd_505050, 15);
        tvMessage.setPadding(pad, pad, pad, pad);
        panel.addView(tvMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        tvNo = text(context, noText, noColor == 0 ? R.color.wd_8c8c8c : noColor, 16);
        tvOk = text(context, okText, okColor == 0 ? R.color.wd_00c8af : okColor, 16);
        for (TextView button : new TextView[]{tvNo, tvOk}) {
            button.setPadding(pad, pad, pad, pad);
            // GONE takes a hidden button out of the row, so the other one, with weight 1, fills
            // the whole width.
            button.setVisibility(TextUtils.isEmpty(button.getText()) ? View.GONE : View.VISIBLE);
            // Zero width with weight 1 splits the row evenly between the visible buttons.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(buttons);
        setContentView(panel);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    // The listener gets the button itself, and the dialog stays open unless the
                    // listener dismisses it.
                    noListener.onClickNOListener(tvNo);
                } else {
                    dismiss();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClickOKListener(tvOk);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * sp is a text size in sp, and colorRes is a colour resource id resolved here.
     */
    private static TextView text(Context context, String text, int colorRes, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(colorRes));
        return view;
    }

    public void setOnClickOKListener(OnClickDialogOKListener listener) {
        this.okListener = listener;
    }

    public void setOnClickNOListener(OnClickDialogNOListener listener) {
        this.noListener = listener;
    }

    public interface OnClickDialogOKListener {
        void onClickOKListener(TextView textView);
    }

    public interface OnClickDialogNOListener {
        void onClickNOListener(TextView textView);
    }
}
