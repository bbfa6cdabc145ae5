/*
 * A wholesale order screen that confirms, rejects or cancels an order, depending on the "type"
 * extra: 1 confirms, 2 rejects and any other value cancels. onCreate builds the layout for that
 * type, and getOrderData then loads the order, storing the order number that submit needs and
 * filling in the amount and leader rows for confirm. submit validates the input and sends one
 * parameter map to confirmOrder, rejectOrder or cancelOrder. Reject and cancel both continue in
 * needRefund, which may open a refund screen. The leader is picked in DepartmentlistActivity under
 * request code 199 and written into tv_group, and submit reads it back from there.
 */
package com.beldefen.wang.ui.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.wholesale.DepartmentUserBean;
import com.beldefen.wang.ui.bean.wholesale.OperateOrderData;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 批发账单  确认订单/取消订单/拒绝订单
 */
public class BillOperateActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_detail;
    private TextView tv_account_title;
    private TextView tv_account;
    private TextView tv_account_hint;
    private ImageView iv_leader_line;
    private LinearLayout ll_group;
    private TextView tv_group;
    private TextView tv_hint;
    private TextView tv_remark_title;
    private EditText et_remark;
    private TextView tv_text_count;
    private TextView tv_save;

    private int type = 1;//1表示确认账单  2表示拒绝账单  其他表示取消账单
    /**
     * When true, success closes this screen with a toast and RESULT_OK instead of showing the
     * navigation dialog.
     */
    private boolean fromOrderDetail = false;
    private String mOrderId;
    private String mCompanyId;
    /**
     * Set only by getOrderData's response. submit refuses to send while it is empty, so a tap
     * before the load finishes or after it fails just shows a toast.
     */
    private String mOrderNo;

    /**
     * Both values are read from the views when submit runs, not kept in sync while typing.
     */
    private String leader;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_operate);
        if (getIntent() != null) {
            // Defaults to 1, so a launch without the extra becomes a confirmation.
            type = getIntent().getIntExtra("type", 1);
            fromOrderDetail = getIntent().getBooleanExtra("from_order_detail", false);
            mOrderId = getIntent().getStringExtra("order_id");
            mCompanyId = getIntent().getStringExtra("company_id");
        }
        setTitle(type == 1 ? "确认订单" : (type == 2 ? "拒绝订单" : "取消订单"));
        ll_detail = findViewById(R.id.ll_detail);
        tv_account_title = findViewById(R.id.tv_account_title);
        tv_account = findViewById(R.id.tv_account);
        tv_account_hint = findViewById(R.id.tv_account_hint);
        iv_leader_line = findViewById(R.id.iv_leader_line);
        ll_group = findViewById(R.id.ll_group);
        tv_group = findViewById(R.id.tv_group);
        tv_hint = findViewById(R.id.tv_hint);
        tv_remark_title = findViewById(R.id.tv_remark_title);
        et_remark = findViewById(R.id.et_remark);
        tv_text_count = findViewById(R.id.tv_text_count);
        tv_save = findViewById(R.id.tv_save);
        // The reject and cancel branches differ only in wording. Both hide the amount block and
        // start with submit disabled, and the watcher enables it once the reason is non-blank.
        if (type == 2) {
            ll_detail.setVisibility(View.GONE);
            tv_remark_title.setText("拒绝原因");
            et_remark.setHint("请输入拒绝原因");
            tv_save.setText("提交");
            tv_save.setEnabled(false);
            tv_save.setBackgroundResource(R.drawable.selector_button_clickable_bg);
            et_remark.addTextChangedListener(watcher);
        } else if (type != 1) {
            ll_detail.setVisibility(View.GONE);
            tv_remark_title.setText("取消原因");
            et_remark.setHint("请输入取消原因");
            tv_save.setText("提交");
            tv_save.setEnabled(false);
            tv_save.setBackgroundResource(R.drawable.selector_button_clickable_bg);
            et_remark.addTextChangedListener(watcher);
        }
        ll_group.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Attached for every type. It shows the trimmed length against 50, so "  ab " shows
        // "2/50"; it only displays the count and does not cap the input.
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_text_count.setText(s.toString().trim().length() + "/50");
            }
        });

        // Runs after all views are bound, because its response writes into them.
        getOrderData();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_group:
                Intent intent = new Intent(mContext, DepartmentlistActivity.class);
                intent.putExtra("company_id", mCompanyId);
                // Request code 199 is matched in onActivityResult to fill in the leader.
                mContext.startActivityForResult(intent, 199);
                break;
            case R.id.tv_save:
                submit();
                break;
        }
    }

    private void submit() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("company_id", mCompanyId);
        // An early return here discards the map, so putting company_id first has no effect on a
        // failed check.
        if (TextUtils.isEmpty(mOrderNo)) {
            NToast.shortToast(mContext, "没获取到订单号");
            return;
        }
        params.put("order_no", mOrderNo);
        leader = tv_group.getText().toString().trim();
        remark = VdsAgent.trackEditTextSilent(et_remark).toString().trim();
        // A leader is required only for confirm, and only while the leader row is visible.
        // getOrderData hides that row when has_leader is 0, so those orders pass with an empty
        // leader.
        if (TextUtils.isEmpty(leader) && type == 1 && ll_group.getVisibility() != View.GONE) {
            NToast.shortToast(mContext, "领队不能为空");
            return;
        }
        // Sent for every type, possibly as an empty string.
        params.put("leader", leader);
        // A reason is required for reject and cancel; confirm may send an empty comment.
        if (type != 1 && TextUtils.isEmpty(remark)) {
            NToast.shortToast(mContext, type == 2 ? "请输入拒绝原因" : "请输入取消原因");
            return;
        }
        params.put("comment", remark);
        if (type == 1) {
            confirmOrder(params);
        } else if (type == 2) {
            rejectOrder(params);
        } else {
            cancelOrder(params);
        }
    }

    private void getOrderData() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("company_id", mCompanyId);
        params.put("id", mOrderId);
        // Sends 3 only when type is exactly 3. Every other value, including 1, 2 and cancel types
        // other than 3, sends 2.
        params.put("type", (type == 3 ? 3 : 2));
        NetWorkManager.create().getOrderData(Params.getUserToken(mContext), params)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OperateOrderData>(mContext) {
                    @Override
                    public void onNext(OperateOrderData data) {
                        mOrderNo = data.order_no;
                        if (type == 1) {
                            // A deposit of zero or less shows the full amount due and hides the
                            // hint.
                            if (StringUtils.stringTodouble(data.deposit) <= 0) {
                                tv_account_title.setText("订单金额");
                                tv_account.setText(data.need_settlement_amt);
                                tv_account_hint.setVisibility(View.GONE);
                            } else {
                                // deposit is treated as a percentage. With need_settlement_amt
                                // 1000 and deposit 30, d_amount is 300 and the text reads
                                // settlement_amount + "/300". The hint is hidden when the settled
                                // amount reaches 300, so 350 hides it and 200 leaves it shown.
                                double d_amount = StringUtils.stringTodouble(data.need_settlement_amt) * StringUtils.stringTodouble(data.deposit) / 100;
                                tv_account.setText(data.settlement_amount + "/" + StringUtils.formatPriceDouble(d_amount));
                                if (StringUtils.stringTodouble(data.settlement_amount) >= d_amount) {
                                    tv_account_hint.setVisibility(View.GONE);
                                }
                            }
                            // Hiding ll_group also turns off the leader check in submit.
                            if (data.has_leader == 0) {
                                iv_leader_line.setVisibility(View.GONE);
                                ll_group.setVisibility(View.GONE);
                            }
                        } else if (type != 2) {
                            if (!TextUtils.isEmpty(data.order_surer_time) && !TextUtils.isEmpty(data.order_surer)) {
                                tv_hint.setVisibility(View.VISIBLE);
                                tv_hint.setText(String.format(getString(R.string.cancel_bill_hint), data.order_surer_time, data.order_surer));
                            }
                        }
                    }
                });
    }

    /**
     * 确认订单
     */
    private void confirmOrder(ArrayMap params) {
        NetWorkManager.create().ensureOrder(Params.getUserToken(mContext), params)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String data) {
                        // The success handling mirrors the no-refund path of needRefund: a toast
                        // and result when opened from order detail, otherwise a dialog.
                        if (fromOrderDetail) {
                            NToast.shortToast(mContext, "订单确认成功！");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The confirm button opens the order detail and the cancel button
                            // opens the order list; both then finish this screen.
                            DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok,
                                    "订单确认成功！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(Object o) {
                                            Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                                            intent.putExtra("company_id", mCompanyId);
                                            intent.putExtra("id", mOrderId);
                                            VdsAgent.startActivity(mContext, intent);
                                            finish();
                                        }
                                    }, new DialogUtils.CancelListener() {
                                        @Override
                                        public void onCancel(Object o) {
                                            Intent intent = new Intent(mContext, LineOrderListActivity.class);
                                            intent.putExtra("company_id", mCompanyId);
                                            VdsAgent.startActivity(mContext, intent);
                                            finish();
                                        }
                                    });
                        }
                    }
                });
    }

    private void rejectOrder(ArrayMap params) {
        NetWorkManager.create().rejectOrder(Params.getUserToken(mContext), params)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String data) {
                        needRefund(data);
                    }
                });
    }

    private void cancelOrder(ArrayMap params) {
        NetWorkManager.create().cancelOrder(Params.getUserToken(mContext), params)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String data) {
                        needRefund(data);
                    }
                });
    }

    /**
     * Shared end of reject and cancel. It reads need_refund from the response JSON and either
     * hands over to the refund screen or reports the result like confirmOrder does.
     */
    private void needRefund(String data) {
        int need_refund = 0;
        try {
            JSONObject o = new JSONObject(data);
            // optInt yields 0 for a missing key, and any value other than 1 maps to 0. A parse
            // failure also leaves 0, so malformed data takes the no-refund path.
            need_refund = (1 == o.optInt("need_refund") ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (need_refund == 1) {
            // Opens the refund screen with type 2 for this order, then closes with RESULT_OK
            // whether or not this screen came from order detail.
            Intent intent = new Intent(mContext, RefundOperateActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("order_id", mOrderId);
            intent.putExtra("company_id", mCompanyId);
            VdsAgent.startActivity(this, intent);
            setResult(RESULT_OK);
            finish();
        } else {
            if (fromOrderDetail) {
                // The message follows type: 2 reads as rejected, anything else as cancelled.
                NToast.shortToast(mContext, type == 2 ? "订单已拒绝！" : "订单已取消！");
                setResult(RESULT_OK);
                finish();
            } else {
                DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok,
                        type == 2 ? "订单已拒绝！" : "订单已取消！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm(Object o) {
                                        Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                                        intent.putExtra("company_id", mCompanyId);
                                        intent.putExtra("id", mOrderId);
                                        VdsAgent.startActivity(mContext, intent);
                                        finish();
                                    }
                                }, new DialogUtils.CancelListener() {
                                    @Override
                                    public void onCancel(Object o) {
                                        Intent intent = new Intent(mContext, LineOrderListActivity.class);
                                        intent.putExtra("company_id", mCompanyId);
                                        VdsAgent.startActivity(mContext, intent);
                                        finish();
                                    }
                                }
                        );
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 199 is the leader picker started from the ll_group click.
        if (requestCode == 199) {
            if (resultCode == RESULT_OK) {//返回 该部门下的某个用户
                // The picked staff name goes into tv_group, which submit reads as the leader.
                DepartmentUserBean bean = (DepartmentUserBean) data.getSerializableExtra("DepartmentUserBean");
                tv_group.setText(bean.staff_name);
            }
        }
    }

    /**
     * Attached only for reject and cancel. It enables submit once the trimmed text is non-empty,
     * so a reason made only of spaces keeps the button disabled.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                tv_save.setEnabled(true);
            } else {
                tv_save.setEnabled(false);
            }
        }
    };

}
