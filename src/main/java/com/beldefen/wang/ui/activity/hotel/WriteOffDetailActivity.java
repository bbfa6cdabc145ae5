/*
 * Shows the write-off details for one date. onCreate reads the date from the "white_date" extra,
 * and initView wraps it in a single WriteOffDetailFragment. That fragment is placed in a ViewPager
 * through an inner adapter that reads pages from the shared mFragments list.
 */
package com.beldefen.wang.ui.activity.hotel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.fragment.WriteOffDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class WriteOffDetailActivity extends BaseActivity {

    private List<Fragment> mFragments;
    private WriteOffPagerAdapter mWriteOffAdapter;
    private ViewPager vp_write_off;
    private String mDate;
    private WriteOffDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, mDate is null and is still passed to the fragment.
        mDate = getIntent().getStringExtra("white_date");
        setContentView(R.layout.activity_write_off_detail);
        initView();
    }

    private void initView() {
        isShowAdd(false);
        setTitle("核销明细");
        vp_write_off = (ViewPager) findViewById(R.id.vp_write_off);
        fragment = WriteOffDetailFragment.newInstance(mDate);
        mFragments = new ArrayList<>();
        mWriteOffAdapter = new WriteOffPagerAdapter(getSupportFragmentManager());

        // The pager reads getCount when setAdapter runs, so the fragment must be in the list
        // before the adapter is attached.
        mFragments.add(fragment);
        vp_write_off.setAdapter(mWriteOffAdapter);

    }

    private class WriteOffPagerAdapter extends FragmentPagerAdapter {
        public WriteOffPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With the single fragment added in initView, position is always 0 here.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
