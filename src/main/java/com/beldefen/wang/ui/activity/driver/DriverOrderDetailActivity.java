/*
 * Shows one order to a driver and lets them move it forward. onCreate reads the order id and
 * company id from the intent, binds the views, then fetchOrder loads the order on an IO thread and
 * passes it on the main thread to updateUi. updateUi fills the views, rebuilds the timeline and
 * sets the single action button, whose tag (0, 2 or 4) decides what onClick does. Child screens
 * opened for a result trigger fetchOrder again when they return RESULT_OK, and a one-second timer
 * runs only for orders whose reception_status is 0 until onDestroy stops it.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseViewHolder;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.DashedLine;
import com.beldefen.wang.widget.MsgDialog;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * Implements OnClickListener so the one onClick switch handles every view registered with this in
 * initView and updateUi.
 */
public class DriverOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "orderId" extra, defaulting to 0 when missing, and sent as "id" in fetchOrder.
     */
    private int mOrderId;
    /**
     * Sent as company_id with each request and forwarded to the child screens.
     */
    private String mCompanyId;
    private NoScrollListView mTimeListView;
    private TimeLineAdapter mTimeLineAdapter;
    /**
     * Handle of the countdown timer; configTimer replaces it and onDestroy releases it.
     */
    private Subscription subscription = null;
    private List<Order.Log> mTimeList;
    /**
     * Parsed in initView from the stored "server_time" string; a stored value that is not numeric
     * makes Long.valueOf throw NumberFormatException.
     */
    protected long mCurrentTime = 0;
    private TextView mLineName;
    private TextView mStart;
    private TextView mEnd;
    private TextView mStartAddress;
    private TextView mMessage;
    private TextView mStartCity;
    private TextView mStartTime;
    private TextView mEndCity;
    private TextView mEndTime;
    private TextView mCarType;
    private TextView mNumber;
    private TextView mEndAddress;
    private TextView mCompany;
    private TextView mCompanyStaffName;
    private TextView mContactName;
    private TextView mRemark;
    private TextView mCarNumber;
    private TextView mCarDetail;
    private TextView mButton;
    private TextView mStartAddress1;
    private TextView mEndAddress1;
    private DashedLine mDashedLine;
    /**
     * Last order shown, set in updateUi and passed as the "order" extra to child screens; it stays
     * null until the first fetch delivers.
     */
    private Order mOrder;
    private TextView mTitle;
    private TextView mRightText;
    OrderStatusAdapter mOrderStatusAdapter;
    private ImageView mBackImg;
    private String use_car_mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_order_detail);
        mOrderId = getIntent().getIntExtra("orderId", 0);
        mCompanyId = getIntent().getStringExtra("company_id");
        initView();
        fetchOrder();
    }

    Map<Long, String> map = new HashMap<>();

    /**
     * Sends id and company_id with the user token to driverOrderDetail, and NetWorkResultFunc2
     * unwraps the response into an Order. The request runs on Schedulers.io and the result is
     * observed on the main thread, so updateUi can touch views.
     */
    private void fetchOrder() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", mOrderId + "");
        params.put("company_id", mCompanyId);
        System.out.println("map = " + params);
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .driverOrderDetail(Params.getUserToken(mContext), params)
                .flatMap(new NetWorkResultFunc2<Order>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Order>(mContext) {
                    @Override
                    public void onNext(Order order) {
                        updateUi(order);
                        // The timer starts only when reception_status is 0; configTimer(false)
                        // does nothing, so an already running timer is left running.
                        configTimer(order.reception_status == 0);
                    }
                });
    }

    private void updateUi(final Order o) {
        // Status 2, 3, 4 and 5 each get their own title; any other value falls through to the
        // cancelled-order title.
        mTitle.setText(o.status == 2 ? "待出行" : o.status == 3 ? "申请取消" : o.status == 4 ? "行程中" : o.status == 5 ? "行程结束" : "取消订单");
        mRightText.setVisibility(View.GONE);
        mStartCity.setText(o.start_city);
        // Dates are formatted as year-month-day hour:minute; end_at below uses the same pattern.
        mStartTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm", o.start_at));
        mEndCity.setText(o.end_city);
        mEndTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm", o.end_at));
        // o.car must be non-null, since both this line and the car number line dereference it.
        mCarType.setText(o.car.car_name);
        mNumber.setText(o.seat_count + "座");
        mLineName.setText(o.group_name);
        mStartAddress1.setText(o.start_city);
        mStartAddress.setText(o.start_address);
        mEndAddress1.setText(o.end_city);
        mEndAddress.setText(o.end_address);
        mCompany.setText(o.company_name);
        mContactName.setText(o.use_car_contacts);
        // The contact's phone number rides on the view tag; the contactName case in onClick dials
        // "tel:" plus this tag.
        mContactName.setTag(o.use_car_mobile);
        mContactName.setOnClickListener(this);
        mRemark.setText(o.memo);
        // The memo is also kept as a tag so the scheduleLayout click can pass it to
        // DriverScheduleActivity as "schedule".
        mRemark.setTag(o.memo);
        mCarNumber.setText(o.car.number);
        // Fills the order_from template with three values: the seat count plus a bus suffix, a
        // color, and a with/without-photo label; Html.fromHtml renders the markup. Example:
        // seat_amount_number 45 and check_licence 0 give "45座巴士|", "#ff344a" (red) and "无证件照片",
        // while check_licence 1 gives grey "#c8c8c8" and "有证件照片".
        mCarDetail.setText(Html.fromHtml(String.format(getString(R.string.order_from),
                o.car.seat_amount_number + "座巴士|", o.check_licence == 1 ? "#c8c8c8" : "#ff344a", (o.check_licence == 1 ? "有" : "无") + "证件照片")));
        // Runs after the start address text is set, because the dashed line is laid out against
        // that view.
        mDashedLine.updateUi(mStartAddress);
        // mOrder is stored before the timeline and button are built, and onClick reads it
        // afterwards.
        mOrder = o;
        updateTimeLine(o);
        // The button starts hidden and only one branch below shows it. check_licence == 0 is
        // tested first, so an order without a licence shows the submit-data button (tag 0) even at
        // status 2 or 4.
        mButton.setVisibility(View.GONE);
        System.out.println("o.status = " + o.status);
        if (o.check_licence == 0) {
            // Each hint dialog is shown once: the stored flag defaults to false and is set to true
            // right after the dialog opens.
            if (!(boolean) SharedPreferencesUtils.getParam("is_driver_without_license_tip_shown", false)) {
                DialogUtils.showOrderDetailHintDialog(mContext, R.mipmap.icon_driver_without_license, R.string.driver_without_license_tip, null);
                SharedPreferencesUtils.setParam("is_driver_without_license_tip_shown", true);
            }

            mButton.setVisibility(View.VISIBLE);
            mButton.setText("提交车辆资料");
            // Tag 0 makes onClick open DriverLicense2Activity.
            mButton.setTag(0);
        } else if (o.status == 2) {
            if (!(boolean) SharedPreferencesUtils.getParam("is_driver_order_trip_start_tip_shown", false)) {
                DialogUtils.showOrderDetailHintDialog(mContext, R.mipmap.icon_driver_trip_start, R.string.driver_order_trip_start_tip, null);
                SharedPreferencesUtils.setParam("is_driver_order_trip_start_tip_shown", true);
            }

            mButton.setVisibility(View.VISIBLE);
            mButton.setText("开始出发");
            // Tag 2 makes onClick confirm and then post status 4.
            mButton.setTag(2);
        } else if (o.status == 4) {
            if (!(boolean) SharedPreferencesUtils.getParam("is_driver_order_trip_end_tip_shown", false)) {
                DialogUtils.showOrderDetailHintDialog(mContext, R.mipmap.icon_driver_trip_end, R.string.driver_order_trip_end_tip, null);
                SharedPreferencesUtils.setParam("is_driver_order_trip_end_tip_shown", true);
            }

            mButton.setVisibility(View.VISIBLE);
            mButton.setText("结束行程");
            // Tag 4 makes onClick confirm and then post status 5.
            mButton.setTag(4);
        }
    }

    /**
     * Rebuilds the timeline from scratch. A synthetic first row carries order_no in its time
     * field, and a type of 0 labels it as the order number in bindView. The server's log rows
     * follow in the order received.
     */
    private void updateTimeLine(Order o) {
        mTimeLineAdapter.clear();
        Order.Log log = new Order.Log();
        log.time = o.order_no;
        mTimeLineAdapter.add(log);
        mTimeLineAdapter.addAll(o.log);
    }

    private void initView() {

        mLineName = (TextView) findViewById(R.id.line_name);
        mStart = (TextView) findViewById(R.id.start);
        mEnd = (TextView) findViewById(R.id.end);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mOrderStatusAdapter = new OrderStatusAdapter(R.layout.item_order_status_timeline, new ArrayList<String>());

        mEndTime = (TextView) findViewById(R.id.endTime);
        // The server time is stored as a string, so it is parsed here rather than read as a
        // number.
        mCurrentTime = Long.valueOf((String) SharedPreferencesUtils.getParam("server_time", "0"));

        mTimeListView = (NoScrollListView) findViewById(R.id.listView);

        mTimeList = new ArrayList<>();
        // 初始化适配器
        mTimeLineAdapter = new TimeLineAdapter(mContext, mTimeList);

        mTimeListView.setAdapter(mTimeLineAdapter);

        mStartAddress = (TextView) findViewById(R.id.startAddress);
        mMessage = (TextView) findViewById(R.id.message);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.scheduleLayout).setOnClickListener(this);
        findViewById(R.id.right_text).setOnClickListener(this);
        findViewById(R.id.carLayout).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mRightText = (TextView) findViewById(R.id.right_text);
        mStartCity = (TextView) findViewById(R.id.startCity);
        mStartTime = (TextView) findViewById(R.id.startTime);
        mEndCity = (TextView) findViewById(R.id.endCity);
        mEndTime.setOnClickListener(this);
        mCarType = (TextView) findViewById(R.id.carType);
        mNumber = (TextView) findViewById(R.id.number);
        mLineName.setOnClickListener(this);
        mStartAddress.setOnClickListener(this);
        mEndAddress = (TextView) findViewById(R.id.endAddress);
        mCompany = (TextView) findViewById(R.id.company);
        mContactName = (TextView) findViewById(R.id.contactName);
        mRemark = (TextView) findViewById(R.id.remark);
        mCarNumber = (TextView) findViewById(R.id.car_number);
        mCarDetail = (TextView) findViewById(R.id.carDetail);
        mButton = (TextView) findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mStartAddress1 = (TextView) findViewById(R.id.startAddress1);
        mEndAddress1 = (TextView) findViewById(R.id.endAddress1);
        mDashedLine = (DashedLine) findViewById(R.id.dashedLine);
        mActionBar = (ImageView) findViewById(R.id.action_bar);
        mScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        // Fades the action bar in as the page scrolls, with alpha = (scrollY - h) / h where h is
        // the bar height. For example, with h = 100, scrollY 150 gives 0.5 and scrollY 200 gives
        // 1. Above 0.4, which is scrollY past 1.4h, the back icon and title switch to their dark
        // variants.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mActionBar.setAlpha((scrollY - mActionBar.getHeight()) * 1.0f / mActionBar.getHeight());
                mBackImg.setImageResource(mActionBar.getAlpha() > 0.4 ? R.mipmap.get_back : R.mipmap.icon_back_white);
                mTitle.setTextColor(getResources().getColor(mActionBar.getAlpha() > 0.4 ? R.color.textColorPrimary : R.color.wd_ffffff));
            }
        });
        // Assigned after the listener is registered; the listener reads mBackImg only when a
        // scroll happens, by which point it is set.
        mBackImg = (ImageView) findViewById(R.id.back_img);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before it is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.button:
                // 提交车辆资料 or 开始出发 or 结束行程
                if (mButton.getTag() != null) {
                    // The tag was set as an Integer in updateUi; here it is turned into a string
                    // and parsed back to an int.
                    final int tag = Integer.valueOf("" + mButton.getTag());
                    // RxActivityResult starts the screen and delivers its result to the Action1,
                    // and a RESULT_OK triggers a refetch.
                    if (tag == 0) {
                        // 提交资料
                        RxActivityResult.on(this)
                                .startIntent(new Intent(this, DriverLicense2Activity.class).putExtra("order", mOrder).putExtra("company_id", mCompanyId))
                                .subscribe(new Action1<Result<DriverOrderDetailActivity>>() {
                                    @Override
                                    public void call(Result<DriverOrderDetailActivity> result) {
                                        if (result.resultCode() == RESULT_OK) {
                                            fetchOrder();
                                        }
                                    }
                                });
                    } else {
                        // 行程开始 行程结束
                        final MsgDialog msgDialog = new MsgDialog(this, "", tag == 2 ? mContext.getString(R.string.order_start) : mContext.getString(R.string.order_end), "取消", tag == 2 ? "开始出发" : "行程结束");
                        msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                            @Override
                            public void onClickNOListener(TextView textView) {
                                msgDialog.dismiss();
                            }
                        });

                        msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                            @Override
                            public void onClickOKListener(TextView textView) {
                                msgDialog.dismiss();

                                ArrayMap<String, String> map = new ArrayMap<>();
                                // Tag 2 posts status 4 (in trip) and tag 4 posts status 5 (trip
                                // ended), matching the titles in updateUi.
                                map.put("status", "" + (tag == 2 ? 4 : 5));
                                map.put("id", mOrder.id + "");
                                map.put("company_id", mCompanyId);
                                // Here subscribeOn/observeOn come before flatMap, so the
                                // unwrapping runs on the main thread. On success the returned
                                // Order is ignored and fetchOrder reloads the full detail.
                                NetWorkManager.create(SysConstant.host_url, Api.class).orderStatus(Params.getUserToken(DriverOrderDetailActivity.this.mContext), map)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .flatMap(new NetWorkResultFunc2<Order>())
                                        .subscribe(new BaseSubscriber<Order>() {
                                            @Override
                                            public void onNext(Order o) {
                                                fetchOrder();
                                            }
                                        });
                            }
                        });
                        // Shows the dialog through the analytics agent so the display is tracked.
                        VdsAgent.showDialog(msgDialog);

                    }
                }
                break;
            case R.id.reject:
                // Unlike the other child screens, this one's result is applied directly from its
                // "order" extra instead of being refetched, so result.data() must carry that
                // extra.
                Intent intent = new Intent(this, DriverOrderRejectActivity.class).putExtra("order", mOrder);
                RxActivityResult.on(this)
                        .startIntent(intent).subscribe(new Action1<Result<DriverOrderDetailActivity>>() {
                    @Override
                    public void call(Result<DriverOrderDetailActivity> result) {
                        if (result.resultCode() == RESULT_OK) {
                            Order o = (Order) result.data().getSerializableExtra("order");
                            updateUi(o);
                        }

                    }
                });

                break;
            case R.id.back_img:
                // Returns RESULT_OK to the caller on every back press from this icon.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.carLayout:
                Intent intent1 = new Intent(this, CarInfoActivity.class);
                intent1.putExtra("order", mOrder);
                intent1.putExtra("company_id", mCompanyId);
                RxActivityResult.on(this)
                        .startIntent(intent1).subscribe(new Action1<Result<DriverOrderDetailActivity>>() {
                    @Override
                    public void call(Result<DriverOrderDetailActivity> result) {
                        if (result.resultCode() == RESULT_OK) {
                            // call interface and update UI
                            fetchOrder();
                        }
                    }
                });
                break;
            case R.id.scheduleLayout:
                Intent intent2 = new Intent(this, DriverScheduleActivity.class);

                // The tag is concatenated with "", so a null memo arrives as the string "null".
                intent2.putExtra("schedule", "" + mRemark.getTag());
                VdsAgent.startActivity(this, intent2);
                break;
            case R.id.contactName:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call
                // itself.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mContactName.getTag());
                dialIntent.setData(data);
                VdsAgent.startActivity(this, dialIntent);
                break;
            case R.id.right_text:
                // Opens the reject screen with company_id and the order, and refetches when it
                // returns RESULT_OK.
                Intent intent3 = new Intent(this, DriverOrderRejectActivity.class);
                intent3.putExtra("company_id", mCompanyId);
                intent3.putExtra("order", mOrder);
                RxActivityResult.on(this)
                        .startIntent(intent3).subscribe(new Action1<Result<DriverOrderDetailActivity>>() {
                    @Override
                    public void call(Result<DriverOrderDetailActivity> result) {
                        if (result.resultCode() == RESULT_OK) {
                            fetchOrder();
                        }
                    }
                });
                break;

        }
    }


    /**
     * Lists the order's log rows; updateTimeLine always puts the synthetic order-number row in
     * position 0.
     */
    private class TimeLineAdapter extends BaseListAdapter<Order.Log> {


        public TimeLineAdapter(Context context, List<Order.Log> list) {
            super(context, list);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when one is given and inflates a new one otherwise.
            convertView = convertView == null ? mInflater.inflate(R.layout.item_timeline_adapter, null) : convertView;
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView time = ViewHolder.get(convertView, R.id.time);
            TextView message = ViewHolder.get(convertView, R.id.message);

            Order.Log log = getList().get(position);


            // 类型：0.订单编号 1.创建时间 2.申请取消 3.同意取消 4.拒绝取消 5.开始出发 其他.行程结束
            title.setText(log.type == 0 ? "订单编号" : log.type == 1 ? "创建时间" : log.type == 2 ? "申请取消" : log.type == 3 ? "同意取消" : log.type == 4 ? "拒绝取消" : log.type == 5 ? "开始出发" : "行程结束");

            time.setText(log.time);
            // The message line is hidden on every row.
            message.setVisibility(View.GONE);


            return convertView;
        }
    }

    /**
     * Draws a horizontal row of status steps, and mCurrentPosition splits them into done and
     * pending.
     */
    private class OrderStatusAdapter extends BaseRecyclerAdapter<String> {

        private int mCurrentPosition;


        public OrderStatusAdapter(int layoutResId, List<String> list) {
            super(layoutResId, list);
        }

        @Override
        public void onBindView(BaseViewHolder holder, int position) {

            TextView line = ViewHolder.get(holder.itemView, R.id.line);
            TextView start = ViewHolder.get(holder.itemView, R.id.start);
            TextView end = ViewHolder.get(holder.itemView, R.id.end);
            TextView status = ViewHolder.get(holder.itemView, R.id.status);
            ImageView icon = ViewHolder.get(holder.itemView, R.id.icon);

            // The first step hides its leading segment, and the last step hides its trailing
            // segment and its connector line.
            start.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            end.setVisibility(position == getList().size() - 1 ? View.INVISIBLE : View.VISIBLE);
            line.setVisibility(position == getList().size() - 1 ? View.INVISIBLE : View.VISIBLE);
            // Steps after mCurrentPosition get the lighter color and order_status_3; the others
            // get order_status_1, and a non-zero current step gets order_status_2. Example with
            // four steps and current 2: steps 0 and 1 get status_1, step 2 gets status_2 and step
            // 3 gets status_3. With current 0, step 0 keeps status_1.
            status.setTextColor(getResources().getColor(position > mCurrentPosition ? R.color.wd_8c8c8c : R.color.wd_505050));
            status.setText(getList().get(position));
            icon.setImageResource(position > mCurrentPosition ? R.mipmap.order_status_3 : R.mipmap.order_status_1);
            if (mCurrentPosition != 0 && mCurrentPosition == position) {
                icon.setImageResource(R.mipmap.order_status_2);
            }
        }

        /**
         * Redraws every step, since a change of the current position affects the color and icon of
         * each one.
         */
        public void setCurrentPosition(int currentPosition) {
            mCurrentPosition = currentPosition;
            notifyDataSetChanged();
        }
    }


    /**
     * When b is true, cancels any earlier timer, then ticks every second starting at once and
     * observes the ticks on the main thread.
     */
    private void configTimer(boolean b) {
        if (b) {
            if (subscription != null && !subscription.isUnsubscribed())
                subscription.unsubscribe();
            // The stored offset is read as an Integer and widened to long; it is added to the
            // device's epoch seconds before comparing with expiry_at.
            final long mTimeStamp = Long.valueOf((int) (Integer) SharedPreferencesUtils.getParam("local_time_stamp", 0));
            subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {

                            // Remaining seconds; for example, expiry_at 1000, device time 900 and
                            // offset 50 leave 50. mOrder is read on each tick and was set by
                            // updateUi before configTimer was called.
                            long l = mOrder.expiry_at - (System.currentTimeMillis() / 1000 + mTimeStamp);
                            if (l > 0) {
                                // Seconds within the current minute; for example, l = 125 gives
                                // 125 - 2 * 60 = 5.
                                long s = l - TimeUnit.SECONDS.toMinutes(l) * 60;
                            } else {
                                // At or past expiry the order is marked reception_status 7, and
                                // the interval keeps ticking until it is unsubscribed.
                                mOrder.reception_status = 7;
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super; results of the child screens arrive through the RxActivityResult
        // subscriptions.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the interval so its ticks no longer reach mOrder after the activity is gone.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        super.onDestroy();
    }

    private NestedScrollView mScrollView;

    private ImageView mActionBar;
}
