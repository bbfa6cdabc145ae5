/*
 * Shows one tab's line orders for a company as a paged list that can be pulled to refresh, and
 * switches to an empty or no-network view when there is nothing to show. onCreate reads the tab,
 * company and swipe flag from the arguments, and onActivityCreated wires an adapter over the
 * shared list. initData then requests page `page` of 10 orders on the io scheduler and handles the
 * reply on the main thread. Page 1 replaces the list and later pages are appended. Scrolling to
 * the last row asks for the next page until a reply reports fewer active orders than pageSize.
 * isLoading blocks overlapping requests and is cleared only by the delayed setRefresh(false).
 */
package com.beldefen.wang.ui.fragment.wholesale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.wholesale.LineOrderInfoActivity;
import com.beldefen.wang.ui.adapter.wholesale.LineOrderListAdapter;
import com.beldefen.wang.ui.bean.wholesale.LineOrderListBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Instrumented
public class LineOrderListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Argument "mSwipeRefresh", true by default; it enables the pull gesture, allows the reload in
     * onResume and feeds the BaseSubscriber flag.
     */
    private boolean mSwipeRefresh;
    private ListView mListView;
    private BaseActivity mActivity;
    /**
     * Container for the empty or no-network message; it is shown in place of mListView, never
     * together with it.
     */
    private LinearLayout ll_no;
    private ImageView ivNo;
    private TextView tvKong;
    /**
     * Retry control, visible only in the no-network state.
     */
    private TextView tvStatus;
    private LineOrderListAdapter mAdapter;
    /**
     * Set from each reply; once true, onScrollStateChanged stops asking for further pages until a
     * later reply clears it.
     */
    private boolean isLoadFinish = false;
    /**
     * Set just before a request and cleared only inside the delayed runnable of setRefresh(false),
     * so no scroll can start a second page while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Set by onActivityResult on RESULT_OK; that result already refreshed, so the onResume that
     * follows skips its own reload.
     */
    private boolean isResult = false;
    private int pageSize = 10;
    /**
     * 1-based page number sent with each request; it is reset to 1 for full reloads and
     * decremented again when a later page fails.
     */
    private int page = 1;
    /**
     * The adapter receives this same list instance, so every change here must be followed by
     * notifyDataSetChanged.
     */
    public List<LineOrderListBean.ListBean> list = Collections.synchronizedList(new ArrayList<LineOrderListBean.ListBean>());
    private String tab_id;
    /**
     * Sent as the last lineorderlist parameter; nothing in this class assigns it.
     */
    public String order_info;
    private String mCompanyId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 引入布局
        View view = inflater.inflate(R.layout.fragment_guide_group_list, container, false);

        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mListView = (ListView) view.findViewById(R.id.list_view);
        ll_no= (LinearLayout) view.findViewById(R.id.ll_no);
        tvStatus= (TextView) view.findViewById(R.id.tv_status);
        ivNo= (ImageView) view.findViewById(R.id.iv_no);
        tvKong= (TextView) view.findViewById(R.id.tv_kong);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setScrollUpChild(mListView);
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retrying always starts again from the first page.
                page = 1;
                initData();
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // mActivity is null until onActivityCreated, so a visibility hint that arrives before the
        // views and adapter exist does not start a load.
        if (getUserVisibleHint() && mActivity != null) {
            page = 1;
            initData();
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // A reload happens only for visible, swipe-enabled instances, and not right after an OK
        // result, which onActivityResult has already handled.
        if (getUserVisibleHint() && mActivity != null && mSwipeRefresh && !isResult) {
            page = 1;
            initData();
        }
        // Reset so that later resumes reload as usual.
        isResult = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSwipeRefresh = getArguments().getBoolean("mSwipeRefresh", true);
            tab_id = getArguments().getString("tab_id", "");
            mCompanyId = getArguments().getString("company_id", "");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws.
        mActivity = (BaseActivity) getActivity();

        mSwipeRefreshLayout.setEnabled(mSwipeRefresh);
        // The adapter also receives the tab, company and this fragment, so it can act on the
        // shared list.
        mAdapter = new LineOrderListAdapter(mActivity, list,tab_id,this,mCompanyId);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 请求最新数据
     */
    private void initData() {
        // When offline, nothing is requested; the no-network view and retry control are shown
        // instead.
        if (!NetworkUtils.isConnected(mActivity)) {
            setRefresh(false);
            // The toast appears only when the empty view was already visible, for example on a
            // second failed retry; the first time only the view changes.
            if (ll_no.getVisibility() == View.VISIBLE) {
                NToast.shortToast(mActivity, mActivity.getString(R.string.network_unavailable));
            }
            ll_no.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            ivNo.setImageResource(R.mipmap.no_network_icon);
            tvKong.setText("网络君已失联，请检查您的网络设置");
            tvStatus.setVisibility(View.VISIBLE);
        }else {
            tvStatus.setVisibility(View.GONE);
            ll_no.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Reset the image and text to the no-data message so that, if the reply is empty, the
            // empty view no longer shows the network message.
            ivNo.setImageResource(R.mipmap.no_data_icon);
            tvKong.setText("目前没有相关订单");
            isLoading = true;
            // The second BaseSubscriber argument is true only when pull-to-refresh is enabled and
            // the spinner is not already showing.
            NetWorkManager.create(SysConstant.host_url, Api.class).
                    lineorderlist(Params.getUserToken(mActivity), tab_id, mCompanyId, page + "", pageSize + "", order_info)
                    .flatMap(new NetWorkResultFunc2<LineOrderListBean>()).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<LineOrderListBean>(mActivity, mSwipeRefresh ? !mSwipeRefreshLayout.isRefreshing() : false) {
                        @Override
                        public void onNext(LineOrderListBean bean) {
                            setRefresh(false);
                            if (bean != null) {
                                List<LineOrderListBean.ListBean> listss = bean.getList();
                                // For example, activeCount 7 with pageSize 10 marks the list
                                // finished, while activeCount 10 lets the next scroll request page
                                // 2.
                                isLoadFinish = bean.activeCount < pageSize;
                                // The first page replaces the rows; later pages are appended.
                                if (page == 1) {
                                    list.clear();
                                }
                                list.addAll(listss);
                                mAdapter.setRoles(bean.roles);
                                mAdapter.notifyDataSetChanged();
                            }
                            // The empty view depends on the whole list, not on this page, so an
                            // empty later page keeps earlier rows visible.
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
                            super.onError(e);
                            setRefresh(false);
                            // Undo the page++ from scrolling so the next scroll asks for the same
                            // page again; page 1 is never decremented.
                            if (page > 1) {
                                page--;
                            }
                            // Only exceptions from the java.net package, such as a timeout or an
                            // unknown host, switch to the no-network view; other errors leave the
                            // views unchanged.
                            String cName = e.getClass().getName();
                            if (cName.startsWith("java.net.")){
                                ll_no.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                ivNo.setImageResource(R.mipmap.no_network_icon);
                                tvKong.setText("网络君已失联，请检查您的网络设置");
                                tvStatus.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

    }

    /**
     * Hiding is posted 800 ms later, and isLoading is cleared in that same runnable, so paging
     * stays blocked during the delay. Showing takes effect at once and leaves isLoading alone. If
     * the layout does not exist yet, nothing happens, including the clearing of isLoading.
     */
    public void setRefresh(final boolean refresh) {
        if (mSwipeRefreshLayout != null) {
            if (!refresh) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(refresh);
                    }
                }, 800);
            }else {
                mSwipeRefreshLayout.setRefreshing(refresh);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on every scroll state change. With 10 rows loaded and position 9 as the last
        // visible one, page goes from 1 to 2, the spinner shows and the next page is requested.
        if(!isLoadFinish){
            if (view.getLastVisiblePosition() == list.size() - 1 && !isLoading) {
                setRefresh(true);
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
        // Same guard as setUserVisibleHint: no load until the fragment is visible and attached.
        if (getUserVisibleHint() && mActivity != null) {
            page = 1;
            initData();
        }
    }

    /**
     * Empties the rows and hides both the list and the empty view; page and isLoadFinish are left
     * unchanged.
     */
    public void clear() {
        list.clear();
        mAdapter.notifyDataSetChanged();
        ll_no.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result reloads page 1 when the fragment is
        // visible.
        if (Activity.RESULT_OK == resultCode) {
            isResult = true;
            if (getUserVisibleHint() && mActivity != null) {
                onRefresh();
            }
        }else {
            isResult = false;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Opens the order detail for the tapped row and passes the company and the order id; the
        // outcome comes back through onActivityResult.
        Intent intent = new Intent(mActivity, LineOrderInfoActivity.class);
        intent.putExtra("company_id", mCompanyId);
        intent.putExtra("id", list.get(position).orderId);
        startActivityForResult(intent,100);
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
}
