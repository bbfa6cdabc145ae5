/*
 * Shows the write-off records by placing a WriteOffListFragment in the writeOffFragment container,
 * with the add button hidden and a fixed title.
 */
package com.beldefen.wang.ui.activity.hotel;

import android.os.Bundle;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.fragment.WriteOffListFragment;

public class WriteOffListActivity extends BaseActivity {
    private WriteOffListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off_list);
        initView();
    }

    private void initView() {
        isShowAdd(false);
        setTitle("核销记录");

        fragment = (WriteOffListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.writeOffFragment);

        // When the activity is recreated, the FragmentManager restores the earlier fragment into
        // the container. A new one is added only when none is found, so two copies never stack.
        if (fragment == null) {
            fragment = new WriteOffListFragment();
            getSupportFragmentManager().beginTransaction().add(
                    R.id.writeOffFragment, fragment).commit();
        }
    }
}
