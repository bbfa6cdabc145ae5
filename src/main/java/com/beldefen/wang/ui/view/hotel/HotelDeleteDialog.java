/*
 * Asks the user to confirm deleting a hotel in a CruiseDialog-styled dialog, which the constructor
 * builds from hotel_delete_dialog. The cancel text only closes the dialog. The delete text first
 * passes the clicked view to the listener from setOnClickDeleteListener, then closes the dialog.
 */
package com.beldefen.wang.ui.view.hotel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;

/**
 * 酒店删除确认 Dialog
 */
public class HotelDeleteDialog extends Dialog {

    private Context context = null;

    private TextView tvCancel;
    private TextView tvDelete;
    private OnClickDialogItemListener onClickDeleteListener;

    public void setOnClickDeleteListener(OnClickDialogItemListener onClickDeleteListener) {
        this.onClickDeleteListener = onClickDeleteListener;
    }

    public HotelDeleteDialog(Context context) {
        super(context, R.style.CruiseDialog);
        this.context = context;
        setDialogContentView();
    }

    private void setDialogContentView() {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.hotel_delete_dialog, null);

        tvCancel = (TextView) layoutView.findViewById(R.id.tv_cancel);
        tvDelete = (TextView) layoutView.findViewById(R.id.tv_delete);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the dialog's own handling.
                VdsAgent.onClick(this, v);
                // Cancel never reaches the listener, so the caller hears only about a confirmed
                // delete.
                dismiss();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is called without a null check, so it must be set before delete is
                // tapped. It runs while the dialog is still showing.
                onClickDeleteListener.onClickListener(v);
                dismiss();
            }
        });

        setContentView(layoutView);
    }

    public interface OnClickDialogItemListener {
        void onClickListener(View view);
    }
}
