/*
 * Shows a paged list of hotel orders filtered by the status string from the arguments, with
 * pull-to-refresh, load-more when the footer row comes into view, and a running countdown for
 * orders in status 1 or 2. initData posts the saved user id, password, status and page to the
 * orders endpoint. Its callback merges results into the list the adapter renders, stores the
 * server-to-local clock offset in the adapter, and switches between the empty layout, footer text
 * and divider line. The DownTimer calls onTick, which rewrites the visible rows' time labels and
 * drops rows whose countdown reaches zero. The timer is stopped in onStop and when the fragment
 * becomes invisible.
 */
package com.beldefen.wang.ui.fragment.hotel;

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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.server.network.http.NetHelper;
import com.beldefen.wang.server.network.http.callback.StringCallback;
import com.beldefen.wang.ui.adapter.hotel.HotelOrderListAdapter;
import com.beldefen.wang.ui.bean.hotel.OrderListBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DownTimer;
import com.beldefen.wang.utils.DownTimerListener;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 酒店模块:订单列表
 */
@Instrumented
public class OrderListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, DownTimerListener {

    private ListView mListView;
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set true when each request starts and cleared only 800 ms after it ends, through
     * setRefresh(false); while true, scrolling to the footer starts no new page.
     */
    private boolean isLoading;// 是否正在加载中
    /**
     * True once a page comes back with fewer than 10 items, which stops load-more until a later
     * full page sets it false.
     */
    private boolean isLoadFinish = false;// 整体加载完（没有数据了）
    private HotelOrderListAdapter mAdapter;
    /**
     * Read from the arguments with "1" as default, sent as the request filter, and stamped on
     * every loaded item so onTick can tell which rows count down.
     */
    private String status;// 订单状态
    /**
     * One-based page sent to the server: reset to 1 on refresh or when the fragment becomes
     * visible, raised by load-more, and lowered again when a later page fails.
     */
    private int page = 1;// 页数
    private TextView tv////加载完数据了的文字
            ;
    private DownTimer mDownTimer;// 订单倒计时

    /**
     * Server clock minus local clock in milliseconds, handed to the adapter so its times follow
     * the server clock.
     */
    private long timeMillis;//服务器时间差
    private Activity mActivity;
    private LinearLayout ll_no;// 无数据显示
    private View v1;    // 底部横线
    /**
     * Backing data for the adapter; each change to it here is followed by notifyDataSetChanged.
     */
    List<OrderListBean.DataBean> list = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_order_list, container, false);
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mListView = (ListView) view.findViewById(R.id.list_view);
        ll_no = (LinearLayout) view.findViewById(R.id.ll_no);
        // 设置下拉进度的主题颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        // 给滑动子控件设置滑动监听，要不然触发不了刷新
        mSwipeRefreshLayout.setScrollUpChild(mListView);
        return view;
    }

    /**
     * Each time the fragment becomes visible after its activity is attached, it reloads from page
     * 1; when hidden, the countdown is stopped and dropped so the next start builds a new one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // mActivity is null before onActivityCreated, so an early visibility call loads nothing;
        // status "1" is loaded in onActivityCreated instead.
        if (getUserVisibleHint() && mActivity != null) {
            page = 1;
            initData();
        } else {
            if (mDownTimer != null) {
                mDownTimer.stopDown();
                mDownTimer = null;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // getArguments must be non-null here; a missing "status" key falls back to "1".
        status = getArguments().getString("status", "1");
        View view = View.inflate(mActivity, R.layout.activity_guide_hotel_list_foot, null);
        tv = (TextView) view.findViewById(R.id.tv);
        v1 = (View) view.findViewById(R.id.v1);
        // The footer is added before setAdapter, which older platform versions require, and it
        // sits at index list.size(), the position onScrollStateChanged waits for.
        mListView.addFooterView(view);
        mAdapter = new HotelOrderListAdapter(mActivity, list);
        mAdapter.setOnClickListener(new HotelOrderListAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position) {
                // The adapter reports an int: 0 swaps to the empty layout and hides the footer
                // text and line, 1 shows the divider line, any other value hides it.
                if (position == 0)
                {
                    v1.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    ll_no.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else if (position == 1) {
                    v1.setVisibility(View.VISIBLE);
                } else {
                    v1.setVisibility(View.GONE);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 状态为1时直接加载数据
        if ("1".equals(status) && mActivity != null) {
            initData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The | operator binds tighter than && and evaluates both comparisons, so the timer
        // restarts only when data is loaded, none is running and status is "1" or "2".
        if (list.size() > 0 && mDownTimer == null && "1".equals(status) | "2".equals(status)) {
            mDownTimer = new DownTimer();
            mDownTimer.setListener(this);
            // 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
            mDownTimer.startDown(24 * 60 * 60 * 1000);//一天的订单时间长度
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDownTimer != null) {
            mDownTimer.stopDown();
            mDownTimer = null;
        }
    }

    /**
     * Sends the current page and status and applies the reply on the callback; mActivity must
     * already be set, since the request is bound to its lifecycle.
     */
    private void initData() {
        isLoading = true;

        ArrayMap<String, String> map = new ArrayMap<>();
        // Credentials come from shared preferences, falling back to "" when not stored.
        map.put("user_id", SharedPreferencesUtils.getParam("userid", ""));
        map.put("user_password", SharedPreferencesUtils.getParam("loginpassword", ""));
        map.put("status", status);
        map.put("page", page + "");

        NetHelper.bindLifecycel(mActivity)
                .post(SysConstant.ORDERS)
                .setParameters(map)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // This local response code shadows the status field, which is why the
                            // order status below is read through OrderListFragment.this.
                            int status = jsonObject.optInt("status");
                            String data = jsonObject.optString("data");
                            if (status == 1) {
                                if (!TextUtils.isEmpty(data)) {
                                    OrderListBean bean = JSON.parseObject(data, OrderListBean.class);
                                    if (bean != null) {
                                        if (bean.getDate() > 0) {
                                            // The server time is in seconds: a value of 1,000,000
                                            // becomes 1,000,000,000 ms, and with a local clock of
                                            // 999,990,000 ms the offset is 10,000 ms.
                                            long l1 = ((long) bean.getDate()) * 1000;//把服务器时间转为毫秒
                                            long l = System.currentTimeMillis();//本地时间
                                            timeMillis = l1 - l;
                                            mAdapter.setTimeMillis(timeMillis);//给list设置时间和状态
                                        }
                                        if (bean.getData() != null && bean.getData().size() > 0) {
                                            // Page 1 replaces the list only when new items
                                            // arrived; an empty first page is cleared in the else
                                            // branch below.
                                            if (page == 1) {
                                                list.clear();
                                            }
                                            for (OrderListBean.DataBean dataBean : bean.getData()) {
                                                dataBean.setStatus(OrderListFragment.this.status);
                                            }
                                            // With a page size of 10, a page of 7 items marks the
                                            // end and shows the footer text, while a page of
                                            // exactly 10 keeps load-more active.
                                            if (bean.getData().size() < 10) {// 没达到配置的分页值,说明加载完了
                                                isLoadFinish = true;
                                                tv.setVisibility(View.VISIBLE);
                                            } else {
                                                isLoadFinish = false;
                                                tv.setVisibility(View.GONE);
                                            }
                                            list.addAll(bean.getData());
                                            mAdapter.notifyDataSetChanged();
                                            // 如果是1或2，加上定时器
                                            if (mDownTimer == null && list.size() > 0 && "1".equals(OrderListFragment.this.status) | "2".equals(OrderListFragment.this.status)) {
                                                mDownTimer = new DownTimer();
                                                mDownTimer.setListener(OrderListFragment.this);
                                                mDownTimer.startDown(24 * 60 * 60 * 1000);//一天的订单时间长度

                                            }
                                        } else {// 没有更多数据
                                            // An empty first page clears old rows; an empty later
                                            // page keeps what is shown and only toasts.
                                            if (page == 1) {
                                                list.clear();
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            // Toasts are skipped while the fragment is hidden so a
                                            // background tab stays silent.
                                            if (!isHidden())
                                                NToast.shortToast(mActivity, "没有数据了");
                                        }
                                    }
                                }
                            } else {
                                if (!isHidden())
                                    NToast.shortToast(mActivity, jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            // Any parse or view error lands here, and the visibility updates below
                            // still run on whatever the list holds.
                            NToast.shortToast(mActivity, "获取数据失败");
                            e.printStackTrace();
                        }
                        //如果集合为0，显示无数据的布局
                        if (list.size() == 0) {
                            ll_no.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            ll_no.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        //集合只有一个item，显示横线
                        if (list.size() == 1) {
                            v1.setVisibility(View.VISIBLE);
                        } else {
                            v1.setVisibility(View.GONE);
                        }
                        // Always reached after a reply, so isLoading is cleared and the spinner
                        // stops even when parsing failed.
                        setRefresh(false);
                    }

                    @Override
                    public void onError(int error, String message) {
                        // Reverts the increment made by load-more so the next scroll asks for the
                        // same page again; page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        setRefresh(false);
                        NToast.shortToast(mActivity, "获取数据失败");
                    }
                });

    }

    /**
     * Turning the spinner on takes effect at once, while turning it off waits 800 ms and only then
     * clears isLoading, which throttles repeated load-more calls from scroll events.
     */
    public void setRefresh(boolean refresh) {
        if (mSwipeRefreshLayout != null) {
            if (!refresh) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 800);
            } else {
                mSwipeRefreshLayout.setRefreshing(refresh);
            }
        }
    }

    /**
     * 滚动状态改变
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is the row after the last item: with 10 items it is at position 10, so
        // load-more fires when position 10 is the last visible one.
        int lastVisiblePosition = view.getLastVisiblePosition();
        int listSize = list.size();
        // 判断是否整体加载完毕，判断是否正在加载中，判断是否滚动到底部
        if (!isLoadFinish && !isLoading && lastVisiblePosition == listSize) {
            // The spinner is shown before page is raised; onError lowers page back if this request
            // fails.
            setRefresh(true);
            // 加载更多功能的代码
            page++;
            initData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1, which also clears the list once the reply
        // brings items.
        page = 1;
        initData();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Only visible rows are updated, because their time labels are found by the tag "tvTime"
        // plus the row index and rows off screen have no view.
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        for (int i = firstVisiblePosition; (i < list.size() && i <= lastVisiblePosition); i++) {
            OrderListBean.DataBean bean = list.get(i);
            if (bean != null && "1".equals(bean.getStatus()) | "2".equals(bean.getStatus())) {
                TextView timeTV = (TextView) mListView.findViewWithTag("tvTime" + i);//下标即为值,不用额外设置Key值
                if (timeTV != null) {
                    // The label text is the formatted remaining time until the item's expiry date.
                    String date = DateUtil.getDate(bean.getExpiry_date());
                    timeTV.setText(date);
                    if (date.contains("00:00:00") && !date.contains("天")) {// 到达时间节点后移除该条目
                        list.remove(i);
                        mAdapter.notifyDataSetChanged();
                        if (list.size() == 0) {// 无数据显示
                            v1.setVisibility(View.GONE);
                            tv.setVisibility(View.GONE);
                            ll_no.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else if (list.size() == 1) {// 只有一条，显示横线
                            v1.setVisibility(View.VISIBLE);
                        } else {
                            v1.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // These lifecycle overrides only pass each event on to the VdsAgent hooks besides the
        // normal superclass call.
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
