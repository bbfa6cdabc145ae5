/*
 * Hosts one CallCarFragment in a ViewPager, built from the launching intent's company_id and its
 * serialized "map" extra.
 */
package com.beldefen.wang.ui.activity.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.fragment.car.CallCarFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallCarActivity extends BaseActivity {


    private ViewPager vp_call_car;
    private List<Fragment> mFragments;
    private CallCarPagerAdapter mCallCarAdapter;
    private CallCarFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_car);
        initView();
    }

    private void initView() {
        setTitle("叫车");
        vp_call_car = (ViewPager) findViewById(R.id.vp_call_car);
        String company_id = getIntent().getStringExtra("company_id");
        // A missing company_id becomes an empty string, so the fragment never receives null for
        // it.
        if (company_id==null){
            company_id = "";
        }

        // If the "map" extra is absent, getSerializableExtra returns null and the cast passes null
        // on.
        fragment = CallCarFragment.newInstance(company_id, (HashMap) getIntent().getSerializableExtra("map"));
        mFragments = new ArrayList<>();
        mCallCarAdapter = new CallCarPagerAdapter(getSupportFragmentManager());
        // The fragment is added before setAdapter, so the adapter reports one page when the pager
        // first asks.
        mFragments.add(fragment);
        vp_call_car.setAdapter(mCallCarAdapter);
    }


    /**
     * Serves pages straight from mFragments; each position is the list index.
     */
    private class CallCarPagerAdapter extends FragmentPagerAdapter {

        public CallCarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
