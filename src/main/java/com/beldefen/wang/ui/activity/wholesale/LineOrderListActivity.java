/*
 * Shows line orders for one company as four swipeable tabs of LineOrderListFragment, and opens a
 * search screen from the title bar's right-hand image. onCreate reads company_id from the
 * launching intent before initView runs, because each fragment copies that id into its argument
 * bundle when it is created. Each fragment also gets its own tab id, and the pager opens on the
 * second tab.
 */
package com.beldefen.wang.ui.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GudieGroupPageAdapter;
import com.beldefen.wang.ui.fragment.wholesale.LineOrderListFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class LineOrderListActivity extends BaseActivity{

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    //ViewPager指定页面
    public List<Fragment> mFragments = new ArrayList<>();
    //FragmentPageAdapter适配器用来动态管理Fragment
    private GudieGroupPageAdapter mFragmentPagerAdapter;
    /**
     * Taken from the company_id intent extra and may stay null if the extra is absent. It is
     * passed to every tab fragment and to the search screen.
     */
    private String mCompanyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_group_list);
        Intent intent = getIntent();
        if(intent!=null) {
            mCompanyId = intent.getStringExtra("company_id");
        }
        initView();
    }

    private void initView() {
        setTitle("线路订单");
        setRightImg(R.mipmap.img_search);

        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);

        // Position i gets tab_id "4", "1", "2", "3" for i = 0..3. So the first tab (全部) sends "4",
        // and each later tab sends its own index as a string.
        for (int i = 0; i < 4; i++) {
            Fragment fragment = new LineOrderListFragment();
            Bundle args = new Bundle();
            args.putString("company_id",mCompanyId);
            args.putString("tab_id",i==0?"4":i==1?"1":i==2?"2":"3");
            fragment.setArguments(args);
            mFragments.add(fragment);
        }

        mFragmentPagerAdapter = new  GudieGroupPageAdapter(getSupportFragmentManager(),mFragments){
            @Override
            public CharSequence getPageTitle(int i) {
                String title = "全部";
                if(i == 0){
                    title = "全部";
                }else if(i == 1){
                    title = "待处理";
                }else if(i == 2){
                    title = "进行中";
                }else{
                    title = "已结束";
                }
                return title;
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // The limit equals the page count (4), so every fragment stays alive once created instead
        // of being torn down when swiped far away.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        //设置tab的下横线长短
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setmIndica(56);

        // Passing false jumps straight to index 1 without a smooth scroll.
        mViewPager.setCurrentItem(1,false);//默认显示待处理页面
    }

    /**
     * Overrides the base handler for the right-hand image. It keeps the base behaviour, then opens
     * the search screen for the same company id.
     */
    public void onClickRightListener(){
        super.onClickRightListener();
        Intent in = new Intent(LineOrderListActivity.this, SearchLineOrderActivity.class);
        in.putExtra("company_id",mCompanyId);
        startActivity(in);
    }
}
