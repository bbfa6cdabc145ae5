/*
 * Group-fee accounting screen on GuideBaseAccountActivity. fetchParams requests the record by
 * company, group and id. updateUi wraps the loaded CarAccount in an OrderAccountEditFragment, adds
 * it to the base class's fragment list and notifies the base of the change.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.BaseAccountFragment;
import com.beldefen.wang.ui.fragment.guides.account.OrderAccountEditFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.List;

public class OrderAccountActivity extends GuideBaseAccountActivity {

    private BaseAccountFragment orderAccountEditFragment;

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.guide_account_header;
    }

    @Override
    protected List<TabLayout.Tab> onTabCreated() {
        return null;
    }

    @Override
    protected void initHeaderView(View header) {
        setTitle("团费记账");
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Unlike the traffic screen, this request also sends group_id, alongside company_id and
        // id.
        params.put("url", "v1/guide/account-info/get-order");
        params.put("company_id", mCompanyId);
        params.put("group_id", mGroupId);
        params.put("id", mId);
        return params;
    }

    @Override
    protected void updateUi(CarAccount carAccount, boolean isEditable) {
        // The fragment receives the company, record, edit flag, group id, mId and the fixed "13".
        // Each call adds one more entry to baseAccountFragments, and the field keeps the newest
        // one.
        orderAccountEditFragment = OrderAccountEditFragment.newInstance(mCompanyId, carAccount, isEditable, mGroupId, mId, "13");
        baseAccountFragments.add(orderAccountEditFragment);
        notifyDataSetChanged();
    }
}
