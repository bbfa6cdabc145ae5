/*
 * Shows the user's account balance and routes to recharge or withdrawal. The balance is fetched
 * again on every onResume, using the stored access token. Intent extras set three status flags,
 * and onClick checks them before letting the user continue; a MsgDialog explains any missing step.
 * Recharge opens a bottom dialog whose two options come back to the same onClick and start
 * RechargeActivity with item 0 or 1.
 */
package com.beldefen.wang.ui.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.beldefen.wang.ui.bean.BalanceBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.MsgDialog;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BankBalanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView leaveAmount;
    private Button rechargeBtn,withdrawalsBtn;
    private View back_img;
    /**
     * Each flag is 1 when that step is done. It is 0 when the extra is absent or the intent is
     * null.
     */
    public int is_validated,bankcard_status,is_set_paypwd;
    private Dialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_balance);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if(intent != null){
            is_validated = intent.getIntExtra("is_validated",0);
            bankcard_status = intent.getIntExtra("bankcard_status",0);
            is_set_paypwd = intent.getIntExtra("is_set_paypwd",0);
        }
        leaveAmount = (TextView) findViewById(R.id.leave_amount);
        rechargeBtn = (Button) findViewById(R.id.recharge_btn);
        withdrawalsBtn = (Button) findViewById(R.id.withdrawals_btn);
        back_img = findViewById(R.id.back_img);
        rechargeBtn.setOnClickListener(this);
        withdrawalsBtn.setOnClickListener(this);
        back_img.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the balance each time the screen returns, for example
        // after a recharge.
        getCapitalInfo();
    }

    private void getCapitalInfo() {
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(mContext));
        NetWorkManager.create(SysConstant.host_url, Api.class).accountbalance(map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BalanceBean>(mContext) {
                    @Override
                    public void onNext(BalanceBean balanceBean) {
                        if(balanceBean != null){
                            // The balance text comes from the bean's getName value. A null bean
                            // leaves the previous text in place.
                            leaveAmount.setText(balanceBean.getName());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(BankBalanceActivity.this.mContext, "获取数据失败");
                    }
                });
    }

    public void showDialog(String message){
        final MsgDialog msgDialog = new MsgDialog(mContext,"提示",message,"否","是");
        msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
            @Override
            public void onClickNOListener(TextView tv_title) {
                msgDialog.dismiss();
            }
        });
        msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
            @Override
            public void onClickOKListener(TextView tv_ok) {
                msgDialog.dismiss();
                // Confirming closes the dialog and leaves this screen. "No" only closes the
                // dialog.
                finish();
            }
        });
        if (!(msgDialog instanceof Dialog)) {
            msgDialog.show();
        } else {
            VdsAgent.showDialog((Dialog) msgDialog);
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()){
            case R.id.recharge_btn:
                if(is_validated == 1){
                    updateHeadIcon();
                }else{
                    showDialog("请先完成实名认证");
                }
                break;
            case R.id.withdrawals_btn:
                // The bank card is checked before the pay password, so a user missing both sees
                // the bank-card message first.
                if(bankcard_status == 1){
                    if(is_set_paypwd == 1){
                        intent = new Intent(mContext, WithdrawalsActivity.class);
                        if (!(this instanceof Context)) {
                            startActivity(intent);
                        } else {
                            VdsAgent.startActivity((Context) this, intent);
                        }
                    }else{
                        showDialog("请先设置支付密码");
                    }

                }else{
                    showDialog("请先绑定银行卡");
                }
                break;
            case R.id.back_img:
                finish();
                break;
            // rl_ali and rl_wx live in the recharge dialog and reach here only because
            // updateHeadIcon registers this activity as their listener. That also means menuDialog
            // is non-null when they are clicked.
            case R.id.rl_ali:
                menuDialog.dismiss();
                intent = new Intent(mContext,RechargeActivity.class);
                intent.putExtra("item",0);
                if (!(this instanceof Context)) {
                    startActivity(intent);
                } else {
                    VdsAgent.startActivity((Context) this, intent);
                }
                break;
            case R.id.rl_wx:
                menuDialog.dismiss();
                intent = new Intent(mContext,RechargeActivity.class);
                intent.putExtra("item",1);
                if (!(this instanceof Context)) {
                    startActivity(intent);
                } else {
                    VdsAgent.startActivity((Context) this, intent);
                }
                break;
            default:
                break;
        }
    }
    //充值方式选择弹框
    protected void updateHeadIcon() {
        // Each call builds a new dialog and replaces the field, so onClick dismisses the most
        // recent one.
        menuDialog = new Dialog(mContext, R.style.dialog);
        Window dlgwin = menuDialog.getWindow();
        dlgwin.setGravity(Gravity.BOTTOM);
        dlgwin.setWindowAnimations(R.style.myStyle);
        menuDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
        LinearLayout rl_ali = (LinearLayout) view.findViewById(R.id.rl_ali);
        LinearLayout rl_wx= (LinearLayout) view.findViewById(R.id.rl_wx);
        rl_ali.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        menuDialog.setContentView(view);
        if (!(menuDialog instanceof Dialog)) {
            menuDialog.show();
        } else {
            VdsAgent.showDialog((Dialog) menuDialog);
        }
        WindowManager.LayoutParams layoutParams = dlgwin.getAttributes();
        // The window is stretched to scW after showing, and Gravity.BOTTOM pins it to the bottom
        // edge.
        layoutParams.width = scW;
        dlgwin.setAttributes(layoutParams);
    }
}
