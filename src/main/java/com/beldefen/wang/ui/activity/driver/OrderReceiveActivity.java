/*
 * Hosts the driver's order-taking screen. Four MyOrderPendFragment pages, indexed 0 to 3 and built
 * with the company id from the intent, are handed to the MyProductLibPage container together with
 * the support fragment manager. The activity registers itself as that container's change listener
 * and as the click handler of the right header area. deleteInvalidOrder asks for confirmation,
 * sends a DELETE that removes expired orders, and then refreshes the page at list position 2.
 */
package com.beldefen.wang.ui.activity.driver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.fragment.MyOrderPendFragment;
import com.beldefen.wang.ui.fragment.MyProductLibPage;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.OnChangeListener;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderReceiveActivity extends BaseActivity implements View.OnClickListener, OnChangeListener {
    public MyProductLibPage libPage;
    public ArrayList<Fragment> list;
    private FragmentManager manager;

    private RelativeLayout left_layout, right_layout;
    private String mCompanyId;
    int mSelectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_receive);
        setTitle("接单");
        mCompanyId = getIntent().getStringExtra("companyId");
        libPage = findViewById(R.id.myproductlib);
        left_layout = findViewById(R.id.left_layout);
        right_layout = findViewById(R.id.right_layout);
        list = new ArrayList<Fragment>();
        // Each fragment gets its loop index, so list position and fragment index always match.
        // deleteInvalidOrder depends on this when it picks position 2.
        for (int i = 0; i < 4; i++) {
            MyOrderPendFragment pageFragment =
                    MyOrderPendFragment.newInstance(i, i == 5,mCompanyId);
            list.add(pageFragment);
        }
        libPage.setOnChangeListener(this);
        manager = getSupportFragmentManager();
        libPage.setManager(manager);
        libPage.setFragments(list);
        right_layout.setOnClickListener(this);
        right_layout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void deleteInvalidOrder() {
        DialogUtils.showMsgDialog(this, "提示", "是否确认删除所有已失效订单?", "全部删除", "否", new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(Object tag) {
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                // The token travels as an "access-token" entry in the map sent with the generic
                // delete call, not through a typed API method.
                map.put("access-token", Params.getUserToken(OrderReceiveActivity.this));
                NetWorkManager.create(SysConstant.host_url)
                        .delete("v1/car/order/remove", map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new NetWorkResultFunc2<String>())
                        .subscribe(new BaseSubscriber<Object>(mContext) {
                            @Override
                            public void onNext(Object o) {
                                Toast.makeText(OrderReceiveActivity.this, "操作成功,已清空！", Toast.LENGTH_SHORT).show();
                                // The cast holds because every list entry is built as a
                                // MyOrderPendFragment above. Only the page at position 2 is
                                // refreshed after the clear.
                                MyOrderPendFragment orderPendFragment = (MyOrderPendFragment) list.get(2);
                                orderPendFragment.onRefresh();
                            }
                        });
            }
        }, null);
    }

    @Override
    public void onChangeListener(int i) {

    }
}
