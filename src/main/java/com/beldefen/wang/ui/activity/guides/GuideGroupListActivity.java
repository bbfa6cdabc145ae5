/*
 * Hosts three guide-group list pages in a tabbed ViewPager, one GuideGroupListFragment per status
 * tab. onCreate reads the company id and starting tab from the launching Intent. initView then
 * builds the fragments, attaches the adapter to the pager and links the pager to the TabLayout.
 * setCurrentItem lets other code jump to a tab without animation.
 */
package com.beldefen.wang.ui.activity.guides;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GudieGroupPageAdapter;
import com.beldefen.wang.ui.fragment.guides.GuideGroupListFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideGroupListActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Filled once in initView with three fragments; the adapter and the offscreen page limit both
     * take their size from this list.
     */
    public List<Fragment> mFragments = new ArrayList<>();

    private int index;
    private String mCompanyId;
    private GudieGroupPageAdapter mFragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_group_list);

        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
            // Defaults to 1, the middle tab, when the extra is absent; the pager opens on this
            // tab.
            index = intent.getIntExtra("index", 1);
        }

        initView();
        System.out.println("mCompanyId = " + mCompanyId);
    }


    private void initView() {
        setTitle("所有派团");
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mTabLayout.setIndicaandTabWidth(true);
        for (int i = 0; i < 3; i++) {
            GuideGroupListFragment totalItineraryFragment = new GuideGroupListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("company_id", mCompanyId);
            // type is the 1-based tab number, "1" to "3" for positions 0 to 2, matching the titles
            // below; index is passed shifted by one, so a start index of 1 arrives as "2".
            bundle.putString("type", "" + (i + 1));
            bundle.putString("index", (index + 1) + "");
            totalItineraryFragment.setArguments(bundle);
            mFragments.add(totalItineraryFragment);
        }

        mFragmentPagerAdapter = new GudieGroupPageAdapter(getSupportFragmentManager(), mFragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "待出团" : position == 1 ? "出团中" : "已下团";
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setCurrentItem(index, false);

        // A limit equal to the fragment count, 3, keeps every tab's fragment alive while paging.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position, false);
    }
}
