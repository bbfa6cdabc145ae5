/*
 * Android screen for settling one wholesale order in one of three modes, chosen by the "type"
 * extra: 1 applies for settlement, 2 settles actively, and any other value agrees to or refuses a
 * pending request. onCreate reads the extras, adjusts labels and visibility for the mode, wires
 * the listeners, then calls getOrderData. The fetch result sets mOrderNo and maxSettle, which
 * submit later reads. submit checks the amount and remark, then sends the form through one of
 * three network calls. On success each call either returns RESULT_OK to a caller that came from
 * order detail, or shows a dialog that leads to the order detail or the order list.
 */
package com.beldefen.wang.ui.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.wholesale.OperateOrderData;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.ClearEditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettleOperateActivity extends BaseActivity implements View.OnClickListener {

    private String mOrderId;
    private String mCompanyId;
    /**
     * Mode from the "type" extra, defaulting to 1; it drives the title, the layout, the fetch type
     * code, the checks in submit and which endpoint is called.
     */
    private int type = 1;
    /**
     * Chooses the success path: true returns RESULT_OK and finishes, false shows the navigation
     * dialog.
     */
    private boolean fromOrderDetail = false;
    /**
     * Set only from the fetched data's id and sent as "order_id" by submit; it differs from
     * mOrderId, which comes from the intent and is used for the fetch and for the detail screen.
     */
    private String mOrderNo;

    private LinearLayout ll_agree_reject,ll_et_amount;
    private TextView tv_agree,tv_shou_title,tv_reject,tv_shou,tv_account,tv_account_title,tv_apply_settle,tv_account_name;
    private ClearEditText cet_amount;
    private TextView tv_remark_title,tv_text_count,tv_save;
    private EditText et_remark;
    private RelativeLayout rl_apply_detail;
    private String amount;
    private String remark;
    /**
     * Upper limit for the entered amount. It stays "0" until getOrderData responds, so an amount
     * entered before then fails the limit check in modes 1 and 2.
     */
    private String maxSettle = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_operate);
        if(getIntent() != null){
            type = getIntent().getIntExtra("type",1);
            fromOrderDetail = getIntent().getBooleanExtra("from_order_detail",false);
            mOrderId = getIntent().getStringExtra("order_id");
            mCompanyId = getIntent().getStringExtra("company_id");
        }
        setTitle(type == 1?"申请结算":(type == 2?"主动结算":"处理结算"));
        ll_agree_reject =  findViewById(R.id.ll_agree_reject);
        tv_agree =  findViewById(R.id.tv_agree);
        tv_reject =  findViewById(R.id.tv_reject);
        tv_shou =  findViewById(R.id.tv_shou);
        tv_shou_title =  findViewById(R.id.tv_shou_title);
        tv_account_name =  findViewById(R.id.tv_account_name);
        rl_apply_detail =  findViewById(R.id.rl_apply_detail);
        tv_apply_settle =  findViewById(R.id.tv_apply_settle);
        tv_account =  findViewById(R.id.tv_account);
        tv_account_title =  findViewById(R.id.tv_account_title);
        cet_amount =  findViewById(R.id.cet_amount);
        ll_et_amount =  findViewById(R.id.ll_et_amount);
        tv_remark_title =  findViewById(R.id.tv_remark_title);
        et_remark =  findViewById(R.id.et_remark);
        tv_text_count =  findViewById(R.id.tv_text_count);
        tv_save =  findViewById(R.id.tv_save);
        // Mode 1 relabels the counterparty as the payer, mode 2 relabels the amount row, and every
        // other mode shows the agree/reject row and the request detail and hides the amount input.
        if(type == 1){
            tv_shou_title.setText("付款方");
        }else if(type == 2){
            tv_account_title.setText("主动结算金额");
        }else{
            ll_agree_reject.setVisibility(View.VISIBLE);
            rl_apply_detail.setVisibility(View.VISIBLE);
            ll_et_amount.setVisibility(View.GONE);
            tv_account_name.setText("已结算金额");
        }
        tv_agree.setOnClickListener(this);
        tv_reject.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        // Agree starts selected, so handling mode defaults to "agree" unless the user taps reject.
        tv_agree.setSelected(true);

        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the trimmed remark length against 50, for example "12/50"; this watcher
                // only displays the count and does not cut the text.
                tv_text_count.setText(s.toString().trim().length() + "/50");
            }
        });

        cet_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses a large 36sp font while the amount has text and 13sp when it is empty, so
                // the hint showing the maximum stays small.
                if(s.toString().trim().length() > 0)
                    cet_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                else
                    cet_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
        });

        getOrderData();
    }

    @Override
    public void onClick(View v) {
        // Agree and reject act as a pair of exclusive toggles through their selected state, which
        // submit and dealWithSettle read later.
        switch (v.getId()) {
            case R.id.tv_save:
                submit();
                break;
            case R.id.tv_agree:
                tv_agree.setSelected(true);
                tv_reject.setSelected(false);
                break;
            case R.id.tv_reject:
                tv_agree.setSelected(false);
                tv_reject.setSelected(true);
                break;
        }
    }

    private void submit() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("company_id", mCompanyId);
        // Sends the id from the fetched order, or "" if the fetch has not returned yet.
        map.put("order_id", !TextUtils.isEmpty(mOrderNo) ? mOrderNo : "");
        amount = cet_amount.getText().toString().trim();
        remark = et_remark.getText().toString().trim();
        // An empty amount blocks only modes 1 and 2; in handling mode "applied_amount" is still
        // put into the map, even when it is empty.
        if (TextUtils.isEmpty(amount) && (type == 1 || type == 2)) {
            NToast.shortToast(mContext, "结算金额不能为空");
            return;
        } else {
            map.put("applied_amount", amount);
        }
        // Both strings are parsed with StringUtils.stringTofloat before comparing. For example,
        // with maxSettle "700", an entry of "800" is stopped here, while "700" passes.
        if (type != 3 && StringUtils.stringTofloat(amount) > StringUtils.stringTofloat(maxSettle)) {
            NToast.shortToast(mContext, "结算金额不能超过可结算金额");
            return;
        }
        // A reason is required only when refusing in handling mode; agreeing may leave the remark
        // empty.
        if (TextUtils.isEmpty(remark) && type == 3 && !tv_agree.isSelected()) {
            NToast.shortToast(mContext, "拒绝结算原因不能为空");
            return;
        }
        map.put("remark", remark);
        if (type == 1) {
            applySettle(map);
        } else if (type == 2) {
            activeSettle(map);
        } else {
            // Only handling mode sends "action", taken from whichever toggle is selected at submit
            // time.
            map.put("action", tv_agree.isSelected() ? "agree" : "refuse");
            dealWithSettle(map);
        }
    }

    /**
     * 获取订单数据
     */
    private void getOrderData() {
        // Loads the order summary on the io scheduler and updates the views on the main thread;
        // BaseSubscriber receives any errors.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("company_id", mCompanyId);
        map.put("id", mOrderId);
        // Maps the screen mode to the request's type code: mode 1 sends 4, mode 2 sends 5, and any
        // other mode sends 6.
        map.put("type", type == 1?4:(type == 2?5:6));
        NetWorkManager.create().getOrderData(Params.getUserToken(mContext), map)
                .flatMap(new NetWorkResultFunc2<OperateOrderData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OperateOrderData>(mContext) {
                    @Override
                    public void onNext(OperateOrderData data) {
                        mOrderNo = data.id;
                        tv_shou.setText(data.company_name);
                        // Displays settled over needed, for example "300/1000".
                        tv_account.setText(data.settlement_amount + "/" + data.need_settlement_amt);
                        // The remaining amount is needed minus settled. For example, need "1000"
                        // and settled "300" give 700, which StringUtils.formatPriceFloat formats
                        // and which becomes both the hint and the limit used in submit.
                        maxSettle = StringUtils.formatPriceFloat(StringUtils.stringTofloat(data.need_settlement_amt) - StringUtils.stringTofloat(data.settlement_amount));
                        cet_amount.setHint("最多可结算￥" + maxSettle);
                        // Handling mode also shows the amount waiting for payment in the request
                        // detail row.
                        if (type != 1 && type != 2)
                            tv_apply_settle.setText(StringUtils.formatPriceFloat(data.wait_pay_amount));
                    }
                });
    }

    /**
     * 主动结算
     */
    private void activeSettle(ArrayMap<String, Object> map) {
        // Posts the active settlement; onNext runs on the main thread only after
        // NetWorkResultFunc2 has passed the response through.
        NetWorkManager.create().doSettle(Params.getUserToken(mContext), map).flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String o) {
                        // When opened from order detail, it returns RESULT_OK so the caller can
                        // refresh, and it closes without a dialog.
                        if (fromOrderDetail) {
                            NToast.shortToast(mContext, "已成功发起结算，待财务向对方付款！");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // In the dialog, confirm opens the order detail with the intent's
                            // company and order ids, and cancel opens the order list for the
                            // company; both then finish this screen.
                            DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok, "已成功发起结算，待财务向对方付款！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(Object info) {
                                    Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                                    intent.putExtra("company_id", mCompanyId);
                                    intent.putExtra("id", mOrderId);
                                    mContext.startActivity(intent);
                                    finish();
                                }
                            }, new DialogUtils.CancelListener() {
                                @Override
                                public void onCancel(Object info) {
                                    Intent intent = new Intent(mContext, LineOrderListActivity.class);
                                    intent.putExtra("company_id", mCompanyId);
                                    mContext.startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 申请结算
     */
    private void applySettle(ArrayMap<String, Object> map) {
        // Submits a settlement request to the other party and uses the same two success paths as
        // activeSettle, with a different message.
        NetWorkManager.create().reqSettle(Params.getUserToken(mContext), map).flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String o) {
                        if (fromOrderDetail) {
                            NToast.shortToast(mContext, "结算申请提交成功，等待对方审核，并付款！");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok, "结算申请提交成功，等待对方审核，并付款！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(Object info) {
                                    Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                                    intent.putExtra("company_id", mCompanyId);
                                    intent.putExtra("id", mOrderId);
                                    mContext.startActivity(intent);
                                    finish();
                                }
                            }, new DialogUtils.CancelListener() {
                                @Override
                                public void onCancel(Object info) {
                                    Intent intent = new Intent(mContext, LineOrderListActivity.class);
                                    intent.putExtra("company_id", mCompanyId);
                                    mContext.startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 处理结算
     */
    private void dealWithSettle(ArrayMap<String, Object> map) {
        // Sends the agree or refuse decision and uses the same two success paths as the other
        // submit calls.
        NetWorkManager.create().dealWithSettle(Params.getUserToken(mContext), map).flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String o) {
                        if (fromOrderDetail) {
                            // The message is chosen from the toggle's state when the response
                            // arrives, not from the action that was sent.
                            NToast.shortToast(mContext, tv_agree.isSelected()?"已同意结算，待财务向对方付款！":"已拒绝结算！");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // It uses the same dialog targets as the other calls, with the message
                            // chosen from the current agree selection.
                            DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok, tv_agree.isSelected()?"已同意结算，待财务向对方付款！":"已拒绝结算！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(Object info) {
                                    Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                                    intent.putExtra("company_id", mCompanyId);
                                    intent.putExtra("id", mOrderId);
                                    mContext.startActivity(intent);
                                    finish();
                                }
                            }, new DialogUtils.CancelListener() {
                                @Override
                                public void onCancel(Object info) {
                                    Intent intent = new Intent(mContext, LineOrderListActivity.class);
                                    intent.putExtra("company_id", mCompanyId);
                                    mContext.startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
    }
}
