/*
 * Lists account log entries for one trade type, with pull-to-refresh. The type label comes from
 * the "trade_type" intent extra and becomes the title, and refreshData turns it into a numeric
 * trade_type header for the account-log request. Results are copied into list, which
 * TransactionListAdapter reads, and either the list or the empty view is shown. initView and
 * onRefresh both load through refreshData, and setRefresh ends the spinner after a delay.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.TransactionListAdapter;
import com.beldefen.wang.ui.bean.BilllistBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FilterListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private LinearLayout tv_no;
    private boolean isLoadFinish = false;
    private boolean isLoading;
    /**
     * Handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<BilllistBean.ItemsBean> list = new ArrayList<>();
    private TransactionListAdapter mAdapter;
    private String trade_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_list);
        Intent intent = getIntent();
        if (intent != null) {
            trade_type = intent.getStringExtra("trade_type");
        }
        // If the extra is missing, trade_type is null and refreshData sends no trade_type header.
        setTitle(trade_type);
        initView();
    }

    private void initView() {
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListView = (ListView) findViewById(R.id.list_view);
        tv_no = (LinearLayout) findViewById(R.id.tv_no);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setScrollUpChild(mListView);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new TransactionListAdapter(list, this);
        mListView.setAdapter(mAdapter);
        refreshData();
    }


    public void refreshData() {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(mContext));
        // Labels other than these three send only the access token.
        if ("充值".equals(trade_type)) {
            headers.put("trade_type", "1");
        } else if ("提现".equals(trade_type)) {
            headers.put("trade_type", "2");
        } else if ("车费结算".equals(trade_type)) {
            // The settlement code depends on role: 12 when the stored driverRole flag is true,
            // otherwise 14. The flag defaults to false.
            if (SharedPreferencesUtils.getParam("driverRole", false)) {
                headers.put("trade_type", "12");
            } else {
                headers.put("trade_type", "14");
            }
        }

        NetWorkManager.create(SysConstant.host_url, Api.class)
                .accountaccountlog(headers)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<BilllistBean.ItemsBean>>(mContext, !mSwipeRefreshLayout.isRefreshing()) {
                    @Override
                    public void onNext(List<BilllistBean.ItemsBean> billistBean) {
                        setRefresh(false);
                        // An empty response, or one whose first item is null, keeps the previous
                        // rows.
                        if (billistBean != null && billistBean.size() > 0 && billistBean.get(0) != null) {
                            list.clear();
                            list.addAll(billistBean);
                            mAdapter.notifyDataSetChanged();
                        }

                        // Visibility follows list, not the response, so e.g. a first load that
                        // returns 0 items shows the empty view.
                        if (list.size() > 0) {
                            tv_no.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            tv_no.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setRefresh(false);
                        dismissDialog();
                        NToast.shortToast(mContext, "获取数据失败");
                    }
                });
    }

    public void setRefresh(boolean isRefresh) {
        if (mSwipeRefreshLayout != null) {
            if (!isRefresh) {
                // Stopping is delayed 800 ms, so the spinner stays visible briefly even when the
                // response is fast. isLoading is reset in the same callback.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 800);

            } else {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Called by the layout on a pull. By then isRefreshing() is true, so refreshData passes
        // false for the dialog flag.
        refreshData();
    }
}
