/*
 * Shows a two-tab bill screen: two text tabs sit above a ViewPager holding two SettlingFragment
 * pages, created with type "1" and "2". Tab highlighting always runs in two steps,
 * changeTextViewColor resetting both tabs and then changeSelectedTabState highlighting one. A tab
 * click and a page swipe both run these two steps, so the tabs and the page stay in step. The
 * right title button opens StatisticsActivity.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GudieGroupPageAdapter;
import com.beldefen.wang.ui.fragment.SettlingFragment;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView tv1, tv2;
    private ViewPager mViewPager;

    public List<Fragment> mFragments = new ArrayList<>();
    private GudieGroupPageAdapter mFragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        initViews();

        // initViews must run first, because the pager and the tab helpers use tv1 and tv2. The
        // first page and the first tab then start out selected.
        initMianViewPager();
        changeTextViewColor();
        changeSelectedTabState(0);
    }

    private void initViews() {
        setLeftOrRightTxt(null, "统计");
        setTitle("账单");
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
    }

    private void initMianViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        SettlingFragment fragment = new SettlingFragment();
        Bundle bundle1 = new Bundle();
        // The "type" argument is the only difference between the two pages: position 0 gets "1"
        // and position 1 gets "2".
        bundle1.putString("type", "1");
        fragment.setArguments(bundle1);
        mFragments.add(fragment);

        SettlingFragment fragment2 = new SettlingFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "2");
        fragment2.setArguments(bundle2);
        mFragments.add(fragment2);
        mFragmentPagerAdapter = new GudieGroupPageAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // The limit equals the page count (2), so both fragments stay alive and switching tabs
        // never rebuilds a page.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Leaves both tabs grey and unselected. A call to changeSelectedTabState must follow, or no
     * tab appears active.
     */
    private void changeTextViewColor() {
        tv1.setTextColor(getResources().getColor(R.color.wd_505050));
        tv1.setSelected(false);
        tv2.setTextColor(getResources().getColor(R.color.wd_505050));
        tv2.setSelected(false);
    }

    /**
     * Only positions 0 and 1 highlight a tab. Any other value leaves both tabs in the reset state.
     */
    private void changeSelectedTabState(int position) {
        switch (position) {
            case 0:
                tv1.setTextColor(Color.WHITE);
                tv1.setSelected(true);
                break;
            case 1:
                tv2.setTextColor(Color.WHITE);
                tv2.setSelected(true);
                break;
            default:
                break;
        }
    }

    //-------------------------OnPageChangeListener-------------------------//
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs after swipes and after setCurrentItem changes the page, so the tab highlight
        // follows the page however it was reached.
        changeTextViewColor();
        changeSelectedTabState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Hands the click to the GrowingIO agent before the tab logic runs.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_1:
                changeTextViewColor();
                changeSelectedTabState(0);
                // Passing false jumps straight to the page without a scroll animation. If the page
                // really changes, onPageSelected repeats the same reset and highlight, which gives
                // the same result.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.tv_2:
                changeTextViewColor();
                changeSelectedTabState(1);
                mViewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickRightListener() {
        super.onClickRightListener();
        Intent intent = new Intent(this, StatisticsActivity.class);
        // An Activity is always a Context, so the else branch is the one taken and the launch goes
        // through VdsAgent.
        if (!(this instanceof Context)) {
            startActivity(intent);
        } else {
            VdsAgent.startActivity((Context) this, intent);
        }
    }
}
