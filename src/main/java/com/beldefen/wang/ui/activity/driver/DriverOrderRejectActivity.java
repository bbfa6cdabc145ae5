/*
 * Lets a driver give a reason for cancelling an order and send it to the server. onCreate takes
 * the order and company id from the launching intent. initView keeps a live "n/70" length counter
 * and turns the confirm button on only while the reason is non-empty. onClick posts the order id,
 * company id and reason. On success the returned Order goes back to the caller with RESULT_OK and
 * the screen closes.
 */
package com.beldefen.wang.ui.activity.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.utils.SysConstant;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverOrderRejectActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditText;
    private TextView mCount;
    private Button mConfirm;
    private Order mOrder;
    private String mCompanyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_order_reject);
        setTitle("取消订单");

        // The caller must pass a serialized Order under "order", because onClick reads its id when
        // building the request.
        mOrder = (Order) getIntent().getSerializableExtra("order");
        mCompanyId = getIntent().getStringExtra("company_id");
        initView();
    }

    private void initView() {
        mEditText = findViewById(R.id.editText);
        mCount = findViewById(R.id.count);
        mConfirm = findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = mEditText.getText().toString();
                // The counter shows the current length against 70. For example, typing "late"
                // shows "4/70". The 70 is only part of the label text here.
                mCount.setText(string.length() + "/70");
                System.out.println("string.length() = " + (string.length() > 0));
                // Clickable and enabled are both set from the same emptiness test. Deleting the
                // last character therefore disables the button again and blocks an empty reason.
                mConfirm.setClickable(!TextUtils.isEmpty(string));
                mConfirm.setEnabled(!TextUtils.isEmpty(string));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                System.out.println("DriverOrderRejectActivity.onClick");
                String string = mEditText.getText().toString();
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("id", mOrder.id);
                map.put("company_id", mCompanyId);
                map.put("revoke_reason", string);
                // The request runs on an IO thread and the result is observed on the main thread,
                // so onNext can safely call setResult and finish. NetWorkResultFunc2 unwraps the
                // response into an Order before the subscriber sees it.
                NetWorkManager.create(SysConstant.host_url, Api.class)
                        .driverOrderCancel(Params.getUserToken(mContext), map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new NetWorkResultFunc2<Order>())
                        .subscribe(new BaseSubscriber<Order>() {
                            @Override
                            public void onNext(Order order) {
                                Intent intent = new Intent();
                                // The updated order goes back under the same "order" key the
                                // caller used to pass it in.
                                intent.putExtra("order", order);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                break;
            default:
                break;
        }
    }
}
