/*
 * Loads a paged remote list into a ListView: a subclass supplies a Configuration (list view,
 * adapter, host and path, refresh type, timer flag), the request parameters, an empty view and an
 * onFetch hook. Becoming visible or pulling to refresh loads page 1, and scrolling near the end
 * loads the next page. The tag of mSwipeRefreshLayout is a shared in-flight flag: onRefresh and
 * the scroll listener set it, and the request callbacks clear it, so one fetch runs at a time.
 * FetchList reads "items" and "_meta" from the JSON body; on success it appends to the adapter,
 * may switch the refresh type to 1 to stop paging, and may start a one-second timer that redraws
 * the list.
 */
package com.beldefen.wang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Result;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.bean.Configuration;
import com.beldefen.wang.utils.RxUtils;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 封装 ListView ，支持直接调用接口获取数据
 */

@Instrumented
public abstract class BaseListFragment<T> extends Fragment {
    /**
     * 分页 参数
     */
    protected int mCurrentPage = 1;
    /**
     * Filled from the response's _meta on each successful fetch; perPage and totalCount decide
     * when scroll paging stops.
     */
    private int pageCount;
    private int perPage;
    private int totalCount;

    /**
     * 列表数据
     */
    private BaseAdapter mBaseAdapter;
    /**
     * A subclass may assign this before onViewCreated; it is taken from the configuration only if
     * still null.
     */
    protected ListView mListView;
    /**
     * Must be set by a subclass before any load: onRefresh, the scroll listener and the request
     * callbacks use it without a null check, and its tag marks a fetch in flight.
     */
    protected ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    private Configuration mConfiguration;
    /**
     * Timer from configTimer; replaced on each non-empty load when timing is enabled, stopped by
     * onTimer when the list is empty and by onDestroy.
     */
    private Subscription subscription = null;
    /**
     * The list request started by FetchList, cancelled in onDestroy.
     */
    private Subscription listSubscription = null;

    /**
     * Not assigned in this class; until a subclass sets it, setUserVisibleHint changes no state
     * and the first load comes from onViewCreated.
     */
    protected View rootView;

    /**
     * 时间戳
     */
    protected long mCurrentTime = 0;

    /**
     * 是否创建过view
     */
    private boolean hasCreateView;

    /**
     * 是否是可见的
     */
    private boolean isFragmentVisible;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    //初始化变量值
    private void initVariable() {
        hasCreateView = false;
        isFragmentVisible = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("isVisibleToUser = " + isVisibleToUser);
        // Hint changes before the view exists are ignored here; onViewCreated checks the hint
        // itself.
        if (rootView != null) {
            // Records that a hint arrived with a view present, which keeps onViewCreated from
            // firing its own first load.
            hasCreateView = true;
            if (isVisibleToUser) {
                // Each visible hint refreshes to page 1, even if the fragment was already visible.
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
                return;
            }
            // A hidden report follows only a visible one, so repeated false hints do nothing.
            if (isFragmentVisible) {
                onFragmentVisibleChange(false);
                isFragmentVisible = false;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any refresh, because onRefresh and FetchList read mConfiguration and
        // mListView.
        intiConfiguration();
        //视图创建后调用可见
        if (!hasCreateView && getUserVisibleHint()) {
            // Covers a fragment whose hint is already true when its view is created, so its first
            // load does not wait for another hint.
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
    }

    //fragment可见性改变
    protected void onFragmentVisibleChange(boolean isVisible) {
        Log.w("onFragmentVisibleChange", "onFragmentVisibleChange -> isVisible: " + isVisible);
        if (isVisible) {
            // Only becoming visible loads data; hiding only logs.
            onRefresh();
        }
    }

    /**
     * 初始化配置相关
     */
    private void intiConfiguration() {
        mConfiguration = getConfiguration();
        /**
         * 设置listView 不设置 从configuration获取
         */
        mListView = mListView == null ? mConfiguration.getListView() : mListView;
        // The adapter always comes from the configuration and is attached only when a list view is
        // known too.
        mBaseAdapter = mConfiguration.getBaseAdapter();

        if (mListView != null && mBaseAdapter != null) {
            mListView.setAdapter(mBaseAdapter);
        }
        /**
         * 配置刷新相关
         */
        configRefresh();


    }


    /**
     * 设置刷新相关
     */
    private void configRefresh() {

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
            //解除listView或GridView滑动事件
            mSwipeRefreshLayout.setScrollUpChild(mListView);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull passes through the same tag guard as any refresh, so it is ignored
                    // while a fetch is running.
                    BaseListFragment.this.onRefresh();
                }
            });
        }

        if (mListView != null) {
            /**
             * 上拉自动加载
             */
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Checked on each scroll state change, not on every frame. The next page loads
                    // when the last visible row is within the final three items: with 20 items the
                    // threshold is 16, so positions 17 to 19 trigger it. Types 0 and 2 allow
                    // paging, type 1 stops it, and a non-null tag means a fetch is running.
                    int lastItemId = mListView.getLastVisiblePosition();
                    if ((mBaseAdapter != null && lastItemId > (mBaseAdapter.getCount() - 4))
                            && (mConfiguration.getRefreshType() == 0 || mConfiguration.getRefreshType() == 2)
                            && mSwipeRefreshLayout.getTag() == null) {
                        //更新页数
                        mSwipeRefreshLayout.setTag(true);
                        // The page advances before the request; onError steps it back if the
                        // request fails.
                        ++mCurrentPage;
                        FetchList(mCurrentPage);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }


    }

    /**
     * 设置定时相关
     */
    private void configTimer(boolean isTimer){
        if (isTimer){
            // Only one timer runs: an earlier one is cancelled before a new one starts.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // Emits 0 at once and then one tick per second, delivered to onTimer on the main
            // thread.
            subscription = Observable.interval(0,1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Exceptions from java.net packages show the generic network string;
                            // others show their own message.
                            if (e.getClass().getName().startsWith("java.net.")) {
                                Toast.makeText(getActivity(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                            } else {
                                String message = e.getMessage();
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(Long aLong) {
                            onTimer(aLong);
                        }
                    });
        }
    }


    public Class<T> getTClass() {
        Type type = getClass().getGenericSuperclass();
        // Reads the first type argument of the direct superclass, so class A extends
        // BaseListFragment<Item> yields Item.class; if that superclass is not parameterized with a
        // concrete class, the cast throws ClassCastException.
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * page 加载的页数
     */
    private void FetchList(int page) {

        // Any earlier empty state is hidden while the new page loads.
        getEmptyView().setVisibility(View.GONE);

        // Query parameters come from getParams at each request, so a subclass can put mCurrentPage
        // there. Parsing runs on the io scheduler; the subscriber runs on the main thread.
        listSubscription = NetWorkManager.create(mConfiguration.getHostUrl(), Api.class).get(mConfiguration.getUrl(), getParams())
                .map(new Func1<Result<String>, Result<List<T>>>() {
                    @Override
                    public Result<List<T>> call(Result<String> result) {

                        int code = result.status;

                        Result<List<T>> ret = new Result<>();
                        // Only statuses 200 to 299 are parsed; others yield an empty list with the
                        // original status and message.
                        if (code >= 200 && code < 300) {

                            // Expects a body like
                            // {"items":[...],"_meta":{"pageCount":5,"perPage":20,"totalCount":93}};
                            // a missing _meta or count makes this step throw, and the exception
                            // goes to onError.
                            JSONObject jsonObject_ = JSON.parseObject(result.getData(), JSONObject.class);

                            JSONArray items_ = jsonObject_.getJSONArray("items");
                            JSONObject _meta = jsonObject_.getJSONObject("_meta");

                            // Written on the io thread and read later in onNext on the main
                            // thread.
                            pageCount = _meta.getInteger("pageCount");
                            perPage = _meta.getInteger("perPage");
                            totalCount = _meta.getInteger("totalCount");
                            List<T> list = JSON.parseArray(items_.toString(), getTClass());

                            ret.status = result.status;
                            ret.code = result.code;
                            ret.message = result.message;
                            ret.data = list;


                        } else {
                            ret.status = result.status;
                            ret.message = result.message;
                            // Parsing the string form of an empty list gives an empty List of T.
                            ret.data = JSON.parseArray(new ArrayList<T>().toString(), getTClass());
                        }

                        return ret;

                    }
                }).flatMap(new NetWorkResultFunc2<List<T>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<T>>(getActivity(), (!mSwipeRefreshLayout.isRefreshing())) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();

                        // The toast is skipped for a null or empty message.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Toast.makeText(BaseListFragment.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        mSwipeRefreshLayout.setRefreshing(false);
                        // Clears the pending-request flag so the failed page can be requested again.
                        mSwipeRefreshLayout.setTag(null);
                        // Undoes the scroll listener's increment: a failed page 3 returns
                        // mCurrentPage to 2, so the next scroll asks for 3 again; page 1 stays 1.
                        if (mCurrentPage > 1) {
                            --mCurrentPage;
                        }
                    }

                    @Override
                    public void onNext(List<T> list) {
                        // Clearing the tag lets the next scroll or refresh start a request.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setTag(null);
                        //刷新清理
                        if (mBaseAdapter != null && mBaseAdapter instanceof BaseListAdapter && mCurrentPage <= 1) {
                            ((BaseListAdapter) mBaseAdapter).clear();
                        }
                        //onFetch
                        BaseListFragment.this.onFetch(list);
                        // An empty first page shows the empty view; an empty later page takes the
                        // other branch, where a size of 0 below perPage stops paging. That branch
                        // also restarts the timer on each load when the configuration enables it.
                        if (mCurrentPage == 1 && list.size() == 0) {
                            getEmptyView().setVisibility(View.VISIBLE);
                        } else {
                            //配置定时
                            configTimer(mConfiguration.isTimer());
                            getEmptyView().setVisibility(View.GONE);
                            //不要刷新整个adapter
                            if (mBaseAdapter != null && (mBaseAdapter instanceof BaseListAdapter)) {
                                ((BaseListAdapter) mBaseAdapter).addAll(list);
                            }
                            //如果数据少于页面个数禁止上划加载
                            if (list.size() < perPage || mConfiguration.getBaseAdapter().getCount() == totalCount) {
                                // Type 1 stops scroll paging until onRefresh resets it to 0. With
                                // perPage 20 and totalCount 93, page 5 returns 13 items, 13 < 20,
                                // so paging stops.
                                mConfiguration.setRefreshType(1);
                            }
                        }
                    }

                });


    }

    /**
     * 重置页码
     */
    public void onRefresh() {
        // The tag blocks overlapping refreshes; it is set here and cleared when the fetch
        // completes or fails.
        if (mSwipeRefreshLayout.getTag() == null) {
            // Set before fetching so no second refresh or scroll load starts until this one
            // finishes.
            mSwipeRefreshLayout.setTag(true);
            // onRefresh is public and can run before onViewCreated has loaded the configuration.
            if (mConfiguration==null){
                mConfiguration = getConfiguration();
            }
            // Resetting to 0 turns scroll paging back on after a short page switched it off, and
            // lets the check below pass.
            mConfiguration.setRefreshType(0);
            //判断加载方式
            if (mConfiguration.getRefreshType() == 0 || mConfiguration.getRefreshType() == 1) {
                // Page 1 makes onNext clear the adapter before adding the fresh items.
                mCurrentPage = 1;
                FetchList(1);
            }
        }
    }

    /**
     * 定时拉取动作
     */
    protected void onTimer(Long timer) {
        //这里由于数据一直存在并且独立，所以只做视图更新，如果存在逻辑关联得更新adapter
        if (mBaseAdapter.getCount()>0){
            // Redraws the rows on each tick; mBaseAdapter must be non-null while a timer runs.
            mBaseAdapter.notifyDataSetChanged();
        }else {
            // An empty list shows the empty view and stops the timer; it starts again only after a
            // later non-empty load.
            mBaseAdapter.notifyDataSetChanged();
            getEmptyView().setVisibility(View.VISIBLE);
            RxUtils.unsubscribeIfNotNull(subscription);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and any pending list request so they do not run after the fragment is gone.
        RxUtils.unsubscribeIfNotNull(subscription);
        RxUtils.unsubscribeIfNotNull(listSubscription);
    }

    /**
     * Configuration
     */
    protected abstract Configuration getConfiguration();

    /**
     * 展示空列表的
     */
    protected abstract View getEmptyView();

    /**
     * 请求失败的返回
     */
    protected abstract void onError(Throwable e);

    /**
     * 设置参数
     */
    protected abstract Map<String, String> getParams();

    /**
     * 拉去列表数据
     */
    protected abstract List<T> onFetch(List<T> list);


    /**
     * These three overrides only report the event to VdsAgent after the framework call.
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
