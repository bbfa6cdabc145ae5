/*
 * Lets a driver switch order receiving on or off and set a lowest-reception number for their car.
 * getDriverInfo loads the car info for the company id and fills the switch and number label.
 * Tapping the account row opens DriverOrderNumberActivity with the seat count and current number,
 * and writes its "seat" result back to the label. Turning the switch off asks for confirmation,
 * and cancelling switches it back on. Changes are not saved as they happen: onDestroy sends the
 * switch state and label text in one request, and only if car info has loaded.
 */
package com.beldefen.wang.ui.activity.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.driver.CarInfoBean;
import com.beldefen.wang.utils.DialogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * 接单设置
 */
public class OrderSettingActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox mSwitch1;
    private LinearLayout mAccountLayout;
    private TextView mNumber;
    private CarInfoBean mCarInfo;
    private String mCompanyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_setting);
        setTitle("接单设置");
        mCompanyId = getIntent().getStringExtra("company_id");
        initView();
    }

    private void initView() {

        mSwitch1 = findViewById(R.id.switch1);
        mNumber = findViewById(R.id.number);
        mAccountLayout = findViewById(R.id.accountLayout);
        mAccountLayout.setOnClickListener(this);

        // The fetch starts before the checked-change listener is attached. onNext runs later on
        // the main thread, so its setChecked call passes through that listener.
        getDriverInfo();

        mSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // Only switching off is guarded. Switching on goes through with no dialog.
                if (!isChecked) {
                    DialogUtils.showMsgDialog(mContext, "提示", "关闭后,您将无法收到派单,请确认是否关闭?", "确认关闭", "否", new DialogUtils.ConfirmListener() {
                        // Confirming keeps the switch off, and onDestroy sends that state.
                        @Override
                        public void onConfirm(Object tag) {

                        }
                    }, new DialogUtils.CancelListener() {
                        @Override
                        public void onCancel(Object tag) {
                            // performClick toggles the box back to checked. This re-enters the
                            // listener with isChecked true, so no second dialog opens.
                            buttonView.performClick();
                        }
                    });
                }
            }
        });
    }

    /**
     * These mirror the server values. The server sends is_reception as an int.
     */
    private int reception_lowest;
    private boolean is_reception;

    private void getDriverInfo() {
        NetWorkManager.create().getMyCarInfo(Params.getUserToken(mContext), mCompanyId)
                .flatMap(new NetWorkResultFunc2<CarInfoBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CarInfoBean>(mContext) {
                    @Override
                    public void onNext(CarInfoBean carInfoBean) {
                        mCarInfo = carInfoBean;
                        reception_lowest = carInfoBean.getCar_info().reception_lowest;
                        // Only 1 counts as on. Any other value leaves the switch unchecked.
                        is_reception = carInfoBean.getCar_info().is_reception == 1;

                        mSwitch1.setChecked(is_reception);
                        // The number is kept only as label text. Both the picker launch and the
                        // save in onDestroy read it back from mNumber.
                        mNumber.setText(reception_lowest + "");
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.accountLayout:
                // The picker opens only after car info has arrived, because the seat amount comes
                // from it.
                if (mCarInfo != null) {
                    final Intent intent = new Intent(this, DriverOrderNumberActivity.class);
                    intent.putExtra("seat", mCarInfo.getCar_info().getSeat_amount());
                    String s = mNumber.getText().toString();
                    // An empty label sends 0 as the starting value.
                    intent.putExtra("reception_lowest", TextUtils.isEmpty(s) ? 0 : Integer.valueOf(s));

                    RxActivityResult.on(this).startIntent(intent)
                            .subscribe(new Action1<Result<OrderSettingActivity>>() {
                                @Override
                                public void call(Result<OrderSettingActivity> result) {
                                    if (result.resultCode() == Activity.RESULT_OK) {
                                        // The picker's choice comes back under "seat" and becomes
                                        // the shown lowest-reception number. If the extra is
                                        // absent, the value is 0.
                                        int seat = result.data().getIntExtra("seat", 0);
                                        mNumber.setText(seat + "");
                                    }
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //-----------------------------接单设置--------------------------------
        if (mCarInfo != null) {
            // The save request runs after super.onDestroy. isChecked maps to 1 or 0, matching the
            // encoding read in getDriverInfo. The label text is sent as is.
            NetWorkManager.create()
                    .orderSetting(Params.getUserToken(mContext), mCarInfo.getCar_info().getId(),
                            mSwitch1.isChecked() ? 1 : 0,
                            mNumber.getText().toString())
                    .flatMap(new NetWorkResultFunc2<Object>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {

                        }
                    });
        }
    }
}
