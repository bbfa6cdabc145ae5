/*
 * Shows the bill screen with the title 账单 and the add button hidden, and hosts one
 * HotelBillFragment in the R.id.hotelBillFragment container.
 */
package com.beldefen.wang.ui.activity.hotel;

import android.os.Bundle;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.fragment.HotelBillFragment;

/**
 * 账单主界面
 */
public class HotelBillActivity extends BaseActivity {
    private HotelBillFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_bill);
        initView();
    }

    private void initView() {
        isShowAdd(false);
        setTitle("账单");
        // The fragment manager may already hold the fragment, for example after the activity is
        // recreated. A new one is added only when none is found, which keeps two copies from
        // stacking.
        fragment = (HotelBillFragment) getSupportFragmentManager().findFragmentById(R.id.hotelBillFragment);
        if (fragment == null) {
            fragment = new HotelBillFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.hotelBillFragment, fragment).commit();
        }
    }
}
