/*
 * Shows one guide accounting entry from a CarAccount and lets the guide edit head counts, ticket
 * lines, commission terms and the cash and signed-bill split, then packs everything into request
 * parameters. UpdateUi fills the views and the ticket adapter from the account's tally, falling
 * back to its info block. Edits to commission, head counts and payments rerun updateText.
 * updateText takes the two totals last reported by the ticket adapter and recomputes commission
 * and the amount left to submit, using the adult count and the guide_fee and guide_rebate held on
 * mContext2. commit reads the views and adapter back into an ArrayMap, and isEqualPrice checks
 * that cash plus signed amount equals the total.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.AccountTicketAdapterNew;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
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
 * Handles clicks on its own edit icons and falls back to the base fragment's onClick for any other
 * view.
 */
public class GuideAccountAddEditFragment extends BaseAccountFragment implements AccountListener, AccountUpdateListener {
    private LinearLayout mLlAddTicket;
    private TextView mTvSubmitAmount;
    private TextView mTvCommissionInfo;
    private TextView mPrice;
    private TextView mPayAdvance;
    private TextView mSigningAmount;
    private TextView mCashPayment;
    private TextView mImprestAmount;
    private TextView mRemark;
    private TextView mStaffName;
    private TextView mStartTime;
    private TextView mSupplier;
    private RecyclerView mAccountRecyclerView;
    private LinearLayout mRemarkLayout;
    private TextView mFee;
    private TextView mPercent;
    private NoScrollListView mListViewEdit;
    private AccountTicketAdapterNew mTicketEditAdapter;
    private ImageView iv_adult_edit;
    private ImageView iv_child_edit;
    private TextView tv_tiaopei_adult;
    private ImageView iv_yf_edit;
    private ImageView iv_xf_edit;
    private ImageView iv_qd_edit;
    private ImageView iv_tc_edit;
    private ImageView iv_title_tishi;
    private ImageView iv_tishi;
    private TextView tv_tiaopei_child;

    /**
     * CarAccount goes in through putSerializable, so it must be Serializable; the other values are
     * stored under the string keys shown.
     */
    public static GuideAccountAddEditFragment newInstance(String company_id,CarAccount mCarAccount, boolean isEdit, String groupingId, String fileType) {
        GuideAccountAddEditFragment fragment = new GuideAccountAddEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("account", mCarAccount);
        args.putBoolean("isEditable", isEdit);
        args.putString("groupId", groupingId);
        args.putString("fileType", fileType);
        args.putString("company_id", company_id);
        fragment.setArguments(args);
        return fragment;
    }
    private TextView tv_rzsj_title;
    private TextView tv_tiaopei;
    private TextView tv_shiji;
    private TextView tv_yf_title;
    private LinearLayout ll_yf,ll_tp_fujian,ll_edit_info,ll_qd;
    private ImageView iv_qd_arrow;
    private View line_adult_child,line_bottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment to the base init as both the AccountListener and the
        // AccountUpdateListener.
        init(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_add_edit;
    }

    @Override
    public void initView(View view) {
        mListViewEdit = view.findViewById(R.id.listViewEdit);
        mLlAddTicket = view.findViewById(R.id.ll_add_ticket_item);
        mPrice = view.findViewById(R.id.price);
        mPayAdvance = view.findViewById(R.id.payAdvance);
        mTvCommissionInfo = view.findViewById(R.id.tv_commission_info);
        mPayAmount = view.findViewById(R.id.payAmount);
        mOrderNum = view.findViewById(R.id.orderNum);
        mOrderAmount = view.findViewById(R.id.orderAmount);
        //待提交金额
        mTvSubmitAmount = view.findViewById(R.id.tv_submit_amount);
        // The image list is taken from attach_remark_view rather than looked up in the inflated
        // layout.
        mAccountRecyclerView = attach_remark_view.getAccountRecyclerView();
        mAdults = view.findViewById(R.id.adults);
        mChildren = view.findViewById(R.id.children);

        mLlAddTicket.setOnClickListener(this);

        tv_rzsj_title = (TextView) view.findViewById(R.id.tv_rzsj_title);
        tv_tiaopei=(TextView) view.findViewById(R.id.tv_tiaopei);
        tv_shiji=(TextView) view.findViewById(R.id.tv_shiji);
        tv_yf_title=(TextView) view.findViewById(R.id.tv_yf_title);
        ll_yf = (LinearLayout) view.findViewById(R.id.ll_yf);
        // The shared layout is relabelled here for the guide receipt view, and the ll_yf row is
        // hidden.
        tv_tiaopei.setText("实收信息");
        tv_shiji.setText("成本信息");
        tv_yf_title.setText("导游实收");
        ll_yf.setVisibility(View.GONE);

        mCompanyName = view.findViewById(R.id.tv_name);
        ivType = view.findViewById(R.id.iv_type);
        ivType.setBackgroundResource(R.mipmap.guide_account_added);

        mAddress = view.findViewById(R.id.tv_address);
        mDriver = view.findViewById(R.id.tv_contact_name);
        mPriceEdit = view.findViewById(R.id.priceEdit);
        mSupplier = view.findViewById(R.id.supplier);
        mStartTime = view.findViewById(R.id.startTime);
        mImprestAmount = view.findViewById(R.id.imprestAmount);
        mCashPayment = view.findViewById(R.id.cashPayment);
        mSigningAmount = view.findViewById(R.id.signingAmount);

        mStaffName = view.findViewById(R.id.staffName);
        mRemark = view.findViewById(R.id.remark);
        mRemarkLayout = view.findViewById(R.id.remarkLayout);

        ll_tp_fujian = view.findViewById(R.id.ll_tp_fujian);
        ll_tp_fujian.setVisibility(View.GONE);
        mFee = view.findViewById(R.id.fee);
        mPercent = view.findViewById(R.id.percent);


        tv_tiaopei_adult = view.findViewById(R.id.tv_tiaopei_adult);

        iv_adult_edit = view.findViewById(R.id.iv_adult_edit);
        tv_tiaopei_child = view.findViewById(R.id.tv_tiaopei_child);
        iv_child_edit = view.findViewById(R.id.iv_child_edit);
        iv_yf_edit = view.findViewById(R.id.iv_yf_edit);
        iv_xf_edit = view.findViewById(R.id.iv_xf_edit);
        iv_qd_edit = view.findViewById(R.id.iv_qd_edit);
        iv_tc_edit = view.findViewById(R.id.iv_tc_edit);
        iv_title_tishi = view.findViewById(R.id.iv_title_tishi);
        iv_tishi = view.findViewById(R.id.iv_tishi);


        ll_edit_info = view.findViewById(R.id.ll_edit_info);
        line_adult_child = view.findViewById(R.id.line_adult_child);
        line_bottom = view.findViewById(R.id.line_bottom);
        ll_qd = view.findViewById(R.id.ll_qd);
        iv_qd_arrow = view.findViewById(R.id.iv_qd_arrow);
        iv_adult_edit.setOnClickListener(this);
        iv_child_edit.setOnClickListener(this);
        iv_yf_edit.setOnClickListener(this);
        iv_xf_edit.setOnClickListener(this);
        iv_qd_edit.setOnClickListener(this);
        iv_tc_edit.setOnClickListener(this);
        iv_tishi.setOnClickListener(this);
        ll_qd.setOnClickListener(this);
        //        recycle
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAccountRecyclerView.setLayoutManager(manager);
        mAccountRecyclerView.setAdapter(mGuideImageAccountAdapter);
        // edit ticket price
        mTicketEditAdapter = new AccountTicketAdapterNew(mContext, COIN, false);
        mTicketEditAdapter.setOnChangeListener(new AccountTicketAdapterNew.OnChangeListener() {
            @Override
            public void onChange(String s) {
                // The adapter reports a comma-separated string; updateText reads index 0 and index
                // 1 as its two totals.
                strings = s.split(",");
                updateText();
            }
        });
        mListViewEdit.setAdapter(mTicketEditAdapter);

    }

    /**
     * Recomputes only the amount to submit from what is already on screen: shown advance minus
     * cash payment minus shown commission. For example, 500 - 100 - 80 = 420.
     */
    public void updateText2() {
        String toPayTotal = mPriceEdit.getText().toString().replace(COIN, "").trim();
        String tcText = mTvCommissionInfo.getText().toString().replace(COIN, "").trim();
        String orderNum = mPayAdvance.getText().toString().replace(COIN, "").trim();
        String supPay = mPayAmount.getText().toString().replace(COIN, "").trim();

        try {
            Float total = StringUtils.stringTofloat(orderNum) - StringUtils.stringTofloat(toPayTotal);

            //待提交金额
            Float submitAmount = StringUtils.stringTofloat(orderNum) - StringUtils.stringTofloat(supPay) - StringUtils.stringTofloat(tcText);
            mTvSubmitAmount.setText(StringUtils.emptyTozero(COIN + StringUtils.formatPriceFloat(submitAmount)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last totals split from the ticket adapter's change string. Index 0 is shown in mPrice; index
     * 1 is shown in mPayAdvance and mPriceEdit.
     */
    private String[] strings;

    /**
     * Pushes the latest adapter totals to the screen, then derives commission and the amount to
     * submit from them.
     */
    public void updateText() {

        // 返回总价和实收
        mPrice.setText(StringUtils.emptyTozero(COIN + StringUtils.formatPriceFloat(StringUtils.stringTofloat(strings[0]))));
        mPayAdvance.setText(StringUtils.emptyTozero(COIN + StringUtils.formatPriceFloat(StringUtils.stringTofloat(strings[1]))));
        mPriceEdit.setText(StringUtils.emptyTozero(COIN + StringUtils.formatPriceFloat(StringUtils.stringTofloat(strings[1]))));

        String cashPayment = mPayAmount.getText().toString().replace(COIN, "").trim();

        try {
            // Without an account info block, only the three totals above are refreshed and
            // commission is left as it was.
            if (mCarAccount != null && mCarAccount.info != null) {
                // Difference between the two totals; the percentage rebate is applied to it.
                Float total = StringUtils.stringTofloat(strings[0]) - StringUtils.stringTofloat(strings[1]);

                //待提交金额
                Float submitAmount = StringUtils.stringTofloat(strings[0]) - StringUtils.stringTofloat(cashPayment);

                // 佣金
                Float mData = total * StringUtils.stringTofloat(mContext2.guide_rebate) / 100;
                // 计提费
                Float total_fee = StringUtils.stringTofloat(mAdults.getText().toString().replace("人", "").trim()) * StringUtils.stringTofloat(mContext2.guide_fee);

                // With the example numbers, commission shows 20 + 60 = 80.
                mTvCommissionInfo.setText(StringUtils.emptyTozero(COIN + StringUtils.formatPriceFloat(mData + total_fee)));
                // With the example numbers, the amount to submit is (500 - 100) - 20 - 60 = 320.
                mTvSubmitAmount.setText(StringUtils.emptyTozero(COIN + StringUtils.formatPriceFloat(submitAmount - mData - total_fee)));
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the whole screen from an account; isEdit decides which edit controls appear once the
     * status is past 2.
     */
    @Override
    public void UpdateUi(final CarAccount carAccount, boolean isEdit) {
        // Placeholder dashes; nothing in this class writes other values to these two views.
        tv_tiaopei_adult.setText("--");
        tv_tiaopei_child.setText("--");


        // Info values are the defaults and are overwritten below when a tally exists.
        mContext2.guide_rebate = StringUtils.emptyTozero(carAccount.info.guide_rebate);
        mContext2.guide_fee = StringUtils.emptyTozero(carAccount.info.guide_fee);


        // Head counts come from the tally when there is one, otherwise from info, and always end
        // with the "人" suffix that updateText and commit strip off again.
        mAdults.setText(carAccount.tally != null ? carAccount.tally.adult + "人" : carAccount.info.adult + "人");
        mChildren.setText(carAccount.tally != null ? carAccount.tally.child + "人" : carAccount.info.child + "人");

        String seme = "";
        CarAccount.Tally tally = carAccount.tally;
        attach_remark_view.setEditable(isEdit);

        if (tally != null) {
            mContext2.guide_rebate = StringUtils.emptyTozero(tally.guide_rebate);
            mContext2.guide_fee = StringUtils.emptyTozero(tally.guide_fee);

            // mPriceEdit holds the tally total, while mPayAdvance and mPrice both hold the
            // received amount.
            mPriceEdit.setText(COIN + StringUtils.emptyTozero(tally.total_price));
            mPayAdvance.setText(COIN + StringUtils.emptyTozero(tally.received_amount));
            mPrice.setText(COIN + StringUtils.emptyTozero(tally.received_amount));

            // This commission is info.rebate_value times the tally total, for example 0.1 × 500 =
            // 50. It is printed unformatted, unlike the figure from updateText.
            Float mTotalTicket = StringUtils.stringTofloat(carAccount.info.rebate_value) * StringUtils.stringTofloat(tally.total_price);//重新计算
            mTvCommissionInfo.setText(COIN + StringUtils.emptyTozero(mTotalTicket + ""));


            mPayAmount.setText(COIN + StringUtils.emptyTozero(tally.cash_payment));
            // A null signing number becomes an empty field instead of the text "null".
            mOrderNum.setText(tally.signing_no == null ? "" : tally.signing_no);
            mOrderAmount.setText(COIN + StringUtils.emptyTozero(tally.signing_amount));

            seme = StringUtils.emptyTokong(tally.memo);
            attach_remark_view.setMemo(seme);
        }
        tv_rzsj_title.setText("消费日期");
        mCompanyName.setText(carAccount.info.name);

        // Empty address or contact falls back to fixed placeholder text.
        mAddress.setText(TextUtils.isEmpty(carAccount.info.address) ? ("无地址") : carAccount.info.address);
        mDriver.setText(TextUtils.isEmpty(carAccount.info.res_contact_name) ? ("无联系人") : carAccount.info.res_contact_name);
        mPhone.setText(carAccount.info.res_contact_phone);        // 联系人电话
        String mSupplierText = carAccount.info.supname;
        // An empty supplier name hides the view instead of showing blank text.
        if (!TextUtils.isEmpty(mSupplierText)) {
            mSupplier.setText(mSupplierText);
        } else {
            mSupplier.setVisibility(View.GONE);
        }

        mStaffName.setText(TextUtils.isEmpty(carAccount.info.staff_name) ? "无联系人" : carAccount.info.staff_name);
        StringUtils.emptyTogone(staffPhone, carAccount.info.staff_mobile);
        mStartTime.setText(carAccount.info.day);
        String remark = carAccount.info.memo;
        mRemark.setText(remark);
        mRemarkLayout.setVisibility(TextUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
        // Shows the effective fee per head and rebate percentage, with 0 and 0.00% when they are
        // empty.
        mFee.setText(TextUtils.isEmpty(mContext2.guide_fee) ? "0/人" : mContext2.guide_fee + "/人");
        mPercent.setText(TextUtils.isEmpty(mContext2.guide_rebate) ? "0.00%" : mContext2.guide_rebate + "%");
        // Ticket lines come from the mCarAccount field, not from the carAccount parameter.
        List<CarAccount.Info.Details> mItemTicket = mCarAccount.tally_detail;
        if (mItemTicket != null && mItemTicket.size() >= 0) {
            // 交换成本价与实收价
            for (CarAccount.Info.Details ticketsItem : mItemTicket) {
                // Swaps cost and actual price in place on the shared detail objects. Inside the
                // adapter each field holds the other's value, and commit swaps them back when it
                // builds the request.
                String temp = ticketsItem.cost_price;
                ticketsItem.cost_price = ticketsItem.actual_price;
                ticketsItem.actual_price = temp;
            }
            // The condition is true whenever the list is non-null, so an empty list still reaches
            // addList.
            mTicketEditAdapter.addList(mItemTicket);
        }

        // Clears old images first so that repeated calls do not pile up entries.
        mGuideImageAccountAdapter.clear();
        List temp = carAccount.imgs;
        if (temp != null && temp.size() > 0) {
            mGuideImageAccountAdapter.addAll(temp);
        }
        boolean hasPic = carAccount.imgs != null && carAccount.imgs.size() > 0;
        attach_remark_view.setHasPicture(hasPic);

        // Status above 2 shows the editable layout with each control switched by isEdit; otherwise
        // the edit block and currency rows are hidden.
        if (mCarAccount.info.status > 2) {
            iv_adult_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            iv_child_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // When editable, the yf icon stays INVISIBLE so it still takes up its space; the
            // others become VISIBLE.
            iv_yf_edit.setVisibility(isEdit ? View.INVISIBLE : View.GONE);
            iv_xf_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            iv_qd_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            iv_tc_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);

            ll_qd.setEnabled(isEdit);
            iv_qd_arrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            iv_title_tishi.setVisibility(isEdit ? View.INVISIBLE : View.GONE);
            mLlAddTicket.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            iv_tishi.setVisibility(View.VISIBLE);
            line_adult_child.setVisibility(View.GONE);
            if (isEdit) {
                // Appends a null entry after the real images, but only when editable.
                mGuideImageAccountAdapter.add(null);
                mPriceEdit.setLayoutParams(p2);
            }
            mTicketEditAdapter.setEditAble(isEdit);

        } else {
            ll_edit_info.setVisibility(View.GONE);
            ll_currency.setVisibility(View.GONE);
            line_currency.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is recalculated here; updateText does the recalculation.
     */
    @Override
    protected void calculate() {

    }

    @Instrumented
    @Override
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before the switch dispatches it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // The commission dialog starts from the current fee and rebate and returns them joined
            // by "//".
            case R.id.iv_tc_edit: //提成
                DialogUtils.changeTiCheng(mContext2, mContext2.guide_fee, mContext2.guide_rebate, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        ((BaseActivity) mContext).isModify = true;

                        // Example: "20//10" gives a fee of 20 per head and a 10% rebate. An empty
                        // part leaves that value unchanged.
                        String[] obj2 = String.valueOf(obj).split("//");
                        //  提成
                        if (!TextUtils.isEmpty(obj2[0])) {
                            mContext2.guide_fee = obj2[0];

                            mFee.setText(obj2[0] + "/人");
                        }
                        // The rebate part is optional, so the second index is only read when the
                        // split produced it.
                        if (obj2.length > 1) {
                            if (!TextUtils.isEmpty(obj2[1])) {
                                // 佣金
                                mContext2.guide_rebate = obj2[1];

                                mPercent.setText(obj2[1] + "%");
                            }
                        }
                        //  更新 实收清单
                        updateText();

                    }
                });
                break;

            case R.id.ll_add_ticket_item:
                // Opens the ticket dialog with empty fields and adds the confirmed line to the
                // adapter.
                DialogUtils.addOrDeleteTicket(mContext2, true, "", "", "", "", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {

                        CarAccount.Info.Details itemTickets = new CarAccount.Info.Details();
                        List<String> list = (ArrayList<String>) obj;
                        ((BaseActivity) mContext).isModify = true;

                        // The dialog's list order is type name, actual price, cost price,
                        // quantity. These go into the swapped fields the adapter uses.
                        itemTickets.type_name = (String) list.get(0);
                        itemTickets.actual_price = list.get(1);
                        itemTickets.cost_price = list.get(2);

                        itemTickets.quantity = list.get(3);
                        // A line added here has no hotel_detail_dp_id, so commit skips it when
                        // type is 0.
                        itemTickets.hotel_detail_dp_id = null;
                        mTicketEditAdapter.add(itemTickets);
                    }
                }, null);
                break;


            case R.id.iv_tishi:
                DialogUtils.iKnown(mContext, "", "按人头计算提成是以输入的成人数量为准。");
                break;
            // Both head-count icons open the same dialog, seeded with the current texts including
            // the "人" suffix.
            case R.id.iv_adult_edit:
            case R.id.iv_child_edit:
                String adult = mAdults.getText().toString();
                String child = mChildren.getText().toString();
                DialogUtils.adultChildren(mContext2, adult, child, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        ((BaseActivity) mContext).isModify = true;

                        // Index 0 is the adult count and index 1 is the child count; updateText
                        // then uses the new adult count for the per-head fee.
                        ArrayList<String> list = (ArrayList<String>) obj;
                        mAdults.setText(list.get(0) + "人");
                        mChildren.setText(list.get(1) + "人");
                        //  更新 实收清单
                        updateText();
                    }
                }, null);
                break;
            // The cash and signed-bill icons share one dialog, seeded with the total, cash, signed
            // amount and signing number.
            case R.id.iv_xf_edit:
            case R.id.iv_qd_edit:

                String toPayTotal = mPriceEdit.getText().toString();
                String supPay = mPayAmount.getText().toString();
                String support = mOrderAmount.getText().toString();
                String orderNum = mOrderNum.getText().toString();
                DialogUtils.paySignBill(mContext2, fileType, toPayTotal, "", supPay, support, orderNum, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        ((BaseActivity) mContext).isModify = true;

                        // The result order is cash payment, signed amount, signing number; the two
                        // amounts get the currency prefix again.
                        ArrayList<String> list = (ArrayList<String>) obj;
                        mPayAmount.setText(COIN + list.get(0));
                        mOrderAmount.setText(COIN + list.get(1));
                        mOrderNum.setText(list.get(2));
                        //  更新 实收清单
                        updateText();
                    }
                });

                break;


            // Any other view, such as ll_qd, goes to the base fragment's handler.
            default:
                super.onClick(view);
        }
    }


    /**
     * Builds the request for the item-tally endpoint. It returns null, after a toast, when a
     * ticket line fails validation.
     */
    @Override
    public ArrayMap<String, String> commit() {
        // Strips the "人" suffix so only the number is sent.
        String s = mAdults.getText().toString().replace("人", "");
        String s2 = mChildren.getText().toString().replace("人", "");


        ArrayMap<String, String> infoMap = new ArrayMap<>();    // 数据请求参数
        infoMap.put("url", "v1/guide/accounting/item-tally");              // url

        infoMap.put("group_list_id", mGroupId);

        infoMap.put("dp_id", mCarAccount.info.id);
        infoMap.put("cus_sup_id", mCarAccount.info.cus_sup_id);

        infoMap.put("resource_id", mCarAccount.info.resource_id);
        infoMap.put("which_day", mCarAccount.info.which_day);

        // Head counts are only sent when type is 1; otherwise both are "0".
        infoMap.put("adult", type == 1 ? s : "0");
        infoMap.put("child", type == 1 ? s2 : "0");
        infoMap.put("guide_rebate", mContext2.guide_rebate);
        infoMap.put("guide_fee", mContext2.guide_fee);

        JSONObject info1;

        JSONArray info2 = new JSONArray();
        // When type is 0, lines without a hotel_detail_dp_id are left out; the rest are sent with
        // zero prices and quantity.
        for (CarAccount.Info.Details item : mTicketEditAdapter.ticketList) {
            if (type == 0) {
                if (TextUtils.isEmpty(item.hotel_detail_dp_id)) {
                    continue;//跳过
                }
            }
            info1 = new JSONObject();       // 往里面的object对象放参数
            try {
                // When type is 1, each line needs both prices and a nonzero quantity. The messages
                // are phrased to match the swapped fields.
                if (type == 1) {
                    if (TextUtils.isEmpty(item.actual_price)) {
                        Toast.makeText(getActivity(), "请输入成本单价", Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    if (TextUtils.isEmpty(item.cost_price)) {
                        Toast.makeText(getActivity(), "请输入实收单价", Toast.LENGTH_SHORT).show();
                        return null;
                    }

                    if (TextUtils.isEmpty(item.quantity)) {
                        Toast.makeText(getActivity(), "请输入数量", Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    // Any quantity that parses to zero, for example "0.0", is rejected like an
                    // empty one.
                    if (!TextUtils.isEmpty(item.quantity) && Double.valueOf(item.quantity) == 0) {
                        NToast.shortToast(mContext, "请输入数量");
                        return null;
                    }
                }
                info1.put("type_name", item.type_name);
                // Undoes the swap from UpdateUi: the stored actual_price goes out as cost_price
                // and the stored cost_price as actual_price.
                info1.put("cost_price", type == 1 ? item.actual_price : "0");
                info1.put("actual_price", type == 1 ? item.cost_price : "0");
                info1.put("quantity", type == 1 ? item.quantity : "0");

                info2.put(info1);           // 数组里面放入对象
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The ticket array is sent as a JSON string under one key.
        infoMap.put("params", info2.toString());


        JSONObject info5 = new JSONObject();

        String Amount = mPayAmount.getText().toString().replace(COIN, "").trim();
        String signNo = this.mOrderNum.getText().toString().trim();
        String signAmount = this.mOrderAmount.getText().toString().replace(COIN, "").trim();


        // Total price is read from mPriceEdit and received amount from mPrice, both with the
        // currency prefix removed.
        String cost_price1 = mPriceEdit.getText().toString().replace(COIN, "").trim();
        String cost_price2 = mPrice.getText().toString().replace(COIN, "").trim();
        try {
            info5.put("total_price", type != 1 ? "0" : cost_price1);                   //         总订单金额
            info5.put("received_amount", type != 1 ? "0" : cost_price2);               //          实收金额
            // Empty cash or signed amounts are sent as "0" and an empty signing number as ""; when
            // type is not 1, all of them are zeroed.
            info5.put("cash_payment", type == 1 ? (TextUtils.isEmpty(Amount) ? "0" : Amount) : "0");
            info5.put("signing_no", type == 1 ? (TextUtils.isEmpty(signNo) ? "" : signNo) : "");
            info5.put("signing_amount", type == 1 ? (TextUtils.isEmpty(signAmount) ? "0" : signAmount) : "0");
            // The memo is always sent, whatever the type.
            info5.put("memo", attach_remark_view.getMemo());       // 备注信息

        } catch (JSONException e) {
            e.printStackTrace();
        }

        infoMap.put("payinfo", info5.toString());

        return infoMap;
    }

    /**
     * Returns false after a toast when cash plus signed amount differs from the total in
     * mPriceEdit.
     */
    @Override
    protected boolean isEqualPrice() {
        boolean equalPrice = true;
        String supPay = this.mPayAmount.getText().toString().replace(COIN, "").trim();
        String supPayTicket = this.mOrderAmount.getText().toString().replace(COIN, "").trim();
        String priceEdit = this.mPriceEdit.getText().toString().replace(COIN, "").trim();

        try {
            // BigDecimal compareTo ignores scale. So 60 + 40 against 100 passes, while 60 + 30
            // against 100 fails.
            if (BigDecimal.valueOf(StringUtils.stringTodouble(supPay)).add(BigDecimal.valueOf(StringUtils.stringTodouble(supPayTicket))).compareTo(BigDecimal.valueOf(StringUtils.stringTodouble(priceEdit))) != 0) {
                Toast.makeText(mContext, "现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            // When parsing throws, the check is skipped and the method still returns true.
            e.printStackTrace();
        }


        return equalPrice;
    }
}
