/*
 * Supplies a fixed list of fragments to a pager through FragmentStatePagerAdapter, with optional
 * page titles that can be changed one at a time.
 */
package com.beldefen.wang.ui.adapter.pricesale;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class CommonFragmentPageAdapter extends FragmentStatePagerAdapter {
    private List<String> mTitles;
    List<Fragment> mFragments;

    public CommonFragmentPageAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        mFragments=fragments;
    }

    public CommonFragmentPageAdapter(FragmentManager fm,List<String> titles,List<Fragment> fragments) {
        super(fm);
        mFragments=fragments;
        mTitles=titles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * Needs the three-argument constructor, since mTitles is set only there. An out-of-range pos
     * is ignored, and the change is written into the caller's titles list before the refresh.
     */
    public void setTitle(int pos,String title){
        if (pos<0||pos>=mTitles.size()){
            return;
        }
        mTitles.set(pos,title);
        notifyDataSetChanged();
    }
}
