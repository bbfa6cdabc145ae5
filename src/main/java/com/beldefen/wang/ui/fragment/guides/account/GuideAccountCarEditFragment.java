/*
 * Runs the car entry of a guide's accounting screen, showing the planned arrangement and letting
 * the guide record what was actually paid. newInstance packs the arguments, and onCreate registers
 * the fragment with the base class as both listener types. initView binds the views and image
 * adapters. UpdateUi fills the planned block from model.info and the actual block from
 * model.tally, falling back to info values when the tally is missing or blank. When the account
 * status is above 2 the actual fields stay visible and can be edited; otherwise they are hidden.
 * calculate recomputes the actual total from the payment fields, isActualPriceGTInfoPrice flags a
 * total above plan, and commit turns the actual fields into request parameters.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields that are used here but not declared here, such as mPriceEdit, mPayAmount, mCarAccount,
 * type, p2 and the COIN prefix, are inherited and shared with the base class.
 */
public class GuideAccountCarEditFragment extends BaseAccountFragment implements AccountListener, AccountUpdateListener {
    private ImageView iv_yf_edit, iv_xf_edit, iv_qd_edit, iv_title_tishi;
    private TextView tv_lxr_title, tv_dz_title, tv_rzsj_title, tv_price_title;
    private LinearLayout ll_tp_fujian, ll_title, ll_qd;
    private RecyclerView mRecyclerView;
    private RecyclerView mDetailRecyclerView;
    private TextView mPayAdvance;
    private TextView mSupplier;
    private TextView mStartTime;
    private TextView mPrice;
    private TextView mImprestAmount;
    private TextView mCashPayment;
    private TextView mSigningAmount;
    private TextView mStaffName;
    private TextView mRemark;
    private LinearLayout mRemarkLayout;

    /**
     * Arguments travel in a Bundle so they survive when the system recreates the fragment; the
     * account goes in as a Serializable under the key "account".
     */
    public static GuideAccountCarEditFragment newInstance(String companyId, CarAccount account, boolean isEditable, String groupId, String fileType) {
        GuideAccountCarEditFragment fragment = new GuideAccountCarEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("company_id", companyId);
        bundle.putSerializable("account", account);
        bundle.putBoolean("isEditable", isEditable);
        bundle.putString("groupId", groupId);
        bundle.putString("fileType", fileType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed twice, once as AccountListener and once as AccountUpdateListener,
        // so the base class can call back both UpdateUi and the price and calculation hooks below.
        init(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_car_edit;
    }

    @Override
    public void initView(View rootView) {
        mPriceEdit = rootView.findViewById(R.id.priceEdit);
        mPayAdvance = rootView.findViewById(R.id.payAdvance);
        mPayAmount = rootView.findViewById(R.id.payAmount);
        mOrderNum = rootView.findViewById(R.id.orderNum);
        mOrderAmount = rootView.findViewById(R.id.orderAmount);
        // The image strip for the guide's own attachments comes from attach_remark_view, not from
        // this layout, and scrolls horizontally.
        mRecyclerView = attach_remark_view.getAccountRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mGuideImageAccountAdapter);

        tv_lxr_title = rootView.findViewById(R.id.tv_lxr_title);
        tv_dz_title = rootView.findViewById(R.id.tv_dz_title);
        tv_rzsj_title = rootView.findViewById(R.id.tv_rzsj_title);
        tv_price_title = rootView.findViewById(R.id.tv_price_title);
        mCompanyName = rootView.findViewById(R.id.tv_name);
        ivType = rootView.findViewById(R.id.iv_type);
        ivType.setBackgroundResource(R.mipmap.car);
        mAddress = rootView.findViewById(R.id.tv_address);
        mDriver = rootView.findViewById(R.id.tv_contact_name);
        mSupplier = rootView.findViewById(R.id.supplier);
        mStartTime = rootView.findViewById(R.id.startTime);
        mPrice = rootView.findViewById(R.id.price);
        mImprestAmount = rootView.findViewById(R.id.imprestAmount);
        mCashPayment = rootView.findViewById(R.id.cashPayment);
        mSigningAmount = rootView.findViewById(R.id.signingAmount);
        mStaffName = rootView.findViewById(R.id.staffName);
        mRemark = rootView.findViewById(R.id.remark);
        mRemarkLayout = rootView.findViewById(R.id.remarkLayout);

        mDetailRecyclerView = rootView.findViewById(R.id.detailRecyclerView);

        ll_tp_fujian = rootView.findViewById(R.id.ll_tp_fujian);
        iv_yf_edit = rootView.findViewById(R.id.iv_yf_edit);
        iv_xf_edit = rootView.findViewById(R.id.iv_xf_edit);
        iv_qd_edit = rootView.findViewById(R.id.iv_qd_edit);
        iv_title_tishi = rootView.findViewById(R.id.iv_title_tishi);
        ll_title = rootView.findViewById(R.id.ll_title);
        ll_qd = rootView.findViewById(R.id.ll_qd);
        // The ll_qd row is always hidden for cars; mTvSetZero is null-checked because it may not
        // exist in this layout.
        ll_qd.setVisibility(View.GONE);
        if (mTvSetZero!=null){
            mTvSetZero.setVisibility(View.GONE);
        }

        iv_yf_edit.setOnClickListener(this);
        iv_xf_edit.setOnClickListener(this);
        iv_qd_edit.setOnClickListener(this);
        iv_title_tishi.setOnClickListener(this);
        // A four-column grid shows the images attached to the planned info, separate from the
        // guide's uploaded attachments above.
        mDetailRecyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
        mDetailRecyclerView.setAdapter(mGuideImageDetailAdapter);
    }

    @Override
    public ArrayMap<String, String> commit() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", "v1/guide/accounting/car-tally");
        params.put("group_list_id", mGroupId);
        params.put("dp_id", mCarAccount.info.id);
        params.put("group_list_id", mGroupId);
        JSONObject payinfo = new JSONObject();
        String priceEdit = mPriceEdit.getText().toString().replace(COIN, "").trim();
        String payAmount = mPayAmount.getText().toString().replace(COIN, "").trim();
        String signingAmount = mOrderAmount.getText().toString().replace(COIN, "").trim();
        try {
            payinfo.put("memo", attach_remark_view.getMemo());
            payinfo.put("total_price", type == 1 ? (TextUtils.isEmpty(priceEdit)?"0":priceEdit) : "0");
            payinfo.put("cash_payment", type == 1 ? (TextUtils.isEmpty(payAmount)?"0":payAmount) : "0");
            payinfo.put("signing_amount", type == 1 ? (TextUtils.isEmpty(signingAmount)?"0":signingAmount) : "0");
            payinfo.put("signing_no", type == 1 ? mOrderNum.getText().toString() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("payinfo", payinfo.toString());
        return params;
    }

    @Override
    public void UpdateUi(CarAccount model, boolean isEditable) {
        // If is_tally parses to 0, the total starts from the planned price. Otherwise it comes
        // from the tally total, and shows COIN+"0" when there is no tally or the total is blank.
        // Cash and signing amounts fall back to the planned values when the tally lacks them.
        mPriceEdit.setText(Integer.valueOf(model.info.is_tally) == 0 ? COIN+StringUtils.emptyTozero(model.info.price) : (model.tally == null || TextUtils.isEmpty(model.tally.total_price) ? COIN+"0" : COIN+StringUtils.emptyTozero(model.tally.total_price)));
        mPayAmount.setText(model.tally == null || TextUtils.isEmpty(model.tally.cash_payment) ? COIN+StringUtils.emptyTozero(model.info.cash_payment) : COIN+StringUtils.emptyTozero(model.tally.cash_payment));
        mOrderNum.setText(model.tally == null || TextUtils.isEmpty(model.tally.signing_no) ? "" : model.tally.signing_no);
        mOrderAmount.setText(model.tally == null || TextUtils.isEmpty(model.tally.signing_amount) ? COIN+StringUtils.emptyTozero(model.info.signing_amount) : COIN+StringUtils.emptyTozero(model.tally.signing_amount));
        attach_remark_view.setEditable(isEditable);
        attach_remark_view.setMemo(model.tally == null ? "" : model.tally.memo);
        mPayAdvance.setText(COIN+StringUtils.emptyTozero(model.info.imprest_amount));
        // Clearing first keeps repeated calls from stacking images; a null image list on
        // mCarAccount is treated as empty.
        mGuideImageAccountAdapter.clear();
        mGuideImageAccountAdapter.addAll(mCarAccount.imgs == null? new ArrayList<>() : mCarAccount.imgs);
        // The picture flag reads model.imgs, while the images added above come from
        // mCarAccount.imgs.
        attach_remark_view.setHasPicture(model.imgs != null && model.imgs.size()>0);

        // The shared header labels are replaced with car-specific wording for the contact, address
        // and time rows.
        tv_lxr_title.setText("司机");
        tv_dz_title.setText("车辆");
        tv_rzsj_title.setText("用车时间");
        mCompanyName.setText(model.info.supplier_name);
        mDriver.setText(TextUtils.isEmpty(model.info.driver_name)?"无联系人":model.info.driver_name );
        mPhone.setText(model.info.driver_mobile);

        // The address line is reused to show the seat count and the plate, joined by a full-width
        // comma, such as 7 seats then the car number.
        mAddress.setText(model.info.seat_count+"座，"+model.info.car_number);

        // The route is shown only when both the start and the end address are present; otherwise
        // the whole row is hidden.
        if (!TextUtils.isEmpty(model.info.start_address) && !TextUtils.isEmpty(model.info.end_address)){
            mSupplier.setText(model.info.start_address + " - " + model.info.end_address);
        }else{
            mSupplier.setVisibility(View.GONE);
        }
        mStaffName.setText(TextUtils.isEmpty(model.info.staff_name) ? "无联系人" : model.info.staff_name);
        // The staff phone view is hidden when the mobile number is empty.
        StringUtils.emptyTogone(staffPhone, model.info.staff_mobile);
        mStartTime.setText(model.info.start_at + "~" + model.info.end_at);
        mPrice.setText(COIN+StringUtils.emptyTozero(model.info.price));
        mImprestAmount.setText(COIN+StringUtils.emptyTozero(model.info.imprest_amount));
        mCashPayment.setText(COIN+StringUtils.emptyTozero(model.info.cash_payment));
        mSigningAmount.setText(COIN+StringUtils.emptyTozero(model.info.signing_amount));
        mRemark.setText(model.info.memo);
        mRemarkLayout.setVisibility(TextUtils.isEmpty(model.info.memo) ? View.GONE : View.VISIBLE);
        mGuideImageDetailAdapter.clear();
        // Each planned-info image URL is wrapped in an ImageItem that carries only img_url. A null
        // list leaves the grid empty, and the attachment section is then hidden below.
        List<String> infoImages = model.info.imgs;
        System.out.println("infoImages = "+infoImages);
        if (infoImages != null ){
            List<ImageItem> infoList = new ArrayList<>();
            for (String url : infoImages){
                ImageItem imageItem = new ImageItem();
                imageItem.img_url = url;
                infoList.add(imageItem);
            }
            mGuideImageDetailAdapter.addAll(infoList);
        }

        ll_tp_fujian.setVisibility(mGuideImageDetailAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        // A status above 2 keeps the actual-account block. The total is marked with the excess
        // icon and the wd_ff4558 colour when it exceeds the planned price, and otherwise has no
        // icon and uses wd_ffac47. In edit mode a null entry is appended after the images, and the
        // total's right margin becomes 13dp when the excess icon is shown.
        if (mCarAccount.info.status > 2) {
            mGuideImageAccountAdapter.setEditable( isEditable);
            if (isActualPriceGTInfoPrice()) {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
            } else {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
            }
            if (isEditable) {
                mGuideImageAccountAdapter.add(null);
                if (isActualPriceGTInfoPrice()){
                    p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 13), 0);
                }
                mPriceEdit.setLayoutParams(p2);
                mGuideImageAccountAdapter.notifyDataSetChanged();
            }
            // Edit mode makes iv_yf_edit INVISIBLE rather than GONE, so it keeps its space and the
            // row stays aligned with its two siblings.
            iv_yf_edit.setVisibility(isEditable ? View.INVISIBLE : View.GONE);
            iv_xf_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            iv_qd_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            iv_title_tishi.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        } else {
            iv_yf_edit.setVisibility(View.GONE);
            iv_xf_edit.setVisibility(View.GONE);
            iv_qd_edit.setVisibility(View.GONE);
            attach_remark_view.setVisibility(View.GONE);
            mPriceEdit.setVisibility(View.GONE);
            mPayAmount.setVisibility(View.GONE);
            mOrderNum.setVisibility(View.GONE);
            mOrderAmount.setVisibility(View.GONE);
            mPayAdvance.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);

            tv_price_title.setText("调配总额：");
            mPrice.setLayoutParams(p3);
            mPrice.setTextSize((float) 20.0);
            tv_price_title.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent is notified first, then the base class handles the shared clicks;
        // only the hint icon is handled here, by opening an information dialog.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_tishi:
                DialogUtils.iKnown(mContext, "", "实际信息自动代入调配信息，如需修改请点击右侧修改按钮");
                break;
        }
    }

    @Override
    protected boolean isEqualPrice() {
        return true;
    }

    @Override
    protected boolean isActualPriceGTInfoPrice() {
        boolean isActualPriceGTInfoPrice = false;
        String priceString = mPriceEdit.getText().toString().replace(COIN, "");
        try {
            if (StringUtils.stringTodouble(priceString) > StringUtils.stringTodouble(mCarAccount.info.price))
                isActualPriceGTInfoPrice = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isActualPriceGTInfoPrice;
    }

    @Override
    protected void calculate() {
        String payAmount = mPayAmount.getText().toString().replace(COIN, "");
        String orderAmount = mOrderAmount.getText().toString().replace(COIN, "");
        try {
            BigDecimal imprestAmount = BigDecimal.valueOf(StringUtils.stringTodouble(mCarAccount.info.imprest_amount));
            BigDecimal cashPayment = BigDecimal.valueOf(StringUtils.stringTodouble(payAmount));
            BigDecimal signingAmount = BigDecimal.valueOf(StringUtils.stringTodouble(orderAmount));
            double v = imprestAmount.add(cashPayment).add(signingAmount).doubleValue();
            mPriceEdit.setText(StringUtils.emptyTozero(COIN+v));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared p2 margin is set only in edit mode: 13dp leaves room for the excess icon, and
        // 36dp applies when there is no icon.
        if (isActualPriceGTInfoPrice()) {
            if (isEditAble){
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 13), 0);
            }
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
        } else {
            if (isEditAble){
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 36), 0);
            }
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
        }
    }


}
