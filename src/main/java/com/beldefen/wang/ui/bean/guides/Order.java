/*
 * Holds one order as public data fields, and defines two sets of status codes whose values
 * overlap: call-order codes (ORDER_CALL_*) and reception codes (ORDER_*). Because they overlap,
 * the order kind decides whether getStatusListForCall or getStatusList turns a status into its
 * progress-step labels. handleOrderStatusEvent turns a driver action into request parameters, in
 * some cases only after a confirm dialog. It passes them to sendOrderStatus, which adds the order
 * id, posts them, and delivers the resulting Order to the caller's Observer on the main thread.
 */
package com.beldefen.wang.ui.bean.guides;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.bean.CarCenter;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every nested bean is Serializable too, so a whole Order graph can be serialized; a new field
 * whose runtime type is not Serializable, including a value held in one of the Object fields,
 * makes serialization throw NotSerializableException.
 */
public class Order implements Serializable {

    /**
     * 待报价
     */
    public static final int ORDER_CALL_PENDING_TYPE = 0;
    /**
     * 已取消未付款订单
     */
    public static final int ORDER_CALL_CANCEL_UNPAY_TYPE = 7;
    /**
     * 被客户取消
     */
    public static final int ORDER_CALL_CANCEL_TYPE = 8;
    /**
     * 已接单未付款（已被抢）
     */
    public static final int ORDER_CALL_TAKEN_UNPAY_TYPE = 1;
    /**
     * 已接单已付款（已被抢）
     */
    public static final int ORDER_CALL_TAKEN_PAY_TYPE = 2;
    /**
     * 已结束（待结束）
     */
    public static final int ORDER_CALL_END_TYPE = 3;
    /**
     * 待结算
     */
    public static final int ORDER_CALL_ACCOUNTING_TYPE = 4;
    /**
     * 已结清（已结算）
     */
    public static final int ORDER_CALL_DONE_TYPE = 5;
    /**
     * 接单超时
     */
    public static final int ORDER_CALL_OUT_OF_DATE_TYPE = 6;
    /**
     * 已报价，待客户确认
     */
    public static final int ORDER_CALL_PENDING_PRICE_TYPE = 17;


    /**
     * 待接单
     */
    public static final int ORDER_PENDING_TYPE = 0;
    /**
     * 已接单
     */
    public static final int ORDER_TAKEN_TYPE = 1;
    /**
     * 已拒绝
     */
    public static final int ORDER_REJECT_TYPE = 2;
    /**
     * 已失效
     */
    public static final int ORDER_INVAILD_TYPE = 3;
    /**
     * 已结束
     */
    public static final int ORDER_END_TYPE = 5;
    /**
     * 待结算
     */
    public static final int ORDER_ACCOUNTING_TYPE = 6;
    /**
     * 已取消
     */
    public static final int ORDER_CANCEL_TYPE = 7;
    /**
     * 已结算
     */
    public static final int ORDER_DONE_TYPE = 8;
    /**
     * 待付款
     */
    public static final int ORDER_PAY_STATUS_PENDING = 0;
    /**
     * 已付款
     */
    public static final int ORDER_PAY_STATUS_END = 1;

    /**
     * Trip progress codes read from trip_status: a PENDING order gets "start" dialog text and
     * sends trip_status "1"; any other value, TRIPING or END, gets "end" text and sends "2".
     */
    public static final int ORDER_TRIP_STATUS_PENDING = 0;

    public static final int ORDER_TRIP_STATUS_TRIPING = 1;

    public static final int ORDER_TRIP_STATUS_END = 2;

    /**
     * 接待事件 ：0接单 1拒绝接单 2出发 3结束 4结算
     */
    public static final int ORDER_CAR_EVENT_TAKEN = 0;

    /**
     * Event codes passed as eventType to handleOrderStatusEvent. TAKEN (0) sends reception_status
     * 1.
     */
    public static final int ORDER_CAR_EVENT_REJECT = 1;

    /**
     * START opens an action sheet and sends trip_status only when the user confirms.
     */
    public static final int ORDER_CAR_EVENT_START = 2;

    /**
     * END asks the same start-or-end question through a message dialog instead of an action sheet.
     */
    public static final int ORDER_CAR_EVENT_END = 3;

    /**
     * AMOUNT shows no dialog and forwards the caller's params map together with the token.
     */
    public static final int ORDER_CAR_EVENT_AMOUNT = 4;


    public interface AcceptType {
        int REFUSE = 0;//拒绝接单
        int ACCEPT = 1;//确认接单
    }

    /**
     * TYPE and PENDING are both 2, so one switch cannot list both as case labels.
     */
    public interface OrderType {
        int TYPE = 2;
        int PENDING = 2;//等待接单
        int ORDERED = 3;//已接单
        int INVALID = 4;//已失效
    }

    public List<OrderBidList> getInvalid_order_bid_list() {
        return invalid_order_bid_list;
    }

    public void setInvalid_order_bid_list(List<OrderBidList> invalid_order_bid_list) {
        this.invalid_order_bid_list = invalid_order_bid_list;
    }

    /**
     * Maps a reception status to its step labels: PENDING and TAKEN give five labels, while END,
     * ACCOUNTING, CANCEL, DONE and REJECT give four, so a renderer must use size(). For example,
     * status 5 gives four labels ending in "结算". INVALID (3) and any unknown code fall through to
     * the empty default.
     */
    public static List<String> getStatusList(int status) {
        // Default for an unmatched status, and the only modifiable result; every matched branch
        // returns a fixed-size Arrays.asList view, where add or remove throws
        // UnsupportedOperationException.
        List<String> list = new ArrayList<>();
        if (status == ORDER_PENDING_TYPE) {
            list = Arrays.asList("待接单", "客户付款", "出发", "结束", "结算");
        } else if (status == ORDER_TAKEN_TYPE) {
            list = Arrays.asList("已接单", "客户已付款", "待出发", "结束", "结算");
        } else if (status == ORDER_END_TYPE) {
            list = Arrays.asList("已接单", "已出发", "出行中", "结算");
        } else if (status == ORDER_ACCOUNTING_TYPE) {
            list = Arrays.asList("已接单", "已出发", "已结束", "结算中");
        } else if (status == ORDER_CANCEL_TYPE) {
            list = Arrays.asList("已被取消", "出发", "结束", "结算");
        } else if (status == ORDER_DONE_TYPE) {
            list = Arrays.asList("已接单", "已出发", "已结束", "已结清");
        } else if (status == ORDER_REJECT_TYPE) {
            list = Arrays.asList("已拒绝", "出发", "结束", "结算");
        }
        return list;
    }

    /**
     * Same lookup for call orders: each of the ten ORDER_CALL_* codes (0 to 8 and 17) maps to
     * exactly five labels, and any other code returns the empty modifiable list.
     */
    public static List<String> getStatusListForCall(int status) {
        List<String> list = new ArrayList<>();
        if (status == ORDER_CALL_PENDING_TYPE) {
            list = Arrays.asList("待报价", "客户付款", "出发", "结束", "结算");
        } else if (status == ORDER_CALL_PENDING_PRICE_TYPE) {
            list = Arrays.asList("已报价", "待客户确认", "出发", "结束", "结算");
        } else if (status == ORDER_CALL_TAKEN_UNPAY_TYPE) {
            list = Arrays.asList("已接单", "待客户付款", "出发", "结束", "结算");
        } else if (status == ORDER_CALL_TAKEN_PAY_TYPE) {
            list = Arrays.asList("已接单", "客户已付款", "待出发", "结束", "结算");
        } else if (status == ORDER_CALL_END_TYPE) {
            list = Arrays.asList("已接单", "客户已付款", "已出发", "待结束", "结算");
        } else if (status == ORDER_CALL_ACCOUNTING_TYPE) {
            list = Arrays.asList("已接单", "客户已付款", "已出发", "已结束", "结算中");
        } else if (status == ORDER_CALL_DONE_TYPE) {
            list = Arrays.asList("已接单", "客户已付款", "已出发", "已结束", "已结清");
        } else if (status == ORDER_CALL_OUT_OF_DATE_TYPE) {
            list = Arrays.asList("接单超时", "客户付款", "出发", "结束", "结算");
        } else if (status == ORDER_CALL_CANCEL_TYPE) {
            list = Arrays.asList("已接单", "被客户取消", "出发", "结束", "结算");
        } else if (status == ORDER_CALL_CANCEL_UNPAY_TYPE) {
            list = Arrays.asList("已接单", "客户未付款", "出发", "结束", "结算");
        }
        return list;
    }

    /**
     * Sent as the "id" request parameter by sendOrderStatus.
     */
    public int id;
    public String number;
    public int is_local;
    public int status;
    public int order_type;
    public String dj_group_number;
    public String requisition_number;//需求单号
    public String from_company_name;//录单公司
    public String customer_contacts;
    public String customer_mobile;
    public String use_car_contacts;
    public String use_car_mobile;
    public int trip_type;
    public String trip_name;
    /**
     * Holds epoch seconds: the START branch converts it with TimeUnit.SECONDS, as it does end_at.
     */
    public long start_at;
    public String start_address;
    public long end_at;
    public String end_address;
    public String via_address;
    public int car_model;
    public int car_seat_amount;
    public String car_brand;
    public String car_number;
    public int car_enabled_at;

    /**
     * Prices and amounts are kept as text, so callers must parse them before doing arithmetic.
     */
    public String order_price;
    public String customer_adjust_price; //地接扣点调整价
    public String self_adjust_price; //供应商 自报调整价
    public String customer_pay_amount;
    public String selt_pay_amount;
    public int payment_term;
    public String memo;
    public String revoke_reason;
    public int reception_status;
    /**
     * Read when the trip dialogs open and again when they are confirmed, to pick both the text and
     * the value sent.
     */
    public int trip_status;
    public int pay_status;
    public long pay_at;
    public long send_at;
    public long expiry_at;
    public int is_deleted;
    public long created_at;
    public long updated_at;
    public CarCenter company;
    public String check_price;

    public String order_no;
    public String company_name;
    public String company_staff_name;
    public String type;
    public int sj_driver_id;
    public String accept_order_date;
    public String receive_date;
    public String send_date;
    public String out_receive_date;//出港接机时间
    public String out_send_date; //出港送机时间
    public String driver_name;
    public String driver_mobile;
    public Bid bid;

    public Car car;
    public Contact contact;
    public long expiry_date;
    public String children;
    /**
     * Typed as Object, so it holds whatever type the parser produces; the same holds for
     * settlement_date, audit_date and submit_date.
     */
    public Object end_date;
    public String end_memo_address;
    public String end_city;
    public String extend_attribute;//额外属性
    public String adults;
    public List<PayList> pay_list;
    public List<Log> log;
    public Object settlement_date;
    public String service_phone;//服务商电话
    public Object audit_date;
    public Object submit_date;
    public List<String> trip_image;
    public List<TripImg> trip_img;

    public String frist_bid_at;
    public String seat_count;
    public List<OrderBidList> order_bid_list;
    public List<OrderBidList> invalid_order_bid_list;
    public String resource_id;
    public String line_name;//行程名称
    //类型，地接/机票/定车+司导组合/司机司导
    public String source_name;
    public int check_licence;
    //出发前片区
    public String start_city;
    public String start_memo_address;//出发实地址


    public long bid_expiry_at;//接单过期时间
    public long choice_expiry_at;//待选择时间 过期自动回收
    public long reception_at;//接单时间
    public long trip_start_at;//出行开始时间
    public long trip_end_at;//出行结束时间

    /**
     * checklist_status  1  看不到清单    2  地接公开清单  3 集团清单
     */
    public String _dj_checklist_status;
    /**
     * grouplist_status 1  看不到团队   2 地接公开团队
     */
    public String _dj_grouplist_status;
    /**
     * max_rate: 小数  返佣率
     */
    public String _max_rate;
    /**
     * external_dj_rebate  小数 外部导游返佣率
     */
    public String _out_fanli_rate;
    /**
     * min_rate 小数
     */
    public String _min_rate;


    public String checklist_id;
    public String grouplist_id;
    public String group_name;
    public String group_number;
    public int notice_count;
    public List<Cost_listBean> cost_list;

    public String guide_nums;


    /**
     * One bid on the order; unlike Bid, nearly everything here is text, and bid_at and updated_at
     * are untyped.
     */
    public static class OrderBidList implements Serializable {
        public int age_limit;
        public Object bid_at;
        public String bid_price;
        public String bid_status;
        public String car_brand;
        public List<String> car_image;
        public int car_model;
        public String car_number;
        public String car_seat_amount;
        public String company_id;
        public String cost_memo;
        public String created_at;
        public String driver_avatar;
        public String driver_mobile;
        public String driver_name;
        public String driver_user_id;
        public String id;
        public String is_deleted;
        public String sj_car_id;
        public String sj_driver_id;
        public String sj_order_id;
        public Object updated_at;
    }

    public static class PayList implements Serializable {
        public String pay_at;
        public String pay_amount;
        public String company_name;

        /**
         * Used for logging or debugging output; it prints the three fields in declaration order.
         */
        @Override
        public String toString() {
            return "PayList{" +
                    "pay_at='" + pay_at + '\'' +
                    ", pay_amount='" + pay_amount + '\'' +
                    ", company_name='" + company_name + '\'' +
                    '}';
        }
    }

    /**
     * Bid details for this order: timestamps are longs and bid_status is an int, unlike the text
     * fields in OrderBidList.
     */
    public static class Bid implements Serializable {
        public long bid_at;
        public long bid_updated_at;
        public String bid_price;
        public String cost_memo; //接单成本说明
        public int bid_status;
    }

    public static class Car implements Serializable {
        public String id;
        public long register_at;//上牌日期
        public String brand;
        public int seat_amount_number;
        public String number;//车牌号
        public String owner_name;//车主
        public int age;
        public String car_name;
        public String d_licence_m;
        public String d_licence_s;
        public String taxi_license;//车运证

    }

    public static class Contact implements Serializable {
        public String contact_name;
        public String contact_phone;

    }

    public static class Log implements Serializable {
        public int type;
        public String reason;
        public String time;

    }

    /**
     * One cost entry with a text price; op_identify is kept as given.
     */
    public static class Cost_listBean implements Serializable {
        public String price;
        public String created_at;
        public int op_identify;
    }


    /**
     * base_url and path are stored as separate strings and never combined in this class.
     */
    public static class TripImg implements Serializable {
        public String base_url;
        public String path;

        @Override
        public String toString() {
            return "TripImg{" +
                    "base_url='" + base_url + '\'' +
                    ", path='" + path + '\'' +
                    '}';
        }
    }


    @Override
    public String toString() {
        // Prints only the fields from id through company; driver, car, bid, the lists and later
        // fields are left out of log output.
        return "Order{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", is_local=" + is_local +
                ", dj_group_number=" + dj_group_number +
                ", requisition_number='" + requisition_number + '\'' +
                ", from_company_name='" + from_company_name + '\'' +
                ", customer_contacts='" + customer_contacts + '\'' +
                ", customer_mobile='" + customer_mobile + '\'' +
                ", use_car_contacts='" + use_car_contacts + '\'' +
                ", use_car_mobile='" + use_car_mobile + '\'' +
                ", trip_type=" + trip_type +
                ", trip_name='" + trip_name + '\'' +
                ", start_at=" + start_at +
                ", start_address='" + start_address + '\'' +
                ", end_at=" + end_at +
                ", end_address='" + end_address + '\'' +
                ", car_model=" + car_model +
                ", car_seat_amount=" + car_seat_amount +
                ", car_brand='" + car_brand + '\'' +
                ", car_enabled_at=" + car_enabled_at +
                ", order_price='" + order_price + '\'' +
                ", customer_adjust_price='" + customer_adjust_price + '\'' +
                ", self_adjust_price='" + self_adjust_price + '\'' +
                ", customer_pay_amount='" + customer_pay_amount + '\'' +
                ", selt_pay_amount='" + selt_pay_amount + '\'' +
                ", payment_term=" + payment_term +
                ", memo='" + memo + '\'' +
                ", revoke_reason='" + revoke_reason + '\'' +
                ", reception_status=" + reception_status +
                ", trip_status=" + trip_status +
                ", pay_status=" + pay_status +
                ", pay_at=" + pay_at +
                ", send_at=" + send_at +
                ", expiry_at=" + expiry_at +
                ", is_deleted=" + is_deleted +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                ", company=" + company +
                '}';
    }

    /**
     * 处理订单/当前订单的状态变化相关事件
     */
    public static void handleOrderStatusEvent(final Context mContext, final int eventType, final Order order, Map<String, String> params, final Observer subscriber) {
        // A null order returns at once and the subscriber is never called, so it gets neither
        // onNext nor onError.
        if (order == null) {
            return;
        }

        /**
         * 组装公共请求参数
         */
        final ArrayMap<String, String> opParams = new ArrayMap<>();
        // sendOrderStatus changes this map: it removes access-token and adds id, so after one send
        // the map no longer holds the token.
        opParams.put("access-token", Params.getUserToken(mContext));

        //根据不同的事件操作分别处理
        switch (eventType) {
            // Acceptance needs no confirmation and is sent at once with reception_status "1".
            case ORDER_CAR_EVENT_TAKEN:
                opParams.put("reception_status", "1");
                sendOrderStatus(order, opParams, subscriber);
                break;
            case ORDER_CAR_EVENT_REJECT:
                // The refusal reasons come from the driver_order_refuse array resource; the
                // callback builds its own map, so opParams is not used on this path.
                DialogUtils.showRefuseDialog(mContext, R.array.driver_order_refuse, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("access-token", Params.getUserToken(mContext));
                        params.put("reception_status", "2");
                        // The dialog result is cast to a raw List. The JSONArray is only printed,
                        // and revoke_reason is sent as List.toString(); for example ["x", "y"]
                        // becomes "[x, y]".
                        List strings = (List) obj;
                        JSONArray jsonArray = new JSONArray(strings);
                        System.out.println("jsonArray = " + jsonArray);
                        params.put("revoke_reason", strings.toString());
                        sendOrderStatus(order, params, subscriber);
                    }
                }, null);
                break;
            case ORDER_CAR_EVENT_START:
                // The stored server time is parsed with Long.valueOf and defaults to "0"; a stored
                // value that is not a valid long throws NumberFormatException before any dialog
                // opens.
                long serverTime = Long.valueOf(SharedPreferencesUtils.getParam("server_time", "0"));
                long orderStartTime = order.start_at;
                long orderEndTime = order.end_at;
                // toDays truncates toward zero: 90000 seconds gives 1 day.
                long serverDaysLeft = TimeUnit.SECONDS.toDays(serverTime);
                long orderStartLeft = TimeUnit.SECONDS.toDays(orderStartTime);
                long orderEndLeft = TimeUnit.SECONDS.toDays(orderEndTime);
                // The title and button text are chosen from trip_status when the sheet opens:
                // PENDING shows the start text and "开始出发", any other status shows the end text and
                // "确认结束".
                DialogUtils.showOrderTripActonSheet(mContext,
                        order.trip_status == ORDER_TRIP_STATUS_PENDING ? mContext.getString(R.string.order_start) : mContext.getString(R.string.order_end)
                        , order.trip_status == ORDER_TRIP_STATUS_PENDING ? "开始出发" : "确认结束"
                        , new DialogUtils.ConfirmListener2() {

                            @Override
                            public void onConfirm(Object obj, Object obj2) {
                                // trip_status is read again when the user confirms, so the value
                                // sent matches the order's state at that moment.
                                opParams.put("trip_status", order.trip_status == ORDER_TRIP_STATUS_PENDING ? "1" : "2");
                                sendOrderStatus(order, opParams, subscriber);
                            }
                        });
                break;
            case ORDER_CAR_EVENT_END:
                // The same PENDING-or-other split picks the message, the confirm label and the
                // cancel label ("取消" or "否").
                DialogUtils.showMsgDialog(mContext, "提示",
                        order.trip_status == ORDER_TRIP_STATUS_PENDING ? mContext.getString(R.string.order_start) : mContext.getString(R.string.order_end),
                        order.trip_status == ORDER_TRIP_STATUS_PENDING ? "确认出发" : "确认结束",
                        order.trip_status == ORDER_TRIP_STATUS_PENDING ? "取消" : "否",
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(Object obj) {
                                opParams.put("trip_status", order.trip_status == ORDER_TRIP_STATUS_PENDING ? "1" : "2");
                                sendOrderStatus(order, opParams, subscriber);
                            }
                        }, null);
                break;
            case ORDER_CAR_EVENT_AMOUNT:
                // The caller's params are copied into the token map. A null params throws
                // NullPointerException here, an access-token key in params replaces the user
                // token, and any id in params is overwritten later with the order's id.
                opParams.putAll(params);
                sendOrderStatus(order, opParams, subscriber);
                break;
            // Unknown event codes do nothing and never reach the subscriber.
            default:
                break;
        }
    }

    /**
     * Posts the event's parameters for this order to the order-status endpoint; the map's own
     * token is the one sent. The subscriber gets the order as the server now holds it.
     */
    private static void sendOrderStatus(Order order, Map<String, String> params, Observer subscriber) {
        // Written as a decimal string, for example id 42 becomes "42", and it replaces any id
        // already in the map.
        params.put("id", order.id + "");
        // remove returns the token and takes it out of the map in one step, so the token travels
        // as a separate argument and not inside params; it is null if the map has no token.
        // Because observeOn comes before flatMap, the response conversion and the subscriber both
        // run on the main thread, while the request itself runs on the io scheduler.
        NetWorkManager.create().orderStatus(params.remove("access-token"), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<Order>())
                .subscribe(subscriber);
    }
}
