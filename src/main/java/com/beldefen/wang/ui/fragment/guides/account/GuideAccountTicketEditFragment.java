/*
 * Shows one ticket entry of a guide's account, with the planned allocation figures from `car.info`
 * beside the actual figures from `car.tally`, and lets the guide edit detail rows, check the
 * totals and build a save request. `newInstance` packs the arguments, `onCreate` registers this
 * fragment through `init`, and `initView` binds the views and adapters. `UpdateUi` then fills them
 * from a `CarAccount`, and after that the adapter's `onChangeListener` callback keeps the total
 * line current. `isEqualPrice` and `commit` read the figures back from the `TextView`s with `COIN`
 * stripped, so the displayed text is the state that gets validated and sent.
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
 * Implements the adapter's change callback and the two account listener interfaces, so one
 * instance receives detail edits and the calls that fill and save the form.
 */
public class GuideAccountTicketEditFragment extends BaseAccountFragment implements GuideAccountAdapterNew.OnChangeListener, AccountListener, AccountUpdateListener {
    /**
     * Holds the editable detail rows; they are filled in `UpdateUi` and read back in
     * `isEqualPrice` and `commit`.
     */
    private NoScrollListView mListViewEdit;
    private GuideAccountAdapterNew mAccountAdapter;
    /**
     * The next three views always show the planned amounts from `car.info`, whatever a tally
     * holds.
     */
    private TextView mImprestAmount;
    private TextView mCashPayment;
    private TextView mSigningAmount;
    private TextView mPayAdvance;
    private TextView mStaffName;
    private TextView mRemark;
    private TextView mStartTime;
    private TextView mPrice;
    private TextView mSupplier;
    private RecyclerView mAccountRecyclerView;
    private LinearLayout mAddContainer;
    private LinearLayout mRemarkLayout;
    private RecyclerView mDetailRecyclerView;
    /**
     * `ll_tp_fujian` is shown only when detail images exist. `ll_qd`, `ll_title` and
     * `ll_adult_child` are hidden in the read-only layout used when status is 2 or lower.
     */
    private LinearLayout ll_tp_fujian,ll_qd,ll_title,ll_adult_child;
    private TextView tv_tiaopei_adult, tv_tiaopei_child, tv_rzsj_title, tv_price_title;
    private ImageView iv_adult_edit;
    private ImageView iv_child_edit;
    /**
     * These edit and hint icons are shown only when status is above 2 and the form is editable.
     */
    private ImageView iv_yf_edit, iv_xf_edit, iv_qd_edit, iv_title_tishi,iv_qd_arrow;

    /**
     * The `id` argument is stored under `company_id` and `file_id` under `groupId`, so any code
     * that reads these arguments must use those keys.
     */
    public static GuideAccountTicketEditFragment newInstance(String id, CarAccount car, boolean isEditAble, String file_id, String fileType) {
        GuideAccountTicketEditFragment fragment = new GuideAccountTicketEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("account", car);
        args.putBoolean("isEditable", isEditAble);
        args.putString("groupId", file_id);
        args.putString("company_id", id);
        args.putString("fileType", fileType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment to `init` for both listener parameters, because it implements each
        // listener role itself.
        init(this, this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_ticket_edit;
    }

    @Override
    public void initView(View rootView) {

        mListViewEdit = (NoScrollListView) rootView.findViewById(R.id.listViewEdit);
        mAddContainer = (LinearLayout) rootView.findViewById(R.id.addContainer);
        mAddContainer.setOnClickListener(this);
        mPriceEdit = (TextView) rootView.findViewById(R.id.priceEdit);
        mPayAdvance = (TextView) rootView.findViewById(R.id.payAdvance);
        mPayAmount = (TextView) rootView.findViewById(R.id.payAmount);
        mOrderNum = (TextView) rootView.findViewById(R.id.orderNum);
        mOrderAmount = (TextView) rootView.findViewById(R.id.orderAmount);
        // The image list comes from `attach_remark_view`, not from `rootView`, so that view must
        // already be set when `initView` runs.
        mAccountRecyclerView = attach_remark_view.getAccountRecyclerView();
        mAdults = (TextView) rootView.findViewById(R.id.adults);
        mChildren = (TextView) rootView.findViewById(R.id.children);
        tv_rzsj_title = (TextView) rootView.findViewById(R.id.tv_rzsj_title);
        // Replaces the layout's date caption in code with the consumption-date caption used for
        // tickets.
        tv_rzsj_title.setText("消费日期");
        mCompanyName = (TextView) rootView.findViewById(R.id.tv_name);
        ivType = (ImageView) rootView.findViewById(R.id.iv_type);
        ivType.setBackgroundResource(R.mipmap.guide_account_titck);
        mAddress = (TextView) rootView.findViewById(R.id.tv_address);
        mDriver = (TextView) rootView.findViewById(R.id.tv_contact_name);
        mSupplier = (TextView) rootView.findViewById(R.id.supplier);
        mStartTime = (TextView) rootView.findViewById(R.id.startTime);
        mPrice = (TextView) rootView.findViewById(R.id.price);
        tv_price_title = (TextView) rootView.findViewById(R.id.tv_price_title);
        mImprestAmount = (TextView) rootView.findViewById(R.id.imprestAmount);
        mCashPayment = (TextView) rootView.findViewById(R.id.cashPayment);
        mSigningAmount = (TextView) rootView.findViewById(R.id.signingAmount);
        mStaffName = (TextView) rootView.findViewById(R.id.staffName);
        mRemark = (TextView) rootView.findViewById(R.id.remark);
        mRemarkLayout = (LinearLayout) rootView.findViewById(R.id.remarkLayout);
        mDetailRecyclerView = (RecyclerView) rootView.findViewById(R.id.detailRecyclerView);
        ll_tp_fujian = (LinearLayout) rootView.findViewById(R.id.ll_tp_fujian);

        this.tv_tiaopei_adult = (TextView) rootView.findViewById(R.id.tv_tiaopei_adult);
        this.iv_adult_edit = (ImageView) rootView.findViewById(R.id.iv_adult_edit);
        this.tv_tiaopei_child = (TextView) rootView.findViewById(R.id.tv_tiaopei_child);
        this.iv_child_edit = (ImageView) rootView.findViewById(R.id.iv_child_edit);
        this.iv_yf_edit = (ImageView) rootView.findViewById(R.id.iv_yf_edit);
        this.iv_xf_edit = (ImageView) rootView.findViewById(R.id.iv_xf_edit);
        this.iv_qd_edit = (ImageView) rootView.findViewById(R.id.iv_qd_edit);
        this.iv_title_tishi = (ImageView) rootView.findViewById(R.id.iv_title_tishi);

        this.ll_title = (LinearLayout) rootView.findViewById(R.id.ll_title);
        this.ll_adult_child = (LinearLayout) rootView.findViewById(R.id.ll_adult_child);
        this.ll_qd = (LinearLayout) rootView.findViewById(R.id.ll_qd);
        this.iv_qd_arrow = (ImageView) rootView.findViewById(R.id.iv_qd_arrow);


        iv_adult_edit.setOnClickListener(this);
        iv_child_edit.setOnClickListener(this);
        iv_yf_edit.setOnClickListener(this);
        iv_xf_edit.setOnClickListener(this);
        iv_qd_edit.setOnClickListener(this);
        iv_title_tishi.setOnClickListener(this);
        ll_qd.setOnClickListener(this);


        // The adapter starts with an empty list; `UpdateUi` fills it with `addAll` from
        // `tally_detail`.
        mAccountAdapter = new GuideAccountAdapterNew(mContext, COIN, new ArrayList<CarAccount.Info.Details>(), 3, true, 1);
        // Every row edit in the adapter reports a price string to `onChangeListener`, which
        // rewrites the total and its overrun styling.
        mAccountAdapter.setOnChangeListener(this);
        mListViewEdit.setAdapter(mAccountAdapter);

        // Account attachments scroll horizontally in one row, while detail images below are laid
        // out in a four-column grid.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAccountRecyclerView.setLayoutManager(linearLayoutManager);
        mAccountRecyclerView.setAdapter(mGuideImageAccountAdapter);
        mDetailRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mDetailRecyclerView.setAdapter(mGuideImageDetailAdapter);


    }


    @Override
    public void UpdateUi(CarAccount car, boolean isEditAble) {
        String adult = "";
        String child = "";
        // The planned head counts always come from `car.info`. The actual counts use `car.tally`
        // when it exists, so with no tally and `info.adult` = 2, both fields show "2人".
        this.tv_tiaopei_adult.setText(car.info.adult + "人");
        this.tv_tiaopei_child.setText(car.info.child + "人");
        //实际
        adult = car.tally != null ? car.tally.adult + "人" : car.info.adult + "人";
        child = car.tally != null ? car.tally.child + "人" : car.info.child + "人";
        this.mAdults.setText(adult);
        this.mChildren.setText(child);
        mAccountAdapter.addAll(car.tally_detail);

        //这里需要判断是否结算过
        if (Integer.valueOf(car.info.is_tally) == 0) {
            this.mPriceEdit.setText(COIN + StringUtils.emptyTozero(car.info.price));
        } else {
            if (car.tally != null && !TextUtils.isEmpty(car.tally.total_price)) {
                this.mPriceEdit.setText(COIN + StringUtils.emptyTozero(car.tally.total_price));
            } else {
                this.mPriceEdit.setText(COIN + "0");
            }
        }
        // Cash payment and signing amount prefer a non-empty tally value and fall back to the
        // planned value. The signing number has no fallback and stays blank.
        if (car.tally != null && !TextUtils.isEmpty(car.tally.cash_payment)) {
            this.mPayAmount.setText(COIN + StringUtils.emptyTozero(car.tally.cash_payment));
        } else {
            this.mPayAmount.setText(COIN + StringUtils.emptyTozero(car.info.cash_payment));
        }
        if (car.tally != null && !TextUtils.isEmpty(car.tally.signing_no)) {
            this.mOrderNum.setText(car.tally.signing_no);
        } else {
            this.mOrderNum.setText("");
        }
        if (car.tally != null && !TextUtils.isEmpty(car.tally.signing_amount)) {
            this.mOrderAmount.setText(COIN + StringUtils.emptyTozero(car.tally.signing_amount));
        } else {
            this.mOrderAmount.setText(COIN + StringUtils.emptyTozero(car.info.signing_amount));
        }
        // The advance always shows the planned `imprest_amount`, the same figure `isEqualPrice`
        // adds into its sum.
        this.mPayAdvance.setText(COIN + StringUtils.emptyTozero(car.info.imprest_amount));
        attach_remark_view.setEditable(isEditAble);
        attach_remark_view.setMemo(car.tally == null ? "" : car.tally.memo);
        this.mCompanyName.setText(car.info.name);
        this.mAddress.setText(TextUtils.isEmpty(car.info.address) ? "无地址" : car.info.address);
        this.mDriver.setText(TextUtils.isEmpty(car.info.res_contact_name) ? "无联系人" : car.info.res_contact_name);
        this.mPhone.setText(car.info.res_contact_phone);
        // When the supplier name is empty, the view is hidden rather than left blank.
        if (!TextUtils.isEmpty(car.info.supname)) {
            this.mSupplier.setText(car.info.supname);
        } else {
            this.mSupplier.setVisibility(View.GONE);
        }
        this.mStaffName.setText(TextUtils.isEmpty(car.info.staff_name) ? "无联系人" : car.info.staff_name);
        StringUtils.emptyTogone(staffPhone, car.info.staff_mobile);
        this.mStartTime.setText(car.info.day);
        this.mPrice.setText(COIN + car.info.allmoney);
        this.mImprestAmount.setText(COIN + StringUtils.emptyTozero(car.info.imprest_amount));
        this.mCashPayment.setText(COIN + StringUtils.emptyTozero(car.info.cash_payment));
        this.mSigningAmount.setText(COIN + StringUtils.emptyTozero(car.info.signing_amount));
        this.mRemark.setText(car.info.memo);
        this.mRemarkLayout.setVisibility(TextUtils.isEmpty(car.info.memo) ? View.GONE : View.VISIBLE);
        mGuideImageDetailAdapter.clear();
        // `car.info.imgs` must not be null, because the for-each loop dereferences it.
        List<String> s = car.info.imgs;
        System.out.println("infoImages = " + s);
        List<ImageItem> imagItemList = new ArrayList<>();
        for (String url : s) {
            ImageItem imageItem = new ImageItem();
            imageItem.img_url = url;
            imagItemList.add(imageItem);
        }
        mGuideImageDetailAdapter.addAll(imagItemList);
        // The attachment section is visible only when at least one detail image was added above.
        ll_tp_fujian.setVisibility(mGuideImageDetailAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

        //因为是个可操作的Fragment，所以附件中多个"+"那个Item应该要手动添加一下
        mGuideImageAccountAdapter.clear();
        ArrayList<ImageItem> imgs = mCarAccount.imgs;
        List<String> imgsUrl = new ArrayList<>();
        for (int i = 0; imgs != null && i < imgs.size(); i++) {
            ImageItem imageItem = imgs.get(i);
            imgsUrl.add(imageItem.img_url);
        }
        // Reads `mCarAccount` rather than the `car` parameter, so `mCarAccount` must already hold
        // the account being shown.
        mGuideImageAccountAdapter.addAll(mCarAccount.imgs == null ? new ArrayList<ImageItem>() : mCarAccount.imgs);
        attach_remark_view.setHasPicture(mCarAccount.imgs != null && mCarAccount.imgs.size() > 0);
        // Above status 2, the edit controls follow `isEditAble`. Otherwise the whole actual-value
        // part is hidden and only the planned total remains.
        if (mCarAccount.info.status > 2) {
            this.iv_adult_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            this.iv_child_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            // This icon is `INVISIBLE` rather than `VISIBLE` when editable, so it keeps its space
            // in the row without showing.
            this.iv_yf_edit.setVisibility(isEditAble ? View.INVISIBLE : View.GONE);
            this.iv_xf_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            this.iv_qd_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            this.ll_qd.setEnabled(isEditAble);
            this.iv_qd_arrow.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            this.iv_title_tishi.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            mAccountAdapter.setEditAble(isEditAble);
            mAddContainer.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
            // An actual total above the planned amount is drawn in the `wd_ff4558` colour with the
            // excess icon; otherwise it uses the `wd_ffac47` colour with no icon.
            if (isActualPriceGTInfoPrice()) {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ff4558));
            } else {
                mPriceEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mPriceEdit.setTextColor(getResources().getColor(R.color.wd_ffac47));
            }
            if (isEditAble) {//编辑状态下，手动添加一张"+"代表增加附件，如果超支了，那个标志不可见则考虑调整宽度
                // The null entry is appended after `addAll`, so it always sits last in the list.
                mGuideImageAccountAdapter.add(null);
                if (isActualPriceGTInfoPrice()) {
                    // With the excess icon showing, the right margin shrinks to 13dp. `p2` is
                    // attached to the price view whichever branch applies.
                    p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 13), 0);
                }
                mPriceEdit.setLayoutParams(p2);
            }
        } else {
            this.iv_adult_edit.setVisibility(View.GONE);
            this.iv_child_edit.setVisibility(View.GONE);
            this.iv_yf_edit.setVisibility(View.GONE);
            this.iv_xf_edit.setVisibility(View.GONE);
            this.iv_qd_edit.setVisibility(View.GONE);

            // Read-only layout: it hides every actual-value field and shows only the planned
            // total, right-aligned at 20sp using the `p3` params.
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
    public void onClick(View v) {
        // The base class handles the click first for every view. Only `addContainer` and
        // `iv_title_tishi` get extra handling here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addContainer:
                // On confirm, the dialog returns an `ArrayList` of strings holding name, price and
                // quantity at indexes 0 to 2. The cast is unchecked.
                DialogUtils.modifyOrDelete(mContext2, false, true, 3, "", "", "", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object data) {
                        CarAccount.Info.Details details = new CarAccount.Info.Details();
                        ArrayList<String> arrayList = (ArrayList<String>) data;
                        ((BaseActivity) mContext).isModify = true;
                        details.type_name = arrayList.get(0);
                        details.actual_price = arrayList.get(1);
                        details.actual_quantity = arrayList.get(2);
                        // A null `hotel_detail_dp_id` marks the row as user-added: `commit` sends
                        // it as type 1 without `dp_id`, and skips it entirely when `type` is 0.
                        details.hotel_detail_dp_id = null;
                        mAccountAdapter.add(details);
                    }
                }, null);
                break;
            case R.id.iv_title_tishi:
                // Shows an informational dialog: actual values are copied from the allocation and
                // can be changed with the edit buttons on the right.
                DialogUtils.iKnown(mContext,"", "实际信息自动代入调配信息，如需修改请点击右侧修改按钮");
                break;
            default:
                break;
        }
    }


    @Override
    public void onChangeListener(String price) {
        // The total text must be written first, because `isActualPriceGTInfoPrice` reads it back
        // from this view.
        mPriceEdit.setText(COIN + StringUtils.emptyTozero(price));
        if (isActualPriceGTInfoPrice()) {
            // Margins change only in editable mode, where `UpdateUi` attached `p2` to the price
            // view: 13dp when the excess icon shows and 36dp when it does not.
            if (isEditAble) {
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

    /**
     * 检查应收款、签单款、预付款与实收款是否相等，不相等则不让提交
     */
    @Override
    public boolean isEqualPrice() {
        // Amounts are taken from the displayed text with `COIN` removed, so they reflect the
        // latest edits rather than the loaded account.
        String pay = mPayAmount.getText().toString().replace(COIN, "");
        String order = mOrderAmount.getText().toString().replace(COIN, "");
        String price = mPriceEdit.getText().toString().replace(COIN, "");
        List<CarAccount.Info.Details> list = mAccountAdapter.getList();
        // Stops at the first row with an empty price, an empty quantity or a quantity of zero,
        // shows a message and returns false.
        for (CarAccount.Info.Details details : list) {
            if (TextUtils.isEmpty(details.actual_price)) {
                Toast.makeText(mContext, "请输入实际单价", Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(details.actual_quantity)) {
                Toast.makeText(mContext, "请输入实际数量", Toast.LENGTH_SHORT).show();
                return false;
            } else if (StringUtils.stringTodouble(details.actual_quantity) == 0) {
                NToast.shortToast(mContext, "请输入数量");
                return false;
            }
        }
        try {
            // Advance plus cash plus signing must equal the total. `compareTo` ignores scale, so
            // 10.0 and 10 match. For example, 100 + 50 + 30 against a total of 180 passes, while
            // against 200 it fails.
            if (BigDecimal.valueOf(StringUtils.stringTodouble(pay)).add(BigDecimal.valueOf(StringUtils.stringTodouble(order))).add(BigDecimal.valueOf(StringUtils.stringTodouble(mCarAccount.info.imprest_amount))).compareTo(BigDecimal.valueOf(StringUtils.stringTodouble(price))) != 0) {
                Toast.makeText(mContext, "预付+现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * 实际价格是否大于信息价格，大于则返回true，否则返回false
     */
    @Override
    protected boolean isActualPriceGTInfoPrice() {
        // Compares the displayed total with the planned `allmoney`; for example, 1200 against
        // "1000" returns true.
        String price = mPriceEdit.getText().toString().replace(COIN, "");
        try {
            if (StringUtils.stringTodouble(price) > Double.valueOf(mCarAccount.info.allmoney)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public ArrayMap<String, String> commit() {
        // Strips the "人" suffix that `UpdateUi` appended, leaving just the head-count number.
        String adult = mAdults.getText().toString().replace("人", "");
        String child = mChildren.getText().toString().replace("人", "");
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // The `url` entry carries the endpoint path along with the form fields in the same map.
        arrayMap.put("url", "v1/guide/accounting/site-tally");
        arrayMap.put("group_list_id", mGroupId);
        arrayMap.put("dp_id", mCarAccount.info.id);
        arrayMap.put("type", fileType);
        arrayMap.put("t_type", "1");
        arrayMap.put("cus_sup_id", mCarAccount.info.cus_sup_id);
        arrayMap.put("resource_id", mCarAccount.info.resource_id);
        arrayMap.put("which_day", mCarAccount.info.which_day);
        // Only when `type` is 1 are the actual head counts sent; for any other value both are sent
        // as "0".
        arrayMap.put("adult", type == 1 ? adult : "0");
        arrayMap.put("child", type == 1 ? child : "0");
        JSONArray array = new JSONArray();
        List<CarAccount.Info.Details> list = mAccountAdapter.getList();
        for (CarAccount.Info.Details details : list) {
            // When `type` is 0, user-added rows (those with no `hotel_detail_dp_id`) are left out
            // of `params`.
            if (type == 0 && TextUtils.isEmpty(details.hotel_detail_dp_id))
                continue;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type_name", details.type_name);
                jsonObject.put("actual_price", type == 1 ? details.actual_price : "0");
                jsonObject.put("actual_quantity", type == 1 ? details.actual_quantity : "0");
                // Rows added by the user get type 1; rows tied to an existing detail get type 2
                // and carry its `dp_id`. Putting a null value removes the key, so added rows have
                // no `dp_id` field.
                jsonObject.put("type", TextUtils.isEmpty(details.hotel_detail_dp_id) ? 1 : 2);
                jsonObject.put("dp_id", TextUtils.isEmpty(details.hotel_detail_dp_id) ? null : details.hotel_detail_dp_id);
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The rows are sent as a JSON string rather than as separate map entries.
        arrayMap.put("params", array.toString());
        JSONObject object = new JSONObject();
        String orderNum = mOrderNum.getText().toString().trim();//签单号
        String priceTotal = mPriceEdit.getText().toString().replace(COIN, "").trim();//总额
        String payAmount = mPayAmount.getText().toString().replace(COIN, "").trim();//现付
        String orderAmount = mOrderAmount.getText().toString().replace(COIN, "").trim();//签单金额
        try {
            object.put("total_price", type == 1 ? priceTotal : "0");
            // Empty cash or signing amounts are sent as "0" and an empty signing number as "".
            // When `type` is not 1, every amount is sent as zero.
            object.put("cash_payment", type == 1 ? (TextUtils.isEmpty(payAmount) ? "0" : payAmount) : "0");//现付
            object.put("signing_no", type == 1 ? (TextUtils.isEmpty(orderNum) ? "" : orderNum) : "");
            object.put("signing_amount", type == 1 ? (TextUtils.isEmpty(orderAmount) ? "0" : orderAmount) : "0");//签单金额
            // The memo comes from `attach_remark_view`, not from the remark `TextView`, which only
            // shows the planned note.
            object.put("memo", attach_remark_view.getMemo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arrayMap.put("payinfo", object.toString());
        return arrayMap;
    }
}
