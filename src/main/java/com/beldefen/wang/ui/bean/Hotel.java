/*
 * Describes the hotel room-sales role: fixed titles, all statuses -10 and two icons. A tap at
 * position 0 opens the order list, position 1 opens the hotel bill, and any other position does
 * nothing.
 */
package com.beldefen.wang.ui.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.hotel.HotelBillActivity;
import com.beldefen.wang.ui.activity.hotel.OrderListActivity;

import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * 酒店
 */
public class Hotel extends BaseRole {

    final int ORDER = 0,BILL=1;

    public Hotel(Fragment context) {
        super(context);
    }

    @Override
    public String getGroupTitle() {
        return "酒店-房销";
    }

    @Override
    public List<String> getChildTitles() {
        return Arrays.asList("接单","账单", "");
    }

    @Override
    public List<Integer> getStatus() {
        // One -10 for each of the three child titles, including the blank one.
        return Arrays.asList(-10,-10,-10);
    }

    @Override
    public List<Integer> getIconIds() {
        // Two icons, matching the two non-empty titles.
        return Arrays.asList(R.mipmap.guide_profile, R.mipmap.zhangd_img);
    }

    @Override
    public int getHintResId() {
        return 0;
    }


    @Override
    public void handleMessage(final Context context, int position, String groupId, final Company company) {
        // Neither screen gets extras, so the company argument is not passed on.
        if(position==ORDER){
            Intent intent = new Intent(context, OrderListActivity.class);
            context.startActivity(intent);
        }else if(position==BILL){
            Intent intent = new Intent(context, HotelBillActivity.class);
            context.startActivity(intent);
        }
    }

}
