/*
 * Shows a paged list of withdrawal records in a ListView, with pull-to-refresh and load-more on
 * scroll. initData requests one page using the shared page and page_size fields. Its subscriber
 * replaces the list when the page is 1, appends otherwise, and then switches between the list and
 * the empty view ll_no. onRefresh resets page to 1, and onScrollStateChanged increments it when
 * the last row is visible. isLoading and isLoadFinish gate only the scroll-triggered loads.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.adapter.FrozenFundsAdapter;
import com.beldefen.wang.ui.bean.WitdrawlistBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Instrumented
public class FrozenFundsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Recomputed on each non-empty reply and true when that page held fewer than page_size rows,
     * which stops further scroll loads until a later non-empty reply clears it.
     */
    private boolean isLoadFinish = false;//是否加载完成
    /**
     * One-based page index sent to the server; onError steps it back so the failed page is
     * requested again on the next scroll.
     */
    private int page = 1;
    private int page_size = 5;
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private FrozenFundsAdapter mAdapter;
    /**
     * Passed to mAdapter at creation and then changed in place (clear and addAll), with
     * notifyDataSetChanged after each reply.
     */
    List<WitdrawlistBean> list = new ArrayList<>();
    private Activity mActivity;
    private LinearLayout ll_no;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_group_list, container, false);
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mListView = (ListView) view.findViewById(R.id.list_view);
        ll_no = (LinearLayout) view.findViewById(R.id.ll_no);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setScrollUpChild(mListView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The views from onCreateView exist by now, so the adapter and both listeners are attached
        // here before the first page is requested.
        mAdapter = new FrozenFundsAdapter(mActivity, list);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initData();
    }

    /**
     * Set when a request starts and cleared only 800 ms after it ends (see setRefresh);
     * onScrollStateChanged starts no new page while it is true.
     */
    private boolean isLoading;

    private void initData() {
        isLoading = true;
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(getActivity()));
        map.put("page", page + "");
        map.put("page_size", page_size + "");
        Api service = NetWorkManager.create(SysConstant.host_url, Api.class);
        // The second BaseSubscriber argument is true only when no swipe spinner is showing at
        // subscribe time; results are observed on the main thread, so onNext and onError may touch
        // views.
        service.witdrawlist(map)
                .flatMap(new NetWorkResultFunc2<List<WitdrawlistBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<WitdrawlistBean>>(mActivity, !mSwipeRefreshLayout.isRefreshing()) {
                    @Override
                    public void onNext(List<WitdrawlistBean> datas) {
                        setRefresh(false);
                        // Clearing only after the reply arrives keeps the old rows on screen
                        // during a refresh.
                        if (page == 1) list.clear();
                        // A null reply, an empty one, or one whose first element is null adds
                        // nothing and leaves isLoadFinish unchanged. With page_size 5, a reply of
                        // 5 rows keeps paging open, while 3 rows set isLoadFinish.
                        if (datas != null && datas.size() > 0 && datas.get(0) != null) {
                            isLoadFinish = datas.size() < page_size;
                            list.addAll(datas);
                        }
                        mAdapter.notifyDataSetChanged();
                        // When page 1 comes back empty, the list has just been cleared, so ll_no
                        // is shown in place of the ListView.
                        if (list.size() > 0) {
                            ll_no.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            ll_no.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment made in onScrollStateChanged so the same page is
                        // asked for again; page never goes below 1.
                        if (page > 1) page--;
                        setRefresh(false);
                        dismissDialog();
                        NToast.shortToast(mActivity, "获取数据失败");
                    }

                });
    }

    /**
     * Showing the spinner is immediate, but hiding waits 800 ms and clears isLoading only then, so
     * scroll loads stay blocked during the delay.
     */
    public void setRefresh(final boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            if (!refreshing) {//防止刷新消失太快，让子弹飞一会儿.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(refreshing);
                    }
                }, 800);
            } else {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on every scroll state change, not only when scrolling stops, and checks the last
        // visible row against the last index of list.
        int lastItem = view.getLastVisiblePosition();
        //是否滚动到底部
        if (!isLoadFinish && !isLoading) {
            // The next page is loaded when the bottom row is the final item; for example, with 5
            // items the trigger is position 4.
            if (lastItem == list.size() - 1) {
                setRefresh(true);//刷新监听。
                page++;
                initData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // Restarts from page 1, and onNext then clears the old rows; this path does not check
        // isLoading.
        page = 1;
        initData();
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
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
