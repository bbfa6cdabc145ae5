/*
 * Shows a guide's income month by month, with one pager page and custom tab per Income record
 * fetched from the server, and a header for the selected month and the overall total. onCreate
 * reads the company id, initView wires the views, pager and page listener, and fetchData posts the
 * request. On success fetchData fills mIncomeList, builds the tabs and selects the last record.
 * Paging updates the header through onPageSelected and the shared index field, and on API 21+
 * onPageScrolled animates the tab row's elevation from per-page flags in map2. map records where
 * each year starts so tabs can label it.
 */
package com.beldefen.wang.ui.activity.guides;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.guides.Income;
import com.beldefen.wang.ui.fragment.guides.GuideIncomeFragment;
import com.beldefen.wang.ui.view.TabLayout;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuideIncomeListActivity extends BaseActivity {


    private ViewPager mViewpager;
    private List<Income> mIncomeList;
    private DayPagerAdapter mDayPagerAdapter;
    private String mCompanyId;

    private TextView mIncomeDate;
    private TextView mIncome;
    private TextView mAllIncome;
    private TextView mAllIncome2;
    private LinearLayout mContainer;

    private View mActivityBarLine;
    private LinearLayout mEmptyLayout;
    private TabLayout mTabLayout;
    public View v1;
    public LinearLayout ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_income_list);
        mCompanyId = getIntent().getStringExtra("company_id");
        initView();
        fetchData();
    }

    private void initView() {
        setTitle("我的收入");
        mIncomeList = new ArrayList<>();
        mActivityBarLine = findViewById(R.id.activity_bar_line);
        mIncomeDate = (TextView) findViewById(R.id.incomeDate);
        mIncome = (TextView) findViewById(R.id.income);
        mAllIncome = (TextView) findViewById(R.id.allincome);
        mAllIncome2 = (TextView) findViewById(R.id.allincome2);

        mActivityBarLine.setVisibility(View.INVISIBLE);
        mContainer = (LinearLayout) findViewById(R.id.container);
        mContainer.setVisibility(View.GONE);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setIndicaandTabWidth(true);
        // Each tab is a seventh of the screen width, so about seven months fit across; both the
        // setter and the public field are given the same value.
        mTabLayout.setTabMWidth(DeviceUtils.getScreenWidth(this) / 7);
        mTabLayout.mRequestedTabMaxWidth = DeviceUtils.getScreenWidth(this) / 7;

        v1 = findViewById(R.id.v1);
        ll = (LinearLayout) findViewById(R.id.ll);
        // On API 21+ the tab row casts a 0.5dp elevation shadow; older devices show the v1 view
        // instead.
        if (Build.VERSION.SDK_INT >= 21) {
            ll.setElevation(DeviceUtils.dip2px(mContext, 0.5f));
        } else {
            v1.setVisibility(View.VISIBLE);
        }
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mDayPagerAdapter = new DayPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mDayPagerAdapter);
        mTabLayout.setupWithViewPager(mViewpager);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // A position below index means the drag is toward the previous page; the
                    // elevation changes only when the two pages' map2 flags differ.
                    if (position < index) {
                        // Runs only when map2 holds more entries than index, so the lookup for
                        // index has an entry.
                        if (map2.size() > index) {
                            boolean checked2 = map2.get(position);
                            if (checked2 != map2.get(index)) {
                                if (checked2) {
                                    // Elevation is 1.5 times the progress toward the flagged page,
                                    // floored at 0.5dp. Going back with positionOffset 0.2 gives v
                                    // = 0.8 and 1.2dp; offset 0.9 gives 0.15, which is raised to
                                    // 0.5dp.
                                    float v = 1 - positionOffset;
                                    float v2 = v * 1.5f;
                                    if (v2 < 0.5f) {
                                        v2 = 0.5f;
                                    }
                                    ll.setElevation(DeviceUtils.dip2px(mContext, v2));
                                } else {
                                    float v = positionOffset * 1.5f;
                                    if (v < 0.5f) {
                                        v = 0.5f;
                                    }
                                    ll.setElevation(DeviceUtils.dip2px(mContext, v));
                                }

                            }
                        }
                    } else {
                        // A forward drag compares the current page with the next one, so map2 must
                        // also hold index + 1.
                        if (map2.size() > index + 1) {
                            boolean checked = map2.get(index);
                            boolean checked2 = map2.get(index + 1);
                            if (checked != checked2) {
                                if (checked2) {
                                    // Here the offset itself is the progress toward the flagged
                                    // next page: offset 0.6 gives 0.9dp, and offset 0.2 gives 0.3,
                                    // which is raised to 0.5dp.
                                    float v = positionOffset * 1.5f;
                                    if (v < 0.5f) {
                                        v = 0.5f;
                                    }
                                    ll.setElevation(DeviceUtils.dip2px(mContext, v));
                                } else {
                                    float v = 1 - positionOffset;
                                    float v2 = v * 1.5f;
                                    if (v2 < 0.5f) {
                                        v2 = 0.5f;
                                    }
                                    ll.setElevation(DeviceUtils.dip2px(mContext, v2));
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // index is shared with onPageScrolled, which measures each drag against the
                // selected page.
                index = position;
                Income income = mIncomeList.get(position);
                updateUi(income);
            }
        });
        mEmptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
    }

    private void updateUi(Income income) {
        // Header text is built from the record's year and month; money is this month's income, and
        // total is split across two text views by StringUtils.setprice.
        mIncomeDate.setText(income.year + "年" + income.month + "月" + "总收入");
        mIncome.setText("¥" + income.money);//本月收入
        StringUtils.setprice(income.total, mAllIncome, mAllIncome2);
    }

    private void fetchData() {
        Map<String, String> map = new HashMap<>();
        map.put("company_id", mCompanyId);
        map.put("access-token", Params.getUserToken(mContext));
        NetWorkManager.create()
                .post("v1/guide/bill/my-income", Params.getUserToken(mContext), map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // The body is parsed as a JSON array of Income and reversed, so the
                        // server's last element becomes page 0.
                        List<Income> income = JSON.parseArray(s, Income.class);
                        Collections.reverse(income);
                        for (int i = 0; i < income.size(); i++) {
                            Income income1 = income.get(i);
                            // After the reverse, only the first index of each year is kept. For
                            // years A, A, B the map holds A→0 and B→2, which getTabView uses to
                            // label only a year's first tab.
                            if (!GuideIncomeListActivity.this.map.containsKey(income1.year)) {
                                GuideIncomeListActivity.this.map.put(income1.year, i);
                            }
                        }
                        if (income.size() > 0) {
                            mContainer.setVisibility(View.VISIBLE);
                            mEmptyLayout.setVisibility(View.GONE);
                            // Called directly because a one-item list is already on page 0, so
                            // setCurrentItem below would not fire onPageSelected.
                            updateUi(income.get(income.size() - 1));
                            // Records must be in mIncomeList before notifyDataSetChanged, since
                            // the adapter's count, titles and fragments all read it.
                            mIncomeList.addAll(income);
                            mDayPagerAdapter.notifyDataSetChanged();
                            // Custom tab views are set after the notify so there is a tab for
                            // every record; each tab's parent view is tagged with its position.
                            for (int i = 0; i < mDayPagerAdapter.getCount(); i++) {
                                TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
                                if (tabAt != null) {
                                    tabAt.setCustomView(mDayPagerAdapter.getTabView(i));
                                    if (tabAt.getCustomView() != null)
                                        ((View) tabAt.getCustomView().getParent()).setTag(i);
                                }
                            }
                            // Selects the last record; when this changes the page, onPageSelected
                            // sets index and refreshes the header.
                            mViewpager.setCurrentItem(income.size() - 1);
                        } else {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mContainer.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * map links a year to the first tab position of that year; index is the selected page; map2
     * holds a per-page flag that onPageScrolled uses to decide whether elevation grows or shrinks.
     */
    private Map<String, Integer> map = new HashMap<>();
    public int index;
    public Map<Integer, Boolean> map2 = new HashMap<>();

    /**
     * Pages come straight from mIncomeList; FragmentPagerAdapter keeps the fragments it creates,
     * so getItem runs once per position.
     */
    private class DayPagerAdapter extends FragmentPagerAdapter {

        public DayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public GuideIncomeFragment getItem(int i) {
            // Each fragment receives its own Income record, the company id and its position.
            Income itinerary = mIncomeList.get(i);
            GuideIncomeFragment singleItineraryFragment = new GuideIncomeFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("income", itinerary);
            bundle.putString("company_id", mCompanyId);
            bundle.putInt("position", i);
            singleItineraryFragment.setArguments(bundle);
            return singleItineraryFragment;
        }

        @Override
        public int getCount() {
            return mIncomeList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Income income;
            int mPosition = position;
            income = mIncomeList.get(mPosition);
            // Plain month title; getTabView supplies the custom view actually shown on each tab.
            return income.month + "月";
        }

        public View getTabView(int position) {

            View inflate = LayoutInflater.from(GuideIncomeListActivity.this).inflate(R.layout.item_guide_income_day, null);
            TextView month = ViewHolder.get(inflate, R.id.month);
            TextView year = ViewHolder.get(inflate, R.id.year);
            View v = ViewHolder.get(inflate, R.id.line2);
            Income income;
            income = mIncomeList.get(position);

            month.setText(income.month + "月");
            // The year text shows only on a year's first tab, and so does the divider line2,
            // except on tab 0. With A→0 and B→2, tab 2 shows year B and a line separating it from
            // year A's tabs.
            year.setText(map.get(income.year) == position ? income.year : "");
            v.setVisibility(map.get(income.year) == position && position != 0 ? View.VISIBLE : View.INVISIBLE);
            return inflate;
        }
    }
}
