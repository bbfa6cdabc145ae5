/*
 * Shows a CruiseDialog-styled dialog where the user types a reason for cancelling a hotel quote
 * and taps submit. The constructor inflates hotel_cancel_dialog and wires the button, so the views
 * exist as soon as the object does, and createBuilder only wraps the constructor. On submit,
 * non-empty trimmed text goes to the listener set through setClickCallListener, and empty text
 * shows a toast asking for a reason.
 */
package com.beldefen.wang.ui.view.hotel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.utils.NToast;

/**
 * 酒店取消报价dialog
 */
public class HotelCancelDialog extends Dialog {

    private Context context = null;

    private EditText etRemark;
    private Button btSumit;
    private OnClickDialogItemListener onClickCallListener;

    public HotelCancelDialog(Context context) {
        super(context, R.style.CruiseDialog);
        this.context = context;
        setDialogContentView();
    }

    public static HotelCancelDialog createBuilder(Context context) {
        HotelCancelDialog dialog = new HotelCancelDialog(context);
        return dialog;
    }

    public void setClickCallListener(OnClickDialogItemListener onClickCallListener) {
        this.onClickCallListener = onClickCallListener;
    }

    private void setDialogContentView() {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.hotel_cancel_dialog, null);

        etRemark = (EditText) layoutView.findViewById(R.id.et_remark);
        btSumit = (Button) layoutView.findViewById(R.id.bt_sumit);

        btSumit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Whitespace-only input trims to an empty string and takes the same path as no
                // input.
                String content = VdsAgent.trackEditTextSilent(etRemark).toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // There is no null check here, so the listener must be set before any
                    // non-empty submit.
                    onClickCallListener.onClickListener(content);
                } else {
                    NToast.shortToast(context, "请输入取消报价原因");
                }
                // Dismiss runs after the toast too, so an empty entry still closes the dialog and
                // the caller gets no callback.
                dismiss();
            }
        });

        setContentView(layoutView);
    }

    public interface OnClickDialogItemListener {
        void onClickListener(String trim);
    }

}
