/*
 * Shows the account balance and the state of real-name verification, bank card binding and payment
 * password, fetched from the accountinfo endpoint with the user token from Params. The fetch runs
 * on each onResume and on pull-to-refresh; its reply is kept in mAccountinfoBean and rendered by
 * onRefreshdata. Click handling reads that same bean to send the user to the next required step,
 * asking first through a yes/no dialog when a step such as verification is missing. Until the
 * first reply arrives the bean is null, and the clicks that depend on it do nothing.
 */
package com.beldefen.wang.ui.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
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
import com.beldefen.wang.ui.activity.mine.BankBalanceActivity;
import com.beldefen.wang.ui.activity.mine.BindBankActivity;
import com.beldefen.wang.ui.activity.mine.NewFrozenFundsActivity;
import com.beldefen.wang.ui.activity.mine.RealNameAuthenticationActivity;
import com.beldefen.wang.ui.activity.mine.RechargeActivity;
import com.beldefen.wang.ui.activity.mine.SetPayPassActivity;
import com.beldefen.wang.ui.activity.mine.TransactionListActivity;
import com.beldefen.wang.ui.activity.mine.UpdatePayPassActivity;
import com.beldefen.wang.ui.activity.mine.WithdrawalsActivity;
import com.beldefen.wang.ui.bean.AccountinfoBean;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.MsgDialog;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CapitalAccountFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    private TextView allCapital;
    private View back_img,ren_layout;
    private TextView tvRenzheng;
    private TextView tvBangding;
    private TextView tvShezhi;
    /**
     * Last account reply; null until the first successful load, and every click branch that reads
     * its fields checks for that first.
     */
    private AccountinfoBean mAccountinfoBean;
    private LinearLayout ll_tixian;
    private LinearLayout ll_recharge;
    private ScrollChildSwipeRefreshLayout swipeRefreshLayout;
    private View passManage;
    private View bankLayout;
    private View tradeList;
    private TextView leaveAmount;
    private TextView frozenamount;
    private View frozenView;
    private View balanceView;


    /**
     * Set when a fetch starts and cleared together with the delayed spinner reset in setRefresh.
     */
    private boolean isLoading=false;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_capital_account;
    }

    @Override
    public void initViews(View view) {
        swipeRefreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        // Pulling down calls onRefresh, which fetches the account again.
        swipeRefreshLayout.setOnRefreshListener(this);

        back_img = view.findViewById(R.id.back_img);
        allCapital = (TextView) view.findViewById(R.id.all_capital);

        ll_tixian = (LinearLayout) view.findViewById(R.id.ll_tixian);
        ll_recharge= (LinearLayout) view.findViewById(R.id.ll_recharge);

        ren_layout=view.findViewById(R.id.ren_layout);
        passManage=view.findViewById(R.id.pass_layout);
        bankLayout=view.findViewById(R.id.bank_layout);
        tradeList=view.findViewById(R.id.trade_list);
        balanceView=view.findViewById(R.id.balance_layout);
        frozenView=view.findViewById(R.id.frozen_layout);

        tvRenzheng = (TextView) view.findViewById(R.id.tv_renzheng);
        tvBangding = (TextView) view.findViewById(R.id.tv_bangding);
        tvShezhi = (TextView) view.findViewById(R.id.tv_shezhi);

        // All clickable rows share onClick, which routes by view id.
        ren_layout.setOnClickListener(this);
        back_img.setOnClickListener(this);
        passManage.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        tradeList.setOnClickListener(this);
        balanceView.setOnClickListener(this);
        frozenView.setOnClickListener(this);
        ll_tixian.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on every return to this screen, so the status reflects any change made
        // while another screen was on top.
        getCapitalInfo();
    }

    public void onRefreshdata(){
        // Only called after a non-null reply has been stored, so the bean is never null here.
        allCapital.setText("¥" + StringUtils.emptyTozero(mAccountinfoBean.getBalance()));
        // is_validated 1 means verified and adds the real name; any other value shows the
        // unverified text.
        if(mAccountinfoBean.is_validated==1){
            tvRenzheng.setText("已认证-"+mAccountinfoBean.getReal_name());
        }else{
            tvRenzheng.setText("未认证");
        }
        if(mAccountinfoBean.is_set_paypwd==1){
            tvShezhi.setText("******");
        }else{
            tvShezhi.setText("未设置");
        }
        // bankcard_status is 0 unbound, 1 bound, 2 awaiting review; any other value leaves the
        // label as it was.
        if(mAccountinfoBean.bankcard_status==0){
            tvBangding.setText("未绑定");
        }else if(mAccountinfoBean.bankcard_status==1){
            String bank_name = mAccountinfoBean.getBank_name();
            String bank_number = mAccountinfoBean.getBank_number();
            // If the card is bound but the name or number is empty, the label keeps its previous
            // text.
            if (!TextUtils.isEmpty(bank_name)&&!TextUtils.isEmpty(bank_number)){
                // Keeps the last four characters, so 12345678 becomes 5678; the number needs at
                // least four characters or substring throws.
                String substring = bank_number.substring(bank_number.length()-4, bank_number.length());
                tvBangding.setText(bank_name+"-尾号"+substring);
            }
        }else if(mAccountinfoBean.bankcard_status==2){

            //0未绑定、1已绑定、2绑定待审核
            tvBangding.setText("等待审核");
        }
    }

    private void getCapitalInfo() {
        // Marked before the request starts; it is cleared by setRefresh(false) from either
        // callback.
        isLoading = true;
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(getActivity()));
        // Replies pass through NetWorkResultFunc2 before reaching the subscriber; the call runs on
        // an io thread and the callbacks arrive on the main thread, where the views can be
        // changed.
        NetWorkManager.create(SysConstant.host_url, Api.class).accountinfo(map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AccountinfoBean>(getActivity(), !swipeRefreshLayout.isRefreshing()) {
                    @Override
                    public void onNext(AccountinfoBean bean) {
                        // The spinner is cleared even when the bean is null, in which case the old
                        // data stays on screen.
                        setRefresh(false);
                        if (null != bean) {
                            mAccountinfoBean = bean;
                            onRefreshdata();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, then the spinner is released the same way
                        // as on success.
                        super.onError(e);
                        setRefresh(false);
                    }
                });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before routing by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.back_img:
               getActivity().finish();
                break;
            case R.id.ll_tixian:
                // Withdrawal checks in order: verified, card bound (status 1), payment password
                // set; the first missing step opens a confirm dialog for that screen instead. A
                // card awaiting review (status 2) also gets the bind prompt.
                if (mAccountinfoBean != null){
                    if(mAccountinfoBean.is_validated==1){
                        if(mAccountinfoBean.bankcard_status==1){
                            if (mAccountinfoBean.is_set_paypwd == 1){
                                Intent intent = new Intent(getActivity(), WithdrawalsActivity.class);
                                startActivity(intent);
                            }else{
                                //未设置
                                showDialog("请先设置支付密码",new Intent(getActivity(), SetPayPassActivity.class));
                            }
                        }else{
                            //未绑定
                            Intent intent=new Intent(getActivity(), BindBankActivity.class);
                            // Name, card status and ID number go to the bind screen as extras.
                            intent.putExtra("real_name",mAccountinfoBean.real_name);
                            intent.putExtra("bankcard_status",mAccountinfoBean.bankcard_status);
                            intent.putExtra("id_card",mAccountinfoBean.id_card);
                            showDialog("请先绑定银行卡",intent);
                        }
                    }else{
                        //未认证
                        showDialog("请先完成实名认证",new Intent(getActivity(), RealNameAuthenticationActivity.class));
                    }
                }
                break;
            case R.id.ll_recharge:
                //充值
                Intent intent = new Intent(getContext(), RechargeActivity.class);
                // Recharge, the trade list and frozen funds open without reading the account data,
                // so they work before the first load.
                startActivity(intent);
                break;
            case R.id.trade_list:
                //交易记录
                Intent intent1 = new Intent(getActivity(), TransactionListActivity.class);
                startActivity(intent1);
                break;
            case R.id.balance_layout:
                //余额
                if (mAccountinfoBean != null) {
                    Intent intent5 = new Intent(getActivity(), BankBalanceActivity.class);
                    // Passes the three status flags as int extras under their field names; nothing
                    // opens before the first load.
                    intent5.putExtra("is_validated", mAccountinfoBean.is_validated);
                    intent5.putExtra("bankcard_status", mAccountinfoBean.bankcard_status);
                    intent5.putExtra("is_set_paypwd", mAccountinfoBean.is_set_paypwd);
                    startActivity(intent5);
                }
                break;
            case R.id.frozen_layout:
                //冻结资金
                startActivity(new Intent(getActivity(), NewFrozenFundsActivity.class));
                break;
            case R.id.ren_layout:
                // Opens verification only for an unverified user; a tap by a verified user does
                // nothing.
                if(mAccountinfoBean != null && mAccountinfoBean.is_validated!=1) {
                    //实名认证
                    Intent intentRen = new Intent(getActivity(), RealNameAuthenticationActivity.class);
                    startActivity(intentRen);
                }
                break;
            case R.id.bank_layout:
                if(mAccountinfoBean != null){
                    // Binding or changing a card needs verification first; otherwise the dialog
                    // offers the verification screen.
                    if(mAccountinfoBean.is_validated==1){
                        //绑定修改银行卡
                        Intent intent2=new Intent(getActivity(), BindBankActivity.class);
                        intent2.putExtra("real_name",mAccountinfoBean.real_name);
                        intent2.putExtra("bankcard_status",mAccountinfoBean.bankcard_status);
                        intent2.putExtra("id_card",mAccountinfoBean.id_card);
                        // Started through VdsAgent rather than through startActivity directly.
                        VdsAgent.startActivity(getActivity(), intent2);
                    }else{
                        showDialog("请先完成实名认证",new Intent(getActivity(), RealNameAuthenticationActivity.class));
                    }
                }
                break;
            case R.id.pass_layout:
                if(mAccountinfoBean!=null){
                    // Verified users go to change the password if one is set, and to set one
                    // otherwise.
                    if(mAccountinfoBean.is_validated==1){
                        if(mAccountinfoBean.is_set_paypwd==1){
                            Intent intent3 = new Intent(getActivity(), UpdatePayPassActivity.class);
                            startActivity(intent3);
                        }else{
                            //设置支付密码
                            Intent intent4 = new Intent(getActivity(), SetPayPassActivity.class);
                            startActivity(intent4);
                        }
                    }else{
                        showDialog("请先完成实名认证",new Intent(getActivity(), RealNameAuthenticationActivity.class));
                    }
                }
                break;

        }
    }

    /**
     * Confirm dialog with an empty title: the no button only dismisses, while the yes button
     * starts the intent and then dismisses.
     */
    public void showDialog(String msg, final Intent intent){
        final MsgDialog msgDialog = new MsgDialog(getActivity(), "", msg, "否", "是");
        msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
            @Override
            public void onClickNOListener(TextView textView) {
                msgDialog.dismiss();
            }
        });
        msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
            @Override
            public void onClickOKListener(TextView textView) {
                CapitalAccountFragment.this.startActivity(intent);
                msgDialog.dismiss();
            }
        });
        VdsAgent.showDialog(msgDialog);
    }

    @Override
    public void onRefresh() {
        getCapitalInfo();
    }

    /**
     * Hiding is delayed 800 ms and also clears isLoading; showing is immediate. Nothing happens if
     * the layout is not bound yet.
     */
    public void setRefresh(final boolean isRefresh) {
        if (null != swipeRefreshLayout) {
            if (!isRefresh) {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 800);
            } else {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }
}
