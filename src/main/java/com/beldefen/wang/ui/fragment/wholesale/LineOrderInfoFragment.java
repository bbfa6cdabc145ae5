/*
 * Displays the details of one wholesale line order. newInstance stores the company id and order id
 * in the arguments, onCreate reads them back and onCreateView binds the detail views. The order
 * data is not loaded here: a caller passes a LineOrderInfoBean to setData, which fills the views
 * and decides whether the supplier block and its amount line appear. Tapping the detail icon
 * requests the price breakdown for the same order and company ids through an Rx chain and shows it
 * in an OrderPriceDetailDialog. setData and showDialog both need mActivity, which is set only in
 * onActivityCreated.
 */
package com.beldefen.wang.ui.fragment.wholesale;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.wholesale.LineOrderInfoBean;
import com.beldefen.wang.ui.bean.wholesale.OrderPriceDetailBean;
import com.beldefen.wang.ui.view.wholesale.OrderPriceDetailDialog;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线路订单详情
 */
@Instrumented
public class LineOrderInfoFragment extends Fragment {

    /**
     * Bound once in onCreateView and filled only by setData; names ending in 2 belong to the
     * supplier block, the others to the buyer block.
     */
    private TextView tvStatus, tvStatusStr, tvAmount1, tvAmount2, tvNeedSettlementAmt, tvStatus2, tvTripStartAt,
            tvPassCityList, tvVendorOrderId, tvMemo, tvAdultChild, tvCompanyName, tvCompanyName2, tvNumber,
            tvProductName, tvContactsName, tvContactsMobile, tvContactsName2, tvContactsMobile2, tvOrderNo,
            tvPayStatus, tvTransactionStatus;
    private ImageView ivMingxi;

    private LinearLayout llBuyInfo, llSellInfo;
    private NestedScrollView scrollView;
    /**
     * Company id and order id from the arguments, both sent with the price-detail request; they
     * stay null when no arguments were set.
     */
    private String mCompanyId;
    private String id;
    /**
     * Set in onActivityCreated; used for colors, the request token and the dialog.
     */
    protected BaseActivity mActivity;

    public LineOrderInfoFragment() {
    }

    /**
     * Use this factory so onCreate finds both ids under the keys "company_id" and "id".
     */
    public static LineOrderInfoFragment newInstance(String cid, String id) {
        LineOrderInfoFragment fragment = new LineOrderInfoFragment();
        Bundle args = new Bundle();
        args.putString("company_id", cid);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCompanyId = getArguments().getString("company_id");
            id = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line_order_info, container, false);

        llBuyInfo = (LinearLayout) view.findViewById(R.id.ll_buy_info);
        llSellInfo = (LinearLayout) view.findViewById(R.id.ll_sell_info);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        tvStatusStr = (TextView) view.findViewById(R.id.tv_status_str);
        tvAdultChild = (TextView) view.findViewById(R.id.tv_adult_child);
        tvNeedSettlementAmt = (TextView) view.findViewById(R.id.tv_needSettlementAmt);
        ivMingxi = (ImageView) view.findViewById(R.id.iv_mingxi);
        tvProductName = (TextView) view.findViewById(R.id.tv_productName);
        tvTripStartAt = (TextView) view.findViewById(R.id.tv_tripStartAt);
        tvPassCityList = (TextView) view.findViewById(R.id.tv_pass_city_list);
        tvAmount1 = (TextView) view.findViewById(R.id.tv_amount1);
        tvAmount2 = (TextView) view.findViewById(R.id.tv_amount2);
        tvTransactionStatus = (TextView) view.findViewById(R.id.tv_transaction_status);
        tvPayStatus = (TextView) view.findViewById(R.id.tv_pay_status);
        tvMemo = (TextView) view.findViewById(R.id.tv_memo);
        tvVendorOrderId = (TextView) view.findViewById(R.id.tv_vendor_order_id);

        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
        tvContactsName = (TextView) view.findViewById(R.id.tv_contacts_name);
        tvContactsMobile = (TextView) view.findViewById(R.id.tv_contacts_mobile);
        tvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);

        tvStatus2 = (TextView) view.findViewById(R.id.tv_status2);
        tvContactsName2 = (TextView) view.findViewById(R.id.tv_contacts_name2);
        tvContactsMobile2 = (TextView) view.findViewById(R.id.tv_contacts_mobile2);
        tvCompanyName2 = (TextView) view.findViewById(R.id.tv_company_name2);

        // The detail icon opens the price breakdown, which is fetched anew on every tap.
        ivMingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                showDialog();
            }
        });

        return view;
    }

    /**
     * Runs the request on the io scheduler and observes on the main thread so the dialog is built
     * on the UI thread; the response passes through NetWorkResultFunc2 before reaching onNext.
     */
    private void showDialog() {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .orderpricedetail(Params.getUserToken(mActivity), id, mCompanyId)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OrderPriceDetailBean>(mActivity, false) {
                    @Override
                    public void onNext(OrderPriceDetailBean dataBean) {
                        // A null result shows nothing.
                        if (dataBean != null) {
                            OrderPriceDetailDialog dialog = new OrderPriceDetailDialog(mActivity, dataBean);
                            // A Dialog instance is shown through VdsAgent.showDialog, and anything
                            // else through show() directly.
                            if (!(dialog instanceof Dialog)) {
                                dialog.show();
                            } else {
                                VdsAgent.showDialog((Dialog) dialog);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must be a BaseActivity, or this cast throws.
        mActivity = (BaseActivity) getActivity();
    }

    /**
     * Needs a non-null infoBean and must run after onCreateView and onActivityCreated, since it
     * writes to the bound views and reads colors through mActivity; a null info leaves every view
     * as it was.
     */
    public void setData(LineOrderInfoBean infoBean) {
        if (infoBean.info != null) {
            tvNumber.setText(infoBean.info.order_no);
            tvStatusStr.setText(infoBean.info.status_str);
            // Orders still awaiting confirmation (status text "待确认") get the darker text color and
            // every other status the lighter one.
            if ("待确认".equals(infoBean.info.status_str)) {
                tvStatusStr.setTextColor(mActivity.getResources().getColor(R.color.wd_505050));
            } else {
                tvStatusStr.setTextColor(mActivity.getResources().getColor(R.color.wd_8c8c8c));
            }
            tvStatusStr.setText(infoBean.info.status_str);
            tvProductName.setText(infoBean.info.product_name);
            tvNeedSettlementAmt.setText("¥" + infoBean.info.need_settlement_amt);
            tvTripStartAt.setText("出行日期: " + infoBean.info.trip_start_at);
            // An empty memo is shown as "无".
            tvMemo.setText(TextUtils.isEmpty(infoBean.info.memo) ? "无" : infoBean.info.memo);
            tvAdultChild.setText("成人" + infoBean.info.total_adult + "  儿童" + infoBean.info.total_child);
            tvVendorOrderId.setText("众信订单号:" + infoBean.info.vendor_order_id);
            // The vendor order line is hidden when that id is empty, though its text is still set.
            tvVendorOrderId.setVisibility(TextUtils.isEmpty(infoBean.info.vendor_order_id) ? View.GONE : View.VISIBLE);
            tvTransactionStatus.setText(infoBean.info.transaction_status_str);
            tvPayStatus.setText(infoBean.info.pay_status_str);
            StringBuilder builder = new StringBuilder();
            // City names are joined with "/": A, B and C give "A/B/C", and a null or empty list
            // leaves only the label.
            if (infoBean.info.pass_city_list != null && infoBean.info.pass_city_list.size() > 0) {
                for (int i = 0; i < infoBean.info.pass_city_list.size(); i++) {
                    builder.append(infoBean.info.pass_city_list.get(i).city_name);
                    if (i < infoBean.info.pass_city_list.size() - 1) {
                        builder.append("/");
                    }
                }
            }
            tvPassCityList.setText("途经城市: " + builder.toString().trim());

            // Both amount strings stay empty when their info block is missing, so an amount line
            // can show just its prefix.
            String GysAmount = "", XsAmount = "";
            if (infoBean.info.buy_info != null) {
                tvContactsName.setText("分销人:" + (TextUtils.isEmpty(infoBean.info.buy_info.contacts_name) ? "无" : infoBean.info.buy_info.contacts_name));
                tvContactsMobile.setText(infoBean.info.buy_info.contacts_mobile);
                tvCompanyName.setText(infoBean.info.buy_info.company_name);

                tvStatus.setText(infoBean.info.buy_info.settlement_status + "、" + infoBean.info.buy_info.refund_status_str);
                tvOrderNo.setText("订单号" + infoBean.info.buy_info.cus_order_no);
                // Refund, settled and still-due amounts, each passed through
                // StringUtils.emptyTozero: values 10, 90 and 100 that pass through unchanged give
                // "¥10/¥90/¥100".
                XsAmount = "¥" + StringUtils.emptyTozero(infoBean.info.buy_info.refund_amount)
                        + "/¥" + StringUtils.emptyTozero(infoBean.info.buy_info.settlement_amount)
                        + "/¥" + StringUtils.emptyTozero(infoBean.info.buy_info.need_settlement_amt);

            }

            // When tp is "1" the supplier block and its amount line are hidden and the buyer
            // amounts show without the "销:" prefix.
            if ("1".equals(infoBean.info.tp)) {// 隐藏供应信息
                llSellInfo.setVisibility(View.GONE);
                tvAmount1.setVisibility(View.GONE);
                tvAmount2.setText(XsAmount);
            } else {
                if (infoBean.info.sell_info != null) {
                    llSellInfo.setVisibility(View.VISIBLE);
                    tvAmount1.setVisibility(View.VISIBLE);

                    GysAmount = "¥" + StringUtils.emptyTozero(infoBean.info.sell_info.refund_amount)
                            + "/¥" + StringUtils.emptyTozero(infoBean.info.sell_info.settlement_amount)
                            + "/¥" + StringUtils.emptyTozero(infoBean.info.sell_info.need_settlement_amt);

                    tvContactsName2.setText("联系人:" + (TextUtils.isEmpty(infoBean.info.sell_info.cmy_contact_name) ? "无" : infoBean.info.sell_info.cmy_contact_name));
                    tvContactsMobile2.setText(infoBean.info.sell_info.cmy_contact_phone);
                    tvCompanyName2.setText(infoBean.info.sell_info.company_name);

                    tvStatus2.setText(infoBean.info.sell_info.settlement_status + "、" + infoBean.info.sell_info.refund_status_str);
                } else {
                    llSellInfo.setVisibility(View.GONE);
                    tvAmount1.setVisibility(View.GONE);
                }

                // Both lines get a prefix: "供:" for supplier amounts, "销:" for buyer amounts.
                tvAmount1.setText("供:" + GysAmount);
                tvAmount2.setText("销:" + XsAmount);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // These lifecycle overrides only pass each event on to the VdsAgent hooks besides the
        // normal superclass call.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
