/*
 * Describes a car-hailing menu group for either personal or company use, chosen by the type given
 * to the constructor. The title, child labels and icons come from fixed lists, and a tapped child
 * position opens either the call-car screen or the car list, with the position, type and a fixed
 * status put into the intent.
 */
package com.beldefen.wang.ui.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.car.CallCarActivity;
import com.beldefen.wang.ui.activity.car.CarListActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 功能/用途：叫车角色
 */

public class Uber extends BaseRole {

    public static final int UBER_TYPE_PERSONAL = 0;
    public static final int UBER_TYPE_COMPANY = 1;
    /**
     * Holds UBER_TYPE_PERSONAL or UBER_TYPE_COMPANY. Any value other than 0 gets the company title
     * and labels, but only 1 adds the company id in handleMessage.
     */
    private int mType;

    public Uber(int type, Fragment mAttachFragment) {
        super(mAttachFragment);
        this.mType = type;
    }

    @Override
    public String getGroupTitle() {
        return mType == UBER_TYPE_PERSONAL ? "个人叫车" : "企业叫车";
    }

    @Override
    public List<String> getChildTitles() {
        // Three labels are returned while getIconIds gives two icons; the third label is an empty
        // string.
        return mType == UBER_TYPE_PERSONAL ? Arrays.asList("叫车", "个人叫车订单", "") :
                Arrays.asList("企业叫车", "企业叫车订单", "");
    }

    @Override
    public List<Integer> getStatus() {
        return Arrays.asList(-10, -10, -10);
    }

    @Override
    public List<Integer> getIconIds() {
        return Arrays.asList(R.mipmap.icon_call_car, R.mipmap.icon_call_order);
    }

    @Override
    public int getHintResId() {
        return 0;
    }

    @Override
    public void handleMessage(Context context, int clickPosition, String companyId, Company company) {
        Intent intent;
        // clickPosition：0:叫车   1:车辆列表
        if (clickPosition == 0) {
            intent = new Intent(context, CallCarActivity.class);
        } else {
            intent = new Intent(context, CarListActivity.class);
        }
        intent.putExtra("position", clickPosition);   //item position
        intent.putExtra("type", mType);       //类型 0个人叫车 1企业叫车
        intent.putExtra("status", 0);     //叫车进来的状态置为0
        // The company id is attached only for type 1, and only when company is non-null with a
        // non-empty company_id; otherwise the extra is left out.
        if (mType == 1) {
            if (company != null && !TextUtils.isEmpty(company.company_id)) {
                intent.putExtra("company_id", company.company_id);
            }
        }
        // Started through the attached fragment, not through the passed context.
        mAttachFragment.startActivity(intent);
    }
}
