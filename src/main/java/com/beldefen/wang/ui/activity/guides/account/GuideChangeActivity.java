/*
 * Screen for recording a transfer-to-local-agency account entry, built on
 * GuideBaseAccountActivity. fetchParams names the request to load the account. initHeaderView
 * binds the shared header layout. updateUi receives the loaded CarAccount and adds one edit
 * fragment to the base class's fragment list, then asks the base class to refresh.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.BaseAccountFragment;
import com.beldefen.wang.ui.fragment.guides.account.GuideAccountChangeEditFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.List;

/**
 * 转地接记账
 */
public class GuideChangeActivity extends GuideBaseAccountActivity {

    private TextView mCompanyName, mAddress, mNumber, mDriver;
    private BaseAccountFragment guideAccountChangEditFragment;

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.guide_account_header_1;
    }

    @Override
    protected List<TabLayout.Tab> onTabCreated() {
        // No tabs are supplied for this screen.
        return null;
    }

    @Override
    protected void initHeaderView(View headerView) {
        setTitle("转地接记账");
        mCompanyName = headerView.findViewById(R.id.tv_name);
        // ivType is looked up on the whole activity, not on headerView like the other header
        // fields.
        ivType = (ImageView)findViewById(R.id.iv_type);
        mAddress = headerView.findViewById(R.id.tv_address);
        mDriver = headerView.findViewById(R.id.tv_contact_name);
        mPhone = headerView.findViewById(R.id.tv_contact_phone);
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The endpoint path travels in the same map as the query values under the "url" key.
        params.put("url", "v1/guide/account-info/zhuandijie");
        params.put("company_id", mCompanyId);
        params.put("id", mId);
        return params;
    }

    @Override
    protected void updateUi(CarAccount carAccount, boolean edit) {
        mCarAccount = carAccount;
        // The loaded account is stored in mCarAccount before the fragment is built, so the
        // fragment gets the new data. The last argument is "2".
        guideAccountChangEditFragment = GuideAccountChangeEditFragment.newInstance(mCompanyId, mCarAccount, edit, mGroupId, "2");
        // Each call appends one more fragment. The list is not cleared here.
        baseAccountFragments.add(guideAccountChangEditFragment);
        notifyDataSetChanged();
    }

}
