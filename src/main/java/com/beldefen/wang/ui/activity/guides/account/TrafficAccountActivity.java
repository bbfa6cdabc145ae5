/*
 * Long-distance traffic accounting screen on GuideBaseAccountActivity. fetchParams requests the
 * record by company and id only. updateUi wraps the loaded CarAccount in a
 * TrafficAccountEditFragment, adds it to the base class's fragment list and notifies the base of
 * the change.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.BaseAccountFragment;
import com.beldefen.wang.ui.fragment.guides.account.TrafficAccountEditFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.List;

public class TrafficAccountActivity extends GuideBaseAccountActivity {
    private BaseAccountFragment trafficAccountEditFragment;

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.guide_account_header;
    }

    @Override
    protected List<TabLayout.Tab> onTabCreated() {
        //此类中意指没有tab页，所以return null
        return null;
    }

    @Override
    protected void initHeaderView(View header) {
        setTitle("大交通记账");
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        // No group_id is sent here, only company_id and id.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", "v1/guide/account-info/get-traffic");
        params.put("company_id", mCompanyId);
        params.put("id", mId);
        return params;
    }

    @Override
    protected void updateUi(CarAccount carAccount, boolean isEditable) {
        // Unlike the group-fee screen, mId is not passed to the fragment; the fixed "12" is passed
        // as given. Each call adds another entry to baseAccountFragments.
        trafficAccountEditFragment = TrafficAccountEditFragment.newInstance(mCompanyId, carAccount, isEditable, mGroupId, "12");
        baseAccountFragments.add(trafficAccountEditFragment);
        notifyDataSetChanged();
    }

}
