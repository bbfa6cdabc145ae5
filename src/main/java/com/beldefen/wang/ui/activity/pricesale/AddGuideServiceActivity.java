/*
 * Shows the add-guide-service screen from a data-binding layout with its title set. The click
 * handler reports each click to VdsAgent, then switches on the view id with no cases, so a click
 * does nothing more.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.databinding.ActivityAddGuideServiceBinding;
import com.beldefen.wang.ui.activity.BaseActivity;

/**
 * 添加导服
 */

public class AddGuideServiceActivity extends BaseActivity {
    ActivityAddGuideServiceBinding mBinding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_guide_service);
        setTitle("添加导服");

    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        }
    }
}
