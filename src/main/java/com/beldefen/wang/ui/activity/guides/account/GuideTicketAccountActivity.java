/*
 * Scenic-spot account screen on GuideBaseAccountActivity, following the same flow as the shopping
 * screen. It binds the shared header views and requests the site account-info endpoint. When the
 * loaded account arrives, it appends a single ticket edit fragment to the base fragment list. No
 * tabs are created.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.GuideAccountTicketEditFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.List;

/**
 * 景点记账
 *
 */
public class GuideTicketAccountActivity extends GuideBaseAccountActivity implements View.OnClickListener {

    private GuideAccountTicketEditFragment guideAccountTicketEditFragment;
    private TextView mCompanyName, mAddress, mDriver, mPhone;
    @Override
    protected int getHeaderLayoutId() {
        return R.layout.guide_account_header_1;
    }

    @Override
    protected List<TabLayout.Tab> onTabCreated() {
        return null;
    }

    @Override
    protected void initHeaderView(View headerView) {
        setTitle("景点记账");
        mCompanyName = (TextView) headerView.findViewById(R.id.tv_name);
        // ivType is searched in the activity's content view, not in headerView.
        ivType = (ImageView) findViewById(R.id.iv_type);
        mAddress = (TextView) headerView.findViewById(R.id.tv_address);
        mDriver = (TextView) headerView.findViewById(R.id.tv_contact_name);
        mPhone = (TextView) headerView.findViewById(R.id.tv_contact_phone);
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only the endpoint path differs from the shopping screen; "type" is also fixed at "4".
        params.put("url", "v1/guide/account-info/site");
        params.put("company_id", mCompanyId);
        params.put("id", mId);
        params.put("type", "4");
        return params;
    }

    @Override
    protected void updateUi(CarAccount carAccount,boolean editable) {
        // As on the shopping screen, the fragment reads the mCarAccount field rather than the
        // carAccount argument, and receives "5" where the shopping fragment receives "6".
        guideAccountTicketEditFragment = GuideAccountTicketEditFragment.newInstance(mCompanyId, mCarAccount, editable, mGroupId, "5");
        baseAccountFragments.add(guideAccountTicketEditFragment);
        notifyDataSetChanged();
    }
}
