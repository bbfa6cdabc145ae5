/*
 * Dialog that shows an order's price breakdown: a list of detail rows, the rebate amount and the
 * amount to settle, each amount prefixed with ¥, plus a close button. The layout is inflated and
 * filled once in the constructor from the bean passed in, so the bean must be non-null when the
 * dialog is created.
 */
package com.beldefen.wang.ui.view.wholesale;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.wholesale.OrderPriceDetailAdapter;
import com.beldefen.wang.ui.bean.wholesale.OrderPriceDetailBean;
import com.beldefen.wang.utils.StringUtils;

/**
 * 线路订单价格明细 Dialog
 */
public class OrderPriceDetailDialog extends Dialog {

    private Context context;
    private OrderPriceDetailBean bean;

    public OrderPriceDetailDialog(Context context, OrderPriceDetailBean bean) {
        super(context, R.style.CruiseDialog);
        this.context = context;
        // Must be set before setDialogContentView, which reads it.
        this.bean = bean;
        setDialogContentView();
    }

    private void setDialogContentView() {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_line_order_pice_detail, null);
        ListView listView = (ListView) layoutView.findViewById(R.id.list_view);
        TextView tvRebate = (TextView) layoutView.findViewById(R.id.tv_rebate_amount);
        TextView tvNeedSettlementAmt = (TextView) layoutView.findViewById(R.id.tv_needSettlementAmt);
        listView.setAdapter(new OrderPriceDetailAdapter(context, bean.detail_list));
        // A null xianfan_list passes null to StringUtils.emptyTozero instead of being
        // dereferenced.
        tvRebate.setText("¥" + StringUtils.emptyTozero(bean.xianfan_list == null ? null : bean.xianfan_list.rebate_amount));
        tvNeedSettlementAmt.setText("¥" + StringUtils.emptyTozero(bean.need_settlement_amt));
        layoutView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent is told of the click before the dialog closes.
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        setContentView(layoutView);
    }
}
