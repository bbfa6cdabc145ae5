/*
 * Displays the shopping-stop details of a CarAccount and lets the guide fee and rebate be edited
 * in place. newInstance packs the account and an edit flag into the fragment arguments, initView
 * binds the widgets from the layout, and UpdateUi fills them from account.info. When editing is
 * allowed, a dialog collects new fee and rebate values, stores them on mContext2 and refreshes the
 * shown text.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.StringUtils;

public class GuideAccountShoppingInfoFragment extends BaseAccountFragment implements AccountListener {

    private TextView mSupplier, mSupplierName, mTime, mFee, mPercent, mStaffName, mRemark;
    private LinearLayout mRemarkLayout;
    private TextView tvBianji;

    /**
     * Use this factory so the account and edit flag survive in the arguments Bundle, which
     * requires CarAccount to be Serializable.
     */
    public static GuideAccountShoppingInfoFragment newInstance(CarAccount account, boolean isEditable) {
        GuideAccountShoppingInfoFragment fragment = new GuideAccountShoppingInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", account);
        bundle.putBoolean("isEditable",isEditable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment, which implements AccountListener, to the base class's init.
        init(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_shopping_info;
    }

    @Override
    public void initView(View v) {
        mSupplier = (TextView) v.findViewById(R.id.supplier);
        mSupplierName = (TextView) v.findViewById(R.id.supplierName);
        mTime = (TextView) v.findViewById(R.id.time);
        mFee = (TextView) v.findViewById(R.id.fee);
        mPercent = (TextView) v.findViewById(R.id.percent);
        mStaffName = (TextView) v.findViewById(R.id.staffName);
        mRemark = (TextView) v.findViewById(R.id.remark);
        mRemarkLayout = (LinearLayout) v.findViewById(R.id.remarkLayout);
        tvBianji = (TextView) v.findViewById(R.id.tv_bianji);
    }

    /**
     * Empty fields fall back to a placeholder: a blank guide_fee shows "0/人" and a blank
     * guide_rebate shows "0%", while "15" shows "15%".
     */
    @Override
    public void UpdateUi(CarAccount account, boolean isEditable) {

        mSupplier.setText(TextUtils.isEmpty(account.info.supname)?"无":account.info.supname);
        mSupplierName.setText(TextUtils.isEmpty(account.info.contact_name)?"无":account.info.contact_name);
        StringUtils.emptyTogone(mContactPhone, account.info.contact_phone);
        mTime.setText(account.info.day);
        mFee.setText(TextUtils.isEmpty(account.info.guide_fee)?"0/人":account.info.guide_fee+"/人");
        mPercent.setText(TextUtils.isEmpty(account.info.guide_rebate)?"0%":account.info.guide_rebate+"%");
        mStaffName.setText(TextUtils.isEmpty(account.info.staff_name)?"无":account.info.staff_name);
        // The edit button appears only when isEditable is true.
        tvBianji.setVisibility(isEditable?View.VISIBLE:View.GONE);
        StringUtils.emptyTogone(staffPhone, account.info.staff_mobile);
        mRemark.setText("备注: "+account.info.memo);
        // The memo row is hidden when memo is empty, so its "备注: " prefix is never shown alone.
        mRemarkLayout.setVisibility(TextUtils.isEmpty(account.info.memo) ? View.GONE : View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so repeated UpdateUi calls do not
        // stack handlers.
        tvBianji.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is seeded with the rebate first and the fee second, but its callback
                // returns the fee in obj and the rebate in obj2.
                DialogUtils.editguidefee(mContext, StringUtils.emptyTozero(mContext2.guide_rebate), StringUtils.emptyTozero(mContext2.guide_fee),new DialogUtils.ConfirmListener2() {
                    @Override
                    public void onConfirm(Object obj, Object obj2) {
                        String guide_fee = (String) obj;
                        String guide_rebate = (String) obj2;
                        mContext2.guide_fee=StringUtils.emptyTozero(guide_fee);
                        mContext2.guide_rebate=StringUtils.emptyTozero(guide_rebate);
                        mFee.setText(mContext2.guide_fee+"/人");
                        mPercent.setText(mContext2.guide_rebate+"%");
                        // After the new values are stored, the modify flag is set and updateText
                        // runs on mContext2.
                        mContext2.updateModify(true);
                        mContext2.updateText();

                    }
                });
            }
        });

    }
}
