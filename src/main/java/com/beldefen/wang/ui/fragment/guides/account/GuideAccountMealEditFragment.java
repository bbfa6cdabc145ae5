/*
 * Shows and edits the meal account for one booking, holding the planned booking data (info.info)
 * beside the recorded actual tally (info.tally and the detail rows). initView binds the views and
 * builds the detail adapter. UpdateUi then fills them from a CarAccount and uses
 * mCarAccount.info.status to pick an editable layout or a read-only planned-only layout. As rows
 * change, onChangeListener rewrites the displayed total. commit, isEqualPrice and
 * isActualPriceGTInfoPrice later parse amounts back out of the displayed text by stripping COIN,
 * so the text formats written here and the values read there must stay in step.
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
 * Registers itself as the detail adapter's change listener in initView, so every row edit comes
 * back through onChangeListener to refresh the total.
 */
public class GuideAccountMealEditFragment extends BaseAccountFragment implements GuideAccountAdapterNew.OnChangeListener, AccountListener,AccountUpdateListener {

    /**
     * Hosts the editable detail rows supplied by mAccountAdapter.
     */
    private NoScrollListView mListViewEdit;
    private LinearLayout mAddContainer;
    /**
     * mPayAdvance always shows the booking's prepaid amount; no code in this class edits it.
     */
    private TextView mPayAdvance, tv_rzsj_title;

    /**
     * Created empty in initView and filled in UpdateUi; its list is what commit serialises into
     * the params array.
     */
    private GuideAccountAdapterNew mAccountAdapter;

    /**
     * mDetailRecyclerView shows the booking's images in a grid, while mAccountRecyclerView is
     * taken from attach_remark_view and shows the actual-account images.
     */
    private RecyclerView mDetailRecyclerView, mAccountRecyclerView;

    private LinearLayout mRemarkLayout;
    /**
     * Read-only booking fields, filled once in UpdateUi from info.info.
     */
    private TextView mStaffName, mSupplier, mStartTime, mPrice, mImprestAmount, mCashPayment, mSigningAmount, mRemark;
    /**
     * The two tiaopei views show the booked adult and child counts, which never change;
     * tv_price_title is relabelled in read-only mode.
     */
    private TextView tv_tiaopei_adult, tv_tiaopei_child,tv_price_title;
    private ImageView iv_child_edit,iv_xf_edit,iv_adult_edit,iv_qd_edit,iv_yf_edit,iv_title_tishi,iv_qd_arrow;
    private LinearLayout ll_tp_fujian,ll_adult_child,ll_qd,ll_title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(this, this);
    }

    /**
     * The account goes in with putSerializable, so CarAccount and everything it references must be
     * Serializable for the bundle to accept it.
     */
    public static GuideAccountMealEditFragment newInstance(String company_id, CarAccount info, boolean isEditAble, String group_id, String fileType) {
        GuideAccountMealEditFragment fragment = new GuideAccountMealEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", info);
        bundle.putBoolean("isEditable", isEditAble);
        bundle.putString("groupId", group_id);
        bundle.putString("fileType", fileType);
        bundle.putString("company_id", company_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fills every view from info, preferring recorded tally values when a tally exists and falling
     * back to the booking values otherwise; it dereferences views and mAccountAdapter, so initView
     * must have run first.
     */
    @Override
    public void UpdateUi(CarAccount info, boolean isEditAble) {
        tv_tiaopei_adult.setText(info.info.adult + "人");
        tv_tiaopei_child.setText(info.info.child + "人");
        // With no tally the editable counts start from the booking, e.g. info.info.adult 10 and
        // tally null gives "10人"; commit strips the "人" suffix again.
        mAdults.setText(info.tally == null ? info.info.adult + "人" : info.tally.adult + "人");
        mChildren.setText(info.tally == null ? info.info.child + "人" : info.tally.child + "人");

        // Loads the recorded detail rows into the editable list.
        mAccountAdapter.addAll(info.tally_detail);
        // When is_tally is 0 the booking price is shown; otherwise the tally total, or 0 when
        // there is no tally or its total is empty. E.g. is_tally 0 with price "300" shows
        // COIN+"300", and is_tally 1 with tally null shows COIN+"0".
        mPriceEdit.setText(Integer.valueOf(info.info.is_tally) == 0 ? COIN + StringUtils.emptyTozero(info.info.price) :
                (info.tally == null || TextUtils.isEmpty(info.tally.total_price)) ? COIN + "0" : COIN + StringUtils.emptyTozero(info.tally.total_price));
        //===============签单、预付、现付、签单金额====================================见订单字段info===============================
        mPayAmount.setText(info.tally != null && !TextUtils.isEmpty(info.tally.cash_payment) ? COIN + StringUtils.emptyTozero(info.tally.cash_payment) : COIN + StringUtils.emptyTozero(info.info.cash_payment));
        // No tally means no signing number, so the field is left blank rather than copied from the
        // booking.
        mOrderNum.setText(info.tally != null && !TextUtils.isEmpty(info.tally.signing_no) ? info.tally.signing_no : "");
        mOrderAmount.setText(info.tally != null && !TextUtils.isEmpty(info.tally.signing_amount) ? COIN + StringUtils.emptyTozero(info.tally.signing_amount) : COIN + StringUtils.emptyTozero(info.info.signing_amount));
        // Prepaid is never part of the tally, so it always comes from the booking.
        mPayAdvance.setText(COIN + StringUtils.emptyTozero(info.info.imprest_amount));
        attach_remark_view.setEditable(isEditAble);
        attach_remark_view.setMemo(info.tally == null ? "" : info.tally.memo);
        tv_rzsj_title.setText("消费日期");
        //===============供应商信息==========================
        mCompanyName.setText(info.info.name);
        mAddress.setText(TextUtils.isEmpty(info.info.address) ? "无地址" : info.info.address);
        mDriver.setText(TextUtils.isEmpty(info.info.res_contact_name) ? "无联系人" : info.info.res_contact_name);
        mPhone.setText(info.info.res_contact_phone);
        // An empty supplier name hides the view instead of showing blank text.
        if (!TextUtils.isEmpty(info.info.supname)) {
            mSupplier.setText(info.info.supname);
        } else {
            mSupplier.setVisibility(View.GONE);
        }
        //================聘用人（预订人）========================================见订单字段info=================================
        mStaffName.setText(TextUtils.isEmpty(info.info.staff_name) ? "无联系人" : info.info.staff_name);
        StringUtils.emptyTogone(staffPhone, info.info.staff_mobile);
        mStartTime.setText(info.info.day);
        mPrice.setText(COIN + info.info.allmoney);
        mImprestAmount.setText(COIN + StringUtils.emptyTozero(info.info.imprest_amount));
        mCashPayment.setText(COIN + StringUtils.emptyTozero(info.info.cash_payment));
        mSigningAmount.setText(COIN + StringUtils.emptyTozero(info.info.signing_amount));
        mRemark.setText(info.info.memo);
        mRemarkLayout.setVisibility(TextUtils.isEmpty(info.info.memo) ? View.GONE : View.VISIBLE);
        //=====================图片详情======================================见订单字段info==============================
        mGuideImageDetailAdapter.clear();
        List<String> infoImages = info.info.imgs;
        System.out.println("infoImages = " + infoImages);
        List<ImageItem> infoDetails = new ArrayList<>();
        for (String infoImage : infoImages) {
            ImageItem item = new ImageItem();
            item.img_url = infoImage;
            infoDetails.add(item);
        }
        mGuideImageDetailAdapter.addAll(infoDetails);
        // The booking-attachment section is shown only when at least one image was added.
        ll_tp_fujian.setVisibility(mGuideImageDetailAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        //=======================图片异常=======================================
        mGuideImageAccountAdapter.clear();
        ArrayList<ImageItem> imgs = info.imgs;
        List<String> imgsItem = new ArrayList<>();
        for (int i = 0; imgs != null && i < imgs.size(); i++) {
            imgsItem.add(imgs.get(i).img_url);
        }
        // A missing image list becomes an empty list so the adapter never receives null.
        mGuideImageAccountAdapter.addAll(info.imgs == null ? new ArrayList<ImageItem>() : info.imgs);
        attach_remark_view.setHasPicture(info.imgs != null && info.imgs.size() > 0 ? true : false);
        // A status above 2 selects the editable actual-account layout; any lower status shows only
        // booking data.
        if(mCarAccount.info.status > 2){
            iv_adult_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            iv_child_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            // In edit mode the prepaid icon is INVISIBLE, keeping its space but never showing, so
            // prepaid has no edit affordance.
            iv_yf_edit.setVisibility(isEditAble ? View.INVISIBLE : View.GONE);
            iv_xf_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            iv_qd_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            ll_qd.setEnabled(isEditAble);
            iv_qd_arrow.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            iv_title_tishi.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            mAccountAdapter.setEditAble(isEditAble);
            mAddContainer.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            // The total turns to the warning colour with the excess icon when the actual total is
            // strictly above the booking's allmoney.
            if(isActualPriceGTInfoPrice()){
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.excess),null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
            }else{
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
            }

            // The trailing null image entry is added only in edit mode, after the real images.
            if(isEditAble){
                mGuideImageAccountAdapter.add(null);
                if(isActualPriceGTInfoPrice()){
                    // Only the over-budget case sets p2's right margin (13dp) here; otherwise p2
                    // keeps whatever margins it already had before it is applied.
                    p2.setMargins(0, 0, DeviceUtils.dip2px(mContext,13), 0);
                }
                mPriceEdit.setLayoutParams(p2);
                mGuideImageAccountAdapter.notifyDataSetChanged();
            }
        }else{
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
    public int getLayoutId() {
        return R.layout.fragment_guide_account_meal_edit;
    }

    /**
     * Binds all views and adapters; UpdateUi relies on every field assigned here.
     */
    @Override
    public void initView(View view) {
        mListViewEdit = (NoScrollListView) view.findViewById(R.id.listViewEdit);
        mAddContainer = (LinearLayout) view.findViewById(R.id.addContainer);
        mAddContainer.setOnClickListener(this);
        mPriceEdit = (TextView) view.findViewById(R.id.priceEdit);
        mPayAdvance = (TextView) view.findViewById(R.id.payAdvance);
        mPayAmount = (TextView) view.findViewById(R.id.payAmount);
        mOrderNum = (TextView) view.findViewById(R.id.orderNum);
        mOrderAmount = (TextView) view.findViewById(R.id.orderAmount);
        // The account-image list comes from attach_remark_view, so that view must exist before
        // this method runs.
        mAccountRecyclerView = attach_remark_view.getAccountRecyclerView();
        mAdults = (TextView) view.findViewById(R.id.adults);
        mChildren = (TextView) view.findViewById(R.id.children);
        tv_rzsj_title = (TextView) view.findViewById(R.id.tv_rzsj_title);
        mCompanyName = (TextView) view.findViewById(R.id.tv_name);

        ivType = (ImageView) view.findViewById(R.id.iv_type);
        ivType.setBackgroundResource(R.mipmap.guide_account_meal);
        mAddress = (TextView) view.findViewById(R.id.tv_address);
        mDriver = (TextView) view.findViewById(R.id.tv_contact_name);
        mSupplier = (TextView) view.findViewById(R.id.supplier);
        mStartTime = (TextView) view.findViewById(R.id.startTime);
        mPrice = (TextView) view.findViewById(R.id.price);
        tv_price_title = (TextView)view.findViewById(R.id.tv_price_title);
        mImprestAmount = (TextView) view.findViewById(R.id.imprestAmount);
        mCashPayment = (TextView) view.findViewById(R.id.cashPayment);
        mSigningAmount = (TextView) view.findViewById(R.id.signingAmount);
        mStaffName = (TextView) view.findViewById(R.id.staffName);
        mRemark = (TextView) view.findViewById(R.id.remark);
        mRemarkLayout = (LinearLayout) view.findViewById(R.id.remarkLayout);
        mDetailRecyclerView = (RecyclerView) view.findViewById(R.id.detailRecyclerView);

        ll_tp_fujian = (LinearLayout) view.findViewById(R.id.ll_tp_fujian);
        tv_tiaopei_adult = (TextView) view.findViewById(R.id.tv_tiaopei_adult);
        iv_adult_edit = (ImageView) view.findViewById(R.id.iv_adult_edit);
        tv_tiaopei_child = (TextView) view.findViewById(R.id.tv_tiaopei_child);
        iv_child_edit = (ImageView) view.findViewById(R.id.iv_child_edit);
        iv_yf_edit = (ImageView) view.findViewById(R.id.iv_yf_edit);
        iv_xf_edit = (ImageView) view.findViewById(R.id.iv_xf_edit);
        iv_qd_edit = (ImageView)view.findViewById(R.id.iv_qd_edit);
        iv_title_tishi = (ImageView)view.findViewById(R.id.iv_title_tishi);
        ll_title = (LinearLayout)view.findViewById(R.id.ll_title);
        ll_adult_child = (LinearLayout)view.findViewById(R.id.ll_adult_child);
        ll_qd = (LinearLayout)view.findViewById(R.id.ll_qd);
        iv_qd_arrow = (ImageView)view.findViewById(R.id.iv_qd_arrow);
        iv_adult_edit.setOnClickListener(this);
        iv_child_edit.setOnClickListener(this);
        iv_yf_edit.setOnClickListener(this);
        iv_xf_edit.setOnClickListener(this);
        iv_qd_edit.setOnClickListener(this);
        iv_title_tishi.setOnClickListener(this);
        ll_qd.setOnClickListener(this);

        // Booking images are laid out four per row.
        mDetailRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mDetailRecyclerView.setAdapter(mGuideImageDetailAdapter);
        // Starts with an empty detail list; UpdateUi supplies the rows.
        mAccountAdapter = new GuideAccountAdapterNew(mContext, COIN, new ArrayList<CarAccount.Info.Details>(), 2, true, 1);
        mAccountAdapter.setOnChangeListener(this);
        mListViewEdit.setAdapter(mAccountAdapter);
        // The account images scroll in a single horizontal strip.
        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAccountRecyclerView.setLayoutManager(manager2);
        mAccountRecyclerView.setAdapter(mGuideImageAccountAdapter);

    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own clicks first; only the add-row and tip buttons are
        // handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addContainer:// 添加明细子项
                // The dialog hands back three strings in order: name, price, quantity. The new row
                // keeps a null hotel_detail_dp_id, which commit reads as a user-added row.
                DialogUtils.modifyOrDelete(mContext2, false, true, 2, "", "", "", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object items) {
                        CarAccount.Info.Details child = new CarAccount.Info.Details();
                        ArrayList<String> list = (ArrayList) items;
                        ((BaseActivity) mContext).isModify = true;
                        child.type_name = list.get(0);
                        child.actual_price = list.get(1);
                        child.actual_quantity = list.get(2);
                        child.hotel_detail_dp_id = null;
                        mAccountAdapter.add(child);
                    }
                }, null);
                break;
            case R.id.iv_title_tishi:
                // Tells the user the actual values were filled from the booking and are changed
                // with the edit buttons.
                DialogUtils.iKnown(mContext,"","实际信息自动代入调配信息，如需修改请点击右侧修改按钮");
                break;
        }
    }


    /**
     * Receives the new total from the adapter, shows it, and re-runs the over-budget check. In
     * edit mode the right margin is 13dp when the excess icon is shown and 36dp when it is not.
     */
    @Override
    public void onChangeListener(String price) {

        mPriceEdit.setText(COIN + StringUtils.emptyTozero(price));
        if(isActualPriceGTInfoPrice()){
            if(isEditAble){
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext,13), 0);
            }
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.excess),null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
        }else{
            if(isEditAble){
                p2.setMargins(0, 0, DeviceUtils.dip2px(mContext,36), 0);
            }
            mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
        }

    }

    /**
     * 提交
     */
    @Override
    public ArrayMap<String, String> commit() {
        // Strips the "人" suffix written by UpdateUi, e.g. "12人" becomes "12". A null return from
        // this method means validation failed, after a toast was shown.
        String adults = mAdults.getText().toString().replace("人", "");
        String children = mChildren.getText().toString().replace("人", "");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", "v1/guide/accounting/site-tally");
        params.put("group_list_id", mGroupId);
        params.put("dp_id", mCarAccount.info.id);
        params.put("type", fileType);
        params.put("t_type", "1");
        params.put("cus_sup_id", mCarAccount.info.cus_sup_id);
        params.put("resource_id", mCarAccount.info.resource_id);
        params.put("which_day", mCarAccount.info.which_day);
        // Only type 1 sends the actual counts; every other type sends "0".
        params.put("adult", type != 1 ? "0" : adults);
        params.put("child", type == 1 ? children : "0");

        List<CarAccount.Info.Details> details = mAccountAdapter.getList();
        JSONArray array = new JSONArray();
        JSONObject jsonObject;
        for (CarAccount.Info.Details detail : details) {
            // For type 0, rows with no hotel_detail_dp_id (those added through the dialog) are
            // left out.
            if (type == 0 && TextUtils.isEmpty(detail.hotel_detail_dp_id)) {
                continue;
            }
            jsonObject = new JSONObject();
            // Type 1 requires a price and a non-zero quantity on every row; the first bad row
            // stops the commit. E.g. quantity "0" parses to 0 and is refused.
            if (type == 1) {
                if (TextUtils.isEmpty(detail.actual_price)) {
                    Toast.makeText(mContext, "请输入实际单价", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (TextUtils.isEmpty(detail.actual_quantity)) {
                    Toast.makeText(mContext, "请输入实际数量", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (!TextUtils.isEmpty(detail.actual_quantity) && StringUtils.stringTodouble(detail.actual_quantity) == 0) {
                    NToast.shortToast(mContext, "请输入实际数量");
                    return null;
                }
            }
            try {
                jsonObject.put("type_name", detail.type_name);
                jsonObject.put("actual_price", type == 1 ? detail.actual_price : "0");
                jsonObject.put("actual_quantity", type == 1 ? detail.actual_quantity : "0");
                // Rows added by hand are sent as type 1; rows linked to the booking are sent as
                // type 2 with their dp_id. JSONObject.put with a null value removes the key, so
                // hand-added rows carry no dp_id.
                jsonObject.put("type", TextUtils.isEmpty(detail.hotel_detail_dp_id) ? 1 : 2);
                jsonObject.put("dp_id", TextUtils.isEmpty(detail.hotel_detail_dp_id) ? null : detail.hotel_detail_dp_id);
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("params", array.toString());
        jsonObject = new JSONObject();
        // Amounts are read back from the displayed text, e.g. COIN+"250" gives "250".
        String priceText = mPriceEdit.getText().toString().replace(COIN, "").trim();
        String payAmountText = mPayAmount.getText().toString().replace(COIN, "").trim();
        String orderAmountText = mOrderAmount.getText().toString().replace(COIN, "").trim();
        try {
            jsonObject.put("memo", attach_remark_view.getMemo());
            // Types other than 1 send zero amounts and an empty signing number in payinfo.
            jsonObject.put("total_price", type != 1 ? "0" : priceText);
            jsonObject.put("cash_payment", type == 1 ? TextUtils.isEmpty(payAmountText) ? "0" : payAmountText : "0");
            jsonObject.put("signing_no", type == 1 ? mOrderNum.getText().toString() : "");
            jsonObject.put("signing_amount", type == 1 ? TextUtils.isEmpty(orderAmountText) ? "0" : orderAmountText : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("payinfo", jsonObject.toString());
        return params;
    }

    @Override
    protected boolean isEqualPrice() {

        // Cash and signed amounts come from the displayed text; prepaid comes from the booking
        // data, as UpdateUi shows it.
        String payMoney = mPayAmount.getText().toString().replace(COIN, "");
        String orderAmount = mOrderAmount.getText().toString().replace(COIN, "");
        String priceText = mPriceEdit.getText().toString().replace(COIN, "");
        // Each amount goes through double into BigDecimal.valueOf, which keeps the short decimal
        // form, so 0.1 + 0.2 compares equal to 0.3. compareTo ignores scale, so "300.0" matches
        // "300".
        try {
            // The three parts must add up exactly to the total as decimal amounts, e.g. prepaid 100 + cash
            // 50 + signed 150 must equal a total of 300, otherwise saving is refused.
            if (BigDecimal.valueOf(StringUtils.stringTodouble(mCarAccount.info.imprest_amount)).add(BigDecimal.valueOf(StringUtils.stringTodouble(payMoney))).add(BigDecimal.valueOf(StringUtils.stringTodouble(orderAmount))).compareTo(BigDecimal.valueOf(StringUtils.stringTodouble(priceText))) != 0){
                Toast.makeText(mContext,"预付+现付+签单≠总额，请修改后再保存",Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    //判断实际调配总额是否大于订单详情里的调配总额
    @Override
    protected boolean isActualPriceGTInfoPrice(){
        // The check is strictly greater, so a total equal to allmoney is not flagged. E.g.
        // COIN+"350" against allmoney "300" returns true. A value Double.valueOf cannot parse
        // throws, and the catch returns false.
        String priceText = mPriceEdit.getText().toString().replace(COIN, "");
        try {
            if(StringUtils.stringTodouble(priceText) > Double.valueOf(mCarAccount.info.allmoney)){
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
