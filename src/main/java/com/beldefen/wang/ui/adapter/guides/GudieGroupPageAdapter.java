package com.beldefen.wang.ui.adapter.guides;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over the fragments the caller passes. A state adapter, so that a new adapter (or
 * POSITION_NONE) over new fragments shows them rather than the fragments of the old pages.
 */
public class GudieGroupPageAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;

    public GudieGroupPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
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
