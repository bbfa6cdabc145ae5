/*
 * Shows the signed-in user's messages as a paged list that can be swiped down to refresh; each row
 * can be swiped to delete it or tapped to open a related screen. refreshData fetches a page and
 * setData merges it into the shared list. setListTag then inserts placeholder entries for a
 * "today" header, an "earlier" header and a trailing footer. Every change to the list goes through
 * clearListTag first and setListTag after, because positions in the list, the adapter and the
 * click handlers all count these placeholders. Scrolling to the footer loads the next page.
 * Deleting, read-marking and local broadcasts also pass unread counts to MainActivity.setsum.
 */
package com.beldefen.wang.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.ui.activity.car.CarOrderDetailActivity;
import com.beldefen.wang.ui.activity.car.SelectDriverActivity;
import com.beldefen.wang.ui.activity.driver.CarsInfoActivity;
import com.beldefen.wang.ui.activity.driver.DriverInfoActivity;
import com.beldefen.wang.ui.activity.driver.DriverOrderDetailActivity;
import com.beldefen.wang.ui.activity.driver.DriverOrderDetailForCallActivity;
import com.beldefen.wang.ui.activity.guides.GuideBillDetailsActivity;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.activity.mine.TransactionListActivity;
import com.beldefen.wang.ui.activity.wholesale.LineOrderInfoActivity;
import com.beldefen.wang.ui.adapter.MessageHomeAdapter;
import com.beldefen.wang.ui.bean.MessageBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.Menu;
import com.beldefen.wang.widget.MenuCreator;
import com.beldefen.wang.widget.MenuItem;
import com.beldefen.wang.widget.MenuListView;
import com.beldefen.wang.widget.MsgDialog;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description：消息首页
 */
public class MessageHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MenuListView.OnMenuItemClickListener {

    /**
     * Host activity, assigned at the start of initViews; setUserVisibleHint and onResume treat a
     * non-null value as a sign that the views exist before loading.
     */
    private MainActivity activity;
    private MenuListView mListView;
    private MessageHomeAdapter adapter;
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared with the adapter and changed in place: real messages plus placeholder beans for the
     * section headers at indexjin and indexli, and one footer bean at the end.
     */
    List<MessageBean.ItemsBean> list = new ArrayList<>();
    /**
     * Set when a page request starts and cleared only by the delayed runnable in
     * setRefresh(false), 800 ms after the request ends; it blocks a second scroll-triggered load
     * in that window.
     */
    private boolean isLoading;

    private LinearLayout llNo;
    private TextView tvStatus;
    private ImageView ivNo;
    private TextView tvKong;
    /**
     * Position of the "today" header placeholder, or -1 when the first message was not created
     * today.
     */
    private int indexjin = -1;// 今天更新的数据
    /**
     * Set when a response holds fewer items than per; stops scroll loading until a later response
     * recomputes it.
     */
    private boolean isLoadFinish = false;
    /**
     * Position of the "earlier" header placeholder, or -1 when none was inserted, for example when
     * every loaded message is from today.
     */
    private int indexli = -1;// 以前更新数据
    /**
     * One-based page sent with the next request; a response overwrites it and per from its meta
     * block.
     */
    private int page = 1;
    private int per = 10;
    /**
     * setListTag sets 2 or 1 only on its two branches that end with a known header count; in other
     * cases the 0 left by clearListTag remains. onScrollStateChanged subtracts it when turning the
     * list size into a page number.
     */
    private int indexCount = 0;//增加了几个位置给头布局
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;


    /**
     * An ACTION_UPDATE intent carrying a serializable MessageBean.ItemsBean under "itemsBean" adds
     * that message at the top; ACTION_NO is registered, but the receiver does nothing for it.
     */
    public static final String ACTION_UPDATE = "com.beldefen.wang.ui.fragment.MessageHomeFragment.UPDATE";
    public static final String ACTION_NO = "com.beldefen.wang.ui.fragment.MessageHomeFragment.NO";

    @Override
    public void initViews(View view) {
        activity = (MainActivity) getActivity();
        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the fragment's whole lifetime, not only while the fragment is visible.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);  //获取实例
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE);
        intentFilter.addAction(ACTION_NO);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_UPDATE)) {
                    MessageBean.ItemsBean itemsBean = (MessageBean.ItemsBean) intent.getSerializableExtra("itemsBean");
                    if (itemsBean != null)
                        refreshData(itemsBean);
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);  // 注册本地动作过滤器

        llNo = (LinearLayout) view.findViewById(R.id.ll_no);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        ivNo = (ImageView) view.findViewById(R.id.iv_no);
        tvKong = (TextView) view.findViewById(R.id.tv_kong);
        // Retry button on the offline view; it reloads from page 1.
        tvStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                page = 1;
                onRefreshing();
            }
        });

        mListView = (MenuListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        try {
            // Raises SwipeRefreshLayout's private touch slop to 100 dp through reflection, so a
            // longer drag is needed before the pull gesture starts; if the field lookup fails, the
            // stack trace is printed and the default slop stays.
            Field mTouchSlop = SwipeRefreshLayout.class.getDeclaredField("mTouchSlop");
            mTouchSlop.setAccessible(true);
            mTouchSlop.set(mSwipeRefreshLayout, DeviceUtils.dip2px(activity, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setScrollUpChild(mListView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);

        activity.setRightImg(R.mipmap.letter);
        // Must run after mListView is found, because it installs the swipe menu and the click
        // listeners on it.
        attenCancle();
        adapter = new MessageHomeAdapter(activity, list);
        // Placeholder positions used before any data arrives; the first setListTag call replaces
        // them.
        adapter.setIndexjin(0);
        adapter.setIndexli(3);
        mListView.setAdapter(adapter);
    }

    /**
     * description：刷新数据
     */
    private void refreshData() {
        //没网的时候，显示无网络提示
        if (!NetworkUtils.isConnected(activity)) {
            // Hides the spinner and clears isLoading after the usual delay, even though no request
            // was made.
            setRefresh(false);
            // The toast appears only if the offline view was already showing, as on a retry tap,
            // so the first time the device is offline only the view appears.
            if (llNo.getVisibility() == View.VISIBLE) {
                NToast.shortToast(activity, activity.getString(R.string.network_unavailable));
            }
            llNo.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            ivNo.setImageResource(R.mipmap.no_network_icon);
            tvKong.setText("网络君已失联，请检查您的网络设置");
            tvStatus.setVisibility(View.VISIBLE);
            return;
        } else {
            // Restores the "no data" look of the empty view before the request, so an empty result
            // shown by setListTag does not keep the offline icon and text.
            tvStatus.setVisibility(View.GONE);
            llNo.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            ivNo.setImageResource(R.mipmap.no_data_icon);
            tvKong.setText("暂无数据");
        }


        // Set only after the connectivity check, so the offline path never marks a load as
        // pending.
        isLoading = true;
        Map<String, String> params = new ArrayMap<>();
        params.put("access-token", Params.getUserToken(getActivity()));
        params.put("page", "" + page);
        params.put("per-page", "" + per);
        // 网络请求
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .message(params)
                .flatMap(new NetWorkResultFunc2<MessageBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MessageBean>(activity, false) {
                    @Override
                    public void onNext(MessageBean messageBean) {
                        setRefresh(false);
                        if (messageBean != null) {
                            List<MessageBean.ItemsBean> items = messageBean.getItems();
                            int size = items.size();
                            if (size > 0) {
                                // The count field of the first item is passed to
                                // MainActivity.setsum; an empty page leaves the current sum
                                // unchanged.
                                int sum = items.get(0).count;
                                MainActivity.setsum(sum);
                            }
                            // 是否加载完成
                            isLoadFinish = size < per;// 假如返回数据少于每页条数 设置为不可再加载
                            // From here on the server's page number and page size replace the
                            // local values, so the next size < per check uses the server's page
                            // size.
                            page = messageBean.get_meta().getCurrentPage();
                            per = messageBean.get_meta().getPerPage();
                            setData(items);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefresh(false);
                        dismissDialog();
                        // Only exceptions whose class is in the java.net package, such as a socket
                        // timeout or an unknown host, switch to the offline view; other errors
                        // leave the list as it is after super.onError.
                        if (e.getClass().getName().startsWith("java.net.")) {
                            llNo.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            ivNo.setImageResource(R.mipmap.no_network_icon);
                            tvKong.setText("网络君已失联，请检查您的网络设置");
                            tvStatus.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    /**
     * description：清除头尾布局数据
     */
    private void clearListTag() {
        // Removes the placeholders so that list holds only messages; every change to the list
        // calls this first and setListTag afterwards.
        MessageBean.ItemsBean beanjin = null;
        MessageBean.ItemsBean beanli = null;

        if ((indexjin != -1) && list.size() > 0) {
            // Both header beans are read by their recorded positions before either is removed,
            // because removing the first one would shift the index of the second.
            beanjin = list.get(indexjin);
        }
        if ((indexli != -1) && list.size() > 0) {
            beanli = list.get(indexli);
        }
        // remove(Object) drops the first matching element; when an index was -1 the argument is
        // null, which removes nothing as long as list holds no null entries.
        list.remove(beanjin);
        list.remove(beanli);

        if (list.size() > 0) {
            // Drops the footer, which is taken to be the last element; setListTag appends one
            // whenever the list is non-empty.
            list.remove(list.size() - 1);

        }
        // indexjin and indexli are not reset here; setListTag resets them at its start.
        indexCount = 0;
    }


    /**
     * description：存头尾布局数据
     */
    private void setListTag() {
        // Example: messages [A today, B today, C older] become [H, A, B, H2, C, F] with indexjin
        // 0, indexli 3 and indexCount 2.
        indexjin = -1;
        indexli = -1;
        if (list.size() > 0) {
            MessageBean.ItemsBean itemsBean1 = new MessageBean.ItemsBean();
            MessageBean.ItemsBean itemsBean2 = new MessageBean.ItemsBean();
            MessageBean.ItemsBean itemsBean3 = new MessageBean.ItemsBean();
            long datetime = list.get(0).getCreated_at();
            // The created_at value is turned into a string before DateUtil.istoday checks it.
            if (DateUtil.istoday("" + datetime)) {//第一个是今天
                indexjin = 0;
                list.add(0, itemsBean1);
                // Starts at 1 because the header now sits at 0; it stops at the first message not
                // from today, so at most one "earlier" header is inserted even if older and newer
                // dates are mixed later on.
                for (int i = 1; i < list.size(); i++) {
                    datetime = list.get(i).getCreated_at();
                    if (!DateUtil.istoday("" + datetime)) {
                        indexli = i;
                        list.add(i, itemsBean2);
                        indexCount = 2;
                        break;
                    }
                }

            } else {
                // The first message is not from today, so only the "earlier" header goes in at
                // position 0 and no today header is used.
                indexjin = -1;
                indexli = 0;
                list.add(0, itemsBean3);
                indexCount = 1;
            }

            adapter.setIndexjin(indexjin);
            adapter.setIndexli(indexli);
            // The footer is appended after the header positions are fixed, so it never shifts
            // them; onItemClick ignores the last position for this reason.
            MessageBean.ItemsBean itemsBean4 = new MessageBean.ItemsBean();
            list.add(itemsBean4);

            mListView.setVisibility(View.VISIBLE);
            llNo.setVisibility(View.GONE);
        } else {

            // With no messages the empty view is shown, displaying whichever offline or "no data"
            // state refreshData last set on it.
            llNo.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);


        }
        // Called on both branches, so the adapter is notified even when the list becomes empty.
        adapter.notifyDataSetChanged();

    }

    private void setData(List<MessageBean.ItemsBean> lists) {
        // Placeholders are removed first, so the size arithmetic below counts only messages.
        clearListTag();
        if (page == 1) {
            list.clear();
        }
        // Trims a trailing partial page so that fetching that page again replaces it rather than
        // duplicating it. Example: 23 messages gives m = 3, leaving 20, and the new page's items
        // are then appended. The divisor is a fixed 10, not per.
        int m = list.size() % 10;
        if (m > 0) {
            for (int i = 0; i < m; i++) {
                list.remove(list.size() - 1);
            }

        }
        list.addAll(lists);
        setListTag();
    }

    /**
     * Adds a broadcast message locally without a request; rebuilding the tags puts it under the
     * today header if it was created today.
     */
    private void refreshData(MessageBean.ItemsBean bean) {
        clearListTag();
        list.add(0, bean);
        setListTag();
    }

    /**
     * Builds the swipe menu: rows of view type 0 get a single red 68 dp "删除" item, and other view
     * types get no items. It also wires the menu-click and row-click listeners.
     */
    private void attenCancle() {
        MenuCreator menuCreator = new MenuCreator() {
            @Override
            public void create(Menu menu) {
                switch (menu.getViewType()) {
                    case 0:// 删除
                        MenuItem deleteItem3 = new MenuItem(activity);
                        deleteItem3.setBackground(getResources().getDrawable(R.color.wd_ff3b2f));
                        deleteItem3.setTitle("删除");
                        deleteItem3.setTitleSize(14);
                        deleteItem3.setTitleColor(0xFFFFFFFF);
                        deleteItem3.setWidth(DeviceUtils.dip2px(activity, 68));
                        menu.addMenuItem(deleteItem3);
                        break;
                }
            }
        };
        mListView.setMenuCreator(menuCreator);
        mListView.setOnMenuItemClickListener(this);
        mListView.setOnItemClickListener(this);// 条目点击事件
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_home_fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (activity != null && SharedPreferencesUtils.hasLogin()) {
                onRefreshing();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs only when the static MainActivity.position is 0, the hint is visible, and
        // the user is logged in.
        if (MainActivity.position == 0 && getUserVisibleHint()) {// 如果可见
            if (activity != null && SharedPreferencesUtils.hasLogin()) {// 登录了
                onRefreshing();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in initViews.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onMenuItemClick(int position, Menu menu, int index) {
        // 删除
        deleteMsg(position);
    }


    /**
     * description：删除消息
     */
    private void deleteMsg(final int position) {
        Map<String, String> params = new ArrayMap<>();
        params.put("access-token", Params.getUserToken(getActivity()));
        // position counts placeholders just as list does, so it indexes list directly; the message
        // id is read when the request is built.
        NetWorkManager.create(SysConstant.host_url, Api.class).delete("v1/message/" + list.get(position).getId(), params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(activity) {

                    @Override
                    public void onNext(String jasonstr) {
                        // An empty body skips the count update, but the row is still removed.
                        if (!TextUtils.isEmpty(jasonstr)) {
                            JSONObject jsonObjectweidu = JSONObject.parseObject(jasonstr);
                            String sumcount = jsonObjectweidu.getString("count");
                            int sum = StringUtils.stringToint(sumcount);
                            MainActivity.setsum(sum);
                        }
                        // 删除成功后刷新列表
                        if (list.size() > 0) {
                            // The bean is fetched before clearListTag because removing the
                            // placeholders shifts positions; it is then removed by reference and
                            // the tags are rebuilt.
                            MessageBean.ItemsBean beantemp = list.get(position);
                            clearListTag();
                            list.remove(beantemp);
                            setListTag();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(activity, "删除失败");
                    }
                });
    }

    /**
     * Shared entry point for retry, swipe and visibility changes; page 1 makes setData clear the
     * list before adding the response.
     */
    public void onRefreshing() {
        page = 1;
        refreshData();
    }

    @Override
    public void onRefresh() {
        onRefreshing();
    }

    /**
     * false waits 800 ms before hiding the spinner and clearing isLoading; true shows the spinner
     * at once and does not touch isLoading.
     */
    public void setRefresh(final boolean requesting) {
        if (mSwipeRefreshLayout != null) {
            if (!requesting) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(requesting);
                    }
                }, 800);
            } else {
                mSwipeRefreshLayout.setRefreshing(requesting);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This size includes the header and footer placeholders.
        int lastItem = list.size();// 总条数
        int itemsLastIndex = view.getLastVisiblePosition();
        // The next page is loaded on any scroll-state change while the footer at the last index is
        // visible, more pages remain, and no request is pending.
        if (!isLoadFinish && (itemsLastIndex == lastItem - 1) && !isLoading) { // 加载下一页
            setRefresh(true);
            // Example: 20 messages plus 2 headers plus the footer make 23 entries; (23 - 2) / 10 =
            // 2, so page becomes 3. Integer division drops the footer's extra 1 when the pages
            // loaded so far are full.
            int pagetemp = (lastItem - indexCount) / 10;
            page = pagetemp + 1;
            refreshData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * description：条目点击入口
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the header and footer placeholders do nothing; when an index is -1 no position
        // can match it.
        if ((position == indexjin) | (position == indexli) | (position == list.size() - 1)) {
            return;
        }
        MessageBean.ItemsBean bean = list.get(position);
        int status = bean.getStatus();//消息状态：0：未读，1：已读
        // An unread message is first marked read on the server; navigation follows whether that
        // call succeeds or fails.
        if (status == 0) {//更新消息已读
            updateState(bean);
        } else {
            onClickmessage(bean);
        }
    }

    /**
     * description：消息列表状态改变
     */
    private void updateState(final MessageBean.ItemsBean bean) {
        Map<String, String> params = new ArrayMap<>();
        // Only the status goes into the map; the message id and token are passed as separate
        // arguments.
        params.put("status", "1");// 消息状态：1：已读
        // 网络请求
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .messagestatus("" + bean.getId(), Params.getUserToken(getActivity()), params)
                .flatMap(new NetWorkResultFunc2<MessageBean.ItemsBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MessageBean.ItemsBean>(activity, false) {
                    @Override
                    public void onNext(MessageBean.ItemsBean itemsBean) {
                        if (itemsBean != null) {
                            // The unread sum and the navigation use the bean returned by the
                            // server, not the one tapped in the list.
                            MainActivity.setsum(itemsBean.count);

                            onClickmessage(itemsBean);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the tapped local bean is used for navigation instead.
                        onClickmessage(bean);
                        dismissDialog();
                    }
                });
    }


    private void onClickmessage(MessageBean.ItemsBean bean) {
        int msg_type = bean.getMsg_type();
        // A message with is_deleted equal to 4 only shows a toast and never reaches the type
        // dispatch.
        if (bean.is_deleted == 4)//已经转交导游
        {
            NToast.shortToast(activity, "此团已转交给其他导游");
            return;
        }
        Intent intent;
        // msg_type selects the target screen; most branches pass relation_id converted to int as
        // "orderId" or "id", and from_company_id as a string under "company_id".
        switch (msg_type) {
            case 1:
            case 2:
            case 3:
                intent = new Intent(getActivity(), DriverOrderDetailActivity.class);
                intent.putExtra("orderId", StringUtils.stringToint(bean.relation_id));
                intent.putExtra("company_id", "" + bean.from_company_id);

                startActivity(intent);
                break;
            case 5://5:给司机认证成功消息
                intent = new Intent(activity, DriverInfoActivity.class);
                intent.putExtra("company_id", "" + bean.from_company_id);
                // The status extra, 1 here and 2 in the next branch, shows success and failure on
                // the same screen.
                intent.putExtra("status", 1);
                activity.startActivity(intent);
                break;
            case 6://6:给司机认证失败消息
                intent = new Intent(activity, DriverInfoActivity.class);
                intent.putExtra("company_id", "" + bean.from_company_id);
                intent.putExtra("status", 2);
                activity.startActivity(intent);
                break;
            case 7://7:交易明细
                activity.startActivity(new Intent(activity, TransactionListActivity.class));
                break;
            case 8: //行程已发起接单   给司机，对话框版
                intent = new Intent(getActivity(), DriverOrderDetailForCallActivity.class);
                intent.putExtra("orderId", StringUtils.stringToint(bean.relation_id));
                // The status extra picks the variant of DriverOrderDetailForCallActivity: 0 for
                // type 8, 2 for types 9 and 11, and 1 for types 10 and 18.
                intent.putExtra("status", 0);
                intent.putExtra("company_id", "" + bean.from_company_id);
                startActivity(intent);
                break;
            case 9://已聘请，对话框版
            case 11://订单完成  只给司机
                intent = new Intent(getActivity(), DriverOrderDetailForCallActivity.class);
                intent.putExtra("orderId", StringUtils.stringToint(bean.relation_id));
                intent.putExtra("status", 2);
                intent.putExtra("company_id", "" + bean.from_company_id);
                startActivity(intent);

                break;
            case 10: //已拒绝接单
            case 18://已取消订单
                intent = new Intent(getActivity(), DriverOrderDetailForCallActivity.class);
                intent.putExtra("orderId", StringUtils.stringToint(bean.relation_id));
                intent.putExtra("status", 1);
                intent.putExtra("company_id", "" + bean.from_company_id);
                startActivity(intent);
                break;

            case 12: //12:认证通过
                //司机个人消息，给车辆列表
                intent = new Intent(activity, CarsInfoActivity.class);
                intent.putExtra("company_id", "" + bean.from_company_id);
                intent.putExtra("status", 1);
                // The driver id sent is the message's to_user_id, as a string.
                intent.putExtra("driver_id", "" + bean.to_user_id);
                activity.startActivity(intent);
                break;
            case 13://拒绝消息对话框
                intent = new Intent(activity, CarsInfoActivity.class);
                intent.putExtra("company_id", "" + bean.from_company_id);
                intent.putExtra("status", 2);
                intent.putExtra("driver_id", "" + bean.to_user_id);
                activity.startActivity(intent);
                break;
            case 14://司机变为接单状态
                // 待服务，车辆已选，待更换司机版
                intent = new Intent(activity, SelectDriverActivity.class);
                // Unlike the branch above, no status extra is sent; SelectDriverActivity gets only
                // the order id and company id.
                intent.putExtra("orderId", StringUtils.stringToint(bean.relation_id));
                intent.putExtra("company_id", "" + bean.from_company_id);
                activity.startActivity(intent);
                break;
            case 15: //15:行程已发起报价-接车
            case 16://16:行程已发起报价-三立即
            case 19://19:行程已发起报价-送车
            case 17://17:行程已发起报价-预约
                intent = new Intent(activity, CarOrderDetailActivity.class);
                intent.putExtra("orderId", StringUtils.stringToint(bean.relation_id));
                intent.putExtra("company_id", "" + bean.from_company_id);
                activity.startActivity(intent);
                break;

            case 20://20:团下车辆数由0变1
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
                // If the required version stored under "dijie" is higher than the installed
                // versionName, compared part by part as numbers, an upgrade prompt is shown
                // instead of opening the group. emptyTozero is applied to both sides.
                if ((StringUtils.compareVersion(StringUtils.emptyTozero(SysConstant.versionStatusMap.get("dijie")),
                        StringUtils.emptyTozero(SysConstant.versionName)) > 0)) {
                    showUpdateDialog();
                } else {
                    intent = new Intent(activity, GuideGroupDetailsActivity.class);
                    intent.putExtra("id", StringUtils.stringToint(bean.relation_id));
                    intent.putExtra("company_id", "" + bean.from_company_id);
                    activity.startActivity(intent);
                }
                break;
            case 38:// 该批发行程司机已接单
            case 39:// 该批发行程已付款退单
            case 40: {
                // 该批发行程已无资源退单
                if ((StringUtils.compareVersion(StringUtils.emptyTozero(SysConstant.versionStatusMap.get("fenxiao")),
                        StringUtils.emptyTozero(SysConstant.versionName)) > 0)) {
                    // This uses the same version gate as the group cases, but it is keyed on
                    // "fenxiao", and relation_id is passed unconverted under "id".
                    showUpdateDialog();
                } else {
                    intent = new Intent(activity, LineOrderInfoActivity.class);
                    intent.putExtra("company_id", "" + bean.from_company_id);
                    intent.putExtra("id", bean.relation_id);
                    activity.startActivity(intent);
                }
                break;
            }
            case 21://:团下订单数由0变1--接单
            case 22://:团下订单数由0变1--拒单
                if ((StringUtils.compareVersion(StringUtils.emptyTozero(SysConstant.versionStatusMap.get("dijie")), StringUtils.emptyTozero(SysConstant.versionName)) > 0)) {
                    showUpdateDialog();
                } else {
                    intent = new Intent(activity, GuideBillDetailsActivity.class);
                    // relation_id is passed as is under "group_list_id", not converted to int, so
                    // the receiver must read it with the matching extra type; the gate here uses
                    // "dijie".
                    intent.putExtra("group_list_id", (bean.relation_id));
                    intent.putExtra("company_id", "" + bean.from_company_id);
                    activity.startActivity(intent);
                }
                break;
            case 36: // 收到款项明细
            case 37: // 扣钱
                // Types 36 and 37 open the same transaction list as type 7.
                activity.startActivity(new Intent(activity, TransactionListActivity.class));
                break;
            default:
                Intent intent1 = new Intent(activity, MainActivity.class);
                intent1.putExtra("viewid", R.id.chat_layout);
                break;
        }
    }


    /**
     * Confirming either requests storage permission or calls activity.checkNewVersion(1), and the
     * dialog is dismissed in both cases; cancelling only dismisses it.
     */
    private void showUpdateDialog() {
        final MsgDialog msgDialog = new MsgDialog(activity, "", "由于功能更新，您需要更新到最新版后方可继续使用。", "稍后", "去升级");
        msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
            @Override
            public void onClickOKListener(TextView textView) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 没有写文件的权限，去申请读写文件的权限，系统会弹出权限许可对话框
                    String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    // Request code 7 is given to the activity, which receives the permission
                    // result; the version check is not started from this path.
                    ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 7);
                } else {
                    activity.checkNewVersion(1);
                }
                msgDialog.dismiss();
            }
        });
        msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
            @Override
            public void onClickNOListener(TextView textView) {
                msgDialog.dismiss();
            }
        });
        msgDialog.show();

    }

}
