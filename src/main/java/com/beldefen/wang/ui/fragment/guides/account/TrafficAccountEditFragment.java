/*
 * Shows and edits the tally for one transport booking inside the guide accounting flow, and turns
 * the edited amounts into a request map. newInstance packs the booking into the argument bundle.
 * initView binds the widgets, then UpdateUi fills them from a CarAccount, and commit reads the
 * edited values back. calculate sets the total field to advance plus cash plus signed amounts, and
 * isActualPriceGTInfoPrice compares that total with the booked order amount to choose the total's
 * styling. Fields such as type, mCarAccount, p2, p3, COIN and the two image adapters come from
 * BaseAccountFragment and are shared with these methods.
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
import android.widget.Toast;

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

public class TrafficAccountEditFragment extends BaseAccountFragment implements
        AccountListener, AccountUpdateListener {

    /**
     * Stores the five values in the argument bundle under the keys "company_id", "account",
     * "isEditable", "groupId" and "fileType"; CarAccount is passed through putSerializable.
     */
    public static TrafficAccountEditFragment newInstance(String companyId, CarAccount carAccount, boolean isEditable, String groupId, String fileType) {
        TrafficAccountEditFragment fragment = new TrafficAccountEditFragment();
        Bundle args = new Bundle();
        args.putString("company_id", companyId);
        args.putSerializable("account", carAccount);
        args.putBoolean("isEditable", isEditable);
        args.putString("groupId", groupId);
        args.putString("fileType", fileType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment as both the AccountListener and the AccountUpdateListener, since it
        // implements both interfaces.
        init(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_car_edit;
    }

    @Override
    public ArrayMap<String, String> commit() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("url", "v1/guide/accounting/traffic-tally");
        map.put("company_id", mCompanyId);
        map.put("dp_id", mCarAccount.info.id);

        JSONObject payInfo = new JSONObject();
        String cash_payment = mPayAmount.getText().toString().replace(COIN, "").trim();
        // total_price comes from mPriceEdit, which calculate fills with the computed sum, so it
        // reflects the other three amounts rather than a typed value.
        String total_price = mPriceEdit.getText().toString().replace(COIN, "").trim();
        String signAmount = mOrderAmount.getText().toString().replace(COIN, "").trim();
        try {
            if (type == 1) {
                cash_payment = TextUtils.isEmpty(cash_payment) ? "0" : cash_payment;
            } else {
                cash_payment = "0";
            }
            payInfo.put("cash_payment", cash_payment);

            payInfo.put("memo", attach_remark_view.getMemo());

            if (type == 1) {
                total_price = TextUtils.isEmpty(total_price) ? "0" : total_price;
            } else {
                total_price = "0";
            }
            payInfo.put("total_price", total_price);

            if (type == 1) {
                signAmount = TextUtils.isEmpty(signAmount) ? "0" : signAmount;
            } else {
                signAmount = "0";
            }
            payInfo.put("signing_amount", signAmount);

            String signing_no = type == 1 ? mOrderNum.getText().toString() : "";
            payInfo.put("signing_no", signing_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("payinfo", payInfo.toString());
        return map;
    }

    private RecyclerView mRecyclerView;

    @Override
    public void initView(View view) {
        mPriceEdit = (TextView) view.findViewById(R.id.priceEdit);
        mPayAdvance = (TextView) view.findViewById(R.id.payAdvance);
        mPayAmount = (TextView) view.findViewById(R.id.payAmount);
        mOrderNum = (TextView) view.findViewById(R.id.orderNum);
        mOrderAmount = (TextView) view.findViewById(R.id.orderAmount);
        // The tally image list lives inside attach_remark_view and scrolls horizontally. The
        // booking's own images use the 4-column grid set up at the end of this method.
        mRecyclerView = attach_remark_view.getAccountRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mGuideImageAccountAdapter);

        tv_lxr_title = (TextView) view.findViewById(R.id.tv_lxr_title);
        tv_dz_title = (TextView) view.findViewById(R.id.tv_dz_title);
        tv_rzsj_title = (TextView) view.findViewById(R.id.tv_rzsj_title);
        tv_price_title = (TextView) view.findViewById(R.id.tv_price_title);
        mCompanyName = (TextView) view.findViewById(R.id.tv_name);
        ivType = (ImageView) view.findViewById(R.id.iv_type);
        ivType.setBackgroundResource(R.mipmap.traffic);
        mAddress = (TextView) view.findViewById(R.id.tv_address);
        mDriver = (TextView) view.findViewById(R.id.tv_contact_name);
        mSupplier = (TextView) view.findViewById(R.id.supplier);
        mSupplier.setVisibility(View.GONE);
        mStartTime = (TextView) view.findViewById(R.id.startTime);
        mPrice = (TextView) view.findViewById(R.id.price);
        mImprestAmount = (TextView) view.findViewById(R.id.imprestAmount);
        mCashPayment = (TextView) view.findViewById(R.id.cashPayment);
        mSigningAmount = (TextView) view.findViewById(R.id.signingAmount);
        mStaffName = (TextView) view.findViewById(R.id.staffName);
        mRemark = (TextView) view.findViewById(R.id.remark);
        mRemarkLayout = (LinearLayout) view.findViewById(R.id.remarkLayout);
        mDetailRecyclerView = (RecyclerView) view.findViewById(R.id.detailRecyclerView);
        ll_tp_fujian = (LinearLayout) view.findViewById(R.id.ll_tp_fujian);

        iv_yf_edit = (ImageView) view.findViewById(R.id.iv_yf_edit);
        iv_xf_edit = (ImageView) view.findViewById(R.id.iv_xf_edit);
        iv_qd_edit = (ImageView) view.findViewById(R.id.iv_qd_edit);
        iv_title_tishi = (ImageView) view.findViewById(R.id.iv_title_tishi);

        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        ll_qd = (LinearLayout) view.findViewById(R.id.ll_qd);
        ll_qd.setVisibility(View.GONE);
        // mTvSetZero belongs to the base fragment and is null-checked, because this layout may not
        // supply it.
        if (mTvSetZero != null) {
            mTvSetZero.setVisibility(View.GONE);
        }

        // All four icons route to onClick below. Only iv_title_tishi is handled there; the other
        // ids fall through to super.onClick.
        iv_yf_edit.setOnClickListener(this);
        iv_xf_edit.setOnClickListener(this);
        iv_qd_edit.setOnClickListener(this);
        iv_title_tishi.setOnClickListener(this);

        mDetailRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mDetailRecyclerView.setAdapter(mGuideImageDetailAdapter);
    }

    @Override
    public void UpdateUi(CarAccount carAccount, boolean isEditable) {
        // The total shows info.order_amount while is_tally is 0, and otherwise the tally
        // expense_amount, or 0 when no tally exists.
        mPriceEdit.setText(Integer.valueOf(carAccount.info.is_tally) == 0 ? COIN + StringUtils.emptyTozero(carAccount.info.order_amount) : (carAccount.tally == null ? COIN + "0" : (TextUtils.isEmpty(carAccount.tally.expense_amount) ? COIN + "0" : COIN + StringUtils.emptyTozero(carAccount.tally.expense_amount))));
        mPayAmount.setText((carAccount.tally == null ? COIN + StringUtils.emptyTozero(carAccount.info.cash_payment) : (TextUtils.isEmpty(carAccount.tally.cash_payment) ? COIN + StringUtils.emptyTozero(carAccount.info.cash_payment) : COIN + StringUtils.emptyTozero(carAccount.tally.cash_payment))));
        mOrderNum.setText((carAccount.tally == null ? "" : (TextUtils.isEmpty(carAccount.tally.signing_no) ? "" : carAccount.tally.signing_no)));
        mOrderAmount.setText((carAccount.tally == null ? COIN + StringUtils.emptyTozero(carAccount.info.signing_amount) : (TextUtils.isEmpty(carAccount.tally.signing_amount) ? COIN + StringUtils.emptyTozero(carAccount.info.signing_amount) : COIN + StringUtils.emptyTozero(carAccount.tally.signing_amount))));
        attach_remark_view.setEditable(isEditable);
        attach_remark_view.setMemo(carAccount.tally == null ? "" : carAccount.tally.memo);
        mPayAdvance.setText(COIN + StringUtils.emptyTozero(carAccount.info.imprest_amount));
        mGuideImageAccountAdapter.clear();
        // Tally images come from the mCarAccount field rather than the carAccount parameter; a
        // null list clears the adapter to empty.
        mGuideImageAccountAdapter.addAll(mCarAccount.imgs == null ? new ArrayList<ImageItem>() : mCarAccount.imgs);
        attach_remark_view.setHasPicture(mCarAccount.imgs == null ? false : (mCarAccount.imgs.size() > 0));

        tv_dz_title.setText("交通类型");
        tv_rzsj_title.setText("消费人数");

        mCompanyName.setText(carAccount.info.supname);
        mDriver.setText(TextUtils.isEmpty(carAccount.info.contact_name) ? "无联系人" : carAccount.info.contact_name);
        mPhone.setText(carAccount.info.contact_phone);
        StringBuffer buffer = new StringBuffer();
        // This local type is the transport kind from info.type. It shadows the base-class type
        // field that commit checks and does not change it.
        int type = 0;
        int go_back_type = 0;
        try {
            // Empty strings map to 0. If parsing type throws, go_back_type is never parsed and
            // stays 0, so the address shows an empty label.
            type = TextUtils.isEmpty(carAccount.info.type) ? 0 : Integer.parseInt(carAccount.info.type);
            go_back_type = TextUtils.isEmpty(carAccount.info.go_back_type) ? 0 : Integer.parseInt(carAccount.info.go_back_type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Codes 1–3 select a transport label and a trip-direction label; any other code gives "".
        // For example type "2" with go_back_type "3" concatenates the second transport label with
        // the third direction label.
        String s0 = type == 1 ? "飞机" : type == 2 ? "火车" : type == 3 ? "轮船" : "";
        String s1 = go_back_type == 1 ? "（来程）" : go_back_type == 2 ? "（返程）" : go_back_type == 3 ? "（往返）" : "";
        buffer.append(s0).append(s1);
        mAddress.setText(buffer.toString());
        mStaffName.setText(TextUtils.isEmpty(carAccount.info.staff_name) ? "无联系人" : carAccount.info.staff_name);
        StringUtils.emptyTogone(staffPhone, carAccount.info.staff_mobile);
        mStartTime.setText("成人 " + carAccount.info.adult + "，儿童 " + carAccount.info.child);
        mPrice.setText(COIN + StringUtils.emptyTozero(carAccount.info.order_amount));
        mImprestAmount.setText(COIN + StringUtils.emptyTozero(carAccount.info.imprest_amount));
        mCashPayment.setText(COIN + StringUtils.emptyTozero(carAccount.info.cash_payment));
        mSigningAmount.setText(COIN + StringUtils.emptyTozero(carAccount.info.signing_amount));
        mRemark.setText(carAccount.info.memo);
        mRemarkLayout.setVisibility(TextUtils.isEmpty(carAccount.info.memo) ? View.GONE : View.VISIBLE);
        mGuideImageDetailAdapter.clear();
        List<String> images = carAccount.info.imgs;
        System.out.println("infoImages = " + images);
        List<ImageItem> items = new ArrayList<>();
        // Each URL in info.imgs is wrapped in an ImageItem with only img_url set, so the detail
        // grid can use the same item type as the tally list. The attachment row is shown only if
        // at least one image results.
        for (String s : images) {
            ImageItem item = new ImageItem();
            item.img_url = s;
            items.add(item);
        }
        mGuideImageDetailAdapter.addAll(items);
        ll_tp_fujian.setVisibility(mGuideImageDetailAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

        // A status above 2 shows the editable tally controls. Otherwise the tally widgets are
        // hidden and the price row is restyled as a read-only total using p3 and 20sp text.
        if (mCarAccount.info.status > 2) {
            mGuideImageAccountAdapter.setEditable(isEditable);
            if (isActualPriceGTInfoPrice()) {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
            } else {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
            }
            if (isEditable) {
                // A null entry is appended after the real images while editable, so the adapter
                // holds one more item than the image list.
                mGuideImageAccountAdapter.add(null);
                if (isActualPriceGTInfoPrice()) {
                    // The 13dp right margin is applied only when the total exceeds the booked
                    // amount; otherwise p2 keeps whatever margins it already had.
                    p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 13), 0);
                }
                mPriceEdit.setLayoutParams(p2);
                mGuideImageAccountAdapter.notifyDataSetChanged();
            }
            // The advance icon becomes INVISIBLE rather than GONE when editable, so it keeps its
            // space and the rows stay aligned.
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
            mPrice.setTextSize(20f);
            tv_price_title.setGravity(Gravity.RIGHT);
        }
    }

    private TextView tv_lxr_title, tv_dz_title, tv_rzsj_title, mSupplier, mStartTime, mPrice, tv_price_title;
    private TextView mImprestAmount, mCashPayment, mSigningAmount, mStaffName;
    private TextView mPayAdvance;
    private TextView mRemark;
    private LinearLayout mRemarkLayout;

    private RecyclerView mDetailRecyclerView;
    private LinearLayout ll_tp_fujian, ll_title;
    private LinearLayout ll_qd;
    private ImageView iv_yf_edit, iv_xf_edit, iv_qd_edit, iv_title_tishi;

    @Instrumented
    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before any handling.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {


            case R.id.iv_title_tishi:
                DialogUtils.iKnown(mContext,"","实际信息自动代入调配信息，如需修改请点击右侧修改按钮");
                break;
        }

    }


    @Override
    protected boolean isEqualPrice() {
        String carImprestAmount = mPayAdvance.getText().toString().replace(COIN, "");
        String cashPayment = mPayAmount.getText().toString().replace(COIN, "");
        String signingAmount = mOrderAmount.getText().toString().replace(COIN, "");
        String price_trade = mPriceEdit.getText().toString().replace(COIN, "");
        boolean flag = true;
        if (TextUtils.isEmpty(cashPayment)) {
            flag = false;
            Toast.makeText(mContext, "请输入现付金额", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(signingAmount)) {
            flag = false;
            Toast.makeText(mContext, "请输入签单金额", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    @Override
    protected boolean isActualPriceGTInfoPrice() {
        boolean flag = false;
        String actual_price = mPriceEdit.getText().toString().replace(COIN, "");
        try {
            flag = StringUtils.stringTodouble(actual_price) > StringUtils.stringTodouble(mCarAccount.info.order_amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void calculate() {
        String carImprestAmount = mPayAdvance.getText().toString().replace(COIN, "");
        String cashPayment = mPayAmount.getText().toString().replace(COIN, "");
        String signingAmount = mOrderAmount.getText().toString().replace(COIN, "");
        try {
            // The doubles are wrapped with BigDecimal.valueOf before adding, so decimal inputs sum
            // without binary rounding. For example 100 + 50.5 + 30 gives 180.5. Converting back to
            // double prints whole sums with a trailing ".0", such as COIN + "180.0".
            BigDecimal price = BigDecimal.valueOf(StringUtils.stringTodouble(carImprestAmount));
            BigDecimal paymnet = BigDecimal.valueOf(StringUtils.stringTodouble(cashPayment));
            BigDecimal signAmount = BigDecimal.valueOf(StringUtils.stringTodouble(signingAmount));
            double total_price = price.add(paymnet).add(signAmount).doubleValue();
            mPriceEdit.setText(StringUtils.emptyTozero(COIN + total_price));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Over budget, the total turns wd_ff4558 with the excess icon and a 13dp right margin.
        // Otherwise it turns wd_ffac47, the icon is removed and the margin is 36dp. Margins change
        // only when isEditAble is set.
        if (isActualPriceGTInfoPrice()) {
            if(isEditAble){
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 13), 0);
            }
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
        } else {
            if(isEditAble){
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 36), 0);
            }
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
        }
    }
}
