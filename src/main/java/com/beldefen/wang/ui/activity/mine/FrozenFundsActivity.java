/*
 * Hosts FrozenFundsFragment in the activity_frozenfunds layout, with a fixed title and no add
 * button.
 */
package com.beldefen.wang.ui.activity.mine;

import android.os.Bundle;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.fragment.FrozenFundsFragment;

/**
 * 提现列表
 */
public class FrozenFundsActivity extends BaseActivity {

    private FrozenFundsFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frozenfunds);
        initView();
    }

    private void initView() {
        isShowAdd(false);
        setTitle("提现列表");
        fragment = (FrozenFundsFragment) getSupportFragmentManager().findFragmentById(R.id.frozenFundsFragment);
        // The fragment is added only when none is already attached to that container, so after a
        // configuration change the restored one is reused rather than added twice.
        if(fragment==null){
            fragment = new FrozenFundsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frozenFundsFragment,fragment).commit();
        }
    }

}
