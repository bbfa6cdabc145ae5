/*
 * Shows an order's billed and adjusted amounts and lets the driver record whether the customer has
 * paid, then submits that through Order.handleOrderStatusEvent. onCreate must read the "order"
 * extra before initView runs, because initView reads the order's price fields. The payAmount and
 * unPayAmount tabs are kept mutually exclusive by their selected state. That state decides whether
 * the money input container is visible and whether a paid amount is sent. On success, the updated
 * Order is handed back to the caller through setResult and the activity finishes.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.plugin.network.Result;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.utils.DialogUtils;

public class ReceiptHistoryActivity extends BaseActivity implements View.OnClickListener {
    private Order mOrder;
    private TextView mAmount;
    private TextView mPayAmount;
    private TextView mUnPayAmount;
    private TextView mConfirm;
    private EditText mMoney;
    private LinearLayout mContainer;
    private TextView mActualAmount;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_history);
        // The caller must supply a serializable Order under "order"; if it is absent, mOrder is
        // null and initView throws when it reads the price fields.
        mOrder = (Order) getIntent().getSerializableExtra("order");
        initView();
    }

    private void initView() {
        setTitle("收款记录");
        mAmount = (TextView) findViewById(R.id.amount);
        mPayAmount = (TextView) findViewById(R.id.payAmount);
        mUnPayAmount = (TextView) findViewById(R.id.unPayAmount);
        mMoney = (EditText) findViewById(R.id.money);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mActualAmount = (TextView) findViewById(R.id.actualAmount);
        // The paid tab starts selected, so the input container starts visible and confirm requires
        // an amount until the driver switches tabs.
        mPayAmount.setSelected(true);
        mPayAmount.setTextColor(Color.WHITE);
        mPayAmount.setOnClickListener(this);
        mUnPayAmount.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mActualAmount.setOnClickListener(this);

        // The actual amount is the base price plus both adjustments, for example 100 + (-10) + 5.5
        // = 95.5, shown as "￥95.50". mAmount shows only the unadjusted order_price. A value that
        // does not parse as a number throws here.
        double price = Double.valueOf(mOrder.order_price)
                + Double.valueOf(mOrder.customer_adjust_price)
                + Double.valueOf(mOrder.self_adjust_price);
        mAmount.setText("￥" + mOrder.order_price);
        mActualAmount.setText("￥" + String.format("%.2f", price));

        mContainer = (LinearLayout) findViewById(R.id.container);
    }

    @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.payAmount:
                // Tapping the tab that is already selected does nothing. Otherwise both tabs'
                // selected flags flip, so exactly one stays selected. The selected tab gets white
                // text, and the container becomes INVISIBLE (it keeps its layout space) while the
                // unpaid tab is selected.
                if (!mPayAmount.isSelected()) {
                    mPayAmount.setSelected(!mPayAmount.isSelected());
                    mPayAmount.setTextColor(
                            mPayAmount.isSelected() ? Color.WHITE : getResources().getColor(R.color.wd_00c8af));
                    mUnPayAmount.setSelected(!mUnPayAmount.isSelected());
                    mUnPayAmount.setTextColor(mUnPayAmount.isSelected() ? Color.WHITE
                            : getResources().getColor(R.color.wd_00c8af));
                    mContainer.setVisibility(mUnPayAmount.isSelected() ? View.INVISIBLE : View.VISIBLE);
                }
                break;

            case R.id.unPayAmount:
                if (!mUnPayAmount.isSelected()) {
                    // This mirrors the paid-tab case; because both flags always flip together,
                    // either branch leaves the same final state.
                    mPayAmount.setSelected(!mPayAmount.isSelected());
                    mPayAmount.setTextColor(
                            mPayAmount.isSelected() ? Color.WHITE : getResources().getColor(R.color.wd_00c8af));
                    mUnPayAmount.setSelected(!mUnPayAmount.isSelected());
                    mUnPayAmount.setTextColor(mUnPayAmount.isSelected() ? Color.WHITE
                            : getResources().getColor(R.color.wd_00c8af));
                    mContainer.setVisibility(mUnPayAmount.isSelected() ? View.INVISIBLE : View.VISIBLE);
                }
                break;

            case R.id.confirm:
                // Only the paid tab requires input, and the text is only checked for emptiness,
                // not for being a valid number.
                if (mPayAmount.isSelected() && TextUtils.isEmpty(mMoney.getText().toString())) {
                    Toast.makeText(mContext, "请输入客户已支付的金额", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("access-token", Params.getUserToken(mContext));
                    // trip_status "2" is sent whichever tab is selected.
                    params.put("trip_status", "2");
                    // The amount the customer paid goes with the paid tab only.
                    if (mPayAmount.isSelected()) {
                        params.put("customer_pay_amount", mMoney.getText().toString());
                    }

                    Result result = new Result<>();
                    // Only onNext is overridden here. A successful response returns the updated
                    // order with RESULT_OK and closes the screen; failures are left to
                    // BaseSubscriber, and the screen stays open.
                    Order.handleOrderStatusEvent(mContext, Order.ORDER_CAR_EVENT_AMOUNT, mOrder, params, new BaseSubscriber<Order>(mContext) {
                        @Override
                        public void onNext(Order order) {
                            setResult(RESULT_OK, new Intent().putExtra("order", order));
                            finish();
                        }
                    });
                }
                break;
            case R.id.actualAmount:
                // The dialog is given a null listener, so its button only closes it.
                DialogUtils.showHintWithPositiveBtn(mContext, "提示",
                        getString(R.string.order_actual_amount_hint), "好的", null);
                break;
        }
    }
}
