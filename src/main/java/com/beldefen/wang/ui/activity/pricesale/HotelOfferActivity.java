/*
 * Shows hotel quoting as two ViewPager tabs, all hotels and selected hotels, each backed by a
 * HotelOfferFragment created with status 1 or 2. CommonFragmentPageAdapter supplies the pages, and
 * its overridden getPageTitle supplies the tab text from the titles list. The tab layout is then
 * bound to the pager. The filter click calls setTitle on the adapter.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.databinding.ActivityHotelOfferBinding;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.pricesale.CommonFragmentPageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 酒店费用
 */

public class HotelOfferActivity extends BaseActivity {
    ActivityHotelOfferBinding mBinding;
    /**
     * Read from the company_id extra but not handed to the fragments, which read the company id
     * from SharedPreferencesUtils themselves.
     */
    private String mCompanyId;
    CommonFragmentPageAdapter fgtPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_hotel_offer);

        setTitle("酒店报价");

        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
        }
        initTabLayout();
    }

    private void initTabLayout() {
        List<Fragment> list = new ArrayList<>();
        // i takes the values 1 and 2. Page 0 gets status 1, the paged list of all hotels, and page
        // 1 gets status 2, the selected list.
        for (int i = 1; i < 3; i++) {
            list.add(HotelOfferFragment.newInstance(i));
        }
        final List<String> titles = Arrays.asList(new String[]{"全部酒店", "已选择酒店"});
        fgtPageAdapter = new CommonFragmentPageAdapter(getSupportFragmentManager(), titles, list) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        mBinding.vp.setAdapter(fgtPageAdapter);
        mBinding.vp.setCurrentItem(0, false);
        // A limit of 2 keeps both pages retained, so neither fragment's view is destroyed when the
        // user switches tabs.
        mBinding.vp.setOffscreenPageLimit(list.size());
        mBinding.tabTitle.setupWithViewPager(mBinding.vp);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_filter:
                fgtPageAdapter.setTitle(2, "测试标题！");
                break;
        }
    }
}
