/*
 * Screen for viewing a hotel account entry, built on GuideBaseAccountActivity. fetchParams asks
 * the "site" endpoint with type "2". initHeaderView fills the shared header fields. updateUi
 * appends a hotel edit fragment to the base class's fragment list and asks it to refresh. The
 * request is the same one GuideHotelAddAccountActivity builds in its fetchParams.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.GuideAccountHotelEditFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.List;

/**
 * 描述: 酒店记账
 */
public class GuideHotelAccountActivity extends GuideBaseAccountActivity implements View.OnClickListener {

    private GuideAccountHotelEditFragment guideAccountHotelEditFragment;
    private TextView mCompanyName,mAddress,mDriver;

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.guide_account_header_1;
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", "v1/guide/account-info/site");
        params.put("company_id", mCompanyId);
        params.put("id", mId);
        // The type "2" goes with the "site" endpoint. The same pair is used by the add screen's
        // fetchParams.
        params.put("type", "2");
        return params;
    }

    @Override
    protected void updateUi(CarAccount carAccount, boolean edit) {
        // The fragment is built from the mCarAccount field, not from the carAccount argument. The
        // last argument is "3", matching the add screen's fileType.
        guideAccountHotelEditFragment = GuideAccountHotelEditFragment.newInstance(mCompanyId, mCarAccount, edit, mGroupId, "3");
        // Each call appends one fragment. Nothing is removed first.
        baseAccountFragments.add(guideAccountHotelEditFragment);
        notifyDataSetChanged();
    }

    @Override
    protected List<TabLayout.Tab> onTabCreated() {
        return null;
    }

    @Override
    protected void initHeaderView(View headerView) {
        setTitle("酒店记账");
        mCompanyName = headerView.findViewById(R.id.tv_name);
        // ivType is found on the activity rather than on headerView.
        ivType = (ImageView)findViewById(R.id.iv_type);
        mAddress = headerView.findViewById(R.id.tv_address);
        mDriver = headerView.findViewById(R.id.tv_contact_name);
        mPhone = headerView.findViewById(R.id.tv_contact_phone);
    }
}
