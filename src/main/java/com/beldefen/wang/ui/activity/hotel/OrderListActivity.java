/*
 * Hosts five order-list pages in a ViewPager, each an OrderListFragment given a different "status"
 * argument, with a row of tabs and a title that follows the selected page. Tab clicks and swipes
 * both go through the same pair of calls: changeTextViewColor hides all five indicator views, then
 * changeSelectedTabState shows the one for the page and sets its title. The search icon opens
 * BillSearchActivity.
 */
package com.beldefen.wang.ui.activity.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.GudieGroupPageAdapter;
import com.beldefen.wang.ui.fragment.hotel.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Filled with five pages by initMianViewPager; its size also sets the off-screen page limit.
     */
    public List<Fragment> mFragments = new ArrayList<>();

    private ViewPager mViewPager;
    private GudieGroupPageAdapter mFragmentPagerAdapter;
    private ImageView back_img;
    private TextView title;
    private TextView tv1, tv2, tv3, tv4, tv5;
    private ImageView right_img;
    private View v1, v2, v3, v4, v5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // Views are bound before the pager and the tab state use them. Hiding all indicators
        // before selecting page 0 leaves exactly one visible.
        initViews();
        initMianViewPager();
        changeTextViewColor();
        changeSelectedTabState(0);
    }

    /**
     * Hides all five indicator views, so that the changeSelectedTabState call that follows leaves
     * only one of them shown.
     */
    private void changeTextViewColor() {
        v1.setVisibility(View.GONE);
        v2.setVisibility(View.GONE);
        v3.setVisibility(View.GONE);
        v4.setVisibility(View.GONE);
        v5.setVisibility(View.GONE);
    }

    /**
     * Maps a page index to its title and indicator; for example, 2 sets the title 未结账 and shows
     * v3. An index outside 0 to 4 changes nothing, which leaves every indicator hidden.
     */
    private void changeSelectedTabState(int position) {
        switch (position) {
            case 0:
                title.setText("待接单");
                v1.setVisibility(View.VISIBLE);
                break;
            case 1:
                title.setText("竞价中");
                v2.setVisibility(View.VISIBLE);
                break;
            case 2:
                title.setText("未结账");
                v3.setVisibility(View.VISIBLE);
                break;
            case 3:
                title.setText("已结账");
                v4.setVisibility(View.VISIBLE);
                break;
            case 4:
                title.setText("已失效");
                v5.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void initMianViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // Pages do not receive statuses in numeric order: pages 0 to 4 get "1", "2", "4", "5" and
        // "3", so the fifth page, titled 已失效, loads status "3". Case 4 falls through into default,
        // which does nothing more.
        for (int i = 0; i < 5; i++) {
            OrderListFragment fragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            switch (i) {
                case 0:
                    bundle.putString("status", "1");
                    break;
                case 1:
                    bundle.putString("status", "2");
                    break;
                case 2:
                    bundle.putString("status", "4");
                    break;
                case 3:
                    bundle.putString("status", "5");
                    break;
                case 4:
                    bundle.putString("status","3");
                default:
                    break;
            }
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        mFragmentPagerAdapter = new GudieGroupPageAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentPagerAdapter);

        // A limit equal to the page count, 5, keeps every fragment alive, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.addOnPageChangeListener(this);
    }

    private void initViews() {
        right_img = (ImageView) findViewById(R.id.right_img);
        back_img = (ImageView) findViewById(R.id.back_img);
        title = (TextView) findViewById(R.id.title);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        v1 = findViewById(R.id.order_pending_view1);
        v2 = findViewById(R.id.order_pending_view2);
        v3 = findViewById(R.id.order_pending_view3);
        v4 = findViewById(R.id.order_pending_view4);
        v5 = findViewById(R.id.order_pending_view5);

        right_img.setOnClickListener(this);
        back_img.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTextViewColor();
        changeSelectedTabState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            // Tabs switch pages without the slide animation. The tab state is set here directly,
            // so it updates even when the page does not change and onPageSelected is not called.
            case R.id.tv1:
                changeTextViewColor();
                changeSelectedTabState(0);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.tv2:
                changeTextViewColor();
                changeSelectedTabState(1);
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.tv3:
                changeTextViewColor();
                changeSelectedTabState(2);
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.tv4:
                changeTextViewColor();
                changeSelectedTabState(3);
                mViewPager.setCurrentItem(3, false);
                break;
            case R.id.right_img:
                Intent intent = new Intent(OrderListActivity.this, BillSearchActivity.class);
                // An activity is always a Context, so this branch is never taken and the launch
                // goes through VdsAgent.startActivity.
                if (!(this instanceof Context)) {
                    startActivity(intent);
                    break;
                }
                VdsAgent.startActivity((Context) this, intent);
                break;
            // The last case needs no break, because nothing follows it in the switch.
            case R.id.tv5:
                changeTextViewColor();
                changeSelectedTabState(4);
                mViewPager.setCurrentItem(4, false);

        }
    }
}
