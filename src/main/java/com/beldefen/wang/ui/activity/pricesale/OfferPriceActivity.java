/*
 * Shows the quote sheet screen, which AutoPriceActivity opens as its preview, by setting a
 * data-binding layout and the title. It reads no intent extras and loads no data.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.beldefen.wang.R;
import com.beldefen.wang.databinding.ActivityOfferPriceBinding;
import com.beldefen.wang.ui.activity.BaseActivity;

/**
 * 报价单
 */

public class OfferPriceActivity extends BaseActivity {
    ActivityOfferPriceBinding mBinding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         mBinding = DataBindingUtil.setContentView(this, R.layout.activity_offer_price);
        setTitle("报价单");

    }
}
