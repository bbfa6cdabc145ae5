/*
 * Shows a meal entry of a guide's bill as read-only text and lists its detail rows. newInstance
 * stores the account and the edit flag as fragment arguments. onCreate hands this fragment to the
 * base class through init(this). initView binds the views and attaches an empty GuideDetailAdapter
 * to the list. UpdateUi then fills the views from carAccount.info and appends the detail rows to
 * that adapter, so initView must run before UpdateUi.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class GuideAccountMealInfoFragment extends BaseAccountFragment implements AccountListener{

    private TextView mSupplier;
    private TextView mContactName;
    private TextView mStartTime;
    private TextView mPrice;
    private TextView mImprestAmount;
    private TextView mCashPayment;
    private TextView mSigningAmount;
    private TextView mStaffName;
    private NoScrollListView mListView;
    private LinearLayout mDetailListContainer;
    private GuideDetailAdapter mDetailAdapter;
    private TextView mRemark;
    private LinearLayout mRemarkLayout;
    private LinearLayout mInfoLayout;


    /**
     * The values go into the arguments Bundle rather than constructor fields, so the framework can
     * restore them when it recreates the fragment.
     */
    public static GuideAccountMealInfoFragment newInstance(CarAccount carAccount, boolean isEditable){
        GuideAccountMealInfoFragment mealFragment = new GuideAccountMealInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", carAccount);
        bundle.putBoolean("isEditable",isEditable);
        mealFragment.setArguments(bundle);
        return mealFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the base class as its AccountListener, the interface that
        // UpdateUi implements.
        init(this);
    }

    @Override
    public void UpdateUi(CarAccount carAccount, boolean isEditable) {
        mSupplier.setText(carAccount.info.supname);
        // TextUtils.isEmpty treats null and "" alike, so either one shows the placeholder instead
        // of a blank label.
        mContactName.setText(TextUtils.isEmpty(carAccount.info.contact_name) ? "无" : carAccount.info.contact_name);
        mStaffName.setText(carAccount.info.staff_name);
        StringUtils.emptyTogone(mContactPhone,carAccount.info.contact_phone);

        StringUtils.emptyTogone(staffPhone,carAccount.info.staff_mobile);
        mStartTime.setText(carAccount.info.day);
        // The amount labels read as one sentence, and each later view carries the unit of the
        // amount before it. For example, imprest 100, cash 50 and signing 30 give "预付100", "元 |
        // 现付50" and "元 | 签单30元".
        mPrice.setText(carAccount.info.allmoney + "元");
        mImprestAmount.setText("预付"+carAccount.info.imprest_amount);
        mCashPayment.setText("元 | 现付"+carAccount.info.cash_payment);
        mSigningAmount.setText("元 | 签单"+carAccount.info.signing_amount + "元");
        mRemark.setText("备注: " + carAccount.info.memo);
        mRemarkLayout.setVisibility(TextUtils.isEmpty(carAccount.info.memo) ? View.GONE :View.VISIBLE);

        // Visibility is reset to visible on each call, so an earlier empty list does not leave the
        // container hidden once rows arrive.
        mDetailListContainer.setVisibility(View.VISIBLE);
        if(carAccount.info.details == null || carAccount.info.details.size() == 0){
            mDetailListContainer.setVisibility(View.GONE);
        }
        mDetailAdapter.addAll(carAccount.info.details);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_meal_info;
    }

    @Override
    public void initView(View view) {
        mSupplier = ((TextView) view.findViewById(R.id.supplier));
        mContactName = ((TextView) view.findViewById(R.id.contactName));

        mStartTime = ((TextView) view.findViewById(R.id.startTime));
        mPrice = ((TextView) view.findViewById(R.id.price));
        mImprestAmount = ((TextView) view.findViewById(R.id.imprestAmount));
        mCashPayment = ((TextView) view.findViewById(R.id.cashPayment));
        mSigningAmount = ((TextView) view.findViewById(R.id.signingAmount));
        mStaffName = ((TextView) view.findViewById(R.id.staffName));
        mListView = ((NoScrollListView) view.findViewById(R.id.listView));


        mDetailListContainer = ((LinearLayout) view.findViewById(R.id.detailListContainer));
        mRemark = ((TextView) view.findViewById(R.id.remark));
        mRemarkLayout = ((LinearLayout) view.findViewById(R.id.remarkLayout));
        mInfoLayout = ((LinearLayout) view.findViewById(R.id.infoLayout));

        // The adapter starts empty and is attached only once; UpdateUi adds the rows later.
        mDetailAdapter = new GuideDetailAdapter(getActivity(),new ArrayList<>());
        mListView.setAdapter(mDetailAdapter);
    }

}
