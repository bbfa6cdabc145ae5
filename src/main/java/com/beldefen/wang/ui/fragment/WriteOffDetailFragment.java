/*
 * Shows the write-off detail records for one day, paged from the server and appended as the user
 * scrolls. The day arrives as a string through newInstance's arguments and is read in onCreate.
 * refreshData converts it to epoch seconds for each request. page, perPage and pageCount are
 * shared between refreshData's callbacks, which copy them from the response metadata, and the
 * scroll listener and onRefresh, which move page before calling refreshData. isLoading keeps the
 * load from onActivityCreated from being repeated by the next setUserVisibleHint call, and
 * isLoadingMore blocks a second load-more while one is pending.
 */
package com.beldefen.wang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.beldefen.wang.ui.adapter.WriteOffDetailAdapter;
import com.beldefen.wang.ui.bean.driver.WriteOffDetailBean;
import com.beldefen.wang.ui.view.guide.CustomListView;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**核销记录的详细列表*/
@Instrumented
public class WriteOffDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ScrollChildSwipeRefreshLayout swipe_refresh;
    private CustomListView lv_list;
    private WriteOffDetailAdapter mAdapter;
    private Activity mActivity;
    /**
     * True from onActivityCreated until the next setUserVisibleHint call, so that call skips
     * refreshData and the first load is not sent twice.
     */
    private boolean isLoading;
    /**
     * One-based page to request; overwritten with the server's current page after each successful
     * response.
     */
    private int page = 1;
    private int perPage = 10;
    /**
     * Total pages reported by the server; starting at 1 means no load-more can fire before the
     * first response arrives.
     */
    private int pageCount = 1;
    /**
     * Set when a scroll triggers the next page and cleared in both callbacks, so repeated scroll
     * events don't request the same page again.
     */
    private boolean isLoadingMore;
    private LinearLayout ll_detail_data;
    private LinearLayout ll_prompt;
    private TextView tv_day;
    private TextView tv_count;

    //得到一个FragmentV4，并接截一个参数
    public static WriteOffDetailFragment newInstance( String param1) {
        // The date string must be in yyyy-MM-dd form, since refreshData parses it with that
        // pattern.
        WriteOffDetailFragment fragment = new WriteOffDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    //创造该实体，接截一个传递来的参数param1
    private static final String ARG_DATE = "arg_date";
    private String date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing or empty date leaves refreshData doing nothing, so the list is never
            // filled.
            date = getArguments().getString(ARG_DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_off_detail, container, false);
//        init
        swipe_refresh = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
//        核销的详细列表
        lv_list = (CustomListView) view.findViewById(R.id.lv_list);
        // Pagination is driven by scroll-state changes, see mScrollListener.
        lv_list.setOnScrollListener(mScrollListener);
        ll_detail_data = (LinearLayout) view.findViewById(R.id.ll_detail_data);
        ll_prompt = (LinearLayout) view.findViewById(R.id.ll_prompt);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored before the first load because the subscriber and the visibility check both use
        // it; a non-null value is what lets setUserVisibleHint refresh.
        mActivity = getActivity();
        isLoading = true;//进行中
//        刷新数据
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // A hint received before onActivityCreated finds mActivity null and only clears isLoading;
        // the hint right after the first load finds isLoading true and is skipped; later visible
        // hints reload the current page.
        if (getUserVisibleHint() && mActivity != null && !isLoading) {
            refreshData();
        }
        isLoading = false;
    }

    //网络请求获取数据
    public void refreshData() {
//        上个界面再传过来的参数date不为空的情况
        if (!TextUtils.isEmpty(date)) {
            // The local Date shadows the String field; this.date keeps the raw text, which onNext
            // shows in tv_day.
            Date date = DateUtil.parseDate("yyyy-MM-dd", this.date);
            ArrayMap<String, Integer> map = new ArrayMap<>();
            map.put("page", page);
            map.put("per-page", perPage);
            // The request runs on the io scheduler and callbacks arrive on the main thread, so
            // they can touch views; getTime() is in milliseconds, so dividing by 1000 sends
            // seconds, e.g. 1,500,000,000,000 becomes 1,500,000,000.
            NetWorkManager.create(SysConstant.host_url, Api.class)
                    .getVerifyDetail(Params.getUserToken(getActivity()), date.getTime() / 1000, map)
                    .flatMap(new NetWorkResultFunc2())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<WriteOffDetailBean>(mActivity, !swipe_refresh.isRefreshing()) {
                        @Override
                        public void onError(Throwable e) {
                            // Undoes the increment made by the scroll listener so the failed page
                            // is requested again on the next scroll to the end; page 1 is never
                            // lowered.
                            if (page > 1) {
                                page = page - 1;
                            }
                            isLoadingMore = false;
                            dismissDialog();
                            swipe_refresh.setRefreshing(false);
                            NToast.shortToast(mActivity, "获取数据失败");
                        }

                        @Override
                        public void onNext(WriteOffDetailBean writeOffDetailBean) {
                            isLoadingMore = false;
                            swipe_refresh.setRefreshing(false);
                            // A null bean or null item list shows the prompt; a non-null but empty
                            // list still shows the data layout with its count.
                            if (writeOffDetailBean!=null && writeOffDetailBean.getItems()!=null) {
                                ll_detail_data.setVisibility(View.VISIBLE);
                                ll_prompt.setVisibility(View.GONE);
                                // Paging state follows the server's metadata, so if it reports a
                                // different page or size than requested, its values are used for
                                // the next request.
                                page = writeOffDetailBean.get_meta().getCurrentPage();
                                perPage = writeOffDetailBean.get_meta().getPerPage();
                                pageCount = writeOffDetailBean.get_meta().getPageCount();
//                                设置时间和数量
                                tv_day.setText(WriteOffDetailFragment.this.date);
                                tv_count.setText(String.valueOf(writeOffDetailBean.get_meta().getTotalCount()));
//                                界面设置
                                if (page == 1) {
                                    mAdapter = new WriteOffDetailAdapter(writeOffDetailBean.getItems(), mActivity);
                                } else {
                                    if (mAdapter != null) {
                                        mAdapter.addList(writeOffDetailBean.getItems());
                                    }
                                }
                                lv_list.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ll_detail_data.setVisibility(View.GONE);
                                ll_prompt.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Loads more only when no load-more is pending, more pages remain, the last row is
            // visible and no pull-to-refresh is running; e.g. with 10 rows getCount() is 10, so
            // the last visible position must be 9.
            if (!isLoadingMore && page < pageCount && absListView.getLastVisiblePosition() == lv_list.getCount() - 1 && !swipe_refresh.isRefreshing()) {
                isLoadingMore = true;
                page++;
                refreshData();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    @Override
    public void onRefresh() {
        // Going back to the first page makes onNext build a new adapter instead of appending.
        page = 1;
        refreshData();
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
