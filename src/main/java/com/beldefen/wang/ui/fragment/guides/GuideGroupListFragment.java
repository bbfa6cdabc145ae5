/*
 * Shows one tab of a paged guide group list: a ListView inside a swipe-refresh layout, filled from
 * the guidegrouplist API for this tab's "type" argument and company. initData performs every load
 * and reads the shared page and per fields; pull-to-refresh, the retry label and becoming visible
 * reset page to 1, while scrolling to the last row increments it. Responses replace the list on
 * page 1 and append otherwise, with isLoading and isLoadFinish gating further scroll loads.
 * onActivityResult either switches the host activity's tab or patches one row's status from the
 * returned Intent.
 */
package com.beldefen.wang.ui.fragment.guides;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.beldefen.wang.ui.activity.guides.GuideGroupListActivity;
import com.beldefen.wang.ui.adapter.guides.GudieGroupListAdapter;
import com.beldefen.wang.ui.bean.guides.GuideGrouplistBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Instrumented
public class GuideGroupListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Set in onActivityCreated; while null, setUserVisibleHint skips loading because the views'
     * adapter and arguments are not set up yet.
     */
    private GuideGroupListActivity mActivity;
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private GudieGroupListAdapter mAdapter;
    private LinearLayout ll_no;
    private TextView tvStatus, tvKong;
    private ImageView ivNo;
    /**
     * isLoadFinish turns true once a page returns fewer than per items; isLoading is set when a
     * request starts and cleared only by the delayed runnable in setRefresh(false).
     */
    private boolean isLoadFinish = false;
    private boolean isLoading = false;
    /**
     * page is the 1-based page requested next and is overwritten by the server's currentPage; per
     * is the page size, also replaced by the server's perPage.
     */
    private int per = 10, page = 1;
    /**
     * type selects this tab's data and is compared with the type returned in onActivityResult; the
     * tab loads at creation only when index equals type.
     */
    private String type, index;
    /**
     * Backing list shared with the adapter; updates mutate it in place and then notify the
     * adapter, so the reference must not be replaced.
     */
    List<GuideGrouplistBean.ItemsBean> list = new ArrayList<>();
    private String mCompanyId;

    public GuideGroupListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide_group_list, container, false);
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        ll_no = (LinearLayout) rootView.findViewById(R.id.ll_no);
        tvStatus = (TextView) rootView.findViewById(R.id.tv_status);
        ivNo = (ImageView) rootView.findViewById(R.id.iv_no);
        tvKong = (TextView) rootView.findViewById(R.id.tv_kong);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setScrollUpChild(mListView);
        // The retry label is made visible only in the no-network state and reloads from page 1.
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                page = 1;
                initData();
            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && mActivity != null) {
            page = 1;
            initData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires a GuideGroupListActivity host and a non-null arguments bundle; type, index and
        // company_id default to empty strings.
        mActivity = (GuideGroupListActivity) getActivity();
        type = getArguments().getString("type", "");
        index = getArguments().getString("index", "");
        mCompanyId = getArguments().getString("company_id", "");
        mAdapter = new GudieGroupListAdapter(mActivity, list, type,this ,mCompanyId);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Only the tab whose type equals index loads here; other tabs wait until
        // setUserVisibleHint reports them visible.
        if (index.equals(type)) {
            initData();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for the visible tab. A non-empty returned type that differs from this tab's
        // switches the pager, e.g. type "3" selects item 2, so it must be numeric. Otherwise the
        // row at position takes the returned status if it differs; status 0, a missing position or
        // one past the list end are ignored.
        if (Activity.RESULT_OK == resultCode && getUserVisibleHint() && mActivity != null) {
            int status = data.getIntExtra("status", 0);
            int position = data.getIntExtra("position", -1);
            String type = data.getStringExtra("type");
            if (!TextUtils.isEmpty(type) && !this.type.equals(type)) {
                mActivity.setCurrentItem(Integer.valueOf(type) - 1);
            } else if (status == 0 || position == -1 || position >= list.size()) {
                return;
            } else {
                GuideGrouplistBean.ItemsBean bean = list.get(position);
                if (status != bean.status) {
                    bean.status = status;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    private void initData() {

        // Offline shows the no-network panel; the toast appears only if the empty panel was
        // already visible, as on a second attempt from the retry label.
        if (!NetworkUtils.isConnected(mActivity)) {
            setRefresh(false);
            if (ll_no.getVisibility() == View.VISIBLE) {
                NToast.shortToast(mActivity, mActivity.getString(R.string.network_unavailable));
            }
            ll_no.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            ivNo.setImageResource(R.mipmap.no_network_icon);
            tvKong.setText("网络君已失联，请检查您的网络设置");
            tvStatus.setVisibility(View.VISIBLE);
            return;
        }
        // Online: the empty panel is reset to its no-data image and text and hidden until the
        // response decides visibility.
        tvStatus.setVisibility(View.GONE);
        ll_no.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        ivNo.setImageResource(R.mipmap.no_data_icon);
        tvKong.setText("暂无数据");
        isLoading = true;
        // page and per are sent as strings; BaseSubscriber receives whether the swipe indicator is
        // not already spinning.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guidegrouplist(Params.getUserToken(mActivity), type, mCompanyId, page + "", per + "")
                .flatMap(new NetWorkResultFunc2<GuideGrouplistBean>())
                .subscribeOn(Schedulers.io()) //子线程执行网络请求
                .observeOn(AndroidSchedulers.mainThread())//转换为主线程数据
                .subscribe(new BaseSubscriber<GuideGrouplistBean>(mActivity, !mSwipeRefreshLayout.isRefreshing()) {
                    @Override
                    public void onNext(GuideGrouplistBean rows) {
                        setRefresh(false);
                        if (rows != null) {
                            List<GuideGrouplistBean.ItemsBean> list = rows.items;
                            // Example: per 10 and 7 items returned makes isLoadFinish true, so
                            // later scrolls stop loading; the comparison uses the per value from
                            // before this response.
                            isLoadFinish = list.size() < per;//数据加载完毕了
                            page = rows._meta.currentPage;
                            per = rows._meta.perPage;
                            // Page 1 clears the list so a refresh replaces the rows; any later
                            // page appends.
                            if (page == 1) {
                                GuideGroupListFragment.this.list.clear();
                            }
                            GuideGroupListFragment.this.list.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }

                        // Visibility follows the accumulated list, so an empty later page keeps
                        // the earlier rows on screen.
                        if (GuideGroupListFragment.this.list.size() > 0) {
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
                        // Undoes the increment made in onScrollStateChanged so the same page is
                        // requested again: a failed page 3 leaves page 2, and the next scroll asks
                        // for 3 again.
                        if (page > 1) {
                            page--;
                        }
                        // Only exceptions whose class lies in the java.net package switch to the
                        // no-network panel; other errors leave the current view as it is.
                        String message = e.getClass().getName();
                        if (message.startsWith("java.net.")) {
                            ll_no.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            ivNo.setImageResource(R.mipmap.no_network_icon);
                            tvKong.setText("网络君已失联，请检查您的网络设置");
                            tvStatus.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Stopping is deferred by 800 ms and isLoading stays true during that delay, so a scroll right
     * after a response cannot start another load; starting is applied at once.
     */
    public void setRefresh(final boolean requesting) {

        if (mSwipeRefreshLayout != null) {
            if (!requesting) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 800);
            } else {
                mSwipeRefreshLayout.setRefreshing(requesting);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Loads the next page when the last visible row is the last list item, no load is pending
        // and the last page was full. Example: 10 rows, last visible position 9, isLoading and
        // isLoadFinish false: page goes from 1 to 2 and initData appends.
        int endHasVisible = view.getLastVisiblePosition();

        boolean canLoad = (!isLoadFinish) && (endHasVisible == list.size() - 1 && !isLoading);

        if (canLoad) {
            setRefresh(true);
            page++;
            initData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Pull-to-refresh reloads from page 1, and onNext then clears the list before adding the
     * response.
     */
    @Override
    public void onRefresh() {
        page = 1;
        initData();

    }

    /**
     * This and the next two overrides call the superclass and then report the event to VdsAgent.
     */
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
