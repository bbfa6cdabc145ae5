/*
 * Shows an order that is waiting for the user to pick a driver: it loads the order by id, lists
 * its valid bids, then a placeholder row and the invalid bids, and fills in the trip, car and memo
 * details. Every load goes through initData and then updateUI, whether it comes from onResume, a
 * pull-to-refresh or a matching ACTION_ADD broadcast; updateUI rebuilds the list adapter and
 * restarts a DownTimer. On each tick the timer redraws the remaining choice time. Once
 * choice_expiry_at has passed and type is nonzero, it opens the order detail screen. A local
 * ACTION_FINISH broadcast closes the screen, and the right title button can cancel the order.
 */
package com.beldefen.wang.ui.activity.car;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.car.SelectDriverlistAdapter;
import com.beldefen.wang.ui.adapter.car.TripAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.utils.ActivityPageManager;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DownTimer;
import com.beldefen.wang.utils.DownTimerListener;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.widget.MsgDialog;
import com.beldefen.wang.widget.NoScrollListView;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择司机
 */
public class SelectDriverActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DownTimerListener {


    private ScrollChildSwipeRefreshLayout swipeRefresh;
    private LinearLayout activitySelectDriver;
    private ListView listView;
    private TextView rightText;
    private TextView tvTime;
    private SelectDriverlistAdapter selectDriverlistAdapter;
    private View v1;
    private RelativeLayout llRemark;
    private TextView tv1;
    private ImageView iv2;
    private LinearLayout llDetail;
    private TextView startTime;
    private TextView endTime;
    private NoScrollListView noScrollListView;
    private TextView number;
    private ImageView ivRemark;
    private TextView remark;
    private TextView tvShou;
    //非0时返回会跳转到车辆列表
    private int type;
    //订单id
    private int orderId;
    private Order morder;
    /**
     * Position in bid_list where the valid bids end; only rows before it open the bid detail.
     * Example: with 3 valid and 2 invalid bids, updateUI sets it to 3, puts the placeholder at 3
     * and the invalid bids at 4 and 5.
     */
    private int index = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts are received for the
     * whole life of the activity.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    /**
     * Any local broadcast with this action closes the screen from elsewhere in the app.
     */
    public static final String ACTION_FINISH = "com.beldefen.wang.ui.activity.car.SelectDriverActivity.ACTION_FINISH";
    public static final String ACTION_ADD = "com.beldefen.wang.ui.activity.car.SelectDriverActivity.ACTION_ADD";//添加司机广播
    /**
     * Passed on unchanged to every screen this activity opens.
     */
    private String from_company_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_driver);
        // If an extra is absent, orderId and type fall back to 0 and the company id to null.
        Intent intent = getIntent();
        if (intent != null) {
            orderId = getIntent().getIntExtra("orderId", 0);
            type = getIntent().getIntExtra("type", 0);
            from_company_id = intent.getStringExtra("company_id");
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH);
        intentFilter.addAction(ACTION_ADD);
        // ACTION_ADD reloads only when it carries a nonzero orderId equal to this screen's. A
        // broadcast for order 12 is ignored while order 15 is shown.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_FINISH)) {
                    finish();
                } else if (intent.getAction().equals(ACTION_ADD)) {
                    int orderId1 = intent.getIntExtra("orderId", 0);
                    if (orderId1 != 0 && orderId1 == orderId) {
                        initData();
                    }
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        // Views must exist before the first initData in onResume, because initData reads
        // swipeRefresh.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on screens opened from here, such as the
        // bid detail.
        initData();
        // On the first resume the request has not returned yet, so morder is null and updateUI
        // starts the timer instead. This branch restarts the timer after a row click stopped it.
        // 86400000 ms is 24 hours, so the timer acts as a long-running ticker.
        if (morder != null && mDownTimer == null) {
            mDownTimer = new DownTimer();
            mDownTimer.setListener(this);
            mDownTimer.startDown(86400000);
        }
    }

    private void initData() {
        // The response is delivered on the main thread. The second BaseSubscriber argument is true
        // only when no pull-to-refresh spinner is showing.
        NetWorkManager.create().orderDetailForCarCall(orderId + "", Params.getUserToken(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<Order>())
                .subscribe(new BaseSubscriber<Order>(this, !swipeRefresh.isRefreshing()) {
                    @Override
                    public void onNext(Order order) {
                        // A null order keeps the previous morder and screen contents and only
                        // stops the spinner.
                        setRefresh(false);
                        if (order != null) {
                            morder = order;
                            updateUI();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setRefresh(false);
                        dismissDialog();
                        NToast.shortToast(mContext, "获取数据失败");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        if (mDownTimer != null) {
            mDownTimer.stopDown();
            mDownTimer = null;
        }
    }

    /**
     * Created in initView; expandList relies on it being set.
     */
    private TripAdapter mTripAdapter;
    List<String> mCityList = new ArrayList<>();//行程list
    ArrayList<ImageItem> imageList = new ArrayList<>();//用车说明的集合

    /**
     * Called after each successful load. It either leaves for the detail screen or rebuilds the
     * bid list, the timer and the order summary from morder.
     */
    private void updateUI() {
        // Reception status 4 or 7 sends the user to the order detail screen, unless that screen is
        // already in the foreground. callcarorder sends status 4 when it cancels.
        if ((morder.reception_status == 4) |
                (morder.reception_status == 7)) {
            if (ActivityPageManager.isForeground(mContext, CarOrderDetailActivity.class)) {
                return;
            }
            NToast.shortToast(mContext, "订单状态已变更,请及时清理过期消息");
            Intent intent = new Intent(mContext, CarOrderDetailActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("company_id", from_company_id);
            if (this instanceof Context) {
                VdsAgent.startActivity((Context) this, intent);
            } else {
                startActivity(intent);
            }
            finish();
        } else if (morder.order_bid_list != null && morder.order_bid_list.size() > 0) {
            String bid_status = morder.order_bid_list.get(0).bid_status;
            if (!"1".equals(bid_status)) {
                if (ActivityPageManager.isForeground(mContext, CarOrderDetailActivity.class)) {
                    return;
                }
                NToast.shortToast(mContext, "订单状态已变更,请及时清理过期消息");
                Intent intent = new Intent(mContext, CarOrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("company_id", from_company_id);
                if (this instanceof Context) {
                    VdsAgent.startActivity((Context) this, intent);
                } else {
                    startActivity(intent);
                }
                finish();
            }
        }
        // The old timer is stopped first so that only one ticker updates tvTime.
        if (mDownTimer != null) {
            mDownTimer.stopDown();
        }
        mDownTimer = new DownTimer();
        mDownTimer.setListener(this);
        mDownTimer.startDown(86400000);
        expandList(morder);
        bid_list.clear();
        index = -1;
        List<Order.OrderBidList> order_bid_list = morder.order_bid_list;
        List<Order.OrderBidList> invalid_order_bid_list = morder.invalid_order_bid_list;
        if (order_bid_list != null) bid_list.addAll(order_bid_list);
        // If there are no invalid bids, index equals the list size and every row is clickable.
        index = bid_list.size();//有效报价之后的位置
        if (invalid_order_bid_list != null && invalid_order_bid_list.size() > 0) {
            // Placeholder row with bid_status "0" marks where the invalid bids start; the adapter
            // is told its position through setIndex.
            Order.OrderBidList order = new Order.OrderBidList();
            order.bid_status = "0";
            index = bid_list.size();
            bid_list.add(order);//在index的位置加一条无效订单显示
            bid_list.addAll(invalid_order_bid_list);
        }
        selectDriverlistAdapter = new SelectDriverlistAdapter(this, bid_list);
        selectDriverlistAdapter.setIndex(index);
        listView.setAdapter(selectDriverlistAdapter);


        startTime.setText(DateUtil.formatDate("MM月dd日 HH:mm", morder.start_at));
        endTime.setText(DateUtil.formatDate("MM月dd日", morder.end_at));
        // car_model 1 and 2 have their own names; any other value, including 0, shows the third
        // label.
        String carName = morder.car_model == 1 ? "大巴车" : morder.car_model == 2 ? "商务车" : "小轿车";
        number.setText(carName + ",需" + morder.car_seat_amount + "座");
        if (TextUtils.isEmpty(morder.memo)) {
            remark.setText("查看行程详情");
        } else {
            remark.setText(morder.memo);
        }
        tvTime.setText("单击查看订单信息,选择司机剩余时间" + DateUtil.getSecondDate(morder.choice_expiry_at));
        // Trip images turn the remark row into a link to the image preview. With neither images
        // nor a memo, the row is hidden.
        if (morder.trip_image != null && morder.trip_image.size() > 0) {
            imageList.clear();
            for (int i = 0; i < morder.trip_image.size(); i++) {
                ImageItem item = new ImageItem();
                item.path = morder.trip_image.get(i);
                imageList.add(item);
            }
            llRemark.setOnClickListener(this);
            iv2.setVisibility(View.VISIBLE);

        } else {
            if (TextUtils.isEmpty(morder.memo)) {
                llRemark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClickLeftListener() {
        super.onClickLeftListener();
        // With a nonzero type, backing out opens the car list for the same company before closing
        // this screen.
        if (type != 0) {
            Intent intent = new Intent(mContext, CarListActivity.class);
            intent.putExtra("company_id", from_company_id);
            if (this instanceof Context) {
                VdsAgent.startActivity((Context) this, intent);
            } else {
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Cancels the order by sending reception_status 4 for morder.id. On success it navigates
     * exactly like the back button; on failure it stays on the screen with a toast.
     */
    private void callcarorder() {
        Map<String, String> map = new ArrayMap<>();
        map.put("reception_status", "4");
        NetWorkManager.create().callcarorder(morder.id + "", Params.getUserToken(mContext)
                , map)
                .flatMap(new NetWorkResultFunc2<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object o) {
                        if (type != 0) {
                            Intent intent = new Intent(mContext, CarListActivity.class);
                            intent.putExtra("company_id", from_company_id);
                            if (SelectDriverActivity.this instanceof Context) {
                                VdsAgent.startActivity((Context) SelectDriverActivity.this, intent);
                            } else {
                                startActivity(intent);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        NToast.shortToast(mContext, "取消订单失败");
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onClickRightListener() {
        // The listener registered as the NO callback sends the cancellation, while the OK callback
        // only dismisses the dialog.
        final MsgDialog msgDialog = new MsgDialog(mContext, "", "是否确认取消订单?", "是", "否");
        msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
            @Override
            public void onClickNOListener(TextView view) {
                callcarorder();
                msgDialog.dismiss();
            }
        });
        msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
            @Override
            public void onClickOKListener(TextView view) {
                msgDialog.dismiss();
            }
        });
        if (msgDialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) msgDialog);
        } else {
            msgDialog.show();
        }
    }

    /**
     * Rebuilds mCityList as start address, via stops and end address from the comma-separated
     * via_address, where "[]" counts as empty. Example: "A,B,C" while collapsed gives start, A, B,
     * end and flags the adapter as needing expansion; once expanded it gives start, A, B, C, end.
     */
    private void expandList(Order mData1) {
        mCityList.clear();
        String trip = mData1.via_address;
        List<String> way = null;
        if (!TextUtils.isEmpty(trip) && !"[]".equalsIgnoreCase(trip)) {
            way = Arrays.asList(trip.split(","));
        }
        mCityList.add(mData1.start_address);
        if (way != null && way.size() > 0) {
            List<String> sublist;
            if (mTripAdapter.isExpand()) {
                sublist = way;
            } else {
                sublist = way.size() > 2 ? way.subList(0, 2) : way;
            }
            mCityList.addAll(sublist);
            mTripAdapter.isNeedExpand(way.size() > 2);
        }
        mCityList.add(mData1.end_address);
        mTripAdapter.notifyDataSetChanged();
    }

    private void initView() {
        setTitle("待选择司机");
        setLeftOrRightTxt(null, "取消订单");
        rightTxt.setTextColor(getResources().getColor(R.color.wd_c8c8c8));
        activitySelectDriver = (LinearLayout) findViewById(R.id.activity_select_driver);
        swipeRefresh = (ScrollChildSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        v1 = findViewById(R.id.v1);
        llRemark = (RelativeLayout) findViewById(R.id.ll_remark);
        tv1 = (TextView) findViewById(R.id.tv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        tvTime = (TextView) findViewById(R.id.tv_time);
        listView = (ListView) findViewById(R.id.list_view);
        llDetail = (LinearLayout) findViewById(R.id.ll_Detail);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        number = (TextView) findViewById(R.id.number);
        noScrollListView = (NoScrollListView) findViewById(R.id.noScrollListView);
        ivRemark = (ImageView) findViewById(R.id.iv_remark);
        remark = (TextView) findViewById(R.id.remark);
        tvShou = (TextView) findViewById(R.id.tv_shou);
        swipeRefresh.setColorSchemeResources(R.color.wd_00c8af);
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setTextColor(Color.parseColor("#00cc99"));

        // The refresh layout is given the bid list as its scrolling child.
        swipeRefresh.setScrollUpChild(listView);
        swipeRefresh.setOnRefreshListener(this);
        tvTime.setOnClickListener(this);
        v1.setOnClickListener(this);
        tvShou.setOnClickListener(this);
        llDetail.setOnClickListener(this);

        // Shares mCityList with expandList, which fills it and calls notifyDataSetChanged.
        mTripAdapter = new TripAdapter(SelectDriverActivity.this, mCityList);
        noScrollListView.setAdapter(mTripAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Taps on the placeholder row and the invalid bids are ignored because they sit at
                // or after index.
                if (bid_list.size() > 0 && position < index) {
                    // The timer is stopped before leaving; onResume starts a new one on return
                    // because morder is then set.
                    if (mDownTimer != null) {
                        mDownTimer.stopDown();
                        mDownTimer = null;
                    }
                    Intent intent1 = new Intent(mContext, SelectDriverDetailActivity.class);
                    intent1.putExtra("OrderBidList", bid_list.get(position));
                    intent1.putExtra("id", morder.id);
                    intent1.putExtra("choice_expiry_at", morder.choice_expiry_at);
                    intent1.putExtra("company_id", from_company_id);
                    if (SelectDriverActivity.this instanceof Context) {
                        VdsAgent.startActivity((Context) SelectDriverActivity.this, intent1);
                    } else {
                        startActivity(intent1);
                    }
                }
            }
        });

        // Tapping the "more" view flips the adapter's expanded state, then rebuilds the trip list
        // with all or only two via stops.
        mTripAdapter.setOnInViewClickListener(R.id.more_view, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position,
                                        Object values) {
                v.setSelected(!v.isSelected());
                mTripAdapter.trigger();
                expandList(morder);
            }
        });
    }

    /**
     * Null whenever no ticker is running; onResume checks for null to decide whether to start one.
     */
    private DownTimer mDownTimer;

    /**
     * choice_expiry_at is in seconds and is compared with the current time in milliseconds divided
     * by 1000. Example: an expiry of 1000 with the clock at 1001000 ms gives 1000 - 1001 = -1, so
     * the choice window has passed.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (morder != null) {
            tvTime.setText("单击查看订单信息,选择司机剩余时间" + DateUtil.getSecondDate(morder.choice_expiry_at));
            if ((morder.choice_expiry_at - DateUtil.currentTimeMillis() / 1000) < 0) {

                // The timer is stopped once expired, so the switch to the detail screen is tried
                // at most once per timer.
                if (mDownTimer != null) {
                    mDownTimer.stopDown();
                    mDownTimer = null;
                }
                // With type 0 the screen stays open after expiry and the countdown text no longer
                // updates.
                if (type != 0) {
                    if (!ActivityPageManager.isForeground(mContext, CarOrderDetailActivity.class)) {
                        Intent intent = new Intent(this, CarOrderDetailActivity.class);
                        intent.putExtra("orderId", morder.id);
                        intent.putExtra("type", 1);
                        intent.putExtra("company_id", from_company_id);
                        if (this instanceof Context) {
                            VdsAgent.startActivity((Context) this, intent);
                        } else {
                            startActivity(intent);
                        }
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onFinish() {
    }

    /**
     * tv_time opens the order detail panel, and v1, tv_shou and the panel itself close it.
     * ll_remark only reaches this method when updateUI found trip images.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_time:
                llDetail.setVisibility(View.VISIBLE);
                break;
            case R.id.v1:
            case R.id.tv_shou:
            case R.id.ll_Detail:
                llDetail.setVisibility(View.GONE);
                break;
            case R.id.ll_remark://预览行程图片
                // Opens the image preview at the first trip image with deletion hidden.
                Intent intent2 = new Intent(mContext, ImagePreviewDelActivity.class);
                intent2.putExtra("extra_image_items", imageList);
                intent2.putExtra("selected_image_position", 0);
                intent2.putExtra("show_delete_button", false);
                if (this instanceof Context) {
                    VdsAgent.startActivity((Context) this, intent2);
                } else {
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Rebuilt by updateUI: valid bids first, then the optional placeholder and the invalid bids.
     */
    List<Order.OrderBidList> bid_list = new ArrayList<>();

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * false hides the spinner after an 800 ms delay, and true shows it at once. The null check
     * covers calls made before initView has run.
     */
    public void setRefresh(boolean isDrag) {

        if (swipeRefresh == null)
            return;
        if (!isDrag) {
            swipeRefresh.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);
                }
            }, 800);
        } else {
            swipeRefresh.setRefreshing(true);
        }
    }

    private boolean isLoading;
}
