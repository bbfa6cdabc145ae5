/*
 * Loads one car-hire order by the id passed in the intent and renders its status, route, assigned
 * driver, price and a sorted timeline of its events. From this screen the user can pay through
 * WeChat or Alipay, reorder a closed order, preview trip or car photos, and dial the driver or
 * customer service. onCreate reads the intent extras, and initView binds views and starts
 * getOrderDetail, whose response goes to updateUI; updateUI stores the order in mOrder, which
 * every click handler and payment request then reads. A successful payment triggers a fresh fetch,
 * for WeChat through a shared-preferences flag checked in onResume and for Alipay through
 * mHandler.
 */
package com.beldefen.wang.ui.activity.car;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.WechatpayBean;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PayResult;
import com.beldefen.wang.utils.RxUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CircleImageView;
import com.beldefen.wang.widget.LoadDialog;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 支付宝支付结果的消息标识
     */
    private static final int SDK_PAY_FLAG = 1;
    private NoScrollListView mListView;
    private TextView mRemark;
    private TextView mCar;
    private TextView mStatus;
    private TextView mFeeDetail;
    private TextView mOrderNum;
    private TextView mOrderTime;
    private TextView mReceiveTime;
    private TextView mCancelTime;
    private TextView mTimer;
    private LinearLayout mContainer;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mNumber;
    private TextView mCarUser;
    /**
     * Holds the per-second countdown started in configTimer; onDestroy unsubscribes it.
     */
    private Subscription subscription = null;
    protected long mCurrentTime = 0;
    private boolean isNeedTimer;
    /**
     * Defaults to 0 when the launching intent has no "orderId" extra, and is sent as a decimal
     * string to the detail request.
     */
    private int orderId;
    /**
     * Null until the first detail response reaches updateUI; the click handlers and payment
     * requests dereference it, so they rely on a response having arrived.
     */
    private Order mOrder;
    private TextView mDriver;
    private TextView mPrice;
    /**
     * Backing list shared with mTripAdapter; expandList clears and refills it in place and then
     * notifies the adapter.
     */
    List<String> mCityList;
    private TripAdapter2 mTripAdapter;
    private TextView mTripStartTime;
    private TextView mTripEndTime;
    private RelativeLayout mPriceLayout;
    private TextView mSelectTime;
    private LinearLayout mRemarkLayout;
    private TextView mCarMode;
    private TextView mCarBrand;
    private CircleImageView mAvatar;
    private NoScrollListView mTimeListView;
    private List<String> mTimeList;
    private TimelineAdapter mTimeLineAdapter;
    private LinearLayout mDriverContainer;
    private TextView mCarUserHint;
    private RelativeLayout mCarImgLayout;
    private Dialog menuDialog;
    /**
     * Order string returned by the server and handed unchanged to PayTask.payV2 on the worker
     * thread.
     */
    private String alipay_config;
    /**
     * Created only in the WeChat option's click handler, and that handler is the only caller of
     * getWXpayConfig, so the payment callback always finds it set.
     */
    private IWXAPI msgApi;
    private ImageView mBtnCall;
    private TextView mOrderAgainst;
    /**
     * Forwarded as "company_id" to CallCarActivity when reordering and to CarListActivity on back
     * navigation.
     */
    private String from_company_id;
    private NestedScrollView mScrollView;
    /**
     * 0 makes the back action simply finish; any other value first reopens the order list.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_order_detail);
        isNeedTimer = getIntent().getBooleanExtra("isNeedTimer", false);
        orderId = getIntent().getIntExtra("orderId", 0);
        type = getIntent().getIntExtra("type", 0);
        from_company_id = getIntent().getStringExtra("company_id");
        initView();
    }


    private void initView() {
        mListView = (NoScrollListView) findViewById(R.id.listView);
        mRemark = (TextView) findViewById(R.id.remark);
        mCar = (TextView) findViewById(R.id.car);
        mStatus = (TextView) findViewById(R.id.status);
        mFeeDetail = (TextView) findViewById(R.id.feeDetail);
        mOrderNum = (TextView) findViewById(R.id.orderNum);
        mOrderTime = (TextView) findViewById(R.id.orderTime);
        mReceiveTime = (TextView) findViewById(R.id.receiveTime);
        mCancelTime = (TextView) findViewById(R.id.cancelTime);
        mTimer = (TextView) findViewById(R.id.timer);
        mContainer = (LinearLayout) findViewById(R.id.container);
        mStartTime = (TextView) findViewById(R.id.startTime);
        mEndTime = (TextView) findViewById(R.id.endTime);
        mNumber = (TextView) findViewById(R.id.number);
        mCarUser = (TextView) findViewById(R.id.carUser);
        mDriver = (TextView) findViewById(R.id.driver);
        mContainer.setOnClickListener(this);
        mFeeDetail.setOnClickListener(this);
        mPrice = (TextView) findViewById(R.id.price);
        mCityList = new ArrayList<>();
        mTripAdapter = new TripAdapter2(this, mCityList);
        mListView.setAdapter(mTripAdapter);
        findViewById(R.id.btn_call).setOnClickListener(this);
        mCurrentTime = Long.valueOf(SharedPreferencesUtils.getParam("server_time", "0"));
        // Runs before the remaining views below are bound, which works because the response is
        // delivered on the main thread and cannot be handled until initView has returned.
        getOrderDetail();
        // Tapping the more/collapse row flips that view's selected state, flips the adapter's
        // expand flag, and rebuilds the route list from the stored order so that it shows all via
        // points or only the first two.
        mTripAdapter.setOnInViewClickListener(R.id.more_view, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                System.out.println("textView.isSelected() = " + v.isSelected());
                v.setSelected(!v.isSelected());
                mTripAdapter.trigger();
                expandList(mOrder);
            }
        });
        mTripStartTime = (TextView) findViewById(R.id.tripStartTime);
        mTripEndTime = (TextView) findViewById(R.id.tripEndTime);
        mPriceLayout = (RelativeLayout) findViewById(R.id.priceLayout);
        mSelectTime = (TextView) findViewById(R.id.selectTime);
        mRemarkLayout = (LinearLayout) findViewById(R.id.remarkLayout);
        mCarMode = (TextView) findViewById(R.id.car_mode);
        mCarBrand = (TextView) findViewById(R.id.car_brand);
        mAvatar = (CircleImageView) findViewById(R.id.avatar);
        mTimeListView = (NoScrollListView) findViewById(R.id.timeList);
        mTimeList = new ArrayList<>();
        mTimeLineAdapter = new TimelineAdapter(mContext, mTimeList);
        mTimeListView.setAdapter(mTimeLineAdapter);
        mDriverContainer = (LinearLayout) findViewById(R.id.driverContainer);
        mCarUserHint = (TextView) findViewById(R.id.carUserHint);
        mCarImgLayout = (RelativeLayout) findViewById(R.id.carImgLayout);
        mRemarkLayout.setOnClickListener(this);
        mCarImgLayout.setOnClickListener(this);
        mBtnCall = (ImageView) findViewById(R.id.btn_call);
        mOrderAgainst = (TextView) findViewById(R.id.orderAgainst);
        mOrderAgainst.setOnClickListener(this);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
    }

    private void configTimer(boolean startTimer) {
        if (startTimer) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            final long mTimeStamp = Long.valueOf(SharedPreferencesUtils.getParam("local_time_stamp", 0));
            subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            //过期时间减去当前时间（加本地时间偏移）得到剩余秒数
                            long l = mOrder.expiry_at - ((System.currentTimeMillis() / 1000) + mTimeStamp);
                            if (l > 0) {
                                long minute = TimeUnit.SECONDS.toMinutes(l);
                                long second = l - 60 * minute;
                                mTimer.setText("支付剩余时间 " + (minute < 10 ? "0" + minute : "" + minute) + ":" + (second < 10 ? "0" + second : "" + second));
                            } else {
                                //小于0 停止计时器 未付款的
                                RxUtils.unsubscribeIfNotNull(subscription);
                                mOrder.reception_status = 7;
                                updateUI(mOrder);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored value of 0 counts as a successful WeChat payment. Resetting it to -1, which is
        // also the default when nothing is stored, makes the refresh happen once per result
        // instead of on every resume.
        if (SharedPreferencesUtils.getParam("WXPayerrCode", -1) == 0) {
            SharedPreferencesUtils.setParam("WXPayerrCode", -1);
            getOrderDetail();

        }
    }

    private void getOrderDetail() {
        // Sends the order id and user token, maps the wrapped response to an Order with
        // NetWorkResultFunc2, and delivers it to updateUI on the main thread.
        NetWorkManager.create().orderDetailForCarCall(orderId + "", Params.getUserToken(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<Order>())
                .subscribe(new BaseSubscriber<Order>(this) {
                    @Override
                    public void onNext(Order order) {
                        updateUI(order);
                    }
                });
    }

    private void updateUI(Order order) {
        mScrollView.setVisibility(View.VISIBLE);
        // A reception_status above 1 means the order is closed: 7 gives a selection timeout title,
        // 6 gives a no-driver-answered title, and anything else gives cancelled. Otherwise
        // trip_status picks the title: 0 is waiting to travel, 1 is in progress, and anything else
        // is completed. For example, reception_status 1 with trip_status 1 gives "正在行程中".
        setTitle(order.reception_status > 1 ? (order.reception_status == 7 ? "选择超时" : (order.reception_status == 6 ? "无司机应答" : "订单取消")) : (order.trip_status == 0 ? "待出行" : (order.trip_status == 1 ? "正在行程中" : "已完成")));
        mOrder = order;
        System.out.println("order = " + order);
        // The customer-service label is left blank when there are no bids and the trip has not
        // started or the order is closed. A blank label makes the right_layout click do nothing,
        // because onClick checks for empty text. order_bid_list must be non-null here.
        setLeftOrRightTxt("", order.order_bid_list.size() <= 0 && (order.trip_status == 0 || order.reception_status > 1) ? "" : "呼叫客服");
        rightLayout.setOnClickListener(this);
        mStartTime.setText(DateUtil.formatDate("MM月dd日 HH:mm", order.start_at));
        mEndTime.setText(DateUtil.formatDate("MM月dd日", order.end_at));
        // car_model 1 is a bus, 2 a business car, and any other value a sedan; the same mapping is
        // reused for the car line and the bid's model.
        mNumber.setText((order.car_model == 1 ? "大巴车" : (order.car_model == 2 ? "商务车" : "小轿车")) + ",需" + order.car_seat_amount + "座");
        mRemark.setText(TextUtils.isEmpty(order.memo) ? "查看用车详情" : order.memo);
        // The remark row is hidden only when the memo is empty and there are no trip images;
        // either one alone keeps it visible so that the image preview stays reachable.
        mRemarkLayout.setVisibility(TextUtils.isEmpty(order.memo) && (mOrder.trip_image == null || mOrder.trip_image.size() == 0) ? View.GONE : View.VISIBLE);
        mRemarkLayout.setOnClickListener(this);
        // The contact name is put before the mobile number unless it is empty or equals "自己"
        // (self).
        mCarUser.setText((!TextUtils.isEmpty(order.use_car_contacts) && !"自己".equalsIgnoreCase(order.use_car_contacts) ? (order.use_car_contacts + ",") : "") + order.use_car_mobile);

        // The current time is estimated in seconds as the device clock plus the stored
        // local_time_stamp offset. start_at is also in seconds, so both are turned into whole days
        // since the epoch.
        long mTimeStamp = Long.parseLong(SharedPreferencesUtils.getParam("local_time_stamp", 0)+"")+(System.currentTimeMillis()/1000);
        long starDay = TimeUnit.SECONDS.toDays(order.start_at);
        long nowDay = TimeUnit.SECONDS.toDays(mTimeStamp);
        // The hint is shown only when the trip starts on a later day than today.
        mCarUserHint.setVisibility(nowDay < starDay ? View.VISIBLE : View.GONE);
        // The call button is shown from two days before the start day onward. For example, with
        // today as day 100, a start on day 102 gives -2 and the button is visible, while a start
        // on day 103 gives -3 and it is hidden.
        mBtnCall.setVisibility(nowDay-starDay>=-2?View.VISIBLE:View.GONE);

        mCar.setText(order.car_brand + " | " + order.car_seat_amount + "座" + (order.car_model == 1 ? "大巴车 | " : (order.car_model == 2 ? "商务车 | " : "小轿车| ")) + order.car_number);
        // Only the first bid is treated as the assigned driver; when there are no bids the driver
        // views keep their layout defaults.
        if (order.order_bid_list.size() > 0) {
            Order.OrderBidList bidList = order.order_bid_list.get(0);
            // Shows only the driver's first character followed by "师傅"; an empty name leaves just
            // the suffix.
            mDriver.setText((bidList.driver_name.length() > 0 ? bidList.driver_name.substring(0, 1) : "") + "师傅");
            // The driver name stays grey while the order is unpaid and turns darker once
            // pay_status is non-zero.
            mDriver.setTextColor(getResources().getColor(order.pay_status == 0 ? R.color.wd_8c8c8c : R.color.wd_505050));
            mCarMode.setText(bidList.car_seat_amount + "座" + (bidList.car_model == 1 ? "大巴车" : (bidList.car_model == 2 ? "商务车" : "小轿车")));
            mCarBrand.setText(bidList.car_brand + ",已用" + bidList.age_limit + "年," + order.car_number);
            Glide.with(mContext).load(bidList.driver_avatar).placeholder(R.mipmap.ic_launcher).into(mAvatar);

        }
        mStatus.setText(order.pay_status == 0 ? "待付款" : "已付款");
        // For closed orders (reception_status above 1), the status, price and driver blocks are
        // hidden and the reorder button is shown instead.
        mStatus.setVisibility(order.reception_status > 1 ? View.GONE : View.VISIBLE);
        mPriceLayout.setVisibility(order.reception_status > 1 ? View.GONE : View.VISIBLE);
        mPrice.setText("￥" + order.order_price);
        mDriverContainer.setVisibility(order.reception_status > 1 ? View.GONE : View.VISIBLE);
        // The pay entry appears only for an accepted (reception_status 1) and unpaid order.
        mContainer.setVisibility(order.reception_status == 1 && order.pay_status == 0 ? View.VISIBLE : View.GONE);
        mOrderAgainst.setVisibility(order.reception_status > 1 ? View.VISIBLE : View.GONE);
        expandList(order);
        // updateUI runs again after each payment refresh, so the rows and the scratch time
        // structures are cleared first to avoid duplicate timeline entries.
        mTimeList.clear();
        mTimeLineAdapter.clear();

        timeList.clear();
        map.clear();
        // The order number is added first and always stays at the top, because only the
        // timestamped rows below are sorted.
        mTimeList.add("订单编号: " + order.number);
        // Each timestamp is turned into a string and parsed back in addTimeLine, where zero or
        // empty values are dropped, so steps the order has not reached produce no row.
        addTimeLine("创建时间:", order.created_at + "");
        addTimeLine("开始选择:", order.frist_bid_at + "");
        addTimeLine("付款时间:", order.pay_at + "");
        addTimeLine("行程开始:", order.trip_start_at + "");
        addTimeLine("行程结束:", order.trip_end_at + "");
        // The closing time depends on the status: choice_expiry_at for a selection timeout (7),
        // bid_expiry_at for no driver (6), and updated_at otherwise. It is added only when the
        // order is closed.
        addTimeLine("订单关闭:", order.reception_status == 7 ? (order.choice_expiry_at + "") : (order.reception_status == 6 ? (order.bid_expiry_at + "") : (order.updated_at + "")), order.reception_status > 1);
        // Rows come out in ascending time order, each labelled through map. Two events with the
        // same timestamp both appear but share the label of whichever was added last, because map
        // keeps one prefix per key.
        for (int i = 0; i < timeList.size(); i++) {
            Long timeStamp = timeList.get(i);
            String content = map.get(timeStamp);
            mTimeList.add(content + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", timeStamp));
        }
        mTimeLineAdapter.notifyDataSetChanged();
    }

    /**
     * Scratch state for updateUI: timeList keeps the sorted timestamps and map gives the label for
     * each one. Both are cleared at the start of each call.
     */
    Map<Long, String> map = new HashMap<>();
    List<Long> timeList = new ArrayList<>();

    /**
     * Adds the entry only when the flag is true; updateUI uses this for the closing time of closed
     * orders.
     */
    private void addTimeLine(String prefix, String left, boolean aBoolean) {
        if (aBoolean) {
            addTimeLine(prefix, left);
        }
    }

    /**
     * Skips empty or zero values. Long.parseLong throws NumberFormatException on non-numeric text,
     * and the list is sorted after every insert, which is cheap with at most six entries.
     */
    private void addTimeLine(String prefix, String left) {
        if (!TextUtils.isEmpty(left) && Long.parseLong(left) != 0) {
            Long timeL = Long.parseLong(left);
            timeList.add(timeL);
            map.put(timeL, prefix);
            Collections.sort(timeList);
        }
    }

    /**
     * Rebuilds the route as start, via points and end. via_address must be non-null because it is
     * trimmed before any check. When it is blank or "[]", only the two endpoints are shown.
     * Otherwise it is split on commas, and while collapsed only the first two points are kept. For
     * example, "A,B,C" collapsed gives start, A, B, end and marks the list as expandable.
     */
    private void expandList(Order order) {
        mCityList.clear();
        String via_address = order.via_address;
        if (TextUtils.isEmpty(via_address.trim()) || "[]".equalsIgnoreCase(via_address.trim())) {
            mCityList.add(order.start_address);
            mCityList.add(order.end_address);
            mTripAdapter.notifyDataSetChanged();
        } else {
            if (!TextUtils.isEmpty(via_address) && !"[]".equalsIgnoreCase(via_address)) {
                List<String> asList = Arrays.asList(via_address.split(","));

                mCityList.add(order.start_address);

                mCityList.addAll(mTripAdapter.isExpand() ? asList : (asList.size() > 2 ? asList.subList(0, 2) : asList));
                mCityList.add(order.end_address);

                // This call also notifies the adapter, so the more row's visibility updates
                // together with the list contents.
                mTripAdapter.isNeedExpand(asList.size() > 2);

                mTripAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the fee details with the order price and, when a bid exists, the first bid's
            // cost_memo.
            case R.id.feeDetail:
                Intent intent = new Intent(this, CaridentifyActivity.class);
                intent.putExtra("price", mOrder.order_price);
                List<Order.OrderBidList> orderBidList = mOrder.order_bid_list;
                if (orderBidList != null && orderBidList.size() > 0) {
                    Order.OrderBidList bidList = orderBidList.get(0);
                    intent.putExtra("cost_memo", bidList.cost_memo);
                }
                startActivity(intent);
                break;
            case R.id.container:
                selectPay();
                break;
            case R.id.orderAgainst:
                // Asks the server to rebuild the order and passes the returned map unchanged to
                // CallCarActivity, together with the company id, so that the new booking starts
                // prefilled.
                NetWorkManager.create().orderAgain(Params.getUserToken(mContext), mOrder.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new NetWorkResultFunc2<HashMap<String, Object>>())
                        .subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
                            @Override
                            public void onNext(HashMap<String, Object> map) {
                                Intent intent = new Intent(CarOrderDetailActivity.this.mContext, CallCarActivity.class);
                                intent.putExtra("company_id", from_company_id);
                                intent.putExtra("map", map);
                                startActivity(intent);
                            }
                        });
                break;
            case R.id.remarkLayout:
                // Registers a Glide loader on the picker singleton before previewing, then opens
                // the trip images from the first one with deletion hidden; nothing opens when
                // there are no images.
                ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                ArrayList<ImageItem> urls = new ArrayList<>();
                if (mOrder.trip_image != null && mOrder.trip_image.size() > 0) {
                    List<String> trip_image = mOrder.trip_image;
                    for (int i = 0; i < trip_image.size(); i++) {
                        String tripImg = trip_image.get(i);
                        System.out.println("tripImg = " + tripImg);
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = tripImg;
                        urls.add(imageItem);
                    }
                    Intent intent1 = new Intent(mContext, ImagePreviewDelActivity.class);
                    intent1.putExtra("extra_image_items", urls);
                    intent1.putExtra("selected_image_position", 0);
                    intent1.putExtra("show_delete_button", false);
                    startActivity(intent1);
                }
                break;
            // Same preview flow for the first bid's car images, guarded against a missing bid or
            // an empty image list.
            case R.id.carImgLayout:
                ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                ArrayList<ImageItem> items = new ArrayList<>();
                if (mOrder.order_bid_list != null && mOrder.order_bid_list.size() > 0 && mOrder.order_bid_list.get(0).car_image != null && mOrder.order_bid_list.get(0).car_image.size() > 0) {
                    List<String> trip_image = mOrder.order_bid_list.get(0).car_image;
                    for (int i = 0; i < trip_image.size(); i++) {
                        String tripImg = trip_image.get(i);
                        System.out.println("tripImg = " + tripImg);
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = tripImg;
                        items.add(imageItem);
                    }
                    Intent intent1 = new Intent(mContext, ImagePreviewDelActivity.class);
                    intent1.putExtra("extra_image_items", items);
                    intent1.putExtra("selected_image_position", 0);
                    intent1.putExtra("show_delete_button", false);
                    startActivity(intent1);
                }
                break;
            case R.id.btn_call:
                // Action-sheet index 0 is the call option. ACTION_DIAL only opens the dialer with
                // the driver's number, and nothing happens when there is no bid.
                DialogUtils.showActonSheet(mContext, Arrays.asList("呼叫", "取消"), new DialogUtils.ConfirmListener2() {
                    @Override
                    public void onConfirm(Object object, Object object2) {
                        if(Integer.valueOf(object + "")== 0){
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            if(mOrder.order_bid_list.size()>0){
                                intent.setData(Uri.parse("tel:" + mOrder.order_bid_list.get(0).driver_mobile));
                                startActivity(intent);
                            }
                        }
                    }
                });
                break;
            // Acts only while the right label has text (see updateUI); it then offers to dial the
            // order's service_phone.
            case R.id.right_layout:
                if(!TextUtils.isEmpty(rightTxt.getText().toString())) {
                    DialogUtils.showActonSheet(mContext, Arrays.asList("呼叫", "取消"), new DialogUtils.ConfirmListener2() {
                        @Override
                        public void onConfirm(Object object, Object object2) {
                            System.out.println("object = [" + object + "], object2 = [" + object2 + "]");
                            if (Integer.valueOf(object + "") == 0) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                {
                                    intent.setData(Uri.parse("tel:" + mOrder.service_phone));
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds a bottom-anchored dialog with WeChat, Alipay and close options. The width is set to
     * scW on the window attributes after show, which makes the sheet span that width.
     */
    protected void selectPay() {
        menuDialog = new Dialog(mContext, R.style.dialog);
        Window window = this.menuDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        menuDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_pay, null);
        TextView tvWx = (TextView) view.findViewById(R.id.tv_wx);
        TextView tvAli = (TextView) view.findViewById(R.id.tv_ali);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tvAli.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fetching the Alipay order string and launching the SDK continue asynchronously
                // after the dialog closes.
                getAlipayConfig();
                menuDialog.dismiss();
            }

        });
        tvWx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks that WeChat is installed and that registration succeeded before
                // requesting payment parameters; on either failure the dialog stays open and a
                // toast explains why.
                msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
                boolean registered = msgApi.registerApp("YOUR_WECHAT_APP_ID");
                // 检测是否安装微信
                if (!msgApi.isWXAppInstalled()) {
                    Toast.makeText(mContext, "微信未安装", Toast.LENGTH_SHORT).show();
                } else if (!registered) {
                    Toast.makeText(mContext, "微信注册失败", Toast.LENGTH_SHORT).show();

                } else {
                    getWXpayConfig();
                    menuDialog.dismiss();
                }
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });
        menuDialog.setContentView(view);
        menuDialog.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = scW;
        window.setAttributes(lp);
    }

    /**
     * 微信
     */
    private void getWXpayConfig() {
        // Both payment requests send the token as an "access-token" header plus the order id and
        // the first bid's driver id, so at least one bid must exist.
        ArrayMap<String, String> params = new ArrayMap<>();
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("access-token", Params.getUserToken(this));
        params.put("sj_order_id", mOrder.id + "");
        params.put("sj_driver_id", mOrder.order_bid_list.get(0).sj_driver_id + "");
        NetWorkManager.create(SysConstant.host_url, Api.class).sjorderwechatpay(headMap, params)
                .flatMap(new NetWorkResultFunc2<WechatpayBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<WechatpayBean>(CarOrderDetailActivity.this) {
                    @Override
                    public void onNext(WechatpayBean bean) {
                        if (bean != null) {
                            // Copies the server-signed parameters into the SDK request;
                            // "Sign=WXPay" is the fixed package value the WeChat SDK expects.
                            PayReq payReq = new PayReq();
                            payReq.appId = bean.appid;
                            payReq.partnerId = bean.partnerid;
                            payReq.prepayId = bean.prepayid;
                            payReq.packageValue = "Sign=WXPay";
                            payReq.nonceStr = bean.noncestr;
                            payReq.timeStamp = bean.timestamp;
                            payReq.sign = bean.sign;
                            // Sets the flag to -1 right before sending, so that onResume refreshes
                            // only after a new result has been stored.
                            SharedPreferencesUtils.setParam("WXPayerrCode", -1);
                            msgApi.registerApp("YOUR_WECHAT_APP_ID");
                            // 调用微信支付
                            msgApi.sendReq(payReq);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the loading dialog that BaseSubscriber may have shown and reports
                        // the failure.
                        dismissDialog();
                        NToast.shortToast(CarOrderDetailActivity.this.mContext, "充值失败");
                    }
                });
    }

    /**
     * 支付宝
     */
    private void getAlipayConfig() {
        ArrayMap<String, String> params = new ArrayMap<>();
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("access-token", Params.getUserToken(this));
        params.put("sj_order_id", mOrder.id + "");
        params.put("sj_driver_id", mOrder.order_bid_list.get(0).sj_driver_id + "");
        NetWorkManager.create().paymentalipay(headMap, params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(CarOrderDetailActivity.this) {
                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {

                            alipay_config = s;
                            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a
                            // separate thread, and its result map is posted to mHandler for the
                            // main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(CarOrderDetailActivity.this);
                                    Map<String, String> result = alipay.payV2(alipay_config, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(CarOrderDetailActivity.this.mContext, "支付失败");
                    }
                });
    }


    /**
     * Created during activity construction on the main thread, so it handles Alipay results there.
     * Status "9000" means success and refetches the order, "6001" means the user cancelled, and
     * any other status shows the SDK's memo text.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialog.dismiss(mContext);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 同步返回需要验证的信息
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    resultInfo = payResult.getResult();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        NToast.shortToast(mContext, "支付成功");

                        getOrderDetail();

                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            NToast.shortToast(mContext, "取消支付");

                        } else {
                            // 失败
                            NToast.shortToast(mContext, memo);

                        }

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Back navigation: type 0 just closes the screen, while any other type opens the order list
     * with the company id and then closes this screen.
     */
    @Override
    public void onClickLeftListener() {
        super.onClickLeftListener();
        if (type == 0) {
            finish();

        } else {//跳回到列表
            Intent intent = new Intent(this, CarListActivity.class);
            intent.putExtra("company_id", from_company_id);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that its interval no longer updates views after the activity is
        // gone.
        RxUtils.unsubscribeIfNotNull(subscription);
    }

    /**
     * Renders the route rows. isExpand is flipped by trigger and read by expandList to decide how
     * many via points to show, and isNeedExpand is set by expandList when there are more than two
     * via points.
     */
    private class TripAdapter2 extends BaseListAdapter<String> {
        private boolean isExpand = false;
        private boolean isNeedExpand = false;

        public TripAdapter2(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.car_item_order_timeline, null);
            }
            TextView textView = ViewHolder.get(convertView, R.id.textView);
            TextView moreView = ViewHolder.get(convertView, R.id.more_view);
            CircleImageView imageView = ViewHolder.get(convertView, R.id.imageView);
            textView.setText(getList().get(position).trim());
            moreView.setText(isExpand ? "收起" : "更多途经点");
            // The more row appears only on the second-to-last row, the last via point shown, when
            // the list has over three rows and can expand. For start, A, B, end, that is position
            // 2.
            moreView.setVisibility(getList().size() > 3 && position == getList().size() - 2 && isNeedExpand ? View.VISIBLE : View.GONE);
            // The start and end markers are 10dp and the via markers 6dp, converted to pixels for
            // this activity.
            int value = position == 0 || position == getList().size() - 1 ? 10 : 6;
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dip2px(CarOrderDetailActivity.this, value), DeviceUtils.dip2px(CarOrderDetailActivity.this, value)));
            // The start marker gets the blue colour, the end marker the orange one, and via points
            // grey.
            imageView.setImageResource(position == 0 ? R.color.wd_60b5f6 : (position == getList().size() - 1 ? R.color.wd_ffa26f : R.color.wd_b6b6b6));
            convertView.setBackgroundColor(Color.WHITE);
            return convertView;
        }

        /**
         * Only flips the flag; the caller must run expandList to rebuild the rows.
         */
        public void trigger() {
            isExpand = !isExpand;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void isNeedExpand(boolean needExpand) {
            isNeedExpand = needExpand;
            notifyDataSetChanged();
        }
    }

    /**
     * Renders each timeline string in a new grey TextView with bottom padding, without reusing
     * convertView.
     */
    private class TimelineAdapter extends BaseListAdapter<String> {

        public TimelineAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(mContext);
            textView.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            textView.setPadding(0, 0, 0, 10);
            textView.setText(getList().get(position));
            return textView;
        }

    }
}
