/*
 * Lets the user perform one refund action on a line order, chosen by the "type" intent extra: 1
 * applies for a refund, 2 makes an active refund, and any other value handles a pending refund by
 * agreeing or rejecting. onCreate binds views, sets labels and visibility for that type, installs
 * listeners and only then calls getOrderData. getOrderData stores the order number and the
 * refundable ceiling maxRefund, and may prefill the amount. submit validates the amount, the
 * ceiling and the reason, builds one parameter map and dispatches it to one of four network calls.
 * Each success handler either returns RESULT_OK to an order-detail caller or shows a dialog that
 * leads to the order detail or the order list.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.wholesale.RefundReasonAdapter;
import com.beldefen.wang.ui.bean.wholesale.OperateOrderData;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.ClearEditText;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 退款操作
 */

public class RefundOperateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_refund_hint;
    private LinearLayout ll_agree_reject;
    private TextView tv_agree;
    private TextView tv_reject;
    private TextView tv_shou;
    private TextView tv_shou_title;
    private TextView tv_account_name;
    private RelativeLayout rl_apply_detail;//申请退款详情
    private TextView tv_apply_settle;//申请退款（应结）
    private TextView tv_account;//申请退款/应结/待结算
    private TextView tv_account_title;
    private ClearEditText cet_amount;
    private LinearLayout ll_et_amount;
    private LinearLayout ll_refund_reason;
    private ListView lv_refund_reason;
    private RefundReasonAdapter adapter;
    private TextView tv_remark_title;
    private EditText et_remark;
    private TextView tv_text_count;
    private TextView tv_save;

    /**
     * Refund mode, defaulting to 1. It drives the title, the visible sections, the request type in
     * getOrderData and the endpoint chosen in submit.
     */
    private int type = 1;
    /**
     * When true, a successful submit just toasts and finishes with RESULT_OK instead of showing
     * the navigation dialog.
     */
    private boolean fromOrderDetail = false;
    private String mOrderId;
    private String mCompanyId;
    /**
     * Set only from getOrderData's response; until it arrives, submit sends an empty order_no.
     */
    private String mOrderNo;
    /**
     * Refund ceiling kept as a formatted string. It starts at "0" and is replaced in getOrderData
     * with settlement minus already-refunded.
     */
    private String maxRefund = "0";
    /**
     * Trimmed copies of the amount and remark inputs, taken at the moment submit runs.
     */
    private String amount;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_operate);
        if(getIntent()!=null){
            type = getIntent().getIntExtra("type",1);
            fromOrderDetail = getIntent().getBooleanExtra("from_order_detail",false);
            mOrderId = getIntent().getStringExtra("order_id");
            mCompanyId = getIntent().getStringExtra("company_id");
        }
        // Any type other than 1 or 2 gets the 处理退款 title, matching the else branches used
        // everywhere else.
        setTitle(type==1?"申请退款":type==2?"主动退款":"处理退款");

        tv_refund_hint = (TextView) findViewById(R.id.tv_refund_hint);
        ll_agree_reject = (LinearLayout) findViewById(R.id.ll_agree_reject);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
        tv_shou = (TextView) findViewById(R.id.tv_shou);
        tv_shou_title = (TextView) findViewById(R.id.tv_shou_title);
        tv_account_name = (TextView) findViewById(R.id.tv_account_name);
        rl_apply_detail = (RelativeLayout) findViewById(R.id.rl_apply_detail);
        tv_apply_settle = (TextView) findViewById(R.id.tv_apply_settle);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_account_title = (TextView) findViewById(R.id.tv_account_title);
        cet_amount = (ClearEditText) findViewById(R.id.cet_amount);
        ll_et_amount = (LinearLayout) findViewById(R.id.ll_et_amount);
        ll_refund_reason = (LinearLayout) findViewById(R.id.ll_refund_reason);
        lv_refund_reason = (ListView) findViewById(R.id.lv_refund_reason);
        tv_remark_title = (TextView) findViewById(R.id.tv_remark_title);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_text_count = (TextView) findViewById(R.id.tv_text_count);
        tv_save = (TextView) findViewById(R.id.tv_save);

        // Only the apply mode shows the reason list. The handling mode reveals the agree/reject
        // toggle and the application detail row. Active refund only relabels the amount title.
        if(type == 1){//申请退款
            ll_refund_reason.setVisibility(View.VISIBLE);
            tv_account_title.setText("申请退款金额");
            tv_shou_title.setText("付款方");
        }else if(type == 2){//主动退款
            tv_account_title.setText("主动退款金额");
        }else{//处理退款
            ll_agree_reject.setVisibility(View.VISIBLE);
            rl_apply_detail.setVisibility(View.VISIBLE);
            tv_account_title.setText("同意退款金额");
        }

        // The adapter is built in every mode. submit reads its checked items and appends them to
        // the comment.
        adapter = new RefundReasonAdapter(mContext, Arrays.asList(getResources().getStringArray(R.array.refund_reject_reason)));
        lv_refund_reason.setAdapter(adapter);

        tv_agree.setOnClickListener(this);
        tv_reject.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        // Agree starts selected, so in handling mode submit defaults to refund_action 3 with the
        // amount field visible until reject is tapped.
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
                // Counts the trimmed text, so surrounding spaces are ignored; for example "  ok "
                // shows 2/50.
                tv_text_count.setText(s.toString().trim().length()+"/50");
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
                // Uses 36sp once there is non-blank text and drops back to 13sp when blank, the
                // size shown alongside the hint.
                if(s.toString().trim().length()>0){
                    cet_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                }else{
                    cet_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
            }
        });

        // Called after both watchers are installed, so the prefilled amount set in the response
        // also passes through the size watcher and becomes 36sp.
        getOrderData();
    }

    @Override
    public void onClick(View v) {
        // Agree and reject keep exactly one side selected. Reject hides the amount input, and
        // later checks in submit read these selection states.
        switch(v.getId()){
            case R.id.tv_save:
                submit();
                break;
            case R.id.tv_agree:
                tv_agree.setSelected(true);
                tv_reject.setSelected(false);
                ll_et_amount.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_reject:
                tv_agree.setSelected(false);
                tv_reject.setSelected(true);
                ll_et_amount.setVisibility(View.GONE);
                break;
        }
    }

    private void submit() {
        ArrayMap<String,Object> params = new ArrayMap<>();
        params.put("company_id",mCompanyId);
        params.put("order_no",!TextUtils.isEmpty(mOrderNo)?mOrderNo:"");
        // Types 1 and 2 are sent unchanged. In handling mode the action becomes 3 when agree is
        // selected and 4 when reject is selected.
        params.put("refund_action",type!=3?type:tv_agree.isSelected()?3:4);

        amount = cet_amount.getText().toString().trim();
        remark = et_remark.getText().toString().trim();
        List<String> checkedList = adapter.getCheckedList();
        // List.toString formats the checked reasons; for example ["A", "B"] becomes "[A, B]",
        // which is left empty when nothing is checked.
        String strReason = "";
        if(checkedList.size()>0){
            strReason = checkedList.toString();
        }
        // A blank amount is omitted from the request and is accepted only when rejecting in
        // handling mode; every other case stops here with a toast.
        if(!TextUtils.isEmpty(amount)) {
            params.put("refund_amount",amount);
        }else{
            if(type == 1 || type == 2 || (type == 3 && tv_agree.isSelected())){
                NToast.shortToast(mContext,"退款金额不能为空");
                return;
            }
        }
        // Rejection skips the ceiling check. Otherwise both strings are compared as floats, so
        // amount "100" against maxRefund "80.00" is blocked.
        if(!(type == 3 && tv_reject.isSelected()) && StringUtils.stringTofloat(amount)>StringUtils.stringTofloat(maxRefund)) {
            NToast.shortToast(mContext,"退款金额不能超过可退金额");
            return;
        }
        // A reason, either typed or checked, is required only when applying or rejecting. Active
        // refunds and agreements may go without one.
        if(TextUtils.isEmpty(remark)&&TextUtils.isEmpty(strReason)&&(type == 1 || (type == 3 && tv_reject.isSelected()))){
            NToast.shortToast(mContext,"退款原因不能为空");
            return;
        }
        // The comment is the remark followed by the bracketed reason list; for example "late" plus
        // ["A"] gives "late[A]", and both parts may be empty.
        params.put("comment",remark+strReason);
        // Dispatch follows the same type split as refund_action, with the handling mode choosing
        // between agree and reject by selection.
        if(type == 1){ //申请退款
            applyRefund(params);
        }else if(type == 2){ //主动退款
            activeRefund(params);
        }else{ //处理退款
            if(tv_agree.isSelected()){ //同意退款
                agreeRefund(params);
            }else{ //拒绝退款
                rejectRefund(params);
            }
        }
    }

    private void getOrderData() {
        ArrayMap<String,Object> params = new ArrayMap<>();
        params.put("company_id",mCompanyId);
        params.put("id",mOrderId);
        // The detail request type is 7 for apply, 8 for active refund and 9 for any other type.
        params.put("type",type == 1?7:type == 2?8:9);
        NetWorkManager.create().getOrderData(Params.getUserToken(mContext),params)
                .flatMap(new NetWorkResultFunc2<OperateOrderData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OperateOrderData>(mContext) {
                    @Override
                    public void onNext(OperateOrderData data) {
                        mOrderNo = data.order_no;
                        tv_shou.setText(data.company_name);
                        // Shows refunded, settlement and need-settlement amounts joined by
                        // slashes.
                        tv_account.setText(data.refund_amount + "/" + data.settlement_amount + "/"+ data.need_settlement_amt);
                        // The ceiling is settlement minus already-refunded; for example settlement
                        // "500" and refunded "120" give 380, formatted by formatPriceFloat.
                        maxRefund = StringUtils.formatPriceFloat(StringUtils.stringTofloat(data.settlement_amount) - StringUtils.stringTofloat(data.refund_amount));
                        cet_amount.setHint("最多可退￥"+maxRefund);
                        // Only the handling mode shows the amount waiting to be refunded and
                        // prefills the input with it, so agreeing defaults to that amount.
                        if(type != 1 && type != 2){
                            tv_apply_settle.setText(StringUtils.formatPriceFloat(data.wait_refund_amount));
                            cet_amount.setText(StringUtils.formatPriceFloat(data.wait_refund_amount));
                        }
                    }
                });
    }

    /**
     * 主动退款
     */
    private void activeRefund(ArrayMap<String, Object> params) {
        // Posts the active refund. The success flow matches the other three submit calls; only the
        // message differs.
        NetWorkManager.create().activeRefund(Params.getUserToken(mContext),params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String result) {
                        // Order-detail callers get a toast and RESULT_OK, then this screen closes.
                        if(fromOrderDetail){
                            NToast.shortToast(mContext,"主动退款提交成功，等待财务向对方付款！");
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            // The confirm callback opens LineOrderInfoActivity with the company
                            // and order ids, and the cancel callback opens a new
                            // LineOrderListActivity for the company. Both finish this screen.
                            DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok, "主动退款提交成功，等待财务向对方付款！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                                @Override
                                    public void onConfirm(Object o) {
                                        Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                                        intent.putExtra("company_id",mCompanyId);
                                        intent.putExtra("id",mOrderId);
                                        startActivity(intent);
                                        finish();
                                    }
                                },new DialogUtils.CancelListener() {
                                @Override
                                public void onCancel(Object o) {
                                    Intent intent = new Intent(mContext, LineOrderListActivity.class);
                                    intent.putExtra("company_id",mCompanyId);
                                    startActivity(intent);
                                    finish();
                                };
                            });
                        }
                    }
                });
    }

    /**
     * 申请退款
     */
    private void applyRefund(ArrayMap<String,Object> params) {
        // Posts the refund application; the success handling mirrors activeRefund.
        NetWorkManager.create().applyRefund(Params.getUserToken(mContext),params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String result) {
                        if(fromOrderDetail){
                            NToast.shortToast(mContext,"订单退款申请提交成功，等待对方审核并退款！");
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            // The same two-way dialog as the other actions, shown only when not
                            // opened from order detail.
                            DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok, "订单退款申请提交成功，等待对方审核并退款！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(Object o) {
                                    Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                                    intent.putExtra("company_id",mCompanyId);
                                    intent.putExtra("id",mOrderId);
                                    startActivity(intent);
                                    finish();
                                }
                            },new DialogUtils.CancelListener() {
                                @Override
                                public void onCancel(Object o) {
                                    Intent intent = new Intent(mContext, LineOrderListActivity.class);
                                    intent.putExtra("company_id",mCompanyId);
                                    startActivity(intent);
                                    finish();
                                };
                            });
                        }
                    }
                });
    }

    /**
     * 同意退款
     */
    private void agreeRefund(ArrayMap<String,Object> params) {
        // Posts the agreement, carrying refund_action 3 and the entered amount.
        NetWorkManager.create().agreeRefund(Params.getUserToken(mContext),params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String result) {
                        // When opened from order detail, this path toasts, sets RESULT_OK and
                        // closes.
                        if(fromOrderDetail){
                            NToast.shortToast(mContext,"已同意退款，等待财务向对方付款！");
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            // The confirm callback goes to order detail and the cancel callback
                            // goes to the list, each finishing this screen.
                            DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok, "已同意退款，等待财务向对方付款！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(Object o) {
                                    Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                                    intent.putExtra("company_id",mCompanyId);
                                    intent.putExtra("id",mOrderId);
                                    startActivity(intent);
                                    finish();
                                }
                            },new DialogUtils.CancelListener() {
                                @Override
                                public void onCancel(Object o) {
                                    Intent intent = new Intent(mContext, LineOrderListActivity.class);
                                    intent.putExtra("company_id",mCompanyId);
                                    startActivity(intent);
                                    finish();
                                };
                            });
                        }
                    }
                });
    }

    /**
     * 拒绝退款
     */
    private void rejectRefund(ArrayMap<String,Object> params) {
        // Posts the rejection, carrying refund_action 4, the comment and any amount that is
        // present.
        NetWorkManager.create().rejectRefund(Params.getUserToken(mContext),params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String result) {
                        // Order-detail callers are sent RESULT_OK so they can react to the
                        // rejection.
                        if(fromOrderDetail){
                            NToast.shortToast(mContext,"已拒绝退款！");
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            // The dialog offers the same detail-or-list navigation as the other
                            // actions.
                            DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok, "已拒绝退款！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(Object o) {
                                            Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                                            intent.putExtra("company_id",mCompanyId);
                                            intent.putExtra("id",mOrderId);
                                            startActivity(intent);
                                            finish();
                                        }
                                    },new DialogUtils.CancelListener() {
                                        @Override
                                        public void onCancel(Object o) {
                                            Intent intent = new Intent(mContext, LineOrderListActivity.class);
                                            intent.putExtra("company_id",mCompanyId);
                                            startActivity(intent);
                                            finish();
                                        };
                                    });
                        }
                    }
                });
    }
}
