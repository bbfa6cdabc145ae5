/*
 * Shows the user's frozen fund totals and links to the lists behind them. initView binds the
 * views, connects all three clickable views to onClick and shows the fare row only for drivers.
 * initdata then requests the frozen amounts and writes the total, withdrawal and fare values into
 * three text views on the main thread. onClick either closes the screen or opens
 * FrozenFundsActivity or CarfarelistActivity, launching them through VdsAgent.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.beldefen.wang.ui.activity.car.CarfarelistActivity;
import com.beldefen.wang.ui.bean.AccountfrozenBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewFrozenFundsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout tixianLayout, rlChefei;
    private TextView allCapital, tvTixian, tvChefei;
    private ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfrozenfunds);
        initView();
        // initView must run first, because the onNext callback writes into the text views that it
        // assigns.
        initdata();
    }


    private void initdata() {


        Map<String, String> headers = new ArrayMap<>();

        headers.put("access-token", Params.getUserToken(mContext));

        NetWorkManager.create(SysConstant.host_url, Api.class)
                .accountfrozen(headers)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AccountfrozenBean>(mContext) {


                    @Override
                    public void onNext(AccountfrozenBean accountfrozenBean) {
                        // A null body leaves the text views showing whatever the layout set.
                        if (accountfrozenBean != null) {
                            // Values are passed straight to setText with no formatting here.
                            allCapital.setText(accountfrozenBean.getFrozen());
                            tvTixian.setText(accountfrozenBean.getWithdraw_frozen());
                            tvChefei.setText(accountfrozenBean.getCarfare_frozen());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // This override replaces the inherited error handling, so it dismisses the
                        // dialog itself before showing the toast.
                        dismissDialog();
                        NToast.shortToast(mContext, "获取数据失败");
                    }
                });
    }

    private void initView() {
        rlChefei = (RelativeLayout) findViewById(R.id.rl_chefei);
        tvChefei = (TextView) findViewById(R.id.tv_chefei);
        backImg = (ImageView) findViewById(R.id.back_img);
        allCapital = (TextView) findViewById(R.id.all_capital);
        tixianLayout = (RelativeLayout) findViewById(R.id.tixian_layout);
        tvTixian = (TextView) findViewById(R.id.tv_tixian);
        backImg.setOnClickListener(this);
        tixianLayout.setOnClickListener(this);
        rlChefei.setOnClickListener(this);
        // driverRole defaults to false, so without the stored flag the fare row is hidden and
        // cannot be clicked.
        if (SharedPreferencesUtils.getParam("driverRole", false)) {

            rlChefei.setVisibility(View.VISIBLE);
        } else {
            rlChefei.setVisibility(View.GONE);

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it. The annotation above marks
        // the method for that SDK's instrumentation.
        VdsAgent.onClick(this, v);
Intent intent ;
        // Each id matches a listener set in initView. Any other view falls through with no action.
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tixian_layout:
                intent = new Intent(this, FrozenFundsActivity.class);
                // Launched through VdsAgent.startActivity with a plain intent that carries no
                // extras.
                VdsAgent.startActivity(this, intent);
                break;
            case R.id.rl_chefei:
                intent = new Intent(this, CarfarelistActivity.class);
                VdsAgent.startActivity(this, intent);
                break;
        }
    }


}
