/*
 * Shows the account-protection screen. onCreate sets the layout, then findLayout, initData and
 * initListener run in a chain that finds the toggle and device list, sets the title and attaches
 * the toggle's click listener.
 */
package com.beldefen.wang.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

public class AccountActivity extends BaseActivity {
    private ToggleButton rgbtn_protect;
    private ListView device_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountprotent);
        findLayout();
    }

    /**
     * Views are looked up before initData so that initListener can attach to rgbtn_protect without
     * a null reference.
     */
    private void findLayout() {
        rgbtn_protect = (ToggleButton) findViewById(R.id.rgbtn_protect);
        device_list = (ListView) findViewById(R.id.device_list);
        initData();
    }

    private void initData() {
        setTitle("账号保护");
        initListener();
    }

    private void initListener() {
        rgbtn_protect.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                // The click is only passed to the analytics agent. The toggle's checked state is
                // flipped by ToggleButton itself.
                VdsAgent.onClick(this, v);
            }
        });
    }
}
