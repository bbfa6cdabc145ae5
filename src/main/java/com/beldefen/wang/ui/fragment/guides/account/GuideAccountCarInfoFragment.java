/*
 * Shows a read-only summary of a car arrangement's planned data, filling text views only from
 * model.info. onCreate registers the fragment as an AccountListener, and initView binds the views
 * before the base class calls UpdateUi.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.StringUtils;

public class GuideAccountCarInfoFragment extends BaseAccountFragment implements AccountListener {

    private TextView mStartTime;
    private TextView mPrice;
    private TextView mImprestAmount;
    private TextView mCashPayment;
    private TextView mSigningAmount;
    private TextView mStaffName;
    private TextView mRemark;
    private LinearLayout mRemarkLayout;
    private LinearLayout mInfoLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the AccountListener role is registered, because this view has no editing or
        // calculation.
        init(this);
    }

    public static GuideAccountCarInfoFragment newInstance(CarAccount account, boolean isEditable) {
        GuideAccountCarInfoFragment fragment = new GuideAccountCarInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", account);
        bundle.putBoolean("isEditable", isEditable);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_car_info;
    }

    @Override
    public void initView(View rootView) {
        mStartTime = rootView.findViewById(R.id.startTime);
        mPrice = rootView.findViewById(R.id.price);
        mImprestAmount = rootView.findViewById(R.id.imprestAmount);
        mCashPayment = rootView.findViewById(R.id.cashPayment);
        mSigningAmount = rootView.findViewById(R.id.signingAmount);
        mStaffName = rootView.findViewById(R.id.staffName);
        mRemark = rootView.findViewById(R.id.remark);
        mRemarkLayout = rootView.findViewById(R.id.remarkLayout);
        mInfoLayout = rootView.findViewById(R.id.infoLayout);
    }

    @Override
    public void UpdateUi(CarAccount model, boolean isEditable) {
        mStaffName.setText(model.info.staff_name);
        StringUtils.emptyTogone(staffPhone, model.info.staff_mobile);
        mStartTime.setText(model.info.start_at + "~" + model.info.end_at);
        // The yuan unit is appended directly, so an empty price shows just the unit.
        mPrice.setText(model.info.price+"元");

        // The three amount views read as one sentence when laid side by side: the unit of each
        // amount sits at the start of the next view's text. For example 100, 50 and 0 appear as
        // the prepaid 100, then "元 | " and cash 50, then "元 | " and signed 0 with the closing
        // unit.
        mImprestAmount.setText("预付" + model.info.imprest_amount);
        mCashPayment.setText("元 | 现付" + model.info.cash_payment);
        mSigningAmount.setText("元 | 签单" + model.info.signing_amount+"元");
        mRemark.setText("备注: " + model.info.memo);
        // The memo row is hidden when the memo is empty, although its label is still set above.
        mRemarkLayout.setVisibility(TextUtils.isEmpty(model.info.memo) ? View.GONE : View.VISIBLE);
    }
}
