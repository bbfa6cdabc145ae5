/*
 * Hosts three SpotOfferFragment pages in a ViewPager linked to a tab bar. onCreate binds the
 * layout, reads company_id from the intent and calls initTabLayout. initTabLayout builds the
 * fragments, wraps them with their titles in a CommonFragmentPageAdapter and attaches the pager to
 * the tabs. onClick uses fgtPageAdapter, so it depends on initTabLayout having run.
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
import com.beldefen.wang.databinding.ActivitySpotOfferBinding;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.pricesale.CommonFragmentPageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpotOfferActivity extends BaseActivity {
    ActivitySpotOfferBinding mBinding;
    CommonFragmentPageAdapter fgtPageAdapter;
    List<Fragment> fgtList;
    private String mCompanyId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_spot_offer);
        setTitle("景点报价");
        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
        }
        initTabLayout();
    }

    private void initTabLayout() {
        fgtList = new ArrayList<>();
        // i takes the values 1, 2 and 3; each fragment maps its number to a server status, and
        // page 3 shows the selected list without paging.
        for (int i = 1; i <4; ++i) {
            SpotOfferFragment fragment = SpotOfferFragment.newInstance(i);
            fgtList.add(fragment);
        }
        final List<String> titles = Arrays.asList("全部景点", "常用景点", "已选择景点");
        // getPageTitle reads the local titles list directly, so the tab at position p shows
        // titles.get(p) for p from 0 to 2.
        fgtPageAdapter = (new CommonFragmentPageAdapter(getSupportFragmentManager(), titles, fgtList) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });

        mBinding.vp.setAdapter(fgtPageAdapter);
        //Page从0开始记。
        mBinding.vp.setCurrentItem(0, false);
        // A limit equal to the fragment count (3) keeps every page's fragment alive, so switching
        // tabs does not destroy a page's view or its loaded list.
        mBinding.vp.setOffscreenPageLimit(fgtList.size());
        mBinding.tabTitle.setupWithViewPager(mBinding.vp);
    }


    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.tv_filter:
                // Index 2 is the third tab.
                fgtPageAdapter.setTitle(2, "测试标题！");
                break;
        }
    }
}
