/*
 * Builds the automatic quotation screen. An optional offer_price_id from the launching intent,
 * when present, makes OfferPriceViewModel load that quotation's detail into the binding. Each add
 * row opens the screen for one quote part, the dinner row only shows a toast, and the right title
 * action opens OfferPriceActivity to preview the quote sheet.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.databinding.ActivityAutoPriceBinding;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.viewModel.pricesale.OfferPriceViewModel;

/**
 * 自动报价
 */

public class AutoPriceActivity extends BaseActivity {
    ActivityAutoPriceBinding mBinding;
    OfferPriceViewModel mViewModel;
    /**
     * Stays null when the intent carries no offer_price_id extra.
     */
    private String mOfferPriceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_auto_price);
        mViewModel = new OfferPriceViewModel(this);

        setTitle("自动报价");
        setLeftOrRightTxt(null, "预览报价单");

        if(getIntent() != null){
            mOfferPriceId = getIntent().getStringExtra("offer_price_id");
        }

        // TextUtils.isEmpty treats null and "" alike, so without an id no detail request is made.
        if(!TextUtils.isEmpty(mOfferPriceId))
            mViewModel.getOfferPriceDetail(mOfferPriceId, mBinding);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each case starts one section screen without passing any extras, including mOfferPriceId.
        switch (v.getId()) {
            case R.id.rl_add_jd://景点门票
                VdsAgent.startActivity(this, new Intent(this, SpotOfferActivity.class));
                break;
            case R.id.rl_add_zs://住宿
                VdsAgent.startActivity(this, new Intent(this, HotelOfferActivity.class));
                break;
            case R.id.rl_add_cf://行程路线
                VdsAgent.startActivity(this, new Intent(this, TravelRouteActivity.class));
                break;
            case R.id.rl_add_dinner://用餐
                NToast.shortToast(this, "Todo 弹框填写餐费标准");
                break;
            case R.id.rl_add_df://导服服务
                VdsAgent.startActivity(this, new Intent(this, AddGuideServiceActivity.class));
                break;
            case R.id.rl_add_fy://其他费用
                VdsAgent.startActivity(this, new Intent(this, SelectShopMallActivity.class));
                break;
        }
    }

    @Override
    public void onClickRightListener() {
        // Opens the preview without passing mOfferPriceId.
        VdsAgent.startActivity(this, new Intent(this, OfferPriceActivity.class));
    }
}
