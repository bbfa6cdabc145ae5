/*
 * Shows and edits the actual tally of one allocated (调配) booking next to its allocated figures,
 * then packs the edited tally into a save request. newInstance stores the booking and its context
 * in the arguments. initView binds the views and adapters, and UpdateUi fills them from a
 * CarAccount. commit reads the edited views back into a parameter map. Edits to detail lines come
 * back through onChangeListener, which rewrites the actual total and recolours it when it exceeds
 * the allocated total. Much of the state is inherited: type, mCarAccount, mGroupId, isEditAble,
 * COIN, the image adapters and the layout params p2/p3. initView has to run before UpdateUi or
 * commit, because both read the views it binds.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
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

import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.GuideAccountAdapterNew;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own detail-change listener (onChangeListener) and its own account and update
 * listener. onCreate passes it to init in both listener roles.
 */
public class GuideAccountChangeEditFragment extends BaseAccountFragment implements GuideAccountAdapterNew.OnChangeListener, AccountListener, AccountUpdateListener {

    private NoScrollListView mListViewEdit;                   //消费详情
    private GuideAccountAdapterNew mAccountAdapter;       //消费详情的adapter
    private TextView mStartTime;                                //消费日期
    private TextView mSupplier;                                //调配供应商
    private TextView mPrice;                                  //调配总额
    private TextView mImprestAmount;                          //预付金额
    private TextView mCashPayment;                            //现付金额
    private TextView mSigningAmount;                          //签单金额
    private TextView mStaffName;                              //销售人员
    private TextView mRemark;                                 //备注
    /**
     * Container for the allocated memo; UpdateUi hides it when info.memo is empty.
     */
    private LinearLayout mRemarkLayout;
    /**
     * Horizontal list of account images; it is taken from attach_remark_view, not looked up in
     * this layout.
     */
    private RecyclerView mAccountRecyclerView;
    /**
     * Read-only prepaid amount, filled from info.imprest_amount; commit never reads it, but
     * isEqualPrice adds the same source value.
     */
    private TextView mPayAdvance;
    /**
     * Date title, set to 消费日期 in initView.
     */
    private TextView tv_rzsj_title;
    /**
     * Price title; the non-editable branch of UpdateUi relabels it 调配总额： and right-aligns it.
     */
    private TextView tv_price_title;
    /**
     * Allocated adult count, always shown from info.adult, whereas mAdults prefers the tally
     * value.
     */
    private TextView tv_tiaopei_adult;
    /**
     * Edit icons for adults, children, prepaid, cash and signing; UpdateUi sets their visibility
     * and onClick receives their clicks.
     */
    private ImageView iv_adult_edit;
    private TextView tv_tiaopei_child;
    private ImageView iv_child_edit;
    private ImageView iv_yf_edit;
    private ImageView iv_xf_edit;
    private ImageView iv_qd_edit;
    private LinearLayout ll_qd;
    /**
     * Hint icon; a click opens an explanatory dialog in onClick.
     */
    private ImageView iv_title_tishi;
    private LinearLayout ll_title;
    /**
     * Attachment section for allocated images, visible only while the detail image adapter has
     * items.
     */
    private LinearLayout ll_tp_fujian;
    private RecyclerView mDetailRecyclerView;                   //图片RecyclerView

    /**
     * jsbh is stored under "fileType" and dpid under "company_id", so the argument keys do not
     * follow the parameter names.
     */
    public static GuideAccountChangeEditFragment newInstance(String dpid, CarAccount car, boolean editable, String groupId, String jsbh) {
        GuideAccountChangeEditFragment fragment = new GuideAccountChangeEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("account", car);
        args.putBoolean("isEditable", editable);
        args.putString("groupId", groupId);
        args.putString("fileType", jsbh);
        args.putString("company_id", dpid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment itself is passed as both arguments, matching the two listener interfaces it
        // implements.
        init(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_chang_edit;
    }


    @Override
    public void initView(View view) {
        // Several targets (mAdults, mChildren, mPriceEdit, mPayAmount, mOrderNum, mOrderAmount,
        // mCompanyName, ivType, mAddress, mDriver) are inherited fields; they are bound here so
        // that commit and UpdateUi can use them.
        mListViewEdit = (NoScrollListView) view.findViewById(R.id.listViewEdit);
        mAdults = (TextView) view.findViewById(R.id.adults);
        mChildren = (TextView) view.findViewById(R.id.children);
        mPriceEdit = (TextView) view.findViewById(R.id.priceEdit);
        mPayAdvance = (TextView) view.findViewById(R.id.payAdvance);
        mPayAmount = (TextView) view.findViewById(R.id.payAmount);
        mOrderNum = (TextView) view.findViewById(R.id.orderNum);
        mOrderAmount = (TextView) view.findViewById(R.id.orderAmount);
        // attach_remark_view must already be set up at this point, because its recycler view is
        // fetched rather than found in the inflated view.
        mAccountRecyclerView = attach_remark_view.getAccountRecyclerView();
        tv_rzsj_title = (TextView) view.findViewById(R.id.tv_rzsj_title);
        tv_price_title = (TextView) view.findViewById(R.id.tv_price_title);
        tv_rzsj_title.setText("消费日期");

        mCompanyName = (TextView) view.findViewById(R.id.tv_name);
        ivType = (ImageView) view.findViewById(R.id.iv_type);
        ivType.setBackgroundResource(R.mipmap.guide_account_change);
        mAddress = (TextView) view.findViewById(R.id.tv_address);
        mDriver = (TextView) view.findViewById(R.id.tv_contact_name);
        mSupplier = (TextView) view.findViewById(R.id.supplier);
        mStartTime = (TextView) view.findViewById(R.id.startTime);
        mPrice = (TextView) view.findViewById(R.id.price);
        mImprestAmount = (TextView) view.findViewById(R.id.imprestAmount);
        mCashPayment = (TextView) view.findViewById(R.id.cashPayment);
        mSigningAmount = (TextView) view.findViewById(R.id.signingAmount);
        mStaffName = (TextView) view.findViewById(R.id.staffName);
        mRemark = (TextView) view.findViewById(R.id.remark);
        mRemarkLayout = (LinearLayout) view.findViewById(R.id.remarkLayout);

        mDetailRecyclerView = (RecyclerView) view.findViewById(R.id.detailRecyclerView);
        tv_tiaopei_adult = (TextView) view.findViewById(R.id.tv_tiaopei_adult);
        iv_adult_edit = (ImageView) view.findViewById(R.id.iv_adult_edit);
        tv_tiaopei_child = (TextView) view.findViewById(R.id.tv_tiaopei_child);
        iv_child_edit = (ImageView) view.findViewById(R.id.iv_child_edit);
        iv_yf_edit = (ImageView) view.findViewById(R.id.iv_yf_edit);
        iv_xf_edit = (ImageView) view.findViewById(R.id.iv_xf_edit);
        iv_qd_edit = (ImageView) view.findViewById(R.id.iv_qd_edit);
        iv_title_tishi = (ImageView) view.findViewById(R.id.iv_title_tishi);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        ll_tp_fujian = (LinearLayout) view.findViewById(R.id.ll_tp_fujian);
        ll_qd = (LinearLayout) view.findViewById(R.id.ll_qd);
        // The signing row is hidden permanently in this screen; nothing later makes it visible.
        ll_qd.setVisibility(View.GONE);
        if(mTvSetZero != null) mTvSetZero.setVisibility(View.GONE);//全部置零按钮在此页面不显示

        // Every one of these clicks reaches onClick, which handles only iv_title_tishi itself and
        // leaves the others to super.onClick.
        iv_adult_edit.setOnClickListener(this);
        iv_child_edit.setOnClickListener(this);
        iv_yf_edit.setOnClickListener(this);
        iv_xf_edit.setOnClickListener(this);
        iv_qd_edit.setOnClickListener(this);
        iv_title_tishi.setOnClickListener(this);

        // Allocated images are laid out four per row.
        mDetailRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mDetailRecyclerView.setAdapter(mGuideImageDetailAdapter);

        //明细列表
        mAccountAdapter = new GuideAccountAdapterNew(mContext, COIN, new ArrayList<CarAccount.Info.Details>(), 4, true, 1);
        mAccountAdapter.setOnChangeListener(this);
        mListViewEdit.setAdapter(mAccountAdapter);

        // The account images scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAccountRecyclerView.setLayoutManager(linearLayoutManager);
        mAccountRecyclerView.setAdapter(mGuideImageAccountAdapter);

    }


    @Override
    public ArrayMap<String, String> commit() {  //提交保存参数的数据
        String adult = mAdults.getText().toString().replace("人", "");
        String children = mChildren.getText().toString().replace("人", "");
        // Counts are only required when type is 1; for any other type they are sent as "0" below.
        if (type == 1) {
            if (TextUtils.isEmpty(adult)) {
                Toast.makeText(mContext, "请输入成人人数", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (TextUtils.isEmpty(children)) {
                Toast.makeText(mContext, "请输入儿童人数", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        // The endpoint path travels inside the same map as the form fields.
        map.put("url", "v1/guide/accounting/transfer-tally");
        map.put("group_list_id", mGroupId);
        map.put("dp_id", mCarAccount.info.id);
        map.put("adult", type == 1 ? adult : "0");
        map.put("child", type == 1 ? children : "0");

        // Each detail becomes one JSON object in "params". With type 1, a detail missing its
        // actual price or quantity stops the whole save.
        List<CarAccount.Info.Details> list = mAccountAdapter.getList();
        JSONArray jsonArray = new JSONArray();
        System.out.println("jsonArray = " + jsonArray);
        for (CarAccount.Info.Details details : list) {
            // With type 0, only details bound to an existing hotel_detail_dp_id are sent, and
            // their price and quantity go as "0".
            if ((type == 0 && TextUtils.isEmpty(details.hotel_detail_dp_id))) continue;   // type为0时跳过没有hotel_detail_dp_id的明细
            JSONObject object = new JSONObject();
            if (type == 1) {
                if (TextUtils.isEmpty(details.actual_price)) {
                    Toast.makeText(mContext, "请输入实际单价", Toast.LENGTH_SHORT).show();
                    return null;
                } else if (TextUtils.isEmpty(details.actual_quantity)) {
                    Toast.makeText(mContext, "请输入实际数量", Toast.LENGTH_SHORT).show();
                    return null;
                } else if (TextUtils.isEmpty(details.actual_quantity) && (Double.valueOf(details.quantity) == 0)) {
                    NToast.shortToast(mContext, "请输入实际数量");
                    return null;
                }
            }
            try {
                object.put("type_name", details.type_name);
                object.put("actual_price", type == 1 ? details.actual_price : "0");
                object.put("actual_quantity", type == 1 ? details.actual_quantity : "0");
                // A detail with hotel_detail_dp_id "" is sent as type 1 without dp_id. One with
                // "88" is sent as type 2 with dp_id "88". Putting null into an org.json object
                // leaves the key out.
                object.put("type", TextUtils.isEmpty(details.hotel_detail_dp_id) ? 1 : 2);  //没有hotel_detail_dp_id为1，否则为2
                object.put("dp_id", TextUtils.isEmpty(details.hotel_detail_dp_id) ? null : details.hotel_detail_dp_id);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        map.put("params", jsonArray.toString());                        //明细
        JSONObject infoPayObject = new JSONObject();                    //账务信息
        // The amounts are read from the display text with the currency sign and spaces removed.
        // For type 1 an empty value becomes "0", and for any other type "0" is always sent.
        String price = mPriceEdit.getText().toString().replace(COIN, "").trim();     //总金额
        String payAmount = mPayAmount.getText().toString().replace(COIN, "").trim();    //现付金额
        String orderAmount = mOrderAmount.getText().toString().replace(COIN, "").trim();    //签单金额
        try {
            infoPayObject.put("memo", attach_remark_view.getMemo());
            price = type == 1 ? (TextUtils.isEmpty(price) ? "0" : price) : "0";
            infoPayObject.put("total_price", price);
            payAmount = type == 1 ? (TextUtils.isEmpty(payAmount) ? "0" : payAmount) : "0";
            infoPayObject.put("cash_payment", payAmount);
            // The signing number is sent as typed (type 1) or as an empty string.
            infoPayObject.put("signing_no", type == 1 ? mOrderNum.getText().toString() : "");
            orderAmount = type == 1 ? (TextUtils.isEmpty(orderAmount) ? "0" : orderAmount) : "0";
            infoPayObject.put("signing_amount", orderAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("payinfo", infoPayObject.toString());
        return map;
    }

    @Override
    public void UpdateUi(CarAccount carAccount, boolean isEditAble) {
        tv_tiaopei_adult.setText(carAccount.info.adult + "人");
        tv_tiaopei_child.setText(carAccount.info.child + "人");
        mAdults.setText(carAccount.tally != null ? (carAccount.tally.adult + "人") : (carAccount.info.adult + "人"));
        mChildren.setText(carAccount.tally != null ? carAccount.tally.child + "人" : carAccount.info.child + "人");
        //消费明细
        mAccountAdapter.addAll(carAccount.tally_detail);

        //预付
        mPayAdvance.setText(COIN + StringUtils.emptyTozero(carAccount.info.imprest_amount));   //预付
        // Actual total: when is_tally is 0 it is prefilled with the allocated price. Otherwise it
        // uses tally.total_price, or COIN + "0" when the tally or its total is missing.
        mPriceEdit.setText(Integer.valueOf(carAccount.info.is_tally) == 0 ? (COIN + StringUtils.emptyTozero(carAccount.info.price)) : (carAccount.tally != null && !TextUtils.isEmpty(carAccount.tally.total_price) ? (COIN + StringUtils.emptyTozero(carAccount.tally.total_price)) : (COIN + "0")));
        // Cash and signing amounts fall back to the allocated figures when the tally has none; the
        // signing number falls back to an empty string.
        mPayAmount.setText(carAccount.tally != null && !TextUtils.isEmpty(carAccount.tally.cash_payment) ? (COIN + StringUtils.emptyTozero(carAccount.tally.cash_payment)) : (COIN + StringUtils.emptyTozero(carAccount.info.cash_payment)));
        mOrderNum.setText((carAccount.tally != null && !TextUtils.isEmpty(carAccount.tally.signing_no)) ? (carAccount.tally.signing_no) : (""));
        mOrderAmount.setText((carAccount.tally != null && !TextUtils.isEmpty(carAccount.tally.signing_amount)) ? (COIN + StringUtils.emptyTozero(carAccount.tally.signing_amount)) : (COIN + StringUtils.emptyTozero(carAccount.info.signing_amount)));
        attach_remark_view.setEditable(isEditAble);
        attach_remark_view.setMemo(carAccount.tally == null ? "" : carAccount.tally.memo);

        //计调
        mCompanyName.setText(carAccount.info.name);
        mAddress.setText(TextUtils.isEmpty(carAccount.info.address) ? "无地址" : carAccount.info.address);
        mDriver.setText((TextUtils.isEmpty(carAccount.info.contact_name) ? "无联系人" : carAccount.info.contact_name));
        mPhone.setText(carAccount.info.contact_phone);
        // An empty supplier name hides the view instead of showing blank text.
        if (!TextUtils.isEmpty(carAccount.info.supname)) {
            mSupplier.setText(carAccount.info.supname);
        } else {
            mSupplier.setVisibility(View.GONE);
        }

        mStaffName.setText(TextUtils.isEmpty(carAccount.info.staff_name) ? "无联系人" : carAccount.info.staff_name);
        // The staff phone view is handed to StringUtils.emptyTogone together with the mobile
        // number.
        StringUtils.emptyTogone(staffPhone, carAccount.info.staff_mobile);
        // The date shows start and end joined by a hyphen, for example "start-end".
        mStartTime.setText(carAccount.info.dp_start_at + "-" + carAccount.info.dp_end_at);
        mPrice.setText(COIN + StringUtils.emptyTozero(carAccount.info.all_price));
        mImprestAmount.setText(COIN + StringUtils.emptyTozero(carAccount.info.imprest_amount));
        mCashPayment.setText(COIN + StringUtils.emptyTozero(carAccount.info.cash_payment));
        mSigningAmount.setText(COIN + StringUtils.emptyTozero(carAccount.info.signing_amount));
        mRemark.setText(carAccount.info.memo);
        mRemarkLayout.setVisibility(TextUtils.isEmpty(carAccount.info.memo) ? View.GONE : View.VISIBLE);
        // The adapter is cleared first so that repeated UpdateUi calls do not append the same
        // images twice; each URL string is wrapped in an ImageItem.
        mGuideImageDetailAdapter.clear();               //查询到数据后，清空其他数据
        List<String> infoImages = carAccount.info.imgs;      //具体行程详情里的图片
        System.out.println("infoImages = " + infoImages);
        List<ImageItem> list = new ArrayList<>();
        if (infoImages != null && infoImages.size() > 0) {
            for (String string : infoImages) {
                ImageItem imageItem = new ImageItem();
                imageItem.img_url = string;
                list.add(imageItem);
            }
        }
        mGuideImageDetailAdapter.addAll(list);                   //添加后台返回的具体行程详情里的图片
        ll_tp_fujian.setVisibility(mGuideImageDetailAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

        // The same clear-then-fill pattern for the account images; a null list becomes an empty
        // one.
        mGuideImageAccountAdapter.clear();                  //查询到数据后，清空其他数据
        mGuideImageAccountAdapter.addAll(carAccount.imgs == null ? new ArrayList<ImageItem>() : carAccount.imgs);
        attach_remark_view.setHasPicture(carAccount.imgs != null && carAccount.imgs.size() > 0);
        // The editing branch is taken only when mCarAccount.info.status is above 2 (for example
        // 3). It reads the fragment's own mCarAccount rather than the carAccount argument.
        if (mCarAccount.info.status > 2) {
            mGuideImageAccountAdapter.setEditable(isEditAble);
            // An actual total above the allocated all_price gets the excess icon and the red
            // colour; otherwise it gets no icon and the orange colour.
            if (isActualPriceGTInfoPrice()) {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
            } else {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
            }
            if (isEditAble) {
                // When editable, a null entry is appended after the account images.
                mGuideImageAccountAdapter.add(null);
                if (isActualPriceGTInfoPrice()) {
                    // p2 gets a 13dp right margin only when over budget; it is applied to
                    // mPriceEdit whenever the view is editable.
                    p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 13), 0);
                }
                mPriceEdit.setLayoutParams(p2);
            }
            iv_adult_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            iv_child_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            // The prepaid icon becomes INVISIBLE rather than VISIBLE, so it keeps its space
            // without ever being shown.
            iv_yf_edit.setVisibility(isEditAble ? View.INVISIBLE : View.GONE);
            iv_xf_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            iv_qd_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            iv_title_tishi.setVisibility(isEditAble ? View.VISIBLE : View.GONE);

            mAccountAdapter.setEditAble(isEditAble);

        } else {    //status不大于2时，隐藏编辑项
            iv_adult_edit.setVisibility(View.GONE);
            iv_child_edit.setVisibility(View.GONE);
            iv_yf_edit.setVisibility(View.GONE);
            iv_xf_edit.setVisibility(View.GONE);
            iv_qd_edit.setVisibility(View.GONE);
            mAccountAdapter.setShowPayColumn(2);
            attach_remark_view.setVisibility(View.GONE);
            mAdults.setVisibility(View.GONE);
            mChildren.setVisibility(View.GONE);

            mPriceEdit.setVisibility(View.GONE);
            mPayAmount.setVisibility(View.GONE);
            mOrderNum.setVisibility(View.GONE);
            mOrderAmount.setVisibility(View.GONE);
            mPayAdvance.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);
            tv_price_title.setText("调配总额：");
            mPrice.setLayoutParams(p3);
            mPrice.setTextSize(20);
            tv_price_title.setGravity(Gravity.RIGHT);
        }

    }


    @Override
    public void onClick(View v) {
        // The superclass gets the click first; only the hint icon is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_tishi:
                DialogUtils.iKnown(mContext, "", "实际信息自动代入调配信息，如需修改请点击右侧修改按钮");
                break;

        }
    }

    /**
     * 是否预付+现付+签单=总额
     */
    @Override
    protected boolean isEqualPrice() {
        // Unlike commit, these strings are not trimmed before parsing.
        String pay_amount = mPayAmount.getText().toString().replace(COIN, "");
        String order_amount = mOrderAmount.getText().toString().replace(COIN, "");
        String price = mPriceEdit.getText().toString().replace(COIN, "");
        try {
            // The prepaid part comes from mCarAccount.info.imprest_amount, the same value shown in
            // mPayAdvance, not from an editable field. For example, 100 prepaid + 50 cash + 50
            // signed = 200 total passes. The parts are summed as decimals and compared exactly. A
            // parse exception lets the save go ahead by returning true.
            if (BigDecimal.valueOf(StringUtils.stringTodouble(mCarAccount.info.imprest_amount)).add(BigDecimal.valueOf(StringUtils.stringTodouble(pay_amount))).add(BigDecimal.valueOf(StringUtils.stringTodouble(order_amount))).compareTo(BigDecimal.valueOf(StringUtils.stringTodouble(price))) != 0) {
                Toast.makeText(mContext, "预付+现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 实际总额超过调配总额
     */
    @Override
    protected boolean isActualPriceGTInfoPrice() {
        // Both values are compared as doubles. For example, an actual total of 300 against an
        // all_price of 250 returns true. Equal values, or any exception, return false.
        String price = mPriceEdit.getText().toString().replace(COIN, "");
        try {
            if (StringUtils.stringTodouble(price) > StringUtils.stringTodouble(mCarAccount.info.all_price)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Left empty: the actual total is pushed in through onChangeListener instead of being
     * recomputed here.
     */
    @Override
    protected void calculate() {

    }

    //修改实际金额时走的接口
    @Override
    public void onChangeListener(String total) {
        // The adapter passes the new sum of its detail lines. An empty total displays as COIN +
        // "0" through emptyTozero.
        mPriceEdit.setText(COIN + StringUtils.emptyTozero(total));
        if (isActualPriceGTInfoPrice()) {
            if (isEditAble) {
                // When editable, over budget gives p2 a 13dp right margin and under budget a 36dp
                // one. The margin is only changed on p2 here; mPriceEdit is not given p2 again in
                // this method.
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 13), 0);
            }
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
        } else {
            if (isEditAble) {
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 36), 0);
            }
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
        }
    }

}
