/*
 * Loads one order by its id from the server and renders it for the driver. The screen covers
 * price, route cities, fee options, a horizontal status stepper, a reverse-time timeline and
 * payment records, and it lets the driver quote, accept, reject, start or end the trip, dial
 * contacts and preview trip photos. onCreate binds the views in initView and then calls
 * fetchOrder. Each network result, whether from a fetch, a status event or a receipt screen, goes
 * back through updateUi. updateUi rebuilds every adapter and visibility from scratch and stores
 * the order in mOrder, which the click handlers read. A one-second countdown held in subscription
 * ticks toward the quote deadline while an order is pending and unquoted.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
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
import com.beldefen.wang.utils.RxUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.NoScrollGridView;
import com.beldefen.wang.widget.NoScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx_activity_result.RxActivityResult;

/**
 * Driver-side order detail screen that also handles click events itself; every view that needs a
 * click is registered to this activity in initView.
 */
public class DriverOrderDetailForCallActivity extends BaseActivity implements View.OnClickListener {

    private TextView mPrice;
    private TextView mNumber;
    private TextView mStart;
    private TextView mEnd;
    private NoScrollListView mListView;
    private RecyclerView mRecyclerView;
    private TextView mDispatcher;
    private TextView mDriver;
    private TextView mOrderNumber;
    private TextView mCarService;
    private TextView mRemark;
    private TextView mSendTime;
    private TextView mOrderTime;
    private TextView mStartTime;
    private TextView mEndTime;
    private LinearLayout mTokenLayout;
    private LinearLayout mReject;
    private TextView mReceive;
    private LinearLayout mAccept;
    private LinearLayout mPendingLayout;
    private TextView mOrderAmount;
    private TextView mActualAmount;
    private TextView mPayAmount;
    private TextView mUnPayAmount;
    private NoScrollGridView mGridView;
    private CityAdapter mCityAdapter;
    private PayAdapter mPayAdapter;
    private LinearLayout mTripLayout;
    private LinearLayout mPayLayout;
    /**
     * Filled in initView from the stored "server_time" value; updateUi and the countdown each
     * compute their own local value with this name instead of reading the field.
     */
    protected long mCurrentTime = 0;
    private TextView mPayTime;
    private TextView mBillTime;
    private TextView mCarModel;

    private TextView mHintLayout;
    /**
     * Taken from the "orderId" intent extra, defaulting to 0, and appended to the "v1/car/order/"
     * request path in fetchOrder.
     */
    private int mOrderId;
    /**
     * Feeds the horizontal status stepper; its list and current step are replaced on each updateUi
     * call.
     */
    OrderStatusAdapter mOrderStatusAdapter;
    private NoScrollListView mTimeLine;
    /**
     * Backing list shared with mLineAdapter; updateUi clears it and refills it in place, so the
     * adapter must be notified after each rebuild.
     */
    private List<TimeLineItem> mTimeLineList;
    private TimeLineAdapter mLineAdapter;
    private LinearLayout mTimeLayout;
    /**
     * Last order rendered; null until the first fetch completes, which onResume uses to avoid a
     * second fetch right after onCreate.
     */
    private Order mOrder;
    private TextView mOrderMoney;
    private TextView mOrderFee;
    private TextView mOrderPostage;
    private TextView mOrderRoadFee;
    private TextView mOrderParkingFee;
    private LinearLayout mBottomLayout;
    private TextView mDetail;
    private NestedScrollView mScrollView;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_driver_order_detail1);
        // A missing extra yields id 0, which still produces a request for "v1/car/order/0".
        mOrderId = getIntent().getIntExtra("orderId", 0);
        mCompanyId = getIntent().getStringExtra("company_id");
        // Views and adapters must exist before fetchOrder, because its result goes straight to
        // updateUi, which dereferences them.
        initView();
        fetchOrder();
    }


    /**
     * Quote countdown subscription; it is cancelled on resume, at the start of every updateUi,
     * before a new countdown starts, and on destroy, so that at most one ticker drives mReceive.
     */
    private Subscription subscription = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only after a first load has finished. The running countdown is stopped first;
        // updateUi restarts it if the refreshed order is still pending and unquoted.
        if (mOrder != null){
            RxUtils.unsubscribeIfNotNull(subscription);
            fetchOrder();
        }
    }

    private void fetchOrder() {
        // Runs the request on the io scheduler, unwraps the response body with NetWorkResultFunc2,
        // and delivers the Order on the main thread so updateUi can touch views.
        NetWorkManager.create(SysConstant.host_url, Api.class).orderDetail("v1/car/order/" + mOrderId, Params.getUserToken(mContext)).flatMap(new NetWorkResultFunc2<Order>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Order>(mContext) {
            @Override
            public void onNext(Order o) {
                updateUi(o);
            }
        });
    }

    /**
     * Rebuilds the whole screen from one order, so it can be called repeatedly with fresh data.
     * Views are reset first, then one of three state branches decides what is shown: pending
     * (reception_status 0), in service (reception_status 1 with a live bid), or closed.
     */
    private void updateUi(Order o) {
        mOrder = o;
        mScrollView.setVisibility(View.VISIBLE);

        // Cached for the dial buttons in onClick, which read them after the order is shown.
        customer_mobile = o.customer_mobile;
        use_car_mobile = o.use_car_mobile;
        mStartDate.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm",o.start_at));
        mStart.setText(o.start_address);
        mEndDate.setText(DateUtil.formatDate("yyyy-MM-dd",o.end_at));
        mEnd.setText(o.end_address);
        mStartMemoAddress.setText(o.start_memo_address);
        mEndMemoAddress.setText(o.end_memo_address);
        mPrice.setText(o.bid == null || o.bid.bid_at > 0 ? "￥" + o.bid.bid_price : "未报价");
        mNumber.setText(o.car_seat_amount + "座");
        mCarModel.setText(o.car_model == 1 ? "大巴车" : o.car_model == 2 ? "商务车" : o.car_model == 3 ? "其他" : "小轿车");
        // The detail label shows the selected icon only when the order carries at least one trip
        // image, matching the early return in the detail click handler.
        mDetail.setCompoundDrawablesWithIntrinsicBounds(mOrder.trip_img != null && mOrder.trip_img.size() != 0? R.mipmap.icon_img_detail_selected:R.mipmap.icon_img_detail,0,0,0);

        // The fee-options block shows when there is no bid or the bid has a positive bid time.
        mFeeContainer.setVisibility(o.bid==null||o.bid.bid_at > 0?View.VISIBLE:View.GONE);

        // The stored offset is converted to text and parsed as a long, then added to device
        // seconds to get the current time in the same seconds scale as the order timestamps.
        long mTimeStamp = Long.parseLong(SharedPreferencesUtils.getParam("local_time_stamp", 0) + "");
        long mCurrentTime = System.currentTimeMillis() / 1000 + mTimeStamp;
        String mStartDayStr = DateUtil.formatDate("yyyy-MM-dd", o.start_at);
        String mCurrentDayStr = DateUtil.formatDate("yyyy-MM-dd", mCurrentTime);
        // Both times are formatted to a day string and parsed back, which drops the time of day.
        // Dividing the millisecond result by 1000 and converting to days gives comparable day
        // numbers. For example, a start two days later yields mStartDay equal to mCurrentDay plus
        // 2, so the contact stays hidden.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long mCurrentDay = 0,mStartDay = 0;
        try {
            mStartDay = TimeUnit.SECONDS.toDays(dateFormat.parse(mStartDayStr).getTime() / 1000);
            mCurrentDay = TimeUnit.SECONDS.toDays(dateFormat.parse(mCurrentDayStr).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("mStartDayStr = " + mStartDayStr+"-------"+mCurrentDayStr);
        System.out.println("mCurrentDay = " + mCurrentDay+"------------"+mStartDay);
        System.out.println("o.start_at+\"----------\"+mCurrentTime = " + o.start_at+"----------"+mCurrentTime);
        // The call icon appears only from the departure day onward and only while reception_status
        // is 1.
        mPhone.setVisibility(  mCurrentDay >= mStartDay &&  o.reception_status == 1 ? View.VISIBLE : View.GONE);
        // The use-car contact block is hidden when a bid exists with no positive bid time, when
        // the bid status is 3, or when reception_status is above 1.
        mUseCarLayout.setVisibility(o.bid != null && o.bid.bid_at <= 0 || (o.bid != null && o.bid.bid_status == 3) || o.reception_status>1 ? View.GONE : View.VISIBLE);
        String via_address = o.via_address;
        // The route is the start city, then each comma-separated via address, then the end city.
        // For example, via "A,B" gives [start, A, B, end], four cells in one grid row.
        List  <String> strings = new ArrayList<>();

        strings.add(o.start_city);
        if (!TextUtils.isEmpty(via_address)) {
            strings.addAll(Arrays.asList(via_address.split(",")));
        }
        strings.add(o.end_city);
        mCityAdapter.clear();
        mCityAdapter.addAll(strings);
        mGridView.setNumColumns(4);

        mOrderNumber.setText(Html.fromHtml(String.format(getString(R.string.order_from), "订单号:", "#ff344a", o.number)));
        // The contact name and number need one more condition than the styling below: reception_at
        // must also be positive. Before departure day the text is replaced by a placeholder and
        // drawn with a grey border.
        mCarService.setText(mCurrentDay >= mStartDay &&  o.reception_status == 1 && o.reception_at > 0 ? o.use_car_contacts + " " + o.use_car_mobile : "出发当天可见");
        mCarService.setBackgroundResource(  mCurrentDay >= mStartDay &&  o.reception_status == 1 ? R.color.wd_ffffff : R.drawable.gray_border_shape);
        mCarService.setTextColor(getResources().getColor( mCurrentDay >= mStartDay &&   o.reception_status == 1 ? R.color.wd_505050 : R.color.wd_8c8c8c));
        mOrderMoney.setText(o.bid != null && o.bid.bid_at <= 0 ? "未报价" : "￥" + o.bid.bid_price + (o.pay_status == 0 ? "(客户未付款)" : "(客户已付款)"));
        mRemark.setText(o.memo);

        
        // cost_memo is a comma list of option codes "1" to "4", one per fee row. For example,
        // "1,3" checks the first and third rows and greys the other two. These codes are the same
        // ones the quote dialog builds in onClick.
        String cost_memo = mOrder.bid.cost_memo;
        if (cost_memo != null){
            List<String> cost = Arrays.asList(cost_memo.split(","));
            mOrderFee.setTextColor(cost.contains("1")?getResources().getColor(R.color.wd_505050):Color.parseColor("#C0C0C0"));
            mOrderFee.setCompoundDrawablesWithIntrinsicBounds(cost.contains("1")?R.mipmap.icon_fee_checked:R.mipmap.icon_fee_unchecked,0,0,0);
            mOrderPostage.setTextColor(cost.contains("2")?getResources().getColor(R.color.wd_505050):Color.parseColor("#C0C0C0"));
            mOrderPostage.setCompoundDrawablesWithIntrinsicBounds(cost.contains("2")?R.mipmap.icon_fee_checked:R.mipmap.icon_fee_unchecked,0,0,0);
            mOrderRoadFee.setTextColor(cost.contains("3")?getResources().getColor(R.color.wd_505050):Color.parseColor("#C0C0C0"));
            mOrderRoadFee.setCompoundDrawablesWithIntrinsicBounds(cost.contains("3")?R.mipmap.icon_fee_checked:R.mipmap.icon_fee_unchecked,0,0,0);
            mOrderParkingFee.setTextColor(cost.contains("4")?getResources().getColor(R.color.wd_505050):Color.parseColor("#C0C0C0"));
            mOrderParkingFee.setCompoundDrawablesWithIntrinsicBounds(cost.contains("4")?R.mipmap.icon_fee_checked:R.mipmap.icon_fee_unchecked,0,0,0);
            
        }
        mSendTime.setText(String.format(getString(R.string.order_create_time),
                DateUtil.formatDate("yyyy-MM-dd HH:mm",o.created_at)));
        mOrderTime.setText(String.format(getString(R.string.order_bid_time), DateUtil.formatDate("yyyy-MM-dd HH:mm",o.bid.bid_at)));
        mPayTime.setText(String.format(getString(R.string.order_pay_time), DateUtil.formatDate("yyyy-MM-dd HH:mm",o.pay_at)));
        mStartTime.setText(String.format(getString(R.string.order_start_time), DateUtil.formatDate("yyyy-MM-dd HH:mm",o.trip_start_at)));
        mEndTime.setText(String.format(getString(R.string.order_end_time), DateUtil.formatDate("yyyy-MM-dd HH:mm",o.trip_end_at)));
        // 604800 seconds is seven days, so the bill time is seven days after trip end. When the
        // order is paid and trip_status is 2, a different string and a date-only format are used.
        mBillTime.setText(String.format(o.pay_status==1&&o.trip_status==2?getString(R.string.order_prebill_time):getString(R.string.order_bill_time), DateUtil.formatDate(o.pay_status==1&&o.trip_status==2?"yyyy-MM-dd":"yyyy-MM-dd HH:mm",o.trip_end_at + (long)604800)));

        // These resets, and cancelling the countdown, let each branch below start from a known
        // state, since updateUi runs again after every fetch and event.
        mOrderStatusAdapter.clear();
        mPendingLayout.setVisibility(View.GONE);
        mDispatcher.setVisibility(View.GONE);
        mDriver.setVisibility(View.GONE);
        mTimeLineList.clear();
        RxUtils.unsubscribeIfNotNull(subscription);



        // Titles are indexed in the same order as the six timestamps in longCopy, so a timestamp's
        // position in longCopy picks its title.
        List<String> titleList = Arrays.asList("收到派单","报价成功,待客户确认","乘客已付款","竞价成功,去接乘客", "接到乘客,出发", "行程已结束");

        List<Long> longList = Arrays.asList(o.send_at, o.bid.bid_at, o.pay_at, o.reception_at, o.trip_start_at, o.trip_end_at);
        List<Long> longCopy = Arrays.asList(o.send_at, o.bid.bid_at, o.pay_at, o.reception_at, o.trip_start_at, o.trip_end_at);
        // Sorting the array-backed list newest-first is allowed because sort only sets elements.
        // Each positive time is matched back to its slot in longCopy, and that slot is then zeroed
        // so equal timestamps map to different titles. For example, if bid_at and pay_at are both
        // 200, the first 200 finds slot 1, and the second then finds slot 2. Zero timestamps are
        // skipped.
        Collections.sort(longList,Collections.reverseOrder());
         for (int i = 0; i < longList.size(); i++) {
             Long aLong= longList.get(i);
             if (aLong > 0) {
                 int index=longCopy.indexOf(aLong);
                 mTimeLineList.add(new TimeLineItem(titleList.get(index), DateUtil.formatDate("yyyy-MM-dd HH:mm",aLong)));
                 longCopy.set(index,0L);
             }
         }
         mLineAdapter.notifyDataSetChanged();


        if (o.reception_status == 0) {
            // The countdown starts only while the bid status is 0. The accept button shows the
            // quote timer, and the bottom bar is hidden once the bid status is 1.
            configTimer(o.bid.bid_status == 0);
            mPendingLayout.setVisibility(View.VISIBLE);
            mAccept.setVisibility(View.VISIBLE);
            mReject.setVisibility(View.GONE);
            mTokenLayout.setVisibility(View.INVISIBLE);
            mReject.setVisibility(View.GONE);

            mBottomLayout.setVisibility(  o.bid.bid_status == 1 ? View.GONE : View.VISIBLE);
            mTimeLayout.setVisibility(View.GONE);
            mTimeLayout.setVisibility(View.GONE);
        } else if (o.reception_status == 1 && o.bid.bid_status != 3 && o.bid.bid_status != -1) {


            // Within this branch reception_status is always 1. The stepper list and current step
            // come from pay and trip state: unpaid gives list 1 and step 1, paid and trip_status 0
            // gives list 2 and step 2, trip_status 1 gives list 3 and step 3, and paid with any
            // other trip status gives list 4 and step 4.
            mOrderStatusAdapter.addAll(o.pay_status==0?Order.getStatusListForCall(1):o.trip_status==0?Order.getStatusListForCall(2):o.trip_status==1?Order.getStatusListForCall(3):o.pay_status==1?Order.getStatusListForCall(4):Order.getStatusListForCall(5));
            mOrderStatusAdapter.setCurrentPosition(o.reception_status == 0 && o.pay_status == 0 ? 0 : o.reception_status == 1 && o.pay_status == 0 ? 1 : o.reception_status == 1 && o.pay_status == 1 && o.trip_status == 0 ? 2 : o.reception_status == 1 && o.pay_status == 1 && o.trip_status == 1 ? 3 : 4);

            mTokenLayout.setVisibility(View.VISIBLE);
            mPayLayout.setVisibility(View.GONE);

            mPendingLayout.setVisibility(o.trip_status == 2 ? View.GONE : View.VISIBLE);
            mReject.setVisibility(View.GONE);
            mAccept.setVisibility(View.VISIBLE);
            // The same accept button starts the trip while trip_status is 0 and ends it otherwise.
            // The pending area and the bottom bar disappear once trip_status is 2.
            mReceive.setText(o.trip_status == 0 ? "出发" : "结束");
            mReceive.setVisibility(View.VISIBLE);
            mTimeLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(  o.trip_status == 2 ? View.GONE : View.VISIBLE);

        } else {
            // The else branch covers every other state: a refused bid (status 3 or -1) or a
            // reception_status other than 0 and 1. reception_status is never 0 here, so the
            // stepper position always ends at 1.
            RxUtils.unsubscribeIfNotNull(subscription);
            mOrderStatusAdapter.addAll(o.reception_status == 0 ? Order.getStatusListForCall(6) : o.reception_status==1&&o.pay_status==0? Order.getStatusListForCall(7) :Order.getStatusListForCall(8));
            mOrderStatusAdapter.setCurrentPosition(o.reception_status == 0 ? 0 : o.reception_status == 1 && o.pay_status==0 ? 1 : 1);
            mPendingLayout.setVisibility(View.GONE);
            mTokenLayout.setVisibility(View.VISIBLE);
            // The bid time row is hidden when the bid price is empty or parses to zero.
            mOrderTime.setVisibility(TextUtils.isEmpty(o.bid.bid_price) ||Double.valueOf(o.bid.bid_price)==0?   View.GONE:View.VISIBLE);
            mOrderTime.setText(String.format(getString(R.string.order_bid_time), DateUtil.formatDate("yyyy-MM-dd HH:mm",o.bid.bid_at)));

            mPayTime.setVisibility( View.VISIBLE);

            mHintLayout.setVisibility(View.VISIBLE);
            long mServerTime =  Long.valueOf(SharedPreferencesUtils.getParam("server_time","0"));
            // Reception status 6, which the countdown sets on expiry, selects the timeout hint.
            // Otherwise bid status 3 selects the failed-bid hint, and anything else selects the
            // cancelled hint.
            mHintLayout.setText(  o.reception_status == 6 ? "报价超时" : o.bid.bid_status == 3 ? "竞价失败" : "客户已取消");
            // The invalidation time is chosen in order. Bid status 0 or 1 with reception_status 4
            // uses updated_at. Bid status 1 with a non-zero price uses bid_updated_at. Bid status
            // 0 with the stored server time past expiry_at uses bid_expiry_at. Any other case uses
            // updated_at.
            mPayTime.setText(o.bid.bid_status == 0 && o.reception_status == 4 ? String.format(getString(R.string.order_invalid_time), DateUtil.formatDate("yyyy-MM-dd HH:mm",o.updated_at)) : o.bid.bid_status == 1 && o.reception_status == 4 ? String.format(getString(R.string.order_invalid_time), DateUtil.formatDate("yyyy-MM-dd HH:mm",o.updated_at)) : o.bid.bid_status == 1 && Double.valueOf(o.bid.bid_price)!=0 ? String.format(getString(R.string.order_invalid_time), DateUtil.formatDate("yyyy-MM-dd HH:mm",o.bid.bid_updated_at)) : mServerTime > o.expiry_at && o.bid.bid_status == 0 ? String.format(getString(R.string.order_invalid_time),DateUtil.formatDate("yyyy-MM-dd HH:mm",o.bid_expiry_at)) : String.format(getString(R.string.order_invalid_time),DateUtil.formatDate("yyyy-MM-dd HH:mm",o.updated_at)));
            mRecyclerView.setVisibility(View.GONE);
            mStartTime.setVisibility(View.GONE);
            mEndTime.setVisibility(View.GONE);
            mBottomLayout.setVisibility( View.GONE);
            mTimeLine.setVisibility(View.GONE);
        }

        mPayAdapter.clear();
        // A null pay list is treated as empty, so the adapter is still cleared.
        mPayAdapter.addAll(o.pay_list==null?new ArrayList<>():o.pay_list);
    }

    private LinearLayout mUseCarLayout;

    private String customer_mobile;
    private String use_car_mobile;
    private LinearLayout mFeeContainer;
    private ImageView mPhone;
    private TextView mStartMemoAddress;
    private TextView mEndMemoAddress;
    private TextView mStartDate;
    private TextView mEndDate;
    
    /**
     * Caches every view, wires the adapters to their lists, and registers this activity as click
     * listener. It must run before any updateUi call.
     */
    private void initView() {
        setTitle("订单详情");
        mPrice = (TextView) findViewById(R.id.price);
        mNumber = (TextView) findViewById(R.id.number);
        mStart = (TextView) findViewById(R.id.start);
        mEnd = (TextView) findViewById(R.id.end);
        mListView = (NoScrollListView) findViewById(R.id.listView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mDispatcher = (TextView) findViewById(R.id.dispatcher);
        mDriver = (TextView) findViewById(R.id.driver);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // The status stepper scrolls horizontally, with one item per status title.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mOrderStatusAdapter = new OrderStatusAdapter(R.layout.item_order_status_timeline, new ArrayList<String>());
        mRecyclerView.setAdapter(mOrderStatusAdapter);
        mPayAdapter = new PayAdapter(mContext, new ArrayList<Order.PayList>());
        mListView.setAdapter(mPayAdapter);
        mRecyclerView.setLayoutManager(manager);
        mOrderNumber = (TextView) findViewById(R.id.orderNumber);
        mCarService = (TextView) findViewById(R.id.carService);
        mRemark = (TextView) findViewById(R.id.remark);
        mSendTime = (TextView) findViewById(R.id.sendTime);
        mOrderTime = (TextView) findViewById(R.id.orderTime);
        mStartTime = (TextView) findViewById(R.id.startTime);
        mEndTime = (TextView) findViewById(R.id.endTime);
        mTokenLayout = (LinearLayout) findViewById(R.id.tokenLayout);
        mReject = (LinearLayout) findViewById(R.id.reject);
        mReceive = (TextView) findViewById(R.id.receive);
        mAccept = (LinearLayout) findViewById(R.id.accept);
        mPendingLayout = (LinearLayout) findViewById(R.id.pendingLayout);
        mOrderAmount = (TextView) findViewById(R.id.orderAmount);
        mActualAmount = (TextView) findViewById(R.id.actualAmount);
        mPayAmount = (TextView) findViewById(R.id.payAmount);
        mUnPayAmount = (TextView) findViewById(R.id.unPayAmount);
        mGridView = (NoScrollGridView) findViewById(R.id.gridView);
        mCityAdapter = new CityAdapter(mContext, new ArrayList<String>());
        mGridView.setAdapter(mCityAdapter);
        mDispatcher.setOnClickListener(this);
        mDriver.setOnClickListener(this);
        mReject.setOnClickListener(this);
        mAccept.setOnClickListener(this);
        mActualAmount.setOnClickListener(this);
        mPayAmount.setOnClickListener(this);
        mTripLayout = (LinearLayout) findViewById(R.id.tripLayout);
        mPayLayout = (LinearLayout) findViewById(R.id.payLayout);
        mCurrentTime = Long.valueOf(SharedPreferencesUtils.getParam("server_time","0"));
        mPayTime = (TextView) findViewById(R.id.payTime);
        mBillTime = (TextView) findViewById(R.id.billTime);
        mCarModel = (TextView) findViewById(R.id.carModel);
        mHintLayout = (TextView) findViewById(R.id.hintLayout);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        mTimeLine = (NoScrollListView) findViewById(R.id.timeLine);
        mTimeLineList = new ArrayList<>();
        mLineAdapter = new TimeLineAdapter(mContext, mTimeLineList);
        mTimeLine.setAdapter(mLineAdapter);
        mTimeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        mOrderMoney = (TextView) findViewById(R.id.orderMoney);
        mOrderFee = (TextView) findViewById(R.id.orderFee);
        mOrderPostage = (TextView) findViewById(R.id.orderPostage);
        mOrderRoadFee = (TextView) findViewById(R.id.orderRoadFee);
        mOrderParkingFee = (TextView) findViewById(R.id.orderParkingFee);

        mDetail = (TextView) findViewById(R.id.detail);
        findViewById(R.id.phone).setOnClickListener(this);
        findViewById(R.id.detail).setOnClickListener(this);
        mPhone = (ImageView) findViewById(R.id.phone);
        mFeeContainer = (LinearLayout) findViewById(R.id.feeContainer);
        mUseCarLayout = (LinearLayout) findViewById(R.id.useCarLayout);
        mStartMemoAddress = (TextView) findViewById(R.id.startMemoAddress);
        mEndMemoAddress = (TextView) findViewById(R.id.endMemoAddress);
        mStartDate = (TextView) findViewById(R.id.start_date);
        mEndDate = (TextView) findViewById(R.id.end_date);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The number is the one cached by updateUi.
                Intent driverIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + use_car_mobile);
                driverIntent.setData(data);
                startActivity(driverIntent);
                break;
            case R.id.detail:
                // Each trip image becomes a preview item whose path is the base URL and the
                // relative path joined by "/". The preview opens at the first image with its
                // delete button turned off. With no images the click does nothing.
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setImageLoader(new GlideImageLoader());
                ArrayList<ImageItem> imageItems = new ArrayList<>();
                if (mOrder.trip_img != null && mOrder.trip_img.size() > 0) {
                    for (int i = 0; mOrder.trip_img != null && i < mOrder.trip_img.size(); i++) {
                        Order.TripImg tripImg = mOrder.trip_img.get(i);
                        System.out.println("tripImg = " + tripImg);
                        ImageItem e = new ImageItem();
                        e.path = tripImg.base_url + "/" + tripImg.path;
                        imageItems.add(e);
                    }
                } else {
                    return;
                }

                Intent intent = new Intent(mContext, ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", imageItems);
                intent.putExtra("selected_image_position", 0);
                intent.putExtra("show_delete_button", false);
                startActivity(intent);
                break;
            case R.id.actualAmount:
                DialogUtils.showHintWithPositiveBtn(this, "提示", getString(R.string.order_actual_amount_hint), "好的", null);
                break;
            case R.id.payAmount:
                // Toggles the selected state of the paid-amount label and shows or hides the
                // payment list to match.
                mPayAmount.setSelected(!mPayAmount.isSelected());
                mListView.setVisibility(mPayAmount.isSelected() ? View.VISIBLE : View.GONE);
                break;
            // Dials the same use-car number as the driver entry.
            case R.id.phone:
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                Uri phoneData = Uri.parse("tel:" + use_car_mobile);
                phoneIntent.setData(phoneData);
                startActivity(phoneIntent);
                break;
            case R.id.dispatcher:
                Intent dispatcherIntent = new Intent(Intent.ACTION_DIAL);
                Uri dispatcher = Uri.parse("tel:" + customer_mobile);
                dispatcherIntent.setData(dispatcher);
                startActivity(dispatcherIntent);
                break;
            case R.id.reject:
                // Event code 1 rejects the order, and the returned order re-renders the screen.
                Order.handleOrderStatusEvent(DriverOrderDetailForCallActivity.this, 1, mOrder, new HashMap<String, String>(), new BaseSubscriber<Order>(mContext) {
                    @Override
                    public void onNext(Order order) {
                        updateUi(order);
                    }
                });
                break;
            case R.id.accept:
                // A pending order is accepted in one of two ways. Order type 2 opens a quote
                // dialog; any other type sends status event 0 directly.
                if (mOrder.reception_status == 0) {
                    if (mOrder.order_type==2){
                        DialogUtils.showDriverQuoteDialog(mContext, 0, new DialogUtils.ConfirmListener2() {

                            @Override
                            public void onConfirm(Object object, Object object1) {
                                System.out.println("object = [" + object + "], object2 = [" + object1 + "]");
                                // The second dialog value is a list of selected option indices.
                                // Each index is shifted by one and joined with commas, and the
                                // trailing comma is cut. For example, ["0","2"] becomes "1,3", the
                                // cost_memo format read in updateUi. With nothing selected an
                                // empty string is sent.
                                List<String> objects = (List<String>) object1;
                                String s="";
                                for (int i = 0; i <objects.size() ; i++) {
                                    s+=(Integer.valueOf(objects.get(i))+1)+",";
                                }
                                // The first dialog value is parsed as the quote price. After
                                // success the order is fetched again instead of rendered from the
                                // reply, because the reply is typed as a plain Object.
                                NetWorkManager.create().driverQuote(Params.getUserToken(mContext),mOrder.id,mCompanyId,Double.valueOf(""+object),TextUtils.isEmpty(s)?"":s.substring(0,s.length()-1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new NetWorkResultFunc2()).subscribe(new BaseSubscriber<Object >(mContext) {
                                    @Override
                                    public void onNext(Object  order) {
                                        // makeText returns a Toast, so display goes through
                                        // VdsAgent.showToast.
                                        Toast toast = Toast.makeText(mContext, "报价成功", Toast.LENGTH_SHORT);
                                        if (!(toast instanceof Toast)){
                                            toast.show();
                                        }else
                                        {
                                            VdsAgent.showToast((Toast) toast);
                                        }

                                        fetchOrder();
                                    }
                                });
                            }
                        }, null);
                    }else {
                        Order.handleOrderStatusEvent(DriverOrderDetailForCallActivity.this, 0, mOrder, new HashMap<String, String>(), new BaseSubscriber<Order>(mContext) {
                            @Override
                            public void onNext(Order order) {
                                updateUi(order);
                            }
                        });
                    }
                } else {
                    // An order with a trip in progress ends in one of two ways. Order type 2 sends
                    // event 3 directly; other types first open ReceiptHistoryActivity and render
                    // the order it returns with RESULT_OK.
                    if (mOrder.trip_status==1) {
                        if (mOrder.order_type==2)
                        Order.handleOrderStatusEvent(DriverOrderDetailForCallActivity.this, mOrder.trip_status == 0 ? 2 : 3, mOrder, new HashMap<String, String>(), new BaseSubscriber<Order>(mContext) {
                            @Override
                            public void onNext(Order order) {
                                updateUi(order);
                            }
                        });
                        else {
                            Intent receiptIntent = new Intent(mContext, ReceiptHistoryActivity.class);
                            receiptIntent.putExtra("order", mOrder);
                            RxActivityResult.on(this).startIntent(receiptIntent).subscribe(new Action1<rx_activity_result.Result<DriverOrderDetailForCallActivity>>() {
                                @Override
                                public void call(rx_activity_result.Result<DriverOrderDetailForCallActivity> result) {
                                    if (result.resultCode() == RESULT_OK) {
                                        Order order = (Order) result.data().getSerializableExtra("order");
                                        updateUi(order);
                                    }
                                }
                            });
                        }
                    }else {
                        // Event 2 starts the trip when trip_status is 0; otherwise event 3 is
                        // sent. mOrder still holds the order from before the event, so a non-zero
                        // trip status there leads on to the receipt screen with the returned
                        // order.
                        Order.handleOrderStatusEvent(DriverOrderDetailForCallActivity.this, mOrder.trip_status == 0 ? 2 : 3, mOrder, new HashMap<String, String>(), new BaseSubscriber<Order>(mContext) {
                            @Override
                            public void onNext(Order order) {
                                if (mOrder.trip_status != 0 ) {
                                    Intent intent = new Intent(DriverOrderDetailForCallActivity.this, ReceiptHistoryActivity.class);
                                    intent.putExtra("order", order);
                                    RxActivityResult.on(DriverOrderDetailForCallActivity.this).startIntent(intent).subscribe(new Action1<rx_activity_result.Result<DriverOrderDetailForCallActivity>>() {
                                        @Override
                                        public void call(rx_activity_result.Result<DriverOrderDetailForCallActivity> result) {
                                            if (result.resultCode() == RESULT_OK) {

                                                Order order = (Order) result.data().getSerializableExtra("order");
                                                updateUi(order);
                                            }
                                        }
                                    });
                                } else {
                                    updateUi(order);
                                }
                            }
                        });
                    }

                }
                break;
        }
    }


    /**
     * 报价倒计时
     *
     * @param b 是否开始倒计时
     */
    private void configTimer(boolean b) {
        if (b) {
            // Stops any earlier countdown so two tickers never write to mReceive.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            long mTimeStamp = Long.valueOf(SharedPreferencesUtils.getParam("local_time_stamp", 0));
            subscription = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Long>() {
                @Override
                public void onNext(Long aLong) {
                    long mCountTime = mOrder.bid_expiry_at;
                    long mCurrentTime = System.currentTimeMillis() / 1000 + mTimeStamp;
                    long time = mCountTime - mCurrentTime;
                    if (time > 0) {
                        // The remaining seconds are split into minutes and seconds, each padded to
                        // two digits. For example, 125 seconds gives 2 minutes and 5 seconds,
                        // shown as "02:05".
                        long minutes = TimeUnit.SECONDS.toMinutes(time);
                        long seconds = time - 60 * minutes;
                        mReceive.setText("报价 " + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds));
                    } else {
                        // 6 is neither 0 nor 1, so the re-render takes the closed-order branch,
                        // shows the quote-timeout hint and cancels this countdown inside it.
                        mOrder.reception_status = 6;
                        updateUi(mOrder);
                    }
                }
            });

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates views after the activity is gone.
        RxUtils.unsubscribeIfNotNull(subscription);
    }

    /**
     * Draws one step of the status bar; mCurrentPosition marks how far the order has progressed.
     */
    private class OrderStatusAdapter extends BaseRecyclerAdapter<String> {
        private int mCurrentPosition;

        public OrderStatusAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        public void onBindView(BaseViewHolder holder, int position) {
            TextView line = ViewHolder.get(holder.itemView, R.id.line);
            TextView start = ViewHolder.get(holder.itemView, R.id.start);
            TextView end = ViewHolder.get(holder.itemView, R.id.end);
            TextView status = ViewHolder.get(holder.itemView, R.id.status);
            ImageView icon = ViewHolder.get(holder.itemView, R.id.icon);
            // Connectors are hidden before the first step and after the last step, so the bar has
            // no loose ends.
            start.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            end.setVisibility(position == getList().size() - 1 ? View.INVISIBLE : View.VISIBLE);
            line.setVisibility(position != (getList().size() - 1) ? View.VISIBLE : View.INVISIBLE);
            // Steps up to the current one get the done icon and dark text, later steps get the
            // pending icon and grey text, and the current step gets its own icon unless it is step
            // 0. For example, with 5 steps and current 2, steps 0 and 1 are done, step 2 is
            // marked, and steps 3 and 4 are grey.
            status.setTextColor(getResources().getColor(position > mCurrentPosition ? R.color.wd_8c8c8c : R.color.wd_505050));
            status.setText(getList().get(position));
            icon.setImageResource(position <= mCurrentPosition ? R.mipmap.order_status_1 : R.mipmap.order_status_3);
            if (mCurrentPosition != 0 && mCurrentPosition == position) {
                icon.setImageResource(R.mipmap.order_status_2);
            }
        }

        /**
         * Setting the step redraws all items, since the icon and color of every item depend on it.
         */
        public void setCurrentPosition(int position) {
            mCurrentPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Lists payment records as time, "+" amount and company; pay_at is a numeric string parsed as
     * an int timestamp.
     */
    private class PayAdapter extends BaseListAdapter<Order.PayList> {
        public PayAdapter(Context context, List<Order.PayList> list) {
            super(context, list);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_driver_order_pay, null);
            }
            TextView time = ViewHolder.get(convertView, R.id.time);
            TextView amount = ViewHolder.get(convertView, R.id.amount);
            TextView company = ViewHolder.get(convertView, R.id.company);
            Order.PayList  pay = getList().get(position);
            time.setText(DateUtil.formatDate("MM-dd HH:mm",Integer.valueOf(pay.pay_at)));
            amount.setText("+" + pay.pay_amount);
            company.setText(pay.company_name);
            return convertView;
        }
    }


    private class CityAdapter extends BaseListAdapter<String> {

        public CityAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_city, null);
            }
            TextView city = ViewHolder.get(convertView, R.id.city);
            TextView line = ViewHolder.get(convertView, R.id.line);
            city.setText(getList().get(position));
            // The grid has four columns (set in updateUi), so the divider is hidden after every
            // fourth city (positions 3, 7, ...) and after the last one. For example, with 6 cities
            // the dividers at positions 3 and 5 are hidden.
            line.setVisibility((position > 0 && (position + 1) % 4 == 0) || position == getList().size() - 1 ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }
    }

    /**
     * One timeline row, holding a status title and its formatted time.
     */
    private class TimeLineItem {
        public String title;
        public String time;

        public TimeLineItem(String title, String time) {
            this.title = title;
            this.time = time;
        }
    }

    /**
     * Renders the timeline that updateUi sorts newest-first, so row 0 is the latest event.
     */
    private class TimeLineAdapter extends BaseListAdapter<TimeLineItem> {
        public TimeLineAdapter(Context context, List<TimeLineItem> list) {
            super(context, list);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.driver_timeline_item, null);
            }

            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView time = ViewHolder.get(convertView, R.id.time);
            ImageView statusView = ViewHolder.get(convertView, R.id.statusView);
            View lineTop = ViewHolder.get(convertView, R.id.lineTop);
            View line = ViewHolder.get(convertView, R.id.line);
            ViewHolder.get(convertView, R.id.lineBottom);

            TimeLineItem item = getList().get(position);
            // Only the newest row gets the active icon. The top connector is hidden on the first
            // row and the lower one on the last row.
            statusView.setImageResource(position == 0?R.mipmap.order_status_1:R.mipmap.order_status_3);
            title.setText(item.title);
            time.setText(item.time);
            lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            line.setVisibility(position == getList().size() - 1 ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }

    }

    /**
     * Read from the "company_id" extra in onCreate and sent with the driver's quote request.
     */
    private String mCompanyId;
}
