/*
 * Loads the user's write-off records as one list and shows them in an expandable list, or a prompt
 * when there are none. onActivityCreated triggers the first load, pull-to-refresh reloads the
 * whole list, and setUserVisibleHint reloads when the page becomes visible again. isLoading stops
 * the visibility hint that follows the first load from repeating it, and it is also cleared once
 * the spinner is hidden. Each non-empty response replaces the adapter and expands the first group.
 * Every response or error hands spinner shutdown to setRefresh, which hides it 800 ms later.
 */
package com.beldefen.wang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.beldefen.wang.ui.adapter.WriteOffListAdapter;
import com.beldefen.wang.ui.bean.driver.WriteOffItem;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 核销记录
 */
@Instrumented
public class WriteOffListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ScrollChildSwipeRefreshLayout swipe_refresh;
    private ExpandableListView lv_expandable;
    private WriteOffListAdapter mAdapter;
    private Activity mActivity;
    /**
     * True from onActivityCreated until the next setUserVisibleHint call or the delayed spinner
     * shutdown, whichever runs first.
     */
    private boolean isLoading;
    private int page = 1;
    private int perPage = 10;
    private int pageCount = 1;
    private LinearLayout ll_prompt;

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (page < pageCount && absListView.getLastVisiblePosition() == lv_expandable.getCount() - 1) {
                page++;
                refreshData();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_off_list, container, false);
        swipe_refresh = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
        lv_expandable = (ExpandableListView) view.findViewById(R.id.lv_expandable);
        ll_prompt = (LinearLayout) view.findViewById(R.id.ll_prompt);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        isLoading = true;
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Same handshake as the first load: a hint with mActivity still null only clears the flag,
        // the hint right after onActivityCreated is skipped, and later visible hints reload.
        if (getUserVisibleHint() && mActivity != null && !isLoading) {
            refreshData();
        }
        isLoading = false;
    }

    //刷新大功能，请求网络获取数据
    public void refreshData() {
        // The request takes only the user token; work runs on the io scheduler and callbacks on
        // the main thread so they can update views.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .getVerifyRecordList(Params.getUserToken(getActivity()))
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<WriteOffItem>>(mActivity, !swipe_refresh.isRefreshing()) {
                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        setRefresh(false);
                        NToast.shortToast(mActivity, "获取数据失败");
                    }

                    @Override
                    public void onNext(List<WriteOffItem> writeOffItemList) {
                        // Null and empty lists both hide the list and show the prompt.
                        if (writeOffItemList != null && writeOffItemList.size() > 0) {
                            lv_expandable.setVisibility(View.VISIBLE);
                            ll_prompt.setVisibility(View.GONE);
                            // A new adapter replaces the previous one on every success, so a
                            // reload never duplicates rows.
                            mAdapter = new WriteOffListAdapter(writeOffItemList, mActivity);
                            lv_expandable.setAdapter(mAdapter);

                            //group大于0默认展开第一组
                            lv_expandable.expandGroup(0);
                            setRefresh(false);
                        } else {
                            lv_expandable.setVisibility(View.GONE);
                            ll_prompt.setVisibility(View.VISIBLE);
                            setRefresh(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Reloads the full list in one request; no paging state is reset.
        refreshData();
    }

    //设置刷新状态，关闭时延迟800毫秒
    public void setRefresh(final boolean refreshing) {
        // Null until onCreateView has run.
        if (swipe_refresh != null) {
            if (!refreshing) {
                // Hiding waits 800 ms on the view's queue and clears isLoading at that point,
                // while showing takes effect at once; e.g. a response handled at time t hides the
                // spinner at t + 800 ms.
                swipe_refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        swipe_refresh.setRefreshing(refreshing);
                    }
                }, 800);
            } else {
                swipe_refresh.setRefreshing(refreshing);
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
