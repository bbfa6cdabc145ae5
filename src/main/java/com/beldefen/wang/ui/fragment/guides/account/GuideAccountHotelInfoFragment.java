/*
 * Shows one hotel entry of a guide's account in a fragment. newInstance packs the CarAccount and
 * an editable flag into the arguments. initView binds the layout's views and attaches an initially
 * empty detail adapter. UpdateUi then fills those views from the account's info, hiding the remark
 * and detail sections when they have no data.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.GuideDetailAdapter;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.ArrayList;

/**
 * 酒店
 **/

public class GuideAccountHotelInfoFragment extends BaseAccountFragment implements AccountListener {

    private TextView mSupplier;
    private TextView mContactName;
    private TextView mNumber;
    private TextView mStartTime;
    private TextView mPrice;
    private TextView mImprestAmount;
    private TextView mCashPayment;
    private TextView mSigningAmount;
    private TextView mStaffName;
    private NoScrollListView mListView;
    private GuideDetailAdapter mDetailAdapter;
    private TextView mRemark;
    private LinearLayout mDetailListContainer;
    private LinearLayout mRemarkLayout;
    private LinearLayout mInfoLayout;

    /**
     * The keys "account" and "isEditable" must match the keys the base class reads back from the
     * arguments.
     */
    public static GuideAccountHotelInfoFragment newInstance(CarAccount info, boolean isEditable) {
        GuideAccountHotelInfoFragment fragment = new GuideAccountHotelInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("account", info);
        args.putBoolean("isEditable", isEditable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the fragment itself to the base class's init, as this class is both the
        // BaseAccountFragment and its AccountListener.
        init(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_hotel_info;
    }

    @Override
    public void initView(View mainView) {

        mSupplier = (TextView) mainView.findViewById(R.id.supplier);
        mContactName = (TextView) mainView.findViewById(R.id.contactName);
        mNumber = (TextView) mainView.findViewById(R.id.number);
        mStartTime = (TextView) mainView.findViewById(R.id.startTime);
        mPrice = (TextView) mainView.findViewById(R.id.price);
        mImprestAmount = (TextView) mainView.findViewById(R.id.imprestAmount);
        mCashPayment = (TextView) mainView.findViewById(R.id.cashPayment);
        mSigningAmount = (TextView) mainView.findViewById(R.id.signingAmount);
        mStaffName = (TextView) mainView.findViewById(R.id.staffName);
        mListView = (NoScrollListView) mainView.findViewById(R.id.listView);
        mDetailListContainer = (LinearLayout) mainView.findViewById(R.id.detailListContainer);
        mRemark = (TextView) mainView.findViewById(R.id.remark);
        mRemarkLayout = (LinearLayout) mainView.findViewById(R.id.remarkLayout);
        mInfoLayout = (LinearLayout) mainView.findViewById(R.id.infoLayout);
        // The adapter starts with an empty list so the list view is valid before data arrives;
        // UpdateUi fills it later.
        mDetailAdapter = new GuideDetailAdapter(getActivity(), new ArrayList<>());
        mListView.setAdapter(mDetailAdapter);

    }


    @Override
    public void UpdateUi(CarAccount account, boolean isEditable) {
        mSupplier.setText(account.info.supname);
        // An empty or null contact name is shown as "无" instead of a blank field.
        mContactName.setText(TextUtils.isEmpty(account.info.contact_name) ? "无" : account.info.contact_name);
        mStaffName.setText(account.info.staff_name);
        StringUtils.emptyTogone(mContactPhone,account.info.contact_phone);
        StringUtils.emptyTogone(staffPhone,account.info.staff_mobile);
        mStartTime.setText(account.info.day);
        mPrice.setText(account.info.allmoney + "元");
        // The unit "元" for each amount is carried at the start of the next view's text, so with
        // 100, 50 and 20 the three views read "预付100", "元 | 现付50" and "元 | 签单20元".
        mImprestAmount.setText("预付" + account.info.imprest_amount);
        mCashPayment.setText("元 | 现付" + account.info.cash_payment);
        mSigningAmount.setText("元 | 签单" + account.info.signing_amount + "元");
        mRemark.setText("备注: " + account.info.memo);
        // An empty or null memo hides the whole remark row, not just its text.
        mRemarkLayout.setVisibility(TextUtils.isEmpty(account.info.memo) ? View.GONE : View.VISIBLE);
        // The container is first reset to visible so a later call with details shows it again
        // after an earlier call hid it.
        mDetailListContainer.setVisibility(View.VISIBLE);
        if (account.info.details==null|| account.info.details.size() == 0){
            mDetailListContainer.setVisibility(View.GONE);
        }
        mDetailAdapter.addAll(account.info.details);
    }

}
