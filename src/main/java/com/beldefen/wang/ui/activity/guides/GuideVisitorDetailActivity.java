/*
 * Loads one order's tourist details for the company_id, order_id and group_id passed in the Intent
 * and fills a read-only detail screen. initData requests the data, stores the response in minfo,
 * sets the title and calls setData, which copies the contact, tourist list, memo and come and
 * return fields into the views. Empty text fields fall back to a placeholder through setText, and
 * joinPlace merges city and address into one string. The two mobile number views dial their
 * numbers from minfo when tapped.
 */
package com.beldefen.wang.ui.activity.guides;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.beldefen.wang.ui.adapter.guides.VisitorDetailAdapter;
import com.beldefen.wang.ui.bean.guides.Visitors;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.NoScrollListView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuideVisitorDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tvType and tvType2 show the come and return car numbers, and ivRemark is a TextView holding
     * the memo.
     */
    private TextView tvType, ivRemark, tvAdultsChildren, tvCusContactName, tvCusContactMobile, tvQuanPeiName,
            tvQuanPeiMobile, tvDangfangcha, tvComeAt, tvComeAddress, tvType2, tvReturnAt, tvReturnAddress, tvWu;
    private NoScrollListView listChildren;
    private LinearLayout llBeizhu;
    public String mCompanyId;
    /**
     * Set from the latest response; setData and onClick both read it.
     */
    private Visitors minfo;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_visitor_detail);
        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
            // order_id and group_id feed the request and group_no feeds the title; these fields
            // are declared further down the class.
            order_id = intent.getStringExtra("order_id");
            group_id = intent.getStringExtra("group_id");
            group_no = intent.getStringExtra("group_no");
            order_no = intent.getStringExtra("order_no");
        }
        initView();
        initData();
    }

    private void initData() {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guideordertourist(Params.getUserToken(mContext),
                        mCompanyId, order_id, group_id)
                .flatMap(new NetWorkResultFunc2<Visitors>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Visitors>(mContext) {
                    @Override
                    public void onNext(Visitors visitors) {
                        if (visitors != null) {
                            // A non-empty group_no from the Intent becomes the title; otherwise
                            // the order_no from the response is used.
                            if (!TextUtils.isEmpty(group_no)) {
                                setTitle(group_no);
                            } else {
                                setTitle(visitors.order_info.order_no);
                            }
                            minfo = visitors;
                            // setData runs only for a non-null response, so the views keep their
                            // layout defaults otherwise.
                            setData();
                        }
                    }
                });
    }

    private void initView() {
        tvWu=(TextView)findViewById(R.id.tv_wu);
        llBeizhu=(LinearLayout)findViewById(R.id.ll_beizhu);
        scrollView=(NestedScrollView)findViewById(R.id.scroll_view);
        tvAdultsChildren = (TextView) findViewById(R.id.tv_adults_children);
        tvCusContactName = (TextView) findViewById(R.id.tv_cus_contact_name);
        tvCusContactMobile = (TextView) findViewById(R.id.tv_cus_contact_mobile);
        tvQuanPeiName = (TextView) findViewById(R.id.tv_quan_pei_name);
        tvQuanPeiMobile = (TextView) findViewById(R.id.tv_quan_pei_mobile);
        tvDangfangcha = (TextView) findViewById(R.id.tv_dangfangcha);
        listChildren = (NoScrollListView) findViewById(R.id.list_children);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvComeAt = (TextView) findViewById(R.id.tv_come_at);
        tvComeAddress = (TextView) findViewById(R.id.tv_come_address);
        tvType2 = (TextView) findViewById(R.id.tv_type2);
        tvReturnAt = (TextView) findViewById(R.id.tv_return_at);
        tvReturnAddress = (TextView) findViewById(R.id.tv_return_address);
        ivRemark = (TextView) findViewById(R.id.tv_remark);

        tvCusContactMobile.setOnClickListener(this);
        tvQuanPeiMobile.setOnClickListener(this);
    }

    public void setData() {
        // With adults 2 and children 1, the count reads (2+1) after the label.
        tvAdultsChildren.setText("游客信息" + " (" + minfo.order_info.adults + "+" + minfo.order_info.children + ")");
        setText(tvCusContactName, minfo.order_info.cus_contact_name, "无");
        tvCusContactMobile.setText(minfo.order_info.cus_contact_mobile);
        // The number is set first and the view hidden when it is empty, so the dial handler can
        // only be tapped while a number is shown.
        tvCusContactMobile.setVisibility(TextUtils.isEmpty(minfo.order_info.cus_contact_mobile) ? View.GONE : View.VISIBLE);
        // An empty quan_pei_name shows the fallback in grey and hides its mobile view; the mobile
        // text is still set just after, either way.
        if (TextUtils.isEmpty(minfo.order_info.quan_pei_name)) {
            tvQuanPeiName.setText("无");
            tvQuanPeiName.setTextColor(mContext.getResources().getColor(R.color.wd_8c8c8c));
            tvQuanPeiMobile.setVisibility(View.GONE);
        } else {
            tvQuanPeiName.setText(minfo.order_info.quan_pei_name);
            tvQuanPeiMobile.setVisibility(View.VISIBLE);
        }
        tvQuanPeiMobile.setText(minfo.order_info.quan_pei_mobile);
        // For example, a dangfangcha of 3 is shown with the unit suffix appended directly after
        // the number.
        tvDangfangcha.setText(minfo.order_info.dangfangcha + "个");
        listChildren.setAdapter(new VisitorDetailAdapter(mContext, minfo.tourist_list));
        // The list and tvWu are shown exclusively: a null or empty tourist_list hides the list and
        // shows tvWu.
        listChildren.setVisibility(minfo.tourist_list != null && minfo.tourist_list.size() > 0 ? View.VISIBLE : View.GONE);

        tvWu.setVisibility(minfo.tourist_list != null && minfo.tourist_list.size() > 0 ? View.GONE : View.VISIBLE);

        ivRemark.setText(minfo.order_info.memo);
        // The memo block appears only when order_info exists and its memo is non-empty.
        llBeizhu.setVisibility(minfo.order_info != null && !TextUtils.isEmpty(minfo.order_info.memo) ? View.VISIBLE : View.GONE);
        setText(tvComeAt, minfo.order_info.come_at, "无");
        setText(tvReturnAt, minfo.order_info.return_at, "无");
        setText(tvType, minfo.order_info.come_car_number, "无");
        setText(tvType2, minfo.order_info.return_car_number, "无");
        // The combined place goes through setText, so when city and address are both empty,
        // joinPlace returns an empty string and the fallback text appears.
        setText(tvComeAddress, joinPlace(minfo.order_info.come_city, minfo.order_info.come_address), "无");
        setText(tvReturnAddress, joinPlace(minfo.order_info.return_city, minfo.order_info.return_address), "无");
    }

    // Shows info, or def when info is empty
    public void setText(TextView tv, String info, String def) {
        // A null view is skipped without any change.
        if (tv != null) {
            if (TextUtils.isEmpty(info)) {
                tv.setText(def);
            } else {
                tv.setText(info);
            }
        }
    }
    // Joins city and address with a space, skipping any empty part
    private String joinPlace(String city, String address) {
        // For example, city A and address B give "A B", an empty city with address B gives "B",
        // and two empty parts give "".
        if (TextUtils.isEmpty(city)) {
            return TextUtils.isEmpty(address) ? "" : address;
        }
        return TextUtils.isEmpty(address) ? city : city + " " + address;
    }
    /**
     * Filled in onCreate from the Intent extras with the same names.
     */
    private String order_id,group_id,order_no,group_no;
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the two mobile views register this listener; each one dials the number stored in
        // minfo for its own field.
        switch (v.getId()) {
            case R.id.tv_cus_contact_mobile:
                DeviceUtils.call(mContext,minfo.order_info.cus_contact_mobile);
                break;
            case R.id.tv_quan_pei_mobile:
                DeviceUtils.call(mContext,minfo.order_info.quan_pei_mobile);
                break;
        }
    }

}
