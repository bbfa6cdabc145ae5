/*
 * Lets the user lower an order's discounted peer price and submit it. onCreate reads the order
 * ids, the type and the origin flag from the intent, binds the views and calls getPriceDetail.
 * That call's onNext builds the price breakdown and then calls getOrderData, which fills
 * operateData, replaces type with the server's tp, and shows the actual amount, the computed
 * settlement and the profit. The discount dialog recomputes settlement and profit from
 * operateData, the doubt link shows the breakdown, and save validates the inputs before
 * changePrice posts them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.bean.wholesale.OperateOrderData;
import com.beldefen.wang.ui.bean.wholesale.OrderPriceDetailBean;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.StringUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePriceActivity extends BaseActivity implements View.OnClickListener {

    private String companyId, mOrderId;

    private TextView tv_actual, tv_save,tv_cost,tv_actual_compute,tv_profit,
            tv_discount,tv_doubt,tv_compute_hint,tv_profit_hint,tv_text_count;
    private EditText et_remark;
    private RelativeLayout rl_profit_detail, rl_cost;
    private ImageView line_profit;

    private TextView tv_profit_title,tv_remark_title;

    private OperateOrderData operateData;
    /**
     * Starts at 2, is overwritten by the "type" extra and again by operateData.tp; 1 hides cost
     * and profit and skips profit updates, while 2 also enforces the cost floor in submit.
     */
    private int type=2;

    private boolean fromOrderDetail=false;

    /**
     * discountAmount and total are filled by getPriceDetail for the breakdown dialog; amount and
     * remark are read from the views in submit.
     */
    private String discountAmount, total,amount,remark;
    /**
     * Each entry reads like "name_¥500 *2人"; it is appended to on every getPriceDetail response
     * and never cleared.
     */
    private ArrayList<String> priceList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_price);
        setTitle("修改价格");
        if (getIntent() != null) {
            type=getIntent().getIntExtra("type",2);
            fromOrderDetail=getIntent().getBooleanExtra("from_order_detail",false);
            mOrderId=getIntent().getStringExtra("order_id");
            companyId = getIntent().getStringExtra("company_id");
        }
        rl_cost = findViewById(R.id.rl_cost);
        tv_cost = findViewById(R.id.tv_cost);
        tv_doubt = findViewById(R.id.tv_doubt);
        tv_actual = findViewById(R.id.tv_actual);
        tv_discount = findViewById(R.id.tv_discount);
        tv_actual_compute = findViewById(R.id.tv_actual_compute);
        tv_compute_hint = findViewById(R.id.tv_compute_hint);
        line_profit = findViewById(R.id.line_profit);
        rl_profit_detail = findViewById(R.id.rl_profit_detail);
        tv_profit_title = findViewById(R.id.tv_profit_title);
        tv_profit = findViewById(R.id.tv_profit);
        tv_profit_hint = findViewById(R.id.tv_profit_hint);
        tv_remark_title = findViewById(R.id.tv_remark_title);
        et_remark = findViewById(R.id.et_remark);
        tv_text_count = findViewById(R.id.tv_text_count);
        tv_save = findViewById(R.id.tv_save);

        tv_doubt.setOnClickListener(this);
        tv_discount.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed length, so leading and trailing spaces are left out of the
                // "/50" counter.
                tv_text_count.setText(s.toString().trim().length() + "/50");
            }
        });
        getPriceDetail();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_discount:
                // The settlement formula needs xianfan, xianfan_rt, tourist_count and
                // need_settlement_amt, so the dialog is blocked until getOrderData has delivered
                // operateData.
                if (operateData==null){
                    NToast.shortToast(mContext,"订单数据未取到，无法操作！");
                    return;
                }
                DialogUtils.changePrice(mContext, "优惠后同业价", null, null, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(Object what) {
                                String price=String.valueOf(what);
                                tv_discount.setText(price);
                                // Settlement = price minus the xianfan percentage, minus
                                // xianfan_rt per tourist; for price 1000, xianfan 5, xianfan_rt 20
                                // and 3 tourists: 1000*95/100 - 20*3 = 890.
                                double actualCompute=StringUtils.stringTodouble(price)*(100-StringUtils.stringTodouble(operateData.xianfan))/100-StringUtils.stringTodouble(operateData.xianfan_rt)*StringUtils.stringTodouble(operateData.tourist_count);
                                tv_actual_compute.setText(StringUtils.formatPriceDouble(actualCompute));
                                // Shows the same formula as text, for example "1000-1000*5%-20*3".
                                tv_compute_hint.setText(price+"-"+price+"*"+operateData.xianfan+"%-"+operateData.xianfan_rt+"*"+operateData.tourist_count);
                                if (type!=1){
                                    double profit=actualCompute- StringUtils.stringTodouble(operateData.need_settlement_amt);
                                    // Reads the profit currently on screen, which after an earlier
                                    // edit is the previous edited profit rather than the original
                                    // one; for example 90 before and 40 after gives a hint of 50.
                                    double profitBefore=StringUtils.stringTodouble(tv_profit.getText().toString());
                                    tv_profit_title.setText("改后利润");
                                    tv_profit_hint.setVisibility(View.VISIBLE);
                                    tv_profit.setText(StringUtils.formatPriceDouble(profit));
                                    tv_profit_hint.setText("减少"+StringUtils.formatPriceDouble(profitBefore-profit)+"元");
                                }
                            }
                        }, null);
                break;
            case R.id.tv_doubt:
                // A rebate amount of zero or more counts as a price increase for the dialog.
                boolean isUpPrice=StringUtils.stringTodouble(discountAmount)>=0;
                // The string concatenation of a double keeps a decimal part; total 1300 and rebate
                // 100 give "1200.0".
                String price=""+(StringUtils.stringTodouble(total)-StringUtils.stringTodouble(discountAmount));
                DialogUtils.showDiscountInfo(mContext, null, priceList,isUpPrice, null,
                        discountAmount, price);
                break;
            case R.id.tv_save:
                submit();
                break;
        }
    }


    private void submit() {
        //company_id        	公司 ID
        //order_id        	订单 ID
        //new_amount        	修改后价格
        //remark        	备注
        ArrayMap<String, String> params2 = new ArrayMap<>();
        params2.put("company_id", companyId);
        params2.put("order_id", mOrderId);

        // tv_discount was prefilled with actual_pay_amount, so saving without using the dialog
        // sends the unchanged amount.
        amount = tv_discount.getText().toString().trim();
        remark = VdsAgent.trackEditTextSilent(et_remark).toString().trim();
        String actual = tv_actual.getText().toString().trim();
        String actualCompute=tv_actual_compute.getText().toString();

        // The checks run in this order and stop at the first failure: the amount must not be
        // empty, must not be below cost when type is 2, must not exceed the actual price, and the
        // displayed settlement must not be negative.
        if (TextUtils.isEmpty(amount)) {
            NToast.shortToast(mContext, "优惠后同业价不能为空！");
        } else {
            params2.put("new_amount", amount);

            if (type==2){
                // The cost shown here is need_settlement_amt, which getOrderData sets only when
                // type is not 1.
                String cost=tv_cost.getText().toString().trim();
                if (StringUtils.stringTodouble(amount)< StringUtils.stringTodouble(cost)){
                    NToast.shortToast(mContext,"优惠后同业价不能低于成本价合计！");
                    return;
                }
            }
            if (StringUtils.stringTodouble(amount)> StringUtils.stringTodouble(actual)) {
                NToast.shortToast(mContext, "优惠后同业价不能大于实际同业价！");
            } else {
                if (StringUtils.stringTodouble(actualCompute) < 0) {
                    NToast.shortToast(mContext, "实际结算价不能为负数！");
                } else {
                    // The remark key is sent only when the trimmed remark is non-empty.
                    if (!TextUtils.isEmpty(remark)) {
                        params2.put("remark", remark);
                    }
                    changePrice(params2);
                }
            }
        }
    }


    private void getOrderData(){
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("company_id", companyId);
        params.put("id", mOrderId);
        // This request always asks for type 1, whatever the screen's type field holds.
        params.put("type", 1);
        NetWorkManager.create().getOrderData(Params.getUserToken(mContext), params
        ).flatMap(new NetWorkResultFunc2<OperateOrderData>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<OperateOrderData>(mContext) {
            @Override
            public void onNext(OperateOrderData operateOrderData) {
                operateData=operateOrderData;
                // The server's tp replaces the intent's type, so later branches follow the order's
                // own type.
                type=operateData.tp;
                tv_actual.setText(operateData.actual_pay_amount);
                // Both the actual price and the editable discounted price start out at
                // actual_pay_amount.
                tv_discount.setText(operateData.actual_pay_amount);
                //实际结算价=实际同业收款-实际同业收款*抽佣比例-同业返现或返点*游客数
                double actualCompute=StringUtils.stringTodouble(operateData.actual_pay_amount)*(100-StringUtils.stringTodouble(operateData.xianfan))/100-StringUtils.stringTodouble(operateData.xianfan_rt)*StringUtils.stringTodouble(operateData.tourist_count);
                tv_actual_compute.setText(StringUtils.formatPriceDouble(actualCompute));
                tv_compute_hint.setText(operateData.actual_pay_amount+"-"+operateData.actual_pay_amount+"*"+operateData.xianfan+"%-"+operateData.xianfan_rt+"*"+operateData.tourist_count);
                if (type==1){//type 为 1 时隐藏成本价及利润
                    rl_cost.setVisibility(View.GONE);
                    line_profit.setVisibility(View.GONE);
                    rl_profit_detail.setVisibility(View.GONE);

                }else{
                    //利润=实际结算价-应结给对方价
                    double profit=StringUtils.stringTodouble(tv_actual_compute.getText().toString())-StringUtils.stringTodouble(operateData.need_settlement_amt);
                    tv_cost.setText(operateData.need_settlement_amt);
                    tv_profit.setText(StringUtils.formatPriceDouble(profit));
                }
            }
        });
    }

    /**
     * params holds company_id, order_id, new_amount and an optional remark, all built by submit.
     */
    private void changePrice(ArrayMap params) {

        NetWorkManager.create().changePrice(Params.getUserToken(mContext), params).flatMap(new NetWorkResultFunc2<String>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                // When opened from the order detail screen, RESULT_OK is returned so the caller
                // can react, and this screen closes.
                if (fromOrderDetail){
                    NToast.shortToast(mContext, "改价成功！");
                    setResult(RESULT_OK);
                    finish();

                }else {
                    // Otherwise a success dialog offers two ways on: confirm opens the order
                    // detail for this order, and cancel opens the order list; both close this
                    // screen.
                    DialogUtils.saleBillStatus(mContext, R.mipmap.ensure_ok, "订单改价成功！", "返回列表", "订单详情", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(Object what) {
                            Intent intent = new Intent(mContext, LineOrderInfoActivity.class);
                            intent.putExtra("company_id", companyId);
                            intent.putExtra("id", mOrderId);
                            VdsAgent.startActivity(mContext, intent);

                            finish();
                        }
                    }, new DialogUtils.CancelListener() {
                        @Override
                        public void onCancel(Object what) {
                            Intent intent = new Intent(mContext, LineOrderListActivity.class);
                            intent.putExtra("company_id", companyId);
                            VdsAgent.startActivity(mContext, intent);
                            finish();
                        }
                    });
                }
            }
        });
    }



    private void getPriceDetail() {
        NetWorkManager.create().orderpricedetail(Params.getUserToken(mContext),
                mOrderId, companyId)
                .flatMap(new NetWorkResultFunc2<OrderPriceDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OrderPriceDetailBean>(mContext) {
                    @Override
                    public void onNext(OrderPriceDetailBean bean) {
                        // getOrderData is started first, but its result is delivered on the main
                        // thread after this callback returns, so the settlement it writes replaces
                        // the need_settlement_amt set below.
                        getOrderData();
                        //价格计算
                        double total=0;
                        if (bean != null && bean.detail_list != null) {
                            for (OrderPriceDetailBean.DetailListBean detailListBean : bean.detail_list) {
                                // Lines with quantity zero or less are left out of both the
                                // breakdown and the total; adults 500 *2 and a child 300 *1 give
                                // 1300.
                                if (StringUtils.stringToint(detailListBean.quantity) > 0) {
                                    StringBuffer stringBuffer=new StringBuffer();
                                    stringBuffer.append(detailListBean.pricelist_name).append("_¥").append(detailListBean.unit_price).append(" *").append(detailListBean.quantity).append("人");
                                    priceList.add(stringBuffer.toString());

                                    double _unitPrice = StringUtils.stringTodouble(detailListBean.unit_price);
                                    total += StringUtils.stringToint(detailListBean.quantity) * _unitPrice;
                                }
                            }
                        }
                        if (bean != null && bean.xianfan_list != null) {
                            discountAmount = bean.xianfan_list.rebate_amount;
                        }
                        if (bean != null && bean.need_settlement_amt != null) {
                            tv_actual_compute.setText(bean.need_settlement_amt);
                        }

                        // Stored as text, for example "1300.0", which the doubt dialog parses back
                        // into a number.
                        ChangePriceActivity.this.total = total+"";
                    }
                });
    }

}
