/*
 * Binds a list of hotel order records to list rows, choosing one of six row layouts from each
 * record's status string and filling the row through a status-specific init method. Shared helpers
 * initview and initotherview fill the fields common to several layouts. Rows for status "1" also
 * wire price and quantity inputs that recompute a total as the user types. Button actions lead to
 * three POST requests (ustatus, orderdel, quote); on success each removes the row at the captured
 * position from the shared list, reports the new size through the registered OnClickListener and
 * refreshes the list. setOnClickListener must be called before any request succeeds, since every
 * success path calls the listener without a null check.
 */
package com.beldefen.wang.ui.adapter.hotel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.server.network.http.NetHelper;
import com.beldefen.wang.server.network.http.callback.StringCallback;
import com.beldefen.wang.ui.bean.hotel.OrderListBean;
import com.beldefen.wang.ui.view.hotel.HotelCancelDialog;
import com.beldefen.wang.ui.view.hotel.HotelDeleteDialog;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.LoadDialog;
import com.beldefen.wang.widget.pickerview.TimePickerDialog;
import com.beldefen.wang.widget.pickerview.data.Type;
import com.beldefen.wang.widget.pickerview.listener.OnDateSetListener;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HotelOrderListAdapter extends BaseAdapter {
    long TimeMillis;
    private String birth;
    /**
     * Holds the most recently built time picker; each updateTime call replaces it with a new
     * instance.
     */
    TimePickerDialog mDialogAll;
    /**
     * Receives the remaining item count after a successful ustatus, orderdel or quote call; it is
     * invoked without a null check, so it must be set first.
     */
    private OnClickListener onClickListener;
    private Context context;
    /**
     * The constructor stores the caller's list reference, so removals made here after server calls
     * change the caller's list as well, and changes made by the caller are seen here on the next
     * refresh.
     */
    List<OrderListBean.DataBean> list;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The int passed is list.size() taken after one record was removed, so it can be 0 when the
     * last row goes.
     */
    public interface OnClickListener {
        void onClickListener(int i);
    }

    public long getTimeMillis() {
        return this.TimeMillis;
    }

    public void setTimeMillis(long j) {
        this.TimeMillis = j;
    }

    public HotelOrderListAdapter(Context context, List<OrderListBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their record from list by position directly, so nothing in this class depends
        // on this returning a record.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 to 5); ListView
        // recycles a view only into rows of the same type, so a recycled view in getView always
        // comes from the layout inflated for that type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps status "1" to "5" onto types 0 to 4; any other status, including null, maps to 5.
        // For example "3" gives 2 and "9" gives 5. The comparisons are written as
        // constant.equals(status), so a null status does not throw.
        OrderListBean.DataBean dataBean = this.list.get(position);
        String status = dataBean.getStatus();
        if ("1".equals(status)) {
            return 0;
        }
        if ("2".equals(status)) {
            return 1;
        }
        if ("3".equals(status)) {
            return 2;
        }
        if ("4".equals(status)) {
            return 3;
        }
        return "5".equals(status) ? 4 : 5;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        // Recomputing the type here picks the layout only when a new view is inflated; a recycled
        // view already matches this type because of getViewTypeCount.
        int itemViewType = getItemViewType(position);
        HotelOrderViewHolder viewHolder;
        if (view == null) {
            viewHolder = new HotelOrderViewHolder();
            switch (itemViewType) {
                case 0:
                    // Inflating with a null parent means the root layout_ attributes of the item
                    // XML are not applied to the row.
                    view = LayoutInflater.from(context).inflate(R.layout.hotel_list_item, null);
                    break;
                case 1:
                    view = LayoutInflater.from(context).inflate(R.layout.hotel_jing_list_item, null);
                    break;
                case 2:
                    view = LayoutInflater.from(context).inflate(R.layout.hotel_yi_list_item, null);
                    break;
                case 3:
                    view = LayoutInflater.from(context).inflate(R.layout.hotel_wei_list_item, null);
                    break;
                case 4:
                    view = LayoutInflater.from(context).inflate(R.layout.hotel_jie_list_item, null);
                    break;
                case 5:
                    view = LayoutInflater.from(context).inflate(R.layout.hotel_kong_list_item, null);
                    break;
                default:
                    break;
            }
            // Every id is looked up on every layout, so ids a given layout lacks leave null fields
            // in the holder; each init method may only touch views that exist in the layout
            // inflated for its status.
            viewHolder.ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            viewHolder.rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
            viewHolder.rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
            viewHolder.llBiaoqian = (LinearLayout) view.findViewById(R.id.ll_biaoqian);
            viewHolder.tvGroupNumber = (TextView) view.findViewById(R.id.tv_group_number);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tvRealName = (TextView) view.findViewById(R.id.tv_real_name);
            viewHolder.tvDjCompany = (TextView) view.findViewById(R.id.tv_dj_company);
            viewHolder.ivXinxi = (ImageView) view.findViewById(R.id.iv_xinxi);
            viewHolder.ivCall = (ImageView) view.findViewById(R.id.iv_call);
            viewHolder.tvWhichDate = (TextView) view.findViewById(R.id.tv_which_date);
            viewHolder.tvCheckOutDate = (TextView) view.findViewById(R.id.tv_check_out_date);
            viewHolder.tvCheckPrice = (TextView) view.findViewById(R.id.tv_check_price);
            viewHolder.tvForecastPriceCount = (TextView) view.findViewById(R.id.tv_forecast_price_count);
            viewHolder.tvForecastCount = (TextView) view.findViewById(R.id.tv_forecast_count);
            viewHolder.tvPricelistName = (TextView) view.findViewById(R.id.tv_pricelist_name);
            viewHolder.llJingjia = (LinearLayout) view.findViewById(R.id.ll_jingjia);
            viewHolder.etForecastPrice = (EditText) view.findViewById(R.id.et_forecast_price);
            viewHolder.rlShuliang = (RelativeLayout) view.findViewById(R.id.rl_shuliang);
            viewHolder.etForecastCount = (EditText) view.findViewById(R.id.et_forecast_count);
            viewHolder.cbJiedan = (CheckBox) view.findViewById(R.id.cb_jiedan);
            viewHolder.rlJiadan = (RelativeLayout) view.findViewById(R.id.rl_jiadan);
            viewHolder.tvDispatchExpiryDate = (TextView) view.findViewById(R.id.tv_dispatch_expiry_date);
            viewHolder.btNo = (Button) view.findViewById(R.id.bt_no);
            viewHolder.btYes = (Button) view.findViewById(R.id.bt_yes);
            viewHolder.tvSendOrderDate = (TextView) view.findViewById(R.id.tv_send_order_date);
            viewHolder.rlDetails = (RelativeLayout) view.findViewById(R.id.rl_details);
            viewHolder.tvJiedan = (TextView) view.findViewById(R.id.tv_jiedan);
            viewHolder.btChakan = (Button) view.findViewById(R.id.bt_chakan);
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.tvChecklistId = (TextView) view.findViewById(R.id.tv_checklist_id);
            viewHolder.ivTypeStatus = (ImageView) view.findViewById(R.id.iv_type_status);
            viewHolder.tvTypeStatus = (TextView) view.findViewById(R.id.tv_type_status);
            // The holder is kept as the view tag so that recycled rows skip all the findViewById
            // lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (HotelOrderViewHolder) view.getTag();
        }
        // Status is checked again to choose the binder; rows with type 5 (any other status) get no
        // binding and show only what their layout contains.
        OrderListBean.DataBean dataBean = this.list.get(position);
        String status = dataBean.getStatus();
        if ("1".equals(status)) {
            initDaiData(viewHolder, position, dataBean);
        } else if ("2".equals(status)) {
            initJingData(viewHolder, position, dataBean);
        } else if ("3".equals(status)) {
            initYiData(viewHolder, position, dataBean);
        } else if ("4".equals(status)) {
            initWeiData(viewHolder, position, dataBean);
        } else if ("5".equals(status)) {
            initJieData(viewHolder, position, dataBean);
        }
        return view;
    }

    /**
     * Binds status "4" rows: the order number, the shared fields, the bidding sections, the counts
     * and prices, and a check-in label. Every branch sets each view it touches, including empty
     * text, because a recycled row would otherwise keep the previous row's values.
     */
    private void initWeiData(HotelOrderViewHolder viewHolder, int position, OrderListBean.DataBean dataBean) {
        viewHolder.tvChecklistId.setText("订单号" + dataBean.getOrder_number());
        initview(viewHolder, dataBean);
        initotherview(viewHolder, dataBean);
        // is_bidding 1 shows the three bidding sections; any other value hides them with GONE so
        // they take no space.
        if (dataBean.getIs_bidding() == 1) {
            viewHolder.ll2.setVisibility(View.VISIBLE);
            viewHolder.rl1.setVisibility(View.VISIBLE);
            viewHolder.rl2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll2.setVisibility(View.GONE);
            viewHolder.rl1.setVisibility(View.GONE);
            viewHolder.rl2.setVisibility(View.GONE);
        }
        // is_split_send "1" shows the forecast count and prices; any other value, including null,
        // shows the check count and prices. For example forecast_count 3 is shown as "X3".
        if ("1".equals(dataBean.is_split_send)) {
            viewHolder.tvForecastCount.setText("X" + dataBean.getForecast_count());
            viewHolder.tvForecastPriceCount.setText("¥" + dataBean.getForecast_price_count());
            viewHolder.tvCheckPrice.setText(dataBean.getForecast_price());
        } else {
            viewHolder.tvForecastCount.setText("X" + dataBean.getCheck_count());
            viewHolder.tvForecastPriceCount.setText("¥" + dataBean.getCheck_price_count());
            viewHolder.tvCheckPrice.setText(dataBean.getCheck_price());
        }
        // rz_status 0 reads not checked in and 1 reads checked in; any other value clears the
        // label so a recycled row shows nothing stale.
        if (dataBean.getRz_status() == 0) {
            viewHolder.tvTypeStatus.setText("未入住");
        } else if (dataBean.getRz_status() == 1) {
            viewHolder.tvTypeStatus.setText("已入住");
        } else {
            viewHolder.tvTypeStatus.setText("");
        }
    }

    /**
     * Binds status "5" rows the same way as status "4" rows, except that there is no check-in
     * label and a pay-status icon is shown only when pay_status is "1".
     */
    private void initJieData(HotelOrderViewHolder viewHolder, int position, OrderListBean.DataBean dataBean) {
        viewHolder.tvChecklistId.setText("订单号" + dataBean.getOrder_number());
        if ("1".equals(dataBean.is_split_send)) {
            viewHolder.tvForecastCount.setText("X" + dataBean.getForecast_count());
            viewHolder.tvForecastPriceCount.setText("¥" + dataBean.getForecast_price_count());
            viewHolder.tvCheckPrice.setText(dataBean.getForecast_price());
        } else {
            viewHolder.tvForecastCount.setText("X" + dataBean.getCheck_count());
            viewHolder.tvForecastPriceCount.setText("¥" + dataBean.getCheck_price_count());
            viewHolder.tvCheckPrice.setText(dataBean.getCheck_price());
        }
        if ("1".equals(dataBean.getPay_status())) {
            viewHolder.ivTypeStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivTypeStatus.setVisibility(View.GONE);
        }
        if (dataBean.getIs_bidding() == 1) {
            viewHolder.ll2.setVisibility(View.VISIBLE);
            viewHolder.rl1.setVisibility(View.VISIBLE);
            viewHolder.rl2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll2.setVisibility(View.GONE);
            viewHolder.rl1.setVisibility(View.GONE);
            viewHolder.rl2.setVisibility(View.GONE);
        }
        initview(viewHolder, dataBean);
        initotherview(viewHolder, dataBean);
    }

    /**
     * Binds status "3" rows: the shared fields, the prices chosen by is_split_send, a type_status
     * label, the bidding sections, and a delete action on btNo.
     */
    private void initYiData(HotelOrderViewHolder viewHolder, final int position, final OrderListBean.DataBean dataBean) {
        initview(viewHolder, dataBean);
        initotherview(viewHolder, dataBean);
        if ("1".equals(dataBean.is_split_send)) {
            viewHolder.tvForecastCount.setText("X" + dataBean.getForecast_count());
            viewHolder.tvForecastPriceCount.setText("¥" + dataBean.getForecast_price_count());
            viewHolder.tvCheckPrice.setText(dataBean.getForecast_price());
        } else {
            viewHolder.tvForecastCount.setText("X" + dataBean.getCheck_count());
            viewHolder.tvForecastPriceCount.setText("¥" + dataBean.getCheck_price_count());
            viewHolder.tvCheckPrice.setText(dataBean.getCheck_price());
        }
        // type_status 0 to 5 each map to a fixed label; 6 and any other value clear the label.
        if (dataBean.getType_status() == 0) {
            viewHolder.tvTypeStatus.setText("未确认");
        } else if (dataBean.getType_status() == 1) {
            viewHolder.tvTypeStatus.setText("超时");
        } else if (dataBean.getType_status() == 2) {
            viewHolder.tvTypeStatus.setText("竞价失败");
        } else if (dataBean.getType_status() == 3) {
            viewHolder.tvTypeStatus.setText("订单被取消");
        } else if (dataBean.getType_status() == 4) {
            viewHolder.tvTypeStatus.setText("拒绝接单");
        } else if (dataBean.getType_status() == 5) {
            viewHolder.tvTypeStatus.setText("取消报价");
        } else if (dataBean.getType_status() == 6) {
            viewHolder.tvTypeStatus.setText("");
        } else {
            viewHolder.tvTypeStatus.setText("");
        }
        if (dataBean.getIs_bidding() == 1) {
            viewHolder.ll2.setVisibility(View.VISIBLE);
            viewHolder.rl1.setVisibility(View.VISIBLE);
            viewHolder.rl2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll2.setVisibility(View.GONE);
            viewHolder.rl1.setVisibility(View.GONE);
            viewHolder.rl2.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so the position and record it captures always
        // belong to the row currently shown in this view.
        viewHolder.btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Deletion runs only after the user confirms in the dialog; the confirm callback
                // calls orderdel with this record's checklist id.
                HotelDeleteDialog hotelDeleteDialog = new HotelDeleteDialog(context);
                hotelDeleteDialog.setOnClickDeleteListener(new HotelDeleteDialog.OnClickDialogItemListener() {
                    @Override
                    public void onClickListener(View view1) {
                        orderdel(dataBean.getChecklist_id(), position);
                    }
                });
                // The dialog is shown through VdsAgent.showDialog when it is a Dialog instance;
                // otherwise show() is called directly.
                if (!(hotelDeleteDialog instanceof Dialog)) {
                    hotelDeleteDialog.show();
                } else {
                    VdsAgent.showDialog((Dialog) hotelDeleteDialog);
                }
            }
        });
    }

    /**
     * Fills the dispatch expiry text, the split acceptance text and the expandable details section
     * shared by statuses 2 to 5. The expanded state lives in the record's ischakan field, not in
     * the view, so it survives recycling and scrolling.
     */
    private void initotherview(final HotelOrderViewHolder viewHolder, final OrderListBean.DataBean dataBean) {
        String sendtime = dataBean.getDispatch_expiry_date();
        // Empty values and values not exactly 19 characters long are shown unchanged; a
        // 19-character value is shown with its last three characters cut off, leaving 16.
        if (TextUtils.isEmpty(sendtime) || sendtime.length() != 19) {
            viewHolder.tvDispatchExpiryDate.setText(sendtime);
        } else {
            viewHolder.tvDispatchExpiryDate.setText(sendtime.substring(0, sendtime.length() - 3));
        }
        if ("1".equals(dataBean.getIs_split_send())) {
            viewHolder.tvJiedan.setText("愿意接受拆单");
        } else {
            viewHolder.tvJiedan.setText("不接受拆单");
        }
        // ischakan 1 shows the details expanded with the up arrow; any other value collapses them
        // with the down arrow.
        if (dataBean.getIschakan() == 1) {
            viewHolder.btChakan.setText("收起订单详情");
            viewHolder.ivIcon.setImageResource(R.mipmap.order_arrow_up);
            viewHolder.rlDetails.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btChakan.setText("查看订单详情");
            viewHolder.ivIcon.setImageResource(R.mipmap.order_arrow_down);
            viewHolder.rlDetails.setVisibility(View.GONE);
        }
        // The toggle writes the record first and then updates the views directly, with no
        // notifyDataSetChanged call, so only this row changes.
        viewHolder.btChakan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // From the expanded state (1) it collapses and returns early; any other value
                // expands and sets ischakan to 1.
                if (dataBean.getIschakan() == 1) {
                    dataBean.setIschakan(0);
                    viewHolder.btChakan.setText("查看订单详情");
                    viewHolder.ivIcon.setImageResource(R.mipmap.order_arrow_down);
                    viewHolder.rlDetails.setVisibility(View.GONE);
                    return;
                }
                dataBean.setIschakan(1);
                viewHolder.btChakan.setText("收起订单详情");
                viewHolder.ivIcon.setImageResource(R.mipmap.order_arrow_up);
                viewHolder.rlDetails.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds status "2" rows: the forecast count and prices are always used, with no is_split_send
     * branch, and btNo asks for a cancellation reason first.
     */
    private void initJingData(HotelOrderViewHolder viewHolder, final int position, OrderListBean.DataBean dataBean) {
        final String checklist_id = dataBean.getChecklist_id();
        viewHolder.tvForecastCount.setText("X" + dataBean.getForecast_count());
        viewHolder.tvForecastPriceCount.setText("¥" + dataBean.getForecast_price_count());
        viewHolder.tvCheckPrice.setText(dataBean.getForecast_price());
        initview(viewHolder, dataBean);
        initotherview(viewHolder, dataBean);
        // The expiry date is formatted by DateUtil.getDate, and the tag combines a prefix with the
        // position, for example "tvTime4" for the row at position 4.
        viewHolder.tvTime.setText(DateUtil.getDate(dataBean.getExpiry_date()));
        viewHolder.tvTime.setTag("tvTime" + position);
        viewHolder.btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The reason string returned by the dialog becomes the remark of a ustatus call
                // with status "3".
                HotelCancelDialog hotelCancelDialog = new HotelCancelDialog(context);
                hotelCancelDialog.setClickCallListener(new HotelCancelDialog.OnClickDialogItemListener() {
                    @Override
                    public void onClickListener(String str) {
                        ustatus(checklist_id, "3", str, position);
                    }
                });
                if (!(hotelCancelDialog instanceof Dialog)) {
                    hotelCancelDialog.show();
                } else {
                    VdsAgent.showDialog((Dialog) hotelCancelDialog);
                }
            }
        });
    }

    /**
     * Fills the fields shared by statuses 1 to 5 and wires the call and message icons. The mobile
     * number is captured in a final local so that the click listener dials this row's number even
     * after the view is rebound.
     */
    private void initview(HotelOrderViewHolder viewHolder, OrderListBean.DataBean dataBean) {
        final String user_mobile = dataBean.getUser_mobile();
        viewHolder.tvGroupNumber.setText("团号 " + dataBean.getGroup_number());
        viewHolder.tvRealName.setText(dataBean.getReal_name());
        viewHolder.tvDjCompany.setText(dataBean.getDj_company());
        viewHolder.tvWhichDate.setText(DateUtil.getMonthAndDay(dataBean.getWhich_date()));
        viewHolder.tvCheckOutDate.setText(DateUtil.getMonthAndDay(dataBean.getCheck_out_date()));
        viewHolder.tvPricelistName.setText(dataBean.getPricelist_name());
        viewHolder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; a null mobile becomes the text "tel:null" through string concatenation.
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + user_mobile));
                Context context = HotelOrderListAdapter.this.context;
                if (!(context instanceof Context)) {
                    context.startActivity(intent);
                } else {
                    VdsAgent.startActivity((Context) context, intent);
                }
            }
        });
        viewHolder.ivXinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The message icon only shows a toast with the fixed text "私信" and starts no other
                // screen.
                NToast.shortToast(context, "私信");
            }
        });
    }

    /**
     * Binds status "1" rows: it resets the price and quantity inputs, attaches watchers that keep
     * the total up to date, and sets up the confirm, reject and expiry-time actions. The last
     * block decides between a fixed-price confirmation and a price quote, depending on is_bidding.
     */
    private void initDaiData(HotelOrderViewHolder viewHolder, final int position, OrderListBean.DataBean dataBean) {
        // These values are copied into finals because the anonymous watchers and listeners need
        // them; they always refer to the record bound in this call.
        final String check_count = dataBean.getCheck_count();
        final String checklist_id = dataBean.getChecklist_id();
        final String is_split_send = dataBean.getIs_split_send();
        final CheckBox cb_jiedan = viewHolder.cbJiedan;
        final EditText et_forecast_count = viewHolder.etForecastCount;
        final EditText et_forecast_price = viewHolder.etForecastPrice;
        final TextView tv_dispatch_expiry_date = viewHolder.tvDispatchExpiryDate;
        final TextView tv_forecast_price_count = viewHolder.tvForecastPriceCount;
        String dispatch_expiry_date = dataBean.getDispatch_expiry_date();
        initview(viewHolder, dataBean);
        String send_order_date = dataBean.getSend_order_date();
        if (!TextUtils.isEmpty(send_order_date)) {
            // Dashes in the send date are replaced with dots; an empty or null date clears the
            // text, so no stale value remains.
            viewHolder.tvSendOrderDate.setText(send_order_date.replace("-", "."));
        } else {
            viewHolder.tvSendOrderDate.setText("");
        }
        viewHolder.tvForecastCount.setText("X" + check_count);
        viewHolder.tvTime.setText(DateUtil.getDate(dataBean.getExpiry_date()));
        viewHolder.tvTime.setTag("tvTime" + position);
        // The inputs are cleared while watchers from an earlier bind are still attached, so those
        // run once on the empty text; parsing "" throws and their catch blocks only blank the
        // total.
        viewHolder.etForecastCount.setText("");
        viewHolder.etForecastPrice.setText("");
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP; the price input is 15sp when empty and 24sp when
        // it has text, matching the onTextChanged logic below.
        viewHolder.etForecastPrice.setTextSize(2, 15.0f);
        // Drop text watchers left over from a recycled row before adding new ones
        try {
            // mListeners is the private TextView list that holds the attached TextWatchers;
            // setting it to null drops all of them. If the field cannot be found, the exception is
            // only printed and the old watchers stay attached, so they add up each time the view
            // is recycled.
            Field listenersField = TextView.class.getDeclaredField("mListeners");
            listenersField.setAccessible(true);
            listenersField.set(viewHolder.etForecastCount, null);
            listenersField.set(viewHolder.etForecastPrice, null);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Validates the entered quantity against check_count and recomputes the total. Clearing
        // the field here triggers this watcher again with empty text, which lands in the catch
        // block and leaves the total blank.
        viewHolder.etForecastCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty, non-numeric or null input throws here, and the catch block blanks the
                    // total. The comparisons below still use the double values.
                    BigDecimal valueOf = BigDecimal.valueOf(Double.valueOf(s.toString().trim()).doubleValue());
                    BigDecimal valueOf2 = BigDecimal.valueOf(Double.valueOf(check_count).doubleValue());
                    // A quantity above check_count is rejected, for example 5 when check_count is
                    // "4", and so is any value below 1. Both clear the input and the total and
                    // show a toast.
                    if (valueOf.doubleValue() > valueOf2.doubleValue()) {
                        et_forecast_count.setText("");
                        tv_forecast_price_count.setText("");
                        NToast.shortToast(context, "不能大于派单数量");
                    } else if (valueOf.doubleValue() < 1.0d) {
                        et_forecast_count.setText("");
                        tv_forecast_price_count.setText("");
                        NToast.shortToast(context, "不能小于1");
                    } else {
                        // The total is quantity × price entered, for example 3 × "120.5" = 361.5.
                        // An empty price field throws and blanks the total.
                        double doubleValue = valueOf.multiply(BigDecimal.valueOf(Double.valueOf(VdsAgent.trackEditTextSilent(et_forecast_price)
                                .toString().trim()).doubleValue())).doubleValue();
                        // The pattern always gives two decimals and at least one integer digit, so
                        // 361.5 becomes "361.50" and 0.5 becomes "0.50". DecimalFormat rounds
                        // HALF_EVEN by default.
                        String f = new DecimalFormat("######0.00").format(doubleValue);
                        tv_forecast_price_count.setText("¥" + f);
                    }
                } catch (Exception e) {
                    tv_forecast_price_count.setText("");
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        viewHolder.etForecastPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The size changes with emptiness alone, so the hint can use the smaller size and
                // entered digits the larger one.
                if (s.length() == 0) {
                    et_forecast_price.setTextSize(2, 15.0f);
                } else {
                    et_forecast_price.setTextSize(2, 24.0f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String trim = s.toString().trim();
                    // Only a leading dot such as ".5" is rejected here. Input like "5." still
                    // parses as 5.0 below.
                    if (trim.indexOf(".") == 0) {
                        NToast.shortToast(context, "输入类型有误");
                        tv_forecast_price_count.setText("");
                    } else {
                        // The multiplier is the typed quantity when is_split_send is "1" and
                        // check_count otherwise. For example price "200" with check_count "2"
                        // gives 400.0, shown as "¥400.00". An empty price or quantity throws, and
                        // the catch block blanks the total.
                        double doubleValue = BigDecimal.valueOf(Double.valueOf(trim).doubleValue())
                                .multiply(BigDecimal.valueOf(Double.valueOf("1".equals(is_split_send)
                                        ? VdsAgent.trackEditTextSilent(et_forecast_count).toString().trim() : check_count).doubleValue()))
                                .doubleValue();
                        String f = new DecimalFormat("######0.00").format(doubleValue);
                        tv_forecast_price_count.setText("¥" + f);
                    }
                } catch (Exception e) {
                    tv_forecast_price_count.setText("");
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        // The checkbox is set on every bind, because a recycled row would otherwise keep the
        // previous row's checked state.
        if ("1".equals(dataBean.getIs_split_accept())) {
            viewHolder.cbJiedan.setChecked(true);
        } else {
            viewHolder.cbJiedan.setChecked(false);
        }
        // In split mode the prices are blanked and the quantity row is shown; the is_bidding block
        // at the end runs later, and its text wins where both set the same views.
        if ("1".equals(is_split_send)) {
            viewHolder.tvCheckPrice.setText("");
            viewHolder.tvForecastPriceCount.setText("");
            viewHolder.rlShuliang.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rlShuliang.setVisibility(View.GONE);
        }
        viewHolder.rlJiadan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The picker writes its result into this row's tvDispatchExpiryDate, and btYes
                // later reads it from there.
                updateTime(tv_dispatch_expiry_date);
            }
        });
        viewHolder.btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Reject sends status "1" right away, with an empty remark and no confirmation
                // dialog.
                ustatus(checklist_id, "1", "", position);
            }
        });
        viewHolder.btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The button's current text selects the action: "确认", set when is_bidding is 0,
                // sends status "2". Any other text sends a quote, with is_split_accept "1" or "0"
                // taken from the checkbox.
                if ("确认".equals(((Button) view).getText().toString().trim())) {
                    ustatus(checklist_id, "2", "", position);
                } else if (cb_jiedan.isChecked()) {
                    quote(checklist_id, "1", is_split_send,
                            VdsAgent.trackEditTextSilent(et_forecast_price).toString().trim(), tv_dispatch_expiry_date.getText().toString().trim(),
                            VdsAgent.trackEditTextSilent(et_forecast_count).toString().trim(), position);
                } else {
                    quote(checklist_id, "0", is_split_send,
                            VdsAgent.trackEditTextSilent(et_forecast_price).toString().trim(), tv_dispatch_expiry_date.getText().toString().trim(),
                            VdsAgent.trackEditTextSilent(et_forecast_count).toString().trim(), position);
                }
            }
        });
        // is_bidding 0 hides the bidding inputs and shows the fixed check price and total. Any
        // other value clears the prices, shows the bidding inputs and labels the button for
        // quoting. initotherview is not called for this status, so the dispatch date is trimmed
        // here by the same 19-character rule.
        if (dataBean.getIs_bidding() == 0) {
            viewHolder.llJingjia.setVisibility(View.GONE);
            viewHolder.tvCheckPrice.setText(dataBean.getCheck_price());
            viewHolder.tvForecastPriceCount.setText("¥" + dataBean.getCheck_price_count());
            viewHolder.btYes.setText("确认");
        } else {
            viewHolder.tvCheckPrice.setText("");
            viewHolder.tvForecastPriceCount.setText("");
            viewHolder.btYes.setText("发报价");
            viewHolder.llJingjia.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dispatch_expiry_date) && dispatch_expiry_date.length() == 19) {
                viewHolder.tvDispatchExpiryDate.setText(dispatch_expiry_date.substring(0, dispatch_expiry_date.length() - 3));
            } else {
                viewHolder.tvDispatchExpiryDate.setText(dispatch_expiry_date);
            }
        }
    }

    /**
     * Builds a date-and-time picker limited to the range from now to 2,592,000,000 ms (30 days)
     * later, and writes the chosen moment into the given view with DateUtil.getDateymhs. The
     * context must be an AppCompatActivity; otherwise the cast below throws ClassCastException.
     */
    private void updateTime(final TextView tv_dispatch_expiry_date) {
        this.mDialogAll = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                tv_dispatch_expiry_date.setText(DateUtil.getDateymhs(millseconds));
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择时间").setYearText("年").setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分").setCyclic(false).setMinMillseconds(System.currentTimeMillis()).setMaxMillseconds(2592000000L + System.currentTimeMillis()).setCurrentMillseconds(System.currentTimeMillis()).setThemeColor(Color.parseColor("#4877E7")).setType(Type.ALL).setWheelItemTextNormalColor(Color.parseColor("#b5b5b5")).setWheelItemTextSelectorColor(Color.parseColor("#2f2f2f")).setWheelItemTextSize(12).build();
        // This local copy hides the field of the same name; both refer to the dialog just built.
        TimePickerDialog mDialogAll = this.mDialogAll;
        FragmentManager supportFragmentManager = ((AppCompatActivity) this.context).getSupportFragmentManager();
        if (!(mDialogAll instanceof DialogFragment)) {
            mDialogAll.show(supportFragmentManager, "all");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) mDialogAll, supportFragmentManager, "all");
        }
    }

    /**
     * Posts a status change for one order and, when the server returns status 1, removes the row
     * at position. Callers send "1" (reject), "2" (confirm) and "3" (cancel with a reason). The
     * loading dialog is shown before the request and dismissed in both callbacks.
     */
    private void ustatus(String checklist_id, String status, String remark, final int position) {
        LoadDialog.show(context);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", SharedPreferencesUtils.getParam("userid", ""));
        params.put("user_password", SharedPreferencesUtils.getParam("loginpassword", ""));
        params.put("checklist_id", checklist_id);
        params.put("status", status);
        params.put("remark", remark);
        NetHelper.bindLifecycel(this.context).post(SysConstant.USTATUS).setParameters(params)
                .resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                LoadDialog.dismiss(context);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // org.json's optInt gives 0 when "status" is missing or not numeric, so such
                    // replies take the message branch. optString gives "" when "msg" is missing,
                    // so the toast is empty.
                    int i = jsonObject.optInt("status");
                    jsonObject.optString("data");
                    if (i == 1) {
                        // position was captured when the row was bound; if it is now out of range,
                        // remove throws inside the try and the failure toast is shown.
                        list.remove(position);
                        onClickListener.onClickListener(list.size());
                        notifyDataSetChanged();
                        NToast.shortToast(context, "请求成功");
                    } else {
                        NToast.shortToast(context, jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    NToast.shortToast(context, "请求失败");
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LoadDialog.dismiss(context);
                NToast.shortToast(context, "请求失败");
            }
        });
    }

    /**
     * Deletes one order on the server and follows the same reply handling as ustatus, with
     * delete-specific toasts. It sends only the credentials and the checklist id.
     */
    private void orderdel(String checklist_id, final int position) {
        LoadDialog.show(context);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", SharedPreferencesUtils.getParam("userid", ""));
        params.put("user_password", SharedPreferencesUtils.getParam("loginpassword", ""));
        params.put("checklist_id", checklist_id);
        NetHelper.bindLifecycel(this.context).post(SysConstant.HOTEL_ORDER_DEL).setParameters(params)
                .resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                LoadDialog.dismiss(context);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int i = jsonObject.optInt("status");
                    jsonObject.optString("data");
                    if (i == 1) {
                        list.remove(position);
                        onClickListener.onClickListener(list.size());
                        notifyDataSetChanged();
                        NToast.shortToast(context, "删除成功");
                    } else {
                        NToast.shortToast(context, jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    NToast.shortToast(context, "删除失败");
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LoadDialog.dismiss(context);
                NToast.shortToast(context, "删除失败");
            }
        });
    }

    /**
     * Checks the quote inputs in order and returns with a toast at the first failure: a quantity
     * is required when is_split_send is "1", a price is required, and the price format must be
     * valid. The loading dialog is shown only after all checks pass, so early returns leave no
     * dialog to dismiss.
     */
    private void quote(String checklist_id, String is_split_accept, String is_split_send, String forecast_price, String dispatch_expiry_date, String forecast_count, final int position) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", SharedPreferencesUtils.getParam("userid", ""));
        params.put("user_password", SharedPreferencesUtils.getParam("loginpassword", ""));
        params.put("checklist_id", checklist_id);
        if ("1".equals(is_split_send) && TextUtils.isEmpty(forecast_count)) {
            NToast.shortToast(this.context, "请输入数量");
            return;
        }
        params.put("is_split_accept", is_split_accept);
        if (TextUtils.isEmpty(forecast_price)) {
            NToast.shortToast(this.context, "请输入报价");
            return;
        }
        // Prices need two decimals; whole numbers get ".00" appended
        if (!Pattern.compile("([0-9]+\\.[0-9]{1,2})$").matcher(forecast_price).matches()) {
            if (forecast_price.contains(".")) {
                NToast.shortToast(this.context, "输入类型有误");
                return;
            }
            forecast_price = forecast_price + ".00";
        }
        params.put("forecast_price", forecast_price);
        // The text comes from tvDispatchExpiryDate, which holds either the 16-character trimmed
        // value or a picker result. ":00" is appended before DateUtil.getDateToSeconds converts
        // it, and the result is sent as a decimal string.
        params.put("dispatch_expiry_date", "" + DateUtil.getDateToSeconds(dispatch_expiry_date + ":00"));
        // The count is sent even when is_split_send is not "1", in which case it may be an empty
        // string.
        params.put("forecast_count", forecast_count);
        LoadDialog.show(this.context);
        NetHelper.bindLifecycel(this.context).post(SysConstant.QUOTE).setParameters(params)
                .resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                LoadDialog.dismiss(context);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int i = jsonObject.optInt("status");
                    jsonObject.optString("data");
                    if (i == 1) {
                        list.remove(position);
                        onClickListener.onClickListener(list.size());
                        notifyDataSetChanged();
                        NToast.shortToast(context, "请求成功");
                    } else {
                        NToast.shortToast(context, jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    NToast.shortToast(context, "请求失败");
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LoadDialog.dismiss(context);
                NToast.shortToast(context, "请求失败");
            }
        });
    }

    /**
     * One holder is made per inflated row and stored as its tag; fields whose ids are absent from
     * that row's layout stay null.
     */
    class HotelOrderViewHolder {
        Button btChakan;
        Button btNo;
        Button btYes;
        CheckBox cbJiedan;
        EditText etForecastCount;
        EditText etForecastPrice;
        ImageView ivCall;
        ImageView ivIcon;
        ImageView ivTypeStatus;
        ImageView ivXinxi;
        LinearLayout ll2;
        LinearLayout llBiaoqian;
        LinearLayout llJingjia;
        RelativeLayout rl1;
        RelativeLayout rl2;
        RelativeLayout rlDetails;
        RelativeLayout rlJiadan;
        RelativeLayout rlShuliang;
        TextView tvCheckOutDate;
        TextView tvCheckPrice;
        TextView tvChecklistId;
        TextView tvDispatchExpiryDate;
        TextView tvDjCompany;
        TextView tvForecastCount;
        TextView tvForecastPriceCount;
        TextView tvGroupNumber;
        TextView tvJiedan;
        TextView tvPricelistName;
        TextView tvRealName;
        TextView tvSendOrderDate;
        TextView tvTime;
        TextView tvTypeStatus;
        TextView tvWhichDate;
    }
}
