/*
 * Shows a paged list of fare settlement records. initData sends the token, page and page_size to
 * the carfarelist endpoint, runs the request on an IO thread and handles the result on the main
 * thread. Page 1 replaces the shared list that the adapter displays, and later pages are appended
 * to it. Pull-to-refresh resets page to 1. Scrolling to the last row asks for the next page, but
 * only while isLoading and isLoadFinish are both false. isLoading is set when a request starts and
 * cleared 800 ms after setRefresh(false).
 */
package com.beldefen.wang.ui.activity.car;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.car.CarfarelistAdapter;
import com.beldefen.wang.ui.bean.CarfareinfoBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarfarelistActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private ListView mListView;
    private CarfarelistAdapter mAdapter;
    /**
     * isLoading keeps scroll events from starting a second request while one is in flight;
     * isLoadFinish becomes true once a page comes back shorter than 5 items.
     */
    private boolean isLoading, isLoadFinish = false;
    private LinearLayout tv_no;
    private int page = 1;
    /**
     * Items asked for per page; onNext compares the page size against the literal 5, which matches
     * this value.
     */
    private int page_size = 5;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    List<CarfareinfoBean> list = new ArrayList<CarfareinfoBean>();
    private RelativeLayout rlContent;
    private ImageView ivPromptDelete;
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carfarelist);
        initView();
        initData();
    }

    private void initData() {
        // Set before the request goes out, so onScrollStateChanged cannot start another page in
        // the meantime.
        isLoading = true;
        Map<String, String> stringStringArrayMap = new ArrayMap<>();
        stringStringArrayMap.put("access-token", Params.getUserToken(mContext));
        stringStringArrayMap.put("page", page + "");
        stringStringArrayMap.put("page_size", page_size + "");
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .carfarelist(stringStringArrayMap)
                .flatMap(new NetWorkResultFunc2<List<CarfareinfoBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<CarfareinfoBean>>(mContext, mSwipeRefreshLayout.isRefreshing() ? false : true) {
                    @Override
                    public void onNext(List<CarfareinfoBean> orderDetailsList) {
                        setRefresh(false);
                        if (orderDetailsList != null) {
                            // An empty page, or one whose first item is null, leaves isLoadFinish
                            // unchanged; on page 1 it empties the list, on later pages it keeps it.
                            if (orderDetailsList != null && orderDetailsList.size() > 0  && orderDetailsList.get(0)!=null) {
                                // For example, a page of 5 items leaves more to load, while a page
                                // of 3 marks the end.
                                isLoadFinish = orderDetailsList.size() < 5;
                                if (page == 1) {
                                    list.clear();//清除原集合数据
                                }
                                list.addAll(orderDetailsList);
                                mAdapter.notifyDataSetChanged();
                            } else if (page == 1) {
                                list.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // The empty-state view depends on the whole accumulated list, not on this
                        // page alone, so an empty later page still shows the rows already loaded.
                        if(list.size() > 0) {
                            tv_no.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }else {
                            tv_no.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setRefresh(false);
                        // After a failed later page, page is rolled back so the next scroll asks
                        // for the same page again; page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        dismissDialog();
                        NToast.shortToast(mContext, "获取数据失败");
                    }
                });
    }

    private void initView() {
        setTitle("车费结算");
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListView = (ListView) findViewById(R.id.list_view);
        tv_no = (LinearLayout) findViewById(R.id.tv_no);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setScrollUpChild(mListView);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        ivPromptDelete = (ImageView) findViewById(R.id.iv_prompt_delete);
        mAdapter = new CarfarelistAdapter(mContext, list);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        ivPromptDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The close icon hides only the rl_content block; the list stays visible.
                rlContent.setVisibility(View.GONE);
            }
        });
    }

    public void setRefresh(final boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            if (!refreshing) {
                // isLoading is cleared only inside this 800 ms delayed task, together with hiding
                // the spinner, so scrolling during that window cannot trigger another page.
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The request fires when the last visible row is the final loaded item; for example, with
        // 10 items loaded, row index 9 must be on screen.
        if (!isLoadFinish && (!isLoading) && view.getLastVisiblePosition() == list.size() - 1) {
            setRefresh(true);
            // page is increased before initData reads it; onError undoes this if the request
            // fails.
            page++;
            initData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes onNext clear the list before adding, and isLoadFinish is
        // recomputed from the first page's size.
        page = 1;
        initData();
    }
}
