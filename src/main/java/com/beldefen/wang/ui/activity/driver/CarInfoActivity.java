/*
 * Shows the vehicle details of one driver order, loaded from the server by order id and company
 * id. onCreate reads the order and company id from the intent, binds the text views, then calls
 * fetchOrder. The response goes to updateUi, which fills every field and replaces the stored
 * order. Tapping the container opens DriverLicense2Activity. When that screen returns RESULT_OK,
 * the order is fetched again and this screen sets RESULT_OK for its own caller.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.SysConstant;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * 车辆信息
 */
public class CarInfoActivity extends BaseActivity implements View.OnClickListener {
    private Order mOrder;
    private String mCompanyId;
    private TextView mCarNumber;
    private TextView mSeat;
    private TextView mCarType;
    private TextView mCompany;
    private TextView mCarBrand;
    private TextView mAge;
    private TextView mRegisterTime;
    private TextView mRemark;
    private LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        // The order from the intent is only a starting point. fetchOrder needs its id, so the
        // extra must be present, and the first response replaces it.
        mOrder = (Order) getIntent().getSerializableExtra("order");
        mCompanyId = getIntent().getStringExtra("company_id");
        initView();
    }

    private void initView() {
        setTitle("车辆信息");

        mCarNumber = (TextView) findViewById(R.id.car_number);
        mSeat = (TextView) findViewById(R.id.seat);
        mCarType = (TextView) findViewById(R.id.carType);
        mCompany = (TextView) findViewById(R.id.company);
        mCarBrand = (TextView) findViewById(R.id.car_brand);
        mAge = (TextView) findViewById(R.id.age);
        mRegisterTime = (TextView) findViewById(R.id.registerTime);
        mRemark = (TextView) findViewById(R.id.remark);

        mContainer = (LinearLayout) findViewById(R.id.container);
        mContainer.setOnClickListener(this);
        // The fetch starts only after every text view is bound, because updateUi writes to all of
        // them when the response arrives.
        fetchOrder();
    }

    private void updateUi(Order mOrder) {
        // Storing the fetched order means a later tap on the container passes the server's copy to
        // the licence screen, not the one from the intent.
        this.mOrder = mOrder;
        mCarNumber.setText(this.mOrder.car.number);
        // For example, a seat_amount_number of 7 shows as "7座".
        mSeat.setText(this.mOrder.car.seat_amount_number + "座");
        mCarType.setText("车型 : " + this.mOrder.car.car_name);
        mCompany.setText("所有人 : " + this.mOrder.car.owner_name);
        mCarBrand.setText("品牌 : " + this.mOrder.car.brand);
        mAge.setText("使用年限 : " + this.mOrder.car.age + "年");
        mRegisterTime.setText("注册日期 : " + DateUtil.formatDate("yyyy-MM-dd", this.mOrder.car.register_at));
        // A check_licence of 0 shows "未添加" (not added). Any other value shows "已添加".
        mRemark.setText(this.mOrder.check_licence == 0 ? "未添加" : "已添加");
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.container:
                Intent intent = new Intent(this, DriverLicense2Activity.class);
                intent.putExtra("order", mOrder);
                intent.putExtra("company_id", mCompanyId);
                // RxActivityResult delivers the returned result to the Action1 below instead of to
                // onActivityResult.
                RxActivityResult.on(this)
                        .startIntent(intent)
                        .subscribe(new Action1<Result<CarInfoActivity>>() {
                            @Override
                            public void call(Result<CarInfoActivity> result) {
                                if (result.resultCode() == RESULT_OK) {
                                    // Only an OK result refreshes the data and marks this screen's
                                    // result as OK. Any other result leaves both unchanged.
                                    fetchOrder();
                                    setResult(RESULT_OK);
                                }
                            }
                        });
                break;
        }
    }

    private void fetchOrder() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The numeric id is sent as a string, so an id of 42 becomes "42".
        params.put("id", mOrder.id + "");
        params.put("company_id", mCompanyId);
        // The request runs on the io scheduler and the response is observed on the main thread, so
        // updateUi can change views. Only onNext is overridden here, so every other event goes
        // through BaseSubscriber.
        NetWorkManager.create(SysConstant.host_url, Api.class).driverOrderDetail(Params.getUserToken(mContext), params)
                .flatMap(new NetWorkResultFunc2<Order>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Order>(mContext) {
                    @Override
                    public void onNext(Order order) {
                        updateUi(order);
                    }
                });
    }
}
