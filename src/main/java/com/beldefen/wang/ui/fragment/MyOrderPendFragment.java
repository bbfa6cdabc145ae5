/*
 * Shows the driver's list of car orders for one tab and handles the actions taken on each row. The
 * status argument picks the tab: it sets the request type, which action buttons show and how
 * prices read. The base list class fetches "v2/car/order/list" with the params from getParams and
 * fills OrderAdapter. Row clicks reject, accept, quote or change trip status through
 * Order.handleOrderStatusEvent or NetWorkManager, then remove the row, refresh the list or open
 * the matching detail screen. The field map is shared: getParams rebuilds it on every fetch, and
 * most click handlers pass that latest map on.
 */
package com.beldefen.wang.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.driver.DriverOrderDetailActivity;
import com.beldefen.wang.ui.activity.driver.DriverOrderDetailForCallActivity;
import com.beldefen.wang.ui.activity.driver.ReceiptHistoryActivity;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.Configuration;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.DashedLine;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * 司机端
 */
public class MyOrderPendFragment extends BaseListFragment<Order> {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_STATUS = "status";
    private static final String ARG_ISNEEDTIMER = "timer";
    private static final String ARG_COMPANYID = "companyId";
    private OrderAdapter mOrderAdapter;
    //0 待接单，1 已接单，2 已失效
    int status;
    private View mEmptyView;
    private LinearLayout mLinelayout;
    private Map<String, String> map;
    String mCompanyId;

    /**
     * Only this factory sets the arguments that onCreate reads, so building the fragment any other
     * way leaves getArguments() null. companyId goes with every list request and every detail
     * intent.
     */
    public static MyOrderPendFragment newInstance(int status, boolean isNeedTimer, String companyId) {
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        args.putBoolean(ARG_ISNEEDTIMER, isNeedTimer);
        args.putString(ARG_COMPANYID, companyId);
        MyOrderPendFragment fragment = new MyOrderPendFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Passed to the list configuration as its timer flag; when true, the receipt result below does
     * not redraw the list itself.
     */
    boolean isNeedTimer;

    /**
     * Defaults apply when a key is absent: status 0 and timer off.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        status = arguments.getInt(ARG_STATUS, 0);
        isNeedTimer = arguments.getBoolean(ARG_ISNEEDTIMER, false);
        mCompanyId = arguments.getString(ARG_COMPANYID);
    }

    /**
     * Fills the base-class fields mSwipeRefreshLayout and mListView, which getConfiguration reads
     * later. It also registers one in-row click handler for each of four view ids on the adapter.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_driver, null);
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mEmptyView = rootView.findViewById(R.id.emptyLayout);
        mLinelayout = (LinearLayout) rootView.findViewById(R.id.linelayout1);
        mLinelayout.setVisibility(View.GONE);
        // The prompt bar starts hidden, and its delete icon hides it again.
        rootView.findViewById(R.id.iv_prompt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinelayout.setVisibility(View.GONE);
            }
        });
        // Starts empty; the base list class fills it with fetched orders.
        mOrderAdapter = new OrderAdapter(getContext(), new ArrayList<Order>());
        // Reject sends event code 1 with the last fetched params map.
        mOrderAdapter.setOnInViewClickListener(R.id.reject, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, final Integer position, Object o) {
                final Order order = (Order) o;
                Order.handleOrderStatusEvent(getActivity(), 1, order, map, new BaseSubscriber<Order>(getActivity()) {
                    @Override
                    public void onNext(Order o) {
                        System.out.println("o = " + o);
                        // The row is found again by object rather than by the clicked position,
                        // because a refresh may have happened in between; indexOf gives -1 if the
                        // order is gone.
                        int index = mOrderAdapter.getList().indexOf(order);
                        if (index >= 0)
                            mOrderAdapter.remove(index);
                        // A call-car order has its own detail screen, as a tap on its row opens.
                        Intent intent = new Intent(getActivity(), order.order_type == 2 ? DriverOrderDetailForCallActivity.class : DriverOrderDetailActivity.class);
                        intent.putExtra("orderId", order.id);
                        intent.putExtra("status", status);
                        intent.putExtra("company_id", mCompanyId);
                        startActivity(intent);
                    }
                });
            }
        });
        // Accept on a call-car order (order_type 2) asks the driver for a quote first; every other
        // order is accepted directly with event code 0.
        mOrderAdapter.setOnInViewClickListener(R.id.accept, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, final Integer position, Object o) {
                final Order order = (Order) o;
                if (order.order_type == 2) {
                    DialogUtils.showDriverQuoteDialog(getActivity(), order.id, new DialogUtils.ConfirmListener2() {
                        @Override
                        public void onConfirm(Object price, Object obj) {
                            // The dialog hands back the chosen options as a list of numeric
                            // strings.
                            List<String> listbooleans = (List<String>) obj;
                            List<Order> current = mOrderAdapter.getList();
                            // The quote dialog stays open while the list may refresh, so the row
                            // at the clicked position must still hold the same order id. Otherwise
                            // only a toast shows and no quote is sent.
                            Order order1 = position < current.size() ? current.get(position) : null;
                            if (order1 == null || order1.id != order.id) {
                                Toast.makeText(getActivity(), "订单超时", Toast.LENGTH_SHORT).show();
                            } else {
                                // Each option index is shifted up by one and joined with commas,
                                // e.g. ["0","2"] becomes "1,3,".
                                StringBuffer stringBuffer = new StringBuffer();
                                for (int i = 0; i < listbooleans.size(); i++) {
                                    String value = (Integer.valueOf(listbooleans.get(i)) + 1) + "";
                                    stringBuffer.append(value + ",");
                                }
                                // The trailing comma is cut off, giving "1,3", and an empty choice
                                // sends "". The price is parsed through its string form, so a
                                // non-numeric value throws NumberFormatException. The call runs on
                                // the io scheduler, results arrive on the main thread, and
                                // NetWorkResultFunc2 unwraps the response.
                                NetWorkManager.create().driverQuote(Params.getUserToken(getActivity()), order.id, mCompanyId, Double.valueOf(price + ""), TextUtils.isEmpty(stringBuffer.toString()) ? "" : stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1))
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .flatMap(new NetWorkResultFunc2())
                                        .subscribe(new BaseSubscriber<Object>(getActivity()) {
                                            @Override
                                            public void onNext(Object o) {
                                                // 报价成功后打开订单详情
                                                Intent intent = new Intent(getActivity(), DriverOrderDetailForCallActivity.class);
                                                intent.putExtra("orderId", order.id);
                                                intent.putExtra("status", status);
                                                intent.putExtra("company_id", mCompanyId);
                                                startActivity(intent);
                                            }
                                        });
                            }
                        }
                    }, null);
                } else {
                    // The detail intent here carries no "status" extra, unlike the call-car paths.
                    Order.handleOrderStatusEvent(getActivity(), 0, order, map, new BaseSubscriber<Order>(getActivity()) {
                        @Override
                        public void onNext(Order o) {
                            System.out.println("o = " + o);
                            int index = mOrderAdapter.getList().indexOf(order);
                            if (index >= 0)
                                mOrderAdapter.remove(index);
                            Toast.makeText(getActivity(), "接单成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), DriverOrderDetailActivity.class);
                            intent.putExtra("orderId", order.id);
                            intent.putExtra("company_id", mCompanyId);
                            startActivity(intent);
                        }
                    });
                }

            }
        });
        // Tapping the row body opens a call-car order's detail screen directly. Any other order
        // opens for a result, and the list refreshes only when that screen returns RESULT_OK.
        mOrderAdapter.setOnInViewClickListener(R.id.container, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object o) {
                Order order = (Order) o;
                if (order.order_type == 2) {
                    Intent intent = new Intent(getActivity(), DriverOrderDetailForCallActivity.class);
                    intent.putExtra("orderId", order.id);
                    intent.putExtra("status", status);
                    intent.putExtra("company_id", mCompanyId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), DriverOrderDetailActivity.class);
                    intent.putExtra("company_id", mCompanyId);
                    intent.putExtra("orderId", order.id);
                    RxActivityResult.on(MyOrderPendFragment.this).startIntent(intent)
                            .subscribe(new Action1<Result<MyOrderPendFragment>>() {
                                @Override
                                public void call(Result<MyOrderPendFragment> booleanResult) {
                                    if (booleanResult.resultCode() == getActivity().RESULT_OK) {
                                        onRefresh();
                                    }
                                }
                            });
                }
            }
        });
        // The trip button: trip_status 1 either ends a call-car trip or opens the receipt history.
        // Every other trip status is sent straight to handleOrderStatusEvent.
        mOrderAdapter.setOnInViewClickListener(R.id.tokenBgLayout, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(final View parentV, View v, Integer position, Object o) {
                final Order order = (Order) o;
                if (order.trip_status == 1) {
                    long currentTime = Long.valueOf(SharedPreferencesUtils.getParam("server_time", "0"));
                    long end_at = order.end_at;
                    long currentTimeDay = TimeUnit.SECONDS.toDays(currentTime);
                    long end_atDay = TimeUnit.SECONDS.toDays(end_at);
                    if (order.order_type == 2) {
                        // Within this branch trip_status is 1, so each ternary takes its second
                        // value: the order_end message, "确认结束" and "否".
                        DialogUtils.showMsgDialog(getActivity(), "提示", order.trip_status == 0 ? getActivity().getString(R.string.order_start) : getActivity().getString(R.string.order_end), order.trip_status == 0 ? "确认出发" : "确认结束", order.trip_status == 0 ? "取消" : "否", new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(Object o) {
                                // This trip_status entry stays in the shared map until the next
                                // getParams call replaces the map.
                                map.put("trip_status", order.trip_status == 0 ? "1" : "2");
                                Order.handleOrderStatusEvent(getActivity(), Order.ORDER_CAR_EVENT_AMOUNT, order, map, new BaseSubscriber<Order>(getActivity()) {
                                    @Override
                                    public void onNext(Order o) {
                                        onRefresh();
                                    }
                                });
                            }
                        }, null);
                    } else {
                        // The Order itself travels as an intent extra.
                        Intent intent = new Intent(getActivity(), ReceiptHistoryActivity.class);
                        intent.putExtra("order", order);
                        RxActivityResult.on(MyOrderPendFragment.this).startIntent(intent)
                                .subscribe(new Action1<Result<MyOrderPendFragment>>() {
                                    @Override
                                    public void call(Result<MyOrderPendFragment> booleanResult) {
                                        if (booleanResult.resultCode() == getActivity().RESULT_OK) {
                                            // Success marks the trip finished only in the local
                                            // object. With the timer off the list redraws at once;
                                            // with it on, no redraw happens here.
                                            order.trip_status = 2;
                                            if (!isNeedTimer)
                                                mOrderAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                } else {
                    // trip_status 0 sends event 2 and other values send event 3, using a fresh
                    // empty map rather than the shared one. The detail screen is opened with the
                    // id from the response.
                    Order.handleOrderStatusEvent(getActivity(), order.trip_status == 0 ? 2 : 3, order, new HashMap<String, String>(), new BaseSubscriber<Order>(getActivity()) {
                        @Override
                        public void onNext(Order o) {
                            // The detail screen of the order's type, as a tap on its row opens.
                            Intent intent = new Intent(getActivity(), order.order_type == 2 ? DriverOrderDetailForCallActivity.class : DriverOrderDetailActivity.class);
                            intent.putExtra("orderId", o.id);
                            intent.putExtra("company_id", mCompanyId);
                            startActivity(intent);
                        }
                    });

                }
            }
        });
        return rootView;
    }

    /**
     * This must run after onCreateView, because it reads mListView and mOrderAdapter. The url is
     * relative to SysConstant.host_url.
     */
    @Override
    protected Configuration getConfiguration() {
        return new Configuration.Builder()
                .refresh(0)
                .listView(mListView)
                .adapter(mOrderAdapter)
                .hostUrl(SysConstant.host_url)
                .url("v2/car/order/list")
                .timer(isNeedTimer)
                .create();
    }

    @Override
    protected List<Order> onFetch(List<Order> t) {
        if (t.size() > 0 && mLinelayout.getTag() == null && status == 2) {
        }
        return null;
    }

    @Override
    protected void onError(Throwable t) {

    }

    /**
     * A new map is built and stored on every call, so click handlers always see the params of the
     * latest fetch. "type" is status plus one, evaluated as int first: status 2 gives "3".
     */
    @Override
    protected Map<String, String> getParams() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        map = arrayMap;
        map.put("access-token", Params.getUserToken(getContext()));
        map.put("type", status + 1 + "");
        map.put("page", mCurrentPage + "");
        map.put("company_id", mCompanyId);
        return map;
    }

    /**
     * Showing the empty layout is a side effect of asking for it.
     */
    @Override
    protected View getEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        return mEmptyView;
    }


    /**
     * Binds one order row for the current tab. It also serves as a layout-change listener that
     * redraws the whole list.
     */
    private class OrderAdapter extends BaseListAdapter<Order> implements View.OnLayoutChangeListener {

        public OrderAdapter(Context context, List<Order> list) {
            super(context, list);
            // Stores the cached server time on the fragment, with "0" if none is saved; a
            // non-numeric stored value makes Long.valueOf throw.
            MyOrderPendFragment.this.mCurrentTime = Long.valueOf(SharedPreferencesUtils.getParam("server_time", "0"));
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_driver, null);
            }
            LinearLayout cityLayout = ViewHolder.get(convertView, R.id.city_layout);
            TextView line = ViewHolder.get(convertView, R.id.line);
            TextView startCityTv = ViewHolder.get(convertView, R.id.startCity);
            TextView endCityTv = ViewHolder.get(convertView, R.id.endCity);
            TextView priceTV = ViewHolder.get(convertView, R.id.price);
            TextView personsTV = ViewHolder.get(convertView, R.id.persons_count);
            TextView startDateTv = ViewHolder.get(convertView, R.id.start_date);
            TextView startAddressTv = ViewHolder.get(convertView, R.id.start_address);
            TextView endAddressTv = ViewHolder.get(convertView, R.id.end_address);
            TextView stutas = ViewHolder.get(convertView, R.id.receive);
            DashedLine dl = ViewHolder.get(convertView, R.id.dashedLine);
            LinearLayout pendingLayout = ViewHolder.get(convertView, R.id.pendingLayout);
            LinearLayout orderedLayout = ViewHolder.get(convertView, R.id.orderedLayout);
            LinearLayout invalidLayout = ViewHolder.get(convertView, R.id.invalidLayout);
            // Exactly one action layout shows for tabs 0, 1 and 2; any other status hides all
            // three.
            pendingLayout.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
            orderedLayout.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
            invalidLayout.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
            Order order = getList().get(position);
            // A call-car order counts as bid only when bid is non-null and bid_at > 0. Then the
            // accepted tab shows "￥" + price and other tabs "已报价 ￥" + price (e.g. status 0,
            // bid_price 120 gives "已报价 ￥120"); with no bid it shows "未报价". Other orders show
            // order_price.
            priceTV.setText(order.order_type == 2 ? order.bid != null && order.bid.bid_at > 0 ? (status == 1 ? "￥" : "已报价 ￥") + order.bid.bid_price : "未报价" : order.order_price);
            personsTV.setText(order.car_seat_amount + "座");
            startDateTv.setText(DateUtil.formatDate("MM月dd日 HH:mm", order.start_at));
            startAddressTv.setText(order.start_address);
            endAddressTv.setText(order.end_address);
            startCityTv.setText(order.start_city);
            endCityTv.setText(order.end_city);
            // The adapter is handed to the dashed line as an OnLayoutChangeListener, tying the
            // line to the start address view.
            dl.updateUi(startAddressTv, this);
            // Statuses 2 to 5 get their own label; any other value, including 0 and 1, reads as
            // cancelled.
            switch (order.status) { //待出行、申请取消、行程中、已完成、已取消
                case 2:
                    stutas.setText("待出行");
                    break;
                case 3:
                    stutas.setText("申请取消");
                    break;
                case 4:
                    stutas.setText("行程中");
                    break;
                case 5:
                    stutas.setText("已完成");
                    break;
                default:
                    stutas.setText("已取消");
                    break;
            }
            return convertView;
        }

        /**
         * Any layout change redraws every row through notifyDataSetChanged.
         */
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            notifyDataSetChanged();
        }
    }
}
