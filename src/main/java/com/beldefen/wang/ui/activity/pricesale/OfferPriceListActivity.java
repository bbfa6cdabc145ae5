/*
 * Shows all quotes in three tabs: pending confirmation, pending group and departed. Each tab is an
 * OfferPriceListFragment created with a page number from 1 to 3 and the company_id extra. The
 * adapter's getPageTitle names the tabs by position, and the tab layout is bound to the pager.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.beldefen.wang.R;
import com.beldefen.wang.databinding.ActivityOfferPriceListBinding;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.pricesale.CommonFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价列表
 */

public class OfferPriceListActivity extends BaseActivity {
    ActivityOfferPriceListBinding mBinding;
    private String mCompanyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_offer_price_list);

        setTitle("所有报价");

        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
        }
        initTabLayout();
    }

    private void initTabLayout() {
        List<Fragment> list = new ArrayList<>();
        // i takes the values 1, 2 and 3, so page 0 gets 1; the fragment maps these numbers to
        // request status values.
        for (int i = 1; i < 4; i++) {
            list.add(OfferPriceListFragment.newInstance(i, mCompanyId));
        }
        CommonFragmentPageAdapter fgtPageAdapter = new CommonFragmentPageAdapter(getSupportFragmentManager(), list) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 or 1 falls through to the last title.
                return position == 0 ? "待确认" : position == 1 ? "待组团" : "已出团";
            }
        };
        mBinding.vp.setAdapter(fgtPageAdapter);
        mBinding.vp.setCurrentItem(0, false);
        // A limit of 3 covers every page, so all three fragments create their views, and send
        // their first requests, when the pager is set up.
        mBinding.vp.setOffscreenPageLimit(list.size());
        mBinding.tabTitle.setupWithViewPager(mBinding.vp);
    }
}
