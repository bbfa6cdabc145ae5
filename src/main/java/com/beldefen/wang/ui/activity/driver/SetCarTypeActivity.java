/*
 * Lets the driver pick one of four vehicle type codes and returns the choice to the caller. The
 * caller passes the current code under TYPE_CODE, and onCreate marks the matching row with a check
 * drawable. onClick moves the mark and updates type. The right-hand title button then returns type
 * with RESULT_OK. Codes map as "1" tv_bus, "2" tv_business_car, "3" tv_others and "4" tv_car.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.NToast;

public class SetCarTypeActivity extends BaseActivity implements View.OnClickListener {

    public static final String TYPE_CODE = "type_code";
    public static final int CHANGE_CAR_TYPE = 0xc9;
    private TextView tv_bus;
    private TextView tv_business_car;
    private TextView tv_car;
    private TextView tv_others;
    /**
     * This holds the code that will be returned. It is null when the caller passes nothing. An
     * incoming code other than "1" to "4" marks no row but is kept, so confirming without a tap
     * returns it unchanged.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_car_type);
        setTitle("车辆型号");
        // Gives the title bar a right-hand text button, whose taps arrive in onClickRightListener
        // below.
        setLeftOrRightTxt(null,"确定");

        type = getIntent().getStringExtra(TYPE_CODE);

        tv_bus = (TextView) findViewById(R.id.tv_bus);
        tv_business_car = (TextView) findViewById(R.id.tv_business_car);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_others = (TextView) findViewById(R.id.tv_others);

        // A string can equal only one of these codes, so at most one row is marked on entry.
        if("1".equals(type)){
            Drawable rightDrawable = getResources().getDrawable(R.drawable.sex_selected);
            tv_bus.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
        if("2".equals(type)){
            Drawable rightDrawable = getResources().getDrawable(R.drawable.sex_selected);
            tv_business_car.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
        if("3".equals(type)){
            Drawable rightDrawable = getResources().getDrawable(R.drawable.sex_selected);
            tv_others.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
        if("4".equals(type)){
            Drawable rightDrawable = getResources().getDrawable(R.drawable.sex_selected);
            tv_car.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
        tv_bus.setOnClickListener(this);
        tv_business_car.setOnClickListener(this);
        tv_car.setOnClickListener(this);
        tv_others.setOnClickListener(this);

    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_bus:
                // Each case draws the check on the tapped row and clears the other three, so
                // exactly one row is marked afterwards. Note that tv_car stores "4" and tv_others
                // stores "3".
                Drawable rightDrawable = getResources().getDrawable(R.drawable.sex_selected);
                tv_bus.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                tv_business_car.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_car.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_others.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                type = "1";
                break;
            case R.id.tv_business_car:
                rightDrawable = getResources().getDrawable(R.drawable.sex_selected);
                tv_business_car.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                tv_bus.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                tv_car.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                tv_others.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                type = "2";
                break;
            case R.id.tv_car:
                rightDrawable = getResources().getDrawable(R.drawable.sex_selected);
                tv_car.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                tv_business_car.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_bus.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                tv_others.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                type = "4";
                break;
            case R.id.tv_others:
                rightDrawable = getResources().getDrawable(R.drawable.sex_selected);
                tv_others.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                tv_business_car.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_bus.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                tv_car.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                type = "3";
                break;
        }
    }

    @Override
    public void onClickRightListener() {
        // A null or empty type shows a toast and keeps the screen open; any other value, including
        // one never tapped, is returned.
        if(TextUtils.isEmpty(type)){
            NToast.shortToast(this,"请选择车辆类型");
        }else {
            Intent intent = new Intent();
            intent.putExtra(TYPE_CODE, type);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
