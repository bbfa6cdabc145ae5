/*
 * Hosts CapitalAccountFragment inside the activity_capital_account layout and sets the title, with
 * the add control hidden.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.fragment.CapitalAccountFragment;

/**
 * 资金账户页面
 */

public class CapitalAccountActivity extends BaseActivity {
    private CapitalAccountFragment capitalAccountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_account);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {
        isShowAdd(false);
        setTitle("资金账户");
        // Reuses a fragment the manager already holds, for example after the activity is
        // recreated, and adds a new one only when none is found, so the container never holds two
        // copies.
        capitalAccountFragment = (CapitalAccountFragment) getSupportFragmentManager().findFragmentById(R.id.capitalAccountFragment);
        if(capitalAccountFragment == null){
            capitalAccountFragment = new CapitalAccountFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.capitalAccountFragment,capitalAccountFragment).commit();
        }
    }

}
