/*
 * Fetches the account bill list and shows it in a pinned-section list, with pull-to-refresh and an
 * empty view. onCreateView binds the views. onActivityCreated attaches an adapter over the shared
 * list field and makes the first request, and each pull-to-refresh repeats it. Each response is
 * flattened into that list as one summary row per day followed by that day's entries, and then the
 * adapter is told to redraw.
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
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.adapter.TransactionListAdapter;
import com.beldefen.wang.ui.bean.BilllistBean;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.PinnedSectionListView;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 交易明细
 */
@Instrumented
public class TransactionListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private PinnedSectionListView mPinnedSectionListView;
    private TransactionListAdapter mAdapter;
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    private Activity mActivity;
    private LinearLayout tv_no;
    private boolean isLoading;
    /**
     * The adapter shares this list by reference, so refreshData edits it in place instead of
     * replacing it.
     */
    private List<BilllistBean.ItemsBean> list = new ArrayList<>();
    private boolean isLoadFinish = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_layout, container, false);

        mPinnedSectionListView = (PinnedSectionListView) view.findViewById(R.id.mPinnedSectionListView);//固定头部item（添加头部分区） 实现置顶效果
        mPinnedSectionListView.initShadow(false);
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        tv_no = (LinearLayout) view.findViewById(R.id.tv_no);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setScrollUpChild(mPinnedSectionListView);

        return view;
    }


    /**
     * Showing the indicator is immediate, but hiding it and clearing isLoading is delayed by 800
     * ms. The null check covers calls made before the view exists.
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
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The adapter must exist before refreshData runs, because onNext calls
        // notifyDataSetChanged on it.
        mAdapter = new TransactionListAdapter(list, getActivity());
        mPinnedSectionListView.setAdapter(mAdapter);

        refreshData();
    }


    public void refreshData() {
        Map<String, String> map = new ArrayMap<>();
        // Only the user token is sent, with no type or paging parameter.
        map.put("access-token", Params.getUserToken(getActivity()));

        NetWorkManager.create(SysConstant.host_url, Api.class).accountbilllist(map).flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<BilllistBean>>(mActivity, !mSwipeRefreshLayout
                .isRefreshing()) {


            @Override
            public void onError(Throwable e) {
                // BaseSubscriber handles the error first, then the swipe indicator is scheduled to
                // hide.
                super.onError(e);
                setRefresh(false);
            }

            @Override
            public void onNext(List<BilllistBean> result) {
                setRefresh(false);
                // The list is rebuilt only when the response is non-empty and its first element is
                // non-null. Otherwise the previous rows stay, and the visibility check below is
                // based on them.
                if (null != result && result.size() > 0 && null != result.get(0)) {

                    list.clear();
                    // Each day adds one summary row carrying its date, income and expenditure,
                    // followed by its items. For example, two days with 3 and 1 entries give 6
                    // rows: summary, 3 entries, summary, 1 entry.
                    for (int i = 0; i < result.size(); i++) {
                        BilllistBean item = result.get(i);
                        BilllistBean.ItemsBean itemsBean = new BilllistBean.ItemsBean();
                        itemsBean.setCurrent_date(item.current_date);
                        itemsBean.setIncome(item.income);
                        itemsBean.setExpenditure(item.expenditure);
                        list.add(itemsBean);
                        list.addAll(item.getItems());
                    }
                    mAdapter.notifyDataSetChanged();
                }

                // The empty view is shown exactly when the list, whether old or new, has no rows.
                if (list.size() > 0) {
                    tv_no.setVisibility(View.GONE);
                    mPinnedSectionListView.setVisibility(View.VISIBLE);
                } else {
                    tv_no.setVisibility(View.VISIBLE);
                    mPinnedSectionListView.setVisibility(View.GONE);
                }


            }
        });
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // These lifecycle overrides only call through to the superclass and report the event to
        // the analytics agent.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
