/*
 * Shows orders in four tabs, each a CarOrderFragment in a ViewPager, where page index i matches
 * tab title i and underline i. Tapping a title reads its index tag and switches the page. Two page
 * listeners react to each selection: the activity shows only that tab's underline, and the
 * anonymous one refreshes that page's orders. onNewIntent stores the newest intent so that
 * onResume can read a "status" extra, jump to that tab, and then reset status to 0.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GudieGroupPageAdapter;
import com.beldefen.wang.ui.fragment.car.CarOrderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单界面
 */
public class CarListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public List<Fragment> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    private TextView tv1, tv2, tv3, tv4;
    private View v1, v2, v3, v4;
    /**
     * mTabTitleList and mTabLineList are parallel lists: the title and underline at index i belong
     * to page i.
     */
    List<TextView> mTabTitleList;
    private List<View> mTabLineList;
    private GudieGroupPageAdapter mFragmentPagerAdapter;
    private String mCompanyId;
    /**
     * Tab index requested through the intent; 0 means no jump, since the pager already starts on
     * page 0.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_car_list);
        setTitle("我的订单");
        mCompanyId = getIntent().getStringExtra("company_id");
        initViews();
        initMainViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent!=null){
            status = intent.getIntExtra("status",0);
        }
        if (status!=0){
            for (int j = 0;j<mTabLineList.size();j++){//显示选中的线条
                mTabLineList.get(j).setVisibility(j==status? View.VISIBLE:View.GONE);
            }
            // The underline switches at once, but the page change is posted 500 ms later on the
            // main thread; that setCurrentItem then fires onPageSelected, which also refreshes the
            // chosen fragment.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(status, false);
                }
            }, 500);
        }
        // Resetting status to 0 in the stored intent means a later onResume without a new intent,
        // for example after returning from another screen, keeps the current tab.
        intent.putExtra("status",0);
        setIntent(intent);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Without setIntent, getIntent in the following onResume would still return the first
        // intent and its old status.
        setIntent(intent);
    }

    private void initViews() {
        tv1 = ((TextView) findViewById(R.id.tv1));
        tv2 = ((TextView) findViewById(R.id.tv2));
        tv3 = ((TextView) findViewById(R.id.tv3));
        tv4 = ((TextView) findViewById(R.id.tv4));
        v1 = findViewById(R.id.order_pending_view1);
        v2 = findViewById(R.id.order_pending_view2);
        v3 = findViewById(R.id.order_pending_view3);
        v4 = findViewById(R.id.order_pending_view4);
        mTabTitleList = Arrays.asList(tv1, tv2, tv3, tv4);
        mTabLineList = Arrays.asList(v1,v2,v3,v4);

        for (int i = 0; i < mTabTitleList.size(); i++) {
            mTabTitleList.get(i).setOnClickListener(this);
            // The Integer tag i is read back in onClick to choose page i.
            mTabTitleList.get(i).setTag(i);
        }
    }

    private void initMainViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        CarOrderFragment fragment;
        for (int i = 0; i < 4; i++) {
            // Only the fragment at index 0 gets true as the second argument; all four receive the
            // same company id.
            fragment = CarOrderFragment.newInstance(i, i == 0, mCompanyId);
            mFragments.add(fragment);
        }
        mFragmentPagerAdapter = new GudieGroupPageAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // A limit equal to the fragment count (4) keeps every page alive, so switching tabs does
        // not rebuild fragments.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0, false);

        // This listener is added after page 0 is set, so it refreshes on every later switch,
        // whether by tap, swipe or the delayed jump from onResume.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((CarOrderFragment) mFragments.get(position)).onRefresh();//切换界面刷新订单页面
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the underline at the selected position stays visible; all others are GONE.
        for (int j = 0;j<mTabLineList.size();j++){//显示选中的线条
            mTabLineList.get(j).setVisibility(j==position?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        for (int i = 0; i < mTabTitleList.size(); i++) {
            //界面点击控制
            TextView textView = mTabTitleList.get(i);
            // Only a TextView whose id matches a tab title is handled. Its tag is turned into a
            // string and parsed back, so tag 2 selects page 2.
            if (v instanceof TextView && textView.getId() == v.getId()) {
                if (textView.getTag() != null) {
                    int tag = Integer.valueOf(textView.getTag() + "");
                    mViewPager.setCurrentItem(tag, false);
                }
            }

        }
    }
}
