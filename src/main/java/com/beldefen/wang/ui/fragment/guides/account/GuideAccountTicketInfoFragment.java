/*
 * Shows one ticket-type account entry: its supplier, contact, staff, date, amounts, memo and a
 * list of detail rows. newInstance puts the account and an editable flag into the arguments, and
 * onCreate hands this fragment to the inherited init as its AccountListener. initView binds the
 * views and attaches an empty detail adapter, and UpdateUi fills those views from the given
 * account.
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

public class GuideAccountTicketInfoFragment extends BaseAccountFragment implements AccountListener {

    private LinearLayout mInfoLayout;

    private LinearLayout mRemarkLayout;

    private TextView mSupplier;
    private TextView mContactName;
    private TextView mStartTime;
    private TextView mPrice;
    private TextView mImprestAmount;
    private TextView mCashPayment;
    private TextView mSigningAmount;
    private NoScrollListView mListView;
    private GuideDetailAdapter mDetailAdapter;

    private LinearLayout mDetailListContainer;

    private TextView mStaffName;

    private TextView mRemark;

    /**
     * The account goes in as a Serializable under "account" and the flag under "isEditable".
     */
    public static GuideAccountTicketInfoFragment newInstance(CarAccount account, boolean isEditable) {
        GuideAccountTicketInfoFragment fragment = new GuideAccountTicketInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", account);
        bundle.putBoolean("isEditable", isEditable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the inherited init as its AccountListener.
        init(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_ticket_info;
    }

    @Override
    public void initView(View v) {
        mSupplier = v.findViewById(R.id.supplier);
        mContactName = v.findViewById(R.id.contactName);
        mStartTime = v.findViewById(R.id.startTime);
        mPrice = v.findViewById(R.id.price);
        mImprestAmount = v.findViewById(R.id.imprestAmount);
        mCashPayment = v.findViewById(R.id.cashPayment);
        mSigningAmount = v.findViewById(R.id.signingAmount);
        mListView = v.findViewById(R.id.listView);
        mDetailListContainer = v.findViewById(R.id.detailListContainer);
        mStaffName = v.findViewById(R.id.staffName);
        mRemark = v.findViewById(R.id.remark);
        mRemarkLayout = v.findViewById(R.id.remarkLayout);
        mInfoLayout = v.findViewById(R.id.infoLayout);

        // The adapter starts with an empty list, so the list view has an adapter before any data
        // arrives; UpdateUi fills it later.
        mDetailAdapter = new GuideDetailAdapter(getActivity(), new ArrayList<>());
        mListView.setAdapter(mDetailAdapter);
    }

    @Override
    public void UpdateUi(final CarAccount account, boolean eidtable) {
        mSupplier.setText(account.info.supname);
        // TextUtils.isEmpty treats both null and "" as empty, and either shows the placeholder "无"
        // instead of a blank.
        mContactName.setText(TextUtils.isEmpty(account.info.contact_name) ? "无" : account.info.contact_name);
        mStaffName.setText(account.info.staff_name);
        StringUtils.emptyTogone(mContactPhone, account.info.contact_phone);
        StringUtils.emptyTogone(staffPhone, account.info.staff_mobile);

        mStartTime.setText(account.info.day);
        // The four amount views read as one line: each view's text starts with the unit "元" of the
        // view before it. With imprest 100, cash 50 and signing 30 they show "100元", "预付100", "元 |
        // 现付50" and "元 | 签单30元".
        mPrice.setText(account.info.allmoney + "元");
        mImprestAmount.setText("预付" + account.info.imprest_amount);
        mCashPayment.setText("元 | 现付" + account.info.cash_payment);
        mSigningAmount.setText("元 | 签单" + account.info.signing_amount + "元");

        mRemark.setText("备注: " + account.info.memo);
        // The remark row is hidden when memo is null or empty, so "备注: " never shows with nothing
        // after it.
        mRemarkLayout.setVisibility(TextUtils.isEmpty(account.info.memo) ? View.GONE : View.VISIBLE);

        // The container is set visible first and hidden only when details is null or has no
        // entries, so each call decides visibility afresh.
        mDetailListContainer.setVisibility(View.VISIBLE);
        if (account.info.details == null || account.info.details.size() == 0) {
            mDetailListContainer.setVisibility(View.GONE);
        }
        // The details are appended to whatever the adapter already holds.
        mDetailAdapter.addAll(account.info.details);
    }
}
