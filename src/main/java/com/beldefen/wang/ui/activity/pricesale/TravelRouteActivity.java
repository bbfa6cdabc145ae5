/*
 * Binds the travel route layout and sets the screen title; onClick reports each click to VdsAgent
 * and then switches on the view id, with no branch that acts on it.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.databinding.ActivityTravelRouteBinding;
import com.beldefen.wang.ui.activity.BaseActivity;

public class TravelRouteActivity extends BaseActivity {
    ActivityTravelRouteBinding mBinding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_travel_route);
        setTitle("车型路线");
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
        }
    }
}
