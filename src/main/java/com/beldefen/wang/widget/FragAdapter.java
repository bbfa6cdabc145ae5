/*
 * Serves pages by position from the list last given to setFragments, starting empty with a count
 * of 0; the list is kept by reference, not copied, so changes made to it elsewhere reach the pager
 * only after notifyDataSetChanged.
 */
package com.beldefen.wang.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tab page (MyProductLibPage), one fragment per tab.
 */
public class FragAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public FragAdapter(FragmentManager fm, ViewPager pager) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
