/*
 * Shows a hotel stop of a guide's account and lets the guide record actual room types, prices,
 * head counts and payments, then packs them into request parameters. newInstance stores the
 * account and flags as fragment arguments, initView binds the views and adapters, and UpdateUi
 * fills them from a CarAccount, preferring recorded tally values over planned info values and
 * switching between editable and read-only layouts by status. Edits in the room-type list call
 * back onChangeListener, which rewrites the total and its over-budget marking. commit reads values
 * back out of the views, so it relies on UpdateUi having filled them, while isEqualPrice checks
 * that prepaid, cash and signed amounts add up to the total.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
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
 * Most shared state comes from BaseAccountFragment: mCarAccount, type, COIN, the price views, the
 * layout params p2 and p3, isEditAble and attach_remark_view, which supplies the memo, the
 * editable flag and the account image list.
 */
public class GuideAccountHotelEditFragment extends BaseAccountFragment implements GuideAccountAdapterNew.OnChangeListener, AccountListener, AccountUpdateListener {

    private NoScrollListView mListViewEdit;
    private LinearLayout mAddContainer;
    /**
     * Holds the editable room-type rows; its list is what commit serialises, and each change to it
     * reports a new total through onChangeListener.
     */
    private GuideAccountAdapterNew mAccountAdapter;
    private TextView mPayAdvance;
    private RecyclerView mAccountRecyclerView;
    private RecyclerView mDetailRecyclerView;
    private TextView tv_tiaopei_adult;
    private ImageView iv_adult_edit;
    private TextView tv_tiaopei_child;
    private ImageView iv_child_edit;
    private ImageView iv_yf_edit;
    private ImageView iv_xf_edit;
    private ImageView iv_qd_edit;
    private TextView mImprestAmount;
    private TextView mCashPayment;
    private TextView mSigningAmount;
    private TextView mStaffName;
    private TextView mRemark;
    private TextView tv_price_title;
    private LinearLayout mRemarkLayout;
    private LinearLayout ll_tp_fujian;
    private LinearLayout ll_title;
    private ImageView iv_title_tishi;
    private TextView mSupplier;
    private TextView mStartTime;
    private TextView mPrice;
    /**
     * Wraps the allocated adult and child counts; hidden as a whole in the read-only layout.
     */
    private LinearLayout ll_adult_child;
    private LinearLayout ll_qd;
    private ImageView iv_qd_arrow;

    /**
     * Packs the account and flags into the arguments bundle under fixed keys ("account",
     * "isEditable", "groupId", "fileType", "company_id"), so they stay with the fragment if the
     * framework re-creates it.
     */
    public static GuideAccountHotelEditFragment newInstance(String companyId, CarAccount carAccount, boolean isEdit, String groupId, String fileType) {

        GuideAccountHotelEditFragment fragment = new GuideAccountHotelEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account",carAccount);
        bundle.putBoolean("isEditable",isEdit);
        bundle.putString("groupId", groupId);
        bundle.putString("fileType", fileType);
        bundle.putString("company_id",companyId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this fragment to the base class in both argument positions, since it implements
        // both AccountListener and AccountUpdateListener.
        init(this,this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_hotel_edit;
    }

    @Override
    public void initView(View view) {
        // Binds views in layout order; the fields assigned here without a local declaration belong
        // to the base class, which reads several of them too.
        mListViewEdit = (NoScrollListView) view.findViewById(R.id.listViewEdit);
        mAddContainer = (LinearLayout) view.findViewById(R.id.addContainer);
        mAddContainer.setOnClickListener(this);
        mPriceEdit = (TextView) view.findViewById(R.id.priceEdit);
        mPayAdvance = (TextView) view.findViewById(R.id.payAdvance);
        mPayAmount = (TextView) view.findViewById(R.id.payAmount);
        mOrderNum = (TextView) view.findViewById(R.id.orderNum);
        mOrderAmount = (TextView) view.findViewById(R.id.orderAmount);
        // The account image list is taken from the shared remark view instead of this layout, so
        // attach_remark_view must already exist when initView runs.
        mAccountRecyclerView = attach_remark_view.getAccountRecyclerView();
        mAdults = (TextView) view.findViewById(R.id.adults);
        mChildren = (TextView) view.findViewById(R.id.children);
        mCompanyName = (TextView) view.findViewById(R.id.tv_name);
        ivType = (ImageView) view.findViewById(R.id.iv_type);
        // A fixed hotel icon marks the header, whatever the account data says.
        ivType.setBackgroundResource(R.mipmap.guide_account_hotel);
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

        tv_price_title = (TextView) view.findViewById(R.id.tv_price_title);
        mRemarkLayout = (LinearLayout) view.findViewById(R.id.remarkLayout);
        mDetailRecyclerView = (RecyclerView) view.findViewById(R.id.detailRecyclerView);
        ll_tp_fujian = (LinearLayout) view.findViewById(R.id.ll_tp_fujian);
        //调拨
        tv_tiaopei_adult = (TextView) view.findViewById(R.id.tv_tiaopei_adult);
        iv_adult_edit = (ImageView) view.findViewById(R.id.iv_adult_edit);
        tv_tiaopei_child = (TextView) view.findViewById(R.id.tv_tiaopei_child);
        iv_child_edit = (ImageView) view.findViewById(R.id.iv_child_edit);
        iv_yf_edit = (ImageView) view.findViewById(R.id.iv_yf_edit);
        iv_xf_edit = (ImageView) view.findViewById(R.id.iv_xf_edit);
        iv_qd_edit = (ImageView) view.findViewById(R.id.iv_qd_edit);
        iv_title_tishi = (ImageView) view.findViewById(R.id.iv_title_tishi);

        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        ll_adult_child = (LinearLayout) view.findViewById(R.id.ll_adult_child);
        ll_qd = (LinearLayout) view.findViewById(R.id.ll_qd);
        iv_qd_arrow = (ImageView) view.findViewById(R.id.iv_qd_arrow);

        // Every edit icon and the title hint route to the same onClick; only addContainer and the
        // hint are handled here, the rest fall to the base class through super.onClick.
        iv_adult_edit.setOnClickListener(this);
        iv_child_edit.setOnClickListener(this);
        iv_yf_edit.setOnClickListener(this);
        iv_xf_edit.setOnClickListener(this);
        iv_qd_edit.setOnClickListener(this);
        iv_title_tishi.setOnClickListener(this);
        ll_qd.setOnClickListener(this);

        // Planned info images show in a four-column grid, while the guide's own account images
        // scroll in a single horizontal row.
        mDetailRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mDetailRecyclerView.setAdapter(mGuideImageDetailAdapter);
        // The adapter starts empty; UpdateUi fills it with tally_detail, and COIN is passed so
        // rows show the same currency prefix as the totals.
        mAccountAdapter = new GuideAccountAdapterNew(mContext, COIN, new ArrayList<CarAccount.Info.Details>(), 1, true, 1);
        mAccountAdapter.setOnChangeListener(this);
        mListViewEdit.setAdapter(mAccountAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAccountRecyclerView.setLayoutManager(linearLayoutManager);
        mAccountRecyclerView.setAdapter(mGuideImageAccountAdapter);
    }

    @Override
    public void UpdateUi(CarAccount carAccount, boolean isEdit) {
        //调拨 开始
        tv_tiaopei_adult.setText(carAccount.info.adult + "人");
        tv_tiaopei_child.setText(carAccount.info.child + "人");
        //调拨 结束
        mAdults.setText(carAccount.tally != null ? carAccount.tally.adult + "人" : carAccount.info.adult + "人");
        mChildren.setText(carAccount.tally != null ? carAccount.tally.child + "人" : carAccount.info.child + "人");

        mAccountAdapter.addAll(carAccount.tally_detail);
        // When info.is_tally is 0 the planned allmoney is shown; otherwise the recorded
        // total_price, or 0 when there is no tally or it is empty.
        mPriceEdit.setText(Integer.valueOf(carAccount.info.is_tally) == 0 ? COIN + carAccount.info.allmoney : carAccount.tally != null && !TextUtils.isEmpty(carAccount.tally.total_price) ? COIN + StringUtils.emptyTozero(carAccount.tally.total_price) : COIN + "0");
        // Cash and signing amounts follow the same fallback: the tally value if present and
        // non-empty, else the planned info value, with emptyTozero turning an empty string into 0.
        mPayAmount.setText(carAccount.tally != null && !TextUtils.isEmpty(carAccount.tally.cash_payment) ? COIN + StringUtils.emptyTozero(carAccount.tally.cash_payment) : COIN + StringUtils.emptyTozero(carAccount.info.cash_payment));
        mOrderNum.setText(carAccount.tally != null && !TextUtils.isEmpty(carAccount.tally.signing_no) ? carAccount.tally.signing_no : "");
        mOrderAmount.setText(carAccount.tally != null && !TextUtils.isEmpty(carAccount.tally.signing_amount) ? COIN + StringUtils.emptyTozero(carAccount.tally.signing_amount) : COIN + StringUtils.emptyTozero(carAccount.info.signing_amount));

        // Prepaid is never taken from the tally; isEqualPrice also reads it from
        // info.imprest_amount.
        mPayAdvance.setText(COIN + StringUtils.emptyTozero(carAccount.info.imprest_amount));
        attach_remark_view.setEditable(isEdit);
        attach_remark_view.setMemo(carAccount.tally == null ? "" : carAccount.tally.memo);

        mCompanyName.setText(carAccount.info.name);
        mAddress.setText(TextUtils.isEmpty(carAccount.info.address) ? "无地址" : carAccount.info.address);
        mDriver.setText(TextUtils.isEmpty(carAccount.info.res_contact_name) ? "无联系人" : carAccount.info.res_contact_name);
        mPhone.setText(carAccount.info.res_contact_phone);

        // Without a supplier name the view is hidden instead of showing blank text.
        if (!TextUtils.isEmpty(carAccount.info.supname)) {
            mSupplier.setText(carAccount.info.supname);
        } else {
            mSupplier.setVisibility(View.GONE);
        }

        mStaffName.setText(TextUtils.isEmpty(carAccount.info.staff_name) ? "无联系人" : carAccount.info.staff_name);
        StringUtils.emptyTogone(staffPhone, carAccount.info.staff_mobile);
        mStartTime.setText(carAccount.info.day);
        mPrice.setText(COIN + carAccount.info.allmoney);
        mImprestAmount.setText(COIN + StringUtils.emptyTozero(carAccount.info.imprest_amount));
        mCashPayment.setText(COIN + StringUtils.emptyTozero(carAccount.info.cash_payment));
        mSigningAmount.setText(COIN + StringUtils.emptyTozero(carAccount.info.signing_amount));
        mRemark.setText(carAccount.info.memo);
        mRemarkLayout.setVisibility(!TextUtils.isEmpty(carAccount.info.memo) ? View.VISIBLE : View.GONE);
        // Clearing before addAll keeps repeated UpdateUi calls from stacking duplicate images.
        mGuideImageDetailAdapter.clear();
        List<String> infoImages = carAccount.info.imgs;
        System.out.println("infoImages = " + infoImages);
        // Each info image URL is wrapped in an ImageItem, since the detail adapter takes ImageItem
        // entries.
        List<ImageItem> list = new ArrayList<>();
        for (String imgUrl : infoImages) {
            ImageItem item = new ImageItem();
            item.img_url = imgUrl;
            list.add(item);
        }
        mGuideImageDetailAdapter.addAll(list);
        ll_tp_fujian.setVisibility(mGuideImageDetailAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        mGuideImageAccountAdapter.clear();
        // The account image adapter is fed from the mCarAccount field, while the picture flag
        // below reads the carAccount argument.
        ArrayList<ImageItem> carAccountImgs = mCarAccount.imgs;
        List<String> images = new ArrayList<>();
        for (int i = 0; carAccountImgs != null && i < carAccountImgs.size(); i++) {
            images.add(carAccountImgs.get(i).img_url);
        }
        mGuideImageAccountAdapter.addAll(mCarAccount.imgs == null ? new ArrayList<ImageItem>() : mCarAccount.imgs);
        attach_remark_view.setHasPicture(carAccount.imgs != null && carAccount.imgs.size() > 0);
        // Status above 2 selects the editable layout, where isEdit turns each edit control on or
        // off; status 2 or below gets the read-only layout in the else branch.
        if (mCarAccount.info.status > 2){
            iv_adult_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            iv_child_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // While editing, this icon becomes INVISIBLE and not GONE, so it keeps its space in
            // the row without being shown.
            iv_yf_edit.setVisibility(isEdit ? View.INVISIBLE : View.GONE);
            iv_xf_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            iv_qd_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            ll_qd.setEnabled(isEdit);
            iv_qd_arrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            iv_title_tishi.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            mAccountAdapter.setEditAble(isEdit);
            mAddContainer.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // The total turns red with an excess icon when it exceeds the planned allmoney, and
            // orange without an icon otherwise.
            if (isActualPriceGTInfoPrice()) {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
            } else {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
            }
            if (isEdit) {
                // A trailing null item is appended only in edit mode, after the real images have
                // been loaded, so it stays last in the list.
                mGuideImageAccountAdapter.add(null);
                if (isActualPriceGTInfoPrice()) {
                    // The right margin drops to 13 dp only when the excess icon is shown, to leave
                    // room for it; p2 is applied either way.
                    p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 13), 0);
                }
                mPriceEdit.setLayoutParams(p2);
            }
        }else {
            // Read-only layout: edit icons, actual-value fields, remark view and title row are
            // hidden, leaving the planned price relabelled as the allocated total in a larger
            // font.
            iv_adult_edit.setVisibility(View.GONE);
            iv_child_edit.setVisibility(View.GONE);
            iv_yf_edit.setVisibility(View.GONE);
            iv_xf_edit.setVisibility(View.GONE);
            iv_qd_edit.setVisibility(View.GONE);
            mAccountAdapter.setShowPayColumn(2);
            mAddContainer.setVisibility(View.GONE);
            attach_remark_view.setVisibility(View.GONE);
            mAdults.setVisibility(View.GONE);
            mChildren.setVisibility(View.GONE);
            mPriceEdit.setVisibility(View.GONE);
            mPayAmount.setVisibility(View.GONE);
            ll_qd.setVisibility(View.GONE);
            mOrderAmount.setVisibility(View.GONE);
            mPayAdvance.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);
            ll_adult_child.setVisibility(View.GONE);
            tv_price_title.setText("调配总额：");
            mPrice.setLayoutParams(p3);
            mPrice.setTextSize(20);
            tv_price_title.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base class handles clicks first; the switch below only adds behaviour for the add
        // button and the hint icon.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addContainer:
                //新增 房型 修改 或者 删除
                DialogUtils.modifyOrDelete(mContext2, false, true, 1, "", "","",new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(Object obj) {
                                CarAccount.Info.Details details = new CarAccount.Info.Details();
                                ArrayList<String> arrayList = (ArrayList<String>) obj;
                                ((BaseActivity) mContext).isModify = true;

                                details.type_name = arrayList.get(0);
                                details.actual_price = arrayList.get(1);
                                details.actual_quantity = arrayList.get(2);
                                // A null dp id marks the row as newly added, so commit sends it
                                // with type 1 and no dp_id.
                                details.hotel_detail_dp_id = null;
                                mAccountAdapter.add(details);
                            }
                        }
                        , null);
                break;
            case R.id.iv_title_tishi:
                // Only shows an explanatory dialog; nothing on the account changes.
                DialogUtils.iKnown(mContext,"","实际信息自动代入调配信息，如需修改请点击右侧修改按钮");
                break;
            default:
                break;
        }
    }

    /**
     * Called by the room-type adapter with the recomputed total; the text is rebuilt with the COIN
     * prefix so the price checks can strip it again.
     */
    @Override
    public void onChangeListener(String priceEdit) {
        mPriceEdit.setText(COIN + StringUtils.emptyTozero(priceEdit));
        if (isActualPriceGTInfoPrice()) {
            // Margins change only when editing, matching the layout set in UpdateUi: 13 dp when
            // the excess icon shows, 36 dp when it does not.
            if (isEditAble)
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 13), 0);
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
        } else {
            if (isEditAble)
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 36), 0);
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
        }

    }

    @Override
    public ArrayMap<String, String> commit() {
        // Head counts are read back from the displayed text by stripping the "人" suffix, for
        // example "3人" gives "3".
        String adultText = mAdults.getText().toString().replace("人", "");
        String childText = mChildren.getText().toString().replace("人", "");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", "v1/guide/accounting/site-tally");
        params.put("group_list_id", mGroupId);
        params.put("dp_id", mCarAccount.info.id);
        params.put("group_list_id", mGroupId);
        params.put("type", fileType);
        params.put("t_type", "1");
        params.put("cus_sup_id", mCarAccount.info.cus_sup_id);
        params.put("resource_id", mCarAccount.info.resource_id);
        params.put("which_day", mCarAccount.info.which_day);
        // For type 1 the actual values are sent; any other type sends zeros for counts, prices and
        // payments.
        params.put("adult", type == 1 ? adultText : "0");
        params.put("child", type == 1 ? childText : "0");
        List<CarAccount.Info.Details> detailsList = mAccountAdapter.getList();
        JSONArray jsonArray = new JSONArray();
        System.out.println("jsonArray = " + jsonArray);

        // Returning null on a missing price or quantity aborts the whole commit; rows already
        // built are dropped.
        for (CarAccount.Info.Details details : detailsList) {
            // For type 0 only rows that already have a dp id are sent, so with three rows of which
            // one was just added, two entries go out, each with type 2.
            if (type == 0 && TextUtils.isEmpty(details.hotel_detail_dp_id)) continue;
            JSONObject jsonObject = new JSONObject();
            if (type == 1) {
                if (TextUtils.isEmpty(details.actual_price)) {
                    Toast toast = Toast.makeText(mContext, "请输入实际单价", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    return null;
                } else if (TextUtils.isEmpty(details.actual_quantity)) {
                    Toast toast = Toast.makeText(mContext, "请输入实际数量", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    return null;
                }else if (TextUtils.isEmpty(details.actual_quantity) && Double.valueOf(details.quantity) == 0){
                    NToast.shortToast(mContext,"请输入实际数量");
                    return null;
                }
            }

            try {
                jsonObject.put("type_name", details.type_name);
                jsonObject.put("actual_price", type == 1 ? details.actual_price : "0");
                jsonObject.put("actual_quantity", type == 1 ? details.actual_quantity : "0");
                // Type 1 marks a new row and type 2 an existing one; putting a null dp_id removes
                // the key from the JSON object, so new rows carry no dp_id.
                jsonObject.put("type", TextUtils.isEmpty(details.hotel_detail_dp_id) ? 1 : 2);
                jsonObject.put("dp_id", TextUtils.isEmpty(details.hotel_detail_dp_id) ? null : details.hotel_detail_dp_id);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Room rows go out as a JSON array string under "params", and payment fields as a JSON
        // object string under "payinfo".
        params.put("params", jsonArray.toString());
        JSONObject jsonObject = new JSONObject();
        // Amounts are recovered from the displayed text by removing the COIN prefix and trimming,
        // for example COIN + "200" gives "200".
        String total_price = mPriceEdit.getText().toString().replace(COIN, "").trim();
        String cash_payment = mPayAmount.getText().toString().replace(COIN, "").trim();
        String signing_amount = mOrderAmount.getText().toString().replace(COIN, "").trim();

        try {
            jsonObject.put("memo", attach_remark_view.getMemo());
            jsonObject.put("total_price",  type == 1 ? total_price : "0");
            // Empty cash or signing text becomes "0"; total_price has no such fallback and is sent
            // as read.
            jsonObject.put("cash_payment", type == 1 ? (TextUtils.isEmpty(cash_payment) ? "0" : cash_payment) : "0");
            jsonObject.put("signing_no", type == 1 ? mOrderNum.getText().toString() : "");
            jsonObject.put("signing_amount", type == 1 ? (TextUtils.isEmpty(signing_amount) ? "0" : signing_amount) : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("payinfo", jsonObject.toString());

        return params;
    }

    @Override
    protected boolean isEqualPrice() {
        // The sum is built from the prepaid, cash and signing values; a toast reports a mismatch
        // before false is returned.
        boolean isEqual = false;
        String cash_payment = mPayAmount.getText().toString().replace(COIN, "");
        String signing_amount = mOrderAmount.getText().toString().replace(COIN, "");
        String total_price = mPriceEdit.getText().toString().replace(COIN, "");
        try {
            // Exact decimal equality: prepaid 100 + cash 50.5 + signing 49.5 equals total 200 and
            // passes. Prepaid comes from the account info, not from a field edited here.
            isEqual = BigDecimal.valueOf(StringUtils.stringTodouble(mCarAccount.info.imprest_amount)).add(BigDecimal.valueOf(StringUtils.stringTodouble(cash_payment))).add(BigDecimal.valueOf(StringUtils.stringTodouble(signing_amount))).compareTo(BigDecimal.valueOf(StringUtils.stringTodouble(total_price))) == 0;
            if (!isEqual) {
                Toast toast = Toast.makeText(mContext, "预付+现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isEqual = true;
        }
        return isEqual;
    }

    /**
     * Compares the displayed total with the planned allmoney, for example 500 against 450 gives
     * true; UpdateUi and onChangeListener use it to choose the red excess styling.
     */
    @Override
    protected boolean isActualPriceGTInfoPrice() {
        boolean isGreater = false;
        String total_price = mPriceEdit.getText().toString().replace(COIN, "");
        try {
            // Double comparison, not BigDecimal; a total or allmoney that fails to parse leaves
            // the result false.
            isGreater = Double.valueOf(total_price) > Double.valueOf(mCarAccount.info.allmoney);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGreater;
    }


}
