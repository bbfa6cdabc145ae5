/*
 * Displays the trip description passed in under the "schedule" extra, titled 行程说明. Nothing is
 * returned to the caller.
 */
package com.beldefen.wang.ui.activity.driver;

import android.os.Bundle;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

/**
 * 行程说明
 */
public class DriverScheduleActivity extends BaseActivity {
    private TextView mEditText;
    private String mRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_schedule);
        // If the extra is missing this is null, and setText leaves the view empty.
        mRemark = getIntent().getStringExtra("schedule");
        initView();
    }

    private void initView() {
        setTitle("行程说明");
        mEditText = findViewById(R.id.editText);
        mEditText.setText(mRemark);
    }
}
