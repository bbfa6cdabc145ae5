/*
 * Shows a paged, pull-to-refresh list of car-hire orders for one order status and, optionally, one
 * company, and routes a tap on an order to the screen that fits its state. newInstance packs
 * status, timer flag and company id into the arguments, onCreate reads them back, and onCreateView
 * builds the views and adapter that getConfiguration then hands to BaseListFragment. getParams
 * builds each page request from the same fields. Both adapters are inner classes, so row binding
 * and click handling read the fragment's status and company id directly.
 */
package com.beldefen.wang.ui.fragment.car;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.car.AddActivity;
import com.beldefen.wang.ui.activity.car.CarOrderDetailActivity;
import com.beldefen.wang.ui.activity.car.SelectDriverActivity;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.Configuration;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.ui.fragment.BaseListFragment;
import com.beldefen.wang.utils.ActivityPageManager;
import com.beldefen.wang.utils.BtnUtils;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CircleImageView;
import com.beldefen.wang.widget.NoScrollListView;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CarOrderFragment extends BaseListFragment<Order> {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_STATUS = "status";
    private static final String ARG_ISNEEDTIMER = "timer";
    private static final String ARG_COMPANYID = "companyId";

    /**
     * Tab index 0 to 3; it picks the request type, the row labels and the click target.
     */
    int status;
    boolean isNeedTimer;
    private String mCompanyId;

    /**
     * @return A new instance of fragment CarOrderFragment.
     */
    public static CarOrderFragment newInstance(int status, boolean timer, String companyId) {
        // onCreate reads getArguments() without a null check, so instances need these arguments,
        // as built here.
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        args.putBoolean(ARG_ISNEEDTIMER, timer);
        args.putString(ARG_COMPANYID, companyId);
        CarOrderFragment fragment = new CarOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CarOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Defaults of 0 and false apply only when a key is missing from a present bundle.
        status = args.getInt(ARG_STATUS, 0);
        isNeedTimer = args.getBoolean(ARG_ISNEEDTIMER, false);
        mCompanyId = args.getString(ARG_COMPANYID);
    }

    private OrderAdapter mCarOrderAdapter;
    private ListView mListView;
    private TextView mEmptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_order, container, false);
        initView(view);
        // The adapter starts empty; the base list fragment fills it once getConfiguration has
        // passed it on.
        mCarOrderAdapter = new OrderAdapter(getActivity(), new ArrayList<Order>());
        // Clicks on the row's container view go through the same handler as taps on the inner
        // route list, so both open the same order.
        mCarOrderAdapter.setOnInViewClickListener(R.id.container, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                handlerItemClick(position);
            }
        });
        return view;
    }

    /**
     * Picks one of three screens for a tapped order, with status and the order's bid lists as
     * inputs.
     */
    private void handlerItemClick(int position) {
        // Runs only when BtnUtils.isFastClick(800) reports false, so a quick repeat tap starts no
        // second activity.
        if (!BtnUtils.isFastClick(800)) {
            Order order = (Order) mCarOrderAdapter.getItem(position);
            boolean isSelectCar = false;
            // Once set, isSelectCar never goes back to false, so it ends true when any bid has
            // bid_status 1.
            for (Order.OrderBidList item : order.order_bid_list) {
                if (Integer.valueOf(item.bid_status) == 1) {
                    isSelectCar = true;
                } else {
                    if (isSelectCar) isSelectCar = true;
                    else isSelectCar = false;
                }
            }
            // With status 0, no chosen bid and a non-null but empty invalid bid list, the order
            // goes to AddActivity. A null invalid list matches neither status-0 branch and falls
            // through to the detail screen.
            if (status == 0 && !isSelectCar && order.invalid_order_bid_list != null && order.invalid_order_bid_list.size() == 0) {
                Intent intent = new Intent(getActivity(), AddActivity.class);
                intent.putExtra("num", order.notice_count);
                intent.putExtra("id", order.id);
                intent.putExtra("order_price", order.order_price);
                intent.putExtra("bid_expiry_at", order.bid_expiry_at);
                intent.putExtra("now_time", order.created_at);
                intent.putExtra("company_id", mCompanyId);
                startActivity(intent);
            } else if (status == 0 && (isSelectCar ||
                    order.invalid_order_bid_list != null && order.invalid_order_bid_list.size() > 0)){
                Intent intent = new Intent(getActivity(), SelectDriverActivity.class);
                intent.putExtra("orderId", order.id);
                intent.putExtra("company_id", mCompanyId);
                intent.putExtra("type", 1);
                startActivity(intent);
            }else {
                // The detail screen opens only when ActivityPageManager.isForeground reports it is
                // not already in front.
                if (!ActivityPageManager.isForeground(getActivity(), CarOrderDetailActivity.class)) {
                    Intent intent = new Intent(getActivity(), CarOrderDetailActivity.class);
                    intent.putExtra("orderId", order.id);
                    intent.putExtra("status", status);
                    // Builds the title from status, then from trip_status for status 1 and
                    // reception_status for status 3. Status 3 with any reception_status other than
                    // 4 or 7 gets the last, default title.
                    intent.putExtra("title", (status == 0) ? "司机已接单" : (status == 1 && order.trip_status == 0) ? "待出行" : (status == 1 && order.trip_status == 1) ? "正在行程中" : (status == 2) ? "已完成" : (status == 3 && order.reception_status == 4) ? "订单取消" : (status == 3 && order.reception_status == 7) ? "选择超时" : "无司机应答");
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected Configuration getConfiguration() {
        System.out.println("isNeedTimer = " + isNeedTimer);
        // Relies on mListView and mCarOrderAdapter, which onCreateView sets, so this is only valid
        // after view creation; isNeedTimer is passed through as the builder's timer option.
        return new Configuration.Builder()
                .refresh(0)
                .listView(mListView)
                .adapter(mCarOrderAdapter)
                .hostUrl(SysConstant.host_url)
                .url("v1/callcar/order")
                .timer(isNeedTimer)
                .create();
    }

    @Override
    protected List<Order> onFetch(List<Order> results) {
        return null;
    }

    @Override
    protected void onError(Throwable throwable) {

    }

    @Override
    protected Map<String, String> getParams() {
        // Builds the query for the current page from the user token, the tab and the optional
        // company filter.
        Map<String, String> params = new ArrayMap<>();
        params.put("access-token", Params.getUserToken(this.getContext()));
        // Evaluated left to right, so the addition runs before the string join: status 2 sends
        // type "3", not "21".
        params.put("type", status + 1 + "");
        // mCurrentPage is inherited from BaseListFragment, which moves it between page requests.
        params.put("page", mCurrentPage + "");
        // company_id is sent only when a non-empty id was given, so a null or empty id leaves the
        // list unfiltered.
        if (!TextUtils.isEmpty(mCompanyId)) {
            params.put("company_id", mCompanyId);
        }
        return params;
    }

    @Override
    protected View getEmptyView() {
        return mEmptyLayout;
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        mEmptyLayout = (TextView) view.findViewById(R.id.emptyLayout);
        // mSwipeRefreshLayout is an inherited field, so the base class gets the refresh layout
        // from this assignment.
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Binds one order row: route points, dates, car type and seats, and a status label with an
     * optional selection countdown.
     */
    private class OrderAdapter extends BaseListAdapter<Order> {

        public OrderAdapter(Context context, List<Order> list) {
            super(context, list);
        }

        @Override
        public View bindView(final int position, View view, ViewGroup parent) {
            if (view == null) view = mInflater.inflate(R.layout.car_adapter_order_item, null);
            TextView start = (TextView) ViewHolder.get(view, R.id.start),
                    end = (TextView) ViewHolder.get(view, R.id.end),
                    timer = (TextView) ViewHolder.get(view, R.id.timer),
                    status_txt = (TextView) ViewHolder.get(view, R.id.status),
                    price = (TextView) ViewHolder.get(view, R.id.price);
            NoScrollListView listView = (NoScrollListView) ViewHolder.get(view, R.id.listView);
            final Order order = getList().get(position);

            // With no via address the route has two points. Otherwise the commas become slashes
            // and the text is one middle point: "A,B" shows as "A/B" between start and end.
            String viaAddress = order.via_address;
            if (TextUtils.isEmpty(viaAddress)) {
                RoutePointAdapter routePoint = new RoutePointAdapter(mContext, Arrays.asList(order.start_address, order.end_address));
                listView.setAdapter(routePoint);
            } else {
                String buffer = viaAddress.replaceAll(",", "/");
                RoutePointAdapter routePoint = new RoutePointAdapter(mContext, Arrays.asList(order.start_address, buffer, order.end_address));
                listView.setAdapter(routePoint);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int hid, long id) {
                    handlerItemClick(position);
                }
            });

            // Start shows month, day and time; end shows only month and day.
            start.setText(DateUtil.formatDate("MM月dd日 HH:mm", order.start_at));
            end.setText(DateUtil.formatDate("MM月dd日", order.end_at));
            // car_model 1 and 2 map to named types, and any other value falls back to the third
            // label.
            String car_model = (order.car_model == 1) ? "大巴车" : (order.car_model == 2) ? "商务车" : "小轿车";
            price.setText(car_model + ",需" + order.car_seat_amount + "座");

            if (status == 0) {
                boolean isSelectCar = false;
                // Same rule as the click handler: true when any bid has bid_status 1.
                for (Order.OrderBidList item : order.order_bid_list) {
                    if (Integer.valueOf(item.bid_status) == 1) {
                        isSelectCar = true;
                    } else {
                        if (isSelectCar) isSelectCar = true;
                        else isSelectCar = false;
                    }
                }
                // The countdown is shown when a non-empty bid list holds a chosen bid or the
                // invalid list has entries; otherwise the timer is hidden.
                if ((order.order_bid_list != null && order.order_bid_list.size() > 0 && isSelectCar)
                        || (order.invalid_order_bid_list != null && order.invalid_order_bid_list.size() > 0)) {
                    status_txt.setText("待选择司机");
                    timer.setVisibility(View.VISIBLE);
                    // The stored local_time_stamp is added as a seconds offset to the device clock
                    // before comparing with choice_expiry_at.
                    long time = Long.valueOf(SharedPreferencesUtils.getParam("local_time_stamp", 0));
                    long localTime = order.choice_expiry_at - (time + System.currentTimeMillis() / 1000);
                    if (localTime > 0) {
                        // The remaining seconds are split into zero-padded minutes and seconds:
                        // 125 gives 2 and 5, shown as 02:05. The text is set only when the row
                        // binds.
                        long minutes = TimeUnit.SECONDS.toMinutes(localTime);
                        long seconds = localTime - 60 * minutes;
                        timer.setText("选择剩余时间 " + ((minutes < 10) ? ("0" + minutes) : (minutes + "")) + ":" + ((seconds < 10) ? ("0" + seconds) : (seconds + "")));
                    } else {
                        timer.setText("已超时");
                    }
                } else {
                    timer.setVisibility(View.GONE);
                    status_txt.setText("待司机应答");
                }
            } else if (status == 1) {
                // For status 1, trip_status picks between the two trip labels, and pay_status 0
                // adds the unpaid prefix.
                status_txt.setText((order.trip_status == 0) ? ((order.pay_status == 0) ? "(待付款)待出行" : "待出行") : ((order.pay_status == 0) ? "(待付款)正在行程中" : "正在行程中"));
                // Only the status 1 and status 2 tabs add the order price after the car type and
                // seats.
                price.setText(car_model + ",需" + order.car_seat_amount + "座" + " ￥" + order.order_price);
            } else if (status == 2) {
                status_txt.setText((order.pay_status == 0) ? "(待付款)已完成" : "已完成");
                price.setText(car_model + ",需" + order.car_seat_amount + "座" + " ￥" + order.order_price);
            } else if (status == 3) {
                status_txt.setText((order.reception_status == 4) ? "订单取消" : (order.reception_status == 7) ? "选择超时" : "无司机应答");
            }
            return view;
        }
    }


    /**
     * Draws each route point as a text row with a dot; the first and last dots are larger and have
     * their own colors.
     */
    private class RoutePointAdapter extends BaseListAdapter<String> {
        public RoutePointAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View bindView(int i, View view, ViewGroup viewGroup) {
            if (view == null)
                view = mInflater.inflate(R.layout.car_item_order_timeline, null);
            TextView location = (TextView) ViewHolder.get(view, R.id.textView);
            CircleImageView point = ((CircleImageView) ViewHolder.get(view, R.id.imageView));
            location.setText(getList().get(i));
            // First and last points get a 10 dp dot and middle points 6 dp. In a two-point route
            // both rows use the large size.
            int w = DeviceUtils.dip2px(CarOrderFragment.this.getContext(), (i == 0 || i == getList().size() - 1) ? 10.0F : 6.0F);
            point.setLayoutParams(new LinearLayout.LayoutParams(w, w));
            // Color goes by position: index 0 gets the start color, the last index the end color,
            // and any index in between the grey one.
            point.setImageResource(i == 0 ? R.color.wd_60b5f6 : ((i == getList().size() - 1) ? R.color.wd_ffa26f : R.color.wd_b6b6b6));
            return view;
        }
    }

}
