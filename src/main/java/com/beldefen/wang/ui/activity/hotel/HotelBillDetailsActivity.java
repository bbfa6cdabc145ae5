/*
 * Shows the details of one bill. The caller passes a BillItemBean under BILL_BEAN; initData posts
 * that bill's identifiers and date, together with the stored login, to the bill details endpoint.
 * refreshUi then writes the returned group, price, dates, company and contact into the text views
 * and gives the same item list to a room adapter and an order adapter. initview must run before
 * initData, because the response callback fills views and adapters that initview sets up.
 */
package com.beldefen.wang.ui.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldefen.wang.R;
import com.beldefen.wang.server.network.http.NetHelper;
import com.beldefen.wang.server.network.http.callback.StringCallback;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.hotel.OrderInfoAdapter;
import com.beldefen.wang.ui.adapter.hotel.RoomInfoAdapter;
import com.beldefen.wang.ui.bean.hotel.BillDetailsBean;
import com.beldefen.wang.ui.bean.hotel.base.BillItemBean;
import com.beldefen.wang.utils.CustomRecycleViewItemDecoration;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.NLog;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.LoadDialog;

/**
 * 账单详情的Activity
 */
public class HotelBillDetailsActivity extends BaseActivity {

    /**
     * Intent extra key for the Serializable BillItemBean; callers must put a bean under this key,
     * since initData reads its fields directly.
     */
    public static final String BILL_BEAN = "bill_bean";

    private TextView tv_group_id;
    private TextView tv_total_price;
    private TextView tv_check_in_time;
    private TextView tv_check_out_time;
    private TextView tv_company_name;
    private TextView tv_contact_name;
    private TextView tv_contact_phone;
    private TextView tv_total;
    private RecyclerView rcl_room_info;
    private RecyclerView rcl_order_info;
    private RoomInfoAdapter roomAdapter;
    private OrderInfoAdapter orderAdapter;
    /**
     * Request parameters, filled in initData; the raw type lets it hold the bean's values with
     * whatever types its getters return.
     */
    private ArrayMap map = new ArrayMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_bill_details);
        initview();
        initData();
    }

    /**
     * 初始化View
     */
    private void initview() {
        isShowAdd(false);
        setTitle(getString(R.string.bill_details));

        tv_group_id = (TextView) findViewById(R.id.tv_group_id);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_check_in_time = (TextView) findViewById(R.id.tv_check_in_time);
        tv_check_out_time = (TextView) findViewById(R.id.tv_check_out_time);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_total = (TextView) findViewById(R.id.tv_total);
        rcl_room_info = (RecyclerView) findViewById(R.id.rcl_room_info);
        rcl_order_info = (RecyclerView) findViewById(R.id.rcl_order_info);
        // Auto-measure together with nested scrolling turned off makes each list measure its full
        // content rather than scroll on its own.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);

        rcl_room_info.setLayoutManager(mLayoutManager);
        rcl_room_info.setHasFixedSize(true);
        rcl_room_info.setNestedScrollingEnabled(false);

        // Each RecyclerView gets its own layout manager, because one LayoutManager can be attached
        // to only one RecyclerView.
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        mLayoutManager1.setSmoothScrollbarEnabled(true);
        mLayoutManager1.setAutoMeasureEnabled(true);
        rcl_order_info.setLayoutManager(mLayoutManager1);
        rcl_order_info.setHasFixedSize(true);
        rcl_order_info.setNestedScrollingEnabled(false);
        roomAdapter = new RoomInfoAdapter();
        orderAdapter = new OrderInfoAdapter();
        rcl_room_info.setAdapter(roomAdapter);
        // A single decoration with a 12 dp left and right indent, converted to pixels, is added to
        // both lists.
        CustomRecycleViewItemDecoration decoration = new CustomRecycleViewItemDecoration(this, null);
        decoration.setIndentLeftAndRight(DeviceUtils.dip2px(this, 12.0F), DeviceUtils.dip2px(this, 12.0F));
        rcl_room_info.addItemDecoration(decoration);

        rcl_order_info.setAdapter(orderAdapter);
        rcl_order_info.addItemDecoration(decoration);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The dialog is shown before the request and dismissed in both callbacks.
        LoadDialog.show(this);
        Intent intent = getIntent();
        BillItemBean billItemBean = (BillItemBean) intent.getSerializableExtra(BILL_BEAN);

        map.put("user_id", SharedPreferencesUtils.getParam("userid", ""));
        map.put("user_password", SharedPreferencesUtils.getParam("loginpassword", ""));
        // The group, checker and company identifiers are copied from the bean the caller passed
        // in.
        map.put("grouplist_id", billItemBean.getGrouplist_id());
        map.put("group_number", billItemBean.getGroup_number());
        map.put("checker_id", billItemBean.getChecker_id());
        map.put("dj_company_id", billItemBean.getDj_company_id());
        // The bill's cdate is converted by DateUtil.getDateToSecond and sent as text by
        // concatenating it with an empty string.
        map.put("date", "" + DateUtil.getDateToSecond(billItemBean.getCdate()));
        NetHelper.bindLifecycel(this).post(SysConstant.BILL_DETAILS).setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                LoadDialog.dismiss(HotelBillDetailsActivity.this);
                BillDetailsBean billDetailsBean = JSON.parseObject(result, BillDetailsBean.class);
                // Status 1 means success; any other status shows the server message as a toast.
                if (1 == billDetailsBean.getStatus()) {
                    refreshUi(billDetailsBean);
                } else {
                    NToast.shortToast(HotelBillDetailsActivity.this, billDetailsBean.getMsg());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // The error is logged with its code, and the user sees a generic network message
                // rather than the server text.
                NLog.e(message, errorCode);
                NToast.shortToast(HotelBillDetailsActivity.this, getString(R.string.network_error));
                LoadDialog.dismiss(HotelBillDetailsActivity.this);
            }
        });
    }

    /**
     * Fills every header view from one BillDetail, then adds its item list to both adapters, so
     * each adapter receives the same entries.
     */
    private void refreshUi(BillDetailsBean billDetailsBean) {
        BillDetailsBean.BillDetail billDetail = billDetailsBean.getData();
        tv_group_id.setText(String.format(getString(R.string.group_id), billDetail.getGroup_number()));
        // ".00" is appended to the value as returned, so an actual paid price of 350 reads
        // ￥350.00.
        tv_total_price.setText("￥" + billDetail.getActual_pay_price() + ".00");
        tv_check_in_time.setText(billDetail.getWhich_date());
        tv_check_out_time.setText(billDetail.getCheck_out_date());
        tv_company_name.setText(billDetail.getCompany_name());
        tv_contact_name.setText(billDetail.getReal_name());
        tv_contact_phone.setText(billDetail.getUser_mobile());
        // The total line uses the same actual paid price through the R.string.total format.
        tv_total.setText(String.format(getString(R.string.total), billDetail.getActual_pay_price()));
        roomAdapter.addData(billDetail.getData());
        orderAdapter.addData(billDetail.getData());
    }
}
