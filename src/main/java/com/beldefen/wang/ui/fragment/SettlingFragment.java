/*
 * Loads one bill list of the kind set by the "type" argument and shows it in an expandable list,
 * with pull-to-refresh and an empty view. onCreateView only binds views. onActivityCreated reads
 * the type and loads type "1" at once; other types load when setUserVisibleHint reports the page
 * visible. The isLoading flag links these two paths, so a page just loaded in onActivityCreated is
 * not requested again on the next visibility callback. refreshData sends the token and type,
 * replaces the adapter on success and shows a toast on failure.
 */
package com.beldefen.wang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.adapter.SettlingAdapter;
import com.beldefen.wang.ui.bean.driver.AccountbillBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 未结算
 */
@Instrumented
public class SettlingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ExpandableListView mExpandListView;
    private SettlingAdapter mAdapter;
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    private Activity mActivity;
    private LinearLayout tv_no;
    /**
     * This value is read from the arguments in onActivityCreated and sent unchanged as the
     * request's type parameter and to the adapter.
     */
    private String type;//0结算   1未结算
    /**
     * Set when onActivityCreated starts a load. It is cleared at the end of every
     * setUserVisibleHint call and by the delayed task in setRefresh.
     */
    private boolean isLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bill_list_layout, container, false);

        mExpandListView = (ExpandableListView) view.findViewById(R.id.mExpandListView);
        mExpandListView.setGroupIndicator(null);//去掉默认带的箭头
        tv_no = (LinearLayout) view.findViewById(R.id.tv_no);
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setScrollUpChild(mExpandListView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();


        // getArguments() must return a Bundle, so the fragment has to be created with arguments. A
        // missing "type" key defaults to "0".
        type = getArguments().getString("type", "0");

        // Type "1" is loaded here, and isLoading makes the next visible-hint callback skip a
        // second request.
        if ("1".equals(type)) {
            isLoading = true;
            refreshData();
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);

        super.setUserVisibleHint(isVisibleToUser);

        // mActivity is only set in onActivityCreated, so a hint that arrives earlier does nothing,
        // and type is not yet read at that point.
        if (getUserVisibleHint() && mActivity != null) {

            if (!isLoading) {
                refreshData();
            }


        }
        // isLoading is cleared unconditionally, so only the first visibility callback after an
        // onActivityCreated load is skipped.
        isLoading = false;
    }


    public void refreshData() {
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(getActivity()));

        map.put("type", type);

        // The request runs on the io scheduler and results are delivered on the main thread. The
        // subscriber flag is true only when the swipe indicator is not already showing.
        NetWorkManager.create(SysConstant.host_url, Api.class).accountbill(map).flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<AccountbillBean>>(mActivity, !
                mSwipeRefreshLayout.isRefreshing()) {


            @Override
            public void onError(Throwable e) {
                setRefresh(false);
                dismissDialog();
                NToast.shortToast(mActivity, "获取数据失败");


            }

            @Override
            public void onNext(List<AccountbillBean> result) {
                setRefresh(false);

                if (result != null && result.size() > 0) {
                    mExpandListView.setVisibility(View.VISIBLE);
                    tv_no.setVisibility(View.GONE);
                    // Each successful response builds a new adapter, and only the first group is
                    // expanded.
                    mAdapter = new SettlingAdapter(result, mActivity, type);
                    mExpandListView.setAdapter(mAdapter);
                    mExpandListView.expandGroup(0);
                } else {
                    mExpandListView.setVisibility(View.GONE);
                    tv_no.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Showing the indicator is immediate, but hiding it and clearing isLoading waits 800 ms. The
     * null check covers calls made before onCreateView has bound the layout.
     */
    public void setRefresh(boolean isRefresh) {
        if (mSwipeRefreshLayout != null) {
            if (!isRefresh) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 800);
            } else {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }
}
