/*
 * Describes the product-search role: one titled entry, one -10 status, one icon and a badge that
 * is always hidden. Taps lead nowhere from this class.
 */
package com.beldefen.wang.ui.bean;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * 找产品
 */
public class Search extends BaseRole {

    public Search(Fragment context) {
        super(context);
    }

    @Override
    public String getGroupTitle() {
        return "找产品";
    }

    @Override
    public List<String> getChildTitles() {
        // Three titles, two of them blank, but getStatus and getIconIds each return one element,
        // for the first entry only.
        return Arrays.asList("线路产品", "", "");
    }

    @Override
    public List<Integer> getStatus() {
        return Arrays.asList(-10);
    }

    @Override
    public List<Integer> getIconIds() {
        return Arrays.asList(R.mipmap.icon_search);
    }

    @Override
    public int getHintResId() {
        return 0;
    }

    @Override
    public void handleMessage(Context context, int position, String groupId, Company company) {

    }

    @Override
    public View handlerStatusView(Context context, View view, int position, Integer status) {
        ImageView statusView = (ImageView) ViewHolder.get(view, R.id.statusView);
        // Hides the badge for every row whatever position or status is passed.
        statusView.setVisibility(View.GONE);
        return view;
    }

}
